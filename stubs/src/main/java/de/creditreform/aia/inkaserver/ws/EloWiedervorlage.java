/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class EloWiedervorlage {

	protected Integer wvId;
	protected long aktenId;
	protected String eloPfad;
	protected String bezeichnung;
	protected String bemerkung;
	protected String datum;
	protected Integer wvTag;
	protected Integer prio;
	protected String receiverName;
	protected String senderName;
	protected Integer eloUserId;

	public Integer getWvId() {
		return wvId;
	}

	public void setWvId(Integer value) {
		this.wvId = value;
	}

	public void setAktenId(long value) {
		this.aktenId = value;
	}

	public String getEloPfad() {
		return eloPfad;
	}

	public void setEloPfad(String value) {
		this.eloPfad = value;
	}

	public String getBezeichnung() {
		return bezeichnung;
	}

	public void setBezeichnung(String value) {
		this.bezeichnung = value;
	}

	public String getBemerkung() {
		return bemerkung;
	}

	public void setBemerkung(String value) {
		this.bemerkung = value;
	}

	public String getDatum() {
		return datum;
	}

	public void setDatum(String value) {
		this.datum = value;
	}

	public Integer getWvTag() {
		return wvTag;
	}

	public void setWvTag(Integer value) {
		this.wvTag = value;
	}

	public Integer getPrio() {
		return prio;
	}

	public void setPrio(Integer value) {
		this.prio = value;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String value) {
		this.receiverName = value;
	}

	public void setSenderName(String value) {
		this.senderName = value;
	}

	public void setEloUserId(Integer value) {
		this.eloUserId = value;
	}
}
