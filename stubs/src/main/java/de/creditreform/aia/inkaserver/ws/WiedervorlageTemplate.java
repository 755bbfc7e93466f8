/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class WiedervorlageTemplate {

	protected String bezeichnung;
	protected String kategorie;
	protected Integer prio;
	protected Integer wvTag;
	protected Boolean mitAufgabe;
	protected String verwendetVon;
	protected String sessionString;
	protected String ipAddress;

	public String getBezeichnung() {
		return bezeichnung;
	}

	public void setBezeichnung(String value) {
		this.bezeichnung = value;
	}

	public String getKategorie() {
		return kategorie;
	}

	public void setKategorie(String value) {
		this.kategorie = value;
	}

	public Integer getPrio() {
		return prio;
	}

	public void setPrio(Integer value) {
		this.prio = value;
	}

	public Integer getWvTag() {
		return wvTag;
	}

	public void setWvTag(Integer value) {
		this.wvTag = value;
	}

	public Boolean getMitAufgabe() {
		return mitAufgabe;
	}

	public void setMitAufgabe(Boolean value) {
		this.mitAufgabe = value;
	}

	public String getVerwendetVon() {
		return verwendetVon;
	}

	public void setVerwendetVon(String value) {
		this.verwendetVon = value;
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
