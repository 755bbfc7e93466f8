/*
 * Swing panel for maintaining base interest rate records: it loads all records from the
 * master-data web service into a sortable single-selection table and shows the selected record in
 * an edit area with rate, valid-from and valid-until fields. The int field miStatus (view, edit,
 * new, delete) is the shared state that decides which buttons are enabled, whether input is
 * validated, and what saveOrCreateBasiszinssatz sends. Each save, create or delete sends the
 * complete list of table rows back through setBasiszinssaetze and then reloads the table.
 * actionPerformed routes the button clicks, and setButtonState runs after every action. The
 * table's selection listener and the configured mouse click count also lead into the edit flow.
 */
package com.calvalia.client.aia.gui.masken.stamm;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.CurKeyListener;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.masken.stamm.models.BasiszinssatzUebersichtTableModel;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;

import de.creditreform.aia.inkaserver.ws.Basiszinssatz;
import de.creditreform.aia.inkaserver.ws.BasiszinssatzContainer;
import de.creditreform.aia.inkaserver.ws.EmptyParameter;
import de.creditreform.aia.inkaserver.ws.StammDatenServiceBeanSEI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Acts as the action listener for all three button bars and as the selection listener of the
 * overview table, and is registered as the table's mouse listener.
 */
public class BasiszinssatzStammPanel extends AIAPanel implements ActionListener, ListSelectionListener, StammInterface {

	private static final long									serialVersionUID			= 1L;

	/**
	 * Shared pattern for both parsing typed dates in checkEingabe and formatting stored dates into
	 * the choosers; FastDateFormat instances are thread-safe, so one static instance is enough.
	 */
	private static final FastDateFormat							GUELTIG_FORMATTER			= FastDateFormat.getInstance("dd.MM.yyyy", Locale.GERMANY);
	/**
	 * Uses German symbols and no grouping, so 2.5 is shown as "2,50" and 1234.5 as "1234,50"; it
	 * only fills the rate field's text, and the numeric value is set separately.
	 */
	private static final NumberFormat							ZINSSATZ_FORMATTER			= new DecimalFormat("###0.00",
																									DecimalFormatSymbols.getInstance(Locale.GERMANY));

	/**
	 * These captions double as the action commands that actionPerformed compares
	 * case-insensitively, and setButtonState addresses the buttons by their position in this
	 * array.
	 */
	private static final String[]								masButtonsUebersicht		= new String[] { "Bearbeiten", "Neu", "Löschen" };
	/**
	 * The null entry leaves a gap in the bar; setButtonState and actionPerformed use indexes 0, 1
	 * and 3 only, so the order of the entries must stay as it is.
	 */
	private static final String[]								masButtonsNewEdit			= new String[] { "OK", "Speichern", null, "Abbrechen" };
	/**
	 * Only index 3 carries a caption; it is the close command checked first in actionPerformed.
	 */
	private static final String[]								masButtonsSchliessen		= new String[] { null, null, null, "Schließen" };

	/**
	 * Mode values stored in miStatus; the field starts at its default 0, so a new panel is in view
	 * mode.
	 */
	private static final int									giK_Status_Ansicht			= 0;
	private static final int									giK_Status_Bearbeiten		= 1;
	private static final int									giK_Status_Neu				= 2;
	private static final int									giK_Status_Loeschen			= 3;

	private BasiszinssatzUebersichtTableModel					basiszinssatzUebersichtTableModel	= null;

	private ButtonLeiste											jpButtonsNewEdit			= null;
	private JPanel												jpContentNewEdit			= null;
	private JLabel												jlId						= null;
	private JLabel												jlGueltigVon				= null;
	private JLabel												jlGueltigBis				= null;
	private JLabel												jlZinssatz					= null;

	private JTextField											jtxtId						= null;
	private ExtendedFormattedTextField							jtxtZinssatz				= null;

	private JPanel												jpUebersicht				= null;
	private JScrollPane											jspUebersicht				= null;
	private ExtendedTable										jtabUebersicht				= null;
	private JPanel												jpNewEdit					= null;
	private ButtonLeiste											jpButtons					= null;
	private ButtonLeiste											jpButtonsUebersicht			= null;
	private JPanel												jpContentUebersicht			= null;

	private AIADateChooser										jdcGueltigVon				= null;
	private AIADateChooser										jdcGueltigBis				= null;

	/**
	 * Current mode, read through getStatus by every flow that depends on view, edit, new or
	 * delete.
	 */
	private int													miStatus;
	/**
	 * Row remembered when editing starts, or -1 for a new entry; saveOrCreateBasiszinssatz falls
	 * back to it when the table reports no selection.
	 */
	private int													miSelRow;

	/**
	 * initialize must run first, because zeigeBasiszinssatz and setButtonState use jtabUebersicht
	 * and the button bars through their fields rather than through the lazy getters, and those
	 * fields are only set while the layout is built.
	 */
	public BasiszinssatzStammPanel() {
		initialize();
		ladeBasiszinssatzDaten();

		zeigeBasiszinssatz();
		setButtonState();
	}

	@Override
	public String getOwnTabTitle() {
		return "Basiszinssatz";
	}

	/**
	 * Fetches every record through holeAlleBasiszinssaetze and replaces the table model's data; on
	 * any exception the error is logged and the old rows stay in place, and the finally block
	 * resets the online indicator on both paths.
	 */
	private void ladeBasiszinssatzDaten() {
		try {
			final StammDatenServiceBeanSEI stammDatenServiceBeanSEI = Webservices.getInstance().getStammWebservice();
			final EmptyParameter emptyParameter = ParameterFactory.getEmptyParameter();
			final List<Basiszinssatz> zinssaetze = stammDatenServiceBeanSEI.holeAlleBasiszinssaetze(emptyParameter);
			// The online indicator is switched on only after the service call has returned, and
			// setOffline in the finally block switches it off again right after the model is
			// filled.
			MainFrame.getInstance().setOnline(true, "Basiszinssatz");

			getBasiszinssatzUebersichtTableModel().initData(zinssaetze);

		} catch (final Exception rex) {
			AIALog.gWeblog.error(rex);
			return;
		} finally {
			MainFrame.getInstance().setOffline();
		}
	}

	/**
	 * The ID field is created read-only; it only displays the id of the selected record and is
	 * never typed into.
	 */
	private JTextField getTextFieldId() {
		if (jtxtId == null) {
			jtxtId = new JTextField();
			jtxtId.setEditable(false);
		}
		return jtxtId;
	}

	/**
	 * Lazily created rate input; checkEingabe and getBasiszinssatz read its value and cast it to
	 * Double, so the installed formatter factory decides what type that value has.
	 */
	private ExtendedFormattedTextField getTextFieldZinssatz() {
		if (jtxtZinssatz == null) {
			jtxtZinssatz = new ExtendedFormattedTextField();
			jtxtZinssatz.setHorizontalAlignment(SwingConstants.LEFT);
			jtxtZinssatz.setName("BetragTextfeld");
			jtxtZinssatz.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, false));
			jtxtZinssatz.addKeyListener(new CurKeyListener());
		}
		return jtxtZinssatz;
	}

	/**
	 * Stacks overview, edit area and the close bar in one GridBagLayout column; with weighty 0.7,
	 * 0.2 and 0.1, extra vertical space of 100 pixels goes roughly 70, 20 and 10 pixels to the
	 * three rows.
	 */
	private void initialize() {
		jlId = new JLabel();
		jlGueltigBis = new JLabel();
		jlGueltigVon = new JLabel();
		jlZinssatz = new JLabel();

		jlId.setText("ID");
		jlGueltigVon.setText("Gültig von");
		jlGueltigBis.setText("Gültig bis");
		jlZinssatz.setText("Zinssatz");

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.weighty = 0.1;
		gridBagConstraints2.gridy = 2;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weighty = 0.2;
		gridBagConstraints1.gridy = 1;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.7;
		gridBagConstraints.gridy = 0;
		setLayout(new GridBagLayout());
		setSize(431, 444);
		setName("Basiszinssatz");
		add(getPanelUebersicht(), gridBagConstraints);
		add(getPanelNewEdit(), gridBagConstraints1);
		add(getPanelButtons(), gridBagConstraints2);
	}

	/**
	 * Overview section: the table in the center and the edit/new/delete bar below it.
	 */
	private JPanel getPanelUebersicht() {
		if (jpUebersicht == null) {
			jpUebersicht = new JPanel();
			jpUebersicht.setLayout(new BorderLayout());
			jpUebersicht.setBorder(BorderFactory.createTitledBorder(null, "Übersicht", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null,
																	null));
			jpUebersicht.add(getPanelButtonsUebersicht(), BorderLayout.SOUTH);
			jpUebersicht.add(getPanelContentUebersicht(), BorderLayout.CENTER);
		}
		return jpUebersicht;
	}

	/**
	 * The preferred size only sets an initial size; the enclosing GridBagLayout may still stretch
	 * or shrink the scroll pane.
	 */
	private JScrollPane getScrollPaneUebersicht() {
		if (jspUebersicht == null) {
			jspUebersicht = new JScrollPane();
			jspUebersicht.setViewportView(getTableUebersicht());
			jspUebersicht.setPreferredSize(new Dimension(553, 400));
		}
		return jspUebersicht;
	}

	/**
	 * The row model is wrapped in a SortableTableModel, and getSortableModel casts back to that
	 * type, so replacing the model here with any other type would break every getRow call in this
	 * class.
	 */
	private ExtendedTable getTableUebersicht() {
		if (jtabUebersicht == null) {
			jtabUebersicht = new ExtendedTable();
			jtabUebersicht.setModel(new SortableTableModel(getBasiszinssatzUebersichtTableModel()));
			jtabUebersicht.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jtabUebersicht.getSelectionModel().addListSelectionListener(this);
			jtabUebersicht.addMouseListener(this);
			jtabUebersicht.setAutoCol(1, true);
			jtabUebersicht.setAutomaticWidth(true);
		}
		return jtabUebersicht;
	}

	/**
	 * Edit section: the input fields in the center and the OK/save/cancel bar below.
	 */
	private JPanel getPanelNewEdit() {
		if (jpNewEdit == null) {
			jpNewEdit = new JPanel();
			jpNewEdit.setLayout(new BorderLayout());
			jpNewEdit.setBorder(BorderFactory.createTitledBorder(null, "Bearbeiten", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null,
																 null));
			jpNewEdit.add(getPanelButtonsNewEdit(), BorderLayout.SOUTH);
			jpNewEdit.add(getPanelContentNewEdit(), BorderLayout.CENTER);
		}
		return jpNewEdit;
	}

	/**
	 * Passing getPanelButtons() to the BoxLayout is not a recursion, because jpButtons is already
	 * assigned and the getter returns that same bar; the two other button getters use the same
	 * pattern.
	 */
	private ButtonLeiste getPanelButtons() {
		if (jpButtons == null) {
			jpButtons = new ButtonLeiste();
			jpButtons.setButtons(masButtonsSchliessen);
			jpButtons.setLayout(new BoxLayout(getPanelButtons(), BoxLayout.X_AXIS));
			jpButtons.addActionListener(this);
		}
		return jpButtons;
	}

	private ButtonLeiste getPanelButtonsNewEdit() {
		if (jpButtonsNewEdit == null) {
			jpButtonsNewEdit = new ButtonLeiste();
			jpButtonsNewEdit.setButtons(masButtonsNewEdit);
			jpButtonsNewEdit.setLayout(new BoxLayout(getPanelButtonsNewEdit(), BoxLayout.X_AXIS));
			jpButtonsNewEdit.addActionListener(this);
		}
		return jpButtonsNewEdit;
	}

	/**
	 * Lays out a label column 0 and input columns starting at 1 in a grid; only the constraint
	 * objects passed to add further down affect what is shown.
	 */
	private JPanel getPanelContentNewEdit() {
		if (jpContentNewEdit == null) {

			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.gridy = 3;
			gridBagConstraints7.weightx = 1.0D;
			gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints7.gridwidth = 7;
			gridBagConstraints7.ipadx = 3;
			gridBagConstraints7.ipady = 3;
			gridBagConstraints7.gridx = 1;
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridy = 3;
			gridBagConstraints5.gridx = 6;
			gridBagConstraints5.gridheight = 2;
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints5.gridy = 5;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints4.ipadx = 3;
			gridBagConstraints4.ipady = 3;
			gridBagConstraints4.gridx = 7;
			gridBagConstraints3.gridx = 6;
			gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints3.gridy = 0;
			jpContentNewEdit = new JPanel();
			jpContentNewEdit.setLayout(new GridBagLayout());

			GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			GridBagConstraints gridBagLabelLogin = new GridBagConstraints();
			GridBagConstraints gridBagTextfieldLogin = new GridBagConstraints();

			gridBagConstraints13.gridx = 0;
			gridBagConstraints13.gridy = 0;
			gridBagConstraints13.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints13.ipadx = 3;
			gridBagConstraints13.ipady = 3;
			gridBagConstraints13.anchor = GridBagConstraints.WEST;
			gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints14.gridx = 3;
			gridBagConstraints14.gridy = 0;
			gridBagConstraints14.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints14.ipadx = 3;
			gridBagConstraints14.ipady = 3;
			gridBagConstraints14.anchor = GridBagConstraints.WEST;
			gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints15.gridx = 0;
			gridBagConstraints15.gridy = 2;
			gridBagConstraints15.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints15.ipadx = 3;
			gridBagConstraints15.ipady = 3;
			gridBagConstraints15.anchor = GridBagConstraints.WEST;
			gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints16.gridx = 0;
			gridBagConstraints16.gridy = 3;
			gridBagConstraints16.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints16.ipadx = 3;
			gridBagConstraints16.ipady = 3;
			gridBagConstraints16.anchor = GridBagConstraints.WEST;
			gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints17.gridx = 0;
			gridBagConstraints17.gridy = 4;
			gridBagConstraints17.gridwidth = 1;
			gridBagConstraints17.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints17.ipadx = 3;
			gridBagConstraints17.ipady = 3;
			gridBagConstraints17.anchor = GridBagConstraints.WEST;
			gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints18.gridx = 5;
			gridBagConstraints18.gridy = 4;
			gridBagConstraints18.gridwidth = 1;
			gridBagConstraints18.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints18.ipadx = 3;
			gridBagConstraints18.ipady = 3;
			gridBagConstraints18.anchor = GridBagConstraints.WEST;
			gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints19.gridx = 0;
			gridBagConstraints19.gridy = 5;
			gridBagConstraints19.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints19.ipadx = 3;
			gridBagConstraints19.ipady = 3;
			gridBagConstraints19.anchor = GridBagConstraints.WEST;
			gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints20.gridx = 0;
			gridBagConstraints20.gridy = 6;
			gridBagConstraints20.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints20.ipadx = 3;
			gridBagConstraints20.ipady = 3;
			gridBagConstraints20.anchor = GridBagConstraints.WEST;
			gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints22.gridx = 1;
			gridBagConstraints22.gridy = 0;
			gridBagConstraints22.weightx = 0.2;
			gridBagConstraints22.fill = GridBagConstraints.NONE;
			gridBagConstraints22.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints22.ipadx = 15;
			gridBagConstraints22.ipady = 3;
			gridBagConstraints22.anchor = GridBagConstraints.WEST;
			gridBagConstraints23.gridx = 4;
			gridBagConstraints23.gridy = 0;
			gridBagConstraints23.weightx = 0.2;
			gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints23.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints23.gridwidth = 2;
			gridBagConstraints23.ipadx = 3;
			gridBagConstraints23.ipady = 3;
			gridBagConstraints23.anchor = GridBagConstraints.WEST;
			gridBagConstraints24.gridx = 1;
			gridBagConstraints24.gridy = 2;
			gridBagConstraints24.weightx = 1.0;
			gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints24.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints24.gridwidth = 7;
			gridBagConstraints24.ipadx = 3;
			gridBagConstraints24.ipady = 3;
			gridBagConstraints24.anchor = GridBagConstraints.WEST;
			gridBagConstraints25.gridx = 1;
			gridBagConstraints25.gridy = 3;
			gridBagConstraints25.weightx = 1.0;
			gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints25.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints25.gridwidth = 7;
			gridBagConstraints25.ipadx = 3;
			gridBagConstraints25.ipady = 3;
			gridBagConstraints25.anchor = GridBagConstraints.WEST;
			gridBagConstraints26.gridx = 1;
			gridBagConstraints26.gridy = 4;
			gridBagConstraints26.weightx = 1.0;
			gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints26.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints26.gridwidth = 3;
			gridBagConstraints26.anchor = GridBagConstraints.WEST;
			gridBagConstraints27.gridx = 6;
			gridBagConstraints27.gridwidth = 2;
			gridBagConstraints27.gridy = 4;
			gridBagConstraints27.weightx = 0.0D;
			gridBagConstraints27.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints27.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints27.ipadx = 3;
			gridBagConstraints27.ipady = 3;
			gridBagConstraints27.anchor = GridBagConstraints.WEST;
			gridBagConstraints28.gridx = 1;
			gridBagConstraints28.gridy = 5;
			gridBagConstraints28.weightx = 1.0;
			gridBagConstraints28.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints28.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints28.gridwidth = 3;
			gridBagConstraints28.ipadx = 3;
			gridBagConstraints28.ipady = 3;
			gridBagConstraints28.anchor = GridBagConstraints.WEST;
			gridBagConstraints29.gridx = 1;
			gridBagConstraints29.gridy = 6;
			gridBagConstraints29.weightx = 1.0;
			gridBagConstraints29.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints29.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints29.gridwidth = 5;
			gridBagConstraints29.anchor = GridBagConstraints.WEST;
			gridBagConstraints30.gridx = 1;
			gridBagConstraints30.gridy = 7;
			gridBagConstraints30.weightx = 1.0;
			gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints30.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints30.gridwidth = 5;
			gridBagConstraints30.ipadx = 3;
			gridBagConstraints30.ipady = 3;
			gridBagConstraints30.anchor = GridBagConstraints.WEST;
			gridBagConstraints31.gridx = 0;
			gridBagConstraints31.gridy = 6;
			gridBagConstraints31.gridwidth = 6;
			gridBagConstraints31.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints31.weightx = 1.0;
			gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints31.anchor = GridBagConstraints.WEST;
			gridBagConstraints32.gridx = 0;
			gridBagConstraints32.gridy = 8;
			gridBagConstraints32.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints32.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints32.gridwidth = 6;
			gridBagConstraints32.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints32.weightx = 1.0;
			gridBagConstraints32.ipadx = 3;
			gridBagConstraints32.ipady = 3;
			gridBagConstraints32.weighty = 1.0;
			gridBagConstraints37.gridx = 2;
			gridBagConstraints37.gridy = 0;
			gridBagConstraints37.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints37.weightx = 0.3;
			gridBagLabelLogin.gridx = 0;
			gridBagLabelLogin.gridy = 7;
			gridBagLabelLogin.insets = new Insets(5, 5, 5, 5);
			gridBagLabelLogin.ipadx = 3;
			gridBagLabelLogin.ipady = 3;
			gridBagLabelLogin.anchor = GridBagConstraints.WEST;
			gridBagLabelLogin.fill = GridBagConstraints.HORIZONTAL;
			gridBagTextfieldLogin.gridx = 1;
			gridBagTextfieldLogin.gridy = 7;
			gridBagTextfieldLogin.weightx = 1.0;
			gridBagTextfieldLogin.fill = GridBagConstraints.HORIZONTAL;
			gridBagTextfieldLogin.insets = new Insets(5, 5, 5, 5);
			gridBagTextfieldLogin.gridwidth = 5;
			gridBagTextfieldLogin.anchor = GridBagConstraints.WEST;

			GridBagConstraints gridBagLabelZinssatz = new GridBagConstraints();
			gridBagLabelZinssatz.gridx = 0;
			gridBagLabelZinssatz.gridy = 1;
			gridBagLabelZinssatz.insets = new Insets(5, 5, 5, 5);
			gridBagLabelZinssatz.ipadx = 3;
			gridBagLabelZinssatz.ipady = 3;
			gridBagLabelZinssatz.anchor = GridBagConstraints.WEST;
			gridBagLabelZinssatz.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagTextfieldZinssatz = new GridBagConstraints();
			gridBagTextfieldZinssatz.gridx = 1;
			gridBagTextfieldZinssatz.gridy = 1;
			gridBagTextfieldZinssatz.weightx = 1.0;
			gridBagTextfieldZinssatz.fill = GridBagConstraints.HORIZONTAL;
			gridBagTextfieldZinssatz.insets = new Insets(5, 5, 5, 5);
			gridBagTextfieldZinssatz.gridwidth = 7;
			gridBagTextfieldZinssatz.ipadx = 3;
			gridBagTextfieldZinssatz.ipady = 3;
			gridBagTextfieldZinssatz.anchor = GridBagConstraints.WEST;

			// Rows are ID (0), rate (1), valid-from (2) and valid-until (3); the ID field uses
			// fill NONE with 15 pixels of internal padding so that it stays narrow, while the
			// other inputs span seven columns and stretch horizontally.
			jpContentNewEdit.add(jlId, gridBagConstraints13);
			jpContentNewEdit.add(getTextFieldId(), gridBagConstraints22);
			jpContentNewEdit.add(jlZinssatz, gridBagLabelZinssatz);
			jpContentNewEdit.add(getTextFieldZinssatz(), gridBagTextfieldZinssatz);

			jpContentNewEdit.add(jlGueltigVon, gridBagConstraints15);
			jpContentNewEdit.add(getDateChooserGueltigVon(), gridBagConstraints24);
			jpContentNewEdit.add(jlGueltigBis, gridBagConstraints16);
			jpContentNewEdit.add(getDateChooserGueltigBis(), gridBagConstraints25);

		}
		return jpContentNewEdit;
	}

	/**
	 * The initial enabled state of the edit button is only a starting value; setButtonState
	 * recomputes all three overview buttons after construction and after each action.
	 */
	private ButtonLeiste getPanelButtonsUebersicht() {
		if (jpButtonsUebersicht == null) {
			jpButtonsUebersicht = new ButtonLeiste();
			jpButtonsUebersicht.setButtons(masButtonsUebersicht);
			jpButtonsUebersicht.setLayout(new BoxLayout(getPanelButtonsUebersicht(), BoxLayout.X_AXIS));
			jpButtonsUebersicht.addActionListener(this);
			jpButtonsUebersicht.setButtonEnabled(0, checkRechtBearbeiten());
		}
		return jpButtonsUebersicht;
	}

	/**
	 * Permission lookup through Actions.checkBerecht with fixed arguments; its result gates the
	 * edit, new and delete buttons and, through button 0, the double-click edit in mouseClicked.
	 */
	private boolean checkRechtBearbeiten() {
		boolean rc;
		rc = Actions.checkBerecht(9, 1);
		return rc;
	}

	private JPanel getPanelContentUebersicht() {
		if (jpContentUebersicht == null) {
			jpContentUebersicht = new JPanel();
			jpContentUebersicht.setLayout(new BorderLayout());
			jpContentUebersicht.add(getScrollPaneUebersicht(), BorderLayout.CENTER);
		}
		return jpContentUebersicht;
	}

	private BasiszinssatzUebersichtTableModel getBasiszinssatzUebersichtTableModel() {
		if (basiszinssatzUebersichtTableModel == null) {
			basiszinssatzUebersichtTableModel = new BasiszinssatzUebersichtTableModel();
		}
		return basiszinssatzUebersichtTableModel;
	}

	/**
	 * Valid only after getTableUebersicht has created the table; it returns the sorting wrapper,
	 * not the underlying BasiszinssatzUebersichtTableModel.
	 */
	private SortableTableModel getSortableModel() {
		return (SortableTableModel) jtabUebersicht.getModel();
	}

	/** setzt die Buttons entsprechend dem Status */
	private void setButtonState() {
		// Edit and delete need view mode, a selected row and the permission, and new needs view
		// mode and the permission; OK and cancel are active in edit and new mode, while save is
		// active only in edit mode.
		final boolean lbAnsicht;
		final boolean lbBearbeiten;
		final boolean lbNeu;
		final boolean lbTrefferSelected;
		final Basiszinssatz lMitarbeiter;

		lbAnsicht = (getStatus() == giK_Status_Ansicht);
		lbBearbeiten = (getStatus() == giK_Status_Bearbeiten);
		lbNeu = (getStatus() == giK_Status_Neu);
		lbTrefferSelected = jtabUebersicht.getSelectedRow() >= 0;
		lMitarbeiter = lbTrefferSelected ? (Basiszinssatz) getSortableModel().getRow(jtabUebersicht.getSelectedRow()) : null;

		jpButtonsUebersicht.setButtonEnabled(masButtonsUebersicht[0], lbAnsicht && lbTrefferSelected && checkRechtBearbeiten());
		jpButtonsUebersicht.setButtonEnabled(masButtonsUebersicht[1], lbAnsicht && checkRechtBearbeiten());
		jpButtonsUebersicht.setButtonEnabled(masButtonsUebersicht[2], lbAnsicht && lbTrefferSelected && checkRechtBearbeiten());

		jpButtonsNewEdit.setButtonEnabled(masButtonsNewEdit[0], lbBearbeiten || lbNeu);
		jpButtonsNewEdit.setButtonEnabled(masButtonsNewEdit[1], lbBearbeiten);
		jpButtonsNewEdit.setButtonEnabled(masButtonsNewEdit[3], lbBearbeiten || lbNeu);

	}

	/** setzt die Enabled Status für die Übersichtstabelle */
	private void setEnabledUebersicht(boolean vbEnabled) {
		// Disabling the table and disallowing row and column selection keeps the user from
		// switching records while an edit or new entry is open; zeigeBasiszinssatz turns it back
		// on.
		jtabUebersicht.setEnabled(vbEnabled);
		jtabUebersicht.getColumnModel().setColumnSelectionAllowed(vbEnabled);
		jtabUebersicht.setRowSelectionAllowed(vbEnabled);
	}

	private int getStatus() {
		return miStatus;
	}

	private void setStatus(int viStatus) {
		miStatus = viStatus;
	}

	/** liefert true, wenn Eingaben OK */
	private boolean checkEingabe() {

		// Validation runs only in new and edit mode, where all messages are collected before
		// anything is shown; view and delete mode fall through and return true without checking.
		int currentState = getStatus();
		StringBuilder sb = new StringBuilder();
		String lineSeparator = SystemUtils.LINE_SEPARATOR;
		switch (currentState) {

		case giK_Status_Neu:
		case giK_Status_Bearbeiten:

			if (StringUtils.isBlank(getTextFieldZinssatz().getText())) {
				sb.append("Feld '").append(jlZinssatz.getText()).append("' muss befüllt sein!").append(lineSeparator);
			} else {
				try {
					// A null value makes the unboxing comparison throw, and a non-Double value
					// makes the cast throw; both land in the catch and produce the "valid rate"
					// message.
					Double zinssatz = (Double) getTextFieldZinssatz().getValue();
					// The accepted range is -10000.00 to 10000.00 inclusive, so 10000.00 passes
					// and 10000.01 is reported.
					if (zinssatz > 10000.00 || zinssatz < -10000.00) {
						sb.append("Feld '").append(jlZinssatz.getText()).append("' muss einen gültigen Zinssatz enthalten!").append(lineSeparator);
					}
				} catch (Exception e) {
					sb.append("Feld '").append(jlZinssatz.getText()).append("' muss einen gültigen Zinssatz enthalten!").append(lineSeparator);
				}
			}

			// Each date is checked twice: first for blank text, then for parsing with dd.MM.yyyy,
			// so each field produces at most one message.
			if (StringUtils.isBlank(getDateChooserGueltigVon().getTextField().getText())) {
				sb.append("Feld '").append(jlGueltigVon.getText()).append("' muss befüllt sein!").append(lineSeparator);
			} else if (!checkDate(getDateChooserGueltigVon())) {
				sb.append("Feld '").append(jlGueltigVon.getText()).append("' muss ein gültiges Datum enthalten!").append(lineSeparator);
			}

			if (StringUtils.isBlank(getDateChooserGueltigBis().getTextField().getText())) {
				sb.append("Feld '").append(jlGueltigBis.getText()).append("' muss befüllt sein!").append(lineSeparator);
			} else if (!checkDate(getDateChooserGueltigBis())) {
				sb.append("Feld '").append(jlGueltigBis.getText()).append("' muss ein gültiges Datum enthalten!").append(lineSeparator);
			}

			// The ordering check needs both texts present and both parsable; bis.after(von) is
			// strict, so the same day in both fields is reported as an error.
			if (StringUtils.isNotBlank(getDateChooserGueltigBis().getTextField().getText()) && StringUtils.isNotBlank(getDateChooserGueltigVon().getTextField().getText())) {
				final Date von = parseDate(getDateChooserGueltigVon());
				final Date bis = parseDate(getDateChooserGueltigBis());

				// ungültige Daten wurden oben bereits gemeldet
				if (von != null && bis != null && !bis.after(von)) {
					sb.append("'").append(jlGueltigBis.getText()).append("' muss zeitlich nach '").append(jlGueltigVon.getText()).append("' liegen!").append(lineSeparator);
				}
			}

			// The heading is inserted only when at least one message exists, and the dialog shows
			// all collected problems at once before false blocks the save.
			if (sb.length() > 0) {
				sb.insert(0, "Folgende Validierungsfehler sind aufgetreten :" + lineSeparator + lineSeparator);
				InkaClientUtil.showErrorMessage(sb.toString());
				return false;
			}
			break;
		case giK_Status_Ansicht:
		case giK_Status_Loeschen:
		}
		return true;
	}

	/**
	 * Parses the chooser's raw text rather than its date value, so the check covers whatever the
	 * user typed into the editable text field.
	 */
	private boolean checkDate(final AIADateChooser dateChooser) {
		try {
			GUELTIG_FORMATTER.parse(dateChooser.getTextField().getText());
			return true;
		} catch (final Exception e) {
			return false;
		}
	}

	/**
	 * Same parse as checkDate, but returns null on failure so the ordering check in checkEingabe
	 * can skip dates that were already reported.
	 */
	private Date parseDate(final AIADateChooser dateChooser) {
		try {
			return GUELTIG_FORMATTER.parse(dateChooser.getTextField().getText());
		} catch (final Exception e) {
			return null;
		}
	}

	/**
	 * Builds the record from the input fields, sends the full list of table rows to the server
	 * according to the current mode, and reloads the table; errors are logged and shown, and the
	 * table is told to redraw in every case.
	 */
	private void saveOrCreateBasiszinssatz() {
		// When a row is selected, getBasiszinssatz writes the field values into that row object
		// itself rather than into a copy.
		final Basiszinssatz selected = getBasiszinssatz();
		if (selected == null) {
			return;
		}
		Basiszinssatz lRow;
		// While editing, the table's selection can be missing; the row saved by editBasiszinssatz
		// then takes its place.
		int liSelRow = jtabUebersicht.getSelectedRow();
		if (liSelRow < 0) {
			liSelRow = miSelRow;
		}
		// In edit mode the id is taken from the table row, so the record keeps the id the server
		// gave it even if the ID text did not parse.
		if (getStatus() == giK_Status_Bearbeiten && liSelRow >= 0) {
			lRow = (Basiszinssatz) getSortableModel().getRow(liSelRow);
			selected.setId(lRow.getId());
		}

		try {
			MainFrame.getInstance().setOnline(true, "Mitarbeiter");

			int currentState = getStatus();
			BasiszinssatzContainer basiszinssatzContainer = ParameterFactory.getBasiszinssatzContainer();
			final StammDatenServiceBeanSEI stammWebservice = Webservices.getInstance().getStammWebservice();
			// The rows are copied into a new list, with five slots of headroom, so removing the
			// deleted entry does not change the table model's own list.
			final List<Basiszinssatz> eintrage = new ArrayList<Basiszinssatz>(getBasiszinssatzUebersichtTableModel().getRowCount() + 5);
			getBasiszinssatzUebersichtTableModel().getRows().stream().forEach(c -> eintrage.add((Basiszinssatz) c));

			// Every branch replaces the whole set of records on the server with one
			// setBasiszinssaetze call: edit sends the current rows, new appends the new record,
			// and delete leaves the selected record out.
			switch (currentState) {
			case giK_Status_Bearbeiten:
				basiszinssatzContainer.getBasiszinssaetze().addAll(eintrage);
				stammWebservice.setBasiszinssaetze(basiszinssatzContainer);
				ladeBasiszinssatzDaten();
				break;
			case giK_Status_Neu:
				basiszinssatzContainer.getBasiszinssaetze().addAll(eintrage);
				basiszinssatzContainer.getBasiszinssaetze().add(selected);
				stammWebservice.setBasiszinssaetze(basiszinssatzContainer);
				ladeBasiszinssatzDaten();
				break;
			case giK_Status_Loeschen:
				// die Zeile nicht mit auf den Server schreiben
				eintrage.remove(selected);
				basiszinssatzContainer.getBasiszinssaetze().addAll(eintrage);
				stammWebservice.setBasiszinssaetze(basiszinssatzContainer);
				ladeBasiszinssatzDaten();
				break;
			}
		} catch (final Exception rex) {
			AIALog.gWeblog.error(rex);
			InkaClientUtil.showErrorMessage("Fehler bei Pflege Basiszinssatz!", rex);
		} finally {
			MainFrame.getInstance().setOffline();
		}
		// Runs after the finally block, so the table redraws whether or not the server call
		// succeeded.
		getSortableModel().fireTableDataChanged();

	}

	/**
	 * zeigt den selektierten Basiszinssatz an (leert die Felder, wenn keiner
	 * selektiert ist)
	 */
	private void zeigeBasiszinssatz() {
		// Returns to view mode: re-enables the table, calls deepProtect on the edit area with
		// false, shows the selected row or empties the fields, and only then sets the status.
		final Basiszinssatz lMitarbeiter;

		setEnabledUebersicht(true);
		InkaClientUtil.deepProtect(jpContentNewEdit, false, null);

		int liSelRow = jtabUebersicht.getSelectedRow();
		if (liSelRow >= 0) {
			lMitarbeiter = (Basiszinssatz) getSortableModel().getRow(liSelRow);
			setBasiszinssatz(lMitarbeiter);

		} else {
			clearBasiszinssatz();
		}

		setStatus(giK_Status_Ansicht);
	}

	/** setzt die Felder entsprechend den Daten des Basiszinssatzes */
	private void setBasiszinssatz(Basiszinssatz basiszinssatz) {
		// Which branch runs depends on the current mode, so callers must set the status first;
		// newBasiszinssatz sets new mode before calling this with null.
		int status = getStatus();
		switch (status) {
		// In new mode only a null argument has an effect, and it empties every field; a record
		// passed in this mode is ignored.
		case giK_Status_Neu:
			if (basiszinssatz == null) {
				getTextFieldId().setText(null);

				getTextFieldZinssatz().setText(null);

				getDateChooserGueltigVon().setDate(null);
				getDateChooserGueltigBis().setDate(null);
			}

			break;
		default:
			// In every other mode a null argument leaves the fields as they are; a record fills
			// the ID, the rate (formatted text plus numeric value) and the date texts.
			if (basiszinssatz != null) {
				getTextFieldId().setText("" + basiszinssatz.getId());

				getTextFieldZinssatz().setText(ZINSSATZ_FORMATTER.format(basiszinssatz.getZinssatz()));
				getTextFieldZinssatz().setValue(basiszinssatz.getZinssatz());

				// The dates are written as text into the chooser's text field, in the same
				// dd.MM.yyyy pattern that checkEingabe and sindAenderungenVorhanden use.
				getDateChooserGueltigVon().getTextField().setText(GUELTIG_FORMATTER.format(InkaCalculationUtil.toDateObject(basiszinssatz.getGueltigVon())));
				getDateChooserGueltigBis().getTextField().setText(GUELTIG_FORMATTER.format(InkaCalculationUtil.toDateObject(basiszinssatz.getGueltigBis())));
			}
			break;
		}

	}

	/** baut ein Basiszinssatz-Objekt aus den Feldangaben */
	private Basiszinssatz getBasiszinssatz() {

		// With a selected row the fields are copied into that row object itself; without a
		// selection, as in new mode after clearSelection, a fresh object is filled.
		Basiszinssatz basiszinssatz = null;

		if (jtabUebersicht.getSelectedRow() >= 0) {
			basiszinssatz = (Basiszinssatz) getSortableModel().getRow(jtabUebersicht.getSelectedRow());
		} else {
			basiszinssatz = new Basiszinssatz();
		}

		// The id stays -1 when the ID text is empty, null or the two spaces written by
		// clearBasiszinssatz, because parseLong then throws; in that case no id is set.
		long lID = -1;
		try {
			lID = Long.parseLong(jtxtId.getText());
		} catch (Exception e) {

		}

		if (lID >= 0) {
			basiszinssatz.setId(lID);

		}
		// The rate comes from the formatter value, not the text, and the dates from the choosers'
		// getDate, converted by toISODate.
		basiszinssatz.setZinssatz((Double) getTextFieldZinssatz().getValue());
		basiszinssatz.setGueltigVon(InkaCalculationUtil.toISODate(getDateChooserGueltigVon().getDate()));
		basiszinssatz.setGueltigBis(InkaCalculationUtil.toISODate(getDateChooserGueltigBis().getDate()));
		return basiszinssatz;

	}

	/**
	 * Reports pending changes only in edit or delete mode with a selected row, by comparing the
	 * field contents with the stored row; new entries and view mode always count as unchanged.
	 */
	private boolean sindAenderungenVorhanden() {
		if (getStatus() == giK_Status_Neu) {
			return false;
		}
		if (getStatus() == giK_Status_Ansicht) {
			return false;
		}
		if (jtabUebersicht.getSelectedRow() < 0) {
			return false;
		}

		final Basiszinssatz basiszinssatz = (Basiszinssatz) getSortableModel().getRow(jtabUebersicht.getSelectedRow());
		boolean lbGleich = true;
		// The date texts are compared case-insensitively with the stored dates formatted in the
		// same pattern, so a value typed in another format counts as a change even when it means
		// the same day.
		lbGleich &= getDateChooserGueltigVon().getTextField().getText().equalsIgnoreCase(GUELTIG_FORMATTER.format(InkaCalculationUtil.toDateObject(basiszinssatz.getGueltigVon())));
		lbGleich &= getDateChooserGueltigBis().getTextField().getText().equalsIgnoreCase(GUELTIG_FORMATTER.format(InkaCalculationUtil.toDateObject(basiszinssatz.getGueltigBis())));
		// Double.equals is used here, so a null field value never equals the stored rate and
		// therefore counts as a change.
		lbGleich &= basiszinssatz.getZinssatz().equals((Double) getTextFieldZinssatz().getValue());

		// mindestens 1 Feld ist nicht identisch
		return !lbGleich;
	}

	/** leert alle Felder */
	private void clearBasiszinssatz() {
		// Two spaces rather than an empty string are written to the ID field; getBasiszinssatz
		// treats that text as unparsable and sets no id.
		getTextFieldId().setText("  ");
		getTextFieldZinssatz().setValue(null);
		getDateChooserGueltigVon().setDate(null);
		getDateChooserGueltigBis().setDate(null);
	}

	/** Bearbeiten eines Basiszinssatzes */
	private void editBasiszinssatz() {

		// Selektierte Zeile merken
		miSelRow = jtabUebersicht.getSelectedRow();

		// Locks the table and calls deepProtect on the edit area with true; afterwards the ID
		// field is explicitly made read-only, whatever deepProtect set on it.
		setEnabledUebersicht(false);
		InkaClientUtil.deepProtect(jpContentNewEdit, true, null);
		getTextFieldId().setEditable(false);

		setStatus(giK_Status_Bearbeiten);
	}

	/** Neueingabe eines Basiszinssatzes */
	private void newBasiszinssatz() {

		// The status must be set before setBasiszinssatz(null), because only the new-mode branch
		// empties the fields.
		setStatus(giK_Status_Neu);
		// Without a selection getBasiszinssatz creates a new object, and saveOrCreateBasiszinssatz
		// appends it to the list it sends.
		jtabUebersicht.clearSelection();

		setBasiszinssatz(null);
		miSelRow = -1;

		setEnabledUebersicht(false);
		InkaClientUtil.deepProtect(jpContentNewEdit, true, null);

		// Feld ID darf nie befüllbar sein
		getTextFieldId().setEditable(false);

		// Clears the formatted value as well, so a previous rate cannot be carried into the new
		// record.
		getTextFieldZinssatz().setValue(null);
	}

	/**
	 * Close is handled first; the other commands are checked one after another, but since the
	 * captions differ, at most one of them matches, and the button state is recomputed after every
	 * path.
	 */
	@Override
	public void actionPerformed(ActionEvent rEvent) {
		if (masButtonsSchliessen[3].equalsIgnoreCase(rEvent.getActionCommand())) {
			// With pending changes, an answer code of 1 keeps the panel open; any other answer, or
			// no pending change, closes it.
			if (sindAenderungenVorhanden() && 1 == InkaClientUtil.showFrage("Möchten Sie die Änderungen verwerfen?")) {
				return;
			}

			MainFrame.getInstance().closeCurrentArbeitPanel();
		} else {
			if (masButtonsUebersicht[0].equalsIgnoreCase(rEvent.getActionCommand())) {
				editBasiszinssatz();
			}
			if (masButtonsUebersicht[1].equalsIgnoreCase(rEvent.getActionCommand())) {
				newBasiszinssatz();
			}
			if (masButtonsUebersicht[2].equalsIgnoreCase(rEvent.getActionCommand())) {
				// Only answer code 0 deletes: the delete mode routes saveOrCreateBasiszinssatz
				// into its delete branch, then the fields are emptied and the panel returns to
				// view mode.
				if (0 == InkaClientUtil.showFrage("Möchten Sie den selektierten Datensatz wirklich löschen?")) {
					setStatus(giK_Status_Loeschen);
					saveOrCreateBasiszinssatz();
					clearBasiszinssatz();
					setStatus(giK_Status_Ansicht);
				}
			}
			if (masButtonsNewEdit[0].equalsIgnoreCase(rEvent.getActionCommand())) {
				// OK validates, saves, reloads once more and returns to view mode; save does the
				// same without leaving edit mode.
				if (checkEingabe()) {
					saveOrCreateBasiszinssatz();

					ladeBasiszinssatzDaten();
					zeigeBasiszinssatz();
				}
			}
			if (masButtonsNewEdit[1].equalsIgnoreCase(rEvent.getActionCommand())) {
				if (checkEingabe()) {
					saveOrCreateBasiszinssatz();

					ladeBasiszinssatzDaten();
				}
			}
			if (masButtonsNewEdit[3].equalsIgnoreCase(rEvent.getActionCommand())) {
				// Cancel discards the typed values by showing the selected row again; edit mode
				// writes into the row object only inside saveOrCreateBasiszinssatz.
				zeigeBasiszinssatz();
			}
		}
		setButtonState();

	}

	@Override
	public void valueChanged(ListSelectionEvent rEvent) {
		// Only events from the table's own selection model are handled; the selected row is shown
		// in the fields and the buttons are updated.
		if (rEvent.getSource() == jtabUebersicht.getSelectionModel()) {
			int liSelRow = -1;

			liSelRow = jtabUebersicht.getSelectedRow();
			Basiszinssatz basiszinssatz = (Basiszinssatz) getSortableModel().getRow(liSelRow);
			setBasiszinssatz(basiszinssatz);
			setButtonState();
		}
	}

	/**
	 * A click count equal to the configured gui.SelektionKlickCount starts editing, but only while
	 * edit button 0 is enabled, which already requires view mode, a selection and the permission.
	 */
	@Override
	public void mouseClicked(MouseEvent rEvent) {
		if (rEvent.getSource() == jtabUebersicht && jpButtonsUebersicht.getButton(0).isEnabled()) {
			if (rEvent.getClickCount() == InkaClientProperties.getInt("gui.SelektionKlickCount")) {
				editBasiszinssatz();
				setButtonState();
			}
		}
	}

	/** liefert die Beschreibung für den Dialog für den Fall Schließen eines modifizierten Panel */
	@Override
	public String getSaveBeschreibung() {
		// Uses the same text as the tab title.
		return "Basiszinssatz";
	}

	/**
	 * The text field is editable, so dates can be typed as well as picked; typed text is validated
	 * in checkEingabe against dd.MM.yyyy.
	 */
	private AIADateChooser getDateChooserGueltigVon() {
		if (jdcGueltigVon == null) {
			jdcGueltigVon = new AIADateChooser();
			jdcGueltigVon.setName("GueltigVonChooser");
			jdcGueltigVon.setPreferredSize(new Dimension(106, 20));
			jdcGueltigVon.setMaximumSize(new Dimension(120, 20));
			jdcGueltigVon.setMinimumSize(new Dimension(90, 20));
			jdcGueltigVon.getTextField().setEditable(true);
		}
		return jdcGueltigVon;
	}

	/**
	 * Configured the same way as the valid-from chooser, so both date fields share size and edit
	 * behavior.
	 */
	private AIADateChooser getDateChooserGueltigBis() {
		if (jdcGueltigBis == null) {
			jdcGueltigBis = new AIADateChooser();
			jdcGueltigBis.setName("GueltigBisChooser");
			jdcGueltigBis.setPreferredSize(new Dimension(106, 20));
			jdcGueltigBis.setMaximumSize(new Dimension(120, 20));
			jdcGueltigBis.setMinimumSize(new Dimension(90, 20));
			jdcGueltigBis.getTextField().setEditable(true);
		}
		return jdcGueltigBis;
	}

}
