/*
 * Lists standard letter records in five columns: name, directory, language, recipient and
 * follow-up days, the last as an Integer. getValueAt and setValueAt map the view column to a model
 * column, then read or write the matching property of the row. getSchreiben collects all rows back
 * into an array in row order. The init overrides ignore their argument and always register this
 * model's own header and class arrays.
 */
package com.calvalia.client.aia.gui.masken.stamm.models;

import com.calvalia.client.aia.gui.general.tabelle.AIATableModel;

import de.creditreform.aia.inkaserver.ws.Standardschreiben;

/**
 * <p>Overview table model for {@link Standardschreiben} records</p>
 */
public class StandardschreibenUebersichtTableModel extends AIATableModel
{
	/**
	 * For table serialization
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Table configuration
	 */
	private String[] masHeader = { "Schreiben", "Verzeichnis", "Sprache", "Empfänger", "Wiedervorlage" };

	/**
	 * Data types
	 */
	private Class<?>[] maColumnClass = new Class[] { String.class, String.class, String.class, String.class, Integer.class };

	
	/**
	 * Construct model 
	 */
	public StandardschreibenUebersichtTableModel()
	{
		// The instance fields are set before the constructor body runs, so masHeader and
		// maColumnClass are filled when the init overrides use them.
		initColumnHeaders(masHeader);
		initColumnClasses(maColumnClass);
		setColumnVisible(new boolean[] { true, true, true, true, true });
		setColumnEditable(new boolean[] { false, false, false, false, false });
	}

	
	@Override
	public Object getValueAt(int viRow, int viCol)
	{
		if (super.getRow(viRow) == null)
		{
			return null;
		}
		viCol = super.viewToModel(viCol);
		Standardschreiben lSchreiben = (Standardschreiben)super.getRow(viRow);
		switch (viCol)
		{
			// Name
			case 0:	
				return lSchreiben.getName();
			
			// Verzeichnis
			case 1:	
				return lSchreiben.getVerzeichnis();
			
			// Sprache
			case 2:	
				return lSchreiben.getSprache();
			
			// Empfänger
			case 3:	
				return lSchreiben.getEmpfaenger();
			
			// Wiedervorlage
			case 4:
				// The value falls back to 0 if reading or converting the follow-up value throws,
				// so this column never yields null for an existing row.
				Integer lReturn  = new Integer(0);
				try
				{
					// The cast to int keeps only the low 32 bits of the long value; a value of 14
					// stays 14.
					int liWiedervorlage = (int)lSchreiben.getWiedervorlage();
					lReturn = new Integer(liWiedervorlage);
				}
				catch (Exception e) {}
				return lReturn;
			default:
				return null;
		}
	}
	
	
	@Override
	public void setValueAt(Object rCell, int viRow, int viCol)
	{
		if (super.getRow(viRow) != null)
		{
			viCol = super.viewToModel(viCol);
			Standardschreiben lSchreiben = (Standardschreiben)super.getRow(viRow);
			switch (viCol)
			{
				// Name
				case 0:
					lSchreiben.setName((String)rCell);
					break;
					
				// Verzeichnis	
				case 1:
					lSchreiben.setVerzeichnis((String)rCell);
					break;
					
				// Sprache
				case 2:
					lSchreiben.setSprache((String)rCell);
					break;
				
				// Empfänger
				case 3:
					lSchreiben.setEmpfaenger((String)rCell);
					break;
				
				// Wiedervorlage
				case 4:
					// The cell value is unwrapped as a Long here, not as the Integer that
					// getValueAt returns.
					long llValue = ((Long)rCell).longValue();
					lSchreiben.setWiedervorlage(llValue);
					break;	
			}
		}
		fireTableDataChanged();
	}
	
	
	@Override
	public void initColumnHeaders(String[] rasHeaders)
	{
		// The passed array is ignored, so callers cannot change the headers through this method.
		super.setColumnHeaders(masHeader);
	}
	
	
	@Override
	public void initColumnClasses(Class<?>[] raClasses)
	{
		super.setColumnClasses(maColumnClass);
	}
	
	
	/**
	 * @return array of standard letters build from model data
	 */
	public Standardschreiben[] getSchreiben()
	{
		// The array length equals the current row count, and row i goes to index i.
		Standardschreiben[] laSchreiben = new Standardschreiben[super.getRowCount()];
		for (int i = 0; i < laSchreiben.length; i++)
		{
			laSchreiben[i] = (Standardschreiben)super.getRow(i);
		}
		return laSchreiben;
	}
}
