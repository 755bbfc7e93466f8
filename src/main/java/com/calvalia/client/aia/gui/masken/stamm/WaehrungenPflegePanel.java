/*
 * Shows a table of currency codes, exchange rates, rate dates and per-row changed flags, and lets
 * the user edit rates or add one new currency. initTable reloads four parallel arrays from
 * StTabCache.gWaehrungen, and the inner table model reads and writes those arrays by row index, so
 * all four must stay the same length. actionPerformed handles the button bar: it validates changed
 * rows, writes rates back to the cache or inserts a new currency, then closes the panel or reloads
 * it. A new row is added at the end of the arrays, and while it exists rowCountVorNeuanlage holds
 * its index; that value switches editing rules, button states and the save path.
 */
package com.calvalia.client.aia.gui.masken.stamm;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedCellEditor;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedCellRenderer;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;
import com.calvalia.client.aia.system.sttab.StTabWaehrung;

import de.creditreform.aia.inka.core.utils.Helfer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang3.StringUtils;

public class WaehrungenPflegePanel extends AIAPanel implements ActionListener, StammInterface {
    private static final long serialVersionUID = 1L;

    private ButtonLeiste mButtonLeiste = null;

    private JScrollPane jspWaehrungen = null;

    /**
     * Currency codes, one per table row; masWaehrungen, madKurse, masDatum and mabGeaendert are
     * parallel arrays that share row indices.
     */
    private String[] masWaehrungen;

    private BigDecimal[] madKurse;

    private String[] masDatum;

    /**
     * Per-row flag marking rows the user touched; checkWaehrung validates only flagged rows, and
     * the flags go to the cache along with the rates.
     */
    private boolean[] mabGeaendert;

    private ExtendedTable jtabWaehrungen = null;

    private ExtendedCellEditor mNumberEditor;

    private ExtendedCellRenderer mNumberRenderer;

    /**
     * Index of the row appended by doWorkNewCurrency, equal to the array length before that row
     * was added; -1 means no new row is in progress.
     */
    private int rowCountVorNeuanlage = -1;

    public WaehrungenPflegePanel() {
        super();
        // Must run before initTable, because initialize creates jtabWaehrungen through the lazy
        // getters and initTable dereferences that table.
        initialize();

        this.initTable();
    }

    @SuppressWarnings("boxing")
    private void initTable() {
        // Passes an ActionEvent with command "Neu holen" to the cache's own action handler before
        // the arrays are read, so the table shows what the cache now holds; any unsaved edits in
        // this panel are dropped.
        StTabCache.gWaehrungen.actionPerformed(new ActionEvent(this, 1, "Neu holen"));
        masWaehrungen = StTabCache.gWaehrungen.getWaehrungsKuerzel();
        madKurse = StTabCache.gWaehrungen.getKurseBigDecimal();
        masDatum = StTabCache.gWaehrungen.getDaten();
        // Changed flags start all false on every load, sized from the date array.
        mabGeaendert = new boolean[masDatum.length];
        ((SortableTableModel) jtabWaehrungen.getModel()).fireTableDataChanged();

        // The number editor and right-aligned renderer are created and installed on column 2
        // (Kurs) again on each reload, not only once.
        mNumberEditor = new ExtendedCellEditor(this, 7, null, new Integer[] {6});
        mNumberRenderer = new ExtendedCellRenderer();
        mNumberRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        jtabWaehrungen.getColumnModel().getColumn(2).setCellEditor(mNumberEditor);
        jtabWaehrungen.getColumnModel().getColumn(2).setCellRenderer(mNumberRenderer);
        // Automatic width is switched on for all four columns before autoResizeColumns sizes them
        // to the newly loaded content.
        jtabWaehrungen.setAutoCol(0, true);
        jtabWaehrungen.setAutoCol(1, true);
        jtabWaehrungen.setAutoCol(2, true);
        jtabWaehrungen.setAutoCol(3, true);
        jtabWaehrungen.setAutomaticWidth(true);
        jtabWaehrungen.autoResizeColumns();
        jtabWaehrungen.setAutoEdit(true);
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        this.setLayout(new BorderLayout());
        this.setSize(new Dimension(400, 250));

        this.setBackground(new Color(153, 244, 51));
        this.setName("Währungskurspflege");
        this.setMinimumSize(new Dimension(400, 250));
        this.add(getJspWaehrungen(), BorderLayout.CENTER);
        this.add(getMButtonLeiste(), BorderLayout.SOUTH);
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // The action command is the button label, compared case-insensitively below.
        String lsActionCommand = e.getActionCommand();

        // Tabelle beenden
        AIALog.gEventlog.debug("" + lsActionCommand);
        // Ends any open cell edit first, so a value still typed in the editor goes through
        // setValueAt before validation or write-back; without this the last edited rate would be
        // lost.
        if (jtabWaehrungen.isEditing()) {
            jtabWaehrungen.getCellEditor().stopCellEditing();
        }

        if (lsActionCommand.equalsIgnoreCase("OK")) {
            // OK writes back and closes only if every changed row is valid; on a validation error
            // the panel stays open.
            if (checkWaehrung()) {
                writeValuesBack();
                MainFrame.getInstance().executeAction("Schliessen");
            }
        } else if (lsActionCommand.equalsIgnoreCase("Übernehmen")) {
            if (checkWaehrung()) {
                // With a new row in progress, existing rows and the new currency are saved by
                // separate calls.
                if (isNewCurrencyInWork()) {
                    // Moeglichkeit einer neuen Waehrung per
                    // Inka setzen/anlegen:
                    final String waehrung = masWaehrungen[rowCountVorNeuanlage];

                    final BigDecimal kurs = madKurse[rowCountVorNeuanlage];
                    try {
                        // Both arrays are cut to the length they had before the new row, which
                        // leaves it out of setKurse. Example: 5 cached currencies, Neu makes the
                        // arrays length 6 with rowCountVorNeuanlage 5, so entries 0 to 4 go to
                        // setKurse and entry 5 goes to insertNewWaehrung.
                        StTabCache.gWaehrungen.setKurse(Arrays.copyOf(madKurse, rowCountVorNeuanlage),
                                Arrays.copyOf(mabGeaendert, rowCountVorNeuanlage));
                        StTabCache.gWaehrungen.insertNewWaehrung(waehrung, kurs);
                        // Leaves new-row mode and restores the buttons only after the insert
                        // succeeds; if it throws, the row stays in place so the user can correct
                        // it.
                        this.resetRowCountVorNeuanlage();
                        this.setEnabledStateForButtonTo(true);
                        this.initTable(); // nachladen noetig von Übernehmen
                    } catch (StTabWaehrung.AnlageNeueWaehrungException ex) {
                        InkaClientUtil.showErrorMessage("Die neue Währung '" + waehrung + "' mit Kurs '" + kurs
                                + "' konnte nicht angelegt werden. Grund: " + ex.getCauseMessage(), ex);
                    }
                }

                else {
                    // Without a new row, the whole arrays are written back and the table is
                    // reloaded so it shows what the cache now holds.
                    writeValuesBack();
                    this.initTable(); // nachladen noetig von Übernehmen
                }
            }
        } else if (lsActionCommand.equalsIgnoreCase("Abbrechen")) {
            // Cancel during new-row mode drops the new row by reloading from the cache, which also
            // drops unsaved rate edits in other rows; otherwise it closes the panel.
            if (isNewCurrencyInWork()) {
                this.setEnabledStateForButtonTo(true);
                this.resetRowCountVorNeuanlage();
                this.initTable();
            } else {
                MainFrame.getInstance().executeAction("Schliessen");
            }
        } else if (lsActionCommand.equalsIgnoreCase("Neu")) {
            // Disables buttons before adding the row; which labels sit at indices 0 and 2 depends
            // on how ButtonLeiste numbers the entries, including the null slot.
            this.setEnabledStateForButtonTo(false);
            this.doWorkNewCurrency();
        } else if (lsActionCommand.equalsIgnoreCase("Neu laden")) { // nur um
                                                                    // Cache
                                                                    // neu zu
                                                                    // laden:
            this.initTable();
        }

    }

    /**
     * Enables or disables the buttons at positions 0 and 2 of the bar together.
     */
    private void setEnabledStateForButtonTo(boolean enable) {
        mButtonLeiste.getButton(0).setEnabled(enable);
        mButtonLeiste.getButton(2).setEnabled(enable);
    }

    private void resetRowCountVorNeuanlage() {
        rowCountVorNeuanlage = -1;
    }

    /**
     * Schreibt die gespeicherten Daten zurueck in der Stammdaten-Chache
     */
    private void writeValuesBack() {
        // Passes the full arrays, so the row count must match what the cache loaded; the
        // new-currency path in actionPerformed truncates them for this reason.
        StTabCache.gWaehrungen.setKurse(madKurse, mabGeaendert);
    }

    /**
     * hängt eine neue Zeile an der Liste an um eine neue Währung einzupflegen
     */
    @SuppressWarnings("boxing")
    private void doWorkNewCurrency() {
        // The old length is exactly the index the new row gets below.
        rowCountVorNeuanlage = masWaehrungen.length; // wird benoetigt um
                                                     // NACHHER die neue
                                                     // Waehrung anzulegen!

        boolean[] geaendertNeu = Arrays.copyOf(mabGeaendert, mabGeaendert.length + 1);
        geaendertNeu[geaendertNeu.length - 1] = true;
        mabGeaendert = geaendertNeu;

        BigDecimal[] kurseNeu = Arrays.copyOf(madKurse, madKurse.length + 1);
        // A zero rate is rejected by checkWaehrung's zero check, so the user has to enter a real
        // rate before saving.
        kurseNeu[kurseNeu.length - 1] = BigDecimal.ZERO;
        madKurse = kurseNeu;

        String[] datumNeu = Arrays.copyOf(masDatum, masDatum.length + 1);
        // Today's date is filled in because the date column can't be edited in new-row mode.
        datumNeu[datumNeu.length - 1] = InkaClientUtil.getDateFormatted(new Date());
        masDatum = datumNeu;

        String[] waehrungenNeu = Arrays.copyOf(masWaehrungen, masWaehrungen.length + 1);
        // An empty code fails the StringUtils.isEmpty check until the user types one in.
        waehrungenNeu[waehrungenNeu.length - 1] = "";
        masWaehrungen = waehrungenNeu;

        ((SortableTableModel) jtabWaehrungen.getModel()).fireTableDataChanged();
        // Selects the last table row so the user can see where to type.
        jtabWaehrungen.setRowSelectionInterval(((SortableTableModel) jtabWaehrungen.getModel()).getRowCount() - 1,
                ((SortableTableModel) jtabWaehrungen.getModel()).getRowCount() - 1);
    }

    private boolean isNewCurrencyInWork() {
        // True only between doWorkNewCurrency and a successful insert or cancel.
        return rowCountVorNeuanlage >= 0;
    }

    /**
     * This method initializes mButtonLeiste
     * 
     * @return com.calvalia.client.aia.gui.general.ButtonLeiste
     */
    private ButtonLeiste getMButtonLeiste() {
        if (mButtonLeiste == null) {
            mButtonLeiste = new ButtonLeiste();
            mButtonLeiste.setName("WaehrungsButtonleiste");
            // The null entry takes a slot in the button array; the labels here must match the
            // strings compared in actionPerformed.
            mButtonLeiste.setButtons(new String[] {"OK", "Übernehmen", null, "Neu", "Abbrechen"});
            // The panel handles its own bar's events in actionPerformed.
            mButtonLeiste.addActionListener(this);
        }
        return mButtonLeiste;
    }

    /**
     * This method initializes jspWaehrungen
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJspWaehrungen() {
        if (jspWaehrungen == null) {
            jspWaehrungen = new JScrollPane();
            jspWaehrungen.setName("WaehrungsScrollpane");
            jspWaehrungen.setBackground(new Color(255, 51, 153));
            jspWaehrungen.setPreferredSize(new Dimension(350, 80));
            // Creates the table on first use so it exists before initTable runs.
            jspWaehrungen.setViewportView(getJtabWaehrungen());
            jspWaehrungen.setMinimumSize(new Dimension(350, 80));
        }
        return jspWaehrungen;
    }

    /**
     * <p>
     * Overview: Tabellen Model für die Währungs-Codes und Kurse
     * </p>
     */
    public class WaehrungenModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        /**
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        @Override
        public int getColumnCount() {
            return 4;
        }

        /**
         * @see javax.swing.table.TableModel#getRowCount()
         */
        @Override
        public int getRowCount() {
            // Returns 0 while the arrays are still null, because the table can query the model
            // after initialize and before initTable has loaded data.
            return WaehrungenPflegePanel.this.masWaehrungen == null ? 0
                    : WaehrungenPflegePanel.this.masWaehrungen.length;
        }

        /**
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    // The stored date string is passed through InkaClientUtil.getDateFormatted for
                    // display.
                    return InkaClientUtil.getDateFormatted(WaehrungenPflegePanel.this.masDatum[rowIndex]);
                case 1:
                    return WaehrungenPflegePanel.this.masWaehrungen[rowIndex];
                case 2:
                    return WaehrungenPflegePanel.this.madKurse[rowIndex];
                case 3:
                    // The flag is boxed because the model returns Objects and column 3 is declared
                    // Boolean.
                    return new Boolean(WaehrungenPflegePanel.this.mabGeaendert[rowIndex]);
                default:
                    return "";
            }
        }

        /**
         * @see javax.swing.table.TableModel#getColumnClass(int)
         */
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // The column classes guide the table's choice of renderers and editors; the rate
            // column additionally gets the custom editor and renderer from initTable.
            switch (columnIndex) {
                case 2:
                    return BigDecimal.class;
                case 3:
                    return Boolean.class;
                default:
                    return String.class;
            }
        }

        /**
         * @see javax.swing.table.AbstractTableModel#getColumnName(int)
         */
        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Datum";
                case 1:
                    return "Währung";
                case 2:
                    return "Kurs";
                case 3:
                    return "Geändert";
                default:
                    return "";
            }
        }

        /**
         * @see javax.swing.table.TableModel#isCellEditable(int, int)
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (isNewCurrencyInWork()) { // nur Währung und Kurs der neuen Zeile editierbar!
                return rowIndex == rowCountVorNeuanlage && (columnIndex == 1 || columnIndex == 2);
                // Datum und Geaendert bleiben gesperrt: automatisch gefuellt
                // bzw. in doWorkNewCurrency immer true gesetzt
            } else {
                // Outside new-row mode only the rate and the changed flag can be edited; the code
                // and date columns are never editable.
                if (columnIndex == 2 || columnIndex == 3) {
                    return true;
                }
                return false;
            }
        }

        /**
         * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
         */
        @Override
        @SuppressWarnings("boxing")
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Aenderungsmaske fuellen
            if (isNewCurrencyInWork() && columnIndex == 1) { // nur Währungen
                                                             // in neuer Zeile
                                                             // hinzufügen
                if (aValue instanceof String) {
                    // immer GROSS:
                    WaehrungenPflegePanel.this.masWaehrungen[rowIndex] = ((String) aValue).toUpperCase();
                } else {
                    // Non-String values are stored via toString without the upper-casing applied
                    // to strings.
                    WaehrungenPflegePanel.this.masWaehrungen[rowIndex] = aValue.toString();
                }
            } else if (columnIndex == 2) { // setze Kurs neu oder aendere diesen
                // Column 2 writes go through in both modes, but in new-row mode isCellEditable
                // allows them only on the new row.
                try {
                    if (aValue instanceof BigDecimal) {
                        WaehrungenPflegePanel.this.madKurse[rowIndex] = (BigDecimal) aValue;
                    } else if (aValue instanceof Double) {
                        // BigDecimal.valueOf uses Double.toString, so 1.1 is stored as 1.1 rather
                        // than its full binary expansion.
                        WaehrungenPflegePanel.this.madKurse[rowIndex] = BigDecimal.valueOf((Double) aValue);
                    } else {
                        // Other types are parsed from their string form. Input such as "1,5" or
                        // null (which becomes "null") throws NumberFormatException, which is
                        // caught below.
                        BigDecimal ldKurs = new BigDecimal("" + aValue);
                        WaehrungenPflegePanel.this.madKurse[rowIndex] = ldKurs;
                    }
                    // Set only after a successful assignment, so a failed parse leaves both the
                    // rate and the flag unchanged.
                    WaehrungenPflegePanel.this.mabGeaendert[rowIndex] = true;
                } catch (Exception e) {
                    // Parse errors are only logged; the cell keeps its previous value.
                    AIALog.gTablelog.debug("Konnte Wert " + aValue + " nicht parsen: " + e);
                }
            } else if (columnIndex == 3) {
                AIALog.gTablelog.debug("Zeile: " + rowIndex + " war "
                        + WaehrungenPflegePanel.this.mabGeaendert[rowIndex] + " wird " + ((Boolean) aValue).booleanValue());
                // The user can clear the flag, which makes checkWaehrung skip the row and reports
                // it as unchanged on write-back; the cast assumes the editor supplies a Boolean.
                WaehrungenPflegePanel.this.mabGeaendert[rowIndex] = ((Boolean) aValue).booleanValue();
            }
        }
    }

    /**
     * This method initializes jtabWaehrungen
     * 
     * @return com.calvalia.client.aia.gui.general.tabelle.ExtendedTable
     */
    private ExtendedTable getJtabWaehrungen() {
        if (jtabWaehrungen == null) {
            jtabWaehrungen = new ExtendedTable();
            // The model is wrapped in SortableTableModel, and the panel casts getModel() to that
            // class in several places.
            jtabWaehrungen.setModel(new SortableTableModel(new WaehrungenModel()));
        }
        return jtabWaehrungen;
    }

    /**
     * @see com.calvalia.client.aia.gui.masken.stamm.StammInterface#getSaveBeschreibung()
     */
    public String getSaveBeschreibung() {
        // Returns the label used for this panel's save action.
        return "Währungskurse";
    }

    public void cleanUp() {
        // mNumberEditor is always set at this point, because the constructor runs initTable.
        mNumberEditor.cleanUp();
        mNumberEditor = null;
        super.cleanUp();
    }

    /**
     * Prueft die geaenderten Zeilen auf leeren Waehrungscode, fehlenden Kurs und fehlendes Kursdatum und zeigt
     * im Fehlerfall eine Meldung an.
     */
    private boolean checkWaehrung() {
        // Walks all rows in index order, with madKurse.length as the bound, and checks only rows
        // flagged as changed. The first failure shows a message with a 1-based row number and
        // returns false; for example, an empty code at index 5 reports "Zeile 6".
        for (int i = 0; i < madKurse.length; i++) {
            if (this.mabGeaendert[i]) {
                if (StringUtils.isEmpty(this.masWaehrungen[i])) { // hurra, niemand hat dieses Feld gefuellt!
                    InkaClientUtil.showErrorMessage("Zeile " + (i + 1)
                            + ": Der Währungscode ist nicht gefüllt!" + "\n"
                            + "Bitte einen gültigen 3-stelligen ISO Währungscode eingeben.");
                    return false;
                }
                // A null rate, or one that Helfer.isZero reports as zero, is rejected.
                if (madKurse[i] == null || Helfer.isZero(madKurse[i])) { // Wech hier mit 0.00 oder gar 0.0000 Kursen!
                    InkaClientUtil.showErrorMessage("Zeile " + (i + 1) + ": Der Währungskurs für '"
                            + masWaehrungen[i] + "' ist nicht gefüllt.");
                    return false;
                }
                if (StringUtils.isEmpty(masDatum[i])) {
                    InkaClientUtil.showErrorMessage("Zeile " + (i + 1)
                            + ": Das Kursdatum für '" + masWaehrungen[i] + "' ist nicht gefüllt.");
                    return false;
                }
            }
        }
        // Also returned when no row is flagged, so saving with no changes passes validation.
        return true;
    }

}
