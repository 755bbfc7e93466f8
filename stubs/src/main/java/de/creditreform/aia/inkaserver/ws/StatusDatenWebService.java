/* Stand-in for the Inka server's JAX-WS service client: hands out the in-process StatusDatenService of the stand-in. */
package de.creditreform.aia.inkaserver.ws;

import java.net.URL;

import de.creditreform.aia.inkaserver.standin.StatusDatenServiceBean;

public class StatusDatenWebService {

	/** Die URL wird angenommen, aber nicht kontaktiert. */
	public StatusDatenWebService(URL wsdlLocation) {
	}

	public StatusDatenServiceBeanSEI getStatusDatenEndpointPort() {
		return StatusDatenServiceBean.get();
	}
}
