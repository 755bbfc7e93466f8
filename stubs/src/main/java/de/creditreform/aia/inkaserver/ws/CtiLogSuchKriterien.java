/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class CtiLogSuchKriterien {

	protected Long vonLogdatum;
	protected Long bisLogdatum;
	protected String schnittstelle;
	protected Integer maxAnzahl;
	protected String level;

	public Long getVonLogdatum() {
		return vonLogdatum;
	}

	public void setVonLogdatum(Long value) {
		this.vonLogdatum = value;
	}

	public Long getBisLogdatum() {
		return bisLogdatum;
	}

	public void setBisLogdatum(Long value) {
		this.bisLogdatum = value;
	}

	public String getSchnittstelle() {
		return schnittstelle;
	}

	public void setSchnittstelle(String value) {
		this.schnittstelle = value;
	}

	public Integer getMaxAnzahl() {
		return maxAnzahl;
	}

	public void setMaxAnzahl(Integer value) {
		this.maxAnzahl = value;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String value) {
		this.level = value;
	}
}
