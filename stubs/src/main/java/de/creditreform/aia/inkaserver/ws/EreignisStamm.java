/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class EreignisStamm {

	protected String name;
	protected String zweck;
	protected String debitor;
	protected String kreditor;
	protected String waehrungTyp;
	protected String sessionString;
	protected String ipAddress;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getZweck() {
		return zweck;
	}

	public void setZweck(String value) {
		this.zweck = value;
	}

	public String getDebitor() {
		return debitor;
	}

	public void setDebitor(String value) {
		this.debitor = value;
	}

	public String getKreditor() {
		return kreditor;
	}

	public void setKreditor(String value) {
		this.kreditor = value;
	}

	public String getWaehrungTyp() {
		return waehrungTyp;
	}

	public void setWaehrungTyp(String value) {
		this.waehrungTyp = value;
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
