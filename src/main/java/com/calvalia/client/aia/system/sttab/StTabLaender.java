package com.calvalia.client.aia.system.sttab;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.system.helper.InkaClientUtil;

import de.creditreform.aia.inkaserver.ws.StTabRow;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;

/**
 * This is StTabLaender.java
 *                                                                     <br><br>
 *
 *    StTab-Beschreibung STLAEN ISO-Land   Table No. 01 <br>
 *    •—•Table Key: ISO-Ländercode (3-stelling)Alternativ Alpha<br>
 *    •—•Table Text: Ländername (deutsch)<br>
 *    •—•Levaluation Text 1: Ländername (Englisch) oder Adjektiv<br>
 *    •—•Levaluation Text 2: WKZ <br>
 *    •—•Additional Text 1: ISO 3166 alpha – 3 Länderkürzel (Alpha-3).<br>
 *    •—•Additional Text 2: ISO 3166 numerisch (numeric)<br>
 *    •—•Additional Text 3: ISO 3166 alpha – 2 Kürzel (Alpha-2 Code oder EU-Code)<br>
 *    •—•Additional Text 4: AIA – Kürzel<br>
 *    •—•8: optional Kurzname<br>
 *    •—•9: optional: Vollständiger Länder/ Gebietsname<br>
 *    •—•10: Merker: Zulässige Laendergruppe(n) Werte 1 bis 4, getrennt durch ","<br>
 */
public class StTabLaender
        extends StTab
{

	/**
	 * Kurzname (optional)
	 */
	public static final int giK_StTab_Laender_KurzName = 8;
	/**
	 * Vollstaendiger Laendername
	 */
	public static final int giK_StTab_Laender_VollstName = 9;
	/**
	 *  Laendergruppen
	 */
	public static final int giK_StTab_Laender_Gruppen = 10;
	/**
	 *  Adjektiv
	 */
	public static final int giK_StTab_Laender_Adjektiv = 2;
	/**
	 *  Waehrungskuerzel nach ISO-Norm 4217
	 */
	public static final int giK_StTab_Laender_WKZ_ISO4217 = 3;
	/**
	 * Laenderkuerzel (Telefon)
	 */
	public static final int giK_StTab_Laender_LKZ = 4;

	/**
	 * Kuerzel Laenge 2 Stellen
	 */
	public static final int giK_StTab_Laender_Kuerzel2 = 5;

	/**
	 * Kuerzel Laenge 3 Stellen
	 */
	public static final int giK_StTab_Laender_Kuerzel3 = 6;

	/**
	 * Loaded once per class load and shared by getLocale, getSpracheFromLocale and
	 * getSprachenFromLocale.
	 */
	private static Locale[] gLocales = Locale.getAvailableLocales();
	/**
	 * Maps a currency code to its Locale. The Germany fallback is stored too, so a code with no
	 * matching Locale is only searched once.
	 */
	private static Hashtable<String, Locale> gLocalesTable = new Hashtable<String, Locale>();

	/**
	 * Constructor
	 */
	public StTabLaender()
	{
		super("laender",
      new String[] { "TabKey", "TabKText", "TabLText1", "TabLText2", "TabAblText1", "TabAblText2", "TabAblText3", "TabAblText4", "SbDat", "NumKey" });
		// The table is already loaded when the constructor returns.
		holeDaten();
	}



	/**
	 @return the laenderkuerzel
	 */
	public String[] getKuerzel()
	{
		return getAllTabAblText4();
	}

	/**
	 * Gibt die Laenderkuerzel und die -namen zusammengefuegt nebeineinander
	 * in einem String[] zurueck
	 *
	 * @return the laenderkuerzel/namen
	 */
	public String[] getKuerzelMitName()
	{
		AIALog.gCombolog.debug("Vorm holen: " + mLastUpdate + " " + mDaten.size());
		String[] lasKuerzel = getKuerzel();
		String[] lasNamen = getLaenderNamen();

		// Result length follows the Kuerzel array. The names array must be at least as long and in
		// the same row order, so "DEU" and "Deutschland" give "DEU Deutschland".
		String[] lasKuerzelNamen = new String[lasKuerzel.length];

		for (int i = 0; i < lasKuerzelNamen.length; i++)
		{
			lasKuerzelNamen[i] = (new StringBuffer(lasKuerzel[i])).append(
					" ").append(lasNamen[i]).toString();

		}
		AIALog.gCombolog.debug("Nachm holen: " + mLastUpdate + " " + mDaten.size());
		return lasKuerzelNamen;
	}

	/**
	 @return the laendernamen
	 */
	public String[] getLaenderNamen()
	{
		return getAllTabKText();
	}

	/**
	 * Sucht nach Landname zum Kuerzel. Liefert null bei Nicht-Auffinden.
	 *
	 * @param lsKuerzel String
	 * @return String
	 */
	public String getLaenderName(String lsKuerzel)
	{
		String lsName = null;

		// Case-insensitive match. The index of the first match picks the name, so both arrays must
		// share row order. A null argument returns null.
		String[] lasKuerzel = getKuerzel();

		if (lsKuerzel != null)
			for (int i = 0; i < lasKuerzel.length; i++)
			{
				if (lsKuerzel.equalsIgnoreCase(lasKuerzel[i]))
				{
					lsName = getLaenderNamen()[i];
					break;
				}
			}

		return lsName;
	}

	/**
	 * Liefert zum Kuerzel die landesspezifischen Angaben fuer das Format
	 * von Daten oder Zahlen.
	 * <br>
	 * Wenn zum Kuerzel keine spezifischen Angaben existieren, wird die
	 * deutsche Variante zurueckgeliefert.
	 * @param rsKuerzel
	 * @return
	 */
	public Locale getLocale(String rsKuerzel)
	{
		// Germany is returned for null and for codes that no available Locale's currency matches.
		Locale lLocale = Locale.GERMANY;

		if (rsKuerzel == null)
			return lLocale;

		if (gLocalesTable.get(rsKuerzel) == null)
		{
			NumberFormat lFormat = null;

			for (int i = 0; i < gLocales.length; i++)
			{
				// Compared against the ISO 4217 currency code of each Locale, not a country code.
				// A shared currency such as "EUR" yields whichever Locale getAvailableLocales
				// lists first.
				lFormat = NumberFormat.getCurrencyInstance(gLocales[i]);

				if (lFormat.getCurrency().getCurrencyCode().equalsIgnoreCase(rsKuerzel))
				{
					lLocale = gLocales[i];
					break;
				}
			}

			gLocalesTable.put(rsKuerzel, lLocale);
		}
		else
		{
			lLocale = gLocalesTable.get(rsKuerzel);
		}

		return lLocale;
	}

	/**
	 * Liefert zum L&auml;ndercode die Sprache.
	 * F&uuml;r die Sprache aus dem InhaltsDS ist die {@link #getSpracheFromStTab(String)}
	 * Methode zu verwennden.
	 *
	 * @param rsKuerzel
	 * @return
	 */
	public String getSpracheFromLocale(String rsKuerzel)
	{
		String lsSprache = "undefiniert";

		// Compared against the Locale country code, ignoring case. A null or unknown code returns
		// "undefiniert". The language name is given in German.
		for (int i = 0; i < gLocales.length; i++)
		{
			if (gLocales[i].getCountry().equalsIgnoreCase(rsKuerzel))
			{
				lsSprache = gLocales[i].getDisplayLanguage(Locale.GERMANY);
				break;
			}
		}

		return lsSprache;

	}

	/**
	 *
	 * Liefert die Sprache zu dem L&auml;ndercode aus der StTab f&uuml;r die
	 * L&auml;ndertabelle
	 * @param rsKuerzel
	 * @return
	 */
	public String getSpracheFromStTab(String rsKuerzel)
	{
		String lsSprache = "undefiniert";

		holeDaten();

		StTabRow[] lReihen = mDaten.getData();

		if (rsKuerzel != null)
		{
			for (int i = 0; i < lReihen.length; i++)
			{
				// Matches TabAblText4 against the trimmed argument. Every row must have
				// TabAblText4 set, or this throws NullPointerException.
				if (lReihen[i].getTabAblText4().equalsIgnoreCase(rsKuerzel.trim()))
				{
					lsSprache = lReihen[i].getTabAblText1();
					break;
				}
			}
		}

		return lsSprache;
	}

	/**
	 * Liefert die Landergruppen des L&auml;ndercodes zurueck
	 *
	 * @param rsKuerzel
	 * @return
	 */
	public int[] getLaendergruppen(String rsKuerzel)
	{
		int[] laiLaendergruppen = null;

		holeDaten();

		StTabRow[] lReihen = mDaten.getData();

		if (rsKuerzel != null)
		{
			for (int i = 0; i < lReihen.length; i++)
			{
				if (lReihen[i].getTabAblText4().equalsIgnoreCase(rsKuerzel.trim()))
				{
					// A missing column yields {0}. "1,3" gives {1, 3}. A non-numeric piece throws
					// NumberFormatException. Returns null when the code is null or not found.
					String lsGruppe = (lReihen[i].getTabLText2() != null ? lReihen[i].getTabLText2() : "0");
					String[] lasPieces = InkaClientUtil.allPieces(lsGruppe, ",");
					laiLaendergruppen = new int[lasPieces.length];
					for (int j = 0; j < lasPieces.length; j++)
					{
						laiLaendergruppen[j] = Integer.parseInt(lasPieces[j]);
					}
					break;
				}
			}
		}

		return laiLaendergruppen;
	}

	/**
	 * Gibt das Waehrungskuerzel des Landes zur&uuml;ck
	 *
	 * @param rsKuerzel
	 * @return
	 */
	public String getWaehrungskuerzel(String rsKuerzel)
	{

		holeDaten();

		StTabRow[] lReihen = mDaten.getData();

		String lsWaehrungskuerzel = "";
		if (rsKuerzel != null)
		{
			for (int i = 0; i < lReihen.length; i++)
			{
				// There is no break, so when several rows match, the last one wins. Returns ""
				// when nothing matches.
				if (lReihen[i].getTabAblText4().equalsIgnoreCase(rsKuerzel.trim()))
				{
					lsWaehrungskuerzel = (lReihen[i].getTabAblText2() != null ? lReihen[i].getTabAblText2() : "");
				}
			}
		}

		return lsWaehrungskuerzel;
	}

	public String getKuerzel(String rsSprache)
	{
		// Compares column 3 and returns column 6 of the first matching getAllData row. Returns
		// null if none matches.
		String[][] lasAllData = getAllData();
		for (int i = 0; i < lasAllData.length; i++)
		{
			if (lasAllData[i][3] != null && lasAllData[i][3].equalsIgnoreCase(rsSprache))
			{
				return lasAllData[i][6];

			}
		}
		return null;
	}


	/**
	 * Holt alle Sprachen, die in den Laendercodes vorhanden sind, aus den Locale's
	 * @return
	 */
	public String[] getSprachenFromLocale()
	{
		ArrayList<String> lSprachen = new ArrayList<String>();

		for (int i = 0; i < gLocales.length; i++)
		{
			// Duplicates are removed by German language name. Order follows the available Locales.
			if (!lSprachen.contains(gLocales[i].getDisplayLanguage(Locale.GERMANY)))
			{
				lSprachen.add(gLocales[i].getDisplayLanguage(Locale.GERMANY));
			}
		}

		return lSprachen.toArray(new String[0]);
	}


	/**
	 * Liefert alle Sprachen, die verwendet werden, aus der StTab der Laenderkuerzel
	 *
	 * @return
	 */
	public String[] getSprachenFromStTab()
	{
		Vector<String> lvecSprachen = new Vector<String>();

		String[] lasTabAblText1 = getAllTabAblText1();
		for (int i = 0; i < lasTabAblText1.length; i++)
		{
			// Null entries are skipped. Duplicates are kept.
			if (lasTabAblText1[i] != null)
				lvecSprachen.add(lasTabAblText1[i]);

		}

		String[] lasSprachen = new String[lvecSprachen.size()];
		for (int i = 0; i < lasSprachen.length; i++)
		{
			lasSprachen[i] = lvecSprachen.get(i);
		}

		return lasSprachen;

	}

	/**
	 * Liefert den EU-Code zu den uebergebenen Laendercode
	 * @param kuerzel
	 * @return
	 */
	public String getEUCode(String kuerzel)
	{
		holeDaten();

		// Unlike the other lookups, this one tolerates missing data. The null-safe comparison lets
		// a null kuerzel match a row whose TabAblText4 is null.
		if (mDaten != null && mDaten.getData() != null)
		{
			StTabRow[] laDaten = mDaten.getData();

			for (int i = 0; i < laDaten.length; i++)
			{
				if (StringUtils.equalsIgnoreCase(kuerzel, laDaten[i].getTabAblText4()))
					return laDaten[i].getSbDat();
			}
		}
		return null;
	}


}
