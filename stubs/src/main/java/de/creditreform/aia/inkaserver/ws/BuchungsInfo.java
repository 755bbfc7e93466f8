/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class BuchungsInfo {

	protected long buchungID;
	protected String ereignisName;
	protected String isnr;

	public long getBuchungID() {
		return buchungID;
	}

	public void setBuchungID(long value) {
		this.buchungID = value;
	}

	public String getEreignisName() {
		return ereignisName;
	}

	public void setEreignisName(String value) {
		this.ereignisName = value;
	}

	public String getISNR() {
		return isnr;
	}

	public void setISNR(String value) {
		this.isnr = value;
	}
}
