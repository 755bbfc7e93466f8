/* Stand-in for the Inka server's JAX-WS service client: the port is the in-process stand-in WiedervorlageTemplateServiceBean; the URL is not contacted. */
package de.creditreform.aia.inkaserver.ws;

import java.net.URL;

import de.creditreform.aia.inkaserver.standin.WiedervorlageTemplateServiceBean;

public class WiedervorlageTemplateWebService {

	public WiedervorlageTemplateWebService(URL wsdlLocation) {
	}

	public WiedervorlageTemplateServiceBeanSEI getWiedervorlageTemplateEndpointPort() {
		return WiedervorlageTemplateServiceBean.get();
	}
}
