/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class Ansprechpartner {

	protected long id;
	protected String name;
	protected String telefon;
	protected String fax;
	protected String email;
	protected String sprache;
	protected String sessionString;
	protected String ipAddress;

	public long getID() {
		return id;
	}

	public void setID(long value) {
		this.id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getTelefon() {
		return telefon;
	}

	public void setTelefon(String value) {
		this.telefon = value;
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

	public String getSprache() {
		return sprache;
	}

	public void setSprache(String value) {
		this.sprache = value;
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
