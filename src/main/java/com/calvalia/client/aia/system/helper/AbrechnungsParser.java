/*
 * Evaluates billing formulas against the amounts of one case. setzeWerte must run first to store
 * the amounts, fee terms and tax. berechne then works recursively: an EP_ wrapper computes a fee
 * from fee terms, a plain number is parsed, a %Name% placeholder is read through holeAktenWert,
 * and anything else is split by AusdruckMatcher into operator, left and right operand. Each
 * level's result passes through InkaCalculationUtil.runden with two places.
 */
package com.calvalia.client.aia.system.helper;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.NeedsCleaning;
import com.calvalia.client.aia.system.AbrechnungsParserException;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Konditionen;

import java.util.regex.Pattern;

public class AbrechnungsParser implements NeedsCleaning {
	
	
	public static final String gsK_Parser_BruttoZahlung = "BruttoZahlung";
	public static final String gsK_Parser_Betrag 		= "Betrag";
	public static final String gsK_Parser_NettoZahlung 	= "NettoZahlung";
	public static final String gsK_Parser_Bankspesen 	= "Bankspesen";
	public static final String gsK_Parser_PPB 			= "PPB";
	public static final String gsK_Parser_MwSt 			= "MwSt";
	public static final String gsK_Parser_GLV_BV		= "(GLV_BV|BV_GLV)";
	public static final String gsK_Parser_SLV_BV		= "(SLV_BV|BV_SLV)";
	public static final String gsK_Parser_VVC_BV		= "(VVC_BV|BV_VVC)";
	
	/**
	 * Matches a whole placeholder such as %Betrag% or %BV_GLV%; any other name falls through to
	 * the operator branch.
	 */
	Pattern	mISZahl = Pattern.compile("%(Bankspesen|PPB|MwSt|BruttoZahlung|Betrag|(GLV_BV|BV_GLV)|(SLV_BV|BV_SLV)|NettoZahlung|(VVC_BV|BV_VVC))%");
	
	private double 			mdBruttoZahlung;
	private double 			mdNettoZahlung;
	/**
	 * The HW fields are used instead of the plain ones when the requested currency is the house
	 * currency.
	 */
	private double 			mdBruttoZahlungHW;
	private double 			mdNettoZahlungHW;
	
	
	private double 			mdSLV_BV;
	private double 			mdGLV_BV;
	private double 			mdBankspesen;
	private double 			mdBankspesenHW;
	private double 			mdVVC_BV;
	private double 			mdPPB;
	private double 			mdPPBHW;
	private Konditionen[]  	mSLV_EP;
	private Konditionen[] 	mdVVC_EP;
	
	private double			mdBias;
	private double			mdBiasHW;
	/**
	 * Appears only in the debug log; the currency choice uses the viWaehrungsID argument.
	 */
	private long 			mlWid;
	private double  		mdMwST;
	
	

	public void 	setzeWerte(long llWaehrung, double vdBruttozahlung, double vdNettozahlung, 
			double vdBruttozahlungHW, double vdNettozahlungHW, double vdBankspesen, double vdBankspesenHW, double vdPPB, double vdPPBHW, double vdBias, double vdBiasHW, 
			double vdGLV_BV, double vdSLV_BV, Konditionen[] vSLV_EP, double vdVVC_BV,Konditionen[] vVVC_EP, double vdMwSt) {
		mlWid 					= llWaehrung;
		mdBruttoZahlung 		= vdBruttozahlung;
		mdNettoZahlung 			= vdNettozahlung;
		mdBruttoZahlungHW 		= vdBruttozahlungHW;
		mdNettoZahlungHW	 	= vdNettozahlungHW;
		mdBankspesen 			= vdBankspesen;
		mdBankspesenHW	 		= vdBankspesenHW;
		mdPPB 					= vdPPB;
		mdPPBHW	 				= vdPPBHW;
		mdBias					= vdBias;
		mdBiasHW				= vdBiasHW;
		mdGLV_BV 				= vdGLV_BV;
		mdSLV_BV 				= vdSLV_BV;
		mSLV_EP 				= vSLV_EP;
		mdVVC_BV 				= vdVVC_BV;
		mdVVC_EP 				= vVVC_EP;
		mdMwST 					= vdMwSt;
		
		// Null fee-term arrays become empty, so the EP branch sees zero terms instead of failing.
		if(mSLV_EP == null){
			mSLV_EP = new Konditionen[] {};
		}
		if(mdVVC_EP == null){
			mdVVC_EP = new Konditionen[] {};
		}
	}
	
	
	public double 			berechne(String rsAusdruck, int viWaehrungsID) throws AbrechnungsParserException {
		double 		ldErgebnis 	= 0.0;
		double		ldLinks 	= 0.0;
		double		ldRechts 	= 0.0;
		boolean 	useHW = false;
		if(StTabCache.gWaehrungen.getHausWaehrung() == viWaehrungsID){
			useHW = true;
		}
		
		AIALog.gParserlog.debug("Parse: >>"+rsAusdruck+"<< Waehrung:"+mlWid);
		
		if (InkaClientUtil.isEmpty(rsAusdruck)) {
			return 0.0;
		}
		
		rsAusdruck = rsAusdruck.trim();
		
		// The first branch that fits wins, in this order: EP_, number, placeholder, operator.
		if (rsAusdruck.startsWith("EP_")) {
			AIALog.gParserlog.debug("Starte EP parsing");
			try {
				// Expects EP_XXX(inner). Characters 3 to 5 select the VVC terms, and any other tag
				// selects the SLV terms. The inner expression runs from index 7 up to the dropped
				// last character, so EP_VVC(%Betrag%) evaluates %Betrag%.
				boolean calcForVVC = rsAusdruck.substring(3,6).equalsIgnoreCase("VVC");
				double ldBetrag = berechne(rsAusdruck.substring(7,rsAusdruck.length()-1), viWaehrungsID);
				Konditionen[] actKon = calcForVVC ? mdVVC_EP : mSLV_EP;
				double bias = mdBias;
				if(useHW) {
					bias = mdBiasHW;
				}
				// The rate is house-currency gross over plain gross; a zero gross payment makes it
				// infinite or NaN. Any failure in this branch is logged and leaves the result at
				// 0.
				actKon = convertKonditionIfNecessary(actKon, mdBruttoZahlungHW/mdBruttoZahlung, viWaehrungsID); 
				ldErgebnis = KonditionenHelfer.calculateEP(bias,ldBetrag,actKon);
			}
			catch (Exception e) {
				AIALog.gParserlog.warn("Fehler beim EP parsen:",e);
			}
		} else if (istZahl(rsAusdruck)) {
			AIALog.gParserlog.debug("Starte Zahl parsing");
			try {
				// Decimal commas are accepted: 12,5 parses as 12.5.
				ldErgebnis = Double.parseDouble(rsAusdruck.replace(",", "."));
			} catch (Exception e) {
				AIALog.gParserlog.warn("Fehler beim Zahl parsen:",e);
			}
		} else if (mISZahl.matcher(rsAusdruck).matches()) {
			AIALog.gParserlog.debug("Starte Aktenwert parsing");
			try {
				ldErgebnis = holeAktenWert(rsAusdruck.substring(1,rsAusdruck.length()-1), useHW);
			} catch (Exception e) {
				AIALog.gParserlog.warn("Fehler beim Aktenwert Ausdruck parsen:",e);
			}
		} else {
			// A top-level expression that cannot be split throws out of berechne. A nested one
			// throws into the enclosing operator's try, where it is logged and that operator's
			// result becomes 0.
			AusdruckMatcher lAusdruckMatcher = new AusdruckMatcher(rsAusdruck);

			if (lAusdruckMatcher.match() == false) {
				throw new AbrechnungsParserException("Parserexception bei : >>"+rsAusdruck+"<<");
			}

			AIALog.gParserlog.debug("Starte Berechnungs Ausdruck parsing");
			try {
				char		lsOper = lAusdruckMatcher.getOperator().charAt(0);
				ldLinks 	= berechne(lAusdruckMatcher.getLinks(), viWaehrungsID);
				ldRechts 	= berechne(lAusdruckMatcher.getRechts(), viWaehrungsID);

			
				switch (lsOper) {
				case '+':
					ldErgebnis = ldLinks + ldRechts;
					break;
				case '-':
					ldErgebnis = ldLinks - ldRechts;
					break;
				case '*':
					ldErgebnis = ldLinks * ldRechts;
					break;
				case '/':
					// Division by zero and unknown operators are thrown inside the try, so they
					// are logged and give 0 instead of reaching the caller.
					if (InkaCalculationUtil.isZero(ldRechts)) {
						throw new AbrechnungsParserException("Division by Zero: "+rsAusdruck);
					}
					ldErgebnis = ldLinks / ldRechts;
					break;
				case '%':
					// %(10;200) gives 10 percent of 200, which is 20.
					ldErgebnis = (ldLinks/100.)* ldRechts;
					break;
				default :
					throw new AbrechnungsParserException("Unbekannter Operator: "+rsAusdruck);
				}
			} catch (Exception e) {
				AIALog.gParserlog.warn("Fehler beim Berechnung Ausdruck parsen:",e);
			}
		}

		AIALog.gParserlog.debug("Ergebnis von: >>"+rsAusdruck+"<< :"+InkaCalculationUtil.runden(ldErgebnis, 2));
		
		return InkaCalculationUtil.runden(ldErgebnis, 2);
	}
	
	/**
	 * Builds a new array of converted terms and leaves the stored array as it is.
	 */
	private Konditionen[] convertKonditionIfNecessary(Konditionen[] actKon, double wechselkurs, long viWaehrungsID) {
		Konditionen[] toReturn = new Konditionen[actKon.length];
		for(int i = 0;i< actKon.length;i++) {
			toReturn[i] = KonditionenHelfer.convertKonditionIfNecassary(wechselkurs, viWaehrungsID, actKon[i]);
		}
		return toReturn;
	}


	private boolean istZahl(String rsAusdruck) {
		try {
			// Double.parseDouble also accepts forms such as 1e3, NaN or Infinity, so these count
			// as numbers.
			Double.parseDouble(rsAusdruck.replace(',', '.'));
			return true;
		} catch(NumberFormatException nfe) {
			return false;
		}
	}


	/** Zerlegt einen Ausdruck der Form Operator(Links;Rechts) */
	class AusdruckMatcher 
	{
		private String msAusdruck = null;
		private String msLinks = null;
		private String msRechts = null;
		private String msOperator = null;
		
		public AusdruckMatcher(String rsAusdruck) {
			msAusdruck = rsAusdruck;
		}

		public String getLinks() {
			return msLinks;
		}

		public String getOperator() {
			return msOperator;
		}

		public String getRechts() {
			return msRechts;
		}

		public boolean match() {
			boolean lbTreffer = false;
			int liPos = 0;
			int liEbene = 0;
			
			// The operator must be the first character and the operands must sit between index 1
			// and the last character; input shorter than two characters makes charAt(1) throw.
			// Nesting depth is counted so that inner semicolons are skipped, and the scan stops at
			// the first semicolon at depth 0.
			if (msAusdruck.charAt(1) == '(' && msAusdruck.charAt(msAusdruck.length()-1) == ')')	{
				char[] lsInKLammer = msAusdruck.substring(2, msAusdruck.length()-1).toCharArray();
				
				for (int i=0; i < lsInKLammer.length; i++) {
					if (lsInKLammer[i] == '(') {
						liEbene++;
					} else if (lsInKLammer[i]==')') {
						liEbene--;
					} else if (lsInKLammer[i]==';' && liEbene == 0) {
						liPos = i;
						break;
					}
				}
			}
			
			// liPos indexes the bracket content, so +2 maps it back to the full string. For
			// +(%Betrag%;10) the semicolon is at inner index 8, which gives left %Betrag% (2 to
			// 10) and right 10 (11 to 13). An empty left operand leaves liPos at 0 and counts as
			// no match.
			if(liPos != 0) {
				msOperator 	= ""+msAusdruck.charAt(0);
				msLinks 	= msAusdruck.substring(2, liPos+2);
				msRechts 	= msAusdruck.substring(liPos+3, msAusdruck.length()-1);
				lbTreffer 	= true;
			}
			return lbTreffer;
		}
		
	}
	
	
	
	/**
	 * Names are tested as regular expressions, so both spellings such as GLV_BV and BV_GLV are
	 * accepted. The BV values and MwSt have no house-currency variant. Unknown names throw, which
	 * berechne logs and turns into 0.
	 */
	private double holeAktenWert(String ausdruck, boolean vbIsHW) throws AbrechnungsParserException {
		double	ldErgebnis = 1.;
		if (ausdruck.matches(gsK_Parser_Bankspesen)) {
			ldErgebnis = mdBankspesen;
			ldErgebnis = vbIsHW ? mdBankspesenHW : mdBankspesen;
		}else if(ausdruck.matches(gsK_Parser_BruttoZahlung) || ausdruck.matches(gsK_Parser_Betrag)) {
			ldErgebnis = vbIsHW ? mdBruttoZahlungHW : mdBruttoZahlung;
		}else if(ausdruck.matches(gsK_Parser_NettoZahlung)) {
			ldErgebnis = vbIsHW ? mdNettoZahlungHW : mdNettoZahlung;}
		else if(ausdruck.matches(gsK_Parser_SLV_BV)){
			ldErgebnis = mdSLV_BV;
		}else if(ausdruck.matches(gsK_Parser_GLV_BV)){
			ldErgebnis = mdGLV_BV;
		}else if(ausdruck.matches(gsK_Parser_VVC_BV)){
			ldErgebnis = mdVVC_BV;
		}else if(ausdruck.matches(gsK_Parser_PPB)) {
			ldErgebnis = vbIsHW ? mdPPBHW : mdPPB;
		}else if(ausdruck.matches(gsK_Parser_MwSt)) {
			ldErgebnis = mdMwST;
		}else{
			throw new AbrechnungsParserException("Undefined ISZahl: "+ausdruck);
		}
		return ldErgebnis;
	}
	
	
	@Override
	public void cleanUp() {
		// After cleanUp, EP expressions fail on the null arrays and yield 0 until setzeWerte runs
		// again.
		mSLV_EP = null;
		mdVVC_EP = null;
	}
}
