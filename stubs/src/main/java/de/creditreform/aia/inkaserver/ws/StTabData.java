/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public class StTabData {

	protected StTabRow[] data;

	public StTabRow[] getData() {
		return data;
	}

	public void setData(StTabRow[] value) {
		this.data = value;
	}

	public int size() {
		return data == null ? 0 : data.length;
	}
}
