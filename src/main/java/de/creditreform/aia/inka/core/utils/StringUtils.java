package de.creditreform.aia.inka.core.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String-Funktionen.
 */
public class StringUtils {

	private StringUtils() {
	}

	/** Zerlegt den String am Trenner; die Teile werden getrimmt, leere fallen weg. */
	public static List<String> toList(String rsWerte, String rsTrenner) {
		List<String> lListe = new ArrayList<String>();
		for (String lsTeil : rsWerte.split(Pattern.quote(rsTrenner))) {
			if (!lsTeil.trim().isEmpty()) {
				lListe.add(lsTeil.trim());
			}
		}
		return lListe;
	}
}
