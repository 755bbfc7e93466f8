package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SpecialCellRenderer;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.DataSaveException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.Konstanten;
import com.calvalia.client.aia.system.sttab.StTabCache;
import de.creditreform.aia.inka.core.utils.Calc;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Ansprechpartner;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Forderung;
import de.creditreform.aia.inkaserver.ws.Konditionen;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.math.NumberUtils;

/** Hauptpanel für den Schriftwechsel. */
public class SchriftwechselPanel extends AIAPanel implements ActionListener
{
	
	private static Akte mAutoAkte = null;
	private ExtendedTable jtabFreitextTabelle = null;
	private String msAnschriftAndererEmpf = "";
	private String msEmailAndererEmpf;
	private String msFaxAndererEmpf;
	private JComboBox<String> jcmbEmpfaenger = null;
	private JComboBox<String> jcmbSprache = null;
	private AIADateChooser jdcWiedervorlageDatum = null;
	private JScrollPane jspFreitextScroller = null;
	private JTextArea jtaAnschrift = null;
	private JTextField jtfEmail = null;
	private JTextField jtfFax = null;

	private enum Forderungswert {
		ART("ForderungsPos_Art_"), NUMMER("ForderungsPos_Nummer_"), RECHNUNGSDATUM("ForderungsPos_RechDatum_"), BETRAG(
				"ForderungsPos_Betrag_"), FAELLIGKEITSDATUM("ForderungsPos_F\u00e4lligkeitsdatum_"), ZINSZEIT_VON(
						"ForderungsPos_ZinsBeginn_"), ZINSZEIT_BIS("ForderungsPos_ZinsEnde_"), ZINSSATZ(
								"ForderungsPos_Zinssatz_"), FORDERUNGSGRUND("ForderungsPos_Forderungsgrund_"), ZINSBETRAG(
										"ForderungsPos_Zinsbetrag_");
									

		private static Locale local = Locale.GERMANY;
		private static DecimalFormat lDF = (DecimalFormat) NumberFormat.getCurrencyInstance(local);
		private static DecimalFormatSymbols lDFS = lDF.getDecimalFormatSymbols();;
		private static SpecialCellRenderer mDateRenderer;
		private static SpecialCellRenderer mMoneyRenderer;
	
		static {
			lDFS.setCurrencySymbol("");
			lDF.setDecimalFormatSymbols(lDFS);
			mMoneyRenderer = new SpecialCellRenderer(lDF, local);
			mDateRenderer = new SpecialCellRenderer(DateFormat.getDateInstance(DateFormat.MEDIUM, local), local);
		}
	
		private final String startsWith;

		Forderungswert(String startWith) {
			startsWith = startWith;
			}

			private static Forderungswert beginWith(String nodevalue) {
				for (Forderungswert wert : values()) {
					if (StringUtils.startsWith(nodevalue, wert.startsWith))
						return wert;
				}
				return null;
			}

			private static String transform(Forderungswert forderungswert, Forderung forderung) {
				switch (forderungswert) {
				case ART:
					return Konstanten.gasK_Forderung_Typ_Beschreibung[forderung.getTyp()];
				case NUMMER:
					return forderung.getForderungNr();
				case RECHNUNGSDATUM:
					return mDateRenderer.format(InkaCalculationUtil.toDateObject(forderung.getRechnungsdatum()));
				case BETRAG:
					return mMoneyRenderer.format(forderung.getBetrag());
				case FAELLIGKEITSDATUM:
					return mDateRenderer.format(InkaCalculationUtil.toDateObject(forderung.getFaelligkeitsdatum()));
				case ZINSZEIT_VON:
					return mDateRenderer.format(InkaCalculationUtil.toDateObject(forderung.getFaelligkeitsdatum()));
				case ZINSZEIT_BIS:
					return InkaClientUtil.getFormattedValue(SchriftwechselPanel.getAkte().getDatum(), 3);
				case ZINSSATZ:
					return InkaClientUtil.getFormattedValue(forderung.getZinssatz(), 2);
				case FORDERUNGSGRUND:
					return forderung.getGrund();
				case ZINSBETRAG:
					return mMoneyRenderer.format(SchriftwechselPanel.calcZinsbetrag(forderung));
				}
				return null;
			}
		}

		/**
		 * Resolves a Forderung.
		 * 
		 * @param nodeValue
		 * @return
		 */
		private String resolveForderungswerte(String nodeValue) {

			Forderungswert forderungswert = Forderungswert.beginWith(nodeValue);
			if (forderungswert != null) {
				String index = StringUtils.removeStart(nodeValue, forderungswert.startsWith);
				if (!NumberUtils.isNumber(index)) {
					AIALog.gSchriftLog.debug(nodeValue + " schließt nicht mit einer Zahl ab. Gebe Wert zurück!");
					return nodeValue;
				}

				if (getAkte().getForderungenList().isEmpty()) {
					AIALog.gSchriftLog
							.debug("Es gibt keine Forderungen zur Akte mit IsNr " + getAkte().getISNr());
					return nodeValue;
				}

				int indexAsInt = NumberUtils.toInt(index);
				if (indexAsInt >= getAkte().getForderungenList().size()) {
					AIALog.gSchriftLog.debug(
							"Index : " + indexAsInt + " | Anzahl Forderungen : " + getAkte().getForderungenList().size());
					return nodeValue;
				}
	
				// Forderungen nach Rechnungsdatum sortieren
				List<Forderung> tmpListe = new ArrayList<Forderung>(getAkte().getForderungenList());
				Collections.sort(tmpListe, new Comparator<Forderung>() {
					public int compare(Forderung left, Forderung right) {
						if (left == null && right == null) {
							return 0;
						}
						if (left == null) {
							return 1;
						}
						if (right == null) {
							return -1;
						}
						Date datum_left = InkaCalculationUtil.toDateObject(left.getRechnungsdatum());
						Date datum_right = InkaCalculationUtil.toDateObject(right.getRechnungsdatum());
						return new CompareToBuilder().append(datum_left, datum_right).toComparison();
					}
				});
				return Forderungswert.transform(forderungswert, tmpListe.get(indexAsInt));
			}
			return nodeValue;
		}
	
		private static class StatuswechselDataContainer {
			private boolean automatischerStatuswechsel = false;
			private String label = "";
			private int status = -1;

			@Override
			public String toString() {
				StringBuilder builder = new StringBuilder();
				builder.append("StatuswechselDataContainer [automatischerStatuswechsel=");
				builder.append(automatischerStatuswechsel);
				builder.append(", label=");
				builder.append(label);
				builder.append(", status=");
				builder.append(status);
				builder.append("]");
				return builder.toString();
			}
			
			
		}

	private String createName3(Beteiligter rPerson, Ansprechpartner rAnsprechpartner) {
		String lsName3 = "";

		if (rAnsprechpartner == null) {
			rAnsprechpartner = rPerson.getAnsprechPartner();
		}

		if (rAnsprechpartner != null && rAnsprechpartner.getName() != null
				&& rAnsprechpartner.getName().trim().length() > 0) {
			lsName3 = rAnsprechpartner.getName();
		} else {
			lsName3 = rPerson.getName3();
		}

		return lsName3;
	}

	/**
	 * Berechnet den Zinsbetrag für die übergebene Forderung.
	 * <p>
	 * Für Gutschriften, Zahlungen und Sonstige Zahlungen wird ein negativer Zinsbetrag zurückgegeben
	 * </p>
	 * 
	 * @param forderung
	 *            {@link Forderung}
	 * @return Zinsbetrag positiv für Forderungen bzw. negativ für Gutschriften / Zahlungen, 0 sonst
	 */
	public static double calcZinsbetrag(Forderung forderung) {
		final int zinszeitZuschlag = Integer
				.parseInt(InkaClientProperties.getServerString("forderung.ZinszeitID"));
		int liZinsZeit;
		if ((forderung.getTyp() == Konstanten.giK_Forderung_Rechnung)
				|| (forderung.getTyp() == Konstanten.giK_Forderung_Gesamtrechnung)
				|| (forderung.getTyp() == Konstanten.giK_Forderung_Sonstige_Forderung)) {
			liZinsZeit = Calc.getZinszeit(forderung.getEingangsdatum(),
					forderung.getFaelligkeitsdatum(), zinszeitZuschlag);
			return Calc.runden(Calc.getZinsbetrag(forderung.getBetrag(), forderung.getZinssatz(),
					liZinsZeit), 2);
		}
		if ((forderung.getTyp() == Konstanten.giK_Forderung_Gutschrift)
				|| (forderung.getTyp() == Konstanten.giK_Forderung_Zahlung)
				|| (forderung.getTyp() == Konstanten.giK_Forderung_Sonstige_Zahlung)) {
			liZinsZeit = Calc.getZinszeit(forderung.getEingangsdatum(), forderung.getRechnungsdatum(),
					zinszeitZuschlag);
			return -1.0D * Calc.runden(Calc.getZinsbetrag(forderung.getBetrag(),
					forderung.getZinssatz(), liZinsZeit), 2);
		}
		return 0.0D;
	}

	/**
	 * 
	 * Beauftragungsvolumen in Euro ausgeben
	 *
	 * @param lKond
	 *            Konditionen[]
	 * @return double
	 */
	private double getBVinEuro(Konditionen[] lKond) {
		double ldWert = 0;
		if (lKond.length > 0) {
			try {
				ldWert = lKond[0].getWaehrung() == 0
						? lKond[0].getWert() : InkaClientUtil.convertToEuro(
								lKond[0].getWert(), StTabCache.gWaehrungen.getKuerzel(lKond[0].getWaehrung()));
			} catch (AIAParameterException e) {
				InkaClientUtil.showErrorMessage("Konnte die BV nicht umrechnen." + e);
			}
		}
		return ldWert;
	}

	  /**
	   * ermittelt den Anredetext zum Land des Beteiligten
	   *
	   * @param rBeteiligter Beteiligter
	   *
	   * @return String
	   */
	  private String getAnrede(Beteiligter rBeteiligter) {
	    String sRV = null;
	    	    String[] textAnreden;
		try {
			textAnreden = StTabCache.gAnreden.getAnreden(rBeteiligter.getLand());
			sRV = textAnreden[rBeteiligter.getAnrede()];
		} catch (Exception e) {
	      AIALog.gSchriftLog.warn("Keine Anreden vorhanden\n" + e.getMessage());
	      sRV = "";
	    }

	    return sRV;
	  }  // end getAnrede

	  /**
	   * aktualizes the address-block
	   *
	   */
	  private void updateAnschrift(Beteiligter rBeteiligter) {
	    int       liIndex     = (rBeteiligter == null) ? jcmbEmpfaenger.getSelectedIndex() : -1;
	    StringBuffer  lBuffer = new StringBuffer();
	    String    lsAnrede;
	    Beteiligter lPerson;
	    Ansprechpartner lPartner;

	    // setzen, ob Adresse editierbar ist
	    jtaAnschrift.setEditable (liIndex == 0);
	    jtfEmail.setEditable (liIndex == 0);
	    jtfFax.setEditable (liIndex == 0);

	    if (liIndex != 0) { // == 0, ist 'Anderer Empfaenger'
	      // ermittling der Person auf den Index und Holen der Anrede
	      lPerson  = (liIndex == -1) ? rBeteiligter : getBeteiligter(liIndex);
	      lPartner = getAnsprechpartner(liIndex);

	      if (lPerson == null) {
	        AIALog.gSchriftLog.error ("Beteiligter ist nicht vorhanden!");
	        return;  // ERROR
	      }

	      lsAnrede = getAnrede(lPerson);
	      if (!InkaClientUtil.isEmpty(lsAnrede)) {
	        lBuffer.append(lsAnrede);
	      } // end if

	      // setting the Name
	      if (!InkaClientUtil.isEmpty(lPerson.getName1())) { lBuffer.append(lPerson.getName1()); }
	      if (!InkaClientUtil.isEmpty(lPerson.getName2())) { lBuffer.append(lPerson.getName2()); }
	      if (!InkaClientUtil.isEmpty(lPerson.getName3())) {
	        lBuffer.append('\n');
	        lBuffer.append(createName3(lPerson, lPartner));
	      }

	      // setting the Address, Postfach has higher priority than Street
	      lBuffer.append('\n');
	      if (!InkaClientUtil.isEmpty(lPerson.getPLZPostfach()) && !InkaClientUtil.isEmpty(lPerson.getPostfach())) {
	        lBuffer.append("Postfach ");
	        lBuffer.append(lPerson.getPostfach());
	        lBuffer.append('\n');
	        lBuffer.append(lPerson.getPLZPostfach());
	        lBuffer.append(' ');
	      }
	      else {
	        if (!InkaClientUtil.isEmpty(lPerson.getStrasse())) {
	          lBuffer.append(lPerson.getStrasse());
	          lBuffer.append('\n');
	        } // end if

	        if (!InkaClientUtil.isEmpty(lPerson.getPLZ())) {
	          lBuffer.append(lPerson.getPLZ());
	          lBuffer.append(' ');
	        }
	      } // end if

	      if (!InkaClientUtil.isEmpty(lPerson.getOrt())) {
	        lBuffer.append(lPerson.getOrt());
	        lBuffer.append('\n');
	      } // end if

	      try {
	          // Sprache setzen
	          String lsSprache = lPerson.getAnsprechPartner().getSprache();
	          if ((lsSprache == null) || (lsSprache.equalsIgnoreCase(""))) {
	            jcmbSprache.setSelectedIndex(0);
	          }
	          else {
	              jcmbSprache.getModel().setSelectedItem(lsSprache);
	          }
	      }
	      catch (Exception e) { AIALog.guilog.debug("Konnte Sprache nicht finden: " + e.getMessage()); }

	      jtaAnschrift.setText(lBuffer.toString());

	      // setze E-mail und faxnummer für empfaenger
	      jtfEmail.setText("");
	      jtfFax.setText("");

	      // Fax
	      if ((lPerson.getAnsprechPartner() != null) && (lPerson.getAnsprechPartner().getFax() != null) && (!lPerson.getAnsprechPartner().getFax().equalsIgnoreCase(""))) {
	          jtfFax.setText(lPerson.getAnsprechPartner().getFax());
	      } // end if

	      updateEmail(lPerson, lPartner);
	    } // if <> 0
	    else {
	      jtaAnschrift.setText(msAnschriftAndererEmpf);
	      jtfEmail.setText(msEmailAndererEmpf);
	      jtfFax.setText(msFaxAndererEmpf);

	    } // end else

	    setVorlagen(null, null, null);
	  }  // end updateAnschrift

	  /**
	   * Sets the e-mail field to the e-mail of the given Ansprechpartner, if set there, and to the e-mail of the
	   * Ansprechpartner of the Beteiligter otherwise. If neither is set, no e-mail is set.
	   *
	   * @param beteiligter
	   * @param ansprechpartner
	   */
	  private void updateEmail(Beteiligter beteiligter, Ansprechpartner ansprechpartner) {
	    if ((ansprechpartner != null) && StringUtils.isNotBlank(ansprechpartner.getEmail())) {
	      jtfEmail.setText(ansprechpartner.getEmail());
	      AIALog.gEinzelog.debug("Verwendung E-Mail-Adresse aus dem Ansprechpartner mit ID " + ansprechpartner.getID());
	    } else if ((beteiligter.getAnsprechPartner() != null) && StringUtils.isNotBlank(beteiligter.getAnsprechPartner().getEmail())) {
	      jtfEmail.setText(beteiligter.getAnsprechPartner().getEmail());
	      AIALog.gEinzelog.debug("Verwendung E-Mail-Adresse aus dem Ansprechpartner des Beteiligten mit Ansprechpartner-ID " + beteiligter.getAnsprechPartner().getID());
	    } else {
	      AIALog.gEinzelog.debug("keine E-Mail-Adresse vorhanden");
	    }
	  }

	  /**
	   * anpassen der Tabelle an die Panelbreite
	   *
	   * @param rEvent ComponentEvent
	   */
	  @Override
	  public void componentResized (ComponentEvent rEvent) {
	    jtabFreitextTabelle.setSize(jspFreitextScroller.getViewport().getWidth(),
	      jtabFreitextTabelle.getHeight());
	    jtabFreitextTabelle.autoResizeColumns();
	    this.revalidate();
	  }  // end componentResized



	  private static Akte getAkte() {
		  if (mAutoAkte != null) {
			  return mAutoAkte;
		  }
		  return MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
	  }

	  /**
	   * ermittelt, welche Person angesprochen wird
	   *
	   * @param viIndex int
	   *
	   * @return Beteiligter
	   */
	  private Beteiligter getBeteiligter(int viIndex) {
	    // zuerst werden die Daten in die Akte uebernommen und dann versucht die
	    // benoetige Person aus der Aktendatenbank zu holen
	    try { MainFrame.getInstance().getCurrentArbeitsPanel().saveData(false); }
	    catch (DataSaveException e) { if (e.isSchliessen() || e.isSpeichern()) {
                InkaClientUtil.showErrorMessage("Eine Maske konnte nicht gesichert werden.", e);
            } else {
                return null;
            } }

	    Akte        lAkte   = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
	    Beteiligter lPerson = null;

	    switch (viIndex) {
	      case 0: lPerson = new Beteiligter();
	        break;

	      case 1: lPerson = lAkte.getGlaeubiger();
	        break;

	      case 2: if (lAkte.getGlaeubiger().isIstDirektkunde()) {
	                lPerson = lAkte.getGlaeubiger();
	              }
	              else {
	                lPerson = lAkte.getGlVertreter();
	              }

	              if (InkaClientUtil.isEmpty(lPerson.getAktenzeichen())) {
	                lPerson.setAktenzeichen(lAkte.getGLVAktenzeichen());
	              }
	        break;

	      case 3: lPerson = lAkte.getSchuldner();
	        break;

	      case 4: lPerson = lAkte.getKorrespondent();
	              if (lPerson.getAktenzeichen() == null) {
	                  lPerson.setAktenzeichen(lAkte.getKorAktenzeichen());
	              }
	        break;
          default:
              break;
	    }

	    return lPerson;
	  }  // end getBeteiligter

	  /**
	   * ermittelt den Ansprechpartner der angesprochenen Person
	   *
	   * @param viIndex int
	   *
	   * @return Ansprechpartner
	   */
	  private Ansprechpartner getAnsprechpartner(int viIndex) {
	    Akte    lAkte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
	    Ansprechpartner lAP   = null;

	    switch (viIndex) {
	      case 0: lAP = null;
	        break;

	      case 1: lAP = lAkte.getGlaeubiger().getAnsprechPartner();
	        break;

	      case 2: if (lAkte.getGlaeubiger().isIstDirektkunde()) {
	                lAP = lAkte.getGlaeubiger().getAnsprechPartner();
	              }
	              else {
	                lAP = lAkte.getGLVAnsprechPartner();
	              }
	        break;

	      case 3: lAP = lAkte.getSchuldner().getAnsprechPartner();
	        break;

	      case 4: lAP = lAkte.getKorAnsprechPartner();
	        break;
          default:
              break;
	    }

	    return lAP;
	  }  // end getAnsprechpartner

	  /**
	   * ermittelt die Buchstabenbezeichnung
	   *
	   * @param viEmpfaenger int
	   *
	   * @return String
	   */
	  private String getEmpfaengerBez(int viEmpfaenger) {
	    switch (viEmpfaenger) {
	      case 0: { return "A";}
	      case 1: { return "G";}
	      case 2: { return "V";}
	      case 3: { return "S";}
	      case 4: { return "K";}
          default: return null;
	    }
	  }  // end getEmpfaengerBez

	  /**
	   * setzt das Wiedervorlagedatum
	   *
	   * @param viWiedervorlage int
	   */
	  private void setWiedervorlage(int viWiedervorlage) {
	    if (viWiedervorlage == Integer.MIN_VALUE) {
	      jdcWiedervorlageDatum.setDate(null);
	    }
	    else {
	      GregorianCalendar lWiedervorlage = new GregorianCalendar();

	      lWiedervorlage.add(GregorianCalendar.DATE, viWiedervorlage);
	      jdcWiedervorlageDatum.setDate(lWiedervorlage.getTime());
	    } // end else
	  }  // end setWiedervorlage
	
	private void setStatuswechselInformationen(StatuswechselDataContainer statuswechselDataContainer) {
		getCheckBoxAutomatischerStatuswechsel().setSelected(statuswechselDataContainer.automatischerStatuswechsel);
		getLabelStatuswechsel().setText(statuswechselDataContainer.label);
		getCheckBoxAutomatischerStatuswechsel().setEnabled(statuswechselDataContainer.automatischerStatuswechsel);
		getCheckBoxAutomatischerStatuswechsel().setVisible(statuswechselDataContainer.automatischerStatuswechsel);
		getLabelStatuswechsel().setEnabled(statuswechselDataContainer.automatischerStatuswechsel);
		getLabelStatuswechsel().setVisible(statuswechselDataContainer.automatischerStatuswechsel);
	}

}   // end SchriftwechselPanel
