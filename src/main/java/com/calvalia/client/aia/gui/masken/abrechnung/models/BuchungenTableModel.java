/*
 * Swing table model that shows a list of Buchung booking rows in eight editable columns and writes
 * every cell edit straight back into the row objects. The account number and account name columns
 * are kept in step through the KontenStamm array given to setKontenStamm: a typed number looks up
 * its name, a typed name looks up its number, and a matching account also copies its purpose and
 * participant into the row. Amount edits also fill the house-currency amount, from the rate set by
 * setExhangeRate or else from the cached rate. Rows are read back through getAllBuchungen or
 * getAllNotNullBuchungen, and checkPflichtfelder checks them for missing entries.
 */
package com.calvalia.client.aia.gui.masken.abrechnung.models;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.NeedsCleaning;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.Konstanten;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.KontenStamm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class BuchungenTableModel extends AbstractTableModel implements NeedsCleaning
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Row objects shown by the table, where row index equals vector index.
	 */
	private Vector<Buchung> mvecBuchungssatz = null;
	/**
	 * Account master data for lookups; while null or empty, a number lookup yields "Freie Eingabe"
	 * and a name lookup yields an empty number.
	 */
	private KontenStamm[] maKontenStamm = null;
	/**
	 * Currency code given to rows created by addRow.
	 */
	private int miWaehrung;

	/**
	 * When set, overrides the cached currency rate in amount edits; clear resets it to null.
	 */
	private Double exhangeRate;
	
	public BuchungenTableModel(int viWaehrung)
	{
		mvecBuchungssatz = new Vector<Buchung>();
		this.miWaehrung = viWaehrung;
	}

	public void setExhangeRate(Double exhangeRate) {
		this.exhangeRate = exhangeRate;
	}

	public void clear()
	{
		// Besides emptying the rows, this resets the exchange rate, which cleanUp does not.
		if (mvecBuchungssatz != null && mvecBuchungssatz.size() > 0) {
			mvecBuchungssatz.removeAllElements();
		}
		
		this.exhangeRate = null;
	}

	public void init(Buchung[] raBuchnungen)
	{
		// Replaces the row list and adds the array's Buchung objects by reference, so later edits
		// change the caller's objects.
		mvecBuchungssatz = new Vector<Buchung>();
		
		for (int i = 0; i < raBuchnungen.length; i++) {
			mvecBuchungssatz.add(raBuchnungen[i]);
		}
		
		fireTableDataChanged();
	}

	/**
	 * Alle Zellen editierbar
	 */
	@Override
	public boolean isCellEditable(int viRow, int viCol)
	{
		return true;
	}

	@Override
	public Class<?> getColumnClass(int viCol)
	{
		// Any column outside 0 to 7 reports a null class.
		switch (viCol) {
			case 0 : 
				return String.class;
			
			case 1 :
				return String.class;
	
			case 2 :
				return String.class;
	
			case 3 :
				return String.class;
	
			case 4 :
				return Double.class;
	
			case 5 :
				return String.class;
	
			case 6 :
				return Double.class;
				
			case 7 : 
				return Boolean.class;
				
			default :
				return null;
		}
	}

	@Override
	public int getColumnCount()
	{
		return 8;
	}

	@Override
	public String getColumnName(int viCol)
	{
		switch (viCol) {
			case 0:
				return "FI/SD";
			 
			case 1:
				return "S/H";
	
			case 2:
				return "Konto-Nr.";
			
			case 3:
				return "Konto";
	
			case 4:
				return "Betrag";
	
			case 5:
				return "USTKz";
			
			case 6 :
				return "USTPrz";
				
			default :
				// Column 7 and any out-of-range index are both named "Buchen".
				return "Buchen";
		}
	}

	@Override
	public int getRowCount()
	{
		return mvecBuchungssatz.size();
	}

	@Override
	public void setValueAt(Object rValue, int viRow, int viCol)
	{
		AIALog.gTablelog.debug("Set Row: " + viRow + " Col: " + viCol + " Wert: " + rValue);
		
		// An index at or past the row count is ignored without firing an event.
		if (mvecBuchungssatz != null && viRow < mvecBuchungssatz.size()) {
			Buchung lBuchung = (Buchung) mvecBuchungssatz.get(viRow);
			
			switch (viCol) {
				case 0:
					lBuchung.setFISDKz((String) rValue);
					break;
				
				case 1:
					lBuchung.setSHKz((String) rValue);
					break;
					
				case 2:
					// A number edit fills in the matching account name, then copies purpose and
					// participant for that name; an unknown number sets the name "Freie Eingabe".
					if (rValue != null && rValue.toString() != null) {
						lBuchung.setKontoNr((String) rValue);
						lBuchung.setKontoName(this.getKontoName(rValue.toString()));
						setKontoWerte(getKontoName(rValue.toString()), lBuchung);
						AIALog.gAbrechlog.debug("Setze Nummer: " + rValue + "/" + getKontoName(rValue.toString()));
					}
					break;
	
				case 3:
					// A name edit fills in the matching account number, which is empty when no
					// name matches, then copies purpose and participant.
					if (rValue != null && rValue.toString() != null) {
						lBuchung.setKontoNr(getKontonummer(rValue.toString()));
						lBuchung.setKontoName(rValue.toString());
						setKontoWerte(rValue.toString(), lBuchung);
						AIALog.gAbrechlog.debug("Setze Name: " + getKontonummer(rValue.toString()) + "/" + rValue);
					}
					break;
					
				case 4:
					lBuchung.setBetrag(((Double) rValue).doubleValue());
					
					// Without an explicit rate, the amount is multiplied by the cached rate for
					// the row's currency and rounded; with an explicit rate, the product is stored
					// as it is.
					if (exhangeRate == null) {
						lBuchung.setBetragHW(
							InkaCalculationUtil.runden(((Double) rValue).doubleValue() * StTabCache.gWaehrungen.getKursBigDecimal(lBuchung.getWaehrung()).doubleValue()));
					} else {
						lBuchung.setBetragHW((Double) rValue * exhangeRate);
					}
					
					break;
	
				case 5 :
					lBuchung.setUSTKz((String)rValue);
					break;
					
				case 6 : 
					lBuchung.setUSTPrz(((Double)rValue).doubleValue());
					break;
				
				case 7 :
					// The check box maps to the two SAP status constants.
					if (((Boolean) rValue).booleanValue()) {
						lBuchung.setBuchen(Konstanten.gsK_SAP_Status_Buchen);
					} else {
						lBuchung.setBuchen(Konstanten.gsK_SAP_Status_NichtBuchen);				
					}
					break;
			}
			// Fired after any edit of an existing row, even when the column matched no case.
			fireTableDataChanged();
		}
	}
	
	private void setKontoWerte(String rsKontoName, Buchung rBuchung) {
		// Matching ignores case and does not stop at the first hit, so the last matching account
		// sets purpose and participant. Entries that are null or have no account number are logged
		// and skipped.
		if (this.maKontenStamm!=null && this.maKontenStamm.length>0){
			for (int i=0;i<this.maKontenStamm.length;i++){
				if (this.maKontenStamm[i]==null || this.maKontenStamm[i].getKontoNr()==null){
					AIALog.gDatalog.error("Der Kontostamm " + i + " ist fehlerhaft");
				}else{
					if (this.maKontenStamm[i].getKontoName().equalsIgnoreCase(rsKontoName)) {
						rBuchung.setZweck(this.maKontenStamm[i].getZweck());
						rBuchung.setBeteiligter(this.maKontenStamm[i].getBeteiligter());
					}
				}
			}
		}
	}
	
	private String getKontonummer(String rsName){
		if (this.maKontenStamm!=null && this.maKontenStamm.length>0){
			for (int i=0;i<this.maKontenStamm.length;i++){
				// Returns the number of the first account whose name matches, ignoring case.
				if (this.maKontenStamm[i]!=null && this.maKontenStamm[i].getKontoName().equalsIgnoreCase(rsName)){
					return this.maKontenStamm[i].getKontoNr();
				}
			}
		}
		return "";
	}

	private String getKontoName(String rsNummer){
		if (this.maKontenStamm!=null && this.maKontenStamm.length>0){
			for (int i=0;i<this.maKontenStamm.length;i++){
				if (this.maKontenStamm[i]==null || this.maKontenStamm[i].getKontoNr()==null){
					String lsMessage=(this.maKontenStamm[i]==null) ? 
									 "Der KontenStamm enthält einen Null Wert an Stelle " + i :
									 "Der KontenStamm enthält keine KontoNr in ID" + this.maKontenStamm[i].getID(); 
					AIALog.gDatalog.error(lsMessage);
				}else{
					// Returns the name of the first account whose number matches, ignoring case.
					if (this.maKontenStamm[i].getKontoNr().equalsIgnoreCase(rsNummer)){
						return this.maKontenStamm[i].getKontoName();
					}

				}
			}
		}
		return "Freie Eingabe";
	}
	
	@Override
	public Object getValueAt(int viRow, int viCol)
	{
		if (mvecBuchungssatz != null && viRow < mvecBuchungssatz.size()) {
			Buchung lBuchung = mvecBuchungssatz.get(viRow);
			
			switch (viCol) {
				case 0:
					return lBuchung.getFISDKz();
				
				case 1:
					return lBuchung.getSHKz();
					
				case 2:
					return lBuchung.getKontoNr();
				
				case 3 :
					return lBuchung.getKontoName();
					
				case 4 :
					return new Double(lBuchung.getBetrag().doubleValue());
				
				case 5 :
					return lBuchung.getUSTKz();
					
				case 6 :
					return new Double(lBuchung.getUSTPrz().doubleValue());
					
				case 7 : 
					// A null status shows as checked, and so does the booking status; any other
					// status shows as unchecked.
					return (lBuchung.getBuchen() != null && !lBuchung.getBuchen().equalsIgnoreCase(Konstanten.gsK_SAP_Status_Buchen) ?
						new Boolean(false) :new Boolean(true));
			} 
		}
		
		return null;
	}
	
	public int addRow()
	{
		// New rows get empty texts, zero amount and percentage, booking status "book", the model
		// currency and the cached house currency. The order ID comes from the file of the current
		// work panel in MainFrame.
		Buchung lNeueBuchung = new Buchung();
		lNeueBuchung.setAuftragID(MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getID());
		lNeueBuchung.setFISDKz("");
		lNeueBuchung.setSHKz("");
		lNeueBuchung.setKontoNr("");
		lNeueBuchung.setKontoName("");
		lNeueBuchung.setBetrag(0.0);
		lNeueBuchung.setUSTKz("");
		lNeueBuchung.setUSTPrz(0.0);
		lNeueBuchung.setBuchen(Konstanten.gsK_SAP_Status_Buchen);
		lNeueBuchung.setWaehrung(miWaehrung);
		lNeueBuchung.setHauswaehrung(StTabCache.gWaehrungen.getHausWaehrung());
		
		mvecBuchungssatz.add(lNeueBuchung);
		fireTableDataChanged();
		
		// The returned count is the new row's index plus one.
		return mvecBuchungssatz.size();
	}
	
	/**
	 * Löscht eine Zeile aus der Table
	 * 
	 * @param viRow Zeilenindex, -1 löscht alle Zeilen
	 */
	public void deleteRow(int viRow)
	{
		// Passing -1 removes all rows; any other index below the row count removes that one row.
		// An event is fired in every case.
		if (mvecBuchungssatz != null && viRow == -1) { // Alle zeilen löschen
			mvecBuchungssatz.removeAllElements();
		} else if (mvecBuchungssatz != null && viRow < mvecBuchungssatz.size()) {
			mvecBuchungssatz.removeElementAt(viRow);
		}
		fireTableDataChanged();
	}
	
	public Buchung[] getAllBuchungen(boolean vbKomplett)
	{
		Buchung[] laResult = new Buchung[mvecBuchungssatz.size()];
		
		for (int i = 0; i < laResult.length; i++) {
			// The array holds the same row objects, changed in place by getFertige when vbKomplett
			// is true.
			laResult[i] = getFertige(mvecBuchungssatz.get(i), vbKomplett);
		}
		 
		return laResult; 
	}
	
	public Buchung[] getAllNotNullBuchungen(boolean vbKomplett)
	{
		Buchung[] laBuchungen = new Buchung[0];
		ArrayList<Buchung> lAL = new ArrayList<Buchung>();
			
		for (Iterator<Buchung> iter = mvecBuchungssatz.iterator(); iter.hasNext();) {
			Buchung element = (Buchung) iter.next();
			
			// Rows whose amount InkaCalculationUtil treats as zero are left out.
			if (!InkaCalculationUtil.isZero(element.getBetrag())) {
				lAL.add(getFertige(element, vbKomplett));
			}
		} 
		
		laBuchungen = (Buchung[]) lAL.toArray(laBuchungen);
		return laBuchungen;
	}
	
	/**
	 * @param raKontenStamm The maKontenStamm to set.
	 */
	public void setKontenStamm(KontenStamm[] raKontenStamm)
	{
		maKontenStamm = raKontenStamm;
	}

	/**
	 * Setzt die Auftragswährung (FW)
	 * @param viWaehrung
	 */
	public void setWaehrung(int viWaehrung)
	{
		miWaehrung = viWaehrung;
	}
	
	/**
	 * Prüft, ob alle notwendigen Einträge gemacht wurden
	 * @return null, falls alles vollständig ist; sonst eine Fehlermeldung
	 */
	public String checkPflichtfelder()
	{
		String lbOK = null;
		
		// Zeile
		int i = 1;
		
		
		// The loop stops at the first problem and returns only that message.
		for (Iterator<Buchung> iter = this.mvecBuchungssatz.iterator(); iter.hasNext();) {
			Buchung element = (Buchung) iter.next();
			
			// A missing tax key only counts as a problem when the row's amount is not exactly
			// zero; this message carries no row number.
			if (element.getUSTKz() == null || element.getUSTKz().length() == 0) {
				if (element.getBetrag().doubleValue() != (double) 0.0) {
					lbOK = "UStKz!";
					break;
				}
			}
			
			// A row without a purpose, or with the purpose "Zw", fails with its 1-based row
			// number, so a third row like this gives "Konto in 3".
			if (element.getZweck() == null || element.getZweck().equalsIgnoreCase("Zw")) {
				lbOK = "Konto in " + i;
				break;
			}
					
			i++;
		}		
		return lbOK;
	}

	/* (non-Javadoc)
	 * @see com.calvalia.client.aia.gui.general.NeedsCleaning#cleanUp()
	 */
	@Override
	public void cleanUp()
	{
		// Keeps the exchange rate, unlike clear.
		mvecBuchungssatz.removeAllElements();
		maKontenStamm = null;
	}
	
	private Buchung getFertige(Buchung rBuchung, boolean vbKomplett)
	{
		if (!vbKomplett){
			return rBuchung;
		}
		String lsSH = rBuchung.getSHKz();
		String lsBeteiligte = rBuchung.getBeteiligter();
		// A row without a participant shows an error dialog and is returned unchanged.
		if (InkaClientUtil.isEmpty(lsBeteiligte) == true){
			InkaClientUtil.showErrorMessage("Achtung eine Buchung besitzt keinen Beteiligten");
			return rBuchung;
		}
		// "X an Y": Soll erhält X, Haben erhält Y
		int lAnIndex = lsBeteiligte.indexOf(" an ") + 1;

		if (lAnIndex > 0){
			if ("S".equalsIgnoreCase(lsSH)){
				// The stored row is changed, so a second call finds no " an " and leaves the part
				// chosen the first time.
				rBuchung.setBeteiligter(lsBeteiligte.substring(0,lAnIndex-1));
			}else{
				rBuchung.setBeteiligter(lsBeteiligte.substring(lAnIndex+3));
			}
		}
		 
		return rBuchung;
	}

}
