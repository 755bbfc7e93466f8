/* Stand-in for the Inka server: the HistoryService (history of a file's correspondents, conditions and debtor data, recorded when files are saved). */
package de.creditreform.aia.inkaserver.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.HistorieDaten;
import de.creditreform.aia.inkaserver.ws.HistorieDatenEintrag;
import de.creditreform.aia.inkaserver.ws.HistoryServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.HistorySuchDaten;
import de.creditreform.aia.inkaserver.ws.IdParameter;
import de.creditreform.aia.inkaserver.ws.Konditionen;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;
import de.creditreform.aia.inkaserver.ws.StatusDaten;

public class HistoryServiceBean implements HistoryServiceBeanSEI {

	/** Kennung eines Korrespondentenwechsels am Anfang einer Bemerkung: {ID des alten Korrespondenten,yyyyMMdd} */
	private static final Pattern KORRESPONDENTENWECHSEL = Pattern.compile("\\{(\\d+),(\\d{8})\\}");

	private static HistoryServiceBean gInstance;

	/** Abgelöste Korrespondenten, abgelöste Konditionen, Schuldneränderungen */
	private final List<Eintrag> mKorrespondenten = new ArrayList<>();
	private final List<Eintrag> mKonditionen = new ArrayList<>();
	private final List<Eintrag> mSchuldner = new ArrayList<>();

	private static final class Eintrag {
		long mlAkteId;
		String msIsnr;
		String msDatum;
		String msMitarbeiter;
		String msBemerkung;
		Beteiligter mKorrespondent;
		Konditionen mKondition;
		/** wartet auf den Grund, den die Freigabe der Akte mitbringt */
		boolean mbOffen;

		Eintrag(long vlAkteId, String rsIsnr, String rsDatum, String rsMitarbeiter, String rsBemerkung) {
			mlAkteId = vlAkteId;
			msIsnr = rsIsnr;
			msDatum = rsDatum;
			msMitarbeiter = rsMitarbeiter;
			msBemerkung = rsBemerkung;
		}
	}

	public static synchronized HistoryServiceBean get() {
		if (gInstance == null) {
			gInstance = new HistoryServiceBean();
		}
		return gInstance;
	}

	/** Hält beim Speichern einer geänderten Akte den abgelösten Korrespondenten und die abgelösten Konditionen fest. */
	synchronized void aufzeichnen(Akte rAlt, Akte rNeu, Mitarbeiter rMitarbeiter) {
		String lsJetzt = AkteServiceBean.jetzt();
		long llKorAlt = rAlt.getKorrespondent() == null ? 0 : rAlt.getKorrespondent().getID();
		long llKorNeu = rNeu.getKorrespondent() == null ? 0 : rNeu.getKorrespondent().getID();
		if (llKorAlt > 0 && llKorAlt != llKorNeu) {
			Eintrag lEintrag = new Eintrag(rAlt.getID(), rAlt.getISNr(), lsJetzt, Long.toString(rMitarbeiter.getID()),
					"{" + llKorAlt + "," + lsJetzt.substring(0, 8) + "}");
			lEintrag.mKorrespondent = InkaServer.kopie(rAlt.getKorrespondent());
			lEintrag.mbOffen = true;
			mKorrespondenten.add(lEintrag);
		}
		if (!schluessel(rAlt.getKonditionen()).equals(schluessel(rNeu.getKonditionen()))) {
			for (Konditionen lK : rAlt.getKonditionen() == null ? new Konditionen[0] : rAlt.getKonditionen()) {
				if (lK != null) {
					Eintrag lEintrag = new Eintrag(rAlt.getID(), rAlt.getISNr(), lsJetzt, rMitarbeiter.getMitarbeiterZeichen(), null);
					lEintrag.mKondition = InkaServer.kopie(lK);
					lEintrag.mbOffen = true;
					mKonditionen.add(lEintrag);
				}
			}
		}
	}

	private static List<String> schluessel(Konditionen[] raKonditionen) {
		return Arrays.stream(raKonditionen == null ? new Konditionen[0] : raKonditionen).filter(Objects::nonNull)
				.map(k -> k.getKonditionsArt() + "|" + k.getBVEPKZ() + "|" + k.getWert() + "|" + k.getForderungAb() + "|" + k.getWaehrung())
				.sorted().collect(Collectors.toList());
	}

	/** Hängt den Grund der Freigabe an die offenen Einträge der Akte an. */
	synchronized void begruende(long vlAkteId, String rsGrund) {
		for (List<Eintrag> lListe : Arrays.asList(mKorrespondenten, mKonditionen)) {
			for (Eintrag lEintrag : lListe) {
				if (lEintrag.mbOffen && lEintrag.mlAkteId == vlAkteId) {
					lEintrag.msBemerkung = StringUtils.defaultString(lEintrag.msBemerkung) + StringUtils.defaultString(rsGrund);
					lEintrag.mbOffen = false;
				}
			}
		}
	}

	@Override
	public synchronized HistorieDaten getKorrespondenten(HistorySuchDaten rSuche) {
		List<Eintrag> lEintraege = auswahl(mKorrespondenten, e -> e.msIsnr.equals(rSuche.getISNr()));
		HistorieDaten lDaten = daten(lEintraege);
		lDaten.setKorrespondenten(lEintraege.stream().map(e -> InkaServer.kopie(e.mKorrespondent)).toArray(Beteiligter[]::new));
		return lDaten;
	}

	@Override
	public synchronized HistorieDaten getKonditionen(HistorySuchDaten rSuche) {
		List<Eintrag> lEintraege = auswahl(mKonditionen, e -> e.msIsnr.equals(rSuche.getISNr()));
		HistorieDaten lDaten = daten(lEintraege);
		lDaten.setKonditionen(lEintraege.stream().map(e -> InkaServer.kopie(e.mKondition)).toArray(Konditionen[]::new));
		return lDaten;
	}

	@Override
	public synchronized HistorieDaten getSchuldner(HistorySuchDaten rSuche) {
		return daten(auswahl(mSchuldner, e -> e.mlAkteId == rSuche.getID()));
	}

	@Override
	public synchronized void addSchuldnerHistoryDaten(HistorieDatenEintrag rEintrag) {
		String lsDatum = rEintrag.getDatum() == null ? AkteServiceBean.jetzt()
				: new SimpleDateFormat("yyyyMMddHHmmss").format(rEintrag.getDatum().toGregorianCalendar().getTime());
		mSchuldner.add(new Eintrag(rEintrag.getAuftragId(), null, lsDatum, Long.toString(rEintrag.getMitarbeiter()), rEintrag.getBemerkung()));
	}

	/**
	 * Ergänzt die Korrespondentenhistorie aus den Statusbemerkungen, die mit der Kennung eines Korrespondentenwechsels
	 * beginnen (ID -1: alle Akten). Die Akten werden vor der Sperre dieses Dienstes gelesen.
	 */
	@Override
	public void updateHistoryData(IdParameter rId) {
		Collection<Akte> lAkten = rId.getID() == -1 ? AkteServiceBean.get().alleAkten()
				: Stream.ofNullable(AkteServiceBean.get().findAkte(rId.getID())).collect(Collectors.toList());
		synchronized (this) {
			for (Akte lAkte : lAkten) {
				for (StatusDaten lStatus : lAkte.getAktenStatus().getHistoryStatusDatenList()) {
					Matcher lKennung = KORRESPONDENTENWECHSEL.matcher(StringUtils.defaultString(lStatus.getBemerkung()));
					if (lKennung.lookingAt() && mKorrespondenten.stream()
							.noneMatch(e -> e.mlAkteId == lAkte.getID() && e.msBemerkung.startsWith(lKennung.group()))) {
						long llKorId = Long.parseLong(lKennung.group(1));
						Eintrag lEintrag = new Eintrag(lAkte.getID(), lAkte.getISNr(), lKennung.group(2), lStatus.getSachbearbeiter(), lStatus.getBemerkung());
						lEintrag.mKorrespondent = InkaServer.kopie(StammDatenServiceBean.get().findPartner(llKorId));
						if (lEintrag.mKorrespondent == null) {
							lEintrag.mKorrespondent = new Beteiligter();
							lEintrag.mKorrespondent.setID(llKorId);
						}
						mKorrespondenten.add(lEintrag);
					}
				}
			}
		}
	}

	private static List<Eintrag> auswahl(List<Eintrag> rListe, Predicate<Eintrag> rFilter) {
		return rListe.stream().filter(rFilter).sorted((a, b) -> a.msDatum.compareTo(b.msDatum)).collect(Collectors.toList());
	}

	private static HistorieDaten daten(List<Eintrag> rEintraege) {
		HistorieDaten lDaten = new HistorieDaten();
		lDaten.setDatum(rEintraege.stream().map(e -> e.msDatum).toArray(String[]::new));
		lDaten.setMitarbeiter(rEintraege.stream().map(e -> e.msMitarbeiter).toArray(String[]::new));
		lDaten.setBemerkung(rEintraege.stream().map(e -> e.msBemerkung).toArray(String[]::new));
		return lDaten;
	}
}
