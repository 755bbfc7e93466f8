/*
 * Gives VAT rates as fractions from the steuern table. A non-empty date-dependent value for the
 * code wins; otherwise the rate is taken from TabAblText1 of the first row whose TabKText matches
 * the code ignoring case.
 */
package com.calvalia.client.aia.system.sttab;

import java.text.NumberFormat;
import java.util.Date;

/**
 * Diese Klasse dient zur Verwaltung der Steuerschlüssel
 */
public class StTabSteuern extends StTab {

	public StTabSteuern() {
		super("steuern", new String[] {"TabKey", "TabKText", "TabLText1", "TabAblText1", "TabAblText2", "NumKey", "TimeStamp"});
		holeDaten();
	}

	public double getAktuelleMwSt(String lsUSTKz, Date validAtDate) {
		// Gibt es einen vom Datum abhaengigen Wert?
		String value = getDateDependentValue(lsUSTKz, validAtDate);
		if (value != null && ! value.isEmpty()) {
			// Example: a date-dependent value of 19 returns 0.19.
			double procent = Double.valueOf(value);
			return procent / 100;
		}

		return getSteuerSatz(lsUSTKz);
	}

	public String[] getKuerzel() {
		return getAllTabKText();
	}

	public double getSteuerSatz(String rsKuerzel) {
		String[] lasKuerzel = getKuerzel();
		int liIndex = -1;
		double ldSteuersatz = 0;

		for (int i = 0; i < lasKuerzel.length; i++) {
			if (lasKuerzel[i] != null && lasKuerzel[i].equalsIgnoreCase(rsKuerzel)) {
				liIndex = i;
				break;
			}
		}

		try {
			// An unknown code leaves liIndex at -1, so the array access throws, the catch swallows
			// it and the result is 0. The text is parsed with the default locale's number format.
			ldSteuersatz = NumberFormat.getNumberInstance().parse(getAllTabAblText1()[liIndex]).doubleValue() / 100;
		} catch (Exception ex) {
			// gibt hier nix machen
		}

		return ldSteuersatz;
	}
}
