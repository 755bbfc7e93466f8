/*
 * Shows the Ereignisse of the Akte in the current work panel as a read-only Swing table with one
 * row per Ereignis and twelve columns: date, name, then amounts derived from the Ereignis's
 * Buchungen, and a deletability marker. loadAkte fills the shared row vector from EreignisUtil and
 * fires a data change. getValueAt recomputes each cell on every call by filtering the Buchungen on
 * their S/H, FI/SD, Zweck, Beteiligter and USTKz keys, dividing by one plus the getMwStAbPrz value
 * for the V1 and VA keys. getRowToolTip builds an HTML summary per row, which includes a web
 * service lookup of the Mitarbeiter stored on the Ereignis.
 */
package com.calvalia.client.aia.gui.masken.abrechnung.models;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.tabelle.RowToolTip;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.IdParameter;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;
import de.creditreform.aia.inkaserver.ws.MitarbeiterServiceBeanSEI;

import java.util.Date;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class BuchungssatzTableModel extends AbstractTableModel implements RowToolTip {

    private static final long serialVersionUID = 1L;

    /**
     * Row store shared by every method: vector position i is table row i. It is set in the
     * constructor and only ever replaced by a fresh vector, never set to null.
     */
    private Vector<Ereignis> mvecBuchungssaetze = null;

    public BuchungssatzTableModel() {
        mvecBuchungssaetze = new Vector<Ereignis>();
    }

	/**
	 * Lädt alle Buchungssätze der aktuellen Akte.
	 */
	public void loadAkte() {

		// Without a work panel nothing is loaded and the rows shown before stay in place; only a
		// warning is logged.
		if (MainFrame.getInstance().getCurrentArbeitsPanel() != null) {
			// Aktuelle Akte laden
			Akte lAkte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
			// Ereignisse holen
			Ereignis[] laEreignisse = EreignisUtil.getEreignise(lAkte.getID());
			// The vector is replaced before the null check, so a null answer from EreignisUtil
			// still empties the table, and the fire below redraws it as empty.
			mvecBuchungssaetze = new Vector<Ereignis>();

			if (laEreignisse == null) {
				fireTableDataChanged();
				return;
			}

			// Zuweisen
			for (int i = 0; i < laEreignisse.length; i++) {
				mvecBuchungssaetze.add(laEreignisse[i]);
			}

			AIALog.gEventlog.debug("Lade " + mvecBuchungssaetze.size() + " von " + laEreignisse.length
					+ " Ereignissen aus der Akte");
			// Anzeige aktualisieren
			fireTableDataChanged();
		} else {
			AIALog.gDatalog.warn("Es scheint kein Arbeitspanel vorhanden zu sein");
		}
	}

    /**
     * Fügt einen Buchungssatz hinzu.
     */
    public void add(Ereignis rEreignis) {
        // Appends at the end without firing a table event, so an attached JTable picks up the new
        // row only with the next fire from this model.
        if (mvecBuchungssaetze != null) {
            mvecBuchungssaetze.add(rEreignis);
        }
    }

    /**
     * Liefert das Ereignis, welches sich in der angegebenen Zeile befindet.
     */
    public Ereignis getEreignisAt(int liRow) {
        // Row indexes map straight to vector positions; an index outside 0 to getRowCount()-1
        // throws ArrayIndexOutOfBoundsException from Vector.get.
        return mvecBuchungssaetze.get(liRow);
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int viRow, int viCol) {
        // Keine Zelle ist editierbar
        return false;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(int viCol) {
        // Die J-Table macht dann ihre eigenen Darstellungen daraus
        switch (viCol) {
            case 0:
                // Date for column 0 and String for columns 1 and 11 let the JTable choose its
                // default date and text renderers; columns 2 to 10 are reported as Double to match
                // the Double objects getValueAt returns for them.
                return Date.class;
            case 1:
                return String.class;
            case 11:
                return String.class;
            default:
                return Double.class;
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        // Must stay in step with cases 0 to 11 of getColumnName, getColumnClass and getValueAt.
        return 12;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int viCol) {

        switch (viCol) {
            case 0:
                return "Datum";
            case 1:
                return "Ereignis";
            case 2:
                return "Brutto";
            case 3:
                return "Netto";
            case 4:
                // The HTML labels split a header over two lines in the table header.
                return "<html>Ausl./EP<br>aus</html>";
            case 5:
                return "<html>Ausl./EP<br>ein</html>";
            case 6:
                return "<html>F-Geld<br>aus</html>";
            case 7:
                return "<html>UST<br>aus</html>";
            case 8:
                return "<html>UST<br>ein</html>";
            case 9:
                return "VS aus";
            case 10:
                return "VS ein";
            case 11:
                return "X";
            default:
                return "--";
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        return mvecBuchungssaetze.size();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int viRow, int viCol) {

        // Nothing is cached, so the amount columns follow any change in the Buchungen or in the
        // StTabCache values as soon as the cell is repainted.
        Ereignis lEreignis = mvecBuchungssaetze.get(viRow);

        double ldBetrag = 0;

        boolean lbSpezialFall = false;
        Buchung[] laBuchungen = lEreignis.getBuchungen();
        if (laBuchungen == null) {
            // A missing Buchung array is treated as empty, so the summing loops below add nothing
            // and columns 2 and 3 fall back to the Ereignis totals.
            laBuchungen = new Buchung[0];
        }

        // switch basierend auf die Spaltennummer
        switch (viCol) {
            case 0:
                /*
                 * Datum 
                 */
                return InkaCalculationUtil.toDateObject(lEreignis.getEreignisDatum());
            case 1:
                /*
                 * Ereignisname 
                 */
                return lEreignis.getName();
            case 2:
                /*
                 * Brutto 
                 */

			ldBetrag = 0;

			// The flag, not the sum, chooses the source. One GL or GLV Buchung with H, TG and FI
			// makes the column show the booked sum, even if that sum is zero; with none, the
			// Ereignis's own getBetragHWBrutto is shown. Example: GL 80 and GLV 20 give 100,
			// whatever the Ereignis total holds.
			lbSpezialFall = false;

			// Either real incoming Brutto
			for (int i = 0; i < laBuchungen.length; i++) {
				// im Haben und TG?
				if (laBuchungen[i].getSHKz().equalsIgnoreCase("H") && laBuchungen[i].getZweck().equalsIgnoreCase("TG")
						&& laBuchungen[i].getFISDKz().equalsIgnoreCase("FI")) {
					if (laBuchungen[i].getBeteiligter().equalsIgnoreCase("GL")
							|| laBuchungen[i].getBeteiligter().equalsIgnoreCase("GLV")) {
						ldBetrag += laBuchungen[i].getBetragHW();

						lbSpezialFall = true; // zumindest eine Gläubigerbuchung ist existent
					}
				}
			}

			if (!lbSpezialFall) {
				// ...or fictional incoming Brutto
				ldBetrag = lEreignis.getBetragHWBrutto();
			}

			return new Double(ldBetrag);

            case 3:
                /*
                 * Netto 
                 */

			ldBetrag = 0;

			// Mirror of the Brutto column for the other side: S instead of H, and SL or SLV
			// instead of GL or GLV, falling back to getBetragHWNetto.
			lbSpezialFall = false;

			// Either real incoming Netto for Schuldner
			for (int i = 0; i < laBuchungen.length; i++) {
				// im Soll und TG?
				if (laBuchungen[i].getSHKz().equalsIgnoreCase("S") && laBuchungen[i].getZweck().equalsIgnoreCase("TG")
						&& laBuchungen[i].getFISDKz().equalsIgnoreCase("FI")) {
					if (laBuchungen[i].getBeteiligter().equalsIgnoreCase("SL")
							|| laBuchungen[i].getBeteiligter().equalsIgnoreCase("SLV")) {
						ldBetrag += laBuchungen[i].getBetragHW();

						lbSpezialFall = true;
					}
				}
			}

			if (!lbSpezialFall) {
				// ...or fictional incoming Netto
				ldBetrag = lEreignis.getBetragHWNetto();
			}

			return new Double(ldBetrag);

		case 4:
			/* Auslagen / Einlagen Soll */
			// all AIA FI buchungen based on TG,AL,BV,EP,NA amounts
			ldBetrag = 0;

			// Sums the AIA Buchungen on the FI side with Zweck TG, AL, BV, EP or NA, each signed
			// by its S/H key.
			for (int i = 0; i < laBuchungen.length; i++) {
				Buchung b = laBuchungen[i];
				if ("AIA".equalsIgnoreCase(b.getBeteiligter())
						&& "FI".equalsIgnoreCase(b.getFISDKz())
						&& ("TG".equalsIgnoreCase(b.getZweck()) || "AL".equalsIgnoreCase(b.getZweck())
								|| "BV".equalsIgnoreCase(b.getZweck()) || "EP".equalsIgnoreCase(b.getZweck())
								|| "NA".equalsIgnoreCase(b.getZweck()))) {

					// Starts at zero, so only accounts whose number begins with 4 and that carry a
					// USTKz other than / contribute an amount; the other matching Buchungen still
					// pass the steps below but add nothing.
					double ldActBetrag = 0;

					// wenn kein USTKz: Steuerkonto ignorieren
					if (b.getKontoNr() != null && b.getKontoNr().startsWith("4") && b.getUSTKz() != null
							&& !b.getUSTKz().equals("/"))
						ldActBetrag = b.getBetragHW();

					// EGV for AIA
					if ("V1".equalsIgnoreCase(b.getUSTKz()) || "VA".equalsIgnoreCase(b.getUSTKz())) {
						// For the keys V1 and VA the amount is divided by one plus the
						// getMwStAbPrz value valid on the Ereignis date, then rounded; if that
						// value were 0.19, 119 would become 100.
						ldActBetrag /= (1 + StTabCache.gBerechnungsgroessen.getMwStAbPrz(lEreignis.getEreignisDatum()));
						ldActBetrag = InkaCalculationUtil.runden(ldActBetrag);
					}

					// S counts positive and any other key negative, so qualifying Buchungen of S
					// 50 and H 20 give 30.
					ldActBetrag *= "S".equalsIgnoreCase(b.getSHKz()) ? 1 : -1;

					ldBetrag += ldActBetrag;
				}
			}

            return new Double(ldBetrag);

            case 5:
                /*
                 * Auslagen / Einlagen Haben 
                 */

			// all AIA SD buchungen based on TG,AL,BV,EP amounts
			ldBetrag = 0;

			for (int i = 0; i < laBuchungen.length; i++) {
				Buchung b = laBuchungen[i];
				if ("AIA".equalsIgnoreCase(b.getBeteiligter())
						&& "SD".equalsIgnoreCase(b.getFISDKz())
						&& ("TG".equalsIgnoreCase(b.getZweck()) || "AL".equalsIgnoreCase(b.getZweck())
								|| "BV".equalsIgnoreCase(b.getZweck()) || "EP".equalsIgnoreCase(b.getZweck()))) {

					// Unlike column 4, there is no account-number or USTKz filter here, NA is not
					// included, and the sign is reversed: H counts positive, any other key
					// negative.
					double ldActBetrag = b.getBetragHW();

					// EGV for Client
					if ("V1".equalsIgnoreCase(b.getUSTKz()) || "VA".equalsIgnoreCase(b.getUSTKz())) {
						ldActBetrag /= (1 + StTabCache.gBerechnungsgroessen.getMwStAbPrz(lEreignis.getEreignisDatum()));
						ldActBetrag = InkaCalculationUtil.runden(ldActBetrag);
					}

					ldActBetrag *= "H".equalsIgnoreCase(b.getSHKz()) ? 1 : -1;

					ldBetrag += ldActBetrag;
				}
			}

            return new Double(ldBetrag);

            // Shows the FremdGeld amount from InkaCalculationUtil without its sign.
            case 6:
                /*
                 * Fremdgeldbetrag des Ereignisses
                 */
                            
            return new Double(Math.abs(InkaCalculationUtil.getFremdGeld(lEreignis)));

            // Takes the rounded getUSTKontoblatt amount for the Soll side (true). If the Ereignis
            // has any FI Buchung with key V1 or VA, that amount is divided by one plus the
            // getMwStAbPrz value and rounded again, as in column 4.
            case 7:
                /*
                 * UST im Soll rechts ausweisen (Aufwand) 
                 */
                            
            ldBetrag = InkaCalculationUtil.runden(InkaCalculationUtil.getUSTKontoblatt(laBuchungen,true));

            // V1/VA buchungen in FI konto
			// if yes => EGV calculation
			if (InkaClientUtil.existsBuchung(lEreignis, "FI", "V1")
					|| InkaClientUtil.existsBuchung(lEreignis, "FI", "VA")) {
				ldBetrag /= (1 + StTabCache.gBerechnungsgroessen.getMwStAbPrz(lEreignis.getEreignisDatum()));
				ldBetrag = InkaCalculationUtil.runden(ldBetrag);
			}

            return new Double(ldBetrag);

            // Same as column 7, but with false for the Haben side.
            case 8:
                /*
                 * UST im Haben links ausweisen (Aufwand) 
                 */
                            
            ldBetrag = InkaCalculationUtil.runden(InkaCalculationUtil.getUSTKontoblatt(laBuchungen,false));

            // V1/VA buchungen in FI konto
		   // if yes => EGV calculation
		   if (InkaClientUtil.existsBuchung(lEreignis, "FI", "V1")
		           || InkaClientUtil.existsBuchung(lEreignis, "FI", "VA")) {
		   ldBetrag /= (1 + StTabCache.gBerechnungsgroessen.getMwStAbPrz(lEreignis.getEreignisDatum()));
		   ldBetrag = InkaCalculationUtil.runden(ldBetrag);
        }
                            
            return new Double(ldBetrag);

            // Columns 9 and 10 come directly from the Ereignis totals, with no filtering of its
            // Buchungen.
            case 9:
                /*
                 * VS im Soll rechts ausweisen 
                 */
                            
            return new Double(lEreignis.getBetragVSAus().doubleValue());

            case 10:
                /*
                 * VS im Haben links ausweisen 
                 */
                            
            return new Double(lEreignis.getBetragVSEin().doubleValue());

            case 11:
                /*
                 * Prüft, ob ein Ereignis gelöscht werden kann (nur "N" oder "B"-Buchungen) 
                 */
            {
                String lsLoeschbar = "";

                // A deletable Ereignis gets a bold red X; otherwise the cell shows the Buchen
                // status of the first Buchung.
                if (istLoeschbar(lEreignis)) {
                    lsLoeschbar = "<html><p style=\"color:#FF0000; font-weight:bold; text-align:justify;\"> X </p></html>";
                } else {
                    if (lEreignis.getBuchungen() != null && lEreignis.getBuchungen().length > 0) {
                        lsLoeschbar = lEreignis.getBuchungen(0).getBuchen();
                    } else {
                        lsLoeschbar = "-";
                    }

                }
                return lsLoeschbar;
            }
            }

        // Reached only for a column index outside 0 to 11.
        return null;
    }

    /**
     * Prüft, ob ein Ereignis gelöscht werden kann (nur "N" oder "B"-Buchungen)
     * 
     */
    public boolean istLoeschbar(Ereignis lEreignis) {
        // Starts true, so an Ereignis without Buchungen counts as deletable. The first Buchung
        // whose Buchen status is neither B nor N, ignoring case, makes the result false and ends
        // the loop.
        boolean lbLoeschbar = true;
        Buchung[] laBuchungen = lEreignis.getBuchungen();
        if (laBuchungen == null) {
            laBuchungen = new Buchung[0];
        }

        for (int i = 0; i < laBuchungen.length; i++) {
            if (!laBuchungen[i].getBuchen().equalsIgnoreCase("B")
                    && !laBuchungen[i].getBuchen().equalsIgnoreCase("N")) {
                lbLoeschbar = false;
                break;
            }
        }
        return lbLoeschbar;
    }

    /**
     * Prüft, ob eine "N"-Buchung vorhanden ist.
     * 
     */
    public boolean hatNBuchung(Ereignis lEreignis) {
        // True as soon as one Buchung has Buchen status N, ignoring case; a null or empty array
        // gives false.
        boolean lbHatN = false;
        Buchung[] laBuchungen = lEreignis.getBuchungen();
        if (laBuchungen == null) {
            laBuchungen = new Buchung[0];
        }

        for (int i = 0; i < laBuchungen.length; i++) {
            if (laBuchungen[i].getBuchen().equalsIgnoreCase("N")) {
                lbHatN = true;
                break;
            }
        }

        return lbHatN;
    }

    /* (non-Javadoc)
     * @see com.calvalia.client.aia.gui.general.tabelle.RowToolTip#getRowToolTip(int)
     */
    @Override
    public String getRowToolTip(int viRow) {
        StringBuilder lsTip = new StringBuilder();
        Ereignis lEreignis = getEreignisAt(viRow);
        
        // Buchungsinformationen auflisten
        Buchung[] laBuchung = lEreignis.getBuchungen();

        // The table with number, Zweck, account, Beteiligter, BelegNr and status appears only when
        // there is at least one Buchung. The Auftragsart, Bemerkung and Buchhaltungssachbearbeiter
        // sections below are always added, each after an hr.
        if (laBuchung != null && laBuchung.length > 0) {
            lsTip.append("<table><tr><th>Nr.</th><th>Zweck</th><th>KontoNr.</th><th>Beteiligter</th><th>BelegNr.</th>"
                            + "<th>Status</th></tr>");
            String lsTD = "</td><td>";
            for (int i = 0; i < laBuchung.length; i++) {
                // Rows are numbered from 1, not from the array index.
                lsTip.append("<tr><td>").append(i + 1).append(lsTD).append(laBuchung[i].getZweck()).append(lsTD)
                        .append(laBuchung[i].getKontoNr()).append(lsTD).append(laBuchung[i].getBeteiligter()).append(lsTD)
                        .append(laBuchung[i].getBelegNr()).append(lsTD).append(laBuchung[i].getBuchen())
                        .append("</td></tr>");
            }
            lsTip.append("</table>");
        }
        
        String lsAuftragsArt = lEreignis.getAuftragsart();
            
        if (InkaClientUtil.isEmpty(lsAuftragsArt)){
            lsAuftragsArt = "-- Keine Auftragsart --";
        }  else {
            lsAuftragsArt= "&nbsp;Auftragsart: " + lsAuftragsArt;
        }
        
        lsTip.append("<hr>").append(lsAuftragsArt).append("<br>");
        
        String lsBemerkung = lEreignis.getBemerkung();
        if (InkaClientUtil.isEmpty(lsBemerkung)){
            lsBemerkung = "-- Keine Bemerkung --";
        }
        // Setzen der Bemerkung
        lsTip.append("<hr>").append(lsBemerkung).append("<br>");
        
        // Runs a web service call each time a tooltip text is requested for a row.
        String lsBuchhaltungssachbearbeiter = resolveBuchhaltungssachbearbeiter(lEreignis);
        
        lsTip.append("<hr>").append(lsBuchhaltungssachbearbeiter).append("<br>");
        
        return lsTip.toString();
    }
    /**
     * Returns a display line with the first name and name of the Mitarbeiter whose ID the Ereignis
     * carries. It returns the unknown text when the Ereignis is null, when no Mitarbeiter is
     * found, or when any exception is thrown; failures are logged and never passed to the caller.
     */
    private String resolveBuchhaltungssachbearbeiter(Ereignis ereignis) {
        String lsBuchhaltungssachbearbeiter = "Buchhaltungssachbearbeiter: unbekannt";
        if (ereignis == null) {
        	return lsBuchhaltungssachbearbeiter;
        }
        try {
        	MitarbeiterServiceBeanSEI wsBean = Webservices.getInstance().getMitarbeiterWebservice();
        	IdParameter params = ParameterFactory.getIdParameter(ereignis.getMitarbeiterID());
			Mitarbeiter mitarbeiter = wsBean.getMitarbeiter(params);
			if (mitarbeiter == null) {	
	            AIALog.gTablelog.warn("Kein Buchhaltungssachbearbeiter gefunden f\u00fcr Mitarbeiter-ID : " + ereignis.getMitarbeiterID() + " ! "
	            		+ "Dies betrifft das Ereignis mit ID " + ereignis.getID());
	            return lsBuchhaltungssachbearbeiter;
			}
			
    		lsBuchhaltungssachbearbeiter = "Buchhaltungssachbearbeiter: " + mitarbeiter.getVorname() + " " + mitarbeiter.getName();
		} catch (Exception e) {
            AIALog.gTablelog.error("Exception geflogen beim Aufl\u00f6sen des "
            		+ "Buchhaltungssachbearbeiters f\u00fcr Ereignis mit ID " + ereignis.getID(), e);
		}
        
    	return lsBuchhaltungssachbearbeiter;
	}
}
