/*
 * Presents an array of StatusDaten as a read-only four-column table of date, status text, remark
 * and clerk. setDaten swaps in the array and fires a full refresh. getValueAt then builds each
 * cell on demand, formatting the stored date text and resolving status codes and clerk IDs through
 * the shared StTabCache lookups. While no array is set, the table still reports one row, and its
 * cells read as empty strings.
 */
package com.calvalia.client.aia.gui.masken.akte.models;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.StatusDaten;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class AktenStatusTableModel extends AbstractTableModel
{
	private StatusDaten[] maStati = null;

	private static final long serialVersionUID = 1L;

	public void setDaten(StatusDaten[] raStati)
	{
		this.maStati = raStati;

		fireTableDataChanged();
	}

	public StatusDaten[] getDaten()
	{
		return this.maStati;
	}

	@Override
	public boolean isCellEditable(final int viRow, final int viCol)
	{
		return false;
	}

	@Override
	public Class<?> getColumnClass(final int viCol)
	{
		return String.class;
	}

	@Override
	public int getColumnCount()
	{
		return 4;
	}

	@Override
	public String getColumnName(final int viCol)
	{
		switch (viCol)
		{
			case 0:
				return "Datum";
			case 1:
				return "Typ";
			case 2:
				return "Bemerkung";
			case 3:
				return "Sachbearbeiter";
			default:
				return "";
		}
	}

	@Override
	public int getRowCount()
	{
		// Starts at 1, so with no array set the table shows one blank row; getValueAt answers ""
		// for it because the array is null.
		int rowCount = 1;

		if (this.maStati != null)
		{
			rowCount = this.maStati.length;
		}

		return rowCount;
	}

	@Override
	public void setValueAt(final Object rValue, final int viRow, final int viCol)
	{
		if ((this.maStati == null) || (this.maStati[viRow] == null))
		{
			return;
		}

		switch (viCol)
		{
			case 0:
				this.maStati[viRow].setTyp(StTabCache.gStatus
						.getStatusInt(rValue.toString()));
				break;
			case 1:
				this.maStati[viRow].setBemerkung(rValue.toString());
				break;
			case 2:
				this.maStati[viRow].setSachbearbeiter(rValue.toString());
				break;
			case 3:
				this.maStati[viRow].setDatum(InkaCalculationUtil
						.toISODate((Date) rValue));
				break;
			default:
				break;
		}
	}

	@Override
	public Object getValueAt(final int viRow, final int viCol)
	{
		if ((this.maStati == null) || (viRow >= this.maStati.length))
		{
			return "";
		}

		Object lValue = null;

		final StatusDaten lActDaten = this.maStati[viRow];

		if (lActDaten == null)
		{
			AIALog.gDatalog.debug("Statusdaten existieren nicht.");
			return "";
		}

		switch (viCol)
		{
			case 0:
				try
				{
					// A missing date gives an empty cell. Date text that the conversion rejects
					// with IllegalArgumentException is shown raw behind an "Unparseable: " prefix
					// instead.
					if (lActDaten.getDatum() != null)
					{
						lValue = InkaClientUtil.getDateTimeFormatted(
								InkaCalculationUtil.toDateObject(lActDaten
										.getDatum()), true);
					}
					else
					{
						AIALog.gDatalog.debug("Statusdaten existieren nicht.");
						return "";
					}
				}
				catch (final IllegalArgumentException iae)
				{
					lValue = "Unparseable: " + lActDaten.getDatum();
				}
				break;
			case 1:
				lValue = StTabCache.gStatus.getStatusText(lActDaten.getTyp());
				break;
			case 2:
				lValue = lActDaten.getBemerkung();
				// Kennzeichnung in geschweiften Klammern am Anfang entfernen
				if (lValue != null
						&& ((String) lValue).startsWith("{"))
				{
					// indexOf returns -1 when there is no closing brace, so substring(0) keeps the
					// whole text; "{A}Mahnung" becomes "Mahnung".
					lValue = ((String) lValue).substring(((String) lValue)
							.indexOf("}") + 1);
				}
				break;
			case 3:
				String lsID = lActDaten.getSachbearbeiter();
				try
				{
					// The clerk may be stored as a numeric ID or as text. A number is resolved to
					// its display name. Otherwise text that already is a display name is shown as
					// is, other text is looked up by name, and if that lookup throws, the raw
					// stored value is shown.
					int liMitID = Integer
							.parseInt(lActDaten.getSachbearbeiter());
					lValue = StTabCache.gMitarbeiter
							.getMitarbeiterAnzeigeName(liMitID);
				}
				catch (final Exception e)
				{
					try
					{
						// Prüfung, ob es sich schon um den Anzeigenamen
						// handelt
						if (StTabCache.gMitarbeiter
								.isAnzeigeName(lActDaten.getSachbearbeiter()))
						{
							lValue = lsID;
						}
						else
						{
							lValue = StTabCache.gMitarbeiter
									.getMitarbeiterAnzeigeName(lsID);
						}
					}
					catch (final Exception e3)
					{
						lValue = lActDaten.getSachbearbeiter();
					}
				}
				break;
			default:
				break;
		}

		return lValue;
	}
}
