/*
 * Sets up the client's log4j loggers and hands them out as static fields, one per area, each named
 * under the "AIALog" hierarchy. When the class loads, the field initialisers fetch every logger.
 * The static block then clears the root's appenders, attaches a console and a file appender to
 * "AIALog", wires a dialog appender to the web-service logger and calls updateLogLevel. That
 * method reads each level from the property "log." plus the logger name. The remaining static
 * helpers write component sizes, viewport positions and focus changes to these loggers.
 */
package com.calvalia.client.aia.debug;

import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.varia.NullAppender;

/**
 * Statische Klasse, welche die <code>log4j</code> logging Komponente zur
 * benutzung bereit stellt. Die Log Level werden aus den Properties 
 * "log.&lt;Loggername&gt;" gelesen.
 */
public final class AIALog
{
    /**
     * Parent component for the modal error dialog of WebServiceErrorDialog; while it is null,
     * JOptionPane places the dialog on its shared default frame.
     */
    public static Component            gModalTopComponent    = null;

    // ---------------------- Logger Namen
    private static final String        gsK_WebLog            = "AIALog.weblog";
    /**
     * Each dotted name is both a log4j logger name and, with "log." in front, the property key for
     * its level. For example "AIALog.data.sap" is a child of "AIALog.data", which is a child of
     * "AIALog", so its events also reach the appenders on "AIALog" through additivity.
     */
    private static final String        gsK_DataLog           = "AIALog.data";
    private static final String        gsK_AbrechLog         = "AIALog.data.abrechnung";
    private static final String        gsK_ParserLog         = "AIALog.data.parser";
    private static final String        gsK_SAPLog            = "AIALog.data.sap";
    private static final String        gsK_TableLog          = "AIALog.gui.tables";
    private static final String        gsK_EventLog          = "AIALog.gui.event";
    private static final String        gsK_KondiLog          = "AIALog.gui.kondi";
    private static final String        gsK_SchriftLog        = "AIALog.gui.schrift";
    private static final String        gsK_ComboLog          = "AIALog.gui.combo";
    private static final String        gsK_FocusLog          = "AIALog.gui.focus";
    private static final String        gsK_GuiLog            = "AIALog.gui";
    private static final String        gsK_HilfeLog          = "AIALog.hilfe";
    private static final String        gsK_AIALog            = "AIALog";
    private static final String        gsK_SwingunitLog      = "AIALog.swingunit";
    private static final String        gsK_EinzelSchritt     = "AIALog.einzelschritt";

    // ---------------------- Appender Namen und Einstellungen
    public final static PatternLayout  gPL                   = new PatternLayout(
                                                                     "%d{HH:mm:ss,SSS} %-5p %-20C{1} - %m%n"                                           );
    /**
     * The console and the file appender share the pattern above: time, level padded to five, the
     * caller's simple class name padded to twenty, then the message. An info line from AIALog
     * prints as "12:03:04,005 INFO  AIALog               - Logger gesetzt.".
     */
    public final static ExtraConsoleAppender gCA                   = new ExtraConsoleAppender(
                                                                     gPL                                                                               );
    /**
     * Set in the static block; it stays null if that block fails before or while the file appender
     * is built, for instance when the log file cannot be opened.
     */
    public static FileAppender         gFA                   = null;

    // ---------------------- Logger
    public static org.apache.log4j.Logger gLog              = org.apache.log4j.Logger
                                                                    .getLogger( gsK_AIALog );
    public static org.apache.log4j.Logger guilog            = org.apache.log4j.Logger
                                                                    .getLogger( gsK_GuiLog );
    public static org.apache.log4j.Logger gEventlog         = org.apache.log4j.Logger
                                                                    .getLogger( gsK_EventLog );
    public static org.apache.log4j.Logger gKondilog         = org.apache.log4j.Logger
                                                                    .getLogger( gsK_KondiLog );
    public static org.apache.log4j.Logger gSchriftLog       = org.apache.log4j.Logger
                                                                    .getLogger( gsK_SchriftLog );
    public static org.apache.log4j.Logger gTablelog         = org.apache.log4j.Logger
                                                                    .getLogger( gsK_TableLog );
    public static org.apache.log4j.Logger gCombolog         = org.apache.log4j.Logger
                                                                    .getLogger( gsK_ComboLog );
    public static org.apache.log4j.Logger gFocuslog         = org.apache.log4j.Logger
                                                                    .getLogger( gsK_FocusLog );
    public static org.apache.log4j.Logger gDatalog          = org.apache.log4j.Logger
                                                                    .getLogger( gsK_DataLog );
    public static org.apache.log4j.Logger gAbrechlog        = org.apache.log4j.Logger
                                                                    .getLogger( gsK_AbrechLog );
    public static org.apache.log4j.Logger gWeblog           = org.apache.log4j.Logger
                                                                    .getLogger( gsK_WebLog );
    public static org.apache.log4j.Logger gParserlog        = org.apache.log4j.Logger
                                                                    .getLogger( gsK_ParserLog );
    public static org.apache.log4j.Logger gSAPLog           = org.apache.log4j.Logger
                                                                    .getLogger( gsK_SAPLog );
    public static org.apache.log4j.Logger gHilfelog         = org.apache.log4j.Logger
                                                                    .getLogger( gsK_HilfeLog );

    public static org.apache.log4j.Logger gSwinglog         = org.apache.log4j.Logger
                                                                    .getLogger( gsK_SwingunitLog );

    /* Für Debugging mit Einzelschritten kann sich ein Logger hier registrieren */
    public static org.apache.log4j.Logger gEinzelog         = org.apache.log4j.Logger
                                                                    .getLogger( gsK_EinzelSchritt );

    // --------------------------------- Konstruktor
    static
    {
        // Any Throwable is caught below, so loading the class does not fail. The steps after the
        // failing one are skipped, though; an unopenable log file leaves the dialog appender
        // unattached and the levels unset.
        try
        {
            // Root Logger
            Logger.getRootLogger().removeAllAppenders();
            // With the root's appenders gone, console output comes only from what is attached
            // here, and loggers outside the "AIALog" tree print nothing through these appenders.
            Logger.getLogger( gsK_AIALog ).addAppender( gCA );
            // Dateiname aus debug.logfile, ein Präfix "null/" wird durch "target/" ersetzt
            String lsFilename = InkaClientProperties.getString( "debug.logfile" );
            if ( lsFilename != null ) 
            {
                // Example: "null/client.log" becomes "target/client.log". String.replace swaps
                // every occurrence of "null/", not only the leading one.
                if ( lsFilename.startsWith( "null/" ) )
                {
                    lsFilename = lsFilename.replace( "null/", "target/" );
                }
            }
            if ( lsFilename == null )
            {
                lsFilename = "target/null"; // Ersatz für fehlenden Dateinamen
            }            
            // The false argument makes the appender overwrite the file instead of appending to it,
            // so each start of the client begins a fresh log.
            gFA = new FileAppender( gPL , lsFilename , false );
            Logger.getLogger( gsK_AIALog ).addAppender( gFA );

            // Apache Logger
            Logger.getLogger( "org" ).addAppender( new NullAppender() );

            // log4j calls a logger's appenders in the order they were added, so the dialog comes
            // before the console line. A FatalError thrown by the dialog appender keeps that event
            // from the console appender and from the parent's appenders.
            gWeblog.addAppender( new WebServiceErrorDialog() );
            gWeblog.addAppender( gCA );
            // ---------------------- Logger konfiguration
            updateLogLevel();
            // ---------------------- Log usage
            gLog.info( "Logger gesetzt. =================== System: " );
            gLog.info( "Classpath:      " + System.getProperty( "java.class.path" ) );
            gLog.info( "Java-Version:   " + System.getProperty( "java.version" ) );
            gLog.info( "Vendor:         " + System.getProperty( "java.vendor" ) );
            gLog.info( "System Ende <=============================" );
        }
        catch ( Throwable e )
        {
            // Goes straight to System.err because the failure may have left the appenders
            // unattached.
            System.err
                    .println( "Ausnahme bei der statischen Initialisierung von AIALog." );
            e.printStackTrace( System.err );
        }
    }

    /**
     * Verhindere Instanziierung
     */
    private AIALog()
    {
        super();
    }

    /**
     * Aktualisiert das Log-Level der einzelnen Bereiche.
     */
    public static void updateLogLevel()
    {

        // gLog is changed only when its property yields a level other than OFF or FATAL; a missing
        // property or "fatal" leaves gLog's level untouched. Every other logger takes the result
        // as it is, so a missing property switches that area off. Calling this again resets levels
        // only; appenders are left alone.
        if ( ( AIALog.getLevel( gsK_AIALog ) != Level.OFF ) && ( AIALog.getLevel( gsK_AIALog ) != Level.FATAL ) )
            gLog.setLevel( AIALog.getLevel( gsK_AIALog ) );

        guilog.setLevel( AIALog.getLevel( gsK_GuiLog ) );
        gEventlog.setLevel( AIALog.getLevel( gsK_EventLog ) );
        gKondilog.setLevel( AIALog.getLevel( gsK_KondiLog ) );
        gTablelog.setLevel( AIALog.getLevel( gsK_TableLog ) );
        gCombolog.setLevel( AIALog.getLevel( gsK_ComboLog ) );
        gFocuslog.setLevel( AIALog.getLevel( gsK_FocusLog ) );
        gDatalog.setLevel( AIALog.getLevel( gsK_DataLog ) );
        gAbrechlog.setLevel( AIALog.getLevel( gsK_AbrechLog ) );
        gWeblog.setLevel( AIALog.getLevel( gsK_WebLog ) );
        gParserlog.setLevel( AIALog.getLevel( gsK_ParserLog ) );
        gSAPLog.setLevel( AIALog.getLevel( gsK_SAPLog ) );
        gHilfelog.setLevel( AIALog.getLevel( gsK_HilfeLog ) );
        gSwinglog.setLevel( AIALog.getLevel( gsK_SwingunitLog ) );
        gSchriftLog.setLevel( AIALog.getLevel( gsK_SchriftLog ) );
        gEinzelog.setLevel( AIALog.getLevel( gsK_EinzelSchritt ) );

    }

    /**
     * Ermittelt das Log-Level anhand der Property: "log.&lt;Loggername&gt;",
     * also z.B. "log.AIALog.gui.tables". Fehlt die Property, wird
     * <code>Level.OFF</code> returniert, bei einem unbekannten Wert
     * <code>Level.ERROR</code>. <br>
     * Die gültigen Werte sind: ALL, INFO, WARN, ERROR, FATAL und DEBUG.
     * 
     * @param rsLogger
     *            Der korrespondierende Logger-Name welcher dann zu
     *            <code>getLogger( name )</code> genommen wird.
     * @return Das Log-Level des uebergebenen Bereichs.
     */
    private static Level getLevel( String rsLogger )
    {
        // Werte laden
        String lsLevel = InkaClientProperties.getString( "log." + rsLogger );
        // Example: "Debug" yields DEBUG because the comparison ignores case. "off" or "trace"
        // match no branch and fall through to ERROR; only an absent property gives OFF.
        Level lLevel = null;
        if ( lsLevel == null )
            lLevel = Level.OFF;
        else if ( lsLevel.equalsIgnoreCase( "all" ) )
            lLevel = Level.ALL;
        else if ( lsLevel.equalsIgnoreCase( "info" ) )
            lLevel = Level.INFO;
        else if ( lsLevel.equalsIgnoreCase( "fatal" ) )
            lLevel = Level.FATAL;
        else if ( lsLevel.equalsIgnoreCase( "error" ) )
            lLevel = Level.ERROR;
        else if ( lsLevel.equalsIgnoreCase( "warn" ) )
            lLevel = Level.WARN;
        else if ( lsLevel.equalsIgnoreCase( "debug" ) )
            lLevel = Level.DEBUG;
        else
            lLevel = Level.ERROR;
        return lLevel;
    }

    /**
     * log4j Appender, der Webservice-Fehler als Dialog anzeigt.
     */
    static class WebServiceErrorDialog extends AppenderSkeleton
    {
        /**
         * Preferred size of the read-only text area that holds the cause's message: five rows by
         * thirty columns, with the scroll pane showing the rest.
         */
        private static final int gik_Rows = 5;

        private static final int gik_Cols = 30;

        /**
         * Zeigt einen Fehlerdialog, wenn der Weblogger auf Level ERROR steht.
         */
        protected void append( LoggingEvent rEvent )
        {
            // The comparison is exact, so a dialog appears only when the web-service level is
            // ERROR, and then for error and fatal events. At WARN, DEBUG or ALL, error events pass
            // the logger but produce no dialog here.
            if ( gWeblog.getLevel() != Level.ERROR ) return;

            // Fehler
            if ( rEvent.getMessage() instanceof RemoteException )
            {
                // The logged message object itself is inspected, so a caller must pass the
                // exception as the message, e.g. gWeblog.error(remoteEx). An exception given only
                // as the throwable argument, next to a text message, ends up in the last branch.
                RemoteException lREx = ( RemoteException ) rEvent.getMessage();
                Throwable lInnerEx = lREx.getCause();

                // Without a cause, only the remote exception's text is shown through the shared
                // error helper. With a cause, the dialog built below shows both texts.
                if ( lInnerEx == null )
                {
                    String lsMessage = lREx.getMessage();
                    InkaClientUtil.showErrorMessage( "Fehler im Webservice: " + lsMessage,
                            lInnerEx );
                }
                else
                {
                    String lsTitel = "Fehler im Webservice";
                    String lsMesssage = lREx.getMessage();
                    String lsException = lInnerEx.getMessage();

                    // The remote message sits as a label on top and the cause's message in a
                    // disabled text area in the centre. The area's background matches the panel's,
                    // so it reads as plain text.
                    JPanel lpMessage = new JPanel( new BorderLayout() );
                    JTextArea ltaMessage = new JTextArea( lsException, gik_Rows, gik_Cols );
                    ltaMessage.setEnabled( false );
                    ltaMessage.setBackground( lpMessage.getBackground() );
                    JScrollPane lspMessage = new JScrollPane( ltaMessage );
                    lpMessage.add( lspMessage, BorderLayout.CENTER );

                    JLabel llMessage = new JLabel( lsMesssage );
                    lpMessage.add( llMessage, BorderLayout.NORTH );
                    // showMessageDialog is modal and blocks the logging thread until the user
                    // closes it.
                    JOptionPane.showMessageDialog( gModalTopComponent, lpMessage, lsTitel,
                            JOptionPane.ERROR_MESSAGE );

                    // A ConnectException cause becomes a FatalError with an empty message and the
                    // connect failure as its cause. Being an Error, it passes through callers'
                    // catch (Exception) blocks.
                    if ( lInnerEx instanceof ConnectException )
                    {
                        FatalError lError = new FatalError( "" );
                        lError.initCause( lInnerEx );
                        throw lError;
                    }

                }
            }
            else if ( rEvent.getMessage() instanceof Exception )
            {
                // Other exceptions are handed to the helper together with the exception object;
                // any other message object is shown only by its string form.
                InkaClientUtil.showErrorMessage( "Allgemeiner Fehler im Webservice: "
                        + rEvent.getMessage(), ( Exception ) rEvent.getMessage() );
            }
            else
            {
                InkaClientUtil.showErrorMessage( "Allgemeiner Fehler im Webservice: "
                        + rEvent.getMessage() );
            }
        }

        /**
         * Nicht gebraucht, pflicht AbstractKlassenimplement
         */
        public boolean requiresLayout()
        {
            return false;
        }

        /**
         * Nicht gebraucht, pflicht AbstractKlassenimplement
         */
        public void close()
        {
            // nichts
        }
    }

    /**
     * Gibt die Sizes der Parents des übergebenen Components aus
     * 
     * @param rStart
     *            Component, bei dem begonnen wird
     * @param rLog
     *            Logger für die Ausgabe
     */
    public static void debugSizes( Component rStart, Logger rLog )
    {
        if ( rStart == null )
        {
            rLog.error( "Versuch bei einem null Objekt die Größe zu debuggen"  );
            return;
        }
        
        // Builds one line per component, from rStart up to the container whose getParent returns
        // null; a button in a panel in a frame gives three lines. An ExtendedTable also gets its
        // own debug string in front of its line. Everything goes out as a single debug message, so
        // the block stays together.
        StringBuffer lDebug = new StringBuffer( "Sizes: \n-----------------------------" );
        Component lParent = rStart;
        do
        {
            if ( lParent instanceof ExtendedTable )
            {
                lDebug.append( ( ( ExtendedTable ) lParent ).getDebugString() );
            }
            lDebug.append( "\n width: " ).append( lParent.getSize().width );
            lDebug.append( " height: " ).append( lParent.getSize().height );
            lDebug.append( " x: " ).append( lParent.getLocation().x );
            lDebug.append( " y: " ).append( lParent.getLocation().y );
            // hashCode serves as the ID, the same value that debugViewport and logFocus write, so
            // one component can be matched across their lines.
            lDebug.append( " ID: " ).append( lParent.hashCode() );
            lDebug.append( " Name: " ).append( lParent.getName() != null ? lParent.getName() : "NULL" );
            lDebug.append( "\t Comp: " ).append( lParent.getClass().getName() );
            lParent = lParent.getParent();
        }
        while ( lParent != null );
        lDebug.append( "\n-----------------------------\n" );
        rLog.debug( lDebug );

    }

    /**
     * Loggt das Viewport an das der übergebene Component (rStart) dran hängt.
     * 
     * @param rsWoWeg
     *            Titel wo man hingekommen ist
     * @param rStart
     *            Component welches auf ein Viewport zeigt
     */
    public static void debugViewport( String rsWoWeg, Component rStart )
    {
        // The walk starts at rStart itself, so a JViewport passed in is used directly. If no
        // ancestor is a JViewport, nothing is logged. The view rectangle is the visible part of
        // the view, so x and y give the scroll offset.
        Component lParent = rStart;

        while ( lParent != null && ! ( lParent instanceof JViewport ) )
        {
            lParent = lParent.getParent();
        }

        if ( lParent != null )
        {
            JViewport lPort = ( JViewport ) lParent;

            AIALog.gTablelog.debug( rsWoWeg + " ID: " + lPort.hashCode() + 
                    " x: " + lPort.getViewRect().getX() + " y: " +
                    lPort.getViewRect().getY() + " w: " +
                    lPort.getViewRect().getWidth() + " h: " +
                    lPort.getViewRect().getHeight() );
        }
    }

    
    /**
     * Console appender built on the shared layout; a ConsoleAppender given only a layout writes to
     * System.out.
     */
    static class ExtraConsoleAppender extends ConsoleAppender
    {
        public ExtraConsoleAppender( PatternLayout rLayout )
        {
            super( rLayout );
        }

        /* 
         * Schreibt den Stacktrace einer mitgegebenen Exception in einen
         * StringWriter, der nicht weiter verwendet wird, und gibt dann normal aus.
         */
        public void append( LoggingEvent rEvent )
        {
            if ( rEvent.getThrowableInformation() != null  )
            {
                if ( rEvent.getThrowableInformation().getThrowable() != null )
                {
                    StringWriter lSW = new StringWriter();
                    Throwable lT = rEvent.getThrowableInformation().getThrowable();
                    lT.printStackTrace( new PrintWriter( lSW ) );
                }
            }
            super.append( rEvent );
        }
    }
    
    /**
     * Loggt ein Focus Event über den Focus Debug Logger aus
     * 
     * @param pEvent Das Event
     * @param lsComment Ein optionaler Kommentar
     */
    public static void logFocus( FocusEvent pEvent, String lsComment )
    {
        String what = null;
        String pfeil = null;

        // Only FOCUS_GAINED counts as gained; any other ID is logged as "Lost" with the arrow
        // reversed.
        if ( pEvent.getID() == FocusEvent.FOCUS_GAINED )
        {
            what = "Gained";
            pfeil = " -> ";
        }
        else
        {
            what = "Lost";
            pfeil = " <- ";
        }

        if ( lsComment != null )
        {
            what = lsComment + " " + what;
        }

        // Each side is named by its component name, falling back to the class name, or "Null" when
        // there is no component; the opposite component is null, for example, when focus moves to
        // another application.
        String source = pEvent.getComponent() != null ? 
                    (pEvent.getComponent().getName() == null ? pEvent.getComponent().getClass().getName() :  pEvent.getComponent().getName()) : "Null";
                    
        String dest = pEvent.getOppositeComponent() != null ? 
                pEvent.getOppositeComponent().getName() == null ? pEvent.getOppositeComponent().getClass().getName() :  pEvent.getOppositeComponent().getName() : "Null";

        int iID = pEvent.getComponent() != null ? pEvent.getComponent().hashCode(): -1; 
        
        // Example line: "Tab Gained 12345: temp: false, nameField -> javax.swing.JButton", with -1
        // as the ID when the event has no component.
        gFocuslog.debug( what + " " + iID + ": temp: " + pEvent.isTemporary() + ", " + source + pfeil + dest );

    }

}// AIALog
