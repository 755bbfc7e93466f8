package com.calvalia.client.aia.gui;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.gui.masken.BeteiligterPanel;
import com.calvalia.client.aia.gui.masken.akte.SchriftwechselPanel;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.EloClientUtil;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.AktenUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.helper.cti.XmlUtils;

import de.creditreform.aia.inka.core.utils.CsvUtil;
import de.creditreform.aia.inka.core.utils.FileUtils;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.AkteUebersicht;
import de.creditreform.aia.inkaserver.ws.StatusDaten;
import de.creditreform.aia.inkaserver.ws.StatusDatenContainer;
import de.creditreform.aia.inkaserver.ws.StatusDatenServiceBeanSEI;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Hauptapplikationsfenster
 */
public class MainFrame extends JFrame implements ActionListener, MenuListener,
        ItemListener {

    public static final File EXTRA_ERROR_REPORT = new File("./ExtraErrorReport.txt");
    private String msLastGrund;

    private void schliesseAktenAusCsvAutomatischAb() {
        AIALog.guilog.info("Starte Automatischen Aktenabschluss...");
        EXTRA_ERROR_REPORT.delete();
        long startTime = new Date().getTime();
        final JFileChooser lChooser = new JFileChooser();
        lChooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(final File f) {
                return f.getName().endsWith(".csv");
            }

            @Override
            public String getDescription() {
                return "csv-Dateien";
            }
        });
        lChooser.setPreferredSize(new Dimension(500, 300));
        final int choice = lChooser.showOpenDialog(MainFrame.this);
        if (choice == JFileChooser.APPROVE_OPTION) {
            final List<String> isnrs = CsvUtil.readIsNrFrom(lChooser.getSelectedFile());
            if (isnrs.size() == 2 && "Error".equals(isnrs.get(0))) {
                final String message = "Fehler beim Lesen der Datei: " + isnrs.get(1);
                AIALog.guilog.info(message);
                InkaClientUtil.showInfo(message);
                return;
            }
            List<String> result = new ArrayList<>();
            String property = InkaClientProperties.getString("inka.client.automatischenAktenabschluss.Bemerkung");
            final String bemerkung;
            if (property == null) {
                bemerkung = "Schuldner reagiert nicht";
            } else {
                bemerkung = InkaClientProperties.getString("inka.client.automatischenAktenabschluss.Bemerkung");
            }
            isnrs.forEach(isnr -> {
                result.add(schliesseAkteAb(isnr, bemerkung));
            });
            long countOk = result.stream().filter(s -> s == null).count();
            long countNok = result.stream().filter(s -> s != null).count();
            long sec = TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - startTime);
            String message = "Anzahl automatisch abgeschlosser Akten: " + countOk;
            StringBuffer sb = new StringBuffer();
            for (int i=0; i<result.size(); i++) {
                String str = result.get(i) == null ? "Erfolgreich abgeschlossen!" : result.get(i);
                sb.append(isnrs.get(i)).append(" # ").append(str).append(System.getProperty("line.separator"));
            } 
            try {
                FileUtils.writeStringToFile(EXTRA_ERROR_REPORT, sb.toString());
            } catch (IOException e) {
                AIALog.guilog.info("Fehler beim Speichern von " + EXTRA_ERROR_REPORT.getAbsolutePath(), e);
            }
            if (countNok > 0) {
                message = "Ergebnis des automatischen Aktenabschlusses:"+System.getProperty("line.separator")+"Erfolgreich abgeschlosse Akten: " + countOk+System.getProperty("line.separator")+"Fehlerhaft abgeschlosse Akten: "+countNok;
            }
            message += System.getProperty("line.separator") + "Benötigte Zeit: " + sec + "s";
            AIALog.guilog.info(message);
            InkaClientUtil.showInfo(message);
        } else {
            AIALog.guilog.info("Automatischer Aktenabschluss abgebrochen.");
        }
    }

    private String schliesseAkteAb(String isnr, String bemerkung) {
        final AkteUebersicht lSelAkteUebersicht = ParameterFactory.getAkteUebersicht();
        lSelAkteUebersicht.setISNr(isnr);
        try {
            Webservices.getInstance().getAkteWebservice().checkoutAkte(lSelAkteUebersicht);
        } catch (Exception e) {
        }
        Akte akte;
        try {
            akte = AktenUtil.loadAkte(isnr);
        } catch (Exception e) {
            String message = "Fehler beim Laden der Akte " + isnr + ".";
            AIALog.guilog.warn(message, e);
            return message;
        }
        try {
            final StatusDatenServiceBeanSEI serviceBean = Webservices.getInstance().getStatusdatenWebservice();
            final StatusDatenContainer statusDatenContainer = ParameterFactory.getStatusDatenContainer(1);
            final StatusDaten newStatus = AktenUtil.createStatusDaten(9, bemerkung, -1L);
            newStatus.setID(akte.getID());
            statusDatenContainer.setStatusDaten(0, newStatus);
            statusDatenContainer.setAkteID(akte.getID());
            serviceBean.setAktenStatus(statusDatenContainer);
            if (statusDatenContainer != null && akte.isCtiAkte()) {
                AktenUtil.sendRueckmeldungToCTI(akte.getID());
            }
        } catch (Exception e) {
            String message = "Fehler beim automatischen Abschließen der Akte " + isnr + ".";
            AIALog.guilog.warn(message, e);
            return message;
        }
        try {
            Webservices.getInstance().getAkteWebservice().rejectAkte(lSelAkteUebersicht);
        } catch (Exception e) {
            String message = "Fehler beim Freigegeben der Akte " + isnr + ".";
            AIALog.guilog.warn(message, e);
            return message;
        }
        return null;
    }

    /**
     * Prüft ob der Benutzer die Kombination von "nur 1. Instanz beim ausw.
     * Preismodell" und "Anfragen über Korrespondent" ausgewählt hat und
     * zeigt in diesem Fall eine Fehlermeldung an.
     * Folgende implizite Regel Unter Glaubiger: Preismodell: Instanz1
     * ausgewählt UND Unter IV. Anfragen über? Korrespondent: ein Korrespondent
     * ausgewählt
     */
    private boolean brecheSpeicherVorgangWegenKombinationPreismodellInstanz1UndAuswahlKorrespondentAb(
            final ArbeitsPanel lAP) {

        boolean panelGlaeubigerOffen = lAP.istKomponenteOffen(4);
        boolean panelKorrespondentOffen = lAP
                .istKomponenteOffen(7);
        boolean istNurInstanz1PreismodellGesetzt = false;
        boolean istKorrespondentGesetzt = false;
        if (panelGlaeubigerOffen) {
            istNurInstanz1PreismodellGesetzt = ((BeteiligterPanel) lAP
                    .getExistingComponent(4))
                    .istNurPreismodellInstanz1Ausgewaehlt();
        } else {
            istNurInstanz1PreismodellGesetzt = lAP.getAkte().getGlaeubiger()
                    .isIstPreismodellInstanz1()
                    && !lAP.getAkte().getGlaeubiger()
                    .isIstPreismodellInstanz2()
                    && !lAP.getAkte().getGlaeubiger()
                    .isIstPreismodellInstanz3();

        }
        if (panelKorrespondentOffen) {
            istKorrespondentGesetzt = ((BeteiligterPanel) lAP
                    .getExistingComponent(7)).getID() > 0;
        } else {
            istKorrespondentGesetzt = lAP.getAkte().getKorrespondent() != null
                    && lAP.getAkte().getKorrespondent().getID() > 0;
        }
        if (istNurInstanz1PreismodellGesetzt && istKorrespondentGesetzt) {
            InkaClientUtil
                    .showErrorMessage("Ein Speichern ist nicht möglich!<br/><br/>Es wurde ein Korrespondent ausgewählt.<br/>Zusätzlich wurde auch nur 1. Instanz Preismodell beim Gläubiger ausgewählt.<br/>Diese Kombination ist nicht erlaubt!");
            return true;
        } else {
            return false;
        }
    }

    private void startCurrentSearch() {
        final AIAPanel lAF = getCurrentArbeitsPanel() == null ? null
                : getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche();
        if (getCurrentArbeitsPanel() != null
                && getCurrentArbeitsPanel().isTrefferlisteSichtbar()) {
            return;
        }
        AIALog.guilog.debug("F3 Suche: "
                + (lAF == null ? "null" : lAF.getClass().getName()));
        if (lAF == null) {
            executeAction(Actions.gActionNeueSuche.getActionString());
        }
    }

    /**
     * Speichert/lädt eine Akte im XML-Format.<br>
     * Spezialmethode Benutzung auf eigene Gefahr...
     */
    private void serializerXML(final boolean lbIstLaden) {

        final JFileChooser lFD = new JFileChooser();
        lFD.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(final File f) {
                return f.getName().endsWith(".xml") || f.isDirectory();
            }

            @Override
            public String getDescription() {
                return "XML Dateien";
            }
        });
        try {
            if (lbIstLaden) {
                if (0 == lFD.showOpenDialog(MainFrame.this)) {
                    final File lFile = lFD.getSelectedFile();
                    final XMLDecoder lDec = new XMLDecoder(
							new FileInputStream(lFile));
                    lDec.setExceptionListener(new ExceptionListener() {

                        @Override
                        public void exceptionThrown(final Exception e) {
                            AIALog.gDatalog.error(e.getMessage(), e);
						}
					});
                    final Akte lAkte = (Akte) lDec.readObject();
                    lAkte.getGlVertreter().setAktenzeichen(
							lAkte.getGLVAktenzeichen());
                    lDec.close();
                    getCurrentArbeitsPanel().showData(lAkte, false);
                    repaint();
                }
            } else {
                // DATENSPEICHERN
                if (0 == lFD.showSaveDialog(MainFrame.this)) {
                    final Akte lAkte;
                    if (getCurrentArbeitsPanel().isWizard()) {
                        lAkte = getCurrentArbeitsPanel().getWizardPanel()
                                .getTempAkte();
                    } else {
                        lAkte = getCurrentAkte();
                    }

                    final File lFile = lFD.getSelectedFile();
                    final XMLEncoder lEnc = new XMLEncoder(
							new FileOutputStream(lFile));
                    lEnc.writeObject(lAkte);
                    lEnc.close();
                }
            }
        } catch (final Exception e) {
            AIALog.guilog.error(
                                                                ("Konnte die Akte nicht als XML laden/speichern."),
                                                                e);
            InkaClientUtil.showErrorMessage(
                                            ("Konnte die Akte nicht als XML laden/speichern."),
                                            e);
        }
    }

    public static void showAllProperties(final boolean vbModal) {
        final String[][] lasEinstellungen = InkaClientProperties.getAll();
        final AIADialog lDialog = new AIADialog(MainFrame
                .getInstance(), "Einstellungen", "Client Einstellungen",
                new String[]{"Schlüssel", "Wert", "Herkunft"}, lasEinstellungen);
        lDialog.setSortable(true);
        lDialog.setDimFactor(0.9, 0.8);
        lDialog.setWizardTitle(true);
        lDialog.setModal(vbModal);
        lDialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        lDialog.getTable().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() == 2) {
                    final ExtendedTable lTable = (ExtendedTable) e.getSource();
                    final String lsText = ""
                            + lTable.getValueAt(
                                    lTable.rowAtPoint(e.getPoint()), lTable
                                    .columnAtPoint(e.getPoint()));

                    JOptionPane
                            .showInputDialog(
                                            MainFrame.getInstance(),
                                            "<html>Der Wert der Zelle<br>(Änderungen werden <i>nicht</i> gespeichert)</html>",
                                            lsText);
                }
            }
        });
        lDialog.getTable()
                .setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        lDialog.setVisible(true);
    }

    /**
     * Öffnet den Verschlagwortungsdialog für die Archivierung des in der Postbox
     * des ELO-Clients selektierten Dokuments in die aktuelle Akte.
     */
    public void starteArchivierungAusPostbox() {
        AIALog.guilog.debug("Starte Archivierung aus Postbox...");

        List<String> docNamesToArchive = EloClientUtil.findNamesOfSelectedDocumentsInPostbox();
        if (docNamesToArchive.size() == 1) {
            final EloAblageVerschlagwortungsDialog dialog = new EloAblageVerschlagwortungsDialog(this);
            AIALog.guilog.debug("Lade Aktendaten in EloAblageVerschlagwortungsDialog...");
            final Akte currentAkte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
            currentAkte.setSessionString(this.getUserinfo().getSessionString());
            currentAkte.setIPAddress(this.getUserinfo().getIPAdresse());
            boolean ok = dialog.setInputData(currentAkte);

            dialog.setModal(false);
            dialog.setVisible(ok);
            AIALog.guilog.debug("Laden der Aktendaten in EloAblageVerschlagwortungsDialog abgeschlossen!");
        } else {
            AIALog.guilog.debug("Der ELO-Java-Client hat nicht korrekt geantwortet.");
            InkaClientUtil.showWarning("Der EloJavaClient ist nicht bereit zur Archivierung! "
                    + System.getProperty("line.separator") + System.getProperty("line.separator")
                    + "Bitte stellen Sie sicher, dass" + System.getProperty("line.separator")
                    + System.getProperty("line.separator") + "- der EloJavaClient gestartet ist"
                    + System.getProperty("line.separator") + "- die Postbox im EloJavaClient angezeigt wird"
                    + System.getProperty("line.separator") + "- genau ein Eintrag in der Postbox selektiert ist"
                    + System.getProperty("line.separator"));
        }
    }

    public void starteVerschlagwortung_alt(final boolean vbStartScript) {

        Document ldocData = null;
        String lsData = null;
        try {
            ldocData = XmlUtils.createNewDocument();
            final Element lDocElement = ldocData
                    .createElement("Dokument");
            ldocData.appendChild(lDocElement);

            final SchriftwechselPanel lPanel = new SchriftwechselPanel();
            if (getCurrentArbeitsPanel().isWizard()) {
                lPanel.setAutoAkte(getCurrentArbeitsPanel().getWizardPanel()
                        .getTempAkte());
            }

            if (lPanel.addSchlagworte(ldocData) == false) {
                return; // Abbruch
            }

            lsData = lPanel.writeDocument(ldocData);

            AIALog.gDatalog.debug("" + lsData);
            lPanel.erzeugeDateiAusgabe(lsData, "schlagwort", vbStartScript);

            if (getCurrentArbeitsPanel().isWizard()) {
                getCurrentArbeitsPanel().getWizardPanel()
                        .setSchlagworteErstellt(true);
            }

        } catch (final Throwable e) {
            AIALog.gDatalog.warn(
                                                                    "Kann Schlagworte nicht erstellen\n"
                                                                    + e.getMessage(), e);
            InkaClientUtil.showErrorMessage(
                                            "Kann Schlagworte nicht erstellen!", e);
        }
    }

    public void showArchiv(String rsISNR) {
        if (rsISNR == null) {
            rsISNR = getCurrentAkte().getISNr();
        }
        if (rsISNR == null && getCurrentArbeitsPanelInternal().isWizard()) {
            rsISNR = getCurrentArbeitsPanelInternal().getWizardPanel()
                    .getTempAkte().getISNr();
        }
        if (rsISNR == null) {
            throw new RuntimeException("Keine ISNr vorhanden");
        }

        // Bei anonymisierten Akten muss vor der Einsicht ein Grund hinterlegt werden
        AkteUebersicht lSelAkteUebersicht = null;
        if (isCurrentAkteAnonym()) {

            readGrundFromDialog("ELO-Mappeneinsicht",
                                "Um die Dokumente aus dem ELO-Giftschrank einzusehen, müssen Sie hier einen Grund hinterlegen (10-500 Zeichen):",
                                10);
            if (msLastGrund == null) {
                return;
            }
            lSelAkteUebersicht = new AkteUebersicht();
            lSelAkteUebersicht.setISNr(rsISNR);
            lSelAkteUebersicht.setGrundZurEinsicht("ELO-Mappeneinsicht: "
                                                   + msLastGrund);
            lSelAkteUebersicht.setUserEinsicht(MainFrame.getInstance()
					.getUserinfo().getBenutzername());
            Webservices.getInstance().getAkteWebservice()
                    .saveAktenEinsichtGrund(lSelAkteUebersicht);
        }

        final boolean ok = EloClientUtil.openArchiveFor(rsISNR);
        if (lSelAkteUebersicht != null && !ok) {
            lSelAkteUebersicht
                    .setGrundZurEinsicht("ELO-Mappeneinsicht: [Zugriffsversuch fehlgeschlagen]");
            Webservices.getInstance().getAkteWebservice()
                    .saveAktenEinsichtGrund(lSelAkteUebersicht);
        }
    }

    private boolean isCurrentAkteAnonym() {
        return getCurrentAkte().getAktenStatus().getCurrentStatusDaten()
                .getStatusDSGVO() != null;
    }

    /**
     * Lädt eine Akte mit der gegebenen ISNr in einem neuen Tab
     */
    private void quickLoadAkte(final String rsISNR) {
        final AkteUebersicht lASD = ParameterFactory.getAkteUebersicht();
        lASD.setISNr(rsISNR);
        final ActionEvent lAE = new ActionEvent(lASD,
                1, "öffnen");
        AIAPanel lNeu;

        lNeu = new ArbeitsPanel(0);

        neueAktenPane(rsISNR, lNeu);
        ((ArbeitsPanel) lNeu).loadAkte(lAE);
    }

}
