package com.calvalia.client.aia.gui;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.gui.general.container.KlappMenu;
import com.calvalia.client.aia.gui.masken.stamm.KonditionenStammPanel;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.Main;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.sttab.StTabCache;
import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.StammDatenServiceBeanSEI;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.MenuListener;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class MainFrame extends JFrame implements ActionListener,
		MenuListener, ItemListener {

	private JMenuItem jmenDebugKonditionenStamm2;
	private JMenuItem jmenDebugFehlermeldung;
	private JRadioButtonMenuItem jmenDebugReadOnly;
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
	private JToolBar jtbTopToolbar = null;

	
	/**
	 * Sucht einen VC-Partner in einem Land
	 */
	private Beteiligter getEinenVCPartner( String rsLand, String rsClz) {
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
			int count= ArrayUtils.getLength(laErgebnis);
			switch (count) {
			case  0 :
				JOptionPane.showMessageDialog(this,"Es wurden keine VC-Partner zu den\neingegebenen Suchkriterien gefunden!", "Keine Treffer", JOptionPane.INFORMATION_MESSAGE);
				break;
			case  1 :
				lBet = laErgebnis[0];
				break;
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
		windowSize.width = (int) (windowSize.width * vdFaktor);
		windowSize.height = (int) (windowSize.height * vdFaktor);
		setSize(windowSize);
		setLocation(screenSize.width - windowSize.width + insets.left, insets.top);
	}

	private JPanel getPanelContentPane() {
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
			
			jmenDebug.setVisible(Main.mbIsDebug);
			jmenDebug.add(getJMenDebugSAP());
			jmenDebug.add(getJmenDebugStartSuche());
		}
		return jmenDebug;
	}

}
