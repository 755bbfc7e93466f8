/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.List;

public interface WiedervorlageTemplateServiceBeanSEI {

	/** Returns all reminder templates. */
	List<WiedervorlageTemplate> findAll();
}
