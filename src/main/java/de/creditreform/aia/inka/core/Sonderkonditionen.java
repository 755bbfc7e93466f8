package de.creditreform.aia.inka.core;

/**
 * Herkunft von Sonderkonditionen. Das Kennzeichen wird an die Konditionsart ("V"/"E") angehängt
 * (z.B. "VS" = Sonderkonditionen der Akte).
 */
public enum Sonderkonditionen {

	AKTE("S"),
	GLV("G"),
	MITGLIED("M"),
	DIREKTKUNDE("D"),
	CLZ("C");

	private final String kennzeichen;

	Sonderkonditionen(String kennzeichen) {
		this.kennzeichen = kennzeichen;
	}

	public String getKennzeichen() {
		return kennzeichen;
	}
}
