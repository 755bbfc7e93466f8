/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class SuchTreffer {

	protected AkteUebersicht[] aktenUebersicht;
	protected int kompletteAnzahlAkten;

	public AkteUebersicht[] getAktenUebersicht() {
		return aktenUebersicht;
	}

	public void setAktenUebersicht(AkteUebersicht[] value) {
		this.aktenUebersicht = value;
	}

	public AkteUebersicht getAktenUebersicht(int i) {
		return aktenUebersicht[i];
	}

	public int getKompletteAnzahlAkten() {
		return kompletteAnzahlAkten;
	}

	public void setKompletteAnzahlAkten(int value) {
		this.kompletteAnzahlAkten = value;
	}

	public int getSizeAktenUebersicht() {
		return aktenUebersicht == null ? 0 : aktenUebersicht.length;
	}
}
