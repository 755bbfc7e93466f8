/* Stand-in for the Inka server's JAX-WS service class: its port is the in-process StammDatenService stand-in; the URL is not contacted. */
package de.creditreform.aia.inkaserver.ws;

import java.net.URL;

import de.creditreform.aia.inkaserver.standin.StammDatenServiceBean;

public class StammDatenWebService {

	public StammDatenWebService(URL wsdlLocation) {
	}

	public StammDatenServiceBeanSEI getStammDatenEndpointPort() {
		return StammDatenServiceBean.get();
	}
}
