/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class Basiszinssatz {

	protected long id;
	protected Double zinssatz;
	protected String gueltigVon;
	protected String gueltigBis;

	public long getId() {
		return id;
	}

	public void setId(long value) {
		this.id = value;
	}

	public Double getZinssatz() {
		return zinssatz;
	}

	public void setZinssatz(Double value) {
		this.zinssatz = value;
	}

	public String getGueltigVon() {
		return gueltigVon;
	}

	public void setGueltigVon(String value) {
		this.gueltigVon = value;
	}

	public String getGueltigBis() {
		return gueltigBis;
	}

	public void setGueltigBis(String value) {
		this.gueltigBis = value;
	}
}
