/*
 * Runs the two CSV functions of the Extras menu on files written to target/extras, confirms their
 * messages, and checks the written CSV, the Akte status, the CTI logs and the error report.
 */
package com.calvalia.client.aia.gui;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.creditreform.aia.inkaserver.standin.AkteServiceBean;
import de.creditreform.aia.inkaserver.standin.CtiImportExportServiceBean;
import de.creditreform.aia.inkaserver.ws.CtiLog;
import de.creditreform.aia.inkaserver.ws.CtiLogRequest;
import de.creditreform.aia.inkaserver.ws.CtiLogSuchKriterien;
import de.creditreform.aia.inkaserver.ws.StatusDaten;

/** CSV-Aktenzeichen-Suche und Automatischer Aktenabschluss (Menü Extras). */
class CsvExtrasTest {

	/**
	 * Shared by both tests; the files are overwritten on each run.
	 */
	private static final File ORDNER = new File("target/extras");

	@BeforeAll
	static void starten() {
		starteAngemeldet("admin", "admin");
	}

	@Test
	void csvAktenzeichenSucheSchreibtDieISNrJeZeileInDieDatei() throws Exception {
		File lCsv = schreibe("az.csv", "Nr;GLV-Aktenzeichen\n1;D-703-0042\n2;X-1\n");
		aktion("CSV-Aktenzeichen-Suche");
		waehle(lCsv);
		// The count is 2 because the header line is not counted.
		klick(knopf(meldung("Suche nach IS-Nummern für 2 GLV-Aktenzeichen"), "OK"));
		// The file is rewritten after the message, so the test polls until the new header appears.
		warte(() -> lies(lCsv).startsWith("Nr;GLV-Aktenzeichen;ISNr"), "Ergebnis in der CSV-Datei");
		// Carriage returns are removed, so the check does not depend on the line ending.
		assertEquals("Nr;GLV-Aktenzeichen;ISNr\n1;D-703-0042;1000006\n2;X-1;Fehler: keine Akte zum Aktenzeichen X-1\n",
				lies(lCsv).replace("\r", ""));
	}

	@Test
	void automatischerAktenabschlussSchliesstDieAktenUndMeldetUnbekannteISNr() throws Exception {
		aktion("Automatischer Aktenabschluss");
		// 1000005 and 1000002 exist and 9999999 does not, which gives 2 closed Akten and 1
		// failure.
		waehle(schreibe("ab.csv", "Name;ISNr\nCTI;1000005\nx;1000002\ny;9999999\n"));
		JOptionPane lMeldung = meldung("Erfolgreich abgeschlosse Akten: 2");
		assertTrue(String.valueOf(lMeldung.getMessage()).contains("Fehlerhaft abgeschlosse Akten: 1"));
		klick(knopf(lMeldung, "OK"));

		for (String lsIsnr : new String[] { "1000005", "1000002" }) {
			StatusDaten lStatus = AkteServiceBean.get().findAkteByIsnr(lsIsnr).getAktenStatus().getCurrentStatusDaten();
			assertEquals(9, lStatus.getTyp());
			assertEquals("Schuldner reagiert nicht", lStatus.getBemerkung());
		}
		CtiLogRequest lLogs = new CtiLogRequest();
		lLogs.setCtiLogSuchKriterien(new CtiLogSuchKriterien());
		lLogs.getCtiLogSuchKriterien().setSchnittstelle("DATEN_UEBERGABE");
		// Only the row for 1000005, named CTI, leaves a DATEN_UEBERGABE log.
		assertEquals(List.of("1000005"), CtiImportExportServiceBean.get().findCTILogs(lLogs).getCtiLogDateien().stream().map(CtiLog::getIsnR).toList());
		assertTrue(lies(MainFrame.EXTRA_ERROR_REPORT).contains("9999999 # Fehler beim Laden der Akte 9999999."));
	}

	private static File schreibe(String rsName, String rsInhalt) throws Exception {
		File lCsv = new File(ORDNER, rsName);
		FileUtils.writeStringToFile(lCsv, rsInhalt, StandardCharsets.UTF_8);
		return lCsv;
	}

	private static String lies(File rDatei) {
		try {
			// The checked exception is wrapped so lies can be used inside the warte lambda.
			return FileUtils.readFileToString(rDatei, StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Wählt die Datei im Dateiauswahl-Dialog und bestätigt sie. */
	private static void waehle(File rDatei) {
		// imFenster searches every showing window, so no dialog title is needed.
		JFileChooser lChooser = imFenster(JFileChooser.class, c -> true);
		edt(() -> {
			lChooser.setSelectedFile(rDatei.getAbsoluteFile());
			lChooser.approveSelection();
		});
	}

}
