/*
 * Builds request and data objects for the inkaserver web service so that each one already carries
 * the current session string and IP address. Every typed factory method delegates to getWebObject,
 * which creates the class through its public no-argument constructor and then passes the new
 * object to setAuthParams. setAuthParams finds the session and IP getters and setters by
 * reflection and fills the setters from the user info held by the MainFrame singleton. Composite
 * builders such as getAkte and getAktenSuchDaten also attach newly built child objects, and each
 * child goes through the same path with its own session and IP.
 */
package com.calvalia.client.aia.system.helper;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.AkteUebersicht;
import de.creditreform.aia.inkaserver.ws.AktenSuchDaten;
import de.creditreform.aia.inkaserver.ws.Ansprechpartner;
import de.creditreform.aia.inkaserver.ws.BasiszinssatzContainer;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.BeteiligterSuche;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.BuchungsStamm;
import de.creditreform.aia.inkaserver.ws.DetecParameter;
import de.creditreform.aia.inkaserver.ws.EmptyParameter;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.EreignisStamm;
import de.creditreform.aia.inkaserver.ws.HistorySuchDaten;
import de.creditreform.aia.inkaserver.ws.IdParameter;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppe;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppeContainer;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;
import de.creditreform.aia.inkaserver.ws.RueckmeldungRequest;
import de.creditreform.aia.inkaserver.ws.StTabParameter;
import de.creditreform.aia.inkaserver.ws.Standardschreiben;
import de.creditreform.aia.inkaserver.ws.StatusDaten;
import de.creditreform.aia.inkaserver.ws.StatusDatenContainer;
import de.creditreform.aia.inkaserver.ws.StringParameter;
import de.creditreform.aia.inkaserver.ws.SucheKonditionenRequest;
import de.creditreform.aia.inkaserver.ws.WiedervorlageTemplate;

import java.lang.reflect.Method;

/**
 * Holds only static methods and no state. Session and IP are read from MainFrame on every call, so
 * objects built while no user info is present carry null for both.
 */
public class ParameterFactory
{
	/**
	 * Die geforderte Klasse wird angelegt.
	 * 
	 * 
	 * @return - Objekt der Klasse - null bei Fehler
	 */
	public static Object getWebObject(Class<?> vClass)
	{
		Object	lNeu = null;

		try
		{
			// Throws if the class has no public no-argument constructor or if that constructor
			// fails. The catch then logs the message and leaves lNeu null, so null is returned.
			lNeu = vClass.getConstructor().newInstance();

			// setAuthParams catches its own exceptions, so a class without the session or IP
			// accessors still yields the new instance, just without those values.
			setAuthParams(vClass, lNeu);
		} catch (Exception ex)
		{
			AIALog.gDatalog.error(ex.getMessage());
		}
		return lNeu;
	}

	/**
	 * Wenn irgendwo Session und IP gesetzt werden sollen, kann hiermit die Prüfung auf Reflection stattfinden.
	 * 
	 * 
	 * @param rInstance 
	 */
	public static void setAuthParams(Object rInstance)
	{
		setAuthParams(rInstance.getClass(), rInstance);
	}

	/**
	 * Setzen der Auth-Parameter.
	 * 
	 * 
	 * @param vClass
	 * @param rInstance 
	 */
	public static void setAuthParams(Class<?> vClass, Object rInstance)
	{
		Method	lSetSession = null;
		Method	lSetIP = null;
		Method	lGetSession = null;
		Method	lGetIP = null;

		// All four reflection steps share one try block in a fixed order. For example, if
		// getIPAddress is missing, the NoSuchMethodException leaves the block before
		// setSessionString runs, so neither value is set.
		try
		{
			// prüfen ob SesionString gesetzt ist...
			lGetSession = vClass.getMethod("getSessionString");
			// This check only logs a warning. An existing session string is still overwritten
			// below.
			if (lGetSession.invoke(rInstance) != null)
				AIALog.gDatalog.warn("SessionString ist schon vorhanden!");

			// prüfen ob IPAdresse gesetzt ist...
			lGetIP = vClass.getMethod("getIPAddress");
			if (lGetIP.invoke(rInstance) != null)
				AIALog.gDatalog.warn("IP-Adresse ist schon vorhanden!");

			lSetSession = vClass.getMethod("setSessionString", new Class[]
			{ String.class });
			// Passes null when no user info is present, so null replaces any session string
			// already stored on the object.
			lSetSession.invoke(rInstance, getSession());

			lSetIP = vClass.getMethod("setIPAddress", new Class[]
			{ String.class });
			lSetIP.invoke(rInstance, getIP());

		} catch (Exception ex)
		{
			AIALog.gDatalog.warn(ex.getMessage());
		}
	}

	/**
	 * Liefert <code>SessionString</code> 
	 * 
	 * 
	 * @return - SessionString
	 */
	private static String getSession()
	{
		// Yields null while MainFrame holds no user info, and otherwise yields the session string
		// of that user info.
		return (MainFrame.getInstance().getUserinfo() == null ? null : MainFrame.getInstance().getUserinfo().getSessionString());
	}

	/**
	 * IP-Adresse
	 * 
	 * 
	 * @return 
	 */
	private static String getIP()
	{
		return (MainFrame.getInstance().getUserinfo() == null ? null : MainFrame.getInstance().getUserinfo().getIPAdresse());
	}

	/**
	 * Akte anlegen.
	 * 
	 * 
	 * @return
	 */
	public static Akte getAkte()
	{
		// Each role gets its own Beteiligter and Ansprechpartner instance, so changing one party
		// never affects another.
		Akte	lAkte = (Akte) getWebObject(Akte.class);

		lAkte.setGlaeubiger(getBeteiligter());

		lAkte.setGlVertreter(getBeteiligter());

		lAkte.setSchuldner(getBeteiligter());

		lAkte.setKorrespondent(getBeteiligter());

		// Relies on the Glaeubiger set above. The contact persons for Glaeubiger and Schuldner
		// hang on their Beteiligter, while those for GlVertreter and Korrespondent are set on the
		// Akte itself.
		lAkte.getGlaeubiger().setAnsprechPartner(getAnsprechpartner());

		lAkte.setGLVAnsprechPartner(getAnsprechpartner());

		lAkte.getSchuldner().setAnsprechPartner(getAnsprechpartner());

		lAkte.setKorAnsprechPartner(getAnsprechpartner());

		return lAkte;
	}

	/**
	* AktenSuchDaten anlegen
	* 
	* @return  AktenSuchDaten
	*/
	public static AktenSuchDaten getAktenSuchDaten()
	{
		// The four search roles each receive a separate BeteiligterSuche, and each one is already
		// filled with session and IP.
		AktenSuchDaten	lASD = (AktenSuchDaten) getWebObject(AktenSuchDaten.class);

		lASD.setGlaeubiger(getBeteiligterSuche());
		lASD.setGLVertreter(getBeteiligterSuche());
		lASD.setSchuldner(getBeteiligterSuche());
		lASD.setKorrespondent(getBeteiligterSuche());

		return lASD;
	}

	/**
	 * 
	 * 
	 * @param viAnzahl 
	 * @return  AkteUebersicht
	 */
	public static AkteUebersicht[] getAkteUebersichtMulti(int viAnzahl)
	{
		// With viAnzahl 0 this gives an empty array. A negative count throws
		// NegativeArraySizeException before any element is built.
		AkteUebersicht[]	lNeu = new AkteUebersicht[viAnzahl];

		// Every slot is filled with a distinct instance. For example, viAnzahl 3 yields three
		// separate AkteUebersicht objects, each with its own session and IP.
		for (int i = 0; i < viAnzahl; i++)
			lNeu[i] = getAkteUebersicht();

		return lNeu;
	}

	/**
	 * 
	 * @return  AkteUebersicht
	 */
	public static AkteUebersicht getAkteUebersicht()
	{
		return (AkteUebersicht) getWebObject(AkteUebersicht.class);
	}

	/**
	 * 
	 * @return  enthält nur Session und IP
	 */
	public static EmptyParameter getEmptyParameter()
	{
		return (EmptyParameter) getWebObject(EmptyParameter.class);
	}

	public static BuchungsStamm getBuchungsStamm()
	{
		return (BuchungsStamm) getWebObject(BuchungsStamm.class);
	}

	public static EreignisStamm getEreignisStamm()
	{
		return (EreignisStamm) getWebObject(EreignisStamm.class);
	}

	/**
	 * 
	 * @return  holt ID-Parameter LongParam
	 */
	public static IdParameter getIdParameter()
	{
		return (IdParameter) getWebObject(IdParameter.class);
	}

	/**
	 * 
	 * @param vlID 
	 * @return  holt ID-Parameter LongParam
	 */
	public static IdParameter getIdParameter(long vlID)
	{
		IdParameter	lObj = (IdParameter) getWebObject(IdParameter.class);

		// The ID is set after construction, so the session and IP are already in place on the
		// returned object.
		lObj.setID(vlID);
		return lObj;
	}

	public static DetecParameter getDetecParameter()
	{
		return (DetecParameter) getWebObject(DetecParameter.class);
	}

	public static DetecParameter getDetecParameter(String rsComment, byte[] rabyInhalt)
	{
		DetecParameter	lObj = (DetecParameter) getWebObject(DetecParameter.class);

		// Both values are handed to the setters as given, including null.
		lObj.setComment(rsComment);
		lObj.setInhalt(rabyInhalt);

		return lObj;
	}

	public static StringParameter getStringParameter()
	{
		return (StringParameter) getWebObject(StringParameter.class);
	}
	public static StringParameter getStringParameter(String rsString)
	{
		StringParameter	lObj = (StringParameter) getWebObject(StringParameter.class);
		
		lObj.setValue(rsString);
		
		return lObj;
	}

	public static Mitarbeiter getMitarbeiter()
	{
		return (Mitarbeiter) getWebObject(Mitarbeiter.class);
	}

	public static Beteiligter getBeteiligter()
	{
		return (Beteiligter) getWebObject(Beteiligter.class);
	}

	public static Ansprechpartner getAnsprechpartner()
	{
		return (Ansprechpartner) getWebObject(Ansprechpartner.class);
	}

	public static BeteiligterSuche getBeteiligterSuche()
	{
		return (BeteiligterSuche) getWebObject(BeteiligterSuche.class);
	}

	public static Standardschreiben getStandardschreiben()
	{
		return (Standardschreiben) getWebObject(Standardschreiben.class);
	}

	public static StatusDatenContainer getStatusDatenContainer(int viAnzahl)
	{
		StatusDatenContainer	lSDC = (StatusDatenContainer) getWebObject(StatusDatenContainer.class);
		// Unlike getAkteUebersichtMulti, the slots are left empty. For example, viAnzahl 3 gives a
		// container whose array holds three null entries for the caller to fill. A negative count
		// throws NegativeArraySizeException.
		StatusDaten[]			lDaten = new StatusDaten[viAnzahl];

		lSDC.setStatusDaten(lDaten);

		return lSDC;
	}

	public static StTabParameter getStTabParameter()
	{
		return (StTabParameter) getWebObject(StTabParameter.class);
	}

	public static HistorySuchDaten getHistorySuchDaten()
	{
		return (HistorySuchDaten) getWebObject(HistorySuchDaten.class);
	}

	public static Ereignis getEreignis(Akte akte)
	{
		Ereignis	lEreignis = (Ereignis) ParameterFactory.getWebObject(Ereignis.class);

		// Requires a non-null akte. The new Ereignis is linked to that Akte by copying the Akte's
		// ID into AuftragID.
		lEreignis.setAuftragID(akte.getID());
		return lEreignis;
	}

	public static KonditionsGruppe getKonditionsGruppe()
	{
		return (KonditionsGruppe) getWebObject(KonditionsGruppe.class);
	}

	public static KonditionsGruppeContainer getKonditionsGruppeContainer()
	{
		return (KonditionsGruppeContainer) getWebObject(KonditionsGruppeContainer.class);
	}

	public static RueckmeldungRequest getRueckmeldungRequest()
	{
		return (RueckmeldungRequest) getWebObject(RueckmeldungRequest.class);
	}

	public static Buchung getBuchung(long id)
	{
		Buchung	lBuchung = (Buchung) ParameterFactory.getWebObject(Buchung.class);

		// Only the ID is set here. Every other field of the Buchung keeps the value its
		// constructor gives it.
		lBuchung.setID(id);
		return lBuchung;
	}

	public static BasiszinssatzContainer getBasiszinssatzContainer()
	{
		return (BasiszinssatzContainer) getWebObject(BasiszinssatzContainer.class);
	}

	public static SucheKonditionenRequest getSucheKonditionenRequest()
	{
		return (SucheKonditionenRequest) getWebObject(SucheKonditionenRequest.class);
	}

	public static WiedervorlageTemplate getWiedervorlageTemplate()
	{
		return (WiedervorlageTemplate) getWebObject(WiedervorlageTemplate.class);
	}
}
