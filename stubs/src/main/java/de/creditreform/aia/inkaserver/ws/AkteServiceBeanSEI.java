/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.List;

public interface AkteServiceBeanSEI {

	/** Loads the file (Akte) named by the overview's ID or, when the ID is not set, by its ISNr. */
	Akte getAkte(AkteUebersicht arg0);

	/** Saves the file with its parties, claims and conditions (creates it, checked out to the caller, when its ID is not set) and returns its ID. */
	long setAkte(Akte arg0);

	/** Checks the file out to the session's employee; returns a negative number on success, else the ID of the employee who holds it. */
	long checkoutAkte(AkteUebersicht arg0);

	/** Releases the caller's checkout after saving, noting the overview's Bemerkung as the reason; false if it could not be released. */
	boolean releaseAkte(AkteUebersicht arg0);

	/** Drops the checkout of the file whoever holds it, without saving; false if that failed. */
	boolean rejectAkte(AkteUebersicht arg0);

	/** Records who (UserEinsicht) looked into an anonymised file and why (GrundZurEinsicht). */
	void saveAktenEinsichtGrund(AkteUebersicht arg0);

	/** Finds the files matching the search data; the hit list holds the overviews and the total count of matches. */
	SuchTreffer sucheAkten(AktenSuchDaten arg0);

	/** Returns the next free ISNr for a new file. */
	long getNextISNr(EmptyParameter arg0);

	/** Returns the claims and conditions of the file with the given ID (reloaded after saving). */
	IdUpdatesArray getForderungen(IdParameter arg0);

	/** Returns the history of the file's limitation date (Verjährungsdatum) for the file ID given. */
	AkteVerjaehrungsdatumHistorieContainer getAkteVerjaehrungsdatumHistorie(IdParameter arg0);

	/** Starts recomputing main and total claims (BetragSuchTyp 0: all files, 1: only those not computed yet); fails with "Update läuft schon!" while running. */
	void updateBerechnungen(AktenSuchDaten arg0);

	/** For each creditor's file reference (Aktenzeichen) of the given creditor (CLZ ID), in order: the ISNr of its file or a text starting "Fehler:". */
	List<String> findISNrForAktenzeichenGL(List<String> arg0, IdParameter arg1);

	/** Like findISNrForAktenzeichenGL, but for the file references of the creditor's representative (GLV) with the given debtor ID. */
	List<String> findISNrForAktenzeichenGLV(List<String> arg0, IdParameter arg1);

	/** Files the invoice PDF (name, bytes) of the file with the ISNr into that file's ELO folder at the given path; true on success. */
	boolean archiveRechnung(String isnr, String eloPath, String dateiname, byte[] inhalt);
}
