/*
 * Unchecked Error for fatal conditions, carrying a flag readable through isBeenden that defaults
 * to true and can be set by constructor or setter.
 */
package com.calvalia.client.aia.debug;

public class FatalError extends Error {
    private static final long serialVersionUID = 1L;

    private boolean mbBeenden = true;

    public boolean isBeenden()
    {
        return mbBeenden;
    }

    public void setBeenden( boolean beenden )
    {
        mbBeenden = beenden;
    }

    public FatalError( String Message )
    {
        super( Message );
    }

    public FatalError( String Message, boolean vbAnwendungBeenden )
    {
        super( Message );
        mbBeenden = vbAnwendungBeenden;
    }
}
