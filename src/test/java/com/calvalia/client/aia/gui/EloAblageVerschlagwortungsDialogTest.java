/*
 * Drives the archive filing dialog end to end against a directory-based archive. The setup empties
 * that directory and writes the logged-in user, one follow-up with id 7 and the id counter, then
 * searches for case 1000002 and opens it. The two tests run in declared order and share this
 * state. The first test rejects two postbox files and a missing title, and leaves a.pdf behind.
 * The second test files a.pdf, deletes follow-up 7 and expects follow-up 8, so it cannot pass
 * without the first.
 */
package com.calvalia.client.aia.gui;

import static com.calvalia.client.aia.Programm.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.joda.time.DateTime;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.calvalia.client.aia.gui.component.InkaVerschlagwortungsComboBox;
import com.calvalia.client.aia.gui.general.controls.TrefferListe;
import com.calvalia.client.aia.system.helper.InkaDateTimeUtil;

/** Dokument aus der ELO-Postbox verschlagwortet in die Akte archivieren, Wiedervorlagen löschen und anlegen. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EloAblageVerschlagwortungsDialogTest {

	/**
	 * The path is taken from an environment variable; if the variable is unset, new File(null)
	 * throws and the class fails to initialise.
	 */
	private static final File ELO = new File(System.getenv("ELO_STANDIN_DIR"));
	private static final File AKTE = new File(ELO, "akten/1000002");

	@BeforeAll
	static void starten() throws IOException {
		// Emptying the directory first means the file listings asserted later contain only what
		// this class writes.
		FileUtils.deleteDirectory(ELO);
		FileUtils.writeStringToFile(new File(ELO, "angemeldet"), "admin", UTF_8);
		FileUtils.writeStringToFile(new File(AKTE, "wiedervorlagen/7.properties"),
				"Bezeichnung=Alt\nDatum=01.12.2026\nBenutzer=Gruppe Inkasso 1\n", UTF_8);
		// The counter holds 7, the same id as the follow-up written above; the second test expects
		// the newly created follow-up as 8.properties.
		FileUtils.writeStringToFile(new File(ELO, "wvid"), "7", UTF_8);
		MainFrame lFrame = starteAngemeldet("admin", "admin");
		aktion("Neue Suche");
		JTextField lIsnr = finde(lFrame, JTextField.class, f -> "AkteSuchenISNr".equals(f.getName()));
		edt(() -> lIsnr.setText("1000002"));
		klick(knopf(lFrame, "Suchen"));
		// The result list is used only once it holds exactly one row, which is then selected and
		// opened.
		JTable lTreffer = finde(lFrame, TrefferListe.class, t -> t.getTableErgebnisse().getRowCount() == 1).getTableErgebnisse();
		edt(() -> lTreffer.setRowSelectionInterval(0, 0));
		klick(knopf(lFrame, "Öffnen"));
		// Blocks until the current work panel reports a loaded case, because both tests assume
		// 1000002 is open.
		warte(() -> edt(() -> lFrame.getCurrentArbeitsPanel().getAkte() != null), "Akte 1000002");
	}

	@Test
	@Order(1)
	void weistMehrereDokumenteInDerPostboxUndEineFehlendeBezeichnungAb() throws IOException {
		postbox("a.pdf");
		postbox("b.pdf");
		aktion("EloPostboxArchivierung");
		// Two files in the postbox must be refused. Deleting b.pdf afterwards leaves exactly one
		// file for the rest of the tests.
		klick(knopf(meldung("nicht bereit zur Archivierung"), "OK"));

		FileUtils.delete(new File(ELO, "postbox/b.pdf"));
		aktion("EloPostboxArchivierung");
		JDialog lDialog = dialog("ELO-Ablage");
		// No title has been chosen yet, so archiving must be rejected with a message.
		klick(knopf(lDialog, "Archivieren"));
		klick(knopf(meldung("Geben Sie eine Bezeichnung"), "OK"));
		klick(knopf(lDialog, "Beenden"));
		// The case directory still lists only the follow-up folder, so none of the rejected
		// attempts stored a document.
		assertArrayEquals(new String[] {"wiedervorlagen"}, AKTE.list());
	}

	@Test
	@Order(2)
	void archiviertMitSchlagwortenLoeschtDieAngehakteUndLegtDieNeueWiedervorlageAn() throws IOException {
		aktion("EloPostboxArchivierung");
		JDialog lDialog = dialog("ELO-Ablage");
		JTable lWv = finde(lDialog, JTable.class, t -> "WVL_Table".equals(t.getName()));
		// Row 0, column 1 shows the title "Alt" of the seeded follow-up 7.
		assertEquals("Alt", edt(() -> lWv.getValueAt(0, 1)));
		InkaVerschlagwortungsComboBox lKennung = finde(lDialog, InkaVerschlagwortungsComboBox.class, c -> true);
		edt(() -> {
			// Ticking column 0 marks follow-up 7 for deletion. The chosen combo entry becomes both
			// the document title and its file name.
			lWv.setValueAt(true, 0, 0);
			lKennung.setSelectedItem("Schuldner erneut anschreiben");
		});
		klick(knopf(lDialog, "Archivieren"));
		klick(knopf(meldung("Neue Wiedervorlage anlegen?"), "Ja"));
		warte(() -> edt(() -> !lDialog.isShowing()), "Dialog schließt");

		// The keywords are stored in a properties file next to the archived PDF, named after the
		// chosen title.
		Properties lSchlagworte = lade(new File(AKTE, "Schuldner erneut anschreiben.pdf.schlagworte"));
		assertEquals("Korrespondenz", lSchlagworte.getProperty("KlassDok"));
		assertEquals("1000002", lSchlagworte.getProperty("InkassoNr"));
		assertEquals("CREFO Inkasso Dokument", lSchlagworte.getProperty("Maske"));
		assertEquals("a.pdf", lSchlagworte.getProperty("Postbox"));
		// After filing, the postbox is empty and the follow-up folder holds only the new
		// 8.properties.
		assertArrayEquals(new String[0], new File(ELO, "postbox").list());
		assertArrayEquals(new String[] {"8.properties"}, new File(AKTE, "wiedervorlagen").list());
		Properties lWvNeu = lade(new File(AKTE, "wiedervorlagen/8.properties"));
		// The expected date is computed when the assertion runs: today plus 7 working days, in
		// German format.
		assertEquals(InkaDateTimeUtil.toGermanString(InkaDateTimeUtil.addWorkingDays(new DateTime(), 7)), lWvNeu.getProperty("Datum"));
		assertEquals("A", lWvNeu.getProperty("Prio"));
		assertEquals("Gruppe Inkasso 1", lWvNeu.getProperty("Benutzer"));
	}

	private static void postbox(String rsName) throws IOException {
		// The content starts with "%PDF " followed by the file name; the tests only look at file
		// names.
		FileUtils.writeStringToFile(new File(ELO, "postbox/" + rsName), "%PDF " + rsName, UTF_8);
	}

	/**
	 * Reading through a UTF-8 Reader keeps umlauts intact, whereas Properties.load(InputStream)
	 * would decode the file as ISO-8859-1.
	 */
	private static Properties lade(File rDatei) throws IOException {
		Properties lProperties = new Properties();
		try (FileReader r = new FileReader(rDatei, UTF_8)) {
			lProperties.load(r);
		}
		return lProperties;
	}

}
