/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class ImportRequest {

	protected SchnittstelleImport schnittstelleImport;
	protected String sessionString;
	protected String ipAdresse;

	public SchnittstelleImport getSchnittstelleImport() {
		return schnittstelleImport;
	}

	public void setSchnittstelleImport(SchnittstelleImport value) {
		this.schnittstelleImport = value;
	}

	public String getSessionString() {
		return sessionString;
	}

	public void setSessionString(String value) {
		this.sessionString = value;
	}

	public void setIpAdresse(String value) {
		this.ipAdresse = value;
	}
}
