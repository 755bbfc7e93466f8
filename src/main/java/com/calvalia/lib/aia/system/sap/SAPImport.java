/*
 * Holds the bookings read from an SAP import XML and can write them back out. The Element
 * constructor collects every "zeile", "rechnung" and "bv" element below the root as SAPBuchung,
 * SAPRechnung and SAPBv objects into one list. getElement serialises that list under
 * "import"/"buchungen", and the accessors expose it by index or as an array.
 */
package com.calvalia.lib.aia.system.sap;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SAPImport extends SAPTopElement
{
	/**
	 * Mixed list of SAPBuchung, SAPRechnung and SAPBv objects, in the order they were parsed or
	 * added.
	 */
	private Vector<SAPElement> mBuchungen = new Vector<SAPElement>();
	
	/**
	 * @param parent
	 */
	public SAPImport(SAPElement parent) {
		super(parent);
	}

	/**
	 * @param rTopNode
	 */
	public SAPImport(Element rTopNode) {
		super(rTopNode);
		// getElementsByTagName searches all descendants, not just direct children; all "zeile"
		// entries come first, then "rechnung", then "bv".
		NodeList lListKontoBuchung = rTopNode.getElementsByTagName("zeile");
		if (lListKontoBuchung != null) {
			for (int i = 0; i < lListKontoBuchung.getLength(); i++) {
				Node lNode = lListKontoBuchung.item(i);
				mBuchungen.add(new SAPBuchung(lNode));
			}
		}
		NodeList lListRechnung = rTopNode.getElementsByTagName("rechnung");
		if (lListRechnung != null) {
			for (int i = 0; i < lListRechnung.getLength(); i++) {
				Node lNode = lListRechnung.item(i);
				mBuchungen.add(new SAPRechnung(lNode));
			}
		}
		NodeList lListBV = rTopNode.getElementsByTagName("bv");
		if (lListBV != null) {
			for (int i = 0; i < lListBV.getLength(); i++) {
				Node lNode = lListBV.item(i);
				mBuchungen.add(new SAPBv(lNode));
			}
		}

	}

	@Override
	public Element getElement() {
		// Builds "import" with the info elements and a "buchungen" child; null entries in the list
		// are skipped.
		Element lElemThis = getDocument().createElement("import");
		lElemThis.appendChild(createInfoElements(null));
		
		Element lElemBuchungen = getDocument().createElement("buchungen");
		Iterator<SAPElement> iter = mBuchungen.iterator();
		while (iter.hasNext()) {
			SAPBuchung element = (SAPBuchung)iter.next();
			if (element != null) {
				lElemBuchungen.appendChild(element.getElement());
			}
		}
		lElemThis.appendChild(lElemBuchungen);
		mXMLDocument.appendChild(lElemThis);
		return lElemThis;
	}
	
	public void addBuchung(SAPBuchung rBuchung) {
		mBuchungen.add(rBuchung);
	}
	
	public SAPElement getBuchung(int viIndex) {
		if (mBuchungen != null && viIndex >= 0 && viIndex < mBuchungen.size()) {
			return mBuchungen.get(viIndex);
		}
		return null;
	}
	
	/**
	 * Returns a fresh array copy, or an empty array rather than null when there are no bookings.
	 */
	public SAPElement[] getBuchungen() {
		SAPElement[] laBuchungen = null;
		if (mBuchungen.size() > 0) {
			laBuchungen = new SAPElement[mBuchungen.size()];
		}
		if (laBuchungen == null) {
			return new SAPElement[0];
		}
		for (int i = 0; i < laBuchungen.length; i++) {
			laBuchungen[i] = mBuchungen.get(i);
		}
		return laBuchungen;
	}

}
