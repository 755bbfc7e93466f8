/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class StatusDaten {

	protected long id;
	protected int typ;
	protected String datum;
	protected String bemerkung;
	protected String sachbearbeiter;
	protected String statusDSGVO;
	protected String sessionString;
	protected String ipAddress;

	public long getID() {
		return id;
	}

	public void setID(long value) {
		this.id = value;
	}

	public int getTyp() {
		return typ;
	}

	public void setTyp(int value) {
		this.typ = value;
	}

	public String getDatum() {
		return datum;
	}

	public void setDatum(String value) {
		this.datum = value;
	}

	public String getBemerkung() {
		return bemerkung;
	}

	public void setBemerkung(String value) {
		this.bemerkung = value;
	}

	public String getSachbearbeiter() {
		return sachbearbeiter;
	}

	public void setSachbearbeiter(String value) {
		this.sachbearbeiter = value;
	}

	public String getStatusDSGVO() {
		return statusDSGVO;
	}

	public void setStatusDSGVO(String value) {
		this.statusDSGVO = value;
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
