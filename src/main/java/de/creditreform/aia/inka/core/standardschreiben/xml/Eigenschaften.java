package de.creditreform.aia.inka.core.standardschreiben.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Element &lt;Eigenschaften&gt; der Vorlage: &lt;Attribute name="Sprache"/"Thema" value=".."/&gt; geben
 * das Unterverzeichnis der Word-Vorlage an.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Eigenschaften {

	@XmlElement(name = "Attribute")
	private List<Attribute> attributes = new ArrayList<Attribute>();

	/** @return das Attribut "Sprache" oder null */
	public Attribute getAttributeSprache() {
		return getAttribute("Sprache");
	}

	/** @return das Attribut "Thema" oder null */
	public Attribute getAttributeThema() {
		return getAttribute("Thema");
	}

	private Attribute getAttribute(String rsName) {
		for (Attribute lAttribute : attributes) {
			if (rsName.equalsIgnoreCase(lAttribute.getName())) {
				return lAttribute;
			}
		}
		return null;
	}
}
