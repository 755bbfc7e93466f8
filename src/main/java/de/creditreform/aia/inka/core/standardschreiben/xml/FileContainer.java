/*
 * Both files are final and are set only in the constructor, with no null or existence check, so
 * the getters return exactly what the caller passed.
 */
package de.creditreform.aia.inka.core.standardschreiben.xml;

import java.io.File;

/**
 * Die Daten-XML eines Schreibens und das Verzeichnis der Word-Vorlagen.
 */
public class FileContainer {

	private final File xmlFile;

	private final File baseDirWordVorlagen;

	public FileContainer(File xmlFile, File baseDirWordVorlagen) {
		this.xmlFile = xmlFile;
		this.baseDirWordVorlagen = baseDirWordVorlagen;
	}

	public File getXmlFile() {
		return xmlFile;
	}

	public File getBaseDirWordVorlagen() {
		return baseDirWordVorlagen;
	}
}
