package com.calvalia.lib.aia.system.sap;

import com.calvalia.client.aia.system.helper.cti.XmlUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parst SAP Quittungen und SAP Importe.
 */
public class SAPImportParser {

	/**
	 * Importiert eine Quittung.
	 * @param rStream
	 * @return SAPQuittung
	 * @throws ParserConfigurationException
	 * @throws FactoryConfigurationError
	 * @throws SAXException
	 * @throws IOException
	 */
	public static SAPQuittung parseQuittung(InputStream rStream) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
		SAPQuittung lRetQuittung = null;
		DocumentBuilder lDB = XmlUtils.createNewDocumentBuilder();
		// Let javax.xml build you your document though
		org.w3c.dom.Document ldocImport = lDB.parse (new InputSource(rStream));
		//Get the root element 
		lRetQuittung = new SAPQuittung(ldocImport.getDocumentElement());
		return lRetQuittung;
	}

	/**
	 * Importiert ein XML Dokument in das Format.
	 * 
	 * @param rStream
	 * @return SAPImport
	 * @throws ParserConfigurationException
	 * @throws FactoryConfigurationError
	 * @throws SAXException
	 * @throws IOException
	 */
	public static SAPImport parseImport(InputStream rStream) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
		SAPImport lRetImport = null;
		DocumentBuilder lDB = XmlUtils.createNewDocumentBuilder();
		// Let javax.xml build you your document though
		org.w3c.dom.Document ldocImport = lDB.parse (new InputSource(rStream));
		//Get the root element 
		lRetImport = new SAPImport(ldocImport.getDocumentElement());
		return lRetImport;
	}
}
