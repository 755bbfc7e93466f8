/* Stand-in for the Inka server: the StTabService (master tables STTAB, server properties), seeded from seed-start.txt. */
package de.creditreform.aia.inkaserver.standin;

import java.beans.Introspector;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.WebServiceException;

import org.apache.commons.lang3.StringUtils;

import jodd.bean.BeanUtil;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.StTabData;
import de.creditreform.aia.inkaserver.ws.StTabParameter;
import de.creditreform.aia.inkaserver.ws.StTabRow;
import de.creditreform.aia.inkaserver.ws.StTabServiceBeanSEI;

public class StTabServiceBean implements StTabServiceBeanSEI {

	private static final String WAEHRUNG = "WAEHRUNG";

	private static StTabServiceBean gInstance;

	/** Tabellenname (groß) → Zeilen; die Spalten heißen wie die Properties von StTabRow (TabKText → tabKText) */
	private final Map<String, List<StTabRow>> mTabellen = new HashMap<>();

	private final Map<String, String> mProperties = new HashMap<>();

	public static synchronized StTabServiceBean get() {
		if (gInstance == null) {
			gInstance = new StTabServiceBean();
			gInstance.seed();
		}
		return gInstance;
	}

	private void seed() {
		for (Map<String, String> lRow : InkaServer.seed("sttab")) {
			StTabRow lZeile = new StTabRow();
			lRow.forEach((lsSpalte, lsWert) -> {
				if (!lsWert.isEmpty()) {
					BeanUtil.pojo.setProperty(lZeile, Introspector.decapitalize(lsSpalte), lsWert);
				}
			});
			mTabellen.computeIfAbsent(lZeile.getTabName().toUpperCase(), k -> new ArrayList<>()).add(lZeile);
		}
		for (Map<String, String> lRow : InkaServer.seed("serverproperties")) {
			mProperties.put(lRow.get("key"), lRow.get("value"));
		}
	}

	/** @return die gespeicherten Zeilen der Tabelle (leer, wenn es sie nicht gibt) */
	public synchronized List<StTabRow> table(String rsTabName) {
		return Collections.unmodifiableList(mTabellen.getOrDefault(rsTabName.toUpperCase(), Collections.emptyList()));
	}

	/** @return der Wert der Server-Property, null wenn unbekannt */
	public synchronized String property(String rsKey) {
		return mProperties.get(rsKey);
	}

	/**
	 * Die Zeilen der Tabelle mit den verlangten Spalten, sortiert nach OrderColumn. STGLVAZ: OrderColumn ist die ID des
	 * GLV, die Zeilen sind die GLV-Aktenzeichen seiner Akten (TabAblText1); ist nur eine Spalte genannt, ist sie das
	 * gesuchte Aktenzeichen.
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public synchronized StTabData getStTab(StTabParameter rParam) {
		StTabData lDaten = new StTabData();
		if ("STGLVAZ".equalsIgnoreCase(rParam.getTabName())) {
			lDaten.setData(aktenzeichenDesGlv(Long.parseLong(rParam.getOrderColumn()), rParam.getColumns()));
			return lDaten;
		}
		List<StTabRow> lZeilen = new ArrayList<>(table(rParam.getTabName()));
		if (rParam.getOrderColumn() != null) {
			String lsOrder = Introspector.decapitalize(rParam.getOrderColumn());
			lZeilen.sort(Comparator.comparing(z -> (Comparable) BeanUtil.pojo.getProperty(z, lsOrder),
					Comparator.nullsFirst(Comparator.naturalOrder())));
		}
		StTabRow[] laErgebnis = new StTabRow[lZeilen.size()];
		for (int i = 0; i < laErgebnis.length; i++) {
			laErgebnis[i] = new StTabRow();
			for (String lsSpalte : rParam.getColumns()) {
				String lsProperty = Introspector.decapitalize(lsSpalte);
				BeanUtil.pojo.setProperty(laErgebnis[i], lsProperty, BeanUtil.pojo.getProperty(lZeilen.get(i), lsProperty));
			}
		}
		lDaten.setData(laErgebnis);
		return lDaten;
	}

	private StTabRow[] aktenzeichenDesGlv(long vlGlvId, String[] rasSpalten) {
		List<StTabRow> lZeilen = new ArrayList<>();
		for (Akte lAkte : AkteServiceBean.get().alleAkten()) {
			String lsAz = lAkte.getGLVAktenzeichen();
			if (lAkte.getGlVertreter() != null && lAkte.getGlVertreter().getID() == vlGlvId && StringUtils.isNotEmpty(lsAz)
					&& (rasSpalten.length != 1 || lsAz.equals(rasSpalten[0]))) {
				StTabRow lZeile = new StTabRow();
				lZeile.setTabAblText1(lsAz);
				lZeilen.add(lZeile);
			}
		}
		return lZeilen.toArray(new StTabRow[0]);
	}

	@Override
	public synchronized String getServerProperty(String rsKey) {
		return property(rsKey);
	}

	/** Setzt Kurs (TabAblText1), invertierten Kurs (TabLText1) und Kursdatum (TabLText2) der Währung (TabKText). */
	@Override
	public synchronized void updateOneCurrency(StTabRow rZeile) {
		for (StTabRow lZeile : mTabellen.get(WAEHRUNG)) {
			if (lZeile.getTabKText().equalsIgnoreCase(rZeile.getTabKText())) {
				lZeile.setTabAblText1(rZeile.getTabAblText1());
				lZeile.setTabLText1(rZeile.getTabLText1());
				lZeile.setTabLText2(rZeile.getTabLText2());
			}
		}
	}

	/** Legt die Währung (TabKText) mit der nächsten ID (NumKey = TabKey) an. */
	@Override
	public synchronized void insertNewCurrency(StTabRow rZeile) {
		List<StTabRow> lWaehrungen = mTabellen.get(WAEHRUNG);
		int liId = 1;
		for (StTabRow lZeile : lWaehrungen) {
			if (lZeile.getTabKText().equalsIgnoreCase(rZeile.getTabKText())) {
				throw new WebServiceException("Die Währung " + rZeile.getTabKText() + " ist schon vorhanden.");
			}
			liId = Math.max(liId, lZeile.getNumKey() + 1);
		}
		StTabRow lNeu = new StTabRow();
		lNeu.setTabName(WAEHRUNG);
		lNeu.setNumKey(liId);
		lNeu.setTabKey(String.valueOf(liId));
		lNeu.setTabKText(rZeile.getTabKText().toUpperCase());
		lNeu.setTabAblText1(rZeile.getTabAblText1());
		lNeu.setTabLText1(rZeile.getTabLText1());
		lNeu.setTabLText2(rZeile.getTabLText2());
		lWaehrungen.add(lNeu);
	}
}
