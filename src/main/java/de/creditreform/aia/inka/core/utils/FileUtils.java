package de.creditreform.aia.inka.core.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Dateifunktionen.
 */
public class FileUtils {

	private FileUtils() {
	}

	/** Schreibt den Text (UTF-8) in die Datei und ersetzt deren Inhalt. */
	public static void writeStringToFile(File rFile, String rsText) throws IOException {
		Files.write(rFile.toPath(), rsText.getBytes(StandardCharsets.UTF_8));
	}
}
