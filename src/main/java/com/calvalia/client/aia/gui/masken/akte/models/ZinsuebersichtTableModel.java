/*
 * A Swing table model that lists the claims carrying interest. init keeps only those claims from a
 * map whose computed interest amount is not zero. getValueAt then derives each cell on demand from
 * the stored Forderung, using InkaCalculationUtil for dates, interest time and amount. The switch
 * cases in getValueAt follow the column order of masHeader. init must run before the table asks
 * for its row count, because the list starts out as null.
 */
package com.calvalia.client.aia.gui.masken.akte.models;

import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;

import de.creditreform.aia.inkaserver.ws.Forderung;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class ZinsuebersichtTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Column headers use HTML so that they can break across two lines; index i here must match
	 * case i in getValueAt.
	 */
	private String[] masHeader = {"<html>Rg-<br>Nr</html>", "<html>Beleg-<br>datum<html>",
			"<html>F\u00dcllig-<br>keit</html>",	"<html>Zins-bis-Datum</html>",
			"Betrag",	"<html>Zins-<br>satz</html>", "<html>Zins-<br>zeit</html>",
			"<html>Zins-<br>betrag</html>"};

	/**
	 * Stays null until init is called; getRowCount dereferences it without a check.
	 */
	private ArrayList<Forderung> mForderungen = null;

	public void init(Map<String, Forderung> rForderungen) {
		// Each call replaces the previous rows, and row order follows the iteration order of the
		// map's values.
		mForderungen = new ArrayList<Forderung>();
		Iterator<Forderung> iter = rForderungen.values().iterator();
		while (iter.hasNext()) {
			Forderung element = iter.next();
			// The interest time is computed from the Eingangsdatum and the Faelligkeitsdatum, the
			// same inputs column 6 uses later.
			double ldZinsbetrag =
					InkaCalculationUtil.getZinsbetrag(element.getBetrag(),
														element.getZinssatz(),
														InkaCalculationUtil.getZinszeit(element.getEingangsdatum(),
														element.getFaelligkeitsdatum()));
			// Claims whose computed interest is exactly zero are left out, so every row shows a
			// non-zero value in column 7.
			if (ldZinsbetrag != 0) {
				mForderungen.add(element);
			}
		}
	}

	public ArrayList<Forderung> getForderungen() {
		return mForderungen;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return masHeader.length;
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return mForderungen.size();
	}

	/**
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int viCol) {
		return masHeader[viCol];
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int viRow, int viCol) {
		// Rows past the end, or any row before init, yield null instead of an exception.
		if (mForderungen != null && viRow < mForderungen.size()) {
			Forderung lForderung = mForderungen.get(viRow);
		  	switch (viCol) {
				case 0 : return lForderung.getForderungNr();
				case 1 : return InkaCalculationUtil.toDateObject(lForderung.getRechnungsdatum());
				case 2 : return InkaCalculationUtil.toDateObject(lForderung.getFaelligkeitsdatum());
				case 3 :
					GregorianCalendar lCal = new GregorianCalendar();
					lCal.setTime(InkaCalculationUtil.toDateObject(lForderung.getEingangsdatum()));
					// Adds a number of calendar days to the Eingangsdatum; the count is read from
					// the server property "forderung.ZinszeitID" and parsed with parseInt, which
					// throws NumberFormatException if the value is not an integer. With a value of
					// 30, the result lies 30 days after the Eingangsdatum.
					lCal.add(GregorianCalendar.DATE, Integer.parseInt(InkaClientProperties.getServerString("forderung.ZinszeitID")));
					return lCal.getTime();
				case 4 : return new Double(lForderung.getBetrag().doubleValue());
				case 5 : return new Double(lForderung.getZinssatz().doubleValue());
				case 6 : return new Double(InkaCalculationUtil.getZinszeit(lForderung.getEingangsdatum(),
																			lForderung.getFaelligkeitsdatum()));
				case 7 : return new Double(InkaCalculationUtil.getZinsbetrag(lForderung.getBetrag().doubleValue(),
																			lForderung.getZinssatz().doubleValue(),
																			InkaCalculationUtil.getZinszeit(lForderung.getEingangsdatum(),
																											lForderung.getFaelligkeitsdatum())));
			}
		}
		// Reached for column indexes outside 0 to 7 as well as for invalid rows.
		return null;
	}

}
