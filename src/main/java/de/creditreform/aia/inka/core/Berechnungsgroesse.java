package de.creditreform.aia.inka.core;

/**
 * Berechnungsgrößen der StTab "berechnungsgroessen"; der Name ist deren TabKText.
 */
public enum Berechnungsgroesse {

	MWST("MwSt"),
	ZINSZEITMOD("ZinszeitMod"),
	MAHNKOSTEN("Mahnkosten");

	private final String name;

	Berechnungsgroesse(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
