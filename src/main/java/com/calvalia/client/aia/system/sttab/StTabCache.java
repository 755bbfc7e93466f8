package com.calvalia.client.aia.system.sttab;

/**
 * CodeTabellen, welche keine Variable Daten beinhalten.
 */
public class StTabCache {

	/** Länder. */
	public static StTabLaender gLaender = new StTabLaender();

	/** Forderungsgründe. */
	public static StTabForderungsGruende gForderungsgruende = new StTabForderungsGruende();

	/** Rechtsformen. */
	public static StTabRechtsformen gRechtsformen = new StTabRechtsformen();

	/** Regionen. */
	public static StTabRegionen gRegionen = new StTabRegionen();

	/** Anreden. */
	public static StTabAnrede gAnreden = new StTabAnrede();

	/** Detec. */
	public static StTabDetec gDetec = new StTabDetec();

	/** Waehrungen. */
	public static StTabWaehrung gWaehrungen = new StTabWaehrung();

	/** Steuern. */
	public static StTabSteuern gSteuern = new StTabSteuern();

	/** Status. */
	public static StTabStatus gStatus = new StTabStatus();

	/** Korrespondenz. */
	public static StTabKorrespondenz gKorrespondenz = new StTabKorrespondenz();

	/** Mitarbeiter. */
	public static StTabMitarbeiter gMitarbeiter = new StTabMitarbeiter();

	/** Laendergruppe. */
	public static StTabLaendergruppe gLaendergruppe = new StTabLaendergruppe();

	/** Berechnungsgroessen. */
	public static StTabBerechnungsgroessen gBerechnungsgroessen = new StTabBerechnungsgroessen();

	/** Vorwahlen. */
	public static StTabVorwahlen gVorwahlen = new StTabVorwahlen();

	/** Buchungssymbole. */
	public static StTabBuchungssymbole gBuchungssymbole = new StTabBuchungssymbole();

	/** Abschlussgruende. */
	public static StTabAbschluss gAbschlussgruende = new StTabAbschluss();

	/** Specials-CLZ. */
	public static StTabSpecialCLZs gSpecialCLZs = new StTabSpecialCLZs();

	/** GLV: AZ. */
	public static StTabGLVAZ gGLVAZ = new StTabGLVAZ();
}
