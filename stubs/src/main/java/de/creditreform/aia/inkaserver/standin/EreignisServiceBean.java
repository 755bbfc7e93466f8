/* Stand-in for the Inka server: the EreignisService (booking events and their bookings), seeded from seed-buchung.txt. */
package de.creditreform.aia.inkaserver.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.WebServiceException;

import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.BuchungSuche;
import de.creditreform.aia.inkaserver.ws.BuchungsInfo;
import de.creditreform.aia.inkaserver.ws.EreignisStamm;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.EreignisServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.IdParameter;

public class EreignisServiceBean implements EreignisServiceBeanSEI {

	private static EreignisServiceBean gInstance;

	/** Ereignis-ID → Ereignis mit seinen Buchungen */
	private final Map<Long, Ereignis> mEreignisse = new LinkedHashMap<>();

	public static synchronized EreignisServiceBean get() {
		if (gInstance == null) {
			gInstance = new EreignisServiceBean();
			gInstance.seed();
		}
		return gInstance;
	}

	/** Legt die Ereignisse der Seed-Datei an (Abschnitte "ereignisse" und "buchungen", Akten über die ISNr). */
	private void seed() {
		Map<String, Ereignis> lNachNr = new LinkedHashMap<>();
		for (Map<String, String> lRow : InkaServer.seed("ereignisse")) {
			IdParameter lStammId = new IdParameter();
			lStammId.setID(Long.parseLong(lRow.get("stamm")));
			EreignisStamm lStamm = EreignisStammServiceBean.get().getEreignisStamm(lStammId);
			Ereignis lEreignis = new Ereignis();
			lEreignis.setAuftragID(AkteServiceBean.get().findAkteByIsnr(lRow.get("isnr")).getID());
			lEreignis.setMitarbeiterID(MitarbeiterServiceBean.get().findByLogin(lRow.get("login")).getID());
			lEreignis.setName(lStamm.getName());
			lEreignis.setZweck(lStamm.getZweck());
			lEreignis.setDebitor(lStamm.getDebitor());
			lEreignis.setKreditor(lStamm.getKreditor());
			lEreignis.setEreignisDatum(lRow.get("datum"));
			lEreignis.setValutaDatum(lRow.get("valuta").isEmpty() ? null : lRow.get("valuta"));
			lEreignis.setIstInTeilAbr("N");
			lEreignis.setAuftragsart("");
			lEreignis.setBemerkung(lRow.get("bemerkung"));
			lEreignis.setReferenz(lRow.get("referenz"));
			lEreignis.setBelegWaehrung(Long.parseLong(lRow.get("waehrung")));
			lEreignis.setHauswaehrung(Long.parseLong(lRow.get("waehrung")));
			double ldBetrag = Double.parseDouble(lRow.get("betrag"));
			lEreignis.setBetragBW(ldBetrag);
			lEreignis.setBetragAWBrutto(ldBetrag);
			lEreignis.setBetragHWBrutto(ldBetrag);
			lEreignis.setBetragAWNetto(ldBetrag);
			lEreignis.setBetragHWNetto(ldBetrag);
			if ("TG".equals(lStamm.getZweck())) {
				lEreignis.setBetragHF(ldBetrag);
			}
			lEreignis.setBuchungen(new Buchung[0]);
			lNachNr.put(lRow.get("nr"), lEreignis);
		}
		for (Map<String, String> lRow : InkaServer.seed("buchungen")) {
			Ereignis lEreignis = lNachNr.get(lRow.get("ereignis"));
			Buchung lBuchung = new Buchung();
			lBuchung.setBelegDatum(lEreignis.getEreignisDatum());
			lBuchung.setBelegNr(Long.parseLong(lRow.get("belegnr")));
			lBuchung.setBeteiligter(lRow.get("beteiligter"));
			lBuchung.setZweck(lRow.get("zweck"));
			lBuchung.setFISDKz(lRow.get("fisd"));
			lBuchung.setSHKz(lRow.get("sh"));
			lBuchung.setKontoNr(lRow.get("konto"));
			lBuchung.setKontoName(lRow.get("kontoname"));
			lBuchung.setUSTKz(lRow.get("ustkz"));
			lBuchung.setUSTPrz(Double.valueOf(lRow.get("ustprz")));
			lBuchung.setBetrag(Double.valueOf(lRow.get("betrag")));
			lBuchung.setBetragHW(Double.valueOf(lRow.get("betrag")));
			lBuchung.setWaehrung((int) lEreignis.getBelegWaehrung());
			lBuchung.setHauswaehrung(lEreignis.getHauswaehrung());
			lBuchung.setBuchen(lRow.get("buchen"));
			lBuchung.setReferenz(lEreignis.getReferenz());
			List<Buchung> lBuchungen = new ArrayList<>(List.of(lEreignis.getBuchungen()));
			lBuchungen.add(lBuchung);
			lEreignis.setBuchungen(lBuchungen.toArray(new Buchung[0]));
		}
		for (Ereignis lEreignis : lNachNr.values()) {
			createEreignis(lEreignis);
		}
	}

	/** @return Kopien der Ereignisse der Akte (mit Buchungen), nach Datum */
	public synchronized List<Ereignis> ereignisse(long vlAuftragId) {
		Ereignis lSuche = new Ereignis();
		lSuche.setAuftragID(vlAuftragId);
		return sucheEreignisse(lSuche);
	}

	@Override
	public synchronized long createEreignis(Ereignis rEreignis) {
		Ereignis lEreignis = InkaServer.kopie(rEreignis);
		lEreignis.setID(InkaServer.nextId());
		speichere(lEreignis);
		return lEreignis.getID();
	}

	/** Vergibt den neuen Buchungen IDs, setzt fehlende Beträge auf 0.0 und legt das Ereignis ab. */
	private void speichere(Ereignis rEreignis) {
		if (rEreignis.getBuchungen() == null) {
			rEreignis.setBuchungen(new Buchung[0]);
		}
		for (Buchung lBuchung : rEreignis.getBuchungen()) {
			if (lBuchung.getID() == 0) {
				lBuchung.setID(InkaServer.nextId());
			}
			lBuchung.setEreignisID(rEreignis.getID());
			lBuchung.setAuftragID(rEreignis.getAuftragID());
			lBuchung.setUSTPrz(null0(lBuchung.getUSTPrz()));
			lBuchung.setBetrag(null0(lBuchung.getBetrag()));
			lBuchung.setBetragHW(null0(lBuchung.getBetragHW()));
		}
		rEreignis.setBetragHF(null0(rEreignis.getBetragHF()));
		rEreignis.setBetragZinsen(null0(rEreignis.getBetragZinsen()));
		rEreignis.setBetragBV(null0(rEreignis.getBetragBV()));
		rEreignis.setBetragSpesen(null0(rEreignis.getBetragSpesen()));
		rEreignis.setBetragVSEin(null0(rEreignis.getBetragVSEin()));
		rEreignis.setBetragVSAus(null0(rEreignis.getBetragVSAus()));
		rEreignis.setSessionString(null);
		rEreignis.setIPAddress(null);
		mEreignisse.put(rEreignis.getID(), rEreignis);
	}

	private static Double null0(Double rWert) {
		return rWert == null ? Double.valueOf(0.0) : rWert;
	}

	private Ereignis finde(long vlId) {
		Ereignis lEreignis = mEreignisse.get(vlId);
		if (lEreignis == null) {
			throw new WebServiceException("Ereignis mit ID " + vlId + " nicht gefunden");
		}
		return lEreignis;
	}

	@Override
	public synchronized Ereignis getEreignis(IdParameter rId) {
		return InkaServer.kopie(finde(rId.getID()));
	}

	@Override
	public synchronized void updateEreignis(Ereignis rEreignis) {
		finde(rEreignis.getID());
		speichere(InkaServer.kopie(rEreignis));
	}

	@Override
	public synchronized void deleteEreignis(IdParameter rId) {
		mEreignisse.remove(finde(rId.getID()).getID());
	}

	@Override
	public synchronized List<Ereignis> sucheEreignisse(Ereignis rSuche) {
		List<Ereignis> lTreffer = new ArrayList<>();
		for (Ereignis lEreignis : mEreignisse.values()) {
			if ((rSuche.getAuftragID() == 0 || rSuche.getAuftragID() == lEreignis.getAuftragID())
					&& (rSuche.getID() == 0 || rSuche.getID() == lEreignis.getID())
					&& (rSuche.getZweck() == null || rSuche.getZweck().equals(lEreignis.getZweck()))) {
				lTreffer.add(InkaServer.kopie(lEreignis));
			}
		}
		lTreffer.sort(Comparator.comparing(Ereignis::getEreignisDatum, Comparator.nullsFirst(Comparator.naturalOrder()))
				.thenComparing(Ereignis::getID));
		return lTreffer;
	}

	@Override
	public synchronized List<Buchung> sucheBuchungen(Buchung rSuche) {
		List<Buchung> lTreffer = new ArrayList<>();
		for (Ereignis lEreignis : mEreignisse.values()) {
			for (Buchung lBuchung : lEreignis.getBuchungen()) {
				if ((rSuche.getID() == 0 || rSuche.getID() == lBuchung.getID())
						&& (rSuche.getEreignisID() == 0 || rSuche.getEreignisID() == lBuchung.getEreignisID())
						&& (rSuche.getAuftragID() == 0 || rSuche.getAuftragID() == lBuchung.getAuftragID())
						&& (rSuche.getExportID() == 0 || rSuche.getExportID() == lBuchung.getExportID())) {
					lTreffer.add(InkaServer.kopie(lBuchung));
				}
			}
		}
		return lTreffer;
	}

	/**
	 * Buchungen mit einem Status aus Typen (je Buchstabe ein Status), mit dem Zweck und im Datumsbereich [DatumVon, DatumBis):
	 * bei EreignisGranularity gilt das Datum des Ereignisses, sonst das Belegdatum der Buchung.
	 */
	@Override
	public synchronized List<Buchung> sucheAlleBuchungen(BuchungSuche rSuche) {
		List<Buchung> lTreffer = new ArrayList<>();
		for (Ereignis lEreignis : mEreignisse.values()) {
			for (Buchung lBuchung : lEreignis.getBuchungen()) {
				String lsDatum = rSuche.isEreignisGranularity() ? lEreignis.getEreignisDatum() : lBuchung.getBelegDatum();
				lsDatum = lsDatum == null ? "" : lsDatum.substring(0, Math.min(8, lsDatum.length()));
				if ((rSuche.getTypen() == null || rSuche.getTypen().contains(lBuchung.getBuchen()))
						&& (rSuche.getZweck() == null || rSuche.getZweck().equals(lBuchung.getZweck()))
						&& (rSuche.getDatumVon() == null || lsDatum.compareTo(rSuche.getDatumVon()) >= 0)
						&& (rSuche.getDatumBis() == null || lsDatum.compareTo(rSuche.getDatumBis()) < 0)) {
					lTreffer.add(InkaServer.kopie(lBuchung));
				}
			}
		}
		return lTreffer;
	}

	/** Ersetzt die gespeicherten Buchungen durch die gleichnamigen (gleiche ID) des Transport-Ereignisses. */
	@Override
	public synchronized void updateBuchungen(Ereignis rTransport) {
		for (Buchung lNeu : rTransport.getBuchungen()) {
			Buchung[] laBuchungen = finde(lNeu.getEreignisID()).getBuchungen();
			for (int i = 0; i < laBuchungen.length; i++) {
				if (laBuchungen[i].getID() == lNeu.getID()) {
					laBuchungen[i] = InkaServer.kopie(lNeu);
					laBuchungen[i].setSessionString(null);
					laBuchungen[i].setIPAddress(null);
				}
			}
		}
	}

	@Override
	public synchronized List<BuchungsInfo> getBuchungsInfo(List<IdParameter> raIds) {
		List<BuchungsInfo> lInfos = new ArrayList<>();
		for (IdParameter lId : raIds) {
			for (Ereignis lEreignis : mEreignisse.values()) {
				for (Buchung lBuchung : lEreignis.getBuchungen()) {
					if (lBuchung.getID() == lId.getID()) {
						BuchungsInfo lInfo = new BuchungsInfo();
						lInfo.setBuchungID(lBuchung.getID());
						lInfo.setEreignisName(lEreignis.getName());
						lInfo.setISNR(AkteServiceBean.get().findAkte(lEreignis.getAuftragID()).getISNr());
						lInfos.add(lInfo);
					}
				}
			}
		}
		return lInfos;
	}
}
