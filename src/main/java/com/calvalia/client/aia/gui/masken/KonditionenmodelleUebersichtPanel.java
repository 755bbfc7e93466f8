/*
 * Shows a read-only two-column table of KonditionsGruppe entries (ID and description) with a
 * button bar, lets the user pick one row, and reports the outcome through getExitCode and
 * getSelektierterEintrag. The inner table model reads the panel's array maKonditionsGruppe live,
 * and a SortableTableModel wraps it, so each selection event maps the view row back to an array
 * index through getRealIndex. A caller sets the groups with setKonditionsgruppe, shows the panel
 * inside a window, and reads the exit code and the selected entry once that window closes. "Laden"
 * sets the exit code to 0, while "Abbrechen" leaves it at 3, and both buttons hide and dispose the
 * enclosing window.
 */
package com.calvalia.client.aia.gui.masken;

import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;

import de.creditreform.aia.inkaserver.ws.KonditionsGruppe;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import jodd.util.StringUtil;

/**
 * Panel fuer die Auswahl eines Konditionenmodells
 */
public class KonditionenmodelleUebersichtPanel extends AIAPanel implements ActionListener, ListSelectionListener {

    private JScrollPane jspSchriftwechsel = null;
    private ExtendedTable jtabKonditionenmodelle = null;
    private ButtonLeiste jButtonLeiste = null;
    /**
     * The action commands "Laden" and "Abbrechen" must match the strings compared in
     * actionPerformed; the leading null entry is passed to ButtonLeiste as it stands.
     */
    private String masButtons[] = { null, "Laden", "Abbrechen" };
    /**
     * Starts as an empty array, so the table has 0 rows and the bounds check in valueChanged
     * rejects every row until groups are set.
     */
    private KonditionsGruppe[] maKonditionsGruppe = new KonditionsGruppe[0];
    /**
     * Stays null until a row inside the array bounds is selected, and is not cleared when the
     * selection is later removed.
     */
    private KonditionsGruppe selektierterEintrag = null;
    // Gibt den Exitcode des Panels an (0 = Laden, 3 = Abbrechen)
    private int exitCode = 3;

    /**
     * This is the default constructor
     */
    public KonditionenmodelleUebersichtPanel() {

        super();
        this.initialize();
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {

        this.setLayout(new BorderLayout());
        this.setSize(new Dimension(409, 302));
        this.setName("KonditionenmodelleUebersichtPanel");
        this.add(this.getJspSchriftwechsel(), BorderLayout.CENTER);
        this.add(this.getJButtonLeiste(), BorderLayout.SOUTH);
        // Must run after getJspSchriftwechsel has built the table and its two-column model,
        // because it reads columns 0 and 1 from the column model.
        this.initTable();
        // Laden erst nach Auswahl eines Eintrags moeglich
        this.getLadenButton().setEnabled(false);
    }

    private void initTable() {

        this.getJtabKonditionenmodelle().setAutoCol(0, false);
        this.getJtabKonditionenmodelle().setAutoCol(1, false);
        this.getJtabKonditionenmodelle().setAutomaticWidth(false);
        this.getJtabKonditionenmodelle().setReadOnly(true);

        // Width and preferred width are both set so that the first column starts at 120 pixels and
        // the description column at 350.
        this.getJtabKonditionenmodelle().getColumnModel().getColumn(0).setWidth(120);
        this.getJtabKonditionenmodelle().getColumnModel().getColumn(0).setPreferredWidth(120);
        this.getJtabKonditionenmodelle().getColumnModel().getColumn(1).setWidth(350);
        this.getJtabKonditionenmodelle().getColumnModel().getColumn(1).setPreferredWidth(350);
    }

    private AbstractButton getLadenButton() {

        // Takes the button at index 0 of the bar to be the "Laden" button that is enabled on
        // selection.
        return this.getJButtonLeiste().getButton(0);
    }

    /**
     * This method initializes jtabKonditionenmodelle
     * 
     * @return com.calvalia.client.aia.gui.general.tabelle.ExtendedTable
     */
    private ExtendedTable getJtabKonditionenmodelle() {

        if (this.jtabKonditionenmodelle == null) {
            this.jtabKonditionenmodelle = new ExtendedTable();
            this.jtabKonditionenmodelle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Registers the panel itself, so valueChanged runs on every selection change and
            // updates the Laden button and the selected entry.
            this.jtabKonditionenmodelle.getSelectionModel().addListSelectionListener(this);
            // The sorting wrapper can reorder view rows, which is why valueChanged translates
            // indexes with getRealIndex before reading the array.
            SortableTableModel lSortableTableModel = new SortableTableModel(new KonditionenmodellUebersichtTableModel());
            lSortableTableModel.setSpezialSortClass(0, String.class);
            this.jtabKonditionenmodelle.setModel(lSortableTableModel);
        }
        return this.jtabKonditionenmodelle;
    }

    /**
     * This method initializes jspSchriftwechsel
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJspSchriftwechsel() {

        if (this.jspSchriftwechsel == null) {
            this.jspSchriftwechsel = new JScrollPane();
            this.jspSchriftwechsel.setViewportView(this.getJtabKonditionenmodelle());
        }
        return this.jspSchriftwechsel;
    }

    /**
     * This method initializes jButtonLeiste
     * 
     * @return com.calvalia.client.aia.gui.general.ButtonLeiste
     */
    private ButtonLeiste getJButtonLeiste() {

        if (this.jButtonLeiste == null) {
            this.jButtonLeiste = new ButtonLeiste();
            this.jButtonLeiste.setButtons(this.masButtons);
            this.jButtonLeiste.addActionListener(this);
        }
        return this.jButtonLeiste;
    }

    /**
     * @return Returns the selektierterEintrag.
     */
    public KonditionsGruppe getSelektierterEintrag() {

        return this.selektierterEintrag;
    }

    /**
     * Setzt die uebergebenen Konditionsgruppen in die Tabelle rein
     * 
     * @param raKonditionsgruppe
     */
    public void setKonditionsgruppe(KonditionsGruppe[] raKonditionsgruppe) {

        // A null argument becomes an empty array, so getRowCount and the bounds checks never
        // dereference null.
        this.maKonditionsGruppe = raKonditionsgruppe == null ? new KonditionsGruppe[0] : raKonditionsgruppe;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     * @param e
     */
    public void actionPerformed(ActionEvent e) {

        String lsAktion = e.getActionCommand();

        Window lWin;

        if ("Laden".equals(lsAktion)) {
            // Uebernahme und Ladeversuch des Kontomodells
            this.exitCode = 0;
            // The panel must sit inside a window when a button is pressed, since the result of
            // getWindowAncestor is used without a check.
            lWin = SwingUtilities.getWindowAncestor(this);
            lWin.setVisible(false);
            lWin.dispose();
        }

        else if ("Abbrechen".equals(lsAktion)) {
            // Abbrechen des Dialoges
            lWin = SwingUtilities.getWindowAncestor(this);
            lWin.setVisible(false);
            lWin.dispose();
        }
    }

    /**
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     * @param e
     */
    public void valueChanged(ListSelectionEvent e) {

        // getSelectedRow yields -1 when nothing is selected. Otherwise the view row is mapped to
        // the array, so after sorting, view row 0 may stand for maKonditionsGruppe[2].
        int lvRow = ((SortableTableModel) this.getJtabKonditionenmodelle().getModel()).getRealIndex(this.getJtabKonditionenmodelle().getSelectedRow());
        @SuppressWarnings("unused")
        int lvRow2 = e.getLastIndex();

        // Out-of-range indexes such as -1 change nothing; the button is only ever enabled here and
        // is never disabled again.
        if (lvRow >= 0 && lvRow < this.maKonditionsGruppe.length) {
            this.getLadenButton().setEnabled(true);
            this.selektierterEintrag = this.maKonditionsGruppe[lvRow];
        }
    }

    /**
     * Liefert das Resultat des Panels
     * 
     * @return int
     */
    public int getExitCode() {

        return this.exitCode;
    }

    /**
     * Tabellenmodell fuer Liste der Kontomodelle. 2 Spalten ID/Beschreibung
     * 
     * 
     */
    private class KonditionenmodellUebersichtTableModel extends AbstractTableModel {

        /**
         * @see javax.swing.table.TableModel#getRowCount()
         * @return int
         */
        public int getRowCount() {

            // Reads the panel's current array on every call, so the row count follows whatever
            // setKonditionsgruppe last stored.
            return KonditionenmodelleUebersichtPanel.this.maKonditionsGruppe.length;
        }

        /**
         * @see javax.swing.table.TableModel#getColumnCount()
         * @return int
         */
        public int getColumnCount() {

            return 2;
        }

        /**
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         * @param rowIndex
         * @param columnIndex
         */
        public Object getValueAt(int rowIndex, int columnIndex) {

            // Rows beyond the current array end yield null instead of throwing, which covers row
            // indexes left over from a longer earlier array.
            if (rowIndex >= KonditionenmodelleUebersichtPanel.this.maKonditionsGruppe.length) {
                return null;
            }
            switch (columnIndex) {
            case 0:
                return KonditionenmodelleUebersichtPanel.this.maKonditionsGruppe[rowIndex].getBeteiligterIdent();
            case 1:
                // toSafeString turns a null description into an empty string, so the cell never
                // receives null for column 1.
                return StringUtil
                        .toSafeString(KonditionenmodelleUebersichtPanel.this.maKonditionsGruppe[rowIndex].getBeschreibung());
            default:
                ;
            }
            return null;
        }

        @Override
        public String getColumnName(int viCol) {

            switch (viCol) {
            case 0: // BeteiligterID
                return "ID";
            case 1: // Beschreibung
                return "Beschreibung";
            default:
                return "";
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {

            // Forbids editing at the model level as well as through setReadOnly on the table.
            return false;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {

            return String.class;
        }

    }

}
