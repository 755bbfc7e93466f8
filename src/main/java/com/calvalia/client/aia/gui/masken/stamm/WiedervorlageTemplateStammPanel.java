/*
 * Maintains reminder templates (WiedervorlageTemplate) in a Swing master-detail panel: a sortable
 * overview table loaded from a web service, a detail form below it and three button bars.
 * Selecting a row copies that template into the form. The buttons switch the panel between the
 * View, Edit and New states, and the state decides which buttons are enabled and how the form is
 * filled. OK and Speichern validate the form, write it into the selected template object or a new
 * one, send it to the service's update or create call and reload the table. Löschen deletes by
 * Bezeichnung. The constructor must build the components before it loads data, fills the form or
 * sets the buttons, because each of those steps reads the table and the button bars.
 */
package com.calvalia.client.aia.gui.masken.stamm;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.LimitedTextField;
import com.calvalia.client.aia.gui.general.tabelle.AIATableModel;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.masken.utils.GridBagConstraintsCreator;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;

import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.WiedervorlageTemplate;
import de.creditreform.aia.inkaserver.ws.WiedervorlageTemplateServiceBeanSEI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * Acts as the action listener for all three button bars and as the selection listener of the
 * overview table, and receives that table's mouse clicks.
 */
public class WiedervorlageTemplateStammPanel extends AIAPanel implements ActionListener, ListSelectionListener, StammInterface {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The captions double as action commands, and actionPerformed and updateButtonStates address
	 * them by index, so the order of entries matters; a null entry leaves that slot without a
	 * caption.
	 */
	private static final String[] overviewButtonNames = { "Bearbeiten", "Neu", "L\u00f6schen", null };
	/**
	 * Index 2 is null, so only OK (0), Speichern (1) and Abbrechen (3) are ever matched or
	 * enabled.
	 */
	private static final String[] detailButtonNames = { "OK", "Speichern", null, "Abbrechen" };
	/**
	 * Only index 3, the close command, is used.
	 */
	private static final String[] panelButtonsNames = { null, null, null, "Schlie\u00dfen" };

	private WiedervorlageTemplateOverviewTableModel overviewTableModel = null;

	private ExtendedTable tableOverview = null;
	private JPanel contentpanelDetails = null;
	private ButtonLeiste buttonleisteOverview = null;
	private ButtonLeiste buttonleisteDetails = null;
	private ButtonLeiste buttonleistePanel = null;
	private JLabel lblBezeichnung = null;
	private JLabel lblKategorie = null;
	private JLabel lblPrio = null;
	private JLabel lblWvTag = null;
	private JLabel lblMitAufgabe = null;
	private JLabel lblVerwendetVon = null;
	
	private JTextField txtBezeichnung = null;
	private JTextField txtKategorie = null;
	private JTextField txtPrio = null;
	private JTextField txtWvTag = null;
	private JComboBox<String> cbbMitAufgabe = null;
	private JTextField txtVerwendetVon = null;
	
	/**
	 * View is the resting state; Edit and New disable the table and open the detail form for
	 * input.
	 */
	private enum PanelStatus { View, Edit, New };
	private PanelStatus panelStatus = PanelStatus.View;
	/**
	 * View index of the row being edited or just created, kept because the table is disabled and
	 * may lose its selection while the form is open; -1 means no row to restore.
	 */
	private int selectedRow = -1;
	
	private GridBagConstraintsCreator gridBagConstraintsCreator;



	/**
	 * Order matters: updateButtonStates needs the button bars that initialize creates, and
	 * setSelectedRowToDetails needs the loaded table. With no row selected, the form starts empty
	 * in View state.
	 */
	public WiedervorlageTemplateStammPanel() {
		initialize();
		readWiedervorlageTemplateFromDB();
		setSelectedRowToDetails();
		updateButtonStates();
	}

	/**
	 * Only events from the table's own selection model are handled. In New state
	 * setToDetailsFields ignores a non-null dataset, so a selection change cannot overwrite a form
	 * being filled in.
	 */
	@Override
	public void valueChanged(ListSelectionEvent rEvent) {
		if (rEvent.getSource() == tableOverview.getSelectionModel()) {
			int liSelRow = tableOverview.getSelectedRow();
			WiedervorlageTemplate dataset = (WiedervorlageTemplate) getSortableModel().getRow(liSelRow);
			setToDetailsFields(dataset);
			updateButtonStates();
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent rEvent) {
		if (rEvent.getSource() == tableOverview) {
			// A click only counts as a double-click when the Bearbeiten button is enabled, that is
			// in View state with a selection and the permission, and when the click count equals
			// the configured property, so it follows the same rules as the button.
			boolean isDoubleClick = (buttonleisteOverview.getButton(0).isEnabled() && rEvent.getClickCount() == InkaClientProperties.getInt("gui.SelektionKlickCount"));;
			
			if (isDoubleClick) {
				editWiedervorlageTemplate();
				updateButtonStates();
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent rEvent) {
		// Closing asks a question only if the form holds unsaved input. When showFrage returns 1,
		// the panel stays open; otherwise it is closed.
		if (panelButtonsNames[3].equalsIgnoreCase(rEvent.getActionCommand())) {
			int ok = 1;
			if((hasDetailDataBeenEdited() || (isNewDetailDataInserted())) && InkaClientUtil.showFrage("M\u00f6chten Sie die \u00c4nderungen verwerfen?") == ok) {
				return;
			}
			MainFrame.getInstance().closeCurrentArbeitPanel();
		}
		if (overviewButtonNames[0].equalsIgnoreCase(rEvent.getActionCommand())) {
			editWiedervorlageTemplate();
		}
		if (overviewButtonNames[1].equalsIgnoreCase(rEvent.getActionCommand())) {
			enterNewWiedervorlageTemplate();
		}
		if (overviewButtonNames[2].equalsIgnoreCase(rEvent.getActionCommand())) {
			deleteWiedervorlageTemplate();
		}
		// OK saves, reloads and then returns to View through setSelectedRowToDetails. A failed
		// check leaves the state unchanged so the user can correct the input.
		if (detailButtonNames[0].equalsIgnoreCase(rEvent.getActionCommand())) {
			if(checkDetailsValues()) {
				saveEditedOrCreateNewWiedervorlageTemplate();
				readWiedervorlageTemplateFromDB();
				setSelectedRowToDetails();
			}
		}		
		// Speichern saves and reloads but keeps the Edit state; updateButtonStates enables it only
		// in Edit.
		if (detailButtonNames[1].equalsIgnoreCase(rEvent.getActionCommand())) {
			if(checkDetailsValues()) {
				saveEditedOrCreateNewWiedervorlageTemplate();
				readWiedervorlageTemplateFromDB();
			}
		}
		// Abbrechen discards the form by reloading it from the selected row and returning to View.
		if (detailButtonNames[3].equalsIgnoreCase(rEvent.getActionCommand())) {
			setSelectedRowToDetails();
		}
		// Runs after every command, so the button states always match the state just set.
		updateButtonStates();
	}

	/**
	 * Here the deletion goes ahead only when showFrage returns 0. The service request carries just
	 * the auth parameters and the Bezeichnung of the selected row, which serves as the key. The
	 * row is removed from the table only after the delete call returns, so an exception from the
	 * service leaves the table untouched.
	 */
	private void deleteWiedervorlageTemplate() {
		int ok = 0;
		final String id = ((WiedervorlageTemplate) getSortableModel().getRow(tableOverview.getSelectedRow())).getBezeichnung();
		if (InkaClientUtil.showFrage("M\u00f6chten Sie das WiedervorlageTemplate '" + id + "' wirklich l\u00f6schen?") == ok) {
			WiedervorlageTemplate wt = new WiedervorlageTemplate();
			ParameterFactory.setAuthParams(wt);
			wt.setBezeichnung(id);
			Webservices.getInstance().getWiedervorlageTemplateWebservice().delete(wt);
			getSortableModel().removeRow(tableOverview.getSelectedRow());
		}
	}

	@Override
	public String getOwnTabTitle() {
		return "Wiedervorlagetemplates";
	}

	@Override
	public String getSaveBeschreibung() {
		return getOwnTabTitle();
	}
	
	/**
	 * Each field getter creates its field once but sets it read-only on every call. Any code that
	 * reads a field through its getter therefore makes it read-only again, which is why
	 * setDetailsFieldsEditable exists.
	 */
	private JTextField getTextFieldBezeichnung() {
		if (txtBezeichnung == null) {
			txtBezeichnung = new JTextField();
			txtBezeichnung.setDocument(new LimitedTextField(64));
		}
		txtBezeichnung.setEditable(false);
		return txtBezeichnung;
	}

	private JTextField getTextFieldKategorie() {
		if (txtKategorie == null) {
			txtKategorie = new JTextField();
			txtKategorie.setDocument(new LimitedTextField(64));
		}
		txtKategorie.setEditable(false);
		return txtKategorie;
	}
	
	private JTextField getTextFieldPrio() {
		if (txtPrio == null) {
			txtPrio = new JTextField();
			// Prio is stored as a character code, so the field's document is built with 1,
			// matching the single character shown for it.
			txtPrio.setDocument(new LimitedTextField(1));
		}
		txtPrio.setEditable(false);
		return txtPrio;
	}
	
	private JTextField getTextFieldWvTag() {
		if (txtWvTag == null) {
			txtWvTag = new JTextField();
		}
		txtWvTag.setEditable(false);
		return txtWvTag;
	}
	
	/**
	 * The options array is built on every call but used only the first time; the box shows
	 * "Ja"/"Nein" in place of the boolean MitAufgabe.
	 */
	private JComboBox<String> getComboFieldMitAufgabe() {
		
		String[] options = new String[2];
		options[0] = "Ja";
		options[1] = "Nein";
		
		if (cbbMitAufgabe == null) {
			cbbMitAufgabe = new JComboBox<String>(options);
		}
		cbbMitAufgabe.setEditable(false);
		return cbbMitAufgabe;
	}
	
	private JTextField getTextFieldVerwendetVon() {
		if (txtVerwendetVon == null) {
			txtVerwendetVon = new JTextField();
			txtVerwendetVon.setDocument(new LimitedTextField(512));
		}
		txtVerwendetVon.setEditable(false);
		return txtVerwendetVon;
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// The three rows share the vertical space with weights 0.7 (overview), 0.2 (details) and
		// 0.1 (close bar).
		setLayout(new GridBagLayout());
		setSize(431, 444);
		setName("Wiedervorlagetemplates");
		gridBagConstraintsCreator = createGridBagConstraintsDefault();
		GridBagConstraintsCreator gridBagConstraintsAnchored = gridBagConstraintsCreator.withAnchor(GridBagConstraints.NORTHWEST);
		add(getBorderPanelOverview(), gridBagConstraintsAnchored.withWeight(1.0, 0.7).createGridBagConstraints(0, 0));
		add(getBorderPanelDetails(), gridBagConstraintsCreator.withWeight(0.0, 0.2).createGridBagConstraints(0, 1));
		add(getPanelButtonleiste(), gridBagConstraintsCreator.withWeight(0.0, 0.1).createGridBagConstraints(0,2));
	}

	private JPanel getBorderPanelOverview() {
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(getOverviewTable());
		scrollPane.setPreferredSize(new Dimension(553, 400));
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(scrollPane, BorderLayout.CENTER);

		JPanel borderpanelOverview = new JPanel();
		borderpanelOverview.setLayout(new BorderLayout());
		borderpanelOverview.setBorder(BorderFactory.createTitledBorder(null, "\u00dcbersicht",
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		borderpanelOverview.add(getOverviewButtonleiste(), BorderLayout.SOUTH);
		borderpanelOverview.add(contentPanel, BorderLayout.CENTER);
		
		return borderpanelOverview;
	}

	@SuppressWarnings("unchecked")
	private void readWiedervorlageTemplateFromDB() {
		WiedervorlageTemplateServiceBeanSEI dataService = Webservices.getInstance().getWiedervorlageTemplateWebservice();
		WiedervorlageTemplate data[];
		try {
			MainFrame.getInstance().setOnline(true, "Wiedervorlagetemplates");
			data = (WiedervorlageTemplate[]) AIAUtils.makeArray(dataService.findAll(), new WiedervorlageTemplate[0]);
			if (data != null) {
				getTableModelOverview().initData(data);
			}
		} catch (Exception e) {
			AIALog.gWeblog.error(e);
			return;
		} finally {
			MainFrame.getInstance().setOffline();
		}
	}

	private ExtendedTable getOverviewTable() {
		if (tableOverview == null) {
			tableOverview = new ExtendedTable();
			tableOverview.setDefaultRenderer(String.class, new WiedervorlageTemplateTableCellRenderer());
			WiedervorlageTemplateOverviewTableModel tableModelOverview = getTableModelOverview(); 
			// The table shows a SortableTableModel that wraps the overview model, so row indices
			// from the table must be resolved through getSortableModel, not through the inner
			// model.
			tableOverview.setModel(new SortableTableModel(tableModelOverview));
			tableOverview.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tableOverview.getSelectionModel().addListSelectionListener(this);
			tableOverview.addMouseListener(this);
			tableOverview.setAutoCol(1, true);
			tableOverview.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			
			// Widths are applied by column index, so the array may not have more entries than the
			// table has columns; the model supplies six for its six columns.
			int[] preferredColumnWidths = tableModelOverview.getPreferredColumnWidths();
			for (int i=0; i<preferredColumnWidths.length; i++) {
				tableOverview.getColumnModel().getColumn(i).setPreferredWidth(preferredColumnWidths[i]);
			}
		}
		return tableOverview;
	}

	private JPanel getBorderPanelDetails() {
		JPanel borderpanelDetails = new JPanel();
		borderpanelDetails.setLayout(new BorderLayout());
		borderpanelDetails.setBorder(BorderFactory.createTitledBorder(null, "Bearbeiten", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		borderpanelDetails.add(getDetailButtonleiste(), BorderLayout.SOUTH);
		borderpanelDetails.add(getContentpanelDetails(), BorderLayout.CENTER);
		
		return borderpanelDetails;
	}

	private ButtonLeiste getOverviewButtonleiste() {
		if (buttonleisteOverview == null) {
			buttonleisteOverview = new ButtonLeiste();
			buttonleisteOverview.setButtons(overviewButtonNames);
			// The nested getter call returns the instance just assigned to the field, so it does
			// not recurse.
			buttonleisteOverview.setLayout(new BoxLayout(getOverviewButtonleiste(), BoxLayout.X_AXIS));
			buttonleisteOverview.addActionListener(this);
			buttonleisteOverview.setButtonEnabled(0, isEditAllowed());
		}
		return buttonleisteOverview;
	}

	private ButtonLeiste getDetailButtonleiste() {
		if (buttonleisteDetails == null) {
			buttonleisteDetails = new ButtonLeiste();
			buttonleisteDetails.setButtons(detailButtonNames);
			buttonleisteDetails.setLayout(new BoxLayout(getDetailButtonleiste(), BoxLayout.X_AXIS));
			buttonleisteDetails.addActionListener(this);
		}
		return buttonleisteDetails;
	}	
	
	private ButtonLeiste getPanelButtonleiste() {
		if (buttonleistePanel == null) {
			buttonleistePanel = new ButtonLeiste();
			buttonleistePanel.setButtons(panelButtonsNames);
			buttonleistePanel.setLayout(new BoxLayout(getPanelButtonleiste(), BoxLayout.X_AXIS));
			buttonleistePanel.addActionListener(this);
		}
		return buttonleistePanel;
	}

	/**
	 * Layout: row 0 holds Bezeichnung and Kategorie, each field spanning three grid columns at
	 * weight 0.5. Row 1 holds Prio, WvTag, MitAufgabe and VerwendetVon as label/field pairs at
	 * columns 0-7, with the fields at weight 0.25.
	 */
	private JPanel getContentpanelDetails() {
		if (contentpanelDetails == null) {
			contentpanelDetails = new JPanel();
			contentpanelDetails.setLayout(new GridBagLayout());

			lblBezeichnung = new JLabel("Bezeichnung");
			lblKategorie = new JLabel("Kategorie");
			lblPrio = new JLabel("Prio");
			lblWvTag = new JLabel("WvTag");
			lblMitAufgabe = new JLabel("MitAufgabe");
			lblVerwendetVon = new JLabel("VerwendetVon");
			
			// Creation of GridBagConstraints for the labels and input fields
			GridBagConstraintsCreator gbcc = gridBagConstraintsCreator.withInsets(new Insets(5, 5, 5, 5)).withFill(GridBagConstraints.HORIZONTAL).withAnchor(GridBagConstraints.WEST);
			GridBagConstraintsCreator gbccHalfWidth = gbcc.withWeight(0.5, 0.0).withGridsize(3, 1);
			GridBagConstraintsCreator gbccQuarterWidth = gbcc.withWeight(0.25, 0.0);
			
			contentpanelDetails.add(lblBezeichnung, gbcc.createGridBagConstraints(0, 0));
			contentpanelDetails.add(getTextFieldBezeichnung(), gbccHalfWidth.createGridBagConstraints(1, 0));
			
			contentpanelDetails.add(lblKategorie, gbcc.createGridBagConstraints(4, 0));
			contentpanelDetails.add(getTextFieldKategorie(), gbccHalfWidth.createGridBagConstraints(5, 0));
			
			contentpanelDetails.add(lblPrio, gbcc.createGridBagConstraints(0, 1));
			contentpanelDetails.add(getTextFieldPrio(), gbccQuarterWidth.createGridBagConstraints(1, 1));
			
			contentpanelDetails.add(lblWvTag, gbcc.createGridBagConstraints(2, 1));
			contentpanelDetails.add(getTextFieldWvTag(), gbccQuarterWidth.createGridBagConstraints(3, 1));
			
			contentpanelDetails.add(lblMitAufgabe, gbcc.createGridBagConstraints(4, 1));
			contentpanelDetails.add(getComboFieldMitAufgabe(), gbccQuarterWidth.createGridBagConstraints(5, 1));
			
			contentpanelDetails.add(lblVerwendetVon, gbcc.createGridBagConstraints(6, 1));
			contentpanelDetails.add(getTextFieldVerwendetVon(), gbccQuarterWidth.createGridBagConstraints(7, 1));
		}
		return contentpanelDetails;
	}

	private WiedervorlageTemplateOverviewTableModel getTableModelOverview() {
		if (overviewTableModel == null) {
			overviewTableModel = new WiedervorlageTemplateOverviewTableModel();
		}
		return overviewTableModel;
	}
	
	/**
	 * Base constraints for the whole panel: fill in both directions with 3-pixel insets; the
	 * detail form derives its own insets, fill and anchor from it.
	 */
	private GridBagConstraintsCreator createGridBagConstraintsDefault() {
		GridBagConstraintsCreator toReturn = new GridBagConstraintsCreator();
		toReturn.defaultFill = GridBagConstraints.BOTH;
		toReturn.defaultInsets = new Insets(3, 3, 3, 3);
		return toReturn;
	}
	
	private SortableTableModel getSortableModel() {
		return ((SortableTableModel) tableOverview.getModel());
	}
	
	/**
	 * Overview buttons work only in View state with edit permission, and Bearbeiten and Löschen
	 * also need a selected row. OK and Abbrechen work in Edit and New; Speichern works only in
	 * Edit.
	 */
	private void updateButtonStates() {
		boolean isViewStatus = (getStatus() == PanelStatus.View);
		boolean isEditStatus = (getStatus() == PanelStatus.Edit);
		boolean isNewStatus = (getStatus() == PanelStatus.New);
		
		boolean isSelected = tableOverview.getSelectedRow() >= 0;
		buttonleisteOverview.setButtonEnabled(overviewButtonNames[0], isViewStatus && isSelected && isEditAllowed());
		buttonleisteOverview.setButtonEnabled(overviewButtonNames[1], isViewStatus && isEditAllowed());
		buttonleisteOverview.setButtonEnabled(overviewButtonNames[2], isViewStatus && isSelected && isEditAllowed());
		
		buttonleisteDetails.setButtonEnabled(detailButtonNames[0], isEditStatus || isNewStatus);
		buttonleisteDetails.setButtonEnabled(detailButtonNames[1], isEditStatus);
		buttonleisteDetails.setButtonEnabled(detailButtonNames[3], isEditStatus || isNewStatus);
	}
	
	/**
	 * The permission is checked again on each call, so the button states follow the current
	 * rights.
	 */
	private boolean isEditAllowed() {
		return Actions.checkBerecht(1, 8);
	}
	
	/**
	 * The table is repainted at once so the disabled look shows before the form opens. If a row is
	 * remembered, it is reselected and scrolled into view. For example, after a new template is
	 * saved, selectedRow holds its index from findRowIndex.
	 */
	private void setEnabledTableOverview(boolean enabled) {

		tableOverview.setEnabled(enabled);
		tableOverview.getColumnModel().setColumnSelectionAllowed(enabled);
		tableOverview.setRowSelectionAllowed(enabled);
		tableOverview.paint(tableOverview.getGraphics());
		if (selectedRow > -1) {
			getOverviewTable().setRowSelectionInterval(selectedRow, selectedRow);
			scrollToVisible(selectedRow);
		}
	}
	
	private void scrollToVisible(int rowIndex) {
		int colIndex = 0;
		JTable table = getOverviewTable();
		
		// Without an enclosing viewport there is nothing to scroll.
		if (!(table.getParent() instanceof JViewport)) {
			return;
		}
		JViewport viewport = (JViewport) table.getParent();

		// This rectangle is relative to the table where the
		// northwest corner of cell (0,0) is always (0,0).
		Rectangle rect = table.getCellRect(rowIndex, colIndex, true);

		// The location of the viewport relative to the table
		Point pt = viewport.getViewPosition();

		// Translate the cell location so that it is relative
		// to the view, assuming the northwest corner of the
		// view is (0,0)
		rect.setLocation(rect.x - pt.x, rect.y - pt.y);

		// Scroll the area into view
		table.scrollRectToVisible(rect);
	}

	private PanelStatus getStatus() {
		return panelStatus;
	}
		
	private void setStatus(PanelStatus viStatus) {
		this.panelStatus = viStatus;
	}

	/**
	 * In Edit state the dataset is the selected row's own object, changed in place before update
	 * is called. In New state a fresh object is created, added to the table and located again by
	 * name, so selectedRow points at it when the table is enabled again. Errors are logged and
	 * shown, and the online indicator is reset in finally. The table is refreshed in every case.
	 */
	private void saveEditedOrCreateNewWiedervorlageTemplate() {
		WiedervorlageTemplate dataset = getWiedervorlageTemplateFromDetailsFields();
		if (dataset == null) {
			return;
		}
		int selectedRowIndex = tableOverview.getSelectedRow();
		if (selectedRowIndex < 0) {
			selectedRowIndex = selectedRow;
		} 

		ParameterFactory.setAuthParams(WiedervorlageTemplate.class, dataset);
		try {
			MainFrame.getInstance().setOnline(true, "Wiedervorlagetemplates");
			final PanelStatus currentState = getStatus();
			switch (currentState) {
			case View:
				break;
			case Edit:
				Webservices.getInstance().getWiedervorlageTemplateWebservice().update(dataset);
				break;
			case New:
				Webservices.getInstance().getWiedervorlageTemplateWebservice().create(dataset);
				getSortableModel().addRow(dataset);
				selectedRow = findRowIndex(dataset.getBezeichnung());
			}
		} catch (Exception rex) {
			AIALog.gWeblog.error(rex);
			InkaClientUtil.showErrorMessage("Fehler bei Pflege WiedervorlageTemplatedaten!", rex);
		} finally {
			MainFrame.getInstance().setOffline();
		}
		getSortableModel().fireTableDataChanged();
	}

	/**
	 * Sorts the table by the first column, then scans for a row whose first-column text equals the
	 * given name and returns that row's view index. It returns -1 if no row matches.
	 */
	private int findRowIndex(String bezeichnung) {
		int sortColumn = 0;
		SortableTableModel model = getSortableModel(); 
		model.sortByColumn(sortColumn, 2);
		
		
		for (int row=0; row<model.getRowCount(); row++) {
			if (model.getValueAt(row, sortColumn).toString().equals(bezeichnung)){
				return getOverviewTable().convertRowIndexToView(row);
			}
		}
		return -1;
	}

	/**
	 * Returns the panel to View: re-enables the table and calls deepProtect with false on the
	 * form. It then shows the selected row, or clears the form when nothing is selected.
	 */
	private void setSelectedRowToDetails() {
		setEnabledTableOverview(true);
		InkaClientUtil.deepProtect(contentpanelDetails, false, null);
		
		int liSelRow = tableOverview.getSelectedRow();
		if (liSelRow >= 0) {
			final WiedervorlageTemplate dataset = (WiedervorlageTemplate) getSortableModel().getRow(liSelRow);
			setToDetailsFields(dataset);
		} else {
			clearDetailsFields();
		}
		setStatus(PanelStatus.View);
	}
	
	private void editWiedervorlageTemplate() {
		// The state is set first, and the row is remembered before the table is disabled so it can
		// be reselected afterwards. The Bezeichnung field stays read-only because it is the key
		// that update and delete use.
		setStatus(PanelStatus.Edit);
		selectedRow = tableOverview.getSelectedRow();
		setEnabledTableOverview(false);		
		InkaClientUtil.deepProtect(contentpanelDetails, true, null);
		getWiedervorlageTemplateIdentifierField().setEditable(false);
	}
	
	private void enterNewWiedervorlageTemplate() {
		// The state is set to New before clearSelection so that the selection event, handled in
		// New state, cannot load a row into the form. setToDetailsFields with null then blanks all
		// fields.
		setStatus(PanelStatus.New);
		tableOverview.clearSelection();
		setToDetailsFields(null);
		selectedRow = -1;
		setEnabledTableOverview(false);
		getWiedervorlageTemplateIdentifierField().setEditable(false);
		InkaClientUtil.deepProtect(contentpanelDetails, true, null);
	}
	
	/**
	 * Compares the form with the selected row case-insensitively. Prio compares its first
	 * character with the stored code, for example 'A' against 65. The combo box text is compared
	 * with "Ja"/"Nein". Any difference counts as an edit; outside Edit state the result is always
	 * false.
	 */
	private boolean hasDetailDataBeenEdited() {
		if (getStatus() != PanelStatus.Edit) {
			return false;
		}
		WiedervorlageTemplate dataset = (WiedervorlageTemplate) getSortableModel().getRow(tableOverview.getSelectedRow());
		boolean isEqual = true;
		isEqual &= (getTextFieldBezeichnung().getText().equalsIgnoreCase((dataset.getBezeichnung())));
		isEqual &= (getTextFieldKategorie().getText().equalsIgnoreCase((dataset.getKategorie())));
		isEqual &= (getTextFieldPrio().getText().charAt(0) == ((char)dataset.getPrio().intValue()));
		isEqual &= (getTextFieldWvTag().getText().equalsIgnoreCase(""+dataset.getWvTag()));
		// the combo box shows "Ja"/"Nein", not the boolean value
		isEqual &= (getComboFieldMitAufgabe().getSelectedItem().toString().equalsIgnoreCase(Boolean.TRUE.equals(dataset.getMitAufgabe()) ? "Ja" : "Nein"));
		isEqual &= (getTextFieldVerwendetVon().getText().equalsIgnoreCase((dataset.getVerwendetVon())));
		return !isEqual;
	}
	
	/**
	 * In New state, any non-blank text field or any selected combo item counts as entered data.
	 */
	private boolean isNewDetailDataInserted(){
		if (getStatus() != PanelStatus.New) {
			return false;
		}
		boolean areDetailsEmpty = true;
		areDetailsEmpty &= (getTextFieldBezeichnung().getText().trim().equals(""));
		areDetailsEmpty &= (getTextFieldKategorie().getText().trim().equals(""));
		areDetailsEmpty &= (getTextFieldPrio().getText().trim().equals(""));
		areDetailsEmpty &= (getTextFieldWvTag().getText().trim().equals(""));
		areDetailsEmpty &= (getComboFieldMitAufgabe().getSelectedItem() == null);
		areDetailsEmpty &= (getTextFieldVerwendetVon().getText().trim().equals(""));
		return !areDetailsEmpty;
	}

	/**
	 * View and Edit copy a non-null dataset into the form and ignore null. New accepts only null
	 * and blanks every field. Prio is shown as the character for its code, for example 66 becomes
	 * "B".
	 */
	private void setToDetailsFields(WiedervorlageTemplate dataset) {
		final PanelStatus status = getStatus();
		switch (status) {
		case View:
		case Edit:
			if (dataset != null) {
				getTextFieldBezeichnung().setText(dataset.getBezeichnung());
				getTextFieldKategorie().setText(dataset.getKategorie());
				getTextFieldPrio().setText(""+(char)dataset.getPrio().intValue());
				getTextFieldWvTag().setText(""+dataset.getWvTag());
				getComboFieldMitAufgabe().setSelectedItem((dataset.getMitAufgabe()) ? "Ja" : "Nein");
				getTextFieldVerwendetVon().setText(dataset.getVerwendetVon());
			}
			break;
		case New:
			if (dataset != null) {
				return;
			}
			getTextFieldBezeichnung().setText(null);
			getTextFieldKategorie().setText(null);
			getTextFieldPrio().setText(null);
			getTextFieldWvTag().setText(null);
			getComboFieldMitAufgabe().setSelectedItem(null);
			getTextFieldVerwendetVon().setText(null);
			break;
		}
	}

	/**
	 * When a row is selected, its object is filled in place, so the table row changes even before
	 * the service call. Prio takes the code of the upper-cased first character, for example "b"
	 * gives 66. WvTag is parsed as an integer, which checkDetailsValues has already checked.
	 */
	private WiedervorlageTemplate getWiedervorlageTemplateFromDetailsFields() {
		WiedervorlageTemplate dataset = null;
		if (tableOverview.getSelectedRow() >= 0) {
			dataset = (WiedervorlageTemplate) getSortableModel().getRow(tableOverview.getSelectedRow());
		} else {
			dataset = new WiedervorlageTemplate();
		}
		dataset.setBezeichnung(getTextFieldBezeichnung().getText());
		dataset.setKategorie(getTextFieldKategorie().getText());
		dataset.setPrio((int)getTextFieldPrio().getText().toUpperCase().charAt(0));
		dataset.setWvTag(Integer.valueOf(getTextFieldWvTag().getText()));
		dataset.setMitAufgabe((boolean) (getComboFieldMitAufgabe().getSelectedItem().equals("Ja")));
		dataset.setVerwendetVon(getTextFieldVerwendetVon().getText());
		return dataset;
	}

	private void clearDetailsFields() {
		getTextFieldBezeichnung().setText("");
		getTextFieldKategorie().setText("");
		getTextFieldPrio().setText("");
		getTextFieldWvTag().setText("");
		getComboFieldMitAufgabe().setSelectedItem("");
		getTextFieldVerwendetVon().setText("");
	}
	
	/**
	 * The Bezeichnung field is the identifier: it is the key for delete and for the uniqueness
	 * check.
	 */
	private JTextField getWiedervorlageTemplateIdentifierField() {
		return getTextFieldBezeichnung();
	}
	
	/**
	 * Checks the detail values and shows the errors if any.
	 * @return true if all values are valid
	 */
	private boolean checkDetailsValues() {
		StringBuilder sb = new StringBuilder();
		String lineSeparator = SystemUtils.LINE_SEPARATOR;
		String wiedervorlageTemplateIdentifier;
		// In Edit state the row's stored name is excluded from the uniqueness check, so saving it
		// under an unchanged name passes.
		if(panelStatus == PanelStatus.Edit){
			wiedervorlageTemplateIdentifier = ((WiedervorlageTemplate) getSortableModel().getRow(tableOverview.getSelectedRow())).getBezeichnung();
		}
		else{
			wiedervorlageTemplateIdentifier = "";
		}
		// The uniqueness check uses case-sensitive equals, while hasDetailDataBeenEdited compares
		// case-insensitively.
		if(!(isBezeichnungUnique(getTextFieldBezeichnung().getText(), wiedervorlageTemplateIdentifier))){
			sb.append("Das Feld '")
			.append(lblBezeichnung.getText()).append("' muss eindeutig sein!").append(lineSeparator);
		}
		if (StringUtils.isBlank(getTextFieldBezeichnung().getText())) {
			sb.append("Feld '")
			.append(lblBezeichnung.getText()).append("' muss bef\u00fcllt sein!").append(lineSeparator);
		}
		if (StringUtils.isBlank(getTextFieldKategorie().getText())) {
			sb.append("Feld '")
			.append(lblKategorie.getText()).append("' muss bef\u00fcllt sein!").append(lineSeparator);
		}
		if (StringUtils.isBlank(getTextFieldPrio().getText())) {
			sb.append("Feld '")
			.append(lblPrio.getText()).append("' muss bef\u00fcllt sein!").append(lineSeparator);
		}
		// Blank and non-numeric are checked as alternatives, so WvTag yields at most one message.
		if (StringUtils.isBlank(getTextFieldWvTag().getText())) {
			sb.append("Feld '")
			.append(lblWvTag.getText()).append("' muss bef\u00fcllt sein!").append(lineSeparator);
		} else if (!isInteger(getTextFieldWvTag().getText())) {
			sb.append("Feld '")
			.append(lblWvTag.getText()).append("' muss eine Zahl sein!").append(lineSeparator);
		}
		if (getComboFieldMitAufgabe().getSelectedItem() == null) {
			sb.append("Feld '")
			.append(lblMitAufgabe.getText()).append("' muss bef\u00fcllt sein!").append(lineSeparator);
		}
		if (StringUtils.isBlank(getTextFieldVerwendetVon().getText())) {
			sb.append("Feld '")
			.append(lblVerwendetVon.getText()).append("' muss bef\u00fcllt sein!").append(lineSeparator);
		}
			// All messages are collected first and shown together under one heading. The field
			// getters above set the fields read-only, so they are made editable again for the user
			// to correct.
			if (sb.length() > 0) {
				sb.insert(0, "Folgende Validierungsfehler sind aufgetreten :" + lineSeparator + lineSeparator);
				InkaClientUtil.showErrorMessage(sb.toString());
				setDetailsFieldsEditable();
				return false;
			}
			return true;
	}
	
	/**
	 * Accepts anything Integer.valueOf parses: "12" and "-3" pass, while "1.5" and "3000000000",
	 * which overflows int, do not.
	 */
	private boolean isInteger(String value) {
		try {
			Integer.valueOf(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * Restores only the text fields; the combo box is not touched.
	 */
	private void setDetailsFieldsEditable() {
		getTextFieldBezeichnung().setEditable(true);
		getTextFieldKategorie().setEditable(true);
		getTextFieldPrio().setEditable(true);
		getTextFieldVerwendetVon().setEditable(true);
		getTextFieldWvTag().setEditable(true);
	}
	
	/**
	 * A name is unique when no row other than the ignored one has the same Bezeichnung.
	 */
	private boolean isBezeichnungUnique(String valueToSearchFor, String toIgnore){
		return !(getRowsWithout(toIgnore).stream().filter(object ->
				((WiedervorlageTemplate)object).getBezeichnung().equals(valueToSearchFor)).findFirst().isPresent());
	}
	
	/**
	 * Works on a copy of the model's rows, so the table itself is not changed, and removes only
	 * the first row whose Bezeichnung equals ignoreId.
	 */
	private List<Object> getRowsWithout(String ignoreId) {
		ArrayList<Object> toReturn = new ArrayList<>();
		toReturn.addAll(getTableModelOverview().getRows());
		Object match = toReturn.stream().filter(object ->
		((WiedervorlageTemplate)object).getBezeichnung().equals(ignoreId)).findFirst().orElse(null);
		if(match != null){
			toReturn.remove(match);
		}
		return toReturn;
	}

	private class WiedervorlageTemplateTableCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;
			
		public WiedervorlageTemplateTableCellRenderer() {
			Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
			attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The row index passed in is the view index, so the dataset is looked up through the
			// sortable model.
			WiedervorlageTemplate dataset = (WiedervorlageTemplate) getSortableModel().getRow(row);
			
			if (dataset == null) {
				return cell;
			}
	
			return cell;
		}
	}
	
	/**
	 * Maps each template to six string columns. Prio, WvTag and MitAufgabe are converted to
	 * display text and back.
	 */
	public class WiedervorlageTemplateOverviewTableModel extends AIATableModel {

		private static final long serialVersionUID = 1L;

		public WiedervorlageTemplateOverviewTableModel() {
			super();
			String[] Bezeichnungen = new String[]{"Bezeichnung","Kategorie","Prio","Wv-Tage", "Mit Aufgabe", "Verwendet Von"};
			initColumnHeaders(Bezeichnungen);
			// Every column is declared as String, matching the strings that getValueAt returns.
			initColumnClasses(new Class[]{String.class, String.class, String.class, String.class, String.class, String.class});
			setColumnVisible(new boolean[]{true, true, true, true, true, true});
			setColumnEditable(new boolean[]{false, false, false, false, false, false});
		}
		
		public int[] getPreferredColumnWidths() {
			// Widths in column order, one per column, applied by getOverviewTable.
			int[] preferredColumnWidths = new int[] { 300, 200, 40, 55, 75, 200 };
			return preferredColumnWidths;
		}
		
		@Override
	    public void initColumnHeaders(String[] columnHeaders) {
			super.setColumnHeaders(columnHeaders);
	    }
		
		@Override
		public void initColumnClasses(Class<?>[] columnClasses) {
			super.setColumnClasses(columnClasses);
		}

		/**
		 * The column is first mapped from view to model order. Null comes back for a missing row
		 * or an unknown column.
		 */
		@Override
		public Object getValueAt(int row, int col) {
			if (super.getRow(row) != null) {

				col = super.viewToModel(col);
				WiedervorlageTemplate dataset = (WiedervorlageTemplate) super.getRow(row);

				switch (col) {
				case 0:
					return dataset.getBezeichnung();
				case 1:
					return dataset.getKategorie();
				case 2:
					// Prio shows as the character for its stored code, for example 67 becomes "C".
					return ""+(char)dataset.getPrio().intValue();
				case 3:
					return ""+dataset.getWvTag();
				case 4:
					return ((dataset.getMitAufgabe()) ? "Ja" : "Nein");
				case 5:
					return dataset.getVerwendetVon();
				}
			}
			return null;
		}

		/**
		 * The reverse of getValueAt: strings are parsed back into the template's types. The change
		 * is signalled even when the row is missing.
		 */
		@Override
		public void setValueAt(Object tableCell, int row, int col) {
			if (super.getRow(row) != null) {

				col = super.viewToModel(col);
				WiedervorlageTemplate dataset = (WiedervorlageTemplate) super.getRow(row);

				switch (col) {
				case 0:
					dataset.setBezeichnung((String) tableCell);
					break;
				case 1:
					dataset.setKategorie((String) tableCell);
					break;
				case 2:
					// Stores the code of the first character, for example "A" becomes 65.
					dataset.setPrio((int)((String) tableCell).charAt(0));
					break;
				case 3:
					dataset.setWvTag(Integer.valueOf((String) tableCell));
					break;
				case 4:
					// BooleanUtils maps "Ja" to true and "Nein" to false, and throws
					// IllegalArgumentException for any other text.
					dataset.setMitAufgabe(BooleanUtils.toBoolean((String) tableCell, "Ja", "Nein"));
					break;
				case 5:
					dataset.setVerwendetVon((String) tableCell);
					break;
				}
			}
			fireTableDataChanged();
		}
	}
}
