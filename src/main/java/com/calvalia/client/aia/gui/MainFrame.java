/*
 * Main application window, created once through getInstance and shared as a singleton. It builds
 * the menu bar, toolbar, side KlappMenu, status bar and a tabbed pane in which every tab holds an
 * ArbeitsPanel inside a JScrollPane. Buttons, menu items, key bindings and the KlappMenu all send
 * command strings to executeAction. That method first asks getComponentByCommand for a new panel
 * to open or select as a tab; if none is returned, it runs the matching direct actions. Saving an
 * Akte takes two steps: the panel's own saveData, then saveDataPersistent, which sends the Akte to
 * the Akte web service and then releases it or checks it out again. Closing and exiting go through
 * starteAktenVorgang, saveAll and exitMain, and a reason typed into readGrundFromDialog is kept in
 * msLastGrund and sent as the remark when files are released.
 */
package com.calvalia.client.aia.gui;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.debug.GUITestDialog;
import com.calvalia.client.aia.debug.GUITester;
import com.calvalia.client.aia.gui.general.BlankIcon;
import com.calvalia.client.aia.gui.general.ExtendetEventLogik;
import com.calvalia.client.aia.gui.general.Statusleiste;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.gui.general.container.AIAGlassPane;
import com.calvalia.client.aia.gui.general.container.KlappMenu;
import com.calvalia.client.aia.gui.general.controls.AIAMenuItem;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.DataSaveException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.UserInfo;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;
import de.creditreform.aia.inkaserver.ws.Akte;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.masken.stamm.KonditionenStammPanel;
import com.calvalia.client.aia.gui.masken.suche.KonditionSuchPanel;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import de.creditreform.aia.inkaserver.ws.AkteServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.AkteUebersicht;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.CtiImportExportServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.ManuelleImportRequest;
import de.creditreform.aia.inkaserver.ws.ManuelleImportResponse;
import de.creditreform.aia.inkaserver.ws.SchnittstelleImport;
import de.creditreform.aia.inkaserver.ws.SuchTreffer;
import jodd.util.StringUtil;
import com.calvalia.client.aia.system.Main;
import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.StammDatenServiceBeanSEI;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import javax.swing.SwingConstants;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import com.calvalia.client.aia.gui.general.container.WiedervorlagePanel;
import com.calvalia.client.aia.gui.masken.stamm.BeteiligterStammPanel;
import com.calvalia.client.aia.gui.masken.stamm.SchriftwechselStammPanel;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import de.creditreform.aia.inkaserver.ws.AktenSuchDaten;
import de.creditreform.aia.inkaserver.ws.Standardschreiben;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import javax.swing.JDialog;
import org.apache.commons.lang3.StringUtils;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.masken.BeteiligterPanel;
import com.calvalia.client.aia.gui.masken.akte.SchriftwechselPanel;
import com.calvalia.client.aia.system.EloClientUtil;
import com.calvalia.client.aia.system.helper.AktenUtil;
import com.calvalia.client.aia.system.helper.cti.XmlUtils;
import de.creditreform.aia.inka.core.utils.CsvUtil;
import de.creditreform.aia.inka.core.utils.FileUtils;
import de.creditreform.aia.inkaserver.ws.StatusDaten;
import de.creditreform.aia.inkaserver.ws.StatusDatenContainer;
import de.creditreform.aia.inkaserver.ws.StatusDatenServiceBeanSEI;
import java.awt.event.MouseAdapter;
import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.swing.JFileChooser;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.calvalia.client.aia.gui.general.ActionOnSelect;
import com.calvalia.client.aia.gui.general.ComponentIcon;
import com.calvalia.client.aia.gui.masken.SchriftwechselHistoriePanel;
import com.calvalia.client.aia.gui.masken.akte.models.AktenStatusTableModel;
import com.calvalia.client.aia.gui.masken.akte.models.BeteiligterAuswahlTableModel;
import com.calvalia.client.aia.gui.masken.akte.models.KonditionenHistorieTableModel;
import com.calvalia.client.aia.gui.masken.akte.models.SchuldnerHistorieModel;
import com.calvalia.client.aia.system.helper.HistoryMetaStruct;
import de.creditreform.aia.inkaserver.ws.DetecServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.HistorieDaten;
import de.creditreform.aia.inkaserver.ws.HistoryServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.HistorySuchDaten;
import de.creditreform.aia.inkaserver.ws.Schriftwechsel;
import java.awt.Frame;
import javax.help.BadIDException;
import javax.help.InvalidHelpSetContextException;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;
import org.apache.commons.lang3.Validate;
import com.calvalia.client.aia.gui.masken.akte.KonditionenPanel;
import com.calvalia.client.aia.system.helper.DiffUtil;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.HistorieDatenEintrag;
import de.creditreform.aia.inkaserver.ws.IdUpdatesArray;
import java.awt.Font;
import java.net.ConnectException;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.ws.WebServiceException;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import de.creditreform.aia.inkaserver.ws.Wiedervorlage;
import de.creditreform.aia.inkaserver.ws.WiedervorlagenServiceBeanSEI;
import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.xml.parsers.DocumentBuilder;
import org.w3c.dom.NodeList;
import com.calvalia.client.aia.gui.masken.suche.AktenSuchPanel;
import com.calvalia.client.aia.system.helper.AutomatischerRechnungsablageUtil;
import com.calvalia.client.aia.system.helper.SwingUtil;
import de.creditreform.aia.inkaserver.ws.IdParameter;
import java.awt.AWTException;
import java.awt.Robot;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Random;
import javax.swing.SwingWorker;
import org.w3c.dom.Node;

/**
 * The frame implements ActionListener, MenuListener and ItemListener itself. It registers as
 * listener on the help toolbar button, the recent-file items, the generated menu entries, the
 * history dialogs, the KlappMenu and the look-and-feel radio items, so each of these routes ends
 * in executeAction or itemStateChanged.
 */
public class MainFrame extends JFrame implements ActionListener, MenuListener, ItemListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Report file for the automatic closing run, resolved against the working directory. It is
	 * deleted at the start of each run and rewritten with one result line per ISNr.
	 */
	public static final File EXTRA_ERROR_REPORT = new File("./ExtraErrorReport.txt");
	
	/**
	 * Single shared frame. It is set only by getInstance, which creates it on first use.
	 */
	private static MainFrame gSingleton=null;
	
	/**
	 * Handshake flag for the Klicker debug thread. executeAction sets it to true once a Schliessen
	 * or ESCAPE command has been handled, and Klicker sets it back to false before each step it
	 * then waits for.
	 */
	public static boolean gSuchSleeper = false;
	
	/**
	 * Installed as the frame's glass pane in the constructor; activateGlassPane and
	 * deactivateGlassPane only toggle its visibility.
	 */
	private AIAGlassPane mGlassPane = new AIAGlassPane();
	
	/**
	 * Groups the look-and-feel radio items built in setupLookandFeel, so only one of them is
	 * selected at a time.
	 */
	private ButtonGroup mDebugLookAndFeelGroup;

	/**
	 * Stays null when initHelp cannot find or load the help set; showHelp then shows no help
	 * window.
	 */
	private HelpBroker mHelpBroker;
	private HelpSet mHelpSet;
	/**
	 * Created lazily by getStatusleiste while the content pane is built. isOnline and updateConfig
	 * use it, so neither may run before initialize.
	 */
	private Statusleiste mStatusleiste = null;
	private URL mHelpURL;
	
	/**
	 * Logged-in user. Its session string and IP address go with every release, reject and save
	 * request sent from this frame.
	 */
	private UserInfo mUserinfo = null;
	
	/**
	 * Tab listener, created first in the constructor because getTabbedPaneCenter and initialize
	 * register it as change listener and mouse listener. It also provides the back and forward
	 * navigation behind Zurück and Vor.
	 */
	private ExtendetEventLogik mTabbedPaneEvents = null;
	
	/**
	 * Reason text shared by several methods. readGrundFromDialog sets it, or leaves it null on
	 * cancel, and rejectAkte and saveDataPersistent send it as remark when releasing a file.
	 * Several callers reset it to null first so that an old reason is not sent again.
	 */
	private String msLastGrund;
	
	/**
	 * Scenario tester, created on the first load or record request from the debug menu.
	 */
	private GUITester mTester;
	
	/**
	 * History dialog built by showHistorie. It is reset to null at the start of each call, so an
	 * empty or failed history never shows an old dialog.
	 */
	private AIADialog mHistFrame = null;
	private GUITestDialog mTestDialog=null;
	private JMenuItem jmenDebugKonditionenStamm2;
	private JMenuItem jmenDebugFehlermeldung;

	/**
	 * Client version, read from the configuration in updateConfig and shown in the about box.
	 */
	public static String gsK_Aplikationsnummer = null;

	private JRadioButtonMenuItem jmenDebugReadOnly;
	
	/**
	 * Last mouse position in frame coordinates. The AWT listener from the constructor updates it,
	 * and showHelp uses it to find the component under the pointer.
	 */
	public static int giMouseX = 0;
	public static int giMouseY = 0;
	/**
	 * Side menu created in getKlappMenu while the content pane is built; the constructor then
	 * registers this frame as its MenuListener.
	 */
	private KlappMenu mKlappMenu = null;
	private JButton jbtnToolAbrechnung = null;
	private JButton jbtnToolAkteAnlegen = null;
	private JButton jbtnToolAkteSuchen = null;
	private JButton jbtnToolHilfe = null;
	private JButton jbtnToolNeueSuche = null;
	private JButton jbtnToolSchliessen = null;
	private JMenu jmenAkte = null;
	private JMenu jmenDatei = null;
	private JMenu jmenDebug = null;
	private JMenu jemnDebugDimension = null;
	private JMenu jmenDebugLookAndFeel = null;
	private JMenu jmenDebugStTab = null;
	private JMenu jmenStammdaten = null;
	private JMenu jmenCTI = null;
	private JMenu jmenExtras = null;
	private JMenu jmenMenuHilfe = null;
	private JMenuBar jmbMainMenu = null;
	private JMenuItem jmiDebugDimensionEins = null;
	private JMenuItem jmiDebugDimensionHalb = null;
	private JMenuItem jmiDebugAnrede = null;
	private JMenuItem jmiDebugForderungsGruende = null;
	private JMenuItem jmiDebugLaender = null;
	private JMenuItem jmiDebugRechtsformen = null;
	private JPanel jpContentPane = null;
	private JTabbedPane jtpCenter = null;
	private JToolBar jtbTopToolbar = null;
	private JMenuItem jmiDebugWaehrungen = null;
	private JButton jbtnToolHistorie = null;
	private JMenu jMenDebugTesting = null;
	private JMenuItem jmemDebugLoad = null;
	private JCheckBoxMenuItem jcbmemDebugRecord = null;
	private JMenu jmenAbrechnung = null;
	private JMenuItem jmemDebugDialog = null;
	private JMenu jmenZuletzt = null;
	private JButton jbtnToolGeheZurueck = null;
	private JButton jbtnToolGeheVor = null;
	private JButton eloToolButtonOpenEloArchive = null;
	private JButton eloToolButtonPostbox = null;
	private JButton eloToolButtonWiedervorlagen = null;
	private JMenuItem jmiDebugStartSAP = null;
	/**
	 * Current reason dialog. It is kept in a field because the button listener and document
	 * listener created in readGrundFromDialog reach it only after it has been built.
	 */
	private AIADialog mWechselGrundDialog;
	private JMenu jMenDebugSAP = null;
	private JMenuItem jmiDebugExImport = null;
	private JMenuItem jmenDebugStartSuche = null;
	/**
	 * Directory chosen last for the invoice filing run, used as the start directory of the next
	 * chooser. It is null at first, so JFileChooser then starts in its default directory.
	 */
	private File selectedRechnungsablageDir = null;
	
	

	public MainFrame() {
		super();

		// Must exist before initialize, because building the tabbed pane registers this listener
		// on it.
		mTabbedPaneEvents = new ExtendetEventLogik(this);
		// initialize builds the menu bar and content pane. setupKeys, setupLookandFeel and the
		// KlappMenu registration below all use components created there, so this order must be
		// kept.
		initialize();
		initWindowListener();
		// Bindings go on the content pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they fire
		// wherever the focus is inside the frame.
		setupKeys((JComponent)getContentPane());
		// Fills jmenDebugLookAndFeel, which getMenuDebug created during initialize; called any
		// earlier, it would meet a null menu.
		setupLookandFeel();
		// Replaces the 594 x 386 size set in initialize with half the screen width and the full
		// usable height, docked at the right screen edge.
		setHalfSize(1.0);
		setIconImage(InkaClientProperties.gK_Icon_AIALogoKlein.getImage());
		mKlappMenu.addMenuListener(this);
		initHelp();
		// The glass pane must be installed before activateGlassPane can show it.
		setGlassPane(mGlassPane);
		// Remembers the last mouse position relative to the main frame
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			public void eventDispatched(AWTEvent event) {
				// The listener is registered for mouse motion events only, so the cast to
				// MouseEvent holds. The point is converted from the source component into
				// MainFrame coordinates.
				if (event.getSource() instanceof Component) {
					Point lPoint = ((MouseEvent)event).getPoint();
					lPoint = SwingUtilities.convertPoint((Component)event.getSource(), lPoint, MainFrame.getInstance());
					giMouseX = lPoint.x;
					giMouseY = lPoint.y;
				}
			}
		}, AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}
	

	private void initWindowListener() {
		// DO_NOTHING_ON_CLOSE hands closing over to the listener below, which can refuse it or ask
		// about saving before the application exits.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent rEvent) {
				AIALog.gEventlog.info("Window closing..." + rEvent.getSource());
				// Each tab component is a JScrollPane whose viewport view is an ArbeitsPanel, as
				// set up in neueAktenPane.
				Component[] lPanes = jtpCenter.getComponents();
				ArrayList<ArbeitsPanel> lDaten = new ArrayList<ArbeitsPanel>();
				ArbeitsPanel lAP;
				for (int i = 0; i < lPanes.length; i++) {
					lAP = ((ArbeitsPanel)((JScrollPane)lPanes[i]).getViewport().getView());
					// One panel that cannot be closed stops the whole exit: its tab is shown and
					// the user is told to finish the action there first.
					if (lAP != null && lAP.isNotCloseAble()) {
						showTab(i);
						InkaClientUtil
							.showMessage("Die Arbeitsfläche " + lAP.getTitel() + " lässt sich nicht schliessen. Bitte beenden Sie zuerst die Aktion dort.");
						return;
					}
					AIALog.guilog.debug(i + ". Name: " + (lAP.getName() != null ? lAP.getName() : "null") + " Class: " + lAP.getClass());
					lDaten.add(lAP);
				}
				// With open panels, saveAll lets the user save, discard or stay; with no panels
				// the application exits at once.
				if (lDaten.size() > 0) {
					MainFrame.this.saveAll(lDaten, true, false);
				} else {
					MainFrame.this.exitMain();
				}
			}
		});
	}

	/**
	 * Lists every given panel: a checkbox for each panel whose Akte may be saved, a plain label
	 * for the rest. It then asks for an action and saves, discards or cancels. vbWithExit ends the
	 * application after a full save or when exiting without saving is chosen. vbCloseEm closes
	 * every panel that was saved or had nothing to save.
	 */
	private void saveAll(ArrayList<ArbeitsPanel> lDaten, boolean vbWithExit, boolean vbCloseEm) {
		Box lCheckBoxBox = new Box(BoxLayout.Y_AXIS);
		int liSpeicherbarZaehler = 0;
		boolean lbHatCheckBox = false;
		Icon lEmptyIcon = new BlankIcon(20);
		// Runs parallel to lDaten: entry i holds the checkbox or label shown for panel i and is
		// read back in the save step.
		JComponent[] laAPListe = new JComponent[lDaten.size()];
		lCheckBoxBox.add(new JLabel("Folgende Arbeitsfenster sind noch geöffnet:"));
		lCheckBoxBox.add(Box.createVerticalStrut(10));
		int i = 0;
		for (; i < lDaten.size(); i++) {
			JComponent newBox = null;
			String[] lText = { "Fehler in windowClosing" };
			ArbeitsPanel lAP = lDaten.get(i);
			// Stays true if dataChanged throws below, so a panel whose changes cannot be tested is
			// offered for saving by default.
			boolean lbBoxSelected = true;
			boolean lbIsBox = true;
			// Permissions are set up for this panel before the save permission is checked; the
			// call after the loop resets them.
			Actions.setupBerechtigungen(lAP);
			// Without save permission the Akte appears as a label with ISNr, creditor name and
			// debtor name, and the user cannot select it for saving.
			if (lAP.getAkte() != null && !Actions.checkAktenBerechtigung(lDaten.get(i).getAkte(), Actions.gActionSave)) {
				lbIsBox = false;
				lText = new String[] { lAP.getAkte().getISNr() + "", lAP.getAkte().getGlaeubiger().getName1(),
								lAP.getAkte().getSchuldner().getName1() };
			}
			// Wizards are never saved from here. A mini wizard is listed with its ISNr, a full
			// wizard with a fixed text.
			if (lAP.isWizard()) {
				if (lAP.isMiniWizard()) {
					lText = new String[] { lAP.getAkte().getISNr(), " Mini-Wizard" };
				} else {
					lText = new String[] { "Erfassungswizard " };
				}
				lbIsBox = false;
			}
			// Panels of type 1 or 2 show their description or the title of their displayed work
			// area as a label. Other panels without an Akte keep the default text and still get a
			// checkbox.
			if (lAP.getTyp() == 1) {
				lText = new String[] { lAP.getPanelBeschreibung() };
				lbIsBox = false;
			}
			if (lAP.getTyp() == 2) {
				lText = new String[] { lAP.getAngezeigteArbeitsFlaeche().getTitel() };
				lbIsBox = false;
			}
			// An Akte with an open work area 9 is listed as a label marked "offene Abrechnung"
			// instead of a checkbox.
			if (lbIsBox && lAP.getAkte() != null) {
				if (lAP.getArbeitsFlaeche(9) != null) {
					lbIsBox = false;
					lText = new String[] { lAP.getAkte().getISNr() + "", " offene Abrechnung" };
				} else {
					lText = new String[] { lAP.getAkte().getISNr() + "", lAP.getAkte().getGlaeubiger().getName1(),
									lAP.getAkte().getSchuldner().getName1() };
				}
			}

			// The checkbox text joins the lText parts with ", ", so {"4711", "Creditor", "Debtor"}
			// becomes "4711, Creditor, Debtor".
			if (lbIsBox) {
				newBox = new JCheckBox();
				lbHatCheckBox = true;
				try {
					// Pre-selected only when the panel reports changes. Unchanged files are
					// therefore rejected on the server unless the user ticks them.
					lbBoxSelected = lAP.dataChanged(0);
				} catch (Exception e) {
					AIALog.gDatalog.warn("Konnte Akte nicht testen: " + e.getMessage());
				}
				for (int j = 0; j < lText.length; j++) {
					((JCheckBox)newBox).setText(j == 0 ? lText[j] : ((JCheckBox)newBox).getText() + ", " + lText[j]);
				}
				((JCheckBox)newBox).setSelected(lbBoxSelected);
			} else {
				// Labels are built like the checkboxes, from the joined text parts, and get a
				// BlankIcon(20) in front of the text.
				newBox = new JLabel();
				for (int j = 0; j < lText.length; j++) {
					((JLabel)newBox).setText(j == 0 ? lText[j] : ((JLabel)newBox).getText() + ", " + lText[j]);
					((JLabel)newBox).setIcon(lEmptyIcon);
				}
	
			}
			lCheckBoxBox.add(newBox);
			laAPListe[i] = newBox;
			// Counts every listed panel, labels included, so the option dialog is used whenever
			// lDaten is not empty.
			liSpeicherbarZaehler++;
		}
		// Resets the permission state that the loop changed for each panel.
		Actions.setupBerechtigungen(null);

		int lAuswahl;
		String lasSpeichernAuswahl[] = null;
		int[] laiAuswahlTyp = null;
		if (liSpeicherbarZaehler > 0) {
			lCheckBoxBox.add(Box.createVerticalStrut(10));
			lCheckBoxBox.add(new JLabel(
							"Bitte markieren Sie die gegebenenfalls zu speichernden Fenster und wählen Sie eine Aktion."));
			lCheckBoxBox.add(Box.createVerticalStrut(5));
			int liOptions = lbHatCheckBox ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION;
			// The option texts and laiAuswahlTyp are parallel arrays. The index of the chosen
			// button picks an action type: 0 saves, 1 exits without saving, 2 does nothing.
			if (lbHatCheckBox) {
				// JCheckBox, also machen wir Speichern
				if (vbWithExit) {
					lasSpeichernAuswahl = new String[] { "Speichern und beenden", "Ohne speichern beenden",
									"Nicht beenden" };
					// Example: with exit and with checkboxes, choosing "Ohne speichern beenden"
					// returns index 1, laiAuswahlTyp[1] is 1, and the application exits without
					// saving.
					laiAuswahlTyp = new int[] { 0, 1, 2 };
				} else {
					lasSpeichernAuswahl = new String[] { "Speichern / Schließen", "Abbrechen" };
					laiAuswahlTyp = new int[] { 0, 2 };
				}
			} else {
				if (vbWithExit) {
					// Only labels are listed, so nothing can be saved; the choices are to exit or
					// to stay.
					lasSpeichernAuswahl = new String[] { "Beenden", "Nicht beenden" };
					laiAuswahlTyp = new int[] { 1, 2 };
				} else {
					// Without exit and without checkboxes, the save choice still maps to type 0.
					// That type saves nothing for labels and only closes the panels when vbCloseEm
					// is set.
					lasSpeichernAuswahl = new String[] { "Speichern / Schließen", "Abbrechen" };
					laiAuswahlTyp = new int[] { 0, 2 };
				}
			}
			// The first title becomes the dialog title; the second is passed as the initially
			// selected option.
			String lasUberschriften[] = vbWithExit ? new String[] { "Beenden", "Speichern und beenden" }
							: new String[] { "Speichern", "Alles Speichern" };
			lAuswahl = JOptionPane.showOptionDialog(this,
							lCheckBoxBox, lasUberschriften[0], liOptions,
							JOptionPane.WARNING_MESSAGE, null, lasSpeichernAuswahl, lasUberschriften[1]);
		} else {
			// Reached only for an empty list. Yes (0) maps to type 1 and exits, No (1) maps to
			// type 2.
			lAuswahl = JOptionPane
						.showConfirmDialog(this, "Möchten Sie die Anwendung beenden?", "Beenden...",
										JOptionPane.YES_NO_OPTION);
			laiAuswahlTyp = new int[] { 1, 2 };
		}

		// A closed dialog returns -1 and ends here with no action; an index outside the mapping
		// does the same.
		if (lAuswahl < 0 || lAuswahl >= laiAuswahlTyp.length) {
			return;
		}

		switch (laiAuswahlTyp[lAuswahl]) {
			case 0 : {
				// Speichern...
				boolean lReturn = false;
				i = 0;
				// i walks laAPListe in step with the iterator, so the list order must match the
				// one used to build the entries.
				for (Iterator<ArbeitsPanel> iter = lDaten.iterator(); iter.hasNext();) {
					ArbeitsPanel element = iter.next();
					JComponent lListEntry = laAPListe[i++];
					boolean lbGespeichert = true;
					try {
	
						if (lListEntry instanceof JCheckBox) {
							if (((JCheckBox)lListEntry).isSelected()) {
								// The panel's saveData runs first. saveDataPersistent is still
								// attempted when saveData returns false, and either failure marks
								// the panel as not saved and keeps the application running.
								if (!element.saveData(false)) {
									lReturn = true;
									lbGespeichert = false;
								}
								// Und jetzt wirklich speichern
								if (!saveDataPersistent(element, false)) {
									AIALog.gDatalog.error("Akte konnte nicht gespeichert werden!");
									lReturn = true;
									lbGespeichert = false;
								}
							} else {
								// An unticked file is rejected on the server; failures are logged
								// at debug level only.
								rejectAkte(element, false, true);
							}
						}
						// Only panels that were saved, or had nothing to save, are closed; labels
						// always count as saved here.
						if (vbCloseEm && lbGespeichert) {
							closeArbeitPanel(element);
						}
					} catch (DataSaveException lE) {
						lReturn = true;
					}
				}
				// Without vbWithExit the application never exits here. With it, the application
				// exits only if every ticked panel was saved and no DataSaveException occurred.
				lReturn |= !vbWithExit;

				if (!lReturn) {
					exitMain();
				}
				break;
			}
			// Exit without saving. With vbWithExit false this type is reached only through the
			// confirm dialog on an empty list, and then nothing happens.
			case 1 : {
				// Beenden ohne Speichern
				if (vbWithExit) {
					exitMain();
				}
				break;
			}
			default : {
				// Cancel, nichts tun
				break;
			}
		}
	}
	
	public void procKeyEvent(KeyEvent rEvent) {
		// Exposes the protected processKeyEvent so that other classes can replay key events on the
		// frame.
		processKeyEvent(rEvent);
	}

	public static MainFrame getInstance(){
		// Lazy creation without synchronization. The title is set only after the constructor has
		// finished and replaces the placeholder title set in initialize.
		if(gSingleton == null) {
			gSingleton= new MainFrame();
			gSingleton.setTitle("Inka");
		}
		return gSingleton;
	}

	@Deprecated
	public void setOnline(boolean vbActivate, String rsText) {
		
	}
		

	public boolean isOnline() {
		// Delegates to the status bar, which holds the online state.
		return mStatusleiste.isOnline();
	}

	public void updateConfig(String rsConfigName) {
		// Shows the configuration name in the status bar.
		mStatusleiste.setConfigname(rsConfigName);
		// Collapses the side menu when gui.KlappmenuEingeklappt is true; otherwise the menu is
		// left as it is.
		if (InkaClientProperties.getBoolean("gui.KlappmenuEingeklappt")) {
			mKlappMenu.klappEin(true);
		}
		// Stores the configured version for the about box, then refreshes the log level and logs
		// the new settings.
		gsK_Aplikationsnummer=InkaClientProperties.getString("client.version");

		AIALog.updateLogLevel();
		AIALog.gLog.info("Folgende Angaben nach Update Konfiguration...");
		AIALog.gLog.info("Client-Version: " + gsK_Aplikationsnummer);
		AIALog.gLog.info("webservice.server: " + InkaClientProperties.getString("webservice.server"));
	}

	public void setOnline(String rsText) {
	}

	
	public String getHauswaehrung() {
		return InkaClientProperties.getString("hauswaehrung");
	}

	public void setTabTitle(String rsTitle) {
		jtpCenter.setTitleAt(jtpCenter.getSelectedIndex(), rsTitle);
	}

	public void setUserinfo(UserInfo rUserinfo) {
		mUserinfo = rUserinfo;
		// The login name is written to the last-login file straight away.
		InkaClientProperties.msLastLoginName = mUserinfo.getBenutzername();
		AIALog.guilog.debug("Setze LastLogin auf: " + InkaClientProperties.msLastLoginName);
		InkaClientProperties.writeLastFile();
		try {
			// Looks up the display name for the user ID in StTabCache; a cache that fails its
			// static setup raises ExceptionInInitializerError.
			mStatusleiste.setUsername(StTabCache.gMitarbeiter.getMitarbeiterAnzeigeName((int)mUserinfo.getUserID()));
		} catch (ExceptionInInitializerError eiie) {
			// The error is logged and then rethrown, so the caller still receives it.
			AIALog.guilog.warn("Paint vor Initialisierung. Wird ignoriert");
			throw(eiie);
		}
	}

	public UserInfo getUserinfo() {
		return mUserinfo;
	}
	
	public void actionPerformed(ActionEvent rEvent) {
		String	lsActionCommand = rEvent.getActionCommand();

		// Commands from buttons, menu items and dialogs all go to executeAction; events without a
		// command are ignored.
		if (lsActionCommand != null) {
			executeAction(lsActionCommand);
		}
	}
	
	public ArbeitsPanel getCurrentArbeitsPanel() {
		// The selected tab is a JScrollPane; the result is null when no tab is open.
		JScrollPane lSP = ((JScrollPane) jtpCenter.getSelectedComponent());
		
		if (lSP == null ) return null;
		return ((ArbeitsPanel) lSP.getViewport().getView());
	}
	
	public int getCurrentArbeitsPanelNr() {
		return jtpCenter.getSelectedIndex();
	}
	public ArbeitsPanel getArbeitsPanelNr(int viNr) {
		// Looks the panel up by tab index, unlike getCurrentArbeitsPanel, which uses the current
		// selection.
		JScrollPane lSP =((JScrollPane) jtpCenter.getComponentAt(viNr));
		if (lSP == null ) return null;
		return ((ArbeitsPanel) lSP.getViewport().getView());
	}

	public void closeCurrentArbeitPanel() {
		// Unregisters the selected panel from the tab listener and starts its cleanup before the
		// tab is removed. After removal, getCurrentArbeitsPanel would return a different panel.
		getInstance().getTabbedPaneEventListener().removeArbeitspanel(getInstance().getCurrentArbeitsPanel());
		mTabbedPaneEvents.removeArbeitspanel(getInstance().getCurrentArbeitsPanel());
		InkaClientUtil.startCleanUp(getInstance().getCurrentArbeitsPanel());
		jtpCenter.remove(jtpCenter.getSelectedComponent());
	}

	public void closeArbeitPanel(ArbeitsPanel rAP) {
		getInstance().getTabbedPaneEventListener().removeArbeitspanel(rAP);
		mTabbedPaneEvents.removeArbeitspanel(rAP);
		InkaClientUtil.startCleanUp(rAP);
		try {
			// The panel's parent is the viewport and its grandparent the JScrollPane registered as
			// the tab. A panel not shown in any tab throws here, and the removal is skipped.
			jtpCenter.remove(rAP.getParent().getParent());
		} catch (Exception e) {// Wenn die Arbeitsfläche nicht existent ist.
		}
	}

	public boolean isShowingOpenAkte() {
		// True only when the selected panel holds an Akte and is not a wizard; most history
		// commands require this.
		return (getCurrentAkte()!=null && !getCurrentArbeitsPanel().isWizard());
	}
	
	public int  getOpenAkteArbeitsPanelIndex(String rsKennzeichen) {
		Akte lData;
		int lIndex = -1;
		for (int i = 0; i < jtpCenter.getComponentCount(); i++) {
			lData = getArbeitsPanel(i).getAkte();
			// The ISNr is turned into text and compared case-insensitively. The first matching tab
			// index is returned, or -1 if no tab matches.
			if (lData != null && rsKennzeichen.equalsIgnoreCase(lData.getISNr() + "")) {
				lIndex = i;
				break;
			}
		}
		return lIndex;
	}
	
	public void itemStateChanged(ItemEvent rEvent) {
		// Only look-and-feel radio items are registered here, so the cast holds. The event's
		// selected or deselected state is not checked.
		JRadioButtonMenuItem	lItem = (JRadioButtonMenuItem) rEvent.getSource();

		// Item names carry the class name behind an mDebug prefix, set in setupLookandFeel.
		if (lItem.getName() != null && lItem.getName().startsWith("mDebug")) {
			String  lsLaF = lItem.getText();
			// Example: "mDebugjavax.swing.plaf.metal.MetalLookAndFeel" yields
			// "javax.swing.plaf.metal.MetalLookAndFeel".
			String lsLafClass = lItem.getName().replaceFirst("mDebug", "");

			AIALog.guilog.info("Wechsele L&F zu " + lsLaF + " class:" + lsLafClass);
			try {
				// A class that is missing or unsupported throws; the exception is only logged and
				// the current look and feel stays in place.
				UIManager.setLookAndFeel(lsLafClass);
				SwingUtilities.updateComponentTreeUI(this);
				// The help window is a separate frame, so it is refreshed on its own when the
				// broker is a DefaultHelpBroker.
				if (mHelpBroker instanceof DefaultHelpBroker) {
					Window lHelpWindow = ((DefaultHelpBroker)mHelpBroker).getWindowPresentation()
									.getHelpWindow();
					if (lHelpWindow instanceof JFrame) {
						SwingUtilities.updateComponentTreeUI(lHelpWindow);
					}
				}
			} catch (Exception e) {
				AIALog.guilog.warn("Wechseln nicht möglich: " + e.getMessage());
			}
		}
	}
	public void menuSelected(MenuEvent rEvent) {
		// Uses the source's toString as the command, or the action command for AIAMenuItem
		// sources, and passes it to executeAction.
		String lsMenuText = rEvent.getSource().toString();
		if (rEvent.getSource() instanceof AIAMenuItem) {
			lsMenuText=((AIAMenuItem)rEvent.getSource()).getActionCommand();
		}
		executeAction(lsMenuText);
	}
	
	/**
	 * fuehrt die KlappMenu action
	 * @param rsTitel String name of the button
	 */
	public void openKlappMenu(String rsTitel){
	    // Simulates a click on the KlappMenu button titled rsTitel by sending it an ActionEvent
	    // with that title as command.
	    ActionEvent lAction = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, rsTitel);
	    mKlappMenu.actionPerformed(lAction);
	}
	
	
	/**
	 * prueft auf daten aenderungen und speichert sofern gewuenscht und berechtigt
	 * 
	 * @param vbSchliessen boolean's
	 * @param vbSpeichern boolean's
	 * @return false, wenn der Vorgang nicht durchgefuehrt werden konnte
	 */
	public boolean starteAktenVorgang(boolean vbSchliessen, boolean vbSpeichern){
		// Works on the selected panel only and returns false when there is none.
		ArbeitsPanel lAktPanel = getCurrentArbeitsPanel();
		boolean lDataChanged = false;
		// Clears any reason left from earlier calls, so rejectAkte and saveDataPersistent do not
		// reuse it.
		msLastGrund = null;
		if (lAktPanel == null) return false;
		try{
			// dataChanged(0) is the same change test that saveAll uses to pre-select panels.
			lDataChanged = lAktPanel.dataChanged(0);
			if (lAktPanel.isNotCloseAble()) {
				InkaClientUtil.showMessage("<html>Die aktuelle Arbeitsfläche kann nicht geschlossen werden, "
						+ "bitte beenden Sie zuerst die Aktion (z.B. durch <i>Fertigstellen</i> oder <i>Abbrechen</i>).</html>");
				return false;
			}
			// Closing without an explicit save asks the user only when data changed. Unchanged
			// files are rejected on the server before the panel closes.
			if (vbSchliessen && !vbSpeichern){			
				if (lDataChanged){
					String lsWarnmeldung = null;
					boolean lbHasRights = false;
					int liOptionTyp;
					// Wizards only offer to abort. For other panels the save question has a Cancel
					// button, but it is asked only with save permission; without it the answer
					// counts as No.
					if (lAktPanel.isWizard()){
						lsWarnmeldung = "Möchten Sie den "+ (lAktPanel.isMiniWizard()?"Mini-":"")+"Wizard abbrechen?";
						liOptionTyp = JOptionPane.YES_NO_OPTION;
						lbHasRights = true;
					}
					else{
						lsWarnmeldung = "Änderungen speichern?";
						liOptionTyp = JOptionPane.YES_NO_CANCEL_OPTION;		
						lbHasRights = Actions.gActionSave.isEnabled();
					}
					// Example: a changed file without save permission skips the dialog, liWahl
					// becomes NO_OPTION, and the file is released without saving.
					int liWahl = lbHasRights?JOptionPane.showConfirmDialog(this, 
						lsWarnmeldung, "Warnung!", liOptionTyp):JOptionPane.NO_OPTION;
					// Declining to abort a wizard returns true without closing anything. Accepting
					// releases a mini wizard's file, and the wizard panel is then closed below
					// without saving.
					if (lAktPanel.isWizard()){
						if (liWahl != JOptionPane.YES_OPTION)return true;
						if (lAktPanel.isMiniWizard()) rejectAkte(lAktPanel, true, false);
					}
					else{
						// Yes switches to the save branch below, Cancel leaves everything open,
						// and No or a closed dialog releases the file without saving.
						if (liWahl == JOptionPane.YES_OPTION) vbSpeichern = true;
						else if (liWahl == JOptionPane.CANCEL_OPTION) return true;
						else rejectAkte(lAktPanel, true, false);
					}
				}
				else rejectAkte(lAktPanel, true, true);
				
			}
			// Save path, reached for explicit saves and after Yes above.
			if (vbSpeichern) {
				// A forbidden combination of price model and correspondent stops the save before
				// any data is taken from the panel.
				if(brecheSpeicherVorgangWegenKombinationPreismodellInstanz1UndAuswahlKorrespondentAb(lAktPanel)){
					return false;
				}

				// Panel-level save comes first; false means the panel rejected its own input.
				if (!lAktPanel.saveData(true))  return false;
				// Only data that the panel reports as valid is sent to the server.
				if (lAktPanel.isDataOK()){
					// The Akte stays checked out for further work unless the panel is being
					// closed. A failed save while closing returns false and leaves the panel open;
					// a failed save without closing still redisplays the data.
					if (!saveDataPersistent(lAktPanel, !vbSchliessen)) if (vbSchliessen) return false;
					// The tab title becomes the ISNr, which a newly created Akte only has after it
					// has been saved.
					if (getCurrentAkte() != null){
						 String lTitle = "" + getCurrentAkte().getISNr();
						 setTabTitle(lTitle);
					}
				}
			}
		}
		catch (DataSaveException e) {
			InkaClientUtil.showErrorMessage("Fehler beim Speichern der Akte: " + e.getMessage(), e);
			AIALog.gDatalog.debug("DataSavException schliessen: " + e.isSchliessen() + " speichern" + e.isSpeichern());
			// The exception decides whether the panel is still closed.
			vbSchliessen = e.isSchliessen();
		}
		// Whatever tab is selected afterwards, updateMenus recomputes the permissions for it.
		if (vbSchliessen) closeCurrentArbeitPanel();
		else lAktPanel.showData();
		updateMenus();
		return true;
	}
	
	/**
	 * Loescht die aktuelle Akten und loest sie frei
	 * 
	 * @param lAktPanel ArbeitsPanel
	 * @param vbWithError
	 * @param vbReject
	 */
	public void rejectAkte(ArbeitsPanel lAktPanel, boolean vbWithError, boolean vbReject){
		// Releases a file only for panels that hold an Akte and are not read-only; other panels
		// are skipped without a message.
		if ((lAktPanel.getAkte() != null) && (!lAktPanel.isReadOnly())){
			AIALog.gDatalog.debug("reject: " + vbReject + ", error: " + vbWithError);
			AkteServiceBeanSEI lEP = Webservices.getInstance().getAkteWebservice();
			// The request carries the Akte ID, the user's session and IP address, and the last
			// reason as remark.
			AkteUebersicht lUeb = ParameterFactory.getAkteUebersicht();
			lUeb.setID(lAktPanel.getAkte().getID());
			lUeb.setSessionString(getUserinfo().getSessionString());
			lUeb.setIPAddress(getUserinfo().getIPAdresse());
			// msLastGrund holds whatever the last reason dialog left, or null after a reset.
			lUeb.setBemerkung(msLastGrund);
			try{
				getInstance().setOnline(true, "Aktenfreigabe");
				// With vbReject the service's rejectAkte is called. Otherwise releaseAkte is
				// called, and a false result is shown to the user as an error.
				if (vbReject) lEP.rejectAkte(lUeb);
				else if(!lEP.releaseAkte(lUeb)) InkaClientUtil.showErrorMessage("Konnte Akte nicht freigeben.");
			}catch (Exception e){
				// Service exceptions are logged as errors only with vbWithError, otherwise at
				// debug level; the user is not told.
				if (vbWithError) AIALog.gWeblog.error(new Exception("Konnte Akte nicht freigeben..."));
				else AIALog.gDatalog.debug("Konnte Akte nicht freigeben...");
				return;
			}
			finally{
				getInstance().setOnline(false, null);
				// Runs after every attempt, including the failure return above.
				System.gc();
			}
		}
	}
	
	/**
	 * Aktualisiert Berechtigungen / Zuletzt Menue
	 */
	public void updateMenus(){
	
		AIALog.gEventlog.debug("Menuupdate");
		// Permissions depend on the selected panel, so this runs after every tab change and every
		// close.
		Actions.setupBerechtigungen(getCurrentArbeitsPanel());
		updateZuletzt();
	}
	
	/**
	 * aktualisiert das zuletzt_menue
	 */
	public void updateZuletzt(){
		// The recent-file submenu is rebuilt from scratch on each call.
		getJmenZuletzt().removeAll();
		// Up to six stored slots are read; slots without an ISNr are skipped.
		int liMax = 6;
		
		for(int i=0;i<liMax;i++){
			String lsActISNR = InkaClientProperties.getLastISNR(i);
			String lsMenuName = lsActISNR + " " + InkaClientProperties.getLastBeschreibung(i);
			if (lsActISNR != null){
				JMenuItem lItem = new JMenuItem(lsMenuName);
				// The command "ISNR" plus the number comes back through actionPerformed to
				// executeAction, which loads that file in a new tab.
				lItem.setActionCommand("ISNR" + lsActISNR);
				lItem.addActionListener(this);
				getJmenZuletzt().add(lItem);	
			}
		}
		// Removing the submenu and inserting it at index 0 keeps it first in the Datei menu, which
		// generateMenu clears and refills during initialize.
		jmenDatei.remove(getJmenZuletzt());
		jmenDatei.insert(getJmenZuletzt(), 0);
		mKlappMenu.repaint();
	}
	
	/**
	 * beendet das programm
	 */
	public void exitMain() {
		// Releases the files still checked out in panels of type 0 that are not wizards. Panels of
		// other types and wizards are not released.
		if (jtpCenter != null){
			Component[] lScrollPanes = jtpCenter.getComponents();
			for(int i=0; i<lScrollPanes.length; i++){
				if (lScrollPanes[i] instanceof JScrollPane){
					Component lActComp = ((JScrollPane)lScrollPanes[i]).getViewport().getView();
					if (lActComp instanceof ArbeitsPanel){
						ArbeitsPanel lAP = (ArbeitsPanel)lActComp;
						// rejectAkte with vbReject false calls releaseAkte. Exceptions are logged
						// at debug level and do not stop the exit.
						if (lAP.getTyp() == 0 && !lAP.isWizard())								
							rejectAkte(lAP, false, false);
					}
				}
			}
		}
		// Ends the JVM right after the release loop; nothing else is saved at this point.
		System.exit(0);
	}
	
	/**
	 * ruft den naechsten tab auf
	 * @param vbVorwaerts boolean ab oder hoch
	 */
	public void rotateTab(boolean vbVorwaerts){
		// With fewer than two tabs there is nothing to rotate.
		if (jtpCenter.getTabCount() < 2) return;
		int liNr = jtpCenter.getSelectedIndex();
		if (vbVorwaerts) liNr ++;
		else liNr--;
		// Wraps around at both ends: with three tabs, going back from 0 gives -1 and becomes 2,
		// and going forward from 2 gives 3 and becomes 0.
		if (liNr == -1) liNr = jtpCenter.getTabCount() - 1;
		if (liNr == jtpCenter.getTabCount()) liNr = 0;
		showTab(liNr);
	}
	
	/**
	 * zeigt das panel an was dem menue entspricht
	 * @param viIndex int wert bezieht sich um index
	 */
	public void showTab(int viIndex){
		jtpCenter.setSelectedIndex(viIndex);
		// Selecting a tab changes the permission context, so the menus are refreshed.
		updateMenus();
	}
	
	/**
	 * holt sich das aktuell sichtbare Panel
	 * 
	 * @return ArbeitsPanel oder null
	 */
	private ArbeitsPanel getCurrentArbeitsPanelInternal(){
		// Same lookup as getCurrentArbeitsPanel, used internally by getCurrentAkte, the save
		// command and zeigeArbeitsPanel.
		if (jtpCenter.getSelectedComponent() == null) return null;
		else return (ArbeitsPanel)((JScrollPane)jtpCenter.getSelectedComponent()).getViewport().getView();	
	}
	
	/**
	 * holt sich das panel auf viPos das nicht immer mit dem aktuellen tab uebereinstmmt
	 * @param viPos int position des tabs
	 * @return ArbeitsPanel 
	 */
	private ArbeitsPanel getArbeitsPanel(int viPos){
		JScrollPane lSP = (JScrollPane)jtpCenter.getComponent(viPos);
		return (ArbeitsPanel)lSP.getViewport().getView();
	}
	
	/**
	 * erzeugt das panel zum menuekommando
	 * @param rsMenuText String menuekommando
	 * @return AIAPanel / null
	 */
	private synchronized AIAPanel getComponentByCommand(String rsMenuText){
		// Maps a command to a new panel that is not yet shown. Commands handled fully here, or
		// that need no panel, return null, and executeAction then tries its direct actions. The
		// method is synchronized, so two commands cannot build panels at the same time.
		AIAPanel lNeu = null;
		
		// A new Akte gets a fresh panel that starts the capture wizard.
		if (rsMenuText.equalsIgnoreCase("Akte anlegen")){
			lNeu = new ArbeitsPanel(0);
			((ArbeitsPanel)lNeu).starteWizard();
		}
		else if (rsMenuText.equalsIgnoreCase(Actions.gActionNeueSuche.getActionString())){
			if (getCurrentArbeitsPanel() != null && 
					getCurrentArbeitsPanel().isTrefferlisteSichtbar()) return null;
			lNeu = new ArbeitsPanel(0);
			SuchTreffer suche = null;
			((ArbeitsPanel)lNeu).zeigeTrefferListe(true, suche, false);
		}
		else if (rsMenuText.equalsIgnoreCase("Mitarbeiter"))
		{
		    lNeu = new ArbeitsPanel(1);
		        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(101);
		}
		else if (rsMenuText.equalsIgnoreCase("Wiedervorlagetemplates"))
		{
		    lNeu = new ArbeitsPanel(1);
		        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(109);
		}		
		else if (rsMenuText.equalsIgnoreCase("Geschäftspartner"))
		{
		    lNeu = new ArbeitsPanel(1);
		        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(100);		    
		}
		else if (rsMenuText.equalsIgnoreCase("ButtonAIAKonditionen")){
			lNeu = new ArbeitsPanel(1);
		    ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(103);
		    KonditionenStammPanel lPanel = (KonditionenStammPanel)((ArbeitsPanel)lNeu).getAngezeigteArbeitsFlaeche();
		    lPanel.initAIA();
		}
		else if (rsMenuText.equalsIgnoreCase("ButtonGlaeubigerKonditionen")){
			// The dialog narrows the creditor search. On OK a country is required; CLZ and member
			// number may stay empty.
			KonditionSuchPanel suchPanel = new KonditionSuchPanel(true);
		    int liRetVal = JOptionPane.showConfirmDialog(this, suchPanel, "Suche einschränken", JOptionPane.OK_CANCEL_OPTION);				
			if (liRetVal == JOptionPane.OK_OPTION) {
		    	String lsLand = suchPanel.getSelectedCountry();
		    	// Country values of two or more characters are cut to their first two, so "ATX"
		    	// becomes "AT".
		    	if (lsLand != null && !lsLand.equalsIgnoreCase("")){
		    		if (lsLand.length()>=2) lsLand = lsLand.substring(0,2);
		    		String lsClz = suchPanel.getClz();
		    		String lsMtgNr = suchPanel.getMtgNr();
		    		// getEinenGlaeubiger shows its own dialog and returns null, so this path opens
		    		// no tab.
		    		Beteiligter lBeteiligter = getEinenGlaeubiger(lsLand, lsClz, lsMtgNr);
		    		if (lBeteiligter != null){
		    			lNeu = new ArbeitsPanel(1);
		    		    ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(105);
		    		    KonditionenStammPanel lPanel = (KonditionenStammPanel)((ArbeitsPanel)lNeu).getAngezeigteArbeitsFlaeche();				    	
		    		    lPanel.initMitglied(lBeteiligter, 2);
		    		}
		    	}
		    	else JOptionPane.showMessageDialog(this, "Es wurde kein Land ausgewählt!", "Kein Land ausgewählt", JOptionPane.ERROR_MESSAGE);							    	
		    }		 
		}
		else if (rsMenuText.equalsIgnoreCase("ButtonCLZKonditionen")){
			// Unlike the creditor search, both country and CLZ must be filled, and
			// getEinenVCPartner is expected to find exactly one partner.
			KonditionSuchPanel suchPanel = new KonditionSuchPanel(false);
			int liRetVal = JOptionPane.showConfirmDialog(this, suchPanel, "Suche einschränken", JOptionPane.OK_CANCEL_OPTION);		
			if (liRetVal == JOptionPane.OK_OPTION) {
		    	String lsLand = suchPanel.getSelectedCountry();
				String lsClz = suchPanel.getClz();
				// isBlank also rejects strings made only of whitespace.
				if (!StringUtil.isBlank(lsLand) && !StringUtil.isBlank(lsClz)){
					if (lsLand.length()>=2) lsLand = lsLand.substring(0,2);
					Beteiligter lBeteiligter = getEinenVCPartner(lsLand, lsClz);							
					if (lBeteiligter != null){
						lNeu = new ArbeitsPanel(1);
						((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(105);
						KonditionenStammPanel lPanel = (KonditionenStammPanel)((ArbeitsPanel)lNeu).getAngezeigteArbeitsFlaeche();
						lPanel.initCLZ(lBeteiligter);
					}
				}
				else JOptionPane.showMessageDialog(this, 
						"Land und CLZ müssen ausgefüllt sein!", "Land und CLZ müssen ausgefüllt sein!",
						JOptionPane.ERROR_MESSAGE);
		    }					
		}
		else if (rsMenuText.equalsIgnoreCase("ButtonKonditionenmodelle")){
			lNeu = new ArbeitsPanel(1);
		        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(103);
			KonditionenStammPanel lPanel = (KonditionenStammPanel)((ArbeitsPanel)lNeu).getAngezeigteArbeitsFlaeche();
			lPanel.initKonditionmodelle(null);
		}else if (rsMenuText.equalsIgnoreCase("SAP Buchungen")){
		    lNeu = new ArbeitsPanel(1);
		        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(106);
		}
		else if (rsMenuText.equalsIgnoreCase("Mitarbeiter"))
                {
                    lNeu = new ArbeitsPanel(1);
                        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(101);
                }
		else if (rsMenuText.equalsIgnoreCase("Basiszinssatz"))
		{
		    lNeu = new ArbeitsPanel(1);
		        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(108);
		}		
                else if (rsMenuText.equalsIgnoreCase("SchriftwechselPflege"))
                {
                    lNeu = new ArbeitsPanel(1);
                        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(102);
                }		
                else if (rsMenuText.equalsIgnoreCase("Währungskurse"))
                {
                    lNeu = new ArbeitsPanel(1);
                        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(107);
                }		
                else if (rsMenuText.equalsIgnoreCase("Import Akten"))
                {
                    lNeu = new ArbeitsPanel(2);
                        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(201);
                }		
                else if (rsMenuText.equalsIgnoreCase("Import Freitexte"))
                {
                    lNeu = new ArbeitsPanel(2);
                        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(202);
                }		
                else if (rsMenuText.equalsIgnoreCase("Anzeige Logs"))
                {
                    lNeu = new ArbeitsPanel(2);
                        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(203);
                }		
                else if (rsMenuText.equalsIgnoreCase("Import beenden"))
                {
                    	// Ends the running imports; no panel is created for this command.
                    	terminateCtiImport(true);
                }		
		else {
			// A window-closing command never creates a panel.
			if (rsMenuText.equalsIgnoreCase("Window closing")) return null;
			// Every command not matched above reaches this point while an Akte is open, including
			// commands handled later as direct actions, and zeigeArbeitsPanel receives it as a
			// work-area name.
			if (this.getCurrentAkte() != null)
			{
			    lNeu = zeigeArbeitsPanel(rsMenuText);
			}
		}
		if (lNeu != null) AIALog.guilog.debug("Neues Panel erzeugt : " + lNeu);
		
		return lNeu;
	}  
	
	/**
	 * schliesst die laufenden Import-Aktivitaeten fuer Akten und Freitexte ab
	 * @param withMessage boolean Hinweis anzeigen, wenn Aktivitaeten abgeschlossen wurden
	 */
	public void terminateCtiImport(boolean withMessage) {
		// Counts the import activities completed for both interfaces; only a positive count
		// together with withMessage shows the notice.
		int anzahl = 0;
    	CtiImportExportServiceBeanSEI ctiImportExportServiceBeanSEI = Webservices.getInstance().getCtiImportExportWebService();
    	// One request object carries the user's login name and is used first for AKTEN and then
    	// for FREITEXTE.
    	ManuelleImportRequest manuelleImportRequest = new ManuelleImportRequest();
		manuelleImportRequest.setSachbearbeiterLoginId(this.getUserinfo().getBenutzername());
		manuelleImportRequest.setSchnittstelle(SchnittstelleImport.AKTEN);
		ManuelleImportResponse result = null;		
		if (result==null || result.getAktiveManuelleImportAktivitaet()==null) {
			try {
				// Waits two seconds before asking the service for the active import activity; an
				// interrupt only ends the wait early.
				Thread.sleep(2000l);
			}
			catch(InterruptedException e) {
			}
			result = ctiImportExportServiceBeanSEI.findAktiveImportAktivitaetBySchnittstelle(manuelleImportRequest);
		}
		// Completes the active file import and counts the returned activities; a null list counts
		// as zero.
		ManuelleImportResponse manuelleImportResponse = ctiImportExportServiceBeanSEI.completeImportAktivitaet(manuelleImportRequest);		
		if (manuelleImportResponse.getManuelleImportAktivitaeten()!=null) anzahl = manuelleImportResponse.getManuelleImportAktivitaeten().size();

		// The same request is switched to the free-text interface and completed as well, and its
		// count is added.
		manuelleImportRequest.setSchnittstelle(SchnittstelleImport.FREITEXTE);
		manuelleImportResponse = ctiImportExportServiceBeanSEI.completeImportAktivitaet(manuelleImportRequest);
		if (manuelleImportResponse.getManuelleImportAktivitaeten()!=null) anzahl = anzahl + manuelleImportResponse.getManuelleImportAktivitaeten().size();

		// Example: two completed file imports and none for free texts give anzahl 2, so the notice
		// is shown.
		if (anzahl>0 && withMessage) {
			String message = "Der Importvorgang wurde vom Benutzer abgebrochen.";
			JOptionPane.showMessageDialog(this, message, "Information", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	
	/**
	 * holt einen Glaeubiger zur Anzeige
	 * @param rsLand String 
	 * @param rsClz String 
	 * @param rsMtgNr String 
	 * @return Beteiligter
	 */
	private Beteiligter getEinenGlaeubiger(String rsLand, String rsClz, String rsMtgNr){
		// A blank CLZ or member number becomes the wildcard %, and a search with both wildcards
		// must first be confirmed.
		Beteiligter lBet = null;
		if (rsClz == null || rsClz.equalsIgnoreCase("")) rsClz = "%";
		if (rsMtgNr == null || rsMtgNr.equalsIgnoreCase("")) rsMtgNr = "%";
	    int liRetVal = 0;
		// OK returns 0. Cancel or closing the dialog leaves liRetVal non-zero, and the method
		// returns null.
		if (rsClz.equalsIgnoreCase("%") && rsMtgNr.equalsIgnoreCase("%"))
		{
			liRetVal = JOptionPane.showConfirmDialog(this, 
				"Sie haben keine Einschränkung zur CLZ und zur MTGNR eingegeben!\n\n" +
				"Soll wirklich über den gesamten Datenbestand gesucht werden?", 
				"Keine Einschrüänkung", JOptionPane.OK_CANCEL_OPTION);
			
		}
		if (liRetVal == 0){
			lBet = ParameterFactory.getBeteiligter();			
			lBet.setCLZ(rsClz);
			lBet.setMTGNR(rsMtgNr);
			
			// A member number is required: a wildcard-only number stops here with a message, even
			// after the confirmation above.
			if(InkaClientUtil.isEmpty(lBet.getMTGNR()) || "%".equalsIgnoreCase(lBet.getMTGNR())){
				InkaClientUtil.showMessage("<html>Die CLZ ist nicht suchbar. Für die Konditionen ist die MTGNR notwendig.</html>");
				return null;
			}
			
			// The conditions are edited in a dialog as large as the main frame, not in a tab.
			ArbeitsPanel lNeu = new ArbeitsPanel(1);			
			lNeu.zeigeArbeitsFlaeche(105);
			KonditionenStammPanel lPanel = (KonditionenStammPanel)lNeu.getAngezeigteArbeitsFlaeche();				    	
			lPanel.initMitglied(lBet, 2);					
			AIADialog lDiag = new AIADialog(getInstance(), "Konditionen", 
					"<html><p>Die CLZ ist nicht suchbar. Bitte geben Sie die Konditionen ein.</p></html>", lPanel);
			lPanel.setParentDialog(lDiag);
			// The dialog gets no button bar; the panel receives the dialog through
			// setParentDialog.
			lDiag.setButtonLeiste(null);
			lDiag.setSize(getInstance().getSize());
			lDiag.setVisible(true);
			// Null is returned after the dialog closes, so the caller opens no further tab.
			lBet = null;
		}
		return lBet;
	}

	
	/**
	 * Sucht einen VC-Partner in einem Land
	 */
	private Beteiligter getEinenVCPartner( String rsLand, String rsClz) {
		// Returns the single VC partner for country and CLZ, or the first of several with an error
		// logged. It returns null when none is found or the call fails.
		Beteiligter lBet = null;
		Beteiligter [] laErgebnis = null; 
		StammDatenServiceBeanSEI stammDatenServiceBeanSEI = Webservices.getInstance().getStammWebservice();
		Beteiligter suchParameter = ParameterFactory.getBeteiligter();
		suchParameter.setLand(rsLand);
		suchParameter.setCLZ(rsClz);
		suchParameter.setIstVC(true);
		try {
			setOnline(true, "Partner"); //$NON-NLS-1$
			laErgebnis = (Beteiligter[]) AIAUtils.makeArray(stammDatenServiceBeanSEI.suchePartner(suchParameter), new Beteiligter[0]);
			// ArrayUtils.getLength treats a null array as length 0, so a missing result also
			// reaches case 0 and its message.
			int count= ArrayUtils.getLength(laErgebnis);
			switch (count) {
			case  0 :
				JOptionPane.showMessageDialog(this,"Es wurden keine VC-Partner zu den\neingegebenen Suchkriterien gefunden!", "Keine Treffer", JOptionPane.INFORMATION_MESSAGE);
				break;
			case  1 :
				lBet = laErgebnis[0];
				break;
			// With several hits the first one is used, and the search parameters are logged for
			// analysis.
			default : //Es soll nur einen Treffer geben
				AIALog.gEventlog
						.error("Es wurde mehr als ein VC-Partner gefunden! Dies sollte fachlich nicht vorkommen. Suchparameter waren : " + //$NON-NLS-1$
								ToStringBuilder.reflectionToString(suchParameter, ToStringStyle.SHORT_PREFIX_STYLE));
				lBet = laErgebnis[0];

			}
		} catch (Exception e) {
			AIALog.gWeblog.error(e);
		} finally {
			setOnline(false, null);
		}
		return lBet;
	}

	
	/**
	 * Sizes the window to vdFaktor times half the screen width and the full screen height minus
	 * the insets, and docks it at the right edge below the top inset. Example: a 1920 x 1080
	 * screen with a 40-pixel bottom inset and factor 1.0 gives 960 x 1040 at x 960.
	 */
	private void setHalfSize(double vdFaktor) {
		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension screenSize = kit.getScreenSize();
		Dimension windowSize = new Dimension();
		// Remove the space occupied by the start bar
		GraphicsConfiguration config = getGraphicsConfiguration();
		Insets insets = kit.getScreenInsets(config);
		windowSize.width -= (insets.left + insets.right);
		windowSize.width = screenSize.width / 2; // Use only half of the screen
													// width
		windowSize.height = screenSize.height - (insets.top + insets.bottom);
		// Both sizes are scaled by the same factor, so sqrt(0.5) halves the area: 960 x 1040
		// becomes 678 x 735.
		windowSize.width = (int) (windowSize.width * vdFaktor);
		windowSize.height = (int) (windowSize.height * vdFaktor);
		setSize(windowSize);
		// The window's right edge lines up with the screen's right edge, shifted by the left
		// inset.
		setLocation(screenSize.width - windowSize.width + insets.left, insets.top);
	}

	private JPanel getPanelContentPane() {
		// Built once. The first call also creates the toolbar, KlappMenu, tabbed pane and status
		// bar that initialize and the constructor use.
		if (jpContentPane == null) {
			jpContentPane = new JPanel();
			jpContentPane.setLayout(new BorderLayout());
			jpContentPane.add(getTopToolbar(), BorderLayout.NORTH);
			jpContentPane.add(getKlappMenu(), BorderLayout.EAST);
			jpContentPane.add(getTabbedPaneCenter(), BorderLayout.CENTER);
			jpContentPane.add(getStatusleiste(), BorderLayout.SOUTH);
		}
		return jpContentPane;
	}

	/**
	 * Hilfe-Button Control
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButtonToolHilfe() {
		if (jbtnToolHilfe == null) {
			jbtnToolHilfe = new JButton();
			// Unlike the other toolbar buttons, which use shared actions, this one sends the
			// command HILFE to actionPerformed; executeAction matches it case-insensitively
			// against "Hilfe".
			jbtnToolHilfe.setActionCommand("HILFE");
			jbtnToolHilfe.setIcon(InkaClientProperties.gK_Icon_Hilfe);
			jbtnToolHilfe.setText("Hilfe");
			jbtnToolHilfe.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
			jbtnToolHilfe.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
			jbtnToolHilfe.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
			jbtnToolHilfe.setName("ToolbarHilfe");
			jbtnToolHilfe.setToolTipText("Startet die Hilfe");
			jbtnToolHilfe.addActionListener(this);
		}
		return jbtnToolHilfe;
	}

	/**
	 * Erstellt den Button "Neue Suche" für den toolbar
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButtonToolNeueSuche() {
		if (jbtnToolNeueSuche == null) {
			jbtnToolNeueSuche = new JButton();
			jbtnToolNeueSuche.setName("ToolbarNeueSuche");
			jbtnToolNeueSuche.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
			jbtnToolNeueSuche.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
			jbtnToolNeueSuche.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
			jbtnToolNeueSuche.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
			jbtnToolNeueSuche.setToolTipText("Startet eine neue Suche");
			// The shared action supplies text, icon and enabled state, so permission changes on
			// gActionNeueSuche also affect this button.
			jbtnToolNeueSuche.setAction(Actions.gActionNeueSuche);
		}
		return jbtnToolNeueSuche;
	}

	
	private JMenuItem getMenuItemDebugDimensionEins() {
		if (jmiDebugDimensionEins == null) {
			jmiDebugDimensionEins = new JMenuItem();
			jmiDebugDimensionEins.setName("jmiDebugDimensionEins");
			jmiDebugDimensionEins.setText("Normal"); //$NON-NLS-1$
			jmiDebugDimensionEins.setMnemonic(KeyEvent.VK_N);
			jmiDebugDimensionEins.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Resets the default size and lays the frame out again.
					setHalfSize(1.0d);
					validate();
				}
			});
		}
		return jmiDebugDimensionEins;
	}

	
	private JMenuItem getMenuItemDebugDimensionHalb() {
		if (jmiDebugDimensionHalb == null) {
			jmiDebugDimensionHalb = new JMenuItem();
			jmiDebugDimensionHalb.setName("jmiDebugDimensionHalb");
			jmiDebugDimensionHalb.setText("Halb");
			jmiDebugDimensionHalb.setMnemonic(KeyEvent.VK_H);
			jmiDebugDimensionHalb.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// sqrt(0.5) scales width and height by about 0.707, halving the window's area.
					setHalfSize(Math.sqrt(0.5d));
					validate();
				}
			});
		}
		return jmiDebugDimensionHalb;
	}

	private JMenu getMenuDebugLookAndFeel() {
		if (jmenDebugLookAndFeel == null) {
			jmenDebugLookAndFeel = new JMenu();
			jmenDebugLookAndFeel.setText("Look and Feel");
		}
		return jmenDebugLookAndFeel;
	}

	private KlappMenu getKlappMenu() {
		if (mKlappMenu == null) {
			mKlappMenu = new KlappMenu(this);
		}
		return mKlappMenu;
	}

	
	private JMenuItem getMenuItemDebugAnrede() {
		if (jmiDebugAnrede == null) {
			jmiDebugAnrede = new JMenuItem();
		}
		return jmiDebugAnrede;
	}

	
	private JMenu getMenuDebugDimension() {
		if (jemnDebugDimension == null) {
			jemnDebugDimension = new JMenu();
			jemnDebugDimension.setText("Größe"); //$NON-NLS-1$
			jemnDebugDimension.setMnemonic(KeyEvent.VK_G);
			jemnDebugDimension.add(getMenuItemDebugDimensionEins());
			jemnDebugDimension.add(getMenuItemDebugDimensionHalb());
		}
		return jemnDebugDimension;
	}

	
	private JMenuItem getMenuItemDebugForderungsGruende() {
		if (jmiDebugForderungsGruende == null) {
			jmiDebugForderungsGruende = new JMenuItem();
		}
		return jmiDebugForderungsGruende;
	}

	
	private JMenuItem getMenuItemDebugLaender() {
		if (jmiDebugLaender == null) {
			jmiDebugLaender = new JMenuItem();
			jmiDebugLaender.setText("Länder");
			jmiDebugLaender.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Shows all cached country rows in a table dialog for inspection.
					String[][] lasData = StTabCache.gLaender.getAllData();
					AIADialog lF = new AIADialog(MainFrame.getInstance(),"StTab","StTabLaender", null, lasData);
					lF.setVisible(true);
				}
			});
		}
		return jmiDebugLaender;
	}

	private JMenuItem getMenuItemDebugRechtsformen() {
		if (jmiDebugRechtsformen == null) {
			jmiDebugRechtsformen = new JMenuItem();
		}
		return jmiDebugRechtsformen;
	}

	private JMenuItem getMenuDebugKonditionenStamm2() {
		if (jmenDebugKonditionenStamm2 == null) {
			jmenDebugKonditionenStamm2 = new JMenuItem();
			jmenDebugKonditionenStamm2.setText("KonditionenStamm2");
			jmenDebugKonditionenStamm2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					KonditionenStammPanel lPanel = new KonditionenStammPanel();
					// Opens a condition panel in a tab titled KonditionenPflege; if a tab with
					// that title exists, neueAktenPane selects it instead.
					neueAktenPane("KonditionenPflege", lPanel);
				}
			});
		}
		return jmenDebugKonditionenStamm2;
	}

	private JMenuItem getMenuDebugFehlermeldung() {
		if (jmenDebugFehlermeldung == null) {
			jmenDebugFehlermeldung = new JMenuItem();
			jmenDebugFehlermeldung.setText("Fehlermeldung");
			jmenDebugFehlermeldung.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					Exception ex = new Exception("Dies ist ein Test 2 3 4");
					InkaClientUtil.showErrorMessage("Test 2 3 4", ex, false);
				}
			});
		}
		return jmenDebugFehlermeldung;
	}

	private JRadioButtonMenuItem getMenuDebugReadOnly() {
		if (jmenDebugReadOnly == null) {
			jmenDebugReadOnly = new JRadioButtonMenuItem();
			jmenDebugReadOnly.setText("Fehlermeldung");
			jmenDebugReadOnly.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (getCurrentArbeitsPanel() != null) {
						// Applies the item's selection as read-only state to the selected panel,
						// if there is one.
						getCurrentArbeitsPanel().setReadOnly(jmenDebugReadOnly.isSelected());
					}
				}
			});
		}
		return jmenDebugReadOnly;
	}

	private JMenu getMenuDebugStTab() {
		if (jmenDebugStTab == null) {
			jmenDebugStTab = new JMenu();
			jmenDebugStTab.setText("StTab");
			jmenDebugStTab.add(getMenuItemDebugAnrede());
			jmenDebugStTab.add(getMenuItemDebugForderungsGruende());
			jmenDebugStTab.add(getMenuItemDebugLaender());
			jmenDebugStTab.add(getMenuItemDebugRechtsformen());
			jmenDebugStTab.add(getMenuItemDebugWaehrungen());
		}
		return jmenDebugStTab;
	}

	
	private JMenu getMenuCTIDateiImport() {
		if (jmenCTI == null) {
			jmenCTI = new JMenu();
			jmenCTI.setText("CTI");
			jmenCTI.setMnemonic(KeyEvent.VK_C);
		}
		return jmenCTI;
	}

	private JMenu getMenuExtras() {
		if (jmenExtras == null) {
			jmenExtras = new JMenu();
			jmenExtras.setText("Extras");
			jmenExtras.setMnemonic(KeyEvent.VK_X);
		}
		return jmenExtras;
	}

	private JMenu getMenuStammdaten() {
		if (jmenStammdaten == null) {
			jmenStammdaten = new JMenu();
			jmenStammdaten.setText("Stammdaten");
			jmenStammdaten.setMnemonic(KeyEvent.VK_T);
		}
		return jmenStammdaten;
	}

	private JMenuBar getMenuBarMainMenu() {
		if (jmbMainMenu == null) {
			jmbMainMenu = new JMenuBar();
			jmbMainMenu.add(getMenuDatei());
			jmbMainMenu.add(getMenuBearbeiten());
			jmbMainMenu.add(getJmenAbrechnung());
			jmbMainMenu.add(getMenuStammdaten());
			jmbMainMenu.add(getMenuCTIDateiImport());
			jmbMainMenu.add(getMenuExtras());
			// The glue pushes the Debug and Hilfe menus to the right end of the bar.
			jmbMainMenu.add(Box.createHorizontalGlue());		
			jmbMainMenu.add(getMenuDebug());
			jmbMainMenu.add(getMenuHilfe());
		}
		return jmbMainMenu;
	}

	private JMenu getMenuHilfe() {
		if (jmenMenuHilfe == null) {
			jmenMenuHilfe = new JMenu();
			jmenMenuHilfe.setText("Hilfe");
			jmenMenuHilfe.setMnemonic(KeyEvent.VK_H);
		}
		return jmenMenuHilfe;
	}

	private JToolBar getTopToolbar() {

		
		if (jtbTopToolbar == null) {
			jtbTopToolbar = new JToolBar();
			// The toolbar is fixed at the top; floating is disabled.
			jtbTopToolbar.setFloatable(false);
			
			jtbTopToolbar.add(getButtonToolAkteAnlegen());
			jtbTopToolbar.add(getButtonToolAbrechnung());
			jtbTopToolbar.add(getButtonToolNeueSuche());
			jtbTopToolbar.add(getButtonToolAkteSuchen());
			jtbTopToolbar.add(getButtonToolSchliessen());
			jtbTopToolbar.add(getButtonToolHistorie());
				
			jtbTopToolbar.add(getEloToolButtonOpenEloArchive());
			jtbTopToolbar.add(getEloToolButtonPostbox());
			jtbTopToolbar.add(getEloToolButtonWiedervorlagen());
			
			jtbTopToolbar.add(getButtonToolHilfe());
			jtbTopToolbar.add(getJbtnToolGeheZurueck());
			jtbTopToolbar.add(getJbtnToolGeheVor());
		}
		return jtbTopToolbar;
	}

	/**
	 * Erstellt den Button "Abrechnung" für den toolbar
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButtonToolAbrechnung() {
		if (jbtnToolAbrechnung == null) {
			jbtnToolAbrechnung = new JButton();
			jbtnToolAbrechnung.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
			jbtnToolAbrechnung.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
			jbtnToolAbrechnung.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
			jbtnToolAbrechnung.setName("ToolbarAbrechnung");
			jbtnToolAbrechnung.setToolTipText("Startet die Abrechnung");
			jbtnToolAbrechnung.setAction(Actions.gActionAbrechnungErfassung);
			jbtnToolAbrechnung.setText("Abrechnung");
			// Hidden; the same action can still be reached through Ctrl+B, bound in setupKeys.
			jbtnToolAbrechnung.setVisible(false);
		}
		return jbtnToolAbrechnung;
	}

	/**
	 * Erstellt den Button "Akte anlegen" für den toolbar
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButtonToolAkteAnlegen() {
		if (jbtnToolAkteAnlegen == null) {
			jbtnToolAkteAnlegen = new JButton();
			jbtnToolAkteAnlegen.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
			jbtnToolAkteAnlegen.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
			jbtnToolAkteAnlegen.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
			jbtnToolAkteAnlegen.setName("ToolbarAkteAnlegen");
			jbtnToolAkteAnlegen.setToolTipText("Legt eine Akte an");
			jbtnToolAkteAnlegen.setAction(Actions.gActionAkteAnlegen);
		}
		return jbtnToolAkteAnlegen;
	}

	/**
	 * Erstellt den Button "Akte suchen" für den toolbar
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButtonToolAkteSuchen() {
		if (jbtnToolAkteSuchen == null) {
			jbtnToolAkteSuchen = new JButton();
			jbtnToolAkteSuchen.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
			jbtnToolAkteSuchen.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
			jbtnToolAkteSuchen.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
			jbtnToolAkteSuchen.setName("ToolbarSucheAnzeigen");
			jbtnToolAkteSuchen.setToolTipText("Zeigt die Suchfelder wieder an.");
			jbtnToolAkteSuchen.setAction(Actions.gActionSucheAnzeigen);
		}
		return jbtnToolAkteSuchen;
	}

	/**
	 * Erstellt den Button "Akte schließen" für den toolbar
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButtonToolSchliessen() {
		if (jbtnToolSchliessen == null) {
			
			jbtnToolSchliessen = new JButton();
			jbtnToolSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
			jbtnToolSchliessen.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
			jbtnToolSchliessen.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
			jbtnToolSchliessen.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
			jbtnToolSchliessen.setToolTipText("Schließt die aktuelle Arbeitsfläche");
			jbtnToolSchliessen.setName("ToolbarAkteSchliessen");
			jbtnToolSchliessen.setAction(Actions.gActionClose);
		}
		return jbtnToolSchliessen;
	}

	private JMenu getMenuBearbeiten() {
		if (jmenAkte == null) {
			jmenAkte = new JMenu();
			jmenAkte.setText("Akte");
			jmenAkte.setName("MenuAkteBearbeiten");
			jmenAkte.setMnemonic(KeyEvent.VK_A);
		}
		return jmenAkte;
	}

	private JMenu getMenuDatei() {
		if (jmenDatei == null) {
			jmenDatei = new JMenu();
			jmenDatei.setText("Datei");
			jmenDatei.setName("Datei");
			jmenDatei.setMnemonic(KeyEvent.VK_D);
			jmenDatei.add(getJmenZuletzt());
		}
		return jmenDatei;
	}

	private JMenu getMenuDebug() {
		if (jmenDebug == null) {
			jmenDebug = new JMenu();
			jmenDebug.setText("Debug");
			jmenDebug.setHorizontalAlignment(SwingConstants.LEADING);
			jmenDebug.setMnemonic(KeyEvent.VK_E);
			jmenDebug.add(getMenuDebugLookAndFeel());
			jmenDebug.add(getMenuDebugDimension());
			jmenDebug.add(getJMenDebugTesting());
			jmenDebug.add(getMenuDebugStTab());
			jmenDebug.add(getMenuDebugKonditionenStamm2());
			jmenDebug.add(getMenuDebugFehlermeldung());
			jmenDebug.add(getMenuDebugReadOnly());
			
			// The debug menu is visible only when Main.mbIsDebug is set; its items are built
			// either way.
			jmenDebug.setVisible(Main.mbIsDebug);
			jmenDebug.add(getJMenDebugSAP());
			jmenDebug.add(getJmenDebugStartSuche());
		}
		return jmenDebug;
	}

    private Statusleiste getStatusleiste() {
        if (mStatusleiste == null) {
            mStatusleiste = new Statusleiste();
        }
        return mStatusleiste;
    }

    /**
     * Anzeige-Container
     *
     * @return das JTabbedPane
     */
    private JTabbedPane getTabbedPaneCenter() {
        if (jtpCenter == null) {
            jtpCenter = new JTabbedPane();
            jtpCenter.setPreferredSize(new Dimension(400, 800));
            jtpCenter.setName("MainTabbedPane");
            // Tab changes notify mTabbedPaneEvents, which must therefore exist before this runs.
            jtpCenter.addChangeListener(mTabbedPaneEvents);
        }
        return jtpCenter;
    }

    /**
     * Liefert mir die gerade akute Akte
     *
     * @return die Akte des aktuellen Arbeitspanels oder null
     */
    private Akte getCurrentAkte() {
        // Null when no tab is selected or when the selected panel holds no Akte.
        if (getCurrentArbeitsPanelInternal() == null) {
            return null;
        }
        Akte lAktAkte = getCurrentArbeitsPanelInternal().getAkte();
        return lAktAkte;
    }

    /**
     * Zentrale Event-Logik zur Steuerung aller Aktionen. Bei der normalen
     * Navigation durch Buttons, Menüs etc wird immer dieser Einsprung genutzt.
     *
     * @param rsActionCommand das Kommando, welches bearbeitet werden soll.
     */
    public void executeAction(String rsActionCommand) {
        // The arrows in the log make leading or trailing spaces in the command visible.
        AIALog.gEventlog.debug("Event: -->" + rsActionCommand + "<--");
        // Daher prüfen wir vorerst generell erst ob sich für das Command ein Panel
        // eintragen läßt.
        AIAPanel lNeu = getComponentByCommand(rsActionCommand);
        if (lNeu == null)
        {
            AIALog.guilog.debug("No component found for command '" + rsActionCommand + "'");
        } else {
            AIALog.guilog.debug("Component found for command '" + rsActionCommand + "': " + lNeu);
        }
        if (lNeu != null) {
            // The tab title defaults to the command text, unless the displayed work area supplies
            // its own title.
            String lsTitle = rsActionCommand;
            AIAPanel lAktPanel = null;
            if (lNeu instanceof ArbeitsPanel) {
                lAktPanel = ((ArbeitsPanel) lNeu).getAngezeigteArbeitsFlaeche();
            }
            if (lAktPanel != null && lAktPanel.getOwnTabTitle() != null) {
                lsTitle = lAktPanel.getOwnTabTitle();
            }

            // If a tab with this title already exists, it is selected instead and the new panel is
            // not added.
            neueAktenPane(lsTitle, lNeu);
            repaint();
        } else {
            //ggf. Debug:
            if (rsActionCommand.startsWith("XML")) {
                // Commands starting with XML load an Akte when "laden" appears after the first
                // character; otherwise they save the current Akte.
                serializerXML(rsActionCommand.indexOf("laden") > 0);
            }
            if (rsActionCommand.startsWith("Einstellungen anzeigen")) {
                showAllProperties(false);
            }
            if (rsActionCommand.startsWith("Log-Verzeichnis öffnen")) {
                try {
                    // Opens the client home directory with the desktop's file manager; failures
                    // are logged and shown to the user.
                    Desktop.getDesktop().open(new File(Main.inkaClientHomePath()));
                } catch (Exception e) {
                    AIALog.gHilfelog.error("Fehler beim Öffnen des Log-Verzeichnisses!", e);
                    InkaClientUtil.showErrorMessage("Fehler beim Öffnen des Log-Verzeichnisses!", e, true);
                }
            }
            if (rsActionCommand.startsWith("Wizard")) {
                if (getCurrentArbeitsPanel() != null && getCurrentArbeitsPanel().isWizard()) {
                    // Wizard commands are forwarded to the wizard panel as an ActionEvent with the
                    // same command.
                    ActionEvent lAction = new ActionEvent(getCurrentArbeitsPanel().getWizardPanel(), 1, rsActionCommand);
                    getCurrentArbeitsPanel().getWizardPanel().actionPerformed(lAction);
                }
            }

            // The key search, append and erase commands go to the selected panel, and only when
            // one exists.
            if ((rsActionCommand.equalsIgnoreCase(Actions.gActionKeySearch.getActionString())
                    || rsActionCommand.equalsIgnoreCase(Actions.gActionKeyAppend.getActionString())
                    || rsActionCommand.equalsIgnoreCase(Actions.gActionKeyErase.getActionString()))
                    && getInstance().getCurrentArbeitsPanel() != null) {
                //1. Key search
                //2. Key append
                //3. Key erase
                getInstance().getCurrentArbeitsPanel().startKeyAction(rsActionCommand);
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionCsvAktenzeichenSuche.getActionString())) {
                searchForIsNrForAktenzeichenFromCsvFile();
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionAutomatischeRechnungsablage.getActionString())) {
                putRechnungsPdfFilesFromLocalDirIntoEloMap();
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionAutomatischerAktenabschluss.getActionString())) {
                schliesseAktenAusCsvAutomatischAb();
            }

            // Hides the dialog that owns the keyboard focus, if any; any exception while finding
            // it is only logged.
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionCloseDialog.getActionString())) {
                try {
                    Window lWin = SwingUtilities.getWindowAncestor(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
                    if (lWin instanceof JDialog) {
                        ((JDialog) lWin).setVisible(false);
                    }
                } catch (Exception e) {
                    AIALog.gEventlog.warn("Konnte Dialog nicht schliessen");
                }
            }
            // Alt+Right and Alt+Left, bound in setupKeys, rotate through the tabs.
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionTabVor.getActionString())) {
                rotateTab(true);
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionTabZurueck.getActionString())) {
                rotateTab(false);
            }

            // The plain "Key search" command runs the F3 logic in startCurrentSearch.
            if (rsActionCommand.equalsIgnoreCase("Key search")) {
                startCurrentSearch();
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionEloOpenArchive.getActionString())) {
                showArchiv(getCurrentAkte().getISNr());
            }

            if (rsActionCommand.equalsIgnoreCase(Actions.gActionStammDatenbankUpdate.getActionString())) {
                String lsMessage = "<html><body style=\"width:300px;\">Die Haupt- und Gesamtforderung von Akten werden neu berechnet. "
                        + "Dies startet einen Job auf dem Server und kann einige Zeit in Anspruch nehmen. I.A. ist dies nur nach einer "
                        + "Datenmigration erforderlich.<br><br>"
                        + "Möchten Sie alle Forderungen neu berechnen (Ja) oder nur die noch nicht berechneten ermitteln (Nein)?</body></html>";
                int liAuswahl = javax.swing.JOptionPane.showConfirmDialog(this,
                        lsMessage, Actions.gActionStammDatenbankUpdate.getActionString(), javax.swing.JOptionPane.YES_NO_CANCEL_OPTION,
                        javax.swing.JOptionPane.QUESTION_MESSAGE);
                // Cancel aborts; Yes and No both start the server job.
                if (liAuswahl != JOptionPane.CANCEL_OPTION) {
                    AktenSuchDaten lASD = ParameterFactory.getAktenSuchDaten();
                    lASD.setBetragMin(0.0);
                    lASD.setBetragMax(0.0);
                    // Yes sends search type 0 and No sends 1, matching the dialog's choice between
                    // recalculating all claims and only the missing ones; both amount bounds are
                    // 0.
                    lASD.setBetragSuchTyp(liAuswahl == JOptionPane.YES_OPTION ? 0 : 1);
                    try {
                        setOnline("HF/GF neu berechnen");
                        Webservices.getInstance().getAkteWebservice().updateBerechnungen(lASD);
                        InkaClientUtil.showMessage("Update ist gestartet");
                    } catch (Exception lRE) {
                        // A server message starting with "Update läuft schon!" is reported as an
                        // update already running; other errors are logged and shown with details.
                        if (lRE.getMessage().startsWith("Update läuft schon!")) {
                            InkaClientUtil.showErrorMessage("Das Update läuft schon");
                        } else {
                            AIALog.gDatalog.error("Fehler beim update: ", lRE);
                            InkaClientUtil.showErrorMessage("Fehler beim Update " + lRE.getMessage(), lRE);
                        }
                    } finally {
                        setOffline();
                    }
                }
            }

            if (rsActionCommand.equalsIgnoreCase(Actions.gActionStammHistorieUpdate.getActionString())) {
                try {
                    setOnline("Erneuere History");
                    // Asks the history service to refresh its data, passing an ID parameter of -1.
                    Webservices.getInstance().getHistoryWebservice().updateHistoryData(ParameterFactory.getIdParameter(-1L));
                } catch (Exception e) {
                    InkaClientUtil.showErrorMessage("Es ist ein Fehler in der History aufgetreten.", e);
                } finally {
                    setOffline();
                }

            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionCTIAnzeigeLogs.getActionString())) {
                // Noch nicht fertig:
                JOptionPane.showMessageDialog(this, "Die Aktion 'Anzeige Logs' ist in Bearbeitung!");
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionEloPostboxArchivivierung.getActionString())) {
                starteArchivierungAusPostbox();
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionEloWiedervorlage.getActionString())) {
                // The keyword file is written first. The follow-up entry below is still built when
                // that step is cancelled or fails.
                starteVerschlagwortung_alt(false);
                String lsBeschreibung = "";
                Date lDate = new Date();
                // In a wizard, the follow-up uses the last document's name and a due date that
                // many days ahead. Otherwise the description stays empty and the date is today.
                if (getCurrentArbeitsPanel().isWizard()) {
                    Standardschreiben lSchreiben = getCurrentArbeitsPanel().getWizardPanel().getLastDocument();
                    if (lSchreiben == null) {
                        JOptionPane.showMessageDialog(this, "Zu dieser Akte existieren noch keine Schriftwechsel.", "Wiedervorlage", JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    lsBeschreibung = lSchreiben.getName();
                    GregorianCalendar lCal = new GregorianCalendar();
                    // Example: a document with a follow-up value of 14 gives a date 14 days from
                    // today.
                    lCal.add(Calendar.DAY_OF_MONTH, (int) lSchreiben.getWiedervorlage());
                    lDate = lCal.getTime();
                }
                // Arbeitsversion aus dem Wizard lesen
                Akte lAkte = getInstance().getCurrentArbeitsPanel().getAkte();
                // A wizard's working copy replaces the panel's Akte, so unsaved wizard data is
                // used.
                if (getInstance().getCurrentArbeitsPanel().isWizard()) {
                    lAkte = getInstance().getCurrentArbeitsPanel().getWizardPanel().getTempAkte();
                }
                // The result looks like "<debtor country>/<Sachbearbeiter> [4711] Creditor ./.
                // Debtor", with both names trimmed.
                String bezeichnung = String.format("%s/%s [%s] %s ./. %s", lAkte.getSchuldner().getLand(),
                        lAkte.getSachbearbeiter(), lAkte.getISNr(),
                        StringUtils.trimToEmpty(lAkte.getGlaeubiger().getName1()), StringUtils.trimToEmpty(lAkte.getSchuldner().getName1()));
                // Values in order: ISNr, ISO date, the constant "3", the label built above and the
                // description.
                String[] lasValues = {lAkte.getISNr(), InkaCalculationUtil.toISODate(lDate), "3", bezeichnung, lsBeschreibung};
                WiedervorlagePanel.erzeugeWiedervorlage(lasValues, lAkte);
            }
            if (rsActionCommand.equalsIgnoreCase("ButtonKonditionen")) {
                ((BeteiligterStammPanel) getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche()).getPanelBeteiligterPanel().showKonditionenStammPanel(false);
            }
            // For a BeteiligterStammPanel, whether the command ends with "Anzeige" is passed on.
            // For other panels the suffix after the 16-character prefix chooses Neu, Bearbeiten
            // or, for any other suffix, Loeschen.
            if (rsActionCommand.startsWith("KonditionenStamm")) {
                if (getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche() instanceof BeteiligterStammPanel) {
                    ((BeteiligterStammPanel) getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche()).getPanelBeteiligterPanel().showKonditionenStammPanel(rsActionCommand.endsWith("Anzeige"));
                } else {
                    KonditionenStammPanel lAktPanel = (KonditionenStammPanel) getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche();
                    if (lAktPanel != null) {
                        // Example: "KonditionenStammBearbeiten" leaves "Bearbeiten", which is sent
                        // on as a Bearbeiten event.
                        String lsWas = rsActionCommand.substring(16);
                        ActionEvent lEvent = null;
                        if (lsWas.equalsIgnoreCase("Neu")) {
                            lEvent = new ActionEvent(this, 1, "Neu");
                        } else if (lsWas.equalsIgnoreCase("Bearbeiten")) {
                            lEvent = new ActionEvent(this, 1, "Bearbeiten");
                        } else {
                            lEvent = new ActionEvent(this, 1, "Loeschen");
                        }
                        lAktPanel.actionPerformed(lEvent);
                    }
                }
            }
            // "Suche" re-enters executeAction with the new-search command, which opens a search
            // tab or refuses one.
            if (rsActionCommand.equalsIgnoreCase("Suche")) {
                executeAction(Actions.gActionNeueSuche.getActionString());
            }
            // Collects every tab's panel and runs saveAll without exiting, closing each panel that
            // was saved or had nothing to save.
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionAlleSchliessen.getActionString())) {
                ArrayList<ArbeitsPanel> lAPListe = new ArrayList<ArbeitsPanel>();
                for (int i = 0; i < jtpCenter.getComponentCount(); i++) {
                    ArbeitsPanel lAP = getArbeitsPanel(i);
                    lAPListe.add(lAP);
                }

                saveAll(lAPListe, false, true);
            }

            if (rsActionCommand.equalsIgnoreCase("Close Dialog")) {
                //Wenn ich im Schriftwechsel bin und keine Auswahl mache, soll die Bearbeitung abgebrochen werden:
                if (getCurrentArbeitsPanel() != null && getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche() instanceof SchriftwechselStammPanel) {
                    SchriftwechselStammPanel lPanel = (SchriftwechselStammPanel) getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche();
                    // A letter panel in status 1 or 2 receives Abbrechen, which cancels the edit.
                    if (lPanel.getStatus() == 2 || lPanel.getStatus() == 1) {
                        lPanel.actionPerformed(new ActionEvent(this, 1, "Abbrechen"));
                    }
                }
            }

            // A focused dialog is closed first and ends the command there; only without one is the
            // work area itself closed.
            if (rsActionCommand.equalsIgnoreCase("Schliessen") || rsActionCommand.equalsIgnoreCase("ESCAPE")) {
                //Prüfen, ob vielleicht ein zusätzlicher Dialog aufgehen ist.
                try {
                    Window lWin = SwingUtilities.getWindowAncestor(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
                    if (lWin instanceof JDialog) {
                        ((JDialog) lWin).setVisible(false);
                        return;
                    }
                } catch (Exception e) {
                    AIALog.gEventlog.warn("Konnte Dialog nicht schliessen");
                }
                // ESCAPE with no tab open acts like closing the window, so the window listener and
                // its save prompt run.
                if (rsActionCommand.equalsIgnoreCase("ESCAPE") && getCurrentArbeitsPanel() == null) {
                    WindowEvent lEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
                    dispatchEvent(lEvent);

                } else {
                    if (getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche() instanceof BeteiligterStammPanel) {
                        BeteiligterStammPanel lPanel = (BeteiligterStammPanel) getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche();
                        if (lPanel.testBeteiligterChanged()) {
                            int i = JOptionPane.showConfirmDialog(getInstance(), "Der Daten wurden geändert, möchten Sie speichern und beenden?", "Speichern?",
                                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                            // 0 saves through the panel's OK action, 1 discards the field edits,
                            // and 2 keeps everything open. A closed dialog (-1) continues to close
                            // without resetting.
                            switch (i) {
                                case 0:
                                    lPanel.actionPerformed(new ActionEvent(this, 0, "OK"));
                                    break;
                                case 1:
                                    lPanel.resetFields();
                                    // Einfach weg
                                    break;
                                case 2:
                                    // Abbrechen: nichts schliessen
                                    return;
                                default:
                                    break;
                            }
                        }
                    }
                    // Then the normal close path runs, with its own change check and release.
                    starteAktenVorgang(true, false);
                }
                // Tells the Klicker debug thread that the close step has been handled.
                gSuchSleeper = true;
            }
            // Click in Suchergebnis Liste, Anfordern der aktuellen ISNr mit "ISNR<code>".
            if (rsActionCommand.startsWith("ISNR")) {
                // Example: "ISNR4711" loads ISNr "4711" in a new tab.
                String lsISNR = rsActionCommand.substring(4);
                quickLoadAkte(lsISNR);
            }

            if (rsActionCommand.equalsIgnoreCase("Hilfe")) {
                showHelp();
            }
            if (rsActionCommand.equalsIgnoreCase("Zurück")) {
                mTabbedPaneEvents.geheZurueck();
            }
            if (rsActionCommand.equalsIgnoreCase("Vor")) {
                mTabbedPaneEvents.geheVor();
            }
            if (rsActionCommand.equalsIgnoreCase("Beenden")) {
                WindowEvent lEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
                dispatchEvent(lEvent);
            }
            if (rsActionCommand.equalsIgnoreCase("über")) {
                // The server version comes from the cached server properties; a missing value is
                // shown as "unbekannt".
                String lsServerVersion = StTabCache.gBerechnungsgroessen.getServerProperty("server.version");
                if (lsServerVersion == null) {
                    lsServerVersion = "unbekannt";
                }
                JOptionPane.showMessageDialog(this, "<html><h2>Inka</h2><br>Client-Version: " + gsK_Aplikationsnummer + "<br>Server-Version: " + lsServerVersion + "<br></html>", "über...", javax.swing.JOptionPane.INFORMATION_MESSAGE);
            }

            // Speichern und Speichern & Beenden
            if (rsActionCommand.startsWith("SAVE")) {
                // Saves the selected panel if it is not a wizard. Commands ending in CLOSE close
                // the panel afterwards; others keep the Akte checked out and redisplay it.
                ArbeitsPanel lAP = getCurrentArbeitsPanelInternal();
                if (lAP != null && !lAP.isWizard()) {
                    try {
                        // Zunächst das interne Speichern im Client:

                        if (brecheSpeicherVorgangWegenKombinationPreismodellInstanz1UndAuswahlKorrespondentAb(lAP)) {
                            return;
                        }

                        // Same order as in starteAktenVorgang: combination check, panel save, then
                        // persistent save.
                        if (!lAP.saveData(true)) {
                            return;
                        }
                        boolean lbAndClose = rsActionCommand.endsWith("CLOSE");

                        // Danach persistent speichern:
                        if (!saveDataPersistent(lAP, !lbAndClose)) {
                            AIALog.gDatalog.error("Akte konnte nicht gespeichert werden");
                            return;
                        }

                        // A failed persistent save has already returned above, so only saved
                        // panels are closed or redisplayed.
                        if (lbAndClose) {
                            closeCurrentArbeitPanel();
                        } else {
                            lAP.showData();
                        }
                    } catch (DataSaveException e) {
                        AIALog.gDatalog.debug("" + e);
                    }
                }
            }

            // Layout-Constraints der fokussierten Komponente ermitteln
            if (rsActionCommand.equalsIgnoreCase("DebugGridbag))")) {
                Component lFocusComp = getFocusOwner();
                if (lFocusComp != null) {
                    Container lParent = lFocusComp.getParent();
                    if (lParent != null) {
                        LayoutManager lLM = lParent.getLayout();
                        if (lLM instanceof GridBagLayout) {
                            ((GridBagLayout) lLM).getConstraints(lFocusComp);
                        }
                    }
                }
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionHistKorr.getActionString())
                    || rsActionCommand.equalsIgnoreCase(Actions.gActionHistKond.getActionString())
                    || rsActionCommand.equalsIgnoreCase(Actions.gActionHistStatus.getActionString())
                    || rsActionCommand.equalsIgnoreCase(Actions.gActionHistSchriftwechsel.getActionString())) {
                showHistorie(rsActionCommand);
            }
            if (rsActionCommand.equalsIgnoreCase("Historie")) {
                if (getCurrentArbeitsPanel() != null) {
                    // The panel's current type selects the history: 1 status, 7 correspondents, 3
                    // conditions, 0 letters, 6 debtor. Any other type gets a notice that the view
                    // keeps no history.
                    if (getCurrentArbeitsPanel().getAktuellerPanelTyp() == 1) {
                        showHistorie(Actions.gActionHistStatus.getActionString());
                    } else if (getCurrentArbeitsPanel().getAktuellerPanelTyp() == 7) {
                        showHistorie(Actions.gActionHistKorr.getActionString());
                    } else if (getCurrentArbeitsPanel().getAktuellerPanelTyp() == 3) {
                        showHistorie(Actions.gActionHistKond.getActionString());
                    } else if (getCurrentArbeitsPanel().getAktuellerPanelTyp() == 0) {
                        showHistorie(Actions.gActionHistSchriftwechsel.getActionString());
                    } else if (getCurrentArbeitsPanel().getAktuellerPanelTyp() == 6) {
                        showHistorie(Actions.gActionHistSchuldner.getActionString());
                    } else {
                        StringBuffer lMessageBuilder = new StringBuffer();
                        lMessageBuilder.append("Zur Ansicht \"");
                        lMessageBuilder.append(getCurrentArbeitsPanel().getAktuellerPanelBeschreibung());
                        lMessageBuilder.append("\" werden keine Daten historisiert!");
                        JOptionPane.showMessageDialog(this, lMessageBuilder.toString(), "Keine Historisierung", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }

        }
        // Permissions are reset to the neutral state after every command, whichever branch ran.
        Actions.setupBerechtigungen(null);
        AIALog.guilog.debug("Done with executeAction");
    }

    private void schliesseAktenAusCsvAutomatischAb() {
        AIALog.guilog.info("Starte Automatischen Aktenabschluss...");
        // The previous report is removed first, so a cancelled run leaves no report behind.
        EXTRA_ERROR_REPORT.delete();
        long startTime = new Date().getTime();
        final JFileChooser lChooser = new JFileChooser();
        lChooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(final File f) {
                return f.getName().endsWith(".csv");
            }

            @Override
            public String getDescription() {
                return "csv-Dateien";
            }
        });
        lChooser.setPreferredSize(new Dimension(500, 300));
        final int choice = lChooser.showOpenDialog(MainFrame.this);
        if (choice == JFileChooser.APPROVE_OPTION) {
            // CsvUtil signals a read failure as a two-element list made of "Error" and the
            // message.
            final List<String> isnrs = CsvUtil.readIsNrFrom(lChooser.getSelectedFile());
            if (isnrs.size() == 2 && "Error".equals(isnrs.get(0))) {
                final String message = "Fehler beim Lesen der Datei: " + isnrs.get(1);
                AIALog.guilog.info(message);
                InkaClientUtil.showInfo(message);
                return;
            }
            List<String> result = new ArrayList<>();
            // The remark for the new status comes from
            // inka.client.automatischenAktenabschluss.Bemerkung; without it, "Schuldner reagiert
            // nicht" is used.
            String property = InkaClientProperties.getString("inka.client.automatischenAktenabschluss.Bemerkung");
            final String bemerkung;
            if (property == null) {
                bemerkung = "Schuldner reagiert nicht";
            } else {
                bemerkung = InkaClientProperties.getString("inka.client.automatischenAktenabschluss.Bemerkung");
            }
            // Files are closed one after another; each result is null on success or an error text.
            isnrs.forEach(isnr -> {
                result.add(schliesseAkteAb(isnr, bemerkung));
            });
            // Example: 10 ISNrs with 2 failures give countOk 8 and countNok 2, and the message
            // then lists both counts.
            long countOk = result.stream().filter(s -> s == null).count();
            long countNok = result.stream().filter(s -> s != null).count();
            long sec = TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - startTime);
            String message = "Anzahl automatisch abgeschlosser Akten: " + countOk;
            StringBuffer sb = new StringBuffer();
            // Report lines pair each ISNr with its outcome by position, e.g. "4711 # Fehler beim
            // Laden der Akte 4711.".
            for (int i=0; i<result.size(); i++) {
                String str = result.get(i) == null ? "Erfolgreich abgeschlossen!" : result.get(i);
                sb.append(isnrs.get(i)).append(" # ").append(str).append(System.getProperty("line.separator"));
            } 
            try {
                // A failure to write the report is only logged; the summary is still shown.
                FileUtils.writeStringToFile(EXTRA_ERROR_REPORT, sb.toString());
            } catch (IOException e) {
                AIALog.guilog.info("Fehler beim Speichern von " + EXTRA_ERROR_REPORT.getAbsolutePath(), e);
            }
            if (countNok > 0) {
                message = "Ergebnis des automatischen Aktenabschlusses:"+System.getProperty("line.separator")+"Erfolgreich abgeschlosse Akten: " + countOk+System.getProperty("line.separator")+"Fehlerhaft abgeschlosse Akten: "+countNok;
            }
            // The elapsed whole seconds are added to both message variants.
            message += System.getProperty("line.separator") + "Benötigte Zeit: " + sec + "s";
            AIALog.guilog.info(message);
            InkaClientUtil.showInfo(message);
        } else {
            AIALog.guilog.info("Automatischer Aktenabschluss abgebrochen.");
        }
    }

    private String schliesseAkteAb(String isnr, String bemerkung) {
        // Returns null when the Akte was loaded, given the closing status and released; otherwise
        // returns the message of the first step that failed.
        final AkteUebersicht lSelAkteUebersicht = ParameterFactory.getAkteUebersicht();
        lSelAkteUebersicht.setISNr(isnr);
        try {
            // Checkout errors are ignored so that the later steps still run.
            Webservices.getInstance().getAkteWebservice().checkoutAkte(lSelAkteUebersicht);
        } catch (Exception e) {
        }
        Akte akte;
        try {
            akte = AktenUtil.loadAkte(isnr);
        } catch (Exception e) {
            String message = "Fehler beim Laden der Akte " + isnr + ".";
            AIALog.guilog.warn(message, e);
            return message;
        }
        try {
            final StatusDatenServiceBeanSEI serviceBean = Webservices.getInstance().getStatusdatenWebservice();
            // A container for one status entry is filled with the new status for the loaded Akte's
            // ID.
            final StatusDatenContainer statusDatenContainer = ParameterFactory.getStatusDatenContainer(1);
            final StatusDaten newStatus = AktenUtil.createStatusDaten(9, bemerkung, -1L);
            newStatus.setID(akte.getID());
            statusDatenContainer.setStatusDaten(0, newStatus);
            statusDatenContainer.setAkteID(akte.getID());
            serviceBean.setAktenStatus(statusDatenContainer);
            // When isCtiAkte is true, sendRueckmeldungToCTI is also called after the status
            // change.
            if (statusDatenContainer != null && akte.isCtiAkte()) {
                AktenUtil.sendRueckmeldungToCTI(akte.getID());
            }
        } catch (Exception e) {
            String message = "Fehler beim automatischen Abschließen der Akte " + isnr + ".";
            AIALog.guilog.warn(message, e);
            return message;
        }
        try {
            // rejectAkte ends the checkout taken above; a failure here is reported as a release
            // error.
            Webservices.getInstance().getAkteWebservice().rejectAkte(lSelAkteUebersicht);
        } catch (Exception e) {
            String message = "Fehler beim Freigegeben der Akte " + isnr + ".";
            AIALog.guilog.warn(message, e);
            return message;
        }
        return null;
    }

    /**
     * Prüft ob der Benutzer die Kombination von "nur 1. Instanz beim ausw.
     * Preismodell" und "Anfragen über Korrespondent" ausgewählt hat und
     * zeigt in diesem Fall eine Fehlermeldung an.
     * Folgende implizite Regel Unter Glaubiger: Preismodell: Instanz1
     * ausgewählt UND Unter IV. Anfragen über? Korrespondent: ein Korrespondent
     * ausgewählt
     */
    private boolean brecheSpeicherVorgangWegenKombinationPreismodellInstanz1UndAuswahlKorrespondentAb(
            final ArbeitsPanel lAP) {

        // Values are read from the open editor panels when these exist, otherwise from the Akte
        // data, so unsaved edits count.
        boolean panelGlaeubigerOffen = lAP.istKomponenteOffen(4);
        boolean panelKorrespondentOffen = lAP
                .istKomponenteOffen(7);
        boolean istNurInstanz1PreismodellGesetzt = false;
        boolean istKorrespondentGesetzt = false;
        if (panelGlaeubigerOffen) {
            istNurInstanz1PreismodellGesetzt = ((BeteiligterPanel) lAP
                    .getExistingComponent(4))
                    .istNurPreismodellInstanz1Ausgewaehlt();
        } else {
            // Only instance 1 set, with instances 2 and 3 clear, counts as the restricted price
            // model.
            istNurInstanz1PreismodellGesetzt = lAP.getAkte().getGlaeubiger()
                    .isIstPreismodellInstanz1()
                    && !lAP.getAkte().getGlaeubiger()
                    .isIstPreismodellInstanz2()
                    && !lAP.getAkte().getGlaeubiger()
                    .isIstPreismodellInstanz3();

        }
        // Any correspondent with a positive ID counts as selected.
        if (panelKorrespondentOffen) {
            istKorrespondentGesetzt = ((BeteiligterPanel) lAP
                    .getExistingComponent(7)).getID() > 0;
        } else {
            istKorrespondentGesetzt = lAP.getAkte().getKorrespondent() != null
                    && lAP.getAkte().getKorrespondent().getID() > 0;
        }
        // Example: instance 1 only plus correspondent ID 42 blocks the save with a message; also
        // setting instance 2 allows it.
        if (istNurInstanz1PreismodellGesetzt && istKorrespondentGesetzt) {
            InkaClientUtil
                    .showErrorMessage("Ein Speichern ist nicht möglich!<br/><br/>Es wurde ein Korrespondent ausgewählt.<br/>Zusätzlich wurde auch nur 1. Instanz Preismodell beim Gläubiger ausgewählt.<br/>Diese Kombination ist nicht erlaubt!");
            return true;
        } else {
            return false;
        }
    }

    private void startCurrentSearch() {
        // F3 opens a new search only when there is no panel or no displayed work area; a visible
        // hit list suppresses it.
        final AIAPanel lAF = getCurrentArbeitsPanel() == null ? null
                : getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche();
        if (getCurrentArbeitsPanel() != null
                && getCurrentArbeitsPanel().isTrefferlisteSichtbar()) {
            return;
        }
        AIALog.guilog.debug("F3 Suche: "
                + (lAF == null ? "null" : lAF.getClass().getName()));
        if (lAF == null) {
            executeAction(Actions.gActionNeueSuche.getActionString());
        }
    }

    /**
     * Speichert/lädt eine Akte im XML-Format.<br>
     * Spezialmethode Benutzung auf eigene Gefahr...
     */
    private void serializerXML(final boolean lbIstLaden) {

        // The filter shows XML files and directories, so the user can still move between folders.
        final JFileChooser lFD = new JFileChooser();
        lFD.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(final File f) {
                return f.getName().endsWith(".xml") || f.isDirectory();
            }

            @Override
            public String getDescription() {
                return "XML Dateien";
            }
        });
        try {
            if (lbIstLaden) {
                // 0 is JFileChooser.APPROVE_OPTION.
                if (0 == lFD.showOpenDialog(MainFrame.this)) {
                    final File lFile = lFD.getSelectedFile();
                    final XMLDecoder lDec = new XMLDecoder(
							new FileInputStream(lFile));
                    // Decoder errors are logged instead of thrown, so decoding continues past
                    // them.
                    lDec.setExceptionListener(new ExceptionListener() {

                        @Override
                        public void exceptionThrown(final Exception e) {
                            AIALog.gDatalog.error(e.getMessage(), e);
						}
					});
                    final Akte lAkte = (Akte) lDec.readObject();
                    // After decoding, the representative's file reference is filled from the
                    // Akte's own GLVAktenzeichen field.
                    lAkte.getGlVertreter().setAktenzeichen(
							lAkte.getGLVAktenzeichen());
                    lDec.close();
                    // The decoded Akte is shown in the selected panel without being saved.
                    getCurrentArbeitsPanel().showData(lAkte, false);
                    repaint();
                }
            } else {
                // DATENSPEICHERN
                if (0 == lFD.showSaveDialog(MainFrame.this)) {
                    final Akte lAkte;
                    // A wizard's working copy is written; otherwise the selected panel's Akte.
                    if (getCurrentArbeitsPanel().isWizard()) {
                        lAkte = getCurrentArbeitsPanel().getWizardPanel()
                                .getTempAkte();
                    } else {
                        lAkte = getCurrentAkte();
                    }

                    final File lFile = lFD.getSelectedFile();
                    final XMLEncoder lEnc = new XMLEncoder(
							new FileOutputStream(lFile));
                    lEnc.writeObject(lAkte);
                    lEnc.close();
                }
            }
        } catch (final Exception e) {
            AIALog.guilog.error(
                                                                ("Konnte die Akte nicht als XML laden/speichern."),
                                                                e);
            InkaClientUtil.showErrorMessage(
                                            ("Konnte die Akte nicht als XML laden/speichern."),
                                            e);
        }
    }

    public static void showAllProperties(final boolean vbModal) {
        // One row of key, value and origin for each client setting.
        final String[][] lasEinstellungen = InkaClientProperties.getAll();
        final AIADialog lDialog = new AIADialog(MainFrame
                .getInstance(), "Einstellungen", "Client Einstellungen",
                new String[]{"Schlüssel", "Wert", "Herkunft"}, lasEinstellungen);
        lDialog.setSortable(true);
        lDialog.setDimFactor(0.9, 0.8);
        lDialog.setWizardTitle(true);
        lDialog.setModal(vbModal);
        lDialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        lDialog.getTable().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(final MouseEvent e) {
                // A double click shows the clicked cell's text in an input dialog, where it can be
                // copied; any edit is discarded.
                if (e.getClickCount() == 2) {
                    final ExtendedTable lTable = (ExtendedTable) e.getSource();
                    final String lsText = ""
                            + lTable.getValueAt(
                                    lTable.rowAtPoint(e.getPoint()), lTable
                                    .columnAtPoint(e.getPoint()));

                    JOptionPane
                            .showInputDialog(
                                            MainFrame.getInstance(),
                                            "<html>Der Wert der Zelle<br>(Änderungen werden <i>nicht</i> gespeichert)</html>",
                                            lsText);
                }
            }
        });
        lDialog.getTable()
                .setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        lDialog.setVisible(true);
    }

    /**
     * Öffnet den Verschlagwortungsdialog für die Archivierung des in der Postbox
     * des ELO-Clients selektierten Dokuments in die aktuelle Akte.
     */
    public void starteArchivierungAusPostbox() {
        AIALog.guilog.debug("Starte Archivierung aus Postbox...");

        List<String> docNamesToArchive = EloClientUtil.findNamesOfSelectedDocumentsInPostbox();
        // Exactly one selected postbox document is required; zero or several show the readiness
        // warning.
        if (docNamesToArchive.size() == 1) {
            final EloAblageVerschlagwortungsDialog dialog = new EloAblageVerschlagwortungsDialog(this);
            AIALog.guilog.debug("Lade Aktendaten in EloAblageVerschlagwortungsDialog...");
            // The session string and IP address are set on the Akte before the dialog receives it.
            final Akte currentAkte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
            currentAkte.setSessionString(this.getUserinfo().getSessionString());
            currentAkte.setIPAddress(this.getUserinfo().getIPAdresse());
            boolean ok = dialog.setInputData(currentAkte);

            dialog.setModal(false);
            // The non-modal dialog is shown only if it accepted the input data.
            dialog.setVisible(ok);
            AIALog.guilog.debug("Laden der Aktendaten in EloAblageVerschlagwortungsDialog abgeschlossen!");
        } else {
            AIALog.guilog.debug("Der ELO-Java-Client hat nicht korrekt geantwortet.");
            InkaClientUtil.showWarning("Der EloJavaClient ist nicht bereit zur Archivierung! "
                    + System.getProperty("line.separator") + System.getProperty("line.separator")
                    + "Bitte stellen Sie sicher, dass" + System.getProperty("line.separator")
                    + System.getProperty("line.separator") + "- der EloJavaClient gestartet ist"
                    + System.getProperty("line.separator") + "- die Postbox im EloJavaClient angezeigt wird"
                    + System.getProperty("line.separator") + "- genau ein Eintrag in der Postbox selektiert ist"
                    + System.getProperty("line.separator"));
        }
    }

    public void starteVerschlagwortung_alt(final boolean vbStartScript) {

        Document ldocData = null;
        String lsData = null;
        try {
            // Builds an XML document with a Dokument root, which the letter panel fills with
            // keywords.
            ldocData = XmlUtils.createNewDocument();
            final Element lDocElement = ldocData
                    .createElement("Dokument");
            ldocData.appendChild(lDocElement);

            final SchriftwechselPanel lPanel = new SchriftwechselPanel();
            // In a wizard, the panel takes its keywords from the wizard's working copy.
            if (getCurrentArbeitsPanel().isWizard()) {
                lPanel.setAutoAkte(getCurrentArbeitsPanel().getWizardPanel()
                        .getTempAkte());
            }

            // addSchlagworte returns false when the user aborts; nothing is written then.
            if (lPanel.addSchlagworte(ldocData) == false) {
                return; // Abbruch
            }

            lsData = lPanel.writeDocument(ldocData);

            AIALog.gDatalog.debug("" + lsData);
            // Writes the keywords to a file of type schlagwort; vbStartScript is passed on
            // unchanged.
            lPanel.erzeugeDateiAusgabe(lsData, "schlagwort", vbStartScript);

            // Marks the wizard as having its keywords created.
            if (getCurrentArbeitsPanel().isWizard()) {
                getCurrentArbeitsPanel().getWizardPanel()
                        .setSchlagworteErstellt(true);
            }

        } catch (final Throwable e) {
            AIALog.gDatalog.warn(
                                                                    "Kann Schlagworte nicht erstellen\n"
                                                                    + e.getMessage(), e);
            InkaClientUtil.showErrorMessage(
                                            "Kann Schlagworte nicht erstellen!", e);
        }
    }

    public void showArchiv(String rsISNR) {
        // The ISNr falls back to the selected Akte, then to a wizard's working copy; without any
        // ISNr a RuntimeException is thrown.
        if (rsISNR == null) {
            rsISNR = getCurrentAkte().getISNr();
        }
        if (rsISNR == null && getCurrentArbeitsPanelInternal().isWizard()) {
            rsISNR = getCurrentArbeitsPanelInternal().getWizardPanel()
                    .getTempAkte().getISNr();
        }
        if (rsISNR == null) {
            throw new RuntimeException("Keine ISNr vorhanden");
        }

        // Bei anonymisierten Akten muss vor der Einsicht ein Grund hinterlegt werden
        AkteUebersicht lSelAkteUebersicht = null;
        // For an anonymised file, a reason of at least 10 characters must be stored on the server
        // before the archive opens.
        if (isCurrentAkteAnonym()) {

            readGrundFromDialog("ELO-Mappeneinsicht",
                                "Um die Dokumente aus dem ELO-Giftschrank einzusehen, müssen Sie hier einen Grund hinterlegen (10-500 Zeichen):",
                                10);
            // Cancelling the reason dialog leaves msLastGrund null and aborts.
            if (msLastGrund == null) {
                return;
            }
            lSelAkteUebersicht = new AkteUebersicht();
            lSelAkteUebersicht.setISNr(rsISNR);
            // The reason is stored with a fixed prefix and the user's login name.
            lSelAkteUebersicht.setGrundZurEinsicht("ELO-Mappeneinsicht: "
                                                   + msLastGrund);
            lSelAkteUebersicht.setUserEinsicht(MainFrame.getInstance()
					.getUserinfo().getBenutzername());
            Webservices.getInstance().getAkteWebservice()
                    .saveAktenEinsichtGrund(lSelAkteUebersicht);
        }

        final boolean ok = EloClientUtil.openArchiveFor(rsISNR);
        // If opening fails after a reason was stored, a second entry records the failed attempt.
        if (lSelAkteUebersicht != null && !ok) {
            lSelAkteUebersicht
                    .setGrundZurEinsicht("ELO-Mappeneinsicht: [Zugriffsversuch fehlgeschlagen]");
            Webservices.getInstance().getAkteWebservice()
                    .saveAktenEinsichtGrund(lSelAkteUebersicht);
        }
    }

    private boolean isCurrentAkteAnonym() {
        // A file counts as anonymised when its current status has a non-null DSGVO status.
        return getCurrentAkte() != null && getCurrentAkte().getAktenStatus().getCurrentStatusDaten()
                .getStatusDSGVO() != null;
    }

    /**
     * Lädt eine Akte mit der gegebenen ISNr in einem neuen Tab
     */
    private void quickLoadAkte(final String rsISNR) {
        final AkteUebersicht lASD = ParameterFactory.getAkteUebersicht();
        lASD.setISNr(rsISNR);
        // The AkteUebersicht carrying the ISNr is the event source, with the command "öffnen".
        final ActionEvent lAE = new ActionEvent(lASD,
                1, "öffnen");
        AIAPanel lNeu;

        lNeu = new ArbeitsPanel(0);

        // The tab is added before loading. If a tab with this ISNr title exists, that tab is
        // selected instead, while loadAkte still runs on the new panel.
        neueAktenPane(rsISNR, lNeu);
        ((ArbeitsPanel) lNeu).loadAkte(lAE);
    }

    /**
     * Diese Methode sorgt dafür das die Hilfe aufgerufen und angezeigt wird.
     * Es wird dyn. Versucht den Komponentennamen, Arbeitsflächen oder Masken Typ aufzulösen.
     * Wenn nun eine vorhanden ist wird die aktive Hilfe auf diese gesetzt.
     */
	private void showHelp() {
		String lComponentName = null;
		String lTabName = null;
		String lTyp = null;
		String lsZusatzText = null;
		
		// Help IDs take the form <type>.<tab title>.<component name>; each part becomes "null"
		// when it cannot be read.
		try {
			lTabName = getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche().getTitel();
		} catch (Exception e) {
			lTabName = "null";
		}
		
		try {
			lTyp = (getCurrentArbeitsPanel().getTyp() == 0) ? "Aktenbearbeitung" : "Stammdatenbearbeitung";
		} catch (Exception e) {
			lTyp = "null";
		}
		
		Component lFocusOwner = null;
		// Uses the last mouse position, not the keyboard focus, so F1 describes the component
		// under the pointer.
		lFocusOwner = SwingUtilities.getDeepestComponentAt(this, giMouseX, giMouseY);
		lComponentName = null;
		
		// Walks up from the component under the pointer until it finds a name; reaching null sets
		// "null", which ends the loop.
		do{
			if (lFocusOwner == null) {
				lComponentName = "null";
			} else {
				// Text or label contents are logged as an extra description.
				if (lFocusOwner instanceof JTextComponent) {
					lsZusatzText = ((JTextComponent)lFocusOwner).getText();
				} else if (lFocusOwner instanceof JLabel) {
					lsZusatzText = ((JLabel)lFocusOwner).getText();
				}
				lComponentName = lFocusOwner.getName();
				if (lComponentName != null) {
					// A name equal to the tab title or the type text is replaced by "null", so the
					// ID does not repeat a part.
					if(lComponentName.equalsIgnoreCase(lTabName)) {
						lComponentName = "null";
					} else if(lComponentName.equalsIgnoreCase(lTyp)) {
						lComponentName = "null";
					}
				}
			}
			
			//Teste wenn ComponentName leer, dann gehe zum Parrent weiter und setze dort suche fort.
			if (lComponentName == null) {
				if (lFocusOwner != null) lFocusOwner = lFocusOwner.getParent();
			}
		}while (lComponentName == null);
		// With debug.sizesonhelp set, the sizes of the component tree are logged.
		if (lFocusOwner != null && InkaClientProperties.getBoolean("debug.sizesonhelp")) {
			AIALog.guilog.debug("Aktueller Arbeitspanel: " + getInstance().getCurrentArbeitsPanel().getName());
			AIALog.debugSizes(lFocusOwner, AIALog.gHilfelog);
		}
		AIALog.gHilfelog.info("Hilfe gedrückt: " + lTyp + "." + lTabName + "." + lComponentName);
		if (lsZusatzText!=null) {
			AIALog.gHilfelog.info("Beschreibung: \n" + lsZusatzText + "\n");
		}
		
		try {
			// Example: "Aktenbearbeitung.Schuldner.Name" is tried first. If the help map lacks it,
			// "Aktenbearbeitung.Schuldner" is tried, then "Aktenbearbeitung", then the help set's
			// home ID.
			if (mHelpBroker != null) mHelpBroker.setCurrentID(lTyp + "." + lTabName + "." + lComponentName);
		} catch (BadIDException e1) {
			try {
				mHelpBroker.setCurrentID(lTyp + "." + lTabName);
			} catch (BadIDException e2) {
				try {
					mHelpBroker.setCurrentID(lTyp);
				} catch (BadIDException e3) {
					try {
						mHelpBroker.setCurrentID(mHelpBroker.getHelpSet().getHomeID());
					} catch (InvalidHelpSetContextException e4) {
						AIALog.gEventlog.warn("Konnte die Hilfe nicht anzeigen");
					}
				}
			}
		}
		
		
		if(mHelpBroker != null) {
			// The window opens unless debug.disableHelpWindow is true.
			mHelpBroker.setDisplayed( !InkaClientProperties.getBoolean("debug.disableHelpWindow") );
			// All frames, the help window included, get the application icon.
			Frame[] laFrames = JFrame.getFrames();
			if(laFrames != null) {
				for(int i = 0; i < laFrames.length; i++) {
					laFrames[i].setIconImage(InkaClientProperties.gK_Icon_AIALogoKlein.getImage());
				}
			}
		}
		
	}
	
	
	/**
     * Diese Methode erzeugt die Historie.
     * Es wird dazu der historyWebservice genutzt, welcher die Daten über AIA-Inka beziehen kann.
     * @param rsActionCommand		String
     */
    private void showHistorie(final String rsActionCommand) {
        //Webserice 
    	HistoryServiceBeanSEI lHistoryServiceWebService = Webservices.getInstance().getHistoryWebservice();
        //Suchdaten
        HistorySuchDaten lHistSuchDaten = ParameterFactory.getHistorySuchDaten();
        
        HistorieDaten lHistDaten = null;
        String lsTitel = "";
        String lsMessage = "";
        AbstractTableModel lModel = new DefaultTableModel();
        AIAPanel lPanel = null;
        // After the try block, a null mHistFrame produces the not-implemented message. This
        // happens when no branch matches, for example without an open non-wizard Akte, or after an
        // error. Empty histories return early and skip that message.
        mHistFrame = null;
        /** Liste der Schriftwechsel	*/
		Schriftwechsel[] lErgebnisse = null;
        
        try {
	        // Every branch except the debtor history requires isShowingOpenAkte.
	        if (rsActionCommand.equalsIgnoreCase(Actions.gActionHistKorr.getActionString()) && isShowingOpenAkte()) {	//Korrespondenten
		    	getInstance().setOnline(true, "Korrespondenten Historie");
		        lHistSuchDaten.setISNr(getCurrentAkte().getISNr());						//Auftragsnummer übergeben
		        // Server errors whose message mentions NullPointerException count as an empty
		        // history; any other error is rethrown to the outer handler.
		        try {
		        	lHistDaten = lHistoryServiceWebService.getKorrespondenten(lHistSuchDaten);
		        } catch (Exception lRE) {
		        	lHistDaten = null;
		        	if (lRE.getMessage().indexOf("NullPointerException") < 0) {
		        		throw lRE;
		        	}
		        }
		        lsTitel = "Historie der Korrespondenten";
		        lsMessage = "Historie der Korrespondenten";
		        if (lHistDaten == null || lHistDaten.getKorrespondenten() == null || lHistDaten.getKorrespondenten().length < 1) {
			        JOptionPane.showMessageDialog(this, "Es wurden noch keine Korrespondenten historisiert!", "Noch keine Historisierung", JOptionPane.INFORMATION_MESSAGE);
			        return;
		        }
		        Beteiligter[] laBeteiligteKorr = lHistDaten.getKorrespondenten();
		        // History remarks are parsed into meta data that the table model shows next to the
		        // dates.
		        final HistoryMetaStruct[] lData = InkaClientUtil.getHistoryMetaData(lHistDaten.getBemerkung());
		        lModel = new BeteiligterAuswahlTableModel();
		        ((BeteiligterAuswahlTableModel)lModel).init(laBeteiligteKorr);
		        ((BeteiligterAuswahlTableModel)lModel).setHistoryTermine(lHistDaten.getDatum());
		        ((BeteiligterAuswahlTableModel)lModel).setHistoryBemerkungen(lData);
		        mHistFrame = new AIADialog(getInstance(), lsTitel, lsMessage, lModel);
		        mHistFrame.setDimFactor(0.9, 0.5);
		        mHistFrame.getTable().setRowTooTip(true);
	        } else if (rsActionCommand.equalsIgnoreCase(Actions.gActionHistKond.getActionString()) && isShowingOpenAkte()) {	//Konditionen
		    	getInstance().setOnline(true, "Konditionen Historie");
		        lHistSuchDaten.setISNr(getCurrentAkte().getISNr());						//Auftragsnummer übergeben
		        lHistDaten = lHistoryServiceWebService.getKonditionen(lHistSuchDaten);
		        lsTitel = "Historie der Konditionen";
		        lsMessage = "Historie der Konditionen";
		        if (lHistDaten == null || lHistDaten.getKonditionen() == null || lHistDaten.getKonditionen().length == 0) {
		        	JOptionPane.showMessageDialog(this, "Es wurden noch keine Konditionen historisiert!", "Noch keine Historisierung", JOptionPane.INFORMATION_MESSAGE);
			        return;
		        }
		        lModel = new KonditionenHistorieTableModel();
		        ((KonditionenHistorieTableModel)lModel).init(lHistDaten);
		        mHistFrame = new AIADialog(getInstance(), lsTitel, lsMessage, lModel);
		        mHistFrame.setDimFactor(0.9, 0.5);
	        } else if (rsActionCommand.equalsIgnoreCase(Actions.gActionHistStatus.getActionString()) && isShowingOpenAkte()) {	//Status
		    	getInstance().setOnline(true, "Status Historie");
		        lsTitel = "Historie des Status";
		        lsMessage = "Historie des Status";
		        // The status history comes from the panel's own data, without a service call.
		        StatusDaten[] laStatusHist = getCurrentArbeitsPanel().getStatusDaten();
		        if (laStatusHist == null) {
			        JOptionPane.showMessageDialog(this, "Es wurden noch keine Statusdaten historisiert!", "Noch keine Historisierung", JOptionPane.INFORMATION_MESSAGE);
			        return;
		        }
		        lModel = new AktenStatusTableModel();
		        ((AktenStatusTableModel)lModel).setDaten(laStatusHist);
		        mHistFrame = new AIADialog(getInstance(), lsTitel, lsMessage, lModel);
		        mHistFrame.setDimFactor(0.9, 0.5);
	        } else if (rsActionCommand.equalsIgnoreCase(Actions.gActionHistSchriftwechsel.getActionString()) && isShowingOpenAkte()) {	//Schriftwechsel
		    	getInstance().setOnline(true, "Schriftwechsel Historie");
		        lsTitel = "Historie der Schriftwechsel";
		        lsMessage = "Historie der Schriftwechsel";
		        
		        Schriftwechsel lSchriftwechsel = (Schriftwechsel) ParameterFactory.getWebObject(Schriftwechsel.class);
		        lSchriftwechsel.setAuftragID(getCurrentAkte().getID());
		        lSchriftwechsel.setISNr(getCurrentAkte().getISNr());
		        DetecServiceBeanSEI detecWebservice = Webservices.getInstance().getDetecWebservice();
		        // Letters are searched through the Detec service by the Akte's ID and ISNr.
		        lErgebnisse = (Schriftwechsel[]) AIAUtils.makeArray(detecWebservice.sucheSchriftwechsel(lSchriftwechsel), new Schriftwechsel[0]);
		        if (lErgebnisse == null) {
			        JOptionPane.showMessageDialog(this, "Es wurden noch keine Schriftwechsel historisiert!", "Noch keine Historisierung", JOptionPane.INFORMATION_MESSAGE);
			        return;
		        }
		        // lModel is set to null, so the panel variant of the dialog below is used.
		        lModel = null;
		        lPanel = new SchriftwechselHistoriePanel();
		        ((SchriftwechselHistoriePanel)lPanel).setSchriftwechsel(lErgebnisse);
		        if (lModel != null)
		        	mHistFrame = new AIADialog(getInstance(), lsTitel, lsMessage, lModel);
		        else {
		        	mHistFrame = new AIADialog(getInstance(), lsTitel, lsMessage, lPanel);
		        	mHistFrame.setButtonLeiste(null);
		        }
		        mHistFrame.setDimFactor(0.9, 0.5);
	        } else if (rsActionCommand.equalsIgnoreCase(Actions.gActionHistSchuldner.getActionString())) {	//Schuldner      
		    	getInstance().setOnline(true, "Schuldner Historie");
		        lsTitel = "Historie der Schuldner";
		        lsMessage = "Historie der Schuldner";
		        lHistSuchDaten.setID(getCurrentAkte().getID());						//Auftrags-ID übergeben
		        lHistDaten = lHistoryServiceWebService.getSchuldner(lHistSuchDaten);
		        if(lHistDaten == null || lHistDaten.getBemerkungList().isEmpty()) {
			        JOptionPane.showMessageDialog(this, "Es wurden noch keine Schuldner-Daten historisiert!", "Noch keine Historisierung", JOptionPane.INFORMATION_MESSAGE);
			        return;
		        }
		        lModel = new SchuldnerHistorieModel();
		        ((SchuldnerHistorieModel)lModel).init(lHistDaten);
		        mHistFrame = new AIADialog(getInstance(), lsTitel, lsMessage, lModel);
		        mHistFrame.setDimFactor(0.9, 0.5);
		        mHistFrame.setDynamicRowHeights(true);
		        mHistFrame.repaint();
	        }
        } catch (Exception rex) {
        	final String TITEL = "Fehler in der Historie";
            AIALog.gWeblog.error(TITEL, rex);
            InkaClientUtil.showErrorMessage(TITEL, rex);
        } finally {
        	// Also runs after the early returns for empty histories.
        	getInstance().setOnline(false, null);
        }
        
        //Die Histories wurden zusammengebaut dann erzeugen wir bitte mal die Histories-Maske.
        if (mHistFrame != null) {
        	//zentriere
        	mHistFrame.setLocationRelativeTo(this);
        	// The frame listens to the dialog, so its buttons reach executeAction.
        	mHistFrame.addActionListener(this);
			mHistFrame.setWizardTitle(true);
			mHistFrame.setSortable(true);
			// Column 0 is sorted as text.
			if (mHistFrame.getSorter() != null) { 
				mHistFrame.getSorter().setSpezialSortClass(0, String.class);
			}
			mHistFrame.setVisible(true);
		} else {
			InkaClientUtil.showErrorMessage("Die gewünschte Historie ist momentan nicht implementiert.");
		}
	}

	/**
	 * Diese Methode erzeugt ein Menu aus den MenuObjekten, welche ein Array mit ActionStrings besitzen.
	 * Die Einträge werden in der Reihenfolge des Arrays in das Menu eingefügt.
	 * 
	 * @param rMenu
	 * @param raMenuArray
	 * @param vbAktiv
	 */
	private void generateMenu(final javax.swing.JMenu rMenu, final AIAMenuItem[] raMenuArray, final boolean vbAktiv) {
		// Rebuilds rMenu from the AIAMenuItem array in array order; entries whose text starts with
		// --- become separators.
		rMenu.removeAll();
		// für jeden im Array vorgesehenen MenuEintrag suchen wir index
		JMenuItem lNewItem;
		boolean lbIstBerechtigt = true;
		for (int i = 0; i < raMenuArray.length; i++) {
			// Separator
			if (raMenuArray[i].getText().startsWith("---")) {
				rMenu.addSeparator();
				continue;
			}
			lbIstBerechtigt = (raMenuArray[i].getAction() != null && raMenuArray[i].getAction().isEnabled());
			// Item
			Icon lIcon = raMenuArray[i].getAction() != null ? raMenuArray[i].getAction().getIcon() : raMenuArray[i].getIcon();
			// The icon comes from the entry's action when it has one, otherwise from the entry
			// itself.
			lNewItem = new JMenuItem(raMenuArray[i].getText(), lIcon);
			
			// Entries with an action take text, icon and enabled state from it; command entries
			// send their command to this frame's actionPerformed instead.
			if (raMenuArray[i].getAction() != null) lNewItem.setAction(raMenuArray[i].getAction());
			else if (raMenuArray[i].getActionCommand() != null) {
				if (raMenuArray[i].isNurGeoeffnet()) lNewItem.setEnabled(lbIstBerechtigt && vbAktiv);
				lNewItem.setActionCommand(raMenuArray[i].getActionCommand());
				lNewItem.addActionListener(this);
			}
			
			// Item names combine the menu name and the item text as <menu>-<text>.
			lNewItem.setName(rMenu.getName() + "-" + lNewItem.getText());
			// fügt das Menu hinzu
			rMenu.add(lNewItem);
		}
	}
    
    /**
     * This method initializes the Hilfe
     * 
     */
    private void initHelp() {
        try {
            // Looks up AIA-Anwendung.hs through the class loader. A null URL makes
            // Validate.notNull throw; the catch logs it and mHelpBroker stays null.
            mHelpURL = javax.help.HelpSet.findHelpSet(MainFrame.class.getClassLoader(), "AIA-Anwendung.hs");
            Validate.notNull(mHelpURL, "Die Hilfe-Datei 'AIA-Anwendung.hs' konnte nicht geladen werden.");
            mHelpSet = new javax.help.HelpSet(null, mHelpURL);
            mHelpBroker = mHelpSet.createHelpBroker();
        } catch (Exception e) {
            AIALog.gLog.error("Fehler bei der initialisierung der Hilfe\n", e);
        }
    }
    
    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
    	// Creating the menu bar and content pane also creates jtpCenter, jmenDatei and the other
    	// fields used below.
    	this.setJMenuBar(getMenuBarMainMenu());
        this.setSize(594, 386);
        this.setName("MainFrame");
        this.setContentPane(getPanelContentPane());
        // Placeholder title; getInstance sets the real title.
        this.setTitle("JFrame");
        
        //Tabbed-Pane initialisieren
        jtpCenter.addMouseListener(mTabbedPaneEvents);
        
        //Menu einfügen
        generateMenu(jmenDatei, AIAMenuItem.getMenuArray(0, 2), false );
        // Each menu is filled from its AIAMenuItem array, with vbAktiv false.
        generateMenu(jmenAkte, AIAMenuItem.getMenuArray(2, 2), false );
        generateMenu(jmenAbrechnung, AIAMenuItem.getMenuArray(4, 2), false );
        generateMenu(jmenStammdaten, AIAMenuItem.getMenuArray(3, 2), false );
        generateMenu(jmenCTI, AIAMenuItem.getMenuArray(5, 2), false );
        generateMenu(jmenExtras, AIAMenuItem.getMenuArray(8, 2), false );
        generateMenu(jmenMenuHilfe, AIAMenuItem.getMenuArray(7, 2), false );
        
        // Puts the recent-file submenu back, after generateMenu cleared the Datei menu.
        updateZuletzt();
    }
    
	/**
	 * Diese Methode erzeugt die Tastenbelegungen für rAction.
	 * Dann wird eine Tastenbelegung für dieses Objekt über <br>
	 * {@link javax.swing.InputMap#put(KeyStroke, Object)} gemacht.<br>
	 * Die Action selbst wird über die {@link javax.swing.ActionMap#put(Object, Action)} festgelegt.<p>
	 * @param viKeyStroke		int - Tastencode der Taste, die gedrückt werden soll.
	 * @param viKeyMod			int - Modifikatoren der Taste ("ctrl", "alt", ...).
	 * @param rAction			AIAAction - die Action bei der eine Taste gegeben ist.
	 * @param rComp			JComponent - Component auf dem die Keys wirksam sind. 
	 */
	private void mapActions(final int viKeyStroke, final int viKeyMod, final Actions.AIAAction rAction, final javax.swing.JComponent rComp) {
		//-- Holen der Maps
		javax.swing.InputMap lInputMap = rComp.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Both maps use the action's KeyStroke value as key. Two key strokes bound to one action,
		// such as F5 and Ctrl+F, therefore resolve to the same ActionMap entry.
		javax.swing.ActionMap lActionMap = rComp.getActionMap();
		//-- Tastenbelegung - lInputMap
		lInputMap.put(KeyStroke.getKeyStroke(viKeyStroke, viKeyMod), rAction.getValue("KeyStroke"));
		//-- Action zur Ausführung der Tastenbelegung - lActionMap
		lActionMap.put(rAction.getValue("KeyStroke"), rAction);
	}

	/**
	 * Diese Methode prüft, ob in einem der geöffneten Tabs ein Mini-Wizard angezeigt wird.
	 * @return true, wenn ein Mini-Wizard geöffnet ist, sonst (auch im Fehlerfall) false
	 */
	public boolean istMiniWizardGeoeffnet() {
		// Returns true as soon as any tab's panel reports a mini wizard; a failed cast or any
		// other exception yields false.
		try {
			for (int i = 0; i < jtpCenter.getTabCount(); i++) {
				JScrollPane component = (JScrollPane) jtpCenter.getComponentAt(i);
				ArbeitsPanel arbeitsPanel = (ArbeitsPanel) component.getViewport().getView();
				if (arbeitsPanel.isMiniWizard()) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Diese Methode zeigt rNeuerTab in einem neuen Tab an.
	 * Existiert bereits ein Tab mit dem Titel rsTabText, wird dieser stattdessen ausgewählt.
	 * @param rsTabText		String - Titel des Tabs
	 * @param rNeuerTab		AIAPanel - anzuzeigendes Panel
	 */
	private void neueAktenPane(final String rsTabText, final AIAPanel rNeuerTab) {
		// Tabs are matched by title, case-insensitively. Opening a work area whose tab already
		// exists selects that tab, and rNeuerTab is not added.
		for (int i = 0; i < jtpCenter.getTabCount(); i++) {
			if (rsTabText.equalsIgnoreCase(jtpCenter.getTitleAt(i))) {
				jtpCenter.setSelectedIndex(i);
				ArbeitsPanel lCurrentPanel = getCurrentArbeitsPanel();
				// An already open work area that implements ActionOnSelect is told it was selected
				// again.
				if (lCurrentPanel.getAngezeigteArbeitsFlaeche() instanceof ActionOnSelect) {
					((ActionOnSelect) lCurrentPanel.getAngezeigteArbeitsFlaeche()).selectedAgain();
				}
				return;
			}
		}
		// New panels are always wrapped in a JScrollPane, which the panel lookups in this class
		// depend on.
		JScrollPane lPane = new JScrollPane();
		lPane.setViewportView(rNeuerTab);
		jtpCenter.addTab(rsTabText, lPane);
		jtpCenter.setSelectedComponent(lPane);
		// The selected index is the new tab here, so the icon is placed on it.
		jtpCenter.setIconAt(jtpCenter.getSelectedIndex(), new ComponentIcon());
		// Permissions follow the new tab.
		updateMenus();
		jtpCenter.revalidate();
		// Fokus auf die Standard-Komponente des neuen Tabs setzen
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Runs through invokeLater, after the events queued by the tab change have been
				// handled.
				if (rNeuerTab != null) {
					JComponent lComp = null;
					if (rNeuerTab instanceof ArbeitsPanel) {
						lComp = ((ArbeitsPanel) rNeuerTab).getAngezeigteArbeitsFlaeche();
					} else {
						lComp = rNeuerTab;
					}
					// Focus goes to the default component of the work area's focus traversal
					// policy, when it has one.
					if (lComp != null && lComp.getFocusTraversalPolicy() != null
							&& lComp.getFocusTraversalPolicy().getDefaultComponent(lComp) != null) {
						lComp.getFocusTraversalPolicy().getDefaultComponent(lComp).requestFocus();
					}
				}
			}
		});
	}
	
	
	
  /**
   * Sends the panel's Akte to the Akte web service and returns true on success. With vbReGet the
   * Akte stays checked out and its claims and conditions are reloaded; otherwise it is released.
   * Changed conditions and debtor data each need a reason, which is stored as release remark or
   * debtor history entry.
   */
  private boolean saveDataPersistent(ArbeitsPanel rCurrPanel, boolean vbReGet)
	{
		Akte lAkte= rCurrPanel.getAkte();
		// Panels without an Akte, or in read-only mode, have nothing to send, and that counts as
		// success.
		if(lAkte==null || rCurrPanel.isReadOnly())
			return true;

		// A panel that cannot be closed is not saved.
		if(rCurrPanel.isNotCloseAble())
			return false;

		AkteServiceBeanSEI lWebservice= Webservices.getInstance().getAkteWebservice();
		HistoryServiceBeanSEI historyServiceBeanSEI = Webservices.getInstance().getHistoryWebservice();
		AkteUebersicht lDummyUebersicht= ParameterFactory.getAkteUebersicht();

		// An ID of zero or below marks an Akte not yet stored on the server.
		boolean lbNeueAkte= lAkte.getID()<=0;
		boolean lbReleased= false;

		try {
			// The condition checks run only when work area 3 is loaded as a KonditionenPanel;
			// either confirmation being refused stops the save.
			KonditionenPanel konditionenPanel = (KonditionenPanel)rCurrPanel.getArbeitsFlaeche(3);
			if (konditionenPanel != null) {
				//VK/BV Regelung checken
				if (!konditionenPanel.confirmVkBv()) {
					return false;
				}
				//EK Regelung checken
				if (!konditionenPanel.confirmEkBv()) {
					return false;
				}
			}

			// Reset so that the release below carries only a reason entered during this save.
			msLastGrund= null;
			// Changed conditions outside a wizard need a reason of at least
			// historie.bemerkung.minimum characters. Cancelling clears the changed flag on the
			// condition panel and aborts the save.
			if (rCurrPanel.dataChanged(1) && !rCurrPanel.isWizard()) {
				
				readGrundFromDialog("Konditionswechsel", "Bitte geben Sie den Grund für die geänderten Konditionen an!", InkaClientProperties.getInt("historie.bemerkung.minimum"));
				if (msLastGrund == null) {
					InkaClientUtil.showErrorMessage("Bei geänderten Konditionen muss ein Grund angegeben werden.");
					
					konditionenPanel.setKonditionenVeraendert(false);
                return false;
				}			
			}
		} catch (DataSaveException dse) {
		}


		AIALog.gDatalog.debug("Save ReGet:" + vbReGet +" - Neu:" +lbNeueAkte);
		long lErgebniss= -1;
		lDummyUebersicht.setID(lAkte.getID());
		lDummyUebersicht.setSessionString(getUserinfo().getSessionString());
		lDummyUebersicht.setIPAddress(getUserinfo().getIPAdresse());
		try {
			getInstance().setOnline(true,"Akte speichern");

			lAkte.setSessionString(getUserinfo().getSessionString());
			lAkte.setIPAddress(getUserinfo().getIPAdresse());
			// An inconsistent Akte is only logged; the save continues.
			if (!InkaClientUtil.sanityCheck(lAkte, lbNeueAkte)) {
				AIALog.gDatalog.error("Die Akte ist nicht konsistent");
			}
			InkaClientUtil.trimStrings(lAkte, true, false, null);

			// For an existing Akte, a debtor change outside a wizard needs its own reason. That
			// reason is stored with a diff in the debtor history before the Akte is sent.
			if(!lbNeueAkte)
			{
				//Bei Schuldnerdaten den Grund per Dialog eingeben					
				boolean schuldnerDatenChanged = false;
				if (rCurrPanel.dataChanged(2) && !rCurrPanel.isWizard()) {
					schuldnerDatenChanged = true;					
				}
				
				AkteUebersicht param = ParameterFactory.getAkteUebersicht();
				param.setID(lAkte.getID());
				// The stored version is fetched to compute the difference; without it no history
				// entry is written.
				Akte akteDB = lWebservice.getAkte(param);
				
				if(schuldnerDatenChanged && (akteDB != null)) {					
					
					// The condition reason is kept aside and restored after the debtor entry, so
					// the release remark is the condition reason, not the debtor reason.
					String tempOld = msLastGrund;
					
					readGrundFromDialog("Schuldneränderung", "Bitte geben Sie einen Grund für die Änderung am Schuldner an!", InkaClientProperties.getInt("historie.bemerkung.minimum"));
					if (msLastGrund == null) {
						InkaClientUtil.showErrorMessage("Bei geänderten Schuldnerdaten muss ein Grund angegeben werden.");
	                return false;
					}
					
					HistorieDatenEintrag eintrag = createHistorieDatenEintrag(akteDB.getID());
					
					String changes = "Changes konnten nicht bestimmt werden (siehe Error in logs)";
					
					try {
						// If computing the diff fails, changes keeps its placeholder text, which
						// is then written like real changes.
						changes = DiffUtil.getDiffsAsString(akteDB.getSchuldner(), lAkte.getSchuldner());
					} catch (Throwable e) {	
						AIALog.gDatalog.error("Changes konnten nicht bestimmt werden", e);
					} 
					
					// Example remark: the reason, a blank line, "Änderungen sind:" and the diff
					// text; an empty diff stores only the reason.
					if (StringUtils.isNotBlank(changes)) {
						StringBuilder sb = new StringBuilder(msLastGrund);
						sb.append("\n\n")
							.append("Änderungen sind:\n")
							.append(changes);
						
						eintrag.setBemerkung(sb.toString());
					} else {
						eintrag.setBemerkung(msLastGrund);	
					}					
					
					historyServiceBeanSEI.addSchuldnerHistoryDaten(eintrag);
					
					msLastGrund = tempOld;
				}
			}

			// setAkte returns the Akte's ID; a value of zero or below counts as failure after the
			// try block.
			lErgebniss= lWebservice.setAkte(lAkte);
			//wurde eine Akte angelegt?
			if(lbNeueAkte)
			{
				//Akte re-get
				Akte lReGetAkte= null;
				// A new Akte is reloaded by the returned ID, and its server data is copied into
				// the edited Akte object that the panel keeps.
				lDummyUebersicht.setID(lErgebniss);
				lReGetAkte= lWebservice.getAkte(lDummyUebersicht);
				//die Veränderten Daten gehen an die bearbeitete Akte
				InkaClientUtil.genericDataCopy(lReGetAkte, lAkte, true);
				//wenn sie nicht gleich neu angefasst werden soll
				if(!vbReGet)
				{
					// Without vbReGet a new Akte is released at once; a failed release fails the
					// save.
					try {
						lbReleased= lWebservice.releaseAkte(lDummyUebersicht);
					} catch (Exception rex2) {
						lbReleased= false;
					}
					//konnte die Akte nicht freigegeben werden?
					if(!lbReleased)
					{
						AIALog.gWeblog.error("Die Akte wurde nicht freigegeben!");
						return false;
					}
				}
			}
			//bestehende Akte mit Grund freigeben
			else
			{
				// An existing Akte is always released here, with the condition reason as remark.
				lDummyUebersicht.setBemerkung(msLastGrund);
				try {
					lbReleased= lWebservice.releaseAkte(lDummyUebersicht);
				} catch (Exception rex2) {
					lbReleased= false;
				}
				if(!lbReleased)
				{
					AIALog.gWeblog.error("Die Akte wurde nicht freigegeben!");
					return false;
				}
			}

			//soll die Akte gleich nochmal angefasst werden?
			if(vbReGet)
			{
				//wenn !bNeu die wurde bis hier schon freigegeben und ein rotate ist nicht nötig
				boolean lbRotate= false;
				// With vbReGet a new Akte, which was not released above, is released first; then
				// the Akte is checked out again.
				if(lbNeueAkte || !lbReleased)
					lbRotate= lWebservice.releaseAkte(lDummyUebersicht);

				// A negative checkout result is logged as rotate.
				lbRotate= lWebservice.checkoutAkte(lDummyUebersicht)<0 ? true : false;
				
				//Forderungen und Konditionen nachladen			
				IdUpdatesArray lArray = Webservices.getInstance().getAkteWebservice().getForderungen(ParameterFactory.getIdParameter(lAkte.getID()));
				// Claims and conditions are reloaded after the checkout, so values the server set
				// during the save appear in the Akte.
				lAkte.setForderungen(lArray.getForderungen());
				lAkte.setKonditionen(lArray.getKonditionen());
				
				AIALog.gDatalog.debug("Rotate: " +lbRotate);
			}
		}
		catch(WebServiceException wse)
		{
			//Der der Ex. ist einer mit einer ConnectionException als Ursache?
			if(wse.getCause() instanceof ConnectException)
			{
				//er kann unter Umständen gespeichert haben
				AIALog.gDatalog.error("Timeout beim speichern", wse);
				
				//Rettungsversuch: Akte über die ISNr neu laden
				try {
					// After a connection failure the save may still have reached the server. The
					// Akte is therefore reloaded by ISNr and, if found, replaces the panel's Akte
					// and supplies the ID checked below.
					lDummyUebersicht= ParameterFactory.getAkteUebersicht();
					lDummyUebersicht.setISNr(lAkte.getISNr());
					Akte lRettung= lWebservice.getAkte(lDummyUebersicht);

					if(lRettung!=null)
					{
						rCurrPanel.setAkte(lRettung);
						rCurrPanel.fuelleDBAkte(lRettung);
						lErgebniss= lRettung.getID();
						lAkte= lRettung;
					}
					
					InkaClientUtil.showErrorMessage("Es bestehen Probleme bei der Verbindung zum Server. Es wurde versucht, die Akte zu retten. Bitte speichern Sie erneut und prüfen Sie die Schriftwechsel und Buchungen.");					
				} catch (Exception inE) {
					InkaClientUtil.showErrorMessage("Es bestanden Probleme bei der Verbindung zum Server. Weiter traten beim Rettungsversuch folgenden Fehler auf:" + inE.getMessage(), inE);						
				}							
			}//end of IO Ex.
			else
			{	
				// Other service errors are shown after pimpErrorMessage removes the SOAP prefixes.
				String errorMessage= pimpErrorMessage(wse.getMessage(), System.getProperty("line.separator"));	
				InkaClientUtil.showErrorMessage("Die Akte konnte nicht gespeichert werden:" +System.getProperty("line.separator") +errorMessage, wse);				
				return false;
			}
		}
		catch (Exception rex)
		{
			AIALog.gWeblog.error(rex);
			// kommt zur Zeit vor wenn saveData is und eine andere MA die Akte bearbeitet		
			if (rex.getMessage() != null && rex.getMessage().indexOf("Die Akte wird von einem anderen Mitarbeiter bearbeitet") >= 0) {
				// Locking conflicts are recognised by their message text and reported with a fixed
				// explanation.
				InkaClientUtil.showErrorMessage("Die Akte wurde zwischenzeitlich von einem anderen Mitarbeiter zurückgesetzt.");
				return false;
			}
			else if (rex.getMessage() != null && rex.getMessage().indexOf("Die Akte hat nicht den entsprechenden FreigabeStatus") >= 0) {
				InkaClientUtil.showErrorMessage("Die Akte wurde zwischenzeitlich von einem anderen Mitarbeiter zurückgesetzt und abgespeichert. Speichern ist hier nun nicht mehr möglich.");
				return false;
			}
			else
			{
				InkaClientUtil.showErrorMessage("Akte konnte nicht gespeichert werden: \n" + rex.getMessage(), rex);				
				return false;
			}
		} 
		finally {
			// Runs on every path out of the try block, including the early returns.
			getInstance().setOnline(false,null);
			System.gc();	
		}

		// An ID of zero or below, for example after a failed rescue, makes the Akte be rejected on
		// the server, and the save fails.
		if(lErgebniss<=0)
		{
			AIALog.gDatalog.error("Fehler beim Speichern der Akte");
			try
			{
				lWebservice.rejectAkte(lDummyUebersicht);
			}
			catch (Exception rex)
			{
				AIALog.gWeblog.error(rex);
				InkaClientUtil.showErrorMessage("Akte konnte nicht gespeichert werden: " + rex.getMessage(), rex);				
				return false;
			}
			return false;
		}
		else
			rCurrPanel.fuelleDBAkte(lAkte);


		//Bei manchen Ereignissen/Buchungen liefert der Server eine id == 0, diese wird auf 1 gesetzt
		Ereignis[] laEreignisse= EreignisUtil.getEreignise(lAkte.getID());
		if(laEreignisse!=null)
		{
			for (int i = 0; i < laEreignisse.length; i++)
			{
				Buchung[] laBuchungen= laEreignisse[i].getBuchungen();
				if(laBuchungen!=null)
				{
					for (int j = 0; j < laBuchungen.length; j++) 
					{
						// Only zero IDs change: Ereignis IDs 0 and 17 become 1 and 17.
						laBuchungen[j].setID(laBuchungen[j].getID()==0 ? 1L : laBuchungen[j].getID());
					}
				}

				laEreignisse[i].setID(laEreignisse[i].getID()==0 ? 1L : laEreignisse[i].getID());
			}
		}

		AIALog.gDatalog.info("Daten gespeichert");
		return true;
	}

	private HistorieDatenEintrag createHistorieDatenEintrag(long akteId) throws DatatypeConfigurationException {
		
		// Builds a debtor history entry for the Akte ID, with the current time as XML date and the
		// user's ID as employee.
		HistorieDatenEintrag eintrag = (HistorieDatenEintrag)ParameterFactory.getWebObject(HistorieDatenEintrag.class);
		eintrag.setAuftragId(akteId);
		
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		// DatatypeFactory.newInstance throws DatatypeConfigurationException when no factory is
		// available; the caller's catch handles it.
		eintrag.setDatum(DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar));
		eintrag.setMitarbeiter(getUserinfo().getUserID());
		
		return eintrag;
	}

	/**
	 * Ordnet Tastenkürzel den Actions zur
	 */
	public void setupKeys(JComponent rComp)
	{
		// F1, with or without Ctrl, opens help.
		mapActions(KeyEvent.VK_F1, 0, Actions.gActionHilfe, rComp);
		mapActions(KeyEvent.VK_F1, KeyEvent.CTRL_DOWN_MASK, Actions.gActionHilfe, rComp);
		mapActions(KeyEvent.VK_F2, 0, Actions.gActionAkteAnlegen, rComp);
		mapActions(KeyEvent.VK_F2, KeyEvent.SHIFT_DOWN_MASK, Actions.gActionKeyAppend, rComp);
		mapActions(KeyEvent.VK_F3, 0, Actions.gActionKeySearch, rComp);
		mapActions(KeyEvent.VK_F3, KeyEvent.SHIFT_DOWN_MASK, Actions.gActionKeyErase, rComp);
		// Alt+F4 maps to the escape action rather than closing the window directly.
		mapActions(KeyEvent.VK_F4, KeyEvent.ALT_DOWN_MASK, Actions.gActionEscape, rComp);
		// F5 and Ctrl+F both start a new search.
		mapActions(KeyEvent.VK_F5, 0, Actions.gActionNeueSuche, rComp);
		mapActions(KeyEvent.VK_F7, 0, Actions.gActionWizardZurueck, rComp);
		mapActions(KeyEvent.VK_F8, 0, Actions.gActionWizardVorwaerts, rComp);
		mapActions(KeyEvent.VK_F12, 0, Actions.gActionSaveClose, rComp);
		//STRG
		mapActions(KeyEvent.VK_B, KeyEvent.CTRL_DOWN_MASK, Actions.gActionAbrechnungErfassung, rComp);
		mapActions(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK, Actions.gActionNeueSuche, rComp);
		mapActions(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK, Actions.gActionSucheAnzeigen, rComp);
		mapActions(KeyEvent.VK_G, KeyEvent.CTRL_DOWN_MASK, Actions.gActionGlaeubiger, rComp);
		mapActions(KeyEvent.VK_I, KeyEvent.CTRL_DOWN_MASK, Actions.gActionAbrechnungImExport, rComp);
		mapActions(KeyEvent.VK_K, KeyEvent.CTRL_DOWN_MASK, Actions.gActionKorrespondent, rComp);
		mapActions(KeyEvent.VK_M, KeyEvent.CTRL_DOWN_MASK, Actions.gActionSchriftwechsel, rComp);
		mapActions(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK, Actions.gActionKonditionen, rComp);
		mapActions(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK, Actions.gActionForderungen, rComp);
		mapActions(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK, Actions.gActionSchuldner, rComp);
		mapActions(KeyEvent.VK_T, KeyEvent.CTRL_DOWN_MASK, Actions.gActionStatus, rComp);
		mapActions(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK, Actions.gActionGLVertreter, rComp);
		mapActions(KeyEvent.VK_U, KeyEvent.CTRL_DOWN_MASK, Actions.gActionAbrechnungUebersicht, rComp);
		mapActions(KeyEvent.VK_RIGHT, KeyEvent.CTRL_DOWN_MASK, Actions.gActionGeheVor, rComp);
		mapActions(KeyEvent.VK_LEFT, KeyEvent.CTRL_DOWN_MASK, Actions.gActionGeheZurueck, rComp);
		//ALT
		mapActions(KeyEvent.VK_RIGHT, KeyEvent.ALT_DOWN_MASK, Actions.gActionTabVor, rComp);
		mapActions(KeyEvent.VK_LEFT, KeyEvent.ALT_DOWN_MASK, Actions.gActionTabZurueck, rComp);
		//ESC
		mapActions(KeyEvent.VK_ESCAPE, 0, Actions.gActionCloseDialog, rComp);
		// Escape alone closes a focused dialog; Shift+Escape runs the close action.
		mapActions(KeyEvent.VK_ESCAPE, KeyEvent.SHIFT_DOWN_MASK, Actions.gActionClose, rComp);
	}

	/**
	 * Baut das Debug-Menü zur Auswahl des Look-and-Feels auf
	 */
	private void setupLookandFeel()
	{
		UIManager.LookAndFeelInfo[] laInfos;
		UIManager.LookAndFeelInfo[] lInfosInst= UIManager.getInstalledLookAndFeels();

		// Eleven fixed entries come first, followed by the installed looks and feels copied in
		// from index 11; four installed ones give 15 items.
		laInfos= new UIManager.LookAndFeelInfo[lInfosInst.length+11];
		System.arraycopy(lInfosInst, 0, laInfos, 11, lInfosInst.length);
		UIManager.LookAndFeelInfo info;
		mDebugLookAndFeelGroup= new ButtonGroup();

		laInfos[0]= new UIManager.LookAndFeelInfo("Cross", UIManager.getCrossPlatformLookAndFeelClassName());
		laInfos[1]= new UIManager.LookAndFeelInfo("System", UIManager.getSystemLookAndFeelClassName());
		laInfos[2]= new UIManager.LookAndFeelInfo("GTK", "com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
		laInfos[3] = new UIManager.LookAndFeelInfo("Metal", "javax.swing.plaf.metal.MetalLookAndFeel");
		laInfos[4]= new UIManager.LookAndFeelInfo("Windows", "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");		
		laInfos[5]= new UIManager.LookAndFeelInfo("Motif", "com.sun.java.swing.plaf.motif.MotifLookAndFeel");

		// Entries six to ten name third-party classes. Choosing one that is not on the classpath
		// fails in itemStateChanged and is only logged.
		laInfos[6]= new UIManager.LookAndFeelInfo("JGoodieWindows", "com.jgoodies.looks.windows.WindowsLookAndFeel");
		laInfos[7]= new UIManager.LookAndFeelInfo("JGoodiePlastic", "com.jgoodies.looks.plastic.PlasticLookAndFeel");
		laInfos[8]= new UIManager.LookAndFeelInfo("JGoodiePlastic3D", "com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
		laInfos[9]= new UIManager.LookAndFeelInfo("JGoodiePlasticXP", "com.jgoodies.looks.plastic.PlasticXPLookAndFeel");

		laInfos[10]= new UIManager.LookAndFeelInfo("NapkinLookAndFeel", "napkin.NapkinLookAndFeel");

		for (int i = 0; i < laInfos.length; i++)
		{
			info = laInfos[i];

			JRadioButtonMenuItem lActItem= new JRadioButtonMenuItem();
			lActItem.setText(info.getName());
			// The class name travels in the item name behind the mDebug prefix, which
			// itemStateChanged strips again.
			lActItem.setName("mDebug" +info.getClassName());
			lActItem.addItemListener(this);
			mDebugLookAndFeelGroup.add(lActItem);
			jmenDebugLookAndFeel.add(lActItem);
			// Separators follow the second and the sixth entries.
			if(i==5 || i==1)
				jmenDebugLookAndFeel.addSeparator();
		}
	}

	
	/**
	 * Verwaltet die AP, nur für Arbeitsflächen
	 */
	private AIAPanel zeigeArbeitsPanel(String rsPanelTyp)
	{
		AIAPanel lNeuerPanel= null;

		// With a tab open, the work area is switched inside the selected panel (only for type 0)
		// and null is returned, so no tab is added. With no tab open, a new panel with hit list
		// and that area is returned.
		if(jtpCenter.getSelectedComponent()!=null)
		{
			ArbeitsPanel lActPanel= getCurrentArbeitsPanelInternal();
			if(lActPanel.getTyp()==0)
				lActPanel.zeigeArbeitsFlaeche(rsPanelTyp);
		}
		else
		{
			lNeuerPanel= new ArbeitsPanel(0);
			((ArbeitsPanel)lNeuerPanel).zeigeTrefferListe(true, null,false);
			((ArbeitsPanel)lNeuerPanel).zeigeArbeitsFlaeche(rsPanelTyp);
		}
		return lNeuerPanel;
	}


	private JMenuItem getMenuItemDebugWaehrungen()
	{
		if (jmiDebugWaehrungen == null)
		{
			jmiDebugWaehrungen = new JMenuItem();
			jmiDebugWaehrungen.setText("Währungen");
			jmiDebugWaehrungen.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
		public void actionPerformed(ActionEvent e)
				{
					// Shows all cached currency rows in a table dialog.
					String[][] lasData= StTabCache.gWaehrungen.getAllData();
					AIADialog lDialog= new AIADialog(MainFrame.getInstance(), "StTab", "StTabWaehrungen", null, lasData);
					lDialog.setVisible(true);
				}
			});
		}
		return jmiDebugWaehrungen;
	}
	
	/**
	 * This method initializes buttonToolHistorie
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButtonToolHistorie() 
	{
		if (jbtnToolHistorie == null) 
		{
			jbtnToolHistorie = new JButton();
			jbtnToolHistorie.setText("Historie");
			jbtnToolHistorie.setIcon(InkaClientProperties.gK_Icon_DatenImExport);
			jbtnToolHistorie.setFont(new Font("Dialog", Font.PLAIN, 10));
			jbtnToolHistorie.setHorizontalTextPosition(SwingConstants.CENTER);
			jbtnToolHistorie.setVerticalAlignment(SwingConstants.BOTTOM);
			jbtnToolHistorie.setName("ToolbarHistorie");
			jbtnToolHistorie.setVerticalTextPosition(SwingConstants.BOTTOM);
			// Text and icon set above are replaced by those of gActionHistButton where the action
			// defines them.
			jbtnToolHistorie.setAction(Actions.gActionHistButton);
		}
		
		return jbtnToolHistorie;
	}

	/**
	 * This method initializes jMenuDebugTesting	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getJMenDebugTesting() 
	{
		if (jMenDebugTesting == null)
 		{
			jMenDebugTesting = new JMenu();
			jMenDebugTesting.setText("Testing");
			jMenDebugTesting.setMnemonic(KeyEvent.VK_T);
			jMenDebugTesting.add(getJmemDebugDialog());
			jMenDebugTesting.add(getJmemDebugLoad());
			jMenDebugTesting.add(getJcbmemDebugRecord());
		}

		return jMenDebugTesting;
	}

	/**
	 * This method initializes jmemDebugLoad	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getJmemDebugLoad() {
		if (jmemDebugLoad == null) {
			jmemDebugLoad = new JMenuItem();
			jmemDebugLoad.setText("Lade Scenario");
			jmemDebugLoad.setMnemonic(KeyEvent.VK_L);
			jmemDebugLoad.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The first click only creates the tester. Later clicks ask for a file and
					// play it, stopping when no file is chosen.
					if (mTester == null) {
						mTester = new GUITester();
					} else {
						if (!mTester.newFile(true)) {
							return;
						}
						mTester.playFile();
					}
				}
			});
		}
		return jmemDebugLoad;
	}

	/**
	 * This method initializes jcbmemDebugRecord	
	 * 	
	 * @return javax.swing.JCheckBoxMenuItem	
	 */
	private JCheckBoxMenuItem getJcbmemDebugRecord() {
		if (jcbmemDebugRecord == null) {
			jcbmemDebugRecord = new JCheckBoxMenuItem();
			jcbmemDebugRecord.setText("Record Scenario");
			jcbmemDebugRecord.setEnabled(false);
			jcbmemDebugRecord.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Selecting the item starts recording into a newly chosen file; deselecting it
					// stops recording.
					if (jcbmemDebugRecord.isSelected()) {
						if (mTester == null) {
							mTester = new GUITester();
						}
						if (!mTester.newFile(false)) {
							return;
						}
						mTester.startRecord();
					} else {
						mTester.stopRecord();
					}
				}
			});
		}
		return jcbmemDebugRecord;
	}

	/**
	 * This method initializes jmenAbrechnung	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getJmenAbrechnung() {
		if (jmenAbrechnung == null) {
			jmenAbrechnung = new JMenu();
			jmenAbrechnung.setText("Abrechnung");
			jmenAbrechnung.setName("MenuAbrechnung");
			jmenAbrechnung.setMnemonic(KeyEvent.VK_R);
		}
		return jmenAbrechnung;
	}

	/**
	 * Fetches today's Wiedervorlagen of the current user and logs them
	 *
	 */
	public void checkWiederVorlagen() {
		SuchTreffer lST = null;
		try {
			// Searches for follow-ups dated today for the logged-in user; errors are logged and
			// leave lST null.
			String lsDate = InkaCalculationUtil.toISODate(new Date());
			long llUserID = getUserinfo().getUserID();
			Wiedervorlage lWVsuche = (Wiedervorlage)ParameterFactory.getWebObject(Wiedervorlage.class);
			lWVsuche.setDatum(lsDate);
			lWVsuche.setMitarbeiterID(llUserID);
			WiedervorlagenServiceBeanSEI lWE = Webservices.getInstance().getWiedervorlagenWebservice();
			setOnline(true, "Wiedervorlage");
			lST = lWE.getAktenuebersicht(lWVsuche);
		} catch (Exception e) {
			AIALog.gWeblog.error(e);
		} finally {
			setOnline(false, null);
		}
		// Wiedervorlagen im Log anzeigen
		if(lST != null && lST.getAktenUebersicht() != null) {
			// Each ISNr found is only written to the data log; nothing is shown to the user.
			for (int i = 0; i < lST.getAktenUebersicht().length; i++) {
				AIALog.gDatalog.debug("WV: " + lST.getAktenUebersicht(i).getISNr());
			}
		}
	}

	/**
	 * This method initializes jmemDebugDialog	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getJmemDebugDialog() {
		if (jmemDebugDialog == null) {
			jmemDebugDialog = new JMenuItem();
			jmemDebugDialog.setName("DebugDialogMenu");
			jmemDebugDialog.setText("Zeige Dialog");
			jmemDebugDialog.setMnemonic(KeyEvent.VK_Z);
			jmemDebugDialog.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showGUITESTDialog();
				}
			});
		}
		return jmemDebugDialog;
	}

	/**
	 * This method initializes eloToolButtonOpenEloArchive	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getEloToolButtonOpenEloArchive() {
		if (eloToolButtonOpenEloArchive == null) {
			eloToolButtonOpenEloArchive = new JButton();
			eloToolButtonOpenEloArchive.setFont(new Font("Dialog", Font.PLAIN, 10));
			eloToolButtonOpenEloArchive.setHorizontalTextPosition(SwingConstants.CENTER);
			eloToolButtonOpenEloArchive.setVerticalAlignment(SwingConstants.BOTTOM);
			eloToolButtonOpenEloArchive.setVerticalTextPosition(SwingConstants.BOTTOM);
			eloToolButtonOpenEloArchive.setToolTipText("\u00d6ffnet ein ELO Archiv");
			eloToolButtonOpenEloArchive.setName("ToolbarArchiv");
			eloToolButtonOpenEloArchive.setAction(Actions.gActionEloOpenArchive);
		}
		return eloToolButtonOpenEloArchive;
	}

	/**
	 * This method initializes jmenZuletzt	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getJmenZuletzt() {
		if (jmenZuletzt == null) {
			jmenZuletzt = new JMenu();
			jmenZuletzt.setText("Zuletzt ge\u00f6ffnete");
			jmenZuletzt.setAction(Actions.gActionOpenRecent);
		}
		return jmenZuletzt;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
	 */
	public void menuCanceled(MenuEvent arg0) {
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
	 */
	public void menuDeselected(MenuEvent arg0) {
	}
	
	/**
	 * shows a Components on a ArbeitsPanel
	 * @param rArbeitsPanel
	 * @param rComponent
	 */
	public void showComponent(ArbeitsPanel rArbeitsPanel, Component rComponent) {
		for (int i = 0; i < jtpCenter.getTabCount(); i++) {
			// Panels are compared by identity.
			if(rArbeitsPanel == getArbeitsPanel(i)) {
				// setNoAdding(true) is in force during the tab switch and the component change,
				// and is set back to false afterwards.
				mTabbedPaneEvents.setNoAdding(true);
				jtpCenter.setSelectedIndex(i);
				if(rComponent != null) {
					rArbeitsPanel.switchToComponent(rComponent);
				}
				mTabbedPaneEvents.setNoAdding(false);
				break;
			}
		}
	}

	/**
	 * This method initializes jbtnToolGeheZurueck	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJbtnToolGeheZurueck() {
		if (jbtnToolGeheZurueck == null) {
			jbtnToolGeheZurueck = new JButton();
			jbtnToolGeheZurueck.setVerticalTextPosition(SwingConstants.BOTTOM);
			jbtnToolGeheZurueck.setHorizontalTextPosition(SwingConstants.CENTER);
			jbtnToolGeheZurueck.setFont(new Font("Dialog", Font.PLAIN, 10));
			jbtnToolGeheZurueck.setName("ToolbarGeheZurueck");
			jbtnToolGeheZurueck.setToolTipText("Geht Zur\u00fcck");
			jbtnToolGeheZurueck.setText("Zur\u00fcck");
			jbtnToolGeheZurueck.setSize(new Dimension(45, 46));
			jbtnToolGeheZurueck.setPreferredSize(new Dimension(45, 46));
			jbtnToolGeheZurueck.setAction(Actions.gActionGeheZurueck);
		}
		return jbtnToolGeheZurueck;
	}

	/**
	 * This method initializes jbtnToolGeheVor	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJbtnToolGeheVor() {
		if (jbtnToolGeheVor == null) {
			jbtnToolGeheVor = new JButton();
			jbtnToolGeheVor.setVerticalTextPosition(SwingConstants.BOTTOM);
			jbtnToolGeheVor.setHorizontalTextPosition(SwingConstants.CENTER);
			jbtnToolGeheVor.setFont(new Font("Dialog", Font.PLAIN, 10));
			jbtnToolGeheVor.setName("ToolbarGeheVor");
			jbtnToolGeheVor.setToolTipText("Geht Vor");
			jbtnToolGeheVor.setText("Vor");
			jbtnToolGeheVor.setPreferredSize(new Dimension(45, 46));
			jbtnToolGeheVor.setSize(new Dimension(45, 46));
			jbtnToolGeheVor.setAction(Actions.gActionGeheVor);
		}
		return jbtnToolGeheVor;
	}

	/**
	 * Returns TabbedPane EventListener
	 * @return
	 */
	public ExtendetEventLogik getTabbedPaneEventListener() {
		return mTabbedPaneEvents;
	}

	/**
	 * deactivate the GlassPane
	 *
	 */
	public void deactivateGlassPane() {
			mGlassPane.setVisible(false);
	}

	/**
	 * activate the GlassPane
	 *
	 */
	public void activateGlassPane() {
			mGlassPane.setVisible(true);
	}

	/**
	 * Shows the GUITEST-Dialog
	 *
	 */
	private void showGUITESTDialog() {
		if (mTestDialog == null) {
			mTestDialog = new GUITestDialog();
		}
		mTestDialog.setVisible(true);
	}
	
	/**
	 * Sets offline-state
	 * @deprecated use setOnline instead
	 */
	@Deprecated
	public void setOffline() {
		setOnline(false, null);
	}

	/**
	 * This method initializes eloToolButtonPostbox	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getEloToolButtonPostbox() {
		if (eloToolButtonPostbox == null) {
			eloToolButtonPostbox = new JButton();
			eloToolButtonPostbox.setFont(new Font("Dialog", Font.PLAIN, 10));
			eloToolButtonPostbox.setHorizontalTextPosition(SwingConstants.CENTER);
			eloToolButtonPostbox.setVerticalAlignment(SwingConstants.BOTTOM);
			eloToolButtonPostbox.setVerticalTextPosition(SwingConstants.BOTTOM);
			eloToolButtonPostbox.setToolTipText("Zeigt das ELO Archiv an");
			eloToolButtonPostbox.setName("ToolbarButtonEloAblage");
			eloToolButtonPostbox.setText("Schlagworte");
			eloToolButtonPostbox.setAction(Actions.gActionEloPostboxArchivivierung);
		}
		return eloToolButtonPostbox;
	}

	/**
	 * This method initializes eloToolButtonWiedervorlagen	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getEloToolButtonWiedervorlagen() {
		if (eloToolButtonWiedervorlagen == null) {
			eloToolButtonWiedervorlagen = new JButton();
			eloToolButtonWiedervorlagen.setFont(new Font("Dialog", Font.PLAIN, 10));
			eloToolButtonWiedervorlagen.setHorizontalTextPosition(SwingConstants.CENTER);
			eloToolButtonWiedervorlagen.setVerticalAlignment(SwingConstants.BOTTOM);
			eloToolButtonWiedervorlagen.setVerticalTextPosition(SwingConstants.BOTTOM);
			eloToolButtonWiedervorlagen.setToolTipText("Erzeugt eine Wiedervorlage");
			eloToolButtonWiedervorlagen.setName("ToolbarButtonEloWiedervorlage");
			eloToolButtonWiedervorlagen.setText("ELO-Wiedervorlage");
			eloToolButtonWiedervorlagen.setAction(Actions.gActionEloWiedervorlage);
		}
		return eloToolButtonWiedervorlagen;
	}

	/**
	 * This method initializes jmiDebugStartSAP	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getJmiDebugStartSAP() {
		if (jmiDebugStartSAP == null) {
			jmiDebugStartSAP = new JMenuItem();
			jmiDebugStartSAP.setText("Starte SAP");
			jmiDebugStartSAP.setToolTipText("Starte SAP");
			jmiDebugStartSAP.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						boolean lbResult = false;
						// doImport returns true when the import was started and false when one is
						// already running.
						lbResult = Webservices.getInstance().getSAPWebservice().doImport();
						InkaClientUtil.showMessage(lbResult ? "Der Import wurde angestossen." : "Der Import l\u00e4uft schon.");
					} catch (Exception e1) {
						InkaClientUtil.showErrorMessage("Fehler beim aktivieren des SAPImports: " + e1.getMessage(), e1);
					}
				}
			});
		}
		return jmiDebugStartSAP;
	}

	/**
	 * liest einen String per dialog ein, das Ergebnis steht danach in msLastGrund
	 * @param title
	 * @param nachricht
	 * @param minChars Mindestanzahl der Zeichen im Grund
	 */
	public void readGrundFromDialog(String title, String nachricht, final int minChars) {
		// Cleared first, so cancelling or closing the dialog leaves null for the caller.
		msLastGrund = null;
		// Shared by the button bar and the dialog: every action hides the dialog, and only OK
		// copies the text area's content into msLastGrund.
		ActionListener lDialogListener = new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent e) {
				mWechselGrundDialog.setVisible(false);
				// The text area is reached through the dialog's own panel, whose component 0 is
				// the scroll pane passed in below.
				if(e.getActionCommand() == "OK") {
					msLastGrund = ((JTextArea)((JScrollPane)mWechselGrundDialog.getOwnPanel().getComponent(0)).getViewport().getView()).getText();
				}
			}
		};
		//Button
		ButtonLeiste lButtons = new ButtonLeiste();
		lButtons.setButtons(new String[]{null, "OK", "Abbrechen"});
		JButton lbOK = (JButton)lButtons.getButton(0);
		// The button at index 0 starts disabled until the text reaches minChars.
		lbOK.setEnabled(false);
		lButtons.addActionListener(lDialogListener);
		//Text
		JTextArea ljGrundText = new JTextArea();
		ljGrundText.setName("AIADialogTextArea");
		JScrollPane ljGrundScroller = new JScrollPane(ljGrundText);
		ljGrundText.getDocument().addDocumentListener(new DocumentListener(){
			private void updateButton(DocumentEvent e) {
				AbstractButton lbOK = mWechselGrundDialog.getPanelButtonLeiste().getButton(0);
				// Example with minChars 10: nine characters keep the button disabled, and the
				// tenth enables it.
				lbOK.setEnabled(e.getDocument().getLength() >= minChars);
			}
			public void changedUpdate(DocumentEvent e) {
				updateButton(e);
			}
			public void insertUpdate(DocumentEvent e) {
				updateButton(e);
			}
			public void removeUpdate(DocumentEvent e) {
				updateButton(e);
			}
		});
		//Dialog
		mWechselGrundDialog =  new AIADialog(getInstance(), title, nachricht, ljGrundScroller);
		mWechselGrundDialog.setButtonLeiste(lButtons);
		// The dialog is modal, so setVisible below returns only after the dialog is hidden, and
		// callers can read msLastGrund right after this method returns.
		mWechselGrundDialog.setModal(true);
		mWechselGrundDialog.setLocationRelativeTo(getInstance());
		mWechselGrundDialog.addActionListener(lDialogListener);
		mWechselGrundDialog.setVisible(true);
	}

	/**
	 * This method initializes jMenDebugSAP	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getJMenDebugSAP() {
		if (jMenDebugSAP == null) {
			jMenDebugSAP = new JMenu();
			jMenDebugSAP.setText("SAP");
			jMenDebugSAP.add(getJmiDebugStartSAP());
			jMenDebugSAP.add(getJmiDebugExImport());
		}
		return jMenDebugSAP;
	}

	/**
	 * This method initializes jmiDebugExImport	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getJmiDebugExImport() {
		if (jmiDebugExImport == null) {
			jmiDebugExImport = new JMenuItem();
			jmiDebugExImport.setText("Ex -> Import");
			jmiDebugExImport.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent serror) {
					try {
						// Converts an export XML file from the configured export directory into an
						// import file written to the same directory.
						JFileChooser lDiag = new JFileChooser(InkaClientProperties.getString("sap.export.dir"));
						lDiag.showOpenDialog(MainFrame.getInstance());
						File lFile = lDiag.getSelectedFile();
						DocumentBuilder lDB = XmlUtils.createNewDocumentBuilder();
						Document ldocExport = lDB.parse(lFile);
						// Only the children of the first daten element are processed.
						NodeList lItems = ((Element)ldocExport.getElementsByTagName("daten").item(0)).getChildNodes();
						Document lDocImport = lDB.newDocument();
						Element lImpElem = lDocImport.createElement("import");
						lDocImport.appendChild(lImpElem);
						// Running document number written into each entry. It grows by one for
						// every child node, whitespace text nodes included, so the numbers can
						// skip values.
						long lSAPNr = 5550000000L;
						for (int i = 0; i < lItems.getLength(); i++) {
							lSAPNr++;
							if(lItems.item(i) instanceof Element) {
								Element lElem = (Element)lItems.item(i);
								
								// rechnung and bv elements copy aia_id and isnr; a kontobuchung
								// element produces one zeile per contained zeile.
								if(lElem.getNodeName().equalsIgnoreCase("rechnung")) {
									Element lRechnung = lDocImport.createElement("rechnung");
									lRechnung.appendChild(lDocImport.createElement("aia_id")).appendChild(lDocImport.createTextNode(getDebugElemWert(lElem, "aia_id")));
									lRechnung.appendChild(lDocImport.createElement("isnr")).appendChild(lDocImport.createTextNode(getDebugElemWert(lElem, "isnr")));
									lRechnung.appendChild(lDocImport.createElement("sap_beleg")).appendChild(lDocImport.createTextNode(""+lSAPNr));
									lImpElem.appendChild(lRechnung);
								} else if(lElem.getNodeName().equalsIgnoreCase("kontobuchung")) {
									Element lBuchung = lDocImport.createElement("buchungen");
									NodeList lZeilen = lElem.getElementsByTagName("zeile");
									for (int j = 0; j < lZeilen.getLength(); j++) {
										Element lZeile = lDocImport.createElement("zeile");
										// aia_id and beleg_nr come from the booking element, bid
										// and Betrag from the individual line.
										lZeile.appendChild(lDocImport.createElement("aia_id")).appendChild(lDocImport.createTextNode(getDebugElemWert(lElem, "aia_id")));
										lZeile.appendChild(lDocImport.createElement("beleg_nr")).appendChild(lDocImport.createTextNode(getDebugElemWert(lElem, "beleg_nr")));
										lZeile.appendChild(lDocImport.createElement("bid")).appendChild(lDocImport.createTextNode(getDebugElemWert(lZeilen.item(j), "bid")));
										lZeile.appendChild(lDocImport.createElement("sap_beleg")).appendChild(lDocImport.createTextNode(""+lSAPNr));
										lZeile.appendChild(lDocImport.createElement("betrag_hw")).appendChild(lDocImport.createTextNode(getDebugElemWert(lZeilen.item(j), "Betrag")));
										lBuchung.appendChild(lZeile);
									}
									lImpElem.appendChild(lBuchung);
								} else if(lElem.getNodeName().equalsIgnoreCase("bv")) {
									Element lBV = lDocImport.createElement("bv");
									lBV.appendChild(lDocImport.createElement("aia_id")).appendChild(lDocImport.createTextNode(getDebugElemWert(lElem, "aia_id")));
									lBV.appendChild(lDocImport.createElement("isnr")).appendChild(lDocImport.createTextNode(getDebugElemWert(lElem, "isnr")));
									lBV.appendChild(lDocImport.createElement("sap_beleg")).appendChild(lDocImport.createTextNode(""+lSAPNr));
									lImpElem.appendChild(lBV);
								} 
								AIALog.gLog.debug("Umgewandelt: " + lSAPNr);
							}
						}
						// The output name is the input file name with the prefix Imp, so
						// export.xml becomes Impexport.xml.
						File lOutFile = new File(InkaClientProperties.getString("sap.export.dir") + "/Imp" + lFile.getName());
						InkaClientUtil.document2OutputStream(lDocImport, new FileOutputStream(lOutFile));
					} catch (Exception ex) {
						InkaClientUtil.showErrorMessage("Fehlgeschlagen: " + ex.getMessage(), ex);
					}
				}
			});
		}
		return jmiDebugExImport;
	}

    private String getDebugElemWert(final Node lElem, final String lName)
    {
    	// Returns the value of the first child node of the first direct child whose name matches
    	// case-insensitively, or null when no child matches.
    	NodeList lNodes = lElem.getChildNodes();
    	for(int j=0; j<lNodes.getLength(); j++)
    	{
    		if(lNodes.item(j).getNodeName().equalsIgnoreCase(lName))
    		{
    			return lNodes.item(j).getChildNodes().item(0).getNodeValue();
    		}
    	}
    	return null;
    }

    /**
     * Liefert den Debug-Menüpunkt, der die Aktenzeichen aus c:/isnr.txt liest und den Klicker startet.
     */
    private JMenuItem getJmenDebugStartSuche()
    {
    	if (jmenDebugStartSuche == null)
    	{
    		jmenDebugStartSuche = new JMenuItem("Sucher");
    		jmenDebugStartSuche.addActionListener(new ActionListener()
			{
    			public void actionPerformed(final ActionEvent e)
    			{
    				try
    				{

    					// Reads one ISNr per line from a fixed file path; try-with-resources
    					// closes the reader and the file.
    					try(FileReader fr = new FileReader("c:/isnr.txt");
    						BufferedReader br = new BufferedReader(fr))
    					{
    						String lsActLine = null;
    						final ArrayList<String> liste = new ArrayList<String>();

    						while((lsActLine=br.readLine())!=null)
    						{
    							liste.add(lsActLine);
    						}
    						// The thread works on this list and removes entries as it uses them.
    						Klicker lKlicker = new Klicker(liste);
    						lKlicker.start();
    					}
    				}
    				catch (final Exception ex)
    				{
    					ex.printStackTrace();
    				}
    			}
			});
    	}
    	return jmenDebugStartSuche;
    }

    /**
     * Debug thread that opens random ISNrs through the search, shows the booking overview and
     * closes the tab, waiting on gSuchSleeper between the steps.
     */
    public class Klicker extends Thread
    {
		ArrayList<String> mListe;
    	/**
    	 * Seeded with the current time, so each run picks a different order.
    	 */
    	Random rand = new Random(new Date().getTime());
		public Klicker(final ArrayList<String> lListe)
		{
			mListe = lListe;
		}

		@Override
		public void run()
		{
			int anzahl=0;
			String dingen;
			do{
				// Asks how many ISNrs to process; entering 0 ends the loop after that round.
				anzahl = Integer.parseInt(JOptionPane.showInputDialog(MainFrame.getInstance(), "Anzahl ("+mListe.size()+")?"));
				for(int i=0; i< anzahl; i++)
				{
					// Each pick removes a random entry, so no ISNr is used twice.
					dingen=""+mListe.remove(rand.nextInt(mListe.size()));
					// GUI actions are posted to the event thread with invokeLater.
					SwingUtilities.invokeLater(new Runnable(){
						public void run()
						{
							MainFrame.getInstance().executeAction(Actions.gActionNeueSuche.getActionString());
						}
					});
					// Repeats until a panel is selected; sleep returns at once while gSuchSleeper
					// is already true.
					do {
						sleep();
					}while(MainFrame.getInstance().getCurrentArbeitsPanel()==null);
					final AktenSuchPanel sucher = MainFrame.getInstance().getCurrentArbeitsPanel().getSuchPanel();
					sucher.setTestSuchWert(dingen);
					// Cleared before the search, so the next sleep waits for a new signal.
					gSuchSleeper=false;
					AIALog.gEventlog.debug("öffne "+dingen);
					sucher.getButtonSuchen().doClick();
					sleep();
					gSuchSleeper=false;
					try
					{
						// Robot sends Alt+O; without Robot support the key press is skipped.
						Robot lRobot = new Robot();
						lRobot.keyPress(KeyEvent.VK_ALT);
						lRobot.keyPress(KeyEvent.VK_O);
						lRobot.keyRelease(KeyEvent.VK_O);
						lRobot.keyRelease(KeyEvent.VK_ALT);
					}
					catch (final AWTException e)
					{
						// ohne Robot wird der Tastendruck übersprungen
					}
					AIALog.gEventlog.debug("Buchungsübersicht");
					// Opens the booking overview of the loaded Akte.
					SwingUtilities.invokeLater(
						new Runnable()
						{
							public void run()
							{
								MainFrame.getInstance().executeAction("Buchungsübersicht");
							}
						});

					sleep();
					gSuchSleeper=false;
					AIALog.gEventlog.debug("Schliessen");
					// Schliessen closes the tab and sets gSuchSleeper to true, which ends the
					// following sleep.
					SwingUtilities.invokeLater(
						new Runnable()
						{
							public void run()
							{
								MainFrame.getInstance().executeAction("Schliessen");
							}
						});
					sleep();
					AIALog.gEventlog.debug("");
				}
			}while (anzahl!=0);
		}
		/**
		 * Polls every 0.5 to 1.5 seconds until gSuchSleeper is true; interrupts do not end the
		 * wait.
		 */
		public void sleep()
		{
			// Warten, bis gSuchSleeper gesetzt wird
			while (!gSuchSleeper)
			{
				try
				{
					Thread.sleep(500+(long)(Math.random()*1000));
				}
				catch (final InterruptedException e)
				{
					// weiter warten
				}
			}
		}
    }

    private void putRechnungsPdfFilesFromLocalDirIntoEloMap() {

        AIALog.guilog.info("Starte automatische Rechnungablage in ELO...");

        // Starts in the directory chosen last time.
        final JFileChooser lChooser = new JFileChooser(selectedRechnungsablageDir);
        lChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        lChooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f)
            {
                return f.isDirectory();
            }


            @Override
            public String getDescription() {
                return "Verzeichnisse";
            }
        });

        lChooser.setPreferredSize(new Dimension(600,400));

        final int choice = lChooser.showOpenDialog(this);
        if (choice == JFileChooser.APPROVE_OPTION) {


        	// Remembered for the next run.
        	selectedRechnungsablageDir = lChooser.getSelectedFile();
        	final JDialog messageDialog = InkaClientUtil.createMessageDialogWithoutButtons("Hinweis", "Automatische Rechnungsablage läuft...", 280, 130);
        	// The filing work runs in a SwingWorker; the completion listener built for the message
        	// dialog is attached before the worker starts.
        	final SwingWorker<String, Long> backendTask = AutomatischerRechnungsablageUtil.createBackendTask(selectedRechnungsablageDir);
			final PropertyChangeListener backendTaskCompletionListener = SwingUtil.createCompletionListener(messageDialog);
			backendTask.addPropertyChangeListener(backendTaskCompletionListener);
			backendTask.execute();

			messageDialog.setVisible(true);

        	String message;
            try {
				// get blocks until the worker has finished and returns its summary text; any
				// failure becomes an error message instead.
				message = backendTask.get();
			} catch (Exception e) {
				AIALog.guilog.error(e);
				e.printStackTrace();
				message = "Unerwarteter Fehler: " + e.getMessage();
			}


            // The summary or error text is shown in a plain message dialog.
            JOptionPane.showMessageDialog(this, message);

        } else {
            AIALog.guilog.info("Automatische Rechnungsablage in ELO abgebrochen.");
        }
    }

    private void searchForIsNrForAktenzeichenFromCsvFile() {

        AIALog.guilog.info("Starte Suche nach IS-Nummer...");

        final JFileChooser lChooser = new JFileChooser();
        lChooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f)
            {
                return f.getName().endsWith(".csv");
            }


            @Override
            public String getDescription() {
                return "csv-Dateien";
            }
        });

        lChooser.setPreferredSize(new Dimension(400,300));

        final int choice = lChooser.showOpenDialog(this);
        if (choice == JFileChooser.APPROVE_OPTION) {
            // The chosen file is both the input and the output of searchForIsNr.
            searchForIsNr(lChooser.getSelectedFile());
        } else {
            AIALog.guilog.info("Suche nach IS-Nummer abgebrochen.");
        }
    }


	private void searchForIsNr(final File csvFile) {

		AIALog.guilog.info("Ausgewählte Datei: " + csvFile.getAbsolutePath());
		final long startTime = new Date().getTime();

		// CsvUtil returns ["Error", message] on a read failure, otherwise the extracted entries.
		final List<String> aktenzeichenToSearchFor = CsvUtil.extractAktenzeichenFromCsvFile(csvFile);
		if (aktenzeichenToSearchFor.size() == 2 && aktenzeichenToSearchFor.get(0).equals("Error")) {
			AIALog.guilog.error(aktenzeichenToSearchFor.get(1));
			InkaClientUtil.showErrorMessage(aktenzeichenToSearchFor.get(1));
			return;
		}

		AIALog.guilog.info(aktenzeichenToSearchFor.size() + " Aktenzeichen aus " + csvFile.getAbsolutePath()
				+ " extrahiert. Starte Suche nach IS-Nummern...");

		// A list whose first entry starts with "Fehler: " is treated as having nothing to search.
		if (aktenzeichenToSearchFor.size() != 0 && !aktenzeichenToSearchFor.get(0).startsWith("Fehler: ")) {

			final List<String> searchResult = searchISNrForAktenZeichenGLV(aktenzeichenToSearchFor);
			// The returned ISNrs are merged into the file content; a result starting with "Error:
			// " is shown as an error.
			String newContent = CsvUtil.injectISNrInCsvFile(csvFile, searchResult);
			if (newContent.startsWith("Error: ")) {
				AIALog.guilog.error(newContent);
				InkaClientUtil.showErrorMessage(newContent);
			} else {

				final long sec = TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - startTime);

				// The reported count is the list size minus one, so a list of 101 entries reports
				// 100.
				final String message = "Suche nach IS-Nummern für " + (aktenzeichenToSearchFor.size() - 1)
						+ " GLV-Aktenzeichen in " + sec + " Sekunden erfolgreich abgeschlossen. Ergebnis siehe "
						+ csvFile.getAbsolutePath();

				AIALog.guilog.info(message);
				InkaClientUtil.showInfo(message);

				// The CSV file is overwritten with the merged content only after the success
				// message has been shown.
				try {
					FileUtils.writeStringToFile(csvFile, newContent);
					AIALog.guilog.info("csv-Datei erfolgreich überschrieben.");
				} catch (IOException e) {
					AIALog.gDatalog.error(e);
					InkaClientUtil.showErrorMessage("Fehler beim Schreiben der Datei " + csvFile.getAbsolutePath());
				}

			}

		} else {

			final StringBuffer sb = new StringBuffer();
			aktenzeichenToSearchFor.forEach(line -> sb.append(line).append(System.getProperty("line.separator")));
			sb.toString();
			AIALog.guilog.info("Keine Aktenzeichen für die Suche nach IS-Nummern gefunden.");
			InkaClientUtil.showInfo("Keine Aktenzeichen für die Suche nach IS-Nummern gefunden.");
		}
	}

	private List<String> searchISNrForAktenZeichenGLV(final List<String> aktenzeichenToSearchFor) {

		// feste Debitor-ID
		final IdParameter debitorID = new IdParameter();
		debitorID.setID(703L);

		// A null list returns an empty result without a service call; otherwise all entries go to
		// the service in one request, together with the fixed ID.
		if (aktenzeichenToSearchFor == null) {
			return new ArrayList<>();
		}

		List<String> searchResult = Webservices.getInstance().getAkteWebservice().findISNrForAktenzeichenGLV(aktenzeichenToSearchFor, debitorID);
		return searchResult;
	}

    public String pimpErrorMessage(String lsMessage, String lineSeparator) {
        // Strips the SOAP fault prefix, then a leading "getAkte: ", in that order, and starts the
        // result on a new line. Example: "Client received SOAP Fault from server: getAkte: Akte
        // gesperrt" becomes lineSeparator + "Akte gesperrt".
        String s = "Client received SOAP Fault from server: ";
        if (lsMessage.startsWith(s)) {
            lsMessage = lsMessage.substring(s.length());
        }
        s = "getAkte: ";
        if (lsMessage.startsWith(s)) {
            lsMessage = lsMessage.substring(s.length());
        }

        return lineSeparator + lsMessage;
    }


	public String getLastGrund()
    {
		// Reason from the last readGrundFromDialog call, or null when that dialog was cancelled or
		// the value has been reset since.
		return msLastGrund;
	}
}
