/*
 * Checks that TextExtractorUtil.extractText returns the text between the start match and the first
 * end match after it, and the whole text when neither pattern matches.
 */
package de.creditreform.aia.inka.core.schriftwechsel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TextExtractorUtilTest {

	/**
	 * The trailing [\s\W]* takes in the comma and blank lines after the salutation, so the result
	 * starts at the first word.
	 */
	private static final String ANFANG = "(?i)Sehr\\s*geehrte\\s*Damen\\s*und\\s*Herren[\\s\\W]*";

	/**
	 * The leading \s* takes in the line break before the closing, so none is left at the end of
	 * the result.
	 */
	private static final String ENDE = "(?i)\\s*Mit\\s*freundlichen\\s*Grüßen";

	@Test
	void textZwischenAnredeUndGruss() {
		assertEquals("bitte zahlen Sie.",
				TextExtractorUtil.extractText("Kopf\nSehr geehrte Damen und Herren,\n\nbitte zahlen Sie.\nMit freundlichen Grüßen\nAIA", ANFANG, ENDE));
	}

	@Test
	void endeWirdErstNachDemAnfangGesucht() {
		assertEquals("Text", TextExtractorUtil.extractText("Mit freundlichen Grüßen\nSehr geehrte Damen und Herren, Text Mit freundlichen Grüßen", ANFANG, ENDE));
	}

	@Test
	void ohneTrefferVomTextanfangBisZumTextende() {
		assertEquals("Hallo, Text", TextExtractorUtil.extractText("Hallo, Text", ANFANG, ENDE));
	}
}
