/* Stand-in for the Inka server: the EloService (keywording data of a file, ELO reminders written into the archive of the ELO stand-in com.jacob.activeX.ActiveXComponent). */
package de.creditreform.aia.inkaserver.standin;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.xml.ws.WebServiceException;

import org.apache.commons.lang3.StringUtils;

import de.creditreform.aia.inka.core.utils.Calc;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.EloServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.EloWiedervorlage;
import de.creditreform.aia.inkaserver.ws.GetDocumentVerschlagwortungDataResponse;
import de.creditreform.aia.inkaserver.ws.StTabRow;

public class EloServiceBean implements EloServiceBeanSEI {

	private static EloServiceBean gInstance;

	public static synchronized EloServiceBean get() {
		if (gInstance == null) {
			gInstance = new EloServiceBean();
		}
		return gInstance;
	}

	/** Das Archiv des ELO-Stand-ins: Property elo.standin.dir, sonst ELO_STANDIN_DIR, sonst [java.io.tmpdir]/elo-standin. */
	static File archiv() {
		String lsVerzeichnis = System.getProperty("elo.standin.dir", System.getenv("ELO_STANDIN_DIR"));
		return lsVerzeichnis != null ? new File(lsVerzeichnis) : new File(System.getProperty("java.io.tmpdir"), "elo-standin");
	}

	/** @return der Ordner der Akte im Archiv zur ISNr oder zum ELO-Pfad ("/CLZ …/MTGNR/IS [ISNr]") */
	static File akte(String rsIsnrOderPfad) {
		String lsIsnr = StringUtils.substringAfterLast("/" + rsIsnrOderPfad, "/").trim();
		return new File(archiv(), "akten/" + StringUtils.removeStart(lsIsnr, "IS "));
	}

	@Override
	public synchronized GetDocumentVerschlagwortungDataResponse.Return getDocumentVerschlagwortungData(long auftragId) {
		Akte lAkte = AkteServiceBean.get().findAkte(auftragId);
		if (lAkte == null) {
			throw new WebServiceException("Die Akte mit der ID " + auftragId + " gibt es nicht.");
		}
		Beteiligter lGl = lAkte.getGlaeubiger();
		Beteiligter lSl = lAkte.getSchuldner();
		String lsClz = StringUtils.leftPad(StringUtils.defaultString(lGl.getCLZ()), 3, '0');
		String lsMtgnr = StringUtils.leftPad(StringUtils.defaultString(lGl.getMTGNR()), 6, '0');
		int liStatus = lAkte.getAktenStatus().getCurrentStatusDaten() == null ? 0 : lAkte.getAktenStatus().getCurrentStatusDaten().getTyp();
		Map<String, String> lDaten = new LinkedHashMap<>();
		lDaten.put("Kurzbezeichnung", "IS " + lAkte.getISNr());
		lDaten.put("InkassoNr", lAkte.getISNr());
		lDaten.put("KundenNr", lsClz + lsMtgnr);
		lDaten.put("CLZ", lsClz);
		lDaten.put("MTGNR", lsMtgnr);
		lDaten.put("Glaeubigername", AkteServiceBean.name(lGl));
		lDaten.put("GeschZchnG", lGl.getAktenzeichen());
		lDaten.put("GL_Ort", lGl.getOrt());
		lDaten.put("GL_Land", lGl.getLand());
		lDaten.put("G_Vertreter", AkteServiceBean.name(lAkte.getGlVertreter()));
		lDaten.put("GeschZ_VC", lAkte.getGLVAktenzeichen());
		lDaten.put("Schuldnername", AkteServiceBean.name(lSl));
		lDaten.put("CrefoNr", lSl.getCrefo());
		lDaten.put("Land", lSl.getLand());
		lDaten.put("Ort", lSl.getOrt());
		lDaten.put("Korrespondent", AkteServiceBean.name(lAkte.getKorrespondent()));
		lDaten.put("GeschZchnk", lAkte.getKorAktenzeichen());
		lDaten.put("DatAuftrag", lAkte.getDatum() == null ? null : new SimpleDateFormat("dd.MM.yyyy").format(Calc.toDateObject(lAkte.getDatum())));
		lDaten.put("InkassoStatus", StTabServiceBean.get().table("status").stream().filter(r -> Integer.toString(liStatus).equals(r.getTabKey()))
				.map(StTabRow::getTabKText).findFirst().orElse(null));
		lDaten.put("Hauptforderung", String.format(Locale.GERMANY, "%,.2f", AkteServiceBean.get().uebersicht(lAkte).getHauptforderung()));
		lDaten.put("SB_Akte", lAkte.getSachbearbeiter());
		GetDocumentVerschlagwortungDataResponse.Return lReturn = new GetDocumentVerschlagwortungDataResponse.Return();
		lDaten.forEach((k, v) -> {
			if (v != null) {
				GetDocumentVerschlagwortungDataResponse.Return.Entry lEntry = new GetDocumentVerschlagwortungDataResponse.Return.Entry();
				lEntry.setKey(k);
				lEntry.setValue(v);
				lReturn.getEntry().add(lEntry);
			}
		});
		return lReturn;
	}

	/**
	 * Legt die Wiedervorlage (wenn sie ein Datum hat) im Archiv an: akten/[ISNr]/wiedervorlagen/[WvId].properties mit
	 * Bezeichnung, Bemerkung, Datum (dd.MM.yyyy), Prio und Benutzer (Empfänger), die WvId aus dem Zähler "wvid"; löscht
	 * die Wiedervorlagen mit den übergebenen IDs.
	 */
	@Override
	public synchronized boolean updateEloWiedervorlagen(EloWiedervorlage rWv, List<Integer> rZuLoeschen) {
		try {
			File lArchiv = archiv();
			if (rWv.getDatum() != null) {
				File lZaehler = new File(lArchiv, "wvid");
				int liId = (lZaehler.exists() ? Integer.parseInt(Files.readString(lZaehler.toPath()).trim()) : 0) + 1;
				File lOrdner = new File(akte(rWv.getEloPfad()), "wiedervorlagen");
				lOrdner.mkdirs();
				Files.writeString(lZaehler.toPath(), liId + "\n");
				Properties lWv = new Properties();
				lWv.setProperty("Bezeichnung", StringUtils.defaultString(rWv.getBezeichnung()));
				lWv.setProperty("Bemerkung", StringUtils.defaultString(rWv.getBemerkung()));
				lWv.setProperty("Datum", rWv.getDatum());
				lWv.setProperty("Prio", rWv.getPrio() == null ? "" : String.valueOf((char) rWv.getPrio().intValue()));
				lWv.setProperty("Benutzer", StringUtils.defaultString(rWv.getReceiverName()));
				try (Writer lOut = Files.newBufferedWriter(new File(lOrdner, liId + ".properties").toPath())) {
					lWv.store(lOut, null);
				}
			}
			for (Integer lId : rZuLoeschen) {
				File[] laAkten = new File(lArchiv, "akten").listFiles();
				boolean lbGeloescht = false;
				for (int i = 0; laAkten != null && i < laAkten.length && !lbGeloescht; i++) {
					lbGeloescht = new File(laAkten[i], "wiedervorlagen/" + lId + ".properties").delete();
				}
				if (!lbGeloescht) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
