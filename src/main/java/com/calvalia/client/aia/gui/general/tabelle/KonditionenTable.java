/*
 * Table that remembers the last selected cell and moves through cells with the Tab key.
 */
package com.calvalia.client.aia.gui.general.tabelle;

import com.calvalia.client.aia.debug.AIALog;

import java.awt.event.KeyEvent;

import javax.swing.event.ListSelectionEvent;

public class KonditionenTable extends ExtendedTable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * The last cell where both row and column were selected; a cleared selection does not reset
	 * these.
	 */
	private int selectedRow = -1;
	private int selectedCol = -1;
	
	@Override
	public void valueChanged(ListSelectionEvent rEvent) {
		int row = getSelectedRow();
		int col = getSelectedColumn();
		
		if (row != -1 && col != -1) {
			this.selectedRow = row;
			this.selectedCol = col;
		}
		
		AIALog.gTablelog.debug("selected cell: row=" + selectedRow + " y=" + selectedCol);
		super.valueChanged(rEvent);
	}
	
	@Override
	public void keyPressed(KeyEvent rEvent) {
		// Only Tab is handled; other keys reach no handler here.
		switch (rEvent.getKeyCode()) {
		case KeyEvent.VK_TAB:
			tabPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Stops any running edit, then moves right, wraps to column 0 of the next row, and from the
	 * last cell hands focus to getNextFocus. With 3 rows and 4 columns, Tab at (0,3) selects
	 * (1,0).
	 */
	private void tabPressed() {
		if (getCellEditor() != null) {
			getCellEditor().stopCellEditing();
		}
		
		int maxSelectedRow = getRowCount() - 1;
		int maxSelectedCol = getColumnCount() - 1;
		
		if (selectedRow != -1 && selectedCol != -1) {
			if (selectedCol < maxSelectedCol) {
				changeSelection(selectedRow, selectedCol + 1, false, false);
			}
			else if (selectedRow < maxSelectedRow) {
				changeSelection(selectedRow + 1, 0, false, false);
			}
			else if (getNextFocus() != null) {
				getNextFocus().requestFocus();
			}
		}
		else if (getNextFocus() != null) {
			getNextFocus().requestFocus();
		}
	}
}
