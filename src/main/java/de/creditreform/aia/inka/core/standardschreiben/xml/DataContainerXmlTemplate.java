package de.creditreform.aia.inka.core.standardschreiben.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Die Daten-XML eines Schreibens (Vorlage eines Standardschreibens, vom Client gefüllt):
 * 
 * <pre>
 * &lt;DataContainer&gt;
 *   &lt;Eigenschaften&gt;&lt;Attribute name="Sprache" value="deutsch"/&gt;&lt;Attribute name="Thema" value="Mahnung"/&gt;&lt;/Eigenschaften&gt;
 *   &lt;Dokument name="Mahnung1"&gt;&lt;Attribute name="Name1" value=".."/&gt;..&lt;/Dokument&gt;
 * &lt;/DataContainer&gt;
 * </pre>
 */
@XmlRootElement(name = "DataContainer")
@XmlAccessorType(XmlAccessType.FIELD)
public class DataContainerXmlTemplate {

	@XmlElement(name = "Eigenschaften")
	private Eigenschaften eigenschaften = new Eigenschaften();

	@XmlElement(name = "Dokument")
	private DokumentEigenschaften dokumentEigenschaften;

	public Eigenschaften getEigenschaften() {
		return eigenschaften;
	}

	public DokumentEigenschaften getDokumentEigenschaften() {
		return dokumentEigenschaften;
	}
}
