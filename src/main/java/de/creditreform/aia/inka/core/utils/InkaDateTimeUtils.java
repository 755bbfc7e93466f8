package de.creditreform.aia.inka.core.utils;

import org.joda.time.DateTime;

/**
 * Formatierung von Zeitpunkten.
 */
public class InkaDateTimeUtils {

	public static final String DATETIME_DDMMYYYY_HHMMSS = "dd.MM.yyyy HH:mm:ss";

	private InkaDateTimeUtils() {
	}

	/** Formatiert einen Zeitpunkt in Millisekunden seit 1970 mit dem Muster. */
	public static String formatDateTime(long vlMillis, String rsMuster) {
		return dateTimeToString(new DateTime(vlMillis), rsMuster);
	}

	public static String dateTimeToString(DateTime rDateTime, String rsMuster) {
		return rDateTime.toString(rsMuster);
	}
}
