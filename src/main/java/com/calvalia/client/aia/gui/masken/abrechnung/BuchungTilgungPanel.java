/*
 * Builds the Swing panel for entering a repayment (Tilgung): gross and net amounts in up to three
 * currencies, a value date, bank charges, and a table that splits the gross amount across claim
 * categories. The constructor builds the field panels first and then configures the split table,
 * so the table exists before its renderers and editors are set. When the file currency equals the
 * booking or home currency, focus-loss handlers copy amounts between the matching fields. Leaving
 * the gross file-currency field with the automatic checkbox on runs automatischAufteilen. That
 * method fills row 3 of AufteilungTableModel from the outstanding amounts in row 4, and saldoOK
 * later checks that the split adds up to the gross amount.
 */
package com.calvalia.client.aia.gui.masken.abrechnung;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedCellEditor;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SpecialCellRenderer;
import com.calvalia.client.aia.gui.masken.abrechnung.models.AufteilungTableModel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Date;
import java.util.EventListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelListener;

/**
 * Repayment-entry panel built on BuchungAufteilPanel, which supplies mAkte, mData,
 * mLokalValidTable and the focus handling that this class extends. It also listens for actions
 * from the automatic-split checkbox.
 */
public class BuchungTilgungPanel extends BuchungAufteilPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private JPanel  jpTableHeader = null;
	private JPanel  jpBetragAktenwaehrung = null;
	private JPanel  jpBetragBuchungswaehrung = null;
	private JPanel  jpBetragHauswaehrung = null;
	private JPanel  jpDatumSpesen = null;
	private JPanel  jpAutomatischeAufteilung = null;
	private JLabel jlAWBruttoKuerzel = null;
	private JLabel jlAWNettoKuerzel = null;
	
	private JLabel jlHWBruttoKuerzel = null;
	private JLabel jlHWNettoKuerzel = null;
	
	private JLabel jlBWBruttoKuerzel = null;
	private JLabel jlBWNettoKuerzel = null;
	private ExtendedFormattedTextField txtBruttoAW  = null;
	private ExtendedFormattedTextField txtNettoAW  = null;
	private ExtendedFormattedTextField txtBruttoBW  = null;
	private ExtendedFormattedTextField txtNettoBW  = null;
	private ExtendedFormattedTextField txtBruttoHW  = null;
	private ExtendedFormattedTextField txtNettoHW  = null;
	private AIADateChooser    jdcValutaDatum        = null;
	private ExtendedFormattedTextField jeftxtBankspesen      = null;
	
	private AufteilungTableModel mAufteilungTableModel;
	private ExtendedTable jetabAufteilung      = null;
	private JCheckBox   jcbAutomatisch         = null;
	private JCheckBox                           jcbSplitMode         = null;
	/**
	 * One shared focus listener on the gross and net amount fields, except txtNettoHW; it copies
	 * values between currencies that are equal.
	 */
	private FocusListener amountListener = new AmountListener();
	/**
	 * Stays "EUR" until checkCurrenciesAndUpdateFieldsCorrespondingly reads the file's currency.
	 * If that lookup fails, the previous value is kept.
	 */
	private String aktenwaehrungsKuerzel = "EUR";
	private String buchungswaehrungsKuerzel = "EUR";
	private SpecialCellRenderer                 mMoneyRenderer;
	private ExtendedCellEditor                  mMoneyEditor      = null;
	
	/**
	 * Set by checkCurrenciesAndUpdateFieldsCorrespondingly. When true, getHWBrutto and getHWNetto
	 * read the file-currency fields instead of the home-currency fields.
	 */
	private boolean doesAWequalsHW;
	
	/**
	 * Compared case-sensitively with equals, while the two home-currency flags use
	 * equalsIgnoreCase against the "hauswaehrung" property.
	 */
	private boolean doesAWequalsBW;
	
	/**
	 * True when the booking currency code matches the "hauswaehrung" client property.
	 * AmountListener then mirrors booking-currency entries into the home-currency fields.
	 */
	private boolean doesBWequalsHW;
	
	/**
	 * The order matters: initialize creates the table through getAufteilungstabelle, initTables
	 * then needs that table to set renderers, and initRest registers the fields that already
	 * exist. loadAkte runs last on the model created in automatic mode.
	 */
	public BuchungTilgungPanel()
	{
		super();
		
		initialize();
		initTables();
		
		initRest();
		
		getAufteilungTableModel().loadAkte();
	}
	
	/**
	 * Registers the file-currency, home-currency and bank-charges fields with the base class. The
	 * booking-currency fields are not passed here.
	 */
	private void initRest()
	{
		this.addListenerSource(txtBruttoAW);
		this.addListenerSource(txtNettoAW);
		this.addListenerSource(txtBruttoHW);
		this.addListenerSource(txtNettoHW);
		this.addListenerSource(jeftxtBankspesen);
	
	}
	
	/**
	 * Sets up renderers and editors of the split table
	 */
	private void initTables()
	{
		// Uses the default locale's currency format with an empty currency symbol, so the money
		// cells show digits and separators only. The currency is already named in the panel
		// titles.
		DecimalFormat lDF = (DecimalFormat)NumberFormat.getCurrencyInstance();
		DecimalFormatSymbols lDFS = lDF.getDecimalFormatSymbols();
		
		// DecimalFormatSymbols is a copy, so the emptied symbol only takes effect once it is set
		// back on the format on the next line.
		lDFS.setCurrencySymbol("");
		
		lDF.setDecimalFormatSymbols(lDFS);
		
		Locale locale = java.util.Locale.GERMANY;
		
		// Column 0 is marked as a header column; the columns after it hold money values.
		jetabAufteilung.setHeaderCol(0,true);
		
		mMoneyRenderer = new SpecialCellRenderer(lDF, locale);
		
		mMoneyEditor =  new ExtendedCellEditor(this, 0, "", null); //$NON-NLS-1$
		
		// The renderer is shared by columns 1 through 7. Column 7 receives the plan total computed
		// in reloadPlanForderungen.
		jetabAufteilung.getColumnModel().getColumn(1).setCellRenderer(mMoneyRenderer);
		jetabAufteilung.getColumnModel().getColumn(2).setCellRenderer(mMoneyRenderer);
		jetabAufteilung.getColumnModel().getColumn(3).setCellRenderer(mMoneyRenderer);
		jetabAufteilung.getColumnModel().getColumn(4).setCellRenderer(mMoneyRenderer);
		jetabAufteilung.getColumnModel().getColumn(5).setCellRenderer(mMoneyRenderer);
		jetabAufteilung.getColumnModel().getColumn(6).setCellRenderer(mMoneyRenderer);
		jetabAufteilung.getColumnModel().getColumn(7).setCellRenderer(mMoneyRenderer);

		// The editor goes only on columns 1 through 6, so column 7 gets no money editor from this
		// panel.
		jetabAufteilung.getColumnModel().getColumn(1).setCellEditor(mMoneyEditor);
		jetabAufteilung.getColumnModel().getColumn(2).setCellEditor(mMoneyEditor);
		jetabAufteilung.getColumnModel().getColumn(3).setCellEditor(mMoneyEditor);
		jetabAufteilung.getColumnModel().getColumn(4).setCellEditor(mMoneyEditor);
		jetabAufteilung.getColumnModel().getColumn(5).setCellEditor(mMoneyEditor);
		jetabAufteilung.getColumnModel().getColumn(6).setCellEditor(mMoneyEditor);
	}

	/**
	 * Row 0 holds, from left to right, the file, booking and home currency amount panels plus the
	 * date/charges panel. Rows 1 to 3 hold the automatic-split line, the table header and the
	 * table, each spanning the first three columns.
	 */
	private void initialize()
    {
    	this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(471, 190));
        this.setPreferredSize(new Dimension(471, 190));
        // The three amount panels share weightx 1.0 and fill BOTH, so they divide extra width
        // equally. The date panel gets half that weight and sits at the bottom of its cell.
        GridBagConstraints gridBagConstraintsAW = new GridBagConstraints();
        gridBagConstraintsAW.gridx = 0;
        gridBagConstraintsAW.weightx = 1.0D;
        gridBagConstraintsAW.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraintsAW.insets = new Insets(0, 0, 0, 0);
        gridBagConstraintsAW.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraintsAW.gridy = 0;
        
        GridBagConstraints gridBagConstraintsBW = new GridBagConstraints();
        gridBagConstraintsBW.gridx = 1;
        gridBagConstraintsBW.weightx = 1.0D;
        gridBagConstraintsBW.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraintsBW.insets = new Insets(0, 0, 0, 0);
        gridBagConstraintsBW.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraintsBW.gridy = 0;
        
        GridBagConstraints gridBagContraintsHW = new GridBagConstraints();
        gridBagContraintsHW.gridx = 2;
        gridBagContraintsHW.weightx = 1.0D;
        gridBagContraintsHW.fill = java.awt.GridBagConstraints.BOTH;
        gridBagContraintsHW.insets = new Insets(0, 0, 0, 0);
        gridBagContraintsHW.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagContraintsHW.gridy = 0;

        GridBagConstraints gridBagConstraintsDS = new GridBagConstraints();
        gridBagConstraintsDS.gridx = 3;
        gridBagConstraintsDS.weightx = 0.5D;
        gridBagConstraintsDS.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraintsDS.insets = new Insets(0, 0, 0, 0);
        gridBagConstraintsDS.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraintsDS.gridy = 0;
        
        
        this.add(getJpBetragAktenwaehrung(), gridBagConstraintsAW);
        this.add(getJpBetragTilgungswaehrung(), gridBagConstraintsBW);
        this.add(getJpBetragHauswaehrung(), gridBagContraintsHW);        
        this.add(getJpDatumSpesen(), gridBagConstraintsDS);
        
        GridBagConstraints gridBagConstraintsAutomatischeAufteilung = new GridBagConstraints();
        gridBagConstraintsAutomatischeAufteilung.gridx = 0;
        gridBagConstraintsAutomatischeAufteilung.gridy = 1;
        gridBagConstraintsAutomatischeAufteilung.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraintsAutomatischeAufteilung.gridwidth = 3;

        gridBagConstraintsAutomatischeAufteilung.insets = new Insets(0, 10, 0, 0);

        GridBagConstraints   gbc_jp_table  = new GridBagConstraints();
        gbc_jp_table.gridx = 0;
        gbc_jp_table.gridy = 2;
        gbc_jp_table.fill     = GridBagConstraints.HORIZONTAL;
        gbc_jp_table.gridwidth = 3;

        // Only the table row has weighty, so it takes all the extra vertical space when the panel
        // grows.
        GridBagConstraints gridBagConstraintsTable = new GridBagConstraints();
        gridBagConstraintsTable.gridx = 0;
        gridBagConstraintsTable.gridy = 3;
        gridBagConstraintsTable.fill     = GridBagConstraints.BOTH;
        gridBagConstraintsTable.weightx    = 1.0;
        gridBagConstraintsTable.weighty    = 1.0;
        gridBagConstraintsTable.gridwidth = 3;

        GridBagConstraints   gridBagConstraintsSpitMode1  = new GridBagConstraints();
        gridBagConstraintsSpitMode1.gridx               = 3;
        gridBagConstraintsSpitMode1.gridy               = 1;
        gridBagConstraintsSpitMode1.anchor              = GridBagConstraints.WEST;

        GridBagConstraints   gridBagConstraintsSpitMode2  = new GridBagConstraints();
        gridBagConstraintsSpitMode2.gridx               = 3;
        gridBagConstraintsSpitMode2.gridy               = 2;
        gridBagConstraintsSpitMode2.anchor              = GridBagConstraints.WEST;
        gridBagConstraintsSpitMode2.insets =        new Insets(0, 20, 0, 0);

        this.add(getJpAutomatischeAufteilung(), gridBagConstraintsAutomatischeAufteilung);
        // The table is added directly, without a JScrollPane. Swing only shows a table header
        // automatically inside a scroll pane, so the header is placed separately in row 2 by
        // getJpTableHeader.
        this.add(getAufteilungstabelle(), gridBagConstraintsTable);
        this.add(getJpTableHeader(),  gbc_jp_table);

        
		setupSelectAtFocus(this, true);


    }
	/**
	 * This method initializes jpBetragAktenwaehrung (in AW)
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJpBetragAktenwaehrung()
	{
		// Created once and cached. Labels go in column 0, fields in column 1 with weightx 1 so
		// they stretch, and currency codes in column 2, with gross on row 0 and net on row 1.
		if (jpBetragAktenwaehrung == null)
		{
			GridBagConstraints gbcAWNettoKuerzel = new GridBagConstraints();
			gbcAWNettoKuerzel.gridx = 2;
			gbcAWNettoKuerzel.gridy = 1;
			GridBagConstraints gbcAWBruttoKuerzel = new GridBagConstraints();
			gbcAWBruttoKuerzel.gridx = 2;
			gbcAWBruttoKuerzel.gridy = 0;
			
			// The code labels start with the default code.
			// checkCurrenciesAndUpdateFieldsCorrespondingly sets them to the file's real currency
			// later.
			jlAWNettoKuerzel = new JLabel();
			jlAWNettoKuerzel.setText(aktenwaehrungsKuerzel);
			jlAWBruttoKuerzel = new JLabel();
			jlAWBruttoKuerzel.setText(aktenwaehrungsKuerzel);
			GridBagConstraints gbcAWNettoLabel = new GridBagConstraints();
			gbcAWNettoLabel.gridx = 0;
			gbcAWNettoLabel.insets = new Insets(3, 3, 3, 3);
			gbcAWNettoLabel.gridy = 1;
			GridBagConstraints gbcAWBruttoLabel = new GridBagConstraints();
			gbcAWBruttoLabel.gridx = 0;
			gbcAWBruttoLabel.insets = new Insets(3, 3, 3, 3);
			gbcAWBruttoLabel.gridy = 0;

			GridBagConstraints gbcAWNettoField = new GridBagConstraints();
			gbcAWNettoField.fill = GridBagConstraints.HORIZONTAL;
			gbcAWNettoField.gridx = 1;
			gbcAWNettoField.gridy = 1;
			gbcAWNettoField.insets = new Insets(3, 3, 3, 3);
			gbcAWNettoField.weightx = 1;
			GridBagConstraints gbcAWBruttoField = new GridBagConstraints();
			gbcAWBruttoField.fill = GridBagConstraints.HORIZONTAL;
			gbcAWBruttoField.gridx = 1;
			gbcAWBruttoField.gridy = 0;
			gbcAWBruttoField.insets = new Insets(3, 3, 3, 3);
			gbcAWBruttoField.weightx = 1;
			
			JLabel jlAWNetto = new JLabel("Netto");
			JLabel jlAWBrutto = new JLabel("Brutto");
			jpBetragAktenwaehrung = new JPanel();
			jpBetragAktenwaehrung.setLayout(new GridBagLayout());
			jpBetragAktenwaehrung.setBorder(BorderFactory.createTitledBorder(null, "in Aktenwährung", TitledBorder.DEFAULT_JUSTIFICATION, 0, null, null));
			jpBetragAktenwaehrung.add(jlAWBrutto, gbcAWBruttoLabel);
			jpBetragAktenwaehrung.add(jlAWNetto, gbcAWNettoLabel);
			jpBetragAktenwaehrung.add(getJeftxtAWBrutto(), gbcAWBruttoField);
			jpBetragAktenwaehrung.add(getJeftxtAWNetto(), gbcAWNettoField);
			jpBetragAktenwaehrung.add(jlAWBruttoKuerzel, gbcAWBruttoKuerzel);
			jpBetragAktenwaehrung.add(jlAWNettoKuerzel, gbcAWNettoKuerzel);
		}
		return jpBetragAktenwaehrung;
	}
	/**
	 * This method initializes jpBetragHauswaehrung (in HW)	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJpBetragHauswaehrung()
	{
		if (jpBetragHauswaehrung == null)
		{
			GridBagConstraints gbcHWNettoKuerzel = new GridBagConstraints();
			gbcHWNettoKuerzel.gridx = 2;
			gbcHWNettoKuerzel.gridy = 1;
			GridBagConstraints gbcHWBruttoKuerzel = new GridBagConstraints();
			gbcHWBruttoKuerzel.gridx = 2;
			gbcHWBruttoKuerzel.gridy = 0;
			
			// These home-currency code labels are filled with the file currency code at creation
			// time.
			jlHWNettoKuerzel = new JLabel();
			jlHWNettoKuerzel.setText(aktenwaehrungsKuerzel);
			jlHWBruttoKuerzel = new JLabel();
			jlHWBruttoKuerzel.setText(aktenwaehrungsKuerzel);
			GridBagConstraints gbcHWNettoLabel = new GridBagConstraints();
			gbcHWNettoLabel.gridx = 0;
			gbcHWNettoLabel.insets = new Insets(3, 3, 3, 3);
			gbcHWNettoLabel.gridy = 1;
			GridBagConstraints gbcHWBruttoLabel = new GridBagConstraints();
			gbcHWBruttoLabel.gridx = 0;
			gbcHWBruttoLabel.insets = new Insets(3, 3, 3, 3);
			gbcHWBruttoLabel.gridy = 0;
			
			JLabel jlHWNetto = new JLabel("Netto");
			JLabel jlHWBrutto = new JLabel("Brutto");

			GridBagConstraints gbcHWNettoField = new GridBagConstraints();
			gbcHWNettoField.fill = GridBagConstraints.HORIZONTAL;
			gbcHWNettoField.gridx = 1;
			gbcHWNettoField.gridy = 1;
			gbcHWNettoField.insets = new Insets(3, 3, 3, 3);
			gbcHWNettoField.weightx = 1;
			GridBagConstraints gbcHWBruttoField = new GridBagConstraints();
			gbcHWBruttoField.fill = GridBagConstraints.HORIZONTAL;
			gbcHWBruttoField.gridx = 1;
			gbcHWBruttoField.gridy = 0;
			gbcHWBruttoField.insets = new Insets(3, 3, 3, 3);
			gbcHWBruttoField.weightx = 1;
			
			jpBetragHauswaehrung = new JPanel();
			jpBetragHauswaehrung.setLayout(new GridBagLayout());
			jpBetragHauswaehrung.setBorder(BorderFactory.createTitledBorder(null, "in Hauswährung", TitledBorder.DEFAULT_JUSTIFICATION, 0, null, null));
			jpBetragHauswaehrung.add(jlHWBrutto, gbcHWBruttoLabel);
			jpBetragHauswaehrung.add(jlHWNetto, gbcHWNettoLabel);
			jpBetragHauswaehrung.add(getJeftxtHWBrutto(), gbcHWBruttoField);
			jpBetragHauswaehrung.add(getJeftxtHWNetto(), gbcHWNettoField);
			jpBetragHauswaehrung.add(jlHWBruttoKuerzel, gbcHWBruttoKuerzel);
			jpBetragHauswaehrung.add(jlHWNettoKuerzel, gbcHWNettoKuerzel);
		}
		return jpBetragHauswaehrung;
	}
	/**
	 * This method initializes jpBetragBuchungswaehrung (in BW)	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJpBetragTilgungswaehrung()
	{
		if (jpBetragBuchungswaehrung == null)
		{
			// Same grid as the file-currency panel, but the code labels use the booking currency
			// code.
			GridBagConstraints gbcBWNettoKuerzel = new GridBagConstraints();
			gbcBWNettoKuerzel.gridx = 2;
			gbcBWNettoKuerzel.gridy = 1;
			GridBagConstraints gbcBWBruttoKuerzel = new GridBagConstraints();
			gbcBWBruttoKuerzel.gridx = 2;
			gbcBWBruttoKuerzel.gridy = 0;
			
			jlBWNettoKuerzel = new JLabel();
			jlBWNettoKuerzel.setText(buchungswaehrungsKuerzel);
			jlBWBruttoKuerzel = new JLabel();
			jlBWBruttoKuerzel.setText(buchungswaehrungsKuerzel);
			GridBagConstraints gbcBWNettoLabel = new GridBagConstraints();
			gbcBWNettoLabel.gridx = 0;
			gbcBWNettoLabel.insets = new Insets(3, 3, 3, 3);
			gbcBWNettoLabel.gridy = 1;
			GridBagConstraints gbcBWBruttoLabel = new GridBagConstraints();
			gbcBWBruttoLabel.gridx = 0;
			gbcBWBruttoLabel.insets = new Insets(3, 3, 3, 3);
			gbcBWBruttoLabel.gridy = 0;

			JLabel jlBWNetto = new JLabel("Netto");
			JLabel jlBWBrutto = new JLabel("Brutto");
			GridBagConstraints gbcBWNettoField = new GridBagConstraints();
			gbcBWNettoField.fill = GridBagConstraints.HORIZONTAL;
			gbcBWNettoField.gridx = 1;
			gbcBWNettoField.gridy = 1;
			gbcBWNettoField.insets = new Insets(3, 3, 3, 3);
			gbcBWNettoField.weightx = 1;
			GridBagConstraints gbcBWBruttoField = new GridBagConstraints();
			gbcBWBruttoField.fill = GridBagConstraints.HORIZONTAL;
			gbcBWBruttoField.gridx = 1;
			gbcBWBruttoField.gridy = 0;
			gbcBWBruttoField.insets = new Insets(3, 3, 3, 3);
			gbcBWBruttoField.weightx = 1;
			jpBetragBuchungswaehrung = new JPanel();
			jpBetragBuchungswaehrung.setLayout(new GridBagLayout());
			jpBetragBuchungswaehrung.setBorder(BorderFactory.createTitledBorder(null, "in Tilgungswährung", TitledBorder.DEFAULT_JUSTIFICATION, 0, null, null));
			jpBetragBuchungswaehrung.add(jlBWBrutto, gbcBWBruttoLabel);
			jpBetragBuchungswaehrung.add(jlBWNetto, gbcBWNettoLabel);
			jpBetragBuchungswaehrung.add(getJeftxtTWBrutto(), gbcBWBruttoField);
			jpBetragBuchungswaehrung.add(getJeftxtTWNetto(), gbcBWNettoField);
			jpBetragBuchungswaehrung.add(jlBWBruttoKuerzel, gbcBWBruttoKuerzel);
			jpBetragBuchungswaehrung.add(jlBWNettoKuerzel, gbcBWNettoKuerzel);
		}
		return this.jpBetragBuchungswaehrung;
	}
	/**
	 * This method initializes jpDatumSpesen	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJpDatumSpesen()
	{
		// Cached panel holding the value date on row 0 and bank charges on row 1. Only the field
		// column stretches horizontally.
		if (jpDatumSpesen == null)
		{
			GridBagConstraints gbcDatumField = new GridBagConstraints();
			gbcDatumField.gridx = 1;
			gbcDatumField.insets = new Insets(3, 3, 3, 3);
			gbcDatumField.fill = GridBagConstraints.HORIZONTAL;
			gbcDatumField.weightx = 1;
			gbcDatumField.gridy = 0;
			GridBagConstraints gbcBankspesenLabel = new GridBagConstraints();
			gbcBankspesenLabel.gridx = 0;
			gbcBankspesenLabel.insets = new Insets(3, 3, 3, 3);
			gbcBankspesenLabel.fill = GridBagConstraints.HORIZONTAL;
			gbcBankspesenLabel.gridy = 1;
			GridBagConstraints gbcValutaLabel = new GridBagConstraints();
			gbcValutaLabel.gridx = 0;
			gbcValutaLabel.insets = new Insets(3, 3, 3, 3);
			gbcValutaLabel.fill = GridBagConstraints.HORIZONTAL;
			gbcValutaLabel.gridy = 0;

			GridBagConstraints gbcBankspesenField = new GridBagConstraints();
			gbcBankspesenField.fill = GridBagConstraints.HORIZONTAL;
			gbcBankspesenField.gridx = 1;
			gbcBankspesenField.gridy = 1;
			gbcBankspesenField.insets = new Insets(3, 3, 3, 3);
			gbcBankspesenField.weightx = 1;
			JLabel jlBankspesen = new JLabel("Bankspesen");
			JLabel jlValutaDatum = new JLabel("Valutadatum");
			jpDatumSpesen = new JPanel();
			jpDatumSpesen.setLayout(new GridBagLayout());
			jpDatumSpesen.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			jpDatumSpesen.add(jlValutaDatum, gbcValutaLabel);
			jpDatumSpesen.add(jlBankspesen, gbcBankspesenLabel);
			jpDatumSpesen.add(getJdcValutaDatum(), gbcDatumField);
			jpDatumSpesen.add(getJeftxtBankspesen(), gbcBankspesenField);
		}
		return jpDatumSpesen;
	}
	/**
	 * This method initializes jpAutomatischeAufteilung
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJpAutomatischeAufteilung()
	{
		if (jpAutomatischeAufteilung == null)
		{
			final BorderLayout borderLayout = new BorderLayout();
			final JLabel jlAutomatischeAufteilung = new JLabel();

			// The fixed preferred and minimum widths keep the label text from being squeezed when
			// the checkbox is placed at the east edge of the BorderLayout.
			jlAutomatischeAufteilung.setText("Aufteilung (in Aktenwährung)");
			jlAutomatischeAufteilung.setPreferredSize(new Dimension(164, 17));
			jlAutomatischeAufteilung.setMinimumSize(new Dimension(164, 17));

			jpAutomatischeAufteilung = new JPanel();
			jpAutomatischeAufteilung.setLayout(borderLayout);
			jpAutomatischeAufteilung.add(jlAutomatischeAufteilung, BorderLayout.WEST);
			jpAutomatischeAufteilung.add(getJcbAutomatischAufteilung(), BorderLayout.EAST);
		}
		return jpAutomatischeAufteilung;
	}

	/**
	 * This method initializes jcbAutomatisch
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJcbAutomatischAufteilung()
	{
		if (jcbAutomatisch == null)
		{
			jcbAutomatisch = new JCheckBox();
			jcbAutomatisch.setText("automatisch");
			jcbAutomatisch.setName("checkboxAutomatisch");
			// Starts selected to match the model, which getAufteilungTableModel creates with
			// automatic mode on. Toggling it is handled in actionPerformed.
			jcbAutomatisch.setSelected(true);
			jcbAutomatisch.addActionListener(this);

		}
		return jcbAutomatisch;
	}

	/**
	 * This method initializes jcbSplitMode
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJcbSpitMode()
	{
		if (jcbSplitMode == null)
		{
			jcbSplitMode = new JCheckBox();
			jcbSplitMode.setText("Buchungsbetrag gemäß Staffelbeträge");
			// Starts unselected, so isSpitModeSelected returns false unless something selects this
			// box.
			jcbSplitMode.setSelected(false);
		}
		return jcbSplitMode;
	}

	/**
	 * Calls the lazy getter, so it works even if the checkbox was never built into the layout; it
	 * then returns the default false.
	 */
	public boolean isSpitModeSelected()
	{
		return this.getJcbSpitMode().isSelected();
	}


	/**
	 * This method initializes txtBruttoAW
	 *
	 * @return com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField
	 */
	private ExtendedFormattedTextField getJeftxtAWBrutto()
	{
		if (txtBruttoAW == null)
		{
			txtBruttoAW = new ExtendedFormattedTextField();
			// The formatter is built for the default "EUR" code here and replaced once the real
			// file currency is known.
			txtBruttoAW.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(aktenwaehrungsKuerzel, false, true));
			txtBruttoAW.setPreferredSize(new Dimension(60, 20));
			txtBruttoAW.setHorizontalAlignment(SwingConstants.RIGHT);
			txtBruttoAW.setMinimumSize(new Dimension(60, 20));
			// Null means no amount yet. actionPerformed and focusLost only split when this value
			// is non-null.
			txtBruttoAW.setValue(null);
			txtBruttoAW.setName("AWBrutto");
			txtBruttoAW.addFocusListener(amountListener);
			
		}
		return txtBruttoAW;		
	}
	/**
	 * This method initializes txtNettoAW
	 *
	 * @return com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField
	 */
	private ExtendedFormattedTextField getJeftxtAWNetto()
	{
		if (txtNettoAW == null)
		{
			txtNettoAW = new ExtendedFormattedTextField();
			txtNettoAW.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(aktenwaehrungsKuerzel, false, true));
			txtNettoAW.setHorizontalAlignment(SwingConstants.RIGHT);
			txtNettoAW.setMinimumSize(new Dimension(60, 20));
			txtNettoAW.setName("AWNetto");
			txtNettoAW.addFocusListener(amountListener);
		}
		return txtNettoAW;
	}
	/**
	 * This method initializes txtBruttoHW
	 *
	 * @return com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField
	 */
	private ExtendedFormattedTextField getJeftxtHWBrutto()
	{
		if (txtBruttoHW == null)
		{
			txtBruttoHW = new ExtendedFormattedTextField();
			// Home-currency fields use the home-currency formatter and keep it; the currency check
			// replaces formatters only on the file-currency, booking-currency and bank-charges
			// fields.
			txtBruttoHW.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(false));
			txtBruttoHW.setMinimumSize(new Dimension(60, 20));
			txtBruttoHW.setHorizontalAlignment(SwingConstants.RIGHT);
			txtBruttoHW.setPreferredSize(new Dimension(60, 20));
			txtBruttoHW.setName("HWBrutto");
			txtBruttoHW.addFocusListener(amountListener);
		}
		return txtBruttoHW;
	}
	/**
	 * This method initializes txtBruttoBW	
	 * 	
	 * @return com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField	
	 */
	private ExtendedFormattedTextField getJeftxtTWBrutto()
	{
		if (txtBruttoBW == null)
		{
			this.txtBruttoBW = new ExtendedFormattedTextField();
			// Starts with the home-currency formatter.
			// checkCurrenciesAndUpdateFieldsCorrespondingly replaces it with one for the booking
			// currency code.
			txtBruttoBW.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(false));
			txtBruttoBW.setMinimumSize(new Dimension(60, 20));
			txtBruttoBW.setHorizontalAlignment(SwingConstants.RIGHT);
			txtBruttoBW.setPreferredSize(new Dimension(60, 20));
			txtBruttoBW.setName("TWBrutto");
			txtBruttoBW.addFocusListener(amountListener);
		}
		return txtBruttoBW;
	}
	/**
	 * This method initializes txtNettoHW
	 *
	 * @return com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField
	 */
	private ExtendedFormattedTextField getJeftxtHWNetto()
	{		
		if (txtNettoHW == null)
		{
			txtNettoHW = new ExtendedFormattedTextField();
			txtNettoHW.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(false));
			txtNettoHW.setMinimumSize(new Dimension(60, 20));
			txtNettoHW.setPreferredSize(new Dimension(60, 20));
			txtNettoHW.setHorizontalAlignment(SwingConstants.RIGHT);
			// Unlike the other amount fields, this one gets no AmountListener, so leaving it
			// copies nothing to other fields.
			txtNettoHW.setName("HWNetto");
		}
		return txtNettoHW;
		
	}

	/**
	 * This method initializes txtNettoBW
	 * 	
	 * @return com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField	
	 */
	private ExtendedFormattedTextField getJeftxtTWNetto()
	{
		if (txtNettoBW == null)
		{
			txtNettoBW = new ExtendedFormattedTextField();
			txtNettoBW.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(false));
			txtNettoBW.setMinimumSize(new Dimension(60, 20));
			txtNettoBW.setPreferredSize(new Dimension(60, 20));
			txtNettoBW.setHorizontalAlignment(SwingConstants.RIGHT);
			txtNettoBW.setName("TWNetto");
			txtNettoBW.addFocusListener(amountListener);
		}
		return txtNettoBW;		
	}
	/**
	 * This method initializes jdcValutaDatum
	 *
	 * @return com.calvalia.client.aia.gui.general.controls.AIADateChooser
	 */
	private AIADateChooser getJdcValutaDatum()
	{
		if (jdcValutaDatum == null)
		{
			jdcValutaDatum = new AIADateChooser();
			jdcValutaDatum.setPreferredSize(new Dimension(80, 20));
			jdcValutaDatum.setMinimumSize(new Dimension(80, 20));
			// Defaults to the current date when the panel is created.
			jdcValutaDatum.setDate(new Date());
			// The panel itself is the focus listener here, so the base-class focus handling also
			// covers the date chooser.
			jdcValutaDatum.addFocusListener(this);
			jdcValutaDatum.setName("Valutadatum");
		}
		return jdcValutaDatum;
	}
	/**
	 * This method initializes jeftxtBankspesen
	 *
	 * @return com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField
	 */
	private ExtendedFormattedTextField getJeftxtBankspesen()
	{
		if (jeftxtBankspesen == null)
		{
			jeftxtBankspesen = new ExtendedFormattedTextField();
			// The second flag is true only for bank charges; the amount fields pass false. Both
			// formatters are rebuilt with the real booking currency during the currency check.
			jeftxtBankspesen.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(buchungswaehrungsKuerzel, true, true));
			jeftxtBankspesen.setHorizontalAlignment(SwingConstants.RIGHT);
			jeftxtBankspesen.setColumns(6);
			jeftxtBankspesen.setName("Bankspesen");
			// Starts at zero rather than null, so getBankspesen has a number even if the user
			// never touches the field.
			jeftxtBankspesen.setValue(new Double(0));
		}
		return jeftxtBankspesen;
	}


	/**
	 * Model of the split table
	 *
	 * @return  com.calvalia.client.aia.gui.masken.abrechnung.models.AufteilungTableModel
	 */
	public AufteilungTableModel getAufteilungTableModel()
	{
		if(mAufteilungTableModel == null)
		{
			mAufteilungTableModel = new AufteilungTableModel();
			// Automatic mode is on from the start to match the preselected checkbox.
			mAufteilungTableModel.setAutomaticMode(true);
		}

		return mAufteilungTableModel;
	}

	public ExtendedTable getAufteilungstabelle()
	{
		return getJetabAufteilung();
	}

	private ExtendedTable getJetabAufteilung()
	{
		if(jetabAufteilung == null)
		{
			jetabAufteilung = new ExtendedTable();
			jetabAufteilung.setPreferredSize(new Dimension(200,68));
			jetabAufteilung.setMinimumSize(new Dimension(200,68));
			jetabAufteilung.setMaximumSize(new Dimension(Integer.MAX_VALUE,Integer.MAX_VALUE));

			jetabAufteilung.setPreferredScrollableViewportSize(new Dimension(200,68));

			// Row selection is off, so a user can't select whole rows.
			jetabAufteilung.setRowSelectionAllowed(false);
			jetabAufteilung.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			jetabAufteilung.setModel(getAufteilungTableModel());
			jetabAufteilung.setName("TabelleAufteilung"); //$NON-NLS-1$
		}
		return jetabAufteilung;
	}


	/**
	 * This method initializes jpTableHeader
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJpTableHeader()
	{
		if(jpTableHeader == null)
		{
			jpTableHeader = new JPanel();
			jpTableHeader.setLayout(new BorderLayout());
			jpTableHeader.setPreferredSize(new Dimension(10,18));
			jpTableHeader.setMinimumSize(new Dimension(10,16));
			// Reuses the table's own JTableHeader component, so column widths and drags stay in
			// sync with the table.
			jpTableHeader.add(getJetabAufteilung().getTableHeader(),BorderLayout.CENTER);
		}
		return jpTableHeader;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent rEvent)
	{
		// The table is cleared and any open cell edit is ended before the mode switch. That way a
		// half-typed value is not left in an editor while the model changes mode.
		if(rEvent.getSource() == jcbAutomatisch)
		{
			jetabAufteilung.clearSelection();
			jetabAufteilung.editingStopped(null);

			mAufteilungTableModel.setAutomaticMode(jcbAutomatisch.isSelected());

			// Turning automatic mode back on re-splits the current gross amount at once. Turning
			// it off leaves the existing split for manual editing.
			if(jcbAutomatisch.isSelected() && txtBruttoAW.getValue() != null)
			{
				automatischAufteilen();
			}
		}
	}

	public double getAWBrutto()
	{
		return InkaClientUtil.toDoubleB(txtBruttoAW.getValue());
	}
	
	public double getAWNetto()
	{
		
		return InkaClientUtil.toDoubleB(txtNettoAW.getValue());
	}
	/**
	 * When the file and home currencies match, the home-currency fields may be locked, so the
	 * file-currency value is read instead.
	 */
	public double getHWBrutto()
	{
		return InkaClientUtil.toDoubleB(doesAWequalsHW ? txtBruttoAW.getValue():txtBruttoHW.getValue());
	}

	public double getHWNetto()
	{
		return InkaClientUtil.toDoubleB(doesAWequalsHW ? txtNettoAW.getValue():txtNettoHW.getValue());
	}


	/**
	 * Read from the field that starts at zero. It is formatted in the booking currency after the
	 * currency check.
	 */
	public double getBankspesen()
	{
		return InkaClientUtil.toDoubleB(jeftxtBankspesen.getValue());
	}


	public Date getValutaDatum()
	{
		return jdcValutaDatum.getDate();
	}

	/**
	 * Order matters: the plan row is refreshed first, then currencies and formatters are set. The
	 * last line assumes this panel sits exactly two containers below a BuchungserfassungPanel,
	 * otherwise the cast fails with a ClassCastException. After editing, the table passes focus to
	 * that panel's remark field.
	 */
	@Override
	protected void setupPanelData()
	{
		reloadPlanForderungen();

		this.checkCurrenciesAndUpdateFieldsCorrespondingly();
		jetabAufteilung.setNextFocus(((BuchungserfassungPanel)this.getParent().getParent()).getJtaBemerkung());
	}

	/**
	 * Must run after mAkte is set. It resolves both currency codes through StTabCache, then
	 * updates the code labels, the formatter factories, the three equality flags and the
	 * protection state of the home- and booking-currency panels.
	 */
	public void checkCurrenciesAndUpdateFieldsCorrespondingly()
	{
		
		
		try
		{
			// A failed lookup only shows a message; the old code (initially "EUR") stays and the
			// rest of the method still runs with it.
			this.buchungswaehrungsKuerzel = StTabCache.gWaehrungen.getKuerzel(mAkte.getBuchungsWaehrung());
		}
		catch (AIAParameterException e)
		{
			InkaClientUtil.showErrorMessage("Fehler beim holen der Buchungswährung");
		}
		try
		{
			this.aktenwaehrungsKuerzel = StTabCache.gWaehrungen.getKuerzel(mAkte.getWaehrung());
		}
		catch (AIAParameterException e)
		{
			InkaClientUtil.showErrorMessage("Fehler beim holen der Aktenwährung");
		}
		
		// Only the file- and booking-currency labels are refreshed here.
		jlAWBruttoKuerzel.setText(aktenwaehrungsKuerzel);
		jlAWNettoKuerzel.setText(aktenwaehrungsKuerzel);
		
		jlBWBruttoKuerzel.setText(buchungswaehrungsKuerzel);
		jlBWNettoKuerzel.setText(buchungswaehrungsKuerzel);
		// Formatter factories are replaced on the existing fields, so the current values stay and
		// are shown with the new currency.
		getJeftxtAWBrutto().setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(aktenwaehrungsKuerzel, false, true));
		getJeftxtAWNetto().setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(aktenwaehrungsKuerzel, false, true));
		getJeftxtTWBrutto().setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(buchungswaehrungsKuerzel, false, true));
		getJeftxtTWNetto().setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(buchungswaehrungsKuerzel, false, true));
		getJeftxtBankspesen().setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(buchungswaehrungsKuerzel, true, true));
		// Example: with "hauswaehrung" = "EUR" and a file currency of "eur", the flag is true
		// because the case is ignored.
		doesAWequalsHW = aktenwaehrungsKuerzel.equalsIgnoreCase(InkaClientProperties.getString("hauswaehrung"));
		doesBWequalsHW = buchungswaehrungsKuerzel.equalsIgnoreCase(InkaClientProperties.getString("hauswaehrung"));
		this.doesAWequalsBW =  aktenwaehrungsKuerzel.equals(buchungswaehrungsKuerzel);
		// Passes true only when neither the file nor the booking currency is the home currency.
		InkaClientUtil.deepProtect(this.getJpBetragHauswaehrung(), !doesAWequalsHW && !doesBWequalsHW, null);
		// The booking-currency panel's flag is true only when the file and booking currencies
		// differ. Equal currencies are instead handled by AmountListener copying values.
		InkaClientUtil.deepProtect(this.getJpBetragTilgungswaehrung(), !doesAWequalsBW, null);
	}

	/**
	 * Writes the file's plan values into row 0 of the split table: HF in column 1, Zinsen in
	 * column 3, Spesen in column 4, BV in column 5, GeKo in column 6 and the total in column 7.
	 * Column 2 is not written. It uses mAufteilungTableModel directly, so the model must already
	 * exist.
	 */
	@Override
	public void reloadPlanForderungen()
	{
		double ldPlanHForderung = InkaCalculationUtil.getHauptforderung(mAkte.getForderungen());
		double ldPlanZinsen = InkaCalculationUtil.getZinsen(mAkte.getForderungen());
		double ldPlanBV = InkaCalculationUtil.getBearbeitungsverguetungBrutto(mAkte);
		double ldPlanSpesen = InkaCalculationUtil.getSpesen(mAkte);
		double ldPlanGerichtskosten = mAkte.getGeKoPlan();
		// The total covers only HF, Zinsen and BV. Example: HF 1000, Zinsen 50, BV 30, Spesen 20
		// gives 1080, because Spesen and GeKo are not added.
		double ldPlanGForderung = ldPlanHForderung + ldPlanZinsen + ldPlanBV;

		mAufteilungTableModel.setValueAt(new Double(ldPlanHForderung), 0, 1);
		mAufteilungTableModel.setValueAt(new Double(ldPlanZinsen), 0, 3);
		mAufteilungTableModel.setValueAt(new Double(ldPlanSpesen), 0, 4);
		mAufteilungTableModel.setValueAt(new Double(ldPlanBV), 0, 5);
		mAufteilungTableModel.setValueAt(new Double(ldPlanGerichtskosten), 0, 6);
		mAufteilungTableModel.setValueAt(new Double(ldPlanGForderung), 0, 7);
	}

	@Override
	public boolean isOK()
	{
		boolean lbIsOK = true;
		String lsMeldung = "";

		// Any entry in the base class's local validation map fails the check. Only the first value
		// the map returns is named in the message, even if there are several.
		if(mLokalValidTable != null && mLokalValidTable.size() != 0)
		{
			lbIsOK = false;
			lsMeldung += "Das Feld " + mLokalValidTable.values().toArray()[0].toString() + " ist falsch ausgefüllt.\n";
		}

		if(!lbIsOK)
		{
			InkaClientUtil.showErrorMessage(lsMeldung + "Bitte prüfen Sie die Eingabe.");
		}

		return lbIsOK;
	}
	
	/**
	 * Pre-fills an empty net field with its gross value when the user enters it, in each of the
	 * three currencies. Then the base-class handling runs.
	 */
	@Override
	public void focusGained(FocusEvent rEvent)
	{
		if(rEvent.getSource() == txtNettoAW && txtNettoAW.getValue() == null && txtBruttoAW.getValue() != null)
		{
			txtNettoAW.setValue(txtBruttoAW.getValue());
		}
		
		if(rEvent.getSource() == txtNettoBW && txtNettoBW.getValue() == null && txtBruttoBW.getValue() != null)
		{
			txtNettoBW.setValue(txtBruttoBW.getValue());
		}
		
		if(rEvent.getSource() == txtNettoHW && txtNettoHW.getValue() == null && txtBruttoHW.getValue() != null)
		{
			txtNettoHW.setValue(txtBruttoHW.getValue());
		}
		super.focusGained(rEvent);
	}

	@Override
	public void focusLost(FocusEvent rEvent)
	{
		// Only a non-null gross file-currency amount triggers work. An empty field leaves the
		// existing split and mData untouched.
		if(rEvent.getSource() == this.txtBruttoAW && txtBruttoAW.getValue() != null)
		{
			if(jcbAutomatisch.isSelected())
			{
				automatischAufteilen();
			}

			// mData is refreshed after the split, so it sees the new row 3 values.
			mData.updateFields();
		}
		super.focusLost(rEvent);
	}

	/**
	 * Splits the gross amount in file currency onto the open positions
	 */
	public void automatischAufteilen()
	{
		// Algorithm: clears row 3, reloads the file, then pays HF in full before anything else. If
		// the amount also covers HF+NF, NF is paid in full and BV and Spesen are each paid only if
		// the remainder covers them whole. All that is left goes to Zinsen, with no cap.
		// HF+NF+BV+Spesen+Zinsen always equals the gross amount, and GeKo stays zero.
		AIALog.gEventlog.info("Teile Tilgung auf..."); //$NON-NLS-1$
		AufteilungTableModel lAM = mAufteilungTableModel;

		// Alten Inhalt der Zeile loeschen
		lAM.setHF(3, 0.0);
		lAM.setNF(3, 0.0);
		lAM.setZinsen(3, 0.0);
		lAM.setBV(3, 0.0);
		lAM.setSpesen(3, 0.0);
		lAM.setGeKo(3, 0.0);

		// Reloads the file after row 3 is zeroed, so the outstanding amounts in row 4 no longer
		// include the old split when they are read below.
		lAM.loadAkte();

		// Row 4 provides the outstanding (Soll) amounts. No outstanding Zinsen amount is read,
		// because Zinsen only takes the remainder.
		double ldTilgung    = this.getAWBrutto();
		double ldHFSoll     = lAM.getHF(4);
		double ldNFSoll     = lAM.getNF(4);
		double ldBVSoll     = lAM.getBV(4);
		double ldSpesenSoll = lAM.getSpesen(4);

		double ldRest           = 0.0;
		double ldHFTilgung      = 0.0;
		double ldNFTilgung      = 0.0;
		double ldBVTilgung      = 0.0;
		double ldZinsenTilgung  = 0.0;
		double ldSpesenTilgung  = 0.0;

		// Also covers zero and negative amounts: the whole amount, even a negative one, goes to
		// HF.
		if(ldTilgung <= ldHFSoll)
		{
			// Nur HF
			ldHFTilgung = ldTilgung;
		}
		else // mehr als HF
		{
			ldHFTilgung = ldHFSoll;
			
			// NF is paid only if the amount covers HF plus all of NF. Otherwise NF gets nothing
			// and the smaller positions are tried against what remains after HF.
			if (ldTilgung < ldHFSoll+ldNFSoll)
			{
				if(ldTilgung < ldHFSoll + ldBVSoll) 
				{
					
					// Example with HF 1000, BV 50, Spesen 20 and an amount of 1030: 1030 < 1050 so
					// BV gets nothing, 1030 >= 1020 so Spesen gets 20 and Zinsen gets 10.
					if (ldTilgung < ldHFSoll+ldSpesenSoll) // only ldHF und Zinsen
					{
						ldZinsenTilgung = ldTilgung - ldHFTilgung;
					}
					else
					{
						ldSpesenTilgung = ldSpesenSoll;
						ldZinsenTilgung = ldTilgung - ldHFTilgung-ldSpesenTilgung;
					}
				}
				else
				{
					// BV is paid in full because the amount covers HF+BV. Spesen is then paid only
					// if it fits fully in what remains.
					ldBVTilgung = ldBVSoll;
					ldRest = ldTilgung - ldHFTilgung-ldBVTilgung;
					if (ldRest >= ldSpesenSoll)
					{
						ldSpesenTilgung = ldSpesenSoll;
						ldRest -= ldSpesenTilgung;
					}
					ldZinsenTilgung = ldRest; 
					

				}
			
			}
			else
			{
				// Example with HF 1000, NF 200, BV 50, Spesen 20 and an amount of 1300: NF 200
				// leaves 100, BV 50 leaves 50, Spesen 20 leaves 30, and Zinsen gets 30.
				ldNFTilgung = ldNFSoll;
				ldRest = ldTilgung - ldHFTilgung - ldNFTilgung;
				if (ldRest>=ldBVSoll)
				{
					ldBVTilgung = ldBVSoll;
					ldRest -= ldBVTilgung;
				}
				if (ldRest >= ldSpesenSoll)
				{
					ldSpesenTilgung = ldSpesenSoll;
					ldRest -= ldSpesenTilgung;
				}
				ldZinsenTilgung = ldRest;
			}
		}

		// GeKo is not written again, so it keeps the zero set when the row was cleared.
		lAM.setHF(3, ldHFTilgung);
		lAM.setBV(3, ldBVTilgung);
		lAM.setNF(3, ldNFTilgung);
		lAM.setZinsen(3, ldZinsenTilgung);
		lAM.setSpesen(3, ldSpesenTilgung);
		AIALog.gTablelog.debug("Brutto: " + ldTilgung + " HF:" + ldHFTilgung + " BV:" + ldBVTilgung +
				                " Zinsen:" + ldZinsenTilgung +
				                " Spesen:" + ldSpesenTilgung);
		// Recomputes the outstanding row from the new split, so repeated calls start from the
		// reloaded file each time.
		lAM.recalcSoll();
	} // automatischAufteilen

	/**
	 * Repayments have no separate document currency. The file currency comes from the current work
	 * panel of the MainFrame singleton rather than from this panel's mAkte.
	 */
	@Override
	public long getWaehrung()
	{
		AIALog.gDatalog.debug("Belegwährungen gibt es bei Tilgungen nicht!"); //$NON-NLS-1$
		return MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getWaehrung();
	}

	/**
	 * Checks if the sum of the split equals the gross amount in file currency
	 * @return is the split sum equal to the amount to distribute
	 */
	public boolean saldoOK()
	{
		double ldAWBrutto = this.getAWBrutto();
		double ldAufteilungGF = this.getAufteilungTableModel().getGF(3);

		// Compares the split's GF value in row 3 with the gross file-currency amount.
		// InkaCalculationUtil.isZero decides whether the difference counts as zero, so tiny
		// rounding differences can be accepted.
		boolean lbIsZero = InkaCalculationUtil.isZero(ldAufteilungGF - ldAWBrutto);

		return lbIsZero;
	}

	/**
	 * Detaches every model listener, cleans up the table, then releases the money editor and calls
	 * the base cleanup. Because the editor is set to null, this must run only once.
	 */
	@Override
	public void cleanUp()
	{
		// remove all listeners from the table model before releasing the table
		EventListener[] lList = getAufteilungTableModel().getListeners(TableModelListener.class);
		for(int i = 0; i < lList.length; i++)
		{
			getAufteilungTableModel().removeTableModelListener((TableModelListener) lList[i]);
		}
		getAufteilungstabelle().cleanUp();

		mMoneyEditor.cleanUp();
		mMoneyEditor = null;

		super.cleanUp();
	}
	
	/**
	 * Keeps related amount fields in step when one loses focus. Gross values are copied to gross
	 * and empty net fields of currencies marked equal. Net values are copied only to the matching
	 * net fields.
	 */
	class AmountListener implements FocusListener
	{
		/**
		 * Intentionally empty; only focus loss is handled.
		 */
		@Override
		public void focusGained(FocusEvent e)
		{
			
		}

		@Override
		public void focusLost(FocusEvent e)
		{
			// Sets the model's message flag before copying. Empty net fields are detected by their
			// text, not their value, so a field showing only whitespace counts as filled.
			if (e.getSource() == txtBruttoAW)
			{
				getAufteilungTableModel().setShowMessage(true);
				if (doesAWequalsHW)
				{
					txtBruttoHW.setValue(txtBruttoAW.getValue());
					// The file-currency net text is checked before the file-currency net field
					// itself is filled below. So an empty file-currency net field causes both the
					// home-currency and the booking-currency net fields to receive the gross
					// value.
					if (txtNettoAW.getText().isEmpty())
					{
						txtNettoHW.setValue(txtBruttoAW.getValue());
					}
				}
				if(doesAWequalsBW)
				{
					txtBruttoBW.setValue(txtBruttoAW.getValue());
					if (txtNettoAW.getText().isEmpty())
					{
						txtNettoBW.setValue(txtBruttoAW.getValue());
					}
				}
				if(txtNettoAW.getText().isEmpty())
				{
					txtNettoAW.setValue(txtBruttoAW.getValue());
				}
			}
			
			// When the booking currency equals the home currency, the booking gross is mirrored
			// into the home gross. An empty booking net is then filled from the booking gross.
			if (e.getSource() == txtBruttoBW)
			{
				if (doesBWequalsHW)
				{
					txtBruttoHW.setValue(txtBruttoBW.getValue());
					if (txtNettoBW.getText().isEmpty())
					{
						txtNettoHW.setValue(txtBruttoBW.getValue());
					}
				}
				if(txtNettoBW.getText().isEmpty())
				{
					txtNettoBW.setValue(txtBruttoBW.getValue());
				}
			}
			
			// Home-currency gross only fills its own empty net field; it is never copied back to
			// the other currencies.
			if (e.getSource() == txtBruttoHW)
			{
				if(txtNettoHW.getText().isEmpty())
				{
					txtNettoHW.setValue(txtBruttoHW.getValue());
				}
			}
			
			// A net file-currency amount is mirrored to the home-currency net field when those
			// currencies match. The block further below also mirrors it to the booking-currency
			// net field when those currencies match.
			if(e.getSource() == txtNettoAW)
			{
				if(doesAWequalsHW)
				{
					txtNettoHW.setValue(txtNettoAW.getValue());
				}
			}
			
			// A net booking-currency amount overwrites the home-currency net field whenever the
			// two currencies match, even if that field already holds a value.
			if(e.getSource() == txtNettoBW)
			{
				if(doesBWequalsHW)
				{
					txtNettoHW.setValue(txtNettoBW.getValue());
				}
			}
			
			if(e.getSource() == txtNettoAW)
			{
				if(doesAWequalsBW)
				{
					txtNettoBW.setValue(txtNettoAW.getValue());
				}
			}
			
		}
		
	}	
}
