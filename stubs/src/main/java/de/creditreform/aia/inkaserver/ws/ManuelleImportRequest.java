/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class ManuelleImportRequest {

	protected SchnittstelleImport schnittstelle;
	protected String sachbearbeiterLoginId;

	public SchnittstelleImport getSchnittstelle() {
		return schnittstelle;
	}

	public void setSchnittstelle(SchnittstelleImport value) {
		this.schnittstelle = value;
	}

	public String getSachbearbeiterLoginId() {
		return sachbearbeiterLoginId;
	}

	public void setSachbearbeiterLoginId(String value) {
		this.sachbearbeiterLoginId = value;
	}
}
