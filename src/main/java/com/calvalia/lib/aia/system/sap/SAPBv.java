/*
 * Represents one booking record in the SAP export XML and builds it as a DOM element. Its values
 * arrive either from an existing XML node (only ID, ISNR and Beleg number are read) or from
 * setValues, which derives them from a file (Akte), a booking (Buchung) and an event (Ereignis).
 * getElement then writes the record and its optional creditor, GLV and debtor groups into the
 * document reached through SAPElement. All tag names are looked up once in the SAP properties. A
 * tag set to "n-a" suppresses that field, and a group tag set to "n-a" flattens that group into
 * the record element.
 */
package com.calvalia.lib.aia.system.sap;

import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.Ereignis;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SAPBv extends SAPElement {
    /**
     * Resolved once when the class loads; a value of "n-a" for a field tag makes appendToElement
     * skip that field entirely.
     */
    private static final String gsK_ErstellungsDatum = InkaClientProperties.getSAPString("SAPBv.ErstellungsDatum");
    private static final String gsK_LandBerechnungsArt = InkaClientProperties.getSAPString("SAPBv.LandBerechnungsArt");
    private static final String gsK_SchuldigerOrt = InkaClientProperties.getSAPString("SAPBv.SchuldigerOrt");
    private static final String gsK_SchuldigerName = InkaClientProperties.getSAPString("SAPBv.SchuldigerName");
    private static final String gsK_SchuldigerTag = InkaClientProperties.getSAPString("SAPBv.SchuldigerTag");
    private static final String gsK_GLVAz = InkaClientProperties.getSAPString("SAPBv.GLVAz");
    private static final String gsK_GLVNr = InkaClientProperties.getSAPString("SAPBv.GLVNr");
    private static final String gsK_GLVTag = InkaClientProperties.getSAPString("SAPBv.GLVTag");
    private static final String gsK_GlaeubigerOrt = InkaClientProperties.getSAPString("SAPBv.GlaeubigerOrt");
    private static final String gsK_GlaeubigerName = InkaClientProperties.getSAPString("SAPBv.GlaeubigerName");
    private static final String gsK_GlaeubigerTag = InkaClientProperties.getSAPString("SAPBv.GlaeubigerTag");
    private static final String gsK_BVWert = InkaClientProperties.getSAPString("SAPBv.BVWert");
    private static final String gsK_ID = InkaClientProperties.getSAPString("SAPBv.ID");
    private static final String gsK_BV = InkaClientProperties.getSAPString("SAPBv.BVTag");
    private static final String gsK_ISNR = InkaClientProperties.getSAPString("SAPBv.ISNR");
    private static final String gsK_BelegNr = InkaClientProperties.getSAPString("SAPBv.Beleg_Nr");
    private static final String gsK_Zahlweg = InkaClientProperties.getSAPString("SAPBv.Zahlweg");
    /**
     * All values are kept as strings; a field left null is written as an empty element by
     * appendToElement, not omitted.
     */
    private String msAiaId = null;
    private String msBv = null;
    private String msGlName = null;
    private String msGlOrt = null;
    private String msGlvNummer = null;
    private String msGlvAz = null;

    private String msSlName = null;
    private String msSlOrt = null;

    private String msLArt = null;
    private String msEDatum = null;
    private String msISNR = null;
    private String msBelegNr = null;
    private String msZahlweg = null;

    public SAPBv() {
        super();
    }

    public SAPBv(SAPElement rParent) {
        super(rParent);
    }

    /**
     * Scans only direct children and matches their names against the ID, ISNR and Beleg tags
     * ignoring case. A child with no content yields "", and a later matching child overwrites an
     * earlier one. Every other field stays null.
     */
    public SAPBv(Node rParent) {
        super(rParent);

        NodeList lChildren = rParent.getChildNodes();
        for (int j = 0; j < lChildren.getLength(); j++) {
            if (lChildren.item(j).getNodeName().equalsIgnoreCase(gsK_ID)) {
                // The first child's node value is the element's text when that child is a text
                // node.
                msAiaId = (lChildren.item(j).getFirstChild() == null ? ""
                        : lChildren.item(j).getFirstChild().getNodeValue());
            }
            if (lChildren.item(j).getNodeName().equalsIgnoreCase(gsK_ISNR)) {
                msISNR = (lChildren.item(j).getFirstChild() == null ? ""
                        : lChildren.item(j).getFirstChild().getNodeValue());
            }
            if (lChildren.item(j).getNodeName().equalsIgnoreCase(gsK_BelegNr)) {
                msBelegNr = (lChildren.item(j).getFirstChild() == null ? ""
                        : lChildren.item(j).getFirstChild().getNodeValue());
            }
        }
    }

    @Override
    public Element getElement() {

        // getDocument must reach a document through this element or its parent chain, otherwise no
        // element can be created.
        Element lElemThis = getDocument().createElement(gsK_BV);

        // Output order is ID, value, ISNR, creditor, GLV, debtor, country calculation type,
        // creation date, payment route.
        appendToElement(lElemThis, gsK_ID, getAiaId());
        appendToElement(lElemThis, gsK_BVWert, getBv());
        appendToElement(lElemThis, gsK_ISNR, getISNR());

        // If the group tag is "n-a", name and place go straight into the record element; otherwise
        // they go into a wrapper that is filled first and attached below.
        Element lElemGl = ("n-a".equalsIgnoreCase(gsK_GlaeubigerTag) ? lElemThis :
            getDocument().createElement(gsK_GlaeubigerTag)); // optionaler Tag für die Gruppierung
        appendToElement(lElemGl, gsK_GlaeubigerName, getGlName());
        appendToElement(lElemGl, gsK_GlaeubigerOrt, getGlOrt());
        // Reference comparison tells whether a separate wrapper was created; appending the record
        // to itself must be avoided.
        if (lElemThis != lElemGl) {
            lElemThis.appendChild(lElemGl);
        }

        Element lElemGlv = ("n-a".equalsIgnoreCase(gsK_GLVTag) ? lElemThis :
            getDocument().createElement(gsK_GLVTag)); // optionaler Tag für die Gruppierung
        appendToElement(lElemGlv, gsK_GLVNr, getGlvNummer());
        appendToElement(lElemGlv, gsK_GLVAz, getGlvAz());
        if (lElemThis != lElemGlv) {
            lElemThis.appendChild(lElemGlv);
        }

        Element lElemSl = ("n-a".equalsIgnoreCase(gsK_SchuldigerTag) ? lElemThis :
            getDocument().createElement(gsK_SchuldigerTag)); // optionaler Tag für die Gruppierung
        appendToElement(lElemSl, gsK_SchuldigerName, getSlName());
        appendToElement(lElemSl, gsK_SchuldigerOrt, getSlOrt());
        if (lElemThis != lElemSl) {
            lElemThis.appendChild(lElemSl);
        }

        appendToElement(lElemThis, gsK_LandBerechnungsArt, getLArt());
        appendToElement(lElemThis, gsK_ErstellungsDatum, getEDatum());

        appendToElement(lElemThis, gsK_Zahlweg, getZahlweg());

        return lElemThis;
    }

    /**
     * Expects the file to have a creditor and a debtor, and, for non-direct customers, a creditor
     * representative. The direct-customer flag decides which party supplies the GLV number and how
     * the GLV reference is chosen.
     */
    public void setValues(Akte rAkte, Buchung rBuchung, Ereignis rEreignis) {

        // gibt an, ob es ein Direktkunde ist oder nicht.
        boolean lbIstDirektkunde = rAkte.getGlaeubiger().isIstDirektkunde();

        Beteiligter lBet;

        // Gläubiger oder Vertreter wird hier benutzt:
        lBet = (lbIstDirektkunde ? rAkte.getGlaeubiger()
                : rAkte.getGlVertreter());

        // String concatenation turns the ID into text; a null reference would become the text
        // "null" rather than null.
        this.setAiaId("" + rBuchung.getID());
        double lBV = rBuchung.getBetragHW();
        // Double.toString gives 100 as "100.0" and switches to exponent form from ten million on,
        // e.g. 12345678.9 becomes "1.23456789E7".
        this.setBv(Double.toString(lBV));

        this.setISNR(rAkte.getISNr());

        StringBuffer lBufGlName = new StringBuffer();

        // Name des Gläubigers aus der Akte hinzufügen
        lBufGlName.append(rAkte.getGlaeubiger().getName1());

        this.setGlName(lBufGlName.toString());

        // Place is postcode, a space and town, e.g. "12345" and "Bonn" give "12345 Bonn"; a null
        // part appears as "null".
        this.setGlOrt(rAkte.getGlaeubiger().getPLZ() + " "
                + rAkte.getGlaeubiger().getOrt());

        // Direct customers use the party's own reference; otherwise the file's GLV reference is
        // used.
        this.setGlvAz(""
                + (lbIstDirektkunde ? lBet.getAktenzeichen() : rAkte
                        .getGLVAktenzeichen()));
        this.setGlvNummer("" + lBet.getKreditorenNr());

        // A country code of "DE" in any letter case gives "D"; every other code, e.g. "AT" or
        // "de-x", gives "A".
        this.setLArt(""
                + (rAkte.getSchuldner().getLand().equalsIgnoreCase("DE") ? "D"
                        : "A"));

        this.setSlName(rAkte.getSchuldner().getName1());

        this.setSlOrt(rAkte.getSchuldner().getPLZ() + " "
                + rAkte.getSchuldner().getOrt());

        // The date format comes entirely from generateEreignisDatum applied to the booking's
        // document date.
        this.setEDatum(""
                + InkaClientUtil.generateEreignisDatum(rBuchung.getBelegDatum()));

        this.setZahlweg("" + rEreignis.getZahlweg());
    }

    public String getAiaId() {
        return msAiaId;
    }

    public String getBv() {
        return msBv;
    }

    public String getEDatum() {
        return msEDatum;
    }

    public String getGlName() {
        return msGlName;
    }

    public String getGlOrt() {
        return msGlOrt;
    }

    public String getGlvAz() {
        return msGlvAz;
    }

    public String getGlvNummer() {
        return msGlvNummer;
    }

    public String getLArt() {
        return msLArt;
    }

    public String getSlName() {
        return msSlName;
    }

    public String getSlOrt() {
        return msSlOrt;
    }

    public void setAiaId(String rsAiaId) {
        msAiaId = rsAiaId;
    }

    public void setBv(String rsBv) {
        msBv = rsBv;
    }

    public void setEDatum(String rsEDatum) {
        msEDatum = rsEDatum;
    }

    public void setGlName(String rsGlName) {
        msGlName = rsGlName;
    }

    public void setGlOrt(String rsGlOrt) {
        msGlOrt = rsGlOrt;
    }

    public void setGlvAz(String rsGlAz) {
        msGlvAz = rsGlAz;
    }

    public void setGlvNummer(String rsGlvNummer) {
        msGlvNummer = rsGlvNummer;
    }

    public void setLArt(String rsLArt) {
        msLArt = rsLArt;
    }

    public void setSlName(String rsSlName) {
        msSlName = rsSlName;
    }

    public void setSlOrt(String rsSlOrt) {
        msSlOrt = rsSlOrt;
    }

    public String getISNR() {
        return msISNR;
    }

    public void setISNR(String rsISNR) {
        msISNR = rsISNR;
    }

    /**
     * Filled only by the node constructor or this setter; setValues does not set it.
     */
    public String getBelegNr() {
        return msBelegNr;
    }

    public void setBelegNr(String rsBelegNr) {
        msBelegNr = rsBelegNr;
    }

	public String getZahlweg() {
		return msZahlweg;
	}

	public void setZahlweg(String rsZahlweg) {
		msZahlweg = rsZahlweg;
	}

}
