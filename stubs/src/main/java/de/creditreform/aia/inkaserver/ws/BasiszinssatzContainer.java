/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.ArrayList;
import java.util.List;

public class BasiszinssatzContainer {

	protected List<Basiszinssatz> basiszinssaetze;
	protected String sessionString;
	protected String ipAddress;

	public List<Basiszinssatz> getBasiszinssaetze() {
		if (basiszinssaetze == null) {
			basiszinssaetze = new ArrayList<Basiszinssatz>();
		}
		return basiszinssaetze;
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
