/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class StTabParameter {

	protected String tabName;
	protected String[] columns;
	protected int numKey;
	protected String orderColumn;
	protected String sessionString;
	protected String ipAddress;

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String value) {
		this.tabName = value;
	}

	public String[] getColumns() {
		return columns;
	}

	public void setColumns(String[] value) {
		this.columns = value;
	}

	public void setNumKey(int value) {
		this.numKey = value;
	}

	public String getOrderColumn() {
		return orderColumn;
	}

	public void setOrderColumn(String value) {
		this.orderColumn = value;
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
