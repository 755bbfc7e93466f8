/* Stand-in for the Inka server: the DetecService (letters of a file, made into PDFs with PDFBox; a folder as print service). */
package de.creditreform.aia.inkaserver.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.WebServiceException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import de.creditreform.aia.inkaserver.ws.DetecParameter;
import de.creditreform.aia.inkaserver.ws.DetecServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.IdParameter;
import de.creditreform.aia.inkaserver.ws.IsNrParameter;
import de.creditreform.aia.inkaserver.ws.Schriftwechsel;

/**
 * Jedes Schreiben wird als PDF (Typ "PDF") abgelegt: Empfänger, Datum, ISNr, Betreff, Vorschautext und die gefüllten
 * Felder (Dokument/Attribute name/value) der Schreibendaten. Der Printservice ist ein Ordner, benannt durch die
 * Systemeigenschaft detec.print.dir oder die Umgebungsvariable DETEC_PRINT_DIR; gedruckt heißt: das PDF dort ablegen.
 */
public class DetecServiceBean implements DetecServiceBeanSEI {

	private static DetecServiceBean gInstance;

	private final Map<Long, Schriftwechsel> mSchriftwechsel = new LinkedHashMap<>();

	public static synchronized DetecServiceBean get() {
		if (gInstance == null) {
			gInstance = new DetecServiceBean();
		}
		return gInstance;
	}

	@Override
	public synchronized void print(DetecParameter rParam) {
		Schriftwechsel lSchrift = lege(rParam);
		if (druckOrdner() != null) {
			drucke(lSchrift, rParam.getSessionString());
		}
	}

	@Override
	public synchronized void archive(DetecParameter rParam) {
		lege(rParam);
	}

	private Schriftwechsel lege(DetecParameter rParam) {
		Schriftwechsel lSchrift = new Schriftwechsel();
		lSchrift.setID(InkaServer.nextId());
		lSchrift.setAuftragID(rParam.getAuftragID());
		lSchrift.setISNr(rParam.getISNr());
		lSchrift.setTyp("PDF");
		lSchrift.setBeteiligter(rParam.getBeteiligter());
		lSchrift.setEmpfaenger(rParam.getEmpfaenger());
		lSchrift.setBetreff(rParam.getBetreff());
		lSchrift.setVorschauText(rParam.getVorschauText());
		lSchrift.setDatum(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		lSchrift.setMitarbeiterID(InkaServer.mitarbeiter(rParam.getSessionString()).getID());
		lSchrift.setInhalt(pdf(lSchrift, rParam.getInhalt()));
		mSchriftwechsel.put(lSchrift.getID(), lSchrift);
		return lSchrift;
	}

	private static Path druckOrdner() {
		String lsOrdner = System.getProperty("detec.print.dir", System.getenv("DETEC_PRINT_DIR"));
		return StringUtils.isBlank(lsOrdner) ? null : Path.of(lsOrdner);
	}

	private void drucke(Schriftwechsel rSchrift, String rsSession) {
		try {
			Files.createDirectories(druckOrdner());
			Files.write(druckOrdner().resolve(rSchrift.getID() + "_" + rSchrift.getISNr() + ".pdf"), rSchrift.getInhalt());
		} catch (IOException e) {
			throw new WebServiceException("Detec: Druck fehlgeschlagen: " + e.getMessage(), e);
		}
		rSchrift.setDruckDatum(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		rSchrift.setDruckMitarbeiterID(InkaServer.mitarbeiter(rsSession).getID());
	}

	@Override
	public synchronized String reprint(IsNrParameter rParam) {
		Schriftwechsel lSchrift = finde(rParam.getID());
		if (druckOrdner() == null) {
			return "Detec: Kein Printservice eingetragen (detec.print.dir / DETEC_PRINT_DIR)";
		}
		drucke(lSchrift, rParam.getSessionString());
		return "Detec: Dokument " + lSchrift.getID() + " an Printservice " + druckOrdner() + " übergeben";
	}

	@Override
	public synchronized List<Schriftwechsel> sucheSchriftwechsel(Schriftwechsel rSuche) {
		List<Schriftwechsel> lTreffer = new ArrayList<>();
		for (Schriftwechsel lSchrift : mSchriftwechsel.values()) {
			if ((rSuche.getAuftragID() == 0 || rSuche.getAuftragID() == lSchrift.getAuftragID())
					&& (rSuche.getISNr() == null || rSuche.getISNr().equals(lSchrift.getISNr()))) {
				Schriftwechsel lKopie = InkaServer.kopie(lSchrift);
				lKopie.setInhalt(null);
				lTreffer.add(lKopie);
			}
		}
		return lTreffer;
	}

	@Override
	public synchronized Schriftwechsel getFullSchriftwechsel(IdParameter rId) {
		return InkaServer.kopie(finde(rId.getID()));
	}

	@Override
	public synchronized Schriftwechsel getDetecVorschauID(IdParameter rId) {
		return InkaServer.kopie(finde(rId.getID()));
	}

	/** Macht aus den Schreibendaten (Inhalt) des noch nicht abgelegten Schreibens das PDF. */
	@Override
	public synchronized Schriftwechsel getDetecVorschauSW(Schriftwechsel rSchrift) {
		Schriftwechsel lVorschau = InkaServer.kopie(rSchrift);
		lVorschau.setTyp("PDF");
		lVorschau.setInhalt(pdf(rSchrift, rSchrift.getInhalt()));
		return lVorschau;
	}

	@Override
	public synchronized void delete(IdParameter rId) {
		finde(rId.getID()).setDeleted(true);
	}

	private Schriftwechsel finde(long vlId) {
		Schriftwechsel lSchrift = mSchriftwechsel.get(vlId);
		if (lSchrift == null) {
			throw new WebServiceException("Detec: Schriftwechsel " + vlId + " nicht vorhanden");
		}
		return lSchrift;
	}

	/** Die Zeilen des Schreibens: Kopf, Vorschautext und die gefüllten Felder der Schreibendaten (XML, darf fehlen). */
	private static byte[] pdf(Schriftwechsel rSchrift, byte[] rabyDaten) {
		List<String> lZeilen = new ArrayList<>();
		if (rSchrift.getEmpfaenger() != null) {
			lZeilen.addAll(Arrays.asList(rSchrift.getEmpfaenger().split("\r?\n")));
			lZeilen.add("");
		}
		lZeilen.add("Datum: " + new SimpleDateFormat("dd.MM.yyyy").format(new Date()));
		lZeilen.add("ISNr: " + StringUtils.defaultString(rSchrift.getISNr()));
		lZeilen.add("Betreff: " + StringUtils.defaultString(rSchrift.getBetreff()));
		lZeilen.add("");
		if (rSchrift.getVorschauText() != null) {
			lZeilen.addAll(Arrays.asList(rSchrift.getVorschauText().split("\r?\n")));
			lZeilen.add("");
		}
		if (rabyDaten != null) {
			try {
				NodeList lDokumente = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(rabyDaten)).getElementsByTagName("Dokument");
				for (int i = 0; i < lDokumente.getLength(); i++) {
					Element lDokument = (Element) lDokumente.item(i);
					lZeilen.add("Vorlage: " + lDokument.getAttribute("name"));
					NodeList lFelder = lDokument.getElementsByTagName("Attribute");
					for (int j = 0; j < lFelder.getLength(); j++) {
						Element lFeld = (Element) lFelder.item(j);
						if (!lFeld.getAttribute("value").isBlank()) {
							lZeilen.addAll(Arrays.asList((lFeld.getAttribute("name") + ": " + lFeld.getAttribute("value")).split("\\r?\\n")));
						}
					}
				}
			} catch (Exception e) {
				throw new WebServiceException("Detec: Die Schreibendaten sind kein gültiges XML: " + e.getMessage(), e);
			}
		}
		try (PDDocument lDokument = new PDDocument()) {
			PDType1Font lFont = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			PDPageContentStream lText = null;
			int liZeile = 0;
			for (String lsAbsatz : lZeilen) {
				for (String lsZeile : WordUtils.wrap(lsAbsatz.replace('\t', ' '), 95, "\n", true).split("\n", -1)) {
					if (liZeile++ % 60 == 0) {
						if (lText != null) {
							lText.endText();
							lText.close();
						}
						PDPage lSeite = new PDPage(PDRectangle.A4);
						lDokument.addPage(lSeite);
						lText = new PDPageContentStream(lDokument, lSeite);
						lText.beginText();
						lText.setFont(lFont, 10);
						lText.setLeading(12.5f);
						lText.newLineAtOffset(56, 790);
					}
					StringBuilder lDruckbar = new StringBuilder();
					for (char lZeichen : lsZeile.toCharArray()) {
						try {
							lFont.encode(String.valueOf(lZeichen));
							lDruckbar.append(lZeichen);
						} catch (IllegalArgumentException e) {
							lDruckbar.append('?');
						}
					}
					lText.showText(lDruckbar.toString());
					lText.newLine();
				}
			}
			lText.endText();
			lText.close();
			ByteArrayOutputStream lOut = new ByteArrayOutputStream();
			lDokument.save(lOut);
			return lOut.toByteArray();
		} catch (IOException e) {
			throw new WebServiceException("Detec: PDF nicht erzeugt: " + e.getMessage(), e);
		}
	}
}
