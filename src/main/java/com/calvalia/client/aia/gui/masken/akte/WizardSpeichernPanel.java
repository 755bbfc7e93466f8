/*
 * Builds the closing page of a wizard as a Swing panel with four stacked rows: documents and their
 * output queues, a fee booking with payment method, follow-up and limitation dates, and the ISNr.
 * It reads values from other wizard pages through MainFrame's current ArbeitsPanel, by page index,
 * so initSomeComponents and updateVerjaehrungsdatum only work once those pages exist. The
 * constructor builds every control through the lazy getters called by initialize. It then sets
 * defaults, including a Long.MIN_VALUE marker in the ISNr field that setNextISNr later swaps for a
 * number from the server. Preview runs OR bits into a mask read by isVorschauenErstellt. Toggling
 * the follow-up checkbox notifies ActionListeners registered through addActionListener.
 */
package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.CurKeyListener;
import com.calvalia.client.aia.gui.general.SelectAllLater;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.gui.masken.BeteiligterPanel;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Forderung;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;

/**
 * The panel is the listener for most of its own controls: action events from the buttons, the
 * confirmation checkbox and the radio buttons; item events from the two checkboxes; focus and
 * property events from the amount field and the date choosers.
 */
public class WizardSpeichernPanel extends AIAPanel implements PropertyChangeListener, FocusListener, ActionListener,
		ItemListener {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Holds listeners registered via addActionListener; only itemStateChanged fires to them, when
	 * the follow-up checkbox changes.
	 */
	private EventListenerList mActionEvents = new EventListenerList();
	
	
	/** Bitmaske der vor dem Speichern bereits erzeugten Vorschauen */
	private int mbVorschauenErstellt;
	
	/** Bitmaske (enum): Vorschau Bestaetigung bereits erzeugt */
	public static final int giK_Vorschau_Bestaetigung	= 1;
	/** Bitmaske (enum): Vorschau Direktmahnung bereits erzeugt */
	public static final int giK_Vorschau_Direktmahnung	= 2;
	/** Bitmaske (enum): Vorschau Korrespondent bereits erzeugt */
	public static final int giK_Vorschau_Korrespondent	= 4;
	
	
	// ################# Components
	private ButtonGroup jbgMahnart = null;
	
	private JButton jbtnAutoWert = null;
	private JCheckBox jchkAuftragsbestaetigung = null;
	private JCheckBox jchkBuchung = null;
	private JCheckBox jchkWiedervorlage = null;
	private AIADateChooser jdcWiedervorlage = null;
	private ExtendedFormattedTextField jftxtBuchung = null;
	private JLabel jlBetrag = null;
	private JLabel jlISNr = null;
	private JPanel jpDokumente = null;
	private JPanel jpISNrPanel = null;
	private JPanel jpVerguetung = null;
	private JPanel jpTermine = null;
	private JRadioButton jrbDirektMahnung = null;
	private JRadioButton jrbKorrespondent = null;
	/**
	 * Holds the ISNr as text; the text of Long.MIN_VALUE means no number has been assigned yet,
	 * which setNextISNr checks before asking the server.
	 */
	JTextField jtxtISNr = null;
	/** Auswahl Auftragsbestaetigung */
	private JList<String> jlistVersandformat = null;
	/** Scrollpane fuer Auswahl Auftragsbestaetigung */
	private JScrollPane jspVersand = null;
	
	/** Listenmodel fuer Auswahl Auftragsbestaetigung */
	private DefaultListModel<String> mVersandListe = null;
	/** Scrollpane fuer Ausgabemahnart */
	private JScrollPane jspAusgabeMahnart = null;
	/** Auswahl Ausgabemahnart */
	private JList<String> jlistAusgabeMahnart = null;
	private JLabel jlblVerjaehrung = null;
	private AIADateChooser jdcVerjaehrung = null;
	/**
	 * Despite its name this is a checkbox; the constructor hides it, and its getter registers no
	 * listener on it.
	 */
	private JCheckBox jbtnVorschauen = null;
	/**
	 * Group that both radio buttons join in their getters, so only one of direct dunning and
	 * correspondent order can be selected; initialize adds them to jbgMahnart as well.
	 */
	private ButtonGroup mRadioButtonGroup = null;
	private JButton jbtnVorschauBestaetigung = null;
	private JButton jbtnVorschauSchuldner = null;
	/**
	 * Enabled only while the booking checkbox is selected; itemStateChanged keeps the two in step
	 * after both start from the same property.
	 */
	private JComboBox<String> jcobZahlweg = null;
	private JLabel jlZahlweg = null;
	// ###################
	
	private boolean mbBerechtSchrift;
	/**
	 * Becomes true in focusLost once the limitation date differs from verjaehrungInitialDatum, and
	 * nothing in this class sets it back; while true, updateVerjaehrungsdatum leaves the date
	 * alone.
	 */
	private boolean verjaehrungsdatumManuellGesetzt = false;
	/**
	 * für automatische Verjährung, speichert das initiale Datum
	 */
	private Date verjaehrungInitialDatum = null;
	
	public WizardSpeichernPanel() {
		super();
		// The result of this permission check later decides in initSomeComponents whether the
		// document controls stay usable or are locked.
		mbBerechtSchrift = Actions.checkBerecht(6, 1);
		// Must run before the lines below, since they dereference jdcVerjaehrung, jtxtISNr,
		// jdcWiedervorlage and the other controls that only the lazy getters called from
		// initialize create.
		initialize();
		
		
		GregorianCalendar lGC = new GregorianCalendar();
		if (InkaClientProperties.getInt("archiv.akte.zeitpunkt")> 0) {
			lGC.add(Calendar.DAY_OF_MONTH, InkaClientProperties.getInt("archiv.akte.zeitpunkt"));
			
		}
		// A fresh calendar is used here, so the limitation default is today plus this property's
		// days only, e.g. 30 gives today + 30 days; with a value of 0 or less the chooser keeps
		// its own default.
		if (InkaClientProperties.getInt("archiv.verjaehrung.zeitpunkt")> 0) {
			lGC = new GregorianCalendar();
			lGC.add(Calendar.DAY_OF_MONTH, InkaClientProperties.getInt("archiv.verjaehrung.zeitpunkt"));
			jdcVerjaehrung.setDate(lGC.getTime());
		}
		
		
			
		// Puts the "no ISNr yet" marker in place so that the first setNextISNr call fetches a real
		// number.
		jtxtISNr.setText(Long.toString(Long.MIN_VALUE));
		// The follow-up defaults to today; selecting the checkbox next fires itemStateChanged,
		// which unlocks the date chooser that its getter locked while the box was still
		// unselected.
		jdcWiedervorlage.setDate(new Date());
		jchkWiedervorlage.setSelected(true);
		// Only with the debug property can the user type an ISNr, and setNextISNr then keeps any
		// typed value other than the marker.
		jtxtISNr.setEditable(InkaClientProperties.getBoolean("debug.ISNRchangeable"));
		jbtnVorschauen.setVisible(false);
		
		
		// Datum merken, um eine manuelle Aenderung zu erkennen
		verjaehrungInitialDatum = new Date(jdcVerjaehrung.getDate().getTime());
	}

	/** @return Boolean getCheckBoxAuftragsbestaetigung().isSelected() */
	public boolean isSendeAuftragsbestaetigung() {
		// Confirmation is created when the checkbox is ticked, whatever entries are selected in
		// its queue list.
		return jchkAuftragsbestaetigung.isSelected();
	}

	/** @return Boolean getRadioButtonDirektMahnung().isSelected() */
	public boolean isSendeDirektmahnung() {
		return jrbDirektMahnung.isSelected();
	}

	/** @return Boolean getRadioButtonKorrespondent().isSelected() */
	public boolean isSendeAuftragKorrespondent() {
		return jrbKorrespondent.isSelected();
	}
	
	/** @return Boolean getRadioButtonDirektMahnung().isSelected() */
	public boolean isDirektmahnung() {
		// Same result as isSendeDirektmahnung.
		return jrbDirektMahnung.isSelected();
	}
	
	/** @return Boolean getCheckBoxBuchung().isSelected() */
	public boolean isBuchungErstellen() {
		return jchkBuchung.isSelected();
	}

	/** @return Date getDateChooserWiedervorlage().getDate() */
	public Date getWiedervorlage() {
		// A shown date is ignored when the checkbox is unticked; callers then get null instead.
		if (jchkWiedervorlage.isSelected()) {
			return jdcWiedervorlage.getDate();
		}

		return null;
	}
	/**
	 * Der Betrag fuer die BVBuchung
	 * @return Doubel getTextFieldBuchung().getValue()
	 */
	public double getBVBuchungBetrag() {
		double ldBetrag = 0.00; 
		
		// The field is read-only, so its value comes from initSomeComponents or the default-value
		// button, both copying KonditionenPanel.getBvBuchung.
		ldBetrag = InkaClientUtil.toDoubleB(jftxtBuchung.getValue());
		
		return ldBetrag;
	}
	
	/** Holt eine neue Inkassonummer vom Server 
	 * , wenn kein (Debug-)Wert gesetzt ist; also i.d.R. im aktuellem Obj der im Konstruktor gesetzte Default-Value Long.MIN_VALUE steht
	 */
	public void setNextISNr() {
		// The field normally holds the marker; if debug editing left non-numeric text in it,
		// parseLong throws NumberFormatException out of this method before any server call.
		long llNextISNr = Long.parseLong(jtxtISNr.getText());

		// Any real number, e.g. a debug-entered 12345, is kept as is, so repeated calls do not
		// fetch a second number once one is set.
		if (llNextISNr != Long.MIN_VALUE) { 
			return;
		}
		
		
		try {
			// The online indicator is switched on only around the web service call; the finally
			// block switches it off again whether the call succeeds or fails.
			MainFrame.getInstance().setOnline(true, "Inkasso Nummer");
			llNextISNr = Webservices.getInstance().getAkteWebservice().getNextISNr(ParameterFactory.getEmptyParameter());

		} catch (Exception rex) {
			AIALog.gWeblog.error(rex);
			InkaClientUtil.showErrorMessage(
					"Es konnte keine ISNR vom Server geholt werden."
					+ "Bitte kontrollieren Sie die Verbindung zum Server und versuchen Sie es erneut, indem Sie im Wizard einmal Zurück"
					+ "- und Vorgehen."
					, rex);
			// Putting the marker back on failure lets a later call retry, which is what the error
			// text asks the user to trigger by going back and forward in the wizard.
			llNextISNr = Long.MIN_VALUE; 

		} finally {
			MainFrame.getInstance().setOnline(false, null);
		}
		
		// Writes either the fetched number or, after a failure, the marker.
		jtxtISNr.setText(Long.toString(llNextISNr));
	}

	/** @return String getTextFieldISNr().getText() */
	public String getISNr() {
		return jtxtISNr.getText();
	}

	/** Setzt im TextfieldISNr den uebergebenen String */
	public void setISNr(String rsISNr) {
		jtxtISNr.setText(rsISNr);
	}

	/**
	 * Implementierung der Methode ActionPerformed
	 * des Interface ActionListener.
	 * @param rEvent Kommando, das ausgefuehrt werden soll.
	 * @see java.awt.event.ActionListener
	 */
	public void actionPerformed(ActionEvent rEvent) {
		// Dispatch is by object identity, which is needed because both preview buttons carry the
		// same text "Vorschau".
		Object lSource = rEvent.getSource();
		
		if (lSource == jbtnVorschauBestaetigung) {
			doEinzelVorschau(true);
		} else if (lSource == jbtnVorschauSchuldner) {
			doEinzelVorschau(false);
		}else if (lSource == jbtnAutoWert) {
			KonditionenPanel lFP = null;
			
			// The default value is only fetched in wizard mode; page 6 of the wizard is cast to
			// KonditionenPanel, and a null page leaves the amount unchanged.
			if (MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()) {
				lFP = (KonditionenPanel) MainFrame.getInstance().getCurrentArbeitsPanel()
				.getWizardPanel().getPanel(6);
				
				if (lFP != null) {
					Double lBV = lFP.getBvBuchung();
					jftxtBuchung.setValue(lBV);
				}
			}


		} else if (lSource == jchkAuftragsbestaetigung) {
			// Runs on every click, ticking or unticking, and each time resets the confirmation
			// queue list to the recipient-based preselection.
			initVersandAuftragsbestaetigung();
		} else if (lSource == jrbDirektMahnung) {
			initVersandDirektmahnung();
		} else if (lSource == jrbKorrespondent) {
			initVersandKorrespondent();
		} else if (lSource == jbtnVorschauen) {
				erzeugeVorschauen();
		}
	}
	
	/**
	 * @param vbAuftragsBestaetigung true, wenn Vorschau auf Auftragsbestätigung
	 *                               sonst Direktmahnung bzw. Korrespondentenauftrag 
	 */
	private void doEinzelVorschau(boolean vbAuftragsBestaetigung) {
		
		// The preview is built by the current work panel's WizardPanel; which letter is built
		// depends on the argument and, for the debtor button, on the radio button selected at
		// click time.
		ArbeitsPanel lAP = MainFrame.getInstance().getCurrentArbeitsPanel();
		WizardPanel lWP = lAP.getWizardPanel();
		
		if (vbAuftragsBestaetigung) {
			lWP.erzeugeAuftragsbestaetigung(lAP, -1, false, true, null);
			if (lWP.getAutoSchriftwechselPanel() != null) {
				if (lWP.getAutoSchriftwechselPanel().isVorschauArchiviert()) {
					// A bit is only set when the auto-correspondence panel exists and reports its
					// preview as archived; e.g. an archived confirmation preview followed by an
					// archived correspondent preview yields 1 | 4 = 5.
					mbVorschauenErstellt |= giK_Vorschau_Bestaetigung;
				} 
			} 
		} else if (jrbDirektMahnung.isSelected()) {
			lWP.erzeugeDirektmahnung(lAP, -1, false, true, null);
			if (lWP.getAutoSchriftwechselPanel() != null) {
				if (lWP.getAutoSchriftwechselPanel().isVorschauArchiviert()) {
					mbVorschauenErstellt |= giK_Vorschau_Direktmahnung;
				} 
			} 
		} else {
			lWP.erzeugeAuftragKorrespondent(lAP, -1, false, true, null);
			if (lWP.getAutoSchriftwechselPanel() != null) {
				if (lWP.getAutoSchriftwechselPanel().isVorschauArchiviert()) {
					mbVorschauenErstellt |= giK_Vorschau_Korrespondent;
				} 
			}
		}
		
		// Berechtigungen neu setzen
		Actions.setupBerechtigungen(null);
	}

	/**
	 * Erzeugt VorschauDokumente von den nächsten Schritten
	 */
	private void erzeugeVorschauen() {
		// Asks the wizard for all automatic correspondence previews at once, passing this panel
		// along; reached from the jbtnVorschauen branch of actionPerformed.
		ArbeitsPanel lAP = MainFrame.getInstance().getCurrentArbeitsPanel();
		WizardPanel lWP = lAP.getWizardPanel();
		lWP.erzeugeAutoSchriftwechsel(lAP, this, -1, false, true);
	}
	
	
	
	/** Initialisiert die Nummerdatenquelle fuer den Drucker mit den Daten fuer den Korrespondeten. */
	private void initVersandKorrespondent() {
		// The correspondent's data comes from work area 7 of the current ArbeitsPanel, copied
		// field by field into a new Beteiligter that only feeds updateQueues.
		BeteiligterPanel lPanel = (BeteiligterPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getArbeitsFlaeche(
				7);
		
		Beteiligter lBeteiligter = new Beteiligter();
		InkaClientUtil.genericDataCopy(lPanel, lBeteiligter, true);

		updateQueues(jlistAusgabeMahnart, lBeteiligter);
	}


	/** Initialisiert die Nummerdatenquelle fuer den Drucker mit den Daten fuer die Direktmahnung */
	private void initVersandDirektmahnung() {
		// Direct dunning takes its recipient from work area 6 and preselects in the same dunning
		// queue list as the correspondent case.
		BeteiligterPanel lPanel = (BeteiligterPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getArbeitsFlaeche(
				6); 
		
		Beteiligter lBeteiligter = new Beteiligter();
		InkaClientUtil.genericDataCopy(lPanel, lBeteiligter, true);

		updateQueues(jlistAusgabeMahnart, lBeteiligter);
	}

	/** Initialisiert die Nummerdatenquelle fuer den Drucker mit den Daten fuer den Beteiligten */
	private void initVersandAuftragsbestaetigung() {
		
		// The confirmation uses work area 4 and targets the separate confirmation queue list.
		BeteiligterPanel lPanel = (BeteiligterPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getArbeitsFlaeche(
				4);
		
		Beteiligter lBeteiligter = new Beteiligter();
		InkaClientUtil.genericDataCopy(lPanel, lBeteiligter, true);
		
		updateQueues(jlistVersandformat, lBeteiligter);
	}

	/**
	 * Prueft ob die Beteiligten die passenden Darstellungsformen haben und selektiert gegebenenfalls die passenden Queues.
	 * @param rTargetList Liste, fuer die die Darstellung vorgenommen werden soll.
	 * @param rBeteiligter Beteiligterstruktur, zum ueberpruefen der Darstellungsformen.
	 */
	private void updateQueues(JList<String> rTargetList, Beteiligter rBeteiligter) {
		// Clearing first drops any earlier selection, including the archive default, so when no
		// channel is valid the list ends up with nothing selected.
		rTargetList.clearSelection();
		
		String lsEmail = "";
		String lsFax = "";
		if (rBeteiligter.getAnsprechPartner() != null) {
			if (rBeteiligter.getAnsprechPartner().getEmail() != null) {
				lsEmail = rBeteiligter.getAnsprechPartner().getEmail();
			}
			if (rBeteiligter.getAnsprechPartner().getFax() != null) {
				lsFax = rBeteiligter.getAnsprechPartner().getFax();
			}
		}
		// At most one name is added: e-mail wins over fax, fax over letter, judged by the verify
		// helpers, whose null result marks a valid recipient per the comments below; e.g. a
		// contact with an invalid e-mail but a valid fax number gets the fax queue.
		Vector<String> lvecSelNames = new Vector<String>();
		//Nun pruefen, ob Email oder Fax gueltig ist und ggf. als
		//Sendeart setzen
		if (InkaClientUtil.verifyEmpfaengerEmail(lsEmail) == null) {
			//Email ist gueltig
			lvecSelNames.add(StTabCache.gDetec.getBezeichnerByTyp("EMail"));
		} else if (InkaClientUtil.verifyEmpfaengerFax(lsFax) == null) {
			//Fax ist gueltig
			lvecSelNames.add(StTabCache.gDetec.getBezeichnerByTyp("Fax"));
		} else if ((InkaClientUtil.verifyEmpfaengerBrief(rBeteiligter, null)) == null) {
			lvecSelNames.add(StTabCache.gDetec.getBezeichnerByTyp("Brief"));
		}

		// Wenn mind. ein Eintrag vorhanden ist vorselektieren
		if (lvecSelNames.size() > 0) {
			// Maps the chosen queue name to its position in the list through getSelectedIndices.
			int[] laiSelIndices = getSelectedIndices(lvecSelNames);
			rTargetList.setSelectedIndices(laiSelIndices);
		}

	}

	/**
	 * Liefert alle selektierten Einträge in der Liste der Beteiligtenstandardversendearten
	 * @param rvecSelNames Vector mit Strings: Namen der selektierten Eintraege
	 */
	private int[] getSelectedIndices(Vector<String> rvecSelNames) {
		// Names are matched case-insensitively against the same queue name array the lists were
		// filled from, so an array position is taken as the list index.
		String[] lasVersandarten = StTabCache.gDetec.getQueueBezeichner();

		if (rvecSelNames != null) {
			int[] laiSelIndices = new int[rvecSelNames.size()];
			for (int i=0;i< rvecSelNames.size();i++) {
				String lsName = rvecSelNames.get(i);
				for (int j = 0; j < lasVersandarten.length; j++) {
					// Only the first matching position is taken; a name with no match leaves its
					// slot at int's default 0, which then selects the first list entry.
					if (lasVersandarten[j].equalsIgnoreCase(lsName)) {
						laiSelIndices[i] = j;
						break;
					}
				}
			}
			return laiSelIndices;
		}
		// Only reached for a null vector, which updateQueues never passes.
		return null;
	}

	/**
	 * Implementierung der Methode FocusGained
	 * des Interface FocusListener.
	 * @param rEvent Focusevent an welchem der Focus Listener haengt
	 * @see java.awt.event.FocusListener
	 */
	public void focusGained(FocusEvent rEvent) {
		// Selecting all text is deferred through SelectAllLater, so a field gaining focus shows
		// its whole content highlighted.
		if (rEvent.getSource() instanceof JTextField) {
			SelectAllLater.selectLater(new SelectAllLater((JTextComponent) rEvent.getSource()));
		}
	}

	/**
	 * Implementierung der Methode FocusLost
	 * des Interface FocusListener.
	 * @param rEvent Focusevent an welchem der Focus Listener haengt
	 * @see java.awt.event.FocusListener
	 */
	public void focusLost(FocusEvent rEvent) {
		if (rEvent.getSource() instanceof ExtendedFormattedTextField) {

			ExtendedFormattedTextField lTF = (ExtendedFormattedTextField) rEvent.getSource();
			// Leaving the amount field runs the shared formatted-field controller with the page
			// label "Wizard Abschluss", as propertyChange does.
			formattedTextfieldController(lTF, "Wizard Abschluss");
		}
		
		if (rEvent.getSource() instanceof AIADateChooser) {
			
			AIADateChooser lDC = (AIADateChooser) rEvent.getSource();
			//Hack: so lange nicht sauber implementiert ist
			if (lDC == jdcVerjaehrung) {
				// The limitation date gets no past-date check; leaving it only records whether its
				// value now differs from the remembered initial date, and once recorded the flag
				// stays set.
				if (!verjaehrungsdatumManuellGesetzt && !(InkaClientUtil.isEquals(verjaehrungInitialDatum, jdcVerjaehrung.getDate()))) {
					verjaehrungsdatumManuellGesetzt = true;
				}
			}else {
				if (lDC.getDate() != null) {
					// Any other date chooser, here the follow-up one, must not lie before the
					// current moment; a past date is reported, cleared and focused again so the
					// user must correct it.
					if (!InkaClientUtil.isAfterOrEquals(lDC.getDate(), new Date())){ 
						
						InkaClientUtil.showErrorMessage("Das eingegebene Datum liegt in der Vergangenheit!");
						
						lDC.setDate(null);
						lDC.requestFocus();
					} else {
						// A valid date removes an error message earlier registered for this
						// chooser on the current work panel.
						if (MainFrame.getInstance().getCurrentArbeitsPanel() != null) {
							MainFrame.getInstance().getCurrentArbeitsPanel().removeFehlermeldung(lDC);
						}
					}
				} else {
					//kein Datum -> evtl. Meldung ausgeben !!
					if (MainFrame.getInstance().getCurrentArbeitsPanel() != null) {
						//wenn kein Datum Fehlermeldung weil hier ein Wert erforderlich ist
						if (lDC == jdcWiedervorlage) {
							// An empty follow-up date is only an error while the checkbox is
							// ticked; unticked, any pending message is removed.
							if (jchkWiedervorlage.isSelected()) {
								MainFrame.getInstance().getCurrentArbeitsPanel().
								addFehlerMeldung(lDC, "Falls Wiedervorlage erwünscht ist, bitte ein Datum eingeben.");
							}else {
								MainFrame.getInstance().getCurrentArbeitsPanel().removeFehlermeldung(lDC);
							}		
						}
					}
				}
			}
		}
	}

	/**
	 * Implementierung der Methode PropertyChange
	 * des Interface PropertyChangeListener.
	 * Dient dazu, die Textfelder zu protokollieren
	 * @param rEvent PropertyChangeEvent an welchem der PropertyChange Listener haengt
	 * @see java.beans.PropertyChangeListener
	 */
	public void propertyChange(PropertyChangeEvent rEvent) {
		// Only formatted text fields are handled; this listener is also registered on
		// jdcVerjaehrung, and for a date chooser this check does nothing.
		if (rEvent.getSource() instanceof ExtendedFormattedTextField) {
			ExtendedFormattedTextField lTF = (ExtendedFormattedTextField) rEvent.getSource();
			formattedTextfieldController(lTF, "Wizard Abschluss");
		}
	}
	
	
	public void addActionListener(ActionListener rListener) {
		// Listeners added here receive the ActionEvent built in itemStateChanged.
		mActionEvents.add(ActionListener.class, rListener);
	}	

	public void removeActionListener(ActionListener rListener) {
		mActionEvents.remove(ActionListener.class, rListener);
	}
	
	
	// ######### Componenten

	/**
	 * Init Methode fuer Komponente jbtnAutoWert.
	 * @return Gibt Komponente zurueck
	 */
	private JButton getButtonAutoWert() {
		if (jbtnAutoWert == null) {
			jbtnAutoWert = new JButton();
			jbtnAutoWert.setText("Standardwert");
			jbtnAutoWert.setActionCommand("BuchungAutoWert");
			jbtnAutoWert.setMnemonic(KeyEvent.VK_U);
			// Hidden from the start, so its branch in actionPerformed runs only if other code
			// makes the button visible.
			jbtnAutoWert.setVisible(false);
			jbtnAutoWert.addActionListener(this);
		}
		return jbtnAutoWert;
	}

	/**
	 * Init Methode fuer Komponente Auftragsbestaetigung.
	 * @return Gibt Komponente zurueck
	 */
	private JCheckBox getCheckBoxAuftragsbestaetigung() {
		if (jchkAuftragsbestaetigung == null) {
			jchkAuftragsbestaetigung = new JCheckBox();
			jchkAuftragsbestaetigung.setText("Auftragsbestätigung erstellen");
			jchkAuftragsbestaetigung.setName("AuftragBestaetigungCheckbox");
			jchkAuftragsbestaetigung.setMnemonic(KeyEvent.VK_A);
			jchkAuftragsbestaetigung.addActionListener(this);
			jchkAuftragsbestaetigung.setEnabled(true);
		}
		return jchkAuftragsbestaetigung;
	}

	/**
	 * Init Methode fuer Komponente Buchung erstellen.
	 * @return Gibt Komponente zurueck
	 */
	private JCheckBox getCheckBoxBuchung() {
		if (jchkBuchung == null) {
			jchkBuchung = new JCheckBox();
			jchkBuchung.setText("Buchung erstellen");
			jchkBuchung.setName("BuchungErstellenCheckbox");
			// Starts from the same property that enables the payment method combobox, so both
			// controls begin consistent.
			jchkBuchung.setSelected(InkaClientProperties.getBoolean("gui.wizard.autobvbuchung"));
			jchkBuchung.setMnemonic(KeyEvent.VK_B);
			jchkBuchung.addItemListener(this);
		}
		return jchkBuchung;
	}

	/**
	 * Init Methode fuer Komponente Wiedervorlage.
	 * @return Gibt Komponente zurueck
	 */

	private JCheckBox getCheckBoxWiedervorlage() {
		if (jchkWiedervorlage == null) {
			jchkWiedervorlage = new JCheckBox();
			jchkWiedervorlage.setText("Wiedervorlage am");
			jchkWiedervorlage.setName("WiedervorlageAmCheckbox");
			jchkWiedervorlage.addItemListener(this);
		}
		return jchkWiedervorlage;
	}

	/**
	 * Init Methode fuer Komponente jDateChooserWiedervorlage.
	 * @return Gibt Komponente zurueck
	 */
	private AIADateChooser getDateChooserWiedervorlage() {
		if (jdcWiedervorlage == null) {
			jdcWiedervorlage = new AIADateChooser();
			jdcWiedervorlage.setPreferredSize(new Dimension(150, 20));
			jdcWiedervorlage.setName("WiedervorlageDatechooser");
			jdcWiedervorlage.setMinimumSize(new Dimension(150, 20));
			jdcWiedervorlage.addFocusListener(this);
			// The checkbox exists and is still unselected here, because getPanelWiedervorlage
			// fetches it first, so the date chooser starts locked until the constructor ticks the
			// box.
			InkaClientUtil.deepProtect(jdcWiedervorlage, getCheckBoxWiedervorlage().isSelected(), null);
		}
		return jdcWiedervorlage;
	}

	/**
	 * Init Methode fuer Komponente jPanelDokumente.
	 * @return Gibt Komponente zurueck
	 */
	private JPanel getPanelDokumente() {
		if (jpDokumente == null) {
			// Column 0 holds, top to bottom, the confirmation checkbox, its preview button, the
			// correspondent and direct dunning radio buttons and the debtor preview button; column
			// 1 holds the confirmation queue list over rows 0 to 1 and the dunning queue list over
			// rows 2 to 4.
			GridBagConstraints constraintsVorschauSchuldner = new GridBagConstraints();
			constraintsVorschauSchuldner.gridy = 4;
			constraintsVorschauSchuldner.anchor = GridBagConstraints.NORTHWEST;
			constraintsVorschauSchuldner.insets = new Insets(2, 20, 2, 2);
			constraintsVorschauSchuldner.gridx = 0;
			GridBagConstraints constraintsVorschauBestaetigung = new GridBagConstraints();
			constraintsVorschauBestaetigung.gridx = 0;
			constraintsVorschauBestaetigung.anchor = GridBagConstraints.NORTHWEST;
			constraintsVorschauBestaetigung.insets = new Insets(2, 20, 2, 2);
			constraintsVorschauBestaetigung.gridy = 1;
			GridBagConstraints constraintsDirektMahnung = new GridBagConstraints();
			constraintsDirektMahnung.gridx = 0;
			constraintsDirektMahnung.anchor = GridBagConstraints.NORTHWEST;
			constraintsDirektMahnung.gridy = 3;
			GridBagConstraints constraintsAusgabeMahnart = new GridBagConstraints();
			constraintsAusgabeMahnart.fill = GridBagConstraints.BOTH;
			constraintsAusgabeMahnart.gridy = 2;
			constraintsAusgabeMahnart.weightx = 1.0;
			constraintsAusgabeMahnart.weighty = 1.0;
			constraintsAusgabeMahnart.gridheight = 3;
			constraintsAusgabeMahnart.gridx = 1;
			GridBagConstraints constraintsKorrespondent = new GridBagConstraints();
			constraintsKorrespondent.gridx = 0;
			constraintsKorrespondent.anchor = GridBagConstraints.NORTHWEST;
			constraintsKorrespondent.gridy = 2;
			GridBagConstraints constraintsVersand = new GridBagConstraints();
			constraintsVersand.fill = GridBagConstraints.BOTH;
			constraintsVersand.gridy = 0;
			constraintsVersand.weightx = 1.0;
			constraintsVersand.weighty = 1.0;
			constraintsVersand.gridheight = 2;
			constraintsVersand.gridx = 1;
			GridBagConstraints constraintsAuftragsbestaetigung = new GridBagConstraints();
			constraintsAuftragsbestaetigung.gridx = 0;
			constraintsAuftragsbestaetigung.ipadx = 0;
			constraintsAuftragsbestaetigung.anchor = GridBagConstraints.NORTHWEST;
			constraintsAuftragsbestaetigung.gridy = 0;
			jpDokumente = new JPanel();
			jpDokumente.setLayout(new GridBagLayout());
			jpDokumente.setBorder(BorderFactory.createTitledBorder(null, "Dokumente", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
			jpDokumente.add(getCheckBoxAuftragsbestaetigung(), constraintsAuftragsbestaetigung);
			jpDokumente.add(getScrollPaneVersand(), constraintsVersand);
			jpDokumente.add(getRadioButtonKorrespondent(), constraintsKorrespondent);
			jpDokumente.add(getScrollPaneAusgabeMahnart(), constraintsAusgabeMahnart);
			jpDokumente.add(getRadioButtonDirektMahnung(), constraintsDirektMahnung);
			jpDokumente.add(getJbtnVorschauBestaetigung(), constraintsVorschauBestaetigung);
			jpDokumente.add(getJbtnVorschauSchuldner(), constraintsVorschauSchuldner);
		}
		return jpDokumente;
	}

	/**
	 * Init Methode fuer Komponente jPanelISNr.
	 * @return Gibt Komponente zurueck
	 */
	private JPanel getPanelISNr() {
		if (jpISNrPanel == null) {
			// One horizontal row: label, ISNr field, glue pushing the hidden preview checkbox to
			// the right edge.
			jlISNr = new JLabel();
			jpISNrPanel = new JPanel();
			jpISNrPanel.setLayout(new BoxLayout(jpISNrPanel, BoxLayout.X_AXIS));
			jpISNrPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Aktenzeichen (ISNr)",
					javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION,
					null, null));
			jlISNr.setText("ISNr");
			jpISNrPanel.add(Box.createHorizontalStrut(5));
			jpISNrPanel.add(jlISNr, null);
			jpISNrPanel.add(Box.createHorizontalStrut(10));
			jpISNrPanel.add(getTextFieldISNr(), null);
			jpISNrPanel.add(Box.createHorizontalGlue());
			jpISNrPanel.add(getButtonVorschauen(), null);
			jpISNrPanel.add(Box.createHorizontalStrut(5));
		}
		return jpISNrPanel;
	}

	/**
	 * Init Methode fuer Komponente jPanelVerguetung.
	 * @return Gibt Komponente zurueck
	 */
	private JPanel getPanelVerguetung() {
		if (jpVerguetung == null) {
			jlZahlweg = new JLabel();
			jlZahlweg.setText("Zahlweg");
			jlBetrag = new JLabel();
			jpVerguetung = new JPanel();
			jpVerguetung.setLayout(new BoxLayout(jpVerguetung, BoxLayout.X_AXIS));
			// Row order is booking checkbox, glue, payment method, amount field and the hidden
			// default-value button.
			jpVerguetung.setBorder(BorderFactory.createTitledBorder(null, "Bearbeitungsvergütung", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jlBetrag.setText("Betrag");
			jpVerguetung.add(getCheckBoxBuchung());
			jpVerguetung.add(Box.createHorizontalGlue());
			jpVerguetung.add(jlZahlweg, null);
			jpVerguetung.add(Box.createHorizontalStrut(5));
			jpVerguetung.add(getComboboxZahlweg());
			jpVerguetung.add(Box.createHorizontalStrut(5));
			jpVerguetung.add(jlBetrag, null);
			jpVerguetung.add(Box.createHorizontalStrut(5));
			jpVerguetung.add(getTextFieldBuchung());
			jpVerguetung.add(Box.createHorizontalStrut(5));
			jpVerguetung.add(getButtonAutoWert(), null);
		}
		return jpVerguetung;
	}

	/**
	 * Init Methode fuer Komponente jPanelTermine.
	 * @return Gibt Komponente zurueck
	 */
	private JPanel getPanelWiedervorlage() {
		if (jpTermine == null) {
			jlblVerjaehrung = new JLabel();
			// The border is created with the title "Wiedervorlage" and renamed "Termine" further
			// down, before the panel is shown.
			TitledBorder borderTermine = BorderFactory.createTitledBorder(null, "Wiedervorlage", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null);
			GridBagConstraints constraintsVerjaehrungLabel = new GridBagConstraints();
			GridBagConstraints constraintsVerjaehrungDatum = new GridBagConstraints();
			GridBagConstraints constraintsWiedervorlageDatum = new GridBagConstraints();
			GridBagConstraints constraintsWiedervorlageCheckbox = new GridBagConstraints();
			jpTermine = new JPanel();
			jpTermine.setLayout(new GridBagLayout());
			constraintsWiedervorlageCheckbox.gridx = 0;
			constraintsWiedervorlageCheckbox.gridy = 0;
			constraintsWiedervorlageCheckbox.insets = new Insets(2, 2, 2, 2);
			constraintsWiedervorlageCheckbox.anchor = GridBagConstraints.NORTHWEST;
			constraintsWiedervorlageDatum.gridx = 1;
			constraintsWiedervorlageDatum.gridy = 0;
			constraintsWiedervorlageDatum.insets = new Insets(2, 2, 2, 2);
			constraintsWiedervorlageDatum.anchor = GridBagConstraints.NORTHWEST;
			constraintsWiedervorlageDatum.weightx = 1.0;
			jpTermine.setBorder(borderTermine);
			borderTermine.setTitle("Termine");
			// The limitation label takes extra width and anchors east, so it sits right next to
			// its date chooser at the far end of the single row.
			constraintsVerjaehrungLabel.gridx = 2;
			constraintsVerjaehrungLabel.gridy = 0;
			constraintsVerjaehrungLabel.insets = new Insets(2, 2, 2, 2);
			constraintsVerjaehrungLabel.weightx = 1.0;
			constraintsVerjaehrungLabel.anchor = GridBagConstraints.EAST;
			jlblVerjaehrung.setText("Verjährung");
			constraintsVerjaehrungDatum.gridx = 3;
			constraintsVerjaehrungDatum.gridy = 0;
			constraintsVerjaehrungDatum.insets = new Insets(2, 2, 2, 2);
			jpTermine.add(getCheckBoxWiedervorlage(), constraintsWiedervorlageCheckbox);
			jpTermine.add(getDateChooserWiedervorlage(), constraintsWiedervorlageDatum);
			jpTermine.add(jlblVerjaehrung, constraintsVerjaehrungLabel);
			jpTermine.add(getDateChooserVerjaehrung(), constraintsVerjaehrungDatum);
		}
		return jpTermine;
	}

	/**
	 * Init Methode fuer Komponente jRadioButtonDirektMahnung.
	 * @return Gibt Komponente zurueck
	 */
	private JRadioButton getRadioButtonDirektMahnung() {
		if (jrbDirektMahnung == null) {
			jrbDirektMahnung = new JRadioButton();
			jrbDirektMahnung.setText("Direktmahnung");
			jrbDirektMahnung.setName("DirektmahnungRadiobutton");
			jrbDirektMahnung.setMnemonic(KeyEvent.VK_D);
			jrbDirektMahnung.addActionListener(this);
			//setup Aktivierung
			getButtonGroupMahnart().add(jrbDirektMahnung);
			

		}
		return jrbDirektMahnung;
	}

	/**
	 * Init Methode fuer Komponente jRadioButtonKorrespondent.
	 * @return Gibt Komponente zurueck
	 */
	private JRadioButton getRadioButtonKorrespondent() {
		if (jrbKorrespondent == null) {
			jrbKorrespondent = new JRadioButton();
			jrbKorrespondent.setText("Auftrag für Korrespondenten");
			jrbKorrespondent.setMnemonic(KeyEvent.VK_K);
			jrbKorrespondent.setName("AuftragFuerKorrespondentRadioButton");
			jrbKorrespondent.addActionListener(this);
			// Correspondent order is the default; initSomeComponents may switch to direct dunning
			// when no correspondent exists.
			jrbKorrespondent.setSelected(true);
			
			//setup Aktivierung
			getButtonGroupMahnart().add(jrbKorrespondent);

		}
		return jrbKorrespondent;
	}

	/**
	 * Init Methode fuer Komponente jTextFieldBuchung.
	 * @return Gibt Komponente zurueck
	 */
	private JTextField getTextFieldBuchung() {
		if (jftxtBuchung == null) {
			jftxtBuchung = new ExtendedFormattedTextField();
			// Currency formatting in EUR; the field is not editable, so the value is only set by
			// code.
			jftxtBuchung.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter("EUR", true));
			jftxtBuchung.setPreferredSize(new Dimension(120, 20));
			jftxtBuchung.setEditable(false);
			jftxtBuchung.setMaximumSize(new Dimension(120, 20));
			jftxtBuchung.setMinimumSize(new Dimension(120, 20));
			jftxtBuchung.setHorizontalAlignment(JTextField.RIGHT);
			jftxtBuchung.addFocusListener(this);
			jftxtBuchung.addKeyListener(new CurKeyListener());
			// Each property change reaches propertyChange and runs the formatted-field controller
			// again.
			jftxtBuchung.addPropertyChangeListener(this);
		}
		return jftxtBuchung;
	}

	/**
	 * Methode zum Beschreiben von einzelnen componenten
	 * welche anderst belegt werden sollen als im Panel
	 * allgemein beschrieben.
	 */
	public void initSomeComponents(){

		
		// Needs a current work panel with a wizard; page 6 is cast to KonditionenPanel and its fee
		// value becomes the booking amount, so call this only after that page holds its data.
		KonditionenPanel lPanelKond = (KonditionenPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel()
			.getPanel(6);
		
		
		//Buchung
		jftxtBuchung.setValue(lPanelKond.getBvBuchung()); 
		
		BeteiligterPanel lPanelBet = (BeteiligterPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel()
		.getPanel(5);
		
		// Only with the permission from the constructor are the document choices adjusted; page 5
		// decides whether a correspondent exists.
		if (mbBerechtSchrift) {
			boolean lbEnabled = lPanelBet.isKorrespondentVorhanden();
		
			//Auftrag für Korrespondenten
			jrbKorrespondent.setEnabled(lbEnabled);
			// Without a correspondent the correspondent button is disabled and direct dunning is
			// selected; with one, the queue preselection uses the correspondent's contact data.
			jrbDirektMahnung.setSelected(!lbEnabled);
			if (lbEnabled) {
				//Auftrag für Korrespondenten
				initVersandKorrespondent();
			} else {
				//Wenn kein Korrespondent vorhanden ist muss Direktmahnung als ausgabemedium eingetragen werden
				initVersandDirektmahnung();
			}
			
			BeteiligterPanel lPaneGLV = (BeteiligterPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel()
			.getPanel(2);
			BeteiligterPanel lPanelGlaeubiger = (BeteiligterPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel()
			.getPanel(1);
			
			String lsGlvSchluessel = lPaneGLV.getSchluessel();
			
			//Auftragsbestätigung
			//Wenn Direktkunde (oder GLV vorhanden) aktivieren
			lbEnabled = lPanelGlaeubiger.isIstDirektkunde()||(lsGlvSchluessel !=null && lsGlvSchluessel.trim().length()> 0);
			jchkAuftragsbestaetigung.setSelected(lbEnabled);
			jchkAuftragsbestaetigung.setEnabled(lbEnabled);
			if (lbEnabled) {
				//Auftragsbestätigung
				initVersandAuftragsbestaetigung();
			}
			
		} else {
			//Dokumente sperren
			InkaClientUtil.deepProtect(jpDokumente, false, null);
			
			//und Vorschau Schuldner, -bestätigung
			getJbtnVorschauBestaetigung().setEnabled(false);
			getJbtnVorschauSchuldner().setEnabled(false);
		}
	}

	/**
	 * Init Methode fuer Komponente jTextFieldISNr.
	 * @return Gibt Komponente zurueck
	 */
	private JTextField getTextFieldISNr() {
		if (jtxtISNr == null) {
			jtxtISNr = new JTextField();
			jtxtISNr.setPreferredSize(new Dimension(150, 20));
			jtxtISNr.setName("AktenzeichenTextbox");
			jtxtISNr.setMaximumSize(new Dimension(200, 20));
			jtxtISNr.setEditable(false);
		}
		return jtxtISNr;
	}

	/**
	 * Init Methode fuer Komponente Auftragsbestaetigung.
	 * @return Gibt Komponente zurueck
	 */
	private JList<String> getListVersandArt() {
		if (jlistVersandformat == null) {
			jlistVersandformat = new JList<String>();
			jlistVersandformat.setVisibleRowCount(4);
			jlistVersandformat.setName("VersandformatListe");
			jlistVersandformat.setModel(getListModelVersandListe());
			// Fills the list from the queue names and preselects the archive entry, a default that
			// updateQueues clears when it runs for this list.
			String[] lasVersandarten = StTabCache.gDetec.getQueueBezeichner();
			InkaClientUtil.fillList(jlistVersandformat, lasVersandarten, false);
			
			//Default Archiv
			jlistVersandformat.setSelectedValue(StTabCache.gDetec.getBezeichner("Archiv"), true);
		}
		return jlistVersandformat;
	}

	/**
	 * Init Methode fuer Komponente jScrollPaneVersandart.
	 * @return Gibt Komponente zurueck
	 */
	private JScrollPane getScrollPaneVersand() {
		if (jspVersand == null) {
			TitledBorder borderVersandformat = BorderFactory.createTitledBorder(null, "Versandformat",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null);
			
			
			jspVersand = new JScrollPane();
			jspVersand.setPreferredSize(new Dimension(200, 90));
			jspVersand.setViewportView(getListVersandArt());
			jspVersand.setBorder(borderVersandformat);
			borderVersandformat.setTitle("Ausgabegerät");
		}
		return jspVersand;
		
	}

	/**
	 * String-Array mit ausgewählten Versandmedien
	 * für Auftragsbestätigung
	 */
	public String[] getVersandArtenAuftragsbestaetigung() {
		// Converts the selected display names back to names via convertToNames; an empty selection
		// gives whatever that helper returns for an empty list.
		String[] lasRet = StTabCache.gDetec.convertToNames(jlistVersandformat.getSelectedValuesList());

		return lasRet;
	}

	/** String-Array mit ausgewählten Versandemdien für Mahnart */
	public String[] getVersandArtenMahnart() {
		String[] lasRet = StTabCache.gDetec.convertToNames(jlistAusgabeMahnart.getSelectedValuesList());

		return lasRet;
	}

	/**
	 * Init Methode fuer Komponente jListModelVersandListe.
	 * @return Gibt Komponente zurueck
	 */
	private DefaultListModel<String> getListModelVersandListe() {
		if(mVersandListe == null) {
			mVersandListe = new DefaultListModel<String>();
		}
		return mVersandListe;
	}

	/**
	 * Init Methode fuer Komponente jScrollPaneMahnartVers.
	 * @return Gibt Komponente zurueck
	 */
	private JScrollPane getScrollPaneAusgabeMahnart() {
		if (jspAusgabeMahnart == null) {
			jspAusgabeMahnart = new JScrollPane();
			jspAusgabeMahnart.setBorder(BorderFactory.createTitledBorder(null, "Ausgabegerät",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jspAusgabeMahnart.setViewportView(getListAusgabeMahnart());
			jspAusgabeMahnart.setPreferredSize(new Dimension(200, 90));
		}
		return jspAusgabeMahnart;
	}

	/**
	 * Init Methode fuer Komponente jListAusgabeMahnart.
	 * @return Gibt Komponente zurueck
	 */
	private JList<String> getListAusgabeMahnart() {
		if (jlistAusgabeMahnart == null) {
			jlistAusgabeMahnart = new JList<String>();
			// Gets its own model, unlike the confirmation list, and starts with no selection until
			// initSomeComponents triggers updateQueues.
			jlistAusgabeMahnart.setModel(new DefaultListModel<String>());
			String[] lasVersandarten = StTabCache.gDetec.getQueueBezeichner();
			
			
			InkaClientUtil.fillList(jlistAusgabeMahnart, lasVersandarten, false);

		}
		return jlistAusgabeMahnart;
	}

	/**
	 * Init Methode fuer Komponente jDateChooserVerjaehrung.
	 * @return Gibt Komponente zurueck
	 */
	private AIADateChooser getDateChooserVerjaehrung() {
		if (jdcVerjaehrung == null) {
			jdcVerjaehrung = new AIADateChooser();
			jdcVerjaehrung.setPreferredSize(new Dimension(150, 20));
			jdcVerjaehrung.setName("VerjaehrungsDatum");
			jdcVerjaehrung.addFocusListener(this);
			jdcVerjaehrung.addPropertyChangeListener(this);
		}
		
		return jdcVerjaehrung;
	}

	/**
	 * Holt den Wert aus f. Verjährungsdatum
	 * @return das Datum als ISO-String
	 */
	public String getVerjaehrungsDatum() {
		// The chooser's date is converted to an ISO string by InkaCalculationUtil.
		return InkaCalculationUtil.toISODate(getDateChooserVerjaehrung().getDate());
	}

	/**
	 * Setzt das Verjährungsdatum anhand des frühesten Rechnungsdatums der Forderungen,
	 * sofern es nicht bereits manuell gesetzt wurde
	 */
	public void updateVerjaehrungsdatum() {
		
		// A date the user changed by hand is never overwritten here.
		if(verjaehrungsdatumManuellGesetzt) {
			// Verjährungsdatum, wurde bereits manuell gesetzt
			// In diesem Fall tue gar nichts 
			return;
		}

		ArbeitsPanel arbeitsPanel = MainFrame.getInstance().getCurrentArbeitsPanel();
		
		// Each missing piece of the wizard chain, or a page 4 that is not a ForderungenPanel, ends
		// the method silently and keeps the current date.
		if(arbeitsPanel == null) {
			return;
		}
		WizardPanel wizardPanel = arbeitsPanel.getWizardPanel();
		
		if(wizardPanel == null) {
			return;
		}
		AIAPanel aiaPanel = wizardPanel.getPanel(4);
		
		if(aiaPanel == null) {
			return;
		}
		
		if(!(aiaPanel instanceof ForderungenPanel)) {
			return;
		}
		ForderungenPanel forderungenPanel = (ForderungenPanel)aiaPanel;
		Forderung[] forderungen = forderungenPanel.getForderungen();
		
		if(forderungen == null) {
			return;
		}
		// Starts from now, so only invoice dates before now can win; e.g. invoices 10 and 40 days
		// old give the one 40 days old, while an empty array keeps today.
		Date date = new Date();
		
		for(Forderung forderung: forderungen) {
			String s = forderung.getRechnungsdatum();
			Date rechnungsDatum = InkaCalculationUtil.toDateObject(s); 
			if(rechnungsDatum.getTime() < date.getTime()) {
				date = rechnungsDatum;
			}
		}
		GregorianCalendar lGC = new GregorianCalendar();
		lGC.setTime(date);

		// The offset is added to the earliest invoice date: with 30 days and an invoice 40 days
		// old the result is 10 days ago; with 0 or less the invoice date itself is used.
		if (InkaClientProperties.getInt("archiv.verjaehrung.zeitpunkt")> 0) {
			lGC.add(Calendar.DAY_OF_MONTH, InkaClientProperties.getInt("archiv.verjaehrung.zeitpunkt"));
		}
		
		// The initial date is remembered again right after, so only a later hand edit in focusLost
		// counts as manual.
		jdcVerjaehrung.setDate(lGC.getTime());
		
		//Verjährungsintervall: Jetzt wieder die Erkennung hier starten
		verjaehrungInitialDatum = new Date(jdcVerjaehrung.getDate().getTime());
	}
	
	/** Init Methode fuer Komponente VorschauButton.
	 * @return Gibt Komponente zurueck */
	private JCheckBox getButtonVorschauen() {
		if (jbtnVorschauen == null) {
			jbtnVorschauen = new JCheckBox();
			jbtnVorschauen.setName("VorschauCheckbox");
			jbtnVorschauen.setText("Vorschau für Autokorrespondenz");
		}
		return jbtnVorschauen;
	}
	
	private ButtonGroup getButtonGroupMahnart() {
		// Created on first use by whichever radio button getter runs first, so both buttons end up
		// in the same group.
		if (mRadioButtonGroup == null) {
			mRadioButtonGroup = new ButtonGroup();
		}
		return mRadioButtonGroup;
	}

	/**
	 * @return Bitmaske der vor dem Speichern bereits erzeugten Vorschauen
	 * 
	 * @see #giK_Vorschau_Bestaetigung
	 * @see #giK_Vorschau_Direktmahnung
	 * @see #giK_Vorschau_Korrespondent
	 */
	public int isVorschauenErstellt() {
		// Test single bits with the constants, e.g. (isVorschauenErstellt() &
		// giK_Vorschau_Direktmahnung) != 0; a value of 3 means confirmation and direct dunning
		// previews were archived.
		return mbVorschauenErstellt;
	}
	
	private void initialize() {
		GridBagConstraints constraintsWiedervorlage = new GridBagConstraints();
		GridBagConstraints constraintsISNr = new GridBagConstraints();
		GridBagConstraints constraintsVerguetung = new GridBagConstraints();
		GridBagConstraints constraintsDokumente = new GridBagConstraints();
		// Four rows in one column: documents (row 0), fee (row 1), dates (row 2) and ISNr (row 3);
		// only the ISNr row has weighty 1, so it takes the extra height.
		setLayout(new GridBagLayout());
		setSize(559, 400);
		constraintsDokumente.gridx = 0;
		constraintsDokumente.gridy = 0;
		constraintsDokumente.fill = GridBagConstraints.BOTH;
		constraintsDokumente.weightx = 1.0;
		
		constraintsDokumente.insets = new Insets(2, 2, 2, 2);
		constraintsVerguetung.gridx = 0;
		constraintsVerguetung.gridy = 1;
		constraintsVerguetung.fill = GridBagConstraints.HORIZONTAL;
		constraintsVerguetung.weightx = 1.0;
		constraintsVerguetung.insets = new Insets(2, 2, 2, 2);
		constraintsVerguetung.weighty = 0.0D;
		constraintsVerguetung.anchor = GridBagConstraints.NORTHWEST;
	
		
		constraintsISNr.weightx = 1.0;
		constraintsISNr.weighty = 1.0;
		constraintsISNr.gridx = 0;
		constraintsISNr.gridy = 3;
		constraintsISNr.fill = GridBagConstraints.HORIZONTAL;
		constraintsISNr.anchor = GridBagConstraints.NORTHWEST;
		constraintsISNr.insets = new Insets(2, 2, 2, 2);
		constraintsWiedervorlage.gridx = 0;
		constraintsWiedervorlage.gridy = 2;
		constraintsWiedervorlage.fill = GridBagConstraints.HORIZONTAL;
		constraintsWiedervorlage.anchor = GridBagConstraints.NORTHWEST;
		
		this.add(getPanelDokumente(), constraintsDokumente);
		this.add(getPanelVerguetung(), constraintsVerguetung);
		
		// Runs after getPanelDokumente, so both radio buttons already exist when they are added to
		// this second group.
		jbgMahnart = new ButtonGroup();
		jbgMahnart.add(jrbKorrespondent);
		jbgMahnart.add(jrbDirektMahnung);
		setupSelectAtFocus(this, true);
		this.add(getPanelWiedervorlage(), constraintsWiedervorlage);
		this.add(getPanelISNr(), constraintsISNr);
	}


	public void itemStateChanged(ItemEvent e) {

		// Fires on both ticking and unticking: unticking drops a pending follow-up error, then the
		// date chooser is locked or unlocked to match the box.
		if (e.getSource() == jchkWiedervorlage) {
			if (MainFrame.getInstance().getCurrentArbeitsPanel() != null) {
				if (!jchkWiedervorlage.isSelected()) {
					MainFrame.getInstance().getCurrentArbeitsPanel().removeFehlermeldung(jdcWiedervorlage);
				}
			}
			InkaClientUtil.deepProtect(jdcWiedervorlage, jchkWiedervorlage.isSelected(), null);
			
			//Event feuern
			EventListener[] laEL = mActionEvents.getListeners(ActionListener.class);
			// Every registered listener gets the same event with id 1, command "Wiedervorlage" and
			// the checkbox as source.
			ActionEvent lAE = new ActionEvent(jchkWiedervorlage, 1, "Wiedervorlage");
			for (int i = 0; i < laEL.length; i++) {
				((ActionListener) laEL[i]).actionPerformed(lAE);
			}
		}else if (e.getSource() == jchkBuchung){
			//Je ob Bavrgütungsbuchung erstellt wird
			jcobZahlweg.setEnabled(jchkBuchung.isSelected());
		}
	}
	
	/**
	 * Init Methode fuer Komponente jbtnVorschauBestaetigung.
	 * @return Gibt Komponente zurueck
	 */
	private JButton getJbtnVorschauBestaetigung() {
		if (jbtnVorschauBestaetigung == null) {
			jbtnVorschauBestaetigung = new JButton();
			jbtnVorschauBestaetigung.setText("Vorschau");
			// Shares its label with the debtor preview button; actionPerformed tells the two apart
			// by object identity.
			jbtnVorschauBestaetigung.setName("VorschauBestaetigung");
			jbtnVorschauBestaetigung.addActionListener(this);
		}
		return jbtnVorschauBestaetigung;
	}
	


	/**
	 * Init Methode fuer Komponente jbtnVorschauSchuldner.
	 * @return Gibt Komponente zurueck
	 */
	private JButton getJbtnVorschauSchuldner() {
		if (jbtnVorschauSchuldner == null) {
			jbtnVorschauSchuldner = new JButton();
			jbtnVorschauSchuldner.setText("Vorschau");
			jbtnVorschauSchuldner.setName("VorschauSchuldner");
			// Triggers the direct dunning or correspondent preview, depending on the selected
			// radio button.
			jbtnVorschauSchuldner.addActionListener(this);
		}
		return jbtnVorschauSchuldner;
	}

	/** @return boolean getCheckBoxWiedervorlage().isSelecte */
	public boolean isWiedervorlage() {
		// Unlike getWiedervorlage, this reports only the checkbox state, not the date.
		return getCheckBoxWiedervorlage().isSelected();
	}
	
	/**
	 * Init Methode fuer Komponente jComboboxZahlweg.
	 * @return Gibt Komponente zurueck
	 */
	private JComboBox<String> getComboboxZahlweg() {
		if (jcobZahlweg == null) {
			jcobZahlweg = new JComboBox<String>();
			jcobZahlweg.setEnabled(InkaClientProperties.getBoolean("gui.wizard.autobvbuchung"));
			jcobZahlweg.setName("AbrechnungEreignisZahlweg");
			// The order of these entries fixes the codes returned by getZahlweg: Belastung 1,
			// Verrechnung 2, Überweisung 3, Gutschrift 4.
			InkaClientUtil.fillComboBox(jcobZahlweg,
					new String[] {
									"Belastung",
									"Verrechnung",
									"Überweisung",
									"Gutschrift", },
					false);
		}

		return jcobZahlweg;
	}
	
	/**
	 * Holt den Wert des Zahlweges
	 * 
	 * @return index +1
	 * */
	public int getZahlweg() {
		// With no selection getSelectedIndex gives -1, so the result is 0.
		return getComboboxZahlweg().getSelectedIndex() + 1 ;
	}
	
	
	/**
	 * Methode welche aufgerfen das die BV Buchung nicht erstellt
	 * wird.
	 * */
	public void deaktiviereBuchungErstellen(){
		//Buchung
		getCheckBoxBuchung().setSelected(false);
		// Unticking first fires itemStateChanged, which disables the payment method combobox;
		// disabling then keeps the user from ticking the box again, and the tooltip gives the
		// reason.
		getCheckBoxBuchung().setEnabled(false);
		getCheckBoxBuchung().setToolTipText("Verwendete Kondition enthält Negativpauschale oder Mahnpauschale, daher deaktiviert.");
	}
}
