/* Stand-in for the Inka server's JAX-WS service class: hands out the in-process CtiImportExportServiceBean (the URL is not contacted). */
package de.creditreform.aia.inkaserver.ws;

import de.creditreform.aia.inkaserver.standin.CtiImportExportServiceBean;

public class CtiImportExportWebService {

	public CtiImportExportWebService(java.net.URL wsdlLocation) {
	}

	public CtiImportExportServiceBeanSEI getCtiImportExportEndpointPort() {
		return CtiImportExportServiceBean.get();
	}
}
