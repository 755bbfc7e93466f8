package com.calvalia.client.aia.gui.general.controls;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.NeedsCleaning;
import com.calvalia.client.aia.gui.general.SelectAllLater;
import com.toedter.calendar.JCalendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Ein Anwender ist in der Lage, ein Datum über diese Componente einzugeben.
 * Das Datum kann entweder direkt eingetragen, oder aber über einen Button
 * mittel eines JCalendar ausgewählt werden. Bei direkter Eingabe des
 * Datums sind folgende Formate erlaubt: DDMMYYYY, DD.MM.YYYY, MMYYYY, MM.YYYY,
 * sowie mit 2stelliger Jahreszahl. Das Datum wird dann korrekt ermittelt und
 * in formatierter Darstellung zurückgegeben. Ist das Datum fehlerhaft, da
 * keines der Format getroffen wird, oder es kein gültiges Datum ist,
 * wird eine Fehlermeldung (OptionPane) angezeigt und das Datum mit den
 * Daten des zuvor gültige Datums vorbelegt.
 */
public class AIADateChooser extends JPanel
implements ActionListener, FocusListener,
PropertyChangeListener, NeedsCleaning
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Der Button, der das JCalendar aktiviert
	 */
	protected JButton mjbCalendarButton = null;
	
	/**
	 * Das in einem MenuPopup angeordnete Calendar zur Auswahl des Datums
	 */
	protected JCalendar jcalCalendar = null;
	
	/**
	 * Popupmenü für Calender
	 */
	protected JPopupMenu jpopPpopup = null;
	
	/**
	 *  Das Date Feld, in dem das ausgewählte oder eingegebene Datum
	 *  in einem definiertem Fomat angezeigt wird
	 */
	protected JTextField jtextTextField = null;
	
	/**
	 * Das aktuelle Tagesdatum
	 */
	protected java.util.Date mTodaysDate = null;
	
	/**
	 * Das Null-Datum (Epoche)
	 */
	protected Date mNullDate = new Date(0L);
	
	/**
	 * Kalender, der zur Manipulation der Tage benutzt wird
	 */
	protected Calendar mWorkingCalendar = null;
	
	/**
	 * The date formatter object which is used to format the date string
	 * displayed in the text field.
	 */
	protected java.text.SimpleDateFormat mDateFormat = null;
	
	/**
	 * The date pattern that is used for formatting the date displayed in
	 * the text field.
	 */
	protected String msPatternPoint = null;
	
	/**
	 * The date pattern that is used for formatting the date displayed in
	 * the text field if a month/year is entered
	 */
	protected String msPatternMonth = null;
	
	/**
	 * The date pattern that is used for formatting the date displayed in
	 * the text field if a year is entered
	 */
	protected String msPatternYear = null;
	
	/**
	 * Das momentan gültige, hier gespeicherte Datum wird bei jedem Aufruf
	 * von <code>getDate</code> neu bestimmt und gespeichert
	 */
	protected Date mLastSelectedDate = null;
	
	/**
	 * Marker, ob Datum im JCalendar ausgewählt wurde. Nur dann darf
	 * das Popup geschlossen werden.
	 */
	protected boolean mbDateSelected = false;
	
	/**
	 * Marker, ob PropertyChangeEvents ignoriert werden sollen
	 */
	protected boolean mbIgnorePropertyChangeEvent = false;
	
	/**
	 * Flag für display of Fehlermeldung
	 */
	private boolean mbMessageShown = false;
	
	/**
	 * Das Datum, das vorher gültig war
	 */
	private Date mBefore;
	
	/**
	 * Merker ob CleanUp () durchlaufen wurde
	 */
	private boolean mbIsRemoved = false;
	
	/**
	 * Hier wird der Keylistener gespeichert, der für die Abfrage ob
	 * die Escape-Taste gedrückt wurde zuständig ist.
	 */
	private KeyAdapter mAdapt;
	
	/**
	 * Construktor. Erzeugt einen neuen AIADateChooser
	 */
	public AIADateChooser()
	{
		super(); // JPanel
		
		setLayout(new BorderLayout());
		
		// Setup Pattern for DF
		msPatternPoint = "dd.MM.yyyy";
		msPatternMonth = "MM.yyyy";
		msPatternYear = "yyyy";
		
		// Setup SDF
		mDateFormat = new java.text.SimpleDateFormat(msPatternPoint);
		// Strict parsing makes an impossible date such as 31.02.2024 fail and go to the error
		// path, instead of rolling over to 02.03.2024.
		mDateFormat.setLenient(false);
		
		// Set Focuslistener
		addFocusListener(this);
		
		getTextfieldIntern();
		
		// Kept in a field so that cleanUp can remove exactly this listener again.
		mAdapt = new KeyAdapter() {
			public void keyPressed(KeyEvent e)
			{
				// Escape wurde gedrückt: vorheriges Datum wiederherstellen
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					// Restores the date remembered in focusGained. If none was remembered, mBefore
					// is null and the field is cleared.
					setDate(mBefore);
				}
			}
		};
		getTextfieldIntern().addKeyListener(mAdapt);
		
		// Init ToDay Date
		mTodaysDate = new java.util.Date();
		
		// Setup Calendar
		jcalCalendar = new JCalendar(mTodaysDate);
		jcalCalendar.getDayChooser().addPropertyChangeListener(this);
		// A click on the day that is already selected still fires "day", so the popup closes and
		// the text is refreshed even when the day stays the same.
		jcalCalendar.getDayChooser().setAlwaysFireDayProperty( true );
		
		// Setup Button
		Class<?> lClass = jcalCalendar.getClass();
		// The icon is looked up relative to the JCalendar class, so it must be among that
		// library's resources.
		URL iconURL = lClass.getResource("images/JDateChooserIcon.gif");
		mjbCalendarButton = new JButton(new ImageIcon(iconURL));
		mjbCalendarButton.setMargin(new Insets(0,0,0,0));
		mjbCalendarButton.addActionListener(this);
		add(mjbCalendarButton, BorderLayout.EAST);
		
		// Setup Popup und content Panel
		jpopPpopup = new JPopupMenu() {

			private static final long serialVersionUID = 1L;

			// Every hide request is refused until a day has been picked or Swing cancels the
			// popup. Clicks inside the calendar, such as changing month or year, therefore keep it
			// open.
			public void setVisible(boolean b)
			{
				// Swing sets this client property to true while it cancels the popup.
				Boolean lTemp = (Boolean)getClientProperty("JPopupMenu.firePopupMenuCanceled");
				boolean isCanceled = false;
				if (lTemp != null) {
					isCanceled = lTemp.booleanValue();
				}
				// Schließen nur nach Auswahl eines Datums oder bei Abbruch
				if (b || mbDateSelected || isCanceled)
					super.setVisible(b);
			}
		};
		jpopPpopup.setLightWeightPopupEnabled(true);
		jpopPpopup.add(jcalCalendar);
	}
	
	/**
	 * Erzeuge den Text Field, falls nötig
	 * @return Das Textfeld
	 */
	private JTextField getTextfieldIntern()
	{
		if (jtextTextField == null) {
			jtextTextField = new javax.swing.JTextField(12);
			jtextTextField.addFocusListener(this);
			// Property changes of the text field also reach propertyChange. They are never "day"
			// events, but they still clear the ignore flag.
			jtextTextField.addPropertyChangeListener(this);
			add(jtextTextField, BorderLayout.CENTER);
		}
		return jtextTextField;
	}
	
	/**
	 * Setzt den Namen des Textfieldes
	 * @param sName Der Name des Textfelds
	 */
	public void setName(String sName)
	{
		getTextfieldIntern().setName(sName);
	}
	
	/**
	 * Liefert den Button, der das Popup aktiviert
	 * @return Button zur Freigabe des Calendars
	 * @see javax.swing.JButton
	 */
	public JButton getCalendarButton()
	{
		return mjbCalendarButton;
	}
	
	/**
	 * Setzt das Datum
	 * @param date Das Datum, das gesetzt werden soll.
	 */
	public void setDate(java.util.Date date)
	{
		// The date is stored unadjusted. Only the calendar and the text get the adjusted value.
		mLastSelectedDate = date;
		
		// Changing the calendar below can fire a "day" event that must not count as a user pick.
		// propertyChange drops the next event of any kind and then clears this flag. With a null
		// date the flag stays set until some later property change.
		mbIgnorePropertyChangeEvent = true;
		
		// Only the text is cleared. The calendar keeps its last date.
		if (date == null) {
			getTextfieldIntern().setText("");
		} else {
			date = adjustDate(date);
			jcalCalendar.setDate(date);
			getTextfieldIntern().setText(mDateFormat.format(date));
		}
	}
	
	/**
	 * Liefert das aktuell gültige Datum zurück
	 * @return Datum, das zur Zeit gültig ist
	 */
	public java.util.Date getDate()
	{
		// Erfragt das Datum über die Textdarstellung
		java.util.Date lDate = checkDate();
		
		if (lDate != null) {
			// A valid date re-arms the error dialog for the next invalid input.
			mbMessageShown = false;
			
			// Sonderregel, falls das Jahr < 1000 ist
			lDate = adjustDate(lDate);
		}
		
		mLastSelectedDate = lDate;
		
		return lDate;
	}
	
	/**
	 * Das Datum wird verändert, wenn Jahr < 1000
	 * @param lDate Datum, das evtl. geändert werden soll
	 * @return geändertes Datum
	 */
	private java.util.Date adjustDate(java.util.Date lDate)
	{
		if (lDate == null) {
			return null;
		}
		
		// Months are zero-based, so this is 1 February 1000. Any earlier date is treated as
		// carrying a short year.
		GregorianCalendar lAdjustTime = new GregorianCalendar(1000, 1, 1);
		
		if (lDate.before(lAdjustTime.getTime())) {
			// Wenn Anwender nur eine zweistellige Jahreszahl angibt,
			// wird Jahr < 1000 und diese muss vorne vervollständigt werden
			GregorianCalendar lCalDate = new GregorianCalendar();
			lCalDate.setTime(lDate);
			int liYearInput = lCalDate.get(Calendar.YEAR);
			// The pivot is 25. Year 25 becomes 2025 and year 26 becomes 1926, so 15.03.87 yields
			// 15.03.1987.
			int liAdjust = liYearInput > 25 ? 1900 : 2000;
			lAdjustTime.setTime(lDate);
			// Adding whole years keeps the day and the month.
			lAdjustTime.add(Calendar.YEAR, liAdjust);
			lDate = lAdjustTime.getTime();
		}
		return lDate;
	}
	
	/**
	 * Liest den ganzen Text mit dem aktuellen Muster; ein nur am Anfang passender Text gilt als falsch.
	 */
	private Date parseGanz(String rsText) throws ParseException
	{
		ParsePosition lPos = new ParsePosition(0);
		Date lDate = mDateFormat.parse(rsText, lPos);
		// Without the index check, "12.2024" under the pattern yyyy would be read as year 12 and
		// the rest would be ignored.
		if (lDate == null || lPos.getIndex() < rsText.length()) {
			throw new ParseException(rsText, lPos.getIndex());
		}
		return lDate;
	}
	
	/**
	 * Überprüft das angegebene Datum, ob es einem der gültigen Formate
	 * entspricht.
	 * 
	 * @return Datum
	 */
	public java.util.Date checkDate()
	{
		java.util.Date date = null;
		
		String lsEnteredDate = getTextfieldIntern().getText().trim();
		// An empty or blank field means no date and shows no error.
		if (lsEnteredDate == null || lsEnteredDate.length() == 0) {
			return null;
		}
		
		// Digit-only input of six or more characters gets dots after the day and after the month.
		// For example, 01012000 becomes 01.01.2000 and 010125 becomes 01.01.25. Shorter input
		// without a dot, such as 2024, is left to the month and year patterns.
		if (lsEnteredDate.indexOf('.') == -1 && lsEnteredDate.length() > 5) {
			// Zutragen von DD.MM.YYYY
			lsEnteredDate =
				lsEnteredDate.substring(0, 2) + "." +
				lsEnteredDate.substring(2, 4) + "." +
				lsEnteredDate.substring(4);
		}
		
		// Überprüfen, ob richtig (i.e. non null) DD.MM.YYYY
		try {
			// Patterns are tried from most to least specific. mDateFormat keeps the pattern that
			// matched, so setDate and the calendar show the date in that form until the next
			// check, e.g. 03.2024 after a month entry.
			mDateFormat.applyPattern(msPatternPoint);
			date = parseGanz(lsEnteredDate);
		} catch (ParseException e) {
			AIALog.gParserlog.debug("" + e);
		}
		
		// Überprüfen, ob richtig (i.e. non null) MM.YYYY
		if (date == null) {
			mDateFormat.applyPattern(msPatternMonth);
			try {
				date = parseGanz(lsEnteredDate);
			} catch (ParseException e) {
				AIALog.gParserlog.debug("" + e);
			}
		}
		
		// Überprüfen, ob richtig (i.e. non null) YYYY
		if (date == null) {
			mDateFormat.applyPattern(msPatternYear);
			try {
				date = parseGanz(lsEnteredDate);
			} catch (ParseException e) {
				AIALog.gParserlog.debug("" + e);
			}
		}
		
		// Benutzer mit Defaulteingabe bekanntmachen
		if (date == null && !mbMessageShown) {
			displayErrorMessage();
			
			mbMessageShown = true;
			AIALog.gEventlog.debug("Setze Date zurück.");
			// Restores the full pattern before setDate formats the previous date.
			mDateFormat.applyPattern(msPatternPoint);
			setDate(mBefore);
			
			// Damit die Selektion erst nach der PopUpNachricht
			// ausgeführt wird.
			Runnable lRun =
				new Runnable()
			{
				public void run()
				{
					getTextfieldIntern().selectAll();
					getTextfieldIntern().requestFocus();
				}
			};
			
			// Deferred so that selection and focus happen only after the modal dialog has closed.
			SwingUtilities.invokeLater(lRun);
		}
		
		return date;
	}
	
	
	
	// ---------------------------------------- Listener
	
	/**
	 * Liefert das innere Textfeld des AIADateChooser
	 * @return Das aktuelle Textfeld
	 */
	public JTextField getTextField()
	{
		return getTextfieldIntern();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// Coordinates are relative to the button. The popup's right edge lines up with the
		// button's right edge, and the popup opens below it.
		int x = mjbCalendarButton.getWidth() - (int)jpopPpopup.getPreferredSize().getWidth();
		int y = mjbCalendarButton.getY() + mjbCalendarButton.getHeight();
	  jpopPpopup.show(mjbCalendarButton, x, y);
	  // Reset after show, so the popup closes only for a picked day or a cancel.
	  mbDateSelected = false;
	  return;
	}
	
	/**
	 * Erhält der Chooser selbst den Focus, wird er an das Textfeld
	 * weitergegeben; erhält ihn das Textfeld, wird das bisherige Datum
	 * gemerkt und der Text selektiert.
	 */
	public void focusGained(FocusEvent e)
	{
		// Temporary focus changes, such as opening the popup or switching windows, neither
		// validate the text nor overwrite mBefore.
		if (e.isTemporary()) {
			return;
		}
		
		if (e.getSource() == this) {
			// direktes requestFocus muss auf Textfeld bleiben, da sonst Listener
			// des Textfelds nicht mehr beachtet würden
			getTextfieldIntern().requestFocus();
		} else {
			// Vor dem Gesetzt Focus, wird das bisherige Datum gemerkt
			mBefore = getDate();
			SelectAllLater.selectLater(getTextfieldIntern());
		}
	}
	
	/**
	 * Config Date in Textfeld, wenn der Fokus nicht mehr gilt
	 */
	public void focusLost(FocusEvent evt)
	{
		if (evt.isTemporary()) {
			return;
		}
		
		Date date = checkDate(); // Kann fehlerhaft sein, Text, bsp leer
		// Invalid non-empty text falls back to the previous date. An empty field clears the date.
		if (date == null && getTextfieldIntern().getText().trim().length() > 0) {
			date = mBefore;
		}
		
		date = adjustDate(date);
		
		setDate(date);
		
		// wird auf false gesetzt, damit PopupFehler wieder gezeigt wird
		mbMessageShown = false;
		
		if (evt.getSource() == getTextfieldIntern()) {
			// The chooser itself is among these listeners, so its own focusLost runs again with
			// the chooser as source. The source check above stops that from recursing.
			FocusEvent lFE = new FocusEvent(this, FocusEvent.FOCUS_LOST);
			// Da evt Listener auf Ebene des Choosers installiert sind,
			// wird diese gesondert aufgerufen
			FocusListener[] lFL = this.getListeners(FocusListener.class);
			for (int i = 0; i < lFL.length; i++) {
				lFL[i].focusLost(lFE);
			}
		}
	}
	
	/**
	 * Listener auf das von dem JCalendar gesetzte Datum
	 * @param evt Property-Wechsel-Event
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (mbIgnorePropertyChangeEvent) {
			// ignore
		} else if (evt.getPropertyName().equals("day")) {
			mbDateSelected = true;
			jpopPpopup.setVisible(false);
			
			mLastSelectedDate = jcalCalendar.getDate();
			
			getTextfieldIntern().setText( mDateFormat.format(mLastSelectedDate) );
			
			// Damit Listener das Datum verarbeiten
			FocusEvent lFE = new FocusEvent(getTextfieldIntern(), FocusEvent.FOCUS_LOST, false);
			focusLost(lFE);
		}
		// The flag is cleared whatever the event was, so it swallows only one event.
		mbIgnorePropertyChangeEvent = false;
	}
	
	/**
	 * Bei Veränderung der UI müssen auch die PopUps korrekt dargestellt werden
	 */
	public void updateUI()
	{
		super.updateUI();
		
		// JPanel's constructor calls updateUI before the fields are assigned, so the popup is
		// updated only once the calendar exists.
		if (jcalCalendar != null)
			SwingUtilities.updateComponentTreeUI(jpopPpopup);
	}
	
	/**
	 * Anzeigen, daß Datum nicht akzeptiert worden ist
	 */
	protected void displayErrorMessage()
	{
		// Erklären, was nun gemacht wird
		StringBuffer message = new StringBuffer();
		message.append("<html>Bitte geben Sie das Datum in<br>der Form 01.01.2000 an</html>");
		JOptionPane.showMessageDialog(getTextfieldIntern(), message,
		"Unerlaubtes Datumsformat",
		JOptionPane.ERROR_MESSAGE);
		return;
	}
	
	/**
	 * Enable/Disable in Abhängigkeit von enabled werden Componenten benutzbar
	 * oder nicht benutzbar gesetzt.
	 * 
	 * @param vbEnabled
	 */
	public void setEnabled(boolean vbEnabled) {
		mjbCalendarButton.setEnabled(vbEnabled);
		// Editable rather than enabled, so a disabled chooser still shows its text readably.
		getTextfieldIntern().setEditable(vbEnabled);
		super.setEnabled(vbEnabled);
	}
	
	/**
	 * Entfernt den Escape-KeyListener vom Textfeld
	 */
	public void cleanUp()
	{
		// Repeated calls do nothing.
		if (!mbIsRemoved) {
			mbIsRemoved = true;
			getTextfieldIntern().removeKeyListener(mAdapt);
		}
	}
	
	public void setTFBackground(Color bg) {
		getTextfieldIntern().setBackground(bg);	
	}
	
	public Color getTFBackground() {
		return getTextfieldIntern().getBackground();	
	}
	
}
