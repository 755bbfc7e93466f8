/*
 * Exposes closing reasons from the "abschlussgruende" table: either every TabLText1 label, or only
 * those whose TabLText2 is not "NUR_ANZEIGE".
 */
package com.calvalia.client.aia.system.sttab;

import de.creditreform.aia.inkaserver.ws.StTabRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Schnittstelle fuer Abschlussgruende.
 */
public class StTabAbschluss extends StTab {
    public StTabAbschluss() {
        // Requests only the four columns that these getters read; TabLText2 carries the
        // display-only marker.
        super("abschlussgruende", new String[]{"NumKey", "TabKey", "TabLText1", "TabLText2"});
        holeDaten();
    }
    /**
     * Liefert die Abschlussgruende
     */
    public String[] getGruende() {
        holeDaten();
        return getAllTabLText1();
    }

    /**
     * Liefert nur die Abschlussgruende die nicht 'NUR_ANZEIGE' in TabLText2 haben
     */
    public String[] getErlaubteGruende() {
        holeDaten();
        List<String> erlaubt = new ArrayList<String>();
        for (StTabRow row : mDaten.getData()) {
            // Calling equals on the constant means rows whose TabLText2 is null still count as
            // allowed.
            if (!"NUR_ANZEIGE".equals(row.getTabLText2())) {
                erlaubt.add(row.getTabLText1());
            }
        }
        return erlaubt.toArray(new String[erlaubt.size()]);
    }
}
