package com.calvalia.client.aia.system.helper;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.EloClientUtil;
import com.calvalia.client.aia.system.InkaClientProperties;

import de.creditreform.aia.inka.core.schriftwechsel.RechnungsPdfAktenzeichenParser;
import de.creditreform.aia.inka.core.utils.FileFinder;
import de.creditreform.aia.inka.core.utils.FileUtils;
import de.creditreform.aia.inka.core.utils.StringUtils;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.AkteServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.AkteUebersicht;
import de.creditreform.aia.inkaserver.ws.IdParameter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.SwingWorker;

import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * Hilfsklasse. Enthält alles um die <code>SwingWorkerTask</code> herum, welche für die automatische
 * Ablage von PDF-Rechnungen verwendet wird. Die Rechnungen werden dabei in ELO abgelegt und nicht
 * im Inka-Client.
 *
 */
public class AutomatischerRechnungsablageUtil {

	/**
	 * Erstellt einen {@link SwingWorker} vom Type &lt;String,Long&gt;
	 * 
	 * @param dir
	 * @return
	 */
	public static SwingWorker<String, Long> createBackendTask(final File dir) {

		// The worker's result is the text shown to the user. An exception thrown during the run
		// does not reach get(); it is logged and returned as a message starting with "Fehler".
		SwingWorker<String, Long> swingWorker = new SwingWorker<String, Long>() {

			@Override
			protected String doInBackground() throws Exception {
				try {
					String toReturn = putRechnungsPdfFilesIntoElo(dir);
					return toReturn;
				} catch (Exception e) {
					AIALog.guilog.error("Fehler bei der Automatischen Rechnungsablage!", e);
					return "Fehler (siehe auch Client-Log): " + e.getMessage();
				}
			}

			// Nothing in doInBackground calls publish, so process never receives chunks. Both
			// overrides only delegate.
			@Override
			protected void done() {
				super.done();
			};

			@Override
			protected void process(List<Long> chunks) {
				super.process(chunks);
			}
		};
		return swingWorker;
	}

	/**
	 * Hängt für alle Rechungsdateien im gegebenen Verzeichnis bzw. in allen Unterverzeichnissen da-
	 * runter die Rechnungs-PDF-Datei an eine Akte in ELO.
	 * <ol>
	 * <li>Suche alle PDF-Dateien im gegebenen Verzeichnis und dessen Unterverzeichnissen.</li>
	 * <li>Suche in allen gefundenen Dateien nach einem Aktenzeichen anhand der Identifier und
	 * Plausi-Prüfungen aus den Client-Properties (Keys
	 * <code>RechnungsPdfAktenzeichenIdentifier</code> und
	 * <code>RechnungsPdfAktenzeichenPlausiPruefungen</code>).</li>
	 * <li>Mit <code>findISNrForAktenzeichenGL</code> die ISNr der Akte zum Aktenzeichen des Glä-
	 * ubigers suchen.</li>
	 * <li>Mit Aufruf von <code>createPathMappe</code> holen wir uns anschließend den Archivpfad aus
	 * dem InkaServer.</li>
	 * <li>Nun kommt die Funktion <code>archiveRechnung</code> zum Einsatz, die die <i>ISNr</i>
	 * , den <i>Archivpfad</i> und das <i>PDF-Dokument</i> übergeben bekommt und hängt das PDF dann
	 * an die entsprechende Akte in ELO.</li>
	 * <li>Wenn auch alle Rechnungen erfolgreich archiviert wurden, so wird eine Erfolgsmeldung zu-
	 * rückgegeben, andernfalls sind hier auch die Fehler mit drin.</li>
	 * </ol>
	 * 
	 * @param selectedDir
	 * @return Eine Meldung (Erfolg, Fehler) für den Benutzer bzw. für die Logdatei
	 */
	private static String putRechnungsPdfFilesIntoElo(final File selectedDir) {

		// Any early return after the report is deleted leaves no report file, for example when no
		// PDF is found.
		AIALog.guilog.info("Ausgewähltes Rechnungsverzeichnis: " + selectedDir.getAbsolutePath());

		// Evtl. alte Version des Reports löschen
		MainFrame.EXTRA_ERROR_REPORT.delete();
		// Für Statistik
		final long startTime = new Date().getTime();

		// The report has four sections, each closed by the SEP line: parse failures, unknown
		// Aktenzeichen, failed uploads and successful uploads.
		StringBuffer errorReport = new StringBuffer();
		String SEP = "----------------------------";
		String sep = System.getProperty("line.separator");
		errorReport.append(SEP).append(sep);

		List<File> foundFiles = FileFinder.searchFilesRecursively(selectedDir,
				new String[] { "PDF", "pdf" });
		if (foundFiles.size() == 0) {
			return "Keine PDF-Dateien gefunden in " + System.getProperty("line.separator")
					+ selectedDir.getAbsolutePath();
		}
		String message = foundFiles.size() + " PDF-Dateien in " + selectedDir.getAbsolutePath()
				+ " gefunden.";
		AIALog.guilog.info(message);
		String dialogMessage = message;

		List<String> identifier = getAktenzeichenIdentifier();
		List<String> plausiRules = getPlausiPruefungen();

		// FileName -> Aktenzeichen
		Map<String, String> akResultMap = new HashMap<>();
		// Keys are absolute paths, so each file has exactly one entry. The parser's result is
		// either an Aktenzeichen or a text starting with "Fehler:".
		foundFiles.stream().forEach(f -> {
			akResultMap.put(f.getAbsolutePath(), RechnungsPdfAktenzeichenParser
					.doYourJob(f, identifier, plausiRules));
		});

		// Zum Berichten suchen wir hier nach den Fehlereinträgen
		List<String> notOKList = akResultMap.keySet().stream()
				.filter(key -> akResultMap.get(key).startsWith("Fehler:")).map(key -> {
					return key + " # " + akResultMap.get(key);
				}).collect(Collectors.toList());
		notOKList.forEach(e -> errorReport.append(e).append(sep));
		errorReport.append(SEP).append(sep);
		message = "Für " + notOKList.size()
				+ " PDF-Dateien konnte kein Aktenzeichen in den Inka-Akten gefunden werden.";
		if (notOKList.size() > 0) {
			dialogMessage = dialogMessage + System.getProperty("line.separator") + message;
		}
		AIALog.guilog.info(message);

		// Nun brauchen wir nur noch die Aktenzeichen
		List<String> aktenzeichenToSearchFor = akResultMap.keySet().stream()
				.filter(key -> !akResultMap.get(key).startsWith("Fehler:")).map(key -> {
					return akResultMap.get(key);
				}).collect(Collectors.toList());

		Map<String, String> azISNrMap = searchISNrForAktenZeichenGL(aktenzeichenToSearchFor);
		ArrayList<String> keys = new ArrayList<>(azISNrMap.keySet());
		// "-" is the marker set by searchISNrForAktenZeichenGL when the server found no Akte.
		List<String> toRemove = keys.stream()
				.filter(key -> azISNrMap.get(key).toString().equals("-"))
				.collect(Collectors.toList());
		message = "Zu " + toRemove.size() + " Gläubiger-Aktenzeichen konnte keine Akte gefunden werden.";
		AIALog.guilog.info(message);
		if (toRemove.size() > 0) {
			dialogMessage = dialogMessage + System.getProperty("line.separator") + message;
		}
		toRemove.forEach(e -> errorReport.append("Keine Akte gefunden für Gläubiger-Aktenzeichen ").append(e).append(sep));
		errorReport.append(SEP).append(sep);
		// Zu Werten "-" wurde keine Akte gefunden, es gibt also nichts zum Hochladen. Diese
		// löschen wir aus der Map.
		toRemove.forEach(key -> {
			azISNrMap.remove(key);
		});

		// This counts files, not Aktenzeichen. For example, with two files sharing a known
		// Aktenzeichen and one file with an unknown Aktenzeichen, the count is 2.
		int countKnownAZ = (int) akResultMap.values().stream().filter(azISNrMap::containsKey).count();

		// Nun laden wir die Rechnungen in ELO
		Map<String, String> resultMap = new HashMap<>();
		// Every file whose Aktenzeichen has an ISNr is uploaded separately. The result key "AZ #
		// ISNr: n # path" is unique per file.
		azISNrMap.forEach((key, value) -> {
			akResultMap.forEach((file, az) -> {
				if (az.equals(key)) {
					resultMap.put(key + " # ISNr: " + value + " # " + file,
							archiveRechnung(file, value));
				}
			});
		});
		// notOKList is reused here and now holds the keys of failed uploads.
		notOKList = resultMap.entrySet().stream().filter(entry -> !entry.getValue().equals("ok"))
				.map(entry -> {
					return entry.getKey();
				}).collect(Collectors.toList());
		message = "Für " + notOKList.size()
				+ " Akten über die Rechnungsarchivierung in ELO nicht erfolgreich.";
		AIALog.guilog.info(message);
		if (notOKList.size() > 0) {
			dialogMessage = dialogMessage + System.getProperty("line.separator") + message;
		}
		// cutAktenzeichen keeps the text before the first '#', trailing space included.
		// getFileName trims it before comparing.
		notOKList.forEach(e -> errorReport.append("Archivierung der Rechnung ")
				.append(getFileName(akResultMap, cutAktenzeichen(e)))
				.append(" nicht erfolgreich für extrahiertes Aktenzeichen ").append(e).append(sep));
		errorReport.append(SEP).append(sep);
		
		// For example, 5 files with a known Akte and 1 failed upload give 4.
		int numOK = countKnownAZ - notOKList.size(); 
		message = "Automatische Ablage von " + numOK + " PDF-Rechnungen in ELO erfolgreich abgeschlossen.";
		AIALog.guilog.info(message);
		if (numOK > 0) {
			dialogMessage = dialogMessage + System.getProperty("line.separator") + message;
		}
		
		// The duration is zero-padded. For example, 75000 ms becomes "00:01:15".
		final String durationAsString = DurationFormatUtils
				.formatDuration(new Date().getTime() - startTime, "HH:mm:ss", true);
		message = "Dauer: " + durationAsString;
		AIALog.guilog.info(message);
		// The duration is always added, even when nothing was archived.
		dialogMessage = dialogMessage + System.getProperty("line.separator") + message;
		
		// Wir wollen natürlich wissen, welche Rechnungen erfolgreich gelandet sind. Schreiben ins
		// Log ist deshalb nicht ausreichend. Wir schreiben das in unserem Bericht mit.
		resultMap.entrySet().stream().filter(entry -> entry.getValue().equals("ok"))
				.map(entry -> {
					return entry.getKey();
				})
				.forEach(e -> errorReport.append("Rechnung erfolgreich in ELO archiviert: ").append(e).append(sep));
		
		// Zum Schluss gibt es noch das Berichtfile
		try {
			// A failed write is only logged; the dialog message is still returned.
			FileUtils.writeStringToFile(MainFrame.EXTRA_ERROR_REPORT, errorReport.toString());
		} catch (IOException e) {
			AIALog.guilog.error("Fehler beim Speichern von " + MainFrame.EXTRA_ERROR_REPORT.getAbsolutePath(), e);
		}
		return dialogMessage;
	}

	/**
	 * @param s
	 *            "70-35324-A # ISNr: 123454"
	 * @return
	 */
	private static String cutAktenzeichen(final String s) {
		try {
			// 1. Teil betrachten
			String[] splitResult = s.split("#");
			// For "70-35324-A # ISNr: 123454" this returns "70-35324-A ". Input without '#' is
			// returned whole.
			return splitResult[0];
		} catch (Exception e) {
			AIALog.guilog.error(e);
			return s;
		}
	}

	/**
	 * This is a reverse lookup from Aktenzeichen to file path. If several files match, the first
	 * one in HashMap order wins. If none matches, the result is "Filename ?".
	 */
	private static String getFileName(final Map<String, String> akResultMap,
			final String aktenzeichen) {
		String toReturn = akResultMap.keySet().stream()
				.filter(e -> akResultMap.get(e).equals(aktenzeichen.trim())).findFirst()
				.orElse("Filename ?");
		return toReturn;
	}

	/**
	 * Holt aus den Client-Properties den Key <code>RechnungsPdfAktenzeichenIdentifier</code>
	 * , ist er nicht gesetzt, wird ein Default-Wert verwendet.
	 * 
	 * @return
	 */
	private static List<String> getAktenzeichenIdentifier() {
		// The default applies only when the property is absent. The value is split on ",", so a
		// single entry cannot contain a comma.
		String aktenzeichenIdentifier = InkaClientProperties
				.getString("RechnungsPdfAktenzeichenIdentifier");
		if (aktenzeichenIdentifier == null) {
			// Default-Wert
			aktenzeichenIdentifier = "INVOICE • DATE, СЧЕТ-ФАКТУРА • ДАТА, "
					+ "FACTURE • DATE, FAKTURA • DATA, FATURA • DATA, FACTURA • FECHA, "
					+ "DATA • FATTURA, DATUM • RECHNUNG, FAKTURA • DATUM, 請求日, 发票 • 日期";
		}
		return StringUtils.toList(aktenzeichenIdentifier, ",");
	}
	
	/**
	 * @return Eine Liste der Plausi-Prüfungen für das Aktenzeichen
	 */
	private static List<String> getPlausiPruefungen() {
		// The value is split on "," exactly as for the identifiers. The default gives three rules.
		String aktenzeichenIdentifier = InkaClientProperties
				.getString("RechnungsPdfAktenzeichenPlausiPruefungen");
		if (aktenzeichenIdentifier == null) {
			// Default-Wert
			aktenzeichenIdentifier = "F8-10,R8-10,8-10";
		}
		return StringUtils.toList(aktenzeichenIdentifier, ",");
	}


	/**
	 * The server's result list must match the input list in size and order. A size mismatch
	 * throws, and doInBackground turns that into the user message. A null or empty result gives an
	 * empty map, so nothing is archived and no Aktenzeichen is reported as unknown.
	 */
	private static Map<String, String> searchISNrForAktenZeichenGL(
			final List<String> aktenzeichenToSearchFor) {
		Map<String, String> toReturn = new HashMap<>();
		if (aktenzeichenToSearchFor.size() == 0) {
			return toReturn;
		}
		IdParameter clz = new IdParameter();
		clz.setID(703L); // Kreditor
		List<String> searchResult = Webservices.getInstance().getAkteWebservice()
				.findISNrForAktenzeichenGL(aktenzeichenToSearchFor, clz);

		if ((searchResult == null) || searchResult.isEmpty()) {
			return toReturn;
		} else {
			if (aktenzeichenToSearchFor.size() != searchResult.size()) {
				throw new RuntimeException(
						"Unerwarteter Fehler bei der automatischen Rechnungsablage.");
			}
			for (int i = 0; i < aktenzeichenToSearchFor.size(); i++) {
				// Wenn ein Fehler, dann merken wir uns den, sonst die ISNr einer Akte
				if (searchResult.get(i).startsWith("Fehler:")) {
					// "-" marks a failed lookup for removal by the caller.
					toReturn.put(aktenzeichenToSearchFor.get(i), "-");
					AIALog.guilog.error(
							"Fehler bei der Aktensuche nach AZ des Gläubigers. Server meldet: "
									+ searchResult.get(i));
				} else {
					toReturn.put(aktenzeichenToSearchFor.get(i), searchResult.get(i));
				}
			}
			return toReturn;
		}
	}

	/**
	 * Hängt ein PDF-Dokument (gespeichert im File *rechungsfile*) an eine Akte in ELO. Der Pfad
	 * zur Akte findet darauf basierend statt: Erstelle ein {@link AkteUebersicht} und setze dort die
	 * ISNr. Anschließend lese die {@link Akte} aus dem InkaServer aus. Damit ist es möglich dann mit
	 * <code>createPathMappe</code> den Pfad zu holen.
	 * Schlussendlich wird noch <code>archiveRechnung</code> aufgerufen.
	 * 
	 * @param rechungsfile
	 * @param isnr
	 * @return
	 */
	private static String archiveRechnung(final String rechungsfile, final String isnr) {
		// This returns "ok" on success. Otherwise it returns an error text or the exception
		// message.
		try {
			File rechnungFile = new File(rechungsfile);
			// The file is read before any server call, so an unreadable file fails without
			// contacting the server.
			byte[] data = Files.readAllBytes(rechnungFile.toPath());
			// Als erstes brauchen wir die Akte
			AkteServiceBeanSEI lWebservice = Webservices.getInstance().getAkteWebservice();
			AkteUebersicht aktenUebersicht = ParameterFactory.getAkteUebersicht();
			aktenUebersicht.setISNr(isnr);
			Akte akte = lWebservice.getAkte(aktenUebersicht);
			// Nun suchen wir den Pfad
			String eloPath = EloClientUtil.createPathMappe(akte);

			boolean ok = lWebservice.archiveRechnung(isnr, eloPath, rechnungFile.getName(), data);
			if (ok) {
				return "ok";
			}
			return "Unbekannter Fehler";
		} catch (Exception e) {
			AIALog.guilog.error(e);
			return e.getMessage();
		}
	}

}
