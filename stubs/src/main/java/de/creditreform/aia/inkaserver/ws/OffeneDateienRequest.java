/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class OffeneDateienRequest {

	protected SchnittstelleImport schnittstelle;
	protected String sessionString;
	protected String ipAdresse;

	public SchnittstelleImport getSchnittstelle() {
		return schnittstelle;
	}

	public void setSchnittstelle(SchnittstelleImport value) {
		this.schnittstelle = value;
	}

	public void setSessionString(String value) {
		this.sessionString = value;
	}

	public void setIpAdresse(String value) {
		this.ipAdresse = value;
	}
}
