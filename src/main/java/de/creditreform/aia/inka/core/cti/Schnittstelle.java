/*
 * Names the CTI import interfaces, each with a display label that getBezeichnung returns.
 */
package de.creditreform.aia.inka.core.cti;

/**
 * Import-Schnittstellen der CTI.
 */
public enum Schnittstelle {

	CTI_IMPORT_AKTEN("CTI Import Akten"),
	CTI_IMPORT_FREITEXTE("CTI Import Freitexte");

	private final String bezeichnung;

	Schnittstelle(String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}

	public String getBezeichnung() {
		return bezeichnung;
	}
}
