package com.calvalia.client.aia.system;

/**
 * Exception für einen Ausdruck, der nicht ausgewertet werden kann.
 */
public class AbrechnungsParserException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Der Ausdruck, der nicht ausgewertet werden konnte.
     */
    private String msAusdruck = null;

    /**
     * No message is given to Exception, so getMessage() returns null. The expression can only be
     * read through getAusdruck().
     */
    public AbrechnungsParserException(final String rsAusdruck) {
        msAusdruck = rsAusdruck;
    }

    public String getAusdruck() {
        return msAusdruck;
    }

    public void setAusdruck(final String rsAusdruck) {
        msAusdruck = rsAusdruck;
    }

}
