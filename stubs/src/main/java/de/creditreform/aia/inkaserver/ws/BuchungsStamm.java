/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class BuchungsStamm {

	protected String beteiligter;
	protected String zweck;
	protected String fisdKz;
	protected String shKz;
	protected String ustKz;
	protected String betrag;
	protected String waehrungTyp;
	protected String buchen;
	protected String sessionString;
	protected String ipAddress;

	public String getBeteiligter() {
		return beteiligter;
	}

	public void setBeteiligter(String value) {
		this.beteiligter = value;
	}

	public String getZweck() {
		return zweck;
	}

	public void setZweck(String value) {
		this.zweck = value;
	}

	public String getFISDKz() {
		return fisdKz;
	}

	public void setFISDKz(String value) {
		this.fisdKz = value;
	}

	public String getSHKz() {
		return shKz;
	}

	public void setSHKz(String value) {
		this.shKz = value;
	}

	public String getUSTKz() {
		return ustKz;
	}

	public void setUSTKz(String value) {
		this.ustKz = value;
	}

	public String getBetrag() {
		return betrag;
	}

	public void setBetrag(String value) {
		this.betrag = value;
	}

	public String getWaehrungTyp() {
		return waehrungTyp;
	}

	public void setWaehrungTyp(String value) {
		this.waehrungTyp = value;
	}

	public String getBuchen() {
		return buchen;
	}

	public void setBuchen(String value) {
		this.buchen = value;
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
