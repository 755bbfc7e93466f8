package de.creditreform.aia.inka.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvUtilTest {

	@TempDir
	File dir;

	private File csv(String rsInhalt) throws IOException {
		File lFile = new File(dir, "liste.csv");
		Files.write(lFile.toPath(), rsInhalt.getBytes(StandardCharsets.UTF_8));
		return lFile;
	}

	@Test
	void readIsNrFromLiestDieSpalteOhneUeberschriftUndLeereWerte() throws IOException {
		File lCsv = csv("Schuldner;IS-Nr;ISNr\nMüller;x;\"100001\"\n\nMeier;y;\nKunz;z; 100003 \n");
		assertEquals(Arrays.asList("100001", "100003"), CsvUtil.readIsNrFrom(lCsv));
	}

	@Test
	void readIsNrFromMeldetFehlendeSpalteUndDatei() throws IOException {
		List<String> lErgebnis = CsvUtil.readIsNrFrom(csv("Schuldner;Aktenzeichen\nMüller;4711\n"));
		assertEquals("Error", lErgebnis.get(0));
		assertTrue(lErgebnis.get(1).contains("ISNr"), lErgebnis.get(1));
		assertEquals("Error", CsvUtil.readIsNrFrom(new File(dir, "fehlt.csv")).get(0));
		assertEquals("Error", CsvUtil.extractAktenzeichenFromCsvFile(new File(dir, "fehlt.csv")).get(0));
	}

	@Test
	void aktenzeichenHolenUndIsNrAnhaengen() throws IOException {
		File lCsv = csv("Name;GLV-Aktenzeichen\nMüller;AZ-1\n\nMeier;AZ-2\n");
		List<String> lAz = CsvUtil.extractAktenzeichenFromCsvFile(lCsv);
		assertEquals(Arrays.asList("GLV-Aktenzeichen", "AZ-1", "AZ-2"), lAz);

		String n = System.lineSeparator();
		assertEquals("Name;GLV-Aktenzeichen;ISNr" + n + "Müller;AZ-1;100001" + n + "Meier;AZ-2;-" + n,
				CsvUtil.injectISNrInCsvFile(lCsv, Arrays.asList("Fehler: Kopf", "100001", "-")));
	}

	@Test
	void injectMeldetAbweichendeAnzahl() throws IOException {
		File lCsv = csv("Name;Aktenzeichen\nMüller;AZ-1\n");
		assertTrue(CsvUtil.injectISNrInCsvFile(lCsv, Arrays.asList("x")).startsWith("Error: "));
	}
}
