/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.ArrayList;
import java.util.List;

public class CtiLogResponse {

	protected List<CtiLog> ctiLogDateien;

	public List<CtiLog> getCtiLogDateien() {
		if (ctiLogDateien == null) {
			ctiLogDateien = new ArrayList<>();
		}
		return ctiLogDateien;
	}
}
