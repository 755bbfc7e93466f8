/* Stand-in for the Inka server's JAX-WS service client: the port is the in-process stand-in EreignisStammServiceBean; the URL is not contacted. */
package de.creditreform.aia.inkaserver.ws;

import java.net.URL;

import de.creditreform.aia.inkaserver.standin.EreignisStammServiceBean;

public class EreignisStammWebService {

	public EreignisStammWebService(URL wsdlLocation) {
	}

	public EreignisStammServiceBeanSEI getEreignisStammEndpointPort() {
		return EreignisStammServiceBean.get();
	}
}
