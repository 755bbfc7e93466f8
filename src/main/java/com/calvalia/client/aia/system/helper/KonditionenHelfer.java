/*
 * Finds the purchase ("E") and sales ("V") conditions for the work panel that is currently open in
 * the MainFrame, either a wizard or an opened file. When the caller asks for it and the wizard
 * already holds conditions, those are filtered by InkaCalculationUtil.sucheKonditionen. Otherwise
 * a search request is built from the panel's participants and sent to the backend. If the matching
 * fallback property is set, or that call throws, the client does the selection itself. In that
 * case readKonditionen loads KonditionsGruppe arrays from the web service, and
 * getCurrentKonditionen picks one BV and one EP group by debt age, country and validity, then
 * turns their tiers into Konditionen in the file currency. The tier arrays then feed calculateEP
 * and testGrenze, which spread an amount over tiers sorted by ForderungAb.
 */
package com.calvalia.client.aia.system.helper;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.gui.masken.BeteiligterPanel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inka.core.Sonderkonditionen;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Forderung;
import de.creditreform.aia.inkaserver.ws.Konditionen;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppe;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppeContainer;
import de.creditreform.aia.inkaserver.ws.KonditionsStaffel;
import de.creditreform.aia.inkaserver.ws.SucheKonditionenRequest;
import de.creditreform.aia.inkaserver.ws.SucheKonditionenResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;

public class KonditionenHelfer {

	/**
	 * Five suffix codes. They are appended to a group's Konditionsart when it is converted, and
	 * getSonderkonditionenVerkauf reads them back from the end of that string.
	 */
	public static final String gsK_Sonderkonditionen_Akte = Sonderkonditionen.AKTE.getKennzeichen();

	public static final String gsK_Sonderkonditionen_Glv = Sonderkonditionen.GLV.getKennzeichen();

	public static final String gsK_Sonderkonditionen_Mtg = Sonderkonditionen.MITGLIED.getKennzeichen();

	public static final String gsK_Sonderkonditionen_Dk = Sonderkonditionen.DIREKTKUNDE.getKennzeichen();

	public static final String gsK_Sonderkonditionen_Clz = Sonderkonditionen.CLZ.getKennzeichen();

	/**
	 * Builds one Konditionen per tier of the group. The art is the group's art plus the suffix,
	 * and the currency is always the file currency. ForderungAb is converted from the tier
	 * currency, and Wert from the conditions currency but only for BV groups. A null group gives
	 * null, a group without tiers also gives null rather than an empty array, and a null suffix is
	 * treated as empty.
	 */
	public static Konditionen[] convertKonditionen(KonditionsGruppe rGruppe, String rsSonderkondition) {
		if (rsSonderkondition == null) {
			rsSonderkondition = "";
		}

		if (rGruppe != null) {
			Konditionen[] laKonditionen = null;

			String lsAktenW = InkaClientUtil.getAktenWaehrung();
			String lsStaffelW = rGruppe.getStaffelwaehrung();
			String lsKoditionsW = rGruppe.getKonditionswaehrung();

			if (rGruppe.getStaffeln() != null) {
				KonditionsStaffel[] staffeln = rGruppe.getStaffeln();
				laKonditionen = new Konditionen[staffeln.length];

				for (int i = 0; i < staffeln.length; i++) {
					StringBuilder lKondBuffer = new StringBuilder();
					laKonditionen[i] = new Konditionen();
					laKonditionen[i].setBVEPKZ(rGruppe.getBVEPKZ());
					// The buffer only collects the values for the single debug line written at the
					// end of each iteration.
					lKondBuffer.append(" - " + rGruppe.getBVEPKZ());

					laKonditionen[i].setKonditionsArt(rGruppe.getKonditionsArt() + rsSonderkondition);
					lKondBuffer.append(" - " + rGruppe.getKonditionsArt() + rsSonderkondition);
					// The currency ID depends only on the file currency, so every element of the
					// result gets the same value.
					long llAktenW = StTabCache.gWaehrungen.getWaehrungsID(lsAktenW);
					laKonditionen[i].setWaehrung((int) llAktenW);
					lKondBuffer.append(" - " + llAktenW);

					double ldForderungAbStaffelW = rGruppe.getStaffeln(i).getBetragAb();
					lKondBuffer.append(" - " + rGruppe.getStaffeln(i).getBetragAb());
					// The threshold is stored in the file currency, so later comparisons against
					// the main claim need no further conversion (see getCurrentKonditionen).
					double ldForderungAbAktenW = InkaClientUtil.convert(new Double(ldForderungAbStaffelW), lsStaffelW, lsAktenW);
					lKondBuffer.append(" - " + ldForderungAbAktenW);

					double ldWertKondW = rGruppe.getStaffeln(i).getWert();
					lKondBuffer.append(" - " + ldWertKondW);

					// The group's BV/EP code must be non-null here. Any code other than BV keeps
					// Wert unconverted.
					if (rGruppe.getBVEPKZ().equalsIgnoreCase("BV")) {
						// BV-Werte sind Betraege und werden in die Aktenwaehrung umgerechnet
						double ldWertAktenW = InkaClientUtil.convert(new Double(ldWertKondW), lsKoditionsW, lsAktenW);
						laKonditionen[i].setWert(ldWertAktenW);
						lKondBuffer.append(" - " + ldWertAktenW);
					} else {
						laKonditionen[i].setWert(ldWertKondW);
						lKondBuffer.append(" - " + ldWertKondW);
					}

					laKonditionen[i].setForderungAb(ldForderungAbAktenW);
					lKondBuffer.append(" - " + ldForderungAbAktenW);
					// Each of these four flags falls back to "N" when the group leaves it null.
					laKonditionen[i].setDirektmahnungVerschicken(StringUtils.defaultString(rGruppe.getDirektmahnungVerschicken(), "N"));
					laKonditionen[i].setNegativpauschale(StringUtils.defaultString(rGruppe.getNegativpauschale(), "N"));
					laKonditionen[i].setMahnpauschale(StringUtils.defaultString(rGruppe.getMahnpauschale(), "N"));
					laKonditionen[i].setGrosskunde(StringUtils.defaultString(rGruppe.getGrosskunde(), "N"));

					AIALog.gEinzelog.debug("convKond: " + lKondBuffer.toString());
				}
			}
			return laKonditionen;
		}
		return null;
	}

	/**
	 * Same conversion as convertKonditionen, but for a single tier. It returns null when the group
	 * is null or the index is outside the tier array. That includes -1, which
	 * getCurrentKonditionen passes when the claim reaches no tier's threshold.
	 */
	public static Konditionen convertKondition(KonditionsGruppe rGruppe, int viStaffelIndex, String rsSonderkondition) {
		if (rGruppe != null) {
			Konditionen lKonditionen = null;

			String lsAktenW = InkaClientUtil.getAktenWaehrung();
			String lsStaffelW = rGruppe.getStaffelwaehrung();
			String lsKoditionsW = rGruppe.getKonditionswaehrung();

			KonditionsStaffel[] staffeln = rGruppe.getStaffeln();
			if (viStaffelIndex >= 0 && (staffeln != null) && (viStaffelIndex < staffeln.length)) {
				lKonditionen = new Konditionen();
				lKonditionen.setBVEPKZ(rGruppe.getBVEPKZ());
				String lsArt = rGruppe.getKonditionsArt();
				lsArt += rsSonderkondition;
				lKonditionen.setKonditionsArt(lsArt);
				long llAktenW = StTabCache.gWaehrungen.getWaehrungsID(lsAktenW);
				lKonditionen.setWaehrung((int) llAktenW);

				double ldForderungAbStaffelW = rGruppe.getStaffeln(viStaffelIndex).getBetragAb();
				double ldForderungAbAktenW = InkaClientUtil.convert(new Double(ldForderungAbStaffelW), lsStaffelW, lsAktenW);

				double ldWertKondW = rGruppe.getStaffeln(viStaffelIndex).getWert();
				if (rGruppe.getBVEPKZ().equalsIgnoreCase("BV")) {
					// BV-Werte sind Betraege und werden in die Aktenwaehrung umgerechnet
					double ldWertAktenW = InkaClientUtil.convert(new Double(ldWertKondW), lsKoditionsW, lsAktenW);
					lKonditionen.setWert(ldWertAktenW);
				} else {
					lKonditionen.setWert(ldWertKondW);
				}

				lKonditionen.setForderungAb(ldForderungAbAktenW);
				lKonditionen.setDirektmahnungVerschicken(StringUtils.defaultString(rGruppe.getDirektmahnungVerschicken(), "N"));
				lKonditionen.setNegativpauschale(StringUtils.defaultString(rGruppe.getNegativpauschale(), "N"));
				lKonditionen.setMahnpauschale(StringUtils.defaultString(rGruppe.getMahnpauschale(), "N"));
				lKonditionen.setGrosskunde(StringUtils.defaultString(rGruppe.getGrosskunde(), "N"));
				return lKonditionen;
			}
		}
		return null;
	}

	/**
	 * In the wizard the flag comes from wizard page 1. Otherwise it comes from the open file's
	 * Glaeubiger, and it is false when no file is open.
	 */
	private static boolean isDirektkunde() {
		if (MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()) {
			BeteiligterPanel lPanelGl = (BeteiligterPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getPanel(1);
			return lPanelGl.isIstDirektkunde();
		} else if (MainFrame.getInstance().getCurrentArbeitsPanel().getAkte() != null) {
			return MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getGlaeubiger().isIstDirektkunde();
		}

		return false;
	}

	/**
	 * Concatenates CLZ and MTGNR into one key. erstelleSucheKonditionenRequest splits it again
	 * after the first three characters. Outside the wizard a file must be open, because its
	 * Glaeubiger is read without a null check.
	 */
	private static String getClzMtgnrGl() {
		if (MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()) {
			BeteiligterPanel lPanelGl = (BeteiligterPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getPanel(1);
			return lPanelGl.getCLZ() + lPanelGl.getMTGNR();
		}

		return MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getGlaeubiger().getCLZ() + MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getGlaeubiger().getMTGNR();
	}

	/**
	 * Reads from wizard page 3, or from the file's Schuldner. getCurrentKonditionen matches groups
	 * against this value.
	 */
	private static String getLandSl() {
		if (MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()) {
			BeteiligterPanel lPanelSL = (BeteiligterPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getPanel(3);
			return lPanelSL.getLand();
		}

		return MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getSchuldner().getLand();
	}

	/**
	 * Reads from wizard page 1, or from the file's Glaeubiger. Outside the wizard a file must be
	 * open.
	 */
	private static String getLandGl() {
		if (MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()) {
			BeteiligterPanel lPanelSL = (BeteiligterPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getPanel(1);
			return lPanelSL.getLand();
		}

		return MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getGlaeubiger().getLand();
	}

	/**
	 * Turns the ID from getKreditorenIdSlv into the partner ident used as a lookup key by
	 * getEinkaufskonditionen.
	 */
	private static String getKreditorenNrSlv() {

		return InkaClientUtil.getPartnerIdent(getKreditorenIdSlv());
	}

	/**
	 * Reads from wizard page 5, or from the file's Korrespondent.
	 */
	private static long getKreditorenIdSlv() {
		if (MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()) {
			BeteiligterPanel lPanelSlv = (BeteiligterPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getPanel(5);
			return lPanelSlv.getID();
		}

		return MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getKorrespondent().getID();
	}

	/**
	 * Uses wizard page 2 in the wizard. Outside the wizard it returns null when no file is open or
	 * the file has no GlVertreter.
	 */
	public static String getKreditorenNrGlv() {
		ArbeitsPanel lCurrentArbeitsPanel = MainFrame.getInstance().getCurrentArbeitsPanel();
		if (lCurrentArbeitsPanel.isWizard()) {
			BeteiligterPanel lPanelGlv = (BeteiligterPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getPanel(2);
			return lPanelGlv.getKreditorenNr();
		}

		if (lCurrentArbeitsPanel.getAkte() == null) { // auf Nummer sicher
			return null;
		} else if (lCurrentArbeitsPanel.getAkte().getGlVertreter() != null) {
			return lCurrentArbeitsPanel.getAkte().getGlVertreter().getKreditorenNr();
		}
		return null;
	}

	/**
	 * Long.MIN_VALUE stands for "none" when no file or no GlVertreter exists.
	 * getSonderkonditionenGlv and the backend request still pass that value on.
	 */
	public static long getIDGlv() {
		ArbeitsPanel lCurrentArbeitsPanel = MainFrame.getInstance().getCurrentArbeitsPanel();
		if (lCurrentArbeitsPanel.isWizard()) {
			BeteiligterPanel lPanelGlv = (BeteiligterPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getPanel(2);
			return lPanelGlv.getID();
		}

		if (lCurrentArbeitsPanel.getAkte() == null) { // auf Nummer sicher
			return Long.MIN_VALUE;
		} else if (lCurrentArbeitsPanel.getAkte().getGlVertreter() != null) {
			return lCurrentArbeitsPanel.getAkte().getGlVertreter().getID();
		}
		return Long.MIN_VALUE;
	}

	/**
	 * Reads from wizard page 1, or from the file's Glaeubiger. It gives null when there is no file
	 * or no Glaeubiger, which makes getSonderkonditionenDk skip its lookup.
	 */
	private static String getKreditorenNrGl() {
		ArbeitsPanel lCurrentArbeitsPanel = MainFrame.getInstance().getCurrentArbeitsPanel();
		if (lCurrentArbeitsPanel.isWizard()) {
			BeteiligterPanel lPanelGlv = (BeteiligterPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getPanel(1);
			return lPanelGlv.getKreditorenNr();
		}

		if (lCurrentArbeitsPanel.getAkte() == null) { // auf Nummer sicher
			return null;
		} else if (lCurrentArbeitsPanel.getAkte().getGlaeubiger() != null) {
			return lCurrentArbeitsPanel.getAkte().getGlaeubiger().getKreditorenNr();
		}
		return null;
	}

	/**
	 * Only the first non-null entry whose art starts with "V" decides the result. Its suffix is
	 * checked in the order Mtg, Glv, Dk, Akte, Clz, so if one code were the ending of another, the
	 * earlier check would win. A bare "V" is returned when no suffix matches, and an empty string
	 * when no "V" entry exists.
	 */
	public static String getSonderkonditionenVerkauf(Konditionen[] raKonditionen) {
		if (raKonditionen != null) {
			for (int i = 0; i < raKonditionen.length; i++) {
				if (raKonditionen[i] != null) {
					String lsKondArt = raKonditionen[i].getKonditionsArt();
					if ((lsKondArt != null) && lsKondArt.startsWith("V")) {
						if (lsKondArt.endsWith(gsK_Sonderkonditionen_Mtg)) {
							return gsK_Sonderkonditionen_Mtg;
						} else if (lsKondArt.endsWith(gsK_Sonderkonditionen_Glv)) {
							return gsK_Sonderkonditionen_Glv;
						} else if (lsKondArt.endsWith(gsK_Sonderkonditionen_Dk)) {
							return gsK_Sonderkonditionen_Dk;
						} else if (lsKondArt.endsWith(gsK_Sonderkonditionen_Akte)) {
							return gsK_Sonderkonditionen_Akte;
						} else if (lsKondArt.endsWith(gsK_Sonderkonditionen_Clz)) {
							// CLZ spezifische Konditionen
							return gsK_Sonderkonditionen_Clz;
						} else {
							return "V";
						}
					}
				}
			}
		}
		return "";
	}

	/**
	 * True as soon as any "E" entry ends with the Akte suffix. Other suffixes are ignored.
	 */
	public static boolean hasSonderkonditionenEinkauf(Konditionen[] raKonditionen) {
		if (raKonditionen != null) {
			for (int i = 0; i < raKonditionen.length; i++) {
				if (raKonditionen[i] != null) {
					String lsKondArt = raKonditionen[i].getKonditionsArt();
					if ((lsKondArt != null) && lsKondArt.startsWith("E")) {
						if (lsKondArt.endsWith(gsK_Sonderkonditionen_Akte)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Three sources are tried in turn. First, the wizard's own conditions, filtered to "E", but
	 * only when vbIsWizard is set and the wizard holds conditions. Second, the backend, unless the
	 * EK fallback property is true. Third, the client fallback below, which is also reached when
	 * the backend call throws.
	 */
	public static Konditionen[] getCurrentKonditionenEinkauf(boolean vbIsWizard) {

		if (vbIsWizard && MainFrame.getInstance().getCurrentArbeitsPanel().isWizard() && MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getCurrentKonditionen() != null) {
			return InkaCalculationUtil.sucheKonditionen(MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getCurrentKonditionen(), null, 0, "E", null);
		}

		boolean fallbackVK = InkaClientProperties.getBoolean("konditionssuche.ek.fallback");
		if (!fallbackVK) {
			AIALog.gKondilog.debug("Es wird EK-Konditionssuche auf dem Backend nun durchgef\u00fchrt.");

			SucheKonditionenRequest request = erstelleSucheKonditionenRequest();
			ParameterFactory.setAuthParams(request);
			try {
				SucheKonditionenResponse verkaufskonditionen = Webservices.getInstance().getKonditionensucheService().getEinkaufskonditionen(request);

				// Backend messages are shown to the user as a single dialog, but the conditions
				// delivered with them are still returned.
				if (!verkaufskonditionen.getMeldungen().isEmpty()) {
					StringBuilder sb = new StringBuilder("Folgende Fehlermeldungen sind bei der Konditionsauswahl - EK - aufgetreten: \n");
					verkaufskonditionen.getMeldungen().forEach(s -> sb.append(s).append("\n"));
					InkaClientUtil.showErrorMessage(sb.toString());
				}

				return verkaufskonditionen.getKonditionen().toArray(new Konditionen[0]);
			} catch (Exception e) {
				AIALog.gKondilog.error("Fehler beim Ermitteln der Einkaufskonditionen!", e);
			}
		}

		// The client fallback knows only one purchase source: the groups of the Kreditor from
		// getKreditorenNrSlv, with no suffix. If that number is empty, both lists come back null,
		// and joinKonditionen turns that into an empty array.
		KonditionsGruppe[] laGruppenEk = null;
		laGruppenEk = getEinkaufskonditionen();

		Konditionen[] laKonditionenBv = getCurrentKonditionen(laGruppenEk, "", "BV");
		Konditionen[] laKonditionenEp = getCurrentKonditionen(laGruppenEk, "", "EP");
		logKonditionen(laKonditionenBv);
		logKonditionen(laKonditionenEp);

		return joinKonditionen(laKonditionenBv, laKonditionenEp);
	}

	/**
	 * A null source counts as empty and the result is never null. For example, 2 entries and null
	 * give a new array of length 2, with the first source's entries placed before the second's.
	 */
	private static Konditionen[] joinKonditionen(Konditionen[] raSource1, Konditionen[] raSource2) {
		int liSize1 = raSource1 != null ? raSource1.length : 0;
		int liSize2 = raSource2 != null ? raSource2.length : 0;
		Konditionen[] laResult = new Konditionen[liSize1 + liSize2];
		if (raSource1 != null) {
			System.arraycopy(raSource1, 0, laResult, 0, liSize1);
		}
		if (raSource2 != null) {
			System.arraycopy(raSource2, 0, laResult, liSize1, liSize2);
		}

		return laResult;
	}

	/**
	 * Follows the same three-stage order as getCurrentKonditionenEinkauf, using the "V" filter,
	 * the VK fallback property and the sales service.
	 */
	public static Konditionen[] getCurrentKonditionenVerkauf(boolean vbCheckWizard) {

		if (vbCheckWizard && MainFrame.getInstance().getCurrentArbeitsPanel().isWizard() && MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getCurrentKonditionen() != null) {
			return InkaCalculationUtil.sucheKonditionen(MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getCurrentKonditionen(), null, 0.00, "V", null);
		}

		boolean fallbackVK = InkaClientProperties.getBoolean("konditionssuche.vk.fallback");
		if (!fallbackVK) {
			AIALog.gKondilog.debug("Es wird VK-Konditionssuche auf dem Backend nun durchgef\u00fchrt.");

			SucheKonditionenRequest request = erstelleSucheKonditionenRequest();
			ParameterFactory.setAuthParams(request);
			try {
				SucheKonditionenResponse verkaufskonditionen = Webservices.getInstance().getKonditionensucheService().getVerkaufskonditionen(request);
				if (!verkaufskonditionen.getMeldungen().isEmpty()) {
					StringBuilder sb = new StringBuilder("Folgende Fehlermeldungen sind bei der Konditionsauswahl - VK - aufgetreten: \n");
					verkaufskonditionen.getMeldungen().forEach(s -> sb.append(s).append("\n"));
					InkaClientUtil.showErrorMessage(sb.toString());
				}
				return verkaufskonditionen.getKonditionen().toArray(new Konditionen[0]);
			} catch (Exception e) {
				AIALog.gKondilog.error("Fehler beim Ermitteln der Verkaufskonditionen!", e);
			}
		}

		// The client fallback takes the first special-condition source that returns a non-null
		// group array. It does not check whether any group in that array matches, so an array
		// without a valid group skips the later sources and falls straight to the standard
		// conditions.
		AIALog.gKondilog.info("Es wird VK-Konditionssuche -Fallback Client- durchgef\u00fchrt.");
		KonditionsGruppe[] laGruppenVk = null;
		Konditionen[] laKonditionenBv = null;
		Konditionen[] laKonditionenEp = null;

		// Gibt es zum Glaeubiger Sonderkonditonen...
		if (!isDirektkunde() && (laGruppenVk = getSonderkonditionenGl()) != null) {
			laKonditionenBv = getCurrentKonditionen(laGruppenVk, gsK_Sonderkonditionen_Mtg, "BV");
			laKonditionenEp = getCurrentKonditionen(laGruppenVk, gsK_Sonderkonditionen_Mtg, "EP");
		} else if ((laGruppenVk = getSonderkonditionenDk()) != null) { /* ...dann nehme diese */
			laKonditionenBv = getCurrentKonditionen(laGruppenVk, gsK_Sonderkonditionen_Dk, "BV");
			laKonditionenEp = getCurrentKonditionen(laGruppenVk, gsK_Sonderkonditionen_Dk, "EP");
		} else if (!isDirektkunde() && (laGruppenVk = getSonderkonditionenGlv()) != null) {/* ...dann nimm Sonderkonditionen des Glaeubigervertreters */
			laKonditionenBv = getCurrentKonditionen(laGruppenVk, gsK_Sonderkonditionen_Glv, "BV");
			laKonditionenEp = getCurrentKonditionen(laGruppenVk, gsK_Sonderkonditionen_Glv, "EP");
		}

		// sonst nimm Standardkonditionen der AIA
		if ((laKonditionenBv == null) || laKonditionenBv.length == 0) {
			laKonditionenBv = getCurrentKonditionen(getVerkaufskonditionen(), "", "BV");
		}

		if ((laKonditionenEp == null) || laKonditionenEp.length == 0) {
			laKonditionenEp = getCurrentKonditionen(getVerkaufskonditionen(), "", "EP");
		}

		logKonditionen(laKonditionenBv);
		logKonditionen(laKonditionenEp);

		return joinKonditionen(laKonditionenBv, laKonditionenEp);
	}

	/**
	 * Builds the backend search from the same panel data that the client fallback uses. The date
	 * is today in ISO form in the wizard, and the file date otherwise.
	 */
	private static SucheKonditionenRequest erstelleSucheKonditionenRequest() {
		SucheKonditionenRequest request = ParameterFactory.getSucheKonditionenRequest();
		request.setGlaeubiger(new Beteiligter());
		String clzMtgnr = getClzMtgnrGl();
		// The key is split only when it is longer than three characters. For example, "123ABCD"
		// becomes CLZ "123" and MTGNR "ABCD". A shorter key leaves both fields unset.
		if ((clzMtgnr != null) && (clzMtgnr.length() > 3)) {
			request.getGlaeubiger().setCLZ(clzMtgnr.substring(0, 3));
			request.getGlaeubiger().setMTGNR(clzMtgnr.substring(3));
		}

		request.getGlaeubiger().setLand(getLandGl());
		request.getGlaeubiger().setIstDirektkunde(isDirektkunde());
		request.getGlaeubiger().setKreditorenNr(getKreditorenNrGl());
		request.setAkteDatum(MainFrame.getInstance().getCurrentArbeitsPanel().isWizard() ? InkaCalculationUtil.toISODate(new Date())
				: MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getDatum());
		request.setSchuldner(new Beteiligter());
		request.getSchuldner().setLand(getLandSl());
		request.setAkteWaehrung(InkaClientUtil.getAktenWaehrung());
		request.setGlv(new Beteiligter());
		// This may be Long.MIN_VALUE when no GLV exists (see getIDGlv).
		request.getGlv().setID(getIDGlv());
		request.setKorrespondent(new Beteiligter());
		request.getKorrespondent().setID(getKreditorenIdSlv());

		// The current claims are sent along when InkaClientUtil supplies them.
		Forderung[] forderungen = InkaClientUtil.getForderungen();
		if (forderungen != null) {
			request.getForderungen().addAll(Arrays.asList(forderungen));
		}
		return request;
	}

	/**
	 * Wraps the single entry so that the array logger handles a null entry too.
	 */
	public static String printKonditionen(Konditionen lKondition) {
		return logKonditionen(new Konditionen[] { lKondition });
	}

	/**
	 * Writes one debug line per entry and replaces the buffer after each line. As a result, the
	 * returned string is empty and the output appears only in the conditions log.
	 */
	public static String logKonditionen(Konditionen[] laGruppenVk) {
		StringBuilder lBuffer = new StringBuilder();
		if (laGruppenVk != null) {
			for (int i = 0; i < laGruppenVk.length; i++) {
				lBuffer.append(i);
				lBuffer.append(" : ");
				if (laGruppenVk[i] == null) {
					lBuffer.append(" ist eine NULL Kondition!");
				} else {
					lBuffer.append(laGruppenVk[i].getID());
					lBuffer.append(" : ");
					lBuffer.append(laGruppenVk[i].getKonditionsArt());
					lBuffer.append('/');
					lBuffer.append(laGruppenVk[i].getBVEPKZ());
					lBuffer.append(" : ");
					lBuffer.append(laGruppenVk[i].getWert());
					lBuffer.append(" ");
					// The currency is printed as its short code. getKuerzel yields an empty string
					// when the lookup fails.
					lBuffer.append(getKuerzel(laGruppenVk[i].getWaehrung()));
					lBuffer.append(" : ");
					lBuffer.append(laGruppenVk[i].getForderungAb());
					lBuffer.append(" : ");
					lBuffer.append(" : ");
					lBuffer.append(laGruppenVk[i].getAuftragID());
				}

				AIALog.gKondilog.debug(lBuffer.toString());
				lBuffer = new StringBuilder();
			}
		}

		return lBuffer.toString();
	}

	/**
	 * A failed currency lookup is logged and turned into an empty string, so logging never aborts
	 * the calculation.
	 */
	private static String getKuerzel(int waehrung) {

		try {
			return StTabCache.gWaehrungen.getKuerzel(waehrung);
		} catch (AIAParameterException e) {
			AIALog.gEventlog.error("Error logging Konditionen");
		}

		return "";
	}

	/**
	 * The label is "AIA" when the second argument is empty, otherwise the argument itself. That
	 * argument must be non-null. Null groups are logged as a warning line instead of being
	 * skipped.
	 */
	public static void printKonditionen(KonditionsGruppe[] laGruppenVk, String lsHasChangedVk) {
		if (laGruppenVk != null) {
			for (int i = 0; i < laGruppenVk.length; i++) { // Gruppe
				StringBuilder lBuffer = new StringBuilder();
				if (laGruppenVk[i] == null) {
					lBuffer.append("!!! Eintrag Nr.").append(i).append(" ist null");
				} else {
					lBuffer.append(lsHasChangedVk.equalsIgnoreCase("") ? "AIA" : lsHasChangedVk);
					lBuffer.append(" : ");
					lBuffer.append(laGruppenVk[i].getLaendergruppe());
					lBuffer.append('/');
					lBuffer.append(laGruppenVk[i].getLand());
					lBuffer.append(" : ");
					lBuffer.append(laGruppenVk[i].getForderungsalterAb());
					lBuffer.append(" : ");
					lBuffer.append(laGruppenVk[i].getGueltigVon());
					lBuffer.append(" : ");
					lBuffer.append(laGruppenVk[i].getGueltigBis());
					lBuffer.append(" : ");
					lBuffer.append(laGruppenVk[i].getKonditionsArt());
					lBuffer.append(" ; ");
					KonditionsStaffel[] laStaffeln = laGruppenVk[i].getStaffeln();
					if (laStaffeln != null) {
						for (int j = 0; j < laStaffeln.length; j++) { // Staffel
							lBuffer.append("  ");
							lBuffer.append(laStaffeln[j].getBetragAb());
							lBuffer.append(" : ");
							lBuffer.append(laStaffeln[j].getWert());
							lBuffer.append(';');
						}
					}
				}

				AIALog.gKondilog.debug(lBuffer.toString());
			}
		}
	}

	/**
	 * Picks at most one BV group and one EP group from raGruppen for the current claims, then
	 * returns the chosen BV tier and the reached EP tiers as Konditionen. It returns null when
	 * neither a wizard nor a file is open, and also when nothing matched.
	 */
	private static Konditionen[] getCurrentKonditionen(KonditionsGruppe[] raGruppen, String rsSonder, String rsKondArt) {
		boolean lbMultiGruppen = false;
		printKonditionen(raGruppen, rsSonder);

		Vector<Konditionen> lvecKonditionen = null;
		ArbeitsPanel lCurrentArbeitsPanel = MainFrame.getInstance().getCurrentArbeitsPanel();
		if (lCurrentArbeitsPanel.isWizard() || (lCurrentArbeitsPanel.getAkte() != null)) {
			KonditionsGruppe lCurrentGruppeBV = null;
			KonditionsGruppe lCurrentGruppeEP = null;

			// The main claim amount (in the file currency) and the average claim age of the
			// current claims drive both group and tier selection.
			double ldHF = InkaCalculationUtil.getHauptforderung(InkaClientUtil.getForderungen());
			int liFDA = InkaCalculationUtil.getForderungsdurchschnittsalter(InkaClientUtil.getForderungen());

			Date lAkteDatum = lCurrentArbeitsPanel.isWizard() ? new Date() : InkaCalculationUtil.toDateObject(lCurrentArbeitsPanel.getAkte().getDatum());
			String lsSchuldnerLand = getLandSl();

			if (raGruppen != null) {
				for (int i = 0; i < raGruppen.length; i++) { // Gruppe
					AIALog.gEinzelog.debug("Nehme Gruppe " + i);
					if (raGruppen[i] != null) {
						long llForderungsalter = raGruppen[i].getForderungsalterAb();
						Date lGueltigVon = InkaCalculationUtil.toDateObject(raGruppen[i].getGueltigVon());
						Date lGueltigBis = InkaCalculationUtil.toDateObject(raGruppen[i].getGueltigBis());
						String lsBvEpKz = raGruppen[i].getBVEPKZ();
						// AIA groups bypass the country-group conflict check below. A null
						// participant code is not allowed here.
						boolean lbIsAIA = raGruppen[i].getBeteiligterKZ().equalsIgnoreCase("AIA");
						int liLaenderGruppe = raGruppen[i].getLaendergruppe();
						String lsLand = raGruppen[i].getLand();
						boolean lbLand = false;

						// With a country group set, the debtor's country must belong to that
						// group. Otherwise the group's country must equal the debtor's country,
						// ignoring case. A group with neither set never matches.
						if (liLaenderGruppe > 0) {
							int[] laiSchuldnerLaendergruppen = StTabCache.gLaender.getLaendergruppen(lsSchuldnerLand);
							for (int j = 0; j < laiSchuldnerLaendergruppen.length; j++) {
								if (laiSchuldnerLaendergruppen[j] == liLaenderGruppe) {
									lbLand = true;
								}
							}
						} else if (lsLand != null) {
							lbLand = lsLand.equalsIgnoreCase(lsSchuldnerLand);
						}

						AIALog.gEinzelog.debug("FDA: " + liFDA + ", FA:" + llForderungsalter + ", Land:" + lbLand + ", GV:" + lGueltigVon + ", GB:" + lGueltigBis + ", AD:" + lAkteDatum);
						AIALog.gEinzelog.debug("KondArt:" + rsKondArt + ", BvEpKz:" + lsBvEpKz + ", isNull(lCurrentGruppeEP) " + (lCurrentGruppeEP == null) + ", LG:"
								+ raGruppen[i].getLaendergruppe() + ", AIA:" + lbIsAIA);

						// A group qualifies when the average age reaches its minimum age, its
						// country matches, and the file date lies strictly between GueltigVon and
						// GueltigBis. A file dated exactly on either bound is rejected.
						if ((liFDA >= llForderungsalter) && lbLand) {
							if ((lGueltigVon != null) && lAkteDatum.after(lGueltigVon) && (lGueltigBis != null) && lAkteDatum.before(lGueltigBis)) {
								// Gueltig
								if (rsKondArt.equalsIgnoreCase("BV") && (lsBvEpKz != null)
										&& rsKondArt.equalsIgnoreCase(lsBvEpKz)) {
									// A later group replaces the current pick only if it has a
									// strictly higher minimum age, so on equal ages the first one
									// found stays. A group from a different country group than the
									// current pick is never taken; it only sets the warning flag.
									if ((lCurrentGruppeBV == null) || lbIsAIA || (liLaenderGruppe <= 0)
											|| lCurrentGruppeBV.getLaendergruppe() == raGruppen[i].getLaendergruppe()) { // Keine Gruppe - bzw. nur eine?
										if ((lCurrentGruppeBV == null) || (llForderungsalter > lCurrentGruppeBV.getForderungsalterAb())) { // Hoeheres Forderungsalter?
											lCurrentGruppeBV = raGruppen[i];
										}
									} else {
										// Mehrere Gruppen passen! Nehme die
										// erste
										lbMultiGruppen = true;
									}
								} else if ((lsBvEpKz != null) && rsKondArt.equalsIgnoreCase(lsBvEpKz)) {
									if ((lCurrentGruppeEP == null) || lbIsAIA || (liLaenderGruppe <= 0) || (lCurrentGruppeEP.getLaendergruppe() == raGruppen[i].getLaendergruppe())) { // Keine Gruppe - bzw. nur eine?
										if ((lCurrentGruppeEP == null) || (llForderungsalter > lCurrentGruppeEP.getForderungsalterAb())) { // Hoeheres Forderungsalter?
											lCurrentGruppeEP = raGruppen[i];
										}
									} else {
										// Mehrere Gruppen passen! Nehme die
										// erste
										lbMultiGruppen = true;
									}
								}
							}
						}
					}
				}

				// The warning is shown once per call, after all groups have been checked.
				if (lbMultiGruppen) {
					StringBuffer lBuffer = new StringBuffer();
					lBuffer.append("Das Schuldnerland ist mehreren L\u00e4ndergruppen zugeordnet,\n" + "zu denen g\u00fcltige Konditionen gefunden wurden!\n" + "Bitte korrigieren Sie die Stammdaten.\n"
							+ "Die erste gefundene Konditionen wird als g\u00fcltig angenommen.\n");
					InkaClientUtil.showErrorMessage(lBuffer.toString());
				}

				if (lCurrentGruppeBV != null) {
					KonditionsStaffel[] laStaffeln = lCurrentGruppeBV.getStaffeln();
					int liCurrentStaffelIndex = -1;
					if ((laStaffeln != null) && (laStaffeln.length > 0)) {
						// The claim is converted into the tier currency and the highest tier
						// threshold not above it is chosen. For example, with tiers 0, 1000 and
						// 5000 and a claim of 2500, tier 1000 is chosen. If every threshold is
						// above the claim, the index stays -1 and convertKondition adds a null
						// element.
						double ldHFkw = InkaClientUtil.convert(new Double(ldHF), InkaClientUtil.getAktenWaehrung(), lCurrentGruppeBV.getStaffelwaehrung());
						for (int i = 0; i < laStaffeln.length; i++) {
							if ((ldHFkw >= laStaffeln[i].getBetragAb())
									&& ((liCurrentStaffelIndex == -1) || (laStaffeln[i].getBetragAb() > laStaffeln[liCurrentStaffelIndex].getBetragAb()))) {
								liCurrentStaffelIndex = i;
							}
						}
					}
					if (lvecKonditionen == null) {
						lvecKonditionen = new Vector<Konditionen>();
					}
					lvecKonditionen.add(convertKondition(lCurrentGruppeBV, liCurrentStaffelIndex, rsSonder));
				}

				// This logs the EP pick even when it is null. printKonditionen prints a warning
				// line for that case.
				printKonditionen(new KonditionsGruppe[] { lCurrentGruppeEP }, "");

				if (lCurrentGruppeEP != null) {
					Konditionen[] laKondVkEp = convertKonditionen(lCurrentGruppeEP, rsSonder);

					logKonditionen(laKondVkEp);
					if (laKondVkEp != null) {
						// Unlike BV, every EP tier whose threshold is reached is kept. For
						// example, with tiers 0, 1000 and 5000 and a claim of 2500, the first two
						// are kept for calculateEP.
						double ldHFkw = ldHF; // ForderungAb ist bereits in Aktenwaehrung umgerechnet
						for (int j = 0; j < laKondVkEp.length; j++) {
							if (ldHFkw >= laKondVkEp[j].getForderungAb()) {
								if (lvecKonditionen == null) {
									lvecKonditionen = new Vector<Konditionen>();
								}
								lvecKonditionen.add(laKondVkEp[j]);
							}
						}
					}
				}
			}

			// convert to Array
			Konditionen[] laCurrentKonditionen = null;
			// The array stays null when neither a BV nor an EP entry was added.
			if (lvecKonditionen != null) {
				laCurrentKonditionen = new Konditionen[lvecKonditionen.size()];
				for (int i = 0; i < lvecKonditionen.size(); i++) {
					laCurrentKonditionen[i] = lvecKonditionen.get(i);
				}
			}
			return laCurrentKonditionen;
		} else {
			return null;
		}
	}

	/**
	 * Purchase entries come first, followed by sales entries. Both lookups run, even if the first
	 * gives null, and the result is null if either part is null.
	 */
	public static Konditionen[] getCurrentKonditionen(boolean vbIsWizard) {
		Konditionen[] laCurrentKonditionenEinkauf = getCurrentKonditionenEinkauf(vbIsWizard);
		Konditionen[] laCurrentKonditionenVerkauf = getCurrentKonditionenVerkauf(vbIsWizard);

		if ((laCurrentKonditionenEinkauf != null) && (laCurrentKonditionenVerkauf != null)) {
			int liSize = laCurrentKonditionenEinkauf.length + laCurrentKonditionenVerkauf.length;
			Konditionen[] laCurrentKonditionen = new Konditionen[liSize];
			System.arraycopy(laCurrentKonditionenEinkauf, 0, laCurrentKonditionen, 0, laCurrentKonditionenEinkauf.length);
			System.arraycopy(laCurrentKonditionenVerkauf, 0, laCurrentKonditionen, laCurrentKonditionenEinkauf.length, laCurrentKonditionenVerkauf.length);
			return laCurrentKonditionen;
		} else {
			return null;
		}
	}

	/**
	 * Sales groups keyed by CLZ plus MTGNR with the participant code "GL". The result is null when
	 * that key is empty.
	 */
	private static KonditionsGruppe[] getSonderkonditionenGl() {
		if (!InkaClientUtil.isEmpty(getClzMtgnrGl())) {
			KonditionsGruppe[] laKonditionen = readKonditionen(getClzMtgnrGl(), "GL", "V");
			return laKonditionen;
		}
		return null;
	}

	/**
	 * Only direct customers with a Kreditor number are looked up, with the participant code "DK".
	 */
	private static KonditionsGruppe[] getSonderkonditionenDk() {
		if (isDirektkunde() && (getKreditorenNrGl() != null)) {
			return readKonditionen(getKreditorenNrGl(), "DK", "V");
		}
		return null;
	}

	/**
	 * The lookup runs without a precondition. Whether a service call happens depends on the ident
	 * returned for getIDGlv, because readKonditionen returns null at once for a null ident.
	 */
	private static KonditionsGruppe[] getSonderkonditionenGlv() {
		return readKonditionen(InkaClientUtil.getPartnerIdent(getIDGlv()), "GLV", "V");
	}

	/**
	 * The standard sales groups are read under the fixed ident "100" with the participant code
	 * "AIA". Both fallback paths use them when no special source filled a list.
	 */
	private static KonditionsGruppe[] getVerkaufskonditionen() {
		return readKonditionen("100", "AIA", "V");
	}

	/**
	 * The purchase groups of the Kreditor from getKreditorenNrSlv. The result is null when that
	 * number is empty.
	 */
	private static KonditionsGruppe[] getEinkaufskonditionen() {
		if (!InkaClientUtil.isEmpty(getKreditorenNrSlv())) {
			return readKonditionen(getKreditorenNrSlv(), "SLV", "E");
		}
		return null;
	}

	/**
	 * Queries the master-data service with a search template built from ident, participant code
	 * and art. It returns null for a null ident or a null container.
	 */
	public static KonditionsGruppe[] readKonditionen(String rsBeteiligterId, String rsBeteilgterKz, String rsKonditionsArt) {
		AIALog.gKondilog.debug("readKondi: " + rsBeteiligterId + "/" + rsBeteilgterKz + "/" + rsKonditionsArt);
		if (rsBeteiligterId == null) {
			return null;
		}

		KonditionsGruppe lSuchGruppe = ParameterFactory.getKonditionsGruppe();
		lSuchGruppe.setBeteiligterIdent(rsBeteiligterId);
		lSuchGruppe.setBeteiligterKZ(rsBeteilgterKz);
		lSuchGruppe.setKonditionsArt(rsKonditionsArt);

		KonditionsGruppeContainer lAIAKondGruppeCont = null;
		// An offline frame is switched online only for this call. The finally block switches it
		// back even when the service throws. Failures are logged and rethrown to the caller.
		boolean lbIsOnline = MainFrame.getInstance().isOnline();
		try {
			if (!lbIsOnline) { // Um auch dann abzufragen, wenn nicht online
				// ist
				MainFrame.getInstance().setOnline(true, "Konditionsgruppen");
			}
			lAIAKondGruppeCont = Webservices.getInstance().getStammWebservice().getKonditionsGruppen(lSuchGruppe);
		} catch (Exception rex) {
			AIALog.gWeblog.error("Konnte Konditionenwebservice nicht erreichen", rex);
			throw rex;
		} finally {
			if (!lbIsOnline) {
				// Um Auch dann abzufragen, wenn nicht online ist
				MainFrame.getInstance().setOnline(false, null);
			}
		}

		if (lAIAKondGruppeCont != null) {
			return lAIAKondGruppeCont.getGruppen();
		} else {
			return null;
		}
	}

	/**
	 * Returns the entry chosen by getCurrentBvStaffelIndex in any currency, or null when the array
	 * is empty or nothing matches.
	 */
	public static Konditionen getCurrentBvStaffel(Konditionen[] raKonditionen, String rsKonditionsart) {
		if ((raKonditionen == null) || (raKonditionen.length == 0)) {
			return null;
		}

		int liIndex = getCurrentBvStaffelIndex(raKonditionen, rsKonditionsart, -1);
		if ((liIndex >= 0) && (liIndex < raKonditionen.length)) {
			return raKonditionen[liIndex];
		} else {
			return null;
		}
	}

	/**
	 * An MP entry is preferred: the first matching MP entry wins before any BV entry is
	 * considered. The art test is a prefix match, so "V" also matches "V" plus any suffix. A
	 * currency ID of -1 accepts every currency, and -1 is returned when nothing matches.
	 */
	public static int getCurrentBvStaffelIndex(Konditionen[] raKonditionen, String rsKonditionsart, int viWaehrungsID) {
		int j = 0;

		if ((raKonditionen == null) || (raKonditionen.length <= 0)) {
			return -1;
		}

		for (int i = 0; i < raKonditionen.length; i++) {
			if ((raKonditionen[i] != null) && (raKonditionen[i].getBVEPKZ() != null) && (raKonditionen[i].getKonditionsArt() != null) && raKonditionen[i].getBVEPKZ().equalsIgnoreCase("MP") && raKonditionen[i].getKonditionsArt().startsWith(rsKonditionsart) && ((viWaehrungsID == -1) || (viWaehrungsID == raKonditionen[i].getWaehrung()))) {
				return i;
			}
		}

		for (int i = 0; i < raKonditionen.length; i++) {
			if ((raKonditionen[i] != null) && (raKonditionen[i].getBVEPKZ() != null) && (raKonditionen[i].getKonditionsArt() != null) && raKonditionen[i].getBVEPKZ().equalsIgnoreCase("BV") && raKonditionen[i].getKonditionsArt().startsWith(rsKonditionsart) && ((viWaehrungsID == -1) || (viWaehrungsID == raKonditionen[i].getWaehrung()))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns all matching indices: every MP index first, then every BV index, each group in array
	 * order. The result is an empty list, never null, when nothing matches.
	 */
	public static List<Integer> getAllCurrentBvStaffelIndex(Konditionen[] raKonditionen, String rsKonditionsart, int viWaehrungsID) {
		List<Integer> toReturn = new ArrayList<>();
		int j = 0;

		if ((raKonditionen == null) || (raKonditionen.length <= 0)) {
			return toReturn;
		}

		for (int i = 0; i < raKonditionen.length; i++) {
			if ((raKonditionen[i] != null) && (raKonditionen[i].getBVEPKZ() != null) && (raKonditionen[i].getKonditionsArt() != null) && raKonditionen[i].getBVEPKZ().equalsIgnoreCase("MP") && raKonditionen[i].getKonditionsArt().startsWith(rsKonditionsart) && ((viWaehrungsID == -1) || (viWaehrungsID == raKonditionen[i].getWaehrung()))) {
				toReturn.add(i);
			}
		}

		for (int i = 0; i < raKonditionen.length; i++) {
			if ((raKonditionen[i] != null) && (raKonditionen[i].getBVEPKZ() != null) && (raKonditionen[i].getKonditionsArt() != null) && raKonditionen[i].getBVEPKZ().equalsIgnoreCase("BV") && raKonditionen[i].getKonditionsArt().startsWith(rsKonditionsart) && ((viWaehrungsID == -1) || (viWaehrungsID == raKonditionen[i].getWaehrung()))) {
				toReturn.add(i);
			}
		}
		return toReturn;
	}

	/**
	 * Orders ascending by ForderungAb using the difference cast to int, so thresholds less than 1
	 * apart compare as equal. For example, 1000.5 and 1000.0 give 0.
	 */
	public static final Comparator<Konditionen> FORDERUNG_AB_COMPARATOR = new Comparator<Konditionen>() {
		@Override
		public int compare(Konditionen o1, Konditionen o2) {
			double ldFA1 = o1.getForderungAb();
			double ldFA2 = o2.getForderungAb();
			return (int) (ldFA1 - ldFA2);
		}
	};

	/**
	 * Orders ascending by Wert. getMaximumWert relies on this to put the largest value last.
	 */
	public static final Comparator<Konditionen> WERT_COMPARATOR = new Comparator<Konditionen>() {
		@Override
		public int compare(Konditionen o1, Konditionen o2) {
			double ldFA1 = o1.getWert();
			double ldFA2 = o2.getWert();
			return Double.compare(ldFA1, ldFA2);
		}
	};

	/**
	 * Orders ascending by BetragAb to two decimals, because the difference is scaled by 100 and
	 * rounded. For example, 10.004 and 10.000 give round(0.4) = 0.
	 */
	public static final Comparator<KonditionsStaffel> STAMM_AB_COMPARATOR = new Comparator<KonditionsStaffel>() {
		@Override
		public int compare(KonditionsStaffel o1, KonditionsStaffel o2) {
			return (int) Math.round(100.0 * (o1.getBetragAb().doubleValue() - o2.getBetragAb().doubleValue()));
		}
	};

	/**
	 * Berechnet anteilig die Einzelprozesskosten fuer einen Forderungsbetrag,
	 * der ab dem Bias ueber die gestaffelten Konditionen verteilt wird.
	 *
	 * @param vdBias
	 *            bereits verbrauchte Forderung
	 * @param vdBetrag
	 *            zu berechnender Forderungsbetrag
	 * @param actKon
	 *            Konditionsstaffeln
	 * @return die berechneten Einzelprozesskosten
	 */
	public static double calculateEP(double vdBias, double vdBetrag, Konditionen[] actKon) {

		// ldRest is tracked only for the debug output. The result is the sum of the rounded
		// per-tier costs.
		double ldRest, ldErgebnis = 0;
		int i = 0;

		// A null or empty tier array gives 0 and a warning.
		if ((actKon == null) || (actKon.length == 0)) {
			AIALog.gParserlog.warn("Die Konditionen f\u00fcr die EP BErechnung sind leer.");
			return 0;
		}

		ldRest = vdBetrag;
		// The caller's array is reordered in place.
		Arrays.sort(actKon, FORDERUNG_AB_COMPARATOR);

		AIALog.gParserlog.debug("Starte EP Berechnung mit Bias: " + vdBias + " Betrag: " + vdBetrag + " und " + actKon.length + " Konditionen");
		logKonditionen(actKon);

		AIALog.gParserlog.debug(" Pr\u00fcfe " + actKon[0].getForderungAb() + " mit " + actKon[0].getWert() + " | bias: " + vdBias);
		// Moves past every tier whose successor starts strictly below the bias, so i ends on the
		// tier that contains the bias.
		while (i < (actKon.length - 1)) {
			if (vdBias > actKon[i + 1].getForderungAb()) {
				AIALog.gParserlog.debug(" \u00fcbergehe " + actKon[i].getForderungAb() + " mit " + actKon[i].getWert() + " | bias: " + vdBias);
				i++;
			} else {
				break;
			}
		}

		AIALog.gParserlog.debug(" Rechne ab " + actKon[i].getForderungAb() + " mit " + actKon[i].getWert() + " | bias: " + vdBias);
		// Each tier charges the part of the range from bias to bias+Betrag that lies inside it,
		// rounded to 2 places. For example, with tiers 0 at 0.10 and 1000 at 0.05, bias 800 and
		// amount 500: 200 at 0.10 gives 20, plus 300 at 0.05 gives 15, for 35. When bias+Betrag
		// does not exceed the first threshold, the result is 0.
		while ((i < actKon.length) && ((vdBias + vdBetrag) > actKon[i].getForderungAb())) {
			double ldUnten = Math.max(actKon[i].getForderungAb().doubleValue(), vdBias);
			double ldOben = ((i + 1) == actKon.length) ? vdBetrag + vdBias
					: (vdBetrag + vdBias) < actKon[i + 1].getForderungAb() ? vdBetrag + vdBias
							: actKon[i + 1].getForderungAb().doubleValue();
			double ldActBetrag = ldOben - ldUnten;
			ldErgebnis += InkaCalculationUtil.runden(ldActBetrag * actKon[i].getWert(), 2);
			ldRest -= ldActBetrag;
			AIALog.gParserlog.debug(ldErgebnis + " += " + ldActBetrag + " * " + actKon[i].getWert() + " | rest: " + ldRest + " betrag: " + vdBetrag + " bias: " + vdBias);
			i++;
		}
		return ldErgebnis;
	}

	/**
	 * Testet, ob die neue Forderung eine Grenzuebertretung darstellt, wenn ja
	 * wo?
	 *
	 * @param vdBias
	 *            Verbrauchte Forderung/Bias
	 * @param vdBetrag
	 *            Neue Forderungshoehe
	 * @param actKon
	 *            Aktuelle Konditionen
	 * @return der nicht verrechnete Restbetrag
	 */
	public static double testGrenze(double vdBias, double vdBetrag, Konditionen[] actKon) {
		// actKon must be non-null, and it is sorted in place like in calculateEP. An empty array
		// returns vdBetrag unchanged.
		int i = 0;
		int liCounter = 0;
		double ldRest = vdBetrag;
		double ldActBetrag = 0;
		Arrays.sort(actKon, FORDERUNG_AB_COMPARATOR);

		i = 0;
		// liCounter counts the tiers that were passed over. Any skip blocks the distribution loop
		// below.
		while (i < (actKon.length - 1)) {
			if (vdBias > actKon[i + 1].getForderungAb()) {
				AIALog.gParserlog.debug("\u00dcbergehe " + actKon[i].getForderungAb() + " mit " + actKon[i].getWert() + " | bias: " + vdBias);
				i++;
				liCounter++;
			} else {
				break;
			}
		}

		// The amount is distributed only when the bias lies in the first tier. For example, with
		// tiers 0 and 1000, bias 800 and amount 500, the loop removes 200 and then 300, leaving 0.
		// With bias 1500, tier 0 is skipped, so 500 is returned. With a first threshold of 100,
		// bias 0 and amount 500, the range below 100 stays in the rest, leaving 100.
		while ((liCounter < 1) && (i < actKon.length) && ((vdBias + vdBetrag) > actKon[i].getForderungAb())) {
			double ldUnten = Math.max(actKon[i].getForderungAb().doubleValue(), vdBias);
			double ldOben = ((i + 1) == actKon.length) ? vdBetrag + vdBias
					: (vdBetrag + vdBias) < actKon[i + 1].getForderungAb() ? vdBetrag + vdBias
							: actKon[i + 1].getForderungAb().doubleValue();
			ldActBetrag = ldOben - ldUnten;
			ldRest -= ldActBetrag;
			i++;
		}

		return ldRest;
	}

	public static Konditionen convertKonditionWithStammdatenExchangeRate(long vlWid, Konditionen lKond) {
		Konditionen lConverted = new Konditionen();
		// The copy starts from every field of lKond. Only ID, currency, Wert and ForderungAb are
		// overwritten below.
		InkaClientUtil.genericDataCopy(lKond, lConverted, false); // Direkt, nicht
		// klonen

		try {
			lConverted.setID(-1L);
			lConverted.setWaehrung((int) vlWid);
			// EP values are not amounts, so they keep their Wert. Every other code has Wert
			// converted between the two currency IDs, just like ForderungAb.
			if (lKond.getBVEPKZ().equalsIgnoreCase("EP")) {
				lConverted.setWert(lKond.getWert()); // keine Konversion
			} else {
				lConverted.setWert(InkaClientUtil.convert(lKond.getWert().doubleValue(), lKond.getWaehrung(), vlWid));
			}
			lConverted.setForderungAb(InkaClientUtil.convert(lKond.getForderungAb().doubleValue(), lKond.getWaehrung(), vlWid));
		} catch (AIAParameterException e) {
			InkaClientUtil.showErrorMessage("Fehler beim Konvertieren der Konditionen.", e);
		}

		return lConverted;
	}

	public static Konditionen convertKonditionIfNecassary(double exchangeRate, long vlWid, Konditionen lKond) {
		// The same instance is returned when the currency already matches. Otherwise a copy is
		// scaled by the given rate. For example, at rate 1.1 a BV entry with Wert 5 and
		// ForderungAb 1000 becomes 5.5 and 1100, while an EP entry keeps Wert 5.
		if (lKond.getWaehrung() == vlWid) {
			return lKond;
		} else {
			Konditionen lConverted = new Konditionen();
			InkaClientUtil.genericDataCopy(lKond, lConverted, false); // Direkt,
																		// nicht
																		// klonen

			lConverted.setID(-1L);
			lConverted.setWaehrung((int) vlWid);
			if (lKond.getBVEPKZ().equalsIgnoreCase("EP")) {
				lConverted.setWert(lKond.getWert()); // keine Konversion
			} else {
				lConverted.setWert(lKond.getWert() * exchangeRate);
			}
			lConverted.setForderungAb(lKond.getForderungAb() * exchangeRate);

			return lConverted;
		}
	}

	/**
	 * Sorts the caller's array in place by Wert and returns the last, largest value. The result is
	 * 0 for a null or empty array.
	 */
	public static double getMaximumWert(Konditionen[] raKonditionen) {
		if ((raKonditionen == null) || (raKonditionen.length == 0)) {
			return 0;
		}

		Arrays.sort(raKonditionen, WERT_COMPARATOR);
		return raKonditionen[raKonditionen.length - 1].getWert();
	}

	/**
	 * Speichert die uebergebenen Konditionen in der Loggingdatei
	 * 
	 * @param text
	 *            einleitender Text
	 * @param maKonditionen
	 *            die zu loggenden Konditionen
	 */
	public static void logKonditionen(String text, Konditionen[] maKonditionen) {
		// The heading goes to the data log, and the entries go to the conditions log through
		// logKonditionen.
		AIALog.gDatalog.debug(text);
		logKonditionen(maKonditionen);
	}

	/**
	 * Speichert die uebergebenen Konditionen zu den Positionen in der
	 * Loggingdatei
	 * 
	 * @param text
	 *            einleitender Text
	 * @param maKonditionen
	 *            die zu loggenden Konditionen
	 */
	public static void logKonditionen(String text, List<Konditionen> maKonditionen) {
		// The list must be non-null. It is copied into an array so that the array logger can write
		// it.
		AIALog.gDatalog.debug(text);

		Konditionen[] itemsArray = new Konditionen[maKonditionen.size()];
		itemsArray = maKonditionen.toArray(itemsArray);

		logKonditionen(itemsArray);
	}
}
