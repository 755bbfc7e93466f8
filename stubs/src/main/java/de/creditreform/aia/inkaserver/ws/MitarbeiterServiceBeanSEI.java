/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.List;

public interface MitarbeiterServiceBeanSEI {

	/** Returns the employee with the given ID, or null. */
	Mitarbeiter getMitarbeiter(IdParameter arg0);

	/** Returns the employee with the given short sign (Mitarbeiterzeichen) as value, or null. */
	Mitarbeiter getMitarbeiterByMitarbeiterZeichen(StringParameter arg0);

	/** Returns the employee logged in with the parameter's session, or null. */
	Mitarbeiter getCurrentMitarbeiter(EmptyParameter arg0);

	/** Returns the right numbers of the employee with the given ID. */
	List<Integer> getMitarbeiterRechte(IdParameter arg0);

	/** Finds the employees whose name or short sign matches the example's name ("*" and "%" match all). */
	List<Mitarbeiter> sucheMitarbeiter(Mitarbeiter arg0);

	/** Stores a new employee and returns it with its ID. */
	Mitarbeiter erstelleMitarbeiter(Mitarbeiter arg0);

	/** Stores the changed employee; false if it could not be stored. */
	boolean updateMitarbeiter(Mitarbeiter arg0);
}
