/*
 * Lazily creates and caches one remote service port per backend service, with each endpoint URL
 * read from InkaClientProperties under its own key. Every getter follows the same path: check the
 * cached field, build the generated service object from the configured URL, ask it for its
 * endpoint port, store that port and return it. Any exception is logged and leaves the field null,
 * so the next call tries again from scratch. No new port is built while Main.mbIsRunning is false,
 * and in that case the getter returns null. The single instance from getInstance holds all cached
 * ports for the rest of the process.
 */
package com.calvalia.client.aia.system.helper;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.Main;

import de.creditreform.aia.inkaserver.ws.AkteServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.AkteWebService;
import de.creditreform.aia.inkaserver.ws.BuchungsStammServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.BuchungsStammWebService;
import de.creditreform.aia.inkaserver.ws.CtiImportExportServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.CtiImportExportWebService;
import de.creditreform.aia.inkaserver.ws.DetecServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.DetectWebService;
import de.creditreform.aia.inkaserver.ws.EloServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.EloWebService;
import de.creditreform.aia.inkaserver.ws.EreignisServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.EreignisStammServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.EreignisStammWebService;
import de.creditreform.aia.inkaserver.ws.EreignisWebService;
import de.creditreform.aia.inkaserver.ws.HistoryServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.HistoryWebService;
import de.creditreform.aia.inkaserver.ws.KonditionensucheServiceSEI;
import de.creditreform.aia.inkaserver.ws.KonditionensucheWebService;
import de.creditreform.aia.inkaserver.ws.LoginServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.LoginWebService;
import de.creditreform.aia.inkaserver.ws.MitarbeiterServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.MitarbeiterWebService;
import de.creditreform.aia.inkaserver.ws.SAPServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.SAPWebService;
import de.creditreform.aia.inkaserver.ws.StTabServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.StTabWebService;
import de.creditreform.aia.inkaserver.ws.StammDatenServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.StammDatenWebService;
import de.creditreform.aia.inkaserver.ws.StandardschreibenServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.StandardschreibenWebService;
import de.creditreform.aia.inkaserver.ws.StatusDatenServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.StatusDatenWebService;
import de.creditreform.aia.inkaserver.ws.WiedervorlageTemplateServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.WiedervorlageTemplateWebService;
import de.creditreform.aia.inkaserver.ws.WiedervorlagenServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.WiedervorlagenWebService;

import java.net.URL;

/**
 * Shared holder of service ports; callers reach it only through getInstance and must be ready for
 * any getter to return null.
 */
public class Webservices {
	
	/**
	 * Stays null until the first getInstance call, then holds the only instance for the rest of
	 * the process.
	 */
	private static Webservices mWebservices = null;
	
	/**
	 * The first call creates the instance and every later call returns that same object, so all
	 * callers share the cached ports below.
	 */
	public static Webservices getInstance() {
		if (mWebservices == null) {
			mWebservices = new Webservices();
		}
		return mWebservices;
	}
	
	/**
	 * Private so that getInstance is the only way to get an instance; all port fields start out
	 * null.
	 */
	private Webservices() {
		
	}
	
	/**
	 * Cached ports, one per service. Each stays null until its getter builds it, and no code in
	 * this class sets a field back to null, so a port built once is reused for the rest of the
	 * process.
	 */
	private EloServiceBeanSEI mEloWebService = null;
	private WiedervorlageTemplateServiceBeanSEI mWiedervorlageTemplateWebService = null;
	private AkteServiceBeanSEI mAIAWebService = null;
	private StammDatenServiceBeanSEI mStammDatenWebService = null;
	private StTabServiceBeanSEI mStTabWebservice = null;
	private EreignisStammServiceBeanSEI mEreignisStammWebService = null;
	private EreignisServiceBeanSEI mEreignisWebService = null;
	private BuchungsStammServiceBeanSEI mBuchungsStammWebService = null;
	private StandardschreibenServiceBeanSEI mStandardschreibenWebService = null;
	private MitarbeiterServiceBeanSEI mMitarbeiterWebService = null;
	private StatusDatenServiceBeanSEI mStatusdatenWebService = null;
	private DetecServiceBeanSEI mDetecWebService = null;
	private HistoryServiceBeanSEI mHistoryWebService = null;
    /**
     * Has no initializer but, like every object field, starts as null, so the null check in its
     * getter works the same way as for the other fields.
     */
    private WiedervorlagenServiceBeanSEI mWiedervorlagenWebService;
	private SAPServiceBeanSEI mSAPWebService;
	private LoginServiceBeanSEI mLoginService = null;
	private CtiImportExportServiceBeanSEI mCtiImportExportService = null;
	private KonditionensucheServiceSEI mKonditionensucheServiceSEI = null;

	/**
	 * Verbindung zum EloService
	 * 
	 * @return Objekt der Klasse EloServiceBeanSEI
	 */
	public EloServiceBeanSEI getEloWebservice() {
		// The cache is checked before the running flag, so a port that is already built is still
		// returned after Main.mbIsRunning has turned false.
		if ( mEloWebService == null ) {
			// When not running and nothing is cached, no connection is tried and the caller gets
			// null.
			if ( isRunning() == false ) return null;
			// The URL constructor, the service constructor and the port lookup all sit in this
			// block, so a malformed configured URL or a failed service setup both end in the catch
			// below.
			try {
				AIALog.gDatalog.debug("Hole Webservice Elo");
				EloWebService lWSL = new EloWebService( new URL( InkaClientProperties.getString("webservice.elo")));
				mEloWebService = lWSL.getEloEndpointPort();	
			}
			catch (Exception e) {
				// Only the message is logged, and it may itself be null. The field stays null, so
				// this call returns null and the next call starts over.
				AIALog.gDatalog.error(e.getMessage());
			}
		}
		return mEloWebService;
	}	
	
	/**
	 * Verbindung zum WiedervorlageTemplateService
	 * 
	 * @return Objekt der Klasse WiedervorlageTemplateServiceBeanSEI
	 */
	public WiedervorlageTemplateServiceBeanSEI getWiedervorlageTemplateWebservice() {
		if ( mWiedervorlageTemplateWebService == null ) {
			if ( isRunning() == false ) return null;
			try {
				AIALog.gDatalog.debug("Hole Webservice WiedervorlageTemplate");
				// Unlike the other getters, this one reads the URL into a local first so that it
				// can be logged before it is used.
				String url = InkaClientProperties.getString("webservice.WiedervorlageTemplate");
				AIALog.gDatalog.debug("XXXX "+url);
				WiedervorlageTemplateWebService lWSL = new WiedervorlageTemplateWebService( new URL( url ));
				mWiedervorlageTemplateWebService = lWSL.getWiedervorlageTemplateEndpointPort();	
			}
			catch (Exception e) {
				AIALog.gDatalog.error(e.getMessage());
			}
		}
		return mWiedervorlageTemplateWebService;
	}	
	
	/**
	 * Verbindung zum AkteService
	 * 
	 * @return Objekt der Klasse AkteServiceBeanSEI
	 */
	public AkteServiceBeanSEI getAkteWebservice() {
		// The Akte port is cached in the field named mAIAWebService, and its URL comes from the
		// key webservice.akten.
		if ( mAIAWebService == null ) {
			if ( isRunning() == false ) return null;
			try {
				AIALog.gDatalog.debug("Hole Webservice AIA");
				AkteWebService lWSL = new AkteWebService( new URL( InkaClientProperties.getString("webservice.akten")));
				mAIAWebService = lWSL.getAkteEndpointPort();	
			}
			catch (Exception e) {
				AIALog.gDatalog.error(e.getMessage());
			}
		}		
		return mAIAWebService;
	}
	
	/**
	 * Verbindung zum MitarbeiterService
	 * 
	 * @return Objekt der Klasse MitarbeiterServiceBeanSEI
	 */
	public MitarbeiterServiceBeanSEI getMitarbeiterWebservice() {
		// Same pattern as above, and the URL comes from the key webservice.mitarbeiter.stamm.
		if ( mMitarbeiterWebService == null ) {
			if ( isRunning() == false ) return null;
			try {
				AIALog.gDatalog.debug("Hole Webservice Mitarbeiter");
				MitarbeiterWebService lWSL = new MitarbeiterWebService( new URL( InkaClientProperties.getString("webservice.mitarbeiter.stamm")));
				mMitarbeiterWebService = lWSL.getMitarbeiterEndpointPort();	
			}
			catch (Exception e) {
				AIALog.gDatalog.error(e.getMessage());
			}
		}
		return mMitarbeiterWebService;
	}
	
	/**
	 * Verbindung zum StatusdatenService
	 * 
	 * @return Objekt der Klasse StatusDatenServiceBeanSEI
	 */
	public StatusDatenServiceBeanSEI getStatusdatenWebservice() {
		// The Statusdaten port uses the key webservice.status and follows the same
		// cache-then-build steps.
		if ( mStatusdatenWebService == null ) {
			if ( isRunning() == false ) return null;
			try {
				AIALog.gDatalog.debug("Hole Webservice Status");
				StatusDatenWebService lWSL = new StatusDatenWebService( new URL( InkaClientProperties.getString("webservice.status")));
				mStatusdatenWebService = lWSL.getStatusDatenEndpointPort();	
			}
			catch (Exception e) {
				AIALog.gDatalog.error(e.getMessage());
			}
		}
		return mStatusdatenWebService;
	}

	/**
	 * Verbindung zum DetecService
	 * 
	 * @return Objekt der Klasse DetecServiceBeanSEI
	 */
	public DetecServiceBeanSEI getDetecWebservice() {
		if ( mDetecWebService == null ) {
			if ( isRunning() == false ) return null;
			try {
				AIALog.gDatalog.debug("Hole Webservice Detec");
				// The generated classes spell this service Detect, while the field and getter use
				// Detec.
				DetectWebService lWSL = new DetectWebService( new URL( InkaClientProperties.getString("webservice.detec")));
				mDetecWebService = lWSL.getDetectEndpointPort();	
			}
			catch (Exception e) {
				AIALog.gDatalog.error(e.getMessage());
			}
		}
		return mDetecWebService;
	}
	
	/**
	 * Verbindung zum StammDatenService
	 * 
	 * @return Objekt der Klasse StammDatenServiceBeanSEI
	 */
	public StammDatenServiceBeanSEI getStammWebservice() {
		// The getter is named getStammWebservice but returns the StammDaten port, which uses the
		// key webservice.stamm.
		if ( mStammDatenWebService == null ) {
			if ( isRunning() == false ) return null;
			try {
				AIALog.gDatalog.debug("Hole Webservice Stamm");
				StammDatenWebService lWSL = new StammDatenWebService( new URL( InkaClientProperties.getString("webservice.stamm")));
				mStammDatenWebService = lWSL.getStammDatenEndpointPort();	
			}
			catch (Exception e) {
				AIALog.gDatalog.error(e.getMessage());
			}
		}
		return mStammDatenWebService;
	}	
	
	/**
	 * Verbindung zum SAPService
	 * 
	 * @return Objekt der Klasse SAPServiceBeanSEI
	 */
	public SAPServiceBeanSEI getSAPWebservice() {
		// Same as the getters above, and the URL comes from the key webservice.sap.
		if ( mSAPWebService == null ) {
			if ( isRunning() == false ) return null;
			try {
				AIALog.gDatalog.debug("Hole Webservice SAP");
				SAPWebService lWSL = new SAPWebService( new URL( InkaClientProperties.getString("webservice.sap")));
				mSAPWebService = lWSL.getSAPEndpointPort();	
			}
			catch (Exception e) {
				AIALog.gDatalog.error(e.getMessage());
			}
		}
		return mSAPWebService;
	}	
	
	/**
	 * Verbindung zum StTabService
	 * 
	 * @return Objekt der Klasse StTabServiceBeanSEI
	 */
	public StTabServiceBeanSEI getStTabWebservice() {
		// Uses the key webservice.sttab. A failed build is logged and retried on the next call.
		if ( mStTabWebservice == null ) {
			if ( isRunning() == false ) return null;
			try {
				AIALog.gDatalog.debug("Hole Webservice StSTab");
				StTabWebService lWSL = new StTabWebService( new URL( InkaClientProperties.getString("webservice.sttab")));
				mStTabWebservice = lWSL.getStTabEndpointPort();	
			}
			catch (Exception e) {
				AIALog.gDatalog.error(e.getMessage());
			}
		}
		return mStTabWebservice;
	}
	
	/**
	 * Verbindung zum EreignisStammService
	 * 
	 * @return Objekt der Klasse EreignisStammServiceBeanSEI
	 */	
	public EreignisStammServiceBeanSEI getEreignisStammWebservice() {
		// The EreignisStamm port uses the key webservice.ereignis.stamm, which is separate from
		// the webservice.ereignis key used just below.
		if ( mEreignisStammWebService == null ) {
			if ( isRunning() == false ) return null;
			try {
				AIALog.gDatalog.debug("Hole Webservice EreignisStamm");
				EreignisStammWebService lWSL = new EreignisStammWebService( new URL( InkaClientProperties.getString("webservice.ereignis.stamm")));
				mEreignisStammWebService = lWSL.getEreignisStammEndpointPort();	
			}
			catch (Exception e) {
				AIALog.gDatalog.error(e.getMessage());
			}
		}
		return mEreignisStammWebService;
	}
	
	/**
	 * Verbindung zum EreignisService
	 * 
	 * @return Objekt der Klasse EreignisServiceBeanSEI
	 */		
	public EreignisServiceBeanSEI getEreignisWebservice() {
		// Uses the key webservice.ereignis and caches its port in mEreignisWebService.
		if ( mEreignisWebService == null ) {
			if ( isRunning() == false ) return null;
			try {
				AIALog.gDatalog.debug("Hole Webservice Ereignis");
				EreignisWebService lWSL = new EreignisWebService( new URL( InkaClientProperties.getString("webservice.ereignis")));
				mEreignisWebService = lWSL.getEreignisEndpointPort();	
			}
			catch (Exception e) {
				AIALog.gDatalog.error(e.getMessage());
			}
		}
		return mEreignisWebService;
	}	
			
	/**
	 * Verbindung zum BuchungsStammService
	 * 
	 * @return Objekt der Klasse BuchungsStammServiceBeanSEI
	 */	
	public BuchungsStammServiceBeanSEI getBuchungsStammWebservice() {
		// The URL comes from the key webservice.buchung.stamm, and the same cache and null rules
		// apply.
		if ( mBuchungsStammWebService == null ) {
			if ( isRunning() == false ) return null;
			try {
				AIALog.gDatalog.debug("Hole Webservice Buchung");
				BuchungsStammWebService lWSL = new BuchungsStammWebService( new URL( InkaClientProperties.getString("webservice.buchung.stamm")));
				mBuchungsStammWebService = lWSL.getBuchungsStammEndpointPort();	
			}
			catch (Exception e) {
				AIALog.gDatalog.error(e.getMessage());
			}
		}
		return mBuchungsStammWebService;
	}
	
	/**
	 * Has no doc comment but works like the getters above, with the URL from the key
	 * webservice.standardschreiben.
	 */
	public StandardschreibenServiceBeanSEI getStandardschreibenWebservice() {
		if ( mStandardschreibenWebService == null ) {
			if ( isRunning() == false ) return null;
			try {
				AIALog.gDatalog.debug("Hole Webservice Standard");
				StandardschreibenWebService lWSL = new StandardschreibenWebService( new URL( InkaClientProperties.getString("webservice.standardschreiben")));
				mStandardschreibenWebService = lWSL.getStandardschreibenEndpointPort();	
			}
			catch (Exception e) {
				AIALog.gDatalog.error(e.getMessage());
			}
		}
		return mStandardschreibenWebService;
	}	
	
	/**
	 * Verbindung zum WiedervorlagenService
	 * 
	 * @return Objekt der Klasse WiedervorlagenServiceBeanSEI
	 */	
	public WiedervorlagenServiceBeanSEI getWiedervorlagenWebservice() {
		// Uses the key webservice.wiedervorlage. Its field has no explicit initializer but still
		// starts as null.
		if ( mWiedervorlagenWebService == null ) {
			if ( isRunning() == false ) return null;
			try {
				AIALog.gDatalog.debug("Hole Webservice Wiedervorlage");
				WiedervorlagenWebService lWSL = new WiedervorlagenWebService( new URL( InkaClientProperties.getString("webservice.wiedervorlage")));
				mWiedervorlagenWebService = lWSL.getWiedervorlagenEndpointPort();	
			}
			catch (Exception e) {
				AIALog.gDatalog.error(e.getMessage());
			}
		}
		return mWiedervorlagenWebService;
	}	

	/**
	 * Verbindung zum HistoryService
	 * 
	 * @return Objekt der Klasse HistoryServiceBeanSEI
	 */	
	public HistoryServiceBeanSEI getHistoryWebservice() {
		// From here on the order is reversed and the running flag is checked before the cache, so
		// these getters return null whenever Main.mbIsRunning is false, even if a port is already
		// cached.
		if ( isRunning() == false ) return null;
		if ( mHistoryWebService == null ) {
			try {
				AIALog.gDatalog.debug("Hole Webservice History");
				HistoryWebService lWSL = new HistoryWebService( new URL( InkaClientProperties.getString("webservice.history")));
				mHistoryWebService = lWSL.getHistoryEndpointPort();	
			}
			catch (Exception e) {
				AIALog.gDatalog.error(e.getMessage());
			}
		}
		return mHistoryWebService;
	}
	
	/**
	 * Verbindung zum LoginService
	 * 
	 * @return Objekt der Klasse LoginServiceBeanSEI
	 */	
	public LoginServiceBeanSEI getLoginWebService() {
		// Same running-first order as the History getter, with the URL from the key
		// webservice.login.
		if ( isRunning() == false ) return null;
		if ( mLoginService == null ) {
			try {
				AIALog.gDatalog.debug("Hole Webservice Login");
				LoginWebService lWSL = new LoginWebService( new URL( InkaClientProperties.getString("webservice.login")));
				mLoginService = lWSL.getLoginEndpointPort();	
			}
			catch (Exception e) {
				AIALog.gDatalog.error(e.getMessage());
			}
		}
		return mLoginService;
	}
	
	/**
	 * Verbindung zum CtiImportExportService 
	 * 
	 * @return Objekt der Klasse CtiImportExportServiceBeanSEI
	 */	
	public CtiImportExportServiceBeanSEI getCtiImportExportWebService() {
		// Same running-first order, with the URL from the key webservice.cti.importexport.
		if ( isRunning() == false ) return null;
		if ( mCtiImportExportService == null ) {
			try {
				AIALog.gDatalog.debug("Hole Webservice Cti Import/Export");
				CtiImportExportWebService lWSL = new CtiImportExportWebService( new URL( InkaClientProperties.getString("webservice.cti.importexport")));
				mCtiImportExportService = lWSL.getCtiImportExportEndpointPort();	
			}
			catch (Exception e) {
				AIALog.gDatalog.error(e.getMessage());
			}
		}
		return mCtiImportExportService;
	}

	/**
	 * Verbindung zum KonditionensucheService
	 * 
	 * @return Objekt der Klasse KonditionensucheServiceSEI
	 */	
	public KonditionensucheServiceSEI getKonditionensucheService() {
		// Same running-first order. The URL comes from the key webservice.konditionensuche, and
		// the port is stored in a field typed KonditionensucheServiceSEI rather than a
		// ServiceBeanSEI type.
		if ( isRunning() == false ) return null;
		if ( mKonditionensucheServiceSEI == null ) {
			try {
				AIALog.gDatalog.debug("Hole Webservice KonditionensucheService");
				KonditionensucheWebService lWSL = new KonditionensucheWebService( new URL( InkaClientProperties.getString("webservice.konditionensuche")));
				mKonditionensucheServiceSEI = lWSL.getKonditionensucheEndpointPort();	
			}
			catch (Exception e) {
				AIALog.gDatalog.error(e.getMessage());
			}
		}
		return mKonditionensucheServiceSEI;
	}
	
	/**
	 * Reads the static flag Main.mbIsRunning on every call and caches nothing, so a change to the
	 * flag is seen by the very next getter call.
	 */
	private boolean isRunning() {
		return Main.mbIsRunning;
	}
}
