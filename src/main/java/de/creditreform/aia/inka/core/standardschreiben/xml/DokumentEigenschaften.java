package de.creditreform.aia.inka.core.standardschreiben.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Element &lt;Dokument name="Vorlage"&gt; mit den Feldern (&lt;Attribute&gt;) des Schreibens; jedes füllt
 * die gleichnamige Textmarke der Word-Vorlage "Vorlage.dot".
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DokumentEigenschaften {

	@XmlAttribute(name = "name")
	private String name;

	@XmlElement(name = "Attribute")
	private List<Attribute> attributes = new ArrayList<Attribute>();

	public String getName() {
		return name;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}
}
