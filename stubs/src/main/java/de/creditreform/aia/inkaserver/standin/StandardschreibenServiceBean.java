/* Stand-in for the Inka server: the StandardschreibenService (letter templates with their XML content), seeded from seed-stamm.txt. */
package de.creditreform.aia.inkaserver.standin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import de.creditreform.aia.inkaserver.ws.EmptyParameter;
import de.creditreform.aia.inkaserver.ws.IdParameter;
import de.creditreform.aia.inkaserver.ws.Standardschreiben;
import de.creditreform.aia.inkaserver.ws.StandardschreibenServiceBeanSEI;

public class StandardschreibenServiceBean implements StandardschreibenServiceBeanSEI {

	private static StandardschreibenServiceBean gInstance;

	/** ID → Standardschreiben */
	private final Map<Long, Standardschreiben> mSchreiben = new LinkedHashMap<>();

	private final List<String> mSprachen = new ArrayList<>();

	public static synchronized StandardschreibenServiceBean get() {
		if (gInstance == null) {
			gInstance = new StandardschreibenServiceBean();
			gInstance.seed();
		}
		return gInstance;
	}

	/** Liest die Abschnitte "sprachen" und "standardschreiben" (Spalte inhalt: Datei in inkaserver/). */
	private void seed() {
		for (Map<String, String> lRow : InkaServer.seed("sprachen")) {
			mSprachen.add(lRow.get("sprache"));
		}
		for (Map<String, String> lRow : InkaServer.seed("standardschreiben")) {
			Standardschreiben lSchreiben = new Standardschreiben();
			StammDatenServiceBean.fuelle(lSchreiben, lRow, "inhalt");
			try (InputStream lIn = InkaServer.class.getResourceAsStream("/inkaserver/" + lRow.get("inhalt"))) {
				lSchreiben.setInhalt(lIn.readAllBytes());
			} catch (IOException e) {
				throw new IllegalStateException("Vorlage " + lRow.get("inhalt") + " nicht lesbar", e);
			}
			mSchreiben.put(lSchreiben.getID(), lSchreiben);
		}
	}

	@Override
	public synchronized List<Standardschreiben> getAllStandardschreiben(EmptyParameter rParameter) {
		List<Standardschreiben> lAlle = new ArrayList<>();
		for (Standardschreiben lSchreiben : mSchreiben.values()) {
			Standardschreiben lKopie = InkaServer.kopie(lSchreiben);
			lKopie.setInhalt(null);
			lAlle.add(lKopie);
		}
		return lAlle;
	}

	@Override
	public synchronized Standardschreiben getStandardschreiben(IdParameter rId) {
		return InkaServer.kopie(mSchreiben.get(rId.getID()));
	}

	@Override
	public synchronized byte[] getStandardschreibenInhalt(IdParameter rId) {
		Standardschreiben lSchreiben = mSchreiben.get(rId.getID());
		return lSchreiben == null || lSchreiben.getInhalt() == null ? null : lSchreiben.getInhalt().clone();
	}

	/** Die Sprachen der Sprachtabelle und die der gespeicherten Schreiben. */
	@Override
	public synchronized List<String> getStandardschreibenSprachen(EmptyParameter rParameter) {
		TreeSet<String> lSprachen = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		lSprachen.addAll(mSprachen);
		for (Standardschreiben lSchreiben : mSchreiben.values()) {
			if (!StammDatenServiceBean.leer(lSchreiben.getSprache())) {
				lSprachen.add(lSchreiben.getSprache());
			}
		}
		return new ArrayList<>(lSprachen);
	}

	@Override
	public synchronized long createStandardschreiben(Standardschreiben rSchreiben) {
		Standardschreiben lSchreiben = InkaServer.kopie(rSchreiben);
		lSchreiben.setID(InkaServer.nextId());
		mSchreiben.put(lSchreiben.getID(), lSchreiben);
		return lSchreiben.getID();
	}

	@Override
	public synchronized boolean updateStandardschreiben(Standardschreiben rSchreiben) {
		if (!mSchreiben.containsKey(rSchreiben.getID())) {
			return false;
		}
		mSchreiben.put(rSchreiben.getID(), InkaServer.kopie(rSchreiben));
		return true;
	}

	@Override
	public synchronized void deleteStandardschreiben(IdParameter rId) {
		mSchreiben.remove(rId.getID());
	}
}
