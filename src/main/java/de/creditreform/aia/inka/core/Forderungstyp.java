package de.creditreform.aia.inka.core;

/**
 * Typ einer Forderung. Die IDs 1 bis 6 folgen der Reihenfolge der Auswahl in der Aktensuche
 * (0 = "Alle").
 */
public enum Forderungstyp {

	GESAMTRECHNUNG(1),
	GUTSCHRIFT(2),
	RECHNUNG(3),
	ZAHLUNG(4),
	SONSTIGE_FORDERUNG(5),
	SONSTIGE_ZAHLUNG(6);

	private final int id;

	Forderungstyp(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** @return den Typ zur ID oder null, wenn es keinen gibt */
	public static Forderungstyp findById(int id) {
		for (Forderungstyp typ : values()) {
			if (typ.id == id) {
				return typ;
			}
		}
		return null;
	}
}
