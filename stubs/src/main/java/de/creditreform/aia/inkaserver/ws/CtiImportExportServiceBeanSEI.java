/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.List;

public interface CtiImportExportServiceBeanSEI {

	/** Lists the files of the CTI interface that wait to be imported. */
	List<OffeneDateienResponse> sucheOffeneDateienImport(OffeneDateienRequest arg0);

	/** Imports the waiting files of the CTI interface and returns the result status. */
	ImportResponse starteImport(ImportRequest arg0);

	/** Returns the number of imports of the interface still open, as text ("0": none). */
	String updateImportProgressState(ImportRequest arg0);

	/** Returns the import activities of the interface that are running, and the active one. */
	ManuelleImportResponse findAktiveImportAktivitaetBySchnittstelle(ManuelleImportRequest arg0);

	/** Ends the running import activities of the interface and returns those it ended. */
	ManuelleImportResponse completeImportAktivitaet(ManuelleImportRequest arg0);

	/** Queues a report (status change or letter text) for the file with the AuftragId, to be sent back to CTI. */
	void erstelleRueckmeldung(RueckmeldungRequest arg0);

	/** Finds the CTI log entries matching the search criteria. */
	CtiLogResponse findCTILogs(CtiLogRequest arg0);
}
