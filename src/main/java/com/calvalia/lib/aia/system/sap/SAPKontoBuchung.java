package com.calvalia.lib.aia.system.sap;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.Ereignis;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Ein KontoBuchungsobjekt, das die Daten einer AIA-Buchung ins SAP exportiert.
 *
 */
public class SAPKontoBuchung extends SAPElement {
	/** Elementnamen aus den SAP-Properties */
	private static final String gsK_Buchungen = InkaClientProperties.getSAPString(
		"SAPKontoBuchung.Buchungen");
  private static final String gsK_Buchugssymbol = InkaClientProperties.getSAPString(
    "SAPKontoBuchung.Buchungssymbol");
  private static final String gsK_RAKennzeichnung = InkaClientProperties.getSAPString(
    "SAPKontoBuchung.RAKennzeichnung");
  private static final String gsK_GLIdent = InkaClientProperties.getSAPString(
    "SAPKontoBuchung.GLIdent");
  private static final String gsK_SLKennzeichnung = InkaClientProperties.getSAPString(
    "SAPKontoBuchung.SLKennzeichnung");
  private static final String gsK_GLKennzeichnung = InkaClientProperties.getSAPString(
    "SAPKontoBuchung.GLKennzeichnung");
  private static final String gsK_Sachbearbeiter = InkaClientProperties.getSAPString(
    "SAPKontoBuchung.Sachbearbeiter");
  private static final String gsK_Waehrung = InkaClientProperties.getSAPString(
    "SAPKontoBuchung.Waehrung");
  private static final String gsK_Hauswaehrung = InkaClientProperties.getSAPString(
    "SAPKontoBuchung.Hauswaehrung");
  private static final String gsK_AdressNr = InkaClientProperties.getSAPString(
    "SAPKontoBuchung.AdressNr");
  private static final String gsK_MTGNR = InkaClientProperties.getSAPString(
    "SAPKontoBuchung.MTGNR");
  private static final String gsK_ISNR = InkaClientProperties.getSAPString(
    "SAPKontoBuchung.ISNR");
  private static final String gsK_Buchungsdatum = InkaClientProperties.getSAPString(
    "SAPKontoBuchung.Buchungsdatum");
  private static final String gsK_MsUs = InkaClientProperties.getSAPString(
    "SAPKontoBuchung.MsUs");
  private static final String gsK_ID = InkaClientProperties.getSAPString(
    "SAPKontoBuchung.ID");
  private static final String gsK_BelegNr = InkaClientProperties.getSAPString(
    "SAPKontoBuchung.BelegNr");
	private static final String gsK_CLZ = InkaClientProperties.getSAPString(
    "SAPKontoBuchung.CLZ");
	private static final String gsK_AIA_ID = InkaClientProperties.getSAPString(
    "SAPKontoBuchung.AIA_ID");
	private static final String gsK_Kontobuchung = InkaClientProperties.getSAPString(
		"SAPKontoBuchung.kontobuchung");

	/**
	 * Header fields of one account booking. getElement writes them under element names read from
	 * the SAP properties.
	 */
	private String msAiaId = null;
	private String msClz = null;
	private String msExportNr = null;
	private String msJobkennung = null;
	private String msJournalNr = null;
	private String msBelegNr = null;
	private String msId = null;
	private String msBuchungsdatum = null;
	private String msValuta = null;
	private String msSachbearbeiter = null;
	private String msMitgliedsnummer = null;
	private String msGlaeubigerbezeichnung = null;
	private String msSchuldnerbezeichnung = null;
	private String msRaAktenzeichen = null;
	private String msGlIdentNr = null;
	private String msLand = null;
	private String msMsUs = null;
	private String msBuchungssymbol = null;
	private String msWaehrung = null;
	private String msISNR = null;
	private String msIntISNR = null;
	private String msAdressNr = null;
	private String msHauswaehrung = null;
	/**
	 * Bookings in insertion order. getElement writes them in this order, after the header fields.
	 */
	private Vector<SAPBuchung> mvecBuchungen = null;
	private boolean mbIstNurBuchung = false;
	/**
	 * Counter for the BIDs handed out by addBuchung. It starts at 0, so the first booking gets
	 * "1", and setValues never resets it.
	 */
	private long mlExportID = 0;
	private String msKontoNr;
	private boolean mbHatGL_V;
	private String msSLVKreditorNr;

	public SAPKontoBuchung() {
		mvecBuchungen = new Vector<SAPBuchung>();
	}

	public SAPKontoBuchung(SAPElement parent) {
		super(parent);
		mvecBuchungen = new Vector<SAPBuchung>();
	}

	/**
	 * In "nur Buchung" mode only the bookings wrapper is written. Otherwise the header fields come
	 * first in the fixed order below, then one child per booking. Null entries in the list are
	 * skipped.
	 */
	@Override
	public Element getElement() {
		if (mbIstNurBuchung) {
			return getNurBuchungElement();
		}
		Element lElemThis = getDocument().createElement(gsK_Kontobuchung);

		appendToElement(lElemThis, gsK_AIA_ID, getAiaId());
		appendToElement(lElemThis, gsK_CLZ, getClz());
		appendToElement(lElemThis, gsK_BelegNr, getBelegNr());
		appendToElement(lElemThis, gsK_ID, getId());
		appendToElement(lElemThis, gsK_MsUs, getMsUs());
		appendToElement(lElemThis, gsK_Buchungsdatum, getBuchungsdatum());
		appendToElement(lElemThis, gsK_ISNR, getISNR());
		appendToElement(lElemThis, gsK_MTGNR, getMitgliedsnummer());
		appendToElement(lElemThis, gsK_AdressNr, getAdressNr());
		appendToElement(lElemThis, gsK_Hauswaehrung, getHauswaehrung());
		appendToElement(lElemThis, gsK_Waehrung, getWaehrung());
		appendToElement(lElemThis, gsK_Sachbearbeiter, getSachbearbeiter());
		appendToElement(lElemThis, gsK_GLKennzeichnung, getGlaeubigerbezeichnung());
		appendToElement(lElemThis, gsK_SLKennzeichnung, getSchuldnerbezeichnung());
		appendToElement(lElemThis, gsK_GLIdent, getGlIdentNr());
		appendToElement(lElemThis, gsK_RAKennzeichnung, getRaAktenzeichen());
		appendToElement(lElemThis, gsK_Buchugssymbol, getBuchungssymbol());

		Iterator<SAPBuchung> iter = mvecBuchungen.iterator();
		while (iter.hasNext()) {
			SAPBuchung element = iter.next();
			if (element != null) {
				lElemThis.appendChild(element.getElement());
			}
		}
		return lElemThis;
	}

	/**
	 * Wrapper that holds only the bookings, without header fields. An empty list gives an empty
	 * wrapper.
	 */
	private Element getNurBuchungElement() {
		Element lElemThis = getDocument().createElement(gsK_Buchungen);
		
		Iterator<SAPBuchung> iter = mvecBuchungen.iterator();
		while (iter.hasNext()) {
			SAPBuchung element = iter.next();
			if (element != null) {
				lElemThis.appendChild(element.getElement());
			}
		}
		return lElemThis;
	}

	/**
	 * The pre-increment makes the return value equal to the BID just set: the first call gives
	 * "1", the second "2". A null argument fails on the first line, before anything is stored or
	 * counted.
	 */
	public long addBuchung(SAPBuchung rBuchung) {
		rBuchung.setBID("" + ++mlExportID);
		mvecBuchungen.add(rBuchung);
		rBuchung.setKontoBuchung(this);
		return mlExportID;
	}

	/**
	 * Fields are set one after another. If the booking symbol lookup at the end throws, all
	 * earlier fields already hold the new values. useHWforTG only matters for events whose purpose
	 * is "TG".
	 */
	public void setValues(
		Akte rAkte,
		Ereignis rEreignis,
		boolean useHWforTG)
		throws AIAParameterException {
		// String concatenation turns a null value into the text "null", here and in the other "" +
		// ... conversions below.
		setAiaId("" + rEreignis.getID());
		setClz(rAkte.getGlaeubiger().getCLZ());
		setBelegNr(InkaClientUtil.fillString("0", 8, "" + rEreignis.getID()));
		setId("" + rAkte.getID());
		setMsUs("" + InkaClientProperties.getSAPString("sap.werte.ms_us"));
		// The value date wins. The event date is used only when no value date is set.
		setBuchungsdatum(
			rEreignis.getValutaDatum() != null
				? InkaClientUtil.generateEreignisDatum(rEreignis.getValutaDatum())
				: InkaClientUtil.generateEreignisDatum(rEreignis.getEreignisDatum()));
		setISNR("" + rAkte.getISNr());
		String lsMTGNR = "";

		// Preliminary member number: the creditor's own when it is a direct customer, otherwise
		// its representative's. It is replaced below if no booking involves a GL participant.
		if (rAkte.getGlaeubiger().isIstDirektkunde()) {
			lsMTGNR = rAkte.getGlaeubiger().getKreditorenNr();
		} else {
			lsMTGNR = rAkte.getGlVertreter().getKreditorenNr();
		}
		// Reset on every call, so a value set earlier does not survive setValues.
		setSpecialKontoNr("1000");
		mbHatGL_V = false;
		// Becomes true as soon as one booking's participant starts with "GL". An event without
		// bookings leaves it false.
		for (Buchung lBuchung:rEreignis.getBuchungen()) {
			if (lBuchung.getBeteiligter().startsWith("GL")) {
				mbHatGL_V = true;
				break;
			}
		}
		// Null when the file has no correspondent. Without a GL booking, this null becomes the
		// member number.
		msSLVKreditorNr = rAkte.getKorrespondent() != null
			? rAkte.getKorrespondent().getKreditorenNr()
			: null;
		
		if (!mbHatGL_V) {
			lsMTGNR = msSLVKreditorNr;
		}
		setMitgliedsnummer(lsMTGNR);
		setHauswaehrung(InkaClientProperties.getString("hauswaehrung"));
		// The home currency is used only when the purpose is exactly "TG" and the caller asks for
		// it. Every other case uses the event's document currency.
		if ("TG".equals(rEreignis.getZweck()) && useHWforTG) {
			setWaehrung(InkaClientProperties.getString("hauswaehrung"));
			AIALog.gSAPLog.debug("Exportiere Hauswährung für Buchungsereignis " + rEreignis.getName());
		} else {
			try {
				String kuerzel = StTabCache.gWaehrungen.getKuerzel(rEreignis.getBelegWaehrung());
				AIALog.gSAPLog.debug("Exportiere Buchungswährung (" + kuerzel + ") für Buchungsereignis " + rEreignis.getName());
				setWaehrung(kuerzel);
			} catch (AIAParameterException e) {
				// On a lookup failure the user is told, and the literal "Fehler" is exported as
				// the currency instead of aborting.
				InkaClientUtil.showErrorMessage("Kann Währungskürzel nicht holen." + e);
				setWaehrung("Fehler");
			}
		}
		// Only the last decimal digit of the configured number is exported, e.g. 1234 gives "4". A
		// negative setting keeps its sign, e.g. -7 gives "-7".
		setSachbearbeiter("" + InkaClientProperties.getInt("sap.export.sachbearbeiter") % 10);
		// Name1 and Name2 are joined by one space. A missing part appears as "null".
		setGlaeubigerbezeichnung(
				""
				+ rAkte.getGlaeubiger().getName1()
				+ " "
				+ rAkte.getGlaeubiger().getName2());
		setSchuldnerbezeichnung(
				""
				+ rAkte.getSchuldner().getName1()
				+ " "
				+ rAkte.getSchuldner().getName2());
		String lsRef = rEreignis.getReferenz();
		
		// Used below to tell whether the event reference is just the creditor's own file number.
		String lsKreditorAZ = InkaClientUtil.getAktenzeichen(rAkte, rEreignis.getKreditor(), true);
		//In diesem Fall als GL-Ident das Aktenzeichen des Direktkunden oder des Aktenzeichens des GLV verwenden
		if (rEreignis.getName() != null && rEreignis.getName().indexOf("TG: SL an SLV") >= 0) {
			String lsGLIdent = null;
			if (rAkte.getGlaeubiger().isIstDirektkunde()) {
				lsGLIdent = rAkte.getGlaeubiger().getAktenzeichen();
			} else {
				lsGLIdent = rAkte.getGLVAktenzeichen();
			}
			// Falls back to the event reference when the file number is null or empty.
			if (InkaClientUtil.isEmpty(lsGLIdent)) {
				lsGLIdent = lsRef;
			}
			setGlIdentNr(lsGLIdent);
			if (InkaClientUtil.isEmpty(rAkte.getKorAktenzeichen())) {
				setRaAktenzeichen(lsRef);
			} else {
				setRaAktenzeichen(rAkte.getKorAktenzeichen());
			}
		} else if (lsRef != null && !lsRef.equalsIgnoreCase(lsKreditorAZ)) {
			// Abweichende Referenz -> gleiches AZ als Gl-Ident und ra-Aktenzeichen
			setGlIdentNr(lsRef);
			setRaAktenzeichen(lsRef);
		} else {
			// Referenz des Ereignisses enthält nicht das RAAZ -> RAAZ wird aus den Akteninformationen geholt
			if (!mbHatGL_V) {
				// Without a GL booking, the correspondent's file number serves as the GL ident.
				setGlIdentNr(rAkte.getKorAktenzeichen());
			} else if (rAkte.getGlaeubiger().isIstDirektkunde()) {
          setGlIdentNr(rAkte.getGlaeubiger().getAktenzeichen());
        } else {
              setGlIdentNr(rAkte.getGLVAktenzeichen());
          }
		  // Set to an empty string, never null, when there is no correspondent or no correspondent
		  // file number.
		  setRaAktenzeichen(
				(rAkte.getKorrespondent() != null && rAkte.getKorAktenzeichen() != null)
					? rAkte.getKorAktenzeichen()
					: "");
		}
		// Only a warning. The export continues with both fields empty.
		if (InkaClientUtil.isEmpty(getRaAktenzeichen())
			&& InkaClientUtil.isEmpty(getGlIdentNr())) {
			InkaClientUtil.showMessage(
				"Achtung!\nDas Ereignis "
					+ rEreignis.getName()
					+ " (id:"
					+ rEreignis.getID()
					+ ") aus der Akte: "
					+ rAkte.getISNr()
					+ " wird ohne Gl_Ident und Ra_Aktenzeichen exportiert");
		}
		String lsBS =
			StTabCache.gBuchungssymbole.getBuchungsSymbol(rEreignis);
		// A missing booking symbol is the only case that aborts setValues. The exception carries
		// the event.
		if (InkaClientUtil.isEmpty(lsBS)) {
			throw new AIAParameterException(
				"Es konnte kein Buchungssymbol für '"
					+ rEreignis.getZweck()
					+ ": "
					+ rEreignis.getDebitor()
					+ " an "
					+ rEreignis.getKreditor()
					+ "' geladen werden.",
				rEreignis,
				null);
		}
  		setBuchungssymbol(lsBS);
  }

	/**
	 * Every setValues call overwrites this with "1000".
	 */
	public void setSpecialKontoNr(String rsKontoNr) {
		msKontoNr = rsKontoNr;
	}

	public String getSpecialKontoNr() {
		return msKontoNr;
	}
	/**
	 * Liefert den Wert für die Eigenschaft aiaId.
	 */
	public String getAiaId() {
		return msAiaId;
	}

	/**
	 * Setzt den Wert für die Eigenschaft aiaId.
	 *
	 * @param rsAiaId
	 *            der Wert
	 */
	public void setAiaId(String rsAiaId) {
		this.msAiaId = rsAiaId;
	}

	/**
	 * Liefert den Wert für die Eigenschaft belegNr.
	 */
	public String getBelegNr() {
		return msBelegNr;
	}

	/**
	 * Setzt den Wert für die Eigenschaft belegNr.
	 *
	 * @param rsBelegNr
	 *            der Wert
	 */
	public void setBelegNr(String rsBelegNr) {
		this.msBelegNr = rsBelegNr;
	}

	/**
	 * Liefert den Wert für die Eigenschaft buchungsDatum.
	 */
	public String getBuchungsdatum() {
		return msBuchungsdatum;
	}

	/**
	 * Setzt den Wert für die Eigenschaft buchungsDatum.
	 *
	 * @param rsBuchungsdatum
	 *            der Wert
	 */
	public void setBuchungsdatum(String rsBuchungsdatum) {
		this.msBuchungsdatum = rsBuchungsdatum;
	}

	/**
	 * Liefert den Wert für die Eigenschaft buchungssymbol.
	 */
	public String getBuchungssymbol() {
		return msBuchungssymbol;
	}

	/**
	 * Setzt den Wert für die Eigenschaft buchungssymbol.
	 *
	 * @param rsBuchungssymbol
	 *            der Wert
	 */
	public void setBuchungssymbol(String rsBuchungssymbol) {
		this.msBuchungssymbol = rsBuchungssymbol;
	}

	/**
	 * Liefert den Wert für die Eigenschaft clz.
	 */
	public String getClz() {
		return msClz;
	}

	/**
	 * Setzt den Wert für die Eigenschaft clz.
	 *
	 * @param rsClz
	 *            der Wert
	 */
	public void setClz(String rsClz) {
		this.msClz = rsClz;
	}

	/**
	 * Liefert den Wert für die Eigenschaft exportNr.
	 */
	public String getExportNr() {
		return msExportNr;
	}

	/**
	 * Setzt den Wert für die Eigenschaft exportNr.
	 *
	 * @param rsExportNr
	 *            der Wert
	 */
	public void setExportNr(String rsExportNr) {
		this.msExportNr = rsExportNr;
	}

	/**
	 * Liefert den Wert für die Eigenschaft glIdentNr.
	 */
	public String getGlIdentNr() {
		return msGlIdentNr;
	}

	/**
	 * Setzt den Wert für die Eigenschaft glIdentNr.
	 *
	 * @param rsGlIdentNr
	 *            der Wert
	 */
	public void setGlIdentNr(String rsGlIdentNr) {
		this.msGlIdentNr = rsGlIdentNr;
	}

	/**
	 * Liefert den Wert für die Eigenschaft glaeubiger.
	 */
	public String getGlaeubigerbezeichnung() {
		return msGlaeubigerbezeichnung;
	}

	/**
	 * Setzt den Wert für die Eigenschaft glaeubiger.
	 *
	 * @param rsGlaeubigerbezeichnung
	 *            der Wert
	 */
	public void setGlaeubigerbezeichnung(String rsGlaeubigerbezeichnung) {
		this.msGlaeubigerbezeichnung = rsGlaeubigerbezeichnung;
	}

	/**
	 * Liefert den Wert für die Eigenschaft id.
	 */
	public String getId() {
		return msId;
	}

	/**
	 * Setzt den Wert für die Eigenschaft id.
	 *
	 * @param rsId
	 *            der Wert
	 */
	public void setId(String rsId) {
		this.msId = rsId;
	}

	/**
	 * Liefert den Wert für die Eigenschaft jobkennung.
	 */
	public String getJobkennung() {
		return msJobkennung;
	}

	/**
	 * Setzt den Wert für die Eigenschaft jobkennung.
	 *
	 * @param rsJobkennung
	 *            der Wert
	 */
	public void setJobkennung(String rsJobkennung) {
		this.msJobkennung = rsJobkennung;
	}

	/**
	 * Liefert den Wert für die Eigenschaft journalNr.
	 */
	public String getJournalNr() {
		return msJournalNr;
	}

	/**
	 * Setzt den Wert für die Eigenschaft journalNr.
	 *
	 * @param rsJournalNr
	 *            der Wert
	 */
	public void setJournalNr(String rsJournalNr) {
		this.msJournalNr = rsJournalNr;
	}

	/**
	 * Liefert den Wert für die Eigenschaft land.
	 */
	public String getLand() {
		return msLand;
	}

	/**
	 * Setzt den Wert für die Eigenschaft land.
	 *
	 * @param rsLand
	 *            der Wert
	 */
	public void setLand(String rsLand) {
		this.msLand = rsLand;
	}

	/**
	 * Liefert den Wert für die Eigenschaft mitgliedsnummer.
	 */
	public String getMitgliedsnummer() {
		return msMitgliedsnummer;
	}

	/**
	 * Setzt den Wert für die Eigenschaft mitgliedsnummer.
	 *
	 * @param rsMitgliedsnummer
	 *            der Wert
	 */
	public void setMitgliedsnummer(String rsMitgliedsnummer) {
		this.msMitgliedsnummer = rsMitgliedsnummer;
	}

	/**
	 * Liefert den Wert für die Eigenschaft msUs.
	 */
	public String getMsUs() {
		return msMsUs;
	}

	/**
	 * Setzt den Wert für die Eigenschaft msUs.
	 *
	 * @param rsMsUs
	 *            der Wert
	 */
	public void setMsUs(String rsMsUs) {
		this.msMsUs = rsMsUs;
	}

	/**
	 * Liefert den Wert für die Eigenschaft raAktenzeichen.
	 */
	public String getRaAktenzeichen() {
		return msRaAktenzeichen;
	}

	/**
	 * Setzt den Wert für die Eigenschaft raAktenzeichen.
	 *
	 * @param rsRaAktenzeichen
	 *            der Wert
	 */
	public void setRaAktenzeichen(String rsRaAktenzeichen) {
		this.msRaAktenzeichen = rsRaAktenzeichen;
	}

	/**
	 * Liefert den Wert für die Eigenschaft sachbearbeiter.
	 */
	public String getSachbearbeiter() {
		return msSachbearbeiter;
	}

	/**
	 * Setzt den Wert für die Eigenschaft sachbearbeiter.
	 *
	 * @param rsSachbearbeiter
	 *            der Wert
	 */
	public void setSachbearbeiter(String rsSachbearbeiter) {
		this.msSachbearbeiter = rsSachbearbeiter;
	}

	/**
	 * Liefert den Wert für die Eigenschaft schuldner.
	 */
	public String getSchuldnerbezeichnung() {
		return msSchuldnerbezeichnung;
	}

	/**
	 * Setzt den Wert für die Eigenschaft schuldner.
	 *
	 * @param rsSchuldnerbezeichnung
	 *            der Wert
	 */
	public void setSchuldnerbezeichnung(String rsSchuldnerbezeichnung) {
		this.msSchuldnerbezeichnung = rsSchuldnerbezeichnung;
	}

	/**
	 * Liefert den Wert für die Eigenschaft valuta.
	 */
	public String getValuta() {
		return msValuta;
	}

	/**
	 * Setzt den Wert für die Eigenschaft valuta.
	 *
	 * @param rsValuta
	 *            der Wert
	 */
	public void setValuta(String rsValuta) {
		this.msValuta = rsValuta;
	}

	/**
	 * Liefert den Wert für die Eigenschaft waehrung.
	 */
	public String getWaehrung() {
		return msWaehrung;
	}

	/**
	 * Setzt den Wert für die Eigenschaft waehrung.
	 *
	 * @param rsWaehrung
	 *            der Wert
	 */
	public void setWaehrung(String rsWaehrung) {
		this.msWaehrung = rsWaehrung;
	}

	/**
	 * Setzt den Wert für die Eigenschaft istNurBuchung.
	 *
	 * @param vbWert
	 *            der Wert
	 */
	public void setIstNurBuchung(boolean vbWert) {
		this.mbIstNurBuchung = vbWert;
	}

	public String getAdressNr() {
		return msAdressNr;
	}

	public void setAdressNr(String adressNr) {
		msAdressNr = adressNr;
	}

	public String getHauswaehrung() {
		return msHauswaehrung;
	}

	public void setHauswaehrung(String hauswaehrung) {
		msHauswaehrung = hauswaehrung;
	}

	public String getIntISNR() {
		return msIntISNR;
	}

	public void setIntISNR(String intISNR) {
		msIntISNR = intISNR;
	}

	public String getISNR() {
		return msISNR;
	}

	public void setISNR(String isnr) {
		msISNR = isnr;
	}

	/**
	 * Meaningful only after setValues. It is false before that.
	 */
	public boolean hatGL_V() {
		return mbHatGL_V;
	}

	/**
	 * Null before setValues, and also when the file has no correspondent.
	 */
	public String getSLVKreditorNr() {
		return msSLVKreditorNr;
	}

}
