/*
 * Shows base interest rate records in three columns that are registered as non-editable: the rate
 * with two decimals and a percent sign, and the start and end of validity as German day.month.year
 * text. Both getValueAt and setValueAt first map the view column to a model column, so the case
 * numbers always mean model columns. The constructor registers headers and classes through the
 * init overrides, which pass them straight to the superclass setters.
 */
package com.calvalia.client.aia.gui.masken.stamm.models;

import com.calvalia.client.aia.gui.general.tabelle.AIATableModel;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;

import de.creditreform.aia.inkaserver.ws.Basiszinssatz;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * <p>Exchange JTable table model for {@link Basiszinssatz} object handling</p> 
 */
public class BasiszinssatzUebersichtTableModel extends AIATableModel
{
	/**
	 * For table serialization
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Data formatters
	 */
	private static final FastDateFormat GUELTIG_FORMATTER = 
		FastDateFormat.getInstance("dd.MM.yyyy", Locale.GERMANY);
	/**
	 * The German symbols give a comma decimal separator, and the pattern has no grouping, so 3.5
	 * becomes "3,50" and 1234.5 becomes "1234,50".
	 */
	private static final NumberFormat ZINSSATZ_FORMATTER =
		new DecimalFormat("###0.00", DecimalFormatSymbols.getInstance(Locale.GERMANY));

	
	/**
	 * Table configuration
	 */
	private final static String[] masHeaders = { "Zinssatz", "<html>Gültig von<br/>inkl.</html>", "<html>Gültig bis<br/>inkl.</html>" };
	/**
	 * Every column is String because getValueAt returns text that is already formatted, not the
	 * raw Double or date.
	 */
	private static final Class<?>[] maClasses = { String.class, String.class, String.class };

	
	public BasiszinssatzUebersichtTableModel()
	{
		initColumnHeaders(masHeaders);
		initColumnClasses(maClasses);
		setColumnVisible(new boolean[]{ true, true, true });
		setColumnEditable(new boolean[]{ false, false, false });
	}

	
	@Override
	public void initColumnHeaders(String[] rasHeaders)
	{
		super.setColumnHeaders(rasHeaders);
	}

	
	@Override
	public void initColumnClasses(Class<?>[] raClasses)
	{
		super.setColumnClasses(raClasses);
	}

	
	@Override
	public Object getValueAt(int viRow, int viCol)
	{
		if (super.getRow(viRow) == null)
		{
			return null;
		}
		// The case numbers below refer to model columns, not to the order in which the columns are
		// shown.
		viCol = super.viewToModel(viCol);
		Basiszinssatz basiszinssatz = (Basiszinssatz)super.getRow(viRow);
		switch (viCol)
		{
			case 0:	// Zinssatz
				Double zinssatz = basiszinssatz.getZinssatz();
				// For example, a rate of 1.25 is shown as "1,25%".
				return ZINSSATZ_FORMATTER.format(zinssatz) + "%";
			case 1: // Gültig von
				// The stored validity value is turned into a Date by the helper so that it can go
				// through the shared date pattern.
				Date gueltig_von = InkaCalculationUtil.toDateObject(basiszinssatz.getGueltigVon());
				return GUELTIG_FORMATTER.format(gueltig_von);
			case 2: // Gültig bis	
				Date gueltig_bis = InkaCalculationUtil.toDateObject(basiszinssatz.getGueltigBis());
				return GUELTIG_FORMATTER.format(gueltig_bis);
			default:
				return null;
		}
	}

	
	@Override
	public void setValueAt(Object rCell, int viRow, int viCol)
	{
		if (super.getRow(viRow) != null)
		{
			viCol = super.viewToModel(viCol);
			Basiszinssatz lMitarbeiter = (Basiszinssatz)super.getRow(viRow);
			switch (viCol)
			{
				// Set Zinssatz
				case 0:
					lMitarbeiter.setZinssatz((Double)rCell);
					break;
					
				// Set Gültig von
				case 1:
					lMitarbeiter.setGueltigVon((String)rCell);
					break;
					
				// Set Gültig bis
				case 2:		
					lMitarbeiter.setGueltigBis((String) rCell);
					break;
			}
		}
		// This is fired even when the row lookup gave null, so the whole table is redrawn after
		// every call.
		fireTableDataChanged();
	}
}
