/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class StTabRow {

	protected int numKey;
	protected String sbDat;
	protected String sbName;
	protected String tabAblText1;
	protected String tabAblText2;
	protected String tabAblText3;
	protected String tabAblText4;
	protected String tabAblText5;
	protected String tabKey;
	protected String tabKText;
	protected String tabLText1;
	protected String tabLText2;
	protected String tabName;
	protected String timeStamp;
	protected String sessionString;
	protected String ipAddress;

	public int getNumKey() {
		return numKey;
	}

	public void setNumKey(int value) {
		this.numKey = value;
	}

	public String getSbDat() {
		return sbDat;
	}

	public void setSbDat(String value) {
		this.sbDat = value;
	}

	public String getSbName() {
		return sbName;
	}

	public String getTabAblText1() {
		return tabAblText1;
	}

	public void setTabAblText1(String value) {
		this.tabAblText1 = value;
	}

	public String getTabAblText2() {
		return tabAblText2;
	}

	public void setTabAblText2(String value) {
		this.tabAblText2 = value;
	}

	public String getTabAblText3() {
		return tabAblText3;
	}

	public void setTabAblText3(String value) {
		this.tabAblText3 = value;
	}

	public String getTabAblText4() {
		return tabAblText4;
	}

	public void setTabAblText4(String value) {
		this.tabAblText4 = value;
	}

	public String getTabAblText5() {
		return tabAblText5;
	}

	public void setTabAblText5(String value) {
		this.tabAblText5 = value;
	}

	public String getTabKey() {
		return tabKey;
	}

	public void setTabKey(String value) {
		this.tabKey = value;
	}

	public String getTabKText() {
		return tabKText;
	}

	public void setTabKText(String value) {
		this.tabKText = value;
	}

	public String getTabLText1() {
		return tabLText1;
	}

	public void setTabLText1(String value) {
		this.tabLText1 = value;
	}

	public String getTabLText2() {
		return tabLText2;
	}

	public void setTabLText2(String value) {
		this.tabLText2 = value;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String value) {
		this.tabName = value;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String value) {
		this.timeStamp = value;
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
