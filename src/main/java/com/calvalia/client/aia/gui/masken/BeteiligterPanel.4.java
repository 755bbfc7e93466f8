package com.calvalia.client.aia.gui.masken;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.BeteiligterRegion;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.ExtendedComboBox;
import com.calvalia.client.aia.gui.general.tabelle.KonditionsRenderer;
import com.calvalia.client.aia.gui.masken.akte.models.BeteiligterAuswahlTableModel;
import com.calvalia.client.aia.gui.masken.akte.models.KorrespondentTableModel;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.KonditionenHelfer;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.sttab.StTabCache;
import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppe;
import de.creditreform.aia.inkaserver.ws.StammDatenServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.StringParameter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class BeteiligterPanel extends AIAPanel implements ItemListener, ActionListener, FocusListener {

    /**
     * Flag, welches Layout und welche Hilfetexte benutzt werden sollen.
     */
    private int miTyp = 0;
    /**
     * Enum für miRechtsform, wird gespeichert, damit genau die gleiche Rechtsform
     * in der Combobox ausgewählt bleibt.
     */
    private int miRechtsform;
    /**
     * Merker für LKZ, für Vorwahl
     */
    private String msOldLKZ = "";
    private JComboBox<String> jcobAnrede = null;
    private ExtendedComboBox jecobbLand = null;
    private JComboBox<String> jcobRechtsform = null;
    private JComboBox<BeteiligterRegion> jcobRegion = null;
    private AIADialog mBeteiligterAuswahlDialog;
    private MouseAdapter mMouseAdapter;
    private JCheckBox jchkIstPreismodell = null;
    private JCheckBox jchkPreismodell_1_Instanz = null;
    private JCheckBox jchkPreismodell_2_Instanz = null;
    private JCheckBox jchkPreismodell_3_Instanz = null;

    /**
     * Hole Beteiligte nach diversen Suchkriterien.
     *
     * @return Suche erfolgreich
     */
    private boolean sucheBeteiligter() {
        Beteiligter[] laBeteiligte = null;
        ParameterFactory.getAktenSuchDaten();
        ParameterFactory.getBeteiligterSuche();
        StringParameter lParam = null;
        String lsLand = null;

        KonditionsGruppe[][] laKonditionen = null;
        try {
            MainFrame.getInstance().setOnline(true, "Beteiligtensuche");
            StammDatenServiceBeanSEI stammWebservice =
                    Webservices.getInstance().getStammWebservice();

            switch (getTyp()) {
                case 4:
                    return false;
                case 5:
                    lsLand = "" + jecobbLand.getSelectedItem();
                    if (lsLand.equalsIgnoreCase("null")) {
                        lsLand = "";
                    }
                    if (InkaClientUtil.isEmpty(lsLand)) {
                        if (MainFrame.getInstance().getCurrentArbeitsPanel() != null
                                && MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()) {
                            BeteiligterPanel lGlaeubigerPanel = (BeteiligterPanel) MainFrame.getInstance()
                                    .getCurrentArbeitsPanel().getWizardPanel().getPanel(1);
                            lsLand = lGlaeubigerPanel.getLand();
                        } else if (MainFrame.getInstance().getCurrentArbeitsPanel().getAkte() != null) {
                            lsLand = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getGlaeubiger().getLand();
                        }
                        if (lsLand == null || lsLand.length() == 0) {
                            InkaClientUtil.showMessage("Das Land ist Pflichtfeld in der Suche!");
                            return false;
                        }
                    }
                    lParam = ParameterFactory.getStringParameter(lsLand);
                    laBeteiligte = (Beteiligter[]) AIAUtils.makeArray(stammWebservice.sucheGlaeubigerVertreterByLand(lParam),
                            new Beteiligter[0]);
                    break;
                case 6:
                    return false;
                case 7:
                    lsLand = null;
                    if (MainFrame.getInstance().getCurrentArbeitsPanel() != null
                            && MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()) {
                        BeteiligterPanel lSchuldnerPanel = (BeteiligterPanel) MainFrame.getInstance()
                                .getCurrentArbeitsPanel().getWizardPanel().getPanel(3);
                        lsLand = lSchuldnerPanel.getLand();
                    } else if (MainFrame.getInstance().getCurrentArbeitsPanel().getAkte() != null) {
                        lsLand = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getSchuldner().getLand();
                    }
                    if (lsLand == null || lsLand.length() == 0) {
                        InkaClientUtil.showMessage("Das Land ist Pflichtfeld in der Suche!");
                        return false;
                    }
                    lParam = ParameterFactory.getStringParameter(lsLand);
                    laBeteiligte = (Beteiligter[]) AIAUtils.makeArray(stammWebservice.sucheKorrespondentenByLand(lParam),
                            new Beteiligter[0]);
                    laKonditionen = getKonditionenFor(laBeteiligte);
                    if (laKonditionen != null) {
                        final String lsLandAsFinal = lsLand;
                        for (int i = 0; i < laKonditionen.length; i++) {
                            KonditionsGruppe[] kondGruppen = laKonditionen[i];
                            if (kondGruppen != null && kondGruppen.length > 0) {
                                List<KonditionsGruppe> kondGruppeAsList = Arrays.asList(kondGruppen);
                                List<KonditionsGruppe> tmpList = (List<KonditionsGruppe>) CollectionUtils.select(
                                        kondGruppeAsList, new Predicate() {
                                            @Override
                                            public boolean evaluate(Object rEntry) {
                                                if (rEntry == null) {
                                                    return false;
                                                }
                                                return lsLandAsFinal.equals(((KonditionsGruppe) rEntry).getLand());
                                            }
                                        });
                                laKonditionen[i] = tmpList.toArray(new KonditionsGruppe[0]);
                            }
                        }
                    }
                    break;
                case 100:
                    laBeteiligte =
                    (Beteiligter[]) AIAUtils.makeArray(stammWebservice.sucheAlleGlaeubigerVertreter(ParameterFactory.getEmptyParameter()),
                            new Beteiligter[0]);
                    break;
                default:
                    break;
            }
        } catch (Exception rex) {
            String lsMessage = "Der Server meldete einen Fehler: ";
            if (rex.getMessage() != null && rex.getMessage().indexOf("SocketTimeoutException") != -1) {
                lsMessage = "Der Server antwortete nicht schnell genug: ";
            }
            InkaClientUtil.showErrorMessage(lsMessage + rex.getMessage(), rex);
            AIALog.gWeblog.error(rex);
            return false;
        } finally {
            MainFrame.getInstance().setOnline(false, null);
        }
        if (laBeteiligte != null && laBeteiligte.length > 0) {
            boolean lbMax = false;
            try {
                lbMax =
                        Integer.parseInt(StTabCache.gBerechnungsgroessen.getServerProperty("Maximale Beteiligte")) == laBeteiligte.length;
            } catch (Exception e) {
            }

            AbstractTableModel lModel = null;
            if (getTyp() == 7) {
                lModel = new KorrespondentTableModel();
                ((KorrespondentTableModel) lModel).init(laBeteiligte);
                ((KorrespondentTableModel) lModel).setKonditionen(laKonditionen);
            } else {
                lModel = new BeteiligterAuswahlTableModel();
                ((BeteiligterAuswahlTableModel) lModel).init(laBeteiligte);
            }

            if (getTyp() == 6) {
                ((BeteiligterAuswahlTableModel) lModel).setCrefoVisible();
            }
            if (getTyp() == 4) {
                ((BeteiligterAuswahlTableModel) lModel).setMGSTVisible();
            }

            String lsMessage = MainFrame.getInstance().getCurrentArbeitsPanel().getPanelBeschreibung(miTyp);
            ButtonLeiste lButtonLeiste = new ButtonLeiste();
            lButtonLeiste.setButtons(new String[] { null, "Übernehmen", "Abbrechen" });
            lButtonLeiste.setNames(new String[] { "AuswahlUebernehmen", "AuswahlAbbrechen" });

            mBeteiligterAuswahlDialog =
                    new AIADialog(MainFrame.getInstance(), "Beteiligtersuche", lsMessage, lModel);
            mBeteiligterAuswahlDialog.setWizardTitle(true);
            mBeteiligterAuswahlDialog.setDimFactor(1.1, 0.5);
            mBeteiligterAuswahlDialog.setLocationRelativeTo(MainFrame.getInstance());
            mBeteiligterAuswahlDialog.setButtonLeiste(lButtonLeiste);
            mBeteiligterAuswahlDialog.addActionListener(this);
            mBeteiligterAuswahlDialog.setDisposeOnHide(true);

            if (lbMax) {
                mBeteiligterAuswahlDialog.setZusatzInfo("Es werden nur die ersten "
                        + laBeteiligte.length + " Treffer angezeigt.");
            }
            mBeteiligterAuswahlDialog.getTable().getSelectionModel().setSelectionInterval(0, 0);

            mMouseAdapter = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent rEvent) {

                    if (rEvent.getClickCount() == 2) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                if (mBeteiligterAuswahlDialog != null) {
                                    removeOrAddItemChangeListener(false);
                                    // Auswahl der Preismodell-Checkboxen über die Übernahme hinweg erhalten
                                    boolean lbIstPreismodell = jchkIstPreismodell.isSelected();
                                    boolean lb1Instanz = jchkPreismodell_1_Instanz.isSelected();
                                    boolean lb2Instanz = jchkPreismodell_2_Instanz.isSelected();
                                    boolean lb3Instanz = jchkPreismodell_3_Instanz.isSelected();
                                    ActionEvent lAE =
                                            new ActionEvent(mBeteiligterAuswahlDialog, 1,
                                                    "Übernehmen");
                                    BeteiligterPanel.this.actionPerformed(lAE);
                                    jchkIstPreismodell.setSelected(lbIstPreismodell);
                                    jchkPreismodell_1_Instanz.setSelected(lb1Instanz);
                                    jchkPreismodell_2_Instanz.setSelected(lb2Instanz);
                                    jchkPreismodell_3_Instanz.setSelected(lb3Instanz);
                                    removeOrAddItemChangeListener(true);
                                }
                            }
                        });
                    }

                    super.mouseClicked(rEvent);
                }
            };
            mBeteiligterAuswahlDialog.getTable().addMouseListener(mMouseAdapter);

            // Spezialbehandlung nur für die MA
            if (lModel instanceof KorrespondentTableModel) {
                mBeteiligterAuswahlDialog.getTable().setDefaultRenderer(KonditionsGruppe[].class,
                        new KonditionsRenderer(new Date()));
            } else if (lModel instanceof BeteiligterAuswahlTableModel) {
                mBeteiligterAuswahlDialog.getTable().setAlternateString("--", 0);
            }
            mBeteiligterAuswahlDialog.setVisible(true);
        } else {
            if (getTyp() != 4 && getTyp() != 6) {
                JOptionPane
                        .showMessageDialog(this, "Es wurden keine Einträge gefunden!", "Keine Einträge", JOptionPane.ERROR_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(this, "Zu den Suchkriterien wurden keine Einträge gefunden!",
                        "Keine Einträge", JOptionPane.ERROR_MESSAGE);
            }
            AIALog.gDatalog.debug("Keine Einträge gefunden!");
            return false;
        }
        return true;
    }

    private KonditionsGruppe[][] getKonditionenFor(Beteiligter[] laBeteiligte) {
        if (laBeteiligte == null) {
            return null;
        }
        KonditionsGruppe[][] lGruppe = new KonditionsGruppe[laBeteiligte.length][];
        try {
            AIALog.gDatalog.info("Starte Konditionen holen!");
            MainFrame.getInstance().setOnline("Starte Konditionen holen!");
            for (int i = 0; i < laBeteiligte.length; i++) {
                MainFrame.getInstance().setOnline("Hole Kondition: " + i);
                lGruppe[i] = KonditionenHelfer.readKonditionen(InkaClientUtil.getPartnerIdent(laBeteiligte[i].getID()),
                        "SLV", "E");
            }
            AIALog.gDatalog.info("Konditionen geholt");
        } catch (Exception lRE) {
            AIALog.gWeblog.error(lRE);
            InkaClientUtil.showErrorMessage("Konnte die Konditionen nicht holen!", lRE);
            return lGruppe;
        } finally {
            MainFrame.getInstance().setOffline();
        }
        return lGruppe;
    }

    private BeteiligterRegion[] getSortedRegionen(int viLandIndex) {
        String[] lasRegionenNamen = StTabCache.gRegionen.getNamen(viLandIndex);
        BeteiligterRegion[] laRegionen = null;
        if (lasRegionenNamen != null) {
            Arrays.sort(lasRegionenNamen);
            laRegionen = new BeteiligterRegion[lasRegionenNamen.length];
            for (int i = 0; i < lasRegionenNamen.length; i++) {
                String lsKuerzel =
                        StTabCache.gRegionen.getKuerzelByName(viLandIndex, lasRegionenNamen[i]);
                laRegionen[i] = new BeteiligterRegion(lasRegionenNamen[i], lsKuerzel);
            }
        }
        return laRegionen;
    }

    /**
     * Methode, welche die Comboboxen für Anrede, Region, Rechtsform neu mit Einträgen füllt.
     */
    private void updateComboBoxPerStTab() {
        Object lsSelectedItem = jecobbLand.getSelectedItem();
        if (lsSelectedItem != null && lsSelectedItem.toString().length() > 1) {
            String lsLKZ = null;
            lsLKZ =
                    lsSelectedItem.toString().length() > 2 ? lsSelectedItem.toString().substring(0, 2) : lsSelectedItem.toString();
            int liIndex = StTabCache.gLaender.getNumKeyOfValue(5, lsLKZ);
            String[] lasRechtsformen = null;
            String[] lasAnreden = null;
            int liAlteAnrede = jcobAnrede.getSelectedIndex();
            BeteiligterRegion[] laRegionen = getSortedRegionen(liIndex);
            lasRechtsformen = StTabCache.gRechtsformen.getRechtsFormen(liIndex);
            lasAnreden = StTabCache.gAnreden.getAnreden(lsLKZ);

            InkaClientUtil.fillComboBox(jcobRegion, laRegionen, true);
            InkaClientUtil.fillComboBox(jcobRechtsform, lasRechtsformen, true);
            InkaClientUtil.fillComboBox(jcobAnrede, lasAnreden, false);
            AIALog.guilog.debug("ComboBox update " + lsLKZ + " RFItems: " + lasRechtsformen.length);

            jcobAnrede.setSelectedIndex(liAlteAnrede);
            // Zuvor gewählte Rechtsform wieder einstellen
            jcobRechtsform.setSelectedIndex(miRechtsform);
            jcobRechtsform.updateUI();
            // Vorwahl holen und anpassen

            String lsVorwahl = StTabCache.gVorwahlen.getVorwahl(lsLKZ);
            String lsAlteVorwahl = StTabCache.gVorwahlen.getVorwahl(msOldLKZ);
            if (isWizard()) {
                if (getAPTelefon() == null || getAPTelefon().trim().length() == 0
                        || getAPTelefon().trim().startsWith(lsAlteVorwahl)) {
                    String lsTel = getAPTelefon() == null ? "" : getAPTelefon().trim();
                    lsTel =
                            lsVorwahl + lsTel.substring(Math.min(lsAlteVorwahl.length(), lsTel.length()));
                    setAPTelefon(lsTel);
                }
                if (getAPFax() == null || getAPFax().trim().length() == 0
                        || getAPFax().trim().startsWith(lsAlteVorwahl)) {
                    String lsFax = getAPFax() == null ? "" : getAPFax().trim();
                    lsFax = lsVorwahl + lsFax.substring(Math.min(lsAlteVorwahl.length(), lsFax.length()));
                    setAPFax(lsFax);
                }
                msOldLKZ = lsLKZ;
            }
        } else {
            jcobRegion.removeAllItems();
        }
    }
}
