package com.calvalia.client.aia.gui;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.ExtendetEventLogik;
import com.calvalia.client.aia.gui.general.Statusleiste;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.container.WiedervorlagePanel;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.gui.masken.stamm.BeteiligterStammPanel;
import com.calvalia.client.aia.gui.masken.stamm.KonditionenStammPanel;
import com.calvalia.client.aia.gui.masken.stamm.SchriftwechselStammPanel;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.DataSaveException;
import com.calvalia.client.aia.system.Main;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.sttab.StTabCache;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.AktenSuchDaten;
import de.creditreform.aia.inkaserver.ws.Standardschreiben;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuListener;
import org.apache.commons.lang3.StringUtils;

public class MainFrame extends JFrame implements ActionListener, MenuListener, ItemListener {

    public static boolean gSuchSleeper = false;
    private Statusleiste mStatusleiste = null;
    private ExtendetEventLogik mTabbedPaneEvents = null;
    public static String gsK_Aplikationsnummer = null;
    private JTabbedPane jtpCenter = null;

    private Statusleiste getStatusleiste() {
        if (mStatusleiste == null) {
            mStatusleiste = new Statusleiste();
        }
        return mStatusleiste;
    }

    /**
     * Anzeige-Container
     *
     * @return das JTabbedPane
     */
    private JTabbedPane getTabbedPaneCenter() {
        if (jtpCenter == null) {
            jtpCenter = new JTabbedPane();
            jtpCenter.setPreferredSize(new Dimension(400, 800));
            jtpCenter.setName("MainTabbedPane");
            jtpCenter.addChangeListener(mTabbedPaneEvents);
        }
        return jtpCenter;
    }

    /**
     * Liefert mir die gerade akute Akte
     *
     * @return die Akte des aktuellen Arbeitspanels oder null
     */
    private Akte getCurrentAkte() {
        if (getCurrentArbeitsPanelInternal() == null) {
            return null;
        }
        Akte lAktAkte = getCurrentArbeitsPanelInternal().getAkte();
        return lAktAkte;
    }

    /**
     * Zentrale Event-Logik zur Steuerung aller Aktionen. Bei der normalen
     * Navigation durch Buttons, Menüs etc wird immer dieser Einsprung genutzt.
     *
     * @param rsActionCommand das Kommando, welches bearbeitet werden soll.
     */
    public void executeAction(String rsActionCommand) {
        AIALog.gEventlog.debug("Event: -->" + rsActionCommand + "<--");
        // Daher prüfen wir vorerst generell erst ob sich für das Command ein Panel
        // eintragen läßt.
        AIAPanel lNeu = getComponentByCommand(rsActionCommand);
        if (lNeu == null)
        {
            AIALog.guilog.debug("No component found for command '" + rsActionCommand + "'");
        } else {
            AIALog.guilog.debug("Component found for command '" + rsActionCommand + "': " + lNeu);
        }
        if (lNeu != null) {
            String lsTitle = rsActionCommand;
            AIAPanel lAktPanel = null;
            if (lNeu instanceof ArbeitsPanel) {
                lAktPanel = ((ArbeitsPanel) lNeu).getAngezeigteArbeitsFlaeche();
            }
            if (lAktPanel != null && lAktPanel.getOwnTabTitle() != null) {
                lsTitle = lAktPanel.getOwnTabTitle();
            }

            neueAktenPane(lsTitle, lNeu);
            repaint();
        } else {
            //ggf. Debug:
            if (rsActionCommand.startsWith("XML")) {
                serializerXML(rsActionCommand.indexOf("laden") > 0);
            }
            if (rsActionCommand.startsWith("Einstellungen anzeigen")) {
                showAllProperties(false);
            }
            if (rsActionCommand.startsWith("Log-Verzeichnis öffnen")) {
                try {
                    Desktop.getDesktop().open(new File(Main.inkaClientHomePath()));
                } catch (Exception e) {
                    AIALog.gHilfelog.error("Fehler beim Öffnen des Log-Verzeichnisses!", e);
                    InkaClientUtil.showErrorMessage("Fehler beim Öffnen des Log-Verzeichnisses!", e, true);
                }
            }
            if (rsActionCommand.startsWith("Wizard")) {
                if (getCurrentArbeitsPanel() != null && getCurrentArbeitsPanel().isWizard()) {
                    ActionEvent lAction = new ActionEvent(getCurrentArbeitsPanel().getWizardPanel(), 1, rsActionCommand);
                    getCurrentArbeitsPanel().getWizardPanel().actionPerformed(lAction);
                }
            }

            if ((rsActionCommand.equalsIgnoreCase(Actions.gActionKeySearch.getActionString())
                    || rsActionCommand.equalsIgnoreCase(Actions.gActionKeyAppend.getActionString())
                    || rsActionCommand.equalsIgnoreCase(Actions.gActionKeyErase.getActionString()))
                    && getInstance().getCurrentArbeitsPanel() != null) {
                //1. Key search
                //2. Key append
                //3. Key erase
                getInstance().getCurrentArbeitsPanel().startKeyAction(rsActionCommand);
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionCsvAktenzeichenSuche.getActionString())) {
                searchForIsNrForAktenzeichenFromCsvFile();
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionAutomatischeRechnungsablage.getActionString())) {
                putRechnungsPdfFilesFromLocalDirIntoEloMap();
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionAutomatischerAktenabschluss.getActionString())) {
                schliesseAktenAusCsvAutomatischAb();
            }

            if (rsActionCommand.equalsIgnoreCase(Actions.gActionCloseDialog.getActionString())) {
                try {
                    Window lWin = SwingUtilities.getWindowAncestor(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
                    if (lWin instanceof JDialog) {
                        ((JDialog) lWin).setVisible(false);
                    }
                } catch (Exception e) {
                    AIALog.gEventlog.warn("Konnte Dialog nicht schliessen");
                }
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionTabVor.getActionString())) {
                rotateTab(true);
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionTabZurueck.getActionString())) {
                rotateTab(false);
            }

            if (rsActionCommand.equalsIgnoreCase("Key search")) {
                startCurrentSearch();
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionEloOpenArchive.getActionString())) {
                showArchiv(getCurrentAkte().getISNr());
            }

            if (rsActionCommand.equalsIgnoreCase(Actions.gActionStammDatenbankUpdate.getActionString())) {
                String lsMessage = "<html><body style=\"width:300px;\">Die Haupt- und Gesamtforderung von Akten werden neu berechnet. "
                        + "Dies startet einen Job auf dem Server und kann einige Zeit in Anspruch nehmen. I.A. ist dies nur nach einer "
                        + "Datenmigration erforderlich.<br><br>"
                        + "Möchten Sie alle Forderungen neu berechnen (Ja) oder nur die noch nicht berechneten ermitteln (Nein)?</body></html>";
                int liAuswahl = javax.swing.JOptionPane.showConfirmDialog(this,
                        lsMessage, Actions.gActionStammDatenbankUpdate.getActionString(), javax.swing.JOptionPane.YES_NO_CANCEL_OPTION,
                        javax.swing.JOptionPane.QUESTION_MESSAGE);
                if (liAuswahl != JOptionPane.CANCEL_OPTION) {
                    AktenSuchDaten lASD = ParameterFactory.getAktenSuchDaten();
                    lASD.setBetragMin(0.0);
                    lASD.setBetragMax(0.0);
                    lASD.setBetragSuchTyp(liAuswahl == JOptionPane.YES_OPTION ? 0 : 1);
                    try {
                        setOnline("HF/GF neu berechnen");
                        Webservices.getInstance().getAkteWebservice().updateBerechnungen(lASD);
                        InkaClientUtil.showMessage("Update ist gestartet");
                    } catch (Exception lRE) {
                        if (lRE.getMessage().startsWith("Update läuft schon!")) {
                            InkaClientUtil.showErrorMessage("Das Update läuft schon");
                        } else {
                            AIALog.gDatalog.error("Fehler beim update: ", lRE);
                            InkaClientUtil.showErrorMessage("Fehler beim Update " + lRE.getMessage(), lRE);
                        }
                    } finally {
                        setOffline();
                    }
                }
            }

            if (rsActionCommand.equalsIgnoreCase(Actions.gActionStammHistorieUpdate.getActionString())) {
                try {
                    setOnline("Erneuere History");
                    Webservices.getInstance().getHistoryWebservice().updateHistoryData(ParameterFactory.getIdParameter(-1L));
                } catch (Exception e) {
                    InkaClientUtil.showErrorMessage("Es ist ein Fehler in der History aufgetreten.", e);
                } finally {
                    setOffline();
                }

            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionCTIAnzeigeLogs.getActionString())) {
                // Noch nicht fertig:
                JOptionPane.showMessageDialog(this, "Die Aktion 'Anzeige Logs' ist in Bearbeitung!");
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionEloPostboxArchivivierung.getActionString())) {
                starteArchivierungAusPostbox();
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionEloWiedervorlage.getActionString())) {
                starteVerschlagwortung_alt(false);
                String lsBeschreibung = "";
                Date lDate = new Date();
                if (getCurrentArbeitsPanel().isWizard()) {
                    Standardschreiben lSchreiben = getCurrentArbeitsPanel().getWizardPanel().getLastDocument();
                    if (lSchreiben == null) {
                        JOptionPane.showMessageDialog(this, "Zu dieser Akte existieren noch keine Schriftwechsel.", "Wiedervorlage", JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    lsBeschreibung = lSchreiben.getName();
                    GregorianCalendar lCal = new GregorianCalendar();
                    lCal.add(Calendar.DAY_OF_MONTH, (int) lSchreiben.getWiedervorlage());
                    lDate = lCal.getTime();
                }
                // Arbeitsversion aus dem Wizard lesen
                Akte lAkte = getInstance().getCurrentArbeitsPanel().getAkte();
                if (getInstance().getCurrentArbeitsPanel().isWizard()) {
                    lAkte = getInstance().getCurrentArbeitsPanel().getWizardPanel().getTempAkte();
                }
                String bezeichnung = String.format("%s/%s [%s] %s ./. %s", lAkte.getSchuldner().getLand(),
                        lAkte.getSachbearbeiter(), lAkte.getISNr(),
                        StringUtils.trimToEmpty(lAkte.getGlaeubiger().getName1()), StringUtils.trimToEmpty(lAkte.getSchuldner().getName1()));
                String[] lasValues = {lAkte.getISNr(), InkaCalculationUtil.toISODate(lDate), "3", bezeichnung, lsBeschreibung};
                WiedervorlagePanel.erzeugeWiedervorlage(lasValues, lAkte);
            }
            if (rsActionCommand.equalsIgnoreCase("ButtonKonditionen")) {
                ((BeteiligterStammPanel) getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche()).getPanelBeteiligterPanel().showKonditionenStammPanel(false);
            }
            if (rsActionCommand.startsWith("KonditionenStamm")) {
                if (getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche() instanceof BeteiligterStammPanel) {
                    ((BeteiligterStammPanel) getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche()).getPanelBeteiligterPanel().showKonditionenStammPanel(rsActionCommand.endsWith("Anzeige"));
                } else {
                    KonditionenStammPanel lAktPanel = (KonditionenStammPanel) getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche();
                    if (lAktPanel != null) {
                        String lsWas = rsActionCommand.substring(16);
                        ActionEvent lEvent = null;
                        if (lsWas.equalsIgnoreCase("Neu")) {
                            lEvent = new ActionEvent(this, 1, "Neu");
                        } else if (lsWas.equalsIgnoreCase("Bearbeiten")) {
                            lEvent = new ActionEvent(this, 1, "Bearbeiten");
                        } else {
                            lEvent = new ActionEvent(this, 1, "Loeschen");
                        }
                        lAktPanel.actionPerformed(lEvent);
                    }
                }
            }
            if (rsActionCommand.equalsIgnoreCase("Suche")) {
                executeAction(Actions.gActionNeueSuche.getActionString());
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionAlleSchliessen.getActionString())) {
                ArrayList<ArbeitsPanel> lAPListe = new ArrayList<ArbeitsPanel>();
                for (int i = 0; i < jtpCenter.getComponentCount(); i++) {
                    ArbeitsPanel lAP = getArbeitsPanel(i);
                    lAPListe.add(lAP);
                }

                saveAll(lAPListe, false, true);
            }

            if (rsActionCommand.equalsIgnoreCase("Close Dialog")) {
                //Wenn ich im Schriftwechsel bin und keine Auswahl mache, soll die Bearbeitung abgebrochen werden:
                if (getCurrentArbeitsPanel() != null && getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche() instanceof SchriftwechselStammPanel) {
                    SchriftwechselStammPanel lPanel = (SchriftwechselStammPanel) getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche();
                    if (lPanel.getStatus() == 2 || lPanel.getStatus() == 1) {
                        lPanel.actionPerformed(new ActionEvent(this, 1, "Abbrechen"));
                    }
                }
            }

            if (rsActionCommand.equalsIgnoreCase("Schliessen") || rsActionCommand.equalsIgnoreCase("ESCAPE")) {
                //Prüfen, ob vielleicht ein zusätzlicher Dialog aufgehen ist.
                try {
                    Window lWin = SwingUtilities.getWindowAncestor(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
                    if (lWin instanceof JDialog) {
                        ((JDialog) lWin).setVisible(false);
                        return;
                    }
                } catch (Exception e) {
                    AIALog.gEventlog.warn("Konnte Dialog nicht schliessen");
                }
                if (rsActionCommand.equalsIgnoreCase("ESCAPE") && getCurrentArbeitsPanel() == null) {
                    WindowEvent lEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
                    dispatchEvent(lEvent);

                } else {
                    if (getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche() instanceof BeteiligterStammPanel) {
                        BeteiligterStammPanel lPanel = (BeteiligterStammPanel) getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche();
                        if (lPanel.testBeteiligterChanged()) {
                            int i = JOptionPane.showConfirmDialog(getInstance(), "Der Daten wurden geändert, möchten Sie speichern und beenden?", "Speichern?",
                                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                            switch (i) {
                                case 0:
                                    lPanel.actionPerformed(new ActionEvent(this, 0, "OK"));
                                    break;
                                case 1:
                                    lPanel.resetFields();
                                    // Einfach weg
                                    break;
                                case 2:
                                    // Abbrechen: nichts schliessen
                                    return;
                                default:
                                    break;
                            }
                        }
                    }
                    starteAktenVorgang(true, false);
                }
                gSuchSleeper = true;
            }
            // Click in Suchergebnis Liste, Anfordern der aktuellen ISNr mit "ISNR<code>".
            if (rsActionCommand.startsWith("ISNR")) {
                String lsISNR = rsActionCommand.substring(4);
                quickLoadAkte(lsISNR);
            }

            if (rsActionCommand.equalsIgnoreCase("Hilfe")) {
                showHelp();
            }
            if (rsActionCommand.equalsIgnoreCase("Zurück")) {
                mTabbedPaneEvents.geheZurueck();
            }
            if (rsActionCommand.equalsIgnoreCase("Vor")) {
                mTabbedPaneEvents.geheVor();
            }
            if (rsActionCommand.equalsIgnoreCase("Beenden")) {
                WindowEvent lEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
                dispatchEvent(lEvent);
            }
            if (rsActionCommand.equalsIgnoreCase("über")) {
                String lsServerVersion = StTabCache.gBerechnungsgroessen.getServerProperty("server.version");
                if (lsServerVersion == null) {
                    lsServerVersion = "unbekannt";
                }
                JOptionPane.showMessageDialog(this, "<html><h2>Inka</h2><br>Client-Version: " + gsK_Aplikationsnummer + "<br>Server-Version: " + lsServerVersion + "<br></html>", "über...", javax.swing.JOptionPane.INFORMATION_MESSAGE);
            }

            // Speichern und Speichern & Beenden
            if (rsActionCommand.startsWith("SAVE")) {
                ArbeitsPanel lAP = getCurrentArbeitsPanelInternal();
                if (lAP != null && !lAP.isWizard()) {
                    try {
                        // Zunächst das interne Speichern im Client:

                        if (brecheSpeicherVorgangWegenKombinationPreismodellInstanz1UndAuswahlKorrespondentAb(lAP)) {
                            return;
                        }

                        if (!lAP.saveData(true)) {
                            return;
                        }
                        boolean lbAndClose = rsActionCommand.endsWith("CLOSE");

                        // Danach persistent speichern:
                        if (!saveDataPersistent(lAP, !lbAndClose)) {
                            AIALog.gDatalog.error("Akte konnte nicht gespeichert werden");
                            return;
                        }

                        if (lbAndClose) {
                            closeCurrentArbeitPanel();
                        } else {
                            lAP.showData();
                        }
                    } catch (DataSaveException e) {
                        AIALog.gDatalog.debug("" + e);
                    }
                }
            }

            // Layout-Constraints der fokussierten Komponente ermitteln
            if (rsActionCommand.equalsIgnoreCase("DebugGridbag))")) {
                Component lFocusComp = getFocusOwner();
                if (lFocusComp != null) {
                    Container lParent = lFocusComp.getParent();
                    if (lParent != null) {
                        LayoutManager lLM = lParent.getLayout();
                        if (lLM instanceof GridBagLayout) {
                            ((GridBagLayout) lLM).getConstraints(lFocusComp);
                        }
                    }
                }
            }
            if (rsActionCommand.equalsIgnoreCase(Actions.gActionHistKorr.getActionString())
                    || rsActionCommand.equalsIgnoreCase(Actions.gActionHistKond.getActionString())
                    || rsActionCommand.equalsIgnoreCase(Actions.gActionHistStatus.getActionString())
                    || rsActionCommand.equalsIgnoreCase(Actions.gActionHistSchriftwechsel.getActionString())) {
                showHistorie(rsActionCommand);
            }
            if (rsActionCommand.equalsIgnoreCase("Historie")) {
                if (getCurrentArbeitsPanel() != null) {
                    if (getCurrentArbeitsPanel().getAktuellerPanelTyp() == 1) {
                        showHistorie(Actions.gActionHistStatus.getActionString());
                    } else if (getCurrentArbeitsPanel().getAktuellerPanelTyp() == 7) {
                        showHistorie(Actions.gActionHistKorr.getActionString());
                    } else if (getCurrentArbeitsPanel().getAktuellerPanelTyp() == 3) {
                        showHistorie(Actions.gActionHistKond.getActionString());
                    } else if (getCurrentArbeitsPanel().getAktuellerPanelTyp() == 0) {
                        showHistorie(Actions.gActionHistSchriftwechsel.getActionString());
                    } else if (getCurrentArbeitsPanel().getAktuellerPanelTyp() == 6) {
                        showHistorie(Actions.gActionHistSchuldner.getActionString());
                    } else {
                        StringBuffer lMessageBuilder = new StringBuffer();
                        lMessageBuilder.append("Zur Ansicht \"");
                        lMessageBuilder.append(getCurrentArbeitsPanel().getAktuellerPanelBeschreibung());
                        lMessageBuilder.append("\" werden keine Daten historisiert!");
                        JOptionPane.showMessageDialog(this, lMessageBuilder.toString(), "Keine Historisierung", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }

        }
        Actions.setupBerechtigungen(null);
        AIALog.guilog.debug("Done with executeAction");
    }

}
