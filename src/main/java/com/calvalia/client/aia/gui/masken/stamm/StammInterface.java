package com.calvalia.client.aia.gui.masken.stamm;

/**
 * Interface für die Stammdaten-Masken.
 *  
 */
public interface StammInterface
    {
    
     /**
      * Each master data mask supplies this text; it is the interface's only member.
      */
     public String getSaveBeschreibung ();


    } // StammInterface.java
