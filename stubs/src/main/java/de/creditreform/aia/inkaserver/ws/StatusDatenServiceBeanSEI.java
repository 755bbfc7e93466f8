/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public interface StatusDatenServiceBeanSEI {

	/** Returns the status history of the file with the container's AkteID. */
	StatusDatenContainer getAktenStati(StatusDatenContainer arg0);

	/** Sets the new status (StatusDaten 0) of the file with the container's AkteID. */
	void setAktenStatus(StatusDatenContainer arg0);

	/** Returns the red flag (StatusDaten 0) of the file, creditor or debtor whose ID is set in the container. */
	StatusDatenContainer getRoteFahnen(StatusDatenContainer arg0);

	/** Sets (or, when StatusDaten 0 is null, removes) the red flag of the file, creditor or debtor whose ID is set; false if that failed. */
	boolean setRoteFahnen(StatusDatenContainer arg0);
}
