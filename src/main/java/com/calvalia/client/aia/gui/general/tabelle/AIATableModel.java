/*
 * Table model that keeps one row object per table row in a Vector, together with column headers,
 * column classes, column visibility and column editability. Subclasses supply the header and class
 * arrays through the abstract init methods and write cell values in setValueAt. When a visibility
 * array is set, view column indexes are mapped to model indexes through viewToModel; otherwise
 * they are used as given. updateRow keeps the replaced row so that a single rollbackRow can
 * restore it.
 */
package com.calvalia.client.aia.gui.general.tabelle;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.collections.CollectionUtils;

/**
 * AIATableModel
 * Basisklasse für alle Tabellen
 */
public abstract class AIATableModel extends AbstractTableModel {
	/*************************************************************************** VARIABLEN ***************************************************************************/

	private static final long serialVersionUID = 2530153133710382605L;

	// Vector mit Zeilen-Datenobjekten:
	private Vector<Object>     mvecData = null;

	// Array mit Spaltenbezeichnungen:
	private String[]           masColumnHeaders = null;

	// Array mit Daten-Klassen der Spalten:
	private Class<?>[] maColumnClasses = null;

	// Array mit Sichtbarkeit (boolean) der Spalten:
	private boolean[]          mabColumnVisible = null;

	// Array mit Editierbarkeit (boolean) der Spalten:
	protected boolean[]        mabColumnEditable = null;

	/**
	 * Row object replaced by the last updateRow and its index; rollbackRow restores it only while
	 * the backup is non-null.
	 */
	private Object mobjBackupRow = null;
	private int miBackupRow = -1;

	/**
	 * Reuses the existing Vector when there is one, so if it was handed in through
	 * initData(Vector), that caller's Vector is emptied too; a null array leaves the model with no
	 * rows.
	 */
	public void initData( Object[] raData ) {
		if ( mvecData == null ) {
			mvecData = new Vector<>();
		} else {
			mvecData.removeAllElements();
		}

		if ( raData != null) {
			for ( int i = 0; i < raData.length; i++ ) {
				mvecData.add( raData[i] );
			}
		}

		fireTableDataChanged();
	}
	
	public <T> void initData(List<T> inputList) {
		if (mvecData == null) {
			mvecData = new Vector<>();
		} else {
			mvecData.removeAllElements();
		}

		// Null and empty lists both end up as an empty model.
		if (CollectionUtils.isNotEmpty(inputList)) {
			for (T t : inputList) {
				mvecData.add(t);
			}
		}

		fireTableDataChanged();
	}

	/**
	 * Stores the given Vector itself instead of copying its rows, so the model and the caller
	 * share it; null means zero rows.
	 */
	public void initData( Vector<Object> rvecData ) {
		mvecData = rvecData;
		this.fireTableDataChanged();
	}

	public abstract void initColumnHeaders(String[] rasHeaders);

	public abstract void initColumnClasses(Class<?>[] raClasses);

	/**
	 * Each of these setters fires a structure change so the JTable rebuilds its columns from the
	 * new arrays.
	 */
	protected void setColumnHeaders( String[] rasHeaders ) {
		masColumnHeaders = rasHeaders;
		this.fireTableStructureChanged();
	}

	protected void setColumnClasses( Class<?>[] raClasses ) {
		maColumnClasses = raClasses;
		this.fireTableStructureChanged();
	}

	protected void setColumnVisible( boolean[] vabVisibility ) {
		mabColumnVisible = vabVisibility;
		this.fireTableStructureChanged();
	}

	public void setColumnEditable( boolean[] vabEditablility ) {
		mabColumnEditable = vabEditablility;
		this.fireTableStructureChanged();
	}

	/*************************************************************************** SUPER-METHODEN ***************************************************************************/

	@Override
	public boolean isCellEditable( int viRow, int viCol ) {
		// The row is ignored, and the column index is used as given, without mapping it through
		// viewToModel.
		return isColumnEditable( viCol );
	}

	public boolean isColumnEditable( int viCol ) {
		if ( mabColumnEditable != null ) {
			// Columns beyond the end of the array, or a missing array, count as not editable.
			if ( viCol < mabColumnEditable.length ) {
				return mabColumnEditable[ viCol ];
			}
		}

		return false;
	}

	@Override
	public int getColumnCount() {
		// With a visibility array, only the columns marked true count, and the headers are
		// ignored; e.g. {true,false,true} gives 2.
		if ( mabColumnVisible != null ) {
			int liCount = 0;

			for ( int i = 0; i < mabColumnVisible.length; i++ ) {
				if ( mabColumnVisible[ i ] ) {
					liCount++;
				}
			}

			return liCount;
		} else if ( masColumnHeaders != null ) {
			return masColumnHeaders.length;
		}

		return 0;
	}

	@Override
	public Class<?> getColumnClass( int viCol ) {
		if (maColumnClasses != null) {
			if ( viCol < maColumnClasses.length ) {
				// The bound check uses the view index, but the array is read at the model index
				// when visibility is set.
				return maColumnClasses[ mabColumnVisible != null ? viewToModel( viCol ) : viCol ];
			}
		}

		return null;
	}

	@Override
	public String getColumnName( int viCol ) {
		if (masColumnHeaders != null) {
			if ( viCol < masColumnHeaders.length ) {
				return masColumnHeaders[ mabColumnVisible != null ? viewToModel( viCol ) : viCol ];
			}
		}

		return null;
	}

	@Override
	public int getRowCount() {
		if ( mvecData != null ) {
			return mvecData.size();
		} else {
			return 0;
		}
	}

	@Override
	public abstract void setValueAt( Object rValue, int viRow, int viCol );

	public Object getRow( int viRow ) {
		if ( mvecData != null ) {
			// Out-of-range indexes return null instead of throwing.
			if (viRow >= 0 && viRow < mvecData.size()) {
				return mvecData.get( viRow );
			}
		}

		return null;
	}

	public Vector<Object> getRows() {
		return mvecData;
	}

	public void removeRow( int viRow ) {
		mvecData.removeElementAt( viRow );

		this.fireTableRowsDeleted(viRow, viRow);
	}

	/**
	 * Indexes must be ascending model row numbers; the caller's array is changed in place. After
	 * each removal the remaining indexes are lowered by one to follow the shift, e.g. {2,5}: row 2
	 * is removed, the array becomes {1,4}, then row 4 (the old 5) is removed.
	 */
	public void removeRows( int[] vaiRows ) {
		if ( (mvecData != null) && (vaiRows != null) && (vaiRows.length <= mvecData.size()) ) {
			for ( int i = 0; i < vaiRows.length; i++ ) {
				removeRow(vaiRows[i]);
				
				for ( int j = i; j < vaiRows.length; j++) {
					vaiRows[j] = vaiRows[j] - 1;
				}
			}

			this.fireTableDataChanged();
		}
	}

	public void addRow( Object rRow ) {
		if ( mvecData == null) {
			mvecData = new Vector<>();
		}

		mvecData.addElement( rRow );

		// The new row is always the last one, so its index is size - 1.
		this.fireTableRowsInserted( mvecData.size() - 1, mvecData.size() - 1 );
	}

	public void insertRow( Object rRow, int viRow ) {
		if ( mvecData == null) {
			// With no Vector yet, the row becomes the only element whatever viRow is.
			mvecData = new Vector<>();
			mvecData.addElement( rRow );
		} else {
			mvecData.insertElementAt( rRow, viRow );
		}

		this.fireTableRowsInserted( viRow, viRow );
	}

	public void updateRow( Object rRow, int viRow ) {
		if ( (viRow >= 0) && (viRow < getRowCount()) ) {
			// Vector.set returns the previous element, which becomes the backup for rollbackRow;
			// only the latest update is kept.
			mobjBackupRow = mvecData.set( viRow, rRow );
			miBackupRow = viRow;

			this.fireTableDataChanged();
		}
	}

	public void rollbackRow() {
		if ( (mobjBackupRow != null) && (miBackupRow < getRowCount()) ) {
			mvecData.setElementAt( mobjBackupRow, miBackupRow );

			// Clearing the backup makes a second rollbackRow do nothing.
			mobjBackupRow = null;

			this.fireTableDataChanged();
		}
	}

	/**
	 * Returns the model index of the viCol-th visible column (counted from 0), or -1 if there is
	 * none or no visibility array. E.g. with {false,true,true}, viCol 0 gives 1 and viCol 1 gives
	 * 2.
	 */
	public int viewToModel( int viCol ) {
		int liCount = -1;

		if ( mabColumnVisible != null ) {
			for ( int i = 0; i < mabColumnVisible.length; i++ ) {
				if ( mabColumnVisible[ i ] ) {
					liCount++;
				}

				if ( viCol == liCount ) {
					return i;
				}
			}
		}

		return -1;
	}
}
