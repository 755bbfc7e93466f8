package com.calvalia.client.aia.system.sttab;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.system.helper.InkaClientUtil;

import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.StTabRow;

/**
 * Repräsentiert den Inhalt der StTab "buchungssymbole".
 * 
 */
public class StTabBuchungssymbole extends StTab {

	/**
	 * Standard-Konstruktor
	 */
	public StTabBuchungssymbole() {
		super("buchungssymbole", new String[] { "NumKey", "TabKey", "TabKText", "TabLText1" });
		holeDaten();
	}

	/**
	 * Ermittelt zu dem übergebenen Ereignis das passende Buchungssymbol.
	 * 
	 * @param rEreignis
	 *            das Ereignis zu dem das Buchungssymbol geholt werden soll.
	 * @return das zu dem Ereignis gehörende Buchungssymbol.
	 */
	public String getBuchungsSymbol(Ereignis rEreignis) {
		String lsSymbol = null;
		// The data is reloaded before every lookup.
		holeDaten();
		final StTabRow[] laDaten = mDaten.getData();
		for (int i = 0; i < laDaten.length; i++) {
			final String lsZweck = rEreignis.getZweck();
			final String lsTablText1 = laDaten[i].getTabLText1();
			final String lsBeschreibung = lsZweck + ": " + rEreignis.getDebitor() + " an "
					+ rEreignis.getKreditor();
			// Only rows whose long text starts with the event's purpose are candidates, and the
			// first accepted row in table order wins.
			if (lsTablText1.startsWith(lsZweck)) {
				AIALog.gAbrechlog.debug("Vergleich: Zweck:" + lsZweck + "--TablText1:" + lsTablText1 + "--"
						+ lsBeschreibung + "-->");
				// For purpose "UM", or rows starting with "BV: Anlegen", a prefix match is enough.
				// Other rows must equal "Zweck: Debitor an Kreditor", ignoring case and
				// surrounding whitespace.
				if (lsZweck.equalsIgnoreCase("UM")) {
					lsSymbol = laDaten[i].getTabKText();
					break;
				} else if (lsTablText1.startsWith("BV: Anlegen")) {
					lsSymbol = laDaten[i].getTabKText();
					break;
				} else if (InkaClientUtil.trimToEmpty(lsTablText1).equalsIgnoreCase(
						InkaClientUtil.trimToEmpty(lsBeschreibung))) {
					lsSymbol = laDaten[i].getTabKText();
					break;
				}
			}
		}
		// Null when no row was accepted.
		return lsSymbol;
	}
}
