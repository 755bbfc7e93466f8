/*
 * Returns the dialling code for a country code: it reloads the vorwahlen table, then returns
 * TabLText1 of the first row whose TabKText matches ignoring case, or an empty string if no row
 * matches.
 */
package com.calvalia.client.aia.system.sttab;

import de.creditreform.aia.inkaserver.ws.StTabRow;

public class StTabVorwahlen extends StTab {

	public StTabVorwahlen() {
		super("vorwahlen", new String[] {"NumKey", "TabKey", "TabKText", "TabLText1"});
		holeDaten();
	}
	
	public String getVorwahl(String rsLKZ) {
		holeDaten();
		StTabRow[] lReihen = mDaten.getData();
		String lsVorwahl = "";
			
		for(int i=0; i<lReihen.length; i++) {
			if( lReihen[i].getTabKText().equalsIgnoreCase(rsLKZ)) {
				lsVorwahl = lReihen[i].getTabLText1();
				break;
			}
		}
		return lsVorwahl;
	}
}
