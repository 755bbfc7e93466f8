package com.calvalia.client.aia.gui.general;

/**
 * Schnittstelle für Objekte, die aufgeräumt werden können
 */
public interface NeedsCleaning {
	/**
	 * Called when the object is to release what it holds.
	 */
	void cleanUp() ;
}
