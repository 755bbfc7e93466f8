/* Stand-in for the Inka server's JAX-WS service client: hands out the in-process WiedervorlagenService of the stand-in. */
package de.creditreform.aia.inkaserver.ws;

import java.net.URL;

import de.creditreform.aia.inkaserver.standin.WiedervorlagenServiceBean;

public class WiedervorlagenWebService {

	/** Die URL wird angenommen, aber nicht kontaktiert. */
	public WiedervorlagenWebService(URL wsdlLocation) {
	}

	public WiedervorlagenServiceBeanSEI getWiedervorlagenEndpointPort() {
		return WiedervorlagenServiceBean.get();
	}
}
