/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.List;

public interface EloServiceBeanSEI {

	/** Returns the keywording data (ELO field name to value) for filing a document of the file with the given ID. */
	GetDocumentVerschlagwortungDataResponse.Return getDocumentVerschlagwortungData(long auftragId);

	/** Stores the new ELO reminder and deletes the reminders with the given IDs; false on failure. */
	boolean updateEloWiedervorlagen(EloWiedervorlage arg0, List<Integer> arg1);
}
