/*
 * Wraps the CTI import/export web service for the import screen: it builds requests from the
 * user's IP address, session string and mapped interface, calls the service and turns the results
 * into German status texts for the user. processImportCTIXXXDateien is the main path: it fetches
 * the open files, checks the given import activity, then starts the import through
 * importCTIDateien and maps the response status to a message. Most service failures are logged and
 * become null instead of exceptions. importCTIDateien rethrows unless no imports are left open and
 * the failure is one of two known server-side transaction errors.
 */
package com.calvalia.client.aia.gui.masken.cti;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.system.UserInfo;

import de.creditreform.aia.inka.core.cti.Schnittstelle;
import de.creditreform.aia.inka.core.utils.InkaDateTimeUtils;
import de.creditreform.aia.inkaserver.ws.CtiImportExportServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.ImportRequest;
import de.creditreform.aia.inkaserver.ws.ImportResponse;
import de.creditreform.aia.inkaserver.ws.ImportStatus;
import de.creditreform.aia.inkaserver.ws.ManuelleImportAktivitaet;
import de.creditreform.aia.inkaserver.ws.ManuelleImportRequest;
import de.creditreform.aia.inkaserver.ws.ManuelleImportResponse;
import de.creditreform.aia.inkaserver.ws.OffeneDateienRequest;
import de.creditreform.aia.inkaserver.ws.OffeneDateienResponse;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class CTIImportService {

	/**
	 * The service stub is set once in the constructor, and every request in this class goes
	 * through it.
	 */
	private final CtiImportExportServiceBeanSEI ctiImportExportWebService;

	public CTIImportService(CtiImportExportServiceBeanSEI ctiImportExportWebService) {
		this.ctiImportExportWebService = ctiImportExportWebService;
	}

	/**
	 * Returns the open import files for the interface, or null if building the request or the call
	 * throws; the exception is only logged, so callers cannot tell a failure from an empty answer.
	 */
	protected List<OffeneDateienResponse> getCTIImportDateien(UserInfo userInfo, Schnittstelle schnittstelle) {
		try {
			final OffeneDateienRequest offeneDateienRequest = createOffeneDateienRequest(userInfo, schnittstelle);
			return ctiImportExportWebService.sucheOffeneDateienImport(offeneDateienRequest);
		} catch (Exception rex) {
			AIALog.gWeblog.error(rex);
		}
		return null;
	}

	/**
	 * Returns the server's active activity only when the response holds exactly one activity; a
	 * null response, an empty list, two or more entries, or any logged exception all give null.
	 */
	protected ManuelleImportAktivitaet getAktiveImportAktivitaetBySchnittstelle(Schnittstelle schnittstelle) {
		try {
			final ManuelleImportResponse response = ctiImportExportWebService.findAktiveImportAktivitaetBySchnittstelle(getManuelleImportRequest(schnittstelle));
			if (response == null || CollectionUtils.isEmpty(response.getManuelleImportAktivitaeten())) {
				return null;
			}
			if (response.getManuelleImportAktivitaeten().size() > 1) {
				return null;
			}
			return response.getAktiveManuelleImportAktivitaet();
		} catch (Exception rex) {
			AIALog.gWeblog.error(rex);
			return null;
		}
	}

	/**
	 * Always returns a message text, never null. The order of checks matters: the file check comes
	 * first, so with no files (or a failed lookup, which yields null) the user sees the "no files"
	 * text even while an import is running.
	 */
	protected String processImportCTIXXXDateien(UserInfo userInfo, Schnittstelle schnittstelle, ManuelleImportAktivitaet importAktivitaet) {
		final List<OffeneDateienResponse> offeneDateienResponses = getCTIImportDateien(userInfo, schnittstelle);
		if (CollectionUtils.isEmpty(offeneDateienResponses)) {
			return "F\u00fcr die Schnittstelle '" + schnittstelle.getBezeichnung() + " gab es keine Dateien zum Importieren.";
		}
		// importAktivitaet may be null, and an activity that exists but is not active does not
		// block a new import.
		if (importAktivitaet != null && importAktivitaet.isAktiv()) {
			final String aufgerufenAm = InkaDateTimeUtils.formatDateTime(importAktivitaet.getAktiviertAm(), InkaDateTimeUtils.DATETIME_DDMMYYYY_HHMMSS);
			return "Der Import der Schnittstelle '" + schnittstelle.getBezeichnung() + "' l\u00e4uft gerade (Angsto\u00dfen von '" + importAktivitaet.getAktiviertVon() + "' am " + aufgerufenAm + "').";
		}
		final ImportResponse importResponse = importCTIDateien(userInfo, schnittstelle);
		// importCTIDateien returns null for the tolerated transaction failures, so null is
		// reported as success, as is the final else branch, which covers every status other than
		// FEHLER, PARTIELL and TERMINATED, including a null status.
		if (importResponse == null) {
			return "Der Import der Schnittstelle '" + schnittstelle.getBezeichnung() + "'ist erfolgreich abgeschlossen.";
		} else if (importResponse.getImportStatus() == ImportStatus.FEHLER) {
			return "Fehler beim Import der Schnittstelle '" + schnittstelle.getBezeichnung() + "': N\u00e4heres siehe Serverlog.";
		} else if (importResponse.getImportStatus() == ImportStatus.PARTIELL) {
			return "Der Import der Schnittstelle '" + schnittstelle.getBezeichnung() + "' ist abgeschlossen.\r\nEs gibt Akten, die nicht angelegt werden konnten.";
		} else if (importResponse.getImportStatus() == ImportStatus.TERMINATED) {
			return "Der Import der Schnittstelle '" + schnittstelle.getBezeichnung() + "' wurde vom Benutzer abgebrochen.";
		} else {
			return "Der Import der Schnittstelle '" + schnittstelle.getBezeichnung() + "'ist erfolgreich abgeschlossen.";
		}
	}

	/**
	 * Has no try/catch, so service exceptions reach the caller; importCTIDateien reads the
	 * returned string as the number of open imports.
	 */
	public String updateImportProgressState(UserInfo userInfo, Schnittstelle schnittstelle) {
		return ctiImportExportWebService.updateImportProgressState(getImportRequest(userInfo, schnittstelle));
	}

	/**
	 * userInfo must be non-null; mapTo yields null for unsupported interfaces, and that null is
	 * sent in the request as is.
	 */
	private OffeneDateienRequest createOffeneDateienRequest(UserInfo userInfo, Schnittstelle schnittstelle) {
		final OffeneDateienRequest offeneDateienRequest = new OffeneDateienRequest();
		offeneDateienRequest.setIpAdresse(userInfo.getIPAdresse());
		offeneDateienRequest.setSessionString(userInfo.getSessionString());
		offeneDateienRequest.setSchnittstelle(CTIImportUtils.mapTo(schnittstelle));
		return offeneDateienRequest;
	}

	private ImportRequest getImportRequest(UserInfo userInfo, Schnittstelle schnittstelle) {
		final ImportRequest importRequest = new ImportRequest();
		importRequest.setIpAdresse(userInfo.getIPAdresse());
		importRequest.setSessionString(userInfo.getSessionString());
		importRequest.setSchnittstelleImport(CTIImportUtils.mapTo(schnittstelle));
		return importRequest;
	}

	/**
	 * Carries only the interface, with no IP address or session data.
	 */
	private ManuelleImportRequest getManuelleImportRequest(Schnittstelle schnittstelle) {
		final ManuelleImportRequest request = new ManuelleImportRequest();
		request.setSchnittstelle(CTIImportUtils.mapTo(schnittstelle));
		return request;
	}

	/**
	 * On an exception it first asks the server for the open-import count. Any answer other than
	 * exactly "0" rethrows the original exception. With "0", two known fault texts count as a
	 * finished import and give null, and anything else is rethrown. Example: the count is "0" and
	 * the message begins with the rollback text, so the method returns null and
	 * processImportCTIXXXDateien reports success.
	 */
	protected ImportResponse importCTIDateien(UserInfo userInfo, Schnittstelle schnittstelle) {
		try {
			return ctiImportExportWebService.starteImport(getImportRequest(userInfo, schnittstelle));
		} catch (Exception e) {
			// This call can throw as well, and its exception then replaces the original one.
			String countOpenImports = updateImportProgressState(userInfo, schnittstelle);

			// Gibt es noch offene Importe, wird die Exception weitergeworfen
			if(!"0".equals(countOpenImports)) {
				throw e;
			}

			// Ein Rollback der Transaktion wird als abgeschlossener Import gewertet
			final String message = e.getMessage();
			// The rollback text must match at the start of the message, while the
			// closed-connection text may appear anywhere; both include the full starteImport
			// signature, so a change in that signature or in the fault wording makes the exception
			// fall through to the rethrow.
			if (message != null && message.startsWith("Client received SOAP Fault from server: Transaction was rolled back, presumably because setRollbackOnly was called during a synchronization while invoking " +
					"public abstract com.calvalia.server.aia.customdata.cti.ImportResponse de.creditreform.aia.inkaserver.ejb.CtiImportExportServiceBeanSEI.starteImport(com.calvalia.server.aia.customdata.cti.ImportRequest) " +
					"throws java.rmi.RemoteException with params [com.calvalia.server.aia.customdata.cti.ImportRequest")) {
				return null;

				// Eine bereits geschlossene Datenbankverbindung beim Schliessen der Transaktion wird ebenso gewertet
			} else if (message != null && message.contains("jodd.db.DbSqlException: Close TX failed; <--- java.sql.SQLException: Connection has already been closed. while invoking " +
					"public abstract com.calvalia.server.aia.customdata.cti.ImportResponse de.creditreform.aia.inkaserver.ejb.CtiImportExportServiceBeanSEI.starteImport(com.calvalia.server.aia.customdata.cti.ImportRequest) " +
					"throws java.rmi.RemoteException with params [com.calvalia.server.aia.customdata.cti.ImportRequest")) {
				return null;
			} else {
				throw e;
			}
		}

	}
}
