/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import javax.xml.datatype.XMLGregorianCalendar;

public class HistorieDatenEintrag {

	protected long auftragId;
	protected XMLGregorianCalendar datum;
	protected long mitarbeiter;
	protected String bemerkung;
	protected String sessionString;
	protected String ipAddress;

	public long getAuftragId() {
		return auftragId;
	}

	public void setAuftragId(long value) {
		this.auftragId = value;
	}

	public XMLGregorianCalendar getDatum() {
		return datum;
	}

	public void setDatum(XMLGregorianCalendar value) {
		this.datum = value;
	}

	public long getMitarbeiter() {
		return mitarbeiter;
	}

	public void setMitarbeiter(long value) {
		this.mitarbeiter = value;
	}

	public String getBemerkung() {
		return bemerkung;
	}

	public void setBemerkung(String value) {
		this.bemerkung = value;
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
