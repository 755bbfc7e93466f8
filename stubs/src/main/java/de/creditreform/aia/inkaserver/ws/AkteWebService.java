/* Stand-in for the Inka server's JAX-WS service client: hands out the in-process AkteService of the stand-in. */
package de.creditreform.aia.inkaserver.ws;

import java.net.URL;

import de.creditreform.aia.inkaserver.standin.AkteServiceBean;

public class AkteWebService {

	/** Die URL wird angenommen, aber nicht kontaktiert. */
	public AkteWebService(URL wsdlLocation) {
	}

	public AkteServiceBeanSEI getAkteEndpointPort() {
		return AkteServiceBean.get();
	}
}
