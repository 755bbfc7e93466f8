/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class OffeneDateienResponse {

	protected String dateiname;
	protected long erstellungsdatum;
	protected ImportStatus status;
	protected int anzahlOffeneDatensaetze;
	protected long clz;
	protected String glaeubigerName;

	public String getDateiname() {
		return dateiname;
	}

	public void setDateiname(String value) {
		this.dateiname = value;
	}

	public long getErstellungsdatum() {
		return erstellungsdatum;
	}

	public void setErstellungsdatum(long value) {
		this.erstellungsdatum = value;
	}

	public ImportStatus getStatus() {
		return status;
	}

	public void setStatus(ImportStatus value) {
		this.status = value;
	}

	public int getAnzahlOffeneDatensaetze() {
		return anzahlOffeneDatensaetze;
	}

	public void setAnzahlOffeneDatensaetze(int value) {
		this.anzahlOffeneDatensaetze = value;
	}

	public long getClz() {
		return clz;
	}

	public void setClz(long value) {
		this.clz = value;
	}

	public String getGlaeubigerName() {
		return glaeubigerName;
	}

	public void setGlaeubigerName(String value) {
		this.glaeubigerName = value;
	}
}
