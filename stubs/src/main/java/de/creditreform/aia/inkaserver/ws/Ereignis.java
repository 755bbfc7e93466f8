/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class Ereignis implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected long id;
	protected long auftragID;
	protected String auftragsart;
	protected long mitarbeiterID;
	protected String name;
	protected String zweck;
	protected String debitor;
	protected String kreditor;
	protected String ereignisDatum;
	protected String valutaDatum;
	protected String istInTeilAbr;
	protected String bemerkung;
	protected String referenz;
	protected int zahlweg;
	protected long belegWaehrung;
	protected long hauswaehrung;
	protected double bankSpesen;
	protected double betragAWBrutto;
	protected double betragAWNetto;
	protected double betragHWBrutto;
	protected double betragHWNetto;
	protected double betragBW;
	protected Double betragHF;
	protected double betragNF;
	protected Double betragZinsen;
	protected Double betragBV;
	protected Double betragSpesen;
	protected double betragGK;
	protected double betragEPEin;
	protected double betragEPAus;
	protected double betragUStEin;
	protected double betragUStAus;
	protected Double betragVSEin;
	protected Double betragVSAus;
	protected double betragBVEin;
	protected double betragBVAus;
	protected double betragALEin;
	protected double betragALAus;
	protected double fremdGeld;
	protected Buchung[] buchungen;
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

	public String getAuftragsart() {
		return auftragsart;
	}

	public void setAuftragsart(String value) {
		this.auftragsart = value;
	}

	public long getMitarbeiterID() {
		return mitarbeiterID;
	}

	public void setMitarbeiterID(long value) {
		this.mitarbeiterID = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getZweck() {
		return zweck;
	}

	public void setZweck(String value) {
		this.zweck = value;
	}

	public String getDebitor() {
		return debitor;
	}

	public void setDebitor(String value) {
		this.debitor = value;
	}

	public String getKreditor() {
		return kreditor;
	}

	public void setKreditor(String value) {
		this.kreditor = value;
	}

	public String getEreignisDatum() {
		return ereignisDatum;
	}

	public void setEreignisDatum(String value) {
		this.ereignisDatum = value;
	}

	public String getValutaDatum() {
		return valutaDatum;
	}

	public void setValutaDatum(String value) {
		this.valutaDatum = value;
	}

	public String getIstInTeilAbr() {
		return istInTeilAbr;
	}

	public void setIstInTeilAbr(String value) {
		this.istInTeilAbr = value;
	}

	public String getBemerkung() {
		return bemerkung;
	}

	public void setBemerkung(String value) {
		this.bemerkung = value;
	}

	public String getReferenz() {
		return referenz;
	}

	public void setReferenz(String value) {
		this.referenz = value;
	}

	public int getZahlweg() {
		return zahlweg;
	}

	public void setZahlweg(int value) {
		this.zahlweg = value;
	}

	public long getBelegWaehrung() {
		return belegWaehrung;
	}

	public void setBelegWaehrung(long value) {
		this.belegWaehrung = value;
	}

	public long getHauswaehrung() {
		return hauswaehrung;
	}

	public void setHauswaehrung(long value) {
		this.hauswaehrung = value;
	}

	public double getBankSpesen() {
		return bankSpesen;
	}

	public void setBankSpesen(double value) {
		this.bankSpesen = value;
	}

	public double getBetragAWBrutto() {
		return betragAWBrutto;
	}

	public void setBetragAWBrutto(double value) {
		this.betragAWBrutto = value;
	}

	public double getBetragAWNetto() {
		return betragAWNetto;
	}

	public void setBetragAWNetto(double value) {
		this.betragAWNetto = value;
	}

	public double getBetragHWBrutto() {
		return betragHWBrutto;
	}

	public void setBetragHWBrutto(double value) {
		this.betragHWBrutto = value;
	}

	public double getBetragHWNetto() {
		return betragHWNetto;
	}

	public void setBetragHWNetto(double value) {
		this.betragHWNetto = value;
	}

	public double getBetragBW() {
		return betragBW;
	}

	public void setBetragBW(double value) {
		this.betragBW = value;
	}

	public Double getBetragHF() {
		return betragHF;
	}

	public void setBetragHF(Double value) {
		this.betragHF = value;
	}

	public double getBetragNF() {
		return betragNF;
	}

	public void setBetragNF(double value) {
		this.betragNF = value;
	}

	public Double getBetragZinsen() {
		return betragZinsen;
	}

	public void setBetragZinsen(Double value) {
		this.betragZinsen = value;
	}

	public Double getBetragBV() {
		return betragBV;
	}

	public void setBetragBV(Double value) {
		this.betragBV = value;
	}

	public Double getBetragSpesen() {
		return betragSpesen;
	}

	public void setBetragSpesen(Double value) {
		this.betragSpesen = value;
	}

	public double getBetragGK() {
		return betragGK;
	}

	public void setBetragGK(double value) {
		this.betragGK = value;
	}

	public double getBetragEPEin() {
		return betragEPEin;
	}

	public void setBetragEPEin(double value) {
		this.betragEPEin = value;
	}

	public double getBetragEPAus() {
		return betragEPAus;
	}

	public void setBetragEPAus(double value) {
		this.betragEPAus = value;
	}

	public double getBetragUStEin() {
		return betragUStEin;
	}

	public void setBetragUStEin(double value) {
		this.betragUStEin = value;
	}

	public double getBetragUStAus() {
		return betragUStAus;
	}

	public void setBetragUStAus(double value) {
		this.betragUStAus = value;
	}

	public Double getBetragVSEin() {
		return betragVSEin;
	}

	public void setBetragVSEin(Double value) {
		this.betragVSEin = value;
	}

	public Double getBetragVSAus() {
		return betragVSAus;
	}

	public void setBetragVSAus(Double value) {
		this.betragVSAus = value;
	}

	public double getBetragBVEin() {
		return betragBVEin;
	}

	public void setBetragBVEin(double value) {
		this.betragBVEin = value;
	}

	public double getBetragBVAus() {
		return betragBVAus;
	}

	public void setBetragBVAus(double value) {
		this.betragBVAus = value;
	}

	public double getBetragALEin() {
		return betragALEin;
	}

	public void setBetragALEin(double value) {
		this.betragALEin = value;
	}

	public double getBetragALAus() {
		return betragALAus;
	}

	public void setBetragALAus(double value) {
		this.betragALAus = value;
	}

	public double getFremdGeld() {
		return fremdGeld;
	}

	public void setFremdGeld(double value) {
		this.fremdGeld = value;
	}

	public Buchung[] getBuchungen() {
		return buchungen;
	}

	public Buchung getBuchungen(int i) {
		return buchungen[i];
	}

	public void setBuchungen(Buchung[] value) {
		this.buchungen = value;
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
