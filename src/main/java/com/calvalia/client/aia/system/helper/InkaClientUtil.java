package com.calvalia.client.aia.system.helper;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.NeedsCleaning;
import com.calvalia.client.aia.gui.general.WithNullFormatter;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.gui.masken.akte.ForderungenPanel;
import com.calvalia.client.aia.gui.masken.akte.WizardSpeichernPanel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inka.core.utils.Helfer;
import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.Forderung;
import de.creditreform.aia.inkaserver.ws.Konditionen;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppe;
import de.creditreform.aia.inkaserver.ws.KonditionsStaffel;
import de.creditreform.aia.inkaserver.ws.KontenStamm;
import de.creditreform.aia.inkaserver.ws.StammDatenServiceBeanSEI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.Collator;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.JTextComponent;
import javax.swing.text.NumberFormatter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.pmw.tinylog.Logger;
import org.w3c.dom.Document;

/**
 * @brief Diese Klasse Beinhaltet Allgemeine Methoden, die vom Client verwendet
 *        werden.
 */
public class InkaClientUtil {

	/** RegExp für EMail-Prüfung */
	private static final String gsK_RegEx_EMail = "^([0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*@([0-9a-zA-Z][-\\w]*[0-9a-zA-Z]\\.)+[a-zA-Z]{2,9})$";
	/** Formatter in %, für die Geschäftskonditionen */
	private static DefaultFormatterFactory mPercentFormatterFactory = null;
	/** Formatter in Interner Währung. */
	private static DefaultFormatterFactory mInterFormatterFactory = null;
	/** Komponenten des Fehlerdialogs */
	private static JToggleButton gjbDetails;
	/**
	 * The error dialog components are static and are replaced with new instances on every
	 * showErrorMessage call.
	 */
	private static JPanel gjPanel;
	private static JTextArea gjDetailText;
	private static JLabel gjNachricht;
	private static JButton gjbOK;
	private static JDialog gjDiag;
	private static JScrollPane gjDetailScroller;
	private static JButton gjbExit;
	/** Liste von Kontonummern, die dem Client bekannt sind */
	private static String[] masKontoNummern = null;
	/** Standortspeicher für den Errorhandler */
	private static Point dialogLocation;
	/** Betriebssystem */
	public static final String SYSTEM_PROPERTY_OS = "os.name";
	/** Betriebssystem */
	public static final String OS_WINDOWS = "Windows";
	/** Home */
	public static final String SYSTEM_PROPERTY_USER_HOME = "user.home";

	public static final String COMMAND_LINKED_MIME_TYPE = "rundll32 SHELL32.DLL,ShellExec_RunDLL";
	private static final String SUFFIX_PDF = ".pdf";
	public static final String DEFAULT_PDF_FILENAME = "AIA_Vorschau" + SUFFIX_PDF;

	/**
	 * With curAkte set, the current panel's Akte determines which events are searched. Without
	 * one, the booking's AuftragID is used. An event only matches if its booking array is
	 * non-empty. Null is returned for a null booking or when nothing matches.
	 */
	public static Ereignis getEreignis(Buchung rBuchung, boolean curAkte) {

		if (rBuchung != null) {
			Akte lAkte = null; // / Aktueller Akte zur Suche in der korrekten
								// Akte
			long lAID = -1; // / AID der zu suchenden Akte

			if (curAkte)
				lAkte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
			if (lAkte == null)
				lAID = rBuchung.getAuftragID();
			else
				lAID = lAkte.getID();

			Ereignis[] laE = EreignisUtil.getEreignise(lAID);
			if (laE != null) {
				for (int i = 0; i < laE.length; i++) {
					if (laE[i].getBuchungen() != null) {
						Buchung[] laB = laE[i].getBuchungen();
						for (int j = 0; j < laB.length; j++) {
							if (rBuchung.getEreignisID() == laE[i].getID()) {
								return laE[i];
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Liefert einen DecimalFormat mit dem Länderpattern des Landes aus dem
	 * angegebenen Währungskürzel.
	 * 
	 * @param rsWaehrungsKuerzel
	 *            Länderkürzel nach ISO
	 * @param vbMitKuerzel
	 *            Flag, ob das Länderkürzel angehängt werden soll
	 * @return Instanz, falsh gefunden.
	 */
	public static DecimalFormat getDecimalFormat(String rsWaehrungsKuerzel, boolean vbMitKuerzel) {
		// A null or empty code falls back to "EUR" for both the locale lookup and the suffix.
		if (rsWaehrungsKuerzel == null || rsWaehrungsKuerzel.length() == 0)
			rsWaehrungsKuerzel = "EUR";

		Locale lLocale = StTabCache.gLaender.getLocale(rsWaehrungsKuerzel);
		// Only the currency and the non-symbol settings come from the locale. The separators below
		// are forced to German style for every currency, and the currency symbol becomes the
		// international code, so the "¤" sign renders as a code like "EUR".
		DecimalFormat lDF = (DecimalFormat) NumberFormat.getCurrencyInstance(lLocale);

		DecimalFormatSymbols lDFS = lDF.getDecimalFormatSymbols();
		lDFS.setCurrencySymbol(lDFS.getInternationalCurrencySymbol());

		lDFS.setDecimalSeparator(',');
		lDFS.setMonetaryDecimalSeparator(',');
		lDFS.setGroupingSeparator('.');

		lDF.setDecimalFormatSymbols(lDFS);
		// The pattern is localized, so "." here is grouping and "," is decimal: 1234.5 is
		// formatted as "1.234,50", always with exactly two decimals, plus the currency code as
		// suffix when vbMitKuerzel is set.
		if (vbMitKuerzel)
			lDF.applyLocalizedPattern("#.##0,00 " + rsWaehrungsKuerzel);
		else
			lDF.applyLocalizedPattern("#.##0,00");
		return lDF;
	}

	/**
	 * Liefert einen DecimalFormat für einen Wechselkurs (mit 8
	 * Nachkommastellen)
	 * 
	 * @return Kurs
	 */
	public static DecimalFormat getDecimalFormatKurs() {
		DecimalFormatSymbols lDfs = new DecimalFormatSymbols(Locale.GERMANY);
		// At least one integer digit, no grouping, and exactly eight decimals with a comma:
		// 1.23456789 gives "1,23456789".
		DecimalFormat lDFormat = new DecimalFormat("#####0.00000000", lDfs);

		return lDFormat;
	}

	/**
	 * Liefert eine Instanz des DefaultFormatterFactory für ganze Zahlen.
	 * 
	 * @return Nachfragbarer Factory
	 */
	public static DefaultFormatterFactory getNumberFormatterFactory() {

		DefaultFormatterFactory lFactory = new DefaultFormatterFactory();
		// Pattern "#" shows whole numbers without grouping. DecimalFormat rounds half-even, so
		// 1234.6 is shown as "1235".
		DecimalFormat lFormat = new DecimalFormat("#");
		NumberFormatter lFormatter = new NumberFormatter(lFormat);

		lFactory.setDefaultFormatter(lFormatter);
		return lFactory;
	}

	/**
	 * Liefert eine Instanz des DefaultFormatterFactory, passend zu dem aktuellen
	 * Währungskürzel
	 * 
	 * @param rsWaehrungsKuerzel
	 *            Währungskürzel
	 * @param vbMitKuerzel
	 *            Anhängen der Abkürzung als Suffix
	 * @param vbMitNull
	 *            Anzeige von Feldern mit Null-Werten als null-String
	 * @return Nachfragbare Factory
	 */
	public static DefaultFormatterFactory getCurrencyFormatterFactoryInter(String rsWaehrungsKuerzel,
			boolean vbMitKuerzel, boolean vbMitNull) {
		// Each call overwrites the shared static mInterFormatterFactory, so a factory returned
		// earlier is no longer the one the field holds.
		mInterFormatterFactory = getCurrencyFormatterFactoryInter(rsWaehrungsKuerzel, vbMitKuerzel);

		if (vbMitNull) {
			DecimalFormat lDF = getDecimalFormat(rsWaehrungsKuerzel, vbMitKuerzel);
			// With vbMitNull the default formatter is replaced by a WithNullFormatter wrapping the
			// same DecimalFormat.
			mInterFormatterFactory.setDefaultFormatter(new WithNullFormatter(lDF));
		}

		return mInterFormatterFactory;
	}

	public static DefaultFormatterFactory getPercentFormatterFactoryEUR() {
		// Created once and then shared by every caller, so all percent fields use the same factory
		// instance.
		if (mPercentFormatterFactory == null) {
			mPercentFormatterFactory = new DefaultFormatterFactory();

			mPercentFormatterFactory.setDefaultFormatter(new NumberFormatter(Konstanten.gK_Format_Prozent));
			// === EDITFORMATTER ist positiv! ===
			DecimalFormat lEDF = getPositivePercentFormat();
			mPercentFormatterFactory.setEditFormatter(new NumberFormatter(lEDF));
		}

		return mPercentFormatterFactory;
	}

	/**
	 * Liefert eine Instanz des DefaultFormatterFactory, passend zu dem
	 * angegebenen Währungskürzel, jedoch nutzt der EditFormatter nur positive
	 * Zahlen.
	 * 
	 * @param rsWaehrungsKuerzel
	 *            Währungskürzel
	 * @param vbMitKuerzel
	 *            Anhängen der Abkürzung als Suffix
	 * @return Nachfragbare Factory
	 */
	public static DefaultFormatterFactory getPositiveCurrencyFormatterFactoryInter(String rsWaehrungsKuerzel,
			boolean vbMitKuerzel) {
		mInterFormatterFactory = new DefaultFormatterFactory();

		DecimalFormat lDF = getDecimalFormat(rsWaehrungsKuerzel, vbMitKuerzel);
		mInterFormatterFactory.setDefaultFormatter(new NumberFormatter(lDF));
		// === EDITFORMATTER ist positiv! ===
		DecimalFormat lEDF = getPositiveDecimalFormat(rsWaehrungsKuerzel, vbMitKuerzel);
		// Display uses the plain format, while editing uses the format that puts negative values
		// in parentheses.
		mInterFormatterFactory.setEditFormatter(new NumberFormatter(lEDF));

		return mInterFormatterFactory;
	}

	/**
	 * Liefert eine Instanz des DefaultFormatterFactory, passend zu dem aktuellen
	 * Währungskürzel
	 * 
	 * @param rsWaehrungsKuerzel
	 *            Währungskürzel
	 * @param vbMitKuerzel
	 *            Anhängen der Abkürzung als Suffix
	 * @return Nachfragbare Factory
	 */
	public static DefaultFormatterFactory getCurrencyFormatterFactoryInter(String rsWaehrungsKuerzel,
			boolean vbMitKuerzel) {
		DecimalFormat lDF = getDecimalFormat(rsWaehrungsKuerzel, vbMitKuerzel);
		mInterFormatterFactory = new DefaultFormatterFactory();
		mInterFormatterFactory.setDefaultFormatter(new NumberFormatter(lDF));
		return mInterFormatterFactory;
	}

	/**
	 * The house currency comes from the client property "hauswaehrung".
	 */
	public static DefaultFormatterFactory getCurrencyFormatterFactoryHW(boolean vbMitKuerzel) {
		return getCurrencyFormatterFactoryInter(InkaClientProperties.getString("hauswaehrung"), vbMitKuerzel);
	}

	/**
	 * Liefert die ID der Währung anhand des Ländercodes.
	 * 
	 * @param lsLand
	 *            Ursprüngliches Land
	 * @return ID der Währung.
	 */
	public static long getCurrencyFromCountry(String lsLand) {
		// Two table lookups: country to currency code, then currency code to its ID.
		String lsWKuerzel = StTabCache.gLaender.getWaehrungskuerzel(lsLand);
		long llCurrency = StTabCache.gWaehrungen.getWaehrungsID(lsWKuerzel);

		return llCurrency;
	}

	/**
	 * Zeigt einen Informationsdialog mit dem übergebenen Text an.
	 * 
	 * @param lsMessage
	 *            Anzuzeigender Text
	 */
	public static void showMessage(String lsMessage) {
		JOptionPane.showMessageDialog(MainFrame.getInstance(), getFixedWidthText(lsMessage), "Achtung!",
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Stellt einen Warnungs-Dialog mit dem OK-Button dar.
	 * 
	 * @param lsMessage
	 *            Text der Warnung
	 */
	public static void showWarning(String lsMessage) {
		JOptionPane.showMessageDialog(MainFrame.getInstance(), getFixedWidthText(lsMessage), "Achtung!",
				JOptionPane.WARNING_MESSAGE);
	}

	public static void showInfo(String lsMessage) {
		JOptionPane.showMessageDialog(MainFrame.getInstance(), getFixedWidthText(lsMessage), "Hinweis",
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Zeigt eine Warnung mit benutzerdefiniertem Titel und einem OK-Button an.
	 * 
	 * @param lsTitel
	 *            Dialogtitel
	 * @param lsMessage
	 *            Warnmeldung
	 */
	public static void showWarning(String lsTitel, String lsMessage) {
		JOptionPane.showMessageDialog(MainFrame.getInstance(), getFixedWidthText(lsMessage), lsTitel,
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Zeit einen Dialog mit benutzerdefiniertem Text. Die durch ein Array
	 * übergebenen Optionen werden als Buttons dargestellt. Der Aufrufer kann
	 * aus der Rückgabe des Dialogs, den gewählten Knopf herausfinden.
	 * 
	 * @param rsTitel
	 *            Benutzerdefinierte Titelzeile
	 * @param rsMessage
	 *            Frage, die angezeigt wird. 
	 * @param rasOptionen
	 *            Buttonbeschriftungen
	 * @return Index des darunter verwendeten Strings. -1, wenn mit X oder ESC
	 *         geschlossen wurde.
	 */
	public static int showFrage(String rsTitel, String rsMessage, String[] rasOptionen) {
		int liAntwort = -1;
		// rasOptionen must contain at least one entry, because its first element is the
		// preselected button. Closing the dialog with X or ESC returns -1.
		liAntwort = JOptionPane.showOptionDialog(MainFrame.getInstance(), getFixedWidthText(rsMessage), rsTitel,
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, rasOptionen, rasOptionen[0]);

		return liAntwort;
	}

	/**
	 * Zeit einen Dialog mit benutzerdefiniertem Text. Die durch ein Array
	 * übergebenen Optionen werden als Buttons dargestellt. Der Aufrufer kann
	 * aus der Rückgabe des Dialogs, den gewählten Knopf herausfinden.
	 * 
	 * @param rsTitel
	 *            Benutzerdefinierte Titelzeile
	 * @param rsMessage
	 *            Frage, die angezeigt wird. 
	 * @param rasOptionen
	 *            Buttonbeschriftungen
	 * @param width
	 *            Mögliche Breite des Kastens
	 * @return Index des darunter verwendeten Strings. -1, wenn mit X oder ESC
	 *         geschlossen wurde.
	 */
	public static int showFrage(String rsTitel, String rsMessage, String[] rasOptionen, int width) {
		int liAntwort = -1;
		liAntwort = JOptionPane.showOptionDialog(MainFrame.getInstance(), getFixedWidthText(rsMessage, width), rsTitel,
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, rasOptionen, rasOptionen[0]);

		return liAntwort;
	}

	/**
	 * Zeigt einen Frage-Dialog an der zuletzt verwendeten Position bzw. an der
	 * übergebenen Position an und merkt sich die Position für den nächsten
	 * Aufruf.
	 */
	public static int showFrage(String rsTitel, String rsMessage, String[] rasOptionen, Point location) {
		// dialogLocation is static. The passed location only applies to the first call. Afterwards
		// each dialog reappears where the user left the previous one.
		if (dialogLocation == null) {
			dialogLocation = location;
		}

		// rasOptionen is dereferenced here, so it must not be null and must be non-empty.
		Object initialValue = (Object) rasOptionen[0];
		int messageType = JOptionPane.QUESTION_MESSAGE;
		JOptionPane pane = new JOptionPane(getFixedWidthText(rsMessage), messageType, JOptionPane.YES_NO_OPTION, null,
				rasOptionen, initialValue);

		pane.setInitialValue(initialValue);

		pane.setComponentOrientation(MainFrame.getInstance().getComponentOrientation());
		JDialog dialog = pane.createDialog(MainFrame.getInstance(), rsTitel);

		pane.selectInitialValue();

		if (dialogLocation != null) {
			dialog.setLocation(dialogLocation);
		}

		// createDialog makes a modal dialog, so show blocks until the user answers.
		dialog.show();
		dialog.dispose();

		dialogLocation = dialog.getLocation();

		Object selectedValue = pane.getValue();

		if (selectedValue == null)
			return -1;

		if (rasOptionen == null) {
			if (selectedValue instanceof Integer)
				return ((Integer) selectedValue).intValue();
			return -1;
		}

		// The chosen button is mapped back to its index by equals, so duplicate labels always
		// report the first matching index.
		int maxCounter = rasOptionen.length;
		for (int counter = 0; counter < maxCounter; counter++) {
			if (rasOptionen[counter].equals(selectedValue))
				return counter;
		}

		return -1;
	}

	/**
	 * Stellt eine Auswahl zwischen OK und Abbrechen in einem Warnfenster dar.
	 * 
	 * @param lsMessage
	 *            Warnmeldung
	 * @return Index der gewählten Option, -1 wenn der Dialog geschlossen wurde
	 */
	public static int showFrage(String lsMessage) {
		int liAntwort = -1;

		liAntwort = showFrage("Achtung!", lsMessage, new String[] { "OK", "Abbrechen" });

		return liAntwort;
	}

	public static int showFrage(String lsMessage, int width) {
		int liAntwort = -1;

		liAntwort = showFrage("Achtung!", lsMessage, new String[] { "OK", "Abbrechen" }, width);

		return liAntwort;
	}

	/**
	 * Übergibt nur die Meldung an den erweiterten Error-Handler
	 * 
	 * @param lsMessage
	 */
	public static void showErrorMessage(String lsMessage) {
		showErrorMessage(lsMessage, null);
	}

	/**
	 * Leitet die Aufgabe an die eigentliche Methode für das Anzeigen von
	 * Fehlermeldungen weiter.
	 * 
	 * @param lsMessage
	 * @param e
	 */
	public static void showErrorMessage(String lsMessage, Throwable e) {
		showErrorMessage(lsMessage, e, true);
	}

	/**
	 * Leitet die Aufgabe an die eigentliche Methode für das Anzeigen von
	 * Fehlermeldungen weiter.
	 * 
	 * @param lsMessage
	 * @param e
	 * @param vbModal
	 */
	public static void showErrorMessage(String lsMessage, Throwable e, boolean vbModal) {
		showErrorMessage(lsMessage, e, vbModal, false, null);
	}

	/**
	 * Hierbei handelt es sich um den ersetzten Fehlerausgabedialog.
	 * 
	 * @param lsMessage
	 * @param e
	 * @param vbModal
	 * @param vbExit
	 * @param rsDetail
	 */
	public static void showErrorMessage(String lsMessage, Throwable e, boolean vbModal, boolean vbExit,
			String rsDetail) {
		// After this call the message is never null, and Spring-style "; nested exception" tails
		// are cut off.
		lsMessage = extrahiereSpezielleFehler(lsMessage, e);

		int liWidth = 400;
		int liHeightSmall = 200 + 100;
		int liHeightLong = 200 + 100;

		gjPanel = new JPanel();
		gjDetailText = new JTextArea();
		gjDetailScroller = new JScrollPane(gjDetailText);
		gjNachricht = new JLabel();
		gjbDetails = new JToggleButton("Details");
		gjbDetails.setMnemonic(KeyEvent.VK_D);
		gjbExit = new JButton("Beenden");
		gjbOK = new JButton("OK");
		gjbOK.setMnemonic(KeyEvent.VK_O);

		// The dialog is owned by the first frame the application created, if any, and is otherwise
		// ownerless.
		if (JFrame.getFrames().length > 0)
			gjDiag = new JDialog(JFrame.getFrames()[0], vbModal);
		else
			gjDiag = new JDialog();
		// The detail text is built in order: rsDetail, then the cause description of an
		// AIAParameterException, then the stack trace.
		gjDetailText.setText("");

		if (rsDetail != null) {
			gjDetailText.append(rsDetail);
		}

		if (e != null) {
			StringWriter lStack = new StringWriter();
			if (e instanceof AIAParameterException) {
				lStack.write(((AIAParameterException) e).getCauseDescription());
			}
			e.printStackTrace(new PrintWriter(lStack));
			gjDetailText.append(lStack.toString());

			if (e instanceof AIAParameterException) {
				lsMessage += (" <u>" + lsMessage + "</u>" + "\n\n" + ((AIAParameterException) e)
						.getCauseDescription());
			}
			if (lsMessage == null) {
				lsMessage = "Es ist eine " + e.getClass().getName() + " aufgetreten mit der Meldung: " + e.getMessage()
						+ "\n";
			}
		}
		// The message is wrapped to 300 px, which is 100 less than the details width.
		lsMessage = getFixedWidthText(lsMessage, liWidth - 100);
		gjNachricht.setText(lsMessage);

		// The listeners read the static fields when the event fires, so they act on whichever
		// dialog was built most recently.
		gjbDetails.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ce) {
				gjDetailScroller.setVisible(gjbDetails.isSelected());
				gjDetailScroller.setPreferredSize(new Dimension(liWidth, gjbDetails.isSelected() ? liHeightLong
						: liHeightSmall));
				gjDiag.pack();
			}
		});

		gjbOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				gjDiag.setVisible(false);
			}
		});
		gjbExit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				System.exit(1);
			}
		});
		// Without vbExit the "Beenden" button, which ends the JVM with status 1, is hidden.
		if (!vbExit) {
			gjbExit.setVisible(false);
		}
		// With neither rsDetail nor an exception the details area is empty, and the toggle is
		// hidden.
		if (isEmpty(gjDetailText.getText())) {
			gjbDetails.setVisible(false);
		}

		// Row 0 holds the message across three columns, row 1 the details scroller, and row 2
		// Details, Beenden and OK. The weightx of 1 on the Details cell pushes the other two
		// buttons to the right.
		gjPanel.setLayout(new GridBagLayout());

		GridBagConstraints lGBC = new GridBagConstraints();
		lGBC.anchor = GridBagConstraints.NORTHWEST;
		lGBC.fill = GridBagConstraints.HORIZONTAL;
		lGBC.insets = new Insets(5, 5, 5, 5);

		lGBC.gridx = 0;
		lGBC.gridy = 0;
		// === Label ist immer vorhanden ===
		lGBC.gridwidth = 3;
		lGBC.weighty = 0.0D;

		gjPanel.add(gjNachricht, lGBC);

		lGBC.gridy = 1;
		lGBC.fill = GridBagConstraints.BOTH;
		lGBC.weighty = 1.0D;
		// === Scroller ist nur bei Bedarf sichtbar ===
		gjPanel.add(gjDetailScroller, lGBC);

		lGBC.gridy = 2;
		lGBC.gridwidth = 1;
		lGBC.weightx = 1.0D;
		lGBC.weighty = 0.0D;
		lGBC.fill = GridBagConstraints.NONE;
		lGBC.anchor = GridBagConstraints.SOUTHEAST;

		gjPanel.add(gjbDetails, lGBC);

		lGBC.gridx = 1;
		lGBC.weightx = 0.0D;
		gjPanel.add(gjbExit, lGBC);
		lGBC.gridx = 2;
		gjPanel.add(gjbOK, lGBC);

		// Logged before the dialog is shown, because for a modal dialog setVisible below blocks
		// until OK is pressed.
		AIALog.gLog.error("Fehler: " + lsMessage, e);

		gjPanel.setName("FehlerDialog");
		gjbOK.setName("FehlerOK");
		gjDetailScroller.setVisible(false);

		gjDiag.setTitle("Fehler");
		gjDiag.getContentPane().add(gjPanel);
		gjDiag.pack();
		gjDiag.setLocationRelativeTo(gjDiag.getParent());
		gjDiag.setVisible(true);
	}

	private static String extrahiereSpezielleFehler(String lsMessage, Throwable e) {
		// Never returns null: a null message is replaced by the exception's toString, or by a
		// fixed internal error text when both are null.
		if (e == null && lsMessage == null) {
			lsMessage = "Interner Fehler 'eSF'! Bitte informieren Sie den Administrator!";
		} else if (lsMessage == null) {
			lsMessage = e.toString();
		}

		int index;
		// Text from "; nested exception" onwards is dropped, and a leading "Es ist ein Fehler
		// aufgetreten: " is removed. "Es ist ein Fehler aufgetreten: X; nested exception is Y"
		// becomes "X".
		index = lsMessage.indexOf("; nested exception");
		if (index >= 0)
			lsMessage = lsMessage.substring(0, index);

		lsMessage = StringUtils.removeStart(lsMessage, "Es ist ein Fehler aufgetreten: ");

		return lsMessage;
	}

	/**
	 * Konvertiert den übergebenen Betrag in Landeswährung in Euro anhand der
	 * Währungs-ID.
	 * 
	 * @param vdBetrag
	 *            Betrag in Landeswährung
	 * @param viWID
	 *            ID der Währung
	 * @return Betrag in Euro
	 * @throws AIAParameterException
	 */
	public static double convertToEuro(double vdBetrag, long viWID) throws AIAParameterException {
		return convertToEuro(vdBetrag, StTabCache.gWaehrungen.getKuerzel(viWID));
	}

	/**
	 * Konvertiert den übergebenen Betrag in Landeswährung in Euro anhand des
	 * Währungskürzels.
	 * 
	 * @param vdValue
	 *            Betrag in Landeswährung
	 * @param rsWKz
	 *            Währungskürzel
	 * @return Betrag in Euro
	 */
	public static double convertToEuro(double vdValue, String rsWKz) {

		return convertToEuro(new Double(vdValue), rsWKz);
	}

	/**
	 * Konvertiert den übergebenen Betrag in Landeswährung in Euro anhand des
	 * Währungskürzels.
	 * 
	 * @param rValue
	 *            Betrag in Landeswährung
	 * @param rsWKz
	 *            Währungskürzel
	 * @return Betrag in Euro
	 */
	public static Double convertToEuro(Object rValue, String rsWKz) {

		Double ldUmgerechnet;
		// A null value, a null code, or the placeholder code "--" gives 0 and a warning instead of
		// an exception.
		if (rValue != null && rsWKz != null && !rsWKz.equals("--")) {
			double ldKurs = StTabCache.gWaehrungen.getKursBigDecimal(rsWKz).doubleValue();

			if (InkaCalculationUtil.isZero(toDoubleB(rValue))) {
				ldUmgerechnet = 0.;
			} else {
				// The rate is units of that currency per euro, so the amount is divided by it: 100
				// at a rate of 2 gives 50 euro. Values that InkaCalculationUtil.isZero treats as
				// zero give exactly 0.
				ldUmgerechnet = new Double(toDoubleB(rValue) / ldKurs);
			}
		} else {
			AIALog.gDatalog.warn("ConvertToEuro mit null Wert");
			ldUmgerechnet = 0D;
		}

		return ldUmgerechnet;
	}

	/**
	 * Konvertiert den Betrag von Euro in Landeswährung anhand des
	 * Währungskürzels.
	 * 
	 * @param vdValue
	 *            Betrag in Euro
	 * @param rsWKz
	 *            Währungskürzel
	 * @return Betrag in Landeswährung
	 */
	public static double convertFromEuro(double vdValue, String rsWKz) {
		return convertFromEuro(new Double(vdValue), rsWKz);
	}

	/**
	 * Konvertiert den Betrag von Euro in Landeswährung anhand der
	 * Währungs-ID.
	 * 
	 * @param vdValue
	 *            Betrag in der Euro
	 * @param viWKz
	 *            Währung
	 * @return Betrag in Landeswährung
	 * @throws AIAParameterException
	 */
	public static double convertFromEuro(double vdValue, long viWKz) throws AIAParameterException {
		return convertFromEuro(new Double(vdValue), StTabCache.gWaehrungen.getKuerzel(viWKz));
	}

	/**
	 * konvertiert den übergebenen Wert aus Euro in die Landeswährung des
	 * angegebenen Währungskürzels.
	 * 
	 * @param rValue
	 *            Betrag in Euro
	 * @param rsWKz
	 *            Währungskürzel
	 * @return Betrag in Landeswährung
	 */
	public static Double convertFromEuro(Object rValue, String rsWKz) {

		// The reverse of convertToEuro multiplies by the rate: 50 euro at a rate of 3 gives 150. A
		// null value counts as 0, and rsWKz has no null check here.
		double ldKurs = StTabCache.gWaehrungen.getKursBigDecimal(rsWKz).doubleValue();
		Double ldUmgerechnet = null;
		if (InkaCalculationUtil.isZero(toDoubleB(rValue))) {
			ldUmgerechnet = 0.;
		} else {
			ldUmgerechnet = new Double(toDoubleB(rValue) * ldKurs);
		}
		return ldUmgerechnet;
	}

	/**
	 * Konvertiert einen Betrag von einer Währung in einer anderen.
	 * 
	 * @param rValue
	 *            Betrag als Object
	 * @param rsSourceCurrency
	 *            Ursprungswährung
	 * @param rsDestCurrency
	 *            Neue Währung
	 * @return Betrag in der neuen Währung
	 */
	public static Double convert(Object rValue, String rsSourceCurrency, String rsDestCurrency) {

		Double ldUmgerechnet = null;

		// Always goes through euro. 100 at source rate 2 gives 50 euro, which is 150 at a target
		// rate of 3.
		Double ldInEuro = convertToEuro(rValue, rsSourceCurrency);
		ldUmgerechnet = convertFromEuro(ldInEuro, rsDestCurrency);

		return ldUmgerechnet;
	}

	/**
	 * Konvertiert einen Betrag von einer Währung in einer anderen.
	 * 
	 * @param rValue
	 *            Betrag als double
	 * @param rsSourceCurrency
	 *            Währungskürzel als String
	 * @param rsDestCurrency
	 *            Zielwährungsschlüssel.
	 * @return Konvertierter Betrag.
	 */
	public static double convert(double rValue, String rsSourceCurrency, String rsDestCurrency) {

		double ldUmgerechnet = Double.NaN;

		double ldInEuro = convertToEuro(rValue, rsSourceCurrency);
		ldUmgerechnet = convertFromEuro(ldInEuro, rsDestCurrency);

		return ldUmgerechnet;
	}

	/**
	 * Konvertiert einen Betrag von einer Währung in einer anderen.
	 * 
	 * @param rValue
	 *            Betrag als double
	 * @param rlSourceCurrency
	 *            Ursprungswährung als WID (ID der Waehrung)
	 * @param rsDestCurrency
	 *            Zielwährungskürzel als String
	 * @return Konvertierter Betrag.
	 */
	public static double convert(double rValue, int rlSourceCurrency, String rsDestCurrency) {

		double ldUmgerechnet = Double.NaN;

		try {
			double ldInEuro = convertToEuro(rValue, StTabCache.gWaehrungen.getKuerzel(rlSourceCurrency));
			ldUmgerechnet = convertFromEuro(ldInEuro, rsDestCurrency);
		} catch (Exception e) {
			// These two int overloads show an error dialog and return NaN instead of throwing. The
			// long/long overload lets AIAParameterException propagate.
			showErrorMessage("Konnte den Wert " + rValue + " nicht umrechnen: " + e.getMessage(), e);
		}

		return ldUmgerechnet;
	}

	/**
	 * Konvertiert einen Betrag von einer Währung in einer anderen.
	 * 
	 * @param rValue
	 *            Betrag als double
	 * @param rsSourceCurrency
	 *            Waehrungsnamen als String
	 * @param rlDestCurrency
	 *            Zielwährungsschlüssel als WID (ID der Währung)
	 * @return Konvertierter Betrag.
	 */
	public static double convert(double rValue, String rsSourceCurrency, int rlDestCurrency) {

		double ldUmgerechnet = Double.NaN;

		try {
			double ldInEuro = convertToEuro(rValue, rsSourceCurrency);
			ldUmgerechnet = convertFromEuro(ldInEuro, StTabCache.gWaehrungen.getKuerzel(rlDestCurrency));
		} catch (Exception e) {
			showErrorMessage("Konnte den Wert " + rValue + " nicht umrechnen: " + e.getMessage(), e);
		}

		return ldUmgerechnet;
	}

	/**
	 * Konvertiert einen Betrag von einer Währung in einer anderen.
	 * 
	 * @param rValue
	 *            Betrag als double
	 * @param vlSourceCurrency
	 *            Währungs-ID als long
	 * @param vlDestCurrency
	 *            Ziel-Währungs-ID als long
	 * @return Konvertierter Betrag.
	 */
	public static double convert(double rValue, long vlSourceCurrency, long vlDestCurrency)
			throws AIAParameterException {
		double ldUmgerechnet = Double.NaN;
		double ldInEuro = convertToEuro(rValue, StTabCache.gWaehrungen.getKuerzel(vlSourceCurrency));
		ldUmgerechnet = convertFromEuro(ldInEuro, StTabCache.gWaehrungen.getKuerzel(vlDestCurrency));

		return ldUmgerechnet;
	}

	/**
	 * Geht rekursiv alle Componenten durch und setzt ihre Enabled-Werte.
	 * 
	 * @param rStart
	 *            Container, bei dem das begonnen werden soll
	 * @param vbEnabled
	 *            Enabled-Wert zum Setzen.
	 * @param rAusnahme
	 *            Komponenten, die nicht verändert werden
	 */
	public static void deepProtect(Container rStart, boolean vbEnabled, ArrayList<Component> rAusnahme) {
		// Components in rAusnahme are skipped together with their whole subtree, because the
		// continue comes before the recursion. They are matched by identity.
		if (rStart.isEnabled() != vbEnabled) {
			rStart.setEnabled(vbEnabled);
		}
		Component[] laChilds = rStart.getComponents();
		for (int i = 0; i < laChilds.length; i++) {
			Component lComponent = laChilds[i];
			if (rAusnahme != null) {
				boolean lBreak = false;

				for (Iterator<Component> iter = rAusnahme.iterator(); iter.hasNext();) {
					Component element = iter.next();
					if (element == lComponent) {
						lBreak = true;
						break;
					}
				}
				if (lBreak) {
					continue;
				}
			}
			// Labels and buttons are left untouched and are not recursed into. Text components and
			// ExtendedTable only toggle editability and are not recursed into either.
			if (lComponent instanceof JLabel) {
			} else if (lComponent instanceof JTextComponent) {
				((JTextComponent) lComponent).setEditable(vbEnabled);
			} else if (lComponent instanceof ExtendedTable) {
				((ExtendedTable) lComponent).setEditable(vbEnabled);
			} else if (lComponent instanceof JButton) {
				// Dosn` t need to be set
			} else {
				// Children of a JTabbedPane keep their enabled state. Instead the tab pane itself
				// is re-enabled, so its tabs can still be switched after the recursive call at the
				// top disabled it.
				if (!(rStart instanceof JTabbedPane))
					lComponent.setEnabled(vbEnabled);
				else
					rStart.setEnabled(true);
				if (lComponent instanceof Container)
					deepProtect((Container) lComponent, vbEnabled, rAusnahme);
			}
		}
	}

	/**
	 * Setzt die ReadOnly-Flag für die Kinder-Komponenten. Dies betrifft
	 * Textfelder, Tabellen und Container. Ebenfalls wird das Enabled-Flag
	 * gesetzt.
	 * 
	 * @param rStart
	 *            Container, bei dem begonnen wird
	 * @param vbEnabled
	 *            Wert des ReadOnly-Flags
	 */
	public static void setReadOnly(Container rStart, boolean vbEnabled) {
		if (rStart.isEnabled() != vbEnabled) {
			rStart.setEnabled(vbEnabled);
		}
		Component[] laChilds = rStart.getComponents();
		for (int i = 0; i < laChilds.length; i++) {
			Component lComponent = laChilds[i];
			// Text components keep their enabled state and only toggle editability. Tables are
			// always set read-only, whatever vbEnabled is.
			if (lComponent instanceof JTextComponent) {
				((JTextComponent) lComponent).setEditable(vbEnabled);
			} else if (lComponent instanceof ExtendedTable) {
				// Tabellen muessen immer readonly sein
				((ExtendedTable) lComponent).setReadOnly(true);
			} else if (lComponent instanceof Container || lComponent instanceof JLabel) {
				if (lComponent instanceof JLabel) {
					lComponent.setEnabled(true);
				}
			} else {
				lComponent.setEnabled(vbEnabled);
			}

			// Every Container child, which includes every Swing component, is also passed to the
			// recursive call, and that call's first step sets the child's enabled flag to
			// vbEnabled.
			if (lComponent instanceof Container) {
				setReadOnly((Container) lComponent, vbEnabled);
			}
		}
	}

	/**
	 * Lässt einen Thread im Event-Thread laufen.
	 * 
	 * @param rRun
	 *            Ausführbarer Thread
	 */
	public static void invokeInEventThread(Runnable rRun) {
		// On the event thread rRun runs synchronously. Otherwise it is only queued, so the caller
		// cannot rely on it having finished when this method returns.
		if (SwingUtilities.isEventDispatchThread()) {
			rRun.run();
		} else {
			try {
				SwingUtilities.invokeLater(rRun);
			} catch (Exception e) {
				AIALog.gLog.error("Fehler beim Abspielen im Event-Thread", e);
			}
		}
	}

	/**
	 * Befüllt FOR ALL die übergebene ComboBox mit den Werten im Werte-Array.
	 * 
	 * @param rComboBox
	 *            Zu befüllende ComboBox
	 * @param raValues
	 *            Werte zum Füllen.
	 * @param vbNullValue
	 *            Mit leerem Wert?
	 */
	public static void fillComboBox(final JComboBox rComboBox, Object[] raValues, boolean vbNullValue) {
		if (rComboBox != null) {
			// Clearing the box and adding the empty entry happen on the calling thread. The values
			// are added through invokeInEventThread, so when called off the event thread they
			// appear later, in array order.
			rComboBox.removeAllItems();

			if (vbNullValue) {
				rComboBox.addItem("");
			}
			if (raValues != null && raValues.length > 0) {
				for (int i = 0; i < raValues.length; i++) {
					// Mutates the caller's array: String entries are replaced by their trimmed
					// form.
					if (raValues[i] instanceof String) {
						raValues[i] = "" + ((String) raValues[i]).trim();
					}
					final Object lValue = raValues[i];

					Runnable lRun = new Runnable() {
						@Override
						public void run() {
							rComboBox.addItem(lValue);
						}
					};

					InkaClientUtil.invokeInEventThread(lRun);
				}
			}
		}

	}

	/**
	 * Befüllt die Liste
	 * 
	 * @param rList
	 *            Befüllende Liste
	 * @param raValues
	 *            Werte-Array
	 * @param vbNullValue
	 *            Mit leerem Wert?
	 */
	public static void fillList(JList rList, Object[] raValues, boolean vbNullValue) {
		// Works only with a DefaultListModel. Any other model makes the call a silent no-op.
		// raValues must not be null.
		if (!(rList.getModel() instanceof DefaultListModel))
			return;
		DefaultListModel lModel = (DefaultListModel) rList.getModel();
		lModel.removeAllElements();
		if (vbNullValue)
			lModel.addElement("");
		for (int i = 0; i < raValues.length; i++) {
			lModel.addElement(raValues[i]);
		}
	}

	public static void trimStrings(Object rObject, boolean vbDeepTrimm, boolean vbFuzzy,
			ArrayList<Object> rRecController) {
		// Stellt sicher, dass nicht in Zirkelbezug gelaeuft wird.
		if (rRecController == null) {
			// The visited list is shared across the whole recursion and never shrunk. It uses
			// contains, so an object equal to one already visited is not trimmed again. rObject
			// must not be null.
			rRecController = new ArrayList<Object>();
		}

		if (rRecController.contains(rObject))
			return;

		rRecController.add(rObject); // Gefuehrt sich selbst nach; wird NIE
										// geloescht
		Class<?> lClass = rObject.getClass();

		int i = 0;
		// Hole dir alle Methoden, die dieses Klasse hat
		Method[] lMethods = lClass.getMethods();
		String[] lasMethodNames = new String[lMethods.length];
		for (i = 0; i < lasMethodNames.length; i++) {
			lasMethodNames[i] = lMethods[i].getName();
		}

		try {
			for (i = 0; i < lMethods.length; i++) {
				Method lGetMethod = lMethods[i];
				Method lSetMethod = null;
				Object lParam = null;
				if (!lGetMethod.getName().startsWith("get")) {
					continue;
				}

				try {
					// A getter that throws is treated as returning null, so its property is
					// neither trimmed nor descended into.
					lParam = lGetMethod.invoke(rObject, (Object[]) null);
				} catch (Exception npe) {
					lParam = null;
				}

				if (lGetMethod.getReturnType() == String.class) {
					try {
						lSetMethod = lClass.getMethod("s" + lGetMethod.getName().substring(1), String.class);

						// Only the setter named like the getter with its leading "g" swapped for
						// "s" is used, so getName pairs with setName. In the fuzzy test below,
						// indexOf returns -1 for each absent name, so the sum is -2 only when
						// neither "SessionString" nor "IPAddress" occurs in the getter name.
						// Getters named getLand, empty values, and values already starting or
						// ending with "*" get no extra "*"; "Meier" becomes "*Meier*".
						if (lSetMethod != null && lParam != null) {
							// trim
							lParam = ((String) lParam).trim();
							// Bei unscharfer Suche noch * davor bzw. dahinter
							// setzen, ausser bei SessionString, IPAddress und
							// Land sowie bei leeren Werten
							if (vbFuzzy && -2 == lGetMethod.getName().indexOf("SessionString")
									+ lGetMethod.getName().indexOf("IPAddress")
									&& !lGetMethod.getName().equalsIgnoreCase("getLand")
									&& lParam.toString().length() > 0) {
								// * davor setzen
								// Wenn noch nicht * davor
								if (!lParam.toString().startsWith("*")) {
									lParam = "*" + lParam.toString();
								}
								// * dahinter setzen
								// Wenn noch nicht * dahinter
								if (!lParam.toString().endsWith("*")) {
									lParam = lParam.toString() + "*";
								}
							}
							lSetMethod.invoke(rObject, lParam);
						}
					} catch (Exception e) {
					}
				}

				// Deep trimming descends into every non-null result that is not a String, number
				// or character wrapper. All exceptions below are swallowed, so a failing property
				// is simply left as it was.
				if (vbDeepTrimm && lParam != null) {
					Class<?> lBase = lParam.getClass();
					boolean lbBaseClass = (lBase == String.class || lBase == Byte.class || lBase == Character.class
							|| lBase == Integer.class || lBase == Long.class || lBase == Float.class
							|| lBase == Double.class || lBase == int.class || lBase == long.class
							|| lBase == double.class || lBase == float.class || lBase == byte.class || lBase == char.class);
					if (!lbBaseClass)
						trimStrings(lParam, vbDeepTrimm, vbFuzzy, rRecController);

				}
			}
		} catch (Exception e) {
		}
	}

	public static void genericDataCopy(Object rSource, Object rDest, boolean vbDeepCopy) {
		if (rSource == null || rDest == null)
			return;
		Class<?> cd = rSource.getClass();
		Class<?> cp = rDest.getClass();

		StringBuffer dbOut = new StringBuffer();

		Method[] md = cd.getMethods();
		Method actMP = null;

		try {
			for (int i = 0; i < md.length; i++) {
				if (!md[i].getName().matches("(get|is).*") || md[i].getParameterTypes().length != 0
						|| md[i].getName().equals("getClass") || md[i].getName().equals("getTypeDesc")) {
					continue;
				}
				dbOut.append(md[i].toString()).append('\t');
				Object lResult = null;
				int liCut = 0;
				try {
					liCut = md[i].getName().startsWith("is") ? 2 : 3;
					try {
						// The setter is looked up with the getter's exact return type first. If
						// that fails, the lookup is retried with the boxed or unboxed counterpart
						// (double/Double, float/Float, long/Long, int/Integer). A property with no
						// setter under either type is skipped.
						actMP = cp.getMethod("set" + md[i].getName().substring(liCut), md[i].getReturnType());
					} catch (NoSuchMethodException e) {
						// Nochmal im anderen type suchen, falls sich das
						// geaendert hat (Wrapper <-> primitiver Typ)
						Class<?> c = md[i].getReturnType();
						if (c == Double.class) {
							c = double.class;
						} else if (c == Float.class) {
							c = float.class;
						} else if (c == Long.class) {
							c = long.class;
						} else if (c == Integer.class) {
							c = int.class;
						} else if (c == double.class) {
							c = Double.class;
						} else if (c == float.class) {
							c = Float.class;
						} else if (c == long.class) {
							c = Long.class;
						} else if (c == int.class) {
							c = Integer.class;
						}
						actMP = cp.getMethod("set" + md[i].getName().substring(liCut), c);
					}
					lResult = md[i].invoke(rSource, (Object[]) null);
					// Array classes count as final, just like String and the wrapper types, so
					// arrays are passed to the setter by reference even in a deep copy. Only
					// non-final results get a fresh instance that is filled recursively.
					if (vbDeepCopy && lResult != null && !Modifier.isFinal(lResult.getClass().getModifiers())) {
						Object newParam = null;
						try {
							// Needs a public no-argument constructor. Without one,
							// InstantiationException leaves newParam as the original object, and
							// the finally block hands that shared reference to the setter.
							newParam = lResult.getClass().newInstance();
							genericDataCopy(lResult, newParam, true);
						} catch (InstantiationException lIE) {
							// kein Default Konstruktor verfuegbar:
							// nicht tief kopieren
							newParam = lResult;
						} finally {
							actMP.invoke(rDest, newParam);
						}
					} else {
						actMP.invoke(rDest, lResult);
					}
				} catch (NoSuchMethodException e) {
					// Kein passender Setter: Parametertypen gleichnamiger
					// Zielmethoden zusammenstellen
					Method[] destMethods = cp.getMethods();
					for (int j = 0; j < destMethods.length; j++) {
						if (md[i].getName().equalsIgnoreCase(destMethods[j].getName())) {
							StringBuffer meldung = new StringBuffer("Parameterfehler: ").append(cd.getName())
									.append(" ").append(md[i].getName());
							for (int k = 0; k < destMethods[j].getParameterTypes().length; k++) {
								meldung.append(' ').append(destMethods[j].getParameterTypes()[k].getName());
							}
						}
					}
					actMP = null;
				} catch (InvocationTargetException e) {
					Logger.error("Hier (1) wurde zuvor nichts gemacht ('// dummy')",
							new Object[] { e.getTargetException() });
				} catch (Exception e) {
					if (e instanceof AIAParameterException) {
						// Trennung zwischen Masken-Füllen und Kopiervorgang ist
						// hier nicht möglich
						showErrorMessage("Fehler beim Füllen der Masken.", e);
					}
				}
				dbOut.append(actMP);

			}
		} catch (Exception e) {
			Logger.error("Hier (2) wurde zuvor nichts gemacht ('// dummy')", new Object[] { e });
		}
	}

	public static boolean genericDataCompare(Object rSource, Object rDest, boolean vbDeepCompare) {
		if (rSource == null && rDest == null)
			return true;
		if (rSource == null || rDest == null)
			return false;

		if (rSource.getClass() != rDest.getClass())
			return false;

		Class<?> cd = rSource.getClass();
		Class<?> cp = rDest.getClass();
		Method[] md = cd.getMethods();
		Method destMP = null;

		Object resSource = null;
		Object resDest = null;

		try {
			for (int i = 0; i < md.length; i++) {
				if (!md[i].getName().matches("(get|is).*") || md[i].getParameterTypes().length != 0
						|| md[i].getName().equals("getClass") || md[i].getName().equals("getTypeDesc")) {
					continue;
				}

				destMP = cp.getMethod(md[i].getName(), md[i].getParameterTypes());
				resSource = md[i].invoke(rSource, (Object[]) null);
				resDest = destMP.invoke(rDest, (Object[]) null);

				if (resSource != null || resDest != null) {
					if (resSource == null && resDest != null) {
						// Ausnahme: resDest ist leerer String -> ist auch gut
						if (!(resDest instanceof String && ((String) resDest).length() == 0) && !isEmpty(resDest)) {
							AIALog.gDatalog.debug(cd.getName() + "." + md[i].getName() + " : resSource ist null");
							return false;
						}
					} else if (resSource != null && resDest == null) {
						// Ausnahme: resSource ist leerer String -> ist auch
						// gut
						if (!(resSource instanceof String && ((String) resSource).length() == 0) && !isEmpty(resSource)) {
							AIALog.gDatalog.debug(cd.getName() + "." + md[i].getName() + " : resDest ist null");
							return false;
						}
					} else {
						if (resSource.getClass() != resDest.getClass()) {
							AIALog.gDatalog.debug(cd.getName() + "." + md[i].getName()
									+ " : Unterschiedliche Rückgabeklassen");
							return false;
						} else {
							// prüfe Arrays auf gleiche Länge
							if (resSource.getClass().isArray() && resDest.getClass().isArray()) {
								// Arrays are compared by length only. Their elements are never
								// compared, even when vbDeepCompare is set.
								if (Array.getLength(resSource) != Array.getLength(resDest)) {
									return false;
								}
							}
							// Wrapper and String results are compared with equals. Any other
							// result type counts as equal unless vbDeepCompare is set. Deep
							// comparison has no cycle guard, so a cyclic object graph recurses
							// until the stack overflows.
							if (resSource.getClass() == int.class || resSource.getClass() == Integer.class
									|| resSource.getClass() == long.class || resSource.getClass() == Long.class
									|| resSource.getClass() == float.class || resSource.getClass() == Float.class
									|| resSource.getClass() == double.class || resSource.getClass() == Double.class
									|| resSource.getClass() == boolean.class || resSource.getClass() == Boolean.class
									|| resSource.getClass() == String.class) {
								if (!resSource.equals(resDest)) {
									AIALog.gDatalog.debug(cd.getName() + "." + md[i].getName() + " : ungleich "
											+ resSource + " <-> " + resDest);
									return false;
								}
							} else {
								if (vbDeepCompare) {
									if (!genericDataCompare(resSource, resDest, vbDeepCompare)) {
										return false;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// hier gibt es leider mehrere Exceptions, Invalid, Null usw., daher
			// fangen wir alle ab
			AIALog.gDatalog.debug("Konnte nicht vergleichen: " + e.getMessage());

			// Any exception during the comparison, such as a missing getter on the other side or a
			// failing invoke, makes the objects count as equal.
			return true;
		}
		return true;
	}

	/**
	 * Testet, ob das übergebene Objekt einer neu erzeugten, leeren Instanz
	 * seiner Klasse gleicht.
	 * @param rObj Object, das getestet werden soll.
	 * @return True, wenn das Object einer leeren Instanz gleicht.
	 */
	public static boolean isEmpty(Object rObj) {
		boolean lIsEmpty = false;
		try {
			// Requires a public no-argument constructor. Without one, and for null input, the
			// exception is swallowed and the result is false. The comparison with the fresh
			// instance is shallow.
			Object lLeer = rObj.getClass().newInstance();
			lIsEmpty = genericDataCompare(rObj, lLeer, false);
		} catch (Exception e) {
		}
		return lIsEmpty;
	}

	/**
	 * Testet, ob der übergebene String leer ist
	 * @return True, wenn die Länge 0 ist
	 * @param rString Zu testender String.
	 */
	public static boolean isEmpty(String rString) {
		return Helfer.isEmpty(rString);
	}

	/**
	 * Liefert einen double-Wert anhand des übergebenen Strings zurück. Hierbei wird das Komma
	 * zum Punkt
	 * @param rsValue Eingabestring
	 * @return Double
	 */
	public static double parseDouble(String rsValue) {
		double ldResult = 0.0;
		try {
			// Only the comma is converted to a dot, so "12,5" parses to 12.5. "1.234,5" becomes
			// "1.234.5", which fails and gives 0.0 after printing the stack trace.
			String lsValue = InkaClientUtil.replace(rsValue, ",", ".");
			ldResult = Double.parseDouble(lsValue);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return ldResult;
	}
	
	/**
	 * Null input gives null. "a;b" with ";" gives {"a", "b"}. Each piece is searched from the
	 * start of the string again.
	 */
	public static String[] allPieces(String rsString, String rsDelimiter) {
		if (rsString == null)
			return null;
		int liAnz = countPieces(rsString, rsDelimiter);
		String[] lsPieces = new String [liAnz];
		for (int i=0;i<liAnz;i++) {
			lsPieces[i] = InkaClientUtil.piece(rsString,rsDelimiter,i+1);
		}
		
		return lsPieces;
	}

	public static int countPieces(String rsString, String rsDelimiter) {
		int liResult = 1;
		// rsDelimiter must be non-empty. With an empty delimiter, indexOf keeps returning the same
		// position and the loop never ends. The count is the number of delimiters plus one:
		// "a;b;;c" gives 4, and "" gives 1.
		int liPos = -rsDelimiter.length();

		while ((liPos = rsString.indexOf(rsDelimiter, liPos + rsDelimiter.length())) >= 0)
			liResult++;

		return liResult;
	}

	/**
	 * Funktioniert wie piece im MUMPSter.
	 * @param rsString
	 * @param rsDelimiter
	 * @param viIndex
	 * @return
	 */
	public static String piece(String rsString, String rsDelimiter, int viIndex) {
		if (rsString == null)
			return null;
		if (viIndex < 1)
			return "";
		// Pieces are numbered from 1. piece("a;b;c", ";", 2) gives "b", index 3 gives "c", and
		// index 4 or an index below 1 gives "".
		int i = 1;
		int liLPos = 0;
		int liRPos = rsString.indexOf(rsDelimiter);

		while (liRPos >= liLPos && i < viIndex) {
			i++;
			liLPos = liRPos + rsDelimiter.length();
			liRPos = rsString.indexOf(rsDelimiter, liLPos);
		}
		if (liRPos < liLPos) {
			if (i == viIndex)
				return rsString.substring(liLPos);
			else
				return "";
		} else
			return rsString.substring(liLPos, liRPos);
	}

	/**
	 * Konvertiert den Eingabewert in einen Double-Wert, wobei nur Double und
	 * Float konvertiert werden, Strings werden über die parseDouble-Methode des
	 * Doubles geparset.
	 * 
	 * @param rObject
	 *            Objekt, das konvertiert werden soll
	 * @return Konvertierter Wert als Double
	 */
	public static Double toDouble(Object rObject) {
		Double d = null;
		// Double and Float are taken directly. Any other object is parsed from its toString, so
		// Integer 5 gives 5.0. Text that does not parse, such as "1,5", gives 0.0, and only null
		// gives null.
		if (rObject instanceof Double || rObject instanceof Float) {
			d = ((Number) rObject).doubleValue();
		} else {
			try {
				d = rObject == null ? null : new Double(rObject.toString());
			} catch (Exception e) {
				d = 0.;
			}
		}

		return d;
	}

	/**
	 * Konvertiert den übergebenen Wert in einen Double-Wert, behandelt
	 * allerdings Null-Werte indem Sie diese durch 0.0 ersetzt. Die Umwandlung
	 * erfolgt indem ein Double erzeugt wird und die Funktion geparsed wird.
	 * 
	 * @param rObject
	 *            Objekt, das geparsed werden soll
	 * @return Konvertierter double
	 */
	public static double toDoubleB(Object rObject) {
		Double lDouble = toDouble(rObject);
		if (lDouble == null)
			return 0.0D;
		else
			return lDouble;
	}

	/**
	 * Ersetzt alle Zeichen, die rsSearch enthält, durch rsReplace innerhalb der
	 * rsSource. Alle Stringparameter wären nicht Null.
	 * 
	 * @param rsSource
	 *            String, der bearbeitet werden soll
	 * @param rsSearch
	 *            String, mit dem gesucht werden soll
	 * @param rsReplace
	 *            Ersatzstring für alle gefundenen Instanzen von rsSearch
	 * @return String mit den Ersetzungen
	 */
	public static String replace(String rsSource, String rsSearch, String rsReplace) {
		return Helfer.replace(rsSource, rsSearch, rsReplace);
	}

	/**
	 * Holt sich das erste Stück bis zum Trenner rsDelimiter oder bis zum Ende
	 * des Strings
	 * 
	 * @param rsSource
	 *            String, aus dem das erste Stück geholt werden soll
	 * @param rsDelimiter
	 *            String, an dem getrennt wird.
	 * @return String bis zum Trenner
	 */
	public static String firstPiece(String rsSource, String rsDelimiter) {
		if (rsSource == null)
			return null;
		int liPos = rsSource.indexOf(rsDelimiter);

		if (liPos < 0)
			return rsSource;

		return rsSource.substring(0, liPos);
	}

	/**
	 * Holt sich das letzte Stück, nach dem letzten Trenner rsDelimiter bis zum
	 * Ende des Strings
	 * 
	 * @param rsSource
	 *            String, aus dem das letzte Stück geholt werden soll
	 * @param rsDelimiter
	 *            String, an dem getrennt wird.
	 * @return String nach dem Trenner
	 */
	public static String lastPiece(String rsSource, String rsDelimiter) {
		if (rsSource == null)
			return null;

		int liPos = rsSource.lastIndexOf(rsDelimiter);

		if (liPos < 0)
			return rsSource;

		return rsSource.substring(liPos + rsDelimiter.length());
	}

	/**
	 * Sucht im String, der als erstes Argument übergeben wurde, den Teilstring,
	 * der von den Teilstrings im zweiten und dritten Argument eingefasst ist.
	 * 
	 * @param rsSource
	 *            String, aus dem die Stelle gesucht werden soll
	 * @param rsStart
	 *            Anfangssymbol, nach dem der gesuchte Bereich anfängt
	 * @param rsEnd
	 *            Endsymbol , vor dem der Bereich endet
	 * @return String, der in rsSource zwischen rsStart und rsEnd liegt
	 */
	public static String between(String rsSource, String rsStart, String rsEnd) {
		if (rsSource == null)
			return null;

		// A missing start marker makes the result begin at index 0, and a missing end marker makes
		// it run to the end. between("a[b]c", "[", "]") gives "b".
		int liStartPos = rsSource.indexOf(rsStart) + rsStart.length();

		if (liStartPos < rsStart.length())
			// Start nicht gefunden -> Anfang der Suche
			liStartPos = 0;

		int liEndPos = rsSource.indexOf(rsEnd, liStartPos);

		if (liEndPos < 0)
			// Ende nicht gefunden -> Ende der Suche
			liEndPos = rsSource.length();

		return rsSource.substring(liStartPos, liEndPos);

	}

	/**
	 * Liefert das Aktenzeichen zum jeweiligen Beteiligten
	 * 
	 * @param rAkte
	 *            Akte, aus der ein AZ geholt werden soll
	 * @param rsKreditor
	 *            Beteiligter Kreditor
	 * @param vbFillIsnr
	 *            Holt sich ebenfalls die ISNr, falls kein Aktenzeichen vorhanden ist
	 * @return String für Aktenzeichen
	 */
	public static String getAktenzeichen(Akte rAkte, String rsKreditor, boolean vbFillIsnr) {
		String lsAZ = null;
		Beteiligter lBet = getBeteiligterByKuerzel(rAkte, rsKreditor);
		// For GLV and SLV the Aktenzeichen comes from the Akte's own GLV and Korrespondent fields
		// and not from the participant, but only if that participant exists. An empty result falls
		// back to the ISNr when vbFillIsnr is set, and to "" otherwise.
		if (lBet == null) {
			if (vbFillIsnr)
				lsAZ = rAkte.getISNr();
		}
		// Korrespondent hat keinen Aktenzeichen-Eintrag,
		// dieses kommt vom KorAktenzeichen der Akte
		else if ("GLV".equalsIgnoreCase(rsKreditor))
			lsAZ = rAkte.getGLVAktenzeichen();
		else if ("SLV".equalsIgnoreCase(rsKreditor))
			lsAZ = rAkte.getKorAktenzeichen();
		else {
			lsAZ = lBet.getAktenzeichen();
		}

		if (isEmpty(lsAZ)) {
			lsAZ = vbFillIsnr ? rAkte.getISNr() : "";
		}

		return lsAZ;
	}

	/**
	 * Liefert das Objekt mit dem korrespondierenden Kürzel.
	 * @param rAkte Aktenobjekt
	 * @param rsKuerzel Stringkürzel. Einer von GL, GLV, SLV, SL
	 * @return Der gesuchte Beteiligte.
	 * @throws NullPointerException
	 */
	public static Beteiligter getBeteiligterByKuerzel(Akte rAkte, String rsKuerzel) {
		Beteiligter lBet = null;
		// The short names are matched case-insensitively. An unknown name gives null, and a null
		// name throws.
		if (rsKuerzel == null)
			throw new NullPointerException("Kreditor ist nicht vorhanden.");
		else if (rsKuerzel.equalsIgnoreCase("GL"))
			lBet = rAkte.getGlaeubiger();
		else if (rsKuerzel.equalsIgnoreCase("GLV"))
			lBet = rAkte.getGlVertreter();
		else if (rsKuerzel.equalsIgnoreCase("SLV"))
			lBet = rAkte.getKorrespondent();
		else if (rsKuerzel.equalsIgnoreCase("SL"))
			lBet = rAkte.getSchuldner();
		return lBet;
	}

	/**
	 * Liefert den korrespondierenden Schlüssel zum benötigten
	 * Beteiligten
	 * 
	 * @param rsBeteiligter
	 *            Einer von GL, GLV, SLV, SL
	 * @return Feld - (MTGNR, KreditorenNr oder Crefo)
	 */
	public static String getBeteiligterSchluessel(Akte rAkte, String rsBeteiligter) {
		String lsSchluessel = null;
		if (rsBeteiligter == null) {
			lsSchluessel = null;
		} else if (rsBeteiligter.equalsIgnoreCase("GL")) {
			// The key field differs by role: MTGNR for GL, KreditorenNr for GLV and SLV, Crefo for
			// SL. A missing participant for the given role throws a NullPointerException.
			lsSchluessel = rAkte.getGlaeubiger().getMTGNR();
		} else if (rsBeteiligter.equalsIgnoreCase("GLV")) {
			lsSchluessel = rAkte.getGlVertreter().getKreditorenNr();
		} else if (rsBeteiligter.equalsIgnoreCase("SLV")) {
			lsSchluessel = rAkte.getKorrespondent().getKreditorenNr();
		} else if (rsBeteiligter.equalsIgnoreCase("SL")) {
			lsSchluessel = rAkte.getSchuldner().getCrefo();
		}

		return lsSchluessel;
	}

	/**
	 * Kopiert pauschal die Daten von einem Array in das andere. Läuft
	 * intern den Parameter-Array entlang und nutzt
	 * {@link #genericDataCopy(Object, Object, boolean )} für die Überführung der Daten.
	 * @param raSources
	 * @param raDestinations
	 * @throws ArrayIndexOutOfBoundsException Wenn die beiden Arrays unterschiedlich lang sind
	 */
	public static void massCopy(Object[] raSources, Object[] raDestinations) {
		// The lengths are checked before anything is copied, so a mismatch leaves all destinations
		// unchanged.
		if (raDestinations.length != raSources.length) {
			throw new ArrayIndexOutOfBoundsException("quelle.length != ziel.length");
		}

		for (int i = 0; i < raDestinations.length; i++) {
			genericDataCopy(raSources[i], raDestinations[i], true);
		}
	}

	/**
	 * Liefert einen String mit dem ganzzahligen Anteil, einem Punkt und den
	 * Zehnteln und Hundertsteln.
	 * 
	 * @param vdBetrag
	 *            Betrag der geparsed werden soll.
	 * @return String der entsprechenden Form.
	 */
	public static String toMoneyString(double vdBetrag) {
		// Truncates toward zero rather than rounding: 12.349 gives "12.34" and -1.239 gives
		// "-1.23". BigDecimal.valueOf goes through Double.toString, so 0.1 gives "0.10" and not a
		// long binary expansion.
		String lsString = BigDecimal.valueOf(vdBetrag).setScale(2, RoundingMode.DOWN).toPlainString();

		return lsString;
	}

	/**
	 * Wandelt ein übergebenes Datum in das SAP-Datum-Format um.
	 * 
	 * @param rDate
	 *            Zu wandelndes Datum
	 * @return String mit SAP formatiertem Datum
	 */
	public static String toSAPDate(Date rDate) {
		if (rDate == null)
			return null;
		String timePattern = "yyyyMMdd";
		SimpleDateFormat formatter = new SimpleDateFormat(timePattern);
		// Eight date digits plus a literal trailing "0", nine characters in all. A new
		// SimpleDateFormat is created per call because instances are not thread-safe.
		return formatter.format(rDate) + "0";
	}

	/**
	 * Liefert einen Textblock gespült mit html auf eine Default-Textbreite, die
	 * bei 200 liegt
	 * 
	 * @param rsText
	 *            Zu bearbeitender String
	 * @return String mit HTML-Aufbereitung
	 */
	public static String getFixedWidthText(String rsText) {
		return getFixedWidthText(rsText, 200);
	}

	/**
	 * Liefert einen Textblock gespült mit html auf die angegebene Textbreite
	 * 
	 * @param rsText
	 *            Zu bearbeitender String
	 * @param viWidth
	 *            Breite des HTML-Umbruchs
	 * @return String mit HTML-Aufbereitung
	 */
	public static String getFixedWidthText(String rsText, int viWidth) {
		rsText = rsText == null ? "" : rsText;
		// The text is not HTML-escaped, so a "<" in the message is read as markup. Newlines become
		// <br> and each tab becomes four non-breaking spaces.
		rsText = rsText.replaceAll("\n", "<br>");
		rsText = rsText.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");

		String lMessage = rsText;
		// The CSS width on the body sets the wrap width of the Swing HTML label in pixels, so the
		// dialogs stay at that width instead of growing with long lines.
		lMessage = "<html><body style=\"width:" + viWidth + "px\"><p>" + lMessage + "</p></body></html>";
		return lMessage;
	}

	/**
	 * Liefert einen String html-umbrochen über mehrere Zeilen
	 * 
	 * @param lsText
	 *            Zu bearbeitender String
	 * @return HTML-String mit Zeilenumbrüchen
	 */
	public static String toHTML(String lsText) {
		lsText = lsText == null ? "" : lsText;
		lsText = lsText.replaceAll("\n", "<br>");
		lsText = lsText.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
		lsText = "<html><body>" + lsText + "</body></html>";
		return lsText;
	}

	/**
	 * Liefert einen Positiven Percentformatter für die Textfelder.
	 * 
	 * @return Der eingestellte Percentformat
	 */
	public static DecimalFormat getPositivePercentFormat() {
		// Cloned so that the shared Konstanten.gK_Format_Prozent is not altered by the new
		// pattern.
		DecimalFormat lDF = (DecimalFormat) Konstanten.gK_Format_Prozent.clone();
		lDF.applyLocalizedPattern("#0,###%;(#)");
		// DecimalFormat drops higher integer digits beyond this limit when formatting, so 1.5
		// (150%) is shown with only its last two integer digits, as 50%.
		lDF.setMaximumIntegerDigits(2);
		
		return lDF;
	}

	/**
	 * Liefert einen DecimalFormat, der negative Zahlen in Klammern darstellt.
	 * 
	 * @param rsWaehrungsKuerzel
	 *            Currencyformat
	 * @param vbMitKuerzel
	 *            Mit Währungssymbol anhängen
	 * @return Der passende Formatter.
	 */
	public static DecimalFormat getPositiveDecimalFormat(String rsWaehrungsKuerzel, boolean vbMitKuerzel) {
		if (rsWaehrungsKuerzel == null || rsWaehrungsKuerzel.length() == 0)
			rsWaehrungsKuerzel = "EUR";

		Locale lLocale = StTabCache.gLaender.getLocale(rsWaehrungsKuerzel);
		DecimalFormat lDF = (DecimalFormat) NumberFormat.getCurrencyInstance(lLocale);

		DecimalFormatSymbols lDFS = lDF.getDecimalFormatSymbols();
		lDFS.setCurrencySymbol(lDFS.getInternationalCurrencySymbol());

		lDFS.setDecimalSeparator(',');
		lDFS.setMonetaryDecimalSeparator(',');
		lDFS.setGroupingSeparator('.');

		lDF.setDecimalFormatSymbols(lDFS);
		// Only prefix and suffix are taken from the negative subpattern. A negative value shows as
		// "(1.234,50)", followed by the international currency code when vbMitKuerzel is set, and
		// positive values carry no code.
		if (vbMitKuerzel)
			lDF.applyLocalizedPattern("#.##0,00;(#.##0,00) \u00A4");
		else
			lDF.applyLocalizedPattern("#.##0,00;(#.##0,00)");

		return lDF;
	}

	/**
	 * Liefert die Forderungen des aktuellen Arbeitspanels, je nach Wizard,
	 * Forderungspanel oder Akte.
	 * 
	 * @return Forderungen
	 */
	public static Forderung[] getForderungen() {
		// A current ArbeitsPanel is required. The null check only guards the wizard test, and the
		// else branch dereferences the panel.
		ArbeitsPanel lCurrentArbeitsPanel = MainFrame.getInstance().getCurrentArbeitsPanel();
		if (lCurrentArbeitsPanel != null && lCurrentArbeitsPanel.isWizard()) {
			// In the wizard the claims live on wizard page 4. Otherwise work area 2 is tried
			// first, then the Akte, and an empty array is returned when neither exists.
			ForderungenPanel lForPanel = (ForderungenPanel) lCurrentArbeitsPanel.getWizardPanel().getPanel(4);
			return lForPanel.getForderungen();
		} else { // akte oeffnen
			ForderungenPanel lPanel = (ForderungenPanel) lCurrentArbeitsPanel.getArbeitsFlaeche(2);
			// === Fall Neuanlage in Akte ===
			if (lPanel != null)
				return lPanel.getForderungen();
			// === Fall sonstiges ===
			else if (lCurrentArbeitsPanel.getAkte() != null)
				return lCurrentArbeitsPanel.getAkte().getForderungen();
			else
				return new Forderung[0];
		}
	}

	public static KonditionsStaffel[] getErfolgsprovision(KonditionsGruppe[] raGruppen) {
		return getErfolgsprovision(raGruppen, null);
	}

	/**
	 * Liefert anhand der übergebenen Bedingungen die Erfolgsprovision
	 * 
	 * @param raGruppen
	 *            Konditionsgruppe für die Erfolgsprovision
	 * @return Relevante Konditionsstaffel für die EP
	 */
	public static KonditionsStaffel[] getErfolgsprovision(KonditionsGruppe[] raGruppen, Date datumZuNehmen) {
		if (raGruppen != null) {
			KonditionsGruppe lCurrentGruppe = null;
			int liFDA = InkaCalculationUtil.getForderungsdurchschnittsalter(InkaClientUtil.getForderungen());
			Date lAkteDatum = null;
			// The reference date is the given date, otherwise today in the wizard, otherwise the
			// creation date of the current Akte.
			if (datumZuNehmen == null) {
				if (MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()) {
					lAkteDatum = new Date();
				} else {
					lAkteDatum = InkaCalculationUtil.toDateObject(MainFrame.getInstance().getCurrentArbeitsPanel()
							.getAkte().getDatum());
				}
			} else {
				lAkteDatum = datumZuNehmen;
			}

			// Only "EP" groups qualify. The average claim age must reach ForderungsalterAb, and
			// the reference date must lie strictly between GueltigVon and GueltigBis, so a date
			// equal to either bound does not qualify. Among qualifying groups the highest
			// ForderungsalterAb wins, and the earlier group keeps ties. With thresholds 0 and 90
			// and an average age of 120, the group from 90 is chosen. A group with a null BVEPKZ
			// throws.
			for (int i = 0; i < raGruppen.length; i++) {
				long llForderungsalter = raGruppen[i].getForderungsalterAb();
				Date lGueltigVon = InkaCalculationUtil.toDateObject(raGruppen[i].getGueltigVon());
				Date lGueltigBis = InkaCalculationUtil.toDateObject(raGruppen[i].getGueltigBis());
				String lsBvEpKz = raGruppen[i].getBVEPKZ();

				if (lsBvEpKz.equalsIgnoreCase("EP") && liFDA >= llForderungsalter
						&& (lGueltigVon == null || lAkteDatum.after(lGueltigVon))
						&& (lGueltigBis == null || lAkteDatum.before(lGueltigBis)) && (lCurrentGruppe == null
								|| llForderungsalter > lCurrentGruppe.getForderungsalterAb()))
					lCurrentGruppe = raGruppen[i];
			}
			if (lCurrentGruppe != null)
				return lCurrentGruppe.getStaffeln();
		}

		return null;
	}

	public static KonditionsStaffel[] getBearbeitungsverguetung(KonditionsGruppe[] raGruppen) {
		return getBearbeitungsverguetung(raGruppen, null);
	}

	/**
	 * Liefert anhand der übergebenen Bedingungen die Bearbeitungsvergütung
	 * 
	 * @param raGruppen
	 *            Konditionsgruppen, aus der die Bearbeitungsvergütung geholt
	 *            werden kann.
	 * @return Relevante Konditionsstaffel für die BV
	 */
	public static KonditionsStaffel[] getBearbeitungsverguetung(KonditionsGruppe[] raGruppen, Date datumZuNehmen) {
		if (raGruppen != null) {
			KonditionsGruppe lCurrentGruppe = null;
			int liFDA = InkaCalculationUtil.getForderungsdurchschnittsalter(InkaClientUtil.getForderungen());
			Date lAkteDatum = null;
			if (datumZuNehmen == null) {
				if (MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()) {
					lAkteDatum = new Date();
				} else {
					lAkteDatum = InkaCalculationUtil.toDateObject(MainFrame.getInstance().getCurrentArbeitsPanel()
							.getAkte().getDatum());
				}
			} else {
				lAkteDatum = datumZuNehmen;
			}

			// Same selection as getErfolgsprovision, but for "BV" groups. Null is returned when no
			// group qualifies.
			for (int i = 0; i < raGruppen.length; i++) {
				long llForderungsalter = raGruppen[i].getForderungsalterAb();
				Date lGueltigVon = InkaCalculationUtil.toDateObject(raGruppen[i].getGueltigVon());
				Date lGueltigBis = InkaCalculationUtil.toDateObject(raGruppen[i].getGueltigBis());
				String lsBvEpKz = raGruppen[i].getBVEPKZ();

				if (lsBvEpKz.equalsIgnoreCase("BV") && liFDA >= llForderungsalter
						&& (lGueltigVon == null || lAkteDatum.after(lGueltigVon))
						&& (lGueltigBis == null || lAkteDatum.before(lGueltigBis)) && (lCurrentGruppe == null
								|| llForderungsalter > lCurrentGruppe.getForderungsalterAb())) {
					lCurrentGruppe = raGruppen[i];
				}
			}
			if (lCurrentGruppe != null)
				return lCurrentGruppe.getStaffeln();
		}

		return null;
	}

	/**
	 * Liefert einen String mit verständlicher Ausgabe des Datums. Wenn Zeit
	 * berücksichtigt wird, dann wird eine Kurz-Pattern genutzt.
	 * 
	 * @param rDate
	 *            Datum
	 * @param vbUhrzeit
	 *            Uhrzeit zeigen?
	 * @return Gesuchtes Datum / Zeit als String
	 */
	public static String getDateTimeFormatted(Date rDate, boolean vbUhrzeit) {
		return vbUhrzeit ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault())
				.format(rDate) : DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(rDate);
	}

	public static String getDateTimeFormatted(String rsDate, boolean vbUhrzeit) {
		return getDateTimeFormatted(InkaCalculationUtil.toDateObject(rsDate), vbUhrzeit);
	}

	/**
	 * Liefert einen String mit verständlicher Ausgabe des Datums.
	 * 
	 * @param rDate
	 *            Datum
	 * @return Gesuchtes Datum als String
	 */
	public static String getDateFormatted(Date rDate) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(rDate);
	}

	/**
	 * Liefert einen String mit verständlicher Ausgabe des Datums.
	 * 
	 * @param rsDate
	 *            Datum im Format YYYYMMDD
	 * @return Gesuchtes Datum als String
	 */
	public static String getDateFormatted(String rsDate) {
		String lsDatum = "";
		Date d = InkaCalculationUtil.toMediumDateObject(rsDate);
		if (d != null) {
			lsDatum = getDateFormatted(d);
		}
		return lsDatum;
	}

	/**
	 * Prüft, – so gut es geht – die Akte auf ihre Konsistenz.
	 * 
	 * @param rAkte
	 *            Zu prüfende Akte
	 * @param vbIsNew
	 *            Prüfung für den Fall einer neuen Akte?
	 * @return true, wenn die Akte gut aussieht.
	 */
	public static boolean sanityCheck(Akte rAkte, boolean vbIsNew) {
		boolean lbSanity = true;
		StringBuffer lsFehler = new StringBuffer();
		try {
			if (rAkte == null) {
				lsFehler.append("Keine Akte vorhanden.\n");
				lbSanity = false;
			} else {
				if (rAkte.getSchuldner() == null) {
					lsFehler.append("Die Akte hat keinen Schuldner.\n");
					lbSanity = false;
				}
				// If the creditor is not a direct customer and the GLV is missing altogether, the
				// NullPointerException is caught below and reported as a check failure. The
				// exception thrown and caught further down only serves to log a stack trace.
				if (rAkte.getGlaeubiger() == null) {
					lsFehler.append("Die Akte hat keinen Gläubiger.\n");
					lbSanity = false;
				} else if (!rAkte.getGlaeubiger().isIstDirektkunde() && rAkte.getGlVertreter().getID() < 0) {
					AIALog.gDatalog.error(
							"Ist Direktkunde: " + rAkte.getGlaeubiger().isIstDirektkunde() + "/" + rAkte.getGlVertreter().getID());
					lsFehler.append("Der Gläubiger ist kein Direktkunde, aber der Vertreter fehlt.");
					InkaClientUtil
							.showErrorMessage("<html>" + "<font size=\"+1\">Warnung!</font><br>"
									+ "Der Gläubiger ist <i>kein</i> Direktkunde, aber der Vertreter"
									+ " fehlt.<br>" + "Inkonsistenz in den Funktionen ist dadurch möglich.<br><br>"
									+ "<font color=\"red\">Bitte wenden Sie sich an Ihren Administrator.<br>"
									+ "In der Datenbank muss zumindest provisorisch<br>"
									+ "ein GLV eingetragen werden" + ", um die Akte öffnen zu können.</font></html>");
					lbSanity = false;
					try {
						throw new Exception(
								"Ist Direktkunde: " + rAkte.getGlaeubiger().isIstDirektkunde() + "/" + rAkte.getGlVertreter().getID());
					} catch (Exception e) {
						AIALog.gDatalog.error("Stacktrace: ", e);
					}
				}
				if (rAkte.getKonditionen() == null) {
					InkaClientUtil
							.showErrorMessage("Es sind keine Konditionen in der Akte gespeichert. Lade Standardkonditionen.");
					// KonditionenHelfer reads the Akte from the current panel, so the Akte is set
					// there temporarily. Afterwards the panel's Akte is set to null, not to its
					// previous value.
					MainFrame.getInstance().getCurrentArbeitsPanel().setAkte(rAkte);
					Konditionen[] laKond = KonditionenHelfer.getCurrentKonditionen(true);
					MainFrame.getInstance().getCurrentArbeitsPanel().setAkte(null);
					rAkte.setKonditionen(laKond);
				}
				if (rAkte.getForderungen() != null) {
					if (rAkte.getForderungen().length > 0 && rAkte.getWaehrung() < 1) {
						lsFehler.append("Es existieren Forderungen ohne Währung.\n");
						lbSanity = false;
					}
					Forderung[] laForderungen = rAkte.getForderungen();
					for (int i = 0; i < laForderungen.length; i++) {
						if (laForderungen[i].getEingangsdatum() == null
								|| laForderungen[i].getFaelligkeitsdatum() == null
								|| laForderungen[i].getRechnungsdatum() == null) {
							lsFehler.append("In der Forderung Nr. ")
									.append(laForderungen[i].getForderungNr())
									.append(
											" ist eine Inkonsistenz in den Datumsangaben.\n Eingangsdatum: ")
									.append(laForderungen[i].getEingangsdatum()).append("\n Fälligkeitsdatum: ")
									.append(laForderungen[i].getFaelligkeitsdatum()).append("\n Rechnungsdatum: ")
									.append(laForderungen[i].getRechnungsdatum()).append('\n');
							lbSanity = false;
						}
					}
				}

				// Clerk, creation date and currency are checked only for Akten that already exist.
				if (!vbIsNew) {
					if (rAkte.getSachbearbeiter() == null) {
						lsFehler.append("In der Akte ist kein Sachbearbeiter gespeichert.\n");
						lbSanity = false;
					}

					if (rAkte.getDatum() == null || InkaCalculationUtil.toDateObject(rAkte.getDatum()) == null) {
						lsFehler.append("Das Erstellungsdatum in der Akte ist ungültig.\n");
						lbSanity = false;
					}
					if (StTabCache.gWaehrungen.getKuerzel(rAkte.getWaehrung()) == null && rAkte.getForderungen() != null
							&& rAkte.getForderungen().length > 0) {
						lsFehler.append("Trotz vorhandener Forderungen hat die Akte keine Währungen.\n");
						lbSanity = false;
					}
				}
			}

		} catch (Exception e) {
			lsFehler.append("Beim Aktencheck ist folgender Fehler aufgetreten: ").append(e.getMessage())
					.append('\n');
			lbSanity = false;
		}
		// All problems are collected first and then shown in a single dialog. The GLV problem
		// additionally shows its own warning dialog.
		if (!lbSanity) {
			AIALog.gDatalog.error("Die Akte ist ungültig und kann nicht geladen werden: \n" + lsFehler.toString());
			InkaClientUtil
					.showErrorMessage("Die Akte ist ungültig und kann nicht geladen werden: \n" + lsFehler.toString());
		}
		return lbSanity;
	}

	public static String verifyEmpfaengerDaten(String[] rasNamen, Beteiligter rBeteiligter, String rsAnschrift,
			String rsEmail, String rsFax) {
		StringBuffer lBuffer = new StringBuffer();
		// Each template name is looked up for its dispatch type. An explicit address or fax number
		// takes precedence over the contact person's. When neither exists for a type, no message
		// is added for it. Returns null when nothing is missing, and otherwise newline-separated
		// messages.
		for (int i = 0; i < rasNamen.length; i++) {
			String lsTyp = StTabCache.gDetec.getTyp(rasNamen[i]);
			if (lsTyp != null) {
				if (lsTyp.equalsIgnoreCase("EMail")) {
					String lsFehlerEmail = null;
					if (rsEmail != null) {
						lsFehlerEmail = verifyEmpfaengerEmail(rsEmail.trim());

					} else if (rBeteiligter != null && rBeteiligter.getAnsprechPartner() != null
							&& rBeteiligter.getAnsprechPartner().getEmail() != null) {
						lsFehlerEmail = verifyEmpfaengerEmail(rBeteiligter.getAnsprechPartner().getEmail().trim());
					}
					if (lsFehlerEmail != null) {
						lBuffer.append(lsFehlerEmail);
						lBuffer.append('\n');
					}
				} else if (lsTyp.equalsIgnoreCase("Fax")) {
					String lsFehlerFax = null;

					if (rsFax != null) {
						lsFehlerFax = verifyEmpfaengerFax(rsFax.trim());
					} else if (rBeteiligter != null && rBeteiligter.getAnsprechPartner() != null
							&& rBeteiligter.getAnsprechPartner().getFax() != null) {
						lsFehlerFax = verifyEmpfaengerFax(rBeteiligter.getAnsprechPartner().getFax().trim());
					}
					if (lsFehlerFax != null) {
						lBuffer.append(lsFehlerFax);
						lBuffer.append('\n');
					}
				} else if (lsTyp.equalsIgnoreCase("Brief")) {
					String lsFehlerBrief = verifyEmpfaengerBrief(rBeteiligter, rsAnschrift);
					if (lsFehlerBrief != null) {
						lBuffer.append(lsFehlerBrief);
						lBuffer.append('\n');
					}

				}
			}
		}
		String lsFehler = lBuffer.toString();
		if (!lsFehler.equalsIgnoreCase("")) {
			return lsFehler;
		}

		return null;
	}

	public static String verifyEmpfaengerEmail(String rsEmail) {
		String lsRegEx = InkaClientProperties.getString("email.regexp");
		if (lsRegEx == null || lsRegEx.equalsIgnoreCase(""))
			lsRegEx = gsK_RegEx_EMail;
		if (lsRegEx == null || lsRegEx.equalsIgnoreCase(""))
			lsRegEx = "*";
		if (rsEmail != null && !rsEmail.equalsIgnoreCase("") && rsEmail.matches(gsK_RegEx_EMail))
			return null;
		return "Für den Empfänger ist keine E-Mail Adresse eingetragen!";

	}

	public static String verifyEmpfaengerFax(String rsFax) {
		// More than three characters counts as a fax number: "1234" passes and "123" does not.
		if (rsFax != null && !rsFax.equalsIgnoreCase("") && rsFax.length() > 3)
			return null;
		return "Für den Empfänger ist keine Faxnummer eingetragen!";
	}

	public static String verifyEmpfaengerBrief(Beteiligter rBeteiligter, String rsAnschrift) {
		if (rBeteiligter != null) {
			if (!isEmpty(rBeteiligter.getName1())) {
				// Name1 plus a PO box with its PLZ is enough. Otherwise Ort is required, and
				// Strasse and PLZ are required only when Land is "DE", so a foreign address needs
				// only Name1 and Ort. A null Land throws.
				if (!isEmpty(rBeteiligter.getPLZPostfach()) && !isEmpty(rBeteiligter.getPostfach())) {
					return null;
				} else {
					if (!isEmpty(rBeteiligter.getName1()) && (!rBeteiligter.getLand().equalsIgnoreCase("DE")
							|| !isEmpty(rBeteiligter.getStrasse()))
							&& (!rBeteiligter.getLand().equalsIgnoreCase("DE") || !isEmpty(rBeteiligter.getPLZ()))
							&& !isEmpty(rBeteiligter.getOrt())) {
						return null;
					}
				}
			}
		} else {
			// Without a participant, any non-empty free-text address is accepted.
			if (!isEmpty(rsAnschrift)) {
				return null;
			}
		}
		return "Für den Empfänger ist keine Anschrift eingetragen!";

	}

	/** Führt den Vergleich zweier Buchungen über ihre ID aus. */
	public static Comparator<Buchung> BuchungsIDComparator = new Comparator<Buchung>() {
		@Override
		public int compare(Buchung o1, Buchung o2) {
			int liVorzeichen = (int) (o1.getID() - o2.getID());
			return liVorzeichen;
		}
	};

	/** Führt den Vergleich zweier Länderstrings über ihre Länderbezeichnung aus. */
	public static Comparator<String> LaenderISOComparator = new Comparator<String>() {
		private Collator mCollator = Collator.getInstance(Locale.GERMANY);

		@Override
		public int compare(String o1, String o2) {
			if (o1.length() < 4)
				return -1;
			if (o2.length() < 4)
				return 1;

			// The first three characters are skipped, so sorting uses only the text after them,
			// with German collation. Strings shorter than four characters sort first.
			return mCollator.compare(o1.substring(3), o2.substring(3));
		}
	};

	/**
	 * Liefert einen Wert als String in der gewünschten Formatierung.
	 * 
	 * @param vValue
	 *            Wert
	 * @param vFormat
	 *            s.u.
	 */
	public static String getFormattedValue(double vValue, int vFormat) {
		return getFormattedValue(new Double(vValue), vFormat);
	}

	/**
	 * Liefert einen Wert als String in der gewünschten Formatierung.
	 * 
	 * @param lValue
	 *            Wert
	 * @param vFormat
	 *            Formatkennung (2: Bruch, 3: Datum, 4: Monatsdifferenz)
	 */
	public static String getFormattedValue(Object lValue, int vFormat) {
		String lsForm = ""; // / Endformatierung

		try {
			if (lValue != null) {

				if (lValue instanceof String) {
					switch (vFormat) {
					case 3:
						lsForm = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMANY).format(
								InkaCalculationUtil.toDateObject((String) lValue));
						break;
					default:
						lsForm = (String) lValue; // Fall Currency oder
													// Zahlenformat
						break;
					}
				} else if (lValue instanceof Double) {
					switch (vFormat) {
					case 2:
						{
							// Konvertieren, falls Prozentzahl
							double ldFaktor = ((((Double) lValue).doubleValue() < 1.) ? 100. : 1.);
							// Same rule as the BigDecimal branch: 0.15 is multiplied by 100 and
							// formatted as "15,00", while 2.0 stays "2,00".
							lValue = new Double(((Double) lValue).doubleValue() * ldFaktor);

							lsForm = getCurrencyFormatterFactoryHW(false).getDefaultFormatter().valueToString(lValue);
						}
						break;
					case 4:
						{
							// intValue truncates, and values below 10 get a leading zero, so 7.9
							// gives "07" and 12.3 gives "12".
							int ldValue = ((Double) lValue).intValue();
							if (ldValue < 10) {
								lsForm = "0" + ldValue;
							} else {
								lsForm = "" + ldValue;
							}
						}
						break;
					default:
						// Fall Currency oder Zahlenformat
						lsForm = getCurrencyFormatterFactoryHW(false).getDefaultFormatter().valueToString(lValue);
						break;
					}
				} else if (lValue instanceof BigDecimal) {
					switch (vFormat) {
					case 2:
						{
							// Konvertieren, falls Prozentzahl
							lValue = (BigDecimal) lValue;

							// Achtung: sieht falsch herum aus, ist aber richtig!
							if (BigDecimal.ONE.compareTo((BigDecimal) lValue) > 0)
							{
								// Values below 1 are treated as fractions and scaled to percent,
								// so 0.15 becomes 15 and is shown as "15,00". A value of 1.5 is
								// shown unchanged as "1,50".
								lValue = ((BigDecimal) lValue).movePointRight(2);
							}
							lsForm = getCurrencyFormatterFactoryHW(false).getDefaultFormatter().valueToString(lValue);
						}
						break;
					case 4:
						lValue = (BigDecimal) lValue;
						// Achtung: sieht falsch herum aus, ist aber richtig!
						if (BigDecimal.ZERO.compareTo((BigDecimal) lValue) > 0) {
							lsForm = "0" + lValue;
						} else {
							lsForm = "" + lValue;
						}
						break;
					default:
						// Fall Currency oder Zahlenformat
						lsForm = getCurrencyFormatterFactoryHW(false).getDefaultFormatter().valueToString(lValue);
						break;
					}
				}
			} else {
				AIALog.gDatalog.debug("Value ist null!");
			}
		} catch (ParseException lPE) {
			AIALog.gDatalog.error("Konnte Wert " + lValue + " nicht formatieren.", lPE);
		} catch (NullPointerException lNPE) {
			AIALog.gDatalog.error("NPE bei " + lValue, lNPE);
		}

		// Types other than String, Double and BigDecimal, parse failures, and null all yield "".
		// Errors are logged, not thrown.
		return lsForm;

	}

	public static String getAktenWaehrung() {

		int liWaehrung = -1;
		String lsWaehrung = null;

		// isMiniWizard is tested first, so a panel for which both flags hold takes the currency
		// from the Akte. In the wizard it comes from work area 2.
		if (MainFrame.getInstance().getCurrentArbeitsPanel().isMiniWizard()) {
			liWaehrung = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getWaehrung();
		} else if (MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()) {
			// auf Forderung holen
			ForderungenPanel lPanel = (ForderungenPanel) MainFrame.getInstance().getCurrentArbeitsPanel()
					.getArbeitsFlaeche(2);
			liWaehrung = lPanel.getWaehrung();
		} else {
			liWaehrung = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getWaehrung();
		}

		try {
			lsWaehrung = StTabCache.gWaehrungen.getKuerzel(liWaehrung);
		} catch (AIAParameterException pe) {
			InkaClientUtil.showErrorMessage("Konditionen sind Fehlerhaft", pe);
		}

		// An unknown currency ID falls back to the house currency, after an error dialog.
		return lsWaehrung == null ? StTabCache.gWaehrungen.getHausWaehrungKuerzel() : lsWaehrung;
	}

	public static double getConverted(int viWKz, Konditionen lActKond) throws AIAParameterException {
		return convert(new Double(lActKond.getWert().doubleValue()),
				StTabCache.gWaehrungen.getKuerzel(lActKond.getWaehrung()),
				StTabCache.gWaehrungen.getKuerzel(viWKz));
	}

	/** Liefert den String für die persönliche Identifikation */
	public static String getPartnerIdent(long id) {
		return Helfer.getPartnerIdent(id);
	}
	
	/**
	 * Liefert einen String mit Präfix-Zeichen die Mindestlänge des Strings zu
	 * gewährleisten
	 * 
	 * @param rsFiller
	 *            Filler-String
	 * @param viLength
	 *            Gewünschte neue Länge des String
	 * @param rsText
	 *            Zu bearbeitender String
	 * @return String in der gewünschten Länge
	 */
	public static String fillString(String rsFiller, int viLength, String rsText) {
		StringBuffer lBuff = new StringBuffer();

		for (int i = 0; i < viLength; i++) {
			lBuff.append(rsFiller);
		}

		// Pads on the left to exactly viLength and cuts from the left when the text is longer.
		// ("0", 5, "42") gives "00042", and ("0", 3, "12345") gives "345". When the text is
		// shorter than viLength, rsFiller must not be empty, or the substring call throws.
		String lsErgebnis = lBuff.toString()
				.substring(Math.min(viLength, rsText.length()))
				+ rsText;
		lsErgebnis = lsErgebnis.substring(lsErgebnis.length() - viLength);

		return (lsErgebnis);
	}
	
	public static String generateEreignisDatum(String rsEreignisDatum) {
		if(rsEreignisDatum == null) {
			return "";
			
		} else {
			// Keeps the first eight characters. Input shorter than that throws
			// StringIndexOutOfBoundsException.
			rsEreignisDatum = rsEreignisDatum.substring(0, 8);
			return rsEreignisDatum;
		}
	}
	
	public static void showPDFDocument(byte[] pdfDocument,boolean showSaveAs){

		String os = System.getProperty(SYSTEM_PROPERTY_OS);
		// automatische Anzeige nur für Windows unterstützt
		if ((os != null) && (os.indexOf(OS_WINDOWS) != -1) && (!showSaveAs)){
			// Each preview overwrites the same file in the user's home directory. It is then
			// opened through the Windows shell with the program associated with .pdf.
			String pdfPath = System.getProperty(SYSTEM_PROPERTY_USER_HOME);
			pdfPath = pdfPath + "/" + DEFAULT_PDF_FILENAME;
			File pdf = new File(pdfPath);
			try {
				FileOutputStream fos = new FileOutputStream(pdf);
				fos.write(pdfDocument);
				fos.flush();
				fos.close();
				Runtime.getRuntime().exec(COMMAND_LINKED_MIME_TYPE + " " + pdf.getAbsolutePath());
			} catch (Exception e){
				String titel = "Fehler beim Speichern oder Anzeigen der PDF Datei";
				InkaClientUtil.showErrorMessage(titel, e);
			}
		}else{
			// sonst Speichern-Dialog anzeigen
			showSaveAsDialog(pdfDocument);
		}
	}

	static void showSaveAsDialog(byte[] dataToSave){
		try {
			// im Homeverzeichnis des Benutzers den Dateidialog starten
			String initialPath = System.getProperty(SYSTEM_PROPERTY_USER_HOME);
			JFileChooser fileChooser = new JFileChooser( initialPath );
			fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			fileChooser.setApproveButtonText("Speichern");
			fileChooser.setApproveButtonMnemonic('S');
			fileChooser.setApproveButtonToolTipText("Speichert die PDF-Vorschau in der ausgewählten Datei.");
			
			fileChooser.setFileFilter(new FileFilter(){
				@Override
				public boolean accept( File f ) {
				    
					// accept only pdf-files
					boolean result = false;
					if (f != null ){
						if (f.getName().endsWith(SUFFIX_PDF)){
							result = true;
						}
					}
					return result;
				}
				
				@Override
				public String getDescription()
				{ 
					return "PDF-Dateien";
				}
			});
			
			int result = fileChooser.showSaveDialog(MainFrame.getInstance());
			if (result == JFileChooser.APPROVE_OPTION) {
				File saveFile = fileChooser.getSelectedFile();
				
				FileOutputStream fos = null;
				
				// The suffix check is case-sensitive, so "x.PDF" is saved as "x.PDF.pdf". An
				// existing file is overwritten without asking.
				if (saveFile.getName().endsWith(SUFFIX_PDF)){
					fos = new FileOutputStream(saveFile);
				}else{
					File saveFileWithSuffix = new File (saveFile.getAbsolutePath() + SUFFIX_PDF);
					fos = new FileOutputStream(saveFileWithSuffix);
				}	
				fos.write(dataToSave);
				fos.close();
				fos.flush();
			}
		}catch (Exception e){
			String titel = "Fehler beim Speichern oder Anzeigen der PDF Datei";
			InkaClientUtil.showErrorMessage(titel, e);
		}	
	}
	
		
	/**
	 * Extrahiert die Bemerkungsdaten aus der Liste von Bemerkungen 
	 */
	public static HistoryMetaStruct[] getHistoryMetaData(String[] aBemerkungen) {
		if(aBemerkungen == null) {
			return null;
		}

		HistoryMetaStruct[] laData = new HistoryMetaStruct[aBemerkungen.length];
		
		for(int i = 0; i < laData.length; i++) {
			laData[i] = getHistoryMetaData(aBemerkungen[i]);
		}

		return laData;
	}
	
	/**
	 * Extrahiert die Bemerkungsdaten aus der Eingabebemerkung
	 */
	public static HistoryMetaStruct getHistoryMetaData(String bemerkung) {
		if(bemerkung == null) {
			return null;
		}

		HistoryMetaStruct lData = new HistoryMetaStruct(); // ID, Datum und Bemerkungsteil
		int liPosKomma = 0; // Position des Trennzeichens zwischen ID und Datum
		int liPosMetaEnde = 0; // Ende der Metadaten (geschweifte Klammer rechts)

		// A '}' anywhere triggers parsing of the form "{ID,Datum}Text": "{42,D}Rest" gives ID 42,
		// Datum "D" and Text "Rest". Parsing assumes '{' at position 0 and the first comma before
		// the '}'. If parsing fails, an error dialog is shown and the whole string is used as the
		// text.
		if(bemerkung.indexOf('}') < 0) { // }-Zeichen nicht am Anfang?
			lData.Text = bemerkung;
		} else {
			try {
				liPosKomma = bemerkung.indexOf(',');
				liPosMetaEnde = bemerkung.indexOf('}');
				
				lData.ID = Long.parseLong(bemerkung.substring(1, liPosKomma));
				lData.Datum = bemerkung.substring(liPosKomma+1, liPosMetaEnde);
				lData.Text = bemerkung.substring(liPosMetaEnde + 1);
			} catch(Exception e) {
				showErrorMessage("Fehler beim Parsen der Bemerkung. Der Text wird komplett angehangen", e);
				lData.Text = bemerkung;
			}
		}
		return lData;
	}

	/** Funktion, die testet, ob die übergebene Kontonummer dem Client bekannt ist */
	public static boolean kontoExistiert(String lsKonto) {
		if(lsKonto == null) {
			AIALog.gSAPLog.warn("Kontonummer ist null");
			return false;
		}
		// The account numbers are loaded once and cached for the lifetime of the client. A failed
		// load leaves the cache null, so the next call retries and can show the error again.
		if(masKontoNummern == null) {
			try {
				MainFrame.getInstance().setOnline("Kontonummern");
				KontenStamm lSuchStamm = (KontenStamm) ParameterFactory.getWebObject(KontenStamm.class);
				StammDatenServiceBeanSEI lSDE = Webservices.getInstance().getStammWebservice();
				KontenStamm[] lKonten = (KontenStamm[]) AIAUtils.makeArray(lSDE.sucheKontenStamm(lSuchStamm), new KontenStamm[0]);
				
				masKontoNummern = new String[lKonten.length];
				for(int i = 0; i < lKonten.length; i++) {
					AIALog.gSAPLog.debug(i + ": " + lKonten[i].getKontoNr());
					masKontoNummern[i] = lKonten[i].getKontoNr();
				}
			} catch(Exception e) {
				InkaClientUtil.showErrorMessage("Konnte die Kontonummern nicht aus der Datenbank holen!", e);
			} finally {
				// Runs even when the load fails, so the online state set above is always cleared.
				MainFrame.getInstance().setOffline();
			}
		}
		// Laden fehlgeschlagen: keine Kontonummern bekannt
		if(masKontoNummern == null) {
			return false;
		}
		for(int i = 0; i < masKontoNummern.length; i++) {
			AIALog.gSAPLog.debug("Teste -->" + lsKonto + "<-- gegen -->" + masKontoNummern[i] + "<--");
			// Both sides are trimmed and then compared case-sensitively.
			if(masKontoNummern[i] != null && masKontoNummern[i].trim().equals(lsKonto.trim()))
				return true;
		}
		
		AIALog.gSAPLog.debug("Kontonummer -->" + lsKonto + "<-- wurde nicht gefunden.");
		return false;
	}

	/**
	 * Überführt ein XML-Dom-Document in der ISO-Encoding in einen OutputStream
	 * @param doc Das Dokument, das in einen String überführt werden soll
	 * @param os Der OutputStream, die Ausgabe
	 */
	public static void document2OutputStream(Document doc, OutputStream os) throws Exception {
		// rausschreiben
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
		Source source = new DOMSource(doc);
		
		StreamResult result = new StreamResult(os);
		transformer.transform(source, result);
	}

	/**
	 * Überführt ein XML-Dom-Document in der ISO-Encoding in einen Writer
	 * @param doc Das Dokument, das in einen String überführt werden soll
	 * @param os Der Writer, die Ausgabe
	 */
	public static void document2Writer(Document doc, Writer os) throws Exception{
		// rausschreiben
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// With a Writer only the XML declaration names ISO-8859-1. The actual characters are
		// encoded by the Writer. In document2OutputStream the bytes themselves are written in
		// ISO-8859-1.
		transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
		Source source = new DOMSource(doc);
		
		StreamResult result = new StreamResult(os);
		transformer.transform(source, result);
	}

	/**
	 * Stellt fest, ob der GL bzw. GLV innerhalb Deutschlands sitzt
	 * @param lAkte Betroffene Akte
	 * @return true, wenn der Kreditor innerhalb Deutschlands sitzt.
	 */
	public static boolean getGL_V_imInland(Akte lAkte) {
		// If a GLV exists, only its country counts. The creditor's country is used only without a
		// GLV. A null country gives false.
		if(lAkte.getGlVertreter() != null) { // Wir gehen vom Glaubiger-Vertreter aus
			return "de".equalsIgnoreCase(lAkte.getGlVertreter().getLand());
		}
		// Aber auch Glaubiger ist moeglich
		return "de".equalsIgnoreCase(lAkte.getGlaeubiger().getLand());
	}

	/**
	 * Rechnet den übergebenen Betrag aus der lokalen Währung, anhand des 
	 * übergebenen Kurses in den AIA-HW-Betrag um.
	 * @param betragHF
	 * @param ldLocalKurs
	 * @return
	 */
	public static double convertMitKurs(double betragHF, double ldLocalKurs) {
		return InkaCalculationUtil.runden(betragHF * ldLocalKurs, 2);
	}

	public static double getBV_AIA_HW_Netto(Akte rAkte) {
		double ldBetrag = 0.;
		// In the wizard the amount is taken from wizard page 7. Otherwise the earliest BV event
		// with debtor GLV and creditor AIA supplies its BetragBW, and 0 is returned when there is
		// none.
		if(MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()) {
			ldBetrag = ((WizardSpeichernPanel)MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getPanel(7)).getBVBuchungBetrag();
		} else {
			Ereignis[] laEreignisse = EreignisUtil.getEreignise(rAkte.getID());
			// Wir suchen nach der BV-Buchung mit Debitor GLV und Kreditor AIA.
			Ereignis lDieBuchung = null;
			for(int i=0;i<laEreignisse.length;i++) {
				if("BV".equalsIgnoreCase(laEreignisse[i].getZweck())
				&& "GLV".equalsIgnoreCase(laEreignisse[i].getDebitor())
				&& "AIA".equalsIgnoreCase(laEreignisse[i].getKreditor())) {
					if(lDieBuchung == null) {
						lDieBuchung = laEreignisse[i];
					} else if(lDieBuchung.getEreignisDatum().compareTo(laEreignisse[i].getEreignisDatum()) > 0) {
						lDieBuchung = laEreignisse[i];
					}
				}
			}
			if(lDieBuchung != null) {
				ldBetrag = lDieBuchung.getBetragBW();
			}
		}
		return ldBetrag;
	}

	public static String getBuchungsDatum(Akte rAkte) {
		ArbeitsPanel lAP = MainFrame.getInstance().getCurrentArbeitsPanel();
		if(lAP == null) {
			return null;
		}
		String lsDatum = null; // Das aktuellste (größte) Buchungsdatum, wenn vorhanden
		
		// In panel type 9 no search is made and null is returned. Otherwise the largest BelegDatum
		// by string comparison over all bookings of the Akte is returned.
		if(lAP.getAktuellerPanelTyp() != 9) { // Im Buchungspanel ist es bekannt
			Ereignis[] laEreignisse = EreignisUtil.getEreignise(rAkte.getID());
			for(int i=0;i<laEreignisse.length;i++) {
				Buchung[] laBuchungen = laEreignisse[i].getBuchungen();
				for(int j=0;j<laBuchungen.length;j++) {
					if(lsDatum == null) {
						lsDatum = laBuchungen[j].getBelegDatum();
					} else if(laBuchungen[j].getBelegDatum().compareTo(lsDatum) > 0) {
						lsDatum = laBuchungen[j].getBelegDatum();
					}
				}
			}
		}
		return lsDatum;
	}

	public static double getProzesskosten(Ereignis e) {
		double ldKosten = 0.0D;
		Buchung[] laBuchungen = e.getBuchungen();
		for(int i=0;i<laBuchungen.length;i++) {
			if(laBuchungen[i].getZweck().equalsIgnoreCase("VS") 
			&& laBuchungen[i].getBeteiligter().equalsIgnoreCase("SLV") 
			&& laBuchungen[i].getBuchen().equalsIgnoreCase("G")) {
				// Only VS bookings for SLV with Buchen "G" count. "H" adds the amount and any
				// other flag subtracts it, so H 100 and S 30 give 70.
				if(laBuchungen[i].getSHKz().equalsIgnoreCase("H")) { // Haben
					ldKosten += laBuchungen[i].getBetragHW();
				} else {
					ldKosten -= laBuchungen[i].getBetragHW();
				}
			}
		}
		return ldKosten;
	}

	/**
	 * Funktion rekursiv durch die Schachtelung der JComponents, um aufzuräumen.
	 * 
	 * @param rComp
	 *            Objekt, bei dem gestartet werden soll.
	 */
	public static void startCleanUp(JComponent rComp) {
		if (rComp == null) {
			return;
		}

		// Depth first: a component is cleaned up before its children.
		if (rComp instanceof NeedsCleaning) {
			((NeedsCleaning) rComp).cleanUp();
		}

		if (rComp.getComponentCount() > 0) {
			for (int i = 0; i < rComp.getComponents().length; i++) {
				if (rComp.getComponent(i) instanceof JComponent)
					startCleanUp((JComponent) rComp.getComponent(i));
			}
		}
	}

	/**
	 * Prüft, ob die übergebene Buchung in diesem Ereignis existiert. Kann
	 * selektiv nach FiSDKz und / oder USTKz testen.
	 * @param rEreignis Ereignis, das auf Buchungen untersucht werden soll
	 * @param rsFISDKz Buchungsschlüssel, "null" durchlässt Suchen nach dem Schlüssel
	 * @param rsUSTKz Steuerschlüssel, "null" durchlässt Suchen nach dem Schlüssel
	 * @return true, wenn rsUSTKz UND (logisches UND) rsFISDKz übereinstimmen mit einer Buchung.
	 */
	public static boolean existsBuchung(Ereignis rEreignis, String rsFISDKz, String rsUSTKz) {
		Buchung[] laBuchungen = rEreignis.getBuchungen();
		if(laBuchungen == null) {
			return false;
		}
		for(int i=0; i < laBuchungen.length; i++) {
			// A null criterion matches every booking, and the others are compared
			// case-insensitively. True is returned on the first booking that matches all given
			// criteria.
			if(rsUSTKz == null || laBuchungen[i].getUSTKz().equalsIgnoreCase(rsUSTKz)) {
				if(rsFISDKz == null || laBuchungen[i].getFISDKz().equalsIgnoreCase(rsFISDKz)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Prüft, ob die übergebene Buchung in diesem Ereignis existiert.
	 * @param rEreignis Ereignis, das auf Buchungen untersucht werden soll
	 * @param rsFISD Buchungsschlüssel, "null" durchlässt Suchen nach dem Schlüssel
	 * @param rsSH Soll/Haben-Kennziffer des Schlüssels, "null" durchlässt Suchen nach dem Schlüssel
	 * @param rsBeteiligter Beteiligter Kreditor-Debitor-Kombination des Schlüssels, "null" durchlässt Suchen nach dem Schlüssel
	 * @return true, wenn diese Kriterien mit einer Buchung übereinstimmen
	 */
	public static boolean existsBuchung(Ereignis rEreignis, String rsFISD, String rsSH, String rsBeteiligter) {
		Buchung[] laBuchungen = rEreignis.getBuchungen();
		if(laBuchungen == null) {
			return false;
		}
		for(int i=0; i < laBuchungen.length; i++) {
			if(rsFISD == null || laBuchungen[i].getFISDKz().equalsIgnoreCase(rsFISD)) {
				if(rsSH == null || laBuchungen[i].getSHKz().equalsIgnoreCase(rsSH)) {
					if(rsBeteiligter == null || laBuchungen[i].getBeteiligter().equalsIgnoreCase(rsBeteiligter)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Liefert anhand der übergebenen Componente das ArbeitsPanel */
	public static ArbeitsPanel getArbeitspanel(JComponent panel) {
		do {
			// The search starts at the parent, so passing an ArbeitsPanel returns the panel
			// enclosing it. Every ancestor up to the match must be a JComponent, otherwise the
			// cast throws. Null is returned only when the chain ends without an ArbeitsPanel.
			panel = (JComponent) panel.getParent();
		} while(panel != null && !(panel instanceof ArbeitsPanel));
			
		if(panel == null) 
			return null;
		return (ArbeitsPanel) panel;
	}

	/**
	 * Vergleicht zwei Strings, wobei zwei leere Strings als gleich gelten.
	 * 
	 * @param eins
	 *            Erster String
	 * @param zwei
	 *            Zweiter String
	 * @param numericNull
	 *            String numerisch behandeln, und "0" als leer behandeln
	 * @return true, wenn die Strings übereinstimmen.
	 */
	public static boolean isEqual(String eins, String zwei, boolean numericNull) {
		// With numericNull, "0" counts as empty, so ("0", null, true) is equal. Non-empty strings
		// are compared case-sensitively.
		if(numericNull && "0".equalsIgnoreCase(eins)) {
			eins = null;
		}
		if(numericNull && "0".equalsIgnoreCase(zwei)) {
			zwei = null;
		}
		if(isEmpty(eins) && isEmpty(zwei))
			return true;
		if(!isEmpty(eins) && !isEmpty(zwei))
			return eins.equals(zwei);
		return false;
	}
	
	/**
	 * Liefert FIST die Referenz für eine Tilgung. 
	 */
	public static String getReferenzTilgung(Akte lAkte) {
		 // For a direct customer the creditor's own Aktenzeichen is the reference, otherwise the
		 // GLV Aktenzeichen of the Akte.
		 if(lAkte.getGlaeubiger().isIstDirektkunde()) {
			 return lAkte.getGlaeubiger().getAktenzeichen();
		 } else {
			 return lAkte.getGLVAktenzeichen();
		 }
	}

	/**
	 * Liefert FIST die Referenz für eine AIA-Buchung - EP, BV u.ä. Transaktionen, die nicht
	 * mit der Zahlungsbeleg-ID gefüllt werden. 
	 */
	public static String getReferenzNichtTilgung(Akte lAkte, String rsDebitor, String rsKreditor) {
		// The creditor side is preferred unless it is empty or "AIA". Then the debtor side is
		// tried, and "" is returned when both are AIA or empty.
		if(!isEmpty(rsKreditor) && !"AIA".equalsIgnoreCase(rsKreditor)) {
			return getAktenzeichen(lAkte, rsKreditor, false);
		} else if(!isEmpty(rsDebitor) && !"AIA".equalsIgnoreCase(rsDebitor)) { 
			return getAktenzeichen(lAkte, rsDebitor, false);
		} else {
			return "";
		}
	}

	/** Trimmed Daten und liefert "" bei null-Werten */
	public static String trimToEmpty(String rString) {
		if(rString == null)
			return "";
		else
			return rString.trim();
	}

	/**
	 * Liefert den String für die GLV-Anzeige nach vorgegebenem Format 
	 */
	public static String getGLVAnzeige(Akte lAkte) {
		String lsGLV = "";
		// The space is always inserted, so a missing Name2 leaves a trailing blank. The GLV must
		// not be null.
		lsGLV += lAkte.getGlVertreter().getName1() == null ? "" : lAkte.getGlVertreter().getName1();
		lsGLV += " " + (lAkte.getGlVertreter().getName2() == null ? "" : lAkte.getGlVertreter().getName2());
		return lsGLV;
	}

	public static boolean isAfterOrEquals(Date base, Date another) {
		// none is filled
		if(base == null && another == null) {
			return false;
		}
		
		// a date is missing
		if(base == null || another == null) {
			return false;
		}

		// Only the calendar day in the default time zone counts, and the time of day is ignored. A
		// null on either side gives false.
		LocalDate localDateBase = new LocalDate(base.getTime());
		LocalDate localDateAnother = new LocalDate(another.getTime());

		boolean isAfter = localDateBase.isAfter(localDateAnother);
		boolean isEquals = localDateBase.compareTo(localDateAnother) == 0;
		
		return isAfter || isEquals;
	}
	public static boolean isEquals(Date base, Date another) {
		// none is filled
		if(base == null && another == null) {
			// Unlike isAfterOrEquals, two null dates count as equal here.
			return true;
		}
		
		// a date is missing
		if(base == null || another == null) {
			return false;
		}

		LocalDate localDateBase = new LocalDate(base.getTime());
		LocalDate localDateAnother = new LocalDate(another.getTime());

		return localDateBase.equals(localDateAnother);
	}

	/**
	 * Liefert true, wenn eine Umwandlung des Strings in ein Long möglich
	 * wäre. Leere Strings und null liefern false.
	 * 
	 * @param str
	 *            String, der untersucht werden soll
	 * @return Ob eine Konvertierung zu einem Long möglich wäre.
	 */
	public static boolean istKonvertierungZuLongMoeglich(String str) {
		if ((str == null) || (str.length() == 0)) {
			return false;
		}
		try {
			// Long.valueOf also accepts a leading "+" or "-". Surrounding blanks and values
			// outside the long range give false.
			Long.valueOf(str);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean toBoolean(String str) {
		if (str == null || str.isEmpty()) {
			return false;
		}
		// Only "J" or "j" is true. toJaNein produces the same codes.
		return "j".equals(str.toLowerCase());
	}

	public static String toJaNein(boolean bool) {
		return bool ? "J" : "N";
	}

	public static void logDomainObjectValues(Object domOb) {
		// Only methods declared by the class itself are listed, in no guaranteed order. Getters
		// with parameters, or ones that cannot be invoked, produce "Error logging" without a line
		// break.
		List<Method> methods = Arrays.asList(domOb.getClass().getDeclaredMethods());
		List<Method> getter = methods.stream().filter(m -> m.getName().startsWith("get"))
				.collect(Collectors.toList());
		StringBuffer sb = new StringBuffer("Log " + domOb.getClass().getSimpleName() + ":");
		sb.append(System.getProperty("line.separator"));
		getter.forEach(m -> sb.append(getLogValue(m, domOb)));
		AIALog.gLog.debug(sb.toString());
	}

	private static String getLogValue(Method m, Object domOb) {
		StringBuffer sb = new StringBuffer();
		try {
			String name = m.getName().substring(3) + ": ";
			sb.append(name).append(m.invoke(domOb)).append(System.getProperty("line.separator"));
		} catch (Exception e) {
			sb.append("Error logging " + m.getName());
		}
		return sb.toString();
	}
	
	public static JDialog createMessageDialogWithoutButtons(String title, String message, int width, int height){
		JDialog dialog = new JDialog(MainFrame.getInstance(), true);
		// The window close button does nothing, and the dialog is modal. The caller must dispose
		// it, and setVisible(true) blocks until then.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.setTitle(title);
		dialog.setSize(width, height);
		// The size is set first, so the centering uses the final size.
		dialog.setLocationRelativeTo(dialog.getParent()); 
		
		dialog.setLayout(new FlowLayout(FlowLayout.LEFT,20,5));		
		
		JLabel lblMessage = new JLabel(message);
		lblMessage.setBorder(null);
		lblMessage.setBackground(MainFrame.getInstance().getBackground());
		lblMessage.setFont(new Font("Dialog", Font.PLAIN, 12));
		dialog.add(lblMessage);
		return dialog;
	}
}
