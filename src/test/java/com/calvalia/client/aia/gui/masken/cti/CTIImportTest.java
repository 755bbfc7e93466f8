/*
 * Tests the import of Akten and Freitexte from text files in the directory named by
 * CTI_STANDIN_DIR, the log view, and cancelling a running import. The tests share state and run in
 * @Order order. Test 1 leaves the faulty record A2 in a.txt, and test 3 searches the logs for the
 * error it caused. Test 4 deletes that a.txt and expects the ISNr that follows the one test 1
 * created. The directory is deleted once before login, so files from earlier runs do not appear as
 * records.
 */
package com.calvalia.client.aia.gui.masken.cti;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.calvalia.client.aia.gui.MainFrame;

import de.creditreform.aia.inkaserver.standin.AkteServiceBean;
import de.creditreform.aia.inkaserver.standin.DetecServiceBean;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Schriftwechsel;

/** CTI-Import von Akten und Freitexten, Anzeige der Logs, Abbruch eines laufenden Imports. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CTIImportTest {

	/**
	 * Path.of rejects a null name, so class initialisation fails if the environment variable is
	 * missing.
	 */
	private static final Path CTI = Path.of(System.getenv("CTI_STANDIN_DIR"));
	/**
	 * A valid record prefix that ends with "schuldner.name1=". Callers append the Schuldner name,
	 * which makes it the last key of the record.
	 */
	private static final String AKTE = "glaeubiger.clz=123\nglaeubiger.mtgnr=4711\nforderung.betrag=100.50\nschuldner.name1=";

	@BeforeAll
	static void starten() throws Exception {
		FileUtils.deleteDirectory(CTI.toFile());
		starteAngemeldet("admin", "admin");
	}

	@Test
	@Order(1)
	void importAktenLegtAkteAnUndLaesstDenFehlerhaftenDatensatzInDerDatei() throws Exception {
		// Two records separated by a blank line. A1 is complete; A2 uses CLZ 999 with
		// Mitgliedsnummer 1, which test 3 later finds logged as an unknown Gläubiger.
		schreibe("AKTEN/a.txt", "cti.id=A1\nglaeubiger.aktenzeichen=KD-1\n" + AKTE + "Erika Import\n\n"
				+ "cti.id=A2\nglaeubiger.clz=999\nglaeubiger.mtgnr=1\nschuldner.name1=X\nforderung.betrag=1\n");
		aktion("Import Akten");
		CTIImportAktenPanel lPanel = finde(MainFrame.getInstance(), CTIImportAktenPanel.class, Component::isShowing);
		JTable lTabelle = finde(lPanel, JTable.class, t -> true);
		// Column 3 of the first row must show 2, one for each record in a.txt.
		assertEquals(2, edt(() -> lTabelle.getValueAt(0, 3)));
		klick(knopf(lPanel, "Importieren"));
		// Because A2 fails, the import ends with the "nicht angelegt" message instead of a success
		// message.
		klick(knopf(meldung("Es gibt Akten, die nicht angelegt werden konnten"), "OK"));

		// 1000007 is expected for the Akte created from A1; test 4 then expects 1000008.
		Akte lAkte = AkteServiceBean.get().findAkteByIsnr("1000007");
		assertEquals("Erika Import", lAkte.getSchuldner().getName1());
		assertEquals("KD-1", lAkte.getGlaeubiger().getAktenzeichen());
		assertEquals(100.50, lAkte.getForderungen()[0].getBetrag());
		assertEquals(0.1027, lAkte.getForderungen()[0].getZinssatz(), "ohne Zinssatz: Basiszinssatz (1,27 %) + 9 Prozentpunkte");
		assertTrue(lAkte.isCtiAkte());
		assertEquals(10, lAkte.getAktenStatus().getCurrentStatusDaten().getTyp());
		// After the import, a.txt contains A2 only; the imported record A1 has been removed from
		// it.
		String lsRest = Files.readString(CTI.resolve("AKTEN/a.txt"));
		assertTrue(lsRest.contains("cti.id=A2") && !lsRest.contains("cti.id=A1"), lsRest);
	}

	@Test
	@Order(2)
	void importFreitexteLegtDenTextAlsSchriftwechselDerAkteAb() throws Exception {
		schreibe("FREITEXTE/f.txt", "cti.id=F1\nisnr=1000005\nbetreff=Anruf\ntext=Ratenzahlung angeboten\n");
		aktion("Import Freitexte");
		CTIImportFreitextePanel lPanel = finde(MainFrame.getInstance(), CTIImportFreitextePanel.class, Component::isShowing);
		klick(knopf(lPanel, "Importieren"));
		klick(knopf(meldung("'CTI Import Freitexte'ist erfolgreich abgeschlossen"), "OK"));

		Schriftwechsel lSuche = new Schriftwechsel();
		lSuche.setISNr("1000005");
		assertTrue(DetecServiceBean.get().sucheSchriftwechsel(lSuche).stream()
				.anyMatch(s -> "Anruf".equals(s.getBetreff()) && "Ratenzahlung angeboten".equals(s.getVorschauText())));
		// A fully imported Freitext file is deleted.
		assertFalse(Files.exists(CTI.resolve("FREITEXTE/f.txt")));
	}

	@Test
	@Order(3)
	void logsZeigenNurDasGewaehlteLevelMitDetailsUndLeerenSetztDieSucheZurueck() {
		aktion("Anzeige Logs");
		CTILogsPanel lPanel = finde(MainFrame.getInstance(), CTILogsPanel.class, Component::isShowing);
		JComboBox<?> lLevel = finde(lPanel, JComboBox.class, c -> "Level".equals(c.getName()));
		// Only the "Error" level is chosen, so the single row is the A2 failure from test 1.
		edt(() -> lLevel.setSelectedItem("Error"));
		klick(knopf(lPanel, "Suchen"));
		JTable lTabelle = finde(lPanel, JTable.class, t -> true);
		assertEquals(1, (int) edt(lTabelle::getRowCount));
		edt(() -> lTabelle.setRowSelectionInterval(0, 0));
		// Selecting the row fills the detail fields, and one of them must carry A2's message.
		finde(lPanel, JTextField.class, f -> f.getText().equals("a.txt: Gläubiger mit CLZ 999 und Mitgliedsnummer 1 unbekannt"));
		JTextArea lStacktrace = finde(lPanel, JTextArea.class, a -> true);
		assertTrue(edt(() -> lStacktrace.getText().contains("IllegalArgumentException")));

		klick(knopf(lPanel, "Leeren"));
		// "Leeren" clears the level choice back to no selection.
		assertNull(edt(lLevel::getSelectedItem));
	}

	@Test
	@Order(4)
	void importBeendenBrichtDenLaufendenImportVorDemNaechstenDatensatzAb() throws Exception {
		// a.txt is removed so that only the b files are listed, which gives the 4 rows checked
		// below.
		Files.delete(CTI.resolve("AKTEN/a.txt"));
		for (int i = 1; i <= 3; i++) {
			schreibe("AKTEN/b" + i + ".txt", AKTE + "B" + i);
		}
		// b0 has no cti.id and an unknown Gläubiger. It fails and stays in the directory.
		schreibe("AKTEN/b0.txt", "glaeubiger.clz=999\nglaeubiger.mtgnr=1\nschuldner.name1=X\nforderung.betrag=1\n");
		aktion("Import Akten");
		CTIImportAktenPanel lPanel = finde(MainFrame.getInstance(), CTIImportAktenPanel.class, Component::isShowing);
		klick(knopf(lPanel, "Neu Laden"));
		JTable lTabelle = finde(lPanel, JTable.class, t -> true);
		assertEquals(4, (int) edt(lTabelle::getRowCount));
		// die gesperrte Akten-Ablage hält den Import nach der fehlerhaften ersten Datei an, der Fortschritt zählt sie
		synchronized (AkteServiceBean.get()) {
			klick(knopf(lPanel, "Importieren"));
			JDialog lFortschritt = dialog("CTI Import Akten");
			finde(lFortschritt, JTextField.class, f -> f.getText().startsWith("Noch 3 (von 4)"));
			aktion("Import beenden");
			meldung("Der Importvorgang wurde vom Benutzer abgebrochen.");
		}
		klick(knopf(meldung("Der Importvorgang wurde vom Benutzer abgebrochen."), "OK"));
		klick(knopf(meldung("'CTI Import Akten' wurde vom Benutzer abgebrochen"), "OK"));

		// Exactly one Akte, B1 with ISNr 1000008, is created after the lock is released; 1000009
		// stays empty.
		assertEquals("B1", AkteServiceBean.get().findAkteByIsnr("1000008").getSchuldner().getName1());
		assertNull(AkteServiceBean.get().findAkteByIsnr("1000009"));
		// b0 remains because it failed, b1 was imported and removed, and b2 and b3 were never
		// processed.
		assertEquals(List.of("b0.txt", "b2.txt", "b3.txt"), List.of(CTI.resolve("AKTEN").toFile().list((d, n) -> n.endsWith(".txt"))).stream().sorted().toList());
	}

	private static void schreibe(String rsDatei, String rsInhalt) throws Exception {
		// FileUtils.writeStringToFile creates missing parent directories, so AKTEN and FREITEXTE
		// need not exist beforehand.
		File lDatei = CTI.resolve(rsDatei).toFile();
		FileUtils.writeStringToFile(lDatei, rsInhalt, StandardCharsets.UTF_8);
	}
}
