/* Stand-in for the Inka server: the StammDatenService (partners, condition groups, accounts, base interest rates), seeded from seed-stamm.txt. */
package de.creditreform.aia.inkaserver.standin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import de.creditreform.aia.inkaserver.ws.Ansprechpartner;
import de.creditreform.aia.inkaserver.ws.Basiszinssatz;
import de.creditreform.aia.inkaserver.ws.BasiszinssatzContainer;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.EmptyParameter;
import de.creditreform.aia.inkaserver.ws.IdParameter;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppe;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppeContainer;
import de.creditreform.aia.inkaserver.ws.KonditionsStaffel;
import de.creditreform.aia.inkaserver.ws.KontenStamm;
import de.creditreform.aia.inkaserver.ws.StammDatenServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.StringParameter;

public class StammDatenServiceBean implements StammDatenServiceBeanSEI {

	private static StammDatenServiceBean gInstance;

	/** Partner-ID → Partner */
	private final Map<Long, Beteiligter> mPartner = new LinkedHashMap<>();

	private final List<KonditionsGruppe> mGruppen = new ArrayList<>();

	private final List<KontenStamm> mKonten = new ArrayList<>();

	private final List<Basiszinssatz> mZinssaetze = new ArrayList<>();

	/** Server-Eigenschaft "Maximale Beteiligte": so viele Treffer liefert eine Partnersuche höchstens */
	private int miMaxBeteiligte = Integer.MAX_VALUE;

	public static synchronized StammDatenServiceBean get() {
		if (gInstance == null) {
			gInstance = new StammDatenServiceBean();
			gInstance.seed();
		}
		return gInstance;
	}

	/** Liest die Abschnitte "partner", "konditionsgruppen", "kontenstamm" und "basiszinssaetze". */
	private void seed() {
		String lsMax = StTabServiceBean.get().property("Maximale Beteiligte");
		if (lsMax != null && lsMax.trim().matches("\\d+")) {
			miMaxBeteiligte = Integer.parseInt(lsMax.trim());
		}
		for (Map<String, String> lRow : InkaServer.seed("partner")) {
			Beteiligter lPartner = new Beteiligter();
			fuelle(lPartner, lRow, "rollen", "ap_name", "ap_telefon", "ap_email", "ap_sprache");
			lPartner.setName2(lRow.get("name2"));
			String lsRollen = lRow.get("rollen");
			lPartner.setIstGLV(lsRollen.contains("G"));
			lPartner.setIstKOR(lsRollen.contains("K"));
			lPartner.setIstVC(lsRollen.contains("V"));
			lPartner.setIstDirektkunde(lsRollen.contains("D"));
			Ansprechpartner lAnsprechpartner = new Ansprechpartner();
			lAnsprechpartner.setID(InkaServer.nextId());
			lAnsprechpartner.setName(lRow.get("ap_name"));
			lAnsprechpartner.setTelefon(lRow.get("ap_telefon"));
			lAnsprechpartner.setEmail(lRow.get("ap_email"));
			lAnsprechpartner.setSprache(lRow.get("ap_sprache"));
			lPartner.setAnsprechPartner(lAnsprechpartner);
			mPartner.put(lPartner.getID(), lPartner);
		}
		for (Map<String, String> lRow : InkaServer.seed("konditionsgruppen")) {
			KonditionsGruppe lGruppe = new KonditionsGruppe();
			fuelle(lGruppe, lRow, "waehrung", "staffeln");
			lGruppe.setKonditionswaehrung(lRow.get("waehrung"));
			lGruppe.setStaffelwaehrung(lRow.get("waehrung"));
			List<KonditionsStaffel> lStaffeln = new ArrayList<>();
			for (String lsStaffel : lRow.get("staffeln").split(";")) {
				KonditionsStaffel lStaffel = new KonditionsStaffel();
				lStaffel.setBetragAb(Double.valueOf(lsStaffel.substring(0, lsStaffel.indexOf(':'))));
				lStaffel.setWert(Double.valueOf(lsStaffel.substring(lsStaffel.indexOf(':') + 1)));
				lStaffeln.add(lStaffel);
			}
			lGruppe.setStaffeln(lStaffeln.toArray(new KonditionsStaffel[0]));
			speichere(lGruppe);
		}
		for (Map<String, String> lRow : InkaServer.seed("kontenstamm")) {
			KontenStamm lKonto = new KontenStamm();
			fuelle(lKonto, lRow);
			mKonten.add(lKonto);
		}
		for (Map<String, String> lRow : InkaServer.seed("basiszinssaetze")) {
			Basiszinssatz lSatz = new Basiszinssatz();
			fuelle(lSatz, lRow);
			mZinssaetze.add(lSatz);
		}
	}

	/** @return eine Kopie des Partners mit der ID, null wenn es ihn nicht gibt */
	public synchronized Beteiligter findPartner(long id) {
		return InkaServer.kopie(mPartner.get(id));
	}

	@Override
	public synchronized List<Beteiligter> suchePartner(Beteiligter rMuster) {
		List<Beteiligter> lTreffer = new ArrayList<>();
		for (Beteiligter lPartner : mPartner.values()) {
			if (passt(rMuster, lPartner)) {
				lTreffer.add(InkaServer.kopie(lPartner));
			}
		}
		return begrenze(lTreffer);
	}

	/**
	 * Die angekreuzten Rollen (GLV, Korrespondent, VC, Direktkunde) gelten als "eine davon", die übrigen
	 * gefüllten Felder müssen alle passen; "*" und "%" ersetzen beliebige Zeichen.
	 */
	private static boolean passt(Beteiligter m, Beteiligter b) {
		boolean lbRolle = !(m.isIstGLV() || m.isIstKOR() || m.isIstVC() || m.isIstDirektkunde()) || m.isIstGLV() && b.isIstGLV()
				|| m.isIstKOR() && b.isIstKOR() || m.isIstVC() && b.isIstVC() || m.isIstDirektkunde() && b.isIstDirektkunde();
		return lbRolle && wie(m.getName1(), b.getName1()) && wie(m.getName2(), b.getName2()) && wie(m.getName3(), b.getName3())
				&& wie(m.getStrasse(), b.getStrasse()) && wie(m.getPLZ(), b.getPLZ()) && wie(m.getOrt(), b.getOrt())
				&& wie(land(m.getLand()), b.getLand()) && wie(m.getRegion(), b.getRegion()) && wie(m.getPostfach(), b.getPostfach())
				&& wie(m.getPLZPostfach(), b.getPLZPostfach()) && wie(m.getURL(), b.getURL()) && wie(m.getCLZ(), b.getCLZ())
				&& wie(m.getMTGNR(), b.getMTGNR()) && wie(m.getCrefo(), b.getCrefo()) && wie(m.getDebitorNr(), b.getDebitorNr())
				&& wie(m.getKreditorenNr(), b.getKreditorenNr()) && wie(m.getAktenzeichen(), b.getAktenzeichen())
				&& wie(m.getBemerkung(), b.getBemerkung()) && wie(m.getGebDatum(), b.getGebDatum())
				&& (m.getAnrede() <= 0 || m.getAnrede() == b.getAnrede()) && (m.getGeschlecht() <= 0 || m.getGeschlecht() == b.getGeschlecht())
				&& (m.getRechtsform() <= 0 || m.getRechtsform() == b.getRechtsform())
				&& (m.getLaendergruppe() <= 0 || m.getLaendergruppe() == b.getLaendergruppe())
				&& (m.getMitgliedsStatus() <= 0 || m.getMitgliedsStatus() == b.getMitgliedsStatus())
				&& (!m.isIstBasiskunde() || b.isIstBasiskunde()) && (!m.isIstGrosskunde() || b.isIstGrosskunde())
				&& (!m.isIstPreismodellInstanz1() || b.isIstPreismodellInstanz1()) && (!m.isIstPreismodellInstanz2() || b.isIstPreismodellInstanz2())
				&& (!m.isIstPreismodellInstanz3() || b.isIstPreismodellInstanz3());
	}

	/** Kürzt den Eintrag der Länder-Auswahl ("FR Frankreich") auf den Ländercode. */
	private static String land(String rsLand) {
		return rsLand == null || rsLand.trim().length() <= 2 ? rsLand : rsLand.trim().substring(0, 2);
	}

	static boolean wie(String rsMuster, String rsWert) {
		if (rsMuster == null || rsMuster.trim().isEmpty()) {
			return true;
		}
		StringBuilder lRegex = new StringBuilder();
		for (String lsTeil : rsMuster.trim().split("[*%]", -1)) {
			lRegex.append(Pattern.quote(lsTeil)).append(".*");
		}
		lRegex.setLength(lRegex.length() - 2);
		return rsWert != null && Pattern.compile(lRegex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(rsWert.trim()).matches();
	}

	/** Kürzt die Trefferliste auf die Server-Eigenschaft "Maximale Beteiligte". */
	private List<Beteiligter> begrenze(List<Beteiligter> rTreffer) {
		return rTreffer.size() > miMaxBeteiligte ? new ArrayList<>(rTreffer.subList(0, miMaxBeteiligte)) : rTreffer;
	}

	@Override
	public synchronized long setPartner(Beteiligter rPartner) {
		Beteiligter lPartner = InkaServer.kopie(rPartner);
		if (!mPartner.containsKey(lPartner.getID())) {
			lPartner.setID(InkaServer.nextId());
		}
		if (lPartner.getAnsprechPartner() == null) {
			lPartner.setAnsprechPartner(new Ansprechpartner());
		}
		if (lPartner.getAnsprechPartner().getID() <= 0) {
			lPartner.getAnsprechPartner().setID(InkaServer.nextId());
		}
		mPartner.put(lPartner.getID(), lPartner);
		return lPartner.getID();
	}

	@Override
	public synchronized void deletePartner(IdParameter rId) {
		mPartner.remove(rId.getID());
	}

	@Override
	public synchronized List<Beteiligter> sucheAlleGlaeubigerVertreter(EmptyParameter rParameter) {
		return sucheRolle(true, null);
	}

	@Override
	public synchronized List<Beteiligter> sucheGlaeubigerVertreterByLand(StringParameter rLand) {
		return sucheRolle(true, land(rLand.getValue()));
	}

	@Override
	public synchronized List<Beteiligter> sucheKorrespondentenByLand(StringParameter rLand) {
		return sucheRolle(false, land(rLand.getValue()));
	}

	private List<Beteiligter> sucheRolle(boolean vbGlv, String rsLand) {
		List<Beteiligter> lTreffer = new ArrayList<>();
		for (Beteiligter lPartner : mPartner.values()) {
			if ((vbGlv ? lPartner.isIstGLV() : lPartner.isIstKOR()) && (rsLand == null || rsLand.trim().equalsIgnoreCase(lPartner.getLand()))) {
				lTreffer.add(InkaServer.kopie(lPartner));
			}
		}
		return begrenze(lTreffer);
	}

	/** Ein leeres Feld des Musters schränkt nicht ein; GueltigVon/-Bis: Gruppen, deren Zeitraum sich damit überschneidet. */
	@Override
	public synchronized KonditionsGruppeContainer getKonditionsGruppen(KonditionsGruppe m) {
		List<KonditionsGruppe> lTreffer = new ArrayList<>();
		for (KonditionsGruppe g : mGruppen) {
			if (gleich(m.getBeteiligterIdent(), g.getBeteiligterIdent()) && gleich(m.getBeteiligterKZ(), g.getBeteiligterKZ())
					&& gleich(m.getKonditionsArt(), g.getKonditionsArt()) && gleich(m.getBVEPKZ(), g.getBVEPKZ()) && gleich(land(m.getLand()), g.getLand())
					&& gleich(m.getKonditionenmodellID(), g.getKonditionenmodellID()) && (m.getLaendergruppe() <= 0 || m.getLaendergruppe() == g.getLaendergruppe())
					&& (leer(m.getGueltigVon()) || leer(g.getGueltigBis()) || g.getGueltigBis().compareTo(m.getGueltigVon()) >= 0)
					&& (leer(m.getGueltigBis()) || !leer(g.getGueltigVon()) && g.getGueltigVon().compareTo(m.getGueltigBis()) <= 0)) {
				lTreffer.add(InkaServer.kopie(g));
			}
		}
		KonditionsGruppeContainer lContainer = new KonditionsGruppeContainer();
		// wie über JAX-WS: ein leeres Feld kommt als null an
		lContainer.setGruppen(lTreffer.isEmpty() ? null : lTreffer.toArray(new KonditionsGruppe[0]));
		return lContainer;
	}

	static boolean leer(String rsWert) {
		return rsWert == null || rsWert.trim().isEmpty();
	}

	private static boolean gleich(String rsMuster, String rsWert) {
		return leer(rsMuster) || rsMuster.trim().equalsIgnoreCase(rsWert);
	}

	/** Die Gruppen eines Inhabers (Ident, Kennzeichen, Art) kommen immer vollständig: sie ersetzen die gespeicherten. */
	@Override
	public synchronized void setKonditionsGruppen(KonditionsGruppeContainer rContainer) {
		Set<String> lInhaber = new HashSet<>();
		for (KonditionsGruppe lGruppe : rContainer.getGruppen()) {
			lInhaber.add(inhaber(lGruppe));
		}
		mGruppen.removeIf(g -> lInhaber.contains(inhaber(g)));
		for (KonditionsGruppe lGruppe : rContainer.getGruppen()) {
			if (!lGruppe.isIstZuloeschen()) {
				speichere(InkaServer.kopie(lGruppe));
			}
		}
	}

	@Override
	public synchronized void deleteKonditionsGruppen(KonditionsGruppe rMuster) {
		mGruppen.removeIf(g -> inhaber(g).equals(inhaber(rMuster)));
	}

	private static String inhaber(KonditionsGruppe g) {
		return (Objects.toString(g.getBeteiligterIdent(), "").trim() + "|" + g.getBeteiligterKZ() + "|" + g.getKonditionsArt()).toLowerCase();
	}

	/** Nummeriert die Staffeln (neue bekommen eine ID, alle die ID ihrer Gruppe) und speichert die Gruppe. */
	private void speichere(KonditionsGruppe rGruppe) {
		long llGruppenId = InkaServer.nextId();
		if (rGruppe.getStaffeln() == null) {
			rGruppe.setStaffeln(new KonditionsStaffel[0]);
		}
		for (KonditionsStaffel lStaffel : rGruppe.getStaffeln()) {
			if (lStaffel.getID() <= 0) {
				lStaffel.setID(InkaServer.nextId());
			}
			lStaffel.setKonditionsGruppeID(llGruppenId);
		}
		mGruppen.add(rGruppe);
	}

	/** Ein leeres Feld schränkt nicht ein, auch ein leeres Feld des Kontos nicht (Konto für alle Werte). */
	@Override
	public synchronized List<KontenStamm> sucheKontenStamm(KontenStamm m) {
		List<KontenStamm> lTreffer = new ArrayList<>();
		for (KontenStamm k : mKonten) {
			if ((m.getID() <= 0 || m.getID() == k.getID()) && konto(m.getBeteiligter(), k.getBeteiligter()) && konto(m.getSHKz(), k.getSHKz())
					&& konto(m.getFISDKz(), k.getFISDKz()) && konto(m.getZweck(), k.getZweck()) && konto(m.getNummer(), k.getNummer())
					&& konto(m.getGLImInland(), k.getGLImInland()) && konto(m.getKontoNr(), k.getKontoNr()) && konto(m.getKontoName(), k.getKontoName())) {
				lTreffer.add(InkaServer.kopie(k));
			}
		}
		return lTreffer;
	}

	private static boolean konto(String rsMuster, String rsWert) {
		return leer(rsWert) || gleich(rsMuster, rsWert);
	}

	@Override
	public synchronized List<Basiszinssatz> holeAlleBasiszinssaetze(EmptyParameter rParameter) {
		List<Basiszinssatz> lSaetze = new ArrayList<>();
		for (Basiszinssatz lSatz : mZinssaetze) {
			lSaetze.add(InkaServer.kopie(lSatz));
		}
		lSaetze.sort(Comparator.comparing(Basiszinssatz::getGueltigVon, Comparator.nullsFirst(Comparator.naturalOrder())));
		return lSaetze;
	}

	@Override
	public synchronized void setBasiszinssaetze(BasiszinssatzContainer rContainer) {
		mZinssaetze.clear();
		for (Basiszinssatz lSatz : rContainer.getBasiszinssaetze()) {
			Basiszinssatz lNeu = InkaServer.kopie(lSatz);
			if (lNeu.getId() <= 0) {
				lNeu.setId(InkaServer.nextId());
			}
			mZinssaetze.add(lNeu);
		}
	}

	/** Setzt die Felder der Bean aus den gleichnamigen Spalten der Seed-Zeile (leere Spalten bleiben ungesetzt). */
	static void fuelle(Object rBean, Map<String, String> rRow, String... rasAusser) {
		for (Map.Entry<String, String> lSpalte : rRow.entrySet()) {
			if (lSpalte.getValue().isEmpty() || Arrays.asList(rasAusser).contains(lSpalte.getKey())) {
				continue;
			}
			try {
				Field lFeld = rBean.getClass().getDeclaredField(lSpalte.getKey());
				lFeld.setAccessible(true);
				Class<?> lTyp = lFeld.getType();
				String lsWert = lSpalte.getValue();
				lFeld.set(rBean, lTyp == long.class ? Long.valueOf(lsWert) : lTyp == int.class || lTyp == Integer.class ? Integer.valueOf(lsWert)
						: lTyp == boolean.class ? Boolean.valueOf(lsWert) : lTyp == Double.class ? Double.valueOf(lsWert) : lsWert);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Seed-Spalte " + lSpalte.getKey() + " passt nicht zu " + rBean.getClass().getSimpleName(), e);
			}
		}
	}
}
