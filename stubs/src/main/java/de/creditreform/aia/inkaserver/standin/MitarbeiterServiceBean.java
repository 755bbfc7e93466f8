/* Stand-in for the Inka server: the MitarbeiterService (employees and their rights), seeded from seed-start.txt. */
package de.creditreform.aia.inkaserver.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.ws.WebServiceException;

import jodd.bean.BeanUtil;

import de.creditreform.aia.inkaserver.ws.EmptyParameter;
import de.creditreform.aia.inkaserver.ws.IdParameter;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;
import de.creditreform.aia.inkaserver.ws.MitarbeiterServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.StringParameter;

public class MitarbeiterServiceBean implements MitarbeiterServiceBeanSEI {

	/** Rechte ohne Befugnis: je Index (0 Akten … 9 Admin) nichts */
	private static final List<Integer> KEINE_RECHTE = Collections.nCopies(10, 0);

	private static MitarbeiterServiceBean gInstance;

	private final Map<Long, Mitarbeiter> mMitarbeiter = new LinkedHashMap<>();

	/** Befugnis (klein) → Rechte je Index, wie Actions.setupBerechtigungen sie liest */
	private final Map<String, List<Integer>> mRechte = new HashMap<>();

	public static synchronized MitarbeiterServiceBean get() {
		if (gInstance == null) {
			gInstance = new MitarbeiterServiceBean();
			gInstance.seed();
		}
		return gInstance;
	}

	private void seed() {
		for (Map<String, String> lRow : InkaServer.seed("mitarbeiter")) {
			Mitarbeiter lMitarbeiter = new Mitarbeiter();
			lRow.forEach((lsSpalte, lsWert) -> {
				if (!"passwort".equals(lsSpalte) && !lsWert.isEmpty()) {
					BeanUtil.pojo.setProperty(lMitarbeiter, lsSpalte, lsWert);
				}
			});
			mMitarbeiter.put(lMitarbeiter.getID(), lMitarbeiter);
		}
		for (Map<String, String> lRow : InkaServer.seed("befugnisse")) {
			mRechte.put(lRow.get("befugnis").toLowerCase(),
					Arrays.stream(lRow.get("rechte").split(",")).map(Integer::valueOf).collect(Collectors.toList()));
		}
	}

	/** @return der gespeicherte Mitarbeiter, null wenn unbekannt */
	public synchronized Mitarbeiter findMitarbeiter(long vlId) {
		return mMitarbeiter.get(vlId);
	}

	/** @return der gespeicherte Mitarbeiter mit dem Login (Groß-/Kleinschreibung egal), null wenn unbekannt */
	public synchronized Mitarbeiter findByLogin(String rsLogin) {
		return mMitarbeiter.values().stream().filter(m -> m.getLogin() != null && m.getLogin().equalsIgnoreCase(rsLogin))
				.findFirst().orElse(null);
	}

	@Override
	public synchronized Mitarbeiter getMitarbeiter(IdParameter rParam) {
		return kopie(mMitarbeiter.get(rParam.getID()));
	}

	@Override
	public synchronized Mitarbeiter getMitarbeiterByMitarbeiterZeichen(StringParameter rParam) {
		return kopie(mMitarbeiter.values().stream().filter(m -> rParam.getValue().equalsIgnoreCase(m.getMitarbeiterZeichen()))
				.findFirst().orElse(null));
	}

	@Override
	public synchronized Mitarbeiter getCurrentMitarbeiter(EmptyParameter rParam) {
		Mitarbeiter lAngemeldet = InkaServer.mitarbeiter(rParam.getSessionString());
		return lAngemeldet == null ? null : kopie(mMitarbeiter.get(lAngemeldet.getID()));
	}

	@Override
	public synchronized List<Integer> getMitarbeiterRechte(IdParameter rParam) {
		Mitarbeiter lMitarbeiter = mMitarbeiter.get(rParam.getID());
		if (lMitarbeiter == null) {
			throw new WebServiceException("Mitarbeiter mit ID " + rParam.getID() + " unbekannt");
		}
		return new ArrayList<>(mRechte.getOrDefault(String.valueOf(lMitarbeiter.getBefugnis()).toLowerCase(), KEINE_RECHTE));
	}

	/** Name oder Mitarbeiterzeichen passen zum Namen des Beispiels; "*" und "%" stehen für beliebig viele Zeichen. */
	@Override
	public synchronized List<Mitarbeiter> sucheMitarbeiter(Mitarbeiter rBeispiel) {
		Pattern lMuster = Pattern.compile(Arrays.stream(rBeispiel.getName().replace('%', '*').split("\\*", -1))
				.map(Pattern::quote).collect(Collectors.joining(".*")), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		List<Mitarbeiter> lTreffer = new ArrayList<>();
		for (Mitarbeiter lMitarbeiter : mMitarbeiter.values()) {
			if (lMuster.matcher(String.valueOf(lMitarbeiter.getName())).matches()
					|| lMuster.matcher(String.valueOf(lMitarbeiter.getMitarbeiterZeichen())).matches()) {
				lTreffer.add(kopie(lMitarbeiter));
			}
		}
		return lTreffer;
	}

	@Override
	public synchronized Mitarbeiter erstelleMitarbeiter(Mitarbeiter rMitarbeiter) {
		Mitarbeiter lNeu = kopie(rMitarbeiter);
		lNeu.setID(InkaServer.nextId());
		mMitarbeiter.put(lNeu.getID(), lNeu);
		return kopie(lNeu);
	}

	@Override
	public synchronized boolean updateMitarbeiter(Mitarbeiter rMitarbeiter) {
		if (!mMitarbeiter.containsKey(rMitarbeiter.getID())) {
			return false;
		}
		mMitarbeiter.put(rMitarbeiter.getID(), kopie(rMitarbeiter));
		return true;
	}

	/** Kopie ohne Session und IP-Adresse der Anfrage */
	private static Mitarbeiter kopie(Mitarbeiter rMitarbeiter) {
		if (rMitarbeiter == null) {
			return null;
		}
		Mitarbeiter lKopie = InkaServer.kopie(rMitarbeiter);
		lKopie.setSessionString(null);
		lKopie.setIPAddress(null);
		return lKopie;
	}
}
