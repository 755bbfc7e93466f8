package com.calvalia.client.aia.gui.masken;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.BeteiligterRegion;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.controls.ExtendedComboBox;
import com.calvalia.client.aia.gui.general.controls.NumericTextField;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.masken.akte.models.BeteiligterAuswahlTableModel;
import com.calvalia.client.aia.gui.masken.akte.models.KorrespondentTableModel;
import com.calvalia.client.aia.gui.masken.stamm.BeteiligterStammPanel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Titel: BeteiligterPanel <p> <p>Beschreibung: Die Klasse BeteiligterPanel bestimmt die Logik fuer die Masken, die mit den verschiedenen Arten von
 * Beteiligten genutzt werden.
 */

public class BeteiligterPanel extends AIAPanel implements ItemListener, ActionListener, FocusListener {

    /** Nur-Anzeige-Flag. Flag, das gesetzt wird, wenn der Teil nicht editierbar sein soll. */
    private              boolean       mbNurAnzeige;
    /** Typ des Beteiligten */
    private              int           miTyp                   = 0;
    /** Flag ob aktuell ein Beteiligter selektiert ist */
    private              boolean       mbBeteiligterSelected   = false;
    /** Rechtsform als Integer-Wert */
    private              int           miRechtsform;
    /** Updating-Flag. Wird gesetzt, wenn die Felder gefüllt werden. */
    private              boolean       mbIsUpdating;
    /** Sicherungsvariable, die mehrmaliges Drücken auf jbtnSuche verhindert */
    private boolean mbSuchtBereits = false;

    private AIADialog mHistorieFrame;
    /** Beteiligter-Panels: Textfeld Strasse. */
    public        JTextArea            jtaStrasse              = null;
    /** Button fuer die Suche nach einem Beteiligten */
    private       JButton              jbtnSuche               = null;
    /** Button fuer die Aktivierung/Sperrung des Editierens der Eingabefelder */
    private       JButton              jbtnEdit                = null;
    /** Button, um die Felder der Maske zu resetten */
    private       JButton              jbtnResetFields         = null;
    /** Button zum Schliessen des Panels. */
    private       JButton              jbtnSchliessen          = null;
    /** ComboBox fuer die Anrede */
    private       JComboBox<String>    jcobAnrede              = null;
    /** ComboBox fuer das Geschlecht. */
    private JComboBox<String> jcobGeschlecht = null;
    /** ComboBox fuer das Land */
    private ExtendedComboBox jecobbLand = null;
    /** ComboBox fuer die Rechtsform */
    private JComboBox<String> jcobRechtsform = null;
    /** ComboBox fuer die Region */
    private JComboBox<BeteiligterRegion> jcobRegion = null;
    /** ComboBox fuer die Sprache */
    private JComboBox<String> jcobSprache = null;
    /** Datepicker für das Geburtsdatum */
    private AIADateChooser jdcGebDatum = null;
    /** Textfeld fuer den Schluessel */
    private JTextField jftxtSchluessel = null;
    /** Panel fuer die Ansprechpartner */
    private JPanel jpAnsprechpartner = null;
    /** Textfeld fuer die Notizen */
    private JTextArea jtaNotiz = null;
    /** Textfeld fuer das Aktenzeichen */
    private JTextField jtxtAktenzeichen = null;
    /** Textfeld Centrale Leistungszahl */
    private NumericTextField jtxtCLZ;
    /** Textfeld fuer die Beteiligter-Panels: EMail. */
    private JFormattedTextField jtxtEMail = null;
    /** Textfeld fuer das Fax */
    private JTextField jtxtFax = null;
    /** Textfeld fuer den Geburtsnamen */
    private JTextField jtxtGebName = null;
    /** Textfeld fuer die MTGNR */
    private NumericTextField jtxtMTGNR;
    /** Textfeld fuer den Nachnamen */
    private JTextField jtxtNachname = null;
    /** Textfeld fuer den Namen des Ansprechpartners */
    private JTextField jtxtNameAnsprech = null;
    /** Textfeld fuer den Ort */
    private JTextField jtxtOrt = null;
    /** Textfeld fuer die PLZ */
    private JTextField jtxtPLZ = null;
    /** Textfeld fuer den Telefon */
    private JTextField jtxtTelefon = null;
    /** Textfeld fuer die URL */
    private JTextField jtxtURL = null;
    /** Textfeld fuer den Vornamen */
    private JTextField jtxtVorname = null;
    /** Textfeld fuer die Kontonummer/Unterkontonummer */
    private JTextField jtxtKonto = null;
    /** Textfeld fuer die Postfachnummer */
    private JTextField jtxtPostfach = null;
    /** Button zum öffnen des KonditionenStammPanels. */
    private JButton jbtnKonditionenBearbeiten = null;
    private JTextField jtxtPLZPostfach = null;
    /** Dialog fuer die Auswahl eines Beteiligten. */
    private       AIADialog            mBeteiligterAuswahlDialog;
    /** Flag, ob dieses Panel einen Korrespondenten per Suche gesetzt hat. */
    private       boolean              mbKorrespondent         = false;
    /** Der im Auswahldialog ausgewaehlte Beteiligte */
    private       Beteiligter          mNeuerBeteiligter;
    /** ComboBox fuer die Sachbearbeiter. */
    private final JComboBox<String>    jcobSachbearbeiter      = new JComboBox<>();
    /** Der Maus-Listener fuer die Tabelle des Auswahldialogs. */
    private       MouseAdapter         mMouseAdapter;
    /** boolean setzt sich auf false wenn die Bearbeitungsberechtigung nicht vorhanden ist */
    private       boolean              mbBerechtEditOK;

    /**
     * Methode setGeschlecht ... setzt das Geschlecht
     *
     * @param rsGeschlecht Das Geschlecht, das gesetzt werden soll
     */
    public void setGeschlecht(final int rsGeschlecht) {
        jcobGeschlecht.setSelectedIndex(rsGeschlecht);
    }

    /**
     * Methode getGeschlecht ... liefert das Geschlecht zurueck
     *
     * @return int Geschlecht als Integer-Wert
     */
    public int getGeschlecht() {
        return jcobGeschlecht.getSelectedIndex();
    }

    /**
     * Methode setLand ... setzt das Land
     *
     * @param rsLand Land, das gesetzt werden soll
     */
    public void setLand(final String rsLand) {
        if (jecobbLand.getItemCount() < 1) {
            return;
        }
        boolean lbFound = false;
        if (rsLand == null || rsLand.equalsIgnoreCase("")) {
            jecobbLand.setSelectedIndex(0);
            jecobbLand.setSelectedItem(null);
        } else {
            for (int i = 0; i < jecobbLand.getItemCount(); i++) {
                if (jecobbLand.getItemAt(i).toString().startsWith(rsLand.toUpperCase())) {
                    jecobbLand.setSelectedIndex(i);
                    lbFound = true;
                }
            }
            if (!lbFound) {
                jecobbLand.setSelectedIndex(0);
            }
        }
        updateComboBoxPerStTab();
    }

    /**
     * Methode getLand ... liefert das Land
     *
     * @return String Land, das aktuell gesetzt ist
     */
    public String getLand() {
        String lsLand = "";
        if (jecobbLand.getSelectedItem() != null) {
            lsLand = jecobbLand.getSelectedItem().toString();
        }

        // Auf den zweistelligen Laendercode kuerzen
        if (lsLand.length() > 2) {
            lsLand = lsLand.substring(0, 2);
        }

        return lsLand;
    }

    /**
     * Methode setName1 ... setzt den Nachname
     *
     * @param rsName Name, der gesetzt werden soll
     */
    public void setName1(final String rsName) {
        jtxtNachname.setText(rsName);
    }

    /**
     * Methode getName1 ... liefert den Nachnamen
     *
     * @return Nachname
     */
    public String getName1() {
        return jtxtNachname.getText();
    }

    /**
     * Methode setName2 ... setzt den Vornamen
     *
     * @param rsName Vorname, der gesetzt werden soll
     */
    public void setName2(final String rsName) {
        jtxtVorname.setText(rsName);
    }

    /**
     * Methode getName2 ... liefert den Vornamen
     *
     * @return Vorname
     */
    public String getName2() {
        return jtxtVorname.getText();
    }

    /**
     * Methode setName3 ... setzt den Geburtsnamen
     *
     * @param rsName Geburtsname, der gesetzt werden soll
     */
    public void setName3(final String rsName) {
        jtxtGebName.setText(rsName);
    }

    /**
     * Methode getName3 ... liefert den Geburtsnamen
     *
     * @return Geburtsname
     */
    public String getName3() {
        return jtxtGebName.getText();
    }

    /**
     * Methode setOrt ... setzt den Ort
     *
     * @param rsOrt Ort, der gesetzt werden soll
     */
    public void setOrt(final String rsOrt) {
        jtxtOrt.setText(rsOrt);
    }

    /**
     * Methode getOrt ... liefert den Ort
     *
     * @return Ort
     */
    public String getOrt() {
        return jtxtOrt.getText();
    }

    /**
     * Methode setPLZ ... setzt die PLZ
     *
     * @param rsPlz PLZ, die gesetzt werden soll
     */
    public void setPLZ(final String rsPlz) {
        jtxtPLZ.setText(rsPlz);
    }

    /**
     * Methode getPLZ ... liefert die PLZ
     *
     * @return PLZ
     */
    public String getPLZ() {
        return jtxtPLZ.getText();
    }

    /**
     * Methode setRechtsform ... setzt die Rechtsform
     *
     * @param viRechtsform Rechtsform, die gesetzt werden soll
     */
    public void setRechtsform(final int viRechtsform) {
        if (jcobRechtsform.getItemCount() > viRechtsform) {
            jcobRechtsform.setSelectedIndex(viRechtsform);
        }
        miRechtsform = viRechtsform;
    }

    /**
     * Methode getRechtsform ... liefert die Rechtsform
     *
     * @return Rechtsform
     */
    public int getRechtsform() {
        return jcobRechtsform.getSelectedIndex();
    }

    /**
     * Methode setRegion ... setzt die Region
     *
     * @param rsRegion Region, die gesetzt werden soll
     */
    public void setRegion(final String rsRegion) {
        for (int i = 1; i < jcobRegion.getItemCount(); i++) {
            BeteiligterRegion lRegion = null;
            lRegion = jcobRegion.getItemAt(i);
            if (lRegion != null) {
                if (lRegion.getName().equalsIgnoreCase(rsRegion)) {
                    jcobRegion.setSelectedIndex(i);
                }
            }
        }
    }

    /**
     * Methode getRegion ... liefert die Region
     *
     * @return Region
     */
    public String getRegion() {
        if (jcobRegion.getSelectedIndex() == 0) {
            return "";
        }
        return ((BeteiligterRegion) jcobRegion.getSelectedItem()).getName();
    }

    /**
     * Methode isIstGLV ... gibt zurueck, ob die "ist GL"-Checkbox gesetzt ist
     *
     * @return boolean, true, wenn die Checkbox gesetzt ist
     */
    public boolean isIstGLV() {
        return getCheckBoxIstGLV().isSelected();
    }

    /**
     * Methode setIstGLV ... setzt die "ist GL"-Checkbox.
     *
     * @param istGLV boolean, true, wenn die Checkbox gesetzt werden soll
     */
    public void setIstGLV(boolean istGLV) {
        getCheckBoxIstGLV().setSelected(istGLV);
        updateCheckBoxes();
    }

    /**
     * Methode isIstKOR ... gibt zurueck, ob die "ist KOR"-Checkbox gesetzt ist
     *
     * @return boolean, true, wenn die Checkbox gesetzt ist
     */
    public boolean isIstKOR() {
        return getCheckBoxIstKorr().isSelected();
    }

    /**
     * Methode setIstKOR ... setzt die "ist KOR"-Checkbox.
     *
     * @param istKOR boolean, true, wenn die Checkbox gesetzt werden soll
     */
    public void setIstKOR(boolean istKOR) {
        getCheckBoxIstKorr().setSelected(istKOR);
        updateCheckBoxes();
    }

    /**
     * Methode getSchluessel ... liefert den Schluessel (beim Glaeubiger die MTGNR).
     *
     * @return The Schluessel
     */
    public String getSchluessel() {
        if (miTyp == 4) {
            return jtxtMTGNR.getText();
        }
        return jftxtSchluessel.getText();
    }

    /**
     * Methode getSprache ... liefert die Sprache
     *
     * @return Sprache
     */
    public String getSprache() {
        return getAPSprache();
    }

    /**
     * Methode setSprache ... setzt die Sprache des Beteiligten
     *
     * @param rsSprache Sprache des Beteiligten
     */
    public void setSprache(final String rsSprache) {
        setAPSprache(rsSprache);
    }

    /**
     * Methode setStrasse ... setzt die Strasse
     *
     * @param rsStrasse Strasse, die gesetzt werden soll
     */
    public void setStrasse(final String rsStrasse) {
        jtaStrasse.setText(rsStrasse);
    }

    /**
     * Methode getStrasse ... liefert die Strasse
     *
     * @return Strasse
     */
    public String getStrasse() {
        return jtaStrasse.getText();
    }

    /**
     * Methode setTyp ... setzt den Beteiligten-Typ
     *
     * @param viTyp Typ des Beteiligten
     */
    public void setTyp(final int viTyp) {
        miTyp = viTyp;

        mbBerechtEditOK = false;

        switch (miTyp) {
            case 4:
                setName("Glaeubiger");

                mbBerechtEditOK = Actions.checkBerecht(2, 8);

                break;
            case 5:
                setName("GLVertreter");
                mbBerechtEditOK = Actions.checkBerecht(2, 8);
                break;
            case 6:
                setName("Schuldner");

                mbBerechtEditOK = Actions.checkBerecht(2, 8);

                break;
            case 7:
                setName("Korrespondent");
                mbBerechtEditOK = Actions.checkBerecht(2, 8);

                break;
            case 100:
                setName("Geschaeftspartner");
                mbBerechtEditOK = Actions.checkBerecht(3, 8);
                break;
            default:
                break;
        }

        mbBerechtEditOK = mbBerechtEditOK | isWizard(); //wizard bypassen

        if (!mbBerechtEditOK) {
            setReadOnly(true);
        }
    }

    /**
     * Methode getTyp ... liefert den Beteiligten-Typ
     *
     * @return Typ des Beteiligten
     */
    public int getTyp() {
        return miTyp;
    }

    /**
     * Methode setURL ... setzt die URL
     *
     * @param rsUrl URL, die gesetzt werden soll
     */
    public void setURL(final String rsUrl) {
        jtxtURL.setText(rsUrl);
    }

    /**
     * Methode getURL ... liefert die URL
     *
     * @return URL des Beteiligten
     */
    public String getURL() {
        return jtxtURL.getText();
    }

    /**
     * Methode setNurAnzeige ... setzt das Panel nur zum Anzeigen und wandelt es dann in ein read-only-Panel um (siehe Parameter)
     *
     * @param vbProtectAll wird nur protokolliert
     * @param vbEdit       boolean=true: Bearbeiten-, Suche- und Reset-Button werden freigegeben, sofern berechtigt
     * @param vbShow       boolean=true: das Panel nimmt den Anzeigemodus ein
     */
    public void setNurAnzeige(final boolean vbShow, final boolean vbEdit, final boolean vbProtectAll) {
        updateEditButtone(vbEdit);

        mbNurAnzeige = vbShow;

        AIALog.guilog.debug("setNurAnzeige mit show:" + vbShow + " edit:" + vbEdit + " protall:" + vbProtectAll);

        if (isStammdaten()) {
            InkaClientUtil.deepProtect(this, !vbShow, null);
            InkaClientUtil.deepProtect(getPanelAnsprechpartner(), !vbShow, null);
        } else if (!isWizard()) {
            InkaClientUtil.deepProtect(this, !vbShow, null);
            jtxtAktenzeichen.setEditable(true);
            InkaClientUtil.deepProtect(getPanelAnsprechpartner(), true, null);
        } else {
            switch (getTyp()) {
                case 4:
                case 6:
                    setActive(getTyp(), vbShow);
                    break;
                case 5: {
                    InkaClientUtil.deepProtect(this, !vbShow, null);

                    ArbeitsPanel ap = MainFrame.getInstance().getCurrentArbeitsPanel();

                    if (ap != null && ap.isWizard()) {
                        BeteiligterPanel lPanel = (BeteiligterPanel) ap.getWizardPanel().getPanel(1);

                        if (lPanel.isIstDirektkunde()) {
                            getButtonSuche().setEnabled(false);
                        }
                    }

                    if (isWizard()) {
                        InkaClientUtil.deepProtect(jecobbLand, true, null);
                        activateAktenzeichenAnsprechpartner();
                    }
                    break;
                }
                case 7:
                    InkaClientUtil.deepProtect(this, false, null);

                    // Daten vom Korrespondenten duerfen erst bearbeitet werden, wenn man mind. einen Korrespondenten per Button ausgesucht hat
                    // mbBeteiligterSelected kommt via Beteiligtenauswahldialog und ist nur im Wizard relevant
                    if (mbBeteiligterSelected || !isWizard()) {
                        InkaClientUtil.deepProtect(jpAnsprechpartner, !vbShow, null);

                    }

                    break;
                default:
                    break;
            } //end switch
        }

        // Die Sachbearbeiter sind immer aenderbar
        jcobSachbearbeiter.setEnabled(true);

        jtaNotiz.setBackground(jtxtURL.getBackground());
        jtaStrasse.setBackground(jtxtURL.getBackground());
    }

    private void updateEditButtone(boolean vbEdit) {
        // Berechtigungen beruecksichtigen
        getButtonEdit().setEnabled(vbEdit && !mbReadOnly && mbBerechtEditOK);
        getButtonSuche().setEnabled(vbEdit && !mbReadOnly && mbBerechtEditOK);
        getButtonResetFields().setEnabled(vbEdit && !mbReadOnly && mbBerechtEditOK);
    }

    private void setActive(int viTyp, boolean vbShow) {
        boolean lbGlaeubiger = viTyp == 4;
        boolean lbSchuldner = viTyp == 6;
        if (lbGlaeubiger) {
            jtxtCLZ.setEditable(true);
            jtxtMTGNR.setEditable(true);
        } else if (lbSchuldner) {
            jftxtSchluessel.setEditable(lbSchuldner); //Schuldnernummer nur für Schuldner freigeben
        }
        jtxtKonto.setEditable(!vbShow);

        jtxtAktenzeichen.setEditable(!vbShow);

        jecobbLand.setEnabled(true);
        jcobRechtsform.setEnabled(true);
        jcobAnrede.setEnabled(true);

        InkaClientUtil.deepProtect(jdcGebDatum, !vbShow, null);
        jcobGeschlecht.setEnabled(!vbShow);
        jtxtNachname.setEditable(true);
        jtxtVorname.setEditable(lbGlaeubiger || !vbShow);
        jtxtGebName.setEditable(!vbShow);
        jtaStrasse.setEditable(lbGlaeubiger || !vbShow);
        jtxtPLZPostfach.setEditable(!vbShow);
        jtxtPostfach.setEditable(!vbShow);
        jtxtPLZ.setEditable(true);
        jtxtOrt.setEditable(true);
        jcobRegion.setEnabled(lbGlaeubiger || !vbShow);
        jtxtURL.setEditable(!vbShow);
        jtaNotiz.setEditable(!vbShow);
        jcobSprache.setEnabled(!vbShow);
        jtxtNameAnsprech.setEditable(!vbShow);
        jtxtTelefon.setEditable(lbGlaeubiger || !vbShow);
        jtxtFax.setEditable(!vbShow);
        jtxtEMail.setEditable(!vbShow);
    }

    // setActive

    /**
     * Methode actionPerformed ... dient der Behandlung saemtlicher Mausklicks in diesem Panel
     *
     * @param rEvent Laufzeitobjekt, das verarbeitet werden soll
     */
    @Override
    public void actionPerformed(final ActionEvent rEvent) {
        if (mbIsUpdating) {
            return;
        }

        if (rEvent.getSource() == mHistorieFrame) {
            mHistorieFrame.setVisible(false);
        }

        if (rEvent.getSource() == jbtnSuche) {
            if (!isStammdaten()) {
                if (mbSuchtBereits) {
                    return; //Damit auf die Suche nur einmal geklickt wird
                }

                mbSuchtBereits = true;
                try {
                    if (!sucheBeteiligter()) {
                        //Schalter Alles andere sperren/freigeben auswerten, sonst bleiben die Felder frei ohne einen Sperrschalter zu aktivieren
                        boolean lbAllesFrei = InkaClientProperties
                                .getBoolean(getTyp() == 4 ? "gui.freigabe.glaeubiger" : "gui.freigabe.schuldner");
                        setNurAnzeige(!lbAllesFrei, true, false);
                        return;
                    }
                    if (getTyp() != 4 && getTyp() != 6) {
                        setNurAnzeige(true, true, false);
                    } else {
                        setNurAnzeige(false, true, false);
                        setGeschlecht(1); //Defaultwert nur bei Gläubiger und Schuldner
                    }
                    if (getTyp() == 7) {
                        mbKorrespondent = true;
                    }
                } finally {
                    //doppeltes Klicken auf jbtnSuche verhindern
                    mbSuchtBereits = false;
                }
                activateAktenzeichenAnsprechpartner();
            } else {
                BeteiligterStammPanel lPanel = (BeteiligterStammPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche();
                lPanel.actionSuchen();
            }
        }

        if (rEvent.getSource() == jbtnEdit) {
            setNurAnzeige(false, true, false);
            changeInitialStatePreismodellCheckboxes();

        }

        if (rEvent.getSource() == jcobRechtsform) {
            String lsToolTip = "";
            if (jcobRechtsform.getSelectedItem() != null) {
                lsToolTip = jcobRechtsform.getSelectedItem().toString();
            }
            jcobRechtsform.setToolTipText(lsToolTip);
            miRechtsform = jcobRechtsform.getSelectedIndex();
        }

        if (rEvent.getSource() == jbtnKonditionenBearbeiten) {
            showKonditionenStammPanel(false);
        }

        if (rEvent.getSource() == jbtnResetFields) {
            if (isStammdaten()) {
                BeteiligterStammPanel lPanel = (BeteiligterStammPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche();
                lPanel.actionResetFields();
            } else {
                //Felder leeren
                resetFields();
                setGeschlecht(1);
            }
        }

        if (rEvent.getSource() == jbtnSchliessen) {
            MainFrame.getInstance().executeAction("Schliessen");
        }

        if (rEvent.getSource() instanceof JComponent && ((JComponent) rEvent.getSource()).getParent() instanceof ButtonLeiste) {
            ActionListener[] lAL = mActionListener.getListeners(ActionListener.class);
            for (int i = 0; i < lAL.length; i++) {
                lAL[i].actionPerformed(rEvent);
            }
        }

        if (rEvent.getSource() == mBeteiligterAuswahlDialog) {
            //Wurde Übernehmen gewählt
            if ("Übernehmen".equalsIgnoreCase(rEvent.getActionCommand())) {
                if (mBeteiligterAuswahlDialog.getTable().getModel() instanceof SortableTableModel) {
                    mNeuerBeteiligter = null;
                    int liIndex;
                    SortableTableModel lSortModel = (SortableTableModel) mBeteiligterAuswahlDialog.getTable().getModel();
                    if (lSortModel.getModel() instanceof BeteiligterAuswahlTableModel) {
                        BeteiligterAuswahlTableModel lModel = (BeteiligterAuswahlTableModel) lSortModel.getModel();
                        liIndex = lSortModel.getRealIndex(mBeteiligterAuswahlDialog.getTable().getSelectedRow());
                        mNeuerBeteiligter = lModel.getBeteiliger(liIndex);
                    } else {
                        KorrespondentTableModel lModel = (KorrespondentTableModel) lSortModel.getModel();
                        liIndex = lSortModel.getRealIndex(mBeteiligterAuswahlDialog.getTable().getSelectedRow());
                        mNeuerBeteiligter = lModel.getBeteiliger(liIndex);
                    }
                    if (mNeuerBeteiligter != null) {
                        //Korrespondentenwechsel ausserhalb des Wizards
                        if (!isWizard() && getTyp() == 7) {
                            updateKorrespondentenHistorie();
                        } else {
                            mbBeteiligterSelected = true;
                        }
                    }
                }

                if (mbBeteiligterSelected) {

                    updateMaske();
                    if (getTyp() == 4) {
                        setAktenzeichen("");
                    }

                    if (!isWizard() && !isStammdaten()) {
                        try {
                            if (getTyp() == 5) {
                                jbtnSuche.setText("Gläubiger-Vertreter wechseln");
                                //Kundenflags des Gläubigers zuruecksetzen
                                Beteiligter be = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getGlaeubiger();
                                be.setIstDirektkunde(false);
                                be.setIstBasiskunde(false);
                                be.setIstGrosskunde(false);
                                confirmKonditionenwechsel(getTyp());
                            } else if (getTyp() == 7) {
                                jbtnSuche.setText("Korrespondent wechseln");
                                confirmKonditionenwechsel(getTyp());
                            }
                        } catch (AIAParameterException pe) {
                            InkaClientUtil.showErrorMessage("Konditionen sind Fehlerhaft", pe);
                        }
                    }
                }
            } //Ende nur bei Übernehmen

            //Unabhaengig vom geklickten Button den Dialog aufraeumen
            if (mBeteiligterAuswahlDialog != null) {
                if (mBeteiligterAuswahlDialog.getTableModel() instanceof BeteiligterAuswahlTableModel) {
                    ((BeteiligterAuswahlTableModel) mBeteiligterAuswahlDialog.getTableModel()).removeAll();
                } else if (mBeteiligterAuswahlDialog.getTableModel() instanceof KorrespondentTableModel) {
                    ((KorrespondentTableModel) mBeteiligterAuswahlDialog.getTableModel()).removeAll();
                }
                mBeteiligterAuswahlDialog.getTable().removeMouseListener(mMouseAdapter);
                mBeteiligterAuswahlDialog.removeActionListener(this);
                mBeteiligterAuswahlDialog.setVisible(false);
                mBeteiligterAuswahlDialog = null;
            }
            //Im Wizard die Konditionen des neuen Korrespondenten pruefen
            if (miTyp == 7) {
                if (isWizard() && "Übernehmen".equalsIgnoreCase(rEvent.getActionCommand())) {
                    checkKonditionen(mNeuerBeteiligter);
                }
            }
        }
    }

    // actionPerformed

}
