/*
 * Builds AWT GridBagConstraints from a set of default values, so that a layout only has to supply
 * the grid cell for each component. Each with-method copies the current defaults through
 * createClone and changes one group of them, which lets a base creator be specialised without
 * altering it. createGridBagConstraints then stamps the defaults onto a fresh constraints object.
 */
package com.calvalia.client.aia.gui.masken.utils;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class GridBagConstraintsCreator {

    public int defaultGridwidth = 1;

    public int defaultGridheight = 1;

    public double defaultWeightX = 0.0;

    public double defaultWeightY = 0.0;

    public int defaultIpadX = 0;

    public int defaultIpadY = 0;

    public int defaultAnchor = GridBagConstraints.CENTER;

    public int defaultFill = GridBagConstraints.NONE;

    /**
     * A single Insets instance is handed to every constraints object and every clone made from
     * this creator, so changing its fields afterwards changes the spacing of all of them.
     */
    public Insets defaultInsets = new Insets(0,0,0,0);



    /**
     * Only the grid position varies per call; every other constraint is read from the public
     * default fields at call time, so later changes to those fields affect only constraints
     * created afterwards.
     */
    public GridBagConstraints createGridBagConstraints(int posX, int posY){
        GridBagConstraints toReturn = new GridBagConstraints();
        toReturn.gridx = posX;
        toReturn.gridy = posY;
        toReturn.insets = defaultInsets;
        toReturn.gridwidth = defaultGridwidth;
        toReturn.gridheight = defaultGridheight;
        toReturn.weightx = defaultWeightX;
        toReturn.weighty = defaultWeightY;
        toReturn.ipadx = defaultIpadX;
        toReturn.ipady = defaultIpadY;
        toReturn.anchor = defaultAnchor;
        toReturn.fill = defaultFill;
        return toReturn;
    }

    /**
     * Returns a copy and leaves this creator unchanged; for example base.withInsets(new
     * Insets(2,2,2,2)).createGridBagConstraints(0,1) gives column 0, row 1 with 2-pixel margins,
     * while base still yields zero margins.
     */
    public GridBagConstraintsCreator withInsets(Insets defaultInsets) {
        GridBagConstraintsCreator clone = createClone();
        clone.defaultInsets = defaultInsets;
        return clone;
    }

    public GridBagConstraintsCreator withAnchor(int defaultAnchor) {
        GridBagConstraintsCreator clone = createClone();
        clone.defaultAnchor = defaultAnchor;
        return clone;
    }

    public GridBagConstraintsCreator withFill(int defaultFill) {
        GridBagConstraintsCreator clone = createClone();
        clone.defaultFill = defaultFill;
        return clone;
    }

    /**
     * withGridsize(2,1), for example, makes each created cell span two columns and one row.
     */
    public GridBagConstraintsCreator withGridsize(int defaultGridwidth,
                     int defaultGridheight) {
        GridBagConstraintsCreator clone = createClone();
        clone.defaultGridwidth = defaultGridwidth;
        clone.defaultGridheight = defaultGridheight;
        return clone;
    }


    public GridBagConstraintsCreator withIpad(int defaultIpadX, int defaultIpadY) {
        GridBagConstraintsCreator clone = createClone();
        clone.defaultIpadX = defaultIpadX;
        clone.defaultIpadY = defaultIpadY;
        return clone;
    }


    public GridBagConstraintsCreator withWeight(double defaultWeightX, double defaultWeightY) {
        GridBagConstraintsCreator clone = createClone();
        clone.defaultWeightX = defaultWeightX;
        clone.defaultWeightY = defaultWeightY;
        return clone;
    }


    /**
     * Copies all nine default fields into a new creator, and each with-method depends on this. A
     * field added to the class must also be copied here, or every derived creator falls back to
     * that field's initial value. The Insets reference itself is shared, not duplicated.
     */
    public GridBagConstraintsCreator createClone() {
        GridBagConstraintsCreator clone = new GridBagConstraintsCreator();
        clone.defaultWeightX = defaultWeightX;
        clone.defaultWeightY = defaultWeightY;
        clone.defaultAnchor = defaultAnchor;
        clone.defaultFill = defaultFill;
        clone.defaultInsets = defaultInsets;
        clone.defaultGridwidth = defaultGridwidth;
        clone.defaultGridheight = defaultGridheight;
        clone.defaultIpadX = defaultIpadX;
        clone.defaultIpadY = defaultIpadY;
        return clone;
    }


    @Override
    public String toString(){
        // Reflection-based dump of all default fields, handy for logging which defaults a creator
        // carries.
        return ToStringBuilder.reflectionToString(this);
    }

}
