package com.calvalia.client.aia.gui.masken.stamm.models;

import com.calvalia.client.aia.gui.general.tabelle.AIATableModel;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;

import de.creditreform.aia.inkaserver.ws.KonditionsStaffel;

/**
 * Rates table model for AIA and BV rates
 */
public class KonditionenStaffelTableModel extends AIATableModel 
{
	/**
	 * Columns 1 and 2 are two views of the same value; the mode decides which one is visible.
	 */
	private static final long serialVersionUID = 1L;

	// Type of table (AIA || BV)
	private boolean mbIsBv = true;
	private boolean mbMasterEditable = false;

	private boolean mbIsDirty = false;

	/**
	 * Constructor
	 */
	public KonditionenStaffelTableModel() 
	{
		// init table
		initColumnHeaders(new String[] { "Forderung ab",
				"Bearbeitungsvergütung", "Erfolgsprovision" });
		initColumnClasses(new Class[] { Double.class, Double.class,
				Double.class });
		setColumnVisible(new boolean[] { true, true, false });

		setColumnEditable(new boolean[] { true, true, true });

		// Starts in BV mode: processing reward visible, success fee hidden.
		setMode(true);
	}

	/**
	 * @param vbIsBv true, if setMode is BV staffel
	 */
	public void setMode(boolean vbIsBv) 
	{
		mbIsBv = vbIsBv;
		// Exactly one of columns 1 and 2 is visible at a time.
		super.setColumnVisible(new boolean[] { true, vbIsBv, !vbIsBv });
	}

	/**
	 * @return true, if mode BV is active
	 */
	public boolean getMode() {
		return mbIsBv;
	}

	/**
	 * @see com.calvalia.client.aia.gui.general.tabelle.AIATableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(final int viRow, final int viCol) {
		if (mbMasterEditable)
			return true;
		return super.isCellEditable(viRow, viCol);
	}

	/**
	 * Set table editable
	 * @param vbEditable 
	 */
	public void setEditable(boolean vbEditable) {
		mbMasterEditable = vbEditable;
		fireTableDataChanged();
	}
	
	@Override
	public Object getValueAt(int viRow, int viCol) 
	{
		if (super.getRow(viRow) == null)
			return null;
		
		viCol = super.viewToModel(viCol);
		KonditionsStaffel lStaffel = (KonditionsStaffel) super.getRow(viRow);
		switch (viCol) 
		{
			// Forderung ab (Debt from)
			case 0:
				return lStaffel.getBetragAb();

				// Bearbeitungsvergütung (Processing reward) /
				// Erfolgsprovision (Success fee)
			case 1:
			case 2:
				// Both columns read the same field; only the header differs.
				return lStaffel.getWert();
		}
		return null;
	}

	@Override
	public void setValueAt(Object rValue, int viRow, int viCol) 
	{
		// Null values are ignored entirely, so a cleared cell keeps its old amount.
		if (super.getRow(viRow) != null && rValue != null)
		{
			viCol = super.viewToModel(viCol);
			KonditionsStaffel lStaffel = (KonditionsStaffel) super.getRow(viRow);
			double ldNewValue = ((Double) rValue).doubleValue();
			switch (viCol) 
			{
				// Forderung ab
				case 0:
					// Only a real change marks the model dirty; writing back an equal value leaves
					// the flag as it is.
					if (!InkaCalculationUtil.isEqual(lStaffel.getBetragAb(), ldNewValue))
						setDirty();
					lStaffel.setBetragAb(((Double) rValue).doubleValue());
					break;

					// Bearbeitungsvergütung /
					// Erfolgsprovision
				case 1:
				case 2:
					if (!InkaCalculationUtil.isEqual(lStaffel.getWert(), ldNewValue))
						setDirty();
					lStaffel.setWert(((Double) rValue).doubleValue());
					break;
			}
		}
		fireTableDataChanged();
	}

	/**
	 * Set table dirty, after change
	 */
	private void setDirty()
	{
		// Nothing in this class clears the flag again.
		mbIsDirty = true;
	}
	
	
	/**
	 * @return true, if model is dirty
	 */
	public boolean isDirty()
	{
		return mbIsDirty;
	}
	
	
	@Override
	public void initColumnHeaders(String[] rasHeaders)
	{
		super.setColumnHeaders(rasHeaders);
	}
	
	
	@Override
	public void initColumnClasses(Class<?>[] raClasses)
	{
		super.setColumnClasses(raClasses);
	}
}
