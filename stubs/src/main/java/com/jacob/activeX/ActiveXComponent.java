package com.jacob.activeX;

import com.jacob.com.ComFailException;
import com.jacob.com.Variant;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

/**
 * Stand-in for com.jacob.activeX.ActiveXComponent (JACOB COM bridge), through which the Inka client drives the
 * ELO Java Client (ProgID EloActiveXName). It carries out the ELO calls on an archive kept in folders under the
 * system property elo.standin.dir, else the environment variable ELO_STANDIN_DIR, else [java.io.tmpdir]/elo-standin:
 * <pre>
 * angemeldet                                   ELO user logged in (absent: every call fails with ComFailException)
 * postbox/[Name]                               postbox documents, all of them selected
 * akten/[ISNr]/[Kennung][.ext]                 archived document, its keywords in [file].schlagworte
 * akten/[ISNr]/wiedervorlagen/[WvId].properties  reminder: Bezeichnung, Bemerkung, Datum, Prio, Benutzer[, BenutzerId]
 * wvid                                         last reminder id given
 * protokoll.log                                what was shown (opened folders, viewed files)
 * </pre>
 */
public class ActiveXComponent {

	private static final String OBJEKT = "|#|";
	private static final String ATTRIBUT = "|-|";

	/**
	 * The ProgID is ignored and nothing is started, whereas JACOB's ActiveXComponent creates the
	 * COM object registered for that ProgID.
	 */
	public ActiveXComponent(String progId) {
	}

	/**
	 * Only toFront, runScriptFunctionEx and runScriptFunction are answered, from folders on disk,
	 * and any other name throws ComFailException; JACOB instead passes every method name and its
	 * arguments to the COM object through IDispatch.
	 */
	public Variant invoke(String name, Variant... parameter) {
		String verzeichnis = System.getProperty("elo.standin.dir", System.getenv("ELO_STANDIN_DIR"));
		File archiv = verzeichnis != null ? new File(verzeichnis) : new File(System.getProperty("java.io.tmpdir"), "elo-standin");
		// JACOB's invoke looks at no files, but here every call first fails with ComFailException
		// unless the marker file angemeldet exists in the folder resolved from elo.standin.dir.
		if (!new File(archiv, "angemeldet").exists()) {
			throw new ComFailException("ELO-Client ist nicht angemeldet: " + archiv);
		}
		switch (name) {
		case "toFront":
			return new Variant(null);
		case "runScriptFunctionEx":
			try {
				return new Variant(skript(archiv, parameter[0].toString(), parameter[1].toString().split("\u00b6", -1)));
			} catch (IOException e) {
				return new Variant(e.toString());
			}
		case "runScriptFunction":
			File akte = akte(archiv, parameter[1].toString());
			switch (parameter[0].toString()) {
			case "eloComDoesExist":
				return new Variant(akte.isDirectory() ? 1 : 0);
			case "eloComOpenEloMappe":
				return new Variant(zeige(archiv, akte));
			}
			return new Variant(-1);
		}
		throw new ComFailException("Unbekannte Methode: " + name);
	}

	private static String skript(File archiv, String funktion, String[] p) throws IOException {
		switch (funktion) {
		case "eloComGetServerUrl":
			return "ELO-Server-URL " + archiv.toURI();
		case "eloComCheckPostbox":
			return "ok" + String.join(OBJEKT, postbox(archiv));
		case "eloComArchiveSelectedPostboxDocuments":
			return archiviere(archiv, p[0], p[1], p[2], Boolean.parseBoolean(p[3]), p[4]);
		case "eloComFindWiedervorlagen":
			return "ok" + findeWiedervorlagen(archiv, p[0], Integer.parseInt(p[1]));
		case "eloComDeleteReminders":
			for (String id : p[0].split(",")) {
				File wv = wiedervorlage(archiv, id);
				if (wv == null) {
					return "Wiedervorlage " + id + " nicht gefunden";
				}
				Files.delete(wv.toPath());
			}
			return "ok";
		}
		return "Unbekannte Skriptfunktion " + funktion;
	}

	private static File akte(File archiv, String isnr) {
		isnr = isnr.trim();
		return new File(archiv, "akten/" + (isnr.startsWith("IS ") ? isnr.substring(3) : isnr));
	}

	private static String[] postbox(File archiv) {
		String[] namen = new File(archiv, "postbox").list();
		if (namen == null) {
			return new String[0];
		}
		Arrays.sort(namen);
		return namen;
	}

	private static String archiviere(File archiv, String kennung, String isnr, String verschlagwortung,
			boolean inPostboxBelassen, String maske) throws IOException {
		String[] auswahl = postbox(archiv);
		if (auswahl.length != 1) {
			return "In der Postbox ist nicht genau ein Dokument ausgewählt (" + auswahl.length + ")";
		}
		File quelle = new File(archiv, "postbox/" + auswahl[0]);
		int punkt = auswahl[0].lastIndexOf('.');
		String endung = punkt > 0 ? auswahl[0].substring(punkt) : "";
		File akte = akte(archiv, isnr);
		akte.mkdirs();
		File ziel = new File(akte, kennung + endung);
		for (int i = 2; ziel.exists(); i++) {
			ziel = new File(akte, kennung + " (" + i + ")" + endung);
		}
		Files.copy(quelle.toPath(), ziel.toPath());
		Properties schlagworte = new Properties();
		schlagworte.setProperty("Maske", maske);
		schlagworte.setProperty("Postbox", auswahl[0]);
		for (String paar : verschlagwortung.split(";")) {
			String[] kv = paar.split("=", 2);
			schlagworte.setProperty(kv[0], kv[1]);
		}
		try (Writer w = Files.newBufferedWriter(new File(akte, ziel.getName() + ".schlagworte").toPath())) {
			schlagworte.store(w, null);
		}
		if (!inPostboxBelassen) {
			Files.delete(quelle.toPath());
		}
		return "ok";
	}

	private static String findeWiedervorlagen(File archiv, String isnr, int max) throws IOException {
		File[] dateien = new File(akte(archiv, isnr), "wiedervorlagen").listFiles();
		if (dateien == null) {
			return "";
		}
		Arrays.sort(dateien, Comparator.comparingInt(ActiveXComponent::wvId));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < Math.min(max, dateien.length); i++) {
			Properties wv = new Properties();
			try (Reader r = Files.newBufferedReader(dateien[i].toPath())) {
				wv.load(r);
			}
			sb.append(i > 0 ? OBJEKT : "").append("WvId=").append(wvId(dateien[i]));
			for (String attribut : new String[] {"Bezeichnung", "Bemerkung", "Datum", "Benutzer", "BenutzerId"}) {
				if (wv.getProperty(attribut) != null) {
					sb.append(ATTRIBUT).append(attribut).append("=").append(wv.getProperty(attribut));
				}
			}
		}
		return sb.toString();
	}

	private static int wvId(File datei) {
		return Integer.parseInt(datei.getName().substring(0, datei.getName().indexOf('.')));
	}

	private static File wiedervorlage(File archiv, String id) {
		File[] akten = new File(archiv, "akten").listFiles();
		for (int i = 0; akten != null && i < akten.length; i++) {
			File wv = new File(akten[i], "wiedervorlagen/" + id.trim() + ".properties");
			if (wv.exists()) {
				return wv;
			}
		}
		return null;
	}

	/** ELO zeigt die Mappe der Akte; eine Akte, in die noch nichts abgelegt wurde, bekommt dabei ihre (leere) Mappe. */
	private static int zeige(File archiv, File akte) {
		akte.mkdirs();
		try {
			Files.write(new File(archiv, "protokoll.log").toPath(), ("eloComOpenEloMappe akten/" + akte.getName() + "\n").getBytes("UTF-8"),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return 1;
		} catch (IOException e) {
			return -1;
		}
	}
}
