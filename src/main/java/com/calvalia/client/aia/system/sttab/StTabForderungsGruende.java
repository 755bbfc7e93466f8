package com.calvalia.client.aia.system.sttab;

/**
 * Repräsentiert den Inhalt der StTab "forderungsgruende".
 * 
 */
public class StTabForderungsGruende extends StTab {

	/**
	 * Standard-Konstruktor
	 */
	public StTabForderungsGruende() {
		// Only the number key and the short text are loaded, and getGruende returns the short
		// texts.
		super("forderungsgruende", new String[] { "NumKey", "TabKText" });
		holeDaten();
	}

	/**
	 * Liefert alle Forderungsgründe.
	 * 
	 * @return alle Forderungsgründe.
	 */
	public String[] getGruende() {
		return getAllTabKText();
	}
}
