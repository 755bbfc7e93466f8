package com.calvalia.client.aia.gui.masken.abrechnung;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.CurKeyListener;
import com.calvalia.client.aia.gui.general.SelectAllLater;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField;

import de.creditreform.aia.inkaserver.ws.Akte;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.util.Hashtable;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Ermoeglicht die Aufteilung der Gesamt-Daten der Buchung
 */
public abstract class BuchungAufteilPanel extends AIAPanel implements FocusListener
{
	/** Serial Version UID */
	private static final long serialVersionUID = 1L;

	/** lokale ValidTabelle */
	protected Hashtable<ExtendedFormattedTextField, String> mLokalValidTable;

	/** Referenzen auf Main- und Sub-Panel */
	protected BuchungserfassungPanel mData 	= null;
	protected Akte mAkte 					= null;


	/**
	 * Liefert buchbare Währung
	 * @return buchbare Währung
	 */
	public abstract long getWaehrung();

	/**
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent rEvent)
	{
		// Selecting all is deferred to the event queue so that it runs after the rest of the focus
		// handling, which could otherwise replace the selection.
		if(rEvent.getSource() instanceof JTextField)
        {
            SwingUtilities.invokeLater(new SelectAllLater((JTextField)rEvent.getSource()));
        }
	}

	/**
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent rEvent)
	{
		// Every field registered here is checked on focus loss; fields other than
		// ExtendedFormattedTextField are ignored by the test.
		formattedTextFieldTest(rEvent.getSource());
	}

	/**
	 * Test auf Format der DecimalTextFields
	 * @param rFeld
	 */
	protected void formattedTextFieldTest(Object rFeld)
	{
		if (rFeld instanceof ExtendedFormattedTextField)
		{
			ExtendedFormattedTextField lFTF = (ExtendedFormattedTextField) rFeld;

			formattedTextfieldController(lFTF, null);

			try
			{
				lFTF.commitEdit();
				getLokalValidTable().remove(lFTF);
			}
			catch (ParseException e) {
				// The concatenation stores "null" for an unnamed field, because Hashtable rejects
				// null values.
				getLokalValidTable().put(lFTF, "" + lFTF.getName());
			}
		}
	}


	/**
	 * Liefert die Tabelle der ungueltigen Eingabefelder, legt sie bei Bedarf an
	 * @return mLokalValidTable - Hashtable
	 */
	protected Hashtable<ExtendedFormattedTextField, String> getLokalValidTable()
	{
		// The table is created lazily because cleanUp sets it to null; the next call creates a
		// fresh one.
		if (mLokalValidTable == null)
		{
			mLokalValidTable = new Hashtable<ExtendedFormattedTextField, String>();
		}

		return mLokalValidTable;
	}

	/**
	 * Fügt dem Feld den FocusListener und einen KeyListener hinzu
	 * @param rWho
	 */
	public void addListenerSource(JFormattedTextField rWho)
	{
		// Each call adds another focus and key listener, so register a field only once.
		rWho.addFocusListener(this);
		rWho.addKeyListener(new CurKeyListener());
		// COMMIT keeps text that cannot be parsed instead of reverting it, so the invalid-field
		// table is what records the error.
		rWho.setFocusLostBehavior(JFormattedTextField.COMMIT);
	}
	
	
	/**
	 * Setzt das Daten-Objekt
	 */
	public void setDataObject(BuchungserfassungPanel rData)
	{
		mData = rData;
		
		// A null data object only drops the Akte and skips setupPanelData.
		if (mData == null)
		{
			mAkte = null;
		}
		else
		{
			// A current Arbeitspanel must exist here. mAkte is assigned before setupPanelData
			// because subclasses read it there.
			mAkte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
			setupPanelData();		
		}
	}

	
	
	/**
	 *  Initialisiert das Panel mit Daten
	 */
	protected abstract void setupPanelData();

	
	/**
	 * Prüft, ob das Panel die minimalen Daten komplett darstellen kann
	 *
	 * @return true, wenn ok
	 */
	public abstract boolean isOK();
	
	
	/**
	 * Setzt die Forderungspläne für dieses Panel neu
	 */
	public abstract void reloadPlanForderungen();
	
	/**
	 * Gibt die Referenzen des Panels frei
	 */
	public void cleanUp()
	{
		if (mLokalValidTable != null)
		{
			// The table is emptied before its reference is dropped.
			mLokalValidTable.clear();
		}
		mLokalValidTable = null;
		
		mData			= null;
		mAkte 			= null;
		
		super.cleanUp();
	}
}
