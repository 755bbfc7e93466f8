/* Stand-in for the Inka server: the Konditionensuche, which picks the valid condition groups of the StammDatenService for a file. */
package de.creditreform.aia.inkaserver.standin;

import static de.creditreform.aia.inkaserver.standin.StammDatenServiceBean.leer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import de.creditreform.aia.inka.core.Forderungstyp;
import de.creditreform.aia.inka.core.Sonderkonditionen;
import de.creditreform.aia.inka.core.utils.Calc;
import de.creditreform.aia.inka.core.utils.Helfer;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Forderung;
import de.creditreform.aia.inkaserver.ws.Konditionen;
import de.creditreform.aia.inkaserver.ws.KonditionensucheServiceSEI;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppe;
import de.creditreform.aia.inkaserver.ws.KonditionsStaffel;
import de.creditreform.aia.inkaserver.ws.StTabRow;
import de.creditreform.aia.inkaserver.ws.SucheKonditionenRequest;
import de.creditreform.aia.inkaserver.ws.SucheKonditionenResponse;

public class KonditionensucheService implements KonditionensucheServiceSEI {

	private static KonditionensucheService gInstance;

	public static synchronized KonditionensucheService get() {
		if (gInstance == null) {
			gInstance = new KonditionensucheService();
		}
		return gInstance;
	}

	/**
	 * Die Sonderkonditionen der ersten Stufe, die für die Akte etwas liefert: Mitglied (CLZ+MTGNR, nicht für
	 * Direktkunden), Direktkunde (Kreditorennr.), CLZ (Land_CLZ), Gläubigervertreter (nicht für Direktkunden);
	 * was dort für BV oder EP fehlt, kommt aus den AIA-Standardkonditionen (Ident 100).
	 */
	@Override
	public synchronized SucheKonditionenResponse getVerkaufskonditionen(SucheKonditionenRequest r) {
		SucheKonditionenResponse lAntwort = new SucheKonditionenResponse();
		Beteiligter lGl = r.getGlaeubiger();
		boolean lbDk = lGl.isIstDirektkunde();
		List<Konditionen> lBv = new ArrayList<>();
		List<Konditionen> lEp = new ArrayList<>();
		if (!lbDk && !leer(lGl.getCLZ()) && !leer(lGl.getMTGNR())) {
			waehle(r, gruppen("GL", "V", lGl.getCLZ() + lGl.getMTGNR()), Sonderkonditionen.MITGLIED.getKennzeichen(), lBv, lEp);
		}
		if (lbDk && lBv.isEmpty() && lEp.isEmpty() && !leer(lGl.getKreditorenNr())) {
			waehle(r, gruppen("DK", "V", direktkunden(lGl.getKreditorenNr())), Sonderkonditionen.DIREKTKUNDE.getKennzeichen(), lBv, lEp);
		}
		if (!lbDk && lBv.isEmpty() && lEp.isEmpty() && !leer(lGl.getCLZ())) {
			waehle(r, gruppen("CLZ", "V", lGl.getLand() + "_" + lGl.getCLZ()), Sonderkonditionen.CLZ.getKennzeichen(), lBv, lEp);
		}
		if (!lbDk && lBv.isEmpty() && lEp.isEmpty() && r.getGlv() != null) {
			waehle(r, gruppen("GLV", "V", Helfer.getPartnerIdent(r.getGlv().getID())), Sonderkonditionen.GLV.getKennzeichen(), lBv, lEp);
		}
		List<KonditionsGruppe> lAia = gruppen("AIA", "V", "100");
		if (lBv.isEmpty()) {
			waehle(r, lAia, "", lBv, new ArrayList<>());
		}
		if (lEp.isEmpty()) {
			waehle(r, lAia, "", new ArrayList<>(), lEp);
		}
		lAntwort.getKonditionen().addAll(lBv);
		lAntwort.getKonditionen().addAll(lEp);
		String lsLand = r.getSchuldner() == null ? null : r.getSchuldner().getLand();
		if (lAntwort.getKonditionen().isEmpty() && !leer(lsLand)) {
			lAntwort.getMeldungen().add("Für das Schuldnerland " + lsLand + " gibt es keine gültigen Verkaufskonditionen.");
		}
		return lAntwort;
	}

	/** Die Einkaufskonditionen (Schuldnervertreter-Konditionen) des Korrespondenten. */
	@Override
	public synchronized SucheKonditionenResponse getEinkaufskonditionen(SucheKonditionenRequest r) {
		SucheKonditionenResponse lAntwort = new SucheKonditionenResponse();
		if (r.getKorrespondent() != null && r.getKorrespondent().getID() > 0) {
			List<KonditionsGruppe> lGruppen = gruppen("SLV", "E", Helfer.getPartnerIdent(r.getKorrespondent().getID()));
			waehle(r, lGruppen, "", lAntwort.getKonditionen(), lAntwort.getKonditionen());
		}
		return lAntwort;
	}

	/** Idents der Direktkunden-Konditionen: die Kreditorennummer und die IDs der Direktkunden mit dieser Nummer. */
	private static String[] direktkunden(String rsKreditorenNr) {
		Beteiligter lMuster = new Beteiligter();
		lMuster.setKreditorenNr(rsKreditorenNr);
		lMuster.setIstDirektkunde(true);
		List<String> lIdents = new ArrayList<>();
		lIdents.add(rsKreditorenNr);
		for (Beteiligter lPartner : StammDatenServiceBean.get().suchePartner(lMuster)) {
			lIdents.add(Helfer.getPartnerIdent(lPartner.getID()));
		}
		return lIdents.toArray(new String[0]);
	}

	/** Die Gruppen der Inhaber; verweisen sie auf ein Konditionenmodell, gelten dessen Gruppen. */
	private static List<KonditionsGruppe> gruppen(String rsKz, String rsArt, String... rasIdents) {
		List<KonditionsGruppe> lGruppen = new ArrayList<>();
		for (String lsIdent : rasIdents) {
			KonditionsGruppe lMuster = new KonditionsGruppe();
			lMuster.setBeteiligterIdent(lsIdent);
			lMuster.setBeteiligterKZ(rsKz);
			lMuster.setKonditionsArt(rsArt);
			KonditionsGruppe[] laGruppen = StammDatenServiceBean.get().getKonditionsGruppen(lMuster).getGruppen();
			if (laGruppen != null) {
				lGruppen.addAll(Arrays.asList(laGruppen));
			}
		}
		for (KonditionsGruppe lGruppe : lGruppen) {
			if (!"KM".equals(rsKz) && !leer(lGruppe.getKonditionenmodellID())) {
				return gruppen("KM", rsArt, lGruppe.getKonditionenmodellID());
			}
		}
		return lGruppen;
	}

	/** Wählt je Art (MP und BV in rBv, EP in rEp) die gültige Gruppe und daraus die Staffeln bis zur Hauptforderung. */
	private static void waehle(SucheKonditionenRequest r, List<KonditionsGruppe> rGruppen, String rsSonder, List<Konditionen> rBv, List<Konditionen> rEp) {
		rBv.addAll(waehle(r, rGruppen, rsSonder, "MP"));
		rBv.addAll(waehle(r, rGruppen, rsSonder, "BV"));
		rEp.addAll(waehle(r, rGruppen, rsSonder, "EP"));
	}

	/**
	 * Gültig ist eine Gruppe der Art, deren Zeitraum das Aktendatum enthält, deren Forderungsalter erreicht ist und
	 * deren Land (oder Ländergruppe) das des Schuldners ist; von mehreren die mit dem höchsten Forderungsalter, bei
	 * gleichem die mit dem Land vor der mit der Ländergruppe. BV/MP: die Staffel mit dem höchsten Betrag bis zur
	 * Hauptforderung; EP: alle Staffeln bis zur Hauptforderung.
	 */
	private static List<Konditionen> waehle(SucheKonditionenRequest r, List<KonditionsGruppe> rGruppen, String rsSonder, String rsKz) {
		List<Konditionen> lKonditionen = new ArrayList<>();
		String lsDatum = leer(r.getAkteDatum()) ? Calc.toISODate(new Date()) : iso(r.getAkteDatum());
		String lsLand = r.getSchuldner() == null ? null : r.getSchuldner().getLand();
		int liAlter = alter(r.getForderungen());
		KonditionsGruppe lBeste = null;
		for (KonditionsGruppe g : rGruppen) {
			if (rsKz.equalsIgnoreCase(g.getBVEPKZ()) && liAlter >= g.getForderungsalterAb() && rang(g, lsLand) > 0 && !leer(g.getGueltigVon())
					&& iso(g.getGueltigVon()).compareTo(lsDatum) <= 0 && (leer(g.getGueltigBis()) || lsDatum.compareTo(iso(g.getGueltigBis())) <= 0)
					&& (lBeste == null || g.getForderungsalterAb() > lBeste.getForderungsalterAb()
							|| g.getForderungsalterAb() == lBeste.getForderungsalterAb() && rang(g, lsLand) > rang(lBeste, lsLand))) {
				lBeste = g;
			}
		}
		if (lBeste == null || lBeste.getStaffeln() == null) {
			return lKonditionen;
		}
		double ldHf = umrechnen(hauptforderung(r.getForderungen()), r.getAkteWaehrung(), lBeste.getStaffelwaehrung());
		KonditionsStaffel[] laStaffeln = lBeste.getStaffeln().clone();
		Arrays.sort(laStaffeln, Comparator.comparing(KonditionsStaffel::getBetragAb));
		KonditionsStaffel lBv = null;
		for (KonditionsStaffel s : laStaffeln) {
			if (s.getBetragAb() <= ldHf) {
				if ("EP".equalsIgnoreCase(rsKz)) {
					lKonditionen.add(kondition(lBeste, s, rsSonder, r.getAkteWaehrung()));
				} else {
					lBv = s;
				}
			}
		}
		if (lBv != null) {
			lKonditionen.add(kondition(lBeste, lBv, rsSonder, r.getAkteWaehrung()));
		}
		return lKonditionen;
	}

	/** @return das Datum (yyyyMMdd oder dd.MM.yyyy) als yyyyMMdd */
	private static String iso(String rsDatum) {
		return Calc.toISODate(Calc.toDateObject(rsDatum));
	}

	/** @return 2 wenn das Land der Gruppe das des Schuldners ist, 1 wenn ihre Ländergruppe seine ist, sonst 0 */
	private static int rang(KonditionsGruppe g, String rsLand) {
		if (g.getLaendergruppe() > 0) {
			for (StTabRow lLand : StTabServiceBean.get().table("laender")) {
				if (rsLand != null && rsLand.trim().equalsIgnoreCase(lLand.getTabAblText4()) && lLand.getTabLText2() != null
						&& Arrays.asList(lLand.getTabLText2().replace(" ", "").split(",")).contains(Integer.toString(g.getLaendergruppe()))) {
					return 1;
				}
			}
			return 0;
		}
		return !leer(g.getLand()) && g.getLand().equalsIgnoreCase(rsLand) ? 2 : 0;
	}

	/** Eine Kondition in der Aktenwährung: Beträge umgerechnet, EP-Prozentsätze nicht. */
	private static Konditionen kondition(KonditionsGruppe g, KonditionsStaffel s, String rsSonder, String rsAktenWaehrung) {
		Konditionen k = new Konditionen();
		k.setKonditionsArt(g.getKonditionsArt() + rsSonder);
		k.setBVEPKZ(g.getBVEPKZ());
		k.setWaehrung(waehrungsId(rsAktenWaehrung));
		k.setForderungAb(umrechnen(s.getBetragAb(), g.getStaffelwaehrung(), rsAktenWaehrung));
		k.setWert("EP".equalsIgnoreCase(g.getBVEPKZ()) ? s.getWert() : umrechnen(s.getWert(), g.getKonditionswaehrung(), rsAktenWaehrung));
		k.setDirektmahnungVerschicken(Objects.toString(g.getDirektmahnungVerschicken(), "N"));
		k.setNegativpauschale(Objects.toString(g.getNegativpauschale(), "N"));
		k.setMahnpauschale(Objects.toString(g.getMahnpauschale(), "N"));
		k.setGrosskunde(Objects.toString(g.getGrosskunde(), "N"));
		return k;
	}

	/** Rechnet über die Kurse der Währungstabelle (Einheiten je Euro) um. */
	private static double umrechnen(double vdBetrag, String rsVon, String rsNach) {
		return vdBetrag / kurs(rsVon) * kurs(rsNach);
	}

	private static double kurs(String rsWaehrung) {
		for (StTabRow lRow : StTabServiceBean.get().table("waehrung")) {
			if (lRow.getTabKText().equalsIgnoreCase(rsWaehrung) && !leer(lRow.getTabAblText1())) {
				return Double.parseDouble(lRow.getTabAblText1());
			}
		}
		return 1;
	}

	private static int waehrungsId(String rsWaehrung) {
		for (StTabRow lRow : StTabServiceBean.get().table("waehrung")) {
			if (lRow.getTabKText().equalsIgnoreCase(rsWaehrung)) {
				return Integer.parseInt(lRow.getTabKey());
			}
		}
		return 0;
	}

	private static boolean istForderung(Forderung f) {
		return f.getTyp() == Forderungstyp.RECHNUNG.getId() || f.getTyp() == Forderungstyp.GESAMTRECHNUNG.getId()
				|| f.getTyp() == Forderungstyp.SONSTIGE_FORDERUNG.getId();
	}

	/** Forderungen abzüglich Gutschriften und Zahlungen. */
	private static double hauptforderung(List<Forderung> rForderungen) {
		double ldHf = 0;
		for (Forderung f : rForderungen) {
			ldHf += istForderung(f) ? f.getBetrag() : -f.getBetrag();
		}
		return ldHf;
	}

	/** Durchschnittliche Tage zwischen Fälligkeit und Eingang der Forderungen. */
	private static int alter(List<Forderung> rForderungen) {
		long llTage = 0;
		int liAnzahl = 0;
		for (Forderung f : rForderungen) {
			if (istForderung(f)) {
				Date lEingang = Calc.toDateObject(f.getEingangsdatum());
				Date lFaellig = Calc.toDateObject(f.getFaelligkeitsdatum());
				llTage += lEingang == null || lFaellig == null ? 0 : Math.max(0, (lEingang.getTime() - lFaellig.getTime()) / 86400000L);
				liAnzahl++;
			}
		}
		return liAnzahl == 0 ? 0 : (int) (llTage / liAnzahl);
	}
}
