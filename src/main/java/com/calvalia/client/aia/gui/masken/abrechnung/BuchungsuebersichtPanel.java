/*
 * Shows the bookings, repayment split and expense and advance accounts of the file currently open
 * in the main frame, on four tabs: Kontoblatt, Tilgung, Vorschuss and Aufwand / Ertrag. The
 * constructor builds renderers, then table models, then the lazily created widget tree, then
 * column setup, then the double-click handler; each step needs the ones before it. Every tab panel
 * registers this panel as a component listener, so showing a tab calls componentShown, which
 * reloads all six models from the current file and refreshes the sum fields. Double-clicking the
 * event table lets the user re-date or delete an event through the event web service, followed by
 * a deferred reload.
 */
package com.calvalia.client.aia.gui.masken.abrechnung;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.general.tabelle.SpecialCellRenderer;
import com.calvalia.client.aia.gui.masken.abrechnung.models.AufteilungTableModel;
import com.calvalia.client.aia.gui.masken.abrechnung.models.BuchungssatzTableModel;
import com.calvalia.client.aia.gui.masken.abrechnung.models.TilgungZahlungenTableModel;
import com.calvalia.client.aia.gui.masken.abrechnung.models.UebersichtTableModel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.EreignisServiceBeanSEI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/** Dieses Panel gibt Auskunft über angelegte Buchung, den Kontostand und die Aufwandkonten.
 */
public class BuchungsuebersichtPanel extends AIAPanel implements TableModelListener
{

	private static final long	serialVersionUID	= 1L;

	/**
	 * Drives the repayment table on the Kontoblatt tab; it is configured exactly like
	 * mTilgungZusammenfassungModel (automatic mode, without Tilgung) but is a separate instance
	 * bound to its own table.
	 */
	private AufteilungTableModel			mKontoblattTilgungTableModel		= null;
	/** Das Zusammenfassungsmodell ist eigentlich das gleiche, wie im
	 *   Kontoblatt. Aber es wird nochmals in die Tilgungsansicht verwedet.
	 */
	private AufteilungTableModel			mTilgungZusammenfassungModel;
	/**
	 * Supplies the event rows of the Kontoblatt tab; the double-click handler asks it for the
	 * Ereignis at a model row and whether that event may be changed or deleted.
	 */
	private BuchungssatzTableModel	mBuchungssatzTableModel					= null;
	/**
	 * Feeds the payments table on the Tilgung tab, whose amount columns 3 to 7 use
	 * mMoneyRendererAW.
	 */
	private TilgungZahlungenTableModel mTilgungZahlungenModel;
	/**
	 * Both overview models are built with different constructor flags (false for Aufwand, true for
	 * Vorschuss) and are the only models this panel listens to, so tableChanged only sees these
	 * two.
	 */
	private UebersichtTableModel	mAufwandZahlungenTableModel				= null;
	private UebersichtTableModel	mVorschussZahlungenTableModel			= null;

	/**
	 * German MEDIUM date format; put on column 0 of the Aufwand, Kontoblatt, Tilgung payments and
	 * Vorschuss tables.
	 */
	private SpecialCellRenderer	mDateRenderer				= null;
	/**
	 * Currency format with an empty currency symbol, so amounts show without a unit; used in both
	 * Aufteilung tables.
	 */
	private SpecialCellRenderer	mMoneyRenderer				= null;
	/**
	 * Same format as mMoneyRenderer, with the renderer's debug flag switched on.
	 */
	private SpecialCellRenderer	mMoneyRendererDebug			= null;
	/** Renderer für die Hauswährung
	 */
	private SpecialCellRenderer	mMoneyRendererHW			= null;
	/** Renderer für die Aktenwährung
	 */
	private SpecialCellRenderer	mMoneyRendererAW			= null;

	/**
	 * All tables, scroll panes, panels and text fields below start as null and are created once by
	 * their getX methods, which cache them in these fields.
	 */
	private ExtendedTable		jtabAufwandZahlungen			= null;
	private ExtendedTable		jtabKontoblattEreignisse		= null;
	private ExtendedTable		jtabKontoblattTilgung			= null;
	private ExtendedTable		jtabTilgungZahlungen			= null;
	private ExtendedTable		jtabTilgungZusammenfassung			= null;
	private ExtendedTable		jtabVorschussZahlungen			= null;

	/**
	 * Read-only sum fields; componentShown and tableChanged write Soll, Haben and the balance
	 * Haben minus Soll into them.
	 */
	private ExtendedFormattedTextField	jftxtAufwandHaben			= null;
	private ExtendedFormattedTextField	jftxtAufwandSaldo			= null;
	private ExtendedFormattedTextField	jftxtAufwandSoll			= null;
	private ExtendedFormattedTextField	jftxtVorschussHaben			= null;
	private ExtendedFormattedTextField	jftxtVorschussSaldo			= null;
	private ExtendedFormattedTextField	jftxtVorschussSoll			= null;
	
	private JLabel				jlblAufwandSaldo				= null;
	private JLabel				jlblAufwandSumme				= null;
	private JLabel				jlblVorschussSaldo				= null;
	private JLabel				jlblVorschussSumme				= null;
	
	private JPanel				jpAufwandErtrag					= null;
	private JPanel				jpAufwandHaben					= null;
	private JPanel				jpAufwandSoll					= null;
	private JPanel				jpKBBuchungen					= null;
	private JPanel				jpKBTilgung						= null;
	private JPanel				jpKontoblatt					= null;
	private JPanel				jpTilgung						= null;

	/** Zahlungen in AW als Detailinfo zur Tilgung */	
	private JPanel jpTilgungZahlungen = null;
	private JPanel jpTilgungZusammenfassung = null;
	private JPanel				jpVorschuss						= null;
	private JPanel				jpVorschussHaben				= null;
	private JPanel				jpVorschussSoll					= null;

	/**
	 * Holds the four tabs in the order they are added in getTabbedPaneUebersichtTabPane.
	 */
	private JTabbedPane			jtpUebersichtTabPane			= null;

	private JScrollPane			jspAufwandZahlungen				= null;
	private JScrollPane			jspKBBuchungen					= null;
	private JScrollPane			jspTilgungZahlungen				= null;
	private JScrollPane			jspVorschussZahlungen			= null;
	/**
	 * jScrollPane wraps the Kontoblatt repayment table and jScrollPane1 the Tilgung summary table.
	 */
	private JScrollPane			jScrollPane						= null;
	private JScrollPane			jScrollPane1					= null;

	/**
	 * Guard against re-entering componentShown while a reload is running; set at its start and
	 * cleared at its end.
	 */
	private boolean mbIsReloading = false;
	/** Konstruktor
	 */
	public BuchungsuebersichtPanel()
	{
		super();
		// The order matters: renderers must exist before initTabs assigns them, the models before
		// the getters wrap them in tables, the tables before initTabs and setupKlickHandler use
		// them.
		initRenderer ();
		initModels();
		initialize();
		initTabs();
		setupKlickHandler();
		// Sets the static flag on MainFrame as the last construction step.
		MainFrame.gSuchSleeper = true;
	}

	/** Setzt den Klickhandler für die Tabelle mit den Ereignissen.
	 * Bei einem Doppelklick soll das Ereignis bearbeitbar sein
	 */
	private void setupKlickHandler() {
		// Only double-clicks are handled; a single click returns at once.
		jtabKontoblattEreignisse.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2) {
					return;
				}
				// When the booking entry action is disabled, double-clicks do nothing, so neither
				// re-dating nor deletion is possible.
				if (!Actions.gActionAbrechnungErfassung.isEnabled()) {
					return;
				}
			// rowAtPoint gives a view row; with sorting the view order can differ from the model
			// order, so the row is mapped back through getRealIndex before the event is looked up.
			int liRow = jtabKontoblattEreignisse.rowAtPoint(e.getPoint());
			int liCol = jtabKontoblattEreignisse.columnAtPoint(e.getPoint());
			// The table's model is always a SortableTableModel here, as set in
			// getTableKBBuchungen; the check keeps the mapping correct if it is ever replaced.
			if ( jtabKontoblattEreignisse.getModel() instanceof SortableTableModel )
			{
				liRow = ((SortableTableModel) jtabKontoblattEreignisse.getModel()).getRealIndex(liRow);
			}
			Ereignis lEreignis = mBuchungssatzTableModel.getEreignisAt(liRow);
			// Events that the model does not report as deletable can neither be re-dated nor
			// deleted; the handler returns before any dialog and before the deferred reload.
			if (!mBuchungssatzTableModel.istLoeschbar(lEreignis)) {
				return;
			}
			// The branch is chosen by the header name of the clicked column: "Datum" opens a date
			// dialog, "X" asks to delete, and any other column only triggers the reload below.
			if ("Datum".equalsIgnoreCase(mBuchungssatzTableModel.getColumnName(liCol))) {
				AIADateChooser lDC = new AIADateChooser();
				// The chooser starts at today's date, not at the event's current date.
				lDC.setDate(new java.util.Date());
				int liWahl = JOptionPane.showOptionDialog(MainFrame.getInstance(),
						lDC,
						"Bitte wählen Sie ein neues Datum",
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,null,null);
				// Cancel or closing the dialog leaves the event untouched.
				if (liWahl == JOptionPane.OK_OPTION) {
					Date lDate = lDC.getDate();
					Buchung[] laBuchungen = lEreignis.getBuchungen();
					if (laBuchungen != null) {
						// Every booking of the event gets the new date as its document date and
						// the booking flag "B"; with no bookings (null array) only the event date
						// changes.
						for (int i = 0; i < laBuchungen.length; i++) {
							Buchung lBuchung = laBuchungen[i];
							lBuchung.setBuchen("B");
							lBuchung.setBelegDatum(InkaCalculationUtil.toISODate(lDate));
						}
					}
					// Dates go to the server as ISO strings built by
					// InkaCalculationUtil.toISODate, for both the bookings and the event.
					lEreignis.setEreignisDatum(InkaCalculationUtil.toISODate(lDate));
					// Auth parameters are put on the event before it is sent.
					ParameterFactory.setAuthParams(lEreignis);
					try {
						// The main frame is set online for the call and set offline again in the
						// finally block, whether the update works or throws.
						MainFrame.getInstance().setOnline("Ereignis Update");
						EreignisServiceBeanSEI lEE = Webservices.getInstance().getEreignisWebservice();
						lEE.updateEreignis(lEreignis);
					} catch (Exception lRE) {
						// Any failure is shown to the user with the exception's message; the local
						// Ereignis keeps the new date even though the server call failed.
						InkaClientUtil.showErrorMessage("Konnte Ereignis nicht updaten\n" + lRE.getMessage(), lRE);
					} finally {
						MainFrame.getInstance().setOffline();
					}
				}
			} else if ("X".equalsIgnoreCase(mBuchungssatzTableModel.getColumnName(liCol))) {
				// The question names the event and its date without time; only OK_OPTION leads to
				// deletion.
				int liAntwort = InkaClientUtil.showFrage("Soll das Ereignis " + lEreignis.getName() + " vom " + InkaClientUtil.getDateTimeFormatted(lEreignis.getEreignisDatum(), false) + " wirklich gelöscht werden?");
				if (liAntwort == JOptionPane.OK_OPTION) {
					try {
						MainFrame.getInstance().setOnline("Ereignis löschen");
						EreignisServiceBeanSEI lEE = Webservices.getInstance().getEreignisWebservice();
						// The server deletes by ID only; the event object itself is not sent.
						lEE.deleteEreignis(ParameterFactory.getIdParameter(lEreignis.getID()));
						
						// Gelöschtes Ereignis aus der Ereignisliste der Akte entfernen
						Ereignis[] laEreignisse = EreignisUtil.getEreignise(getAkte().getID());
						ArrayList<Ereignis> lNewEreignisse = new ArrayList<Ereignis>();
						for(int i=0;i<laEreignisse.length;i++)
						{
							// Compares by reference, so only the very Ereignis instance taken from
							// the table model is dropped; an equal but different instance would
							// stay.
							if (laEreignisse[i] != lEreignis){
								lNewEreignisse.add(laEreignisse[i]);								
							}
						}
						laEreignisse = lNewEreignisse.toArray(new Ereignis[0]);
						// Stores the shortened array back under the file's ID; if deleteEreignis
						// throws, this step is skipped and the cache keeps the event.
						EreignisUtil.setEreignise(getAkte().getID(), laEreignisse);
					
					} catch (Exception e1) {
						InkaClientUtil.showErrorMessage("Konnte Ereignis nicht löschen", e1);
					}finally {
						MainFrame.getInstance().setOffline();
					}
				}
			}
			// Reloads all tabs on the event thread once this click has been handled, for every
			// double-click that got past the deletable check, including cancelled dialogs and
			// other columns.
			SwingUtilities.invokeLater(new Runnable(){

				public void run() {
					componentShown(null);
				}});
			}
		});

	}

	/** initiere / hole den Renderer für die Zellen damit
	 * Geldbeträge / Daten richtig angezeigt werden.
	 */
	private void initRenderer () {
		// Builds the house-currency format from the default locale's currency format, swapping its
		// symbol for the house currency abbreviation; it is shared by mMoneyRendererHW and, until
		// a file currency is set, mMoneyRendererAW.
		DecimalFormat lDFHW = (DecimalFormat)NumberFormat.getCurrencyInstance();
		DecimalFormatSymbols lDFSHW = lDFHW.getDecimalFormatSymbols();
		// Hauswährung immer anzeigen
		lDFSHW.setCurrencySymbol(getHWKuerzel());
		lDFHW.setDecimalFormatSymbols(lDFSHW);
		Locale lLocale = Locale.GERMANY;
		// A second currency format whose symbol is set to the empty string, so amounts render as
		// plain numbers with the locale's currency pattern.
		DecimalFormat lDF = (DecimalFormat)NumberFormat.getCurrencyInstance();
		DecimalFormatSymbols lDFS = lDF.getDecimalFormatSymbols();
		lDFS.setCurrencySymbol("");
		lDF.setDecimalFormatSymbols(lDFS);
		NumberFormat lIntegerFormat = NumberFormat.getIntegerInstance();
		lIntegerFormat.setGroupingUsed(false);
		mMoneyRenderer = new SpecialCellRenderer (lDF,lLocale);
		mMoneyRendererDebug = new SpecialCellRenderer (lDF,lLocale);
		// The debug renderer differs from mMoneyRenderer only in this flag.
		mMoneyRendererDebug.mIsDebug = true;
		mMoneyRendererHW = new SpecialCellRenderer (lDFHW,lLocale);
		// Starts with the house-currency format; setTilgungsWaehrung replaces it with a renderer
		// for the file currency once a file is shown.
		mMoneyRendererAW = new SpecialCellRenderer (lDFHW,lLocale);
		mDateRenderer = new SpecialCellRenderer (DateFormat.getDateInstance(DateFormat.MEDIUM,lLocale),lLocale);
	}

	/**
	 * Looks up the abbreviation of the current file's currency; if the lookup throws
	 * AIAParameterException, an error dialog is shown and the text "Fehler!" is returned, which
	 * then appears in the border titles.
	 */
	private String getAWKuerzel () {
		try {
			return StTabCache.gWaehrungen.getKuerzel(getAkte().getWaehrung());
		} catch (AIAParameterException e) {
			InkaClientUtil.showErrorMessage("Fehler beim Suchen der Aktenwährung.",e);
			return "Fehler!";
		}
	}

	/**
	 * Takes the house currency abbreviation from the cached currency table; no file is needed,
	 * which is why initRenderer can call it during construction.
	 */
	private String getHWKuerzel () {
		return StTabCache.gWaehrungen.getHausWaehrungKuerzel();
	}

	/** Initialisiert die Tabellenmodelle. */
	private void initModels()
	{
		// Automatic mode is switched on before use, and Tilgung is left out of this table.
		mKontoblattTilgungTableModel = new AufteilungTableModel();
		mKontoblattTilgungTableModel.setAutomaticMode( true );
		mKontoblattTilgungTableModel.setWithTilgung( false );
		
		// Registering this panel means every table change of the model reaches tableChanged and
		// updates the Aufwand sum fields.
		mAufwandZahlungenTableModel = new UebersichtTableModel(false);
		mAufwandZahlungenTableModel.addTableModelListener(this);
		
		// Configured the same way as mKontoblattTilgungTableModel so both tabs show the same
		// split.
		mTilgungZusammenfassungModel = new AufteilungTableModel();
		mTilgungZusammenfassungModel.setAutomaticMode( true );
		mTilgungZusammenfassungModel.setWithTilgung( false );

		// Registered like the Aufwand model, so its changes update the Vorschuss sum fields.
		mVorschussZahlungenTableModel = new UebersichtTableModel(true);
		mVorschussZahlungenTableModel.addTableModelListener(this);
		
		// The event and Tilgung payments models get no listener; their tables show data only.
		mBuchungssatzTableModel = new BuchungssatzTableModel();
		
		mTilgungZahlungenModel = new TilgungZahlungenTableModel();
	}

	/** returniert die aktuelle Akte, welche in der GUI angezeigt wird
	 * 
	 * @return Akte
	 */
	private Akte getAkte ()
	{
		// Depends on the main frame having a current work panel; every reload reads the file from
		// there.
		return MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
	}

	/**
	 * Recomputes the sums of whichever overview model changed; Soll and Haben come from the model
	 * and the balance is Haben minus Soll, for example Soll 120.00 and Haben 200.00 give a balance
	 * of 80.00.
	 */
	@Override
	public void tableChanged(TableModelEvent rEvent)
	{
		// Events from other model types are ignored, so only the two overview models change the
		// sum fields.
		if ( !(rEvent.getSource() instanceof UebersichtTableModel) ) return;
		UebersichtTableModel lModel = (UebersichtTableModel)rEvent.getSource();
		Double ldSoll = lModel.getSoll();
		Double ldHaben = lModel.getHaben();
		// The source is matched by identity against the two fields to pick which set of three text
		// fields to fill.
		if (lModel == mVorschussZahlungenTableModel) {
			jftxtVorschussSoll.setValue(ldSoll);
			jftxtVorschussHaben.setValue(ldHaben);
			jftxtVorschussSaldo.setValue(new Double(ldHaben.doubleValue()-ldSoll.doubleValue()));
		} else if (lModel == mAufwandZahlungenTableModel) {
			jftxtAufwandSoll.setValue(ldSoll);
			jftxtAufwandHaben.setValue(ldHaben);
			jftxtAufwandSaldo.setValue(new Double(ldHaben.doubleValue()-ldSoll.doubleValue()));
		}
	}

	/**
	 * Creating the tab pane calls the four panel getters, which in turn build every table and text
	 * field of the panel.
	 */
	private JTabbedPane getTabbedPaneUebersichtTabPane()
	{
		if (jtpUebersichtTabPane == null) {
			jtpUebersichtTabPane = new JTabbedPane();
			jtpUebersichtTabPane.setName("TabUebersicht");
			jtpUebersichtTabPane.addTab("Kontoblatt", null, getPanelKontoblatt(), "Kontoblatt");
			jtpUebersichtTabPane.addTab("Tilgung", null, getPanelTilgung(), "Tilgung");
			jtpUebersichtTabPane.addTab("Vorschuss", null, getPanelVorschuss(), null);
			jtpUebersichtTabPane.addTab("Aufwand / Ertrag", null, getPanelAufwandErtrag(), "Aufwand / Ertrag");
		}
		return jtpUebersichtTabPane;
	}

	/**
	 * Lays out the Aufwand / Ertrag tab as a three-column grid: the table across all columns in
	 * row 0, "Summe" then the Soll and Haben boxes in row 1, "Saldo" and the balance field in row
	 * 2.
	 */
	private JPanel getPanelAufwandErtrag()
	{
		if (jpAufwandErtrag == null)
		{
			jlblAufwandSumme = new JLabel();
			jlblAufwandSaldo = new JLabel();
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();

			// The constraints below are filled in a scattered order; only their final values at
			// the add calls count.
			jpAufwandErtrag = new JPanel();
			jpAufwandErtrag.setLayout(new GridBagLayout());

			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.gridy = 0;
			gridBagConstraints12.weightx = 1.0;
			gridBagConstraints12.weighty = 1.0;
			gridBagConstraints12.fill = GridBagConstraints.BOTH;

			jlblAufwandSaldo.setText("Saldo");
			gridBagConstraints8.weightx = 1.0;

			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 2;

			gridBagConstraints18.gridx = 0;
			gridBagConstraints18.gridy = 1;

			jlblAufwandSumme.setText("Summe");
			gridBagConstraints11.gridx = 1;
			gridBagConstraints11.gridy = 1;

			gridBagConstraints13.gridx = 2;
			gridBagConstraints13.gridy = 1;

			gridBagConstraints18.weightx = 1.0;

			gridBagConstraints17.gridx = 2;
			gridBagConstraints17.gridy = 2;
			gridBagConstraints17.weightx = 0.0;

			gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;

			// Soll goes in column 1 and Haben in column 2 of row 1, each inside its own titled
			// box.
			jpAufwandErtrag.add(getPanelAufwandSoll(), gridBagConstraints11);
			jpAufwandErtrag.add(getPanelAufwandHaben(), gridBagConstraints13);

			gridBagConstraints8.fill = GridBagConstraints.NONE;
			gridBagConstraints18.fill = GridBagConstraints.NONE;

			jlblAufwandSumme.setHorizontalAlignment(SwingConstants.LEFT);
			jlblAufwandSaldo.setHorizontalAlignment(SwingConstants.LEFT);

			jlblAufwandSumme.setPreferredSize(new Dimension(50, 16));

			jlblAufwandSaldo.setPreferredSize(new Dimension(50, 16));
			gridBagConstraints8.anchor = GridBagConstraints.EAST;

			gridBagConstraints18.anchor = GridBagConstraints.SOUTHEAST;

			gridBagConstraints12.gridwidth = 3;

			gridBagConstraints12.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints17.insets = new Insets(3, 6, 3, 6);
			gridBagConstraints18.insets = new Insets(2, 2, 6, 2);
			gridBagConstraints8.insets = new Insets(2, 2, 2, 2);

			// The balance field sits under the Haben box in column 2 and fills it horizontally
			// without taking extra width.
			jpAufwandErtrag.add(getFormattedTextFieldAufwandSaldo(), gridBagConstraints17);
			jpAufwandErtrag.add(getScrollPaneAufwandZahlungen(), gridBagConstraints12);
			jpAufwandErtrag.add(jlblAufwandSaldo, gridBagConstraints8);
			jpAufwandErtrag.add(jlblAufwandSumme, gridBagConstraints18);

			// Showing this tab triggers componentShown, and so a full reload.
			jpAufwandErtrag.addComponentListener(this);
		}
		return jpAufwandErtrag;
	}

	/**
	 * Titled box "Haben" whose centre is the read-only Aufwand Haben field; created once and
	 * cached.
	 */
	private JPanel getPanelAufwandHaben()
	{
		if (jpAufwandHaben == null)
		{
			jpAufwandHaben = new JPanel();
			jpAufwandHaben.setLayout(new BorderLayout());
			jpAufwandHaben.setBorder(BorderFactory.createTitledBorder(null, "Haben", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

			jpAufwandHaben.add(getFormattedTextFieldAufwandHaben(), BorderLayout.CENTER);
		}
		return jpAufwandHaben;
	}

	/**
	 * Titled box "Soll" whose centre is the read-only Aufwand Soll field; created once and cached.
	 */
	private JPanel getPanelAufwandSoll()
	{
		if (jpAufwandSoll == null)
		{
			jpAufwandSoll = new JPanel();
			jpAufwandSoll.setLayout(new BorderLayout());
			jpAufwandSoll.setBorder(BorderFactory.createTitledBorder(null,"Soll", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jpAufwandSoll.add(getFormattedTextFieldAufwandSoll(), BorderLayout.CENTER);
		}
		return jpAufwandSoll;
	}

	/**
	 * Titled box "Buchungssätze" around the scrollable event table, which is the table the
	 * double-click handler works on.
	 */
	private JPanel getPanelKBBuchungen()
	{
		if (jpKBBuchungen == null)
		{
			jpKBBuchungen = new JPanel();
			jpKBBuchungen.setLayout(new BorderLayout());
			jpKBBuchungen.setBorder(BorderFactory.createTitledBorder(null, "Buchungssätze", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jpKBBuchungen.add(getScrollPaneKBBuchungen(), BorderLayout.CENTER);
		}
		return jpKBBuchungen;
	}

	/** Das Panel für die Darstellung der Aufteilung.
	 * @return
	 */
	private JPanel getPanelKBTilgung()
	{
		if (jpKBTilgung == null)
		{
			jpKBTilgung = new JPanel();
			jpKBTilgung.setLayout(new BorderLayout());
			// The minimum size keeps the split table at least 113 pixels high; its border title is
			// set in componentShown because it needs the file currency.
			jpKBTilgung.setMinimumSize(new Dimension( 200, 113 ));
			jpKBTilgung.add(getJScrollPane(), BorderLayout.CENTER);
		}
		return jpKBTilgung;
	}

	/**
	 * Stacks the repayment split (row 0, not growing vertically) over the bookings box (row 1,
	 * taking all extra height).
	 */
	private JPanel getPanelKontoblatt()
	{
		if (jpKontoblatt == null)
		{
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();

			jpKontoblatt = new JPanel();
			jpKontoblatt.setLayout(new GridBagLayout());

			gridBagConstraints14.gridx = 0;
			gridBagConstraints14.gridy = 0;
			gridBagConstraints14.fill = GridBagConstraints.BOTH;
			gridBagConstraints14.weightx = 1.0;
			gridBagConstraints14.weighty = 0.0;
			gridBagConstraints19.gridx = 0;
			gridBagConstraints19.gridy = 1;
			gridBagConstraints19.gridwidth = 2;
			gridBagConstraints19.fill = GridBagConstraints.BOTH;
			gridBagConstraints19.weighty = 1.0;
			jpKontoblatt.setName("TabKontoblatt");
			jpKontoblatt.add(getPanelKBTilgung(), gridBagConstraints14);
			jpKontoblatt.add(getPanelKBBuchungen(), gridBagConstraints19);
			// Showing the Kontoblatt tab triggers componentShown.
			jpKontoblatt.addComponentListener(this);
		}
		return jpKontoblatt;
	}

	/**
	 * Same layout as the Kontoblatt tab: the summary on top with no vertical weight, the payments
	 * below taking the extra height.
	 */
	private JPanel getPanelTilgung()
	{
		if (jpTilgung == null)
		{
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();

			jpTilgung = new JPanel();
			jpTilgung.setLayout(new GridBagLayout());

			gridBagConstraints16.gridx = 0;
			gridBagConstraints16.gridy = 0;
			gridBagConstraints16.ipadx = 0;
			gridBagConstraints16.anchor = GridBagConstraints.CENTER;
			gridBagConstraints16.weightx = 1.0;
			gridBagConstraints16.fill = GridBagConstraints.BOTH;
			gridBagConstraints15.gridx = 0;
			gridBagConstraints15.gridy = 1;
			gridBagConstraints15.ipadx = 0;
			gridBagConstraints15.ipady = 0;
			gridBagConstraints15.fill = GridBagConstraints.BOTH;
			gridBagConstraints15.anchor = GridBagConstraints.CENTER;
			gridBagConstraints15.weighty = 1.0;
			gridBagConstraints15.gridwidth = 2;
			jpTilgung.add(getPanelTilgungZusammenfassung(), gridBagConstraints16);
			jpTilgung.add(getPanelTilgungZahlungen(), gridBagConstraints15);

			// Showing the Tilgung tab triggers componentShown.
			jpTilgung.addComponentListener(this);
		}
		return jpTilgung;
	}

	/** Das Panel für die Darstellung der Zahlungen in AW im Rahmen der Tilgung.
	 * @return
	 */
	private JPanel getPanelTilgungZahlungen()
	{
		if (jpTilgungZahlungen == null)
		{
			jpTilgungZahlungen = new JPanel();
			jpTilgungZahlungen.setLayout(new BorderLayout());
			jpTilgungZahlungen.setBorder(BorderFactory.createTitledBorder(null, "(Teil-)Zahlungen in AW", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jpTilgungZahlungen.add(getScrollPaneTilgungZahlungen(), BorderLayout.CENTER);
		}
		return jpTilgungZahlungen;
	}

	/** Das Panel für die Darstellung der Zusammenfassung im Rahmen der Tilgung.
	 * @return
	 */
	private JPanel getPanelTilgungZusammenfassung ()
	{
		if (jpTilgungZusammenfassung == null)
		{
			jpTilgungZusammenfassung = new JPanel();
			jpTilgungZusammenfassung.setLayout(new BorderLayout());
			jpTilgungZusammenfassung.setMinimumSize(new Dimension( 200, 113 ));
			jpTilgungZusammenfassung.add(getJScrollPane1(), BorderLayout.CENTER);
		}
		return jpTilgungZusammenfassung;
	}

	/**
	 * Returns the currency suffix for border titles, built from the current file's currency
	 * abbreviation, with a leading space.
	 */
	private String getBorderKuerzel() 
	{
		return " in " + getAWKuerzel();
	}
	
	/**
	 * This method initializes jpVorschuss
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelVorschuss()
	{
		// Lays out the Vorschuss tab like the Aufwand tab, but inside a titled "Zahlungen" border:
		// table in row 0, "Summe" with the Soll and Haben boxes in row 1, "Saldo" with the balance
		// field in row 2.
		if (jpVorschuss == null)
		{
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			jlblVorschussSaldo = new JLabel();
			jlblVorschussSumme = new JLabel();
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			jpVorschuss = new JPanel();
			jpVorschuss.setLayout(new GridBagLayout());
			// The balance field uses gridBagConstraints10 below, in column 2 of row 2.
			jpVorschuss.setBorder(BorderFactory.createTitledBorder(null,"Zahlungen",TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.weighty = 1.0;
			gridBagConstraints5.fill = GridBagConstraints.BOTH;

			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 1;
			jlblVorschussSumme.setText("Summe");
			jlblVorschussSumme.setPreferredSize(new Dimension(50, 16));
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 2;
			jlblVorschussSaldo.setText("Saldo");
			jlblVorschussSaldo.setPreferredSize(new Dimension(50, 16));
			gridBagConstraints5.gridwidth = 3;
			gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints7.gridx = 2;
			gridBagConstraints7.gridy = 2;
			gridBagConstraints7.weightx = 0;
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;

			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints6.weightx = 1;
			gridBagConstraints4.anchor = GridBagConstraints.SOUTHEAST;
			gridBagConstraints6.anchor = GridBagConstraints.EAST;
			gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints7.insets = new Insets(5, 6, 5, 6);
			gridBagConstraints4.insets = new Insets(2, 2, 6, 2);
			gridBagConstraints10.weightx = 0.0;
			gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints10.gridx = 2;
			gridBagConstraints10.gridy = 2;
			gridBagConstraints10.insets = new Insets(3,6,3,6);
			gridBagConstraints9.gridx = 2;
			gridBagConstraints9.gridy = 1;
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridy = 1;
			jpVorschuss.add(getScrollPaneVorschussZahlungen(),gridBagConstraints5);
			jpVorschuss.add(jlblVorschussSaldo,gridBagConstraints6);
			jpVorschuss.add(jlblVorschussSumme,gridBagConstraints4);
			jpVorschuss.add(getPanelVorschussSoll(),gridBagConstraints2);
			jpVorschuss.add(getPanelVorschussHaben(),gridBagConstraints9);
			jpVorschuss.add(getFormattedTextFieldVorschussSaldo(), gridBagConstraints10);
			// Showing the Vorschuss tab triggers componentShown.
			jpVorschuss.addComponentListener(this);
		}
		return jpVorschuss;
	}

	/**
	 * This method initializes jpVorschussHaben
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelVorschussHaben()
	{
		if (jpVorschussHaben == null)
		{
			jpVorschussHaben = new JPanel();
			jpVorschussHaben.setLayout(new BorderLayout());
			jpVorschussHaben.setBorder(BorderFactory.createTitledBorder(null, "Haben",	TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jpVorschussHaben.add(getFormattedTextFieldVorschussHaben(), BorderLayout.CENTER);
		}
		return jpVorschussHaben;
	}

	/**
	 * This method initializes jpVorschussSoll
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelVorschussSoll()
	{
		if (jpVorschussSoll == null)
		{
			jpVorschussSoll = new JPanel();
			jpVorschussSoll.setLayout(new BorderLayout());
			jpVorschussSoll.setBorder(BorderFactory.createTitledBorder(null, "Soll", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jpVorschussSoll.add(getFormattedTextFieldVorschussSoll(),BorderLayout.CENTER);
		}
		return jpVorschussSoll;
	}

	/**
	 * This method initializes jspAufwandZahlungen
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getScrollPaneAufwandZahlungen()
	{
		// Wraps the Aufwand table in a scroll pane on first call; componentShown adds the pane to
		// mReadOnlyExceptions.
		if (jspAufwandZahlungen == null)
		{
			jspAufwandZahlungen = new JScrollPane();
			jspAufwandZahlungen.setViewportView(getTableAufwandZahlungen());
		}
		return jspAufwandZahlungen;
	}

	/**
	 * This method initializes jspKBBuchungen
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getScrollPaneKBBuchungen()
	{
		if (jspKBBuchungen == null)
		{
			jspKBBuchungen = new JScrollPane();
			jspKBBuchungen.setViewportView(getTableKBBuchungen());
		}
		return jspKBBuchungen;
	}

	/** Scrollpane für die Tabelle der Zahlungen in AW im Rahmen der Tilgung.
	 * @return
	 */
	private JScrollPane getScrollPaneTilgungZahlungen()
	{
		if (jspTilgungZahlungen == null)
		{
			jspTilgungZahlungen = new JScrollPane();
			jspTilgungZahlungen.setViewportView(getTableTilgungZahlungen());
		}
		return jspTilgungZahlungen;
	}

	/**
	 * This method initializes jspVorschussZahlungen
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getScrollPaneVorschussZahlungen()
	{
		if (jspVorschussZahlungen == null)
		{
			jspVorschussZahlungen = new JScrollPane();
			jspVorschussZahlungen.setViewportView(getTableVorschussZahlungen());
		}
		return jspVorschussZahlungen;
	}

	/**
	 * This method initializes jtabAufwandZahlungen
	 * 
	 * @return javax.swing.JTable
	 */
	private ExtendedTable getTableAufwandZahlungen()
	{
		// The table shows the model through a SortableTableModel wrapper, so sorting changes only
		// the view order.
		if (jtabAufwandZahlungen == null)
		{
			jtabAufwandZahlungen = new ExtendedTable();
			jtabAufwandZahlungen.setModel(new SortableTableModel(mAufwandZahlungenTableModel));
			jtabAufwandZahlungen.setRowTooTip(true);
	        jtabAufwandZahlungen.setCollapseToWidth(true);
	        jtabAufwandZahlungen.getTableHeader().resizeAndRepaint();
		}
		return jtabAufwandZahlungen;
	}

	/**
	 * This method initializes jtabKontoblattEreignisse
	 * 
	 * @return javax.swing.JTable
	 */
	private ExtendedTable getTableKBBuchungen()
	{
		// Builds the event table; its SortableTableModel wrapper is why the click handler maps
		// view rows with getRealIndex.
		if (jtabKontoblattEreignisse == null)
		{
			jtabKontoblattEreignisse = new ExtendedTable();
			jtabKontoblattEreignisse.setName("tableBuchungsuebersicht");
			jtabKontoblattEreignisse.setModel(new SortableTableModel(mBuchungssatzTableModel));
			jtabKontoblattEreignisse.setRowTooTip(true);
			jtabKontoblattEreignisse.setCollapseToWidth(true);
		}
		return jtabKontoblattEreignisse;
	}

	/**
	 * The repayment table is bound to its model directly with no sorting wrapper, so view and
	 * model rows match.
	 */
	private ExtendedTable getTableKBTilgung()
	{
		if (jtabKontoblattTilgung == null)
		{
			jtabKontoblattTilgung = new ExtendedTable();
			jtabKontoblattTilgung.setModel(mKontoblattTilgungTableModel);
			jtabKontoblattTilgung.setName("TabelleKontoblattTilgung");
			jtabKontoblattTilgung.getTableHeader().setPreferredSize(new Dimension( 200, 18 ));
		}
		return jtabKontoblattTilgung;
	}

	/** Die Tabelle mit den Zahlungen in AW in der Tab Tilgung.
	 * @return ExtendedTable
	 */
	private ExtendedTable getTableTilgungZahlungen()
	{
		if (jtabTilgungZahlungen == null)
		{
			jtabTilgungZahlungen = new ExtendedTable();
			// The payments table is sortable; its amount renderers are swapped by
			// setTilgungsWaehrung when the file currency is known.
			jtabTilgungZahlungen.setModel(new SortableTableModel(mTilgungZahlungenModel));
			jtabTilgungZahlungen.setName("jtabTilgungZahlungen");
			jtabTilgungZahlungen.setRowTooTip(true);
			jtabTilgungZahlungen.setCollapseToWidth(true);
		}
		return jtabTilgungZahlungen;
	}

	/** Die Tabelle mit der Aufteilung im der Tab Tilgung.
	 * @return ExtendedTable
	 */
	private ExtendedTable getTableTilgungZusammenfassung()
	{
		if (jtabTilgungZusammenfassung == null)
		{
			jtabTilgungZusammenfassung = new ExtendedTable();
			// Bound directly to the summary model with no sorting wrapper, like the Kontoblatt
			// repayment table.
			jtabTilgungZusammenfassung.setModel(mTilgungZusammenfassungModel);
			jtabTilgungZusammenfassung.getTableHeader().setPreferredSize(new Dimension( 200, 18 ));
		}
		return jtabTilgungZusammenfassung;
	}

	/**
	 * This method initializes jtabVorschussZahlungen
	 * 
	 * @return javax.swing.JTable
	 */
	private ExtendedTable getTableVorschussZahlungen()
	{
		// The Vorschuss table is the only one marked read-only here; it is sortable through the
		// wrapper.
		if (jtabVorschussZahlungen == null)
		{
			jtabVorschussZahlungen = new ExtendedTable();
			jtabVorschussZahlungen.setModel(new SortableTableModel(mVorschussZahlungenTableModel));
			jtabVorschussZahlungen.setName("VorschussZahlungen");
			jtabVorschussZahlungen.setReadOnly(true);
			jtabVorschussZahlungen.setCollapseToWidth(true);
		}		
		return jtabVorschussZahlungen;
	}

	/**
	 * This method initializes jftxtAufwandHaben
	 * 
	 * @return javax.swing.JFormattedTextField
	 */
	private ExtendedFormattedTextField getFormattedTextFieldAufwandHaben()
	{
		// All six sum fields share this setup: not editable, right-aligned, with the currency
		// formatter factory from InkaClientUtil.
		if (jftxtAufwandHaben == null)
		{
			jftxtAufwandHaben = new ExtendedFormattedTextField();
			jftxtAufwandHaben.setPreferredSize(new Dimension(100, 20));
			jftxtAufwandHaben.setMinimumSize(new Dimension(100, 20));
			jftxtAufwandHaben.setEditable(false);
			jftxtAufwandHaben.setHorizontalAlignment(JTextField.TRAILING);
			// The currency formatter turns the Double values set by tableChanged and
			// componentShown into the displayed text.
			jftxtAufwandHaben.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, false));
		}
		return jftxtAufwandHaben;
	}

	/**
	 * This method initializes jftxtAufwandSaldo
	 * 
	 * @return javax.swing.JFormattedTextField
	 */
	private ExtendedFormattedTextField getFormattedTextFieldAufwandSaldo()
	{
		// Unlike the Soll and Haben fields, the balance fields set a preferred size but no minimum
		// size.
		if (jftxtAufwandSaldo == null)
		{
			jftxtAufwandSaldo = new ExtendedFormattedTextField();
			jftxtAufwandSaldo.setPreferredSize(new Dimension(100, 20));
			jftxtAufwandSaldo.setEditable(false);
			jftxtAufwandSaldo.setHorizontalAlignment(JTextField.TRAILING);
			jftxtAufwandSaldo.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, false));
		}
		return jftxtAufwandSaldo;
	}

	/**
	 * This method initializes jftxtAufwandSoll
	 * 
	 * @return javax.swing.JFormattedTextField
	 */
	private ExtendedFormattedTextField getFormattedTextFieldAufwandSoll()
	{
		// Same setup as the Haben field, with the calls in a different order.
		if (jftxtAufwandSoll == null)
		{
			jftxtAufwandSoll = new ExtendedFormattedTextField();
			jftxtAufwandSoll.setPreferredSize(new Dimension(100, 20));
			jftxtAufwandSoll.setMinimumSize(new Dimension(100, 20));
			jftxtAufwandSoll.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, false));
			jftxtAufwandSoll.setHorizontalAlignment(JTextField.TRAILING);
			jftxtAufwandSoll.setEditable(false);
		}
		return jftxtAufwandSoll;
	}

	/**
	 * This method initializes jftxtVorschussHaben
	 * 
	 * @return javax.swing.JFormattedTextField
	 */
	private ExtendedFormattedTextField getFormattedTextFieldVorschussHaben()
	{
		if (jftxtVorschussHaben == null)
		{
			jftxtVorschussHaben = new ExtendedFormattedTextField();
			jftxtVorschussHaben.setPreferredSize(new Dimension(100, 20));
			jftxtVorschussHaben.setMinimumSize(new Dimension(100, 20));
			jftxtVorschussHaben.setEditable(false);
			jftxtVorschussHaben.setHorizontalAlignment(JTextField.TRAILING);
			jftxtVorschussHaben.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, false));
		}
		return jftxtVorschussHaben;
	}

	/**
	 * This method initializes jftxtVorschussSaldo
	 * 
	 * @return javax.swing.JFormattedTextField
	 */
	private ExtendedFormattedTextField getFormattedTextFieldVorschussSaldo()
	{
		// Balance field for the advance account; holds Haben minus Soll of the Vorschuss model.
		if (jftxtVorschussSaldo == null)
		{
			jftxtVorschussSaldo = new ExtendedFormattedTextField();
			jftxtVorschussSaldo.setPreferredSize(new Dimension(100, 20));
			jftxtVorschussSaldo.setEditable(false);
			jftxtVorschussSaldo.setHorizontalAlignment(JTextField.TRAILING);
			jftxtVorschussSaldo.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, false));
		}
		return jftxtVorschussSaldo;
	}

	/**
	 * This method initializes jftxtVorschussSoll
	 * 
	 * @return javax.swing.JFormattedTextField
	 */
	private ExtendedFormattedTextField getFormattedTextFieldVorschussSoll()
	{
		if (jftxtVorschussSoll == null)
		{
			jftxtVorschussSoll = new ExtendedFormattedTextField();
			jftxtVorschussSoll.setPreferredSize(new Dimension(100, 20));
			jftxtVorschussSoll.setMinimumSize(new Dimension(100, 20));
			jftxtVorschussSoll.setEditable(false);
			jftxtVorschussSoll.setHorizontalAlignment(JTextField.TRAILING);
			jftxtVorschussSoll.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, false));
		}
		return jftxtVorschussSoll;
	}

	/**
	 * Builds the whole component tree through the tab pane getter; the tables must exist before
	 * initTabs and setupKlickHandler run.
	 */
	private void initialize()
	{
		this.setLayout(new BorderLayout());
		this.setSize(550, 495);
		this.setPreferredSize(new Dimension(540, 500));
		this.add(getTabbedPaneUebersichtTabPane(), BorderLayout.CENTER);
		// Applies the select-on-focus behaviour to this panel and its children.
		setupSelectAtFocus( this, true );
	}

	/**
	 * Reloads the event model from the current file and tells the table that all rows may have
	 * changed.
	 */
	private void updateBuchungssatzAnzeige()
	{
		BuchungssatzTableModel lModel = mBuchungssatzTableModel;
		lModel.loadAkte();
		lModel.fireTableDataChanged();
	}

	/**
	 * Assumes initialize has already created all tables; otherwise the column calls below fail on
	 * null fields.
	 */
	private void initTabs()
	{
		initTabAufwand();
		initTabTilgung();
		initTabKontoBlatt();
		initTabVorschuss();
	}

	/**
	 * Setzt diverse Spalten auf autoresize, initialisiert Cellrenderer. 
	 */
	private void initTabAufwand() {
		// Column 0 shows dates, columns 4 to 6 are right-aligned, and the columns listed below
		// size themselves; column 1 keeps its own width.
		jtabAufwandZahlungen.getColumnModel().getColumn(0).setCellRenderer(mDateRenderer);
		jtabAufwandZahlungen.setColAlignment(4,JLabel.RIGHT);
		jtabAufwandZahlungen.setColAlignment(5,JLabel.RIGHT);
		jtabAufwandZahlungen.setColAlignment(6,JLabel.RIGHT);
		jtabAufwandZahlungen.setAutoCol(0,true);
		jtabAufwandZahlungen.setAutoCol(2,true);
		jtabAufwandZahlungen.setAutoCol(3,true);
		jtabAufwandZahlungen.setAutoCol(4,true);
		jtabAufwandZahlungen.setAutoCol(5,true);
		jtabAufwandZahlungen.setAutoCol(6,true);
		jtabAufwandZahlungen.setAutomaticWidth(true);
		jtabAufwandZahlungen.autoResizeColumns();
	}

	/**
	 * Setzt diverse Spalten auf autoresize, initialisiert Cellrenderer. 
	 */
	private void initTabKontoBlatt() {
		// Every amount column 2 to 10 of the event table uses the house-currency renderer.
		jtabKontoblattEreignisse.getColumnModel().getColumn(0).setCellRenderer(mDateRenderer);
		jtabKontoblattEreignisse.getColumnModel().getColumn(2).setCellRenderer(mMoneyRendererHW); // es sind immer nur Hauswährungsbeträge
		jtabKontoblattEreignisse.getColumnModel().getColumn(3).setCellRenderer(mMoneyRendererHW);
		jtabKontoblattEreignisse.getColumnModel().getColumn(4).setCellRenderer(mMoneyRendererHW);
		jtabKontoblattEreignisse.getColumnModel().getColumn(5).setCellRenderer(mMoneyRendererHW);
		jtabKontoblattEreignisse.getColumnModel().getColumn(6).setCellRenderer(mMoneyRendererHW);
		jtabKontoblattEreignisse.getColumnModel().getColumn(7).setCellRenderer(mMoneyRendererHW);
		jtabKontoblattEreignisse.getColumnModel().getColumn(8).setCellRenderer(mMoneyRendererHW);
		jtabKontoblattEreignisse.getColumnModel().getColumn(9).setCellRenderer(mMoneyRendererHW);
		jtabKontoblattEreignisse.getColumnModel().getColumn(10).setCellRenderer(mMoneyRendererHW);
		// Columns 0 and 2 to 11 size automatically, with at least 70 pixels each as set just
		// below; column 1 is left out.
		jtabKontoblattEreignisse.setAutoCol(0,true);
		jtabKontoblattEreignisse.setAutoCol(2,true);
		jtabKontoblattEreignisse.setAutoCol(3,true);
		jtabKontoblattEreignisse.setAutoCol(4,true);
		jtabKontoblattEreignisse.setAutoCol(5,true);
		jtabKontoblattEreignisse.setAutoCol(6,true);
		jtabKontoblattEreignisse.setAutoCol(7,true);
		jtabKontoblattEreignisse.setAutoCol(8,true);
		jtabKontoblattEreignisse.setAutoCol(9,true);
		jtabKontoblattEreignisse.setAutoCol(10,true);
		jtabKontoblattEreignisse.setAutoCol(11,true);
		jtabKontoblattEreignisse.setAutomaticWidth(true);
		jtabKontoblattEreignisse.setStandardMinimumBreite(70);
		// Spalte für das Löschen eines Ereignisses
		jtabKontoblattEreignisse.setAlternateString("X", 11);
		// Column 11 carries the delete marker; the handler's delete branch runs when the clicked
		// column's model name is "X".
		jtabKontoblattEreignisse.setColAlignment(11, JLabel.CENTER);
		jtabKontoblattEreignisse.autoResizeColumns();
		jtabKontoblattEreignisse.repaint();

		// Amount columns 1 to 7 use the symbol-free renderer; column 0 is the row label column.
		jtabKontoblattTilgung.getColumnModel().getColumn(1).setCellRenderer(mMoneyRenderer);
		jtabKontoblattTilgung.getColumnModel().getColumn(2).setCellRenderer(mMoneyRenderer);
		jtabKontoblattTilgung.getColumnModel().getColumn(3).setCellRenderer(mMoneyRenderer);
		jtabKontoblattTilgung.getColumnModel().getColumn(4).setCellRenderer(mMoneyRenderer);
		jtabKontoblattTilgung.getColumnModel().getColumn(5).setCellRenderer(mMoneyRenderer);
		jtabKontoblattTilgung.getColumnModel().getColumn(6).setCellRenderer(mMoneyRenderer);
		jtabKontoblattTilgung.getColumnModel().getColumn(7).setCellRenderer(mMoneyRenderer);
		
		// Column 0 is treated as a header column holding the row labels.
		jtabKontoblattTilgung.setHeaderCol(0, true);
		jtabKontoblattTilgung.setAutoCol(0,true);
		jtabKontoblattTilgung.setAutoCol(1,true);
		jtabKontoblattTilgung.setAutoCol(2,true);
		jtabKontoblattTilgung.setAutoCol(3,true);
		jtabKontoblattTilgung.setAutoCol(4,true);
		jtabKontoblattTilgung.setAutoCol(5,true);
		jtabKontoblattTilgung.setAutoCol(6,true);
		jtabKontoblattTilgung.setAutoCol(7,true);
		jtabKontoblattTilgung.setAutomaticWidth(true);
		// Collapse-to-width is switched off here, unlike the sortable tables, and componentResized
		// does not resize this table.
		jtabKontoblattTilgung.setCollapseToWidth(false);
		jtabKontoblattTilgung.autoResizeColumns();
		jtabKontoblattTilgung.repaint();
	}

	/**
	 * Setzt diverse Spalten auf autoresize, initialisiert Cellrenderer. 
	 */
	private void initTabTilgung() {
		
		// Column 0 shows dates; setTilgungsWaehrung(null) above then puts the current
		// mMoneyRendererAW, still in house currency, on columns 3 to 7.
		jtabTilgungZahlungen.getColumnModel().getColumn(0).setCellRenderer(mDateRenderer);
		// Renderer für die Zahlungen in AW
		setTilgungsWaehrung(null);
		// The summary table gets the same symbol-free renderers and header column as the
		// Kontoblatt repayment table.
		jtabTilgungZusammenfassung.getColumnModel().getColumn(1).setCellRenderer(mMoneyRenderer);
		jtabTilgungZusammenfassung.getColumnModel().getColumn(2).setCellRenderer(mMoneyRenderer);
		jtabTilgungZusammenfassung.getColumnModel().getColumn(3).setCellRenderer(mMoneyRenderer);
		jtabTilgungZusammenfassung.getColumnModel().getColumn(4).setCellRenderer(mMoneyRenderer);
		jtabTilgungZusammenfassung.getColumnModel().getColumn(5).setCellRenderer(mMoneyRenderer);
		jtabTilgungZusammenfassung.getColumnModel().getColumn(6).setCellRenderer(mMoneyRenderer);
		jtabTilgungZusammenfassung.getColumnModel().getColumn(7).setCellRenderer(mMoneyRenderer);
		jtabTilgungZusammenfassung.setHeaderCol(0, true);

		// Columns 0 and 2 to 7 size automatically; the minimum width of 70 is set after the first
		// resize and so applies from the next one.
		jtabTilgungZahlungen.setAutoCol(0,true);
		jtabTilgungZahlungen.setAutoCol(2,true);
		jtabTilgungZahlungen.setAutoCol(3,true);
		jtabTilgungZahlungen.setAutoCol(4,true);
		jtabTilgungZahlungen.setAutoCol(5,true);
		jtabTilgungZahlungen.setAutoCol(6,true);
		jtabTilgungZahlungen.setAutoCol(7,true);
		jtabTilgungZahlungen.setAutomaticWidth(true);
		jtabTilgungZahlungen.autoResizeColumns();
		jtabTilgungZahlungen.setStandardMinimumBreite(70);
		
		jtabTilgungZahlungen.repaint();
		
		jtabTilgungZusammenfassung.setAutoCol(0,true);
		jtabTilgungZusammenfassung.setAutoCol(1,true);
		jtabTilgungZusammenfassung.setAutoCol(2,true);
		jtabTilgungZusammenfassung.setAutoCol(3,true);
		jtabTilgungZusammenfassung.setAutoCol(4,true);
		jtabTilgungZusammenfassung.setAutoCol(5,true);
		jtabTilgungZusammenfassung.setAutoCol(6,true);
		jtabTilgungZusammenfassung.setAutoCol(7,true);
		jtabTilgungZusammenfassung.setAutomaticWidth(true);
		jtabTilgungZusammenfassung.setCollapseToWidth(false);
		jtabTilgungZusammenfassung.autoResizeColumns();
		jtabTilgungZusammenfassung.repaint();
	}

	/**
	 * Setzt diverse Spalten auf autoresize, initialisiert Cellrenderer. 
	 */
	private void initTabVorschuss() {
		// Same column setup as the Aufwand table: dates in column 0, right-aligned columns 4 to 6.
		jtabVorschussZahlungen.getColumnModel().getColumn(0).setCellRenderer(mDateRenderer);
		jtabVorschussZahlungen.setColAlignment(4,JLabel.RIGHT);
		jtabVorschussZahlungen.setColAlignment(5,JLabel.RIGHT);
		jtabVorschussZahlungen.setColAlignment(6,JLabel.RIGHT);
		jtabVorschussZahlungen.setAutoCol(0,true);
		jtabVorschussZahlungen.setAutoCol(2,true);
		jtabVorschussZahlungen.setAutoCol(3,true);
		jtabVorschussZahlungen.setAutoCol(4,true);
		jtabVorschussZahlungen.setAutoCol(5,true);
		jtabVorschussZahlungen.setAutoCol(6,true);
		jtabVorschussZahlungen.setAutomaticWidth(true);
		jtabVorschussZahlungen.autoResizeColumns();
	}

	/**
	 * Runs when any tab panel is shown and directly from the deferred call in the click handler
	 * with a null event; it reloads every model from the current file.
	 */
	@Override
	public void componentShown(ComponentEvent rEvent)
	{
		// A call that arrives while a reload is running returns at once; the flag is cleared only
		// at the end, so an exception in between leaves it set.
		if (mbIsReloading) return;
		mbIsReloading = true;
		AIALog.guilog.debug("Panel reload");
		// Renderers for the file currency are replaced before the payments model is reloaded.
		updateBuchungssatzAnzeige();
		// The file's currency code comes straight from the current work panel's file.
		setTilgungsWaehrung(MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getWaehrung());
		mAufwandZahlungenTableModel.loadAkte();
		mBuchungssatzTableModel.loadAkte();
		mKontoblattTilgungTableModel.loadAkte();
		mTilgungZusammenfassungModel.loadAkte();
		mTilgungZahlungenModel.loadAkte();
		mVorschussZahlungenTableModel.loadAkte();

		// The sums are read back after loading and written into the fields here, not left to
		// tableChanged alone.
		Double lSollAufwand = mAufwandZahlungenTableModel.getSoll();
		Double lHabenAufwand = mAufwandZahlungenTableModel.getHaben();
		Double lSollVorschuss = mVorschussZahlungenTableModel.getSoll();
		Double lHabenVorschuss  = mVorschussZahlungenTableModel.getHaben();

		jftxtAufwandSoll.setValue(lSollAufwand);
		jftxtAufwandHaben.setValue(lHabenAufwand);
		// Balance is Haben minus Soll, for example Haben 50.00 and Soll 75.00 give minus 25.00;
		// null sums from the model would throw here.
		jftxtAufwandSaldo.setValue(new Double(lHabenAufwand.doubleValue()-lSollAufwand.doubleValue()));
		jtabAufwandZahlungen.revalidate();
		jftxtVorschussSoll.setValue(lSollVorschuss);
		jftxtVorschussHaben.setValue(lHabenVorschuss);
		jftxtVorschussSaldo.setValue(new Double(lHabenVorschuss.doubleValue()-lSollVorschuss.doubleValue()));
		jtabVorschussZahlungen.revalidate();

		// Border titles are rebuilt on every show, since the file and its currency may change.
		jpKBTilgung.setBorder(BorderFactory.createTitledBorder(null, "Tilgung " + getBorderKuerzel()));
		jpTilgungZusammenfassung.setBorder(BorderFactory.createTitledBorder(null, "Zusammenfassung " + getBorderKuerzel()));
		
		// All six scroll panes are added to the read-only exceptions of the base panel each time
		// the panel is shown.
		mReadOnlyExceptions.add(jspAufwandZahlungen);
		mReadOnlyExceptions.add(jspKBBuchungen);
		mReadOnlyExceptions.add(jspTilgungZahlungen);
		mReadOnlyExceptions.add(jspVorschussZahlungen);
		mReadOnlyExceptions.add(jScrollPane);
		mReadOnlyExceptions.add(jScrollPane1);
		
		// The base class handling runs after the data is loaded; this method then clears the
		// guard.
		super.componentShown(rEvent);
		mbIsReloading = false;
		// Assumes the parent is a JTabbedPane; in any other container this cast throws.
		AIALog.guilog.debug("Selected : " + ((JTabbedPane)getParent()).getSelectedComponent());
	}

	/**
	 * With a non-null currency code, builds a new renderer from that currency's abbreviation, its
	 * locale from the country table and its decimal format; with null, the renderer already held
	 * is used.
	 */
	private void setTilgungsWaehrung (Integer aktenwaehrung) {
		if (aktenwaehrung != null) {
			try {
				String waehrungsKuerzel = StTabCache.gWaehrungen.getKuerzel(aktenwaehrung.intValue());
				Locale lLocale = StTabCache.gLaender.getLocale(waehrungsKuerzel);
				Format waehrungFormat = InkaClientUtil.getDecimalFormat(waehrungsKuerzel, true);
				mMoneyRendererAW = new SpecialCellRenderer (waehrungFormat,lLocale);
			} catch (AIAParameterException e) {
				AIALog.guilog.error(e);
			}
		}
		
		// The payments table's amount columns 3 to 7 always get the current file-currency
		// renderer, on every call.
		jtabTilgungZahlungen.getColumnModel().getColumn(3).setCellRenderer(mMoneyRendererAW);		
		jtabTilgungZahlungen.getColumnModel().getColumn(4).setCellRenderer(mMoneyRendererAW);
		jtabTilgungZahlungen.getColumnModel().getColumn(5).setCellRenderer(mMoneyRendererAW);
		jtabTilgungZahlungen.getColumnModel().getColumn(6).setCellRenderer(mMoneyRendererAW);
		jtabTilgungZahlungen.getColumnModel().getColumn(7).setCellRenderer(mMoneyRendererAW);
	}
	
	/**
	 * Re-fits the four sortable tables to the new width; the two split tables, which do not
	 * collapse to width, are left out.
	 */
	@Override
	public void componentResized(ComponentEvent rEvent)
	{
		// The null checks allow resize events that arrive before a table has been created.
		if (jtabAufwandZahlungen != null) jtabAufwandZahlungen.autoResizeColumns();
		if (jtabKontoblattEreignisse != null) jtabKontoblattEreignisse.autoResizeColumns();
		if (jtabTilgungZahlungen != null) jtabTilgungZahlungen.autoResizeColumns();
		if (jtabVorschussZahlungen != null) jtabVorschussZahlungen.autoResizeColumns();
		super.componentResized(rEvent);
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		// Scroll pane for the Kontoblatt repayment table; created once and cached.
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getTableKBTilgung());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jScrollPane1	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane1() {
		// Scroll pane for the Tilgung summary table; created once and cached.
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setViewportView(getTableTilgungZusammenfassung());
		}
		return jScrollPane1;
	}

}
