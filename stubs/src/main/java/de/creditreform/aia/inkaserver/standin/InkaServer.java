/* Stand-in for the Inka server: the in-memory store that all service stand-ins share (numbering, sessions, seed data). */
package de.creditreform.aia.inkaserver.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import de.creditreform.aia.inkaserver.ws.Mitarbeiter;

/**
 * Der Speicher des Server-Stand-ins. Die Daten werden beim ersten Zugriff aus den Dateien
 * inkaserver/seed-*.txt des Klassenpfads gelesen: Abschnitte "[name]", darin eine Kopfzeile mit den
 * Spaltennamen und Zeilen, die Spalten getrennt durch "|"; "#" beginnt einen Kommentar.
 */
public final class InkaServer {

	private static final String[] SEED_FILES = { "seed-start.txt", "seed-akte.txt", "seed-stamm.txt", "seed-buchung.txt" };

	private static Map<String, List<Map<String, String>>> gSeed;

	private static final AtomicLong gIds = new AtomicLong(1000);

	private static final Map<String, Mitarbeiter> gSessions = new HashMap<>();

	private InkaServer() {
	}

	/** @return eine neue, serverweit eindeutige ID */
	public static long nextId() {
		return gIds.incrementAndGet();
	}

	/** @return die Zeilen des Abschnitts (Spaltenname → Wert), leer wenn es ihn nicht gibt */
	public static synchronized List<Map<String, String>> seed(String rsSection) {
		if (gSeed == null) {
			gSeed = new HashMap<>();
			for (String lsFile : SEED_FILES) {
				read(lsFile);
			}
		}
		return gSeed.getOrDefault(rsSection, new ArrayList<>());
	}

	private static void read(String rsFile) {
		InputStream lIn = InkaServer.class.getResourceAsStream("/inkaserver/" + rsFile);
		if (lIn == null) {
			return;
		}
		try (BufferedReader lReader = new BufferedReader(new InputStreamReader(lIn, StandardCharsets.UTF_8))) {
			List<Map<String, String>> lRows = null;
			String[] lasHeader = null;
			String lsLine;
			while ((lsLine = lReader.readLine()) != null) {
				if (lsLine.isBlank() || lsLine.startsWith("#")) {
					continue;
				}
				if (lsLine.startsWith("[")) {
					lRows = gSeed.computeIfAbsent(lsLine.substring(1, lsLine.indexOf(']')), k -> new ArrayList<>());
					lasHeader = null;
				} else if (lasHeader == null) {
					lasHeader = lsLine.split("\\|", -1);
				} else {
					String[] lasValues = lsLine.split("\\|", -1);
					Map<String, String> lRow = new LinkedHashMap<>();
					for (int i = 0; i < lasHeader.length; i++) {
						lRow.put(lasHeader[i].trim(), i < lasValues.length ? lasValues[i].trim() : "");
					}
					lRows.add(lRow);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("Seed-Datei " + rsFile + " nicht lesbar", e);
		}
	}

	/** Meldet den Mitarbeiter an und liefert die neue Session. */
	public static synchronized String openSession(Mitarbeiter rMitarbeiter) {
		String lsSession = UUID.randomUUID().toString();
		gSessions.put(lsSession, rMitarbeiter);
		return lsSession;
	}

	/** @return der Mitarbeiter der Session, null wenn sie unbekannt ist */
	public static synchronized Mitarbeiter mitarbeiter(String rsSession) {
		return rsSession == null ? null : gSessions.get(rsSession);
	}

	/** Tiefe Kopie einer Bean des Web-Service (Felder, Arrays und Listen; Strings und Zahlen werden geteilt). */
	@SuppressWarnings("unchecked")
	public static <T> T kopie(T rQuelle) {
		if (rQuelle == null) {
			return null;
		}
		Class<?> lKlasse = rQuelle.getClass();
		try {
			if (lKlasse.isArray()) {
				Object lZiel = Array.newInstance(lKlasse.getComponentType(), Array.getLength(rQuelle));
				for (int i = 0; i < Array.getLength(rQuelle); i++) {
					Array.set(lZiel, i, kopie(Array.get(rQuelle, i)));
				}
				return (T) lZiel;
			}
			if (rQuelle instanceof List) {
				List<Object> lZiel = new ArrayList<>();
				for (Object lElement : (List<?>) rQuelle) {
					lZiel.add(kopie(lElement));
				}
				return (T) lZiel;
			}
			if (lKlasse.isEnum() || !lKlasse.getName().startsWith(Mitarbeiter.class.getPackageName() + ".")) {
				return rQuelle;
			}
			Object lZiel = lKlasse.getDeclaredConstructor().newInstance();
			for (Field lFeld : lKlasse.getDeclaredFields()) {
				if (!Modifier.isStatic(lFeld.getModifiers())) {
					lFeld.setAccessible(true);
					lFeld.set(lZiel, kopie(lFeld.get(rQuelle)));
				}
			}
			return (T) lZiel;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
