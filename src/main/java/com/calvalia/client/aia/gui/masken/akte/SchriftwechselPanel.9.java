package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.controls.LongTextCellEditor;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.masken.akte.models.TextFelderTableModel;
import com.calvalia.client.aia.gui.masken.akte.models.VorlagenTreeModel;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.helper.cti.XmlUtils;
import com.calvalia.client.aia.system.sttab.StTabCache;
import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.Standardschreiben;
import de.creditreform.aia.inkaserver.ws.StandardschreibenServiceBeanSEI;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.ArrayUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SchriftwechselPanel extends AIAPanel implements ActionListener 
{
    /*** Allgemeine Variablen***/
    private TextFelderTableModel mFreitextModel = null;
    private ExtendedTable jtabFreitextTabelle = null;
    private Document mdocVorlage = null;
    private HashMap<String, String> mFristMap = null;
    private JButton jbtnAbsenden = null;
    private JButton jbtnVorschau = null;
    private JCheckBox jchkArchivieren = null;
    private JCheckBox jchkWiedervorlage = null;
    private JComboBox<String> jcmbEmpfaenger = null;
    private JComboBox<String> jcmbSprache = null;
    private JList<String> jlistVersandformat = null;
    private AIADateChooser jdcWiedervorlageDatum = null;

    private JPanel jpnlAttribute = null;
    private JPanel jpnlButtonPanel = null;
    private JTree jtreeVorlageBaum = null;

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy");
    private byte[] mabyDokumentByteArray;
    private String msVorlageName = null;
    private boolean mbDokumentVerwendungAlternativText = false;
    private String msDokumentAlternativText = null;
    private JCheckBox jchkAutomatischerStatuswechsel = null;
    private JLabel jlbStatuswechsel = null;
    private JCheckBox jchkAusschlussOhneWeitereKosten = null;

    //- Baumblatt-Klasse:

    public class TreeLeafStruct implements Comparable<TreeLeafStruct>
    {
        public long ID = 0L;
        public String Name = "(Null)";
        public String LongName = "(Null)";

        public TreeLeafStruct(long vID, String rsName, String rsLongName) 
        {
            ID = vID;
            Name = rsName;
            LongName = rsLongName;
        }

        @Override
        public String toString()
        {
            return Name;
        }

        @Override
        public int compareTo(TreeLeafStruct o) 
        {
            if (o != null)
            {
                return ( LongName.compareTo(o.LongName)); 
            }
            else
            {
                return 1;
            }
        }

        public void clear() 
        {
            Name = null;
            LongName = null;
        }
    }

    private Standardschreiben setTableData(DefaultMutableTreeNode rNode, long lID)
    {
        Standardschreiben lSchreiben = null;

        mFreitextModel.reset();
        jtabFreitextTabelle.resetEditoren();

        if ((rNode == null) && (lID < 0L))
        {
            return lSchreiben;
        }

        try
        {
            StandardschreibenServiceBeanSEI lWebService = Webservices.getInstance().getStandardschreibenWebservice();
            MainFrame.getInstance().setOnline("Vorlage");

            if (rNode != null)
            {
                lID = ((TreeLeafStruct)rNode.getUserObject()).ID;
            }

            lSchreiben = lWebService.getStandardschreiben(ParameterFactory.getIdParameter(lID));

            mabyDokumentByteArray = lSchreiben.getInhalt();
            mbDokumentVerwendungAlternativText = lSchreiben.isVerwendungAlternativText();
            msDokumentAlternativText = lSchreiben.getAlternativText();
            msVorlageName = lSchreiben.getName();
        }
        catch (Exception rex)
        {
            AIALog.gWeblog.error(rex);
        }
        finally
        {
            MainFrame.getInstance().setOffline();
        }

        if (mabyDokumentByteArray == null)
        {
            InkaClientUtil.showErrorMessage("Das Schreiben hat in der Datenbank keinen Inhalt. Eine weitere Bearbeitung wird fehlerhaft.");
        }
        else
        {
            try
            {
                createNewDocument(mabyDokumentByteArray);
            }
            catch (Exception e)
            {
                AIALog.gSchriftLog.warn( "Kann Vorlage nicht parsen\n" + e.getMessage());
            }

            AIALog.gSchriftLog.debug("ID des Dokuments: "+System.identityHashCode(mdocVorlage));

            if (mdocVorlage != null)
            {
                mFristMap = new HashMap<String, String>();

                NodeList lNodes = mdocVorlage.getElementsByTagName("Attribute");

                for (int i = 0; i < lNodes.getLength(); i++)
                {
                    Node lNode = lNodes.item(i);

                    NamedNodeMap lMap = lNode.getAttributes();
                    if (lMap != null)
                    {
                        Node lName = lMap.getNamedItem("name");
                        LongTextCellEditor lLongEdit = null;
                        if ((lName != null) && lName.getNodeValue().startsWith("Input"))
                        {
                            String lsName = lName.getNodeValue();
                            mFreitextModel.addRow(lsName.substring(5), lMap.getNamedItem("value").getNodeValue());

                            lLongEdit = new LongTextCellEditor(this, 0);
                            lLongEdit.setTitle(lMap.getNamedItem("value").getNodeValue());
                            lLongEdit.setValue(null);
                            jtabFreitextTabelle.setOwnCellEditor(lLongEdit, mFreitextModel.getRowCount() - 1, 1);
                        }
                        else if ((lName != null) && lName.getNodeValue().startsWith("Wahl"))
                        {
                            String lsName = lName.getNodeValue();
                            String lsValue = lMap.getNamedItem("value").getNodeValue();

                            if ((lsValue != null) && (!lsValue.equals("")))
                            {
                                mFreitextModel.addRow(lsName.substring(4), lsValue.substring(2, lsValue.indexOf('|')));

                                lLongEdit = new LongTextCellEditor(this, 2);
                                lLongEdit.setValue(lsValue);
                                jtabFreitextTabelle.setOwnCellEditor(lLongEdit, mFreitextModel.getRowCount() - 1, 1);
                            }
                        }
                        else if ((lName != null) && lName.getNodeValue().startsWith("Alternative"))
                        {
                            String lsName = lName.getNodeValue();
                            String lsValue = lMap.getNamedItem("value").getNodeValue();

                            if ((lsValue != null) && (!lsValue.equals("")))
                            {
                                mFreitextModel.addRow(lsName.substring(11), lsValue.substring(2, lsValue.indexOf('|')));

                                lLongEdit = new LongTextCellEditor(this, 1);
                                lLongEdit.setValue(lsValue);
                                jtabFreitextTabelle.setOwnCellEditor(lLongEdit, mFreitextModel.getRowCount() - 1, 1);
                            }
                        }
                        else if ((lName != null) && lName.getNodeValue().startsWith("FristCalc"))
                        {
                            String lsValue = lMap.getNamedItem("value").getNodeValue();

                            if ((lsValue != null) && (!lsValue.equals("")))
                            {
                                int liTage = Integer.parseInt(lsValue.substring(lsValue.indexOf('|') + 1));

                                GregorianCalendar lDatum = new GregorianCalendar();
                                lDatum.add(GregorianCalendar.DAY_OF_MONTH, liTage);
                                mFristMap.put( lName.getNodeValue(), mDateFormat.format(lDatum.getTime()));
                            }
                        }
                    }
                }

            }
        }

        return lSchreiben;
    }

    private void createNewDocument(byte[] labySchreiben) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException
    {
        DocumentBuilder lBuilder = null;

        lBuilder = XmlUtils.createNewDocumentBuilder();

        mdocVorlage = lBuilder.parse(new ByteArrayInputStream(labySchreiben));
    }

    /**
     * Sucht die hinterlegten Vorlagen des Empfängers, sortiert diese und übergibt sie an
     * den Vorlagenbaum. Dabei werden nur Vorlagen in der entsprechenden Sprache angezeigt.
     * Zurückgegeben werden die Sprachen, in denen die Vorlage mit dem Bezeichner vorliegt.
     */
    private String[] setVorlagen(String rsSprache, String rsEmpfaenger, String rsBezeichner)
    {
        Vector<String> lvecAlleSprachen;
        String[] lasAlleSprachen = null;

        if (rsSprache == null)
        {
            rsSprache = ""+jcmbSprache.getSelectedItem();
        }
        if (rsEmpfaenger == null)
        {
            int liEmpfaenger = jcmbEmpfaenger.getSelectedIndex();
            rsEmpfaenger = getEmpfaengerBez(liEmpfaenger);
        }

        if (rsEmpfaenger != null)
        {
            Vector<TreeLeafStruct> lvecVorlagen = new Vector<TreeLeafStruct>();
            lvecAlleSprachen = new Vector<String>();

            for (Standardschreiben lStandardschreiben : EreignisUtil.getStandardschreiben())
            {
                if (lStandardschreiben.getEmpfaenger().indexOf(rsEmpfaenger) >= 0)
                {
                    StringBuffer lBuffer = new StringBuffer();
                    lBuffer.append( lStandardschreiben.getVerzeichnis());
                    lBuffer.append( '/');
                    lBuffer.append( lStandardschreiben.getName());

                    if (lStandardschreiben.getSprache().equalsIgnoreCase( rsSprache))
                    {
                        lvecVorlagen.add(new TreeLeafStruct( lStandardschreiben.getID(), lStandardschreiben.getName(), lBuffer.toString()));
                    }
                    if (lStandardschreiben.getName().equalsIgnoreCase( rsBezeichner))
                    {
                        lvecAlleSprachen.add( lStandardschreiben.getSprache());
                    }
                }
            }

            lasAlleSprachen = lvecAlleSprachen.toArray(new String[0]);

            TreeLeafStruct[] lasVorlagen = lvecVorlagen.toArray(new TreeLeafStruct[0]);
            Arrays.sort( lasVorlagen);

            ((VorlagenTreeModel) jtreeVorlageBaum.getModel()).setData(lasVorlagen);

            mFreitextModel.reset();
        }

        return lasAlleSprachen;
    }

    private void initVorlagenBaum()
    {
        DefaultTreeCellRenderer lDTCR = new DefaultTreeCellRenderer();
        lDTCR.setLeafIcon(InkaClientProperties.gK_Icon_Schriftwechsel);
        lDTCR.setOpenIcon(InkaClientProperties.gK_Icon_Ordner);
        lDTCR.setClosedIcon(InkaClientProperties.gK_Icon_Ordner);
        jtreeVorlageBaum.setCellRenderer(lDTCR);
        jtreeVorlageBaum.setRootVisible( false);
        jtreeVorlageBaum.setModel(new VorlagenTreeModel());
        jtreeVorlageBaum.setToggleClickCount(InkaClientProperties.getInt( "gui.MenuKlickCount"));
    }

    /**
     * Gibt die verschiedenen Sprachen in der Combobox aus.
     */
    private void init()
    {
        String[] lasSprachen = null;

        try
        {
            EreignisUtil.getStandardschreiben();
            MainFrame.getInstance().setOnline("Sprachen");

            StandardschreibenServiceBeanSEI standardschreibenWebservice = Webservices.getInstance().getStandardschreibenWebservice();
            lasSprachen = (String[]) AIAUtils.makeArray( standardschreibenWebservice.getStandardschreibenSprachen(ParameterFactory.getEmptyParameter()), new String[0]);
        }
        catch (Exception rex)
        {
            AIALog.gWeblog.error(rex);
        }
        finally
        {
            MainFrame.getInstance().setOffline();
        }

        if (ArrayUtils.isNotEmpty(lasSprachen))
        {
            Arrays.sort(lasSprachen, String.CASE_INSENSITIVE_ORDER); 
        }
        else
        {
            InkaClientUtil.showErrorMessage("Es wurden keine Sprachen für den Schriftwechsel gefunden!");
        }

        InkaClientUtil.fillComboBox(jcmbSprache, lasSprachen, false);
    }

    private void initialize()
    {
        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();

        setLayout(new GridBagLayout());
        setSize(500, 516);
        setPreferredSize(new Dimension( 600, 400));

        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.gridy = 0;
        gridBagConstraints20.fill = GridBagConstraints.BOTH;
        gridBagConstraints20.weightx = 1.0D; 
        gridBagConstraints20.weighty = 0.2;

        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridy = 3;
        gridBagConstraints22.fill   = GridBagConstraints.HORIZONTAL;

        gridBagConstraints25.gridx = 0;
        gridBagConstraints25.insets = new Insets(3, 0, 3, 0);
        gridBagConstraints25.gridy = 5;
        gridBagConstraints25.fill = GridBagConstraints.NONE;
        gridBagConstraints25.anchor = GridBagConstraints.WEST;

        gridBagConstraints27.gridx = 0;
        gridBagConstraints27.gridy = 6;
        gridBagConstraints27.fill   = GridBagConstraints.HORIZONTAL;
        gridBagConstraints27.weighty = 0.2;
        gridBagConstraints27.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints27.insets = new Insets(5, 5, 5, 5);

        gridBagConstraints31.gridx = 0; 
        gridBagConstraints31.gridy = 2;
        gridBagConstraints31.weightx = 1.0D; 
        gridBagConstraints31.weighty = 1.0D; 
        gridBagConstraints31.fill = GridBagConstraints.BOTH;
        add(getPanelAttribute(), gridBagConstraints20);

        add(getSplitPaneSplitter(), gridBagConstraints31);
        add(getCheckBoxArchivieren(), gridBagConstraints22);
        add(getPanelButton(),  gridBagConstraints27);

        initVorlagenBaum();
        setupSelectAtFocus(this, true);
        add(getPanelWiedervorlageUndStatuswechsel(), gridBagConstraints25);
    }

    /**
     * This method initializes jpnlButtonPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getPanelButton()
    {
        if (jpnlButtonPanel == null)
        {
            jpnlButtonPanel = new JPanel();
            jpnlButtonPanel.setLayout( new BoxLayout(jpnlButtonPanel, BoxLayout.X_AXIS));
            jpnlButtonPanel.add(Box.createHorizontalGlue());
            jpnlButtonPanel.add(getButtonLoeschen(), null);
            jpnlButtonPanel.add(Box.createHorizontalStrut(5));
            jpnlButtonPanel.add(getButtonAbsenden(), null);
            jpnlButtonPanel.add(Box.createHorizontalStrut(10));
        }
        return jpnlButtonPanel;
    }

    /**
     * This method initializes jbtnAbsenden
     * 
     * @return javax.swing.JButton
     */
    private JButton getButtonAbsenden()
    {
        if (jbtnAbsenden == null)
        {
            jbtnAbsenden = new JButton();
            jbtnAbsenden.setText("Absenden");
            jbtnAbsenden.setName("AbsendenButton");
            jbtnAbsenden.addActionListener(this);
            jbtnAbsenden.setEnabled(false);
        }
        return jbtnAbsenden;
    }

    /**
     * This method initializes jbtnVorschau  	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getButtonLoeschen()
    {
        if (jbtnVorschau == null)
        {
            jbtnVorschau = new JButton();
            jbtnVorschau.setText("Vorschau");
            jbtnVorschau.setName("VorschauButton");
            jbtnVorschau.addActionListener(this);
        }
        return jbtnVorschau;
    }

    /**
     * This method initializes jchkArchivieren
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getCheckBoxArchivieren() 
    {
        if (jchkArchivieren == null)
        {
            jchkArchivieren = new JCheckBox();
            jchkArchivieren.setSelected(true);
            jchkArchivieren.setText("Dokument archivieren");
            jchkArchivieren.setName("WiedervorlageCheckbox");
            jchkArchivieren.setMnemonic(java.awt.event.KeyEvent.VK_D);
            jchkArchivieren.setVisible(false);
        }
        return jchkArchivieren;
    }

    /**
     * This method initializes jchkWiedervorlage
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getCheckBoxWiedervorlage() 
    {
        if (jchkWiedervorlage == null)
        {
            jchkWiedervorlage = new JCheckBox();
            jchkWiedervorlage.setText("Wiedervorlage am");
            jchkWiedervorlage.setMnemonic(java.awt.event.KeyEvent.VK_W);
            jchkWiedervorlage.addActionListener(this);
        }
        return jchkWiedervorlage;
    }

    /**
     * Methode fuer Automatischer Statuswechsel Checkbox
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getCheckBoxAutomatischerStatuswechsel()
    {
        if (jchkAutomatischerStatuswechsel == null)
        {
            jchkAutomatischerStatuswechsel = new JCheckBox();
            jchkAutomatischerStatuswechsel.setText("Autom.Statuswechsel");
            jchkAutomatischerStatuswechsel.setEnabled(false);
            jchkAutomatischerStatuswechsel.setVisible(false);
            jchkAutomatischerStatuswechsel.addActionListener(this);

        }
        return jchkAutomatischerStatuswechsel;
    }

    /**
     * Methode fuer Ausschluss ohne weitere Kosten Checkbox
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getCheckBoxAusschlussOhneWeitereKosten()
    {
        if (jchkAusschlussOhneWeitereKosten == null)
        {
            jchkAusschlussOhneWeitereKosten = new JCheckBox();
            jchkAusschlussOhneWeitereKosten.setText("Ausschluss ohne weitere Kosten");
            jchkAusschlussOhneWeitereKosten.setEnabled(false);
            jchkAusschlussOhneWeitereKosten.setVisible(false);
        }
        return jchkAusschlussOhneWeitereKosten;
    }

    /**
     * Label-Ausgabe fuer den Automatischen Statuswechseln
     * @return Labelausgabe 
     */
    private JLabel getLabelStatuswechsel()
    {
        if (jlbStatuswechsel == null)
        {
            jlbStatuswechsel = new JLabel();
            jlbStatuswechsel.setText("");
            jlbStatuswechsel.setVisible(false);
        }
        return jlbStatuswechsel;
    }

    /**
     * This method initializes jcmbEmpfaenger
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox<String> getComboBoxEmpfaenger()
    {
        if (jcmbEmpfaenger == null)
        {
            jcmbEmpfaenger = new JComboBox<String>();
            jcmbEmpfaenger.addItem("Anderer...");
            jcmbEmpfaenger.addItem("Gl\u00e4ubiger");
            jcmbEmpfaenger.addItem("Gl\u00e4ubigervertreter");
            jcmbEmpfaenger.addItem("Schuldner");
            jcmbEmpfaenger.addItem("Korrespondent");
            jcmbEmpfaenger.setSelectedIndex(0);

            jcmbEmpfaenger.setName("EmpfaengerBox");
            jcmbEmpfaenger.setPreferredSize(new Dimension(100, 25));
            jcmbEmpfaenger.addActionListener(this);
        }
        return jcmbEmpfaenger;
    }

    /**
     * This method initializes jcmbSprache
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox<String> getComboBoxSprache()
    {
        if (jcmbSprache == null)
        {
            jcmbSprache = new JComboBox<String>();
            jcmbSprache.setName("SprachBox");
            jcmbSprache.addActionListener(this);
        }
        return jcmbSprache;
    }

    /**
     * This method initializes jlistVersandformat
     * 
     * @return javax.swing.JList
     */
    private JList<String> getListBoxVersandformat()
    {
        if (jlistVersandformat == null)
        {
            jlistVersandformat = new JList<String>();
            jlistVersandformat.setName("AusgabeListe");

            //- Versandformat-Liste dynamisch:
            jlistVersandformat.setModel( getVersandModel());
            String[] lasVersandarten = StTabCache.gDetec.getQueueBezeichner();

            InkaClientUtil.fillList(jlistVersandformat, lasVersandarten, false);

            jlistVersandformat.setPreferredSize(new Dimension(180, 100));
            jlistVersandformat.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        }
        return jlistVersandformat;
    }

    /**
     * Dieses Objekt gibt die gewünschte WiederVorlage aus
     * @return com.calvalia.client.aia.gui.general.controls.AIADateChooser
     */
    private AIADateChooser getDateChooserWiederVorlage()
    {
        if (jdcWiedervorlageDatum == null)
        {
            jdcWiedervorlageDatum = new AIADateChooser();
            jdcWiedervorlageDatum.setPreferredSize(new Dimension(200, 20));
            jdcWiedervorlageDatum.setMinimumSize(new Dimension(200, 20));
        }
        return jdcWiedervorlageDatum;
    }

    private JPanel getPanelAttribute()
    {

        if (jpnlAttribute == null)
        {
            GridLayout gridLayout2 = new GridLayout();
            jpnlAttribute = new JPanel();
            jpnlAttribute.setPreferredSize(new Dimension(600, 200));
            jpnlAttribute.setLayout(gridLayout2);
            gridLayout2.setRows(1);
            jpnlAttribute.add(getPanelEmpfaenger(), null);
            jpnlAttribute.add(getPanelAuswahlBoxen(), null);
        }
        return jpnlAttribute;
    }

}
