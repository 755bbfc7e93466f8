/*
 * Runs a seven-step Swing wizard that collects the data for a new Akte. The pages are Glaeubiger,
 * GLVertreter, Schuldner, Forderungen, Korrespondent, Konditionen and Anlegen; they are held in an
 * array indexed by the step constants, and one at a time is swapped into the center of a
 * BorderLayout between a title strip and a button bar. Button clicks and matching action commands
 * go to actionPerformed, which validates the current page, changes step through nextNumber and
 * setNewPanel, then lets copySomeData carry values from the page just left into later pages. On
 * the last step or on Fertigstellen, erzeugeAutoVorgaenge fills an Akte through saveData and has
 * the main frame create it. It then starts automatic letters, a booking and Wiedervorlage entries
 * while a progress dialog counts the steps.
 */
package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.WizardTitle;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.gui.masken.BeteiligterPanel;
import com.calvalia.client.aia.gui.masken.abrechnung.BuchungserfassungPanel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.DataSaveException;
import com.calvalia.client.aia.system.EloClientUtil;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.Konstanten;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Konditionen;
import de.creditreform.aia.inkaserver.ws.StammDatenServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.Standardschreiben;
import de.creditreform.aia.inkaserver.ws.Wiedervorlage;
import de.creditreform.aia.inkaserver.ws.WiedervorlagenServiceBeanSEI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import jodd.util.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Registers itself as the ActionListener of its own three buttons and of the Anlegen page, so
 * every navigation and checkbox event arrives in actionPerformed.
 */
public class WizardPanel extends AIAPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Step numbers double as indices into japPanels; index 0 is never filled, so real steps run
	 * from 1 to 7, and nextNumber relies on them being consecutive.
	 */
	public static final int giK_Panel_Glaeubiger = 1;
	public static final int giK_Panel_GLVertreter = 2;
	public static final int giK_Panel_Schuldner = 3;

	public static final int giK_Panel_Forderungen = 4;
	public static final int giK_Panel_Korrespondent = 5;
	public static final int giK_Panel_Konditionen = 6;
	public static final int giK_Panel_Anlegen = 7;

	/**
	 * Filled by erzeugeAutoVorgaenge, replaced by the ArbeitsPanel's Akte once creation succeeds,
	 * cleared when validation fails and by cleanUp; getAkte recreates it lazily.
	 */
	Akte mAkte = null;

	private JButton jbtnFertigstellen = null;
	private JButton jbtnWeiter = null;
	private JButton jbtnZurueck = null;

	private JDialog jdlgFortschrittsanzeige;
	private JPanel jpButtonLeiste = null;
	/**
	 * Holds whichever page is shown; it starts as the placeholder from getPanelCenter and is
	 * removed and re-added on every page change.
	 */
	JComponent jpCenter = null;
	private JPanel jpFortschrittsPaintPanel;
	private JProgressBar jprgFortschrittsbalken;
	/**
	 * Besides the heading text, its number is the only record of the current step; getNumber and
	 * setNumber read and write it directly.
	 */
	WizardTitle mWizardTitle = null;

	/**
	 * Eight slots so that indices 1 to 7 match the step constants; the pages are cast to their
	 * concrete panel types wherever they are used.
	 */
	JComponent[] japPanels = new JPanel[8];
	/**
	 * Makes the first successful KonditionenPanel.init(true) happen once; if init fails the flag
	 * stays false and the next visit retries.
	 */
	private boolean mbKondInit = false;
	/**
	 * Status constant of the last automatic letter started; reset to -1 at the end of
	 * erzeugeAutoSchriftwechsel.
	 */
	private int miTempStatus;
	private Standardschreiben mLastDocument;
	/**
	 * Only read and written through isSchlagworteErstellet and setSchlagworteErstellt.
	 */
	private boolean mbSchlagworteErstellt;

	/**
	 * Releases the Akte, the last letter and the letter panel. The Konditionen reset is wrapped in
	 * a catch-all, so a second call, where japPanels is already null, still completes. After this,
	 * getPanel returns null.
	 */
	@Override
	public void cleanUp() {
		mAkte = null;
		mLastDocument = null;
		if (mAutoSchriftwechselPanel != null) {
			mAutoSchriftwechselPanel.cleanUp();
			mAutoSchriftwechselPanel = null;
		}
		try {
			((KonditionenPanel) japPanels[WizardPanel.giK_Panel_Konditionen]).setKonditionen(null);
		} catch (Exception ex) {
		}
		japPanels = null;
	}

	/**
	 * Static, so it is shared by every wizard instance; joinSendThreadGroup polls its active
	 * count, and any thread still running in it holds up the end of erzeugeAutoSchriftwechsel.
	 */
	public static ThreadGroup gSendThreadroup = new ThreadGroup("SchriftwechselThreads");
	private SchriftwechselPanel mAutoSchriftwechselPanel;
	/**
	 * Captured in copySomeData each time the Konditionen page is left, in either direction.
	 */
	private Konditionen[] maCurrentKonditionen;
	/**
	 * Set once a finishing path starts and never reset in this class.
	 */
	private boolean mbFinalizing;

	/**
	 * This is the default constructor
	 */
	public WizardPanel() {
		// Passes true so the constructor steps forward once through nextNumber and shows a page
		// right away.
		this(true);
	}
	
	/**
	 * With false, no page change happens and the center keeps the empty placeholder, so the caller
	 * must select a page itself, for example through showPanel.
	 */
	WizardPanel(boolean aufrufNextNumber) {
		super();
		initialize();
		// Fertigstellen stays off until setNewPanel enables it for Konditionen or Anlegen, or the
		// Wiedervorlage checkbox turns it on.
		jbtnFertigstellen.setEnabled(false);
		
		// Initialisiere die Teilpanels
		// Initialisiere ein neues Glaeubigerpanel
		japPanels[WizardPanel.giK_Panel_Glaeubiger] = new BeteiligterPanel(4, true);
		// Hier muss ein Glvertreter gewaehlt werden
		japPanels[WizardPanel.giK_Panel_GLVertreter] = new BeteiligterPanel(5, true);
		// Initialisiere einen neuen Schuldner
		japPanels[WizardPanel.giK_Panel_Schuldner] = new BeteiligterPanel(6, true);
		japPanels[WizardPanel.giK_Panel_Forderungen] = new ForderungenPanel();
		japPanels[WizardPanel.giK_Panel_Korrespondent] = new BeteiligterPanel(7, true);
		japPanels[WizardPanel.giK_Panel_Konditionen] = new KonditionenPanel();
		// The Anlegen page reports its events here; the "Wiedervorlage" checkbox command toggles
		// Fertigstellen in actionPerformed.
		japPanels[WizardPanel.giK_Panel_Anlegen] = new WizardSpeichernPanel();
		((WizardSpeichernPanel) japPanels[WizardPanel.giK_Panel_Anlegen]).addActionListener(this);

		// Ordne die Panels den Nummern zu
		japPanels[WizardPanel.giK_Panel_Glaeubiger].setName("4");
		// Names are numeric strings that differ from the step indices: Forderungen at step 4 gets
		// "2" and Konditionen at step 6 gets "3". The participant pages get the same number their
		// BeteiligterPanel was built with. Anlegen gets no name.
		japPanels[WizardPanel.giK_Panel_GLVertreter].setName("5");
		japPanels[WizardPanel.giK_Panel_Schuldner].setName("6");
		japPanels[WizardPanel.giK_Panel_Forderungen].setName("2");
		japPanels[WizardPanel.giK_Panel_Korrespondent].setName("7");
		japPanels[WizardPanel.giK_Panel_Konditionen].setName("3");

		// Steps forward once from the title's starting number through nextNumber, which also lets
		// the current ArbeitsPanel redistribute its back and forward components.
		if (aufrufNextNumber) {
        	nextNumber(true);
		}
		// Listens to its own size changes; componentResized defers resetSize to the event queue.
		addComponentListener(this);
		
		// Setzt den Fokus auf das Land-Feld des Glaeubigers
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				((BeteiligterPanel) japPanels[giK_Panel_Glaeubiger]).getComboBoxLand().requestFocus();
			}
		});
	}

	public void setNumber(int viNumber) {
		mWizardTitle.setNumber(viNumber);
	}

	public int getNumber() {
		return mWizardTitle.getNumber();
	}

	/**
	 * No bounds check: 0 yields null, numbers outside 0 to 7 throw ArrayIndexOutOfBoundsException,
	 * and after cleanUp the result is always null.
	 */
	public AIAPanel getPanel(int viNumber) {
		if (japPanels == null)
			return null;
		return (AIAPanel) japPanels[viNumber];
	}

	public void setTitel(String rsTitle) {
		mWizardTitle.setTitle(rsTitle);
	}

	@Override
	public String getTitel() {
		return mWizardTitle.getTitle();
	}

	/**
	 * Leaving a page backwards or forwards both end in copySomeData with the old step number, so
	 * carry-over logic is keyed on the page left, not the page entered.
	 */
	@Override
	public void actionPerformed(ActionEvent rEvent) {

		// Buttons are matched by identity and keyboard actions by a case-insensitive action
		// command, so both routes run the same code.
		if (rEvent.getSource() == jbtnZurueck || Actions.gActionWizardZurueck.getActionString().equalsIgnoreCase(rEvent.getActionCommand())) {
			int liOldNumber = getNumber();
			nextNumber(false);
			copySomeData(liOldNumber);
		} else if (rEvent.getSource() == jbtnWeiter || Actions.gActionWizardVorwaerts.getActionString().equalsIgnoreCase(rEvent.getActionCommand())) {

			// validateFields decides for the step being left; a false result leaves the page in
			// place and clears mAkte in the else branch below.
			if (validateFields(getNumber())) {
				// Hier wird gespeichert
				if (getNumber() == giK_Panel_Anlegen) {

					mbFinalizing = true;

					MainFrame.getInstance().starteVerschlagwortung_alt(false);
					// Status flags and the panel switch only follow a successful creation; the
					// progress dialog is hidden either way.
					if (erzeugeAutoVorgaenge()) {						
						// Start Vorgang
						ArbeitsPanel lAP = MainFrame.getInstance().getCurrentArbeitsPanel();
						if (lAP != null) {
							// Runs before switchToWorkPanels so the statuses for letters already
							// produced on the Anlegen page are recorded against the new Akte's ID.
							setSpezialWerte(lAP);
							lAP.switchToWorkPanels();
						}
					}
					hideFortschrittsanzeige();
				} else {
					// Leaving Konditionen disables Weiter for about one second through a
					// background thread; its finally block re-enables the button even if the sleep
					// is interrupted.
					if (getNumber() == giK_Panel_Konditionen) {
						jbtnWeiter.setEnabled(false);
						Thread lEnabler = new Thread() {
							@Override
							public void run() {
								try {
									sleep(1000);
								} catch (Exception lEx) {
									return;
								}
								finally {
									jbtnWeiter.setEnabled(true);
								}

							}
						};
						lEnabler.start();

						//da keine Buchungserstellung bei Mahnpauschalen erfolgen darf, wird der Button deaktiviert

						KonditionenPanel lPanelKond = (KonditionenPanel)MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getPanel(WizardPanel.giK_Panel_Konditionen);
						if (lPanelKond!=null) {
							if (lPanelKond.getKonditionen()!=null) {
								Konditionen[] laKond = lPanelKond.getKonditionen();
								// Takes the first non-null condition whose Konditionsart starts
								// with 'V' and that has a Negativpauschale or Mahnpauschale flag.
								// Example: [null, {art "V1", mahnpauschale true}] finds the second
								// entry, so booking creation is switched off on the Anlegen page.
								Optional<Konditionen> k = Arrays.stream(laKond)
										.filter(Objects::nonNull)
										.filter(kondi -> StringUtil.startsWithChar(kondi.getKonditionsArt(), 'V'))
										.filter(kondi -> InkaClientUtil.toBoolean(kondi.getNegativpauschale()) || InkaClientUtil.toBoolean(kondi.getMahnpauschale()))
										.findFirst();
								if (k.isPresent()) {
									((WizardSpeichernPanel)MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getPanel(WizardPanel.giK_Panel_Anlegen)).deaktiviereBuchungErstellen();
								}
							}
						}
					}
					// The old number is read before nextNumber changes the title; otherwise
					// copySomeData would see the new page.
					int liOldNumber = getNumber();
					AIALog.guilog.debug("Schalte um auf Nr." + (liOldNumber + 1));
					nextNumber(true);
					AIALog.guilog.debug("Kopiere Extradaten");
					copySomeData(liOldNumber);
				}
			} else {
				// Dropping the Akte on failed validation makes getAkte build a fresh one on the
				// next request.
				mAkte = null;
			}
		} else if (rEvent.getSource() == jbtnFertigstellen) {
			// Same creation sequence as Weiter on the last step, but reachable from Konditionen or
			// Anlegen whenever the button is enabled. It opens the case through
			// starteAktenVorgang(true, true) instead of switchToWorkPanels.
			if (validateFields(getNumber())) {
				mbFinalizing = true;
				MainFrame.getInstance().starteVerschlagwortung_alt(false);
				if (erzeugeAutoVorgaenge()) {
					//Start Vorgang
					ArbeitsPanel lAP = MainFrame.getInstance().getCurrentArbeitsPanel();
					if (lAP != null) {
						setSpezialWerte(lAP);
					}
					MainFrame.getInstance().starteAktenVorgang(true, true);
				}
				hideFortschrittsanzeige();
			}
		} else if (rEvent.getActionCommand().equalsIgnoreCase("Wiedervorlage") && (rEvent.getSource() instanceof JCheckBox)) {
			jbtnFertigstellen.setEnabled(((JCheckBox) rEvent.getSource()).isSelected());
		}
	}

	/**
	 * Fills the Sachbearbeiter only when the Akte has none, converting the Schuldner page's
	 * selection to a Mitarbeiter code. It then sets one status per bit reported by the Anlegen
	 * page.
	 */
	private void setSpezialWerte(ArbeitsPanel lAP) {
		if (mAkte.getSachbearbeiter() == null) {
			mAkte.setSachbearbeiter(StTabCache.gMitarbeiter.getMitarbeiterZeichen(((BeteiligterPanel) japPanels[giK_Panel_Schuldner]).getSachbearbeiter()));
		}
		// Bits are tested independently: a value of 5 (0x01 | 0x04) sets AuftragBestaetigt and
		// KorrespondentWechsel but not DirektmahnungVerschickt; 0 sets nothing.
		int liVorschauen = ((WizardSpeichernPanel) japPanels[giK_Panel_Anlegen]).isVorschauenErstellt();
		// wenn 1 dann wurde die Auftragsbestaetigung erstellt
		// wenn 2 dann wurde die Direktmahnung erstellt
		// wenn 4 dann wurde die Korrwechsel erstellt
		if ((liVorschauen & 0x01) == 0x01) {
			lAP.setStatus(lAP.getAkte().getID(), Konstanten.giK_AktenStatus_AuftragBestaetigt, null, -1);
		}
		if ((liVorschauen & 0x02) == 0x02) {
			lAP.setStatus(lAP.getAkte().getID(), Konstanten.giK_AktenStatus_DirektmahnungVerschickt, null, -1);
		}
		if ((liVorschauen & 0x04) == 0x04) {
			lAP.setStatus(lAP.getAkte().getID(), Konstanten.giK_AktenStatus_KorrespondentWechsel, null, -1);
		}
	}

	/**
	 * Safe to call repeatedly: erzeugeAutoVorgaenge hides the dialog in its finally block and
	 * actionPerformed hides it again.
	 */
	private void hideFortschrittsanzeige() {
		if (jdlgFortschrittsanzeige != null)
			jdlgFortschrittsanzeige.setVisible(false);
	}

	/**
	 * Called after the step has already changed, with the number of the page just left. Only
	 * Glaeubiger, GLVertreter, Korrespondent and Konditionen trigger carry-over; leaving other
	 * pages does nothing.
	 */
	private void copySomeData(int liOldNumber) {
		// Kopiere Sachen, damit nicht alles so umstaendlich eingegeben werden
		// muss.
		if (liOldNumber == giK_Panel_Glaeubiger) {
			// For a Direktkunde the Glaeubiger's data is copied into the GLVertreter page (only if
			// its Land is still empty, see copyGlaeubiger), and that page becomes display-only.
			if (((BeteiligterPanel) japPanels[giK_Panel_Glaeubiger]).isIstDirektkunde()) {
				// Kopiere der GL Daten in die GLV Felder und schalte diese auf
				// disabled
				copyGlaeubiger(false);
				((BeteiligterPanel) japPanels[giK_Panel_GLVertreter]).setNurAnzeige(true, false, false);
				// Konditionen are reloaded only when the Konditionen page was already initialised
				// and the Direktkunde flag was reset. The message texts passed on appear only if
				// that reload fails.
				if (((KonditionenPanel) japPanels[giK_Panel_Konditionen]).isInitialized() && ((BeteiligterPanel) japPanels[giK_Panel_Glaeubiger]).wasResetDirektkunde()) {
					StringBuffer lBufMessage = new StringBuffer();
					lBufMessage.append("Sie haben den Status des Gl\u00E4ubigers auf Direktkunde ge\u00E4ndert!\n\n");
					lBufMessage.append("Wollen Sie nach Sonderkonditionen suchen und diese als\n");
					lBufMessage.append("Konditionen \u00FCbernehmen?");
					updateKonditionen(lBufMessage.toString(), "Gl\u00E4ubiger ist Direktkunde");
					((BeteiligterPanel) japPanels[WizardPanel.giK_Panel_Glaeubiger]).resetDirektkunde();
				}
			} else {
				// Setze den GLVertreter auf editable
				((BeteiligterPanel) japPanels[giK_Panel_GLVertreter]).setNurAnzeige(true, true, false);

				// Suche nach anderen Glaeubigervertretern mit CLZ und Land
				String lsClz = ((BeteiligterPanel) japPanels[giK_Panel_Glaeubiger]).getCLZ();
				String lsLand = ((BeteiligterPanel) japPanels[giK_Panel_Glaeubiger]).getLand();
				// The partner search needs both Land and CLZ; if either is empty the GLVertreter
				// page keeps whatever the user entered.
				if (!InkaClientUtil.isEmpty(lsLand) && !InkaClientUtil.isEmpty(lsClz)) {
					try {
						// setOnline brackets the web call, and the finally block switches it off
						// even when the search throws.
						MainFrame.getInstance().setOnline(true, "Geschäftspartner");
						Beteiligter lSuchBeteiligter = new Beteiligter();
						ParameterFactory.setAuthParams(Beteiligter.class, lSuchBeteiligter);
						lSuchBeteiligter.setLand(lsLand);
						lSuchBeteiligter.setCLZ(lsClz);
						lSuchBeteiligter.setIstVC(true);
						// The current Aktenzeichen is saved before genericDataCopy overwrites the
						// page, then restored if it was not empty. Example: user typed "A-17", the
						// search hit carries another value, and the page ends up showing "A-17"
						// again.
						String curAZ = ((BeteiligterPanel) japPanels[giK_Panel_GLVertreter]).getAktenzeichen();
						StammDatenServiceBeanSEI stammWebservice = Webservices.getInstance().getStammWebservice();
						// Only the first hit of the partner search is copied; an empty result
						// leaves the page unchanged.
						Beteiligter[] laBeteiligte = AIAUtils.makeArray(stammWebservice.suchePartner(lSuchBeteiligter), new Beteiligter[0]);
						if (laBeteiligte != null && laBeteiligte.length > 0) {
							// erst mal die anderen Ansprechpartner übertragen
							InkaClientUtil.genericDataCopy(laBeteiligte[0], japPanels[giK_Panel_GLVertreter], true);
							((BeteiligterPanel) japPanels[WizardPanel.giK_Panel_GLVertreter]).setGebDatum(null);
							((BeteiligterPanel) japPanels[WizardPanel.giK_Panel_GLVertreter]).activateAktenzeichenAnsprechpartner();
							if (!InkaClientUtil.isEmpty(curAZ)) {
								// wenn schon Daten eingegeben wurden, in jedem
								// Fall gefülltes Aktenzeichen erhalten
								((BeteiligterPanel) japPanels[giK_Panel_GLVertreter]).setAktenzeichen(curAZ);
							}
						}
					} catch (Exception rex) {
						// Search errors are only logged; the wizard continues and the user fills
						// the page by hand.
						AIALog.gWeblog.error(rex);
					}
					finally {
						MainFrame.getInstance().setOnline(false, null);
					}
				}
			}
		} else if (liOldNumber == giK_Panel_GLVertreter) {
			((BeteiligterPanel) japPanels[giK_Panel_Glaeubiger]).resetDirektkunde();

			// setChanged(false) after the reload makes a single GLVertreter change trigger the
			// Konditionen reload only once.
			if (((KonditionenPanel) japPanels[giK_Panel_Konditionen]).isInitialized() && ((BeteiligterPanel) japPanels[giK_Panel_GLVertreter]).hasChanged()) {
				StringBuffer lBufMessage = new StringBuffer();
				lBufMessage.append("Sie haben den Gl\u00E4ubigervertreter gewechselt!\n\n");
				lBufMessage.append("Wollen Sie nach Sonderkonditionen suchen\n");
				lBufMessage.append("und diese als Konditionen \u00FCbernehmen?");
				updateKonditionen(lBufMessage.toString(), "Gl\u00E4ubigervertreter gewechselt");
				((BeteiligterPanel) japPanels[giK_Panel_GLVertreter]).setChanged(false);
			}
		} else if (liOldNumber == giK_Panel_Korrespondent) {
			// Same rule as for the GLVertreter: reload once per change of the Korrespondent, and
			// only after the Konditionen page was initialised.
			if (((KonditionenPanel) japPanels[giK_Panel_Konditionen]).isInitialized() && ((BeteiligterPanel) japPanels[giK_Panel_Korrespondent]).hasChanged()) {
				StringBuffer lBufMessage = new StringBuffer();
				lBufMessage.append("Sie haben den Korrespondenten gewechselt!\n\n");
				lBufMessage.append("Wollen Sie nach Sonderkonditionen suchen\n");
				lBufMessage.append("und diese als Konditionen \u00FCbernehmen?");
				updateKonditionen(lBufMessage.toString(), "Korrespondent gewechselt");
				((BeteiligterPanel) japPanels[giK_Panel_Korrespondent]).setChanged(false);
			}
		} else if (liOldNumber == giK_Panel_Konditionen) {
			((WizardSpeichernPanel) japPanels[giK_Panel_Anlegen]).initSomeComponents();

			// Konditionen auslesen
			try {
				// The full condition set is kept in maCurrentKonditionen, while the Forderungen
				// page gets only what sucheKonditionen returns for type "V". A failure here is
				// logged and the step change still stands.
				maCurrentKonditionen = ((KonditionenPanel) japPanels[giK_Panel_Konditionen]).getKonditionen();
				// Konditionen bei den Forderungen anwenden
				Konditionen[] laKond = InkaCalculationUtil.sucheKonditionen(maCurrentKonditionen, null, 0, "V", null);
				((ForderungenPanel) japPanels[giK_Panel_Forderungen]).setKonditionen(laKond);
			} catch (Exception e) {
				AIALog.guilog.warn("Kann Konditionen nicht in die letzte Seite kopieren", e);
			}
		}
	}

	/**
	 * @param rsMessage
	 * @param rsTitle
	 */
	private void updateKonditionen(String rsMessage, String rsTitle) {
		// Reloads with init(false), while the first load in setNewPanel uses init(true); a
		// parameter error is shown with the caller's message and title appended.
		try {
			((KonditionenPanel) japPanels[giK_Panel_Konditionen]).init(false);
		} catch (AIAParameterException e) {
			InkaClientUtil.showErrorMessage("Fehler beim update. " + rsMessage + " " + rsTitle, e);
		}
	}

	/**
	 * Switches the three participant pages to editable display mode, with the same flags
	 * copySomeData uses for a non-Direktkunde.
	 */
	public void init() {
		((BeteiligterPanel) japPanels[giK_Panel_GLVertreter]).setNurAnzeige(true, true, false);
		((BeteiligterPanel) japPanels[giK_Panel_Korrespondent]).setNurAnzeige(true, true, false);
		((BeteiligterPanel) japPanels[giK_Panel_Glaeubiger]).setNurAnzeige(true, true, false);
	}

	/**
	 * No range check: a target outside 1 to 7 matches no case in setNewPanel, so the previous page
	 * is simply re-added. Any exception is logged, not thrown, and the step may then be only
	 * partly switched.
	 */
	public void nextNumber(boolean vbForward) {
		int iNextNumber;

		iNextNumber = mWizardTitle.getNumber();
		if (vbForward) {
			iNextNumber++;
		} else {
			iNextNumber--;
		}

		try {
			// Removing first keeps a single component in the CENTER region; revalidate is needed
			// for the layout to pick up the new page.
			this.remove(jpCenter);
			setNewPanel(iNextNumber);
			this.add(jpCenter, BorderLayout.CENTER);
			this.repaint();
			this.revalidate();

			// Nachdem ein Panel gewechselt wurde muessen die 
			// Components evtl. neu im ZurueckWeiterPanel verteilt
			// werden, also frisch setzen
			if (MainFrame.getInstance().getCurrentArbeitsPanel() != null) {
				MainFrame.getInstance().getCurrentArbeitsPanel().appendComponentsToVorZurueck();
			}
		} catch (Exception e) {
			AIALog.guilog.error("Konnte Seite " + iNextNumber + " nicht anzeigen: " + e.getMessage(), e);
		}

	}

	/**
	 * Clears all GLVertreter fields, for example before a different representative is chosen.
	 */
	public void resetGLV() {
		BeteiligterPanel lpGLV = ((BeteiligterPanel) japPanels[giK_Panel_GLVertreter]);
		lpGLV.resetFields();
	}

	/**
	 * Reverse of saveData. Each participant is bulk-copied into its page, then the fields that
	 * copy does not cover are set explicitly. A null Akte fails at once in Validate.notNull with a
	 * NullPointerException.
	 */
	public void showData(Akte rAkte) {
		Validate.notNull(rAkte, "Argument 'rAkte' is null.");
		Beteiligter lB = rAkte.getGlaeubiger();
		InkaClientUtil.genericDataCopy(lB, japPanels[giK_Panel_Glaeubiger], true);
		((BeteiligterPanel) japPanels[giK_Panel_Glaeubiger]).setCLZ(lB.getCLZ());
		((BeteiligterPanel) japPanels[giK_Panel_Glaeubiger]).setMTGNR(lB.getMTGNR());

		lB = rAkte.getGlVertreter();
		InkaClientUtil.genericDataCopy(lB, japPanels[giK_Panel_GLVertreter], true);
		((BeteiligterPanel) japPanels[giK_Panel_GLVertreter]).setKreditorenNr(lB.getKreditorenNr());
		((BeteiligterPanel) japPanels[giK_Panel_GLVertreter]).setAktenzeichen(rAkte.getGLVAktenzeichen());
		((BeteiligterPanel) japPanels[giK_Panel_GLVertreter]).setAnsprechPartner(rAkte.getGLVAnsprechPartner());

		lB = rAkte.getSchuldner();
		InkaClientUtil.genericDataCopy(lB, japPanels[giK_Panel_Schuldner], true);
		((BeteiligterPanel) japPanels[giK_Panel_Schuldner]).setCrefo(lB.getCrefo());
		((BeteiligterPanel) japPanels[giK_Panel_Schuldner]).setAnsprechPartner(lB.getAnsprechPartner());

		lB = rAkte.getKorrespondent();
		InkaClientUtil.genericDataCopy(lB, japPanels[giK_Panel_Korrespondent], true);
		((BeteiligterPanel) japPanels[giK_Panel_Korrespondent]).setKreditorenNr(lB.getKreditorenNr());
		((BeteiligterPanel) japPanels[giK_Panel_Korrespondent]).setAktenzeichen(rAkte.getKorAktenzeichen());
		((BeteiligterPanel) japPanels[giK_Panel_Korrespondent]).setAnsprechPartner(rAkte.getKorAnsprechPartner());

		//Hauptforderung	
		((ForderungenPanel) japPanels[giK_Panel_Forderungen]).setWaehrung(rAkte.getWaehrung());
		// The Forderungen page is filled from the Akte object itself, not from a participant,
		// after its currency has been set.
		InkaClientUtil.genericDataCopy(rAkte, japPanels[giK_Panel_Forderungen], true);
		try {
			((KonditionenPanel) japPanels[giK_Panel_Konditionen]).setKonditionen(rAkte.getKonditionen());
		} catch (AIAParameterException rEx) {
			InkaClientUtil.showErrorMessage("Kann Konditionen nicht setzen!", rEx);
		}
	}

	/**
	 * Diese Methode speichert die im Wizard erfassten Daten in ein Akten-Objekt
	 * 
	 * @param rAkte
	 */
	public void saveData(Akte rAkte) {
		
		// The Akte must already carry participant objects, since each one is fetched and filled,
		// not created. For Glaeubiger and Schuldner the Crefo comes from the page's getSchluessel.
		Beteiligter lB = rAkte.getGlaeubiger();
		InkaClientUtil.genericDataCopy(japPanels[giK_Panel_Glaeubiger], lB, false);
		lB.setCrefo(((BeteiligterPanel) japPanels[giK_Panel_Glaeubiger]).getSchluessel());
		
		lB = rAkte.getGlVertreter();
		InkaClientUtil.genericDataCopy(japPanels[giK_Panel_GLVertreter], lB, false);
		lB.setKreditorenNr(((BeteiligterPanel) japPanels[giK_Panel_GLVertreter]).getKreditorenNr());
		rAkte.setGLVAnsprechPartner(((BeteiligterPanel) japPanels[giK_Panel_GLVertreter]).getAnsprechPartner());
		rAkte.setGLVAktenzeichen(((BeteiligterPanel) japPanels[giK_Panel_GLVertreter]).getAktenzeichen());
		
		lB = rAkte.getSchuldner();
		InkaClientUtil.genericDataCopy(japPanels[giK_Panel_Schuldner], lB, false);
		lB.setCrefo(((BeteiligterPanel) japPanels[giK_Panel_Schuldner]).getSchluessel());
		// The Sachbearbeiter is always overwritten here, unlike setSpezialWerte, which only fills
		// a missing one.
		rAkte.setSachbearbeiter(StTabCache.gMitarbeiter.getMitarbeiterZeichen(((BeteiligterPanel) japPanels[giK_Panel_Schuldner]).getSachbearbeiter()));
		
		lB = rAkte.getKorrespondent();
		InkaClientUtil.genericDataCopy(japPanels[giK_Panel_Korrespondent], lB, false);
		lB.setKreditorenNr(((BeteiligterPanel) japPanels[giK_Panel_Korrespondent]).getKreditorenNr());
		rAkte.setKorAnsprechPartner(((BeteiligterPanel) japPanels[giK_Panel_Korrespondent]).getAnsprechPartner());
		rAkte.setKorAktenzeichen(((BeteiligterPanel) japPanels[giK_Panel_Korrespondent]).getAktenzeichen());

		InkaClientUtil.genericDataCopy(japPanels[giK_Panel_Forderungen], rAkte, false);
		rAkte.setKonditionen(((KonditionenPanel) japPanels[WizardPanel.giK_Panel_Konditionen]).getKonditionen());
		// Behandlung der Verjaehrungsfrist
		try {
			// The Verjaehrungsdatum goes to mAkte and the ISNr to rAkte; in erzeugeAutoVorgaenge
			// both refer to the same object. Any exception in this block sets the ISNr to "999".
			WizardSpeichernPanel lPanel = (WizardSpeichernPanel) japPanels[giK_Panel_Anlegen];
			mAkte.setVerjaehrungsDatum(lPanel.getVerjaehrungsDatum());
			rAkte.setISNr(lPanel.getISNr());
		} catch (Exception ex) {
			rAkte.setISNr("999");
		}
	}

	/**
	 * Same as the component overload; the index is not range-checked.
	 */
	public void showPanel(int viNr) {
		showPanel(japPanels[viNr]);
	}

	/**
	 * Matches the page by identity; an unknown component changes nothing. Unlike nextNumber it
	 * recomputes the size but does not redistribute the ArbeitsPanel's back and forward
	 * components.
	 */
	public void showPanel(JComponent rPanel) {
		for (int i = 0; i < japPanels.length; i++) {
			if (rPanel == japPanels[i]) {
				this.remove(jpCenter);
				setNewPanel(i);
				this.add(jpCenter, BorderLayout.CENTER);
				this.resetSize();
				this.repaint();
				this.revalidate();
				break;
			}

		}

	}

	/**
	 * This method initializes jbtnFertigstellen
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButtonFertigstellen() {
		// Built lazily during initialize via getPanelButtonLeiste, so the field exists before the
		// constructor disables it; Alt+F triggers it.
		if (jbtnFertigstellen == null) {
			jbtnFertigstellen = new JButton();
			jbtnFertigstellen.setText("Fertigstellen");
			jbtnFertigstellen.setName("FertigstellenButton");
			jbtnFertigstellen.setMnemonic(java.awt.event.KeyEvent.VK_F);
			jbtnFertigstellen.addActionListener(this);
		}
		return jbtnFertigstellen;
	}

	/**
	 * This method initializes jbtnWeiter
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButtonWeiter() {
		// Its label and mnemonic are changed by setNewPanel on the Anlegen step and restored on
		// the Konditionen step.
		if (jbtnWeiter == null) {
			jbtnWeiter = new JButton();
			jbtnWeiter.setText("Weiter");
			jbtnWeiter.setName("WeiterButton");
			jbtnWeiter.setMnemonic(java.awt.event.KeyEvent.VK_W);
			jbtnWeiter.addActionListener(this);
		}
		return jbtnWeiter;
	}

	/**
	 * This method initializes jbtnZurueck
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButtonZurueck() {
		// Disabled on the first step and enabled from the second by setNewPanel; the other steps
		// leave its state unchanged.
		if (jbtnZurueck == null) {
			jbtnZurueck = new JButton();
			jbtnZurueck.setText("Zur\u00fcck");
			jbtnZurueck.setName("ZurueckButton");
			jbtnZurueck.setMnemonic(java.awt.event.KeyEvent.VK_Z);
			jbtnZurueck.addActionListener(this);
		}
		return jbtnZurueck;
	}

	/**
	 * Only updates the title, jpCenter and button states; callers must remove the old page and add
	 * jpCenter to the layout themselves.
	 */
	void setNewPanel(int viNumber) {
		switch (viNumber) {
			case giK_Panel_Glaeubiger:
				mWizardTitle.setNumber(giK_Panel_Glaeubiger);
				mWizardTitle.setTitle("Gl\u00e4ubiger");
				jpCenter = japPanels[giK_Panel_Glaeubiger];
				jbtnZurueck.setEnabled(false);
				break;

			case giK_Panel_GLVertreter:
				mWizardTitle.setNumber(giK_Panel_GLVertreter);
				mWizardTitle.setTitle("Gl\u00e4ubiger-Vertreter");
				jpCenter = japPanels[giK_Panel_GLVertreter];
				jbtnZurueck.setEnabled(true);
				break;

			case giK_Panel_Schuldner:
				mWizardTitle.setNumber(giK_Panel_Schuldner);
				mWizardTitle.setTitle("Schuldner");
				jpCenter = japPanels[giK_Panel_Schuldner];
				break;

			case WizardPanel.giK_Panel_Forderungen:
				mWizardTitle.setNumber(WizardPanel.giK_Panel_Forderungen);
				mWizardTitle.setTitle("Forderungen");
				jpCenter = japPanels[giK_Panel_Forderungen];
				break;

			case WizardPanel.giK_Panel_Korrespondent:
				mWizardTitle.setNumber(WizardPanel.giK_Panel_Korrespondent);
				mWizardTitle.setTitle("Korrespondent");
				// Klemme die Sache der Preismodellmusterinstanz
				// wegschalten.
				jpCenter = japPanels[giK_Panel_Korrespondent];
				// If only Preismodell instance 1 is chosen on the Glaeubiger page, the
				// Korrespondent page becomes display-only; otherwise it gets ifNewSearch.
				if (((BeteiligterPanel) japPanels[giK_Panel_Glaeubiger]).istNurPreismodellInstanz1Ausgewaehlt() == true) {
					((BeteiligterPanel) jpCenter).setNurAnzeige(true, false, true);
				} else {
					((BeteiligterPanel) jpCenter).ifNewSearch();
				}
				break;

			case WizardPanel.giK_Panel_Konditionen:
				{
					mWizardTitle.setNumber(WizardPanel.giK_Panel_Konditionen);
					mWizardTitle.setTitle("Konditionen");
					// Only the first successful init(true) is done here; later reloads use
					// updateKonditionen. A failure is logged, shown, and retried on the next
					// visit.
					if (!mbKondInit) {
						try {
							((KonditionenPanel) japPanels[WizardPanel.giK_Panel_Konditionen]).init(true);
							mbKondInit = true;
						} catch (Exception ex) {
							AIALog.guilog.debug("Konnte das Konditionspanel nicht laden!", ex);
							InkaClientUtil.showErrorMessage("Konnte das Konditionspanel nicht laden!", ex);
						}
					}
					jpCenter = japPanels[WizardPanel.giK_Panel_Konditionen];
					// Restores the Weiter label and mnemonic, since the Anlegen step renames the
					// button and the user may come back from there.
					jbtnWeiter.setText("Weiter");
					jbtnWeiter.setMnemonic(java.awt.event.KeyEvent.VK_W);
					final String isnr = ((WizardSpeichernPanel) japPanels[WizardPanel.giK_Panel_Anlegen]).getISNr();
					// Fertigstellen here depends only on the ISNr currently held by the Anlegen
					// page being a positive whole number.
					if (isIsNrNotValid(isnr)) {
						jbtnFertigstellen.setEnabled(false);
					} else {
						jbtnFertigstellen.setEnabled(true);
					}
					jbtnWeiter.setEnabled(true);
					// Clears the warning tooltips the Anlegen step sets for an invalid ISNr.
					jbtnFertigstellen.setToolTipText("");
					jbtnWeiter.setToolTipText("");
					break;
				}

			case giK_Panel_Anlegen:
				mWizardTitle.setNumber(WizardPanel.giK_Panel_Anlegen);
				mWizardTitle.setTitle("Anlegen");
				jpCenter = japPanels[giK_Panel_Anlegen];
				((WizardSpeichernPanel) jpCenter).setNextISNr();
				((WizardSpeichernPanel) jpCenter).updateVerjaehrungsdatum();
				WizardSpeichernPanel panel = (WizardSpeichernPanel) getPanel(giK_Panel_Anlegen);
				// Fertigstellen mirrors the Wiedervorlage checkbox on entry; afterwards the
				// checkbox event keeps it in step.
				jbtnFertigstellen.setEnabled(panel.isWiedervorlage());
				jbtnWeiter.setText("Fertigstellen und \u00f6ffnen");
				jbtnWeiter.setMnemonic(java.awt.event.KeyEvent.VK_S);
				final String isnr = ((WizardSpeichernPanel) jpCenter).getISNr();
				// An invalid ISNr disables both finishing buttons, even if the checkbox had just
				// enabled Fertigstellen.
				if (isIsNrNotValid(isnr)) {
					String tooltip = "<html>Bitte einen Schritt zur\u00fcck und dann wieder vorw\u00e4rts gehen.<br/><br/>Die IsNr entspricht nicht den Vorgaben.</html>";
					jbtnFertigstellen.setEnabled(false);
					jbtnFertigstellen.setToolTipText(tooltip);
					jbtnWeiter.setEnabled(false);
					jbtnWeiter.setToolTipText(tooltip);
				}
				break;
		}
	}

	private boolean isIsNrNotValid(String isnr) {
		// Invalid unless the text is numeric and parses to a long above zero. "42" passes; "0",
		// "-3", "abc" and null fail; "1.5" is numeric but toLong falls back to Long.MIN_VALUE, so
		// it also fails.
		return !NumberUtils.isNumber(isnr) || NumberUtils.toLong(isnr, Long.MIN_VALUE) <= 0;
	}

	/**
	 * This method initializes jpButtonLeiste
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelButtonLeiste() {
		// Zurueck sits in column 0 with weightx 1 and a WEST anchor, so it takes the spare width
		// and pushes Weiter and Fertigstellen together on the right.
		if (jpButtonLeiste == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			jpButtonLeiste = new JPanel();
			jpButtonLeiste.setLayout(new GridBagLayout());

			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints1.fill = GridBagConstraints.NONE;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.weightx = 1.0D;
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints2.fill = GridBagConstraints.NONE;
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints3.gridx = 2;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints3.fill = GridBagConstraints.NONE;
			gridBagConstraints3.anchor = GridBagConstraints.EAST;

			jpButtonLeiste.add(getButtonZurueck(), gridBagConstraints1);
			jpButtonLeiste.add(getButtonWeiter(), gridBagConstraints2);
			jpButtonLeiste.add(getButtonFertigstellen(), gridBagConstraints3);
		}
		return jpButtonLeiste;
	}

	/**
	 * This method initializes jpCenter
	 * 
	 * @return javax.swing.JComponent
	 */
	private JComponent getPanelCenter() {
		// Placeholder shown until the first page replaces it; its sizes set the wizard's initial
		// layout.
		if (jpCenter == null) {
			jpCenter = new JPanel();
			jpCenter.setMinimumSize(new java.awt.Dimension(450, 490));
			jpCenter.setPreferredSize(new java.awt.Dimension(500, 550));
		}
		return jpCenter;
	}

	/**
	 * This method initializes wizardTitle
	 * 
	 * @return WizardTitle
	 */
	private WizardTitle getWizardTitle() {
		if (mWizardTitle == null) {
			mWizardTitle = new WizardTitle();
		}
		return mWizardTitle;
	}

	/**
	 * Returns early if the GLVertreter already has a Land, so existing entries are not
	 * overwritten. With vbNeu false all Glaeubiger fields are copied through an intermediate
	 * Beteiligter; with true only the Land is.
	 */
	private void copyGlaeubiger(boolean vbNeu) {
		Beteiligter lBeteiligter = new Beteiligter();
		if (!InkaClientUtil.isEmpty(((BeteiligterPanel) japPanels[giK_Panel_GLVertreter]).getLand())) {
			return;
		}
		if (!vbNeu) {
			InkaClientUtil.genericDataCopy(japPanels[giK_Panel_Glaeubiger], lBeteiligter, true);
		} else {
			lBeteiligter.setLand(((BeteiligterPanel) japPanels[giK_Panel_Glaeubiger]).getLand());
		}
		InkaClientUtil.genericDataCopy(lBeteiligter, japPanels[giK_Panel_GLVertreter], true);
	}

	/**
	 * The dialog built with only an owner is modeless, so setVisible returns at once and the
	 * caller keeps working while updating the bar. The bar runs horizontally from 0 to the given
	 * count.
	 */
	private void createFortschrittsAnzeige(int liProgressAnzahl) {
		jdlgFortschrittsanzeige = new JDialog(MainFrame.getInstance());
		jdlgFortschrittsanzeige.getContentPane().setLayout(new BorderLayout());
		jpFortschrittsPaintPanel = new JPanel(new BorderLayout());
		jpFortschrittsPaintPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		jdlgFortschrittsanzeige.getContentPane().add(jpFortschrittsPaintPanel, BorderLayout.NORTH);
		jpFortschrittsPaintPanel.add(new JLabel("Versende Autokorrespondenz..."), BorderLayout.NORTH);
		jprgFortschrittsbalken = new JProgressBar(0, 0, liProgressAnzahl);
		jpFortschrittsPaintPanel.add(jprgFortschrittsbalken, BorderLayout.CENTER);
		jdlgFortschrittsanzeige.pack();
		jdlgFortschrittsanzeige.setLocationRelativeTo(MainFrame.getInstance());
		jdlgFortschrittsanzeige.setVisible(true);

	}

	/**
	 * Legt die Akte an und erzeugt danach Autokorrespondenz, Buchung und Wiedervorlagen
	 * 
	 * @return true, wenn die Akte angelegt wurde und keine Fehler auftraten
	 */
	private boolean erzeugeAutoVorgaenge() {
		// The ArbeitsPanel is captured before creation and is later used for setting status and
		// for the letters.
		MainFrame lMFrame = MainFrame.getInstance();
		ArbeitsPanel lArbeitsPanel = lMFrame.getCurrentArbeitsPanel();
		WizardSpeichernPanel lPanel = (WizardSpeichernPanel) getPanel(WizardPanel.giK_Panel_Anlegen);
		// Forgets any earlier dialog, so hiding does nothing if creation fails before a new one is
		// made.
		jdlgFortschrittsanzeige = null;
		mAkte = ParameterFactory.getAkte();
		saveData(mAkte);
		// Akte speichern und vor allem anlegen
		if (lMFrame.starteAktenVorgang(false, true)) {
			if (lMFrame.getCurrentArbeitsPanel() != null) {
				// Taking the ArbeitsPanel's Akte after creation makes later steps use the ID the
				// created Akte carries.
				mAkte = lMFrame.getCurrentArbeitsPanel().getAkte();
			}

			lArbeitsPanel.setStatus(mAkte.getID(), Konstanten.giK_AktenStatus_AuftragErfasst, null, -1);

			// Bar size: 1, plus 1 for an Auftragsbestaetigung, plus 1 fixed, plus 1 for a non-zero
			// BV amount, plus 1 for a Wiedervorlage. With all options on that gives 5, with none
			// 2.
			int liProgressAnzahl = 1;
			if (lPanel.isSendeAuftragsbestaetigung()) {
				liProgressAnzahl++;
			}
			// Notizbereich mit allen Infos
			liProgressAnzahl++;
			if (!InkaCalculationUtil.isEqual(lPanel.getBVBuchungBetrag(), 0)) {
				liProgressAnzahl++;
			}
			if (lPanel.getWiedervorlage() != null) {
				liProgressAnzahl++;
			}

			try {
				//Einstellungen setzen
				createFortschrittsAnzeige(liProgressAnzahl);
				// From here the variable is reused as the current bar value and post-incremented
				// after each finished step.
				liProgressAnzahl = 0;
				jpFortschrittsPaintPanel.paintImmediately(jpFortschrittsPaintPanel.getBounds());
				jprgFortschrittsbalken.setValue(liProgressAnzahl++);
				jpFortschrittsPaintPanel.paintImmediately(jpFortschrittsPaintPanel.getBounds());

				doWiedervorlageVerjaehrung(lPanel);

				jpFortschrittsPaintPanel.paintImmediately(jpFortschrittsPaintPanel.getBounds());
				jprgFortschrittsbalken.setValue(liProgressAnzahl++);

				//Starte Automatischen Schriftwechsel.
				if (InkaClientProperties.getBoolean("detec.wizard.auto")) {
					// Letters are sent only when the property is set; printing is the negation of
					// the preview-archive property, and the returned counter continues the bar.
					liProgressAnzahl = erzeugeAutoSchriftwechsel(lArbeitsPanel, lPanel, liProgressAnzahl, !InkaClientProperties.getBoolean("gui.vorschauarchiv"), false);
				}

				//Buchung BV Betrag
				if (lPanel.isBuchungErstellen() && !InkaCalculationUtil.isEqual(lPanel.getBVBuchungBetrag(), 0)) {
					AIALog.gDatalog.debug("Buchung f\u00fcr BV ausstellen...");
					BuchungserfassungPanel lBP = new BuchungserfassungPanel();
					lBP.autoBuchung(InkaClientProperties.getInt("erfassung.autobuchung"), "EUR", lPanel.getBVBuchungBetrag(), lPanel.getZahlweg());
					jprgFortschrittsbalken.setValue(liProgressAnzahl++);
					jpFortschrittsPaintPanel.paintImmediately(jpFortschrittsPaintPanel.getBounds());
				}

				// The Wiedervorlage is created through the web service and then in the archive; -1
				// makes doWiedervorlageArchiv compute the days itself.
				if (lPanel.getWiedervorlage() != null) {
					doWiedervorlageDB(lPanel);
					doWiedervorlageArchiv(lPanel, -1);
					jprgFortschrittsbalken.setValue(liProgressAnzahl++);
					jpFortschrittsPaintPanel.paintImmediately(jpFortschrittsPaintPanel.getBounds());
				}
			} catch (Exception rex) {
				InkaClientUtil.showErrorMessage("Folgender Fehler ist beim Anlegen der Akte aufgetreten:\n" + rex.getMessage(), rex);
				return false;
			} finally {
				hideFortschrittsanzeige();
			}
			return true;
		}
		return false;
	}

	/**
	 * Uses mAkte or, before creation, a temporary Akte. A Korrespondent letter takes precedence
	 * over a Direktmahnung, so at most one of the two is sent. With -1 as progress number the
	 * helpers skip status changes and bar updates, so this runs without a dialog.
	 */
	public int erzeugeAutoSchriftwechsel(ArbeitsPanel lArbeitsPanel, WizardSpeichernPanel lPanel, int liFortschrittNummer, boolean vbDrucken, boolean vbVorschau) {
		Akte lAkte = mAkte;
		if (lAkte == null) {
			lAkte = getTempAkte();
		}
		if (lPanel.isSendeAuftragsbestaetigung()) {
			liFortschrittNummer = erzeugeAuftragsbestaetigung(lArbeitsPanel, liFortschrittNummer, vbDrucken, vbVorschau, lAkte);
		}
		if (lPanel.isSendeAuftragKorrespondent()) {
			liFortschrittNummer = erzeugeAuftragKorrespondent(lArbeitsPanel, liFortschrittNummer, vbDrucken, vbVorschau, lAkte);
		} else if (lPanel.isDirektmahnung()) {
			liFortschrittNummer = erzeugeDirektmahnung(lArbeitsPanel, liFortschrittNummer, vbDrucken, vbVorschau, lAkte);
		}
		
		// Warten bis alle Sende-Threads beendet sind
		joinSendThreadGroup();
		miTempStatus = -1;
		Actions.setupBerechtigungen(null);
		return liFortschrittNummer;
	}

	/**
	 * Polls every 10 ms; wait releases the group's monitor while waiting, and an interrupt is
	 * swallowed so the loop keeps going until the count is 0.
	 */
	private void joinSendThreadGroup() {
		synchronized (gSendThreadroup) {
			while (gSendThreadroup.activeCount() > 0) {
				try {
					gSendThreadroup.wait(10L);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Sets the status before sending, but only when a progress number is given; miTempStatus is
	 * set in every case. Letter ID 6 goes to the Schuldner.
	 */
	public int erzeugeDirektmahnung(ArbeitsPanel lArbeitsPanel, int liFortschrittNummer, boolean vbDrucken, boolean vbVorschau, Akte lAkte) {
		if (lAkte == null) {
			lAkte = getTempAkte();
		}
		if (liFortschrittNummer != -1) {
			lArbeitsPanel.setStatus(lAkte.getID(), Konstanten.giK_AktenStatus_DirektmahnungVerschickt, null, -1);
		}
		miTempStatus = Konstanten.giK_AktenStatus_DirektmahnungVerschickt;
		startSending(6, lAkte.getSchuldner(), lAkte, vbDrucken, vbVorschau);
		if (liFortschrittNummer != -1) {
			jprgFortschrittsbalken.setValue(liFortschrittNummer++);
			jpFortschrittsPaintPanel.paintImmediately(jpFortschrittsPaintPanel.getBounds());
		}
		return liFortschrittNummer;
	}

	/**
	 * Calls starteAutoSchriftwechsel directly, so mLastDocument keeps its previous value, whereas
	 * the other two letter methods go through startSending.
	 */
	public int erzeugeAuftragKorrespondent(ArbeitsPanel lArbeitsPanel, int liFortschrittNummer, boolean vbDrucken, boolean vbVorschau, Akte lAkte) {
		if (lAkte == null) {
			lAkte = getTempAkte();
		}
		if (liFortschrittNummer != -1) {
			lArbeitsPanel.setStatus(lAkte.getID(), Konstanten.giK_AktenStatus_KorrespondentWechsel, null, -1);
		}
		miTempStatus = Konstanten.giK_AktenStatus_KorrespondentWechsel;
		starteAutoSchriftwechsel(3, lAkte.getKorrespondent(), lAkte, vbDrucken, vbVorschau);
		if (liFortschrittNummer != -1) {
			jprgFortschrittsbalken.setValue(liFortschrittNummer++);
			jpFortschrittsPaintPanel.paintImmediately(jpFortschrittsPaintPanel.getBounds());
		}
		return liFortschrittNummer;
	}

	/**
	 * Letter ID 2 goes to the Glaeubiger for a Direktkunde and to the GLVertreter otherwise; the
	 * status and bar updates again depend on the progress number not being -1.
	 */
	public int erzeugeAuftragsbestaetigung(ArbeitsPanel lArbeitsPanel, int liFortschrittNummer, boolean vbDrucken, boolean vbVorschau, Akte lAkte) {
		if (lAkte == null) {
			lAkte = getTempAkte();
		}
		if (liFortschrittNummer != -1) {
			jpFortschrittsPaintPanel.paintImmediately(jpFortschrittsPaintPanel.getBounds());
		}
		BeteiligterPanel lGLV = ((BeteiligterPanel) getPanel(giK_Panel_Glaeubiger));
		Beteiligter liBeteiligter;
		if (lGLV.isIstDirektkunde()) {
			liBeteiligter = lAkte.getGlaeubiger();
		} else {
			liBeteiligter = lAkte.getGlVertreter();
		}
		if (liFortschrittNummer != -1) {
			lArbeitsPanel.setStatus(lAkte.getID(), Konstanten.giK_AktenStatus_AuftragBestaetigt, null, -1);
		}
		miTempStatus = Konstanten.giK_AktenStatus_AuftragBestaetigt;
		startSending(2, liBeteiligter, lAkte, vbDrucken, vbVorschau);
		if (liFortschrittNummer != -1) {
			jprgFortschrittsbalken.setValue(liFortschrittNummer++);
			jpFortschrittsPaintPanel.paintImmediately(jpFortschrittsPaintPanel.getBounds());
		}
		return liFortschrittNummer;
	}

	/**
	 * Stores the produced letter, or null when recipient checks failed, for getLastDocument.
	 */
	private void startSending(int viSchriftwechsel, Beteiligter liBeteiligter, Akte lAkte, boolean vbDrucken, boolean vbVorschau) {
		mLastDocument = starteAutoSchriftwechsel(viSchriftwechsel, liBeteiligter, lAkte, vbDrucken, vbVorschau);
	}

	/**
	 * Builds an Akte from the current ArbeitsPanel for letters before the real one exists. If
	 * saving fails, the message is shown and the partly filled Akte is still returned.
	 */
	public Akte getTempAkte() {
		ArbeitsPanel lArbeitsPanel = MainFrame.getInstance().getCurrentArbeitsPanel();
		
		Akte lAkte = ParameterFactory.getAkte();
		
		try {
			lArbeitsPanel.saveData(lAkte, false);
			lAkte.setISNr(((WizardSpeichernPanel) getPanel(WizardPanel.giK_Panel_Anlegen)).getISNr());
			lAkte.setDatum(InkaCalculationUtil.toISODate(new Date()));
			lAkte.setSachbearbeiter(StTabCache.gMitarbeiter.getMitarbeiterZeichen(((BeteiligterPanel) japPanels[giK_Panel_Schuldner]).getSachbearbeiter()));
		} catch (DataSaveException e) {
			InkaClientUtil.showErrorMessage("Die Daten konnten nicht in eine Akte gesichert werden.");
		}
		
		
		return lAkte;
	}

	/**
	 * With -1 the days are counted by calendar date from today to the chosen Wiedervorlage: day 10
	 * to day 17 gives 7, and a past date gives a negative number.
	 */
	private void doWiedervorlageArchiv(WizardSpeichernPanel panel, int wvTage) {
		if (wvTage == -1) {
			DateTime date = new DateTime(panel.getWiedervorlage());
			DateTime now = new DateTime();
			wvTage = Days.daysBetween(now.toLocalDate(), date.toLocalDate()).getDays();
		}
		EloClientUtil.createWiedervorlage(mAkte, wvTage, InkaClientProperties.getString("archiv.text.prioritaet"), InkaClientProperties.getString("archiv.text.bezeichnung"), InkaClientProperties.getString("archiv.text.bemerkung"));
	}

	/**
	 * Runs only when the configured warning offset is negative and a Verjaehrungsdatum exists. The
	 * label has the form "<Land> [<ISNr>] - <BEZEICHNUNG>", with the configured text upper-cased
	 * in German rules.
	 */
	private void doWiedervorlageVerjaehrung(WizardSpeichernPanel panel) {
		int lTageZurueck = InkaClientProperties.getInt("archiv.verjaehrung.warnung");
		if (lTageZurueck < 0 && panel.getVerjaehrungsDatum() != null) {
			String bezeichnung = mAkte.getSchuldner().getLand() + " [" + mAkte.getISNr() + "] - " + StringUtils.upperCase(InkaClientProperties.getString("archiv.verjaehrung.bezeichnung"), Locale.GERMANY);
			EloClientUtil.createWiedervorlage(mAkte, lTageZurueck, InkaClientProperties.getString("archiv.verjaehrung.prioritaet"), bezeichnung, InkaClientProperties.getString("archiv.verjaehrung.bemerkung"));
		}
	}

	/**
	 * Legt die im Panel gewaehlte Wiedervorlage ueber den Webservice an
	 * 
	 * @param lPanel
	 */
	private void doWiedervorlageDB(WizardSpeichernPanel lPanel) {
		Wiedervorlage lWV = (Wiedervorlage) ParameterFactory.getWebObject(Wiedervorlage.class);
		// Keeps the first eight characters of the ISO date and appends seven zeros, so only that
		// leading part of the chosen date is kept.
		lWV.setDatum(InkaCalculationUtil.toISODate(lPanel.getWiedervorlage()).substring(0, 8) + "0000000");
		lWV.setISNr(mAkte.getISNr());
		// The Mitarbeiter is resolved from the Akte's Sachbearbeiter code, which saveData or
		// setSpezialWerte filled.
		lWV.setMitarbeiterID(StTabCache.gMitarbeiter.getMitarbeiter(mAkte.getSachbearbeiter()).getID());

		WiedervorlagenServiceBeanSEI lWE = Webservices.getInstance().getWiedervorlagenWebservice();
		long llWVID = 0;
		try {
			MainFrame.getInstance().setOnline(true, "Wiedervorlage");
			// A service failure is only logged and the ID stays 0; creating the Akte is not rolled
			// back.
			llWVID = lWE.createWiedervorlage(lWV);
			AIALog.gDatalog.debug("Wiedervorlage mit ID " + llWVID + " angelegt");
		} catch (Exception rex) {
			AIALog.gWeblog.error(rex);
		}
		finally {
			MainFrame.getInstance().setOnline(false, null);
		}
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Creates the title, placeholder and button bar; it must run before the constructor
		// touches jbtnFertigstellen, which only exists after getPanelButtonLeiste.
		this.setLayout(new java.awt.BorderLayout());
		this.setSize(510, 600);
		this.setMinimumSize(new java.awt.Dimension(490, 580));
		this.setPreferredSize(new java.awt.Dimension(510, 600));
		this.add(getWizardTitle(), java.awt.BorderLayout.NORTH);
		this.add(getPanelCenter(), BorderLayout.CENTER);
		this.add(getPanelButtonLeiste(), java.awt.BorderLayout.SOUTH);
	}

	/**
	 * Keeps the preferred width and sets the height to the sum of button bar, title and page
	 * heights, for example 60 + 40 + 550 = 650, then lets the current ArbeitsPanel adapt.
	 */
	private void resetSize() {
		Dimension lSize = getPreferredSize();
		lSize.height = getPanelButtonLeiste().getHeight() + mWizardTitle.getHeight() + jpCenter.getPreferredSize().height;
		setPreferredSize(lSize);
		AIALog.guilog.debug("Wizardheight:" + lSize.height);
		if (MainFrame.getInstance().getCurrentArbeitsPanel() != null) {
			MainFrame.getInstance().getCurrentArbeitsPanel().resetSize(this);
		}
	}

	/**
	 * Startet den Automatischen Schrifttwechsel nach dem Anlegen der Akte
	 */

	private Standardschreiben starteAutoSchriftwechsel(int viKorrespondenzID, Beteiligter rBeteiligter, Akte rAkte, boolean vbDrucken, boolean vbVorschau) {
		AIALog.gSchriftLog.debug("KorrID: " + viKorrespondenzID + " Beteiligter.Name1: " + (rBeteiligter == null ? null : rBeteiligter.getName1()) + " ISNR: " + (rAkte == null ? "null" : rAkte.getISNr()));
		Standardschreiben lSchreiben = null;
		String lsVorlagenbezeichner = StTabCache.gKorrespondenz.getVorlagenNameFromID(viKorrespondenzID, rBeteiligter.getAnsprechPartner().getSprache());
		long lVID = StTabCache.gKorrespondenz.getVorlagenIDFromID(viKorrespondenzID, rBeteiligter.getAnsprechPartner().getSprache());
		String[] laVersandZiele = null;
		if (viKorrespondenzID == 2) {
			laVersandZiele = ((WizardSpeichernPanel) getPanel(giK_Panel_Anlegen)).getVersandArtenAuftragsbestaetigung();
		} else if (viKorrespondenzID == 3 || viKorrespondenzID == 6) {
			laVersandZiele = ((WizardSpeichernPanel) getPanel(giK_Panel_Anlegen)).getVersandArtenMahnart();
		}
		AIALog.gSchriftLog.debug("AutoKorres " + lsVorlagenbezeichner);
		mAutoSchriftwechselPanel = new SchriftwechselPanel();
		String lsAnschrift = null;
		String lsEmail = null;
		String lsFax = null;
		// Only ID 3 adds e-mail and fax, taken from the Akte's Korrespondent Ansprechpartner; the
		// address argument is always null here.
		if (viKorrespondenzID == 3) {
			lsEmail = rAkte.getKorAnsprechPartner().getEmail();
			lsFax = rAkte.getKorAnsprechPartner().getFax();
		}
		// A non-null result is an error text: it is shown in a dialog and nothing is sent, so null
		// is returned.
		String lsFehler = InkaClientUtil.verifyEmpfaengerDaten(laVersandZiele, rBeteiligter, lsAnschrift, lsEmail, lsFax);
		if (lsFehler == null) {
			lSchreiben = mAutoSchriftwechselPanel.sendAutomatisch(rAkte, null, rBeteiligter, lVID, laVersandZiele, vbDrucken, vbVorschau /* Vorschau */, false);
		} else {
			JOptionPane.showMessageDialog(this, lsFehler, "Fehler", JOptionPane.ERROR_MESSAGE);
		}
		return lSchreiben;
	}

	/**
	 * Global error checks run first; an exception without the close flag blocks navigation, and
	 * one with it closes the ArbeitsPanel but still goes on to the page check below.
	 */
	private boolean validateFields(int viPanelNumber) {
		try {
			MainFrame.getInstance().getCurrentArbeitsPanel().checkFehlermeldungen(true);
		} catch (DataSaveException lDSE) {
			if (lDSE.isSchliessen() == false) {
				return false;
			} else {
				MainFrame.getInstance().closeCurrentArbeitPanel();
			}
		}
		BeteiligterPanel lGlaeubigerPanel = (BeteiligterPanel) getPanel(giK_Panel_Glaeubiger);
		BeteiligterPanel lGVPanel = (BeteiligterPanel) getPanel(giK_Panel_GLVertreter);
		BeteiligterPanel lSchuldnerPanel = (BeteiligterPanel) getPanel(giK_Panel_Schuldner);
		BeteiligterPanel lKorrPanel = (BeteiligterPanel) getPanel(giK_Panel_Korrespondent);
		switch (viPanelNumber) {
			case giK_Panel_Glaeubiger:
				return lGlaeubigerPanel.validateFields();
			case giK_Panel_GLVertreter:
				{
					// Both checks run before combining, so the page's own messages appear even
					// when the Direktkunde rule fails. A name of "  " trims to empty and, without
					// Direktkunde, is rejected.
					boolean lbGLV = lGVPanel.validateFields();
					boolean lbDirekt = lGlaeubigerPanel.isIstDirektkunde() || (lGVPanel.getName1() != null && lGVPanel.getName1().trim().length() > 0);
					if (!lbDirekt) {
						JOptionPane.showMessageDialog(this, "Entweder Direktkunde oder einen Vertreter w\u00e4hlen!");
					}
					return lbGLV && lbDirekt;
				}
			case giK_Panel_Schuldner:
				return lSchuldnerPanel.validateFields();

			// Forderungen, Konditionen and Anlegen are not checked; a number outside 1 to 7 is
			// rejected.
			case giK_Panel_Forderungen:
				return true;
			case giK_Panel_Korrespondent:
				return lKorrPanel.validateFields();
			case giK_Panel_Konditionen:
				return true;
			case giK_Panel_Anlegen:
				return true;
		}
		return false;
	}

	/**
	 * Lazily creates an empty Akte, for example after a failed validation cleared mAkte.
	 */
	public Akte getAkte() {
		if (mAkte == null) {
			mAkte = ParameterFactory.getAkte();
		}
		return mAkte;
	}

	@Override
	public void startKeyAction(String rsActionString) {
		getPanel(getNumber()).startKeyAction(rsActionString);
	}

	public int getTempStatus() {
		return miTempStatus;
	}

	/**
	 * Last letter produced through startSending; null when the recipient check failed.
	 */
	public Standardschreiben getLastDocument() {
		return mLastDocument;
	}

	public boolean isSchlagworteErstellet() {
		return mbSchlagworteErstellt;
	}

	public void setSchlagworteErstellt(boolean vbErstellt) {
		this.mbSchlagworteErstellt = vbErstellt;
	}

	@Override
	public void componentResized(ComponentEvent arg0) {
		// Deferred to the event queue so it reads heights after the running resize has been
		// handled.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				resetSize();
			}
		});
		super.componentResized(arg0);
	}

	public SchriftwechselPanel getAutoSchriftwechselPanel() {
		return mAutoSchriftwechselPanel;
	}
	/**
	 * Liefert die beim Verlassen der Konditionen-Seite uebernommenen Konditionen.
	 */
	public Konditionen[] getCurrentKonditionen() {
		// Null until the Konditionen page has been left once.
		return maCurrentKonditionen;
	}
	/**
	 * True as soon as a finishing path has started.
	 */
	public boolean isFinalizing() {
		return mbFinalizing;
	}
}
