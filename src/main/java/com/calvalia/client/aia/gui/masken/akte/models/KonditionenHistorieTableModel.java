/*
 * Table model that shows a condition history from the server, with one row per entry of the
 * history's condition array and seven read-only text columns. init takes the history, swaps each
 * stored staff value for a display name from the staff cache, and fires a full data change. After
 * that, every cell reads from that one shared object. getValueAt formats dates, amounts and
 * currency codes per cell. Any exception while building a cell is logged, and its message is shown
 * in place of the value.
 */
package com.calvalia.client.aia.gui.masken.akte.models;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.HistorieDaten;
import de.creditreform.aia.inkaserver.ws.Konditionen;

import javax.swing.table.AbstractTableModel;

/**
 * Tabellenmodel für Konditionen aus InkaServer.
 */
public class KonditionenHistorieTableModel extends AbstractTableModel
{

	private static final long serialVersionUID = 1L;
	
	private HistorieDaten	mHistorieKonditionen	= null;
	
	public KonditionenHistorieTableModel()
	{
		mHistorieKonditionen = null;
	}
	
	/**
	 * Übernimmt die Historie und ersetzt die Mitarbeiter durch ihre Anzeigenamen.
	 * @param rHistorieKonditionen
	 */
	public void init(HistorieDaten rHistorieKonditionen)
	{
		// The passed object is changed in place: each staff entry is looked up in the cache, its
		// ID is resolved to a display name, and that name is written back. Column 1 can then
		// return the name without a lookup.
		mHistorieKonditionen = rHistorieKonditionen;
		for(int i=0;i<mHistorieKonditionen.getMitarbeiter().length;i++)
		{
			mHistorieKonditionen.setMitarbeiter(i, StTabCache.gMitarbeiter.getMitarbeiterAnzeigeName((int)StTabCache.gMitarbeiter.getMitarbeiter(mHistorieKonditionen.getMitarbeiter(i)).getID()));
		}
		fireTableDataChanged();
	}
	
	
	@Override
	public String getColumnName(int viCol)
	{
		switch(viCol)
		{
		case 0: return "Datum";
		case 1: return "Sachbearbeiter";
		case 2: return "Art";
		case 3: return "Kz";
		case 4: return "Forderung ab";
		case 5: return "Wert";
		case 6: return "Bemerkung";
		}
		return "";
	}
	
	@Override
	public Class<?> getColumnClass(int viCol)
	{
		return String.class;
	}
	
	@Override
	public int getColumnCount()
	{
		return 7;
	}
	
	@Override
	public int getRowCount()
	{
		// Both the history and its condition array may be null, and either one gives an empty
		// table.
		if(mHistorieKonditionen == null || mHistorieKonditionen.getKonditionen() == null)
			return 0;
		return mHistorieKonditionen.getKonditionen().length;
	}
	
	@Override
	public Object getValueAt(int viRow, int viCol)
	{
		String dummy = "";
		try
		{
			// A row past the end of the condition array yields an empty string instead of an
			// exception.
			if(mHistorieKonditionen == null || mHistorieKonditionen.getKonditionen() == null || viRow >= mHistorieKonditionen.getKonditionen().length) return dummy;
			Konditionen lKondRow = mHistorieKonditionen.getKonditionen(viRow);
			String lsWaehrung = null;
			try
			{
				// A negative currency code is made positive and stored back in the row before its
				// short name is looked up, so -3 becomes 3. A code the cache rejects shows "Unb.".
				int liW = lKondRow.getWaehrung();
				if(liW < 0) liW *= -1;
				lKondRow.setWaehrung(liW);
				lsWaehrung = StTabCache.gWaehrungen.getKuerzel(lKondRow.getWaehrung());
			}
			catch(AIAParameterException ape)
			{
				lsWaehrung = "Unb.";
			}
			
			switch(viCol)
			{
			case 0:
				
				return InkaClientUtil.getDateTimeFormatted(InkaCalculationUtil.toDateObject(mHistorieKonditionen.getDatum(viRow)), true);
			case 1: return mHistorieKonditionen.getMitarbeiter(viRow); // Sachbearbeiter
			case 2: return lKondRow.getKonditionsArt();
			case 3: return lKondRow.getBVEPKZ(); // BV/EP
			case 4: return InkaClientUtil.getFormattedValue(lKondRow.getForderungAb(),1) + " " + lsWaehrung;
			case 5:
			{
				double ldValue = lKondRow.getWert();
				String lsValue = "";
				// For the "EP" flag the value is shown as a percentage: 0.125 times 100 gives
				// 12.5, which is rounded with 5 places and shown as "12.5 %". For "BV" it is an
				// amount with the currency, and any other flag leaves the cell empty.
				if(lKondRow.getBVEPKZ().equalsIgnoreCase("EP"))
				{
					ldValue = ldValue * 100.0;
					// Zur Rundung vor der Ausgabe werden 5 Stellen benötigt
					ldValue = InkaCalculationUtil.runden(ldValue,5);
					lsValue = Double.toString(ldValue) + " %";
					return lsValue;
				}
				if(lKondRow.getBVEPKZ().equalsIgnoreCase("BV"))
				{
					lsValue = InkaClientUtil.getFormattedValue(ldValue,1) + " " + lsWaehrung;
				}
				return lsValue;
			}
			case 6: 
			{
				String bemerkung = mHistorieKonditionen.getBemerkung(viRow);
				return bemerkung;
			}
			}
		}
		catch(Exception e)
		{
			AIALog.gTablelog.debug("Fehler in den alten Konditionen. "+e.getMessage(),e);
			dummy = e.getMessage();
			return dummy;
		}
		return "";
	}
}
