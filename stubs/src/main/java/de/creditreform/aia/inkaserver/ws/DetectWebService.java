/* Stand-in for the Inka server's JAX-WS service class: hands out the in-process DetecServiceBean (the URL is not contacted). */
package de.creditreform.aia.inkaserver.ws;

import de.creditreform.aia.inkaserver.standin.DetecServiceBean;

public class DetectWebService {

	public DetectWebService(java.net.URL wsdlLocation) {
	}

	public DetecServiceBeanSEI getDetectEndpointPort() {
		return DetecServiceBean.get();
	}
}
