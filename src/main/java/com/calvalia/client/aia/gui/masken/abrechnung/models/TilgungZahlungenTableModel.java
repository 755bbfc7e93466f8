/*
 * Swing table model that lists the repayment events of the Akte open in the current work panel,
 * one row per event, with date, name, account name, the four component amounts and their sum.
 * loadAkte is the main entry point: it keeps only events with purpose "TG", converts their amounts
 * into the Akte currency when needed, and takes an account name from each event's matching
 * booking. Events and account names sit in two vectors aligned by index, which getValueAt reads
 * per cell. init only replaces the events and leaves the account names alone.
 */
package com.calvalia.client.aia.gui.masken.abrechnung.models;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.tabelle.RowToolTip;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.Konstanten;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.Ereignis;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Ermittelt und hält die Zahlungen auf eine Akte
 */
public class TilgungZahlungenTableModel extends AbstractTableModel implements RowToolTip
{

	private static final long serialVersionUID = 1L;
    /**
     * Holds Ereignis objects only, since getValueAt and getRowToolTip cast every element back to
     * Ereignis.
     */
    private Vector<Object> mvecEreignisse = null;    // die Ereignisse der Akte vom Typ "Tilgung"
    /**
     * Index i holds the account name for event i; it may be shorter than the event list or contain
     * null gaps.
     */
    private Vector<String> mvecKontonamen = null;   // Namen der Konten zu den Ereignis-Buchungen

    public TilgungZahlungenTableModel()
    {
        mvecEreignisse = new Vector<>();
        mvecKontonamen = new Vector<>();
    }

    /**
     * Replaces the rows with the given array, or with none for null, without touching the account
     * names and without notifying listeners.
     */
    public void init(Ereignis[] raEreignisse)
    {
        if (mvecEreignisse == null)
            mvecEreignisse = new Vector<>();
        if (mvecEreignisse.size() > 0)
            mvecEreignisse.removeAllElements();

        if (raEreignisse != null)
            for (int i = 0; i < raEreignisse.length; i++)
                mvecEreignisse.add(raEreignisse[i]);

    }


    @Override
    public boolean isCellEditable(int viRow, int viCol)
    {
        return false;
    }

    /**
     * The Date and Double classes let a JTable choose matching renderers and sorting; any index
     * outside 0 to 7 yields null.
     */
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
                return Double.class;
            case 4:
                return Double.class;
            case 5:
                return Double.class;
            case 6:
                return Double.class;
            case 7:
                return Double.class;
        }
        return null;
    }

    @Override
    public int getColumnCount()
    {
        return 8;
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
                return "HF";
            case 4:
                return "Zinsen";
            case 5:
                return "BV";
            case 6:
                return "Spesen";
            case 7:
                return "GF";
        }

        return null;
    }

    @Override
    public int getRowCount()
    {
        return mvecEreignisse.size();
    }

    @Override
    public Object getValueAt(int viRow, int viCol)
    {
        if (mvecEreignisse == null)
            return null;
        Ereignis lEreignis = (Ereignis)mvecEreignisse.get(viRow);

        switch (viCol)
        {
            case 0:
            {
                return InkaCalculationUtil.toDateObject(lEreignis.getValutaDatum());
            }
            case 1:
            {
                return lEreignis.getName();
            }
            case 2:
            {
                // Fallback for rows without a name. With three events where only the first and
                // third matched a booking, setSize leaves index 1 null, so toString throws and is
                // caught. An index past the vector's end is caught the same way.
                String lsKTOName = "Kein Konto gefunden";
                try
                {
                    lsKTOName = mvecKontonamen.get(viRow).toString();
                }
                catch (Exception ignored) {}

                return lsKTOName;
            }
            case 3:
            {
                return new Double(lEreignis.getBetragHF().doubleValue());
            }
            case 4:
            {
                return new Double(lEreignis.getBetragZinsen().doubleValue());
            }
            case 5:
            {
                return new Double(lEreignis.getBetragBV().doubleValue());
            }
            case 6:
            {
                return new Double(lEreignis.getBetragSpesen().doubleValue());
            }
            case 7:
            {
                // GF is the sum of the four components, e.g. HF 100 + Zinsen 5 + BV 2 + Spesen 1 =
                // 108.
                double ldSumme = lEreignis.getBetragHF().doubleValue()
                                 + lEreignis.getBetragZinsen().doubleValue()
                                 + lEreignis.getBetragBV().doubleValue()
                                 + lEreignis.getBetragSpesen().doubleValue();
                return new Double(ldSumme);
            }
        }

        return null;
    }

    public void loadAkte()
    {
        // Without a work panel there is no Akte to read, so the current rows are kept as they are.
        if (MainFrame.getInstance().getCurrentArbeitsPanel() == null)
        {
            AIALog.gDatalog.warn("Es scheint kein Arbeitspanel vorhanden zu sein");
            return;
        }
        Akte lAkte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();

        Ereignis[] laEreignisse = EreignisUtil.getEreignise(lAkte.getID());

        // Fresh vectors are created before the null check, so an Akte without events leaves the
        // model empty.
        mvecEreignisse = new Vector<>();
        mvecKontonamen = new Vector<>();

        if (laEreignisse == null)
            return;
        for (int i = 0; i < laEreignisse.length; i++)
        {
            if (!laEreignisse[i].getZweck().equalsIgnoreCase("TG"))
                continue;
            mvecEreignisse.add(convertAmountsToAktenWaehrung(laEreignisse[i], lAkte.getWaehrung()));

            Buchung[] laBuchungen = laEreignisse[i].getBuchungen();
            if (laBuchungen != null)
            {
                for (int j = 0; j < laBuchungen.length; j++)
                {
                    // A booking is used only if its status is not deleted, its purpose is "TG",
                    // its party is "SLV" and its debit/credit flag is "S". The first booking that
                    // passes all four checks supplies the name, and the break ends the search.
                    if (laBuchungen[j].getBuchen().equalsIgnoreCase(Konstanten.gsK_SAP_Status_Geloescht))
                        continue;
                    if (!laBuchungen[j].getZweck().equalsIgnoreCase("TG"))
                        continue;
                    if (!laBuchungen[j].getBeteiligter().equalsIgnoreCase("SLV"))
                        continue;
                    if (!laBuchungen[j].getSHKz().equalsIgnoreCase("S"))
                        continue;

                    // Pads with nulls so that the index of the event just added exists before set
                    // writes to it.
                    mvecKontonamen.setSize(mvecEreignisse.size());
                    mvecKontonamen.set(mvecEreignisse.size() - 1, laBuchungen[j].getKontoName());
                    break;
                }
            }
            else
                InkaClientUtil.showErrorMessage("Das Abrechnungsereignis mit der ID:" + laEreignisse[i].getID() + " enthält keine Buchungen!");
        }
        // Logs the number of kept "TG" events against the number of events loaded.
        AIALog.gEventlog.debug("Lade " + mvecEreignisse.size() + " von " + laEreignisse.length + " Ereignissen aus der Akte");

        fireTableDataChanged();
    }

    /**
     * An event already in the Akte currency is returned as the same instance. Otherwise a
     * serialized deep copy is converted, so the loaded original stays untouched. If conversion
     * throws, the copy is still returned with its original currency, and setters already applied
     * stay in effect.
     */
    private Ereignis convertAmountsToAktenWaehrung(Ereignis ereignis, int tilgungswaehrung) {
        if(ereignis.getBelegWaehrung() == tilgungswaehrung) {
            return ereignis;
        }
    	Ereignis clone = SerializationUtils.clone(ereignis);
        try{
            convertAmounts(clone);
            clone.setBelegWaehrung(tilgungswaehrung);
        }
        catch (Exception e){
            AIALog.gEventlog.debug(e);
        }
        AIALog.gEventlog.debug("Tilgungsbetrag wurde in Tilgungswährung umgerechnet.");
        return clone;
    }

    /**
     * Finds every public getter whose name starts with "getBetrag" by reflection and pairs it with
     * the setter of the same suffix that takes a Double. Because the setters are built from the
     * getter list, index i of both lists refers to the same amount. A missing setter raises a
     * RuntimeException that reaches the caller's catch block.
     */
    private void convertAmounts(Ereignis ereignis) throws Exception {
        List<Method> getter = Arrays.stream(Ereignis.class.getMethods())
                .filter(method -> method.getName().startsWith("getBetrag"))
                .collect(Collectors.toList());

        List<Method> setter = getter.stream()
                .map(Method::getName)
                .map(name -> "s" + name.substring(1))
                .map(this::getMethodName)
                .collect(Collectors.toList());

        // Faktor vorab bestimmen, da auch die Brutto-Beträge selbst umgerechnet werden
        double factor = ereignis.getBetragHWBrutto() / ereignis.getBetragAWBrutto();
        // With HWBrutto 110 and AWBrutto 100 the factor is 1.1, so an HF of 50 becomes 55. An
        // AWBrutto of 0 gives an infinite or NaN factor without any exception, and a null amount
        // fails when it is unboxed.
        for (int i = 0; i < getter.size(); i++){
            double value = (Double) getter.get(i).invoke(ereignis);   // getValue via getter
            value = value * factor;  // convert
            setter.get(i).invoke(ereignis, value);      // setValue via setter
        }
    }

    /**
     * Looks up a public method with exactly one Double parameter and logs the lookup failure
     * before rethrowing it unchecked.
     */
    private Method getMethodName(String name){
        try {
           return Ereignis.class.getMethod(name, Double.class);
        } catch (Exception e) {
            AIALog.gEventlog.debug(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Shows the event's remark as the row tooltip, with a placeholder for a null or empty remark.
     */
    @Override
    public String getRowToolTip(int viRow)
    {
        String          lsBemerkung = ((Ereignis) mvecEreignisse.get(viRow)).getBemerkung();

        if ((lsBemerkung == null) || (lsBemerkung.length() == 0)) {
            lsBemerkung = "-- Keine Bemerkung --";
        }
        return lsBemerkung;
    }
}
