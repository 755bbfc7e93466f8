/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class AkteUebersicht {

	protected long id;
	protected String isNr;
	protected String glaeubiger;
	protected String schuldner;
	protected double hauptforderung;
	protected double gesamtforderung;
	protected int waehrung;
	protected int status;
	protected String bemerkung;
	protected String grundZurEinsicht;
	protected String userEinsicht;
	protected String sessionString;
	protected String ipAddress;

	public long getID() {
		return id;
	}

	public void setID(long value) {
		this.id = value;
	}

	public String getISNr() {
		return isNr;
	}

	public void setISNr(String value) {
		this.isNr = value;
	}

	public String getGlaeubiger() {
		return glaeubiger;
	}

	public void setGlaeubiger(String value) {
		this.glaeubiger = value;
	}

	public String getSchuldner() {
		return schuldner;
	}

	public void setSchuldner(String value) {
		this.schuldner = value;
	}

	public double getHauptforderung() {
		return hauptforderung;
	}

	public void setHauptforderung(double value) {
		this.hauptforderung = value;
	}

	public double getGesamtforderung() {
		return gesamtforderung;
	}

	public void setGesamtforderung(double value) {
		this.gesamtforderung = value;
	}

	public int getWaehrung() {
		return waehrung;
	}

	public void setWaehrung(int value) {
		this.waehrung = value;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int value) {
		this.status = value;
	}

	public String getBemerkung() {
		return bemerkung;
	}

	public void setBemerkung(String value) {
		this.bemerkung = value;
	}

	public void setGrundZurEinsicht(String value) {
		this.grundZurEinsicht = value;
	}

	public void setUserEinsicht(String value) {
		this.userEinsicht = value;
	}

	public String getSessionString() {
		return sessionString;
	}

	public void setSessionString(String value) {
		this.sessionString = value;
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public void setIPAddress(String value) {
		this.ipAddress = value;
	}
}
