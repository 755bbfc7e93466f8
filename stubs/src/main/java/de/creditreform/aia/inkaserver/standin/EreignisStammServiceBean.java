/* Stand-in for the Inka server: the EreignisStammService (event master records of the bookings), seeded from seed-start.txt. */
package de.creditreform.aia.inkaserver.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jodd.bean.BeanUtil;

import de.creditreform.aia.inkaserver.ws.EmptyParameter;
import de.creditreform.aia.inkaserver.ws.EreignisStamm;
import de.creditreform.aia.inkaserver.ws.EreignisStammServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.IdParameter;

public class EreignisStammServiceBean implements EreignisStammServiceBeanSEI {

	private static EreignisStammServiceBean gInstance;

	/** ID → Ereignisstamm (ID 1: automatische BV-Buchung, Property erfassung.autobuchung) */
	private final Map<Long, EreignisStamm> mStamm = new LinkedHashMap<>();

	public static synchronized EreignisStammServiceBean get() {
		if (gInstance == null) {
			gInstance = new EreignisStammServiceBean();
			for (Map<String, String> lRow : InkaServer.seed("ereignisstamm")) {
				EreignisStamm lStamm = new EreignisStamm();
				lRow.forEach((lsSpalte, lsWert) -> {
					if (!"id".equals(lsSpalte)) {
						BeanUtil.pojo.setProperty(lStamm, lsSpalte, lsWert);
					}
				});
				gInstance.mStamm.put(Long.valueOf(lRow.get("id")), lStamm);
			}
		}
		return gInstance;
	}

	@Override
	public synchronized EreignisStamm getEreignisStamm(IdParameter rParam) {
		EreignisStamm lStamm = mStamm.get(rParam.getID());
		return lStamm == null ? null : InkaServer.kopie(lStamm);
	}

	@Override
	public synchronized List<EreignisStamm> getEreignisStammAll(EmptyParameter rParam) {
		List<EreignisStamm> lAlle = new ArrayList<>();
		mStamm.values().forEach(s -> lAlle.add(InkaServer.kopie(s)));
		return lAlle;
	}
}
