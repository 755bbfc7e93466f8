/*
 * Renders a cell value as text. For each non-null group valid on the date set in the constructor,
 * it appends the group's BVEPKZ and then " ab amount: value" for each tier, with " | " between
 * groups. A value that is not a group array, or has no valid group, shows "--".
 */
package com.calvalia.client.aia.gui.general.tabelle;

import com.calvalia.client.aia.system.helper.InkaCalculationUtil;

import de.creditreform.aia.inkaserver.ws.KonditionsGruppe;
import de.creditreform.aia.inkaserver.ws.KonditionsStaffel;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Zeigt die Konditionsgruppen (<code>KonditionsGruppe[]</code>) eines
 * Korrespondenten, die am Stichtag gelten, als Kurztext, z. B.
 * "EP ab 0: 5 ab 1.000: 4 | BV ab 0: 10"; gilt keine, "--".
 */
public class KonditionsRenderer extends ExtendedCellRenderer {
	private static final long serialVersionUID = 1L;

	private Date mStichtag;
	/**
	 * German locale: 1000 prints as "1.000" and 2.5 as "2,5".
	 */
	private NumberFormat mZahlFormat = NumberFormat.getNumberInstance(Locale.GERMANY);

	public KonditionsRenderer(Date rStichtag) {
		mStichtag = rStichtag;
	}

	public void setValue(Object rValue) {
		StringBuilder lText = new StringBuilder();
		if (rValue instanceof KonditionsGruppe[]) {
			for (KonditionsGruppe lGruppe : (KonditionsGruppe[]) rValue) {
				if (lGruppe == null || !isGueltig(lGruppe)) {
					continue;
				}
				if (lText.length() > 0) {
					lText.append(" | ");
				}
				lText.append(lGruppe.getBVEPKZ());
				KonditionsStaffel[] laStaffeln = lGruppe.getStaffeln();
				// A group with null tiers shows only its code.
				for (int i = 0; laStaffeln != null && i < laStaffeln.length; i++) {
					lText.append(" ab ").append(mZahlFormat.format(laStaffeln[i].getBetragAb()))
						.append(": ").append(mZahlFormat.format(laStaffeln[i].getWert()));
				}
			}
		}
		setText(lText.length() > 0 ? lText.toString() : "--");
	}

	/** Gueltig wie in KonditionenHelfer: der Stichtag liegt zwischen GueltigVon und GueltigBis. */
	private boolean isGueltig(KonditionsGruppe rGruppe) {
		Date lVon = InkaCalculationUtil.toDateObject(rGruppe.getGueltigVon());
		Date lBis = InkaCalculationUtil.toDateObject(rGruppe.getGueltigBis());
		// Both bounds are exclusive, so a date exactly on GueltigVon or GueltigBis is not valid; a
		// bound that converts to null also makes the group invalid.
		return lVon != null && mStichtag.after(lVon) && lBis != null && mStichtag.before(lBis);
	}
}
