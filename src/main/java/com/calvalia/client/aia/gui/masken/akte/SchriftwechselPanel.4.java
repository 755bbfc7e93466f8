package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Ansprechpartner;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;
import java.awt.event.ActionListener;
import java.util.Date;
import javax.swing.JList;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SchriftwechselPanel extends AIAPanel implements ActionListener {

    // Akte des Schriftwechselautomaten, sonst die Akte aus dem MainFrame
    private static Akte mAutoAkte;
    private String[] mAutoVersandZiele;
    private boolean mbARCalculated = false;
    // Auswahlmoeglichkeiten zu genutzten Versandzielen
    private JList<String> jlistVersandformat = null;
    private double mdAR_TilgungHauptforderung;
    private double mdAR_TilgungNebenforderung;
    private double mdAR_TilgungZinsen;
    private double mdAR_TilgungSpesen;
    private double mdAR_PPB;
    private double mdAR_TilgungBV;
    private double mdAR_TilgungGerichtskosten;
    private double mdAR_TilgungGesamt;
    private double mdAR_Erfolgsprovision;
    private double mdAR_AIA_Auslagen;
    private double mdAR_Bankspesen;
    private double mdAR_Steuerpflichtig;
    private double mdAR_Steuerpflichtig_16;
    private double mdAR_Steuerpflichtig_19;
    private double mdAR_MwStBetrag;
    private double mdAR_MwStBetrag_16;
    private double mdAR_MwStBetrag_19;
    private double mdAR_Kor_Auslagen;
    private double mdAR_Prozesskosten;
    private double mdAR_GesamtAbzug;
    private double mdAR_Zwischensumme;
    private double mdAR_Direktzahlung;
    private double mdAR_Gutgeschrieben;
    private double mdAR_SchonBekommen;
    private double mdAR_Kostenvorschuss;
    private double mdAR_Aktensaldo;
    private double mdAR_Saldo;
    private double mdALT_AR_Steuerpflichtig;
    private double mdNEU_AR_Steuerpflichtig;
    private double mdALT_AR_MwStBetrag;
    private double mdNEU_AR_MwStBetrag;
    private double mdNEU_AR_GesamtAbzug;
    private double mdAR_AIA_Bearbeitungsgebuehr;
    private MwstEintragContainer mdAR_AIA_BearbeitungsgebuehrContainer;
    private String msAR_WESSEN;

    // Mehrwertsteuersatz, der fuer ein Buchungsdatum gilt
    enum MwstTyp{
        MWST_16,
        MWST_19,
        MWST_UNBEKANNT;
        static MwstTyp ermittel(String buchungsdatum){
            if(buchungsdatum == null || buchungsdatum.length() ==0){
                return MWST_UNBEKANNT;
            }

            Date bu_datum = InkaCalculationUtil.toMediumDateObject(buchungsdatum);

            //Grenzen (inklusiv) des Zeitraums, in dem zum reduzierten Steuersatz reguliert wird

            Date mwst16_untere_grenze = InkaCalculationUtil.toMediumDateObject("20200701");
            Date mwst16_obere_grenze = InkaCalculationUtil.toMediumDateObject("20201231");

         // muss 19 sein, wenn außerhalb des Zeitraums abgerechnet wird
            if(bu_datum.before(mwst16_untere_grenze)|| bu_datum.after(mwst16_obere_grenze)){
                return MWST_19;
            }

            //muss 16 sein, wenn abgerechnet wird in diesem Zeitraum: 01.07.2020 bis 31.12.2020
            return MWST_16;

        }  
    }
    /**
     * liefert die Zielformate des Schriftwechselautomaten oder, wenn keine
     * gesetzt sind, die Namen der selektierten Versandformate
     *
     * @return String[]
     */
    private String[] getLaobjSelItems() {
        String[] laobjSelItems = mAutoVersandZiele;
        if (laobjSelItems == null) {//nicht Schriftwechsel Automat
            laobjSelItems = StTabCache.gDetec.convertToNames(jlistVersandformat.getSelectedValuesList());
        }
        return laobjSelItems;
    }

    /**
     * prüft, ob das Attribut enthalten ist, und liefert das Node (ggf. null)
     *
     * @param rsName zu suchendes Attribut
     * @param rNodes Liste aller Replace-Strings
     * @return Node ohne Inhalt (null), wenn Attribut <b>rsName</b> nicht
     * enthalten
     */
    private Node existsAttribute(String rsName, NodeList rNodes) {
        Node lRetNode = null;
        for (int i = 0; i < rNodes.getLength(); i++) {//alle field-Nodes durchlaufen
            Node lNode = rNodes.item(i);
            NamedNodeMap lMap = lNode.getAttributes();
            if (lMap != null) {//Attribute gefunden
                Node lName = lMap.getNamedItem("name");
                if (rsName.equalsIgnoreCase(lName.getNodeValue())) {
                    lRetNode = lNode;
                    break;
                }
            }
        }
        return lRetNode;
    }

    /**
     * fuellt die Abrechnungsfelder (TR_/AR_) des Schriftwechsels
     *
     * @param rName wird bearbeitet
     * @param rValue wird bearbeitet
     * @param beteiligter zugehoeriger Beteiligter
     * @param rAnsprechpartner zugehoeriger Ansprechpartner
     * @param rSachbearbeiter aktuelle Schachbearbeiter
     * @throws Exception generell
     */
    private void fillAbrechnungFields(Node rName,
            Node rValue,
            Beteiligter beteiligter,
            Ansprechpartner rAnsprechpartner,
            Mitarbeiter rSachbearbeiter) throws Exception {
        String lsName = rName.getNodeValue();
        Ereignis e = null;
        final Akte akte = (mAutoAkte == null) ? MainFrame.getInstance().getCurrentArbeitsPanel().getAkte() : mAutoAkte;

        if (lsName.contains("TR")) {
            fill_TR_Fields(rValue, beteiligter, lsName);
        } else if (lsName.contains("AR")) {
            fill_AR_Fields(rValue, beteiligter, lsName, e, akte);
        }
        AIALog.gDatalog.debug("Erzeuge Schriftwechsel -->" + lsName + "<-- mit -->" + rValue.getNodeValue() + "<--");
    }

    /**
     * fülle Platzhalter im Schriftwechsel Dokument aus
     *
     * @param rValue Value
     * @param rPerson Kreditor/Person
     * @param lsName selektiertes Feld
     * @param ereignis aktuelles Ereignis
     * @param akte aktuelle Akte
     * @throws Exception generell
     */
    private void fill_AR_Fields(Node rValue,
            Beteiligter rPerson,
            String lsName,
            Ereignis ereignis,
            Akte akte) throws Exception {

        if(!mbARCalculated) calcMDAR(rPerson, ereignis, akte);
            

        if (lsName.startsWith("AR_TilgungHauptforderung")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_TilgungHauptforderung, 1));
        }

        if (lsName.startsWith("AR_TilgungNebenforderung")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_TilgungNebenforderung, 1));
        }

        if (lsName.startsWith("AR_TilgungZinsen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_TilgungZinsen, 1));
        }

        if (lsName.startsWith("AR_TilgungSpesen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_TilgungSpesen, 1));
        }

        if (lsName.startsWith("AR_PPB")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_PPB, 1));
        }

        if (lsName.startsWith("AR_TilgungBV")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_TilgungBV, 1));
        }

        if (lsName.startsWith("AR_TilgungGerichtskosten")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_TilgungGerichtskosten, 1));
        }

        if (lsName.startsWith("AR_TilgungGesamt")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_TilgungGesamt, 1));
        }
        if (lsName.startsWith("AR_Erfolgsprovision")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Erfolgsprovision, 1));
        }
        if (lsName.startsWith("AR_AIA_Auslagen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_AIA_Auslagen, 1));
        }
        if (lsName.startsWith("AR_Bankspesen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Bankspesen, 1));
        }
        if (lsName.startsWith("AR_Steuerpflichtig")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Steuerpflichtig, 1));
        }

        if (lsName.startsWith("AR_MwStBetrag")) {

            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_MwStBetrag, 1));

        }

        if (lsName.startsWith("AR_MwStBetrag_16")) {

            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_MwStBetrag_16, 1));

        }

        if (lsName.startsWith("AR_MwStBetrag_19")) {

            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_MwStBetrag_19, 1));

        }
        if (lsName.startsWith("AR_Kor_Auslagen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Kor_Auslagen, 1));
        }
        if (lsName.startsWith("AR_Prozesskosten")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Prozesskosten, 1));
        }
        if (lsName.startsWith("AR_GesamtAbzug")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_GesamtAbzug, 1));
        }
        if (lsName.startsWith("AR_Zwischensumme")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Zwischensumme, 1));
        }
        if (lsName.startsWith("AR_Direktzahlung")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Direktzahlung, 1));
        }
        if (lsName.startsWith("AR_Gutgeschrieben")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Gutgeschrieben, 1));
        }
        if (lsName.startsWith("AR_SchonBekommen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_SchonBekommen, 1));
        }
        if (lsName.startsWith("AR_Kostenvorschuss")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Kostenvorschuss, 1));
        }
        if (lsName.startsWith("AR_Aktensaldo")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Aktensaldo, 1));
        }
        if (lsName.startsWith("AR_Saldo")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Saldo, 1));
        }
        if (lsName.startsWith("AR_WESSEN")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(msAR_WESSEN, 1));
        }

        if (lsName.startsWith("ALT_AR_Steuerpflichtig")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdALT_AR_Steuerpflichtig, 1));
        }
        if (lsName.startsWith("NEU_AR_Steuerpflichtig")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdNEU_AR_Steuerpflichtig, 1));
        }
        if (lsName.startsWith("ALT_AR_MwStBetrag")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdALT_AR_MwStBetrag, 1));
        }
        if (lsName.startsWith("NEU_AR_MwStBetrag")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdNEU_AR_MwStBetrag, 1));
        }
        if (lsName.startsWith("NEU_AR_GesamtAbzug")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdNEU_AR_GesamtAbzug, 1));
        }

        if(lsName.startsWith("AR_AIA_Bearbeitungsgebuehr")){
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_AIA_Bearbeitungsgebuehr,1) );
        }

        // Umsatzsteueranteil der Bearbeitungsgebuehr je Steuersatz
        if(lsName.startsWith("AR_AIA_Bearbeitungsgebuehr_16")){
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_AIA_BearbeitungsgebuehrContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_16),1));
        }
        if(lsName.startsWith("AR_AIA_Bearbeitungsgebuehr_19")){
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_AIA_BearbeitungsgebuehrContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_19),1));
        }


        if(lsName.startsWith("AR_Steuerpflichtig_16")){
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Steuerpflichtig_16,1));
        }
        if(lsName.startsWith("AR_Steuerpflichtig_19")){
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Steuerpflichtig_19,1));
        }
    }
}
