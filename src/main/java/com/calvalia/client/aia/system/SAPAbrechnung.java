/*
 * Builds one SAP billing file, whose path comes from the "sap.datei.abrechnung" property, out of
 * fixed-width fields written through the inherited FixedLengthFileWriter. Every write method
 * writes a single field and returns this, so a record is one call chain, and the order of the
 * calls sets the column layout. In the order used by test, the widths add up to 333 characters per
 * record: 134 for the key and text fields and the two dates, 72 for the six Z amounts, 15 plus 12
 * plus 12 for the commission and fee fields, 72 for the six A amounts, then 15 and 1.
 */
package com.calvalia.client.aia.system;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SAPAbrechnung extends FixedLengthFileWriter {
  
public SAPAbrechnung() {
  super(InkaClientProperties.getString("sap.datei.abrechnung"));
}

/**
 * The member number is given as a double but written in a 10-character field.
 */
public SAPAbrechnung writeMitgliedVC(double viNr) {
  write(viNr, 10);
  return this;
}

public SAPAbrechnung writeAuftragsart(String rsArt) {
  write(rsArt, 3);
  return this;
}

public SAPAbrechnung writeAktenzeichen(String rsAZ) {
  write(rsAZ, 16);
  return this;
}

public SAPAbrechnung writeISNr(String rsISNr) {
  write(rsISNr, 15);
  return this;
}

public SAPAbrechnung writeAktentext(String rsText) {
  write(rsText, 70);
  return this;
}

public SAPAbrechnung writeWaehrung(String rsWaehrung) {
  write(rsWaehrung, 4);
  return this;
}

/**
 * ddMMyyyy gives exactly eight digits (two for the day, two for the month, four for the year),
 * matching the field width of 8. A new SimpleDateFormat is built for each call.
 */
public SAPAbrechnung writeLeistungsdatum(Date rDatum) {
  write(new SimpleDateFormat("ddMMyyyy").format(rDatum), 8);
  return this;
}

public SAPAbrechnung writeFakturadatum(Date rDatum) {
  write(new SimpleDateFormat("ddMMyyyy").format(rDatum), 8);
  return this;
}

/**
 * All amount fields use the same three-argument write with width 12 and 2 as the last argument.
 */
public SAPAbrechnung writeSchuldnerZahlung(double vdZ01) {
  write(vdZ01, 12, 2);
  return this;
}

public SAPAbrechnung writeZinsenSonstigeNebenkosten(double vdZ02) {
  write(vdZ02, 12, 2);
  return this;
}

public SAPAbrechnung writeBearbeitungsgebuehrZ03(double vdZ03) {
  write(vdZ03, 12, 2);
  return this;
}

public SAPAbrechnung writeAuslagen(double vdZ04) {
  write(vdZ04, 12, 2);
  return this;
}

public SAPAbrechnung writeProzessVollstreckungskostenZ05(double vdZ05) {
  write(vdZ05, 12, 2);
  return this;
}

public SAPAbrechnung writeKostenvorschussGlaeubiger(double vdZ06) {
  write(vdZ06, 12, 2);
  return this;
}

/**
 * The percentage field differs from the amount fields: it is 15 characters wide and uses 0 as the
 * last argument.
 */
public SAPAbrechnung writeErfolgsprovisionProz(double vdA1) {
  write(vdA1, 15, 0);
  return this;
}

public SAPAbrechnung writeErfolgsprovisionEUR(double vdA2) {
  write(vdA2, 12, 2);
  return this;
}

public SAPAbrechnung writeBearbeitungsgebuehrBG(double vdBG) {
  write(vdBG, 12, 2);
  return this;
}

public SAPAbrechnung writeAuslagenPortopauschale(double vdA03) {
  write(vdA03, 12, 2);
  return this;
}

public SAPAbrechnung writeBankspesenInland(double vdA04) {
  write(vdA04, 12, 2);
  return this;
}

public SAPAbrechnung writeMWST(double vdA05) {
  write(vdA05, 12, 2);
  return this;
}

public SAPAbrechnung writeBankspesenAusland(double vdA06) {
  write(vdA06, 12, 2);
  return this;
}

public SAPAbrechnung writeKorrespAuslagenErmittlungen(double vdA07) {
  write(vdA07, 12, 2);
  return this;
}

public SAPAbrechnung writeProzessVollstreckungskostenA08(double vdA08) {
  write(vdA08, 12, 2);
  return this;
}

public SAPAbrechnung writeSBName(String rsSBName) {
  write(rsSBName, 15);
  return this;
}

public SAPAbrechnung writeZahlWeg(String rsZahlweg) {
  write(rsZahlweg, 1);
  return this;
}

/**
 * Runs test on a new instance, which writes to the configured billing file. It then runs test on
 * an SAPBearbeitungsgebuehr, which is passed as an SAPAbrechnung.
 */
public static void main(String[] args) {
  SAPAbrechnung lSA = new SAPAbrechnung();
  lSA.test(lSA);
  SAPBearbeitungsgebuehr lSB = new SAPBearbeitungsgebuehr();
  lSB.test(lSB);
}

public void test(SAPAbrechnung lSA) {
  lSA.writeMitgliedVC(9817)
     .writeAuftragsart("SAB")
     .writeAktenzeichen("5.278.459-60")
     .writeISNr("112680")
     .writeAktentext("Muster Handels GmbH ./. Beispiel Service-")
     .writeWaehrung("EUR")
     .writeLeistungsdatum(new Date())
     .writeFakturadatum(new Date())
     .writeSchuldnerZahlung(500.12)
     .writeZinsenSonstigeNebenkosten(10.2)
     .writeBearbeitungsgebuehrZ03(200.13)
     .writeAuslagen(12.98)
     .writeProzessVollstreckungskostenZ05(2312.72)
     .writeKostenvorschussGlaeubiger(123123)
     .writeErfolgsprovisionProz(12.3)
     .writeErfolgsprovisionEUR(123.21)
     .writeBearbeitungsgebuehrBG(1214231.211234)
     .writeAuslagenPortopauschale(1.12)
     .writeBankspesenInland(5)
     .writeMWST(16)
     .writeBankspesenAusland(132)
     .writeKorrespAuslagenErmittlungen(1421)
     .writeProzessVollstreckungskostenA08(987)
     .writeSBName("Mustermann")
     .writeZahlWeg("1");
  // lf() closes the first record; the second chain writes an identical record.
  lSA.lf();
  lSA.writeMitgliedVC(9817)
     .writeAuftragsart("SAB")
     .writeAktenzeichen("5.278.459-60")
     .writeISNr("112680")
     .writeAktentext("Muster Handels GmbH ./. Beispiel Service-")
     .writeWaehrung("EUR")
     .writeLeistungsdatum(new Date())
     .writeFakturadatum(new Date())
     .writeSchuldnerZahlung(500.12)
     .writeZinsenSonstigeNebenkosten(10.2)
     .writeBearbeitungsgebuehrZ03(200.13)
     .writeAuslagen(12.98)
     .writeProzessVollstreckungskostenZ05(2312.72)
     .writeKostenvorschussGlaeubiger(123123)
     .writeErfolgsprovisionProz(12.3)
     .writeErfolgsprovisionEUR(123.21)
     .writeBearbeitungsgebuehrBG(1214231.211234)
     .writeAuslagenPortopauschale(1.12)
     .writeBankspesenInland(5)
     .writeMWST(16)
     .writeBankspesenAusland(132)
     .writeKorrespAuslagenErmittlungen(1421)
     .writeProzessVollstreckungskostenA08(987)
     .writeSBName("Mustermann")
     .writeZahlWeg("1");
  // The final lf() ends the second record, and flush() pushes the buffered output to the file.
  lSA.lf().flush();
}
}
