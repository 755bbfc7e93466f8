/* Stand-in for the Inka server's JAX-WS client type (written from its callers).
 * The client reaches it only through Akte.getAktenStatus(), so its name is not given there. */
package de.creditreform.aia.inkaserver.ws;

import java.util.ArrayList;
import java.util.List;

public class AktenStatus {

	protected StatusDaten currentStatusDaten;
	protected List<StatusDaten> historyStatusDatenList;

	public StatusDaten getCurrentStatusDaten() {
		return currentStatusDaten;
	}

	public void setCurrentStatusDaten(StatusDaten value) {
		this.currentStatusDaten = value;
	}

	public List<StatusDaten> getHistoryStatusDatenList() {
		if (historyStatusDatenList == null) {
			historyStatusDatenList = new ArrayList<>();
		}
		return historyStatusDatenList;
	}
}
