/* Stand-in for the Inka server: the StatusDatenService (status history of a file, red flags of file, creditor and debtor), red flags seeded from seed-akte.txt. */
package de.creditreform.aia.inkaserver.standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.creditreform.aia.inkaserver.ws.Mitarbeiter;
import de.creditreform.aia.inkaserver.ws.StatusDaten;
import de.creditreform.aia.inkaserver.ws.StatusDatenContainer;
import de.creditreform.aia.inkaserver.ws.StatusDatenServiceBeanSEI;

public class StatusDatenServiceBean implements StatusDatenServiceBeanSEI {

	private static StatusDatenServiceBean gInstance;

	/** Rote Fahnen, Index = Typ (0 Akte, 1 Gläubiger, 2 Schuldner): ID der Akte bzw. des Beteiligten → Fahne */
	private final List<Map<Long, StatusDaten>> mRoteFahnen = List.of(new HashMap<>(), new HashMap<>(), new HashMap<>());

	public static synchronized StatusDatenServiceBean get() {
		if (gInstance == null) {
			gInstance = new StatusDatenServiceBean();
			gInstance.seed();
		}
		return gInstance;
	}

	/** Abschnitt "rotefahnen": Typ (0 Akte, 1 Gläubiger, 2 Schuldner), ID, Bemerkung, Datum, Login. */
	private void seed() {
		for (Map<String, String> lRow : InkaServer.seed("rotefahnen")) {
			StatusDaten lFahne = new StatusDaten();
			lFahne.setTyp(Integer.parseInt(lRow.get("typ")));
			lFahne.setBemerkung(lRow.get("bemerkung"));
			lFahne.setDatum(lRow.get("datum"));
			lFahne.setSachbearbeiter(Long.toString(MitarbeiterServiceBean.get().findByLogin(lRow.get("login")).getID()));
			mRoteFahnen.get(lFahne.getTyp()).put(Long.parseLong(lRow.get("id")), lFahne);
		}
	}

	@Override
	public synchronized StatusDatenContainer getAktenStati(StatusDatenContainer rContainer) {
		StatusDaten[] laStati = AkteServiceBean.get().stati(rContainer.getAkteID());
		if (laStati.length == 0) {
			return null;
		}
		StatusDatenContainer lErgebnis = new StatusDatenContainer();
		lErgebnis.setAkteID(rContainer.getAkteID());
		lErgebnis.setStatusDaten(laStati);
		return lErgebnis;
	}

	@Override
	public synchronized void setAktenStatus(StatusDatenContainer rContainer) {
		StatusDaten lStatus = InkaServer.kopie(rContainer.getStatusDaten(0));
		lStatus.setDatum(AkteServiceBean.jetzt());
		Mitarbeiter lMitarbeiter = InkaServer.mitarbeiter(rContainer.getSessionString());
		if (lMitarbeiter != null) {
			lStatus.setSachbearbeiter(Long.toString(lMitarbeiter.getID()));
		}
		AkteServiceBean.get().setzeStatus(rContainer.getAkteID(), lStatus);
	}

	@Override
	public synchronized StatusDatenContainer getRoteFahnen(StatusDatenContainer rContainer) {
		int liTyp = typ(rContainer);
		StatusDaten lFahne = liTyp < 0 ? null : mRoteFahnen.get(liTyp).get(id(rContainer));
		if (lFahne == null) {
			return null;
		}
		StatusDatenContainer lErgebnis = new StatusDatenContainer();
		lErgebnis.setAkteID(rContainer.getAkteID());
		lErgebnis.setGlaeubigerID(rContainer.getGlaeubigerID());
		lErgebnis.setSchuldnerID(rContainer.getSchuldnerID());
		lErgebnis.setStatusDaten(new StatusDaten[] {InkaServer.kopie(lFahne)});
		return lErgebnis;
	}

	@Override
	public synchronized boolean setRoteFahnen(StatusDatenContainer rContainer) {
		int liTyp = typ(rContainer);
		if (liTyp < 0) {
			return false;
		}
		StatusDaten lFahne = InkaServer.kopie(rContainer.getStatusDaten(0));
		if (lFahne == null) {
			mRoteFahnen.get(liTyp).remove(id(rContainer));
			return true;
		}
		lFahne.setTyp(liTyp);
		lFahne.setDatum(AkteServiceBean.jetzt());
		Mitarbeiter lMitarbeiter = InkaServer.mitarbeiter(rContainer.getSessionString());
		if (lMitarbeiter != null) {
			lFahne.setSachbearbeiter(Long.toString(lMitarbeiter.getID()));
		}
		lFahne.setSessionString(null);
		lFahne.setIPAddress(null);
		mRoteFahnen.get(liTyp).put(id(rContainer), lFahne);
		return true;
	}

	/** @return der Typ der Fahne nach der gesetzten ID (0 Akte, 1 Gläubiger, 2 Schuldner), -1 ohne ID */
	private static int typ(StatusDatenContainer rContainer) {
		return rContainer.getAkteID() > 0 ? 0 : rContainer.getGlaeubigerID() > 0 ? 1 : rContainer.getSchuldnerID() > 0 ? 2 : -1;
	}

	private static long id(StatusDatenContainer rContainer) {
		return Math.max(rContainer.getAkteID(), Math.max(rContainer.getGlaeubigerID(), rContainer.getSchuldnerID()));
	}
}
