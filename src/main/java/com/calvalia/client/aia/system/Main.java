/*
 * Starts the desktop client. main prepares a per-user home folder under APPDATA, points tinylog at
 * technical.log there, reads the -g and -fp switches, and then creates the singleton Main and logs
 * the user in. The private constructor runs the startup steps in a fixed order: application
 * properties, working directories, ini copy, last user settings, images and Swing tweaks. Only
 * after these does it build the main frame and the modal login dialog. login shows that dialog,
 * compares client and server versions, and then, depending on properties, fills the master-table
 * caches in the current thread or in one thread per table. Static fields carry the command-line
 * switches and the singleton between the static steps and the instance steps.
 */
package com.calvalia.client.aia.system;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.LoginDialog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.VersionCheckHelfer;
import com.calvalia.client.aia.system.sttab.StTab;
import com.calvalia.client.aia.system.sttab.StTabCache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;
import javax.swing.UIManager;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.log4j.BasicConfigurator;
import org.pmw.tinylog.Configurator;
import org.pmw.tinylog.Logger;
import org.pmw.tinylog.LoggingLevel;
import org.pmw.tinylog.writers.FileWriter;

public class Main {
/***************************************************************************************************
 * STATIC PART
 **************************************************************************************************/
private static int miStTabThreadZaehler;

/***************************************************************************************************
 * LOKALE MITGLIEDER
 **************************************************************************************************/
private UserInfo        mUserInfo;
/**
 * Obtained from MainFrame.getInstance() in the constructor; login and checkUserRights use it, and
 * getMainFrame returns it.
 */
private MainFrame       mMainFrame;
/**
 * Built in the constructor with mMainFrame as owner and made modal. checkUserRights shows it and
 * then reads the entered user back from it.
 */
private LoginDialog     mLoginDialog;

/**
 * Switched to true in main when any argument equals "-g", ignoring case; it is never reset.
 */
public static boolean   mbIsDebug   = false;
public static boolean   mbIsRunning = false; // indiziert, ob schon ein aktives Mainframe existiert.


/***************************************************************************************************
 * Pfad zu einer überschreibenden Property-Datei auf Verz.-Ebene
 */
private static String   msPrpOverride = null;

/***************************************************************************************************
 * Singleton-Instanz von Main
 */
private static Main     mMain = null;



/***************************************************************************************************
 * KONSTRUKTOR
 * 
 * @throws Exception
 **************************************************************************************************/
private Main() throws Exception {
  // Loading the application properties is a separate first stage because every later step reads
  // from InkaClientProperties; a failure here ends the process instead of being passed on.
  try {
    Logger.debug("Laden der ApplicationProperties...");
    InkaClientProperties.initApplicationProperties();
    Logger.debug("...fertig");
  } catch (Exception e) {
    Logger.error("Fehler beim Laden der ApplicationProperties!",e);
    
    // A fresh JFrame serves as dialog parent because the main frame does not exist yet at this
    // point.
    JOptionPane.showMessageDialog(new JFrame(), e.getMessage() + "\nDie Anwendung wird beendet.",
                                  "Fehler beim Laden der Anwendungsparameter",
                                  JOptionPane.ERROR_MESSAGE);
    // Exit code -3 marks a failure to load the application properties; main's own catch block is
    // never reached in this case.
    System.exit(-3);
  }
  
  //Laden des Hauptfensters bzw. Instanziieren ist ein Singleton.
  try {
    // The flag is set before the remaining steps run, so it already reads true even if a later
    // step throws.
    mbIsRunning = true;
    
    Logger.debug("Erstelle Ein- und Ausgabeverzeichnisse (falls noch nich vorhanden)");
    // Runs before copyIniFileToUserHome and initUserLast; it needs only the already loaded
    // application properties ("sap.export.dir", "debug.logfile").
    createInputOutputDirs();
    Logger.debug("...fertig");
    
    Logger.debug("Kopiere Ini-Dateien ins Homeverzeichnis...");
    copyIniFileToUserHome();
    Logger.debug("...fertig");
    
    Logger.debug("Lese die letzten Benutzereinstellungen...");
    InkaClientProperties.initUserLast();
    Logger.debug("...fertig");
    
    Logger.debug("Laden der Bilder...");
    InkaClientProperties.initImages();
    Logger.debug("...fertig");
    
    Logger.debug("SetupTweaks...");
    setupTweaks();
    Logger.debug("...fertig");
    
    //Instanziierung des Hauptfensters (Singleton).
    Logger.debug("...Instanziieren des MainFrames...");
    // A blank UserInfo is handed to the login dialog below; checkUserRights later replaces the
    // field with the user returned by the dialog.
    mUserInfo = new UserInfo();
    mMainFrame = MainFrame.getInstance();
    Logger.debug("...fertig");
    
    
    AIALog.gModalTopComponent =  mMainFrame;
    AIALog.gLog.info("START VON INKA (Version " +
                     InkaClientProperties.getString("client.version") + ")");
    AIALog.gLog.info("webservice.server: " + InkaClientProperties.getString("webservice.server"));
    
    // The dialog is only configured here, not shown; showing it waits for login().
    mLoginDialog = new LoginDialog(mMainFrame);
    mLoginDialog.setUser(mUserInfo);
    mLoginDialog.setModal(true);
    
    //Ende des Konstruktors von Main
  }
  catch (Throwable e) {
    // Any Throwable, including Errors, is first shown to the user and then wrapped in a checked
    // Exception, so main's catch block logs it and exits.
    doWithException(e);
    throw new Exception(e);
  }
}


/***************************************************************************************************
 * MAIN-FUNKTION
 * 
 * @param pasArg Kommandozeilen-Parameter
 * @throws IOException
 **************************************************************************************************/
public static void main(String[] pasArg) throws IOException {
  // The home folder must exist before logging is configured, because the tinylog writer below
  // writes technical.log inside it. A missing APPDATA or a failed mkdir throws here, before the
  // try block, so the exception leaves main.
  final String lsInkaHomeDirPath = initInkaClientHomeDir();  
  // tinylog is activated at DEBUG level, so all Logger.debug progress messages of the startup end
  // up in technical.log.
  Configurator.defaultConfig()
              .writer(new FileWriter(lsInkaHomeDirPath + "/technical.log")) 
              .level(LoggingLevel.DEBUG)
              .activate(); 
  Logger.info("Starte InkaClient...");
  Logger.info("Inka-Home = '" + lsInkaHomeDirPath + "'");
  // Example: the arguments "-g -fp custom.properties" set mbIsDebug and store "custom.properties"
  // as the override path. The ++i consumes the value, so it is not checked as a switch itself.
  if (pasArg != null) {
    for (int i = 0; i < pasArg.length; i++) {
      if (pasArg[i] != null && pasArg[i].equalsIgnoreCase("-g")) {
        mbIsDebug = true;
      }
      if (pasArg[i] != null && pasArg[i].equalsIgnoreCase("-fp")) {
        msPrpOverride = pasArg[++i];
      }
    }
  }
  
  try{
    Logger.debug("BasicConfiguration...");
    // Log4j's BasicConfigurator attaches a console appender to the root logger; this configures
    // the separate Log4j logging, not tinylog.
    BasicConfigurator.configure();  //Log4j
    Logger.debug("...fertig");


    Logger.debug("Instanziierung...");
    // The first getInstance call runs the whole constructor sequence; login must follow it because
    // it uses the frame and dialog the constructor creates.
    Main Main = getInstance();
    Main.login();
    Logger.debug("...fertig");

    // getInstance returns the same singleton here, so no second construction takes place.
    AIALog.gLog.info("InkaClient-Start: " + Main.getInstance());
  } catch (Exception e) {
    Logger.error("...Ausnahme beim Start von Inka!", e);
    e.printStackTrace();
    // Only Exceptions reach this exit. Errors, such as the ExceptionInInitializerError that
    // checkUserRights rethrows, are not caught by this block.
    System.exit(0);
  }
}

/***************************************************************************************************
 * @return Singleton-Instanz von Main
 * @throws Exception 
 **************************************************************************************************/
public static Main getInstance() throws Exception{
  // Lazy creation: the first call builds the instance and later calls return the same object. If
  // the constructor throws, mMain stays null and the next call tries again.
  if (mMain == null) {
    mMain = new Main();
  }
  return mMain;
}
  
/***************************************************************************************************
 * Führt verschiedene Manipulationen an den Anwendungs- bzw. System-Properties durch.
 **************************************************************************************************/
private void setupTweaks() {
  // Tooltips take the configured highlight colour.
  UIManager.put("ToolTip.background", InkaClientProperties.getColor("farben.AIAColorHighLight"));
  // Names AIAErrorHandler as handler for exceptions on the AWT event thread through the
  // "sun.awt.exception.handler" system property.
  System.setProperty("sun.awt.exception.handler", "com.calvalia.client.aia.system.AIAErrorHandler");
}
  
  
/***************************************************************************************************
 * Zeigt eine im InkaClient aufgetretene Ausnahme an. Bei Errors wird zusätzlich auf den
 * Administrator verwiesen, andere Ausnahmen werden geloggt.
 * 
 * @param poEx Throwable Ausnahme
 **************************************************************************************************/
private void doWithException(Throwable poEx) {
  // Errors get the administrator hint appended. If the message is null, only the hint remains,
  // starting with a space. Errors are passed to the five-argument showErrorMessage and are not
  // logged here.
  if (poEx instanceof Error) {
    StringBuilder lBufMessage = new StringBuilder();
    if (poEx.getMessage() != null) {
      lBufMessage.append(poEx.getMessage());
    }
    lBufMessage.append(" Benachrichtigen Sie bitte den Administrator.");
    InkaClientUtil.showErrorMessage(lBufMessage.toString(), poEx, true, true, null);
    
  } else {
    // Other throwables are written to both the tinylog file and the AIALog logger, shown to the
    // user, and printed to stderr.
    Logger.error("Ausnahme im InkaClient aufgetreten", poEx);
    AIALog.gLog.warn("Ausnahme im InkaClient aufgetreten", poEx);
    InkaClientUtil.showErrorMessage(poEx.getMessage(), poEx);
    poEx.printStackTrace();
  }
}
  /***************************************************************************************************
   * Erstellt, falls nicht schon vorhanden, das SAP-Import-Export-Verz. und das Log-Verz. der
   * Anwendung. Die Pfade liegen in den AppProperties.
   **************************************************************************************************/
private void createInputOutputDirs() {
  Logger.info("Erstelle SAP-Import-Export-Verz., falls noch nicht vorhanden..."); 

  //Erstelle ImportExportDir für SAP
  String lImportExportDirPath = InkaClientProperties.getString("sap.export.dir");
  // An empty or missing property falls back to <APPDATA>/InkaClient/ImportExport.
  if (StringUtils.isEmpty(lImportExportDirPath )) {
    lImportExportDirPath = inkaClientHomePath() + "/ImportExport";
    Logger.warn("Property 'sap.export.dir' fehlt. Arbeite mit dem Defaultwert '" 
                + lImportExportDirPath + ".");
  }
  File lImportExportDir = new File(lImportExportDirPath);
  if (lImportExportDir.exists()) {
    Logger.info("Das Verzeichnis '" + lImportExportDirPath + "' existiert bereits.");
  } else {
    // mkdirs also creates missing parent folders. Success and failure are both logged at warn
    // level, and a failure does not stop startup.
    boolean lbSuccess = lImportExportDir.mkdirs();
    Logger.warn("Das Erstellen des Verzeichnis '" + lImportExportDirPath + 
                (lbSuccess ? "' war erfolgreich" : "' schlug fehl."));
  }
  
  Logger.info("Erstelle Inka-Log-Verz., falls noch nicht vorhanden..."); 
  //Erstelle Logdir für Inka
  String lsDebugLogfilePath = InkaClientProperties.getString("debug.logfile"); 
  String lsLogDir;
  // Without "debug.logfile" the folder <APPDATA>/InkaClient/logs/ is used. Otherwise the folder
  // containing the configured file is used, e.g. "C:/inka/logs/debug.log" gives "C:/inka/logs".
  if (StringUtils.isEmpty(lsDebugLogfilePath)) {
    lsLogDir = inkaClientHomePath() + "/logs/";
    Logger.warn("Property 'debug.logfile' fehlt. Arbeite mit dem Defaultwert '" + lsLogDir + 
                "' .");
  } else {
    lsLogDir = new File(lsDebugLogfilePath).getParent();
  }
  File lLogDir = new File(lsLogDir);
  if (lLogDir.exists()) {
    Logger.info("Das Verzeichnis '" + lsLogDir + "' existiert bereits.");
  } else {
    boolean lbSuccess = lLogDir.mkdirs();
    Logger.warn("Das Erstellen des Verzeichnis '" + lsLogDir + 
                (lbSuccess ? "' war erfolgreich" : "' schlug fehl."));
  }
}
  
/***************************************************************************************************
 * Erstellt die InkaClient-Ini-Datei im UserHome-Verzeichnis, wenn diese noch nicht existiert.
 **************************************************************************************************/
private void copyIniFileToUserHome() {
  // The ini file name depends on the server environment, e.g. "TEST" gives InkaClientTEST.ini in
  // the user's home folder, copied from the class-path resource ini/InkaClientTEST.ini.
  final String sLoadedUmgebung = getPreDeterminedUmgebung();
  
  if (sLoadedUmgebung == null) {
    AIALog.gLog.warn("The property 'server.environment' is undefined. "
                     + "Will not copy any ini-file.");
    Logger.warn("The property 'server.environment' is undefined. " 
                + "Will not copy any ini-file.");
    return;
  }
  
  String sIniFileHomeUserPath = System.getProperty("user.home") 
                                + System.getProperty("file.separator")
                                + makeIniFilePath(sLoadedUmgebung);
  
  File lIniFileUserHome= new File(sIniFileHomeUserPath);
  
  // An existing ini file is never overwritten, so changes the user made to it survive restarts.
  if (!lIniFileUserHome.exists()) {
    final String lsIniFileOnResources = "ini/InkaClient" + getPreDeterminedUmgebung() + ".ini";

    try {
      // The resource is read as UTF-8 and written as ISO-8859-1, one character at a time.
      // Characters that ISO-8859-1 cannot encode are replaced by the writer's default substitute.
      // Try-with-resources closes the buffered writer, and so flushes it, when the copy ends.
      try (InputStream ris = getClass().getClassLoader().getResourceAsStream(lsIniFileOnResources);
          Reader isr = new InputStreamReader(ris, StandardCharsets.UTF_8);
          Reader reader = new BufferedReader(isr);
          OutputStream fos = new FileOutputStream(sIniFileHomeUserPath);
          Writer osw = new OutputStreamWriter(fos, StandardCharsets.ISO_8859_1);
          Writer writer = new BufferedWriter(osw);) {
        int lc;
        while ((lc = reader.read()) != -1)
          writer.write(lc);
      }

    } catch (IOException e) {
      // A failed copy is only logged, and startup continues without the ini file.
      AIALog.gLog.error("Could not create InkaClient-ini-file + '" + sIniFileHomeUserPath + "'.", e);
      Logger.error("Could not create InkaClient-ini-file + '" + sIniFileHomeUserPath + "'.",
                   e);
    }
  } else {
    AIALog.gLog.info("Datei " + lIniFileUserHome.getAbsolutePath()
                     + " existiert schon. Diese wird nicht überschrieben.");
  }
}
  
/**
 * Pure name builder with no path: "PROD" gives "InkaClientPROD.ini". A null argument gives
 * "InkaClientnull.ini", which is why callers check for null first.
 */
public static String makeIniFilePath(String sLoadedUmgebung) {
  return "InkaClient" + sLoadedUmgebung + ".ini";
}
  
public static String getPreDeterminedUmgebung() {
  // trimToNull turns null, empty and blank values into null and strips surrounding spaces, e.g. "
  // TEST " becomes "TEST".
  String sLoadedUmgebung = InkaClientProperties.getString("server.environment");
  sLoadedUmgebung = StringUtils.trimToNull(sLoadedUmgebung);

  if (sLoadedUmgebung == null)
    return null;

  // A value that still starts with the REPLACE_ME placeholder counts as not configured, just like
  // a missing value.
  if (sLoadedUmgebung.startsWith("REPLACE_ME")) {
    return null;
  }

  return sLoadedUmgebung;
}
    
/***************************************************************************************************
 * Loggt einen User mittels eines Login-Dialogs ein.
 * 
 **************************************************************************************************/
private void login() {
  // The modal login dialog and the version check must finish before the user info is passed to the
  // frame. A failed version check throws out of this method and skips everything below.
  checkUserRights();
  mMainFrame.setUserinfo(mUserInfo);
  
  // The property "gui.DoubleBufferingOff" set to true switches Swing double buffering off for the
  // frame's repaint manager; false or absent keeps it on.
  RepaintManager.currentManager(MainFrame.getInstance()).setDoubleBufferingEnabled(
    !InkaClientProperties.getBoolean("gui.DoubleBufferingOff"));

  Actions.setupBerechtigungen(null);
  
  //StTabs initialisieren
  if (InkaClientProperties.getBoolean("sttab.atstart")) {
    //Werden die StTabs im Hintergrund oder im Vordergrund geladen? 
    if (InkaClientProperties.getBoolean("sttab.thread")) {
      // "sttab.atstart" decides whether tables load at start at all, and "sttab.thread" chooses
      // between loading them in parallel threads and loading them in order in the current thread.
      getStTabInBackground();
    } else {
      getStTabInForeground();
    }
  }
}
  
/***************************************************************************************************
 * Zeigt den Login-Dialog und prüft, ob Client- und Server-Version zueinander passen.
 **************************************************************************************************/
private void checkUserRights() {
  // The frame is made visible first so the dialog can be centred over it. Because the dialog is
  // modal, setVisible(true) blocks until it is closed, and getUser then returns the result.
  mMainFrame.setVisible(true);
  mLoginDialog.setLocationRelativeTo(mMainFrame);
  mLoginDialog.setVisible(true);
  
  mUserInfo = mLoginDialog.getUser();
  
  try {
    final String clientVersion = MainFrame.gsK_Aplikationsnummer;
    // The server version is read only after the dialog has closed, from the server properties that
    // StTabCache.gBerechnungsgroessen provides.
    final String serverVersion = StTabCache.gBerechnungsgroessen
                                           .getServerProperty("server.version");
    
    AIALog.gLog.info("Server-Version: " + serverVersion + ", Client-Version: " 
                     + clientVersion);
    
    // With "ignoreVersionCheck" set, a missing or different version is only logged as a warning
    // and startup continues.
    if (InkaClientProperties.getBoolean("ignoreVersionCheck"))
      AIALog.gLog.warn("Ignoriere Versions-Check!");
    else {
      String errMess = null;
      if (clientVersion == null) {
        errMess = "Es existiert keine Client-Version. Bitte in die Datei " +
                  "'inka-client:InkaClient.properties' unter dem Key 'client.version' eintragen.";
        AIALog.gLog.error(errMess);
        throw new ExceptionInInitializerError(errMess);
      }
      if (serverVersion == null) {
        errMess = "Es existiert keine Server-Version. Bitte in die Datei " +
                  "'inka-server:com/calvalia/server/aia/ressources/Standard.properties'" +
                  " unter dem Key 'server.version' eintragen.";
        AIALog.gLog.error(errMess);
        throw new ExceptionInInitializerError(errMess);
      }
      
      // Besides the two missing-version cases, an incompatible pair is the third failure, judged
      // by VersionCheckHelfer.areVersionsCompatible.
      if (!VersionCheckHelfer.areVersionsCompatible(clientVersion, serverVersion))
        throw new ExceptionInInitializerError("Client- (" + clientVersion + ") und Server-Version"
                                              + " (" + serverVersion + ") sind verschieden.");
    }
  }
  catch (ExceptionInInitializerError e) {
    // All three version failures end up here: the message is shown and the Error is rethrown.
    // Since it is not an Exception, main's catch block does not catch it.
    InkaClientUtil.showErrorMessage("Konnte die Anwendung nicht starten: " + e.getMessage(),
                                    e, true, true, null);
    throw e;
  }
}

/***************************************************************************************************
 * Stellt sicher, dass die StammTabellen in der Cache-Klasse (der Einfachheit halber) existieren.
 * Funktioniert synchron, die Stammdaten werden nacheinander im aktuellen Thread geladen.
 **************************************************************************************************/
private void getStTabInForeground() {
  // The five tables load one after another in the calling thread, so login returns only when all
  // of them are loaded.
  StTabCache.gLaender.getAllData();
  StTabCache.gForderungsgruende.getAllData();
  StTabCache.gWaehrungen.getAllData();
  StTabCache.gSteuern.getAllData();
  StTabCache.gStatus.getAllData();
}

/***************************************************************************************************
 * Stellt sicher, dass die StammTabellen in der Cache-Klasse (der Einfachheit halber) existieren.
 * Funktioniert asynchron, also in seperierten Threads, um die Stammdaten zu ziehen
 **************************************************************************************************/

private void getStTabInBackground() {
  // Same five tables and order as getStTabInForeground.
  final StTab[] laTabs = {StTabCache.gLaender,
                          StTabCache.gForderungsgruende, 
                          StTabCache.gWaehrungen, 
                          StTabCache.gSteuern,
                          StTabCache.gStatus};
  
  // The static counter drives the loop. Each anonymous Runnable copies its current value into
  // lZaehler when it is created, before the increment, so the thread started on pass k loads
  // laTabs[k]. For example, pass 0 loads gLaender and pass 4 loads gStatus.
  miStTabThreadZaehler = 0;    
  while( miStTabThreadZaehler < laTabs.length) {
    Runnable lRun = new Runnable() {
      int lZaehler = miStTabThreadZaehler ;
      public void run() {
        laTabs[lZaehler].getAllData();
      }
    };
    // The threads are started and not joined, so login returns while the tables may still be
    // loading.
    new Thread(lRun).start();
    miStTabThreadZaehler++;
  }
  
}

/***************************************************************************************************
 * Erstellt das Inka-Home-Verzeichnis, falls es noch nicht existiert, und liefert dessen Pfad.
 * 
 * @return Inka-Home-Verz.
 **************************************************************************************************/
private static String initInkaClientHomeDir() {
  String appDataDir = System.getenv("APPDATA");
  org.apache.commons.lang3.Validate.notNull(appDataDir, "Die Umgebungsvariable " +
                                            "'APPDATA' existiert nicht. Bitte erstellen Sie " +
                                            "diese.");
  File lInkaHomeDir = new File(inkaClientHomePath());
  if (!lInkaHomeDir.exists()) {
    // mkdir creates only the last folder level; the APPDATA folder itself must already exist. A
    // failure throws IllegalArgumentException with the path in the message.
    org.apache.commons.lang3.Validate.isTrue(lInkaHomeDir.mkdir(), "Das InkaHome-Verz. '" +
                                             lInkaHomeDir.getAbsolutePath() + "' konnte " +
                                             "nicht erstellt werden");
  }
  
  // The absolute path is returned; main passes it on as the folder for technical.log.
  return lInkaHomeDir.getAbsolutePath();
}

public static String inkaClientHomePath() {
  // No folder is created here. A missing APPDATA throws NullPointerException through
  // Validate.notNull. Example: APPDATA set to D:\data gives "D:\data/InkaClient".
  String appDataDir = System.getenv("APPDATA");
  org.apache.commons.lang3.Validate.notNull(appDataDir, "Die Umgebungsvariable " +
                                            "'APPDATA' existiert nicht. Bitte erstellen Sie " +
                                            "diese.");
  return appDataDir + "/InkaClient";
}

/**
 * Returns the path given after "-fp" on the command line, or null if the switch was not used.
 */
public static String getPropertyOverride() {
  return msPrpOverride;
}

public JFrame getMainFrame() {
  return mMainFrame;
}

public LoginDialog getLoginDialog() {
  return mLoginDialog;
}
}
