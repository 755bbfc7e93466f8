package com.calvalia.client.aia.system.helper;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.aiainfo.AIAInfo;
import de.creditreform.aia.inka.core.utils.Calc;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.Forderung;
import de.creditreform.aia.inkaserver.ws.Konditionen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Diese Klasse enthaelt komplizierte Algorythmen zum Hantieren mit Akten
 * 
 */
public class InkaCalculationUtil {

    /**
     * Comparator mit der Kondition
     */
    public static Comparator<Konditionen> gK_KonditionenForderungAbComparator = new Comparator<Konditionen>() {
        // Orders conditions by ascending getForderungAb. The difference is cast to int, so
        // thresholds less than 1 apart compare as equal.
        public int compare(Konditionen ko1, Konditionen ko2) {
            return (int) (ko1.getForderungAb() - ko2.getForderungAb());
        }
    };

    /*
     * 
     * Zahlungen
     */
    @AIAInfo(description = "Teil f\u00fcr Tilgung")
    public static double getTilgungHF(Ereignis[] raEreignisse) {
        // A null array gives 0. Each element and its Zweck must be non-null. Only "TG" events,
        // ignoring case, count. The other getTilgung methods follow the same rule for their own
        // amount.
        double ldValue = 0;
        if (raEreignisse != null) {
            for (int i = 0; i < raEreignisse.length; i++) {
                if (raEreignisse[i].getZweck().equalsIgnoreCase("TG"))
                    ldValue += raEreignisse[i].getBetragHF();
            }
        }
        return ldValue;
    }

    /*
     * 
     * Zahlungen
     */
    @AIAInfo(description = "Teil f\u00fcr Tilgung")
    public static double getTilgungNF(Ereignis[] raEreignisse) {
        double ldValue = 0;
        if (raEreignisse != null) {
            for (int i = 0; i < raEreignisse.length; i++) {
                if (raEreignisse[i].getZweck().equalsIgnoreCase("TG"))
                    ldValue += raEreignisse[i].getBetragNF();
            }
        }
        return ldValue;
    }

    /*
     * 
     * Zahlungen
     */
    @AIAInfo(description = "Teil f\u00fcr Tilgung")
    public static double getTilgungZinsen(Ereignis[] raEreignisse) {
        double ldValue = 0;
        if (raEreignisse != null) {
            for (int i = 0; i < raEreignisse.length; i++) {
                if (raEreignisse[i].getZweck().equalsIgnoreCase("TG"))
                    ldValue += raEreignisse[i].getBetragZinsen();
            }
        }
        return ldValue;
    }

    /*
     * 
     * Zahlungen
     */
    @AIAInfo(description = "Teil f\u00fcr Tilgung")
    public static double getTilgungBV(Ereignis[] raEreignisse) {
        double ldValue = 0;
        if (raEreignisse != null) {
            for (int i = 0; i < raEreignisse.length; i++) {
                if (raEreignisse[i].getZweck().equalsIgnoreCase("TG"))
                    ldValue += raEreignisse[i].getBetragBV();
            }
        }
        return ldValue;
    }

    /*
     * 
     * Zahlungen
     */
    @AIAInfo(description = "Teil f\u00fcr Tilgung")
    public static double getTilgungSpesen(Ereignis[] raEreignisse) {
        double ldValue = 0;
        if (raEreignisse != null) {
            for (int i = 0; i < raEreignisse.length; i++) {
                if (raEreignisse[i].getZweck().equalsIgnoreCase("TG"))
                    ldValue += raEreignisse[i].getBetragSpesen();
            }
        }
        return ldValue;
    }

    /*
     * 
     * Zahlungen
     */
    @AIAInfo(description = "Teil f\u00fcr Tilgung")
    public static double getTilgungGeKo(Ereignis[] raEreignisse) {
        double ldValue = 0;
        if (raEreignisse != null) {
            for (int i = 0; i < raEreignisse.length; i++) {
                if (raEreignisse[i].getZweck().equalsIgnoreCase("TG"))
                    ldValue += raEreignisse[i].getBetragGK();
            }
        }
        return ldValue;
    }

    /**
     * Hole Bearbeitungsverguetung (brutto) <BR>
     */
    @AIAInfo(columns = "Inkasso in EUR")
    public static double getBearbeitungsverguetungBrutto(double vdBVNetto,
            double vdMwSt) {
        // Brutto aus Netto und MwSt berechnen
        return vdBVNetto + vdBVNetto * vdMwSt;
    }

    /**
     * Hole Bearbeitungsverguetung (brutto) <BR>
     * 
     * @param rAkte
     */
    @AIAInfo(columns = "Inkasso in EUR")
    public static double getBearbeitungsverguetungBrutto(Akte rAkte) {
        double ldBVNetto = getBearbeitungsverguetungNetto(rAkte);
        double ldMwSt = rAkte.getMwSt();
        return getBearbeitungsverguetungBrutto(ldBVNetto, ldMwSt);
    }

    /**
     * Hole Bearbeitungsverguetung (netto) <BR>
     * 
     * @param rAkte
     */
    public static double getBearbeitungsverguetungNetto(Akte rAkte) {
        return getBearbeitungsverguetungNetto(rAkte.getKonditionen(),
                rAkte.getWaehrung());
    }

    /**
     * Hole Bearbeitungsverguetung (brutto) <BR>
     * 
     * @param rAkte
     */
    public static double getBearbeitungsverguetungHWBrutto(Akte rAkte) {
        double ldBVNetto = getBearbeitungsverguetungHWNetto(rAkte);
        double ldMwSt = rAkte.getMwSt();
        return getBearbeitungsverguetungBrutto(ldBVNetto, ldMwSt);
    }

    /**
     * Hole Bearbeitungsverguetung (netto) <BR>
     * 
     * @param rAkte
     */
    public static double getBearbeitungsverguetungHWNetto(Akte rAkte) {
        // Same as getBearbeitungsverguetungNetto(Akte), but looks for the house currency instead
        // of the file's currency.
        return getBearbeitungsverguetungNetto(rAkte.getKonditionen(),
                (int) StTabCache.gWaehrungen.getHausWaehrung());

    }

    /**
     * Hole Bearbeitungsverguetung (netto) <BR>
     * 
     * @param raKond
     *            Konditionen
     * @param viWKz
     *            Waehrung
     */
    @AIAInfo(columns = "Inkasso in EUR", description = "Algo f\u00fcr Berechnung Netto Wert")
    public static double getBearbeitungsverguetungNetto(Konditionen[] raKond,
            int viWKz) {
        // MP conditions take precedence. BV conditions are used only when no MP condition with an
        // Art starting with "V" exists.
        double ldBVNetto;
        // Hole alle MP-Konditionen, sonst alle BV-Konditionen
        Konditionen[] laKond = sucheKonditionen(raKond,
                "MP", 0.0,
                "V", null);
        if (laKond.length == 0)
            laKond = sucheKonditionen(raKond,
                    "BV", 0.0,
                    "V", null);

        // Suche Netto BV zu Inkassowaerung
        ldBVNetto = 0.0;
        for (int i = 0; i < laKond.length; i++) {
            Konditionen lActKond = laKond[i];
            if (viWKz == lActKond.getWaehrung()) {
                ldBVNetto = lActKond.getWert();
                break;
            }
        }

        // suche Netto BV zu einer anderen Waehrung
        if (isZero(ldBVNetto)) {
            // Runs only when no condition matched the target currency. Each successful conversion
            // overwrites ldBVNetto, so the last condition in laKond that converts sets the result.
            // A failed conversion only shows a message and keeps the previous value.
            for (int i = 0; i < laKond.length; i++) {
                Konditionen lActKond = laKond[i];
                try {
                    ldBVNetto = InkaClientUtil.getConverted(viWKz, lActKond);
                } catch (AIAParameterException e) {
                    InkaClientUtil.showErrorMessage("Kann BV Netto nicht umrechnen."
                            + e);
                }
            }
        }
        return ldBVNetto;
    }

    /**
     * Hole Bearbeitungsverguetung (Netto) Konditionen<BR>
     */
    public static Konditionen getBearbeitungsverguetungNettoKonditionen(
            Konditionen[] raKond) {
        // Returns the first BV condition whose Art starts with "V", or null when there is none.
        Konditionen[] laKond = sucheKonditionen(raKond,
                "BV", 0.0, null, null);
        for (int i = 0; i < laKond.length; i++) {
            if (laKond[i].getKonditionsArt() != null
                    && laKond[i].getKonditionsArt().startsWith("V"))
                return laKond[i];
        }
        return null;
    }

    /**
     * Testet, ob eine BV-Sonderkondition (VS) vorhanden ist<BR>
     */
    public static boolean isBearbeitungsverguetungSonderkondition(
            Konditionen[] raKond) {
        // Only an Art of exactly "VS", ignoring case, counts.
        Konditionen[] laKond = sucheKonditionen(raKond,
                "BV", 0, null, null);
        for (int i = 0; i < laKond.length; i++) {
            if (laKond[i].getKonditionsArt() != null
                    && laKond[i].getKonditionsArt().equalsIgnoreCase("VS"))
                return true;
        }
        return false;
    }

    /**
     * Berechne Zinszeit (skr) aus zwei als String in Form "20090103"
     * uebergebenen Daten.
     * 
     * @param rsEingangsDatum
     *            Eingangsdatum als String
     * @param rsFaelligkeitsDatum
     *            Faelligkeitsdatum als String
     * @return int Zinszeit in Tagen
     */
    public static int getZinszeit(String rsEingangsDatum,
            String rsFaelligkeitsDatum) {
        // Uses a 30/360 day count on "yyyyMMdd" strings. Both strings need at least 8 characters,
        // or substring throws. Example: Eingang "20090103" and Faelligkeit "20081215" give 1*360 +
        // (1-12)*30 + (3-15) = 18 days.
        if ((rsEingangsDatum == null) || (rsFaelligkeitsDatum == null))
            return 0;
        int liJahre = stringSubtract(rsEingangsDatum.substring(0, 4),
                rsFaelligkeitsDatum.substring(0, 4));
        int liMonate = stringSubtract(rsEingangsDatum.substring(4, 6),
                rsFaelligkeitsDatum.substring(4, 6));
        int liTage = stringSubtract(rsEingangsDatum.substring(6, 8),
                rsFaelligkeitsDatum.substring(6, 8));
        int liDiff = liJahre * 360 + liMonate * 30 + liTage;

        // Zero or negative spans return 0 before the server offset is added, so the offset only
        // lengthens positive spans.
        if (liDiff <= 0) {
            return 0;
        }
        // Korrektur der Tage aus der Server-Konfiguration
        return liDiff + Integer.parseInt(InkaClientProperties
                .getServerString("forderung.ZinszeitID"));
    }

    /**
     * Zinsbetrag fuer ein Forderungstyp
     * 
     * @param vdBetrag
     *            Forderung
     * @param vdZinssatz
     *            Zinssatz
     * @param vdZinszeit
     *            <b>in Tagen</b>
     * @return double
     */
    public static double getZinsbetrag(double vdBetrag, double vdZinssatz,
            double vdZinszeit) {
        // Simple interest on a 360-day year. Example: 1000 * 0.05 * 90 / 360 = 12.5. The rate is
        // used as given, with no percent scaling.
        double ldZinsen = ((vdBetrag * vdZinssatz * vdZinszeit / 360));
        return runden(ldZinsen, 2);
    }

    /**
     * <B>Returning:</B><br>
     * the main component of the akte, without fees Hauptforderung ohne
     * Nebenkosten
     * 
     * <B>Part of:</B><br>
     * HF (main claim)
     * 
     * @param raForderungen
     *            Forderungen
     * @return double
     */
    @AIAInfo(columns = "HF in EUR")
    public static double getHauptforderung(Forderung[] raForderungen) {
        return getForderungen(raForderungen) - getGutschriften(raForderungen);
    }

    /**
     * <B>Returning:</B><br>
     * the akte fees <B>Part of:</B><br>
     * NF (additional charges)
     * <B>Represented by:</B><br>
     * Nebenkosten
     * 
     * @param rAkte
     *            Akte
     * @return double
     */
    public static double getAkteNebenforderung(Akte rAkte) {
        double ldNebenForderungen = 0.0;
        ldNebenForderungen = rAkte.getNebenkosten();
        return (ldNebenForderungen);
    }

    /**
     * <B>Returning:</B><br>
     * the sum of Rechnungen, Gesamtrechnungen and sonstige Forderungen
     * 
     * @param raForderungen
     *            Forderungen
     * @return double
     */
    public static double getForderungen(Forderung[] raForderungen) {
        double ldHFPlan = 0;

        if ((raForderungen != null) && (raForderungen.length > 0)) {
            for (int i = 0; i < raForderungen.length; i++) {
                if ((raForderungen[i].getTyp() == Konstanten.giK_Forderung_Rechnung)
                        || (raForderungen[i].getTyp() == Konstanten.giK_Forderung_Gesamtrechnung)
                        || (raForderungen[i].getTyp() == Konstanten.giK_Forderung_Sonstige_Forderung)) {
                    ldHFPlan += (raForderungen[i].getBetrag()).doubleValue();
                }
            }
        }

        return ldHFPlan;
    }

    /**
     * <B>Returning:</B><br>
     * the credited sum <B>Part of:</B><br>
     * Part of HF (main claim)
     * 
     * @param raForderungen
     *            Forderungen
     * @return double
     */
    public static double getGutschriften(Forderung[] raForderungen) {
        double ldHFIst = 0;

        if ((raForderungen != null) && (raForderungen.length > 0)) {
            for (int i = 0; i < raForderungen.length; i++) {
                if ((raForderungen[i].getTyp() == Konstanten.giK_Forderung_Gutschrift)
                        || (raForderungen[i].getTyp() == Konstanten.giK_Forderung_Zahlung)
                        || (raForderungen[i].getTyp() == Konstanten.giK_Forderung_Sonstige_Zahlung)) {
                    ldHFIst += (raForderungen[i].getBetrag()).doubleValue();
                }
            }
        }

        return ldHFIst;
    }

    /**
     * Hole Gesamtzeit der Akte<BR>
     * 
     * @param raForderungen
     *            Forderungen
     * @return int
     */
    public static int getGesamtzeit(Forderung[] raForderungen) {
        int liGesamtZeit = 0;

        if ((raForderungen != null) && (raForderungen.length > 0)) {
            for (int i = 0; i < raForderungen.length; i++) {
                if ((raForderungen[i].getTyp() == Konstanten.giK_Forderung_Rechnung)
                        || (raForderungen[i].getTyp() == Konstanten.giK_Forderung_Gesamtrechnung)
                        || (raForderungen[i].getTyp() == Konstanten.giK_Forderung_Sonstige_Forderung)) {
                    liGesamtZeit += getForderungsalter(
                            toDateObject(raForderungen[i].getEingangsdatum()),
                            toDateObject(raForderungen[i].getFaelligkeitsdatum()));
                }
            }
        }
        return liGesamtZeit;
    }

    /**
     * <B>Returning:</B><br>
     * the interest accrued Verzugszinsen anhand der Forderungen berechnen
     * 
     * @param raForderungen
     *            Forderungen
     * @return double
     */
    @AIAInfo(columns = "Zinsen in EUR")
    public static double getZinsen(Forderung[] raForderungen) {
        // Invoice types add interest from Faelligkeitsdatum to Eingangsdatum. Credit and payment
        // types subtract interest from Rechnungsdatum to Eingangsdatum. Each part is rounded to 2
        // places before summing. Other types add nothing. Betrag and Zinssatz must be non-null for
        // the matched types.
        double ldVerzugzinsen = 0.0;

        if ((raForderungen != null) && (raForderungen.length > 0)) {
            for (int i = 0; i < raForderungen.length; i++) {
                if ((raForderungen[i].getTyp() == Konstanten.giK_Forderung_Rechnung)
                        || (raForderungen[i].getTyp() == Konstanten.giK_Forderung_Gesamtrechnung)
                        || (raForderungen[i].getTyp() == Konstanten.giK_Forderung_Sonstige_Forderung)) {
                    // Berechne Zinsen
                    ldVerzugzinsen += runden(getZinsbetrag(
                            (raForderungen[i].getBetrag()).doubleValue(),
                            (raForderungen[i].getZinssatz()).doubleValue(),
                            getZinszeit(raForderungen[i].getEingangsdatum(),
                                    raForderungen[i].getFaelligkeitsdatum())), 2);
                }
                if ((raForderungen[i].getTyp() == Konstanten.giK_Forderung_Gutschrift)
                        || (raForderungen[i].getTyp() == Konstanten.giK_Forderung_Zahlung)
                        || (raForderungen[i].getTyp() == Konstanten.giK_Forderung_Sonstige_Zahlung)) {
                    // Berechne Zinsen
                    // Jahreszinsen
                    int liZinsZeit = 0;
                    liZinsZeit = getZinszeit(
                            raForderungen[i].getEingangsdatum(),
                            raForderungen[i].getRechnungsdatum());

                    ldVerzugzinsen -= (runden(getZinsbetrag(
                            (raForderungen[i].getBetrag()).doubleValue(),
                            (raForderungen[i].getZinssatz()).doubleValue(),
                            liZinsZeit), 2));
                }
            }
        }
        return ldVerzugzinsen;
    }

    /**
     * <B>Returning:</B><br>
     * the mahnkosten <B>Part of:</B><br>
     * Spesen
     * 
     * @param rAkte
     *            Akte
     * @return double
     */
    public static double getSpesen(Akte rAkte) {
        return getSpesen(rAkte.getMahnkosten(), rAkte.getNebenkosten());
    }

    public static double getSpesen(double vdMahnkosten, double vdNebenkosten) {
        return vdMahnkosten;
    }

    /**
     * <B>Returning:</B><br>
     * the total value <B>Part of:</B><br>
     * Gesamtforderung
     */
    @AIAInfo(columns = "Gesamtkosten in EUR")
    public static double getGesamtforderung(double rdHauptforderung,
            double rdZinsen, double rdBVBrutto, double rdSpesen,
            double rdNebenforderung) {
        return (rdHauptforderung + rdZinsen + rdBVBrutto + rdSpesen + rdNebenforderung);
    }

    /**
     * Hole Forderungsalter (Zeit zwischen Faelligkeit und Eingang in Tagen)
     * 
     * @param rEingangsDatum
     *            Eingangsdatum
     * @param rFaelligDatum
     *            Faelligkeitsdatum
     * @return int
     */
    public static int getForderungsalter(Date rEingangsDatum,
            Date rFaelligDatum) {
        // A null date gives 0.
        if ((rEingangsDatum == null) || (rFaelligDatum == null)) {
            return 0;
        }
        GregorianCalendar eingang = new GregorianCalendar();
        GregorianCalendar faellig = new GregorianCalendar();
        faellig.setTime(rFaelligDatum);
        eingang.setTime(rEingangsDatum);
        long eingangTimeInMS = eingang.getTimeInMillis();
        long faelligTimeInMS = faellig.getTimeInMillis();
        // Integer division drops partial days, and a Faelligkeit after the Eingang is clamped to
        // 0. 1000*60*60*24 = 86,400,000 fits in an int.
        int days = Math.max(0,
                (int) ((eingangTimeInMS - faelligTimeInMS) / (1000 * 60 * 60 * 24)));
        return days;
    }

    /**
     * Hole Forderungen-Alter (Aktenalter anhand der Forderungen berechnen)<BR>
     * - Forderungen (OpenItems) Alter berechnen - Gutschriften werden dabei
     * nicht beruecksichtigt
     * 
     * @param raForderungen
     *            Forderungen
     * @return int
     */
    public static int getForderungsdurchschnittsalter(Forderung[] raForderungen) {
        int liAnzahl;

        if ((raForderungen != null) && (raForderungen.length != 0)) {
            // Die Gesamtzeit berechnen
            int liGesamtZeit = getGesamtzeit(raForderungen);

            // Anzahl Forderungen Ermitteln
            liAnzahl = 0;
            // The count includes every entry that is not a credit or payment type, while
            // getGesamtzeit sums only the three invoice types.
            for (int i = 0; i < raForderungen.length; i++) {
                if (!((raForderungen[i].getTyp() == Konstanten.giK_Forderung_Gutschrift)
                        || (raForderungen[i].getTyp() == Konstanten.giK_Forderung_Zahlung) || (raForderungen[i]
                        .getTyp() == Konstanten.giK_Forderung_Sonstige_Zahlung))) {
                    liAnzahl++;
                }
            }

            if (liAnzahl == 0) {
                return 0;
            }

            // und Durchschnittsalter berechnen
            return liGesamtZeit / liAnzahl;
        } else {
            return 0;
        }
    }

    /**
     * Hole GeKo<BR>
     * 
     * @param rAkte
     *            Akte
     * @return double
     */
    public static double getGeKo(Akte rAkte) {
        if (rAkte == null) {
            return 0.0;
        }
        return rAkte.getGeKoPlan();
    }

    /**
     * Berechne das weiterzuleitende Fremdgeld eines <code>Ereignis</code>
     * <b>SL an SLV/AIA</b>
     * 
     * @param rEreignis
     *            Ereignis
     * @return double
     */
    public static double getFremdGeld(Ereignis rEreignis) {
        return getFremdGeld(rEreignis, rEreignis.getBuchungen());
    }

    /**
     * Berechne das weiterzuleitende Fremdgeld eines <code>Ereignis</code>
     * <b>SL an SLV/AIA</b>
     * 
     * @param rEreignis
     *            Ereignis
     * @param raBuchung
     *            Buchungen
     * @return double
     */
    public static double getFremdGeld(Ereignis rEreignis, Buchung[] raBuchung) {
        // Fremdgeld passed on from SL to SLV or AIA. Only TG events on that route count. The
        // result is the HW sum of Haben TG postings to GL/GLV minus the AIA postings collected in
        // ldBetrag2. It stays 0 unless at least one non-deleted FI posting is present.
        double ldBetrag = 0.0;
        double ldBetrag1 = 0.0;
        double ldBetrag2 = 0.0;
        boolean lbFIda = false;
        // Nur Tilgungen (TG) werden betrachtet
        if (!rEreignis.getZweck().equalsIgnoreCase("TG")) {
            return 0.0;
        }

        // Von/Nach testen
        if (!(EreignisUtil.vonNach(rEreignis,
                "SL",
                "SLV") || EreignisUtil
                .vonNach(rEreignis, "SL",
                        "AIA"))) {
            return 0.0;
        }
        // A null raBuchung falls back to the event's own postings.
        if (raBuchung == null) {
            raBuchung = rEreignis.getBuchungen();
        }
        if (raBuchung == null || raBuchung.length == 0) {
            return 0.0;
        }
        for (int i = 0; i < raBuchung.length; i++) {
            Buchung rBuchung = raBuchung[i];

            // Alles was i.Moment geloescht bewegt hier nichts
            if (rBuchung == null
                    || rBuchung.getBuchen().equalsIgnoreCase(
                            Konstanten.gsK_SAP_Status_Geloescht)) {
                continue;
            }

            // FI anwesend?
            if (rBuchung.getFISDKz().equalsIgnoreCase("FI")) {
                lbFIda = true;
            }

            // Haben Buchungen summieren
            if (rBuchung.getSHKz().equalsIgnoreCase("H")
                    && rBuchung
                            .getZweck()
                            .equalsIgnoreCase("TG")
                    && (rBuchung.getBeteiligter()
                            .equalsIgnoreCase("GL") || rBuchung
                            .getBeteiligter().equalsIgnoreCase(
                                    "GLV"))) {
                ldBetrag1 += rBuchung.getBetragHW();
            }
            // Und hier die direkte Verbuchung am Fremdgeld Konto behalten
            else if (rBuchung.getSHKz().equalsIgnoreCase("H")
                    && rBuchung.getFISDKz().equalsIgnoreCase("SD")
                    && rBuchung.getBeteiligter().equalsIgnoreCase(
                            "AIA")) {
                ldBetrag2 += rBuchung.getBetragHW();
                // Brutto UST addieren
                ldBetrag2 += rBuchung.getBetragHW() * rBuchung.getUSTPrz();
            }

            // Auslagen AIA im Soll (FI): bei V1/VA den Nettobetrag ansetzen
            if ("AIA".equalsIgnoreCase(rBuchung.getBeteiligter())
                    && "S".equalsIgnoreCase(rBuchung.getSHKz())
                    && "FI".equalsIgnoreCase(rBuchung.getFISDKz())
                    && "AL".equalsIgnoreCase(rBuchung.getZweck())) {

                double ldActBetrag = rBuchung.getBetragHW();

                if ("V1".equalsIgnoreCase(rBuchung.getUSTKz())
                        || "VA".equalsIgnoreCase(rBuchung.getUSTKz())) {
                    // Without an event date, today's date in yyyyMMdd picks the VAT rate.
                    String lsDate = (rEreignis.getEreignisDatum() == null ? toISODate(new Date())
                            : rEreignis.getEreignisDatum());
                    // Removes VAT from a gross amount, e.g. 119 / (1 + 0.19) = 100, rounded to 2
                    // places.
                    ldActBetrag = runden(ldActBetrag
                            / (1 + StTabCache.gBerechnungsgroessen
                                    .getMwStAbPrz(lsDate)));
                }
                ldBetrag2 += ldActBetrag;
            }

        }
        // Betraege saldieren
        if (lbFIda)
            ldBetrag = ldBetrag1 - ldBetrag2;
        else
            ldBetrag = 0.0;
        // Falls negativ, den Betrag nehmen
        return Math.abs(ldBetrag);
    }

    /**
     * Hole Summe Vorschussausgang
     * 
     * @param rBuchung
     *            Buchungen
     * @return double
     */
    public static double getVSaus(Buchung rBuchung) {
        if (rBuchung == null
                || rBuchung.getBuchen().equalsIgnoreCase(
                        Konstanten.gsK_SAP_Status_Geloescht)) {
            return 0;
        }

        double ldBetrag = 0;
        if (rBuchung.getZweck().equalsIgnoreCase(
                "VS")
                && rBuchung.getBeteiligter().equalsIgnoreCase(
                        "AIA")
                && rBuchung.getSHKz().equalsIgnoreCase("S")) {
            ldBetrag = rBuchung.getBetragHW();
        }
        return ldBetrag;
    }

    /**
     * Hole Summe Vorschusseingang
     * 
     * @param rBuchung
     *            Buchungen
     * @return double
     */
    public static double getVSein(Buchung rBuchung) {
        if (rBuchung == null
                || rBuchung.getBuchen().equalsIgnoreCase(
                        Konstanten.gsK_SAP_Status_Geloescht)) {
            return 0;
        }

        double ldBetrag = 0;
        if (rBuchung.getZweck().equalsIgnoreCase(
                "VS")
                && rBuchung.getBeteiligter().equalsIgnoreCase(
                        "AIA")
                && rBuchung.getSHKz().equalsIgnoreCase("H")) {
            ldBetrag = rBuchung.getBetragHW();
        }
        return ldBetrag;
    }

    /**
     * Hole Summe Erfolgsprovision Ausgang
     * 
     * @param rBuchung
     *            Buchungen
     * @return double
     */
    public static double getEPaus(Buchung rBuchung) {
        if (rBuchung == null
                || rBuchung.getBuchen().equalsIgnoreCase(
                        Konstanten.gsK_SAP_Status_Geloescht)) {
            return 0;
        }

        double ldBetrag = 0;
        if (rBuchung.getZweck().equalsIgnoreCase(
                "EP")
                && rBuchung.getBeteiligter().equalsIgnoreCase(
                        "AIA")
                && rBuchung.getSHKz().equalsIgnoreCase("S")) {
            ldBetrag = rBuchung.getBetragHW();
        }
        return ldBetrag;
    }

    /**
     * Hole Summe Erfolgsprovision Eingang
     * 
     * @param rBuchung
     *            Buchungen
     * @return double
     */
    public static double getEPein(Buchung rBuchung) {
        if (rBuchung == null
                || rBuchung.getBuchen().equalsIgnoreCase(
                        Konstanten.gsK_SAP_Status_Geloescht)) {
            return 0;
        }

        double ldBetrag = 0;
        if (rBuchung.getZweck().equalsIgnoreCase(
                "EP")
                && rBuchung.getBeteiligter().equalsIgnoreCase(
                        "AIA")
                && rBuchung.getSHKz().equalsIgnoreCase("H")) {
            ldBetrag += rBuchung.getBetragHW();
        }
        return ldBetrag;
    }

    /**
     * Hole den Erfolgsprovisions-Forderungsanteil
     * 
     * @param rAkte
     *            akte
     * @param vbAIA
     *            true fuer Konditionsart V, sonst E
     * @return double
     */
    public static double getEPForderung(Akte rAkte, boolean vbAIA) {
        // Tiered commission. Each threshold's rate applies only to the part of the claim between
        // that threshold and the next. Example with tiers 0 at 0.1, 1000 at 0.05 and 5000 at 0.02,
        // and a claim of 3000: (1000-0)*0.1 = 100, then (3000-1000)*0.05 = 100, and the last tier
        // adds max(0, 3000-5000)*0.02 = 0, giving 200.
        double ldEP = 0;
        double ldEP_G = 0;
        double ldCurrentKond = 0;
        double ldNextKond = 0;
        double ldGesamtForderung = getHauptforderung(rAkte.getForderungen());
        double ldDiff = 0;
        StringBuffer lsDebug = new StringBuffer(
                "Berechne komplexe Staffel, gesamt:").append(ldGesamtForderung)
                .append("\n");

        // Hole alle EP-Konditionen
        Konditionen[] lKonditionen = sucheKonditionen(rAkte.getKonditionen(),
                "EP", 0, vbAIA ? "V" : "E",
                null);

        // Sortiere nach forderungen ab
        Arrays.sort(lKonditionen, gK_KonditionenForderungAbComparator);

        if (lKonditionen.length > 0) {
            int i = 0;
            // Staffeln bis zur vorletzten Kondition berechnen

            for (i = 0; i < lKonditionen.length - 1; i++) {
                ldNextKond = lKonditionen[i + 1].getForderungAb();
                ldCurrentKond = lKonditionen[i].getForderungAb();

                if (lKonditionen[i].getForderungAb() < ldGesamtForderung) {
                    ldDiff = (Math.min(ldNextKond, ldGesamtForderung) - ldCurrentKond);
                    ldEP = ldDiff * lKonditionen[i].getWert();
                    ldEP_G += ldEP;
                    lsDebug.append("Nr. ").append(i).append(" von ")
                            .append(ldCurrentKond).append(" bis ")
                            .append(ldNextKond).append(" : ").append(ldEP)
                            .append(" gesamt: ").append(ldEP_G).append('\n');
                }
            }
            // Letzte Kondition mit dem Rest ausgleichen
            ldCurrentKond = lKonditionen[i].getForderungAb();
            ldDiff = Math.max(0, ldGesamtForderung - ldCurrentKond);
            ldEP = ldDiff * lKonditionen[i].getWert();
            ldEP_G += ldEP;
            lsDebug.append("Ende. ").append(i).append(" von ")
                    .append(ldCurrentKond).append(" bis ").append(ldNextKond)
                    .append(" : ").append(ldEP).append(" gesamt: ")
                    .append(ldEP_G).append('\n');

        }
        AIALog.gDatalog.debug(lsDebug.toString());
        return (ldEP_G);
    }

    /**
     * Hole USTein
     * 
     * @param rBuchung
     *            Buchungen
     * @return double
     */
    public static double getUSTein(Buchung rBuchung) {
        if (rBuchung == null
                || rBuchung.getBuchen().equalsIgnoreCase(
                        Konstanten.gsK_SAP_Status_Geloescht)) {
            return 0;
        }

        double ldBetrag = 0;
        if (rBuchung.getBeteiligter()
                .equalsIgnoreCase("AIA")
                && rBuchung.getSHKz().equalsIgnoreCase("H")) {
            // An "MW" posting is the tax amount itself. For any other AIA Haben posting the tax is
            // derived as USTPrz * BetragHW.
            if ("MW"
                    .equalsIgnoreCase(rBuchung.getZweck())) {
                ldBetrag = rBuchung.getBetragHW();
            } else {
                ldBetrag = rBuchung.getUSTPrz() * rBuchung.getBetragHW();
            }
        }
        return ldBetrag;
    }

    /**
     * Hole USTaus
     * 
     * @param rBuchung
     *            Buchungen
     * @return double
     */
    public static double getUSTaus(Buchung rBuchung) {
        if (rBuchung == null
                || rBuchung.getBuchen().equalsIgnoreCase(
                        Konstanten.gsK_SAP_Status_Geloescht)) {
            return 0;
        }

        double ldBetrag = 0;
        if (rBuchung.getBeteiligter()
                .equalsIgnoreCase("AIA")
                && rBuchung.getSHKz().equalsIgnoreCase("S")) {
            // Same split as getUSTein, but for Soll postings.
            if ("MW"
                    .equalsIgnoreCase(rBuchung.getZweck())) {
                ldBetrag = rBuchung.getBetragHW();
            } else {
                ldBetrag = rBuchung.getUSTPrz() * rBuchung.getBetragHW();
            }
        }
        return ldBetrag;
    }

    /**
     * Hole Ertragsbetrag (EP, AL und BV Eingang)
     * 
     * @param raEreignisse
     *            Ereignis oder Teilereignis
     * @return double
     */
    public static double getErtrag(Ereignis[] raEreignisse) {
        if (raEreignisse == null)
            return 0;
        double ldSumm = 0.0;
        // Null events are skipped. EP, AL and BV inflows are all added together.
        for (int i = 0; i < raEreignisse.length; i++) {
            if (raEreignisse[i] != null) {
                ldSumm += raEreignisse[i].getBetragEPEin();
                ldSumm += raEreignisse[i].getBetragALEin();
                ldSumm += raEreignisse[i].getBetragBVEin();
            }
        }
        return ldSumm;
    }

    /**
     * Hole Vorschusseingang
     * 
     * @param raEreignisse
     *            Ereignis oder Teilereignis
     * @return double
     */
    public static double getVorschussEin(Ereignis[] raEreignisse) {
        if (raEreignisse == null)
            return 0;
        double ldSumm = 0;
        for (int i = 0; i < raEreignisse.length; i++) {
            if (raEreignisse[i] != null) {
                ldSumm += raEreignisse[i].getBetragVSEin();
            }
        }
        return ldSumm;
    }

    /**
     * Hole Vorschussausgang
     * 
     * @param raEreignisse
     *            Ereignis oder Teilereignis
     * @return double
     */
    public static double getVorschussAus(Ereignis[] raEreignisse) {
        if (raEreignisse == null)
            return 0;
        double ldSumm = 0;
        for (int i = 0; i < raEreignisse.length; i++) {
            if (raEreignisse[i] != null) {
                ldSumm += raEreignisse[i].getBetragVSAus();
            }
        }
        return ldSumm;
    }

    /**************************************************************************
     * Hilfsfunktionen
     **************************************************************************/
    /**
     * Berechne Differenz zweier uebergebener Strings in Form <zahl>
     * 
     * @param rsValue
     *            String in Form <zahl>, bspw. "1520"
     * @param rsMinuend
     *            String in Form <zahl>, bspw. "1987"
     * @return int Ergebniss
     */
    public static int stringSubtract(String rsValue, String rsMinuend) {
        if ((rsValue != null) && (rsMinuend != null)) {
            // Returns rsValue minus rsMinuend, e.g. ("1987", "1520") gives 467. Non-numeric input
            // throws NumberFormatException, and a null argument gives 0.
            int liErgebniss = Integer.parseInt(rsValue)
                    - Integer.parseInt(rsMinuend);
            return liErgebniss;
        } else {
            return 0;
        }
    }

    /**
     * Berechne Summe zweier uebergebener Strings in Form <zahl>
     * 
     * @param rsValue
     *            String in Form <zahl>, bspw. "364"
     * @param rsToAdd
     *            String in Form <zahl>, bspw. "420"
     * @return int Ergebniss
     */
    public static int stringAdd(String rsValue, String rsToAdd) {
        if ((rsValue != null) && (rsToAdd != null)) {
            int liErgebniss = Integer.parseInt(rsValue)
                    + Integer.parseInt(rsToAdd);
            return liErgebniss;
        } else {
            return 0;
        }
    }

    @Deprecated
    public static double runden(double vdValue) {
        return runden(vdValue, 2);
    }

    @Deprecated
    public static double runden(double vdValue, boolean vbAbs) {
        return runden(vdValue, 2, vbAbs);
    }

    /**
     * Hole Betrag gerundet.
     * 
     * @param vdValue
     *            Betrag
     * @param viRemainder
     *            Rundung in Nachkommastellen
     * @return double
     */
    @Deprecated
    public static double runden(double vdValue, int viRemainder) {
        return runden(vdValue, viRemainder, false);
    }

    /**
     * Hole Betrag gerundet.
     * 
     * @param vdValue
     *            Betrag
     * @param viRemainder
     *            Rundung in Nachkommastellen
     * @return double
     */
    @Deprecated
    public static double runden(double vdValue, int viRemainder, boolean lbAbs) {
        // Rounds half up on the one digit after the last kept place and drops every digit beyond
        // it. For example, 1.2367 to 2 places: 1236.7 becomes 1236, the rest 6 is at least 5, so
        // the result is 1240 / 1000 = 1.24. For 1.2349 the rest is 4, so the result is 1.23.
        // Java's % keeps the sign of the dividend, so a negative rest never reaches 5. -1.239
        // becomes -1236 with rest -6 and gives -1.23, so negative values are cut toward zero.
        long lHoch;
        int fliesskomma;
        long lRest;

        fliesskomma = (int) Math.pow(10, viRemainder + 1);
        lHoch = (long) (vdValue * fliesskomma);
        lRest = lHoch % 10;
        lHoch = lHoch - lRest;
        if (lRest >= 5) {
            lHoch = lHoch + 10;
        }
        double lValue = ((double) lHoch / (double) fliesskomma);

        // -0.0 auf 0.0 normalisieren
        if (lValue == -0.0) {
            lValue = 0.0;
        }

        return (lbAbs ? Math.abs(lValue) : lValue);
    }

    /**
     * Hole gerundeten Wert.
     * 
     * @param vdValue
     *            Betrag
     * @param viRemainder
     *            Rundung in Nachkommastellen
     * @return double
     */
    @Deprecated
    public static double runden(Double vdValue, int viRemainder) {
        if (vdValue == null)
            return 0.0;
        return runden(vdValue.doubleValue(), viRemainder);
    }

    /**
     * Wandele dd.MM.yyyy oder yyyyMMdd in Datum
     * 
     * @param rsDate
     *            als yyyyMMdd
     * @return Date
     */
    public static Date toDateObject(String rsDate) {
        return Calc.toDateObject(rsDate);
    }

    /**
     * Wandele dd.MM.yyyy oder yyyyMMdd in Datum
     * 
     * @param rsDate
     *            als yyyyMMdd
     * @return Date
     */
    public static Date toMediumDateObject(String rsDate) {
        return Calc.toMediumDateObject(rsDate);
    }

    /**
     * Konvertiere uebergebenes Datum in string (Format: YYYYMMDD)
     * 
     * @param rDate
     *            Datum
     * @return String
     */
    public static String toISODate(java.util.Date rDate) {
        return Calc.toISODate(rDate);
    }

    /**************************************************************************
     * Rest-Berechnungs-Funktionen
     **************************************************************************/
    /**
     * Hole den Forderungswert der noch Offen ist
     * 
     * @param rAkte
     *            akte
     * @return double
     */
    public static double getRestHauptforderung(Akte rAkte) {
        // Interest, BV and Nebenkosten are not part of this rest. The events are fetched by the
        // Akte's ID.
        double ldForderung = getHauptforderung(rAkte.getForderungen());
        double ldTilgung = getTilgungHF(EreignisUtil.getEreignise(rAkte.getID()));
        return (ldForderung - ldTilgung);
    }

    /**
     * Hole den NF-Wert der noch Offen ist
     * 
     * @param rAkte
     *            akte
     * @return double
     */
    public static double getRestNebenforderung(Akte rAkte) {
        double ldForderung = getAkteNebenforderung(rAkte);
        double ldTilgung = getTilgungNF(EreignisUtil.getEreignise(rAkte.getID()));
        return (ldForderung - ldTilgung);
    }

    /**
     * Hole die Gesamtforderung
     * 
     * @param rAkte
     *            akte
     * @return double
     */
    public static double getGesamtforderung(Akte rAkte) {
        if (rAkte == null) {
            return 0.0;
        }
        // Berechne die Forderung
        double ldHF = getHauptforderung(rAkte.getForderungen());
        double ldZinsen = getZinsen(rAkte.getForderungen());

        double ldBVNetto = getBearbeitungsverguetungNetto(rAkte);
        double ldMwSt = rAkte.getMwSt();
        double ldBVBrutto = getBearbeitungsverguetungBrutto(ldBVNetto, ldMwSt);

        // getSpesen yields only the Mahnkosten. The Nebenkosten come in once through
        // getAkteNebenforderung.
        double ldSpesen = getSpesen(rAkte.getMahnkosten(),
                rAkte.getNebenkosten());
        double ldNebenforderung = getAkteNebenforderung(rAkte);
        double ldGF = getGesamtforderung(ldHF, ldZinsen, ldBVBrutto, ldSpesen,
                ldNebenforderung);
        return ldGF;
    }

    /**
     * Die Summe der Tilgungen berechnen
     * 
     * @param rAkte
     *            AKte
     * @return double
     */
    @AIAInfo(columns = "Tilgung in EUR")
    public static double getGesamtTilgung(Akte rAkte) {
        if (rAkte == null) {
            return 0.0;
        }

        // Hole die Ereignisse
        Ereignis[] laEreignise = EreignisUtil.getEreignise(rAkte.getID());
        double ldTGV, ldTGeKO, ldTHF, ldTNF, ldTSpesen, ldTZinsen;

        ldTGV = getTilgungBV(laEreignise);
        ldTGeKO = getTilgungGeKo(laEreignise);
        ldTHF = getTilgungHF(laEreignise);
        ldTNF = getTilgungNF(laEreignise);
        ldTSpesen = getTilgungSpesen(laEreignise);
        ldTZinsen = getTilgungZinsen(laEreignise);

        return (ldTGV + ldTGeKO + ldTHF + ldTNF + ldTSpesen + ldTZinsen);
    }

    /**
     * Hole den Restzinssaldo<br>
     * 
     * @param rAkte
     *            Akte
     * @return double
     */
    public static double getRestZinsen(Akte rAkte) {
        return (getZinsen(rAkte.getForderungen()) - getTilgungZinsen(EreignisUtil
                .getEreignise(rAkte.getID())));
    }

    /**
     * Hole den Restspesensaldo<br>
     * 
     * @param akte
     *            gibt die Akte zur Berechnung an
     * @param laEreignisse
     *            gibt die Ereignise an
     * @return double
     */
    public static double getRestSpesen(Akte akte, Ereignis[] laEreignisse) {
        double ldSpesen;
        ldSpesen = akte.getMahnkosten();
        // Only Mahnkosten are reduced by the Spesen repayments of the given events.
        ldSpesen -= getTilgungSpesen(laEreignisse);
        return ldSpesen;
    }

    /**
     * Summiert den noch offenen Betrag einer Akte
     * 
     * @param akte
     *            Akte
     * @return double
     */
    public static double getRestSumme(Akte akte) {
        double ldSumme = 0;

        ldSumme += getRestHauptforderung(akte);
        ldSumme += getRestNebenforderung(akte);
        ldSumme += getRestZinsen(akte);
        ldSumme += getRestSpesen(akte, EreignisUtil.getEreignise(akte.getID()));
        // Here the file's VAT rate always applies to the BV rest.
        ldSumme += getRestBVBrutto(akte, akte.getMwSt());
        return ldSumme;
    }

    /**
     * Hole die Rest-Forderungen der Akte Deutschland
     * 
     * @param akte
     *            Akte
     * @return double
     */
    public static double getRestSummeDE(Akte akte) {
        double ldSumme = 0;

        ldSumme += getRestHauptforderung(akte);
        ldSumme += getRestNebenforderung(akte);
        ldSumme += getRestZinsen(akte);
        ldSumme += getRestSpesen(akte, EreignisUtil.getEreignise(akte.getID()));
        // VAT on the BV rest applies only when getGL_V_imInland is true, otherwise the net rest is
        // added.
        ldSumme += getRestBVBrutto(akte,
                (InkaClientUtil.getGL_V_imInland(akte) ? akte.getMwSt() : 0));
        return ldSumme;
    }

    /**
     * Hole die Rest-Summe<BR>
     * 
     * @param akte
     *            Akte
     * @return double
     */
    public static double getRestSummeKor(Akte akte) {
        double ldSumme = 0;

        ldSumme += getRestHauptforderung(akte);
        ldSumme += getRestNebenforderung(akte);
        ldSumme += getRestZinsen(akte);
        ldSumme += getRestSpesen(akte, EreignisUtil.getEreignise(akte.getID()));
        // VAT on the BV rest applies only for a correspondent whose Land is "de". A missing
        // correspondent counts as not "de".
        ldSumme += getRestBVBrutto(
                akte,
                (akte.getKorrespondent() == null || !"de"
                        .equalsIgnoreCase(akte.getKorrespondent().getLand()) ? 0
                        : akte.getMwSt()));
        return ldSumme;
    }

    /**
     * Hole BV-Restbetrag<BR>
     * 
     * @param rAkte
     *            Akte
     * @return double
     */
    public static double getRestBV(Akte rAkte) {
        // Berechne Restforderung BV
        return (getBearbeitungsverguetungNetto(rAkte) - getTilgungBV(EreignisUtil
                .getEreignise(rAkte.getID())));
    }

    /**
     * Hole BV-Gesamtbetrag<BR>
     * 
     * @param laKonditionen
     *            Konditionen
     * @return double
     */
    public static double getBVKomplett(Konditionen[] laKonditionen) {
        double lBV = 0.0;
        Konditionen[] lKond = sucheKonditionen(laKonditionen,
                "BV", 0, null, null);

        // sucheKonditionen never returns null. The values of all BV conditions are summed whatever
        // their currency or Art.
        if (lKond != null & lKond.length > 0) {
            for (int i = 0; i < lKond.length; i++) {
                lBV += lKond[i].getWert();
            }
        }
        return lBV;
    }

    /**************************************************************************
     * Generic Functions
     **************************************************************************/
    /**
     * Suche nach Konditionen aus einem Konditionenarray, die bestimmte Kriterien
     * unterstuetzen. Eine Kondition wird als Treffer angesehen, wenn sie allen
     * uebergebenen Kriterien entspricht. Kriterien, die null sind (bzw. eine
     * Forderung von 0), werden nicht beruecksichtigt. Konditionen ohne BVEP-Kz
     * oder Konditionsart werden uebergangen.
     * 
     * @param raKonditionen
     *            Konditionen, die durchsucht werden sollen
     * @param rsBVEP
     *            BVEP-Kennzeichen der gesuchten Kondition
     * @param vdForderung
     *            Mindestwert fuer "Forderung ab" der gesuchten Kondition
     * @param rsArt
     *            Anfang der Konditionsart
     * @param rsSonder
     *            Ende der Konditionsart
     * @return Konditionen[] mit den Konditionen, welche den Suchkriterien
     *         entsprechen. Ist leer, wenn keine Objekte auf die Kriterien
     *         passen.
     */
    public static Konditionen[] sucheKonditionen(Konditionen[] raKonditionen,
            String rsBVEP, double vdForderung, String rsArt, String rsSonder) {
        ArrayList<Konditionen> lKonditionen = new ArrayList<Konditionen>();
        if (raKonditionen != null) {
            // Entries must not be null. Conditions without a BVEP-Kz or Konditionsart are never
            // matches, even when every criterion is null. vdForderung is ignored when it rounds to
            // 0.00, otherwise getForderungAb must be at least vdForderung. rsArt matches the start
            // of the Art. rsSonder matches its end and also needs an Art longer than one
            // character.
            for (Konditionen raKondition : raKonditionen) {
                boolean lTreffer = true;
                if (raKondition.getBVEPKZ() != null
                        && raKondition.getKonditionsArt() != null) {
                    lTreffer &= rsBVEP == null
                            || raKondition.getBVEPKZ()
                                    .equalsIgnoreCase(rsBVEP);
                    lTreffer &= isZero(vdForderung)
                            || raKondition.getForderungAb() >= vdForderung;
                    lTreffer &= rsArt == null
                            || raKondition
                                    .getKonditionsArt()
                                    .startsWith(rsArt);

                    lTreffer &= rsSonder == null
                            || (raKondition.getKonditionsArt().length() > 1 && raKondition
                                    .getKonditionsArt().endsWith(rsSonder));

                    if (lTreffer) {
                        // Every match is printed through KonditionenHelfer before it is collected.
                        KonditionenHelfer.printKonditionen(raKondition);
                        lKonditionen.add(raKondition);
                    }
                }
            }
        }
        // Always returns an array, empty when nothing matches or raKonditionen is null, never
        // null.
        return lKonditionen.toArray(new Konditionen[0]);
    }

    @Deprecated
    public static boolean isZero(double vdZahl) {
        return isEqual(vdZahl, 0);
    }

    /**
     * Check ob die Zahlen runden gleicher Wert sind
     * 
     * @param vdEins
     *            double
     * @param vdZwei
     *            double
     * @return boolean
     */
    @Deprecated
    public static boolean isEqual(double vdEins, double vdZwei) {
        // Both values are rounded to 2 places first, so 0.004 counts as zero, while 0.005 rounds
        // to 0.01 and does not.
        return (Math.abs(InkaCalculationUtil.runden(vdEins, 2)
                - InkaCalculationUtil.runden(vdZwei, 2)) < 0.01);
    }

    /**
     * Hole BV eingegang
     * 
     * @param rBuchung
     *            Buchungen
     * @return double
     */
    public static double getBVein(Buchung rBuchung) {
        if (rBuchung == null
                || rBuchung.getBuchen().equalsIgnoreCase(
                        Konstanten.gsK_SAP_Status_Geloescht)) {
            return 0;
        }

        double ldBetrag = 0;
        if (rBuchung.getZweck().equalsIgnoreCase(
                "BV")
                && rBuchung.getBeteiligter().equalsIgnoreCase(
                        "AIA")
                && rBuchung.getSHKz().equalsIgnoreCase("H")) {
            ldBetrag += rBuchung.getBetragHW();
        }
        return ldBetrag;
    }

    /**
     * Hole BV ausgegangen
     * 
     * @param rBuchung
     *            Buchungen
     * @return double
     */
    public static double getBVaus(Buchung rBuchung) {
        if (rBuchung == null
                || rBuchung.getBuchen().equalsIgnoreCase(
                        Konstanten.gsK_SAP_Status_Geloescht)) {
            return 0;
        }

        double ldBetrag = 0;
        if (rBuchung.getZweck().equalsIgnoreCase(
                "BV")
                && rBuchung.getBeteiligter().equalsIgnoreCase(
                        "AIA")
                && rBuchung.getSHKz().equalsIgnoreCase("S")) {
            ldBetrag += rBuchung.getBetragHW();
        }
        return ldBetrag;
    }

    /**
     * Hole Auslagen eingegang
     * 
     * @param rBuchung
     *            Buchungen
     * @return double
     */
    public static double getALein(Buchung rBuchung) {
        if (rBuchung == null
                || rBuchung.getBuchen().equalsIgnoreCase(
                        Konstanten.gsK_SAP_Status_Geloescht)) {
            return 0;
        }

        double ldBetrag = 0;
        if (rBuchung.getZweck().equalsIgnoreCase("AL")
                && rBuchung.getBeteiligter().equalsIgnoreCase(
                        "AIA")
                && rBuchung.getSHKz().equalsIgnoreCase("H")) {
            ldBetrag += rBuchung.getBetragHW();
        }
        return ldBetrag;
    }

    /**
     * Hole Auslagen ausgegangen
     * 
     * @param rBuchung
     *            Buchungen
     * @return double
     */
    public static double getALaus(Buchung rBuchung) {
        if (rBuchung == null
                || rBuchung.getBuchen().equalsIgnoreCase(
                        Konstanten.gsK_SAP_Status_Geloescht)) {
            return 0;
        }

        double ldBetrag = 0;
        // Postings with Zweck "NA" also count as outgoing Auslagen here, unlike in getALein.
        if ((rBuchung.getZweck().equalsIgnoreCase("AL") || rBuchung
                .getZweck().equalsIgnoreCase(
                        "NA"))
                && rBuchung.getBeteiligter().equalsIgnoreCase(
                        "AIA")
                && rBuchung.getSHKz().equalsIgnoreCase("S")) {
            ldBetrag += rBuchung.getBetragHW();
        }
        return ldBetrag;
    }

    /**
     * Hole BV-Restbetrag (brutto)<BR>
     * 
     * @param rAkte
     *            Akte
     * @param vbMwSt
     *            MwSt-Satz
     * @return double
     */
    public static double getRestBVBrutto(Akte rAkte, double vbMwSt) {
        // Berechne Restforderung BV
        return getRestBV(rAkte) + getRestBV(rAkte) * vbMwSt;
    }

    /**
     * Hole nicht null-Zahl<BR>
     * 
     * @param vdEins
     *            double
     * @param vdZwei
     *            double
     * @return double
     */
    public static double getNotNull(double vdEins, double vdZwei) {
        // Falls back to vdZwei whenever vdEins rounds to 0.00, including small negative values.
        if (isZero(vdEins))
            return vdZwei;
        return vdEins;
    }

    /**
     * Hole gerundeten Faktor Prozent<BR>
     * 
     * @param vdWert
     * @param vdProzent
     * @param viRunden
     *            Nachkommastellen, negativ fuer keine Rundung
     * @return double
     */
    public static double sumProzent(double vdWert, double vdProzent, int viRunden) {
        double ldErgebnis;
        // Values above 1 are read as percent and values up to 1 as a fraction. So 19 and 0.19 both
        // turn 100 into 119, and exactly 1 counts as 100%, doubling the value. A negative viRunden
        // skips rounding.
        ldErgebnis = (vdWert + vdWert * (vdProzent > 1 ? vdProzent / 100 : vdProzent));
        if (viRunden >= 0)
            ldErgebnis = runden(ldErgebnis, viRunden);
        return ldErgebnis;
    }

    /**
     * Hole USt aus der Buchung<BR>
     * 
     * @param buchungen
     * @param b
     *            true fuer USt Ausgang, false fuer USt Eingang
     * @return Summe der USt
     */
    public static double getUSTKontoblatt(Buchung[] buchungen, boolean b) {
        double ldUST = 0d;
        // buchungen must not be null. Postings with USt-Kz E6, EC or EU carry no tax and are
        // skipped.
        for (int i = 0; i < buchungen.length; i++) {
            // Nur MWSt nicht USTFreie Werte
            if (testUSTKzE6(buchungen[i].getUSTKz()))
                continue;
            if (b)
                ldUST += getUSTaus(buchungen[i]);
            else
                ldUST += getUSTein(buchungen[i]);
        }
        return ldUST;
    }

    /**
     * Hat also diese USTKennzeichen keine USt Buchung
     * 
     * @param kz
     * @return true fuer E6, EC oder EU
     */
    public static boolean testUSTKzE6(String kz) {
        return "E6".equalsIgnoreCase(kz) || "EC".equalsIgnoreCase(kz)
                || "EU".equalsIgnoreCase(kz);
    }

    public static boolean testUSTKzV1(String kz) {
        return "V1".equalsIgnoreCase(kz) || "VA".equalsIgnoreCase(kz);
    }

    public static boolean testUSTKzA1(String kz) {
        return "A1".equalsIgnoreCase(kz) || "AA".equalsIgnoreCase(kz);
    }

    /**
     * Hole Erfolgsprovision Betrag aus EP Buchungen Ereigins oder Teilereignis
     * 
     * @param rEreignis
     *            Ereignis
     * @return double
     */
    public static double getTRErfolgsprovisionBetrag(Ereignis rEreignis) {
        double ldProv = 0;

        if (rEreignis == null || rEreignis.getBuchungen() == null) {
            return ldProv;
        }

        Buchung[] buchungen = rEreignis.getBuchungen();
        for (Buchung lBuchung : buchungen) {

            // Soll postings add and every other posting subtracts. Deleted postings are not
            // filtered here.
            if (lBuchung.getZweck().equalsIgnoreCase(
                    "EP")
                    && (lBuchung.getBeteiligter().equalsIgnoreCase(
                            "GL") || lBuchung
                            .getBeteiligter().equalsIgnoreCase(
                                    "GLV"))) {
                if (lBuchung.getSHKz().equalsIgnoreCase("S")) {
                    ldProv += lBuchung.getBetragHW();
                } else {
                    ldProv -= lBuchung.getBetragHW();
                }
            }
        }
        return ldProv;
    }

    /**
     * Hole Korrespondenz Auslagen aus Auslagen Buchungen des Ereigins oder
     * Teilereignis
     * 
     * @param rEreignis
     *            Ereignis
     * @return double
     */
    public static double getTRKorAuslagen(Ereignis rEreignis) {
        double ldAuslagen = 0;

        // Events with Zweck "NA" return 0 without looking at their postings. Haben adds and Soll
        // subtracts.
        if (rEreignis == null || rEreignis.getBuchungen() == null
                || rEreignis.getZweck().equalsIgnoreCase("NA")) {
            return ldAuslagen;
        }

        // Nun jede Buchung pruefen
        Buchung[] buchungen = rEreignis.getBuchungen();
        for (Buchung lBuchung : buchungen) {
            if (lBuchung.getZweck().equalsIgnoreCase(
                            "AL")
                    && lBuchung.getBeteiligter().equalsIgnoreCase(
                            "SLV")) {
                if (lBuchung.getSHKz().equalsIgnoreCase("H")) {
                    ldAuslagen += lBuchung.getBetragHW();
                } else {
                    ldAuslagen -= lBuchung.getBetragHW();
                }
            }
        }

        return ldAuslagen;
    }

    /**
     * Hole Korrespondenz Auslagen aus Auslagen Buchungen des Ereigins oder
     * Teilereignis
     * 
     * @param rEreignis
     *            Ereignis
     * @return double
     */
    public static double getKorAuslagen(Ereignis rEreignis) {
        double ldAuslagen = 0;

        // Only AIA Auslagen on SD with USt-Kz "A0" count. Events with Zweck "NA" return 0.
        if (rEreignis == null || rEreignis.getBuchungen() == null
                || rEreignis.getZweck().equalsIgnoreCase("NA")) {
            return ldAuslagen;
        }

        // Nun jede Buchung pruefen
        Buchung[] buchungen = rEreignis.getBuchungen();
        for (Buchung lBuchung : buchungen) {
            // Nur Auslagen
            if ("A0".equalsIgnoreCase(lBuchung
                    .getUSTKz())
                    && lBuchung.getZweck().equalsIgnoreCase(
                            "AL")
                    && lBuchung.getBeteiligter().equalsIgnoreCase(
                            "AIA")
                    && lBuchung.getFISDKz().equalsIgnoreCase(
                            "SD")) {
                if (lBuchung.getSHKz().equalsIgnoreCase("H")) {
                    ldAuslagen += lBuchung.getBetragHW();
                } else {
                    ldAuslagen -= lBuchung.getBetragHW();
                }
            }
        }
        return ldAuslagen;
    }

    /**
     * Hole Auslagen (ohne USt-Kz A0) aus Auslagen Buchungen SLV des Ereigins
     * oder Teilereignis
     * 
     * @param rEreignis
     *            Ereignis
     * @return double
     */
    public static double getAuslagenPorto(Ereignis rEreignis) {
        double ldAuslagen = 0;

        if (rEreignis == null || rEreignis.getBuchungen() == null
                || rEreignis.getZweck().equalsIgnoreCase("NA")) {
            return ldAuslagen;
        }

        // Nun jede Buchung pruefen
        Buchung[] buchungen = rEreignis.getBuchungen();
        for (Buchung lBuchung : buchungen) {
            // A posting without a USt-Kz is not "A0", so it is included here.
            if ("A0".equalsIgnoreCase(lBuchung
                    .getUSTKz()) == false
                    && lBuchung.getZweck().equalsIgnoreCase(
                            "AL")
                    && lBuchung.getBeteiligter().equalsIgnoreCase(
                            "SLV")) {
                if (lBuchung.getSHKz().equalsIgnoreCase("H")) {
                    ldAuslagen += lBuchung.getBetragHW();
                } else {
                    ldAuslagen -= lBuchung.getBetragHW();
                }
            }
        }
        return ldAuslagen;
    }

    /**
     * Hole AngemeldeteAuslagen Auslagen aus Auslagen Buchungen des Ereigins oder
     * Teilereignis
     * <p>
     * Testen auf SLV Buchungen mit Status G
     * 
     * @param rEreignis
     *            Ereignis
     * @param tilgungswaehrung
     *            Tilgungswaehrung, 1 fuer Hauswaehrung
     * @return double
     */
    public static double getARKorAuslagen(Ereignis rEreignis, long tilgungswaehrung) {
        double ldAuslagen = 0;

        if (rEreignis == null || rEreignis.getBuchungen() == null) {
            return ldAuslagen;
        }

        Buchung[] buchungen = rEreignis.getBuchungen();

        for (Buchung lBuchung : buchungen) {
            // Counts postings in status "G" and, for the current event (same instance as
            // getAktEreignis), all of its postings regardless of status.
            if (lBuchung.getBuchen().equalsIgnoreCase("G")
                    || EreignisUtil.getAktEreignis() == rEreignis) {
                if (lBuchung.getZweck().equalsIgnoreCase(
                        "AL")
                        && lBuchung.getBeteiligter().equalsIgnoreCase(
                                "SLV")) {
                    // Currency 1 reads the house-currency amount, and any other currency reads the
                    // posting amount in its own currency.
                    if (tilgungswaehrung != 1L) {
                        // Fremdwaehrung
                        if (lBuchung.getSHKz().equalsIgnoreCase(
                                "H")) {
                            ldAuslagen += lBuchung.getBetrag();
                        } else {
                            ldAuslagen -= lBuchung.getBetrag();
                        }
                    } else {
                        // Hauswaehrung
                        if (lBuchung.getSHKz().equalsIgnoreCase(
                                "H")) {
                            ldAuslagen += lBuchung.getBetragHW();
                        } else {
                            ldAuslagen -= lBuchung.getBetragHW();
                        }
                    }
                }
            }
        }
        return ldAuslagen;
    }

}
