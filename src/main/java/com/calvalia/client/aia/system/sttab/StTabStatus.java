/*
 * Reads the status table, which is loaded on construction and reloaded by holeDaten before each
 * row scan. It offers status texts, the NumKeys that may be chosen, and lookups between a numeric
 * key and its text.
 */
package com.calvalia.client.aia.system.sttab;

import de.creditreform.aia.inkaserver.ws.StTabRow;

import java.util.ArrayList;
import java.util.List;

public class StTabStatus extends StTab {
	
	public StTabStatus() {
		super("status", new String[] {"TabKey", "TabKText", "NumKey", "TabLText2"});
		holeDaten();
	}

	public String[] getStati() {
		return getAllTabKText();
	}
	
    /**
     * Liefert die NumKeys aller Stati, die nicht als NUR_ANZEIGE markiert sind.
     */
    public int[] getErlaubt() {
    	List<Integer> list = new ArrayList<Integer>();
    	holeDaten();
		for (StTabRow row : mDaten.getData()) {
			// A row is left out only when TabLText2 is exactly NUR_ANZEIGE, so a null TabLText2
			// counts as allowed.
			if (!"NUR_ANZEIGE".equals(row.getTabLText2())) list.add(row.getNumKey());
		}
		int[] erlaubt = new int[list.size()];
		for (int i = 0; i < list.size(); i++) erlaubt[i] = list.get(i);
		return erlaubt;
	}

	public String getStatusText(int viStatus) {
		String lsResult = null;
		holeDaten();
		StTabRow[] lReihen = mDaten.getData();
		// A negative status returns null without a scan. Otherwise the first row whose TabKey
		// parses to viStatus supplies the text, and rows without a TabKey are skipped.
		if (viStatus >= 0) {
			for(int i=0; i<lReihen.length; i++) {
				if (lReihen[i].getTabKey() == null) continue;
				int liTabKey = Integer.parseInt(lReihen[i].getTabKey());
				if (liTabKey == viStatus) {
					lsResult = lReihen[i].getTabKText();
					break;
				}
			}
		}
		return lsResult;
	}
	
	/**
	 * Wählt den passenden NumKey aus, zu der uebergebenen TabKText
	 */
	public int getStatusInt(String string) {
    	holeDaten();
		return getNumKeyOfValue(8, string);
	}

}
