/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.ArrayList;
import java.util.List;

public class SucheKonditionenResponse {

	protected List<Konditionen> konditionen;
	protected List<String> meldungen;

	public List<Konditionen> getKonditionen() {
		if (konditionen == null) {
			konditionen = new ArrayList<>();
		}
		return konditionen;
	}

	public List<String> getMeldungen() {
		if (meldungen == null) {
			meldungen = new ArrayList<>();
		}
		return meldungen;
	}
}
