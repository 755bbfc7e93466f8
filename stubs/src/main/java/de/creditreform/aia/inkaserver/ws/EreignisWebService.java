/* Stand-in for the Inka server's JAX-WS service class: hands out the in-process EreignisServiceBean (the URL is not contacted). */
package de.creditreform.aia.inkaserver.ws;

import de.creditreform.aia.inkaserver.standin.EreignisServiceBean;

public class EreignisWebService {

	public EreignisWebService(java.net.URL wsdlLocation) {
	}

	public EreignisServiceBeanSEI getEreignisEndpointPort() {
		return EreignisServiceBean.get();
	}
}
