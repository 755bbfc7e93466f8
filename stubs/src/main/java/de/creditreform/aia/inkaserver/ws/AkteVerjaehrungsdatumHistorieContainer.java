/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.ArrayList;
import java.util.List;

public class AkteVerjaehrungsdatumHistorieContainer {

	protected List<AkteVerjaehrungsdatumHistorie> akteVerjaehrungsdatumHistorie;

	public List<AkteVerjaehrungsdatumHistorie> getAkteVerjaehrungsdatumHistorie() {
		if (akteVerjaehrungsdatumHistorie == null) {
			akteVerjaehrungsdatumHistorie = new ArrayList<>();
		}
		return akteVerjaehrungsdatumHistorie;
	}
}
