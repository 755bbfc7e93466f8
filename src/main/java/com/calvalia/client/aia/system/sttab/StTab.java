package com.calvalia.client.aia.system.sttab;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.debug.FatalError;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;

import de.creditreform.aia.inkaserver.ws.StTabData;
import de.creditreform.aia.inkaserver.ws.StTabParameter;
import de.creditreform.aia.inkaserver.ws.StTabRow;
import de.creditreform.aia.inkaserver.ws.StTabServiceBeanSEI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import javax.swing.Timer;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Stellt Getter-Methoden bereit, um auf die Tabelle STTAB im InkaServer zuzugreifen. Fuer jeden Anwendungszweck
 * existiert eine Teiltabelle. Die verschiedenen Tabellen enthalten verschiedene, teilweise gleiche, Spalten. Die
 * Basisklasse StTab enthaelt alle Methoden, die fuer alle Tabellen gelten, sowie die Konstanten, mit denen auf
 * bestimmte Spalten der Tabellen referenziert werden kann.
 *
 * Geladene Daten werden nach einer einstellbaren Zeit ohne Zugriff verworfen und bei Bedarf erneut vom Server
 * abgefragt.
 */
public class StTab implements ActionListener, Comparator<Object> {
    /**
     * Kennungen der Spalten.
     */
    public static final int giK_StTab_SbDat = 0;
    public static final int giK_StTab_SbName = 1;
    public static final int giK_StTab_TabAblText1 = 2;
    public static final int giK_StTab_TabAblText2 = 3;
    public static final int giK_StTab_TabAblText3 = 4;
    public static final int giK_StTab_TabAblText4 = 5;
    public static final int giK_StTab_TabAblText5 = 6;
    public static final int giK_StTab_TabKey = 7;
    public static final int giK_StTab_TabKText = 8;
    public static final int giK_StTab_TabLText1 = 9;
    public static final int giK_StTab_TabLText2 = 10;
    public static final int giK_StTab_TabName = 11;
    public static final int giK_StTab_TimeStamp = 12;
    public static final int giK_StTab_NumKey = 13;

    protected String msK_StTab_OrderString = null;

    static long giCounter = 0;
    protected static StTabServiceBeanSEI mWebservice = null;
    protected Date mLastUpdate = null; // Zeitpunkt, an dem die Tabelle geladen wurde. Null bedeutet, dass noch nicht geladen wurde
    protected StTabData mDaten = null; // Datencontainer
    protected String msTableName = "Standard"; // Name der Tabelle im Server. Wird im Konstruktor aus den Properties gesetzt
    protected Timer mDiscardTimer = null; // Nimmt den Timeout auf, nachdem die Daten weggeworfen werden
    protected URL mWebserviceURL = null;
    protected String[] masColumnNamens = null;
    protected int miDiscardAfter = 0; // Daten werden automatisch nach miDiscardAfter Sekunden Inaktivitaet geloescht
    protected int miUpdateIntervall = 0; // Daten werden nach miUpdateIntervall Sekunden automatisch aktualisiert.

    private int miCompareBy = -1; // Code wonach sortiert werden soll
    private long miLaufendeNummer = 0;
    private String msTabname = null;
    private static boolean gbIstErreichbar = true; // Gilt fuer alle Tabellen
    private String msClassName = this.getClass().getName();
    /**
     * Liest die Einstellungen der Tabelle aus den Properties und holt den Webservice.
     * @param rsTableName Name der Tabelle.
     * @param rasColumns String-Array mit den Namen der abzufragenden Spalten
     */
    protected StTab(String rsTableName, String[] rasColumns) {
        // Strips everything up to and including the first "StTab" (case-sensitive, so the
        // lowercase package name is not matched). For example,
        // "com.calvalia.client.aia.system.sttab.StTabAnrede" becomes "Anrede", and StTab itself
        // becomes "". The result is passed to setOnline while fetching.
        msClassName = msClassName.substring(msClassName.indexOf("StTab")+5);
        // Counter shared by all instances, so each table gets a running number starting at 1. It
        // is used only to tell instances apart in the discard log line.
        miLaufendeNummer = giCounter += 1;
        msTabname = rsTableName;

        msTableName = InkaClientProperties.getString("sttab." + rsTableName + ".table");
        masColumnNamens = rasColumns;
        miUpdateIntervall = InkaClientProperties.getInt("sttab." + rsTableName + ".intervall");
        // -1 means the table-specific property is not set. Only then is the global default used,
        // so an explicit 0 for one table is kept.
        if (miUpdateIntervall == -1) {
            //nicht gesetzt, hole default
            miUpdateIntervall = InkaClientProperties.getInt("sttab.intervall");
        }
        miDiscardAfter = InkaClientProperties.getInt("sttab." + rsTableName + ".discardafter");
        if (miDiscardAfter == -1) {
            //nicht gesetzt, hole default
            miDiscardAfter = InkaClientProperties.getInt("sttab.discardafter");
        }
        // Delay is in milliseconds, e.g. discardafter 600 gives 600000 ms. The timer is only
        // started in holeDaten, and only when miDiscardAfter is greater than 0.
        mDiscardTimer = new Timer(miDiscardAfter * 1000, this);

        try {
            // mWebservice is static, so every new table instance replaces the service shared by
            // all of them. A failure here switches off loading for every table through
            // handleError.
            mWebservice = Webservices.getInstance().getStTabWebservice();
        } catch (Exception e) {
            handleError(e);
        }
    }
    /**
     * Gibt eine 2-dimensionales String Array mit allen Werten zurueck. Spalte 0 enthaelt den NumKey, danach folgen
     * SbDat, SbName, TabAblText1 bis TabAblText5, TabKey, TabKText, TabLText1, TabLText2, TabName und TimeStamp.
     * @return Array mit allen Reihen und allen Daten.
     */
    public String[][] getAllData() {
        holeDaten();
        if (mDaten == null || mDaten.getData() == null) {
            return new String[0][0];
        } else {
            StTabRow[] laDaten = mDaten.getData();
            // Column 0 holds NumKey, so every other column sits one index higher than its
            // giK_StTab_ constant. For example, SbDat (constant 0) is at index 1.
            String[][] lasStrings = new String[laDaten.length][14]; //Spaltenzahl festgelegt
            for (int i = 0; i < laDaten.length; i++) {
                lasStrings[i][0] = "" + laDaten[i].getNumKey();
                lasStrings[i][1] = laDaten[i].getSbDat();
                lasStrings[i][2] = laDaten[i].getSbName();
                lasStrings[i][3] = laDaten[i].getTabAblText1();
                lasStrings[i][4] = laDaten[i].getTabAblText2();
                lasStrings[i][5] = laDaten[i].getTabAblText3();
                lasStrings[i][6] = laDaten[i].getTabAblText4();
                lasStrings[i][7] = laDaten[i].getTabAblText5();
                lasStrings[i][8] = laDaten[i].getTabKey();
                lasStrings[i][9] = laDaten[i].getTabKText();
                lasStrings[i][10] = laDaten[i].getTabLText1();
                lasStrings[i][11] = laDaten[i].getTabLText2();
                lasStrings[i][12] = laDaten[i].getTabName();
                lasStrings[i][13] = laDaten[i].getTimeStamp();
            }
            return lasStrings;
        }
    }
    /**
     * Gibt alle Werte der Spalte TabLText1 zurueck.
     * @return String[] mit allen TabLText1-Daten.
     */
    protected String[] getAllTabLText1() {
        holeDaten();
        if (mDaten == null || mDaten.getData() == null) {
            return new String[0];
        } else {
            StTabRow[] laDaten = mDaten.getData();
            String[] lasStrings = new String[laDaten.length];
            for (int i = 0; i < laDaten.length; i++) {
                lasStrings[i] = laDaten[i].getTabLText1();
            }
            return lasStrings;
        }
    }
    /**
     * Gibt alle Werte der Spalte TabLText2 zurueck.
     * @return String[] mit allen TabLText2-Daten.
     */
    protected String[] getAllTabLText2() {
        holeDaten();
        if (mDaten == null || mDaten.getData() == null) {
            return new String[0];
        } else {
            StTabRow[] laDaten = mDaten.getData();
            String[] lasStrings = new String[laDaten.length];
            for (int i = 0; i < laDaten.length; i++) {
                lasStrings[i] = laDaten[i].getTabLText2();
            }
            return lasStrings;
        }
    }
    /**
     * Gibt zu einem TabKey den Wert einer beliebigen Spalte zurueck. Die zurueckzugebende Spalte wird ueber eine
     * Konstante angegeben. Zurueckgegeben wird der erste nicht leere Wert einer Zeile mit passendem TabKey.
     * @param viTyp zurueckzugebende Spalte. Es wird der Typ-Bezeichner als Zahl angegeben.
     * @param rsTabKey zu suchender TabKey.
     * @return Spalteninhalt an der entsprechenden Zelle. Ist kein Eintrag vorhanden steht darin der leere String ("")
     */
    public String getValueOfTabKey(int viTyp, String rsTabKey) {
        String lsValue = "";
        holeDaten();
        if (mDaten == null || mDaten.getData() == null) {
            return lsValue;
        }
        StTabRow[] laZeilen = mDaten.getData();
        for (int i = 0; i < laZeilen.length; i++) {
            // A row only contributes a value if its TabKey matches, ignoring case. For
            // non-matching rows lsValue stays "" and the loop moves on.
            if (laZeilen[i].getTabKey().equalsIgnoreCase(rsTabKey)) {
                switch (viTyp) {
                    case giK_StTab_SbDat:
                        lsValue = laZeilen[i].getSbDat();
                        break;
                    case giK_StTab_SbName:
                        lsValue = laZeilen[i].getSbName();
                        break;
                    case giK_StTab_TabAblText1:
                        lsValue = laZeilen[i].getTabAblText1();
                        break;
                    case giK_StTab_TabAblText2:
                        lsValue = laZeilen[i].getTabAblText2();
                        break;
                    case giK_StTab_TabAblText3:
                        lsValue = laZeilen[i].getTabAblText3();
                        break;
                    case giK_StTab_TabAblText4:
                        lsValue = laZeilen[i].getTabAblText4();
                        break;
                    case giK_StTab_TabAblText5:
                        lsValue = laZeilen[i].getTabAblText5();
                        break;
                    case giK_StTab_TabKey:
                        lsValue = laZeilen[i].getTabKey();
                        break;
                    case giK_StTab_TabKText:
                        lsValue = laZeilen[i].getTabKText();
                        break;
                    case giK_StTab_TabLText1:
                        lsValue = laZeilen[i].getTabLText1();
                        break;
                    case giK_StTab_TabLText2:
                        lsValue = laZeilen[i].getTabLText2();
                        break;
                    case giK_StTab_TabName:
                        lsValue = laZeilen[i].getTabName();
                        break;
                    case giK_StTab_TimeStamp:
                        lsValue = laZeilen[i].getTimeStamp();
                        break;
                    // Unknown codes, including giK_StTab_NumKey, select nothing, so the method
                    // returns "".
                    default:
                        break;
                }
            }
            // A matching row whose selected column is "" does not end the search. The next row
            // with the same TabKey can still supply a value.
            if (lsValue.equalsIgnoreCase("")) {
                continue; // nichts gefunden, naechste Zeile untersuchen
            } else {
                break; // wir sind fertig, da wir einen Eintrag gefunden haben
            }
        }
        return lsValue;
    }
    /**
     * Gibt zu einem beliebigen Wert den dazu gehoerigen TabKey zurueck. Geeignet fuer TabLText1, TabLtext2, SbDat
     * sobald genau ein Ergebniss zu erwarten ist.
     * @param viVTyp Art des uebergebenen Values. Es wird der Typ-Bezeichner als Zahl angegeben.
     * @param rsValue In der APP gekuerzte Bezeichnung
     * @return TabKey
     */
    public String getTabKeyOfValue(int viVTyp, String rsValue) {
        String lsTabKey = "";
        holeDaten();
        if (mDaten == null || mDaten.getData() == null) {
            return lsTabKey;
        }
        StTabRow[] lZeile = mDaten.getData();
        for (int i = 0; i < lZeile.length; i++) {
            switch (viVTyp) {
                case giK_StTab_SbDat:
                    // The stored value is trimmed before comparing and case is ignored. rsValue
                    // itself is not trimmed, so it must not carry surrounding blanks.
                    if (lZeile[i].getSbDat().trim().equalsIgnoreCase(rsValue)) {
                        lsTabKey = lZeile[i].getTabKey();
                    }
                    break;
                case giK_StTab_SbName:
                    if (lZeile[i].getSbName().trim().equalsIgnoreCase(rsValue)) {
                        lsTabKey = lZeile[i].getTabKey();
                    }
                    break;
                case giK_StTab_TabAblText1:
                    if (lZeile[i].getTabAblText1().trim().equalsIgnoreCase(rsValue)) {
                        lsTabKey = lZeile[i].getTabKey();
                    }
                    break;
                case giK_StTab_TabAblText2:
                    if (lZeile[i].getTabAblText2().trim().equalsIgnoreCase(rsValue)) {
                        lsTabKey = lZeile[i].getTabKey();
                    }
                    break;
                case giK_StTab_TabAblText3:
                    if (lZeile[i].getTabAblText3().trim().equalsIgnoreCase(rsValue)) {
                        lsTabKey = lZeile[i].getTabKey();
                    }
                    break;
                case giK_StTab_TabAblText4:
                    if (lZeile[i].getTabAblText4().trim().equalsIgnoreCase(rsValue)) {
                        lsTabKey = lZeile[i].getTabKey();
                    }
                    break;
                case giK_StTab_TabAblText5:
                    if (lZeile[i].getTabAblText5().trim().equalsIgnoreCase(rsValue)) {
                        lsTabKey = lZeile[i].getTabKey();
                    }
                    break;
                case giK_StTab_TabKey:
                    if (lZeile[i].getTabKey().trim().equalsIgnoreCase(rsValue)) {
                        lsTabKey = lZeile[i].getTabKey();
                    }
                    break;
                case giK_StTab_TabKText:
                    if (lZeile[i].getTabKText().trim().equalsIgnoreCase(rsValue)) {
                        lsTabKey = lZeile[i].getTabKey();
                    }
                    break;
                case giK_StTab_TabLText1:
                    if (lZeile[i].getTabLText1().trim().equalsIgnoreCase(rsValue)) {
                        lsTabKey = lZeile[i].getTabKey();
                    }
                    break;
                case giK_StTab_TabLText2:
                    if (lZeile[i].getTabLText2().trim().equalsIgnoreCase(rsValue)) {
                        lsTabKey = lZeile[i].getTabKey();
                    }
                    break;
                case giK_StTab_TabName:
                    if (lZeile[i].getTabName().trim().equalsIgnoreCase(rsValue)) {
                        lsTabKey = lZeile[i].getTabKey();
                    }
                    break;
                case giK_StTab_TimeStamp:
                    if (lZeile[i].getTimeStamp().trim().equalsIgnoreCase(rsValue)) {
                        lsTabKey = lZeile[i].getTabKey();
                    }
                    break;
                // giK_StTab_NumKey and unknown codes never match, so the result is "".
                default:
                    break;
            }
            // The first match with a non-empty TabKey ends the loop. A matching row with an empty
            // TabKey is passed over.
            if (lsTabKey.equalsIgnoreCase("")) {
                continue; // nichts gefunden. naechste Zeile untersuchen
            } else {
                break; // wir haben etwas gefunden. vorzeitiges raus
            }
        }

        return lsTabKey;
    }
    /**
     * Gibt zu einem beliebigen Wert den dazu gehoerigen NumKey zurueck. Geeignet fuer TabLText1, TabLtext2, SbDat, TabKText
     * sobald genau ein Ergebniss zu erwarten ist.
     * @param viVTyp Art des uebergebenen Values. Es wird der Typ-Bezeichner als Zahl angegeben.
     * @param rsValue In der APP gekuerzte Bezeichnung
     * @return NumKey
     */
    public int getNumKeyOfValue(int viVTyp, String rsValue) {
        // -1 stands for "no data" as well as "not found". A row whose NumKey is -1 is treated as
        // no match, and the search continues.
        int liNumKey = -1;
        holeDaten();
        if (mDaten == null || mDaten.getData() == null) {
            return liNumKey;
        }
        StTabRow[] lZeile = mDaten.getData();
        for (int i = 0; i < lZeile.length; i++) {
            switch (viVTyp) {
                case giK_StTab_SbDat:
                    if (lZeile[i].getSbDat().trim().equalsIgnoreCase(rsValue)) {
                        liNumKey = lZeile[i].getNumKey();
                    }
                    break;
                case giK_StTab_SbName:
                    if (lZeile[i].getSbName().trim().equalsIgnoreCase(rsValue)) {
                        liNumKey = lZeile[i].getNumKey();
                    }
                    break;
                case giK_StTab_TabAblText1:
                    if (lZeile[i].getTabAblText1().trim().equalsIgnoreCase(rsValue)) {
                        liNumKey = lZeile[i].getNumKey();
                    }
                    break;
                case giK_StTab_TabAblText2:
                    if (lZeile[i].getTabAblText2().trim().equalsIgnoreCase(rsValue)) {
                        liNumKey = lZeile[i].getNumKey();
                    }
                    break;
                case giK_StTab_TabAblText3:
                    if (lZeile[i].getTabAblText3().trim().equalsIgnoreCase(rsValue)) {
                        liNumKey = lZeile[i].getNumKey();
                    }
                    break;
                case giK_StTab_TabAblText4:
                    if (lZeile[i].getTabAblText4().trim().equalsIgnoreCase(rsValue)) {
                        liNumKey = lZeile[i].getNumKey();
                    }
                    break;
                case giK_StTab_TabAblText5:
                    if (lZeile[i].getTabAblText5().trim().equalsIgnoreCase(rsValue)) {
                        liNumKey = lZeile[i].getNumKey();
                    }
                    break;
                case giK_StTab_TabKey:
                    if (lZeile[i].getTabKey().trim().equalsIgnoreCase(rsValue)) {
                        liNumKey = lZeile[i].getNumKey();
                    }
                    break;
                case giK_StTab_TabKText:
                    if (lZeile[i].getTabKText().trim().equalsIgnoreCase(rsValue)) {
                        liNumKey = lZeile[i].getNumKey();
                    }
                    break;
                case giK_StTab_TabLText1:
                    if (lZeile[i].getTabLText1().trim().equalsIgnoreCase(rsValue)) {
                        liNumKey = lZeile[i].getNumKey();
                    }
                    break;
                case giK_StTab_TabLText2:
                    if (lZeile[i].getTabLText2().trim().equalsIgnoreCase(rsValue)) {
                        liNumKey = lZeile[i].getNumKey();
                    }
                    break;
                case giK_StTab_TabName:
                    if (lZeile[i].getTabName().trim().equalsIgnoreCase(rsValue)) {
                        liNumKey = lZeile[i].getNumKey();
                    }
                    break;
                case giK_StTab_TimeStamp:
                    if (lZeile[i].getTimeStamp().trim().equalsIgnoreCase(rsValue)) {
                        liNumKey = lZeile[i].getNumKey();
                    }
                    break;
                default:
                    break;
            }
            if (liNumKey == -1) {
                continue; // nichts gefunden. naechste Zeile untersuchen
            } else {
                break; // wir haben etwas gefunden. vorzeitiges raus
            }
        }

        return liNumKey;
    }

    /**
     * Zeit abgelaufen, Daten loeschen.
     * @param rEvent
     */
    @Override
    public void actionPerformed(ActionEvent rEvent) {
        // Dropping both fields makes the next getter call fetch again, because holeDaten treats a
        // null mLastUpdate as "never loaded".
        mDaten = null;
        mLastUpdate = null;
        // Stopped explicitly because a Swing Timer repeats by default. The next fetch restarts it.
        mDiscardTimer.stop();
        AIALog.gDatalog.debug("Mem before: " + Runtime.getRuntime().freeMemory());
        System.gc();
        AIALog.gDatalog.debug("Mem after: " + Runtime.getRuntime().freeMemory());
        AIALog.gDatalog.debug("StTab discarded: " + miLaufendeNummer + "/" + msTableName);
    }
    /**
     * Vergleichmethode fuer Sortiervorgang.
     * @param rObj1 Referenz auf StTabRow
     * @param rObj2 Referenz auf StTabRow
     * @return Vergleichsresultat
     */
    @Override
    public int compare(Object rObj1, Object rObj2) {
        int liErgebniss = 0;
        StTabRow lEins = (StTabRow) rObj1;
        StTabRow lZwei = (StTabRow) rObj2;
        if (!(rObj1 instanceof StTabRow)) {
            return liErgebniss;
        }
        if (!(rObj2 instanceof StTabRow)) {
            return liErgebniss;
        }
        // Only TabAblText4 and NumKey are supported. Any other code reports all rows as equal, so
        // Arrays.sort, which is stable for objects, leaves the order unchanged.
        switch (miCompareBy) {
            case giK_StTab_TabAblText4:
                liErgebniss = lEins.getTabAblText4().compareTo(lZwei.getTabAblText4());
                break;
            case giK_StTab_NumKey:
                liErgebniss = lEins.getNumKey() - lZwei.getNumKey();
                break;
            default:
                break;
        }

        return liErgebniss;
    }
    /**
     * Sortiert Resultset nach uebergebener Spaltennummer.
     * @param viOrder
     */
    public void sortBy(int viOrder) {
        holeDaten();
        if (mDaten == null || mDaten.getData() == null) {
            return;
        }
        // Sorts the row array held by mDaten in place. Calling again with the same code does not
        // sort again.
        if (miCompareBy != viOrder) {
            miCompareBy = viOrder;
            Arrays.sort(mDaten.getData(), this);
        }
    }
    /**
     * Gibt alle Werte der Spalte TabAblText4 zurueck.
     * @return String[] mit allen TabAblText4-Daten.
     */
    protected String[] getAllTabAblText4() {
        holeDaten();
        if (mDaten == null || mDaten.getData() == null) {
            return new String[0];
        } else {
            StTabRow[] laDaten = mDaten.getData();
            String[] lasStrings = new String[laDaten.length];
            for (int i = 0; i < laDaten.length; i++) {
                lasStrings[i] = laDaten[i].getTabAblText4();
            }
            return lasStrings;
        }
    }
    /**
     * Gibt alle Werte der Spalte TabAblText1 zurueck.
     * @return String[] mit allen TabAblText1-Daten.
     */
    protected String[] getAllTabAblText1() {
        holeDaten();
        if (mDaten == null || mDaten.getData() == null) {
            return new String[0];
        } else {
            StTabRow[] laDaten = mDaten.getData();
            String[] lasStrings = new String[laDaten.length];
            for (int i = 0; i < laDaten.length; i++) {
                lasStrings[i] = laDaten[i].getTabAblText1();
            }
            return lasStrings;
        }
    }
    /**
     * Gibt alle Werte der Spalte TabAblText2 zurueck.
     * @return String[] mit allen TabAblText2-Daten.
     */
    protected String[] getAllTabAblText2() {
        holeDaten();
        if (mDaten == null || mDaten.getData() == null) {
            return new String[0];
        } else {
            StTabRow[] laDaten = mDaten.getData();
            String[] lasStrings = new String[laDaten.length];
            for (int i = 0; i < laDaten.length; i++) {
                lasStrings[i] = laDaten[i].getTabAblText2();
            }
            return lasStrings;
        }
    }
    /**
     * Gibt alle Werte der Spalte TabKText zurueck.
     * @return String[] mit allen TabKText-Daten.
     */
    protected String[] getAllTabKText() {
        holeDaten();
        if (mDaten == null || mDaten.getData() == null) {
            return new String[0];
        } else {
            StTabRow[] laDaten = mDaten.getData();
            String[] lasStrings = new String[laDaten.length];
            for (int i = 0; i < laDaten.length; i++) {
                lasStrings[i] = laDaten[i].getTabKText();
            }
            return lasStrings;
        }
    }
    /**
     * Gibt alle Werte der Spalte SbDat zurueck.
     * @return String[] mit allen SbDat-Daten.
     */
    protected String[] getAllSbDat() {
        holeDaten();
        if (mDaten == null || mDaten.getData() == null) {
            return new String[0];
        } else {
            StTabRow[] laDaten = mDaten.getData();
            String[] lasStrings = new String[laDaten.length];
            for (int i = 0; i < laDaten.length; i++) {
                lasStrings[i] = laDaten[i].getSbDat();
            }
            return lasStrings;
        }
    }
    /**
     * Holt die Daten aus der ST-Tabelle ueber den Webservice. Sind seit dem letzten Laden weniger als
     * miUpdateIntervall Sekunden vergangen, bleiben die lokalen Daten erhalten.
     */
    protected void holeDaten() {
        // gbIstErreichbar is static and nothing in this class sets it back to true. After one
        // failure, every table returns its current data (possibly null) without contacting the
        // server again.
        if (!gbIstErreichbar) { // Wenn Fehler, dann Aufruf ignorieren.
            return;
        }
        if (mLastUpdate == null) { // Noch nie geladen
            // Set before the fetch, so a failed first load still counts as a load for the interval
            // check below.
            mLastUpdate = new Date();
        } else { // Nicht immer auf den Server haemmern bitte
            long llLastUpdate = mLastUpdate.getTime();
            long llJetzt = new Date().getTime();
            // Reloads only after the interval has passed. For example, with intervall 300 the
            // cached rows are reused until mLastUpdate plus 300000 ms is reached. An interval of 0
            // fetches on every call.
            if ((llLastUpdate + (miUpdateIntervall * 1000)) > llJetzt) { // Daten scheinen noch aktuell
                return;
            }
        }
        // Holen der Daten aus dem Webservice
        StTabParameter lParams = ParameterFactory.getStTabParameter();
        lParams.setTabName(msTableName);
        lParams.setColumns(masColumnNamens);
        lParams.setNumKey(0);
        // The order column set via setOrderString takes effect only with the next fetch from the
        // server.
        lParams.setOrderColumn(msK_StTab_OrderString);
        AIALog.gDatalog.debug("StTab holeDaten: " + msTabname + "/" + ArrayUtils.toString(masColumnNamens, "<null>"));

        try {
            // The online indicator is switched on only for the duration of the call. The finally
            // block switches it off again even when FatalError is thrown.
            MainFrame.getInstance().setOnline(true, msClassName);
            mDaten = mWebservice.getStTab(lParams);
            mLastUpdate = new Date();
        } catch (Exception rex) {
            AIALog.gWeblog.error(rex);
            // A refused connection is treated as fatal and aborts through FatalError. All other
            // errors only disable further loading for all tables.
            if (rex.getMessage().indexOf("Connection refused") != -1) {
                InkaClientUtil.showErrorMessage("StTab Webservice ist nicht erreichbar.",
                        rex);
                throw new FatalError("Pr\u00fcfen Sie bitte die Serververbindung.\n\nFehlerCode: " + rex.fillInStackTrace());
            }
            gbIstErreichbar = false;
        } finally {
            MainFrame.getInstance().setOnline(false, null);
        }
        // The timer is restarted only here, after a fetch attempt. Reads served from the cache do
        // not postpone the discard.
        if (miDiscardAfter > 0) {
            mDiscardTimer.restart();
        }
    }
    /**
     * Wird aufgerufen, wenn der Webservice nicht geholt werden kann. Setzt die globale Variable "gbIstErreichbar"
     * auf false. Da sie statisch ist, gilt sie fuer *alle* StTabs.
     * @param e aufgetretene Exception
     */
    private void handleError(Exception e) {
        AIALog.gDatalog.error("StTabWebservice ist nicht erreichbar:\n" + e.getMessage());
        gbIstErreichbar = false;
    }
    /**
     * @param  rsString  The new order column to be set
     */
    public void setOrderString(String rsString) {
        msK_StTab_OrderString = rsString;
    }
    /**
     * Holt einen zum uebergebenen Datum zugehoerigen, zum naechst kleineren Eintrag passenden Wert einer Zeile. Liegt
     * kein Datum vor, wird ein leerer String zurueck gegeben
     *
     * @param   rsIdentifikator Identifier welcher zum Feld TabKText passt
     * @param   validAtDate     gibt an, fuer welches Datum TabAblText1 gefordert wird
     * @return                  Wert aus dem Feld TabAblText1 in der ermittelten Zeile
     */
    protected String getDateDependentValue(String rsIdentifikator, Date validAtDate) {
        holeDaten();
        String liValue = "";
        if (validAtDate != null && mDaten != null && mDaten.getData() != null) {
            Date lDatumReihe = null;

            for (StTabRow s : mDaten.getData()) {
                String lsIdentifikator = s.getTabKText();
                Date ldDatum = InkaCalculationUtil.toDateObject(s.getTimeStamp());
                if (ldDatum != null) {
                    // Picks the row whose TabKText matches, ignoring case, and whose timestamp is
                    // the latest one not after validAtDate. For example, with rows at T1 < T2 <=
                    // validAtDate, T2 wins. Rows at the same timestamp keep the first one found,
                    // and rows whose timestamp converts to null are skipped.
                    if (lsIdentifikator.equalsIgnoreCase(rsIdentifikator)
                            && ldDatum != null
                            && (ldDatum.before(validAtDate) || ldDatum.equals(validAtDate))) {
                        if ((lDatumReihe == null || ldDatum.after(lDatumReihe))) {
                            lDatumReihe = ldDatum;
                            // Decimal commas become dots, e.g. "19,5" becomes "19.5".
                            liValue = s.getTabAblText1().replace(",", ".");
                        }
                    }
                }
            }
        }
        return liValue;
    }
}
