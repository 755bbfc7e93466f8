package com.calvalia.client.aia.gui.masken.akte.models;

import com.calvalia.client.aia.gui.general.tabelle.RowToolTip;
import com.calvalia.client.aia.system.helper.HistoryMetaStruct;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;

import de.creditreform.aia.inkaserver.ws.Beteiligter;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Das TableModel für die Liste der Beteiligten.
 */
public class BeteiligterAuswahlTableModel extends AbstractTableModel
		implements RowToolTip
{
	private static final long serialVersionUID = 1L;

	/** Vektor Repräsentation der Beteiligter */
	private Vector<Beteiligter> mvecBeteilgte = null;

	private int miRowCount;

	/** Array für die Akten Termine */
	private String[] masTermine = null;

	/**
	 * masHeaders and mabColVisible are parallel by model column index (13 entries). View column
	 * indexes count only visible entries. Hidden by default: MS, Datum, Crefo and Konditionen.
	 */
	private String[] masHeaders = { "MS", "Datum", "CLZ", "MTGNR", "Crefo",
			"Land", "Name1", "Name2", "Name3", "Straße", "PLZ", "Ort",
			"Konditionen" };
	private boolean[] mabColVisible = { false, false, true, true, false, true,
			true, true, true, true, true, true, false };

	/** Array für die Konditionen (wird nicht angezeigt) */
	private String[] madKonditionen = null;
	/** Array für die Bemerkungen (als Zeilen-Tooltip angezeigt) */
	private String[] masBemerkungen;

	/**
	 * Der Konstruktor des BeteiligterAuswahlTableModel
	 */
	public BeteiligterAuswahlTableModel()
	{
		mvecBeteilgte = new Vector<Beteiligter>();
		miRowCount = 0;
	}

	/**
	 * Setzt einen neuen Datensatz in das Model
	 */
	public void init(final Beteiligter[] raBeteiligte)
	{
		if (mvecBeteilgte == null)
		{
			mvecBeteilgte = new Vector<Beteiligter>();
			miRowCount = 0;
		}

		mvecBeteilgte.removeAllElements();
		miRowCount = 0;

		if ((raBeteiligte != null) && (raBeteiligte.length > 0))
		{
			for (int i = 0; i < raBeteiligte.length; i++)
			{
				mvecBeteilgte.add(raBeteiligte[i]);
			}
			miRowCount = mvecBeteilgte.size();
		}

		fireTableDataChanged();
	}

	/**
	 * Setzt ein neues Array für die Termine der Beteiligten. Die Termine
	 * liegen für einen Beteiliger jeweils in den gleichen Höhe
	 * 
	 * @param datum
	 *            das Array mit den Daten
	 */
	public void setHistoryTermine(String[] datum)
	{
		masTermine = datum;
		// masTermine is indexed by row, parallel to the participants. No model event is fired for
		// the newly visible column.
		mabColVisible[1] = true;
	}

	/**
	 * Macht die Crefo sichtbar und entfernt dafür CLZ und MTGNR
	 */
	public void setCrefoVisible()
	{
		mabColVisible[2] = false;
		mabColVisible[3] = false;
		mabColVisible[4] = true;
	}

	/**
	 * Setzt die MGST-Spalte sichtbar (MGST==Mitgliedsstatus)
	 */
	public void setMGSTVisible()
	{
		mabColVisible[0] = true;
	}

	/**
	 * Fügt einen einzelnen Beteiligten in die Tabelle ein
	 * 
	 * @param rBeteiligter
	 *            der Beteiligte
	 */
	public void addBeteiligter(final Beteiligter rBeteiligter)
	{
		mvecBeteilgte.addElement(rBeteiligter);

		// miRowCount must track the vector size. It supplies the insert event index and bounds the
		// loop in updateBeteiligter.
		miRowCount++;

		fireTableRowsInserted(miRowCount - 1, miRowCount - 1);

	}

	/**
	 * Ändert einen einzelnen Beteiliger in der Tabelle
	 * 
	 * @param rBeteiligter
	 *            der Beteiligte
	 */
	public void updateBeteiligter(final Beteiligter rBeteiligter)
	{
		for (int i = 0; i < miRowCount; i++)
		{
			// Matches by ID and replaces only the first match. Nothing happens if the ID is
			// absent.
			if (mvecBeteilgte.get(i).getID() == rBeteiligter.getID())
			{
				mvecBeteilgte.set(i, rBeteiligter);
				fireTableRowsUpdated(i, i);
				return;
			}
		}
	}

	/**
	 * Löscht alles
	 */
	public void removeAll()
	{
		// No model event is fired here.
		mvecBeteilgte.clear();
		miRowCount = 0;
	}

	/**
	 * Löscht in der Tabelle an der Position viRow
	 * 
	 * @param viRow
	 *            Position des zu löschenden
	 */
	public void deleteBeteiligter(final int viRow)
	{
		if ((viRow >= 0) && (viRow < mvecBeteilgte.size()))
		{
			mvecBeteilgte.removeElementAt(viRow);
			miRowCount--;

			fireTableRowsDeleted(viRow, viRow);
		}
	}

	/**
	 * Wandelt den View Index in den Model Index um
	 */
	private int viewToModel(final int viCol)
	{
		// Example with the default visibility: view 0 maps to model 2 (CLZ), view 1 to 3 (MTGNR),
		// view 2 to 5 (Land). A view index past the visible columns gives -1.
		int liCount = -1;
		for (int i = 0; i < mabColVisible.length; i++)
		{
			if (mabColVisible[i])
			{
				liCount++;
			}
			if (viCol == liCount)
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public String getColumnName(final int viCol)
	{
		return masHeaders[viewToModel(viCol)];
	}

	@Override
	public Class<?> getColumnClass(final int viCol)
	{
		return String.class;
	}

	@Override
	public int getColumnCount()
	{
		int liCount = 0;
		for (int i = 0; i < mabColVisible.length; i++)
		{
			if (mabColVisible[i])
			{
				liCount++;
			}
		}
		return liCount;
	}

	@Override
	public int getRowCount()
	{
		return mvecBeteilgte.size();
	}

	@Override
	public Object getValueAt(int viRow, int viCol)
	{
		if ((mvecBeteilgte != null) && (viRow < mvecBeteilgte.size()))
		{
			viCol = viewToModel(viCol);

			Beteiligter lBeteiligter = mvecBeteilgte.get(viRow);

			switch (viCol)
			{
				case 0:
					// Membership status above 5 is drawn red. A negative status is shown as "--".
					String lsFarbe = lBeteiligter.getMitgliedsStatus() > 5
							? "red"
							: "black";
					return "<html><body color=" + lsFarbe + "><b>"
							+ (lBeteiligter.getMitgliedsStatus() < 0
									? "--"
									: lBeteiligter.getMitgliedsStatus() + "")
							+ "</b></body></html>";
				case 1:
					// Once this column is visible, masTermine must hold an entry for every row.
					return InkaClientUtil.getDateTimeFormatted(
							InkaCalculationUtil.toDateObject(masTermine[viRow]),
							true);
				case 2:
					return lBeteiligter.getCLZ();
				case 3:
					return lBeteiligter.getMTGNR();
				case 4:
					return lBeteiligter.getCrefo();
				case 5:
					return lBeteiligter.getLand();
				case 6:
					return lBeteiligter.getName1();
				case 7:
					return lBeteiligter.getName2();
				case 8:
					return lBeteiligter.getName3();
				case 9:
					return lBeteiligter.getStrasse();
				case 10:
					return lBeteiligter.getPLZ();
				case 11:
					return lBeteiligter.getOrt();
				case 12:
					if (madKonditionen != null)
						return madKonditionen[viRow];
					else
						return "";
				default:
					return "";
			}
		}
		// Rows beyond the list yield null.
		return null;
	}

	/**
	 * Liefert für die selektierte Zeile des BeteiligterVektors viRow den
	 * korrespondieren Beteiligten zurück
	 * 
	 * @param viRow
	 *            Zeile
	 * @return der Beteilgte dazu
	 */
	public Beteiligter getBeteiliger(int viRow)
	{
		if ((viRow >= 0) && (viRow < getRowCount()))
		{
			return mvecBeteilgte.get(viRow);
		}
		return null;
	}

	/**
	 * Setzt die HistoryBemerkungen
	 */
	public void setHistoryBemerkungen(HistoryMetaStruct[] data)
	{
		if (data == null) {
			return;
		}

		// Tooltip texts are indexed by row, parallel to the participants. A null argument keeps
		// the previous texts.
		masBemerkungen = new String[data.length];
		for (int i = 0; i < data.length; i++)
		{
			masBemerkungen[i] = data[i].Text;
		}
	}

	@Override
	public String getRowToolTip(int viRow)
	{
		// When texts are set, viRow must lie within that array.
		if (masBemerkungen != null)
		{
			return masBemerkungen[viRow];
		}
		return "Keine Bemerkung vorhanden";
	}
}
