/*
 * Answers date questions on Joda DateTime values: whether a day falls on a weekend, whether it is
 * a holiday in the Jollyday German calendar for region "nw", and which date lies a given number of
 * working days later, skipping both. It also formats dates as zero-padded "year-month-day" and
 * "day.month.year" strings. The holiday test compares strings, so it only works while each
 * holiday's text starts with the same "year-month-day" form that toSimpleString produces.
 */
package com.calvalia.client.aia.system.helper;

import de.jollyday.Holiday;
import de.jollyday.HolidayCalendar;
import de.jollyday.HolidayManager;
import de.jollyday.ManagerParameters;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.joda.time.DateTime;

public class InkaDateTimeUtil {

	public static boolean isHolidayInNRW(final DateTime dt) {

		// The holiday set is fetched again on every call, so addWorkingDays does one lookup per
		// day it steps over.
		Set<Holiday> holidays =
				holidayManager
						.getHolidays(dt.getYear(), NRW_ID);
		final List<String> holidayList = toSimpleStringList(holidays);
		return holidayList.contains(toSimpleString(dt));
	}

	public static boolean isWeekend(final DateTime dt) {
		// In Joda's ISO numbering, 6 is Saturday and 7 is Sunday.
		return dt.getDayOfWeek() == 6 || dt.getDayOfWeek() == 7;
	}

	public static DateTime addWorkingDays(final DateTime dt, final int numberOfWorkingDaysToAdd) {
		DateTime toReturn = new DateTime(dt.getMillis());

		int workdayCounter = 0;
		// The start day is never counted. A count of zero or less returns an unchanged copy.
		// Adding 1 to a Friday gives Monday, or Tuesday if that Monday is a holiday.
		while (workdayCounter < numberOfWorkingDaysToAdd) {
			toReturn = toReturn.plusDays(1);
			if (!isWeekend(toReturn) && !isHolidayInNRW(toReturn)) {
				workdayCounter++;
			}
		}
		return toReturn;
	}

	public static String toSimpleString(final DateTime dt) {
		String monthOfYear = "" + dt.getMonthOfYear();
		if (monthOfYear.length() == 1) {
			monthOfYear = "0" + monthOfYear;
		}
		String dayOfMonth = "" + dt.getDayOfMonth();
		if (dayOfMonth.length() == 1) {
			dayOfMonth = "0" + dayOfMonth;
		}
		// Only month and day are padded: month 3, day 5 becomes "03" and "05".
		return dt.getYear() + "-" + monthOfYear + "-" + dayOfMonth;
	}

	private static List<String> toSimpleStringList(final Set<Holiday> holidays) {
		return holidays.stream().map(holiday -> toSimpleString(holiday))
				.collect(Collectors.toList());
	}

	// Holiday.toString() beginnt mit dem Datum; alles ab dem ersten Leerzeichen wird abgeschnitten
	private static String toSimpleString(final Holiday holiday) {
		String s = holiday.toString();
		// The cut at the first space leaves the date part that toSimpleString(DateTime) must match
		// exactly.
		int pos = s.indexOf(' ');
		if (pos == -1) {
			return s;
		}
		return s.substring(0, pos);
	}

	public static String toGermanString(final DateTime dt) {
		String year = "" + dt.getYear();
		String month = "" + dt.getMonthOfYear();
		String day = "" + dt.getDayOfMonth();

		if (month.length() == 1) {
			month = "0" + month;
		}
		if (day.length() == 1) {
			day = "0" + day;
		}
		return day + "." + month + "." + year;
	}

	/**
	 * This manager is built once when the class loads and is shared by every holiday lookup.
	 */
	private static HolidayManager holidayManager = HolidayManager.getInstance(ManagerParameters
			.create(HolidayCalendar.GERMANY, null));

	private static final String NRW_ID = "nw";

}
