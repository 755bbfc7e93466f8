/*
 * JAXB maps this element's name and value attributes straight onto the fields; with getters only,
 * the values come from unmarshalling alone.
 */
package de.creditreform.aia.inka.core.standardschreiben.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Element &lt;Attribute name=".." value=".."/&gt;: ein Feld des Schreibens.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Attribute {

	@XmlAttribute(name = "name")
	private String name;

	@XmlAttribute(name = "value")
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
