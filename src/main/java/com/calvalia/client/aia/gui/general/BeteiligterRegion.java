/*
 * Holds a name and an optional Kuerzel for a Beteiligter region, both fixed at construction, and
 * renders them as one display string.
 */
package com.calvalia.client.aia.gui.general;

public class BeteiligterRegion {
    private String msName = null;

    private String msKuerzel = null;

    /**
     * Constructor.
     */
    public BeteiligterRegion(String rsName, String rsKuerzel) {
        this.msName = rsName;
        this.msKuerzel = rsKuerzel;
    }

    /**
      * @return Returns the name.
      */
    public String getName() {
        return this.msName;
    }

    /**
      * @return Returns the Kuerzel.
      */
    public String getKuerzel() {
        return this.msKuerzel;
    }


    @Override
    public String toString() {
        StringBuffer lBuffer = new StringBuffer();
        // An empty or null Kuerzel is left out with its space, so "Nord" with Kuerzel "N" shows "N
        // Nord" and without it just "Nord".
        if (this.msKuerzel != null && !this.msKuerzel.equalsIgnoreCase("")) {
            lBuffer.append(this.msKuerzel);
            lBuffer.append(' ');
        }
        lBuffer.append(this.msName);
        return lBuffer.toString();
    }

}
