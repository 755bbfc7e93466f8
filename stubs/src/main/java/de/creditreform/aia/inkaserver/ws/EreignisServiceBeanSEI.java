/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.List;

public interface EreignisServiceBeanSEI {

	/** Stores a new event (Ereignis) with its bookings and returns its ID. */
	long createEreignis(Ereignis arg0);

	/** Returns the event with the given ID, with its bookings. */
	Ereignis getEreignis(IdParameter arg0);

	/** Stores the changed event and its bookings. */
	void updateEreignis(Ereignis arg0);

	/** Deletes the event with the given ID and its bookings. */
	void deleteEreignis(IdParameter arg0);

	/** Finds the events matching the filled fields of the example (AuftragID, ID, Zweck). */
	List<Ereignis> sucheEreignisse(Ereignis arg0);

	/** Finds the bookings matching the filled fields of the example (ID, EreignisID). */
	List<Buchung> sucheBuchungen(Buchung arg0);

	/** Finds the bookings matching the search (date range, types, purpose). */
	List<Buchung> sucheAlleBuchungen(BuchungSuche arg0);

	/** Stores the changed bookings carried by the event (only its bookings are used). */
	void updateBuchungen(Ereignis arg0);

	/** Returns, for the bookings with the given IDs, the event name and ISNr of each. */
	List<BuchungsInfo> getBuchungsInfo(List<IdParameter> arg0);
}
