/* Stand-in for the Inka server's JAX-WS service client: hands out the in-process HistoryService of the stand-in. */
package de.creditreform.aia.inkaserver.ws;

import java.net.URL;

import de.creditreform.aia.inkaserver.standin.HistoryServiceBean;

public class HistoryWebService {

	/** Die URL wird angenommen, aber nicht kontaktiert. */
	public HistoryWebService(URL wsdlLocation) {
	}

	public HistoryServiceBeanSEI getHistoryEndpointPort() {
		return HistoryServiceBean.get();
	}
}
