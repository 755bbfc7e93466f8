/*
 * Static helpers for case data. They build a status entry stamped with the current user and
 * today's ISO date, load a case by IS number through the case webservice, and send a status
 * feedback request for a case to the CTI export service.
 */
package com.calvalia.client.aia.system.helper;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.AkteUebersicht;
import de.creditreform.aia.inkaserver.ws.CtiImportExportServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.RueckmeldungRequest;
import de.creditreform.aia.inkaserver.ws.RueckmeldungTyp;
import de.creditreform.aia.inkaserver.ws.StatusDaten;

import java.util.Date;

public class AktenUtil {
	
	
	
	public static StatusDaten createStatusDaten(int viTyp, String rsBemerkung, long vlOldKorID){
		
		StatusDaten lNeu = new StatusDaten();
		lNeu.setTyp(viTyp);
		lNeu.setSachbearbeiter(StTabCache.gMitarbeiter.getMitarbeiterAnzeigeName(MainFrame.getInstance().getUserinfo().getBenutzername()));
		lNeu.setDatum(InkaCalculationUtil.toISODate(new Date()));
		// A non-negative old ID prefixes the remark with {ID,date}, using the ISO date just set;
		// for ID 42 the remark becomes {42,date}remark. A negative ID leaves the remark unchanged.
		if (vlOldKorID >= 0){
			rsBemerkung = "{" + vlOldKorID + "," + lNeu.getDatum() + "}" + rsBemerkung;
		}		
		lNeu.setBemerkung(rsBemerkung);
		return lNeu;
		
		
	}
	
	public static Akte loadAkte(String isnr) {
		AkteUebersicht lSelAkteUebersicht = ParameterFactory.getAkteUebersicht();
		lSelAkteUebersicht.setISNr(isnr);
		Akte akte = Webservices.getInstance().getAkteWebservice().getAkte(lSelAkteUebersicht);
		return akte;
	}
	
	
    public static void sendRueckmeldungToCTI(long aktenId) {
        // Getting the service lies outside the try, so failures there propagate to the caller.
        // Failures of the request itself are shown to the user and not rethrown.
        CtiImportExportServiceBeanSEI exportServiceBeanSEI = Webservices.getInstance().getCtiImportExportWebService();

        try {
            RueckmeldungRequest request = ParameterFactory.getRueckmeldungRequest();
            request.setAuftragId(aktenId);
            request.setTyp(RueckmeldungTyp.STATUS);

            exportServiceBeanSEI.erstelleRueckmeldung(request);
        } catch (Exception e) {
            InkaClientUtil.showErrorMessage("Fehler bei Übermittlung Daten für eine Rückmeldung an CTI!", e);
        }
    }
}
