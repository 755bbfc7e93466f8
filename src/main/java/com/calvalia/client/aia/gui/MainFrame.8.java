package com.calvalia.client.aia.gui;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.debug.GUITestDialog;
import com.calvalia.client.aia.debug.GUITester;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.ExtendetEventLogik;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.gui.general.container.AIAGlassPane;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.helper.cti.XmlUtils;
import de.creditreform.aia.inkaserver.ws.SuchTreffer;
import de.creditreform.aia.inkaserver.ws.Wiedervorlage;
import de.creditreform.aia.inkaserver.ws.WiedervorlagenServiceBeanSEI;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.xml.parsers.DocumentBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MainFrame extends JFrame implements ActionListener, MenuListener, ItemListener {

	private AIAGlassPane mGlassPane = new AIAGlassPane();
	private ExtendetEventLogik mTabbedPaneEvents = null;
	private String msLastGrund;
	private GUITester mTester;
	private GUITestDialog mTestDialog = null;

	//Components
	private JTabbedPane jtpCenter = null;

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
			if(rArbeitsPanel == getArbeitsPanel(i)) {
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
		msLastGrund = null;
		ActionListener lDialogListener = new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent e) {
				mWechselGrundDialog.setVisible(false);
				if(e.getActionCommand() == "OK") {
					msLastGrund = ((JTextArea)((JScrollPane)mWechselGrundDialog.getOwnPanel().getComponent(0)).getViewport().getView()).getText();
				}
			}
		};
		//Button
		ButtonLeiste lButtons = new ButtonLeiste();
		lButtons.setButtons(new String[]{null, "OK", "Abbrechen"});
		JButton lbOK = (JButton)lButtons.getButton(0);
		lbOK.setEnabled(false);
		lButtons.addActionListener(lDialogListener);
		//Text
		JTextArea ljGrundText = new JTextArea();
		ljGrundText.setName("AIADialogTextArea");
		JScrollPane ljGrundScroller = new JScrollPane(ljGrundText);
		ljGrundText.getDocument().addDocumentListener(new DocumentListener(){
			private void updateButton(DocumentEvent e) {
				AbstractButton lbOK = mWechselGrundDialog.getPanelButtonLeiste().getButton(0);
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
						JFileChooser lDiag = new JFileChooser(InkaClientProperties.getString("sap.export.dir"));
						lDiag.showOpenDialog(MainFrame.getInstance());
						File lFile = lDiag.getSelectedFile();
						DocumentBuilder lDB = XmlUtils.createNewDocumentBuilder();
						Document ldocExport = lDB.parse(lFile);
						NodeList lItems = ((Element)ldocExport.getElementsByTagName("daten").item(0)).getChildNodes();
						Document lDocImport = lDB.newDocument();
						Element lImpElem = lDocImport.createElement("import");
						lDocImport.appendChild(lImpElem);
						long lSAPNr = 5550000000L;
						for (int i = 0; i < lItems.getLength(); i++) {
							lSAPNr++;
							if(lItems.item(i) instanceof Element) {
								Element lElem = (Element)lItems.item(i);
								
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

}
