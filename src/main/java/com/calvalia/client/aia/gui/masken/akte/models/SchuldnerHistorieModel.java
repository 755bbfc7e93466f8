/*
 * Read-only three-column table model for a debtor's change history, showing the date, who made the
 * change and the remark on it. init stores the history, replaces each staff entry with a display
 * name from the staff cache, and fires a full data change. getValueAt then reads the shared arrays
 * by row. The row count follows the remark array, so the date and staff arrays must be at least as
 * long.
 */
package com.calvalia.client.aia.gui.masken.akte.models;

import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.HistorieDaten;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class SchuldnerHistorieModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	
	private HistorieDaten mHistorieDaten = null;
	
	public SchuldnerHistorieModel() {

		mHistorieDaten = null;
	}
	/**
	 * Übernimmt die Historie und ersetzt die Mitarbeiter durch ihre Anzeigenamen.
	 * @param daten
	 */
	public void init(HistorieDaten daten) {
		mHistorieDaten = daten;
		// Each staff entry must be a decimal integer string. Otherwise Integer.valueOf throws out
		// of init, and the entries before it stay replaced, since the array is changed in place.
		for(int i=0;i<mHistorieDaten.getMitarbeiter().length;i++)
		{
			Mitarbeiter m =StTabCache.gMitarbeiter.getMitarbeiter(Integer.valueOf(mHistorieDaten.getMitarbeiter(i)).intValue());
			
			String str = StTabCache.gMitarbeiter.getMitarbeiterAnzeigeName(m);
			
			mHistorieDaten.setMitarbeiter(i, str);
		}
		fireTableDataChanged();
	}
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int viCol) {

        switch(viCol)
		{
		case 0: return "Datum";
		case 1: return "Änderung durch";
		case 2: return "Bemerkung zur Änderung";
		}
		return "";
	}
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int viCol) {
		
		return String.class;
	}
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
	
		return 3;
	}
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {

		if(mHistorieDaten == null) return 0;
		// A null remark array counts as zero rows.
		return ArrayUtils.getLength(mHistorieDaten.getBemerkung());
	}
/*(non-Javadoc)
 * @see javax.swing.table.TableModel#getValueAt(int, int)
 */
 @Override
 public Object getValueAt(int viRow, int viCol) {

	 String dummy = "";
		if(mHistorieDaten != null) {
		       switch(viCol)
				{
				case 0:
					return InkaClientUtil.getDateTimeFormatted(InkaCalculationUtil.toDateObject(mHistorieDaten.getDatum(viRow)), true);
				case 1: return mHistorieDaten.getMitarbeiter(viRow); // Änderung durch
				// A missing remark becomes an empty string, so toHTML gets an empty string instead
				// of null.
				case 2: return InkaClientUtil.toHTML(StringUtils.defaultString(mHistorieDaten.getBemerkung(viRow)));
				default: return "";
				}
		}

		return dummy;
 }
 @Override
 public boolean isCellEditable(int rowIndex, int columnIndex) {
 
	return false;
 }
}
