/*
 * Merges the status entries and the correspondence of one file into a single read-only six-column
 * table, newest first. setStatusDaten hands both arrays to the nested data wrapper, which rebuilds
 * its row list from scratch and sorts it before the model fires a full refresh. Each row is an
 * anonymous AktenspiegelRowWrapper over one source object. Column texts such as status names and
 * clerk codes are therefore looked up in StTabCache each time a cell is read, not when the rows
 * are built. The order of the wrapper list is the order of the model rows.
 */
package com.calvalia.client.aia.gui.masken.akte.models;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Schriftwechsel;
import de.creditreform.aia.inkaserver.ws.StatusDaten;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;

public class AktenspiegelTableModel extends AbstractTableModel
{
	/**
	 * Created together with the model, so the model reports zero rows before the first
	 * setStatusDaten call.
	 */
	private AktenspiegelDataWrapper aktenspiegelDataWrapper = new AktenspiegelDataWrapper();

	public AktenspiegelTableModel()
	{
		super();
	}

	public void setStatusDaten(StatusDaten[] statusDaten,
			Schriftwechsel[] schriftwechsel)
	{
		this.aktenspiegelDataWrapper.setData(statusDaten, schriftwechsel);

		this.fireTableDataChanged();
	}

	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex)
	{
		return false;
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex)
	{
		return String.class;
	}

	@Override
	public int getRowCount()
	{
		return this.aktenspiegelDataWrapper.count();
	}

	@Override
	public int getColumnCount()
	{
		// 0 ... Bereich
		// 1 ... Datum
		// 2 ... Empfänger/Statustyp
		// 3 ... Betreff/Bemerkung
		// 4 ... Vorschau
		// 5 ... Sachbearbeiter
		return 6;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex)
	{
		Object value = null;

		// The row index goes straight into the sorted wrapper list; an index outside it throws
		// from List.get.
		final AktenspiegelRowWrapper aktenspiegelRowWrapper = this.aktenspiegelDataWrapper.rowWrapper
				.get(rowIndex);
		switch (columnIndex)
		{
			case 0:
				value = aktenspiegelRowWrapper.getBereich();
				break;
			case 1:
				// Any Throwable while converting or formatting the date falls back to showing the
				// raw date text.
				try
				{
					value = InkaClientUtil.getDateTimeFormatted(
							InkaCalculationUtil.toDateObject(aktenspiegelRowWrapper
									.getDatum()), true);
				}
				catch (final Throwable t)
				{
					value = aktenspiegelRowWrapper.getDatum();
				}
				break;
			case 2:
				value = aktenspiegelRowWrapper.getEmpfaenger_Statustyp();
				break;
			case 3:
				value = aktenspiegelRowWrapper.getBetreff_Bemerkung();
				break;
			case 4:
				value = aktenspiegelRowWrapper.getVorschauText();
				break;
			case 5:
				value = aktenspiegelRowWrapper.getSachbearbeiter();
				break;
			default:
				value = "";
				break;
		}

		return value;
	}

	@Override
	public String getColumnName(final int viCol)
	{
		switch (viCol)
		{
			case 0:
				return "Bereich";
			case 1:
				return "Datum";
			case 2:
				// The HTML labels break these headers onto two lines.
				return "<html>Empfänger/<br>Statustyp</html>";
			case 3:
				return "<html>Betreff/<br>Bemerkung</html>";
			case 4:
				return "Vorschau";
			case 5:
				return "SB";
			default:
				return "";
		}
	}

	/**
	 * Only correspondence rows can report true, because status rows keep the interface default. An
	 * out-of-range index, or any other Throwable, reads as not deleted.
	 */
	public boolean isRowMarkedAsDeleted(int row)
	{
		try
		{
			return this.aktenspiegelDataWrapper.rowWrapper.get(row).isDeleted();
		}
		catch (Throwable t)
		{
			return false;
		}
	}

	/**
	 * Returns the model's own list, not a copy, so changes made through it bypass the table events
	 * that setStatusDaten fires.
	 */
	public List<AktenspiegelRowWrapper> getData()
	{
		return this.aktenspiegelDataWrapper.rowWrapper == null
				? Collections.emptyList()
				: this.aktenspiegelDataWrapper.rowWrapper;
	}

	public enum AktenspiegelRowMode
	{
		STATUS,
		SCHRIFTWECHSEL
	}

	/**
	 * A uniform read view over either source type, with one getter per displayed column, so
	 * getValueAt need not know which kind of row it holds.
	 */
	public interface AktenspiegelRowWrapper
	{
		AktenspiegelRowMode getRowMode();

		String getBereich();

		String getDatum();

		String getEmpfaenger_Statustyp();

		String getBetreff_Bemerkung();

		String getVorschauText();

		String getSachbearbeiter();

		default boolean isDeleted()
		{
			return false;
		}

	}

	/**
	 * Owns the merged row list. Within this class, rows are added only in setData, which clears
	 * the list first, so each call replaces the rows instead of appending to them.
	 */
	private static class AktenspiegelDataWrapper implements Serializable
	{
		private static final long serialVersionUID = 8372224101595269451L;

		private StatusDaten[] statusDaten = new StatusDaten[0];
		private Schriftwechsel[] schriftwechsel = new Schriftwechsel[0];

		private List<AktenspiegelRowWrapper> rowWrapper = new ArrayList<AktenspiegelRowWrapper>();

		public int count()
		{
			return this.rowWrapper.size();
		}

		public void setData(StatusDaten[] statusDaten,
				Schriftwechsel[] schriftwechsel)
		{
			this.statusDaten = statusDaten;
			this.schriftwechsel = schriftwechsel;

			this.rowWrapper.clear();

			// Either array may be null and is then skipped; if both are null, the table stays
			// empty.
			if (statusDaten != null)
			{
				for (final StatusDaten status : statusDaten)
				{
					rowWrapper.add(new AktenspiegelRowWrapper()
					{
						@Override
						public AktenspiegelRowMode getRowMode()
						{
							return AktenspiegelRowMode.STATUS;
						}

						@Override
						public String getBereich()
						{
							return "Status";
						}

						@Override
						public String getDatum()
						{
							return status.getDatum();
						}

						@Override
						public String getEmpfaenger_Statustyp()
						{
							return StTabCache.gStatus
									.getStatusText(status.getTyp());
						}

						@Override
						public String getBetreff_Bemerkung()
						{
							return status.getBemerkung();
						}

						@Override
						public String getVorschauText()
						{
							return "";
						}

						@Override
						public String getSachbearbeiter()
						{
							// Status rows store the clerk as text. If it parses as an ID and the
							// cache lookup succeeds, the clerk's short code is shown; any
							// Throwable during parsing or lookup falls back to the stored text.
							try
							{
								return StTabCache.gMitarbeiter
										.getMitarbeiter(
												Integer.parseInt(status
														.getSachbearbeiter()))
										.getMitarbeiterZeichen();
							}
							catch (Throwable t)
							{
								return status.getSachbearbeiter();
							}
						}
					});
				}
			}

			if (schriftwechsel != null)
			{
				for (final Schriftwechsel sw : schriftwechsel)
				{
					rowWrapper.add(new AktenspiegelRowWrapper()
					{

						@Override
						public AktenspiegelRowMode getRowMode()
						{
							return AktenspiegelRowMode.SCHRIFTWECHSEL;
						}

						@Override
						public String getBereich()
						{
							return "Schriftwechsel";
						}

						@Override
						public String getDatum()
						{
							// The print date takes precedence when it is set; otherwise getDatum
							// is used, and this value also drives the row sort.
							return sw.getDruckDatum() == null
									? sw.getDatum()
									: sw.getDruckDatum();
						}

						@Override
						public String getEmpfaenger_Statustyp()
						{
							String empfaenger_kennzeichen = "SO";
							try
							{
								// Beteiligter values 0 to 4 map to fixed short labels and anything
								// else maps to "SO"; for example, 2 gives "GLV". If the conversion
								// throws, the error is logged and the default "SO" is kept.
								Integer beteiligter_id = Integer.valueOf(sw
										.getBeteiligter());
								switch (beteiligter_id)
								{
									case 0:
										empfaenger_kennzeichen = "SO";
										break;
									case 1:
										empfaenger_kennzeichen = "GL";
										break;
									case 2:
										empfaenger_kennzeichen = "GLV";
										break;
									case 3:
										empfaenger_kennzeichen = "SL";
										break;
									case 4:
										empfaenger_kennzeichen = "KO";
										break;
									default:
										empfaenger_kennzeichen = "SO";
										break;
								}
							}
							catch (Exception e)
							{
								AIALog.gEinzelog.error(
										"Fehler beim Parsen Beteiliger zu Zahl. Verwende "
												+ empfaenger_kennzeichen,
										e);
							}

							return empfaenger_kennzeichen;
						}

						@Override
						public String getBetreff_Bemerkung()
						{
							return sw.getBetreff();
						}

						@Override
						public String getVorschauText()
						{
							return StringUtils.defaultIfBlank(
									sw.getVorschauText(), "");
						}

						@Override
						public String getSachbearbeiter()
						{
							// Uses the print clerk ID when it is positive, else getMitarbeiterID.
							// There is no fallback here, so an exception from the lookup reaches
							// getValueAt.
							return StTabCache.gMitarbeiter.getMitarbeiter((int) (sw.getDruckMitarbeiterID() > 0 ? sw.getDruckMitarbeiterID() : sw.getMitarbeiterID())).getMitarbeiterZeichen();
						}

						@Override
						public boolean isDeleted()
						{
							return sw.isDeleted();
						}

					});
				}
			}

			// Sortieren, damit sowohl Einträge aus dem Schriftwechsel als auch
			// aus dem Status evtl. miteinander vermischt werden!
			// Sortiert wird inverse nach Datum des Eintrages!
			Collections.sort(this.rowWrapper,
					new Comparator<AktenspiegelRowWrapper>()
					{
						@Override
						public int compare(AktenspiegelRowWrapper o1,
								AktenspiegelRowWrapper o2)
						{
							// The getDatum strings are compared character by character and the
							// result is negated. CompareToBuilder ranks null below any value, so
							// after negation, rows without a date end up last.
							return new CompareToBuilder()
									.append(o1.getDatum(), o2.getDatum())
									.toComparison() * (-1);
						}
					});
		}
	}
}
