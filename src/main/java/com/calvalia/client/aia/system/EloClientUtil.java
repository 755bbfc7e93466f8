/*
 * Connects the Inka client to a locally running ELO Java client over COM. Each call creates an
 * ActiveX handle and sends a named script function, with its parameters joined by "¶". The string
 * reply must start with "ok". Replies are split into "|#|"-separated objects and "|-|"-separated
 * name=value attributes, giving reminder objects or lists of document names. Problems are shown to
 * the user as Swing warnings instead of being thrown, and callers get null, false or an empty
 * list; reminder creation uses the web service instead of COM.
 */
package com.calvalia.client.aia.system;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.InkaDateTimeUtil;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.sttab.StTabCache;
import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComFailException;
import com.jacob.com.Variant;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.EloWiedervorlage;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import jodd.util.StringBand;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class EloClientUtil {

	/**
	 * Name of the keyword mask sent with every archiving call.
	 */
	public static final String INKASSO_DOKUMENT_ID = "CREFO Inkasso Dokument";
	/**
	 * Joins the script parameters into the single string argument of runScriptFunctionEx.
	 */
	private static final String ELO_PARAMETER_SEPARATOR = "¶";
	/**
	 * Upper limit, passed as text along with the reminder query.
	 */
	private static final String MAX_NUM = "100";
	/**
	 * Used only to order reminders; values that do not match dd.MM.yyyy cannot be ordered.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * COM name, read once from the properties and then reused for every later handle.
	 */
	private static String eloActiveXName;

	public static void main2(String[] args) throws IOException {
		System.out.println("Selected entries in EloJavaClientPostbox: "+findNamesOfSelectedDocumentsInPostbox());
		
		// Epoch seconds are multiplied by 1000 because Joda's DateTime constructor takes
		// milliseconds.
		long sekunden = 1603672800L;
		long millis = sekunden * 1000;
		System.err.println(new DateTime(millis));
	}
	
	public static void deleteWiedervorlagen(List<Integer> ids) {
		if ((ids == null) || ids.isEmpty()) {
			return;
		}
		// Builds a comma list, e.g. ids [3, 8] become "3,8".
		String idList = ""+ids.get(0);
		for (int i = 1; i < ids.size(); i++) {
			idList += ","+ids.get(i);
		}
		ActiveXComponent eloJavaClientApi = getEloJavaClientInterface();
		String result = executeEloClientJavaScriptFunction(eloJavaClientApi, "eloComDeleteReminders", idList);
		// The "ok" prefix is already stripped here, so any leftover text that does not itself
		// start with "ok" is shown as an error message from the script.
		if (result != null && !result.isEmpty() && (!result.toString().startsWith("ok") && !result.toString().equals("ok"))) {
			showProblem(result);
		}
	}

	/**
	 * A reply starting with "ELO-Server-URL" comes back whole, an "ok" reply loses its prefix, and
	 * any other reply is shown as a warning and yields null.
	 */
	public static String getEloServerURLFromJavaClient() {
		return executeEloClientJavaScriptFunction(getEloJavaClientInterface(), "eloComGetServerUrl");
	}

	/**
	 * Ermittelt die Wiedervorlagen einer ELO-Akte, sortiert nach Datum.
	 * 
	 * @param isnr IS-Nummer der Akte
	 * @return Liste der Wiedervorlagen, null wenn der EloJavaClient nicht läuft
	 */
	public static List<EloWiedervorlage> findWiedervorlagen(String isnr) {
		if (!isELOJavaClientRunning()) {
			showProblem("Sie haben den EloJavaClient noch nicht gestartet!");
			return null;
		}
		ActiveXComponent eloJavaClientApi = getEloJavaClientInterface();
		String result = executeEloClientJavaScriptFunction(eloJavaClientApi, "eloComFindWiedervorlagen", isnr, MAX_NUM);
		// A null result means a warning was already shown; both null and an empty reply give an
		// empty list, unlike the null returned when the client is not running.
		if (result == null || result.isEmpty()) {
			return new ArrayList<>();
		}
		List<EloWiedervorlage> toReturn = toWiedervorlagen(result);
		return sortWiedervorlagen(toReturn);
	}

	public static void toFrontJavaEloClient(ActiveXComponent eloJavaClientApi) {
		// A ComFailException from toFront is read as the user not being logged in to the ELO
		// client.
		if (!isELOJavaClientRunning()) {
			showProblem("Sie haben den EloJavaClient noch nicht gestartet!");
		}
		try {
			eloJavaClientApi.invoke("toFront");
		} catch (ComFailException e) {
			showProblem("Sie sind noch nicht am EloJavaClient angemeldet!");
		}
	}

	private static ActiveXComponent getEloJavaClientInterface() {
		if (eloActiveXName == null) {
			// Falls back to "elo.enterprise" when the property is missing or blank.
			eloActiveXName = InkaClientProperties.getString("EloActiveXName");
			if ((eloActiveXName == null) || eloActiveXName.trim().isEmpty()) {
				eloActiveXName = "elo.enterprise";
			}
		}
		try {
			// Each call makes a new COM handle; only the name is cached.
			return new ActiveXComponent(eloActiveXName);
		} catch (UnsatisfiedLinkError e) {
			AIALog.guilog.error("Unable to create ActiveXComponent '" + eloActiveXName
					+ "'.", e);
			showProblem("Der Inka-Client kann derzeit mit dem ELO-Client leider nicht kommunizieren!");
			throw new RuntimeException(
					"Fehlerhinweis: Wenn die Datei \"jacob-1.19-x64.dll\" nicht zur Verfügung steht, " +
							"wenn der Inka-Client aus der IDE gestartet wird, muss diese Datei aus dem Workspace-Projekt \"inka-client\" ins lokale windows-system32 Verzeichnis kopiert werden!" +
							"Anders gestartete Inka-Clients müssen diese dll im Installtionsverzeichnis unter \"bin\" haben.", e);
		}
	}

	private static List<EloWiedervorlage> sortWiedervorlagen(List<EloWiedervorlage> list) {
		list.sort(new Comparator<EloWiedervorlage>() {
			@Override
			public int compare(EloWiedervorlage wv1, EloWiedervorlage wv2) {
				try {
					Date date1 = DATE_FORMAT.parse(wv1.getDatum());
					Date date2 = DATE_FORMAT.parse(wv2.getDatum());
					return date1.compareTo(date2);
				} catch (Exception e) {
					return 0;
				}
			}
		});
		return list;
	}

	private static List<EloWiedervorlage> toWiedervorlagen(String objectsAsString) {
		List<EloWiedervorlage> toReturn = new ArrayList<EloWiedervorlage>();
		if ((objectsAsString == null) || objectsAsString.isEmpty()) {
			return toReturn;
		}
		// Splits on "|#|": "A|#|B" yields two objects, a reply without the separator yields one,
		// and the text after the last separator is always added.
		int pos = objectsAsString.indexOf(OBJECT_SEPARATOR);
		while (pos > -1) {
			toReturn.add(toWiedervorlage(objectsAsString.substring(0, pos)));
			objectsAsString = objectsAsString.substring(pos+OBJECT_SEPARATOR.length());
			pos = objectsAsString.indexOf(OBJECT_SEPARATOR);
		}
		toReturn.add(toWiedervorlage(objectsAsString));
		return toReturn;
	}

	private static final String ATTRIBUTE_SEPARATOR = "|-|";
	private static final String OBJECT_SEPARATOR = "|#|";
	
	private static EloWiedervorlage toWiedervorlage(String objectAsString) {
		EloWiedervorlage toReturn = new EloWiedervorlage();
		// Attributes are split on "|-|" in the same way, e.g. "WvId=7|-|Bezeichnung=X" gives two
		// attribute calls.
		int pos = objectAsString.indexOf(ATTRIBUTE_SEPARATOR);
		while (pos > -1) {
			addWvAttribute(toReturn, objectAsString.substring(0, pos));
			objectAsString = objectAsString.substring(pos+ATTRIBUTE_SEPARATOR.length());
			pos = objectAsString.indexOf(ATTRIBUTE_SEPARATOR);
		}
		addWvAttribute(toReturn, objectAsString);
		return toReturn;
	}

	private static void addWvAttribute(EloWiedervorlage wv, String attributeAsString) {
		// Splits at the first '=', so "Bemerkung=a=b" sets the remark to "a=b"; text without any
		// '=' aborts the whole parse with a RuntimeException.
		int pos = attributeAsString.indexOf("=");
		if (pos == -1) {
			AIALog.guilog.error("Error parsing Wiedervorlage. String '"
					+ attributeAsString
					+ "' contains no '='!");
			throw new RuntimeException("Error parsing Wiedervorlage as string!");
		}
		String attributeName = attributeAsString.substring(0, pos);
		String value = attributeAsString.substring(pos+1);
		// Names not listed here are ignored; a non-numeric WvId throws NumberFormatException,
		// while a bad BenutzerId is only logged and left unset.
		switch (attributeName) {
		case "WvId":
			wv.setWvId(Integer.valueOf(value));
			break;
		case "Bezeichnung":
			wv.setBezeichnung(value);
			break;				
		case "Bemerkung":
			wv.setBemerkung(value);
			break;				
		case "Datum":
			wv.setDatum(value);
			break;				
		case "Benutzer":
			wv.setReceiverName(value);
			break;				
		case "BenutzerId":
			try {
				wv.setEloUserId(Integer.valueOf(value));
			} catch (Exception e) {
				AIALog.guilog.error("Error parsing BenutzerId '" + value + "' of Wiedervorlage.", e);
			}
			break;				
		}
	}

	private static String executeEloClientJavaScriptFunction(ActiveXComponent eloJavaClientApi, String functionName, String... parameter) {
		// Joins the parameters with "¶", e.g. ("4711", "100") becomes "4711¶100"; with no
		// parameters an empty string is sent.
		StringBuffer eloParamString = new StringBuffer();
		if (parameter.length > 0) {
			eloParamString.append(parameter[0]);
			for (int i = 1; i < parameter.length; i++) {
				eloParamString.append(ELO_PARAMETER_SEPARATOR).append(parameter[i]);
			}
		}
		AIALog.guilog.debug("ELO-Javascript: "+functionName+" "+ eloParamString);
		Variant result = eloJavaClientApi.invoke("runScriptFunctionEx",  
				new Variant[] {new Variant(functionName),
						new Variant(eloParamString.toString())});
		String resultString = result.toString();
		AIALog.guilog.debug("ELO-Javascript-Result: "+result);
		// This reply is returned unchanged, so the server URL is neither stripped nor rejected for
		// lacking "ok".
		if (resultString.startsWith("ELO-Server-URL")) {
			return resultString;
		}
		// Every other reply must start with "ok"; otherwise the reason, or "Unbekannter Fehler!"
		// for an empty reply, is shown and null tells the caller to stop.
		if ((!resultString.startsWith("ok") && !resultString.equals("ok"))) {
			String message = "Fehler beim Ausführen der JavaScript-Funktion '"
					+ functionName
					+ "' im EloJavaClient. ";
			if (result.toString().isEmpty()) {
				message += "Unbekannter Fehler!";
			} else {
				message += "Grund: " + result.toString();
			}
			showProblem(message);
			return null;
		}
		// Drops the two-character "ok", so "ok42" yields "42" and a bare "ok" yields "".
		return resultString.substring(2);
	}

	private static boolean isELOJavaClientRunning() {
		// Outside Windows no process check is made, and the client is assumed to be running.
		if (!System.getProperty("os.name").contains("Windows")) {
			return true;
		}

		try {
			// Lists the processes as CSV without a header, one per line, with the quoted image
			// name in the first column.
			Process p = Runtime.getRuntime().exec(
					"tasklist.exe /fo csv /nh");
			BufferedReader input = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			String line;
			while ((line = input.readLine()) != null) {
				if (!line.trim().equals("")) {
					// keep only the process name
					String[] parts = line.split(",");
					String pn = parts[0].replace("\"", "");
					// The image name, with its quotes removed, is compared without regard to case.
					if ("ELOJavaClientW.exe".equalsIgnoreCase(pn)) {
						return true;
					}
				}
			}
			input.close();
		} catch (final IOException e) {
		    // An I/O failure while listing processes becomes an unchecked exception instead of a
		    // false result.
		    throw new RuntimeException(e.getMessage(), e);
		}
		return false;
	}
	
	private static void showProblem(final String message) {
		try {
			// Sets "Grund:" apart as its own paragraph by placing two line breaks before and after
			// it.
			final String problemMessage = message.replace("Grund:", System.getProperty("line.separator") 
					+ System.getProperty("line.separator") + "Grund:" + System.getProperty("line.separator") 
					+ System.getProperty("line.separator"));
			// The dialog is queued on the Swing event thread, so this method may be called from
			// any thread and returns before the warning appears.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					InkaClientUtil.showWarning(problemMessage);						
				}
			});
		} catch (Exception e) {
			// Fallback for failures such as a null message: the text goes to standard error
			// instead.
			System.err.println("********************************************************************************************");
			System.err.println(message);
			System.err.println("********************************************************************************************");
		}
	}

	public static boolean areArchivingPreconditionsOK(String docNameInArchive, String sbbGruppe) {
		// The checks run in this order and stop at the first failure, which is shown to the user.
		if ((docNameInArchive == null) || (docNameInArchive.trim().length() == 0)) {
			showProblem("Geben Sie eine Bezeichnung für das zu archivierende Dokument an.");
			return false;
		}
		if ((sbbGruppe == null) || (sbbGruppe.trim().length() == 0)) {
			showProblem("Stellen Sie sicher, dass der Sachbearbeiter einer SB-Gruppe zugewiesen ist.");
			return false;
		}
		
		ActiveXComponent elo = getEloJavaClientInterface();
		try {
			// Bringing the client to the front also serves as a login check; a ComFailException
			// means there is no session.
			elo.invoke("toFront");
		} catch (ComFailException e) {
			showProblem("Sie sind noch nicht im Java-Elo-Client angemeldet.");
			return false;
		}
		
		List<String> toArchive = findNamesOfSelectedDocumentsInPostbox();
		// A single empty name counts as no selection, because the name parser always adds at least
		// one entry, even for an empty reply.
		if ((toArchive == null) || toArchive.isEmpty() || toArchive.get(0).equals("")) {
			showProblem("Entweder wird im EloJavaClient "
					+ System.getProperty("line.separator")
					+ "die Postbox nicht angezeigt "
					+ System.getProperty("line.separator")
					+ "oder es ist dort kein Dokument ausgewählt !");
			return false;
		}
		if (toArchive.size() > 1) {
			showProblem("In der Postbox des EloJavaClients "
					+ System.getProperty("line.separator")
					+ "sind mehrere Dokumente selektiert. "
					+ System.getProperty("line.separator")
					+ "Es kann nur ein Dokument archiviert werden!");
			return false;
		}
		return true;
	}

	public static List<String> findNamesOfSelectedDocumentsInPostbox() {
		List<String> toReturn = new ArrayList<>();
		// Returns an empty list when the client is not running or the script call fails.
		if (!isELOJavaClientRunning()) {
			return toReturn;
		}
		ActiveXComponent eloJavaClientApi = getEloJavaClientInterface();
		String result = executeEloClientJavaScriptFunction(eloJavaClientApi, "eloComCheckPostbox");
		if (result != null) {
			addListOfDocumentNames(toReturn, result);
		}
		return toReturn;
	}

	private static void addListOfDocumentNames(List<String> list, String namesAsString) {
		// "a|#|b" gives ["a", "b"], and an empty string gives [""].
		int pos = namesAsString.indexOf(OBJECT_SEPARATOR);
		while (pos > -1) {
			list.add(namesAsString.substring(0, pos));
			namesAsString = namesAsString.substring(pos+OBJECT_SEPARATOR.length());
			pos = namesAsString.indexOf(OBJECT_SEPARATOR);
		}
		list.add(namesAsString);
	}

	public static boolean archivePostboxDocument(String docNameInArchive, String isNumber, 
			Map<String,String> verschlagwortungsdaten, boolean letRemainInPostbox) {
		String verschlagwortungsmaske = INKASSO_DOKUMENT_ID;
		String localTempDir = System.getProperty("java.io.tmpdir");
		String verschlagwortung = createVerschlagwortungsEloString(verschlagwortungsdaten);
		AIALog.guilog.info("Archiviere Dokument '"+docNameInArchive
			+"' fuer Akte '"+isNumber
			+"' mit Verschlagwortung '"+verschlagwortung
			+"'."
		);
		// The flag is sent as the text "true" or "false".
		String keepInPostbox = "false";
		if (letRemainInPostbox) {
			keepInPostbox = "true";
		}
		ActiveXComponent eloJavaClientApi = getEloJavaClientInterface();
		// The six parameters are sent by position in this order, joined by "¶".
		String result = executeEloClientJavaScriptFunction(eloJavaClientApi, 
				"eloComArchiveSelectedPostboxDocuments", 
				docNameInArchive, isNumber, verschlagwortung, keepInPostbox, verschlagwortungsmaske, localTempDir);
		// True whenever the script replied with "ok"; any text after the prefix is not checked.
		return result != null;
	}

	private static String createVerschlagwortungsEloString(Map<String, String> verschlagwortungsdaten) {
		StringBuffer sb = new StringBuffer();
		// Each pair becomes key=trimmedValue; with a null value written as empty, {A=" x ",
		// B=null} gives "A=x;B=;", in the map's iteration order.
		verschlagwortungsdaten.forEach((key, value) -> addTo(sb, key, value));
		String toReturn = sb.toString();
		// Drops the trailing ';'; an empty map makes this substring call throw
		// StringIndexOutOfBoundsException.
		return toReturn.substring(0, toReturn.length()-1);
	}

	private static void addTo(StringBuffer sb, String key, String value) {
		if (value == null) {
			value = "";
		}
		sb.append(key).append("=").append(value.trim()).append(";");
	}

	public static String createPathMappe(Akte akte) {
		final String SINGLE_SLASH = "/";
		// Sized for the eight pieces appended below.
		StringBand sb = new StringBand(8);
		// Yields "/CLZ <CLZ>/<MTGNR>/IS <short ISNr>", with MTGNR zero-padded to six digits, e.g.
		// "123" becomes "000123"; longer values are not cut.
		sb.append(SINGLE_SLASH).append("CLZ ").append(akte.getGlaeubiger().getCLZ())
			.append(SINGLE_SLASH).append(StringUtils.leftPad(akte.getGlaeubiger().getMTGNR(), 6, '0'))
			.append(SINGLE_SLASH).append("IS ").append(getShortIsNr(akte));
		return sb.toString();
	}

	public static String getShortIsNr(Akte currentAkte) {
		return makeShort(currentAkte.getISNr());
	}

	public static boolean doesMappeExist(String isNumber) {
		ActiveXComponent elo = getEloJavaClientInterface();
		try {
			elo.invoke("toFront");
		} catch (ComFailException e) {
			showProblem("Sie sind noch nicht im Java-Elo-Client angemeldet.");
			return false;
		}
		// Calls runScriptFunction directly, so the reply is an integer rather than an "ok" string;
		// only 1 means the folder exists.
		Variant result = elo.invoke("runScriptFunction", 
			new Variant[] { new Variant("eloComDoesExist"), new Variant(isNumber) });
		return result.getInt() == 1;
	}
	
	private static String makeShort(String isnr) {
		// Strips a leading "IS ", e.g. "IS 4711" becomes "4711"; any other value is returned as it
		// is.
		if (isnr.startsWith("IS ")) {
			return isnr.substring(3);
		}
		return isnr;
	}

	public static boolean useLargeLayoutOfEloAblageDialog() {
		String property = InkaClientProperties.getString("elo.ablage.dialog");
		// "auto" picks the large layout only for screens taller than 1000 pixels.
		if ("auto".equalsIgnoreCase(property)) {
			if (Toolkit.getDefaultToolkit().getScreenSize().getHeight() > 1000) {
				return true;
			}
			return false;
		}
		// Otherwise only "klein", in any case, selects the small layout; a missing or other value
		// gives the large one.
		return (property == null) || !property.equalsIgnoreCase("klein") ? true : false;
	}

	public static boolean useInkaUserAsWvlSender() {
		String property = InkaClientProperties.getString("elo.wvl.sender");
		// Exact, case-sensitive match.
		return "InkaUser".equals(property);
	}

	public static boolean openArchiveFor(String isnr) {
		ActiveXComponent eloJavaClientApi = getEloJavaClientInterface();
		Variant result = eloJavaClientApi.invoke("runScriptFunction", 
			new Variant[] { new Variant("eloComOpenEloMappe"), new Variant(isnr) });
		// A negative script result means failure; zero and positive values count as success.
		if (result.getInt() < 0) {
			return false;
		}
		return true;
	}
	
	public static boolean createWiedervorlage(Akte akte, int wsTage, String prio, 
			String bezeichnung, String bemerkung) {
		// Counts working days from now, formats the date the German way, and delegates with no
		// explicit receiver.
		DateTime wvDate = InkaDateTimeUtil.addWorkingDays(new DateTime(), wsTage);
		String dateValue = InkaDateTimeUtil.toGermanString(wvDate);
		return createWiedervorlage(akte, dateValue, prio, bezeichnung, bemerkung, null);
	}

	public static boolean createWiedervorlage(Akte akte, String dateValue, String prio, 
			String bezeichnung, String bemerkung, String receiver) {
		// Eight characters are taken as dd.MM.yy and become dd.MM.20yy by inserting "20" at index
		// 6.
		if (dateValue.length() == 8) {
			// Zweistellige Jahreszahl auf vierstellige erweitern
			dateValue = dateValue.substring(0, 6) + "20" + dateValue.substring(6);
		}
		EloWiedervorlage newWV = new EloWiedervorlage();
		newWV.setEloPfad(createPathMappe(akte));
		newWV.setAktenId(akte.getID());
		newWV.setEloPfad(createPathMappe(akte));
		// Stores the character code of the first priority letter, e.g. "A" becomes 65; an empty
		// string throws.
		newWV.setPrio((int) prio.charAt(0));
		newWV.setBezeichnung(bezeichnung);
		newWV.setBemerkung(bemerkung);
		newWV.setDatum(dateValue);
		if (null == receiver) {
			// Ohne expliziten Empfänger: Gruppe des Sachbearbeiters der Akte,
			// sonst dessen Mitarbeiterzeichen
			String bearbeiter = akte.getSachbearbeiter();
			Mitarbeiter mitarbeiter = StTabCache.gMitarbeiter.getMitarbeiter(bearbeiter);
			if (mitarbeiter.getGruppe() == null) {
				receiver = mitarbeiter.getMitarbeiterZeichen();
			} else {
				receiver = mitarbeiter.getGruppe();
			}
		}
		newWV.setReceiverName(receiver);
		// The sender is set only when the property asks for it; otherwise the new reminder has
		// none.
		if (useInkaUserAsWvlSender()) {
			newWV.setSenderName(extractBenutzername(MainFrame.getInstance().getUserinfo()));
		}
		// Unlike the COM calls, creation goes through the web service, with an empty list as the
		// second argument; its boolean is returned.
		return Webservices.getInstance().getEloWebservice().updateEloWiedervorlagen(newWV, new ArrayList<>());
	}
	
	public static String extractBenutzername(UserInfo userinfo) {
		String benutzername = userinfo.getBenutzername();
		int pos = benutzername.indexOf('\\');
		if (pos > -1) {
			return benutzername.substring(pos + 1);
		}
		return benutzername;
	}
	
}
