package com.calvalia.client.aia.system.sttab;

import java.util.Hashtable;

/**
 * Beschreibung einer mehrsprachigen Code-Tabelle. Intern werden dabei mehrere
 * StTab erzeugt und zwischengespeichert.
 */
public class MultiStTab
{
	/**
	 * Sprachabhaengige Codetabellen.
	 */
	protected Hashtable<String, StTab> mStTabTable = null;
	/**
	 * Tabellenname.
	 */
	protected String msSttab = null;

	/**
	 * Konstruktor.
	 */
	public MultiStTab(String rsStTab)
	{
		mStTabTable = new Hashtable<String, StTab>();
		msSttab = rsStTab;
	}

	/**
	 * Alle TabLText1-Eintraege der uebergebenen Code-Tabelle holen.
	 * @param rsTable Code-Tabelle
	 * @return String-Array mit allen Eintraegen.
	 */
	public String[] getAllTabLText1(String rsTable)
	{
		String[] lasValues = null;
		StTab lAktTab = getStTab(rsTable);

		// jetzt die Eintraege holen und in String-Array konvertieren
		lasValues = lAktTab.getAllTabLText1();

		return lasValues;
	}

	/**
	 * Alle TabKText-Eintraege der uebergebenen Code-Tabelle holen.
	 * @param rsTable Code-Tabelle
	 * @return String-Array mit allen Eintraegen.
	 */
	public String[] getAllTabKText(String rsTable)
	{
		String[] lasValues = null;
		StTab lAktTab = getStTab(rsTable);

		// jetzt die Eintraege holen und in String-Array konvertieren
		lasValues = lAktTab.getAllTabKText();

		return lasValues;
	}

	/**
	 * Each table is loaded once via holeDaten on first request and then served from the cache, so
	 * later calls do not see changed data. All tables share the msSttab given to the constructor;
	 * only the table name differs.
	 */
	private StTab getStTab(String rsTable)
	{
		StTab lAktTab = mStTabTable.get(rsTable);

		if (lAktTab == null)
		{ // noch nicht vorhanden, also erzeugen und aktuelle Daten holen
			lAktTab = new StTab(msSttab, new String[] {"TabKey", "TabKText", "TabLText1", "TabAblText2"});
			lAktTab.msTableName = rsTable;
			lAktTab.holeDaten();

			// Klasse in die Liste eintragen
			mStTabTable.put(rsTable, lAktTab);
		}

		return lAktTab;
	}
}
