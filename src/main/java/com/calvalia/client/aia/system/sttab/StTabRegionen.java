/*
 * Looks up region codes and names for a country index in a table whose name is the
 * sttab.regionen.table property with its first % replaced by the index padded to three digits.
 * getKuerzelByName reads both arrays from that table and pairs them by position: it returns the
 * code at the index of the first name that matches ignoring case, or null.
 */
package com.calvalia.client.aia.system.sttab;

import com.calvalia.client.aia.system.InkaClientProperties;

import java.text.DecimalFormat;

public class StTabRegionen extends MultiStTab {
	
	public StTabRegionen() {super("regionen");}
	
	public String[] getKuerzel(int viLandIndex) {
		// Indexes outside 1 to 999 return an empty array without any table lookup.
		if ((viLandIndex < 1) || (viLandIndex > 999)) return new String[0];
		String lsTable = tableVonInt(viLandIndex);
		return getAllTabKText(lsTable);
	}

	public String[] getNamen(int viLandIndex) {
		if ((viLandIndex < 1) || (viLandIndex > 999)) return new String[0];
		String lsTable = tableVonInt(viLandIndex);
		return getAllTabLText1(lsTable);
	}
	
	public String getKuerzelByName(int viLandIndex, String rsName) {
		String[] lasNamen, lasKuerzel;
		lasNamen = getNamen(viLandIndex);
		lasKuerzel = getKuerzel(viLandIndex);
		
		for (int i = 0; i < lasNamen.length; i++) {
			if (lasNamen[i].equalsIgnoreCase(rsName)) return lasKuerzel[i];
		}
		return null;
	}

	protected String tableVonInt(int viLandIndex) {
		// Example: index 7 formats as 007, and 007 replaces the first % in the property value.
		String lsLand = new DecimalFormat("000").format(viLandIndex);
		String lsTable = InkaClientProperties.getString("sttab.regionen.table").replaceFirst("%", lsLand);
		return lsTable;
	}
	
}
