/*
 * Shows case-file search hits in a sortable table, with an optional search bar above it and a row
 * of buttons below it. A finished search in the bar comes back through actionPerformed to
 * setErgebnisse. That method builds a fresh string model, wraps it for sorting, and keeps the raw
 * AkteUebersicht array in maErgebnisse. A selected view row is mapped back to that array through
 * getRealIndex. Opening a hit, by button, by click count or automatically for a lone hit, always
 * runs through performEventOnActionTrefferListeOeffnen. The constructor must call initialize
 * before initializeButtons, because initialize creates the buttons.
 */
package com.calvalia.client.aia.gui.general.controls;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.masken.suche.AktenSuchPanel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.AkteUebersicht;
import de.creditreform.aia.inkaserver.ws.SuchTreffer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Currency;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

public class TrefferListe extends AIAPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Type codes passed to the constructor; they decide button labels and whether the search bar
	 * stays visible.
	 */
	public static final int giK_TrefferListe_Stammdaten = 0;
	public static final int giK_TrefferListe_Beteiligte = 1;
	public static final int giK_TrefferListe_Akten = 2;
	/**
	 * Raw hits of the last setErgebnisse call, in model order; index it with a real model row, not
	 * a sorted view row.
	 */
	private AkteUebersicht[] maErgebnisse = null;
	private int miTrefferlistenTyp = 0;

	/**
	 * <p>This is the default constructor</p>
	 */
	public TrefferListe()
	{
		this(giK_TrefferListe_Akten);
	}

	public TrefferListe(int viTyp)
	{
		AIALog.guilog.debug("Trefferliste erzeugt, Typ:" + viTyp);
		miTrefferlistenTyp = viTyp;
		// initialize creates the buttons through getPanelButtonLeiste, so initializeButtons would
		// hit null buttons if called first.
		initialize();
		initializeButtons();
		switch (viTyp)
		{
		case giK_TrefferListe_Stammdaten:
			// The bar is only removed from the layout; jpSucheLeiste stays set, so getSuchPanel,
			// grabFocus and startKeyAction still reach it.
			remove(jpSucheLeiste);
			break;
		case giK_TrefferListe_Beteiligte:
			remove(jpSucheLeiste);
			break;
		case giK_TrefferListe_Akten:
			remove(jpSucheLeiste);
			// Since the field is still set, this returns the same bar, which is re-added and gets
			// this panel as listener so its searches arrive in actionPerformed.
			jpSucheLeiste = getPanelSucheLeiste();
			add(this.jpSucheLeiste, BorderLayout.NORTH);
			jpSucheLeiste.addActionListener(this);
			break;
		default:
			break;
		}

	}

	/**
	 * Replaces the table content; a null result or null array shows a "no hits" dialog and
	 * continues with a zero-size array from ParameterFactory, so the old rows are cleared.
	 */
	public void setErgebnisse(SuchTreffer rDaten)
	{
		maErgebnisse = rDaten != null ? rDaten.getAktenUebersicht() : null;

		if (maErgebnisse == null)
		{
			JOptionPane.showMessageDialog(this, "Zu den Suchkriterien wurden keine Akten gefunden.", "Keine Treffer", JOptionPane.INFORMATION_MESSAGE);
			maErgebnisse = ParameterFactory.getAkteUebersichtMulti(0);

		}
		// Columns 3 and 4 are the amounts; the alignment and sort settings below use these
		// indexes, so reordering headers means changing them too.
		String[] lsHeader =
		{ "ISNr", "Gläubiger", "Schuldner", "Hauptforderung", "Gesamtforderung", "Status" };
		int liAnzahl = maErgebnisse.length;
		String[][] lasValues = new String[liAnzahl][];
		ErgebnissTableModell lTM = new ErgebnissTableModell();

		for (int i = 0; i < maErgebnisse.length; i++)
		{
			// Muss auf jeden fall angezeigt werden
			String lsStatus;

			lsStatus = StTabCache.gStatus.getStatusText(maErgebnisse[i].getStatus());

			DecimalFormat lDF = new DecimalFormat("#,##0.00");

			// "Fehler" stays as the suffix if the lookup throws; a currency code of 0 or below
			// gives no suffix, a positive one adds a space and its Kürzel.
			String lsWKuerzel = "Fehler";
			try
			{
				lsWKuerzel = (maErgebnisse[i].getWaehrung() > 0 ? " " + StTabCache.gWaehrungen.getKuerzel(maErgebnisse[i].getWaehrung()) : "");
			}
			catch (AIAParameterException e)
			{
				InkaClientUtil.showErrorMessage("Konnte Währungskürzel nicht holen." + e);
			}

			// The pattern uses the default locale; in a German locale 1234.5 becomes "1.234,50"
			// followed by the suffix.
			String lsHF = lDF.format(maErgebnisse[i].getHauptforderung()) + lsWKuerzel;
			String lsGF = lDF.format(maErgebnisse[i].getGesamtforderung()) + lsWKuerzel;

			// Rows are built in the same order as maErgebnisse, so a model row index equals an
			// array index.
			lasValues[i] = new String[]
			{ "" + maErgebnisse[i].getISNr(), maErgebnisse[i].getGlaeubiger(), maErgebnisse[i].getSchuldner(), lsHF, lsGF, lsStatus };
		}
		lTM.masTableHeaders = lsHeader;
		lTM.masValues = lasValues;

		jspErgebnisse.remove(jtabTabelleErgebnisse);

		// zusätzlich mit Sortierung versehen
		SortableTableModel lSort = new SortableTableModel(lTM);

		// The table instance is kept and only gets the new sorter, whose getRealIndex maps view
		// rows back to lTM rows.
		jtabTabelleErgebnisse.setModel(lSort);
		jtabTabelleErgebnisse.setColAlignment(3, SwingConstants.RIGHT);
		jtabTabelleErgebnisse.setColAlignment(4, SwingConstants.RIGHT);

		// Marks the amount columns with Currency.class for the sorter's special handling, as their
		// cells are formatted strings with a suffix.
		lSort.setSpezialSortClass(3, Currency.class);
		lSort.setSpezialSortClass(4, Currency.class);

		revalidate();
		// autoResize in componentResized
		if (maErgebnisse.length == 1 && miTrefferlistenTyp == giK_TrefferListe_Akten && InkaClientProperties.getBoolean("gui.EinTrefferAutoOeffnen"))
		{

			jtabTabelleErgebnisse.getSelectionModel().setSelectionInterval(0, 0);

			// Deferred with invokeLater so it runs after the current event; the event source is
			// the single hit itself.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					ActionEvent lAE = new ActionEvent(maErgebnisse[0], ActionEvent.ACTION_PERFORMED, jbtnOpen.getActionCommand());
					
					performEventOnActionTrefferListeOeffnen(lAE);
				}
			});
		}
	}

	
	/**
	 * The search bar refreshes the table; the open button in Akten mode opens the selected hit;
	 * any other event goes to each listener in mActionListener.
	 */
	public void actionPerformed(ActionEvent rEvent)
	{
		if (rEvent.getSource() == jpSucheLeiste)
		{
			// Suchleiste suchliert, jetzt Ergebnisliste eintragen
			SuchTreffer lTL = jpSucheLeiste.getTrefferListe();
			setErgebnisse(lTL);
		}
		else if (rEvent.getSource() == jbtnOpen && giK_TrefferListe_Akten == miTrefferlistenTyp)
		{
			AkteUebersicht lAU = null;
			lAU = getAkteUebersichtFromTable();
			
			// The source becomes the selected record, or null without a selection, so the receiver
			// gets data rather than the button.
			rEvent.setSource(lAU);
			performEventOnActionTrefferListeOeffnen(rEvent);
		}
		else
		{
			// Den ActionListener vom Parent bekanntmachen
			ActionListener[] lListeners = mActionListener.getListeners(ActionListener.class);
			for (int i = 0; i < lListeners.length; i++)
			{
				if (rEvent.getSource() == jbtnOpen)
				{
					AkteUebersicht lAU = null;
					lAU = getAkteUebersichtFromTable();
					
					rEvent.setSource(lAU);
					performEventOnActionTrefferListeOeffnen(rEvent);
				}
				else
				{
					lListeners[i].actionPerformed(rEvent);
				}
			}
		}
	}
	
	/**
	 * Maps the selected view row to the real index and fills the record's auth properties from
	 * ParameterFactory; returns null when no row is selected.
	 */
	private AkteUebersicht getAkteUebersichtFromTable()
	{
		AkteUebersicht lAU = null;
		int liSelectedRow = this.jtabTabelleErgebnisse.getSelectedRow();
		if( liSelectedRow != -1)
		{
			if (this.jtabTabelleErgebnisse.getModel() instanceof SortableTableModel)
			{
				liSelectedRow = ((SortableTableModel) this.jtabTabelleErgebnisse.getModel()).getRealIndex(liSelectedRow);
			}
			lAU = this.maErgebnisse[liSelectedRow];
			if (lAU != null)
			{
				// Uebernehme die Passiven Properties aus den Grundparametern.
				ParameterFactory.setAuthParams(AkteUebersicht.class, lAU);
			}			
		}
		return lAU;
	}

	/**
	 * Selects the first row when nothing is selected and the table has rows, so callers get the
	 * first hit by default; an empty table gives null.
	 */
	public AkteUebersicht getSelectedAkteUebersicht()
	{
		if (this.jtabTabelleErgebnisse.getSelectedRow() == -1 && this.jtabTabelleErgebnisse.getRowCount() >= 1)
		{
			this.jtabTabelleErgebnisse.setRowSelectionInterval(0, 0);
		}
		int liRealRow = -1;

		try
		{
			// Sortable? Man muss den Index über den Model auf die original-Zeile schicken.
			if (this.jtabTabelleErgebnisse.getModel() instanceof SortableTableModel)
			{
				liRealRow = ((SortableTableModel) this.jtabTabelleErgebnisse.getModel()).getRealIndex(this.jtabTabelleErgebnisse.getSelectedRow());
			}
			else
			{
				liRealRow = this.jtabTabelleErgebnisse.getSelectedRow();
			}
			this.jtabTabelleErgebnisse.getSelectedRowCount();
			this.jtabTabelleErgebnisse.getSelectedRows();
		}
		catch (java.lang.ClassCastException lCCE)
		{
			// Wenn der Benutzer z.B. so schnell in die Trefferliste klickt,
			// so dass die Tabelle selektiert, AKTEN suchen und neu füllen
			// zur gleichen Zeit läuft. In diesem Fall gelingt die Abfrage
			// mit getModel() einen alten Model zu holen, den es schon
			// nicht mehr gibt. Deswegen gibt es ein potentielle ClassCast.

			String lsMessage = "ClassCastException, bitte melden:\n";
			lsMessage += "Table: " + this.jtabTabelleErgebnisse + "\n";
			lsMessage += "Model: " + this.jtabTabelleErgebnisse.getModel() + "\n";
			lsMessage += "Row: " + this.jtabTabelleErgebnisse.getSelectedRow() + "\n";
			AIALog.guilog.error(lsMessage, lCCE);

		}

		if (liRealRow != -1)
		{
			// Unlike getAkteUebersichtFromTable, no auth properties are set on the returned record
			// here.
			return maErgebnisse[liRealRow];
		}
		else
		{
			return null;
		}
	}

	@Override
	public void grabFocus()
	{
		super.grabFocus();
		// Focus goes on to the search bar, which exists for every type even when it is not shown.
		jpSucheLeiste.grabFocus();
	}

	public void componentResized(ComponentEvent rEvent)
	{
		// Columns are auto-sized only for this panel's own resize events and only when it is more
		// than 20 pixels high.
		if (jtabTabelleErgebnisse != null && rEvent.getSource() == this && getHeight() > 20)
		{
			jtabTabelleErgebnisse.autoResizeColumns();
		}
	}

	/**
	 * Any click on the table hides an open popup; a left click opens a hit at the configured click
	 * count; any other button shows the Archiv popup.
	 */
	public void mouseClicked(MouseEvent rEvent)
	{
		if (rEvent.getSource() == jtabTabelleErgebnisse)
		{
			// Das reagiert nur auf Klicks in der Tabelle
			if (mTrefferPopup != null)
			{
				mTrefferPopup.setVisible(false);
			}

			if (rEvent.getButton() == MouseEvent.BUTTON1)
			{
				// Exact match: with the property set to 2, a double-click opens; a triple click
				// passes counts 1, 2 and 3 and opens only on the second.
				if (rEvent.getClickCount() == InkaClientProperties.getInt("gui.SelektionKlickCount"))
				{
					// TrefferListe Öffnen
					ActionEvent lAE = new ActionEvent(getAkteUebersichtFromTable(), ActionEvent.ACTION_PERFORMED, jbtnOpen.getActionCommand());
					performEventOnActionTrefferListeOeffnen(lAE);
				}
			}
			else
			{
				// The popup and its single Archiv item are built once and then reused.
				if (mTrefferPopup == null)
				{
					mTrefferPopup = new JPopupMenu("Akten");

					// Problem, ActionEvent muss man übergeben, sonst kommts
					// nicht beim DMS an.
					// Hier ist das ActionPerformed einfach abgeregelt

					JMenuItem lArchivStarter = new JMenuItem("Archiv", InkaClientProperties.gK_Icon_Schriftwechsel);
					lArchivStarter.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									// The row is read when the deferred task runs and mapped
									// through the sorter before the ISNr is looked up.
									int liRow = jtabTabelleErgebnisse.getSelectedRow();
									int liOrig = ((SortableTableModel) jtabTabelleErgebnisse.getModel()).getRealIndex(liRow);
									AIALog.guilog.debug("Ausgewaehlte Zeile: " + liRow + " ist " + liOrig + " ist " + maErgebnisse[liOrig].getISNr());
									MainFrame.getInstance().showArchiv(maErgebnisse[liOrig].getISNr());
								}
							});
							mTrefferPopup.setVisible(false);
						}
					});
					mTrefferPopup.add(lArchivStarter);
				}

				Point lPoint = rEvent.getPoint();

				// Selektion auf die angeklickte Zeile
				int liRow = jtabTabelleErgebnisse.rowAtPoint(lPoint);
				jtabTabelleErgebnisse.getSelectionModel().setSelectionInterval(liRow, liRow);

				mTrefferPopup.show(jtabTabelleErgebnisse, lPoint.x, lPoint.y);
			}
		}
	}

	/**
	 * Buttons are created lazily with this panel as listener; Cancel and New clicks take
	 * actionPerformed's forwarding branch.
	 */
	public JButton getButtonCancel()
	{
		if (jbtnCancel == null)
		{
			jbtnCancel = new JButton();
			jbtnCancel.setActionCommand("TrefferListeCancel");
			jbtnCancel.addActionListener(this);
		}
		return jbtnCancel;
	}

	public JButton getButtonNew()
	{
		if (jbtnNew == null)
		{
			jbtnNew = new JButton();
			jbtnNew.setActionCommand("TrefferListeNew");
			jbtnNew.addActionListener(this);
		}

		return jbtnNew;
	}

	/**
	 * The action command of jbtnOpen is also used by the events built for auto-open and for mouse
	 * opening.
	 */
	public JButton getButtonWork()
	{
		if (jbtnOpen == null)
		{
			jbtnOpen = new JButton();
			jbtnOpen.setActionCommand("TrefferListeWork");
			jbtnOpen.addActionListener(this);
		}

		return jbtnOpen;
	}

	private JButton jbtnCancel = null;

	private JButton jbtnNew = null;

	private JButton jbtnOpen = null;

	private JScrollPane jspErgebnisse = null;

	private ExtendedTable jtabTabelleErgebnisse = null;

	// Wird im initialize() erzeugt.
	private AktenSuchPanel jpSucheLeiste = null;

	private JPanel jpErgebnisse = null;

	private JPanel jpButtonLeiste = null;

	public ExtendedTable getTableErgebnisse()
	{
		if (jtabTabelleErgebnisse == null)
		{
			jtabTabelleErgebnisse = new ExtendedTable();
			// Single selection matches the code, which only ever reads getSelectedRow.
			jtabTabelleErgebnisse.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jtabTabelleErgebnisse.addMouseListener(this);
			jtabTabelleErgebnisse.setName("Suchergebnisse");
		}
		return jtabTabelleErgebnisse;
	}

	private JPanel getPanelButtonLeiste()
	{
		if (jpButtonLeiste == null)
		{
			jpButtonLeiste = new JPanel();
			jpButtonLeiste.setLayout(new BoxLayout(jpButtonLeiste, BoxLayout.X_AXIS));
			jpButtonLeiste.add(Box.createHorizontalGlue());
			jpButtonLeiste.add(getButtonWork(), null);
			jpButtonLeiste.add(Box.createHorizontalStrut(5));
			jpButtonLeiste.add(getButtonCancel(), null);
			jpButtonLeiste.add(Box.createHorizontalStrut(5));
			jpButtonLeiste.add(getButtonNew(), null);
			jpButtonLeiste.add(Box.createHorizontalStrut(10));
		}
		return jpButtonLeiste;
	}

	private JPanel getPanelErgebnisse()
	{
		if (jpErgebnisse == null)
		{
			jpErgebnisse = new JPanel();
			jpErgebnisse.setLayout(new BorderLayout());
			jpErgebnisse.setBorder(BorderFactory.createTitledBorder(null, "Ergebnisse", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jpErgebnisse.add(getScrollPaneErgebnisse(), java.awt.BorderLayout.CENTER);
		}
		return jpErgebnisse;
	}

	public AktenSuchPanel getPanelSucheLeiste()
	{
		if (jpSucheLeiste == null)
		{
			jpSucheLeiste = new AktenSuchPanel();
		}
		return jpSucheLeiste;
	}

	private JScrollPane getScrollPaneErgebnisse()
	{
		if (jspErgebnisse == null)
		{
			jspErgebnisse = new JScrollPane();
			jspErgebnisse.setViewportView(getTableErgebnisse());
			jspErgebnisse.setPreferredSize(new Dimension(375, 120));
			jspErgebnisse.setMinimumSize(new Dimension(375, 80));
		}
		return jspErgebnisse;
	}

	/**
	 * Search bar north, results centre, buttons south; the component listener feeds
	 * componentResized.
	 */
	private void initialize()
	{
		this.setLayout(new BorderLayout());
		this.setSize(385, 256);
		this.add(this.getPanelSucheLeiste(), BorderLayout.NORTH);
		this.add(this.getPanelErgebnisse(), BorderLayout.CENTER);
		this.add(getPanelButtonLeiste(), BorderLayout.SOUTH);
		this.addComponentListener(this);
	}

	/**
	 * Beteiligte keeps the New button visible and leaves all three buttons without text.
	 */
	private void initializeButtons()
	{
		switch (miTrefferlistenTyp)
		{
		case giK_TrefferListe_Stammdaten:
			jbtnNew.setVisible(false);
			jbtnOpen.setText("Öffnen");
			jbtnOpen.setName("Öffnen");
			jbtnCancel.setText("Schließen");
			break;
		case giK_TrefferListe_Beteiligte:

			break;
		case giK_TrefferListe_Akten:
			jbtnNew.setVisible(false);
			jbtnOpen.setText("Öffnen");
			jbtnOpen.setName("Öffnen");
			jbtnCancel.setText("Schließen");
			break;
		default:
			break;
		}
	}

	public AktenSuchPanel getSuchPanel()
	{
		return jpSucheLeiste;
	}

	/**
	 * Read-only grid of strings; setErgebnisse writes both arrays directly after construction, and
	 * both start empty.
	 */
	private static class ErgebnissTableModell extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		//
		// Zwingend notwendige Attribute
		//
		private String[] masTableHeaders = new String[0];

		private String[][] masValues = new String[0][0];

		public ErgebnissTableModell()
		{
			super();
		}

		// Mindestens diese zwei Methoden müssen implementiert werden für
		// die Anzeige
		public int getColumnCount()
		{
			return masTableHeaders.length;
		}

		public String getColumnName(int viCol)
		{
			return masTableHeaders[viCol];
		}

		public int getRowCount()
		{
			return masValues.length;
		}

		// die nächste Methode liefert den Wert an Spalte col, Zeile row
		// der Tabelle zurück
		public Object getValueAt(int viRow, int viCol)
		{
			Object value = "";
			try
			{
				// An out-of-range cell is logged and shown as an empty string.
				value = masValues[viRow][viCol];
			}
			catch (ArrayIndexOutOfBoundsException aoe)
			{
				AIALog.gTablelog.error("Index OutofBound " + aoe.getMessage());
			}
			return value;
		}
	}

	@Override
	public void startKeyAction(String rsKeyActionCommand)
	{
		if (getSuchPanel() != null)
		{
			getSuchPanel().startKeyAction(rsKeyActionCommand);
		}
	}

	public JButton getDefaultButten()
	{
		// The search button of the search bar serves as the default button.
		return getSuchPanel().getButtonSuchen();
	}

	// Gibt die Anzahl der angezeigten Ergebnisse zurueck
	public int getAnzahlAngezeigteErgebnisse()
	{
		// Zero before the first setErgebnisse call.
		if (maErgebnisse == null) return 0;
		return maErgebnisse.length;
	}

	/**
	 * Created on the first non-left click in the table.
	 */
	private JPopupMenu mTrefferPopup;

	/**
	 * performEventOnActionTrefferListeOeffnen
	 * <p>
	 * performEventOnActionTrefferListeOeffnen behaelt die Oberflaechensemantik bei. Deswegen muss beim Treffer/Work ein Actioncommand konstruiert werden mit der Isnr: TrefferListeWorkIsNr<br>
	 * Nur dann tritt das Oberflaechen-Verhalten (wie alle Workbutton) ein.
	 * </p>
	 * 
	 * @param rAEvent
	 */
	private void performEventOnActionTrefferListeOeffnen(ActionEvent rAEvent)
	{
		// Akten type: the ISNr is appended to the command, e.g. ISNr 4711 gives
		// "TrefferListeWorkIsNr4711", and the event goes to the current work panel with its source
		// kept; no selection means nothing happens. Other types pass the event unchanged to the
		// shared action.
		if( giK_TrefferListe_Akten == miTrefferlistenTyp)
		{
			int liRow = jtabTabelleErgebnisse.getSelectedRow();
			if (liRow == -1)
			{
				return;
			}
			int liOrig = ((SortableTableModel) jtabTabelleErgebnisse.getModel()).getRealIndex(liRow);
			String new_actioncommand = "TrefferListeWorkIsNr" + maErgebnisse[liOrig].getISNr();
			ActionEvent _new = new ActionEvent(rAEvent.getSource(), ActionEvent.ACTION_PERFORMED, new_actioncommand);
			MainFrame.getInstance().getCurrentArbeitsPanel().actionPerformed(_new);
		}
		else
		{
			Actions.gActionTrefferListeOeffnen.actionPerformed(rAEvent);
		}
	}
}
