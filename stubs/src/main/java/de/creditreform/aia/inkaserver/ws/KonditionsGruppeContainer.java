/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class KonditionsGruppeContainer {

	protected KonditionsGruppe[] gruppen;
	protected String sessionString;
	protected String ipAddress;

	public KonditionsGruppe[] getGruppen() {
		return gruppen;
	}

	public void setGruppen(KonditionsGruppe[] value) {
		this.gruppen = value;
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
