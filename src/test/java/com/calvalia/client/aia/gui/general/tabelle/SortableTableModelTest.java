/*
 * Tests SortableTableModel as a sorted view over another table model. A row map translates view
 * rows to model rows, and getRealIndex, setValueAt, getRow, removeRow and updateRow all take view
 * indexes. A change in the wrapped model triggers a resort and is passed on as an event whose
 * source is the view. Special sort classes make a column compare as money amounts or as text.
 */
package com.calvalia.client.aia.gui.general.tabelle;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/** Sortierrichtungen wie im Kopf der ExtendedTable: 0 unsortiert, 1 aufsteigend, 2 absteigend. */
class SortableTableModelTest {

	/**
	 * Reads the column top to bottom through the model it is given, so for the sorted view it
	 * returns the display order.
	 */
	private static List<Object> spalte(TableModel rModel, int viCol) {
		List<Object> lWerte = new ArrayList<>();
		for (int i = 0; i < rModel.getRowCount(); i++) {
			lWerte.add(rModel.getValueAt(i, viCol));
		}
		return lWerte;
	}

	private static DefaultTableModel modell(Object[][] raaZeilen) {
		return new DefaultTableModel(raaZeilen, new Object[] { "A", "B" });
	}

	@Test
	void sortiertAufUndAbsteigendUndUnsortiertUeberDieZeilenabbildung() {
		DefaultTableModel lModel = modell(new Object[][] { { 3, "c" }, { 1, "a" }, { 2, "b" } });
		SortableTableModel lSort = new SortableTableModel(lModel);

		lSort.sortByColumn(0, 1);
		assertEquals(List.of(1, 2, 3), spalte(lSort, 0));
		// Sorting column 0 ascending maps view rows 0, 1, 2 to model rows 1, 2, 0 (values 1, 2,
		// 3). Writing to view row 0 therefore lands in model row 1.
		assertArrayEquals(new int[] { 1, 2, 0 }, lSort.getRealIndex(new int[] { 0, 1, 2 }));
		lSort.setValueAt("x", 0, 1);
		assertEquals("x", lModel.getValueAt(1, 1));

		lSort.sortByColumn(0, 2);
		assertEquals(List.of(3, 2, 1), spalte(lSort, 0));
		// Sorting descending puts value 3 first, and that value sits in model row 0.
		assertEquals(0, lSort.getRealIndex(0));

		lSort.sortByColumn(0, 0);
		// Direction 0 restores model order (3, 1, 2) and resets the sort column to -1.
		assertEquals(List.of(3, 1, 2), spalte(lSort, 0));
		assertEquals(-1, lSort.getSortColumn());
	}

	@Test
	void sortiertNeuUndMeldetWeiterWennDasModellSichAendert() {
		DefaultTableModel lModel = modell(new Object[][] { { 3, "c" }, { 1, "a" } });
		SortableTableModel lSort = new SortableTableModel(lModel);
		lSort.sortByColumn(0, 1);
		List<TableModelEvent> lEvents = new ArrayList<>();
		lSort.addTableModelListener(lEvents::add);

		// Adding a row and changing 3 to 0 each send one event through the view, which then reads
		// 0, 1, 2.
		lModel.addRow(new Object[] { 2, "b" });
		lModel.setValueAt(0, 0, 0);
		assertEquals(List.of(0, 1, 2), spalte(lSort, 0));
		assertEquals(2, lEvents.size());
		assertEquals(lSort, lEvents.get(0).getSource());

		// Reihenfolge unveraendert: die Aenderung wird in der Zeile der Sicht gemeldet
		lModel.setValueAt("z", 0, 1);
		// View row 0 here is model row 0, holding the value 0, so the third event carries row 0
		// and column 1.
		assertEquals(0, lEvents.get(2).getFirstRow());
		assertEquals(1, lEvents.get(2).getColumn());
	}

	@Test
	void spezialSortKlassenVergleichenAlsGeldbetragOderAlsText() {
		// Compared as plain strings, the order would be "-5,00", "1.234,56", "999,00" because '1'
		// sorts before '9'. Compared as money amounts, the order is -5 < 999 < 1234.56.
		DefaultTableModel lModel = modell(new Object[][] { { "1.234,56 EUR", 10 }, { "999,00 EUR", 9 }, { "-5,00 EUR", 100 } });
		SortableTableModel lSort = new SortableTableModel(lModel);

		lSort.setSpezialSortClass(0, Currency.class);
		lSort.sortByColumn(0, 1);
		assertEquals(List.of("-5,00 EUR", "999,00 EUR", "1.234,56 EUR"), spalte(lSort, 0));

		lSort.sortByColumn(1, 1);
		assertEquals(List.of(9, 10, 100), spalte(lSort, 1));
		// Compared as text, the integers sort as "10" < "100" < "9". resortTable applies the new
		// class to the current sort without calling sortByColumn again.
		lSort.setSpezialSortClass(1, String.class);
		lSort.resortTable();
		assertEquals(List.of(10, 100, 9), spalte(lSort, 1));
	}

	@Test
	void zeilenMethodenNehmenDenIndexDerSicht() {
		// The anonymous model returns the whole row object for every cell, so its single column
		// shows "b", "c", "a".
		AIATableModel lModel = new AIATableModel() {
			private static final long serialVersionUID = 1L;

			{
				initColumnHeaders(new String[] { "Name" });
			}

			public void initColumnHeaders(String[] rasHeaders) {
				setColumnHeaders(rasHeaders);
			}

			public void initColumnClasses(Class<?>[] raClasses) {
			}

			public void setValueAt(Object rValue, int viRow, int viCol) {
			}

			public Object getValueAt(int viRow, int viCol) {
				return getRow(viRow);
			}
		};
		lModel.initData(new Object[] { "b", "c", "a" });
		SortableTableModel lSort = new SortableTableModel(lModel);
		lSort.sortByColumn(0, 1);

		// View row 0 holds "a" (model row 2). Removing it deletes "a" from the model and leaves b,
		// c.
		assertEquals("a", lSort.getRow(0));
		lSort.removeRow(0);
		assertEquals(List.of("b", "c"), lModel.getRows());
		// After the removal, view row 0 is "b" at model index 0. updateRow replaces it there,
		// giving model d, c, and the view resorts to c, d.
		lSort.updateRow("d", 0);
		assertEquals(List.of("d", "c"), lModel.getRows());
		assertEquals(List.of("c", "d"), lSort.getRows());
	}
}
