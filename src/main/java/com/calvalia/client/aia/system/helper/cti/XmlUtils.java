/*
 * Static helpers: building DOM documents, turning a Date into an XMLGregorianCalendar for the web
 * services, and reading the letter-data XML into DataContainerXmlTemplate with JAXB.
 */
package com.calvalia.client.aia.system.helper.cti;

import de.creditreform.aia.inka.core.standardschreiben.xml.DataContainerXmlTemplate;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.bind.JAXB;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * XML-Hilfen: DOM-Dokumente, Datumswandlung fuer die Webservices und das
 * Einlesen der Briefdaten-Datei mit JAXB.
 */
public final class XmlUtils {

	private XmlUtils() {
	}

	/** Ein DocumentBuilder ohne Namensraeume. */
	public static DocumentBuilder createNewDocumentBuilder() throws ParserConfigurationException {
		// Each call creates a new factory and builder.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	public static Document createNewDocument() throws ParserConfigurationException {
		return createNewDocumentBuilder().newDocument();
	}

	public static XMLGregorianCalendar convert(Date rDate) {
		// The calendar uses the default time zone, so the XML date carries the local offset.
		GregorianCalendar lCalendar = new GregorianCalendar();
		lCalendar.setTime(rDate);
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(lCalendar);
		} catch (DatatypeConfigurationException e) {
			// Wrapped as unchecked so that callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	/** Liest die Briefdaten-Datei (vorschau.ausgabedatei), die die Vorlagen-Erzeugung schreibt. */
	public static DataContainerXmlTemplate readXmlFileWithJaxb(File rXmlFile) {
		// JAXB maps the root element DataContainer; a file that cannot be read or bound raises an
		// unchecked DataBindingException.
		return JAXB.unmarshal(rXmlFile, DataContainerXmlTemplate.class);
	}
}
