/*
 * Manages currency rates in the waehrung table. Each row holds the rate in TabAblText1, its
 * inverse in TabLText1, both formatted with eight decimals, and the rate date in TabLText2,
 * starting with yyyyMMdd. Reading a rate by code goes through checkDate, which asks the user in a
 * dialog for a new rate when the date is before today and the currency is not the house currency;
 * the new rate is then written through the StTab web service. After each write in checkDate and
 * setKurse, mLastUpdate is cleared and holeDaten reloads the rows. IDs are matched against TabKey
 * in getKuerzel and used as NumKey minus 1 array positions in getDaten and setKurse.
 */
package com.calvalia.client.aia.system.sttab;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.debug.FatalError;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;

import de.creditreform.aia.inka.core.utils.Helfer;
import de.creditreform.aia.inkaserver.ws.StTabRow;
import de.creditreform.aia.inkaserver.ws.StTabServiceBeanSEI;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;

public class StTabWaehrung extends StTab {
	
	// Hilfsfeld für checkDate
	private String msLastTest;
	/**
	 * While true, getKursBigDecimal skips checkDate, so no dialog can appear; getKurseBigDecimal
	 * sets it for the length of its loop.
	 */
	private boolean mbNoUpdate;
	/**
	 * US symbols keep the decimal point a dot whatever the locale, with two to eight fraction
	 * digits; example 1.5 gives 1.50 and 0.123456789 gives 0.12345679.
	 */
	private DecimalFormat mfFormatter = new DecimalFormat("#####0.00000000", DecimalFormatSymbols.getInstance(Locale.US));

	public StTabWaehrung() {
		super("waehrung", new String[] {"NumKey", "TabKey", "TabKText", "TabLText1", "TabLText2", "TabAblText1" });
		setOrderString("TabKText");
		holeDaten();
	}

	public BigDecimal getKursBigDecimal(String rsWaehrungsKuerzel) {
		holeDaten();
		BigDecimal ldKurs = BigDecimal.ONE;
		// A null code returns 1, and so does a code that no row matches.
		if (rsWaehrungsKuerzel == null) return ldKurs;

		StTabRow[] lReihen = mDaten.getData();
		for (int i = 0; i < lReihen.length; i++) {
			// Kuerzel mit Suchwort vergleichen
			if (lReihen[i].getTabKText().equalsIgnoreCase(rsWaehrungsKuerzel)) {
				// Wenn es zu alt ist, neu holen
				if (mbNoUpdate || checkDate(lReihen[i])) {
					// checkDate always returns true, so a matching row is always read. When the
					// user entered a new rate, checkDate has already set it on this same row
					// object, so the new value is returned even though lReihen still holds the
					// array from before the reload.
					ldKurs = new BigDecimal(lReihen[i].getTabAblText1());
					// Example: 1.2345678951 rounds half up to 1.23456790.
					ldKurs = ldKurs.setScale(8, BigDecimal.ROUND_HALF_UP);
					break;
				}
			}
		}
		return ldKurs;
	}
	
	/**
	 * checkDate ueberprueft, ob das Kurs-Datum aktuell ist
	 * und wenn nicht, wird es mit einem manuellen Kurs-Eintrag neu gesetzt
	 *
	 * @return immer true
	 */
	private synchronized boolean checkDate(StTabRow row) {
		String lsWaehrung = row.getTabKText();
		// The currency named by the hauswaehrung property is never date-checked or prompted for.
		if (InkaClientProperties.getString("hauswaehrung").equalsIgnoreCase(lsWaehrung)) return true;

		String lsWaehrungsKurs = row.getTabAblText1();
		String lsDateString = row.getTabLText2();
		// GregorianCalendar months are zero-based, hence the minus 1. The substrings throw if
		// TabLText2 is shorter than eight characters or not numeric.
		GregorianCalendar lDate = new GregorianCalendar(
				Integer.parseInt(lsDateString.substring(0, 4)),
				Integer.parseInt(lsDateString.substring(4, 6)) - 1,
				Integer.parseInt(lsDateString.substring(6, 8)));

		// Heute-Datum auf Mitternacht setzen
		GregorianCalendar lHeute = new GregorianCalendar();
		// Rebuilding from year, month and day drops the time of day, so the comparison with lDate,
		// also at midnight, works in whole days.
		lHeute = new GregorianCalendar(lHeute.get(Calendar.YEAR), lHeute.get(Calendar.MONTH), lHeute.get(Calendar.DAY_OF_MONTH));

		int liTage = 0;

		String lsDate    = InkaCalculationUtil.toISODate(lDate.getTime());
		String lsHeute   = InkaCalculationUtil.toISODate(lHeute.getTime());
		// liTage is 0, so lsModHeute always equals lsHeute and is only logged.
		lHeute.add(Calendar.DAY_OF_MONTH, liTage);
		String lsModHeute = InkaCalculationUtil.toISODate(lHeute.getTime());

		// Nur loggen, wenn sich die geprüfte Waehrung geaendert hat
		if (!lsWaehrung.equalsIgnoreCase(msLastTest)) {
			try { AIALog.gDatalog.debug("Prüfe Datum von "+ lsWaehrung +" mit Datum "+ lsDate +" mit Heute Datum "+ lsHeute +" mit ModDatum "+ lsModHeute); } catch (Exception e) { }
		}
		msLastTest = lsWaehrung;

		// Heutiges Datum muss >= Waehrungsdatum sein, und das Wdatum darf nicht gleich heute sein!
		if (lHeute.after(lDate) && lsDate.substring(0, 8).equalsIgnoreCase(lsHeute.substring(0, 8)) == false) {
			try { AIALog.gDatalog.debug("Kurs neu von "+ lsWaehrung +" mit Datum "+ lsDate +" mit Heute Datum "+ lsHeute +" mit ModDatum "+ lsModHeute); } catch (Exception e) { }

			// The stored rate, formatted, prefills the dialog.
			String lsEingabe = mfFormatter.format(new BigDecimal(lsWaehrungsKurs));
			lsDateString = InkaClientUtil.getDateFormatted(lDate.getTime());
			
			// The loop ends only when a rate is saved, the input is cancelled or left empty, or
			// the save hits a RemoteException. Invalid or zero input, and any other save failure,
			// show an error and ask again.
			while(true) {
				String message = "<html>Das Datum des Kurses ist zu alt ("+ lsDateString +").<br>Bitte geben Sie einen neuen Kurs für "+ lsWaehrung +" an:</html>";
				lsEingabe = JOptionPane.showInputDialog(MainFrame.getInstance(), message, lsEingabe);
				if (lsEingabe != null && ! StringUtils.isEmpty(lsEingabe)) {
					try {
						BigDecimal ldValue = null;
						try {
							// Commas become dots, so 1,25 and 1.25 both give 1.25000000.
							ldValue = new BigDecimal(lsEingabe.replaceAll(",", ".")).setScale(8, BigDecimal.ROUND_HALF_UP);
						} catch(NumberFormatException ne) {
							InkaClientUtil.showErrorMessage("Eingegebener Kurs ist keine gültige Zahl: "+ lsEingabe);
							continue;
						}

						if(Helfer.isZero(ldValue)) {
							InkaClientUtil.showErrorMessage("Der Währungskurs für '"+ lsWaehrung +"' ist nicht gefüllt.");
							continue;
						}

						// The row is changed in place before the server call, so after a failed
						// save it still carries the entered values while the dialog asks again.
						row.setTabAblText1(mfFormatter.format(ldValue));

						// Invertierten Kurs in TabLText1 ablegen
						row.setTabLText1(mfFormatter.format(swapKurs(ldValue)));

						// Heutiges Datum in Standard-Datumsformat zurückwandeln
						row.setTabLText2(InkaCalculationUtil.toISODate(lHeute.getTime()).substring(0, 8));

						// Modifizierte Daten in die Datenbank schreiben
						MainFrame.getInstance().setOnline(true, "Währungskurse");
						ParameterFactory.setAuthParams(row.getClass(), row);
						Webservices.getInstance().getStTabWebservice().updateOneCurrency(row);
						mLastUpdate = null;
						holeDaten();

						return true;
					}
					catch(Exception e) {
						// A RemoteException ends the dialog with a FatalError; any other exception
						// is logged and shown, and the loop continues.
						if(e instanceof RemoteException) {
							AIALog.gWeblog.error("Kann Webservice StTab nicht erreichen", e);
							InkaClientUtil.showErrorMessage("Kann Webservice StTab nicht erreichen", e);
							throw new FatalError("Kann Webservice StTab nicht erreichen");
						} else {
							AIALog.gDatalog.error("Fehler beim Speichern der Waehrung '"+ lsWaehrung +"' Kurs "+ lsEingabe +": ", e);
							InkaClientUtil.showErrorMessage("Fehler beim Speichern der Waehrung '"+ lsWaehrung +"' Kurs "+ lsEingabe, e);
						}
					}
					finally {
						// This finally runs on every exit from the try, including the return and
						// the continue statements, so the online indicator is always reset.
						MainFrame.getInstance().setOnline(false, null);
					}

				} else {
					// Cancelling keeps the old rate, reloads the rows and still returns true.
					InkaClientUtil.showErrorMessage("Ohne einen neuen Kurs können Berechnungen falsche Ergebnisse liefern!\nSie können jetzt noch den Kurs in der Datenbank ändern, nach der Meldung werden die Kurse neu geholt.");
					mLastUpdate = null;
					holeDaten();
					return true;
				}
			}
		}
		return true;
	} // checkDate

	/**
	 * Returns 1 divided by the rate, rounded half up to eight decimals, or 0 for a null or zero
	 * rate; example 4 gives 0.25000000 and 3 gives 0.33333333.
	 */
	private BigDecimal swapKurs(BigDecimal rKurs) {
		if (( rKurs != null) && (!Helfer.isZero(rKurs))) {
			return BigDecimal.ONE.divide(rKurs, 8, BigDecimal.ROUND_HALF_UP);
		} else {
			return BigDecimal.ZERO;
		}
	}
	
	/**
	 * Gibt das Kürzel der Währung zur Id zurück
	 */
	public String getKuerzel(long viWaehrung) throws AIAParameterException {
		holeDaten();
		String lsResult = null;
		// An ID of zero or below throws AIAParameterException. A positive ID that matches no
		// TabKey returns null, and a non-numeric TabKey makes parseInt throw.
		if (viWaehrung > 0) {
			StTabRow[] lReihen = mDaten.getData();
			for(int i=0; i < lReihen.length; i++) {
				if (Integer.parseInt(lReihen[i].getTabKey()) == viWaehrung) {
					lsResult = lReihen[i].getTabKText();
					break;
				}
			}
		} else {
			throw new AIAParameterException("Ungültige WährungsID: "+ viWaehrung, null);
		}
		return lsResult;
	}	
	
	/**
	 * Gibt die Kursdaten (TabLText2) je Währung zurück
	 */
	public String[] getDaten() {
		// Unlike the other readers, this does not call holeDaten and uses the rows already loaded.
		// Each row goes to position NumKey minus 1, so NumKeys must run from 1 to the row count to
		// fill the array without gaps or index errors.
		StTabRow[] lReihen = mDaten.getData();
		String[] laDaten = new String[lReihen.length];
		
		for(int i=0; i<lReihen.length; i++) {
			laDaten[lReihen[i].getNumKey()-1] = lReihen[i].getTabLText2();
		}
		return laDaten;
	}

	public BigDecimal[] getKurseBigDecimal() {
		mbNoUpdate = true;
		// The array size is the TabLText1 count, and IDs 1 to n are looked up through the int
		// overload.
		BigDecimal[] ladKurse = new BigDecimal[getAllTabLText1().length];
		for (int i=0; i < ladKurse.length; i++) {
			// An ID with no matching TabKey gives a null code, which getKursBigDecimal turns into
			// a rate of 1.
			ladKurse[i] = getKursBigDecimal((i+1)); // Id
		}
		mbNoUpdate = false;
		return ladKurse;
	}
	
	public String[] getWaehrungsKuerzel() {
		String[] lasKuerzel = new String[getAllTabKText().length];		
		
		for (int i=0; i < lasKuerzel.length; i++) {
			try {
				// IDs start at 1, so getKuerzel does not throw here; an ID without a matching
				// TabKey leaves a null entry.
				lasKuerzel[i] = getKuerzel((i+1));
			} catch (AIAParameterException e) {
				InkaClientUtil.showErrorMessage("Konnte die Währung mit ID "+(i+1)+" nicht holen", e);
				lasKuerzel[i] = "Fehler!";
			}
		}
		return lasKuerzel;		
	}
	
	public String[] getWaehrungsKuerzelSortiert() {
		String[] lasKuerzel = getWaehrungsKuerzel();
		java.util.Arrays.sort(lasKuerzel);
		return lasKuerzel;		
	}
	
	public String[] getWaehrungsKuerzelSortiert(Comparator<String> comparator) {
		String[] lasKuerzel = getWaehrungsKuerzel();
		java.util.Arrays.sort(lasKuerzel, comparator);
		return lasKuerzel;		
	}
	
	public String getHausWaehrungKuerzel() {
		return InkaClientProperties.getString("hauswaehrung");
	}
	
	public long getHausWaehrung() {
		String lsHWKz = getHausWaehrungKuerzel();
		long llID = -1;

		// Repeats until the code maps to an ID of at least 1. Each miss offers the currency codes
		// in a selection dialog; cancelling makes lsHWKz the text null, which is then looked up
		// like any code.
		do {
			llID = getWaehrungsID(lsHWKz);
			if(llID < 1) { 
				lsHWKz = ""+JOptionPane.showInputDialog(MainFrame.getInstance(), "Das Haus-Währungskürzel '"+lsHWKz+
						"' ist fehlerhaft. Bitte wählen Sie ein anderes aus. Siehe auch Property 'hauswaehrung'.", "Falsches Kürzel", 
						JOptionPane.ERROR_MESSAGE, null, getWaehrungsKuerzel(), null);
			}
		} while(llID < 1);
		
		return llID;
	}
	
	public long getWaehrungsID(String rsKuerzel) {
		// getHausWaehrung treats a result below 1 as not found.
		return getNumKeyOfValue(8, rsKuerzel);
	}
	
	public BigDecimal getKursBigDecimal(int viWaehrung) {
		try{
			// An invalid ID is shown as an error and 0 is returned instead of throwing.
			return getKursBigDecimal(getKuerzel(viWaehrung));
		} catch (AIAParameterException e) {
			InkaClientUtil.showErrorMessage("Kurs holen ist fehlgeschlagen für Währung-Id: "+ viWaehrung, e);
		}
		return BigDecimal.ZERO;		
	}	
	
	public void setKurse(BigDecimal[] vadKurse, boolean[] vasWelche) {
		// Only the first eight characters of the ISO date, yyyyMMdd, are stored.
		String lsHeute = InkaCalculationUtil.toISODate(new Date()).substring(0, 8);

		if(vasWelche == null) {
			// A null vasWelche selects every entry in vadKurse.
			vasWelche = new boolean[vadKurse.length];
			java.util.Arrays.fill(vasWelche, true);
		}
		try {
			MainFrame.getInstance().setOnline(true, "Währungskurse");
			StTabServiceBeanSEI lSDE = Webservices.getInstance().getStTabWebservice();
			holeDaten();
			// With no rows loaded, nothing is written; the finally still resets the online
			// indicator.
			if (mDaten == null || mDaten.getData() == null) return;
			StTabRow[] laDaten = mDaten.getData();
			for(int i=0; i < laDaten.length; i++) {
				// Both arrays are indexed by NumKey minus 1, so they must cover the highest
				// NumKey. Each selected row gets the new rate, its inverse and today's date, and
				// is sent in its own update call.
				int lID = laDaten[i].getNumKey()-1;
				if(vasWelche[lID] == true) {
					ParameterFactory.setAuthParams(laDaten[i]);
					laDaten[i].setTabAblText1(mfFormatter.format(vadKurse[lID]));
					// Invertierten Kurs in TabLText1 ablegen
					laDaten[i].setTabLText1(mfFormatter.format(swapKurs(vadKurse[lID])));

					laDaten[i].setTabLText2(lsHeute);
					
					lSDE.updateOneCurrency(laDaten[i]);
					AIALog.gDatalog.debug("Setze " + laDaten[i].getTabKText() + " am " + lsHeute + " auf " + vadKurse[lID]);
				}
			}
			mLastUpdate = null;
			holeDaten();
		} catch (Exception e) {
			// A failure after some rows were already sent still ends in a FatalError, and those
			// earlier updates are not undone here.
			AIALog.gDatalog.debug("Die Kurse konnten nicht geschrieben werden! " + e.toString(), e);
			InkaClientUtil.showErrorMessage("Die Kurse konnten nicht geschrieben werden! "+ e.toString(), e);
			throw new FatalError("Die Kurse konnten nicht geschrieben werden! "+ e.toString());				
		} finally {
			MainFrame.getInstance().setOnline(false, null);
		}
	} // setKurse
	
	/**
	 * Anlage einer neuen Währung mit Kurs sowie dem aktuellen Tagesdatum
	 * @param waehrung	Kürzel
	 * @param kurs		Kurs
	 */
	public void insertNewWaehrung(String waehrung, BigDecimal kurs) throws AnlageNeueWaehrungException {
		// Builds a new row with the code, rate, inverse rate and today's date. Unlike setKurse, no
		// reload follows here, and every failure is wrapped in AnlageNeueWaehrungException.
		String lsHeute = InkaCalculationUtil.toISODate(new Date()).substring(0, 8);
		try {
			MainFrame.getInstance().setOnline(true, "Anlage neuer Währung mit Kurs");
			StTabServiceBeanSEI lSDE = Webservices.getInstance().getStTabWebservice();
			StTabRow row = new StTabRow();
			ParameterFactory.setAuthParams(row);
			
			row.setTabKText(waehrung);
			row.setTabAblText1(mfFormatter.format(kurs));
			// Invertierten Kurs in TabLText1 ablegen
			row.setTabLText1(mfFormatter.format(swapKurs(kurs)));

			row.setTabLText2(lsHeute);
			lSDE.insertNewCurrency(row);
			AIALog.gDatalog.debug("Schreibe " + waehrung + " am " + lsHeute + " auf " + kurs);
		} catch (Exception e) {
			AIALog.gDatalog.error("Neue Währung konnte nicht angelegt werden! " + e.toString(), e);
			throw new AnlageNeueWaehrungException(e);
		} finally {
			MainFrame.getInstance().setOnline(false, null);
		}
	} // insertNewWaehrung

	/**
	 * Wraps any failure from insertNewWaehrung; getCauseMessage returns the cause's message, or
	 * unbekannt when there is no cause.
	 */
	public static class AnlageNeueWaehrungException extends Exception {
		private static final long serialVersionUID = 3538644100172687028L;

		public AnlageNeueWaehrungException(Throwable cause) {
			super(cause);
		}
		
		public String getCauseMessage() {
			return getCause() == null ? "unbekannt" : getCause().getMessage();
		}
	} // AnlageNeueWaehrungException
	
} // StTabWaehrung
