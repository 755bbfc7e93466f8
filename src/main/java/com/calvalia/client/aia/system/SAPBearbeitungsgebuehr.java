/*
 * Writes fee records to a fixed-length file through the inherited writer, whose constructor
 * receives the value of the client property sap.datei.bearbeitungsgebuehr. Each typed method
 * passes one value and its width to the parent write and returns this, so a record is built by
 * chaining calls, and the call order sets the column order. A record ends with lf(), and flush()
 * follows once all lines are written.
 */
package com.calvalia.client.aia.system;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SAPBearbeitungsgebuehr extends FixedLengthFileWriter {
	public		SAPBearbeitungsgebuehr() {
		super(InkaClientProperties.getString("sap.datei.bearbeitungsgebuehr"));
	}
	
	/**
	 * Every text field passes the same width of 50 to the parent write.
	 */
	public		SAPBearbeitungsgebuehr writeISNr(String rsISNr) {
		write(rsISNr, 50);
		return this;
	}
	public		SAPBearbeitungsgebuehr writePreis(double vdEP_ein) {
		// Passes 47 and 2 to the numeric overload of the parent write.
		write(vdEP_ein, 47, 2);
		return this;
	}
	public		SAPBearbeitungsgebuehr writeGlaeubigerName(String rsName) {
		write(rsName, 50);
		return this;
	}
	public		SAPBearbeitungsgebuehr writeGlaeubigerOrt(String rsOrt) {
		write(rsOrt, 50);
		return this;
	}
	public		SAPBearbeitungsgebuehr writeGlaeubigerVertreter(String rsGLVer) {
		write(rsGLVer, 50);
		return this;
	}
	public		SAPBearbeitungsgebuehr writeGVAktenzeichen(String rsAZ) {
		write(rsAZ, 50);
		return this;
	}

	public		SAPBearbeitungsgebuehr writeSchuldnerName(String rsName) {
		write(rsName, 50);
		return this;
	}
	public		SAPBearbeitungsgebuehr writeSchuldnerOrt(String rsOrt) {
		write(rsOrt, 50);
		return this;
	}

	public		SAPBearbeitungsgebuehr writeLandBerechnungsart(String rsLandArt) {
		write(rsLandArt, 50);
		return this;
	}

	public		SAPBearbeitungsgebuehr writeErstellungsdatum(Date rDatum) {
		// For four-digit years the pattern dd.MM.yyyy yields exactly ten characters, which equals
		// the width passed here.
		write(new SimpleDateFormat("dd.MM.yyyy").format(rDatum),10);
		return this;
	}

	
	public void test(SAPBearbeitungsgebuehr lSB) {
	    // Writes two identical sample records, each ended with lf(), and flushes only after the
	    // second.
	    lSB.writeISNr("114186").writePreis(90.).writeGlaeubigerName("Musterfirma GmbH")
		.writeGlaeubigerOrt("12345 Musterstadt")
		.writeGlaeubigerVertreter("9239")
		.writeGVAktenzeichen("1.996.932-02")
		.writeSchuldnerName("Beispiel Handel")
		.writeSchuldnerOrt("A-1234 Beispielort")
		.writeLandBerechnungsart("A").writeErstellungsdatum(new Date());
		lSB.lf();
		lSB.writeISNr("114186").writePreis(90.).writeGlaeubigerName("Musterfirma GmbH")
		.writeGlaeubigerOrt("12345 Musterstadt")
		.writeGlaeubigerVertreter("9239")
		.writeGVAktenzeichen("1.996.932-02")
		.writeSchuldnerName("Beispiel Handel")
		.writeSchuldnerOrt("A-1234 Beispielort")
		.writeLandBerechnungsart("A").writeErstellungsdatum(new Date());
		lSB.lf().flush();
	}
}
