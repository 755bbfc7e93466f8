/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class Schriftwechsel {

	protected long id;
	protected long auftragID;
	protected String isNr;
	protected String typ;
	protected String beteiligter;
	protected String empfaenger;
	protected String betreff;
	protected String vorschauText;
	protected String datum;
	protected String druckDatum;
	protected long mitarbeiterID;
	protected long druckMitarbeiterID;
	protected byte[] inhalt;
	protected boolean deleted;
	protected String sessionString;
	protected String ipAddress;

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

	public String getISNr() {
		return isNr;
	}

	public void setISNr(String value) {
		this.isNr = value;
	}

	public String getTyp() {
		return typ;
	}

	public void setTyp(String value) {
		this.typ = value;
	}

	public String getBeteiligter() {
		return beteiligter;
	}

	public void setBeteiligter(String value) {
		this.beteiligter = value;
	}

	public String getEmpfaenger() {
		return empfaenger;
	}

	public void setEmpfaenger(String value) {
		this.empfaenger = value;
	}

	public String getBetreff() {
		return betreff;
	}

	public void setBetreff(String value) {
		this.betreff = value;
	}

	public String getVorschauText() {
		return vorschauText;
	}

	public void setVorschauText(String value) {
		this.vorschauText = value;
	}

	public String getDatum() {
		return datum;
	}

	public void setDatum(String value) {
		this.datum = value;
	}

	public String getDruckDatum() {
		return druckDatum;
	}

	public void setDruckDatum(String value) {
		this.druckDatum = value;
	}

	public long getMitarbeiterID() {
		return mitarbeiterID;
	}

	public void setMitarbeiterID(long value) {
		this.mitarbeiterID = value;
	}

	public long getDruckMitarbeiterID() {
		return druckMitarbeiterID;
	}

	public void setDruckMitarbeiterID(long value) {
		this.druckMitarbeiterID = value;
	}

	public byte[] getInhalt() {
		return inhalt;
	}

	public void setInhalt(byte[] value) {
		this.inhalt = value;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean value) {
		this.deleted = value;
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
