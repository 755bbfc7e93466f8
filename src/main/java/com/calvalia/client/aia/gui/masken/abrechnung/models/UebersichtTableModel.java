/*
 * Builds a read-only seven-column Swing table of the bookings of the file open in the current work
 * panel. A mode fixed at construction selects either advance bookings or revenue/expense bookings.
 * loadAkte walks all events of the file and keeps the bookings that pass checkBuchung. It stores
 * each one with its event's name, date and remark in four parallel vectors that share one index.
 * getValueAt formats amounts as text: the booking amount in the booking's own currency, and debit
 * and credit in home currency. getSoll and getHaben total those same debit and credit values over
 * all rows.
 */
package com.calvalia.client.aia.gui.masken.abrechnung.models;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.tabelle.RowToolTip;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.Konstanten;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.Ereignis;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFormattedTextField;
import javax.swing.table.AbstractTableModel;

/**
 * Tabellenmodel für die Anzeige der Buchungen einer Akte
 */
public class UebersichtTableModel extends AbstractTableModel implements RowToolTip
{

	private static final long serialVersionUID = 1L;
    private Vector<Buchung>   mvecBuchungen         = null; // die angezeigten Buchungen der Akte
    private Vector<String>    mvecEreignisNamen     = null; // die Namen der Ereignisse der Akte
    private Vector<String> mvecEreignisDatum = null;    // das Datum der Ereignisse der Akte
    private Vector<String> mvecEreignisBemerkung = null;    // die Bemerkung der Ereignisse der Akte
    /**
     * Selects both the filter in checkBuchung and how debit and credit are computed in getValueAt,
     * getSoll and getHaben.
     */
    private boolean           mbIstVorschuss        = false; // true: Vorschussbuchungen anzeigen
    /**
     * Limits the currency error dialog to one per model instance; later failures only go to the
     * debug log.
     */
    private boolean           mbWaehrungsFehlerGemeldet = false; // true: Meldung zum Währungskürzel wurde bereits angezeigt

    public UebersichtTableModel(boolean vbIstVorschuss)
    {
        super();
        mvecBuchungen = new Vector<>();
        mvecEreignisNamen = new Vector<>();
        mvecEreignisDatum = new Vector<>();
        mbIstVorschuss = vbIstVorschuss;
    }


    @Override
    public boolean isCellEditable(int viRow, int viCol)
    {
        return false;
    }

    @Override
    public Class<?> getColumnClass(int viCol)
    {
        switch (viCol)
        {
            case 0:
                return Date.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return String.class;
            case 4:
                return String.class;
            case 5:
                return String.class;
            case 6:
                return String.class;
        }
        return String.class;
    }

    @Override
    public int getColumnCount()
    {
        return 7;
    }

    @Override
    public String getColumnName(int viCol)
    {
        switch (viCol)
        {
            case 0:
                return "Datum";
            case 1:
                return "Ereignis";
            case 2:
                return "KTO.-Name";
            case 3:
                return "Buchungs-Nr.";
            case 4:
                return "Betrag";
            case 5:
                return "Soll";
            default:
                return "Haben";
        }
    }

    @Override
    public int getRowCount()
    {
        return mvecBuchungen.size();
    }

    @Override
    public Object getValueAt(int viRow, int viCol)
    {
        // The amount formatter is chosen per row from the booking's currency code; if the code
        // cannot be resolved, the home-currency formatter is used instead.
        Buchung lBuchung = mvecBuchungen.get(viRow);
        JFormattedTextField.AbstractFormatter lDFInter;
        try
        {
            lDFInter = InkaClientUtil.getCurrencyFormatterFactoryInter(StTabCache.gWaehrungen.getKuerzel(lBuchung.getWaehrung()), true).getDefaultFormatter();
        }
        catch (AIAParameterException e1)
        {
            if (!mbWaehrungsFehlerGemeldet)
            {
                mbWaehrungsFehlerGemeldet = true;
                InkaClientUtil.showErrorMessage("Konnte Währungskürzel nicht holen. Anzeige wird fehlerhaft!", e1);
            }
            else
            {
                AIALog.gDatalog.debug("Konnte Währungskürzel nicht holen: " + viRow + "/" + viCol);
            }
            lDFInter = InkaClientUtil.getCurrencyFormatterFactoryHW(true).getDefaultFormatter();
        }
        // The debit and credit columns are always formatted in home currency, whatever the booking
        // currency.
        JFormattedTextField.AbstractFormatter lDFEuro = InkaClientUtil.getCurrencyFormatterFactoryHW(true).getDefaultFormatter();
        String           s;

        try
        {
            switch (viCol)
            {
                case 0:
                    // Date and name come from the event vectors at the same index as the booking.
                    return InkaCalculationUtil.toDateObject("" + mvecEreignisDatum.get(viRow));
                case 1:
                    return "" + mvecEreignisNamen.get(viRow);
                case 2:
                    return lBuchung.getKontoName();
                case 3:
                    // A document number of 0 is shown as an empty cell.
                    return (lBuchung.getBelegNr() == 0) ? "" : "" + lBuchung.getBelegNr();
                case 4:
                    Double ldBetrag = new Double(lBuchung.getBetrag().doubleValue());
                    String lValue = lDFInter.valueToString(ldBetrag);
                    return lValue;
                case 5:
                    // In advance mode a debit booking (S) shows its home amount under Soll and 0
                    // otherwise; the Haben column mirrors this for H.
                    if (mbIstVorschuss)
                        return lDFEuro.valueToString(new Double((lBuchung.getSHKz().equalsIgnoreCase("S") ? lBuchung.getBetragHW().doubleValue() : (double)0)));
                    double ldValue = getSollRow(lBuchung);
                    return lDFEuro.valueToString(new Double(ldValue));

                case 6:
                    if (mbIstVorschuss)
                        return lDFEuro.valueToString(new Double((lBuchung.getSHKz().equalsIgnoreCase("H") ? lBuchung.getBetragHW().doubleValue() : (double)0)));
                    ldValue = getHabenRow(lBuchung);
                    s = lDFEuro.valueToString(new Double(ldValue));
                    break;
                default:
                    return null;
            }
            return s;
        }
        catch (Exception e)
        {
            // Any formatting error is logged and the cell is returned as null, so the exception
            // does not reach the table.
            AIALog.gDatalog.debug("Betrag unparsbar: " + viRow + "/" + viCol);
            return null;
        }
    }

    /**
     * Credit value for non-advance mode. Only purposes EP, AL or BV with FISDKz SD count: credit
     * bookings are positive and debit bookings negated, e.g. 50 H gives 50 and 50 S gives -50.
     * Everything else gives 0, and a null purpose or indicator is treated as empty text.
     */
    private double getHabenRow(Buchung buchung)
    {
        String zweck;
        String fISDKz;

        zweck = (buchung.getZweck() != null) ? buchung.getZweck() : "";
        fISDKz = (buchung.getFISDKz() != null) ? buchung.getFISDKz() : "";

        if ((zweck.equalsIgnoreCase("EP") || zweck.equalsIgnoreCase("AL") || zweck.equalsIgnoreCase("BV")) && fISDKz.equalsIgnoreCase("SD"))
        {
            return (buchung.getBetragHW()) * ("S".equalsIgnoreCase(buchung.getSHKz()) ? -1 : 1);
        }
        return 0.0;
    }

    /**
     * Debit value for non-advance mode. Tax indicator / gives 0. Purposes EP, AL or BV with FISDKz
     * FI count, with S positive and H negated; other bookings give 0.
     */
    private double getSollRow(Buchung buchung)
    {
        String zweck;
        String fISDKz;
        double ldValue = 0;

        AIALog.gEinzelog.debug("getSollRow: Start mit Buchung (ID)" + buchung.getID());
        zweck = (buchung.getZweck() != null) ? buchung.getZweck() : "";
        fISDKz = (buchung.getFISDKz() != null) ? buchung.getFISDKz() : "";

        if ("/".equals(buchung.getUSTKz()))
        {
            AIALog.gEinzelog.debug("getSollRow: Ende mit Buchung (ID)" + buchung.getID() + " - ist '/' als USTKz => 0.0");
            return 0.0;
        }

        if ((zweck.equalsIgnoreCase("EP") || zweck.equalsIgnoreCase("AL") || zweck.equalsIgnoreCase("BV")) && fISDKz.equalsIgnoreCase("FI"))
        {
            ldValue = (buchung.getBetragHW()) * ("S".equalsIgnoreCase(buchung.getSHKz()) ? 1 : -1);
            double ldUSTPrz = (double)buchung.getUSTPrz();
            // A rate below 1 is read as a fraction and turned into percent, e.g. 0.19 becomes 19.
            if (ldUSTPrz < 1.0)
                ldUSTPrz *= 100.0;

            // For rates of 16 or 19 with tax indicator V1 or VA, the amount is reduced to its net
            // part: 119 at 19 percent gives 119 × 100 / 119 = 100.
            if (((InkaCalculationUtil.runden(ldUSTPrz) == 16.0) || (InkaCalculationUtil.runden(ldUSTPrz) == 19.0)) && ("V1".equalsIgnoreCase(buchung.getUSTKz()) || "VA".equalsIgnoreCase(buchung.getUSTKz())))
            {
                ldValue *= (100.0 / (100.0 + ldUSTPrz));
            }
            AIALog.gEinzelog.debug("getSollRow: Ende mit Buchung (ID)" + buchung.getID() + " => " + ldValue);
            return ldValue;
        }
        AIALog.gEinzelog.debug("getSollRow: Ende mit Buchung (ID)" + buchung.getID() + " => 0.0");
        return 0.0;
    }


    /**
     * Sums the same per-row debit values that column 5 shows, so the total matches the column.
     */
    public Double getSoll()
    {
        double ldSoll = 0;
        Buchung element;
        for (Iterator<Buchung> iter = mvecBuchungen.iterator(); iter.hasNext(); )
        {
            element = iter.next();

            if (mbIstVorschuss)
            {
                ldSoll += (element.getSHKz().equalsIgnoreCase("S") ? element.getBetragHW().doubleValue() : (double)0);
            }
            else
            {
                ldSoll += getSollRow(element);
            }
        }
        return new Double(ldSoll);
    }

    /**
     * Credit counterpart of getSoll, matching column 6 row by row.
     */
    public Double getHaben()
    {
        double ldHaben = 0;
        Buchung element;
        for (Iterator<Buchung> iter = mvecBuchungen.iterator(); iter.hasNext(); )
        {
            element = iter.next();

            if (mbIstVorschuss)
            {
                ldHaben += (element.getSHKz().equalsIgnoreCase("H") ? element.getBetragHW().doubleValue() : (double)0);
            }
            else
            {
                ldHaben += getHabenRow(element);
            }
        }
        return new Double(ldHaben);
    }

    public void loadAkte()
    {
        if (MainFrame.getInstance().getCurrentArbeitsPanel() == null)
        {
            AIALog.gDatalog.warn("Es scheint kein Arbeitspanel vorhanden zu sein");
            return;
        }

        Akte lAkte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
        Ereignis[] laEreignisse = EreignisUtil.getEreignise(lAkte.getID());

        // All four vectors are replaced together to keep their indices aligned; a null event array
        // leaves them empty.
        mvecBuchungen = new Vector<>();
        mvecEreignisNamen = new Vector<>();
        mvecEreignisDatum = new Vector<>();
        mvecEreignisBemerkung = new Vector<>();

        if (laEreignisse == null)
            return;
        for (int i = 0; i < laEreignisse.length; i++)
        {
            Buchung[] laBuchungen = laEreignisse[i].getBuchungen();
            if (laBuchungen != null)
                for (int j = 0; j < laBuchungen.length; j++)
                {
                    Buchung lB = laBuchungen[j];
                    if (checkBuchung(lB))
                    {
                        // Event data is repeated once per accepted booking, so every row can find
                        // its event's name, date and remark at the booking's index.
                        mvecBuchungen.add(lB);
                        mvecEreignisNamen.add(laEreignisse[i].getName());
                        mvecEreignisDatum.add(laEreignisse[i].getEreignisDatum());
                        mvecEreignisBemerkung.add(laEreignisse[i].getBemerkung());
                    }

                }
        }
        AIALog.gEventlog.debug("Lade " + mvecBuchungen.size() + " von " + laEreignisse.length + " Ereignissen aus der Akte");

        fireTableDataChanged();
    }

    private boolean checkBuchung(Buchung rBuchung)
    {
        // Deleted bookings are excluded in both modes.
        if (rBuchung.getBuchen().equalsIgnoreCase(Konstanten.gsK_SAP_Status_Geloescht))
            return false;

        if (mbIstVorschuss)
        {
            // Advance mode keeps bookings with purpose VS and participant AIA.
            return ((rBuchung != null) && (rBuchung.getZweck().equalsIgnoreCase("VS")) && (rBuchung.getBeteiligter().equalsIgnoreCase("AIA")));
        }
        // Otherwise a booking counts when its account number starts with 4 or 8; a null account
        // number excludes it.
        boolean checkBuchung = ((rBuchung.getKontoNr() != null) && (rBuchung.getKontoNr().startsWith("4") || rBuchung.getKontoNr().startsWith("8")));
        AIALog.gEinzelog.debug("checkBuchung: Ende mit Buchung (ID)" + rBuchung.getID() + " => " + checkBuchung);
        return checkBuchung;
    }

    /**
     * Wenn ein Ereignis eine Bemerkung hat, wird diese als Tooltip der entsprechenden Buchung angezeigt
     */
    @Override
    public String getRowToolTip(int viRow)
    {
        // String concatenation turns a null remark into the text null, so only an empty remark
        // gets the placeholder.
        String lsBemerkung = mvecEreignisBemerkung.get(viRow) + "";
        if (lsBemerkung.length() == 0)
            lsBemerkung = "-- Keine Bemerkung --";

        return lsBemerkung;
    }


}
