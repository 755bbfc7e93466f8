/*
 * Shows a copy of a list of ELO-Wiedervorlagen, one per row, next to a boolean array of delete
 * flags kept by the same row index. The inner model reads both of them and lets only column 0 be
 * edited. setModelData replaces the list and clears every flag, so getWvListToDelete reports only
 * the rows ticked since the last load. Tab moves focus to the component given to
 * setNextComponentToFocus, or else along the normal focus order.
 */
package com.calvalia.client.aia.gui.component;

import de.creditreform.aia.inkaserver.ws.EloWiedervorlage;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Die vorhandenen ELO-Wiedervorlagen einer Akte im Verschlagwortungsdialog.
 * Jede Zeile hat ein Haekchen "löschen"; getWvListToDelete liefert die IDs der
 * angehakten Wiedervorlagen. Tab verlaesst die Tabelle zur naechsten Eingabe.
 */
public class InkaVerschlagwortungsTable extends JTable {
	private static final long serialVersionUID = 1L;

	/**
	 * Column headings; getColumnCount uses this length, and index 0 is the checkbox column.
	 */
	private static final String[] SPALTEN = { "löschen", "Bezeichnung", "Datum", "Empfänger", "Bemerkung" };

	private JScrollPane scrollPane;
	private List<EloWiedervorlage> wiedervorlagen = new ArrayList<>();
	/**
	 * One flag per row; it must stay the same length as wiedervorlagen, which setModelData ensures
	 * by rebuilding both together.
	 */
	private boolean[] zuLoeschen = new boolean[0];
	private Component nextComponentToFocus;

	public InkaVerschlagwortungsTable() {
		super();
		setModel(new WiedervorlagenTableModel());
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getColumnModel().getColumn(0).setMaxWidth(60);
		// The scroll pane wraps this table as its view, so it is the component to place in a
		// layout.
		scrollPane = new JScrollPane(this);

		// This entry in that map overrides JTable's own Tab binding, so Tab leaves the table
		// instead of moving between cells.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "naechsteKomponente");
		getActionMap().put("naechsteKomponente", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (nextComponentToFocus != null) {
					nextComponentToFocus.requestFocusInWindow();
				} else {
					// With no target set, focus goes on along the normal traversal order.
					transferFocus();
				}
			}
		});
	}

	public JScrollPane getScollPanel() {
		return scrollPane;
	}

	public void setModelData(List<EloWiedervorlage> wiedervorlagenList) {
		// The list is copied, so later changes to the caller's list do not show; a null list
		// throws NullPointerException here.
		wiedervorlagen = new ArrayList<>(wiedervorlagenList);
		// A new array starts all false, so each reload clears earlier ticks.
		zuLoeschen = new boolean[wiedervorlagen.size()];
		((AbstractTableModel) getModel()).fireTableDataChanged();
	}

	/** Die IDs der zum Löschen angehakten Wiedervorlagen (eine neue, veränderbare Liste). */
	public List<Integer> getWvListToDelete() {
		List<Integer> toReturn = new ArrayList<>();
		// Example: three rows with rows 0 and 2 ticked return the IDs of those two, in row order.
		for (int i = 0; i < zuLoeschen.length; i++) {
			if (zuLoeschen[i]) {
				toReturn.add(wiedervorlagen.get(i).getWvId());
			}
		}
		return toReturn;
	}

	public void setNextComponentToFocus(Component component) {
		nextComponentToFocus = component;
	}

	private class WiedervorlagenTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return wiedervorlagen.size();
		}

		public int getColumnCount() {
			return SPALTEN.length;
		}

		@Override
		public String getColumnName(int column) {
			return SPALTEN[column];
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// Boolean.class makes JTable draw and edit column 0 as a checkbox.
			return column == 0 ? Boolean.class : String.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 0;
		}

		public Object getValueAt(int row, int column) {
			EloWiedervorlage wv = wiedervorlagen.get(row);
			switch (column) {
			case 0:
				return zuLoeschen[row];
			case 1:
				return wv.getBezeichnung();
			case 2:
				return wv.getDatum();
			case 3:
				return wv.getReceiverName();
			default:
				return wv.getBemerkung();
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Only column 0 is editable, so the value is the checkbox state of that row.
			zuLoeschen[row] = (Boolean) value;
			fireTableCellUpdated(row, column);
		}
	}
}
