package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.system.EloClientUtil;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.helper.cti.SchriftwechselHelfer;
import com.calvalia.client.aia.system.helper.cti.XmlUtils;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inka.core.standardschreiben.xml.FileContainer;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.CtiImportExportServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.DetecParameter;
import de.creditreform.aia.inkaserver.ws.DetecServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.RueckmeldungRequest;
import de.creditreform.aia.inkaserver.ws.RueckmeldungTyp;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SchriftwechselPanel extends AIAPanel implements ActionListener {
    
    private static AtomicBoolean istVerschlagwortungsmaskeAufgerufen = new AtomicBoolean(false);
    
    private Ereignis[] maTREreignisse;
    
    private String msTitelWechsel = null;
    private JCheckBox jchkWiedervorlage = null;
    private JComboBox<String> jcmbEmpfaenger = null;
    private JList<String> jlistVersandformat = null;
    private AIADateChooser jdcWiedervorlageDatum = null;
    private JTextArea jtaAnschrift = null;
    private JTextField jtfEmail = null;
    private JTextField jtfFax = null;
    private String vorschauText = null;
    
    private void versendeCTIRueckmeldung(Akte akte) {
        if (akte == null) {
            return;
        }
        
        boolean ctiAkte = akte.isCtiAkte();
        if (!ctiAkte) {
            return;
        }
        
        String text = null;
        if (mbDokumentVerwendungAlternativText) {
            text = msDokumentAlternativText;
        } else {
            String valueVorschau = InkaClientProperties.getString("vorschau.typ");
            if (!"xml".equalsIgnoreCase(valueVorschau)) {
                AIALog.gEinzelog.warn("Es ist kein xml als Vorschau-Typ konfiguriert. Es kann daher kein Dokument zu CTI \u00fcbermittelt werden!");
                return;
            }
            
            String vorschOderVerschlDatei = InkaClientProperties.getString("vorschau.ausgabedatei");
            File vorschau_xml = new File(vorschOderVerschlDatei);
            if (!vorschau_xml.exists()) {
                AIALog.gEinzelog.warn("Vorschau-XML-Datei ist nicht gefunden worden! Es kann daher kein Dokument zu CTI \u00fcbermittelt werden! Pfad zur XML-Vorschau-Datei ist "
                        + vorschau_xml.getAbsolutePath());
                return;
            }
            
            String vorlagenRootDir = InkaClientProperties.getString("cti.rueckmeldung.vorlage.root.dir");
            if (vorlagenRootDir == null || vorlagenRootDir.isEmpty()) {
                AIALog.gEinzelog.warn("Es ist nichts gepflegt f\u00fcr den Schl\u00fcssel cti.rueckmeldung.vorlage.root.dir . Abbruch!");
                return;
            }
            
            File rootDir = new File(vorlagenRootDir);
            if (!rootDir.exists()) {
                AIALog.gEinzelog.warn("Pfad zum Vorlagenverzeichnis existiert nicht! Pfad lautet : " + rootDir
                        + " . Abbruch!");
                InkaClientUtil.showErrorMessage("Pfad zum Vorlagenverzeichnis existiert nicht! Pfad lautet : " + rootDir
                        + " . Abbruch!");
                return;
            }
            
            try {
                FileContainer container = new FileContainer(vorschau_xml, rootDir);
                text = SchriftwechselHelfer.parse(container).trim();
            } catch (Exception e) {
                InkaClientUtil.showErrorMessage("Fehler beim Verarbeiten der Vorschau-XML-Datei! Erstellung R\u00fcckmeldung an CTI wird abgebrochen! <br/>Es wird keine R\u00fcckmeldung verschickt! Vorgang ggf. wiederholen!",
                        e);
                return;
            }
            text = SchriftwechselHelfer.extractBriefinhalt(text);
        }
        
        if (text.length() > 2000) {
            text = InkaClientProperties.getString("cti.rueckmeldung.vorlage.textzulang");
            if (StringUtils.isEmpty(text)) {
                text = "Siehe separates Schreiben.";
            }
            InkaClientUtil.showMessage("Der Text der Statusmeldung ist l\u00e4nger als 2000 Zeichen. Bitte senden Sie das Dokument auf anderen Weg (E-Mail) an den Empf\u00e4nger!");
        }
        
        XMLGregorianCalendar ldWvl = null;
        if (jchkWiedervorlage.isSelected() && jdcWiedervorlageDatum.getDate() != null) {
            ldWvl = XmlUtils.convert(jdcWiedervorlageDatum.getDate());
        }
        
        try {
            CtiImportExportServiceBeanSEI ctiImportExportServiceBeanSEI = Webservices.getInstance()
                    .getCtiImportExportWebService();
            RueckmeldungRequest rueckmeldungRequest = ParameterFactory.getRueckmeldungRequest();
            rueckmeldungRequest.setAuftragId(getAkte().getID());
            rueckmeldungRequest.setNachrichtAnVCText(text);
            rueckmeldungRequest.setNachrichtAnVCThema(msVorlageName);
            rueckmeldungRequest.setRueckmeldungBis(ldWvl);
            rueckmeldungRequest.setTyp(RueckmeldungTyp.SCHRIFTWECHSEL);
            ctiImportExportServiceBeanSEI.erstelleRueckmeldung(rueckmeldungRequest);
        } catch (Exception e) {
            InkaClientUtil.showErrorMessage("Fehler beim Senden der R\u00fcckmeldung aufgetreten!", e);
        }
    }
    
    private void updateTREreignisse() {
        if (maTREreignisse != null) {
            for (int i = 0; i < maTREreignisse.length; i++) {
                maTREreignisse[i].setIstInTeilAbr("J");
                
                ParameterFactory.setAuthParams(maTREreignisse[i]);
                
                try {
                    MainFrame.getInstance().setOnline("Update Ereignis " + i + " von " + maTREreignisse.length);
                    Webservices.getInstance().getEreignisWebservice().updateEreignis(maTREreignisse[i]);
                } catch (Exception e) {
                    String lsMessage = "Ein Ereignis konnte nicht aktualisiert werden, ID: " + maTREreignisse[i].getID();
                    AIALog.gWeblog.error(lsMessage, e);
                    
                    InkaClientUtil.showErrorMessage(lsMessage, e);
                } finally {
                    MainFrame.getInstance().setOffline();
                }
            }
        }
    }
    
    private String[] mAutoVersandZiele;
    private boolean mbAutomaticMode;
    
    
    private boolean mbDokumentVerwendungAlternativText  = false;
    private String  msDokumentAlternativText            = null;
    
    
    private ExtendedTable   jtabFreitextTabelle   = null;
    private String          msCurrentSelectedDoc = "";

    private String msVorlageName = null;

    private String verifyEmpfaenger(String[] raobjNames) {
        int liSelIndex = jcmbEmpfaenger.getSelectedIndex();
        // Index 0 stands for a manually entered recipient
        if (liSelIndex == 0) {
            return InkaClientUtil.verifyEmpfaengerDaten(raobjNames, null, jtaAnschrift.getText(), jtfEmail.getText(),
                    jtfFax.getText());
        }
        return InkaClientUtil.verifyEmpfaengerDaten(raobjNames, getBeteiligter(liSelIndex), null, null, null);
    }
    
    private class ProcessThread extends Thread {
        
        String[]         masCommandArray = null;
        SchriftwechselPanel mPanel   = null;
        
        public ProcessThread(SchriftwechselPanel rPanel, String[] rasCommandArray) {
            masCommandArray = rasCommandArray;
            mPanel = rPanel;
        }
        
        @Override
        public void run() {
            try {
                Runtime lRun = Runtime.getRuntime();
                Process lProc = lRun.exec(masCommandArray);
                
                int liRet = 0;
                int liMaxSec = InkaClientProperties.getInt("schlagwort.process.maxsec");
                String lsMessage = null;
                
                if (!InkaClientProperties.getBoolean("gui.process.dontwaitfor")) {
                    int i = 0;
                    // poll once per second until the process has ended or the time limit is reached
                    do {
                        try {
                            Thread.sleep(1000);
                            lsMessage = null;
                            liRet = 0;
                            
                            liRet = lProc.exitValue();
                            i = liMaxSec;
                            
                            repaint(0);
                        } catch (IllegalThreadStateException lITSE) {
                            i++;
                            lsMessage = "Das Script beendete sich nicht innerhalb von " + liMaxSec
                                    + " Sekunden.";
                            liRet = -1;
                        }
                    }
                    
                    while (i != liMaxSec);
                    
                    try {
                        lProc.destroy();
                    } catch (Exception e) {
                        AIALog.gLog.warn("Prozess lieferte fehler bei Abbruch: ", e);
                    }
                }
                
                if (liRet != 0) {
                    if (lsMessage == null) {
                        lsMessage = "Das Script gab folgenen Fehlercode zur\u00fcck: " + liRet;
                    }
                    
                    InkaClientUtil.showErrorMessage(lsMessage);
                }
                
            } catch (Exception e) {
                AIALog.gSchriftLog.error("Konnte Vorschau nicht starten.", e);
                
                InkaClientUtil.showErrorMessage("Konnte Vorschau nicht starten.", e);
            } finally {
                istVerschlagwortungsmaskeAufgerufen.set(false);
            }
            
            MainFrame.getInstance().setOffline();
        }
    }
    
    private void actionAbsenden(boolean vbNurArchiv, Document rLocData) {
        Document ldocData = null;
        jtabFreitextTabelle.editingStopped(null);
        
        if (rLocData != null) {
            ldocData = rLocData;
        } else {
            ldocData = fillDocument();
        }
        if (ldocData == null) {
            JOptionPane.showMessageDialog(this, "Es wurde keine Vorlage gew\u00e4hlt.", "Fehler",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        List<String> bezeichner = null;
        if ((jlistVersandformat.getSelectedValuesList() != null) && (!jlistVersandformat.getSelectedValuesList().isEmpty())) {
            bezeichner = jlistVersandformat.getSelectedValuesList();
        } else {
            bezeichner = (mAutoVersandZiele == null) ? Collections.EMPTY_LIST : Arrays.asList(mAutoVersandZiele);
        }
        
        String[] laobjNamen = StTabCache.gDetec.convertToNames(bezeichner);
        
        if (!mbAutomaticMode && (laobjNamen == null || laobjNamen.length == 0)) {
            JOptionPane.showMessageDialog(this, "Es wurde kein Ausgabeger\u00e4t gew\u00e4hlt.", "Fehler",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        String lsFehler = verifyEmpfaenger(laobjNamen);
        
        if (lsFehler != null) {
            JOptionPane.showMessageDialog(this, lsFehler, "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        try {
            Document lSchlagDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element lDocElement = lSchlagDoc.createElement("Dokument");
            lSchlagDoc.appendChild(lDocElement);
            
            if (!addSchlagworte(lSchlagDoc)) {
                AIALog.gSchriftLog.warn("Schlagworte konnten nicht gesetzt werden!");
            }
            String lsSchlagwort = writeDocument(lSchlagDoc);
            erzeugeDateiAusgabe(lsSchlagwort, "schlagwort", false);
        }

        catch (Exception ex) {
            InkaClientUtil.showErrorMessage("Konnte die Schlagwortdatei nicht schreiben. " + ex.getMessage(), ex);
        }
        
        
        try {
            sendDocument(ldocData, vbNurArchiv);
            updateTREreignisse();
            
            if (getCheckBoxAusschlussOhneWeitereKosten().isSelected()) {
                MainFrame.getInstance().getCurrentArbeitsPanel().updateAktenkopfAbrechnungOhneWeitereKosten(false);
            }
        } catch (Exception e) {
            String lsMessage = "Folgender Fehler ist beim Versenden der Korrespondenz aufgetreten: " + e.getMessage();
            InkaClientUtil.showErrorMessage(lsMessage, e);
        }
        
        if (jchkWiedervorlage.isSelected()) {
            doWiedervorlageArchiv();
        }
        
        if (mbAutomaticMode && SwingUtilities.getRoot(this) != null) {
            SwingUtilities.getRoot(this).setVisible(false);
        }
    }

    public void erzeugeDateiAusgabe(String lsDocument, String rsPropertie, boolean vbStartScript) {

        String vorschOderVerschlDatei = InkaClientProperties.getString(rsPropertie + ".ausgabedatei");

        if (InkaClientProperties.getString(rsPropertie + ".typ").equalsIgnoreCase("xml")
                || InkaClientProperties.getString(rsPropertie + ".typ").equalsIgnoreCase("word")) {
            AIALog.gSchriftLog.info("Schreibe " + rsPropertie + "-Datei nach '" + vorschOderVerschlDatei + "'");

            File file = null;
            try {
                if ("tmp".equalsIgnoreCase(vorschOderVerschlDatei)) {
                    file = File.createTempFile(rsPropertie + "", ".xml");
                } else {
                    file = new File(vorschOderVerschlDatei);
                    file.delete();
                }
                try (FileOutputStream fis = new FileOutputStream(file);
                        OutputStreamWriter osw = new OutputStreamWriter(fis, "ISO-8859-1");
                        BufferedWriter bw = new BufferedWriter(osw)) {
                    bw.write(lsDocument);
                }
            } catch (Exception e) {
                String errMess = "Konnte Vorschau-Datei '" + ((file == null) ? "null" : file.getAbsolutePath())
                        + "' nicht schreiben.";
                AIALog.gSchriftLog.error(errMess, e);

                InkaClientUtil.showErrorMessage(errMess, e);
            }
        } else {
            InkaClientUtil
                    .showErrorMessage("Unbekannter Dateityp bei der Dateiausgabe. " + vorschOderVerschlDatei);
        }

        if (vbStartScript && InkaClientProperties.getString(rsPropertie + ".script") != null) {
            if (InkaClientProperties.getString(rsPropertie + ".script").length() > 0) {
                if (istVerschlagwortungsmaskeAufgerufen.get()) {
                    InkaClientUtil
                            .showErrorMessage("Es ist schon eine Verschlagwortungsmaske ge\u00f6ffnet. Bitte schlie\u00dfen Sie diese zuerst.");
                    return;
                }

                String lsParam = InkaClientProperties.getString(rsPropertie + ".script.param");
                String[] lasParams = InkaClientProperties.getMultiString(rsPropertie + ".script.param");

                String[] lasCommandArray = null;
                if ((lsParam != null) && (lsParam.length() > 0)) {
                    lasCommandArray = new String[2];
                    if ("tmp".equalsIgnoreCase(lsParam)) {
                        lasCommandArray[1] = vorschOderVerschlDatei;
                    } else {
                        lasCommandArray[1] = lsParam;
                    }
                } else if ((lasParams != null) && (lasParams.length > 0)) {
                    lasCommandArray = new String[lasParams.length + 1];
                    for (int i = 0; i < lasParams.length; i++) {
                        if ("tmp".equalsIgnoreCase(lasParams[i])) {
                            lasCommandArray[i + 1] = vorschOderVerschlDatei;
                        } else {
                            lasCommandArray[i + 1] = lasParams[i];
                        }
                    }
                } else {
                    lasCommandArray = new String[1];
                }

                lasCommandArray[0] = InkaClientProperties.getString(rsPropertie + ".script");

                try {
                    if (!InkaClientProperties.getBoolean("gui.process.dontstart")) {
                        ProcessThread lProcess = new ProcessThread(this, lasCommandArray);
                        istVerschlagwortungsmaskeAufgerufen.set(true);

                        lProcess.start();
                        MainFrame.getInstance().setOnline("Externer Prozess");

                    }
                } catch (Exception e) {
                    InkaClientUtil.showErrorMessage("Konnte Vorschau nicht starten.<br>" + e.getMessage(), e);
                    AIALog.gSchriftLog.warn("Konnte Vorschau nicht starten.\n" + e.toString());
                    istVerschlagwortungsmaskeAufgerufen.set(false);
                }
            }
        }
    }
    
    private void doWiedervorlageArchiv() {
        Date wvdate = jdcWiedervorlageDatum.getDate();
        DateTime date = new DateTime(wvdate);
        DateTime now = new DateTime();
        int wvTage = Days.daysBetween(now.toLocalDate(), date.toLocalDate()).getDays();
        
        EloClientUtil.createWiedervorlage(getAkte(), wvTage, InkaClientProperties.getString("archiv.text.prioritaet"),
                InkaClientProperties.getString("archiv.text.bezeichnung"), InkaClientProperties
                        .getString("archiv.text.bemerkung"));
    }

    public String writeDocument(Document ldocData) {

        AIALog.gSchriftLog.debug("ID des Dokuments: " + System.identityHashCode(ldocData));

        String lsDocument = null;

        try {
            org.w3c.dom.bootstrap.DOMImplementationRegistry registry;

            registry = org.w3c.dom.bootstrap.DOMImplementationRegistry.newInstance();

            org.w3c.dom.ls.DOMImplementationLS impl = (org.w3c.dom.ls.DOMImplementationLS) registry
                    .getDOMImplementation("LS");

            org.w3c.dom.ls.LSSerializer writer = impl.createLSSerializer();

            writer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE);

            org.w3c.dom.ls.LSOutput output = impl.createLSOutput();
            output.setEncoding("ISO-8859-1");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            output.setByteStream(baos);
            writer.write(ldocData, output);

            lsDocument = baos.toString("ISO-8859-1");

        } catch (Exception e) {
            AIALog.gSchriftLog.error("Fehler bei der Erzeugung des XML-Stroms", e);
        }

        return lsDocument;
    }

    private void sendDocument(Document ldocData, boolean vbNurArchiv) throws Exception {
        
        DetecServiceBeanSEI lWebService = Webservices.getInstance().getDetecWebservice();
        
        DetecParameter lParam = ParameterFactory.getDetecParameter();
        ByteArrayOutputStream lBAOS = new ByteArrayOutputStream();
        
        try {
            MainFrame.getInstance().setOnline("Drucke...");
            
            InkaClientUtil.document2OutputStream(ldocData, lBAOS);
            
            lParam.setInhalt(lBAOS.toByteArray());
            lParam.setAuftragID(getAkte().getID());
            lParam.setISNr(getAkte().getISNr());
            lParam.setBeteiligter("" + jcmbEmpfaenger.getSelectedIndex());
            
            lParam.setBetreff("" + ((msTitelWechsel == null) ? msCurrentSelectedDoc : msTitelWechsel));
            
            lParam.setComment("Autoschriftwechsel");
            
            lParam.setEmpfaenger(jtaAnschrift.getText());
            lParam.setVorschauText(vorschauText);
            
            lParam.setAusschlussOhneWeitereKosten(getCheckBoxAusschlussOhneWeitereKosten().isSelected());
            
            if (vbNurArchiv) {
                lWebService.archive(lParam);
            } else {
                lWebService.print(lParam);
            }
        } catch (Exception e) {
            String lsAntwort = e.getMessage();
            
            if (lsAntwort != null && lsAntwort.startsWith("Login fehlgeschlagen")) {
                InkaClientUtil
                        .showErrorMessage("Die Datenbankverbindung wurde zur\u00fcckgesetzt. Bitte versuchen Sie es nach einen kurzen Wartezeit erneut.");
                return;
            } else {
                AIALog.gWeblog.debug("Die Korrespondenz konnte nicht abgesendet werden.", e);
                
                throw (e);
            }
        } finally {
            MainFrame.getInstance().setOffline();
            
            vorschauText = null;
        }
    }
}
