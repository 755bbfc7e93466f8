package com.calvalia.client.aia.gui;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.gui.masken.akte.KonditionenPanel;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.DataSaveException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.DiffUtil;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.sttab.StTabCache;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.AkteServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.AkteUebersicht;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.HistorieDatenEintrag;
import de.creditreform.aia.inkaserver.ws.HistoryServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.IdUpdatesArray;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.net.ConnectException;
import java.util.GregorianCalendar;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.MenuListener;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.ws.WebServiceException;
import org.apache.commons.lang3.StringUtils;

public class MainFrame extends JFrame implements ActionListener, MenuListener, ItemListener
{

	private ButtonGroup mDebugLookAndFeelGroup;
	private String msLastGrund;
	private JMenu jmenDebugLookAndFeel= null;
	
	private JTabbedPane jtpCenter= null;
	private JMenuItem jmiDebugWaehrungen= null;
	private JButton jbtnToolHistorie= null;
	private JMenu jMenDebugTesting= null;
	
	
	
  private boolean saveDataPersistent(ArbeitsPanel rCurrPanel, boolean vbReGet)
	{
		Akte lAkte= rCurrPanel.getAkte();
		if(lAkte==null || rCurrPanel.isReadOnly())
			return true;

		if(rCurrPanel.isNotCloseAble())
			return false;

		AkteServiceBeanSEI lWebservice= Webservices.getInstance().getAkteWebservice();
		HistoryServiceBeanSEI historyServiceBeanSEI = Webservices.getInstance().getHistoryWebservice();
		AkteUebersicht lDummyUebersicht= ParameterFactory.getAkteUebersicht();

		boolean lbNeueAkte= lAkte.getID()<=0;
		boolean lbReleased= false;

		try {
			KonditionenPanel konditionenPanel = (KonditionenPanel)getCurrentArbeitsPanel().getArbeitsFlaeche(3);
			if (konditionenPanel != null) {
				//VK/BV Regelung checken
				if (!konditionenPanel.confirmVkBv()) {
					return false;
				}
				//EK Regelung checken
				if (!konditionenPanel.confirmEkBv()) {
					return false;
				}
			}

			msLastGrund= null;
			if (rCurrPanel.dataChanged(1) && !getCurrentArbeitsPanel().isWizard()) {
				
				readGrundFromDialog("Konditionswechsel", "Bitte geben Sie den Grund für die geänderten Konditionen an!", InkaClientProperties.getInt("historie.bemerkung.minimum"));
				if (msLastGrund == null) {
					InkaClientUtil.showErrorMessage("Bei geänderten Konditionen muss ein Grund angegeben werden.");
					
					konditionenPanel.setKonditionenVeraendert(false);
                return false;
				}			
			}
		} catch (DataSaveException dse) {
		}


		AIALog.gDatalog.debug("Save ReGet:" + vbReGet +" - Neu:" +lbNeueAkte);
		long lErgebniss= -1;
		lDummyUebersicht.setID(lAkte.getID());
		lDummyUebersicht.setSessionString(getUserinfo().getSessionString());
		lDummyUebersicht.setIPAddress(getUserinfo().getIPAdresse());
		try {
			getInstance().setOnline(true,"Akte speichern");

			lAkte.setSessionString(getUserinfo().getSessionString());
			lAkte.setIPAddress(getUserinfo().getIPAdresse());
			if (!InkaClientUtil.sanityCheck(lAkte, lbNeueAkte)) {
				AIALog.gDatalog.error("Die Akte ist nicht konsistent");
			}
			InkaClientUtil.trimStrings(lAkte, true, false, null);

			if(!lbNeueAkte)
			{
				//Bei Schuldnerdaten den Grund per Dialog eingeben					
				boolean schuldnerDatenChanged = false;
				if (rCurrPanel.dataChanged(2) && !getCurrentArbeitsPanel().isWizard()) {
					schuldnerDatenChanged = true;					
				}
				
				AkteUebersicht param = ParameterFactory.getAkteUebersicht();
				param.setID(lAkte.getID());
				Akte akteDB = lWebservice.getAkte(param);
				
				if(schuldnerDatenChanged && (akteDB != null)) {					
					
					String tempOld = msLastGrund;
					
					readGrundFromDialog("Schuldneränderung", "Bitte geben Sie einen Grund für die Änderung am Schuldner an!", InkaClientProperties.getInt("historie.bemerkung.minimum"));
					if (msLastGrund == null) {
						InkaClientUtil.showErrorMessage("Bei geänderten Schuldnerdaten muss ein Grund angegeben werden.");
	                return false;
					}
					
					HistorieDatenEintrag eintrag = createHistorieDatenEintrag(akteDB.getID());
					
					String changes = "Changes konnten nicht bestimmt werden (siehe Error in logs)";
					
					try {
						changes = DiffUtil.getDiffsAsString(akteDB.getSchuldner(), lAkte.getSchuldner());
					} catch (Throwable e) {	
						AIALog.gDatalog.error("Changes konnten nicht bestimmt werden", e);
					} 
					
					if (StringUtils.isNotBlank(changes)) {
						StringBuilder sb = new StringBuilder(msLastGrund);
						sb.append("\n\n")
							.append("Änderungen sind:\n")
							.append(changes);
						
						eintrag.setBemerkung(sb.toString());
					} else {
						eintrag.setBemerkung(msLastGrund);	
					}					
					
					historyServiceBeanSEI.addSchuldnerHistoryDaten(eintrag);
					
					msLastGrund = tempOld;
				}
			}

			lErgebniss= lWebservice.setAkte(lAkte);
			//wurde eine Akte angelegt?
			if(lbNeueAkte)
			{
				//Akte re-get
				Akte lReGetAkte= null;
				lDummyUebersicht.setID(lErgebniss);
				lReGetAkte= lWebservice.getAkte(lDummyUebersicht);
				//die Veränderten Daten gehen an die bearbeitete Akte
				InkaClientUtil.genericDataCopy(lReGetAkte, lAkte, true);
				//wenn sie nicht gleich neu angefasst werden soll
				if(!vbReGet)
				{
					try {
						lbReleased= lWebservice.releaseAkte(lDummyUebersicht);
					} catch (Exception rex2) {
						lbReleased= false;
					}
					//konnte die Akte nicht freigegeben werden?
					if(!lbReleased)
					{
						AIALog.gWeblog.error("Die Akte wurde nicht freigegeben!");
						return false;
					}
				}
			}
			//bestehende Akte mit Grund freigeben
			else
			{
				lDummyUebersicht.setBemerkung(msLastGrund);
				try {
					lbReleased= lWebservice.releaseAkte(lDummyUebersicht);
				} catch (Exception rex2) {
					lbReleased= false;
				}
				if(!lbReleased)
				{
					AIALog.gWeblog.error("Die Akte wurde nicht freigegeben!");
					return false;
				}
			}

			//soll die Akte gleich nochmal angefasst werden?
			if(vbReGet)
			{
				//wenn !bNeu die wurde bis hier schon freigegeben und ein rotate ist nicht nötig
				boolean lbRotate= false;
				if(lbNeueAkte || !lbReleased)
					lbRotate= lWebservice.releaseAkte(lDummyUebersicht);

				lbRotate= lWebservice.checkoutAkte(lDummyUebersicht)<0 ? true : false;
				
				//Forderungen und Konditionen nachladen			
				IdUpdatesArray lArray = Webservices.getInstance().getAkteWebservice().getForderungen(ParameterFactory.getIdParameter(lAkte.getID()));
				lAkte.setForderungen(lArray.getForderungen());
				lAkte.setKonditionen(lArray.getKonditionen());
				
				AIALog.gDatalog.debug("Rotate: " +lbRotate);
			}
		}
		catch(WebServiceException wse)
		{
			//Der der Ex. ist einer mit einer ConnectionException als Ursache?
			if(wse.getCause() instanceof ConnectException)
			{
				//er kann unter Umständen gespeichert haben
				AIALog.gDatalog.error("Timeout beim speichern", wse);
				
				//Rettungsversuch: Akte über die ISNr neu laden
				try {
					lDummyUebersicht= ParameterFactory.getAkteUebersicht();
					lDummyUebersicht.setISNr(lAkte.getISNr());
					Akte lRettung= lWebservice.getAkte(lDummyUebersicht);

					if(lRettung!=null)
					{
						rCurrPanel.setAkte(lRettung);
						rCurrPanel.fuelleDBAkte(lRettung);
						lErgebniss= lRettung.getID();
						lAkte= lRettung;
					}
					
					InkaClientUtil.showErrorMessage("Es bestehen Probleme bei der Verbindung zum Server. Es wurde versucht, die Akte zu retten. Bitte speichern Sie erneut und prüfen Sie die Schriftwechsel und Buchungen.");					
				} catch (Exception inE) {
					InkaClientUtil.showErrorMessage("Es bestanden Probleme bei der Verbindung zum Server. Weiter traten beim Rettungsversuch folgenden Fehler auf:" + inE.getMessage(), inE);						
				}							
			}//end of IO Ex.
			else
			{	
				String errorMessage= pimpErrorMessage(wse.getMessage(), System.getProperty("line.separator"));	
				InkaClientUtil.showErrorMessage("Die Akte konnte nicht gespeichert werden:" +System.getProperty("line.separator") +errorMessage, wse);				
				return false;
			}
		}
		catch (Exception rex)
		{
			AIALog.gWeblog.error(rex);
			// kommt zur Zeit vor wenn saveData is und eine andere MA die Akte bearbeitet		
			if (rex.getMessage() != null && rex.getMessage().indexOf("Die Akte wird von einem anderen Mitarbeiter bearbeitet") >= 0) {
				InkaClientUtil.showErrorMessage("Die Akte wurde zwischenzeitlich von einem anderen Mitarbeiter zurückgesetzt.");
				return false;
			}
			else if (rex.getMessage() != null && rex.getMessage().indexOf("Die Akte hat nicht den entsprechenden FreigabeStatus") >= 0) {
				InkaClientUtil.showErrorMessage("Die Akte wurde zwischenzeitlich von einem anderen Mitarbeiter zurückgesetzt und abgespeichert. Speichern ist hier nun nicht mehr möglich.");
				return false;
			}
			else
			{
				InkaClientUtil.showErrorMessage("Akte konnte nicht gespeichert werden: \n" + rex.getMessage(), rex);				
				return false;
			}
		} 
		finally {
			getInstance().setOnline(false,null);
			System.gc();	
		}

		if(lErgebniss<=0)
		{
			AIALog.gDatalog.error("Fehler beim Speichern der Akte");
			try
			{
				lWebservice.rejectAkte(lDummyUebersicht);
			}
			catch (Exception rex)
			{
				AIALog.gWeblog.error(rex);
				InkaClientUtil.showErrorMessage("Akte konnte nicht gespeichert werden: " + rex.getMessage(), rex);				
				return false;
			}
		}
		else
			rCurrPanel.fuelleDBAkte(lAkte);


		//Bei manchen Ereignissen/Buchungen liefert der Server eine id == 0, diese wird auf 1 gesetzt
		Ereignis[] laEreignisse= EreignisUtil.getEreignise(lAkte.getID());
		if(laEreignisse!=null)
		{
			for (int i = 0; i < laEreignisse.length; i++)
			{
				Buchung[] laBuchungen= laEreignisse[i].getBuchungen();
				if(laBuchungen!=null)
				{
					for (int j = 0; j < laBuchungen.length; j++) 
					{
						laBuchungen[j].setID(laBuchungen[j].getID()==0 ? 1L : laBuchungen[j].getID());
					}
				}

				laEreignisse[i].setID(laEreignisse[i].getID()==0 ? 1L : laEreignisse[i].getID());
			}
		}

		AIALog.gDatalog.info("Daten gespeichert");
		return true;
	}

	private HistorieDatenEintrag createHistorieDatenEintrag(long akteId) throws DatatypeConfigurationException {
		
		HistorieDatenEintrag eintrag = (HistorieDatenEintrag)ParameterFactory.getWebObject(HistorieDatenEintrag.class);
		eintrag.setAuftragId(akteId);
		
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		eintrag.setDatum(DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar));
		eintrag.setMitarbeiter(getUserinfo().getUserID());
		
		return eintrag;
	}

	/**
	 * Ordnet Tastenkürzel den Actions zur
	 */
	public void setupKeys(JComponent rComp)
	{
		mapActions(KeyEvent.VK_F1, 0, Actions.gActionHilfe, rComp);
		mapActions(KeyEvent.VK_F1, KeyEvent.CTRL_DOWN_MASK, Actions.gActionHilfe, rComp);
		mapActions(KeyEvent.VK_F2, 0, Actions.gActionAkteAnlegen, rComp);
		mapActions(KeyEvent.VK_F2, KeyEvent.SHIFT_DOWN_MASK, Actions.gActionKeyAppend, rComp);
		mapActions(KeyEvent.VK_F3, 0, Actions.gActionKeySearch, rComp);
		mapActions(KeyEvent.VK_F3, KeyEvent.SHIFT_DOWN_MASK, Actions.gActionKeyErase, rComp);
		mapActions(KeyEvent.VK_F4, KeyEvent.ALT_DOWN_MASK, Actions.gActionEscape, rComp);
		mapActions(KeyEvent.VK_F5, 0, Actions.gActionNeueSuche, rComp);
		mapActions(KeyEvent.VK_F7, 0, Actions.gActionWizardZurueck, rComp);
		mapActions(KeyEvent.VK_F8, 0, Actions.gActionWizardVorwaerts, rComp);
		mapActions(KeyEvent.VK_F12, 0, Actions.gActionSaveClose, rComp);
		//STRG
		mapActions(KeyEvent.VK_B, KeyEvent.CTRL_DOWN_MASK, Actions.gActionAbrechnungErfassung, rComp);
		mapActions(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK, Actions.gActionNeueSuche, rComp);
		mapActions(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK, Actions.gActionSucheAnzeigen, rComp);
		mapActions(KeyEvent.VK_G, KeyEvent.CTRL_DOWN_MASK, Actions.gActionGlaeubiger, rComp);
		mapActions(KeyEvent.VK_I, KeyEvent.CTRL_DOWN_MASK, Actions.gActionAbrechnungImExport, rComp);
		mapActions(KeyEvent.VK_K, KeyEvent.CTRL_DOWN_MASK, Actions.gActionKorrespondent, rComp);
		mapActions(KeyEvent.VK_M, KeyEvent.CTRL_DOWN_MASK, Actions.gActionSchriftwechsel, rComp);
		mapActions(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK, Actions.gActionKonditionen, rComp);
		mapActions(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK, Actions.gActionForderungen, rComp);
		mapActions(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK, Actions.gActionSchuldner, rComp);
		mapActions(KeyEvent.VK_T, KeyEvent.CTRL_DOWN_MASK, Actions.gActionStatus, rComp);
		mapActions(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK, Actions.gActionGLVertreter, rComp);
		mapActions(KeyEvent.VK_U, KeyEvent.CTRL_DOWN_MASK, Actions.gActionAbrechnungUebersicht, rComp);
		mapActions(KeyEvent.VK_RIGHT, KeyEvent.CTRL_DOWN_MASK, Actions.gActionGeheVor, rComp);
		mapActions(KeyEvent.VK_LEFT, KeyEvent.CTRL_DOWN_MASK, Actions.gActionGeheZurueck, rComp);
		//ALT
		mapActions(KeyEvent.VK_RIGHT, KeyEvent.ALT_DOWN_MASK, Actions.gActionTabVor, rComp);
		mapActions(KeyEvent.VK_LEFT, KeyEvent.ALT_DOWN_MASK, Actions.gActionTabZurueck, rComp);
		//ESC
		mapActions(KeyEvent.VK_ESCAPE, 0, Actions.gActionCloseDialog, rComp);
		mapActions(KeyEvent.VK_ESCAPE, KeyEvent.SHIFT_DOWN_MASK, Actions.gActionClose, rComp);
	}

	/**
	 * Baut das Debug-Menü zur Auswahl des Look-and-Feels auf
	 */
	private void setupLookandFeel()
	{
		UIManager.LookAndFeelInfo[] laInfos;
		UIManager.LookAndFeelInfo[] lInfosInst= UIManager.getInstalledLookAndFeels();

		laInfos= new UIManager.LookAndFeelInfo[lInfosInst.length+11];
		System.arraycopy(lInfosInst, 0, laInfos, 11, lInfosInst.length);
		UIManager.LookAndFeelInfo info;
		mDebugLookAndFeelGroup= new ButtonGroup();

		laInfos[0]= new UIManager.LookAndFeelInfo("Cross", UIManager.getCrossPlatformLookAndFeelClassName());
		laInfos[1]= new UIManager.LookAndFeelInfo("System", UIManager.getSystemLookAndFeelClassName());
		laInfos[2]= new UIManager.LookAndFeelInfo("GTK", "com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
		laInfos[3] = new UIManager.LookAndFeelInfo("Metal", "javax.swing.plaf.metal.MetalLookAndFeel");
		laInfos[4]= new UIManager.LookAndFeelInfo("Windows", "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");		
		laInfos[5]= new UIManager.LookAndFeelInfo("Motif", "com.sun.java.swing.plaf.motif.MotifLookAndFeel");

		laInfos[6]= new UIManager.LookAndFeelInfo("JGoodieWindows", "com.jgoodies.looks.windows.WindowsLookAndFeel");
		laInfos[7]= new UIManager.LookAndFeelInfo("JGoodiePlastic", "com.jgoodies.looks.plastic.PlasticLookAndFeel");
		laInfos[8]= new UIManager.LookAndFeelInfo("JGoodiePlastic3D", "com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
		laInfos[9]= new UIManager.LookAndFeelInfo("JGoodiePlasticXP", "com.jgoodies.looks.plastic.PlasticXPLookAndFeel");

		laInfos[10]= new UIManager.LookAndFeelInfo("NapkinLookAndFeel", "napkin.NapkinLookAndFeel");

		for (int i = 0; i < laInfos.length; i++)
		{
			info = laInfos[i];

			JRadioButtonMenuItem lActItem= new JRadioButtonMenuItem();
			lActItem.setText(info.getName());
			lActItem.setName("mDebug" +info.getClassName());
			lActItem.addItemListener(this);
			mDebugLookAndFeelGroup.add(lActItem);
			jmenDebugLookAndFeel.add(lActItem);
			if(i==5 || i==1)
				jmenDebugLookAndFeel.addSeparator();
		}
	}

	
	/**
	 * Verwaltet die AP, nur für Arbeitsflächen
	 */
	private AIAPanel zeigeArbeitsPanel(String rsPanelTyp)
	{
		AIAPanel lNeuerPanel= null;

		if(jtpCenter.getSelectedComponent()!=null)
		{
			ArbeitsPanel lActPanel= getCurrentArbeitsPanelInternal();
			if(lActPanel.getTyp()==0)
				lActPanel.zeigeArbeitsFlaeche(rsPanelTyp);
		}
		else
		{
			lNeuerPanel= new ArbeitsPanel(0);
			((ArbeitsPanel)lNeuerPanel).zeigeTrefferListe(true, null,false);
			((ArbeitsPanel)lNeuerPanel).zeigeArbeitsFlaeche(rsPanelTyp);
		}
		return lNeuerPanel;
	}


	private JMenuItem getMenuItemDebugWaehrungen()
	{
		if (jmiDebugWaehrungen == null)
		{
			jmiDebugWaehrungen = new JMenuItem();
			jmiDebugWaehrungen.setText("Währungen");
			jmiDebugWaehrungen.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
		public void actionPerformed(ActionEvent e)
				{
					String[][] lasData= StTabCache.gWaehrungen.getAllData();
					AIADialog lDialog= new AIADialog(MainFrame.getInstance(), "StTab", "StTabWaehrungen", null, lasData);
					lDialog.setVisible(true);
				}
			});
		}
		return jmiDebugWaehrungen;
	}
	
	/**
	 * This method initializes buttonToolHistorie
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButtonToolHistorie() 
	{
		if (jbtnToolHistorie == null) 
		{
			jbtnToolHistorie = new JButton();
			jbtnToolHistorie.setText("Historie");
			jbtnToolHistorie.setIcon(InkaClientProperties.gK_Icon_DatenImExport);
			jbtnToolHistorie.setFont(new Font("Dialog", Font.PLAIN, 10));
			jbtnToolHistorie.setHorizontalTextPosition(SwingConstants.CENTER);
			jbtnToolHistorie.setVerticalAlignment(SwingConstants.BOTTOM);
			jbtnToolHistorie.setName("ToolbarHistorie");
			jbtnToolHistorie.setVerticalTextPosition(SwingConstants.BOTTOM);
			jbtnToolHistorie.setAction(Actions.gActionHistButton);
		}
		
		return jbtnToolHistorie;
	}

	/**
	 * This method initializes jMenuDebugTesting	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getJMenDebugTesting() 
	{
		if (jMenDebugTesting == null)
 		{
			jMenDebugTesting = new JMenu();
			jMenDebugTesting.setText("Testing");
			jMenDebugTesting.setMnemonic(KeyEvent.VK_T);
			jMenDebugTesting.add(getJmemDebugDialog());
			jMenDebugTesting.add(getJmemDebugLoad());
			jMenDebugTesting.add(getJcbmemDebugRecord());
		}

		return jMenDebugTesting;
	}

}
