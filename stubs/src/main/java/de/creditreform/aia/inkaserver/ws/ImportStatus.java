/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public enum ImportStatus {

	OFFEN,
	ERFOLGREICH,
	PARTIELL,
	FEHLER,
	TERMINATED
}
