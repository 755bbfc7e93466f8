package com.calvalia.client.aia.gui.masken;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.BeteiligterRegion;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.controls.ExtendedComboBox;
import com.calvalia.client.aia.gui.general.controls.LimitedTextField;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.sttab.StTabCache;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.StammDatenServiceBeanSEI;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class BeteiligterPanel extends AIAPanel implements ItemListener, ActionListener, FocusListener {
	private boolean mbNurAnzeige = false;
	private boolean mbResetDirektkunde;

	// Attributes
	public JScrollPane jspStrasse = null;
	public JTextArea jtaStrasse = null;
	private JButton jbtnSuche = null;
	private JButton jbtnEdit = null;
	private JButton jbtnResetFields = null;
	private JButton jbtnSchliessen = null;
	private JComboBox<String> jcobAnrede = null;
	private JComboBox<String> jcobGeschlecht = null;
	private ExtendedComboBox jecobbLand = null;
	private JComboBox<String> jcobRechtsform = null;
	private JComboBox<BeteiligterRegion> jcobRegion = null;
	private JComboBox<String> jcobSprache = null;
	private AIADateChooser jdcGebDatum = null;
	private JLabel jlblGebDatum = null;
	private JLabel jlblGebName = null;
	private JLabel jlblNachname = null;
	private JLabel jlblVorname = null;
	private JCheckBox jchkDirektkunde = null;
	private JCheckBox jchkBasiskunde = null;
	private JCheckBox jchkGrosskunde = null;
	private JCheckBox jchkIstKorr = null;
	private JCheckBox jchkIstGLV = null;
	/** für Checkboxen/Preismodelle */
	private JCheckBox jchkIstPreismodell = null;
	/** für Checkboxen/Preismodelle */
	private JCheckBox jchkPreismodell_1_Instanz = null;
	/** für Checkboxen/Preismodelle */
	private JCheckBox jchkPreismodell_2_Instanz = null;
	/** für Checkboxen/Preismodelle */
	private JCheckBox jchkPreismodell_3_Instanz = null;
	/** Merkt sich, ob eine Preismodell-Checkbox geändert wurde. */
	private boolean mbAenderungPreismodellVollzogen = false;

	@Override
	public void itemStateChanged(ItemEvent aEvent) {
		if (aEvent.getSource() == jchkDirektkunde) {
			if (isStammdaten()) {
				updateCheckBoxes();
			}
			else {
				// Ich bin nur bei Glaeubigern und GLVs aktiv!!!
				if (checkCheckboxesGlaeubiger()) {
					if (!jchkDirektkunde.isSelected()) {
						mbResetDirektkunde = true;

						ArbeitsPanel arbeitsPanel = MainFrame.getInstance().getCurrentArbeitsPanel();
						if (arbeitsPanel != null && !arbeitsPanel.isShowDataMode()) {
							// Falls wizard, dann GLV Wahl zurücksetzen
							if (arbeitsPanel.isWizard() && !arbeitsPanel.getWizardPanel().isFinalizing()) {
								arbeitsPanel.getWizardPanel().resetGLV();
							}

							// Ohne Wizard einen GLV ermitteln, falls die Akte noch keinen hat
							if (!arbeitsPanel.isWizard()) {
								Beteiligter beteiligter = null;
								beteiligter = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte()
										.getGlVertreter();
								if (beteiligter != null && beteiligter.getID() > 0) {
									// nichts zu machen, da Akte ausgefüllt
								}
								else {
									try {
										beteiligter = ermittelGLVFuerAbwahlDirektkunde();

										if (beteiligter != null) {
											arbeitsPanel.overrideGLV(beteiligter);
										}
										else {
											// Fehlerhandling
											InkaClientUtil.showErrorMessage(
													"Es konnte kein einziger GLV aufgrund Abwahl Direktkunde ermittelt werden! ");
											arbeitsPanel.setGLVID(-1);
										}
									}
									catch (Exception e) {
										// Fehlerhandling
										InkaClientUtil.showErrorMessage(
												"Fehler beim Ermitteln eines GLV aufgrund Abwahl Direktkunde", e);
										arbeitsPanel.setGLVID(-1);
									}
								}
							}
						}
					}
				}
			}
		}
		else if (aEvent.getSource() == jchkIstGLV && isStammdaten()) {
			updateCheckBoxes();
		}
		else if (aEvent.getSource() == jchkIstKorr && isStammdaten()) {
			updateCheckBoxes();
		}
		else if (aEvent.getSource() == jcobGeschlecht) {
			String lsItem = (String) jcobGeschlecht.getSelectedItem();
			String[] lasAnreden = StTabCache.gAnreden.getAnreden(getLand());

			InkaClientUtil.fillComboBox(jcobAnrede, lasAnreden, false);
			if (lsItem.equalsIgnoreCase("j") || lsItem.trim().equalsIgnoreCase("")) {
				if (!mbNurAnzeige) {
					jcobAnrede.setEnabled(false);
					jcobAnrede.setSelectedIndex(-1);
				}

				jlblGebDatum.setText("G.-Datum");
				jlblNachname.setText("Name1");
				jlblVorname.setText("Name2");
				jlblGebName.setText("Name3");

				jcobAnrede.setSelectedIndex(0);
			}
			else {
				if (!mbNurAnzeige)
					jcobAnrede.setEnabled(true);
				jlblGebDatum.setText("G.-Datum");
				jlblNachname.setText("Nachname");
				jlblVorname.setText("Vorname");
				jlblGebName.setText("Geb.-Name");

				if (lsItem.equalsIgnoreCase("m"))
					jcobAnrede.setSelectedIndex(1);
				else
					jcobAnrede.setSelectedIndex(2);
			}

			setupPflichtfelder();
		}
		else if (aEvent.getSource() == jchkBasiskunde || aEvent.getSource() == jchkGrosskunde) {
			ArbeitsPanel arbeitsPanel = MainFrame.getInstance().getCurrentArbeitsPanel();
			if (!arbeitsPanel.isWizard())
				checkCheckboxesGlaeubiger();
		}
		// Preismodell_1 setzen
		else if (aEvent.getSource() == jchkIstPreismodell && !isStammdaten()) {
			try {
				removeOrAddItemChangeListener(false);
				activateAndVisiblePreismodellCheckboxes();
				if (jchkIstPreismodell.isSelected() == true) {
					jchkPreismodell_1_Instanz.setEnabled(true);
					jchkPreismodell_1_Instanz.setSelected(true);

					jchkPreismodell_2_Instanz.setEnabled(true);
					jchkPreismodell_2_Instanz.setSelected(false);

					jchkPreismodell_3_Instanz.setEnabled(false);
					jchkPreismodell_3_Instanz.setSelected(false);
				}
				else {
					jchkPreismodell_1_Instanz.setEnabled(false);
					jchkPreismodell_1_Instanz.setSelected(false);

					jchkPreismodell_2_Instanz.setEnabled(false);
					jchkPreismodell_2_Instanz.setSelected(false);

					jchkPreismodell_3_Instanz.setEnabled(false);
					jchkPreismodell_3_Instanz.setSelected(false);
				}
			}
			finally {
				removeOrAddItemChangeListener(true);
			}
		}

		// Preismodell_2 setzen
		else if (aEvent.getSource() == jchkPreismodell_1_Instanz && !isStammdaten()) {
			try {
				removeOrAddItemChangeListener(false);
				mbAenderungPreismodellVollzogen = true;
				if (jchkPreismodell_1_Instanz.isSelected() == true) {
					jchkPreismodell_2_Instanz.setEnabled(true);
					jchkPreismodell_2_Instanz.setSelected(false);

					jchkPreismodell_3_Instanz.setEnabled(false);
					jchkPreismodell_3_Instanz.setSelected(false);
				}
				else {
					jchkPreismodell_1_Instanz.setEnabled(true);
					jchkPreismodell_2_Instanz.setEnabled(false);
					jchkPreismodell_2_Instanz.setSelected(false);

					jchkPreismodell_3_Instanz.setEnabled(false);
					jchkPreismodell_3_Instanz.setSelected(false);
				}
			}
			finally {
				removeOrAddItemChangeListener(true);
			}
		}

		// Preismodell_3 setzen
		else if (aEvent.getSource() == jchkPreismodell_2_Instanz && !isStammdaten()) {
			try {
				removeOrAddItemChangeListener(false);
				mbAenderungPreismodellVollzogen = true;
				if (jchkPreismodell_2_Instanz.isSelected() == true) {
					jchkPreismodell_3_Instanz.setEnabled(true);
					jchkPreismodell_3_Instanz.setSelected(false);
				}
				else {
					jchkPreismodell_3_Instanz.setEnabled(false);
					jchkPreismodell_3_Instanz.setSelected(false);
				}
			}
			finally {
				removeOrAddItemChangeListener(true);
			}
		}
		else if (aEvent.getSource() == jchkPreismodell_3_Instanz && !isStammdaten()) {
			mbAenderungPreismodellVollzogen = true;
		}
	}
	
	private void removeOrAddItemChangeListener(boolean bAdd){
		// Listener der Preismodell-Checkboxen an- bzw. abmelden
		if ( bAdd == true ){
			jchkIstPreismodell.addItemListener(this);
			jchkPreismodell_1_Instanz.addItemListener(this);
			jchkPreismodell_2_Instanz.addItemListener(this);
			jchkPreismodell_3_Instanz.addItemListener(this);
		}
		else{
			jchkIstPreismodell.removeItemListener(this);
			jchkPreismodell_1_Instanz.removeItemListener(this);
			jchkPreismodell_2_Instanz.removeItemListener(this);
			jchkPreismodell_3_Instanz.removeItemListener(this);
		}
	}

	
	private Beteiligter ermittelGLVFuerAbwahlDirektkunde() throws Exception{
		List<Beteiligter> listGLVs = null;
		Beteiligter glvToReturn = null;
		
		final StammDatenServiceBeanSEI wsStammDaten = Webservices.getInstance().getStammWebservice();
        Akte akte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();

		// Zuerst nach GLVs zum Land des Gläubigers suchen
		if(akte!=null && akte.getGlaeubiger()!=null && akte.getGlaeubiger().getLand()!=null ){
			listGLVs = wsStammDaten.sucheGlaeubigerVertreterByLand(ParameterFactory.getStringParameter(akte.getGlaeubiger().getLand()));
			if (listGLVs != null && listGLVs.isEmpty() == false) {
				// Ersten GLV aus Liste entnehmen
				glvToReturn = listGLVs.get(0);
				return glvToReturn;
			}
		}
			
		// Sonst unter allen GLVs suchen
		listGLVs = wsStammDaten.sucheAlleGlaeubigerVertreter(ParameterFactory.getEmptyParameter());
		if (listGLVs != null && listGLVs.isEmpty() == false) {
			// Ersten GLV aus Liste entnehmen
			glvToReturn = listGLVs.get(0);
			return glvToReturn;
		}
		else{
			return null;
		}		
	}
	

	// GETTER
	public JScrollPane getScrollPaneStrasse() {
		if (jspStrasse == null) {
			jspStrasse = new JScrollPane();
			jspStrasse.setViewportView(getTextAreaStrasse());
			jspStrasse.setMinimumSize(new Dimension(20, 60));
			jspStrasse.setPreferredSize(new Dimension(20, 60));
			jspStrasse.setName("StrasseScroller");
		}

		return jspStrasse;
	}

	public JTextArea getTextAreaStrasse() {
		if (jtaStrasse == null) {
			jtaStrasse = new JTextArea();
			jtaStrasse.setRows(3);
			jtaStrasse.setName("StrasseTextarea");
			jtaStrasse.setDocument(new LimitedTextField(250));
		}

		return jtaStrasse;
	}

	private JComboBox<String> getComboBoxAnrede() {
		if (jcobAnrede == null) {
			jcobAnrede = new JComboBox<String>();
			jcobAnrede.setName("AnredeCombobox");
		}

		return jcobAnrede;
	}
	

	private JButton getButtonSuche() {
		if (jbtnSuche == null) {
			jbtnSuche = new JButton();
			jbtnSuche.setText("Suche starten");
			jbtnSuche.setName("Suchbutton");
			jbtnSuche.addActionListener(this);
		}

		return jbtnSuche;
	}

	private JButton getButtonEdit() {
		if (jbtnEdit == null) {
			jbtnEdit = new JButton();
			jbtnEdit.setText("Bearbeiten");
			jbtnEdit.setName("Editbutton");
			jbtnEdit.addActionListener(this);
		}

		return jbtnEdit;
	}

	private JButton getButtonResetFields() {
		if (jbtnResetFields == null) {
			jbtnResetFields = new JButton();
			jbtnResetFields.setText("Felder leeren");
			jbtnResetFields.setName("Resetbutton");
			jbtnResetFields.addActionListener(this);
		}

		return jbtnResetFields;
	}

	private JButton getButtonSchliessen() {
		if (jbtnSchliessen == null) {
			jbtnSchliessen = new JButton();
			jbtnSchliessen.setText("Schließen");
			jbtnSchliessen.setName("Schließenbutton");
			jbtnSchliessen.addActionListener(this);
		}

		return jbtnSchliessen;
	}

	private JComboBox<String> getComboBoxGeschlecht() {
		if (jcobGeschlecht == null) {
			jcobGeschlecht = new JComboBox<String>();
			jcobGeschlecht.setPreferredSize(new Dimension(50, 25));
			jcobGeschlecht.setMinimumSize(new Dimension(43, 25));
			jcobGeschlecht.setSize(new Dimension(43, 25));
			jcobGeschlecht.setMaximumSize(new Dimension(50, 25));
			jcobGeschlecht.setName("GeschlechtCombobox");
			jcobGeschlecht.addItemListener(this);
		}

		return jcobGeschlecht;
	}

	public ExtendedComboBox getComboBoxLand() {
		if (jecobbLand == null) {
			jecobbLand = new ExtendedComboBox("Beteiligter Land");
			jecobbLand.setName("LandCombobox");
			jecobbLand.addFocusListener(this);
			jecobbLand.addActionListener(this);
		}

		return jecobbLand;
	}

	private JComboBox<String> getComboBoxRechtsform() {
		if (jcobRechtsform == null) {
			jcobRechtsform = new JComboBox<String>();
			jcobRechtsform.setName("RechtsformCombobox");
			jcobRechtsform.setPreferredSize(new Dimension(200, 25));
			jcobRechtsform.setMaximumSize(new Dimension(250, 50));
			jcobRechtsform.addActionListener(this);
		}

		return jcobRechtsform;
	}

	private JComboBox<BeteiligterRegion> getComboBoxRegion() {
		if (jcobRegion == null) {
			jcobRegion = new JComboBox<BeteiligterRegion>();
			jcobRegion.setName("RegionCombobox");
			jcobRegion.setPreferredSize(new Dimension(130, 25));
			jcobRegion.setMaximumSize(new Dimension(135, 30));
		}

		return jcobRegion;
	}

	private JComboBox<String> getComboBoxSprache() {
		if (jcobSprache == null) {
			jcobSprache = new JComboBox<String>();
			jcobSprache.setName("SpracheAPCombobox");
		}

		return jcobSprache;
	}

	private AIADateChooser getDateChooserGebDatum() {
		if (jdcGebDatum == null) {
			jdcGebDatum = new AIADateChooser();
			jdcGebDatum.setName("GebDatumChooser");
			jdcGebDatum.setPreferredSize(new java.awt.Dimension(106, 20));
			jdcGebDatum.setMaximumSize(new java.awt.Dimension(120, 2147483647));
			jdcGebDatum.setMinimumSize(new java.awt.Dimension(90, 20));
			jdcGebDatum.addFocusListener(this);
		}

		return jdcGebDatum;
	}

}
