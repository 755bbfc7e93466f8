package de.creditreform.aia.inka.core.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Liest und ergänzt CSV-Dateien (UTF-8, Trenner ";", erste Zeile = Spaltenüberschriften, Leerzeilen
 * zählen nicht). Eine Spalte wird an ihrer Überschrift erkannt (enthält "ISNr" bzw. "Aktenzeichen",
 * ohne Beachtung der Groß-/Kleinschreibung); Werte werden getrimmt und von Anführungszeichen befreit.
 */
public class CsvUtil {

	private static final String TRENNER = ";";

	private CsvUtil() {
	}

	/**
	 * @return die Werte der ISNr-Spalte ohne Überschrift und leere Werte, bei einem Fehler
	 *         ["Error", Meldung]
	 */
	public static List<String> readIsNrFrom(File rCsv) {
		try {
			List<String> lSpalte = leseSpalte(rCsv, "ISNr");
			List<String> lIsNrs = new ArrayList<String>();
			for (String lsIsNr : lSpalte.subList(Math.min(1, lSpalte.size()), lSpalte.size())) {
				if (!lsIsNr.isEmpty()) {
					lIsNrs.add(lsIsNr);
				}
			}
			return lIsNrs;
		} catch (IOException e) {
			return Arrays.asList("Error", e.getMessage());
		}
	}

	/**
	 * @return die Aktenzeichen-Spalte, ein Eintrag je Zeile, das erste ist die Überschrift; bei einem
	 *         Fehler ["Error", Meldung]
	 */
	public static List<String> extractAktenzeichenFromCsvFile(File rCsv) {
		try {
			return leseSpalte(rCsv, "Aktenzeichen");
		} catch (IOException e) {
			return Arrays.asList("Error", e.getMessage());
		}
	}

	/**
	 * Hängt an jede Zeile eine Spalte an: an die Überschrift "ISNr", an Zeile i den i-ten Eintrag der
	 * Liste (die Liste entspricht {@link #extractAktenzeichenFromCsvFile(File)}).
	 * 
	 * @return den neuen Inhalt der Datei oder "Error: " und die Meldung
	 */
	public static String injectISNrInCsvFile(File rCsv, List<String> rIsNrs) {
		try {
			List<String> lZeilen = leseZeilen(rCsv);
			if (lZeilen.size() != rIsNrs.size()) {
				return "Error: " + rIsNrs.size() + " Suchergebnisse für " + lZeilen.size() + " Zeilen in " + rCsv.getName();
			}
			StringBuilder lInhalt = new StringBuilder();
			for (int i = 0; i < lZeilen.size(); i++) {
				lInhalt.append(lZeilen.get(i)).append(TRENNER).append(i == 0 ? "ISNr" : rIsNrs.get(i)).append(System.lineSeparator());
			}
			return lInhalt.toString();
		} catch (IOException e) {
			return "Error: " + e.getMessage();
		}
	}

	private static List<String> leseZeilen(File rCsv) throws IOException {
		List<String> lZeilen = new ArrayList<String>();
		for (String lsZeile : Files.readAllLines(rCsv.toPath(), StandardCharsets.UTF_8)) {
			if (!lsZeile.trim().isEmpty()) {
				lZeilen.add(lsZeile);
			}
		}
		return lZeilen;
	}

	private static List<String> leseSpalte(File rCsv, String rsUeberschrift) throws IOException {
		List<String> lZeilen = leseZeilen(rCsv);
		List<String> lSpalte = new ArrayList<String>();
		if (lZeilen.isEmpty()) {
			return lSpalte;
		}
		String[] lasKopf = lZeilen.get(0).split(TRENNER, -1);
		int liSpalte = 0;
		while (liSpalte < lasKopf.length && !lasKopf[liSpalte].toLowerCase().contains(rsUeberschrift.toLowerCase())) {
			liSpalte++;
		}
		if (liSpalte == lasKopf.length) {
			throw new IOException("Keine Spalte '" + rsUeberschrift + "' in " + rCsv.getName());
		}
		for (String lsZeile : lZeilen) {
			String[] lasWerte = lsZeile.split(TRENNER, -1);
			lSpalte.add(liSpalte < lasWerte.length ? org.apache.commons.lang3.StringUtils.strip(lasWerte[liSpalte].trim(), "\"") : "");
		}
		return lSpalte;
	}
}
