/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class KontenStamm {

	protected long id;
	protected String beteiligter;
	protected String shKz;
	protected String fisdKz;
	protected String zweck;
	protected String nummer;
	protected String glImInland;
	protected String kontoNr;
	protected String kontoName;
	protected String sessionString;
	protected String ipAddress;

	public long getID() {
		return id;
	}

	public String getBeteiligter() {
		return beteiligter;
	}

	public void setBeteiligter(String value) {
		this.beteiligter = value;
	}

	public String getSHKz() {
		return shKz;
	}

	public void setSHKz(String value) {
		this.shKz = value;
	}

	public String getFISDKz() {
		return fisdKz;
	}

	public void setFISDKz(String value) {
		this.fisdKz = value;
	}

	public String getZweck() {
		return zweck;
	}

	public void setZweck(String value) {
		this.zweck = value;
	}

	public String getNummer() {
		return nummer;
	}

	public void setNummer(String value) {
		this.nummer = value;
	}

	public String getGLImInland() {
		return glImInland;
	}

	public void setGLImInland(String value) {
		this.glImInland = value;
	}

	public String getKontoNr() {
		return kontoNr;
	}

	public void setKontoNr(String value) {
		this.kontoNr = value;
	}

	public String getKontoName() {
		return kontoName;
	}

	public void setKontoName(String value) {
		this.kontoName = value;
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
