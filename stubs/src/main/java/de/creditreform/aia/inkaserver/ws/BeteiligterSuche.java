/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class BeteiligterSuche {

	protected String name;
	protected String land;
	protected String kennzeichen;
	protected String aktenzeichen;
	protected String ansprechpartner;
	protected String sessionString;
	protected String ipAddress;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getLand() {
		return land;
	}

	public void setLand(String value) {
		this.land = value;
	}

	public String getKennzeichen() {
		return kennzeichen;
	}

	public void setKennzeichen(String value) {
		this.kennzeichen = value;
	}

	public String getAktenzeichen() {
		return aktenzeichen;
	}

	public void setAktenzeichen(String value) {
		this.aktenzeichen = value;
	}

	public String getAnsprechpartner() {
		return ansprechpartner;
	}

	public void setAnsprechpartner(String value) {
		this.ansprechpartner = value;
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
