/*
 * Read-only table model listing parties with their country, name and condition groups. init and
 * setKonditionen store two arrays that are read by the same row index, so row n of the conditions
 * array belongs to party n. Neither setter fires a change event, so the caller must refresh the
 * view.
 */
package com.calvalia.client.aia.gui.masken.akte.models;

import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppe;

import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

public class KorrespondentTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	private Beteiligter[]   maBeteiligte = null;
	private KonditionsGruppe[][] maKonditionen;

	@Override
	public int getColumnCount()
	{
		return 3;
	}

	@Override
	public int getRowCount()
	{
		if(maBeteiligte != null) return maBeteiligte.length;
		return 0;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		switch(columnIndex)
		{
			// Column 2 declares the array type, so the table can pick a renderer registered for
			// condition-group arrays.
			case 2: return KonditionsGruppe[].class; 
		}
		
		return String.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
	
	@Override
	public String getColumnName(int column)
	{
		switch(column)
		{
			case 0: return "Land";
			case 1: return "Name";
		}
		
		return "Konditionen";
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Object lReturn = null;
		// Until both arrays are set, every cell is null, including the name columns.
		if(maBeteiligte != null && maKonditionen != null)
		{
			switch(columnIndex)
			{
				case 0:
					lReturn = maBeteiligte[rowIndex].getLand();
					break;
				case 1:
					lReturn = maBeteiligte[rowIndex].getName1();
					break;
				case 2:
					lReturn = maKonditionen[rowIndex];
					break;
			}
		}
		
		return lReturn;
	}
	
	public void init(Beteiligter[] laBeteiligte)
	{
		this.maBeteiligte = laBeteiligte;
	}
	
	public void setKonditionen(KonditionsGruppe[][] laKonditionen)
	{
		this.maKonditionen = laKonditionen;
	}
	
	/**
	 * Einen Beteiligten anhand seines Index zurückgeben.
	 * 
	 * @param liIndex	Index des Beteiligten im Model
	 * @return	Beteiligten oder NULL 
	 */
	public Beteiligter getBeteiliger(int liIndex)
	{
		return this.maBeteiligte[liIndex];
	}
	
	public void removeAll()
	{
		// The arrays are emptied in place before they are dropped, so any other holder of the same
		// arrays also sees null entries.
		Arrays.fill(this.maBeteiligte, null);
		this.maBeteiligte = null;
		Arrays.fill(this.maKonditionen, null);
		this.maKonditionen = null;
	}

}
