/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class BuchungSuche {

	protected String datumVon;
	protected String datumBis;
	protected String typen;
	protected String zweck;
	protected boolean ereignisGranularity;
	protected String sessionString;
	protected String ipAddress;

	public String getDatumVon() {
		return datumVon;
	}

	public void setDatumVon(String value) {
		this.datumVon = value;
	}

	public String getDatumBis() {
		return datumBis;
	}

	public void setDatumBis(String value) {
		this.datumBis = value;
	}

	public String getTypen() {
		return typen;
	}

	public void setTypen(String value) {
		this.typen = value;
	}

	public String getZweck() {
		return zweck;
	}

	public void setZweck(String value) {
		this.zweck = value;
	}

	public boolean isEreignisGranularity() {
		return ereignisGranularity;
	}

	public void setEreignisGranularity(boolean value) {
		this.ereignisGranularity = value;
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
