/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Akte {

	protected long id;
	protected String isNr;
	protected String datum;
	protected String sachbearbeiter;
	protected int waehrung;
	protected int buchungsWaehrung;
	protected double mwSt;
	protected double mahnkosten;
	protected double nebenkosten;
	protected double geKoPlan;
	protected String verjaehrungsDatum;
	protected boolean abrechnungOhneWeitereKosten;
	protected boolean ctiAkte;
	protected Beteiligter glaeubiger;
	protected Beteiligter glVertreter;
	protected Beteiligter schuldner;
	protected Beteiligter korrespondent;
	protected Ansprechpartner glvAnsprechPartner;
	protected Ansprechpartner korAnsprechPartner;
	protected String glvAktenzeichen;
	protected String korAktenzeichen;
	protected Forderung[] forderungen;
	protected Konditionen[] konditionen;
	protected AktenStatus aktenStatus;
	protected String sessionString;
	protected String ipAddress;

	public long getID() {
		return id;
	}

	public void setID(long value) {
		this.id = value;
	}

	public String getISNr() {
		return isNr;
	}

	public void setISNr(String value) {
		this.isNr = value;
	}

	public String getDatum() {
		return datum;
	}

	public void setDatum(String value) {
		this.datum = value;
	}

	public String getSachbearbeiter() {
		return sachbearbeiter;
	}

	public void setSachbearbeiter(String value) {
		this.sachbearbeiter = value;
	}

	public int getWaehrung() {
		return waehrung;
	}

	public void setWaehrung(int value) {
		this.waehrung = value;
	}

	public int getBuchungsWaehrung() {
		return buchungsWaehrung;
	}

	public void setBuchungsWaehrung(int value) {
		this.buchungsWaehrung = value;
	}

	public double getMwSt() {
		return mwSt;
	}

	public void setMwSt(double value) {
		this.mwSt = value;
	}

	public double getMahnkosten() {
		return mahnkosten;
	}

	public void setMahnkosten(double value) {
		this.mahnkosten = value;
	}

	public double getNebenkosten() {
		return nebenkosten;
	}

	public void setNebenkosten(double value) {
		this.nebenkosten = value;
	}

	public double getGeKoPlan() {
		return geKoPlan;
	}

	public void setGeKoPlan(double value) {
		this.geKoPlan = value;
	}

	public String getVerjaehrungsDatum() {
		return verjaehrungsDatum;
	}

	public void setVerjaehrungsDatum(String value) {
		this.verjaehrungsDatum = value;
	}

	public boolean isAbrechnungOhneWeitereKosten() {
		return abrechnungOhneWeitereKosten;
	}

	public void setAbrechnungOhneWeitereKosten(boolean value) {
		this.abrechnungOhneWeitereKosten = value;
	}

	public boolean isCtiAkte() {
		return ctiAkte;
	}

	public void setCtiAkte(boolean value) {
		this.ctiAkte = value;
	}

	public Beteiligter getGlaeubiger() {
		return glaeubiger;
	}

	public void setGlaeubiger(Beteiligter value) {
		this.glaeubiger = value;
	}

	public Beteiligter getGlVertreter() {
		return glVertreter;
	}

	public void setGlVertreter(Beteiligter value) {
		this.glVertreter = value;
	}

	public Beteiligter getSchuldner() {
		return schuldner;
	}

	public void setSchuldner(Beteiligter value) {
		this.schuldner = value;
	}

	public Beteiligter getKorrespondent() {
		return korrespondent;
	}

	public void setKorrespondent(Beteiligter value) {
		this.korrespondent = value;
	}

	public Ansprechpartner getGLVAnsprechPartner() {
		return glvAnsprechPartner;
	}

	public void setGLVAnsprechPartner(Ansprechpartner value) {
		this.glvAnsprechPartner = value;
	}

	public Ansprechpartner getKorAnsprechPartner() {
		return korAnsprechPartner;
	}

	public void setKorAnsprechPartner(Ansprechpartner value) {
		this.korAnsprechPartner = value;
	}

	public String getGLVAktenzeichen() {
		return glvAktenzeichen;
	}

	public void setGLVAktenzeichen(String value) {
		this.glvAktenzeichen = value;
	}

	public String getKorAktenzeichen() {
		return korAktenzeichen;
	}

	public void setKorAktenzeichen(String value) {
		this.korAktenzeichen = value;
	}

	public Forderung[] getForderungen() {
		return forderungen;
	}

	public void setForderungen(Forderung[] value) {
		this.forderungen = value;
	}

	public Konditionen[] getKonditionen() {
		return konditionen;
	}

	public void setKonditionen(Konditionen[] value) {
		this.konditionen = value;
	}

	public AktenStatus getAktenStatus() {
		return aktenStatus;
	}

	public void setAktenStatus(AktenStatus value) {
		this.aktenStatus = value;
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

	public List<Forderung> getForderungenList() {
		return forderungen == null ? new ArrayList<>() : Arrays.asList(forderungen);
	}
}
