/*
 * Table cell renderer that lightens or darkens the cell background depending on whether the model
 * reports the cell as editable, and shows numbers through the shared decimal format.
 */
package com.calvalia.client.aia.gui.general.tabelle;

import com.calvalia.client.aia.system.helper.InkaClientUtil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ExtendedCellRenderer extends DefaultTableCellRenderer {

	/****************** Variablen *************************************************************************************/
	private static final long serialVersionUID = 1L;

	/**
	 * Color given through setBackground; non-editable cells use a darker shade of it.
	 */
	private Color mBackgroundColor = null;

	/****************** Methoden **************************************************************************************/
	public Component getTableCellRendererComponent(JTable rTable, Object rValue,
			boolean vbSelected, boolean vbFocused, int viRow, int viColumn) {
		// Editable cells use the stored color as is, which may be null until a color is set or a
		// non-editable cell sets white.
		if (rTable != null && rTable.getModel().isCellEditable(viRow, viColumn)) {
			super.setBackground(mBackgroundColor);
		} else {
			if (mBackgroundColor == null) {
				mBackgroundColor = Color.white;
			}
			// super.setBackground is called directly so the darker shade does not overwrite
			// mBackgroundColor.
			super.setBackground(mBackgroundColor.darker());
		}
		super.getTableCellRendererComponent(rTable, rValue, vbSelected,
				vbFocused, viRow, viColumn);

		return this;
	}

	public void setValue(Object rValue) {
		if (rValue != null) {
			if ((rValue instanceof Number)) {
				Number lNumberValue = (Number) rValue;
				// Any Number is converted to double before formatting, so BigDecimal precision
				// beyond double is lost in the display.
				rValue = InkaClientUtil.getDecimalFormatKurs().format(lNumberValue.doubleValue());
			}
		}
		super.setValue(rValue);
	}

	/****************** Getter und Setter *****************************************************************************/
	public void setBackground(Color rColor) {
		mBackgroundColor = rColor;
		super.setBackground(rColor);
	}
}
