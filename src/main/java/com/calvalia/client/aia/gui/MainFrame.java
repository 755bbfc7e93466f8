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

public class MainFrame extends JFrame implements ActionListener, MenuListener, ItemListener {

	private static final long serialVersionUID = 1L;
	
	public static final File EXTRA_ERROR_REPORT = new File("./ExtraErrorReport.txt");
	
	private static MainFrame gSingleton=null;
	
	public static boolean gSuchSleeper = false;
	
	private AIAGlassPane mGlassPane = new AIAGlassPane();
	
	private ButtonGroup mDebugLookAndFeelGroup;

	private HelpBroker mHelpBroker;
	private HelpSet mHelpSet;
	private Statusleiste mStatusleiste = null;
	private URL mHelpURL;
	
	private UserInfo mUserinfo = null;
	
	private ExtendetEventLogik mTabbedPaneEvents = null;
	
	private String msLastGrund;
	
	private GUITester mTester;
	
	private AIADialog mHistFrame = null;
	private GUITestDialog mTestDialog=null;
	private JMenuItem jmenDebugKonditionenStamm2;
	private JMenuItem jmenDebugFehlermeldung;

	public static String gsK_Aplikationsnummer = null;

	private JRadioButtonMenuItem jmenDebugReadOnly;
	
	public static int giMouseX = 0;
	public static int giMouseY = 0;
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
	private AIADialog mWechselGrundDialog;
	private JMenu jMenDebugSAP = null;
	private JMenuItem jmiDebugExImport = null;
	private JMenuItem jmenDebugStartSuche = null;
	private File selectedRechnungsablageDir = null;
	
	

	public MainFrame() {
		super();

		mTabbedPaneEvents = new ExtendetEventLogik(this);
		initialize();
		initWindowListener();
		setupKeys((JComponent)getContentPane());
		setupLookandFeel();
		setHalfSize(1.0);
		setIconImage(InkaClientProperties.gK_Icon_AIALogoKlein.getImage());
		mKlappMenu.addMenuListener(this);
		initHelp();
		setGlassPane(mGlassPane);
		// Remembers the last mouse position relative to the main frame
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			public void eventDispatched(AWTEvent event) {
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
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent rEvent) {
				AIALog.gEventlog.info("Window closing..." + rEvent.getSource());
				Component[] lPanes = jtpCenter.getComponents();
				ArrayList<ArbeitsPanel> lDaten = new ArrayList<ArbeitsPanel>();
				ArbeitsPanel lAP;
				for (int i = 0; i < lPanes.length; i++) {
					lAP = ((ArbeitsPanel)((JScrollPane)lPanes[i]).getViewport().getView());
					if (lAP != null && lAP.isNotCloseAble()) {
						showTab(i);
						InkaClientUtil
							.showMessage("Die Arbeitsfläche " + lAP.getTitel() + " lässt sich nicht schliessen. Bitte beenden Sie zuerst die Aktion dort.");
						return;
					}
					AIALog.guilog.debug(i + ". Name: " + (lAP.getName() != null ? lAP.getName() : "null") + " Class: " + lAP.getClass());
					lDaten.add(lAP);
				}
				if (lDaten.size() > 0) {
					MainFrame.this.saveAll(lDaten, true, false);
				} else {
					MainFrame.this.exitMain();
				}
			}
		});
	}

	private void saveAll(ArrayList<ArbeitsPanel> lDaten, boolean vbWithExit, boolean vbCloseEm) {
		Box lCheckBoxBox = new Box(BoxLayout.Y_AXIS);
		int liSpeicherbarZaehler = 0;
		boolean lbHatCheckBox = false;
		Icon lEmptyIcon = new BlankIcon(20);
		JComponent[] laAPListe = new JComponent[lDaten.size()];
		lCheckBoxBox.add(new JLabel("Folgende Arbeitsfenster sind noch geöffnet:"));
		lCheckBoxBox.add(Box.createVerticalStrut(10));
		int i = 0;
		for (; i < lDaten.size(); i++) {
			JComponent newBox = null;
			String[] lText = { "Fehler in windowClosing" };
			ArbeitsPanel lAP = lDaten.get(i);
			boolean lbBoxSelected = true;
			boolean lbIsBox = true;
			Actions.setupBerechtigungen(lAP);
			if (lAP.getAkte() != null && !Actions.checkAktenBerechtigung(lDaten.get(i).getAkte(), Actions.gActionSave)) {
				lbIsBox = false;
				lText = new String[] { lAP.getAkte().getISNr() + "", lAP.getAkte().getGlaeubiger().getName1(),
								lAP.getAkte().getSchuldner().getName1() };
			}
			if (lAP.isWizard()) {
				if (lAP.isMiniWizard()) {
					lText = new String[] { lAP.getAkte().getISNr(), " Mini-Wizard" };
				} else {
					lText = new String[] { "Erfassungswizard " };
				}
				lbIsBox = false;
			}
			if (lAP.getTyp() == 1) {
				lText = new String[] { lAP.getPanelBeschreibung() };
				lbIsBox = false;
			}
			if (lAP.getTyp() == 2) {
				lText = new String[] { lAP.getAngezeigteArbeitsFlaeche().getTitel() };
				lbIsBox = false;
			}
			if (lbIsBox && lAP.getAkte() != null) {
				if (lAP.getArbeitsFlaeche(9) != null) {
					lbIsBox = false;
					lText = new String[] { lAP.getAkte().getISNr() + "", " offene Abrechnung" };
				} else {
					lText = new String[] { lAP.getAkte().getISNr() + "", lAP.getAkte().getGlaeubiger().getName1(),
									lAP.getAkte().getSchuldner().getName1() };
				}
			}

			if (lbIsBox) {
				newBox = new JCheckBox();
				lbHatCheckBox = true;
				try {
					lbBoxSelected = lAP.dataChanged(0);
				} catch (Exception e) {
					AIALog.gDatalog.warn("Konnte Akte nicht testen: " + e.getMessage());
				}
				for (int j = 0; j < lText.length; j++) {
					((JCheckBox)newBox).setText(j == 0 ? lText[j] : ((JCheckBox)newBox).getText() + ", " + lText[j]);
				}
				((JCheckBox)newBox).setSelected(lbBoxSelected);
			} else {
				newBox = new JLabel();
				for (int j = 0; j < lText.length; j++) {
					((JLabel)newBox).setText(j == 0 ? lText[j] : ((JLabel)newBox).getText() + ", " + lText[j]);
					((JLabel)newBox).setIcon(lEmptyIcon);
				}
	
			}
			lCheckBoxBox.add(newBox);
			laAPListe[i] = newBox;
			liSpeicherbarZaehler++;
		}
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
			if (lbHatCheckBox) {
				// JCheckBox, also machen wir Speichern
				if (vbWithExit) {
					lasSpeichernAuswahl = new String[] { "Speichern und beenden", "Ohne speichern beenden",
									"Nicht beenden" };
					laiAuswahlTyp = new int[] { 0, 1, 2 };
				} else {
					lasSpeichernAuswahl = new String[] { "Speichern / Schließen", "Abbrechen" };
					laiAuswahlTyp = new int[] { 0, 2 };
				}
			} else {
				if (vbWithExit) {
					lasSpeichernAuswahl = new String[] { "Beenden", "Nicht beenden" };
					laiAuswahlTyp = new int[] { 1, 2 };
				} else {
					lasSpeichernAuswahl = new String[] { "Speichern / Schließen", "Abbrechen" };
					laiAuswahlTyp = new int[] { 0, 2 };
				}
			}
			String lasUberschriften[] = vbWithExit ? new String[] { "Beenden", "Speichern und beenden" }
							: new String[] { "Speichern", "Alles Speichern" };
			lAuswahl = JOptionPane.showOptionDialog(this,
							lCheckBoxBox, lasUberschriften[0], liOptions,
							JOptionPane.WARNING_MESSAGE, null, lasSpeichernAuswahl, lasUberschriften[1]);
		} else {
			lAuswahl = JOptionPane
						.showConfirmDialog(this, "Möchten Sie die Anwendung beenden?", "Beenden...",
										JOptionPane.YES_NO_OPTION);
			laiAuswahlTyp = new int[] { 1, 2 };
		}

		if (lAuswahl < 0 || lAuswahl >= laiAuswahlTyp.length) {
			exitMain();
		}

		switch (laiAuswahlTyp[lAuswahl]) {
			case 0 : {
				// Speichern...
				boolean lReturn = false;
				i = 0;
				for (Iterator<ArbeitsPanel> iter = lDaten.iterator(); iter.hasNext();) {
					ArbeitsPanel element = iter.next();
					JComponent lListEntry = laAPListe[i++];
					try {
	
						if (lListEntry instanceof JCheckBox) {
							if (((JCheckBox)lListEntry).isSelected()) {
								if (!element.saveData(false)) {
									lReturn = true;
								}
								// Und jetzt wirklich speichern
								if (!saveDataPersistent(element, false)) {
									AIALog.gDatalog.error("Akte konnte nicht gespeichert werden!");
									lReturn = true;
								}
							} else {
								rejectAkte(element, false, true);
							}
						}
						if (vbCloseEm) {
							closeArbeitPanel(element);
						}
					} catch (DataSaveException lE) {
						lReturn = true;
					}
				}
				lReturn |= !vbWithExit;

				if (!lReturn) {
					exitMain();
				}
				break;
			}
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
		processKeyEvent(rEvent);
	}

	public static MainFrame getInstance(){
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
		return mStatusleiste.isOnline();
	}

	public void updateConfig(String rsConfigName) {
		mStatusleiste.setConfigname(rsConfigName);
		if (InkaClientProperties.getBoolean("gui.KlappmenuEingeklappt")) {
			mKlappMenu.klappEin(true);
		}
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
		InkaClientProperties.msLastLoginName = mUserinfo.getBenutzername();
		AIALog.guilog.debug("Setze LastLogin auf: " + InkaClientProperties.msLastLoginName);
		InkaClientProperties.writeLastFile();
		try {
			mStatusleiste.setUsername(StTabCache.gMitarbeiter.getMitarbeiterAnzeigeName((int)mUserinfo.getUserID()));
		} catch (ExceptionInInitializerError eiie) {
			AIALog.guilog.warn("Paint vor Initialisierung. Wird ignoriert");
			throw(eiie);
		}
	}

	public UserInfo getUserinfo() {
		return mUserinfo;
	}
	
	public void actionPerformed(ActionEvent rEvent) {
		String	lsActionCommand = rEvent.getActionCommand();

		if (lsActionCommand != null) {
			executeAction(lsActionCommand);
		}
	}
	
	public ArbeitsPanel getCurrentArbeitsPanel() {
		JScrollPane lSP = ((JScrollPane) jtpCenter.getSelectedComponent());
		
		if (lSP == null ) return null;
		return ((ArbeitsPanel) lSP.getViewport().getView());
	}
	
	public int getCurrentArbeitsPanelNr() {
		return jtpCenter.getSelectedIndex();
	}
	public ArbeitsPanel getArbeitsPanelNr(int viNr) {
		JScrollPane lSP =((JScrollPane) jtpCenter.getComponentAt(viNr));
		if (lSP == null ) return null;
		return ((ArbeitsPanel) lSP.getViewport().getView());
	}

	public void closeCurrentArbeitPanel() {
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
			jtpCenter.remove(rAP.getParent().getParent());
		} catch (Exception e) {// Wenn die Arbeitsfläche nicht existent ist.
		}
	}

	public boolean isShowingOpenAkte() {
		return (getCurrentAkte()!=null && !getCurrentArbeitsPanel().isWizard());
	}
	
	public int  getOpenAkteArbeitsPanelIndex(String rsKennzeichen) {
		Akte lData;
		int lIndex = -1;
		for (int i = 0; i < jtpCenter.getComponentCount(); i++) {
			lData = getArbeitsPanel(i).getAkte();
			if (lData != null && rsKennzeichen.equalsIgnoreCase(lData.getISNr() + "")) {
				lIndex = i;
				break;
			}
		}
		return lIndex;
	}
	
	public void itemStateChanged(ItemEvent rEvent) {
		JRadioButtonMenuItem	lItem = (JRadioButtonMenuItem) rEvent.getSource();

		if (lItem.getName() != null && lItem.getName().startsWith("mDebug")) {
			String  lsLaF = lItem.getText();
			String lsLafClass = lItem.getName().replaceFirst("mDebug", "");

			AIALog.guilog.info("Wechsele L&F zu " + lsLaF + " class:" + lsLafClass);
			try {
				UIManager.setLookAndFeel(lsLafClass);
				SwingUtilities.updateComponentTreeUI(this);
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
		String lsMenuText = rEvent.getSource().toString();
		if (rEvent.getSource() instanceof AIAMenuItem) {
			lsMenuText=((AIAMenuItem)rEvent.getSource()).getActionCommand();
		}
		executeAction(lsMenuText);
	}
	
}
