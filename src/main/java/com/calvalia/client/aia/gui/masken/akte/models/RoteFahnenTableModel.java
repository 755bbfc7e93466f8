/*
 * Editable table model for the three red flags, with one fixed row each for the file, the creditor
 * and the debtor. Column 0 names the flag, column 1 holds the editable remark, and columns 2 and 3
 * show who set it and when. setValueAt writes into the shared status array, creating the array or
 * its entries when needed. It then notifies the registered action listeners later on the Swing
 * event thread and fires no table-model event.
 */
package com.calvalia.client.aia.gui.masken.akte.models;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inka.core.RoteFahne;
import de.creditreform.aia.inkaserver.ws.StatusDaten;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * TabellenModel zu Roten Fahnen.
 *
 */
public class RoteFahnenTableModel extends AbstractTableModel 
{
	private static final long	serialVersionUID	= 1L;

	private StatusDaten[]	maRoteFahnen 	= null;
	
	/**
	 * These listeners are told after every remark edit, and addActionListener keeps each listener
	 * only once.
	 */
	ArrayList<ActionListener> mActionListerner 		= new ArrayList<ActionListener>();
	

	public void setRoteFahnen(StatusDaten[] raRoteFahnen)
	{
		maRoteFahnen = raRoteFahnen;
	}
	
	@Override
	public boolean isCellEditable(int viRow, int viCol)
	{
		if(viCol == 1) return true;
		return false;
	}
	
	
	@Override
	public Class<?> getColumnClass(int viCol)
	{
		return String.class;
	}
	
	@Override
	public int getColumnCount()
	{
		return 4;
	}
	
	@Override
	public String getColumnName(int viCol)
	{
		String lColName = "Fehler";
		switch(viCol)
		{
		case 0: lColName = "Typ";
				break;
		case 1: lColName = "Bemerkung";
				break;
		case 2: lColName = "Sachbearbeiter";
				break;
		case 3: lColName = "Datum";
				break;
		}
		return lColName;
	}
	
	@Override
	public int getRowCount()
	{
		// The row count is fixed at 3 whatever the array holds; rows beyond a shorter array show
		// empty cells.
		return 3;
	}
	
	
	
	
	@Override
	public void setValueAt(Object rValue, int viRow, int viCol)
	{
		AIALog.gTablelog.debug(viRow+"/"+viCol+" "+rValue+" "+maRoteFahnen);
		// Edits can arrive before setRoteFahnen has been called, so an array of three empty slots
		// is created on first use.
		if(maRoteFahnen == null) maRoteFahnen = new StatusDaten[3];

		switch(viCol)
		{
		case 1: 
		{
			String sValue = rValue.toString();
			// An empty remark deletes the flag for this row. A non-empty remark creates the flag
			// if needed and stamps it with the row as its type, the logged-in user's name and the
			// current date.
			if(sValue.length() == 0)
			{
				maRoteFahnen[viRow] = null;
			}
			
			if(maRoteFahnen[viRow] == null && !(sValue.length() == 0))
				maRoteFahnen[viRow] = new StatusDaten();
			
			if(maRoteFahnen[viRow] != null)
			{
				maRoteFahnen[viRow].setTyp(viRow);
				maRoteFahnen[viRow].setBemerkung((sValue.length() != 0) ? sValue : null);
				maRoteFahnen[viRow].setSachbearbeiter((sValue.length() != 0) ? MainFrame.getInstance().getUserinfo().getBenutzername() : null);
				maRoteFahnen[viRow].setDatum(InkaCalculationUtil.toISODate((sValue.length() != 0) ? new Date(): null));
			}
			
			// Listeners run after the current event finishes, and each one receives an event with
			// ID 1 and the command "setValue".
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run()
				{
					ActionEvent lAE = new ActionEvent(RoteFahnenTableModel.this, 1, "setValue");
					Iterator<ActionListener> iter = mActionListerner.iterator();
					while(iter.hasNext())
					{
						ActionListener element = iter.next();
						element.actionPerformed(lAE);
					}
				}
			});
		}
		}
	}
	
	
	@Override
	public Object getValueAt(int viRow, int viCol)
	{
		Object lValue = "";
		if(viCol == 0)
			{RoteFahne roteFahne = RoteFahne.findById(viRow);
			switch(roteFahne)
			{
				case AKTE: lValue = "Zur Akte"; break;
				case GLAEUBIGER: lValue ="Zum Gläubiger"; break;
				case SCHULDNER: lValue ="Zum Schuldner"; break;
				default: break;
			}
			}
		else if(!(maRoteFahnen == null || viRow >= maRoteFahnen.length || maRoteFahnen[viRow] == null))
		{
			switch(viCol)
			{
			case 1: lValue = maRoteFahnen[viRow].getBemerkung(); break;
			case 2: 
				int i;
				// The clerk is either a numeric staff ID, shown as the cached display name, or a
				// plain user name as stored by setValueAt. A user name fails to parse and is shown
				// as it is.
				try 
				{
					i = Integer.parseInt(maRoteFahnen[viRow].getSachbearbeiter());
					lValue = StTabCache.gMitarbeiter.getMitarbeiterAnzeigeName(i);
				} 
				catch (NumberFormatException e) 
				{
					lValue = maRoteFahnen[viRow].getSachbearbeiter(); 
				} 
				break;
			case 3:
				try
				{
					// The date uses the German medium format. A null pointer raised while
					// converting or formatting leaves the cell empty.
					lValue = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN).format(InkaCalculationUtil.toDateObject(maRoteFahnen[viRow].getDatum())); break;
				}
				catch(NullPointerException npe)
				{
					lValue = "";
				}
			}
		}
		return lValue;
	}
	
	public void addActionListener(ActionListener lAL)
	{
		if(!mActionListerner.contains(lAL))
		{
			mActionListerner.add(lAL);
		}
	}
	
	public void removeActionListener(ActionListener lAL)
	{
		if(mActionListerner.contains(lAL))
		{
			mActionListerner.remove(lAL);
		}
	}
	
}
