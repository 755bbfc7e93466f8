/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.ArrayList;
import java.util.List;

public class AktenSuchDaten {

	protected String isNr;
	protected BeteiligterSuche glaeubiger;
	protected BeteiligterSuche schuldner;
	protected BeteiligterSuche glVertreter;
	protected BeteiligterSuche korrespondent;
	protected String adressenName;
	protected String adressenStrasse;
	protected String adressenPLZ;
	protected String adressenOrt;
	protected String adressenLand;
	protected int betragSuchTyp;
	protected double betragMin;
	protected double betragMax;
	protected int zeitraumSuchTyp;
	protected String isoDateMin;
	protected String isoDateMax;
	protected int rechnungsSuchTyp;
	protected String rechnungsNummer;
	protected String rechnungsDatum;
	protected String rechnungsGrund;
	protected double rechnungsbetrag;
	protected int statusSuchTyp;
	protected List<Integer> statusTyp;
	protected long waehrung;
	protected String sessionString;
	protected String ipAddress;

	public String getISNr() {
		return isNr;
	}

	public void setISNr(String value) {
		this.isNr = value;
	}

	public BeteiligterSuche getGlaeubiger() {
		return glaeubiger;
	}

	public void setGlaeubiger(BeteiligterSuche value) {
		this.glaeubiger = value;
	}

	public BeteiligterSuche getSchuldner() {
		return schuldner;
	}

	public void setSchuldner(BeteiligterSuche value) {
		this.schuldner = value;
	}

	public BeteiligterSuche getGLVertreter() {
		return glVertreter;
	}

	public void setGLVertreter(BeteiligterSuche value) {
		this.glVertreter = value;
	}

	public BeteiligterSuche getKorrespondent() {
		return korrespondent;
	}

	public void setKorrespondent(BeteiligterSuche value) {
		this.korrespondent = value;
	}

	public String getAdressenName() {
		return adressenName;
	}

	public void setAdressenName(String value) {
		this.adressenName = value;
	}

	public String getAdressenStrasse() {
		return adressenStrasse;
	}

	public void setAdressenStrasse(String value) {
		this.adressenStrasse = value;
	}

	public String getAdressenPLZ() {
		return adressenPLZ;
	}

	public void setAdressenPLZ(String value) {
		this.adressenPLZ = value;
	}

	public String getAdressenOrt() {
		return adressenOrt;
	}

	public void setAdressenOrt(String value) {
		this.adressenOrt = value;
	}

	public String getAdressenLand() {
		return adressenLand;
	}

	public void setAdressenLand(String value) {
		this.adressenLand = value;
	}

	public int getBetragSuchTyp() {
		return betragSuchTyp;
	}

	public void setBetragSuchTyp(int value) {
		this.betragSuchTyp = value;
	}

	public double getBetragMin() {
		return betragMin;
	}

	public void setBetragMin(double value) {
		this.betragMin = value;
	}

	public double getBetragMax() {
		return betragMax;
	}

	public void setBetragMax(double value) {
		this.betragMax = value;
	}

	public int getZeitraumSuchTyp() {
		return zeitraumSuchTyp;
	}

	public void setZeitraumSuchTyp(int value) {
		this.zeitraumSuchTyp = value;
	}

	public String getISODateMin() {
		return isoDateMin;
	}

	public void setISODateMin(String value) {
		this.isoDateMin = value;
	}

	public String getISODateMax() {
		return isoDateMax;
	}

	public void setISODateMax(String value) {
		this.isoDateMax = value;
	}

	public int getRechnungsSuchTyp() {
		return rechnungsSuchTyp;
	}

	public void setRechnungsSuchTyp(int value) {
		this.rechnungsSuchTyp = value;
	}

	public String getRechnungsNummer() {
		return rechnungsNummer;
	}

	public void setRechnungsNummer(String value) {
		this.rechnungsNummer = value;
	}

	public String getRechnungsDatum() {
		return rechnungsDatum;
	}

	public void setRechnungsDatum(String value) {
		this.rechnungsDatum = value;
	}

	public String getRechnungsGrund() {
		return rechnungsGrund;
	}

	public void setRechnungsGrund(String value) {
		this.rechnungsGrund = value;
	}

	public double getRechnungsbetrag() {
		return rechnungsbetrag;
	}

	public void setRechnungsbetrag(double value) {
		this.rechnungsbetrag = value;
	}

	public int getStatusSuchTyp() {
		return statusSuchTyp;
	}

	public void setStatusSuchTyp(int value) {
		this.statusSuchTyp = value;
	}

	public List<Integer> getStatusTyp() {
		if (statusTyp == null) {
			statusTyp = new ArrayList<>();
		}
		return statusTyp;
	}

	public long getWaehrung() {
		return waehrung;
	}

	public void setWaehrung(long value) {
		this.waehrung = value;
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
