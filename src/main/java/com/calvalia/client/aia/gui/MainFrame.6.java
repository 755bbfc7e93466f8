package com.calvalia.client.aia.gui;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.ActionOnSelect;
import com.calvalia.client.aia.gui.general.ComponentIcon;
import com.calvalia.client.aia.gui.general.ExtendetEventLogik;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIAMenuItem;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.gui.masken.SchriftwechselHistoriePanel;
import com.calvalia.client.aia.gui.masken.akte.models.AktenStatusTableModel;
import com.calvalia.client.aia.gui.masken.akte.models.BeteiligterAuswahlTableModel;
import com.calvalia.client.aia.gui.masken.akte.models.KonditionenHistorieTableModel;
import com.calvalia.client.aia.gui.masken.akte.models.SchuldnerHistorieModel;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.HistoryMetaStruct;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.DetecServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.HistorieDaten;
import de.creditreform.aia.inkaserver.ws.HistoryServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.HistorySuchDaten;
import de.creditreform.aia.inkaserver.ws.Schriftwechsel;
import de.creditreform.aia.inkaserver.ws.StatusDaten;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.net.URL;

import javax.help.BadIDException;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.InvalidHelpSetContextException;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;
import org.apache.commons.lang3.Validate;

/**
 *<ul>
 *<li>
 * Diese Klasse dient als Hauptmaske des Inkasso-Client´s.<br>
 * Außerdem dient Diese ggf. als Klammerbeutel für <b>Dialogaufrufe</b>,<b>Funktionen</b> u.ä.
 * sofern eine Auslagerung nicht sinnvoll ist.
 *</li>
 *<li>
 * Die Klasse enthält außerdem die statische Methode {@link #getInstance()}, welche
 * das Singelton-Pattern realisiert.<br>
 *</li>
 *</ul>
 *<p>
 *
 *@see		#getInstance()
 */
public class MainFrame extends javax.swing.JFrame implements ActionListener, MenuListener, ItemListener {
	
	private javax.help.HelpBroker mHelpBroker;
    private javax.help.HelpSet mHelpSet;
    private URL mHelpURL;
    private ExtendetEventLogik mTabbedPaneEvents = null;
    
    private AIADialog mHistFrame = null;
    
    public static int	giMouseX = 0;
	public static int	giMouseY = 0;
    
    private JMenu jmenAkte = null;
    private JMenu jmenDatei = null;
    private JMenu jmenStammdaten = null;
    private JMenu jmenCTI = null;
    private JMenu jmenExtras = null;
    private JMenu jmenMenuHilfe = null;
    
    private JTabbedPane jtpCenter = null;
    private JMenu jmenAbrechnung = null;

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
		lFocusOwner = SwingUtilities.getDeepestComponentAt(this, giMouseX, giMouseY);
		lComponentName = null;
		
		do{
			if (lFocusOwner == null) {
				lComponentName = "null";
			} else {
				if (lFocusOwner instanceof JTextComponent) {
					lsZusatzText = ((JTextComponent)lFocusOwner).getText();
				} else if (lFocusOwner instanceof JLabel) {
					lsZusatzText = ((JLabel)lFocusOwner).getText();
				}
				lComponentName = lFocusOwner.getName();
				if (lComponentName != null) {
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
		if (lFocusOwner != null && InkaClientProperties.getBoolean("debug.sizesonhelp")) {
			AIALog.guilog.debug("Aktueller Arbeitspanel: " + getInstance().getCurrentArbeitsPanel().getName());
			AIALog.debugSizes(lFocusOwner, AIALog.gHilfelog);
		}
		AIALog.gHilfelog.info("Hilfe gedrückt: " + lTyp + "." + lTabName + "." + lComponentName);
		if (lsZusatzText!=null) {
			AIALog.gHilfelog.info("Beschreibung: \n" + lsZusatzText + "\n");
		}
		
		try {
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
			mHelpBroker.setDisplayed( !InkaClientProperties.getBoolean("debug.disableHelpWindow") );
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
        mHistFrame = null;
        /** Liste der Schriftwechsel	*/
		Schriftwechsel[] lErgebnisse = null;
        
        try {
	        if (rsActionCommand.equalsIgnoreCase(Actions.gActionHistKorr.getActionString()) && isShowingOpenAkte()) {	//Korrespondenten
		    	getInstance().setOnline(true, "Korrespondenten Historie");
		        lHistSuchDaten.setISNr(getCurrentAkte().getISNr());						//Auftragsnummer übergeben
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
		        lErgebnisse = (Schriftwechsel[]) AIAUtils.makeArray(detecWebservice.sucheSchriftwechsel(lSchriftwechsel), new Schriftwechsel[0]);
		        if (lErgebnisse == null) {
			        JOptionPane.showMessageDialog(this, "Es wurden noch keine Schriftwechsel historisiert!", "Noch keine Historisierung", JOptionPane.INFORMATION_MESSAGE);
			        return;
		        }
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
        	getInstance().setOnline(false, null);
        }
        
        //Die Histories wurden zusammengebaut dann erzeugen wir bitte mal die Histories-Maske.
        if (mHistFrame != null) {
        	//zentriere
        	mHistFrame.setLocationRelativeTo(this);
        	mHistFrame.addActionListener(this);
			mHistFrame.setWizardTitle(true);
			mHistFrame.setSortable(true);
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
			lNewItem = new JMenuItem(raMenuArray[i].getText(), lIcon);
			
			if (raMenuArray[i].getAction() != null) lNewItem.setAction(raMenuArray[i].getAction());
			else if (raMenuArray[i].getActionCommand() != null) {
				if (raMenuArray[i].isNurGeoeffnet()) lNewItem.setEnabled(lbIstBerechtigt && vbAktiv);
				lNewItem.setActionCommand(raMenuArray[i].getActionCommand());
				lNewItem.addActionListener(this);
			}
			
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
    	this.setJMenuBar(getMenuBarMainMenu());
        this.setSize(594, 386);
        this.setName("MainFrame");
        this.setContentPane(getPanelContentPane());
        this.setTitle("JFrame");
        
        //Tabbed-Pane initialisieren
        jtpCenter.addMouseListener(mTabbedPaneEvents);
        
        //Menu einfügen
        generateMenu(jmenDatei, AIAMenuItem.getMenuArray(0, 2), false );
        generateMenu(jmenAkte, AIAMenuItem.getMenuArray(2, 2), false );
        generateMenu(jmenAbrechnung, AIAMenuItem.getMenuArray(4, 2), false );
        generateMenu(jmenStammdaten, AIAMenuItem.getMenuArray(3, 2), false );
        generateMenu(jmenCTI, AIAMenuItem.getMenuArray(5, 2), false );
        generateMenu(jmenExtras, AIAMenuItem.getMenuArray(8, 2), false );
        generateMenu(jmenMenuHilfe, AIAMenuItem.getMenuArray(7, 2), false );
        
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
		for (int i = 0; i < jtpCenter.getTabCount(); i++) {
			if (rsTabText.equalsIgnoreCase(jtpCenter.getTitleAt(i))) {
				jtpCenter.setSelectedIndex(i);
				ArbeitsPanel lCurrentPanel = getCurrentArbeitsPanel();
				if (lCurrentPanel.getAngezeigteArbeitsFlaeche() instanceof ActionOnSelect) {
					((ActionOnSelect) lCurrentPanel.getAngezeigteArbeitsFlaeche()).selectedAgain();
				}
				return;
			}
		}
		JScrollPane lPane = new JScrollPane();
		lPane.setViewportView(rNeuerTab);
		jtpCenter.addTab(rsTabText, lPane);
		jtpCenter.setSelectedComponent(lPane);
		jtpCenter.setIconAt(jtpCenter.getSelectedIndex(), new ComponentIcon());
		updateMenus();
		jtpCenter.revalidate();
		// Fokus auf die Standard-Komponente des neuen Tabs setzen
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (rNeuerTab != null) {
					JComponent lComp = null;
					if (rNeuerTab instanceof ArbeitsPanel) {
						lComp = ((ArbeitsPanel) rNeuerTab).getAngezeigteArbeitsFlaeche();
					} else {
						lComp = rNeuerTab;
					}
					if (lComp != null && lComp.getFocusTraversalPolicy() != null
							&& lComp.getFocusTraversalPolicy().getDefaultComponent(lComp) != null) {
						lComp.getFocusTraversalPolicy().getDefaultComponent(lComp).requestFocus();
					}
				}
			}
		});
	}
}
