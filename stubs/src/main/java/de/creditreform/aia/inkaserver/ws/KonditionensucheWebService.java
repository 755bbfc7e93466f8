/* Stand-in for the Inka server's JAX-WS service class: its port is the in-process Konditionensuche stand-in; the URL is not contacted. */
package de.creditreform.aia.inkaserver.ws;

import java.net.URL;

import de.creditreform.aia.inkaserver.standin.KonditionensucheService;

public class KonditionensucheWebService {

	public KonditionensucheWebService(URL wsdlLocation) {
	}

	public KonditionensucheServiceSEI getKonditionensucheEndpointPort() {
		return KonditionensucheService.get();
	}
}
