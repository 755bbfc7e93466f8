package de.creditreform.aia.inkaserver.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wandelt die Listen der Webservices in Felder und zurück.
 */
public class AIAUtils {

	private AIAUtils() {
	}

	/** @return die Elemente der Liste als Feld vom Typ der Vorlage, null für null */
	public static <T> T[] makeArray(List<T> list, T[] template) {
		if (list == null) {
			return null;
		}
		return list.toArray(template);
	}

	/** @return die Elemente des Feldes als veränderbare Liste, null für null */
	public static <T> List<T> makeList(T[] array) {
		if (array == null) {
			return null;
		}
		return new ArrayList<T>(Arrays.asList(array));
	}
}
