/*
 * Top-level "export" element holding a list of SAPAkte entries. getElement writes the inherited
 * info elements, then each file's element in insertion order, and appends the result to this
 * export's own document. getExportierteIDs gathers the booking IDs of all held files for the
 * caller. setValuesInfo fills the header values that the info elements are built from.
 */
package com.calvalia.lib.aia.system.sap;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;

public class SAPExport extends SAPTopElement {

    /**
     * Created by init in both constructors; add accepts null entries, and both traversals skip
     * them.
     */
    Vector<SAPAkte> mvecAkten = null;

    public SAPExport() {
        super();
        init();
    }

    private void init() {
        mvecAkten = new Vector<SAPAkte>();
    }

    public SAPExport(SAPElement rParent) {
        super(rParent);
        init();
    }

    @Override
    public Element getElement() {
        Element lElemThis = getDocument().createElement("export");

        createInfoElements(lElemThis);

        if ((mvecAkten != null) && (mvecAkten.size() > 0)) {
            Iterator<SAPAkte> iter = mvecAkten.iterator();
            SAPAkte lAkte;
            Element lElem;
            while (iter.hasNext()) {
                lAkte = iter.next();
                if (lAkte != null) {
                    lElem = lAkte.getElement();
                    // A null element from any file ends the build at once, returns null and
                    // attaches nothing to the document.
                    if (lElem == null) {
                        return lElem;
                    } else {
                        lElemThis.appendChild(lElem);
                    }
                }
            }
        }
        // Uses this export's own document field rather than getDocument, so the export must hold
        // the document itself.
        mXMLDocument.appendChild(lElemThis);
        return lElemThis;
    }

    /**
     * Liefert die IDs aller Buchungen der exportierten Akten.
     */
    public long[] getExportierteIDs() {
        // Starts empty so that an export without files returns a zero-length array.
        long[] lreturn = new long[0];

        if (mvecAkten != null && mvecAkten.size() > 0) {
            Iterator<SAPAkte> iter = mvecAkten.iterator();
            SAPAkte element;

            while (iter.hasNext()) {
                element = iter.next();
                if (element != null) {
                    // Eine Akte kann mehrere Buchungen enthalten.
                    long[] lCurrent = element.getAllSAPBuchungen();

                    long[] lNew = new long[lreturn.length + lCurrent.length];

                    System.arraycopy(lreturn, 0, lNew, 0, lreturn.length);
                    System.arraycopy(lCurrent, 0, lNew, lreturn.length, lCurrent.length);

                    lreturn = lNew;
                }
            }
        }

        return lreturn;
    }

    public void addAkte(SAPAkte rAkte) {
        mvecAkten.add(rAkte);
    }

    public SAPAkte getAkteAt(int vNr) {
        // An index outside the list throws ArrayIndexOutOfBoundsException from Vector.get.
        return mvecAkten.get(vNr);
    }

    /**
     * Parameter order differs from the order of the setter calls; each value goes to its matching
     * inherited setter.
     */
    public void setValuesInfo(String rsVersion, String rsTest, String rsDatum,
            String rsSachbearbeiter) {
        // Informationen setzen:
        this.setInfoDatum(rsDatum);
        this.setInfoVersion(rsVersion);
        this.setInfoTest(rsTest);
        this.setInfoSachbearbeiter(rsSachbearbeiter);
    }
}
