package com.calvalia.client.aia.system.helper;

import com.calvalia.client.aia.system.InkaClientProperties;

import de.creditreform.aia.inka.core.Aktenstatus;
import de.creditreform.aia.inka.core.Forderungstyp;
import de.creditreform.aia.inka.core.RoteFahne;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Enthält Konstanten, die vom gesamten Client verwendet werden.
 */
public class Konstanten {

	/**
	 * Option für den Akten-Save "Speichern und Beenden"
	 */
	public static final int giK_Save_Speichern_und_Beenden = 0;

	/**
	 * Option für den Akten-Save "Nur Beenden"
	 */
	public static final int giK_Save_Nur_Beenden = 1;

	/**
	 * Option für den Akten-Save "Weiterarbeiten"
	 */
	public static final int giK_Save_Nicht_Beenden = 2;

	/**
	 * Vergleichsmodus "Akte" im Aktenvergleich
	 */
	public static final int giK_Vergleich_Akte = 0;

	/**
	 * Vergleichsmodus "Konditionen" im Aktenvergleich
	 */
	public static final int giK_Vergleich_Konditionen = 1;

	/**
	 * Vergleichsmodus "Schuldner" im Aktenvergleich
	 */
	public static final int giK_Vergleich_Schuldner = 2;

	/**
	 * Rote Fahne "Gläubiger"
	 */
	public static final int giK_RoteFahne_Glaeubiger = RoteFahne.GLAEUBIGER.getId();

	/**
	 * Rote Fahne "Akte"
	 */
	public static final int giK_RoteFahne_Akte = RoteFahne.AKTE.getId();

	/**
	 * Rote Fahne "Schuldner"
	 */
	public static final int giK_RoteFahne_Schuldner = RoteFahne.SCHULDNER.getId();

	/**
	 * Index für im Statusfeld für"Status"
	 */
	public static final int giK_Index_Status = 0;
	/**
	 * Index für im Statusfeld für"Anrede"
	 */
	public static final int giK_Index_Anrede = 1;
	/**
	 * Index für im Statusfeld für"Vorlage"
	 */
	public static final int giK_Index_Vorlage = 2;
	/**
	 * Index für im Statusfeld für"Sprache"
	 */
	public static final int giK_Index_Sprache = 3;
	/**
	 * Index für im Statusfeld für"Waehrung"
	 */
	public static final int giK_Index_Waehrung = 4;
	/**
	 * Index für im Statusfeld für"Übertragung"
	 */
	public static final int giK_Index_Versand = 5;

	/**
	 * Empfänger Bezeichner "K" für Korrespondent
	 */
	public static final String gsK_EmpfaengerBez_Korrespondent = "K";

	/**
	 * Empfänger Bezeichner "S" für Schuldner
	 */
	public static final String gsK_EmpfaengerBez_Schuldner = "S";

	/**
	 * Empfänger Bezeichner "V" für Gläubiger-Vertreter
	 */
	public static final String gsK_EmpfaengerBez_GlVertreter = "V";

	/**
	 * Empfänger Bezeichner "G" für Gläubiger
	 */
	public static final String gsK_EmpfaengerBez_Glaeubiger = "G";

	/**
	 * Empfänger Bezeichner "A" für Anderer
	 */
	public static final String gsK_EmpfaengerBez_Anderer = "A";

	/**
	 * Empfänger Bezeichner "I" für Inaktiv
	 */
	public static final String gsK_EmpfaengerBez_Inaktiv = "I";

	/**
	 * Technische ID für den Aktenstatus Gerichtlich
	 */
	public static final int giK_AktenStatus_Gerichtlich = Aktenstatus.GERICHTLICH.getId();

	/**
	 * Technische ID für den Aktenstatus Auftrag erfasst
	 */
	public static final int giK_AktenStatus_AuftragErfasst = Aktenstatus.AUFTRAG_ERFASST.getId();

	/**
	 * Technische ID für den Aktenstatus Auftrag bestätigt
	 */
	public static final int giK_AktenStatus_AuftragBestaetigt = Aktenstatus.AUFTRAG_BESTAETIGT.getId();

	/**
	 * Technische ID für den Aktenstatus Direktmahnung verschickt
	 */
	public static final int giK_AktenStatus_DirektmahnungVerschickt = Aktenstatus.DIREKTMAHNUNG_VERSCHICKT.getId();

	/**
	 * Technische ID für den Aktenstatus Korrespondentenwechsel
	 */
	public static final int giK_AktenStatus_KorrespondentWechsel = Aktenstatus.KORRESPONDENTWECHSEL.getId();

	/**
	 * Konstante für eine Gesamtrechnungsforderung
	 */
	public static final int giK_Forderung_Gesamtrechnung = Forderungstyp.GESAMTRECHNUNG.getId();

	/**
	 * Konstante für eine Gutschriftsforderung
	 */
	public static final int giK_Forderung_Gutschrift = Forderungstyp.GUTSCHRIFT.getId();

	/**
	 * Konstante für eine Rechnungsforderung
	 */
	public static final int giK_Forderung_Rechnung = Forderungstyp.RECHNUNG.getId();

	/**
	 * Konstante für eine Zahlungsforderung
	 */
	public static final int giK_Forderung_Zahlung = Forderungstyp.ZAHLUNG.getId();

	/**
	 * Konstante für eine Sonstige-Forderungsforderung
	 */
	public static final int giK_Forderung_Sonstige_Forderung = Forderungstyp.SONSTIGE_FORDERUNG.getId();

	/**
	 * Konstante für eine Sonstige Zahlungsforderung
	 */
	public static final int giK_Forderung_Sonstige_Zahlung = Forderungstyp.SONSTIGE_ZAHLUNG.getId();

	/**
	 * Numberformat Standard
	 */
	public static final int giK_Format_Standard = 0;
	/**
	 * Numberformat Waehrung
	 */
	public static final int giK_Format_Waehrung = 1;
	/**
	 * Numberformat Prozent
	 */
	public static final int giK_Format_Prozent = 2;
	/**
	 * Numberformat Datum
	 */
	public static final int giK_Format_Datum = 3;
	/**
	 * Numberformat mindestens 2-Stellig
	 */
	public static final int giK_Format_ZweiStellig = 4;

	/**
	 * Zuordnung von Konstanten auf String-Repräsentationen
	 */
	public static final String[] gasK_Forderung_Typ_Beschreibung = { null, "OP", "GS", // Gesamt rechnung
			"RG", // Rechnung
			"ZA", // Zahlung
			"SF", // Sonstige Forderung,
			"SZ" // Sonstige Zahlung
	};

	/**
	 * Formatierungsobjekt für Prozentanzeige
	 */
	public static NumberFormat gK_Format_Prozent = NumberFormat.getPercentInstance(Locale.GERMANY);
	static {
		// The static block runs after the field initializer above, so the field ends up holding a
		// percent format for the JVM default locale rather than Locale.GERMANY. Its decimal and
		// grouping symbols therefore follow the machine the client runs on.
		gK_Format_Prozent = NumberFormat.getPercentInstance();
		// Allows up to three fraction digits; the default percent format shows none. For example,
		// 0.12345 is shown as 12.345 % and 0.123456 as 12.346 %, with separators per locale. The
		// field is public and not final, so the setting holds only as long as nothing reassigns
		// it.
		gK_Format_Prozent.setMaximumFractionDigits(3);
	}

	/**
	 * Schriftwechseltyp "Auftragsbestätigung"
	 */
	public static final int giK_Schriftwechsel_Auftragsbestaetigung = 2;

	/**
	 * Schriftwechseltyp "Auftragsbestätigung Korrespondent"
	 */
	public static final int giK_Schriftwechsel_AuftragKorrespondent = 3;

	/**
	 * Schriftwechseltyp "Direktmahnung"
	 */
	public static final int giK_Schriftwechsel_Direktmahnung = 6;

	/**
	 * Zinszeitmodifier
	 */
	public static final int giK_Forderung_ZinszeitModifier = 0;
	/**
	 * Suchoption: keine Betragssuche
	 */
	public static final int giK_Betragsuche_Nicht = 0;

	/**
	 * Suchoption für die Beträge gleich dem ersten Betrag
	 */
	public static final int giK_Betragsuche_Gleich = 1;

	/**
	 * Suchoption für die Beträge zwischen den Eingaben
	 */
	public static final int giK_Betragsuche_Zwischen = 2;

	/**
	 * Suchoption für die Beträge >= als der erste Betrag
	 */
	public static final int giK_Betragsuche_Mindestens = 3;

	/**
	 * Suchoption für die Beträge <= als der erste Betrag
	 */
	public static final int giK_Betragsuche_Hoechstens = 4;

	/**
	 * Statussuchoption gleich
	 */
	public static final int giK_StatusSuche_Gleich = 0;

	/**
	 * Statussuchoption ungleich
	 */
	public static final int giK_StatusSuche_Ungleich = 1;

	/**
	 * ArbeitsPanel Konstante für AktenPanel
	 */
	public static final int giK_ArbeitsPanel_AktenPanel = 0;

	/**
	 * ArbeitsPanel Konstante für StammdatenPanel
	 */
	public static final int giK_ArbeitsPanel_StammdatenPanel = 1;

	/**
	 * ArbeitsPanel Konstante für CTIPanel
	 */
	public static final int giK_ArbeitsPanel_CTIPanel = 2;

	/**
	 * ArbeitsPanel Op Konstante für Schriftwechsel
	 */
	public static final int giK_ArbeitsPanel_Schriftwechsel = 0;

	/**
	 * ArbeitsPanel Op Konstante für Status
	 */
	public static final int giK_ArbeitsPanel_Status = 1;

	/**
	 * ArbeitsPanel Op Konstante für Forderungen
	 */
	public static final int giK_ArbeitsPanel_Forderungen = 2;

	/**
	 * ArbeitsPanel Op Konstante für Konditionen
	 */
	public static final int giK_ArbeitsPanel_Konditionen = 3;

	/**
	 * ArbeitsPanel Op Konstante für Gläubiger
	 */
	public static final int giK_ArbeitsPanel_Glaeubiger = 4;

	/**
	 * ArbeitsPanel Op Konstante für Gläubiger-Vertreter
	 */
	public static final int giK_ArbeitsPanel_GLVertreter = 5;

	/**
	 * ArbeitsPanel Op Konstante für Schuldner
	 */
	public static final int giK_ArbeitsPanel_Schuldner = 6;

	/**
	 * ArbeitsPanel Op Konstante für Korrespondent
	 */
	public static final int giK_ArbeitsPanel_Korrespondent = 7;

	/**
	 * Übersicht
	 */
	public static final int giK_ArbeitsPanel_AbrechnungUebersicht = 8;
	/**
	 * Buchungen
	 */
	public static final int giK_ArbeitsPanel_AbrechnungErfassen = 9;

	/**
	 * Op constant for the booking import/export panel, labelled by gsK_ArbeitsPanel_AbrechnungSAP.
	 * The Op constants use 0 to 11 without gaps. Their values 0 to 2 coincide with the top-level
	 * panel constants AktenPanel, StammdatenPanel and CTIPanel, so values from the two groups must
	 * not be compared with each other.
	 */
	public static final int giK_ArbeitsPanel_AbrechnungSAP = 10;

	/**
	 * ArbeitsPanel Op Konstante für Aktenspiegel
	 */
	public static final int giK_ArbeitsPanel_Aktenspiegel = 11;

	/**
	 * ArbeitsPanel Stammdaten Konstante für Geschäftspartner
	 */
	public static final int giK_ArbeitsPanel_Stamm_Geschaeftspartner = 100;

	/**
	 * ArbeitsPanel Stammdaten Konstante für Mitarbeiter
	 */
	public static final int giK_ArbeitsPanel_Stamm_Mitarbeiter = 101;

	/**
	 * ArbeitsPanel Stammdaten Konstante für Schriftwechsel
	 */
	public static final int giK_ArbeitsPanel_Stamm_Schriftwechsel = 102;

	/**
	 * ArbeitsPanel Op Konstante für Verkaufskonditionen
	 */
	public static final int giK_ArbeitsPanel_KonditionenStamm_VK = 103;

	/**
	 * ArbeitsPanel Op Konstante für Einkaufskonditionen
	 */
	public static final int giK_ArbeitsPanel_KonditionenStamm_EK = 104;

	/**
	 * ArbeitsPanel Op Konstante für Sonderkonditionen
	 */
	public static final int giK_ArbeitsPanel_KonditionenStamm_SK = 105;

	/**
	 * ArbeitsPanel Konstante für SAP Buchungen
	 */
	public static final int giK_ArbeitsPanel_SAPBuchungen = 106;

	/**
	 * ArbeitsPanel Stammdaten Konstante für Wahrungkurse
	 */
	public static final int giK_ArbeitsPanel_Stamm_Waehrungskurse = 107;

	/**
	 * ArbeitsPanel Konstante für Basiszinssatz
	 */
	public static final int giK_ArbeitsPanel_Stamm_Basiszinssatz = 108;
	
	/**
	 * ArbeitsPanel Konstante für Wiedervorlage Templats
	 */
	public static final int giK_ArbeitsPanel_Stamm_WiedervorlageTemplate = 109;
	
	/**
	 * ArbeitsPanel Konstante für CTI Import Akten
	 */
	public static final int giK_ArbeitsPanel_CTI_Import_Akten = 201;

	/**
	 * CTI constant for importing free texts, labelled by gsK_ArbeitsPanel_CTI_Import_Freitexte.
	 * The CTI group uses 201 to 203, apart from the Stammdaten range that starts at 100.
	 */
	public static final int giK_ArbeitsPanel_CTI_Import_Freitexte = 202;
	
	/**
	 * CTI constant for showing logs, labelled by gsK_ArbeitsPanel_CTI_Anzeige_Logs; it is the last
	 * value of the 201 to 203 range.
	 */
	public static final int giK_ArbeitsPanel_CTI_Anzeige_Logs = 203;

	/**
	 * Button Akte immer für Akte
	 */
	public static final String gsK_ArbeitsPanel_Akte_AkteAnlegen = "Akte anlegen";

	/**
	 * Button Aktensuche
	 */
	public static final String gsK_ArbeitsPanel_Akte_AkteSuchen = "Akte suchen";

	/**
	 * Button Akten-Save
	 */
	public static final String gsK_ArbeitsPanel_Akte_AkteSchliessen = "Akte schließen";

	/**
	 * Button Neue Suche
	 */
	public static final String gsK_ArbeitsPanel_Akte_NeueSuche = "Neue Suche";

	/**
	 * Button Schriftwechsel für Akte immer Akte
	 */
	public static final String gsK_ArbeitsPanel_Akte_Schriftwechsel = "Schriftwechsel";

	/**
	 * Fix Button Status für Akte immer Akte
	 */
	public static final String gsK_ArbeitsPanel_Akte_Status = "Status";

	/**
	 * Fix Button Akte Aktenspiegel
	 */
	public static final String gsK_ArbeitsPanel_Akte_Aktenspiegel = "Aktenspiegel";

	/**
	 * Fix Button Forderungen für Akte immer Akte
	 */
	public static final String gsK_ArbeitsPanel_Akte_Forderungen = "Forderungen";

	/**
	 * Fix Button Konditionen für Akte immer Akte
	 */
	public static final String gsK_ArbeitsPanel_Akte_Konditionen = "Konditionen";

	/**
	 * Fix Button Gläubiger für Akte immer Akte
	 */
	public static final String gsK_ArbeitsPanel_Akte_Glaeubiger = "Gläubiger";

	/**
	 * Fix Button Gläubigervertreter für Akte immer Akte
	 */
	public static final String gsK_ArbeitsPanel_Akte_GLVertreter = "Gläubiger-Vertreter";

	/**
	 * Fix Button Schuldner für Akte immer Akte
	 */
	public static final String gsK_ArbeitsPanel_Akte_Schuldner = "Schuldner";

	/**
	 * Fix Button Korrespondent für Akte immer Akte
	 */
	public static final String gsK_ArbeitsPanel_Akte_Korrespondent = "Korrespondent";

	/**
	 * Fix Button für AbrechnungÜbersicht für Akte immer Akte
	 */
	public static final String gsK_ArbeitsPanel_AbrechnungUebersicht = "Buchungsübersicht";
	/**
	 * Fix Button für AbrechnungErfassen für Akte immer Akte
	 */
	public static final String gsK_ArbeitsPanel_AbrechnungErfassen = "Buchungserfassung";

	/**
	 * Button label for the panel with Op constant giK_ArbeitsPanel_AbrechnungSAP (10).
	 */
	public static final String gsK_ArbeitsPanel_AbrechnungSAP = "Import / Export";

	/**
	 * Button für Stammdaten Beteiligtenverarbeitung
	 */
	public static final String gsK_ArbeitsPanel_BeteiligterStamm = "Geschäftspartner Pflege";

	/**
	 * Button für Stammdaten Schriftwechselverarbeitung
	 */
	public static final String gsK_ArbeitsPanel_SchriftwechselStamm = "Schriftwechsel Pflege";

	/**
	 * Button für Stammdaten Verkaufskonditionen
	 */
	public static final String gsK_ArbeitsPanel_KonditionenStamm_VK = "Verkaufskonditionen";
	/**
	 * Fix Button für Stammdaten Einkaufskondition
	 */
	public static final String gsK_ArbeitsPanel_KonditionenStamm_EK = "Einkaufskonditionen";
	/**
	 * Fix Button für Stammdaten Sonderkondition
	 */
	public static final String gsK_ArbeitsPanel_KonditionenStamm_SK = "Sonderkonditionen";

	/**
	 * Fix Button für Abrechnung SAPBuchungen
	 */
	public static final String gsK_ArbeitsPanel_SAPBuchungen = "SAP Buchungen";

	/**
	 * Fix Button für Stammdaten Waehrungskurse
	 */
	public static final String gsK_ArbeitsPanel_Stamm_Waehrungskurse = "Währungskurse";

	/**
	 * Button für Stammdaten Mitarbeiter
	 */
	public static final String gsK_ArbeitsPanel_Stamm_Mitarbeiter = "Mitarbeiter";
	/**
	 * Button für Stammdaten MitarbeiterPflege
	 */
	public static final String gsK_ArbeitsPanel_Stamm_MitarbeiterPflege = "Mitarbeiter";

	/**
	 * Label for the panel with constant giK_ArbeitsPanel_Stamm_WiedervorlageTemplate (109).
	 * Several labels in this class repeat the same text: "Mitarbeiter" twice, "Schriftwechsel"
	 * three times, "Status" and "Konditionen" twice each. A label alone therefore does not
	 * identify a panel.
	 */
	public static final String gsK_ArbeitsPanel_Stamm_WiedervorlageTemplate = "Wiedervorlagetemplates";

	/**
	 * Fix Button für Stammdaten Basiszinssatz
	 */
	public static final String gsK_ArbeitsPanel_Stamm_BasiszinssatzPflege = "Basiszinssatz";

	/**
	 * Schaltfläche Geschäftspartner
	 */
	public static final String gsK_ArbeitsPanel_Stamm_Geschaeftspartner = "Geschäftspartner";

	/**
	 * Schaltfläche Schriftwechsel
	 */
	public static final String gsK_ArbeitsPanel_Stamm_Schriftwechsel = "Schriftwechsel";

	/**
	 * Schaltfläche AIA-Konditionen
	 */
	public static final String gsK_ArbeitsPanel_Stamm_AIAKonditionen = "AIA Konditionen";

	/**
	 * Schaltfläche Gläubigerkonditionen
	 */
	public static final String gsK_ArbeitsPanel_Stamm_GlaeubigerKonditionen = "Gläubiger Konditionen";

	/**
	 * Schaltfläche CLZ-Konditionen
	 */
	public static final String gsK_ArbeitsPanel_Stamm_ClzKonditionen = "CLZ Konditionen";

	/**
	 * Schaltfläche Konditionenmodelle
	 */
	public static final String gsK_ArbeitsPanel_Stamm_Konditionenmodelle = "Konditionenmodelle";

	/**
	 * Schaltfläche CSV-Suche
	 */
	public static final String gsK_ArbeitsPanel_EXTRAS_CSV_Suche = "CSV-Aktenzeichen-Suche";

	/**
	 * Schaltfläche Rechnungsablage
	 */
	public static final String gsK_ArbeitsPanel_EXTRAS_Rechnungsablage = "Automatische Rechnungsablage";

	/**
	 * Schaltfläche Aktenabschluss
	 */
	public static final String gsK_ArbeitsPanel_EXTRAS_AktenAbschluss = "Automatischer Aktenabschluss";

	/**
	 * Button für Historie Schriftwechsel aufrufen
	 */
	public static final String gsK_ArbeitsPanel_Hist_Schriftwechsel = "Schriftwechsel";

	/**
	 * Button für Historie Status aufrufen
	 */
	public static final String gsK_ArbeitsPanel_Hist_Status = "Status";

	/**
	 * Button für Historie Korrespondenten aufrufen
	 */
	public static final String gsK_ArbeitsPanel_Hist_Korrespondenten = "Korrespondenten";

	/**
	 * Button für Historie Konditionen aufrufen
	 */
	public static final String gsK_ArbeitsPanel_Hist_Konditionen = "Konditionen";

	/**
	 * Schaltfläche AIAKonditionenAufrufen aufrufen
	 */
	public static final String gsK_ArbeitsPanel_Button_AIAKonditionen = "ButtonAIAKonditionen";
	/**
	 * Schaltfläche GlaeubigerKonditionenAufrufen aufrufen
	 */
	public static final String gsK_ArbeitsPanel_Button_GlaeubigerKonditionen = "ButtonGlaeubigerKonditionen";
	/**
	 * Schaltfläche CLZKonditionenAufrufen aufrufen
	 */
	public static final String gsK_ArbeitsPanel_Button_ClzKonditionen = "ButtonCLZKonditionen";
	/**
	 * Schaltfläche KonditionenmodelleAufrufen aufrufen
	 */
	public static final String gsK_ArbeitsPanel_Button_Konditionenmodelle = "ButtonKonditionenmodelle";

	/**
	 * Schaltfläche für CTI
	 */
	public static final String gsK_ArbeitsPanel_CTI = "CTI";

	/**
	 * Button für CTI Anzeige Logs
	 */
	public static final String gsK_ArbeitsPanel_CTI_Anzeige_Logs = "Anzeige Logs";

	/**
	 * Button für CTI Import Akten
	 */
	public static final String gsK_ArbeitsPanel_CTI_Import_Akten = "Import Akten";
	/**
	 * Button für CTI Import Freitexte
	 */
	public static final String gsK_ArbeitsPanel_CTI_Import_Freitexte = "Import Freitexte";

	/**
	 * Button für CTI Import beenden
	 */
	public static final String gsK_ArbeitsPanel_CTI_Import_Beenden = "Import beenden";

	/**
	 * Trefferliste, Bearbeiten-Button für Stammdaten
	 */
	public static final String gsK_ArbeitsPanel_TrefferListe_Work = "TrefferListeWork";

	/**
	 * Trefferliste, Bearbeiten-Button für Isnetto-Pflege in der Forderungsmaske
	 */
	public static final String gsK_ArbeitsPanel_TrefferListe_Work_IsNr = "TrefferListeWorkIsNr";

	/**
	 * Trefferliste, Abbrechen-Button für Stammdaten
	 */
	public static final String gsK_ArbeitsPanel_TrefferListe_Cancel = "TrefferListeCancel";

	/**
	 * Fehlertext, falls auf einem Client kein Druckerservice vorhanden ist.
	 */
	public static final String gsK_Fehler_Kein_Drucker = "Detec: Kein Printservice eingetragen ";

	/**
	 * Fehlertext für ungültiges Login
	 */
	public static final String gsK_Fehler_Kein_Login = "Login fehlgeschlagen";

	/**
	 * SAP-Status "nicht buchen"
	 */
	public static final String gsK_SAP_Status_NichtBuchen = 
			InkaClientProperties.getSAPString("sap.status.nicht_buchen");

	/**
	 * SAP-Status "buchen"
	 */
	public static final String gsK_SAP_Status_Buchen = 
			InkaClientProperties.getSAPString("sap.status.buchen");

	/**
	 * SAP-Status "exportiert"
	 */
	public static final String gsK_SAP_Status_Exportiert = 
			InkaClientProperties.getSAPString("sap.status.exportiert");

	/**
	 * SAP-Status "OK"
	 */
	public static final String gsK_SAP_Status_OK = 
			InkaClientProperties.getSAPString("sap.status.ok");

	/**
	 * SAP-Status "Fehler"
	 */
	public static final String gsK_SAP_Status_Fehler = 
			InkaClientProperties.getSAPString("sap.status.fehler");

	/**
	 * SAP-Status "gebucht"
	 */
	public static final String gsK_SAP_Status_Gebucht = 
			InkaClientProperties.getSAPString("sap.status.gebucht");
	/**
	 * SAP-Status "gelöscht"
	 */
	public static final String gsK_SAP_Status_Geloescht = 
			InkaClientProperties.getSAPString("sap.status.geloescht");
}
