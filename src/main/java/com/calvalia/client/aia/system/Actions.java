/*
 * Builds one shared set of Swing actions for the client's menus, toolbars and buttons, switches
 * them on or off from the user's permission bitmasks, and routes their clicks. The static block
 * creates the single Actions instance, and its constructor fills every static AIAAction field.
 * Every action starts disabled, so nothing is usable until setupBerechtigungen runs. It recomputes
 * each enabled flag from the current work panel, its case file and the user's rights. When an
 * action fires, it goes to the current work panel, to an alternate listener, or to MainFrame, in
 * that order of preference.
 */
package com.calvalia.client.aia.system;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.gui.masken.akte.WizardSpeichernPanel;
import com.calvalia.client.aia.system.helper.InkaClientUtil;

import de.creditreform.aia.inkaserver.ws.Akte;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.lang.reflect.Field;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;

public class Actions implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each field stays null until the static block runs the constructor, which assigns every one
	 * of these fields.
	 */
	public static AIAAction gActionAkteAnlegen 					= null;
	public static AIAAction gActionNeueSuche 					= null;
	public static AIAAction gActionSucheAnzeigen 				= null;
	public static AIAAction gActionClose 		 				= null;
	public static AIAAction gActionAlleSchliessen 		 		= null;
	public static AIAAction gActionEscape 						= null;
	public static AIAAction gActionEloOpenArchive 				= null;
	public static AIAAction gActionEloPostboxArchivivierung 	= null;
	public static AIAAction gActionEloWiedervorlage 			= null;
	public static AIAAction gActionHilfe 						= null;
	public static AIAAction gActionDebugGridbag 				= null;
	public static AIAAction gActionSave 						= null;
	public static AIAAction gActionSaveClose 					= null;
	public static AIAAction gActionOpenRecent 					= null;
	public static AIAAction gActionCsvAktenzeichenSuche 		= null;
	public static AIAAction gActionAutomatischeRechnungsablage 	= null;
	public static AIAAction gActionAutomatischerAktenabschluss 	= null;
	
	public static AIAAction gActionSchuldner 					= null;
	public static AIAAction gActionGlaeubiger 					= null;
	public static AIAAction gActionForderungen 					= null;
	public static AIAAction gActionKonditionen 					= null;
	public static AIAAction gActionSchriftwechsel 				= null;
	public static AIAAction gActionStatus 						= null;
	public static AIAAction gActionAktenspiegel 				= null;
	public static AIAAction gActionKorrespondent 				= null;
	public static AIAAction gActionGLVertreter 					= null;
	
	public static AIAAction gActionStammBeteiligteMaske 		= null;
	
	public static AIAAction gActionCTIImportAkten 				= null;
	public static AIAAction gActionCTIImportFreitext 			= null;
	public static AIAAction gActionCTIImportBeenden 			= null;
	public static AIAAction gActionCTIAnzeigeLogs 				= null;
	
	public static AIAAction gActionAbrechnungErfassung 			= null;
	public static AIAAction gActionAbrechnungUebersicht 		= null;
	public static AIAAction gActionAbrechnungImExport 			= null;
	public static AIAAction gActionAbrechnungImExportKomplett 	= null;
	
	public static AIAAction gActionTrefferListeOeffnen 			= null;
	public static AIAAction gActionTrefferListeAbbrechen 		= null;
	
	public static AIAAction gActionHistButton 					= null;
	public static AIAAction gActionHistStatus 					= null;
	public static AIAAction gActionHistKorr 					= null;
	public static AIAAction gActionHistKond 					= null;
	public static AIAAction gActionHistSchriftwechsel 			= null;
	public static AIAAction gActionHistSchuldner 				= null;
	
	public static AIAAction gActionStammBeteiligteSuchen 		= null;
	public static AIAAction gActionStammBeteiligteLesen 		= null;
	public static AIAAction gActionStammBeteiligteBearbeiten 	= null;
	public static AIAAction gActionStammBeteiligteAnlegen 		= null;
	public static AIAAction gActionStammBeteiligteSpeichern 	= null;
	public static AIAAction gActionStammBeteiligteLoeschen 		= null;

	public static AIAAction gActionStammKonditionenAnzeige 		= null;
	public static AIAAction gActionStammKonditionenBearbeiten 	= null;
	public static AIAAction gActionStammKonditionenLoeschen 	= null;

	public static AIAAction gActionStammAIAKonditionenMaske 		= null;
	public static AIAAction gActionStammGlaeubigerDialog 			= null;
	public static AIAAction gActionStammCLZKonditionenDialog 		= null;
	public static AIAAction gActionStammKonditionenmodelleDialog	= null;
	
	public static AIAAction gActionStammSchriftwechselMaske 	= null;
	
	public static AIAAction gActionStammWaehrungsKurse 			= null;
	public static AIAAction gActionStammMitarbeiterMaske 		= null;
	public static AIAAction gActionStammWiedervorlageTemplateMaske = null;
	
	public static AIAAction gActionStammDatenbankUpdate 		= null;
	public static AIAAction gActionBasiszinssatz 				= null;
	public static AIAAction gActionStammHistorieUpdate 			= null;
	
	public static AIAAction gActionGeheVor 						= null;
	public static AIAAction gActionGeheZurueck 					= null;
	public static AIAAction gActionTabVor 						= null;
	public static AIAAction gActionTabZurueck 					= null;
	public static AIAAction gActionKeySearch 					= null;
	public static AIAAction gActionKeyAppend 					= null;
	public static AIAAction gActionKeyErase 					= null;
	
	public static AIAAction gActionWizardVorwaerts 				= null;
	public static AIAAction gActionWizardZurueck 				= null;
	
	public static AIAAction gActionCloseDialog 					= null;
	
	public static AIAAction gActionXMLSpeichern 				= null;
	public static AIAAction gActionXMLLaden 					= null;
	
	/**
	 * The only instance this file creates. AIAAction is an inner class, so an enclosing Actions
	 * object must exist before any action can be built.
	 */
	public static Actions gK_HelferClient = null;
	
	/**
	 * Runs when the class first initializes, so the static action fields are filled before code
	 * outside this class can read them.
	 */
	static
	{
		gK_HelferClient = new Actions();
	}


	/**
	 * An action whose internal command string (msActionString) drives routing, while an optional
	 * button text only changes the label shown to the user.
	 */
	public class AIAAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * The command passed on to MainFrame or to a panel, and the key that
		 * checkPanelBerechtigung matches against. It stays null for the no-argument constructor.
		 */
		String 			msActionString 		= null;
		/**
		 * When set, getValue returns this instead of the NAME given to the constructor.
		 */
		String 			msButtonText 		= null;
		/**
		 * Used by actionPerformed only when mbCurrenPanelListener is false.
		 */
		ActionListener 	mAlternateListener 	= null;
		/**
		 * When true, events go to the current work panel first, ahead of any alternate listener or
		 * MainFrame.
		 */
		boolean mbCurrenPanelListener = false;
		
		public boolean isCurrenPanelListener()
		{
			return mbCurrenPanelListener;
		}
		
		public void setCurrenPanelListener(boolean mbCurrenPanelListener)
		{
			this.mbCurrenPanelListener = mbCurrenPanelListener;
		}
		
		/**
		 * Leaves both msActionString and the "KeyStroke" value unset, so a click on such an action
		 * falls through to MainFrame.actionPerformed with the original event.
		 */
		public AIAAction()
		{
			super();
			setEnabled(false);
		}

		public AIAAction(final String rsActionString)
		{
			super(rsActionString);
			
			setEnabled(false);
			msActionString = rsActionString;
			
			// Stores the command under the custom key "KeyStroke", not Swing's accelerator key;
			// actionPerformed reads it back as a fallback command.
			putValue("KeyStroke", rsActionString);
		}
		
		public AIAAction(final String rsActionString, final Icon rIcon)
		{
			super(rsActionString, rIcon);
			
			msActionString = rsActionString;
			// getIcon reads the icon back from this SMALL_ICON entry.
			putValue(SMALL_ICON, rIcon);
			putValue("KeyStroke", rsActionString);
			
			setEnabled(false);
		}
		

		/**
		 * Components read NAME for their label, so the button text is shown while routing still
		 * uses msActionString. For example, gActionClose routes "Schliessen" but shows
		 * "Schließen". The key is matched ignoring case.
		 */
		@Override
		public Object getValue(final String rsKey)
		{
			Object dummy = null;
			
			if (msButtonText != null && rsKey.equalsIgnoreCase(NAME))
				dummy = msButtonText;
			else
				dummy = super.getValue(rsKey);

			return dummy;
		}
		
		public Icon getIcon()
		{
			return (Icon)super.getValue(SMALL_ICON);
		}
		
		public String getActionString()
		{
			return msActionString;
		}
		
		public void setButtonText(final String rsText)
		{
			msButtonText = rsText;
		}
		
		
		/**
		 * Logs the click, drops it if the action is disabled, then picks exactly one receiver in a
		 * fixed order of priority.
		 */
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			String lsSource = null;
			// The log names the source by its component name if it has one, and otherwise by its
			// class name.
			if(e.getSource() instanceof Component)
			{
				if(((Component)e.getSource()).getName()!=null)
				{
					lsSource = ((Component)e.getSource()).getName();
				}
				else
				{
					lsSource = e.getSource().getClass().getName();
				}
			}
			else
			{
				lsSource = e.getSource().getClass().getName();
			}
			
			// The log line is written before the enabled check, so clicks on disabled actions are
			// logged as well.
			AIALog.gEventlog.debug(e.getActionCommand() + " " + lsSource);
			
			// Components normally block disabled actions, but this check also covers callers that
			// invoke actionPerformed directly.
			if (!isEnabled())
				return;
			
			/*Zusatzlogik wenn in Trefferlisten, in denen die ISNr als Property vorhanden ist ein
			 * nicht Trefferlisten Button gedrückt wird
			 */
			if(e.getSource() instanceof JButton)
			{
				// A null or empty ISNR property counts as absent. With no current work panel, the
				// event falls through to the normal routing below.
				JButton sourceJButton = (JButton) e.getSource();
				Object value = sourceJButton.getClientProperty("ISNR");
				if(value!=null && !"".equals(value))
				{
					ArbeitsPanel lAP	= MainFrame.getInstance().getCurrentArbeitsPanel();
					if(lAP != null)
					{
						// The number is appended to the command, so a property value of 4711 sends
						// "TrefferListeWorkIsNr4711" to the panel.
						lAP.actionPerformed(new ActionEvent(e.getSource(), e.getID(), "TrefferListeWorkIsNr"+value));
						return;
					}
				}
			}
			
			// In this branch a missing work panel drops the event silently; there is no fallback
			// to the alternate listener or to MainFrame.
			if (mbCurrenPanelListener)
			{
				ArbeitsPanel lAP	= MainFrame.getInstance().getCurrentArbeitsPanel();
				ActionEvent lEvent	= null;
				
				if (lAP != null)
				{
					// The command is swapped for msActionString so the panel receives the fixed
					// internal command, whatever command the source component set.
					if (msActionString != null)
						lEvent = new ActionEvent(e.getSource(), e.getID(), msActionString);
					else
						lEvent = e;
					
					lAP.actionPerformed(lEvent);
				}
			}
			else if (mAlternateListener != null)
			{
				ActionEvent lEvent = null;
				
				if (msActionString != null)
					lEvent = new ActionEvent(e.getSource(), e.getID(), msActionString);
				else
					lEvent = e;
				
				mAlternateListener.actionPerformed(lEvent);
			}
			
			/* .. ansonsten an MainFrame weiterreichen (default)*/
			else if (msActionString != null)
				MainFrame.getInstance().executeAction(msActionString);
			else if (getValue("KeyStroke") != null)
				MainFrame.getInstance().executeAction(getValue("KeyStroke").toString());
			else
				MainFrame.getInstance().actionPerformed(e);
			
		}
		
		public void setAltListener(ActionListener rListener)
		{
			mAlternateListener = rListener;
		}
		
		public ActionListener getAltListener()
		{
			return mAlternateListener;
		}
	}

	/**
	 * Reassigns every static action field. Constructing a second instance would replace all of
	 * them, and setupBerechtigungen would then update the new objects rather than any that were
	 * captured earlier.
	 */
	public Actions()
	{
		gActionAkteAnlegen 						= new AIAAction("Akte anlegen",  		InkaClientProperties.gK_Icon_AkteNeu);
		gActionNeueSuche 						= new AIAAction("Neue Suche",           InkaClientProperties.gK_Icon_SuchenNeu);
		gActionSucheAnzeigen 					= new AIAAction("Suche",                InkaClientProperties.gK_Icon_Suchen);
		gActionClose 		 					= new AIAAction("Schliessen",           InkaClientProperties.gK_Icon_Schliessen);
		// Display label only; "Schliessen" remains the command string.
		gActionClose.			setButtonText("Schließen");
		gActionAlleSchliessen 					= new AIAAction("Alle schliessen",   	InkaClientProperties.gK_Icon_SchliessenBlau);
		gActionAlleSchliessen.	setButtonText("Alles schließen");
		gActionEscape 							= new AIAAction("ESCAPE");
		gActionEloOpenArchive 					= new AIAAction("ELO-Archiv",     		InkaClientProperties.gK_Icon_Schriftwechsel);
		gActionEloPostboxArchivivierung 		= new AIAAction("EloPostboxArchivierung",InkaClientProperties.gK_Icon_Status);	
		gActionEloPostboxArchivivierung.		setButtonText("ELO-Ablagedialog");
		gActionEloWiedervorlage 				= new AIAAction("EloWiedervorlage",     InkaClientProperties.gK_Icon_Schriftwechsel);	
		gActionEloWiedervorlage.				setButtonText("ELO-WVL");
		gActionHilfe 							= new AIAAction("Hilfe",				InkaClientProperties.gK_Icon_Hilfe);
		gActionDebugGridbag 					= new AIAAction("DebugGridbag");
		gActionKeySearch 						= new AIAAction("Key search");
		gActionKeyAppend 						= new AIAAction("Key append");
		gActionKeyErase 						= new AIAAction("Key erase");
		
		gActionWizardVorwaerts 					= new AIAAction("WizardWeiter");
		gActionWizardZurueck 					= new AIAAction("WizardZurueck");
		
		gActionSave 		 					= new AIAAction("SAVE");
		gActionSaveClose 						= new AIAAction("SAVECLOSE");
		
		gActionEscape.							setButtonText("Abbrechen");
		gActionSave.	 						setButtonText("Übernehmen");
		gActionSaveClose.						setButtonText("OK");
														
		gActionOpenRecent 		 				= new AIAAction("Zuletzt geöffnete", 	InkaClientProperties.gK_Icon_AkteNeu);
		
		gActionSchuldner 						= new AIAAction("Schuldner",			InkaClientProperties.gK_Icon_Schuldner);
		gActionGlaeubiger 						= new AIAAction("Gläubiger",			InkaClientProperties.gK_Icon_Mitarbeiter);
		gActionForderungen 						= new AIAAction("Forderungen",			InkaClientProperties.gK_Icon_DatenImExport);
		gActionKonditionen 						= new AIAAction("Konditionen", 			InkaClientProperties.gK_Icon_Prozent);
		gActionSchriftwechsel 					= new AIAAction("Schriftwechsel", 		InkaClientProperties.gK_Icon_Schriftwechsel);
		gActionAktenspiegel						= new AIAAction("Aktenspiegel",			InkaClientProperties.gK_Icon_Aktenspiegel);
		gActionStatus 							= new AIAAction("Status",				InkaClientProperties.gK_Icon_Status);
		gActionKorrespondent 					= new AIAAction("Korrespondent", 		InkaClientProperties.gK_Icon_Korrespondent);
		gActionGLVertreter 						= new AIAAction("Gläubiger-Vertreter", 	InkaClientProperties.gK_Icon_Korrespondent);
		
		gActionAbrechnungErfassung 				= new AIAAction("Buchungserfassung", 	InkaClientProperties.gK_Icon_Abrechnung);
		gActionAbrechnungUebersicht 			= new AIAAction("Buchungsübersicht", 	InkaClientProperties.gK_Icon_KBruch);
		gActionAbrechnungImExport 				= new AIAAction("Import / Export", 		InkaClientProperties.gK_Icon_Abrechnung);
		gActionAbrechnungImExportKomplett 		= new AIAAction("SAP Buchungen",		InkaClientProperties.gK_Icon_Statistiken);
		
		gActionHistButton 						= new AIAAction("Historie", 			InkaClientProperties.gK_Icon_DatenImExport);
		gActionHistStatus 						= new AIAAction("HistStatus");
		gActionHistKorr 						= new AIAAction("HistKorr");
		gActionHistKond 						= new AIAAction("HistKond");
		gActionHistSchriftwechsel 				= new AIAAction("HistSchriftwechsel");
		gActionHistSchuldner 					= new AIAAction("HistSchuldner");
		
		gActionCTIImportAkten 					= new AIAAction("Import Akten", 		InkaClientProperties.gK_Icon_CTIImportAkten);
		gActionCTIImportFreitext 				= new AIAAction("Import Freitexte", 	InkaClientProperties.gK_Icon_CTIImportFreitexte);
		gActionCTIAnzeigeLogs 					= new AIAAction("Anzeige Logs", 		InkaClientProperties.gK_Icon_CTIAnzeigeLogs);
		gActionCTIImportBeenden 				= new AIAAction("Import beenden", 		InkaClientProperties.gK_Icon_Schliessen);
		gActionCsvAktenzeichenSuche				= new AIAAction("CSV-Aktenzeichen-Suche");
		gActionAutomatischeRechnungsablage		= new AIAAction("Automatische Rechnungsablage");
		gActionAutomatischerAktenabschluss		= new AIAAction("Automatischer Aktenabschluss");
		
		gActionStammBeteiligteMaske 			= new AIAAction("Geschäftspartner", 	InkaClientProperties.gK_Icon_Mitarbeiter);
		gActionStammBeteiligteSuchen 			= new AIAAction("Suchen");
		gActionStammBeteiligteBearbeiten 		= new AIAAction("Bearbeiten");
		gActionStammBeteiligteLesen 			= new AIAAction("Öffnen");
		gActionStammBeteiligteAnlegen 			= new AIAAction("Neu");
		gActionStammBeteiligteSpeichern 		= new AIAAction("Speichern");
		gActionStammBeteiligteLoeschen 			= new AIAAction("Löschen");
	
		gActionStammKonditionenAnzeige 			= new AIAAction("KonditionenStammAnzeige");
		gActionStammKonditionenBearbeiten 		= new AIAAction("KonditionenStammBearbeiten");
		gActionStammKonditionenLoeschen 		= new AIAAction("KonditionenStammLoeschen");
	
		gActionStammAIAKonditionenMaske 		= new AIAAction("ButtonAIAKonditionen",InkaClientProperties.gK_Icon_Prozent);
		gActionStammAIAKonditionenMaske.		setButtonText("AIA Konditionen");
		
		gActionStammGlaeubigerDialog 			= new AIAAction("ButtonGlaeubigerKonditionen",InkaClientProperties.gK_Icon_Prozent);
		gActionStammGlaeubigerDialog.			setButtonText("Gläubiger Konditionen");
		
		gActionStammCLZKonditionenDialog 		= new AIAAction("ButtonCLZKonditionen",InkaClientProperties.gK_Icon_Prozent);
		gActionStammCLZKonditionenDialog.		setButtonText("CLZ Konditionen");
		
		gActionStammKonditionenmodelleDialog 	= new AIAAction("ButtonKonditionenmodelle",InkaClientProperties.gK_Icon_Prozent);
		gActionStammKonditionenmodelleDialog.	setButtonText("Konditionenmodelle");
		
		gActionTrefferListeOeffnen 				= new AIAAction("TrefferListeWork");
		gActionTrefferListeAbbrechen 			= new AIAAction("TrefferListeCancel");
		
		// The hit-list buttons are handled by whichever work panel is current, not by MainFrame.
		gActionTrefferListeOeffnen.				setCurrenPanelListener(true);
		gActionTrefferListeAbbrechen.			setCurrenPanelListener(true);
		
		gActionTrefferListeOeffnen.				setButtonText("Öffnen");
		gActionTrefferListeAbbrechen.			setButtonText("Schließen");
		gActionStammKonditionenAnzeige.			setButtonText("Anzeigen");
		gActionStammKonditionenBearbeiten.		setButtonText("Bearbeiten");
		gActionStammKonditionenLoeschen.		setButtonText("Löschen");
		
		gActionStammSchriftwechselMaske 		= new AIAAction("SchriftwechselPflege", InkaClientProperties.gK_Icon_Schriftwechsel);
		gActionStammSchriftwechselMaske.		setButtonText("Schriftwechsel");
		gActionStammWaehrungsKurse 				= new AIAAction("Währungskurse", InkaClientProperties.gK_Icon_Statistiken);
		gActionStammMitarbeiterMaske 			= new AIAAction("Mitarbeiter",	InkaClientProperties.gK_Icon_Mitarbeiter);
		gActionStammWiedervorlageTemplateMaske 	= new AIAAction("Wiedervorlagetemplates", InkaClientProperties.gK_Icon_WiedervorlageTemplate);
		gActionStammDatenbankUpdate 			= new AIAAction("HF/GF neu berechnen", InkaClientProperties.gK_Icon_Statistiken);
		
		gActionBasiszinssatz 					= new AIAAction("Basiszinssatz", InkaClientProperties.gK_Icon_Prozent);
		gActionStammHistorieUpdate 				= new AIAAction("History überarbeiten", InkaClientProperties.gK_Icon_Statistiken);
		
		gActionGeheVor 							= new AIAAction("Vor",	  	  	InkaClientProperties.gK_Icon_GeheVor);
		gActionGeheZurueck 						= new AIAAction("Zurück", 	    InkaClientProperties.gK_Icon_GeheZurueck);

		// setupBerechtigungen keeps these two on only if they were already on, so it can never
		// enable them; that has to happen through another setEnabled call.
		gActionGeheVor.							setEnabled(false);
		gActionGeheZurueck.						setEnabled(false);
		gActionTabVor 							= new AIAAction("TabVor",	  	InkaClientProperties.gK_Icon_GeheVor);
		gActionTabZurueck 						= new AIAAction("TabZurück", 	InkaClientProperties.gK_Icon_GeheZurueck);

		gActionCloseDialog 						= new AIAAction("Close Dialog");
		
		gActionXMLSpeichern						= new AIAAction("XML speichern");
		gActionXMLLaden							= new AIAAction("XML laden");
		
	}

	/**
	 * Public entry point. A null panel means "use MainFrame's current work panel", which may
	 * itself be null and then counts as no panel open.
	 */
	public static void setupBerechtigungen  (ArbeitsPanel rAP) 
	{
		AIALog.guilog.debug("Setze Berechtigungen der Actions neu!");
		
		MainFrame	lMFrame = MainFrame.getInstance();
		
		if (rAP == null)
		{
			rAP		= lMFrame.getCurrentArbeitsPanel();
		}
		
		setupBerechtigungen(rAP, lMFrame.getUserinfo());
	}
	
	/**
	 * Computes every action's enabled state. Category bitmasks come from rUserInfo, but calls to
	 * the two-argument checkBerecht read MainFrame's user info instead.
	 */
	protected static void setupBerechtigungen  (ArbeitsPanel rAP, UserInfo rUserInfo) 
	{		
		// Each getBerecht index returns one permission category as a bitmask, which the checks
		// below test bit by bit with constants 1, 2, 4, 8 and 16.
		final int	liAkten						= rUserInfo.getBerecht(0);
		final int	liAbrechnung				= rUserInfo.getBerecht(7);
		final int	liStammKonditionen			= rUserInfo.getBerecht(5);
		final int	liCTI						= rUserInfo.getBerecht(8);
		final int	liStammVC					= rUserInfo.getBerecht(4);
		final int	liStammSchriftwechsel		= rUserInfo.getBerecht(6);
		
		final boolean lbArbeitsPanelOffen		= rAP != null;
		// True only when a panel is open and it holds a case file. Most case-related actions need
		// this.
		final boolean lbOffen					= lbArbeitsPanelOffen && rAP.getAkte()!=null;
		final boolean eloButtonsActive			= getEloButtonsActive(lbArbeitsPanelOffen, rAP);
		// Read-only is only looked at when a case file is open, so the readOnly flag of a panel
		// with no file has no effect.
		final boolean lbIsReadOnly				= lbOffen && rAP.isReadOnly();
		final boolean lbIsWizard				= lbArbeitsPanelOffen && rAP.isWizard();
		final boolean lbIsMiniWizard			= MainFrame.getInstance().istMiniWizardGeoeffnet();
		
		// Besides the DSGVO rule in getEloButtonsActive, a user whose category 9 value is exactly
		// 1 can open the archive for any open case file.
		gActionEloOpenArchive.				setEnabled(eloButtonsActive || (lbOffen&&isUserAdmin(rUserInfo)));
		// The cast is evaluated only when a wizard panel exists, because && short-circuits; page 7
		// of that wizard must then be a WizardSpeichernPanel.
		gActionEloPostboxArchivivierung.	setEnabled(eloButtonsActive || (rAP!=null && rAP.getWizardPanel()!=null && ((WizardSpeichernPanel)rAP.getWizardPanel().getPanel(7)).isVorschauenErstellt()>0));
		gActionEloWiedervorlage.			setEnabled(eloButtonsActive || (rAP!=null && rAP.getWizardPanel()!=null && rAP.getWizardPanel().isSchlagworteErstellet()));
		gActionClose.						setEnabled(lbArbeitsPanelOffen);
		gActionAlleSchliessen.				setEnabled(lbArbeitsPanelOffen);
		gActionEscape.						setEnabled(true);
		
		// AND-ing with the current state means this can only switch the action off, for example
		// when no panel is open.
		gActionGeheVor.						setEnabled(gActionGeheVor.isEnabled() 		&& lbArbeitsPanelOffen);
		gActionGeheZurueck.					setEnabled(gActionGeheZurueck.isEnabled() 	&& lbArbeitsPanelOffen);
		gActionHilfe.						setEnabled(true);
		
		gActionKeySearch.					setEnabled(true);
		gActionKeyAppend.					setEnabled(true);
		gActionKeyErase.					setEnabled(true);
		gActionTabVor.						setEnabled(true);
		gActionTabZurueck.					setEnabled(true);
		
		gActionWizardVorwaerts.				setEnabled(true);
		gActionWizardZurueck.				setEnabled(true);
		gActionCloseDialog.					setEnabled(true);
		gActionXMLLaden.					setEnabled(lbIsWizard);
		gActionXMLSpeichern.				setEnabled(lbIsWizard);
		
		// With liAkten = 6 (binary 110), the mask 4 test passes, so creating a file is allowed
		// unless a mini wizard is open; the mask 1 searches below fail and the mask 2 views pass.
		gActionAkteAnlegen.					setEnabled(checkBerechtIntern(liAkten, 4) && !lbIsMiniWizard);
		gActionNeueSuche.					setEnabled(checkBerechtIntern(liAkten, 1));
		gActionSucheAnzeigen.				setEnabled(lbOffen && checkBerechtIntern(liAkten, 1));
		// Save and save-and-close need an open, writable case file plus bit 8 of the file
		// category.
		gActionSave.						setEnabled(!lbIsReadOnly && lbOffen && checkBerechtIntern(liAkten, 8));
		gActionSaveClose.					setEnabled(!lbIsReadOnly && lbOffen && checkBerechtIntern(liAkten, 8));
		gActionOpenRecent.					setEnabled(checkBerechtIntern(liAkten, 2));
		gActionTrefferListeOeffnen.			setEnabled(checkBerechtIntern(liAkten, 16));
		gActionTrefferListeAbbrechen.		setEnabled(true);
		
		gActionSchuldner.					setEnabled(lbOffen && checkBerechtIntern(liAkten, 2));
		gActionGlaeubiger.					setEnabled(lbOffen && checkBerechtIntern(liAkten, 2));
		gActionForderungen.					setEnabled(lbOffen && checkBerechtIntern(liAkten, 2));
		gActionKonditionen.					setEnabled(lbOffen && checkBerechtIntern(liAkten, 2));
		gActionAktenspiegel .				setEnabled(lbOffen && checkBerechtIntern(liAkten, 2));
		// Unlike its neighbours, this one tests bit 1 of category 6 through MainFrame's user info
		// instead of bit 2 of liAkten.
		gActionSchriftwechsel.				setEnabled(lbOffen && checkBerecht(6, 1));
		gActionStatus.						setEnabled(lbOffen && checkBerechtIntern(liAkten, 2));
		gActionKorrespondent.				setEnabled(lbOffen && checkBerechtIntern(liAkten, 2));
		gActionGLVertreter.					setEnabled(lbOffen && checkBerechtIntern(liAkten, 2));

		// History actions are also disabled while the panel is in wizard mode.
		gActionHistButton.					setEnabled(!lbIsWizard && lbOffen && checkBerechtIntern(liAkten, 2));
		gActionHistStatus.					setEnabled(!lbIsWizard && lbOffen && checkBerechtIntern(liAkten, 2));
		gActionHistKorr.					setEnabled(!lbIsWizard && lbOffen && checkBerechtIntern(liAkten, 2));
		gActionHistKond.					setEnabled(!lbIsWizard && lbOffen && checkBerechtIntern(liAkten, 2));
		gActionHistSchriftwechsel.			setEnabled(!lbIsWizard && lbOffen && checkBerechtIntern(liAkten, 2));
		gActionHistSchuldner.				setEnabled(!lbIsWizard && lbOffen && checkBerechtIntern(liAkten, 2));
		
		// Needs bit 2 of category 1 and bit 1 of category 9, both read through MainFrame's user
		// info.
		gActionStammMitarbeiterMaske.		setEnabled(
													checkBerecht(1, 2) 		&& 
													checkBerecht(9, 1)
								  );
		gActionStammWiedervorlageTemplateMaske.setEnabled(
				checkBerecht(1, 2) && 
				checkBerecht(9, 1) 
			);
		gActionStammBeteiligteMaske.		setEnabled(checkBerecht(3, 2));
		gActionStammBeteiligteSuchen.		setEnabled(checkBerecht(3, 1));
		gActionStammBeteiligteLesen.		setEnabled(checkBerecht(3, 2));
		gActionStammBeteiligteAnlegen.		setEnabled(checkBerecht(3, 4));
		gActionStammBeteiligteSpeichern.	setEnabled(checkBerecht(3, 8));
		gActionStammBeteiligteBearbeiten.	setEnabled(checkBerecht(3, 8));
		gActionStammBeteiligteLoeschen.		setEnabled(checkBerecht(3, 16));

		gActionStammKonditionenAnzeige.		setEnabled(checkBerecht(3, 2));		
		gActionStammKonditionenBearbeiten.	setEnabled(checkBerecht(3, 8));
		
		gActionStammGlaeubigerDialog.		setEnabled(checkBerechtIntern(liStammVC, 1) && 
													  checkBerecht(9, 1));
		
		gActionStammAIAKonditionenMaske.	setEnabled(checkBerechtIntern(liStammKonditionen, 1) && 
													  checkBerecht(9, 1));

		gActionStammCLZKonditionenDialog.	setEnabled(checkBerechtIntern(liStammVC, 1) && 
				  									  checkBerecht(9, 1));
		
		gActionStammKonditionenmodelleDialog.setEnabled(checkBerechtIntern(liStammVC, 1) && 
				  									  checkBerecht(9, 1));
		
		gActionStammSchriftwechselMaske.	setEnabled(checkBerechtIntern(liStammSchriftwechsel, 2));

		// Posting bookings also needs a writable file. Import/export of all SAP bookings and
		// exchange rates need only bit 4 and no open file.
		gActionAbrechnungErfassung.			setEnabled(lbOffen && ! lbIsReadOnly && checkBerechtIntern(liAbrechnung, 2));
		gActionAbrechnungUebersicht.		setEnabled(lbOffen && checkBerechtIntern(liAbrechnung, 8));
		gActionAbrechnungImExport.			setEnabled(lbOffen && checkBerechtIntern(liAbrechnung, 4));
		gActionAbrechnungImExportKomplett.	setEnabled(checkBerechtIntern(liAbrechnung, 4));
		gActionStammWaehrungsKurse.			setEnabled(checkBerechtIntern(liAbrechnung, 4));

		gActionCTIImportAkten.				setEnabled(checkBerechtIntern(liCTI, 1));
		gActionCTIImportFreitext.			setEnabled(checkBerechtIntern(liCTI, 2));
		gActionCTIAnzeigeLogs.				setEnabled(checkBerechtIntern(liCTI, 4));
		gActionCTIImportBeenden.			setEnabled(checkBerechtIntern(liCTI, 8));
		gActionCsvAktenzeichenSuche.		setEnabled(checkBerecht(9, 1));
		gActionAutomatischeRechnungsablage.	setEnabled(checkBerecht(9, 1));
		gActionAutomatischerAktenabschluss.	setEnabled(checkBerecht(9, 1));
		
		gActionStammDatenbankUpdate.		setEnabled(
					checkBerecht(9, 1));
		gActionStammHistorieUpdate.			setEnabled(
					checkBerecht(9, 1));
		
		gActionBasiszinssatz.				setEnabled(
					checkBerecht(9, 1));
	}

	/**
	 * Requires the category 9 value to equal exactly 1, whereas checkBerecht(9, 1) only tests the
	 * low bit; a value of 3 passes that check but not this one.
	 */
	private static boolean isUserAdmin(UserInfo rUserInfo) 
	{
		return rUserInfo.getBerecht(9)==1;
		
	}
	
	/**
	 * True only when a panel is open, its case file and that file's status exist, and the current
	 * status data carries no DSGVO status. The first argument receives whether a panel is open,
	 * not whether a file is open.
	 */
	private static boolean getEloButtonsActive(boolean lbOffen, ArbeitsPanel rAP) 
	{		
		boolean isActive = false; 
		if(lbOffen && rAP.getAkte()!=null && rAP.getAkte().getAktenStatus()!=null)
		{
			String statusDSGVO = rAP.getAkte().getAktenStatus().getCurrentStatusDaten().getStatusDSGVO();
			isActive = statusDSGVO==null;
		}
		return isActive;
	}

	/**
	 * Convenience overload that checks against the user logged into MainFrame.
	 */
	public static boolean checkBerecht(int viTyp, int viBerechtKonstante)
	{
		UserInfo	userinfo	= MainFrame.getInstance().getUserinfo();

		return checkBerecht(viTyp, viBerechtKonstante, userinfo);
	}

	protected static boolean checkBerecht(int viTyp, int viBerechtKonstante, UserInfo rUserInfo)
	{
		return checkBerechtIntern(rUserInfo.getBerecht(viTyp), viBerechtKonstante);
	}

	/**
	 * Bit test: the result is true if any bit of the constant is set in the user's mask, so a mask
	 * of 0 always fails. Example: 5 & 4 = 4 > 0 gives true, 5 & 2 = 0 gives false.
	 */
	protected static boolean checkBerechtIntern(int viBerechtUser, int viBerechtKonstante)
	{
		return (viBerechtUser & viBerechtKonstante) > 0;
	}
	
	/**
	 * The file argument is not used; the result is just whether the action is currently enabled.
	 */
	public static boolean checkAktenBerechtigung(Akte rAkte, AIAAction rAction)
	{
		return rAction.isEnabled();
	}
	
	/**
	 * Returns whether an enabled action has a command string equal to the given panel name,
	 * ignoring case. It finds the actions by reflection over the public fields of Actions, so any
	 * action field that should count must stay public.
	 */
	public static boolean checkPanelBerechtigung(String lsStartPanel)
	{
		try
		{
			Field[] laFields = Actions.class.getFields();
			
			for (int i = 0; i < laFields.length; i++)
			{
				// The exact class comparison skips gK_HelferClient, which is of type Actions, as
				// well as any subclass of AIAAction. A null field would throw here and end in the
				// catch block.
				if (laFields[i].get(null).getClass() == AIAAction.class)
				{
					AIAAction lCur = (AIAAction)laFields[i].get(null);
					
					if (lCur.isEnabled())
					{
						// Matching uses the command string, not the button text, so "Schuldner"
						// matches gActionSchuldner only while it is enabled.
						if (lsStartPanel.equalsIgnoreCase(lCur.msActionString))
							return true;
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure is shown to the user and then treated as "not permitted", since the
			// method falls through to return false.
			InkaClientUtil.showErrorMessage("Konnte Berechtigungen nicht prüfen.", e);
		}
				
		return false;
	}

}
