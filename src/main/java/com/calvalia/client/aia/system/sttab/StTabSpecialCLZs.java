/*
 * Loads the specialclzs table on construction and answers whether a value is among its TabKText
 * entries. The lookup set is built on the first isCLZvorhanden call and then reused, and nothing
 * here rebuilds it, so later changes to the table data do not reach it.
 */
package com.calvalia.client.aia.system.sttab;

import com.calvalia.client.aia.debug.AIALog;

import java.util.HashSet;

public class StTabSpecialCLZs extends StTab {
	private HashSet<String> CLZs = null;

	public StTabSpecialCLZs() {
		super("specialclzs", new String[] {"NumKey", "TabKey", "TabKText"});
		holeDaten();
	}

	public boolean isCLZvorhanden(String suchCLZ) {
		if (CLZs == null) {
			CLZs = new HashSet<String>();
			String[] lCLZs = super.getAllTabKText();
			for (int i = 0; i < lCLZs.length; i++) {
				CLZs.add(lCLZs[i]);
				AIALog.gEinzelog.debug("Neue SonderCLZ: >>" + lCLZs[i] + "<< " + lCLZs[i].length());
			}
		}

		AIALog.gEinzelog.debug("Suche SonderCLZ: >>" + suchCLZ + "<< " + suchCLZ.length());
		return CLZs.contains(suchCLZ);
	}
	

}
