package com.calvalia.client.aia.system;

import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.Konditionen;
import de.creditreform.aia.inkaserver.ws.KonditionsStaffel;

import java.lang.reflect.Method;

/**
 * Diese Exception-Klasse soll vorwiegend für Exceptions benutzt werden, die
 * nicht intern verarbeitet werden können und vom Entwickler mit einem
 * Objekt dem Grund {@link #getTheCause()} für das Auftreten der Exception ergänzt werden können. Die
 * Exception kann eine eigene Message erhalten und hält außerdem eine Referenz
 * auf eine "eigentliche" Exception.
 */
public class AIAParameterException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Das Object, welches diese Exception verursacht hat.
     */
    private Object mTheCause = null;

    /**
     * Die "Superexception", welche für das Auftreten verantwortlich ist.
     */
    private Throwable mSuperCause = null;

    /**
     *
     * Die eigene Message dieser Exception.
     */
    private String msMessage = null;


    /**
     * Standard-Konstruktor.
     *
     * @param rTheCause Object, welches für das Auftreten der Exception verantwortlich ist.
     * @param rOrignException "Superexception" (bzw. ausgelöste Exception,
     * welche für das Auftreten dieser Exception verantwortlich ist
     */
    public AIAParameterException(final Object rTheCause, final Throwable rOrignException) {
        // Neither the message nor the origin exception is passed to Exception. Both live only in
        // the own fields, so getCause() does not return the origin exception unless initCause is
        // called.
        super();
        mTheCause = rTheCause;
        mSuperCause = rOrignException;
    }

    /**
     * Standard-Konstruktor.
     *
     * @param rsMessage Message-String (Beschreibung des Grundes der Exception)
     * @param rTheCause Object, welches für das Auftreten der Exception verantwortlich ist.
     * @param rOrignException "Superexception" (bzw. ausgelöste Exception,
     * welche für das Auftreten dieser Exception verantwortlich ist
     */
    public AIAParameterException(final String rsMessage, final Object rTheCause, final Throwable rOrignException) {
        super();
        msMessage = rsMessage;
        mTheCause = rTheCause;
        mSuperCause = rOrignException;
    }

    /**
     *
     * Methode, welche eine Beschreibung der Exception liefert.
     *
     * @return String-Beschreibung, die das Auftreten der Exception erklären soll
     */
    public String getCauseDescription() {
        // Output order is the own message, then the origin exception's class and message, then a
        // description of the cause object.
        final StringBuffer lsText = new StringBuffer();
        if (msMessage != null) {
            lsText.append(msMessage).append("\n");
        }
        if (mSuperCause != null) {
            lsText.append("Auslöser: ").append(mSuperCause.getClass().getName()).append("\n")
            .append(mSuperCause.getMessage()).append("\n");
        }
        // A null cause still adds a fixed text, so the description is never empty.
        if (mTheCause == null) {
            lsText.append("Kein Grund angegeben");
        } else if (mTheCause instanceof Ereignis) {
            final StringBuffer lsBeschreibung = new StringBuffer();
            final Ereignis e = (Ereignis) mTheCause;
            // Only methods declared on the runtime class are listed, not inherited ones, and in no
            // guaranteed order. A method getX prints as "X : value". Methods that need arguments
            // or throw fail in invoke and are skipped.
            final Method[] laMethods = e.getClass().getDeclaredMethods();
            if (laMethods != null) {
                for (int i = 0; i < laMethods.length; i++) {
                    try {
                        if (laMethods[i].getName().startsWith("get")) {
                            lsBeschreibung.append(laMethods[i].getName().substring(3)).append(" : ")
                            .append(laMethods[i].invoke(e, new Object[] {})).append(" \n");
                        } else if (laMethods[i].getName().startsWith("is")) {
                            lsBeschreibung.append(laMethods[i].getName().substring(2)).append(" : ")
                            .append(laMethods[i].invoke(e, new Object[] {})).append(" \n");
                        }
                    } catch (Exception e1) {
                        // Getter, die nicht aufgerufen werden können, werden übersprungen
                    }
                }
                // Bookings follow the Ereignis getters, and each of their lines is indented by a
                // tab. A null array adds nothing.
                final Buchung[] laBuchungen = e.getBuchungen();
                if (laBuchungen != null) {
                    for (int i = 0; i < laBuchungen.length; i++) {
                        final Method[] laBMethods = laBuchungen[i].getClass().getDeclaredMethods();
                        if (laBMethods != null) {
                            for (int j = 0; j < laBMethods.length; j++) {
                                try {
                                    if (laBMethods[j].getName().startsWith("get")) {
                                        lsBeschreibung.append("\t").append(laBMethods[j].getName().substring(3)).append(" : ")
                                        .append(laBMethods[j].invoke(laBuchungen[i], new Object[] {})).append(" \n");
                                    } else if (laBMethods[j].getName().startsWith("is")) {
                                        lsBeschreibung.append("\t" + laBMethods[j].getName().substring(2)).append(" : ")
                                        .append(laBMethods[j].invoke(laBuchungen[i], new Object[] {})).append(" \n");
                                    }
                                } catch (Exception e1) {
                                    // Getter, die nicht aufgerufen werden können, werden übersprungen
                                }
                            }
                        }
                    }
                }
            }
            lsText.append(lsBeschreibung);
        } else if (mTheCause instanceof Konditionen) {
            final StringBuffer lsBeschreibung = new StringBuffer();
            final Konditionen lKond = (Konditionen) mTheCause;
            // These fields are listed explicitly, unlike the reflective listing used for Ereignis.
            lsBeschreibung.append("Inhalt der fehlerhaften Kondition: \n");
            lsBeschreibung.append("AuftragID : ").append(lKond.getAuftragID()).append("\n");
            lsBeschreibung.append("BV/EP : ").append(lKond.getBVEPKZ()).append("\n");
            lsBeschreibung.append("Forderung ab : ").append(lKond.getForderungAb()).append("\n");
            lsBeschreibung.append("ID : ").append(lKond.getID()).append("\n");
            lsBeschreibung.append("Art : ").append(lKond.getKonditionsArt()).append("\n");
            lsBeschreibung.append("Währung : ").append(lKond.getWaehrung()).append("\n");
            lsBeschreibung.append("Wert : ").append(lKond.getWert()).append("\n");
            lsText.append(lsBeschreibung);
        } else if (mTheCause instanceof KonditionsStaffel) {
            final StringBuffer lsBeschreibung = new StringBuffer();
            final KonditionsStaffel lStaff = (KonditionsStaffel) mTheCause;
            lsBeschreibung.append("Inhalt der fehlerhaften Konditionenstaffel: \n");
            lsBeschreibung.append("Betrag ab : ").append(lStaff.getBetragAb()).append("\n");
            lsBeschreibung.append("ID : ").append(lStaff.getID()).append("\n");
            lsBeschreibung.append("Gruppen ID : ").append(lStaff.getKonditionsGruppeID()).append("\n");
            lsBeschreibung.append("Wert : ").append(lStaff.getWert()).append("\n");
            lsText.append(lsBeschreibung);
        } else {
            // Any other cause type falls back to its toString().
            lsText.append(mTheCause.toString());
        }
        return lsText.toString();
    }

    /**
     *
     * Liefert TheCause.
     *
     * @return Object the mTheCause
     */
    public Object getTheCause() {
        return mTheCause;
    }

    /**
    *
    * Setzt Das Object, welches diese Exception verursacht hat.
    *
    * @param theCause TheCause
    */
    public void setTheCause(final Object theCause) {
        // Replaces the cause after construction. getCauseDescription and getMessage always read
        // the current value.
        mTheCause = theCause;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        // Both constructors call super() without a message, so this branch applies. It yields the
        // cause's string form, or the text "null" when no cause is set, but never null itself.
        if (message == null) {
            message = "" + getTheCause();
        }
        return message;
    }

}
