/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class Wiedervorlage {

	protected String isNr;
	protected String datum;
	protected long mitarbeiterID;
	protected String sessionString;
	protected String ipAddress;

	public String getISNr() {
		return isNr;
	}

	public void setISNr(String value) {
		this.isNr = value;
	}

	public String getDatum() {
		return datum;
	}

	public void setDatum(String value) {
		this.datum = value;
	}

	public long getMitarbeiterID() {
		return mitarbeiterID;
	}

	public void setMitarbeiterID(long value) {
		this.mitarbeiterID = value;
	}

	public String getSessionString() {
		return sessionString;
	}

	public void setSessionString(String value) {
		this.sessionString = value;
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public void setIPAddress(String value) {
		this.ipAddress = value;
	}
}
