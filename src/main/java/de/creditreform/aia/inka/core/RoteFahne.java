package de.creditreform.aia.inka.core;

/**
 * Art einer Roten Fahne. Die ID ist zugleich der Index im Feld der Roten Fahnen und die Tabellenzeile.
 */
public enum RoteFahne {

	AKTE(0),
	GLAEUBIGER(1),
	SCHULDNER(2);

	private final int id;

	RoteFahne(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** @return die Rote Fahne zur ID oder null, wenn es keine gibt */
	public static RoteFahne findById(int id) {
		for (RoteFahne roteFahne : values()) {
			if (roteFahne.id == id) {
				return roteFahne;
			}
		}
		return null;
	}
}
