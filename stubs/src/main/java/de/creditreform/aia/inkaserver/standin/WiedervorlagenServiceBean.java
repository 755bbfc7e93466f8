/* Stand-in for the Inka server: the WiedervorlagenService (reminders of files kept in the server's database). */
package de.creditreform.aia.inkaserver.standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import de.creditreform.aia.inkaserver.ws.AkteUebersicht;
import de.creditreform.aia.inkaserver.ws.SuchTreffer;
import de.creditreform.aia.inkaserver.ws.Wiedervorlage;
import de.creditreform.aia.inkaserver.ws.WiedervorlagenServiceBeanSEI;

public class WiedervorlagenServiceBean implements WiedervorlagenServiceBeanSEI {

	private static WiedervorlagenServiceBean gInstance;

	/** ID → Wiedervorlage (ISNr, Datum yyyyMMdd…, Mitarbeiter) */
	private final Map<Long, Wiedervorlage> mWiedervorlagen = new LinkedHashMap<>();

	public static synchronized WiedervorlagenServiceBean get() {
		if (gInstance == null) {
			gInstance = new WiedervorlagenServiceBean();
		}
		return gInstance;
	}

	@Override
	public synchronized long createWiedervorlage(Wiedervorlage rWiedervorlage) {
		Wiedervorlage lWv = InkaServer.kopie(rWiedervorlage);
		lWv.setSessionString(null);
		lWv.setIPAddress(null);
		long llId = InkaServer.nextId();
		mWiedervorlagen.put(llId, lWv);
		return llId;
	}

	/** Die Akten mit einer Wiedervorlage am Tag des Beispiels für seinen Mitarbeiter (ohne Mitarbeiter: für alle). */
	@Override
	public synchronized SuchTreffer getAktenuebersicht(Wiedervorlage rBeispiel) {
		String lsTag = StringUtils.left(rBeispiel.getDatum(), 8);
		List<AkteUebersicht> lZeilen = mWiedervorlagen.values().stream()
				.filter(w -> Objects.equals(StringUtils.left(w.getDatum(), 8), lsTag)
						&& (rBeispiel.getMitarbeiterID() <= 0 || w.getMitarbeiterID() == rBeispiel.getMitarbeiterID()))
				.map(Wiedervorlage::getISNr).distinct().sorted()
				.map(isnr -> AkteServiceBean.get().findAkteByIsnr(isnr)).filter(Objects::nonNull)
				.map(a -> AkteServiceBean.get().uebersicht(a)).collect(Collectors.toList());
		return AkteServiceBean.treffer(lZeilen);
	}
}
