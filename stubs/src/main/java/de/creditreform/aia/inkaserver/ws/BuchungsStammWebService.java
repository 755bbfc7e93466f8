/* Stand-in for the Inka server's JAX-WS service client: the port is the in-process stand-in BuchungsStammServiceBean; the URL is not contacted. */
package de.creditreform.aia.inkaserver.ws;

import java.net.URL;

import de.creditreform.aia.inkaserver.standin.BuchungsStammServiceBean;

public class BuchungsStammWebService {

	public BuchungsStammWebService(URL wsdlLocation) {
	}

	public BuchungsStammServiceBeanSEI getBuchungsStammEndpointPort() {
		return BuchungsStammServiceBean.get();
	}
}
