/*
 * Base for SAP export elements that render themselves as DOM elements. The XML document is stored
 * only in the root of a parent chain. Children created with a parent reference reach that document
 * by walking up through getDocument. appendToElement is the shared helper that writes one tagged
 * text child, and a tag of "n-a" skips it.
 */
package com.calvalia.lib.aia.system.sap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class SAPElement {

    protected Document mXMLDocument = null; // nur im Stammelement gesetzt
    /**
     * Null for a root element; set by the SAPElement constructor and used to delegate document
     * lookup and storage.
     */
    protected SAPElement mParent = null;

    public SAPElement() {
        super();
    }

    public SAPElement(SAPElement parent) {
        super();
        mParent = parent;
    }

    /**
     * Makes this element a root: it takes the given node's owner document and has no parent.
     */
    public SAPElement(Node rParent) {
        super();
        mXMLDocument = rParent.getOwnerDocument();
    }

    public abstract Element getElement();

    /**
     * Recursion stops at the first element up the chain that holds a document.
     */
    public Document getDocument() {
        if (mXMLDocument == null) {
            return mParent.getDocument();
        } else {
            return mXMLDocument;
        }
    }

    /**
     * Always stores the document at the top of the chain, so every descendant sees it through
     * getDocument.
     */
    public void setDocument(Document document) {
        if (mParent != null) {
            mParent.setDocument(document);
        } else {
            mXMLDocument = document;
        }
    }

    protected Element appendToElement(Element rElem, String rsTag, String rsText) {
        if ("n-a".equalsIgnoreCase(rsTag)) { // n-a = not available
            return rElem;
        }

        // A null value still produces the element, as an empty one, e.g. tag "Ort" with null gives
        // <Ort></Ort>.
        if (rsText == null) {
            rsText = "";
        }

        rElem.appendChild(getDocument().createElement(rsTag)).appendChild(
                getDocument().createTextNode(rsText));

        return rElem;
    }

}
