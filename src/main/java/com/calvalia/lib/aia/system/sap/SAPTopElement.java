package com.calvalia.lib.aia.system.sap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base for top-level SAP documents that carry an "info" header with version, test, datum and
 * sachbearbeiter entries.
 */
public abstract class SAPTopElement extends SAPElement {
	private String msInfoVersion = null;
	private String msInfoTest = null;
	private String msInfoDatum = null;
	private String msInfoSachbearbeiter = null;
	
	public SAPTopElement() {
		super();
	}
	
	public SAPTopElement(SAPElement parent) {
		super(parent);
	}
	
	/**
	 * Reads only the direct "info" children of the node and their direct children. Names are
	 * compared ignoring case. Each value is the first child's node value, or null for an empty
	 * element. When a name occurs more than once, the last one wins.
	 */
	public SAPTopElement(Node rParent) {
		
		super (rParent);
		
		NodeList lChildren = rParent.getChildNodes();
		for (int i=0; i<lChildren.getLength(); i++) {
			if (lChildren.item(i).getNodeName().equalsIgnoreCase("info")) {
				NodeList lAttrs = lChildren.item(i).getChildNodes();
				for (int j=0; j<lAttrs.getLength(); j++) {
					if (lAttrs.item(j).getNodeName().equalsIgnoreCase("version")) {
						msInfoVersion = lAttrs.item(j).getFirstChild() == null ? null : lAttrs.item(j).getFirstChild().getNodeValue();
					}
					if (lAttrs.item(j).getNodeName().equalsIgnoreCase("test")) {
						msInfoTest = lAttrs.item(j).getFirstChild() == null ? null : lAttrs.item(j).getFirstChild().getNodeValue();
					}
					if (lAttrs.item(j).getNodeName().equalsIgnoreCase("datum")) {
						msInfoDatum = lAttrs.item(j).getFirstChild() == null ? null : lAttrs.item(j).getFirstChild().getNodeValue();
					}
					if (lAttrs.item(j).getNodeName().equalsIgnoreCase("sachbearbeiter")) {
						msInfoSachbearbeiter = lAttrs.item(j).getFirstChild() == null ? null : lAttrs.item(j).getFirstChild().getNodeValue();
					}
				}
			}
		}
		
	}
		
	/**
	 * Liefert den Wert für die Eigenschaft infoDatum.
	 */
	public String getInfoDatum() {
		return msInfoDatum;
	}

	/**
	 * Setzt den Wert für die Eigenschaft infoDatum.
	 * @param rsInfoDatum der Wert
	 */
	public void setInfoDatum(String rsInfoDatum) {
		msInfoDatum = rsInfoDatum;
	}

	

	/**
	 * Liefert den Wert für die Eigenschaft infoSachbearbeiter.
	 */
	public String getInfoSachbearbeiter() {
		return msInfoSachbearbeiter;
	}

	/**
	 * Setzt den Wert für die Eigenschaft infoSachbearbeiter.
	 * @param rsInfoSachbearbeiter der Wert
	 */
	public void setInfoSachbearbeiter(String rsInfoSachbearbeiter) {
		msInfoSachbearbeiter = rsInfoSachbearbeiter;
	}

	

	/**
	 * Liefert den Wert für die Eigenschaft infoTest.
	 */
	public String getInfoTest() {
		return msInfoTest;
	}

	/**
	 * Setzt den Wert für die Eigenschaft infoTest.
	 * @param rsInfoTest der Wert
	 */
	public void setInfoTest(String rsInfoTest) {
		msInfoTest = rsInfoTest;
	}

	/**
	 * Liefert den Wert für die Eigenschaft infoVersion.
	 */
	public String getInfoVersion() {
		return msInfoVersion;
	}

	/**
	 * Setzt den Wert für die Eigenschaft infoVersion.
	 * @param rsInfoVersion der Wert
	 */
	public void setInfoVersion(String rsInfoVersion) {
		msInfoVersion = rsInfoVersion;
	}

	/**
	 * With a null parent a new "info" element is created; otherwise the entries are appended to
	 * the given element. The order version, test, datum is fixed. "sachbearbeiter" is written only
	 * for SAPExport instances, so other documents never carry it, even when the field is set.
	 */
	protected Element createInfoElements(Element rParent) {
		Element lElemInfo = null;
		if (rParent == null) {
			lElemInfo = getDocument().createElement("info");
		} else {
			lElemInfo = rParent;
		}
		lElemInfo.appendChild(getDocument().createElement("version")).appendChild(getDocument().createTextNode(getInfoVersion()));
		lElemInfo.appendChild(getDocument().createElement("test")).appendChild(getDocument().createTextNode(getInfoTest()));
		lElemInfo.appendChild(getDocument().createElement("datum")).appendChild(getDocument().createTextNode(getInfoDatum()));
		
		if (this instanceof SAPExport) {
			lElemInfo.appendChild(getDocument().createElement("sachbearbeiter")).appendChild(getDocument().createTextNode(getInfoSachbearbeiter()));
		}
		return lElemInfo;
	}
	
}
