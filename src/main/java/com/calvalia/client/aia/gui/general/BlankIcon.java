package com.calvalia.client.aia.gui.general;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Ein einfaches Icon, das leer ist oder nur einen Rahmen zeichnet.
 *  
 */
public class BlankIcon implements Icon {

    /** Groesse des Iconeckenmasses */
    private int miSize;
    /** Rahmenfarbe; bei <tt>null</tt> wird nichts gezeichnet. */
    private Color mFillColor;

    /**
     * Standardfarbe ist <tt>null</tt>, Groesse ist 11.
     *  
     */
    public BlankIcon() {
        this(null, 11);
    }

    /**
     * Standardfarbe ist <tt>null</tt>
     *  
     */
    public BlankIcon(int viGroesse) {
        this(null, viGroesse);
    }

    /**
     * Setzt die Rahmenfarbe und die Groesse.
     *  
     */
    public BlankIcon(Color rColor, int viSize) {
        this.mFillColor = rColor;
        this.miSize = viSize;
    }

    /*
     * (Nicht-Javadoc)
     * 
     * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics,
     *      int, int)
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Without a color nothing is drawn, and the icon only reserves space.
        if (this.mFillColor != null) {
            g.setColor(this.mFillColor);
            // drawRect covers width + 1 pixels, so size 11 draws a 10 + 1 = 11 pixel outline.
            g.drawRect(x, y, this.miSize - 1, this.miSize - 1);
        }

    }

    @Override
    public int getIconWidth() {
        return this.miSize;
    }

    @Override
    public int getIconHeight() {
        return this.miSize;
    }

    /**
     * Setter of the property <tt>miSize</tt>.
     * @param viSize The size to set.
     */
    public void setSize(int viSize) {
        // Changes the width and height the icon reports from now on.
        this.miSize = viSize;
    }

}
