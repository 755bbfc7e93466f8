/*
 * Provides an editable combo box for short codes that completes typed text against its items and
 * paints the editor text in a warning colour when no item starts with it. Typing goes through
 * keyReleased, which uppercases the text, clips it to miMaxEditLength, records the matched length
 * in miTreffer and selects the first item with that prefix. On focus loss the inner editor runs
 * first: it forwards to this class's focusLost and then reports a missing item to the current
 * ArbeitsPanel. focusLost repaints, re-selects and may pull focus back. The mbCurrentlyUpdating
 * flag keeps selectTypedItem from running again while the model selection is being changed.
 */
package com.calvalia.client.aia.gui.general.controls;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.NeedsCleaning;
import com.calvalia.client.aia.gui.general.SelectAllLater;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.gui.masken.abrechnung.BuchungserfassungPanel;
import com.calvalia.client.aia.system.InkaClientProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.EventListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

public class ExtendedComboBox extends JComboBox implements FocusListener, KeyListener, NeedsCleaning
{
	private static final long            serialVersionUID      = 1L;

	private ExtendedComboBoxEditor       mMyEditor;
	private String                       msOldToolTip;
	/**
	 * Maximum number of characters kept in the editor; 2 by default, and setMaxEditLength maps
	 * zero or negative values to Integer.MAX_VALUE.
	 */
	private int                          miMaxEditLength       = 2;

	/**
	 * Length of the typed text when some item starts with it ignoring case, otherwise 0; written
	 * by getEntryExists and read by checkLength and keyReleased.
	 */
	private int                         miTreffer             = 0;
	private boolean                      mbCurrentlyUpdating   = false;
	private String						msFehlerName = null;
	
	/**
	 * When true, the editor adds no error message to the work panel on focus loss.
	 */
	private boolean				mbKeineFehlerMeldungen = false;

	public ExtendedComboBox(String name)
	{
		super();
		msFehlerName = name;
		this.setName(name);
		mMyEditor = new ExtendedComboBoxEditor();
		initBox();
	}

	public ExtendedComboBox(String name, Object[] raobjElements)
	{
		super(raobjElements);
		msFehlerName = name;
		initBox();
	}

	/**
	 * The box registers itself on the editor's own listener list, not on the text field, so it is
	 * called from the editor's focusLost; it also listens for keys on the editor component.
	 */
	private void initBox()
	{
		mMyEditor = new ExtendedComboBoxEditor();
		this.setEditor(mMyEditor);
		mMyEditor.addFocusListener(this);
		this.setEditable(true);
		this.setBorder(BorderFactory.createLineBorder(Color.gray));
		mMyEditor.getEditorComponent().addKeyListener(this);
		this.setFont(new Font("Monospaced", Font.PLAIN, 13));
		this.setSelectedItem(null);
	}

	/**
	 * Selects the first model element whose text starts with the editor text, compared
	 * case-sensitively, so "d" does not match "DE" here even though getEntryExists counts it;
	 * empty text matches the first non-null element. While the model selection changes the flag is
	 * set, so a nested call returns true at once instead of searching again.
	 */
	private boolean selectTypedItem()
	{
		if (mbCurrentlyUpdating) {
			return true;
		}
		String lsActtext = getEditor().getItem().toString();

		for (int i = 0; i<this.getModel().getSize(); i++) {
			if (this.getModel().getElementAt(i) != null
					&& this.getModel().getElementAt(i).toString().startsWith(lsActtext)) {
				mbCurrentlyUpdating = true;
				this.getModel().setSelectedItem(this.getModel().getElementAt(i));
				mbCurrentlyUpdating = false;
				return true;
			}
		}
		return false;
	}

	/**
	 * Callers get the item's string form or null, not the underlying object.
	 */
	@Override
	public Object getSelectedItem()
	{
		String lsItem = null;
		if (super.getSelectedItem() != null) {
			lsItem = "" + super.getSelectedItem();
		}
		return lsItem;
	}

	@Override
	public void firePopupMenuWillBecomeVisible()
	{
		AIALog.gCombolog.debug("Starte Popupmenu");
		// Selecting the prefix match first makes the opened list highlight the entry belonging to
		// the typed text.
		selectTypedItem();
		super.firePopupMenuWillBecomeVisible();
	}

	@Override
	public void focusGained(FocusEvent rEvent)
	{
		AIALog.logFocus(rEvent, "FocusGained");
	}

	/**
	 * Called by the inner editor, not by the text field directly. It re-fires focus loss to this
	 * box's own listeners with the box as source, then checks the text. Empty text is accepted; a
	 * failed checkLength keeps focus in the editor with warning colour and tooltip; an accepted
	 * length with no prefix match pulls focus back on a permanent loss.
	 */
	@Override
	public void focusLost(FocusEvent rEvent)
	{
		AIALog.logFocus(rEvent, "FocusLost");
		FocusListener[] lListener = getListeners(FocusListener.class);
		FocusEvent lNewEvent = new FocusEvent(this, rEvent.getID(), rEvent.isTemporary(), rEvent.getOppositeComponent());
		if (selectTypedItem()) {
			//Jetzt wird das zuletzt gewaehlte angezeigt
			getEditor().setItem(getSelectedItem());
			//... und der Treffer entsprechend gesetzt
			getEntryExists(""+getEditor().getItem());
		}
		for (int i = 0; i<lListener.length; i++) {
			lListener[i].focusLost(lNewEvent);
		}
		if (getEditor().getItem() == null || getEditor().getItem().toString().length() == 0) {
			((JTextComponent)getEditor().getEditorComponent()).setSelectedTextColor(Color.black);
			((JTextComponent)getEditor().getEditorComponent()).setForeground(Color.black);
			AIALog.gCombolog.debug("Setze Farbe schwarz");
			return;
		}
		if(!checkLength())
		{
			((JTextComponent)getEditor().getEditorComponent()).setSelectedTextColor(InkaClientProperties.getColor("farben.WarnColor"));
			((JTextComponent)getEditor().getEditorComponent()).setForeground(InkaClientProperties.getColor("farben.WarnColor"));
			getEditor().getEditorComponent().requestFocus(); 
			SelectAllLater.selectLater((JTextComponent)getEditor().getEditorComponent());
			// The current tooltip is saved so the accepted branch can restore it; until a warning
			// has been shown the saved value is null, which clears the tooltip.
			msOldToolTip=getToolTipText();
			setToolTipText("Bitte prüfen Sie das Länderkürzel!");
			AIALog.gCombolog.debug("Setze Farbe rot");
		}
		else
		{
			// invokeLater lets the pending focus change finish before focus is requested back;
			// temporary losses are left alone.
			if (!selectTypedItem() && !rEvent.isTemporary()) {
				SwingUtilities.invokeLater(new Runnable() {

					public void run()
					{
						requestFocus();
					}
				});
			}
			((JTextComponent)getEditor().getEditorComponent()).setSelectedTextColor(Color.black);
			((JTextComponent)getEditor().getEditorComponent()).setForeground(Color.black);
			AIALog.gCombolog.debug("Setze Farbe schwarz");
			setToolTipText(msOldToolTip);
		}
	}

	/**
	 * Accepts the text when at least miMaxEditLength characters matched or when all typed
	 * characters matched. With max 2 and items "DE" and "AT": "D" gives miTreffer 1 against length
	 * 1, so true; "X" gives 0 against 1, so false; empty text gives 0 against 0, so true.
	 */
	public boolean checkLength()
	{
		return miTreffer >= miMaxEditLength || miTreffer == (""+getEditor().getItem()).length();
	}

	private class ExtendedComboBoxEditor extends BasicComboBoxEditor
	{
		//Die BasicComboBoxEditors unterstützen nur einen FocusListener
		//daher muß ich mir selbst meine Listener merken und ausführen
		EventListenerList mListeners             = new EventListenerList();

		public ExtendedComboBoxEditor()
		{
			super();
			getEditorComponent().addFocusListener(this);
		}

		/**
		 * Strings are cut to miMaxEditLength, so with the default 2 "DEU" becomes "DE"; the
		 * literal "null", which string concatenation makes from a null item, is treated as no
		 * item.
		 */
		@Override
		public void setItem(Object rValue)
		{
			AIALog.gCombolog.debug("-->" + rValue + "<--");
			if ("null".equals(rValue)) {
				rValue = null;
			}
			if (rValue instanceof String) {
				String lsItem = rValue.toString();
				rValue = lsItem.subSequence(0, Math.min(lsItem.length(), miMaxEditLength));
			}
			super.setItem(rValue);
		}

		/**
		 * Registered listeners, including the outer box, run first, so the colour and error
		 * message set below win.
		 */
		@Override
		public void focusLost(FocusEvent rEvent)
		{
			AIALog.logFocus(rEvent, "im Editor");
			FocusListener[] laListener = mListeners.getListeners(FocusListener.class);
			for (int i = 0; i<laListener.length; i++) {
				laListener[i].focusLost(rEvent);
			}
			//Hier wird überprüft, ob zu einem String ein 
			//Eintrag in der Box existiert
			ArbeitsPanel lAP=MainFrame.getInstance().getCurrentArbeitsPanel();
			if(checkLength() && selectTypedItem())
			{
				getEditorComponent().setForeground(Color.black);
				AIALog.gCombolog.debug("Setze Farbe schwarz");
				if(lAP!=null)
					lAP.removeFehlermeldung(getEditorComponent());
			}
			else
			{
				getEditorComponent().setForeground(InkaClientProperties.getColor("farben.WarnColor"));
				AIALog.gCombolog.debug("Setze Farbe rot");
				// No error is reported while the work panel shows a BuchungserfassungPanel or when
				// error messages are switched off.
				if(lAP!=null && !(lAP.getAngezeigteArbeitsFlaeche() instanceof BuchungserfassungPanel)
						&& !isKeineFehlerMeldungen())
				{
					lAP.addFehlerMeldung(getEditorComponent(),msFehlerName+" Combobox: Auswahl existiert nicht");
				}
			}

		}

		public void addFocusListener(FocusListener rFocusListener)
		{
			mListeners.add(FocusListener.class, rFocusListener);
		}

		public void removeFocusListener(FocusListener rFocusListener)
		{
			mListeners.remove(FocusListener.class, rFocusListener);
		}
	}

	/**
	 * Compares ignoring case and returns the text uppercased, so typing "d" with an item "DE" sets
	 * miTreffer to 1 and the editor later shows "D".
	 */
	private String getEntryExists(String rsText)
	{
		miTreffer = 0;

		for (int i = 0; i<this.getItemCount(); i++) {
			String lsInBox = "" + getItemAt(i);
			if (lsInBox.toLowerCase().startsWith(rsText.toLowerCase())) {
				miTreffer = rsText.length();
				AIALog.gCombolog.debug(rsText + " -> " + miTreffer);
				break;
			}
		}
		return rsText.toUpperCase();
	}

	public void keyPressed(KeyEvent e)
	{
		//Hier nichts (nur vorhanden um KeyListener zu implementieren)
	}

	public void keyReleased(KeyEvent e)
	{
		// Runs after each key: the text is matched and uppercased, clipped when too long, written
		// back and coloured.
		String lsText = "" + mMyEditor.getItem();
		String lsSelected = mMyEditor.getEditorComponent() instanceof JTextComponent
				? ((JTextComponent)mMyEditor.getEditorComponent()).getSelectedText() : null;

		lsText = getEntryExists(lsText);

		int liKey = e.getKeyCode();
		boolean lbIsOK = true;
		// Keys without a character, such as arrows or Shift, count like Backspace and Delete and
		// are not clipped.
		boolean lbIsBack = liKey == KeyEvent.VK_BACK_SPACE || liKey == KeyEvent.VK_DELETE
				|| e.getKeyChar() == KeyEvent.CHAR_UNDEFINED;
		AIALog.gCombolog.debug("Keycode: " + liKey + " length: " + lsText.length() + " text: " + lsText + " char: "
				+ e.getKeyChar() + "/" + (int)e.getKeyChar());
		// With max 2, text "DEU", no selected text and a normal key, the text becomes "DE" and the
		// event is consumed.
		if (lsText.length() >= miMaxEditLength && lsSelected == null && !lbIsBack) {
			lsText = lsText.substring(0, miMaxEditLength);
			e.consume();
		}
		// The warning colour is used only when no item starts with the text case-sensitively and
		// not all typed characters matched ignoring case.
		if (selectTypedItem()) {
			//Alles ok, nichts zu tun hier
		} else if (miTreffer != lsText.length()) {
			lbIsOK = false;
		}
		mMyEditor.setItem(lsText);
		//Farbe der Schrift entsprechend ändern
		if (lbIsOK) {
			mMyEditor.getEditorComponent().setForeground(Color.black);
		} else {
			mMyEditor.getEditorComponent().setForeground(InkaClientProperties.getColor("farben.WarnColor"));
		}
	}

	public void keyTyped(KeyEvent e)
	{
		//Hier nichts (nur vorhanden um KeyListener zu implementieren)
	}

	public int getMaxEditLength()
	{
		return miMaxEditLength;
	}

	public void setMaxEditLength(int viMaxEditLength)
	{
		if (viMaxEditLength <= 0) {
			viMaxEditLength = Integer.MAX_VALUE;
		}
		miMaxEditLength = viMaxEditLength;
	}

	/**
	 * Removes the box's action and focus listeners and its registrations on the editor.
	 * keyReleased reads mMyEditor, so the key listener on the editor component is removed before
	 * the reference is cleared.
	 */
	public void cleanUp()
	{
		EventListener[] lListener = null;
		lListener = getListeners(ActionListener.class);
		for (int i = 0; i<lListener.length; i++) {
			removeActionListener((ActionListener)lListener[i]);
		}
		lListener = getListeners(FocusListener.class);
		for (int i = 0; i<lListener.length; i++) {
			removeFocusListener((FocusListener)lListener[i]);
		}
		this.removeKeyListener(this);
		if (mMyEditor != null) {
			mMyEditor.removeFocusListener(this);
			mMyEditor.getEditorComponent().removeKeyListener(this);
			mMyEditor = null;
		}
		
		 // The work panel is asked to drop the error entry registered for this box itself.
		 ArbeitsPanel ap = MainFrame.getInstance().getCurrentArbeitsPanel();
         if (ap != null) {
             ap.removeFehlermeldung(this);
         }		
	}

	public String getFehlerName()
	{
		return msFehlerName;
	}

	public boolean isKeineFehlerMeldungen()
	{
		return mbKeineFehlerMeldungen;
	}

	public void setKeineFehlerMeldungen(boolean mbKeineFehlerMeldungen)
	{
		this.mbKeineFehlerMeldungen = mbKeineFehlerMeldungen;
	}

}
