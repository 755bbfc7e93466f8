package de.creditreform.aia.inka.core;

/**
 * Typ eines gespeicherten Schriftwechsels (Feld "typ" des Schriftwechsels).
 */
public enum SchriftwechselTyp {

	PDF("PDF");

	private final String name;

	SchriftwechselTyp(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
