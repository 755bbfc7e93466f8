/*
 * Feeds two small XML documents to SAPImportParser: an import with one booking line, one invoice
 * and one bv block, and a receipt with one account booking. getBuchungen returns all entries of
 * the import in one array, typed by kind, so the test casts by position.
 */
package com.calvalia.lib.aia.system.sap;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.system.InkaClientProperties;

/** Die Antworten von SAP: Importdatei (Zeilen, Rechnungen, BV) und Quittung, mit den Elementnamen aus SAP.properties. */
class SAPImportParserTest {

	@BeforeAll
	static void ladeEinstellungen() throws Exception {
		// parseImport and parseQuittung depend on the properties loaded here, so this must run
		// before any parse.
		InkaClientProperties.initApplicationProperties();
	}

	@Test
	void importUndQuittungWerdenGelesen() throws Exception {
		SAPElement[] laImport = SAPImportParser.parseImport(xml("<import><buchungen><zeile><aia_id>7</aia_id>"
				+ "<beleg_nr>00000007</beleg_nr><bid>2</bid><sap_beleg>5550000001</sap_beleg><betrag_hw>12.5</betrag_hw></zeile>"
				+ "</buchungen><rechnung><aia_id>8</aia_id><isnr>1000001</isnr><sap_beleg>5550000002</sap_beleg></rechnung>"
				+ "<bv><aia_id>9</aia_id><isnr>1000002</isnr><sap_beleg>5550000003</sap_beleg></bv></import>")).getBuchungen();
		// Entries keep document order: the zeile first, then rechnung, then bv.
		SAPBuchung lZeile = (SAPBuchung) laImport[0];
		assertEquals("7-2", lZeile.getId() + "-" + lZeile.getBID());
		assertEquals("5550000001", lZeile.getBelegNr());
		// The amount comes back as the element text 12.5, without reformatting.
		assertEquals("12.5", lZeile.getBetragHw());
		SAPRechnung lRechnung = (SAPRechnung) laImport[1];
		assertEquals("8 1000001 5550000002", lRechnung.getAiaId() + " " + lRechnung.getISNr() + " " + lRechnung.getBelegNr());
		SAPBv lBV = (SAPBv) laImport[2];
		assertEquals("9 1000002 5550000003", lBV.getAiaId() + " " + lBV.getISNR() + " " + lBV.getBelegNr());

		SAPBuchung lQuittiert = SAPImportParser.parseQuittung(xml("<quittung><buchungen><kontobuchung><aia_id>7</aia_id>"
				+ "<sap_beleg>51</sap_beleg><fehler>0</fehler><meldung>Beleg 51 uebernommen</meldung></kontobuchung></buchungen></quittung>"))
				.getBuchungen()[0];
		// The receipt entry carries its id, the new document number and the message text exactly
		// as written.
		assertEquals("7 51 Beleg 51 uebernommen", lQuittiert.getId() + " " + lQuittiert.getBelegNr() + " " + lQuittiert.getMeldung());
	}

	private static InputStream xml(String rsText) {
		return new ByteArrayInputStream(rsText.getBytes(StandardCharsets.UTF_8));
	}
}
