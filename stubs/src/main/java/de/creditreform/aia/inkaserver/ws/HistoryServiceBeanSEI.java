/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public interface HistoryServiceBeanSEI {

	/** Returns the history of the file's correspondents (file given by ISNr). */
	HistorieDaten getKorrespondenten(HistorySuchDaten arg0);

	/** Returns the history of the file's conditions (file given by ISNr). */
	HistorieDaten getKonditionen(HistorySuchDaten arg0);

	/** Returns the history of the file's debtor data (file given by ID). */
	HistorieDaten getSchuldner(HistorySuchDaten arg0);

	/** Adds an entry (reason and changes) to the debtor history of a file. */
	void addSchuldnerHistoryDaten(HistorieDatenEintrag arg0);

	/** Rebuilds the history data (ID -1: of all files). */
	void updateHistoryData(IdParameter arg0);
}
