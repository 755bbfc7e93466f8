/* Stand-in for the Inka server's JAX-WS service client: the port is the in-process stand-in MitarbeiterServiceBean; the URL is not contacted. */
package de.creditreform.aia.inkaserver.ws;

import java.net.URL;

import de.creditreform.aia.inkaserver.standin.MitarbeiterServiceBean;

public class MitarbeiterWebService {

	public MitarbeiterWebService(URL wsdlLocation) {
	}

	public MitarbeiterServiceBeanSEI getMitarbeiterEndpointPort() {
		return MitarbeiterServiceBean.get();
	}
}
