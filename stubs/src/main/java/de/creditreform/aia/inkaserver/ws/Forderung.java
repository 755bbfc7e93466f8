/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class Forderung {

	protected String forderungNr;
	protected int typ;
	protected Double betrag;
	protected Double zinssatz;
	protected String rechnungsdatum;
	protected String eingangsdatum;
	protected String faelligkeitsdatum;
	protected String grund;

	public String getForderungNr() {
		return forderungNr;
	}

	public void setForderungNr(String value) {
		this.forderungNr = value;
	}

	public int getTyp() {
		return typ;
	}

	public void setTyp(int value) {
		this.typ = value;
	}

	public Double getBetrag() {
		return betrag;
	}

	public void setBetrag(Double value) {
		this.betrag = value;
	}

	public Double getZinssatz() {
		return zinssatz;
	}

	public void setZinssatz(Double value) {
		this.zinssatz = value;
	}

	public String getRechnungsdatum() {
		return rechnungsdatum;
	}

	public void setRechnungsdatum(String value) {
		this.rechnungsdatum = value;
	}

	public String getEingangsdatum() {
		return eingangsdatum;
	}

	public void setEingangsdatum(String value) {
		this.eingangsdatum = value;
	}

	public String getFaelligkeitsdatum() {
		return faelligkeitsdatum;
	}

	public void setFaelligkeitsdatum(String value) {
		this.faelligkeitsdatum = value;
	}

	public String getGrund() {
		return grund;
	}

	public void setGrund(String value) {
		this.grund = value;
	}
}
