/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class KonditionsStaffel {

	protected long id;
	protected long konditionsGruppeID;
	protected Double betragAb = 0d;
	protected Double wert = 0d;

	public long getID() {
		return id;
	}

	public void setID(long value) {
		this.id = value;
	}

	public long getKonditionsGruppeID() {
		return konditionsGruppeID;
	}

	public void setKonditionsGruppeID(long value) {
		this.konditionsGruppeID = value;
	}

	public Double getBetragAb() {
		return betragAb;
	}

	public void setBetragAb(Double value) {
		this.betragAb = value;
	}

	public Double getWert() {
		return wert;
	}

	public void setWert(Double value) {
		this.wert = value;
	}
}
