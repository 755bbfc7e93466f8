/*
 * Table model for CTI log entries, one CtiLog per row, with five read-only columns: date,
 * interface, ID, level and message. getValueAt reads the row's field for the model column index,
 * and setValueAt stores nothing.
 */
package com.calvalia.client.aia.gui.masken.cti.model;

import com.calvalia.client.aia.gui.general.tabelle.AIATableModel;

import de.creditreform.aia.inkaserver.ws.CtiLog;

import java.text.SimpleDateFormat;

public class LogsUebersichtTableModel extends AIATableModel {

	private static final long serialVersionUID = 1L;

	private static final String masHeaders[] = { "Datum", "Schnittstelle", "ID", "Level", "Nachricht" };
	private static final Class<?> maClasses[] = { String.class, String.class, String.class, String.class, String.class };

	public LogsUebersichtTableModel() {
		initColumnHeaders(masHeaders);
		initColumnClasses(maClasses);

		setColumnVisible(new boolean[] { true, true, true, true, true });
		setColumnEditable(new boolean[] { false, false, false, false, false });
	}

	@Override
	public void initColumnHeaders(String[] rasHeaders) {
		super.setColumnHeaders(rasHeaders);
	}

	@Override
	public void initColumnClasses(Class<?>[] raClasses) {
		super.setColumnClasses(raClasses);
	}

	@Override
	public Object getValueAt(int viRow, int viCol) {

		Object result = null;

		// A null row gives null for every cell, and the view column is translated to its model
		// index before the switch.
		if (super.getRow(viRow) != null) {
			viCol = super.viewToModel(viCol);
			CtiLog ctiLog = (CtiLog) super.getRow(viRow);

			switch (viCol) {
				case 0:
					// The log date is converted from an XML calendar to a Date and formatted as
					// day only, so the time of day is dropped; a new SimpleDateFormat on each call
					// means no formatter instance is shared.
					result = new SimpleDateFormat("dd.MM.yyyy").format(ctiLog.getLogdatum().toGregorianCalendar().getTime());
					break;

				case 1:
					result = ctiLog.getSchnittstelle();
					break;

				case 2:
					result = ctiLog.getUuid();
					break;

				case 3:
					result = ctiLog.getLevel();
					break;

				case 4:
					result = ctiLog.getNachricht();
					break;

				default:
					result = null;
					break;
			}
		}

		return result;
	}

	/**
	 * Discards rCell and only notifies listeners that the table data changed.
	 */
	@Override
	public void setValueAt(Object rCell, int viRow, int viCol) {

		fireTableDataChanged();
	}

}
