/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public interface WiedervorlagenServiceBeanSEI {

	/** Stores a reminder (Wiedervorlage) for the file with the ISNr, date and employee, and returns its ID. */
	long createWiedervorlage(Wiedervorlage arg0);

	/** Returns the overviews of the files with a reminder on the example's date for its employee. */
	SuchTreffer getAktenuebersicht(Wiedervorlage arg0);
}
