/*
 * Checks that RechnungsPdfAktenzeichenParser.doYourJob reports problems as a string starting with
 * "Fehler:" instead of throwing: for a number too short for the rules, for a rule list holding an
 * unusable rule, and for a file that is not a PDF. Each test writes its PDF with the helper, which
 * places the heading line above the number line.
 */
package de.creditreform.aia.inka.core.schriftwechsel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RechnungsPdfAktenzeichenParserTest {

	/**
	 * These are the two heading texts the parser looks for in the PDF text.
	 */
	private static final List<String> IDENTIFIER = Arrays.asList("INVOICE • DATE", "DATUM • RECHNUNG");

	private static final List<String> REGELN = Arrays.asList("F8-10", "R8-10", "8-10");

	@TempDir
	File dir;

	private File pdf(String... rasZeilen) throws IOException {
		// Every call writes the same name, so a second call within one test overwrites the first.
		File lFile = new File(dir, "rechnung.pdf");
		try (PDDocument lDoc = new PDDocument()) {
			PDPage lPage = new PDPage();
			lDoc.addPage(lPage);
			try (PDPageContentStream lStream = new PDPageContentStream(lDoc, lPage)) {
				lStream.beginText();
				lStream.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 11);
				lStream.newLineAtOffset(50, 700);
				for (String lsZeile : rasZeilen) {
					lStream.showText(lsZeile);
					lStream.newLineAtOffset(0, -20);
				}
				lStream.endText();
			}
			lDoc.save(lFile);
		}
		return lFile;
	}

	@Test
	void zuKurzeNummerIstNichtPlausibel() throws IOException {
		// F followed by seven digits must satisfy none of the rules in REGELN.
		File lPdf = pdf("INVOICE • DATE", "F1234567 • 01.02.2023");
		assertTrue(RechnungsPdfAktenzeichenParser.doYourJob(lPdf, IDENTIFIER, REGELN).startsWith("Fehler:"));
	}

	@Test
	void ungueltigeRegelUndUnlesbareDateiGebenFehler() throws IOException {
		File lPdf = pdf("INVOICE • DATE", "F12345678");
		assertTrue(RechnungsPdfAktenzeichenParser.doYourJob(lPdf, IDENTIFIER, Arrays.asList("F")).startsWith("Fehler:"));
		File lKeinPdf = new File(dir, "kein.pdf");
		// This is plain text under a .pdf name, so reading it fails and the parser must still
		// return an error string.
		Files.write(lKeinPdf.toPath(), "kein PDF".getBytes());
		assertTrue(RechnungsPdfAktenzeichenParser.doYourJob(lKeinPdf, IDENTIFIER, REGELN).startsWith("Fehler:"));
	}
}
