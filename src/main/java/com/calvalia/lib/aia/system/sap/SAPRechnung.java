/*
 * Builds one invoice record for the SAP export. The record is either computed from a case file
 * (Akte) and a booking event (Ereignis) through setValues, or partly read back from an existing
 * DOM node on import. setValues fills every exported field as a string by calling the private
 * calculators. These filter the event's Buchung entries by their codes, sum the amounts with
 * signs, convert currency where needed and format absolute values. getElement then writes the
 * fields as child elements in a fixed order. The useHW flag, derived once in setValues, is passed
 * down so every calculator switches together between booking-currency and home-currency amounts.
 */
package com.calvalia.lib.aia.system.sap;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inka.core.utils.Calc;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;

import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Etikettenklasse "Rechnung". Sorgt u.a. für den Export einer Rechnung,
 * arbeitet dabei aber dem übergeordneten Buchungsereignis zu.
 */
public class SAPRechnung extends SAPElement {
    /**
     * Element names for the invoice's child tags, read once from the SAP properties when the class
     * loads; getElement writes them and the Node constructor matches them case-insensitively.
     */
    private static final String gsK_Zahlweg = InkaClientProperties.getSAPString("SAPRechnung.Zahlweg");
    private static final String gsK_Sachbearbeiter = InkaClientProperties.getSAPString("SAPRechnung.Sachbearbeiter");
    private static final String gsK_GeKo = InkaClientProperties.getSAPString("SAPRechnung.Gerichtskosten");
    private static final String gsK_KorAuslagen = InkaClientProperties.getSAPString("SAPRechnung.KorAuslagen");
    private static final String gsK_MwSt = InkaClientProperties.getSAPString("SAPRechnung.MwSt");
    private static final String gsK_Bankspesen = InkaClientProperties.getSAPString("SAPRechnung.Bankspesen");
    private static final String gsK_Auslagen = InkaClientProperties.getSAPString("SAPRechnung.Auslagen");
    private static final String gsK_BV = InkaClientProperties.getSAPString("SAPRechnung.BV");
    private static final String gsK_EP_Betrag = InkaClientProperties.getSAPString("SAPRechnung.EP_Betrag");
    private static final String gsK_EP_Satz = InkaClientProperties.getSAPString("SAPRechnung.EP_Satz");
    private static final String gsK_Vorschuss = InkaClientProperties.getSAPString("SAPRechnung.Vorschuss");
    private static final String gsK_TG_GeKo = InkaClientProperties.getSAPString("SAPRechnung.TG_GeKo");
    private static final String gsK_TGSpesen = InkaClientProperties.getSAPString("SAPRechnung.TG_Spesen");
    private static final String gsK_TG_BV = InkaClientProperties.getSAPString("SAPRechnung.TG_BV");
    private static final String gsK_Zinsen = InkaClientProperties.getSAPString("SAPRechnung.TG_Zinsen");
    private static final String gsK_Tilgung = InkaClientProperties.getSAPString("SAPRechnung.Tilgung");
    private static final String gsK_Fakturadatum = InkaClientProperties.getSAPString("SAPRechnung.Fakturadatum");
    private static final String gsK_Leistungsdatum = InkaClientProperties.getSAPString("SAPRechnung.Leistungsdatum");
    private static final String gsK_Waehrung = InkaClientProperties.getSAPString("SAPRechnung.Waehrung");
    private static final String gsK_AktenText = InkaClientProperties.getSAPString("SAPRechnung.AktenText");
    private static final String gsK_ISNR = InkaClientProperties.getSAPString("SAPRechnung.ISNR");
    private static final String gsK_Aktenzeichen = InkaClientProperties.getSAPString("SAPRechnung.Aktenzeichen");
    private static final String gsK_AuftragsArt = InkaClientProperties.getSAPString("SAPRechnung.AuftragsArt");
    private static final String gsK_M_VC = InkaClientProperties.getSAPString("SAPRechnung.M_VC");
    private static final String gsK_AIA_ID = InkaClientProperties.getSAPString("SAPRechnung.AIA_ID");
    private static final String gsK_AuslagenPorto =
        InkaClientProperties.getSAPString("SAPRechnung.AuslagenPorto");
    private static final String gsK_BankspesenAusland =
        InkaClientProperties.getSAPString("SAPRechnung.BankspesenAusland");
    /**
     * Only the import constructor reads this tag; getElement does not write a BelegNr child.
     */
    private static final String gsK_BelegNr = InkaClientProperties.getSAPString("SAPRechnung.Beleg_Nr");


    /**
     * Values are kept as ready-formatted strings and stay null until setValues, the import
     * constructor or a setter assigns them; getElement passes them on as they are.
     */
    private String msAiaId = null;
    /**
     * Holds the value exposed as M_VC through getM_VC and setM_VC.
     */
    private String msMTGNR = null;
    private String msAuftragsart = null;
    private String msAktenzeichen = null;
    private String msISNr = null;
    private String msAktentext = null;
    private String msWaehrung = null;
    private String msLeistungsdatum = null;
    private String msFakturadatum = null;
    private String msTilgung = null;
    private String msTg_Zinsen = null;
    private String msTg_Bv = null;
    private String msTg_Spesen = null;
    private String msTg_GeKo = null;
    private String msVorschuss = null;
    private String msEp_Satz = null;
    private String msEp_Betrag = null;
    private String msBv = null;
    private String msAuslagen = null;
    private String msBankspesen = null;
    private String msMwSt = null;
    private String msKor_Auslagen = null;
    private String msGeKo = null;
    private String msSachbearbeiter = null;
    private String msZahlweg = null;
    /**
     * Filled only by the import constructor or setBelegNr; setValues leaves it untouched.
     */
    private String msBelegNr = null;


    /**
     * Same role as the ms-prefixed fields, filled by setValues and written by getElement.
     */
    private String AuslagenPorto = null;
    private String BankspesenAusland = null;


    public SAPRechnung() {
    }

    /**
     * The parent is handed to SAPElement; getDocument, used by getElement, comes from that base
     * class.
     */
    public SAPRechnung(final SAPElement parent) {
        super(parent);
    }

    /**
     * Konstruktor für den DocumentImport. Liest AIA-ID, ISNr und Belegnummer
     * aus einem vorhandenen Rechnungselement.
     */
    public SAPRechnung(final Node rParent) {
        super(rParent);

        // Scans only the direct children of the node. A matching element with no child node yields
        // "" rather than null, so a present but empty tag is distinguishable from a missing one
        // (null). If a tag occurs twice, the later one wins.
        final NodeList lChildren = rParent.getChildNodes();
        for (int j = 0; j < lChildren.getLength(); ++j) {
            if (lChildren.item(j).getNodeName().equalsIgnoreCase(gsK_AIA_ID)) {
                msAiaId =
                        (lChildren.item(j).getFirstChild() == null)
                                ? "" : lChildren.item(j).getFirstChild()
                                .getNodeValue();
            }
            if (lChildren.item(j).getNodeName().equalsIgnoreCase(gsK_ISNR)) {
                msISNr =
                        (lChildren.item(j).getFirstChild() == null)
                                ? "" : lChildren.item(j).getFirstChild()
                                .getNodeValue();
            }
            if (lChildren.item(j).getNodeName().equalsIgnoreCase(gsK_BelegNr)) {
                msBelegNr =
                        (lChildren.item(j).getFirstChild() == null)
                                ? "" : lChildren.item(j).getFirstChild()
                                .getNodeValue();
            }
        }
    }

    @Override
    public Element getElement() {
        // The root tag name comes from the property key SAPRechnung.Rechnung. The sequence of
        // appendToElement calls below fixes the order of the children in the exported XML.
        final Element lElemThis
            = getDocument().createElement(
            InkaClientProperties.getSAPString("SAPRechnung.Rechnung"));

        appendToElement(lElemThis, gsK_AIA_ID, getAiaId());
        appendToElement(lElemThis, gsK_M_VC, getM_VC());
        appendToElement(lElemThis, gsK_AuftragsArt, getAuftragsart());
        appendToElement(lElemThis, gsK_Aktenzeichen, getAktenzeichen());
        appendToElement(lElemThis, gsK_ISNR, getISNr());
        appendToElement(lElemThis, gsK_AktenText, getAktentext());
        appendToElement(lElemThis, gsK_Waehrung, getWaehrung());
        appendToElement(lElemThis, gsK_Leistungsdatum, getLeistungsdatum());
        appendToElement(lElemThis, gsK_Fakturadatum, getFakturadatum());
        appendToElement(lElemThis, gsK_Tilgung, getTilgung());
        appendToElement(lElemThis, gsK_Zinsen, getTg_Zinsen());
        appendToElement(lElemThis, gsK_TG_BV, getTg_Bv());
        appendToElement(lElemThis, gsK_Auslagen, getAuslagen());
        appendToElement(lElemThis, gsK_TGSpesen, getTg_Spesen());
        appendToElement(lElemThis, gsK_TG_GeKo, getTg_GeKo());
        appendToElement(lElemThis, gsK_Vorschuss, getVorschuss());
        appendToElement(lElemThis, gsK_EP_Satz, getEp_Satz());
        appendToElement(lElemThis, gsK_EP_Betrag, getEp_Betrag());
        appendToElement(lElemThis, gsK_BV, getBv());
        appendToElement(lElemThis, gsK_AuslagenPorto, getAuslagenPorto());
        appendToElement(lElemThis, gsK_Bankspesen, getBankspesen());
        appendToElement(lElemThis, gsK_MwSt, getMwSt());
        appendToElement(lElemThis, gsK_BankspesenAusland, getBankspesenAusland());
        appendToElement(lElemThis, gsK_KorAuslagen, getKor_Auslagen());
        appendToElement(lElemThis, gsK_GeKo, getGeKo());
        appendToElement(lElemThis, gsK_Sachbearbeiter, getSachbearbeiter());
        appendToElement(lElemThis, gsK_Zahlweg, getZahlweg());

        return lElemThis;
    }


    /**
     * Diese Methode berechnet die für den Export relevanten Daten
     * und setzt sie in die Elemente der Rechnung im SAP-Exportformat.
     * Für Details der Berechnung: Siehe in den einzelnen Methoden
     */
    public void setValues(final Akte rAkte, final Ereignis rEreignis, final boolean useHWforTG) {
        // Home currency is used only for events with purpose "TG" and only if the caller allows
        // it. For example, Zweck "TG" with useHWforTG false keeps useHW false, and set_A_Values
        // then converts the commission into the TW currency.
        boolean useHW = "TG".equals(rEreignis.getZweck()) && useHWforTG;

        InkaClientUtil.logDomainObjectValues(rEreignis);

        final boolean lbIstDirektkunde = rAkte.getGlaeubiger().isIstDirektkunde();
        // The invoice recipient is the creditor for direct customers, otherwise the creditor's
        // representative; here it only supplies the Aktenzeichen in the direct-customer case.
        final Beteiligter lRgEmpfaenger = (lbIstDirektkunde)
                ? rAkte.getGlaeubiger() : rAkte.getGlVertreter();

        // The event's employee ID is narrowed to int for the staff-table lookup; the
        // Sachbearbeiter value below is built as "Anrede Name" from that entry.
        final Mitarbeiter lMA = StTabCache.gMitarbeiter.getMitarbeiter((int) rEreignis.getMitarbeiterID());

        // The event ID becomes the AIA-ID, the same tag the import constructor reads back.
        setAiaId("" + rEreignis.getID());
        setSachbearbeiter(lMA.getAnrede() + " " + lMA.getName());
        setM_VC(getMitglied(rAkte, lbIstDirektkunde));
        setAuftragsart(rEreignis.getAuftragsart());
        setAktenzeichen((lbIstDirektkunde) ? lRgEmpfaenger.getAktenzeichen() : rAkte.getGLVAktenzeichen());
        setISNr(rAkte.getISNr());
        setAktentext(generateAktentext(rAkte));
        // getWaehrungKuerzel may itself call setWaehrung on a lookup error, but the code it
        // returns is stored here afterwards, so this assignment is the one that remains.
        setWaehrung(getWaehrungKuerzel(rEreignis, useHW));

        // Service date and invoice date are both formatted from the same event date.
        setLeistungsdatum(InkaClientUtil.generateEreignisDatum(rEreignis.getEreignisDatum()));
        setFakturadatum(InkaClientUtil.generateEreignisDatum(rEreignis.getEreignisDatum()));

        setZahlweg("" + rEreignis.getZahlweg());

        // set_Z_Values takes event totals, while the BV, A-values, postage and court-cost fields
        // are summed from the individual bookings.
        set_Z_Values(rEreignis, useHW);
        setBv(getVerarbeitungsverguetung(rEreignis, useHW));
        set_A_Values(rEreignis, useHW);

        setAuslagenPorto(getAuslagenPortoAsString(rEreignis, useHW));
        setGeKo(getGeKoBetragAsString(rEreignis, useHW));
    }

    /**
     * Fills the commission, its rate, bank charges, VAT, foreign bank charges and correspondent
     * expenses. The commission is fetched in home currency and converted into the export currency
     * chosen by useHW and the event purpose. A conversion failure on the non-TG path becomes a
     * RuntimeException, which aborts setValues.
     */
    private void set_A_Values(final Ereignis rEreignis, boolean useHW) {

        // EP ermitteln - wird in Hauswährung geliefert
        final double ldEPInHW = getErfolgsprovisionInHW(rEreignis);

        double ldEPInBuchungsWaehrung = ldEPInHW;

        if (useHW) {
            AIALog.gSAPLog.debug("<a02> = " + ldEPInBuchungsWaehrung + " in HW");
        } else if ("TG".equals(rEreignis.getZweck())) {
            ldEPInBuchungsWaehrung = EreignisUtil.convertToTW(rEreignis, ldEPInHW);
            AIALog.gSAPLog.debug("<a02> = " + ldEPInBuchungsWaehrung + " in TW");
        } else {
            try {
                ldEPInBuchungsWaehrung = InkaClientUtil
                        .convertFromEuro(ldEPInHW, rEreignis.getBelegWaehrung());
            } catch (AIAParameterException e) {
                throw new RuntimeException("error converting a02 to foreign currency");
            }
            AIALog.gSAPLog.debug("<a02> = " + ldEPInBuchungsWaehrung + " in BW");

        }

        // The sign is dropped, so for example a commission of -12.5 is exported as "12.5".
        setEp_Betrag("" + Math.abs(ldEPInBuchungsWaehrung));
        // The rate is computed from the home-currency commission, not the converted one, because
        // its denominator is also converted to home currency.
        setEp_Satz(getErfolgsprovisionSatzAsString(rEreignis, ldEPInHW));


        setBankspesen(getBankspesenAsString(rEreignis));
        setMwStAsString(getMehrwertsteuer(rEreignis, useHW));
        setBankspesenAusland(getBankSpesenAusland(useHW));
        setKor_Auslagen(getAuslagenKorrespondent(rEreignis, useHW));
    }


    /**
     * Returns the configured property value; the result does not depend on useHW.
     */
    private String getBankSpesenAusland(boolean useHW) {
        String value = InkaClientProperties.getSAPString("sap.werte.bankspesenausland");
        return value;
    }

    /**
     * Takes the event's bank charges without any currency conversion. A zero gives "0.0";
     * otherwise the absolute value is used, for example -3.5 becomes "3.5".
     */
    private String getBankspesenAsString(final Ereignis rEreignis) {
        if (rEreignis.getBankSpesen() == 0.0) {
            return ("0.0");
        } else {
            final Double betrag = rEreignis.getBankSpesen();
            return ("" + Math.abs(betrag));
        }
    }

    /**
     * Court costs are the SD bookings with purpose VS for beteiligter GL or GLV. Debit (S)
     * bookings add and every other SHKz subtracts, and the absolute result is returned. For
     * example, S 100 and H 30 give "70.0".
     */
    private String getGeKoBetragAsString(final Ereignis rEreignis, boolean useHW) {
        double ldGeKoBetrag = 0.0;

        for (Buchung b : rEreignis.getBuchungen()) {
            if ("SD".equalsIgnoreCase(b.getFISDKz())
                    && "VS".equalsIgnoreCase(b.getZweck())
                    && ("GL".equalsIgnoreCase(b.getBeteiligter())
                            || "GLV".equalsIgnoreCase(b.getBeteiligter()))) {
                Double betrag = b.getBetrag();
                if (useHW) {
                    betrag = b.getBetragHW();
                }
                if ("S".equalsIgnoreCase(b.getSHKz())) {
                    ldGeKoBetrag += betrag;
                } else {
                    ldGeKoBetrag -= betrag;
                }
            }
        }
        return "" + Math.abs(ldGeKoBetrag);
    }

    /**
     * Postage sums the AIA bookings with purpose AL whose USt code is none of A0, EU, EC or E6.
     * Credit (H) bookings add and all others subtract. For example, H 10 and S 4 give "6.0".
     */
    private String getAuslagenPortoAsString(final Ereignis rEreignis, boolean useHW) {
        // A05  +/- Porto und Telefonkosten
        // E SD AIA AL H (* außer A0, EU, EC, E6)
        // A SD AIA AL S (* außer A0, EU, EC, E6)
        double ldAuslagenPorto = 0;

        for (Buchung b : rEreignis.getBuchungen()) {
            if ("AIA".equalsIgnoreCase(b.getBeteiligter())
                    && "AL".equalsIgnoreCase(b.getZweck())
                    && !"A0".equalsIgnoreCase(b.getUSTKz())
                    && !"EU".equalsIgnoreCase(b.getUSTKz())
                    && !"EC".equalsIgnoreCase(b.getUSTKz())
                    && !"E6".equalsIgnoreCase(b.getUSTKz())) {
                Double betrag = b.getBetrag();
                if (useHW) {
                    betrag = b.getBetragHW();
                }
                if ("H".equalsIgnoreCase(b.getSHKz())) {
                    ldAuslagenPorto += betrag;
                } else {
                    ldAuslagenPorto -= betrag;
                }
            }
        }
        return "" + Math.abs(ldAuslagenPorto);
    }

    /**
     * Takes the AIA/AL bookings with USt codes A0, EU, EC or E6, which getAuslagenPortoAsString
     * excludes. H+A0 and S+EU/EC/E6 add, S+A0 and H+EU/EC/E6 subtract, and any other combination
     * is ignored. For example, H A0 20 and H EU 5 give "15.0".
     */
    private String getAuslagenKorrespondent(final Ereignis rEreignis, boolean useHW) {
        // Erstattete bzw. nachzuzahlende Auslagen
        // A07 Kor. Auslagen +/-
        // E SD AIA AL H A0
        // E SD AIA AL S EU | EC | E6
        // A SD AIA AL S A0
        // A SD AIA AL H EU | EC | E6

        double ldKorAuslagen = 0;

        for (Buchung b : rEreignis.getBuchungen()) {
            // The amount is chosen before the filter, so every booking is logged, including ones
            // that do not count.
            Double betrag = b.getBetrag();
            if (useHW) {
                betrag = b.getBetragHW();
            }
            AIALog.gEinzelog.debug("a07: "
                    + b.getBeteiligter() + "/"
                    + b.getZweck() + "/"
                    + b.getSHKz() + "/"
                    + b.getUSTKz());
            if ("AIA".equalsIgnoreCase(b.getBeteiligter())
                    && "AL".equalsIgnoreCase(b.getZweck())) {

                if (("H".equalsIgnoreCase(b.getSHKz()) && "A0".equalsIgnoreCase(b.getUSTKz()))
                        || ("S".equalsIgnoreCase(b.getSHKz())
                        && ("EU".equalsIgnoreCase(b.getUSTKz())
                        || "EC".equalsIgnoreCase(b.getUSTKz())
                        || "E6".equalsIgnoreCase(b.getUSTKz())))) {
                    AIALog.gEinzelog.debug("a07: +" + betrag);

                    ldKorAuslagen += betrag;
                } else if (("S".equalsIgnoreCase(b.getSHKz()) && "A0".equalsIgnoreCase(b.getUSTKz()))
                        || ("H".equalsIgnoreCase(b.getSHKz())
                        && ("EU".equalsIgnoreCase(b.getUSTKz())
                        || "EC".equalsIgnoreCase(b.getUSTKz())
                        || "E6".equalsIgnoreCase(b.getUSTKz())))) {
                    AIALog.gEinzelog.debug("a07: -" + betrag);
                    ldKorAuslagen -= betrag;
                }
            }
        }
        return "" + Math.abs(ldKorAuslagen);
    }

    /**
     * The VAT rate valid on the event date is applied to the absolute taxable sum, and the product
     * is rounded to two decimal places.
     */
    private String getMehrwertsteuer(final Ereignis rEreignis, boolean useHW) {
        Date lRechnungDate = Calc.toDateObject(rEreignis.getEreignisDatum());
        double ldMwstSatz = StTabCache.gBerechnungsgroessen
                .getMwStAbPrz(lRechnungDate);

        double ldMwStPflichtig = getMehrwertsteuerpflichtigerBetrag(
                rEreignis,
                useHW);

        double ldMwSt = InkaCalculationUtil.runden(
                Math.abs(ldMwStPflichtig) * ldMwstSatz,
                2);

        return "" + ldMwSt;

    }

    /**
     * The rate is the home-currency commission divided by HF+NF+Zinsen+Spesen converted to home
     * currency, times 100 and rounded to one decimal place. For example, a commission of 15 over a
     * total of 300 gives 0.05, then "5.0".
     */
    private String getErfolgsprovisionSatzAsString(final Ereignis rEreignis, double ldEPInHW) {

        double ldEP_Satz = 0;

        double amountInAktenwaehrung =
                (rEreignis.getBetragHF()
                        + rEreignis.getBetragNF()
                        + rEreignis.getBetragZinsen()
                        + rEreignis.getBetragSpesen());

        double amountInHW = EreignisUtil.convertToHW(rEreignis, amountInAktenwaehrung);

        ldEP_Satz = ldEPInHW / amountInHW;

        String toReturn = "" + InkaCalculationUtil.runden(ldEP_Satz * 100, 1);

        AIALog.gSAPLog.debug("<a01> = EP(" + ldEPInHW + "€) / ( HF("
                + EreignisUtil.convertToHW(rEreignis, rEreignis.getBetragHF())
                + "€) + NF("
                + EreignisUtil.convertToHW(rEreignis, rEreignis.getBetragNF())
                + "€) + Zinsen("
                + EreignisUtil.convertToHW(rEreignis, rEreignis.getBetragZinsen())
                + "€) + Spesen("
                + EreignisUtil.convertToHW(rEreignis, rEreignis.getBetragSpesen())
                + "€) ) = "
                + toReturn
                + "%");
        // The division above has already run and its result has been logged, but a zero total
        // returns "0.0" instead of that division result.
        if (amountInAktenwaehrung == 0) {
            return "0.0";
        }
        return toReturn;
    }


    /**
     * A matching SD/S/AIA booking takes precedence and selects the outgoing commission. Otherwise
     * SD/H/AIA selects the incoming one, and with neither the result is 0.0.
     */
    private double getErfolgsprovisionInHW(final Ereignis rEreignis) {
        double ldEP = 0.0;

        if (InkaClientUtil.existsBuchung(rEreignis, "SD", "S", "AIA")) {
            ldEP = rEreignis.getBetragEPAus();
        } else if (InkaClientUtil.existsBuchung(rEreignis, "SD", "H", "AIA")) {
            ldEP = rEreignis.getBetragEPEin();
        }
        return ldEP;
    }

    private double getMehrwertsteuerpflichtigerBetrag(final Ereignis rEreignis, boolean useHW) {
        // alle MwSt-pflichtigen Buchungsbeträge aufsummieren:
        // Habenbuchungen (H) des Beteiligten 'AIA' mit FI/SD-Kz 'SD',
        // Zweck 'BV', 'EP', 'BS' oder 'AL' und USt-Kz ungleich 'A0'

        AIALog.gSAPLog.debug("Calc MehrwertsteuerpflichtigerBetrag::");
        // A null booking list yields 0.0. Each code is dereferenced directly, so every booking
        // must carry non-null SHKz, USt code, Beteiligter, FISDKz and Zweck. Amounts are summed
        // with their own sign; getMehrwertsteuer applies the absolute value.
        double ldMwStPflichtig = 0.0;
        if (rEreignis.getBuchungen() != null) {
            for (Buchung lBuchung : rEreignis.getBuchungen()) {
                AIALog.gSAPLog.debug("Buchungsatz " + lBuchung.getID() + ":"
                        + lBuchung.getBetrag() + " "
                        + lBuchung.getWaehrung()
                        + " / Zweck:" + lBuchung.getZweck()
                        + " / SHKz:" + lBuchung.getSHKz()
                        + " / USTKz:" + lBuchung.getUSTKz());
                if (lBuchung.getSHKz().equalsIgnoreCase("H")
                        && !(lBuchung.getUSTKz().equalsIgnoreCase("A0"))
                        && lBuchung.getBeteiligter().equalsIgnoreCase("AIA")
                        && lBuchung.getFISDKz().equalsIgnoreCase("SD")
                        && (lBuchung.getZweck().equalsIgnoreCase("BV")
                        || lBuchung.getZweck().equalsIgnoreCase("EP")
                        || lBuchung.getZweck().equalsIgnoreCase("BS")
                        || lBuchung.getZweck().equalsIgnoreCase("AL"))) {
                    if (useHW) {
                        ldMwStPflichtig += lBuchung.getBetragHW();
                        AIALog.gSAPLog.debug("Buchungsbetrag in HW:" + lBuchung.getBetragHW());

                    } else {
                        ldMwStPflichtig += lBuchung.getBetrag();
                        AIALog.gSAPLog.debug("Buchungsbetrag in Buchungswährung:"
                                + lBuchung.getBetrag());
                    }
                    AIALog.gSAPLog.debug("     Beteiligter: " + lBuchung.getBeteiligter()
                            + " / FISDKz: " + lBuchung.getFISDKz()
                            + "  " + lBuchung.getBuchen());
                } else {
                    AIALog.gSAPLog.debug("Buchungssatz nicht MWST-pflichtig!");
                }
            }
        }
        AIALog.gSAPLog.debug("MehrwertsteuerpflichtigerBetrag = " + ldMwStPflichtig);
        return ldMwStPflichtig;
    }

    /**
     * Counts every booking with purpose BV whose Beteiligter starts with "GL", which matches both
     * GL and GLV. Amounts are added regardless of SHKz, and the absolute sum is returned.
     */
    private String getVerarbeitungsverguetung(
            final Ereignis rEreignis, boolean useHW) {
        double ldBetragBV = 0;

        if (rEreignis.getBuchungen() != null) {
            for (Buchung lBuchung : rEreignis.getBuchungen()) {
                // Zu berücksichtigen sind alle Buchungen mit Zweck
                // "BV" und einem Beteiligten, der mit "GL" beginnt.
                if (lBuchung.getZweck().equalsIgnoreCase("BV")
                        && lBuchung.getBeteiligter().startsWith("GL")) {
                    if (useHW) {
                        ldBetragBV += lBuchung.getBetragHW();
                    } else {
                        ldBetragBV += lBuchung.getBetrag();
                    }
                }
            }
        }
        return "" + Math.abs(ldBetragBV);
    }

    /**
     * These values come from the event's totals rather than its bookings. Zinsen also includes NF,
     * and Vorschuss is always exported as an empty string.
     */
    private void set_Z_Values(final Ereignis rEreignis, boolean useHW) {
        setTilgung(getExportAmountString(rEreignis, rEreignis.getBetragHF(), useHW));
        setTg_Zinsen(getExportAmountString(rEreignis,
                rEreignis.getBetragZinsen() + rEreignis.getBetragNF(),
                useHW));
        setTg_Bv(getExportAmountString(rEreignis, rEreignis.getBetragBV(), useHW));
        setAuslagen(getExportAmountString(rEreignis, rEreignis.getBetragSpesen(), useHW));
        setTg_GeKo(getExportAmountString(rEreignis, rEreignis.getBetragGK(), useHW));
        setVorschuss("");
    }

    /**
     * Without home currency, the booking currency's code is looked up. If the lookup fails, an
     * error message is shown and execution falls through to the home-currency code, which is also
     * the result when useHW is true.
     */
    private String getWaehrungKuerzel(Ereignis rEreignis, boolean useHW) {
        if (!useHW) {
            try {
                String kuerzel = StTabCache.gWaehrungen.getKuerzel(rEreignis.getBelegWaehrung());
                AIALog.gSAPLog.debug("Exportiere Buchungswährung (" + kuerzel + ") für Buchungsereignis "
                    + rEreignis.getName());
                return kuerzel;
            } catch (AIAParameterException e) {
                InkaClientUtil.showErrorMessage("Kann Währungskürzel nicht holen." + e);
                setWaehrung("Fehler");
            }
        } else {
            AIALog.gSAPLog.debug("Exportiere Hauswährung für Buchungsereignis " + rEreignis.getName());
        }
        return StTabCache.gWaehrungen.getHausWaehrungKuerzel();
    }

    /**
     * A non-empty creditor number shared by creditor and representative is used directly.
     * Otherwise the direct-customer flag picks creditor or representative, and that party gives
     * its CLZ when its country is "de" (any case) and its creditor number otherwise.
     */
    private String getMitglied(final Akte rAkte, final boolean lbIstDirektkunde) {
        String lsM_VC = null;

        if (!InkaClientUtil.isEmpty(rAkte.getGlaeubiger().getKreditorenNr())
                && InkaClientUtil.isEqual(rAkte.getGlaeubiger().getKreditorenNr(),
                rAkte.getGlVertreter().getKreditorenNr(), false)) {
            lsM_VC = rAkte.getGlaeubiger().getKreditorenNr();

        } else if (lbIstDirektkunde) {
            if (rAkte.getGlaeubiger().getLand().equalsIgnoreCase("de")) {
                lsM_VC = rAkte.getGlaeubiger().getCLZ();
            } else {
                lsM_VC = rAkte.getGlaeubiger().getKreditorenNr();
            }
        } else {
            if (rAkte.getGlVertreter().getLand().equalsIgnoreCase("de")) {
                lsM_VC = rAkte.getGlVertreter().getCLZ();
            } else {
                lsM_VC = rAkte.getGlVertreter().getKreditorenNr();
            }
        }
        return lsM_VC;
    }

    /**
     * Converts to home currency only when useHW is set; either way the absolute value is
     * formatted.
     */
    private String getExportAmountString(final Ereignis rEreignis, final Double betrag, boolean useHW) {
        if (useHW) {
            return "" + Math.abs(EreignisUtil.convertToHW(rEreignis, betrag));
        }
        return "" + Math.abs(betrag);
    }

    public String getEp_Satz() {
        return msEp_Satz;
    }

    public void setEp_Satz(final String rsEp_Satz) {
        msEp_Satz = rsEp_Satz;
    }

    public String getEp_Betrag() {
        return msEp_Betrag;
    }

    public void setEp_Betrag(final String rsEp_Betrag) {
        msEp_Betrag = rsEp_Betrag;
    }

    public String getAuslagen() {
        return msAuslagen;
    }

    public void setAuslagen(final String rsAuslagen) {
        msAuslagen = rsAuslagen;
    }

    public String getBankspesen() {
        return msBankspesen;
    }

    public void setBankspesen(final String rsBankspesen) {
        msBankspesen = rsBankspesen;
    }

    public String getMwSt() {
        return msMwSt;
    }

    /**
     * The VAT field's setter carries the AsString suffix; setValues fills it through set_A_Values.
     */
    public void setMwStAsString(final String rsMwSt) {
        msMwSt = rsMwSt;
    }

    public String getKor_Auslagen() {
        return msKor_Auslagen;
    }

    public void setKor_Auslagen(final String rsKor_Auslagen) {
        msKor_Auslagen = rsKor_Auslagen;
    }

    public String getGeKo() {
        return msGeKo;
    }

    public void setGeKo(final String rsGeKo) {
        msGeKo = rsGeKo;
    }

    public String getAiaId() {
        return msAiaId;
    }

    public void setAiaId(final String rsAiaId) {
        msAiaId = rsAiaId;
    }

    public String getAktentext() {
        return msAktentext;
    }

    public void setAktentext(final String rsAktentext) {
        msAktentext = rsAktentext;
    }

    public String getAktenzeichen() {
        return msAktenzeichen;
    }

    public void setAktenzeichen(final String rsAktenzeichen) {
        msAktenzeichen = rsAktenzeichen;
    }

    public String getAuftragsart() {
        return msAuftragsart;
    }

    public void setAuftragsart(final String rsAuftragsart) {
        msAuftragsart = rsAuftragsart;
    }

    public String getBv() {
        return msBv;
    }

    public void setBv(final String rsBv) {
        msBv = rsBv;
    }

    public String getFakturadatum() {
        return msFakturadatum;
    }

    public void setFakturadatum(final String rsFakturadatum) {
        msFakturadatum = rsFakturadatum;
    }

    public String getLeistungsdatum() {
        return msLeistungsdatum;
    }

    public void setLeistungsdatum(final String rsLeistungsdatum) {
        msLeistungsdatum = rsLeistungsdatum;
    }

    /**
     * M_VC is stored in msMTGNR.
     */
    public String getM_VC() {
        return msMTGNR;
    }

    public void setM_VC(final String rsMitgliedVc) {
        msMTGNR = rsMitgliedVc;
    }

    public String getSachbearbeiter() {
        return msSachbearbeiter;
    }

    public void setSachbearbeiter(final String rsSachbearbeiter) {
        msSachbearbeiter = rsSachbearbeiter;
    }

    public String getWaehrung() {
        return msWaehrung;
    }

    public void setWaehrung(final String rsWaehrung) {
        msWaehrung = rsWaehrung;
    }

    public String getTilgung() {
        return msTilgung;
    }

    public void setTilgung(final String rsTilgung) {
        msTilgung = rsTilgung;
    }

    public String getTg_Zinsen() {
        return msTg_Zinsen;
    }

    public void setTg_Zinsen(final String rsTg_Zinsen) {
        msTg_Zinsen = rsTg_Zinsen;
    }

    public String getTg_Bv() {
        return msTg_Bv;
    }

    public void setTg_Bv(final String rsTg_Bv) {
        msTg_Bv = rsTg_Bv;
    }

    public String getTg_Spesen() {
        return msTg_Spesen;
    }

    public void setTg_Spesen(final String rsTg_Spesen) {
        msTg_Spesen = rsTg_Spesen;
    }

    public String getTg_GeKo() {
        return msTg_GeKo;
    }

    public void setTg_GeKo(final String rsTg_GeKo) {
        msTg_GeKo = rsTg_GeKo;
    }

    public String getVorschuss() {
        return msVorschuss;
    }

    public void setVorschuss(final String rsVorschuss) {
        msVorschuss = rsVorschuss;
    }

    public String getZahlweg() {
        return msZahlweg;
    }

    public void setZahlweg(final String rsZahlweg) {
        msZahlweg = rsZahlweg;
    }

    public String getISNr() {
        return msISNr;
    }

    public void setISNr(final String rsISNr) {
        msISNr = rsISNr;
    }

    /**
     * Produces "<creditor Name1> ./. <debtor Name1>", using only the first name line of each
     * party.
     */
    private String generateAktentext(final Akte rAkte) {
        final StringBuffer lBuffer = new StringBuffer();

        lBuffer.append(rAkte.getGlaeubiger().getName1());
        lBuffer.append(" ./. ");
        lBuffer.append(rAkte.getSchuldner().getName1());

        return lBuffer.toString();
    }


    /**
     * Accessors for the postage amount, which getElement exports between BV and Bankspesen.
     */
    public String getAuslagenPorto() {
        return AuslagenPorto;
    }

    public void setAuslagenPorto(String rsAuslagenPorto) {
        this.AuslagenPorto = rsAuslagenPorto;
    }

    public String getBankspesenAusland() {
        return BankspesenAusland;
    }

    public void setBankspesenAusland(String rsBankspesenAusland) {
        this.BankspesenAusland = rsBankspesenAusland;
    }

    /**
     * Besides the import constructor, this setter is the only way the Belegnummer gets a value.
     */
    public String getBelegNr() {
        return msBelegNr;
    }

    public void setBelegNr(String rsBelegNr) {
        this.msBelegNr = rsBelegNr;
    }
}
