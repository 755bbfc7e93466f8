package com.calvalia.client.aia.system;

public class DataSaveException extends Exception {

    private boolean mbSpeichern = false;

    private boolean mbSchliessen = false;

    private static final long serialVersionUID = 1L;

    /**
     * The close flag comes first and the save flag second, the reverse of the field order.
     * Swapping the arguments still compiles and silently mixes up the two flags.
     */
    public DataSaveException(final boolean vbSchliessen, final boolean vbSpeichern) {
        super();
        mbSchliessen = vbSchliessen;
        mbSpeichern = vbSpeichern;
    }

    /**
     *
     * Liefert Schliessen.
     *
     * @return the mbSchliessen
     */
    public boolean isSchliessen() {
        return mbSchliessen;
    }

    /**
     *
     * Setzt Schliessen.
     *
     * @param vbSchliessen the mbSchliessen to set
     */
    public void setSchliessen(final boolean vbSchliessen) {
        mbSchliessen = vbSchliessen;
    }

    /**
     *
     * Liefert Speichern.
     *
     * @return the mbSpeichern
     */
    public boolean isSpeichern() {
        return mbSpeichern;
    }

    /**
     *
     * Setzt Speichern.
     *
     * @param vbSpeichern the mbSpeichern to set
     */
    public void setSpeichern(final boolean vbSpeichern) {
        mbSpeichern = vbSpeichern;
    }

}
