/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class ManuelleImportAktivitaet {

	protected boolean aktiv;
	protected long aktiviertAm;
	protected String aktiviertVon;

	public boolean isAktiv() {
		return aktiv;
	}

	public void setAktiv(boolean value) {
		this.aktiv = value;
	}

	public long getAktiviertAm() {
		return aktiviertAm;
	}

	public void setAktiviertAm(long value) {
		this.aktiviertAm = value;
	}

	public String getAktiviertVon() {
		return aktiviertVon;
	}

	public void setAktiviertVon(String value) {
		this.aktiviertVon = value;
	}
}
