package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import org.w3c.dom.Node;

public class SchriftwechselPanel extends AIAPanel implements ActionListener
{
	private de.creditreform.aia.inkaserver.ws.Ereignis[] maTREreignisse;

	private boolean mbTRCalculated				= false;
	private double mdTR_TilgungUnberechnet		= 0;
	private double mdTR_ErfolgsprovisionBetrag	= 0;
	private double mdTR_Bankspesen				= 0;
	private double mdTR_KorAuslagen				= 0;
	private double mdTR_MwStPflichtig			= 0;
	private double mdTR_MwStBetrag				= 0;
	private double mdTR_NettoAbzuege			= 0;
	private double mdTR_GesamtAbzuege			= 0;
	private double mdTR_AktenSaldo				= 0;

	static class MwstEintragContainer {
		private final List<MwstEintrag> eintraege = new LinkedList<>();

		void add(MwstEintrag mwstEintrag) {
			eintraege.add(Objects.requireNonNull(mwstEintrag));
		}

		double ermittelMwstBetragFuerTyp(MwstTyp mwstTyp) {
			Objects.requireNonNull(mwstTyp);

			final List<MwstEintrag> list = eintraege.stream()
					.filter(e -> e.mwstTyp == mwstTyp)
					.collect(Collectors.toList());

			BigDecimal result = BigDecimal.ZERO;
			for (MwstEintrag eintrag : list) {
				if (eintrag.mwstOperation == MwstOperation.ADDIEREN) {
					result = result.add(BigDecimal.valueOf(eintrag.betrag));
				} else {
					result = result.subtract(BigDecimal.valueOf(eintrag.betrag));
				}
			}
			return result.doubleValue();
		}
	}

	static class MwstEintrag {
		final double betrag;
		final MwstTyp mwstTyp;
		final MwstOperation mwstOperation;

		MwstEintrag(double betrag, MwstTyp mwstTyp, MwstOperation mwstOperation) {
			this.betrag = betrag;
			this.mwstTyp = Objects.requireNonNull(mwstTyp);
			this.mwstOperation = Objects.requireNonNull(mwstOperation);
		}
	}

	enum MwstTyp {
		MWST_16, MWST_19, MWST_UNBEKANNT;

		static MwstTyp ermittel(final String buchungsdatum) {
			if (buchungsdatum == null || buchungsdatum.length() == 0) {
				return MWST_UNBEKANNT;
			}
			final Date bu_datum = InkaCalculationUtil.toMediumDateObject(buchungsdatum);
			final Date mwst16_untere_grenze = InkaCalculationUtil.toMediumDateObject("20200701");
			final Date mwst16_obere_grenze = InkaCalculationUtil.toMediumDateObject("20201231");
			if (bu_datum.before(mwst16_untere_grenze) || bu_datum.after(mwst16_obere_grenze)) {
				return MWST_19;
			}
			return MWST_16;
		}
	}

	enum MwstOperation {
		ADDIEREN, SUBTRAHIEREN
	}

	private double convertToEuroIfNecassary(double betrag, double exchangeRate, int buchungsWaehrung) throws AIAParameterException {
		if (buchungsWaehrung == StTabCache.gWaehrungen.getHausWaehrung()) {
			return InkaClientUtil.convertMitKurs(betrag, exchangeRate);
		}
		return betrag;
	}

	/**
	 * Diese Methode belegt alle Werte der TR-Abrechnung in die Template-Textfelder.
	 * 
	 * @param rValue DOM Node des Blankotextes, in dem das TR_*-Feld steckt.
	 * @param rPerson der Beteiligte, dessen Land über die MwSt-Berechnung entscheidet.
	 * @param lsName Name des TR-Platzhalters.
	 */
	private void fill_TR_Fields(Node rValue, Beteiligter rPerson, String lsName )
	{
		//TR - Felder wurden nicht bereits ausgerechnet
		if (!mbTRCalculated)
		{
			calculateMDTR( rPerson );
		}
		if( lsName.startsWith("TR_TilgungUnberechnet") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_TilgungUnberechnet,1));
		if( lsName.startsWith("TR_ErfolgsprovisionBetrag") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_ErfolgsprovisionBetrag,1));
		if( lsName.startsWith("TR_MwStPflichtig") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_MwStPflichtig,1));
		if( lsName.startsWith("TR_MwStBetrag") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_MwStBetrag,1));
		if( lsName.startsWith("TR_Bankspesen") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_Bankspesen,1));
		if( lsName.startsWith("TR_Kor_Auslagen") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_KorAuslagen,1));
		if( lsName.startsWith("TR_NettoAbzuege") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_NettoAbzuege,1));
		if( lsName.startsWith("TR_GesamtAbzuege") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_GesamtAbzuege,1));
		if( lsName.startsWith("TR_Aktensaldo") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_AktenSaldo,1));
		if( lsName.startsWith("TR_WESSEN") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_AktenSaldo >= 0 ? "Ihren" : "unseren",0));
	}


	private void calculateMDTR(Beteiligter rPerson) 
	{
		mdTR_TilgungUnberechnet			= 0;
		mdTR_ErfolgsprovisionBetrag		= 0;
		mdTR_Bankspesen					= 0;
		mdTR_KorAuslagen				= 0;
		mdTR_MwStPflichtig				= 0;
		mdTR_MwStBetrag					= 0;
		mdTR_NettoAbzuege				= 0;
		mdTR_GesamtAbzuege				= 0;
		mdTR_AktenSaldo					= 0;
		for (int i = 0 ; i < maTREreignisse.length ; i++) {
			AIALog.gDatalog.debug("Berechnue TR Werte");
			de.creditreform.aia.inkaserver.ws.Ereignis e = maTREreignisse[i];
			//TG-Buchungen mit Fremdgeld zählen zur unberechneten Tilgung
			mdTR_TilgungUnberechnet 		+= e.getZweck().equalsIgnoreCase("TG") && InkaCalculationUtil.getFremdGeld(e) != 0 ? e.getBetragHWBrutto() : 0;
			//TRErfolgsprovisionBetrag berechnen
			double ldActEP 				= InkaCalculationUtil.getTRErfolgsprovisionBetrag( e );
			double ldActBS 				= e.getBankSpesen();
			mdTR_ErfolgsprovisionBetrag += ldActEP;
			mdTR_Bankspesen 			+= ldActBS;
			mdTR_MwStPflichtig 			+= ldActEP + ldActBS;
			mdTR_MwStBetrag 			+= InkaCalculationUtil.runden("de".equalsIgnoreCase(rPerson.getLand()) ? (ldActEP + ldActBS) * StTabCache.gBerechnungsgroessen.getMwStAbPrz(e.getEreignisDatum()) : 0);
			mdTR_KorAuslagen 			+= InkaCalculationUtil.getTRKorAuslagen( e );
			AIALog.gDatalog.debug("Ereignis: "+e.getID()+" ist mit "+(e.getBuchungen()==null ? -1 : e.getBuchungen().length)+" Buchungen in der TR.");
			AIALog.gDatalog.debug("EP jetzt bei " + mdTR_ErfolgsprovisionBetrag);
		}
		mdTR_NettoAbzuege		= mdTR_MwStPflichtig 	+ mdTR_KorAuslagen;
		mdTR_GesamtAbzuege		= mdTR_NettoAbzuege 	+ mdTR_MwStBetrag;
		mdTR_AktenSaldo			= mdTR_TilgungUnberechnet - mdTR_GesamtAbzuege;
		mbTRCalculated 			= true;
	}

	/**
	 * Berechnet den Betrag, welcher für die Buchungen zwischen GLV & AIA
	 * als Berechnungsgrundlage für die AIA-Bearbeitungsgebühr hinzugezogen werden muss.
	 *
	 * Die Buchung "BV: Anlegen-Buchung" zählt nicht mit.
	 *
	 * Folgende Konstellationen und deren Bedeutung:
	 * Positiver Wert = AIA muss an GLV zahlen
	 * Negativer Wert = GLV muss an AIA zahlen
	 *
	 * @param ereignisArray Liste von Ereignissen (beteiligte: GLV, AIA); wird dabei sortiert
	 * @param tilgungswaehrungID WährungsID der aktuellen Akte für die Umrechnung des BVs
	 * @return Der Betrag, welchen AIA an GLV für Bearbeitungsgebühr zurückerstatten soll.
	 */
	@Deprecated
	private double berecheAiaBearbeitungsgebuehr(final Ereignis[] ereignisArray, int tilgungswaehrungID) throws AIAParameterException {
		// Validierung
		if (ereignisArray == null || ereignisArray.length == 0) {
			return 0.0;
		}
		double betragGvlAnAIA = 0.0;
		double betragAiaAnGlv = 0.0;
		List<Ereignis> ereignisse = Arrays.asList(ereignisArray);
		Double tilgungsKurs = null;

		// Absteigend nach dem ersten Zeichen des Zwecks sortieren, sodass TG-Buchungen vor BV-Buchungen stehen
		// und der Umrechnungskurs vorher ermittelt werden kann.
		Arrays.sort(ereignisArray, new Comparator<Ereignis>() {
			@Override
			public int compare(Ereignis e1, Ereignis e2) {
				return e2.getZweck().toCharArray()[0] - e1.getZweck().toCharArray()[0];
			}
		});

		// Betrag, welches der GLV an AIA zahlt
		for (Ereignis ereignis : ereignisse) {
			// Ermittle Tilgungskurs, der für die restliche Buchungen gleich bleibt
			if (ereignis.getZweck().equals("TG")) {
				tilgungsKurs = ereignis.getBetragHWBrutto() / ereignis.getBetragAWBrutto();
			}
			if (isGlvAnAiaEreignis(ereignis)) {
				Double betragBVEin = getBetragBVEin(tilgungswaehrungID, ereignis, tilgungsKurs);
				betragGvlAnAIA += Math.abs(betragBVEin);
			}
		}

		// Betrag, welches AIA an der GLV zahlt
		tilgungsKurs = null;
		for (Ereignis ereignis : ereignisse) {
			// Ermittle Tilgungskurs, der für die restliche Buchungen gleich bleibt
			if (ereignis.getZweck().equals("TG")) {
				tilgungsKurs = ereignis.getBetragHWBrutto() / ereignis.getBetragAWBrutto();
			}
			if (isAiaAnGlvEreignis(ereignis)) {
				Double betragBVEin = getBetragBVEin(tilgungswaehrungID, ereignis, tilgungsKurs);
				betragAiaAnGlv += Math.abs(betragBVEin);
			}
		}

		return betragGvlAnAIA - betragAiaAnGlv;
	}

	/**
	 * Ermittelt ob eine Buchung AIA an GLV zahlt
	 *
	 * @param e Ereignis mit Beteiligter AIA & GLV (auch Gläubigervertreter genannt)
	 * @return True, wenn es eine Buchung ist, bei dem AIA dem GLV zahlt. Ansonsten False
	 */
	private boolean isAiaAnGlvEreignis(final Ereignis e) {
		return "BV".equals(e.getZweck())
				&& "AIA".equals(e.getDebitor())
				&& "GLV".equals(e.getKreditor())
				&& !"BV: Anlegen-Buchung".equals(e.getName());
	}

	/**
	 * Ermittelt ob eine Buchung GLV an AIA zahlt
	 *
	 * @param e Ereignis mit Beteiligter AIA & GLV (auch Gläubigervertreter genannt)
	 * @return True, wenn es eine Buchung ist, bei dem GLV dem AIA zahlt. Ansonsten False
	 */
	private boolean isGlvAnAiaEreignis(final Ereignis e) {
		return "BV".equals(e.getZweck())
				&& "GLV".equals(e.getDebitor())
				&& "AIA".equals(e.getKreditor())
				&& !"BV: Anlegen-Buchung".equals(e.getName());
	}

	private Double getBetragBVEin(int tilgungswaehrungID, Ereignis ereignis, Double tilgungsKurs) throws AIAParameterException {
		Double betragBVEin = ereignis.getBetragBVEin();

		// Validierung des BV-Betrags
		if (betragBVEin == null) {
			betragBVEin = 0.0;
		} else {
			// Erst wird der Betrag in die Aktenwährung umgerechnet
			// Wenn der BV-Ein Betrag nicht den selben Umrechnungskurs hat, so wird dieser umgerechnet
			double exchangeRate;
			// Tilgungstransaktionen sowie BV-Buchungen mit bekanntem Tilgungskurs
			if (ereignis.getZweck().equals("TG") || ereignis.getZweck().equals("BV") && tilgungsKurs != null) {
				if (tilgungsKurs == null) {
					throw new RuntimeException("Fehler beim Betragsumrechnung für den aktuellen Schriftwechsel.");
				}
				// Umrechnung Hauswährung => Aktenwährung
				exchangeRate = tilgungsKurs;
				if (tilgungswaehrungID != StTabCache.gWaehrungen.getHausWaehrung()) {
					exchangeRate = 1 / exchangeRate;
				}

				// Anstatt den Umrechnungskurs in der BV-Summe kalkulieren zu lassen, falls BV von der Aktenwährung abweicht,
				// wird auf 1.0 gesetzt.
				if (ereignis.getBelegWaehrung() == StTabCache.gWaehrungen.getHausWaehrung()) {
					exchangeRate = 1.0;
				}
			}
			// Sonstige Buchungen
			else {
				if (StTabCache.gWaehrungen.getHausWaehrung() != tilgungswaehrungID) {
					String curr = StTabCache.gWaehrungen.getKuerzel(ereignis.getBelegWaehrung());
					// Kehrwert des Kurses der Belegwährung
					exchangeRate = 1 / StTabCache.gWaehrungen.getKursBigDecimal(curr).doubleValue();
				} else {
					exchangeRate = 1.0;
				}
			}
			betragBVEin = InkaClientUtil.convertMitKurs(betragBVEin, exchangeRate);
		}

		return betragBVEin;
	}

	private MwstEintragContainer containerAiaBearbeitungsgebuehr(final Ereignis[] ereignisArray, int tilgungswaehrungID) throws AIAParameterException {
		final MwstEintragContainer c = new MwstEintragContainer();
		if (ereignisArray == null || ereignisArray.length == 0) {
			return c;
		}
		List<Ereignis> ereignisse = Arrays.asList(ereignisArray);
		Double tilgungsKurs = null;


		// Betrag, welches der GLV an AIA zahlt
		for (Ereignis ereignis : ereignisse) {
			// Ermittle Tilgungskurs, der für die restliche Buchungen gleich bleibt
			if (ereignis.getZweck().equals("TG")) {
				tilgungsKurs = ereignis.getBetragHWBrutto() / ereignis.getBetragAWBrutto();
			}
			if (isGlvAnAiaEreignis(ereignis)) {
				Double betragBVEin = getBetragBVEin(tilgungswaehrungID, ereignis, tilgungsKurs);
				c.add(new MwstEintrag(Math.abs(betragBVEin),
						MwstTyp.ermittel(ereignis.getEreignisDatum()),
						MwstOperation.ADDIEREN));
			}
		}

		// Betrag, welches AIA an der GLV zahlt
		tilgungsKurs = null;
		for (Ereignis ereignis : ereignisse) {
			// Ermittle Tilgungskurs, der für die restliche Buchungen gleich bleibt
			if (ereignis.getZweck().equals("TG")) {
				tilgungsKurs = ereignis.getBetragHWBrutto() / ereignis.getBetragAWBrutto();
			}
			if (isAiaAnGlvEreignis(ereignis)) {
				Double betragBVEin = getBetragBVEin(tilgungswaehrungID, ereignis, tilgungsKurs);
				c.add(new MwstEintrag(Math.abs(betragBVEin),
						MwstTyp.ermittel(ereignis.getEreignisDatum()),
						MwstOperation.SUBTRAHIEREN));
			}
		}

		return c;
	}
	
	private Mitarbeiter getSachbearbeiter() {
	
		return StTabCache.gMitarbeiter.getMitarbeiter((int)MainFrame.getInstance().getUserinfo().getUserID());
	}
}
