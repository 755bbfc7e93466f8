package com.calvalia.client.aia.gui.masken;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.controls.ExtendedComboBox;
import com.calvalia.client.aia.gui.general.controls.LimitedTextField;
import com.calvalia.client.aia.gui.general.controls.NumericTextField;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.stream.Stream;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class BeteiligterPanel extends AIAPanel implements ItemListener, ActionListener, FocusListener {

	private int miTyp = 0;
	private Component mStrutSuche;

	private javax.swing.JButton jbtnSuche = null;
	private javax.swing.JButton jbtnEdit = null;
	private JButton jbtnResetFields = null;
	private JButton jbtnSchliessen = null;

	private ExtendedComboBox jecobbLand = null;
	private javax.swing.JComboBox<String> jcobSprache = null;
	private AIADateChooser jdcGebDatum = null;

	private javax.swing.JTextField jftxtSchluessel = null;
	private javax.swing.JLabel jlblAktenzeichen = null;
	private javax.swing.JLabel jlblGebDatum = null;
	private javax.swing.JLabel jlblGebName = null;

	private javax.swing.JLabel jlblNachname = null;
	private javax.swing.JLabel jlblSchluessel = null;
	private javax.swing.JLabel jlblVorname = null;
	private javax.swing.JPanel jpSuchpanel = null;
	private javax.swing.JScrollPane jspNotiz = null;
	private javax.swing.JTextField jtxtAktenzeichen = null;
	private NumericTextField jtxtCLZ;
	private NumericTextField jtxtMTGNR;
	private javax.swing.JCheckBox jchkDirektkunde = null;
	private javax.swing.JCheckBox jchkBasiskunde = null;

	private javax.swing.JCheckBox jchkGrosskunde = null;

	private javax.swing.JTextField jtxtKonto = null;

	private javax.swing.JCheckBox jchkIstVereinCreditreform = null;
	private javax.swing.JPanel jpKonditionen = null;
	private javax.swing.JLabel jlblSuchInfo = null;
	private javax.swing.JCheckBox jchkIstKorr = null;
	private javax.swing.JCheckBox jchkIstGLV = null;
	private JComponent mjLastComponent;
	private final JComboBox<String> jcobSachbearbeiter = new JComboBox<String>();

	private javax.swing.JCheckBox jchkIstPreismodell = null;
	private javax.swing.JCheckBox jchkPreismodell_1_Instanz = null;
	private javax.swing.JCheckBox jchkPreismodell_2_Instanz = null;
	private javax.swing.JCheckBox jchkPreismodell_3_Instanz = null;
	private boolean mbAenderungPreismodellVollzogen = false;
	private boolean[] initialePreismodellInstanzWerte = { false, false, false };

	/**
	 * Diese Methode ordnet das Panel neu an.
	 */
	private void reorganizePanel() {
		mjLastComponent = jspNotiz;
		String lsSchluessel = "";
		jbtnSuche.setText("Suche starten");
		jpSuchpanel.setVisible(true);
		jbtnEdit.setVisible((!isWizard() && !isStammdaten()));
		jbtnResetFields.setVisible((isWizard() || isStammdaten()));
		jbtnSchliessen.setVisible(isStammdaten());
		switch (miTyp) {
		case 4: {
			jbtnSuche.setVisible(isWizard());
			mStrutSuche.setVisible(isWizard());
			jlblSuchInfo.setVisible(isWizard());
			lsSchluessel = "CLZ/MTGNR";
			GridBagConstraints lGridBagConstraints = new GridBagConstraints();
			lGridBagConstraints.gridx = 6;
			lGridBagConstraints.gridy = 2;
			lGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			lGridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
			lGridBagConstraints.gridwidth = 1;
			lGridBagConstraints.anchor = GridBagConstraints.WEST;

			add(jtxtCLZ, lGridBagConstraints);
			lGridBagConstraints.gridx = 7;
			lGridBagConstraints.gridwidth = 1;
			add(jtxtMTGNR, lGridBagConstraints);
			jchkDirektkunde.setVisible(true);
			jchkDirektkunde.setText("Direktkunde");
			jchkBasiskunde.setVisible(true);
			jchkBasiskunde.setText("Basiskunde");
			jchkGrosskunde.setVisible(true);
			jchkGrosskunde.setText("Grosskunde");
			getComboBoxSprache().setSelectedItem("deutsch");

			jlblGebDatum.setText("G.-Datum");
			jlblNachname.setText("Name1");
			jlblVorname.setText("Name2");
			jlblGebName.setText("Name3");
			activateAndVisiblePreismodellCheckboxes();
			changeInitialStatePreismodellCheckboxes();
			break;
		}
		case 5: // Glaeubiger-Vertreter
			if (!isWizard() && !isStammdaten()) {
				ArbeitsPanel ap = MainFrame.getInstance().getCurrentArbeitsPanel();
				if (ap != null && ap.getAkte() != null && ap.getAkte().getGlVertreter().getID() >= 0) {
					jbtnSuche.setText("Gläubiger-Vertreter wechseln");
				}
			}
			jlblSuchInfo.setVisible(false);
			jbtnEdit.setVisible(false);
			lsSchluessel = "Debitorennr";
			jchkIstVereinCreditreform.setVisible(isStammdaten());
			deactivateAndInvisiblePreismodellCheckboxes();
			break;
		case 6: {
			jbtnSuche.setVisible(isWizard());
			mStrutSuche.setVisible(isWizard());
			jlblSuchInfo.setVisible(isWizard());
			lsSchluessel = "Crefo";
			javax.swing.JComponent ldummy = jftxtSchluessel;
			jftxtSchluessel = new NumericTextField();
			jftxtSchluessel.setName("SchluesselTextfield");
			((NumericTextField) jftxtSchluessel).setMaxLength(10);
			GridBagConstraints lCon = ((GridBagLayout) this.getLayout()).getConstraints(ldummy);
			this.remove(ldummy);
			add(jftxtSchluessel, lCon);
			if (mFocusPolicy != null) {
				mFocusPolicy.replace(ldummy, jftxtSchluessel);
			}
			jlblGebDatum.setText("G.-Datum");
			jlblNachname.setText("Name1");
			jlblVorname.setText("Name2");
			jlblGebName.setText("Name3");
			jcobSprache.setSelectedItem("englisch");
			JLabel jlSachbearbeiter = new JLabel("Sachb.");
			GridBagConstraints lGridBagConstraints17 = new GridBagConstraints();
			lGridBagConstraints17.gridx = 0;
			lGridBagConstraints17.gridy = 17;
			lGridBagConstraints17.weighty = 1.0D;
			lGridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
			lGridBagConstraints17.insets = new java.awt.Insets(3, 3, 3, 3);
			lGridBagConstraints17.gridwidth = 1;
			lGridBagConstraints17.anchor = GridBagConstraints.NORTHWEST;
			this.add(jlSachbearbeiter, lGridBagConstraints17);
			lGridBagConstraints17.gridx = 2;
			lGridBagConstraints17.gridwidth = 4;
			this.add(jcobSachbearbeiter, lGridBagConstraints17);
			mjLastComponent = jcobSachbearbeiter;

			jcobSachbearbeiter.removeAllItems();
			Mitarbeiter[] laAlle = StTabCache.gMitarbeiter.getAlleMitarbeiter();
			laAlle = Stream.of(laAlle).filter(Mitarbeiter::isAktiv).toArray(Mitarbeiter[]::new);
			String[] lasAnzeigeNamen = new String[laAlle.length];

			for (int i = 0; i < laAlle.length; i++) {
				lasAnzeigeNamen[i] = StTabCache.gMitarbeiter.getMitarbeiterAnzeigeName(laAlle[i]);
			}
			Arrays.sort(lasAnzeigeNamen);
			InkaClientUtil.fillComboBox(jcobSachbearbeiter, lasAnzeigeNamen, false);

			Mitarbeiter lMitarbeiter = StTabCache.gMitarbeiter.getMitarbeiterBySession();
			String lsSelAnzeigeName = StTabCache.gMitarbeiter.getMitarbeiterAnzeigeName(lMitarbeiter);
			jcobSachbearbeiter.setSelectedItem(lsSelAnzeigeName);
			deactivateAndInvisiblePreismodellCheckboxes();
			break;
		}
		case 7: // Korrespondent
			if (!isWizard() && !isStammdaten()) {
				ArbeitsPanel ap = MainFrame.getInstance().getCurrentArbeitsPanel();

				if (ap != null && ap.getAkte() != null && ap.getAkte().getKorrespondent().getID() >= 0) {
					jbtnSuche.setText("Korrespondent wechseln");
				}
			}
			jlblSuchInfo.setVisible(false);
			jbtnEdit.setVisible(false);
			lsSchluessel = "Debitorennr";
			jchkIstVereinCreditreform.setVisible(isStammdaten());
			deactivateAndInvisiblePreismodellCheckboxes();
			break;
		case 100: {// Stammdaten
			jlblSuchInfo.setVisible(true);
			jbtnSuche.setVisible(true);
			mStrutSuche.setVisible(true);
			jbtnResetFields.setVisible(true);
			lsSchluessel = "Debitorennr";
			jlblAktenzeichen.setVisible(true);
			jtxtAktenzeichen.setVisible(false);
			jecobbLand.addItemListener(this);
			jchkIstVereinCreditreform.setVisible(true);
			jchkDirektkunde.setVisible(true);
			jchkDirektkunde.setText("Ist Direktkunde");
			jchkIstKorr.setVisible(true);
			jchkIstGLV.setVisible(true);
			jchkIstKorr.setSelected(true);
			jchkIstGLV.setSelected(true);
			jpKonditionen.setVisible(true);
			mjLastComponent = jpKonditionen;
			deactivateAndInvisiblePreismodellCheckboxes();
			GridBagConstraints lGridBagConstraints = new GridBagConstraints();
			lGridBagConstraints.gridx = 6;
			lGridBagConstraints.gridy = 4;
			lGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			lGridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
			lGridBagConstraints.gridwidth = 1;
			lGridBagConstraints.anchor = GridBagConstraints.WEST;
			this.add(jtxtCLZ, lGridBagConstraints);
			lGridBagConstraints.gridx = 7;
			lGridBagConstraints.gridwidth = 1;
			this.add(jtxtMTGNR, lGridBagConstraints);
			jlblAktenzeichen.setText("CLZ/MTGNR");
		}
			break;
		}
		jlblSchluessel.setText(lsSchluessel);
		if (mjLastComponent != null) {
			GridBagConstraints lGBC = null;
			GridBagLayout lLayout = (GridBagLayout) this.getLayout();
			for (int i = 0; i < this.getComponentCount(); i++) {
				Component lComp = this.getComponent(i);
				lGBC = lLayout.getConstraints(lComp);
				lGBC.weighty = 0.0D;
				lLayout.setConstraints(lComp, lGBC);
			}
			lGBC = lLayout.getConstraints(mjLastComponent);
			lGBC.weighty = 1.0D;
			lLayout.setConstraints(mjLastComponent, lGBC);
		}
		setupSelectAtFocus(this, true);
		setupPflichtfelder();
		this.doLayout();
		this.repaint();
	}

	/**
	 * Diese Methode deaktiviert die Preismodell-Checkboxen und macht sie unsichtbar.
	 *
	 */
	private void deactivateAndInvisiblePreismodellCheckboxes() {
		jchkIstPreismodell.setVisible(false);
		jchkPreismodell_1_Instanz.setVisible(false);
		jchkPreismodell_2_Instanz.setVisible(false);
		jchkPreismodell_3_Instanz.setVisible(false);

		jchkIstPreismodell.setEnabled(false);
		jchkPreismodell_1_Instanz.setEnabled(false);
		jchkPreismodell_2_Instanz.setEnabled(false);
		jchkPreismodell_3_Instanz.setEnabled(false);
	}

	/**
	 * Diese Methode aktiviert die Preismodell-Checkboxen und macht sie sichtbar.
	 *
	 */
	private void activateAndVisiblePreismodellCheckboxes() {
		jchkIstPreismodell.setVisible(true);
		jchkPreismodell_1_Instanz.setVisible(true);
		jchkPreismodell_2_Instanz.setVisible(true);
		jchkPreismodell_3_Instanz.setVisible(true);

		jchkIstPreismodell.setEnabled(true);
		jchkPreismodell_1_Instanz.setEnabled(true);
		jchkPreismodell_2_Instanz.setEnabled(true);
		jchkPreismodell_3_Instanz.setEnabled(true);
	}

	/**
	 * Diese Methode verändert den anfänglichen State der Preismodell-Checkboxen.
	 *
	 */
	private void changeInitialStatePreismodellCheckboxes() {
		if (isStammdaten()) {
			deactivateAndInvisiblePreismodellCheckboxes();
			return;
		} else if (isWizard()) {
			jchkIstPreismodell.setEnabled(true);
			jchkIstPreismodell.setVisible(true);

			if (!mbAenderungPreismodellVollzogen) {
				jchkPreismodell_1_Instanz.setEnabled(false);
				jchkPreismodell_2_Instanz.setEnabled(false);
				jchkPreismodell_3_Instanz.setEnabled(false);
			}
		} else { // Beim aendern
			boolean hatBerechtigung = Actions.checkBerecht(0, 32);
			if (hatBerechtigung) {
				if (!mbAenderungPreismodellVollzogen) {
					jchkIstPreismodell.setEnabled(true);
					jchkPreismodell_1_Instanz.setEnabled(jchkIstPreismodell.isEnabled() && jchkPreismodell_1_Instanz.isSelected());					
					jchkPreismodell_2_Instanz.setEnabled(jchkPreismodell_1_Instanz.isSelected());
					jchkPreismodell_3_Instanz.setEnabled(jchkPreismodell_2_Instanz.isSelected());					
				}
			} else {
				AIALog.guilog.info(
						"Nur eingeschränkte Berechtigungen für Ändern der Zustände bei den Preismodell-Checkboxen.");
				jchkIstPreismodell.setEnabled(!initialePreismodellInstanzWerte[0]);
				
				if (!initialePreismodellInstanzWerte[0]) {
					jchkPreismodell_1_Instanz.setEnabled(false);
					jchkPreismodell_2_Instanz.setEnabled(false);
					jchkPreismodell_3_Instanz.setEnabled(false);					
				} else {
					jchkPreismodell_1_Instanz.setEnabled(false);
					jchkPreismodell_2_Instanz.setEnabled(!initialePreismodellInstanzWerte[1]);
					jchkPreismodell_3_Instanz.setEnabled(jchkPreismodell_2_Instanz.isSelected());	
				}
			}
		}
	}

	/**
	 * Diese Methode initialisiert CLZ und MitgliedsNr
	 */
	private void initSchluesselFelder() {
		jtxtCLZ = new NumericTextField();
		jtxtCLZ.setName("CLZTextfield");
		jtxtCLZ.setMaxLength(3);
		jtxtMTGNR = new NumericTextField();
		jtxtMTGNR.setName("MTGNRTextfield");
		jtxtMTGNR.setDocument(new LimitedTextField(6));
		
		// Dimensionen gemäß der aktuellen Schriftart
		Dimension lDim = jftxtSchluessel.getPreferredSize();
		jftxtSchluessel.setVisible(getTyp() != 4);
		lDim.width = jftxtSchluessel.getFontMetrics(jftxtSchluessel.getFont())
				.stringWidth("8888");

		jtxtCLZ.setPreferredSize(lDim);
		jtxtCLZ.setMinimumSize(lDim);
		jtxtCLZ.setMaximumSize(lDim);
	}

	private boolean isStammdaten() {
		return miTyp == 100;
	}

	/* Focus Listener */

	@Override
	public void focusGained(FocusEvent rEvent) {
		// Wird nicht benötigt.
	}

	@Override
	public void focusLost(FocusEvent rEvent) {

		Object lSource = rEvent.getSource();

		if ((lSource == jecobbLand) && jecobbLand.isEditable() && jecobbLand.isEnabled()) {

			// Aktualisierung asynchron ausführen
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					updateComboBoxPerStTab();
				}
			});

		} else if (lSource == jdcGebDatum) {
			Date lDate = jdcGebDatum.getDate();
			if (lDate != null) {
				GregorianCalendar lCalNow = new GregorianCalendar();
				GregorianCalendar lCalGeb = new GregorianCalendar();
				lCalNow.setTime(new Date());
				lCalGeb.setTime(lDate);
				if (lCalGeb.after(lCalNow)) {
					InkaClientUtil.showErrorMessage("Das Datum darf nicht in der Zukunft liegen.");
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							jdcGebDatum.setDate(null);
							jdcGebDatum.getTextField().requestFocus();
						}
					});
				}
			}
		}
	}

	private javax.swing.JTextField getTextFieldKonto() {
		if (jtxtKonto == null) {
			jtxtKonto = new javax.swing.JTextField();
			jtxtKonto.setName("TextfeldKonto");
			jtxtKonto.setDocument(new LimitedTextField(50));
		}
		return jtxtKonto;
	}

	/**
	 * This method initializes jchkIstVereinCreditreform
	 *
	 * @return javax.swing.JCheckBox
	 */
	private javax.swing.JCheckBox getCheckBoxIstVereinCreditreform() {
		if (jchkIstVereinCreditreform == null) {
			jchkIstVereinCreditreform = new javax.swing.JCheckBox();
			jchkIstVereinCreditreform.setText("Ist ein Verein Creditreform");
			jchkIstVereinCreditreform.setName("CheckboxDirektkunde");
			jchkIstVereinCreditreform.setVisible(false);
		}
		return jchkIstVereinCreditreform;
	}

	/**
	 * This method initializes jpKonditionen
	 *
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getPanelKonditionen() {
		if (jpKonditionen == null) {
			FlowLayout flowLayout1 = new FlowLayout();
			jpKonditionen = new javax.swing.JPanel();
			jpKonditionen.setLayout(flowLayout1);
			jpKonditionen.setBorder(BorderFactory.createTitledBorder(null, "Konditionen",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			flowLayout1.setAlignment(java.awt.FlowLayout.LEFT);

			flowLayout1.setVgap(0);
			jpKonditionen.add(getComboBoxKonditionen(), null);
			jpKonditionen.add(getJbtnKonditionenAnzeige(), null);
			jpKonditionen.add(getButtonKonditionen(), null);
			jpKonditionen.setVisible(false);
			jpKonditionen.setName("KonditionenPanel");
		}
		return jpKonditionen;
	}

}
