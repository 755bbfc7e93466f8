/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.List;

public interface EreignisStammServiceBeanSEI {

	/** Returns the event master record (Ereignisstamm) with the given ID. */
	EreignisStamm getEreignisStamm(IdParameter arg0);

	/** Returns all event master records. */
	List<EreignisStamm> getEreignisStammAll(EmptyParameter arg0);
}
