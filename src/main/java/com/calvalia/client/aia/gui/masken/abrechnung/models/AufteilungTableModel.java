package com.calvalia.client.aia.gui.masken.abrechnung.models;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.KonditionenHelfer;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.Forderung;
import de.creditreform.aia.inkaserver.ws.Konditionen;

import javax.swing.table.AbstractTableModel;

public class AufteilungTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	
	public static final int	giK_Aufteilung_Plan			= 1;
	public static final int	giK_Aufteilung_Ist			= 2;
	public static final int	giK_Aufteilung_Tilgung	= 3;
	public static final int	giK_Aufteilung_Soll			= 4;

	private AufteilungsZeile Plan		= new AufteilungsZeile();
	private AufteilungsZeile Ist		= new AufteilungsZeile();
	private AufteilungsZeile Tilgung	= new AufteilungsZeile();
	private AufteilungsZeile Soll		= new AufteilungsZeile();
	
	private boolean	mbAutomaticMode	= false;
	private boolean	mbHasTilgung		= true; // ob Zeile Tilgung vorhanden
	private boolean	mbHasGeKo				= true; // ob Spalte GeKo vorhanden
	private boolean	mbIsTilgung			= false; // ob es sich um die Tilgung handelt
		
	private boolean showMessage = true;

	/**
	 * Die Message mit dem Hinweis auf das überschreiten einer Staffelgrenze soll allerdings nur einmal stattfinden können.
	 * Wird die Message angezeigt, wird showMessage auf false gesetzt.
	 * 
	 * @param value	-	setzt die Variable showMessage auf true / false
	 * 
	 */
	public void setShowMessage(final boolean value) {
		this.showMessage = value;
	}
	
	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int viRow, int viCol) {
		if (mbAutomaticMode)
			return false;
		// Only the Tilgung row is edited by hand, and only columns 1 to 6. Column 0 holds labels,
		// the GF column is derived, and row 2 is Soll when there is no Tilgung.
		if (hasTilgung() && viRow==2 && viCol>0 && viCol<7)
			return true;
		
		return false;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int viCol) {
		switch (viCol) {
			case 0:
				return String.class;
			default:
				return Double.class;
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		// GeKo takes column 6 when present, which moves GF from column 6 to column 7.
		return (mbHasGeKo) ? 8 : 7;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int viCol) {
		switch (viCol) {
			case 0:
				return "";
			case 1:
				return "HF";
			case 2:
				return "NF";
			case 3:
				return "Zinsen";
			case 4:
				return "Spesen";
			case 5:
				return "BV";
			case 6:
				return mbHasGeKo ? "GeKo":"GF";
			case 7:
				return "GF";
			default:
				return "GF";
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		// Rows are Plan, Ist, Tilgung, Soll, or Plan, Ist, Soll without Tilgung.
		return (hasTilgung()) ? 4:3;
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int viRow, int viCol) {
		if (viCol==0) {
			switch (viRow) {
				case 0:
					return "Plan";
				case 1:
					return "Ist";
				case 2:
					if (hasTilgung())
						return "Tilgung";
					else
						return "Soll";
				case 3:
					if (hasTilgung())
						return "Soll";
					else
						return null;
				default:
					return null;
			}
		}
		AufteilungsZeile lZeile = null;
		switch (viRow) { // Zeilennummer
			case 0:
				lZeile = Plan;
				break;
			case 1:
				lZeile = Ist;
				break;
			case 2:
				if (hasTilgung()) {
					lZeile = Tilgung;
				}
				else {
					lZeile = Soll;
				}
				break;
			case 3:
				if (hasTilgung()) {
					lZeile = Soll;
				}
				else {
					// Without Tilgung there is no row 3, so NaN is returned instead of a value.
					return new Double(Double.NaN);
				}
				break;
			default:
				return new Double(Double.NaN);
		}
		switch (viCol) { // Spaltennummer
			case 1:
				return lZeile.getHF();
			case 2:
				return lZeile.getNF();
			case 3:
				return lZeile.getZinsen();
			case 4:
				return lZeile.getSpesen();
			case 5:
				return lZeile.getBV();
			case 6:
				return (mbHasGeKo) ? lZeile.getGeKo() : lZeile.getGF();
			case 7:
				return lZeile.getGF();
			default:
				return new Double(Double.NaN);
		}
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object rValue, int viRow, int viCol) {
		// Values other than Double are ignored. Plan and Ist can be written here, but Soll cannot
		// because it is recalculated from the other rows.
		if (rValue instanceof Double) {
			Double lWert = (Double)rValue;
			AufteilungsZeile lZeile = null;
			switch (viRow) { // Zeilennummer
				case 0:
					lZeile = Plan;
					break;
				case 1:
					lZeile = Ist;
					break;
				case 2:
					if (hasTilgung())
						lZeile = Tilgung;
					else
						return;
					break;
				default:
					return;
			}
			switch (viCol) { // Spaltennummer
				case 1:
					lZeile.setHF(lWert);
					break;
				case 2:
					lZeile.setNF(lWert);
					break;
				case 3:
					lZeile.setZinsen(lWert);
					break;
				case 4:
					lZeile.setSpesen(lWert);
					break;
				case 5:
					lZeile.setBV(lWert);
					break;
				case 6:
					// Without a GeKo column, column 6 shows GF, so an entry there sets GeKo to 0
					// instead of storing the value.
					lZeile.setGeKo(mbHasGeKo ? lWert: new Double(0));
					break;
				default:
					return;
			}
			
			// Every accepted edit recalculates Soll, which can trigger the EP-Staffel message.
			recalcSoll();
		}
	}
	public void recalcSoll() {
		// Soll-Zeile neu ausrechnen
		double ldSollHF = Plan.getHF() - Ist.getHF();
		double ldSollNF = Plan.getNF() - Ist.getNF();
		double ldSollZS = Plan.getZinsen() - Ist.getZinsen();
		double lsSollBV = Plan.getBV() - Ist.getBV();
		double lsSollGeKo = Plan.getGeKo() - Ist.getGeKo();
		double ldSollSP = Plan.getSpesen() - Ist.getSpesen();
		if (hasTilgung()) {
			ldSollHF -= Tilgung.getHF();
			ldSollNF -= Tilgung.getNF();
			ldSollZS -= Tilgung.getZinsen();
			lsSollBV -= Tilgung.getBV();
			lsSollGeKo -= Tilgung.getGeKo();
			ldSollSP -= Tilgung.getSpesen();
			
			// EP-Staffel beachten...
			if (Tilgung.getHF()>0) {

					Konditionen[] laKonditionen = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getKonditionen();
										
					Konditionen[] sucheKonditionen = InkaCalculationUtil.sucheKonditionen(laKonditionen, "EP", 0.0, "V", null);
					double ldGrenze = KonditionenHelfer.testGrenze(Ist.getHF(), Tilgung.getHF(), sucheKonditionen);
					// The exceeded amount is rounded to two decimals, and the message appears only
					// when it is above zero.
					ldGrenze = InkaCalculationUtil.runden(ldGrenze, 2);				
					if (ldGrenze > 0) {
						// The message is shown once. It appears again only after
						// setShowMessage(true).
						if(showMessage) {
							InkaClientUtil.showMessage("Die Staffelgrenze der EP-Konditionen wird um "+ldGrenze+" \u00fcberschritten");
							showMessage = false;
						}
					}
			}
		}
		// Soll is only ever written here, so it always holds the rounded result of the last
		// recalculation.
		Soll.setHF(new Double(InkaCalculationUtil.runden(ldSollHF)));
		Soll.setNF(new Double(InkaCalculationUtil.runden(ldSollNF)));
		Soll.setZinsen(new Double(InkaCalculationUtil.runden(ldSollZS)));
		Soll.setBV(new Double(InkaCalculationUtil.runden(lsSollBV)));
		Soll.setGeKo(new Double(InkaCalculationUtil.runden(lsSollGeKo)));
		Soll.setSpesen(new Double(InkaCalculationUtil.runden(ldSollSP)));
		// This one event refreshes Soll and the GF column, which are both derived.
		fireTableDataChanged();
	}

	class AufteilungsZeile {
		private Double mHF			= new Double(0);
		private Double mNF			= new Double(0);
		private Double mZinsen	= new Double(0);
		private Double mBV			= new Double(0);
		private Double mSpesen	= new Double(0);
		private Double mGeKo		= new Double(0);

		/**
		 * Liefert den Wert private Double mGeKo.
		 */
		public Double getGeKo() {
			return mGeKo;
		}

		/**
		 * Setzt den Wert private Double mGeKo.
		 */
		public void setGeKo(Double rWert) {
			mGeKo = rWert;
		}

		/**
		 * Liefert den Wert private Double mBV.
		 */
		public Double getBV() {
			return mBV;
		}

		/**
		 * Setzt den Wert private Double mBV.
		 */
		public void setBV(Double rBv) {
			mBV = rBv;
		}

		/**
		 * Liefert den Wert private Double mHF.
		 */
		public Double getHF() {
			return mHF;
		}

		/**
		 * Setzt den Wert private Double mHF.
		 */
		public void setHF(Double rHf) {
			mHF = rHf;
		}

		/**
		 * Liefert den Wert private Double mNF.
		 */
		public Double getNF() {
			return mNF;
		}

		/**
		 * Setzt den Wert private Double mNF.
		 */
		public void setNF(Double rNf) {
			mNF = rNf;
		}

		/**
		 * Liefert den Wert private Double mSpesen.
		 */
		public Double getSpesen() {
			return mSpesen;
		}

		/**
		 * Setzt den Wert private Double mSpesen.
		 */
		public void setSpesen(Double rSpesen) {
			mSpesen = rSpesen;
		}

		/**
		 * Liefert den Wert private Double mZinsen.
		 */
		public Double getZinsen() {
			return mZinsen;
		}

		/**
		 * Setzt den Wert private Double mZinsen.
		 */
		public void setZinsen(Double rZinsen) {
			mZinsen = rZinsen;
		}

		/**
		 * Liefert die Gesamtforderung.
		 * @return
		 */
		public Double getGF() {
			// GF adds GeKo only when the model-wide flag mbIsTilgung is set, and that applies to
			// every row. Example: HF 100, NF 10, Zinsen 5, BV 3, Spesen 2, GeKo 4 gives GF 120, or
			// 124 with mbIsTilgung.
			return new Double((mHF.doubleValue()+mNF.doubleValue()+mZinsen.doubleValue()+mBV.doubleValue()+mSpesen.doubleValue()+((mbIsTilgung)?mGeKo.doubleValue():0.0)));
		}

	}

	/**
	 * Liefert den Wert private boolean mbIsTilgung.
	 */
	public boolean isTilgung() {
		return mbIsTilgung;
	}

	/**
	 * Setzt den Wert private boolean mbIsTilgung.
	 */
	public void setTilgung(boolean isTilgung) {
		mbIsTilgung = isTilgung;
	}

	/**
	 * Liefert den Wert private boolean mbAutomaticMode.
	 */
	public boolean isAutomaticMode() {
		return mbAutomaticMode;
	}

	/**
	 * Setzt den Wert private boolean mbAutomaticMode.
	 * Alle Zellen werden als nicht editierbar dargestellt.
	 */
	public void setAutomaticMode(boolean vbAutomaticMode) {
		mbAutomaticMode = vbAutomaticMode;
		// The event makes the table redraw, so the editability change from isCellEditable takes
		// effect.
		fireTableDataChanged();
	}

	/**
	 * Liefert den Wert private boolean mbHasTilgung.
	 */
	public boolean hasTilgung() {
		return mbHasTilgung;
	}

	/**
	 * Setzt den Wert private boolean mbHasTilgung.
	 * Blendet die Zeile 'Tilgung' aus
	 */
	public void setWithTilgung(boolean vbWithTilgung) {
		mbHasTilgung = vbWithTilgung;
		// The row count changes with this flag, so the table must be refreshed.
		fireTableDataChanged();
	}

	/**
	 * Sucht die Zeile ausgewählt durch Konstante.
	 * @param viWas
	 * @return
	 */
	private AufteilungsZeile getZeile(int viWas) {
		// The giK constants run from 1 to 4 and are not table row indices: Tilgung is constant 3
		// but row 2. Any other value returns null, so the getX(int) and setX(int, ...) callers
		// then throw a NullPointerException.
		AufteilungsZeile lAZ = null;
		switch (viWas) {
			case giK_Aufteilung_Plan:
				lAZ=Plan;
				break;
			case giK_Aufteilung_Ist:
				lAZ=Ist;
				break;
			case giK_Aufteilung_Soll:
				lAZ=Soll;
				break;
			case giK_Aufteilung_Tilgung:
				lAZ=Tilgung;
				break;
			default:
		}
		return lAZ;
	}
	
	/**
	 * Liefert den Wert double HF.
	 * @param viWas
	 * @return
	 */
	public double getHF(int viWas) {
		AufteilungsZeile lAZ = getZeile(viWas);
		return InkaClientUtil.toDoubleB(lAZ.getHF());
	}
	
	/**
	 * Liefert den Wert double NF.
	 * @param viWas
	 * @return
	 */
	public double getNF(int viWas) {
		AufteilungsZeile lAZ = getZeile(viWas);
		return InkaClientUtil.toDoubleB(lAZ.getNF());
	}
	
	/**
	 * Liefert den Wert double Zinsen.
	 * @param viWas
	 * @return
	 */
	public double getZinsen(int viWas) {
		AufteilungsZeile lAZ = getZeile(viWas);
		return InkaClientUtil.toDoubleB(lAZ.getZinsen());
	}
	
	/**
	 * Liefert den Wert double BV.
	 * @param viWas
	 * @return
	 */
	public double getBV(int viWas) {
		AufteilungsZeile lAZ = getZeile(viWas);
		return InkaClientUtil.toDoubleB(lAZ.getBV());
	}
	
	/**
	 * Liefert den Wert double Spesen.
	 * @param viWas
	 * @return
	 */
	public double getSpesen(int viWas) {
		AufteilungsZeile lAZ = getZeile(viWas);
		return InkaClientUtil.toDoubleB(lAZ.getSpesen());
	}
	
	/**
	 * Liefert den Wert double GeKo.
	 * @param viWas
	 * @return
	 */
	public double getGeKo(int viWas) {
		AufteilungsZeile lAZ = getZeile(viWas);
		return InkaClientUtil.toDoubleB(lAZ.getGeKo());
	}
	
	/**
	 * Liefert den Wert double GF.
	 * @param viWas
	 * @return
	 */
	public double getGF(int viWas) {
		AufteilungsZeile lAZ = getZeile(viWas);
		return InkaClientUtil.toDoubleB(lAZ.getGF());
	}

	/**
	 * Setzt den Wert double HF.
	 * @param viWas
	 * @param vdWert
	 */
	public void setHF(int viWas, double vdWert) {
		// HF is stored as an absolute value: -250 becomes 250. The other setters store the sign as
		// given.
		AufteilungsZeile lAZ = getZeile(viWas);
		// HF ist immer positiv !
		lAZ.setHF(new Double(Math.abs(vdWert)));
	}
	
	/**
	 * Setzt den Wert double NF.
	 * @param viWas
	 * @param vdWert
	 */
	public void setNF(int viWas, double vdWert) {
		AufteilungsZeile lAZ = getZeile(viWas);
		lAZ.setNF(new Double(vdWert));
	}

	/**
	 * Setzt den Wert double Zinsen.
	 * @param viWas
	 * @param vdWert
	 */
	public void setZinsen(int viWas, double vdWert) {
		AufteilungsZeile lAZ = getZeile(viWas);
		lAZ.setZinsen(new Double(vdWert));
	}

	/**
	 * Setzt den Wert double BV.
	 * @param viWas
	 * @param vdWert
	 */
	public void setBV(int viWas, double vdWert) {
		AufteilungsZeile lAZ = getZeile(viWas);
		lAZ.setBV(new Double(vdWert));
	}

	/**
	 * Setzt den Wert double Spesen.
	 * @param viWas
	 * @param vdWert
	 */
	public void setSpesen(int viWas, double vdWert) {
		AufteilungsZeile lAZ = getZeile(viWas);
		lAZ.setSpesen(new Double(vdWert));
	}
	
	/**
	 * Setzt den Wert double GeKo.
	 * @param viWas
	 * @param vdWert
	 */
	public void setGeKo(int viWas, double vdWert) {
		AufteilungsZeile lAZ = getZeile(viWas);
		lAZ.setGeKo(new Double(vdWert));
	}
	
	public void loadAkte() {
		// Without an Arbeitspanel nothing is loaded and the rows keep their previous values.
		if (MainFrame.getInstance().getCurrentArbeitsPanel() == null) {
			AIALog.gDatalog.warn("Es scheint kein Arbeitspanel vorhanden zu sein");
			return;
		}
				
		Akte lAkte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
		Forderung[] lForderungen = lAkte.getForderungen();			
		Ereignis[] lEreignisse = EreignisUtil.getEreignise(lAkte.getID());
		
		//Daten aus der Akte
		Plan.mHF = new Double(InkaCalculationUtil.getHauptforderung					 (lForderungen));
		Plan.mNF = new Double(InkaCalculationUtil.getAkteNebenforderung			 (lAkte));
		Plan.mZinsen = new Double(InkaCalculationUtil.getZinsen									 (lForderungen));
		Plan.mBV = new Double(InkaCalculationUtil.getBearbeitungsverguetungBrutto(lAkte));
		Plan.mSpesen = new Double(InkaCalculationUtil.getSpesen										 (lAkte));
		Plan.mGeKo = new Double(InkaCalculationUtil.getGeKo										 				   (lAkte));

		//Daten aus den Ereignissen
		Ist.mHF = new Double(InkaCalculationUtil.getTilgungHF		(lEreignisse));
		Ist.mNF = new Double(InkaCalculationUtil.getTilgungNF		(lEreignisse));
		Ist.mZinsen = new Double(InkaCalculationUtil.getTilgungZinsen	(lEreignisse));
		Ist.mBV = new Double(InkaCalculationUtil.getTilgungBV		(lEreignisse));
		Ist.mSpesen = new Double(InkaCalculationUtil.getTilgungSpesen (lEreignisse));
		Ist.mGeKo = new Double(InkaCalculationUtil.getTilgungGeKo	 (lEreignisse));
		
		// Soll is rebuilt from the new Plan and Ist, and the table is refreshed.
		recalcSoll();
	}

}
