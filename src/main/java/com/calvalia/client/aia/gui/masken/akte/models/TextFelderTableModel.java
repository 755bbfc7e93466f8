/*
 * Table model of a process's text fields, kept as name and text pairs in two parallel lists that
 * share row indexes. addRow appends to both lists, and reset swaps in empty ones. Only the text
 * column can be edited, and setValueAt changes the value without firing an event.
 */
package com.calvalia.client.aia.gui.masken.akte.models;

import com.calvalia.client.aia.debug.AIALog;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * TabellenModel für die Textfelder eines Vorganges.
 */
public class TextFelderTableModel extends AbstractTableModel
{
	private static final long   serialVersionUID = 1L;
	private ArrayList<String>   mvecFeldNamen    = new ArrayList<String>();
	private ArrayList<Object>   mvecFeldText     = new ArrayList<Object>();
	
	/**
	 * Daten loeschen.
	 */
	public void reset()
	{
		mvecFeldNamen = new ArrayList<String>();
		mvecFeldText  = new ArrayList<Object>();
		fireTableDataChanged();
	}

	@Override
	public boolean isCellEditable(int viRow, int viCol)
	{
		boolean lIsEditable = false;
		// Only the text column of an existing row is editable.
		if(viCol == 1 && viRow < mvecFeldNamen.size()) lIsEditable = true;
		return lIsEditable;
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}
	
	@Override
	public String getColumnName(int viSpalteIndex)
	{
		switch (viSpalteIndex) 
		{
		case 0: return "Feld";
		case 1: return "Text";
		default: return null;
		}
	}

	@Override
	public int getRowCount()
	{
		return mvecFeldNamen.size();
	}
	
	
	
	public void addRow(String rsName, Object rsFreitext)
	{
		mvecFeldNamen.add(rsName);
		mvecFeldText.add(rsFreitext);
		// The whole range from 0 to the last row is reported as inserted, not just the new row.
		fireTableRowsInserted(0, getRowCount()-1);
	}
	
	@Override
	public void setValueAt(Object rValue, int viRow, int viCol)
	{
		if(viCol == 1)
		{
			AIALog.gTablelog.info("Wert: Reihe: "+viRow+" auf "+rValue);
			mvecFeldText.set(viRow, rValue);
		}
	}

	@Override
	public Object getValueAt(int viRow, int viCol)
	{
		String lValue = null;
		switch(viCol)
		{
			case 0: lValue = mvecFeldNamen.get(viRow);
					break;
			// A null text, or a row past the end of the text list, shows as an empty string. A
			// non-null value that is not a String gives null.
			case 1: 
					if(viRow < mvecFeldText.size() && mvecFeldText.get(viRow) != null)
					{
						if(mvecFeldText.get(viRow) instanceof String)
							lValue = ((String)mvecFeldText.get(viRow));
					}
					else
						lValue = "";
		}
		return lValue;
	}
}
