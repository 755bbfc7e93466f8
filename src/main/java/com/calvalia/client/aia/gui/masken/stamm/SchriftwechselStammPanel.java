/*
 * Maintains standard letters (Standardschreiben) on one panel that combines an overview table, an
 * edit form and three button bars. The constructor builds every component, loads all letters and
 * the status models from the server, and fills the language and status combo boxes. miStatus
 * switches the form between viewing, creating and editing, and setButtonState derives which
 * buttons are enabled from that state and the table selection. Saving turns the form into a
 * Standardschreiben with getSchreiben, reads and XML-checks the template file when one is needed,
 * calls create or update, and then refreshes the cached list and the table. Recipients travel as a
 * letter string in which "I" marks a letter as inactive, and that letter drives the
 * active/inactive table filter.
 */
package com.calvalia.client.aia.gui.masken.stamm;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.LimitedTextField;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.masken.stamm.models.StandardschreibenUebersichtTableModel;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.helper.cti.XmlUtils;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.IdParameter;
import de.creditreform.aia.inkaserver.ws.Standardschreiben;
import de.creditreform.aia.inkaserver.ws.StandardschreibenServiceBeanSEI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.w3c.dom.Document;

/**
 * The panel is its own listener for buttons, list selection, checkbox item changes and table mouse
 * clicks, so every event is dispatched by comparing sources or action commands inside the methods
 * below.
 */
public class SchriftwechselStammPanel extends AIAPanel implements ActionListener, ListSelectionListener,StammInterface,ItemListener {
  private static final long serialVersionUID = 1L;
  /** STATUS_ANSICHT */
  public static final  int giK_Status_Ansicht    = 0;
  /** STATUS_NEU */
  public static final  int giK_Status_Neu        = 1;
  /** STATUS_BEARBEITEN */
  public static final  int giK_Status_Bearbeiten = 2;
  
  /**
   * setButtonState and actionPerformed refer to these entries by position: 0 Neu, 1 Bearbeiten, 2
   * Anzeigen, 3 Löschen. Reordering the array changes which action each button triggers.
   */
  private final static String[] masButtonsUebersicht      = {"Neu","Bearbeiten","Anzeigen","Löschen"};
  /**
   * Position 2 is null and no code refers to it. OK, Speichern and Abbrechen are addressed by
   * indices 0, 1 and 3.
   */
  private final static String[] masButtonsNeuBearbeiten   = {"OK","Speichern",null,"Abbrechen"};
  /**
   * Only index 3, Schließen, is filled, and it is the only index used.
   */
  private final static String[] masButtonsSchliessen      = {null,null,null,"Schließen"};
  
  /**
   * Holds one of the giK_Status constants. It is set by showSchriftwechsel, newSchriftwechsel and
   * editSchriftwechsel, and by saveSchriftwechsel, which switches to editing once a new letter is
   * created.
   */
  private int                   miStatus;
  /**
   * Set by loadTemplate and cleared after OK or Speichern. When set, getSchreiben reads the
   * template from disk even in edit mode instead of fetching the stored content from the server.
   */
  private boolean               mbNewFileSelected;
  /**
   * Inner model of the overview. getTableUebersicht wraps it in a SortableTableModel, and all row
   * access by selection index goes through that wrapper via getSortableModel.
   */
  private StandardschreibenUebersichtTableModel mStandardschreibenUebersichtTableModel = new StandardschreibenUebersichtTableModel();
  private ButtonLeiste jpButtonsUebersicht   = null;
  private ButtonLeiste jpButtonsNeuBearbeiten = null;
  private ButtonLeiste jpButtonsSchliessen   = null;
  
  private JPanel jpContent = null;
  private JLabel jlSchreiben = null;
  private JTextField jtxtSchreiben = null;
  private JLabel jlVerzeichnis = null;
  private JTextField jtxtVerzeichnis = null;
  private JLabel jlSprache = null;
  private JComboBox<String> jcobSprache = null;
  private JLabel jlEmpfaenger = null;
  private JLabel jlWiedervorlage = null;
  private JTextField jtxtWiedervorlage = null;
  private JLabel jlDatei = null;
  private JTextField jtxtDatei = null;
  private JButton jbtnLaden = null;
  private JPanel jpUebersicht = null;
  private JScrollPane jspUeberischt = null;
  private ExtendedTable jtabUebersicht = null;
  private JPanel jpNewEdit = null;
  private JCheckBox jchkEmpfGlaeubiger = null;
  private JCheckBox jchkEmpfGlv = null;
  private JCheckBox jchkEmpfSchuldner = null;
  private JCheckBox jchkEmpfKorr = null;
  private JPanel jpEmpfaenger = null;
  private JButton jbtnSpeichern = null;
  private JCheckBox jchkEmpfAnderer = null;
  private JCheckBox jchkEmpfInaktiv = null;
  private JPanel jpUebersichtActionsPanel = null;
  /**
   * Chooses whether reloadTable shows the active letters (selected) or the inactive ones, meaning
   * letters whose recipient string contains "I".
   */
  private JCheckBox jchkAktiv = null;
  private JLabel jAutomatischerStatusWechsel = null;
  private JCheckBox jchkAutomatischerStatuswechsel = null;
  private JLabel jVerwendungAlternativText = null;
  private JCheckBox jchkVerwendungAlternativText = null;
  private JCheckBox jchkAusschlussOwK= null;
  private JScrollPane jspAlternativText = null;
  private JTextArea jtxtAlternativText = null;
  /**
   * Holds the StatusModel entries from maStatusModelle. It is enabled only while the automatic
   * status change checkbox is selected.
   */
  private JComboBox<StatusModel> jcobStatus = null;
  
  // alle Standardschreiben
  private Standardschreiben[] maSchreiben  = null;
  /** StatusModelle (zumind. alle Status des StTabCache) */
  private StatusModel[] maStatusModelle = null;
  
  /** ID des aktuell selektierten Schreibens */
  private long miActID = -1;
  
  
  @Override
  public String getOwnTabTitle() {
   return "Schriftwechsel";
  }
  
  /**
   * StandardschreibPanel
   */
  public SchriftwechselStammPanel() {
    super();
    // initialize must run first, because its getter chain creates every component. init,
    // showSchriftwechsel, setButtonState and setupFocus dereference those fields directly, and
    // init must fill the combo boxes before showSchriftwechsel can call clearSchreiben, which
    // selects index 0 of the language combo.
    initialize();
    init();
    showSchriftwechsel();
    setButtonState();
    setupFocus();
  }
  
  /**
   * Loads the data for the panel: letters and status models, then the language list, then the
   * combo boxes and the table. Any exception is only logged and the rest of the steps are skipped.
   * The delete action calls it again to refresh everything.
   */
  private void init(){
    StandardschreibenServiceBeanSEI lServiceBeanSEI = null;
    try{
      // setOnline and the setOffline in the finally block bracket every server call in this
      // method, including when an exception escapes.
      MainFrame.getInstance().setOnline("Standardschreiben");
      reloadDataFromWeb();
      
      // The table is filled before the language request, so the letters still appear if that
      // request throws and the remaining steps are skipped.
      getStandardschreibenUebersichtTableModel().initData(getAktive(true));
      
      lServiceBeanSEI = Webservices.getInstance().getStandardschreibenWebservice();
      
      String[] lasSprachen = (String[])AIAUtils.makeArray(lServiceBeanSEI.getStandardschreibenSprachen(ParameterFactory.getEmptyParameter()), new String[] {});
      // A null array makes Validate throw NullPointerException, which the catch below logs. The
      // combo boxes then stay empty.
      Validate.notNull(lasSprachen, "Value of 'lasSprachen' is null.");
      // Languages are sorted ignoring case, so "de" and "DE" sort next to each other.
      Arrays.sort(lasSprachen, String.CASE_INSENSITIVE_ORDER);
      
      // Sorts the status models by label, with null entries last (see StatusModelComparator). Only
      // this call sorts maStatusModelle.
      Arrays.sort(maStatusModelle, new StatusModelComparator());
      
      InkaClientUtil.fillComboBox(jcobSprache,lasSprachen,true);
      InkaClientUtil.fillComboBox(jcobStatus,maStatusModelle, true);
      // Refills the table with active letters once the combo boxes are populated. This matches the
      // default selected state of jchkAktiv.
      getStandardschreibenUebersichtTableModel().initData(getAktive(true));
    } catch (Exception rex){
      AIALog.gWeblog.error(rex);
    }finally{
      MainFrame.getInstance().setOffline();
    }
  }
  
  
  /**
   * Replaces maSchreiben with the server's full list and rebuilds maStatusModelle from StTabCache.
   * It does not touch the table, so callers must follow with initData or reloadTable. Server
   * exceptions propagate to the caller's try block.
   */
  private void reloadDataFromWeb() {
    StandardschreibenServiceBeanSEI lServiceBeanSEI = Webservices.getInstance().getStandardschreibenWebservice();
    maSchreiben  = (Standardschreiben[])AIAUtils.makeArray( lServiceBeanSEI.getAllStandardschreiben(ParameterFactory.getEmptyParameter()), new Standardschreiben[]{});
    
    List<StatusModel> modelle = new ArrayList<SchriftwechselStammPanel.StatusModel>();
    for (String status : StTabCache.gStatus.getStati()) {
      // The numeric key comes from StTabCache.gStatus.getTabKeyOfValue with the status text. A key
      // that is not numeric makes parseInt throw and aborts the caller's try block.
      modelle.add(new StatusModel(Integer.parseInt(StTabCache.gStatus.getTabKeyOfValue(8, status)), status));
    }
    // The array is in StTabCache order. resolveStatusModelByStandardSchreiben searches it by key,
    // so it does not depend on the sort done in init.
    maStatusModelle = (StatusModel[])modelle.toArray(new StatusModel[] {});
  }
  
  /**
   * Splits the cached letters by whether their recipient string contains "I". For example, "GS"
   * counts as active and "I" as inactive. vbAktive picks which half is returned. A null or empty
   * cache gives an empty array.
   */
  private Standardschreiben[] getAktive(boolean vbAktive){
    if(maSchreiben != null && maSchreiben.length != 0){
      ArrayList<Standardschreiben> laAktive   = new ArrayList<Standardschreiben>();
      ArrayList<Standardschreiben> laInAktive = new ArrayList<Standardschreiben>();
      
      for(int i=0;i<maSchreiben.length;i++){
        if(maSchreiben[i].getEmpfaenger().indexOf("I") == -1){
          laAktive.add(maSchreiben[i]);
        }else{
          laInAktive.add(maSchreiben[i]);
        }
      }
      // Both lists are always built. The flag only decides which one is converted and returned.
      return vbAktive ?
             (Standardschreiben[])laAktive.toArray(new Standardschreiben[] {}) :
             (Standardschreiben[])laInAktive.toArray(new Standardschreiben[] {});
    }
    
    return new Standardschreiben[]{};
  }
  
  
  /**
   * Builds the keyboard focus order: the overview buttons, then the form fields from top to
   * bottom, then the OK/Speichern/Abbrechen and Schließen buttons. It is called only from the
   * constructor.
   */
  private void setupFocus() {
    //Policy am gesamten Frame setzen
    this.enableOwnFocus(true);
    
    mFocusPolicy.clear();
    
    //Buttons oben vor den Textfeldern
    this.getPanelButtonsUebersicht().addButtons(mFocusPolicy);  
    mFocusPolicy.add(jtxtSchreiben);
    mFocusPolicy.add(jtxtVerzeichnis);
    mFocusPolicy.add(jcobSprache);
    mFocusPolicy.add(jchkEmpfGlaeubiger);
    mFocusPolicy.add(jchkEmpfGlv);
    mFocusPolicy.add(jchkEmpfSchuldner);
    mFocusPolicy.add(jchkEmpfKorr);
    mFocusPolicy.add(jchkEmpfAnderer);
    mFocusPolicy.add(jtxtWiedervorlage);
    mFocusPolicy.add(jtxtDatei);
    mFocusPolicy.add(jbtnLaden);
    mFocusPolicy.add(jbtnSpeichern);
    mFocusPolicy.add(getJchkAutomatischerStatuswechsel());
    // This check is made once, at construction. Toggling the automatic status change checkbox
    // later does not add or remove the status combo from the focus order.
    if (getJchkAutomatischerStatuswechsel().isSelected()) {
      mFocusPolicy.add(jcobStatus);
    }
    this.getPanelButtonsNeuBearbeiten().addButtons(mFocusPolicy);
    this.getPanelButtonsSchliessen().addButtons(mFocusPolicy);
  }
  
  /**
   * This method initializes this
   * 
   */
  private void initialize() {
    // Stacks three rows in a GridBagLayout: the overview (fills both directions, weighty 0.3), the
    // new/edit panel (anchored north, weighty 0.7) and the Schließen bar (anchored south, weighty
    // 0.7). Each getter creates its subtree on this first call.
    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.gridx = 0;
    gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints5.weighty = 0.7;
    gridBagConstraints5.anchor = GridBagConstraints.SOUTH;
    gridBagConstraints5.gridy = 2;
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.weighty = 0.7;
    gridBagConstraints2.anchor = GridBagConstraints.NORTH;
    gridBagConstraints2.gridy = 1;
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 0.3;
    gridBagConstraints1.gridy = 0;
    this.setLayout(new GridBagLayout());
    this.setSize(621, 660);
    this.setName("Schriftwechselpflege");
    this.add(getPanelUebersicht(), gridBagConstraints1);
    this.add(getPanelNewEdit(), gridBagConstraints2);
    this.add(getPanelButtonsSchliessen(), gridBagConstraints5);
  }
  
  private StandardschreibenUebersichtTableModel getStandardschreibenUebersichtTableModel() {
    return this.mStandardschreibenUebersichtTableModel;
  }
  
  /**
   * Row lookup, update and resorting always go through this wrapper, using indices taken from the
   * JTable selection. The inner model is only used for initData and getSchreiben.
   */
  private SortableTableModel getSortableModel() {
    return (SortableTableModel) jtabUebersicht.getModel();
  }
  
  /**
   * This method initializes panel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getPanelContent() {
    // Lazily builds the form grid. Row 0 holds the name, 1 the directory, 2 the language, 3 the
    // recipient panel, 4 Wiedervorlage, and 5 the template file with the Laden and Speichern
    // buttons. Row 6 holds the automatic status change checkbox, the status combo and the owK
    // exclusion, row 7 the alternative-text checkbox, and row 8 its text area. The labels are
    // created here rather than in getters, so they exist only after this call.
    if(jpContent == null) {
      GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
      gridBagConstraints18.gridx = 3;
      gridBagConstraints18.insets = new Insets(1, 5, 1, 5);
      gridBagConstraints18.gridy = 5;
      GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 1;
      gridBagConstraints4.fill = GridBagConstraints.BOTH;
      gridBagConstraints4.gridwidth = 3;
      gridBagConstraints4.gridy = 3;
      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridx = 2;
      gridBagConstraints3.insets = new Insets(1, 5, 1, 5);
      gridBagConstraints3.anchor = GridBagConstraints.WEST;
      gridBagConstraints3.gridy = 5;
      GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints13.gridy = 5;
      gridBagConstraints13.weightx = 1.0;
      gridBagConstraints13.insets = new Insets(1, 1, 1, 5);
      gridBagConstraints13.gridwidth = 1;
      gridBagConstraints13.anchor = GridBagConstraints.WEST;
      gridBagConstraints13.gridx = 1;
      GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
      gridBagConstraints41.gridx = 0;
      gridBagConstraints41.anchor = GridBagConstraints.WEST;
      gridBagConstraints41.insets = new Insets(1, 5, 1, 5);
      gridBagConstraints41.gridy = 5;
      jlDatei = new JLabel();
      jlDatei.setText("Vorlagendatei");
      GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
      gridBagConstraints11.fill = GridBagConstraints.NONE;
      gridBagConstraints11.gridy = 4;
      gridBagConstraints11.weightx = 1.0;
      gridBagConstraints11.anchor = GridBagConstraints.WEST;
      gridBagConstraints11.insets = new Insets(1, 1, 1, 5);
      gridBagConstraints11.gridwidth = 1;
      gridBagConstraints11.gridx = 1;
      GridBagConstraints gridBagConstraints3b = new GridBagConstraints();
      gridBagConstraints3b.gridx = 0;
      gridBagConstraints3b.anchor = GridBagConstraints.WEST;
      gridBagConstraints3b.insets = new Insets(1, 5, 1, 5);
      gridBagConstraints3b.gridy = 4;
      jlWiedervorlage = new JLabel();
      jlWiedervorlage.setText("Wiedervorlage");
      GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
      gridBagConstraints21.gridx = 0;
      gridBagConstraints21.anchor = GridBagConstraints.WEST;
      gridBagConstraints21.insets = new Insets(1, 5, 1, 5);
      gridBagConstraints21.gridy = 3;
      jlEmpfaenger = new JLabel();
      jlEmpfaenger.setText("Empfänger");
      GridBagConstraints gridBagConstraints11b = new GridBagConstraints();
      gridBagConstraints11b.fill = GridBagConstraints.NONE;
      gridBagConstraints11b.gridy = 2;
      gridBagConstraints11b.weightx = 1.0;
      gridBagConstraints11b.anchor = GridBagConstraints.WEST;
      gridBagConstraints11b.insets = new Insets(1, 1, 1, 5);
      gridBagConstraints11b.gridwidth = 1;
      gridBagConstraints11b.gridx = 1;
      GridBagConstraints gridBagConstraints11f = new GridBagConstraints();
      gridBagConstraints11f.gridx = 0;
      gridBagConstraints11f.anchor = GridBagConstraints.WEST;
      gridBagConstraints11f.insets = new Insets(1, 5, 1, 5);
      gridBagConstraints11f.gridy = 2;
      jlSprache = new JLabel();
      jlSprache.setText("Sprache");
      GridBagConstraints gridBagConstraints11c = new GridBagConstraints();
      gridBagConstraints11c.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints11c.gridy = 1;
      gridBagConstraints11c.weightx = 1.0;
      gridBagConstraints11c.gridwidth = 3;
      gridBagConstraints11c.insets = new Insets(1, 1, 1, 5);
      gridBagConstraints11c.gridx = 1;
      GridBagConstraints gridBagConstraints5a = new GridBagConstraints();
      gridBagConstraints5a.gridx = 0;
      gridBagConstraints5a.anchor = GridBagConstraints.WEST;
      gridBagConstraints5a.insets = new Insets(1, 5, 1, 5);
      gridBagConstraints5a.gridy = 1;
      jlVerzeichnis = new JLabel();
      jlVerzeichnis.setText("Verzeichnis");
      jlVerzeichnis.setHorizontalAlignment(SwingConstants.LEFT);
      jlVerzeichnis.setVerticalAlignment(SwingConstants.CENTER);
      GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints6.gridy = 0;
      gridBagConstraints6.weightx = 1.0;
      gridBagConstraints6.gridwidth = 3;
      gridBagConstraints6.insets = new Insets(5, 1, 1, 5);
      gridBagConstraints6.gridx = 1;
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(5, 5, 1, 5);
      gridBagConstraints.gridy = 0;
      jlSchreiben = new JLabel();
      jlSchreiben.setText("Name des Schreibens");

      jAutomatischerStatusWechsel = new JLabel();
      jAutomatischerStatusWechsel.setText("Autom.Statuswechsel");
      GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
      gridBagConstraints7.gridx = 0;
      gridBagConstraints7.anchor = GridBagConstraints.WEST;
      gridBagConstraints7.insets = new Insets(1, 5, 1, 5);
      gridBagConstraints7.gridy = 6;
      GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
      gridBagConstraints8.gridx = 1;
      gridBagConstraints8.anchor = GridBagConstraints.WEST;
      gridBagConstraints8.insets = new Insets(1, 1, 1, 5);
      gridBagConstraints8.gridy = 6;   
      GridBagConstraints gridBagConstraints99 = new GridBagConstraints();
      gridBagConstraints99.gridx = 2;
      gridBagConstraints99.anchor = GridBagConstraints.WEST;
      gridBagConstraints99.insets = new Insets(1, 1, 1, 5);
      gridBagConstraints99.gridy = 6;
      gridBagConstraints99.gridwidth = 2;
      // The status combo shares grid cell (1, 6) with the automatic status change checkbox. The
      // left inset of 25 pushes it to the right of the checkbox instead of on top of it.
      GridBagConstraints gridBagConstraintsStatus = new GridBagConstraints();
      gridBagConstraintsStatus.gridx = 1;
      gridBagConstraintsStatus.anchor = GridBagConstraints.WEST;
      gridBagConstraintsStatus.insets = new Insets(1, 25, 1, 5);
      gridBagConstraintsStatus.gridy = 6;


      GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 1;
      gridBagConstraints9.anchor = GridBagConstraints.WEST;
      gridBagConstraints9.insets = new Insets(1, 1, 1, 5);
      gridBagConstraints9.gridy = 7;   
      jVerwendungAlternativText = new JLabel();
      jVerwendungAlternativText.setText("Alternativ-Text?");
      jVerwendungAlternativText.setToolTipText("<html>Soll ein Alternativ-Text anstatt des Textes aus der Vorlage verwendet werden?<br/>Dies ist momentan <b>nur</b> für" +
      		" <u>CTI</u>-Akten relevant!</html>");
      GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
      gridBagConstraints10.gridx = 0;
      gridBagConstraints10.anchor = GridBagConstraints.WEST;
      gridBagConstraints10.insets = new Insets(1, 5, 1, 5);
      gridBagConstraints10.gridy = 7;
      
      GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
      gridBagConstraints15.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
      // RELATIVE makes the alternative-text area span up to the next-to-last column of row 8.
      gridBagConstraints15.gridwidth = GridBagConstraints.RELATIVE;
      gridBagConstraints15.insets = new Insets(1, 1, 1, 5);
      gridBagConstraints15.gridx = 1;
      gridBagConstraints15.gridy = 8;
      gridBagConstraints15.weightx = 1.0;
      
      
      jpContent = new JPanel();
      jpContent.setLayout(new GridBagLayout());
      jpContent.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      jpContent.setPreferredSize(new Dimension(580, 260));
      jpContent.add(jlSchreiben, gridBagConstraints);
      jpContent.add(getTextfieldSchreiben(), gridBagConstraints6);
      jpContent.add(jlVerzeichnis, gridBagConstraints5a);
      jpContent.add(getTextfieldVerzeichnis(), gridBagConstraints11c);
      jpContent.add(jlSprache, gridBagConstraints11f);
      jpContent.add(getComboboxSprache(), gridBagConstraints11b);
      jpContent.add(jlEmpfaenger, gridBagConstraints21);
      jpContent.add(jlWiedervorlage, gridBagConstraints3b);
      jpContent.add(getTextfieldWiedervorlage(), gridBagConstraints11);
      jpContent.add(jlDatei, gridBagConstraints41);
      jpContent.add(getTextfieldDatei(), gridBagConstraints13);
      jpContent.add(jAutomatischerStatusWechsel, gridBagConstraints7);
      jpContent.add(getJchkAusschlussOwK(), gridBagConstraints99);
      jpContent.add(getJchkAutomatischerStatuswechsel(), gridBagConstraints8);
      jpContent.add(jVerwendungAlternativText, gridBagConstraints10);
      jpContent.add(getJchkVerwendungAlternativText(), gridBagConstraints9);
      jpContent.add(getJspAlternativText(), gridBagConstraints15);
      jpContent.add(getJcobStatus(), gridBagConstraintsStatus);
      jpContent.add(getButtonLaden(), gridBagConstraints3);
      jpContent.add(getPanelEmpfaenger(), gridBagConstraints4);
      jpContent.add(getButtonSpeichern(), gridBagConstraints18);
    }
    return jpContent;
  }
  
  /**
   * This method initializes textfield
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getTextfieldSchreiben() {
    if(jtxtSchreiben == null) {
      jtxtSchreiben = new JTextField();
      jtxtSchreiben.setDocument(new LimitedTextField(256));

    }
    return jtxtSchreiben;
  }
  
  /**
   * This method initializes textfield
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getTextfieldVerzeichnis() {
    if(jtxtVerzeichnis == null) {
      jtxtVerzeichnis = new JTextField();
      jtxtVerzeichnis.setDocument(new LimitedTextField(512));
    }
    return jtxtVerzeichnis;
  }

  
  /**
   * This method initializes jtxtAlternativText
   * 
   * @return javax.swing.JTextArea
   */
  private JTextArea getTextfieldAlternativText() {
    if(jtxtAlternativText == null) {
      jtxtAlternativText = new JTextArea();
      jtxtAlternativText.setName("AlternativTextarea");
      jtxtAlternativText.setWrapStyleWord(true);
      jtxtAlternativText.setLineWrap(true);
      jtxtAlternativText.setRows(3);
      jtxtAlternativText.setDocument(new LimitedTextField(2000));
    }
    return jtxtAlternativText;
  }
  
  
  /**
   * Das Panel mit Scrollbalken für den Alternativ-Text
   *
   * @return jspAlternativText
   */
  private JScrollPane getJspAlternativText() {
  	if (jspAlternativText == null) {
  		jspAlternativText = new JScrollPane();
  		jspAlternativText.setMinimumSize(new Dimension(20, 60));
  		jspAlternativText.setPreferredSize(new Dimension(20, 60));
  		jspAlternativText.setName("AlternativtextScroller");
  		jspAlternativText.setViewportView(getTextfieldAlternativText());
  	}
  	return jspAlternativText;
  }
  
  
  
  private JComboBox<String> getComboboxSprache() {
    if(jcobSprache == null) {
      jcobSprache = new JComboBox<String>();
      jcobSprache.setPreferredSize(new Dimension(250, 25));
      // Editable, so the user may type a language that is not in the list. checkSchriftwechsel
      // accepts typed text, and getSchreiben stores the selected item as a String.
      jcobSprache.setEditable(true);
      jcobSprache.setMinimumSize(new Dimension(250, 25));
    }
    return jcobSprache;
  }
  
  
  
  private JTextField getTextfieldWiedervorlage() {
    if(jtxtWiedervorlage == null) {
      jtxtWiedervorlage = new JTextField();
      jtxtWiedervorlage.setPreferredSize(new Dimension(50, 20));
      jtxtWiedervorlage.setMinimumSize(new Dimension(50, 20));
      jtxtWiedervorlage.setMaximumSize(new Dimension(50, Integer.MAX_VALUE));
      // Only non-empty text is checked in checkSchriftwechsel. getSchreiben parses the content as
      // a long and rejects anything else.
      jtxtWiedervorlage.setDocument(new LimitedTextField(4));
    }
    return jtxtWiedervorlage;
  }
  
  
  private JTextField getTextfieldDatei() {
    if(jtxtDatei == null) {
      // Holds a full path when it is filled by loadTemplate or saveTemplate. getSchreiben stores
      // only the part after the last file separator as the letter's file name.
      jtxtDatei = new JTextField();
    }
    return jtxtDatei;
  }
  

  private JButton getButtonLaden() {
    if(jbtnLaden == null) {
      jbtnLaden = new JButton();
      jbtnLaden.setText("Laden");
      jbtnLaden.setMinimumSize(new Dimension(100, 25));
      jbtnLaden.setPreferredSize(new Dimension(100, 25));
      // Laden only records a chosen path. The file itself is read when the letter is saved.
      jbtnLaden.addActionListener(this);
    }
    return jbtnLaden;
  }



  /**
   * This method initializes panel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getPanelUebersicht() {
    if(jpUebersicht == null) {
      jpUebersicht = new JPanel();
      jpUebersicht.setLayout(new BorderLayout());
      jpUebersicht.setPreferredSize(new Dimension(453, 400));
      jpUebersicht.setBorder(BorderFactory.createTitledBorder(null, "Übersicht", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
      jpUebersicht.setMinimumSize(new Dimension(305, 400));
      jpUebersicht.add(getScrollpaneUeberischt(), BorderLayout.CENTER);
      jpUebersicht.add(getJpUebersichtActionsPanel(), BorderLayout.SOUTH);
    }
    return jpUebersicht;
  }
  
  
  private ButtonLeiste getPanelButtonsUebersicht() {
    if(jpButtonsUebersicht == null) {
      jpButtonsUebersicht = new ButtonLeiste();
      jpButtonsUebersicht.setButtons(masButtonsUebersicht);
      // The getPanelButtonsUebersicht() call inside its own initializer returns the field already
      // assigned above, so no second bar is created. The same pattern is used in the two getters
      // below.
      jpButtonsUebersicht.setLayout(new BoxLayout(getPanelButtonsUebersicht(), BoxLayout.X_AXIS));
      jpButtonsUebersicht.addActionListener(this);
    }
    return jpButtonsUebersicht;
  }
  
  
  private ButtonLeiste getPanelButtonsNeuBearbeiten() {
    if(jpButtonsNeuBearbeiten == null) {
      jpButtonsNeuBearbeiten = new ButtonLeiste();
      jpButtonsNeuBearbeiten.setButtons(masButtonsNeuBearbeiten);
      jpButtonsNeuBearbeiten.setLayout(new BoxLayout(getPanelButtonsNeuBearbeiten(), BoxLayout.X_AXIS));
      jpButtonsNeuBearbeiten.addActionListener(this);
    }
    return jpButtonsNeuBearbeiten;
  }
  

  private ButtonLeiste getPanelButtonsSchliessen() {
    if(jpButtonsSchliessen == null) {
      jpButtonsSchliessen = new ButtonLeiste();
      jpButtonsSchliessen.setButtons(masButtonsSchliessen);
      jpButtonsSchliessen.setLayout(new BoxLayout(getPanelButtonsSchliessen(), BoxLayout.X_AXIS));
      jpButtonsSchliessen.addActionListener(this);
    }
    return jpButtonsSchliessen;
  }
  
  
  /**
   * This method initializes jspUeberischt
   * 
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getScrollpaneUeberischt() {
    if(jspUeberischt == null) {
      jspUeberischt = new JScrollPane();
      jspUeberischt.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      jspUeberischt.setPreferredSize(new Dimension(453, 390));
      jspUeberischt.setViewportView(getTableUebersicht());
    }
    return jspUeberischt;
  }
  
  private ExtendedTable getTableUebersicht() {
    if(jtabUebersicht == null) {
      jtabUebersicht = new ExtendedTable();
      // The table sees the sortable wrapper. Model events from initData on the inner model reach
      // the table through it.
      jtabUebersicht.setModel(new SortableTableModel(getStandardschreibenUebersichtTableModel()));
      // With single selection, the selected-row count checked in the delete action can only be 0
      // or 1.
      jtabUebersicht.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      jtabUebersicht.getSelectionModel().addListSelectionListener(this);
      jtabUebersicht.addMouseListener(this);
      jtabUebersicht.setAutoCol(1,true);
      jtabUebersicht.setAutomaticWidth(true);
      
      // setzen einer minimalen Spaltenbreite
      jtabUebersicht.getColumnModel().getColumn(0).setMinWidth(145);
      // Setting minimum widths on columns 0 and 4 requires the model to expose at least five
      // columns at construction time.
      jtabUebersicht.getColumnModel().getColumn(4).setMinWidth(95);
      
    }
    return jtabUebersicht;
  }
  
  /**
   * This method initializes panel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getPanelNewEdit() {
    if(jpNewEdit == null) {
      jpNewEdit = new JPanel();
      jpNewEdit.setLayout(new BorderLayout());
      jpNewEdit.setBorder(BorderFactory.createTitledBorder(null, "Neu/Bearbeiten", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
      jpNewEdit.setPreferredSize(new Dimension(590, 310));
      jpNewEdit.add(getPanelContent(), BorderLayout.CENTER);
      jpNewEdit.add(getPanelButtonsNeuBearbeiten(), BorderLayout.SOUTH);
    }
    return jpNewEdit;
  }
  
  /**
   * Liefert den aktuellen Status
   * 
   * @return der aktuelle Status
   */
  public int getStatus() {
    return miStatus;
  }
  
  /**
   * Setzt den aktuellen Status
   * 
   * @param aiStatus aktueller Status
   */
  private void setStatus(int aiStatus) {
    miStatus = aiStatus;
  }
  
  
  
  
  /**
   * Derives every button's enabled state from miStatus and whether a row is selected. For example,
   * in view mode with a selected row, Neu, Bearbeiten, Anzeigen and Löschen are enabled and the
   * edit bar is disabled. In new mode, only OK, Speichern, Abbrechen and Laden are enabled.
   * Callers run it after each state change.
   */
  private void setButtonState(){
    
    boolean lbNeu          = getStatus() == giK_Status_Neu;
    boolean lbAnsicht      = getStatus() == giK_Status_Ansicht;
    boolean lbBearbeiten   = getStatus() == giK_Status_Bearbeiten;
    // Both jtabUebersicht and the button bars must already exist, which is why the constructor
    // calls this only after initialize.
    boolean lbTrefferSelected = jtabUebersicht.getSelectedRow() >= 0;
    
// Button Neu          
    jpButtonsUebersicht.setButtonEnabled(masButtonsUebersicht[0], lbAnsicht);
// Button Bearbeiten          
    jpButtonsUebersicht.setButtonEnabled(masButtonsUebersicht[1], lbAnsicht && lbTrefferSelected);
// Button Anzeigen
    jpButtonsUebersicht.setButtonEnabled(masButtonsUebersicht[2], lbAnsicht   && lbTrefferSelected);
// Button Löschen          
    jpButtonsUebersicht.setButtonEnabled(masButtonsUebersicht[3], lbAnsicht   && lbTrefferSelected);
// Button OK          
    jpButtonsNeuBearbeiten.setButtonEnabled(masButtonsNeuBearbeiten[0], lbNeu || lbBearbeiten);
// Button Speichern
    jpButtonsNeuBearbeiten.setButtonEnabled(masButtonsNeuBearbeiten[1], lbNeu || lbBearbeiten);
// Button Abbrechen   
    jpButtonsNeuBearbeiten.setButtonEnabled(masButtonsNeuBearbeiten[3], lbNeu || lbBearbeiten);
    
// Button Vorlage laden    
    jbtnLaden.setEnabled(lbNeu || lbBearbeiten);
// Button Vorlage speichern    
    jbtnSpeichern.setEnabled(!lbNeu && lbTrefferSelected);
  }
  
  /**
   * 
   * Mit dieser Methode wird die Übersichtstabelle entweder gesperrt oder freigegeben
   * @param vbEnabled     Status freigeben/sperren
   * 
   */
  private void setEnabledUebersicht(boolean vbEnabled) {
  	// Disabling the table while creating or editing keeps the selection on the row being worked
  	// on. saveSchriftwechsel and getSchreiben rely on that selection, and getTemplate uses
  	// isEnabled to tell new mode apart from the others.
  	jtabUebersicht.setEnabled(vbEnabled);
  	jtabUebersicht.getColumnModel().setColumnSelectionAllowed(vbEnabled);
  	jtabUebersicht.setRowSelectionAllowed(vbEnabled);
  }
  
  
  
  /**
   * Switches to edit mode. Fields are unprotected via deepProtect, and then directory, language
   * and file are explicitly made editable and the status combo follows the automatic status change
   * checkbox. Laden is disabled here, but the setButtonState call that follows in actionPerformed
   * and mouseClicked enables it again for editing.
   */
  private void editSchriftwechsel() {
    setEnabledUebersicht(false);
    InkaClientUtil.deepProtect(jpContent, true,null);
    jtxtVerzeichnis.setEditable(true);
    jcobSprache.setEnabled(true);
    jtxtDatei.setEditable(true);
    jbtnLaden.setEnabled(false);
    if (!this.jchkAutomatischerStatuswechsel.isSelected()) {
      jcobStatus.setEnabled(false);
    }
    setStatus(giK_Status_Bearbeiten);
  }
  
  
  
  /**
   * Returns to view mode and reloads the form from the selected row, or clears the form and
   * miActID when nothing is selected. Abbrechen uses this to discard unsaved form edits by
   * re-reading the row.
   */
  private void showSchriftwechsel() {
    setEnabledUebersicht(true);
    InkaClientUtil.deepProtect(jpContent, false,null);
    int liSelRow = jtabUebersicht.getSelectedRow();
    if(liSelRow >= 0) {
      Standardschreiben lSchreiben = (Standardschreiben) getSortableModel().getRow(liSelRow);
      setSchreiben(lSchreiben);
    }else{
      miActID = -1;
      clearSchreiben();
    }
    setStatus(giK_Status_Ansicht);
  }
  
  
  
  /**
   * Clears the form and locks the table for entering a new letter. The table selection itself is
   * left as it was.
   */
  private void newSchriftwechsel() {
    setEnabledUebersicht(false);
    InkaClientUtil.deepProtect(jpContent, true,null);
    clearSchreiben();
    setStatus(giK_Status_Neu);
  }
  
  
  /**
   * Checks the mandatory fields in form order and stops at the first failure, showing one message
   * dialog and returning false. The number format of Wiedervorlage and the readability of the file
   * are checked later in getSchreiben.
   */
  private boolean checkSchriftwechsel() {
    String lsSchreiben = jtxtSchreiben.getText();
    if(lsSchreiben == null || lsSchreiben.equalsIgnoreCase("")) {
      JOptionPane.showMessageDialog(this, "Das Feld \"Name des Schreibens\" ist ein Pflichtfeld!");
      return false;
    }
    String lsVerzeichnis = jtxtVerzeichnis.getText();
    if(lsVerzeichnis == null || lsVerzeichnis.equalsIgnoreCase("")) {
      JOptionPane.showMessageDialog(this, "Das Feld \"Verzeichnis\" ist ein Pflichtfeld!");
      return false;
    }
    // The language check fails only when the selected index is at most 0 and the shown text is
    // empty. For example, typed text "fr" has index -1 and length 2, so it passes.
    if(jcobSprache.getSelectedIndex() <= 0 && jcobSprache.getSelectedItem().toString().length() == 0){
      JOptionPane.showMessageDialog(this, "Das Feld \"Sprache\" ist ein Pflichtfeld!");
      return false;
    }
    
    // Inaktiv alone counts as a recipient, so an inactive letter with no other recipient is
    // accepted.
    if( !jchkEmpfGlaeubiger.isSelected()
     && !jchkEmpfGlv.isSelected()
     && !jchkEmpfKorr.isSelected()
     && !jchkEmpfSchuldner.isSelected()
     && !jchkEmpfAnderer.isSelected()
     && !jchkEmpfInaktiv.isSelected()){
      JOptionPane.showMessageDialog(this, "Bitte geben Sie mindestens einen Empfänger an!");
      return false;
    }
    
    String lsWiedervorlage = jtxtWiedervorlage.getText();
    if(lsWiedervorlage == null || lsWiedervorlage.equalsIgnoreCase("")) {
      JOptionPane.showMessageDialog(this, "Das Feld \"Wiedervorlage\" ist ein Pflichtfeld!");
      return false;
    }
    String lsDatei = jtxtDatei.getText();
    if(lsDatei == null || lsDatei.equalsIgnoreCase("")) {
      JOptionPane.showMessageDialog(this, "Das Feld \"Vorlagendatei\" ist ein Pflichtfeld!");
      return false;
    }
    
    // Check auf vorhandenen Status, wenn Automatischer Statuswechsel gewählt ist
    if (jchkAutomatischerStatuswechsel.isSelected() && 
    		(jcobStatus.getSelectedItem() == null || !(jcobStatus.getSelectedItem() instanceof StatusModel))) {
    	JOptionPane.showMessageDialog(this, "Es ist automatischer Statuswechsel ausgewählt. Bitte wählen Sie daher einen Aktenstatus aus!");
    	return false;
    }
    
    return true;
  }
  
  
  /**
   * Saves the form to the server. A new letter is created and the panel switches to edit mode with
   * miActID set to the new ID, so a following Speichern updates the same letter. In edit mode the
   * letter is updated and its table row replaced. Afterwards the stored template is verified and
   * the cache reloaded. The finally block always refreshes the table and passes a null event to
   * StTabCache.gKorrespondenz.
   */
  private void saveSchriftwechsel() {
    long llID = 0;

    Standardschreiben lSchreiben = getSchreiben();
    // A null result means getSchreiben or loadFile has already shown why, so this returns
    // silently.
    if(lSchreiben == null) return;
    int liSelRow = jtabUebersicht.getSelectedRow();
    ParameterFactory.setAuthParams(Standardschreiben.class, lSchreiben);
    // In edit mode the ID comes from the selected row. Without a selection, getSchreiben has
    // already used miActID.
    if(getStatus() == giK_Status_Bearbeiten && liSelRow >= 0){
      llID = ((Standardschreiben) getSortableModel().getRow(liSelRow)).getID();
      lSchreiben.setID(llID);
    }
    
    try{
      MainFrame.getInstance().setOnline(true,"Standardschreiben");
      if(getStatus() == giK_Status_Neu) {
        llID = Webservices.getInstance().getStandardschreibenWebservice().createStandardschreiben(lSchreiben);
        AIALog.gDatalog.debug("Schriftwechsel "+llID+" neu angelegt");
        lSchreiben.setID(llID);
        // maSchreiben is taken from the table model here. reloadDataFromWeb further down replaces
        // it with the server list.
        maSchreiben = getStandardschreibenUebersichtTableModel().getSchreiben();
        setStatus(giK_Status_Bearbeiten);
        miActID = llID;
      }else if(getStatus() == giK_Status_Bearbeiten) {
        if ( Webservices.getInstance().getStandardschreibenWebservice().updateStandardschreiben(lSchreiben) ) {
          // No row is selected after a create followed by another Speichern. The loop then finds
          // the row by ID: after creating ID 57, miActID is 57, getSchreiben builds an object with
          // ID 57, and the row with ID 57 is updated if the table shows it.
          if (liSelRow < 0) {
            for(int i=0;i<getSortableModel().getRowCount();i++) {
              if(lSchreiben.getID() == ((Standardschreiben) getSortableModel().getRow(i)).getID()) {
                liSelRow = i;
                break;
              }
            }
          }           
          llID = lSchreiben.getID();
          if (liSelRow >= 0) {           
            getSortableModel().updateRow(lSchreiben, liSelRow);
          } 
          AIALog.gDatalog.debug("Schriftwechsel "+llID+" bearbeitet");
        } else {
          // The finally block still runs on this early return, so the table is refreshed and the
          // panel goes offline.
          InkaClientUtil.showErrorMessage("Der Schriftwechsel konnte nicht gespeichert werden!");
          return;
        }
      }
      // Replaces the cached entry with the same ID so the cache matches what was sent, before it
      // is reloaded.
      for(int i=0;i<maSchreiben.length;i++){
        if(maSchreiben[i].getID() == lSchreiben.getID()){
          maSchreiben[i] = lSchreiben;
          break;
        }
      }
      
      // Prüfen, ob die Vorlage nach dem Speichern in der Datenbank vorhanden ist
      byte[] labyInhalt = Webservices.getInstance().getStandardschreibenWebservice()
            .getStandardschreibenInhalt(ParameterFactory.getIdParameter(llID));

      if (labyInhalt == null) {
        InkaClientUtil.showErrorMessage("Unbekannter Fehler: Obwohl das Speichern "
            + "ohne Fehlermeldung ablief, ist die XML-Vorlage nicht in der Datenbank.");
      }
      
      reloadDataFromWeb();
    } catch (Exception rex){
      AIALog.gWeblog.error("Fehler beim Speichern des Schriftwechsels: " + rex.getMessage(), rex);
      InkaClientUtil.showErrorMessage("Fehler beim Speichern des Schriftwechsels!", rex);
    }finally{
      MainFrame.getInstance().setOffline();
      reloadTable();
      StTabCache.gKorrespondenz.actionPerformed(null);
    }
  }
  
  
  /**
   * The language combo must contain at least one item, because JComboBox throws
   * IllegalArgumentException when index 0 is selected on an empty list. Index -1 on the status
   * combo clears its selection.
   */
  private void clearSchreiben() {
    jtxtSchreiben.setText("");
    jtxtVerzeichnis.setText("");
    jtxtWiedervorlage.setText("");
    jtxtDatei.setText("");
    jcobSprache.setSelectedIndex(0);
    jchkEmpfGlaeubiger.setSelected(false);
    jchkEmpfGlv.setSelected(false);
    jchkEmpfKorr.setSelected(false);
    jchkEmpfSchuldner.setSelected(false);
    jchkEmpfAnderer.setSelected(false);
    jchkAutomatischerStatuswechsel.setSelected(false);
    jcobStatus.setSelectedIndex(-1);
    jchkVerwendungAlternativText.setSelected(false);
    jtxtAlternativText.setText("");
    jchkEmpfInaktiv.setSelected(false);
    jchkAusschlussOwK.setSelected(false);
   
  }
  
  
  /**
   * Builds a Standardschreiben from the form. It starts from the selected row's object, or from a
   * new one carrying miActID when nothing is selected. It returns null after showing an error when
   * Wiedervorlage is not a number or when the template file is empty, unreadable or not XML.
   */
  private Standardschreiben getSchreiben() {
    Standardschreiben lSchreiben = null;
    if(jtabUebersicht.getSelectedRow() >= 0){
      lSchreiben = (Standardschreiben) getSortableModel().getRow(jtabUebersicht.getSelectedRow());
    } else {
      lSchreiben = new Standardschreiben();
      lSchreiben.setID(miActID);
    }
    lSchreiben.setName(jtxtSchreiben.getText());
    // Keeps only the text after the last file separator. With separator "\",
    // "C:\vorlagen\mahnung.xml" becomes "mahnung.xml", and text without a separator is stored
    // whole.
    lSchreiben.setDateiname(
    		jtxtDatei.getText().substring(jtxtDatei.getText().lastIndexOf(
    		    System.getProperty("file.separator")) == -1 ? 0 : jtxtDatei.getText().lastIndexOf(
    		        System.getProperty("file.separator")) + 1));
    lSchreiben.setVerzeichnis(jtxtVerzeichnis.getText());
    lSchreiben.setSprache((String)jcobSprache.getSelectedItem());
    StringBuilder lBuffer = new StringBuilder();
    // The recipient string is built in the order G, V, S, K, A, I. For example, Gläubiger and
    // Schuldner give "GS". setSchreiben reads it back with indexOf, so the order does not matter
    // when loading.
    if(jchkEmpfGlaeubiger.isSelected()) lBuffer.append("G");
    if(jchkEmpfGlv.isSelected()) lBuffer.append("V");
    if(jchkEmpfSchuldner.isSelected()) lBuffer.append("S");
    if(jchkEmpfKorr.isSelected()) lBuffer.append("K");
    if(jchkEmpfAnderer.isSelected()) lBuffer.append("A");
    if(jchkEmpfInaktiv.isSelected()) lBuffer.append("I");
    
    String lsEmpf = lBuffer.toString();
    // An empty string leaves the existing recipient value unchanged. checkSchriftwechsel normally
    // guarantees at least one letter.
    if(lsEmpf != null && !lsEmpf.equalsIgnoreCase("") && lsEmpf.length() > 0){
      lSchreiben.setEmpfaenger(lsEmpf);
    }
    try{
      // "14" becomes 14. Text such as "1a" shows an error and aborts the build.
      lSchreiben.setWiedervorlage(Long.parseLong(jtxtWiedervorlage.getText()));
    }catch(NumberFormatException e){
      InkaClientUtil.showErrorMessage("Das Feld \"Wiedervorlage\" muss eine Zahl enthalten!");
      return null;
    }
    // The file on disk is read for a new letter or after Laden. Otherwise the content already
    // stored on the server for this ID is reused.
    if(mbNewFileSelected || getStatus() == giK_Status_Neu) {
      String lsFilename = jtxtDatei.getText();
      byte[] labyBuffer = loadFile(lsFilename);
      if(labyBuffer != null && labyBuffer.length > 0) {
        try{
          DocumentBuilder lBuilder = XmlUtils.createNewDocumentBuilder();
          // The parse result is discarded. Parsing only proves the bytes are well-formed XML, and
          // the raw bytes are what is stored.
          lBuilder.parse(new ByteArrayInputStream(labyBuffer));
          lSchreiben.setInhalt(labyBuffer);
        }catch(Exception e){
          InkaClientUtil.showErrorMessage("Die Vorlagendatei kann nicht eingelesen werden!\n\nDie Datei enthält keine oder fehlerhafte Daten im XML Format.",e);
          return null;
        }
      }else{
        return null;
      }
    }else{
      // getInhalt returns null when the server call fails, and that null is set as content.
      lSchreiben.setInhalt(getInhalt(lSchreiben.getID()));      
    }

    
    lSchreiben.setAutomatischerStatuswechsel(this.jchkAutomatischerStatuswechsel.isSelected());
    Object selectedItem = jcobStatus.getSelectedItem();
    // Any selection that is not a StatusModel, including no selection, stores a null status.
    if (selectedItem instanceof StatusModel) {
      lSchreiben.setStatus(((StatusModel) selectedItem).numKey);
    } else {
      lSchreiben.setStatus(null);
    }

    lSchreiben.setVerwendungAlternativText(this.jchkVerwendungAlternativText.isSelected());
    lSchreiben.setAlternativText(this.jtxtAlternativText.getText());
    lSchreiben.setAusschlussAbrechnungOhneWeitereKosten(this.jchkAusschlussOwK.isSelected());

    return lSchreiben;
  }
  
  /**
   * 
   * Lädt die übergebene Datei ein und gibt es als byte-Array zurück
   * 
   * @param lsFilename  Dateiname
   * @return byte[]     Datei als byte-Array
   */
  private byte[] loadFile(String lsFilename) {
    RandomAccessFile lFile = null;
    byte[] labyBuffer = null;
    try{
      lFile = new RandomAccessFile(lsFilename,"r");
      if(lFile.length() == 0){
        InkaClientUtil.showErrorMessage("Die angegebene Datei hat die Länge 0!");
      } else {
        labyBuffer = new byte[(int)lFile.length()];
        lFile.readFully(labyBuffer);
        lFile.close();
      }
    } catch (FileNotFoundException e){
      InkaClientUtil.showErrorMessage("Die angegebene Datei ("+lsFilename+") konnte nicht gefunden werden! Bitte prüfen Sie den Namen und Pfad der Vorlagendatei.");
    } catch (Exception e){
      InkaClientUtil.showErrorMessage("Beim Lesen der angegebenen Datei ist ein Fehler aufgetreten!",e);
    }
    if(labyBuffer != null) {
      AIALog.gDatalog.debug("XML-Template mit "+labyBuffer.length+" bytes wurde erzeugt");
    }else{
      AIALog.gDatalog.debug("Kein XML-Template wurde erzeugt");
    }
    return labyBuffer;
  }
  
  
  /**
   * Copies a letter into the form and remembers its ID in miActID. A null letter leaves the form
   * unchanged.
   */
  private void setSchreiben(Standardschreiben rSchreiben) {
    if(rSchreiben != null){
      jtxtSchreiben.setText(rSchreiben.getName());
      jtxtDatei.setText(rSchreiben.getDateiname());
      jtxtVerzeichnis.setText(rSchreiben.getVerzeichnis());
      // The language combo is editable, so a language that is not in the list still becomes the
      // selected item.
      jcobSprache.setSelectedItem(rSchreiben.getSprache());
      jtxtWiedervorlage.setText(Long.toString(rSchreiben.getWiedervorlage()));
      String lsEmpfaenger = rSchreiben.getEmpfaenger();
      // With an empty or null recipient string, the checkboxes keep their previous values. Setting
      // them fires itemStateChanged: selecting G clears Inaktiv, and selecting Inaktiv clears the
      // others.
      if(lsEmpfaenger != null && lsEmpfaenger.length() > 0){
        jchkEmpfGlaeubiger.setSelected(lsEmpfaenger.indexOf("G") >= 0);
        jchkEmpfGlv.setSelected(lsEmpfaenger.indexOf("V") >= 0);
        jchkEmpfKorr.setSelected(lsEmpfaenger.indexOf("K") >= 0);
        jchkEmpfSchuldner.setSelected(lsEmpfaenger.indexOf("S") >= 0);
        jchkEmpfAnderer.setSelected(lsEmpfaenger.indexOf("A") >= 0);
        jchkEmpfInaktiv.setSelected(lsEmpfaenger.indexOf("I") >= 0);
      }
      miActID = rSchreiben.getID();
      // Changing the checkbox fires itemStateChanged, which may enable the status combo. The
      // setEnabled(false) two steps later runs after that, so the combo is always disabled in the
      // loaded view.
      jchkAutomatischerStatuswechsel.setSelected(rSchreiben.isAutomatischerStatuswechsel());
      jcobStatus.setSelectedItem(resolveStatusModelByStandardSchreiben(rSchreiben));
      jcobStatus.setEnabled(false);
      jchkVerwendungAlternativText.setSelected(rSchreiben.isVerwendungAlternativText());
      jtxtAlternativText.setText(rSchreiben.getAlternativText());
      getJchkAusschlussOwK().setSelected(rSchreiben.isAusschlussAbrechnungOhneWeitereKosten());
    }
  }

  /**
   * Finds the status model whose numKey equals the letter's status by a linear search. For
   * example, status 12 matches the model with numKey 12. A null letter, a null status or no match
   * gives null.
   */
  private StatusModel resolveStatusModelByStandardSchreiben(Standardschreiben standardschreiben) {
    if (standardschreiben == null) {
      return null;
    }
    
    StatusModel result = null;
    
    for (StatusModel modell : maStatusModelle) {
      if (standardschreiben.getStatus() != null && modell.numKey == standardschreiben.getStatus().intValue()) {
        result = modell;
        break;
      }
    }
    
    return result;
  }
  
  
  /**
   * Parses the template, serializes it into a string and shows it read-only in a scrollable
   * dialog. Null input shows nothing. A parse error shows an error dialog and returns.
   */
  private void showVorlage(byte[] rabyVorlage) {
    if(rabyVorlage != null) {
      Document ldocVorlage = null;
      try{
        DocumentBuilder lBuilder = XmlUtils.createNewDocumentBuilder();
        ldocVorlage = lBuilder.parse(new ByteArrayInputStream(rabyVorlage));
      }catch(Exception e){
        JOptionPane.showMessageDialog(this,
                                      "Die Vorlagendatei kann nicht eingelesen werden!\n\nDie Datei enthält keine Daten im XML Format.",
                                      "Fehler",
                                      JOptionPane.ERROR_MESSAGE);
        AIALog.gDatalog.warn("Kann Vorlage nicht parsen\n"+e.getMessage());
        return;
      }
      if(ldocVorlage != null) {
        StringWriter lWriter = new StringWriter();
        try {
          // If serializing fails, an error dialog appears and the dialog below still opens with
          // whatever text was written so far.
          InkaClientUtil.document2Writer(ldocVorlage,lWriter);
        } catch (Exception e) {
          JOptionPane.showMessageDialog(this,
                                        "Fehler bei der Erzeugung des XML-Datenstroms!\n\nDie Datei kann nicht nach ISO-8859-1 gelesen werden.",
                                        "Fehler",
                                        JOptionPane.ERROR_MESSAGE);
          AIALog.gDatalog.warn("Fehler bei der Erzeugung des XML-Stroms");
          AIALog.gDatalog.warn(lWriter.getBuffer());
        }
        String lsMessage = lWriter.toString();
        
        
        JPanel lpMessage = new JPanel(new BorderLayout());
        JTextArea ltaMessage = new JTextArea(lsMessage,20,30);
        ltaMessage.setEditable(false);
        JScrollPane lspMessage = new JScrollPane(ltaMessage);
        lpMessage.add(lspMessage, BorderLayout.CENTER);
        JOptionPane.showMessageDialog(this, lpMessage, "Anzeige", JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }
  
  /**
   * Löscht den übergebenen Schriftwechsel
   * 
   * @param standardschreiben
   *          standardschreiben
   */
  private void deleteSchriftwechsel(Standardschreiben standardschreiben) {
    try{
      StandardschreibenServiceBeanSEI lService = Webservices.getInstance().getStandardschreibenWebservice();
      IdParameter lParameter = ParameterFactory.getIdParameter();
      lParameter.setID(standardschreiben.getID());
      lService.deleteStandardschreiben(lParameter);
    }catch(Exception e){
      AIALog.gWeblog.error(e);
      InkaClientUtil.showErrorMessage("Löschen Schriftwechsel fehlgeschlagen", e);
    }
  }
  
  
  
  /**
   * Liefert die Schriftwechselvorlage des Standard-Schriftwechsels
   * 
   * @param vlId          Bezug zu Vorlage
   * @return byte[]       Byte-Array
   */
  private byte[] getInhalt(long vlId){
    byte[] labyInhalt      = null;
    try{
      MainFrame.getInstance().setOnline("Standardschreiben");
      labyInhalt = Webservices.getInstance().getStandardschreibenWebservice().getStandardschreibenInhalt(ParameterFactory.getIdParameter(vlId));
    } catch (Exception rex){
      AIALog.gWeblog.error(rex);
    }finally{
      MainFrame.getInstance().setOffline();
    }
    return labyInhalt;
  }
  
  /**
   * Verarbeitet die Aktionen der Buttons dieser Maske
   */
  
  public void actionPerformed(ActionEvent rEvent) {
    int rowCount;
    int liSelRow;
    if(rEvent.getSource() == jbtnLaden) {
      loadTemplate();
    } else if(rEvent.getSource() == jbtnSpeichern) {
      saveTemplate();
    } else {
      // The comparison is by reference, so a command matches only when it is the very String
      // object stored in the button arrays.
      if(rEvent.getActionCommand() == masButtonsSchliessen[3]) {
        MainFrame.getInstance().closeCurrentArbeitPanel();
      }
      
      if(rEvent.getActionCommand() == masButtonsUebersicht[0]) {
        newSchriftwechsel();
      }
      if(rEvent.getActionCommand() == masButtonsUebersicht[1]) {
        editSchriftwechsel();
      }
      if(rEvent.getActionCommand() == masButtonsUebersicht[2]) {
        showVorlage(getTemplate());
      }
      if(rEvent.getActionCommand() == masButtonsUebersicht[3]) {
        Standardschreiben standardschreiben;
        rowCount = jtabUebersicht.getSelectedRowCount();
        // Zero selected rows reaches this message, because single selection rules out more than
        // one.
        if(rowCount != 1){
          JOptionPane.showMessageDialog(this, "Es darf nur ein einzelner Eintrag ausgewählt sein!");
        }else{
          liSelRow = jtabUebersicht.getSelectedRow();
          // Deletion happens only on YES. NO and CANCEL both leave the letter as it is.
          if ( JOptionPane.showConfirmDialog(this,
                                             "Wollen Sie das ausgewählte Standardschreiben wirklich löschen?",
                                             "Standardschreiben löschen?",
                                             JOptionPane.YES_NO_CANCEL_OPTION) == JOptionPane.YES_OPTION
               && liSelRow >= 0) {
            standardschreiben = (Standardschreiben) getSortableModel().getRow(liSelRow);
            if (standardschreiben == null) {
              AIALog.gWeblog.warn("Wider Erwarten kein Standardschreiben für selektierte Row-Number" + liSelRow + " gefunden. Abbruch!");
            } else {
              deleteSchriftwechsel(standardschreiben);
              init();
            }
          }
        }
      }
      // OK validates, saves and returns to view mode. The file flag is cleared even when saving
      // failed, and the table is refreshed even when validation failed.
      if(rEvent.getActionCommand() == masButtonsNeuBearbeiten[0]) {
        if(checkSchriftwechsel()) {
          saveSchriftwechsel();
          mbNewFileSelected = false;
          showSchriftwechsel();
        }
        reloadTable();
      }
      // Speichern saves without leaving the form. After a create, miStatus is already editing, so
      // the next Speichern updates the same letter.
      if(rEvent.getActionCommand() == masButtonsNeuBearbeiten[1]) {
        if(checkSchriftwechsel()) {
          saveSchriftwechsel();
          mbNewFileSelected = false;
        }
        reloadTable();
      }
      if(rEvent.getActionCommand() == masButtonsNeuBearbeiten[3]) {
        showSchriftwechsel();
      }
      // Runs only for bar-button events. Laden and disk-save do not change the state that
      // setButtonState reads.
      setButtonState();
    }
  	  ((SortableTableModel)jtabUebersicht.getModel()).resortTable();
    	  EreignisUtil.discardStandardschreiben();
  }
  
  
  
  /**
   * Only records the chosen path and sets mbNewFileSelected. Nothing is read until getSchreiben
   * runs during a save. A cancelled dialog changes nothing.
   */
  private void loadTemplate() {
    JFileChooser lChooser = new JFileChooser();
    lChooser.setFileFilter(new XmlFileFilter());
    lChooser.setPreferredSize(new Dimension(400,300));
    
    if(lChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
      File lFile = lChooser.getSelectedFile();
      jtxtDatei.setText(lFile.getPath());
      mbNewFileSelected = true;
    }
  }
  
  
  
  /**
   * Writes the current template to a file chosen in a save dialog, preset to the path in
   * jtxtDatei. The field is updated to the absolute path but mbNewFileSelected is not set, so a
   * later save in edit mode still uses the server's content.
   */
  private void saveTemplate() {
    byte[] labyTemplate = getTemplate();
    if(labyTemplate != null){
      JFileChooser lChooser = new JFileChooser();
      lChooser.setFileFilter(new XmlFileFilter());
      lChooser.setPreferredSize(new Dimension(400,300));
      lChooser.setSelectedFile(new File(jtxtDatei.getText()));
      if(lChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
        File lFile = lChooser.getSelectedFile();
        String lsFilename = lFile.getAbsolutePath();
        jtxtDatei.setText(lsFilename);
        try{
          RandomAccessFile lraf = new RandomAccessFile(lsFilename,"rw");
          lraf.write(labyTemplate);
          lraf.close();
        }catch(FileNotFoundException e){
          JOptionPane.showMessageDialog(MainFrame.getInstance(),
                                        "Die Datei konnte nicht gefunden oder nicht angelegt werden!",
                                        "Dateifehler",
                                        JOptionPane.ERROR_MESSAGE);
        }catch(IOException e){
          JOptionPane.showMessageDialog(MainFrame.getInstance(),
                                        "Die Datei konnte nicht geöffnet werden!",
                                        "Dateifehler",
                                        JOptionPane.ERROR_MESSAGE);
        }
      }
    }else{
      // Also reached when the file or server read inside getTemplate failed and returned null.
      JOptionPane.showMessageDialog(MainFrame.getInstance(),
                                    "Die Vorlage ist leer!",
                                    "Fehler",
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  
  
  /**
   * Liefert das Template als byte[] Array zurück
   * 
   * @return Liefert das Template als byte[] Array zurück
   */
  private byte[] getTemplate() {
    byte[] labyBuffer = null;
    if(!jtabUebersicht.isEnabled() && getStatus() != giK_Status_Bearbeiten){
      labyBuffer = loadFile(jtxtDatei.getText());
    }else{
      int liSelRow = jtabUebersicht.getSelectedRow();
      if(liSelRow >= 0) {
        Standardschreiben lSchreiben = (Standardschreiben)getSortableModel().getRow(liSelRow);
        return getInhalt(lSchreiben.getID());
      }
    }
    return labyBuffer;
  }
  
  
  
  /**
   * Directories are always accepted so the user can navigate. File names must end in ".xml"
   * exactly, so "VORLAGE.XML" is hidden because the check is case-sensitive.
   */
  public class XmlFileFilter extends FileFilter {
    
    public boolean accept(File pathname) {
      if(pathname == null){
        return false;
      }else if(pathname.isDirectory()){
        return true;
      }else{
      return pathname.getName().endsWith(".xml");
      }
    }

  
    public String getDescription() {
      return "XML-Dateien (*.xml)";
      
    }
  }
  
  
  
  /**
   * 
   * In diesem ListSelectionListener wird überprüft ob ein neuer Datensatz ausgewählt wurde
   * @param rEvent  Eine bestätigte Selection hinter welcher ein neuer Satz ausgewählt wurde
   */
  public void valueChanged(ListSelectionEvent rEvent) {
    if(rEvent.getSource() == jtabUebersicht.getSelectionModel()){
      int liSelRow = jtabUebersicht.getSelectedRow();
      Standardschreiben lSchreiben = (Standardschreiben)getSortableModel().getRow(liSelRow);
      setSchreiben(lSchreiben);
      setButtonState();
    }
  }
  
  /**
   * Öffnet das Schreiben bei der konfigurierten Anzahl Klicks in der Übersicht zur Bearbeitung
   *
   * @param rEvent  Mausereignis
   */
  
  public void mouseClicked(MouseEvent rEvent) {
    // When the click count equals the configured gui.SelektionKlickCount, the panel switches
    // straight to edit mode for the clicked row. Other counts are ignored.
    if(rEvent.getSource() == jtabUebersicht){
      if(rEvent.getClickCount() == InkaClientProperties.getInt("gui.SelektionKlickCount")){
        editSchriftwechsel();
        setButtonState();
      }
    }
  }
  
      
  private JCheckBox getCheckBoxEmpfGlaeubiger() {
    if(jchkEmpfGlaeubiger == null) {
      jchkEmpfGlaeubiger = new JCheckBox();
      jchkEmpfGlaeubiger.setText("Gläubiger");
      // The shared item listener keeps this and the other recipient checkboxes mutually exclusive
      // with Inaktiv.
      jchkEmpfGlaeubiger.addItemListener(this);
    }
    return jchkEmpfGlaeubiger;
  }
  
  
  private JCheckBox getCheckBoxEmpfGlv() {
    if(jchkEmpfGlv == null) {
      jchkEmpfGlv = new JCheckBox();
      jchkEmpfGlv.setText("GLV");
      jchkEmpfGlv.addItemListener(this);
    }
    return jchkEmpfGlv;
  }
  
  
  
  private JCheckBox getCheckBoxEmpfSchuldner() {
    if(jchkEmpfSchuldner == null) {
      jchkEmpfSchuldner = new JCheckBox();
      jchkEmpfSchuldner.setText("Schuldner");
      jchkEmpfSchuldner.addItemListener(this);
    }
    return jchkEmpfSchuldner;
  }
  
  
  private JCheckBox getCheckBoxEmpfKorr() {
    if(jchkEmpfKorr == null) {
      jchkEmpfKorr = new JCheckBox();
      jchkEmpfKorr.setText("Korrespondent");
      jchkEmpfKorr.addItemListener(this);
    }
    return jchkEmpfKorr;
  }

  
  private JCheckBox getCheckBoxEmpfAnderer() {
    if(jchkEmpfAnderer == null) {
      jchkEmpfAnderer = new JCheckBox();
      jchkEmpfAnderer.setText("Anderer");
      jchkEmpfAnderer.addItemListener(this);
    }
    return jchkEmpfAnderer;
  }
  

  /**
   * Lays out the six recipient checkboxes left-aligned with no gaps, in the order G, V, S, K, A
   * and Inaktiv.
   */
  private JPanel getPanelEmpfaenger() {
    if(jpEmpfaenger == null) {
      FlowLayout flowLayout = new FlowLayout();
      flowLayout.setAlignment(FlowLayout.LEFT);
      flowLayout.setVgap(0);
      flowLayout.setHgap(0);
      jpEmpfaenger = new JPanel();
      jpEmpfaenger.setName("");
      jpEmpfaenger.setLayout(flowLayout);
      jpEmpfaenger.add(getCheckBoxEmpfGlaeubiger(), null);
      jpEmpfaenger.add(getCheckBoxEmpfGlv(), null);
      jpEmpfaenger.add(getCheckBoxEmpfSchuldner(), null);
      jpEmpfaenger.add(getCheckBoxEmpfKorr(), null);
      jpEmpfaenger.add(getCheckBoxEmpfAnderer(), null);
      jpEmpfaenger.add(getJchkEmpfInaktiv(), null);
    }
    return jpEmpfaenger;
  }
  

  /**
   * Writes the template to a local file through saveTemplate. It is separate from the Speichern
   * bar button, which saves to the server.
   */
  private JButton getButtonSpeichern() {
    if(jbtnSpeichern == null) {
      jbtnSpeichern = new JButton();
      jbtnSpeichern.setText("Speichern");
      jbtnSpeichern.setMinimumSize(new Dimension(100, 25));
      jbtnSpeichern.setPreferredSize(new Dimension(100, 25));
      jbtnSpeichern.addActionListener(this);
    }
    return jbtnSpeichern;
  }

  public String getSaveBeschreibung() {
    return "Schriftwechselpflege";
  }
  
  /**
   * When selected, this checkbox clears all other recipients through itemStateChanged, and its "I"
   * moves the letter to the inactive filter.
   */
  private JCheckBox getJchkEmpfInaktiv() {
    if(jchkEmpfInaktiv == null) {
      jchkEmpfInaktiv = new JCheckBox();
      jchkEmpfInaktiv.setName("StandardschreibenInaktiv");
      jchkEmpfInaktiv.setText("Inaktiv");
      jchkEmpfInaktiv.addItemListener(this);
    }
    return jchkEmpfInaktiv;
  }

  
  /**
   * The branches are tested in order. Selecting Inaktiv clears the five other recipients, and each
   * cleared box then fires a deselect event that does nothing. jchkAktiv switches the table
   * filter, and the automatic status change checkbox enables or disables the status combo.
   * Selecting any other checkbox with this listener clears Inaktiv, which includes
   * jchkVerwendungAlternativText. Deselecting Inaktiv falls into that last branch and changes
   * nothing.
   */
  public void itemStateChanged(ItemEvent e) {
    if(e.getSource() == jchkEmpfInaktiv && jchkEmpfInaktiv.isSelected()){
      jchkEmpfGlaeubiger.setSelected(false);
      jchkEmpfGlv.setSelected(false);
      jchkEmpfSchuldner.setSelected(false);
      jchkEmpfKorr.setSelected(false);
      jchkEmpfAnderer.setSelected(false);
    } else if (e.getSource() == jchkAktiv) {
      reloadTable();
    } else if (e.getSource() == jchkAutomatischerStatuswechsel){
      if(e.getStateChange() == ItemEvent.SELECTED){
        jcobStatus.setEnabled(true);
      }
      if(e.getStateChange() == ItemEvent.DESELECTED){
        jcobStatus.setEnabled(false);
      }
    } else if(e.getSource() instanceof JCheckBox){
      if (((JCheckBox)e.getSource()).isSelected()) {
        jchkEmpfInaktiv.setSelected(false);
      }
    }
  }

  /**
   * Refilters the cached letters without a server call. Selected jchkAktiv shows the letters
   * without "I", and unselected shows the rest.
   */
  private void reloadTable() {
    
    getStandardschreibenUebersichtTableModel().initData(getAktive(jchkAktiv.isSelected()));
  }
  
  /**
   * This method initializes jpUebersichtActionsPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getJpUebersichtActionsPanel() {
    if (jpUebersichtActionsPanel == null) {
      jpUebersichtActionsPanel = new JPanel();
      jpUebersichtActionsPanel.setLayout(new BorderLayout());
      jpUebersichtActionsPanel.add(getPanelButtonsUebersicht(), BorderLayout.CENTER);
      jpUebersichtActionsPanel.add(getJchkAktiv(), BorderLayout.EAST);
    }
    return jpUebersichtActionsPanel;
  }

  /**
   * This method initializes jchkAktiv	
   * 	
   * @return javax.swing.JCheckBox	
   */
  private JCheckBox getJchkAktiv() {
    if (jchkAktiv == null) {
      jchkAktiv = new JCheckBox();
      jchkAktiv.setText("Aktive");
      jchkAktiv.setMargin(new Insets(2, 20, 2, 2));
      // Starts selected so the filter matches the active list that init loads into the table.
      jchkAktiv.setSelected(true);
      jchkAktiv.addItemListener(this);
    }
    return jchkAktiv;
  }

  /**
   * This method initializes jchkAutomatischerStatuswechsel	
   * 	
   * @return javax.swing.JCheckBox	
   */
  private JCheckBox getJchkAutomatischerStatuswechsel() {
    if (jchkAutomatischerStatuswechsel == null) {
      jchkAutomatischerStatuswechsel = new JCheckBox();
      // The visible caption is the separate label placed in row 6.
      jchkAutomatischerStatuswechsel.setText("");
      jchkAutomatischerStatuswechsel.setMargin(new Insets(2, 2, 2, 2));
      jchkAutomatischerStatuswechsel.addItemListener(this);
    }
    return jchkAutomatischerStatuswechsel;
  }
 
  /**
   * This method initializes jchkVerwendungAlternativText	
   * 	
   * @return javax.swing.JCheckBox	
   */
  private JCheckBox getJchkVerwendungAlternativText() {
    if (jchkVerwendungAlternativText == null) {
      jchkVerwendungAlternativText = new JCheckBox();
      jchkVerwendungAlternativText.setText("");
      jchkVerwendungAlternativText.setMargin(new Insets(2, 2, 2, 2));
      jchkVerwendungAlternativText.addItemListener(this);
    }
    return jchkVerwendungAlternativText;
  }  
  
  /**
   * This method initializes jchkAusschlussOwK	
   *  
   * @return javax.swing.JCheckBox	
   */
  private JCheckBox getJchkAusschlussOwK() {
    if (jchkAusschlussOwK == null) {
      jchkAusschlussOwK = new JCheckBox();
      jchkAusschlussOwK.setText("Ausschluss owK");
      // This checkbox has no item listener, so it takes no part in the Inaktiv exclusion.
      jchkAusschlussOwK.setMargin(new Insets(2, 2, 2, 2));
    }
    return jchkAusschlussOwK;
  }
  

  /**
   * This method initializes jcobStatus	
   * 	
   * @return javax.swing.JComboBox	
   */
  private JComboBox<StatusModel> getJcobStatus() {
    if (jcobStatus == null) {
      jcobStatus = new JComboBox<StatusModel>();
      jcobStatus.setPreferredSize(new Dimension(250, 25));
      jcobStatus.setMinimumSize(new Dimension(250, 25));
      // Because the combo is not editable, its selection is always one of the added StatusModel
      // entries or null.
      jcobStatus.setEditable(false);
    }
    return jcobStatus;
  }
  
  
  
  /**
   * Pairs a numeric status key with its label. toString returns the label, so the combo displays
   * the label while getSchreiben stores numKey.
   */
  private static class StatusModel{
    private final int numKey;
    private final String label;

    private StatusModel(int numKey, String label) {
      super();
      this.numKey = numKey;
      this.label = label;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
      // Equal models always produce equal hashes, as equals requires.
      final int prime = 31;
      int result = 1;
      result = prime * result + ((label == null) ? 0 : label.hashCode());
      result = prime * result + (numKey ^ (numKey >>> 32));
      return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
      // Two models are equal only when both label and numKey match. A null label equals only
      // another null label.
      if (this == obj) { return true; }
      if (obj == null) { return false; }
      if (getClass() != obj.getClass()) { return false; }
      StatusModel other = (StatusModel) obj;
      if (label == null) {
        if (other.label != null) { return false; }
      } else if (!label.equals(other.label)) { return false; }
      if (numKey != other.numKey) { return false; }
      return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
      return label;
    }
  }
  
  
  
  /**
   * Orders status models by label in natural String order, so uppercase labels come before
   * lowercase ones. A null model sorts after any non-null model.
   */
  private static class StatusModelComparator  implements Comparator<StatusModel> {

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(StatusModel o1, StatusModel o2) {
      int result = 0;
      
      if (o1 == o2) {
        result = 0;
      } else if (o1 == null && o2 != null) {
        result = 1;
      } else if (o1 != null && o2 == null) {
        result = -1;
      } else {
        // CompareToBuilder handles null labels itself. For example, labels "Offen" and "Erledigt"
        // compare positive, so "Erledigt" is listed first.
        result = new CompareToBuilder().append(o1.label, o2.label).toComparison();
      }
      
      return result;
    }
  }
}
