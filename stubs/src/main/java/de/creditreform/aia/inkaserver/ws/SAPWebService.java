/* Stand-in for the Inka server's JAX-WS service class: hands out the in-process SAPServiceBean (the URL is not contacted). */
package de.creditreform.aia.inkaserver.ws;

import de.creditreform.aia.inkaserver.standin.SAPServiceBean;

public class SAPWebService {

	public SAPWebService(java.net.URL wsdlLocation) {
	}

	public SAPServiceBeanSEI getSAPEndpointPort() {
		return SAPServiceBean.get();
	}
}
