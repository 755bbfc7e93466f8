/*
 * Lets the user search, create, edit and delete partner master data: the upper area holds a
 * BeteiligterPanel form with OK/Speichern/Abbrechen buttons, and the lower area holds a sortable
 * hit-list table with Neu/Bearbeiten/Löschen buttons. The int field miStatus (search, new, view,
 * edit) decides which buttons are enabled and whether the form is read-only, and actionPerformed
 * refreshes this through setButtonState after every button press. actionSuchen uses the form
 * contents as a search template, sends it to the master-data web service and loads the results
 * into the table model. Selecting a row copies that partner into the form through valueChanged. OK
 * and Speichern validate the form, save it with setPartner and then update the table model.
 */
package com.calvalia.client.aia.gui.masken.stamm;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.ActionOnSelect;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.masken.BeteiligterPanel;
import com.calvalia.client.aia.gui.masken.akte.models.BeteiligterAuswahlTableModel;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;

import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.Ansprechpartner;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.IdParameter;
import de.creditreform.aia.inkaserver.ws.StammDatenServiceBeanSEI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <b>Klassenbeschreibung: </b><br>
 * Containerklasse fuer die Stammdatenverwaltung der Partner.
 * UEber dieses Panel werden suchen, Neuanlegen und Bearbeiten der Partner, sowie Ansprechpartner gesteuert
 */

public class BeteiligterStammPanel extends AIAPanel implements ActionListener, ListSelectionListener, StammInterface, ActionOnSelect
{
	private static final long serialVersionUID = 1L;
	/**
	 * Status codes double as indices into masStati for logging; actionResetFields and actionSuchen
	 * pass the values 0 and 2 as literals, so renumbering these constants changes those calls too.
	 */
	private static final int giK_Status_Suche = 0;
	private static final int giK_Status_Neu = 1;
	private static final int giK_Status_Ansicht = 2;
	private static final int giK_Status_Bearbeiten = 3;
	private static final String[] masStati = { "Suche", "Neu", "Ansicht", "Bearbeiten" };
	/**
	 * The labels also serve as action commands: actionPerformed matches them case-insensitively,
	 * and only indices 0, 1 and 3 are referenced in this class.
	 */
	private static final String[] masButtonsBeteiligterNeuBearbeiten = { "OK", "Speichern", null, "Abbrechen" };
	/**
	 * No label here is equal to a label in the form's button bar, so actionPerformed can tell the
	 * two bars apart by command text alone.
	 */
	private static final String[] masButtonsTrefferliste = { "Neu", "Bearbeiten", null, "L\u00f6schen" };

	// Panel fuer Neuanlage oder Bearbeitung des Beteiligten
	private JPanel jpBeteiligter = null;
	/**
	 * Button bar under the form; setButtonState enables it only while creating or editing.
	 */
	private ButtonLeiste jpBeteiligterButtonsNeuBearbeiten = null;

	// Panel fuer Trefferliste
	private JPanel jpTrefferliste = null;
	private ButtonLeiste jpTrefferlisteButtons = null;
	private JScrollPane jspTrefferliste = null;
	/**
	 * Read through the field itself in setButtonState, setEnabledTrefferliste and actionPerformed,
	 * so initialize must have built it before those run.
	 */
	private ExtendedTable jtabTrefferliste = null;
	/**
	 * Holds the partners in model order; the table shows them through a SortableTableModel, so
	 * view rows must be mapped with getRealIndex before they are used here.
	 */
	private BeteiligterAuswahlTableModel mBeteiligterAuswahlTableModel = null;

	private BeteiligterPanel jpBeteiligterPanel = null;

	/**
	 * Drives the button states and what savePartner does after a save; it starts in search mode.
	 */
	private int miStatus = giK_Status_Suche;

	/**
	 * Set by savePartner when the web service call throws, and read by the OK branch to keep the
	 * form in edit mode after a failed save.
	 */
	private boolean mbSpeichernFehler = false;

	/**
	 * Konstruiert dieses Panel
	 */

	public BeteiligterStammPanel()
	{
		super();

		initialize();
		// Must come after initialize, because setButtonState reads the table and button-bar fields
		// directly instead of going through the lazy getters.
		setButtonState(); // Buttonbelegung setzen
		setupFocus();
	}

	/**
	 * Richtet den Focus ein
	 */
	private void setupFocus()
	{
		enableOwnFocus(true);
	}

	private int getStatus()
	{
		return miStatus;
	}

	private void setStatus(int viStatus)
	{
		miStatus = viStatus;
		// masStati[miStatus] throws for a value outside 0..3, so only the four status constants
		// may be passed in.
		AIALog.gDatalog.debug("Neuer Status: " + masStati[miStatus]);
	}

	/**
	 * Initialisiert das gesamte Fenster
	 */
	private void initialize()
	{
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1d;
		// The form takes 0.7 and the hit list 0.3 of any extra vertical space, so 100 extra pixels
		// are split 70 to 30.
		gridBagConstraints.weighty = 0.7d;

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.anchor = GridBagConstraints.SOUTH;
		gridBagConstraints3.weighty = 0.3d;
		setLayout(new GridBagLayout());
		setSize(549, 825);
		setPreferredSize(new java.awt.Dimension(700, 825));
		setMinimumSize(new java.awt.Dimension(500, 825));
		add(getPanelBeteiligter(), gridBagConstraints);
		add(getPanelTrefferliste(), gridBagConstraints3);
	}

	/**
	 * Gibt das Panel zur Suche nach Beteiligten zurueck
	 *
	 * @return Panel zur Suche nach Beteiligten
	 */
	private JPanel getPanelBeteiligter()
	{
		if (jpBeteiligter == null)
		{
			BorderLayout borderLayout = new BorderLayout();
			jpBeteiligter = new JPanel();
			TitledBorder titledBorder = BorderFactory.createTitledBorder(null, "Treffer", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
					null, null);
			// The title given to createTitledBorder is replaced here, so the border shows
			// "Suche/Auswahl".
			titledBorder.setTitle("Suche/Auswahl");
			jpBeteiligter.setLayout(borderLayout);
			jpBeteiligter.setBorder(titledBorder);
			jpBeteiligter.setMinimumSize(new Dimension(500, 610));
			jpBeteiligter.add(getPanelBeteiligterPanel(), BorderLayout.CENTER);
			jpBeteiligter.add(getPanelBeteiligterButtonsNeuBearbeiten(), BorderLayout.SOUTH);
		}
		return jpBeteiligter;
	}

	public BeteiligterPanel getPanelBeteiligterPanel()
	{
		if (jpBeteiligterPanel == null)
		{
			jpBeteiligterPanel = new BeteiligterPanel(100);
		}

		return jpBeteiligterPanel;
	}

	/**
	 * Liefert den Button Container fuer das Bearbeiten/Neuanlegen von Beteiligen
	 *
	 * @return Container zum Bearbeiten/Neuanlegen von Beteiligen
	 */
	private ButtonLeiste getPanelBeteiligterButtonsNeuBearbeiten()
	{
		if (jpBeteiligterButtonsNeuBearbeiten == null)
		{
			jpBeteiligterButtonsNeuBearbeiten = new ButtonLeiste();
			jpBeteiligterButtonsNeuBearbeiten.setButtons(masButtonsBeteiligterNeuBearbeiten);
			// The nested getter call does not recurse, because the field is already assigned; the
			// BoxLayout is therefore bound to this same button bar.
			jpBeteiligterButtonsNeuBearbeiten.setLayout(new javax.swing.BoxLayout(getPanelBeteiligterButtonsNeuBearbeiten(), javax.swing.BoxLayout.X_AXIS));
			jpBeteiligterButtonsNeuBearbeiten.addActionListener(this);
		}
		return jpBeteiligterButtonsNeuBearbeiten;
	}

	/**
	 * Gibt das Panel fuer die Trefferliste zurueck
	 *
	 * @return Panel zur Darstellung der Treffer
	 */
	private JPanel getPanelTrefferliste()
	{
		if (jpTrefferliste == null)
		{
			TitledBorder titledBorder = BorderFactory.createTitledBorder(null, "Treffer", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
					null, null);
			titledBorder.setTitle("Trefferliste");
			jpTrefferliste = new JPanel();
			jpTrefferliste.setLayout(new BorderLayout());
			jpTrefferliste.setBorder(titledBorder);
			jpTrefferliste.setMinimumSize(new java.awt.Dimension(300, 170));
			jpTrefferliste.setPreferredSize(new java.awt.Dimension(300, 200));
			jpTrefferliste.add(getScrollPaneTrefferliste(), BorderLayout.CENTER);
			jpTrefferliste.add(getPanelTrefferlisteButtons(), BorderLayout.SOUTH);
		}

		return jpTrefferliste;
	}

	/**
	 * Gibt den Container mit den Knf fuer den Trefferliste-Panel zurueck
	 *
	 * @return Button-Container fuer die Trefferliste
	 */
	private ButtonLeiste getPanelTrefferlisteButtons()
	{
		if (jpTrefferlisteButtons == null)
		{
			jpTrefferlisteButtons = new ButtonLeiste();
			jpTrefferlisteButtons.setButtons(masButtonsTrefferliste);
			// As with the form's bar, the field is already set, so the getter call returns this
			// bar for the BoxLayout.
			jpTrefferlisteButtons.setLayout(new javax.swing.BoxLayout(getPanelTrefferlisteButtons(), javax.swing.BoxLayout.X_AXIS));
			jpTrefferlisteButtons.addActionListener(this);
			jpTrefferlisteButtons.setActions(new Actions.AIAAction[] { Actions.gActionStammBeteiligteAnlegen, Actions.gActionStammBeteiligteBearbeiten, null });
		}

		return jpTrefferlisteButtons;
	}

	/**
	 * Liefert die Scrollbar fuer die Trefferliste
	 *
	 * @return Scrollbar fuer die Trefferliste
	 */
	private JScrollPane getScrollPaneTrefferliste()
	{
		if (jspTrefferliste == null)
		{
			jspTrefferliste = new JScrollPane();
			jspTrefferliste.setMinimumSize(new Dimension(22, 140));
			jspTrefferliste.setPreferredSize(new Dimension(453, 170));
			jspTrefferliste.setViewportView(getTableTrefferliste());
		}

		return jspTrefferliste;
	}

	/**
	 * Liefert die Tabelle fuer die Treffer
	 *
	 * @return Tabelle der Trefferliste
	 */
	public ExtendedTable getTableTrefferliste()
	{
		if (jtabTrefferliste == null)
		{
			jtabTrefferliste = new ExtendedTable();
			jtabTrefferliste.setMinimumSize(new java.awt.Dimension(75, 135));
			jtabTrefferliste.setPreferredScrollableViewportSize(new java.awt.Dimension(450, 160));
			// Sorting happens in the wrapper, so getSelectedRow gives view indices that
			// getSelectedBeteiligter and the delete branch convert to model indices.
			jtabTrefferliste.setModel(new SortableTableModel(getBeteiligterAuswahlTableModel()));
			// Single selection lets getSelectedBeteiligter and deletePartner work on exactly one
			// row.
			jtabTrefferliste.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jtabTrefferliste.getSelectionModel().addListSelectionListener(this);
			// Clicks are handled by mouseClicked below, which can start editing.
			jtabTrefferliste.addMouseListener(this);

			jtabTrefferliste.setAutoCol(0, true);
			jtabTrefferliste.setAutoCol(5, true);
			jtabTrefferliste.setAutomaticWidth(true);
		}

		return jtabTrefferliste;
	}

	/**
	 * Gibt das Modell fuer die Tabelle mit den Beteiligten zurueck
	 *
	 * @return Modell fuer die Tabelle mit Beteiligten
	 */
	private BeteiligterAuswahlTableModel getBeteiligterAuswahlTableModel()
	{
		if (mBeteiligterAuswahlTableModel == null)
		{
			mBeteiligterAuswahlTableModel = new BeteiligterAuswahlTableModel();
		}

		return mBeteiligterAuswahlTableModel;
	}

	/**
	 * Setzt den Beteiligten, der in den Feldern dargestellt werden soll
	 *
	 * @param rBeteiligter
	 *                Beteiligter, der in den Feldern dargestellt werden soll
	 */
	private void setBeteiligter(Beteiligter rBeteiligter)
	{
		// With no partner, the form is left as it is.
		if (rBeteiligter != null)
		{
			InkaClientUtil.genericDataCopy(rBeteiligter, getPanelBeteiligterPanel(), false);
			Ansprechpartner lAP = new Ansprechpartner();
			// A new Ansprechpartner is filled from the partner's contact and handed to the panel,
			// instead of the contact object from the table row.
			InkaClientUtil.genericDataCopy(rBeteiligter.getAnsprechPartner(), lAP, false);
			getPanelBeteiligterPanel().setAnsprechPartner(lAP);
		}
	}

	/**
	 * Liefert den Beteiligten aus den Dateneingabefeldern
	 *
	 * @return Beteiligter
	 */
	private Beteiligter getBeteiligter()
	{
		Beteiligter lBeteiligter = new Beteiligter();
		Ansprechpartner lAnsprechpartner = new Ansprechpartner();
		// The generic copy fills the partner fields from the form; the contact fields are set one
		// by one below through the panel's AP getters.
		InkaClientUtil.genericDataCopy(getPanelBeteiligterPanel(), lBeteiligter, false);
		InkaClientUtil.genericDataCopy(lBeteiligter.getAnsprechPartner(), lAnsprechpartner, false);
		lBeteiligter.setAnsprechPartner(lAnsprechpartner);

		lAnsprechpartner.setEmail(getPanelBeteiligterPanel().getAPEmail());
		lAnsprechpartner.setFax(getPanelBeteiligterPanel().getAPFax());
		lAnsprechpartner.setName(getPanelBeteiligterPanel().getAPName());
		lAnsprechpartner.setSprache(getPanelBeteiligterPanel().getAPSprache());
		lAnsprechpartner.setTelefon(getPanelBeteiligterPanel().getAPTelefon());

		// The contact ID has no AP getter, so it is taken from the panel's current contact object,
		// which setBeteiligter set when the row was shown.
		lAnsprechpartner.setID(getPanelBeteiligterPanel().getAnsprechPartner().getID());

		return lBeteiligter;
	}

	/**
	 * Aktiviert das Bearbeiten des selektierten Beteiligten
	 */
	private void editBeteiligter()
	{
		setEnabledTrefferliste(false);
		// This does not refresh the buttons itself; actionPerformed and mouseClicked call
		// setButtonState afterwards.
		setStatus(giK_Status_Bearbeiten);
	}

	/**
	 * Setzt den Status (enabled/disabled) fuer sämtliche Buttons
	 */
	private void setButtonState()
	{
		boolean lbSuche = getStatus() == giK_Status_Suche;
		boolean lbNeu = getStatus() == giK_Status_Neu;
		boolean lbAnsicht = getStatus() == giK_Status_Ansicht;
		boolean lbBearbeiten = getStatus() == giK_Status_Bearbeiten;
		// A negative row means nothing is selected; the list's Bearbeiten and Löschen buttons
		// depend on it.
		boolean lbTrefferSelected = jtabTrefferliste.getSelectedRow() >= 0;

		// Buttons der Trefferliste
		jpTrefferlisteButtons.setButtonEnabled(masButtonsTrefferliste[0], lbSuche || lbAnsicht);
		// For example, in view status with a row selected, Neu, Bearbeiten and Löschen are enabled
		// and OK, Speichern and Abbrechen are disabled; in new status only the form buttons are
		// enabled.
		jpTrefferlisteButtons.setButtonEnabled(masButtonsTrefferliste[1], lbAnsicht && lbTrefferSelected);
		jpTrefferlisteButtons.setButtonEnabled(masButtonsTrefferliste[3], lbAnsicht && lbTrefferSelected);

		// Buttons des Beteiligten
		jpBeteiligterButtonsNeuBearbeiten.setButtonEnabled(masButtonsBeteiligterNeuBearbeiten[0], lbNeu || lbBearbeiten);
		jpBeteiligterButtonsNeuBearbeiten.setButtonEnabled(masButtonsBeteiligterNeuBearbeiten[1], lbNeu || lbBearbeiten);
		jpBeteiligterButtonsNeuBearbeiten.setButtonEnabled(masButtonsBeteiligterNeuBearbeiten[3], lbNeu || lbBearbeiten);
		// The form is display-only only in view status, which keeps it read-only unless a partner
		// is being created or edited.
		getPanelBeteiligterPanel().setNurAnzeige(lbAnsicht, lbSuche || lbAnsicht, true);
		// Only editing an existing partner enables the conditions area; a new partner cannot set
		// conditions until savePartner has switched the status to edit.
		getPanelBeteiligterPanel().setEnabledPanelKonditionen(lbBearbeiten);
	}

	/**
	 * Setzt die Trefferliste "freeze" oder wieder auschaltbar
	 *
	 * @param vbEnabled
	 *                Flag das angibt, ob die Trefferliste enabled oder disabled geschaltet
	 *                werden soll
	 */
	private void setEnabledTrefferliste(boolean vbEnabled)
	{
		// Disabling the table and its selection keeps the user from picking another row while the
		// form holds unsaved input, because valueChanged would load that row into the form.
		jtabTrefferliste.setEnabled(vbEnabled);
		jtabTrefferliste.getColumnModel().setColumnSelectionAllowed(vbEnabled);
		jtabTrefferliste.setRowSelectionAllowed(vbEnabled);
	}

	/**
	 * Each branch compares the command with a button label; commands that match no label fall
	 * through to the button refresh at the end.
	 */
	public void actionPerformed(ActionEvent rEvent)
	{
		if (rEvent.getActionCommand().equalsIgnoreCase(masButtonsTrefferliste[0]))
		{
			// Button "Neu" der Trefferliste
			setEnabledTrefferliste(false);
			setStatus(giK_Status_Neu);
			// Clears the form for a new partner; the field is used directly, so initialize must
			// have created it.
			jpBeteiligterPanel.resetFields();
		}
		else if (rEvent.getActionCommand().equalsIgnoreCase(masButtonsTrefferliste[1]))
		{
			// Button "Bearbeiten" der Trefferliste
			editBeteiligter();
		}
		else if (rEvent.getActionCommand().equalsIgnoreCase(masButtonsTrefferliste[3]))
		{
			// Button "Loeschen" der Trefferliste
			int liSelRow = jtabTrefferliste.getSelectedRow();
			// Deleting needs a selected row; with none, the press does nothing apart from the
			// button refresh.
			if (liSelRow >= 0)
			{
				int liRetVal = JOptionPane.showConfirmDialog(this, "Wollen Sie den Eintrag wirlich l\u00f6schen?", "Warnung",
						JOptionPane.OK_CANCEL_OPTION);

				if (liRetVal == JOptionPane.OK_OPTION)
				{
					// Tabellenzeile auf den Index im Modell umrechnen (Tabelle ist sortierbar)
					deletePartner(((SortableTableModel) jtabTrefferliste.getModel()).getRealIndex(liSelRow));
				}
			}
		}
		else if (rEvent.getActionCommand().equalsIgnoreCase(masButtonsBeteiligterNeuBearbeiten[0]))
		{
			// Button "OK" des Beteiligten
			if (getPanelBeteiligterPanel().checkPartner())
			{
				// The save only runs when checkPartner accepts the input, and the view status
				// returns only when the save did not fail; a failed save leaves the form in new or
				// edit status with the list frozen.
				savePartner();
				if (!mbSpeichernFehler)
				{
					setEnabledTrefferliste(true);
					setStatus(giK_Status_Ansicht);
				}
			}
		}
		else if (rEvent.getActionCommand().equalsIgnoreCase(masButtonsBeteiligterNeuBearbeiten[1]))
		{
			// Button "Speichern" des Beteiligten
			if (getPanelBeteiligterPanel().checkPartner())
			{
				// Unlike OK, this keeps the form open; after a first save of a new partner,
				// savePartner has switched to edit status, so a second Speichern updates that
				// partner instead of adding it again.
				savePartner();
			}
		}
		else if (rEvent.getActionCommand().equalsIgnoreCase(masButtonsBeteiligterNeuBearbeiten[3]))
		{
			// Cancelling asks for confirmation only when the form differs from the selected row.
			if (testBeteiligterChanged())
			{
				int i = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "Der Daten wurden ge\u00e4ndert, m\u00f6chten Sie speichern und beenden?", "Speichern?",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				// 0 and 1 are JOptionPane's yes and no answers; Cancel or closing the dialog
				// matches neither case, so the form stays in its current status.
				switch (i)
				{
					case 0:
						// Yes runs the OK branch through a new ActionEvent, so it saves only when
						// validation passes, and the save failure check applies as for a normal OK
						// press.
						actionPerformed(new ActionEvent(this, 0, masButtonsBeteiligterNeuBearbeiten[0]));
						break;
					case 1:
						resetFields();
						break;
				}
			}
			else
			{
				resetFields();
			}
		}
		// Runs after every command, including the nested one fired by the cancel dialog, so
		// buttons always match the status that was reached.
		setButtonState();
	}

	/**
	 * Throws away the form input by reloading the selected row, unfreezes the list and returns to
	 * view status; callers outside actionPerformed must refresh the buttons themselves.
	 */
	public void resetFields()
	{
		jpBeteiligterPanel.resetFields();
		showSelectedBeteiligter();
		setEnabledTrefferliste(true);
		setStatus(giK_Status_Ansicht);
	}

	/**
	 * Returns true when the form differs from the selected table row, and false when either
	 * partner is missing.
	 */
	public boolean testBeteiligterChanged()
	{
		Beteiligter lOrig = getSelectedBeteiligter();
		Beteiligter lAkt = getBeteiligter();

		if (lOrig == null || lAkt == null)
		{
			return false;
		}

		boolean lbGleich = true;

		// Comparisons use &= without short-circuit, so every field is checked before the result is
		// logged.
		lbGleich &= InkaClientUtil.isEqual(lOrig.getCLZ(), lAkt.getCLZ(), true);
		lbGleich &= InkaClientUtil.isEqual(lOrig.getMTGNR(), lAkt.getMTGNR(), true);
		lbGleich &= InkaClientUtil.isEqual(lOrig.getPLZ(), lAkt.getPLZ(), true);
		lbGleich &= InkaClientUtil.isEqual(lOrig.getPLZPostfach(), lAkt.getPLZPostfach(), true);
		lbGleich &= InkaClientUtil.isEqual(lOrig.getURL(), lAkt.getURL(), true);
		lbGleich &= InkaClientUtil.isEqual(lOrig.getAktenzeichen(), lAkt.getAktenzeichen(), true);
		// Negative codes are clamped to 0, so for example -1 and 0 count as equal; the same
		// applies to the other int fields below.
		lbGleich &= Math.max(0, lOrig.getAnrede()) == Math.max(0, lAkt.getAnrede());
		lbGleich &= InkaClientUtil.isEqual(lOrig.getBemerkung(), lAkt.getBemerkung(), true);
		lbGleich &= InkaClientUtil.isEqual(lOrig.getDebitorNr(), lAkt.getDebitorNr(), true);
		lbGleich &= InkaClientUtil.isEqual(lOrig.getGebDatum(), lAkt.getGebDatum(), true);
		lbGleich &= Math.max(0, lOrig.getGeschlecht()) == Math.max(0, lAkt.getGeschlecht());
		lbGleich &= lOrig.isIstDirektkunde() == lAkt.isIstDirektkunde();
		lbGleich &= lOrig.isIstBasiskunde() == lAkt.isIstBasiskunde();
		lbGleich &= lOrig.isIstGrosskunde() == lAkt.isIstGrosskunde();
		lbGleich &= lOrig.isIstGLV() == lAkt.isIstGLV();
		lbGleich &= lOrig.isIstKOR() == lAkt.isIstKOR();
		lbGleich &= lOrig.isIstVC() == lAkt.isIstVC();
		lbGleich &= InkaClientUtil.isEqual(lOrig.getKreditorenNr(), lAkt.getKreditorenNr(), true);
		lbGleich &= Math.max(0, lOrig.getLaendergruppe()) == Math.max(0, lAkt.getLaendergruppe());
		lbGleich &= InkaClientUtil.isEqual(lOrig.getLand(), lAkt.getLand(), true);
		lbGleich &= Math.max(0, lOrig.getMitgliedsStatus()) == Math.max(0, lAkt.getMitgliedsStatus());
		lbGleich &= InkaClientUtil.isEqual(lOrig.getName1(), lAkt.getName1(), true);
		lbGleich &= InkaClientUtil.isEqual(lOrig.getName2(), lAkt.getName2(), true);
		lbGleich &= InkaClientUtil.isEqual(lOrig.getName3(), lAkt.getName3(), true);
		lbGleich &= InkaClientUtil.isEqual(lOrig.getOrt(), lAkt.getOrt(), true);
		lbGleich &= InkaClientUtil.isEqual(lOrig.getPostfach(), lAkt.getPostfach(), true);
		lbGleich &= Math.max(0, lOrig.getRechtsform()) == Math.max(0, lAkt.getRechtsform());
		lbGleich &= InkaClientUtil.isEqual(lOrig.getRegion(), lAkt.getRegion(), true);
		lbGleich &= InkaClientUtil.isEqual(lOrig.getStrasse(), lAkt.getStrasse(), true);

		Ansprechpartner lAPOrig = lOrig.getAnsprechPartner();
		Ansprechpartner lAPAkt = lAkt.getAnsprechPartner();

		// A missing contact on the stored partner is treated as an empty contact, so only filled
		// fields on the form side show as changes.
		if (lAPOrig == null)
		{
			lAPOrig = new Ansprechpartner();
		}

		if (lAPAkt != null)
		{
			// IP address and session string are compared as well, although getBeteiligter does not
			// fill them from the form.
			lbGleich &= InkaClientUtil.isEqual(lAPOrig.getIPAddress(), lAPAkt.getIPAddress(), true);
			lbGleich &= InkaClientUtil.isEqual(lAPOrig.getEmail(), lAPAkt.getEmail(), true);
			lbGleich &= InkaClientUtil.isEqual(lAPOrig.getFax(), lAPAkt.getFax(), true);
			lbGleich &= InkaClientUtil.isEqual(lAPOrig.getName(), lAPAkt.getName(), true);
			lbGleich &= InkaClientUtil.isEqual(lAPOrig.getSessionString(), lAPAkt.getSessionString(), true);
			lbGleich &= InkaClientUtil.isEqual(lAPOrig.getSprache(), lAPAkt.getSprache(), true);
			lbGleich &= InkaClientUtil.isEqual(lAPOrig.getTelefon(), lAPAkt.getTelefon(), true);
		}
		else
		{
			return false;
		}
		AIALog.gDatalog.debug("Alt und Neu gleich: " + lbGleich);
		// The method reports a change, so the result of the equality check is inverted.
		return !lbGleich;
	}

	public void actionResetFields()
	{
		getPanelBeteiligterPanel().resetFields();
		// Clearing the selection also triggers valueChanged through the selection listener.
		jtabTrefferliste.getSelectionModel().clearSelection();
		// 0 is the search status, which enables Neu and makes the form editable for search input.
		setStatus(0);
		setButtonState();
	}

	public void actionSuchen()
	{
		Beteiligter[] laBeteiligte = suchePartner();
		// The status stays unchanged when nothing was found, so the previous mode remains in
		// effect.
		if (laBeteiligte != null && laBeteiligte.length > 0)
		{
			setStatus(2);
			if (laBeteiligte.length == 1)
			{
				// Deferred with invokeLater so that it runs after init below has put the single
				// hit into the table; otherwise row 0 would not exist yet. Selecting it loads the
				// form, and the Bearbeiten button is then invoked.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						jtabTrefferliste.getSelectionModel().setSelectionInterval(0, 0);
						jpTrefferlisteButtons.invokeButton(masButtonsTrefferliste[1]);
					}
				});
			}
		}
		// Runs even with an empty result, so a search without hits empties the list.
		getBeteiligterAuswahlTableModel().init(laBeteiligte);
		setButtonState();

	}

	/**
	 * Loescht den Partner in der angegebenen Zeile des Modells
	 *
	 */
	private void deletePartner(int viSelRow)
	{
		// The ID comes from the model row, so callers must pass a model index, not a view index.
		long llBeteiligterId = getBeteiligterAuswahlTableModel().getBeteiliger(viSelRow).getID();
		try
		{
			// Only IDs greater than 0 are sent to the server; rows with other IDs are just removed
			// from the list.
			if (llBeteiligterId > 0)
			{
				MainFrame.getInstance().setOnline("L\u00f6sche Partner");
				IdParameter lParam = ParameterFactory.getIdParameter(llBeteiligterId);
				Webservices.getInstance().getStammWebservice().deletePartner(lParam);
			}

			// If the web service throws, this line is skipped, so the row stays in the list and
			// the error is only logged.
			getBeteiligterAuswahlTableModel().deleteBeteiligter(viSelRow);
		}
		catch (Exception rex)
		{
			AIALog.gWeblog.error(rex);
		}
		finally
		{
			// Resets the online indicator on every path, including when no server call was made.
			MainFrame.getInstance().setOffline();
		}
	}

	/**
	 * Speichert den Partner
	 *
	 */
	private void savePartner()
	{
		Beteiligter lBeteiligter = getBeteiligter();
		ParameterFactory.setAuthParams(Beteiligter.class, lBeteiligter);
		// Cleared before each call so that an earlier failure does not block OK after a successful
		// save.
		mbSpeichernFehler = false;

		try
		{
			MainFrame.getInstance().setOnline("Schreibe Partner");
			long llID = Webservices.getInstance().getStammWebservice().setPartner(lBeteiligter);

			// The status at save time decides what happens: a new partner gets the returned ID in
			// its row and in the form, and then switches to edit; an edited partner only updates
			// its existing row.
			if (getStatus() == giK_Status_Neu)
			{
				lBeteiligter.setID(llID);
				getBeteiligterAuswahlTableModel().addBeteiligter(lBeteiligter);
				getPanelBeteiligterPanel().setID(llID);
				setStatus(giK_Status_Bearbeiten);
			}
			else if (getStatus() == giK_Status_Bearbeiten)
			{
				getBeteiligterAuswahlTableModel().updateBeteiligter(lBeteiligter);
			}
		}
		catch (Exception rex)
		{
			mbSpeichernFehler = true;
			AIALog.gWeblog.error(rex);
			InkaClientUtil.showMessage("Der Partner konnte nicht gespeichert werden!");
		}
		finally
		{
			MainFrame.getInstance().setOffline();
		}
	}

	private Beteiligter[] suchePartner()
	{
		// Closes two tabs of the current work panel before every search.
		MainFrame.getInstance().getCurrentArbeitsPanel().removeTab(104);
		MainFrame.getInstance().getCurrentArbeitsPanel().removeTab(105);
		Beteiligter[] laBeteiligte = new Beteiligter[0];
		try
		{
			MainFrame.getInstance().setOnline(true, "Gesch\u00e4ftspartner");
			Beteiligter lSuchBeteiligter = getBeteiligter();
			ParameterFactory.setAuthParams(Beteiligter.class, lSuchBeteiligter);
			// Land is required; the early return still passes through finally, which matters
			// because the online indicator was already switched on above.
			if (lSuchBeteiligter.getLand() == null || lSuchBeteiligter.getLand().length() == 0)
			{
				InkaClientUtil.showMessage("Das Land ist Pflichtfeld in der Suche!");
				return laBeteiligte;
			}

			StammDatenServiceBeanSEI stammWebservice = Webservices.getInstance().getStammWebservice();
			// makeArray turns the service result into a Beteiligter array; actionSuchen treats
			// both null and an empty result as no hits.
			laBeteiligte = (Beteiligter[]) AIAUtils.makeArray(stammWebservice.suchePartner(lSuchBeteiligter), new Beteiligter[0]);

			if (laBeteiligte == null || laBeteiligte.length == 0)
			{
				JOptionPane.showMessageDialog(this, "Zu den angegebenen Suchkriterien wurden keine Gesch\u00e4ftspartner gefunden.", "Keine Treffer",
						JOptionPane.ERROR_MESSAGE);
			}

		}
		catch (Exception rex)
		{
			AIALog.gWeblog.error(rex);
		}
		finally
		{
			MainFrame.getInstance().setOnline(false, null);
		}

		return laBeteiligte;
	}

	public void valueChanged(ListSelectionEvent rEvent)
	{
		// Skips events while the selection is still being adjusted, and events from other
		// selection models, so the form is reloaded once per final selection.
		if (!rEvent.getValueIsAdjusting() && rEvent.getSource() == jtabTrefferliste.getSelectionModel())
		{
			showSelectedBeteiligter();
			setButtonState();
		}
	}

	/**
	 * Setzt den Beteiligten, der in den Feldern angezeigt werden soll aufgrund
	 * der Selektion in der Trefferliste
	 */
	private void showSelectedBeteiligter()
	{
		Beteiligter lBeteiligter = getSelectedBeteiligter();

		setBeteiligter(lBeteiligter);
	}

	/**
	 * Liefert den selektierten Beteiligten
	 *
	 * @return Selektierter Beteiligter
	 */
	private Beteiligter getSelectedBeteiligter()
	{
		// Maps the selected view row to its position in the unsorted model before looking up the
		// partner.
		int liSelRow = ((SortableTableModel) getTableTrefferliste().getModel()).getRealIndex(jtabTrefferliste.getSelectedRow());
		Beteiligter lBeteiligter = getBeteiligterAuswahlTableModel().getBeteiliger(liSelRow);

		return lBeteiligter;
	}

	public void mouseClicked(MouseEvent rEvent)
	{
		// The click count that starts editing comes from the client property
		// gui.SelektionKlickCount; status and selection are not checked here.
		if (rEvent.getSource() == jtabTrefferliste && rEvent.getClickCount() == InkaClientProperties.getInt("gui.SelektionKlickCount"))
		{
			editBeteiligter();
			setButtonState();
		}
	}

	/**
	 * F\u00fchrt die definierte Action für das Key-Event mit der ActionMap aus.
	 *
	 * @param rsActionString
	 */
	public void startKeyAction(String rsActionString)
	{
		// Key actions are passed on to the form panel.
		getPanelBeteiligterPanel().startKeyAction(rsActionString);
	}

	/**
	 * Liefert die Beschreibung dieses Eintrags
	 */
	public String getSaveBeschreibung()
	{
		// Reads the names from the form, building the partner twice; a null name appears as the
		// text "null" because of string concatenation.
		return "Gesch\u00e4ftspartner: " + getBeteiligter().getName1() + ", " + getBeteiligter().getName2();
	}

	/**
	 * Wird aufgerufen, wenn in der Navigationsleiste erneut dieser Eintrag selektiert wird.
	 */
	public void selectedAgain()
	{
		// Only a new entry is cleared; the status stays new and the buttons are not refreshed
		// here.
		if (getStatus() == giK_Status_Neu) //Oder sollte das hier nicht auf Suche nach Beteiligten gesetzt werden!
		{
			getPanelBeteiligterPanel().resetFields();
		}

	}
}
