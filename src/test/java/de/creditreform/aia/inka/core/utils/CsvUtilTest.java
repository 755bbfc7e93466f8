/*
 * Tests the error results of CsvUtil. The reader methods return a list whose first entry is
 * "Error", and injectISNrInCsvFile returns a string starting with "Error: ". The cases are a CSV
 * without an ISNr column, a file that does not exist, and an ISNr list that does not fit the data
 * rows.
 */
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

	/**
	 * Writes the text as UTF-8 to liste.csv in the per-test temporary directory and returns that
	 * file, so each test starts from its own content.
	 */
	private File csv(String rsInhalt) throws IOException {
		File lFile = new File(dir, "liste.csv");
		Files.write(lFile.toPath(), rsInhalt.getBytes(StandardCharsets.UTF_8));
		return lFile;
	}

	@Test
	void readIsNrFromMeldetFehlendeSpalteUndDatei() throws IOException {
		// The header has Aktenzeichen but no ISNr column, so the second entry, the message, must
		// name ISNr; it also serves as the assertion message.
		List<String> lErgebnis = CsvUtil.readIsNrFrom(csv("Schuldner;Aktenzeichen\nMüller;4711\n"));
		assertEquals("Error", lErgebnis.get(0));
		assertTrue(lErgebnis.get(1).contains("ISNr"), lErgebnis.get(1));
		// A missing file must come back as an Error list from both readers, not as an exception.
		assertEquals("Error", CsvUtil.readIsNrFrom(new File(dir, "fehlt.csv")).get(0));
		assertEquals("Error", CsvUtil.extractAktenzeichenFromCsvFile(new File(dir, "fehlt.csv")).get(0));
	}

	@Test
	void injectMeldetAbweichendeAnzahl() throws IOException {
		File lCsv = csv("Name;Aktenzeichen\nMüller;AZ-1\n");
		assertTrue(CsvUtil.injectISNrInCsvFile(lCsv, Arrays.asList("x")).startsWith("Error: "));
	}
}
