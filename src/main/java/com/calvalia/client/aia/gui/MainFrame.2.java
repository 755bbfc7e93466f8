package com.calvalia.client.aia.gui;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.container.KlappMenu;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.gui.masken.stamm.KonditionenStammPanel;
import com.calvalia.client.aia.gui.masken.suche.KonditionSuchPanel;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.DataSaveException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import de.creditreform.aia.inkaserver.ws.AkteServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.AkteUebersicht;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.CtiImportExportServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.ManuelleImportRequest;
import de.creditreform.aia.inkaserver.ws.ManuelleImportResponse;
import de.creditreform.aia.inkaserver.ws.SchnittstelleImport;
import de.creditreform.aia.inkaserver.ws.SuchTreffer;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.MenuListener;

import jodd.util.StringUtil;

/**
 * menufenster welches die tabs zu den einzelstmsklen beinhaltet
 */
public class MainFrame extends JFrame implements ActionListener, MenuListener, ItemListener {

	/**
	 * diese hinweise werden fuer das loeschen den datenbankeintrag verwendet
	 */
	private String msLastGrund;              

	private KlappMenu mKlappMenu = null;
	private JMenu jmenDatei = null;
	private JTabbedPane jtpCenter = null;
	
	/**
	 * fuehrt die KlappMenu action
	 * @param rsTitel String name of the button
	 */
	public void openKlappMenu(String rsTitel){
	    ActionEvent lAction = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, rsTitel);
	    mKlappMenu.actionPerformed(lAction);
	}
	
	
	/**
	 * prueft auf daten aenderungen und speichert sofern gewuenscht und berechtigt
	 * 
	 * @param vbSchliessen boolean's
	 * @param vbSpeichern boolean's
	 * @return false, wenn der Vorgang nicht durchgefuehrt werden konnte
	 */
	public boolean starteAktenVorgang(boolean vbSchliessen, boolean vbSpeichern){
		ArbeitsPanel lAktPanel = getCurrentArbeitsPanel();
		boolean lDataChanged = false;
		msLastGrund = null;
		if (lAktPanel == null) return false;
		try{
			lDataChanged = lAktPanel.dataChanged(0);
			if (lAktPanel.isNotCloseAble()) {
				InkaClientUtil.showMessage("<html>Die aktuelle Arbeitsfläche kann nicht geschlossen werden, "
						+ "bitte beenden Sie zuerst die Aktion (z.B. durch <i>Fertigstellen</i> oder <i>Abbrechen</i>).</html>");
				return false;
			}
			if (vbSchliessen && !vbSpeichern){			
				if (lDataChanged){
					String lsWarnmeldung = null;
					boolean lbHasRights = false;
					int liOptionTyp;
					if (lAktPanel.isWizard()){
						lsWarnmeldung = "Möchten Sie den "+ (lAktPanel.isMiniWizard()?"Mini-":"")+"Wizard abbrechen?";
						liOptionTyp = JOptionPane.YES_NO_OPTION;
						lbHasRights = true;
					}
					else{
						lsWarnmeldung = "Änderungen speichern?";
						liOptionTyp = JOptionPane.YES_NO_CANCEL_OPTION;		
						lbHasRights = Actions.gActionSave.isEnabled();
					}
					int liWahl = lbHasRights?JOptionPane.showConfirmDialog(this, 
						lsWarnmeldung, "Warnung!", liOptionTyp):JOptionPane.NO_OPTION;
					if (lAktPanel.isWizard()){
						if (liWahl != JOptionPane.YES_OPTION)return true;
						if (lAktPanel.isMiniWizard()) rejectAkte(lAktPanel, true, false);
					}
					else{
						if (liWahl == JOptionPane.YES_OPTION) vbSpeichern = true;
						else if (liWahl == JOptionPane.CANCEL_OPTION) return true;
						else rejectAkte(lAktPanel, true, false);
					}
				}
				else rejectAkte(lAktPanel, true, true);
				
			}
			if (vbSpeichern) {
				if(brecheSpeicherVorgangWegenKombinationPreismodellInstanz1UndAuswahlKorrespondentAb(lAktPanel)){
					return false;
				}

				if (!lAktPanel.saveData(true))  return false;
				if (lAktPanel.isDataOK()){
					if (!saveDataPersistent(lAktPanel, !vbSchliessen)) if (vbSchliessen) return false;
					if (getCurrentAkte() != null){
						 String lTitle = "" + getCurrentAkte().getISNr();
						 setTabTitle(lTitle);
					}
				}
			}
		}
		catch (DataSaveException e) {
			InkaClientUtil.showErrorMessage("Fehler beim Speichern der Akte: " + e.getMessage(), e);
			AIALog.gDatalog.debug("DataSavException schliessen: " + e.isSchliessen() + " speichern" + e.isSpeichern());
			vbSchliessen = e.isSchliessen();
		}
		if (vbSchliessen) closeCurrentArbeitPanel();
		else lAktPanel.showData();
		updateMenus();
		return true;
	}
	
	/**
	 * Loescht die aktuelle Akten und loest sie frei
	 * 
	 * @param lAktPanel ArbeitsPanel
	 * @param vbWithError
	 * @param vbReject
	 */
	public void rejectAkte(ArbeitsPanel lAktPanel, boolean vbWithError, boolean vbReject){
		if ((lAktPanel.getAkte() != null) && (!lAktPanel.isReadOnly())){
			AIALog.gDatalog.debug("reject: " + vbReject + ", error: " + vbWithError);
			AkteServiceBeanSEI lEP = Webservices.getInstance().getAkteWebservice();
			AkteUebersicht lUeb = ParameterFactory.getAkteUebersicht();
			lUeb.setID(lAktPanel.getAkte().getID());
			lUeb.setSessionString(getUserinfo().getSessionString());
			lUeb.setIPAddress(getUserinfo().getIPAdresse());
			lUeb.setBemerkung(msLastGrund);
			try{
				getInstance().setOnline(true, "Aktenfreigabe");
				if (vbReject) lEP.rejectAkte(lUeb);
				else if(!lEP.releaseAkte(lUeb)) InkaClientUtil.showErrorMessage("Konnte Akte nicht freigeben.");
			}catch (Exception e){
				if (vbWithError) AIALog.gWeblog.error(new Exception("Konnte Akte nicht freigeben..."));
				else AIALog.gDatalog.debug("Konnte Akte nicht freigeben...");
				return;
			}
			finally{
				getInstance().setOnline(false, null);
				System.gc();
			}
		}
	}
	
	/**
	 * Aktualisiert Berechtigungen / Zuletzt Menue
	 */
	public void updateMenus(){
	
		AIALog.gEventlog.debug("Menuupdate");
		Actions.setupBerechtigungen(getCurrentArbeitsPanel());
		updateZuletzt();
	}
	
	/**
	 * aktualisiert das zuletzt_menue
	 */
	public void updateZuletzt(){
		getJmenZuletzt().removeAll();
		int liMax = 6;
		
		for(int i=0;i<liMax;i++){
			String lsActISNR = InkaClientProperties.getLastISNR(i);
			String lsMenuName = lsActISNR + " " + InkaClientProperties.getLastBeschreibung(i);
			if (lsActISNR != null){
				JMenuItem lItem = new JMenuItem(lsMenuName);
				lItem.setActionCommand("ISNR" + lsActISNR);
				lItem.addActionListener(this);
				getJmenZuletzt().add(lItem);	
			}
		}
		jmenDatei.remove(getJmenZuletzt());
		jmenDatei.insert(getJmenZuletzt(), 0);
		mKlappMenu.repaint();
	}
	
	/**
	 * beendet das programm
	 */
	public void exitMain() {
		if (jtpCenter != null){
			Component[] lScrollPanes = jtpCenter.getComponents();
			for(int i=0; i<lScrollPanes.length; i++){
				if (lScrollPanes[i] instanceof JScrollPane){
					Component lActComp = ((JScrollPane)lScrollPanes[i]).getViewport().getView();
					if (lActComp instanceof ArbeitsPanel){
						ArbeitsPanel lAP = (ArbeitsPanel)lActComp;
						if (lAP.getTyp() == 0 && !lAP.isWizard())								
							rejectAkte(lAP, false, false);
					}
				}
			}
		}
		System.exit(0);
	}
	
	/**
	 * ruft den naechsten tab auf
	 * @param vbVorwaerts boolean ab oder hoch
	 */
	public void rotateTab(boolean vbVorwaerts){
		if (jtpCenter.getTabCount() < 2) return;
		int liNr = jtpCenter.getSelectedIndex();
		if (vbVorwaerts) liNr ++;
		else liNr--;
		if (liNr == -1) liNr = jtpCenter.getTabCount() - 1;
		if (liNr == jtpCenter.getTabCount()) liNr = 0;
		showTab(liNr);
	}
	
	/**
	 * zeigt das panel an was dem menue entspricht
	 * @param viIndex int wert bezieht sich um index
	 */
	public void showTab(int viIndex){
		jtpCenter.setSelectedIndex(viIndex);
		updateMenus();
	}
	
	/**
	 * holt sich das aktuell sichtbare Panel
	 * 
	 * @return ArbeitsPanel oder null
	 */
	private ArbeitsPanel getCurrentArbeitsPanelInternal(){
		if (jtpCenter.getSelectedComponent() == null) return null;
		else return (ArbeitsPanel)((JScrollPane)jtpCenter.getSelectedComponent()).getViewport().getView();	
	}
	
	/**
	 * holt sich das panel auf viPos das nicht immer mit dem aktuellen tab uebereinstmmt
	 * @param viPos int position des tabs
	 * @return ArbeitsPanel 
	 */
	private ArbeitsPanel getArbeitsPanel(int viPos){
		JScrollPane lSP = (JScrollPane)jtpCenter.getComponent(viPos);
		return (ArbeitsPanel)lSP.getViewport().getView();
	}
	
	/**
	 * erzeugt das panel zum menuekommando
	 * @param rsMenuText String menuekommando
	 * @return AIAPanel / null
	 */
	private synchronized AIAPanel getComponentByCommand(String rsMenuText){
		AIAPanel lNeu = null;
		
		if (rsMenuText.equalsIgnoreCase("Akte anlegen")){
			lNeu = new ArbeitsPanel(0);
			((ArbeitsPanel)lNeu).starteWizard();
		}
		else if (rsMenuText.equalsIgnoreCase(Actions.gActionNeueSuche.getActionString())){
			if (getCurrentArbeitsPanel() != null && 
					getCurrentArbeitsPanel().isTrefferlisteSichtbar()) return null;
			lNeu = new ArbeitsPanel(0);
			SuchTreffer suche = null;
			((ArbeitsPanel)lNeu).zeigeTrefferListe(true, suche, false);
		}
		else if (rsMenuText.equalsIgnoreCase("Mitarbeiter"))
		{
		    lNeu = new ArbeitsPanel(1);
		        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(101);
		}
		else if (rsMenuText.equalsIgnoreCase("Wiedervorlagetemplates"))
		{
		    lNeu = new ArbeitsPanel(1);
		        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(109);
		}		
		else if (rsMenuText.equalsIgnoreCase("Geschäftspartner"))
		{
		    lNeu = new ArbeitsPanel(1);
		        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(100);		    
		}
		else if (rsMenuText.equalsIgnoreCase("ButtonAIAKonditionen")){
			lNeu = new ArbeitsPanel(1);
		    ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(103);
		    KonditionenStammPanel lPanel = (KonditionenStammPanel)((ArbeitsPanel)lNeu).getAngezeigteArbeitsFlaeche();
		    lPanel.initAIA();
		}
		else if (rsMenuText.equalsIgnoreCase("ButtonGlaeubigerKonditionen")){
			KonditionSuchPanel suchPanel = new KonditionSuchPanel(true);
		    int liRetVal = JOptionPane.showConfirmDialog(this, suchPanel, "Suche einschränken", JOptionPane.OK_CANCEL_OPTION);				
			if (liRetVal == JOptionPane.OK_OPTION) {
		    	String lsLand = suchPanel.getSelectedCountry();
		    	if (lsLand != null && !lsLand.equalsIgnoreCase("")){
		    		if (lsLand.length()>=2) lsLand = lsLand.substring(0,2);
		    		String lsClz = suchPanel.getClz();
		    		String lsMtgNr = suchPanel.getMtgNr();
		    		Beteiligter lBeteiligter = getEinenGlaeubiger(lsLand, lsClz, lsMtgNr);
		    		if (lBeteiligter != null){
		    			lNeu = new ArbeitsPanel(1);
		    		    ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(105);
		    		    KonditionenStammPanel lPanel = (KonditionenStammPanel)((ArbeitsPanel)lNeu).getAngezeigteArbeitsFlaeche();				    	
		    		    lPanel.initMitglied(lBeteiligter, 2);
		    		}
		    	}
		    	else JOptionPane.showMessageDialog(this, "Es wurde kein Land ausgewählt!", "Kein Land ausgewählt", JOptionPane.ERROR_MESSAGE);							    	
		    }		 
		}
		else if (rsMenuText.equalsIgnoreCase("ButtonCLZKonditionen")){
			KonditionSuchPanel suchPanel = new KonditionSuchPanel(false);
			int liRetVal = JOptionPane.showConfirmDialog(this, suchPanel, "Suche einschränken", JOptionPane.OK_CANCEL_OPTION);		
			if (liRetVal == JOptionPane.OK_OPTION) {
		    	String lsLand = suchPanel.getSelectedCountry();
				String lsClz = suchPanel.getClz();
				if (!StringUtil.isBlank(lsLand) && !StringUtil.isBlank(lsClz)){
					if (lsLand.length()>=2) lsLand = lsLand.substring(0,2);
					Beteiligter lBeteiligter = getEinenVCPartner(lsLand, lsClz);							
					if (lBeteiligter != null){
						lNeu = new ArbeitsPanel(1);
						((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(105);
						KonditionenStammPanel lPanel = (KonditionenStammPanel)((ArbeitsPanel)lNeu).getAngezeigteArbeitsFlaeche();
						lPanel.initCLZ(lBeteiligter);
					}
				}
				else JOptionPane.showMessageDialog(this, 
						"Land und CLZ müssen ausgefüllt sein!", "Land und CLZ müssen ausgefüllt sein!",
						JOptionPane.ERROR_MESSAGE);
		    }					
		}
		else if (rsMenuText.equalsIgnoreCase("ButtonKonditionenmodelle")){
			lNeu = new ArbeitsPanel(1);
		        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(103);
			KonditionenStammPanel lPanel = (KonditionenStammPanel)((ArbeitsPanel)lNeu).getAngezeigteArbeitsFlaeche();
			lPanel.initKonditionmodelle(null);
		}else if (rsMenuText.equalsIgnoreCase("SAP Buchungen")){
		    lNeu = new ArbeitsPanel(1);
		        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(106);
		}
		else if (rsMenuText.equalsIgnoreCase("Mitarbeiter"))
                {
                    lNeu = new ArbeitsPanel(1);
                        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(101);
                }
		else if (rsMenuText.equalsIgnoreCase("Basiszinssatz"))
		{
		    lNeu = new ArbeitsPanel(1);
		        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(108);
		}		
                else if (rsMenuText.equalsIgnoreCase("SchriftwechselPflege"))
                {
                    lNeu = new ArbeitsPanel(1);
                        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(102);
                }		
                else if (rsMenuText.equalsIgnoreCase("Währungskurse"))
                {
                    lNeu = new ArbeitsPanel(1);
                        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(107);
                }		
                else if (rsMenuText.equalsIgnoreCase("Import Akten"))
                {
                    lNeu = new ArbeitsPanel(2);
                        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(201);
                }		
                else if (rsMenuText.equalsIgnoreCase("Import Freitexte"))
                {
                    lNeu = new ArbeitsPanel(2);
                        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(202);
                }		
                else if (rsMenuText.equalsIgnoreCase("Anzeige Logs"))
                {
                    lNeu = new ArbeitsPanel(2);
                        ((ArbeitsPanel)lNeu).zeigeArbeitsFlaeche(203);
                }		
                else if (rsMenuText.equalsIgnoreCase("Import beenden"))
                {
                    	terminateCtiImport(true);
                }		
		else {
			if (rsMenuText.equalsIgnoreCase("Window closing")) return null;
			if (this.getCurrentAkte() != null)
			{
			    lNeu = zeigeArbeitsPanel(rsMenuText);
			}
		}
		if (lNeu != null) AIALog.guilog.debug("Neues Panel erzeugt : " + lNeu);
		
		return lNeu;
	}  
	
	/**
	 * schliesst die laufenden Import-Aktivitaeten fuer Akten und Freitexte ab
	 * @param withMessage boolean Hinweis anzeigen, wenn Aktivitaeten abgeschlossen wurden
	 */
	public void terminateCtiImport(boolean withMessage) {
		int anzahl = 0;
    	CtiImportExportServiceBeanSEI ctiImportExportServiceBeanSEI = Webservices.getInstance().getCtiImportExportWebService();
    	ManuelleImportRequest manuelleImportRequest = new ManuelleImportRequest();
		manuelleImportRequest.setSachbearbeiterLoginId(this.getUserinfo().getBenutzername());
		manuelleImportRequest.setSchnittstelle(SchnittstelleImport.AKTEN);
		ManuelleImportResponse result = null;		
		if (result==null || result.getAktiveManuelleImportAktivitaet()==null) {
			try {
				Thread.sleep(2000l);
			}
			catch(InterruptedException e) {
			}
			result = ctiImportExportServiceBeanSEI.findAktiveImportAktivitaetBySchnittstelle(manuelleImportRequest);
		}
		ManuelleImportResponse manuelleImportResponse = ctiImportExportServiceBeanSEI.completeImportAktivitaet(manuelleImportRequest);		
		if (manuelleImportResponse.getManuelleImportAktivitaeten()!=null) anzahl = manuelleImportResponse.getManuelleImportAktivitaeten().size();

		manuelleImportRequest.setSchnittstelle(SchnittstelleImport.FREITEXTE);
		manuelleImportResponse = ctiImportExportServiceBeanSEI.completeImportAktivitaet(manuelleImportRequest);
		if (manuelleImportResponse.getManuelleImportAktivitaeten()!=null) anzahl = anzahl + manuelleImportResponse.getManuelleImportAktivitaeten().size();

		if (anzahl>0 && withMessage) {
			String message = "Der Importvorgang wurde vom Benutzer abgebrochen.";
			JOptionPane.showMessageDialog(this, message, "Information", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	
	/**
	 * holt einen Glaeubiger zur Anzeige
	 * @param rsLand String 
	 * @param rsClz String 
	 * @param rsMtgNr String 
	 * @return Beteiligter
	 */
	private Beteiligter getEinenGlaeubiger(String rsLand, String rsClz, String rsMtgNr){
		Beteiligter lBet = null;
		if (rsClz == null || rsClz.equalsIgnoreCase("")) rsClz = "%";
		if (rsMtgNr == null || rsMtgNr.equalsIgnoreCase("")) rsMtgNr = "%";
	    int liRetVal = 0;
		if (rsClz.equalsIgnoreCase("%") && rsMtgNr.equalsIgnoreCase("%"))
		{
			liRetVal = JOptionPane.showConfirmDialog(this, 
				"Sie haben keine Einschränkung zur CLZ und zur MTGNR eingegeben!\n\n" +
				"Soll wirklich über den gesamten Datenbestand gesucht werden?", 
				"Keine Einschrüänkung", JOptionPane.OK_CANCEL_OPTION);
			
		}
		if (liRetVal == 0){
			lBet = ParameterFactory.getBeteiligter();			
			lBet.setCLZ(rsClz);
			lBet.setMTGNR(rsMtgNr);
			
			if(InkaClientUtil.isEmpty(lBet.getMTGNR()) || "%".equalsIgnoreCase(lBet.getMTGNR())){
				InkaClientUtil.showMessage("<html>Die CLZ ist nicht suchbar. Für die Konditionen ist die MTGNR notwendig.</html>");
				return null;
			}
			
			ArbeitsPanel lNeu = new ArbeitsPanel(1);			
			lNeu.zeigeArbeitsFlaeche(105);
			KonditionenStammPanel lPanel = (KonditionenStammPanel)lNeu.getAngezeigteArbeitsFlaeche();				    	
			lPanel.initMitglied(lBet, 2);					
			AIADialog lDiag = new AIADialog(getInstance(), "Konditionen", 
					"<html><p>Die CLZ ist nicht suchbar. Bitte geben Sie die Konditionen ein.</p></html>", lPanel);
			lPanel.setParentDialog(lDiag);
			lDiag.setButtonLeiste(null);
			lDiag.setSize(getInstance().getSize());
			lDiag.setVisible(true);
			lBet = null;
		}
		return lBet;
	}

	
	
}
