/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public interface StTabServiceBeanSEI {

	/** Reads the rows of the master table TabName (the named columns, ordered by OrderColumn); for STGLVAZ: the references of the GLV whose ID is in OrderColumn, or those equal to the one column given. */
	StTabData getStTab(StTabParameter arg0);

	/** Returns the value of the server property with the given key (asked: "server.version", "forderung.ZinszeitID", "Maximale Beteiligte"). */
	String getServerProperty(String arg0);

	/** Stores the changed exchange rate row of the currency (TabKText): rate in TabAblText1, inverted rate in TabLText1, date in TabLText2. */
	void updateOneCurrency(StTabRow arg0);

	/** Adds a row for a new currency (TabKText) with its rate, filled as for updateOneCurrency. */
	void insertNewCurrency(StTabRow arg0);
}
