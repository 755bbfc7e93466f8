package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class SchriftwechselPanel extends AIAPanel implements ActionListener{

    /** Ereignis Variablen */
    private Ereignis[]                        maEreignisse;

    private boolean                           mbARCalculated = false;

    // Variable um festzustellen, ob es sich um einen SAB-Schriftwechsel handelt!
    private boolean                           mbIsSAB;

    // Variablen für Aktenrechnung
    private double                            mdAR_TilgungHauptforderung;
    private double                            mdAR_TilgungNebenforderung;
    private double                            mdAR_TilgungZinsen;
    private double                            mdAR_TilgungSpesen;
    private double                            mdAR_PPB;
    private double                            mdAR_TilgungBV;
    private double                            mdAR_TilgungGerichtskosten;
    private double                            mdAR_TilgungGesamt;

    private double                            mdAR_Erfolgsprovision;
    /** Container mit den Beträgen und deren MwSt-Typ für die Erfolgsprovision. */
    private MwstEintragContainer mdAR_ErfolgsprovisionContainer; 
    /** Container mit den Beträgen und deren MwSt-Typ für die Bankspesen. */
    private MwstEintragContainer mdAR_BankspesenContainer; 
    /** Container mit den Beträgen und deren MwSt-Typ für die AIA-Auslagen. */
    private MwstEintragContainer mdAR_AIA_AuslagenContainer;

    private double                            mdAR_AIA_Auslagen;
    private double                            mdAR_Bankspesen;

    private double                            mdAR_Steuerpflichtig;
    private double                            mdAR_Steuerpflichtig_16;
    private double                            mdAR_Steuerpflichtig_19;
    private double                            mdAR_MwStBetrag;
    private double                            mdAR_MwStBetrag_16;
    private double                            mdAR_MwStBetrag_19;

    private double                            mdAR_Kor_Auslagen;
    private double                            mdAR_Prozesskosten;
    private double                            mdAR_GesamtAbzug;
    private double                            mdAR_Zwischensumme;
    private double                            mdAR_Direktzahlung;
    private double                            mdAR_Gutgeschrieben;
    private double                            mdAR_SchonBekommen;
    private double                            mdAR_Kostenvorschuss;
    private double                            mdAR_Aktensaldo;
    private double                            mdAR_Saldo;

    private double                            mdALT_AR_Steuerpflichtig;
    private double                            mdNEU_AR_Steuerpflichtig;
    private double                            mdALT_AR_MwStBetrag;
    private double                            mdNEU_AR_MwStBetrag;
    private double                            mdNEU_AR_GesamtAbzug;

    private double                            mdAR_AIA_Bearbeitungsgebuehr;
    /** Container mit den Beträgen und deren MwSt-Typ für die AIA-Bearbeitungsgebühr. */
    private MwstEintragContainer mdAR_AIA_BearbeitungsgebuehrContainer; 

    /** Hilfsvariable für Adressierung in Schreiben - "unseren" oder "Ihren" */
    private String                            msAR_WESSEN;

    /** Feld, ob ARGesamtAbzug neu oder alt berechnet wird */
    private boolean                           mbNeuARGesamtAbzug;

    /** Sammelt Beträge mit MwSt-Typ und Rechenoperation. */
    static class MwstEintragContainer {
        private final List<MwstEintrag> eintraege = new LinkedList<>();

        void add(MwstEintrag mwstEintrag) {
            eintraege.add(Objects.requireNonNull(mwstEintrag));
        }

        /** Summiert die Beträge eines MwSt-Typs, je nach Operation addiert oder subtrahiert. */
        double ermittelMwstBetragFuerTyp(MwstTyp mwstTyp) {
            Objects.requireNonNull(mwstTyp);
            List<MwstEintrag> list = eintraege.stream().filter(e -> e.mwstTyp == mwstTyp).collect(Collectors.toList());
            BigDecimal result = BigDecimal.ZERO;
            for (MwstEintrag eintrag : list) {
                result = eintrag.mwstOperation == MwstOperation.ADDIEREN
                        ? result.add(BigDecimal.valueOf(eintrag.betrag))
                        : result.subtract(BigDecimal.valueOf(eintrag.betrag));
            }
            return result.doubleValue();
        }
    }

    /** Ein Betrag mit seinem MwSt-Typ und der Rechenoperation. */
    static class MwstEintrag {
        final double betrag;
        final MwstTyp mwstTyp;
        final MwstOperation mwstOperation;

        MwstEintrag(double betrag, MwstTyp mwstTyp, MwstOperation mwstOperation) {
            this.betrag = betrag;
            this.mwstTyp = Objects.requireNonNull(mwstTyp);
            this.mwstOperation = Objects.requireNonNull(mwstOperation);
        }
    }

    enum MwstTyp {
        MWST_16,
        MWST_19,
        MWST_UNBEKANNT;

        /** Ermittelt den MwSt-Typ aus dem Buchungsdatum; 16% gilt vom 01.07.2020 bis 31.12.2020. */
        static MwstTyp ermittel(String buchungsdatum) {
            if (buchungsdatum != null && buchungsdatum.length() != 0) {
                Date bu_datum = InkaCalculationUtil.toMediumDateObject(buchungsdatum);
                Date mwst16_untere_grenze = InkaCalculationUtil.toMediumDateObject("20200701");
                Date mwst16_obere_grenze = InkaCalculationUtil.toMediumDateObject("20201231");
                if (!bu_datum.before(mwst16_untere_grenze) && !bu_datum.after(mwst16_obere_grenze)) {
                    return MWST_16;
                }
                return MWST_19;
            }
            return MWST_UNBEKANNT;
        }
    }

    enum MwstOperation {
        ADDIEREN,
        SUBTRAHIEREN
    }

    /**
     * Berechnet die Werte der Aktenrechnung aus den Ereignissen und deren Buchungen.
     * 
     * @param beteiligter Beteiligter
     * @param ereignis Ereignis
     * @param akte Akte
     * 
     * @throws Exception bei einem Nullpointer in der MwSt-Berechnung
     */
    private void calcMDAR(Beteiligter beteiligter, Ereignis ereignis, Akte akte) throws Exception {
        mdAR_TilgungHauptforderung = 0;
        mdAR_TilgungNebenforderung = 0;
        mdAR_TilgungSpesen = 0;
        mdAR_TilgungBV = 0;
        mdAR_TilgungGerichtskosten = 0;
        mdAR_TilgungZinsen = 0;
        mdAR_TilgungGesamt = 0;
        mdAR_Bankspesen = 0;
        mdAR_Kor_Auslagen = 0;
        mdAR_Direktzahlung = 0;
        mdAR_Gutgeschrieben = 0;
        mdAR_AIA_Auslagen = 0;
        mdAR_Erfolgsprovision = 0;
        mdAR_Kostenvorschuss = 0;
        mdAR_Prozesskosten = 0;
        mdAR_SchonBekommen = 0;
        mdAR_PPB = 0;
        mdAR_Steuerpflichtig = 0;
        mdAR_Steuerpflichtig_16 = 0;
        mdAR_Steuerpflichtig_19 = 0;
        mdAR_MwStBetrag = 0;
        mdAR_MwStBetrag_16 = 0;
        mdAR_MwStBetrag_19 = 0;
        mdAR_GesamtAbzug = 0;
        mdAR_Zwischensumme = 0;
        mdAR_Aktensaldo = 0;
        mdAR_Saldo = 0;
        msAR_WESSEN = "";
        mdALT_AR_Steuerpflichtig = 0;
        mdNEU_AR_Steuerpflichtig = 0;
        mdALT_AR_MwStBetrag = 0;
        mdNEU_AR_MwStBetrag = 0;
        mdNEU_AR_GesamtAbzug = 0;

        mdAR_AIA_Bearbeitungsgebuehr = berecheAiaBearbeitungsgebuehr(maEreignisse, akte.getBuchungsWaehrung());
        mdAR_AIA_BearbeitungsgebuehrContainer = containerAiaBearbeitungsgebuehr(maEreignisse, akte.getBuchungsWaehrung());

        this.mdAR_ErfolgsprovisionContainer = new MwstEintragContainer();
        this.mdAR_BankspesenContainer = new MwstEintragContainer();
        this.mdAR_AIA_AuslagenContainer = new MwstEintragContainer();

        for (int i = 0; i < maEreignisse.length; i++) {
            ereignis = maEreignisse[i];

            String lsEreignisStatusSoll = InkaClientProperties.getString("ereignis.status.soll");

            double ldLocalKurs = ereignis.getBetragHWBrutto() / ereignis.getBetragAWBrutto();

            double ldTilgungHF = convertToEuroIfNecassary(ereignis.getBetragHF(), ldLocalKurs, akte.getBuchungsWaehrung());
            double ldTilgungNF = convertToEuroIfNecassary(ereignis.getBetragNF(), ldLocalKurs, akte.getBuchungsWaehrung());
            double ldTilgungSpesen = convertToEuroIfNecassary(ereignis.getBetragSpesen(), ldLocalKurs, akte.getBuchungsWaehrung());
            double ldTilgungGericht = convertToEuroIfNecassary(ereignis.getBetragGK(), ldLocalKurs, akte.getBuchungsWaehrung());
            double ldTilgungBV = convertToEuroIfNecassary(ereignis.getBetragBV(), ldLocalKurs, akte.getBuchungsWaehrung());
            double brutto = convertToEuroIfNecassary(ereignis.getBetragAWBrutto(), ldLocalKurs, akte.getBuchungsWaehrung());

            mdAR_TilgungHauptforderung += ldTilgungHF;
            mdAR_TilgungNebenforderung += ldTilgungNF;
            mdAR_TilgungSpesen += ldTilgungSpesen;
            mdAR_TilgungBV += ldTilgungBV;
            mdAR_TilgungGerichtskosten += ldTilgungGericht;
            mdAR_TilgungZinsen += InkaCalculationUtil.runden(brutto - ldTilgungHF - ldTilgungNF - ldTilgungSpesen - ldTilgungGericht
                    - ldTilgungBV, 2);

            mdAR_Kor_Auslagen += InkaCalculationUtil.getARKorAuslagen(ereignis, akte.getBuchungsWaehrung());

            mdAR_Direktzahlung += ((EreignisUtil.vonNach(ereignis, "SL", "GL") || EreignisUtil.vonNach(ereignis, "SL", "GLV"))
                    && ereignis.getZweck().equalsIgnoreCase("TG") ? brutto : 0);

            mdAR_Gutgeschrieben += EreignisUtil.statusEreignis(ereignis, lsEreignisStatusSoll) ? InkaCalculationUtil.getFremdGeld(ereignis) : 0;

            AIALog.gSchriftLog.debug("SAB: " + mbIsSAB + " ARGesamt: " + mbNeuARGesamtAbzug);
            /*
             * Schleife durch alle Buchungen des Ereignisses
             */
            if (ereignis.getBuchungen() != null && ereignis.getBuchungen().length > 0) {
                
                Buchung[] bu = ereignis.getBuchungen();
                // Eine Buchung AIA EP H mit dem MwSt-Satz der Akte kennzeichnet ein Ereignis nach altem Schema
                boolean lbIstAlt = false;
                for(int x = 0; x < bu.length; x++){
                    if("AIA".equalsIgnoreCase(bu[x].getBeteiligter()) && "EP".equalsIgnoreCase(bu[x].getZweck()) && "H".equalsIgnoreCase(bu[x].getSHKz()) && bu[x].getUSTPrz().doubleValue() == akte.getMwSt()){
                        lbIstAlt = true;
                    }
                }
                
                
                AIALog.gEinzelog.debug("Aktereignis : " + (EreignisUtil.getAktEreignis() != null ? EreignisUtil.getAktEreignis().getID() : -1));
                
                for (int j = 0; j < bu.length; j++) {
                    Buchung b = bu[j];
                    
                    Double betrag = b.getBetragHW();
                    if(akte.getBuchungsWaehrung() != StTabCache.gWaehrungen.getHausWaehrung())// keine Hauswaehrung
                    	betrag = b.getBetrag();
                    
                    AIALog.gEinzelog.debug("" + b.getAuftragID() + " - "+ b.getBelegDatum() + " - "+ b.getBelegNr() + " - "+ b.getBeteiligter() + " - "+ b.getBetrag() + " - "+betrag + " - "+ b.getBuchen() + " - "+ b.getEreignisID()+ " - "+ b.getExportID() + " - "+ b.getFISDKz() + " - "+ b.getHauswaehrung() + " - "+ b.getID() + " - "+ b.getKontoName() + " - "+ b.getKontoNr()+ " - "+ b.getReferenz()+ " - "+ b.getSHKz() + " - "+ b.getUSTKz() + " - "+ b.getUSTPrz() + " - "+ b.getWaehrung() + " - "+ b.getZweck() );
                    
                    if(mbIsSAB || ereignis == EreignisUtil.getAktEreignis() || lsEreignisStatusSoll.equalsIgnoreCase(b.getBuchen())){
                        if(lbIstAlt){
                            if (("GL".equalsIgnoreCase(b.getBeteiligter()) || "GLV".equalsIgnoreCase(b.getBeteiligter())) && "EP".equalsIgnoreCase(b.getZweck()))  {
                                mdALT_AR_Steuerpflichtig += "S".equalsIgnoreCase(b.getSHKz()) ? +1 * betrag : -1
                                        * betrag;
                            }
                            if ("AIA".equalsIgnoreCase(b.getBeteiligter()) && "BS".equalsIgnoreCase(b.getZweck())){
                                mdALT_AR_Steuerpflichtig += "H".equalsIgnoreCase(b.getSHKz()) ? +1 * betrag : -1
                                        * betrag;
                            }
                        } else {
                            if (("GL".equalsIgnoreCase(b.getBeteiligter()) || "GLV".equalsIgnoreCase(b.getBeteiligter())) && "EP".equalsIgnoreCase(b.getZweck()))  {
                                mdNEU_AR_Steuerpflichtig += "S".equalsIgnoreCase(b.getSHKz()) ? +1 * betrag : -1
                                        * betrag;
                            }
                            if ("AIA".equalsIgnoreCase(b.getBeteiligter()) && "BS".equalsIgnoreCase(b.getZweck())) {
                                mdNEU_AR_Steuerpflichtig += "H".equalsIgnoreCase(b.getSHKz()) ? +1 * betrag : -1
                                        * betrag;
                            }
                        }
                        if (("GL".equalsIgnoreCase(b.getBeteiligter()) || "GLV".equalsIgnoreCase(b
                                .getBeteiligter())) && "EP".equalsIgnoreCase(b.getZweck())) {
                            boolean istSoll = "S".equalsIgnoreCase(b.getSHKz());
                            if (istSoll) {
                                mdAR_Erfolgsprovision += betrag.doubleValue();
                            } else {
                                // H:
                                mdAR_Erfolgsprovision -= betrag.doubleValue();
                            }
                            this.mdAR_ErfolgsprovisionContainer.add(new MwstEintrag(betrag.doubleValue(),
                                                                                                    MwstTyp.ermittel(b.getBelegDatum()),
                                                                                                    istSoll ? MwstOperation.ADDIEREN
                                                                                                            : MwstOperation.SUBTRAHIEREN));
                        }
                        if ("AIA".equalsIgnoreCase(b.getBeteiligter())
                                && "BS".equalsIgnoreCase(b.getZweck()) 
                                && (lsEreignisStatusSoll.equalsIgnoreCase(b.getBuchen()) || ereignis == EreignisUtil.getAktEreignis()))
                        {
                            boolean istHaben = "H".equalsIgnoreCase(b.getSHKz());
                            if (istHaben) {
                                mdAR_Bankspesen += betrag.doubleValue();
                            } else {
                                mdAR_Bankspesen -= betrag.doubleValue();
                            }
                            this.mdAR_BankspesenContainer.add(new MwstEintrag(betrag.doubleValue(),
                                                                                                  MwstTyp.ermittel(b.getBelegDatum()),
                                                                                                  istHaben ? MwstOperation.ADDIEREN
                                                                                                          : MwstOperation.SUBTRAHIEREN));
                        }
                        if (("GL".equalsIgnoreCase(b.getBeteiligter()) || "GLV"
                                .equalsIgnoreCase(b.getBeteiligter()))
                                && "FI".equalsIgnoreCase(b.getFISDKz())
                                && "VS".equalsIgnoreCase(b.getZweck())) {
                            if ("S".equalsIgnoreCase(b.getSHKz())) {
                                mdAR_Kostenvorschuss += betrag.doubleValue();
                            } else {
                                mdAR_Kostenvorschuss -= betrag.doubleValue();
                            }
                        }
                        if ("SLV".equalsIgnoreCase(b.getBeteiligter())
                                && "FI".equalsIgnoreCase(b.getFISDKz())
                                && "VS".equalsIgnoreCase(b.getZweck())) {
                            if ("H".equalsIgnoreCase(b.getSHKz())) {
                                mdAR_Prozesskosten += betrag.doubleValue();
                            } else {
                                mdAR_Prozesskosten -= betrag.doubleValue();
                            }
                        }
                        if ("AIA".equalsIgnoreCase(b.getBeteiligter())
                                && "SD".equalsIgnoreCase(b.getFISDKz())
                                && "AL".equalsIgnoreCase(b.getZweck())) {
                            boolean istHaben = "H".equalsIgnoreCase(b.getSHKz());
                            // Buchungen mit USt-Kennzeichen A0 gehen mit 0 ein
                            boolean istA0 = "A0".equalsIgnoreCase(b.getUSTKz());
                            if (istHaben) {
                                mdAR_AIA_Auslagen += !istA0 ? betrag.doubleValue() : 0;
                                this.mdAR_AIA_AuslagenContainer.add(new MwstEintrag(!istA0 ? betrag.doubleValue() : 0, MwstTyp.ermittel(b.getBelegDatum()),
                                        MwstOperation.ADDIEREN));
                            } else {
                                mdAR_AIA_Auslagen -= !istA0 ? betrag.doubleValue() : 0;
                                this.mdAR_AIA_AuslagenContainer.add(new MwstEintrag(!istA0 ? betrag.doubleValue() : 0, MwstTyp.ermittel(b.getBelegDatum()),
                                        MwstOperation.SUBTRAHIEREN));
                            }
                        }
                        double ldR_SchonBekommen_PerBuchung = 0;
                        if (ereignis != EreignisUtil.getAktEreignis() && lsEreignisStatusSoll.equalsIgnoreCase(b.getBuchen())
                                && InkaCalculationUtil.getFremdGeld(ereignis) == 0
                                && "AIA".equalsIgnoreCase(b.getBeteiligter())
                                && "SD".equalsIgnoreCase(b.getFISDKz())
                                && ("EP".equalsIgnoreCase(b.getZweck())
                                || "VS".equalsIgnoreCase(b.getZweck()) || "AL"
                                .equalsIgnoreCase(b.getZweck()))) {
                            if ("H".equalsIgnoreCase(b.getSHKz())) {
                                ldR_SchonBekommen_PerBuchung += betrag.doubleValue() * (1 + b.getUSTPrz().doubleValue());
                            } else {
                                ldR_SchonBekommen_PerBuchung -= betrag.doubleValue() * (1 + b.getUSTPrz().doubleValue());
                            }
                        }
                        if ("MW".equalsIgnoreCase(b.getZweck())
                                && "AIA".equalsIgnoreCase(b.getBeteiligter())
                                && "G".equalsIgnoreCase(b.getBuchen())) {
                            if ("H".equalsIgnoreCase(b.getSHKz())) {
                                ldR_SchonBekommen_PerBuchung += betrag.doubleValue();
                            } else {
                                ldR_SchonBekommen_PerBuchung -= betrag.doubleValue();
                            }
                        }
                        if ("AIA".equalsIgnoreCase(b.getBeteiligter()) && "S".equalsIgnoreCase(b.getSHKz())
                                && "SD".equalsIgnoreCase(b.getFISDKz())
                                && "AL".equalsIgnoreCase(b.getZweck()) && ("V1".equalsIgnoreCase(b.getUSTKz()) || "VA".equalsIgnoreCase(b.getUSTKz())))
                        {
                            ldR_SchonBekommen_PerBuchung = InkaCalculationUtil.runden(ldR_SchonBekommen_PerBuchung
                                    / (1 + StTabCache.gBerechnungsgroessen.getMwStAbPrz(ereignis.getEreignisDatum())));
                        }
                        mdAR_SchonBekommen += ldR_SchonBekommen_PerBuchung;
                    }
                }
            }
        }

        // Gesamtabzug berechnen
        mdALT_AR_MwStBetrag = InkaCalculationUtil.runden(mdALT_AR_Steuerpflichtig * akte.getMwSt(), 2);
        mdNEU_AR_MwStBetrag = InkaCalculationUtil.runden(mdNEU_AR_Steuerpflichtig * StTabCache.gBerechnungsgroessen.getAktuelleMwStPrz(), 2);
        mdNEU_AR_GesamtAbzug = mdAR_Erfolgsprovision + mdAR_AIA_Auslagen + mdAR_Bankspesen + mdALT_AR_MwStBetrag + mdNEU_AR_MwStBetrag
                + mdAR_Kor_Auslagen + mdAR_Prozesskosten;

        mdAR_PPB = mdAR_TilgungHauptforderung + mdAR_TilgungNebenforderung + mdAR_TilgungZinsen + mdAR_TilgungSpesen;
        mdAR_TilgungGesamt += mdAR_PPB + mdAR_TilgungBV + mdAR_TilgungGerichtskosten;
        // Steuerpflichtige Abzüge zusammensetzen für Mwst-Betrag
        mdAR_Steuerpflichtig = mdAR_Erfolgsprovision + mdAR_Bankspesen + mdAR_AIA_Auslagen + mdAR_AIA_Bearbeitungsgebuehr;
        //Berechnet den Steuerpflichtigen Betrag anhand der Containerdaten.
        this.mdAR_Steuerpflichtig_16 = this.mdAR_ErfolgsprovisionContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_16)
                                       + this.mdAR_BankspesenContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_16)
                                       + this.mdAR_AIA_AuslagenContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_16)
                                       + this.mdAR_AIA_BearbeitungsgebuehrContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_16);
        this.mdAR_Steuerpflichtig_19= this.mdAR_ErfolgsprovisionContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_19)
                                       + this.mdAR_BankspesenContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_19)
                                       + this.mdAR_AIA_AuslagenContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_19)
                                       + this.mdAR_AIA_BearbeitungsgebuehrContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_19);

        AIALog.gSchriftLog.debug("Person: " + beteiligter + " Ereignis: " + ereignis);
        AIALog.gSchriftLog.debug("Person Land: "+(beteiligter != null?beteiligter.getLand():"null")+" Ereignis Datum: "+(ereignis != null?ereignis.getEreignisDatum():"null"));
        
        AIALog.gSchriftLog.debug("AIA_Bearbeitungsgebuehr : " + mdAR_AIA_Bearbeitungsgebuehr);
        if(AIALog.gSchriftLog.isDebugEnabled()){
            AIALog.gSchriftLog.debug("AIA_Bearbeitungsgebuehr_16 : " + this.mdAR_AIA_BearbeitungsgebuehrContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_16));
            AIALog.gSchriftLog.debug("AIA_Bearbeitungsgebuehr_19 : " + this.mdAR_AIA_BearbeitungsgebuehrContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_19));
        }

        try {
            mdAR_MwStBetrag = "de".equalsIgnoreCase(beteiligter.getLand()) ? InkaCalculationUtil.runden(
                    StTabCache.gBerechnungsgroessen.getMwStAbPrz(ereignis.getEreignisDatum()) * mdAR_Steuerpflichtig, 2) : 0;
    
            mdAR_MwStBetrag_16 = "de".equalsIgnoreCase(beteiligter.getLand()) ? InkaCalculationUtil.runden(0.16 * mdAR_Steuerpflichtig_16, 2) : 0;
            mdAR_MwStBetrag_19 = "de".equalsIgnoreCase(beteiligter.getLand()) ? InkaCalculationUtil.runden(0.19 * mdAR_Steuerpflichtig_19, 2) : 0;
            
            AIALog.gSchriftLog.debug(String.format("mdAR_MwStBetrag : %s" , mdAR_MwStBetrag));
            AIALog.gSchriftLog.debug(String.format("mdAR_Steuerpflichtig : %s" , mdAR_Steuerpflichtig));
            AIALog.gSchriftLog.debug(String.format("mdAR_MwStBetrag_16 : %s" , mdAR_MwStBetrag_16));
            AIALog.gSchriftLog.debug(String.format("mdAR_Steuerpflichtig_16 : %s" , mdAR_Steuerpflichtig_16));
            AIALog.gSchriftLog.debug(String.format("mdAR_MwStBetrag_19 : %s" , mdAR_MwStBetrag_19));
            AIALog.gSchriftLog.debug(String.format("mdAR_Steuerpflichtig_19 : %s" , mdAR_Steuerpflichtig_19));
        } catch (NullPointerException npe) {
            throw new Exception("Nullpointer bei "+(ereignis != null?ereignis.toString():"einem Ereignis Nullobject"), npe);
        }
        mdAR_GesamtAbzug = mdAR_Erfolgsprovision + mdAR_AIA_Auslagen + mdAR_Bankspesen + mdAR_MwStBetrag_16 + mdAR_MwStBetrag_19 + mdAR_Kor_Auslagen + mdAR_Prozesskosten + mdAR_AIA_Bearbeitungsgebuehr;
        

        // Abzug alte/neue Regelung?
        mdAR_Zwischensumme = mdAR_TilgungGesamt - (mbNeuARGesamtAbzug ? mdNEU_AR_GesamtAbzug : mdAR_GesamtAbzug);

        mdAR_Aktensaldo = mdAR_Zwischensumme - mdAR_Direktzahlung - mdAR_Gutgeschrieben + mdAR_SchonBekommen + mdAR_Kostenvorschuss;
        mdAR_Saldo = Math.abs(mdAR_Aktensaldo);
        msAR_WESSEN = mdAR_Aktensaldo >= 0 ? "Ihren" : "unseren";

        mbARCalculated = true;
    }

}
