/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class CtiLogRequest {

	protected CtiLogSuchKriterien ctiLogSuchKriterien;

	public CtiLogSuchKriterien getCtiLogSuchKriterien() {
		return ctiLogSuchKriterien;
	}

	public void setCtiLogSuchKriterien(CtiLogSuchKriterien value) {
		this.ctiLogSuchKriterien = value;
	}
}
