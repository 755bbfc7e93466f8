/*
 * Static helpers for the CTI import screen: they map the client interface enum to the web service
 * enum and pick the single active manual import activity from a list.
 */
package com.calvalia.client.aia.gui.masken.cti;

import com.calvalia.client.aia.debug.AIALog;

import de.creditreform.aia.inka.core.cti.Schnittstelle;
import de.creditreform.aia.inkaserver.ws.ManuelleImportAktivitaet;
import de.creditreform.aia.inkaserver.ws.SchnittstelleImport;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Abstract with a private constructor, so it can be neither instantiated nor subclassed outside
 * this class.
 */
abstract class CTIImportUtils {

	private CTIImportUtils() {
	}

	/**
	 * Only CTI_IMPORT_AKTEN and CTI_IMPORT_FREITEXTE map to a value; null input returns null
	 * without logging, and any other constant is logged as a warning and also gives null.
	 */
	static SchnittstelleImport mapTo(Schnittstelle schnittstelle) {
		if (schnittstelle == null) {
			return null;
		}
		switch (schnittstelle) {
			case CTI_IMPORT_AKTEN:
				return SchnittstelleImport.AKTEN;

			case CTI_IMPORT_FREITEXTE:
				return SchnittstelleImport.FREITEXTE;

			default:
				AIALog.gWeblog.warn("Keine passende Schnittstelle gefunden. Es wird null zur\u00fcckgegeben. Wert ist :" + schnittstelle);
				return null;
		}
	}

	/**
	 * Uses the same one-entry rule as the service: null, empty or more than one entry gives null,
	 * and a single entry that is not active gives null too.
	 */
	static ManuelleImportAktivitaet findAktiveManuelleImportAktivitaet(List<ManuelleImportAktivitaet> manuelleImportAktivitaeten) {
		if (CollectionUtils.isEmpty(manuelleImportAktivitaeten)) {
			return null;
		}
		if (manuelleImportAktivitaeten.size() > 1) {
			return null;
		}
		final ManuelleImportAktivitaet manuelleImportAktivitaet = manuelleImportAktivitaeten.get(0);
		return manuelleImportAktivitaet.isAktiv() ? manuelleImportAktivitaet : null;
	}
}
