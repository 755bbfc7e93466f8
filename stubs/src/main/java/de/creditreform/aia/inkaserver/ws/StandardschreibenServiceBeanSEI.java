/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.List;

public interface StandardschreibenServiceBeanSEI {

	/** Returns all standard letters (without needing their content). */
	List<Standardschreiben> getAllStandardschreiben(EmptyParameter arg0);

	/** Returns the standard letter with the given ID, with its content. */
	Standardschreiben getStandardschreiben(IdParameter arg0);

	/** Returns the content (document bytes) of the standard letter with the given ID. */
	byte[] getStandardschreibenInhalt(IdParameter arg0);

	/** Returns the languages the standard letters exist in. */
	List<String> getStandardschreibenSprachen(EmptyParameter arg0);

	/** Stores a new standard letter and returns its ID. */
	long createStandardschreiben(Standardschreiben arg0);

	/** Stores the changed standard letter; false if it could not be stored. */
	boolean updateStandardschreiben(Standardschreiben arg0);

	/** Deletes the standard letter with the given ID. */
	void deleteStandardschreiben(IdParameter arg0);
}
