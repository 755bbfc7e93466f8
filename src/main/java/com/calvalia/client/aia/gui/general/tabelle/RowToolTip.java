package com.calvalia.client.aia.gui.general.tabelle;

/**
 * Ein TableModel, das einen Tooltip fuer eine ganze Zeile liefert
 * (siehe ExtendedTable.setRowTooTip).
 */
public interface RowToolTip {

	String getRowToolTip(int viRow);
}
