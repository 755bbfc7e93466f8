/* Stand-in for the Inka server: the WiedervorlageTemplateService (reminder templates), seeded from seed-start.txt. */
package de.creditreform.aia.inkaserver.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jodd.bean.BeanUtil;

import de.creditreform.aia.inkaserver.ws.WiedervorlageTemplate;
import de.creditreform.aia.inkaserver.ws.WiedervorlageTemplateServiceBeanSEI;

public class WiedervorlageTemplateServiceBean implements WiedervorlageTemplateServiceBeanSEI {

	private static WiedervorlageTemplateServiceBean gInstance;

	private final List<WiedervorlageTemplate> mTemplates = new ArrayList<>();

	public static synchronized WiedervorlageTemplateServiceBean get() {
		if (gInstance == null) {
			gInstance = new WiedervorlageTemplateServiceBean();
			for (Map<String, String> lRow : InkaServer.seed("wvtemplates")) {
				WiedervorlageTemplate lTemplate = new WiedervorlageTemplate();
				lRow.forEach((lsSpalte, lsWert) -> {
					if (!"prio".equals(lsSpalte)) {
						BeanUtil.pojo.setProperty(lTemplate, lsSpalte, lsWert);
					}
				});
				// die Priorität A, B, C steht als Zeichencode im Template (65, 66, 67)
				lTemplate.setPrio((int) lRow.get("prio").charAt(0));
				gInstance.mTemplates.add(lTemplate);
			}
		}
		return gInstance;
	}

	@Override
	public synchronized List<WiedervorlageTemplate> findAll() {
		return InkaServer.kopie(mTemplates);
	}

	@Override
	public synchronized void create(WiedervorlageTemplate rTemplate) {
		mTemplates.add(InkaServer.kopie(rTemplate));
	}

	@Override
	public synchronized void update(WiedervorlageTemplate rTemplate) {
		mTemplates.set(index(rTemplate.getBezeichnung()), InkaServer.kopie(rTemplate));
	}

	@Override
	public synchronized void delete(WiedervorlageTemplate rTemplate) {
		mTemplates.remove(index(rTemplate.getBezeichnung()));
	}

	private int index(String rsBezeichnung) {
		for (int i = 0; i < mTemplates.size(); i++) {
			if (mTemplates.get(i).getBezeichnung().equals(rsBezeichnung)) {
				return i;
			}
		}
		throw new IllegalArgumentException("Kein Wiedervorlagetemplate '" + rsBezeichnung + "'");
	}
}
