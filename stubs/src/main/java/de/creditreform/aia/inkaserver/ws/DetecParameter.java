/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class DetecParameter {

	protected long auftragID;
	protected String isNr;
	protected String beteiligter;
	protected String betreff;
	protected String empfaenger;
	protected String comment;
	protected String vorschauText;
	protected boolean ausschlussOhneWeitereKosten;
	protected byte[] inhalt;
	protected String sessionString;
	protected String ipAddress;

	public long getAuftragID() {
		return auftragID;
	}

	public void setAuftragID(long value) {
		this.auftragID = value;
	}

	public String getISNr() {
		return isNr;
	}

	public void setISNr(String value) {
		this.isNr = value;
	}

	public String getBeteiligter() {
		return beteiligter;
	}

	public void setBeteiligter(String value) {
		this.beteiligter = value;
	}

	public String getBetreff() {
		return betreff;
	}

	public void setBetreff(String value) {
		this.betreff = value;
	}

	public String getEmpfaenger() {
		return empfaenger;
	}

	public void setEmpfaenger(String value) {
		this.empfaenger = value;
	}

	public void setComment(String value) {
		this.comment = value;
	}

	public String getVorschauText() {
		return vorschauText;
	}

	public void setVorschauText(String value) {
		this.vorschauText = value;
	}

	public void setAusschlussOhneWeitereKosten(boolean value) {
		this.ausschlussOhneWeitereKosten = value;
	}

	public byte[] getInhalt() {
		return inhalt;
	}

	public void setInhalt(byte[] value) {
		this.inhalt = value;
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
