package com.calvalia.client.aia.gui.general.controls;

import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.InkaClientProperties;

import java.util.Vector;

import javax.swing.ImageIcon;

// Ein Array von Menu-Items.
// Diese stellt spätestens beim Aufruf der Klappmenus zusammen, welche Icons angezeigt werden.
public class AIAMenuItem {

	// Indizes der Menüs
	public static final int giK_Menu_Datei              = 0;
	/**
	 * Each constant is the row of its menu in mItems, so rows and constants must stay in the same
	 * order. CTI is row 5 and Historie is row 6, as the table lists them. An index outside 0 to 8
	 * makes getMenuList throw ArrayIndexOutOfBoundsException.
	 */
	public static final int giK_Menu_AuftragAnlegen     = 1;
	public static final int giK_Menu_Auftrag            = 2;
	public static final int giK_Menu_Stammdaten         = 3;
	public static final int giK_Menu_Abrechnung         = 4;
		public static final int giK_Menu_Historie           = 6;
	public static final int giK_Menu_CTI                = 5;

	public static final int giK_Menu_Hilfe          = 7;	
	public static final int giK_Menu_Extras         = 8;
	
	/**
	 * These are bit flags combined with |. A value of 1 puts an entry only in the Klapp list, 2
	 * only in the menu, and 3 in both. getMenuList picks an entry when it shares any bit with the
	 * requested type, so asking for 3 returns every entry.
	 */
	public static final int giK_Menu_IstKlapp = 1;
	public static final int giK_Menu_IstMenu  = 2;
	
	// das Icon und der Anzeige-String je Menü-Eintrag
	public static AIAMenuItem[][] mItems =
		new AIAMenuItem[][]{
			// Datei
			{
				new AIAMenuItem(InkaClientProperties.gK_Icon_SchliessenBlau, "Alle schliessen", Actions.gActionAlleSchliessen, false, giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Schliessen, "Beenden", null, false, giK_Menu_IstMenu),
			},
			// Auftrag anlegen
			{
				new AIAMenuItem(InkaClientProperties.gK_Icon_Abrechnung, "Akte anlegen", Actions.gActionAkteAnlegen, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Suchen, "Akte suchen", Actions.gActionNeueSuche, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_AkteNeu, "Schuldner", Actions.gActionSchuldner, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Berechtigungen, "Gläubiger", Actions.gActionGlaeubiger, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_DatenImExport, "Forderungen", Actions.gActionForderungen, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Hilfe, "Konditionen", Actions.gActionKonditionen, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
			},
			// Auftrag
			{
				new AIAMenuItem(InkaClientProperties.gK_Icon_AkteNeu, "Akte anlegen", Actions.gActionAkteAnlegen, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_SuchenNeu, "Akte suchen", Actions.gActionNeueSuche, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Schliessen, "Akte schließen", Actions.gActionClose, true, giK_Menu_IstMenu),
				new AIAMenuItem(null, "----", null, false, giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Aktenspiegel, "Aktenspiegel", Actions.gActionAktenspiegel, true, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Schriftwechsel, "Schriftwechsel", Actions.gActionSchriftwechsel, true, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Status, "Status", Actions.gActionStatus, true, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_DatenImExport, "Forderungen", Actions.gActionForderungen, true, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Prozent, "Konditionen", Actions.gActionKonditionen, true, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Korrespondent, "Korrespondent", Actions.gActionKorrespondent, true, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Schuldner, "Schuldner", Actions.gActionSchuldner, true, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Mitarbeiter, "Gläubiger", Actions.gActionGlaeubiger, true, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Korrespondent, "Gläubiger-Vertreter", Actions.gActionGLVertreter, true, giK_Menu_IstKlapp | giK_Menu_IstMenu),
			},
			// Stammdaten
			{
				new AIAMenuItem(InkaClientProperties.gK_Icon_Mitarbeiter, "Geschäftspartner", Actions.gActionStammBeteiligteMaske, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Schriftwechsel, "Schriftwechsel", Actions.gActionStammSchriftwechselMaske, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Prozent, "AIA Konditionen", Actions.gActionStammAIAKonditionenMaske, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Prozent, "Gläubiger Konditionen", Actions.gActionStammGlaeubigerDialog, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Prozent, "CLZ Konditionen", Actions.gActionStammCLZKonditionenDialog, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Prozent, "Konditionenmodelle", Actions.gActionStammKonditionenmodelleDialog, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Statistiken, "Währungskurse", Actions.gActionStammWaehrungsKurse, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Mitarbeiter, "Mitarbeiter", Actions.gActionStammMitarbeiterMaske, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_WiedervorlageTemplate, "Wiedervorlagetemplates", Actions.gActionStammWiedervorlageTemplateMaske, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Prozent, "Basiszinssatz", Actions.gActionBasiszinssatz, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
			},
			// Abrechnung
			{
				new AIAMenuItem(InkaClientProperties.gK_Icon_Abrechnung, "Buchungserfassung", Actions.gActionAbrechnungErfassung, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_KBruch, "Buchungsübersicht", Actions.gActionAbrechnungUebersicht, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Abrechnung, "Import / Export", Actions.gActionAbrechnungImExport, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(null, "----", null, false, giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Statistiken, "SAP Buchungen", Actions.gActionAbrechnungImExportKomplett, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
			},
			// CTI
			{
				new AIAMenuItem(InkaClientProperties.gK_Icon_CTIImportAkten, "Import Akten", Actions.gActionCTIImportAkten, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_CTIImportFreitexte, "Import Freitexte", Actions.gActionCTIImportFreitext, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_CTIAnzeigeLogs, "Anzeige Logs", Actions.gActionCTIAnzeigeLogs, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Schliessen, "Import beenden", Actions.gActionCTIImportBeenden, false, giK_Menu_IstMenu),
			},
			// Historie
			{
				new AIAMenuItem(InkaClientProperties.gK_Icon_Statistiken, "Status", Actions.gActionHistStatus, true, giK_Menu_IstKlapp),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Korrespondent, "Korrespondenten", Actions.gActionHistKorr, true, giK_Menu_IstKlapp),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Prozent, "Konditionen", Actions.gActionHistKond, true, giK_Menu_IstKlapp),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Schriftwechsel, "Schriftwechsel", Actions.gActionHistSchriftwechsel, true, giK_Menu_IstKlapp),
			},
			// Hilfe
			{
				new AIAMenuItem(InkaClientProperties.gK_Icon_Hilfe, "Hilfe", null, false, giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Info, "über", null, false, giK_Menu_IstMenu),
				new AIAMenuItem(null, "----", null, false, giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Info, "Einstellungen anzeigen", null, false, giK_Menu_IstMenu),
				new AIAMenuItem(null, "----", null, false, giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_GeheVor, "XML speichern", Actions.gActionXMLSpeichern, false, giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_GeheZurueck, "XML laden", Actions.gActionXMLLaden, false, giK_Menu_IstMenu),
				new AIAMenuItem(null, "----", null, false, giK_Menu_IstMenu),
				new AIAMenuItem(InkaClientProperties.gK_Icon_Info, "Log-Verzeichnis öffnen", null, false, giK_Menu_IstMenu),
			},
			// Extras
			{
				new AIAMenuItem(null, "CSV-Aktenzeichen-Suche", Actions.gActionCsvAktenzeichenSuche, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(null, "Automatische Rechnungsablage", Actions.gActionAutomatischeRechnungsablage, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),
				new AIAMenuItem(null, "Automatischer Aktenabschluss", Actions.gActionAutomatischerAktenabschluss, false, giK_Menu_IstKlapp | giK_Menu_IstMenu),

			},
	};
	
	/**
	 * Icons may be null. Separators and the Extras entries have none.
	 */
	private ImageIcon mIcon;
	private String msText;
	/**
	 * Set only when no action is given, and it then equals the display text. Renaming an entry
	 * such as "Beenden" therefore changes the command its listener sees.
	 */
	private String msActionCommand;
	/**
	 * True for entries that need an opened Auftrag. These are all Historie entries and the Auftrag
	 * entries from "Akte schließen" on.
	 */
	private boolean mbNurGeoeffnet;
	private int miTyp;
	
	/**
	 * Null for entries built without an action. Those entries carry an action command instead.
	 */
	private Actions.AIAAction mAction;
	
	/**
	 * Konstruktor
	 * 
	 * @param rIcon Das Icon für das Menu-Item
	 * @param rsText Der Text, der beim Menu-Item angezeigt wird
	 * @param rAction Die Action, die bei Auswahl des Menü-Items aufgerufen wird
	 * @param vbNurGeoeffnet "true" wenn der Menü-Eintrag nur bei geöffnetem Auftrag gewählt werden kann
	 * @param viTyp Die Typen, wie das Menu-Item angezeigt wird
	 */
	public AIAMenuItem(ImageIcon rIcon, String rsText, Actions.AIAAction rAction, boolean vbNurGeoeffnet, int viTyp) {
		setIcon(rIcon);
		setText(rsText);
		// The constructor sets either the action or the action command, never both.
		if (rAction == null) {
			setActionCommand(rsText);
		}
		else {
			setAction(rAction);
		}
		setNurGeoeffnet(vbNurGeoeffnet);
		setTyp(viTyp);
	}


	/**
	 * Liefert die Menu-Items als Array zurück
	 * 
	 * @param viMenu Die Position des Menu-Array
	 * 	(dem Menu, aus dem die Menu-Items geholt werden sollen)
	 * @param viTyp Der Typ des Menu-Items
	 * @return Das Array der Menu-Items
	 */
	public static AIAMenuItem[] getMenuArray (int viMenu, int viTyp) {
		// Each call builds a new array, but its items are the shared instances from mItems.
		Vector<AIAMenuItem> list = getMenuList(viMenu, viTyp);
		
		if (list.size() == 0) {
			return new AIAMenuItem[0];
		}
		
		return list.toArray(new AIAMenuItem[0]);
	}


	/**
	 * Liefert die Menu-Items als List zurück
	 * 
	 * @param viMenu Die Position des Menu-Array
	 * 	(dem Menu, aus dem die Menu-Items geholt werden sollen)
	 * @param viTyp Der Typ des Menu-Items
	 * @return Die Liste der Menu-Items
	 */
	public static Vector<AIAMenuItem> getMenuList (int viMenu, int viTyp) {
		// Each call builds a new Vector, so callers may change the list freely. Setters called on
		// its items, however, change the shared table for every later menu built from it.
		Vector<AIAMenuItem> lListe = new Vector<AIAMenuItem>();
		
		// viMenu must be one of the giK_Menu_ row constants. A viTyp of 0 yields an empty list.
		for (int i = 0; i < mItems[viMenu].length; i++) {
			// Separator entries ("----") carry only giK_Menu_IstMenu, so they never appear in the
			// Klapp list. The Historie entries, in turn, appear only there.
			if ((mItems[viMenu][i].getTyp() & viTyp) != 0) {
				lListe.add(mItems[viMenu][i]);
			}
		}
		return lListe;
	}

	/**
	 * Setzt das Icon des MENU-Items
	 * 
	 * @param rIcon Das Icon des MENU-Items
	 */
	public void setIcon(ImageIcon rIcon) {
		mIcon = rIcon;
	}
	
	/**
	 * Liefert das Icon des MENU-Items zurück
	 * 
	 * @return Das Icon des MENU-Items
	 */
	public ImageIcon getIcon() {
		return mIcon;
	}

	/**
	 * setzt ob ein Menü-Eintrag nur ausgeführt werden darf
	 * wenn die Maske und ein Auftrag vorhanden ist.
	 * 
	 * @param vbNurGeoeffnet "true" wenn der Menü-Eintrag nur gewählt werden kann, wenn
	 * 				ein Auftrag geöffnet ist 
	 */
	public void setNurGeoeffnet(boolean vbNurGeoeffnet) {
		mbNurGeoeffnet = vbNurGeoeffnet;
	}
	
	/**
	 * Liefert zurück, ob der Menü-Eintrag nur ausgeführt werden darf
	 * wenn ein Auftrag vorhanden ist.
	 * 
	 * @return "true" wenn nur bei geöffnetem Auftrag wählbar
	 */
	public boolean isNurGeoeffnet() {
		return mbNurGeoeffnet;
	}

	/**
	 * Setzt den ihm übergebenen Text
	 * 
	 * @param rsText Der String, der anstelle des alten Strings
	 * 			genommen werden soll		
	 */
	public void setText(String rsText) {
		msText = rsText;
	}
	
	/**
	 * liefert den Text des Menüeintrages zurück
	 * @return Der String des Menüeintrages
	 */
	public String getText() {
		return msText;
	}

	/**
	 * Setzt den Typ des Menüeintrages
	 * @param viTyp Die Typen indentifizeren, welches der Menü-Eintrag ist
	 */
	public void setTyp(int viTyp) {
		// Expects giK_Menu_Ist flags. A value that shares no bit with a requested type hides the
		// entry from that list.
		miTyp = viTyp;
	}

	/**
	 * Liefert den Typ des Menüeintrages zurück
	 * @return Die Typen indentifizieren, welches der Menü-Eintrag ist
	 */
	public int getTyp() {
		return miTyp;
	}

	/**
	 * Liefert den Anzeige-String des Menüeintrages zurück
	 * @return der String, der im MENU steht
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return msText;
	}


	/**
	 * Liefert den Text des ActionCommand zurück
	 * @return Der ActionCommand Text
	 */
	public String getActionCommand() {
		return msActionCommand;
	}


	/**
	 * Setzt den ActionCommand Text des Menueintrages
	 * @param actionCommand Der ActionCommand Text
	 */
	public void setActionCommand(String actionCommand) {
		msActionCommand = actionCommand;
	}


	/**
	 * Liefert die Action des Menü-Eintrages zurück
	 * 
	 * @return Die Action, die aufgerufen werden soll
	 */
	public Actions.AIAAction getAction() {
		return mAction;
	}


	/**
	 * Setzt die Action, die aufgerufen werden wenn der Menüeintrag
	 * aktiviert wird.
	 * 
	 * @param action Setzt die Action, die beim aktiviere des Menüeintrages
	 * 					aufgerufen werden soll
	 */
	public void setAction(Actions.AIAAction action) {
		mAction = action;
	}
	
}
