/* Stand-in for the Inka server: the SAPService (export lock, export to SAP with its receipt, import of SAP's postings). */
package de.creditreform.aia.inkaserver.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.WebServiceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.EmptyParameter;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.SAPServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.SapImportExportParameter;

/**
 * SAP nimmt jeden exportierten Beleg (Element kontobuchung, rechnung oder bv mit aia_id) an und vergibt ihm eine
 * Belegnummer; der Import (doImport) verbucht die angenommenen Belege wie die Importdatei des Clients: die Zeilen
 * (bid) einer kontobuchung, bei rechnung und bv die SD-Buchungen des Ereignisses, Status "G" mit der Belegnummer.
 */
public class SAPServiceBean implements SAPServiceBeanSEI {

	private static SAPServiceBean gInstance;

	/** ein von SAP angenommener Beleg: Elementname, aia_id, die bid seiner Zeilen und die SAP-Belegnummer */
	private static final class Beleg {
		String msTyp;
		long mlAiaId;
		List<Long> mBids;
		long mlSapBeleg;

		Beleg(String rsTyp, long vlAiaId, List<Long> rBids, long vlSapBeleg) {
			msTyp = rsTyp;
			mlAiaId = vlAiaId;
			mBids = rBids;
			mlSapBeleg = vlSapBeleg;
		}
	}

	private final List<Beleg> mAngenommen = new ArrayList<>();

	private long mlBelegNr = 5100000000L;

	/** Session, die den Export gesperrt hat */
	private String msSperre;

	private boolean mbImportLaeuft;

	public static synchronized SAPServiceBean get() {
		if (gInstance == null) {
			gInstance = new SAPServiceBean();
		}
		return gInstance;
	}

	@Override
	public synchronized boolean doImport() {
		if (mbImportLaeuft) {
			return false;
		}
		mbImportLaeuft = true;
		new Thread(this::importiere, "SAP-Import").start();
		return true;
	}

	private synchronized void importiere() {
		try {
			EreignisServiceBean lService = EreignisServiceBean.get();
			for (Beleg lBeleg : mAngenommen) {
				Buchung lSuche = new Buchung();
				List<Buchung> lGebucht = new ArrayList<>();
				if ("kontobuchung".equals(lBeleg.msTyp)) {
					for (long llBid : lBeleg.mBids) {
						lSuche.setEreignisID(lBeleg.mlAiaId);
						lSuche.setExportID(llBid);
						lGebucht.addAll(lService.sucheBuchungen(lSuche));
					}
				} else {
					if ("bv".equals(lBeleg.msTyp)) {
						lSuche.setID(lBeleg.mlAiaId);
						lSuche.setEreignisID(lService.sucheBuchungen(lSuche).get(0).getEreignisID());
						lSuche.setID(0);
					} else {
						lSuche.setEreignisID(lBeleg.mlAiaId);
					}
					for (Buchung lBuchung : lService.sucheBuchungen(lSuche)) {
						if ("SD".equalsIgnoreCase(lBuchung.getFISDKz())) {
							lGebucht.add(lBuchung);
						}
					}
				}
				for (Buchung lBuchung : lGebucht) {
					lBuchung.setBuchen("G");
					lBuchung.setBelegNr(lBeleg.mlSapBeleg);
				}
				Ereignis lTransport = new Ereignis();
				lTransport.setBuchungen(lGebucht.toArray(new Buchung[0]));
				lService.updateBuchungen(lTransport);
			}
			mAngenommen.clear();
		} finally {
			mbImportLaeuft = false;
		}
	}

	@Override
	public synchronized void sapSetExportBlock(EmptyParameter rParam) {
		if (mbImportLaeuft) {
			throw new WebServiceException("Der SAP-Import wurde angestossen. Bitte exportieren Sie, wenn er beendet ist.");
		}
		if (msSperre != null && !msSperre.equals(rParam.getSessionString())) {
			throw new WebServiceException("Der SAP-Export ist gesperrt durch " + InkaServer.mitarbeiter(msSperre).getName() + ".");
		}
		msSperre = rParam.getSessionString();
	}

	@Override
	public synchronized void sapSetExportDeblock(EmptyParameter rParam) {
		if (msSperre != null && msSperre.equals(rParam.getSessionString())) {
			msSperre = null;
		}
	}

	/** Nimmt die Belege des Exports an und liefert die Quittung (quittung/buchungen/kontobuchung mit aia_id, sap_beleg, fehler, meldung). */
	@Override
	public synchronized SapImportExportParameter sapExport(SapImportExportParameter rParam) {
		if (msSperre == null || !msSperre.equals(rParam.getSessionString())) {
			throw new WebServiceException("Der SAP-Export ist nicht für diese Sitzung gesperrt.");
		}
		try {
			DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
			Document lExport = lFactory.newDocumentBuilder().parse(new ByteArrayInputStream(rParam.getInhalt()));
			Document lQuittung = lFactory.newDocumentBuilder().newDocument();
			Element lWurzel = (Element) lQuittung.appendChild(lQuittung.createElement("quittung"));
			Element lInfo = (Element) lWurzel.appendChild(lQuittung.createElement("info"));
			text(lInfo, "version", "0.3");
			text(lInfo, "test", text(lExport.getDocumentElement(), "test"));
			text(lInfo, "datum", new SimpleDateFormat("yyyyMMdd").format(new Date()));
			Element lBuchungen = (Element) lWurzel.appendChild(lQuittung.createElement("buchungen"));
			NodeList lIds = lExport.getElementsByTagName("aia_id");
			for (int i = 0; i < lIds.getLength(); i++) {
				Element lBeleg = (Element) lIds.item(i).getParentNode();
				List<Long> lBids = new ArrayList<>();
				NodeList lZeilen = lBeleg.getElementsByTagName("zeile");
				for (int j = 0; j < lZeilen.getLength(); j++) {
					lBids.add(Long.valueOf(text((Element) lZeilen.item(j), "bid")));
				}
				String lsAiaId = lIds.item(i).getTextContent().trim();
				Beleg lAngenommen = new Beleg(lBeleg.getTagName(), Long.parseLong(lsAiaId), lBids, ++mlBelegNr);
				mAngenommen.add(lAngenommen);
				Element lZeile = (Element) lBuchungen.appendChild(lQuittung.createElement("kontobuchung"));
				text(lZeile, "aia_id", lsAiaId);
				text(lZeile, "sap_beleg", "" + lAngenommen.mlSapBeleg);
				text(lZeile, "fehler", "0");
				text(lZeile, "meldung", "Beleg " + lAngenommen.mlSapBeleg + " uebernommen");
			}
			ByteArrayOutputStream lOut = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(lQuittung), new StreamResult(lOut));
			SapImportExportParameter lAntwort = new SapImportExportParameter();
			lAntwort.setInhalt(lOut.toByteArray());
			return lAntwort;
		} catch (Exception e) {
			throw new WebServiceException("SAP konnte den Export nicht lesen: " + e.getMessage(), e);
		}
	}

	private static void text(Element rElement, String rsName, String rsText) {
		rElement.appendChild(rElement.getOwnerDocument().createElement(rsName)).setTextContent(rsText);
	}

	private static String text(Element rElement, String rsName) {
		NodeList lList = rElement.getElementsByTagName(rsName);
		return lList.getLength() == 0 ? "" : lList.item(0).getTextContent().trim();
	}
}
