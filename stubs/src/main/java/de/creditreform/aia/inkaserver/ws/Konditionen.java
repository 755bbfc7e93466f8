/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class Konditionen {

	protected long id;
	protected long auftragID;
	protected String konditionsArt;
	protected String bvepkz;
	protected int waehrung;
	protected Double wert;
	protected Double forderungAb;
	protected String mahnpauschale;
	protected String negativpauschale;
	protected String direktmahnungVerschicken;
	protected String grosskunde;

	public long getID() {
		return id;
	}

	public void setID(long value) {
		this.id = value;
	}

	public long getAuftragID() {
		return auftragID;
	}

	public void setAuftragID(long value) {
		this.auftragID = value;
	}

	public String getKonditionsArt() {
		return konditionsArt;
	}

	public void setKonditionsArt(String value) {
		this.konditionsArt = value;
	}

	public String getBVEPKZ() {
		return bvepkz;
	}

	public void setBVEPKZ(String value) {
		this.bvepkz = value;
	}

	public int getWaehrung() {
		return waehrung;
	}

	public void setWaehrung(int value) {
		this.waehrung = value;
	}

	public Double getWert() {
		return wert;
	}

	public void setWert(Double value) {
		this.wert = value;
	}

	public Double getForderungAb() {
		return forderungAb;
	}

	public void setForderungAb(Double value) {
		this.forderungAb = value;
	}

	public String getMahnpauschale() {
		return mahnpauschale;
	}

	public void setMahnpauschale(String value) {
		this.mahnpauschale = value;
	}

	public String getNegativpauschale() {
		return negativpauschale;
	}

	public void setNegativpauschale(String value) {
		this.negativpauschale = value;
	}

	public String getDirektmahnungVerschicken() {
		return direktmahnungVerschicken;
	}

	public void setDirektmahnungVerschicken(String value) {
		this.direktmahnungVerschicken = value;
	}

	public String getGrosskunde() {
		return grosskunde;
	}

	public void setGrosskunde(String value) {
		this.grosskunde = value;
	}
}
