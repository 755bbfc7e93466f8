/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class Beteiligter {

	protected long id;
	protected String name1;
	protected String name2;
	protected String name3;
	protected String strasse;
	protected String plz;
	protected String ort;
	protected String land;
	protected String region;
	protected String postfach;
	protected String plzPostfach;
	protected String url;
	protected String clz;
	protected String mtgnr;
	protected String crefo;
	protected String debitorNr;
	protected String kreditorenNr;
	protected String aktenzeichen;
	protected String bemerkung;
	protected String gebDatum;
	protected int anrede;
	protected int geschlecht;
	protected int rechtsform;
	protected int laendergruppe;
	protected int mitgliedsStatus;
	protected boolean istDirektkunde;
	protected boolean istBasiskunde;
	protected boolean istGrosskunde;
	protected boolean istGLV;
	protected boolean istKOR;
	protected boolean istVC;
	protected boolean istPreismodellInstanz1;
	protected boolean istPreismodellInstanz2;
	protected boolean istPreismodellInstanz3;
	protected Ansprechpartner ansprechPartner;
	protected String sessionString;
	protected String ipAddress;

	public long getID() {
		return id;
	}

	public void setID(long value) {
		this.id = value;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String value) {
		this.name1 = value;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String value) {
		this.name2 = value;
	}

	public String getName3() {
		return name3;
	}

	public void setName3(String value) {
		this.name3 = value;
	}

	public String getStrasse() {
		return strasse;
	}

	public void setStrasse(String value) {
		this.strasse = value;
	}

	public String getPLZ() {
		return plz;
	}

	public void setPLZ(String value) {
		this.plz = value;
	}

	public String getOrt() {
		return ort;
	}

	public void setOrt(String value) {
		this.ort = value;
	}

	public String getLand() {
		return land;
	}

	public void setLand(String value) {
		this.land = value;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String value) {
		this.region = value;
	}

	public String getPostfach() {
		return postfach;
	}

	public void setPostfach(String value) {
		this.postfach = value;
	}

	public String getPLZPostfach() {
		return plzPostfach;
	}

	public void setPLZPostfach(String value) {
		this.plzPostfach = value;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String value) {
		this.url = value;
	}

	public String getCLZ() {
		return clz;
	}

	public void setCLZ(String value) {
		this.clz = value;
	}

	public String getMTGNR() {
		return mtgnr;
	}

	public void setMTGNR(String value) {
		this.mtgnr = value;
	}

	public String getCrefo() {
		return crefo;
	}

	public void setCrefo(String value) {
		this.crefo = value;
	}

	public String getDebitorNr() {
		return debitorNr;
	}

	public void setDebitorNr(String value) {
		this.debitorNr = value;
	}

	public String getKreditorenNr() {
		return kreditorenNr;
	}

	public void setKreditorenNr(String value) {
		this.kreditorenNr = value;
	}

	public String getAktenzeichen() {
		return aktenzeichen;
	}

	public void setAktenzeichen(String value) {
		this.aktenzeichen = value;
	}

	public String getBemerkung() {
		return bemerkung;
	}

	public void setBemerkung(String value) {
		this.bemerkung = value;
	}

	public String getGebDatum() {
		return gebDatum;
	}

	public void setGebDatum(String value) {
		this.gebDatum = value;
	}

	public int getAnrede() {
		return anrede;
	}

	public void setAnrede(int value) {
		this.anrede = value;
	}

	public int getGeschlecht() {
		return geschlecht;
	}

	public void setGeschlecht(int value) {
		this.geschlecht = value;
	}

	public int getRechtsform() {
		return rechtsform;
	}

	public void setRechtsform(int value) {
		this.rechtsform = value;
	}

	public int getLaendergruppe() {
		return laendergruppe;
	}

	public void setLaendergruppe(int value) {
		this.laendergruppe = value;
	}

	public int getMitgliedsStatus() {
		return mitgliedsStatus;
	}

	public void setMitgliedsStatus(int value) {
		this.mitgliedsStatus = value;
	}

	public boolean isIstDirektkunde() {
		return istDirektkunde;
	}

	public void setIstDirektkunde(boolean value) {
		this.istDirektkunde = value;
	}

	public boolean isIstBasiskunde() {
		return istBasiskunde;
	}

	public void setIstBasiskunde(boolean value) {
		this.istBasiskunde = value;
	}

	public boolean isIstGrosskunde() {
		return istGrosskunde;
	}

	public void setIstGrosskunde(boolean value) {
		this.istGrosskunde = value;
	}

	public boolean isIstGLV() {
		return istGLV;
	}

	public void setIstGLV(boolean value) {
		this.istGLV = value;
	}

	public boolean isIstKOR() {
		return istKOR;
	}

	public void setIstKOR(boolean value) {
		this.istKOR = value;
	}

	public boolean isIstVC() {
		return istVC;
	}

	public void setIstVC(boolean value) {
		this.istVC = value;
	}

	public boolean isIstPreismodellInstanz1() {
		return istPreismodellInstanz1;
	}

	public void setIstPreismodellInstanz1(boolean value) {
		this.istPreismodellInstanz1 = value;
	}

	public boolean isIstPreismodellInstanz2() {
		return istPreismodellInstanz2;
	}

	public void setIstPreismodellInstanz2(boolean value) {
		this.istPreismodellInstanz2 = value;
	}

	public boolean isIstPreismodellInstanz3() {
		return istPreismodellInstanz3;
	}

	public void setIstPreismodellInstanz3(boolean value) {
		this.istPreismodellInstanz3 = value;
	}

	public Ansprechpartner getAnsprechPartner() {
		return ansprechPartner;
	}

	public void setAnsprechPartner(Ansprechpartner value) {
		this.ansprechPartner = value;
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
