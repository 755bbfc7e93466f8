/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class SapImportExportParameter {

	protected byte[] inhalt;
	protected String sessionString;
	protected String ipAddress;

	public byte[] getInhalt() {
		return inhalt;
	}

	public void setInhalt(byte[] value) {
		this.inhalt = value;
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
