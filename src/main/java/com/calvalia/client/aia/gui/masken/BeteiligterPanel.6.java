package com.calvalia.client.aia.gui.masken;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.ExtendedComboBox;
import com.calvalia.client.aia.gui.general.controls.LimitedTextField;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inka.core.utils.Helfer;
import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.StandardschreibenServiceBeanSEI;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.util.Arrays;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class BeteiligterPanel extends AIAPanel implements ItemListener, ActionListener, FocusListener {

    private Component mStrutSuche;

    private JComboBox<String> jcobAnrede = null;
    private JComboBox<String> jcobGeschlecht = null;
    private ExtendedComboBox jecobbLand = null;
    private JComboBox<String> jcobSprache = null;
    private JTextField jftxtSchluessel = null;

    private JLabel jlblEMail = null;
    private JLabel jlblFax = null;
    private JLabel jlblName = null;
    private JLabel jlblSprache = null;
    private JLabel jlblTelefon = null;

    private JPanel jpAnsprechpartner = null;
    private JPanel jpSuchpanel = null;

    private JScrollPane jspNotiz = null;

    private JTextArea jtaNotiz = null;

    private JTextField jtxtAktenzeichen = null;
    private JFormattedTextField jtxtEMail = null;
    private JTextField jtxtFax = null;
    private JTextField jtxtGebName = null;
    private JTextField jtxtNachname = null;
    private JTextField jtxtNameAnsprech = null;
    private JTextField jtxtOrt = null;
    private JTextField jtxtPLZ = null;
    private JTextField jtxtTelefon = null;
    private JTextField jtxtURL = null;
    private JTextField jtxtVorname = null;

    private JCheckBox jchkDirektkunde = null;
    private JCheckBox jchkBasiskunde = null;
    private JCheckBox jchkGrosskunde = null;

    private JComboBox<String> jcobKonditionen = null;

    private JLabel jlblSuchInfo = null;

    /**
     * This method initializes jpAnsprechpartner
     */
    private JPanel getPanelAnsprechpartner() {
        if (jpAnsprechpartner == null) {
            jpAnsprechpartner = new JPanel();
            jlblEMail = new JLabel();
            jpAnsprechpartner.setLayout(new GridBagLayout());
            jlblFax = new JLabel();
            jlblTelefon = new JLabel();
            jlblName = new JLabel();
            jlblSprache = new JLabel();
            GridBagConstraints fieldEMailConstraints = new GridBagConstraints();
            GridBagConstraints fieldTelefonConstraints = new GridBagConstraints();
            GridBagConstraints fieldFaxConstraints = new GridBagConstraints();
            GridBagConstraints fieldNameConstraints = new GridBagConstraints();
            GridBagConstraints fieldSpracheConstraints = new GridBagConstraints();
            GridBagConstraints labelEMailConstraints = new GridBagConstraints();
            GridBagConstraints labelFaxConstraints = new GridBagConstraints();
            GridBagConstraints labelTelefonConstraints = new GridBagConstraints();
            GridBagConstraints labelNameConstraints = new GridBagConstraints();
            GridBagConstraints labelSpracheConstraints = new GridBagConstraints();
            jpAnsprechpartner.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(null, "Ansprechpartner", TitledBorder.DEFAULT_JUSTIFICATION,
                            TitledBorder.DEFAULT_POSITION, null, null),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            jpAnsprechpartner.setPreferredSize(new Dimension(300, 183));
            jpAnsprechpartner.setMinimumSize(new Dimension(220, 183));
            jpAnsprechpartner.setEnabled(true);
            jpAnsprechpartner.setName("Ansprechpartnerpanel");
            jlblSprache.setText("Sprache");
            jlblName.setText("Name");
            jlblTelefon.setText("Telefon");
            jlblFax.setText("Fax");
            jlblEMail.setText("E-Mail");
            labelSpracheConstraints.gridx = 0;
            labelSpracheConstraints.weightx = 0.2;
            labelSpracheConstraints.gridy = 0;
            labelSpracheConstraints.insets = new Insets(3, 4, 3, 3);
            labelSpracheConstraints.fill = GridBagConstraints.HORIZONTAL;
            labelNameConstraints.gridx = 0;
            labelNameConstraints.gridy = 1;
            labelNameConstraints.insets = new Insets(3, 3, 3, 3);
            labelNameConstraints.fill = GridBagConstraints.HORIZONTAL;
            labelTelefonConstraints.gridx = 0;
            labelTelefonConstraints.gridy = 2;
            labelTelefonConstraints.insets = new Insets(3, 3, 3, 3);
            labelTelefonConstraints.fill = GridBagConstraints.HORIZONTAL;
            labelFaxConstraints.gridx = 0;
            labelFaxConstraints.gridy = 3;
            labelFaxConstraints.insets = new Insets(3, 3, 3, 3);
            labelFaxConstraints.fill = GridBagConstraints.HORIZONTAL;
            labelEMailConstraints.gridx = 0;
            labelEMailConstraints.gridy = 4;
            labelEMailConstraints.insets = new Insets(3, 3, 3, 3);
            labelEMailConstraints.fill = GridBagConstraints.HORIZONTAL;
            fieldSpracheConstraints.gridx = 1;
            fieldSpracheConstraints.gridy = 0;
            fieldSpracheConstraints.weightx = 1.0;
            fieldSpracheConstraints.fill = GridBagConstraints.HORIZONTAL;
            fieldSpracheConstraints.insets = new Insets(3, 3, 3, 3);
            fieldNameConstraints.gridx = 1;
            fieldNameConstraints.gridy = 1;
            fieldNameConstraints.weightx = 1.0;
            fieldNameConstraints.fill = GridBagConstraints.HORIZONTAL;
            fieldNameConstraints.insets = new Insets(7, 3, 3, 3);
            fieldTelefonConstraints.gridx = 1;
            fieldTelefonConstraints.gridy = 2;
            fieldTelefonConstraints.weightx = 1.0;
            fieldTelefonConstraints.fill = GridBagConstraints.HORIZONTAL;
            fieldTelefonConstraints.insets = new Insets(7, 3, 3, 3);
            fieldFaxConstraints.gridx = 1;
            fieldFaxConstraints.gridy = 3;
            fieldFaxConstraints.weightx = 1.0;
            fieldFaxConstraints.fill = GridBagConstraints.HORIZONTAL;
            fieldFaxConstraints.insets = new Insets(7, 3, 3, 3);
            fieldEMailConstraints.gridx = 1;
            fieldEMailConstraints.gridy = 4;
            fieldEMailConstraints.weightx = 1.0;
            fieldEMailConstraints.fill = GridBagConstraints.HORIZONTAL;
            fieldEMailConstraints.insets = new Insets(3, 3, 3, 3);
            jpAnsprechpartner.add(jlblSprache, labelSpracheConstraints);
            jpAnsprechpartner.add(jlblName, labelNameConstraints);
            jpAnsprechpartner.add(jlblTelefon, labelTelefonConstraints);
            jpAnsprechpartner.add(jlblFax, labelFaxConstraints);
            jpAnsprechpartner.add(jlblEMail, labelEMailConstraints);
            jpAnsprechpartner.add(getComboBoxSprache(), fieldSpracheConstraints);
            jpAnsprechpartner.add(getTextFieldNameAnsprech(), fieldNameConstraints);
            jpAnsprechpartner.add(getTextFieldTelefon(), fieldTelefonConstraints);
            jpAnsprechpartner.add(getTextFieldFax(), fieldFaxConstraints);
            jpAnsprechpartner.add(getTextFieldEMail(), fieldEMailConstraints);
        }
        return jpAnsprechpartner;
    }

    /**
     * This method initializes jpSuchpanel
     */
    private JPanel getPanelSuchpanel() {
        if (jpSuchpanel == null) {
            jpSuchpanel = new JPanel();
            jpSuchpanel.setBorder(
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(InkaClientProperties.getColor( "farben.AIAColor" ), 3),
                            BorderFactory.createEmptyBorder(3, 3, 3, 3)));
            jpSuchpanel.setMaximumSize(new Dimension(329, 48));
            jpSuchpanel.setVisible(false);
            jpSuchpanel.setName("SuchPanel");
            jlblSuchInfo = new JLabel();
            jlblSuchInfo.setText("<html>Ein * ersetzt bei der Suche<br>beliebige Zeichen</html>");
            jlblSuchInfo.setFont(new Font("Dialog", Font.PLAIN, 10));
            jlblSuchInfo.setToolTipText("<html>Ein * ersetzt eine beliebige <br>Anzahl Zeichen in der Suche.<br></html>");
            jlblSuchInfo.setName("LabelSuchInfo");
            jpSuchpanel.setLayout(new BoxLayout(jpSuchpanel, BoxLayout.X_AXIS));
            jpSuchpanel.add(Box.createHorizontalStrut(5));
            jpSuchpanel.add(getButtonSuche(), null);
            mStrutSuche = Box.createHorizontalStrut(5);
            jpSuchpanel.add(mStrutSuche);
            jpSuchpanel.add(getButtonEdit(), null);
            jpSuchpanel.add(getButtonResetFields(), null);
            jpSuchpanel.add(Box.createHorizontalStrut(5));
            jpSuchpanel.add(jlblSuchInfo, null);
            jpSuchpanel.add(getButtonSchliessen(), null);
            jpSuchpanel.add(Box.createHorizontalStrut(5));
        }
        return jpSuchpanel;
    }

    /**
     * This method initializes jspNotiz
     */
    private JScrollPane getScrollPaneNotiz() {
        if (jspNotiz == null) {
            jspNotiz = new JScrollPane();
            jspNotiz.setMinimumSize(new Dimension(20, 60));
            jspNotiz.setPreferredSize(new Dimension(20, 60));
            jspNotiz.setViewportView(getTextAreaNotiz());
            jspNotiz.setName("NotizScroller");
        }
        return jspNotiz;
    }

    /**
     * This method initializes jtxtAktenzeichen
     */
    private JTextField getTextFieldAktenzeichen() {
        if (jtxtAktenzeichen == null) {
            jtxtAktenzeichen = new JTextField();
            jtxtAktenzeichen.setName("TextfeldAktenzeichen");
            jtxtAktenzeichen.setDocument(new LimitedTextField(50));
        }
        return jtxtAktenzeichen;
    }

    /**
     * This method initializes jtaNotiz
     */
    private JTextArea getTextAreaNotiz() {
        if (jtaNotiz == null) {
            jtaNotiz = new JTextArea();
            jtaNotiz.setRows(3);
            jtaNotiz.setWrapStyleWord(true);
            jtaNotiz.setLineWrap(true);
            jtaNotiz.setName("NotizTextarea");
            jtaNotiz.setDocument(new LimitedTextField(255));
        }
        return jtaNotiz;
    }

    /**
     * This method initializes jtxtEMail
     */
    private JFormattedTextField getTextFieldEMail() {
        if (jtxtEMail == null) {
            jtxtEMail = new JFormattedTextField();
            jtxtEMail.setColumns(15);
            jtxtEMail.setName("EMailAPTextfield");
            jtxtEMail.setDocument(new LimitedTextField(50));
        }
        return jtxtEMail;
    }

    /**
     * This method initializes jtxtFax
     */
    private JTextField getTextFieldFax() {
        if (jtxtFax == null) {
            jtxtFax = new JTextField();
            jtxtFax.setColumns(15);
            jtxtFax.setName("FaxAPTextfield");
            jtxtFax.setDocument(new LimitedTextField(50));
        }
        return jtxtFax;
    }

    /**
     * This method initializes jtxtGebName
     */
    private JTextField getTextFieldGebName() {
        if (jtxtGebName == null) {
            jtxtGebName = new JTextField();
            jtxtGebName.setColumns(15);
            jtxtGebName.setName("GebNameTextfeld");
            jtxtGebName.setDocument(new LimitedTextField(50));
        }
        return jtxtGebName;
    }

    /**
     * This method initializes jtxtNachname
     */
    private JTextField getTextFieldNachname() {
        if (jtxtNachname == null) {
            jtxtNachname = new JTextField();
            jtxtNachname.setColumns(15);
            jtxtNachname.setName("NachnameTextfeld");
            jtxtNachname.setDocument(new LimitedTextField(50));
        }
        return jtxtNachname;
    }

    /**
     * This method initializes jtxtNameAnsprech
     */
    private JTextField getTextFieldNameAnsprech() {
        if (jtxtNameAnsprech == null) {
            jtxtNameAnsprech = new JTextField();
            jtxtNameAnsprech.setColumns(15);
            jtxtNameAnsprech.setName("NameAPTextfield");
            jtxtNameAnsprech.setDocument(new LimitedTextField(50));
        }
        return jtxtNameAnsprech;
    }

    /**
     * This method initializes jtxtOrt
     */
    private JTextField getTextFieldOrt() {
        if (jtxtOrt == null) {
            jtxtOrt = new JTextField();
            jtxtOrt.setName("OrtTextfield");
        }
        return jtxtOrt;
    }

    /**
     * This method initializes jtxtPLZ
     */
    private JTextField getTextFieldPLZ() {
        if (jtxtPLZ == null) {
            jtxtPLZ = new JTextField();
            jtxtPLZ.setMaximumSize(new Dimension(120, Integer.MAX_VALUE));
            jtxtPLZ.setName("PLZTextfield");
            jtxtPLZ.setDocument(new LimitedTextField(50));
        }
        return jtxtPLZ;
    }

    /**
     * This method initializes jftxtSchluessel
     */
    private JTextField getFTextFieldSchluessel() {
        if (jftxtSchluessel == null) {
            jftxtSchluessel = new JTextField();
            jftxtSchluessel.setColumns(15);
            jftxtSchluessel.setName("SchluesselTextfield");
            jftxtSchluessel.setDocument(new LimitedTextField(50));
        }
        return jftxtSchluessel;
    }

    /**
     * This method initializes jtxtTelefon
     */
    private JTextField getTextFieldTelefon() {
        if (jtxtTelefon == null) {
            jtxtTelefon = new JTextField();
            jtxtTelefon.setColumns(15);
            jtxtTelefon.setName("TelefonAPTextfield");
            jtxtTelefon.setDocument(new LimitedTextField(50));
        }
        return jtxtTelefon;
    }

    /**
     * This method initializes jtxtURL
     */
    private JTextField getTextFieldURL() {
        if (jtxtURL == null) {
            jtxtURL = new JTextField();
            jtxtURL.setName("URLTextfeld");
            jtxtURL.setDocument(new LimitedTextField(100));
        }
        return jtxtURL;
    }

    /**
     * This method initializes jtxtVorname
     */
    private JTextField getTextFieldVorname() {
        if (jtxtVorname == null) {
            jtxtVorname = new JTextField();
            jtxtVorname.setColumns(15);
            jtxtVorname.setName("VornameTextfield");
            jtxtVorname.setDocument(new LimitedTextField(50));
        }
        return jtxtVorname;
    }

    /**
     * This method initializes jchkDirektkunde
     */
    private JCheckBox getCheckBoxIsDirektkunde() {
        if (jchkDirektkunde == null) {
            jchkDirektkunde = new JCheckBox();
            jchkDirektkunde.setName("CheckboxDirektkunde");
            jchkDirektkunde.setText("Direktkunde");
            jchkDirektkunde.setVisible(false);
            jchkDirektkunde.addItemListener(this);
            jchkDirektkunde.setToolTipText("Bei Abwahl 'Direktkunde' bitte GLV prüfen und ggf. aktualisieren.");
        }
        return jchkDirektkunde;
    }

    /**
     * This method initializes jchkBasiskunde
     */
    private JCheckBox getCheckBoxIstBasiskunde() {
        if (jchkBasiskunde == null) {
            jchkBasiskunde = new JCheckBox();
            jchkBasiskunde.setName("CheckboxBasiskunde");
            jchkBasiskunde.setText("Basiskunde");
            jchkBasiskunde.setVisible(false);
            jchkBasiskunde.addItemListener(this);
        }
        return jchkBasiskunde;
    }

    /**
     * This method initializes jchkGrosskunde
     */
    private JCheckBox getCheckBoxIstGrosskunde() {
        if (jchkGrosskunde == null) {
            jchkGrosskunde = new JCheckBox();
            jchkGrosskunde.setName("CheckboxGrosskunde");
            jchkGrosskunde.setText("Grosskunde");
            jchkGrosskunde.setVisible(false);
            jchkGrosskunde.addItemListener(this);
        }
        return jchkGrosskunde;
    }

    /**
     * Fills in the content of the combo boxes.
     */
    private void initData() {

        String[] lasAnreden = StTabCache.gAnreden.getAnreden( "DE" );

        jcobGeschlecht.addItem("");
        jcobGeschlecht.addItem("j");
        jcobGeschlecht.addItem("m");
        jcobGeschlecht.addItem("w");

        jcobKonditionen.addItem("Korrespondent");
        jcobKonditionen.addItem("Sonderkonditionen");

        // Länder abfragen
        StTabCache.gLaender.sortBy( 5 );
        String[] lasLaenderkuerzel = StTabCache.gLaender.getKuerzelMitName();

        String[] lasSprachen = null;

        try {
            MainFrame.getInstance().setOnline(true, "Sprachen");
            StandardschreibenServiceBeanSEI standardschreibenWebservice = Webservices.getInstance().getStandardschreibenWebservice();
            lasSprachen = (String[]) AIAUtils
                    .makeArray( standardschreibenWebservice.getStandardschreibenSprachen(ParameterFactory.getEmptyParameter()), new String[0]);

            if( lasLaenderkuerzel != null ) {
                // Länder sortieren
                Arrays.sort( lasLaenderkuerzel, InkaClientUtil.LaenderISOComparator );
            } else {
                InkaClientUtil.showErrorMessage( "Es wurden keine Länderkürzel gefunden!" );
            }
            if( lasSprachen != null ) {
                Helfer.sortByCaseInsensitive( lasSprachen );
            } else {
                InkaClientUtil.showErrorMessage( "Es wurden keine Sprachen für Schriftwechsel gefunden!" );
            }

            InkaClientUtil.fillComboBox(jcobAnrede, lasAnreden, false);
            InkaClientUtil.fillComboBox(jecobbLand, lasLaenderkuerzel, true);
            InkaClientUtil.fillComboBox(jcobSprache, lasSprachen, true);
        } catch (Exception rex) {
            AIALog.gWeblog.error(rex);
        } finally {
            MainFrame.getInstance().setOnline(false, null);
        }
    }
}
