/*
 * Holds the SAPBuchung entries of a receipt, either parsed from the "kontobuchung" elements of a
 * received DOM element or added one by one through addBuchung. getElement writes them back out as
 * a "quittung" element made of an info block and a "buchungen" list.
 */
package com.calvalia.lib.aia.system.sap;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SAPQuittung extends SAPTopElement {
	private Vector<SAPBuchung> mBuchungen = new Vector<SAPBuchung>();

	public SAPQuittung(SAPElement parent) {
		super(parent);

	}
	
	public SAPQuittung(Element rTopNode) {
		super(rTopNode);
		// getElementsByTagName searches all descendants, not only direct children, so every nested
		// kontobuchung is read, in document order.
		NodeList lList = rTopNode.getElementsByTagName("kontobuchung");
		if (lList != null) {
			for (int i = 0; i < lList.getLength(); i++) {
				Node lNode = lList.item(i);
				mBuchungen.add(new SAPBuchung(lNode));
			}
		}
	}

	/**
	 * An index outside 0 to size minus one returns null rather than throwing.
	 */
	public SAPBuchung getBuchung(int viIndex) {
		if (mBuchungen != null && viIndex >= 0 && viIndex < mBuchungen.size()) {
			return mBuchungen.get(viIndex);
		}
		return null;
	}
	
	/**
	 * Returns a fresh array copy; with no entries it returns a zero-length array, never null.
	 */
	public SAPBuchung[] getBuchungen() {
		SAPBuchung[] laBuchungen = null;
		if (mBuchungen.size() > 0) {
			laBuchungen = new SAPBuchung[mBuchungen.size()];
		}
		if (laBuchungen == null) {
			return new SAPBuchung[0];
		}
		for (int i = 0; i < laBuchungen.length; i++) {
			laBuchungen[i] = mBuchungen.get(i);
		}
		return laBuchungen;
	}

	/**
	 * @see com.calvalia.lib.aia.system.sap.SAPElement#getElement()
	 */
	@Override
	public Element getElement() {
		Element lElemThis = getDocument().createElement("quittung");
		lElemThis.appendChild(createInfoElements(null));
		
		Element lElemBuchungen = getDocument().createElement("buchungen");

		Iterator<SAPBuchung> iter = mBuchungen.iterator();
		while (iter.hasNext()) {
			SAPBuchung element = iter.next();
			if (element != null) {
				lElemBuchungen.appendChild(element.getElement());
			}
		}
		lElemThis.appendChild(lElemBuchungen);
		// Besides returning the element, this attaches it to mXMLDocument.
		mXMLDocument.appendChild(lElemThis);
		return lElemThis;
	}

	public void addBuchung(SAPBuchung rBuchung) {
		mBuchungen.add(rBuchung);
	}
}
