/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class Standardschreiben {

	protected long id;
	protected String name;
	protected String dateiname;
	protected String verzeichnis;
	protected String sprache;
	protected String empfaenger;
	protected byte[] inhalt;
	protected long wiedervorlage;
	protected Integer status;
	protected boolean automatischerStatuswechsel;
	protected boolean verwendungAlternativText;
	protected String alternativText;
	protected boolean ausschlussAbrechnungOhneWeitereKosten;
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

	public String getDateiname() {
		return dateiname;
	}

	public void setDateiname(String value) {
		this.dateiname = value;
	}

	public String getVerzeichnis() {
		return verzeichnis;
	}

	public void setVerzeichnis(String value) {
		this.verzeichnis = value;
	}

	public String getSprache() {
		return sprache;
	}

	public void setSprache(String value) {
		this.sprache = value;
	}

	public String getEmpfaenger() {
		return empfaenger;
	}

	public void setEmpfaenger(String value) {
		this.empfaenger = value;
	}

	public byte[] getInhalt() {
		return inhalt;
	}

	public void setInhalt(byte[] value) {
		this.inhalt = value;
	}

	public long getWiedervorlage() {
		return wiedervorlage;
	}

	public void setWiedervorlage(long value) {
		this.wiedervorlage = value;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer value) {
		this.status = value;
	}

	public boolean isAutomatischerStatuswechsel() {
		return automatischerStatuswechsel;
	}

	public void setAutomatischerStatuswechsel(boolean value) {
		this.automatischerStatuswechsel = value;
	}

	public boolean isVerwendungAlternativText() {
		return verwendungAlternativText;
	}

	public void setVerwendungAlternativText(boolean value) {
		this.verwendungAlternativText = value;
	}

	public String getAlternativText() {
		return alternativText;
	}

	public void setAlternativText(String value) {
		this.alternativText = value;
	}

	public boolean isAusschlussAbrechnungOhneWeitereKosten() {
		return ausschlussAbrechnungOhneWeitereKosten;
	}

	public void setAusschlussAbrechnungOhneWeitereKosten(boolean value) {
		this.ausschlussAbrechnungOhneWeitereKosten = value;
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
