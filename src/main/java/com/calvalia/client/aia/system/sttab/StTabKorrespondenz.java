package com.calvalia.client.aia.system.sttab;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;

import de.creditreform.aia.inkaserver.ws.StTabRow;
import de.creditreform.aia.inkaserver.ws.Standardschreiben;
import de.creditreform.aia.inkaserver.ws.StandardschreibenServiceBeanSEI;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JOptionPane;

/**
 * Repräsentiert die StTab "korrespondenz".
 * 
 * 
 */
public class StTabKorrespondenz extends StTab {

	/** StTab index: Sprachen. */
	public static final int giK_StTab_Korrespondenz_Sprachen = 8;

	/** StTab index: Bezeichner. */
	public static final int giK_StTab_Korrespondenz_Bezeichner = 9;

	/**
	 * Standard-Konstruktor
	 */
	public StTabKorrespondenz() {
		// TabKText holds the comma-separated Standardschreiben ids for each correspondence key.
		super("korrespondenz", new String[] { "TabKey", "TabKText", "TabLText1" });
		holeDaten();
	}

	/**
	 * Liefert alle Schriftwechsel, welche bei der übergebenen
	 * KorrespondenzID verwendet werden.
	 * 
	 * @param rsKorrespondenzId
	 *            die ID der Korrespondenz
	 * @return alle verwendeten Schriftwechsel.
	 */
	public String[] getSchriftwechselIds(String rsKorrespondenzId) {
		String lsResult = null;
		holeDaten();
		final StTabRow[] lReihen = mDaten.getData();
		if (rsKorrespondenzId != null) {
			for (int i = 0; i < lReihen.length; i++) {
				// The key is compared ignoring case, and the first matching row wins.
				if (lReihen[i].getTabKey().equalsIgnoreCase(rsKorrespondenzId)) {
					lsResult = lReihen[i].getTabKText();
					break;
				}
			}
		}
		// The short text of the matched row is split at commas into the id list.
		final String[] lasIds = InkaClientUtil.allPieces(lsResult, ",");
		return lasIds;
	}

	/**
	 * Liefert den Bezeichner zur übergebenen Korrespondenz-ID.
	 * 
	 * @param rsKorrespondenzId
	 *            die ID, zu der der Bezeichner geholt werden soll.
	 * @return den Bezeichner der ID.
	 */
	public String getBezeichner(String rsKorrespondenzId) {
		String lsResult = null;
		holeDaten();
		final StTabRow[] lReihen = mDaten.getData();
		if (rsKorrespondenzId != null) {
			for (int i = 0; i < lReihen.length; i++) {
				if (lReihen[i].getTabKey().equalsIgnoreCase(rsKorrespondenzId)) {
					lsResult = lReihen[i].getTabLText1();
					break;
				}
			}
		}
		return lsResult;
	}

	/**
	 * Liefert die Vorlagenbezeichnung für die übergebene ID.
	 * 
	 * @param rsKorrespondenzID
	 *            die ID, zu der der Name geholt werden soll.
	 * @param lsSprache
	 *            die gewünschte Sprache.
	 * @return Name des Vorlagenbezeichnung
	 */
	public String getVorlagenNameFromID(int rsKorrespondenzID, String lsSprache) {
		String lsVorlagenbezeichner = null;
		// The lookup goes through the shared StTabCache instance, not this one.
		final String[] lasSchriftwechselIds = StTabCache.gKorrespondenz
				.getSchriftwechselIds(rsKorrespondenzID + "");
		if (lasSchriftwechselIds != null && lasSchriftwechselIds.length != 0) {
			final String[] lasVorlagen = new String[lasSchriftwechselIds.length];
			final String[] lasSprachen = new String[lasSchriftwechselIds.length];
			for (int i = 0; i < lasSchriftwechselIds.length; i++) {
				final long lsActID = Long.parseLong(lasSchriftwechselIds[i]);
				final Standardschreiben lSchreiben = getStandardSchreibenByID(lsActID);
				if (lSchreiben != null) {
					lasVorlagen[i] = lSchreiben.getName();
					lasSprachen[i] = lSchreiben.getSprache();
					// The first template loaded becomes the fallback. A template in the requested
					// language replaces it and ends the search, and a null language keeps the
					// fallback.
					if (lsVorlagenbezeichner == null) {
						lsVorlagenbezeichner = lasVorlagen[i];
					}
					if (lsSprache != null && lsSprache.equalsIgnoreCase(lasSprachen[i])) {
						lsVorlagenbezeichner = lasVorlagen[i];
						break;
					}
				}
			}
		} else {
			InkaClientUtil.showErrorMessage("Es wurde keine Standardvorlage für die automatische Korrespondenz Nr "
					+ rsKorrespondenzID + " gespeichert.");
			return null;
		}
		// Null when none of the listed templates could be loaded.
		return lsVorlagenbezeichner;
	}

	/**
	 * Liefert die VorlagenID für die übergebene ID.
	 * 
	 * @param rsKorrespondenzID
	 *            die ID, zu der der Name geholt werden soll.
	 * @param lsSprache
	 *            die gewünschte Sprache.
	 * @return ID der Vorlage die verwendet werden soll.
	 */
	public long getVorlagenIDFromID(int rsKorrespondenzID, String lsSprache) {
		final String[] lasSchriftwechselIds = StTabCache.gKorrespondenz
				.getSchriftwechselIds(rsKorrespondenzID + "");
		if (lasSchriftwechselIds != null && lasSchriftwechselIds.length != 0) {
			// in dieser Hashtable sind Sprachen und die Standardschreiben-IDs abgelegt:
			final Hashtable<String, Long> ltabSprachen = new Hashtable<String, Long>();
			for (int i = 0; i < lasSchriftwechselIds.length; i++) {
				long lsActID = -1;
				try {
					// The trim allows spaces after commas. Entries that do not parse are logged
					// and skipped rather than ending the lookup.
					lsActID = Long.parseLong(lasSchriftwechselIds[i].trim());
				} catch (Exception e) {
					AIALog.gDatalog.error(
							"Beim Parsen einer Schriftwechsel ID ist einer Fehler unterlaufen. "
									+ "Der zu parsende Wert war: '" + lasSchriftwechselIds[i] + "'.", e);
					continue;
				}
				final Standardschreiben lSchreiben = getStandardSchreibenByID(lsActID);
				if (lSchreiben != null) {
					// lsSprache is dereferenced here, so it must not be null.
					if (lsSprache.equalsIgnoreCase(lSchreiben.getSprache())) {
						return lSchreiben.getID();
					} else {
						if (lSchreiben.getSprache() != null) {
							// The map is keyed by language, so a later template in the same
							// language overwrites an earlier one and only one per language is
							// offered.
							ltabSprachen.put(lSchreiben.getSprache(), new Long(lsActID));
						} else {
							InkaClientUtil
									.showErrorMessage("Die Standardvorlage mit der Id "
											+ lsActID
											+ " für die automatische Korrespondenz Nr "
											+ rsKorrespondenzID
											+ " konnte nicht gefunden werden. Bitte informieren Sie Ihren Administrator.");
						}
					}
				}
			}
			// keine Vorlage in der gewünschten Sprache: Auswahl aus den vorhandenen Sprachen
			if (ltabSprachen.size() > 0) {
				// Hashtable key order is unspecified, so the order of the dialog buttons and the
				// preselected default are not stable.
				final Enumeration<String> lenumSprachen = ltabSprachen.keys();
				final String[] lasSprachen = new String[ltabSprachen.size()];
				int i = 0;
				while (lenumSprachen.hasMoreElements()) {
					lasSprachen[i] = lenumSprachen.nextElement();
					i++;
				}
				final int liAuswahl = JOptionPane.showOptionDialog(MainFrame.getInstance(),
						"Keine Sprache gefunden. Bitte wählen Sie:", lsSprache + " Sprache wählen",
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, lasSprachen,
						lasSprachen[0]);
				// Cancel or closing the dialog gives a negative index, which is returned as -1.
				if (liAuswahl < 0) {
					return -1;
				}
				// showOptionDialog returns the index of the chosen entry in lasSprachen.
				final String lsSelKey = lasSprachen[liAuswahl];
				final long llRetVal = ltabSprachen.get(lsSelKey).longValue();
				return llRetVal;
			}
			InkaClientUtil.showErrorMessage("Es wurde keine Standardvorlage für die automatische Korrespondenz Nr "
					+ rsKorrespondenzID + " gespeichert.");
			// -1 signals that no template is available, and the user has already been shown an
			// error.
			return -1;
		} else {
			InkaClientUtil.showErrorMessage("Es wurde keine Standardvorlage für die automatische Korrespondenz Nr "
					+ rsKorrespondenzID + " gespeichert.");
			return -1;
		}
	}

	/**
	 * Liefert ein Schriftwechsel mit der übergebenen ID.
	 * 
	 * @param lsActID
	 *            die ID des Schriftwechsels
	 * @return ein Schriftwechsel mit der übergebenen ID.
	 */
	public Standardschreiben getStandardSchreibenByID(long lsActID) {
		Standardschreiben lSchreiben = null;
		try {
			MainFrame.getInstance().setOnline("Standardschreiben");
			final StandardschreibenServiceBeanSEI lStSchrWebService = Webservices.getInstance()
					.getStandardschreibenWebservice();

			// Any failure is logged and null is returned, and the finally block always sets the
			// frame offline.
			lSchreiben = lStSchrWebService.getStandardschreiben(ParameterFactory.getIdParameter(lsActID));
		} catch (final NumberFormatException e) {
			AIALog.gWeblog.error(e);
		} catch (final Exception rex) {
			AIALog.gWeblog.error(rex);
		} finally {
			MainFrame.getInstance().setOffline();
		}
		return lSchreiben;
	}
}
