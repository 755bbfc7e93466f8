package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;
import de.creditreform.aia.inkaserver.ws.Ansprechpartner;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Forderung;
import de.creditreform.aia.inkaserver.ws.Konditionen;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class SchriftwechselPanel extends AIAPanel implements
                                                     ActionListener
{
    
    private SimpleDateFormat mDateFormat            = new SimpleDateFormat("dd.MM.yyyy");

    
    /**
     * Befuellt bestimmte Knoten.
     *
     * @param rName   XML-Name des Knotens (Word -> XML-Namen ohne Praefixe)
     * @param rValue  Reference auf Text-Knoten
     * @param rPerson reference auf Beteiligten
     * @param rAnsprechpartner reference auf Ansprechpartner
     * @param rSachbearbeiter reference auf Sachbearbeiter
     */
    private void fillStaticFields(Node rName,
                                  Node rValue, Beteiligter rPerson, Ansprechpartner rAnsprechpartner,
                                  Mitarbeiter rSachbearbeiter)
        throws DOMException, AIAParameterException
    {
        
        String lsName           = rName.getNodeValue();
        Forderung laForderungen[] = getAkte().getForderungen();
        if (lsName.startsWith("HausWrg")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(StTabCache.gWaehrungen
                                                                 .getHausWaehrungKuerzel(), 0));
        }
        if (lsName.startsWith("Anrede")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAnrede(rPerson), 0));
        }
        if (lsName.startsWith("Name1")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getName1(), 0));
        }
        if (lsName.startsWith("Name2")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getName2(), 0));
        }
        if (lsName.startsWith("Name3")) {
            String lsName3 = createName3(rPerson, rAnsprechpartner);
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(lsName3, 0));
        }
        if (lsName.startsWith("Strasse")) {
            if ((rPerson.getPLZPostfach() == null)
                || rPerson.getPLZPostfach().equalsIgnoreCase("")
                || (rPerson.getPostfach() == null)
                || rPerson.getPostfach().equalsIgnoreCase("")) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getStrasse(), 0));
            } else {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue("Postfach "
                                                                     + rPerson.getPostfach(), 0));
            }
        }
        if (lsName.startsWith("LKZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getLand(), 0));
        }
        if (lsName.startsWith("PLZ")) {
            if ((rPerson.getPLZPostfach() == null)
                || rPerson.getPLZPostfach().equalsIgnoreCase("")
                || (rPerson.getPostfach() == null)
                || rPerson.getPostfach().equalsIgnoreCase("")) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getPLZ(), 0));
            } else {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getPLZPostfach(), 0));
            }
        }
        if (lsName.startsWith("Ort")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getOrt(), 0));
        }
        if (lsName.startsWith("CLZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getCLZ(), 0));
        }
        if (lsName.startsWith("ISNR")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getISNr(), 0));
        }
        if (lsName.startsWith("SBNR")) {
            if (getAkte().getSachbearbeiter() != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(StTabCache.gMitarbeiter
                                                                     .getMitarbeiter(getAkte()
                                                                                     .getSachbearbeiter())
                                                                     .getID(), 4));
            } else {
                AIALog.gDatalog.error("Es ist kein Sachbearbeiter in der Akte eingetragen");
            }
        }
        if (lsName.startsWith("Sachbearbeiter")) {
            if (rSachbearbeiter != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rSachbearbeiter.getName(), 0));
            } else {
                rValue.setNodeValue("");
            }
        }
        if (lsName.startsWith("SB_Vorname")) {
            if (rSachbearbeiter != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rSachbearbeiter
                                                                     .getVorname(), 0));
            } else {
                rValue.setNodeValue("");
            }
        }
        if (lsName.startsWith("SB_Befugnis")) {
            if (rSachbearbeiter != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rSachbearbeiter
                                                                     .getBefugnis(), 0));
            } else {
                rValue.setNodeValue("");
            }
        }
        if (lsName.startsWith("SB_Telefon")) {
            if (rSachbearbeiter != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rSachbearbeiter
                                                                     .getTelefon(), 0));
            }
        }
        if (lsName.startsWith("aktuellesDatum")) {
            rValue.setNodeValue(mDateFormat.format(new Date()));
        }
        if (lsName.startsWith("SB_Email")) {
            if (rSachbearbeiter != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rSachbearbeiter
                                                                     .getEmail(), 0));
            }
        }
        if (lsName.startsWith("SBKZ")) {
            if (rSachbearbeiter != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rSachbearbeiter
                                                                     .getMitarbeiterZeichen(), 0));
            }
        }
        if (lsName.startsWith("SB_Fax")) {
            if (rSachbearbeiter != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rSachbearbeiter
                                                                     .getFax(), 0));
            }
        }
        if (lsName.startsWith("GL_Anrede")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAnrede(getAkte()
                                                                           .getGlaeubiger()), 0));
        }
        if (lsName.startsWith("GL_Name1")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getGlaeubiger()
                                                                 .getName1(), 0));
        }
        if (lsName.startsWith("GL_Name2")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getGlaeubiger()
                                                                 .getName2(), 0));
        }
        if (lsName.startsWith("GL_Strasse")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getGlaeubiger()
                                                                 .getStrasse(), 0));
        }
        if (lsName.startsWith("GL_PLZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getGlaeubiger()
                                                                 .getPLZ(), 0));
        }
        if (lsName.startsWith("GL_LKZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getGlaeubiger()
                                                                 .getLand(), 0));
        }
        if (lsName.startsWith("GL_Ort")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getGlaeubiger()
                                                                 .getOrt(), 0));
        }
        if (lsName.startsWith("GL_Land")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(StTabCache.gLaender
                                                                 .getLaenderName(getAkte()
                                                                                 .getGlaeubiger()
                                                                                 .getLand()), 0));
        }
        if (lsName.startsWith("Gesamtforderung")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getGesamtforderung(getAkte()), 1));
        }
        if (lsName.startsWith("Hauptforderung")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getHauptforderung(laForderungen), 1));
        }
        if (lsName.startsWith("Nebenforderung")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getAkteNebenforderung(getAkte()), 1));
        }
        if (lsName.startsWith("Aktenwaehrung")) {
            rValue.setNodeValue(getAkte().getWaehrung() != 0 ? StTabCache.gWaehrungen
                                .getKuerzel(getAkte().getWaehrung()) : "");
        }
        if (lsName.startsWith("Zinsen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getZinsen(laForderungen), 1));
        }
        if (lsName.startsWith("Spesen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getMahnkosten(), 1));
        }
        if (lsName.equalsIgnoreCase("BVBrutto")) {
            Konditionen lKond[] = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(),
                                                                       "BV", 0.0, "V", null);
            double ldWert = getBVinEuro(lKond) + (getBVinEuro(lKond) * getAkte().getMwSt());
            ldWert = InkaClientUtil.convertFromEuro(ldWert, StTabCache.gWaehrungen.getKuerzel(getAkte().getWaehrung()));
            String lsValue        = InkaClientUtil.getFormattedValue(ldWert, 1);

            rValue.setNodeValue(lsValue);
        }
        if (lsName.equalsIgnoreCase("BV")) {
            Konditionen lKond[] = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(),
                                                                       "BV", 0.0, "V", null);
            double ldWert = getBVinEuro(lKond);
            ldWert = InkaClientUtil.convertFromEuro(ldWert, StTabCache.gWaehrungen.getKuerzel(getAkte().getWaehrung()));
            String lsValue        = InkaClientUtil.getFormattedValue(ldWert, 1);

            rValue.setNodeValue(lsValue);
        }
        if (lsName.equalsIgnoreCase("MwStSatz")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(new Double(getAkte().getMwSt()), 2));
        }
        if (lsName.equalsIgnoreCase("MwStSatzAktuell")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(
                new Double(StTabCache.gBerechnungsgroessen.getAktuelleMwSt() / 100.0d), 2));
        }
        if (lsName.equalsIgnoreCase("MwSt")) {
            Konditionen lKond[] = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(),
                                                                       "BV", 0.0, "V", null);
            double ldWert = getBVinEuro(lKond) * getAkte().getMwSt();
            ldWert = InkaClientUtil.convertFromEuro(ldWert, StTabCache.gWaehrungen.getKuerzel(getAkte().getWaehrung()));
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldWert, 1));
        }
        if (lsName.equalsIgnoreCase("MwStDE")) { // nur bei Inlandsvermittlung
                                                 // Mwst., ansonsten 0
            Konditionen lKond[] = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(),
                                                                       "BV", 0.0, "V", null);
            double ldWert = getBVinEuro(lKond) * getAkte().getMwSt();
            ldWert = InkaClientUtil.getGL_V_imInland(getAkte())? InkaClientUtil.convertFromEuro(ldWert, StTabCache.gWaehrungen.getKuerzel(getAkte().getWaehrung())) : 0.0d;
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldWert, 1));
        }
        if (lsName.equalsIgnoreCase("MwStKor")) { // nur bei Korrespondenten aus
                                                  // D eine Mwst, ansonsten 0%
            Konditionen lKond[] = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(),
                                                                       "BV", 0.0, "V", null);
            double ldWert = getBVinEuro(lKond) * getAkte().getMwSt();
            ldWert = getAkte().getKorrespondent() == null || !"de".equalsIgnoreCase(getAkte().getKorrespondent().getLand()) ? 0.0d : InkaClientUtil.convertFromEuro(ldWert, StTabCache.gWaehrungen.getKuerzel(getAkte().getWaehrung()));
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldWert, 1));
        }
        if (lsName.startsWith("Summe")) {
            Konditionen lKond[] = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(),
                                                                       "BV", 0.0, "V", null);
            double ldWert = getBVinEuro(lKond) + (getBVinEuro(lKond) * getAkte().getMwSt());
            ldWert = InkaClientUtil.convertFromEuro(ldWert, StTabCache.gWaehrungen.getKuerzel(getAkte().getWaehrung()));
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldWert, 1));
        }
        if (lsName.startsWith("Unterschrift")) {
            if (rSachbearbeiter != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rSachbearbeiter.getName(), 0));
            }
        }
        if (lsName.startsWith("SL_Anrede")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAnrede(getAkte().getSchuldner()), 0));
        }
        if (lsName.startsWith("SL_Name1")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getSchuldner().getName1(), 0));
        }
        if (lsName.startsWith("SL_Name2")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getSchuldner().getName2(), 0));
        }
        if (lsName.startsWith("SL_Strasse")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getSchuldner().getStrasse(), 0));
        }
        if (lsName.startsWith("SL_PLZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getSchuldner().getPLZ(), 0));
        }
        if (lsName.startsWith("SL_Ort")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getSchuldner().getOrt(), 0));
        }
        if (lsName.startsWith("SL_Land")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(StTabCache.gLaender
                                                                 .getLaenderName(getAkte()
                                                                                 .getSchuldner()
                                                                                 .getLand()), 0));
        }
        if (lsName.startsWith("SL_LKZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getSchuldner()
                                                                 .getLand(), 0));
        }
        if (lsName.startsWith("SL_Geburtsdatum")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getSchuldner()
                                                                 .getGebDatum(), 3));
        }
        if (getAkte().getSchuldner().getAnsprechPartner() != null) {
            Ansprechpartner ansprechpartner = getAkte().getSchuldner().getAnsprechPartner();
            if (lsName.startsWith("SL_AP_Telefon")) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(ansprechpartner
                                                                     .getTelefon(), 0));
            }
            if (lsName.startsWith("SL_AP_Email")) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(ansprechpartner
                                                                     .getEmail(), 0));
            }
            if (lsName.startsWith("SL_AP_Telefax")) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(ansprechpartner
                                                                     .getFax(), 0));
            }
        }
        if (lsName.startsWith("GLV_AZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getGLVAktenzeichen(),
                                                                 0));
        }
        if (lsName.startsWith("SL_AZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getSchuldner()
                                                                 .getAktenzeichen(), 0));
        }
        if (lsName.startsWith("KOR_AZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getKorAktenzeichen(),
                                                                 0));
        }
        if (lsName.startsWith("GL_AZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getGlaeubiger()
                                                                 .getAktenzeichen(), 0));
        }
        if (lsName.startsWith("Zinssatz")) {
            double ldZinssatz = 0d;
            if (laForderungen != null && laForderungen.length > 0) {
                for (int i = 0; i < laForderungen.length; i++) {
                    if (laForderungen[i].getZinssatz() > ldZinssatz) {
                        ldZinssatz = laForderungen[i].getZinssatz();
                    }
               }
            }
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldZinssatz, 2));
        }
        if (lsName.startsWith("Erfassungsdatum")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getDatum(), 3));
        }
        if (lsName.startsWith("Buchungsdatum")) {
            rValue.setNodeValue(InkaClientUtil
                                .getFormattedValue(InkaClientUtil.getBuchungsDatum(getAkte()),
                                                   3));
        }
        if (lsName.startsWith("ZinsBisDatum")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(laForderungen != null && laForderungen.length > 0 ?laForderungen[0].getEingangsdatum():null, 3));
        }
        if (lsName.startsWith("EP1")) {
            Konditionen lKond[] = InkaCalculationUtil
                                  .sucheKonditionen(getAkte().getKonditionen(), "EP", 0.0,
                                                    "V", null);
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(lKond.length > 0 ? (lKond[0]
                .getWert().doubleValue() * 100) : Double.MIN_VALUE, 1));
        }
        if (lsName.startsWith("EP2")) {
            Konditionen lKond[] = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(),
                                                                       "EP", 0.0, "E", null);
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(lKond.length > 0 ? (lKond[0]
                .getWert().doubleValue() * 100) : Double.MIN_VALUE, 1));
        }
        if (lsName.startsWith("KrzlHW")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(StTabCache.gWaehrungen
                                    .getHausWaehrungKuerzel(), 0));
        }
        // Bearbeitungsvergütungen
        double ldMwSt = getAkte().getMwSt();
        double ldBV = InkaCalculationUtil.getBearbeitungsverguetungNetto(getAkte());
        double ldGLV_BV = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(), "BV", 0.0, "G", null).length > 0 ?
                InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(), "BV", 0.0, "G", null)[0].getWert() : 0.0d;
        double ldKOR_BV = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(), "BV", 0.0, "E", null).length > 0 ?
                InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(), "BV", 0.0, "E", null)[0].getWert() : 0.0d;
        double ldHW_BV  = InkaCalculationUtil.getBearbeitungsverguetungHWNetto(getAkte());
        double ldBV_AIA_HW_Netto = InkaClientUtil.getBV_AIA_HW_Netto(getAkte());
        if (lsName.startsWith("BV_HW")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldHW_BV, 1));
        }
        if (lsName.startsWith("BV_HW_MwSt")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldHW_BV * ldMwSt, 1));
        }
        if (lsName.startsWith("BV_HW_Brutto")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldHW_BV + (ldHW_BV * ldMwSt), 1));
        }
        if (lsName.startsWith("BV_AIA_HW_Netto")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldBV_AIA_HW_Netto, 1));
        }
        if (lsName.startsWith("BV_AIA_HW_MwSt")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldBV_AIA_HW_Netto * ldMwSt, 1));
        }
        if (lsName.startsWith("BV_AIA_HW_Brutto")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldBV_AIA_HW_Netto + (ldBV_AIA_HW_Netto * ldMwSt), 1));
        }
        if (lsName.startsWith("Netto_BV_GLVBV")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldBV + ldGLV_BV, 1));
        }
        if (lsName.startsWith("MwSt_BV_GLVBV")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue((ldBV + ldGLV_BV) * ldMwSt, 1));
        }
        if (lsName.startsWith("Brutto_BV_GLVBV")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldBV + ldGLV_BV + ((ldBV + ldGLV_BV) * ldMwSt), 1));
        }
        if (lsName.startsWith("Netto_BV_GLVBV_KORBV")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldBV + ldGLV_BV + ldKOR_BV, 1));
        }
        if (lsName.startsWith("MwSt_BV_GLVBV_KORBV")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue((ldBV + ldGLV_BV + ldKOR_BV) * ldMwSt, 1));
        }
        if (lsName.startsWith("Brutto_BV_GLVBV_KORBV")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldBV + ldGLV_BV + ldKOR_BV + ((ldBV + ldGLV_BV + ldKOR_BV) * ldMwSt), 1));
        }
        // Restforderungen
        if (lsName.startsWith("RestHauptforderung")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestHauptforderung(getAkte()), 1));
        }
        if (lsName.startsWith("RestNebenforderung")) {
            double ldWert = InkaCalculationUtil.getRestNebenforderung(getAkte());
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldWert, 0));
        }
        if (lsName.startsWith("RestZinsen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestZinsen(getAkte()), 1));
        }
        if (lsName.startsWith("RestSpesen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestSpesen(getAkte(), EreignisUtil.getEreignise(getAkte().getID())), 1));
        }
        if (lsName.equalsIgnoreCase("RestBV")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestBV(getAkte()), 1));
        }
        if (lsName.equalsIgnoreCase("RestBVBrutto")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestBVBrutto(getAkte(), getAkte().getMwSt()), 1));
        }
        if (lsName.startsWith("RestMwSt")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestBV(getAkte()) * getAkte().getMwSt(), 1));
        }
        if (lsName.startsWith("SummeTilgungen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getGesamtTilgung(getAkte()), 1));
        }
        if (lsName.startsWith("RestSumme")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestSumme(getAkte()), 1));
        }
        if (lsName.startsWith("RestSummeDE")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestSummeDE(getAkte()), 1));
        }
        if (lsName.startsWith("RestSummeKor")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestSummeKor(getAkte()), 1));
        }
        // Aktenzeichen des Empfaengers
        if (lsName.startsWith("EMP_AZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getAktenzeichen(), 0));
        }

        // Werte aus Forderungen
        if (Forderungswert.beginWith(lsName) != null) {
            rValue.setNodeValue(resolveForderungswerte(lsName));
        }

        AIALog.gSchriftLog.debug("Name -->" + lsName + "<--  Value -->" + rValue.getNodeValue()
                                 + "<--");

    } // fillStaticFields

}
