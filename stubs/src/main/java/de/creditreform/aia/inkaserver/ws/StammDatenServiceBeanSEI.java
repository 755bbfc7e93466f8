/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.List;

public interface StammDatenServiceBeanSEI {

	/** Finds the partners (Beteiligte) matching the filled fields of the example. */
	List<Beteiligter> suchePartner(Beteiligter arg0);

	/** Saves a partner (new when its ID is not set) and returns its ID. */
	long setPartner(Beteiligter arg0);

	/** Deletes the partner with the given ID. */
	void deletePartner(IdParameter arg0);

	/** Returns all creditor's representatives (Gläubigervertreter). */
	List<Beteiligter> sucheAlleGlaeubigerVertreter(EmptyParameter arg0);

	/** Returns the creditor's representatives for the country given as value. */
	List<Beteiligter> sucheGlaeubigerVertreterByLand(StringParameter arg0);

	/** Returns the correspondents (Korrespondenten) for the country given as value. */
	List<Beteiligter> sucheKorrespondentenByLand(StringParameter arg0);

	/** Returns the condition groups matching the filled fields of the example (BeteiligterIdent, BeteiligterKZ, KonditionsArt). */
	KonditionsGruppeContainer getKonditionsGruppen(KonditionsGruppe arg0);

	/** Saves the condition groups of the container (new ones get IDs). */
	void setKonditionsGruppen(KonditionsGruppeContainer arg0);

	/** Deletes the condition groups matching the example. */
	void deleteKonditionsGruppen(KonditionsGruppe arg0);

	/** Finds the accounts (Kontenstamm) matching the filled fields of the example; an empty example gives all. */
	List<KontenStamm> sucheKontenStamm(KontenStamm arg0);

	/** Returns all base interest rates (Basiszinssätze). */
	List<Basiszinssatz> holeAlleBasiszinssaetze(EmptyParameter arg0);

	/** Replaces the stored base interest rates with those of the container. */
	void setBasiszinssaetze(BasiszinssatzContainer arg0);
}
