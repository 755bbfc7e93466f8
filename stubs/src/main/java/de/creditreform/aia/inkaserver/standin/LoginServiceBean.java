/* Stand-in for the Inka server: the LoginService (checks login and password, opens the session); passwords from seed-start.txt. */
package de.creditreform.aia.inkaserver.standin;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import de.creditreform.aia.inka.core.utils.CrypterUtils;
import de.creditreform.aia.inkaserver.ws.LoginResponse;
import de.creditreform.aia.inkaserver.ws.LoginServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;

public class LoginServiceBean implements LoginServiceBeanSEI {

	private static LoginServiceBean gInstance;

	/** Mitarbeiter-ID → Passwort */
	private final Map<Long, String> mPasswoerter = new HashMap<>();

	public static synchronized LoginServiceBean get() {
		if (gInstance == null) {
			gInstance = new LoginServiceBean();
			for (Map<String, String> lRow : InkaServer.seed("mitarbeiter")) {
				gInstance.mPasswoerter.put(Long.valueOf(lRow.get("ID")), lRow.get("passwort"));
			}
		}
		return gInstance;
	}

	@Override
	public synchronized LoginResponse loginAndReturnSessionId(String rsBenutzer, String rsPasswort, String rsIpAdresse) {
		LoginResponse lResponse = new LoginResponse();
		Mitarbeiter lMitarbeiter = MitarbeiterServiceBean.get().findByLogin(rsBenutzer);
		String lsPasswort = null;
		try {
			lsPasswort = CrypterUtils.decode(rsPasswort, StTabServiceBean.get().property("crypter.key"));
		} catch (GeneralSecurityException e) {
			// nicht mit dem Schlüssel des Servers verschlüsselt: falsches Passwort
		}
		if (lMitarbeiter == null || lsPasswort == null || !lsPasswort.equals(mPasswoerter.get(lMitarbeiter.getID()))) {
			lResponse.setErrorMessage("Benutzer oder Passwort falsch");
		} else if (!lMitarbeiter.isAktiv()) {
			lResponse.setErrorMessage("Benutzer ist gesperrt");
		} else {
			lResponse.setSession(InkaServer.openSession(lMitarbeiter));
		}
		return lResponse;
	}
}
