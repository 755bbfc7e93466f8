/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.ArrayList;
import java.util.List;

public class ManuelleImportResponse {

	protected List<ManuelleImportAktivitaet> manuelleImportAktivitaeten;
	protected ManuelleImportAktivitaet aktiveManuelleImportAktivitaet;

	public List<ManuelleImportAktivitaet> getManuelleImportAktivitaeten() {
		if (manuelleImportAktivitaeten == null) {
			manuelleImportAktivitaeten = new ArrayList<>();
		}
		return manuelleImportAktivitaeten;
	}

	public ManuelleImportAktivitaet getAktiveManuelleImportAktivitaet() {
		return aktiveManuelleImportAktivitaet;
	}

	public void setAktiveManuelleImportAktivitaet(ManuelleImportAktivitaet value) {
		this.aktiveManuelleImportAktivitaet = value;
	}
}
