package com.calvalia.client.aia.system.sttab;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.Webservices;

import de.creditreform.aia.inka.core.Berechnungsgroesse;
import de.creditreform.aia.inkaserver.ws.StTabServiceBeanSEI;

import java.util.Date;

import org.apache.commons.lang3.Validate;

/**
 * Repräsentiert den Inhalt der StTab "berechnungsgroessen".
 * 
 */
public class StTabBerechnungsgroessen extends StTab {

	/** Key der Mehrwertsteuer. */
	private static final String gsK_MWST = Berechnungsgroesse.MWST.getName();

	/** Key der Zinszeit. */
	private static final String gsK_ZINSZEIT_MOD = Berechnungsgroesse.ZINSZEITMOD.getName();

	/** Key der Mahnkosten. */
	private static final String gsK_MAHNKOSTEN = Berechnungsgroesse.MAHNKOSTEN.getName();

	/**
	 * Standard-Konstruktor
	 */
	public StTabBerechnungsgroessen() {
		// Constructing this object calls holeDaten once; StTabCache keeps one shared instance in a
		// static field.
		super("berechnungsgroessen", new String[] { "NumKey", "TabKey", "TabKText", "TabLText1", "TabAblText1", "TabAblText2",
				"TimeStamp" });
		holeDaten();
	}

	/**
	 * Liefert die aktuelle Mehrwertsteuer in Prozent.
	 * 
	 * @return die aktuelle Mehrwertsteuer.
	 */
	public int getAktuelleMwSt() {
		return getMwStAb(new Date());
	}

	/**
	 * Liefert die aktuelle Mehrwertsteuer in Prozent.
	 * 
	 * @return die aktuelle Mehrwertsteuer.
	 */
	public double getAktuelleMwStPrz() {
		// Returns a fraction, not a percent: a stored 19 gives 0.19. The d suffix forces double
		// division, because int division would turn 19 / 100 into 0.
		return getAktuelleMwSt() / 100d;
	}

	/**
	 * Liefert die aktuelle Mehrwertsteuer.
	 * 
	 * @param rsDateUntil
	 *            Die Datum, bis zu dem man den richtigen Wert bekommen will.
	 * @return die aktuelle Mehrwertsteuer.
	 */
	public int getMwStAb(String rsDateUntil) {
		return getMwStAb(InkaCalculationUtil.toDateObject(rsDateUntil));
	}

	/**
	 * Get MehrWert Steuer.
	 * 
	 * @param rUntil
	 *            Das Datum, bis zu dem man den richtigen Wert bekommen will.
	 * @return den MehrwertSteurer.
	 */
	public int getMwStAb(Date rUntil) {
		// The date is the day the value must be valid for; the stored text for that date must be a
		// whole number.
		return getValueInt(gsK_MWST, rUntil);
	}

	/**
	 * Liefert die aktuelle Mehrwertsteuer in Prozent.
	 * 
	 * @param rsDateUntil
	 *            Das Datum, bis zu dem man den richtigen Wert bekommen will.
	 * @return die aktuelle Mehrwertsteuer.
	 */
	public double getMwStAbPrz(String rsDateUntil) {
		return getMwStAbPrz(InkaCalculationUtil.toDateObject(rsDateUntil));
	}

	/**
	 * Liefert die aktuelle Mehrwertsteuer in Prozent.
	 * 
	 * @param rUntil
	 *            Das Datum, bis zu dem man den richtigen Wert bekommen will.
	 * @return die aktuelle Mehrwertsteuer.
	 */
	public double getMwStAbPrz(Date rUntil) {
		// Same lookup as getMwStAb(Date), scaled to a fraction, so a stored 7 gives 0.07.
		return getValueInt(gsK_MWST, rUntil) / 100d;
	}

	/**
	 * Get Zinszeit Modulationszeit.
	 * 
	 * @return die aktuelle Zinszeit.
	 */
	public int getAktuelleZinszeit() {
		return getZinszeitAb(new Date());
	}

	/**
	 * Get Zinszeit Modulationszeit.
	 * 
	 * @param rsDateUntil
	 *            Das Datum, bis zu dem man den richtigen Wert bekommen will.
	 * @return die aktuelle Zinszeit.
	 */
	public int getZinszeitAb(String rsDateUntil) {
		return getZinszeitAb(InkaCalculationUtil.toDateObject(rsDateUntil));
	}

	/**
	 * Get Zinszeit Modulationszeit.
	 * 
	 * @param rUntil
	 *            Das Datum, bis zu dem man den richtigen Wert bekommen will.
	 * @return die aktuelle Zinszeit.
	 */
	public int getZinszeitAb(Date rUntil) {
		return getValueInt(gsK_ZINSZEIT_MOD, rUntil);
	}

	/**
	 * Get Mahngebuehren.
	 * 
	 * @return die aktuellen Mahnkosten.
	 */
	public int getAktuelleMahnkosten() {
		return getMahnkostenAb(new Date());
	}

	/**
	 * Get aktuellen Mahngebuehren.
	 * 
	 * @param rsDateUntil
	 *            Das Datum, bis zu dem man den richtigen Wert bekommen will.
	 * @return die aktuellen Mahnkosten.
	 */
	public int getMahnkostenAb(String rsDateUntil) {
		return getMahnkostenAb(InkaCalculationUtil.toDateObject(rsDateUntil));
	}

	/**
	 * Get aktuellen Mahngebuehren.
	 * 
	 * @param rUntil
	 *            Das Datum, bis zu dem man den richtigen Wert bekommen will.
	 * @return die aktuellen Mahnkosten.
	 */
	public int getMahnkostenAb(Date rUntil) {
		return getValueInt(gsK_MAHNKOSTEN, rUntil);
	}

	/**
	 * Liefert den int-Wert der Daten mit dem richtigen Schlüssel bis zum
	 * übergebenen Datum.
	 * 
	 * @param rsIdentifikator
	 *            Der Identifikator für den der Int-Wert bestimmt werden soll.
	 * @param rUntil
	 *            Das Datum, bis zu dem man den richtigen Wert bekommen will.
	 * 
	 * @return der int-Wert der Daten.
	 */
	private int getValueInt(String rsIdentifikator, Date rUntil) {
		final String value = getDateDependentValue(rsIdentifikator, rUntil);
		// Integer.parseInt throws NumberFormatException for null, empty or non-integer text such
		// as "19.0", and nothing in this class catches it.
		return Integer.parseInt(value);
	}

	/**
	 * Get Server Property.
	 * 
	 * @param rsKey
	 *            String
	 * @return String
	 */
	public String getServerProperty(String rsKey) {
		String lsValue = null;
		StTabServiceBeanSEI stTabWebservice;
		try {
			// The finally block always sets the frame offline again, including when the call
			// fails.
			MainFrame.getInstance().setOnline("StTab");
			stTabWebservice = Webservices.getInstance().getStTabWebservice();
			// A missing web service throws here and lands in the same catch, so the user gets the
			// same error dialog.
			Validate.notNull(stTabWebservice, "Der WebService 'StTabWebservice' steht nicht zur Verf\u00fcgung.",
					new Object[0]);
			lsValue = stTabWebservice.getServerProperty(rsKey);
		} catch (Exception e) {
			AIALog.gWeblog.error("Kann Serverproperty " + rsKey + " nicht abfragen", e);
			InkaClientUtil.showErrorMessage("Kann Serverproperty " + rsKey + " nicht abfragen", e);
		} finally {
			MainFrame.getInstance().setOffline();
		}
		// Null when the call failed, so callers must handle a null result.
		return lsValue;
	}
}
