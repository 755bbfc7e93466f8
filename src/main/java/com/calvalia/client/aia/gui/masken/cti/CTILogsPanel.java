/*
 * A Swing panel that searches CTI log entries on the server by date range, row limit, interface
 * and level, lists the hits in a sortable table and shows the selected entry in a read-only detail
 * area. Every component is built lazily by its getter on first call, and the constructor runs
 * initialize, then initTable, then sets the default dates. The Suchen button builds a
 * CtiLogRequest from the controls, calls the web service and loads the returned entries into the
 * table model, whose change event recalculates the column widths. Selecting a row copies that
 * CtiLog into the detail fields, and Leeren resets the filters without touching the table.
 */
package com.calvalia.client.aia.gui.masken.cti;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.masken.cti.model.LogsUebersichtTableModel;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.Webservices;

import de.creditreform.aia.inkaserver.ws.CtiImportExportServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.CtiLog;
import de.creditreform.aia.inkaserver.ws.CtiLogRequest;
import de.creditreform.aia.inkaserver.ws.CtiLogResponse;
import de.creditreform.aia.inkaserver.ws.CtiLogSuchKriterien;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * The panel is its own listener for both buttons, table selection and table model changes, and for
 * focus on the date choosers; item events are accepted but ignored.
 */
public class CTILogsPanel extends AIAPanel implements ActionListener, ListSelectionListener, TableModelListener, FocusListener, ItemListener {

	private static final long serialVersionUID = -6873251971009640336L;

	private JPanel jpSuchParameterPanel = null;
	private JPanel jpTrefferliste = null;
	private JScrollPane jspLogs;
	private ExtendedTable jtabLogs;

	/**
	 * Holds the rows shown in the table; the table itself sees it only through a
	 * SortableTableModel wrapper, so row indices from the view must be read through that wrapper.
	 */
	private LogsUebersichtTableModel mLogsTableModel;

	private JButton jbtnLeeren = null;
	private JButton jbtnSuchen = null;

	// Datumschooser
	private AIADateChooser jdcVon = null;
	private AIADateChooser jdcBis = null;

	private JLabel jlblVon = null;
	private JLabel jlblBis = null;

	private JPanel jpCheckPanel = null;
	/**
	 * Holds the row limit sent as maxAnzahl; the selected item is cast to Integer when a search
	 * runs, so every entry must be an Integer or null.
	 */
	private JComboBox<Integer> jcbMaxRows = null;
	private JLabel jlblMaxRows = null;
	private JLabel jlblSchnittstelle = null;
	/**
	 * The selected item's id, not its label, becomes the Schnittstelle criterion.
	 */
	private JComboBox<SchnittstelleComboBoxModelItem> jcbSchnittstelle = null;
	private JLabel jlblLevel = null;
	/**
	 * The selected item is cast to String during a search, so only strings or null may be added.
	 */
	private JComboBox<String> jcbLevel = null;

	private JPanel jpDetailanzeige = null;

	private JLabel jlblDetailId = null;
	private JTextField jtxtDetailId = null;

	private JLabel jlblDetailLevel = null;
	private JTextField jtxtDetailLevel = null;

	private JLabel jlblDetailDatum = null;
	private JTextField jtxtDetailDatum = null;
	
	private JLabel jlblDetailSchnittstelle = null;
	private JTextField jtxtDetailSchnittstelle = null;
	
	private JLabel jlblDetailIsNr = null;
	private JTextField jtxtDetailIsNr = null;
	
	private JLabel jlblDetailCtiId = null;
	private JTextField jtxtDetailCtiId = null;
	
	private JLabel jlblDetailNachricht = null;
	private JTextField jtxtDetailNachricht = null;

	private JLabel jlblDetailStacktrace = null;
	private JTextArea jtxtDetailStacktrace = null;
	private JScrollPane jspDetailStacktrace = null;
	
	private JLabel jlblDetailHost = null;
	private JTextField jtxtDetailHost = null;

	/**
	 * Used only to render the log date in the detail view, giving text shaped like two-digit day,
	 * month, four-digit year, a dash, then hours, minutes and seconds in 24-hour form.
	 */
	private SimpleDateFormat simpleDateFormatDetailLogdatum = new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss");

	/**
	 * Order matters: initialize creates jtabLogs through the getter chain, and initTable
	 * dereferences it directly, so initTable would throw if run first.
	 */
	public CTILogsPanel() {
		this.initialize();
		this.initTable();
		// Default search window: from this moment one day ago up to now.
		this.updateDataChooseVonDate();
		this.updateDataChooseBisDate();
		// Registers the panel as its own component listener so the componentResized override below
		// runs and refits the table columns whenever the panel changes size.
		this.addComponentListener(this);
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		// Search fields sit on top, the result table takes the centre and so receives any extra
		// space, and the detail view sits at the bottom.
		this.add(this.getPanelSuchparameter(), BorderLayout.NORTH);
		this.add(this.getPanelTrefferliste(), BorderLayout.CENTER);
		this.add(this.getJpDetailanzeige(), BorderLayout.SOUTH);
		this.setupSelectAtFocus(this, true);
		this.setPreferredSize(new Dimension(600, 400));
	}

	/**
	 * This method initializes jpSuchParameterPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelSuchparameter() {
		// Built only on the first call; later calls return the same panel, so constraints set here
		// apply once.
		if (this.jpSuchParameterPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 6;
			gridBagConstraints.gridheight = 2;
			gridBagConstraints.gridy = 0;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			this.jlblBis = new JLabel();
			jlblBis.setText("Bis");
			this.jlblVon = new JLabel();
			jlblVon.setText("Von");
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			this.jpSuchParameterPanel = new JPanel();
			this.jpSuchParameterPanel.setLayout(new GridBagLayout());
			this.jpSuchParameterPanel.setBorder(BorderFactory.createTitledBorder(null, "Suchparameter", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			// Row 0 holds, left to right, the Von label, its chooser, the Bis label and the Bis
			// chooser, which spans two columns.
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints8.gridx = 2;
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints6.gridwidth = 2;
			// The filter combo panel takes row 1 and spans six columns, below the date fields.
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 1;
			gridBagConstraints7.gridwidth = 6;
			gridBagConstraints7.fill = GridBagConstraints.WEST;
			// Both buttons sit in column 10 with horizontal weight, which pushes them to the right
			// edge; Leeren on row 0 and Suchen on row 1.
			gridBagConstraints11.weightx = 1.0D;
			gridBagConstraints11.gridx = 10;
			gridBagConstraints11.anchor = GridBagConstraints.EAST;
			gridBagConstraints15.weightx = 1.0;
			gridBagConstraints15.gridx = 10;
			gridBagConstraints15.anchor = GridBagConstraints.EAST;
			gridBagConstraints6.gridx = 3;
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints11.gridy = 0;
			gridBagConstraints11.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints15.gridy = 1;
			gridBagConstraints15.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints9.gridx = 7;
			gridBagConstraints9.gridy = 1;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			gridBagConstraints9.insets = new Insets(3, 0, 3, 3);
			// The date chooser getters called here create and configure the choosers that the
			// constructor later fills with default dates.
			this.jpSuchParameterPanel.add(this.jlblVon, gridBagConstraints4);
			this.jpSuchParameterPanel.add(this.getJdcVon(), gridBagConstraints3);
			this.jpSuchParameterPanel.add(this.jlblBis, gridBagConstraints8);
			this.jpSuchParameterPanel.add(this.getJdcBis(), gridBagConstraints6);
			this.jpSuchParameterPanel.add(this.getJpCheckPanel(), gridBagConstraints7);
			this.jpSuchParameterPanel.add(this.getJbtnLeeren(), gridBagConstraints11);
			this.jpSuchParameterPanel.add(this.getJbtnSuchen(), gridBagConstraints15);
		}
		return this.jpSuchParameterPanel;
	}

	/**
	 * This method initializes jpTrefferliste
	 * 
	 * @return javax.swing.JPanel
	 */

	private JPanel getPanelTrefferliste() {
		// Built on first call only; the table's scroll pane is the sole child actually added.
		if (this.jpTrefferliste == null) {
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridx = 3;
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.gridx = 3;
			gridBagConstraints15.insets = new Insets(0, 3, 3, 3);
			gridBagConstraints15.gridy = 1;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			this.jpTrefferliste = new JPanel();
			this.jpTrefferliste.setLayout(new GridBagLayout());
			gridBagConstraints2.weightx = 1.0D;
			gridBagConstraints2.weighty = 1.0D;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			this.jpTrefferliste.setBorder(BorderFactory.createTitledBorder(null, "Trefferliste", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			gridBagConstraints21.weightx = 1.0;
			gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.weightx = 1.0D;
			gridBagConstraints3.weighty = 1.0D;
			// Weight and BOTH fill in both directions let the scroll pane, and with it the table,
			// grow with the panel.
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridwidth = 6;
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints7.weightx = 0.0D;
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.gridx = 5;
			gridBagConstraints7.gridy = 1;
			gridBagConstraints7.insets = new Insets(0, 3, 3, 3);
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.gridy = 1;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.insets = new Insets(0, 3, 3, 3);
			gridBagConstraints9.gridx = 4;
			gridBagConstraints9.gridy = 1;
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.insets = new Insets(0, 3, 3, 3);
			gridBagConstraints9.weightx = 1.0D;
			gridBagConstraints9.anchor = GridBagConstraints.EAST;
			gridBagConstraints17.gridx = 6;
			gridBagConstraints17.gridy = 1;
			gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints17.insets = new Insets(0, 3, 3, 3);
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 1;
			this.jpTrefferliste.add(this.getScrollPaneLogs(), gridBagConstraints3);
		}
		return this.jpTrefferliste;
	}

	/**
	 * This method initializes jpDetailanzeige
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJpDetailanzeige() {
		// Lays out four rows of detail fields: ID, level and date; interface, host, IsNr and
		// CTI-Id; the message; and the stack trace.
		if (jpDetailanzeige == null) {
			jpDetailanzeige = new JPanel();
			jpDetailanzeige.setBorder(BorderFactory.createTitledBorder(null, "Detailansicht", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jpDetailanzeige.setLayout(new GridBagLayout());

			// Shared by all four rows, giving 10 pixels above and below and 5 at the sides of each
			// row.
			Insets deltaInsets = new Insets(10, 5, 10, 5);

			JPanel panel1 = new JPanel();
			// Each row is a horizontal box with 5-pixel rigid gaps between every label and field.
			BoxLayout box1 = new BoxLayout(panel1, BoxLayout.X_AXIS);
			panel1.setLayout(box1);

			panel1.add(getJlblDetailId());
			panel1.add(Box.createRigidArea(new Dimension(5, 0)));
			panel1.add(getJtxtDetailId());
			panel1.add(Box.createRigidArea(new Dimension(5, 0)));
			panel1.add(getJlblDetailLevel());
			panel1.add(Box.createRigidArea(new Dimension(5, 0)));
			panel1.add(getJtxtDetailLevel());
			panel1.add(Box.createRigidArea(new Dimension(5, 0)));
			panel1.add(getJlblDetailDatum());
			panel1.add(Box.createRigidArea(new Dimension(5, 0)));
			panel1.add(getJtxtDetailDatum());

			GridBagConstraints gridBagConstraintsPanel1 = new GridBagConstraints();
			gridBagConstraintsPanel1.gridx = 0;
			gridBagConstraintsPanel1.fill = GridBagConstraints.BOTH;
			gridBagConstraintsPanel1.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraintsPanel1.weightx = 1.0D;
			// All four rows carry the same vertical weight of 0.7, so extra height is split
			// equally among them.
			gridBagConstraintsPanel1.weighty = 0.7D;
			gridBagConstraintsPanel1.gridy = 0;
			gridBagConstraintsPanel1.insets = deltaInsets;

			jpDetailanzeige.add(panel1, gridBagConstraintsPanel1);
			
			JPanel panel2 = new JPanel();
			panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
			panel2.add(getJlblDetailSchnittstelle());
			panel2.add(Box.createRigidArea(new Dimension(5, 0)));
			panel2.add(getJtxtDetailSchnittstelle());
			panel2.add(Box.createRigidArea(new Dimension(5, 0)));
			panel2.add(getJlblDetailHost());
			panel2.add(Box.createRigidArea(new Dimension(5, 0)));
			panel2.add(getJtxtDetailHost());
			panel2.add(Box.createRigidArea(new Dimension(5, 0)));
			panel2.add(getJlblDetailIsNr());
			panel2.add(Box.createRigidArea(new Dimension(5, 0)));
			panel2.add(getJtxtDetailIsNr());
			panel2.add(Box.createRigidArea(new Dimension(5, 0)));
			panel2.add(getJlblDetailCtiId());
			panel2.add(Box.createRigidArea(new Dimension(5, 0)));
			panel2.add(getJtxtDetailCtiId());
			
			GridBagConstraints gridBagConstraintsPanel2 = new GridBagConstraints();
			gridBagConstraintsPanel2.gridx = 0;
			gridBagConstraintsPanel2.fill = GridBagConstraints.BOTH;
			gridBagConstraintsPanel2.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraintsPanel2.weightx = 1.0D;
			gridBagConstraintsPanel2.weighty = 0.7D;
			gridBagConstraintsPanel2.gridy = 1;
			gridBagConstraintsPanel2.insets = deltaInsets;

			jpDetailanzeige.add(panel2, gridBagConstraintsPanel2);
			
			JPanel panel3 = new JPanel();
			panel3.setLayout(new BoxLayout(panel3, BoxLayout.X_AXIS));
			panel3.add(getJlblDetailNachricht());
			panel3.add(Box.createRigidArea(new Dimension(5, 0)));
			panel3.add(getJtxtDetailNachricht());

			GridBagConstraints gridBagConstraintsPanel3 = new GridBagConstraints();
			gridBagConstraintsPanel3.gridx = 0;
			gridBagConstraintsPanel3.fill = GridBagConstraints.BOTH;
			gridBagConstraintsPanel3.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraintsPanel3.weightx = 1.0D;
			gridBagConstraintsPanel3.weighty = 0.7D;
			gridBagConstraintsPanel3.gridy = 2;
			gridBagConstraintsPanel3.insets = deltaInsets;

			jpDetailanzeige.add(panel3, gridBagConstraintsPanel3);

			JPanel panel4 = new JPanel();
			panel4.setLayout(new BoxLayout(panel4, BoxLayout.LINE_AXIS));
			panel4.add(getJlblDetailStacktrace());
			panel4.add(Box.createRigidArea(new Dimension(5, 0)));
			panel4.add(getJtxtDetailStacktrace());
			panel4.add(getScrollPaneStacktrace());

			GridBagConstraints gridBagConstraintsPanel4 = new GridBagConstraints();
			gridBagConstraintsPanel4.gridx = 0;
			gridBagConstraintsPanel4.fill = GridBagConstraints.BOTH;
			gridBagConstraintsPanel4.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraintsPanel4.weightx = 1.0D;
			gridBagConstraintsPanel4.weighty = 0.7D;
			gridBagConstraintsPanel4.gridy = 3;
			gridBagConstraintsPanel4.insets = deltaInsets;

			jpDetailanzeige.add(panel4, gridBagConstraintsPanel4);
		}
		return jpDetailanzeige;
	}
	
	/**
	 * Wraps the stack trace text area so long traces can scroll both ways, since the area itself
	 * has line wrap off.
	 */
	private JScrollPane getScrollPaneStacktrace() {
		if (jspDetailStacktrace == null) {
			jspDetailStacktrace = new JScrollPane();
			jspDetailStacktrace.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jspDetailStacktrace.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			jspDetailStacktrace.setViewportView(getJtxtDetailStacktrace());
		}
		return jspDetailStacktrace;
	}

	/**
	 * This method initializes jspLogs
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getScrollPaneLogs() {
		// Built once; its viewport shows the log table.
		if (this.jspLogs == null) {
			this.jspLogs = new JScrollPane();
			this.jspLogs.setViewportView(this.getTableLogs());
		}
		return this.jspLogs;
	}

	/**
	 * This method initializes jtabLogs
	 * 
	 * @return ExtendedTable
	 */
	private ExtendedTable getTableLogs() {
		if (this.jtabLogs == null) {
			// The table is assigned before getLogsTableModel registers this panel as model
			// listener, so tableChanged never finds jtabLogs null.
			this.jtabLogs = new ExtendedTable();
			// Sorting happens in the wrapper, which is why valueChanged fetches the selected row
			// from the wrapper instead of from the underlying model.
			this.jtabLogs.setModel(new SortableTableModel(this.getLogsTableModel()));
			// Single selection keeps the detail view tied to exactly one entry.
			this.jtabLogs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.jtabLogs.getSelectionModel().addListSelectionListener(this);
		}
		return this.jtabLogs;
	}

	/**
	 * Creates the model once and subscribes the panel to its change events, which trigger the
	 * column width refit in tableChanged.
	 */
	private LogsUebersichtTableModel getLogsTableModel() {
		if (this.mLogsTableModel == null) {
			this.mLogsTableModel = new LogsUebersichtTableModel();
			this.mLogsTableModel.addTableModelListener(this);
		}
		return this.mLogsTableModel;
	}

	/**
	 * Called after each load via fireTableDataChanged, so column widths fit the new contents.
	 */
	public void tableChanged(final TableModelEvent rEvent) {
		this.jtabLogs.autoResizeColumns();
	}

	/**
	 * Aktiviert die automatische Breiteneinstellung der Tabellenspalten.
	 */
	private void initTable() {
		this.jtabLogs.setAutoCol(0, true);
		this.jtabLogs.setAutoCol(1, true);
		this.jtabLogs.setAutoCol(2, true);
		this.jtabLogs.setAutoCol(3, true);
		this.jtabLogs.setAutoCol(4, true);
		this.jtabLogs.setCollapseToWidth(true);
		this.jtabLogs.setAutomaticWidth(true);
		this.jtabLogs.autoResizeColumns();
	}

	/**
	 * Funktion für die Eingaben im Suchdialog
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(final ActionEvent rEvent) {
		// The action command of these buttons defaults to their text, so renaming a button's label
		// changes which branch below runs.
		AIALog.guilog.debug(rEvent.getActionCommand());

		if (rEvent.getActionCommand().equalsIgnoreCase("Suchen")) {
			// Fetched on every search rather than kept in a field.
			final CtiImportExportServiceBeanSEI lWebservice = Webservices.getInstance().getCtiImportExportWebService();

			CtiLogRequest request = new CtiLogRequest();

			// The criteria object is attached to the request first and filled afterwards; it is
			// the same object, so the later setters still reach the request.
			CtiLogSuchKriterien suchKriterien = new CtiLogSuchKriterien();
			request.setCtiLogSuchKriterien(suchKriterien);

			// Each chooser date is sent as milliseconds since the epoch, or null when the chooser
			// is empty, which leaves that end of the range open.
			suchKriterien.setVonLogdatum(this.jdcVon.getDate() == null ? null : this.jdcVon.getDate().getTime());
			suchKriterien.setBisLogdatum(this.jdcBis.getDate() == null ? null : this.jdcBis.getDate().getTime());
			// The leading null entry of the interface list means no restriction and is sent as
			// null.
			if (this.jcbSchnittstelle.getSelectedItem() == null) {
				suchKriterien.setSchnittstelle(null);
			} else {
				suchKriterien.setSchnittstelle(((SchnittstelleComboBoxModelItem) this.jcbSchnittstelle.getSelectedItem()).getId());
			}
			// A null selection, the first entry of the row limit list, is sent as null, so no
			// limit is requested; otherwise for example 250 is sent.
			suchKriterien.setMaxAnzahl((Integer) this.jcbMaxRows.getSelectedItem());
			// The blank first entry, or a cleared selection after Leeren, sends null so no level
			// filter applies; otherwise the word is sent as shown, for example Warn.
			if (this.jcbLevel.getSelectedItem() == null || StringUtils.isBlank((String) this.jcbLevel.getSelectedItem())) {
				suchKriterien.setLevel(null);
			} else {
				suchKriterien.setLevel((String) this.jcbLevel.getSelectedItem());
			}

			final CtiLogResponse response;
			try {
				response = lWebservice.findCTILogs(request);
				// The service returns CtiLog objects, and the raw cast passes them to the model,
				// whose rows valueChanged later casts back to CtiLog.
				this.getLogsTableModel().initData((List) response.getCtiLogDateien());
				// Fires on the underlying model, which reaches tableChanged and refits the
				// columns.
				this.mLogsTableModel.fireTableDataChanged();
			} catch (Exception ex) {
				AIALog.gWeblog.error("Fehler beim Holen der CTI-Logs!", ex);
				InkaClientUtil.showErrorMessage("Unerwarteter Fehler beim Holen der CTI-Logs!", ex);
				return;
			}
		}

		else if (rEvent.getActionCommand().equalsIgnoreCase("Leeren")) {

			// Setting null selects the empty state in all three combos, which the search treats as
			// no filter; the result table is left as it is.
			this.jcbMaxRows.setSelectedItem(null);
			this.jcbSchnittstelle.setSelectedItem(null);
			this.jcbLevel.setSelectedItem(null);

			// Restores the default window of one day back up to now, measured from the moment of
			// the click.
			this.updateDataChooseVonDate();
			this.updateDataChooseBisDate();
		}
	}

	@Override
	public void componentShown(ComponentEvent event) {
		super.componentShown(event);
	}

	@Override
	public void componentResized(ComponentEvent event) {
		this.jtabLogs.autoResizeColumns();
		super.componentResized(event);
	}
	/**
	 * This method initializes jbtnLeeren
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJbtnLeeren() {
		// The button text also serves as its action command, matched in actionPerformed.
		if (this.jbtnLeeren == null) {
			this.jbtnLeeren = new JButton();
			this.jbtnLeeren.setText("Leeren");
			this.jbtnLeeren.addActionListener(this);
		}
		return this.jbtnLeeren;
	}
	/**
	 * This method initializes jbtnSuchen
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJbtnSuchen() {
		if (this.jbtnSuchen == null) {
			this.jbtnSuchen = new JButton();
			this.jbtnSuchen.setText("Suchen");
			this.jbtnSuchen.addActionListener(this);
		}
		return this.jbtnSuchen;
	}
	/**
	 * This method initializes jdcVon
	 * 
	 * @return AIADateChooser
	 */
	private AIADateChooser getJdcVon() {
		// The fixed size of 95 by 20 pixels keeps the chooser from stretching in the grid.
		if (this.jdcVon == null) {
			this.jdcVon = new AIADateChooser();
			this.jdcVon.setToolTipText("Alle Buchungen ab");
			this.jdcVon.setMaximumSize(new Dimension(95, 20));
			this.jdcVon.setPreferredSize(new Dimension(95, 20));
			// The panel's focus handlers are empty, so this registration has no effect as the code
			// stands.
			this.jdcVon.addFocusListener(this);
		}
		return this.jdcVon;
	}

	private void updateDataChooseVonDate() {
		// Uses Joda time so the result keeps the current time of day; opened at 14:30, the range
		// starts at 14:30 of the previous day.
		this.getJdcVon().setDate(new DateTime().minusDays(1).toDate());
	}

	private AIADateChooser getJdcBis() {
		if (this.jdcBis == null) {
			this.jdcBis = new AIADateChooser();
			this.jdcBis.setMaximumSize(new Dimension(95, 20));
			this.jdcBis.setPreferredSize(new Dimension(95, 20));
			this.jdcBis.addFocusListener(this);
		}
		return this.jdcBis;
	}

	private void updateDataChooseBisDate() {
		this.getJdcBis().setDate(new Date());
	}

	/**
	 * One row holding label and combo pairs for row limit, interface and level in columns 0 to 5.
	 */
	private JPanel getJpCheckPanel() {
		if (this.jpCheckPanel == null) {
			GridBagConstraints gridBagConstraintsLevel = new GridBagConstraints();
			GridBagConstraints gridBagConstraintsLevelLabel = new GridBagConstraints();
			GridBagConstraints gridBagConstraintsSchnittstelle = new GridBagConstraints();
			GridBagConstraints gridBagConstraintsSchnittstelleLabel = new GridBagConstraints();
			GridBagConstraints gridBagConstraintsMaxRows = new GridBagConstraints();
			GridBagConstraints gridBagConstraintsMaxRowsLabel = new GridBagConstraints();

			this.jpCheckPanel = new JPanel();
			this.jpCheckPanel.setLayout(new GridBagLayout());

			gridBagConstraintsMaxRowsLabel.gridx = 0;
			gridBagConstraintsMaxRowsLabel.gridy = 0;
			gridBagConstraintsMaxRowsLabel.insets = new Insets(3, 3, 3, 3);

			gridBagConstraintsMaxRows.gridx = 1;
			gridBagConstraintsMaxRows.gridy = 0;
			gridBagConstraintsMaxRows.insets = new Insets(3, 3, 3, 3);

			gridBagConstraintsSchnittstelleLabel.gridx = 2;
			gridBagConstraintsSchnittstelleLabel.gridy = 0;
			gridBagConstraintsSchnittstelleLabel.insets = new Insets(3, 3, 3, 3);

			gridBagConstraintsSchnittstelle.gridx = 3;
			gridBagConstraintsSchnittstelle.gridy = 0;
			gridBagConstraintsSchnittstelle.insets = new Insets(3, 3, 3, 3);

			gridBagConstraintsLevelLabel.gridx = 4;
			gridBagConstraintsLevelLabel.gridy = 0;
			gridBagConstraintsLevelLabel.insets = new Insets(3, 3, 3, 3);

			gridBagConstraintsLevel.gridx = 5;
			gridBagConstraintsLevel.gridy = 0;
			gridBagConstraintsLevel.insets = new Insets(3, 3, 3, 3);

			this.jpCheckPanel.add(this.getJlblMaxRows(), gridBagConstraintsMaxRowsLabel);
			this.jpCheckPanel.add(this.getJcbMaxRows(), gridBagConstraintsMaxRows);

			this.jpCheckPanel.add(this.getJlblSchnittstelle(), gridBagConstraintsSchnittstelleLabel);
			this.jpCheckPanel.add(this.getJcbSchnittstelle(), gridBagConstraintsSchnittstelle);

			this.jpCheckPanel.add(this.getJlblLevel(), gridBagConstraintsLevelLabel);
			this.jpCheckPanel.add(this.getJcbLevel(), gridBagConstraintsLevel);

		}
		return this.jpCheckPanel;
	}

	/**
	 * This method initializes jcbMaxRows
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox<Integer> getJcbMaxRows() {
		// Offers no limit (null) and 100, 250, 500 or 1000 rows.
		if (this.jcbMaxRows == null) {
			this.jcbMaxRows = new JComboBox<Integer>();
			this.jcbMaxRows.addItem(null);
			this.jcbMaxRows.addItem(Integer.valueOf(100));
			this.jcbMaxRows.addItem(Integer.valueOf(250));
			this.jcbMaxRows.addItem(Integer.valueOf(500));
			this.jcbMaxRows.addItem(Integer.valueOf(1000));
			this.jcbMaxRows.setToolTipText("Wieviele Datens\u00e4tze sollen maximal angezeigt werden?");
			this.jcbMaxRows.setName("MaxRows");
		}
		return this.jcbMaxRows;
	}

	/**
	 * This method initializes jlblMaxRows
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJlblMaxRows() {
		if (this.jlblMaxRows == null) {
			this.jlblMaxRows = new JLabel();
			this.jlblMaxRows.setText("Anzahl Zeilen");
		}
		return this.jlblMaxRows;
	}

	private JLabel getJlblSchnittstelle() {
		if (this.jlblSchnittstelle == null) {
			this.jlblSchnittstelle = new JLabel();
			jlblSchnittstelle.setText("Schnittstelle");
		}
		return jlblSchnittstelle;
	}

	private JComboBox<SchnittstelleComboBoxModelItem> getJcbSchnittstelle() {
		if (jcbSchnittstelle == null) {
			// The model is filled from getAll, whose first element is null, giving a
			// no-restriction choice ahead of the five named interfaces.
			jcbSchnittstelle = new JComboBox<>(new DefaultComboBoxModel<>(SchnittstelleComboBoxModelItem.getAll()));
			jcbSchnittstelle.setName("Schnittstelle");
			jcbSchnittstelle.setToolTipText("Einschr\u00e4nkung auf Schnittstelle");
		}
		return jcbSchnittstelle;
	}

	private JLabel getJlblLevel() {
		if (this.jlblLevel == null) {
			this.jlblLevel = new JLabel();
			this.jlblLevel.setText("Level >=");
		}
		return this.jlblLevel;
	}

	private JComboBox<String> getJcbLevel() {
		if (this.jcbLevel == null) {
			this.jcbLevel = new JComboBox<String>();
			this.jcbLevel.setName("Level");
			this.jcbLevel.setToolTipText("Einschr\u00e4nkung des Loglevel");
			// The blank first entry means no level filter; actionPerformed treats blank and null
			// alike.
			this.jcbLevel.addItem("");
			this.jcbLevel.addItem("Debug");
			this.jcbLevel.addItem("Info");
			this.jcbLevel.addItem("Warn");
			this.jcbLevel.addItem("Error");
		}
		return jcbLevel;
	}

	private JLabel getJlblDetailId() {
		if (this.jlblDetailId == null) {
			this.jlblDetailId = new JLabel();
			this.jlblDetailId.setText("ID");
		}
		return this.jlblDetailId;
	}

	/**
	 * ReadOnlyTextField lets the ID be selected and copied but not edited.
	 */
	private JTextField getJtxtDetailId() {
		if (this.jtxtDetailId == null) {
			this.jtxtDetailId = new ReadOnlyTextField();
		}
		return this.jtxtDetailId;
	}

	private JLabel getJlblDetailLevel() {
		if (jlblDetailLevel == null) {
			jlblDetailLevel = new JLabel();
			jlblDetailLevel.setText("Level");
		}
		return jlblDetailLevel;
	}

	private JTextField getJtxtDetailLevel() {
		if (jtxtDetailLevel == null) {
			jtxtDetailLevel = new ReadOnlyTextField();
		}
		return jtxtDetailLevel;
	}

	private JLabel getJlblDetailDatum() {
		if (jlblDetailDatum == null) {
			jlblDetailDatum = new JLabel();
			jlblDetailDatum.setText("Datum");
		}
		return jlblDetailDatum;
	}

	private JTextField getJtxtDetailDatum() {
		if (jtxtDetailDatum == null) {
			jtxtDetailDatum = new ReadOnlyTextField();
		}
		return jtxtDetailDatum;
	}
	
	private JLabel getJlblDetailSchnittstelle() {
		if (jlblDetailSchnittstelle == null) {
			jlblDetailSchnittstelle = new JLabel();
			jlblDetailSchnittstelle.setText("Schnittstelle");
		}
		return jlblDetailSchnittstelle;
	}

	private JTextField getJtxtDetailSchnittstelle() {
		if (jtxtDetailSchnittstelle == null) {
			jtxtDetailSchnittstelle = new ReadOnlyTextField();
		}
		return jtxtDetailSchnittstelle;
	}

	private JLabel getJlblDetailIsNr() {
		if (jlblDetailIsNr == null) {
			jlblDetailIsNr = new JLabel();
			jlblDetailIsNr.setText("IsNr");
		}
		return jlblDetailIsNr;
	}

	private JTextField getJtxtDetailIsNr() {
		if (jtxtDetailIsNr == null) {
			jtxtDetailIsNr = new ReadOnlyTextField();
		}
		return jtxtDetailIsNr;
	}

	private JLabel getJlblDetailCtiId() {
		if (jlblDetailCtiId == null) {
			jlblDetailCtiId = new JLabel();
			jlblDetailCtiId.setText("CTI-Id");
		}
		return jlblDetailCtiId;
	}

	private JTextField getJtxtDetailCtiId() {
		if (jtxtDetailCtiId == null) {
			jtxtDetailCtiId = new ReadOnlyTextField();
		}
		return jtxtDetailCtiId;
	}

	private JLabel getJlblDetailNachricht() {
		if (jlblDetailNachricht == null) {
			jlblDetailNachricht = new JLabel();
			jlblDetailNachricht.setText("Nachricht");
		}
		return jlblDetailNachricht;
	}

	private JTextField getJtxtDetailNachricht() {
		if (jtxtDetailNachricht == null) {
			jtxtDetailNachricht = new ReadOnlyTextField();
		}
		return jtxtDetailNachricht;
	}

	private JLabel getJlblDetailStacktrace() {
		if (jlblDetailStacktrace == null) {
			jlblDetailStacktrace = new JLabel();
			jlblDetailStacktrace.setText("Stacktrace");
		}
		return jlblDetailStacktrace;
	}

	private JTextArea getJtxtDetailStacktrace() {
		if (jtxtDetailStacktrace == null) {
			jtxtDetailStacktrace = new JTextArea();
			// Read-only; the focus handler below selects the whole trace so it can be copied in
			// one step.
			jtxtDetailStacktrace.setEditable(false);
			jtxtDetailStacktrace.setRows(6);
			jtxtDetailStacktrace.setColumns(15);
			jtxtDetailStacktrace.setAutoscrolls(false);
			jtxtDetailStacktrace.setLineWrap(false);
			jtxtDetailStacktrace.setCaretPosition(0);
			jtxtDetailStacktrace.addFocusListener(new FocusListener() {
				
				@Override
				public void focusLost(FocusEvent e) {
				}
				
				@Override
				public void focusGained(FocusEvent e) {
					jtxtDetailStacktrace.selectAll();
				}
			});
			
		}
		return jtxtDetailStacktrace;
	}

	private JLabel getJlblDetailHost() {
		if (jlblDetailHost == null) {
			jlblDetailHost = new JLabel();
			jlblDetailHost.setText("Host");
		}
		return jlblDetailHost;
	}

	private JTextField getJtxtDetailHost() {
		if (jtxtDetailHost == null) {
			jtxtDetailHost = new ReadOnlyTextField();
		}
		return jtxtDetailHost;
	}

	/**
	 * Required by ItemListener; no item listener is registered in this panel, and the method does
	 * nothing.
	 */
	public void itemStateChanged(final ItemEvent rEvent) {
	}

	/**
	 * Runs when a date chooser gains or loses focus, but neither handler has any effect.
	 */
	public void focusGained(final FocusEvent rEvent) {
	}

	public void focusLost(final FocusEvent rEvent) {
	}

	/**
	 * Fixed title text for the tab that shows this panel.
	 */
	public String getOwnTabTitle() {
		return "Anzeige Logs";
	}

	/**
	 * Reports itself as always enabled yet never editable, so the text keeps the normal enabled
	 * look and can be selected and copied but not changed by typing.
	 */
	private static class ReadOnlyTextField extends JTextField {
		private static final long serialVersionUID = -2298733065372498591L;

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public boolean isEditable() {
			return false;
		}
	}

	/**
	 * Only events from the table's own selection model are handled, so the detail view always
	 * follows the single selected row.
	 */
	public void valueChanged(ListSelectionEvent rEvent) {
		if (rEvent.getSource() == jtabLogs.getSelectionModel()) {
			// Detailansicht mit dem ausgewählten Log-Eintrag füllen
			int liSelRow = this.jtabLogs.getSelectedRow();
			// The selected view index is resolved through the sortable wrapper and cast to CtiLog,
			// matching the objects loaded by the search.
			final CtiLog ctiLog = (CtiLog) this.getSortableModel().getRow(liSelRow);
			this.setLogForDetail(ctiLog);
		}
	}

	/**
	 * The cast holds because getTableLogs installs a SortableTableModel as the table's model.
	 */
	private SortableTableModel getSortableModel() {
		return (SortableTableModel) this.jtabLogs.getModel();
	}
	
	/**
	 * A null entry blanks every detail field and the message tooltip; otherwise each field is
	 * overwritten from the entry.
	 */
	private void setLogForDetail(CtiLog ctiLog) {
		if (ctiLog == null) {
			this.getJtxtDetailId().setText("");
			this.getJtxtDetailLevel().setText("");
			this.getJtxtDetailDatum().setText("");
			this.getJtxtDetailSchnittstelle().setText("");
			this.getJtxtDetailIsNr().setText("");
			this.getJtxtDetailCtiId().setText("");
			this.getJtxtDetailNachricht().setText("");
			this.getJtxtDetailNachricht().setToolTipText("");
			this.getJtxtDetailStacktrace().setText("");
			this.getJtxtDetailHost().setText("");
		} else {
			this.getJtxtDetailId().setText(ctiLog.getUuid());
			this.getJtxtDetailLevel().setText(ctiLog.getLevel());
			// The log date is converted through its Gregorian calendar to a Date and formatted
			// with the dd.MM.yyyy - HH:mm:ss pattern; a null log date would throw here.
			this.getJtxtDetailDatum().setText(simpleDateFormatDetailLogdatum.format(ctiLog.getLogdatum().toGregorianCalendar().getTime()));
			this.getJtxtDetailSchnittstelle().setText(ctiLog.getSchnittstelle());
			this.getJtxtDetailIsNr().setText(ctiLog.getIsnR());
			this.getJtxtDetailCtiId().setText(ctiLog.getCtiId());
			this.getJtxtDetailNachricht().setText(ctiLog.getNachricht());
			// The message is also set as the tooltip so long text that does not fit the field can
			// be read on hover.
			this.getJtxtDetailNachricht().setToolTipText(ctiLog.getNachricht());
			this.getJtxtDetailStacktrace().setText(ctiLog.getStacktrace());
			this.getJtxtDetailHost().setText(ctiLog.getHost());
		}
	}
	
	/**
	 * Pairs the code sent to the server with the text shown in the interface combo box.
	 */
	private static class SchnittstelleComboBoxModelItem implements Serializable {
		
		private static final long serialVersionUID = -6968984707270300186L;
		
		private final String id;
		private final String label;

		/**
		 * Private, so the five factory methods below are the only way to create items.
		 */
		private SchnittstelleComboBoxModelItem(String id, String label) {
			this.id = id;
			this.label = label;
		}
		
		public String getId() {
			return id;
		}

		public String getLabel() {
			return label;
		}

		/**
		 * The combo box renders items through toString, so the visible text is the label, for
		 * example Akten (Import), while the id AKTEN is what the search sends.
		 */
		@Override
		public String toString() {
			return this.getLabel();
		}

		/**
		 * Each factory returns a new instance, so items are distinguished by their contents, not
		 * by identity.
		 */
		private static SchnittstelleComboBoxModelItem createAktenImport() {
			return new SchnittstelleComboBoxModelItem("AKTEN", "Akten (Import)");
		}

		private static SchnittstelleComboBoxModelItem createFreitexteImport() {
			return new SchnittstelleComboBoxModelItem("FREITEXTE", "Freitexte (Import)");
		}

		private static SchnittstelleComboBoxModelItem createDatenrueckgabeExport() {
			return new SchnittstelleComboBoxModelItem("DATEN_UEBERGABE", "Datenr\u00fcckgabe (Export)");
		}

		private static SchnittstelleComboBoxModelItem createLoeschenImportDaten() {
			return new SchnittstelleComboBoxModelItem("LOESCHEN_IMPORT_DATEN", "L\u00f6schen Import-Daten");
		}

		private static SchnittstelleComboBoxModelItem createLoeschenLogs() {
			return new SchnittstelleComboBoxModelItem("LOESCHEN_LOGS", "L\u00f6schen Logs");
		}

		/**
		 * Returns six elements: a leading null meaning no restriction, then the five interfaces in
		 * the order they appear in the combo box.
		 */
		private static SchnittstelleComboBoxModelItem[] getAll() {
			final List<SchnittstelleComboBoxModelItem> result = new ArrayList<>();

			// This null becomes the combo box's blank choice, which actionPerformed maps to a null
			// interface criterion.
			result.add(null);
			result.add(createAktenImport());
			result.add(createFreitexteImport());
			result.add(createDatenrueckgabeExport());
			result.add(createLoeschenImportDaten());
			result.add(createLoeschenLogs());

			// Passing a zero-length array lets toArray allocate an array of the right element type
			// and size.
			return result.toArray(new SchnittstelleComboBoxModelItem[0]);
		}

	}

}
