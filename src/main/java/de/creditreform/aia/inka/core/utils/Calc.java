package de.creditreform.aia.inka.core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Datums- und Zinsrechnung.
 */
public class Calc {

	/** yyyyMMdd, optional gefolgt von HHmmss und weiteren Ziffern (Zeitstempel der StTabs) */
	private static final Pattern ISO = Pattern.compile("(\\d{8})(\\d{6})?\\d*");

	private Calc() {
	}

	/**
	 * Wandelt "dd.MM.yyyy" oder "yyyyMMdd[HHmmss]" in ein Datum.
	 * 
	 * @return das Datum, null bei null oder ungültigem Wert
	 */
	public static Date toDateObject(String rsDate) {
		if (rsDate == null) {
			return null;
		}
		String lsDate = rsDate.trim();
		Matcher lIso = ISO.matcher(lsDate);
		if (lIso.matches()) {
			return lIso.group(2) == null ? parse("yyyyMMdd", lIso.group(1)) : parse("yyyyMMddHHmmss", lIso.group(1) + lIso.group(2));
		}
		return parse("dd.MM.yyyy", lsDate);
	}

	/**
	 * Wie {@link #toDateObject(String)}, aber nur der Tag (ohne Uhrzeit).
	 */
	public static Date toMediumDateObject(String rsDate) {
		Date lDate = toDateObject(rsDate);
		return lDate == null ? null : DateUtils.truncate(lDate, Calendar.DATE);
	}

	/** @return das Datum als "yyyyMMdd", null bei null */
	public static String toISODate(Date rDate) {
		return rDate == null ? null : new SimpleDateFormat("yyyyMMdd").format(rDate);
	}

	/** Kaufmännisch runden (ab 5 weg von 0) auf viStellen Nachkommastellen. */
	public static double runden(double vdWert, int viStellen) {
		return BigDecimal.valueOf(vdWert).setScale(viStellen, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Zinszeit in Tagen nach 30/360 zwischen Fälligkeit und Eingang (beide "yyyyMMdd").
	 * 
	 * @return 0, wenn ein Datum fehlt oder der Eingang nicht nach der Fälligkeit liegt, sonst die
	 *         Tage plus viZuschlagTage
	 */
	public static int getZinszeit(String rsEingang, String rsFaellig, int viZuschlagTage) {
		if (rsEingang == null || rsFaellig == null) {
			return 0;
		}
		int liDiff = differenz(rsEingang, rsFaellig, 0, 4) * 360 + differenz(rsEingang, rsFaellig, 4, 6) * 30
				+ differenz(rsEingang, rsFaellig, 6, 8);
		return liDiff <= 0 ? 0 : liDiff + viZuschlagTage;
	}

	/** @return Betrag * Zinssatz * Tage / 360, auf 2 Stellen gerundet */
	public static double getZinsbetrag(double vdBetrag, double vdZinssatz, int viZinszeit) {
		return runden(vdBetrag * vdZinssatz * viZinszeit / 360, 2);
	}

	private static int differenz(String rsA, String rsB, int viVon, int viBis) {
		return Integer.parseInt(rsA.substring(viVon, viBis)) - Integer.parseInt(rsB.substring(viVon, viBis));
	}

	private static Date parse(String rsMuster, String rsWert) {
		SimpleDateFormat lFormat = new SimpleDateFormat(rsMuster);
		lFormat.setLenient(false);
		ParsePosition lPos = new ParsePosition(0);
		Date lDate = lFormat.parse(rsWert, lPos);
		return lPos.getIndex() == rsWert.length() ? lDate : null;
	}
}
