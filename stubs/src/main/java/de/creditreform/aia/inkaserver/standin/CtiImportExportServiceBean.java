/* Stand-in for the Inka server: the CtiImportExportService (CTI import files from a folder, import activities, reports back to CTI, logs). */
package de.creditreform.aia.inkaserver.standin;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.ws.WebServiceException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.time.DateUtils;

import de.creditreform.aia.inka.core.utils.Calc;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Basiszinssatz;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.CtiImportExportServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.CtiLog;
import de.creditreform.aia.inkaserver.ws.CtiLogRequest;
import de.creditreform.aia.inkaserver.ws.CtiLogResponse;
import de.creditreform.aia.inkaserver.ws.CtiLogSuchKriterien;
import de.creditreform.aia.inkaserver.ws.DetecParameter;
import de.creditreform.aia.inkaserver.ws.EmptyParameter;
import de.creditreform.aia.inkaserver.ws.Forderung;
import de.creditreform.aia.inkaserver.ws.ImportRequest;
import de.creditreform.aia.inkaserver.ws.ImportResponse;
import de.creditreform.aia.inkaserver.ws.ImportStatus;
import de.creditreform.aia.inkaserver.ws.ManuelleImportAktivitaet;
import de.creditreform.aia.inkaserver.ws.ManuelleImportRequest;
import de.creditreform.aia.inkaserver.ws.ManuelleImportResponse;
import de.creditreform.aia.inkaserver.ws.OffeneDateienRequest;
import de.creditreform.aia.inkaserver.ws.OffeneDateienResponse;
import de.creditreform.aia.inkaserver.ws.RueckmeldungRequest;
import de.creditreform.aia.inkaserver.ws.RueckmeldungTyp;
import de.creditreform.aia.inkaserver.ws.SchnittstelleImport;
import de.creditreform.aia.inkaserver.ws.StTabRow;
import de.creditreform.aia.inkaserver.ws.StatusDaten;
import de.creditreform.aia.inkaserver.ws.StatusDatenContainer;

/**
 * Die Importdateien liegen im Ordner der Systemeigenschaft cti.standin.dir oder der Umgebungsvariable CTI_STANDIN_DIR
 * (sonst java.io.tmpdir/cti-standin), je Schnittstelle im Unterordner AKTEN bzw. FREITEXTE. Eine Datei (UTF-8) hält
 * Datensätze aus Zeilen "schlüssel=wert" (Properties-Format), getrennt durch Leerzeilen; Schlüssel siehe
 * inkaserver/cti/*.txt. Importierte Datensätze kommen in done/ (gleicher Dateiname), fehlerhafte bleiben in der Datei.
 */
public class CtiImportExportServiceBean implements CtiImportExportServiceBeanSEI {

	private static final List<String> LEVEL = List.of("Debug", "Info", "Warn", "Error");

	private static CtiImportExportServiceBean gInstance;

	private final List<CtiLog> mLogs = new ArrayList<>();

	/** die laufenden (aktiven) Import-Aktivitäten je Schnittstelle */
	private final Map<SchnittstelleImport, List<ManuelleImportAktivitaet>> mAktivitaeten = new EnumMap<>(SchnittstelleImport.class);

	/** noch zu importierende Dateien des laufenden Imports je Schnittstelle (ohne laufenden Import: die im Ordner) */
	private final Map<SchnittstelleImport, Integer> mOffen = new EnumMap<>(SchnittstelleImport.class);

	/** Status der Dateien, deren Import nicht ganz gelang */
	private final Map<Path, ImportStatus> mDateiStatus = new HashMap<>();

	public static synchronized CtiImportExportServiceBean get() {
		if (gInstance == null) {
			gInstance = new CtiImportExportServiceBean();
		}
		return gInstance;
	}

	private static Path ordner(SchnittstelleImport vSchnittstelle) {
		String lsOrdner = System.getProperty("cti.standin.dir", System.getenv("CTI_STANDIN_DIR"));
		Path lBasis = StringUtils.isBlank(lsOrdner) ? Path.of(System.getProperty("java.io.tmpdir"), "cti-standin") : Path.of(lsOrdner);
		return lBasis.resolve(vSchnittstelle.name());
	}

	private static List<Path> dateien(SchnittstelleImport vSchnittstelle) {
		try {
			Files.createDirectories(ordner(vSchnittstelle));
			try (Stream<Path> lDateien = Files.list(ordner(vSchnittstelle))) {
				return lDateien.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
			}
		} catch (IOException e) {
			throw new WebServiceException("CTI-Importordner nicht lesbar: " + e.getMessage(), e);
		}
	}

	/** @return die Datensätze der Datei: je Block (durch Leerzeilen getrennt) mit mindestens einem Schlüssel der Text */
	private static List<String> datensaetze(Path rDatei) {
		List<String> lBloecke = new ArrayList<>();
		try {
			for (String lsBlock : Files.readString(rDatei, StandardCharsets.UTF_8).split("\\r?\\n\\s*\\r?\\n")) {
				if (!werte(lsBlock).isEmpty()) {
					lBloecke.add(lsBlock.strip());
				}
			}
		} catch (IOException e) {
			throw new WebServiceException("CTI-Importdatei " + rDatei + " nicht lesbar: " + e.getMessage(), e);
		}
		return lBloecke;
	}

	private static Properties werte(String rsBlock) {
		Properties lWerte = new Properties();
		try {
			lWerte.load(new StringReader(rsBlock));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return lWerte;
	}

	@Override
	public synchronized List<OffeneDateienResponse> sucheOffeneDateienImport(OffeneDateienRequest rRequest) {
		List<OffeneDateienResponse> lDateien = new ArrayList<>();
		for (Path lDatei : dateien(rRequest.getSchnittstelle())) {
			List<String> lSaetze = datensaetze(lDatei);
			OffeneDateienResponse lAntwort = new OffeneDateienResponse();
			lAntwort.setDateiname(lDatei.getFileName().toString());
			try {
				lAntwort.setErstellungsdatum(Files.readAttributes(lDatei, BasicFileAttributes.class).creationTime().toMillis());
			} catch (IOException e) {
				throw new WebServiceException(e.getMessage(), e);
			}
			lAntwort.setStatus(mDateiStatus.getOrDefault(lDatei, ImportStatus.OFFEN));
			lAntwort.setAnzahlOffeneDatensaetze(lSaetze.size());
			if (!lSaetze.isEmpty()) {
				lAntwort.setClz(Long.parseLong(werte(lSaetze.get(0)).getProperty("glaeubiger.clz", "0")));
				lAntwort.setGlaeubigerName(werte(lSaetze.get(0)).getProperty("glaeubiger.name"));
			}
			lDateien.add(lAntwort);
		}
		return lDateien;
	}

	/**
	 * Importiert alle Dateien der Schnittstelle; hält die Sperre nur je Schritt, damit Fortschritt und Abbruch
	 * (completeImportAktivitaet) währenddessen gefragt werden können.
	 */
	@Override
	public ImportResponse starteImport(ImportRequest rRequest) {
		SchnittstelleImport lSchnittstelle = rRequest.getSchnittstelleImport();
		ManuelleImportAktivitaet lAktivitaet = new ManuelleImportAktivitaet();
		List<Path> lDateien;
		synchronized (this) {
			List<ManuelleImportAktivitaet> lLaufend = mAktivitaeten.computeIfAbsent(lSchnittstelle, k -> new ArrayList<>());
			if (!lLaufend.isEmpty()) {
				throw new WebServiceException("Der Import der Schnittstelle " + lSchnittstelle + " läuft schon.");
			}
			lAktivitaet.setAktiv(true);
			lAktivitaet.setAktiviertAm(System.currentTimeMillis());
			lAktivitaet.setAktiviertVon(InkaServer.mitarbeiter(rRequest.getSessionString()).getLogin());
			lLaufend.add(lAktivitaet);
			lDateien = dateien(lSchnittstelle);
			mOffen.put(lSchnittstelle, lDateien.size());
			log("Info", lSchnittstelle.name(), null, null, "Import gestartet von " + lAktivitaet.getAktiviertVon() + ": " + lDateien.size() + " Datei(en)", null);
		}
		int liOk = 0;
		int liFehler = 0;
		boolean lbAbgebrochen;
		try {
			for (Path lDatei : lDateien) {
				List<String> lErledigt = new ArrayList<>();
				List<String> lUebrig = new ArrayList<>();
				int liFehlerDatei = 0;
				for (String lsSatz : datensaetze(lDatei)) {
					synchronized (this) {
						if (!lAktivitaet.isAktiv()) {
							lUebrig.add(lsSatz);
							continue;
						}
					}
					Properties lWerte = werte(lsSatz);
					try {
						String lsIsnr = lSchnittstelle == SchnittstelleImport.AKTEN ? importiereAkte(lWerte, lDatei, rRequest.getSessionString())
								: importiereFreitext(lWerte, rRequest.getSessionString());
						lErledigt.add(lsSatz);
						liOk++;
						log("Info", lSchnittstelle.name(), lsIsnr, lWerte.getProperty("cti.id"), lDatei.getFileName() + ": Datensatz importiert", null);
					} catch (RuntimeException e) {
						lUebrig.add(lsSatz);
						liFehlerDatei++;
						log("Error", lSchnittstelle.name(), lWerte.getProperty("isnr"), lWerte.getProperty("cti.id"),
								lDatei.getFileName() + ": " + e.getMessage(), ExceptionUtils.getStackTrace(e));
					}
				}
				ablegen(lDatei, lErledigt, lUebrig, liFehlerDatei);
				synchronized (this) {
					mOffen.merge(lSchnittstelle, -1, Integer::sum);
				}
				liFehler += liFehlerDatei;
			}
		} finally {
			synchronized (this) {
				lbAbgebrochen = !lAktivitaet.isAktiv();
				lAktivitaet.setAktiv(false);
				mAktivitaeten.get(lSchnittstelle).remove(lAktivitaet);
				mOffen.remove(lSchnittstelle);
			}
		}
		ImportResponse lAntwort = new ImportResponse();
		lAntwort.setImportStatus(lbAbgebrochen ? ImportStatus.TERMINATED
				: liFehler == 0 ? ImportStatus.ERFOLGREICH : liOk == 0 ? ImportStatus.FEHLER : ImportStatus.PARTIELL);
		log(liFehler == 0 ? "Info" : "Warn", lSchnittstelle.name(), null, null,
				"Import beendet (" + lAntwort.getImportStatus() + "): " + liOk + " importiert, " + liFehler + " fehlerhaft", null);
		return lAntwort;
	}

	/**
	 * Hängt die importierten Datensätze an done/<Datei> an; die übrigen (fehlerhaft oder nach dem Abbruch) bleiben in der
	 * Datei, die sonst entfernt wird.
	 */
	private synchronized void ablegen(Path rDatei, List<String> rErledigt, List<String> rUebrig, int viFehler) {
		try {
			if (!rErledigt.isEmpty()) {
				Path lDone = Files.createDirectories(rDatei.resolveSibling("done")).resolve(rDatei.getFileName());
				Files.writeString(lDone, String.join("\n\n", rErledigt) + "\n\n", StandardCharsets.UTF_8,
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
			mDateiStatus.put(rDatei, viFehler == 0 ? ImportStatus.TERMINATED : rErledigt.isEmpty() ? ImportStatus.FEHLER : ImportStatus.PARTIELL);
			if (rUebrig.isEmpty()) {
				Files.delete(rDatei);
				mDateiStatus.remove(rDatei);
			} else if (!rErledigt.isEmpty()) {
				Files.writeString(rDatei, String.join("\n\n", rUebrig) + "\n", StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new WebServiceException("CTI-Importdatei " + rDatei + " nicht abgelegt: " + e.getMessage(), e);
		}
	}

	/** Legt die Akte des Datensatzes an (Status CTI_AKTE_IMPORT) und liefert ihre ISNr. */
	private String importiereAkte(Properties rWerte, Path rDatei, String rsSession) {
		Beteiligter lSuche = new Beteiligter();
		lSuche.setCLZ(rWerte.getProperty("glaeubiger.clz"));
		lSuche.setMTGNR(rWerte.getProperty("glaeubiger.mtgnr"));
		if (StringUtils.isAnyBlank(lSuche.getCLZ(), lSuche.getMTGNR(), rWerte.getProperty("schuldner.name1"), rWerte.getProperty("forderung.betrag"))) {
			throw new IllegalArgumentException("Gläubiger (CLZ, Mitgliedsnummer), Schuldnername oder Forderungsbetrag fehlt");
		}
		List<Beteiligter> lGlaeubiger = StammDatenServiceBean.get().suchePartner(lSuche);
		if (lGlaeubiger.isEmpty()) {
			throw new IllegalArgumentException("Gläubiger mit CLZ " + lSuche.getCLZ() + " und Mitgliedsnummer " + lSuche.getMTGNR() + " unbekannt");
		}
		String lsWaehrung = rWerte.getProperty("forderung.waehrung", "EUR");
		StTabRow lWaehrung = StTabServiceBean.get().table("WAEHRUNG").stream().filter(r -> lsWaehrung.equals(r.getTabKText())).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("Währung " + lsWaehrung + " unbekannt"));
		Akte lAkte = new Akte();
		lAkte.setCtiAkte(true);
		lAkte.setDatum(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		lAkte.setSachbearbeiter(InkaServer.mitarbeiter(rsSession).getMitarbeiterZeichen());
		lAkte.setWaehrung(lWaehrung.getNumKey());
		lAkte.setBuchungsWaehrung(lWaehrung.getNumKey());
		lAkte.setGlaeubiger(lGlaeubiger.get(0));
		lAkte.getGlaeubiger().setAktenzeichen(rWerte.getProperty("glaeubiger.aktenzeichen"));
		Beteiligter lSchuldner = new Beteiligter();
		lSchuldner.setName1(rWerte.getProperty("schuldner.name1"));
		lSchuldner.setName2(StringUtils.defaultString(rWerte.getProperty("schuldner.name2")));
		lSchuldner.setStrasse(rWerte.getProperty("schuldner.strasse"));
		lSchuldner.setPLZ(rWerte.getProperty("schuldner.plz"));
		lSchuldner.setOrt(rWerte.getProperty("schuldner.ort"));
		lSchuldner.setLand(rWerte.getProperty("schuldner.land", "DE"));
		lAkte.setSchuldner(lSchuldner);
		Forderung lForderung = new Forderung();
		lForderung.setForderungNr(rWerte.getProperty("forderung.nr"));
		lForderung.setTyp(3);
		lForderung.setBetrag(Double.valueOf(rWerte.getProperty("forderung.betrag")));
		lForderung.setRechnungsdatum(rWerte.getProperty("forderung.rechnungsdatum"));
		lForderung.setEingangsdatum(lAkte.getDatum());
		lForderung.setFaelligkeitsdatum(rWerte.getProperty("forderung.faelligkeitsdatum"));
		lForderung.setGrund(rWerte.getProperty("forderung.grund"));
		lForderung.setZinssatz(rWerte.getProperty("forderung.zinssatz") != null ? Double.valueOf(rWerte.getProperty("forderung.zinssatz"))
				: verzugszins(StringUtils.defaultIfBlank(lForderung.getFaelligkeitsdatum(), lAkte.getDatum())));
		lAkte.setForderungen(new Forderung[] { lForderung });
		long llId = AkteServiceBean.get().speichereAkte(lAkte);
		StatusDatenContainer lStatus = new StatusDatenContainer();
		lStatus.setAkteID(llId);
		lStatus.setStatusDaten(new StatusDaten[] { new StatusDaten() });
		lStatus.getStatusDaten(0).setTyp(10);
		lStatus.getStatusDaten(0).setBemerkung("CTI-Import " + rDatei.getFileName() + " (" + rWerte.getProperty("cti.id") + ")");
		lStatus.setSessionString(rsSession);
		StatusDatenServiceBean.get().setAktenStatus(lStatus);
		return AkteServiceBean.get().findAkte(llId).getISNr();
	}

	/** @return der gesetzliche Verzugszins unter Unternehmern: Basiszinssatz am Stichtag (yyyyMMdd) + 9 Prozentpunkte, als Anteil */
	private static double verzugszins(String rsStichtag) {
		double ldBasis = StammDatenServiceBean.get().holeAlleBasiszinssaetze(new EmptyParameter()).stream()
				.filter(z -> z.getGueltigVon().compareTo(rsStichtag) <= 0).reduce((a, b) -> b).map(Basiszinssatz::getZinssatz).orElse(0d);
		return Calc.runden((ldBasis + 9) / 100, 4);
	}

	/** Legt den Freitext als Schriftwechsel der Akte mit der ISNr ab und liefert die ISNr. */
	private String importiereFreitext(Properties rWerte, String rsSession) {
		Akte lAkte = AkteServiceBean.get().findAkteByIsnr(rWerte.getProperty("isnr"));
		if (lAkte == null || StringUtils.isBlank(rWerte.getProperty("text"))) {
			throw new IllegalArgumentException("Akte " + rWerte.getProperty("isnr") + " unbekannt oder Text fehlt");
		}
		DetecParameter lParam = new DetecParameter();
		lParam.setAuftragID(lAkte.getID());
		lParam.setISNr(lAkte.getISNr());
		lParam.setBeteiligter("1");
		lParam.setEmpfaenger("CTI-Freitext von " + lAkte.getGlaeubiger().getName1());
		lParam.setBetreff(rWerte.getProperty("betreff", "CTI-Freitext"));
		lParam.setVorschauText(rWerte.getProperty("text"));
		lParam.setSessionString(rsSession);
		DetecServiceBean.get().archive(lParam);
		return lAkte.getISNr();
	}

	@Override
	public synchronized String updateImportProgressState(ImportRequest rRequest) {
		SchnittstelleImport lSchnittstelle = rRequest.getSchnittstelleImport();
		return "" + (mOffen.containsKey(lSchnittstelle) ? mOffen.get(lSchnittstelle) : dateien(lSchnittstelle).size());
	}

	@Override
	public synchronized ManuelleImportResponse findAktiveImportAktivitaetBySchnittstelle(ManuelleImportRequest rRequest) {
		ManuelleImportResponse lAntwort = new ManuelleImportResponse();
		for (ManuelleImportAktivitaet lAktivitaet : mAktivitaeten.getOrDefault(rRequest.getSchnittstelle(), List.of())) {
			if (rRequest.getSachbearbeiterLoginId() == null || rRequest.getSachbearbeiterLoginId().equals(lAktivitaet.getAktiviertVon())) {
				lAntwort.getManuelleImportAktivitaeten().add(lAktivitaet);
				lAntwort.setAktiveManuelleImportAktivitaet(lAktivitaet);
			}
		}
		return lAntwort;
	}

	/** Beendet die laufenden Import-Aktivitäten der Schnittstelle (des Sachbearbeiters, falls angegeben); der Import bricht vor dem nächsten Datensatz ab. */
	@Override
	public synchronized ManuelleImportResponse completeImportAktivitaet(ManuelleImportRequest rRequest) {
		ManuelleImportResponse lAntwort = findAktiveImportAktivitaetBySchnittstelle(rRequest);
		for (ManuelleImportAktivitaet lAktivitaet : lAntwort.getManuelleImportAktivitaeten()) {
			lAktivitaet.setAktiv(false);
			mAktivitaeten.get(rRequest.getSchnittstelle()).remove(lAktivitaet);
			log("Warn", rRequest.getSchnittstelle().name(), null, null, "Import abgebrochen von " + rRequest.getSachbearbeiterLoginId(), null);
		}
		return lAntwort;
	}

	/** Hält die Rückmeldung an CTI als Log-Eintrag der Schnittstelle DATEN_UEBERGABE fest. */
	@Override
	public synchronized void erstelleRueckmeldung(RueckmeldungRequest rRequest) {
		Akte lAkte = AkteServiceBean.get().findAkte(rRequest.getAuftragId());
		String lsNachricht = rRequest.getTyp() == RueckmeldungTyp.STATUS
				? "Rückmeldung Status " + StTabServiceBean.get().table("STATUS").stream()
						.filter(r -> r.getNumKey() == lAkte.getAktenStatus().getCurrentStatusDaten().getTyp()).findFirst().get().getTabKText()
				: "Rückmeldung Schriftwechsel '" + rRequest.getNachrichtAnVCThema() + "': " + rRequest.getNachrichtAnVCText()
						+ (rRequest.getRueckmeldungBis() == null ? "" : " (Rückmeldung bis " + rRequest.getRueckmeldungBis().toXMLFormat() + ")");
		log("Info", "DATEN_UEBERGABE", lAkte.getISNr(), null, lsNachricht, null);
	}

	@Override
	public synchronized CtiLogResponse findCTILogs(CtiLogRequest rRequest) {
		CtiLogSuchKriterien lKrit = rRequest.getCtiLogSuchKriterien();
		long llVon = lKrit.getVonLogdatum() == null ? Long.MIN_VALUE : DateUtils.truncate(new Date(lKrit.getVonLogdatum()), Calendar.DATE).getTime();
		long llBis = lKrit.getBisLogdatum() == null ? Long.MAX_VALUE
				: DateUtils.addDays(DateUtils.truncate(new Date(lKrit.getBisLogdatum()), Calendar.DATE), 1).getTime();
		CtiLogResponse lAntwort = new CtiLogResponse();
		mLogs.stream()
				.filter(l -> l.getLogdatum().toGregorianCalendar().getTimeInMillis() >= llVon
						&& l.getLogdatum().toGregorianCalendar().getTimeInMillis() < llBis
						&& (lKrit.getSchnittstelle() == null || lKrit.getSchnittstelle().equals(l.getSchnittstelle()))
						&& (lKrit.getLevel() == null || LEVEL.indexOf(l.getLevel()) >= LEVEL.indexOf(lKrit.getLevel())))
				.sorted(Comparator.comparing((CtiLog l) -> l.getLogdatum().toGregorianCalendar().getTimeInMillis()).reversed())
				.limit(lKrit.getMaxAnzahl() == null ? Long.MAX_VALUE : lKrit.getMaxAnzahl())
				.forEach(lAntwort.getCtiLogDateien()::add);
		return lAntwort;
	}

	private synchronized void log(String rsLevel, String rsSchnittstelle, String rsIsnr, String rsCtiId, String rsNachricht, String rsStacktrace) {
		CtiLog lLog = new CtiLog();
		lLog.setUuid(UUID.randomUUID().toString());
		lLog.setLevel(rsLevel);
		try {
			lLog.setLogdatum(DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		lLog.setSchnittstelle(rsSchnittstelle);
		lLog.setIsnR(rsIsnr);
		lLog.setCtiId(rsCtiId);
		lLog.setHost(InetAddress.getLoopbackAddress().getHostName());
		lLog.setNachricht(rsNachricht);
		lLog.setStacktrace(rsStacktrace);
		mLogs.add(lLog);
	}
}
