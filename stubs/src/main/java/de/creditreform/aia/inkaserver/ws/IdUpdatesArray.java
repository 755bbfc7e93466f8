/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class IdUpdatesArray {

	protected Forderung[] forderungen;
	protected Konditionen[] konditionen;

	public Forderung[] getForderungen() {
		return forderungen;
	}

	public void setForderungen(Forderung[] value) {
		this.forderungen = value;
	}

	public Konditionen[] getKonditionen() {
		return konditionen;
	}

	public void setKonditionen(Konditionen[] value) {
		this.konditionen = value;
	}
}
