/*
 * Lets a user view, filter, edit and save the condition groups (KonditionsGruppe) of one
 * participant and the tier rows (KonditionsStaffel) inside them, loading from and writing to the
 * Stamm web service. A public init method fixes the participant code, ident and type. The private
 * init then loads the groups into mvecKonditionsgruppen, sets currencies, flags and buttons, and
 * calls updateTables, which moves the groups matching the filter into the group table. Selecting a
 * group row fills the tier table from that group's own staffel array. Groups not shown, including
 * groups flagged for deletion, stay in the vector, so the vector and the group table together hold
 * the full set. Saving re-filters for BV, EP and MP in turn to validate each kind, then sends the
 * hidden and the shown groups together in one container.
 */
package com.calvalia.client.aia.gui.masken.stamm;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.ExtendedComboBox;
import com.calvalia.client.aia.gui.general.controls.LimitedTextField;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedCellEditor;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.KonditionenTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.general.tabelle.SpecialCellRenderer;
import com.calvalia.client.aia.gui.masken.KonditionenmodelleUebersichtPanel;
import com.calvalia.client.aia.gui.masken.stamm.models.KonditionenGruppeTableModel;
import com.calvalia.client.aia.gui.masken.stamm.models.KonditionenStaffelTableModel;
import com.calvalia.client.aia.gui.masken.utils.GridBagConstraintsCreator;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.Konstanten;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppe;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppeContainer;
import de.creditreform.aia.inkaserver.ws.KonditionsStaffel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.function.IntConsumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import jodd.bean.BeanCopy;
import jodd.util.ArraysUtil;
import jodd.util.StringUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * The panel is its own listener for buttons, radio buttons, check boxes, combo boxes, focus, table
 * selection and cell editors. Most user input therefore ends in actionPerformed, itemStateChanged,
 * focusLost, valueChanged or editingStopped, and each of these works on the shared fields below,
 * usually by refiltering through updateTables or by re-enabling controls.
 */
public class KonditionenStammPanel extends AIAPanel implements ActionListener, ItemListener,
        FocusListener, ListSelectionListener, CellEditorListener, TableModelListener, StammInterface {

    private static final long serialVersionUID = 1L;
    /**
     * Role titles. init writes the chosen one into the Inhaber border title, so the visible
     * heading names the kind of participant being edited.
     */
    private static final String gsK_KonditionenStamm_Rolle_SLV = "Schuldnervertreter";
    private static final String gsK_KonditionenStamm_Rolle_GLV = "Gläubigervertreter";
    private static final String gsK_KonditionenStamm_Rolle_Mitglied = "Gläubiger";
    private static final String gsK_KonditionenStamm_Rolle_Direktkunde = "Direktkunde";
    private static final String gsK_KonditionenStamm_Rolle_AIA = "Auslands-Inkasso-Abteilung";
    private static final String gsK_KonditionenStamm_Rolle_CLZ = "CLZ-Konditionen";
    private static final String gsK_KonditionenStamm_Rolle_KONDITIONENMODELLE = "Konditionenmodelle";
    /* Beteiligterkuerzel */
    private static final String gsK_KonditionenStamm_Kz_AIA = "AIA"; // AW-Konditionen des zentralen Mandanten
    private static final String gsK_KonditionenStamm_Kz_GL = "GL";   // AW-Konditionen eines Glaeubigers
    private static final String gsK_KonditionenStamm_Kz_DK = "DK";   // AW-Konditionen eines Direktkunden
    private static final String gsK_KonditionenStamm_Kz_GLV = "GLV"; // Die Gläubigervertreter-Konditionen
    private static final String gsK_KonditionenStamm_Kz_SLV = "SLV"; // Die Schuldnervertreter-Konditionen
    private static final String gsK_KonditionenStamm_Kz_CLZ = "CLZ"; // CLZ-Konditionen
    private static final String gsK_KonditionenStamm_Kz_KONDITIONENMODELLE = "KM"; // Konditionenmodelle
    /**
     * Participant codes for which the Mahnpauschale, Negativpauschale and Direktmahnung check
     * boxes may be enabled. For any other code, such as AIA, SLV or GLV, updateStateFlags and
     * updateComponentsDueToSelectionVerwendungKonditionenmodelle keep them disabled.
     */
    private static final List<String> gsKs_Kz_DIREKTMAHNUNG_AKTIV = Arrays.asList(gsK_KonditionenStamm_Kz_CLZ, gsK_KonditionenStamm_Kz_GL, gsK_KonditionenStamm_Kz_KONDITIONENMODELLE);

    /**
     * Type values held in miTyp. They decide which column updateTables filters on: the
     * Ländergruppe index for VK and the Land text for the others. getKonditionenArt maps them to
     * the Konditionsart sent to the server, with VK, DK and SK becoming "V" and EK becoming "E".
     */
    public static final int giK_KonditionenStamm_VK = 0;
    public static final int giK_KonditionenStamm_EK = 1;
    public static final int giK_KonditionenStamm_SK = 2;
    public static final int giK_KonditionenStamm_DK = 3;
    /*
     * Konstanten für die Konditionart:
     */
    public static final String gsK_KonditionenStamm_VK = "VK";
    public static final String gsK_KonditionenStamm_EK = "EK";
    public static final String gsK_KonditionenStamm_SK = "SK";
    public static final String gsK_KonditionenStamm_DK = "DK";
    /**
     * Labels of the main button bar. Elsewhere the buttons are addressed by index: 2, 3 and 4
     * (Neu, Löschen, Laden) are shown only for Konditionenmodelle, and the constructor keeps
     * button 2 usable in read-only mode.
     */
    private static final String[] masMainButtons = {
            "OK", "Übernehmen", "Neu", "Löschen", "Laden", null, "Abbrechen"
    };
    /**
     * Commands compared in actionPerformed as masMainCommands[0] to [5]: OK, Übernehmen, Neu,
     * Löschen, Laden and Abbrechen. There is one command for each non-null label.
     */
    private static final String[] masMainCommands = {
            "MainOK", "MainSpeichern", "MainNeu", "MainLöschen", "MainLaden", "MainAbbrechen"
    };
    private static final String masStaffelButtonNeuLabel = "Neu";
    private static final String masStaffelButtonLoeschenLabel = "Löschen";
    private static final String masStaffelButtonMultiLabel = "Auswahl";
    /**
     * Tier bar labels in the array handed to ButtonLeiste. The label constants are reused when
     * single buttons are enabled or disabled later.
     */
    private static final String[] masStaffelButtons = {
            // index 0
            null,
            // index 1
            masStaffelButtonMultiLabel,
            // index 2
            masStaffelButtonNeuLabel,
            // index 3
            masStaffelButtonLoeschenLabel
    };
    private static final String masStaffelCommand_Multi = "StaffelAuswahl";
    private static final String masStaffelCommand_Neu = "StaffelNeu";
    private static final String masStaffelCommand_Loeschen = "StaffelLöschen";
    /**
     * Tier bar commands handled in actionPerformed. Auswahl copies the shown tiers into every
     * other shown group, Neu appends a tier to the selected group, and Löschen removes the
     * selected tier.
     */
    private static final String[] masStaffelCommands = {
            masStaffelCommand_Multi,
            masStaffelCommand_Neu,
            masStaffelCommand_Loeschen
    };
    private static final String masGruppeButtonMultiLabel = "Auswahl";
    private static final String[] masGruppeButtons = {
            // index 0
            null,
            // index 1
            masGruppeButtonMultiLabel,
            // index 2
            "Neu",
            // index 3
            "Löschen"
    };
    private static final String masGruppeCommand_Multi = "GruppeAuswahl";
    private static final String masGruppeCommand_Neu = "GruppeNeu";
    private static final String masGruppeCommand_Loeschen = "GruppeLöschen";
    /**
     * Group bar commands. Auswahl opens KonditionStammPanelGruppeDialog for the selected row, Neu
     * adds a prefilled group, and Löschen flags the selected group for deletion.
     */
    private static final String[] masGruppeCommands = {
            masGruppeCommand_Multi,
            masGruppeCommand_Neu,
            masGruppeCommand_Loeschen
    };
    /*
     * Gemeinsam genutzte GUI Elemente.
     */
    private ButtonGroup mGroupKonditionsArt = null;
    private JPanel panelInhaber = null;
    private JPanel jpFilter = null;
    private JPanel jpGruppe = null;
    private JPanel jpStaffel = null;
    private JScrollPane jspStaffel = null;
    /**
     * Tier table (a KonditionenTable). Its rows mirror the staffel array of the group selected in
     * jtabGruppe and are reloaded on every change of the group selection.
     */
    private ExtendedTable jtabStaffel = null;
    private JScrollPane jspGruppe = null;
    /**
     * Group table. It holds only the groups that pass the current filter, and its rows are read
     * through the SortableTableModel wrapper rather than the inner model.
     */
    private ExtendedTable jtabGruppe = null;
    private ButtonLeiste jpGruppeButtons = null;
    private ButtonLeiste jpStaffelButtons = null;
    private JLabel jlInhaberName = null;
    private JPanel jpKonditionsart = null;
    private JPanel jpKonditionsartBvMp;
    private JRadioButton jrbBv = null;
    private JRadioButton jrbMp = null;
    private JRadioButton jrbEp = null;
    private JPanel jpFilterRest = null;
    private JLabel jlLandGruppe = null;
    private JLabel jlForderungsalterAb = null;
    private ExtendedComboBox jecobLandGruppe = null;
    private JTextField jtxtForderungsalterAb = null;
    private JLabel jlTage = null;
    /**
     * Inner models wrapped by each table's SortableTableModel. Data is loaded through initData on
     * these, while row access by table index goes through getSortableModelGruppe and
     * getSortableModelStaffel.
     */
    private KonditionenGruppeTableModel mTabelModelGruppe = null;
    private KonditionenStaffelTableModel mTabelModelStaffel = null;
    private ButtonLeiste jpMainButtons = null;
    private TitledBorder jbordInhaber;
    private JComboBox<String> jcobStaffelWaehrung = null;
    private JComboBox<String> jcobKondWaehrung = null;
    private JCheckBox jcbGueltigeKonditionen = null;
    private JLabel jlBschreibung = null;
    private JTextField jtxtBeschreibung;
    private JTextField jtxtId;
    private JCheckBox jcbGrosskunde = null;
    private JCheckBox jcbNegativpauschale = null;
    private JCheckBox jcbMahnpauschale = null;
    private JCheckBox jcbDirektmahnung = null;
    private JCheckBox jcbKundenspezMahnung = null;
    /**
     * Money renderers for the staffel currency (Sw) and the condition currency (Kw).
     * initStaffelRendererAndEditors rebuilds them on every init and every currency change, while
     * the percent, number and date renderers are built once in the constructor.
     */
    private SpecialCellRenderer mMoneyRendererKw;
    private SpecialCellRenderer mMoneyRendererSw;
    private SpecialCellRenderer mPercentRenderer;
    private SpecialCellRenderer mNumberRenderer;
    private SpecialCellRenderer mDateRenderer;
    /**
     * Cell editors. The two money editors are replaced whenever the currencies change; the others
     * are created once in initRendererAndEditors. All of them are released in cleanUp.
     */
    private ExtendedCellEditor mMoneyEditorKw;
    private ExtendedCellEditor mMoneyEditorSw;
    private ExtendedCellEditor mPercentEditor;
    private ExtendedCellEditor mDateEditorVon;
    private ExtendedCellEditor mDateEditorBis;
    private ExtendedCellEditor mDateEditorAm;
    private ExtendedCellEditor mLandEditor;
    private ExtendedCellEditor mLaendergruppenEditor;
    /*
     * Klassenvariablen
     */
    private int miTyp = -1;
    /**
     * Participant code (AIA, GL, DK, GLV, SLV, CLZ or KM) that selects the mode. KM means model
     * mode, CLZ and GL allow choosing a Konditionenmodell, and membership in
     * gsKs_Kz_DIREKTMAHNUNG_AKTIV controls the flag boxes.
     */
    private String msBeteiligetrKz = null;
    /**
     * Ident used as BeteiligterIdent when loading, and written into every new group. In model
     * mode, null stands for a new model that has not been saved yet.
     */
    private String msBeteiligterId = null;
    /**
     * Groups that have been loaded but are not in the group table at the moment, including groups
     * flagged for deletion. updateTables moves groups between this vector and the table, and
     * saveGruppen sends the vector together with the table rows.
     */
    private Vector<KonditionsGruppe> mvecKonditionsgruppen = null;
    /**
     * Sorted currency codes, read once when the panel is created; both currency combos are filled
     * from them.
     */
    private String[] masWaehrungen = StTabCache.gWaehrungen.getWaehrungsKuerzelSortiert();
    private boolean mbIstPartnerPflege = false; // Unterscheided, zwischen AIA- und Partnerpflege
    /**
     * Defaults used until a loaded group supplies currencies. They feed the money renderers, and
     * enhanceKonditionsgruppe copies them onto new groups.
     */
    private String msKondWaehrung = "EUR";
    private String msStaffelWaehrung = "EUR";
    /**
     * Besides serving as the tab title, this exact text selects the group table mode in
     * setTableModelGruppeMode, so the literals there and in the init methods must stay identical.
     */
    private String msTabTitle = "";
    /**
     * False until init first fills jecobLandGruppe. While it is false, itemStateChanged ignores
     * combo events, so filling the combo on the first init does not run updateTables; on later
     * inits the flag is already true.
     */
    private boolean mbComboLandInit = false;
    /**
     * When set, OK and Abbrechen send a "Schließen" action to this dialog instead of closing the
     * work panel.
     */
    private AIADialog mParentDialog = null;
    /**
     * True while a new Konditionenmodell is being entered. In that state the ID field is editable,
     * the model Löschen button is disabled, and saving takes the ident from the ID field. It
     * becomes false after a successful Übernehmen or after loading a model.
     */
    private boolean neuanlageKonditionenmodell = true;
    private JCheckBox jcbVerwendungKonditionenmodell = null;
    private JComboBox<String> jcobKonditionenmodell = null;
    /**
     * Konditionenmodell groups keyed by Konditionsart. holeAlleKonditionenmodelle fills it only
     * when the cache property is "true", and every init clears it.
     */
    private HashMap<String, List<KonditionsGruppe>> konditionsGruppenCache = new HashMap<>();
    /**
     * Shared constraint factory with WEST anchor, horizontal fill and 3-pixel insets. The
     * create*GridBagConstraints helpers derive their cell constraints from it.
     */
    private GridBagConstraintsCreator gridBagConstraintsCreator = createGridBagConstraintsDefault();

    /**
     * The order of calls matters. initialize builds every component, setupFocus and
     * initRendererAndEditors then refer to those components, and only after that can buttons and
     * radios be added to mReadOnlyExceptions. No data is loaded until one of the public init
     * methods runs.
     */
    public KonditionenStammPanel() {
        super();
        initialize();
        setupFocus();
        initRendererAndEditors();
        // Der Neu-Button bleibt auch im Nur-Lese-Modus bedienbar
        mReadOnlyExceptions.add(jpMainButtons.getButton(2));
        jpMainButtons.setROException(2, true);
        // damit können wir das Bv, EP und Mp checkbox von anderen späteren ReadOnly(...)
        // Abfragen ausnehmen
        mReadOnlyExceptions.add(jrbBv);
        mReadOnlyExceptions.add(jrbEp);
        mReadOnlyExceptions.add(jrbMp);
        // damit können wir Filter-Checkbox von anderen späteren ReadOnly(...)
        // Abfragen ausnehmen
        mReadOnlyExceptions.add(jcbGueltigeKonditionen);
    }

    /**
     * Defaults for the Inhaber panel cells; the helper methods override insets and weights for
     * each cell.
     */
    private GridBagConstraintsCreator createGridBagConstraintsDefault() {
        GridBagConstraintsCreator toReturn = new GridBagConstraintsCreator();
        toReturn.defaultAnchor = GridBagConstraints.WEST;
        toReturn.defaultFill = GridBagConstraints.HORIZONTAL;
        toReturn.defaultInsets = new Insets(3, 3, 3, 3);
        return toReturn;
    }

    /**
     * Registers the focus order: the two currencies, the three kind radios, the filter fields, the
     * group table and its buttons, the tier table and its buttons, then the main bar. The cast
     * needs the traversal policy that enableOwnFocus(true) sets up, so that call comes first.
     */
    private void setupFocus() {
        enableOwnFocus(true);
        // Reihenfolge der Fokusweitergabe, einschließlich der Buttons
        OwnFocusTraversalPolicy lFTP = (OwnFocusTraversalPolicy)getFocusTraversalPolicy();
        // Each add returns the policy, so the components are chained in focus order.
        lFTP.add(jcobStaffelWaehrung).
                add(jcobKondWaehrung).
                add(jrbBv).
                add(jrbEp).
                add(jrbMp).
                add(jecobLandGruppe).
                add(jtxtForderungsalterAb).
                add(jtabGruppe);
        jpGruppeButtons.addButtons(lFTP);
        lFTP.add(jtabStaffel);
        jpStaffelButtons.addButtons(lFTP);
        jpMainButtons.addButtons(lFTP);
    }

    /*
     * Öffentliche Methoden
     */
    public void initPartner(Beteiligter rBeteiligter, int viTyp) {
        // Partner mode. init picks the role SLV, GLV or DK from viTyp, and closePanel later
        // removes only the current tab instead of the whole work panel.
        mbIstPartnerPflege = true;
        // Read-only state comes from a permission check and is set before the data is loaded and
        // shown.
        setReadOnly(!Actions.checkBerecht(3, 8));
        init(rBeteiligter, viTyp);
    }

    /**
     * Loads the central conditions: type VK, code AIA and the fixed ident "100", filtered by
     * Ländergruppe. The flags and the model selection are hidden afterwards, and the Inhaber panel
     * gets a smaller size to match.
     */
    public void initAIA() {
        mbIstPartnerPflege = false;
        miTyp = giK_KonditionenStamm_VK;
        msBeteiligetrKz = gsK_KonditionenStamm_Kz_AIA;
        // die BeteiligterId der AIA ist fest 100
        msBeteiligterId = "100";
        msTabTitle = "AIA Konditionen";
        setReadOnly(!Actions.checkBerecht(5, 2));
        // Uses the code constant itself as the display name and the AIA role as the border title.
        init(msBeteiligetrKz, msBeteiligterId, gsK_KonditionenStamm_Rolle_AIA);
        // Für AIA-Konditionen werden die Flags und die Konditionenmodell-Auswahl ausgeblendet.
        getCheckboxGrosskunde().setVisible(false);
        getCheckboxMahnpauschale().setVisible(false);
        getCheckboxNegativpauschale().setVisible(false);
        getCheckboxDirektmahnung().setVisible(false);
        getCheckboxVerwendungKonditionenmodell().setVisible(false);
        getComboboxKonditionenmodell().setVisible(false);

        panelInhaber.setMinimumSize(new Dimension(463, 70));
        panelInhaber.setPreferredSize(new Dimension(562, 90));
    }

    /**
     * Creditor mode, with code GL and an ident built from CLZ plus MtgNr in init. This is the only
     * init that makes the customer-specific dunning box visible. miTyp is taken from viTyp.
     */
    public void initMitglied(Beteiligter rBeteiligter, int viTyp) {
        mbIstPartnerPflege = false;
        msTabTitle = "Gläubiger Konditionen";
        setReadOnly(!Actions.checkBerecht(4, 2));
        getCheckboxKundenspezMahnung().setVisible(true);
        init(rBeteiligter, viTyp);
    }

    /**
     * CLZ mode with type SK, filtered by Land. The ident joins land and CLZ with an underscore, so
     * land "AT" and CLZ "0815" give "AT_0815", and the display text becomes "AT / 0815 " followed
     * by the name.
     */
    public void initCLZ(Beteiligter rBeteiligter) {
        mbIstPartnerPflege = false;
        miTyp = giK_KonditionenStamm_SK;
        msBeteiligetrKz = gsK_KonditionenStamm_Kz_CLZ;

        msBeteiligterId = rBeteiligter.getLand() + "_" + rBeteiligter.getCLZ();
        msTabTitle = "CLZ Konditionen";
        setReadOnly(!Actions.checkBerecht(4, 2));
        String anzeigename = rBeteiligter.getLand() + " / " + rBeteiligter.getCLZ() + " " + StringUtil.toSafeString(rBeteiligter.getName1());
        init(anzeigename, msBeteiligterId, gsK_KonditionenStamm_Rolle_CLZ);
    }

    /**
     * Model mode with code KM and type SK. A null beteiligterId, as passed by
     * bereitePanelFuerNeuanlageVor, makes init skip loading and leaves an empty panel for a new
     * model. The Laden action passes the ident of the chosen model.
     */
    public void initKonditionmodelle(String beteiligterId) {
        mbIstPartnerPflege = false;
        miTyp = giK_KonditionenStamm_SK;
        msBeteiligetrKz = gsK_KonditionenStamm_Kz_KONDITIONENMODELLE;

        msBeteiligterId = beteiligterId;
        msTabTitle = "Konditionenmodelle";
        setReadOnly(!Actions.checkBerecht(4, 2));
        String anzeigename = "ID";
        init(anzeigename, msBeteiligterId, gsK_KonditionenStamm_Rolle_KONDITIONENMODELLE);
    }

    /*
     * Methoden zum Aufbau der Anzeige:
     */
    private void init(Beteiligter rBeteiligter, int viTyp) {
        // Builds the display name from the non-empty name parts and the creditor number, joined by
        // ", ". For example, Name1 "Muster", empty Name2 and Name3 and KreditorenNr "4711" give
        // "Muster, 4711".
        StringBuilder lBuffer = new StringBuilder();

        // Leere Namensteile werden übersprungen, damit keine überflüssigen Kommas entstehen
        if (rBeteiligter.getName1() != null && !rBeteiligter.getName1().equalsIgnoreCase("")) {
            lBuffer.append(rBeteiligter.getName1());
        }
        if (rBeteiligter.getName2() != null && !rBeteiligter.getName2().equalsIgnoreCase("")) {
            lBuffer.append(", ");
            lBuffer.append(rBeteiligter.getName2());
        }
        if (rBeteiligter.getName3() != null && !rBeteiligter.getName3().equalsIgnoreCase("")) {
            lBuffer.append(", ");
            lBuffer.append(rBeteiligter.getName3());
        }
        if (rBeteiligter.getKreditorenNr() != null && !rBeteiligter.getKreditorenNr().equalsIgnoreCase("")) {
            lBuffer.append(", ");
            lBuffer.append(rBeteiligter.getKreditorenNr());
        }

        // miTyp has to be set before the private init, which reads it to choose the land filter
        // and the Konditionsart of the search.
        miTyp = viTyp;
        String rsRolle = "";
        // Partner types 1, 2 and 3 map to SLV, GLV and DK. Any other viTyp leaves the role empty
        // and keeps the previous msBeteiligetrKz.
        if (mbIstPartnerPflege) {
            if (viTyp == 1) {
                rsRolle = gsK_KonditionenStamm_Rolle_SLV;
                msBeteiligetrKz = gsK_KonditionenStamm_Kz_SLV;
            } else if (viTyp == 2) {
                rsRolle = gsK_KonditionenStamm_Rolle_GLV;
                msBeteiligetrKz = gsK_KonditionenStamm_Kz_GLV;
            } else if (viTyp == 3) {
                rsRolle = gsK_KonditionenStamm_Rolle_Direktkunde;
                msBeteiligetrKz = gsK_KonditionenStamm_Kz_DK;
            }
            // Aus der Partner-Id wird der Partner-Ident ermittelt
            msBeteiligterId = InkaClientUtil.getPartnerIdent(rBeteiligter.getID());
        } else {
            rsRolle = gsK_KonditionenStamm_Rolle_Mitglied;
            msBeteiligetrKz = gsK_KonditionenStamm_Kz_GL;
            // Für Mitglied brauchen wir eine Kombination aus Clz und Mtgnr:
            String lsClz = (rBeteiligter.getCLZ() != null) ? rBeteiligter.getCLZ() : "";
            String lsMtgNr = (rBeteiligter.getMTGNR() != null) ? rBeteiligter.getMTGNR() : "";
            // The parts are joined with no separator, and a missing part counts as empty: CLZ "12"
            // and MtgNr "345" give the ident "12345".
            msBeteiligterId = lsClz + lsMtgNr;
            // CLZ and member number are added to the display text. When Name1 is empty the text
            // starts with ", Clz", and setInhaberText rewrites that form.
            lBuffer.append(", Clz ");
            lBuffer.append(lsClz);
            lBuffer.append(", MtgNr ");
            lBuffer.append(lsMtgNr);
        }
        init(lBuffer.toString(), msBeteiligterId, rsRolle);
    }

    /*
     * *********************************************************************
     * Private Methoden zum Aufbau der Anzeige
     */
    private void init(String rsName, String rsBeteiligterId, String rsRolle) {
        // Initialisierung der Daten
        setInhaberText(rsName);

        // Resets the kind to BV and the minimum age to 0 before loading, so the first updateTables
        // shows BV groups of every land. Mp stays disabled until updateKonditionsartenBvMp sees
        // the Mahnpauschale flag.
        jrbBv.setSelected(true);
        // Mahnpauschale wird erst über die Checkbox Mahnpauschale freigeschaltet
        jrbMp.setEnabled(false);

        jtxtForderungsalterAb.setText("0");

        // The border title names the role, e.g. "Gläubiger" or "CLZ-Konditionen".
        getBorderInhaber().setTitle(rsRolle);

        // Je nach Beteiligter müssen die Felder der Tabelle gesetzt sein:
        if (miTyp == giK_KonditionenStamm_SK || miTyp == giK_KonditionenStamm_EK || miTyp == giK_KonditionenStamm_DK) {
            // SK, EK and DK filter by land and VK by Ländergruppe name; the label, the combo
            // content and the edit length follow that choice. Land entries hold code and name, and
            // updateBeforeSave later cuts them back to their first two characters.
            jlLandGruppe.setText("Land");
            StTabCache.gLaender.sortBy(5);
            String[] lasLaenderkuerzel = StTabCache.gLaender.getKuerzelMitName();
            jecobLandGruppe.setMaxEditLength(2);
            Arrays.sort(lasLaenderkuerzel, InkaClientUtil.LaenderISOComparator);
            InkaClientUtil.fillComboBox(jecobLandGruppe, lasLaenderkuerzel, true);
            mbComboLandInit = true;
        } else if (miTyp == giK_KonditionenStamm_VK) {
            jlLandGruppe.setText("Ländergruppe");
            String[] lasLaendergruppen = StTabCache.gLaendergruppe.getLaendergruppen();
            // Ländergruppe names have no fixed length, so the edit limit is set to -1 here,
            // whereas land mode uses 2.
            jecobLandGruppe.setMaxEditLength(-1);
            InkaClientUtil.fillComboBox(jecobLandGruppe, lasLaendergruppen, true);
            mbComboLandInit = true;
        }

        // Laden aller Gruppen und Staffeln des Beteiligten
        mvecKonditionsgruppen = new Vector<KonditionsGruppe>();

        boolean ladenDaten = true;

        // Ohne ID eines Konditionenmodells werden keine Daten geladen
        if (istModusKonditionenmodelleAktiv() && rsBeteiligterId == null) {
            ladenDaten = false;
        }

        if (ladenDaten) {

            // Search criteria: ident, the Konditionsart derived from miTyp, and the participant
            // code. updateTables filters the returned groups on the client by kind, land, age and
            // validity.
            KonditionsGruppe lSearchGruppe = ParameterFactory.getKonditionsGruppe();
            lSearchGruppe.setBeteiligterIdent(rsBeteiligterId);
            lSearchGruppe.setKonditionsArt(getKonditionenArt(miTyp));
            lSearchGruppe.setBeteiligterKZ(msBeteiligetrKz);

            KonditionsGruppeContainer lContainer = null;
            try {
                // The online indicator is shown during the call and cleared in finally. On an
                // exception the error is logged and shown, lContainer stays null, and the panel
                // carries on with no groups.
                MainFrame.getInstance().setOnline("Konditionen");
                lContainer = Webservices.getInstance().getStammWebservice().
                        getKonditionsGruppen(lSearchGruppe);
            } catch (Exception rex) {
                AIALog.gWeblog.error(rex);
                InkaClientUtil.showErrorMessage(rex.getMessage(), rex);
            } finally {
                MainFrame.getInstance().setOffline();
            }
            if (lContainer != null) {
                KonditionsGruppe[] laGruppen = lContainer.getGruppen();
                if (laGruppen != null && laGruppen.length > 0) {
                    mvecKonditionsgruppen.addAll(Arrays.asList(laGruppen));
                    // Die Währungen werden zentral übernommen, da die Gruppen alle die selben Währungen besitzen müssen:
                    msKondWaehrung = laGruppen[0].getKonditionswaehrung();
                    msStaffelWaehrung = laGruppen[0].getStaffelwaehrung();
                    // The combos are left untouched only when both currencies are missing.
                    // Otherwise both are set from the first group, which runs the combos' action
                    // listeners and so rebuilds the money renderers.
                    if ((msKondWaehrung == null || msKondWaehrung.equalsIgnoreCase("")) && (msStaffelWaehrung == null || msStaffelWaehrung.equalsIgnoreCase(""))) {
                        // Keine Währung vorhanden. Nichts tun
                    } else {
                        jcobKondWaehrung.setSelectedItem(msKondWaehrung);
                        jcobStaffelWaehrung.setSelectedItem(msStaffelWaehrung);
                    }
                }
            }
        }

        // Clearing the cache here means the model list built in updateStateInhaberComponents
        // includes models saved or deleted since the last init.
        konditionsGruppenCache.clear();

        // Modus für Alle Tabellen setzen
        initStaffelRendererAndEditors();
        // The steps run in order. The money editors need the currencies just read, the flag and
        // radio updates need the loaded groups, and updateTables comes last so the first filter
        // pass uses the final BV/MP choice and the installed editors.
        setState();
        updateStateFlags();
        // Die KonditionArt aufgrund der CheckboxMahnpauschale einstellen
        updateKonditionsartenBvMp();
        // Die Buttons für die Handhabung von Konditionenmodellen anpassen.
        updateMainButtons();
        // Die ids undbeschreibungen werden angepasst je nachdem, ob es sich um gewöhnliche Konditionen
        // oder um Konditionenmodelle geht.
        updateStateInhaberComponents();

        // This call copies every row currently in the group table into mvecKonditionsgruppen
        // before filtering. That is why callers that re-init a live panel (Laden, new model) clear
        // both table models first.
        updateTables();

        updateComponentsDueToSelectionVerwendungKonditionenmodelle();
    }

    /**
     * Rewrites a name that starts with a comma, which happens when Name1 is empty. ", Clz 12,
     * MtgNr 345" is trimmed, loses its first comma and has the remaining commas replaced, giving "
     * Clz 12 / MtgNr 345". rsName must not be null.
     */
    private void setInhaberText(String rsName) {
        String inhaberText = rsName.trim();
        if (inhaberText.startsWith(",")) {
            inhaberText = inhaberText.substring(1).replace(",", " /");
        }
        jlInhaberName.setText(inhaberText);
    }

    /**
     * Choosing a Konditionenmodell makes the participant's own groups inactive. The model combo is
     * enabled, the flag boxes are disabled even for codes in gsKs_Kz_DIREKTMAHNUNG_AKTIV, and both
     * tables, panels and button bars are disabled. Customer-specific dunning also needs
     * Direktmahnung to be selected.
     */
    private void updateComponentsDueToSelectionVerwendungKonditionenmodelle() {
        getComboboxKonditionenmodell().setEnabled(getCheckboxVerwendungKonditionenmodell().isSelected());
        boolean enable = gsKs_Kz_DIREKTMAHNUNG_AKTIV.contains(msBeteiligetrKz) && !getCheckboxVerwendungKonditionenmodell().isSelected();
        getCheckboxNegativpauschale().setEnabled(enable);
        getCheckboxMahnpauschale().setEnabled(enable);
        getCheckboxDirektmahnung().setEnabled(enable);
        getCheckboxKundenspezMahnung().setEnabled(enable && getCheckboxDirektmahnung().isSelected());

        getButtonLeisteGruppe().setAllButtonsEnabled(!getCheckboxVerwendungKonditionenmodell().isSelected());
        getPanelGruppe().setEnabled(!getCheckboxVerwendungKonditionenmodell().isSelected());
        getTableGruppe().setEnabled(!getCheckboxVerwendungKonditionenmodell().isSelected());

        getButtonLeisteStaffel().setAllButtonsEnabled(!getCheckboxVerwendungKonditionenmodell().isSelected());
        getPanelStaffel().setEnabled(!getCheckboxVerwendungKonditionenmodell().isSelected());
        getTableStaffel().setEnabled(!getCheckboxVerwendungKonditionenmodell().isSelected());
    }

    /**
     * Outside model mode, the ID field and the description are removed and the name label is added
     * back across four columns. In model mode, the name label ("ID") stays beside the ID field.
     * The ID of an existing model and the description are both taken from the first loaded group.
     */
    private void updateStateInhaberComponents() {

        if (!istModusKonditionenmodelleAktiv()) {
            panelInhaber.remove(jlBschreibung);
            panelInhaber.remove(getTextFieldBeschreibung());
            panelInhaber.remove(jlInhaberName);
            panelInhaber.remove(getTextFieldId());
            GridBagConstraints gridBagConstraintsInhaberName = createStandardGridBagConstraints(0, 0);
            gridBagConstraintsInhaberName.gridwidth = 4;
            panelInhaber.add(jlInhaberName, gridBagConstraintsInhaberName);
            panelInhaber.revalidate();
        }

        // ID-Feld:
        getTextFieldId().setEditable(this.neuanlageKonditionenmodell);
        getTextFieldId().setText(null);
        if (!this.neuanlageKonditionenmodell && mvecKonditionsgruppen.size() > 0) {
            getTextFieldId().setText(mvecKonditionsgruppen.get(0).getBeteiligterIdent());
        }

        // Beschreibung-Feld:
        if (mvecKonditionsgruppen.size() > 0) {
            getTextFieldBeschreibung().setText(mvecKonditionsgruppen.get(0).getBeschreibung());
            getTextFieldBeschreibung().setCaretPosition(0); // Ermöglicht das Anzeigen des Anfangstextes, da er sonst 'abgeschnipselt' wird
        } else {
            getTextFieldBeschreibung().setText(null);
        }

        // Only CLZ and creditor participants can refer to a model. For every other code the check
        // box is cleared and disabled and the model combo is emptied.
        if (!istModusCLZOderGlaeubigerAktiv()) {
            // Checkbox für Konditionenmodelle:
            getCheckboxVerwendungKonditionenmodell().setSelected(false);
            getCheckboxVerwendungKonditionenmodell().setEnabled(false);
            // Auswahl des Konditionenmodells:
            getComboboxKonditionenmodell().setEnabled(false);
            getComboboxKonditionenmodell().removeAllItems();
            getComboboxKonditionenmodell().setSelectedIndex(-1);
        } else {
            // Checkbox für Konditionenmodelle:

            getCheckboxVerwendungKonditionenmodell().setSelected(false); // Das wird unten gezielt gesetzt.
            boolean mindestensEineKonditionsgruppeVorhanden = (mvecKonditionsgruppen.size() > 0);
            if (mindestensEineKonditionsgruppeVorhanden) {
                // The check box shows whether the first group has a KonditionenmodellID;
                // updateBeforeSave writes the same value into every group.
                getCheckboxVerwendungKonditionenmodell().setSelected(mvecKonditionsgruppen.get(0).getKonditionenmodellID() != null);
            }
            // Auswahl des Konditionenmodells:
            String[] konditionenModelleID = holeAlleKonditionenmodelle().
                    stream().
                    collect(Collectors.groupingBy(KonditionsGruppe::getBeteiligterIdent)).
                    keySet().
                    toArray(new String[0]);

            InkaClientUtil.fillComboBox(getComboboxKonditionenmodell(), konditionenModelleID, true);

            // Selects the model stored on the first group if it is still in the list, and
            // otherwise falls back to index 0.
            if (mindestensEineKonditionsgruppeVorhanden && ArraysUtil.contains(konditionenModelleID, mvecKonditionsgruppen.get(0).getKonditionenmodellID())) {
                getComboboxKonditionenmodell().setSelectedItem(mvecKonditionsgruppen.get(0).getKonditionenmodellID());
            } else {
                getComboboxKonditionenmodell().setSelectedIndex(0);
            }
        }
    }

    private boolean istModusCLZOderGlaeubigerAktiv() {
        return gsK_KonditionenStamm_Kz_CLZ.equals(msBeteiligetrKz) || gsK_KonditionenStamm_Kz_GL.equals(msBeteiligetrKz);
    }

    private boolean istModusKonditionenmodelleAktiv() {
        return gsK_KonditionenStamm_Kz_KONDITIONENMODELLE.equals(msBeteiligetrKz);
    }

    /**
     * Neu, Löschen and Laden (indices 2, 3 and 4) are visible and enabled only in model mode.
     * Löschen is then disabled again while a new, unsaved model is being entered.
     */
    private void updateMainButtons() {
        IntStream.of(2, 3, 4).forEach(new IntConsumer() {
            @Override
            public void accept(int value) {
                // The mode is checked again for each index; enabled and visible always match.
                jpMainButtons.getButton(value).setEnabled(istModusKonditionenmodelleAktiv());
                jpMainButtons.getButton(value).setVisible(istModusKonditionenmodelleAktiv());
            }

        });
        if (jpMainButtons.getButton(3).isVisible()) {
            jpMainButtons.getButton(3).setEnabled(!this.neuanlageKonditionenmodell);
        }
    }

    /**
     * Grosskunde is editable only for creditors, and the other flags follow
     * gsKs_Kz_DIREKTMAHNUNG_AKTIV. Every flag shows the value of the first loaded group and is
     * false when there is none, because updateBeforeSave writes the same flags into every group.
     */
    private void updateStateFlags() {
        getCheckboxGrosskunde().setEnabled(gsK_KonditionenStamm_Kz_GL.equals(msBeteiligetrKz));
        boolean enabled = gsKs_Kz_DIREKTMAHNUNG_AKTIV.contains(msBeteiligetrKz);

        getCheckboxMahnpauschale().setEnabled(enabled);
        getCheckboxNegativpauschale().setEnabled(enabled);
        getCheckboxDirektmahnung().setEnabled(enabled);
        getCheckboxKundenspezMahnung().setEnabled(enabled && getCheckboxDirektmahnung().isSelected());

        getCheckboxGrosskunde().
                setSelected(!mvecKonditionsgruppen.isEmpty() && InkaClientUtil.toBoolean(mvecKonditionsgruppen.get(0).getGrosskunde()));

        getCheckboxNegativpauschale().
                setSelected(!mvecKonditionsgruppen.isEmpty() && InkaClientUtil.toBoolean(mvecKonditionsgruppen.get(0).getNegativpauschale()));

        getCheckboxMahnpauschale().
                setSelected(!mvecKonditionsgruppen.isEmpty() && InkaClientUtil.toBoolean(mvecKonditionsgruppen.get(0).getMahnpauschale()));

        getCheckboxDirektmahnung().
                setSelected(!mvecKonditionsgruppen.isEmpty() && InkaClientUtil.toBoolean(mvecKonditionsgruppen.get(0).getDirektmahnungVerschicken()));

        getCheckboxKundenspezMahnung().
                setSelected(!mvecKonditionsgruppen.isEmpty() && InkaClientUtil.toBoolean(mvecKonditionsgruppen.get(0).getKundenspezifischeMahnungAllowed()));
    }

    /**
     * Couples the BV/MP choice to the Mahnpauschale flag: with the flag set only Mp is enabled and
     * selected, without it only Bv. While EP is selected neither is selected here, so the EP
     * filter stays; with the flag on and EP chosen, Bv is disabled and Mp enabled but not
     * selected.
     */
    private void updateKonditionsartenBvMp() {
        boolean mahnpauschale = getCheckboxMahnpauschale().isSelected();
        boolean erfolgsprovision = getRadioButtonEp().isSelected();

        getRadioButtonBv().setEnabled(!mahnpauschale);
        getRadioButtonBv().setSelected(!mahnpauschale && !erfolgsprovision);

        getRadioButtonMp().setEnabled(mahnpauschale);
        getRadioButtonMp().setSelected(mahnpauschale && !erfolgsprovision);
    }

    /**
     * Runs when the Mahnpauschale box is clicked. If EP is selected nothing happens and choice
     * stays -1. Otherwise the user is warned that the filter will change: OK switches BV/MP and
     * refilters, Abbrechen undoes the click.
     */
    private void checkedUpdateKonditionsartenBvMp() {
        boolean mahnpauschale = getCheckboxMahnpauschale().isSelected();
        boolean erfolgsprovision = getRadioButtonEp().isSelected();
        int choice = -1;
        // 0 = OK, 1 = Abbrechen
        if (!erfolgsprovision && (choice = getWarnung()) == 0) {
            updateKonditionsartenBvMp();
            updateTables();
        } else if (choice == 1) {
            getCheckboxMahnpauschale().setSelected(!mahnpauschale);
        }
    }

    /**
     * Returns the index of the button pressed; the caller treats 0 as OK and 1 as Abbrechen,
     * matching the order of the array.
     */
    private int getWarnung() {
        return InkaClientUtil.showFrage("Warnung", "Damit ändern Sie die Filterkriterien, eventuell bereits gemachte Änderungen an den bisher angezeigten"
                + " Gruppen sollten Sie vorher speichern.", new String[] {
                "OK", "Abbrechen"
        });
    }

    /**
     * Stacks five sections in a single column (gridy 0 to 4): Inhaber, filter, groups, tiers and
     * main buttons. Extra height is split by weighty, so the groups (1.0) grow twice as much as
     * the tiers (0.5); 90 spare pixels give 60 and 30.
     */
    private void initialize() {
        GridBagConstraints gridBagConstraintsButtonPanel = new GridBagConstraints();
        gridBagConstraintsButtonPanel.gridx = 0;
        gridBagConstraintsButtonPanel.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraintsButtonPanel.anchor = GridBagConstraints.PAGE_END;
        gridBagConstraintsButtonPanel.gridy = 4;
        GridBagConstraints gridBagConstraintsStaffelPanel = new GridBagConstraints();
        gridBagConstraintsStaffelPanel.gridx = 0;
        gridBagConstraintsStaffelPanel.fill = GridBagConstraints.BOTH;
        gridBagConstraintsStaffelPanel.weighty = 0.50;
        gridBagConstraintsStaffelPanel.weightx = 0.0;
        gridBagConstraintsStaffelPanel.gridy = 3;
        GridBagConstraints gridBagConstraintsGruppePanel = new GridBagConstraints();
        gridBagConstraintsGruppePanel.gridx = 0;
        gridBagConstraintsGruppePanel.fill = GridBagConstraints.BOTH;
        gridBagConstraintsGruppePanel.weighty = 1.0;
        gridBagConstraintsGruppePanel.weightx = 0.0;
        gridBagConstraintsGruppePanel.gridy = 2;
        GridBagConstraints gridBagConstraintsFilterPanel = new GridBagConstraints();
        gridBagConstraintsFilterPanel.gridx = 0;
        gridBagConstraintsFilterPanel.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraintsFilterPanel.weightx = 0.0;
        gridBagConstraintsFilterPanel.gridy = 1;
        GridBagConstraints gridBagConstraintsInhaberPanel = new GridBagConstraints();
        gridBagConstraintsInhaberPanel.gridx = 0;
        gridBagConstraintsInhaberPanel.anchor = GridBagConstraints.WEST;
        gridBagConstraintsInhaberPanel.fill = GridBagConstraints.BOTH;
        gridBagConstraintsInhaberPanel.weightx = 1.0;
        gridBagConstraintsInhaberPanel.gridy = 0;
        setLayout(new GridBagLayout());
        setSize(new Dimension(464, 525));
        setName("Konditionenpflege");
        add(getPanelInhaber(), gridBagConstraintsInhaberPanel);
        add(getPanelFilter(), gridBagConstraintsFilterPanel);
        add(getPanelGruppe(), gridBagConstraintsGruppePanel);
        add(getPanelStaffel(), gridBagConstraintsStaffelPanel);
        add(getPanelMainButtons(), gridBagConstraintsButtonPanel);
    }

    /**
     * Four rows: name, ID and description; the two currencies; the five flag boxes; the model
     * check box and combo. jlInhaberName and jlBschreibung are created only here, so initialize
     * must run before init uses them.
     */
    private JPanel getPanelInhaber() {
        if (panelInhaber == null) {

            panelInhaber = new JPanel();
            final GridBagLayout panelGridBagLayout = new GridBagLayout();
            panelInhaber.setLayout(panelGridBagLayout);
            panelInhaber.setBorder(getBorderInhaber());

            panelInhaber.setMinimumSize(new Dimension(463, 130));
            panelInhaber.setPreferredSize(new Dimension(562, 130));
            jlInhaberName = new JLabel("InhaberName");
            jlBschreibung = new JLabel("Beschreibung");

            panelInhaber.add(jlInhaberName, createStandardGridBagConstraints(/* x: */0, /* y: */0));
            panelInhaber.add(getTextFieldId(), createStandardGridBagConstraints(/* x: */1, /* y: */0));
            panelInhaber.add(jlBschreibung, createStandardGridBagConstraints(2, 0));
            panelInhaber.add(getTextFieldBeschreibung(), createStandardGridBagConstraints(3, 0));

            panelInhaber.add(new JLabel("Staffelwährung"), createStandardGridBagConstraints(0, 1));
            panelInhaber.add(getComboBoxStaffelWaehrung(), createStandardGridBagConstraints(1, 1));
            panelInhaber.add(new JLabel("Konditionswährung"), createStandardGridBagConstraints(2, 1));
            panelInhaber.add(getComboBoxKondWaehrung(), createSpecialGridBagConstraints(3, 1));

            boolean forChechbox = true;
            panelInhaber.add(getCheckboxGrosskunde(), createCheckboxGridBagConstraints(0, 2));
            panelInhaber.add(getCheckboxNegativpauschale(), createCheckboxGridBagConstraints(1, 2));
            panelInhaber.add(getCheckboxMahnpauschale(), createCheckboxGridBagConstraints(2, 2));
            panelInhaber.add(getCheckboxDirektmahnung(), createCheckboxGridBagConstraints(3, 2));
            panelInhaber.add(getCheckboxKundenspezMahnung(), createSpecialGridBagConstraints(4, 2));

            // Enables the customer-specific box directly from Direktmahnung, without the
            // participant code test that updateStateFlags applies.
            jcbDirektmahnung.addItemListener(new java.awt.event.ItemListener() {
                @Override
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    getCheckboxKundenspezMahnung().setEnabled(jcbDirektmahnung.isSelected());
                }
            });

            // Controls whether the customer-specific column of the group table can be edited.
            jcbKundenspezMahnung.addItemListener(new java.awt.event.ItemListener() {
                @Override
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    getTableModelGruppe().setColumnKundenspezifischEditable(jcbKundenspezMahnung.isSelected());
                }
            });

            panelInhaber.add(getCheckboxVerwendungKonditionenmodell(), createCheckboxGridBagConstraints(0, 3));
            GridBagConstraints modelComboConstraints = createStandardGridBagConstraints(1, 3);
            // Extra space below the model combo. The Insets object was created inside
            // createStandardGridBagConstraints for this call only.
            modelComboConstraints.insets.bottom = 6;
            panelInhaber.add(getComboboxKonditionenmodell(), modelComboConstraints);
        }

        return panelInhaber;
    }

    /**
     * Standard cell: the factory defaults plus a 40-pixel right gap before the next column.
     */
    private GridBagConstraints createStandardGridBagConstraints(int x, int y) {
        return gridBagConstraintsCreator.withInsets(new Insets(3, 3, 3, 40)).
                createGridBagConstraints(x, y);
    }

    /**
     * Like the standard cell, but with horizontal weight 1.0 so the last column of a row takes the
     * spare width.
     */
    private GridBagConstraints createSpecialGridBagConstraints(int x, int y) {
        final double weightX = 1.0;
        final double weightY = 0;
        return gridBagConstraintsCreator.withWeight(weightX, weightY).
                withInsets(new Insets(3, 3, 3, 40)).
                createGridBagConstraints(x, y);
    }

    /**
     * Cell for check boxes: the same as the standard cell but with no left inset.
     */
    private GridBagConstraints createCheckboxGridBagConstraints(int x, int y) {
        return gridBagConstraintsCreator.withInsets(new Insets(3, 0, 3, 40)).
                createGridBagConstraints(x, y);
    }

    /**
     * Created once; init replaces the "Inhaber" title with the role text.
     */
    private TitledBorder getBorderInhaber() {
        if (jbordInhaber == null) {
            jbordInhaber = BorderFactory.createTitledBorder(null, "Inhaber",
                    TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                    null, null);
        }
        return jbordInhaber;
    }

    /**
     * The Konditionsart box spans two rows on the left with weight 0.5, and the land and age
     * fields sit to its right.
     */
    private JPanel getPanelFilter() {
        if (jpFilter == null) {
            GridBagConstraints restConstraints = new GridBagConstraints();
            restConstraints.gridx = 1;
            restConstraints.fill = GridBagConstraints.BOTH;
            restConstraints.anchor = GridBagConstraints.EAST;
            restConstraints.weightx = 0.50;
            restConstraints.weighty = 1.0;
            restConstraints.gridy = 2;
            GridBagConstraints spareConstraints = new GridBagConstraints();
            spareConstraints.fill = GridBagConstraints.HORIZONTAL;
            spareConstraints.gridy = 0;
            spareConstraints.weightx = 1.0;
            spareConstraints.gridx = 2;
            GridBagConstraints konditionsartConstraints = new GridBagConstraints();
            konditionsartConstraints.insets = new Insets(0, 0, 0, 0);
            konditionsartConstraints.gridy = 1;
            konditionsartConstraints.fill = GridBagConstraints.BOTH;
            konditionsartConstraints.anchor = GridBagConstraints.WEST;
            konditionsartConstraints.gridheight = 2;
            konditionsartConstraints.weightx = 0.50;
            konditionsartConstraints.weighty = 1.0;
            konditionsartConstraints.gridx = 0;
            jpFilter = new JPanel();
            jpFilter.setLayout(new GridBagLayout());
            jpFilter.setBorder(BorderFactory.createTitledBorder(null, "Filter",
                    TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                    null, null));
            jpFilter.setMinimumSize(new Dimension(20, 120));
            jpFilter.setPreferredSize(new Dimension(178, 140));
            jpFilter.add(getPanelKonditionsart(), konditionsartConstraints);
            jpFilter.add(getPanelFilterRest(), restConstraints);
        }
        return jpFilter;
    }

    private JPanel getPanelGruppe() {
        if (jpGruppe == null) {
            jpGruppe = new JPanel();
            jpGruppe.setLayout(new BorderLayout());
            jpGruppe.setBorder(BorderFactory.createTitledBorder(null, "Details",
                    TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                    null, null));
            jpGruppe.setMinimumSize(new Dimension(400, 100));
            jpGruppe.setPreferredSize(new Dimension(463, 250));
            jpGruppe.add(getScrollPaneGruppe(), BorderLayout.CENTER);
            jpGruppe.add(getButtonLeisteGruppe(), BorderLayout.SOUTH);
        }
        return jpGruppe;
    }

    private JPanel getPanelStaffel() {
        if (jpStaffel == null) {
            jpStaffel = new JPanel();
            jpStaffel.setLayout(new BorderLayout());
            jpStaffel.setBorder(BorderFactory.createTitledBorder(null, "Staffel",
                    TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                    null, null));
            jpStaffel.setMinimumSize(new Dimension(32, 150));
            jpStaffel.setPreferredSize(new Dimension(337, 250));
            jpStaffel.add(getScrollPaneStaffel(), BorderLayout.CENTER);
            jpStaffel.add(getButtonLeisteStaffel(), BorderLayout.SOUTH);
        }
        return jpStaffel;
    }

    private JScrollPane getScrollPaneStaffel() {
        if (jspStaffel == null) {
            jspStaffel = new JScrollPane();
            jspStaffel.setViewportView(getTableStaffel());
        }
        return jspStaffel;
    }

    /**
     * Single selection, with this panel listening for selection and focus. Because of the sortable
     * wrapper, rows are read everywhere through getRow(selectedRow) on the wrapper.
     */
    private ExtendedTable getTableStaffel() {
        if (jtabStaffel == null) {
            jtabStaffel = new KonditionenTable();
            jtabStaffel.setModel(new SortableTableModel(getTableModelStaffel()));
            jtabStaffel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            jtabStaffel.getSelectionModel().addListSelectionListener(this);
            jtabStaffel.setAutoEdit(true);
            jtabStaffel.addFocusListener(this);
            jtabStaffel.setAusgezogen(true);
        }
        return jtabStaffel;
    }

    private JScrollPane getScrollPaneGruppe() {
        if (jspGruppe == null) {
            jspGruppe = new JScrollPane();
            jspGruppe.setViewportView(getTableGruppe());
        }
        return jspGruppe;
    }

    /**
     * Set up like the tier table, plus a column alignment for the first six columns.
     */
    private ExtendedTable getTableGruppe() {
        if (jtabGruppe == null) {
            jtabGruppe = new ExtendedTable();
            jtabGruppe.setModel(new SortableTableModel(getTableModelGruppe()));
            jtabGruppe.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            jtabGruppe.getSelectionModel().addListSelectionListener(this);
            jtabGruppe.setAutoEdit(true);
            jtabGruppe.addFocusListener(this);
            jtabGruppe.setAusgezogen(true);
            for (int i = 0; i < 6; i++) {
                jtabGruppe.setColAlignment(i, 0);
            }
        }
        return jtabGruppe;
    }

    private KonditionenGruppeTableModel getTableModelGruppe() {
        if (mTabelModelGruppe == null) {
            mTabelModelGruppe = new KonditionenGruppeTableModel();
            mTabelModelGruppe.setEditable(true);
        }
        return mTabelModelGruppe;
    }

    private KonditionenStaffelTableModel getTableModelStaffel() {
        if (mTabelModelStaffel == null) {
            mTabelModelStaffel = new KonditionenStaffelTableModel();
            mTabelModelStaffel.setEditable(true);
        }
        return mTabelModelStaffel;
    }

    /**
     * Works only after getTableStaffel has installed the SortableTableModel; the constructor's
     * initialize guarantees that.
     */
    private SortableTableModel getSortableModelStaffel() {
        return ((SortableTableModel)jtabStaffel.getModel());
    }

    private SortableTableModel getSortableModelGruppe() {
        return ((SortableTableModel)jtabGruppe.getModel());
    }

    /**
     * The layout call re-enters this getter, which now returns the field just assigned, so
     * BoxLayout targets the same bar. The bar's enabled state comes from a permission check, and
     * Auswahl starts disabled until a complete group is selected.
     */
    private ButtonLeiste getButtonLeisteGruppe() {
        if (jpGruppeButtons == null) {
            jpGruppeButtons = new ButtonLeiste();
            jpGruppeButtons.setButtons(masGruppeButtons);
            jpGruppeButtons.setLayout(new BoxLayout(getButtonLeisteGruppe(), BoxLayout.X_AXIS));
            jpGruppeButtons.setActionCommands(masGruppeCommands);
            jpGruppeButtons.addActionListener(this);
            jpGruppeButtons.setEnabled(Actions.checkBerecht(3, 8));
            jpGruppeButtons.setButtonEnabled(masGruppeButtonMultiLabel, false);
        }
        return jpGruppeButtons;
    }

    private ButtonLeiste getButtonLeisteStaffel() {
        if (jpStaffelButtons == null) {
            jpStaffelButtons = new ButtonLeiste();
            jpStaffelButtons.setButtons(masStaffelButtons);
            jpStaffelButtons.setLayout(new BoxLayout(getButtonLeisteStaffel(), BoxLayout.X_AXIS));
            jpStaffelButtons.setActionCommands(masStaffelCommands);
            jpStaffelButtons.addActionListener(this);
        }
        return jpStaffelButtons;
    }

    private JPanel getPanelKonditionsart() {
        if (jpKonditionsart == null) {
            jpKonditionsart = new JPanel();
            jpKonditionsart.setLayout(new BoxLayout(jpKonditionsart, BoxLayout.Y_AXIS));
            jpKonditionsart.setBorder(BorderFactory.createTitledBorder(null, "Konditionsart",
                    TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                    null, null));
            jpKonditionsart.setMinimumSize(new Dimension(200, 74));
            jpKonditionsart.setPreferredSize(new Dimension(200, 74));
            jpKonditionsart.add(getPanelKonditionsartBvMp(), null);
            jpKonditionsart.add(getRadioButtonEp(), null);
            jpKonditionsart.add(getCheckboxGueltigeKonditionen(), null);
            // Buttongruppe für die Konditionsart
            initButtonGroupKonditionsArt();
        }
        return jpKonditionsart;
    }

    private JPanel getPanelKonditionsartBvMp() {
        if (jpKonditionsartBvMp == null) {
            jpKonditionsartBvMp = new JPanel();
            jpKonditionsartBvMp.setLayout(new BoxLayout(jpKonditionsartBvMp, BoxLayout.X_AXIS));
            jpKonditionsartBvMp.setAlignmentX(JPanel.LEFT_ALIGNMENT);
            jpKonditionsartBvMp.add(getRadioButtonBv(), null);
            jpKonditionsartBvMp.add(getRadioButtonMp(), null);
        }
        return jpKonditionsartBvMp;
    }

    /**
     * Runs after both radio panels exist, so all three radio fields are non-null. The group makes
     * BV, MP and EP mutually exclusive.
     */
    private void initButtonGroupKonditionsArt() {
        if (mGroupKonditionsArt == null) {
            mGroupKonditionsArt = new ButtonGroup();
            mGroupKonditionsArt.add(jrbBv);
            mGroupKonditionsArt.add(jrbMp);
            mGroupKonditionsArt.add(jrbEp);
        }

    }

    /**
     * Each radio click reaches actionPerformed, which refilters the group table for the chosen
     * kind.
     */
    private JRadioButton getRadioButtonBv() {
        if (jrbBv == null) {
            jrbBv = new JRadioButton();
            jrbBv.setText("Bearbeitungsvergütung");
            jrbBv.addActionListener(this);
        }
        return jrbBv;
    }

    private JRadioButton getRadioButtonEp() {
        if (jrbEp == null) {
            jrbEp = new JRadioButton();
            jrbEp.setText("Erfolgsprovision");
            jrbEp.addActionListener(this);
        }
        return jrbEp;
    }

    private JRadioButton getRadioButtonMp() {
        if (jrbMp == null) {
            jrbMp = new JRadioButton();
            jrbMp.setText("Mahnpauschale");
            jrbMp.addActionListener(this);
        }
        return jrbMp;
    }

    /**
     * Selected by default, so groups whose Gültig bis has passed are hidden. Toggling it refilters
     * through actionPerformed.
     */
    private JCheckBox getCheckboxGueltigeKonditionen() {
        if (jcbGueltigeKonditionen == null) {
            jcbGueltigeKonditionen = new JCheckBox();
            jcbGueltigeKonditionen.setSelected(true);
            jcbGueltigeKonditionen.setText("nur gültige Konditionen anzeigen");
            jcbGueltigeKonditionen.addActionListener(this);
        }
        return jcbGueltigeKonditionen;
    }

    /**
     * Has no action listener; only the item listener added in getPanelInhaber reacts to it.
     */
    private JCheckBox getCheckboxDirektmahnung() {
        if (jcbDirektmahnung == null) {
            jcbDirektmahnung = new JCheckBox();
            jcbDirektmahnung.setSelected(false);
            jcbDirektmahnung.setText("Direktmahnung");
            jcbDirektmahnung.setName("CheckboxDirektmahnung");
            jcbDirektmahnung.setToolTipText("Soll dieser Kunden automatisch gemahnt werden (Direktmahnverfahren)?");
        }
        return jcbDirektmahnung;
    }

    /**
     * Hidden and disabled by default. Only initMitglied shows it, and it can be enabled only while
     * Direktmahnung is selected.
     */
    private JCheckBox getCheckboxKundenspezMahnung() {
        if (jcbKundenspezMahnung == null) {
            jcbKundenspezMahnung = new JCheckBox();
            jcbKundenspezMahnung.setSelected(false);
            jcbKundenspezMahnung.setEnabled(false);
            jcbKundenspezMahnung.setName("CheckboxKundenspezifisch");
            jcbKundenspezMahnung.setVisible(false);
            jcbKundenspezMahnung.setText("KundenspezifischeMahnung");
            jcbKundenspezMahnung.setToolTipText("Soll dieser Kunden kundenspezifische Direktmahnungen erhalten?");
        }
        return jcbKundenspezMahnung;
    }

    /**
     * Negativpauschale and Mahnpauschale both report to actionPerformed, which forbids selecting
     * both at once.
     */
    private JCheckBox getCheckboxNegativpauschale() {
        if (jcbNegativpauschale == null) {
            jcbNegativpauschale = new JCheckBox();
            jcbNegativpauschale.setSelected(false);
            jcbNegativpauschale.setText("Negativpauschale");
            jcbNegativpauschale.addActionListener(this);
        }
        return jcbNegativpauschale;
    }

    private JCheckBox getCheckboxMahnpauschale() {
        if (jcbMahnpauschale == null) {
            jcbMahnpauschale = new JCheckBox();
            jcbMahnpauschale.setSelected(false);
            jcbMahnpauschale.setText("Mahnpauschale");
            jcbMahnpauschale.addActionListener(this);
        }
        return jcbMahnpauschale;
    }

    private JCheckBox getCheckboxGrosskunde() {
        if (jcbGrosskunde == null) {
            jcbGrosskunde = new JCheckBox();
            jcbGrosskunde.setSelected(false);
            jcbGrosskunde.setText("Grosskunde");
        }
        return jcbGrosskunde;
    }

    /**
     * Description input, using a LimitedTextField document created with 200. On save its text is
     * written into every group.
     */
    private JTextField getTextFieldBeschreibung() {
        if (jtxtBeschreibung == null) {
            jtxtBeschreibung = new JTextField();
            jtxtBeschreibung.setDocument(new LimitedTextField(200));
        }
        return jtxtBeschreibung;
    }

    /**
     * Model ID input, using a LimitedTextField document created with 20. Before a new model is
     * saved, it is checked for blank input and for uniqueness.
     */
    private JTextField getTextFieldId() {
        if (jtxtId == null) {
            jtxtId = new JTextField();
            jtxtId.setDocument(new LimitedTextField(20));
        }
        return jtxtId;
    }

    private JCheckBox getCheckboxVerwendungKonditionenmodell() {
        if (jcbVerwendungKonditionenmodell == null) {
            jcbVerwendungKonditionenmodell = new JCheckBox();
            jcbVerwendungKonditionenmodell.setSelected(false);
            jcbVerwendungKonditionenmodell.setText("Konditionenmodell");
            jcbVerwendungKonditionenmodell.setToolTipText("Soll ein Konditionenmodell verwendet werden?");
            jcbVerwendungKonditionenmodell.addActionListener(this);
        }
        return jcbVerwendungKonditionenmodell;
    }

    /**
     * Its action events reach actionPerformed, where none of the command branches matches, so only
     * setState runs. updateBeforeSave reads the selected model.
     */
    private JComboBox<String> getComboboxKonditionenmodell() {
        if (jcobKonditionenmodell == null) {
            jcobKonditionenmodell = new JComboBox<String>();
            jcobKonditionenmodell.addActionListener(this);
        }
        return jcobKonditionenmodell;
    }

    /**
     * init later renames the land label to "Ländergruppe" for VK and refills the combo to match.
     */
    private JPanel getPanelFilterRest() {
        if (jpFilterRest == null) {
            GridBagConstraints labelLandConstraints = new GridBagConstraints();
            labelLandConstraints.insets = new Insets(0, 10, 0, 2);

            GridBagConstraints tageConstraints = new GridBagConstraints();
            tageConstraints.gridx = 3;
            tageConstraints.insets = new Insets(2, 2, 0, 5);
            tageConstraints.gridy = 1;
            jlTage = new JLabel();
            jlTage.setText("Tage");

            GridBagConstraints forderungsalterFieldConstraints = new GridBagConstraints();
            forderungsalterFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
            forderungsalterFieldConstraints.gridy = 1;
            forderungsalterFieldConstraints.weightx = 1.0;
            forderungsalterFieldConstraints.insets = new Insets(2, 2, 0, 2);
            forderungsalterFieldConstraints.gridx = 2;

            GridBagConstraints landComboConstraints = new GridBagConstraints();
            landComboConstraints.fill = GridBagConstraints.HORIZONTAL;
            landComboConstraints.gridwidth = 3;
            landComboConstraints.insets = new Insets(0, 2, 2, 5);
            landComboConstraints.weightx = 1.0;

            GridBagConstraints forderungsalterLabelConstraints = new GridBagConstraints();
            forderungsalterLabelConstraints.gridx = 0;
            forderungsalterLabelConstraints.gridwidth = 2;
            forderungsalterLabelConstraints.insets = new Insets(2, 10, 0, 2);
            forderungsalterLabelConstraints.gridy = 1;
            jlForderungsalterAb = new JLabel();
            jlForderungsalterAb.setText("Forderungsalter ab");

            jlLandGruppe = new JLabel();
            jlLandGruppe.setText("Land");

            jpFilterRest = new JPanel();
            jpFilterRest.setLayout(new GridBagLayout());
            jpFilterRest.setPreferredSize(new Dimension(250, 47));
            jpFilterRest.add(jlLandGruppe, labelLandConstraints);
            jpFilterRest.add(jlForderungsalterAb, forderungsalterLabelConstraints);
            jpFilterRest.add(getComboBoxLandGruppe(), landComboConstraints);
            jpFilterRest.add(getTextFieldForderungsalterAb(), forderungsalterFieldConstraints);
            jpFilterRest.add(jlTage, tageConstraints);
        }
        return jpFilterRest;
    }

    /**
     * Selection changes reach itemStateChanged, which refilters once mbComboLandInit is set.
     */
    private ExtendedComboBox getComboBoxLandGruppe() {
        if (jecobLandGruppe == null) {
            jecobLandGruppe = new ExtendedComboBox("Konditionen Landgruppe");
            jecobLandGruppe.addItemListener(this);
        }
        return jecobLandGruppe;
    }

    /**
     * Leaving the field triggers focusLost and so updateTables with the new minimum age.
     */
    private JTextField getTextFieldForderungsalterAb() {
        if (jtxtForderungsalterAb == null) {
            jtxtForderungsalterAb = new JTextField();
            jtxtForderungsalterAb.setPreferredSize(new Dimension(50, 20));
            jtxtForderungsalterAb.addFocusListener(this);
        }
        return jtxtForderungsalterAb;
    }

    private ButtonLeiste getPanelMainButtons() {
        if (jpMainButtons == null) {
            jpMainButtons = new ButtonLeiste();
            jpMainButtons.setButtons(masMainButtons);
            jpMainButtons.setLayout(new BoxLayout(getPanelMainButtons(), BoxLayout.X_AXIS));
            jpMainButtons.setActionCommands(masMainCommands);
            jpMainButtons.addActionListener(this);
        }
        return jpMainButtons;
    }

    /**
     * Installs renderers and editors for the current mode. Tier column 1 shows money in the
     * condition currency for BV and MP, and percent for EP. Group column 0 gets a Ländergruppe
     * list for AIA and a country list otherwise. The date columns 2 to 4 and tier column 0
     * (staffel currency) stay fixed.
     */
    private void updateRendererAndEditors() {
        String lsKondArt = getValueForBVEPKZ(jrbBv.isSelected(), jrbEp.isSelected());
        // Jede Tabelle steuert selber über das Model welche Eingaben gültig sind:
        setTableModelGruppeMode();
        getTableModelStaffel().setMode(!lsKondArt.equalsIgnoreCase("EP"));
        //Nur für die Tabelle Konditionsgruppen:
        if (getTableModelGruppe().isModeLaendergruppeAIA()) {
            // The AIA mode edits Ländergruppe names in column 0; every other mode edits countries
            // there.
            jtabGruppe.getColumnModel().getColumn(0).setCellEditor(mLaendergruppenEditor);
        } else {
            jtabGruppe.getColumnModel().getColumn(0).setCellEditor(mLandEditor);
        }
        // Exklusive Renderer und Editoren:
        if (getTableModelStaffel().getMode()) {
            // getMode() is true for BV and MP, as set just above from the selected kind.
            jtabStaffel.getColumnModel().getColumn(1).setCellRenderer(mMoneyRendererKw);
            jtabStaffel.getColumnModel().getColumn(1).setCellEditor(mMoneyEditorKw);
        } else {
            jtabStaffel.getColumnModel().getColumn(1).setCellRenderer(mPercentRenderer);
            jtabStaffel.getColumnModel().getColumn(1).setCellEditor(mPercentEditor);
        }
        // Default Renderer und Editoren:
        jtabGruppe.getColumnModel().getColumn(1).setCellRenderer(mNumberRenderer);
        jtabGruppe.getColumnModel().getColumn(2).setCellRenderer(mDateRenderer);
        jtabGruppe.getColumnModel().getColumn(3).setCellRenderer(mDateRenderer);
        jtabGruppe.getColumnModel().getColumn(4).setCellRenderer(mDateRenderer);
        mDateRenderer.addFocusListener(jtabGruppe);

        // Editoren für die Datumsspalten:
        jtabGruppe.getColumnModel().getColumn(2).setCellEditor(mDateEditorVon);
        jtabGruppe.getColumnModel().getColumn(3).setCellEditor(mDateEditorBis);
        jtabGruppe.getColumnModel().getColumn(4).setCellEditor(mDateEditorAm);
        jtabStaffel.getColumnModel().getColumn(0).setCellRenderer(mMoneyRendererSw);
        jtabStaffel.getColumnModel().getColumn(0).setCellEditor(mMoneyEditorSw);
    }

    /**
     * The mode comes from the tab title text. Titles other than the AIA and Gläubiger ones,
     * including the empty title that initPartner keeps and the model title, use the CLZ mode.
     */
    private void setTableModelGruppeMode() {
        if (msTabTitle.equals("AIA Konditionen")) {
            getTableModelGruppe().setModeLaendergruppeAIA();
        } else if (msTabTitle.equals("CLZ Konditionen")) {
            getTableModelGruppe().setModeLaenderCLZ();
        } else if (msTabTitle.equals("Gläubiger Konditionen")) {
            getTableModelGruppe().setModeLaenderMitglied();
        } else {
            getTableModelGruppe().setModeLaenderCLZ();
        }
    }

    /**
     * Refilters the group table. First every row shown is put back into mvecKonditionsgruppen, so
     * edits stay in memory. Then each group matching kind, minimum age, land or Ländergruppe and
     * validity, and not flagged for deletion, moves from the vector into the table. With groups
     * BV-DE, EP-DE and BV-FR, BV selected and no land chosen, BV-DE and BV-FR are shown and EP-DE
     * stays in the vector.
     */
    private void updateTables() {

        // Zuerst müssen die aktuellen Inhalte der Tabelle übernommen werden:
        Vector lvecGruppen = getSortableModelGruppe().getRows();
        if (lvecGruppen != null) {
            for (int i = 0; i < lvecGruppen.size(); i++) {
                mvecKonditionsgruppen.add((KonditionsGruppe)lvecGruppen.get(i));
            }
        }

        updateRendererAndEditors();

        String lsKondArt = getValueForBVEPKZ(jrbBv.isSelected(), jrbEp.isSelected());
        // Empty or unparsable age text counts as 0, which means no age limit.
        int liForderungsAlterAB = 0;
        try {
            liForderungsAlterAB = Integer.parseInt(jtxtForderungsalterAb.getText());
        } catch (Exception e) {
        }
        // An empty land selection ("" after the null-safe conversion) matches every land or
        // Ländergruppe.
        String lsLandGruppe = StringUtil.toSafeString((String)jecobLandGruppe.getSelectedItem());

        if (mvecKonditionsgruppen != null) {
            Vector lvecFilterGruppen = null;
            int i = 0;
            // The index advances only when a group stays. When a group is removed, the next one
            // moves into position i.
            while (i < mvecKonditionsgruppen.size()) {
                KonditionsGruppe lGruppe = (KonditionsGruppe)mvecKonditionsgruppen.get(i);
                String lsLand = lGruppe.getLand();
                boolean konditionenAnzeigen = false;
                // With the validity box set, groups whose Gültig bis lies in the past stay in the
                // vector; a blank date counts as valid.
                if (jcbGueltigeKonditionen.isSelected()) {
                    konditionenAnzeigen = hatKonditionsgruppeValidesDatumGueltigBis(lGruppe);
                } else {
                    konditionenAnzeigen = true;
                }

                // The land test depends on miTyp. EK, SK and DK compare the land text ignoring
                // case, with SK and DK excluding groups that have no land. VK compares the
                // Ländergruppe index of the selected name. A group with a null BVEPKZ never
                // matches.
                if (lGruppe.getBVEPKZ() != null && lGruppe.getBVEPKZ().equalsIgnoreCase(lsKondArt) && lGruppe.getForderungsalterAb() >= liForderungsAlterAB &&
                    ((miTyp == KonditionenStammPanel.giK_KonditionenStamm_EK &&
                       (lGruppe.getLand().equalsIgnoreCase(lsLandGruppe) ||
                         lsLandGruppe.equalsIgnoreCase(""))) ||
                   (miTyp == KonditionenStammPanel.giK_KonditionenStamm_VK &&
                       (lGruppe.getLaendergruppe() ==
                        StTabCache.gLaendergruppe.getLaendergruppeIndex(lsLandGruppe) ||
                        lsLandGruppe.equalsIgnoreCase(""))) ||
                   (miTyp == KonditionenStammPanel.giK_KonditionenStamm_SK &&
                       lsLand != null &&
                       (lsLand.equalsIgnoreCase(lsLandGruppe) ||
                        lsLandGruppe.equalsIgnoreCase(""))) ||
                   (miTyp == KonditionenStammPanel.giK_KonditionenStamm_DK &&
                       lsLand != null &&
                         (lsLand.equalsIgnoreCase(lsLandGruppe) ||
                        lsLandGruppe.equalsIgnoreCase("")))) &&
                           !lGruppe.isIstZuloeschen() && konditionenAnzeigen)
                {

                    if (lvecFilterGruppen == null) {
                        lvecFilterGruppen = new Vector<KonditionsGruppe>();
                    }
                    lvecFilterGruppen.add(mvecKonditionsgruppen.get(i));
                    // Removing the group from the vector keeps the invariant that each group is
                    // either in the vector or in the table.
                    mvecKonditionsgruppen.remove(i);
                } else {
                    i++;
                }
            }
            // Passing null clears the group table when nothing matched, and the tier table is then
            // cleared as well.
            getTableModelGruppe().initData(lvecFilterGruppen);
            if (lvecFilterGruppen != null && lvecFilterGruppen.size() > 0) {
                // Selecting row 0 fires valueChanged, which loads that group's tiers into the tier
                // table.
                jtabGruppe.setRowSelectionInterval(0, 0);
            } else {
                getTableModelStaffel().initData((Vector)null);
            }
        }
    }

    /**
     * True when Gültig bis is blank or is today or later; a Gültig bis before today gives false.
     */
    private boolean hatKonditionsgruppeValidesDatumGueltigBis(KonditionsGruppe gruppe) {
        boolean result = true;
        if (!StringUtils.isBlank(gruppe.getGueltigBis())) {
            Date gueltigBis = resolveDateFromStringExpression(gruppe.getGueltigBis());
            result = InkaClientUtil.isAfterOrEquals(gueltigBis, new Date());
        }

        return result;
    }

    /**
     * Builds new money renderers and editors for the current currency codes.
     * updateRendererAndEditors must run afterwards to put them on the tier columns.
     */
    private void initStaffelRendererAndEditors() {
        Locale locale = Locale.GERMANY;
        mMoneyRendererSw = new SpecialCellRenderer(getDecimalFormatCurrency(msStaffelWaehrung), locale);
        mMoneyEditorSw = new ExtendedCellEditor(this, 6, msStaffelWaehrung, null);
        mMoneyRendererKw = new SpecialCellRenderer(getDecimalFormatCurrency(msKondWaehrung), locale);
        mMoneyEditorKw = new ExtendedCellEditor(this, 6, msKondWaehrung, null);
        // Focusadapter festlegen
        mMoneyEditorSw.setFocusListener(this);
        mMoneyEditorKw.setFocusListener(this);
    }

    /**
     * Builds the editors and renderers that do not depend on the currency. Both list editors get
     * an empty first entry so a cell can be cleared. The country list is sorted with the ISO
     * comparator after the empty entry has been added.
     */
    private void initRendererAndEditors() {
        Locale locale = Locale.GERMANY;
        mPercentRenderer = new SpecialCellRenderer(Konstanten.gK_Format_Prozent, locale);
        mNumberRenderer = new SpecialCellRenderer(NumberFormat.getNumberInstance(locale), locale);
        mDateRenderer = new SpecialCellRenderer(DateFormat.getDateInstance(DateFormat.MEDIUM, locale), locale);

        mPercentEditor = new ExtendedCellEditor(this, 1, "", null);
        mDateEditorVon = new ExtendedCellEditor(this, 3, "", null);
        mDateEditorBis = new ExtendedCellEditor(this, 3, "", null);
        mDateEditorAm = new ExtendedCellEditor(this, 3, "", null);
        // Focusadapter festlegen
        mPercentEditor.setFocusListener(this);
        mDateEditorVon.setFocusListener(this);
        mDateEditorBis.setFocusListener(this);
        mDateEditorAm.setFocusListener(this);

        String[] lasLaendergruppen = StTabCache.gLaendergruppe.getLaendergruppen();
        String[] lasLaendergruppenWithEmpty = new String[lasLaendergruppen.length + 1];
        lasLaendergruppenWithEmpty[0] = "";
        System.arraycopy(lasLaendergruppen, 0, lasLaendergruppenWithEmpty, 1, lasLaendergruppen.length);

        mLaendergruppenEditor = new ExtendedCellEditor(this, 4, "", lasLaendergruppenWithEmpty);
        mLaendergruppenEditor.setFocusListener(this);
        mLaendergruppenEditor.setComboBoxTextfieldAlignment(0);

        // Länderauswahl mit leerem Eintrag
        String[] lasLaender = StTabCache.gLaender.getKuerzelMitName();
        String[] lasLaenderWithEmpty = new String[lasLaender.length + 1];
        lasLaenderWithEmpty[0] = "";
        System.arraycopy(lasLaender, 0, lasLaenderWithEmpty, 1, lasLaender.length);
        Arrays.sort(lasLaenderWithEmpty, InkaClientUtil.LaenderISOComparator);

        mLandEditor = new ExtendedCellEditor(this, 5, "", lasLaenderWithEmpty);
        mLandEditor.setFocusListener(this);
        mLandEditor.setComboBoxTextfieldAlignment(0);
    }

    /*
     * Verwaltungs Methoden
     */
    private DecimalFormat getDecimalFormatCurrency(String rsCurrency) {
        // Currency format of the default locale with its symbol replaced by the currency code,
        // e.g. "EUR". getDecimalFormatSymbols returns a copy, so the changed symbols have to be
        // set back.
        DecimalFormat lDF = (DecimalFormat)NumberFormat.getCurrencyInstance();
        DecimalFormatSymbols lDFS = lDF.getDecimalFormatSymbols();
        lDFS.setCurrencySymbol(rsCurrency);
        lDF.setDecimalFormatSymbols(lDFS);
        return lDF;
    }

    /**
     * Builds a new group prefilled from the filter: the Ländergruppe index for VK, otherwise the
     * selected land; the minimum age, parsed strictly so that non-numeric text raises
     * NumberFormatException; Verhandelt am set to today; and currencies, kind and participant data
     * from enhanceKonditionsgruppe.
     */
    private KonditionsGruppe getNewDefaultGruppe() {
        KonditionsGruppe lGruppe = new KonditionsGruppe();
        if (miTyp == giK_KonditionenStamm_VK) {
            lGruppe.setLaendergruppe(StTabCache.gLaendergruppe.
                    getLaendergruppeIndex((String)jecobLandGruppe.getSelectedItem()));
        } else {
            lGruppe.setLand((String)jecobLandGruppe.getSelectedItem());
        }
        lGruppe.setForderungsalterAb(Long.parseLong(jtxtForderungsalterAb.getText()));
        lGruppe.setVerhandeltAm(InkaCalculationUtil.toISODate(new Date()));
        enhanceKonditionsgruppe(lGruppe);
        return lGruppe;
    }

    /**
     * Bv selected gives "BV", otherwise Ep gives "EP", otherwise "MP"; (false, false) yields "MP".
     */
    private String getValueForBVEPKZ(boolean valBv, boolean valEp) {
        return valBv ? "BV" : valEp ? "EP" : "MP";
    }

    /**
     * Copies the panel's currencies, the Konditionsart, the participant ident and code, and the
     * current BV/EP/MP kind onto the group.
     */
    private void enhanceKonditionsgruppe(KonditionsGruppe konditionsGruppe) {
        konditionsGruppe.setStaffelwaehrung(msStaffelWaehrung);
        konditionsGruppe.setKonditionswaehrung(msKondWaehrung);
        konditionsGruppe.setKonditionsArt(getKonditionenArt(miTyp));
        konditionsGruppe.setBeteiligterIdent(msBeteiligterId);
        konditionsGruppe.setBeteiligterKZ(msBeteiligetrKz);
        konditionsGruppe.setBVEPKZ(getValueForBVEPKZ(jrbBv.isSelected(), jrbEp.isSelected()));
    }

    /**
     * A new tier starts 100 above the highest BetragAb shown, so tiers at 0, 500 and 1000 give
     * 1100. With no tiers it starts at 0.
     */
    private KonditionsStaffel getNewDefaultStaffel() {
        KonditionsStaffel lStaffel = new KonditionsStaffel();
        double ldCurrentMax = 0;
        Vector lvecStaffeln = getSortableModelStaffel().getRows();
        if (lvecStaffeln != null && lvecStaffeln.size() > 0) {
            for (int i = 0; i < lvecStaffeln.size(); i++) {
                KonditionsStaffel lCurrentStaffel = (KonditionsStaffel)lvecStaffeln.get(i);
                double ldBetrag = lCurrentStaffel.getBetragAb();
                ldCurrentMax = Math.max(ldBetrag, ldCurrentMax);
            }
            ldCurrentMax = ldCurrentMax + 100;
        }
        lStaffel.setBetragAb(ldCurrentMax);
        return lStaffel;
    }

    /*
     * Sonstige Methoden
     */
    private boolean checkGruppeGueltig() {
        // Checks only the groups currently shown. The first group without Gültig von or Gültig bis
        // is reported by its 1-based row number, and the check stops there.
        KonditionsGruppe[] laGruppen = new KonditionsGruppe[0];
        if (getSortableModelGruppe().getRows() != null) {
            laGruppen = (KonditionsGruppe[])getSortableModelGruppe().getRows().toArray(new KonditionsGruppe[0]);
        }
        for (int i = 0; i < laGruppen.length; i++) {
            KonditionsGruppe lCurrentGruppe = laGruppen[i];
            Date lVon = resolveDateFromStringExpression(lCurrentGruppe.getGueltigVon());
            Date lBis = resolveDateFromStringExpression(lCurrentGruppe.getGueltigBis());
            if (lVon == null) {
                StringBuilder lBuffer = new StringBuilder();
                lBuffer.append("Das Datum \"Gültig von\" der Gruppe ").append(i + 1).
                        append(" ist leer.\n\nBitte geben Sie ein Datum ein!");
                JOptionPane.showMessageDialog(this, lBuffer.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
                return false;
            } else if (lBis == null) {
                StringBuilder lBuffer = new StringBuilder();
                lBuffer.append("Das Datum \"Gültig bis\" der Gruppe ").append(i + 1).
                        append(" ist leer.\n\nBitte geben Sie ein Datum ein!");
                JOptionPane.showMessageDialog(this, lBuffer.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
                return false;
            }

        }
        return true;
    }

    private Date resolveDateFromStringExpression(String expr) {
        return InkaCalculationUtil.toDateObject(expr);
    }

    /**
     * Expects non-null dates on every shown group; checkBv, checkEp and checkMp run
     * checkGruppeGueltig first to ensure that.
     */
    private boolean checkGruppeVordatierung() {
        KonditionsGruppe[] laGruppen = null;
        if (getSortableModelGruppe().getRows() != null) {
            laGruppen = (KonditionsGruppe[])getSortableModelGruppe().getRows().toArray(new KonditionsGruppe[0]);
        }
        Vector lvecIndexOldest = new Vector<KonditionsGruppe>();
        if (laGruppen != null) {
            for (int i = 0; i < laGruppen.length; i++) {
                int liIndexOlder = -1; // -1 gleich es gibt (noch) keine ähnliche Gruppe, -2 gleich es gibt einen anderen Gruppentyp
                KonditionsGruppe lCurrentGruppe = laGruppen[i];
                if (lvecIndexOldest.size() == 0) {
                    lvecIndexOldest.addElement(lCurrentGruppe);
                } else {
                    for (int j = 0; j < lvecIndexOldest.size(); j++) {
                        KonditionsGruppe lCompGruppe = (KonditionsGruppe)lvecIndexOldest.get(j);
                        Date lCurrentVon = InkaCalculationUtil.toDateObject(lCurrentGruppe.
                                getGueltigVon());
                        Date lCompVon = InkaCalculationUtil.toDateObject(lCompGruppe.getGueltigVon());
                        if (equalsLandGruppeAlter(lCurrentGruppe, lCompGruppe)) {
                            if (lCurrentVon.before(lCompVon)) {
                                liIndexOlder = j;
                            }
                        } else {
                            liIndexOlder = -2; // Wurde mind. ein mal festgestellt, dass Gruppen anderen Typs vorhanden sind
                        }
                    }
                    if (liIndexOlder >= 0) {
                        //Gleicher Typ, aber älteres Gültig von-Datum
                        lvecIndexOldest.setElementAt(lCurrentGruppe, liIndexOlder);
                    } else if (liIndexOlder ==
                            -2) {
                        // Anderer Typ
                        lvecIndexOldest.addElement(lCurrentGruppe);
                    }
                }
            }
            KonditionsGruppe[] laOldestGruppen = (KonditionsGruppe[])lvecIndexOldest.toArray(new KonditionsGruppe[0]);
            Date lNow = new Date();
            // Fails for any shown group whose Gültig von lies after its Gültig bis, naming its
            // 1-based row.
            for (int i = 0; i < laGruppen.length; i++) {
                KonditionsGruppe lCurrentGruppe = laGruppen[i];
                Date lVon = InkaCalculationUtil.toDateObject(lCurrentGruppe.getGueltigVon());
                Date lBis = InkaCalculationUtil.toDateObject(lCurrentGruppe.getGueltigBis());
                if (lVon.after(lBis)) {
                    StringBuilder lBuffer = new StringBuilder();
                    lBuffer.append("Das Datum \"Gültig von\" der Gruppe ").append(i + 1).append(" liegt\n" +
                            "zeitlich vor dem Datum \"Gültig bis\".\n\nBitte geben Sie einen anderen Gültigkeitszeitraum ein!");
                    JOptionPane.showMessageDialog(this, lBuffer.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Two groups are compared with each other when their minimum age and Ländergruppe match and
     * their lands are both null or equal ignoring case.
     */
    private boolean equalsLandGruppeAlter(KonditionsGruppe rGruppe1, KonditionsGruppe rGruppe2) {
        return rGruppe1.getForderungsalterAb() == rGruppe2.getForderungsalterAb() &&
                rGruppe1.getLaendergruppe() == rGruppe2.getLaendergruppe() &&
                ((rGruppe1.getLand() == null &&
                        rGruppe2.getLand() ==
                        null) || (rGruppe1.getLand() != null && rGruppe2.getLand() != null &&
                rGruppe1.getLand().equalsIgnoreCase(rGruppe2.getLand())));
    }

    /**
     * For each pair of comparable groups, fails if one validity range contains the other or if the
     * two partly overlap. All comparisons are strict, so equal ranges and ranges that share a
     * boundary day pass. Days 10–20 and 12–18 count as containment, 10–20 and 15–25 as overlap,
     * and 10–20 and 20–30 pass.
     */
    private boolean checkGruppeEinschlussUeberschneidung() {
        KonditionsGruppe[] laGruppen = null;
        if (getSortableModelGruppe().getRows() != null) {
            laGruppen = (KonditionsGruppe[])getSortableModelGruppe().getRows().toArray(new KonditionsGruppe[0]);
        }
        if (laGruppen != null) {
            for (int i = 0; i < laGruppen.length; i++) {
                KonditionsGruppe lCurrentGruppe = laGruppen[i];
                Date lCurrentVon = InkaCalculationUtil.toDateObject(lCurrentGruppe.getGueltigVon());
                Date lCurrentBis = InkaCalculationUtil.toDateObject(lCurrentGruppe.getGueltigBis());
                for (int j = i + 1; j < laGruppen.length; j++) {
                    KonditionsGruppe lCompGruppe = laGruppen[j];
                    Date lCompVon = InkaCalculationUtil.toDateObject(lCompGruppe.getGueltigVon());
                    Date lCompBis = InkaCalculationUtil.toDateObject(lCompGruppe.getGueltigBis());
                    if (equalsLandGruppeAlter(lCurrentGruppe, lCompGruppe)) {
                        if (lCompVon.after(lCurrentVon) && lCompBis.before(lCurrentBis)) {
                            //Der Gültigkeitszeitraum der Gruppe 2
                            //liegt innerhalb des Gültigkeitszeitraumes der Gruppe 1
                            showMessageEinschluss(i, j);
                            return false;
                        } else if (lCurrentVon.after(lCompVon) && lCurrentBis.before(lCompBis)) {
                            //Der Gültigkeitszeitraum der Gruppe 1
                            //liegt innerhalb des Gültigkeitszeitraumes der Gruppe 2
                            showMessageEinschluss(j, i);
                            return false;
                        } else if (lCompVon.after(lCurrentVon) &&
                                lCompVon.before(lCurrentBis) && lCompBis.after(lCurrentBis)) {
                            //Der Gültigkeitszeitraum der Gruppe 2
                            //überschneidet sich mit dem Gültigkeitszeitraum der Gruppe 1
                            showMessageUeberschneidung(j, i);
                            return false;
                        } else if (lCurrentVon.after(lCompVon) &&
                                lCurrentVon.before(lCompBis) && lCurrentBis.after(lCompBis)) {
                            //Der Gültigkeitszeitraum der Gruppe 1
                            //überschneidet sich mit dem Gültigkeitszeitraum der Gruppe 2
                            showMessageUeberschneidung(i, j);
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Reports that group viSecondIndex lies inside group viFirstIndex; both numbers are shown
     * 1-based.
     */
    private void showMessageEinschluss(int viFirstIndex, int viSecondIndex) {
        StringBuilder lBuffer = new StringBuilder();
        lBuffer.append("Der Gültigkeitszeitraum der Gruppe " +
                (viSecondIndex + 1) + " liegt\n" +
                "innerhalb des Gültigkeitszeitraumes der Gruppe " +
                (viFirstIndex + 1) + ".\n\n" +
                "Bitte geben Sie einen anderen Gültigkeitszeitraum ein!");
        JOptionPane.showMessageDialog(this, lBuffer.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Reports that group viFirstIndex overlaps group viSecondIndex; both numbers are shown
     * 1-based.
     */
    private void showMessageUeberschneidung(int viFirstIndex, int viSecondIndex) {
        StringBuilder lBuffer = new StringBuilder();
        lBuffer.append("Der Gültigkeitszeitraum der Gruppe " +
                (viFirstIndex + 1) + " überschneidet\n" +
                "sich mit dem Gültigkeitszeitraum der Gruppe " +
                (viSecondIndex + 1) + ".\n\n" +
                "Bitte geben Sie einen anderen Gültigkeitszeitraum ein!");
        JOptionPane.showMessageDialog(this, lBuffer.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Compares every pair of tiers in the tier table. The first two with equal BetragAb, according
     * to InkaCalculationUtil.isEqual, are reported with their 1-based positions and the kind text,
     * and the check fails.
     */
    private boolean checkStaffeln(String rsMeldungszusatz) {
        Vector lvecRows = getSortableModelStaffel().getRows();
        if (lvecRows != null) {
            KonditionsStaffel[] laStaffeln = (KonditionsStaffel[])lvecRows.toArray(new KonditionsStaffel[0]);
            if (laStaffeln != null) {
                for (int i = 0; i < laStaffeln.length; i++) {
                    KonditionsStaffel lCurrentStaffel = laStaffeln[i];
                    for (int j = i + 1; j < laStaffeln.length; j++) {
                        KonditionsStaffel lCompStaffel = laStaffeln[j];
                        if (InkaCalculationUtil.isEqual(lCurrentStaffel.getBetragAb(), lCompStaffel.getBetragAb())) {
                            StringBuilder lBuffer = new StringBuilder();
                            lBuffer.append("Der Wert der (" + rsMeldungszusatz + "-)Staffel " +
                                    (j + 1) + " (" + lCompStaffel.getBetragAb() + ") ist gleich\n" +
                                    "dem Wert der Staffel " +
                                    (i + 1) + " (" + lCurrentStaffel.getBetragAb() + ").\n\n" +
                                    "Bitte korrigieren Sie den Wert!");
                            JOptionPane.showMessageDialog(this, lBuffer.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /*
     * Listenmethoden:
     */
    @Override
    public void actionPerformed(ActionEvent rEvent) {
        // Separate ifs handle the currencies, the model check box and Mahnpauschale; after them a
        // single else-if chain handles the remaining sources and commands, and setState runs at
        // the end of every event. A currency is taken only when an entry after index 0 is chosen,
        // and both money editors are then rebuilt and installed again.
        if (rEvent.getSource() == jcobKondWaehrung || rEvent.getSource() == jcobStaffelWaehrung) {
            if (jcobKondWaehrung.getSelectedIndex() > 0) {
                msKondWaehrung = (String)jcobKondWaehrung.getSelectedItem();
            }
            if (jcobStaffelWaehrung.getSelectedIndex() > 0) {
                msStaffelWaehrung = (String)jcobStaffelWaehrung.getSelectedItem();
            }
            initStaffelRendererAndEditors();
            updateRendererAndEditors();
        }

        if (rEvent.getSource() == jcbVerwendungKonditionenmodell) {
            updateComponentsDueToSelectionVerwendungKonditionenmodelle();
        }

        if (rEvent.getSource() == jcbMahnpauschale) {
            checkedUpdateKonditionsartenBvMp();
        }

        // Mahnpauschale and Negativpauschale exclude each other: if both end up selected, the box
        // just clicked is set back. Because of the else-if, these clicks never reach the command
        // branches below.
        if (rEvent.getSource() == jcbMahnpauschale || rEvent.getSource() == jcbNegativpauschale) {
            if (jcbNegativpauschale.isSelected() && jcbMahnpauschale.isSelected()) {
                InkaClientUtil.showErrorMessage("Die beiden Checkboxen '" + jcbNegativpauschale.getText() + "' und '" + jcbMahnpauschale.getText() + "' dürfen nicht zur gleichen Zeit aktiv sein.");
                JCheckBox checkBox = ((JCheckBox)rEvent.getSource());
                checkBox.setSelected(!checkBox.isSelected());
            }
        } else if (rEvent.getSource() == jrbBv || rEvent.getSource() == jrbEp ||
                rEvent.getSource() == jrbMp || rEvent.getSource() == jcbGueltigeKonditionen) {
            updateTables();
        } else if (rEvent.getActionCommand().equalsIgnoreCase(masGruppeCommand_Neu)) {
            // A new group needs both currencies to be chosen, since they are copied onto it. The
            // new row then gets focus in its first column.
            if (jcobKondWaehrung.getSelectedIndex() > 0 && jcobStaffelWaehrung.getSelectedIndex() > 0) {
                KonditionsGruppe lGruppe = getNewDefaultGruppe();
                getTableModelGruppe().addRow(lGruppe);
                jtabGruppe.requestFocus(getTableModelGruppe().getRowCount() - 1, 0);
            } else {
                JOptionPane.showMessageDialog(this,
                        "Es wurde noch keine Staffel- und/oder Konditionswährung ausgewählt.",
                        "Keine Währung ausgewählt", JOptionPane.ERROR_MESSAGE);
            }
        } else if (rEvent.getActionCommand().equalsIgnoreCase(masGruppeCommand_Loeschen)) {
            // Asks for confirmation first. Deleting only flags the group; the server sees the
            // change when the user saves.
            if (jtabGruppe.getSelectedRowCount() > 0) {
                if (JOptionPane.showConfirmDialog(this, "Wollen Sie die ausgewählte Konditionsgruppe\nwirklich löschen?",
                        "Löschen",
                        JOptionPane.OK_CANCEL_OPTION) ==
                        JOptionPane.OK_OPTION) {
                    deleteCurrentGruppe();
                }
            } else {
                JOptionPane.showMessageDialog(this,
                        "Es wurde keine Konditionsgruppe ausgewählt.\n\nBitte wählen Sie die zu löschende Konditionsgruppe!",
                        "Keine Konditionsgruppe ausgewählt", JOptionPane.ERROR_MESSAGE);
            }
        } else if (rEvent.getActionCommand().equalsIgnoreCase(masGruppeCommand_Multi)) {
            // The dialog receives the selected group. Status 1 returns new groups; each gets the
            // current flags and model data, then the panel's currencies and ident, and is appended
            // to the table. Status 0 means cancelled.
            KonditionStammPanelGruppeDialog dialog = new KonditionStammPanelGruppeDialog(MainFrame.getInstance(), (KonditionsGruppe)this.getSortableModelGruppe().getRow(jtabGruppe.getSelectedRow()));
            int status = dialog.showDialog();
            switch (status) {
                case 0:
                    // Abgebrochen, nichts zu tun
                    break;
                case 1:
                    List<KonditionsGruppe> gruppen = dialog.resolveKonditionsgruppen();

                    // Nothing to do
                    if (gruppen.isEmpty()) {
                        break;
                    }

                    updateBeforeSave(gruppen.toArray(new KonditionsGruppe[0]));
                    // Die neuen Gruppen erhalten Währungen und Kennzeichen des Panels
                    // und werden der Tabelle hinzugefügt.
                    for (KonditionsGruppe kg : gruppen) {
                        enhanceKonditionsgruppe(kg);
                        this.getTableModelGruppe().addRow(kg);
                    }
                    break;
                default: // Ups, sollte nicht vorkommen
                    JOptionPane.showMessageDialog(this, "Es wurde ein unerwarteter Status vom Dialog zurückgegeben! Status lautet : " + status, "Unbekannter Status", JOptionPane.ERROR_MESSAGE);
                    break;
            }
        } else if (rEvent.getActionCommand().equalsIgnoreCase(masStaffelCommand_Neu)) {
            // Needs a selected group. The tier is added to the tier table and appended to that
            // group's staffel array, which is what gets saved.
            if (jtabGruppe.getSelectedRowCount() > 0) {
                KonditionsStaffel lStaffel = getNewDefaultStaffel();
                getSortableModelStaffel().addRow(lStaffel);
                linkStaffel(lStaffel);
            } else {
                JOptionPane.showMessageDialog(this,
                        "Es wurde keine Konditionsgruppe ausgewählt.\n\nBitte wählen Sie eine Konditionsgruppe aus!",
                        "Keine Konditionsgruppe ausgewählt", JOptionPane.ERROR_MESSAGE);
            }
        } else if (rEvent.getActionCommand().equalsIgnoreCase(masStaffelCommand_Loeschen)) {
            if (jtabStaffel.getSelectedRowCount() > 0) {
                if (JOptionPane.showConfirmDialog(this, "Wollen Sie die ausgewählte Konditionsstaffel\nwirklich löschen?",
                        "Löschen",
                        JOptionPane.OK_CANCEL_OPTION) ==
                        JOptionPane.OK_OPTION) {
                    deleteCurrentStaffel();
                }
            } else {
                JOptionPane.showMessageDialog(this,
                        "Es wurde keine Konditionsstaffel ausgewählt.\n\nBitte wählen Sie die zu löschende Konditionsstaffel!",
                        "Keine Konditionsstaffel ausgewählt", JOptionPane.ERROR_MESSAGE);
            }
        } else if (rEvent.getActionCommand().equalsIgnoreCase(masStaffelCommand_Multi)) {

            // After confirmation, copies every tier of the tier table into every other shown
            // group. Copies are made with BeanCopy including declared fields and null values, and
            // are appended after each group's existing tiers. The selected group is skipped
            // because it already holds these tiers. Nothing is sent until the user saves.
            int statusDialog = JOptionPane.showConfirmDialog(this,
                    "Wollen Sie wirklich die aktuell erstellte Staffelforderung für ALLE Gruppen übernehmen?\n"
                            + "Nach Hinzunahme müssen Sie die Änderungen noch abspeichern!",
                    "Mehrfach-Hinzunahme Staffeln für alle Gruppen",
                    JOptionPane.OK_CANCEL_OPTION);

            if (statusDialog == JOptionPane.OK_OPTION) {
                SortableTableModel modelGruppen = this.getSortableModelGruppe();
                SortableTableModel modelStaffeln = this.getSortableModelStaffel();

                for (int i = 0; i < modelGruppen.getRowCount(); i++) {

                    // Die aktuell ausgewählte Gruppe überspringen
                    if (jtabGruppe.getSelectedRow() == i) {
                        continue;
                    }

                    KonditionsGruppe gruppe = (KonditionsGruppe)modelGruppen.getRow(i);
                    KonditionsStaffel konditionsStaffel;

                    for (int j = 0; j < modelStaffeln.getRowCount(); j++) {
                        konditionsStaffel = (KonditionsStaffel)modelStaffeln.getRow(j);
                        KonditionsStaffel konditionsStaffel_copy = new KonditionsStaffel();
                        // Each copy is a separate KonditionsStaffel object, so later edits to one
                        // group's tier do not change the others.
                        BeanCopy.beans(konditionsStaffel, konditionsStaffel_copy).declared(true, true).forced(true).ignoreNulls(false).copy();
                        this.linkStaffelMitGruppe(konditionsStaffel_copy, gruppe);
                    }
                }
            }

        } else if (rEvent.getActionCommand().equalsIgnoreCase(masMainCommands[0])) {
            // Änderungen speichern und Panel schließen
            if (saveGruppen()) {
                // OK saves first and closes only after a successful save, through the parent
                // dialog if one has been set.
                if (mParentDialog == null) {
                    closePanel();
                } else {
                    mParentDialog.actionPerformed(new ActionEvent(this, 1, "Schließen"));
                }
            }
        } else if (rEvent.getActionCommand().equalsIgnoreCase(masMainCommands[1])) {
            // Speichern Änderungen
            if (saveGruppen()) {
                // After a successful Übernehmen, a newly created model keeps the entered ID as its
                // ident, the panel leaves new-model mode, and the buttons, the ID field and the
                // table are refreshed.
                if (this.neuanlageKonditionenmodell) {
                    // weitere Gruppen gehören zum eben angelegten Konditionenmodell
                    msBeteiligterId = getTextFieldId().getText();
                }
                this.neuanlageKonditionenmodell = false;
                updateMainButtons();
                updateStateInhaberComponents();
                updateTables();
            }
        } else if (rEvent.getActionCommand().equalsIgnoreCase(masMainCommands[2])) {
            // Neuanlage Konditionenmodell
            bereitePanelFuerNeuanlageVor();

        } else if (rEvent.getActionCommand().equalsIgnoreCase(masMainCommands[3])) {
            // Löschen Konditionenmodell
            if (0 == InkaClientUtil.showFrage("Möchten Sie das bestehende Konditionenmodell wirklich löschen?")) {

                // Deletes all groups of the model named in the ID field for this Konditionsart and
                // code, then resets the panel for a new model. On failure the error is shown and
                // the panel stays as it is.
                KonditionsGruppe konditionsGruppe = ParameterFactory.getKonditionsGruppe();
                konditionsGruppe.setKonditionsArt(getKonditionenArt(miTyp));
                konditionsGruppe.setBeteiligterIdent(getTextFieldId().getText());
                konditionsGruppe.setBeteiligterKZ(msBeteiligetrKz);

                try {
                    Webservices.getInstance().getStammWebservice().deleteKonditionsGruppen(konditionsGruppe);

                    bereitePanelFuerNeuanlageVor();

                } catch (Exception e) {
                    InkaClientUtil.showErrorMessage(e.getMessage(), e);
                }
            }
        } else if (rEvent.getActionCommand().equalsIgnoreCase(masMainCommands[4])) {
            // Übersicht und Laden Konditionenmodell
            if (0 == InkaClientUtil.showFrage("Sie möchten ein bestehendes Konditionsmodell laden. Sind Ihre aktuellen Änderungen schon gespeichert worden?")) {
                // Fetches all groups of this code and kind and shows each model once in an
                // overview dialog. Unless the dialog ends with exit code 3, both tables are
                // cleared and the panel re-inits with the chosen model's ident.
                KonditionenmodelleUebersichtPanel lPanel = new KonditionenmodelleUebersichtPanel();

                KonditionsGruppe konditionsGruppe = ParameterFactory.getKonditionsGruppe();
                konditionsGruppe.setKonditionsArt(getKonditionenArt(miTyp));
                konditionsGruppe.setBeteiligterIdent(null);
                konditionsGruppe.setBeteiligterKZ(msBeteiligetrKz);

                KonditionsGruppe[] konditionsGruppen;
                try {
                    konditionsGruppen = Webservices.getInstance().getStammWebservice().getKonditionsGruppen(konditionsGruppe).getGruppen();
                } catch (Exception e) {
                    InkaClientUtil.showErrorMessage(e.getMessage(), e);
                    return;
                }
                if (konditionsGruppen == null) {
                    konditionsGruppen = new KonditionsGruppe[0];
                }
                // Jede BeteiligterIdent wird nur einmal an das Panel übergeben,
                // so dass jedes Konditionenmodell nur einmal erscheint.
                HashSet<String> uniqueBeteiligterIdents = new HashSet<>();
                // HashSet.add returns false for an ident already seen, so only the first group of
                // each model passes the filter.
                lPanel.setKonditionsgruppe(Arrays.stream(konditionsGruppen).
                        filter(p -> uniqueBeteiligterIdents.add(p.getBeteiligterIdent())).
                        collect(Collectors.toList()).
                        toArray(new KonditionsGruppe[0]));

                AIADialog aiaDialog = new AIADialog(MainFrame.getInstance(), "Übersicht Konditionenmodelle", "Übersicht Konditionenmodelle", lPanel);
                aiaDialog.setButtonLeiste(null);
                aiaDialog.setDimFactor(0.7, 0.4);
                aiaDialog.setLocationRelativeTo(this);
                aiaDialog.addActionListener(null);
                aiaDialog.setWizardTitle(true);
                aiaDialog.setSortable(true);
                aiaDialog.setVisible(true);

                // Bei Exit-Code ungleich 3 wird das ausgewählte Modell geladen:
                if (lPanel.getExitCode() != 3) {
                    // Wir laden hier nun ein bestehendes Modell:
                    this.neuanlageKonditionenmodell = false;

                    // Tabellen leeren
                    getTableModelGruppe().initData(Collections.emptyList());
                    getTableModelStaffel().initData(Collections.emptyList());
                    // und die entsprechenden Daten anhand der Auswahl neu laden.
                    this.initKonditionmodelle(lPanel.getSelektierterEintrag().getBeteiligterIdent());
                }
            }
        } else if (rEvent.getActionCommand().equalsIgnoreCase(masMainCommands[5])) {
            // Abbruch
            if (mParentDialog == null) {
                closePanel();
            } else {
                mParentDialog.actionPerformed(new ActionEvent(this, 1, "Schließen"));
            }
        }
        // Refreshes the tier buttons and the currency lock after every action, because most
        // branches change the number of shown rows.
        setState();
    }

    /**
     * Clears both tables before the re-init, because init puts table rows back into the data
     * vector. The re-init then uses a null ident, so nothing is loaded.
     */
    private void bereitePanelFuerNeuanlageVor() {
        // Tabellen leeren
        getTableModelGruppe().initData(Collections.emptyList());
        getTableModelStaffel().initData(Collections.emptyList());
        // Umsetzung für Neuanlage
        this.neuanlageKonditionenmodell = true;
        // Die entsprechenden Daten ohne einer bestehenen ID neu laden.
        this.initKonditionmodelle(null);
    }

    /*
     * Spezielle Methoden
     */
    private void closePanel() {
        // Partner conditions live in a tab of the current work panel, so only that tab is removed;
        // the other modes close the whole work panel.
        if (mbIstPartnerPflege) {
            MainFrame.getInstance().getCurrentArbeitsPanel().removeCurrentTab();
            MainFrame.getInstance().getCurrentArbeitsPanel().fireChangeEvent();
        } else {
            MainFrame.getInstance().closeCurrentArbeitPanel();
        }
    }

    /**
     * Commits a pending cell edit so the row objects hold the typed value before they are read.
     */
    private void stopEditingGruppe() {
        if (jtabGruppe.getCellEditor() != null) {
            jtabGruppe.getCellEditor().stopCellEditing();
        }
    }

    private void stopEditingStaffel() {
        if (jtabStaffel.getCellEditor() != null) {
            jtabStaffel.getCellEditor().stopCellEditing();
        }
    }

    /**
     * The selected group is flagged istZuloeschen and moved to mvecKonditionsgruppen, where
     * updateTables never shows it again but saveGruppen still sends it. Afterwards the first
     * remaining row is selected, or the tier table is cleared if no rows remain.
     */
    private void deleteCurrentGruppe() {
        int liSelRow = jtabGruppe.getSelectedRow();
        KonditionsGruppe lGruppe = (KonditionsGruppe)getSortableModelGruppe().getRow(liSelRow);
        lGruppe.setIstZuloeschen(true);
        mvecKonditionsgruppen.add(lGruppe);
        getTableModelGruppe().removeRow(liSelRow);
        if (jtabGruppe.getRowCount() == 0) {
            getTableModelStaffel().initData((Vector)null);
        } else {
            jtabGruppe.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Removes the selected tier from the table and, matched by identity, from the selected group's
     * staffel array, which is rebuilt without it. The group changes only in memory until the user
     * saves.
     */
    private void deleteCurrentStaffel() {
        KonditionsStaffel lStaffel = (KonditionsStaffel)getSortableModelStaffel().getRow(
                jtabStaffel.getSelectedRow());
        long llId = lStaffel.getID();
        getSortableModelStaffel().removeRow(jtabStaffel.getSelectedRow());

        // Muss entfernt werden aus der Staffeln der Kondidionsgruppe
        KonditionsGruppe lGruppe = (KonditionsGruppe)getSortableModelGruppe().getRow(jtabGruppe.
                getSelectedRow());
        KonditionsStaffel[] laStaffelnGruppe = lGruppe.getStaffeln();
        Vector lvecStaffelnGruppe = new Vector<KonditionsStaffel>();
        for (int i = 0; i < laStaffelnGruppe.length; i++) {
            lvecStaffelnGruppe.add(laStaffelnGruppe[i]);
        }
        for (int i = 0; i < lvecStaffelnGruppe.size(); i++) {
            if (lvecStaffelnGruppe.get(i) == lStaffel) {
                lvecStaffelnGruppe.removeElementAt(i);
                break;
            }
        }
        laStaffelnGruppe = new KonditionsStaffel[lvecStaffelnGruppe.size()];
        for (int i = 0; i < laStaffelnGruppe.length; i++) {
            laStaffelnGruppe[i] = (KonditionsStaffel)lvecStaffelnGruppe.get(i);
        }
        lGruppe.setStaffeln(laStaffelnGruppe);
        if (jtabStaffel.getRowCount() > 0) {
            jtabStaffel.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Targets the group selected in the group table; the caller checks that a group is selected.
     */
    private void linkStaffel(KonditionsStaffel rStaffel) {
        stopEditingStaffel();
        KonditionsGruppe lGruppe = (KonditionsGruppe)getSortableModelGruppe().getRow(jtabGruppe.
                getSelectedRow());

        linkStaffelMitGruppe(rStaffel, lGruppe);
    }

    /**
     * Appends the tier to the group's staffel array, creating a one-element array when the group
     * has none.
     */
    private void linkStaffelMitGruppe(KonditionsStaffel rStaffel, KonditionsGruppe rGruppe) {
        stopEditingStaffel();
        KonditionsStaffel[] laStaffeln = rGruppe.getStaffeln();
        KonditionsStaffel[] laNeueStaffeln = null;
        if (laStaffeln == null) {
            laNeueStaffeln = new KonditionsStaffel[1];
            laNeueStaffeln[0] = rStaffel;
        } else {
            laNeueStaffeln = new KonditionsStaffel[laStaffeln.length + 1];
            System.arraycopy(laStaffeln, 0, laNeueStaffeln, 0, laStaffeln.length);
            laNeueStaffeln[laStaffeln.length] = rStaffel;
        }
        rGruppe.setStaffeln(laNeueStaffeln);
    }

    /**
     * Validates, then saves. checkBv, checkEp and checkMp each reset the filter, switch the radio
     * to their kind and validate the groups shown; the kind selected at the start is checked
     * first, and a failure stops the chain. Next come the new-model ID and model usage rules. Only
     * if all three kinds passed are the hidden and shown groups sent in one container.
     */
    private boolean saveGruppen() {
        Vector lvecAktuelleGruppen = null;
        stopEditingGruppe();
        stopEditingStaffel();
        boolean lbCheckBv = false;
        boolean lbCheckEp = false;
        boolean lbCheckMp = false;
        boolean lbCheckInitBv = jrbBv.isSelected();
        boolean lbCheckInitEp = jrbEp.isSelected();

        /*
         * Vor dem Speichern werden alle Konditionsarten validiert: Gültigkeitsdaten
         * der Gruppen, Einschlüsse und Überschneidungen der Zeiträume sowie doppelte
         * Staffelgrenzen.
         */
        if (lbCheckInitBv) {
            lbCheckBv = checkBv();
            if (lbCheckBv) {
                lbCheckEp = checkEp();
            }
            if (lbCheckEp) {
                lbCheckMp = checkMp();
            }
        } else if (lbCheckInitEp) {
            lbCheckEp = checkEp();
            if (lbCheckEp) {
                lbCheckBv = checkBv();
            }
            if (lbCheckEp) {
                lbCheckMp = checkMp();
            }
        } else {
            lbCheckMp = checkMp();
            if (lbCheckMp) {
                lbCheckBv = checkBv();
            }
            if (lbCheckBv) {
                lbCheckEp = checkEp();
            }
        }

        // A new model needs a non-blank ID that no existing model uses, compared ignoring case.
        if (this.neuanlageKonditionenmodell && this.istModusKonditionenmodelleAktiv()) {
            if (StringUtil.isBlank(getTextFieldId().getText())) {
                InkaClientUtil.showErrorMessage("Die eingebene ID darf nicht nicht nur aus Leerzeichen bestehen. Bitte ändern Sie Ihren Eintrag.");
                return false;
            }

            if (!istKonditionenmodellIDEindeutig()) {
                InkaClientUtil.showErrorMessage("Die eingegebene ID '" + StringUtil.toSafeString(getTextFieldId().getText()) + "' ist schon vorhanden. Bitte geben Sie eine andere ID ein.");
                return false;
            }
        }

        // Using a model requires a selected model and at least one group in mvecKonditionsgruppen,
        // which after validation holds the groups not currently shown.
        if (istModusCLZOderGlaeubigerAktiv()) {
            if (getCheckboxVerwendungKonditionenmodell().isSelected()) {
                if ("".equals(getComboboxKonditionenmodell().getSelectedItem())) {
                    InkaClientUtil.showErrorMessage("Sie haben kein Konditionenmodell ausgewählt gehabt.");
                    return false;
                }
                if (mvecKonditionsgruppen.size() <= 0) {
                    InkaClientUtil.showErrorMessage("Sie möchten ein Konditionenmodell verwenden. "
                            + "Jedoch muss dafür auch mindestens eine Gruppe angelegt sein. Bitte holen Sie dies nach.");
                    return false;
                }
            }
        }

        if (lbCheckBv && lbCheckEp && lbCheckMp) {
            KonditionsGruppeContainer lContainer =
                    ParameterFactory.getKonditionsGruppeContainer();
            lvecAktuelleGruppen = getSortableModelGruppe().getRows();

            // Hidden groups come first and shown rows after them: 3 hidden and 2 shown give a
            // five-element array. Each one gets the current flags, description and model ID before
            // sending.
            int liCurrentSize = lvecAktuelleGruppen != null ? lvecAktuelleGruppen.size() : 0;
            int liSize = mvecKonditionsgruppen.size();
            KonditionsGruppe[] laGruppen = new KonditionsGruppe[liSize + liCurrentSize];
            for (int i = 0; i < liSize; i++) {
                laGruppen[i] = (KonditionsGruppe)mvecKonditionsgruppen.get(i);
            }
            for (int i = liSize; i < liSize + liCurrentSize; i++) {
                laGruppen[i] = (KonditionsGruppe)lvecAktuelleGruppen.get(i - liSize);
            }

            updateBeforeSave(laGruppen);
            lContainer.setGruppen(laGruppen);
            // Übertragen:
            boolean lbGespeichert = true;
            try {
                MainFrame.getInstance().setOnline("Konditionen");
                Webservices.getInstance().getStammWebservice().setKonditionsGruppen(lContainer);
            } catch (Exception rex) {
                AIALog.gWeblog.error(rex);
                InkaClientUtil.showErrorMessage(rex.getMessage(), rex);
                lbGespeichert = false;
            } finally {
                MainFrame.getInstance().setOffline();
            }
            /* Die Radiobuttons müssen wieder auf den ursprünglichen Wert gesetzt werden. */
            jrbBv.setSelected(lbCheckInitBv);
            jrbEp.setSelected(lbCheckInitEp);
            jrbMp.setSelected(!lbCheckInitBv && !lbCheckInitEp);

            // Returns false if the server call failed. After validation the table keeps the filter
            // of the last validated kind until the next updateTables.
            return lbGespeichert;
        }
        return false;
    }

    /**
     * Compares the entered ID with every model ident after null-safe conversion and German
     * lowercasing, so "Modell1" and "modell1" count as the same.
     */
    private boolean istKonditionenmodellIDEindeutig() {
        List<KonditionsGruppe> konditionsGruppen = holeAlleKonditionenmodelle();
        HashSet<String> vorhandeneIDs = new HashSet<>();
        konditionsGruppen.forEach(c -> vorhandeneIDs.add(StringUtil.toSafeString(c.getBeteiligterIdent()).toLowerCase(Locale.GERMAN)));
        return !vorhandeneIDs.contains(StringUtil.toSafeString(getTextFieldId().getText()).toLowerCase(Locale.GERMAN));
    }

    /**
     * Loads all KM groups for the current Konditionsart, using konditionsGruppenCache when it
     * already holds an entry. A null result becomes an empty list, and any exception is logged and
     * also yields an empty list.
     */
    private List<KonditionsGruppe> holeAlleKonditionenmodelle() {
        KonditionsGruppe searchCriteria;
        try {
            searchCriteria = ParameterFactory.getKonditionsGruppe();
            searchCriteria.setKonditionsArt(getKonditionenArt(miTyp));
            searchCriteria.setBeteiligterIdent(null);
            searchCriteria.setBeteiligterKZ(KonditionenStammPanel.gsK_KonditionenStamm_Kz_KONDITIONENMODELLE);

            if (konditionsGruppenCache.containsKey(searchCriteria.getKonditionsArt())) {
                return konditionsGruppenCache.get(searchCriteria.getKonditionsArt());
            } else {
                KonditionsGruppe[] konditionsGruppen = Webservices.getInstance().getStammWebservice().getKonditionsGruppen(searchCriteria).getGruppen();
                // Results are cached only when the property inka.client.cache.use is "true";
                // otherwise every call asks the server again.
                List<KonditionsGruppe> result = konditionsGruppen == null ? Collections.emptyList() : Arrays.asList(konditionsGruppen);
                if ("true".equalsIgnoreCase(InkaClientProperties.getString("inka.client.cache.use"))) {
                    konditionsGruppenCache.put(searchCriteria.getKonditionsArt(), result);
                    AIALog.gDatalog.debug("Using konditionsGruppenCache to reuse Konditionenmodelle data.");
                } else {
                    AIALog.gDatalog.debug("Use of konditionsGruppenCache deactivated.");
                }
                return result;
            }
        } catch (Exception e) {
            AIALog.gKondilog.error("Fehler beim Laden aller Konditonenmodelle!", e);
            return Collections.emptyList();
        }
    }

    /**
     * Writes the panel-wide values into each group before sending: the land cut to its first two
     * characters (e.g. "DE Deutschland" becomes "DE"), the five flags converted by toJaNein, the
     * description, and the model ID or null. For a new model, the ident is also taken from the ID
     * field.
     */
    private void updateBeforeSave(KonditionsGruppe[] laGruppen) {
        for (int i = 0; i < laGruppen.length; i++) {
            KonditionsGruppe lGruppe = laGruppen[i];
            /* Aufbereitung des Landnennung. Hier wird jetzt der ISO-Code benötigt. */
            if (lGruppe.getLand() != null && lGruppe.getLand().length() > 2) {
                lGruppe.setLand(lGruppe.getLand().substring(0, 2));
            }

            lGruppe.setGrosskunde(InkaClientUtil.toJaNein(getCheckboxGrosskunde().isSelected()));
            lGruppe.setNegativpauschale(InkaClientUtil.toJaNein(getCheckboxNegativpauschale().isSelected()));
            lGruppe.setMahnpauschale(InkaClientUtil.toJaNein(getCheckboxMahnpauschale().isSelected()));
            lGruppe.setDirektmahnungVerschicken(InkaClientUtil.toJaNein(getCheckboxDirektmahnung().isSelected()));
            lGruppe.setKundenspezifischeMahnungAllowed(InkaClientUtil.toJaNein(getCheckboxKundenspezMahnung().isSelected()));

            if (this.neuanlageKonditionenmodell && this.istModusKonditionenmodelleAktiv()) {
                // Wenn Konditionsgruppen ein neues Konditionenmodell betreffen, muss eine ID mitgegeben werden.
                lGruppe.setBeteiligterIdent(getTextFieldId().getText());
            }
            lGruppe.setBeschreibung(getTextFieldBeschreibung().getText());

            if (getCheckboxVerwendungKonditionenmodell().isSelected()) {
                lGruppe.setKonditionenmodellID(StringUtil.toSafeString(getComboboxKonditionenmodell().getSelectedItem()));
            } else {
                lGruppe.setKonditionenmodellID(null);
            }
        }
    }

    /**
     * Diese Methoden prüfen die einzelnen Konditionsarten durch
     *
     * @return true wenn die Daten der jeweiligen Konditionsart valide sind
     */
    private boolean checkBv() {
        // Validates the BV groups: resets land to index 0 and age to 0, selects BV and refilters,
        // then runs the date checks. Each row is selected in turn so valueChanged loads its tiers
        // into the tier table before checkStaffeln looks at them.
        boolean lbCheckBv = false;
        jecobLandGruppe.setSelectedIndex(0);
        jtxtForderungsalterAb.setText("0");
        jrbBv.setSelected(true);
        updateTables();
        if (checkGruppeGueltig() && checkGruppeVordatierung() && checkGruppeEinschlussUeberschneidung()) {
            lbCheckBv = true;
            for (int i = 0; i < getSortableModelGruppe().getRowCount(); i++) {
                jtabGruppe.setRowSelectionInterval(i, i);
                if (!checkStaffeln("BV")) {
                    lbCheckBv = false;
                    break;
                }
            }
        }
        return lbCheckBv;
    }

    private boolean checkEp() {
        // Same steps as checkBv, but for the EP groups.
        boolean lbCheckEp = false;
        jecobLandGruppe.setSelectedIndex(0);
        jtxtForderungsalterAb.setText("0");
        jrbEp.setSelected(true);
        updateTables();
        if (checkGruppeGueltig() && checkGruppeVordatierung() && checkGruppeEinschlussUeberschneidung()) {
            lbCheckEp = true;
            for (int i = 0; i < getSortableModelGruppe().getRowCount(); i++) {
                jtabGruppe.setRowSelectionInterval(i, i);
                if (!checkStaffeln("EP")) {
                    lbCheckEp = false;
                    break;
                }
            }
        }
        return lbCheckEp;
    }

    private boolean checkMp() {
        // Same steps as checkBv, but for the MP groups.
        boolean lbCheckMp = false;
        jecobLandGruppe.setSelectedIndex(0);
        jtxtForderungsalterAb.setText("0");
        jrbMp.setSelected(true);
        updateTables();
        if (checkGruppeGueltig() && checkGruppeVordatierung() && checkGruppeEinschlussUeberschneidung()) {
            lbCheckMp = true;
            for (int i = 0; i < getSortableModelGruppe().getRowCount(); i++) {
                jtabGruppe.setRowSelectionInterval(i, i);
                if (!checkStaffeln("MP")) {
                    lbCheckMp = false;
                    break;
                }
            }
        }
        return lbCheckMp;
    }

    /*
     * Methoden für das Setzen des Zustandes der Elemente, auf Grund von bestimmten
     * Zuständen
     */
    private void setState() {
        // Tier Neu needs a shown group and Auswahl a shown tier, but these buttons are updated
        // only while no model is used. Both currency combos are locked as soon as any group is
        // shown, since all groups share the same currencies.
        boolean lbGruppeVorhanden = isGruppeVorhanden();
        boolean staffelEintragVorhanden = isStaffeleintragVorhanden();

        if (!getCheckboxVerwendungKonditionenmodell().isSelected()) {
            jpStaffelButtons.setButtonEnabled(masStaffelCommand_Neu, lbGruppeVorhanden);
            jpStaffelButtons.setButtonEnabled(masStaffelButtonMultiLabel, staffelEintragVorhanden);
        }

        InkaClientUtil.deepProtect(jcobKondWaehrung, !lbGruppeVorhanden, null);
        InkaClientUtil.deepProtect(jcobStaffelWaehrung, !lbGruppeVorhanden, null);
    }

    private boolean isGruppeVorhanden() {
        return jtabGruppe.getRowCount() > 0;
    }

    private boolean isStaffeleintragVorhanden() {
        return jtabStaffel.getRowCount() > 0;
    }

    /**
     * Refilters when the land or Ländergruppe selection changes, but not before init has filled
     * the combo for the first time.
     */
    @Override
    public void itemStateChanged(ItemEvent rEvent) {
        if (rEvent.getSource() == jecobLandGruppe && mbComboLandInit) {
            updateTables();
        }
    }

    @Override
    public void focusGained(FocusEvent rEvent) {
    }

    /**
     * Leaving the age field refilters, and every loss of focus is also passed to
     * twoTableFocusSwitch.
     */
    @Override
    public void focusLost(FocusEvent rEvent) {
        if (rEvent.getSource() == jtxtForderungsalterAb) {
            updateTables();
        }
        twoTableFocusSwitch(rEvent);
    }

    /**
     * A new group selection loads that group's staffel array into the tier table, or clears the
     * table when the array is null. It then selects the first tier and updates the Auswahl button.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (e.getSource() == jtabGruppe.getSelectionModel()) {
            int liSelGruppe = jtabGruppe.getSelectedRow();
            if (liSelGruppe >= 0) {
                KonditionsGruppe lGruppe = (KonditionsGruppe) getSortableModelGruppe().getRow(liSelGruppe);
                KonditionsStaffel[] staffeln = lGruppe.getStaffeln();
                if (staffeln != null) {
                    getTableModelStaffel().initData(staffeln);
                    if (jtabStaffel.getRowCount() > 0) {
                        jtabStaffel.setRowSelectionInterval(0, 0);
                    }
                } else {
                    getTableModelStaffel().initData((Vector)null);
                }
                checkKonditionsgruppeneintragFuerButtonMultiUndDeaktiviereButtonBeiBedarf(lGruppe);
            }
        }
        setState();
        // Geht die Selektion der Staffeltabelle verloren, wird sie wiederhergestellt
        if (e.getSource() == jtabStaffel.getSelectionModel() && jtabStaffel.getSelectedRow() == -1) {
            AIALog.gTablelog.debug("Bisher selektierte Zeile:" + jtabStaffel.getSelectedRow());
            // If the tier table loses its selection, the index range from the event is selected
            // again.
            jtabStaffel.getSelectionModel().setSelectionInterval(e.getFirstIndex(), e.
                    getLastIndex());
            AIALog.gTablelog.debug("Neue selektierte Zeile:" + jtabStaffel.getSelectedRow());
        }
    }

    /**
     * VK, DK and SK map to "V" and EK to "E"; any other value, such as the initial -1, gives "".
     */
    private String getKonditionenArt(int viTyp) {
        String lsKondArt = "";
        switch (viTyp) {
            case giK_KonditionenStamm_VK:
            case giK_KonditionenStamm_DK:
            case giK_KonditionenStamm_SK:
                lsKondArt = "V";
                break;
            case giK_KonditionenStamm_EK:
                lsKondArt = "E";
                break;
        }
        return lsKondArt;
    }

    @Override
    public String getOwnTabTitle() {
        return msTabTitle;
    }

    private JComboBox getComboBoxStaffelWaehrung() {
        if (jcobStaffelWaehrung == null) {
            jcobStaffelWaehrung = new JComboBox<String>();
            InkaClientUtil.fillComboBox(jcobStaffelWaehrung, masWaehrungen, true);
            jcobStaffelWaehrung.addActionListener(this);
        }
        return jcobStaffelWaehrung;
    }

    private JComboBox getComboBoxKondWaehrung() {
        if (jcobKondWaehrung == null) {
            jcobKondWaehrung = new JComboBox<String>();
            InkaClientUtil.fillComboBox(jcobKondWaehrung, masWaehrungen, true);
            jcobKondWaehrung.addActionListener(this);
        }
        return jcobKondWaehrung;
    }

    @Override
    public void editingCanceled(ChangeEvent rEvent) {
    }

    /**
     * Cancels the edit for negative values. Otherwise the value is compared with the BetragAb of
     * every other row of the tier table, and a match shows an error and cancels the edit. The cast
     * expects the editor's value to be a Double.
     */
    @Override
    public void editingStopped(ChangeEvent e) {
        if (e.getSource() instanceof ExtendedCellEditor) {
            ExtendedCellEditor lEditor = (ExtendedCellEditor)e.getSource();
            Double lDValue = (Double) lEditor.getCellEditorValue();
            if (lDValue < 0) {
                JOptionPane.showMessageDialog(this, "Es sind nur positive Wert erlaubt!",
                        "Fehler",
                        JOptionPane.ERROR_MESSAGE);
                lEditor.cancelCellEditing();
            } else {
                int liCurrentRow = lEditor.getRow();
                Vector lvecStaffeln = getSortableModelStaffel().getRows();
                for (int i = 0; i < lvecStaffeln.size(); i++) {
                    if (i != liCurrentRow) {
                        KonditionsStaffel lStaffel = (KonditionsStaffel)lvecStaffeln.get(i);
                        if (InkaCalculationUtil.isEqual(lStaffel.getBetragAb(), lDValue)) {
                            JOptionPane.
                                    showMessageDialog(this, "Die eingegebene Staffelgrenze ist bereits" +
                                            " vorhanden.\nBitte geben Sie einen anderen Wert ein!",
                                            "Fehler", JOptionPane.ERROR_MESSAGE);
                            lEditor.cancelCellEditing();
                        }
                    }
                }
            }
        }
    }

    /**
     * For a change to a single row in tier column 0, warns when another tier already has the same
     * BetragAb; the new value is kept.
     */
    @Override
    public void tableChanged(TableModelEvent rEvent) {
        if (rEvent.getSource() == getSortableModelStaffel()) {
            int liEditCol = rEvent.getColumn();
            int liFirstRow = rEvent.getFirstRow();
            int liLastRow = rEvent.getLastRow();
            if (liEditCol != -1 && liEditCol == 0 &&
                    (liFirstRow != -1 &&
                            liFirstRow ==
                                    liLastRow) && liFirstRow >= 0) {
                Double lDValue = (Double)getSortableModelStaffel().getValueAt(liFirstRow, liEditCol);
                Vector lvecStaffeln = getSortableModelStaffel().getRows();
                for (int i = 0; i < lvecStaffeln.size(); i++) {
                    if (i != liFirstRow) {
                        KonditionsStaffel lStaffel = (KonditionsStaffel)lvecStaffeln.get(i);
                        if (InkaCalculationUtil.isEqual(lStaffel.getBetragAb(), lDValue)) {
                            JOptionPane.showMessageDialog(this,
                                    "Die eingegebene Staffelgrenze ist bereits vorhanden.\nBitte geben Sie einen anderen Wert ein!", "Fehler", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        }
        if (rEvent.getSource() == getSortableModelGruppe()) {
            Object source = rEvent.getSource();
            int liEditCol = rEvent.getColumn();
        }
    }

    @Override
    public String getSaveBeschreibung() {
        return "Konditionenstammpflege";
    }

    /**
     * Releases all eight editors and drops their references before the superclass cleanup. The
     * money editors exist only after an init has run.
     */
    @Override
    public void cleanUp() {
        mMoneyEditorKw.cleanUp();
        mMoneyEditorSw.cleanUp();
        mPercentEditor.cleanUp();
        mDateEditorVon.cleanUp();
        mDateEditorBis.cleanUp();
        mDateEditorAm.cleanUp();
        mLandEditor.cleanUp();
        mLaendergruppenEditor.cleanUp();

        mMoneyEditorKw = null;
        mMoneyEditorSw = null;
        mPercentEditor = null;
        mDateEditorVon = null;
        mDateEditorBis = null;
        mDateEditorAm = null;
        mLandEditor = null;
        mLaendergruppenEditor = null;
        super.cleanUp();
    }

    public AIADialog getParentDialog() {
        return this.mParentDialog;
    }

    /**
     * Set by the owning dialog so that OK and Abbrechen close that dialog instead of the work
     * panel.
     */
    public void setParentDialog(AIADialog parentDialog) {
        this.mParentDialog = parentDialog;
    }

    /**
     * Auswahl copies data from the selected group, so it is enabled only when that group has a
     * non-empty land, Gültig von, Gültig bis and Verhandelt am, and a minimum age of zero or more.
     * A null group disables it.
     */
    private void checkKonditionsgruppeneintragFuerButtonMultiUndDeaktiviereButtonBeiBedarf(
            KonditionsGruppe konditionsGruppe) {

        if (konditionsGruppe == null) {
            // Wenn es keine Konditionsgruppe gibt, kann der Multibutton
            // auch keine Daten aus einer bestehenden Konditionsgruppe kopieren
            jpGruppeButtons.setButtonEnabled(masGruppeButtonMultiLabel, false);
            return;
        }

        // In diesem Schritt validieren wir die einzelenen
        // Werte für die Aktivierung der 'Auswahl'-Button.
        boolean buttonGruppeMultiEnabled =
                konditionsGruppe.getLand() != null &&
                        !konditionsGruppe.getLand().isEmpty() &&
                        konditionsGruppe.getGueltigVon() != null &&
                        konditionsGruppe.getGueltigBis() != null &&
                        konditionsGruppe.getVerhandeltAm() != null &&
                        konditionsGruppe.getForderungsalterAb() >= 0;

        // Ergebnis setzen.
        this.getButtonLeisteGruppe().setButtonEnabled(masGruppeButtonMultiLabel, buttonGruppeMultiEnabled);
    }

}
