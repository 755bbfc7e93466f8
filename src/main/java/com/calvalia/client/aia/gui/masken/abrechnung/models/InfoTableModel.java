/*
 * Backs a fixed three-row, two-column read-only table whose left column shows label strings and
 * whose right column shows the matching double values as currency text. The two setters swap in
 * new arrays, whose entries are then read by row index.
 */
package com.calvalia.client.aia.gui.masken.abrechnung.models;

import com.calvalia.client.aia.system.helper.InkaClientUtil;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.table.AbstractTableModel;

public class InfoTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    String[] masLinkeSpalte = {"1", "2", "3"};
    
    /**
     * getRowCount is fixed at 3, so any array passed to setLinkeSpalte or setRechteSpalte needs at
     * least three entries. The setters fire no table event, so a redraw relies on the caller.
     */
    double[] madRechteSpalte = {0, 0, 0};

    public InfoTableModel() {
        super();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return 2;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        return 3;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int viRow, int viCol) {

        JFormattedTextField.AbstractFormatter lAF = InkaClientUtil.getCurrencyFormatterFactoryInter(null, false)
                .getDefaultFormatter();

        String lsValue = null;
        switch (viCol) {
            case 0:
                return masLinkeSpalte[viRow];
            case 1:
                try {
                    // A formatter failure is shown as the text Parsefehler instead of being
                    // thrown.
                    lsValue = lAF.valueToString(new Double(madRechteSpalte[viRow]));
                } catch (ParseException e) {
                    lsValue = "Parsefehler";
                }
            return lsValue;
        }

        return null;
    }

    /**
     * Setzt die Beschriftungen in der linken Spalte.
     */
    public void setLinkeSpalte(String[] rasTexte) {
        masLinkeSpalte = rasTexte;
    }

    /**
     * Setzt die Werte, die in der rechten Spalte angezeigt werden.
     */
    public void setRechteSpalte(double[] vadWerte) {
        madRechteSpalte = vadWerte;
    }
}
