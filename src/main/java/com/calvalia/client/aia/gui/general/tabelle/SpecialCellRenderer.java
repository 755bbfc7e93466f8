package com.calvalia.client.aia.gui.general.tabelle;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.SwingConstants;

/**
 * Zeigt die Werte einer Spalte mit einem festen Format (Geld, Prozent, Zahl,
 * Datum) an; Zahlen rechtsbuendig.
 */
public class SpecialCellRenderer extends ExtendedCellRenderer {
	private static final long serialVersionUID = 1L;

	/** Zeigt die Werte ungerundet, so wie sie im Modell stehen. */
	public boolean mIsDebug = false;

	private Format mFormat;
	private Locale mLocale;

	public SpecialCellRenderer(Format rFormat, Locale rLocale) {
		mFormat = rFormat;
		mLocale = rLocale;
		setHorizontalAlignment(rFormat instanceof NumberFormat ? SwingConstants.RIGHT : SwingConstants.LEFT);
	}

	/** Der angezeigte Text des Wertes. */
	public String format(Object rValue) {
		if (rValue == null) {
			return "";
		}
		if (mIsDebug) {
			return rValue.toString();
		}
		return mFormat.format(rValue);
	}

	/**
	 * Der Text fuer die Zwischenablage: Betraege und Zahlen ohne Tausenderpunkte
	 * und Waehrung, damit die Tabellenkalkulation sie als Zahl liest; Prozente und
	 * alles andere wie angezeigt.
	 */
	public String formatDnD(Object rValue) {
		boolean lbProzent = mFormat instanceof DecimalFormat && ((DecimalFormat) mFormat).getMultiplier() != 1;
		if (rValue instanceof Number && mFormat instanceof NumberFormat && !lbProzent) {
			NumberFormat lNF = NumberFormat.getNumberInstance(mLocale);
			lNF.setGroupingUsed(false);
			lNF.setMinimumFractionDigits(((NumberFormat) mFormat).getMinimumFractionDigits());
			lNF.setMaximumFractionDigits(((NumberFormat) mFormat).getMaximumFractionDigits());
			return lNF.format(rValue);
		}
		return format(rValue);
	}

	public void setValue(Object rValue) {
		setText(format(rValue));
	}
}
