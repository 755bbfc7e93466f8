/* Stand-in for the Inka server's JAX-WS service client: the port is the in-process stand-in StTabServiceBean; the URL is not contacted. */
package de.creditreform.aia.inkaserver.ws;

import java.net.URL;

import de.creditreform.aia.inkaserver.standin.StTabServiceBean;

public class StTabWebService {

	public StTabWebService(URL wsdlLocation) {
	}

	public StTabServiceBeanSEI getStTabEndpointPort() {
		return StTabServiceBean.get();
	}
}
