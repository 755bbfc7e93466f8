/*
 * Swing form for entering a booking event (Ereignis) on the Akte of the current work panel. The
 * user picks an Ereignisstamm, fills either a Tilgung split panel or a plain amount panel, edits
 * or auto-generates the Buchungssätze in a table and confirms. The constructor builds the lazily
 * created components, then calls setupTables, updateFields and setData; choosing another Ereignis
 * in the combo box runs setData again, which swaps the sub-panel and the account choice lists.
 * generateAutoBuchungen loads amounts, Konditionen and an exchange rate into an AbrechnungsParser
 * that evaluates each BuchungsStamm's amount expression, and updateFields recomputes the Saldo
 * after changes to decide whether OK is enabled. On OK, fuelleEreignis and sendeEreignis fill and
 * store the Ereignis, and a failed automatic payment overview deletes it again.
 */
package com.calvalia.client.aia.gui.masken.abrechnung;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.debug.FatalError;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.SelectAllLater;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField;
import com.calvalia.client.aia.gui.general.controls.LimitedTextField;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedCellEditor;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.general.tabelle.SpecialCellRenderer;
import com.calvalia.client.aia.gui.masken.abrechnung.models.AufteilungTableModel;
import com.calvalia.client.aia.gui.masken.abrechnung.models.BuchungenTableModel;
import com.calvalia.client.aia.gui.masken.akte.SchriftwechselPanel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.AbrechnungsParserException;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.AbrechnungsParser;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.KonditionenHelfer;
import com.calvalia.client.aia.system.helper.Konstanten;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.AkteUebersicht;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.BuchungSuche;
import de.creditreform.aia.inkaserver.ws.BuchungsStamm;
import de.creditreform.aia.inkaserver.ws.BuchungsStammServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.EreignisServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.EreignisStamm;
import de.creditreform.aia.inkaserver.ws.EreignisStammServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.Konditionen;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppe;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppeContainer;
import de.creditreform.aia.inkaserver.ws.KontenStamm;
import de.creditreform.aia.inkaserver.ws.StammDatenServiceBeanSEI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.JTextComponent;

/**
 * Das Panel zum Durchfuehren aller Buchungsvorgaenge.
 *
 */
public class BuchungserfassungPanel extends AIAPanel implements ActionListener, PropertyChangeListener,
        FocusListener, TableModelListener, ListSelectionListener, ItemListener {
    private static final long serialVersionUID = 1L;
    // Anzahl der offenen Instanzen; bei 0 wird der Ereignisstamm-Cache verworfen
    private static long giCounter = 0;
    private Comparator<JCheckBox> CheckBoxComparator = new Comparator<JCheckBox>() {
        @Override
        public int compare(JCheckBox o1, JCheckBox o2) {
            return ((JCheckBox) o1).getText().compareTo(((JCheckBox) o2).getText());
        }
    };
    /**
     * Holds the booking rows shown in jtabBuchungen. It is created lazily by
     * getBuchungenTableModel, which registers this panel as its TableModelListener, and is cleaned
     * up and set to null in cleanUp.
     */
    private BuchungenTableModel mBuchungenTableModel = null;
    private ExtendedTable jtabBuchungen = null;
    /**
     * Static and therefore shared by all open instances: the Ereignisstämme sorted by name, in the
     * same order as the entries of jcobEreignis. getSelectedEreignisStamm maps the selected combo
     * text back to an element of this array by name. Each new instance reloads it in
     * initEreignisse, and cleanUp drops it when the instance counter reaches 0.
     */
    private static EreignisStamm[] gaAllErgStamm = null;
    /**
     * Gate for editing. componentShown sets it to true only when the Akte currency has a known
     * Kürzel and at least one Ereignisstamm was loaded; it then drives whether the delete, new and
     * auto-generate buttons and the four Abrechnung radio buttons can be used.
     */
    private boolean mbAkteStammDatenVorhanden = false;
    private ButtonLeiste mpButtonLeiste = null;
    private JButton jbtnAutomatischErzeugen = null;
    private JButton jbtnLoeschen = null;
    private JButton jbtnNeu = null;
    private JCheckBox jchkUebersichtErstellen = null;
    private JComboBox<String> jcobEreignis = null;
    private JComboBox<String> jcobTilgungswaehrung = null;
    private AIADateChooser jdcDatum = null;
    private JLabel jlblSaldo = null;
    private JPanel jpBemerkung = null;
    private JPanel jpBuchungssatz = null;
    private JPanel jpAuswahl = null;
    private JPanel jpEreignis = null;
    private JPanel jpZahlungsuebersicht = null;
    private JRadioButton jrbSchlussabrechnung = null;
    private JRadioButton jrbTeilzahlung = null;
    private JRadioButton jrbZwischenrechnung = null;
    private JScrollPane jspBuchungen = null;
    private ExtendedFormattedTextField jftxtSaldo = null;
    /**
     * Created in setupTables and registered there as focus listeners on the booking table; cleanUp
     * unregisters them from the table before dropping them.
     */
    private SpecialCellRenderer mDateRenderer, mMoneyRenderer, mNumberRenderer, mPercentRenderer;
    private ExtendedCellEditor mMoneyEditor = null;
    private ExtendedCellEditor mPercentEditor = null;
    /**
     * Evaluator for the amount expressions of BuchungsStamm records. generateAutoBuchungen
     * replaces it with a fresh instance on every run and must load it through setzeWerte before
     * parseBetrag is used.
     */
    private AbrechnungsParser mAbrechnungparser;
    private JScrollPane jspBemerkung = null;
    private JTextArea jtaBemerkung = null;
    /**
     * Sub-panel shown inside jpEreignis: a BuchungTilgungPanel when the selected Ereignisstamm has
     * Zweck TG, otherwise a BuchungEreignisPanel. Many methods branch on its runtime type to
     * decide where amounts, currency and reference come from. It is null before setData has built
     * it and after cleanUp.
     */
    private BuchungAufteilPanel mAufteilungsPanel = null;
    /**
     * Ereignisstamm for which setData last built the sub-panel; getActEreignisStamm hands it out.
     */
    private EreignisStamm mActEreignisStamm;
    private JRadioButton jrbGutschrift = null;
    private JComboBox<String> jcobZahlweg = null;
    /**
     * Recomputed by updateFields: true as soon as any table row has the FI/SD code SD, which is
     * the only case in which the Zahlweg combo box is enabled.
     */
    private boolean mbSDBuchung;
    private JCheckBox jchkAbrechnungErstellen = null;
    private JLabel jlblCurrency;
    /**
     * Border of the booking table; its title names the currency the rows are entered in and is
     * rewritten when the Ereignis or a currency selection changes.
     */
    private TitledBorder buchungssatzBorder;
    /**
     * Taken from the BuchungEreignisPanel in setData; itemStateChanged compares event sources with
     * it to retitle the booking table border.
     */
    private JComboBox<String> jcobBelegswaehrung;
    /**
     * Makes the four Abrechnung radio buttons mutually exclusive; initialize fills it once the
     * buttons exist, and an Ereignis change clears its selection.
     */
    private ButtonGroup lZahlungsuebersichtGroup;

    /** Konstruktor. */
    public BuchungserfassungPanel() {
        // The instance is counted so cleanUp can drop the shared Ereignisstamm array once the last
        // instance is gone. The call order matters: initialize creates every component through the
        // lazy getters, setupTables needs the table from that, updateFields reads the Saldo field,
        // the Zahlweg combo and the button bar, and setData needs the filled Ereignis combo and
        // jpEreignis to insert the sub-panel.
        giCounter++;
        initialize();
        initFields();
        setupTables();
        updateFields();
        setData();
    }

    /**
     * Loads every Ereignisstamm from the web service into the shared array, sorts it by name and
     * fills jcobEreignis with the names in that order, so combo positions and array positions
     * match. The online indicator is reset in finally even when the call fails. A failure is only
     * logged; an empty or missing result shows an error and leaves an empty array, so later
     * lookups see length 0 instead of null.
     */
    private void initEreignisse() {
        EreignisStammServiceBeanSEI lWebService = Webservices.getInstance().getEreignisStammWebservice();

        try {
            MainFrame.getInstance().setOnline("Ereignisstammdaten");
            gaAllErgStamm = (EreignisStamm[]) AIAUtils.makeArray(lWebService.getEreignisStammAll(ParameterFactory
                    .getEmptyParameter()), new EreignisStamm[0]);
        } catch (Exception rex) {
            AIALog.gWeblog.error(rex);
        } finally {
            MainFrame.getInstance().setOffline();
        }

        if (gaAllErgStamm != null && gaAllErgStamm.length > 0) {
            // sort the ereignisse stamm data ascending
            Comparator<EreignisStamm> lEStammComp = new Comparator<EreignisStamm>() {
                @Override
                public int compare(EreignisStamm o1, EreignisStamm o2) {
                    String lsName1 = o1.getName();
                    String lsName2 = o2.getName();
                    int liErgebnis = lsName1.compareTo(lsName2);
                    return liErgebnis;
                }
            };
            Arrays.sort(gaAllErgStamm, lEStammComp);

            String[] lasEreignisNamen = new String[gaAllErgStamm.length];

            for (int i = 0; i < gaAllErgStamm.length; i++) {
                lasEreignisNamen[i] = gaAllErgStamm[i].getName();
            }

            InkaClientUtil.fillComboBox(jcobEreignis, lasEreignisNamen, false);
        } else { // fehlerbehandlung
            String lsMessage = "Es konnten keine Ereignisse aus der Datenbank geladen werden. "
                    + "Bitte informieren Sie Ihren Administrator!";
            InkaClientUtil.showErrorMessage(lsMessage);
            gaAllErgStamm = new EreignisStamm[0];
        }
    }

    /**
     * Both the Ereignis date and every booking's Belegdatum are taken from this field later, and
     * getBvExchangeRateFromTilgungsereignis matches existing Tilgungen against it.
     */
    private void initFields() { // init the date field with actual date
        jdcDatum.setDate(new Date());
    }

    /**
     * Rebuilds the sub-panel for the Ereignisstamm now selected in the combo box. A Zweck of TG
     * installs a BuchungTilgungPanel whose split table reports its changes to this panel, and the
     * booking table gets the event currency; any other Zweck installs a BuchungEreignisPanel
     * preset to the event currency with amount 0.0 and a reference built from the Stamm's Debitor
     * and Kreditor, and the table gets the house currency. Afterwards the account choice lists of
     * the table are rebuilt from the Stamm's BuchungsStamm records.
     */
    private void setData() {
        Akte akte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
        // Selects the Akte's Buchungswährung in the Tilgung currency combo before anything else;
        // when no Stamm matches the selection, this reset is the only effect of the call.
        setTilgungsWaehrung(akte.getBuchungsWaehrung());
        mBuchungenTableModel.deleteRow(-1);
        mActEreignisStamm = getSelectedEreignisStamm();

        if (mActEreignisStamm == null) {
            return;
        }

        // The previous sub-panel is detached and cleaned before the new one is added, so a
        // listener on an old Aufteilung model no longer calls updateFields and jpEreignis holds
        // only one panel in its centre.
        removeOldPanel();

        if (mActEreignisStamm.getZweck().equalsIgnoreCase("TG")) { // Tilgungs panel
            mAufteilungsPanel = new BuchungTilgungPanel();
            jpEreignis.add(mAufteilungsPanel, BorderLayout.CENTER);
            ((TitledBorder) jpEreignis.getBorder()).setTitle("Tilgung   RefNr.: "
                    + InkaClientUtil.getReferenzTilgung(akte));
            jftxtSaldo.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));
            ((BuchungTilgungPanel) mAufteilungsPanel).getAufteilungTableModel().addTableModelListener(this);
            mBuchungenTableModel.setWaehrung((int) this.getEreignisWaehrung(mActEreignisStamm));
            AIALog.gDatalog.debug("Init BuchungTilgungPanel with:" + akte.getBuchungsWaehrung());
            ((BuchungTilgungPanel) mAufteilungsPanel).getAufteilungTableModel().setTilgung(true);
        } else { // anderes ereignis
            mAufteilungsPanel = new BuchungEreignisPanel(this);
            jcobBelegswaehrung = ((BuchungEreignisPanel) mAufteilungsPanel).getComboBoxWaehrung();
            jpEreignis.add(mAufteilungsPanel, BorderLayout.CENTER);
            ((TitledBorder) jpEreignis.getBorder()).setTitle("Anderes Ereignis");

            // If the currency Kürzel of the event currency cannot be resolved, the error is shown
            // and setData stops before the data object and the account lists are set.
            try {
                ((BuchungEreignisPanel) mAufteilungsPanel).setValues(StTabCache.gWaehrungen
                        .getKuerzel(getEreignisWaehrung(mActEreignisStamm)), 0.0);
            } catch (AIAParameterException pe) {
                InkaClientUtil.showErrorMessage("Konditionen sind fehlerhaft", pe);
                return;
            }

            mBuchungenTableModel.setWaehrung((int) StTabCache.gWaehrungen.getHausWaehrung());
            ((BuchungEreignisPanel) mAufteilungsPanel).setAZ(InkaClientUtil.getReferenzNichtTilgung(getAkte(),
                    mActEreignisStamm.getDebitor(), mActEreignisStamm.getKreditor()));
        }

        // Gives the sub-panel its back reference to this form; cleanUp sets it to null before the
        // sub-panel is released.
        mAufteilungsPanel.setDataObject(this);

        // The BuchungsStamm records let getEreignisKonten resolve the parties they name with their
        // real key, Zweck and FI/SD code; only parties still missing then fall back to placeholder
        // lookups.
        BuchungsStamm[] laBuchungsstamm = getBuchungsstamm(mActEreignisStamm);
        KontenStamm[] lActKonten = null;
        lActKonten = getEreignisKonten(mActEreignisStamm, laBuchungsstamm);
        mBuchungenTableModel.setKontenStamm(lActKonten);
        updateTableKonten(lActKonten);
        revalidate();
    }

    /**
     * Does nothing before the first setData. Only a Tilgung panel had this form registered on its
     * Aufteilung model, so only then is the listener removed; jpEreignis is emptied so the next
     * panel can take its centre position.
     */
    private void removeOldPanel() {

        if (mAufteilungsPanel == null) {
            return;
        }
        if (mAufteilungsPanel instanceof BuchungTilgungPanel) {
            ((BuchungTilgungPanel) mAufteilungsPanel).getAufteilungTableModel().removeTableModelListener(this);
        }
        mAufteilungsPanel.cleanUp();
        mAufteilungsPanel.removeAll();
        mAufteilungsPanel = null;
        jpEreignis.removeAll();
    }

    /** Liefert den aktuell ausgesuchten Ereigniss-Stammsatz zurueck. */
    public EreignisStamm getSelectedEreignisStamm() {

        String lsSelEreignisName = (String) jcobEreignis.getSelectedItem();

        EreignisStamm lSelEreignisStamm = null;

        // now look for the corresponding object inside the array

        if (gaAllErgStamm == null || gaAllErgStamm.length == 0) {
            InkaClientUtil.showErrorMessage("Kein Ereignisstamm selektiert! Bitte prüfen Sie die Datenbank.");
            return null;
        }

        // Names are compared trimmed and case-insensitively. The loop does not stop at the first
        // hit, so with duplicate names the last matching element is returned; no match yields
        // null.
        for (int i = 0; i < gaAllErgStamm.length; i++) {
            if (((EreignisStamm) gaAllErgStamm[i]).getName().trim().equalsIgnoreCase(lsSelEreignisName.trim())) {
                lSelEreignisStamm = gaAllErgStamm[i];
            }
        }

        return lSelEreignisStamm;
    }

    /**
     * Resolves the account for one booking line. For the parties SL, GL, SLV, GLV and any name
     * starting with Sonder no lookup is made: the account is assembled from the Akte's Schuldner,
     * Gläubiger or Korrespondent, for GLV from the Gläubiger itself when it is a direct customer
     * and from its GL-Vertreter otherwise, and for Sonder names from the Gläubiger. Every other
     * party is searched in the account master through the web service, and the first hit or null
     * is returned.
     */
    private KontenStamm getKonto(String rsBeteiligter, String rsSchluessel, String rsZweck, String rsFISDKz,
            String rsSHKz, boolean vbGLInland) {
        KontenStamm[] lSuchergebnis = null;

        // look for korrespondenten or table for sonder
        if (rsBeteiligter != null
                && (rsBeteiligter.equalsIgnoreCase("SLV") || rsBeteiligter.equalsIgnoreCase("GLV")
                        || rsBeteiligter.equalsIgnoreCase("SL") || rsBeteiligter.equalsIgnoreCase("GL") || rsBeteiligter
                            .startsWith("Sonder"))) {
            KontenStamm lKS = new KontenStamm();
            Beteiligter lLV = null;
            String lsKontoName = null;

            if (rsBeteiligter.equalsIgnoreCase("SL")) {
                lLV = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getSchuldner();
                lsKontoName = "Schuldner";
            } else if (rsBeteiligter.equalsIgnoreCase("GL")) {
                lLV = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getGlaeubiger();
                lsKontoName = "Gläubiger";
            } else if (rsBeteiligter.equalsIgnoreCase("SLV")) {
                lLV = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getKorrespondent();
                lsKontoName = "Korrespondent";
            } else if (rsBeteiligter.equalsIgnoreCase("GLV")) {
                if (MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getGlaeubiger().isIstDirektkunde()) {
                    lLV = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getGlaeubiger();
                } else {
                    lLV = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getGlVertreter();
                }

                lsKontoName = "Gläubigervertreter";
            } else {
                lLV = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getGlaeubiger();
                lsKontoName = rsBeteiligter;
            }

            String lsKreditorenNr = lLV.getKreditorenNr();
            String lsDebitorNr = lLV.getDebitorNr();

            // For FI bookings of a party flagged VC only the last six characters of the
            // Debitorennummer are kept, for example 0012345678 becomes 345678. A number of six
            // characters or fewer, or null, is only logged and used unchanged.
            if (rsFISDKz.equalsIgnoreCase("FI") && lLV.isIstVC()) {
                // Beschneide auf die letzten sechs Stellen
                if (lsDebitorNr != null && lsDebitorNr.length() > 6) {
                    lsDebitorNr = lsDebitorNr.substring(lsDebitorNr.length() - 6);
                } else {
                    AIALog.gDatalog.error("Debitorennummer falsch:" + lsDebitorNr);
                }
            }

            lKS.setBeteiligter(rsBeteiligter);
            lKS.setSHKz(rsSHKz);
            lKS.setFISDKz(rsFISDKz);
            lKS.setZweck(rsZweck);
            lKS.setGLImInland(vbGLInland ? "J" : "N");
            lKS.setKontoName(lsKontoName);
            // Only an SHKz of H selects the Kreditorennummer, so placeholder values such as S/H
            // passed in by getEreignisKonten fall through to the Debitorennummer.
            lKS.setKontoNr(rsSHKz.equalsIgnoreCase("H") ? lsKreditorenNr : lsDebitorNr);
            lKS.setNummer("");
            lSuchergebnis = new KontenStamm[] { lKS };
        } else {
            // Search template for the account master: the key passed in becomes the Nummer
            // criterion next to party, SHKz, FI/SD code, Zweck and the domestic flag J or N.
            KontenStamm lKS = (KontenStamm) ParameterFactory.getWebObject(KontenStamm.class);
            StammDatenServiceBeanSEI lSDE = Webservices.getInstance().getStammWebservice();
            lKS.setBeteiligter(rsBeteiligter);
            lKS.setSHKz(rsSHKz);
            lKS.setFISDKz(rsFISDKz);
            lKS.setZweck(rsZweck);
            lKS.setNummer(rsSchluessel);
            lKS.setGLImInland(vbGLInland ? "J" : "N");

            // A failed search is logged and leaves the result null, which the final check turns
            // into a null return.
            try {
                MainFrame.getInstance().setOnline("Konten");
                lSuchergebnis = (KontenStamm[]) AIAUtils.makeArray(lSDE.sucheKontenStamm(lKS), new KontenStamm[0]);
            } catch (Exception e) {
                AIALog.gWeblog.error(e);
            } finally {
                MainFrame.getInstance().setOffline();
            }
        }

        return (lSuchergebnis != null && lSuchergebnis.length > 0) ? lSuchergebnis[0] : null;
    }

    /**
     * Evaluates a BuchungsStamm amount expression against the values loaded by setzeWerte, with
     * the currency ID passed alongside. An expression that cannot be parsed is logged as a warning
     * and counts as 0.0, so the generated row shows zero instead of stopping the generation.
     */
    private double parseBetrag(String rsBetrag, int viWaehrungsID) {
        double ldResult = 0.0;

        try {
            ldResult = mAbrechnungparser.berechne(rsBetrag, viWaehrungsID);
        } catch (AbrechnungsParserException e) {
            AIALog.gParserlog.warn("Konnte " + e.getAusdruck() + " nicht parsen ", e);
        }

        return ldResult;
    }

    /** Trifft, wenn aus einem Button o.ae. ein Event auftritt. */
    @Override
    public void actionPerformed(ActionEvent rEvent) {

        // OK path. The sub-panel's isOK must pass first; then the Ereignis is filled, stored and
        // registered as the current one before the automatic correspondence is attempted, because
        // that correspondence works on the stored Ereignis.
        if (rEvent.getActionCommand() != null && rEvent.getActionCommand().equalsIgnoreCase("OK")) {
            if (mAufteilungsPanel == null || !mAufteilungsPanel.isOK()) {
                return;
            }

            Akte lAkte = this.getAkte();
            Ereignis lEreignis = ParameterFactory.getEreignis(lAkte);

            if (!fuelleEreignis(lEreignis)) {
                return; // Fehler schon angezeigt
            }

            lEreignis = sendeEreignis(lEreignis);

            if (lEreignis == null) {
                return; // Fehler schon angezeigt
            }

            // Aktualisiere Ereignisspeicher
            EreignisUtil.setAktEreignis(lEreignis);
            // A non-null message means the payment overview could not be sent. The Ereignis just
            // stored is then deleted on the server and the Akte's cached Ereignis list is reloaded
            // and checked for exchange rates, and the form stays open instead of closing.
            String lsMeldung = checkAutoSchriftwechsel(lEreignis);

            if (lsMeldung != null) {
                InkaClientUtil.showErrorMessage("Achtung! Der Schriftwechsel zum Ereignis ist fehlgeschlagen.<br>"
                        + lsMeldung);

                try {
                    MainFrame.getInstance().setOnline("Lösche Ereignis"); // Ereignis entfernen
                    EreignisServiceBeanSEI lEW = Webservices.getInstance().getEreignisWebservice();
                    lEW.deleteEreignis(ParameterFactory.getIdParameter(lEreignis.getID()));
                    Ereignis[] laE = (Ereignis[]) AIAUtils.makeArray(lEW.sucheEreignisse(ParameterFactory
                            .getEreignis(lAkte)), new Ereignis[0]);
                    EreignisUtil.checkWechselkurse(laE);
                    EreignisUtil.setEreignise(lAkte.getID(), laE);
                } catch (Exception e) {
                    InkaClientUtil.showErrorMessage("Fehler beim Zurücksetzen der Ereignisse: " + e.getMessage(), e);

                    return;
                } finally {
                    MainFrame.getInstance().setOffline();
                }

                return;
            }

            // Modell inkaserver.sei.Akte muss korrekt synchron gehalten werden
            try {
                AkteUebersicht param = ParameterFactory.getAkteUebersicht();
                param.setID(getAkte().getID());
                param.setISNr(getAkte().getISNr());
                Akte geladeneAkte = Webservices.getInstance().getAkteWebservice().getAkte(param);
                MainFrame.getInstance().getCurrentArbeitsPanel()
                        .updateAktenkopfAbrechnungOhneWeitereKosten(geladeneAkte.isAbrechnungOhneWeitereKosten());
            } catch (Exception e) {
                AIALog.gEinzelog.error("Fehler beim Aktualisieren des Aktenkopfs - Vorgang wird übersprungen", e);
            }

            // After success the current-Ereignis marker is cleared and the tab closed. cleanUp
            // sets jtabBuchungen to null, which is why the updateFields call at the end of this
            // method is guarded.
            EreignisUtil.setAktEreignis(null);
            MainFrame.getInstance().getCurrentArbeitsPanel().removeTab(9);
            MainFrame.getInstance().getCurrentArbeitsPanel().fireChangeEvent();
            MainFrame.getInstance().getCurrentArbeitsPanel().zeigeArbeitsFlaeche(8);
            this.cleanUp();
        }

        // Cancelling stores nothing; it only closes the tab and releases the resources of this
        // form.
        if (rEvent.getActionCommand() != null && rEvent.getActionCommand().equalsIgnoreCase("Abbrechen")) {
            MainFrame.getInstance().getCurrentArbeitsPanel().removeTab(9);
            MainFrame.getInstance().getCurrentArbeitsPanel().fireChangeEvent();
            this.cleanUp();
        }

        // New rows go to the end of the table and focus moves to the first cell of the last row.
        if (rEvent.getSource() == jbtnNeu) { // add a new row at the end of the table
            mBuchungenTableModel.addRow();
            jtabBuchungen.requestFocus(mBuchungenTableModel.getRowCount() - 1, 0);
        } else if (rEvent.getSource() == jbtnAutomatischErzeugen) { // let run the booking generator

            // sel ereignis from combobox
            EreignisStamm lSelEreignisStamm = this.getSelectedEreignisStamm();

            // Auto-generation replaces the whole table content with the rows computed for the
            // selected Stamm; a parameter error from the Konditionen or the currency lookup is
            // shown instead.
            if (lSelEreignisStamm == null) {
                return;
            }

            Buchung[] autoBuchungen;
            try {
                autoBuchungen = generateAutoBuchungen(lSelEreignisStamm, getSplitMode());
                setBuchungen(autoBuchungen);
            } catch (AIAParameterException e) {
                InkaClientUtil.showErrorMessage("Fehler beim Generieren der Autobuchungen: ", e);
            }

        } else if (rEvent.getSource() == jbtnLoeschen) {
            // While a cell is being edited the table may report no selected row, so the editing
            // row is used; this matches valueChanged, which keeps the delete button enabled during
            // editing.
            int liRow = jtabBuchungen.getSelectedRow();

            if (liRow == -1 && jtabBuchungen.isEditing()) {
                liRow = jtabBuchungen.getEditingRow();
            }

            if (liRow != -1) {
                int liAbfrage = JOptionPane.showConfirmDialog(this, "Möchten Sie die gewählte Buchung löschen?",
                        "Löschen...", JOptionPane.YES_NO_OPTION);

                if (liAbfrage == JOptionPane.YES_OPTION) {

                    // Any open cell edit is finished before the row is removed, so the editor does
                    // not hold a value for a row that is about to disappear.
                    if (jtabBuchungen.getCellEditor() != null) {
                        jtabBuchungen.getCellEditor().stopCellEditing();
                    }

                    mBuchungenTableModel.deleteRow(liRow);
                }
            }
        } else if (rEvent.getSource() instanceof JCheckBox) {
            updateClickButtons();
        }

        if (jtabBuchungen != null) {
            updateFields();
        }
    }

    /**
     * Split mode exists only on the Tilgung panel; any other sub-panel, or none, means no split.
     */
    private boolean getSplitMode() {
        if (mAufteilungsPanel instanceof BuchungTilgungPanel) {
            return ((BuchungTilgungPanel) mAufteilungsPanel).isSpitModeSelected();
        }

        return false;
    }

    @Override
    public void cleanUp() {

        if (mAufteilungsPanel != null) {
            mAufteilungsPanel.setDataObject(null);
            InkaClientUtil.startCleanUp(mAufteilungsPanel);
            mAufteilungsPanel = null;
        }

        jpEreignis.removeAll();

        if (mMoneyEditor != null) {
            mMoneyEditor.cleanUp();
        }

        if (mPercentEditor != null) {
            mPercentEditor.cleanUp();
        }

        mMoneyEditor = null;
        mPercentEditor = null;

        if (mMoneyRenderer != null) {
            mMoneyRenderer.removeFocusListener(jtabBuchungen);
        }

        if (mPercentRenderer != null) {
            mPercentRenderer.removeFocusListener(jtabBuchungen);
        }

        if (mNumberRenderer != null) {
            mNumberRenderer.removeFocusListener(jtabBuchungen);
        }

        if (mDateRenderer != null) {
            mDateRenderer.removeFocusListener(jtabBuchungen);
        }

        mMoneyRenderer = null;
        mPercentRenderer = null;
        mNumberRenderer = null;
        mDateRenderer = null;

        if (jtabBuchungen != null) {
            jtabBuchungen.removePropertyChangeListener(this);
            jtabBuchungen.getSelectionModel().removeListSelectionListener(this);
            ((BuchungenTableModel) ((SortableTableModel) jtabBuchungen.getModel()).getModel()).cleanUp();
            jtabBuchungen.cleanUp();
        }

        if (mAbrechnungparser != null) {
            mAbrechnungparser.cleanUp();
            mAbrechnungparser = null;
        }

        jtabBuchungen = null;
        jdcDatum = null;

        if (mBuchungenTableModel != null) {
            mBuchungenTableModel.cleanUp();
        }

        mBuchungenTableModel = null;

        MainFrame.getInstance().getTabbedPaneEventListener().removeComponent(this);

        if (CheckBoxComparator != null) {
            CheckBoxComparator = null;
        }

        giCounter--;

        if (giCounter == 0) {
            gaAllErgStamm = null;
        }

        super.cleanUp();
    }

    /**
     * The four Abrechnung types can be chosen only when an Abrechnung or a payment overview is
     * requested and the Akte's master data are present; with neither check box ticked each radio
     * button is also set unselected.
     */
    private void updateClickButtons() {
        boolean lbErstellen = isAbrechnungOrUebersicht();
        jrbTeilzahlung.setEnabled(lbErstellen && mbAkteStammDatenVorhanden);
        jrbZwischenrechnung.setEnabled(lbErstellen && mbAkteStammDatenVorhanden);
        jrbSchlussabrechnung.setEnabled(lbErstellen && mbAkteStammDatenVorhanden);
        jrbGutschrift.setEnabled(lbErstellen && mbAkteStammDatenVorhanden);

        if (!lbErstellen) {
            jrbTeilzahlung.setSelected(lbErstellen);
            jrbZwischenrechnung.setSelected(lbErstellen);
            jrbSchlussabrechnung.setSelected(lbErstellen);
            jrbGutschrift.setSelected(lbErstellen);
        }
    }

    /**
     * Prueft ob eine Zahlungsuebersicht ODER eine Abrechnung erstellt werden soll. Dies hat erweiterte Auswirkungen auf
     * die gesperrten Werte etc.
     **/
    private boolean isAbrechnungOrUebersicht() {
        return jchkAbrechnungErstellen.isSelected() || jchkUebersichtErstellen.isSelected();
    }

    /**
     * Prueft ob einer der moeglichen Typen fuer die vorgeschlagene Zahlungsuebersicht ausgewaehlt ist. Ist dies nicht
     * der Fall, so kann die Uebersicht nicht erstellt werden.
     */
    private boolean isAbrechnungTypSelected() {
        return jrbGutschrift.isSelected() || jrbSchlussabrechnung.isSelected() || jrbTeilzahlung.isSelected()
                || jrbZwischenrechnung.isSelected();
    }

    /**
     * Prueft ob in der Tabelle mindestens ein Buchungssatz-Eintrag mit dem FI/SD-Kennzeichen "SD" vorhanden ist
     */
    private boolean hatSDBuchung() {
        boolean rbHasSD = false;

        for (int i = 0; i < jtabBuchungen.getRowCount(); i++) {
            if (((String) mBuchungenTableModel.getValueAt(i, 0)).equalsIgnoreCase("SD")) {
                rbHasSD = true;
                break;
            }
        }

        return rbHasSD;
    }

    /**
     * Returns null when nothing is to be sent or sending was started, otherwise a message for the
     * user. The permission check comes first, so without the right the message is returned whether
     * or not an overview was requested, and actionPerformed treats it like a failed send.
     */
    private String checkAutoSchriftwechsel(Ereignis rEreignis) {

        if (!Actions.checkBerecht(6, 1)) {
            return "Sie haben keine Rechte einen Schriftwechsel abzuschicken.";
        }

        int liDokumentNr = -1;
        String lsWas = null;
        boolean lbIsSAB = false; // Zur Erzeugung von Aktionen bei Zwischen und Schlussabrechnungen

        // Each Abrechnung type maps to the document number used for the template lookup, and the
        // button text names the document. Zwischen- and Schlussabrechnung also set the SAB flag
        // that is passed to sendAutomatisch.
        if (jrbTeilzahlung.isSelected()) {
            liDokumentNr = 7;
            lsWas = jrbTeilzahlung.getText();
        } else if (jrbZwischenrechnung.isSelected()) {
            liDokumentNr = 8;
            lsWas = jrbZwischenrechnung.getText();
            lbIsSAB = true;
        } else if (jrbSchlussabrechnung.isSelected()) {
            liDokumentNr = 9;
            lsWas = jrbSchlussabrechnung.getText();
            lbIsSAB = true;
        } else if (jrbGutschrift.isSelected()) {
            liDokumentNr = 4;
            lsWas = jrbGutschrift.getText();
        }

        // Only the payment overview check box leads to a document here; a ticked Abrechnung box
        // alone sends nothing from this method.
        if (jchkUebersichtErstellen.isSelected() && liDokumentNr > 0) {
            return doZahlungsuebersicht(rEreignis, liDokumentNr, lsWas, lbIsSAB);
        }

        return null;
    }

    /**
     * Sends the payment overview to the Gläubiger when it is a direct customer, otherwise to its
     * GL-Vertreter. A missing recipient, contact person or contact language, or no template for
     * the document number in the contact's language, each end with a message instead of sending.
     * The template ID is looked up in the Korrespondenz cache by document number and language.
     */
    private String doZahlungsuebersicht(Ereignis rEreignis, int liDokumentNr, String lsWas, boolean lbIsSAB) {
        Akte lAkte = getAkte();

        // Ermittle ob der Korrespondent oder der Glaubiger angesprochen werden muss
        boolean lbIstDirektkunde = lAkte.getGlaeubiger().isIstDirektkunde();
        Beteiligter lBeteiligter = lbIstDirektkunde ? lAkte.getGlaeubiger() : lAkte.getGlVertreter();
        String lsBetTyp = lbIstDirektkunde ? "Gläubiger" : "Gläubigervertreter";

        // Uebertrage das Aktenzeichen des Direktglaeubigers, da im Glaeubiger sonst nichts eingetragen wurde
        if (lbIstDirektkunde) {
            lBeteiligter.setAktenzeichen(lAkte.getGLVAktenzeichen());
        }

        // Ueberpruefe Ansprechpartner/Partnerdaten
        if (lBeteiligter == null) {
            return "Der " + lsBetTyp + " ist nicht vorhanden. ";
        }

        if (lBeteiligter.getAnsprechPartner() == null) {
            return "Der " + lsBetTyp + " besitzt keinen Ansprechpartner";
        }

        if (lBeteiligter.getAnsprechPartner().getSprache() == null) {
            return "Der Ansprechpartner des " + lsBetTyp + " hat keine Sprache eingetragen";
        }

        long lsKorrespondenzbez = StTabCache.gKorrespondenz.getVorlagenIDFromID(liDokumentNr, lBeteiligter
                .getAnsprechPartner().getSprache());

        if (lsKorrespondenzbez == -1) {
            return "Es konnte keine Vorlage zur Korrespondenz gefunden werden.";
        }

        SchriftwechselPanel schriftwechselPanel = new SchriftwechselPanel();

        // Zahlungsuebersicht geht automatisch nur an das Archiv
        String[] laVersandziele = { "Archiv" };

        schriftwechselPanel.sendAutomatisch(lAkte, rEreignis, lBeteiligter, lsKorrespondenzbez, laVersandziele, false,
                true, lbIsSAB);

        return null;
    }

    /**
     * Re-initialises the booking model with the given rows and moves focus to the first cell of
     * the last row.
     */
    private void setBuchungen(Buchung[] displayData) {
        mBuchungenTableModel.init(displayData);
        jtabBuchungen.requestFocus(mBuchungenTableModel.getRowCount() - 1, 0);
    }

    /**
     * Computes the Buchungssätze the selected Stamm prescribes. It gathers gross, net, bank charge
     * and split amounts in event and house currency from the sub-panel, fixes a factor from event
     * into house currency, sorts the Akte's Konditionen by recipient, loads all of that into a
     * fresh AbrechnungsParser and turns each BuchungsStamm into one Buchung through createBuchung.
     * With no open Akte, no BuchungsStamm records or a BV event the user declines, it returns an
     * empty array.
     */
    private Buchung[] generateAutoBuchungen(EreignisStamm rSelEreignisStamm, boolean inSplitMode)
            throws AIAParameterException {

        if (inSplitMode) {
            return generateSplittedAutoBuchungen(rSelEreignisStamm);
        }

        // Tilgung is recognised here by the name prefix TG, the same test getEreignisWaehrung
        // applies; createBuchung uses the flag to decide the currency of HW$ rows.
        boolean isTilgungsEreignis = rSelEreignisStamm.getName().startsWith("TG");

        // setup member for new autoTransaction/processing
        mAbrechnungparser = new AbrechnungsParser();
        // setup the different values dependend on the
        // selected ereignisstamm

        // 1. get the actual open akte
        Akte lAkte = this.getAkte();

        if (lAkte == null) {
            AIALog.gLog.error("Keine Akte geöffnet");
            return new Buchung[0];
        }

        // helper for values

        double ldBrutto = 0;
        double ldNetto = 0;
        double ldBruttoHW = 0;
        double ldNettoHW = 0;
        double ldBankSpesen = 0;
        double ldBankSpesenHW = 0;
        double ldPPB = 0, ldBias = 0;
        double ldPPBHW = 0, ldBiasHW = 0;

        // 2. collect the values for the parser
        int ereignisWaehrung = this.getEreignisWaehrung(rSelEreignisStamm);
        Double exchangeRate = null; // only get the exchangeRate, if it is needed

        if (this.mAufteilungsPanel instanceof BuchungTilgungPanel) {
            BuchungTilgungPanel lBTP = (BuchungTilgungPanel) mAufteilungsPanel;

            // the aufteilungTableModel is needed to get the values
            AufteilungTableModel lATM = lBTP.getAufteilungTableModel();

            ldBrutto = lBTP.getAWBrutto();
            ldNetto = lBTP.getAWNetto();
            ldBruttoHW = lBTP.getHWBrutto();
            ldNettoHW = lBTP.getHWNetto();
            ldBankSpesen = lBTP.getBankspesen();

            // The Tilgung factor is house gross divided by foreign gross, or 1.0 when the house
            // gross is not positive. For example 1000.00 in the event currency booked as 900.00 in
            // house currency gives 0.9, so bank charges of 10.00 become 9.00 unless the event
            // currency already is the house currency.
            exchangeRate = (ldBruttoHW > 0) ? (ldBruttoHW / ldBrutto) : 1.0;
            if (ereignisWaehrung == StTabCache.gWaehrungen.getHausWaehrung()) {
                ldBankSpesenHW = ldBankSpesen;
            } else {
                ldBankSpesenHW = convert(ldBankSpesen, exchangeRate);
            }

            // Rows 3 and 2 of the split table give the two sums handed to the parser; both are
            // scaled into house currency with the gross ratio, for example 500.00 / 1000.00 *
            // 900.00 = 450.00.
            ldPPB = calcPPB(lATM, 3);
            ldBias = calcPPB(lATM, 2);
            ldPPBHW = ldPPB / ldBrutto * ldBruttoHW;
            ldBiasHW = ldBias / ldBrutto * ldBruttoHW;

            this.getBuchungenTableModel().setExhangeRate(exchangeRate);
        } else if (this.mAufteilungsPanel instanceof BuchungEreignisPanel) {
            // For a BV Stamm the factor comes from a matching Tilgung of the Akte, and null, when
            // the user declines a BV without Tilgung, ends generation with no rows. Other Stämme
            // use the inverse of the master-data rate, for example a rate of 1.25 gives 0.8.
            if (rSelEreignisStamm.getZweck().equalsIgnoreCase("BV")) {
                // for new BVEreignis, use exchangeRate from one of the current
                // tilgungen
                exchangeRate = getBvExchangeRateFromTilgungsereignis(ereignisWaehrung);
                if (exchangeRate == null) {
                    return new Buchung[0];
                }
            } else {
                exchangeRate = 1.0 / StTabCache.gWaehrungen.getKursBigDecimal(ereignisWaehrung).doubleValue();
            }
            BuchungEreignisPanel lBEP = (BuchungEreignisPanel) mAufteilungsPanel;

            // The plain amount panel has one amount, used as both gross and net; its house values
            // are converted from the panel's currency.
            ldBrutto = lBEP.getBetrag();
            ldNetto = lBEP.getBetrag();
            ldBruttoHW = InkaClientUtil.convertToEuro(lBEP.getBetrag(), lBEP.getWaehrung());
            ldNettoHW = InkaClientUtil.convertToEuro(lBEP.getBetrag(), lBEP.getWaehrung());
        }

        // A negative MwSt value from the master data is multiplied by 100, a non-negative one is
        // used as it is.
        double ldMwSt = StTabCache.gBerechnungsgroessen.getAktuelleMwSt()
                * (StTabCache.gBerechnungsgroessen.getAktuelleMwSt() < 0.0 ? 100.0 : 1);

        // The result is unpacked by position: 0 Korrespondent BV, 1 Korrespondent EP list, 2 AIA
        // BV, 3 GLV BV, 4 AIA EP list. prepareKonditionen must keep exactly this order.
        Object[] result = prepareKonditionen(ereignisWaehrung, exchangeRate);
        double ldKorr_BV = (Double) result[0];
        List<Konditionen> lKorr_EPs = (List<Konditionen>) result[1];
        double ldAIA_BV = ((Double) result[2]).doubleValue();
        double ldGLV_BV = ((Double) result[3]).doubleValue();
        List<Konditionen> lAIA_EPs = (List<Konditionen>) result[4];

        // we have the ereignis waehrung and the ereignis
        // so we can init the parser
        mAbrechnungparser.setzeWerte(ereignisWaehrung, ldBrutto, ldNetto, ldBruttoHW, ldNettoHW, ldBankSpesen,
                ldBankSpesenHW, ldPPB, ldPPBHW, ldBias, ldBiasHW, ldGLV_BV, ldKorr_BV, lKorr_EPs
                        .toArray(new Konditionen[0]), ldAIA_BV, lAIA_EPs.toArray(new Konditionen[0]), ldMwSt);

        BuchungsStamm[] laBuchStamm = getBuchungsstamm(rSelEreignisStamm);
        Buchung[] laBuchnungssatz = new Buchung[0];

        if (laBuchStamm != null && laBuchStamm.length > 0) {
            laBuchnungssatz = new Buchung[laBuchStamm.length];

            // One Buchung per BuchungsStamm, in the order the web service returned the records.
            for (int i = 0; i < laBuchStamm.length; i++) {
                laBuchnungssatz[i] = createBuchung(isTilgungsEreignis, ereignisWaehrung, laBuchStamm[i],
                        laBuchnungssatz[i], exchangeRate);
            }
        }

        mAbrechnungparser.cleanUp();

        return laBuchnungssatz;
    }

    /**
     * Inverse of the master-data rate of the currency, used as the factor into house currency; for
     * example a rate of 1.25 yields 0.8.
     */
    private double getExchangeFromStammdaten(int ereignisWaehrung) {
        return 1.0 / StTabCache.gWaehrungen.getKursBigDecimal(ereignisWaehrung).doubleValue();
    }

    /**
     * Takes the factor for a BV event from a Tilgung of the same Akte. It loads the Akte's
     * Ereignisse and the IDs of Ereignisse carrying TG bookings of type B, and keeps the Akte
     * Ereignisse in that set; without any, the master-data rate is used. Otherwise each
     * candidate's Belegwährung is set to the Akte's Buchungswährung, and the first one matching
     * the form date and the BV currency supplies HW gross over AW gross, for example 900.00 /
     * 1000.00 = 0.9. Candidates without a match make the user choose between the master-data rate
     * and null.
     */
    private Double getBvExchangeRateFromTilgungsereignis(int bvEreignisWaehrung) {
        // get all ereignisse from akte
        Akte lAkte = this.getAkte();
        EreignisServiceBeanSEI ereignisService = Webservices.getInstance().getEreignisWebservice();
        List<Ereignis> aktenEreignisse = ereignisService.sucheEreignisse(ParameterFactory.getEreignis(lAkte));

        // only use, if current buchung by tilgung
        BuchungSuche buchungSuche = (BuchungSuche) ParameterFactory.getWebObject(BuchungSuche.class);
        buchungSuche.setEreignisGranularity(true);
        buchungSuche.setZweck("TG");
        buchungSuche.setTypen("B");
        List<Long> offeneEreignissemitTilgungsbuchungen = ereignisService.sucheAlleBuchungen(buchungSuche).stream().map(
                b -> b.getEreignisID()).collect(Collectors.toList());

        List<Ereignis> availableTilgungsereignisse = aktenEreignisse.stream().filter(
                e -> offeneEreignissemitTilgungsbuchungen.contains(e.getID())).collect(Collectors.toList());

        if (availableTilgungsereignisse.size() == 0) {
            // use stammdatenrate
            return getExchangeFromStammdaten(bvEreignisWaehrung);
        }

        /*
         * Bei mehreren moeglichen Tilgungsereignissen wird das erste mit Datum und Waehrung des aktuellen Ereignisses
         * verwendet
         */

        availableTilgungsereignisse.forEach(e -> e.setBelegWaehrung(lAkte.getBuchungsWaehrung()));

        String ereignisDatum = InkaCalculationUtil.toISODate(this.jdcDatum.getDate());
        List<Ereignis> result = availableTilgungsereignisse.stream().filter(
                e -> this.isFrom(e, ereignisDatum) && e.getBelegWaehrung() == bvEreignisWaehrung).collect(Collectors
                        .toList());

        if (result.isEmpty()) {
            int answer = InkaClientUtil
                    .showFrage("Es gibt mindestens ein offenes Tilgungsereignis mit ungleichem Datum und/oder ungleicher Währung."
                            + System.getProperty("line.separator") + " Wollen Sie ein BV-Ereignis ohne Bezug zu einer Tilgung erzeugen?");
            if (answer == JOptionPane.YES_OPTION) {
                return getExchangeFromStammdaten(bvEreignisWaehrung);
            }
            return null;
        }

        Ereignis tilgungsereignis = result.get(0);
        // return something like faktor USD -> EUR as rate
        return tilgungsereignis.getBetragHWBrutto() / tilgungsereignis.getBetragAWBrutto();
    }

    /**
     * Only the first eight characters of the form date, as produced by toISODate, are compared
     * with the start of the Ereignis date, so two dates count as equal whenever those leading
     * characters agree; the form date must have at least eight characters.
     */
    private boolean isFrom(Ereignis e, String compareDate) {
        String ereignisDatum = e.getEreignisDatum();
        compareDate = compareDate.substring(0, 8);
        return ereignisDatum.startsWith(compareDate);
    }

    /**
     * Multiplies by the factor from event into house currency; for example 200.00 at 0.9 gives
     * 180.00.
     */
    private double convert(double amount, double exchangeRate) {
        return (amount * exchangeRate);
    }

    /**
     * Builds one booking row from a BuchungsStamm: party, SHKz, FI/SD code and Zweck are copied,
     * the account comes from getKonto, the VAT code and rate are adjusted to the creditor side's
     * country and the form date, and the amount is the parsed Stamm expression in event or house
     * currency. A new Buchung is created for each call.
     */
    private Buchung createBuchung(boolean isTilgungsEreignis, int ereignisWaehrung, BuchungsStamm laBuchStamm,
            Buchung laBuchnungssatz, double exchangeRate) {

        Akte lAkte = this.getAkte();
        Buchung toReturn = new Buchung();
        BuchungsStamm lB = (BuchungsStamm) laBuchStamm;
        // get the beteiligter schluessel from akte -> korrespondent, schuldner, gläubiger
        String lsBeteiligter = lB.getBeteiligter();
        String lsSchluessel = InkaClientUtil.getBeteiligterSchluessel(lAkte, lsBeteiligter);

        KontenStamm lKonto = null;
        lKonto = getKonto(lB.getBeteiligter(), lsSchluessel, lB.getZweck(), lB.getFISDKz(), lB.getSHKz(), InkaClientUtil
                .getGL_V_imInland(lAkte));

        toReturn.setID(0);
        toReturn.setAuftragID(lAkte.getID());
        toReturn.setFISDKz(laBuchStamm.getFISDKz());
        toReturn.setSHKz(laBuchStamm.getSHKz());
        toReturn.setZweck(laBuchStamm.getZweck());
        toReturn.setBeteiligter(laBuchStamm.getBeteiligter());

        String lsUSTKz = laBuchStamm.getUSTKz();
        // The country is taken from the Gläubiger when it is a direct customer, otherwise from its
        // GL-Vertreter.
        String land = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getGlaeubiger().isIstDirektkunde()
                ? MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getGlaeubiger().getLand()
                : MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getGlVertreter().getLand();

        // Passe UST-Schlüssel entsprechend an, wenn intra-europäisch gerechnet werden soll
        if (!land.equalsIgnoreCase("DE") && !"EC".equalsIgnoreCase(lsUSTKz)) {
            lsUSTKz = "";
        }

        if ("EC".equalsIgnoreCase(lsUSTKz)
                && MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getKorrespondent() != null) {
            String euCode = StTabCache.gLaender.getEUCode(MainFrame.getInstance().getCurrentArbeitsPanel().getAkte()
                    .getKorrespondent().getLand());
            if (euCode != null && euCode.length() > 0) {
                lsUSTKz = euCode.trim();
            }
        }

        toReturn.setUSTKz(lsUSTKz);
        // The VAT rate is looked up for the final code at the date in the form.
        toReturn.setUSTPrz(StTabCache.gSteuern.getAktuelleMwSt(lsUSTKz, this.jdcDatum.getDate()));

        if (lKonto != null) {
            toReturn.setKontoNr(lKonto.getKontoNr());
            toReturn.setKontoName(lKonto.getKontoName());
        }

        // now the fields with values
        if (laBuchStamm.getWaehrungTyp().endsWith("HW$") && !isTilgungsEreignis) {
            // Hauswährung, aber nicht für Tilgungsereignisse
            toReturn.setWaehrung((int) StTabCache.gWaehrungen.getHausWaehrung());
            toReturn.setBetragHW(parseBetrag(laBuchStamm.getBetrag(), toReturn.getWaehrung()));
            toReturn.setBetrag(toReturn.getBetragHW()); // implies waehrung=hauswaehrung
            if (ereignisWaehrung != StTabCache.gWaehrungen.getHausWaehrung()) {
                AIALog.gAbrechlog.warn("Buchungssatz in HW erzeugt obwohl Buchungswährung eine andere ist!");
            }
        } else {
            // Default für Tilgung und Nicht-Tilgungsereignis
            toReturn.setWaehrung(ereignisWaehrung);
            toReturn.setBetrag(parseBetrag(laBuchStamm.getBetrag(), ereignisWaehrung));
        }

        // The house amount equals the amount when the event currency is the house currency;
        // otherwise it is the amount times the factor, for example 100.00 at 0.9 gives 90.00.
        if (ereignisWaehrung == StTabCache.gWaehrungen.getHausWaehrung()) {
            // default handling for hauswährung
            toReturn.setBetragHW(toReturn.getBetrag());
        } else {
            // foreign currency handling
            toReturn.setBetragHW(convert(toReturn.getBetrag(), exchangeRate));
        }

        String lsBuchen = laBuchStamm.getBuchen();

        // A Buchen flag of J is replaced by the SAP status configured in the client properties;
        // other values are kept.
        if (lsBuchen.equalsIgnoreCase("J")) {
            lsBuchen = InkaClientProperties.getString("sap.status.buchen");
        }

        toReturn.setBuchen(lsBuchen);

        toReturn.setHauswaehrung(StTabCache.gWaehrungen.getHausWaehrung());

        return toReturn;
    }

    /**
     * Sorts the Akte's Konditionen into three recipients by the first letter of the Konditionsart:
     * V goes to AIA, G to the Gläubiger side, anything else, including a null Art, to the
     * Korrespondent. BV amounts are converted into the event currency; for AIA and GLV a later BV
     * replaces an earlier one, for the Korrespondent they add up, so 50.00 and 20.00 give 70.00.
     * EP Konditionen are collected in lists after conversion, except those of Art G. No
     * Konditionen at all shows an error and returns zeros and empty lists.
     */
    private Object[] prepareKonditionen(int ereignisWaehrung, Double exchangeRate) throws AIAParameterException {
        // need the related konditionen from the akte
        double ldKorr_BV = 0.0;
        ArrayList<Konditionen> lKorr_EPs = new ArrayList<Konditionen>();
        double ldAIA_BV = 0.0, ldGLV_BV = 0.0;
        ArrayList<Konditionen> lAIA_EPs = new ArrayList<Konditionen>();
        Konditionen[] laKond = getAkte().getKonditionen();

        // lets go thru this array and sort this stuff
        if (laKond != null) {
            AIALog.gAbrechlog.debug("=================== Starte Konditionenverteilung:");
            for (int i = 0; i < laKond.length; i++) {
                KonditionenHelfer.printKonditionen(laKond[i]);

                String lsKonditionesArt = laKond[i].getKonditionsArt();

                if (lsKonditionesArt != null && lsKonditionesArt.startsWith("V")) {
                    // geht nach AIA
                    if (laKond[i].getBVEPKZ().equalsIgnoreCase("BV")) {
                        ldAIA_BV = InkaClientUtil.convert(laKond[i].getWert().doubleValue(), laKond[i].getWaehrung(),
                                ereignisWaehrung);
                        AIALog.gAbrechlog.debug("geht nach AIA BV");
                    } else if (laKond[i].getBVEPKZ().equalsIgnoreCase("EP")) {
                        // A null factor, which occurs when the sub-panel is of neither known type,
                        // falls back to conversion with the master-data rate; otherwise the given
                        // factor is used.
                        if (exchangeRate == null) {
                            lAIA_EPs.add(KonditionenHelfer.convertKonditionWithStammdatenExchangeRate(
                                    ereignisWaehrung, laKond[i]));
                        } else {
                            lAIA_EPs.add(KonditionenHelfer.convertKonditionIfNecassary(exchangeRate.doubleValue(),
                                    ereignisWaehrung, laKond[i]));
                        }
                        AIALog.gAbrechlog.debug("geht nach AIA EP");
                    }
                } else if (lsKonditionesArt != null && lsKonditionesArt.startsWith("G")) {
                    // gläubiger
                    if (laKond[i].getBVEPKZ().equalsIgnoreCase("BV")) {
                        ldGLV_BV = InkaClientUtil.convert(laKond[i].getWert().doubleValue(), laKond[i].getWaehrung(),
                                ereignisWaehrung);
                        AIALog.gAbrechlog.debug("geht nach GLV BV");
                    }
                } else {
                    // Korrespondent wird angenommen, wenn nichts anderes passt
                    if (laKond[i].getBVEPKZ() != null && laKond[i].getBVEPKZ().equalsIgnoreCase("BV")) {
                        ldKorr_BV += InkaClientUtil.convert(laKond[i].getWert().doubleValue(), laKond[i].getWaehrung(),
                                ereignisWaehrung);
                        AIALog.gAbrechlog.debug("geht nach SLV BV");
                    } else {
                        lKorr_EPs.add(KonditionenHelfer.convertKonditionWithStammdatenExchangeRate(ereignisWaehrung,
                                laKond[i]));
                        AIALog.gAbrechlog.debug("geht nach SLV EP");
                    }
                }
            }
            AIALog.gAbrechlog.debug("=================== Ende Konditionenverteilung:");
        } else { // das kann nicht sein . . .
            AIALog.gAbrechlog.error("Es befinden sich keine Konditionen in der Akte!");
            InkaClientUtil
                    .showErrorMessage("Es befinden sich keine Konditionen in der Akte, die Buchungen können fehlerhaft sein.");
        }

        Object[] toReturn = new Object[5];
        toReturn[0] = new Double(ldKorr_BV);
        toReturn[1] = lKorr_EPs;
        toReturn[2] = new Double(ldAIA_BV);
        toReturn[3] = new Double(ldGLV_BV);
        toReturn[4] = lAIA_EPs;

        return toReturn;
    }

    /**
     * Reached from generateAutoBuchungen only in split mode, which getSplitMode reports only for a
     * Tilgung panel, so the cast holds on that path.
     */
    private Buchung[] generateSplittedAutoBuchungen(EreignisStamm rSelEreignisStamm) throws AIAParameterException {
        BuchungTilgungPanel lBTP = (BuchungTilgungPanel) mAufteilungsPanel;
        AufteilungTableModel lATM = lBTP.getAufteilungTableModel();

        calcPPB(lATM, 3);

        this.getStaffelBetraege();

        List<Buchung> toReturn = new ArrayList<Buchung>();
        int numSplitAmounts = 0;

        for (int i = 0; i < numSplitAmounts; i++) {
            Buchung[] buchungen = this.generateAutoBuchungen(rSelEreignisStamm, false);
            for (Buchung buchung : buchungen) {
                toReturn.add(buchung);
            }
        }

        return toReturn.toArray(new Buchung[0]);
    }

    /**
     * Collects the ForderungAb thresholds of all Konditionen with Art VS and code EP and returns
     * them ascending, for example 5000, 1000 and 2500 become 1000, 2500 and 5000. The equals calls
     * are written on the constants, so Konditionen with null Art or code are skipped.
     */
    private List<Double> getStaffelBetraege() {
        Konditionen[] laKond = getAkte().getKonditionen();
        List<Double> staffelBetraege = new ArrayList<Double>();

        for (int i = 0; i < laKond.length; i++) {
            if ("VS".equals(laKond[i].getKonditionsArt()) && ("EP".equals(laKond[i].getBVEPKZ()))) {
                staffelBetraege.add(laKond[i].getForderungAb());
            }
        }

        Collections.sort(staffelBetraege);

        return staffelBetraege;
    }

    /**
     * Summiere die Hauptforderung, Nebenforderungen, Spesen & Zinsen in der entsprechenden Zeile in der
     * Form x+y+z+u
     * 
     * @param lATM
     * @param viZeile
     */
    private double calcPPB(AufteilungTableModel lATM, int viZeile) {
        // For example HF 100.00, NF 20.00, Spesen 5.00 and Zinsen 3.00 in the given row give
        // 128.00.
        double ldPPB = lATM.getHF(viZeile) + lATM.getNF(viZeile) + lATM.getSpesen(viZeile) + lATM.getZinsen(viZeile);

        return ldPPB;
    }

    /**
     * Loads the BuchungsStamm records of a Stamm through the web service. Errors are logged twice
     * and give null, which setData, getEreignisKonten and generateAutoBuchungen all treat like an
     * empty result.
     */
    private BuchungsStamm[] getBuchungsstamm(EreignisStamm rSelEreignisStamm) {
        BuchungsStamm[] laBuchStamm = null;

        try {
            MainFrame.getInstance().setOnline(true, "Buchungen");
            BuchungsStammServiceBeanSEI lWebService = Webservices.getInstance().getBuchungsStammWebservice();
            ParameterFactory.setAuthParams(EreignisStamm.class, rSelEreignisStamm);
            laBuchStamm = (BuchungsStamm[]) AIAUtils.makeArray(lWebService.getBuchungsStammArrayForEreignis(
                    rSelEreignisStamm), new BuchungsStamm[0]);
        } catch (Exception rex) {
            AIALog.gWeblog.error(rex);
            AIALog.gDatalog.error("Konnte Buchungen nicht holen.", rex);
            return laBuchStamm;
        } finally {
            MainFrame.getInstance().setOnline(false, null);
        }

        return laBuchStamm;
    }

    /**
     * Copies header data, panel amounts and the table's non-zero rows into the new Ereignis and
     * checks them; false means an error message was already shown. Rows may be missing only when
     * an Abrechnung or payment overview is requested. The Stamm is read again from the combo box,
     * so the selection must still match the sub-panel.
     */
    private boolean fuelleEreignis(Ereignis rEreignis) {
        Akte lAkte = this.getAkte();
        EreignisStamm lStamm = this.getSelectedEreignisStamm();

        if (rEreignis.getSessionString() == null) {
            rEreignis.setSessionString(lAkte.getSessionString());
        }

        // ID 0 marks an Ereignis not stored yet; each booking below receives this 0 as its
        // EreignisID, and sendeEreignis obtains the real ID from the server.
        rEreignis.setID(0);
        rEreignis.setAuftragID(lAkte.getID());
        rEreignis.setMitarbeiterID(MainFrame.getInstance().getUserinfo().getUserID());
        rEreignis.setName(lStamm.getName());
        rEreignis.setZweck(lStamm.getZweck());
        rEreignis.setDebitor(lStamm.getDebitor());
        rEreignis.setKreditor(lStamm.getKreditor());
        rEreignis.setEreignisDatum(InkaCalculationUtil.toISODate(jdcDatum.getDate()));
        rEreignis.setIstInTeilAbr("N");
        rEreignis.setAuftragsart(this.getAuftragsArt());

        // The plain panel supplies Belegwährung and amount. The Tilgung panel supplies valuta
        // date, bank charges and gross and net in both currencies, row 3 of its split table gives
        // the per-component amounts, and the Belegwährung becomes the Akte currency.
        if (this.mAufteilungsPanel instanceof BuchungEreignisPanel) {
            AIALog.gAbrechlog.debug("Keine Tilgung");

            BuchungEreignisPanel lBEP = (BuchungEreignisPanel) mAufteilungsPanel;
            rEreignis.setBelegWaehrung(lBEP.getWaehrung());
            rEreignis.setBetragBW(lBEP.getBetrag());
        } else {
            AIALog.gAbrechlog.debug("Tilgung");
            BuchungTilgungPanel lBTP = (BuchungTilgungPanel) mAufteilungsPanel;
            AufteilungTableModel lATM = lBTP.getAufteilungTableModel();

            rEreignis.setValutaDatum(InkaCalculationUtil.toISODate(lBTP.getValutaDatum()));
            rEreignis.setBankSpesen(lBTP.getBankspesen());
            rEreignis.setHauswaehrung(StTabCache.gWaehrungen.getHausWaehrung());
            rEreignis.setBetragHWBrutto(lBTP.getHWBrutto());
            rEreignis.setBetragHWNetto(lBTP.getHWNetto());
            rEreignis.setBetragAWBrutto(lBTP.getAWBrutto());
            rEreignis.setBetragAWNetto(lBTP.getAWNetto());

            rEreignis.setBetragHF(lATM.getHF(3));
            rEreignis.setBetragNF(lATM.getNF(3));
            rEreignis.setBetragZinsen(lATM.getZinsen(3));
            rEreignis.setBetragBV(lATM.getBV(3));
            rEreignis.setBetragSpesen(lATM.getSpesen(3));
            rEreignis.setBetragGK(lATM.getGeKo(3));
            rEreignis.setBelegWaehrung(lAkte.getWaehrung());
        }

        // get the buchungssaetze and check them

        Buchung[] laBuchungen = this.getBuchungenTableModel().getAllNotNullBuchungen(true);

        // A null result from the model counts as no rows.
        if (laBuchungen == null) {
            laBuchungen = new Buchung[0];
        }

        // Sonderfall: Buchungssaetze == 0 und Abr/Zahl/ueb selektiert,
        // dann duerfen die Buchungssaetze leer sein
        if (laBuchungen.length == 0 && !(isAbrechnungOrUebersicht())) {
            InkaClientUtil.showErrorMessage("Es sind keine Buchungen mit Beträgen ungleich 0.00 vorhanden.");

            return false;
        } else {
            boolean lbBuchungenOK = true;
            // iterate over all to fill missing values
            Buchung lAB = null;
            AIALog.gAbrechlog.debug(laBuchungen.length + " Buchungen");

            for (int i = 0; i < laBuchungen.length; i++) {
                try {
                    lAB = (Buchung) laBuchungen[i];
                    lAB.setEreignisID(rEreignis.getID());
                    lAB.setBelegDatum(InkaCalculationUtil.toISODate(jdcDatum.getDate()));

                    // A row without party gets the Stamm's Debitor for S rows and its Kreditor for
                    // all others.
                    if (lAB.getBeteiligter() == null) {
                        if ("S".equalsIgnoreCase(lAB.getSHKz())) {
                            lAB.setBeteiligter(rEreignis.getDebitor());
                        } else {
                            lAB.setBeteiligter(rEreignis.getKreditor());
                        }
                    }

                    lAB.setReferenz(InkaClientUtil.getAktenzeichen(lAkte, lAB.getBeteiligter(), true));

                    if (lAB.getBuchen() == null) {
                        lAB.setBuchen(Konstanten.gsK_SAP_Status_Buchen);
                    }

                } catch (NullPointerException lNPE) {
                    // A NullPointerException in one row, for instance from missing master data, is
                    // logged, shown and marks the result false, but the loop continues so every
                    // incomplete row is reported.
                    String lsEID = rEreignis == null ? " Ereignis nicht vorhanden!" : rEreignis.getID() + "";
                   
                    String lsAID = lAB == null ? " Buchung nicht vorhanden!" : lAB.getID() + "";
                   
                    StringBuilder lsError = new StringBuilder("Fehler: Buchung unvollständig.");
                    lsError.append("\nEreignisID: ").append(lsEID).append("\nBuchungsID: ").append(lsAID).append(
                            "\nBitte prfen Sie gegebenenfalls die Stammdaten.");
                    AIALog.gDatalog.error(lsError.toString(), lNPE);
                    InkaClientUtil.showErrorMessage(lsError.toString(), lNPE);
                    lbBuchungenOK = false;
                }
            }

            // The &= operator evaluates updateEreignisHWBetraege even after a row failed, and a
            // false from it also prevents storing.
            lbBuchungenOK &= EreignisUtil.updateEreignisHWBetraege(rEreignis, laBuchungen);

            if (!lbBuchungenOK) {
                return lbBuchungenOK;
            }

            rEreignis.setBuchungen(laBuchungen);
            rEreignis.setBemerkung(jtaBemerkung.getText());
            // The Zahlweg is stored as the combo index, so the order of entries set in
            // getComboboxZahlweg is part of the stored data.
            rEreignis.setZahlweg(jcobZahlweg.getSelectedIndex());

            // Hauswaehrung nochmals setzen
            rEreignis.setHauswaehrung(StTabCache.gWaehrungen.getHausWaehrung());

            // The Ereignis reference follows the Tilgung rule for Zweck TG and comes from the
            // plain panel's Aktenzeichen otherwise.
            if (rEreignis.getZweck().equalsIgnoreCase("TG")) {
                rEreignis.setReferenz(InkaClientUtil.getReferenzTilgung(lAkte));
            } else {
                if (mAufteilungsPanel instanceof BuchungEreignisPanel) {
                    rEreignis.setReferenz(((BuchungEreignisPanel) mAufteilungsPanel).getAZ());
                } else {
                    InkaClientUtil
                            .showErrorMessage("Nichttilgungs-Ereignis aber kein passendes Erfassungspanel vorhanden!");
                }
            }

            // Bei Abrechnung ohne Buchungen den HW-Export machen
            if ((laBuchungen.length == 0) && jchkAbrechnungErstellen.isSelected()) {
                // An Abrechnung without bookings triggers an immediate SAP export for the Akte,
                // and the export's result decides whether the Ereignis is stored.
                ImportExportSAPPanel lEPanel = new ImportExportSAPPanel(false);
                lEPanel.setAutoAkte(MainFrame.getInstance().getCurrentArbeitsPanel().getAkte());

                return lEPanel.exportBuchungen(true);
            }

            return true;
        }
    }

    private Akte getAkte() {
        Akte lAkte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();

        return lAkte;
    }

    /**
     * Stores the Ereignis via the web service, reads it back by the new ID so the caller gets the
     * server's version with its real ID, runs the exchange-rate check on it and appends it to the
     * Akte's cached Ereignis list. On failure the error is shown and null is returned; the early
     * return skips setEreignise, so the cache stays unchanged.
     */
    private Ereignis sendeEreignis(Ereignis rEreignis) {
        Akte lAkte = this.getAkte();

        Ereignis[] lAktenEreignisse = EreignisUtil.getEreignise(lAkte.getID());

        if (lAktenEreignisse == null) {
            lAktenEreignisse = new Ereignis[0];
        }

        // Copy of the cached list with one extra slot; the slot first holds the unsent object and
        // receives the stored version after the read-back.
        Ereignis[] lEreignisseNeu = new Ereignis[lAktenEreignisse.length + 1];
        System.arraycopy(lAktenEreignisse, 0, lEreignisseNeu, 0, lAktenEreignisse.length);
        lEreignisseNeu[lAktenEreignisse.length] = rEreignis;

        // Create the related ereignis
        EreignisServiceBeanSEI lEE = Webservices.getInstance().getEreignisWebservice();

        try {
            MainFrame.getInstance().setOnline("Erzeuge Ereignis");
            long llNewID = lEE.createEreignis(rEreignis);
            Ereignis lSuche = ParameterFactory.getEreignis(lAkte);
            lSuche.setID(llNewID);
            List lResult = lEE.sucheEreignisse(lSuche);
            rEreignis = (Ereignis) lResult.get(0);
            EreignisUtil.checkWechselkurse(null, rEreignis, null);
            lEreignisseNeu[lAktenEreignisse.length] = rEreignis;
        } catch (Exception e) {
            InkaClientUtil.showErrorMessage("Konnte Ereignis nicht speichern: " + e.getMessage(), e);
            return null;
        } finally {
            MainFrame.getInstance().setOffline();
        }

        EreignisUtil.setEreignise(lAkte.getID(), lEreignisseNeu);

        return rEreignis;
    }

    /**
     * Only a ticked Abrechnung box yields a code: TAB, ZAB, SAB or GS according to the selected
     * radio button. A ticked overview box alone, or no radio selection, gives the empty string.
     */
    private String getAuftragsArt() {

        if (jchkAbrechnungErstellen.isSelected()) {
            if (jrbTeilzahlung.isSelected()) {
                return "TAB";
            } else if (jrbZwischenrechnung.isSelected()) {
                return "ZAB";
            } else if (jrbSchlussabrechnung.isSelected()) {
                return "SAB";
            } else if (jrbGutschrift.isSelected()) {
                return "GS";
            }
        }

        return "";
    }

    /**
     * Point of Truth for the selection of the desired Ereigniswaehrung
     */
    private int getEreignisWaehrung(EreignisStamm rSelEreignisStamm) {
        AIALog.gDatalog.debug("getEreignisWaehrung ## Typ des aktuellen Ereignisses ist '" + rSelEreignisStamm.getName()
                + "'");

        // Tilgungen, recognised by the name prefix TG, use the Akte's Buchungswährung. For other
        // events the sub-panel's currency wins when the client property is missing or ja; if that
        // yields -1, or the property has another value, the currency is derived from the Stamm's
        // currency type.
        if (rSelEreignisStamm.getName().startsWith("TG")) {
            AIALog.gDatalog.debug("Für das aktuelle Tilgungsereignis wird die Währung "
                    + getAkte().getBuchungsWaehrung() + " verwendet.");

            return getAkte().getBuchungsWaehrung();
        }

        int toReturn = -1;
        String preferGuiValue = InkaClientProperties.getString("Abrechnung_BevorzugeBelegswährungVorEreigniswährung");

        if (preferGuiValue == null || "ja".equalsIgnoreCase(preferGuiValue)) {

            // Die explizit gesetzte Belegwaehrung aus der GUI kommt zum Einsatz,
            // sofern auch wirklich eine Belegwaehrung vorhanden ist
            AIALog.gDatalog
                    .debug("Für Nicht-Tilgungsereignisse soll die in der GUI gewählte Belegswährung bevorzugt werden.");
            toReturn = (int) mAufteilungsPanel.getWaehrung();

            if (toReturn == -1) {
                AIALog.gDatalog.debug("## Kein GUI-Wert für die Belegswährung verfügbar.");
            }
        } else {
            AIALog.gDatalog
                    .debug("Für Nicht-Tilgungsereignisse soll die Belegswährung automatisch bestimmt werden.");
        }

        if (toReturn == -1) {
            // parse typ for regular ereignis
            toReturn = getEreignisWaehrung(rSelEreignisStamm.getWaehrungTyp());
            AIALog.gDatalog
                    .debug("Für das aktuelle Nicht-Tilgungsereignis wurde die Ereigniswährung " + toReturn
                            + " automatisch bestimmt.");
        } else {
            AIALog.gDatalog
                    .debug("Für das aktuelle Nicht-Tilgungsereignis wird die in der GUI gewählte Belegswährung "
                            + toReturn + " verwendet.");
        }

        return toReturn;
    }
    /**
     * Drops the first five characters and the last one of the type string, so "<Typ>HW$" gives HW.
     * AW selects the Akte currency, HW the house currency, BW the sub-panel's currency and KO the
     * Konditionswährung of the first E group of the Korrespondent in the SLV role. Any other type
     * shows a message and returns -1.
     */
    private int getEreignisWaehrung(String rsWaehrungsTyp) {

        // the given value comes in the pattern <Typ>[X]$</Typ>"
        // where X means HW, AW, KO, BW
        Akte lAkte = this.getAkte();
        String lsWaehrungsTyp = rsWaehrungsTyp.substring(5, rsWaehrungsTyp.length() - 1);

        int llWaehrung = -1;
        if ("AW".equalsIgnoreCase(lsWaehrungsTyp)) {
            llWaehrung = lAkte.getWaehrung();
        } else if ("HW".equalsIgnoreCase(lsWaehrungsTyp)) {
            llWaehrung = (int) StTabCache.gWaehrungen.getHausWaehrung();
        } else if ("KO".equalsIgnoreCase(lsWaehrungsTyp)) {
            // Get the currency from actual korrespondent
            int liWaehrung = 0;

            KonditionsGruppe lSearchGruppe = ParameterFactory.getKonditionsGruppe();
            lSearchGruppe.setBeteiligterIdent(InkaClientUtil.getPartnerIdent(lAkte.getKorrespondent().getID()));
            lSearchGruppe.setKonditionsArt("E");
            lSearchGruppe.setBeteiligterKZ("SLV");
            KonditionsGruppeContainer lContainer = null;

            try {
                MainFrame.getInstance().setOnline("Konditionen");
                StammDatenServiceBeanSEI service = Webservices.getInstance().getStammWebservice();
                lContainer = service.getKonditionsGruppen(lSearchGruppe);
            } catch (Exception rex) {
                AIALog.gWeblog.error(rex);
            } finally {
                MainFrame.getInstance().setOffline();
            }

            if (lContainer != null) {
                KonditionsGruppe[] laGruppen = lContainer.getGruppen();

                if (laGruppen != null) {
                    String lsKondWaehrung = laGruppen[0].getKonditionswaehrung();
                    liWaehrung = (int) StTabCache.gWaehrungen.getWaehrungsID(lsKondWaehrung);
                }
            }

            // Wenn kein Currency-Code vorhanden => Error
            if (liWaehrung <= 0) {
                String lsMessage = "Es wurde keine Währung zu dem Korrespondeten gefunden.\n"
                        + "Bitte prüfen Sie das Land des Korrespondenten bzw. die möglichen Währungen.\n\n";

                throw new FatalError(lsMessage);
            } else {
                llWaehrung = liWaehrung;
            }
        } else if ("BW".equalsIgnoreCase(lsWaehrungsTyp)) {
            llWaehrung = (int) mAufteilungsPanel.getWaehrung();
        } else {
            String lsMessage = "Dieser Vorgang erfordert die Währung eines Korrespondenten. "
                    + "Es ist aber keiner vorhanden.";
            InkaClientUtil.showErrorMessage(lsMessage);
        }

        return llWaehrung;
    }

    /**
     * Creates the model on first use and registers this panel for its change events, which
     * tableChanged answers with a column resize.
     */
    private BuchungenTableModel getBuchungenTableModel() {
        if (mBuchungenTableModel == null) {
            mBuchungenTableModel = new BuchungenTableModel(1);
            mBuchungenTableModel.addTableModelListener(this);
        }

        return mBuchungenTableModel;
    }

    /**
     * This method initializes jbtnAutomatischErzeugen.
     * 
     * @return javax.swing.JButton
     */
    private JButton getButtonAutomatischErzeugen() {
        // Runs generateAutoBuchungen for the selected Stamm through actionPerformed;
        // componentShown enables it only when master data are present.
        if (jbtnAutomatischErzeugen == null) {
            jbtnAutomatischErzeugen = new JButton();
            jbtnAutomatischErzeugen.setText("Buchungssatz automatisch erzeugen");
            jbtnAutomatischErzeugen.setName("AbrechnungBuchungAutomatischButton");
            jbtnAutomatischErzeugen.addActionListener(this);
        }

        return jbtnAutomatischErzeugen;
    }

    /**
     * This method initializes jbtnLoeschen.
     * 
     * @return javax.swing.JButton
     */
    private JButton getButtonLoeschen() {
        // Starts disabled; valueChanged, updateFields and componentShown enable it only with a
        // selected or edited row and present master data.
        if (jbtnLoeschen == null) {
            jbtnLoeschen = new JButton();
            jbtnLoeschen.setText("Löschen");
            jbtnLoeschen.setEnabled(false);
            jbtnLoeschen.addActionListener(this);
        }

        return jbtnLoeschen;
    }

    /**
     * This method initializes jbtnNeu.
     * 
     * @return javax.swing.JButton
     */
    private JButton getButtonNeu() {
        if (jbtnNeu == null) {
            jbtnNeu = new JButton();
            jbtnNeu.setText("Neu");
            jbtnNeu.setName("buttonNeu");
            jbtnNeu.addActionListener(this);
        }

        return jbtnNeu;
    }

    /** This method initializes the comboBoxEreignis. */
    private JComboBox<String> getComboBoxEreignis() {
        if (jcobEreignis == null) {
            jcobEreignis = new JComboBox<String>();
            jcobEreignis.setPreferredSize(new Dimension(325, 25));
            jcobEreignis.setMaximumSize(new Dimension(325, 25));
            jcobEreignis.setMinimumSize(new Dimension(120, 25));
            jcobEreignis.setName("AbrechnungEreignisCombobox");

            // fill the comboBox
            initEreignisse();
            // The item listener is added only after the box was filled, so populating it does not
            // run setData while the form is still being built.
            jcobEreignis.addItemListener(this);
        }

        return jcobEreignis;
    }

    private JComboBox<String> getComboBoxBuchungswahrung() {
        // Hidden until a Tilgung Ereignis is selected. Filling it in updateBuchungswaehrungen
        // needs the Akte of the current work panel at construction time.
        if (jcobTilgungswaehrung == null) {
            jcobTilgungswaehrung = new JComboBox<String>();
            jcobTilgungswaehrung.setEnabled(hasAkteTilgungsereignisse());
            jcobTilgungswaehrung.setPreferredSize(new Dimension(60, 25));
            jcobTilgungswaehrung.setMaximumSize(new Dimension(60, 25));
            jcobTilgungswaehrung.setMinimumSize(new Dimension(60, 25));
            jcobTilgungswaehrung.setName("TilgungswaehrungCombobox");
            jcobTilgungswaehrung.setVisible(false);
            jcobTilgungswaehrung.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    // When the Akte already has Tilgung data, focus moves on to the date and
                    // Zahlweg fields and a tooltip explains why the currency is fixed.
                    if (hasAkteTilgungsereignisse()) { // move the focus to next component
                        jdcDatum.requestFocus();
                        jcobZahlweg.requestFocus();
                        // and display a tool Tip
                        jcobTilgungswaehrung
                                .setToolTipText("Für diese Akte wurden bereits Tilgungsbuchungssätze erzeugt. Die Tilgungswährung kann daher nicht geändert werden.");
                    }
                }
            });
            updateBuchungswaehrungen();
        }

        return jcobTilgungswaehrung;
    }

    private boolean hasAkteTilgungsereignisse() {
        EreignisServiceBeanSEI lEW = Webservices.getInstance().getEreignisWebservice();
        Ereignis search = ParameterFactory.getEreignis(getAkte());
        search.setZweck("TG"); // TG = Tilgungsereignis
        Ereignis[] result = (Ereignis[]) AIAUtils.makeArray(lEW.sucheEreignisse(search), new Ereignis[0]);

        // solange die Buchungstabelle noch nicht existiert, zaehlen nur die gespeicherten Tilgungsereignisse
        if (jtabBuchungen == null) {
            return result.length > 0;
        } else {
            return result.length > 0 || (jtabBuchungen.getRowCount() > 0);
        }
    }

    /**
     * Rebuilds the Tilgung currency list with the house currency first and the Akte currency
     * second when it differs, then reselects the Akte's Buchungswährung. The item listener is
     * detached meanwhile so refilling does not write a currency back into the Akte; it is
     * reattached only while the Akte has no Tilgung data, so afterwards a new choice no longer
     * reaches the Akte. updateFields calls this on every refresh.
     */
    private void updateBuchungswaehrungen() {
        jcobTilgungswaehrung.removeItemListener(this);

        try {
            jcobTilgungswaehrung.removeAllItems();
        } catch (Exception e) {
            e.printStackTrace();
        }

        jcobTilgungswaehrung.addItem(StTabCache.gWaehrungen.getHausWaehrungKuerzel());

        long aktenwaehrung = getAkte().getWaehrung();
        if (aktenwaehrung != StTabCache.gWaehrungen.getHausWaehrung()) {
            try {
                jcobTilgungswaehrung.addItem(StTabCache.gWaehrungen.getKuerzel(aktenwaehrung));
            } catch (AIAParameterException e) {
                AIALog.gDatalog.warn("kein Währungskürzel gefunden für " + aktenwaehrung);
            }
        }

        int buchungsWaehrung = getAkte().getBuchungsWaehrung();
        this.setTilgungsWaehrung(buchungsWaehrung);

        if (!hasAkteTilgungsereignisse()) {
            jcobTilgungswaehrung.addItemListener(this);
        }
    }

    /**
     * This method initializes checkBoxErstellen.
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getCheckBoxErstellen() {
        if (jchkUebersichtErstellen == null) {
            jchkUebersichtErstellen = new JCheckBox();
            jchkUebersichtErstellen.setText("Zahlungsübersicht erstellen");
            jchkUebersichtErstellen.addActionListener(this);
            jchkUebersichtErstellen.setName("jchkZahlungsübersichtErstellen");
        }

        return jchkUebersichtErstellen;
    }

    /** Liefert das Datumsfeld. */
    private AIADateChooser getDateChooserDatum() {
        // Defaults to today; its date becomes the Ereignis date and every booking's Belegdatum.
        if (jdcDatum == null) {
            jdcDatum = new AIADateChooser();
            jdcDatum.setPreferredSize(new Dimension(105, 20));
            jdcDatum.setMaximumSize(new Dimension(110, 20));
            jdcDatum.setMinimumSize(new Dimension(103, 20));
            jdcDatum.setDate(new Date());
        }

        return jdcDatum;
    }

    /**
     * This method initializes the panelAufteilung.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getPanelAufteilung() {
        // Builds the titled Bemerkung panel around the remark text area, whatever the method name
        // suggests.
        if (jpBemerkung == null) {
            jpBemerkung = new JPanel();
            jpBemerkung.setLayout(new BorderLayout());
            jpBemerkung.setBorder(BorderFactory.createTitledBorder(null, "Bemerkung", TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), Color.black));
            jpBemerkung.setPreferredSize(new Dimension(33, 90));
            jpBemerkung.setMinimumSize(new Dimension(33, 70));
            jpBemerkung.add(getJspBemerkung(), BorderLayout.CENTER);
        }

        return jpBemerkung;
    }

    /**
     * This method initializes the buchungssatzPanel.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getPanelBuchungssatz() {
        // Grid with the booking table across all five columns in row 0 and, in row 1, Löschen,
        // Neu, the auto-generate button, the Saldo label and the read-only Saldo field. Column
        // widths of the table are recomputed whenever the panel is resized.
        if (jpBuchungssatz == null) {
            jlblSaldo = new JLabel();
            GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
            buchungssatzBorder = BorderFactory.createTitledBorder(null, "Titel",
                    TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null);
            GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
            jpBuchungssatz = new JPanel();
            jpBuchungssatz.setLayout(new GridBagLayout());
            jpBuchungssatz.setMinimumSize(new Dimension(445, 170));
            jpBuchungssatz.setBorder(buchungssatzBorder);
            buchungssatzBorder.setTitle("Buchungssatz");
            gridBagConstraints14.gridx = 0;
            gridBagConstraints14.gridy = 0;
            gridBagConstraints14.weightx = 1.0;
            gridBagConstraints14.weighty = 1.0;
            gridBagConstraints14.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints14.insets = new Insets(0, 0, 0, 0);
            gridBagConstraints14.gridwidth = 5;
            gridBagConstraints15.gridx = 0;
            gridBagConstraints15.gridy = 1;
            gridBagConstraints15.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints15.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints16.gridx = 1;
            gridBagConstraints16.gridy = 1;
            gridBagConstraints16.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints16.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints17.gridx = 2;
            gridBagConstraints17.gridy = 1;
            gridBagConstraints17.weightx = 1.0;
            gridBagConstraints17.anchor = java.awt.GridBagConstraints.CENTER;
            gridBagConstraints17.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints18.gridx = 3;
            gridBagConstraints18.gridy = 1;
            gridBagConstraints18.anchor = java.awt.GridBagConstraints.EAST;
            gridBagConstraints18.insets = new Insets(0, 0, 0, 3);
            jlblSaldo.setText("Saldo");
            gridBagConstraints19.gridx = 4;
            gridBagConstraints19.gridy = 1;
            gridBagConstraints19.weightx = 4.0;
            gridBagConstraints19.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints19.anchor = java.awt.GridBagConstraints.EAST;
            jpBuchungssatz.add(getScrollPaneBuchungen(), gridBagConstraints14);
            jpBuchungssatz.add(getButtonLoeschen(), gridBagConstraints15);
            jpBuchungssatz.add(getButtonNeu(), gridBagConstraints16);
            jpBuchungssatz.add(getButtonAutomatischErzeugen(), gridBagConstraints17);
            jpBuchungssatz.add(jlblSaldo, gridBagConstraints18);
            jpBuchungssatz.add(getFormattedTextFieldSaldo(), gridBagConstraints19);
            jpBuchungssatz.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    jtabBuchungen.autoResizeColumns();
                }
            });
        }

        return jpBuchungssatz;
    }

    /** This method initializes the buttonLeiste. */
    private ButtonLeiste getButtonLeiste() {
        // Abbrechen, a gap and OK. actionPerformed matches the action commands OK and Abbrechen,
        // and updateFields enables and relabels button 1 with the reason OK is blocked.
        if (mpButtonLeiste == null) {
            mpButtonLeiste = new ButtonLeiste();
            mpButtonLeiste.setButtons(new String[] { "Abbrechen", null, "OK" });
            mpButtonLeiste.setNames(new String[] { "AbrechnungAbrechen", "AbrechnungOK" });
            mpButtonLeiste.setMinimumSize(new Dimension(200, 30));
            mpButtonLeiste.setPreferredSize(new Dimension(200, 30));
            mpButtonLeiste.addActionListener(this);
        }

        return mpButtonLeiste;
    }

    /**
     * This method initializes the panelAuswahl.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getPanelEreignis() {
        // Horizontal strip with the Ereignis combo, the hidden Tilgung currency label and combo,
        // Zahlweg and date. Creating the Ereignis combo here already loads the Ereignisstämme from
        // the server.
        if (jpAuswahl == null) {
            jpAuswahl = new JPanel();
            jpAuswahl.setLayout(new BoxLayout(jpAuswahl, BoxLayout.X_AXIS));

            TitledBorder titledBorder = BorderFactory.createTitledBorder(null, "Ereignis",
                    TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null);
            jpAuswahl.setBorder(titledBorder);
            jpAuswahl.add(Box.createHorizontalStrut(5), null);
            jpAuswahl.add(getComboBoxEreignis(), null);
            jpAuswahl.add(Box.createHorizontalStrut(15), null);
            jpAuswahl.add(Box.createHorizontalGlue(), null);
            jlblCurrency = new JLabel("Tilgungswährung");
            jlblCurrency.setVisible(false);
            jpAuswahl.add(jlblCurrency, null);
            jpAuswahl.add(Box.createHorizontalStrut(15), null);
            jpAuswahl.add(getComboBoxBuchungswahrung(), null);
            jpAuswahl.add(Box.createHorizontalStrut(15), null);
            jpAuswahl.add(Box.createHorizontalGlue(), null);

            JLabel jlblZahlweg = new JLabel("Zahlweg");
            jpAuswahl.add(jlblZahlweg, null);
            jpAuswahl.add(Box.createHorizontalStrut(15), null);
            jpAuswahl.add(getComboboxZahlweg(), null);
            jpAuswahl.add(Box.createHorizontalStrut(15), null);
            jpAuswahl.add(Box.createHorizontalGlue(), null);

            JLabel jlblDatum = new JLabel("Datum");
            jpAuswahl.add(jlblDatum, null);
            jpAuswahl.add(Box.createHorizontalStrut(15), null);
            jpAuswahl.add(getDateChooserDatum(), null);
            jpAuswahl.add(Box.createHorizontalStrut(5), null);
        }

        return jpAuswahl;
    }

    public String getBWKuerzel() {

        // Index 0 always holds the house currency after updateBuchungswaehrungen, so null stands
        // for the house currency or no choice; otherwise the selected Kürzel is returned.
        if (jcobTilgungswaehrung == null || jcobTilgungswaehrung.getSelectedIndex() == 0 ||
                jcobTilgungswaehrung.getSelectedItem() == null) {
                    return null;
        }else{
            return jcobTilgungswaehrung.getSelectedItem().toString();
        }
    }

    public int getWaehrung() {
        // With nothing selected the concatenation yields the text null, which is then looked up as
        // a Kürzel.
        String lsString = "" + jcobTilgungswaehrung.getSelectedItem();

        return (int) StTabCache.gWaehrungen.getWaehrungsID(lsString);
    }

    /**
     * Setzt die gewuenschte Waehrung, sofern die Combobox dies zulaesst
     * 
     * @param waehrung
     */
    public void setTilgungsWaehrung(int waehrung) {

        // A Kürzel that is not in the list leaves the selection unchanged, as JComboBox ignores
        // such items; a failed Kürzel lookup is only logged.
        try {
            String waehrungskuerzel = StTabCache.gWaehrungen.getKuerzel(waehrung);
            jcobTilgungswaehrung.setSelectedItem(waehrungskuerzel);
        } catch (Exception e) {
            AIALog.gDatalog.warn("Konnte Combobox nicht setzen: " + waehrung + "/" + jcobTilgungswaehrung.getItemCount()
                    + "->" + e.getMessage());
        }
    }

    /**
     * This method initializes the panelZahlung.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getPanelZahlung() {
        // Container for the sub-panel; setData puts the panel in its centre and retitles the
        // border.
        if (jpEreignis == null) {
            TitledBorder titledBorder10 = BorderFactory.createTitledBorder(null, "Titel", TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, null, null);
            jpEreignis = new JPanel();
            jpEreignis.setLayout(new BorderLayout());
            jpEreignis.setMinimumSize(new Dimension(10, 210));
            jpEreignis.setPreferredSize(new Dimension(10, 210));
            jpEreignis.setBorder(titledBorder10);
            titledBorder10.setTitle("Zahlung");
        }

        return jpEreignis;
    }

    /**
     * This method initializes the panelZahlungsuebersicht.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getPanelZahlungsuebersicht() {
        // Grid with the Abrechnung box at top left and the overview box below it, Teil- and
        // Zwischenabrechnung to the right in row 0, and Gutschrift and Schlussabrechnung in row 1.
        if (jpZahlungsuebersicht == null) {
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridx = 0;
            gridBagConstraints11.fill = GridBagConstraints.BOTH;
            gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints11.gridy = 0;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.fill = GridBagConstraints.BOTH;
            gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints1.gridy = 1;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.gridy = 1;
            GridBagConstraints gridBagConstraints181 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints171 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints161 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints151 = new GridBagConstraints();
            jpZahlungsuebersicht = new JPanel();
            jpZahlungsuebersicht.setLayout(new GridBagLayout());
            gridBagConstraints151.gridx = 0;
            gridBagConstraints151.gridy = 1;
            gridBagConstraints151.gridheight = 1;
            gridBagConstraints151.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints151.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints151.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints151.weightx = 1.0;
            gridBagConstraints161.gridx = 1;
            gridBagConstraints161.gridy = 0;
            gridBagConstraints161.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints161.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints171.gridx = 2;
            gridBagConstraints171.gridy = 0;
            gridBagConstraints171.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints171.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints181.gridx = 2;
            gridBagConstraints181.gridy = 1;
            gridBagConstraints181.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints181.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints181.weightx = 1.0;
            jpZahlungsuebersicht.add(getCheckBoxErstellen(), gridBagConstraints151);
            jpZahlungsuebersicht.add(getJchkAbrechnungErstellen(), gridBagConstraints11);
            jpZahlungsuebersicht.add(getRadioButtonTeilzahlung(), gridBagConstraints161);
            jpZahlungsuebersicht.add(getRadioButtonZwischenrechnung(), gridBagConstraints171);
            jpZahlungsuebersicht.add(getRadioButtonSchlussabrechnung(), gridBagConstraints181);
            jpZahlungsuebersicht.add(getRadioButtonGutschrift(), gridBagConstraints);
        }

        return jpZahlungsuebersicht;
    }

    /**
     * This method initializes the radioButtonSchlussabrechnung.
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getRadioButtonSchlussabrechnung() {
        // Starts disabled; updateClickButtons and componentShown enable it together with the other
        // three types.
        if (jrbSchlussabrechnung == null) {
            jrbSchlussabrechnung = new JRadioButton();
            jrbSchlussabrechnung.setText("Schlussabrechnung");
            jrbSchlussabrechnung.setName("Schlussabrechnung");
            jrbSchlussabrechnung.setEnabled(false);
            jrbSchlussabrechnung.addItemListener(this);
            jrbSchlussabrechnung.addActionListener(this);
        }

        return jrbSchlussabrechnung;
    }

    /**
     * This method initializes the radioButtonTeilzahlung.
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getRadioButtonTeilzahlung() {
        if (jrbTeilzahlung == null) {
            jrbTeilzahlung = new JRadioButton();
            jrbTeilzahlung.setText("Teilabrechnung");
            jrbTeilzahlung.setEnabled(false);
            jrbTeilzahlung.addItemListener(this);
            jrbTeilzahlung.addActionListener(this);
        }

        return jrbTeilzahlung;
    }

    /**
     * This method initializes the radioButtonZwischenrechnung.
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getRadioButtonZwischenrechnung() {
        if (jrbZwischenrechnung == null) {
            jrbZwischenrechnung = new JRadioButton();
            jrbZwischenrechnung.setText("Zwischenabrechnung");
            jrbZwischenrechnung.setEnabled(false);
            jrbZwischenrechnung.addItemListener(this);
            jrbZwischenrechnung.addActionListener(this);
        }

        return jrbZwischenrechnung;
    }

    /**
     * This method initializes jspBuchungen.
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getScrollPaneBuchungen() {
        if (jspBuchungen == null) {
            jspBuchungen = new JScrollPane();
            jspBuchungen.setViewportView(getTableBuchungen());
            jspBuchungen.setPreferredSize(new Dimension(453, 180));
            jspBuchungen.setMinimumSize(new Dimension(300, 120));
        }

        return jspBuchungen;
    }

    /**
     * This method initializes jtabBuchungen.
     * 
     * @return ExtendedTable
     */
    private ExtendedTable getTableBuchungen() {
        // Wraps the model in a SortableTableModel and routes the table's property and selection
        // changes to this panel, which refresh the form and the delete button.
        if (jtabBuchungen == null) {
            jtabBuchungen = new ExtendedTable();
            jtabBuchungen.setModel(new SortableTableModel(getBuchungenTableModel()));
            jtabBuchungen.setName("jtabBuchungen");
            jtabBuchungen.addPropertyChangeListener(this);
            jtabBuchungen.getSelectionModel().addListSelectionListener(this);
            jtabBuchungen.setAutoEdit(true);
            jtabBuchungen.setNextFocus(getButtonNeu());
            jtabBuchungen.setAusgezogen(true);
        }

        return jtabBuchungen;
    }

    /**
     * This method initializes jftxtSaldo.
     * 
     * @return ExtendedFormattedTextField
     */
    private ExtendedFormattedTextField getFormattedTextFieldSaldo() {
        // Read-only and right aligned; setData switches its formatter to house currency for
        // Tilgungen, and setSaldoWaehrung can set another currency code.
        if (jftxtSaldo == null) {
            jftxtSaldo = new ExtendedFormattedTextField();
            jftxtSaldo.setPreferredSize(new Dimension(40, 20));
            jftxtSaldo.setMaximumSize(new Dimension(50, 20));
            jftxtSaldo.setEditable(false);
            jftxtSaldo.setHorizontalAlignment(SwingConstants.RIGHT);
            jftxtSaldo.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, false));
        }

        return jftxtSaldo;
    }

    /**
     * Stacks the parts in one grid column: Ereignis strip, sub-panel container, Bemerkung, booking
     * table, Abrechnung options and button bar in rows 0 to 5; only Bemerkung and the table get
     * vertical weight. The ButtonGroup is filled after getPanelZahlungsuebersicht because that
     * call creates the radio buttons.
     */
    private void initialize() {
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        this.setLayout(new GridBagLayout());
        this.setSize(599, 560);
        this.setPreferredSize(new Dimension(599, 560));
        this.setMinimumSize(new Dimension(599, 560));
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.weighty = 1.0;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.weighty = 1.0;
        gridBagConstraints6.gridy = 3;
        gridBagConstraints6.fill = GridBagConstraints.BOTH;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 4;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 5;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints8.weighty = 0.0D;
        gridBagConstraints8.weightx = 1.0D;
        gridBagConstraints8.insets = new Insets(2, 5, 2, 5);
        this.add(getPanelEreignis(), gridBagConstraints3);
        this.add(getPanelZahlung(), gridBagConstraints4);
        this.add(getPanelZahlungsuebersicht(), gridBagConstraints7);

        lZahlungsuebersichtGroup = new ButtonGroup();
        lZahlungsuebersichtGroup.add(jrbTeilzahlung);
        lZahlungsuebersichtGroup.add(jrbZwischenrechnung);
        lZahlungsuebersichtGroup.add(jrbSchlussabrechnung);
        lZahlungsuebersichtGroup.add(jrbGutschrift);

        setupSelectAtFocus(this, true);
        this.add(getPanelAufteilung(), gridBagConstraints5);
        this.add(getPanelBuchungssatz(), gridBagConstraints6);
        this.add(getButtonLeiste(), gridBagConstraints8);
    }

    /**
     * Configures renderers and editors: column 4 shows amounts, column 6 percentages, and columns
     * 0, 1 and 5 get choice editors for FI/SD, S/H and the VAT codes. The account columns 2 and 3
     * start with empty choices, because getEreignisKonten returns nothing for a null Stamm, and
     * setData fills them later. It must run after initialize has created the table.
     */
    private void setupTables() {
        // renderer for the table
        DecimalFormat lDF = (DecimalFormat) NumberFormat.getCurrencyInstance();
        DecimalFormatSymbols lDFS = lDF.getDecimalFormatSymbols();
        lDFS.setCurrencySymbol("");
        lDF.setDecimalFormatSymbols(lDFS);

        Locale locale = Locale.GERMANY;
        mMoneyRenderer = new SpecialCellRenderer(lDF, locale);
        mPercentRenderer = new SpecialCellRenderer(Konstanten.gK_Format_Prozent, locale);
        mNumberRenderer = new SpecialCellRenderer(NumberFormat.getNumberInstance(locale), locale);
        mDateRenderer = new SpecialCellRenderer(DateFormat.getDateInstance(DateFormat.DEFAULT, locale), locale);
        mMoneyRenderer.addFocusListener(jtabBuchungen);
        mPercentRenderer.addFocusListener(jtabBuchungen);
        mNumberRenderer.addFocusListener(jtabBuchungen);
        mDateRenderer.addFocusListener(jtabBuchungen);

        // editors for the table
        mMoneyEditor = new ExtendedCellEditor(this, 0, "", null);
        mPercentEditor = new ExtendedCellEditor(this, 1, "", null);
        jtabBuchungen.getColumnModel().getColumn(4).setCellRenderer(mMoneyRenderer);
        jtabBuchungen.getColumnModel().getColumn(6).setCellRenderer(mPercentRenderer);
        jtabBuchungen.getColumnModel().getColumn(4).setCellEditor(mMoneyEditor);
        jtabBuchungen.getColumnModel().getColumn(6).setCellEditor(mPercentEditor);

        String[] lasFISD = { "FI", "SD" };
        String[] lasSH = { "S", "H" };
        String[] lasUSTKz = StTabCache.gSteuern.getKuerzel();
        KontenStamm[] laKontos = getEreignisKonten(null, null);
        updateTableKonten(laKontos);
        jtabBuchungen.getColumnModel().getColumn(0).setCellEditor(
                new ExtendedCellEditor(this, 4, null, lasFISD));
        jtabBuchungen.getColumnModel().getColumn(1).setCellEditor(
                new ExtendedCellEditor(this, 4, null, lasSH));
        jtabBuchungen.getColumnModel().getColumn(5).setCellEditor(
                new ExtendedCellEditor(this, 4, null, lasUSTKz));

        // Column 3, the account name, is the only column excluded from automatic width.
        jtabBuchungen.setAutoCol(0, true);
        jtabBuchungen.setAutoCol(1, true);
        jtabBuchungen.setAutoCol(2, true);
        jtabBuchungen.setAutoCol(3, false);
        jtabBuchungen.setAutoCol(4, true);
        jtabBuchungen.setAutoCol(5, true);
        jtabBuchungen.setAutoCol(6, true);
        jtabBuchungen.setAutoCol(7, true);
        jtabBuchungen.setAutomaticWidth(true);
        jtabBuchungen.setCollapseToWidth(true);
        jtabBuchungen.autoResizeColumns();
    }

    /**
     * Builds parallel choice lists from the accounts, number and name at the same index, and
     * installs new editors for columns 2 and 3 each time the Stamm changes.
     */
    private void updateTableKonten(KontenStamm[] laKontos) {
        // update the pull down entries for the konten
        String[] lasKontoNummern = new String[laKontos.length];
        String[] lasKontoNamen = new String[laKontos.length];

        for (int i = 0; i < laKontos.length; i++) {
            lasKontoNummern[i] = ((KontenStamm) laKontos[i]).getKontoNr();
            lasKontoNamen[i] = ((KontenStamm) laKontos[i]).getKontoName();
        }

        jtabBuchungen.getColumnModel().getColumn(2).setCellEditor(
                new ExtendedCellEditor(this, 4, Boolean.FALSE, lasKontoNummern));
        jtabBuchungen.getColumnModel().getColumn(3).setCellEditor(
                new ExtendedCellEditor(this, 4, null, lasKontoNamen));
    }

    /**
     * Assembles all account choices for a Stamm: every H and every S account of the master data,
     * one account per party named by the BuchungsStamm records, placeholder-based accounts for any
     * of SLV, GLV, SL and GL still missing, and a final Sonder entry fixed to number 1000 and name
     * Mitglied. The length is H count plus S count plus party count plus one, so 10, 8 and 4 give
     * 23. A null Stamm returns an empty array without a web service call.
     */
    private KontenStamm[] getEreignisKonten(EreignisStamm rES, BuchungsStamm[] lB) {
        KontenStamm[] lErgebnis = new KontenStamm[0];

        if (rES == null) {
            return lErgebnis;
        }

        KontenStamm lKS1 = (KontenStamm) ParameterFactory.getWebObject(KontenStamm.class);
        KontenStamm lKS2 = (KontenStamm) ParameterFactory.getWebObject(KontenStamm.class);
        StammDatenServiceBeanSEI lSDE = Webservices.getInstance().getStammWebservice();
        lKS1.setSHKz("H");
        lKS2.setSHKz("S");

        try {
            MainFrame.getInstance().setOnline("Konten");

            KontenStamm[] laKS1 = (KontenStamm[]) AIAUtils.makeArray(lSDE.sucheKontenStamm(lKS1), new KontenStamm[0]);
            KontenStamm[] laKS2 = (KontenStamm[]) AIAUtils.makeArray(lSDE.sucheKontenStamm(lKS2), new KontenStamm[0]);

            if (laKS1 == null) {
                laKS1 = new KontenStamm[0];
            }

            if (laKS2 == null) {
                laKS2 = new KontenStamm[0];
            }

            Akte lAkte = this.getAkte();
            // Keyed by party, so only one account per party is kept and a later BuchungsStamm for
            // the same party replaces the earlier account.
            Hashtable<String, KontenStamm> lBeteiligterKonten = new Hashtable<String, KontenStamm>();

            // dies ist der korrekte Resultset aus den BuchungsStammSaetzen
            if (lB != null) {
                for (int i = 0; i < lB.length; i++) {
                    String lsBeteiligter = lB[i].getBeteiligter();
                    String lsSchluessel = InkaClientUtil.getBeteiligterSchluessel(lAkte, lsBeteiligter);
                    KontenStamm lKonto = getKonto(lsBeteiligter, lsSchluessel, lB[i].getZweck(), lB[i].getFISDKz(), lB[i]
                            .getSHKz(), InkaClientUtil.getGL_V_imInland(lAkte));

                    if (lKonto != null) {
                        lBeteiligterKonten.put(lsBeteiligter, lKonto);
                    }
                }
            }

            // nun gibt es eine Liste mit allen Beteiligten die sollte immer komplett sein !
            String[] lasAlleBeteiligten = { "SLV", "GLV", "SL", "GL" };

            for (int i = 0; i < lasAlleBeteiligten.length; i++) {
                if (lBeteiligterKonten.get(lasAlleBeteiligten[i]) == null) {
                    KontenStamm lKonto = getKonto(lasAlleBeteiligten[i], "Schluessel", "Zweck", "FI/SD", "S/H",
                            InkaClientUtil.getGL_V_imInland(lAkte));

                    if (lKonto != null) {
                        lBeteiligterKonten.put(lasAlleBeteiligten[i], lKonto);
                    }
                }
            }

            lErgebnis = new KontenStamm[laKS1.length + laKS2.length + lBeteiligterKonten.size() + 1];
            System.arraycopy(laKS1, 0, lErgebnis, 0, laKS1.length);
            System.arraycopy(laKS2, 0, lErgebnis, laKS1.length, laKS2.length);
            // Party accounts follow in Hashtable iteration order, which need not be the order of
            // insertion.
            System.arraycopy(lBeteiligterKonten.values().toArray(), 0, lErgebnis, laKS1.length + laKS2.length,
                    lBeteiligterKonten.size());

            // at least one default sonderkonto
            KontenStamm lStamm = getKonto("Sonder 1", "Schluessel", "Zweck", "FI/SD", "S/H", InkaClientUtil
                    .getGL_V_imInland(lAkte));
            lStamm.setKontoNr("1000");
            lStamm.setKontoName("Mitglied");
            lErgebnis[lErgebnis.length - 1] = lStamm;
        } catch (Exception e) {
            AIALog.gWeblog.error(e);

            return lErgebnis;
        } finally {
            MainFrame.getInstance().setOffline();
        }

        return lErgebnis;
    }

    @Override
    public void propertyChange(PropertyChangeEvent rEvent) {
        this.updateFields();
    }

    /**
     * Recomputes the form state after changes: it refreshes the Tilgung currency list, the delete
     * button, Zahlweg enabling and the Saldo, and decides whether OK is enabled and what it says.
     * Rows flagged in column 7 count toward the Saldo, the others toward a separate Saldo NB; in
     * both, H adds and S subtracts the amount of column 4, and every S amount also adds to the
     * Soll total. For example H 100.00 and S 100.00 give Saldo 0.00 and Soll 100.00.
     */
    public void updateFields() {
        updateBuchungswaehrungen();

        if (jtabBuchungen.getSelectedRow() != -1) {
            jbtnLoeschen.setEnabled(mbAkteStammDatenVorhanden);
        } else {
            jbtnLoeschen.setEnabled(false);
        }

        double ldSaldo = 0.0; // Saldo aller gebuchten Buchungen
        double ldSaldoNB = 0.0; // Saldo aller Nicht-Gebuchten Buchungen
        double ldSoll = 0.0;
        boolean lbBetragOK = true;
        mbSDBuchung = false;

        // lets get the saldo
        // first we have to sum the buchungenTable
        // Buchungen werden als Buchungspaar "S" und "H" ausgeführt, also müssen sich die Beträge gegenseitig
        // aufheben; uebrig bleiben nur Differenzen

        for (int i = 0; i < jtabBuchungen.getRowCount(); i++) {

            if (((Boolean) mBuchungenTableModel.getValueAt(i, 7)).booleanValue()) { // Boolean
                if (mBuchungenTableModel.getValueAt(i, 1).toString().equalsIgnoreCase("H")) // H = +
                {
                    ldSaldo += new Double(mBuchungenTableModel.getValueAt(i, 4).toString()).doubleValue();
                } else { // S = -
                    ldSaldo -= new Double(mBuchungenTableModel.getValueAt(i, 4).toString()).doubleValue();
                    ldSoll += new Double(mBuchungenTableModel.getValueAt(i, 4).toString()).doubleValue();
                }
            } else {
                // Buchungen, die nicht mit in die Uebersicht einfliessen
                if (mBuchungenTableModel.getValueAt(i, 1).toString().equalsIgnoreCase("H")) // H = +
                {
                    ldSaldoNB += new Double(mBuchungenTableModel.getValueAt(i, 4).toString()).doubleValue();
                } else { // S = -
                    ldSaldoNB -= new Double(mBuchungenTableModel.getValueAt(i, 4).toString()).doubleValue();
                    ldSoll += new Double(mBuchungenTableModel.getValueAt(i, 4).toString()).doubleValue();
                }
            }

            // FI/SD Prüfung:
            if (!mbSDBuchung && mBuchungenTableModel.getValueAt(i, 0).toString().equalsIgnoreCase("SD")) {
                mbSDBuchung = true;
            }
        }

        // Zahlweg can be chosen only with an SD row; disabling it also resets its selection
        // through the listener set in getComboboxZahlweg.
        if (jcobZahlweg.isEnabled() != mbSDBuchung) {
            jcobZahlweg.setEnabled(mbSDBuchung);
        }

        // Rundungsfehler beseitigen

        if (InkaCalculationUtil.isZero(InkaCalculationUtil.runden(ldSaldo, 2))) {
            ldSaldo = 0.0;
        }

        if (InkaCalculationUtil.isZero(InkaCalculationUtil.runden(ldSaldoNB, 2))) {
            ldSaldoNB = 0.0;
        }

        jftxtSaldo.setValue(new Double(ldSaldo));

        // now set/unset the button if we can press ok
        boolean lbIsTilgung = false;
        // OK needs at least one row, either non-zero rows or an Abrechnung or overview with a
        // chosen type, and both sums at zero.
        boolean ldOK = jtabBuchungen.getRowCount() > 0
                && (mBuchungenTableModel.getAllNotNullBuchungen(false).length > 0 || (this
                        .isAbrechnungOrUebersicht() && this.isAbrechnungTypSelected()))
                && InkaCalculationUtil.isZero(ldSaldo) && InkaCalculationUtil.isZero(ldSaldoNB);

        // A Tilgung also needs the split panel's own saldo check; a plain event needs the Soll
        // total to equal the entered amount, so 250.00 entered requires S rows summing to 250.00.
        if (mAufteilungsPanel != null) {
            if (mAufteilungsPanel instanceof BuchungTilgungPanel) {
                BuchungTilgungPanel buchungTilgungPanel = (BuchungTilgungPanel) mAufteilungsPanel;
                buchungTilgungPanel.checkCurrenciesAndUpdateFieldsCorrespondingly();
                lbBetragOK = buchungTilgungPanel.saldoOK();
                ldOK &= lbBetragOK;
                lbIsTilgung = true;
            } else {
                lbBetragOK = InkaCalculationUtil.isZero(ldSoll - ((BuchungEreignisPanel) mAufteilungsPanel).getBetrag());
                ldOK &= lbBetragOK;
            }
        }

        mpButtonLeiste.setButtonEnabled(1, ldOK);

        // Label order when blocked: a wrong amount or split first, then Saldo NB when the main
        // Saldo is zero, else Saldo. The Zahlweg and mandatory-field checks below can still
        // replace the text and disable OK.
        if (ldOK) {
            mpButtonLeiste.setButtonText(1, "OK");
        } else if (!lbBetragOK) {
            mpButtonLeiste.setButtonText(1, lbIsTilgung ? "Aufteilung!" : "Betrag!");
        } else if (InkaCalculationUtil.isZero(ldSaldo)) {
            mpButtonLeiste.setButtonText(1, "Saldo NB!");
        } else {
            mpButtonLeiste.setButtonText(1, "Saldo !");
        }

        if (this.hatSDBuchung()
                && ((jcobZahlweg.getSelectedItem() == null) || (("" + jcobZahlweg.getSelectedItem()).length() == 0))) {
            mpButtonLeiste.setButtonText(1, "Zahlweg!");
            mpButtonLeiste.setButtonEnabled(1, false);
        }

        // A non-null text from checkPflichtfelder becomes the button label and blocks OK,
        // overriding every earlier result.
        String lsFehler = getBuchungenTableModel().checkPflichtfelder();

        if (lsFehler != null) {
            mpButtonLeiste.setButtonText(1, lsFehler);
            mpButtonLeiste.setButtonEnabled(1, false);
        }
    }

    /**
     * Selektiert beim Fokuserhalt den Text eines Textfeldes.
     */
    @Override
    public void focusGained(FocusEvent rEvent) {
        if (rEvent.getSource() instanceof JTextComponent) {
            // der Text muss spaeter markiert werden, da der Edit-Cursor momentan noch an der
            // Mausposition ist
            SwingUtilities.invokeLater(new SelectAllLater((JTextComponent) rEvent.getSource()));
        }
    }

    /**
     * This method is called if the table model changes.
     */
    @Override
    public void tableChanged(TableModelEvent rEvent) {
        // Only the split table of a Tilgung panel triggers the full refresh here; changes of the
        // booking model just resize the columns.
        if (rEvent.getSource() instanceof AufteilungTableModel) {
            updateFields();
        } else {
            jtabBuchungen.autoResizeColumns();
        }
    }

    /**
     * Wird getriggert, wenn die Selektion innerhalb der Tabelle verändert wird. Damit laesst sich der
     * ContextButton entsprechend managen
     */
    @Override
    public void valueChanged(ListSelectionEvent rEvent) {

        // An active cell editor keeps the button enabled, so a row can be deleted while one of its
        // cells is being edited.
        if ((jtabBuchungen.getSelectedRow() == -1) && !jtabBuchungen.isEditing()) {
            jbtnLoeschen.setEnabled(false);
        } else {
            jbtnLoeschen.setEnabled(mbAkteStammDatenVorhanden);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Es koennen mehrere Ereignistypen generiert werden, zentral abfangen, bei Bedarf kann man gezielter werden
        Object lSource = e.getSource();
        // Switching the Ereignis clears the Abrechnung type, preselects Abrechnung erstellen for
        // names starting with TG, empties the table and rebuilds the sub-panel through setData.
        // The Tilgung currency controls are shown only for TG names, and the table title gets the
        // Buchungswährung for TG and the Akte currency otherwise. A JComboBox reports the
        // deselected and the selected item as separate events, and both pass through this branch.
        if (lSource == jcobEreignis) {

            if (lZahlungsuebersichtGroup != null) {
                lZahlungsuebersichtGroup.clearSelection();
            }

            boolean isTG = jcobEreignis.getSelectedItem().toString().startsWith("TG");

            // Bei Tilgungsereignissen ist der Wert vorselektiert, bei Nicht-Tilg keiner
            if (jchkAbrechnungErstellen != null) {
                jchkAbrechnungErstellen.setSelected(isTG);
            }

            getBuchungenTableModel().clear();
            setData();
            boolean isTilgungItemSelected = getComboBoxEreignis().getSelectedItem().toString().startsWith("TG");
            getComboBoxBuchungswahrung().setVisible(isTilgungItemSelected);
            jlblCurrency.setVisible(isTilgungItemSelected);

            String kuerzel = "";
            try {
                if (isTilgungItemSelected) {
                    kuerzel = StTabCache.gWaehrungen.getKuerzel(getAkte().getBuchungsWaehrung());
                } else {
                    kuerzel = StTabCache.gWaehrungen.getKuerzel(getAkte().getWaehrung());
                }
            } catch (AIAParameterException ignored) {
                // egal
            }

            buchungssatzBorder.setTitle("Buchungssatz in " + kuerzel);
            jpBuchungssatz.updateUI();
        } else if (lSource == jcobBelegswaehrung) {
            buchungssatzBorder.setTitle("Buchungssatz in " + e.getItem().toString());
            jpBuchungssatz.updateUI();
        } else if (lSource == jcobZahlweg) {
            if (jtabBuchungen != null) {
                this.updateFields();
            }
        } else if (lSource == jcobTilgungswaehrung) {
            // A new Tilgung currency is written into the in-memory Akte as its Buchungswährung,
            // which setData and getEreignisWaehrung read for Tilgungen; the split panel then
            // re-checks its currencies.
            Akte akte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
            long waehrungsID = StTabCache.gWaehrungen.getWaehrungsID(jcobTilgungswaehrung.getSelectedItem().toString());
            akte.setBuchungsWaehrung((int) waehrungsID);

            if (mAufteilungsPanel instanceof BuchungTilgungPanel) {
                ((BuchungTilgungPanel) mAufteilungsPanel).checkCurrenciesAndUpdateFieldsCorrespondingly();
            }

            String kuerzel = "";
            try {
                kuerzel = StTabCache.gWaehrungen.getKuerzel(waehrungsID);
            } catch (AIAParameterException ignored) {
                // egal
            }

            buchungssatzBorder.setTitle("Buchungssatz in " + kuerzel);
            jpBuchungssatz.updateUI();
        } else if (lSource == jchkAbrechnungErstellen) {
            updateClickButtons();
        }
    }

    /**
     * This method initializes jspBemerkung.
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJspBemerkung() {
        if (jspBemerkung == null) {
            jspBemerkung = new JScrollPane();
            jspBemerkung.setViewportView(getJtaBemerkung());
        }

        return jspBemerkung;
    }

    /**
     * This method initializes jtaBemerkung.
     * 
     * @return javax.swing.JTextArea
     */
    public JTextArea getJtaBemerkung() {
        // The remark is copied into the Ereignis by fuelleEreignis; the document is a
        // LimitedTextField built with 255.
        if (jtaBemerkung == null) {
            jtaBemerkung = new JTextArea();
            jtaBemerkung.setRows(3);
            jtaBemerkung.setName("AbrechnungBemerkungTextfeld");
            jtaBemerkung.setPreferredSize(new Dimension(20, 60));
            jtaBemerkung.setMinimumSize(new Dimension(20, 60));
            jtaBemerkung.setDocument(new LimitedTextField(255));
        }

        return jtaBemerkung;
    }

    /**
     * Derzeit nicht behandelt
     */
    @Override
    public void focusLost(FocusEvent e) {
    }

    /**
     * Switches the Saldo field's formatter to the given currency code.
     */
    public void setSaldoWaehrung(String rsWaherungsKz) {
        jftxtSaldo.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(rsWaherungsKz, true));
    }

    public EreignisStamm getActEreignisStamm() {
        return mActEreignisStamm;
    }

    /**
     * Funktion zum automatischen buchen eines Ereignis's.
     * 
     * @param vlEreignisnummer
     * @param lsWaehrung
     * @param ldBetrag
     * @param viZahlWeg
     * @return false, wenn der Ereignisstamm nicht geladen werden konnte, sonst true
     */
    public boolean autoBuchung(long vlEreignisnummer, String lsWaehrung, double ldBetrag, int viZahlWeg) {
        // Set before the rows exist; fuelleEreignis stores this index as the Zahlweg.
        jcobZahlweg.setSelectedIndex(viZahlWeg);

        // find the ereigniss by id
        EreignisStamm lsEreignisstamm = null;

        try {
            MainFrame.getInstance().setOnline("Ereignisstammdaten");
            lsEreignisstamm = Webservices.getInstance().getEreignisStammWebservice().getEreignisStamm(
                    ParameterFactory.getIdParameter(vlEreignisnummer));
        } catch (Exception e) {
            return false;
        } finally {
            MainFrame.getInstance().setOffline();
        }

        if (lsEreignisstamm == null) {
            return false;
        }

        // Ereignis anlegen
        Ereignis lEreignis = ParameterFactory.getEreignis(MainFrame.getInstance().getCurrentArbeitsPanel().getAkte());
        jcobEreignis.setSelectedItem(lsEreignisstamm.getName());

        // stelle werte ein und generiere den buchungssatz
        ((BuchungEreignisPanel) mAufteilungsPanel).setValues(lsWaehrung, ldBetrag);

        try {
            setBuchungen(generateAutoBuchungen(lsEreignisstamm, false));
        } catch (AIAParameterException e) {
            InkaClientUtil.showErrorMessage("Fehler beim Generieren der Autobuchungen", e);
        }

        if (fuelleEreignis(lEreignis)) {
            sendeEreignis(lEreignis);
        }

        this.cleanUp();

        return true;
    }

    @Override
    public void componentShown(ComponentEvent rEvent) {
        // Runs each time the panel becomes visible. A null Kürzel for the Akte currency blocks
        // editing, an AIAParameterException is only shown, and no loaded Ereignisstamm also blocks
        // it. deepProtect then locks or unlocks the whole form, the buttons follow the flag, the
        // sub-panel reloads its planned claims and updateFields finishes. Here the radio buttons
        // follow only the Abrechnung box, while updateClickButtons also considers the overview
        // box.
        try {

            // Ueberpruefe ob fuer die Akte bereits eine Waehrung vergeben wurde
            if( (MainFrame.getInstance().getCurrentArbeitsPanel() != null)
                    && (MainFrame.getInstance().getCurrentArbeitsPanel().getAkte() != null)
                    && (StTabCache.gWaehrungen.getKuerzel(MainFrame.getInstance().getCurrentArbeitsPanel().getAkte()
                            .getWaehrung()) == null)) 
            {
                InkaClientUtil.showErrorMessage("Es wurde noch keine Währung für die Akte festgelegt");
                mbAkteStammDatenVorhanden = false;
           } else {
                mbAkteStammDatenVorhanden = true;
            }
        } catch (AIAParameterException pe) {
            InkaClientUtil.showErrorMessage("Konditionen sind Fehlerhaft", pe);
        }

        // Wenn keine Ereignisse vorhanden sind => Fehler
        mbAkteStammDatenVorhanden &= (gaAllErgStamm != null && gaAllErgStamm.length > 0);

        // Standard setzen
        InkaClientUtil.deepProtect((Container) rEvent.getComponent(), mbAkteStammDatenVorhanden, null);
        getButtonAutomatischErzeugen().setEnabled(mbAkteStammDatenVorhanden);
        getButtonLoeschen().setEnabled(mbAkteStammDatenVorhanden && getTableBuchungen().getSelectedRowCount() > 0);
        getButtonNeu().setEnabled(mbAkteStammDatenVorhanden);
        getComboboxZahlweg().setEnabled(mbSDBuchung);
        getRadioButtonSchlussabrechnung().setEnabled(getJchkAbrechnungErstellen().isSelected() && mbAkteStammDatenVorhanden);
        getRadioButtonTeilzahlung().setEnabled(getJchkAbrechnungErstellen().isSelected() && mbAkteStammDatenVorhanden);
        getRadioButtonZwischenrechnung().setEnabled(getJchkAbrechnungErstellen().isSelected() && mbAkteStammDatenVorhanden);
        getRadioButtonGutschrift().setEnabled(getJchkAbrechnungErstellen().isSelected() && mbAkteStammDatenVorhanden);

        getFormattedTextFieldSaldo().setEditable(false);

        if (mAufteilungsPanel != null) {
            mAufteilungsPanel.reloadPlanForderungen();

            if (mAufteilungsPanel instanceof BuchungEreignisPanel) {
                ((BuchungEreignisPanel) mAufteilungsPanel).setAZAuto(false);
            }
        }

        super.componentShown(rEvent);
        this.updateFields();
    }

    /**
     * This method initializes radioButtonGutschrift.
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getRadioButtonGutschrift() {
        if (jrbGutschrift == null) {
            jrbGutschrift = new JRadioButton();
            jrbGutschrift.setName("");
            jrbGutschrift.setEnabled(false);
            jrbGutschrift.setText("Gutschrift");
            jrbGutschrift.addItemListener(this);
            jrbGutschrift.addActionListener(this);
        }

        return jrbGutschrift;
    }

    /**
     * This method initializes comboboxZahlweg.
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox<String> getComboboxZahlweg() {
        // The index of the chosen entry is what fuelleEreignis stores, so the order of this list
        // must stay stable; index 0 is the empty entry, which updateFields rejects with Zahlweg!
        // when an SD row exists.
        if (jcobZahlweg == null) {
            jcobZahlweg = new JComboBox<String>();
            jcobZahlweg.setEnabled(false); // wird in updateFields bei SD-Buchungen aktiviert
            jcobZahlweg.setName("AbrechnungEreignisZahlweg");
            jcobZahlweg.setPreferredSize(new Dimension(150, 20));
            jcobZahlweg.setMaximumSize(new Dimension(200, 20));
            jcobZahlweg.setMinimumSize(new Dimension(110, 20));
            jcobZahlweg.addItemListener(this);

            String[] laWeg = { "", "Belastung", "Verrechnung", "Überweisung", "Gutschrift" };
            InkaClientUtil.fillComboBox(jcobZahlweg, laWeg, false);

            // beim Deaktivieren die Auswahl zuruecksetzen
            jcobZahlweg.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Disabling resets the choice to the empty entry later on the event queue, so
                    // the item event and the updateFields call it causes run after the current
                    // updateFields call instead of inside it.
                    if ("enabled".equalsIgnoreCase(evt.getPropertyName()) && !((Boolean) evt.getNewValue()).booleanValue()) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                jcobZahlweg.setSelectedIndex(0);
                            }
                        });
                    }
                }
            });
        }
        return jcobZahlweg;
    }

    /**
     * This method initializes jchkAbrechnungErstellen
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJchkAbrechnungErstellen() {
        // Registered for both item and action events; itemStateChanged ticks it automatically for
        // TG Ereignisse, and fuelleEreignis and getAuftragsArt read it.
        if (jchkAbrechnungErstellen == null) {
            jchkAbrechnungErstellen = new JCheckBox();
            jchkAbrechnungErstellen.setText("Abrechnung erstellen");
            jchkAbrechnungErstellen.setName("jchkAbrechnungErstellen");
            jchkAbrechnungErstellen.addItemListener(this);
            jchkAbrechnungErstellen.addActionListener(this);
        }
        return jchkAbrechnungErstellen;
    }
}
