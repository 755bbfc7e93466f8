/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public interface LoginServiceBeanSEI {

	/** Checks user name and encrypted password; the answer holds the new session string, or none and an error message. */
	LoginResponse loginAndReturnSessionId(String benutzername, String passwortVerschluesselt, String ipAdresse);
}
