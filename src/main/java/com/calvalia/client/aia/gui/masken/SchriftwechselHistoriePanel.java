/*
 * Shows a sortable five-column history of Schriftwechsel records and offers reprint, preview and
 * deletion of the selected record through the Detec web service, plus a button that closes the
 * dialog. Each action maps the selected view row through SortableTableModel.getRealIndex into the
 * panel's array maSchriftwechsel, which the inner table model and the cell renderer both read
 * directly; setSchriftwechsel replaces that array. Every server call is bracketed by
 * MainFrame.setOnline(true, ...) and setOnline(false, null) in a finally block, and failures
 * become FatalError. The delete action sets a record's deleted flag before calling the server, and
 * the renderer draws such rows in struck-through italic.
 */
package com.calvalia.client.aia.gui.masken;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.debug.FatalError;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.masken.akte.SchriftwechselPanel;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inka.core.SchriftwechselTyp;
import de.creditreform.aia.inkaserver.ws.IdParameter;
import de.creditreform.aia.inkaserver.ws.IsNrParameter;
import de.creditreform.aia.inkaserver.ws.Schriftwechsel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Panel fuer die Historie der Schriftwechsel
 */
public class SchriftwechselHistoriePanel extends AIAPanel implements ActionListener {
    private static final long serialVersionUID = 1L;

    private JScrollPane jspSchriftwechsel = null;
    private ExtendedTable jtabSchriftwechsel = null;
    private ButtonLeiste jButtonLeiste = null;
    /**
     * Starts empty; setSchriftwechsel may later store null, which getRowCount treats as 0 rows.
     */
    private Schriftwechsel[] maSchriftwechsel = new Schriftwechsel[0];
    /**
     * These labels are the action commands that actionPerformed compares, ignoring case, so a
     * changed label must be changed in both places.
     */
    private String masButtons[] = { null, "Drucken", "Vorschau", "L\u00f6schen", "Abbrechen" };

    /**
     * This is the default constructor
     */
    public SchriftwechselHistoriePanel() {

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
        this.setName("SchriftwechselHistorie");
        this.add(this.getJspSchriftwechsel(), BorderLayout.CENTER);
        this.add(this.getJButtonLeiste(), BorderLayout.SOUTH);
    }

    /**
     * Druckt einen Schriftwechsel wiederholt, zeigt eine Vorschau oder loescht ihn
     * 
     * @param e
     */
    public void actionPerformed(ActionEvent e) {

        String lsAction = e.getActionCommand();
        // Events without an action command are ignored.
        if (lsAction == null) {
            return;
        }

        if (lsAction.equalsIgnoreCase("Drucken")) {
            // getSelectedRow gives -1 with no selection. After mapping to the array index, the
            // bounds check below turns that case, and any stale index, into a silent return.
            int i = this.jtabSchriftwechsel.getSelectedRow();
            i = ((SortableTableModel) this.jtabSchriftwechsel.getModel()).getRealIndex(i);
            if (i < 0 || i >= this.maSchriftwechsel.length) {
                return;
            }

            Schriftwechsel lSchrift = this.maSchriftwechsel[i];
            try {
                // The busy status is shown during the server call, and the finally block resets it
                // even when the call throws.
                MainFrame.getInstance().setOnline(true, "Drucke...");

                IsNrParameter lISNR = (IsNrParameter) ParameterFactory.getWebObject(IsNrParameter.class);

                lISNR.setID(lSchrift.getID());
                // The reprint is requested by record ID only; the content held in the client is
                // not sent.
                String lsAntwort = Webservices.getInstance().getDetecWebservice().reprint(lISNR);

                // The service reports a missing printer as a text reply with this prefix rather
                // than as an exception; every other reply is accepted without a check.
                if (lsAntwort.startsWith("Detec: Kein Printservice eingetragen ")) {
                    InkaClientUtil.showErrorMessage("Auf dem Server ist f\u00fcr Detec kein Drucker angegeben");
                }
            }
            catch (Exception rex) {
                // Any exception is logged with its cause and then reported as a FatalError; the
                // finally block still resets the status first.
                AIALog.gWeblog.error("Konnte nicht wiederholt drucken", rex);
                throw new FatalError("Konnte Dokument nicht drucken");
            }
            finally {
                MainFrame.getInstance().setOnline(false, null);
            } }
        else if (lsAction.equalsIgnoreCase("Vorschau")) {
            int i = this.jtabSchriftwechsel.getSelectedRow();
            i = ((SortableTableModel) this.jtabSchriftwechsel.getModel()).getRealIndex(i);
            if (i < 0 || i >= this.maSchriftwechsel.length) {
                return;
            }

            Schriftwechsel lSchrift = this.maSchriftwechsel[i];

            if (lSchrift == null) {
                InkaClientUtil.showErrorMessage("Der Schriftwechsel an der Stelle " + i

                + " ist nicht vorhanden");
            }

            // History entries may arrive without content, so the full record is fetched from the
            // server only when needed.
            if (lSchrift.getInhalt() == null) {

                try {
                    MainFrame.getInstance().setOnline(true, "Dokument Inhalt");
                    IdParameter lID = ParameterFactory.getIdParameter(lSchrift.getID());
                    // Only the local variable receives the full record; the array entry keeps no
                    // content, so each later preview fetches it again.
                    lSchrift = Webservices.getInstance().getDetecWebservice().getFullSchriftwechsel(lID);

                }
                catch (Exception re) {
                    throw new FatalError("Konnte den Inhalt des Dokuments nicht holen.");
                }
                finally {
                    MainFrame.getInstance().setOnline(false, null);
                }

                // A fetch that returns no record, or a record without content, is treated as
                // fatal.
                if (lSchrift == null || lSchrift.getInhalt() == null) {
                    throw new FatalError("Das Dokument hat keinen Inhalt.");
                } }

            // The record type string is compared with the PDF type's name; PDF bytes go to the PDF
            // viewer, and every other type is decoded as text.
            if (SchriftwechselTyp.PDF.getName().equals(lSchrift.getTyp())) {
                InkaClientUtil.showPDFDocument(lSchrift.getInhalt(), false);

            }
            else {
                // ISO-8859-1 maps each byte to exactly one character, so decoding never fails on
                // byte values and the output keeps the byte count.
                final String encoding = "ISO-8859-1";
                SchriftwechselPanel lPanel = new SchriftwechselPanel();
                String inhalt = null;
                try {
                    inhalt = new String(lSchrift.getInhalt(), encoding);
                }
                catch (UnsupportedEncodingException u) {
                    AIALog.gSchriftLog.error("Umwandeln der XML-Daten f\u00fcr die Vorschau konnte mit Encoding " + encoding
                            + " nicht durchgef\u00fchrt werden!", u);
                    AIALog.gSchriftLog.error("Es wird nun daf\u00fcr das Default-Encoding"
                            + Charset.defaultCharset().name() + " der JVM verwendet.");
                    // Fallback that decodes with the JVM's default charset, as the log line above
                    // states.
                    inhalt = new String(lSchrift.getInhalt());
                }
                lPanel.erzeugeDateiAusgabe(inhalt, "vorschau", true); }

        }
        else if (lsAction.equalsIgnoreCase("L\u00f6schen")) {
            int i = this.jtabSchriftwechsel.getSelectedRow();
            i = ((SortableTableModel) this.jtabSchriftwechsel.getModel()).getRealIndex(i);
            if (i < 0 || i >= this.maSchriftwechsel.length) {
                return;
            }

            Schriftwechsel lSchrift = this.maSchriftwechsel[i];
            // The record is marked deleted before the server call so that the renderer shows it
            // struck through at once; the repaint makes the change visible.
            lSchrift.setDeleted(true);
            this.jtabSchriftwechsel.repaint();

            try {
                MainFrame.getInstance().setOnline(true, "L\u00f6sche...");

                IdParameter lID = ParameterFactory.getIdParameter(lSchrift.getID());

                Webservices.getInstance().getDetecWebservice().delete(lID);

            }
            catch (Exception rex) {
                // Resets the flag and repaints on failure, so the table again matches the server
                // state before the error propagates.
                lSchrift.setDeleted(false);
                this.jtabSchriftwechsel.repaint();
                AIALog.gWeblog.error("Konnte Dokument nicht l\u00f6schen: " + lSchrift.getID(), rex);
                throw new FatalError("Konnte Dokument nicht l\u00f6schen");
            }
            finally {
                MainFrame.getInstance().setOnline(false, null);
            } }
        else if (lsAction.equalsIgnoreCase("Abbrechen")) {
            // Abbrechen des Dialoges
            Window lWin = SwingUtilities.getWindowAncestor(this);
            // Only hides the window; unlike the panel for Konditionenmodelle, it is not disposed
            // here.
            lWin.setVisible(false);
        }
    }

    /**
     * This method initializes jspSchriftwechsel
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJspSchriftwechsel() {

        if (this.jspSchriftwechsel == null) {
            this.jspSchriftwechsel = new JScrollPane();
            this.jspSchriftwechsel.setViewportView(this.getJtabSchriftwechsel());
        }
        return this.jspSchriftwechsel;
    }

    /**
     * This method initializes jtabSchriftwechsel
     * 
     * @return com.calvalia.client.aia.gui.general.tabelle.ExtendedTable
     */
    private ExtendedTable getJtabSchriftwechsel() {

        if (this.jtabSchriftwechsel == null) {
            this.jtabSchriftwechsel = new ExtendedTable();
            // Every column reports String.class, so this renderer handles all cells of the table.
            this.jtabSchriftwechsel.setDefaultRenderer (String.class, new SchriftwechselHistorieCellRenderer());
            this.jtabSchriftwechsel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            SortableTableModel lSortableTableModel = new SortableTableModel(new SchriftwechselHistorieModel());
            lSortableTableModel.setSpezialSortClass(0, String.class);
            this.jtabSchriftwechsel.setModel(lSortableTableModel);
        }
        return this.jtabSchriftwechsel;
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
     * Setzt die uebergebenen Schriftwechsel in die Tabelle rein
     * 
     * @param raSchriftwechsel
     */
    public void setSchriftwechsel(Schriftwechsel[] raSchriftwechsel) {

        // Stored as given, null included; the model and the action handlers read this field
        // directly.
        this.maSchriftwechsel = raSchriftwechsel;
    }

    /**
     * Tabellenmodell fuer die Schriftwechsel-Historie. 5 Spalten Datum,
     * Empfaenger, Betreff, Vorschau, Mitarbeiter
     * 
     * 
     */
    private class SchriftwechselHistorieModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;

        /**
         * @see javax.swing.table.TableModel#getColumnCount()
         * @return int
         */
        public int getColumnCount() {

            return 5;
        }

        /**
         * @see javax.swing.table.TableModel#getRowCount()
         * @return int
         */
        public int getRowCount() {

            // A null array counts as 0 rows.
            return SchriftwechselHistoriePanel.this.maSchriftwechsel != null
                    ? SchriftwechselHistoriePanel.this.maSchriftwechsel.length : 0;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {

            return String.class;
        }

        @Override
        public String getColumnName(int column) {

            switch (column) {
            case 0:
                return "Datum";
            case 1:
                return "Empf\u00e4nger";
            case 2:
                return "Betreff";
            case 3:
                return "Vorschau";
            case 4:
                return "Mitarbeiter";
            default:
                return "";

            }
        }

        public Object getValueAt(int rowIndex, int columnIndex) {

            // No bounds check here; the table only requests rows below getRowCount.
            Schriftwechsel lSchrift = SchriftwechselHistoriePanel.this.maSchriftwechsel[rowIndex];
            Object value = null;
            switch (columnIndex) {
            case 0: // Datum
            {
                // The print date is preferred, and the record date is used only when converting
                // the print date yields null.
                Date lDate = InkaCalculationUtil.toDateObject(lSchrift.getDruckDatum());
                if (lDate == null) {
                    lDate = InkaCalculationUtil.toDateObject(lSchrift.getDatum());
                }
                value = InkaClientUtil.getDateTimeFormatted(lDate, true);
                break; }
            case 1: // Empfaenger
                // Inserts a space before each line break, so "A\nB" becomes "A \nB".
                value = lSchrift.getEmpfaenger().replaceAll("\n", " \n");
                break;
            case 2: // Betreff
                value = lSchrift.getBetreff();
                break;
            case 3: // Vorschau
                value = lSchrift.getVorschauText();
                break;
            case 4: // Mitarbeiter
                // The printing employee's ID wins when it is greater than 0; for example, a print
                // ID of 0 and an employee ID of 17 shows the name for 17.
                value = StTabCache.gMitarbeiter.getMitarbeiterAnzeigeName((int) (lSchrift.getDruckMitarbeiterID() > 0
                        ? lSchrift.getDruckMitarbeiterID() : lSchrift.getMitarbeiterID()));
                break;
            default:
                value = "";
            }
            return value;
        }
    }

    private class SchriftwechselHistorieCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;
        private final Font font;

        public SchriftwechselHistorieCellRenderer() {

            // Builds one italic 10-point Dialog font with strikethrough turned on, shared by every
            // deleted row.
            Font f = new Font("Dialog", Font.ITALIC, 10);
            Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
            this.font = f.deriveFont(attributes);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            // The superclass sets the value, the colours and the table's font on each call, so a
            // reused component returns to normal style for rows that are not deleted.
            Component cell = super.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);
            // The view row is mapped to the array index, so after sorting the strikethrough stays
            // on the record that was actually deleted.
            int realRow = ((SortableTableModel) table.getModel()).getRealIndex(row);
            if (SchriftwechselHistoriePanel.this.maSchriftwechsel[realRow].isDeleted()) {
                cell.setFont(this.font);
            }
            return cell;
        }

    }

}
