/*
 * Status bar panel with the clerk's name, the server connection state, the configuration name and
 * a clock, laid out left to right with BoxLayout. actionNetTraffic switches the connection label
 * between the idle and the traffic icon and turns the main frame's glass pane off or on with it.
 * The clock is refreshed by a ZeitTimer thread. The timer field is static and only the first
 * instance starts it, so only that instance's clock label is kept current.
 */
package com.calvalia.client.aia.gui.general;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * Die Statusleiste
 */
public class Statusleiste extends JPanel {

	/**
	 * @serial Automatisch erstellte UID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Icons are read once from InkaClientProperties when the class loads.
	 */
	private static ImageIcon gSachbearbeiter = InkaClientProperties.gK_Icon_User ;
	private static ImageIcon gUhrzeit = InkaClientProperties.gK_Icon_Uhr ;
	private static ImageIcon gVerbindungSteht = InkaClientProperties.gK_Icon_World ;
	private static ImageIcon gVerbindunglaeuft = InkaClientProperties.gK_Icon_WorldVerb ;
	private static ImageIcon gProperties = InkaClientProperties.gK_Icon_Properties ;
	/**
	 * Latest clock reading; ZeitTimer writes it, and the label update it queues on the event
	 * thread reads it.
	 */
	private Date mDatum = null ;
	private SimpleDateFormat mDateFormater = null ;

	/**
	 * Shared by all instances; set by the first call to setupZeitAnzeige.
	 */
	private static ZeitTimer gZeitTimer = null ;

	// true, solange Netzverkehr angezeigt wird
	private boolean mbIsOnline ;
	private String msConfigname;

	/**
	 * This is the default constructor
	 */
	public Statusleiste() {
		// The labels are created and jpThis is set before the timer starts, because the timer uses
		// jlUhrzeit and uses jpThis as the parent of its error dialog.
		super();
		initialize();
		jpThis = this ;
		this.setupZeitAnzeige() ;
	}



	// ================= public Actions der Statusleiste ====================

	/**
	 * .. Username des Sachbearbeiters in der Statusleiste setzten ..
	 * 
	 * @param rsName
	 */
	public void setUsername(String rsName) {
		jlSachbearbeiter.setText(rsName);
	}

	/**
	 * .. Der Netztraffic ...
	 */
	public void actionNetTraffic(final boolean action, String rsText) {
		// A null text is shown as "Online".
		String text;
		if (rsText == null)
			text = "Online";
		else
			text = rsText;
		final String ltext = text;
		// Covers the whole label at its current size; it is passed to paintImmediately so the
		// label is painted at once rather than at a later scheduled repaint.
		final Rectangle lRect = new Rectangle(0, 0, jlVerbindung.getWidth(), jlVerbindung.getHeight()) ;
		mbIsOnline = action ;
		// Traffic ended: show the idle icon with the server text, repaint, then deactivate the
		// glass pane.
		if (!action) {
			jlVerbindung.setIcon(gVerbindungSteht);
			jlVerbindung.setText(getVerbindungsText());
			if(lRect != null ) {
					try {
						// Off the event thread, the repaint runs there through invokeAndWait, with
						// a rectangle recomputed from the label's size at that moment; any
						// exception is ignored.
						if(SwingUtilities.isEventDispatchThread()) {
							jlVerbindung.paintImmediately(lRect) ;
						} else {
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									Rectangle lRect = new Rectangle(0, 0, jlVerbindung.getWidth(), jlVerbindung.getHeight()) ;
									jlVerbindung.paintImmediately(lRect) ;
								}
							});
						}
					} catch (Exception e) {
                    }
			}
			MainFrame.getInstance().deactivateGlassPane() ;
		} else {
			// Traffic started: the icon and text change inside a runnable handed to
			// InkaClientUtil.invokeInEventThread, then the glass pane is activated.
			if (lRect != null) {
					Runnable lRun = new Runnable() {
                        public void run() {
    						jlVerbindung.setIcon(gVerbindunglaeuft);
    						jlVerbindung.setText(ltext);
                            jlVerbindung.paintImmediately(lRect) ;
                        }
                    } ;
                    InkaClientUtil.invokeInEventThread(lRun) ;
			}
			MainFrame.getInstance().activateGlassPane() ;
		}
		// Converts the label's location from parent coordinates to screen coordinates, only for
		// the debug log line.
		Point p = new Point(jlVerbindung.getLocation());
		Point pTrans = new Point(p);
		SwingUtilities.convertPointToScreen(pTrans, jlVerbindung.getParent());
		AIALog.gEventlog.debug("ActionNetTraffic: " + text + " " + pTrans.x + "/" + pTrans.y);
	}

	/**
	 * Liefert true, solange Netzverkehr angezeigt wird
	 */
	public boolean isOnline(){
			return mbIsOnline ;
	}

	// ========================================================================

	/**
	 * .. Den Verbindungstext für die Statuszeile auswählen ..
	 * @return Verbindungstext
	 */
	private String getVerbindungsText() {
		// The host comes from the webservice.host property.
		return "Server: " + InkaClientProperties.getString("webservice.host");
	}

	// ---------------------------------------------------------------------------------------
	// GUI Grundinitialisierung
	// ---------------------------------------------------------------------------------------

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Adds, in order: strut, clerk, strut, connection, glue, strut, config, strut, clock,
		// strut; the glue pushes the config and clock labels to the right edge.
		jlConf = new JLabel();
		jlConf.setText("Config");
		jlConf.setIcon(gProperties);

		jlUhrzeit = new JLabel();
		jlVerbindung = new JLabel();
		jlSachbearbeiter = new JLabel();
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.setSize(472, 32);
		jlSachbearbeiter.setText("Sachbearbeiter");
		jlSachbearbeiter.setIcon(gSachbearbeiter);
		jlVerbindung.setText("Verbindung");
		jlVerbindung
				.setPreferredSize(new java.awt.Dimension(200, 16));
		jlVerbindung.setIcon(gVerbindungSteht);
		jlUhrzeit.setText("Uhrzeit:");
		jlUhrzeit.setHorizontalAlignment(SwingConstants.TRAILING);
		jlUhrzeit.setIcon(gUhrzeit);
		jlUhrzeit.setHorizontalTextPosition(SwingConstants.TRAILING);
		this.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		this.add(Box.createHorizontalStrut(15));
		this.add(jlSachbearbeiter, null);
		this.add(Box.createHorizontalStrut(15));
		this.add(jlVerbindung, null);
		this.add(Box.createHorizontalGlue());
		this.add(Box.createHorizontalStrut(15));
			this.add(jlConf, null);
			this.add(Box.createHorizontalStrut(15));
		this.add(jlUhrzeit, null);
		this.add(Box.createHorizontalStrut(15));
	}

	// ----------------------------------------------------------------------
	// ZeitAktualisierung
	// ----------------------------------------------------------------------

	/**
	 * Richtet das Zeitformat ein und startet den Timer für die Uhrzeitanzeige
	 */
	private void setupZeitAnzeige() {
			// Returns at once if any instance has already created the timer, so only one clock
			// thread runs.
			if( gZeitTimer != null) return ;
			// Day, month in full text form, year and 24-hour time, shown in the Europe/Berlin
			// zone, the same zone the timer's calendar uses.
			mDateFormater = new SimpleDateFormat("  dd. MMMMM yyyy HH:mm");
			mDateFormater.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
			gZeitTimer = new ZeitTimer();
			gZeitTimer.setName("Timer Zeitanzeige");
			gZeitTimer.start();
	}

	// ----------------------------------------------------------------------
	// Timerklasse um die Uhrzeit auf dem laufenden zu halten
	// ----------------------------------------------------------------------
	class ZeitTimer extends Thread {

		/**
		 * Loops forever: reads the time, queues the label update on the event thread, then sleeps
		 * for gui.UhrUpdateIntervall milliseconds.
		 */
		public void run() {
			while (true) {
				if (jlUhrzeit != null) {
					mDatum = new GregorianCalendar(TimeZone
							.getTimeZone("Europe/Berlin"), Locale.GERMANY)
							.getTime();
					// The label is changed only on the event thread; mDatum is read when the
					// runnable runs, so it may already hold a newer reading.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							jlUhrzeit.setText(mDateFormater.format(mDatum));
						}
					});
				}
				try {
					sleep(InkaClientProperties.getInt("gui.UhrUpdateIntervall"));
				} catch (InterruptedException ie) {
					// An interruption shows an error dialog, and the loop keeps running.
					JOptionPane.showMessageDialog(jpThis,
							"Der Timer wurde unterbrochen", "Achtung!",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	private JLabel jlSachbearbeiter = null;

	private JLabel jlUhrzeit = null;

	private JLabel jlVerbindung = null;

	/**
	 * Set to this in the constructor; used as the parent of the timer's error dialog.
	 */
	private JPanel jpThis = null;
	private JLabel jlConf = null;

	public String getConfigname() {
		return msConfigname;
	}

	/**
	 * Shows the name in the config label and colours the bar with gui.status.background, or with
	 * the main frame's background when that property gives null.
	 */
	public void setConfigname(String configname) {
		this.msConfigname = configname ; 
		jlConf.setText(msConfigname);
		if(InkaClientProperties.getColor("gui.status.background") != null)
			this.setBackground(InkaClientProperties.getColor("gui.status.background"));
		else
			this.setBackground(MainFrame.getInstance().getBackground());
	}

}
