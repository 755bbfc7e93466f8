/* Stand-in for the Inka server's JAX-WS service client: hands out the in-process EloService of the stand-in. */
package de.creditreform.aia.inkaserver.ws;

import java.net.URL;

import de.creditreform.aia.inkaserver.standin.EloServiceBean;

public class EloWebService {

	/** Die URL wird angenommen, aber nicht kontaktiert. */
	public EloWebService(URL wsdlLocation) {
	}

	public EloServiceBeanSEI getEloEndpointPort() {
		return EloServiceBean.get();
	}
}
