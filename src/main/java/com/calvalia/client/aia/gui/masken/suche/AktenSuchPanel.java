/*
 * Swing search form that collects criteria for a file search, sends them to the Akte web service
 * and hands the result on to registered action listeners. The top row holds the ISNr field with
 * the Suchen and Löschen buttons. Below it, tabs placed on the right hold the participant, amount,
 * period, invoice, status and address criteria. The private get methods build the components
 * lazily, and initialize calls them once through the panel builders, so every component field is
 * still null until the constructor has run. sucheAkten fills an AktenSuchDaten from the public
 * getters, calls the service, keeps the answer in mTrefferListe and then fires a "SuchErgebnisse"
 * event to the listeners.
 */
package com.calvalia.client.aia.gui.masken.suche;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.debug.FatalError;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.CurKeyListener;
import com.calvalia.client.aia.gui.general.SelectAllLater;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.controls.ExtendedComboBox;
import com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.helper.comparator.GermanStringComparator;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.AkteServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.AktenSuchDaten;
import de.creditreform.aia.inkaserver.ws.BeteiligterSuche;
import de.creditreform.aia.inkaserver.ws.SuchTreffer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Panel für die Suche nach Akten
 * 
 */
public class AktenSuchPanel extends AIAPanel implements ItemListener, ActionListener, FocusListener,
		PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Treffer wurden als Stammdaten zurückgeliefert
	 */
	public static final int TREFFERLISTE_STAMMDATEN = 0;

	/**
	 * Treffer wurden nach der Beteiligten Suche zurückgeliefert
	 */
	public static final int TREFFERLISTE_BETEILIGTE = 1;

	/**
	 * Treffer wurden bei der normalen Akten Suche zurückgeliefert
	 */
	public static final int TREFFERLISTE_AKTEN = 2;

	/**
	 * Clears the form. actionPerformed recognises it by event source, so startKeyAction reuses it
	 * as the source for its erase action.
	 */
	private JButton jbtnLoeschen = null;

	private JButton jbtnSuchen = null;

	/**
	 * Country filter for the address tab. Its items are added by a background thread started in
	 * getComboBoxLand, so the list can still be empty, or only partly filled, right after
	 * construction.
	 */
	private ExtendedComboBox jcobLand = null;

	/**
	 * The selected index, not the text, is sent as RechnungsSuchTyp; index 0 is "Alle".
	 */
	private JComboBox<String> jcobRechnung = null;

	/**
	 * The selected index is sent as ZeitraumSuchTyp. itemStateChanged enables the end date chooser
	 * only for index 0, "Zwischen".
	 */
	private JComboBox<String> jcobZeitraum = null;

	/**
	 * End of the date range. getISODateMax moves it one day later before it is sent.
	 */
	private AIADateChooser jdcDatumBis = null;

	private AIADateChooser jdcDatumVon = null;

	private AIADateChooser jdcRDatum = null;

	private JLabel jlHilfetext = null;

	private JLabel jlUnd = null;

	private JLabel jlLand = null;

	private JLabel jlAName = null;

	private JLabel jlAOrt = null;

	private JLabel jlAPLZ = null;

	private JLabel jlAStrasse = null;

	private JLabel jlBetragHF = null;

	private JLabel jlISNr = null;

	private JLabel jlRBetrag = null;

	private JLabel jlRDatum = null;

	private JLabel jlRNummer = null;

	private JLabel jlRGrund = null;

	/**
	 * Status filter that allows several separate selections. getStatusTyp turns each selected
	 * label into a status id.
	 */
	private JList<String> jlistSListe = null;

	private JPanel jpAbstand = null;

	private JPanel jpAdresse = null;

	private JPanel jpBetrag = null;

	private JPanel jpBetragButtons = null;

	private JPanel jpNordPanel = null;

	private JPanel jpRechnung = null;

	private JPanel jpStatus = null;

	private JPanel jpZeitraum = null;

	/**
	 * One of the five amount-mode buttons that initialize puts into a single ButtonGroup.
	 * getBetragSuchTyp maps Nicht, Gleich, Zwischen, Mindestens and Höchstens to 0 through 4.
	 */
	private JRadioButton jrbBetragGleich = null;

	private JRadioButton jrbBetragHoechstens = null;

	private JRadioButton jrbBetragMindestens = null;

	private JRadioButton jrbBetragZwischen = null;

	/**
	 * Status comparison: gleich gives StatusSuchTyp 0 and ungleich gives 1.
	 */
	private JRadioButton jrbSGleich = null;

	private JRadioButton jrbSUngleich = null;

	private JTabbedPane jtpBeteiligte = null;

	private JTabbedPane jtpHauptPanel = null;

	/**
	 * Second amount field, shown under the "und" label. itemStateChanged makes it editable only
	 * while Zwischen is selected and clears it when Zwischen is deselected. In the Höchstens mode
	 * sucheAkten sends its value as the minimum.
	 */
	private ExtendedFormattedTextField jtxtBetragMax = null;

	/** Währung */
	private JComboBox<String> jcmbWaehrung = null;

	private JTextField jtxtAName = null;

	private JTextField jtxtAOrt = null;

	private JTextField jtxtAPLZ = null;

	private JTextField jtxtAStrasse = null;

	/**
	 * First amount field, built by getTextFieldHauptforderung, and the only amount field left
	 * editable outside the Zwischen mode. sucheAkten sends it as BetragMin, except in the
	 * Höchstens mode, where it becomes BetragMax.
	 */
	private ExtendedFormattedTextField jtxtBetragMin = null;

	private JTextField jtxtISNr = null;

	private ExtendedFormattedTextField jtxtRBetrag = null;

	private JTextField jtxtRNummer = null;

	/**
	 * Participant criteria panels, one for each tab of the Beteiligte pane. sucheAkten copies each
	 * one into the matching nested BeteiligterSuche of the request.
	 */
	private BeteiligterSuchPanel msbGlaeubiger = null;

	private BeteiligterSuchPanel msbSchuldner = null;

	private BeteiligterSuchPanel msbGLVertreter = null;

	private BeteiligterSuchPanel msbKorrespondent = null;

	/**
	 * Result of the latest search; null before the first search and after a failed one.
	 */
	private SuchTreffer mTrefferListe;

	/**
	 * Its state is passed to InkaClientUtil.trimStrings while the request is being prepared.
	 */
	private JCheckBox jchkTrunkiert = null;

	private JTextField jtxtRGrund = null;

	private JRadioButton jrbBetragNicht = null;

	private JScrollPane jStatusListScroller = null;

	/**
	 * Builds the whole layout first; the static MainFrame.gSuchSleeper flag is set only once the
	 * components exist.
	 */
	public AktenSuchPanel() {
		initialize();
		MainFrame.gSuchSleeper = true;
	}

	public void setAdressenLand(String rsAdressenLand) {
		// Compares each item's text with the argument, ignoring case, and selects every match, so
		// the last match wins. If nothing matches, or the background fill has not added the items
		// yet, the current selection stays as it is.
		for (int i = 0; i < jcobLand.getItemCount(); i++)
			if (jcobLand.getItemAt(i).toString().equalsIgnoreCase(rsAdressenLand))
				jcobLand.setSelectedIndex(i);
	}

	public String getAdressenLand() {
		String land = "";
		// getSelectedItem returns null when nothing is selected; the caught NullPointerException
		// turns that into an empty string.
		try {
			land = jcobLand.getSelectedItem().toString();
		} catch (NullPointerException e) {
		}
		return land;
	}

	public void setAdressenName(String rsAdressenName) {
		jtxtAName.setText(rsAdressenName);
	}

	public String getAdressenName() {
		// An empty field gives null rather than "", so an untouched filter reaches the request as
		// null. The Ort, PLZ and Strasse getters below follow the same rule, while getISNr and
		// getRechnungsNummer return the text unchanged.
		return jtxtAName.getText().length() == 0 ? null : jtxtAName.getText();
	}

	public void setAdressenOrt(String rsAdressenOrt) {
		jtxtAOrt.setText(rsAdressenOrt);
	}

	public String getAdressenOrt() {
		return jtxtAOrt.getText().length() == 0 ? null : jtxtAOrt.getText();
	}

	public void setAdressenPLZ(String rsAdressenPLZ) {
		jtxtAPLZ.setText(rsAdressenPLZ);
	}

	public String getAdressenPLZ() {
		return jtxtAPLZ.getText().length() == 0 ? null : jtxtAPLZ.getText();
	}

	public void setAdressenStrasse(String rsAdressenStrasse) {
		jtxtAStrasse.setText(rsAdressenStrasse);
	}

	public String getAdressenStrasse() {
		return jtxtAStrasse.getText().length() == 0 ? null : jtxtAStrasse.getText();
	}

	/**
	 * Setzt MaxBetrag
	 */
	public void setBetragMax(double rsBetragMax) {
		// The maximum is set as a Double value, whereas setBetragMin writes text, so the two
		// amount setters take different paths into their formatted fields.
		jtxtBetragMax.setValue(new Double(rsBetragMax));
	}

	public double getBetragMax() {
		return InkaClientUtil.toDoubleB(jtxtBetragMax.getValue());
	}

	/**
	 * Setzt MinBetrag
	 */
	public void setBetragMin(double rsBetragMin) {
		// Writes the plain double text, for example 12.5 becomes "12.5". getBetragMin reads the
		// field's value, which can lag behind this text until the edit is committed, for example
		// by formattedTextFieldTest.
		jtxtBetragMin.setText(rsBetragMin + "");
	}

	public double getBetragMin() {
		return InkaClientUtil.toDoubleB(jtxtBetragMin.getValue());
	}

	/**
	 * Setzt BetragSuchTyp
	 */
	public void setBetragSuchTyp(int viBetragSuchTyp) {
		// Codes 0 to 4 select Nicht, Gleich, Zwischen, Mindestens and Höchstens. Any other code
		// leaves the current selection unchanged.
		switch (viBetragSuchTyp) {
			case 0: {
				jrbBetragNicht.setSelected(true);
			}
				break;
			case 1: {
				jrbBetragGleich.setSelected(true);
			}
				break;
			case 2: {
				jrbBetragZwischen.setSelected(true);
			}
				break;
			case 3: {
				jrbBetragMindestens.setSelected(true);
			}
				break;
			case 4: {
				jrbBetragHoechstens.setSelected(true);
			}
				break;
		}
	}

	public int getBetragSuchTyp() {
		// Inverse of setBetragSuchTyp; if no button is selected the result stays 0, the same as
		// Nicht.
		int liIndex = 0;
		if (jrbBetragNicht.isSelected()) {
			liIndex = 0;
		} else if (jrbBetragGleich.isSelected()) {
			liIndex = 1;
		} else if (jrbBetragZwischen.isSelected()) {
			liIndex = 2;
		} else if (jrbBetragMindestens.isSelected()) {
			liIndex = 3;
		} else if (jrbBetragHoechstens.isSelected()) {
			liIndex = 4;
		}
		return liIndex;
	}

	/**
	 * Setzt GL-Vertreter
	 */
	public void setGLVertreter(BeteiligterSuche rVertreter) {
		// A null argument leaves the panel untouched; otherwise contact person, name, country,
		// identifier and file number are copied into the GL-Vertreter panel. The Gläubiger,
		// Korrespondent and Schuldner setters follow the same pattern.
		if (rVertreter != null) {
			msbGLVertreter.setAnsprechpartner(rVertreter.getAnsprechpartner());
			msbGLVertreter.setNameText(rVertreter.getName());
			msbGLVertreter.setLand(rVertreter.getLand());
			msbGLVertreter.setKennzeichen(rVertreter.getKennzeichen());
			msbGLVertreter.setAktenzeichen(rVertreter.getAktenzeichen());
		}
	}

	public BeteiligterSuche getGLVertreter() {
		// Builds a new BeteiligterSuche from the factory on each call, filled from the panel's
		// current five values; the Gläubiger and Korrespondent getters work the same way.
		BeteiligterSuche lB = ParameterFactory.getBeteiligterSuche();
		lB.setAnsprechpartner(msbGLVertreter.getAnsprechpartner());
		lB.setKennzeichen(msbGLVertreter.getKennzeichen());
		lB.setLand(msbGLVertreter.getLand());
		lB.setName(msbGLVertreter.getNameText());
		lB.setAktenzeichen(msbGLVertreter.getAktenzeichen());
		return lB;
	}

	/**
	 * Setzt Glaeubiger
	 */
	public void setGlaeubiger(BeteiligterSuche rGlaeubiger) {
		if (rGlaeubiger != null) {
			msbGlaeubiger.setAnsprechpartner(rGlaeubiger.getAnsprechpartner());
			msbGlaeubiger.setNameText(rGlaeubiger.getName());
			msbGlaeubiger.setLand(rGlaeubiger.getLand());
			msbGlaeubiger.setKennzeichen(rGlaeubiger.getKennzeichen());
			msbGlaeubiger.setAktenzeichen(rGlaeubiger.getAktenzeichen());
		}
	}

	public BeteiligterSuche getGlaeubiger() {
		BeteiligterSuche lB = ParameterFactory.getBeteiligterSuche();
		lB.setAnsprechpartner(msbGlaeubiger.getAnsprechpartner());
		lB.setKennzeichen(msbGlaeubiger.getKennzeichen());
		lB.setLand(msbGlaeubiger.getLand());
		lB.setName(msbGlaeubiger.getNameText());
		lB.setAktenzeichen(msbGlaeubiger.getAktenzeichen());
		return lB;
	}

	/**
	 * Setzt ISNr
	 */
	public void setISNr(String rsISNr) {
		jtxtISNr.setText(rsISNr);
	}

	public String getISNr() {
		return jtxtISNr.getText();
	}

	/**
	 * Setzt ISODateMax
	 */
	public void setISODateMax(String rsDateMax) {
		jdcDatumBis.setDate(InkaCalculationUtil.toDateObject(rsDateMax));
	}

	public String getISODateMax() {
		// Example: if 31 March is chosen, 1 April is returned. GregorianCalendar.add carries the
		// change over month and year ends, and an empty chooser passes null straight to toISODate.
		Date lDate = jdcDatumBis.getDate();
		if (lDate != null) {
			// Damit wird Bis-Datum exkl. als inkl. interpretiert
			final GregorianCalendar lCal = new GregorianCalendar();
			lCal.setTime(lDate);
			lCal.add(Calendar.DATE, 1);
			lDate = lCal.getTime();
		}
		return InkaCalculationUtil.toISODate(lDate);
	}

	/**
	 * Setzt ISODateMin
	 */
	public void setISODateMin(String rsDateMin) {
		jdcDatumVon.setDate(InkaCalculationUtil.toDateObject(rsDateMin));
	}

	public String getISODateMin() {
		return InkaCalculationUtil.toISODate(jdcDatumVon.getDate());
	}

	/**
	 * Setzt Korrespondent
	 */
	public void setKorrespondent(BeteiligterSuche rKorrespondent) {
		if (rKorrespondent != null) {
			msbKorrespondent.setAnsprechpartner(rKorrespondent.getAnsprechpartner());
			msbKorrespondent.setNameText(rKorrespondent.getName());
			msbKorrespondent.setLand(rKorrespondent.getLand());
			msbKorrespondent.setKennzeichen(rKorrespondent.getKennzeichen());
			msbKorrespondent.setAktenzeichen(rKorrespondent.getAktenzeichen());
		}
	}

	public BeteiligterSuche getKorrespondent() {
		BeteiligterSuche lB = ParameterFactory.getBeteiligterSuche();
		lB.setAnsprechpartner(msbKorrespondent.getAnsprechpartner());
		lB.setKennzeichen(msbKorrespondent.getKennzeichen());
		lB.setLand(msbKorrespondent.getLand());
		lB.setName(msbKorrespondent.getNameText());
		lB.setAktenzeichen(msbKorrespondent.getAktenzeichen());
		return lB;
	}

	/**
	 * Setzt Rechnungsdatum
	 */
	public void setRechnungsDatum(String rsRechnungsDatum) {
		jdcRDatum.setDate(InkaCalculationUtil.toDateObject(rsRechnungsDatum));
	}

	public String getRechnungsDatum() {
		return InkaCalculationUtil.toISODate(jdcRDatum.getDate());
	}

	/**
	 * Setzt RechnungsNummer
	 */
	public void setRechnungsNummer(String rsRechnungsNummer) {
		jtxtRNummer.setText(rsRechnungsNummer);
	}

	public String getRechnungsNummer() {
		return jtxtRNummer.getText();
	}

	/**
	 * Setzt RechnungsSuchTyp
	 */
	public void setRechnungsSuchTyp(int viRechnungsSuchTyp) {
		// The argument is used as a combo index. JComboBox rejects values below -1 or beyond the
		// last item with an IllegalArgumentException, while -1 clears the selection.
		jcobRechnung.setSelectedIndex(viRechnungsSuchTyp);
	}

	public int getRechnungsSuchTyp() {
		return jcobRechnung.getSelectedIndex();
	}

	/**
	 * Setzt RechnungsGrund
	 */
	public void setRechnungsGrund(String rsRechnungsGrund) {
		jtxtRGrund.setText(rsRechnungsGrund);
	}

	public String getRechnungsGrund() {
		return jtxtRGrund.getText();
	}

	/**
	 * Setzt RechnungsBetrag
	 */
	public void setRechnungsbetrag(double vdRechnungsbetrag) {
		// Stores the plain double text, for example 99.5 becomes "99.5"; getRechnungsbetrag parses
		// it again on read.
		jtxtRBetrag.setText(vdRechnungsbetrag + "");
	}

	public double getRechnungsbetrag() {
		Object lBetrag = null;
		try {
			// Empty text first sets 0.0, but the next statement parses the text in every case, so
			// the parsed result decides the value.
			if (jtxtRBetrag.getText() == null || jtxtRBetrag.getText().length() == 0)
				lBetrag = new Double(0.0d);
			lBetrag = InkaClientUtil.getCurrencyFormatterFactoryHW(false).getDefaultFormatter().stringToValue(jtxtRBetrag.getText());
		} catch (ParseException e) {
			AIALog.guilog.warn("Konnte Rechnungsbetrag nicht parsen");
		}
		return InkaClientUtil.toDoubleB(lBetrag);
	}

	/**
	 * Setzt Schuldner
	 */
	public void setSchuldner(BeteiligterSuche rSchuldner) {
		if (rSchuldner != null) {
			msbSchuldner.setAnsprechpartner(rSchuldner.getAnsprechpartner());
			msbSchuldner.setNameText(rSchuldner.getName());
			msbSchuldner.setLand(rSchuldner.getLand());
			msbSchuldner.setKennzeichen(rSchuldner.getKennzeichen());
			msbSchuldner.setAktenzeichen(rSchuldner.getAktenzeichen());
		}
	}

	/**
	 * Liefert StatusSuchTyp
	 */
	public int getStatusSuchTyp() {
		int liSuchTyp;
		// Any state other than gleich selected, including ungleich, yields 1.
		if (jrbSGleich.isSelected())
			liSuchTyp = 0;
		else
			liSuchTyp = 1;
		return liSuchTyp;
	}

	/**
	 * Liefert die IDs der in der Liste ausgewählten Statuseinträge.
	 */
	public List<Integer> getStatusTyp() {
		// Each selected label is mapped through StTabCache.gStatus.getStatusInt, including the
		// leading "--" entry if the user selects it. An empty selection gives an empty list.
		final List<Integer> list = new ArrayList<Integer>();
		for (final String value : jlistSListe.getSelectedValuesList())
			list.add(Integer.valueOf(StTabCache.gStatus.getStatusInt(value)));
		return list;
	}

	/**
	 * Liefert TrefferListe zurück.
	 */
	public SuchTreffer getTrefferListe() {
		// Null until a search has run, and again after a search that threw.
		return mTrefferListe;
	}

	/**
	 * Setzt ZeitraumSuchTyp
	 */
	public void setZeitraumSuchTyp(int viZeitraumSuchTyp) {
		jcobZeitraum.setSelectedIndex(viZeitraumSuchTyp);
	}

	public int getZeitraumSuchTyp() {
		return jcobZeitraum.getSelectedIndex();
	}

	@Override
	public void actionPerformed(ActionEvent rEvent) {
		// A search starts either from the Suchen button or from any source sending the command
		// "Suchen", such as the Enter binding on the ISNr field. Erasing is decided by the source
		// alone, which is why startKeyAction passes jbtnLoeschen as the source.
		if (rEvent.getSource() == jbtnSuchen || "Suchen".equals(rEvent.getActionCommand()))
			sucheAkten();
		else if (rEvent.getSource() == jbtnLoeschen) {
			// Fresh, unfilled objects from ParameterFactory are passed first to genericDataCopy,
			// the reverse of the argument order used in sucheAkten. The same BeteiligterSuche
			// instance serves all four participant panels.
			final AktenSuchDaten lASD = ParameterFactory.getAktenSuchDaten();
			final BeteiligterSuche lB = ParameterFactory.getBeteiligterSuche();
			InkaClientUtil.genericDataCopy(lASD, this, false);
			InkaClientUtil.genericDataCopy(lB, msbGlaeubiger, false);
			InkaClientUtil.genericDataCopy(lB, msbSchuldner, false);
			InkaClientUtil.genericDataCopy(lB, msbGLVertreter, false);
			InkaClientUtil.genericDataCopy(lB, msbKorrespondent, false);

			final BeteiligterSuchPanel[] laSB = new BeteiligterSuchPanel[]{msbGlaeubiger, msbSchuldner, msbGLVertreter, msbKorrespondent};

			// Names and CLZ are blanked explicitly on all four participant panels after the
			// generic copy.
			for (int i = 0; i < laSB.length; i++) {
				laSB[i].setNameText("");
				laSB[i].setCLZ("");
			}

			// The upper amount field is reset to no value.
			jtxtBetragMax.setValue(null);
		}
	}

	/**
	 * Führt die Aktensuche mit den eingegebenen Kriterien aus und benachrichtigt die Listener.
	 * 
	 * @throws FatalError
	 */
	private void sucheAkten() throws FatalError {
		// Commits the value still being typed in a focused formatted field, for example an amount,
		// so that it takes part in the search. A parse failure only shows a message, and the
		// search goes on with the last committed value.
		final Component lFOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (lFOwner instanceof JFormattedTextField)
			try {

				((JFormattedTextField) lFOwner).commitEdit();
			} catch (ParseException e) {
				InkaClientUtil.showErrorMessage("Der letzte Wert konnte nicht geparst werden.");
			}
		final AkteServiceBeanSEI lWebservice = Webservices.getInstance().getAkteWebservice();
		final AktenSuchDaten lASD = ParameterFactory.getAktenSuchDaten();

		// Copies the panel into the request with flag true, then each participant panel into its
		// nested object with flag false.
		InkaClientUtil.genericDataCopy(this, lASD, true);
		InkaClientUtil.genericDataCopy(msbGlaeubiger, lASD.getGlaeubiger(), false);
		InkaClientUtil.genericDataCopy(msbSchuldner, lASD.getSchuldner(), false);
		InkaClientUtil.genericDataCopy(msbGLVertreter, lASD.getGLVertreter(), false);
		InkaClientUtil.genericDataCopy(msbKorrespondent, lASD.getKorrespondent(), false);

		// Names are set explicitly from getNameText after the generic copy, so these values are
		// the ones sent.
		lASD.getGlaeubiger().setName(msbGlaeubiger.getNameText());
		lASD.getSchuldner().setName(msbSchuldner.getNameText());
		lASD.getGLVertreter().setName(msbGLVertreter.getNameText());
		lASD.getKorrespondent().setName(msbKorrespondent.getNameText());

		// Kennzeichen des Gläubigers aus CLZ und Mitgliedsnummer zusammensetzen
		String lsKennzeichen = null;
		// Blank or whitespace-only CLZ and member number count as null. The padding below adds
		// leading zeros and never shortens longer values.
		String lsCLZ = (msbGlaeubiger.getCLZ() != null && msbGlaeubiger.getCLZ().trim().length() == 0) ? null : msbGlaeubiger.getCLZ();
		String lsMTGNR = (msbGlaeubiger.getKennzeichen() != null && msbGlaeubiger.getKennzeichen().trim()
				.length() == 0) ? null : msbGlaeubiger.getKennzeichen();

		if (lsCLZ != null)
			while (lsCLZ.length() < 3)
				lsCLZ = "0" + lsCLZ;
		if (lsMTGNR != null)
			while (lsMTGNR.length() < 6)
				lsMTGNR = "0" + lsMTGNR;

		// Examples: CLZ "12" and number "345" give "012/000345"; only CLZ "7" gives "007/"; only
		// number "1" gives "/000001"; both blank leave the identifier null.
		if (lsCLZ != null || lsMTGNR != null)
			lsKennzeichen = (lsCLZ != null ? lsCLZ : "") + "/" + (lsMTGNR != null ? lsMTGNR : "");

		lASD.getGlaeubiger().setKennzeichen(lsKennzeichen);

		lASD.setBetragSuchTyp(getBetragSuchTyp());
		// In the Höchstens mode (4) the two amounts are swapped, so a value of 500 typed into the
		// first field, the only one editable in this mode, is sent as BetragMax. The second field,
		// which is not editable in this mode, goes to BetragMin.
		if (getBetragSuchTyp() == 4) {
			lASD.setBetragMin(getBetragMax());
			lASD.setBetragMax(getBetragMin());
		} else {
			lASD.setBetragMin(getBetragMin());
			lASD.setBetragMax(getBetragMax());
		}

		// abfangen, wenn identische Beträge eingegeben wurden
		if (InkaCalculationUtil.isZero(lASD.getBetragMin() - lASD.getBetragMax()) && getBetragSuchTyp() == 2) {
			InkaClientUtil.showErrorMessage("Die beiden Beträge müssen unterschiedlich sein.");
			return;
		}

		lASD.setWaehrung(getWaehrung());

		// Each remaining criterion is set from this panel's getters, so derived values such as the
		// shifted end date and the null-for-empty address fields are the ones sent.
		lASD.setZeitraumSuchTyp(getZeitraumSuchTyp());
		lASD.setISODateMin(getISODateMin());
		lASD.setISODateMax(getISODateMax());
		lASD.setRechnungsbetrag(getRechnungsbetrag());
		lASD.setRechnungsDatum(getRechnungsDatum());
		lASD.setRechnungsNummer(getRechnungsNummer());
		lASD.setRechnungsSuchTyp(getRechnungsSuchTyp());
		lASD.setRechnungsGrund(getRechnungsGrund());

		// Appends to the list already held by the request object rather than replacing it.
		lASD.getStatusTyp().addAll(getStatusTyp());
		lASD.setStatusSuchTyp(getStatusSuchTyp());

		lASD.setAdressenLand(getAdressenLand());
		lASD.setAdressenName(getAdressenName());
		lASD.setAdressenOrt(getAdressenOrt());
		lASD.setAdressenPLZ(getAdressenPLZ());
		lASD.setAdressenStrasse(getAdressenStrasse());

		// Trims the request's strings and passes the trunkiert state; it runs last, after all
		// values are in place.
		InkaClientUtil.trimStrings(lASD, true, jchkTrunkiert.isSelected(), null);
		try {
			AIALog.gEventlog.debug("Suche Akte, ISNR soll -->" + lASD.getISNr() + "<--");
			// The online indicator is switched on before the service call; the finally block
			// switches it off whether the call succeeds or throws.
			MainFrame.getInstance().setOnline(true, "Suche Akten");
			mTrefferListe = lWebservice.sucheAkten(lASD);
			long liKompletteAnzahlAkten = 0;
			long liGelieferteAkten = 0;
			if (mTrefferListe != null) {
				liKompletteAnzahlAkten = mTrefferListe.getKompletteAnzahlAkten();
				liGelieferteAkten = mTrefferListe.getSizeAktenUebersicht();
			}
			AIALog.gWeblog.info(liGelieferteAkten + " Akten von " + liKompletteAnzahlAkten + " angekommen.");
			// Example: 500 matches with 200 delivered shows a message saying that only the first
			// 200 are displayed. A null result leaves both counts at 0, so no message appears.
			if (liKompletteAnzahlAkten != liGelieferteAkten)
				InkaClientUtil.showMessage("Die Suche ergab zuviele Treffer, nur die ersten " + liGelieferteAkten
						+ " werden angezeigt. Bitte schränken Sie die Suche gegebenenfalls weiter ein.");
		} catch (final Exception rex) {
			// A message containing "Dokumentwurzelelement fehlt" gets its own explanation; any
			// other exception is logged to the web log and shown with its message. In both cases
			// the result is discarded.
			if (rex.getMessage() != null && rex.getMessage().indexOf("Dokumentwurzelelement fehlt") >= 0)
				InkaClientUtil
						.showErrorMessage(
								"Das Ergebnis kann unvollständig an. Eventuell fand ein Übertragungsfehler statt, oder ein ungültiges Zeichen in der Datenbank verhinderte ide übertragung. "
										+ "Bitte schauen Sie in die Logdatei des Servers.", rex);
			else {
				AIALog.gWeblog.error(rex);
				InkaClientUtil.showErrorMessage("Es ist ein Fehler aufgetreten: " + rex.getMessage(), rex);

			}
			mTrefferListe = null;
		}

		finally {
			MainFrame.getInstance().setOnline(false, null);
		}

		// Every listener registered for ActionListener in mActionListener receives id 1 and
		// command "SuchErgebnisse". This also happens after a failed call, when getTrefferListe
		// returns null.
		final EventListener lListener[] = mActionListener.getListeners(ActionListener.class);
		for (int i = 0; i < lListener.length; i++)
			((ActionListener) lListener[i]).actionPerformed(new ActionEvent(this, 1, "SuchErgebnisse"));
	}

	@Override
	public void itemStateChanged(ItemEvent rEvent) {
		// Each handler reads the current selection, so the paired select and deselect events of
		// one change leave the same state. Events from the currency combo, which also registers
		// this listener, match no branch and are ignored.
		if (rEvent.getSource() == jrbBetragNicht) {
			// While Keine Suche is selected, the Betrag label and the first amount field are
			// disabled and both amount values are cleared. Selecting another mode enables them
			// again.
			jlBetragHF.setEnabled(!jrbBetragNicht.isSelected());
			jtxtBetragMin.setEnabled(!jrbBetragNicht.isSelected());
			if (jrbBetragNicht.isSelected()) {
				jtxtBetragMin.setValue(null);
				jtxtBetragMax.setValue(null);
			}
		} else if (rEvent.getSource() == jrbBetragZwischen) {
			// The "und" label and the second field follow the Zwischen button. Leaving Zwischen
			// clears the second amount so that no stale bound is sent.
			jlUnd.setEnabled(jrbBetragZwischen.isSelected());
			jtxtBetragMax.setEditable(jrbBetragZwischen.isSelected());
			if (!jrbBetragZwischen.isSelected())
				jtxtBetragMax.setValue(null);
		} else if (rEvent.getSource() == jcobZeitraum) {
			// Only "Zwischen" needs an end date; the single-period modes at index 1 to 3 disable
			// the end date chooser.
			final boolean lbZwischen = (jcobZeitraum.getSelectedIndex() == 0);
			jdcDatumBis.setEnabled(lbZwischen);
		}
	}

	/**
	 * This method initializes jtxtBetragMax
	 */
	private ExtendedFormattedTextField getTextFieldTextField() {
		// Builds the second amount field with the Inter currency formatter, the CurKeyListener and
		// this panel as focus and property listener. It commits on focus loss and shares the name
		// "BetragTextfeld" with the other two amount fields.
		if (jtxtBetragMax == null) {
			jtxtBetragMax = new ExtendedFormattedTextField();
			jtxtBetragMax.setHorizontalAlignment(SwingConstants.RIGHT);
			jtxtBetragMax.setName("BetragTextfeld");
			jtxtBetragMax.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, false));
			jtxtBetragMax.addFocusListener(this);
			jtxtBetragMax.addKeyListener(new CurKeyListener());
			jtxtBetragMax.addPropertyChangeListener(this);
			jtxtBetragMax.setFocusLostBehavior(ExtendedFormattedTextField.COMMIT);
		}
		return jtxtBetragMax;
	}

	/**
	 * This method initializes jcobLand
	 */
	private ExtendedComboBox getComboBoxLand() {
		// Unlike the other builders, the fill thread is started on every call, not only on
		// creation. Each thread loads the country codes with names, sorts them with
		// LaenderISOComparator and fills the combo through InkaClientUtil.fillComboBox.
		if (jcobLand == null)
			jcobLand = new ExtendedComboBox("Aktensuche Land");
		final Thread lFiller = new Thread() {

			@Override
			public void run() {
				final String lasLaenderKuerzel[] = StTabCache.gLaender.getKuerzelMitName();
				Arrays.sort(lasLaenderKuerzel, InkaClientUtil.LaenderISOComparator);
				InkaClientUtil.fillComboBox(jcobLand, lasLaenderKuerzel, true);
			}
		};
		lFiller.start();
		return jcobLand;
	}

	private JButton getButtonLoeschen() {
		if (jbtnLoeschen == null) {
			jbtnLoeschen = new JButton();
			jbtnLoeschen.setText("Löschen");
			jbtnLoeschen.setName("AkteSuchenLoeschen");
			jbtnLoeschen.addActionListener(this);
		}
		return jbtnLoeschen;
	}

	public JButton getButtonSuchen() {
		if (jbtnSuchen == null) {
			jbtnSuchen = new JButton();
			jbtnSuchen.setText("Suchen");
			jbtnSuchen.setName("AkteSuchenSuchen");
			jbtnSuchen.addActionListener(this);
		}
		return jbtnSuchen;
	}

	private JComboBox<String> getComboBoxRechnung() {
		if (jcobRechnung == null)
			jcobRechnung = new JComboBox<String>(new String[]{"Alle", "Gesamtbetrag gemäß OPOS-Liste", "Gutschrift", "Rechnung",
					"Zahlung", "Sonstige Forderungen", "Sonstige Zahlungen"});
		return jcobRechnung;
	}

	/**
	 * Liefert ZeitraumComboBox.
	 */
	private JComboBox<String> getComboBoxZeitraum() {
		// Item order matters because the index is sent as the search type. The index is set before
		// the listener is added, so the initial selection fires no event.
		if (jcobZeitraum == null) {
			jcobZeitraum = new JComboBox<String>();
			jcobZeitraum.addItem("Zwischen");
			jcobZeitraum.addItem("Im Jahr");
			jcobZeitraum.addItem("Im Monat");
			jcobZeitraum.addItem("Am Tag");
			jcobZeitraum.setSelectedIndex(0);
			jcobZeitraum.addItemListener(this);
		}
		return jcobZeitraum;
	}

	/**
	 * This method initializes jdcDatumBis
	 */
	private AIADateChooser getDateChooserDatumBis() {
		if (jdcDatumBis == null) {
			jdcDatumBis = new AIADateChooser();
			jdcDatumBis.setName("TextFieldBisDatum");
		}
		return jdcDatumBis;
	}

	/**
	 * This method initializes jdcDatumVon
	 */
	private AIADateChooser getDateChooserDatumVon() {
		if (jdcDatumVon == null) {
			jdcDatumVon = new AIADateChooser();
			jdcDatumVon.setName("TextFieldVonDatum");
		}
		return jdcDatumVon;
	}

	/**
	 * This method initializes jdcRDatum
	 */
	private AIADateChooser getDateChooserRDatum() {
		if (jdcRDatum == null)
			jdcRDatum = new AIADateChooser();
		return jdcRDatum;
	}

	/**
	 * Lists "--" first, then the status labels sorted with GermanStringComparator. If sorting
	 * fails, the error is logged and the labels are added in the order received; a null or empty
	 * array leaves only "--".
	 */
	private JList<String> getListSListe() {
		if (jlistSListe == null) {
			jlistSListe = new JList<String>();
			jlistSListe.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			final DefaultListModel<String> dlm = new DefaultListModel<String>();
			final String[] lasStati = StTabCache.gStatus.getStati();
			dlm.addElement("--");
			if (lasStati != null && lasStati.length > 0) {
				try {
					Arrays.sort(lasStati, new GermanStringComparator());
				} catch (ParseException e) {
					AIALog.guilog.error("Fehler beim Sortieren der Statuseinträge. Es wird keine Sortierung vorgenommen.", e);
				}
				for (int i = 0; i < lasStati.length; i++)
					dlm.addElement(lasStati[i]);
			}
			jlistSListe.setModel(dlm);
		}
		return jlistSListe;
	}

	/**
	 * Small centred help label next to the ISNr field, explaining the * wildcard.
	 */
	private JPanel getPanelAbstand() {
		if (jpAbstand == null) {
			jlHilfetext = new JLabel();
			jpAbstand = new JPanel();
			jpAbstand.setLayout(new BorderLayout());
			jlHilfetext.setText("<html>Ein * ersetzt<br>beliebige Zeichen</html>");
			jlHilfetext.setFont(new Font("Dialog", Font.PLAIN, 10));
			jlHilfetext.setHorizontalAlignment(SwingConstants.CENTER);
			jlHilfetext.setToolTipText("<html>Ein * ersetzt eine beliebige <br>Anzahl Zeichen in der Suche <br>nach der ISNr. <br></html>");

			jpAbstand.add(jlHilfetext, BorderLayout.CENTER);
		}
		return jpAbstand;
	}

	/**
	 * Two-column grid with labels in column 0 and stretching inputs in column 1. The rows are
	 * Name, Strasse, PLZ, Ort and Land, in that order. The Land row has weighty 1, so spare height
	 * collects below it and the rows stay at the top.
	 */
	private JPanel getPanelAdresse() {
		if (jpAdresse == null) {
			jlLand = new JLabel();
			final GridBagConstraints gridBagConstraints210 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints311 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
			jlAOrt = new JLabel();
			jlAPLZ = new JLabel();
			jlAStrasse = new JLabel();
			jlAName = new JLabel();
			final GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
			jpAdresse = new JPanel();
			jpAdresse.setLayout(new GridBagLayout());
			jlAName.setText("Name");
			gridBagConstraints25.gridx = 0;
			gridBagConstraints25.gridy = 0;
			gridBagConstraints25.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints26.gridx = 0;
			gridBagConstraints26.gridy = 1;
			gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints26.insets = new Insets(5, 5, 5, 5);
			jlAStrasse.setText("Strasse");
			gridBagConstraints27.gridx = 0;
			gridBagConstraints27.gridy = 2;
			gridBagConstraints27.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints27.insets = new Insets(5, 5, 5, 5);
			jlAPLZ.setText("PLZ");
			gridBagConstraints28.gridx = 0;
			gridBagConstraints28.gridy = 3;
			gridBagConstraints28.weighty = 0.0;
			gridBagConstraints28.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints28.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints28.insets = new Insets(5, 5, 5, 5);
			jlAOrt.setText("Ort");
			gridBagConstraints29.gridx = 1;
			gridBagConstraints29.gridy = 0;
			gridBagConstraints29.weightx = 1.0;
			gridBagConstraints29.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints29.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints30.gridx = 1;
			gridBagConstraints30.gridy = 1;
			gridBagConstraints30.weightx = 1.0;
			gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints30.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints311.gridx = 1;
			gridBagConstraints311.gridy = 2;
			gridBagConstraints311.weightx = 1.0;
			gridBagConstraints311.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints311.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints32.gridx = 1;
			gridBagConstraints32.gridy = 3;
			gridBagConstraints32.weightx = 1.0;
			gridBagConstraints32.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints32.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints32.insets = new Insets(5, 5, 5, 5);
			jpAdresse.setBorder(BorderFactory.createTitledBorder(null, "Adresse", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
			gridBagConstraints13.gridx = 0;
			gridBagConstraints13.gridy = 4;
			jlLand.setText("Land");
			gridBagConstraints210.gridx = 1;
			gridBagConstraints210.gridy = 4;
			gridBagConstraints210.weightx = 1.0;
			gridBagConstraints210.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints210.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints210.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints13.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints13.weighty = 1.0;
			gridBagConstraints13.anchor = GridBagConstraints.NORTHWEST;
			jpAdresse.add(jlAOrt, gridBagConstraints28);
			jpAdresse.add(jlLand, gridBagConstraints13);
			jpAdresse.add(getComboBoxLand(), gridBagConstraints210);
			jpAdresse.add(jlAName, gridBagConstraints25);
			jpAdresse.add(jlAStrasse, gridBagConstraints26);
			jpAdresse.add(jlAPLZ, gridBagConstraints27);
			jpAdresse.add(getTextFieldAName(), gridBagConstraints29);
			jpAdresse.add(getTextFieldAStrasse(), gridBagConstraints30);
			jpAdresse.add(getTextFieldAPLZ(), gridBagConstraints311);
			jpAdresse.add(getTextFieldAOrt(), gridBagConstraints32);
		}
		return jpAdresse;
	}

	/**
	 * This method initializes jpBetrag
	 */
	private JPanel getPanelBetrag() {
		// Builds the amount tab: the radio column spans four rows in column 0, and column 1 holds
		// the label, the first field, "und", the second field, the currency label and the currency
		// combo. The border is created as "Hauptforderung" and renamed to "Betrag" before it is
		// shown.
		if (jpBetrag == null) {
			final TitledBorder titledBorder1 = BorderFactory.createTitledBorder(null, "Hauptforderung",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), Color.black);
			jlUnd = new JLabel();
			final GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints211 = new GridBagConstraints();
			jlBetragHF = new JLabel();
			final GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			jpBetrag = new JPanel();
			jpBetrag.setLayout(new GridBagLayout());
			gridBagConstraints211.gridx = 0;
			gridBagConstraints211.gridy = 0;
			gridBagConstraints211.gridheight = 4;
			gridBagConstraints211.fill = GridBagConstraints.BOTH;
			gridBagConstraints211.weightx = 0.5;
			gridBagConstraints211.weighty = 1.0;
			jlBetragHF.setText("Betrag");
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.gridy = 1;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints5.gridwidth = 1;
			gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints5.weighty = 0.0D;
			jlUnd.setText("und");
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 2;
			gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 3;
			gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.weightx = 1.0;
			final JLabel waehrungLabel = new JLabel("Währung");
			final GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.gridy = 4;
			gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.weightx = 1.0;
			final GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.gridy = 5;
			gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints7.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.weightx = 1.0;
			jpBetrag.setBorder(titledBorder1);
			titledBorder1.setTitle("Betrag");
			jpBetrag.add(getPanelBetragButtons(), gridBagConstraints211);
			jpBetrag.add(jlBetragHF, gridBagConstraints2);
			jpBetrag.add(getTextFieldHauptforderung(), gridBagConstraints5);
			jpBetrag.add(jlUnd, gridBagConstraints3);
			jpBetrag.add(getTextFieldTextField(), gridBagConstraints4);
			jpBetrag.add(waehrungLabel, gridBagConstraints6);
			jpBetrag.add(getComboBoxWaehrung(), gridBagConstraints7);
		}
		return jpBetrag;
	}

	/**
	 * The vertical button order Nicht, Gleich, Zwischen, Mindestens and Höchstens matches the
	 * codes 0 to 4 used by setBetragSuchTyp.
	 */
	private JPanel getPanelBetragButtons() {
		if (jpBetragButtons == null) {
			jpBetragButtons = new JPanel();
			jpBetragButtons.setLayout(new BoxLayout(jpBetragButtons, BoxLayout.Y_AXIS));
			jpBetragButtons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			jpBetragButtons.add(getJrbBetragNicht(), null);
			jpBetragButtons.add(getRadioButtonBetragGleich(), null);
			jpBetragButtons.add(getRadioButtonBetragZwischen(), null);
			jpBetragButtons.add(getRadioButtonBetragMindestens(), null);
			jpBetragButtons.add(getRadioButtonBetragHoechstens(), null);
		}
		return jpBetragButtons;
	}

	/**
	 * Left-aligned top row: ISNr label and field, wildcard hint, Suchen, Löschen and the trunkiert
	 * box.
	 */
	private JPanel getPanelNordPanel() {
		if (jpNordPanel == null) {
			final FlowLayout flowLayout1 = new FlowLayout();
			jlISNr = new JLabel();
			jpNordPanel = new JPanel();
			jpNordPanel.setLayout(flowLayout1);
			jlISNr.setText("ISNr");
			jlISNr.setPreferredSize(new Dimension(40, 16));
			jlISNr.setHorizontalAlignment(SwingConstants.CENTER);
			jlISNr.setName("jlISNr");
			flowLayout1.setAlignment(FlowLayout.LEFT);
			jpNordPanel.add(jlISNr, null);
			jpNordPanel.add(getTextFieldISNr(), null);
			jpNordPanel.add(getPanelAbstand(), null);
			jpNordPanel.add(getButtonSuchen(), null);
			jpNordPanel.add(getButtonLoeschen(), null);
			jpNordPanel.add(getJchkTrunkiert(), null);
			// Enter in the ISNr field, only while that field has focus, sends the command "Suchen"
			// to actionPerformed, which starts a search.
			jtxtISNr.registerKeyboardAction(this, "Suchen", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), WHEN_FOCUSED);
		}
		return jpNordPanel;
	}

	/**
	 * This method initializes jpRechnung
	 */
	private JPanel getPanelRechnung() {
		// The invoice-type combo spans both columns in row 0; rows 1 to 4 pair the Nummer, Datum,
		// Betrag and Grund labels with their inputs.
		if (jpRechnung == null) {
			final GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 4;
			gridBagConstraints.insets = new Insets(7, 3, 8, 2);
			gridBagConstraints.weightx = 1.0;
			jlRGrund = new JLabel();
			jlRBetrag = new JLabel();
			jlRDatum = new JLabel();
			jlRNummer = new JLabel();
			final GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints101 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints111 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints121 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints131 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints141 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints151 = new GridBagConstraints();
			jpRechnung = new JPanel();
			jpRechnung.setLayout(new GridBagLayout());
			jpRechnung.setBorder(BorderFactory.createTitledBorder(null, "Rechnung", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
			jpRechnung.setName("");
			jlRNummer.setText("Nummer");
			jlRDatum.setText("Datum");
			jlRBetrag.setText("Betrag");
			jlRGrund.setText("Grund");
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.weightx = 1.0;
			gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints8.insets = new Insets(5, 5, 5, 2);
			gridBagConstraints8.gridwidth = 2;
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.gridy = 1;
			gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints9.weightx = 0.5;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints101.gridx = 1;
			gridBagConstraints101.gridy = 1;
			gridBagConstraints101.weightx = 1.0;
			gridBagConstraints101.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints101.insets = new Insets(7, 3, 8, 2);
			gridBagConstraints111.gridx = 0;
			gridBagConstraints111.gridy = 2;
			gridBagConstraints111.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints111.anchor = GridBagConstraints.WEST;
			gridBagConstraints111.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints121.gridx = 1;
			gridBagConstraints121.gridy = 2;
			gridBagConstraints121.insets = new Insets(7, 3, 8, 2);
			gridBagConstraints121.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints131.gridx = 0;
			gridBagConstraints131.gridy = 3;
			gridBagConstraints131.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints131.anchor = GridBagConstraints.WEST;
			gridBagConstraints131.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints141.gridx = 1;
			gridBagConstraints141.gridy = 3;
			gridBagConstraints141.weightx = 1.0;
			gridBagConstraints141.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints141.insets = new Insets(7, 3, 8, 2);
			gridBagConstraints151.gridx = 0;
			gridBagConstraints151.gridy = 4;
			gridBagConstraints151.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints151.anchor = GridBagConstraints.WEST;
			gridBagConstraints151.fill = GridBagConstraints.HORIZONTAL;
			jpRechnung.add(getComboBoxRechnung(), gridBagConstraints8);
			jpRechnung.add(jlRNummer, gridBagConstraints9);
			jpRechnung.add(getTextFieldRNummer(), gridBagConstraints101);
			jpRechnung.add(jlRDatum, gridBagConstraints111);
			jpRechnung.add(getDateChooserRDatum(), gridBagConstraints121);
			jpRechnung.add(jlRBetrag, gridBagConstraints131);
			jpRechnung.add(getTextFieldRBetrag(), gridBagConstraints141);
			jpRechnung.add(jlRGrund, gridBagConstraints151);
			jpRechnung.add(getJtxtRGrund(), gridBagConstraints);
		}
		return jpRechnung;
	}

	/**
	 * The gleich and ungleich buttons sit in column 0. The scrollable status list spans three rows
	 * in column 1 and takes all spare space.
	 */
	private JPanel getPanelStatus() {
		if (jpStatus == null) {
			final GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.gridheight = 3;
			gridBagConstraints1.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints1.gridx = 1;
			final GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			jpStatus = new JPanel();
			jpStatus.setLayout(new GridBagLayout());
			jpStatus.setName("");
			jpStatus.setBorder(BorderFactory.createTitledBorder(null, "Aktenstatus", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.gridy = 0;
			gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints21.weightx = 0.2;
			gridBagConstraints22.gridx = 0;
			gridBagConstraints22.gridy = 1;
			gridBagConstraints22.weightx = 0.0;
			gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints23.gridx = 0;
			gridBagConstraints23.gridy = 2;
			gridBagConstraints23.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
			jpStatus.add(getRadioButtonGleich(), gridBagConstraints21);
			jpStatus.add(getRadioButtonUngleich(), gridBagConstraints22);
			jpStatus.add(getJStatusListScroller(), gridBagConstraints1);
		}
		return jpStatus;
	}

	/**
	 * This method initializes jpZeitraum
	 */
	private JPanel getPanelZeitraum() {
		// Period combo in row 0, start date in row 1, end date in row 2; the end row takes the
		// spare height.
		if (jpZeitraum == null) {
			final GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			final GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			jpZeitraum = new JPanel();
			jpZeitraum.setLayout(new GridBagLayout());
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.gridy = 1;
			gridBagConstraints10.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.weightx = 1.0;
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 0;
			gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.gridy = 2;
			gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints12.weighty = 1.0;
			gridBagConstraints12.insets = new Insets(5, 5, 5, 5);
			jpZeitraum.setBorder(BorderFactory.createTitledBorder(null, "Datum", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
			jpZeitraum.add(getComboBoxZeitraum(), gridBagConstraints11);
			jpZeitraum.add(getDateChooserDatumVon(), gridBagConstraints10);
			jpZeitraum.add(getDateChooserDatumBis(), gridBagConstraints12);
		}
		return jpZeitraum;
	}

	private JRadioButton getRadioButtonBetragGleich() {
		if (jrbBetragGleich == null) {
			jrbBetragGleich = new JRadioButton();
			jrbBetragGleich.setText("Gleich");
			// All five amount buttons start selected. initialize adds Nicht to the ButtonGroup
			// first, and the group deselects each later button that arrives already selected.
			jrbBetragGleich.setSelected(true);
		}
		return jrbBetragGleich;
	}

	private JRadioButton getRadioButtonBetragHoechstens() {
		if (jrbBetragHoechstens == null) {
			jrbBetragHoechstens = new JRadioButton();
			jrbBetragHoechstens.setText("Höchstens");
			jrbBetragHoechstens.setSelected(true);
		}
		return jrbBetragHoechstens;
	}

	private JRadioButton getRadioButtonBetragMindestens() {
		if (jrbBetragMindestens == null) {
			jrbBetragMindestens = new JRadioButton();
			jrbBetragMindestens.setText("Mindestens");
			jrbBetragMindestens.setSelected(true);
		}
		return jrbBetragMindestens;
	}

	private JRadioButton getRadioButtonBetragZwischen() {
		if (jrbBetragZwischen == null) {
			jrbBetragZwischen = new JRadioButton();
			jrbBetragZwischen.setText("Zwischen");
			// Only this and the Keine Suche button register the item listener, since only those
			// two change other controls.
			jrbBetragZwischen.setSelected(true);
			jrbBetragZwischen.addItemListener(this);
		}
		return jrbBetragZwischen;
	}

	/**
	 * This method initializes jrbSGleich
	 */
	private JRadioButton getRadioButtonGleich() {
		if (jrbSGleich == null) {
			jrbSGleich = new JRadioButton();
			jrbSGleich.setText("gleich");
			jrbSGleich.setSelected(true);
		}
		return jrbSGleich;
	}

	/**
	 * This method initializes jrbSUngleich
	 */
	private JRadioButton getRadioButtonUngleich() {
		if (jrbSUngleich == null) {
			jrbSUngleich = new JRadioButton();
			jrbSUngleich.setText("ungleich");
		}
		return jrbSUngleich;
	}

	private BeteiligterSuchPanel getSuchPanelGLVertreter() {
		if (msbGLVertreter == null) {
			msbGLVertreter = new BeteiligterSuchPanel();
			// Each participant panel gets its own type code through setTyp: 5 here, 4 for
			// Gläubiger, 6 for Schuldner and 7 for Korrespondent.
			msbGLVertreter.setTyp(5);
		}
		return msbGLVertreter;
	}

	private BeteiligterSuchPanel getSuchPanelGlaeubiger() {
		if (msbGlaeubiger == null) {
			msbGlaeubiger = new BeteiligterSuchPanel();
			msbGlaeubiger.setTyp(4);
		}
		return msbGlaeubiger;
	}

	private BeteiligterSuchPanel getSuchPanelSchuldner() {
		if (msbSchuldner == null) {
			msbSchuldner = new BeteiligterSuchPanel();
			msbSchuldner.setTyp(6);
		}
		return msbSchuldner;
	}

	/**
	 * This method initializes msbKorrespondent
	 */
	private BeteiligterSuchPanel getSuchPanelKorrespondent() {
		if (msbKorrespondent == null) {
			msbKorrespondent = new BeteiligterSuchPanel();
			msbKorrespondent.setTyp(7);
		}
		return msbKorrespondent;
	}

	private JTextField getTextFieldAName() {
		if (jtxtAName == null)
			jtxtAName = new JTextField();
		return jtxtAName;
	}

	private JTextField getTextFieldAOrt() {
		if (jtxtAOrt == null)
			jtxtAOrt = new JTextField();
		return jtxtAOrt;
	}

	private JTextField getTextFieldAPLZ() {
		if (jtxtAPLZ == null)
			jtxtAPLZ = new JTextField();
		return jtxtAPLZ;
	}

	private JTextField getTextFieldAStrasse() {
		if (jtxtAStrasse == null)
			jtxtAStrasse = new JTextField();
		return jtxtAStrasse;
	}

	/**
	 * Builds jtxtBetragMin with the same formatter, listeners and commit-on-focus-loss setup as
	 * the second amount field.
	 */
	private ExtendedFormattedTextField getTextFieldHauptforderung() {
		if (jtxtBetragMin == null) {
			jtxtBetragMin = new ExtendedFormattedTextField();
			jtxtBetragMin.setHorizontalAlignment(SwingConstants.RIGHT);
			jtxtBetragMin.setName("BetragTextfeld");
			jtxtBetragMin.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, false));
			jtxtBetragMin.addFocusListener(this);
			jtxtBetragMin.addKeyListener(new CurKeyListener());
			jtxtBetragMin.addPropertyChangeListener(this);
			jtxtBetragMin.setFocusLostBehavior(ExtendedFormattedTextField.COMMIT);
		}
		return jtxtBetragMin;
	}

	private JTextField getTextFieldISNr() {
		if (jtxtISNr == null) {
			jtxtISNr = new JTextField();
			jtxtISNr.setPreferredSize(new Dimension(80, 20));
			jtxtISNr.setName("AkteSuchenISNr");
			jtxtISNr.setToolTipText("<html>Ein * ersetzt eine beliebige <br>Anzahl Zeichen in der Suche <br>nach der ISNr. <br></html>");
		}
		return jtxtISNr;
	}

	/**
	 * The invoice amount field displays with the Inter formatter factory, but getRechnungsbetrag
	 * parses its text with the HW factory.
	 */
	private ExtendedFormattedTextField getTextFieldRBetrag() {
		if (jtxtRBetrag == null) {
			jtxtRBetrag = new ExtendedFormattedTextField();
			jtxtRBetrag.setHorizontalAlignment(SwingConstants.RIGHT);
			jtxtRBetrag.setName("BetragTextfeld");
			jtxtRBetrag.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, false));
			jtxtRBetrag.addFocusListener(this);
			jtxtRBetrag.addKeyListener(new CurKeyListener());
			jtxtRBetrag.addPropertyChangeListener(this);
			jtxtRBetrag.setFocusLostBehavior(ExtendedFormattedTextField.COMMIT);
		}
		return jtxtRBetrag;
	}

	private JTextField getTextFieldRNummer() {
		if (jtxtRNummer == null)
			jtxtRNummer = new JTextField();
		return jtxtRNummer;
	}

	/**
	 * The tab order Gläubiger, Schuldner, GL-Vertreter and Korrespondent matches the four
	 * participant panels copied in sucheAkten.
	 */
	private JTabbedPane getTabbedPaneBeteiligte() {
		if (jtpBeteiligte == null) {
			jtpBeteiligte = new JTabbedPane();
			jtpBeteiligte.addTab("Gläubiger", null, getSuchPanelGlaeubiger(), null);
			jtpBeteiligte.addTab("Schuldner", null, getSuchPanelSchuldner(), null);
			jtpBeteiligte.addTab("GL-Vertreter", null, getSuchPanelGLVertreter(), null);
			jtpBeteiligte.addTab("Korrespondent", null, getSuchPanelKorrespondent(), null);
			jtpBeteiligte.setBorder(new TitledBorder("Beteiligte"));
		}
		return jtpBeteiligte;
	}

	private JTabbedPane getTabbedPaneHauptPanel() {
		if (jtpHauptPanel == null) {
			jtpHauptPanel = new JTabbedPane();
			jtpHauptPanel.setName("SucheTabPanel");
			// Criteria tabs are placed on the right edge, with Beteiligte first and Adresse last.
			jtpHauptPanel.setTabPlacement(JTabbedPane.RIGHT);
			jtpHauptPanel.addTab("Beteiligte", null, getTabbedPaneBeteiligte(), null);
			jtpHauptPanel.addTab("Betrag", null, getPanelBetrag(), null);
			jtpHauptPanel.addTab("Zeitraum", null, getPanelZeitraum(), null);
			jtpHauptPanel.addTab("Rechnung", null, getPanelRechnung(), null);
			jtpHauptPanel.addTab("Status", null, getPanelStatus(), null);
			jtpHauptPanel.addTab("Adresse", null, getPanelAdresse(), null);
		}
		return jtpHauptPanel;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		this.setSize(516, 331);
		// The top row must be built before the tab pane, and both before the ButtonGroups below,
		// because the groups use buttons created by those builders.
		this.add(getPanelNordPanel(), BorderLayout.NORTH);
		this.add(getTabbedPaneHauptPanel(), BorderLayout.CENTER);
		this.addComponentListener(this);

		// Buttongroup befuellen
		ButtonGroup lBG = new ButtonGroup();
		// Nicht is added first while selected, so adding the others deselects them. Deselecting
		// Zwischen fires itemStateChanged, which makes the second amount field read-only and
		// empty.
		lBG.add(jrbBetragNicht);
		lBG.add(jrbBetragGleich);
		lBG.add(jrbBetragZwischen);
		lBG.add(jrbBetragMindestens);
		lBG.add(jrbBetragHoechstens);
		lBG = new ButtonGroup();
		lBG.add(jrbSGleich);
		lBG.add(jrbSUngleich);
		jrbBetragNicht.setSelected(true);
		// Asks for focus on the ISNr field; grabFocus and getFocusStart can place focus there
		// again once the panel is shown.
		jtxtISNr.requestFocus();
	}

	public Component getFocusStart() {
		return jtxtISNr;
	}

	@Override
	public void focusGained(FocusEvent rEvent) {
		// The focus listener is registered only on the three amount fields. Their text is selected
		// in full through SelectAllLater, queued with invokeLater so that it runs after the
		// current focus event.
		if (rEvent.getSource() instanceof JTextField)
			SwingUtilities.invokeLater(new SelectAllLater((JTextField) rEvent.getSource()));
	}

	@Override
	public void focusLost(FocusEvent rEvent) {
		// Focus loss and any property change on the amount fields both go through
		// formattedTextFieldTest.
		formattedTextFieldTest(rEvent.getSource(), true);
	}

	@Override
	public void propertyChange(PropertyChangeEvent rEvent) {
		formattedTextFieldTest(rEvent.getSource(), false);
	}

	/**
	 * Prüft und übernimmt den Wert eines formatierten Textfeldes.
	 * 
	 * @param vbIsFocusLost -
	 *            true zeigt an, dass der Fokus verloren wurde, sonst nicht.
	 */
	private void formattedTextFieldTest(Object rSource, boolean vbIsFocusLost) {
		// Runs formattedTextfieldController on the field, then tries commitEdit. A ParseException
		// is swallowed, so invalid text stays uncommitted and the field keeps its last valid
		// value.
		if (rSource instanceof ExtendedFormattedTextField) {
			final ExtendedFormattedTextField lFTF = (ExtendedFormattedTextField) rSource;
			formattedTextfieldController(lFTF, null);
			try {
				lFTF.commitEdit();
			} catch (ParseException e) {
				;
			}
		}
	}

	@Override
	public void grabFocus() {
		super.grabFocus();
		AIALog.gEventlog.debug("Versuche Focus auf ISNr zu kriegen");
		// Focus and select-all on the ISNr field are queued with invokeLater, so they run after
		// the grab on the panel itself has been processed.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				jtxtISNr.requestFocus();
				jtxtISNr.setSelectionStart(0);
				jtxtISNr.setSelectionEnd(jtxtISNr.getText().length());
			}
		});
	}

	/**
	 * This method initializes jchkTrunkiert
	 */
	private JCheckBox getJchkTrunkiert() {
		if (jchkTrunkiert == null) {
			jchkTrunkiert = new JCheckBox();
			jchkTrunkiert.setText("trunkiert");
			jchkTrunkiert.setName("AkteSucheUnscharf");
			jchkTrunkiert
					.setToolTipText("<html>Falls selektiert, wird eine trunkierte Suche ausgeführt.</html>");
		}
		return jchkTrunkiert;
	}

	@Override
	public void startKeyAction(String rsActionString) {
		ActionEvent lAction = null;
		// Action strings are compared ignoring case. Strings that match neither key action create
		// no event, so nothing happens.
		if (rsActionString.equalsIgnoreCase(Actions.gActionKeySearch.getActionString()))
			lAction = new ActionEvent(jbtnSuchen, 1, "Suchen");
		else if (rsActionString.equalsIgnoreCase(Actions.gActionKeyErase.getActionString()))
			lAction = new ActionEvent(jbtnLoeschen, 1, "Loeschen");

		if (lAction != null)
			actionPerformed(lAction);
	}

	/**
	 * This method initializes jtxtRGrund
	 */
	private JTextField getJtxtRGrund() {
		if (jtxtRGrund == null)
			jtxtRGrund = new JTextField();
		return jtxtRGrund;
	}

	/**
	 * Radiobutton Nicht Suchen.
	 */
	private JRadioButton getJrbBetragNicht() {
		if (jrbBetragNicht == null) {
			jrbBetragNicht = new JRadioButton();
			jrbBetragNicht.setText("Keine Suche");
			// Selected on creation, before its listener is added, so the initial state fires no
			// item event.
			jrbBetragNicht.setSelected(true);
			jrbBetragNicht.addItemListener(this);
		}
		return jrbBetragNicht;
	}

	/**
	 * Scrollpane wegen Statusliste
	 */
	private JScrollPane getJStatusListScroller() {
		if (jStatusListScroller == null) {
			jStatusListScroller = new JScrollPane();
			jStatusListScroller.setViewportView(getListSListe());
		}
		return jStatusListScroller;
	}

	/**
	 * Writes the given text into the ISNr field; it does not start a search.
	 */
	public void setTestSuchWert(final String dingen) {
		jtxtISNr.setText(dingen);
	}

	/**
	 * This method initializes jcmbWaehrung
	 * 
	 * @return Währungskombobox
	 */
	private JComboBox<String> getComboBoxWaehrung() {
		if (jcmbWaehrung == null) {

			jcmbWaehrung = new JComboBox<String>();
			jcmbWaehrung.setMaximumSize(new Dimension(100, 25));
			jcmbWaehrung.setName("ForderungenWaehrungCombo");
			final String[] lasWaehrungen = StTabCache.gWaehrungen.getWaehrungsKuerzelSortiert();
			// An empty string is placed before the sorted currency codes from
			// StTabCache.gWaehrungen as index 0.
			jcmbWaehrung.addItem("");
			for (int i = 0; i < lasWaehrungen.length; i++) {
				jcmbWaehrung.addItem(lasWaehrungen[i]);
			}
			jcmbWaehrung.setActionCommand("Waehrung");
			jcmbWaehrung.addItemListener(this);
		}

		return jcmbWaehrung;
	}

	/**
	 * Liefert die im Panel ausgewählte Waehrung
	 * 
	 * @return ID der Waehrung
	 */
	public long getWaehrung() {
		// The selected item is turned into text by string concatenation, so a null selection is
		// looked up as "null"; the empty first entry is looked up as "".
		return StTabCache.gWaehrungen.getWaehrungsID("" + jcmbWaehrung.getSelectedItem());
	}

}
