package de.creditreform.aia.inka.core.schriftwechsel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * Liest das Aktenzeichen (die Rechnungsnummer) aus dem Text einer Rechnungs-PDF. Gesucht wird eine
 * Zeile mit einer der Überschriften (z.B. "INVOICE • DATE"); die Werte stehen hinter der Überschrift
 * in derselben Zeile oder in der Zeile darunter, getrennt durch "•" oder Leerraum. Genommen wird der
 * erste Wert, der zu einer Plausi-Prüfung passt; die Prüfungen werden der Reihe nach versucht. Eine
 * Prüfung "F8-10" verlangt das Präfix "F" und 8 bis 10 Ziffern, "8-10" nur die Ziffern, "8" genau 8.
 */
public class RechnungsPdfAktenzeichenParser {

	private static final Pattern REGEL = Pattern.compile("(\\D*)(\\d+)(?:-(\\d+))?");

	private RechnungsPdfAktenzeichenParser() {
	}

	/** @return das Aktenzeichen oder eine Meldung, die mit "Fehler:" beginnt */
	public static String doYourJob(File rPdf, List<String> rIdentifier, List<String> rPlausiRegeln) {
		List<Pattern> lRegeln = new ArrayList<Pattern>();
		for (String lsRegel : rPlausiRegeln) {
			Matcher lRegel = REGEL.matcher(lsRegel);
			if (!lRegel.matches()) {
				return "Fehler: Ungültige Plausi-Prüfung '" + lsRegel + "'";
			}
			String lsBis = lRegel.group(3) == null ? lRegel.group(2) : lRegel.group(3);
			lRegeln.add(Pattern.compile(Pattern.quote(lRegel.group(1)) + "\\d{" + lRegel.group(2) + "," + lsBis + "}"));
		}

		String lsText;
		try (PDDocument lDoc = Loader.loadPDF(rPdf)) {
			PDFTextStripper lStripper = new PDFTextStripper();
			lStripper.setSortByPosition(true);
			lsText = lStripper.getText(lDoc);
		} catch (IOException e) {
			return "Fehler: PDF nicht lesbar: " + e.getMessage();
		}

		String[] lasZeilen = lsText.split("\\R");
		boolean lbKopfGefunden = false;
		for (int i = 0; i < lasZeilen.length; i++) {
			for (String lsIdentifier : rIdentifier) {
				Matcher lKopf = kopfMuster(lsIdentifier).matcher(lasZeilen[i]);
				if (lKopf.find()) {
					lbKopfGefunden = true;
					String[] lasWerte = (lasZeilen[i].substring(lKopf.end()) + " " + (i + 1 < lasZeilen.length ? lasZeilen[i + 1] : ""))
							.trim().split("[\\s•]+");
					for (Pattern lRegel : lRegeln) {
						for (String lsWert : lasWerte) {
							if (lRegel.matcher(lsWert).matches()) {
								return lsWert;
							}
						}
					}
				}
			}
		}
		return lbKopfGefunden ? "Fehler: Kein plausibles Aktenzeichen unter der Überschrift" : "Fehler: Keine der Überschriften gefunden";
	}

	/** Die Überschrift mit beliebigem Leerraum zwischen ihren Teilen, ohne Groß-/Kleinschreibung. */
	private static Pattern kopfMuster(String rsIdentifier) {
		StringBuilder lMuster = new StringBuilder();
		for (String lsTeil : rsIdentifier.trim().split("\\s+")) {
			lMuster.append(lMuster.length() == 0 ? "" : "\\s*").append(Pattern.quote(lsTeil));
		}
		return Pattern.compile(lMuster.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}
}
