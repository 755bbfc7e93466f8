/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistorieDaten {

	protected String[] datum;
	protected String[] mitarbeiter;
	protected String[] bemerkung;
	protected Konditionen[] konditionen;
	protected Beteiligter[] korrespondenten;

	public String[] getDatum() {
		return datum;
	}

	public void setDatum(String[] value) {
		this.datum = value;
	}

	public String getDatum(int i) {
		return datum[i];
	}

	public String[] getMitarbeiter() {
		return mitarbeiter;
	}

	public void setMitarbeiter(String[] value) {
		this.mitarbeiter = value;
	}

	public String getMitarbeiter(int i) {
		return mitarbeiter[i];
	}

	public void setMitarbeiter(int i, String value) {
		this.mitarbeiter[i] = value;
	}

	public String[] getBemerkung() {
		return bemerkung;
	}

	public void setBemerkung(String[] value) {
		this.bemerkung = value;
	}

	public String getBemerkung(int i) {
		return bemerkung[i];
	}

	public Konditionen[] getKonditionen() {
		return konditionen;
	}

	public void setKonditionen(Konditionen[] value) {
		this.konditionen = value;
	}

	public Konditionen getKonditionen(int i) {
		return konditionen[i];
	}

	public Beteiligter[] getKorrespondenten() {
		return korrespondenten;
	}

	public void setKorrespondenten(Beteiligter[] value) {
		this.korrespondenten = value;
	}

	public List<String> getBemerkungList() {
		return bemerkung == null ? new ArrayList<>() : Arrays.asList(bemerkung);
	}
}
