/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.ArrayList;
import java.util.List;

public class SucheKonditionenRequest {

	protected Beteiligter glaeubiger;
	protected Beteiligter schuldner;
	protected Beteiligter glv;
	protected Beteiligter korrespondent;
	protected String akteDatum;
	protected String akteWaehrung;
	protected List<Forderung> forderungen;
	protected String sessionString;
	protected String ipAddress;

	public Beteiligter getGlaeubiger() {
		return glaeubiger;
	}

	public void setGlaeubiger(Beteiligter value) {
		this.glaeubiger = value;
	}

	public Beteiligter getSchuldner() {
		return schuldner;
	}

	public void setSchuldner(Beteiligter value) {
		this.schuldner = value;
	}

	public Beteiligter getGlv() {
		return glv;
	}

	public void setGlv(Beteiligter value) {
		this.glv = value;
	}

	public Beteiligter getKorrespondent() {
		return korrespondent;
	}

	public void setKorrespondent(Beteiligter value) {
		this.korrespondent = value;
	}

	public String getAkteDatum() {
		return akteDatum;
	}

	public void setAkteDatum(String value) {
		this.akteDatum = value;
	}

	public String getAkteWaehrung() {
		return akteWaehrung;
	}

	public void setAkteWaehrung(String value) {
		this.akteWaehrung = value;
	}

	public List<Forderung> getForderungen() {
		if (forderungen == null) {
			forderungen = new ArrayList<>();
		}
		return forderungen;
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
