package com.calvalia.client.aia.gui.general;

import com.calvalia.client.aia.system.InkaClientProperties;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Klasse, die Icon darstellt, das die Komponente für dynamische Aktionen nutzen kann.
 *  
 */
public class ComponentIcon implements Icon {


    /**
     * Draws the close icon image.
     */
    private ImageIcon mIcon = InkaClientProperties.gK_Icon_Schliessen;
    private int miPosX = 0;
    private int miPosY = 0;

    /*
     * (Kein Javadoc)
     *
     * @see javax.swing.Icon#getIconHeight()
     */
    @Override
    public int getIconHeight() {
        // Reports 2 pixels more than the image, one per side, matching the 1 pixel offset in
        // paintIcon. A 16 pixel image gives 18.
        return this.mIcon.getIconHeight() + 2;
    }

    @Override
    public int getIconWidth() {
        return this.mIcon.getIconWidth() + 2;
    }

    /*
     * Prueft, ob der Punkt innerhalb des zuletzt gezeichneten Icons liegt.
     */
    public boolean isInIcon(int viX, int viY) {
        // Uses the position of the last paint, 0/0 before the first. Bounds are inclusive.
        boolean lbX = false;
        boolean lbY = false;
        if (viX >= this.miPosX && viX <= this.miPosX + this.mIcon.getIconWidth()) {
            lbX = true;
        }
        if (viY >= this.miPosY && viY <= this.miPosY + this.mIcon.getIconHeight()) {
            lbY = true;
        }
        return lbX && lbY;
    }


    /* (Kein Javadoc)
     * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
     */
    @Override
    public void paintIcon(Component rComponent, Graphics rGraphics, int viXPos, int viYPos) {
        this.miPosX = viXPos + 1;
        this.miPosY = viYPos + 1;
        // The component background fills transparent pixels of the image.
        rGraphics.drawImage(this.mIcon.getImage(), this.miPosX, this.miPosY, rComponent.getBackground(), null);

    }

}
