package com.calvalia.client.aia.gui.general.controls;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that rejects any insertion that would exceed the limit. The whole input is discarded,
 * not shortened: with limit 5 and length 3, inserting "abc" is dropped.
 */
public class LimitedTextField extends PlainDocument
{
	private static final long serialVersionUID = 1L;
	
	private int miLimit;

	public LimitedTextField(int viLimit)
	{
		this.miLimit = viLimit;
	}

	public void insertString(int viOffset, String rsInput, AttributeSet rAttr) throws BadLocationException
	{
		// A null insertion leaves the document unchanged.
		if (rsInput == null)
			return;

		//Hier wird nun die Standardfunktion eingesetzt, wenn die Länge
		//stimmt. Ansonsten wird die Eingabe verworfen

		if ((getLength() + rsInput.length()) <= miLimit) {
			super.insertString(viOffset, rsInput, rAttr);
		}
	}

}
