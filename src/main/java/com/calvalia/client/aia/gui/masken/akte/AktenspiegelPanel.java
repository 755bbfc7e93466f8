/*
 * Shows the status entries and correspondence (Schriftwechsel) of the work panel's current Akte in
 * one table, with a filter bar above it. The constructor builds the components, sets the default
 * filter and then loads the data. loadData fetches status data and Schriftwechsel from two web
 * services and hands both to the shared table model, and filterData then deletes rows from that
 * model's data list. Because filtering removes rows rather than hiding them, every filter change
 * and every componentShown event reloads from the services before filtering again. A nested
 * renderer draws rows that the model marks as deleted in a struck-through italic font.
 */
package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.masken.akte.models.AktenspiegelTableModel;
import com.calvalia.client.aia.gui.masken.akte.models.AktenspiegelTableModel.AktenspiegelRowMode;
import com.calvalia.client.aia.gui.masken.akte.models.AktenspiegelTableModel.AktenspiegelRowWrapper;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;

import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.DetecServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.Schriftwechsel;
import de.creditreform.aia.inkaserver.ws.StatusDatenContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The Class AktenspiegelPanel.
 */
public class AktenspiegelPanel extends AIAPanel implements ActionListener
{

	private static final long serialVersionUID = -9135955996680856822L;

	/**
	 * Shared by loadData, filterData and the cell renderer. It is created lazily by
	 * getTableModelaktenspiegel while initialize builds the table, so it is non-null by the time
	 * loadData runs.
	 */
	private AktenspiegelTableModel aktenspiegelTableModel = null;

	/**
	 * Instantiates a new aktenspiegel panel.
	 */
	public AktenspiegelPanel()
	{

		super();
		// Order matters here. initialize creates the table and its model through the lazy getters,
		// and initTables and loadData then use them directly through the fields. Setting the
		// filter defaults before loadData keeps filterData from discarding every Schriftwechsel
		// row, which is what happens when no role box is ticked.
		initialize();
		initTables();
		// setSelected on radio buttons and check boxes fires no ActionEvent, so these defaults do
		// not trigger actionPerformed and an extra loadData.
		setDefaultFilterValues();
		loadData();
		// Registers this panel as a component listener on the current work panel. componentShown
		// then reloads the data and componentResized refits the columns when that panel is shown
		// or resized.
		MainFrame.getInstance().getCurrentArbeitsPanel().addComponentListener(this);

	}

	// /////////////////////////////////
	// AIA Graphical User Interface //
	// /////////////////////////////////

	// ////////////////////////////////
	// Instanzvariablen //
	// ////////////////////////////////

	private JPanel jpAktenspiegel = null;

	/**
	 * Created in getTableStatusTabelle. initTables and componentResized dereference this field
	 * directly, so they may only run after initialize.
	 */
	private ExtendedTable jtabAktenspiegelTabelle = null;

	private JScrollPane jspAktenspiegelTabelle = null;

	private JPanel jpFilter = null;

	private JPanel jpBereich = null;

	private JRadioButton jrbAlle = null;

	private JPanel jpEmpfaenger = null;

	private JRadioButton jrbStatus = null;

	private JRadioButton jrbSchriftwechsel = null;

	/**
	 * Recipient role filters. Each box's label text is the role code that filterData compares with
	 * a Schriftwechsel row's recipient status type.
	 */
	private JCheckBox jcbEmpfaengerSonstige = null;
	private JCheckBox jcbEmpfaengerSchuldner = null;
	private JCheckBox jcbEmpfaengerKorrespondent = null;
	private JCheckBox jcbEmpfaengerGlauebigervertreter = null;
	private JCheckBox jcbEmpfaengerGlauebiger = null;

	private void initialize()
	{
		this.setSize(800, 570);
		this.setPreferredSize(new Dimension(800, 570));
		this.setLayout(new BorderLayout());
		this.add(getPanelFilter(), BorderLayout.NORTH);
		this.add(getPanelAktenspiegel(), BorderLayout.CENTER);

	}

	/**
	 * Gets the aktenspiegel panel.
	 * 
	 * @return the aktenspiegel panel
	 */
	private JPanel getPanelAktenspiegel()
	{
		// Built once; later calls return the same panel. The first call also creates the scroll
		// pane, the table and the model through their getters.
		if (this.jpAktenspiegel == null)
		{
			this.jpAktenspiegel = new JPanel();
			this.jpAktenspiegel.setLayout(new BorderLayout());
			this.jpAktenspiegel.setBorder(BorderFactory
					.createTitledBorder(null, "Aktenspiegel", TitledBorder.DEFAULT_JUSTIFICATION,
							TitledBorder.DEFAULT_POSITION, null, null));
			this.jpAktenspiegel.setMaximumSize(new Dimension(800, 570));
			this.jpAktenspiegel.add(getScrollPaneStatusTabelle(), BorderLayout.CENTER);
		}
		return this.jpAktenspiegel;
	}

	private void initTables()
	{

		// Sets automatic sizing flags on the ExtendedTable: true for columns 0, 1 and 5, false for
		// columns 2 to 4.
		this.jtabAktenspiegelTabelle.setAutoCol(0, true);
		this.jtabAktenspiegelTabelle.setAutoCol(1, true);
		this.jtabAktenspiegelTabelle.setAutoCol(2, false);
		this.jtabAktenspiegelTabelle.setAutoCol(3, false);
		this.jtabAktenspiegelTabelle.setAutoCol(4, false);
		this.jtabAktenspiegelTabelle.setAutoCol(5, true);

		this.jtabAktenspiegelTabelle.setAutomaticWidth(true);
		this.jtabAktenspiegelTabelle.setCollapseToWidth(true);
	}

	private void loadData()
	{

		// The Akte is read anew on each call, so a reload after componentShown follows whatever
		// Akte the work panel holds at that moment.
		final Akte akte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();

		StatusDatenContainer statusDatenContainer_request = ParameterFactory.getStatusDatenContainer(1);

		// Limits the status request to this Akte's ID.
		statusDatenContainer_request.setAkteID(akte.getID());

		final StatusDatenContainer statusDatenContainer_response = Webservices.getInstance().getStatusdatenWebservice().getAktenStati(statusDatenContainer_request);

		// Search template for correspondence: the Akte ID goes into the AuftragID field, together
		// with the Akte's ISNr.
		final Schriftwechsel lSchriftwechsel = (Schriftwechsel) ParameterFactory.getWebObject(Schriftwechsel.class);
		lSchriftwechsel.setAuftragID(akte.getID());
		lSchriftwechsel.setISNr(akte.getISNr());

		final DetecServiceBeanSEI detecWebservice = Webservices.getInstance().getDetecWebservice();

		// makeArray turns the service result into a typed Schriftwechsel array; the empty array
		// supplies the element type.
		final Schriftwechsel[] schriftwechselArray = (Schriftwechsel[]) AIAUtils.makeArray(
				detecWebservice.sucheSchriftwechsel(lSchriftwechsel), new Schriftwechsel[0]);

		// Both result sets go to the model in one call, and filterData then prunes that model's
		// data list in place.
		aktenspiegelTableModel.setStatusDaten(statusDatenContainer_response.getStatusDaten(), schriftwechselArray);

		filterData();

	}
	
	/**
	 * Collects the rows to drop in a set and removes them only after the loop, so the index i
	 * stays valid during the loop. Removing inside the loop would shift the later rows and skip
	 * some of them. The Bereich rule runs only when Alle is not selected: Schriftwechsel drops
	 * every row that is not Schriftwechsel, and Status drops every row that is not Status.
	 */
	private void filterData() {
		final Set<AktenspiegelRowWrapper> toRemoveIndexes = new HashSet<AktenspiegelTableModel.AktenspiegelRowWrapper>();
		for(int i = 0; i < aktenspiegelTableModel.getData().size(); i++) {
			if(!getRadioButtonAlle().isSelected()) {
				if(getRadioButtonSchriftwechsel().isSelected()) {
					if(aktenspiegelTableModel.getData().get(i).getRowMode() != AktenspiegelRowMode.SCHRIFTWECHSEL) {
						toRemoveIndexes.add(aktenspiegelTableModel.getData().get(i));
					}
				}
				if(getRadioButtonStatus().isSelected()) {
					if(aktenspiegelTableModel.getData().get(i).getRowMode() != AktenspiegelRowMode.STATUS) {
						toRemoveIndexes.add(aktenspiegelTableModel.getData().get(i));
					}
				}
			}
			// The recipient rule applies to Schriftwechsel rows whatever Bereich is selected, and
			// status rows are never tested. Example: with only GL and SL ticked, a row whose
			// recipient status type is KO is dropped and one with SL stays. With no box ticked,
			// every Schriftwechsel row is dropped.
			if(aktenspiegelTableModel.getData().get(i).getRowMode() == AktenspiegelRowMode.SCHRIFTWECHSEL) {
				//Filter nach Empfängerrolle
				final Set<String> empfaengerRollen = new HashSet<String>();
				if(getCheckboxGlauebiger().isSelected()) empfaengerRollen.add("GL");		
				if(getCheckboxGlauebigervertreter().isSelected()) empfaengerRollen.add("GLV");		
				if(getCheckboxKorrespondent().isSelected()) empfaengerRollen.add("KO");		
				if(getCheckboxSchuldner().isSelected()) empfaengerRollen.add("SL");		
				if(getCheckboxSonstige().isSelected()) empfaengerRollen.add("SO");		
				if(!empfaengerRollen.contains(aktenspiegelTableModel.getData().get(i).getEmpfaenger_Statustyp())) {
					toRemoveIndexes.add(aktenspiegelTableModel.getData().get(i));					
				}
			}
		}
		// removeAll drops every list element that is equal to a collected wrapper.
		aktenspiegelTableModel.getData().removeAll(toRemoveIndexes);
	}
	
	/**
	 * Starting state: all rows are shown and every recipient role is accepted.
	 */
	private void setDefaultFilterValues() {
		getRadioButtonAlle().setSelected(true);
		getCheckboxGlauebiger().setSelected(true);
		getCheckboxGlauebigervertreter().setSelected(true);
		getCheckboxKorrespondent().setSelected(true);
		getCheckboxSonstige().setSelected(true);
		getCheckboxSchuldner().setSelected(true);
	}

	/**
	 * Gets the filter panel.
	 * 
	 * @return the filter panel
	 */
	private JPanel getPanelFilter()
	{
		if (this.jpFilter == null)
		{
			this.jpFilter = new JPanel();
			// Two equal columns: the Bereich radio buttons on the left and the Empfänger check
			// boxes on the right.
			this.jpFilter.setLayout(new GridLayout(1, 2));
			this.jpFilter.setBorder(BorderFactory.createTitledBorder(null, "Filter", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
			this.jpFilter.setMinimumSize(new Dimension(750, 100));
			this.jpFilter.setPreferredSize(new Dimension(750, 120));
			this.jpFilter.add(getPanelFilterBereich());	
			this.jpFilter.add(getPanelFilterEmpfaenger());						
		}
		return jpFilter;
	}
	
	/**
	 * Gets the Bereich Filter panel.
	 * 
	 * @return the Bereich Filter panel
	 */
	private JPanel getPanelFilterBereich()
	{
		if (this.jpBereich == null)
		{
			this.jpBereich = new JPanel();
			// The field is already assigned at this point, so getPanelFilterBereich returns this
			// same panel. The BoxLayout therefore targets jpBereich itself, as BoxLayout requires.
			this.jpBereich.setLayout(new BoxLayout(getPanelFilterBereich(), BoxLayout.Y_AXIS) );
			this.jpBereich.setBorder(BorderFactory.createTitledBorder(null, "Bereich", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
			// 2 * 37 makes the panel 74 pixels high.
			this.jpBereich.setMinimumSize(new Dimension(200, 2 * 37));
			this.jpBereich.setPreferredSize(new Dimension(200, 2 * 37));	
			
			// The group makes the three buttons mutually exclusive, so at most one Bereich branch
			// in filterData can remove rows.
			final ButtonGroup group = new ButtonGroup();
			group.add(getRadioButtonAlle());
			group.add(getRadioButtonStatus());
			group.add(getRadioButtonSchriftwechsel());
			
			this.jpBereich.add(getRadioButtonAlle());
			this.jpBereich.add(getRadioButtonStatus());
			this.jpBereich.add(getRadioButtonSchriftwechsel());
			
			
		}
		return jpBereich;
	}
	/**
	 * Gets the Empfänger Filter panel.
	 * 
	 * @return the Empfänger Filter panel
	 */
	private JPanel getPanelFilterEmpfaenger()
	{
		if (this.jpEmpfaenger == null)
		{
			this.jpEmpfaenger = new JPanel();
			// Zero rows with three columns lets the grid add rows as needed: the five boxes fill
			// one row of three and a second row of two.
			this.jpEmpfaenger.setLayout(new GridLayout(0,3) );
			this.jpEmpfaenger.setBorder(BorderFactory.createTitledBorder(null, "Empfänger", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
			this.jpEmpfaenger.setMinimumSize(new Dimension(200, 2 * 37));
			this.jpEmpfaenger.setPreferredSize(new Dimension(200, 2 * 37));										
			
			this.jpEmpfaenger.add(getCheckboxGlauebiger());
			this.jpEmpfaenger.add(getCheckboxGlauebigervertreter());
			this.jpEmpfaenger.add(getCheckboxKorrespondent());
			this.jpEmpfaenger.add(getCheckboxSchuldner());
			this.jpEmpfaenger.add(getCheckboxSonstige());			
			
		}
		return jpEmpfaenger;
	}
	
	
	/**
	 * Each filter control is created once and registers this panel as its ActionListener, so any
	 * click runs actionPerformed and a full reload.
	 */
	private JRadioButton getRadioButtonAlle() {
		if(jrbAlle == null) {
			jrbAlle = new JRadioButton();
			jrbAlle.setText("Alle");
			jrbAlle.addActionListener(this);
		}
		return jrbAlle;
	}
	
	private JRadioButton getRadioButtonStatus() {
		if(jrbStatus == null) {
			jrbStatus = new JRadioButton();
			jrbStatus.setText("Status");
			jrbStatus.addActionListener(this);
		}
		return jrbStatus;
	}
	
	private JRadioButton getRadioButtonSchriftwechsel() {
		if(jrbSchriftwechsel == null) {
			jrbSchriftwechsel = new JRadioButton();
			jrbSchriftwechsel.setText("Schriftwechsel");
			jrbSchriftwechsel.addActionListener(this);
		}
		return jrbSchriftwechsel;
	}
	
	private JCheckBox getCheckboxSonstige() {
		if(jcbEmpfaengerSonstige == null) {
			jcbEmpfaengerSonstige = new JCheckBox();
			jcbEmpfaengerSonstige.setToolTipText("Sonstige");
			jcbEmpfaengerSonstige.setText("SO");
			jcbEmpfaengerSonstige.addActionListener(this);
		}
		return jcbEmpfaengerSonstige;
	}
	
	private JCheckBox getCheckboxSchuldner() {
		if(jcbEmpfaengerSchuldner == null) {
			jcbEmpfaengerSchuldner = new JCheckBox();
			jcbEmpfaengerSchuldner.setToolTipText("Schuldner");
			jcbEmpfaengerSchuldner.setText("SL");
			jcbEmpfaengerSchuldner.addActionListener(this);
		}
		return jcbEmpfaengerSchuldner;
	}
	
	private JCheckBox getCheckboxKorrespondent() {
		if(jcbEmpfaengerKorrespondent == null) {
			jcbEmpfaengerKorrespondent = new JCheckBox();
			jcbEmpfaengerKorrespondent.setToolTipText("Korrespondent");
			jcbEmpfaengerKorrespondent.setText("KO");
			jcbEmpfaengerKorrespondent.addActionListener(this);
		}
		return jcbEmpfaengerKorrespondent;
	}
	
	private JCheckBox getCheckboxGlauebigervertreter() {
		if(jcbEmpfaengerGlauebigervertreter == null) {
			jcbEmpfaengerGlauebigervertreter = new JCheckBox();
			jcbEmpfaengerGlauebigervertreter.setToolTipText("Gläubigervertreter");
			jcbEmpfaengerGlauebigervertreter.setText("GLV");
			jcbEmpfaengerGlauebigervertreter.addActionListener(this);
		}
		return jcbEmpfaengerGlauebigervertreter;
	}
	
	private JCheckBox getCheckboxGlauebiger() {
		if(jcbEmpfaengerGlauebiger == null) {
			jcbEmpfaengerGlauebiger = new JCheckBox();
			jcbEmpfaengerGlauebiger.setText("GL");
			jcbEmpfaengerGlauebiger.setToolTipText("Gläubiger");
			jcbEmpfaengerGlauebiger.addActionListener(this);
		}		
		return jcbEmpfaengerGlauebiger;
	}

	/**
	 * Gets the scroll pane status tabelle.
	 * 
	 * @return the scroll pane status tabelle
	 */
	private JScrollPane getScrollPaneStatusTabelle()
	{
		if (this.jspAktenspiegelTabelle == null)
		{
			this.jspAktenspiegelTabelle = new JScrollPane();
			this.jspAktenspiegelTabelle.setViewportView(getTableStatusTabelle());
			this.jspAktenspiegelTabelle.setMaximumSize(new Dimension(800, 570));
		}
		return this.jspAktenspiegelTabelle;
	}

	/**
	 * Gets the status tabelle.
	 * 
	 * @return the status tabelle
	 */
	private JTable getTableStatusTabelle()
	{
		if (this.jtabAktenspiegelTabelle == null)
		{
			this.jtabAktenspiegelTabelle = new ExtendedTable();
			this.jtabAktenspiegelTabelle.setModel(getTableModelaktenspiegel());
			this.jtabAktenspiegelTabelle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// The renderer is registered for String columns only. Cells of any other column class
			// use the table's default rendering and are never struck through.
			this.jtabAktenspiegelTabelle.setDefaultRenderer(String.class, new AktenspiegelCellRenderer());
			this.jtabAktenspiegelTabelle.setName("HistorieTable");
		}
		return this.jtabAktenspiegelTabelle;
	}

	private AktenspiegelTableModel getTableModelaktenspiegel()
	{
		if (this.aktenspiegelTableModel == null)
		{
			this.aktenspiegelTableModel = new AktenspiegelTableModel();
		}
		return this.aktenspiegelTableModel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentShown(final ComponentEvent componentEvent)
	{
		// Reloads before passing the event on, so the table shows the current Akte and filter each
		// time the work panel becomes visible.
		loadData();
		super.componentShown(componentEvent);
	}

	/**
	 * The Class AktenspiegelCellRenderer.
	 */
	private class AktenspiegelCellRenderer extends DefaultTableCellRenderer
	{

		private static final long serialVersionUID = 1L;

		/** The font. */
		private final Font font;

		/**
		 * Creates the renderer with an italic, struck-through font for deleted rows.
		 */
		private AktenspiegelCellRenderer()
		{
			final Font f = new Font("Dialog", Font.ITALIC, 10);

			final Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();

			attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);

			// deriveFont keeps the 10-point italic Dialog face and only adds the strikethrough
			// attribute.
			this.font = f.deriveFont(attributes);

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		 * java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
				final int row, final int column)
		{

			// The superclass call resets the font from the table for every cell. Rows not marked
			// as deleted therefore lose a struck-through font left from an earlier row, without an
			// else branch.
			final Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if (AktenspiegelPanel.this.aktenspiegelTableModel.isRowMarkedAsDeleted(row))
			{
				cell.setFont(this.font);
			}
			return cell;
		}

	}
	
	/**
	 * Every filter control triggers loadData rather than filterData alone. Earlier filtering has
	 * already removed rows from the model, and reloading restores them before the new filter is
	 * applied. Clicking a radio button that is already selected still fires, which reloads with an
	 * unchanged filter.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		final Object source = e.getSource();
		if(source == getRadioButtonAlle() || source == getRadioButtonSchriftwechsel() || source == getRadioButtonStatus()) {
			loadData();
		}
		if(source == getCheckboxGlauebiger() || source == getCheckboxGlauebigervertreter() || source == getCheckboxKorrespondent() || 
				source == getCheckboxSchuldner() || source == getCheckboxSonstige()) {
			loadData();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentResized(final ComponentEvent componentEvent)
	{
		super.componentResized(componentEvent);

		// Column widths are recomputed after the superclass has handled the resize. The table
		// field exists by now, because the constructor registers this listener only after
		// initialize.
		this.jtabAktenspiegelTabelle.autoResizeColumns();
	}



}
