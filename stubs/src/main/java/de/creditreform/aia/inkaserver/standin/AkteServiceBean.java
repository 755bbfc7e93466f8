/* Stand-in for the Inka server: the AkteService (files with parties, claims, conditions and status; search, checkout, numbering), seeded from seed-akte.txt. */
package de.creditreform.aia.inkaserver.standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.ws.WebServiceException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import de.creditreform.aia.inka.core.utils.Calc;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.AkteServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.AkteUebersicht;
import de.creditreform.aia.inkaserver.ws.AkteVerjaehrungsdatumHistorie;
import de.creditreform.aia.inkaserver.ws.AkteVerjaehrungsdatumHistorieContainer;
import de.creditreform.aia.inkaserver.ws.AktenStatus;
import de.creditreform.aia.inkaserver.ws.AktenSuchDaten;
import de.creditreform.aia.inkaserver.ws.Ansprechpartner;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.BeteiligterSuche;
import de.creditreform.aia.inkaserver.ws.EmptyParameter;
import de.creditreform.aia.inkaserver.ws.Forderung;
import de.creditreform.aia.inkaserver.ws.IdParameter;
import de.creditreform.aia.inkaserver.ws.IdUpdatesArray;
import de.creditreform.aia.inkaserver.ws.Konditionen;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;
import de.creditreform.aia.inkaserver.ws.StatusDaten;
import de.creditreform.aia.inkaserver.ws.SuchTreffer;

public class AkteServiceBean implements AkteServiceBeanSEI {

	/** So viele Treffer liefert die Suche höchstens (die Gesamtzahl meldet sie immer). */
	private static final int MAX_TREFFER = 100;

	private static AkteServiceBean gInstance;

	/** Akten-ID → gespeicherte Akte */
	private final Map<Long, Akte> mAkten = new TreeMap<>();
	/** Akten-ID → ID des Mitarbeiters, der die Akte ausgecheckt hat */
	private final Map<Long, Long> mSperren = new HashMap<>();
	/** Akten-ID → {Hauptforderung, Gesamtforderung} */
	private final Map<Long, double[]> mSummen = new HashMap<>();
	private final Map<Long, List<AkteVerjaehrungsdatumHistorie>> mVerjaehrung = new HashMap<>();
	private long mlLetzteISNr;
	private Thread mBerechnung;

	public static synchronized AkteServiceBean get() {
		if (gInstance == null) {
			gInstance = new AkteServiceBean();
			gInstance.seed();
		}
		return gInstance;
	}

	/** Legt die Akten der Seed-Datei an (Abschnitte "akten", "aktenforderungen", "aktenkonditionen", "aktenstatus"). */
	private void seed() {
		Map<String, Map<String, String>> lPartner = new HashMap<>();
		for (Map<String, String> lRow : InkaServer.seed("aktenpartner")) {
			lPartner.put(lRow.get("id"), lRow);
		}
		for (Map<String, String> lRow : InkaServer.seed("akten")) {
			String lsIsnr = lRow.get("isnr");
			Mitarbeiter lSb = MitarbeiterServiceBean.get().findByLogin(lRow.get("login"));
			Akte lAkte = new Akte();
			lAkte.setID(Long.parseLong(lRow.get("id")));
			lAkte.setISNr(lsIsnr);
			lAkte.setDatum(lRow.get("datum"));
			lAkte.setSachbearbeiter(lSb.getMitarbeiterZeichen());
			lAkte.setWaehrung(Integer.parseInt(lRow.get("waehrung")));
			lAkte.setBuchungsWaehrung(lAkte.getWaehrung());
			lAkte.setMwSt(Double.parseDouble(lRow.get("mwst")));
			lAkte.setMahnkosten(Double.parseDouble(lRow.get("mahnkosten")));
			lAkte.setVerjaehrungsDatum(StringUtils.trimToNull(lRow.get("verjaehrung")));
			lAkte.setCtiAkte("J".equals(lRow.get("cti")));
			lAkte.setGlaeubiger(partner(lRow.get("gl"), lPartner));
			lAkte.getGlaeubiger().setAktenzeichen(lRow.get("glaz"));
			lAkte.setGlVertreter(partner(lRow.get("glv"), lPartner));
			lAkte.setGLVAktenzeichen(StringUtils.trimToNull(lRow.get("glvaz")));
			lAkte.setSchuldner(partner(lRow.get("sl"), lPartner));
			lAkte.setKorrespondent(partner(lRow.get("kor"), lPartner));
			lAkte.setKorAktenzeichen(StringUtils.trimToNull(lRow.get("koraz")));
			if (lAkte.getGlVertreter() != null) {
				lAkte.setGLVAnsprechPartner(InkaServer.kopie(lAkte.getGlVertreter().getAnsprechPartner()));
			}
			if (lAkte.getKorrespondent() != null) {
				lAkte.setKorAnsprechPartner(InkaServer.kopie(lAkte.getKorrespondent().getAnsprechPartner()));
			}
			List<Forderung> lForderungen = new ArrayList<>();
			for (Map<String, String> lF : zeilen("aktenforderungen", lsIsnr)) {
				Forderung lForderung = new Forderung();
				lForderung.setForderungNr(lF.get("nr"));
				lForderung.setTyp(Integer.parseInt(lF.get("typ")));
				lForderung.setBetrag(Double.valueOf(lF.get("betrag")));
				lForderung.setZinssatz(Double.valueOf(lF.get("zins")));
				lForderung.setRechnungsdatum(lF.get("rechnung"));
				lForderung.setEingangsdatum(lF.get("eingang"));
				lForderung.setFaelligkeitsdatum(lF.get("faellig"));
				lForderung.setGrund(lF.get("grund"));
				lForderungen.add(lForderung);
			}
			lAkte.setForderungen(lForderungen.toArray(new Forderung[0]));
			List<Konditionen> lKonditionen = new ArrayList<>();
			for (Map<String, String> lK : zeilen("aktenkonditionen", lsIsnr)) {
				Konditionen lKondition = new Konditionen();
				lKondition.setKonditionsArt(lK.get("art"));
				lKondition.setBVEPKZ(lK.get("kz"));
				lKondition.setWert(Double.valueOf(lK.get("wert")));
				lKondition.setForderungAb(Double.valueOf(lK.get("ab")));
				lKondition.setWaehrung(lAkte.getWaehrung());
				lKondition.setMahnpauschale("N");
				lKondition.setNegativpauschale("N");
				lKondition.setDirektmahnungVerschicken("N");
				lKondition.setGrosskunde("N");
				lKonditionen.add(lKondition);
			}
			lAkte.setKonditionen(lKonditionen.toArray(new Konditionen[0]));
			speichereAkte(lAkte);
			for (Map<String, String> lS : zeilen("aktenstatus", lsIsnr)) {
				StatusDaten lStatus = new StatusDaten();
				lStatus.setID(lAkte.getID());
				lStatus.setTyp(Integer.parseInt(lS.get("typ")));
				lStatus.setDatum(lS.get("datum"));
				lStatus.setBemerkung(lS.get("bemerkung"));
				lStatus.setStatusDSGVO(StringUtils.trimToNull(lS.get("dsgvo")));
				lStatus.setSachbearbeiter(Long.toString(MitarbeiterServiceBean.get().findByLogin(lS.get("login")).getID()));
				setzeStatus(lAkte.getID(), lStatus);
			}
			if (lAkte.getVerjaehrungsDatum() != null) {
				verjaehrung(lAkte.getID(), lAkte.getVerjaehrungsDatum(), lAkte.getDatum(), lSb.getID());
			}
		}
	}

	private static List<Map<String, String>> zeilen(String rsAbschnitt, String rsIsnr) {
		return InkaServer.seed(rsAbschnitt).stream().filter(r -> rsIsnr.equals(r.get("isnr"))).collect(Collectors.toList());
	}

	/** Der Beteiligte aus den Stammdaten, sonst aus dem Abschnitt "aktenpartner"; null ohne ID. */
	private static Beteiligter partner(String rsId, Map<String, Map<String, String>> rPartner) {
		if (StringUtils.isBlank(rsId)) {
			return null;
		}
		Beteiligter lPartner = InkaServer.kopie(StammDatenServiceBean.get().findPartner(Long.parseLong(rsId)));
		if (lPartner == null) {
			Map<String, String> lRow = rPartner.get(rsId);
			lPartner = new Beteiligter();
			lPartner.setID(Long.parseLong(rsId));
			lPartner.setName1(lRow.get("name1"));
			lPartner.setName2(lRow.get("name2"));
			lPartner.setStrasse(lRow.get("strasse"));
			lPartner.setPLZ(lRow.get("plz"));
			lPartner.setOrt(lRow.get("ort"));
			lPartner.setLand(lRow.get("land"));
			lPartner.setCLZ(StringUtils.trimToNull(lRow.get("clz")));
			lPartner.setMTGNR(StringUtils.trimToNull(lRow.get("mtgnr")));
			lPartner.setCrefo(StringUtils.trimToNull(lRow.get("crefo")));
			lPartner.setKreditorenNr(StringUtils.trimToNull(lRow.get("kreditorennr")));
			lPartner.setDebitorNr(StringUtils.trimToNull(lRow.get("debitornr")));
			lPartner.setIstDirektkunde("J".equals(lRow.get("direktkunde")));
			lPartner.setIstGLV("GLV".equals(lRow.get("rolle")));
			lPartner.setIstKOR("KOR".equals(lRow.get("rolle")));
			if (StringUtils.isNotBlank(lRow.get("ansprechpartner"))) {
				lPartner.setAnsprechPartner(new Ansprechpartner());
				lPartner.getAnsprechPartner().setID(InkaServer.nextId());
				lPartner.getAnsprechPartner().setName(lRow.get("ansprechpartner"));
				lPartner.getAnsprechPartner().setSprache(lRow.get("sprache"));
			}
		}
		return lPartner;
	}

	// ---- für die anderen Dienste des Stand-ins

	/** @return eine Kopie der Akte, null wenn es sie nicht gibt */
	public synchronized Akte findAkte(long vlId) {
		return InkaServer.kopie(mAkten.get(vlId));
	}

	/** @return eine Kopie der Akte, null wenn es sie nicht gibt */
	public synchronized Akte findAkteByIsnr(String rsIsnr) {
		return InkaServer.kopie(akteByIsnr(rsIsnr));
	}

	/** @return Kopien aller Akten */
	public synchronized Collection<Akte> alleAkten() {
		return InkaServer.kopie(new ArrayList<>(mAkten.values()));
	}

	/**
	 * Speichert eine neue oder geänderte Akte (ohne Checkout-Prüfung); neue bekommen ID und, wenn sie keine haben,
	 * ISNr. Den Status einer gespeicherten Akte ändert nur {@link #setzeStatus}.
	 * 
	 * @return die ID der Akte
	 */
	public synchronized long speichereAkte(Akte rAkte) {
		Akte lAkte = InkaServer.kopie(rAkte);
		Akte lAlt = mAkten.get(lAkte.getID());
		if (lAlt != null) {
			lAkte.setAktenStatus(lAlt.getAktenStatus());
		} else {
			if (lAkte.getID() <= 0) {
				lAkte.setID(InkaServer.nextId());
			}
			if (StringUtils.isBlank(lAkte.getISNr())) {
				lAkte.setISNr(Long.toString(++mlLetzteISNr));
			} else if (NumberUtils.isDigits(lAkte.getISNr())) {
				mlLetzteISNr = Math.max(mlLetzteISNr, Long.parseLong(lAkte.getISNr()));
			}
			if (lAkte.getAktenStatus() == null) {
				lAkte.setAktenStatus(new AktenStatus());
			}
			// das Erstellungsdatum setzt der Server
			if (StringUtils.isBlank(lAkte.getDatum())) {
				lAkte.setDatum(jetzt().substring(0, 8));
			}
		}
		// eine Akte hat alle vier Beteiligten, wie der Client sie liest; ein fehlender GLV oder Korrespondent ist leer
		lAkte.setGlVertreter(lAkte.getGlVertreter() == null ? new Beteiligter() : lAkte.getGlVertreter());
		lAkte.setKorrespondent(lAkte.getKorrespondent() == null ? new Beteiligter() : lAkte.getKorrespondent());
		lAkte.setSessionString(null);
		lAkte.setIPAddress(null);
		for (Beteiligter lB : new Beteiligter[] {lAkte.getGlaeubiger(), lAkte.getGlVertreter(), lAkte.getSchuldner(), lAkte.getKorrespondent()}) {
			if (lB != null && lB.getID() <= 0 && StringUtils.isNotBlank(lB.getName1())) {
				lB.setID(InkaServer.nextId());
			}
		}
		for (Konditionen lK : lAkte.getKonditionen() == null ? new Konditionen[0] : lAkte.getKonditionen()) {
			if (lK != null) {
				lK.setID(lK.getID() > 0 ? lK.getID() : InkaServer.nextId());
				lK.setAuftragID(lAkte.getID());
			}
		}
		mAkten.put(lAkte.getID(), lAkte);
		mSummen.put(lAkte.getID(), summen(lAkte));
		return lAkte.getID();
	}

	/** Hängt einen neuen Status an (er wird der aktuelle; der DSGVO-Status einer anonymisierten Akte bleibt). */
	synchronized void setzeStatus(long vlAkteId, StatusDaten rStatus) {
		AktenStatus lStatus = gespeichert(vlAkteId).getAktenStatus();
		StatusDaten lNeu = InkaServer.kopie(rStatus);
		if (lNeu.getStatusDSGVO() == null && lStatus.getCurrentStatusDaten() != null) {
			lNeu.setStatusDSGVO(lStatus.getCurrentStatusDaten().getStatusDSGVO());
		}
		lNeu.setSessionString(null);
		lNeu.setIPAddress(null);
		lStatus.getHistoryStatusDatenList().add(0, lNeu);
		lStatus.setCurrentStatusDaten(lNeu);
	}

	/** @return Kopien der Status der Akte, der neueste zuerst */
	synchronized StatusDaten[] stati(long vlAkteId) {
		return InkaServer.kopie(gespeichert(vlAkteId).getAktenStatus().getHistoryStatusDatenList().toArray(new StatusDaten[0]));
	}

	/** @return die Übersichtszeile der Akte (Namen, Summen, aktueller Status) */
	synchronized AkteUebersicht uebersicht(Akte rAkte) {
		AkteUebersicht lU = new AkteUebersicht();
		lU.setID(rAkte.getID());
		lU.setISNr(rAkte.getISNr());
		lU.setGlaeubiger(name(rAkte.getGlaeubiger()));
		lU.setSchuldner(name(rAkte.getSchuldner()));
		double[] ladSummen = mSummen.getOrDefault(rAkte.getID(), new double[2]);
		lU.setHauptforderung(ladSummen[0]);
		lU.setGesamtforderung(ladSummen[1]);
		lU.setWaehrung(rAkte.getWaehrung());
		StatusDaten lStatus = rAkte.getAktenStatus().getCurrentStatusDaten();
		lU.setStatus(lStatus == null ? 0 : lStatus.getTyp());
		return lU;
	}

	/** @return die ersten Zeilen und die Gesamtzahl; keine Zeilen als null (wie es über den Draht ankommt) */
	static SuchTreffer treffer(List<AkteUebersicht> rZeilen) {
		SuchTreffer lTreffer = new SuchTreffer();
		lTreffer.setKompletteAnzahlAkten(rZeilen.size());
		if (!rZeilen.isEmpty()) {
			lTreffer.setAktenUebersicht(rZeilen.subList(0, Math.min(MAX_TREFFER, rZeilen.size())).toArray(new AkteUebersicht[0]));
		}
		return lTreffer;
	}

	static String name(Beteiligter rB) {
		return rB == null ? null : (StringUtils.defaultString(rB.getName1()) + " " + StringUtils.defaultString(rB.getName2())).trim();
	}

	static String jetzt() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	// ---- AkteServiceBeanSEI

	@Override
	public synchronized Akte getAkte(AkteUebersicht rAkte) {
		Akte lAkte = InkaServer.kopie(akte(rAkte));
		if (lAkte.getAktenStatus().getCurrentStatusDaten() == null) {
			lAkte.getAktenStatus().setCurrentStatusDaten(new StatusDaten());
		}
		return lAkte;
	}

	@Override
	public synchronized long setAkte(Akte rAkte) {
		Mitarbeiter lMitarbeiter = mitarbeiter(rAkte.getSessionString());
		Akte lAlt = mAkten.get(rAkte.getID());
		if (lAlt != null) {
			Long lHalter = mSperren.get(lAlt.getID());
			// Fachliche Ablehnung (beim echten Server ein deklarierter Fehler, kein WebServiceException)
			if (lHalter == null) {
				throw new IllegalStateException("Die Akte hat nicht den entsprechenden FreigabeStatus (sie ist nicht ausgecheckt).");
			}
			if (lHalter != lMitarbeiter.getID()) {
				throw new IllegalStateException("Die Akte wird von einem anderen Mitarbeiter bearbeitet.");
			}
			HistoryServiceBean.get().aufzeichnen(lAlt, rAkte, lMitarbeiter);
		}
		long llId = speichereAkte(rAkte);
		if (lAlt == null) {
			mSperren.put(llId, lMitarbeiter.getID());
		}
		String lsVerjaehrung = StringUtils.trimToNull(rAkte.getVerjaehrungsDatum());
		if (lsVerjaehrung != null && !lsVerjaehrung.equals(lAlt == null ? null : lAlt.getVerjaehrungsDatum())) {
			verjaehrung(llId, lsVerjaehrung, jetzt(), lMitarbeiter.getID());
		}
		return llId;
	}

	@Override
	public synchronized long checkoutAkte(AkteUebersicht rAkte) {
		Long lHalter = mSperren.putIfAbsent(akte(rAkte).getID(), mitarbeiter(rAkte.getSessionString()).getID());
		return lHalter == null ? -1 : lHalter;
	}

	@Override
	public synchronized boolean releaseAkte(AkteUebersicht rAkte) {
		long llId = akte(rAkte).getID();
		// Eine nicht gesperrte Akte ist schon frei (der Client gibt beim Beenden alle offenen Akten nochmals frei)
		if (mSperren.containsKey(llId) && !Objects.equals(mSperren.get(llId), mitarbeiter(rAkte.getSessionString()).getID())) {
			return false;
		}
		mSperren.remove(llId);
		HistoryServiceBean.get().begruende(llId, rAkte.getBemerkung());
		return true;
	}

	@Override
	public synchronized boolean rejectAkte(AkteUebersicht rAkte) {
		return mSperren.remove(akte(rAkte).getID()) != null;
	}

	@Override
	public synchronized void saveAktenEinsichtGrund(AkteUebersicht rAkte) {
		// den Grund der Einsicht liest der Client nicht wieder
	}

	@Override
	public synchronized SuchTreffer sucheAkten(AktenSuchDaten rSuche) {
		List<AkteUebersicht> lZeilen = new ArrayList<>();
		for (Akte lAkte : mAkten.values()) {
			if (passt(rSuche, lAkte)) {
				lZeilen.add(uebersicht(lAkte));
			}
		}
		lZeilen.sort(Comparator.comparing(AkteUebersicht::getISNr));
		return treffer(lZeilen);
	}

	@Override
	public synchronized long getNextISNr(EmptyParameter rParameter) {
		return ++mlLetzteISNr;
	}

	@Override
	public synchronized IdUpdatesArray getForderungen(IdParameter rId) {
		Akte lAkte = gespeichert(rId.getID());
		IdUpdatesArray lArray = new IdUpdatesArray();
		lArray.setForderungen(InkaServer.kopie(lAkte.getForderungen()));
		lArray.setKonditionen(InkaServer.kopie(lAkte.getKonditionen()));
		return lArray;
	}

	@Override
	public synchronized AkteVerjaehrungsdatumHistorieContainer getAkteVerjaehrungsdatumHistorie(IdParameter rId) {
		AkteVerjaehrungsdatumHistorieContainer lContainer = new AkteVerjaehrungsdatumHistorieContainer();
		lContainer.getAkteVerjaehrungsdatumHistorie().addAll(InkaServer.kopie(mVerjaehrung.getOrDefault(rId.getID(), new ArrayList<>())));
		return lContainer;
	}

	@Override
	public synchronized void updateBerechnungen(AktenSuchDaten rDaten) {
		if (mBerechnung != null && mBerechnung.isAlive()) {
			throw new WebServiceException("Update läuft schon! Bitte warten Sie, bis es beendet ist.");
		}
		boolean lbAlle = rDaten.getBetragSuchTyp() == 0;
		List<Long> lIds = new ArrayList<>(mAkten.keySet());
		mBerechnung = new Thread(() -> lIds.forEach(id -> berechne(id, lbAlle)), "updateBerechnungen");
		mBerechnung.start();
	}

	private synchronized void berechne(long vlId, boolean vbAlle) {
		Akte lAkte = mAkten.get(vlId);
		if (lAkte != null && (vbAlle || !mSummen.containsKey(vlId))) {
			mSummen.put(vlId, summen(lAkte));
		}
	}

	@Override
	public synchronized List<String> findISNrForAktenzeichenGL(List<String> rAktenzeichen, IdParameter rClz) {
		return findeISNr(rAktenzeichen, a -> a.getGlaeubiger() != null && NumberUtils.toLong(a.getGlaeubiger().getCLZ(), -1) == rClz.getID(),
				a -> a.getGlaeubiger().getAktenzeichen());
	}

	@Override
	public synchronized List<String> findISNrForAktenzeichenGLV(List<String> rAktenzeichen, IdParameter rDebitor) {
		return findeISNr(rAktenzeichen, a -> a.getGlVertreter() != null && NumberUtils.toLong(a.getGlVertreter().getDebitorNr(), -1) == rDebitor.getID(),
				Akte::getGLVAktenzeichen);
	}

	private List<String> findeISNr(List<String> rAktenzeichen, Predicate<Akte> rPartner, Function<Akte, String> rAktenzeichenDerAkte) {
		List<String> lErgebnis = new ArrayList<>();
		for (String lsAz : rAktenzeichen) {
			List<String> lIsnr = mAkten.values().stream().filter(rPartner)
					.filter(a -> StringUtils.equalsIgnoreCase(StringUtils.trim(rAktenzeichenDerAkte.apply(a)), StringUtils.trim(lsAz)))
					.map(Akte::getISNr).collect(Collectors.toList());
			lErgebnis.add(lIsnr.size() == 1 ? lIsnr.get(0)
					: lIsnr.isEmpty() ? "Fehler: keine Akte zum Aktenzeichen " + lsAz
							: "Fehler: mehrere Akten zum Aktenzeichen " + lsAz + ": " + String.join(", ", lIsnr));
		}
		return lErgebnis;
	}

	@Override
	public synchronized boolean archiveRechnung(String isnr, String eloPath, String dateiname, byte[] inhalt) {
		if (akteByIsnr(isnr) == null) {
			return false;
		}
		try {
			File lOrdner = EloServiceBean.akte(eloPath);
			lOrdner.mkdirs();
			Files.write(new File(lOrdner, dateiname).toPath(), inhalt);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// ---- intern

	private Akte akte(AkteUebersicht rAkte) {
		Akte lAkte = rAkte.getID() > 0 ? mAkten.get(rAkte.getID()) : akteByIsnr(rAkte.getISNr());
		if (lAkte == null) {
			throw new WebServiceException("Die Akte " + (rAkte.getID() > 0 ? "mit der ID " + rAkte.getID() : rAkte.getISNr()) + " gibt es nicht.");
		}
		return lAkte;
	}

	private Akte gespeichert(long vlId) {
		AkteUebersicht lU = new AkteUebersicht();
		lU.setID(vlId);
		return akte(lU);
	}

	/** Die Akte zur ISNr, mit oder ohne vorangestelltes "IS " (wie im ELO-Pfad). */
	private Akte akteByIsnr(String rsIsnr) {
		String lsIsnr = StringUtils.removeStart(StringUtils.trim(rsIsnr), "IS ");
		return mAkten.values().stream().filter(a -> StringUtils.removeStart(a.getISNr(), "IS ").equals(lsIsnr)).findFirst().orElse(null);
	}

	private static Mitarbeiter mitarbeiter(String rsSession) {
		Mitarbeiter lMitarbeiter = InkaServer.mitarbeiter(rsSession);
		if (lMitarbeiter == null) {
			throw new WebServiceException("Die Session ist ungültig, bitte melden Sie sich neu an.");
		}
		return lMitarbeiter;
	}

	private void verjaehrung(long vlAkteId, String rsDatum, String rsErstellt, long vlSachbearbeiter) {
		AkteVerjaehrungsdatumHistorie lEintrag = new AkteVerjaehrungsdatumHistorie();
		lEintrag.setDatum(rsDatum);
		lEintrag.setErstellDatum(rsErstellt);
		lEintrag.setSachbearbeiter(Long.toString(vlSachbearbeiter));
		mVerjaehrung.computeIfAbsent(vlAkteId, k -> new ArrayList<>()).add(lEintrag);
	}

	/** Hauptforderung (Forderungen minus Gutschriften/Zahlungen) und Gesamtforderung (dazu Zinsen, Mahn- und Nebenkosten). */
	private static double[] summen(Akte rAkte) {
		double ldHF = 0;
		double ldZinsen = 0;
		for (Forderung lF : rAkte.getForderungenList()) {
			boolean lbForderung = lF.getTyp() == 1 || lF.getTyp() == 3 || lF.getTyp() == 5;
			boolean lbZahlung = lF.getTyp() == 2 || lF.getTyp() == 4 || lF.getTyp() == 6;
			if (lbForderung || lbZahlung) {
				double ldBetrag = lF.getBetrag() == null ? 0 : lF.getBetrag();
				int liZeit = Calc.getZinszeit(lF.getEingangsdatum(), lbZahlung ? lF.getRechnungsdatum() : lF.getFaelligkeitsdatum(), 0);
				double ldZins = lF.getZinssatz() == null ? 0 : Calc.getZinsbetrag(ldBetrag, lF.getZinssatz(), liZeit);
				ldHF += lbZahlung ? -ldBetrag : ldBetrag;
				ldZinsen += lbZahlung ? -ldZins : ldZins;
			}
		}
		return new double[] {Calc.runden(ldHF, 2), Calc.runden(ldHF + ldZinsen + rAkte.getMahnkosten() + rAkte.getNebenkosten(), 2)};
	}

	// ---- Suche: jedes Kriterium, das die Suchmaske füllt; "*" steht für beliebige Zeichen

	private boolean passt(AktenSuchDaten rS, Akte rA) {
		Beteiligter lGl = rA.getGlaeubiger();
		Beteiligter lGlv = rA.getGlVertreter();
		Beteiligter lSl = rA.getSchuldner();
		Beteiligter lKor = rA.getKorrespondent();
		StatusDaten lStatus = rA.getAktenStatus().getCurrentStatusDaten();
		int liStatus = lStatus == null ? 0 : lStatus.getTyp();
		return passt(rS.getISNr(), rA.getISNr())
				&& passt(rS.getGlaeubiger(), lGl, lGl == null ? null
						: StringUtils.leftPad(StringUtils.defaultString(lGl.getCLZ()), 3, '0') + "/" + StringUtils.leftPad(StringUtils.defaultString(lGl.getMTGNR()), 6, '0'),
						lGl == null ? null : lGl.getAktenzeichen(), lGl == null ? null : lGl.getAnsprechPartner())
				&& passt(rS.getGLVertreter(), lGlv, lGlv == null ? null : lGlv.getKreditorenNr(), rA.getGLVAktenzeichen(), rA.getGLVAnsprechPartner())
				&& passt(rS.getSchuldner(), lSl, lSl == null ? null : lSl.getCrefo(), lSl == null ? null : lSl.getAktenzeichen(), lSl == null ? null : lSl.getAnsprechPartner())
				&& passt(rS.getKorrespondent(), lKor, lKor == null ? null : lKor.getKreditorenNr(), rA.getKorAktenzeichen(), rA.getKorAnsprechPartner())
				&& passtAdresse(rS, lGl, lGlv, lSl, lKor)
				&& passtBetrag(rS, mSummen.get(rA.getID())[0])
				&& (rS.getWaehrung() <= 0 || rA.getWaehrung() == rS.getWaehrung())
				&& passtZeitraum(rS, rA.getDatum())
				&& passtRechnung(rS, rA.getForderungenList())
				&& (rS.getStatusTyp().isEmpty() || rS.getStatusTyp().contains(liStatus) == (rS.getStatusSuchTyp() == 0));
	}

	/** Muster mit "*" (Groß-/Kleinschreibung egal); ein leeres Muster passt immer. */
	static boolean passt(String rsMuster, String rsWert) {
		if (StringUtils.isBlank(rsMuster)) {
			return true;
		}
		String lsRegex = Arrays.stream(rsMuster.trim().split("\\*", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
		return Pattern.compile(lsRegex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(StringUtils.trimToEmpty(rsWert)).matches();
	}

	private static boolean passt(BeteiligterSuche rS, Beteiligter rB, String rsKennzeichen, String rsAktenzeichen, Ansprechpartner rAP) {
		if (rS == null) {
			return true;
		}
		String lsKennzeichen = rS.getKennzeichen();
		if (lsKennzeichen != null && lsKennzeichen.contains("/")) {
			// CLZ/MTGNR des Gläubigers, eine Seite darf fehlen
			lsKennzeichen = (lsKennzeichen.startsWith("/") ? "*" : "") + lsKennzeichen + (lsKennzeichen.endsWith("/") ? "*" : "");
		}
		return (passt(rS.getName(), rB == null ? null : rB.getName1()) || passt(rS.getName(), name(rB)))
				&& (StringUtils.isBlank(rS.getLand()) || rB != null && rS.getLand().trim().equalsIgnoreCase(rB.getLand()))
				&& passt(lsKennzeichen, rsKennzeichen)
				&& passt(rS.getAktenzeichen(), rsAktenzeichen)
				&& passt(rS.getAnsprechpartner(), rAP == null ? null : rAP.getName());
	}

	/** Die Adresse eines der Beteiligten der Akte muss passen; vom Land zählt das Kürzel vor dem Namen. */
	private static boolean passtAdresse(AktenSuchDaten rS, Beteiligter... raBeteiligte) {
		String lsLand = StringUtils.substringBefore(StringUtils.remove(StringUtils.trimToEmpty(rS.getAdressenLand()), '*'), " ");
		if (StringUtils.isAllBlank(rS.getAdressenName(), rS.getAdressenStrasse(), rS.getAdressenPLZ(), rS.getAdressenOrt(), lsLand)) {
			return true;
		}
		for (Beteiligter lB : raBeteiligte) {
			if (lB != null && (passt(rS.getAdressenName(), lB.getName1()) || passt(rS.getAdressenName(), name(lB)))
					&& passt(rS.getAdressenStrasse(), lB.getStrasse()) && passt(rS.getAdressenPLZ(), lB.getPLZ())
					&& passt(rS.getAdressenOrt(), lB.getOrt()) && (lsLand.isEmpty() || lsLand.equalsIgnoreCase(lB.getLand()))) {
				return true;
			}
		}
		return false;
	}

	/** BetragSuchTyp 0 keine Suche, 1 gleich, 2 zwischen, 3 mindestens, 4 höchstens (Hauptforderung). */
	private static boolean passtBetrag(AktenSuchDaten rS, double vdHF) {
		switch (rS.getBetragSuchTyp()) {
		case 1:
			return Math.abs(vdHF - rS.getBetragMin()) < 0.005;
		case 2:
			return vdHF > Math.min(rS.getBetragMin(), rS.getBetragMax()) - 0.005 && vdHF < Math.max(rS.getBetragMin(), rS.getBetragMax()) + 0.005;
		case 3:
			return vdHF > rS.getBetragMin() - 0.005;
		case 4:
			return vdHF < rS.getBetragMax() + 0.005;
		default:
			return true;
		}
	}

	/** ZeitraumSuchTyp 0 zwischen (Bis-Datum ausschließlich), 1 im Jahr, 2 im Monat, 3 am Tag des Von-Datums (Auftragsdatum). */
	private static boolean passtZeitraum(AktenSuchDaten rS, String rsDatum) {
		String lsVon = StringUtils.remove(StringUtils.trimToEmpty(rS.getISODateMin()), '*');
		String lsBis = StringUtils.remove(StringUtils.trimToEmpty(rS.getISODateMax()), '*');
		String lsDatum = StringUtils.left(StringUtils.defaultString(rsDatum), 8);
		int liStellen = new int[] {0, 4, 6, 8}[rS.getZeitraumSuchTyp()];
		if (liStellen > 0) {
			return lsVon.isEmpty() || lsDatum.startsWith(lsVon.substring(0, liStellen));
		}
		return (lsVon.isEmpty() || lsDatum.compareTo(lsVon) >= 0) && (lsBis.isEmpty() || lsDatum.compareTo(lsBis) < 0);
	}

	/** Eine Forderung muss alle Rechnungskriterien erfüllen (RechnungsSuchTyp = Forderungstyp, 0 alle). */
	private static boolean passtRechnung(AktenSuchDaten rS, List<Forderung> rForderungen) {
		String lsDatum = StringUtils.remove(StringUtils.trimToEmpty(rS.getRechnungsDatum()), '*');
		if (rS.getRechnungsSuchTyp() <= 0 && StringUtils.isAllBlank(rS.getRechnungsNummer(), lsDatum, rS.getRechnungsGrund()) && rS.getRechnungsbetrag() == 0) {
			return true;
		}
		for (Forderung lF : rForderungen) {
			if ((rS.getRechnungsSuchTyp() <= 0 || lF.getTyp() == rS.getRechnungsSuchTyp()) && passt(rS.getRechnungsNummer(), lF.getForderungNr())
					&& (lsDatum.isEmpty() || lsDatum.equals(lF.getRechnungsdatum())) && passt(rS.getRechnungsGrund(), lF.getGrund())
					&& (rS.getRechnungsbetrag() == 0 || lF.getBetrag() != null && Math.abs(lF.getBetrag() - rS.getRechnungsbetrag()) < 0.005)) {
				return true;
			}
		}
		return false;
	}
}
