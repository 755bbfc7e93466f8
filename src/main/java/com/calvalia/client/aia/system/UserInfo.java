/*
 * Holds the logged-in user's name, password, session string and IP address as plain fields. It
 * looks up the user's ID and rights through the session-bound employee entry in StTabCache.
 */
package com.calvalia.client.aia.system;

import com.calvalia.client.aia.system.sttab.StTabCache;

public class UserInfo {
    
    /** Der Benutzername */
    private String msBenutzername 	= null;
    
    /** Das Passwort */
    private String msPasswort 		= null;
    
    /** Der Session-String */
    private String msSessionString 	= null;
    
    /** Die IP-Adresse */
    private String mIPAdresse = null;
    
    /**
     * Rights array: null until the first getBerecht call loads it, unless setBerecht filled it
     * before.
     */
    private Integer[]	maiBerechtigungen = null;

    public void setBenutzername(String rsUsername) {
        msBenutzername = rsUsername;
    }
    
    public String getBenutzername() {
        return msBenutzername;
    }

    public String getPasswort() {
        return msPasswort;
    }

    public void setPasswort(String rsPassword) {
        msPasswort = rsPassword;
    }

    public String getIPAdresse() {
        return mIPAdresse;
    }

    public void setIPAdresse(String rIPAdress) {
        mIPAdresse = rIPAdress;
    }

    public String getSessionString() {
        return msSessionString;
    }

    public void setSession(String rsSessionString) {
        msSessionString = rsSessionString;
    }
    
    /**
     * Gibt die UserID zurueck.
     * @return Die UserID oder -1
     */
    public long getUserID() {
        // Any failure of the session lookup, including a missing employee, yields -1 instead of an
        // exception.
        try {
            return StTabCache.gMitarbeiter.getMitarbeiterBySession().getID();
        }
        catch (Exception e) {
            return -1;
        }
    }
    
    public int getBerecht(int viIndex) {
    	// Loaded once per instance from the employee's short code, and later calls reuse the
    	// array. An index outside the array throws ArrayIndexOutOfBoundsException.
    	if (maiBerechtigungen == null) {
    		String lsKuerzel = StTabCache.gMitarbeiter.getMitarbeiterBySession().getMitarbeiterZeichen();
    		maiBerechtigungen = StTabCache.gMitarbeiter.getMitarbeiterRechte(lsKuerzel);
    	}
    	return maiBerechtigungen[viIndex];
    }
    
    public void setBerecht(Integer[] vaiBerechtigungen) {
        maiBerechtigungen = vaiBerechtigungen;
    }
}
