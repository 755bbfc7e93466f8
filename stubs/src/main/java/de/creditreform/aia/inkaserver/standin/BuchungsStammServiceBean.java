/* Stand-in for the Inka server: the BuchungsStammService (the booking lines each event creates), seeded from seed-start.txt. */
package de.creditreform.aia.inkaserver.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jodd.bean.BeanUtil;

import de.creditreform.aia.inkaserver.ws.BuchungsStamm;
import de.creditreform.aia.inkaserver.ws.BuchungsStammServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.EreignisStamm;
import de.creditreform.aia.inkaserver.ws.IdParameter;

public class BuchungsStammServiceBean implements BuchungsStammServiceBeanSEI {

	private static BuchungsStammServiceBean gInstance;

	/** Name des Ereignisstamms → seine Buchungszeilen */
	private final Map<String, List<BuchungsStamm>> mBuchungsStamm = new HashMap<>();

	public static synchronized BuchungsStammServiceBean get() {
		if (gInstance == null) {
			gInstance = new BuchungsStammServiceBean();
			for (Map<String, String> lRow : InkaServer.seed("buchungsstamm")) {
				IdParameter lId = new IdParameter();
				lId.setID(Long.parseLong(lRow.get("ereignis")));
				BuchungsStamm lZeile = new BuchungsStamm();
				lRow.forEach((lsSpalte, lsWert) -> {
					if (!"ereignis".equals(lsSpalte)) {
						BeanUtil.pojo.setProperty(lZeile, lsSpalte, lsWert);
					}
				});
				gInstance.mBuchungsStamm.computeIfAbsent(EreignisStammServiceBean.get().getEreignisStamm(lId).getName(),
						k -> new ArrayList<>()).add(lZeile);
			}
		}
		return gInstance;
	}

	@Override
	public synchronized List<BuchungsStamm> getBuchungsStammArrayForEreignis(EreignisStamm rStamm) {
		List<BuchungsStamm> lZeilen = new ArrayList<>();
		for (BuchungsStamm lZeile : mBuchungsStamm.getOrDefault(rStamm.getName(), Collections.emptyList())) {
			lZeilen.add(InkaServer.kopie(lZeile));
		}
		return lZeilen;
	}
}
