package com.calvalia.client.aia.system;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.Webservices;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.commons.lang3.Validate;

/**
 * Zugriff auf Properties-Dateien und ihre Inhalte.
 * 
 */
public class InkaClientProperties {

	private static final String GSK_PROPERTYNOTFOUND = "Property Not Found";

	private static final String GSK_PROPERTIES_STANDARDFILE = "InkaClient.properties";

	private static ResourceBundle gK_Properties_Standardbundle = null;

	private static final String GSK_PROPERTIES_SAPFILE = "com.calvalia.lib.aia.system.sap.SAP";

	private static final ResourceBundle gK_Properties_SAPbundle = ResourceBundle.getBundle(GSK_PROPERTIES_SAPFILE);

	public static final String GSK_FS = System.getProperty("file.separator");

	/**
	 * Where the file separator is "/", a dot-prefixed name is used, otherwise a name with an
	 * extension. The same rule applies to the "last files" file below.
	 */
	private static String gsK_Properties_Userfile = System.getProperty("user.home") + GSK_FS + (GSK_FS.equalsIgnoreCase("/") ? ".InkaClient" : "InkaClient.ini");

	private static PropertyResourceBundle g_Properties_Userbundle;

	private static final String GSK_PROPERTIES_USERLASTFILE = System.getProperty("user.home") + GSK_FS + (GSK_FS.equalsIgnoreCase("/") ? ".InkaClientLast" : "InkaClient.last");

	private static PropertyResourceBundle g_Properties_UserLast;

	private static String gs_Properties_ServerURL;

	private static PropertyResourceBundle g_Properties_ServerBundle;

	private static boolean gb_Properties_ServerRetry = true;

	public static final int giK_Properties_LastFiles = 6;

	private static final int INT_VALUE_NOT_FOUND = -1;
	public static int getDefaultMwSt() {
		int toReturn = InkaClientProperties.getInt("gui.mwst.default");
		// A configured value of -1 also ends up as the fallback of 19.
		if (toReturn == INT_VALUE_NOT_FOUND) {
			toReturn = 19;
		}
		return toReturn;
	}


	/**
	 * Parallel to masAktenBeschreibungen: index 0 is the most recent entry, and a null slot means
	 * empty.
	 */
	private static String[] masISNRs = new String[giK_Properties_LastFiles];

	private static String[] masAktenBeschreibungen = new String[giK_Properties_LastFiles];

	public static String msLastLoginName = "";

	public static String msLastProvider;

	// Bilder
	public static ImageIcon gK_Icon_AIALogo;
	public static ImageIcon gK_Icon_AIALogoKlein;
	public static ImageIcon gK_Icon_Abrechnung;
	public static ImageIcon gK_Icon_AkteBearbeiten;
	public static ImageIcon gK_Icon_AkteNeu;
	public static ImageIcon gK_Icon_Berechtigungen;
	public static ImageIcon gK_Icon_CTIImportAkten;
	public static ImageIcon gK_Icon_CTIImportFreitexte;
	public static ImageIcon gK_Icon_CTIAnzeigeLogs;
	public static ImageIcon gK_Icon_DatenImExport;
	public static ImageIcon gK_Icon_Hilfe;
	public static ImageIcon gK_Icon_KBruch;
	public static ImageIcon gK_Icon_Laender;
	public static ImageIcon gK_Icon_Mitarbeiter;
	public static ImageIcon gK_Icon_WiedervorlageTemplate;
	public static ImageIcon gK_Icon_Prozent;
	public static ImageIcon gK_Icon_Schliessen;
	public static ImageIcon gK_Icon_SchliessenBlau;
	public static ImageIcon gK_Icon_Schriftwechsel;
	public static ImageIcon gK_Icon_Sprachen;
	public static ImageIcon gK_Icon_SprachenAlternativ;
	public static ImageIcon gK_Icon_Statistiken;
	public static ImageIcon gK_Icon_Suchen;
	public static ImageIcon gK_Icon_SuchenNeu;
	public static ImageIcon gK_Icon_Tip;
	public static ImageIcon gK_Icon_Uhr;
	public static ImageIcon gK_Icon_User;
	public static ImageIcon gK_Icon_World;
	public static ImageIcon gK_Icon_WorldVerb;
	public static ImageIcon gK_Icon_Properties;
	public static ImageIcon gK_Icon_Ordner;
	public static ImageIcon gK_Icon_Info;
	public static ImageIcon gK_Icon_ComboPfeil;
	public static ImageIcon gK_Icon_GeheVor;
	public static ImageIcon gK_Icon_GeheZurueck;
	public static ImageIcon gK_Icon_Korrespondent;
	public static ImageIcon gK_Icon_Schuldner;
	public static ImageIcon gK_Icon_Status;
	public static ImageIcon gK_Icon_Aktenspiegel;

	/**
	 * Initialisiere dieses Anwendungsobjekt.
	 * 
	 * @throws Exception
	 *             Fehler.
	 */
	public static void initApplicationProperties() throws Exception {
		// The file is opened relative to the working directory. The error is printed and then
		// rethrown, so startup cannot continue without this file.
		try {
			// Properties über explizite Übergabe von Charset
			gK_Properties_Standardbundle = new PropertyResourceBundle(new InputStreamReader(new FileInputStream(GSK_PROPERTIES_STANDARDFILE), StandardCharsets.UTF_8));
		} catch (Exception e) {
			System.err.println("Fehler bei der Initialisierung der Anwendung!");
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Initialisiere die letzten Dateien aus der Properties-Datei des Benutzers.
	 */
	public static void initUserLast() {
		// Any failure, such as a missing file or key, is only logged. Slots read before the
		// failure keep their values, and msLastLoginName keeps its previous value.
		try {
			// Properties über explizite Übergabe von Charset
			g_Properties_UserLast = new PropertyResourceBundle(new InputStreamReader(new FileInputStream(GSK_PROPERTIES_USERLASTFILE), StandardCharsets.UTF_8));
			for (int i = 0; i < giK_Properties_LastFiles; i++) {
				String lsBeschreibung = g_Properties_UserLast.getString("lastfile" + i);
				String lsISNR = null;
				// Each stored line has the form "ISNR description", split at the first space. For
				// example, "12345 Meier GmbH" gives ISNR "12345" and description "Meier GmbH". A
				// line with no space, or with the ISNR "null", leaves both slots empty.
				if (lsBeschreibung != null && lsBeschreibung.indexOf(' ') != -1) {
					lsISNR = lsBeschreibung.substring(0, lsBeschreibung.indexOf(' '));
					lsBeschreibung = lsBeschreibung.substring(lsBeschreibung.indexOf(' ') + 1);
				} else {
					lsISNR = "null";
				}
				if ("null".equalsIgnoreCase(lsISNR)) {
					masISNRs[i] = null;
					masAktenBeschreibungen[i] = null;
				} else {
					masISNRs[i] = lsISNR;
					masAktenBeschreibungen[i] = lsBeschreibung;
				}
			}
			msLastLoginName = g_Properties_UserLast.getString("lastlogin").replaceAll("\\{2,}", "\\");
		} catch (Exception e) {
			AIALog.gLog.warn("Konnte IS-Nummern der letzten Sitzung nicht einlesen: " + e.getMessage());
			g_Properties_UserLast = null;
			return;
		}
	}

	/**
	 * Einen String aus dem Property TABSTVOS holen.
	 * 
	 * @param string
	 *            der Key im Property
	 * @return String der zum Key gehört
	 */
	private static Hashtable<String,String> mServerStrings =null;
	/**
	 * Successful answers are cached per key for the lifetime of the class. A failed call caches
	 * nothing, so the next call asks the server again.
	 */
	public static String getServerString(String string) {
		if (mServerStrings ==null){
			mServerStrings=new Hashtable<String,String>();
		}
		String lsValue = (String) mServerStrings.get(string);
		if (lsValue == null) {
			try {
				MainFrame.getInstance().setOnline("Zinszeit");
				lsValue = Webservices.getInstance().getStTabWebservice().getServerProperty(string);
				mServerStrings.put(string, lsValue);
			} catch (Exception e) {
				InkaClientUtil.showErrorMessage(e.getMessage(), e);
			}finally {
				// The finally block resets the online indicator even when the web service call
				// fails.
				MainFrame.getInstance().setOffline();
			}
		}
		return lsValue;
	}
	
	/**
	 * Properties-Wert als Color oder "null".
	 * 
	 * @param rsKey
	 *            Der Key.
	 * @return Color
	 */
	public static Color getColor(String rsKey) {
		String lsFarbe = getString(rsKey);
		if (lsFarbe != null) {
			// Color.decode accepts "#RRGGBB", "0xRRGGBB" or decimal, for example "#FF0000" for
			// red, and throws NumberFormatException for anything else.
			Color color = Color.decode(lsFarbe);
			return color;
		} else {
			return null;
		}
	}

	/**
	 * Initialisiere ein Bild in der Property anhand des Property Keys.
	 * 
	 * @param rsKey
	 *            Der Property Key.
	 * @return Das initialisierte Bild.
	 */
	public static ImageIcon getImage(String rsKey) {

		ImageIcon icon = null;

		try {
			// The property holds a classpath resource path. A missing key or resource is only
			// logged, and the method then returns null.
			icon = new ImageIcon(InkaClientProperties.class.getResource(getString(rsKey)));
		} catch (Exception e) {
			AIALog.gLog.warn("Problem beim Initialisieren des Bildes mit Key '" + rsKey + "'.");
		}

		return icon;

	}

	/**
	 * Ermittle den numerischen Wert des Properties.
	 * 
	 * @param rsKey
	 *            Der Property Key.
	 * @return Der Int-Wert der Property oder -1.
	 */
	public static int getInt(String rsKey) {

		String lsValue = null;
		try {
			lsValue = getString(rsKey);
			// A missing key and an unparsable value both yield -1, so a stored -1 cannot be told
			// apart from "not set".
			return lsValue == null ? INT_VALUE_NOT_FOUND : Integer.parseInt(lsValue);
		} catch (Exception e) {
			AIALog.gLog.warn("Problem beim Lesen der Int-Property '" + rsKey + "=" + lsValue + "':", e);
		}

		return -1;
	}

	/**
	 * Ermittelt den String aus dem Property oder System.
	 * 
	 * @param rsKey
	 *            Der Key fuer den zu holenden String
	 * @return Der entsprechende String
	 */
	public static String getString(String rsKey) {
		String lsValue = null;
		// Keys with the "system." prefix are never looked up in any bundle.
		if (rsKey != null && rsKey.startsWith("system.")) {
			lsValue = getSpezialStuff(rsKey.substring("system.".length()));
		} else {
			lsValue = getFromRessource(rsKey);
		}

		// Wenn im Inhalt Instruktionen eingebettet sind, jetzt ersetzen.
		while (lsValue != null && lsValue.indexOf("${") >= 0) {
			// Placeholders are resolved one at a time, left to right, until none remain;
			// "${env.X}" reads an environment variable and any other name is looked up recursively
			// through getString. With a=1, "p${a}q" becomes "p1q".
			int liBeginn = lsValue.indexOf("${");
			int liEnde = lsValue.indexOf('}', liBeginn);
			String lsSubProperty = lsValue.substring(liBeginn + 2, liEnde);
			if (lsSubProperty.startsWith("env.")) {
				String envName = lsSubProperty.substring("env.".length());
				lsSubProperty = System.getenv(envName);
			} else {
				lsSubProperty = getString(lsSubProperty);
			}
			lsValue = lsValue.substring(0, liBeginn) + lsSubProperty + lsValue.substring(liEnde + 1);
		}

		// A value spelled "null" in any case is treated the same as a missing key.
		if (lsValue != null && (lsValue.equalsIgnoreCase(GSK_PROPERTYNOTFOUND) || lsValue.equalsIgnoreCase("null")))
			lsValue = null;

		if (lsValue != null) // Ganzes Leerzeichen vorne und hinten vermeiden
			lsValue = lsValue.trim();

		return (lsValue);
	}

	/**
	 * Hole nacheinander alle Full-Qualified-Keys und gib die Strings als Array zurueck (Instruktionen werden ersetzt).
	 * 
	 * @param rsKey
	 *            Der Key ohne die laufnummer.
	 * @return START MIT eins!
	 */
	public static String[] getMultiString(String rsKey) {
		int liCounter = 1;
		String lsActString = null;
		ArrayList<String> lValues = new ArrayList<String>();
		// Numbering starts at 1 and stops at the first missing key. With "x1" and "x2" set, "x3"
		// missing and "x4" set, the result has two elements.
		while ((lsActString = getString("" + rsKey + liCounter++)) != null) {
			lValues.add(lsActString);
		}
		return lValues.toArray(new String[] {});
	}

	private static String getSpezialStuff(String string) {
		String lsValue = null;
		if (string == null) {
			return lsValue;
		}
		if (string.startsWith("property.")) {
			return null;
		} else if (string.startsWith("tempfile")) {
			return null;
		}
		return lsValue;
	}

	/**
	 * Hole die Aktenbeschreibung aus der gespeicherten Liste beruecksichtigend die X letzten, wieviel es auch sein moegen.
	 * 
	 * @param viPos
	 *            Die Position in der Liste.
	 * @return Start mit Null.
	 */
	public static String getLastBeschreibung(int viPos) {
		return masAktenBeschreibungen[viPos];
	}

	/**
	 * Hole die IS-Nummern aus der gespeicherten Liste beruecksichtigend die X letzten, wieviel es auch sein moegen.
	 * 
	 * @param viPos
	 *            Die Position in der Liste.
	 * @return Start mit Null.
	 */
	public static String getLastISNR(int viPos) {
		return masISNRs[viPos];
	}

	/**
	 * Setze eine neue IS in der Liste nach Oben durchrueckend in Hinsicht auf Beruecksichtigug der X-letzten IS-Numer.
	 * 
	 * @param rsBeschreibung
	 *            Beschreibung der IS-Nummer
	 */
	public static void storeLastISNR(final String rsBeschreibung) {
		boolean lbIstSchon = false;
		for (int i = 0; i < giK_Properties_LastFiles; i++) {
			// Duplicates are detected by prefix. If the ISNR is already in the list, the order
			// stays unchanged, but the file is still rewritten.
			if (masISNRs[i] != null && rsBeschreibung.startsWith(masISNRs[i])) {
				lbIstSchon = true;
				break;
			}
		}
		if (!lbIstSchon) { // Mehr machen, wenn die Nummer noch nicht vorkam.
			// Alte Einträge durchschieben:
			System.arraycopy(masISNRs, 0, masISNRs, 1, giK_Properties_LastFiles - 1);

			// Both arrays are shifted in step so that index i of each still describes the same
			// entry; the entry at index 5 is dropped.
			System.arraycopy(masAktenBeschreibungen, 0, masAktenBeschreibungen, 1, giK_Properties_LastFiles - 1);

			// rsBeschreibung must contain a space separating the ISNR from the description.
			masISNRs[0] = rsBeschreibung.substring(0, rsBeschreibung.indexOf(' '));
			masAktenBeschreibungen[0] = rsBeschreibung.substring(rsBeschreibung.indexOf(' ') + 1);
		}

		writeLastFile();
	}

	/**
	 * Schreibe die Liste der IS-Nummern in die letzte Datei.
	 */
	public static void writeLastFile() {
		// Without a login name, nothing is written and the previous file stays as it is.
		if (msLastLoginName == null)
			return;
		try (FileOutputStream lFOS = new FileOutputStream(GSK_PROPERTIES_USERLASTFILE);
				OutputStreamWriter osw  = new OutputStreamWriter(lFOS, StandardCharsets.UTF_8);
				PrintWriter lFW = new PrintWriter(osw)) {

			for (int i = 0; i < masISNRs.length; i++) {
				// Empty slots are written as "null", which initUserLast reads back as an empty
				// slot.
				lFW.println("lastfile" + i + "=" + masISNRs[i] + (masAktenBeschreibungen[i] == null ? "" : (" " + masAktenBeschreibungen[i])));
			}
			lFW.println("lastlogin=" + msLastLoginName.replaceAll("\\\\", "\\\\\\\\")); // Backslashes fuer das Properties-Format verdoppeln
		} catch (Exception e) {
			AIALog.gLog.warn("Konnte die Datei mit den letzten IS-Nummern nicht speichern: ", e);
			InkaClientUtil.showErrorMessage("Konnte die Datei mit den letzten IS-Nummern nicht speichern: ", e);
		}
	}

	/**
	 * Diese Methode nur fuer Access auf Spezialstandardproperties, z.B. sap.
	 * 
	 * @param rsKey
	 *            Der SAP-Parameter.
	 * @return Der Wert des Parameters.
	 */
	public static String getSAPString(String rsKey) {
		// The check guards the standard bundle, not the SAP bundle, so initApplicationProperties
		// must have run before SAP values can be read. The SAP bundle itself is loaded when the
		// class initialises.
		Validate.notNull(gK_Properties_Standardbundle, "Standard-Properties wurden nicht geladen.");
		return gK_Properties_SAPbundle.getString(rsKey);
	}

	/**
	 * Startet die Properties neu und lädt diese aus der übergebenen Variablen.
	 * 
	 * @param rsUserfile
	 *            Pfad zur benutzerdefinierten Properties Datei.
	 */
	public static void reinit(String rsUserfile) {
		AIALog.gLog.info("Laden der Client-Properties von (lokal): " + rsUserfile);
		// Both bundles are cleared first so that "server.propertiesurl" below comes from the new
		// user file or the standard file, not from the old server bundle.
		g_Properties_Userbundle = null;
		g_Properties_ServerBundle = null;

		try {
			gsK_Properties_Userfile = rsUserfile;
			// Anwendungsspezifische Einstellungen abholen.
			g_Properties_Userbundle = new PropertyResourceBundle(new FileInputStream(rsUserfile));
		} catch (Exception e) {
			g_Properties_Userbundle = null;
			AIALog.gLog.error("Laden der lokalen Properties schlug fehl.", e);
		}

		try {
			gs_Properties_ServerURL = getString("server.propertiesurl");
			AIALog.gLog.info("Laden der Client-Properties (remote): " + gs_Properties_ServerURL);
			g_Properties_ServerBundle = new PropertyResourceBundle(new URL(gs_Properties_ServerURL).openStream());
		} catch (Exception e) {
			// Only a refused connection aborts startup with a dialog and an exception; any other
			// failure leaves the server bundle null, and lookups fall through to "Property Not
			// Found".
			if (e instanceof ConnectException){
				String errMess = "Konnte keine Verbindung zum Server herstellen.";
				InkaClientUtil.showErrorMessage(errMess, e, true, true, null);
				throw new RuntimeException(errMess, e);
			}else {
				g_Properties_ServerBundle = null;
				AIALog.gLog.error("Laden der Client-Properties vom Server schlug fehl. ", e);
			}
		}
	}

	/**
	 * Diese Exception wird f&#252;r das Interne Handling ben&#246;tigt.
	 * 
	 */
	public static class ResourceNotAvailableException extends RuntimeException {
		private static final long serialVersionUID = -7923452082134921709L;
	}

	/**
	 * Hole einen String aus den allgemeinen Properties.
	 * 
	 * @param rsKey
	 *            Der Properties-Name.
	 * @return Der im Properties gefundene Wert.
	 */
	private static String getFromRessource(String rsKey) {
		Validate.notNull(rsKey, "Argument 'rsKey' is null.");
		String lsValue = "";

		if (gb_Properties_ServerRetry) {
			try {
				// Clearing the flag before the lookup below matters: getString reaches this method
				// again for "server.propertiesurl", and the cleared flag stops that nested call
				// from retrying, so the server bundle is attempted at most once here.
				gb_Properties_ServerRetry = false;
				gs_Properties_ServerURL = getString("server.propertiesurl");
				g_Properties_ServerBundle = new PropertyResourceBundle(new URL(gs_Properties_ServerURL).openStream());
			} catch (Exception e) {
				g_Properties_ServerBundle = null;
			}
		}

		// Lookup order is user file, then the standard file, then the server bundle; the first
		// source that has the key wins and msLastProvider records which one it was.
		try {
			// In Userpreferences beginnen.
			if (g_Properties_Userbundle == null)
				throw new ResourceNotAvailableException();
			lsValue = g_Properties_Userbundle.getString(rsKey);
			msLastProvider = "Lokal: " + gsK_Properties_Userfile;
		} catch (MissingResourceException | ResourceNotAvailableException userException) {

			try {
				// Standard Properties abarbeiten
				if (gK_Properties_Standardbundle == null) { 
					AIALog.gLog.warn(GSK_PROPERTIES_STANDARDFILE + " steht nicht zur Verf\u00fcgung. Bitte informieren Sie den Administrator!");
					throw new ResourceNotAvailableException();
				}
				lsValue = gK_Properties_Standardbundle.getString(rsKey);
				msLastProvider = "Intern";
			} catch (MissingResourceException | ResourceNotAvailableException standardException) {

				try {
					// Server Properties abarbeiten
					if (g_Properties_ServerBundle == null)
						throw new ResourceNotAvailableException();
					lsValue = g_Properties_ServerBundle.getString(rsKey);
					msLastProvider = "Server: " + gs_Properties_ServerURL;
				} catch (MissingResourceException | ResourceNotAvailableException serverException) {
					// Sentinel for a key found nowhere; getString turns it into null, so callers
					// never see this text.
					lsValue = GSK_PROPERTYNOTFOUND;
					msLastProvider = "Keine";
				}
			}
		}

		return lsValue;
	}

	/**
	 * Liefere das Properties mit dem Namen egal ob als TRUE, JA, J, Y, YES, 1 bezeichnet wird ein TRUE, ansonsten FALSE.
	 * 
	 * @param rsString
	 *            Der Name des gesuchten Properties
	 * @return Ist das Properties wahr?
	 */
	public static boolean getBoolean(String rsString) {
		String lsValue = InkaClientProperties.getString(rsString);
		// Matching ignores case and runs after trimming; a missing key and every other value count
		// as false.
		if (lsValue != null && (lsValue.equalsIgnoreCase("J") || lsValue.equalsIgnoreCase("JA") || lsValue.equalsIgnoreCase("Y") || lsValue.equalsIgnoreCase("Yes")
				|| lsValue.equalsIgnoreCase("true") || lsValue.equalsIgnoreCase("1"))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Liefere ein komplettes Properties-Array zur&#252;ck (Key, Value, Datei).
	 * 
	 * @return The all.
	 */
	public static String[][] getAll() {

		// This requires initApplicationProperties to have run, because the standard bundle is used
		// without a null check.
		Vector<String[]> lvAllProperties = new Vector<String[]>();

		// Alle Keys aus file.properties bearbeiten
		Enumeration<String> lKeys = gK_Properties_Standardbundle.getKeys();
		// Only keys from the standard file are listed, but each value is the effective one, which
		// may come from the user file or the server. The third column is the provider that
		// getString just set.
		while (lKeys.hasMoreElements()) {
			String lsKey = lKeys.nextElement();
			String lsValue = getString(lsKey);
			String[] lasActProperty = { lsKey, lsValue, msLastProvider };
			lvAllProperties.add(lasActProperty);
		}

		// Aus dem Vector ein String-Array machen und zurueckgeben.
		String[][] laAlles = new String[lvAllProperties.size()][3];
		int i = 0;
		for (String[] element: lvAllProperties) {
			laAlles[i++] = element;
		}

		return laAlles;
	}

	public static void initImages() {
		gK_Icon_AIALogo = getImage("Konstanten.gsK_Image_AIALogo");
		gK_Icon_AIALogoKlein = getImage("Konstanten.gsK_Image_AIALogoKlein");
		gK_Icon_Abrechnung = getImage("Konstanten.gsK_Image_Abrechnung");
		gK_Icon_AkteBearbeiten = getImage("Konstanten.gsK_Image_Akte_bearbeiten");
		gK_Icon_AkteNeu = getImage("Konstanten.gsK_Image_Akte_neu");
		gK_Icon_Berechtigungen = getImage("Konstanten.gsK_Image_Berechtigungen");
		gK_Icon_CTIImportAkten = getImage("Konstanten.gsK_Image_Import");
		// Both import icons share one key, so they load the same image.
		gK_Icon_CTIImportFreitexte = getImage("Konstanten.gsK_Image_Import");
		gK_Icon_CTIAnzeigeLogs = getImage("Konstanten.gsK_Image_Log");
		gK_Icon_KBruch = getImage("Konstanten.gsK_Image_KBruch");
		gK_Icon_DatenImExport = getImage("Konstanten.gsK_Image_Daten_Im_Export");
		gK_Icon_Hilfe = getImage("Konstanten.gsK_Image_Hilfe");
		gK_Icon_Laender = getImage("Konstanten.gsK_Image_Laender");
		gK_Icon_Mitarbeiter = getImage("Konstanten.gsK_Image_Mitarbeiter");
		gK_Icon_WiedervorlageTemplate = getImage("Konstanten.gsK_Image_WiedervorlagenTemplates");
		gK_Icon_Prozent = getImage("Konstanten.gsK_Image_Prozent");
		gK_Icon_Schliessen = getImage("Konstanten.gsK_Image_Schliessen");
		gK_Icon_SchliessenBlau = getImage("Konstanten.gsK_Image_SchliessenBlau");
		gK_Icon_Schriftwechsel = getImage("Konstanten.gsK_Image_Schriftwechsel");
		gK_Icon_Sprachen = getImage("Konstanten.gsK_Image_Sprachen");
		gK_Icon_SprachenAlternativ = getImage("Konstanten.gsK_Image_Sprachen_alternativ");
		gK_Icon_Statistiken = getImage("Konstanten.gsK_Image_Statistiken");
		gK_Icon_Suchen = getImage("Konstanten.gsK_Image_Suchen");
		gK_Icon_SuchenNeu = getImage("Konstanten.gsK_Image_SuchenNeu");
		gK_Icon_Tip = getImage("Konstanten.gsK_Image_Tip");
		gK_Icon_Uhr = getImage("Konstanten.gsK_Image_Uhr");
		gK_Icon_User = getImage("Konstanten.gsK_Image_User");
		gK_Icon_World = getImage("Konstanten.gsK_Image_World");
		gK_Icon_WorldVerb = getImage("Konstanten.gsK_Image_WorldVerb");
		gK_Icon_Properties = getImage("Konstanten.gsK_Icon_Properties");
		gK_Icon_Ordner = getImage("Konstanten.gsK_Image_Ordner");
		gK_Icon_Info = getImage("Konstanten.gsK_Image_Info");
		gK_Icon_ComboPfeil = getImage("Konstanten.gsK_Image_ComboPfeil");
		gK_Icon_GeheVor = getImage("Konstanten.gsK_Image_GeheVor");
		gK_Icon_GeheZurueck = getImage("Konstanten.gsK_Image_GeheZurueck");
		gK_Icon_Korrespondent = getImage("Konstanten.gsK_Image_Korrespondent");
		gK_Icon_Schuldner = getImage("Konstanten.gsK_Image_Schuldner");
		gK_Icon_Status = getImage("Konstanten.gsK_Image_Status");
		gK_Icon_Aktenspiegel = getImage("Konstanten.gsK_Image_Aktenspiegel");

	}

}
