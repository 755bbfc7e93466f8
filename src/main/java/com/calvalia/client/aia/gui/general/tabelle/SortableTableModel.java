package com.calvalia.client.aia.gui.general.tabelle;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Currency;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Sortierende Sicht auf ein TableModel. Die Zeilen der Sicht werden ueber eine
 * Index-Tabelle auf die Zeilen des Modells abgebildet, das Modell selbst bleibt
 * unveraendert. Die Sortierrichtung ist der Zustand des Spaltenkopfes der
 * ExtendedTable: 0 = unsortiert, 1 = aufsteigend (Pfeil abwaerts), 2 = absteigend.
 */
public class SortableTableModel extends AbstractTableModel implements TableModelListener {
	private static final long serialVersionUID = 1L;

	private static final int NONE = 0;
	private static final int UP = 2;

	private TableModel mModel;
	private int[] maiIndex = new int[0];
	private int miSortColumn = -1;
	private int miSortOrder = NONE;
	private Hashtable<Integer, Class<?>> mhtSpezialSortClass = new Hashtable<Integer, Class<?>>();
	private transient Collator mCollator = Collator.getInstance(Locale.GERMAN);

	public SortableTableModel(TableModel rModel) {
		mModel = rModel;
		mModel.addTableModelListener(this);
		sortieren();
	}

	public TableModel getModel() {
		return mModel;
	}

	/**
	 * Legt fest, wie die Werte einer Spalte verglichen werden:
	 * <code>String.class</code> als Text, <code>Currency.class</code> als
	 * formatierter Geldbetrag (z. B. "1.234,56 EUR").
	 */
	public void setSpezialSortClass(int viCol, Class<?> rClass) {
		mhtSpezialSortClass.put(viCol, rClass);
	}

	/**
	 * Sortiert nach der Spalte (Modell-Index) in der Richtung 0 (unsortiert),
	 * 1 (aufsteigend) oder 2 (absteigend).
	 */
	public void sortByColumn(int viCol, int viOrder) {
		miSortColumn = viOrder == NONE ? -1 : viCol;
		miSortOrder = viOrder;
		fireTableDataChanged();
	}

	/** Sortiert nach geaenderten Daten erneut mit Spalte und Richtung wie bisher. */
	public void resortTable() {
		fireTableDataChanged();
	}

	/** Sortierbar sind Spalten mit vergleichbaren Werten, Text (Object) oder einer Spezial-Klasse. */
	public boolean isColSortable(int viCol) {
		Class<?> lClass = getSortClass(viCol);
		return lClass == null || lClass == Object.class || lClass == Currency.class
				|| Comparable.class.isAssignableFrom(lClass);
	}

	public int getSortColumn() {
		return miSortColumn;
	}

	public int getSortOrder() {
		return miSortOrder;
	}

	/** Liefert zur Zeile der Sicht die Zeile im Modell (sortiert neu, wenn das Modell ohne Ereignis andere Zeilen hat). */
	public int getRealIndex(int viRow) {
		if (maiIndex.length != mModel.getRowCount()) {
			sortieren();
		}
		return viRow >= 0 && viRow < maiIndex.length ? maiIndex[viRow] : viRow;
	}

	public int[] getRealIndex(int[] vaiRows) {
		int[] laiReal = new int[vaiRows.length];
		for (int i = 0; i < vaiRows.length; i++) {
			laiReal[i] = getRealIndex(vaiRows[i]);
		}
		return laiReal;
	}

	/*************************************************************************** ZEILEN (AIATableModel) ***************************************************************************/

	public Object getRow(int viRow) {
		return getAIAModel().getRow(getRealIndex(viRow));
	}

	/** Die Zeilen-Datenobjekte in der Reihenfolge der Sicht. */
	public Vector<Object> getRows() {
		Vector<Object> lvecRows = getAIAModel().getRows();
		if (lvecRows == null) {
			return null;
		}
		Vector<Object> lvecSicht = new Vector<Object>(lvecRows.size());
		for (int i = 0; i < lvecRows.size(); i++) {
			lvecSicht.add(lvecRows.get(getRealIndex(i)));
		}
		return lvecSicht;
	}

	public void addRow(Object rRow) {
		getAIAModel().addRow(rRow);
	}

	public void insertRow(Object rRow, int viRow) {
		getAIAModel().insertRow(rRow, getRealIndex(viRow));
	}

	public void removeRow(int viRow) {
		getAIAModel().removeRow(getRealIndex(viRow));
	}

	public void updateRow(Object rRow, int viRow) {
		getAIAModel().updateRow(rRow, getRealIndex(viRow));
	}

	private AIATableModel getAIAModel() {
		return (AIATableModel) mModel;
	}

	/*************************************************************************** TABLEMODEL ***************************************************************************/

	public int getRowCount() {
		return mModel.getRowCount();
	}

	public int getColumnCount() {
		return mModel.getColumnCount();
	}

	@Override
	public String getColumnName(int viCol) {
		return mModel.getColumnName(viCol);
	}

	@Override
	public Class<?> getColumnClass(int viCol) {
		return mModel.getColumnClass(viCol);
	}

	public Object getValueAt(int viRow, int viCol) {
		return mModel.getValueAt(getRealIndex(viRow), viCol);
	}

	@Override
	public void setValueAt(Object rValue, int viRow, int viCol) {
		mModel.setValueAt(rValue, getRealIndex(viRow), viCol);
	}

	@Override
	public boolean isCellEditable(int viRow, int viCol) {
		return mModel.isCellEditable(getRealIndex(viRow), viCol);
	}

	/** Sortiert neu und meldet die geaenderten Daten. */
	@Override
	public void fireTableDataChanged() {
		sortieren();
		super.fireTableDataChanged();
	}

	/**
	 * Aenderung im Modell: neu sortieren und weitermelden. Unsortiert gehen die
	 * Ereignisse unveraendert weiter, bleibt die Reihenfolge gleich, wird eine
	 * geaenderte Zeile mit ihrem Index in der Sicht gemeldet.
	 */
	public void tableChanged(TableModelEvent rEvent) {
		int[] laiAlt = maiIndex;
		sortieren();
		if (rEvent.getFirstRow() == TableModelEvent.HEADER_ROW) {
			fireTableStructureChanged();
		} else if (miSortOrder == NONE) {
			fireTableChanged(new TableModelEvent(this, rEvent.getFirstRow(), rEvent.getLastRow(), rEvent.getColumn(), rEvent.getType()));
		} else if (rEvent.getType() == TableModelEvent.UPDATE && rEvent.getFirstRow() == rEvent.getLastRow()
				&& Arrays.equals(laiAlt, maiIndex)) {
			int liSicht = 0;
			while (liSicht < maiIndex.length && maiIndex[liSicht] != rEvent.getFirstRow()) {
				liSicht++;
			}
			fireTableChanged(new TableModelEvent(this, liSicht, liSicht, rEvent.getColumn()));
		} else {
			super.fireTableDataChanged();
		}
	}

	/*************************************************************************** SORTIERUNG ***************************************************************************/

	private Class<?> getSortClass(int viCol) {
		Class<?> lClass = mhtSpezialSortClass.get(viCol);
		return lClass != null ? lClass : mModel.getColumnClass(viCol);
	}

	private void sortieren() {
		Integer[] laiIndex = new Integer[mModel.getRowCount()];
		for (int i = 0; i < laiIndex.length; i++) {
			laiIndex[i] = i;
		}
		if (miSortOrder != NONE && miSortColumn >= 0 && miSortColumn < mModel.getColumnCount()) {
			final int liCol = miSortColumn;
			final Class<?> lClass = getSortClass(liCol);
			Comparator<Integer> lVergleich = (a, b) -> vergleiche(mModel.getValueAt(a, liCol), mModel.getValueAt(b, liCol), lClass);
			// stabil: gleiche Werte behalten die Reihenfolge des Modells
			Arrays.sort(laiIndex, miSortOrder == UP ? lVergleich.reversed() : lVergleich);
		}
		int[] laiNeu = new int[laiIndex.length];
		for (int i = 0; i < laiIndex.length; i++) {
			laiNeu[i] = laiIndex[i];
		}
		maiIndex = laiNeu;
	}

	/** Leere Werte zuerst; Geldbetraege als Zahl, gleichartige vergleichbare Werte direkt, alles andere als Text. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private int vergleiche(Object rWert1, Object rWert2, Class<?> rClass) {
		if (rWert1 == null || rWert2 == null) {
			return rWert1 == null ? (rWert2 == null ? 0 : -1) : 1;
		}
		if (rClass == Currency.class) {
			return Double.compare(betrag(rWert1), betrag(rWert2));
		}
		if (rClass != String.class && !(rWert1 instanceof String) && rWert1 instanceof Comparable
				&& rWert1.getClass() == rWert2.getClass()) {
			return ((Comparable) rWert1).compareTo(rWert2);
		}
		return mCollator.compare(rWert1.toString(), rWert2.toString());
	}

	/** Betrag aus einem deutsch formatierten Text wie "-1.234,56 EUR". */
	private static double betrag(Object rWert) {
		if (rWert instanceof Number) {
			return ((Number) rWert).doubleValue();
		}
		String lsZahl = rWert.toString().replaceAll("[^0-9,\\-]", "").replace(',', '.');
		try {
			return Double.parseDouble(lsZahl);
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}
}
