/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public interface KonditionensucheServiceSEI {

	/** Finds the purchase conditions (EK) valid for the file data given (parties, date, currency, claims), with any messages. */
	SucheKonditionenResponse getEinkaufskonditionen(SucheKonditionenRequest arg0);

	/** Finds the sales conditions (VK) valid for the file data given, with any messages. */
	SucheKonditionenResponse getVerkaufskonditionen(SucheKonditionenRequest arg0);
}
