/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class Mitarbeiter {

	protected long id;
	protected String mitarbeiterZeichen;
	protected String login;
	protected String anrede;
	protected String vorname;
	protected String name;
	protected String befugnis;
	protected String gruppe;
	protected String telefon;
	protected String kurzwahl;
	protected String fax;
	protected String email;
	protected boolean aktiv;
	protected String sessionString;
	protected String ipAddress;

	public long getID() {
		return id;
	}

	public void setID(long value) {
		this.id = value;
	}

	public String getMitarbeiterZeichen() {
		return mitarbeiterZeichen;
	}

	public void setMitarbeiterZeichen(String value) {
		this.mitarbeiterZeichen = value;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String value) {
		this.login = value;
	}

	public String getAnrede() {
		return anrede;
	}

	public void setAnrede(String value) {
		this.anrede = value;
	}

	public String getVorname() {
		return vorname;
	}

	public void setVorname(String value) {
		this.vorname = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getBefugnis() {
		return befugnis;
	}

	public void setBefugnis(String value) {
		this.befugnis = value;
	}

	public String getGruppe() {
		return gruppe;
	}

	public void setGruppe(String value) {
		this.gruppe = value;
	}

	public String getTelefon() {
		return telefon;
	}

	public void setTelefon(String value) {
		this.telefon = value;
	}

	public String getKurzwahl() {
		return kurzwahl;
	}

	public void setKurzwahl(String value) {
		this.kurzwahl = value;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String value) {
		this.fax = value;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public boolean isAktiv() {
		return aktiv;
	}

	public void setAktiv(boolean value) {
		this.aktiv = value;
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
