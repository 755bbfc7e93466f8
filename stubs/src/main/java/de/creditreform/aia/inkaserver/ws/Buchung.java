/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class Buchung implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected long id;
	protected long ereignisID;
	protected long auftragID;
	protected long exportID;
	protected String belegDatum;
	protected long belegNr;
	protected String beteiligter;
	protected String zweck;
	protected String fisdKz;
	protected String shKz;
	protected String kontoNr;
	protected String kontoName;
	protected String ustKz;
	protected Double ustPrz;
	protected Double betrag;
	protected Double betragHW;
	protected int waehrung;
	protected long hauswaehrung;
	protected String buchen;
	protected String referenz;
	protected String sessionString;
	protected String ipAddress;

	public long getID() {
		return id;
	}

	public void setID(long value) {
		this.id = value;
	}

	public long getEreignisID() {
		return ereignisID;
	}

	public void setEreignisID(long value) {
		this.ereignisID = value;
	}

	public long getAuftragID() {
		return auftragID;
	}

	public void setAuftragID(long value) {
		this.auftragID = value;
	}

	public long getExportID() {
		return exportID;
	}

	public void setExportID(long value) {
		this.exportID = value;
	}

	public String getBelegDatum() {
		return belegDatum;
	}

	public void setBelegDatum(String value) {
		this.belegDatum = value;
	}

	public long getBelegNr() {
		return belegNr;
	}

	public void setBelegNr(long value) {
		this.belegNr = value;
	}

	public String getBeteiligter() {
		return beteiligter;
	}

	public void setBeteiligter(String value) {
		this.beteiligter = value;
	}

	public String getZweck() {
		return zweck;
	}

	public void setZweck(String value) {
		this.zweck = value;
	}

	public String getFISDKz() {
		return fisdKz;
	}

	public void setFISDKz(String value) {
		this.fisdKz = value;
	}

	public String getSHKz() {
		return shKz;
	}

	public void setSHKz(String value) {
		this.shKz = value;
	}

	public String getKontoNr() {
		return kontoNr;
	}

	public void setKontoNr(String value) {
		this.kontoNr = value;
	}

	public String getKontoName() {
		return kontoName;
	}

	public void setKontoName(String value) {
		this.kontoName = value;
	}

	public String getUSTKz() {
		return ustKz;
	}

	public void setUSTKz(String value) {
		this.ustKz = value;
	}

	public Double getUSTPrz() {
		return ustPrz;
	}

	public void setUSTPrz(Double value) {
		this.ustPrz = value;
	}

	public Double getBetrag() {
		return betrag;
	}

	public void setBetrag(Double value) {
		this.betrag = value;
	}

	public Double getBetragHW() {
		return betragHW;
	}

	public void setBetragHW(Double value) {
		this.betragHW = value;
	}

	public int getWaehrung() {
		return waehrung;
	}

	public void setWaehrung(int value) {
		this.waehrung = value;
	}

	public long getHauswaehrung() {
		return hauswaehrung;
	}

	public void setHauswaehrung(long value) {
		this.hauswaehrung = value;
	}

	public String getBuchen() {
		return buchen;
	}

	public void setBuchen(String value) {
		this.buchen = value;
	}

	public String getReferenz() {
		return referenz;
	}

	public void setReferenz(String value) {
		this.referenz = value;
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
