/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.List;

public interface BuchungsStammServiceBeanSEI {

	/** Returns the booking master records (Buchungsstamm) that belong to the event master record. */
	List<BuchungsStamm> getBuchungsStammArrayForEreignis(EreignisStamm arg0);
}
