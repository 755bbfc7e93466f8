/*
 * Selects all text in a text component, in the editor of a combo box, or in the text field of an
 * AIADateChooser. The work runs on the Swing event queue, after events already queued there.
 */
package com.calvalia.client.aia.gui.general;

import com.calvalia.client.aia.gui.general.controls.AIADateChooser;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class SelectAllLater implements Runnable{

    private Component mComponent ;

    public SelectAllLater(Component component) {
        mComponent = component ;
    }

	@SuppressWarnings("rawtypes")
	public void run() {
        // Other component types are only repainted; afterwards the reference is cleared, so the
        // instance no longer holds the component.
        if(mComponent instanceof JTextComponent)
            ((JTextComponent)mComponent).selectAll() ;
        else if (mComponent instanceof JComboBox)
            ((JComboBox) mComponent).getEditor().selectAll();
        else if(mComponent instanceof AIADateChooser )
            ((AIADateChooser)mComponent).getTextField().selectAll();
        mComponent.repaint();
        mComponent = null ;
    }

    /**
     * Both overloads queue the work with invokeLater, so they return before the selection takes
     * place.
     */
    public static void selectLater(SelectAllLater rSAL){
        SwingUtilities.invokeLater(rSAL);
    }

    public static void selectLater(Component rComp){
        SelectAllLater lSAL = new SelectAllLater(rComp) ;
        SwingUtilities.invokeLater(lSAL);
    }

}
