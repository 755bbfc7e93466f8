/*
 * Builds the panel for booking one event: a receipt block (currency and amount), a reference block
 * (file number plus an "automatisch" checkbox) and two read-only tables with the income/expense
 * and advance totals of the current Akte. The constructor first lays out all controls through lazy
 * getters, then fills the two tables from the Akte of the main frame's current work panel. Once
 * setDataObject has set mData, setupPanelData loads the currencies, and each currency change goes
 * both to the caller's listener and to mData. The data panel reads the input back through isOK,
 * getBetrag, getWaehrung and getAZ; cleanUp frees everything once.
 */
package com.calvalia.client.aia.gui.masken.abrechnung;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.masken.abrechnung.models.InfoTableModel;
import com.calvalia.client.aia.gui.masken.abrechnung.models.UebersichtTableModel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.EreignisStamm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Gui für die Buchung eines Ereignisses
 */
public class BuchungEreignisPanel extends BuchungAufteilPanel implements ItemListener
{
	private static final long 			serialVersionUID = 1L;

	/** Beleg */
	private JPanel 						jpBeleg = null;
	/**
	 * Holds the file number field, its label and the automatic checkbox.
	 */
	private JPanel 						jpReferenz = null;
	
	/** Info */
	private JPanel 						jpInfo 	= null;
	private JPanel 						jpAufwandErtrag = null;
	private JPanel 						jpVorschuss = null;
	/**
	 * Caption above the two info tables; it says the figures are before the event and in home
	 * currency.
	 */
	private JLabel 						jlInfo 	= null;
	
	/** Beleg-Daten */
	private JLabel 						jlWaehrung 	= null;
	private JLabel 						jlBetrag 	= null;
	private JComboBox<String> 					jcobWaehrung = null;
	private ExtendedFormattedTextField 						jftxtBetrag 			= null;
	/**
	 * Read-only while the automatic checkbox is ticked; editable when it is unticked.
	 */
	private JTextField jtxtAktenzeichen = null;
	
	/** Info-Tabelle */
	private ExtendedTable 					jetabAufwandErtrag = null;
	private ExtendedTable 					jetabVorschuss = null;
	private InfoTableModel 					mAufwandErtragModel = null;
	private InfoTableModel 					mVorschussModel = null;
	private JLabel jlReferenz = null;
	/**
	 * Starts ticked, which is why the file number field is created non-editable.
	 */
	private JCheckBox jcbAZAutomatisch = null;

    /**
     * Last value passed to setAZ, written back into the field when the user ticks "automatisch"
     * again.
     */
    private String      msAktenzeichen;

	/** Entfernt */
	private boolean						mbIsRemoved	= false;
	
	/** Renderer */
	private DefaultTableCellRenderer jdtcrl = new DefaultTableCellRenderer();
    /**
     * Left renderer for the label column and right renderer for the amount column of both info
     * tables; they exist from construction, but their alignment is set only in initTables.
     */
    private DefaultTableCellRenderer jdtcrr = new DefaultTableCellRenderer();
	
    
    
	/**
	 * Standard Construktor
	 */
    public BuchungEreignisPanel(ItemListener belegsWaehrungChangeCallBack) {
		// The caller's listener is handed on to the currency combo, so it hears each currency
		// change alongside this panel.
		super();
		// initialize must come first: initTables calls methods on the tables and models that the
		// panel getters create here, and would throw on null fields otherwise.
		initialize(belegsWaehrungChangeCallBack);
		// initRest is called only when initTables found a work panel.
		if(initTables()){
			initRest();
		}
	}

    
    private void initRest()
	{
	
	}
	
    
	/**
	 * Initialisiert TabellenModelle
	 */
	private boolean initTables() 
	{
		// Fehlt das Arbeitspanel, fuehrt die Pruefung zur NullPointerException und damit zum Abbruch
		try
		{
			// With a work panel present, the first operand is false and the loop ends after one
			// 300 ms sleep. With none, the second operand calls getAkte on null; the
			// NullPointerException is caught below and the method returns false.
			do
			{
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					// An interrupted sleep is ignored and the condition is checked right away.
					;
				}
			}
			while (MainFrame.getInstance().getCurrentArbeitsPanel() == null && MainFrame.getInstance().getCurrentArbeitsPanel().getAkte() == null);
		}
		catch(NullPointerException npe){
			// The tables stay empty and the renderers keep their default alignment.
			return false;
		}

		// Fetched again after the loop; it is needed only for its ID in the advance queries below.
		Akte lAkte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();

		
		// Labels go left and amounts right, in both tables, because the same two renderer
		// instances are shared.
		jdtcrl.setHorizontalAlignment(JLabel.LEFT);
	    jdtcrr.setHorizontalAlignment(JLabel.RIGHT);
		
	    jetabAufwandErtrag.setHeaderCol(0, true);
	    jetabVorschuss.setHeaderCol(0, true);
		
		
		/**
		 *======================================================================= Aufwand/Ertrag aus Akte ziehen
		 */
				
			mAufwandErtragModel.setLinkeSpalte(new String[]{"Ertrag", "Aufwand", "Saldo"});
			
			// A separate overview model is loaded only to read its totals; Haben becomes the
			// income row and Soll the expense row.
			UebersichtTableModel lUeberTab = new UebersichtTableModel(false);
			lUeberTab.loadAkte();
			
			double ldAEErtrag = lUeberTab.getHaben();
			double ldAEAufwand = lUeberTab.getSoll();
			// Income minus expense, e.g. income 500.00 and expense 200.00 give a balance of
			// 300.00.
			double ldAESaldo = ldAEErtrag - ldAEAufwand;				
			
			// The values line up by index with the three left labels: income, expense, balance.
			mAufwandErtragModel.setRechteSpalte(new double[]{ldAEErtrag, ldAEAufwand, ldAESaldo});

		/**
		 *======================================================================= Vorschuss aus Akte ziehen
		 */		
			mVorschussModel.setLinkeSpalte(new String[]{"Ein", "Aus", "Saldo"});
			
			// The Akte's events are fetched twice, once for the incoming and once for the outgoing
			// advance sum.
			double ldVorschussEin = InkaCalculationUtil.getVorschussEin(EreignisUtil.getEreignise(lAkte.getID()));
			double ldVorschussAus = InkaCalculationUtil.getVorschussAus(EreignisUtil.getEreignise(lAkte.getID()));
			// Incoming minus outgoing, e.g. 100.00 in and 40.00 out give 60.00.
			double ldVorschussSaldo = ldVorschussEin - ldVorschussAus;				
			
			mVorschussModel.setRechteSpalte(new double[]{ldVorschussEin, ldVorschussAus, ldVorschussSaldo});
		
			
			// Sizes the columns now that both tables have their values.
			jetabAufwandErtrag.setAutoCol( 0, true);
			jetabAufwandErtrag.setAutomaticWidth(true);
			jetabAufwandErtrag.autoResizeColumns();
			
			jetabVorschuss.setAutoCol( 0, true);
			jetabVorschuss.setAutomaticWidth(true);
			jetabVorschuss.autoResizeColumns();
		
		
		return true;
	}

	/**
	 * Initialisiert die Gui
	 */
	private void initialize(ItemListener belegsWaehrungChangeCallBack) {
		// Grid: row 0 has the receipt block (column 0, weight 0.5) next to the reference block
		// (column 1, weight 1.0); row 1 has the info caption across both columns and takes all the
		// extra height; row 2 has the income/expense table under the receipt block and the advance
		// table under the reference block.
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints4.weightx = 1.0D;
		gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints4.gridy = 2;
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.weightx = 0.5D;
		gridBagConstraints3.gridy = 2;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.insets = new Insets(2, 5, 2, 2);
		gridBagConstraints2.weighty = 1.0D;
		gridBagConstraints2.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints2.gridy = 1;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0D;
		gridBagConstraints1.gridy = 0;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5D;
		gridBagConstraints.gridy = 0;
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(469, 176));
		this.setPreferredSize(new Dimension(469, 176));
		// The callback is passed through so that getPanelBeleg can attach it to the currency
		// combo.
		this.add(getPanelBeleg(belegsWaehrungChangeCallBack), gridBagConstraints);
		this.add(getPanelReferenz(), gridBagConstraints1);
		this.add(getPanelInfo(), gridBagConstraints2);
		this.add(getPanelAufwandErtrag(), gridBagConstraints3);
		this.add(getPanelVorschuss(), gridBagConstraints4);		

		setupSelectAtFocus(this, true);
	}

	/**
	 * Liefert das Beleg-Panel
	 */
	private JPanel getPanelBeleg(ItemListener belegsWaehrungChangeCallBack) {
		// Built once; later calls return the same panel and do not add the callback again.
		if (jpBeleg == null) {
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.anchor = GridBagConstraints.WEST;
			gridBagConstraints10.insets = new Insets(0, 10, 0, 20);
			gridBagConstraints10.gridy = 1;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			gridBagConstraints9.insets = new Insets(0, 10, 0, 20);
			gridBagConstraints9.gridy = 0;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.gridy = 1;
			gridBagConstraints6.weightx = 1.0D;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.NONE;
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.anchor = GridBagConstraints.EAST;
			gridBagConstraints5.weightx = 0.0D;
			jlBetrag = new JLabel();
			jlBetrag.setText("Betrag");
			jlWaehrung = new JLabel();
			jlWaehrung.setText("Währung");
			jpBeleg = new JPanel();
			jpBeleg.setLayout(new GridBagLayout());
			jpBeleg.setBorder(BorderFactory.createTitledBorder(null, "Beleg", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jpBeleg.add(jlWaehrung, gridBagConstraints9);
			jpBeleg.add(jlBetrag, gridBagConstraints10);
			jpBeleg.add(getComboBoxWaehrung(), gridBagConstraints5);
			jpBeleg.add(getTextFieldBetrag(), gridBagConstraints6);
			// Added after this panel's own item listener from getComboBoxWaehrung, so each
			// currency change reaches both listeners.
			getComboBoxWaehrung().addItemListener(belegsWaehrungChangeCallBack);
		}
		return jpBeleg;
	}

	  /**
	  * Liefert das Referenz-Panel
	  *
	  * @return javax.swing.JPanel
	  */
	private JPanel getPanelReferenz() {
		// Label and checkbox share row 0, left and right; the file number field fills row 1 across
		// both columns.
		if (jpReferenz == null) {
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.anchor = GridBagConstraints.EAST;
			gridBagConstraints7.gridy = 0;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			gridBagConstraints11.gridy = 0;
			jlReferenz = new JLabel();
			jlReferenz.setText("Rechnungs-Nr. / Aktenzeichen");
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 1;
			gridBagConstraints8.gridwidth = 2;
			gridBagConstraints8.weightx = 1.0D;
			jpReferenz = new JPanel();
			jpReferenz.setLayout(new GridBagLayout());
			jpReferenz.setBorder(BorderFactory.createTitledBorder(null, "Referenz", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jpReferenz.add(getTextFieldAktenzeichen(), gridBagConstraints8);
			jpReferenz.add(jlReferenz, gridBagConstraints11);
			jpReferenz.add(getJcbAZAutomatisch(), gridBagConstraints7);
		}
		return jpReferenz;
	}

	/**
	 * Liefert das Info-Panel
	 */
	private JPanel getPanelInfo() {
		if (jpInfo == null) {
			jlInfo = new JLabel();
			jlInfo.setText("Info (vor Ereignis, in Hauswährung)");
			jpInfo = new JPanel();
			jpInfo.setLayout(new BorderLayout());
			jpInfo.add(jlInfo, BorderLayout.WEST);
		}
		return jpInfo;
	}

	/**
	 * Liefert das Aufwand/Ertrag-Panel
	 */
	private JPanel getPanelAufwandErtrag() {
		if (jpAufwandErtrag == null) {
			jpAufwandErtrag = new JPanel();
			jpAufwandErtrag.setLayout(new BorderLayout());
			jpAufwandErtrag.setBorder(BorderFactory.createTitledBorder(
					null, "Aufwand/Ertrag", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
			jpAufwandErtrag.setPreferredSize(new Dimension(195, 74));
			// The table itself is the centre component, without a scroll pane, so its header is
			// not shown.
			jpAufwandErtrag.add(getTableAufwandErtrag(), BorderLayout.CENTER);
		}
		return jpAufwandErtrag;
	}

	/**
	 * Liefert das Vorschuss-Panel
	 */
	private JPanel getPanelVorschuss() {
		if (jpVorschuss == null) {
			jpVorschuss = new JPanel();
			jpVorschuss.setLayout(new BorderLayout());
			jpVorschuss.setBorder(BorderFactory.createTitledBorder(null,
					"Vorschuss", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
					null, null));
			jpVorschuss.setPreferredSize(new Dimension(190, 75));
			jpVorschuss.setMinimumSize(new Dimension(190, 75));
			jpVorschuss.add(getTableVorschuss(), BorderLayout.CENTER);
		}
		return jpVorschuss;
	}

	/**
	 * Liefert den Beleg-Währungs-Contollor
	 */
	public JComboBox<String> getComboBoxWaehrung() {
		if (jcobWaehrung == null) {
			jcobWaehrung = new JComboBox<String>();
			jcobWaehrung.setPreferredSize(new Dimension(61, 25));
			jcobWaehrung.setMinimumSize(new Dimension(61, 25));
			// Its events run itemStateChanged, which forwards the selected code to mData.
			jcobWaehrung.addItemListener(this);
			jcobWaehrung.setName("BelegWährung");
		}
		return jcobWaehrung;
	}

	/**
	 * Liefert den Beleg-Betrag-Contollor
	 */
	private ExtendedFormattedTextField getTextFieldBetrag() {
		if (jftxtBetrag == null) {
			jftxtBetrag = new ExtendedFormattedTextField();
			jftxtBetrag.setPreferredSize(new Dimension(100, 20));
			jftxtBetrag.setHorizontalAlignment(JFormattedTextField.RIGHT);
			jftxtBetrag.setMaximumSize(new Dimension(130, Integer.MAX_VALUE));
			jftxtBetrag.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, false));
			jftxtBetrag.setName("BelegBetrag");
			// Registers focus and key listeners and makes the field commit on focus loss;
			// focusLost then records a failed parse in the base class's table of invalid fields.
			addListenerSource(jftxtBetrag);
		}
		return jftxtBetrag;
	}

	/**
	 * Liefert das Aktenzeichen-Feld
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFieldAktenzeichen() {
		if (jtxtAktenzeichen == null) {
			jtxtAktenzeichen = new JTextField();
			// Starts read-only to match the checkbox, which starts ticked.
			jtxtAktenzeichen.setEditable(false);
			jtxtAktenzeichen.setHorizontalAlignment(JTextField.RIGHT);
			// Gaining focus selects the whole text; losing focus changes nothing, because the base
			// class checks only ExtendedFormattedTextField.
			jtxtAktenzeichen.addFocusListener(this);
		}
		return jtxtAktenzeichen;
	}

	/**
	 * Liefert, ob das Aktenzeichen automatisch gesetzt wird
	 */
	public boolean isAZAuto() {
		// Reads the checkbox alone; the field's editable state can differ from it after setAZAuto.
		return getJcbAZAutomatisch().isSelected();
	}

	/**
	 * Hat Einfluss auf das Enabeling des Aktenzeichens.
	 *
	 * vB - Wenn true, dann editierbar
	 */
	public void setAZAuto(boolean vB) {
        // Sets the field directly and leaves the checkbox as it is, so the two can drift apart
        // until the next checkbox event.
        getTextFieldAktenzeichen().setEditable(vB);
	}

	/**
	 * Liefert Info-Table für Aufwand/Ertrag
	 *
	 * @return die entspr. InfoTable
	 */
	public ExtendedTable getTableAufwandErtrag() {
		if (jetabAufwandErtrag == null) {
			jetabAufwandErtrag = new ExtendedTable();
			jetabAufwandErtrag.setPreferredSize(new Dimension(180, 48));
			jetabAufwandErtrag.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
			// The model must be set before the column model is accessed; column 0 takes the left
			// renderer, column 1 the right one.
			jetabAufwandErtrag.setModel(getAufwandErtragModel());
			jetabAufwandErtrag.getColumnModel().getColumn(0).setCellRenderer(
					jdtcrl);
			jetabAufwandErtrag.getColumnModel().getColumn(1).setCellRenderer(
					jdtcrr);
		}
		return jetabAufwandErtrag;
	}

	/**
	 * Liefert Info-Table für Vorschuss
	 *
	 * @return die entspr. InfoTable
	 */
	public ExtendedTable getTableVorschuss() {
		if (jetabVorschuss == null) {
			jetabVorschuss = new ExtendedTable();
			jetabVorschuss.setPreferredSize(new Dimension(180, 48));
			jetabVorschuss.setBorder(BorderFactory.createEmptyBorder(0, 5,
					0, 5));
			// Same order as the income/expense table: model first, then the two column renderers.
			jetabVorschuss.setModel(getVorschussModel());
			jetabVorschuss.getColumnModel().getColumn(0).setCellRenderer(
					jdtcrl);
			jetabVorschuss.getColumnModel().getColumn(1).setCellRenderer(
					jdtcrr);
		}
		return jetabVorschuss;
	}

	/**
	 * Liefert TableModel für Aufwand/Ertrag
	 * @return
	 */
	private InfoTableModel getAufwandErtragModel() {
		if (mAufwandErtragModel == null) {
			mAufwandErtragModel = new InfoTableModel();
		}
		return mAufwandErtragModel;
	}

	/**
	 * Liefert TableModel für Vorschuss
	 * @return
	 */
	private InfoTableModel getVorschussModel() {
		if (mVorschussModel == null) {
			mVorschussModel = new InfoTableModel();
		}
		return mVorschussModel;
	}


	/**
	 * StateChangedEvent der Checkbox bzw. ComboBox
	 * @param rEvent ItemEvent
	 */
	public void itemStateChanged(ItemEvent rEvent)
	{
		// Unticking makes the file number editable; ticking locks it and restores the value last
		// given to setAZ, so any manual edit is lost.
		if (rEvent.getSource() == jcbAZAutomatisch)
		{
			jtxtAktenzeichen.setEditable(!jcbAZAutomatisch.isSelected());
			if (jcbAZAutomatisch.isSelected())
            {
                jtxtAktenzeichen.setText(msAktenzeichen);
            }
		}
		else if (rEvent.getSource() == jcobWaehrung && jcobWaehrung.getSelectedItem() != null)
		{
			// The null check skips events with no selection, for example after
			// setSelectedItem(null). mData must already be set here, and setDataObject assigns it
			// before it calls setupPanelData.
			mData.setSaldoWaehrung(jcobWaehrung.getSelectedItem().toString());
		}
	}


	/**
	 * Initialisiert das Panel mit Daten
	 */
	protected void setupPanelData()
	{
		// Runs from setDataObject once mData and mAkte are set.
		String[] lasWaehrungsKuerzel = StTabCache.gWaehrungen.getWaehrungsKuerzelSortiert();
		String lsAW = null;
		try {
			// If the lookup fails, an error is shown and lsAW stays null.
			lsAW = StTabCache.gWaehrungen.getKuerzel(mAkte.getWaehrung());
		} catch (AIAParameterException e) {
			InkaClientUtil.showErrorMessage("Fehler beim Holen der Aktenwährung.", e);
		}

		InkaClientUtil.fillComboBox(jcobWaehrung, lasWaehrungsKuerzel, false);
		// Selecting the Akte's currency fires itemStateChanged when the selection changes, which
		// passes it to mData.setSaldoWaehrung; with a null lsAW the selection is cleared and no
		// currency is passed on.
		jcobWaehrung.setSelectedItem(lsAW);


		EreignisStamm lES = mData.getSelectedEreignisStamm();

		lES.getKreditor();


	}


	/**
	 * Prüft, ob das Panel die minimalen Daten komplett darstellen kann
	 *
	 * @return true, wenn ok
	 */
	public boolean isOK()
	{
		// The value is non-null only after a parse has succeeded, either from a commit on focus
		// loss or through setValues.
		if(jftxtBetrag.getValue()!=null){
			return true;
		}
		return false;
	}

	/**
	 * get Betrag
	 */
	public double getBetrag(){
		return InkaClientUtil.toDoubleB(jftxtBetrag.getValue());
	}

	/**
	 * Liefert die Checkbox für das automatische Aktenzeichen
	 */
	private JCheckBox getJcbAZAutomatisch() {
		if (jcbAZAutomatisch == null) {
			jcbAZAutomatisch = new JCheckBox();
			jcbAZAutomatisch.setText("automatisch");
			jcbAZAutomatisch.setSelected(true);

			jcbAZAutomatisch.addItemListener(this);
		}

		return jcbAZAutomatisch;
	}
	
	
	/**
	 * Liefert buchbare Währung
	 */
	public long getWaehrung()
	{
		// String concatenation turns an empty selection into the text "null" instead of throwing.
		return StTabCache.gWaehrungen.getWaehrungsID("" + jcobWaehrung.getSelectedItem());
	}

	/**
	 * Setzt die Beleginfostücke
	 *
	 */
	public void setValues(String lsWaehrung, double ldBetrag)
	{
		// Changing the selected currency here has the same effect as a user change and also
		// notifies mData and the caller's listener.
		jcobWaehrung.setSelectedItem(lsWaehrung);
		// Setting the value directly skips parsing, so isOK returns true afterwards.
		jftxtBetrag.setValue(new Double(ldBetrag));
	}

	/**
	 * Setzt die Forderungspläne neu; hier ist nichts zu tun.
	 */
	public void reloadPlanForderungen()
	{}


	/* (non-Javadoc)
	 * @see com.calvalia.client.aia.gui.masken.abrechnung.BuchungAufteilPanel#cleanUp()
	 */
	@Override
	public void cleanUp()
	{
		if (!mbIsRemoved)
		{
			// Set first, so a second call, made directly or through a subclass, does nothing.
			mbIsRemoved = true;

			jetabAufwandErtrag = null;
			jetabVorschuss = null;

			mAufwandErtragModel = null;
			mVorschussModel = null;

			// Removes the child components before the base class clears its table of invalid
			// fields and the mData and mAkte references.
			removeAll();
			super.cleanUp();
		}
	}



    /**
     * Shows the reference and keeps it, so that ticking "automatisch" again can restore it after a
     * manual edit.
     */
    public void setAZ(String rsRef)
    {
        getTextFieldAktenzeichen().setText(rsRef);
        msAktenzeichen = rsRef;
    }

    public String getAZ()
    {
        // Returns the text as it stands, which may have been edited by hand while "automatisch"
        // was unticked.
        return getTextFieldAktenzeichen().getText();
    }

    
}
