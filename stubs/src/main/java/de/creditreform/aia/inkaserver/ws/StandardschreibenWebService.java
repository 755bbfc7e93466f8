/* Stand-in for the Inka server's JAX-WS service class: its port is the in-process StandardschreibenService stand-in; the URL is not contacted. */
package de.creditreform.aia.inkaserver.ws;

import java.net.URL;

import de.creditreform.aia.inkaserver.standin.StandardschreibenServiceBean;

public class StandardschreibenWebService {

	public StandardschreibenWebService(URL wsdlLocation) {
	}

	public StandardschreibenServiceBeanSEI getStandardschreibenEndpointPort() {
		return StandardschreibenServiceBean.get();
	}
}
