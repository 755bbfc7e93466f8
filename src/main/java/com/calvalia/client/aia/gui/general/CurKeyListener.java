/*
 * Keeps a decimal comma in an ExtendedFormattedTextField while the user types. On each key press
 * except Escape, it edits the field's text before the key's character reaches the field. Digits
 * after the comma are overwritten rather than inserted, and typing a comma steps over the existing
 * one.
 */
package com.calvalia.client.aia.gui.general;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * This class provides the key-listener for the text field 
 */
public class CurKeyListener implements KeyListener {

    /*
     * (Kein Javadoc)
     *
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    @Override
    public void keyPressed(KeyEvent rEvent) {
        if (rEvent.getKeyCode() != KeyEvent.VK_ESCAPE) {
            updateTextField(rEvent);
        }
    }

    /*
     * (Kein Javadoc)
     * 
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    @Override
    public void keyReleased(KeyEvent rEvent) {

    }

    /*
     * (Kein Javadoc)
     * 
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    @Override
    public void keyTyped(KeyEvent rEvent) {

    }

    /**
     * The event source must be an ExtendedFormattedTextField, or the cast fails.
     */
    private void updateTextField(KeyEvent rEvent) {
        ExtendedFormattedTextField lTF = (ExtendedFormattedTextField)rEvent.getSource();
        int liPos = lTF.getCaretPosition();
        String lsText = lTF.getText();
        boolean lbExpandText = false;
        // An empty field is replaced by its null value. The text is then written back at the end,
        // even when no other branch changed it.
        if (lsText == null || lsText.length() == 0) {
            lsText = lTF.getNullValue();
            lbExpandText = true;
        }
        try {
            if (rEvent.getKeyChar() != (char)-1) {
                // Selected text is cut out first, and the caret moves to where the selection
                // began.
                if (lTF.getSelectedText() != null) {
                    lsText =
                        lsText.substring(0, lTF.getSelectionStart())
                            + lsText.substring(lTF.getSelectionEnd(), lsText.length());
                    liPos = lTF.getSelectionStart();

                }
                AIALog.gEventlog.trace("'" + rEvent.getKeyChar() + "' " + liPos + " " + lsText);
                // If the caret sits on the comma, the first comma is dropped. For "12,50" with the
                // caret at 2, this leaves "1250", and the typed comma then lands at 2 again.
                if (rEvent.getKeyChar() == ',') {
                    if (lsText.charAt(liPos) == ',') {
                        lsText = lsText.replaceFirst(",", "");
                    }
                    lTF.setText(lsText);
                    lTF.setCaretPosition(liPos);
                } else if (liPos >= 2 && lTF.getSelectedText() == null) {
                    if (lsText.charAt(liPos - 1) == ',') {
                        char lcActPos = lsText.charAt(liPos);
                        if (lcActPos >= '0' && lcActPos <= '9') {
                            lsText = lsText.substring(0, liPos) + lsText.substring(liPos + 1);
                        }

                    } else if (lsText.charAt(liPos - 2) == ',') {
                        char lcActPos = lsText.charAt(liPos);
                        if (lcActPos >= '0' && lcActPos <= '9') {
                            lsText = lsText.substring(0, liPos) + lsText.substring(liPos + 1);
                        }
                    }
                    lTF.setText(lsText);
                    lTF.setCaretPosition(liPos);

                }
            }
        } catch (Exception e) {
        }
        // This runs even when an index past the end of the text stopped the editing inside the
        // empty catch.
        if (lbExpandText) {
            lTF.setText(lsText);
            lTF.setCaretPosition(liPos);
        }
    }

}
