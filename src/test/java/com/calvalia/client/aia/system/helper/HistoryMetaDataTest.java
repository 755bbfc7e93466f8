package com.calvalia.client.aia.system.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Die Bemerkung der Korrespondenten-Historie "{ID,Datum}Text" wird in ihre Teile zerlegt, eine einfache bleibt Text. */
class HistoryMetaDataTest {

	@Test
	void bemerkungMitUndOhneMetadaten() {
		// The braces hold the ID and the date, and the rest is the text; the date stays an
		// unparsed string.
		HistoryMetaStruct lMeta = InkaClientUtil.getHistoryMetaData("{21,20240301}Korrespondent in Lyon");
		assertEquals(21, lMeta.ID);
		assertEquals("20240301", lMeta.Datum);
		assertEquals("Korrespondent in Lyon", lMeta.Text);
		// Without braces the whole string becomes the text.
		assertEquals("nur Text", InkaClientUtil.getHistoryMetaData("nur Text").Text);
	}
}
