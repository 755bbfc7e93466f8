package com.calvalia.client.aia.gui.masken;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.ExtendedComboBox;
import com.calvalia.client.aia.gui.masken.akte.KonditionenPanel;
import com.calvalia.client.aia.gui.masken.stamm.KonditionenStammPanel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import org.apache.commons.lang3.StringUtils;

public class BeteiligterPanel extends AIAPanel implements ItemListener, ActionListener, FocusListener {

    private static final Beteiligter gEmptyBeteiligter = new Beteiligter();

    private boolean mbNurAnzeige;

    private int miTyp = 0;

    private boolean mbBeteiligterSelected = false;

    private boolean mbHasChangedBeteiligter = false;

    private boolean mbNotFirstBeteiligter = false;

    private boolean mbIsWechsel = false;

    private long mlOldKorID;

    private boolean mbIsUpdating;

    private ExtendedComboBox jecobbLand = null;

    private JLabel jlblAktenzeichen = null;

    private JCheckBox jchkDirektkunde = null;

    private JComboBox<String> jcobKonditionen = null;

    private AIADialog mKorrHistorieWechsel;

    private Beteiligter mNeuerBeteiligter;

    private ActionListener lKorHistActionListener;

    private void updateMaske() {
        mbIsUpdating = true;

        mbHasChangedBeteiligter = mbNotFirstBeteiligter || !MainFrame.getInstance().getCurrentArbeitsPanel().isWizard();
        mbNotFirstBeteiligter = true;

        InkaClientUtil.genericDataCopy(mNeuerBeteiligter, this, false);
        setAnsprechPartner(mNeuerBeteiligter.getAnsprechPartner());

        mbIsUpdating = false;
        revalidate();
    }

    private void updateKorrespondentenHistorie() {
        lKorHistActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if ("OK".equals(e.getActionCommand()) && !mbBeteiligterSelected) {
                    MainFrame.getInstance().getCurrentArbeitsPanel();
                    JTextArea lTA = (JTextArea) ((JScrollPane) mKorrHistorieWechsel.getOwnPanel().getComponent(0))
                            .getViewport().getView();

                    if (mbIsWechsel) {
                        lTA.getText();

                        mbIsWechsel = false;
                    }

                    mbBeteiligterSelected = true;
                    mKorrHistorieWechsel.setVisible(false);

                    mKorrHistorieWechsel.removeActionListener(lKorHistActionListener);

                    updateMaske();

                } else {
                    mbBeteiligterSelected = false;
                    mKorrHistorieWechsel.setVisible(false);
                    mKorrHistorieWechsel.removeActionListener(lKorHistActionListener);
                }
            }
        };

        ButtonLeiste lButtons = new ButtonLeiste();
        lButtons.setButtons(new String[] { null, "OK", "Abbrechen" });
        JButton lbOK = (JButton) lButtons.getButton(0);
        lbOK.setEnabled(false);
        lButtons.addActionListener(lKorHistActionListener);

        JTextArea ljGrundText = new JTextArea();
        JScrollPane ljGrundScroller = new JScrollPane(ljGrundText);
        ljGrundText.getDocument().addDocumentListener(new DocumentListener() {
            private void updateButton(DocumentEvent de) {
                Document lDoc = de.getDocument();

                AbstractButton lbOK = mKorrHistorieWechsel.getPanelButtonLeiste().getButton(0);
                lbOK.setEnabled(lDoc.getLength() > InkaClientProperties
                        .getInt("historie.bemerkung.minimum"));
            }

            public void changedUpdate(DocumentEvent de) {
                updateButton(de);
            }

            public void insertUpdate(DocumentEvent de) {
                updateButton(de);
            }

            public void removeUpdate(DocumentEvent de) {
                updateButton(de);
            }
        });

        mlOldKorID = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getKorrespondent().getID();
        if (mlOldKorID < 0) {
            mbBeteiligterSelected = true;
            updateMaske();

        } else {
            mKorrHistorieWechsel = new AIADialog(MainFrame.getInstance(), "Neuer Korrespondent",
                    "Bitte geben Sie den Grund für den Korrespondentenwechsel an!", ljGrundScroller);
            mKorrHistorieWechsel.setButtonLeiste(lButtons);
            mKorrHistorieWechsel.setModal(true);
            mKorrHistorieWechsel.setLocationRelativeTo(MainFrame.getInstance());
            mKorrHistorieWechsel.addActionListener(lKorHistActionListener);
            mbIsWechsel = true;
            mKorrHistorieWechsel.setVisible(true);
        }
    }

    private void confirmKonditionenwechsel(int viTyp) throws AIAParameterException {
        int liRetVal = 0;

        if ((viTyp == 7) && (mlOldKorID < 0)) {
            // bisher kein Korrespondent -> ohne Rückfrage übernehmen

        } else {
            String lsTyp = "";
            if (viTyp == 5) {
                lsTyp = "Gläubiger-Vertreter";
            } else if (viTyp == 7) {
                lsTyp = "Korrespondenten";
            }

            StringBuilder lBuffer = new StringBuilder();
            lBuffer.append("Sie haben den ");
            lBuffer.append(lsTyp);
            lBuffer.append(" gewechselt.\nDie aktuellen Konditionen werden zur Akte hinterlegt.");

            if (viTyp == 5) {
                lsTyp = lsTyp + "s";
            }

            liRetVal = JOptionPane.showConfirmDialog(this, lBuffer.toString(), "Wechsel des " + lsTyp,
                    JOptionPane.OK_CANCEL_OPTION);
        }

        if (liRetVal == JOptionPane.OK_OPTION) { // if ok
            MainFrame.getInstance().getCurrentArbeitsPanel().zeigeArbeitsFlaeche(3);
            KonditionenPanel lPanel = (KonditionenPanel) MainFrame.getInstance().getCurrentArbeitsPanel()
                    .getArbeitsFlaeche(3);

            try {
                if (viTyp == 5) {
                    lPanel.initVerkauf();
                } else if (viTyp == 7) {
                    lPanel.initEinkauf();
                }

            } catch (AIAParameterException e) {
                InkaClientUtil.showErrorMessage("Fehler bei den Korrespondenten-Konditionen.", e);
                throw e;

            }
        }

    }

    public void activateAktenzeichenAnsprechpartner() {
        InkaClientUtil.deepProtect(getPanelAnsprechpartner(), true, null);
        getTextFieldAktenzeichen().setEditable(true);
        getTextFieldAktenzeichen().setEnabled(true);
        jlblAktenzeichen.setEnabled(true);
    }

    public void showKonditionenStammPanel(boolean vbReadOnly) {
        if (miTyp != 100) {
            return;
        }

        int liKonditionenPanelArt = -1;
        int liKonditionenArt = -1;

        if (((String) jcobKonditionen.getSelectedItem()).equalsIgnoreCase("Korrespondent")) {
            liKonditionenPanelArt = 104;
            liKonditionenArt = 1;

        } else if (((String) jcobKonditionen.getSelectedItem()).equalsIgnoreCase("Sonderkonditionen")) {
            liKonditionenPanelArt = 105;
            if (isIstDirektkunde()) {
                liKonditionenArt = 3;
            } else {
                liKonditionenArt = 2;
            }
        }

        MainFrame.getInstance().getCurrentArbeitsPanel().removeTab(liKonditionenPanelArt);
        if (!MainFrame.getInstance().getCurrentArbeitsPanel().zeigeArbeitsFlaeche(liKonditionenPanelArt)) {
            KonditionenStammPanel lPanel = (KonditionenStammPanel) MainFrame.getInstance().getCurrentArbeitsPanel()
                    .getArbeitsFlaeche(liKonditionenPanelArt);
            Beteiligter lBeteiligter = new Beteiligter();
            InkaClientUtil.genericDataCopy(this, lBeteiligter, false);
            lPanel.initPartner(lBeteiligter, liKonditionenArt);
            lPanel.setReadOnly(vbReadOnly);
        }
    }

    public void resetFields() {
        InkaClientUtil.genericDataCopy(gEmptyBeteiligter, this, false);
        setLand("");
        setAPEmail("");
        setAPFax("");
        setAPName("");
        setAPSprache("");
        setAPTelefon("");
        setAnrede(0);

        getCheckBoxIsDirektkunde().setSelected(false);
        getCheckBoxIstBasiskunde().setSelected(false);
        getCheckBoxIstGrosskunde().setSelected(false);
        getCheckBoxIstGLV().setSelected(true);
        getCheckBoxIstKorr().setSelected(true);

        jecobbLand.repaint();
    }

    private void updateCheckBoxes() {
        if (isStammdaten() && !mbNurAnzeige) {
            boolean lbIsSelDirektkunde = jchkDirektkunde.isSelected();

            if (lbIsSelDirektkunde) {
                jcobKonditionen.removeAllItems();
                jcobKonditionen.addItem("Sonderkonditionen");
            } else {
                jcobKonditionen.removeAllItems();
                jcobKonditionen.addItem("Korrespondent");
                jcobKonditionen.addItem("Sonderkonditionen");
            }
        }
    }

    public boolean checkPartner() {
        if (getLand() == null || getLand().trim().equalsIgnoreCase("")) {
            JOptionPane.showMessageDialog(this, "Das Feld Land ist ein Pflichtfeld!");
            return false;
        }

        if (getName1() == null || getName1().trim().equalsIgnoreCase("")) {
            JOptionPane.showMessageDialog(this, "Das Feld Name1/Nachname ist ein Pflichtfeld!");
            return false;
        }

        if (getKreditorenNr() == null || getKreditorenNr().trim().equalsIgnoreCase("")) {
            JOptionPane.showMessageDialog(this, "Das Feld Kreditorennr ist ein Pflichtfeld!");
            return false;
        }

        return true;
    }

    private boolean checkGlaeubiger() {

        if (!checkCheckboxesGlaeubiger()) {
            return false;
        }

        if (StringUtils.isEmpty(getLand())) {
            JOptionPane.showMessageDialog(this, "Das Feld Land ist ein Pflichtfeld!");
            return false;
        }

        if (StringUtils.isEmpty(getName1())) {
            JOptionPane.showMessageDialog(this, "Das Feld Name1/Nachname ist ein Pflichtfeld!");
            return false;
        }

        if (StringUtils.isEmpty(getStrasse()) && StringUtils.isEmpty(getPostfach())) {
            JOptionPane.showMessageDialog(this, "Bitte geben Sie mindestens eine Straße oder ein Postfach an!");
            return false;
        }

        if ("DE".equalsIgnoreCase(getLand()) && StringUtils.isNotEmpty(getPostfach())
                && StringUtils.isEmpty(getPLZPostfach())) {
            JOptionPane.showMessageDialog(this,
                    "Das Feld PLZ für Postfach ist bei vorhandenem Postfach ein Pflichtfeld!");
            return false;
        }

        if ("DE".equalsIgnoreCase(getLand()) && StringUtils.isEmpty(getPLZPostfach())
                && StringUtils.isNotEmpty(getStrasse())) {
            if (StringUtils.isEmpty(getPLZ())) {
                JOptionPane.showMessageDialog(this, "Das Feld Postleitzahl ist ein Pflichtfeld!");
                return false;
            }

            if (StringUtils.isEmpty(getOrt())) {
                JOptionPane.showMessageDialog(this, "Das Feld Ort ist ein Pflichtfeld!");
                return false;
            }
        }

        if (!StringUtils.isEmpty(getAPTelefon()) && checkTelefon()) {
            return true;
        } else {
            JOptionPane.showMessageDialog(this, "Das Feld Telefonnummer ist ein Pflichtfeld!");
            return false;
        }
    }

    private boolean checkCheckboxesGlaeubiger() {
        if (!isIstDirektkunde() && !isIstBasiskunde() && !isIstGrosskunde()) {
            String labels = StringUtils.join(new String[] { "Basiskunde", "Direktkunde", "Grosskunde" }, ",");
            JOptionPane.showMessageDialog(this,
                    "Es muss mindestens eine Checkbox von " + labels + " ausgewählt sein!");

            return false;

        }

        if (isIstDirektkunde() && isIstBasiskunde() && isIstGrosskunde()) {

            String labels = StringUtils.join(new String[] { "Basiskunde", "Direktkunde", "Grosskunde" }, ",");
            JOptionPane.showMessageDialog(this,
                    "Es sind alle Checkboxes von " + labels + " ausgewählt. Dies ist nicht erlaubt!");
            return false;
        }

        if (isIstBasiskunde() && isIstGrosskunde()) {
            String labels = StringUtils.join(new String[] { "Direktkunde", "Grosskunde" }, ",");
            JOptionPane.showMessageDialog(this,
                    "Sie haben die Checkboxes " + labels + " zusammen ausgewählt. Dies ist nicht erlaubt!");
            return false;
        }

        return true;
    }

    // gültig nur, wenn die Telefonnummer mehr als die Vorwahl des Landes enthält
    private boolean checkTelefon() {
        String lsTele = getAPTelefon().trim();
        String lsVorw = StTabCache.gVorwahlen.getVorwahl(getLand());
        boolean lbOK = (lsTele.length() < lsVorw.length()) || lsTele.equals(lsVorw);
        return !lbOK;
    }

    private boolean checkSchuldner() {
        if (getLand() == null || getLand().trim().equalsIgnoreCase("")) {
            JOptionPane.showMessageDialog(this, "Das Feld Land ist ein Pflichtfeld!");
            return false;
        }

        if (getName1() == null || getName1().trim().equalsIgnoreCase("")) {
            JOptionPane.showMessageDialog(this, "Das Feld Name1/Nachname ist ein Pflichtfeld!");
            return false;
        }

        if (getAPSprache() == null || getAPSprache().trim().equalsIgnoreCase("")) {
            JOptionPane.showMessageDialog(this, "Das Feld Sprache ist ein Pflichtfeld!");
            return false;
        }

        return true;
    }

    public boolean validateFields() {
        switch (miTyp) {
        case 4:
            return checkGlaeubiger();
        case 5:
            return checkGlVertreter();
        case 6:
            return checkSchuldner();
        case 7:
            return true;
        }
        return false;
    }

    private boolean checkGlVertreter() {

        if (getLand() == null || getLand().trim().equalsIgnoreCase("")) {
            JOptionPane.showMessageDialog(this, "Das Feld Land ist ein Pflichtfeld!");
            return false;

        }

        if (getName1() == null || getName1().trim().equalsIgnoreCase("")) {
            JOptionPane.showMessageDialog(this, "Das Feld Name1/Nachname ist ein Pflichtfeld!");
            return false;
        }

        if ((getStrasse() == null || getStrasse().trim().equalsIgnoreCase(""))
                && (getPostfach() == null || getPostfach().equalsIgnoreCase(""))) {
            JOptionPane.showMessageDialog(this, "Bitte geben Sie mindestens eine Straße oder ein Postfach an!");
            return false;
        }

        if (getLand().equalsIgnoreCase("DE") && getLand().equalsIgnoreCase("DE")
                && (getPostfach() != null && !getPostfach().equalsIgnoreCase(""))
                && (getPLZPostfach() == null || getPLZPostfach().trim().equalsIgnoreCase(""))) {
            JOptionPane.showMessageDialog(this,
                    "Das Feld PLZ für Postfach ist bei vorhandenem Postfach ein Pflichtfeld!");
            return false;
        }

        if (getLand().equalsIgnoreCase("DE") && (getPLZPostfach() == null || getPLZPostfach().trim().equalsIgnoreCase(""))
                && (getStrasse() != null && !getStrasse().trim().equalsIgnoreCase(""))) {
            if (getPLZ() == null || getPLZ().trim().equalsIgnoreCase("")) {
                JOptionPane.showMessageDialog(this, "Das Feld Postleitzahl ist ein Pflichtfeld!");
                return false;
            }

            if (getOrt() == null || getOrt().trim().equalsIgnoreCase("")) {
                JOptionPane.showMessageDialog(this, "Das Feld Ort ist ein Pflichtfeld!");
                return false;
            }
        }

        if (getAPTelefon() == null || !checkTelefon()) {
            JOptionPane.showMessageDialog(this, "Das Feld Telefonnummer ist ein Pflichtfeld!");
            return false;
        }

        boolean isMiniWizard = MainFrame.getInstance().getCurrentArbeitsPanel().isMiniWizard();
        if (StTabCache.gGLVAZ.existAZ(getID(), getAktenzeichen(), isMiniWizard)) {
            int auswahl = InkaClientUtil.showFrage("Aktenzeichen schon vorhanden...",
                    "Das Aktenzeichen des GLV ist schon vorhanden.", new String[] { "Abbrechen", "Trotzdem aufnehmen",
                            "AZ ändern" });
            switch (auswahl) {
            case 0: // Abbrechen
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        MainFrame.getInstance().executeAction("Schliessen");
                    }
                });
                return false;
            case 2: // AZ ändern
                return false;
            }

        }
        return true;
    }
}
