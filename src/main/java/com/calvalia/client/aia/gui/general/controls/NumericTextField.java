/*
 * Restricts a text field to digits with an optional length cap. processKeyEvent filters each key
 * event: digits are inserted only from KEY_TYPED events and replace any selection, letters are
 * dropped, Backspace is handled by hand, and other keys pass only if checkKey accepts them. Typing
 * the last allowed digit at the end moves focus on. Pasting goes through AlternatePasteAction,
 * which inserts clipboard text only when it is all digits and fits the remaining room.
 */
package com.calvalia.client.aia.gui.general.controls;

import com.calvalia.client.aia.debug.AIALog;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.FocusManager;
import javax.swing.JTextField;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * Ein TextField, das nur numerische Eingaben zulaesst
 * 
 */
public class NumericTextField extends JTextField
{

  /**
   * Integer.MAX_VALUE means no cap until setMaxLength is called.
   */
  int miMaxLength = Integer.MAX_VALUE;
  private static final long serialVersionUID = 1L;

  public NumericTextField()
  {
    super();
    // Replacing the "paste" action sends keyboard pastes through the digit and length check in
    // AlternatePasteAction.
    getActionMap().put("paste", new AlternatePasteAction());
  }

  public void setMaxLength(int liLength)
  {
    miMaxLength = liLength;
  }

  public int getMaxLength()
  {
    return miMaxLength;
  }

  /**
   * Eventuell nicht Ziffern wegfiltern
   */
  protected void processKeyEvent(KeyEvent event)
  {
    char liKeyChar = event.getKeyChar();
    // Ziffern nur beim getippten Zeichen behandeln
    if (event.getID() != KeyEvent.KEY_TYPED && Character.isDigit(liKeyChar))
    {
      // Returning without calling super keeps a digit key's pressed and released events from the
      // field's own handling, so the digit is inserted only once, from its KEY_TYPED event.
      return;
    }
    AIALog.gEventlog.debug("pressed char " + event.getKeyChar() + " code: " + event.getKeyCode() + " " + Character.isDigit(liKeyChar) + " " + event.getID() + " "
        + getText() + " " + event.getWhen());
    // Buchstaben nicht durchlassen
    if (Character.isLetter(liKeyChar))
    {
      // Letters are consumed in every event phase, so they never reach the document.
      event.consume();
      return;
    }
    // Erst hier mal die Ziffern durchlassen
    if (Character.isDigit(liKeyChar))
    {
      if (getSelectedText() != null)
      {
        // Example: text "1234" with "23" selected and 9 typed gives "194" with the caret at 2.
        int liNewPos = getSelectionStart();
        // Den Buchstaben in den Text setzen
        setText(getText().substring(0, getSelectionStart()) + liKeyChar + getText().substring(getSelectionEnd(), getText().length()));
        // CaretPosition um eines nach rechts verschieben
        setCaretPosition(liNewPos + 1);
        event.consume();
        return;
      }
      // normales Schreiben
      // maximale Laenge erreicht
      if (getText() == null || getText().trim().length() >= miMaxLength)
      {
        // The length test uses trimmed text and runs only when nothing is selected, since
        // replacing a selection cannot make the text longer.
        event.consume();
        return;
      }
      super.processKeyEvent(event);
      event.consume();
      // Wenn danach die max. Laenge erreicht ist, dann auch den Focus wegschieben.
      if (getText().length() == miMaxLength && getCaretPosition() == miMaxLength)
      {
        // Example: with max 4 and "123", typing 4 at the end makes length and caret both 4, so
        // focus moves to the next component.
        FocusManager.getCurrentManager().focusNextComponent();
      }
    }
    else if (event.getID() == KeyEvent.KEY_PRESSED && event.getKeyCode() == KeyEvent.VK_BACK_SPACE)
    {
      int liPos = getCaretPosition();
      if (getSelectedText() != null)
      {
        // Backspace is handled on KEY_PRESSED; with a selection it deletes only the selection.
        replaceSelection("");
        event.consume();
        return;
      }
      if (liPos > 0)
      {
        setSelectionStart(0);
        setSelectionEnd(0);
        // Mitte unveraendert, links weg ein Zeichen, rechts wie gehabt
        setText(getText().substring(0, liPos - 1) + getText().substring(liPos, getText().length()));
        // Example: "123" with the caret at 2 becomes "13" with the caret at 1. At caret 0 the
        // event is neither consumed nor passed on.
        setCaretPosition(liPos - 1);
        event.consume();
        return;
      }
    }
    // Erlaubte Steuertasten durchlassen
    else if (checkKey(event))
    {
      super.processKeyEvent(event);
    }
    else
    {
      event.consume();
    }
  }

/** "Ueberpruefung von Tastatur-Event" **/
private boolean checkKey(KeyEvent rEvent) {
	// Accepts the listed navigation, Enter and F-keys, the Control key alone, or C, X, V with
	// Control.
	boolean lbIsOK = false;
	int[] laiKeys = { KeyEvent.VK_ESCAPE,
			KeyEvent.VK_DELETE,
			KeyEvent.VK_TAB,
			KeyEvent.VK_LEFT,
			KeyEvent.VK_RIGHT,
			KeyEvent.VK_END,
			KeyEvent.VK_HOME,
			KeyEvent.VK_F1,
			KeyEvent.VK_ENTER, KeyEvent.VK_F1, KeyEvent.VK_F2, KeyEvent.VK_F3,
			KeyEvent.VK_F3, KeyEvent.VK_F4, KeyEvent.VK_F5, KeyEvent.VK_F6,
			KeyEvent.VK_F7, KeyEvent.VK_F8, KeyEvent.VK_F9, KeyEvent.VK_F10,
			KeyEvent.VK_F11, KeyEvent.VK_F12 };
	for (int i = 0; i < laiKeys.length; i++) {
		if (rEvent.getKeyCode() == laiKeys[i]
				) {
			lbIsOK = true;
			break;
		}
	}
	if (rEvent.getKeyCode() == KeyEvent.VK_CONTROL) {
		lbIsOK = true;
	} else {
		if (!lbIsOK) {
			// The equality test means any extra modifier, such as Shift, rejects the shortcut.
			if ((rEvent.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)
					&& (rEvent.getKeyCode() == KeyEvent.VK_C
							|| rEvent.getKeyCode() == KeyEvent.VK_X || rEvent
							.getKeyCode() == KeyEvent.VK_V)) {
				lbIsOK = true;
			}
		}
	}
	return lbIsOK;
}

  // -------------------------- paste action class --------------------------

  protected static class AlternatePasteAction extends DefaultEditorKit.PasteAction
  {

    private static final long serialVersionUID = 1L;

    @Override
    public void actionPerformed(ActionEvent ev)
    {
      try
      {
        Clipboard lClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable lTransferable = lClipboard.getContents(null);
        // Clipboard content that is not text throws here, and the catch ignores it, so nothing is
        // pasted.
        String lsData = (String) lTransferable.getTransferData(DataFlavor.stringFlavor);
        JTextComponent lComponent = getFocusedComponent();
        int liFree = Integer.MAX_VALUE;
        if (lComponent instanceof NumericTextField)
        {
          // Room is max minus length plus the selected length, because the selection is replaced;
          // e.g. max 5, "1234" with "34" selected gives 5 - 4 + 2 = 3.
          liFree = ((NumericTextField) lComponent).getMaxLength() - lComponent.getText().length()
              + (lComponent.getSelectionEnd() - lComponent.getSelectionStart());
        }
        // Jetzt nur Ziffern zugelassen
        if (lsData.matches("[0-9]+") && lsData.length() <= liFree)
        {
          // Any other focused component keeps unlimited room, but the digits-only test still
          // applies.
          lComponent.replaceSelection(lsData);
        }
      }
      catch (Exception ex)
      {
      }
    }
  }
}
