/*
 * Tests the archive features of the client against the directory named by ELO_STANDIN_DIR, where
 * file folders, reminder files and protokoll.log end up. One client, started and logged in once in
 * starten, is shared in gFrame by all three tests, and their order is fixed. The second test
 * expects the log to hold exactly one line, so nothing before it may write there. Helpers search
 * by ISNr, open the hit, answer reason dialogs and read the log.
 */
package com.calvalia.client.aia.system;

import static com.calvalia.client.aia.Programm.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.controls.TrefferListe;

/** Neue ELO-Wiedervorlage; ELO-Mappe der Akte zeigen (Werkzeugleiste, Trefferliste, anonymisierte Akte nur mit Grund). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EloClientUtilTest {

	/**
	 * System.getenv returns null when the variable is missing, and new File then throws
	 * NullPointerException while the class loads, so the variable must be set.
	 */
	private static final File ELO = new File(System.getenv("ELO_STANDIN_DIR"));

	private static MainFrame gFrame;

	@BeforeAll
	static void starten() throws IOException {
		Locale.setDefault(Locale.GERMANY); // der Arbeitsplatz des Sachbearbeiters
		// Emptying the directory before the start keeps the single-file and exact-log checks below
		// true on repeated runs.
		FileUtils.deleteDirectory(ELO);
		// This is written after the delete; writeStringToFile creates the missing parent
		// directory.
		FileUtils.writeStringToFile(new File(ELO, "angemeldet"), "admin", UTF_8);
		gFrame = starteAngemeldet("admin", "admin");
		oeffne(suche("1000002"), "1000002");
	}

	@Test
	@Order(1)
	void eloWvlLegtDieWiedervorlageFuerDieGruppeDesSachbearbeitersAn() throws IOException {
		aktion("EloWiedervorlage");
		JDialog lDialog = dialog("ELO-Wiedervorlage");
		JTextComponent lBemerkung = feld(lDialog, "wvlPanelBemerkung");
		edt(() -> lBemerkung.setText("Rückruf"));
		klick(knopf(lDialog, "OK"));
		JOptionPane lMeldung = meldung("wurde erzeugt");
		assertTrue(String.valueOf(lMeldung.getMessage()).contains("'Gruppe Inkasso 1'"));
		klick(knopf(lMeldung, "OK"));

		File[] laWv = new File(ELO, "akten/1000002/wiedervorlagen").listFiles();
		assertEquals(1, laWv.length);
		Properties lWv = new Properties();
		// The file is read through a UTF-8 reader because the remark contains ü; Properties.load
		// with an InputStream would decode it as ISO-8859-1.
		try (FileReader r = new FileReader(laWv[0], UTF_8)) {
			lWv.load(r);
		}
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), lWv.getProperty("Datum"));
		assertEquals("Gruppe Inkasso 1", lWv.getProperty("Benutzer"));
		assertEquals("Rückruf", lWv.getProperty("Bemerkung"));
		assertTrue(lWv.getProperty("Bezeichnung").startsWith("NL/SBECK [1000002] Schneider Logistik AG"), lWv.getProperty("Bezeichnung"));
	}

	@Test
	@Order(2)
	void archivZeigtDieMappeDerGeoeffnetenAkteUndAusDerTrefferliste() throws IOException {
		aktion("ELO-Archiv");
		// With a file open, the archive action logs the folder of that file, here the one opened
		// in starten.
		assertEquals("eloComOpenEloMappe akten/1000002\n", protokoll());

		JTable lTreffer = suche("1000003");
		// One right-button click (BUTTON3) at 5,5 on the hit table opens the popup whose Archiv
		// item is clicked next.
		edt(() -> lTreffer.dispatchEvent(new MouseEvent(lTreffer, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3)));
		klick(imFenster(JMenuItem.class, m -> m.isShowing() && "Archiv".equals(m.getText())));
		// endsWith is used because the log keeps the earlier line and the new one must come last.
		warte(() -> protokoll().endsWith("\neloComOpenEloMappe akten/1000003\n"), "Mappe aus der Trefferliste");
		assertTrue(new File(ELO, "akten/1000003").isDirectory());
	}

	@Test
	@Order(3)
	void anonymisierteAkteZeigtDieMappeNurMitGrund() throws IOException {
		oeffne(suche("1000004"), "1000004", "Einsicht in anonymisierte Akte");
		aktion("ELO-Archiv");
		// Cancelling the reason dialog must leave the folder unopened, so the log gets no line for
		// 1000004.
		klick(knopf(dialog("ELO-Mappeneinsicht"), "Abbrechen"));
		assertFalse(protokoll().contains("akten/1000004"));

		aktion("ELO-Archiv");
		grund("ELO-Mappeneinsicht", "Rückfrage des Gläubigers");
		warte(() -> protokoll().contains("eloComOpenEloMappe akten/1000004"), "Mappe der anonymisierten Akte");
	}

	private static JTable suche(String rsIsnr) {
		aktion("Neue Suche");
		// The isShowing check skips any field with that name that is not on screen.
		JTextField lIsnr = finde(gFrame, JTextField.class, f -> "AkteSuchenISNr".equals(f.getName()) && f.isShowing());
		edt(() -> lIsnr.setText(rsIsnr));
		klick(knopf(gFrame, "Suchen"));
		TrefferListe lListe = finde(gFrame, TrefferListe.class, t -> t.isShowing() && t.getTableErgebnisse().getRowCount() == 1);
		return lListe.getTableErgebnisse();
	}

	private static void oeffne(JTable rTreffer, String rsIsnr, String... rasGrundDialog) {
		edt(() -> rTreffer.setRowSelectionInterval(0, 0));
		klick(knopf(gFrame, "Öffnen"));
		// Each given title stands for one reason dialog, answered in the given order with the same
		// reason; with none given, nothing is answered.
		for (String lsTitel : rasGrundDialog) {
			grund(lsTitel, "Rückfrage des Gläubigers");
		}
		// Opening is done once the current panel holds a file with that ISNr; the null check
		// covers a panel without a file.
		warte(() -> edt(() -> gFrame.getCurrentArbeitsPanel().getAkte() != null
				&& rsIsnr.equals(gFrame.getCurrentArbeitsPanel().getAkte().getISNr())), "Akte " + rsIsnr);
	}

	private static void grund(String rsTitel, String rsGrund) {
		JDialog lDialog = dialog(rsTitel);
		JTextArea lGrund = finde(lDialog, JTextArea.class, a -> true);
		edt(() -> lGrund.setText(rsGrund));
		klick(knopf(lDialog, "OK"));
	}

	private static String protokoll() {
		try {
			File lProtokoll = new File(ELO, "protokoll.log");
			// An absent log reads as empty, so contains and endsWith work before anything has been
			// logged.
			return lProtokoll.exists() ? FileUtils.readFileToString(lProtokoll, UTF_8) : "";
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
