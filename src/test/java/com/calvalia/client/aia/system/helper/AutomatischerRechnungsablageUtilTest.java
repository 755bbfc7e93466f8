/*
 * Builds three one-page PDFs in a temporary directory, one of them in a subdirectory, then starts
 * the client and runs the invoice filing on that directory through the file chooser. One PDF has a
 * known heading and a number that leads to a file, one has no heading, and one has a heading but a
 * number that matches no file. The summary counts, the copy in the archive directory and the lines
 * in MainFrame.EXTRA_ERROR_REPORT are checked against these three cases.
 */
package com.calvalia.client.aia.system.helper;

import static com.calvalia.client.aia.Programm.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calvalia.client.aia.gui.MainFrame;

/** Rechnungs-PDFs eines Verzeichnisses (rekursiv) über ihr Aktenzeichen in die ELO-Mappen der Akten ablegen. */
class AutomatischerRechnungsablageUtilTest {

	/**
	 * JUnit supplies a fresh temporary directory for each test and removes it afterwards.
	 */
	@TempDir
	File dir;

	@Test
	void legtDieRechnungInDieMappeDerAkteUndMeldetPdfOhneAktenzeichenUndOhneAkte() throws IOException {
		File lRechnung = pdf("r1.pdf", "Creditreform Düsseldorf", "INVOICE • DATE", "F24001001 • 15.11.2026");
		pdf("sub/r2.pdf", "Brief ohne Rechnungsnummer");
		// The heading with the other word order is recognised too; F99999999 belongs to no file,
		// which yields the no-file count and its report line.
		pdf("r3.pdf", "DATUM • RECHNUNG", "01.12.2026 • F99999999");
		File lElo = new File(System.getenv("ELO_STANDIN_DIR"));
		// Emptying the archive directory before the start leaves in it only what this run files.
		FileUtils.deleteDirectory(lElo);
		starteAngemeldet("admin", "admin");

		aktion("Automatische Rechnungsablage");
		JFileChooser lChooser = imFenster(JFileChooser.class, c -> true);
		edt(() -> {
			// Selecting the directory itself, not a file, makes the filing scan it together with
			// its subdirectory.
			lChooser.setSelectedFile(dir);
			lChooser.approveSelection();
		});
		String lsMeldung = String.valueOf(imFenster(JOptionPane.class, p -> String.valueOf(p.getMessage()).contains("Dauer:")).getMessage());
		assertTrue(lsMeldung.startsWith("3 PDF-Dateien in " + dir.getAbsolutePath() + " gefunden."
				+ "\nFür 1 PDF-Dateien konnte kein Aktenzeichen in den Inka-Akten gefunden werden."
				+ "\nZu 1 Gläubiger-Aktenzeichen konnte keine Akte gefunden werden."
				+ "\nAutomatische Ablage von 1 PDF-Rechnungen in ELO erfolgreich abgeschlossen."), lsMeldung);

		File lEloRechnung = new File(lElo, "akten/1000006/r1.pdf");
		// The filed copy must be byte-identical to the source PDF.
		assertArrayEquals(Files.readAllBytes(lRechnung.toPath()), Files.readAllBytes(lEloRechnung.toPath()));
		String lsBericht = FileUtils.readFileToString(MainFrame.EXTRA_ERROR_REPORT, UTF_8);
		assertTrue(lsBericht.contains(new File(dir, "sub/r2.pdf").getAbsolutePath() + " # Fehler: Keine der Überschriften gefunden"), lsBericht);
		assertTrue(lsBericht.contains("Keine Akte gefunden für Gläubiger-Aktenzeichen F99999999"), lsBericht);
	}

	private File pdf(String rsName, String... rasZeilen) throws IOException {
		File lFile = new File(dir, rsName);
		lFile.getParentFile().mkdirs();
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

}
