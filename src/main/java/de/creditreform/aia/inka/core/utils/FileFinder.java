package de.creditreform.aia.inka.core.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Dateisuche.
 */
public class FileFinder {

	private FileFinder() {
	}

	/**
	 * @return alle Dateien im Verzeichnis und darunter, deren Endung (ohne Punkt, Groß-/Kleinschreibung
	 *         beachtet) eine der angegebenen ist
	 */
	public static List<File> searchFilesRecursively(File rDir, String[] rasEndungen) {
		return new ArrayList<File>(org.apache.commons.io.FileUtils.listFiles(rDir, rasEndungen, true));
	}
}
