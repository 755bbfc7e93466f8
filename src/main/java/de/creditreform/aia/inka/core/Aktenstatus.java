package de.creditreform.aia.inka.core;

/**
 * Technische Aktenstatus. Die ID ist der TabKey/NumKey der StTab "status" (1-basiert, lückenlos,
 * in dieser Reihenfolge; 9 ist "Akte abgeschlossen").
 */
public enum Aktenstatus {

	AUFTRAG_ERFASST(1),
	AUFTRAG_BESTAETIGT(2),
	DIREKTMAHNUNG_VERSCHICKT(3),
	KORRESPONDENTWECHSEL(4),
	GERICHTLICH(5),
	CTI_AKTE_IMPORT(10);

	private final int id;

	Aktenstatus(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** @return den Status zur ID oder null, wenn es keinen gibt */
	public static Aktenstatus getById(int id) {
		for (Aktenstatus status : values()) {
			if (status.id == id) {
				return status;
			}
		}
		return null;
	}
}
