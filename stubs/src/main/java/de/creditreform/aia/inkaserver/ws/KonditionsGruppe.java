/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class KonditionsGruppe {

	protected String beteiligterIdent;
	protected String beteiligterKZ;
	protected String konditionsArt;
	protected String bvepkz;
	protected String beschreibung;
	protected String bemerkung;
	protected long forderungsalterAb;
	protected int laendergruppe;
	protected String land;
	protected String gueltigVon;
	protected String gueltigBis;
	protected String verhandeltAm;
	protected String konditionswaehrung;
	protected String staffelwaehrung;
	protected String direktmahnungVerschicken;
	protected String grosskunde;
	protected String mahnpauschale;
	protected String negativpauschale;
	protected String kundenspezifischeMahnungAllowed;
	protected String landMitKundenspezifischeMahnung;
	protected String konditionenmodellID;
	protected boolean istZuloeschen;
	protected KonditionsStaffel[] staffeln;
	protected String sessionString;
	protected String ipAddress;

	public String getBeteiligterIdent() {
		return beteiligterIdent;
	}

	public void setBeteiligterIdent(String value) {
		this.beteiligterIdent = value;
	}

	public String getBeteiligterKZ() {
		return beteiligterKZ;
	}

	public void setBeteiligterKZ(String value) {
		this.beteiligterKZ = value;
	}

	public String getKonditionsArt() {
		return konditionsArt;
	}

	public void setKonditionsArt(String value) {
		this.konditionsArt = value;
	}

	public String getBVEPKZ() {
		return bvepkz;
	}

	public void setBVEPKZ(String value) {
		this.bvepkz = value;
	}

	public String getBeschreibung() {
		return beschreibung;
	}

	public void setBeschreibung(String value) {
		this.beschreibung = value;
	}

	public String getBemerkung() {
		return bemerkung;
	}

	public void setBemerkung(String value) {
		this.bemerkung = value;
	}

	public long getForderungsalterAb() {
		return forderungsalterAb;
	}

	public void setForderungsalterAb(long value) {
		this.forderungsalterAb = value;
	}

	public int getLaendergruppe() {
		return laendergruppe;
	}

	public void setLaendergruppe(int value) {
		this.laendergruppe = value;
	}

	public String getLand() {
		return land;
	}

	public void setLand(String value) {
		this.land = value;
	}

	public String getGueltigVon() {
		return gueltigVon;
	}

	public void setGueltigVon(String value) {
		this.gueltigVon = value;
	}

	public String getGueltigBis() {
		return gueltigBis;
	}

	public void setGueltigBis(String value) {
		this.gueltigBis = value;
	}

	public String getVerhandeltAm() {
		return verhandeltAm;
	}

	public void setVerhandeltAm(String value) {
		this.verhandeltAm = value;
	}

	public String getKonditionswaehrung() {
		return konditionswaehrung;
	}

	public void setKonditionswaehrung(String value) {
		this.konditionswaehrung = value;
	}

	public String getStaffelwaehrung() {
		return staffelwaehrung;
	}

	public void setStaffelwaehrung(String value) {
		this.staffelwaehrung = value;
	}

	public String getDirektmahnungVerschicken() {
		return direktmahnungVerschicken;
	}

	public void setDirektmahnungVerschicken(String value) {
		this.direktmahnungVerschicken = value;
	}

	public String getGrosskunde() {
		return grosskunde;
	}

	public void setGrosskunde(String value) {
		this.grosskunde = value;
	}

	public String getMahnpauschale() {
		return mahnpauschale;
	}

	public void setMahnpauschale(String value) {
		this.mahnpauschale = value;
	}

	public String getNegativpauschale() {
		return negativpauschale;
	}

	public void setNegativpauschale(String value) {
		this.negativpauschale = value;
	}

	public String getKundenspezifischeMahnungAllowed() {
		return kundenspezifischeMahnungAllowed;
	}

	public void setKundenspezifischeMahnungAllowed(String value) {
		this.kundenspezifischeMahnungAllowed = value;
	}

	public String getLandMitKundenspezifischeMahnung() {
		return landMitKundenspezifischeMahnung;
	}

	public void setLandMitKundenspezifischeMahnung(String value) {
		this.landMitKundenspezifischeMahnung = value;
	}

	public String getKonditionenmodellID() {
		return konditionenmodellID;
	}

	public void setKonditionenmodellID(String value) {
		this.konditionenmodellID = value;
	}

	public boolean isIstZuloeschen() {
		return istZuloeschen;
	}

	public void setIstZuloeschen(boolean value) {
		this.istZuloeschen = value;
	}

	public KonditionsStaffel[] getStaffeln() {
		return staffeln;
	}

	public void setStaffeln(KonditionsStaffel[] value) {
		this.staffeln = value;
	}

	public KonditionsStaffel getStaffeln(int i) {
		return staffeln[i];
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
