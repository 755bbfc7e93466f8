/*
 * Base Swing panel that adds shared behaviour for its subclasses: a read-only mode that swallows
 * mouse clicks except on listed exception components, select-all on focus with Escape restoring
 * the text captured at focus, a list-driven focus order, German-style number repair for formatted
 * fields, and red asterisks on labels of required fields. The constructor builds a currency format
 * and creates the select, key and AWT listeners. The listeners reach fields only through
 * setupSelectAtFocus(…, true), and the focus order exists only after enableOwnFocus(true).
 * OwnFocusTraversalPolicy reads and writes the outer panel's mFocusTraversal list, which cleanUp
 * empties again.
 */
package com.calvalia.client.aia.gui.general.container;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.NeedsCleaning;
import com.calvalia.client.aia.gui.general.SelectAllLater;
import com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.system.helper.InkaClientUtil;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.FocusManager;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;

public class AIAPanel extends JPanel implements MouseListener, ComponentListener, MouseMotionListener,
		NeedsCleaning {
	private static final long serialVersionUID = 1L;
	

	/**
	 * When true, mouseClicked logs the size and class of the clicked component and every ancestor.
	 */
	public boolean mbIsDebug = false;

	/**
	 * Registry of ActionListeners added through addActionListener; cleanUp removes every entry.
	 */
	protected EventListenerList mActionListener;

	/**
	 * Null until enableOwnFocus(true), and null again after enableOwnFocus(false) or cleanUp.
	 */
	protected OwnFocusTraversalPolicy mFocusPolicy;

	private DecimalFormat mEURDF;

	private DecimalFormatSymbols mEURDFS;

	/**
	 * Ordered focus list used by OwnFocusTraversalPolicy; it stays null until the first policy is
	 * constructed, and each new policy replaces it with an empty list.
	 */
	private LinkedList<Component> mFocusTraversal = null;

	protected FocusListener mSelectListener;

	protected KeyAdapter mKeyListener;

	/**
	 * Text captured when a field gains focus; one slot serves all fields, so it holds the text of
	 * the field focused most recently.
	 */
	protected Object mUndoObject;

	/**
	 * Keys are label text fragments, with alternatives separated by §; values must be a JLabel or
	 * a JLabel[], otherwise setupPflichtfelder throws ClassCastException.
	 */
	protected HashMap<String, Object> mPflichtfelder = new HashMap<String, Object>();

	protected boolean mbReadOnly = false;
	
	/**
	 * Clicks on these components pass in read-only mode; the interceptor casts each one to
	 * JComponent, and the list is also handed to deepProtect.
	 */
	protected ArrayList<Component> mReadOnlyExceptions = new ArrayList<Component>();

	/**
	 * Static, so one toolkit listener exists for all panels; it is created by, and bound to, the
	 * first panel constructed.
	 */
	private static AWTEventListener mAWTListener;

	/**
	 * Static key sets shared by every panel, built lazily in adjustSpecialComponentFocus.
	 */
	private static Set<KeyStroke> mNewForwardKeys;

	private static Set<KeyStroke> mNewBackwardKeys;

	private PropertyChangeListener mPCL;
    
    
	public AIAPanel() {
		mActionListener = new EventListenerList();
        mEURDF = (DecimalFormat) NumberFormat
            .getCurrencyInstance(Locale.GERMANY);
        mEURDFS = mEURDF.getDecimalFormatSymbols();
        // Replaces the currency sign with the international symbol, so amounts render with the
        // code EUR rather than the € sign.
        mEURDFS.setCurrencySymbol(mEURDFS.getInternationalCurrencySymbol());
        mEURDF.setDecimalFormatSymbols(mEURDFS);
        setupListener();
	}
    
	/**
	 * Creates the select and key listeners without attaching them to any field, and registers the
	 * AWT interceptor if none exists yet.
	 */
	private void setupListener() {
		addComponentListener(this);
		
        mSelectListener = new FocusListener()
        {
			
			public void focusLost(FocusEvent e) {
			}
		
			public void focusGained(FocusEvent e) {
				// The listener is only attached to JTextComponents by setupSelectAtFocus, so this
				// cast holds.
				JComponent lComp = (JComponent) e.getSource();
				if (lComp instanceof JTextComponent)
				{
					JTextComponent lTComp = (JTextComponent) lComp;
					SelectAllLater.selectLater(lTComp);
					mUndoObject = lTComp.getText();
				}
			}
        };

        addAWTInterceptor();
        
        mKeyListener = new KeyAdapter()
        {
        	public void keyPressed(KeyEvent e)
        	{
        		// Only a bare Escape with no modifiers restores; until some field has gained
        		// focus, mUndoObject is null and Escape does nothing here.
        		if (mUndoObject != null && e.getKeyCode() == KeyEvent.VK_ESCAPE && e.getModifiers() == 0)
        		{
        			AIALog.gEventlog.debug("Esc zu: " + mUndoObject);
        			if (e.getComponent() instanceof JTextComponent)
        				((JTextComponent) e.getComponent()).setText(mUndoObject + "");
        		}
        	}
        };
	}
    
	// Consumes mouse clicks inside a read-only panel unless they hit one of the read-only exceptions
	private void addAWTInterceptor() {
		// Only the first construction registers the listener; inside it, AIAPanel.this is that
		// first panel for the whole lifetime of the listener.
		if (mAWTListener == null)
			{
			mAWTListener = new AWTEventListener()
			    {
			    public void eventDispatched(AWTEvent event)
			    {
			        if (   mbReadOnly
			        	&& AIAPanel.this.isVisible())
				    {
						 // The mask includes key and motion events, but only mouse events arriving
						 // while the main frame is the active window reach the checks below.
						 if (   FocusManager.getCurrentManager().getActiveWindow() == MainFrame.getInstance()
				        && event instanceof MouseEvent)
				            {
						MouseEvent lME = (MouseEvent) event;
						
						// Motion, enter and exit events carry a click count of 0 and pass
						// untouched; press, release and click carry 1 or more.
						if( lME.getClickCount() < 1 )
						{
						    return;
						}			 
						
						if (!SwingUtilities.isDescendingFrom((Component) event
							.getSource(), AIAPanel.this))
					{
							return;
					}
						
						 Point lP = SwingUtilities.convertPoint((Component) event.getSource(), lME.getPoint(), AIAPanel.this);
						Component lDeepestComponentAt = SwingUtilities.getDeepestComponentAt(AIAPanel.this, lP.x, lP.y);
						// Clicks that land on a tab strip still pass, so tabs can be switched
						// while the panel is read-only.
						if (lDeepestComponentAt instanceof JTabbedPane)
						{
							return;
						}
						if( SwingUtilities.getLocalBounds(AIAPanel.this).contains(lP))
						{
							boolean lbInComp = false;
							// Each exception's bounds are converted into panel coordinates; a
							// click inside any of them is let through.
							for (Iterator<Component> iter = getReadOnlyComponents().iterator(); iter
								.hasNext();) {
								JComponent element = (JComponent) iter.next();
								if (SwingUtilities.convertRectangle(element, SwingUtilities
									.getLocalBounds(element), AIAPanel.this).contains(lP))
					{
									lbInComp = true;
									break;
					}
				}
							// A click inside the panel that misses every exception is consumed.
							if( !lbInComp )
							lME.consume();
				}
				else
				{
							return;
						}
				}
			    }
			    }
			};
			        Toolkit.getDefaultToolkit().addAWTEventListener(mAWTListener,
					        AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
			    }
	}

	/**
	 * Walks the component tree recursively; with vbAdd true, each text component without
	 * mSelectListener gets both listeners, and with false, each that has it loses both. Presence
	 * is judged by the focus listener alone.
	 */
	public void setupSelectAtFocus(Container rStart, boolean vbAdd)
	{
		Component laAllComponents[] = rStart.getComponents();
		for (int i = 0; i < laAllComponents.length; i++) 
		{
			boolean lbIstSchon = false;
			if (laAllComponents[i] instanceof JTextComponent) 
			{
				FocusListener[] laExistingListener = ((JTextComponent) laAllComponents[i]).getListeners(FocusListener.class);
				for (int j = 0; j < laExistingListener.length; j++) {
					if (laExistingListener[j] == mSelectListener)
					{
						lbIstSchon = true;
						break;
					}
				}
				if (!lbIstSchon && vbAdd)
				{
					((JTextComponent) laAllComponents[i]).addFocusListener(mSelectListener);
					((JTextComponent) laAllComponents[i]).addKeyListener(mKeyListener);
				}
				else
				{
					if (lbIstSchon && !vbAdd)
					{
						((JTextComponent) laAllComponents[i]).removeFocusListener(mSelectListener);
						((JTextComponent) laAllComponents[i]).removeKeyListener(mKeyListener);
					}
				}
					}
			// A text component that already carried the listener is not descended into; all other
			// containers, including text components, are.
			if (!lbIstSchon && laAllComponents[i] instanceof Container)
				setupSelectAtFocus((Container) laAllComponents[i], vbAdd);
			}
	}
    

	public void addActionListener(ActionListener rListener) 
	{
		mActionListener.add(ActionListener.class, rListener);
	}
    
	/**
	 * Repairs an invalid edit by reading the text as a decimal with the comma turned into a dot;
	 * in a field named with a trailing %, the value is divided by 100. Example: "12,5" becomes
	 * 12.5, or 0.125 in a % field. "1.234,5" becomes "1.234.5", which fails to parse, so the field
	 * turns red and an error is reported.
	 */
	public void formattedTextfieldController(ExtendedFormattedTextField rTextField, String rsErrorMessage)
	{
		boolean lbIsPercent = false;
		if (rTextField.getName() != null && rTextField.getName().endsWith("%"))
			lbIsPercent = true;
		if (!rTextField.isEditValid())
		{
			try
			{
				String lsText = rTextField.getText();
				lsText = lsText.replaceAll(",", ".");
				Object lWert;
				if (!lbIsPercent)
					lWert = new Double(lsText);
				else
					lWert = new Double(Double.parseDouble(lsText) / 100);
				rTextField.setValue(lWert);
				return;
			}
			catch (Exception e1)
			{
				rTextField.setForeground(Color.red);
				// The error is only reported when a work panel is current and a message was
				// supplied; the field name appears in it without its %.
				if (MainFrame.getInstance().getCurrentArbeitsPanel() != null && rsErrorMessage != null)
				{
					String lFeldName = "";
					if (rTextField.getName() != null)
						lFeldName = ", Feld: " + rTextField.getName().replaceAll("%", "") + ", ";
					MainFrame.getInstance().getCurrentArbeitsPanel().addFehlerMeldung(rTextField,"Eine Zahlenangabe bei " + rsErrorMessage + lFeldName + " ist falsch.");
				}
			}
			return;
		}
		rTextField.setForeground(Color.black);
		// A valid edit clears any earlier error for this field; a NullPointerException, such as
		// the one thrown when no work panel is current, is swallowed.
		if (rsErrorMessage != null)
		try { MainFrame.getInstance().getCurrentArbeitsPanel().removeFehlermeldung(rTextField); }
		catch (NullPointerException e1) { ; }
	}

	/**
	 * The mouse handlers act only where the panel has been added as a mouse listener; in read-only
	 * mode, clicks, presses and releases are consumed.
	 */
	public void mouseClicked(MouseEvent rEvent) 
	{
		if (mbIsDebug)
			debugSizes((Component)rEvent.getSource());
		if (mbReadOnly)
			checkEvent(rEvent);
	}
	
	public void mouseEntered(MouseEvent rEvent) 
	{
	}
	
	public void mouseExited(MouseEvent rEvent) {}
	
	public void mousePressed(MouseEvent rEvent) 
	{
		if (mbReadOnly)
			checkEvent(rEvent);
	}
	
	public void mouseReleased(MouseEvent rEvent) {
		if (mbReadOnly)
			checkEvent(rEvent);
	}

	public void mouseDragged(MouseEvent rEvent) {}
	
	public void mouseMoved(MouseEvent rEvent) {}

	private void checkEvent(MouseEvent event) {
		event.consume();
	}

	public void removeActionListener(EventListener rListener) 
	{
		mActionListener.remove(ActionListener.class, (ActionListener) rListener);
	}
    
	/**
	 * Enabling builds a fresh policy, which also empties the focus list, makes the panel a focus
	 * cycle root and rewires text-area keys. Disabling dereferences mFocusPolicy, so it must
	 * follow an enabling call; it leaves the panel a focus cycle root.
	 */
	public void enableOwnFocus(boolean vbEnable)
	{
		if (vbEnable)
		{
			mFocusPolicy = new OwnFocusTraversalPolicy();
			setFocusTraversalPolicy(mFocusPolicy);
			setFocusCycleRoot(true);
			adjustSpecialComponentFocus();
		}
		else
		{				
			mFocusPolicy.clear();
			mFocusPolicy = null;
			setFocusTraversalPolicy(null);
		}
	}
    
	/**
	 * Recurses through all descendants, making scroll panes unfocusable so traversal goes to their
	 * content. Each text area gets the custom traversal keys, so Tab leaves it instead of
	 * inserting a tab, plus the editable listener.
	 */
	private void setFocusKeys(Component[] raComponents, boolean vbSet)
	{
		for (int i = 0; i < raComponents.length; i++)
		{
			Component component = raComponents[i];
			if (component instanceof Container)
				setFocusKeys(((Container)component).getComponents(), vbSet);
			if (component instanceof JScrollPane)
				((JScrollPane)component).setFocusable(false);
			if (component instanceof JTextArea)
			{
				JTextArea lTA = (JTextArea) component;
				lTA.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, mNewForwardKeys);
				lTA.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, mNewBackwardKeys);
				lTA.addPropertyChangeListener("editable", mPCL);
			}
		}
	}
	

	private void adjustSpecialComponentFocus()
	{
		// Forward traversal is Tab or Up with no modifiers; backward is Shift+Tab.
		if (mNewForwardKeys == null)
		{
			mNewForwardKeys = new HashSet<KeyStroke>();
			mNewForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
			mNewForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		}
		if (mNewBackwardKeys == null)
		{
			mNewBackwardKeys = new HashSet<KeyStroke>();
			mNewBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
				InputEvent.SHIFT_DOWN_MASK));
			}
		if (mPCL == null)
		{
			mPCL = new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					// When a text area's editable state changes, the keys are set again through
					// invokeLater, which runs after the current event has been handled.
					SwingUtilities.invokeLater(new TextAreaFocusChanger((JTextArea) evt.getSource(),
						mNewForwardKeys, mNewBackwardKeys));
				}
			};
		}
		setFocusKeys(getComponents(), true);
	}

	/**
	 * Builds one line per component, from the clicked one up to the root, and logs them together.
	 */
	private void debugSizes(Component rComp)
	{
		StringBuffer lDebug = new StringBuffer("Sizes: \n-----------------------------");
		Component lParent = rComp;
		do
		{
			lDebug.append("\n width: ").append(lParent.getSize().width);
			lDebug.append(" height: ").append(lParent.getSize().height);
			lDebug.append("\t Comp: ").append(lParent.getClass().getName());
		} while ((lParent = lParent.getParent()) != null);				
		lDebug.append("\n-----------------------------");
		AIALog.gTablelog.debug(lDebug);				
	}
	/**
	 * Focus order follows the order of add calls and wraps at both ends. Constructing a policy
	 * resets the outer panel's shared list.
	 */
	public class OwnFocusTraversalPolicy extends FocusTraversalPolicy
	{
		public OwnFocusTraversalPolicy()
		{
			mFocusTraversal = new LinkedList<Component>();
		}
		
		public Component getComponentAfter(Container rContainer,
			Component rComponent)
		{
			AIALog.guilog
				.debug("From: " + rComponent.getName() + ", " + rComponent.getClass().toString());
			Component lComp = null;
			int lIndex = mFocusTraversal.indexOf(rComponent);

			// A component missing from the list, such as a child of a listed container, is looked
			// up through its parent.
			if (lIndex == -1 && rComponent instanceof Container)
			{
				if (((Container) rComponent).getParent() != null)
					lIndex = mFocusTraversal.indexOf(((Container) rComponent).getParent());
			}
			if (lIndex == -1)
			{
				// If it is still missing and its direct parent is another AIAPanel with its own
				// policy, that policy decides; otherwise focus goes to the first entry.
				if (rComponent.getParent() instanceof AIAPanel)
				{
					AIAPanel lParentPanel = (AIAPanel) rComponent.getParent();
					if (lParentPanel.getFocusTraversalPolicy() != null 
						&& lParentPanel.getFocusTraversalPolicy() != this)
					{
						lComp = lParentPanel.getFocusTraversalPolicy()
							.getComponentAfter(lParentPanel, rComponent);
					}
				}
				else
				{
					if (mFocusTraversal.size() < 1)
						return null;
					return mFocusTraversal.getFirst();
				}
			}
			// Wraps around: with list [a, b, c], the component after c is a and the one after b is
			// c.
			if (lIndex == mFocusTraversal.size() - 1)
			{
				if (mFocusTraversal.size() == 0)
					return null;
				return mFocusTraversal.getFirst();
			}
			if (lComp == null)
				lComp = mFocusTraversal.get(lIndex + 1);
			// Disabled entries are skipped by recursing from them.
			if (lComp.isEnabled() == false)
				lComp = this.getComponentAfter(rContainer, lComp);
			AIALog.guilog.debug("To: " + lComp.getName() + ", " + lComp.getClass().toString());
			return lComp;
		}
		
		public Component getComponentBefore(Container rContainer,
			Component rComponent)
		{
			AIALog.guilog
				.debug(rComponent.getName() + ", " + rComponent.getClass().toString());
			int lIndex = mFocusTraversal.indexOf(rComponent);
			if (lIndex == -1 && rComponent instanceof Container)
			{
				if (((Container) rComponent).getParent() != null)
					lIndex = mFocusTraversal.indexOf(((Container) rComponent).getParent());
			}
			// A missing component goes to the first entry and the first entry goes to the last; an
			// empty list makes getFirst throw NoSuchElementException.
			if (lIndex == -1)
				return mFocusTraversal.getFirst();
			if (lIndex == 0)
				return mFocusTraversal.getLast();
			Component lComp = mFocusTraversal.get(lIndex - 1);
			if (lComp.isEnabled() == false)
				lComp = this.getComponentBefore(rContainer, lComp);
			return lComp;
		}
		
		public Component getDefaultComponent(Container rContainer)
		{
			// Unlike getFirstComponent and getLastComponent, this returns null on an empty list
			// instead of throwing.
			if (mFocusTraversal.size() < 1)
				return null;

			return mFocusTraversal.getFirst();
		}

        public Component getFirstComponent(Container rContainer)
        {
        	return mFocusTraversal.getFirst();
        }

        public Component getLastComponent(Container rContainer)
        {
            return mFocusTraversal.getLast();
        }
        
        /**
         * Returns the policy, so calls can be chained: add(a).add(b).
         */
        public OwnFocusTraversalPolicy add(Component rComponent)
        {
        	mFocusTraversal.add(rComponent);
        	return this;
        }
        
        public void clear()
        {
        	mFocusTraversal.clear();
        }
        
        public void replace(Component alt, Component neu)
        {
        	// The replacement happens only for an index above 0, so the first entry is never
        	// replaced and an absent component is ignored.
        	if (mFocusTraversal.indexOf(alt) > 0)
        		mFocusTraversal.set(mFocusTraversal.indexOf(alt), neu);
        }
	}
	
	public void componentHidden(ComponentEvent arg0)
	{
		
	}
	
	public void componentMoved(ComponentEvent arg0)
	{
		
	}
	
	public void componentResized(ComponentEvent arg0)
	{
		
	}
	
	/**
	 * Each time the panel is shown in read-only mode, deepProtect is applied again with the
	 * exception list.
	 */
	public void componentShown(ComponentEvent arg0)
	{
		if (mbReadOnly)
			InkaClientUtil.deepProtect(this, false, mReadOnlyExceptions);
	}

	/**
	 * Applies the key sets later on the event thread, then drops its references.
	 */
	private class TextAreaFocusChanger implements Runnable
	{
		private JTextArea jtaComponent = null;
        private Set<KeyStroke> mForward = null;
        private Set<KeyStroke> mBackward = null;
		
		public TextAreaFocusChanger(JTextArea rjta, Set<KeyStroke> rForward, Set<KeyStroke> rBackward)
		{
			jtaComponent = rjta;
            mForward = rForward;
            mBackward = rBackward;
		}
		
		public void run()
		{
			jtaComponent.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, mForward);
			jtaComponent.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, mBackward);
			jtaComponent = null;
            mForward = null;
            mBackward = null;
		}
	}
	
	/**
	 * Returns the title of the selected tab in the nearest JTabbedPane ancestor, which need not be
	 * this panel's own tab; the panel name is used when there is no such ancestor.
	 */
	public String getTitel()
	{
		if (this.getParent() != null)
		{
			Component lComp = (Component) this;
			do
			{
				lComp = lComp.getParent();
			}
			while (lComp != null && !(lComp instanceof JTabbedPane));
			if (lComp != null)
				return (((JTabbedPane) lComp).getTitleAt(((JTabbedPane) lComp).getSelectedIndex()));
		}
		return getName();
	}
    
	public String getOwnTabTitle()
	{
		return null;
	}
	
	public int[] debugGetHeights()
	{
		int []laiHeights = new int[getComponentCount()];
		for (int i = 0; i < laiHeights.length; i++)
			laiHeights[i] = getComponent(i).getSize().height;
		return laiHeights;
	}
	
	public int[] debugGetPrefHeights()
	{
		int []laiHeights = new int[getComponentCount()];
		for (int i = 0; i < laiHeights.length; i++)
			laiHeights[i] = getComponent(i).getPreferredSize().height;
		return laiHeights;
	}
	
	/**
	 * Marks required fields by inserting a red asterisk after the first matching alternative in
	 * each label. Example: key "Name" with label "Name:" becomes
	 * "<html><body>Name<font…>*</font>:</body></html>". A label already carrying the starred form
	 * is left unchanged, so repeated calls are harmless.
	 */
	protected void setupPflichtfelder()
	{
		StringTokenizer lTokenizer = null;
		String lsAktToken = null;
		String lsAktTokenWith = null;
		Set<String> lKeySet = mPflichtfelder.keySet();
		for (Iterator<String> iter = lKeySet.iterator(); iter.hasNext();)
		{
			String lsName = iter.next();
			
			JLabel[] laLabels = null;
            if (mPflichtfelder.get(lsName) instanceof JLabel)
                laLabels = new JLabel[] {(JLabel) mPflichtfelder.get(lsName)};
            else
                laLabels = (JLabel[])mPflichtfelder.get(lsName);
            
			for (int i = 0; i < laLabels.length; i++)
            {
            	JLabel lComp = laLabels[i];
				String lsText = lComp.getText();
                if (!lsText.toLowerCase().startsWith("<html>"))
                    lsText = "<html><body>" + lsText + "</body></html>";
				// Alternatives are tried in order until one matches; if the tokenizer yields none,
				// the whole key is used. replaceFirst treats the token as a regular expression.
				lTokenizer = new StringTokenizer(lsName, "\u00A7");
                boolean lbTreffer = false;
				do
				{
					lsAktToken = lTokenizer.hasMoreTokens() == true ? lTokenizer.nextToken() : lsName;
					lsAktTokenWith = lsAktToken + "<font color=\"#FF0000\"><b>*</b></font>";
					if (lsText.indexOf(lsAktTokenWith) == -1 && lsText.indexOf(lsAktToken) >= 0)
                    {
						lsText = lsText.replaceFirst(lsAktToken, lsAktTokenWith);
                        lbTreffer = true;
                    }
				} while (lbTreffer == false && lTokenizer.hasMoreTokens() == true);
                
				lComp.setText(lsText);
            }
		}
		validate();
	}
    
	/**
	 * The default only logs that this panel has no handler for the action.
	 */
	public void startKeyAction(String rsActionString) 
	{
		AIALog.guilog.debug("Dieses Panel hat es nicht implementiert. " + getName() + " " + getClass().getName());
	}
	
  /**
   * Standard binding lookup, except that when the exact Escape stroke has no binding, the first
   * Escape binding found in the map is used, whatever its modifiers. For example, Shift+Escape
   * then triggers a plain Escape action.
   */
  protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
  {
    InputMap map = getInputMap(condition);
    ActionMap am = getActionMap();

    if (map != null && am != null && isEnabled())
    {
      Object binding = map.get(ks);
      if(binding == null && ks.getKeyCode() == KeyEvent.VK_ESCAPE)
      {
        KeyStroke[] laStrokes = map.keys();
        for( int i=0; laStrokes!=null && i<laStrokes.length; i++ )
        {
          if( laStrokes[i].getKeyCode() == ks.getKeyCode() )
          {
            binding = map.get(laStrokes[i]);
            break;
          }
        }
      }
      Action action = (binding == null) ? null : am.get(binding);
      if (action != null)
        return SwingUtilities.notifyAction(action, ks, e, this, e.getModifiers());
    }
    return false;
  }
	
	/**
	 * Finds the ExtendedTable behind the source and behind the opposite component, through
	 * getCurrentTable for formatted fields and the parent chain otherwise. When focus moves to
	 * another table, or out of tables altogether, the field's edit is committed and cell editing
	 * is stopped. Temporary focus changes, and those with no opposite component, do nothing.
	 */
	protected void twoTableFocusSwitch(FocusEvent rEvent)
	{
		if (rEvent.isTemporary() || !(rEvent.getSource() instanceof JComponent))
			return;
		Component lComp = (Component) rEvent.getSource();
		Component lComp2 = rEvent.getOppositeComponent();
		boolean lbNoOpposite = false;
		if (lComp2 == null)
			lbNoOpposite = true;
		while (lComp != null && !(lComp instanceof ExtendedTable))
		{
			if (lComp instanceof ExtendedFormattedTextField)
			{
				lComp = ((ExtendedFormattedTextField) lComp).getCurrentTable();
				continue;
			}
			lComp = lComp.getParent();
		}
		while (lComp2 != null && !(lComp2 instanceof ExtendedTable))
		{
			if (lComp2 instanceof ExtendedFormattedTextField)
			{
				lComp2 = ((ExtendedFormattedTextField) lComp2).getCurrentTable();
			}
			else
				lComp2 = lComp2.getParent();
		}
		if (lComp != null && lComp2 != null)
		{
			AIALog.gTablelog.debug("From: " + lComp.hashCode() + " to: " + lComp2.hashCode());
			if (lComp != lComp2)
			{
				if (rEvent.getSource() instanceof ExtendedFormattedTextField)
				{
					try
					{
						((ExtendedFormattedTextField) rEvent.getSource()).commitEdit();
					}
					catch (ParseException e)
					{
						AIALog.gParserlog.debug("Fehler beim parsen: " + e.getMessage());
					}
				}
				AIALog.gTablelog.debug("Editor: " + ((ExtendedTable) lComp).getCellEditor());
				if (((ExtendedTable) lComp).getCellEditor() != null)
					((ExtendedTable) lComp).getCellEditor().stopCellEditing();
			}
		}
		else
			if (!lbNoOpposite && lComp != null && lComp2 == null)
			{
				if (rEvent.getSource() instanceof ExtendedFormattedTextField)
				{
					try
					{
						((ExtendedFormattedTextField) rEvent.getSource()).commitEdit();
					}
					catch (ParseException e)
					{
						AIALog.gParserlog.debug("Fehler beim parsen: " + e.getMessage());
					}
				}
				if (((ExtendedTable) lComp).getCellEditor() != null)
					((ExtendedTable) lComp).getCellEditor().stopCellEditing();
				
			}
	}
	
	public void paint(Graphics g) {
		super.paint(g);
	}
	
	public void setReadOnly(boolean vbReadOnly) {
		mbReadOnly = vbReadOnly;
	}
	
	public boolean isReadOnly() {
		return mbReadOnly;
	}
	
	/**
	 * Empties the focus list and listener registry, detaches the select and key listeners across
	 * the tree, and stops listening to the panel's own component events. The component's traversal
	 * policy and the static AWT listener stay in place.
	 */
	public void cleanUp()
	{
		if( mFocusTraversal!=null )
		{
			mFocusTraversal.clear();
		}
		mFocusPolicy        = null;
		if(mActionListener!=null)
		{
			EventListener[] laListener = mActionListener.getListeners(ActionListener.class);
			for (int i = 0; i < laListener.length; i++)
			{
				mActionListener.remove(ActionListener.class,
					(ActionListener) laListener[i]);
			}
		}
		removeComponentListener(this);
		setupSelectAtFocus(this, false);
		mReadOnlyExceptions.clear();
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	private ArrayList<Component> getReadOnlyComponents() {
		return mReadOnlyExceptions;
	}
	
	public OwnFocusTraversalPolicy getOwnFocusPolicy() {
		return mFocusPolicy;
	}
}
