/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.List;

public interface WiedervorlageTemplateServiceBeanSEI {

	/** Returns all reminder templates. */
	List<WiedervorlageTemplate> findAll();

	/** Stores a new reminder template. */
	void create(WiedervorlageTemplate arg0);

	/** Replaces the reminder template of the same Bezeichnung. */
	void update(WiedervorlageTemplate arg0);

	/** Deletes the reminder template of the same Bezeichnung. */
	void delete(WiedervorlageTemplate arg0);
}
