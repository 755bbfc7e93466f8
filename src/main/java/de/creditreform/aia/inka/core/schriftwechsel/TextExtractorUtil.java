package de.creditreform.aia.inka.core.schriftwechsel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Schneidet den Inhalt eines Briefs aus seinem Text.
 */
public class TextExtractorUtil {

	private TextExtractorUtil() {
	}

	/**
	 * @return den Text zwischen dem Ende des ersten Treffers von rsBeginRegex und dem Anfang des
	 *         nächsten Treffers von rsEndRegex danach; fehlt der Anfang, ab Textbeginn, fehlt das
	 *         Ende, bis zum Textende (nie null)
	 */
	public static String extractText(String rsText, String rsBeginRegex, String rsEndRegex) {
		Matcher lBeginn = Pattern.compile(rsBeginRegex).matcher(rsText);
		int liStart = lBeginn.find() ? lBeginn.end() : 0;
		Matcher lEnde = Pattern.compile(rsEndRegex).matcher(rsText);
		int liEnde = lEnde.find(liStart) ? lEnde.start() : rsText.length();
		return rsText.substring(liStart, liEnde);
	}
}
