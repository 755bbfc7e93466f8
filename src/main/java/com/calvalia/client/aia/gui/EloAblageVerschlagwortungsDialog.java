/*
 * Builds a fixed-position dialog that summarises a case file (IS number, creditor, debtor, main
 * claim, clerk) and archives a postbox document for it, optionally creating a new follow-up
 * reminder and deleting existing ones. Construction lays out every component top to bottom through
 * the shared yPos cursor. setInputData must then be called with the file: it fills the fields,
 * loads reminder templates and existing reminders, and starts a background fetch of the indexing
 * map. The Archive button runs doArchive off the event thread; doArchive checks preconditions,
 * asks about the new reminder, saves and deletes reminders, waits for the indexing map, then
 * archives and closes. Focus and key listeners fix the tab order and re-enable the Archive button.
 */
package com.calvalia.client.aia.gui;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.component.InkaVerschlagwortungsComboBox;
import com.calvalia.client.aia.gui.component.InkaVerschlagwortungsTable;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.system.EloClientUtil;
import com.calvalia.client.aia.system.UserInfo;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.InkaDateTimeUtil;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.EloServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.EloWiedervorlage;
import de.creditreform.aia.inkaserver.ws.GetDocumentVerschlagwortungDataResponse;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;
import de.creditreform.aia.inkaserver.ws.WiedervorlageTemplate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.javers.common.collections.Arrays;
import org.joda.time.DateTime;

public class EloAblageVerschlagwortungsDialog extends AIADialog implements FocusListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Formats the filing date shown in the "Ablage" field as two-digit day, two-digit month and
	 * four-digit year, separated by dots.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * Each size holds the first argument of getLayoutValue for the standard layout and the second
	 * for the large layout, for example 348 or 400 pixels wide. Static initialisers run once, so
	 * the layout choice is fixed when the class loads.
	 */
	private static final int WIDTH = getLayoutValue(348, 400);
	private static final int HEIGHT = getLayoutValue(762, 980);
	private static final Font FONT = new Font("TRUETYPE", Font.PLAIN, getLayoutValue(10, 13));
	private static final Font HEADER_FONT = new Font("TRUETYPE", Font.BOLD, getLayoutValue(10, 15));
	private static final int X_ALIGN_1 = getLayoutValue(10, 12);
	private static final int X_ALIGN_2 = getLayoutValue(100, 120);
	private static final int X_ALIGN_3 = getLayoutValue(190, 220);
	private static final int X_ALIGN_4 = getLayoutValue(235, 270);
	private static final int TXT_FIELD_STANDARD_WIDTH = getLayoutValue(220, 245);
	private static final int TXT_FIELD_STANDARD_HEIGHT = getLayoutValue(20, 25);
	private static final int DY = getLayoutValue(22, 30);
	/**
	 * Static so that the position is shared across dialog instances: closeDialog stores it and
	 * init restores it for the next dialog.
	 */
	private static Point locationOnScreen;
	private UserInfo userinfo;
	private EloServiceBeanSEI eloWebservice = Webservices.getInstance().getEloWebservice();
	private Akte akte;
	private JButton jbtnArchive, jbtnCancel;
	/**
	 * Running vertical cursor for the null layout. Every init and separator method reads and
	 * advances it, so the call order in initComponents decides where each row lands.
	 */
	private int yPos = 10;
	/**
	 * True while an archive run is pending. focusGained re-enables the Archive button only when
	 * this is false.
	 */
	private boolean isBusy = false;
	private JTextField glaeubigerName, glaeubigerOrt, glaeubigerLKZ, glaeubigerLand, glaeubigerGeschaeftszeichen;
	private JTextField schuldnerName, schuldnerOrt, schuldnerLKZ, schuldnerLand, schuldnerGeschaeftseichen;
	private JTextField isNummerShort, isNummer, kundennummer, ablage, glauebigerVertreter, status, hauptForderung;
	private JTextField sachbearbeiter, sachbearbeiterKuerzel, sachbearbeiterGruppe;
	private InkaVerschlagwortungsTable wiedervorlageTable;
	private InkaVerschlagwortungsComboBox wiedervorlageKennung;
	private JTextField wiedervorlageKategorie;
	private JRadioButton btnPrioA, btnPrioB, btnPrioC;
	private JSpinner spinnerWvTage;
	private JTextField wvBezeichnung, wvBemerkung;
	/**
	 * Written by the background task started in setInputData and null until that task finishes.
	 * doArchive polls until it is set.
	 */
	private Map<String, String> verschlagwortungsdaten;
	private JCheckBox chbPost, chbAbrechnung;
	private Component lblWvBK;
	private JLabel lblBezeichnungWv;
	private Component lblBemerkungWv;
	private JLabel lblWvTage1, lblWvTage2;
	private JLabel lblPrio;
	private JLabel lblChkbox1, lblChkbox2, lblChkbox3, lblChkbox4;
	private JCheckBox chbLetRemainInPostbox, chbArchiveWithWv;

	/**
	 * Opens the dialog without a parent, so userinfo stays null and no case data is loaded.
	 */
	public static void main(String[] args)
	{
		new EloAblageVerschlagwortungsDialog().setVisible(true);
	}

	public EloAblageVerschlagwortungsDialog()
	{
		init();
	}

	/**
	 * The parent's location is used only while no location has been stored yet. Later dialogs open
	 * where the previous one was closed.
	 */
	public EloAblageVerschlagwortungsDialog(MainFrame parent)
	{
		super(parent);
		if (locationOnScreen == null)
		{
			locationOnScreen = parent.getLocation();
		}
		this.userinfo = parent.getUserinfo();
		init();
	}

	private void init()
	{
		// Applies the position remembered from the last closed dialog, if any.
		if(locationOnScreen != null)
		{
			setLocation(locationOnScreen);
		}
		setTitle("ELO-Ablage: Dokument aus Postbox archivieren");
		setName("ELO-Ablage");
		// The size must be set before initComponents, because the separators use getSize().width
		// and the reminder table uses getWidth().
		setSize(WIDTH, HEIGHT);
		initComponents(getContentPane());
		// Closing the window goes through actionPerformed(null), which calls closeDialog, so the
		// position is remembered here too.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				EloAblageVerschlagwortungsDialog.this.actionPerformed(null);
			}
		});
		addComponentListener(new ComponentAdapter()
		{
			// Each time the dialog is shown, focus starts in the template combo's editor, and the
			// keep-in-postbox checkbox is declared as the next focus target.
			public void componentShown(ComponentEvent e)
			{
				super.componentShown(e);
				wiedervorlageKennung.getEditor().getEditorComponent().requestFocus();
				wiedervorlageKennung.setNextFocusableComponent(chbLetRemainInPostbox);
			}
		});

		paint(getGraphics());
	}

	/**
	 * The category entered here is copied into the indexing map under "KlassDok" by doArchive, but
	 * only if it is not blank.
	 */
	public void setKategorie(String aKategorie)
	{
		this.wiedervorlageKategorie.setText(aKategorie);
	}

	public void moveFocusToNextTextfield()
	{
		this.wiedervorlageKategorie.requestFocus();
	}

	public UserInfo getUserInfo()
	{
		return userinfo;
	}

	// ------------------------------------------------------------------------------------------ +
	// - ACTION/LogicBlock
	// ------------------------------------------------------------------------------------------ +
	private boolean doArchive()
	{
		// Runs on a background thread started by actionPerformed, and its result is assigned to
		// isBusy. Every return below is false, so isBusy is cleared after each run that does not
		// throw. The Archive button is then enabled again on the next focus gain.
		AIALog.gDatalog.debug(EloClientUtil.getEloServerURLFromJavaClient());
		
		// The text of the combo's selected item serves as the document name and is checked
		// together with the SB group before anything is changed.
		String docNameInArchive = wiedervorlageKennung.getSelectedItem().toString();
		if(!EloClientUtil.areArchivingPreconditionsOK(docNameInArchive, sachbearbeiterGruppe.getText()))
		{
			return false;
		}
		
		EloWiedervorlage newWV = createNewWiedervorlage();
		// checkWvCreation answers "ok", "skip" or "cancel". "skip" swaps in a reminder that holds
		// only the file id and the folder path.
		String answer = checkWvCreation(newWV);
		if("cancel".equals(answer))
		{
			AIALog.gDatalog.debug("Archivierung wurde abgebrochen!");
			return false;
		}
		else if("skip".equals(answer))
		{
			AIALog.gDatalog.debug("Dokument wird ohne Wiedervorlage archiviert.");
			newWV = createEmptyWV();
		}
		
		// IDs of the existing reminders that the user marked for deletion in the table.
		List<Integer> wvListToDelete = wiedervorlageTable.getWvListToDelete();

		// This block is entered when a new reminder is wanted or deletions are pending. The
		// deletions run first through EloClientUtil. The list is then cleared, so
		// updateEloWiedervorlagen receives an empty deletion list along with the new reminder.
		if(chbArchiveWithWv.isSelected() || !wvListToDelete.isEmpty())
		{
			EloClientUtil.deleteWiedervorlagen(wvListToDelete);
			AIALog.gDatalog.debug("Es wurden " + wvListToDelete.size() + "  Wiedervorlagen gelöscht.");
			wvListToDelete.clear();
			
			boolean ok = eloWebservice.updateEloWiedervorlagen(newWV, wvListToDelete);
			if(!ok)
			{
				// The error message is posted to the event thread because this method does not run
				// on it.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						InkaClientUtil.showErrorMessage("Beim Speichern/Löschen der Wiedervorlage(n) trat leider ein unerwartetes Problem auf.");
					}	
				});
				return false;
			}
			else
			{
				AIALog.gDatalog.debug("Eine neue Wiedervorlage wurde angelegt.");
			}
		}
		
		// wait for the asynchronously loaded data
		int secondsWaited = 0;
		// Polls once per second. secondsWaited counts only completed sleeps, and an interrupted
		// sleep is not counted. After 31 completed sleeps, 31 > 30 and the exception is thrown. It
		// ends up in the exceptionally handler in actionPerformed. If the background fetch failed,
		// the field stays null and this timeout is reached.
		while(verschlagwortungsdaten == null)
		{
			if(secondsWaited > 30)
			{
				throw new RuntimeException("Keine Verschlagwortungsdaten vom InkaServer erhalten für Akte: " + akte.getISNr());
			}
			
			try
			{
				Thread.sleep(1000);
				secondsWaited++;
			}
			catch (InterruptedException e)
			{
			/* ignored */
			}
		}
		
		// A non-blank category overrides any "KlassDok" value that came from the server.
		String kategorie = wiedervorlageKategorie.getText().trim();
		if(kategorie.length() > 0)
		{
			verschlagwortungsdaten.put("KlassDok", kategorie);
		}
		
		// The document is archived under the short IS number with the indexing map. The
		// keep-in-postbox flag is passed along, and the dialog closes only on success.
		boolean ok = EloClientUtil.archivePostboxDocument(docNameInArchive, EloClientUtil.getShortIsNr(akte), verschlagwortungsdaten, chbLetRemainInPostbox.isSelected());
		if(ok)
		{
			closeDialog();
			AIALog.gDatalog.debug("Dokument wurde archiviert.");
		}
		else
		{
			AIALog.gDatalog.warn("Das Dokument konnte nicht archiviert werden.");
		}
		
		return false;
	}

	/**
	 * Returns "skip" without asking when the reminder has no day count. Otherwise it asks on the
	 * event thread and blocks this background thread until the user answers. Answer 0 ("Ja") gives
	 * "ok", 1 ("Nein") gives "skip", and any other value, including "Zurück", gives "cancel". If
	 * invokeAndWait throws, answer[0] keeps its initial 0 and "ok" is returned.
	 */
	private String checkWvCreation(EloWiedervorlage newWV)
	{
		if(newWV.getWvTag() == null)
		{
			return "skip";
		}
		
		String question = "Neue Wiedervorlage anlegen?<br><br>Datum: " + newWV.getDatum() + "<br>Gruppe: " + newWV.getReceiverName() + "<br>&nbsp;";
		String[] options = new String[] {"Ja", "Nein", "Zurück"};
		final int[] answer = new int[1];
		try
		{
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					answer[0] = InkaClientUtil.showFrage("Inka-Frage", question, options, null);
				}
			});
		}
		catch (Exception e)
		{
			AIALog.gDatalog.debug("Die Antwort des Users konnte nicht ermittelt werden, Fehler: " + e.getMessage(), e);
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					InkaClientUtil.showErrorMessage("Die Antwort des Users auf die letzte Frage konnte nicht ermittelt werden.");
				}	
			});
		}
		
		switch(answer[0])
		{
			case 0: return "ok";	
			case 1: return "skip";	
			default: return "cancel";		
		}
	}

	/**
	 * Base reminder holding only the file id and its folder path. Both the "skip" case and
	 * createNewWiedervorlage start from it.
	 */
	private EloWiedervorlage createEmptyWV()
	{
		EloWiedervorlage emptyWV = new EloWiedervorlage();
		emptyWV.setAktenId(akte.getID());		
		emptyWV.setEloPfad(EloClientUtil.createPathMappe(akte));
		return emptyWV;
	}
	
	/**
	 * Returns the bare base when the "new reminder" checkbox is unchecked. Otherwise it fills
	 * priority, label, due date, day count, memo and receiver. The receiver is the SB group text.
	 */
	private EloWiedervorlage createNewWiedervorlage()
	{
		EloWiedervorlage newWV = createEmptyWV();
		
		if(!chbArchiveWithWv.isSelected())
		{
			return newWV;
		}
		
		newWV.setPrio(getPrio());
		
		String bezeichnung = wvBezeichnung.getText();
		
		// A blank label is regenerated from the file and clerk and written back into the field, so
		// the user sees what gets saved.
		if(bezeichnung.trim().length() == 0)
		{
			String bearbeiter = akte.getSachbearbeiter();
			Mitarbeiter mitarbeiter = StTabCache.gMitarbeiter.getMitarbeiter(bearbeiter);
			wvBezeichnung.setText(createWvBezeichnung(mitarbeiter));
			bezeichnung = wvBezeichnung.getText();
		}
				
		// The default SpinnerNumberModel holds an Integer, so this cast unboxes it.
		int numWorkingDays = (int)spinnerWvTage.getValue();
		
		// The due date is today plus the spinner's number of working days, as counted by
		// InkaDateTimeUtil. For example, 0 gives today.
		DateTime wvDate = InkaDateTimeUtil.addWorkingDays(new DateTime(), numWorkingDays);
		newWV.setDatum(InkaDateTimeUtil.toGermanString(wvDate));

		newWV.setBezeichnung(wvBezeichnung.getText());
		newWV.setWvTag(numWorkingDays);
		newWV.setBemerkung(wvBemerkung.getText().trim());
		newWV.setReceiverName(sachbearbeiterGruppe.getText());
		
		// A sender is set only when this client setting is on. Otherwise the reminder carries no
		// sender name.
		if(EloClientUtil.useInkaUserAsWvlSender())
		{
			newWV.setSenderName(EloClientUtil.extractBenutzername(userinfo));
		}
		
		return newWV;
	}

	/**
	 * Radio C maps to 67 and B to 66. A, or no selection, maps to 65. This is the same mapping
	 * initDynamicallySetComponents uses in reverse.
	 */
	private int getPrio()
	{
		if(btnPrioC.isSelected())
		{
			return 67;
		}
		else if(btnPrioB.isSelected())
		{
			return 66;
		}
		
		return 65;
	}

	// ------------------------------------------------------------------------------------------ +
	// - SetInputDaten
	// ------------------------------------------------------------------------------------------ +
	public boolean setInputData(Akte currentAkte)
	{
		// Call this once after construction and before archiving. akte is stored first because
		// every section below reads it. If the IS section fails, by user abort or an unknown
		// status, the method returns false and the other fields stay empty.
		akte = currentAkte;

		boolean ok = setISNummerSectionData();
		if (!ok)
		{
			return false;
		}
		setGlaeuberData(akte.getGlaeubiger());
		setSchuldnerData(akte.getSchuldner());
		setHauptForderungData();

		String bearbeiter = akte.getSachbearbeiter();
		sachbearbeiter.setText(StTabCache.gMitarbeiter.getMitarbeiterAnzeigeNameByKuerzel(bearbeiter));
		// The clerk record found by the file's clerk code supplies the sign, the group and the
		// generated reminder label.
		Mitarbeiter mitarbeiter = StTabCache.gMitarbeiter.getMitarbeiter(bearbeiter);
		sachbearbeiterKuerzel.setText(mitarbeiter.getMitarbeiterZeichen());
		sachbearbeiterGruppe.setText(mitarbeiter.getGruppe());

		wvBezeichnung.setText(createWvBezeichnung(mitarbeiter));
		// The combo gets its templates before the table is filled. Its action listener is attached
		// before index 0 is selected, so that initial selection can reach actionPerformed and
		// apply the first template.
		fillWvComboboxPopup();
		fillWvTable();
		
		// Runs in the common pool without waiting. doArchive polls the field until this assignment
		// happens. An exception here leaves the field null.
		CompletableFuture.runAsync(() ->  verschlagwortungsdaten = 
				toMap(eloWebservice.getDocumentVerschlagwortungData(akte.getID())));
		
		return true;
	}

	/**
	 * Copies the server's key/value entries into a new HashMap. On a duplicate key the later entry
	 * replaces the earlier one.
	 */
	private Map<String, String> toMap(GetDocumentVerschlagwortungDataResponse.Return documentVerschlagwortungData)
	{
		List<GetDocumentVerschlagwortungDataResponse.Return.Entry> entryList = documentVerschlagwortungData.getEntry();
		Map<String, String> toReturn = new HashMap<>();
		
		entryList.forEach((entry) -> 
			{
				String s = toReturn.put(entry.getKey(), entry.getValue());
			});
		
		return toReturn;
	}

	/**
	 * Loads the reminders stored under the short IS number, drops personal reminders addressed to
	 * other users, and shows the rest for deletion.
	 */
	private void fillWvTable()
	{
		List<EloWiedervorlage> wiedervorlagenList = EloClientUtil.findWiedervorlagen(EloClientUtil.getShortIsNr(akte));
		filterPersonalEntriesOfOtherUsers(wiedervorlagenList);
		wiedervorlageTable.setModelData(wiedervorlagenList);
	}

	private void filterPersonalEntriesOfOtherUsers(List<EloWiedervorlage> wiedervorlagenList)
	{
		// Matches are collected first and removed afterwards, so the list is not changed while it
		// is being streamed.
		List<EloWiedervorlage> toRemove = new ArrayList<>();
		wiedervorlagenList.stream().filter(wv -> isForOtherPerson(wv)).forEach(wv -> toRemove.add(wv));
		wiedervorlagenList.removeAll(toRemove);
	}

	/**
	 * Group reminders, whose receiver contains "Gruppe", are always kept. Any other reminder is
	 * kept only if the login name ends with the receiver name, ignoring case. For example, login
	 * "abc\xyz" keeps receiver "XYZ" but drops "QRS".
	 */
	private boolean isForOtherPerson(EloWiedervorlage wv)
	{
		if(wv.getReceiverName().contains("Gruppe")) { return false; }
		return !userinfo.getBenutzername().toLowerCase().endsWith(wv.getReceiverName().toLowerCase());
	}

	private void fillWvComboboxPopup()
	{
		// All templates are fetched from the web service each time this runs.
		List<WiedervorlageTemplate> templates = Webservices.getInstance().getWiedervorlageTemplateWebservice().findAll();
		wiedervorlageKennung.setTemplateListAsModel(templates);
		wiedervorlageKennung.addActionListener(this);
		wiedervorlageKennung.setSelectedIndex(0);
	}

	/**
	 * Builds a label shaped "<debtor country>/<clerk sign>[<short IS nr>]<creditor>./.<debtor>".
	 * Each name is cut to 15 characters before it is trimmed. For example, "Alpha Beta Gamma
	 * Handel" becomes "Alpha Beta Gamm".
	 */
	private String createWvBezeichnung(Mitarbeiter mitarbeiter)
	{
		StringBuffer sb = new StringBuffer();
		String glaeuberName = getFullName(akte.getGlaeubiger());
		if(glaeuberName.length() > 15)
		{
			glaeuberName = glaeuberName.substring(0, 15);
		}
		String schuldnerName = getFullName(akte.getSchuldner());
		if(schuldnerName.length() > 15)
		{
			schuldnerName = schuldnerName.substring(0, 15);
		}
		sb.append(akte.getSchuldner().getLand()).append("/").append(mitarbeiter.getMitarbeiterZeichen()).append("[").append(EloClientUtil.getShortIsNr(akte)).
				append("]").append(glaeuberName.trim()).append("./.").append(schuldnerName.trim());
		return sb.toString().trim();
	}

	private void setHauptForderungData()
	{
		// The main claim is summed from the file's claims by InkaCalculationUtil and formatted
		// with option 1.
		double hauptforderung = InkaCalculationUtil.getHauptforderung(akte.getForderungen());
		hauptForderung.setText(InkaClientUtil.getFormattedValue(hauptforderung, 1));
	}

	/**
	 * Fills the IS number, customer number, filing date, representative and status. It returns
	 * false if the user aborts over a missing MTGNR or the status cannot be found.
	 */
	private boolean setISNummerSectionData()
	{
		setText(isNummerShort, EloClientUtil.getShortIsNr(akte));
		setText(isNummer, "IS " + akte.getISNr());
				
		String kundennr = akte.getGlaeubiger().getMTGNR();
		if(kundennr == null)
		{
			// When the creditor has no MTGNR, the user must choose between filling it and
			// aborting. Answer 1 ("Abbrechen") aborts. Any other answer, including the initial 0
			// when invokeAndWait throws, continues with an empty string.
			final int[] answer = new int[1];
			try
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						answer[0] = InkaClientUtil.showFrage("Fehler", "Die MTGNR des Gläubigers ist nicht vorhanden. Vorgang abbrechen oder auf '000000' setzen?", new String[] {"Auffüllen", "Abbrechen"});
					}
				});
			}
			catch (Exception e)
			{
				AIALog.gDatalog.debug("Die Antwort des Users konnte nicht ermittelt werden, Fehler: " + e.getMessage(), e);
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						InkaClientUtil.showErrorMessage("Die Antwort des Users auf die letzte Frage konnte nicht ermittelt werden.");
					}	
				});
			}
			
			if(answer[0] == 1)
			{
				return false;
			}
			
			kundennr = "";
		}
		
		String clz = akte.getGlaeubiger().getCLZ();
		if(clz == null)
		{
			clz = "000";
		}
		
		// The customer number is the CLZ, or "000" when it is missing, followed by the MTGNR
		// passed through fillString with "0" and width 6.
		kundennr = clz + InkaClientUtil.fillString("0", 6, kundennr);				
		setText(kundennummer, kundennr);
		
		ablage.setText(DATE_FORMAT.format(new Date()));
		glauebigerVertreter.setText(akte.getGlVertreter().getCLZ());
		
		int viStatus;
		try
		{
			// The status type comes from the current work panel's status if one exists, otherwise
			// from the wizard's temporary status. Any exception, for example no open work panel,
			// shows an error and aborts with false.
			if(MainFrame.getInstance().getCurrentArbeitsPanel().getCurrentStatus() != null)
			{
				viStatus = MainFrame.getInstance().getCurrentArbeitsPanel().getCurrentStatus().getTyp();
			}
			else
			{
				viStatus = MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getTempStatus();
			}	
		}
		catch (Exception e)
		{
			AIALog.gDatalog.debug("Konnte Aktenstatus nicht herausfinden, Fehler: " + e.getMessage(), e);
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					InkaClientUtil.showErrorMessage("Konnte Aktenstatus nicht herausfinden, Fehler: " + e.getMessage(), e);
				}	
			});
			return false;
		}
			
		setText(status, StTabCache.gStatus.getStatusText(viStatus));
		return true;
	}

	/**
	 * A missing creditor leaves the creditor fields empty.
	 */
	private void setGlaeuberData(Beteiligter glaeubiger)
	{
		if(glaeubiger == null) return;

		setText(glaeubigerName, getFullName(glaeubiger));
		setText(glaeubigerOrt, glaeubiger.getOrt());
		glaeubigerLKZ.setText(getLkz(glaeubiger.getLand()));
		String landIso2 = glaeubiger.getLand();
		// The Land field shows the ISO code followed by the country name from the cache, for
		// example "DE" plus the name.
		String land = InkaClientUtil.getFormattedValue(StTabCache.gLaender.getLaenderName(landIso2), 0);
		
		glaeubigerLand.setText(landIso2 + " " + land);
		glaeubigerGeschaeftszeichen.setText(glaeubiger.getAktenzeichen());
	}
	
	/**
	 * Reverse lookup in the country table: it finds the key whose column 5 equals the ISO code,
	 * then returns column 4 of that key.
	 */
	private String getLkz(String landIso2)
	{
		String tabKey = StTabCache.gLaender.getTabKeyOfValue(5, landIso2);
		return StTabCache.gLaender.getValueOfTabKey(4, tabKey);
	}

	/**
	 * Joins the three name parts with single spaces. The result is not trimmed here, so
	 * createWvBezeichnung trims after cutting it.
	 */
	private String getFullName(Beteiligter beteiligter)
	{
		return beteiligter.getName1() + " " + beteiligter.getName2() + " " + beteiligter.getName3();
	}

	private void setSchuldnerData(Beteiligter schuldner)
	{
		if(schuldner == null) return;

		setText(schuldnerName, getFullName(schuldner));
		setText(schuldnerOrt, schuldner.getOrt());
		schuldnerLKZ.setText(getLkz(schuldner.getLand()));
		String landIso2 = schuldner.getLand();
		String land = InkaClientUtil.getFormattedValue(StTabCache.gLaender.getLaenderName(landIso2), 0);
		schuldnerLand.setText(landIso2 + " " + land);
		schuldnerGeschaeftseichen.setText(schuldner.getAktenzeichen());
	}
	
	// ------------------------------------------------------------------------------------------ +
	// - Dialog-Init Block
	// ------------------------------------------------------------------------------------------ +
	private void initComponents(Container container)
	{
		// Absolute positioning: every component gets explicit bounds computed from yPos and the
		// X_ALIGN constants.
		container.setLayout(null);
		container.removeAll();

		// yPos starts at 10. Subtracting DY + 10 cancels the DY that the separator adds, so the
		// first line sits at y = 0. Standard layout: 10 - 32 = -22, then +22 gives 0 and +5 gives
		// 5. Large layout: 10 - 40 + 30 = 0, then 5.
		yPos -= (DY + 10);
		addHorizontalLineSeparator(container, 3);

		yPos += getLayoutValue(0, 5);
		JLabel lbl = createHeaderLabel("Angaben zur Verschlagwortung:", container);
		lbl.setBounds(X_ALIGN_1, yPos, 340, 20);
		addHorizontalLineSeparator(container);

		//ISNummer-Gruppe
		initIsNummerSection(container);
		//GL-Gruppe
		initGlaeubigerSection(container);
		//Schuldner-Gruppe
		initSchuldnerSection(container);
		//Forderungen
		initHauptforderungSection(container);

		yPos += 3;
		addHorizontalLineSeparator(container, 3);

		//Wiedervorlagen + Ablage
		initWiedervorlageSection(container);

		yPos += 5;		
		addHorizontalLineSeparator(container, 3);

		//Buttons + exit
		initButtons(container);
	}

	/**
	 * Archive sits at x = 10 + 140 = 150 and Cancel at 240 in the standard layout, or at 197 and
	 * 287 in the large layout. Both share the current row.
	 */
	private void initButtons(Container container)
	{
		yPos += getLayoutValue(-1, 3);

		int xPos = X_ALIGN_1 + getLayoutValue(140, 185);
		jbtnArchive = createButton("Archivieren", container);
		jbtnArchive.setBounds(xPos, yPos, 80, TXT_FIELD_STANDARD_HEIGHT);

		xPos += getLayoutValue(90, 90);
		jbtnCancel = createButton("Beenden", container);
		jbtnCancel.setBounds(xPos, yPos, 80, TXT_FIELD_STANDARD_HEIGHT);
	}

	private void initWiedervorlageSection(Container container)
	{
		yPos += getLayoutValue(0, 5);
		JLabel lbl = createHeaderLabel("Angaben zu Wiedervorlagen:", container);
		lbl.setBounds(X_ALIGN_1, yPos, 330, 20);
		
		// POST and ABRG both start checked. Clicking either one clears the other through
		// checkPostAbrechnungSelektion.
		chbPost = createCheckBox("POST", container, true);
		chbPost.setBounds(X_ALIGN_2 + getLayoutValue(105, 110), yPos, 60, 20);
		chbPost.addActionListener(this);
		chbPost.addFocusListener(this);
		
		chbAbrechnung = createCheckBox("ABRG", container, true);
		chbAbrechnung.setBounds(X_ALIGN_2 + getLayoutValue(168, 180), yPos, 70, 20);
		chbAbrechnung.addActionListener(this);
		chbAbrechnung.addFocusListener(this);
		
		yPos += DY;
		lbl = createLabel("Sachb. / Kürzel:", container);
		lbl.setBounds(X_ALIGN_1, yPos, 120, 20);
		sachbearbeiter = createTextField(container, true);
		sachbearbeiter.setBounds(X_ALIGN_2, yPos, getLayoutValue(160, 175), TXT_FIELD_STANDARD_HEIGHT);
		sachbearbeiter.addFocusListener(this);
		
		sachbearbeiterKuerzel = createTextField(container, true);
		sachbearbeiterKuerzel.setBounds(X_ALIGN_2 + getLayoutValue(165, 180), yPos, getLayoutValue(55, 65), TXT_FIELD_STANDARD_HEIGHT);
		sachbearbeiterKuerzel.addFocusListener(this);

		yPos += DY;
		lbl = createLabel("SB-Gruppe:", container);
		lbl.setBounds(X_ALIGN_1, yPos, 140, 20);
		sachbearbeiterGruppe = createTextField(container, true);
		sachbearbeiterGruppe.setBounds(X_ALIGN_2, yPos, getLayoutValue(160, 175), TXT_FIELD_STANDARD_HEIGHT);
		sachbearbeiterGruppe.addFocusListener(this);

		yPos += DY + 5;
		lblWvBK = createLabel("Bezeichnung / Kategorie:", container);
		lblWvBK.setBounds(X_ALIGN_1, yPos, 340, 20);
		yPos += DY - getLayoutValue(5, 10);
		// Editable combo for the document and template name. Its text field and the combo itself
		// report focus to this dialog, which focusLost uses to default the category.
		wiedervorlageKennung = createInkaComboBox(container, true);
		wiedervorlageKennung.setBounds(X_ALIGN_1, yPos, TXT_FIELD_STANDARD_WIDTH + 24, TXT_FIELD_STANDARD_HEIGHT - 1);
		wiedervorlageKennung.getTextField().addFocusListener(this);
		wiedervorlageKennung.addFocusListener(this);
		wiedervorlageKennung.getTextField().setName("WVL_Template_Kennung");

		wiedervorlageKategorie = createTextField(container, true);
		wiedervorlageKategorie.setBounds(X_ALIGN_2 + getLayoutValue(155, 167), yPos, getLayoutValue(65, 78), TXT_FIELD_STANDARD_HEIGHT);
		wiedervorlageKategorie.addFocusListener(this);
		// Removing Tab from the forward traversal keys lets the key listener below see it and send
		// focus to the label field instead.
		wiedervorlageKategorie.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET); // prevent default tab focus switching
		wiedervorlageKategorie.setName("WVL_Kategorie");
		wiedervorlageKategorie.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if(e.getKeyChar() == '\t')
				{
					// move focus to the next text field
					wvBezeichnung.requestFocus();
					e.consume();
				}
			}
		});
		

		initCheckboxes(container);

		yPos += DY + 8;
		lbl = createLabel("Vorhandene Wiedervolagen löschen?", container);
		lbl.setBounds(X_ALIGN_1, yPos, 370, 20);
		yPos += DY - getLayoutValue(5, 8);
		// getWidth() already equals WIDTH here because init sets the size before building the
		// components.
		wiedervorlageTable = createWvTable(container, X_ALIGN_1, yPos, getWidth() - 37, 100);
		
		yPos += DY + 80;
		
		// Full-row width: 348 - 20 - 15 = 313 in the standard layout, or 400 - 24 - 15 = 361 in
		// the large layout.
		int width = WIDTH - 2*X_ALIGN_1 - 15;
		lblBezeichnungWv = createLabel("Bezeichnung für neue Wiedervorlage:", container, false);
		lblBezeichnungWv.setBounds(X_ALIGN_1, yPos, width, 20);
		yPos += DY - getLayoutValue(5, 8);
		wvBezeichnung = createTextField(container, true);
		wvBezeichnung.setBounds(X_ALIGN_1, yPos, width, TXT_FIELD_STANDARD_HEIGHT);
		wvBezeichnung.addFocusListener(this);
		// With the backward traversal keys cleared, Shift+Tab reaches the listener below, which
		// moves focus back to the category field.
		wvBezeichnung.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET); // prevent default backward focus switching
		wvBezeichnung.setName("WVL_Bezeichnung");
		wiedervorlageTable.setNextComponentToFocus(wvBezeichnung);
		wvBezeichnung.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if(e.getKeyChar() == '\t')
				{
					// move focus to the category text field
					wiedervorlageKategorie.requestFocus();
					e.consume();
				}
			}
		});
				

		yPos += DY;
		lblBemerkungWv = createLabel("Bemerkung (Memo) für neue Wiedervorlage:", container, false);
		lblBemerkungWv.setBounds(X_ALIGN_1, yPos, width, 20);
		yPos += DY - getLayoutValue(5, 8);
		wvBemerkung = createTextField(container, true);
		wvBemerkung.setBounds(X_ALIGN_1, yPos, width, TXT_FIELD_STANDARD_HEIGHT);
		wvBemerkung.addFocusListener(this);
		wvBemerkung.setName("WVL_Bemerkung");
		
		yPos += DY;
		initWvDayAndPrioComponents(container);
	}
	
	
	/**
	 * The table's scroll panel, not the bare table, gets the bounds and is added to the container.
	 */
	private InkaVerschlagwortungsTable createWvTable(Container container, int xPos, int yPos, int width, int height)
	{
		InkaVerschlagwortungsTable table = new InkaVerschlagwortungsTable();		
		table.setName("WVL_Table");
		table.getScollPanel().setBounds(xPos, yPos, width, height);
		container.add(table.getScollPanel());
		return table;
	}

	/**
	 * Places the working-day spinner and the A/B/C priority radios on one row, left to right,
	 * advancing xPos after each.
	 */
	private void initWvDayAndPrioComponents(Container container)
	{
		yPos += 5;
		
		int xPos = X_ALIGN_1;
		lblWvTage1 = createLabel("WV nach", container, false);
		lblWvTage1.setBounds(xPos, yPos, 75, 20);
		
		xPos += getLayoutValue(50, 58);
		// The default model starts at 0 with step 1 and has no lower or upper bound.
		SpinnerNumberModel model = new SpinnerNumberModel();
		spinnerWvTage = new JSpinner(model);
		spinnerWvTage.setBounds(xPos, yPos, 48, TXT_FIELD_STANDARD_HEIGHT);
		spinnerWvTage.setFont(FONT);
		spinnerWvTage.addFocusListener(this);
		JTextField textField = ((JSpinner.DefaultEditor)spinnerWvTage.getEditor()).getTextField();
		textField.setHorizontalAlignment(JTextField.LEFT);
		// The editor's inner text field gets the listener so that focusGained can select its
		// content when it is entered.
		textField.addFocusListener(this);
		textField.setName("WVL_Tage");
		container.add(spinnerWvTage);
		
		xPos += getLayoutValue(50, 54);
		lblWvTage2 = createLabel("Arbeitstagen", container, false);
		lblWvTage2.setBounds(xPos, yPos, 90, 20);
				
		xPos += getLayoutValue(95, 110);
		lblPrio = createLabel("Prio:", container, false);
		lblPrio.setBounds(xPos, yPos + 1, 40, 20);
		
		// The priority group starts with no selection. getPrio treats that as 65 until a template
		// sets a radio.
		ButtonGroup buttonGroup = new ButtonGroup();
		xPos += 30;
		btnPrioA = createRadioButton("A", container, buttonGroup);
		btnPrioA.setBounds(xPos, yPos, 30, 25);
		btnPrioA.addFocusListener(this);
		xPos += 30;
		btnPrioB = createRadioButton("B", container, buttonGroup);
		btnPrioB.setBounds(xPos, yPos, 30, 25);
		btnPrioB.addFocusListener(this);
		xPos += 30;
		btnPrioC = createRadioButton("C", container, buttonGroup);
		btnPrioC.setBounds(xPos, yPos, 30, 25);
		btnPrioC.addFocusListener(this);
	}

	/**
	 * Both checkboxes start checked. Each caption is split over two labels, and mouseClicked makes
	 * both labels toggle their checkbox.
	 */
	private void initCheckboxes(Container container)
	{
		yPos += DY + 10;
		int checkboxSize = getLayoutValue(20, 25);
		
		chbLetRemainInPostbox = createCheckBox("", container, true);
		chbLetRemainInPostbox.setBounds(X_ALIGN_1 - 3, yPos, checkboxSize, checkboxSize);
		chbLetRemainInPostbox.addFocusListener(this);
		chbLetRemainInPostbox.setName("KeepDocInPostbox");
		
		lblChkbox1 = createLabel("Dokument hat mehrere Vor-", container);
		int verticalDiff = getLayoutValue(5, 8);
		int horizontDiff = getLayoutValue(17, 22);
		lblChkbox1.setBounds(X_ALIGN_1 + horizontDiff, yPos-verticalDiff, getLayoutValue(135, 160), 22);
		lblChkbox1.addMouseListener(this);
		
		lblChkbox2 = createLabel("gänge (in Postbox lassen)", container);
		lblChkbox2.setBounds(X_ALIGN_1 + horizontDiff, yPos+verticalDiff, getLayoutValue(135, 160), 22);
		lblChkbox2.addMouseListener(this);
		
		
		chbArchiveWithWv = createCheckBox("", container, true);
		chbArchiveWithWv.setBounds(X_ALIGN_1 + getLayoutValue(190, 200), yPos, checkboxSize, checkboxSize);
		chbArchiveWithWv.addActionListener(this);
		chbArchiveWithWv.addFocusListener(this);
		chbArchiveWithWv.setName("CreateNewWVL");
		
		lblChkbox3 = createLabel("Archivieren mit Auf-", container);
		lblChkbox3.setBounds(X_ALIGN_1 + 203 + horizontDiff, yPos-verticalDiff, getLayoutValue(95, 115), 22);
		lblChkbox3.addMouseListener(this);
		
		lblChkbox4 = createLabel("gabe (neue WV)", container);
		lblChkbox4.setBounds(X_ALIGN_1 + 203 + horizontDiff, yPos+verticalDiff, getLayoutValue(90, 105), 22);
		lblChkbox4.addMouseListener(this);
	}

	private void initHauptforderungSection(Container container)
	{
		JLabel lbl = createLabel("Hauptforderung:", container);
		lbl.setBounds(X_ALIGN_1, yPos, 140, 20);
		// Read-only fields get a light grey background from createTextField.
		hauptForderung = createTextField(container, false);
		hauptForderung.setBounds(X_ALIGN_2, yPos, TXT_FIELD_STANDARD_WIDTH, TXT_FIELD_STANDARD_HEIGHT);
	}

	private void initSchuldnerSection(Container container)
	{
		JLabel lbl = createLabel("Schuldnername:", container);
		lbl.setBounds(X_ALIGN_1, yPos, 140, 20);
		schuldnerName = createTextField(container, false);
		schuldnerName.setBounds(X_ALIGN_2, yPos, TXT_FIELD_STANDARD_WIDTH, TXT_FIELD_STANDARD_HEIGHT);

		yPos += DY;
		lbl = createLabel("S. Ort:", container);
		lbl.setBounds(X_ALIGN_1, yPos, 140, 20);
		schuldnerOrt = createTextField(container, false);
		schuldnerOrt.setBounds(X_ALIGN_2, yPos, TXT_FIELD_STANDARD_WIDTH, TXT_FIELD_STANDARD_HEIGHT);

		yPos += DY;
		lbl = createLabel("LKZ / ISO Land:", container);
		lbl.setBounds(X_ALIGN_1, yPos, 140, 20);
		schuldnerLKZ = createTextField(container, false);
		schuldnerLKZ.setBounds(X_ALIGN_2, yPos, 25, TXT_FIELD_STANDARD_HEIGHT);
		schuldnerLand = createTextField(container, false);
		schuldnerLand.setBounds(X_ALIGN_2 + 27, yPos, TXT_FIELD_STANDARD_WIDTH - 27, TXT_FIELD_STANDARD_HEIGHT);

		yPos += DY;
		lbl = createLabel("Geschäftsz. KO:", container);
		lbl.setBounds(X_ALIGN_1, yPos, 140, 20);
		schuldnerGeschaeftseichen = createTextField(container, false);
		schuldnerGeschaeftseichen.setBounds(X_ALIGN_2, yPos, TXT_FIELD_STANDARD_WIDTH, TXT_FIELD_STANDARD_HEIGHT);

		// Each section ends with a separator, which moves yPos down by DY + 5 for the next
		// section.
		addHorizontalLineSeparator(container);
	}

	private void initGlaeubigerSection(Container container)
	{
		JLabel lbl = createLabel("Gläubigername:", container);
		lbl.setBounds(X_ALIGN_1, yPos, 140, 20);
		glaeubigerName = createTextField(container, false);
		glaeubigerName.setBounds(X_ALIGN_2, yPos, TXT_FIELD_STANDARD_WIDTH, TXT_FIELD_STANDARD_HEIGHT);

		yPos += DY;
		lbl = createLabel("Gl. Ort:", container);
		lbl.setBounds(X_ALIGN_1, yPos, 140, 20);
		glaeubigerOrt = createTextField(container, false);
		glaeubigerOrt.setBounds(X_ALIGN_2, yPos, TXT_FIELD_STANDARD_WIDTH, TXT_FIELD_STANDARD_HEIGHT);

		yPos += DY;
		lbl = createLabel("LKZ / ISO Land:", container);
		lbl.setBounds(X_ALIGN_1, yPos, 140, 20);
		glaeubigerLKZ = createTextField(container, false);
		glaeubigerLKZ.setBounds(X_ALIGN_2, yPos, 25, TXT_FIELD_STANDARD_HEIGHT);
		glaeubigerLand = createTextField(container, false);
		glaeubigerLand.setBounds(X_ALIGN_2 + 27, yPos, TXT_FIELD_STANDARD_WIDTH - 27, TXT_FIELD_STANDARD_HEIGHT);

		yPos += DY;
		lbl = createLabel("Geschäftsz. GL:", container);
		lbl.setBounds(X_ALIGN_1, yPos, 140, 20);
		glaeubigerGeschaeftszeichen = createTextField(container, false);
		glaeubigerGeschaeftszeichen.setBounds(X_ALIGN_2, yPos, TXT_FIELD_STANDARD_WIDTH, TXT_FIELD_STANDARD_HEIGHT);

		addHorizontalLineSeparator(container);
	}

	private void initIsNummerSection(Container container)
	{
		int fieldWidth = getLayoutValue(85, 95);
		JLabel lbl = createLabel("ISNummer:", container);
		lbl.setBounds(X_ALIGN_1, yPos, 140, 20);
		isNummerShort = createTextField(container, false);
		isNummerShort.setBounds(X_ALIGN_2, yPos, fieldWidth, TXT_FIELD_STANDARD_HEIGHT);
		lbl = createLabel("K.Bez:", container);
		lbl.setBounds(X_ALIGN_3, yPos, 85, 20);
		isNummer = createTextField(container, false);
		isNummer.setBounds(X_ALIGN_4, yPos, fieldWidth, TXT_FIELD_STANDARD_HEIGHT);

		yPos += DY;
		lbl = createLabel("Kundennummer:", container);
		lbl.setBounds(X_ALIGN_1, yPos, 140, 20);
		kundennummer = createTextField(container, false);
		kundennummer.setBounds(X_ALIGN_2, yPos, fieldWidth, TXT_FIELD_STANDARD_HEIGHT);
		lbl = createLabel("Ablage:", container);
		lbl.setBounds(X_ALIGN_3, yPos, 85, 20);
		ablage = createTextField(container, false);
		ablage.setBounds(X_ALIGN_4, yPos, fieldWidth, TXT_FIELD_STANDARD_HEIGHT);

		yPos += DY;
		lbl = createLabel("G. Vertreter:", container);
		lbl.setBounds(X_ALIGN_1, yPos, 140, 20);
		glauebigerVertreter = createTextField(container, false);
		glauebigerVertreter.setBounds(X_ALIGN_2, yPos, fieldWidth, TXT_FIELD_STANDARD_HEIGHT);
		lbl = createLabel("Status:", container);
		lbl.setBounds(X_ALIGN_3, yPos, 85, 20);
		status = createTextField(container, false);
		status.setBounds(X_ALIGN_4, yPos, fieldWidth, TXT_FIELD_STANDARD_HEIGHT);

		addHorizontalLineSeparator(container);
	}

	// ------------------------------------------------------------------------------------------ +
	// - Action-Listener
	// ------------------------------------------------------------------------------------------ +
	public void mouseClicked(MouseEvent e)
	{
		// A click on either caption line toggles its checkbox and focuses it. setSelected does not
		// fire an ActionEvent, so toggling "new reminder" this way does not pass through
		// actionPerformed.
		super.mouseClicked(e);
		
		if(e.getSource() == lblChkbox1 || e.getSource() == lblChkbox2)
		{
			chbLetRemainInPostbox.requestFocus();
			chbLetRemainInPostbox.setSelected(!chbLetRemainInPostbox.isSelected());
		}
		
		if(e.getSource() == lblChkbox3 || e.getSource() == lblChkbox4)
		{
			chbArchiveWithWv.requestFocus();
			chbArchiveWithWv.setSelected(!chbArchiveWithWv.isSelected());
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		// A null event comes from the window-closing handler in init.
		if (e == null) // visual close-button is clicked
		{
			closeDialog();
			return;
		}
		
		if (e.getSource() == jbtnArchive)
		{
			// The busy flag is set and the button disabled before the background run, so a second
			// click cannot start another archive. The exceptionally handler clears the flag,
			// re-enables the button on the event thread and shows the error.
			isBusy = true;
			jbtnArchive.setEnabled(false);
			CompletableFuture.runAsync(() -> isBusy = doArchive()).exceptionally(t ->
			{
				isBusy = false;
				AIALog.gDatalog.debug("Das Dokument konnte nicht archiviert werden, Fehler: " + t.getMessage(), t);
				SwingUtilities.invokeLater(() ->
				{
					jbtnArchive.setEnabled(true);
					InkaClientUtil.showErrorMessage("Das Dokument konnte nicht archiviert werden, Fehler: " + t.getMessage());
				});
				return null;
			});
		}
		else if(e.getSource() == jbtnCancel)
		{
			closeDialog();
		}
		else if(e.getSource() == chbPost || e.getSource() == chbAbrechnung)
		{
			// Keeps POST and ABRG mutually exclusive, swaps the label prefix to match, and resets
			// the day count to 0.
			checkPostAbrechnungSelektion(e.getSource());
			changeWvBezeichungSuffix();
			spinnerWvTage.setValue(0);
		}
		else if(e.getSource() == chbArchiveWithWv)
		{
			setWvComponentsEnabled(chbArchiveWithWv.isSelected());
		}
		else if(e.getSource() == wiedervorlageKennung.getEditor().getEditorComponent() ||
				e.getSource() == wiedervorlageKennung)
		{
			// Selecting or editing a template name applies the template whose match is found for
			// the chosen text.
			initDynamicallySetComponents(wiedervorlageKennung.getSelectedItem().toString());
		}
	}

	/**
	 * The location is stored before dispose so that the next dialog opens at the same spot.
	 */
	private void closeDialog()
	{
		locationOnScreen = getLocation();
		dispose();
	}

	/**
	 * Only the clicked box's partner is cleared. Unchecking a box leaves both boxes unchecked.
	 */
	private void checkPostAbrechnungSelektion(Object source)
	{
		if(source == chbPost)
		{
			chbAbrechnung.setSelected(false);
		}
		
		if(source == chbAbrechnung)
		{
			chbPost.setSelected(false);
		}
	}

	/**
	 * First strips an existing 5-character "POST:" or "ABRG:" prefix, then adds the prefix of
	 * whichever box is checked. With POST checked, "ABRG:X" becomes "POST:X". With neither box
	 * checked, "POST:X" becomes "X".
	 */
	private void changeWvBezeichungSuffix()
	{
		String text = wvBezeichnung.getText();
		
		if(text.startsWith("POST:") || text.startsWith("ABRG:"))
		{
			text = text.substring(5);
		}
		
		if(chbPost.isSelected())
		{
			text = "POST:" + text;
		}
		else if(chbAbrechnung.isSelected())
		{
			text = "ABRG:" + text;
		}
		
		wvBezeichnung.setText(text);
	}

	private void setWvComponentsEnabled(boolean enabled)
	{
	}

	/**
	 * Returns the matched template's name, or null. With a match, the editor shows the template
	 * name and category, the priority radio for 65/66/67 (B for any other value), the checkbox
	 * state from getMitAufgabe, and the template's day count. Without a match, the category is
	 * empty, B is selected, the checkbox is checked and the day count is 0.
	 */
	public String initDynamicallySetComponents(String option)
	{
		WiedervorlageTemplate wvTemplate = wiedervorlageKennung.findMatchTemplate(option);
		if(wvTemplate != null)
		{
			wiedervorlageKennung.getEditor().setItem(wvTemplate.getBezeichnung());
		}

		String kategorie = "";
		if(wvTemplate != null)
		{
			kategorie = wvTemplate.getKategorie();
		}
		setText(wiedervorlageKategorie, kategorie);

		if(wvTemplate == null)
		{
			btnPrioB.setSelected(true);
		}
		else if(wvTemplate.getPrio().intValue() == 65)
		{
			btnPrioA.setSelected(true);
		}
		else if(wvTemplate.getPrio().intValue() == 66)
		{
			btnPrioB.setSelected(true);
		}
		else if(wvTemplate.getPrio().intValue() == 67)
		{
			btnPrioC.setSelected(true);
		}
		else
		{
			btnPrioB.setSelected(true);
		}

		chbArchiveWithWv.setSelected(wvTemplate == null || wvTemplate.getMitAufgabe());

		StringBuffer wvTage = new StringBuffer();
		List<Object> chars = Arrays.asList(option.toCharArray());
		chars.stream().map(o -> (Character)o).filter(c -> Character.isDigit(c)).forEach(c -> wvTage.append(c));
		
		int numTage = 0;
		if(wvTemplate != null)
		{
			numTage = wvTemplate.getWvTag();
		}
		
		spinnerWvTage.setValue(numTage);

		return wvTemplate == null ? null : wvTemplate.getBezeichnung();
	}

	// ------------------------------------------------------------------------------------------ +
	// - Creation Methods
	// ------------------------------------------------------------------------------------------ +
	class HorizontalLine extends JPanel
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The panel adds itself to the parent, so constructing it is enough to display a filled
		 * bar of the given colour and size.
		 */
		public HorizontalLine(Container parent, Color aColor, int xpos, int ypos, int length, int thickness)
		{
			setLayout(null);
			setBackground(aColor);
			setBounds(xpos, ypos, length, thickness);
			parent.add(this);
		}
	}

	private JRadioButton createRadioButton(String text, Container container, ButtonGroup buttonGroup)
	{
		JRadioButton jRadioButton = new JRadioButton(text);
		jRadioButton.setName(text);
		buttonGroup.add(jRadioButton);
		jRadioButton.setFont(FONT);
		jRadioButton.setMargin(new Insets(0, 0, 0, 0));
		container.add(jRadioButton);
		return jRadioButton;
	}

	/**
	 * Pressing Enter on a button builds an ActionEvent with the button as its source, so Enter
	 * triggers the same branch in actionPerformed as a click.
	 */
	private JButton createButton(String text, Container container)
	{
		JButton jButton = new JButton(text);
		jButton.setName(text);
		jButton.setFont(FONT);
		jButton.setMargin(new Insets(0, 0, 0, 0));
		container.add(jButton);
		jButton.addActionListener(this);
		jButton.addFocusListener(this);
		jButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if(e.getKeyChar() == '\n')
				{
					ActionEvent ae = new ActionEvent(e.getSource(), e.getID(), "");
					actionPerformed(ae);
				}
			}
		});
		return jButton;
	}

	private JCheckBox createCheckBox(String text, Container container, boolean enabled)
	{
		JCheckBox chb = new JCheckBox(text);
		chb.setFont(FONT);
		container.add(chb);
		chb.setEnabled(enabled);
		return chb;
	}

	private JTextField createTextField(Container container, boolean editable)
	{
		return createTextField(container, editable, true);
	}

	/**
	 * enabled controls focusability as well. Non-editable fields get a light grey background.
	 */
	private JTextField createTextField(Container container, boolean editable, boolean enabled)
	{
		JTextField txt = new JTextField();
		txt.setEditable(editable);
		txt.setEnabled(enabled);
		txt.setFont(FONT);
		if (!editable)
		{
			txt.setBackground(Color.LIGHT_GRAY);
		}
		container.add(txt);
		txt.setFocusable(enabled);
		return txt;
	}

	/**
	 * The combo receives this dialog in its constructor.
	 */
	private InkaVerschlagwortungsComboBox createInkaComboBox(Container container, boolean editable)
	{
		InkaVerschlagwortungsComboBox cbb = new InkaVerschlagwortungsComboBox(this);
		cbb.setEditable(editable);
		cbb.setFont(FONT);
		container.add(cbb);
		return cbb;
	}

	private JLabel createHeaderLabel(String text, Container container)
	{
		JLabel lbl = new JLabel(text);
		lbl.setFont(HEADER_FONT);
		container.add(lbl);
		return lbl;
	}

	private JLabel createLabel(String text, Container container)
	{
		return createLabel(text, container, true);
	}

	private JLabel createLabel(String text, Container container, boolean enabled)
	{
		JLabel lbl = new JLabel(text);
		lbl.setFont(FONT);
		container.add(lbl);
		return lbl;
	}

	private void addHorizontalLineSeparator(Container container)
	{
		addHorizontalLineSeparator(container, 1);
	}

	/**
	 * Moves yPos down by DY, draws a full-width line at that height, then adds 5 more for the
	 * following row.
	 */
	private void addHorizontalLineSeparator(Container container, int thickness)
	{
		yPos += DY;
		HorizontalLine separator = this.new HorizontalLine(container, Color.black, 0, yPos, this.getSize().width, thickness);
		container.add(separator);		
		yPos += 5;
	}

	/**
	 * The caret is reset to the start so that long values show their beginning.
	 */
	private void setText(JTextField textfield, String text)
	{
		textfield.setText(text);
		textfield.setCaretPosition(0);
	}

	private void validateSbGroup(String group)
	{
		// no validation implemented
	}

	// ------------------------------------------------------------------------------------------ +
	// - FocusHandling
	// ------------------------------------------------------------------------------------------ +
	public void focusGained(FocusEvent e)
	{
		// Any component this dialog listens to re-enables Archive on focus gain, unless an archive
		// run is pending.
		if(!isBusy)
		{
			jbtnArchive.setEnabled(true);
		}
		
		final JTextField spinnerTextField = ((JSpinner.DefaultEditor)spinnerWvTage.getEditor()).getTextField();
		
		if(e.getSource() == spinnerTextField)
		{
			// Select-all is deferred until pending focus handling has finished, so typing replaces
			// the whole number.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					spinnerTextField.selectAll();
				}
			});
		}
		else if(e.getSource() == wvBezeichnung)
		{
			wvBezeichnung.setCaretPosition(0);
		}
		else if(e.getSource() == btnPrioA)
		{
			// Focus arriving on priority A moves straight on to the Archive button.
			jbtnArchive.requestFocus();
		}		
	}

	public void focusLost(FocusEvent e)
	{
		// Leaving the template name with an empty category fills in "Sonstiges" as the default
		// category.
		if(e.getSource() == wiedervorlageKennung.getTextField())
		{
			if(wiedervorlageKategorie.getText().trim().length() == 0)
			{
				wiedervorlageKategorie.setText("Sonstiges");
			}
		}
		else if(e.getSource() == sachbearbeiterGruppe)
		{
			validateSbGroup(sachbearbeiterGruppe.getText());	 
		}
		else if(e.getSource() == jbtnArchive)
		{
			// Together these branches form a loop. Leaving Archive for anything but Cancel goes to
			// the spinner text. Leaving Cancel for anything but Archive goes to the clerk field.
			// Leaving the clerk field for anything but the sign field goes to Cancel.
			if(e.getOppositeComponent() != jbtnCancel)
			{
				JTextField textField = ((JSpinner.DefaultEditor)spinnerWvTage.getEditor()).getTextField();
				textField.requestFocus();
			}
		}
		else if(e.getSource() == jbtnCancel)
		{
			if(e.getOppositeComponent() != jbtnArchive)
			{
				sachbearbeiter.requestFocus();
			}
		}
		else if(e.getSource() == sachbearbeiter && e.getOppositeComponent() != sachbearbeiterKuerzel)
		{
			jbtnCancel.requestFocus();
		}
	}

	/**
	 * Returns value2 when the client is set to the large layout, otherwise value1.
	 */
	private static int getLayoutValue(int value1, int value2)
	{
		return EloClientUtil.useLargeLayoutOfEloAblageDialog() ? value2 : value1;
	}
}
