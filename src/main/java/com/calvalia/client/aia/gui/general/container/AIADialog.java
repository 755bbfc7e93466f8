/*
 * Shows a dialog with an info text or wizard title at the top, a sortable read-only table or a
 * caller-supplied panel in the center, and a button bar at the bottom. Button presses,
 * double-clicks, row selection and window closing all arrive at this dialog and are either handled
 * here or re-sent to the registered ActionListeners. With handleActions on, any button stores its
 * command and hides the dialog, so a caller can read getActionCommand once a modal show returns.
 * Hiding always goes through setVisible(false), which reports "Window closing" once, and
 * setVisible(true) can dispose the dialog after a modal show.
 */
package com.calvalia.client.aia.gui.general.container;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.NeedsCleaning;
import com.calvalia.client.aia.gui.general.controls.WizardTitle;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.general.tabelle.SpecialCellRenderer;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.helper.Konstanten;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.EventListener;
import java.util.Locale;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class AIADialog extends JDialog implements ActionListener,ListSelectionListener,WindowListener,MouseListener,NeedsCleaning
{
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	/**
	 * Listeners that receive the events re-sent by fireActionEvent; they are separate from the
	 * listeners on the button bar.
	 */
	private EventListenerList mActionListeners;
	/**
	 * Set by setOwnPanel; once true, every table method logs an error and returns early or returns
	 * null, because the table is no longer shown.
	 */
	private boolean mbHasOwnPanel = false;
	/** der renderer fuer datumswerte */
	public SpecialCellRenderer mDateRenderer;
	/** der renderer fuer geldwerte */
	public SpecialCellRenderer mMoneyRenderer;
	/**der renderer fuer prozentsaetze */
	public SpecialCellRenderer mPercentRenderer;

	/**
	 * The component currently in the NORTH slot, either jlInfoText or a WizardTitle, kept so
	 * setWizardTitle can remove it before adding the next one.
	 */
	private JComponent mTitle = null;
	/**
	 * The last button command stored while handleActions is on; null until a button is pressed.
	 */
	private String msActionCommand;

	public AIADialog()
	{
		mActionListeners = new EventListenerList();
		initialize();
	}

	public AIADialog(JFrame rParent)
	{
		super(rParent);

		mActionListeners = new EventListenerList();

		initialize();
		jpButtonLeiste.setButtons(new String[]
		{null,"Schließen"});
	}

	public AIADialog(JFrame rParent,String rsTitle,String rsMessage)
	{
		super(rParent);

		mActionListeners = new EventListenerList();

		initialize();
		jpButtonLeiste.setButtons(new String[]
		{null,"Schließen"});
		setTitle(rsTitle);
		setMessage(rsMessage);
	}

	public AIADialog(JFrame rParent,String rsTitle,String rsMessage,AIAPanel rOwnPanel)
	{
		super(rParent);
		mActionListeners = new EventListenerList();
		initialize();
		jpButtonLeiste.setButtons(new String[]
		{null,"Schließen"});
		setTitle(rsTitle);
		setMessage(rsMessage);
		setOwnPanel(rOwnPanel);
	}

	/**
	 * Wraps an arbitrary component in a BorderLayout AIAPanel so it can go through setOwnPanel
	 * like a ready-made panel.
	 */
	public AIADialog(JFrame rParent,String rsTitle,String rsMessage,JComponent rOwnComponent)
	{
		super(rParent);
		mActionListeners = new EventListenerList();
		initialize();
		jpButtonLeiste.setButtons(new String[]
		{null,"Schließen"});
		setTitle(rsTitle);
		setMessage(rsMessage);
		AIAPanel lOwnAIAPanel = new AIAPanel();
		lOwnAIAPanel.setLayout(new BorderLayout());
		lOwnAIAPanel.add(rOwnComponent,BorderLayout.CENTER);
		setOwnPanel(lOwnAIAPanel);
	}

	public void setMessage(String rsMessage)
	{
		jlInfoText.setText(rsMessage);
		setWizardTitle(mbWizardTitle);
	}

	public void setOwnPanel(AIAPanel rOwnPanel)
	{
		// Swaps the table's scroll pane out of the CENTER slot; the table still exists, but the
		// flag set below makes the table methods refuse to work with it.
		getContentPane().remove(jspData);
		getContentPane().add(rOwnPanel,BorderLayout.CENTER);
		mCenterComponent = rOwnPanel;
		mbHasOwnPanel = true;
	}

	public AIAPanel getOwnPanel()
	{
		if(mCenterComponent instanceof AIAPanel)
		{
			return (AIAPanel)mCenterComponent;
		}

		return null;
	}

	public AIADialog(JFrame rParent,String rsTitle,String rsMessage,AbstractTableModel rModel)
	{
		super(rParent);
		mActionListeners = new EventListenerList();
		initialize();
		jpButtonLeiste.setButtons(new String[]
		{null,"Schließen"});
		setTitle(rsTitle);
		setMessage(rsMessage);
		setTableData(rModel);
	}

	/**
	 * Any exception from filling the table, such as empty values with a null header, is logged and
	 * the dialog is still built, with an empty table.
	 */
	public AIADialog(JFrame rParent,String rsTitle,String rsMessage,String[] rasHeader, Object[][] raaValues)
	{
		super(rParent);
		mActionListeners = new EventListenerList();
		initialize();
		jpButtonLeiste.setButtons(new String[]
		{null,"Schließen"});
		setTitle(rsTitle);
		setMessage(rsMessage);
		try
		{
			setTableData(rasHeader,raaValues);
		}catch(Exception e) {AIALog.gDatalog.warn("Tabelle konnte nicht gefüllt werden: "+e.getMessage());}
	}

	public int getSelectedRowIndex() {
		return jtabDataTable.getSelectedRow();
	}

	public void setTableData(AbstractTableModel rModel)
	{
		if(mbHasOwnPanel)
		{
			AIALog.guilog.error("Der Dialog hat einen eigenen Inhalt");
			return;
		}
		// Wrapping in SortableTableModel is what lets getSorter cast the table model without
		// checking its type.
		jtabDataTable.setModel(new SortableTableModel(rModel));
		setTable(rModel.getColumnCount());

	}
	private void setTable(int viCols)
	{
		// Flags every column except the last with setAutoCol; for 4 columns that is indices 0, 1
		// and 2.
		for(int iii=0;iii<viCols-1;iii++)
			jtabDataTable.setAutoCol(iii,true);
		jtabDataTable.setAutomaticWidth(true);
		jtabDataTable.autoResizeColumns();
	}

	/**
	 * 
	 * @param rasHeader <code>null</code> bedeutet dass keine String-Spaltenbezeichnungen existieren
	 * @param raaValues
	 */
	public void setTableData(String[] rasHeader,Object[][] raaValues)
	{
		if(mbHasOwnPanel)
		{
			AIALog.guilog.error("Der Dialog hat einen eigenen Inhalt");
			return;
		}

		// Without a header the column count comes from the first row, so raaValues must have at
		// least one row; with 3 values per row the names become "0", "1", "2".
		int viCols = rasHeader == null ? raaValues[0].length : rasHeader.length;
		if(rasHeader == null)
		{
			rasHeader = new String[viCols];
			for(int ii=0;ii<rasHeader.length;ii++)
				rasHeader[ii] = ""+ii;
		}
		// jetzt noch die daten zusammstellen
		NETableModel lDTM = new NETableModel(rasHeader,raaValues);
		jtabDataTable.setModel(new SortableTableModel(lDTM));

		setTable(viCols);
	}

	public void actionPerformed(ActionEvent rEvent)
	{
		// In handleActions mode any command, including "Schließen", is only stored, and the dialog
		// hides so a modal caller can resume.
		if(mbHandleActions)
		{
			msActionCommand = rEvent.getActionCommand();
			setVisible(false);
		}
		else
		{
			// Only the close button is handled here; every other command goes to the registered
			// listeners, with this dialog as source.
			if(rEvent.getActionCommand().equalsIgnoreCase("Schließen"))
				setVisible(false);
			else
				fireActionEvent(this,rEvent.getActionCommand());
		}
	}

	public void addActionListener(ActionListener rListener)
	{
		mActionListeners.add(ActionListener.class,rListener);
	}

	public void removeActionListener(ActionListener rListener)
	{
		mActionListeners.remove(ActionListener.class,rListener);
		// Also detaches the dialog itself from the button bar, so after this call button presses
		// no longer reach actionPerformed at all.
		jpButtonLeiste.removeActionListener(rListener);
		jpButtonLeiste.removeActionListener(this);
	}

	public void valueChanged(ListSelectionEvent rEvent)
	{
		if(mbHasOwnPanel)
		{
			AIALog.guilog.error("Der Dialog hat einen eigenen Inhalt");
			return;
		}
		// Fires for every selection event, including those where the value is still adjusting,
		// with the table as event source.
		fireActionEvent(jtabDataTable,"Row Selected");
	}


	protected void fireActionEvent(Object rSource,String rsCommand)
	{
		// Listeners are called in the order of the array getListeners returns, each getting the
		// same event object with id 1.
		ActionEvent lAE = new ActionEvent(rSource,1,rsCommand);
		ActionListener[] laAL = mActionListeners.getListeners(ActionListener.class);
		for(int iii=0;iii<laAL.length;iii++)
			laAL[iii].actionPerformed(lAE);
	}

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return AIAPanel	
	 */
	private AIAPanel getPanelContentPane()
	{
		if (jContentPane == null)
		{
			jContentPane = new AIAPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			jContentPane.setName("AIADialogContentPane");
			jContentPane.add(getJpInfoPanel(),BorderLayout.NORTH);
			jContentPane.add(getPanelButtonLeiste(),BorderLayout.SOUTH);
			jContentPane.add(getScrollPaneData(),BorderLayout.CENTER);
			// Records the scroll pane as the center so getOwnPanel returns null until setOwnPanel
			// replaces it.
			mCenterComponent = getScrollPaneData();
		}
		return jContentPane;
	}



	/**
	 * This method initializes jpButtonLeiste	
	 * 	
	 * @return ButtonLeiste	
	 */
	public ButtonLeiste getPanelButtonLeiste()
	{
		if (jpButtonLeiste == null)
		{
			jpButtonLeiste = new ButtonLeiste();
			// Registering the dialog here is what routes button presses into actionPerformed.
			jpButtonLeiste.addActionListener(this);
		}
		return jpButtonLeiste;
	}

	/**
	 * This method initializes jspData	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getScrollPaneData()
	{
		if (jspData == null)
		{
			jspData = new JScrollPane();
			jspData.setViewportView(getTableDataTable());
			jspData.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(5,2,5,2),
					BorderFactory.createEtchedBorder(EtchedBorder.LOWERED))
			); 
			jspData.addComponentListener(new ComponentAdapter()
			{
				public void componentResized(ComponentEvent e)
				{
					// Re-fits the column widths whenever the visible area changes size.
					jtabDataTable.autoResizeColumns();
				}
			});
		}
		return jspData;
	}

	/**
	 * This method initializes jtabDataTable
	 * 
	 * @return ExtendedTable
	 */
	private ExtendedTable getTableDataTable()
	{
		// Also returns null once an own panel is set, so callers after that point must expect
		// null.
		if(mbHasOwnPanel)
		{
			AIALog.guilog.error("Der Dialog hat einen eigenen Inhalt");
			return null;
		}

		if (jtabDataTable == null)
		{
			jtabDataTable = new ExtendedTable();

			jtabDataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jtabDataTable.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
			jtabDataTable.getSelectionModel().addListSelectionListener(this);
		}
		return jtabDataTable;
	}

	public SortableTableModel getSorter()
	{
		if(mbHasOwnPanel)
		{
			AIALog.guilog.warn("Der Dialog hat einen eigenen Inhalt");
			return null;
		}

		return (SortableTableModel)jtabDataTable.getModel();
	}

	public ExtendedTable getTable()
	{
		if(mbHasOwnPanel)
		{
			AIALog.guilog.warn("Der Dialog hat einen eigenen Inhalt");
			return null;
		}

		return jtabDataTable;
	}
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(466, 334);
		// The window's close button does not hide the dialog by itself; windowClosing fires
		// "Window closing" and hides it through setVisible.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setContentPane(getPanelContentPane());
		this.setTitle("JFrame");
		this.addWindowListener(this);

		Locale locale = Locale.GERMANY;

		// The currency format uses the JVM default locale, while the date renderer below uses
		// Locale.GERMANY.
		DecimalFormat lDF = (DecimalFormat)DecimalFormat.getCurrencyInstance();
		mMoneyRenderer = new SpecialCellRenderer(lDF,locale);
		mPercentRenderer = new SpecialCellRenderer(Konstanten.gK_Format_Prozent,locale);
		mDateRenderer = new SpecialCellRenderer(DateFormat.getDateInstance(DateFormat.MEDIUM,locale),locale);

		this.setName("AIADialog");
		if(getTable() != null )
			getTable().setName("AuswahlTabelle");

		// A dialog with a parent is made modal, which makes setVisible(true) block until it is
		// hidden.
		if(getParent() != null)
			setModal(true);
		// Binds F1 and Escape on the panel built by getPanelContentPane, which setContentPane
		// installed above.
		setupKeys((JComponent) getContentPane());
	}

	/**
	 * Read-only table model backed directly by the given arrays; the column count comes from the
	 * first row, not from the header.
	 */
	public static class NETableModel extends AbstractTableModel
	{
		/** serialVersionUID */
		private static final long serialVersionUID = 1L;
		private String[] masHeader = new String[0];
		private Object[][] maValues = new Object[0][0];

		public NETableModel(String[] rasHeader, Object[][] raaValues)
		{
			maValues = raaValues;
			masHeader = rasHeader;
		}


		public boolean isCellEditable(int viRow,int viCol){return false;}

		public int getColumnCount()
		{
			if(maValues == null || maValues.length == 0 || maValues[0] == null)
				return 0;
			return maValues[0].length;
		}

		public int getRowCount()
		{
			if(maValues == null)
				return 0;
			return maValues.length;
		}

		public Class<?> getColumnClass(int viCol)
		{
			try
			{
				// The type of the first row's cell sets the class for the whole column; a null
				// cell or missing row falls back to String.
				return maValues[0][viCol].getClass();
			}catch(Exception e) {return String.class;}
		}

		public String getColumnName(int viCol)
		{
			try
			{
				return masHeader[viCol];
			}catch(Exception e){return null;}
		}

		public Object getValueAt(int viRow,int viCol)
		{
			try
			{
				Object lValue = maValues[viRow][viCol];
				return lValue;
			}catch(Exception e)
			{return null;}
		}
	}


	public void windowActivated(WindowEvent rEvent){}

	public void windowClosed(WindowEvent rEvent){}

	/**
	 * Called by the window system and also by setVisible(false); the second setVisible call here
	 * does nothing because mbIsClosing is already set.
	 */
	public void windowClosing(WindowEvent rEvent) {
		fireActionEvent(this, "Window closing");
		this.setVisible(false);
	}

	public void windowDeactivated(WindowEvent rEvent){}

	public void windowDeiconified(WindowEvent rEvent){}

	public void windowIconified(WindowEvent rEvent){}

	public void windowOpened(WindowEvent rEvent){}

	public void setButtonLeiste(ButtonLeiste rButtonLeiste)
	{
		// Without a new bar the old one is only removed and jpButtonLeiste keeps pointing to it.
		this.getContentPane().remove(jpButtonLeiste);
		if(rButtonLeiste != null)
		{
			this.getContentPane().add(rButtonLeiste,BorderLayout.SOUTH);
			jpButtonLeiste = rButtonLeiste;
			jpButtonLeiste.addActionListener(this);
		}

	}

	private AIAPanel jContentPane = null;
	private ButtonLeiste jpButtonLeiste = null;
	private ExtendedTable jtabDataTable = null;
	private JLabel jlInfoText = null;
	private JScrollPane jspData = null;
	private JComponent mCenterComponent;
	private boolean mbHandleActions;
	private String msDoubleClickAction;
	private boolean mbWizardTitle;
	private JPanel jpInfoPanel = null;
	private JLabel jlblZusatzInfo;
	private boolean mbIsClosing = false;



	public void setDimFactor(double vdWidth, double vdHeight)
	{
		Dimension lParentDim = getParent().getSize();
		int liModifikator = 50;
		// Scales the parent's size and adds 50 pixels to the height; a parent of 800×600 with
		// factors 0.5 and 0.5 gives 400×350. A parent is required.
		Dimension lNewDim = new Dimension( (int)(lParentDim.width*vdWidth), (int)(lParentDim.height*vdHeight)+liModifikator);
		setSize(lNewDim);
	}

	public void setWizardTitle(boolean vbWizardTitle)
	{
		mbWizardTitle = vbWizardTitle;
		if(mbWizardTitle)
		{
			// On the first switch the plain label is remembered so it is removed before the wizard
			// title is added.
			if(mTitle == null)
				mTitle = jlInfoText;
			// The wizard title takes a copy of the current text, which is why setMessage calls
			// this method again after every text change.
			WizardTitle lTitle = new WizardTitle(-1, jlInfoText.getText());
			if(mTitle != null)
				getContentPane().remove(mTitle);
			getContentPane().add(lTitle , BorderLayout.NORTH);
			mTitle = lTitle;
		}
		else
		{
			if(mTitle != null)
				getContentPane().remove(mTitle);
			getContentPane().add(jlInfoText , BorderLayout.NORTH);
			mTitle = jlInfoText;
		}
	}

	public void setHandleActions(boolean vbHandleActions) {
		mbHandleActions = vbHandleActions;
	}

	public String getActionCommand() {
		return msActionCommand;
	}

	public void setDoubleClickAction(String rsAction)
	{
		if(getTable() != null)
		{
			// The double-click command goes through actionPerformed, so it follows the same
			// handleActions and "Schließen" rules as a button.
			getTable().addMouseListener(this);
			msDoubleClickAction=rsAction;
		}
	}
	public void mouseClicked(MouseEvent e)
	{
		if(e.getClickCount() == 2)
		{
			ActionEvent lAE = new ActionEvent(e.getSource(),1,msDoubleClickAction);
			actionPerformed(lAE);
		}
	}

	public void mouseExited(MouseEvent e){}
	public void mousePressed(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public String getName() {
		// Falls back to "AIADialog" when no name has been set on the component.
		if(super.getName() == null)
		{
			return "AIADialog";
		}

		return super.getName();
	}

	public void setupKeys(JComponent rComp) {
		mapActions(KeyEvent.VK_F1,0,Actions.gActionHilfe,rComp);
		mapActions(KeyEvent.VK_ESCAPE,0,Actions.gActionCloseDialog,rComp);
	}

	private void mapActions(int viKeyStroke,int viKeyMod,Actions.AIAAction rAction,JComponent rComp)
	{
		InputMap lInputMap = rComp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap lActionMap = rComp.getActionMap();

		// The action's "KeyStroke" value is the key that ties the InputMap entry to the ActionMap
		// entry; WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the key work while any child has focus.
		lInputMap.put(KeyStroke.getKeyStroke(viKeyStroke,viKeyMod),rAction.getValue("KeyStroke"));
		lActionMap.put(rAction.getValue("KeyStroke"),rAction);
	}

	public void setSortable(boolean vbSortable)
	{
		if(getTable() == null)
			return;

		// A model that is already sortable is left alone, so repeated calls do not wrap it twice.
		if(getTable().getModel() instanceof SortableTableModel)
			return;

		if(getTable().getModel() instanceof AbstractTableModel)
		{
			SortableTableModel lSortable = new SortableTableModel((AbstractTableModel) getTable().getModel());
			getTable().setModel(lSortable);
		}
	}

	/**
	 * This method initializes jpInfoPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJpInfoPanel()
	{
		if (jpInfoPanel == null)
		{
			jpInfoPanel = new JPanel();
			jpInfoPanel.setLayout(new BorderLayout());
			// The label must exist before setMessage, which writes to it and then runs
			// setWizardTitle.
			jlInfoText = new JLabel();
			setMessage("Infotext");
			jlInfoText.setPreferredSize(new Dimension(43, 48));
			jlInfoText.setHorizontalAlignment(SwingConstants.CENTER);
			jpInfoPanel.add(jlInfoText, BorderLayout.CENTER);
		}
		return jpInfoPanel;
	}
	/**
	 * Setzt eine Zusatzinformation
	 * @param rsInfo Die Information
	 */
	public void setZusatzInfo(String rsInfo)
	{
		// Each call creates a fresh label for the SOUTH slot of the info panel, which
		// getJpInfoPanel has already built during initialize.
		jlblZusatzInfo = null;
		if(jlblZusatzInfo == null)
		{
			jlblZusatzInfo = new JLabel();
			jpInfoPanel.add(jlblZusatzInfo, BorderLayout.SOUTH);
		}
		jlblZusatzInfo.setText(rsInfo);
	}
	/**
	 * Beim Verstecken wird zuerst das Schliessen gemeldet; beim Anzeigen wird
	 * nach dem Schliessen des Dialogs ggf. aufgeraeumt.
	 * 
	 * @param vbVisible
	 */
	public void setVisible(boolean vbVisible)
	{
		// mbIsClosing makes the closing event fire once per hide; it is cleared only by the next
		// setVisible(true).
		if (!vbVisible && !mbIsClosing)
		{
			mbIsClosing = true;
			WindowEvent lEvent = new WindowEvent(this, 1);
			windowClosing(lEvent);
			super.setVisible(vbVisible);
		}
		if (vbVisible)
		{
			mbIsClosing = false;
			// For a modal dialog this call returns only after the dialog is hidden, so cleanUp
			// then runs after the user has closed it.
			super.setVisible(vbVisible);
			if (mbDisposeOnHide)
				cleanUp();
		}
	}
	
	/**
	 * Gibt das TableModell der Tabelle zurück
	 */
	public TableModel getTableModel()
	{
		// Returns the model wrapped by the sorter, so callers see rows in the order the data was
		// given; this requires the table to exist.
		TableModel lModel = getTable().getModel();
		if(lModel instanceof SortableTableModel)
			lModel = ((SortableTableModel)lModel).getModel();

		return lModel;
	}

	public void cleanUp()
	{
		// Removes listeners from a copy taken by getListeners, so changing the list inside the
		// loop does not disturb the iteration.
		EventListener[] lListener = mActionListeners.getListeners(ActionListener.class);
		for (int iii = 0; iii < lListener.length; iii++)
			mActionListeners.remove(ActionListener.class,(ActionListener)lListener[iii]);

		mDateRenderer = null;
		mMoneyRenderer = null;
		mPercentRenderer = null;
		// After this the table reference is gone, getTable returns null, and the dialog is
		// disposed, so it must not be shown again.
		if(jtabDataTable != null)
		{
			jtabDataTable = null;
		}

		jpButtonLeiste.removeActionListener(this);
		mTitle = null;
		this.dispose();
	}

	private boolean mbDisposeOnHide;

	public boolean isDisposeOnHide()
	{
		return mbDisposeOnHide;
	}

	public void setDisposeOnHide(boolean vbDispose)
	{
		mbDisposeOnHide = vbDispose;
	}

	public void setDynamicRowHeights(boolean value)
	{
		getTableDataTable().setDynamicRowHeight(value);
		// Notifies the table of a model change so the new row-height setting is applied to the
		// rows already shown.
		getTableDataTable().tableChanged(new TableModelEvent(getTableDataTable().getModel(),TableModelEvent.ALL_COLUMNS));
	}
}
