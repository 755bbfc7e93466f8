/*
 * Checks the date parsing, rounding and interest functions of Calc, formatting dates back to text
 * so that each expectation reads as a fixed string.
 */
package de.creditreform.aia.inka.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

class CalcTest {

	private static String format(java.util.Date rDate) {
		// HH is the 24-hour field, so a result at midnight shows as 00:00:00.
		return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(rDate);
	}

	@Test
	void toDateObjectLiestBeideFormateUndDenZeitstempel() {
		assertEquals("01.02.2023 00:00:00", format(Calc.toDateObject("01.02.2023")));
		assertEquals("01.02.2023 00:00:00", format(Calc.toDateObject("20230201")));
		assertEquals("01.02.2023 12:30:45", format(Calc.toDateObject("20230201123045000")));
		// toMediumDateObject keeps only the day of a 14-digit stamp and drops the time.
		assertEquals("01.02.2023 00:00:00", format(Calc.toMediumDateObject("20230201123045")));
		assertEquals("20230201", Calc.toISODate(Calc.toDateObject("01.02.2023")));
	}

	@Test
	void ungueltigeDatenGebenNull() {
		assertNull(Calc.toDateObject(null));
		// The 31st of February is rejected in both formats rather than rolled over into March.
		assertNull(Calc.toDateObject("20230231"));
		assertNull(Calc.toDateObject("31.02.2023"));
		assertNull(Calc.toDateObject("01.02.2023x"));
		assertNull(Calc.toMediumDateObject("morgen"));
		assertNull(Calc.toISODate(null));
	}

	@Test
	void rundenIstKaufmaennisch() {
		assertEquals(2.68, Calc.runden(2.675, 2));
		assertEquals(-2.68, Calc.runden(-2.675, 2));
		// As a double, 1.005 lies slightly below 1.005, yet the expected result is still 1.01.
		assertEquals(1.01, Calc.runden(1.005, 2));
		assertEquals(2.0, Calc.runden(2.449, 0));
	}

	@Test
	void zinszeitNach30Durch360MitZuschlag() {
		// 1 Monat * 30 + (15 - 31) Tage = 14, plus 3 Tage Zuschlag
		assertEquals(17, Calc.getZinszeit("20230215", "20230131", 3));
		// Eingang nicht nach Fälligkeit: kein Zins, auch kein Zuschlag
		assertEquals(0, Calc.getZinszeit("20230131", "20230131", 3));
		assertEquals(0, Calc.getZinszeit(null, "20230131", 3));
	}

	@Test
	void zinsbetragAufZweiStellen() {
		// The amounts follow a 360-day year: 1000 × 0.05 × 90 / 360 = 12.5, and 100 × 0.07 × 17 /
		// 360 = 0.3305…, which rounds to 0.33.
		assertEquals(12.5, Calc.getZinsbetrag(1000, 0.05, 90));
		assertEquals(0.33, Calc.getZinsbetrag(100, 0.07, 17));
	}
}
