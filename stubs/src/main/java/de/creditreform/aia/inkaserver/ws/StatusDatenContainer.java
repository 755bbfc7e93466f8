/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class StatusDatenContainer {

	protected long akteID;
	protected long glaeubigerID;
	protected long schuldnerID;
	protected StatusDaten[] statusDaten;
	protected String sessionString;
	protected String ipAddress;

	public long getAkteID() {
		return akteID;
	}

	public void setAkteID(long value) {
		this.akteID = value;
	}

	public long getGlaeubigerID() {
		return glaeubigerID;
	}

	public void setGlaeubigerID(long value) {
		this.glaeubigerID = value;
	}

	public long getSchuldnerID() {
		return schuldnerID;
	}

	public void setSchuldnerID(long value) {
		this.schuldnerID = value;
	}

	public StatusDaten[] getStatusDaten() {
		return statusDaten;
	}

	public void setStatusDaten(StatusDaten[] value) {
		this.statusDaten = value;
	}

	public StatusDaten getStatusDaten(int i) {
		return statusDaten[i];
	}

	public void setStatusDaten(int i, StatusDaten value) {
		this.statusDaten[i] = value;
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
