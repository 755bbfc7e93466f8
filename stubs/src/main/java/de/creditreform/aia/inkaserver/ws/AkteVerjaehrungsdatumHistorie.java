/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class AkteVerjaehrungsdatumHistorie {

	protected String datum;
	protected String erstellDatum;
	protected String sachbearbeiter;

	public String getDatum() {
		return datum;
	}

	public void setDatum(String value) {
		this.datum = value;
	}

	public String getErstellDatum() {
		return erstellDatum;
	}

	public void setErstellDatum(String value) {
		this.erstellDatum = value;
	}

	public String getSachbearbeiter() {
		return sachbearbeiter;
	}

	public void setSachbearbeiter(String value) {
		this.sachbearbeiter = value;
	}
}
