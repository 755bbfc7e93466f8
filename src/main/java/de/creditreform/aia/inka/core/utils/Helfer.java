package de.creditreform.aia.inka.core.utils;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Allgemeine Hilfsfunktionen.
 */
public class Helfer {

	private Helfer() {
	}

	/** @return true, wenn der String null ist oder die Länge 0 hat */
	public static boolean isEmpty(String rString) {
		return rString == null || rString.length() == 0;
	}

	/** Ersetzt jedes Vorkommen von rsSearch (wörtlich) durch rsReplace. */
	public static String replace(String rsSource, String rsSearch, String rsReplace) {
		return rsSource.replace(rsSearch, rsReplace);
	}

	/** @return den BeteiligterIdent eines Beteiligten für die Konditionsgruppen: seine ID */
	public static String getPartnerIdent(long id) {
		return Long.toString(id);
	}

	/** @return true für jeden Wert gleich 0, unabhängig von der Skalierung (0.00, 0.0000) */
	public static boolean isZero(BigDecimal rWert) {
		return rWert.compareTo(BigDecimal.ZERO) == 0;
	}

	/** Sortiert das Feld ohne Beachtung der Groß-/Kleinschreibung. */
	public static void sortByCaseInsensitive(String[] rasWerte) {
		Arrays.sort(rasWerte, String.CASE_INSENSITIVE_ORDER);
	}
}
