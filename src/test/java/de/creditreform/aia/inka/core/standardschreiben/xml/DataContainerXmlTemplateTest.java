/*
 * Writes a filled template as ISO-8859-1 bytes to a temporary file and reads it back with a JAXB
 * unmarshaller for DataContainerXmlTemplate. It checks the document name, the attribute count, a
 * value with an umlaut, and that an attribute missing from the file maps to null.
 */
package de.creditreform.aia.inka.core.standardschreiben.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataContainerXmlTemplateTest {

	@TempDir
	File dir;

	@Test
	void liestDieVomSchriftwechselGeschriebeneDatei() throws Exception {
		// so wie SchriftwechselPanel die gefüllte Vorlage schreibt (ISO-8859-1, Text zwischen den Attributen)
		String lsXml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><DataContainer>"
				+ "<Eigenschaften><Attribute name=\"Sprache\" value=\"deutsch\"/></Eigenschaften>"
				+ "<Dokument name=\"Mahnung1\"><Attribute name=\"Name1\" value=\"Müller\"/>\n<Attribute name=\"Email\" value=\"\"/></Dokument>"
				+ "</DataContainer>";
		File lFile = new File(dir, "vorschau.xml");
		// The bytes must match the encoding named in the declaration, or the ü in the value would
		// decode wrongly.
		Files.write(lFile.toPath(), lsXml.getBytes(StandardCharsets.ISO_8859_1));

		DataContainerXmlTemplate lData = (DataContainerXmlTemplate) JAXBContext.newInstance(DataContainerXmlTemplate.class)
				.createUnmarshaller().unmarshal(lFile);
		assertEquals("Mahnung1", lData.getDokumentEigenschaften().getName());
		// Two attributes are expected: the empty Email value still counts, and the line break
		// between the elements adds none.
		assertEquals(2, lData.getDokumentEigenschaften().getAttributes().size());
		assertEquals("Müller", lData.getDokumentEigenschaften().getAttributes().get(0).getValue());
		assertEquals("deutsch", lData.getEigenschaften().getAttributeSprache().getValue());
		assertNull(lData.getEigenschaften().getAttributeThema());
	}
}
