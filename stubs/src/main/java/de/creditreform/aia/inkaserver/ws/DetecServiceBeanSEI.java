/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.List;

public interface DetecServiceBeanSEI {

	/** Prints the letter (document bytes and its data) through the print service and files it as correspondence of the file. */
	void print(DetecParameter arg0);

	/** Files the letter as correspondence of the file without printing it. */
	void archive(DetecParameter arg0);

	/** Prints the filed correspondence with the given ID again; answers a text starting "Detec: Kein Printservice eingetragen " when no printer is set. */
	String reprint(IsNrParameter arg0);

	/** Finds the filed correspondence matching the example (ISNr), without content. */
	List<Schriftwechsel> sucheSchriftwechsel(Schriftwechsel arg0);

	/** Returns the filed correspondence with the given ID, with its content. */
	Schriftwechsel getFullSchriftwechsel(IdParameter arg0);

	/** Returns the preview of the filed correspondence with the given ID. */
	Schriftwechsel getDetecVorschauID(IdParameter arg0);

	/** Returns the preview of the given correspondence, made from its content. */
	Schriftwechsel getDetecVorschauSW(Schriftwechsel arg0);

	/** Deletes the filed correspondence with the given ID. */
	void delete(IdParameter arg0);
}
