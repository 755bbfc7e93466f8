/*
 * Keeps a static cache of Ereignis arrays keyed by Akte ID. On a cache miss it loads them from the
 * Ereignis webservice, checks that exchange rates exist for every currency in them, and stores the
 * result. callers drop stale entries with removeEreignisse or clearEreignisse, and updateBuchung
 * patches a cached Buchung in place. A second, synchronized cache holds the Standardschreiben, and
 * a current Ereignis is kept for getNochTeilabrechnen. The remaining helpers convert amounts
 * between currencies using an Ereignis's brutto ratio, or recompute its sums from its Buchungen.
 */
package com.calvalia.client.aia.system.helper;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.sttab.StTabCache;
import com.calvalia.client.aia.system.sttab.StTabWaehrung;

import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.EreignisServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.Standardschreiben;
import de.creditreform.aia.inkaserver.ws.StandardschreibenServiceBeanSEI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.lang3.Validate;

/**
 * Holt und verwaltet die Ereignisse.
 */
public class EreignisUtil {
	/**
	 * HashMap of all ereignisse for an Akte
	 */
	private static HashMap<Long, Ereignis[]> gEreignisPerAkte = new HashMap<Long, Ereignis[]>();

	/**
	 * A cached entry is returned as is, even an empty array, so an Akte with no Ereignisse is not
	 * fetched again until its entry is removed. Only a missing key triggers loadEreignisse.
	 */
	public static Ereignis[] getEreignise(final long vlID) {
		return gEreignisPerAkte.containsKey(new Long(vlID)) ? gEreignisPerAkte.get(new Long(vlID))
				: loadEreignisse(vlID);
	}

	public static void removeEreignisse(final long vlID) {
		gEreignisPerAkte.remove(new Long(vlID));
	}

	public static void clearEreignisse() {
		gEreignisPerAkte.clear();
	}

	/**
	 * A null array is stored as an empty array, so a cached entry is never null.
	 */
	public static void setEreignise(final long vlID, Ereignis[] raEreignise) {
		if (raEreignise == null) {
			raEreignise = new Ereignis[0];
		}
		gEreignisPerAkte.put(new Long(vlID), raEreignise);
	}

	/**
	 * An Ereignis is kept when it is not marked "J" as already in a partial settlement, its
	 * Auftragsart is neither SAB nor ZAB, and it has no Buchungen or its first Buchung is not
	 * booked "G". Only the first Buchung is checked. The current Ereignis is then appended unless
	 * the list already contains it, but only when the input is not null. Null input gives an empty
	 * array.
	 */
	public static Ereignis[] getNochTeilabrechnen(final Ereignis[] maEreignisse) {
		final ArrayList<Ereignis> laTreffer = new ArrayList<Ereignis>();
		if (maEreignisse != null) {
			for (int i = 0; i < maEreignisse.length; i++) {
				if (!"J".equalsIgnoreCase(maEreignisse[i].getIstInTeilAbr())
						&& !"SAB".equalsIgnoreCase(maEreignisse[i].getAuftragsart())
						&& !"ZAB".equalsIgnoreCase(maEreignisse[i].getAuftragsart())
						&& ((maEreignisse[i].getBuchungen() == null) || !"G"
								.equalsIgnoreCase(maEreignisse[i].getBuchungen(0).getBuchen()))) {
					laTreffer.add(maEreignisse[i]);
				}
			} // end for i < maEreignisse.length
			if ((maAktEreignis != null) && !laTreffer.contains(maAktEreignis)) {
				laTreffer.add(maAktEreignis);
			}
		}
		return laTreffer.toArray(new Ereignis[0]);
	} // end getNochTeilabrechnen

	/**
	 * A null debtor or creditor argument means that side is not filtered. Matches ignore case.
	 */
	public static boolean vonNach(final Ereignis rEreignis, final String lsVonDebit,
			final String lsNachKredit) {
		return ((lsVonDebit == null) || lsVonDebit.equalsIgnoreCase(rEreignis.getDebitor()))
				&& ((lsNachKredit == null) || lsNachKredit.equalsIgnoreCase(rEreignis.getKreditor()));
	}

	/**
	 * convert buchungsbetrag in TW to HW
	 *
	 * @param rEreignis
	 *            Ereignis
	 * @param vdAW
	 *            <code>double</code>
	 * @return <code>double</code>
	 */
	public static double convertToHW(final Ereignis rEreignis, final double vdAW) {
		// Scales the amount by the ratio of HW to AW brutto and rounds to two decimals. For
		// example, HW 110, AW 100 and vdAW 50 give 50 * 1.1 = 55.00. If AW brutto is 0, the double
		// division yields Infinity or NaN.
		final double ldBetragHW = rEreignis.getBetragHWBrutto();
		final double ldBetragAW = rEreignis.getBetragAWBrutto();
		final double ldHW = vdAW * (ldBetragHW / ldBetragAW);
		return InkaCalculationUtil.runden(ldHW, 2);
	} // end convertToHW

	/**
	 * convert buchungsbetrag in HW to TW
	 * 
	 * @param rEreignis
	 *            Ereignis
	 * @param vdHW
	 *            <code>double</code>
	 * @return <code>double</code>
	 */
	public static double convertToTW(final Ereignis rEreignis, final double vdHW) {
		// Inverse of convertToHW, using the ratio AW to HW. With HW 110, AW 100 and vdHW 55, the
		// result is 55 * (100 / 110) = 50.00.
		final double ldBetragHW = rEreignis.getBetragHWBrutto();
		final double ldBetragAW = rEreignis.getBetragAWBrutto();
		final double ldTW = vdHW * (ldBetragAW / ldBetragHW);
		return InkaCalculationUtil.runden(ldTW, 2);
	} // end convertToTW

	/**
	 * Summiert die HW-Beträge aus den Buchungen und belegt das Ereignis. <br>
	 * (z.B. für neu eingelesene Buchungen)
	 */
	public static boolean updateEreignisHWBetraege(final Ereignis rEreignis, Buchung[] laBuchungen) {
		// Explicitly passed Buchungen take precedence over the Ereignis's own. If both are null,
		// all sums become 0.
		if (laBuchungen == null) {
			laBuchungen = rEreignis.getBuchungen();
		}
		if (laBuchungen == null) {
			laBuchungen = new Buchung[0];
		}
		Buchung lAB = null;
		boolean lbBuchungenOK = true;
		// Ab hier Summen bilden
		double ldEPAus = 0.0;
		double ldEPEin = 0.0;
		double ldUSTein = 0.0;
		double ldUStAus = 0.0;
		double ldVSEin = 0.0;
		double ldVSAus = 0.0;
		double ldBVEin = 0.0;
		double ldBVAus = 0.0;
		double ldALEin = 0.0;
		double ldALAus = 0.0;
		double ldFremdGeld = 0.0;
		// A NullPointerException inside one Buchung shows an error and marks the result false, but
		// the loop continues. Any components of that Buchung added before the failing getter stay
		// in the sums.
		for (int i = 0; i < laBuchungen.length; i++) {
			try {
				lAB = laBuchungen[i];
				ldEPEin += InkaCalculationUtil.getEPein(lAB);
				ldEPAus += InkaCalculationUtil.getEPaus(lAB);
				ldUSTein += InkaCalculationUtil.getUSTein(lAB);
				ldUStAus += InkaCalculationUtil.getUSTaus(lAB);
				ldVSEin += InkaCalculationUtil.getVSein(lAB);
				ldVSAus += InkaCalculationUtil.getVSaus(lAB);
				ldBVEin += InkaCalculationUtil.getBVein(lAB);
				ldBVAus += InkaCalculationUtil.getBVaus(lAB);
				ldALEin += InkaCalculationUtil.getALein(lAB);
				ldALAus += InkaCalculationUtil.getALaus(lAB);
			} catch (final NullPointerException lNPE) {
				final String lsE = (rEreignis == null) ? " Ereignis nicht vorhanden!"
						: ("" + rEreignis.getID());
				final String lsA = (lAB == null) ? " Buchung nicht vorhanden!" : ("" + lAB.getID());
				final StringBuffer lsError = new StringBuffer(
						"Fehler: Buchung unvollständig.");
				lsError.append("\nEreignisID: ").append(lsE).append("\nBuchungsID: ").append(lsA)
						.append("\nBitte prüfen Sie gegebenenfalls die Stammdaten.");
				AIALog.gDatalog.error(lsError.toString(), lNPE);
				InkaClientUtil.showErrorMessage(lsError.toString(), lNPE);
				lbBuchungenOK = false;
			}
		}
		// Fremdgeld is computed over the whole array. The Ereignis is overwritten even when false
		// is returned.
		ldFremdGeld = InkaCalculationUtil.getFremdGeld(rEreignis, laBuchungen);
		// Zum Schluss das Ereignis updaten
		rEreignis.setBetragEPEin(ldEPEin);
		rEreignis.setBetragEPAus(ldEPAus);
		rEreignis.setBetragUStEin(ldUSTein);
		rEreignis.setBetragUStAus(ldUStAus);
		rEreignis.setBetragVSEin(ldVSEin);
		rEreignis.setBetragVSAus(ldVSAus);
		rEreignis.setBetragBVEin(ldBVEin);
		rEreignis.setBetragBVAus(ldBVAus);
		rEreignis.setBetragALEin(ldALEin);
		rEreignis.setBetragALAus(ldALAus);
		rEreignis.setFremdGeld(ldFremdGeld);

		return lbBuchungenOK;
	} // end updateEreignisHWBetraege

	/**
	 * Ersetzt das im Cache referenzierte Buchungsobjekt mit dem gleichen Wert
	 * 
	 * @param buchung
	 */
	public static void updateBuchung(final Buchung buchung) {

		// Searches every cached array for the Ereignis whose AuftragID and ID match the Buchung's
		// AuftragID and EreignisID. It then replaces the Buchung with the same ID inside the array
		// returned by getBuchungen. The search stops after the first replacement. If nothing
		// matches, nothing changes.
		Ereignis[] elements;
		Buchung[] laBuchungen;
		Iterator<Ereignis[]> iter = gEreignisPerAkte.values().iterator();
		while (iter.hasNext()) {
			boolean found = false;
			elements = iter.next();
			for (int i = 0; i < elements.length; i++) {
				if ((elements[i].getAuftragID() == buchung.getAuftragID())
						&& (elements[i].getID() == buchung.getEreignisID())) {
					laBuchungen = elements[i].getBuchungen();
					for (int j = 0; j < laBuchungen.length; j++) {
						if (laBuchungen[j].getID() == buchung.getID()) {
							laBuchungen[j] = buchung;
							found = true;
							break;
						}
					}
				}
				if (found) {
					break;
				}
			}
			if (found) {
				return;
			}
		}

	}

	/**
	 * Builds a query Ereignis carrying only the AuftragID. On failure an empty array is returned
	 * without caching it, so the next getEreignise call tries again. On success the exchange rates
	 * are checked (this may show messages) before the result is cached.
	 */
	public static Ereignis[] loadEreignisse(final long vlID) {
		Ereignis[] laEreignisse = new Ereignis[0];
		final EreignisServiceBeanSEI lEE = Webservices.getInstance().getEreignisWebservice();
		final Ereignis lEreignis = (Ereignis) ParameterFactory.getWebObject(Ereignis.class);
		lEreignis.setAuftragID(vlID);
		try {
			laEreignisse = (Ereignis[]) AIAUtils.makeArray(lEE.sucheEreignisse(lEreignis),
					new Ereignis[0]);
		} catch (final Exception re) {
			InkaClientUtil.showErrorMessage("Fehler beim holen der Ereignisse: " + re.getMessage(),
					re);
			return laEreignisse;
		} // end try/catch
		checkWechselkurse(laEreignisse);
		setEreignise(vlID, laEreignisse);
		return laEreignisse;
	}

	/**
	 * Every Buchung must match the status, ignoring case. An empty array, like null, yields true.
	 */
	public static boolean statusEreignis(final Ereignis rEreignis, final String rsStatus) {
		final Buchung[] laBuchungen = rEreignis.getBuchungen();
		// Wenn es keine Buchungen gibt, z.B. Rückläufer oder Zug, dann wird im Ergebnis "wahr"
		// geliefert.
		if (laBuchungen != null) {
			for (int i = 0; i < laBuchungen.length; i++) {
				if (!laBuchungen[i].getBuchen().equalsIgnoreCase(rsStatus)) {
					return false;
				}
			}
		}
		return true;
	}

	// Standardschreiben
	/**
	 * gaStandardschreiben ist ein eigener Cache fuer die Standardschreiben.
	 */
	public synchronized static Standardschreiben[] getStandardschreiben() {
		// Loads once, with the online indicator shown only during the call and reset in finally.
		// On failure the field stays null, null is returned, and the next call retries.
		if (gaStandardschreiben == null) {
			MainFrame.getInstance().setOnline("Standardschreiben");
			try {
				final StandardschreibenServiceBeanSEI lStdSchreiben = Webservices.getInstance()
						.getStandardschreibenWebservice();
				gaStandardschreiben = (Standardschreiben[]) AIAUtils.makeArray(
						lStdSchreiben.getAllStandardschreiben(ParameterFactory.getEmptyParameter()),
						new Standardschreiben[0]);
				Validate.notNull(gaStandardschreiben, "Value of 'gaStandardschreiben' is null.");
			} catch (final Exception e) {
				AIALog.gWeblog.error("Konnte Standardschreiben nicht holen: " + e.getMessage(), e);
			} finally {
				MainFrame.getInstance().setOffline();
			}
		}
		return gaStandardschreiben;
	}

	/**
	 * Resetting to null makes the next getStandardschreiben reload from the server.
	 */
	public synchronized static void discardStandardschreiben() {
		gaStandardschreiben = null;
		System.gc();
	}

	/**
	 * Null means not loaded. Filled by getStandardschreiben and cleared by
	 * discardStandardschreiben.
	 */
	public static Standardschreiben[] gaStandardschreiben = null;

	/**
	 * The current Ereignis, which getNochTeilabrechnen always includes in its result when set.
	 */
	private static Ereignis maAktEreignis;

	public static void setAktEreignis(final Ereignis rEreignis) {
		maAktEreignis = rEreignis;
	}

	public static Ereignis getAktEreignis() {
		return maAktEreignis;
	}

	/**
	 * Prüft alle Waehrungen eines Datensatzes, ob ihr Wechselkurs ermittelt werden kann. Bei einem
	 * Fehler wird eine Fehlermeldung angezeigt.
	 * 
	 * @param rAkte
	 * @param rEreignis
	 * @param rBuchung
	 */
	public static void checkWechselkurse(final Akte rAkte, final Ereignis rEreignis,
			final Buchung rBuchung) {
		// A set so that each currency abbreviation is looked up only once. The rate itself is
		// discarded; the call only has to succeed. The first exception stops the remaining checks
		// and shows a single message.
		final HashSet<String> lWaehrungen = new HashSet<String>();
		final StTabWaehrung lSTW = StTabCache.gWaehrungen;

		try {
			if (rAkte != null) {
				lWaehrungen.add(lSTW.getKuerzel(rAkte.getWaehrung()));
			}
			if (rEreignis != null) {
				lWaehrungen.add(lSTW.getKuerzel(rEreignis.getBelegWaehrung()));
				lWaehrungen.add(lSTW.getKuerzel(rEreignis.getHauswaehrung()));
			}
			if (rBuchung != null) {
				lWaehrungen.add(lSTW.getKuerzel(rBuchung.getHauswaehrung()));
				lWaehrungen.add(lSTW.getKuerzel(rBuchung.getWaehrung()));
			}
			for (final String element : lWaehrungen) {
				lSTW.getKursBigDecimal(element);
			}
		} catch (final Exception lE) {
			InkaClientUtil.showErrorMessage("Fehler beim Prüfen der Wechselkurse: " + lE.getMessage(),
					lE);
		}
	}

	/**
	 * For each Ereignis, checks its own currencies and then those of each of its Buchungen. A null
	 * array does nothing.
	 */
	public static void checkWechselkurse(final Ereignis[] raEreignisse) {
		if (raEreignisse != null) {
			for (int i = 0; i < raEreignisse.length; i++) {
				checkWechselkurse(null, raEreignisse[i], null);
				checkWechselkurse(raEreignisse[i].getBuchungen());
			}
		}
	}

	public static void checkWechselkurse(final Buchung[] raBuchungen) {
		if (raBuchungen != null) {
			for (int i = 0; i < raBuchungen.length; i++) {
				checkWechselkurse(null, null, raBuchungen[i]);
			}
		}
	}

}
