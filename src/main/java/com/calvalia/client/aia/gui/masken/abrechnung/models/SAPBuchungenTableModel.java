/*
 * Holds a list of Buchungen for a read-only Swing table with fourteen columns, together with
 * parallel lists of Ereignis names, ISNR values and reference numbers that are matched to the
 * Buchungen by row index. init loads all four lists, plus the map that says per Ereignis ID
 * whether amounts are shown in HW. reloadBuchungen swaps only the Buchungen. getValueAt reads the
 * row's Buchung and its parallel entries, falling back to the current Akte's ISNr or to an empty
 * string where a list is shorter, and looks up currency codes through StTabCache.
 */
package com.calvalia.client.aia.gui.masken.abrechnung.models;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Buchung;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Model fuer die Tabelle der SAP-Buchungen.
 * 
 */
public class SAPBuchungenTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    /**
     * Hier werden die Buchungen der Tabelle intern abgelegt.
     */
    private Vector<Buchung> mvecBuchungen = null;
    
    /**
     * Hier werden die Ereignisnamen der Buchungen intern abgelegt.
     * Anhand der gleichen Indizierung werden Buchungen und Ereignisnamen
     * aufeinander bezogen.
     */
    private Vector<String> mvecEreignisNamen = null;
    /**
     * Hier werden die Aktennummern der Buchungen intern abgelegt.
     * Anhand der gleichen Indizierung werden Buchungen und Aktenummern
     * aufeinander bezogen.
     */

    private Vector<String> mvecAktenNummern = null;
    
    /**
     * Unlike the other lists, this one is first created by init, so it stays null until then;
     * getValueAt checks for that.
     */
    private Vector<String> mvecRefNr = null;

    /**
     * Maps an Ereignis ID to whether its Buchungen show the HW amount and currency. It is set only
     * by init, which must run before columns 9 and 10 are read.
     */
    private HashMap<Long, Boolean> tilgungsEreignisData;

    /**
     * The header and class arrays are parallel and define the column count; a new column needs an
     * entry in both and a case in getValueAt.
     */
    private static final String[] msHeaders = { "X", "ISNR", "Ref.-Nr.", "Datum", "Ereignis", "FI/SD", "S/H",
            "Konto-Nr.", "Konto", "Betrag", "W.", "USTKz", "USTPrz", "Buchungs.-Nr" };

    private static final Class<?>[] maColClasses = { String.class, String.class, String.class, Date.class, String.class,
            String.class, String.class, String.class, String.class, Double.class, String.class, String.class,
            String.class, String.class };

    /**
     * Konstruktor
     */
    public SAPBuchungenTableModel() {
        mvecBuchungen = new Vector<Buchung>();
        mvecEreignisNamen = new Vector<String>();
        mvecAktenNummern = new Vector<String>();
    }

    /**
     * Befuellt den Typ mit den uebergebenen Werten.
     * 
     * @param raBuchungen      Die anzuzeigenden Buchungen
     * @param rasEreignisNamen die Namen der Ereignisse, denen die Buchungen zugeordnet sind
     */
    public void init(Buchung[] raBuchungen, String[] rasEreignisNamen, String[] rasISNR, String[] rasRefNr, HashMap<Long, Boolean> tilgungsEreignisData) {
    	this.tilgungsEreignisData = tilgungsEreignisData;
        //Arrays pruefen
        if (raBuchungen == null) {
            //Keine Buchungen, demnach auch keine Ereignisse
            raBuchungen = new Buchung[0];
            // A null Buchung array also discards the three name arrays, so the table comes up
            // empty even if names were passed.
            rasEreignisNamen = new String[0];
            rasISNR = new String[0];
            rasRefNr= new String[0];
        }

        //Buchungen laden
        reloadBuchungen(raBuchungen);

        //Ereignisnamen
        if (mvecEreignisNamen == null) {
            mvecEreignisNamen = new Vector<String>();
        }

        if (mvecEreignisNamen.size() > 0) {
            mvecEreignisNamen.removeAllElements();
        }

        if (rasEreignisNamen != null) {
            for (int i = 0; i < rasEreignisNamen.length; i++) {
                mvecEreignisNamen.add(rasEreignisNamen[i]);
            }
        }
        
        //Aktennummern
        if (mvecAktenNummern == null) {
            mvecAktenNummern = new Vector<String>();
        }

        if (mvecAktenNummern.size() > 0) {
            mvecAktenNummern.removeAllElements();
        }

        // The lists may be shorter than the Buchungen; getValueAt substitutes defaults for missing
        // positions.
        if (rasISNR != null) {
            for (int i = 0; i < rasISNR.length; i++) {
                mvecAktenNummern.add(rasISNR[i]);
            }
        }
        
     //Referenznummern
        if (mvecRefNr == null) {
            mvecRefNr = new Vector<String>();
        }

        if (mvecRefNr.size() > 0) {
            mvecRefNr.removeAllElements();
        }

        if (rasRefNr != null) {
            for (int i = 0; i < rasRefNr.length; i++) {
                mvecRefNr.add(rasRefNr[i]);
            }
        }
        
        //Anzeige aktualisieren
        this.fireTableDataChanged();
    }

    /**
     * Aktualisiert die Buchungen in der Tabelle. Die intern hinterlegten
     * Ereignisnamen bleiben dabei erhalten!
     */
    public void reloadBuchungen(Buchung[] raBuchungen) {
        //Buchungen neu entgegennehmen
        if (mvecBuchungen == null) {
            mvecBuchungen = new Vector<Buchung>();
        }

        // The name, ISNR and reference lists are kept and paired by position only, so the new
        // array must keep the order those lists were built for.
        if (mvecBuchungen.size() > 0) {
            mvecBuchungen.removeAllElements();
        }

        if (raBuchungen != null) {
            for (int i = 0; i < raBuchungen.length; i++) {
                mvecBuchungen.add(raBuchungen[i]);
            }
        }

        this.fireTableDataChanged();
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int viRow, int viCol) {
        //Keine Zelle ist bearbeitbar
        return false;
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(int viCol) {
        //Klasse liefern
        return maColClasses[viCol];
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        //Die Spaltenanzahl entspricht der Anzahl der Header
        return msHeaders.length;
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int viCol) {
        //Titel liefern
        return msHeaders[viCol];
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        //Länge der Buchungen
        return mvecBuchungen.size();
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int viRow, int viCol) {
        Buchung lBuchung = mvecBuchungen.get(viRow);
        String lsEreignis = "";
        String lsISNR = "";
        String lsRefNR = "";

        // The current Akte's ISNr is the default; a per-row entry from the ISNR list overrides it
        // when the list reaches this row. Example: with three Buchungen and two ISNR values, row 2
        // shows the Akte's number.
        if (MainFrame.getInstance().getCurrentArbeitsPanel() != null
                && MainFrame.getInstance().getCurrentArbeitsPanel().getAkte() != null) {
            lsISNR = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getISNr();
        }

        if (mvecEreignisNamen != null && viRow < mvecEreignisNamen.size()) {
            lsEreignis = mvecEreignisNamen.get(viRow);
        }
        
        if (mvecRefNr != null && viRow < mvecRefNr.size()) {
            lsRefNR = mvecRefNr.get(viRow);
        }
        
        if (mvecAktenNummern != null && viRow < mvecAktenNummern.size()) {
            lsISNR = mvecAktenNummern.get(viRow);
        }

        // A null entry in the Buchung list yields null for every column.
        if (lBuchung != null) {
        	boolean inHW = false;
            // switch basierend auf die Spaltennummer
            switch (viCol) {
                case 0:
                    /*
                     * Status 
                     */
                    return lBuchung.getBuchen();
                case 1:
                    /*
                     * ISNR 
                     */
                	
                    return lsISNR;
                case 2:
                    /*
                     * Ref.-Nr. 
                     */
                	
                    return lsRefNR;
                case 3:
                    /*
                     * Datum 
                     */
                    //Datum in java.util.Date umwandeln
                    return InkaCalculationUtil.toDateObject(lBuchung.getBelegDatum());
                case 4:
                    /*
                     * Ereignis 
                     */
                    return lsEreignis;
                case 5:
                    /*
                     * FI / SD 
                     */
                    return lBuchung.getFISDKz();
                case 6:
                    /*
                     * H/S 
                     */
                    return lBuchung.getSHKz();
                case 7:
                    /*
                     * Konto-Nr. 
                     */
                    return lBuchung.getKontoNr();
                case 8:
                    /*
                     * Konto-Name 
                     */
                    return lBuchung.getKontoName();
                case 9:
                    /*
                     * Betrag 
                     */
                	Double betrag = lBuchung.getBetrag();
                	
                	// For Ereignisse flagged in the map, amount and currency both switch to HW
                	// through the same useHW test, so the cells in columns 9 and 10 stay
                	// consistent.
                	if(useHW(lBuchung)) {
                		betrag = lBuchung.getBetragHW();
                	}
                    return betrag;
                case 10:
                    /*
                     * W. 
                     */
                	int waehrung = lBuchung.getWaehrung();
                	if(useHW(lBuchung)) {
                		// The house currency id from StTabCache is cast to int for the code
                		// lookup.
                		waehrung = (int) StTabCache.gWaehrungen.getHausWaehrung();
                	}
                    return getKuerzel(waehrung);
                case 11:
                    /*
                     * UST-Key 
                     */
                    return lBuchung.getUSTKz();
                case 12:
                    /*
                     * UST-Prz 
                     */
                    return new Double(lBuchung.getUSTPrz().doubleValue());
                // The BelegNr is returned as text, matching the String class declared for this
                // column.
                case 13:
                    /*
                     * Buchungs-Nr 
                     */
                    return Long.toString(lBuchung.getBelegNr());
            }
        }

        return null;
    }

    private boolean useHW(Buchung lBuchung) {
    	// Ereignis IDs missing from the map mean the original amount and currency are shown.
    	if(tilgungsEreignisData.containsKey(lBuchung.getEreignisID())) {
    		return tilgungsEreignisData.get(lBuchung.getEreignisID());
    	} else {
    		return false;
    	}
	}

	/**
     * Liefert das Kürzel für die übergebene Währungsnummer.
     * 
     */
    private String getKuerzel(int waehrung) {
        String lsKuerzel = "";
        try {
            // An unknown currency id is logged and shown as ?, so rendering goes on without an
            // exception.
            lsKuerzel = StTabCache.gWaehrungen.getKuerzel(waehrung);
        } catch (AIAParameterException e) {
            AIALog.gTablelog.error("Unknown WährungsID: " + waehrung);
            lsKuerzel = "?";
        }
        return lsKuerzel;
    }

    public Buchung getBuchungInRow(int i) {
        return mvecBuchungen.get(i);
    }

    /**
     * Liefert die Buchungen in den angegebenen Zeilen.
     */
    public Buchung[] getBuchungenInRows(int[] laiRows) {
        // Null in gives null out. Otherwise the result keeps the order of the given row indexes,
        // and an index outside the list throws from Vector.get.
        if (laiRows == null) {
            return null;
        }

        Buchung[] laiBuchungen = new Buchung[laiRows.length];
        for (int i = 0; i < laiBuchungen.length; i++) {
            laiBuchungen[i] = getBuchungInRow(laiRows[i]);
        }
        return laiBuchungen;
    }

    public Vector<Buchung> getBuchungsVector() {
        // Returns the model's own list, not a copy; changes made through it fire no table event.
        return mvecBuchungen;
    }
}
