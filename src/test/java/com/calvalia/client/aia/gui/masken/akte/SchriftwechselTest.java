/*
 * Tests the correspondence screen of case 1000001, opened once for the class, so all tests share
 * the case and its stored letters. schreibe writes a letter from the Auftragsbestätigung template
 * with a hint and an optional follow-up date, previews it and archives it or not, and briefe reads
 * the case's stored letters. The tests check the preview file, a log and the follow-up file under
 * the directory from an environment variable, and the archived letter. Others open the status,
 * correspondent and debtor histories, print, preview and delete a sent letter, and check template
 * choice by language.
 */
package com.calvalia.client.aia.gui.masken.akte;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.masken.BeteiligterPanel;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.standin.AkteServiceBean;
import de.creditreform.aia.inkaserver.standin.DetecServiceBean;
import de.creditreform.aia.inkaserver.standin.HistoryServiceBean;
import de.creditreform.aia.inkaserver.ws.HistorySuchDaten;
import de.creditreform.aia.inkaserver.ws.Schriftwechsel;

/** Schreiben mit Vorschau archivieren, Historie der Akte, gesendetes Schreiben drucken, anzeigen, löschen. */
class SchriftwechselTest {

	@BeforeAll
	static void oeffneAkte() {
		starteAngemeldet("admin", "admin");
		oeffne("1000001");
	}

	@Test
	void schreibenMitVorschauArchivieren() throws Exception {
		// Counted before writing, so the letter archived next is expected at index liVorher.
		int liVorher = briefe().size();
		// The archive question is declined, yet the preview file must still hold the hint as the
		// InputHinweis value.
		schreibe("Zahlung bitte bis Monatsende.", false, null);
		assertEquals(liVorher, briefe().size(), "ohne Bestätigung wird nichts archiviert");
		assertTrue(Files.readString(Path.of("work/vorschau.xml"), StandardCharsets.ISO_8859_1)
				.contains("name=\"InputHinweis\" value=\"Zahlung bitte bis Monatsende.\""));
		// The log must record the preview call with the relative path of the preview file.
		assertTrue(Files.readString(Path.of(System.getenv("ELO_STANDIN_DIR"), "protokoll.log")).contains("vorschau work/vorschau.xml"));

		// A date ten days from today; it must appear in dd.MM.yyyy form in the follow-up file.
		LocalDate lWiedervorlage = LocalDate.now().plusDays(10);
		schreibe("Die Zahlung ist angekündigt.", true, lWiedervorlage);
		assertEquals(liVorher + 1, briefe().size());
		Path lElo = Path.of(System.getenv("ELO_STANDIN_DIR"));
		// The follow-up file is named after the ID read from the file wvid, trimmed of its line
		// end, inside the case's wiedervorlagen folder.
		Path lWv = lElo.resolve("akten/1000001/wiedervorlagen/" + Files.readString(lElo.resolve("wvid")).trim() + ".properties");
		assertTrue(Files.readString(lWv).contains("Datum=" + lWiedervorlage.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))),
				"Wiedervorlage am gewählten Tag");
		// Index liVorher is the first position after the letters counted before writing.
		Schriftwechsel lBrief = briefe().get(liVorher);
		assertEquals("Auftragsbestätigung", lBrief.getBetreff());
		assertTrue(lBrief.getVorschauText().contains("Die Zahlung ist angekündigt."), lBrief.getVorschauText());
		assertTrue(lBrief.getEmpfaenger().startsWith("Creditreform Köln"));
	}

	@Test
	void historieZeigtDieEintraegeDerAkte() {
		aktion("HistStatus");
		JDialog lStatus = dialog("Historie des Status");
		JTable lStatusTabelle = finde(lStatus, JTable.class, t -> true);
		// The table must have as many rows as the stored status history of the case.
		assertEquals(AkteServiceBean.get().findAkteByIsnr("1000001").getAktenStatus().getHistoryStatusDatenList().size(),
				edt(lStatusTabelle::getRowCount));
		klick(knopf(lStatus, "Schließen"));
		aktion("HistKorr");
		// No correspondent history exists yet, so a message appears instead of a table.
		assertEquals("Es wurden noch keine Korrespondenten historisiert!", edt(meldung("Es wurden noch keine Korrespondenten historisiert!")::getMessage));
		klick(knopf(meldung("Es wurden noch keine Korrespondenten historisiert!"), "OK"));
		aktion("Aktenspiegel");
		aktion("Historie");
		// The case overview keeps no history, so Historie in that view also yields only a message.
		assertEquals("Zur Ansicht \"Aktenspiegel\" werden keine Daten historisiert!", edt(meldung("Zur Ansicht \"Aktenspiegel\" werden keine Daten historisiert!")::getMessage));
		klick(knopf(meldung("Zur Ansicht \"Aktenspiegel\" werden keine Daten historisiert!"), "OK"));

		// Schuldner ändern, mit Grund übernehmen: die Historie des Schuldners zeigt den Eintrag
		aktion("Schuldner");
		BeteiligterPanel lSchuldner = finde(MainFrame.getInstance(), BeteiligterPanel.class, Component::isShowing);
		// The changed file reference makes Übernehmen ask for a reason in the Schuldneränderung
		// dialog.
		edt(() -> lSchuldner.setAktenzeichen("S-99"));
		klick(knopf(MainFrame.getInstance(), "Übernehmen"));
		JDialog lGrund = dialog("Schuldneränderung");
		JTextComponent lText = feld(lGrund, "AIADialogTextArea");
		edt(() -> lText.setText("Aktenzeichen nachgetragen"));
		klick(knopf(lGrund, "OK"));
		HistorySuchDaten lSuche = new HistorySuchDaten();
		lSuche.setID(AkteServiceBean.get().findAkteByIsnr("1000001").getID());
		// Exactly one remark must be stored, the reason that was just entered.
		warte(() -> HistoryServiceBean.get().getSchuldner(lSuche).getBemerkungList().size() == 1, "Schuldnerhistorie");
		aktion("Historie");
		JDialog lHistorie = dialog("Historie der Schuldner");
		JTable lSchuldnerTabelle = finde(lHistorie, JTable.class, t -> true);
		// Column 2 of the first row holds the reason text.
		assertTrue(edt(() -> lSchuldnerTabelle.getValueAt(0, 2).toString()).contains("Aktenzeichen nachgetragen"));
		klick(knopf(lHistorie, "Schließen"));
	}

	@Test
	void gesendetesSchreibenDruckenAnzeigenLoeschen(@TempDir Path rOrdner) throws Exception {
		schreibe("Bitte Zahlungseingang prüfen.", true, null);
		Schriftwechsel lBrief = briefe().stream().filter(b -> b.getVorschauText().contains("Zahlungseingang")).findFirst().get();
		aktion("Schriftwechsel");
		aktion("Historie");
		JDialog lHistorie = dialog("Historie der Schriftwechsel");
		// The table is accepted only when it lists as many rows as the service returns letters.
		JTable lTabelle = finde(lHistorie, JTable.class, t -> t.getRowCount() == briefe().size());
		edt(() -> {
			for (int i = 0; i < lTabelle.getRowCount(); i++) {
				// Column 3 holds the preview text; the row mentioning Zahlungseingang is selected.
				if (lTabelle.getValueAt(i, 3).toString().contains("Zahlungseingang")) {
					lTabelle.setRowSelectionInterval(i, i);
				}
			}
		});
		klick(knopf(lHistorie, "Drucken"));
		// Without the print directory property, printing ends in an error dialog.
		klick(knopf(dialog("Fehler"), "OK"));
		// The property stays set for the rest of the JVM; the second print must write the letter's
		// ID followed by _1000001.pdf into the temporary folder.
		System.setProperty("detec.print.dir", rOrdner.toString());
		klick(knopf(lHistorie, "Drucken"));
		assertTrue(Files.exists(rOrdner.resolve(lBrief.getID() + "_1000001.pdf")));

		klick(knopf(lHistorie, "Vorschau"));
		// The preview asks for a target file through a file chooser in its own window.
		JFileChooser lWahl = imFenster(JFileChooser.class, c -> true);
		File lPdf = rOrdner.resolve("brief.pdf").toFile();
		edt(() -> {
			lWahl.setSelectedFile(lPdf);
			lWahl.approveSelection();
		});
		warte(() -> lPdf.length() > 0, "PDF-Vorschau");
		// Checks the PDF header; ISO-8859-1 decodes any byte, so the binary content cannot make
		// readString throw.
		assertTrue(Files.readString(lPdf.toPath(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

		klick(knopf(lHistorie, "Löschen"));
		// After deletion the full letter can still be fetched, but its deleted flag must be set.
		warte(() -> DetecServiceBean.get().getFullSchriftwechsel(ParameterFactory.getIdParameter(lBrief.getID())).isDeleted(), "Schreiben gelöscht");
		klick(knopf(lHistorie, "Abbrechen"));
	}

	/** Die automatische Korrespondenz wählt die Vorlage in der Sprache des Empfängers, sonst fragt sie nach der Sprache. */
	@Test
	void automatischeKorrespondenzWaehltDieVorlageNachSprache() {
		AtomicLong lId = new AtomicLong();
		// invokeLater keeps the test thread free to answer a language dialog; for ID 6 and
		// französisch none appears, and the result must be 116.
		SwingUtilities.invokeLater(() -> lId.set(StTabCache.gKorrespondenz.getVorlagenIDFromID(6, "französisch")));
		warte(() -> lId.get() == 116, "Vorlage 116");
		SwingUtilities.invokeLater(() -> lId.set(StTabCache.gKorrespondenz.getVorlagenIDFromID(3, "deutsch")));
		// For ID 3 and deutsch a language question opens, and choosing englisch must give 103.
		klick(knopf(dialog("deutsch Sprache wählen"), "englisch"));
		warte(() -> lId.get() == 103, "Vorlage 103");
	}

	/**
	 * Akte ▸ Schriftwechsel, Vorlage Auftragsbestätigung, Hinweis eintragen, "Wiedervorlage am" setzen (null: ohne), Vorschau
	 * und die Frage nach dem Archivieren beantworten.
	 */
	private static void schreibe(String rsHinweis, boolean vbArchivieren, LocalDate rWiedervorlage) {
		aktion("Schriftwechsel");
		SchriftwechselPanel lPanel = finde(MainFrame.getInstance(), SchriftwechselPanel.class, Component::isShowing);
		JTree lBaum = finde(lPanel, JTree.class, t -> true);
		edt(() -> {
			// Row 1 is expanded so the template node is visible, because getNextMatch only
			// searches visible rows, here from row 0 by prefix.
			lBaum.expandRow(1);
			lBaum.setSelectionPath(lBaum.getNextMatch("Auftragsbest", 0, Position.Bias.Forward));
		});
		// The free-text table is found only once it has its single row, after the template has
		// been selected.
		JTable lFreitext = finde(lPanel, JTable.class, t -> "FreitextTabelle".equals(t.getName()) && t.getRowCount() == 1);
		edt(() -> lFreitext.setValueAt(rsHinweis, 0, 1));
		AbstractButton lWv = knopf(lPanel, "Wiedervorlage am");
		// The checkbox is clicked only when its state differs from whether a date was given, so
		// earlier calls leave no trace.
		if (edt(lWv::isSelected) != (rWiedervorlage != null)) {
			klick(lWv);
		}
		if (rWiedervorlage != null) {
			AIADateChooser lDatum = finde(lPanel, AIADateChooser.class, c -> true);
			edt(() -> lDatum.setDate(java.sql.Date.valueOf(rWiedervorlage)));
		}
		klick(knopf(lPanel, "Vorschau"));
		JDialog lFrage = dialog("Archivieren...");
		// Picks OK when archiving, otherwise a button whose text is not OK.
		klick(finde(lFrage, AbstractButton.class, b -> vbArchivieren == "OK".equals(b.getText())));
		// Waits until no thread whose class name ends in $ProcessThread remains, so the preview's
		// output exists before the caller reads it.
		warte(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().endsWith("$ProcessThread")), "Vorschau-Programm");
	}

	private static List<Schriftwechsel> briefe() {
		// A letter with only the case number set serves as the search pattern.
		Schriftwechsel lSuche = new Schriftwechsel();
		lSuche.setISNr("1000001");
		return DetecServiceBean.get().sucheSchriftwechsel(lSuche);
	}

	/** Der sichtbare Dialog, der eine Komponente des Typs enthält. */
}
