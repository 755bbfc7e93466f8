/*
 * Swing panel that lists bookings (Buchung) in a sortable table, filters them, and moves them to
 * and from SAP. It has two modes. In single-file mode rows come from the cached events of the
 * current Akte via EreignisUtil. In all-files mode setupSAPKomplett queries the event web service
 * and keeps the fetched events in mEreignisTable. Export builds XML per Akte through
 * SAPExportGenerator, can merge several Akten into the shared domTree, writes the result to a file
 * and/or the SAP web service, sets new statuses and writes the bookings back, recording them per
 * event in mCurrentExporting so a receipt can be matched later. Import parses a SAP file, marks
 * the matching bookings as booked and recomputes their events.
 */
package com.calvalia.client.aia.gui.masken.abrechnung;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.general.tabelle.SpecialCellRenderer;
import com.calvalia.client.aia.gui.masken.abrechnung.models.SAPBuchungenTableModel;
import com.calvalia.client.aia.gui.masken.stamm.StammInterface;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.Konstanten;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.lib.aia.system.sap.SAPBuchung;
import com.calvalia.lib.aia.system.sap.SAPBv;
import com.calvalia.lib.aia.system.sap.SAPElement;
import com.calvalia.lib.aia.system.sap.SAPExport;
import com.calvalia.lib.aia.system.sap.SAPExportGenerator;
import com.calvalia.lib.aia.system.sap.SAPImport;
import com.calvalia.lib.aia.system.sap.SAPImportParser;
import com.calvalia.lib.aia.system.sap.SAPQuittung;
import com.calvalia.lib.aia.system.sap.SAPRechnung;

import de.creditreform.aia.inka.core.Tupel;
import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.AkteUebersicht;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.BuchungSuche;
import de.creditreform.aia.inkaserver.ws.BuchungsInfo;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.EreignisServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.IdParameter;
import de.creditreform.aia.inkaserver.ws.SAPServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.SapImportExportParameter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jodd.util.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Panel, welches BV-Zahlungen anzeigt und per Button an SAP
 * weitergeben kann.
 */

public class ImportExportSAPPanel extends AIAPanel implements TableModelListener,ActionListener,ItemListener,FocusListener,StammInterface,ListSelectionListener {

   /**
    * 
    */
   private static final long serialVersionUID = 1L;
   /**
    * Laid out by getPanelSAPButtonPanel: date range, radio filters, filter, import and export
    * controls.
    */
   private JPanel jpSAPButtonPanel = null;
   private JPanel jpSAPBuchungen = null;
   private JLabel jlblSAPEUR = null;
   private JLabel jlblSAPSaldo = null;
   private JScrollPane jspSAPBuchungen;
   private JButton jbtnSAPZuruecksetzen;
   private JButton jbtnSAPLoeschen;
   private JButton jbtnImport = null;
   private JButton jbtnExport = null;
   /**
    * Static, so shared by every instance of the panel; set through setAutoAkte and read by
    * getRestBuchungen, which needs it to be non-null when exportBuchungen runs with vbAutoRechnung
    * true.
    */
   static private Akte gAutoAkte = null;
   private AIADateChooser jdcVon = null;
   private AIADateChooser jdcBis = null;
   private JLabel jlblVon = null;
   private JLabel jlblBis = null;
   private JCheckBox jcbNichtBuchen = null;
   private JCheckBox jcbBuchen = null;
   private JCheckBox jcbExportiert = null;
   private JCheckBox jcbOK = null;
   private JCheckBox jcbFehler = null;
   private JCheckBox jcbGebucht = null;
   private JPanel jpCheckPanel = null;
   private JPanel jpRadioPanel = null;
   private JRadioButton jrbNurBV = null;
   private JRadioButton jrbOhneBV = null;
   private JRadioButton jrbAlle= null;
   /**
    * Auftrag ID to Akte, filled by the reference-reset button just before it calls
    * updateEreignisseDB with vbResetReferenz true, the only path that reads it.
    */
   private Hashtable<Long, Akte>  mReferenzAkteHash;
   private JButton jbtnRefReset = null;
   /**
    * Number of bookings an export intends to write; compared at the end of exportBuchungen with
    * miSchonUpgedatet.
    */
   private int miAnzahlGesammt;
   /**
    * Grows by the batch size after every successful updateBuchungenDB call, including calls from
    * import and the status buttons, and is reset to zero inside exportBuchungen before counting
    * starts.
    */
   private int miSchonUpgedatet;
   private JRadioButton jrbMwSt = null;
   private JButton jbtnSAPHochsetzen = null;
   private JCheckBox jcbCurrencyType = null;
   private TitledBorder tableBorder;
   private ExtendedFormattedTextField jftxtSAPSaldo;
   private ExtendedTable jtabSAPBuchungen;
   private SAPBuchungenTableModel mSAPBuchungenTableModel;
   private SpecialCellRenderer mDateRenderer;
   private SpecialCellRenderer mMoneyRenderer;
   private SpecialCellRenderer mPercentRenderer;
   /**
    * Fixed by the constructor; true only for the panel that showBuchungenKomplett places in its
    * dialog, where bookings of all files are loaded from the server.
    */
   private boolean panelModeAllAkten = false;
   /**
    * Merge flag for the current export: while true, collectBuchungen stops asking per Akte and
    * getExportedBuchungsIds accumulates all Akten into domTree instead of writing each one
    * separately.
    */
   private boolean selectionModeAllAkten = false;
   private JButton jbtnAnwenden = null;
   /* Cache */
   private Hashtable<Long , Ereignis> mEreignisTable;
	 
   // Hält vor dem Export die Zuordnung zwischen Ereignis und Buchungsgruppe
   private Hashtable<Long , ArrayList<Buchung>> mCurrentExporting = null;
   /**
    * Root element of the first Akte's export while merging; the children of later Akten are copied
    * into its document. Cleared at the start of every export so a previous run is never merged in.
    */
   private Element domTree;

   
   /**
    * This method initializes 
    * 
    */
   public ImportExportSAPPanel(boolean vbAlleAkten) {
      // Builds the widgets first, then the renderers, then applies mode-specific defaults; the
      // table itself is only filled later, when componentShown calls setupSAP.
      super();
      panelModeAllAkten = vbAlleAkten;
      initialize();
      // initTable dereferences jtabSAPBuchungen directly, and that table only exists after
      // initialize has built the panel tree through getScrollPaneSAPBuchungen.
      initTable();
      if(panelModeAllAkten){
    	  //Als Standardwerte Gestern bis Heute 
    	  GregorianCalendar lHeute= new GregorianCalendar();
    	  GregorianCalendar lGestern = new GregorianCalendar();
    	  GregorianCalendar lLetztenMonat= new GregorianCalendar();
    	  lGestern.add(GregorianCalendar.DAY_OF_MONTH,-1);
    	  lLetztenMonat.add(GregorianCalendar.MONTH,-1);
    	  
    	  // Default range is yesterday to today; for example on the 15th the choosers show the
    	  // 14th and the 15th, and the search later extends Bis by one day.
    	  getJdcVon().setDate(lGestern.getTime());
    	  getJdcBis().setDate(lHeute.getTime());
    	  // In all-files mode the saldo field and its labels are hidden while the radio filter row
    	  // is shown.
    	  jlblSAPSaldo.setVisible(false);
    	  jftxtSAPSaldo.setVisible(false);
    	  jlblSAPEUR.setVisible(false);
    	  jpRadioPanel.setVisible(true);
    	  // Grouping the four radio buttons makes them mutually exclusive; in single-file mode
    	  // they are hidden and never grouped.
    	  ButtonGroup lGroup= new ButtonGroup();
    	  lGroup.add(jrbNurBV);
    	  lGroup.add(jrbOhneBV);
    	  lGroup.add(jrbMwSt);
    	  lGroup.add(jrbAlle);
      }
      else{
    	  // Hidden in single-file mode because setupSAPAkte ignores the radio buttons.
    	  jpRadioPanel.setVisible(false);  
      }
      // The panel listens to its own component events; componentShown then triggers setupSAP, so
      // every showing reloads the rows.
      addComponentListener(this);
   }

   /**
    * This method initializes this
    * 
    * @return void
    */
   private void initialize() {
      // Header with filters and buttons goes to NORTH, the table with its row of action buttons
      // fills CENTER.
      this.setLayout(new BorderLayout());
      this.add(getPanelSAPButtonPanel(), java.awt.BorderLayout.NORTH);
      this.add(getPanelSAPBuchungen(), java.awt.BorderLayout.CENTER);
      this.setupSelectAtFocus(this, true);
      this.setPreferredSize (new java.awt.Dimension(600,400));

   }

   /**
    * This method initializes jPanel	
    * 	
    * @return javax.swing.JPanel	
    */
   private JPanel getPanelSAPButtonPanel() {
      // Grid: row 0 holds the Von label, its chooser over two columns, the Bis label, its chooser
      // over two columns, the radio panel spanning two rows in column 6, the filter button and the
      // import button; row 1 holds the status check boxes over six columns, the currency check box
      // and the export button.
      if (jpSAPButtonPanel == null) {
			  
         java.awt.GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
         java.awt.GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
         java.awt.GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
         java.awt.GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
         java.awt.GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
         java.awt.GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
         java.awt.GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
         java.awt.GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
         java.awt.GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
         java.awt.GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
         gridBagConstraints3.gridx = 0;
         gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
         gridBagConstraints3.gridy=1;
         gridBagConstraints3.gridwidth=6;
         gridBagConstraints10.gridx = 8;
         gridBagConstraints10.gridy = 1;
        gridBagConstraints10.anchor=GridBagConstraints.EAST;
        gridBagConstraints10.weightx=1.0;
         gridBagConstraints12.gridx = 0;
         gridBagConstraints12.gridy = 0;
         gridBagConstraints12.insets = new Insets(3,3,3,3);
         gridBagConstraints13.gridx = 1;
         gridBagConstraints13.gridy = 0;
         gridBagConstraints13.insets = new Insets(3,3,3,3);
         gridBagConstraints13.gridwidth=2;
         gridBagConstraints14.gridx = 3;
         gridBagConstraints14.gridy = 0;
         gridBagConstraints14.insets = new Insets(3,3,3,3);
         gridBagConstraints15.gridx = 4;
         gridBagConstraints15.gridy = 0;
         gridBagConstraints15.insets = new Insets(3,3,3,3);
         gridBagConstraints15.gridwidth=2;
         
         gridBagConstraints6.gridy = 0;
         gridBagConstraints6.gridwidth=1;
         gridBagConstraints6.gridheight = 2;
         gridBagConstraints6.insets = new java.awt.Insets(3,3,3,3);
         gridBagConstraints6.gridx = 6;
         
         gridBagConstraints7.gridx = 8;
         gridBagConstraints7.gridy = 0;
         gridBagConstraints7.weightx = 1.0D;
         gridBagConstraints7.insets = new java.awt.Insets(3,8,3,5);
         gridBagConstraints7.anchor = GridBagConstraints.WEST;
         
         gridBagConstraints8.gridx = 9;
         gridBagConstraints8.gridy = 0;
         gridBagConstraints8.weightx = 0.0D;
         gridBagConstraints8.anchor = GridBagConstraints.EAST;
         gridBagConstraints8.insets = new java.awt.Insets(3,3,3,5);
         
         gridBagConstraints11.gridx = 9;
         gridBagConstraints11.gridy = 1;
         gridBagConstraints11.anchor = GridBagConstraints.EAST;
         gridBagConstraints11.insets = new java.awt.Insets(3,3,3,5);
         
         jpSAPButtonPanel = new JPanel();
         jpSAPButtonPanel.setLayout(new GridBagLayout());
         jpSAPButtonPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "SAP", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null));
         
         jlblVon = new JLabel("Von");
         gridBagConstraints12.insets = new java.awt.Insets(3,3,3,3);
         jpSAPButtonPanel.add(jlblVon,gridBagConstraints12);
         jpSAPButtonPanel.add(getJdcVon(), gridBagConstraints13);
         jlblBis = new JLabel("Bis");
         jpSAPButtonPanel.add(jlblBis,gridBagConstraints14);
         jpSAPButtonPanel.add(getJdcBis(), gridBagConstraints15);
         
         jpSAPButtonPanel.add(getJpRadioPanel(), gridBagConstraints6);
         jpSAPButtonPanel.add(getJbtnFilterAnwenden(), gridBagConstraints7);
         jpSAPButtonPanel.add(getJbtnImport(), gridBagConstraints8);      
         jpSAPButtonPanel.add(getJpCheckPanel(),gridBagConstraints3);
         jpSAPButtonPanel.add(getComboBoxCurrencyType(), gridBagConstraints10);
         jpSAPButtonPanel.add(getJbtnExport(), gridBagConstraints11);
      }
      return jpSAPButtonPanel;
   }

   /**
    * This method initializes jCheckBox1	
    * 	
    * @return javax.swing.JCheckBox	
    */
   private JCheckBox getComboBoxCurrencyType() {
      // Despite the method name this is a check box, selected by default; toggling it reaches
      // itemStateChanged, which reloads the table, and its state also decides the TG flag in
      // getTilgungsEreignisData and the useHWforTG argument in createExportData.
      if (jcbCurrencyType == null) {
         jcbCurrencyType = new JCheckBox();
         jcbCurrencyType.setMnemonic(KeyEvent.VK_W);
         jcbCurrencyType.setText("Tilgungen in HW");
         jcbCurrencyType.setName("chkTilgungswährungstyp");
         jcbCurrencyType.setToolTipText("Buchungen für Tilgungsereignisse in Tilgungswährung anzeigen");
         jcbCurrencyType.setSelected(true);
         jcbCurrencyType.addItemListener(this);
      }
      return jcbCurrencyType;
   }

   /**
    * This method initializes jSAPBuchungen	
    * 	
    * @return javax.swing.JPanel	
    */
   private JPanel getPanelSAPBuchungen() {
      // Table in row 0 across six columns with both weights 1 so it takes all spare space; row 1
      // carries the delete, reset, raise-status and reference buttons plus the saldo label, field
      // and currency label.
      if (jpSAPBuchungen == null) {
         GridBagConstraints constraintsSAPRefButton = new GridBagConstraints();
         GridBagConstraints constraintsSAPHochsetzenButton = new GridBagConstraints();
         GridBagConstraints constraintsSAPVerhinderButton = new GridBagConstraints();
         GridBagConstraints constraintsSAPButton = new GridBagConstraints();
         GridBagConstraints constraintsEmpty = new GridBagConstraints();
         jlblSAPEUR = new JLabel();
         jlblSAPSaldo = new JLabel();
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints6a = new GridBagConstraints();
		GridBagConstraints gridBagConstraints7b = new GridBagConstraints();
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
         jpSAPBuchungen = new JPanel();
         jpSAPBuchungen.setLayout(new GridBagLayout());
       gridBagConstraints9.weightx = 1.0D;
       gridBagConstraints9.weighty = 1.0D;
       gridBagConstraints9.fill = GridBagConstraints.BOTH;
       
       tableBorder = BorderFactory.createTitledBorder(null, "in Buchungswährung", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null);       
       jpSAPBuchungen.setBorder(tableBorder);
         jlblSAPSaldo.setText("Saldo");
		jlblSAPSaldo.setHorizontalAlignment(SwingConstants.TRAILING);
		jlblSAPEUR.setText("EUR");
		gridBagConstraints4.weightx = 1.0D;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.weightx = 1.0D;
		gridBagConstraints5.weighty = 1.0D;
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.gridwidth = 6;
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 0;
		gridBagConstraints5.insets = new java.awt.Insets(3,3,3,3);
         gridBagConstraints6a.weightx = 0.0D;
         gridBagConstraints6a.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6a.gridx = 5;
		gridBagConstraints6a.gridy = 1;
		gridBagConstraints6a.insets = new java.awt.Insets(0,3,3,3);
        constraintsSAPButton.gridx = 1;
        constraintsSAPButton.gridy = 1;
		constraintsSAPButton.fill = GridBagConstraints.HORIZONTAL;
		constraintsSAPButton.insets = new Insets(0,3,3,3);
        constraintsSAPVerhinderButton.gridx = 2;
        constraintsSAPVerhinderButton.gridy = 1;
        constraintsSAPVerhinderButton.fill = GridBagConstraints.HORIZONTAL;
        constraintsSAPVerhinderButton.insets = new Insets(0,3,3,3);
        constraintsSAPHochsetzenButton.gridx = 3;
        constraintsSAPRefButton.gridx = 3;
        constraintsSAPRefButton.gridy = 1;
        constraintsSAPRefButton.insets = new Insets(0,3,3,3);
		gridBagConstraints7b.gridx = 4;
		gridBagConstraints7b.gridy = 1;
		gridBagConstraints7b.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7b.insets = new java.awt.Insets(0,3,3,3);
		gridBagConstraints7b.weightx = 1.0D;
		gridBagConstraints7b.anchor = GridBagConstraints.EAST;
		
		gridBagConstraints8.gridx = 6;
		gridBagConstraints8.gridy = 1;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.insets = new java.awt.Insets(0,3,3,3);
        constraintsEmpty.gridx = 0;
        constraintsEmpty.gridy = 1;
        
         jpSAPBuchungen.add(getScrollPaneSAPBuchungen(),gridBagConstraints5);
		 // Button texts double as action commands, since the buttons set none of their own, and
		 // actionPerformed dispatches on exactly these strings, so renaming a button changes which
		 // branch runs.
		 jpSAPBuchungen.add(getButtonSAPLoeschen(), constraintsSAPButton);
		 jpSAPBuchungen.add(getButtonSAPZuruecksetzen(), constraintsSAPVerhinderButton);
		 jpSAPBuchungen.add(getJbtnSAPHochsetzen(), constraintsSAPHochsetzenButton);
         jpSAPBuchungen.add(jlblSAPSaldo,gridBagConstraints7b);
		 jpSAPBuchungen.add(getTextFieldSAPSaldo(),gridBagConstraints6a);
		 jpSAPBuchungen.add(jlblSAPEUR,gridBagConstraints8);
	        jpSAPBuchungen.add(getJbtnRefReset(), constraintsSAPRefButton);
      }
      return jpSAPBuchungen;
   }

   /**
    * This method initializes jspSAPBuchungen	
    * 	
    * @return javax.swing.JScrollPane	
    */
   private JScrollPane getScrollPaneSAPBuchungen() {
      // The scroll pane's viewport creates the table lazily, which is why initTable must run after
      // this getter.
      if (jspSAPBuchungen == null) {
         jspSAPBuchungen = new JScrollPane();
         jspSAPBuchungen.setViewportView(getTableSAPBuchungen());
      }
      return jspSAPBuchungen;
   }

   /**
    * This method initializes jButton	
    * 	
    * @return javax.swing.JButton	
    */
   private JButton getButtonSAPLoeschen() {
      // Created hidden; its text "Buchung löschen" is the command the first branch of
      // actionPerformed reacts to.
      if (jbtnSAPLoeschen == null) {
         jbtnSAPLoeschen = new JButton();
         jbtnSAPLoeschen.setText("Buchung löschen");
         jbtnSAPLoeschen.addActionListener(this);
         jbtnSAPLoeschen.setVisible(false);
      }
      return jbtnSAPLoeschen;
   }

   /**
    * This method initializes jButton	
    * 	
    * @return javax.swing.JButton	
    */
   private JButton getButtonSAPZuruecksetzen() {
      if (jbtnSAPZuruecksetzen == null) {
         jbtnSAPZuruecksetzen = new JButton();
         // The text "Status zurücksetzen" is the command matched in actionPerformed.
         jbtnSAPZuruecksetzen.setText("Status zurücksetzen");
         jbtnSAPZuruecksetzen.addActionListener(this);
      }
      return jbtnSAPZuruecksetzen;
   }

   /**
    * This method initializes jTexstFieldSaldo	
    * 	
    * @return ExtendedFormattedTextField	
    */
   private ExtendedFormattedTextField getTextFieldSAPSaldo() {
      // Read-only display written by setupSAPAkte with the saldo of all shown rows and by
      // valueChanged with the saldo of the selected rows.
      if (jftxtSAPSaldo == null) {
         jftxtSAPSaldo = new ExtendedFormattedTextField();
         jftxtSAPSaldo.setPreferredSize (new java.awt.Dimension(60,20));
         jftxtSAPSaldo.setMinimumSize (new java.awt.Dimension(55,20));
         jftxtSAPSaldo.setEditable(false);
         jftxtSAPSaldo.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, false));
      }
      return jftxtSAPSaldo;
   }

   /**
    * This method initializes jTableSAPBuchungen	
    * 	
    * @return ExtendedTable	
    */
   private ExtendedTable getTableSAPBuchungen() {
      // The table shows the booking model through a SortableTableModel wrapper, so view row
      // indices differ from model indices after sorting and must be mapped with getRealIndex, as
      // getSelectedBuchungssatzRows does.
      if (jtabSAPBuchungen == null) {
         jtabSAPBuchungen = new ExtendedTable();
         jtabSAPBuchungen.setName("BuchungstabelleSAP");
         jtabSAPBuchungen.setModel(new SortableTableModel(getSAPBuchungenTableModel()));
         jtabSAPBuchungen.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
         // Each selection change reaches valueChanged, which recomputes the saldo and the enable
         // state of the raise-status button.
         jtabSAPBuchungen.getSelectionModel().addListSelectionListener(this);
      }
      return jtabSAPBuchungen;
   }

   /**
    * This method initializes jModelSAPBuchungen	
    * 	
    * @return SAPBuchungenTableModel	
    */
   private SAPBuchungenTableModel getSAPBuchungenTableModel() {
      // Created once; the panel registers as listener so every model change resizes the columns.
      if (mSAPBuchungenTableModel == null) {
         mSAPBuchungenTableModel = new SAPBuchungenTableModel();
         mSAPBuchungenTableModel.addTableModelListener(this);
      }
      return mSAPBuchungenTableModel;
   }

	/**
	 * Runs on every model event, including the fireTableDataChanged calls after export and import,
	 * so column widths follow the new content.
	 */
	public void tableChanged(TableModelEvent rEvent) {			
		jtabSAPBuchungen.autoResizeColumns();
	}

   /**
    * Gibt die aktuelle Akte zurück.
    * 
    * @return aktuelle Akte
    */
   private Akte getAkte() {
      // Depends on the main frame's current work panel; in single-file mode that Akte supplies the
      // rows, and export uses it as the first file to export.
      return MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
   }
   
   /**
    * Setzt die Table neu auf, die Akte kann geändert werden.
    * Holt sich die Buchungen von der DB.
    */
   private void setupSAP() {
	   // Chooses the data source by mode and leaves the refresh of the displayed rows to the
	   // model's init.
	   AIALog.gEventlog.debug("Update Tabelle");
	   // Bei gesetztem "allen Akten" Flag, müssen alle Buchungen der Liste neu vom Server geholt werden
	   if (panelModeAllAkten){
		   setupSAPKomplett();		 
	   }
	   else{
		   //Bei Anzeigen zu genau einer Akte holen wir unserer Rechnungen aus unserem
		   //Ereigniscache
		   setupSAPAkte();		   
	   }
  }
   /**
    * Liefert zu jedem Tilgungsereignis, ob dessen Buchungen in Hauswährung angezeigt werden
    * @param erreignisse
    * @return Ereignis-ID auf Hauswährungs-Flag
    */
   private HashMap<Long, Boolean>  getTilgungsEreignisData(List<Ereignis> erreignisse) {
	   // Reads the currency check box once and gives every event with purpose "TG" that same flag;
	   // other events are absent from the map. Example: events 5 (TG) and 7 (other) with the box
	   // selected give {5=true}. Duplicate events only overwrite an entry with the same value.
	   boolean tgInHw = jcbCurrencyType.isSelected();
	   HashMap<Long, Boolean> tilgungsEreignisse = new HashMap<>();
	   erreignisse.stream().filter(e -> "TG".equals(e.getZweck())).forEach( e -> {
		   Boolean b = tilgungsEreignisse.put(e.getID(), tgInHw);
	   });
	   return tilgungsEreignisse;
   }
   
   /**
    * Aufsetzen der Buchungen, ohne Einschränkung auf eine bestimmte Akte
    */
   private void setupSAPKomplett(){
	      // Loads bookings of all files from the event web service using the date range, status
	      // check boxes and radio filter, resolves event names, references and ISNR per booking
	      // and hands four parallel arrays to the model.
	      Buchung[] laAllBuchungen = null;
	  	  String[] lasEreignisNamen=null;
	  	  String[] lasRefNr=null;
	      String[] lasISNR=null;
	      BuchungSuche lSuche = (BuchungSuche) ParameterFactory.getWebObject(BuchungSuche.class);
	      //Bis fehlt uns eigentlich noch bis inklusive. Da wir uns aber auf enen "CLOSEDINVETAL"
	      //Vergleich verlassen, ist es für uns notwendig immer das nächste datum mitzunehmen
	      //damit Werte ab 0 Uhr des Vortages auch gefunden wer
	      GregorianCalendar lBis = new GregorianCalendar();
	      // A missing Bis date falls back to today before the extra day is added, so the search
	      // never lacks an upper bound.
	      lBis.setTime(((jdcBis.getDate() == null)?new Date():jdcBis.getDate()));
	      lBis.add(GregorianCalendar.DATE, 1);
	      // Von is passed exactly as chosen; only Bis is shifted.
	      lSuche.setDatumVon(InkaCalculationUtil.toISODate(jdcVon.getDate()));
	      lSuche.setDatumBis(InkaCalculationUtil.toISODate(lBis.getTime()));
	      // One letter per checked status box; with the default boxes (N, B and F checked, E, O
	      // and G unchecked) the server receives "NBF".
	      String lsTypen = "";
	      if (jcbNichtBuchen.isSelected())
	      lsTypen += "N";
	      if (jcbBuchen.isSelected())
	      lsTypen += "B";
	      if (jcbExportiert.isSelected())
	      lsTypen += "E";   
          if (jcbOK.isSelected())
          lsTypen += "O";  
          if (jcbFehler.isSelected())
            lsTypen += "F";
          if (jcbGebucht.isSelected())
            lsTypen += "G";   

	      lSuche.setTypen(lsTypen);
	      // Only the MwSt radio narrows the server search, to purpose "MW", and enables the
	      // raise-status button; NurBV and OhneBV filter on the client after loading, and Alle
	      // applies no filter.
	      if(jrbMwSt.isSelected()){
	    	  	lSuche.setZweck("MW");
	    	  	jbtnSAPHochsetzen.setEnabled(true);
	      }
	      else{
	    	  	jbtnSAPHochsetzen.setEnabled(false);
	      }
	      
	      lSuche.setEreignisGranularity(true);
	      EreignisServiceBeanSEI lEE = Webservices.getInstance().getEreignisWebservice();
	      List<Ereignis> erreignisse  = new ArrayList<>();
	      try {
	         // Paired with the setOnline(false, null) in finally, so the busy state ends even when
	         // loading fails.
	         MainFrame.getInstance().setOnline(true,"Buchungen");
	         // erzeuge Cache für den Export
	          if (mEreignisTable == null)
	        	  mEreignisTable = new Hashtable<Long , Ereignis>();

	         // The bookings are fetched first; the event cache is created just before this, once
	         // per panel, and survives reloads, so each event is fetched from the server at most
	         // once per panel instance.
	         laAllBuchungen = (Buchung[]) AIAUtils.makeArray(lEE.sucheAlleBuchungen(lSuche),new Buchung[0]);
	         EreignisUtil.checkWechselkurse(laAllBuchungen);

	    	  //wenn wir noch keine Namen haben, dann holen wir
	    	  //diese erstmal nach und legen die Zuordnung im Cache ab.
            if (laAllBuchungen != null){
	    		  // One IdParameter per booking so that all booking infos come back from a single
	    		  // getBuchungsInfo call.
	    		  IdParameter[] lParams= new IdParameter[laAllBuchungen.length];
	              BuchungsInfo[] laBuchungsInfos = new BuchungsInfo[0];
	    		  // With zero bookings no info call is made and the info array stays empty.
	    		  if(lParams.length>0){
	    		      for(int i=0; i<laAllBuchungen.length; i++){
		                  // Alongside the ID parameter, each booking's event is taken from the
		                  // cache or fetched and cached, so erreignisse gets one entry per booking
		                  // and an event with three bookings appears three times.
		                  lParams[i]= ParameterFactory.getIdParameter(laAllBuchungen[i].getID());
		                  
		                  // hole Ereignis aus dem Cache oder aus der DB
		                  if (!mEreignisTable.containsKey(new Long(laAllBuchungen[i].getEreignisID()))){    		  
		   	        		  // Progress text counts from zero, for example "Hole Ereignis 0 von
		   	        		  // 12" for the first of twelve bookings.
		   	        		  MainFrame.getInstance().setOnline("Hole Ereignis "+i+" von "+laAllBuchungen.length);
		   	        
		   	        		  Ereignis lEreignis =lEE.getEreignis(ParameterFactory.getIdParameter(laAllBuchungen[i].getEreignisID()));
		   	        		  EreignisUtil.checkWechselkurse(null,lEreignis,null);
		   	        			 
			                  mEreignisTable.put(new Long(laAllBuchungen[i].getEreignisID()), lEreignis);
			                  erreignisse.add(lEreignis);
		                  }
		                  else
		                	  erreignisse.add(mEreignisTable.get(new Long(laAllBuchungen[i].getEreignisID())));
		               }
	                  // The infos supply the event name and ISNR for each booking ID; they are
	                  // matched back to the bookings below.
	                  laBuchungsInfos = (BuchungsInfo[])AIAUtils.makeArray(lEE.getBuchungsInfo(
	                		AIAUtils.makeList(lParams)), new BuchungsInfo[0]);
	    		  }
	              // The property value is split at "|", so a value with two names separated by "|"
	              // gives a two-element list used by both client-side filters.
	              List<String> filter = Arrays.asList(StringUtil.split(InkaClientProperties.getString("sap.filter.nurBV"), "|"));

	              // At most one of NurBV and OhneBV is selected thanks to the button group, so at
	              // most one of these two filters runs.
	              if (jrbNurBV.isSelected()) {
	            	  Tupel<Buchung[], BuchungsInfo[]> tupel = filter_NurBV_OhneBV(laAllBuchungen, laBuchungsInfos, filter, true);
	            	  laAllBuchungen = tupel.getElement1();
	            	  laBuchungsInfos = tupel.getElement2();
	              }
	              if (jrbOhneBV.isSelected()) {
	            	  Tupel<Buchung[], BuchungsInfo[]> tupel = filter_NurBV_OhneBV(laAllBuchungen, laBuchungsInfos, filter, false);
	            	  laAllBuchungen = tupel.getElement1();
	            	  laBuchungsInfos = tupel.getElement2();
	              }
	              //Wir legen hier exakt soviele Ereignisnamen an, wie wir Buchungen haben
	              //Damit müssen wir nicht per Hahstable mapen und können uns die Instanz sparen,
	              // weil mit zwei arrays arbeiten
	              lasEreignisNamen= new String[laAllBuchungen.length];
	              // The three arrays are index-parallel to laAllBuchungen; a booking without a
	              // matching info keeps null in all three.
	              lasRefNr= new String[laAllBuchungen.length];
		          lasISNR = new String[laAllBuchungen.length];
	              //TODO: Kann zum Verlangsamen des Prozesses führen. Intelligenteren suchalgorithmus einbauen
	              for(int i=0; i<laAllBuchungen.length; i++){
	                    // Linear search of the infos for each booking, so the cost grows with
	                    // bookings times infos; the break stops at the first info with the same
	                    // booking ID.
	                    for(int j=0; j<laBuchungsInfos.length; j++){
	                        if(laAllBuchungen[i].getID()==laBuchungsInfos[j].getBuchungID()){
	                            lasEreignisNamen[i] = laBuchungsInfos[j].getEreignisName();
	                            lasRefNr[i]= mEreignisTable.get(
	               		            new Long(laAllBuchungen[i].getEreignisID())).getReferenz();
	                            lasRefNr[i]=laAllBuchungen[i].getReferenz();
	                            lasISNR[i]=laBuchungsInfos[j].getISNR();
	                            break;
	                        }
	                    }
	                }
	            }
	    	  
	         // The model receives the filtered bookings, the parallel name, ISNR and reference
	         // arrays and the TG currency flags of every loaded event.
	         getSAPBuchungenTableModel().init(laAllBuchungen,lasEreignisNamen,lasISNR,lasRefNr, getTilgungsEreignisData(erreignisse));
	      }
	      catch (Exception e) {
	         // Any failure, network or parsing, is logged and shown; the model is then not
	         // re-initialized and keeps its previous rows.
	         AIALog.gWeblog.error("Konnte keine Buchungen vom Server laden: " + e.getMessage());
	         InkaClientUtil.showErrorMessage("Konnte keine Buchungen vom Server laden.",e);
	      }
	      finally {
	         MainFrame.getInstance().setOnline(false,null);
	      }
  }

  /**
   * Keeps the infos whose event name is in the filter list when nurFilterEintarge is true, or not
   * in it when false, then keeps the bookings that have at least one kept info. Example: bookings
   * 1 and 2 with only booking 1's event name listed and the flag true give bookings [1] and infos
   * [1]; with the flag false they give [2].
   */
  private Tupel<Buchung[], BuchungsInfo[]> filter_NurBV_OhneBV(Buchung[] allBuchungen, BuchungsInfo[] buchungsInfos, List<String> filter, boolean nurFilterEintarge) {
	  // An empty filter list returns both arrays unchanged, so NurBV and OhneBV then show the same
	  // rows.
	  if (filter.isEmpty()) {
		  return new Tupel<>(allBuchungen, buchungsInfos);
	  }
	  BuchungsInfo[] buchungsInfosResult = Arrays.stream(buchungsInfos)
			  .filter(buchungsInfo -> filter.contains(buchungsInfo.getEreignisName()) ==  nurFilterEintarge)
			  .toArray(BuchungsInfo[]::new);
	  // No kept infos means no bookings can match, so the booking scan is skipped.
	  if (buchungsInfosResult.length == 0 ) {
		  return new Tupel<>(new Buchung[0], buchungsInfosResult);
	  }
	  
	  // For each booking the kept infos are scanned by booking ID, so the cost grows with bookings
	  // times kept infos.
	  Buchung[] buchungenResult = Arrays.stream(allBuchungen)
			  .filter(buchung -> Arrays.stream(buchungsInfosResult)
					  .filter(buchungsInfo -> buchungsInfo.getBuchungID() == buchung.getID())
					  .count() > 0)
			  .toArray(Buchung[]::new);
	  
	  return new Tupel<>(buchungenResult, buchungsInfosResult);
   }

   /**
    * Setzt alle Komponenten auf, wenn nur eine bestimmte Akte 
    * betrachtet werden soll.
    */
   private void setupSAPAkte(){
      // Builds the rows of the current Akte from the events cached in EreignisUtil without a
      // server call and computes the saldo of all shown rows.
      Akte lAkte = getAkte();
      Ereignis[] laEreignisse = EreignisUtil.getEreignise(lAkte.getID());
      Buchung[]  laAllBuchungen = null;
      String[] lasEreignisNamen = null;
      String[] lasRefNr=null;
      List<Ereignis> erreignisse = new ArrayList<>();
      double ldSaldo = 0.0;
      
      // With no cached events nothing is collected, the saldo stays 0.0 and the model is left
      // untouched.
      if ((laEreignisse != null) && (laEreignisse.length >0)) {
         // Three vectors filled in step, so index i of names and references belongs to booking i.
         Vector<Buchung> lvecBuchungen = new Vector<Buchung>();
         Vector<String> lvecEreignisNamen = new Vector<String>();
         Vector<String> lvecRefNr = new Vector<String>();
         for (int i = 0; i < laEreignisse.length; i++) {
            Buchung[] laBuchnungen = laEreignisse[i].getBuchungen();
            if ((laBuchnungen != null) && (laBuchnungen.length >0))
               for (int j = 0; j < laBuchnungen.length; j++) {
                  // shouldShow applies the date range and status check boxes to each booking.
                  if   (shouldShow(laBuchnungen[j])){
                     lvecBuchungen.add(laBuchnungen[j]);
                     lvecEreignisNamen.add(laEreignisse[i].getName());
                     lvecRefNr.add(laEreignisse[i].getReferenz());
                     // Keeps each event once, by equals, for the TG currency map.
                     if (!erreignisse.contains(laEreignisse[i]))
                       erreignisse.add(laEreignisse[i]);
                  }
              }
         }
         if (lvecBuchungen.size() >=0){
            laAllBuchungen =  new Buchung[lvecBuchungen.size()];
            lasEreignisNamen =  new String[lvecBuchungen.size()];
            lasRefNr= new String[lvecBuchungen.size()];
            for (int i = 0; i < laAllBuchungen.length; i++) {
               Buchung lBuchung  = (Buchung) lvecBuchungen.get(i);
               // "S" is compared ignoring case and subtracts the home-currency amount; any other
               // code adds it. Example: S 100.00 and H 30.00 give a saldo of -70.00.
               if (lBuchung.getSHKz().equalsIgnoreCase("S"))
                  ldSaldo -= lBuchung.getBetragHW();
               else
                  ldSaldo += lBuchung.getBetragHW();

               laAllBuchungen[i] = lBuchung;
               lasEreignisNamen[i] =  (String) lvecEreignisNamen.get(i);
               lasRefNr[i]= (String) lvecRefNr.get(i);
            }
         }
      }
      // The saldo is shown even when nothing matched, then as 0.0; a later row selection replaces
      // it via valueChanged.
      getTextFieldSAPSaldo().setValue(new Double(ldSaldo));
      if((laAllBuchungen!=null) && (laAllBuchungen.length>=0)){
    	  SAPBuchungenTableModel lModel=getSAPBuchungenTableModel();
    	  // No ISNR array is passed in single-file mode; every row belongs to the same Akte.
    	  lModel.init(laAllBuchungen,lasEreignisNamen,null,lasRefNr, getTilgungsEreignisData(erreignisse));
      }
   }

   /**
    * A booking is shown when its document date lies in the range and the check box for its status
    * is selected. Von is inclusive and Bis is made exclusive of the following day. Example: Von
    * 1st and Bis 10th show a booking dated the 10th, because it is compared against the 11th.
    */
   private boolean shouldShow(Buchung rBuchung) {
      boolean shouldShow =true;
      // Bookings without a parsable document date fail both date checks below and are never shown.
      Date lBuchungsDatum = InkaCalculationUtil.toDateObject(rBuchung.getBelegDatum());
      Date lVon = getJdcVon().getDate();
      Date lBis = getJdcBis().getDate();
      GregorianCalendar lBisGC = new GregorianCalendar();
      // Without a Bis date, today is used before adding the day, matching setupSAPKomplett.
      lBisGC.setTime(((lBis==null)?new Date():lBis));
      lBisGC.add(GregorianCalendar.DATE, 1);
      lBis = lBisGC.getTime();
      String lsStatus=rBuchung.getBuchen();
      // Von at or before the booking date passes; a missing Von places no lower limit.
      shouldShow &= (lBuchungsDatum!=null && (lVon == null || lVon.compareTo(lBuchungsDatum)<=0));
      shouldShow &= (lBuchungsDatum!=null && (lBis == null ||lBis.compareTo(lBuchungsDatum)>0));
      // Status codes are matched ignoring case against Konstanten, and each code is gated by its
      // own check box.
      if (lsStatus.equalsIgnoreCase(Konstanten.gsK_SAP_Status_NichtBuchen)){      
         shouldShow &= getJcbNichtBuchen().isSelected();
      }
      else
         if (lsStatus.equalsIgnoreCase(Konstanten.gsK_SAP_Status_Buchen)){
            shouldShow &= getJcbBuchen().isSelected();
         }
         else
            if (lsStatus.equalsIgnoreCase(Konstanten.gsK_SAP_Status_Exportiert)){
               shouldShow &= getJcbExportiert().isSelected();
            }
            else
               if(lsStatus.equalsIgnoreCase(Konstanten.gsK_SAP_Status_OK)){
                  shouldShow &=  getJcbOK().isSelected();
               }
               else
                  if(lsStatus.equalsIgnoreCase(Konstanten.gsK_SAP_Status_Fehler)){
                     shouldShow &= getJcbFehler().isSelected();
                  }
                  else
                    if(lsStatus.equalsIgnoreCase(Konstanten.gsK_SAP_Status_Gebucht)){
                       shouldShow &= getJcbGebucht().isSelected();
                    }
                    else
                      if(lsStatus.equalsIgnoreCase(Konstanten.gsK_SAP_Status_Geloescht)){
                      // Locally deleted bookings are hidden whatever the check boxes say.
                      shouldShow=false;
                    }
                      else{
                        // An unknown status is only logged; the booking stays shown if its dates
                        // match.
                        AIALog.gDatalog.warn("Unbekannter Buchungsstatus: " + lsStatus);
                      }
  
      return shouldShow;
   }
   /**
    * Initialisiert die AIATabelle (wählt AIARenderer aus Setzt hübsche Spaltenbereiten und Sortierung
    */
   private void initTable() {
      // Currency format of the default locale with an empty currency symbol, so money cells show
      // only the number.
      DecimalFormat lDF=(DecimalFormat) NumberFormat.getCurrencyInstance();
      DecimalFormatSymbols lDFS= lDF.getDecimalFormatSymbols();
      lDFS.setCurrencySymbol("");
      lDF.setDecimalFormatSymbols(lDFS);
      
      NumberFormat lIntegerFormat = NumberFormat.getIntegerInstance();
      lIntegerFormat.setGroupingUsed(false);
      //TODO: Integer nicht als Format möglich
      mMoneyRenderer = new SpecialCellRenderer(lDF,Locale.GERMANY);
      mDateRenderer = new SpecialCellRenderer(DateFormat.getDateInstance(DateFormat.MEDIUM,Locale.GERMANY),Locale.GERMANY);
      mPercentRenderer = new SpecialCellRenderer(Konstanten.gK_Format_Prozent,Locale.GERMANY);
      // The renderers are bound to fixed model column positions 3 (date), 9 (money) and 12
      // (percent); changing the column order of SAPBuchungenTableModel needs these indices
      // adjusted.
      jtabSAPBuchungen.getColumnModel().getColumn(3).setCellRenderer(mDateRenderer);
      jtabSAPBuchungen.getColumnModel().getColumn(9).setCellRenderer(mMoneyRenderer);
      jtabSAPBuchungen.getColumnModel().getColumn(12).setCellRenderer(mPercentRenderer);
      jtabSAPBuchungen.setColAlignment(7 , SwingConstants.RIGHT);
      
//    Anpassen der Spalten an den Inhalt, da 'automaticWidth===true' 
//    werden ggf. einzelne Spaltenbreiten groeszer, wenn der Inhalt dies erfordert.
//    Die weiter unten eingestellte 'setCollapseToWidth'-Option bewirkt in diesem
//    Fall die Beibehaltung der insgesamt 'sichtbaren' Größe der Tabelle
      jtabSAPBuchungen.setAutoCol(0,true);
      // Column 5 is left out of automatic widening; all others listed may grow to fit their
      // content.
      jtabSAPBuchungen.setAutoCol(1,true);
      jtabSAPBuchungen.setAutoCol(2,true);
      jtabSAPBuchungen.setAutoCol(3,true);
      jtabSAPBuchungen.setAutoCol(4,true);
      jtabSAPBuchungen.setAutoCol(6,true);
      jtabSAPBuchungen.setAutoCol(7,true);
      jtabSAPBuchungen.setAutoCol(8,true);
      jtabSAPBuchungen.setAutoCol(9,true);
      jtabSAPBuchungen.setAutoCol(10,true);
      jtabSAPBuchungen.setAutoCol(11,true);
      jtabSAPBuchungen.setAutoCol(12,true);
      
      // Collapse-to-width keeps the overall visible width while single columns widen.
      jtabSAPBuchungen.setCollapseToWidth(true);
      jtabSAPBuchungen.setAutomaticWidth(true);
      jtabSAPBuchungen.autoResizeColumns();
   }

   /**
    * Dispatches on the action command ignoring case; the filter button "Filter" has no branch of
    * its own and only reaches the refresh at the end, which is what applies the current filters.
    */
   public void actionPerformed(ActionEvent rEvent) {
      //TODO: Warte Cursor adden
      AIALog.guilog.debug(rEvent.getActionCommand());
      // Deleting only changes the local status to the deleted code after a yes answer; the server
      // keeps the booking.
      if (rEvent.getActionCommand().equalsIgnoreCase("Buchung löschen")) {
         int[] laiSelected =null;         
         if  ((laiSelected = jtabSAPBuchungen.getSelectedRows()) != null) {
            int liWahl = JOptionPane.showConfirmDialog(
            MainFrame.getInstance(), "Sollen die Buchungen gelöscht werden?",
            "Löschen...", JOptionPane.YES_NO_OPTION);

            if (liWahl == JOptionPane.YES_OPTION) {
               for (int i = 0; i < laiSelected.length; i++) {
                  Buchung lBuchung = (Buchung) mSAPBuchungenTableModel.getBuchungInRow(laiSelected[i]);
                  /* Am Server ist das ja nicht gespeichert, von daher löschen wir nicht mehr*/
                  lBuchung.setBuchen(Konstanten.gsK_SAP_Status_Geloescht);
               }
               // In single-file mode the deleted rows then disappear, because shouldShow rejects
               // the deleted status.
               setupSAP();
            }

         }
      }
	  
	  else
		  if (rEvent.getActionCommand().equalsIgnoreCase("Status hochsetzen")) {
			  ArrayList<Buchung> laToUpdate =  new ArrayList<Buchung>();
			  // Model indices of the selected rows, so sorting does not change which bookings are
			  // raised.
			  int[] laiSelected =getSelectedBuchungssatzRows();
			  if  ((laiSelected != null)&& (laiSelected.length >0)) {
				  SAPBelegnummerDialogStatus status;
				  String belegnummer = null;
				  // Repeats until the user cancels (null) or enters text that converts to a long;
				  // a rejected entry such as "12a" is offered again as the default.
				  do {
					  belegnummer = JOptionPane.showInputDialog(this,"Eingabe einer numerischen SAP-Belegnummer" , belegnummer);
					  status = belegnummer == null ? SAPBelegnummerDialogStatus.ABBRUCH : InkaClientUtil.istKonvertierungZuLongMoeglich(belegnummer) ? SAPBelegnummerDialogStatus.OK : SAPBelegnummerDialogStatus.FEHLER; 		  
				  } while(status == SAPBelegnummerDialogStatus.FEHLER);
				  
				  if(status == SAPBelegnummerDialogStatus.OK) {
					  for (int i = 0; i < laiSelected.length; i++) {
						  // Every selected booking gets the same document number and the booked
						  // status.
						  Long sapBelegnummer = Long.valueOf(belegnummer);
						  Buchung lBuchung = (Buchung) mSAPBuchungenTableModel.getBuchungInRow(laiSelected[i]);
						  lBuchung.setBuchen(Konstanten.gsK_SAP_Status_Gebucht);
						  lBuchung.setBelegNr(sapBelegnummer);
						  laToUpdate.add(lBuchung);
					  }
					  // The bookings are written in one call, then the event cache is cleared so
					  // the next load sees the server state.
					  updateBuchungenDB(laToUpdate);
					  EreignisUtil.clearEreignisse();
				  }
			  }
		  } else if (rEvent.getActionCommand().equalsIgnoreCase("Status zurücksetzen")) {
         // getSelectedBuchungen expands the selection to all bookings of each affected event and
         // asks about selecting everything when nothing is selected, so resetting one row resets
         // its whole event.
         ArrayList<Buchung> laToUpdate = new ArrayList<Buchung>();

         if (jtabSAPBuchungen.getSelectedRows() != null) {
            Buchung[] laBuchung = new Buchung[0]; 
            // On failure the array stays empty and the loop below updates nothing.
            try{
               laBuchung = getSelectedBuchungen();
            }catch(Exception e){
               InkaClientUtil.showErrorMessage("Konnte Buchungen zu Ereignissen nicht holen.",e );
            }
            for (int i = 0; i < laBuchung.length; i++) {
               laBuchung[i].setBuchen(Konstanten.gsK_SAP_Status_Buchen);
               // -1 marks a booking without an SAP document number.
               laBuchung[i].setBelegNr(-1L);
               laToUpdate.add(laBuchung[i]);
            }
            updateBuchungenDB(laToUpdate);
            EreignisUtil.clearEreignisse();
         }
		  }
      else
      if (rEvent.getActionCommand().equalsIgnoreCase("Export")) {
    	  //Checks, ob der Export "autorisiert" ist
    	  if((!panelModeAllAkten)&&(!getAkte().getGlaeubiger().isIstDirektkunde())){
    		  // In single-file mode a creditor who is not a direct customer needs a representative
    		  // with a country; otherwise the export is refused and the method returns before the
    		  // closing refresh.
    		  if(InkaClientUtil.isEmpty(getAkte().getGlVertreter().getLand())){
                  InkaClientUtil.showErrorMessage("Der Gläubiger ist kein Direktkunde, doch der Vertreter " +
                           "ist nicht vollständig ausgefüllt. Bitte füllen Sie die Maske erst aus.");
                  return;
    		  }
    	  }
    	  // false selects the table selection as export source rather than the bookings of the
    	  // auto file.
    	  exportBuchungen(false); 
      }
     else
		   if (rEvent.getActionCommand().equalsIgnoreCase("Import")) {
				// Import runs against the bookings currently in the model; the table is refreshed
				// by the calls at the end.
				importBuchungen();
			}
		   else
			   if (rEvent.getActionCommand()
					   .equalsIgnoreCase(
							   Actions.gActionAbrechnungImExportKomplett
									   .getActionString())) {
				   // Aufsetzen des Panels in 'allen Akten-Modus'
				   showBuchungenKomplett();
			   }
      // Every handled action, including the unmatched filter command, ends here except the refused
      // export above.
      mSAPBuchungenTableModel.fireTableDataChanged();
      setupSAP();
   }
   /**
    * Starte eien Dialog, der die ebschreiben Buchungen in Tabellenform 
    * anzeigt , ohne nur auf eine Akte einzuschränken.
    */
   private void showBuchungenKomplett(){
		  // Opens a second panel in all-files mode inside a modal dialog; the call blocks until
		  // the dialog closes, after which actionPerformed refreshes this panel.
		  AIADialog lDialogKomplett = new AIADialog(MainFrame.getInstance(),
		          "Buchungen", "Alle Buchungen");
		  ImportExportSAPPanel lDialogInhalt=new ImportExportSAPPanel(true);
		  lDialogKomplett.setWizardTitle(true);
		  lDialogKomplett.setOwnPanel(lDialogInhalt);
		  lDialogKomplett.setDimFactor(0.9,0.8);
		  lDialogKomplett.setLocationRelativeTo(MainFrame.getInstance());
		  lDialogKomplett.setModal(true);
		  lDialogKomplett.setVisible(true);
		  
   }
   /**
    * Reads a SAP file chosen by the user, resolves each element to server bookings, sets their SAP
    * document number and booked status, writes them in one batch and then recomputes the affected
    * events. SAPBv and SAPRechnung elements update every SD booking of the resolved event, while
    * SAPBuchung elements update one booking identified by event and export ID.
    */
   private void importBuchungen() throws FactoryConfigurationError {
       HashSet<Long> lEreignisIDs= new HashSet<Long>();
       // Datei zum Import auswählen
       JFileChooser lChooser = new JFileChooser(InkaClientProperties.getString("sap.export.dir"));
       lChooser.setDialogTitle("Importdatei angeben");
       // 0 is JFileChooser.APPROVE_OPTION; on cancel nothing happens, not even the cache clearing.
       if (0 == lChooser.showOpenDialog(MainFrame.getInstance())) {
           String lsFile =lChooser.getSelectedFile().getPath();
           try {
        	   SAPImport lImport = SAPImportParser.parseImport(new FileInputStream(lsFile));
        	   //Nutze die bestehende Infrastruktur für Buchungen
        	   // Arrays , mit Ziel aufteilen
        	   SAPElement[] laSAPImportElemente = lImport.getBuchungen();
        	   // Importdatei hat keine Buchungen
        	   if((laSAPImportElemente==null)|| laSAPImportElemente.length==0){
        		   InkaClientUtil.showErrorMessage("Aus der Importdatei konnten keine ImportElemente gelesen werden. Bitte prüfen Sie die Datei.");
        		   return;
        	   }
               // Index of the loaded bookings under two kinds of key: the string
               // "eventID-exportID" and the booking ID as Long. Example: event 42, export ID 3 and
               // booking ID 900 give keys "42-3" and 900L. Bookings with export ID below 1 are
               // skipped.
               Hashtable<Object,Buchung> lBTable  = new Hashtable<Object,Buchung>();
               // Zwecks schnelleren Zugriff erzeuge Map
               Hashtable<Long,Buchung> lBIDTable  = new Hashtable<Long,Buchung>();
               ArrayList<Buchung> lBListe = new ArrayList<Buchung>( 
                     mSAPBuchungenTableModel.getBuchungsVector());
               for (Iterator<Buchung> iter = lBListe.iterator();iter.hasNext();) {
                  Buchung element = (Buchung) iter.next();
                  //zu buchende Buchungen haben keine exportID
                  if(element.getExportID()<1)
                     continue;
                  //Buchungsweise rauskriegen aus Ereignisid und Exportid
                  lBTable.put(element.getEreignisID()+"-"+element.getExportID(),element);
                  //Buchung über ID rauskriegen
                  lBTable.put(new Long(element.getID()),element);
               }   
               // The list is reused to collect the bookings that will be written back.
               lBListe= new ArrayList<Buchung>();
               Buchung lBuchung;
               for(int i=0; i<laSAPImportElemente.length; i++){
                   if(laSAPImportElemente[i] instanceof SAPBv){
                       SAPBv lBV=(SAPBv) laSAPImportElemente[i];
                       String lsAIA_DI=lBV.getAiaId();
                       String lsISNR = lBV.getISNR();
                       String lsBelegNr = lBV.getBelegNr();
                       // Incomplete entries are reported and skipped; processing goes on with the
                       // next element.
                       if(InkaClientUtil.isEmpty(lsAIA_DI) || InkaClientUtil.isEmpty(lsISNR)|| InkaClientUtil.isEmpty(lsBelegNr)){
                           InkaClientUtil.showErrorMessage("Der "+i+". Eintrag in der Importdatei ist unvollständig");
                       }
                       else{
		                   // Without a local hit the booking is searched on the server by its ID;
		                   // sucheBuchungDB returns {null} when nothing is found, hence the check
		                   // of element 0 before the entry is skipped.
		                   lBuchung = lBIDTable.get(new Long(lsAIA_DI));
				           Buchung lSuchBuchung =null;
				           Buchung[] laBuchung= new Buchung[0];
		                   if(lBuchung==null){
				               lSuchBuchung = (Buchung) ParameterFactory.getWebObject(Buchung.class);
					           lSuchBuchung.setID(Long.parseLong(lsAIA_DI));
				               laBuchung = sucheBuchungDB(lsAIA_DI, lSuchBuchung);
					           if((laBuchung==null)|| (laBuchung.length==0)|| 
					        		   (laBuchung[0]==null)){
					               continue;
					           }
				           }
		                   else
		                	   laBuchung= new Buchung[]{lBuchung};
				           // A second search by event ID returns all bookings of the event, so the
				           // document number reaches every booking of that event.
				           lSuchBuchung = (Buchung) ParameterFactory.getWebObject(Buchung.class);
				           //Buchungen über ID der Buchungsgruppe zusätzlich Personen Filtern um nur Arbeitsbuchungen
				           //unseres Gläubigers zu finden
				           lSuchBuchung.setEreignisID(laBuchung[0].getEreignisID());
				           laBuchung = sucheBuchungDB(lsAIA_DI, lSuchBuchung);
				           for(int j=0; j<laBuchung.length; j++){
				        	   // Only bookings whose FISDKz is "SD", ignoring case, are changed;
				        	   // their event IDs are collected for the event update.
				        	   if((laBuchung[j]!=null)&& laBuchung[j].getFISDKz()!=null && laBuchung[j].getFISDKz().equalsIgnoreCase("SD")){
				        		   // A document number that is not a valid long throws here, which
				        		   // ends the whole import in the outer catch before anything is
				        		   // written.
				        		   laBuchung[j].setBelegNr(Long.parseLong(lsBelegNr));
				        		   lBListe.add(laBuchung[j]);
				        		   laBuchung[j].setBuchen(Konstanten.gsK_SAP_Status_Gebucht);
				        		   lEreignisIDs.add(new Long(laBuchung[j].getEreignisID()));
				        	   }
				           }
			           }
                   }
                   else
                       if(laSAPImportElemente[i] instanceof SAPRechnung){
                           SAPRechnung lRechnung= (SAPRechnung) laSAPImportElemente[i];
                           String lsAIA_DI=lRechnung.getAiaId();
                           String lsISNR = lRechnung.getISNr();
                           String lsBelegNr = lRechnung.getBelegNr();
                           if(InkaClientUtil.isEmpty(lsAIA_DI) || InkaClientUtil.isEmpty(lsISNR)|| InkaClientUtil.isEmpty(lsBelegNr)){
                               InkaClientUtil.showErrorMessage("Der "+i+". Eintrag in der Importdatei ist unvollständig");
                           }
                           else{
		                       // For SAPRechnung the AIA ID is used as an event ID when searching
		                       // the server, as the "EID" label in the error text shows.
		                       lBuchung = lBIDTable.get(new Long(lsAIA_DI));
                               Buchung[] laBuchung= new Buchung[0];
		                       if(lBuchung==null){
				                   Buchung lSuchBuchung = (Buchung) ParameterFactory.getWebObject(Buchung.class);
					               lSuchBuchung.setEreignisID(Long.parseLong(lsAIA_DI));
                                   laBuchung = sucheBuchungDB("EID "+lsAIA_DI, lSuchBuchung);
					               if((laBuchung==null)|| (laBuchung.length==0)|| 
					            		   (laBuchung[0]==null)){
					                   continue;
					               }
		                       }
		                       else
		                    	   laBuchung= new Buchung[]{lBuchung};
				               Buchung lSuchBuchung = (Buchung) ParameterFactory.getWebObject(Buchung.class);
				               //Buchungen über ID der Buchungsgruppe zusätzlich Personen Filtern um nur Arbeitsbuchungen
				               //unseres Gläubigers zu finden
				               lSuchBuchung.setEreignisID(laBuchung[0].getEreignisID());
	    		               laBuchung = sucheBuchungDB(lsAIA_DI, lSuchBuchung);
				               // Parsed once for all bookings of the event; an invalid number
				               // aborts the import as above.
				               long llBelegNr= Long.parseLong(lsBelegNr);
				               for(int j=0; j<laBuchung.length; j++){
				            	   if((laBuchung[j]!=null)&& laBuchung[j].getFISDKz()!=null && laBuchung[j].getFISDKz().equalsIgnoreCase("SD")){
				            		   laBuchung[j].setBelegNr(llBelegNr);
				            		   lBListe.add(laBuchung[j]);
				            		   laBuchung[j].setBuchen(Konstanten.gsK_SAP_Status_Gebucht);
				            		   lEreignisIDs.add(new Long(laBuchung[j].getEreignisID()));
				            	   }
				            	   else{
					            	   // Bookings that are null or not SD are only logged and left
					            	   // unchanged.
					            	   AIALog.gDatalog.warn("Buchung "+j+","+lsAIA_DI+" Fehlerhaft: "+laBuchung[j]);
				            	   }
				               }
		                   }
                       }
                       else
		                   //Bei einer Buchung kann die SAP ID nicht mitgefuehrt werden, exportID
		                   if(laSAPImportElemente[i] instanceof SAPBuchung){
			                   SAPBuchung element = (SAPBuchung) laSAPImportElemente[i];
			                   // Built in the same "eventID-exportID" shape as the string keys of
			                   // lBTable, so bookings loaded in the table are found without a
			                   // server call.
			                   String lsIdentifier =  element.getId() + "-" + element.getBID();
			                   String lsBetragHw = element.getBetragHw();
			                   if(InkaClientUtil.isEmpty(lsBetragHw) || InkaClientUtil.isEmpty(element.getId()) ||  InkaClientUtil.isEmpty(element.getBID())){
                                   InkaClientUtil.showErrorMessage("Der "+(i+1)+". Eintrag in der Importdatei ist unvollständig");
			                   }
			                   else{
			                	   //gegebenenfalls Werte parsen
			                	   double llBetrag= Double.MIN_VALUE;
			                	   // Double.MIN_VALUE marks an unparsed amount. Dots are removed
			                	   // as thousands separators and the comma becomes the decimal
			                	   // point: "1.234,56" becomes "1234.56", that is 1234.56. On
			                	   // failure the sentinel stays and the amount is not overwritten.
			                	   try{
			                		   //Umwandeln Betrag
			                		   lsBetragHw=lsBetragHw.replace('.','X');
			                		   //Bereinigen um Tausenderpunkte
			                		   llBetrag = Double.parseDouble(lsBetragHw.replaceAll("X", "").replace(',', '.'));
			                	   }
			                	   catch(Exception e){
			                		   InkaClientUtil.showErrorMessage("Der von SAP zurückgelieferte Betrag "+lsBetragHw+ " konnte nicht in einen Zahlwert umgewandelt werde. Buchungsidentifier: "+lsIdentifier+". Der Wert wird nicht gesetzt");
			                	   }
			                	   // Long.MIN_VALUE marks an unparsed document number so the
			                	   // booking keeps its old one.
			                	   long llbelegNr =Long.MIN_VALUE;
			                	   try{
			                		   llbelegNr=Long.parseLong(element.getBelegNr());
			                	   }
			                	   catch(Exception e){
			                		   InkaClientUtil.showErrorMessage("Der von SAP zurückgelieferte BelegNr. "+element.getBelegNr()+ " konnte nicht in einen Zahlwert umgewandelt werde. Buchungsidentifier: "+lsIdentifier+". Der Wert wird nicht gesetzt");
			                	   }
                                   lBuchung = (Buchung) lBTable.get(lsIdentifier);
                                   if (lBuchung == null) {
			                           Buchung lSuchBuchung = (Buchung) ParameterFactory.getWebObject(Buchung.class);
			                           // A non-numeric event or export ID throws here and ends the
			                           // import in the outer catch.
			                           long lEreignisID= Long.parseLong(element.getId());
			                           lSuchBuchung.setEreignisID(lEreignisID);
			                           lSuchBuchung.setExportID(Long.parseLong(element.getBID()));				               
			                           // sucheBuchungDB returns {null} when nothing is found, so
			                           // element 0 can be read safely and the entry skipped.
			                           lBuchung =sucheBuchungDB(lsIdentifier, lSuchBuchung)[0];
			                           if(lBuchung ==null)
			                    	       continue;
			                       }
			                       // The amount is only set when parsing succeeded, by comparing
			                       // with the sentinel.
			                       if(!InkaCalculationUtil.isEqual(llBetrag, Double.MIN_VALUE))
			                	       lBuchung.setBetragHW(llBetrag);
			                       if(llbelegNr!=Long.MIN_VALUE)
			                	       lBuchung.setBelegNr(llbelegNr);
			                       // The booking is marked booked even if amount or number could
			                       // not be parsed.
			                       lBuchung.setBuchen(Konstanten.gsK_SAP_Status_Gebucht);
			                       lBListe.add(lBuchung);
							       lEreignisIDs.add(new Long(
									       lBuchung.getEreignisID()));
			                   }
		                   }
        	   }
               // One batch write; an empty list returns without a server call.
               updateBuchungenDB(lBListe);
               // Noch die betroffenen Ereignisse updaten
			   // (BetragHW rückrechnen, Referenz setzen!)
			   updateEreignisseDB(lEreignisIDs, false);
               // The event update above runs with vbResetReferenz false, so home-currency totals
               // are recomputed rather than references rebuilt.
               mSAPBuchungenTableModel.fireTableDataChanged();
           } catch (Exception e) {
            InkaClientUtil.showErrorMessage("Import fehlgeschlagen, siehe Details und Log. ", e);
           }
           // Cache löschen (die Ereignisse)
            EreignisUtil.clearEreignisse();
       }

   }

   /**
    * Searches bookings on the server using the fields set on lSuchBuchung; errors are shown with
    * lsIdentifier and swallowed, and an empty or failed result becomes {null}, so callers can read
    * element 0 and test it for null.
    */
   private Buchung[] sucheBuchungDB(String lsIdentifier, Buchung lSuchBuchung) {
       Buchung[] lBuchung=null;
	    try{
	        MainFrame.getInstance().setOnline("Lade Buchung");     
	        EreignisServiceBeanSEI lEE =  Webservices.getInstance().getEreignisWebservice();
	        lBuchung = (Buchung[]) AIAUtils.makeArray(lEE.sucheBuchungen(lSuchBuchung),new Buchung[0]);		
	        EreignisUtil.checkWechselkurse(lBuchung);
	    }
	    catch(Exception e){
	        InkaClientUtil.showErrorMessage("Beim suchen der Buchung mit ID:"+lsIdentifier+" ist ein Fehler aufgetreten.",e);
	    }
	    finally{
	        MainFrame.getInstance().setOffline();
	    }
	    if((lBuchung==null)|| (lBuchung.length==0))
	    	lBuchung= new Buchung[]{null};
	    return lBuchung;
	   }
   /**
    * Aktualisiert die übergebenen Ereignisse in der DB
    * @param ereignisIDs
    * @param vbResetReferenz
    */
   private void updateEreignisseDB(HashSet<Long> ereignisIDs, boolean vbResetReferenz) {
       // For each event ID: fetch the event, either rebuild its reference or recompute its
       // home-currency amounts, then write it back. After the loop, in single-file mode without
       // reference reset, the current Akte's events are reloaded into the cache. A failure stops
       // at that event; events already written stay written.
       try{
    	     EreignisServiceBeanSEI lEE = Webservices.getInstance().getEreignisWebservice();
		   	   long llActID;
		   	   //Ereignisse holen, hochsetzen, schreiben
		   	  for (Iterator<Long> iter = ereignisIDs.iterator();iter.hasNext();) {
		   		llActID = (iter.next()).longValue();
		  		Ereignis lActEreignis;
				MainFrame.getInstance().setOnline("Update Ereignis mit ID: " + llActID);
				lActEreignis = lEE.getEreignis(ParameterFactory.getIdParameter(llActID));
       		    //Kein Reset der Referenz gewünscht, setze Buchungssummen und Wechdelkurse local
                if(vbResetReferenz){
       		        // Requires mReferenzAkteHash to hold the event's Auftrag ID, which the
       		        // reference-reset button ensures before calling.
       		        Akte lAkte=mReferenzAkteHash.get(new Long(lActEreignis.getAuftragID()));  
       		        // Purpose "TG", ignoring case, gets the repayment reference; all other
       		        // purposes get the reference built from Akte, debtor and creditor.
       		        if("TG".equalsIgnoreCase(lActEreignis.getZweck())){
         		          lActEreignis.setReferenz(InkaClientUtil.getReferenzTilgung(lAkte));
               	        }
         	            else{
         		          lActEreignis.setReferenz(InkaClientUtil.getReferenzNichtTilgung(lAkte, 
         			          lActEreignis.getDebitor(), lActEreignis.getKreditor()));
         	            }
                }
                else{
    	           // Without reference reset the event's home-currency amounts are recomputed
    	           // locally.
    	           EreignisUtil.updateEreignisHWBetraege(lActEreignis, null);
                }
		        // Authentication parameters are set on every event before its update call.
		        ParameterFactory.setAuthParams(lActEreignis);
		        lEE.updateEreignis(lActEreignis);
		  	  }
		  	if(!vbResetReferenz)
       		  if(!panelModeAllAkten){
       		      // Reloads all events of the current Akte from the server and replaces the cache
       		      // entry, so setupSAPAkte shows the updated state.
       		      Ereignis lSucher  =  ParameterFactory.getEreignis(getAkte());
               	  Ereignis[] laE = 
               		  (Ereignis[]) AIAUtils.makeArray(lEE.sucheEreignisse(lSucher), new Ereignis[0]);
               	  EreignisUtil.checkWechselkurse(laE);
               	  EreignisUtil.setEreignise(getAkte().getID(), laE);
    	       }
       }
       catch(Exception e){
         InkaClientUtil.showErrorMessage("Die Ereignisse konnten nicht aktualisiert werden! ", e);
       } 
       finally{
          MainFrame.getInstance().setOffline();
       }
   }

   /**
    * Updated ohne Fehlermeldung, 
    * wenn keine Buchungen mehr zu uploaden sind
    * @param lBListe stelle am besten eine  oder mehrere Buchungen als ArrayList bereit.
    */
   private void updateBuchungenDB(ArrayList<Buchung> lBListe){
	   // Sends all given bookings in one web-service call, wrapped in an Ereignis used only as
	   // transport. An empty list returns at once without a call or a message.
	   if(lBListe.size()<1) return;
	   try{
		   MainFrame.getInstance().setOnline("Schreibe Buchungen");
		   
		   Buchung[] laUpdaten =(Buchung[]) lBListe.toArray(new Buchung[0]);
		   // The transport event carries only the booking array.
		   Ereignis lTransporter = (Ereignis) ParameterFactory.getWebObject(Ereignis.class);
		   lTransporter.setBuchungen(laUpdaten);
		   EreignisServiceBeanSEI lEE = Webservices.getInstance().getEreignisWebservice();
		   lEE.updateBuchungen(lTransporter);
		   // nur für Export interessant
		   miSchonUpgedatet +=laUpdaten.length;
		   // updaten des EreignisCaches 
		   for (int i =0 ;  i < laUpdaten.length; i++) {
		       // Each written booking is also updated in the event cache, so single-file mode sees
		       // the new status without reloading.
		       EreignisUtil.updateBuchung(laUpdaten[i]);
        }
	   }
	   catch(Exception lRE){
		   InkaClientUtil.showErrorMessage("Die Buchungen konnten nicht automatisch aktualisiert werden! ", lRE);
	   } 
	   finally{
		   MainFrame.getInstance().setOffline();
	   }
   }
   /**
    * Analysiert die Quittung und setzt die "SAPStatus"
	* @param raAkten
	* @param laBytes
	*/
   private void quittungBuchungen(Akte[] raAkten, byte[] laBytes) {
      // Parses a SAP receipt and sets OK or error status on the bookings exported for each
      // acknowledged event, then writes them back. Matching relies on mCurrentExporting, which
      // checkForModification fills during the same export; events not present there are skipped.
      // Only the first Akte is used, and only for the error text.
      SAPQuittung lQuittung =  null;
      SAPBuchung[] laSAPBuchungen = null;
      // Keine mehrfachauswahl von Buchungen, also kann die Akte so holen
      Akte lAkte = raAkten[0];
      try {
         ByteArrayInputStream lStream = new ByteArrayInputStream(laBytes);
         // Parsing happens on an in-memory copy of the bytes; a parse error ends in the catch
         // below without updates.
         lQuittung = SAPImportParser.parseQuittung(lStream);
         laSAPBuchungen = lQuittung.getBuchungen();
         // Export hat keine Buchungen quittiert, eigentlich ein Fehler
         if((laSAPBuchungen==null)|| laSAPBuchungen.length==0){
			InkaClientUtil
			.showErrorMessage("Aus der Quittungsdatei konnten keine Buchungen gelesen werden. Bitte prüfen Sie die Datei.");
			return ;
        }
         ArrayList<Buchung> laToUpdate = new ArrayList<Buchung>();
         for(int i=0; i<laSAPBuchungen.length; i++){
        	 // The receipt ID is used as event ID; all bookings exported for that event share the
        	 // receipt's outcome.
        	 ArrayList<Buchung> lList=  mCurrentExporting.get(new Long(laSAPBuchungen[i].getId()));
        	 if(lList!=null)
	        	 for (Iterator<Buchung> iter = lList.iterator();iter.hasNext();) {
	
	        		 Buchung lActBuchung = iter.next();
	        		 laToUpdate.add(lActBuchung);
	        		 if(lActBuchung==null){
	                     InkaClientUtil.showErrorMessage("SAP quittierte eine Buchung mit ID "+laSAPBuchungen[i].getId()+", welche nicht in der Akte "+lAkte.getISNr()+ " vorhanden ist.");
					 }
    	             else{
	    	             // A message containing "uebernommen" counts as success; any other message
	    	             // sets the error status. Example: a message with "uebernommen" and
	    	             // document number 4711 gives status OK and BelegNr 4711.
	    	             if(laSAPBuchungen[i].getMeldung().indexOf("uebernommen")==-1){
	    	            	 //TODO: Sicher bei allen Anforderungen nicht so korrekt, aber SAP stellt nur diese "quasiID" bereit.
	    	            	 AIALog.gDatalog.warn("SAP Fehler: "+laSAPBuchungen[i].getMeldung());
	    	            	 lActBuchung.setBuchen(Konstanten.gsK_SAP_Status_Fehler);
	    	             }
	    	             else{
	    	            	 lActBuchung.setBuchen(Konstanten.gsK_SAP_Status_OK);
	    	            	 // A non-numeric document number throws, abandoning the whole receipt
	    	            	 // before anything is written.
	    	            	 lActBuchung.setBelegNr(Long.parseLong(laSAPBuchungen[i].getBelegNr()));
	    	             }
    	             }
                }
         }
		 updateBuchungenDB(laToUpdate);
		 mSAPBuchungenTableModel.fireTableDataChanged();
      }
      catch (Exception e) {
         InkaClientUtil.showErrorMessage(
         "Fehler beim Parsen der Quittungen: " + e.getMessage(),e);
      }
      // Reached after success or a caught failure; the early return for an empty receipt skips
      // this clearing.
      EreignisUtil.clearEreignisse();
   }
   /**
    * Macht den Export zum SAP Server
    * @return true, if successful
    */
   public boolean exportBuchungen(boolean vbAutoRechnung) throws FactoryConfigurationError{
       //DOM Element leeren!
       domTree=null;
	   // Steps of an export: lock SAP export on the server, determine the bookings, optionally
	   // choose an append file, then for each Akte collect, check, generate and serialize the XML,
	   // send it to file and/or server, set statuses and write them back, read the receipt after
	   // the last Akte, and unlock. The finally block unlocks again, so early returns inside the
	   // try still release the lock.
	   long[] laExportBuchungen = null;
       File lExportFile= null;
       //std auf false, wird bei Selektion der tabellenzeilen gesetzt
        selectionModeAllAkten=false;
        SAPExport   lExport = null;
		ByteArrayOutputStream lBAOS =  new ByteArrayOutputStream();
		// erzeuge Cache für den Export
		mCurrentExporting= new Hashtable<Long , ArrayList<Buchung>>();
      try {	           
	       MainFrame.getInstance().setOnline("SAP Export");	          
	       SAPServiceBeanSEI lEP =  Webservices.getInstance().getSAPWebservice();
		   // The server-side lock is taken before any dialog, so a user cancel still passes
		   // through the unlock in finally.
		   lEP.sapSetExportBlock(ParameterFactory.getEmptyParameter());
		   //Ermitteln der Buchungen, die wir exportieren
           Akte[] selectedAkten = new Akte[1];
           // In all-files mode there may be no current Akte; the null check further down then
           // loads one Akte per Auftrag ID of the selected bookings.
           selectedAkten[0] = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
           Buchung[] selectedBuchungen = null;
			
		   //bei automatischer Rechnung alle Buchungen der Hilfsakte, sonst die selektierten
	       if(vbAutoRechnung){      	   
	           // Automatic billing exports every booking of the static auto file instead of the
	           // table selection.
	           selectedBuchungen = getRestBuchungen();
		   }	
		   else{
	       selectedBuchungen = getSelectedBuchungen();
			   // Merge mode starts when every row is selected, or when bookings came back although
			   // no row was selected because the user accepted selecting all. Example: five rows
			   // with five selected give true.
			   selectionModeAllAkten = 
			   (getSelectedBuchungssatzRows().length == jtabSAPBuchungen.getRowCount())
			   ||  ((selectedBuchungen.length >0)&&(getSelectedBuchungssatzRows().length==0));
	    	// Nothing selected and select-all declined ends the export with false.
	    	if(selectedBuchungen.length==0)
	    	   return false;
		   }
		   miSchonUpgedatet = 0;
		   // Counts bookings after expansion to whole events, which is the number
		   // updateBuchungenDB is expected to confirm.
		   miAnzahlGesammt = selectedBuchungen.length;
	       // Sicherheitsalber, falls Akte == null
	       if(selectedAkten[0]==null){
		       // One server call per distinct Auftrag ID; the resulting Akten are processed in the
		       // order the table's values yield them.
		       Hashtable<Long,Akte> lAkten = getAktenHashByBuchung(selectedBuchungen);
			   selectedAkten = (Akte[]) lAkten.values().toArray(new Akte[0]);
		   }  	  
	       //Datei auswählen für Dateiexport auswählen
           if(InkaClientProperties.getBoolean("sap.export.file.append")){          	  
			   // With file export in append mode one file is chosen before the loop and reused for
			   // every Akte.
			   if(InkaClientProperties.getBoolean("sap.export.file")){
			   boolean lbExists = false;
			   // Datei zum Export auswählen
               do{
			       // Repeats while the chosen file exists and the user declines to overwrite it;
			       // answer 0 accepts overwriting and cancelling the dialog aborts the export.
			       JFileChooser lChooser = new JFileChooser(InkaClientProperties.getString("sap.export.dir"));
			       if (lChooser.showSaveDialog(MainFrame.getInstance()) == JFileChooser.APPROVE_OPTION) {
				      lExportFile=lChooser.getSelectedFile();
  		              if(lExportFile.exists()){
				         lbExists = true;
						 //TODO: Lokalisieren
				         if (InkaClientUtil.showFrage("Soll die Datei '"+lExportFile.getName() + "' überschrieben werden.") == 0)
						 	 lbExists = false;
				      }
				      else
				         lbExists = false;
    		       }
    		       else{
                      InkaClientUtil.showErrorMessage("Keine Exportdatei, Export abgebrochen.");
                      return false;
    		       }
               }
               while(lbExists == true);
			  }
          }
           ArrayList<Buchung>   modifiedBuchungen = new  ArrayList<Buchung>();
           Akte                  akte;
           Buchung[]       collectedBuchungen;
           // The last Akte is special: merged output is written and the receipt is read only
           // there.
           for(int i=0; i<selectedAkten.length; i++){
        	   boolean isLastAkte = i==(selectedAkten.length-1);
        	   akte=selectedAkten[i];
        	   // Returns null when the user chose to skip this Akte in the per-Akte dialog.
        	   collectedBuchungen= collectBuchungen(selectedAkten,selectedBuchungen, modifiedBuchungen,akte);
                     
               if(collectedBuchungen==null)
            	 continue;
               	// In all-files mode each Akte is checked for a complete representative and skipped
               	// with a message if incomplete.
               	if(panelModeAllAkten && !akte.getGlaeubiger().isIstDirektkunde()){
               		if(InkaClientUtil.isEmpty(akte.getGlVertreter().getLand())){
                        InkaClientUtil.showErrorMessage("Der Gläubiger der Akte "+akte.getISNr()+" ist kein Direktkunde, doch der Vertreter ist nicht vollständig ausgefüllt. Bitte Korrigieren Sie dies erst.");
                        continue;
               		}
               	} 
                // Registers the collected bookings per event for receipt matching and adds them to
                // the list that gets statuses and is written back.
                checkForModification(modifiedBuchungen, collectedBuchungen);     
				MainFrame.getInstance().setOnline(
						"SAP Export ISNR: " + akte.getISNr());
                //Erzeugen der XML-Repräsentation der Buchungen als SAPExport Objekt
				lExport = createExportData(akte, collectedBuchungen, vbAutoRechnung);
                // Schreibe die exportierten Element-Knoten in ByteArrayOutputStream
                lBAOS.reset();
                // null means no XML element was generated; statuses and write-back then already
                // happened inside getExportedBuchungsIds and the Akte is skipped.
                if ((laExportBuchungen = getExportedBuchungsIds(laExportBuchungen, isLastAkte, lExport,
						lBAOS, modifiedBuchungen)) == null)
			continue;
                // The serialized bytes are UTF-8 because getExportedBuchungsIds sets that output
                // encoding.
                String lsText = lBAOS.toString("UTF-8");
                //Switch Umlaute
                if(InkaClientProperties.getBoolean("sap.export.switchumlauts")){
	                lsText=lsText.replaceAll("Ö", "Oe");
	    	   	    lsText=lsText.replaceAll("Ä", "Ae");
	    	   	    lsText=lsText.replaceAll("Ü", "Ue");
	    	   	    lsText=lsText.replaceAll("ß", "ss");
                }
                // Replaces the first "UTF-8", the encoding named in the XML declaration, with the
                // configured encoding, and the bytes are then produced in that same encoding so
                // declaration and content agree.
                lsText = lsText.replaceFirst("UTF-8", InkaClientProperties.getString("sap.export.encoding"));
                SapImportExportParameter lParam= (SapImportExportParameter) ParameterFactory.getWebObject(SapImportExportParameter.class);
                byte[] laByteArray = lsText.getBytes(InkaClientProperties.getString("sap.export.encoding"));
                lParam.setInhalt(laByteArray);
                if(InkaClientProperties.getBoolean("sap.export.file") ){
					// In append mode this writes to the file chosen before the loop; otherwise
					// exportToFile asks for a file for each Akte.
					lExportFile =exportToFile(lExportFile, laByteArray);
                }
                SapImportExportParameter lQuittung = null;			
                if(InkaClientProperties.getBoolean("sap.export.server") ){
				   // exportToServer rethrows any failure, which ends the export in the catch below
				   // with false.
				   lQuittung = exportToServer(lEP, lParam,lQuittung);   
                }
                //Status der exportierten Buchungen setzen
                Arrays.sort(laExportBuchungen);
                // The exported IDs are sorted because setNewStatus looks them up by binary search.
                setNewStatus(modifiedBuchungen, laExportBuchungen);
				// Buchungen wieder auf Serverseite synchronisieren
				updateBuchungenDB(modifiedBuchungen);
				// The model is refreshed after statuses were set and written back.
				mSAPBuchungenTableModel.fireTableDataChanged();
                if(InkaClientProperties.getBoolean("debug.sap.showexport"))
				   showByteArray(laByteArray);
				// The receipt is read only once, after the last Akte; with file export it comes
				// from a chosen file and replaces any server response.
				if (isLastAkte&&InkaClientProperties
						.getBoolean("sap.export.withQuittung")) {
					if (InkaClientProperties.getBoolean("sap.export.file"))
						lQuittung = importQuittungenFromFile();
                    if(InkaClientProperties.getBoolean("debug.sap.showexport"))
					    if(lQuittung!=null && lQuittung.getInhalt()!=null)
    	                   showByteArray(lQuittung.getInhalt());
                    // Without receipt content an error is shown and the bookings keep the exported
                    // status.
                    if(lQuittung!=null && lQuittung.getInhalt()!=null)
                       quittungBuchungen(selectedAkten, lQuittung.getInhalt());
                    else
				 	   InkaClientUtil.showErrorMessage("Es wurden keine Quittungen zurückgegeben!");
                }
                mSAPBuchungenTableModel.fireTableDataChanged();
			}
        	//Wiederfreigeben des Sperrobjektes
           lEP.sapSetExportDeblock(ParameterFactory.getEmptyParameter());
			// Prüfung, ob auch alle Buchungen updatedatet wurden
			if (miAnzahlGesammt != miSchonUpgedatet) {
				AIALog.gSAPLog
						.error("Es wurden nicht alle Buchungen zurückgeschrieben.");
			}
		 }
		 catch(Exception e){
				// A message containing "angestossen" is shown as a plain notice and the export
				// ends with false.
				if(e.getMessage()!=null && e.getMessage().indexOf("angestossen")>-1){
					InkaClientUtil.showMessage(e.getMessage());
					return false;
				}
				AIALog.gDatalog.error("Fehler beim Exportieren der Buchungen", e);
				 InkaClientUtil.showErrorMessage("Fehler beim Exportieren der Buchungen: " + e.getMessage(),e);
         return false;
         }
         finally{
            try{
               Webservices.getInstance().getSAPWebservice().sapSetExportDeblock(ParameterFactory.getEmptyParameter());
            }
            catch(Exception e){
               InkaClientUtil.showErrorMessage("Konnte SAP Export nicht wieder freigeben.");
            }	    
            MainFrame.getInstance().setOffline();
            EreignisUtil.clearEreignisse();
    	  }
    	  // Also true when single Akten were skipped on the way.
    	  return true;
	}
	/**
	 * Fügt den DOM Baum zusammen und gibt die IDs der exportierten Buchungen zurück
	 * @param laExportBuchungen
	 * @param lbLast
	 * @param lExport
	 * @param lBAOS
	 * @param modifiedBuchungen
	 * @return IDs der exportierten Buchungen, null wenn nichts exportiert wurde
	 * @throws TransformerException 
	 */
	private long[] getExportedBuchungsIds(long[] laExportBuchungen,
			boolean lbLast, SAPExport lExport, ByteArrayOutputStream lBAOS,
			ArrayList<Buchung> modifiedBuchungen) throws TransformerException {
		// Serializes the export XML into lBAOS and returns the exported booking IDs. In merge mode
		// it collects all Akten into domTree and writes only at the last Akte. Without an XML
		// element it marks and writes the modified bookings and returns null.
		long[] laNeu;
		NodeList lNewList;
		// IDs that the generator placed into this Akte's XML.
		long[] laExportBuchungen1 = lExport.getExportierteIDs();
		Element lExportElem = lExport.getElement();
		if(lExportElem!=null){
			//MultiAkte anhängen und nicht ausgeben
		   if(selectionModeAllAkten){
			   	  // The first Akte's element becomes the merge root and its IDs the start of the
			   	  // accumulated list.
			   	  if(domTree==null){
				     domTree=lExportElem;
				     laExportBuchungen=laExportBuchungen1;
			   	  }
			   	  else{
				     // All children of the first "daten" element of the new export are
				     // deep-imported into the root's document, because nodes cannot be moved
				     // between DOM documents directly.
				     lNewList = lExportElem.getElementsByTagName("daten").item(0).getChildNodes();
				     for(int j=0; j<lNewList.getLength(); j++){
				     Node lActItem = (Node) lNewList.item(j);
				     domTree.getElementsByTagName("daten").item(0).appendChild(
				     domTree.getOwnerDocument().importNode(lActItem, true));
					  }
				     // Accumulated and new IDs are concatenated: [1, 2] followed by [3] gives [1,
				     // 2, 3].
				     laNeu = new long[laExportBuchungen.length+laExportBuchungen1.length];  
					  System.arraycopy(
				     laExportBuchungen, 0,laNeu,0,laExportBuchungen.length);
					  System.arraycopy(laExportBuchungen1, 0,laNeu, laExportBuchungen.length, laExportBuchungen1.length);
				     laExportBuchungen= laNeu;
				     AIALog.gSAPLog.debug("Es wurden "+lNewList.getLength()+" Buchungen angehangen.");
		   		  }
		   		  //Erst bei der letzten Akte wird ausgegeben
		   		  if(!lbLast)
		   			  return laExportBuchungen;
		   		  else{
		   			  // At the last Akte the merged tree and all accumulated IDs replace this
		   			  // Akte's own values for output.
		   			  lExportElem=domTree;
		   			  laExportBuchungen1=laExportBuchungen;
		   		  }
		   	  }
			  // Indentation of two spaces via the extension key of the Apache xslt namespace
			  // understood by the JDK's transformer.
			  String XALAN_INDENT_AMOUNT = "{http://xml.apache.org/xslt}indent-amount";
			  Transformer transformer = TransformerFactory.newInstance().newTransformer();
			  transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			  transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			  transformer.setOutputProperty(XALAN_INDENT_AMOUNT, "2");
			  // The whole owner document is serialized, not only the element, so the output
			  // includes the XML declaration that exportBuchungen later rewrites.
			  Source source = new DOMSource(lExportElem.getOwnerDocument());
			  StreamResult result = new StreamResult(lBAOS);
			  transformer.transform(source, result);
			  // The IDs returned match exactly what was serialized.
			  return laExportBuchungen1;
		}
		else{
		    // An empty ID list means nothing counts as exported: bookings still in status "B"
		    // become errors, the rest keep their status.
		    setNewStatus(modifiedBuchungen, new long[0]);
		  	// Buchungen wieder auf Serverseite synchronisieren
		  	updateBuchungenDB(modifiedBuchungen);
	                    
		  	return null;
		}
	}
	/**
	 * Erzeugt das eigentliche XML fuer SAP als SAPExport Instanz
	 * @param akte
	 * @param collectedBuchungen
	 * @param vbAutoRechnung
	 * @return
	 */
	private SAPExport createExportData(Akte akte, Buchung[] collectedBuchungen, boolean vbAutoRechnung) {
   		// The event master name comes from the event type ID configured under
   		// "erfassung.autobuchung" and costs a web-service call per Akte.
   		IdParameter id =  ParameterFactory.getIdParameter(InkaClientProperties.getInt("erfassung.autobuchung"));
		String lsEreignisstamm = Webservices.getInstance().getEreignisStammWebservice().getEreignisStamm( id).getName();
		String benutzername =   MainFrame.getInstance().getUserinfo().getBenutzername();
		// Fixed format version passed to the generator, together with today's date in SAP format
		// and the configured test indicator.
		String          rsVersion =   "0.3";
		String          sapDate       =   InkaClientUtil.toSAPDate(new Date()); 
		String lsExportTestKz = InkaClientProperties.getString("sap.export.test");
		// Tilgungen in Hauswährung laut Checkbox
		boolean useHWforTG = jcbCurrencyType.isSelected();
		SAPExport lExport = SAPExportGenerator.generateExport(akte,
		        collectedBuchungen,
		        rsVersion,
		        lsExportTestKz,
		        sapDate,
		        benutzername,
		        vbAutoRechnung,
		        lsEreignisstamm,
		        null, useHWforTG);
		return lExport;
	}

	/**
	 * Überprüft jedes Ereignis auf modifikationen, Nutzt Array damit keine Instanziierung erforderlich ist
	 * wird für jede "Portion" aufgerufen
	 * @param modifiedBuchungen
	 * @param collectedBuchungen
	 */
	private void checkForModification(ArrayList<Buchung> modifiedBuchungen,
			Buchung[] collectedBuchungen) {
		// für jede Buchung des Exports steht fest, dass sie zu modifizeren
		for(int j=0; j<collectedBuchungen.length; j++){
			// Groups the bookings by event ID in mCurrentExporting and appends them to
			// modifiedBuchungen. Example: bookings a and b of event 7 and c of event 8 give {7=[a,
			// b], 8=[c]}.
			Long id=new Long(collectedBuchungen[j].getEreignisID());
			if(mCurrentExporting.get(id)==null)
				mCurrentExporting.put(id , new ArrayList<Buchung>());
			mCurrentExporting.get(id).add(collectedBuchungen[j]);
			modifiedBuchungen.add(collectedBuchungen[j]);
		}
	}
	/**
	 * Holt die entprechenden Buchungen, entweder alle Buchungen der aktuellen Akte, oder die anderen Akten vom Server
	 * @param selectedAkten
	 * @param selectedBuchungen
	 * @param modifiedBuchungen
	 * @param akte
	 * @return
	 */
	private Buchung[] collectBuchungen(Akte[] selectedAkten, Buchung[] selectedBuchungen, ArrayList<Buchung> modifiedBuchungen, Akte akte) {
		// With a single Akte all selected bookings are returned unchanged. With several, only
		// bookings whose Auftrag ID equals the Akte's ID are kept, and outside merge mode the user
		// chooses OK, all, or skip.
		Buchung[] toReturn = null;
		if(selectedAkten.length > 1){
			ArrayList<Buchung> lActBuchungen = new ArrayList<Buchung>();
			for(int j=0; j<selectedBuchungen.length; j++){
				if(selectedBuchungen[j].getAuftragID()==akte.getID())
					lActBuchungen.add(selectedBuchungen[j]);
			   	}
     	    toReturn = (Buchung[]) lActBuchungen.toArray(new Buchung[0]);
    	    if(!selectionModeAllAkten){
			// The previous Akte's bookings were already written, so the list is emptied to cover
			// only this Akte.
			modifiedBuchungen.clear();
			int lExportAuswahl = InkaClientUtil.showFrage("Buchungsexport", "Es werden nun "+toReturn.length+" Buchungen der ISNR <b>"+akte.getISNr()+"</b> übertragen.",
			            new String[]{"OK", "Alle", "überspringen"}) ;
			// Answer 2 skips this Akte by returning null; answer 1 switches to merge mode, so the
			// remaining Akten are no longer asked about.
			if(2==lExportAuswahl)
				return  null;
			else
				if(1== lExportAuswahl)
					selectionModeAllAkten = true;
    	    }
     	   }
        	else
              toReturn   = selectedBuchungen;
		return toReturn;
	}
	/**
	 * Setzt den neuen Buchungsstatus
	 * @param lToUpdate
	 * @param laExportBuchungen
	 */
	private void setNewStatus(ArrayList<Buchung> lToUpdate, long[] laExportBuchungen) {
		// Sets the exported status on bookings whose ID appears in the sorted ID array; bookings
		// not exported and still "B" become errors, all others keep their status. Example: IDs [3,
		// 8] mark booking 8 exported, booking 5 with "B" becomes an error, booking 5 with "N" is
		// unchanged.
		Buchung element;		
	     for (Iterator<Buchung> iter = lToUpdate.iterator();iter.hasNext();) {
				element = iter.next();
					if(Arrays.binarySearch(laExportBuchungen, element.getID())>=0)
						element.setBuchen(Konstanten.gsK_SAP_Status_Exportiert);
					else
					    if("B".equalsIgnoreCase(element.getBuchen()))
						    	element.setBuchen(Konstanten.gsK_SAP_Status_Fehler);
		}
	}
	/**
	 * Schreibt das ByteArray des XML in eine Datei, ohne Anhänge-Modus wird die Datei per Dialog gewählt
	 * @param lExportFile
	 * @param laByteArray
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private File  exportToFile(File lExportFile, byte[] laByteArray) throws FileNotFoundException, IOException {
		// Outside append mode the user chooses a file on each call and cancelling writes nothing
		// and returns the given file; in append mode the given file is written. I/O errors
		// propagate to the export's catch.
		if (!InkaClientProperties.getBoolean("sap.export.file.append")) {
			JFileChooser lChooser = new JFileChooser(InkaClientProperties.getString("sap.export.dir"));
			if (lChooser.showSaveDialog(MainFrame.getInstance()) == JFileChooser.APPROVE_OPTION) {
				lExportFile=lChooser.getSelectedFile();
				FileOutputStream lOut = new FileOutputStream(lExportFile);
				lOut.write(laByteArray);
				lOut.close();
			}
		}
		else{
			FileOutputStream lOut = new FileOutputStream(lExportFile);
			lOut.write(laByteArray);
			lOut.close();
		}
		return lExportFile;
	}
	/**
	 * Gibt eine Importparameter als Quittung zurück
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private SapImportExportParameter importQuittungenFromFile() throws FileNotFoundException, IOException {
		// Lets the user pick a receipt file and reads it whole into a byte array sized by the file
		// length; cancelling returns null, which the export reports as missing receipts.
		SapImportExportParameter lQuittung = (SapImportExportParameter) 
		ParameterFactory.getWebObject(SapImportExportParameter.class);
		JFileChooser lChooser = new JFileChooser(InkaClientProperties.getString("sap.export.dir"));
		if (lChooser.showOpenDialog(MainFrame.getInstance()) == JFileChooser.APPROVE_OPTION) {
			FileInputStream lIn = new FileInputStream(lChooser.getSelectedFile());
			byte[] laBytes   = new byte[(int) lChooser.getSelectedFile().length()];
			lIn.read(laBytes);
			lIn.close();
			lQuittung.setInhalt(laBytes);
		} else { //user abort
			lQuittung = null;
		} 
		return lQuittung;
	}
	/**
	 * Webserviceaufruf, exportiert zum SAP-Server
	 * @param lEP
	 * @param lParam
	 * @param lQuittung
	 * @return
	 */
	private SapImportExportParameter exportToServer(SAPServiceBeanSEI lEP, SapImportExportParameter lParam, SapImportExportParameter lQuittung) {
		// Sends the export to SAP and returns the receipt. Failures are turned into a message
		// chosen by substrings of the exception text and then rethrown as RuntimeException, so no
		// failure returns normally.
		try{
		   lQuittung = lEP.sapExport(lParam);
	   	 }
		 catch (Exception re) {
            // Appending "" turns a null message into the text "null", so the substring checks
            // below never see null.
            String lsMessage= re.getMessage()+"";
		    if(lsMessage.indexOf("MalformedURLException")>=0)
		    	InkaClientUtil.showErrorMessage("Die Verbindungseinstellungen zu SAP sind nicht korrekt, bitte prüfen Sie die auf dem Server hinterlegte URL.",re);
		    else
		    if((lsMessage.indexOf("Connection")>=0) && (lsMessage.indexOf("refused")>=0))
		    	InkaClientUtil.showErrorMessage("Der SAP Server meldet sich nicht, bitte prüfen Sie die Verbindung.",re);
		    else
		    	InkaClientUtil.showErrorMessage("Fehler bei der Verbindung zu SAP. "+lsMessage,re);
		    throw new RuntimeException(re);
		 }
		return lQuittung;
	}
	/**
	 * Erzeugt ein Set mit den Ereignis-IDs der übergebenen Buchungen
	 * @param laActBuchungen
	 * @return
	 */
	private HashSet<Long> getEreignisIDHash(Buchung[] laActBuchungen) {
		// The set removes duplicates, so each event is fetched and updated only once.
		HashSet<Long> lToUpdate= new HashSet<Long>();
		for(int j=0; j<laActBuchungen.length; j++){
		   Long llID = new Long(laActBuchungen[j].getEreignisID());
			lToUpdate.add(llID);
		}
		return lToUpdate;
	}
	/**
	 * Holt die Akten per Webdienst vom Server
	 * @return
	 */
	private Hashtable<Long,Akte> getAktenHashByBuchung(Buchung[] laSelected) {
		// Maps Auftrag ID to Akte, fetching each distinct Akte once from the server; used for
		// exports without a current Akte and for resetting references.
		Hashtable<Long,Akte> lAkten= new Hashtable<Long,Akte>();
		Long llID;
		for(int i=0; i<laSelected.length; i++){
			llID= new Long(laSelected[i].getAuftragID());
			//Teuer
			if(!lAkten.containsKey(llID)){
				MainFrame.getInstance().setOnline("SAP hole Akte mit ID "+llID.longValue());
				AkteUebersicht lAU = ParameterFactory.getAkteUebersicht();
				lAU.setID(llID);
				Akte lAkte = Webservices.getInstance().getAkteWebservice().getAkte(lAU);
				EreignisUtil.checkWechselkurse(lAkte,null,null);
				lAkten.put(llID, lAkte);
			}
		}
		return lAkten;
	}
	/**
	 * Sammelt alle Buchungen der Hilfsakte
	 * @return
	 */
	private Buchung[] getRestBuchungen() {
		// Takes the auto file's events from the cache and loads them when the cache has none, then
		// flattens all bookings of all events, with no filtering by status or date.
		Ereignis[]  laEreignisse;
		laEreignisse = EreignisUtil.getEreignise(gAutoAkte.getID());
		if(laEreignisse.length==0) {
			laEreignisse =EreignisUtil.loadEreignisse( gAutoAkte.getID());
		}
			ArrayList<Buchung> lBuffer = new ArrayList<Buchung>();
		if(laEreignisse != null){
			for(int i=0; i< laEreignisse.length; i++){
				Buchung[] laBuchungen = laEreignisse[i].getBuchungen();
				if(laBuchungen != null){
					for(int j=0; j<laBuchungen.length; j++){
						lBuffer.add(laBuchungen[j]);
					}
				}
			}				
		}
		Buchung[] laSelected = lBuffer.toArray(new Buchung[0]);
		return laSelected;
	}
	/*Holt die Buchungen mitsamt 
	 * Ereignis über Remote-Call
	 */
	private Buchung[] getSelectedBuchungen() {
		// Returns all bookings of every event touched by the selected rows, fetched fresh from the
		// server, so the result can contain bookings not shown in the table. Example: two selected
		// rows of event 4, which has three bookings, give three bookings.
		Buchung[]  laSelected;
		int[] laiRows = getSelectedBuchungssatzRows();

		if ((laiRows == null) || (laiRows.length == 0)) {
                  // With nothing selected, answer 0 selects every row and any other answer yields
                  // an empty selection.
                  if (0==InkaClientUtil.showFrage("Es wurde keine Buchung selektiert, möchten Sie alle auswählen?")) {
                     laiRows= new int[jtabSAPBuchungen.getRowCount()];
                     for(int i=0; i<laiRows.length; i++){
                       laiRows[i]=i;
                     }
                   }
                   else{
                  laiRows = new int[0];
                   }
		}
		// The model indices are turned into the bookings in those rows.
		laSelected = getSAPBuchungenTableModel().getBuchungenInRows(
				laiRows);
			/* Holt zu jedem Ereignis der ausgewählten Buchungen alle Buchungen über RemoteCall */
			// Cache, um jedes Ereignis nur einmal zu holen
			HashMap<Long,Buchung[]> lBuchungen = new HashMap<Long,Buchung[]>();      
			Long lEID;
			int lSize=0;
			for(int i=0; i<laSelected.length; i++){            
				lEID=new Long(laSelected[i].getEreignisID());
				if(lBuchungen.get(lEID)==null){
					MainFrame.getInstance().setOnline("Hole Buchungen für Ereignis"+lEID);
					Ereignis lE=Webservices.getInstance().getEreignisWebservice().getEreignis(ParameterFactory.getIdParameter(lEID.longValue()));
					lBuchungen.put(lEID, lE.getBuchungen());
					// The running total sizes the result array exactly.
					lSize+=lE.getBuchungen().length;
				}
			}
			laSelected= new Buchung[lSize];
			int lCount=0;
			// Order follows the HashMap iteration, not the table order.
			for(Iterator<Buchung[]> iter = lBuchungen.values().iterator();iter.hasNext();) {
				Buchung[] element = iter.next();
				for(int i=0; i<element.length; i++)
					laSelected[lCount++]=element[i];            
			}
		return laSelected;
	}

	/**
	 * Auswahl der Zeilen aus der Table. Da ein sortierbares Model verwendet wird,
	 * werden die Indizes auf die Indizes des Dateninhalts umgerechnet
	 * @return Indizes des Dateninhalts
	 */
   private int[] getSelectedBuchungssatzRows() {
      // Converts the view selection into indices of the underlying SAPBuchungenTableModel.
      return 	((SortableTableModel) jtabSAPBuchungen.getModel()).getRealIndex(jtabSAPBuchungen.getSelectedRows());
   }

   /**
    * Shows the given bytes as text in a dialog, decoded with the platform default charset.
    */
   private void showByteArray(byte[] vabText) {
      if (vabText == null)
         InkaClientUtil.showMessage("Keine Daten vorhanden!");

      JTextArea lArea = new JTextArea(new String(vabText),10,40);
      JScrollPane    lScroller = new JScrollPane(lArea);
      AIAPanel  lPanel = new AIAPanel();    
      lPanel.setLayout(new BorderLayout());
      lPanel.add(BorderLayout.CENTER,lScroller);

      AIADialog lDiag = new AIADialog(MainFrame.getInstance(),"Export","XML-Export",lPanel);
      lDiag.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
      lDiag.setWizardTitle(true);
      lDiag.setDimFactor(0.9,0.8);
      lDiag.setVisible(true);
   }

   public void componentShown(ComponentEvent arg0) {    
      // The table is rebuilt every time the panel becomes visible, so switching tabs picks up
      // cache changes.
      setupSAP();
      super.componentShown(arg0);
   }

   public void componentResized(ComponentEvent arg0) {
		// Keeps the column widths fitted to the new panel size.
		jtabSAPBuchungen.autoResizeColumns();
		super.componentResized(arg0);
   }
private JButton getJbtnImport() {
  if (jbtnImport == null) {
    jbtnImport = new JButton();
    jbtnImport.setText("Import");
    jbtnImport.setName("ImportButton");
    jbtnImport.addActionListener(this);
     // Enabled only when Actions.checkBerecht grants the given rights; the check runs once, when
     // the button is created.
     jbtnImport.setEnabled(Actions.checkBerecht(7,32));
  }
  return jbtnImport;
}
	/**
	 * This method initializes jButtonMailExport	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJbtnExport() {
		if (jbtnExport == null) {
			jbtnExport = new JButton();
			jbtnExport.setText("Export");
			jbtnExport.setName("ExportButton");
			jbtnExport.addActionListener(this);
			jbtnExport.setMnemonic(KeyEvent.VK_X);
          // Permission is checked once, at creation, like the import button.
          jbtnExport.setEnabled(Actions.checkBerecht(7,16));
          }
		return jbtnExport;
	}
	/**
	 * This method initializes AIADateChooser	
	 * 	
	 * @return AIADateChooser	
	 */
	private AIADateChooser getJdcVon() {
		if (jdcVon == null) {
			jdcVon = new AIADateChooser();
			jdcVon.setToolTipText("Alle Buchungen ab");
	        jdcVon.setMaximumSize(new Dimension(95,20));
	        jdcVon.setPreferredSize(new Dimension(95,20));
	        // The focus handlers of this panel are empty, so a changed date takes effect only when
	        // a refresh such as the filter button runs.
	        jdcVon.addFocusListener(this);
		}
		return jdcVon;
	}
	/**
	 * This method initializes AIADateChooser	
	 * 	
	 * @return AIADateChooser	
	 */
	private AIADateChooser getJdcBis() {
		if (jdcBis == null) {
			jdcBis = new AIADateChooser();
	        jdcBis.setMaximumSize(new Dimension(95,20));
	        jdcBis.setPreferredSize(new Dimension(95,20));
	        jdcBis.addFocusListener(this);
		}
		return jdcBis;
	}
	/**
	 * This method initializes this
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
    private JCheckBox getJcbNichtBuchen() {
       if (jcbNichtBuchen == null) {
          jcbNichtBuchen = new JCheckBox();
          jcbNichtBuchen.setMnemonic(KeyEvent.VK_N);
          jcbNichtBuchen.setText("N");
          jcbNichtBuchen.setName("chkNichtBuchen");
          jcbNichtBuchen.setToolTipText("Nicht buchen");
          // Selected by default, as are "B" and "F"; these three form the default status letters
          // "NBF".
          jcbNichtBuchen.setSelected(true);
          // itemStateChanged ignores this box, so its change takes effect only on the next
          // refresh.
          jcbNichtBuchen.addItemListener(this);
       }
       return jcbNichtBuchen;
    }

    /**
     * This method initializes this
     * 
     * @return javax.swing.JCheckBox  
     */
    private JCheckBox getJcbBuchen() {
       if (jcbBuchen == null) {
          jcbBuchen = new JCheckBox();
          jcbBuchen.setMnemonic(KeyEvent.VK_B);
          jcbBuchen.setText("B");
          jcbBuchen.setName("chkBuchen");
          jcbBuchen.setToolTipText("Buchen");
          jcbBuchen.setSelected(true);
          jcbBuchen.addItemListener(this);
       }
       return jcbBuchen;
    }

    /**
     * This method initializes this
     * 
     * @return javax.swing.JCheckBox  
     */
    private JCheckBox getJcbExportiert() {
       if (jcbExportiert == null) {
          jcbExportiert = new JCheckBox();
          jcbExportiert.setText("E");
          jcbExportiert.setName("chkBereitsExporiert");
          jcbExportiert.setMnemonic(KeyEvent.VK_E);
          jcbExportiert.setToolTipText("Exportiert");
          // Unselected by default, so exported bookings are hidden until the box is checked and
          // the filter applied.
          jcbExportiert.addItemListener(this);
       }
       return jcbExportiert;
    }
    /**
	 * This method initializes this
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
    private JCheckBox getJcbOK() {
       if (jcbOK == null) {
          jcbOK = new JCheckBox();
          jcbOK.setMnemonic(KeyEvent.VK_O);
          jcbOK.setName("chkOK");
          jcbOK.setText("O");
          jcbOK.setToolTipText("OK");
          jcbOK.addItemListener(this);
       }
       return jcbOK;
    }
    
    /**
	 * This method initializes this
	 * @return javax.swing.JCheckBox	 
	 */
    private JCheckBox getJcbFehler() {
       if (jcbFehler == null) {
          jcbFehler = new JCheckBox();
          jcbFehler.setMnemonic(KeyEvent.VK_F);
          jcbFehler.setText("F");
          jcbFehler.setName("chkFehler");
          jcbFehler.setToolTipText("Fehler");
          jcbFehler.setSelected(true);
          jcbFehler.addItemListener(this);
       }
       return jcbFehler;
    }
   /**
    * This method initializes this
    * @return javax.swing.JCheckBox  
    */
 private JCheckBox getJcbGebucht() {
    if (jcbGebucht == null) {
       jcbGebucht = new JCheckBox();
       jcbGebucht.setMnemonic(KeyEvent.VK_G);
       jcbGebucht.setToolTipText("Gebucht");
       jcbGebucht.setText("G");
       jcbGebucht.setName("chkGebucht");
       jcbGebucht.addItemListener(this);
    }
    return jcbGebucht;
 }
 /**
  * This method initializes jPanel  
  *  
  * @return javax.swing.JPanel  
  */
 private JPanel getJpCheckPanel() {
    if (jpCheckPanel == null) {
       java.awt.GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
       java.awt.GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
       java.awt.GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
       java.awt.GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
       java.awt.GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
       java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
       jpCheckPanel = new JPanel();
       jpCheckPanel.setLayout(new GridBagLayout());
       // gridx and gridy of -1 equal GridBagConstraints.RELATIVE, so the six boxes are placed left
       // to right in the order they are added.
       gridBagConstraints.gridx = -1;
       gridBagConstraints.gridy = -1;
       gridBagConstraints.insets = new java.awt.Insets(3,3,3,3);
       gridBagConstraints.weightx = 1.0D;
       gridBagConstraints21.gridx = -1;
       gridBagConstraints21.gridy = -1;
       gridBagConstraints21.insets = new java.awt.Insets(3,3,3,3);
       gridBagConstraints21.weightx = 1.0D;
       gridBagConstraints3.gridx = -1;
       gridBagConstraints3.gridy = -1;
       gridBagConstraints3.insets = new java.awt.Insets(3,3,3,3);
       gridBagConstraints3.weightx = 1.0D;
       gridBagConstraints4.gridx = -1;
       gridBagConstraints4.gridy = -1;
       gridBagConstraints4.insets = new java.awt.Insets(3,3,3,3);
       gridBagConstraints4.weightx = 1.0D;
       gridBagConstraints5.gridx = -1;
       gridBagConstraints5.gridy = -1;
       gridBagConstraints5.insets = new java.awt.Insets(3,3,3,3);
       gridBagConstraints5.weightx = 1.0D;
       gridBagConstraints31.gridx = -1;
       gridBagConstraints31.gridy = -1;
       gridBagConstraints31.insets = new java.awt.Insets(3,3,3,3);
       gridBagConstraints31.weightx = 1.0D;
       jpCheckPanel.add(getJcbNichtBuchen(), gridBagConstraints);
       jpCheckPanel.add(getJcbBuchen(), gridBagConstraints21);
       jpCheckPanel.add(getJcbExportiert(), gridBagConstraints3);
       jpCheckPanel.add(getJcbOK(), gridBagConstraints4);
       jpCheckPanel.add(getJcbFehler(), gridBagConstraints5);
       jpCheckPanel.add(getJcbGebucht(), gridBagConstraints31);
    }
    return jpCheckPanel;
 }

public void itemStateChanged(ItemEvent e) {
    // Only the currency check box reloads at once; the status boxes wait for the filter button.
    if (e.getSource() == jcbCurrencyType)
       setupSAP();
 }
	
public void focusGained(FocusEvent arg0) {}

public void focusLost(FocusEvent arg0) {}

public String getOwnTabTitle() {
	// A tab title only in all-files mode; in single-file mode null is returned.
	if(panelModeAllAkten)
	   return "SAP-Buchungen";
	else
	   return null;
}

private JButton getJbtnFilterAnwenden() {
	if (jbtnAnwenden == null) {
		jbtnAnwenden = new JButton();
		jbtnAnwenden.setText("Filter");
    jbtnAnwenden.setName("SAPExImportAnwenden");
    jbtnAnwenden.setMnemonic(KeyEvent.VK_A);
    // Its command "Filter" has no own branch in actionPerformed and only triggers the closing
    // refresh there.
    jbtnAnwenden.addActionListener(this);
	}
	return jbtnAnwenden;
}

	public String getSaveBeschreibung() {
		return "SAP Import/Export";
	}

	public void valueChanged(ListSelectionEvent e) {
		// Sums the home-currency amounts of the selected rows with H positive and S negative, then
		// enables raising the status only when rows are selected and none is booked. Example: H
		// 100.00 and S 40.00 selected give 60.00. An empty selection shows 0.0 and disables the
		// button.
		double ldSaldo=0D;
		int[]  laiSelectedRows =getSelectedBuchungssatzRows();
		
   		Buchung lBuchung;
   		if ((laiSelectedRows!= null) && (laiSelectedRows.length > 0)) {
   			for (int i=0; i<laiSelectedRows.length; i++) {
	   			lBuchung = (Buchung) getSAPBuchungenTableModel().getBuchungInRow(laiSelectedRows[i]);
	   			ldSaldo += lBuchung.getBetragHW()
				// Kunde hat H , wir haben S -> positiver Saldo
				* ("H".equalsIgnoreCase(lBuchung.getSHKz())?1.0:-1.0);
   			}	  
		}
		//	aktualisiere die Saldo-Anzeige, unabhängig ob leere Auswahl
		jftxtSAPSaldo.setValue(new Double(ldSaldo));

		// bei Erreichen des Status 'Gebucht' soll das Button 'Status hochsetzen' gesperrt werden
		if ((laiSelectedRows != null) && (laiSelectedRows.length > 0)) {

			boolean buttonAktiv = true;
			for (int i = 0; i < laiSelectedRows.length; i++) {
				lBuchung = (Buchung) getSAPBuchungenTableModel().getBuchungInRow(laiSelectedRows[i]);
				if (lBuchung != null) {
					boolean statusG = StringUtils.equals(lBuchung.getBuchen(), Konstanten.gsK_SAP_Status_Gebucht);
					// Once a booked row is found the flag stays false for the rest of the loop.
					buttonAktiv = buttonAktiv ? !statusG : false;
				}
			}
			// This overrides the enable state that setupSAPKomplett sets from the MwSt radio.
			changeJbtnSAPHochsetzenEnabledStatusTo(buttonAktiv);
		} else {
			changeJbtnSAPHochsetzenEnabledStatusTo(false);
		}
	}
	
	
	public static Akte getAutoAkte() {
		// Reads the static auto file shared by all instances.
		return gAutoAkte;
	}

	public void setAutoAkte(Akte rAkte) {
		// An instance method that sets the static field, so the value applies to every panel.
		ImportExportSAPPanel.gAutoAkte = rAkte;
	}
	/**
	 * This method initializes jpRadioPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJpRadioPanel() {
		if (jpRadioPanel == null) {
			GridLayout gridLayout = new GridLayout();
			// Two rows for four buttons give two columns filled row by row: NurBV and MwSt above,
			// OhneBV and Alle below.
			gridLayout.setRows(2);
			jpRadioPanel = new JPanel();
			jpRadioPanel.setLayout(gridLayout);
			jpRadioPanel.add(getJrbNurBV(), null);
			jpRadioPanel.add(getJrbMwSt(), null);
			jpRadioPanel.add(getJrbOhneBV(), null);
			jpRadioPanel.add(getJrbAlle(), null);
		}
		return jpRadioPanel;
	}
	/**
	 * This method initializes this
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJrbNurBV() {
		if (jrbNurBV == null) {
			jrbNurBV = new JRadioButton();
			jrbNurBV.setText("Nur Anlegen-Buchung");
			// Selected by default, so the first all-files load keeps only bookings whose event
			// names are in the configured filter list.
			jrbNurBV.setSelected(true);
		}
		return jrbNurBV;
	}
	/**
	 * This method initializes jRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJrbOhneBV() {
		if (jrbOhneBV == null) {
			jrbOhneBV = new JRadioButton();
			jrbOhneBV.setText("Ohne Anlegen-Buchung");
		}
		return jrbOhneBV;
	}
	/**
	 * This method initializes jRadioButton2	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJrbAlle() {
		if (jrbAlle == null) {
			jrbAlle = new JRadioButton();
			jrbAlle.setText("Alle");
		}
		return jrbAlle;
	}
	
		/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJbtnRefReset() {
		if (jbtnRefReset == null) {
			jbtnRefReset = new JButton();
			jbtnRefReset.setText("Referenz zurücksetzen");
			// A listener of its own rather than actionPerformed. It expands the selection to whole
			// events, loads their Akten into mReferenzAkteHash before updateEreignisseDB reads
			// them, rebuilds the references and refreshes the caches; the refresh at the end runs
			// even after a failure.
			jbtnRefReset.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
				
					try{
				       Buchung laBuchungen[]=getSelectedBuchungen();
					   mReferenzAkteHash= getAktenHashByBuchung(laBuchungen);
					   HashSet<Long> lEIDs=getEreignisIDHash(laBuchungen);
					   updateEreignisseDB(lEIDs, true);
					   for (int i = 0; i < laBuchungen.length; i++) {
       				      // Every selected booking is written into the event cache again after its
       				      // event was updated.
       				      EreignisUtil.updateBuchung(laBuchungen[i]);
					   }
					   if(!panelModeAllAkten)
						   EreignisUtil.loadEreignisse(getAkte().getID());
					}
					catch (Exception ex){
					   InkaClientUtil.showErrorMessage("Konnte die Referenzen nicht zurücksetzen: "+ex.getMessage(), ex);
					}
			   		setupSAP();
			   		mSAPBuchungenTableModel.fireTableDataChanged();
				}
			});
			// Shown only when the property "gui.export.referenzbutton" is true.
			jbtnRefReset.setVisible(InkaClientProperties.getBoolean("gui.export.referenzbutton"));
		}
		return jbtnRefReset;
	}

	/**
	 * This method initializes jRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJrbMwSt() {
		if (jrbMwSt == null) {
			jrbMwSt = new JRadioButton();
			jrbMwSt.setText("Nur MwSt");
		}
		return jrbMwSt;
	}
	
	/**
	 * This method initializes jbtnSAPHochsetzen
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJbtnSAPHochsetzen() {
		if (jbtnSAPHochsetzen == null) {
			jbtnSAPHochsetzen = new JButton();
			jbtnSAPHochsetzen.setText("Status hochsetzen");
			// Disabled at start; setupSAPKomplett enables it for the MwSt filter and valueChanged
			// enables it for a selection without booked rows.
			jbtnSAPHochsetzen.setEnabled(false);
			jbtnSAPHochsetzen.addActionListener(this);
		}
		return jbtnSAPHochsetzen;
	}	
	
	/**
	 * ändert den 'enabled'-Status des Buttons 'Status hochsetzen' 
	 * @param changeTo = true, wenn der Button aktiviert werden soll
	 *                   false, wenn der Button gesperrt werden soll
	 */
	private void changeJbtnSAPHochsetzenEnabledStatusTo(boolean changeTo) {
		// Single point for the enable state, used by valueChanged.
		jbtnSAPHochsetzen.setEnabled(changeTo);
	}
	
	/**
	 * Outcome of one round of the document-number dialog: cancelled, not a valid long (asked
	 * again), or accepted.
	 */
	private enum SAPBelegnummerDialogStatus {
		ABBRUCH,
		FEHLER,
		OK
	};
}
