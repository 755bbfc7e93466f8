/*
 * Shows an array of Forderung claims as a read-only ten-column table. The interest period,
 * interest amount and total are computed on every cell read from each claim's amount, rate and
 * dates, using InkaCalculationUtil. setData only swaps the array reference and fires no change
 * event, so a displayed table updates only when the caller triggers a refresh.
 */
package com.calvalia.client.aia.gui.masken.akte.models;

import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.Konstanten;

import de.creditreform.aia.inkaserver.ws.Forderung;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class ForderungenTableModel extends AbstractTableModel
{
	private Forderung[] maForderungen = null;

	private static final long serialVersionUID = 1L;

	@Override
	public boolean isCellEditable(final int viRow, final int viCol)
	{
		return false;
	}

	public void setData(final Forderung[] rData)
	{
		this.maForderungen = rData;
	}

	@Override
	public Class<?> getColumnClass(final int viCol)
	{
		// Typed column classes let a JTable pick date and number renderers and sort by value. Each
		// case must match the object type that getValueAt returns for that column.
		switch (viCol)
		{
			case 0:
				return String.class;
			case 1:
				return String.class;
			case 2:
				return Date.class;
			case 3:
				return java.lang.Double.class;
			case 4:
				return Date.class;
			case 5:
				return java.lang.Double.class;
			case 6:
				return java.lang.Integer.class;
			case 7:
				return java.lang.Double.class;
			case 8:
				return java.lang.Double.class;
			case 9:
				return String.class;
			default:
				return super.getColumnClass(viCol);
		}
	}

	@Override
	public int getColumnCount()
	{
		return 10;
	}

	@Override
	public String getColumnName(final int viCol)
	{
		switch (viCol)
		{
			case 0:
				return "<html>FO-<br>Art</html>";
			case 1:
				return "Nr";
			case 2:
				return "Datum";
			case 3:
				return "Betrag";
			case 4:
				return "<html>Fälligkeits-<br>datum</html>";
			case 5:
				return "<html>Zins-<br>satz</html>";
			case 6:
				return "<html>Zins-<br>zeit</html>";
			case 7:
				return "<html>Zins-<br>betrag</html>";
			case 8:
				return "<html>Gesamt-<br>betrag</html>";
			case 9:
				return "FO-Grund";
			default:
				return null;
		}
	}

	@Override
	public int getRowCount()
	{
		if (this.maForderungen == null)
		{
			return 0;
		}
		return this.maForderungen.length;
	}

	@Override
	public Object getValueAt(final int viRow, final int viCol)
	{
		if (viRow < this.maForderungen.length)
		{
			final Forderung lFord = this.maForderungen[viRow];

			switch (viCol)
			{
				case 0:
					// The claim type is used directly as an index into the description array, so
					// it must lie within that array's bounds.
					return Konstanten.gasK_Forderung_Typ_Beschreibung[lFord
							.getTyp()];
				case 1:
					return lFord.getForderungNr();
				case 2:
					return InkaCalculationUtil
							.toDateObject(lFord.getRechnungsdatum());
				case 3:
					return new java.lang.Double(lFord.getBetrag().doubleValue());
				case 4:
					return InkaCalculationUtil
							.toDateObject(lFord.getFaelligkeitsdatum());
				case 5:
					return new java.lang.Double(lFord.getZinssatz()
							.doubleValue());
				case 6:
					// The period is derived from getEingangsdatum and getFaelligkeitsdatum.
					return new java.lang.Integer(InkaCalculationUtil.getZinszeit(
							lFord.getEingangsdatum(), lFord.getFaelligkeitsdatum()));
				case 7:
					// The interest amount recomputes the period itself rather than reading the
					// column 6 value.
					return new java.lang.Double(InkaCalculationUtil
							.getZinsbetrag(
									lFord.getBetrag().doubleValue(), lFord
											.getZinssatz().doubleValue(),
									InkaCalculationUtil
											.getZinszeit(
													lFord.getEingangsdatum(),
													lFord.getFaelligkeitsdatum())));
				case 8:
					// The total is the amount plus the interest, both recomputed here; for
					// example, a Betrag of 100.0 with a Zinsbetrag of 5.0 shows 105.0.
					return new java.lang.Double(lFord.getBetrag()
							.doubleValue()
							+ InkaCalculationUtil
									.getZinsbetrag(
											lFord.getBetrag().doubleValue(),
											lFord.getZinssatz().doubleValue(),
											InkaCalculationUtil
													.getZinszeit(
															lFord.getEingangsdatum(),
															lFord.getFaelligkeitsdatum())));
				case 9:
					return lFord.getGrund();
				default:
					return null;
			}
		}
		// Rows past the end of the array read as null.
		return null;
	}
}
