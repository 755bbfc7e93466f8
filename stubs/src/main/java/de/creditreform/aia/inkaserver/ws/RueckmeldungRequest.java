/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import javax.xml.datatype.XMLGregorianCalendar;

public class RueckmeldungRequest {

	protected long auftragId;
	protected RueckmeldungTyp typ;
	protected String nachrichtAnVCThema;
	protected String nachrichtAnVCText;
	protected XMLGregorianCalendar rueckmeldungBis;
	protected String sessionString;
	protected String ipAddress;

	public long getAuftragId() {
		return auftragId;
	}

	public void setAuftragId(long value) {
		this.auftragId = value;
	}

	public RueckmeldungTyp getTyp() {
		return typ;
	}

	public void setTyp(RueckmeldungTyp value) {
		this.typ = value;
	}

	public String getNachrichtAnVCThema() {
		return nachrichtAnVCThema;
	}

	public void setNachrichtAnVCThema(String value) {
		this.nachrichtAnVCThema = value;
	}

	public String getNachrichtAnVCText() {
		return nachrichtAnVCText;
	}

	public void setNachrichtAnVCText(String value) {
		this.nachrichtAnVCText = value;
	}

	public XMLGregorianCalendar getRueckmeldungBis() {
		return rueckmeldungBis;
	}

	public void setRueckmeldungBis(XMLGregorianCalendar value) {
		this.rueckmeldungBis = value;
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
