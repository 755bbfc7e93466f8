/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import javax.xml.datatype.XMLGregorianCalendar;

public class CtiLog {

	protected String uuid;
	protected String level;
	protected XMLGregorianCalendar logdatum;
	protected String schnittstelle;
	protected String isnR;
	protected String ctiId;
	protected String host;
	protected String nachricht;
	protected String stacktrace;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String value) {
		this.uuid = value;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String value) {
		this.level = value;
	}

	public XMLGregorianCalendar getLogdatum() {
		return logdatum;
	}

	public void setLogdatum(XMLGregorianCalendar value) {
		this.logdatum = value;
	}

	public String getSchnittstelle() {
		return schnittstelle;
	}

	public void setSchnittstelle(String value) {
		this.schnittstelle = value;
	}

	public String getIsnR() {
		return isnR;
	}

	public void setIsnR(String value) {
		this.isnR = value;
	}

	public String getCtiId() {
		return ctiId;
	}

	public void setCtiId(String value) {
		this.ctiId = value;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String value) {
		this.host = value;
	}

	public String getNachricht() {
		return nachricht;
	}

	public void setNachricht(String value) {
		this.nachricht = value;
	}

	public String getStacktrace() {
		return stacktrace;
	}

	public void setStacktrace(String value) {
		this.stacktrace = value;
	}
}
