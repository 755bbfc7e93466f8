/* Stand-in for the Inka server's JAX-WS service client: the port is the in-process stand-in LoginServiceBean; the URL is not contacted. */
package de.creditreform.aia.inkaserver.ws;

import java.net.URL;

import de.creditreform.aia.inkaserver.standin.LoginServiceBean;

public class LoginWebService {

	public LoginWebService(URL wsdlLocation) {
	}

	public LoginServiceBeanSEI getLoginEndpointPort() {
		return LoginServiceBean.get();
	}
}
