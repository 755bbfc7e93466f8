/*
 * Shows a modal Swing dialog in which one receivable entry is captured or edited. The entry has a
 * type chosen from six radio buttons, a number, an amount in the case currency with its euro
 * equivalent, an interest rate, receipt, document and due dates, and a reason from an editable
 * combo box. A caller fills the fields through the setters and setForderungen, calls showDialog,
 * which blocks while the dialog is modal, and then reads the returned status and the getters.
 * Value fields and buttons stay disabled until a type is selected, either by a click or by setTyp,
 * which replays the same action handling. Focus and property events re-check dates and formatted
 * fields as they change; formatted fields that fail to commit are kept in mLokalValidTable and
 * stop the dialog from closing unless it is cancelled, while the save buttons also check required
 * fields and duplicate numbers.
 */
package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.CurKeyListener;
import com.calvalia.client.aia.gui.general.NeedsCleaning;
import com.calvalia.client.aia.gui.general.SelectAllLater;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField;
import com.calvalia.client.aia.gui.general.controls.LimitedTextField;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.Konstanten;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inka.core.Forderungstyp;
import de.creditreform.aia.inkaserver.ws.Forderung;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Dialog zur Erfassung / Aenderung von Rechnungen
 */
public class RechnungErfassenDialog 
extends JDialog
implements ActionListener, FocusListener, PropertyChangeListener, JComboBox.KeySelectionManager, KeyListener, NeedsCleaning {

	private static final long serialVersionUID = 1;
	
	// Konstante fuer Rueckgabewerte
	public final static int
		ABBRECHEN				= 0,
		SPEICHERN				= 1,
		SPEICHERN_WEITERE	  	= 2,
		LOESCHEN				= 3;

	/**
	 * Dialog-level focus order created by enableOwnFocus; its entries live in the shared
	 * mFocusTraversal list, not in the policy object itself.
	 */
	protected OwnFocusTraversalPolicy mFocusPolicy; // TraversalPolicy

	private AIAPanel     		jpWerte                 = null;
	private ButtonLeiste 		mpButtonLeiste     		= null;
	private JComboBox<String> 					jcobForderungsgrund 	= null;
	private AIADateChooser		jdcFaelligkeitDatum		= null;
	private AIADateChooser		jdcEingangsDatum		= null;
	private AIADateChooser		jdcBelegDatum			= null;
	private ExtendedFormattedTextField jeftxtBetrag	    = null;
	private ExtendedFormattedTextField jeftxtBetragEUR 		= null;
	private ExtendedFormattedTextField jeftxtZinssatz			= null;
	private JLabel 						jlBetrag                	= null;
	private JLabel    					jlBetragEUR             	= null;
	private JLabel    					jlDatum                 	= null;
	private JLabel    					jlForderungsgrund       	= null;
	private JLabel    					jlNummer                	= null;
	private JLabel    					jlWaehrung              	= null;
	private JLabel    					jlZinssatz              	= null;
	private JLabel    					jlZinszeit              	= null;
	private JLabel    					jlEntspricht            	= null;
	private AIAPanel     		jpContentPane           	= null;
	private JPanel    					jpTyp                   	= null;
	private JRadioButton 				jrbGesamtrechnung       	= null;
	private JRadioButton 				jrbGutschrift           	= null;
	private JRadioButton 				jrbRechnung             	= null;
	private JRadioButton 				jrbZahlung              	= null;
	private JTextField   				jtxtNummer              	= null;
	/**
	 * Ordered components that the inner OwnFocusTraversalPolicy walks; every new policy instance
	 * replaces this list, so components must be added after enableOwnFocus(true).
	 */
	private LinkedList<Component>	mFocusTraversal 		= null;

	/**
	 * Currency code of the amount; it selects the amount formatter and the exchange rate that the
	 * euro value is divided by.
	 */
	private String               	msWaehrung        		= null;
	/**
	 * Result returned by showDialog; the button handlers and the window-close handler set it just
	 * before hiding.
	 */
	private int                   		mStatus                 	= ABBRECHEN;
	/**
	 * Formatted fields whose last commitEdit threw ParseException, mapped to their component name;
	 * created lazily, and a non-empty table stops setVisible(false) unless the status is
	 * ABBRECHEN.
	 */
	private Hashtable<ExtendedFormattedTextField, String> mLokalValidTable 	= null;
	/**
	 * Number of the claim being edited, or null for a new one; checkPflichtfelder uses it to
	 * choose the duplicate check, and Speichern & weitere resets it to null.
	 */
	private String               	msForderungNr           = null;
	private JRadioButton 				jrbSonstigeForderungen  	= null;
	private JRadioButton 				jrbSonstigeZahlungen    	= null;

	/**
	 * Existing claims whose numbers a new or renamed entry may not reuse; supplied by
	 * setForderungen and needed before a save is validated.
	 */
	private Forderung maForderungen[];

	/**
	 * Number accepted by the last successful checkPflichtfelder for a new or renamed entry; later
	 * passes treat it as taken too, alongside the numbers in maForderungen.
	 */
	private String msLastNumber = null;

	/**
	 * Reason preset by setGrund for the current showing; every closing button clears it, so
	 * getPreselectGrund then falls back to the configured default.
	 */
	private String msGrund = null;
	
	/**
	 * 	Standard Konstruktor 
	 */
	public RechnungErfassenDialog() {
		// The no-argument form leaves msWaehrung and msForderungNr null and does not make the
		// dialog modal.
		super();
		initialize();
	}
	/**
	 * Konstruktor mit Elternfenster, Waehrung und Forderungsnummer
	 * @param rParent java.awt.Frame
	 */
	public RechnungErfassenDialog(Frame rParent, String rsWaehrung,String rsForderungNr) {
		super(rParent);
		msWaehrung = rsWaehrung;
		msForderungNr = rsForderungNr;
		initialize();
		// Reapplies both currency formatters for msWaehrung and recomputes the euro field from the
		// current amount.
		setWaehrungsFormat(); // Formate zuruecksetzen nach EUR
		// Modality makes showDialog's setVisible(true) block until a handler hides the dialog, so
		// the status it returns is the one just chosen.
		setModal(true);
		changeState(jpWerte, false);
	}
	/**
	 * @return java.util.Hashtable
	 */
	private Hashtable<ExtendedFormattedTextField, String> getLokalValidTable() {
		// Created on first use, including after cleanUp has set the table to null.
		if (mLokalValidTable == null)
			mLokalValidTable = new Hashtable<ExtendedFormattedTextField, String>();
		return mLokalValidTable;
	}
	/**
	 * Setzt den Betrag 
	 * @param newBetrag 
	 */
	public void setBetrag(double newBetrag) {
		jeftxtBetrag.setValue(new Double(newBetrag));
        // The euro value is the amount divided by the rate StTabCache holds for msWaehrung; for
        // example, 200 with a rate of 2 gives 100.
        Double lEuro = new Double(InkaClientUtil.toDoubleB(jeftxtBetrag.getValue()) / StTabCache.gWaehrungen.getKursBigDecimal(msWaehrung).doubleValue());
        jeftxtBetragEUR.setValue(lEuro);
	}
	/**
	 * Liefert den Betrag 
	 */
	public double getBetrag(){
		// Reads the committed value through its string form rather than the visible text, so
		// typing that has not been committed yet is not returned.
		return new Double(jeftxtBetrag.getValue().toString()).doubleValue();
	}
	/**
	 * Setzt das Eingangsdatum 
	 * @param rsEingangsdatum 
	 */
	public void setEingangsdatum(String rsEingangsdatum) {
		// The string is turned into a date by InkaCalculationUtil.toDateObject; getEingangsdatum
		// converts back with toISODate.
		jdcEingangsDatum.setDate(InkaCalculationUtil.toDateObject(rsEingangsdatum));
	}
	/**
	 * Liefert das Eingangsdatum 
	 */
	public String getEingangsdatum() {
		return InkaCalculationUtil.toISODate(jdcEingangsDatum.getDate());
	}
	/**
	 * Setzt die Faelligkeit 
	 * @param rsFaelligkeitsdatum 
	 */
	public void setFaelligkeitsdatum(String rsFaelligkeitsdatum){
		jdcFaelligkeitDatum.setDate(InkaCalculationUtil.toDateObject(rsFaelligkeitsdatum));
	}
	/**
	 * Liefert die Faelligkeit 
	 */
	public String getFaelligkeitsdatum() {
		return InkaCalculationUtil.toISODate(jdcFaelligkeitDatum.getDate());
	}
	/**
	 * Setzt den Forderungsgrund 
	 * @param rsGrund 
	 */
	public void setGrund(String rsGrund){
		msGrund = rsGrund;
		// Stored first so that the deferred preselection can read it; when Zahlung or Gutschrift
		// is selected, the preselection yields an empty reason instead.
		preselectForderungsgrund();
	}
	/**
	 * Liefert den Forderungsgrund 
	 */
	public String getGrund(){
		// Returns the selected or typed item; the combo box is editable, so this may be text that
		// is not in the loaded list.
		return (String)jcobForderungsgrund.getSelectedItem();
	}
	/**
	 * Setzt die Nummer 
	 * @param rsForderungsnummer 
	 */
	public void setForderungNr(String rsForderungsnummer) {
		jtxtNummer.setText(rsForderungsnummer);
	}
	/**
	 * Liefert die Nummer 
	 */
	public String getForderungNr() {
		return jtxtNummer.getText();
	}
	/**
	 * Setzt den Forderungstyp 
	 * @param viTyp 
	 */
	public void setTyp(int viTyp){
		Object lSource = null;

		// Maps the numeric id onto the enum; each matched case selects its radio button, and the
		// ButtonGroup then deselects the others.
		Forderungstyp typ = Forderungstyp.findById(viTyp);
		
		switch (typ) {
		case GESAMTRECHNUNG:
			lSource = jrbGesamtrechnung;
			jrbGesamtrechnung.setSelected(true);
			break;
		case GUTSCHRIFT:
			lSource = jrbGutschrift;
			jrbGutschrift.setSelected(true);
			break;
		case RECHNUNG:
			lSource = jrbRechnung;
			jrbRechnung.setSelected(true);
			break;
		case ZAHLUNG:
			lSource = jrbZahlung;
			jrbZahlung.setSelected(true);
			break;
		case SONSTIGE_FORDERUNG:
			lSource = jrbSonstigeForderungen;
			jrbSonstigeForderungen.setSelected(true);
			break;
		case SONSTIGE_ZAHLUNG:
			lSource = jrbSonstigeZahlungen;
			jrbSonstigeZahlungen.setSelected(true);
			break;
		default:
			break;
		}
		
		// Replays a radio-button action with the selected button as source, so fields, buttons and
		// reason handling change exactly as for a user click.
		ActionEvent lAE = new ActionEvent(lSource, ActionEvent.ACTION_PERFORMED, "Intern");
		actionPerformed(lAE);
	}
	/**
	 * Liefert den Forderungstyp 
	 */
	public int getTyp() {
		// The value -1 means no type is selected, which is the state before the first click or
		// setTyp call.
		int lTyp = -1;
		
		if (jrbGesamtrechnung.isSelected()) lTyp = Konstanten.giK_Forderung_Gesamtrechnung;
		else if (jrbGutschrift.isSelected()) lTyp = Konstanten.giK_Forderung_Gutschrift;
		else if (jrbRechnung.isSelected()) lTyp = Konstanten.giK_Forderung_Rechnung;
		else if (jrbZahlung.isSelected()) lTyp = Konstanten.giK_Forderung_Zahlung;
		else if (jrbSonstigeForderungen.isSelected()) lTyp = Konstanten.giK_Forderung_Sonstige_Forderung;
		else if (jrbSonstigeZahlungen.isSelected()) lTyp = Konstanten.giK_Forderung_Sonstige_Zahlung;
		
		return lTyp;
	}
	/**
	 * Setzt den Zinssatz 
	 * @param vdZinssatz 
	 */
	public void setZinssatz(double vdZinssatz) {
		jeftxtZinssatz.setValue(new Double(vdZinssatz));
	}
	/**
	 * Liefert den Zinssatz 
	 */
	public double getZinssatz(){
		return new Double(jeftxtZinssatz.getValue().toString()).doubleValue();
	}
	/**
	 * Liefert true, wenn die Nummer schon in den vorhandenen Forderungen existiert
	 */
	private boolean existsInForderungen(String rsNummer) {
		// pruefen, ob die Nummer schon in den vorhandenen Forderungen vorkommt
		Forderung laForderungen[] = getForderungen();
		// The comparison ignores case: with an existing R-10, both r-10 and R-10 count as taken.
		for (int i = 0; i < laForderungen.length; i++) {
			if (laForderungen[i].getForderungNr().equalsIgnoreCase(rsNummer))
				return true;
		}
		
		// pruefen, ob die Nummer schon eingegeben wurde
		if (msLastNumber != null && msLastNumber.equalsIgnoreCase(rsNummer))
			return true;
		
		return false;
	}
	/**
	 * Liefert die Forderungen 
	 */
	private Forderung[] getForderungen() {
		return maForderungen;
	}
	/**
	 *  Prueft die Pflichtfelder
	 */
	private boolean checkPflichtfelder() {
		// A number made only of blanks counts as empty.
		if (jtxtNummer.getText() == null || jtxtNummer.getText().trim().equalsIgnoreCase("")){
				JOptionPane.showMessageDialog(this,"Das Feld Nummer ist ein Pflichtfeld!");
			return false;
		}
		else{
			// bei neuer Forderung, nicht neuer Buchung: Nummer darf nicht schon existieren
			if (msForderungNr == null && existsInForderungen(jtxtNummer.getText())) {
				// For a new entry the taken number is cleared, so the user types a fresh one.
				warnExistingNumber("");
				return false;
			}
			// bei neuer Buchung: Nummer darf nicht geaendert worden sein auf eine existierende
			if (msForderungNr != null && !msForderungNr.equalsIgnoreCase(jtxtNummer.getText()) &&
				existsInForderungen(jtxtNummer.getText())) {
				// When editing, the original number is restored. For example, an entry opened as
				// R-1 and renamed to an existing R-2 is reset to R-1, while keeping R-1 in any
				// letter case skips this check.
				warnExistingNumber(msForderungNr);
				return false;
			}
			
			// All three dates must be present; their range is only colored by
			// formattedTextFieldTest and is not enforced here.
			if (jdcBelegDatum.getDate() == null || jdcEingangsDatum.getDate() == null || jdcFaelligkeitDatum.getDate() == null){
				JOptionPane.showMessageDialog(this,"Die drei Datumfelder sind Pflichtfelder!");
				return false;
			}
			// Rejects saving when none of the six type buttons is selected.
			if (!(jrbGesamtrechnung.isSelected() || jrbGutschrift.isSelected() || jrbRechnung.isSelected() || 
				  jrbSonstigeForderungen.isSelected() || jrbSonstigeZahlungen.isSelected() ||  
				  jrbZahlung.isSelected())) {
				JOptionPane.showMessageDialog(this,"Es muss ein Typ ausgewählt sein!");
				return false;	
			}
		}
		// Nummer erst merken, wenn alle Pruefungen bestanden sind
		if (msForderungNr == null || !msForderungNr.equalsIgnoreCase(jtxtNummer.getText()))
			msLastNumber = jtxtNummer.getText();
		return true;
	}	

	/** Anzeige, dass die Nummer schon existiert, und die Felder zur neuen Eingabe vorbereiten  */
	private void warnExistingNumber(String rsNummer) {
		// The message asks for a different number or a suffixed form such as Nummer-x for partial
		// invoices.
		StringBuffer lBuffer = new StringBuffer();
		lBuffer.append("Die Nummer der Forderung existiert bereits!\n\n");
		lBuffer.append("Bitte geben Sie eine andere Nummer ein oder erweitern\n");
		lBuffer.append("Sie die Nummer nach dem Muster \"Nummer-x\", wobei\n");
		lBuffer.append("das x für die Folgenummer z.B. einer Teilrechnung steht!");
		JOptionPane.showMessageDialog(this, lBuffer.toString());
		// Refills the field with the passed number, empty for new entries, then selects it and
		// takes focus so the next keystroke replaces it.
		jtxtNummer.setText(rsNummer);
		jtxtNummer.selectAll();
		jtxtNummer.requestFocus();
	}
	
	/**
	 * Wenn der Dialog geschlossen werden soll, wird dieses ueber den Status kommuniziert
	 */
	public void actionPerformed(ActionEvent rEvent) {
	    // Events without a source are ignored before the instanceof and command dispatch.
	    if (rEvent.getSource() == null)
	        return;
	    // Any type radio button enables the value fields and the buttons, which initialize left
	    // disabled apart from Abbrechen.
	    if (rEvent.getSource() instanceof JRadioButton) {
	    	changeState(jpWerte, true);
	    	changeState(mpButtonLeiste, true);
	      	mpButtonLeiste.setButtonEnabled("Speicher+weitere", false);
	      	
	      	// Gruende nur bei bestimmten Typen
	  		boolean lbEnableGruende = 
	  			rEvent.getSource() == jrbRechnung || 
	  			rEvent.getSource() == jrbGesamtrechnung || 
	  			rEvent.getSource() == jrbSonstigeForderungen || 
	  			rEvent.getSource() == jrbSonstigeZahlungen;
	  		// The reason combo is usable only for Rechnung, Gesamtrechnung and both Sonstige
	  		// types; for Zahlung and Gutschrift it is locked.
	  		InkaClientUtil.deepProtect(jcobForderungsgrund, lbEnableGruende, null);
	  		if (!lbEnableGruende) {
	  			// Index 0 is the blank item added before the loaded reasons, so Zahlung and
	  			// Gutschrift end up with no reason; the due-date chooser is explicitly opened for
	  			// input with deepProtect(true).
	  			jcobForderungsgrund.setSelectedIndex(0);
	  			InkaClientUtil.deepProtect(jdcFaelligkeitDatum, true, null);
	  		} else {
	  			// Preselection is deferred, so it runs after this event and reads the newly
	  			// selected type through getTyp.
	  			preselectForderungsgrund();
	  		}
	  		
	    }
	    else if (rEvent.getActionCommand().equalsIgnoreCase("Abbrechen")) {
	    	// Cancelling hides without validation; setVisible lets ABBRECHEN through even while
	    	// fields are invalid.
	    	mStatus = ABBRECHEN;
	    	msGrund = null;
	        setVisible(false);
	    } else if (rEvent.getActionCommand().equalsIgnoreCase("Speichern")) {
	        // The dialog stays open when a check fails, and setVisible(false) may still refuse to
	        // hide while a formatted field cannot be parsed.
	        if (checkPflichtfelder()) {
	            mStatus = SPEICHERN;
	            msGrund = null;
	            setVisible(false);
	        }
	    } else if (rEvent.getActionCommand().equalsIgnoreCase("Speichern & weitere")) {
	        if (checkPflichtfelder()) {
	            mStatus = SPEICHERN_WEITERE;
	            // Clearing the edited number makes the next showing treat its entry as new, so the
	            // duplicate check against all claims applies.
	            msForderungNr = null;
				msGrund = null;
	            setVisible(false);
	        }
	    } else if (rEvent.getActionCommand().equalsIgnoreCase("Löschen")) {
	        mStatus = LOESCHEN;
	        msGrund = null;
	        setVisible(false);
        } else if (rEvent.getActionCommand().equalsIgnoreCase("Felder leeren")) {
			msGrund = null;
			// Walks only the direct children of jpWerte: formatted fields are set to 0.0, other
			// text fields emptied, and combo boxes moved back to their first item.
			for (int i = 0; i < jpWerte.getComponentCount(); i++) {
				if (jpWerte.getComponent(i) instanceof JTextField){
					if (jpWerte.getComponent(i) instanceof ExtendedFormattedTextField){
						((ExtendedFormattedTextField)jpWerte.getComponent(i)).setValue(new Double(0.0));
					}else{
						((JTextField)jpWerte.getComponent(i)).setText(null);
					}
				}
				// A combo box is reset only when something beyond its first item is selected.
				if (jpWerte.getComponent(i) instanceof JComboBox){
					JComboBox<?> lCB = (JComboBox<?>)jpWerte.getComponent(i);
					if (lCB.getSelectedIndex() > 0) {
						lCB.setSelectedIndex(0);
					}
				}
			}
			// Receipt date becomes today and the due date one month from today.
			jdcEingangsDatum.setDate(new Date());
			GregorianCalendar lDateCalc = new GregorianCalendar();
			lDateCalc.add(GregorianCalendar.MONTH, 1);
			jdcFaelligkeitDatum.setDate(lDateCalc.getTime());
        }
	}
	/**
	 * Setzt den Forderungsgrund passend zum Typ (spaeter im Event-Thread)
	 */
	private void preselectForderungsgrund() {
		// invokeLater defers the selection until pending events, such as a radio selection, have
		// been processed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The item comes from getPreselectGrund, evaluated when the runnable executes
				// rather than when it is queued.
				jcobForderungsgrund.setSelectedItem(getPreselectGrund());
			}
		});
	}
	/**
	 * Bei Focusgewinn wird der Inhalt des TextFeldes sofort markiert
	 */
	public void focusGained(FocusEvent rEvent) {
	    // Selecting the text is handed to SelectAllLater on the event queue, so it runs after the
	    // focus handling has completed.
	    if (rEvent.getSource() instanceof JTextField)
	        SwingUtilities.invokeLater(new SelectAllLater((JTextField)rEvent.getSource()));
	}
	/**
	 * Beim Verlassen des Belegdatums wird die Faelligkeit neu berechnet,
	 * anschliessend wird die Eingabe validiert
	 */
	public void focusLost(FocusEvent rEvent) {
		// Leaving the document date always overwrites the due date with the document date plus one
		// month, replacing any value typed by hand.
		if (rEvent.getSource() == jdcBelegDatum) {
			resetFaelligkeit();
		}
		// Validation runs for every focus source; sources that are neither date choosers nor
		// formatted fields pass through it unchanged.
		formattedTextFieldTest(rEvent.getSource());
	}
	/**
	 *  Validiert eine Eingabe in einem Formatted TextField
	 */
	public void propertyChange(PropertyChangeEvent rEvent) {
		// Fires for any property of a registered component, not only its value, so the test is
		// simply repeated each time.
		formattedTextFieldTest(rEvent.getSource());
	}
	/**
	 * Errechnet das Faelligkeitsdatum
	 */
	private void resetFaelligkeit() {
		// With no document date, the due date is left as it is.
		if (jdcBelegDatum.getDate() != null) {
			jdcFaelligkeitDatum.setDate(getCalcFaelligkeit(jdcBelegDatum.getDate()));
		}
	}
	/**
	 * Berechnet den EUR-Betrag, zeigt den Dialog an und
	 * liefert den Status zurueck
	 */
	public int showDialog() {
	    // Recomputed before showing, so the euro field matches whatever amount is in the field
	    // now.
	    Double lEuro = new Double(InkaClientUtil.toDoubleB(jeftxtBetrag.getValue()) / StTabCache.gWaehrungen.getKursBigDecimal(msWaehrung).doubleValue());
	    jeftxtBetragEUR.setValue(lEuro);
	    // Blocks until hidden when the dialog is modal; the returned status is whatever the
	    // closing handler set.
	    setVisible(true);
	    return mStatus;
	}
	protected void enableOwnFocus(boolean vbEnable) {
	    // Each call builds a new policy whose constructor replaces mFocusTraversal, dropping
	    // earlier entries; false restores the default policy.
	    if (vbEnable) {
	    	mFocusPolicy = new OwnFocusTraversalPolicy();
	    	setFocusTraversalPolicy(mFocusPolicy);
	    }
	    else
	    	setFocusTraversalPolicy(null);
	}

	/**
	 * This method initializes jpContentPane
	 * 
	 * @return AIAPanel
	 */
	private AIAPanel getPanelContentPane() {
		// The content pane is built once: the type panel in the north, the values grid in the
		// center, and the button bar in the south.
		if (jpContentPane == null) {
			jpContentPane = new AIAPanel();
			jpContentPane.setLayout(new BorderLayout());
			jpContentPane.setPreferredSize(new Dimension(592,299));
			jpContentPane.add(getPanelTyp(), "North");
			jpContentPane.add(getPanelWerte(), "Center");
			jpContentPane.add(getButtonLeiste(), "South");
            // The panel gets its own focus order besides the dialog policy set in initialize; this
            // one includes both Sonstige buttons and the date choosers themselves.
            jpContentPane.enableOwnFocus(true);
            AIAPanel.OwnFocusTraversalPolicy	lOFTP = jpContentPane.getOwnFocusPolicy();
            // The radio buttons and fields already exist here because getPanelTyp and
            // getPanelWerte ran above, so these calls must stay after them.
            lOFTP.add(jrbRechnung).add(jrbGutschrift).add(jrbZahlung).
            	add(jrbGesamtrechnung).add(jrbSonstigeForderungen).add(jrbSonstigeZahlungen).
            	add(jtxtNummer).add(jeftxtBetrag).add(jeftxtZinssatz).
            	add(jdcEingangsDatum).add(jdcBelegDatum).add(jdcFaelligkeitDatum).
				add(jcobForderungsgrund);
          	mpButtonLeiste.addButtons(lOFTP);
		}
		return jpContentPane;
	}

	/**
	 * This method initializes jdcFaelligkeitDatum
	 * 
	 * @return AIADateChooser
	 */
	private AIADateChooser getDateChooserFaelligkeit() {
		// The focus listener routes leaving the due date into formattedTextFieldTest for its range
		// coloring.
		if (jdcFaelligkeitDatum == null) {
			jdcFaelligkeitDatum = new AIADateChooser();
			jdcFaelligkeitDatum.setMaximumSize(new Dimension(124, 20));
			jdcFaelligkeitDatum.setName("FaelligkeitTextfeld");
			jdcFaelligkeitDatum.addFocusListener(this);
		}
		return jdcFaelligkeitDatum;
	}

	/**
	 * This method initializes jcobForderungsgrund	
	 * 	
	 * @return javax.swing.JComboBox
	 */
	private JComboBox<String> getComboBoxForderungsgrund() {
		if (jcobForderungsgrund == null) {
			jcobForderungsgrund = new JComboBox<String>();
			// Editable, so a reason outside the loaded list can be typed; the blank first item
			// stands for no reason and is the target of every reset to index 0.
			jcobForderungsgrund.setEditable(true);
			jcobForderungsgrund.setName("ForderungsgrundTextfeld");
			jcobForderungsgrund.setMaximumSize(new Dimension(124, 20));
			jcobForderungsgrund.addItem("");
			// The dialog's own key selection manager and key listener give first-letter navigation
			// through selectionForKey.
			jcobForderungsgrund.setKeySelectionManager(this);
			jcobForderungsgrund.addKeyListener(this);
		}
		return jcobForderungsgrund;
	}

	/**
	 * This method initializes jdcEingangsDatum
	 * 	
	 * @return AIADateChooser	
	 */
	private AIADateChooser getDateChooserEingangsDatum() {
		// Only a focus listener is attached here, so the receipt-date range coloring updates when
		// focus leaves the chooser.
		if (jdcEingangsDatum == null) {
			jdcEingangsDatum = new AIADateChooser();
			jdcEingangsDatum.setMaximumSize(new Dimension(124, 20));
			jdcEingangsDatum.setName("EingangsDatumTextfeld");
			jdcEingangsDatum.addFocusListener(this);
		}
		return jdcEingangsDatum;
	}

	/**
	 * This method initializes mpButtonLeiste
	 * 
	 * @return ButtonLeiste
	 */
	private ButtonLeiste getButtonLeiste() {
		if (mpButtonLeiste == null) {
			mpButtonLeiste = new ButtonLeiste();
			mpButtonLeiste.setRecalc(false);
			mpButtonLeiste.setBorder(BorderFactory.createEmptyBorder(5, 3, 0, 3));
			mpButtonLeiste.setPreferredSize(new Dimension(327, 40));
			// actionPerformed compares these label strings with the action command, so the two
			// must stay in step; the leading entry is null.
			mpButtonLeiste.setButtons(new String[] { null, "Felder leeren", "Speichern & weitere", "Speichern", "Abbrechen"});
			mpButtonLeiste.setMnemonics(new int[] { KeyEvent.VK_D, KeyEvent.VK_W, KeyEvent.VK_S, KeyEvent.VK_A });
			// Every button is handled by this dialog's actionPerformed.
			mpButtonLeiste.addActionListener(this);
		}
		return mpButtonLeiste;
	}

	/**
	 * This method initializes jpTyp
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelTyp() {
		// Two rows of three: Rechnung, Zahlung and Sonstige Forderungen on top, Gutschrift,
		// Gesamtrechnung and Sonstige Zahlungen below; only column 2 has weight, so it takes any
		// extra width.
		if (jpTyp == null) {
			GridBagConstraints sonstigeZahlungenConstraints = new GridBagConstraints();
			GridBagConstraints sonstigeForderungenConstraints = new GridBagConstraints();
			GridBagConstraints gesamtrechnungConstraints = new GridBagConstraints();
			GridBagConstraints rechnungConstraints = new GridBagConstraints();
			GridBagConstraints gutschriftConstraints = new GridBagConstraints();
			GridBagConstraints zahlungConstraints = new GridBagConstraints();
			jpTyp = new JPanel();
			jpTyp.setLayout(new GridBagLayout());
			zahlungConstraints.anchor = GridBagConstraints.WEST;
			zahlungConstraints.weightx = 0.0D;
			zahlungConstraints.gridx = 1;
			zahlungConstraints.gridy = 0;
			zahlungConstraints.fill = GridBagConstraints.BOTH;
			zahlungConstraints.insets = new Insets(2, 2, 2, 2);
			gutschriftConstraints.gridx = 0;
			gutschriftConstraints.gridy = 1;
			gutschriftConstraints.anchor = GridBagConstraints.WEST;
			gutschriftConstraints.fill = GridBagConstraints.NONE;
			gutschriftConstraints.insets = new Insets(2, 2, 2, 2);
			rechnungConstraints.gridx = 0;
			rechnungConstraints.gridy = 0;
			rechnungConstraints.anchor = GridBagConstraints.WEST;
			rechnungConstraints.fill = GridBagConstraints.NONE;
			rechnungConstraints.insets = new Insets(2, 2, 2, 2);
			rechnungConstraints.weightx = 0.0D;
			gesamtrechnungConstraints.gridx = 1;
			gesamtrechnungConstraints.gridy = 1;
			gesamtrechnungConstraints.anchor = GridBagConstraints.WEST;
			gesamtrechnungConstraints.fill = GridBagConstraints.BOTH;
			gesamtrechnungConstraints.insets = new Insets(2, 2, 2, 2);
			jpTyp.setBorder(BorderFactory.createTitledBorder(null,
					"Typ",
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION,
					null,
					null));
			sonstigeForderungenConstraints.gridx = 2;
			sonstigeForderungenConstraints.gridy = 0;
			sonstigeForderungenConstraints.weightx = 1.0D;
			sonstigeForderungenConstraints.anchor = GridBagConstraints.WEST;
			sonstigeForderungenConstraints.insets = new Insets(2, 2, 2, 2);
			sonstigeZahlungenConstraints.gridx = 2;
			sonstigeZahlungenConstraints.gridy = 1;
			sonstigeZahlungenConstraints.weightx = 1.0D;
			sonstigeZahlungenConstraints.anchor = GridBagConstraints.WEST;
			sonstigeZahlungenConstraints.insets = new Insets(2, 2, 2, 2);
			jpTyp.add(getRadioButtonZahlung(), zahlungConstraints);
			jpTyp.add(getRadioButtonGutschrift(), gutschriftConstraints);
			jpTyp.add(getRadioButtonRechnung(), rechnungConstraints);
			jpTyp.add(getRadioButtonGesamtrechnung(), gesamtrechnungConstraints);
			jpTyp.add(getJrbSonstigeForderungen(), sonstigeForderungenConstraints);
			jpTyp.add(getJrbSonstigeZahlungen(), sonstigeZahlungenConstraints);
		}
		return jpTyp;
	}

	/**
	 * This method initializes jpWerte
	 * 
	 * @return AIAPanel
	 */
	private AIAPanel getPanelWerte() {
		// Five-column grid: field labels in column 0, inputs in column 1, the currency label in
		// column 2, date and reason labels in column 3 and their inputs in column 4. Rows run
		// Nummer/Eingangsdatum, Betrag/Belegdatum, entspricht euro amount/Fälligkeitsdatum, and
		// Zinssatz/Grund.
		if (jpWerte == null) {
			GridBagConstraints faelligkeitConstraints = new GridBagConstraints();
            faelligkeitConstraints.gridx = 4;
			faelligkeitConstraints.insets = new Insets(5, 5, 5, 5);
			faelligkeitConstraints.fill = GridBagConstraints.HORIZONTAL;
			faelligkeitConstraints.gridy = 2;
			jlEntspricht = new JLabel();
			GridBagConstraints rechnungsdatumConstraints = new GridBagConstraints();
			GridBagConstraints entsprichtConstraints = new GridBagConstraints();
			GridBagConstraints eingangsdatumConstraints = new GridBagConstraints();
			GridBagConstraints betragEurConstraints = new GridBagConstraints();
			GridBagConstraints forderungsgrundConstraints = new GridBagConstraints();
			GridBagConstraints zinssatzConstraints = new GridBagConstraints();
			GridBagConstraints betragConstraints = new GridBagConstraints();
			GridBagConstraints nummerConstraints = new GridBagConstraints();
			jlWaehrung = new JLabel();
			GridBagConstraints waehrungConstraints = new GridBagConstraints();
			GridBagConstraints zinszeitConstraints = new GridBagConstraints();
			GridBagConstraints belegdatumLabelConstraints = new GridBagConstraints();
			GridBagConstraints datumLabelConstraints = new GridBagConstraints();
			GridBagConstraints forderungsgrundLabelConstraints = new GridBagConstraints();
			GridBagConstraints zinssatzLabelConstraints = new GridBagConstraints();
			GridBagConstraints betragLabelConstraints = new GridBagConstraints();
			GridBagConstraints nummerLabelConstraints = new GridBagConstraints();
			jlZinszeit = new JLabel();
			jlBetragEUR = new JLabel();
			jlDatum = new JLabel();
			jlForderungsgrund = new JLabel();
			jlZinssatz = new JLabel();
			jlBetrag = new JLabel();
			jlNummer = new JLabel();
			jpWerte = new AIAPanel();
			jpWerte.setLayout(new GridBagLayout());
			jpWerte.setBorder(BorderFactory
					.createCompoundBorder(BorderFactory
							.createEmptyBorder(2, 2, 2, 2), BorderFactory
							.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12),
									Color.black)));
			jlNummer.setText("Nummer");
			jlBetrag.setText("Betrag");
			jlZinssatz.setText("Zinssatz");
			jlForderungsgrund.setText("Grund");
			jlDatum.setText("Eingangsdatum");
			// jlBetragEUR carries the Belegdatum caption and jlZinszeit the Fälligkeitsdatum
			// caption, both placed in column 3 beside their date choosers.
			jlBetragEUR.setText("Belegdatum");
			jlZinszeit.setText("Fälligkeitsdatum");
			nummerLabelConstraints.gridx = 0;
			nummerLabelConstraints.gridy = 0;
			nummerLabelConstraints.insets = new Insets(5, 5, 5, 5);
			nummerLabelConstraints.fill = GridBagConstraints.BOTH;
			betragLabelConstraints.gridx = 0;
			betragLabelConstraints.gridy = 1;
			betragLabelConstraints.insets = new Insets(5, 5, 5, 5);
			betragLabelConstraints.fill = GridBagConstraints.BOTH;
			zinssatzLabelConstraints.gridx = 0;
			zinssatzLabelConstraints.gridy = 3;
			zinssatzLabelConstraints.insets = new Insets(5, 5, 5, 5);
			zinssatzLabelConstraints.fill = GridBagConstraints.BOTH;
			forderungsgrundLabelConstraints.gridx = 3;
			forderungsgrundLabelConstraints.gridy = 3;
			forderungsgrundLabelConstraints.insets = new Insets(5, 5, 5, 5);
			forderungsgrundLabelConstraints.fill = GridBagConstraints.BOTH;
			forderungsgrundLabelConstraints.gridwidth = 1;
			datumLabelConstraints.gridx = 3;
			datumLabelConstraints.gridy = 0;
			datumLabelConstraints.insets = new Insets(5, 5, 5, 5);
			datumLabelConstraints.fill = GridBagConstraints.BOTH;
			belegdatumLabelConstraints.gridx = 3;
			belegdatumLabelConstraints.gridy = 1;
			belegdatumLabelConstraints.insets = new Insets(5, 5, 5, 5);
			belegdatumLabelConstraints.fill = GridBagConstraints.BOTH;
			zinszeitConstraints.gridx = 3;
			zinszeitConstraints.gridy = 2;
			zinszeitConstraints.insets = new Insets(5, 5, 5, 5);
			zinszeitConstraints.fill = GridBagConstraints.BOTH;
			waehrungConstraints.gridx = 2;
			waehrungConstraints.gridy = 1;
			waehrungConstraints.insets = new Insets(5, 0, 5, 5);
			waehrungConstraints.fill = GridBagConstraints.BOTH;
			jlWaehrung.setText("");
			nummerConstraints.gridx = 1;
			nummerConstraints.gridy = 0;
			nummerConstraints.weightx = 1.0D;
			nummerConstraints.fill = GridBagConstraints.BOTH;
			nummerConstraints.insets = new Insets(5, 5, 5, 5);
			betragConstraints.gridx = 1;
			betragConstraints.gridy = 1;
			betragConstraints.weightx = 1.0D;
			betragConstraints.fill = GridBagConstraints.BOTH;
			betragConstraints.insets = new Insets(5, 5, 5, 5);
			zinssatzConstraints.gridx = 1;
			zinssatzConstraints.gridy = 3;
			zinssatzConstraints.weightx = 1.0D;
			zinssatzConstraints.fill = GridBagConstraints.BOTH;
			zinssatzConstraints.insets = new Insets(5, 5, 5, 5);
			forderungsgrundConstraints.gridx = 4;
			forderungsgrundConstraints.gridy = 3;
			forderungsgrundConstraints.weightx = 1.0D;
			forderungsgrundConstraints.fill = GridBagConstraints.BOTH;
			forderungsgrundConstraints.gridwidth = 1;
			forderungsgrundConstraints.insets = new Insets(5, 5, 5, 5);
			betragEurConstraints.gridx = 1;
			betragEurConstraints.gridy = 2;
			betragEurConstraints.weightx = 1.0D;
			betragEurConstraints.fill = GridBagConstraints.BOTH;
			betragEurConstraints.insets = new Insets(5, 5, 5, 5);
			eingangsdatumConstraints.gridx = 4;
			eingangsdatumConstraints.gridy = 0;
			eingangsdatumConstraints.fill = GridBagConstraints.BOTH;
			eingangsdatumConstraints.insets = new Insets(5, 5, 5, 5);
			eingangsdatumConstraints.weightx = 1.0D;
			entsprichtConstraints.gridx = 0;
			entsprichtConstraints.gridy = 2;
			jlEntspricht.setText("entspricht");
			entsprichtConstraints.fill = GridBagConstraints.BOTH;
			entsprichtConstraints.insets = new Insets(5, 5, 5, 5);
			rechnungsdatumConstraints.gridx = 4;
			rechnungsdatumConstraints.gridy = 1;
			rechnungsdatumConstraints.fill = GridBagConstraints.BOTH;
			rechnungsdatumConstraints.insets = new Insets(5, 5, 5, 5);
			rechnungsdatumConstraints.weightx = 1.0D;
            faelligkeitConstraints.weightx = 1.0D;
			// Each getter creates its component on its first call; the constraints fix the cells,
			// so the add order only decides the child order that Felder leeren walks.
			jpWerte.add(getTextFieldBetragEUR(), betragEurConstraints);
			jpWerte.add(jlEntspricht, entsprichtConstraints);
			jpWerte.add(getDateChooserRechnungsDatum(),
					rechnungsdatumConstraints);
			jpWerte.add(getDateChooserFaelligkeit(), faelligkeitConstraints);
			jpWerte.add(jlNummer, nummerLabelConstraints);
			jpWerte.add(jlBetrag, betragLabelConstraints);
			jpWerte.add(jlZinssatz, zinssatzLabelConstraints);
			jpWerte.add(jlForderungsgrund, forderungsgrundLabelConstraints);
			jpWerte.add(jlDatum, datumLabelConstraints);
			jpWerte.add(jlBetragEUR, belegdatumLabelConstraints);
			jpWerte.add(jlZinszeit, zinszeitConstraints);
			jpWerte.add(jlWaehrung, waehrungConstraints);
			jpWerte.add(getTextFieldNummer(), nummerConstraints);
			jpWerte.add(getTextFieldBetrag(), betragConstraints);
			jpWerte.add(getTextFieldZinssatz(), zinssatzConstraints);
			jpWerte.add(getComboBoxForderungsgrund(),forderungsgrundConstraints);
			jpWerte.add(getDateChooserEingangsDatum(), eingangsdatumConstraints);
		}
		return jpWerte;
	}

	/**
	 * This method initializes jrbGesamtrechnung
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getRadioButtonGesamtrechnung() {
		if (jrbGesamtrechnung == null) {
			jrbGesamtrechnung = new JRadioButton();
			jrbGesamtrechnung.setText("Gesamtbetrag gemäß OPOS-Liste");
			jrbGesamtrechnung.setName("OPOSRadio");
			jrbGesamtrechnung.setMnemonic(KeyEvent.VK_O);
			// Every type button reports to this dialog's actionPerformed, which unlocks the value
			// fields.
			jrbGesamtrechnung.addActionListener(this);
		}
		return jrbGesamtrechnung;
	}

	/**
	 * This method initializes jrbGutschrift
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getRadioButtonGutschrift() {
		if (jrbGutschrift == null) {
			jrbGutschrift = new JRadioButton();
			jrbGutschrift.setText("Gutschrift");
			jrbGutschrift.setName("GutschriftRadio");
			jrbGutschrift.setMnemonic(KeyEvent.VK_G);
			jrbGutschrift.addActionListener(this);
		}
		return jrbGutschrift;
	}

	/**
	 * This method initializes jrbRechnung
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getRadioButtonRechnung() {
		if (jrbRechnung == null) {
			jrbRechnung = new JRadioButton();
			jrbRechnung.setText("Rechnung");
			jrbRechnung.setName("RechnungRadio");
			jrbRechnung.setMnemonic(KeyEvent.VK_R);
			jrbRechnung.addActionListener(this);
		}
		return jrbRechnung;
	}

	/**
	 * This method initializes jrbZahlung
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getRadioButtonZahlung() {
		if (jrbZahlung == null) {
			jrbZahlung = new JRadioButton();
			jrbZahlung.setText("Zahlung");
			jrbZahlung.setName("ZahlungRadio");
			jrbZahlung.setMnemonic(KeyEvent.VK_Z);
			jrbZahlung.addActionListener(this);
		}
		return jrbZahlung;
	}

	/**
	 * This method initializes jeftxtBetrag
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFieldBetrag() {
		if (jeftxtBetrag == null) {
			jeftxtBetrag = new ExtendedFormattedTextField();
			jeftxtBetrag.setHorizontalAlignment(SwingConstants.RIGHT);
			jeftxtBetrag.setName("BetragTextfeld");
			// The formatter depends on msWaehrung, which is still null when the dialog is built by
			// the no-argument constructor; setWaehrungsFormat reapplies it.
			jeftxtBetrag.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(msWaehrung, true));
			jeftxtBetrag.addFocusListener(this);
			jeftxtBetrag.addKeyListener(new CurKeyListener());
			// Property and focus events both lead to formattedTextFieldTest, which commits the
			// amount and recomputes the euro field.
			jeftxtBetrag.addPropertyChangeListener(this);
			// Leaving the field commits valid text so getBetrag sees it; initialize sets the same
			// behavior again.
			jeftxtBetrag.setFocusLostBehavior(JFormattedTextField.COMMIT);
		}
		return jeftxtBetrag;
	}

	/**
	 * This method initializes jeftxtBetragEUR
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFieldBetragEUR() {
		if (jeftxtBetragEUR == null) {
			jeftxtBetragEUR = new ExtendedFormattedTextField();
			// Read-only; apart from Felder leeren setting it to 0.0, its value is always derived
			// from the amount divided by the currency rate.
			jeftxtBetragEUR.setEditable(false);
			jeftxtBetragEUR.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));
			jeftxtBetragEUR.setName("BetragEUR");
			jeftxtBetragEUR.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return jeftxtBetragEUR;
	}

	/**
	 * This method initializes jtxtNummer
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFieldNummer() {
		if (jtxtNummer == null) {
			jtxtNummer = new JTextField();
			jtxtNummer.setHorizontalAlignment(SwingConstants.RIGHT);
			jtxtNummer.setText("");
			jtxtNummer.setName("NummerTextfeld");
			jtxtNummer.addFocusListener(this);
			// A plain JTextField, so formattedTextFieldTest does nothing with its events and
			// changeState does not switch it on or off.
			jtxtNummer.addPropertyChangeListener(this);
			// The typed number is held in a LimitedTextField document constructed with 50.
			jtxtNummer.setDocument(new LimitedTextField(50));
		}
		return jtxtNummer;
	}

	/**
	 * This method initializes jeftxtZinssatz
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFieldZinssatz() {
		if (jeftxtZinssatz == null) {
			// The formatter comes from the percent format constant in Konstanten.
			jeftxtZinssatz = new ExtendedFormattedTextField(Konstanten.gK_Format_Prozent);
			jeftxtZinssatz.setName("ZinssatzTextfeld%");
			jeftxtZinssatz.setHorizontalAlignment(SwingConstants.RIGHT);
			jeftxtZinssatz.addFocusListener(this);
			jeftxtZinssatz.addPropertyChangeListener(this);
		}
		return jeftxtZinssatz;
	}

	/**
	 * This method initializes jdcBelegDatum
	 * 	
	 * @return AIADateChooser	
	 */
	private AIADateChooser getDateChooserRechnungsDatum() {
		if (jdcBelegDatum == null) {
			jdcBelegDatum = new AIADateChooser();
			jdcBelegDatum.setMaximumSize(new Dimension(124, 20));
			jdcBelegDatum.setName("RechnungsDatumTextfeld");
			jdcBelegDatum.addFocusListener(this);
			// The document date has both listeners: losing focus recomputes the due date, and
			// property changes re-check its range.
			jdcBelegDatum.addPropertyChangeListener(this);
		}
		return jdcBelegDatum;
	}
	/**
	 * Liefert das Rechnungsdatum 
	 */
	public String getRechnungsdatum() {
		// The Rechnungsdatum accessors read and write the Belegdatum chooser, using the same ISO
		// conversion as the other dates.
		return InkaCalculationUtil.toISODate(jdcBelegDatum.getDate());
	}
	/**
	 * Setzt das Rechnungsdatum 
	 */
	public void setRechnungsdatum(String rsRechnungsdatum){
		jdcBelegDatum.setDate(InkaCalculationUtil.toDateObject(rsRechnungsdatum));
	}
	/**
	 * Setzt das Waehrungsformat aus einer Waehrung
	 */
	private void setWaehrungsFormat() {
		jeftxtBetrag.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(msWaehrung, true));
		jeftxtBetragEUR.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));
        Double lEuro = new Double(InkaClientUtil.toDoubleB(jeftxtBetrag.getValue()) / StTabCache.gWaehrungen.getKursBigDecimal(msWaehrung).doubleValue());
        jeftxtBetragEUR.setValue(lEuro);
	}
	/**
	 * Setzt die Komponenten des uebergebenen Containers auf einen Status.
	 * ComboBoxen und Datumsfelder werden dabei vollstaendig geschuetzt bzw. freigegeben
	 * 
	 * @param vbEnabled
	 */
	private void changeState(Container cont, boolean vbEnabled) {
		// Only the container's direct children are visited, so nested panels, labels and plain
		// text fields keep their state.
		AIALog.gEventlog.debug("Changestate: " + vbEnabled + " " + cont);
		for (int i = 0; i < cont.getComponents().length; i++) {
			Component array_element = cont.getComponents()[i];
			// Formatted text fields and buttons are simply enabled or disabled.
			if (array_element instanceof JFormattedTextField || array_element instanceof JButton) {
				array_element.setEnabled(vbEnabled);
			}
            // Combo boxes and date choosers are containers themselves, so
            // InkaClientUtil.deepProtect receives the whole component instead.
            if (array_element instanceof JComboBox || array_element instanceof AIADateChooser) {
                InkaClientUtil.deepProtect((Container)array_element, vbEnabled, null);
            }
		}
	}
	/**
	 * Prueft Datumsfelder und formatierte Textfelder
	 */
	private void formattedTextFieldTest(Object rSource) {
		// Dates are only colored, never rejected; the accepted range runs from six years ago up to
		// now.
		if (rSource instanceof AIADateChooser) {
			AIADateChooser lTF = (AIADateChooser) rSource;
	        if (lTF.getDate() != null) {
	            Date lHeute = new Date();

	            // 6 Jahre Regel
	            GregorianCalendar lCal = new GregorianCalendar();
	            // The lower bound is today minus six calendar years, at the current time of day.
	            lCal.add(GregorianCalendar.YEAR, -6);
	            Date lSechsJahre = lCal.getTime();

		        if (rSource == jdcEingangsDatum) {
		    		// The normal background, copied from the number field, is used when the date
		    		// is neither after now nor before the six-year bound; otherwise the configured
		    		// warning color applies, so a future date is colored as a warning.
		    		if (!lHeute.before(jdcEingangsDatum.getDate()) && !lSechsJahre.after(jdcEingangsDatum.getDate())) {
						jdcEingangsDatum.setTFBackground(jtxtNummer.getBackground());
		    		} else {
		    			jdcEingangsDatum.setTFBackground(InkaClientProperties.getColor("farben.WarnBackColor"));
		    		}
		        }
		        if (rSource == jdcBelegDatum) {
		    		if (!lHeute.before(jdcBelegDatum.getDate()) && !lSechsJahre.after(jdcBelegDatum.getDate())) {
						jdcBelegDatum.setTFBackground(jtxtNummer.getBackground());
		    		} else {
		    			jdcBelegDatum.setTFBackground(InkaClientProperties.getColor("farben.WarnBackColor"));
		    		}
		        }
		        // The same rule applies to the due date, so a due date later than now is also
		        // colored as a warning.
		        if (rSource == jdcFaelligkeitDatum) {
		    		if (!lHeute.before(jdcFaelligkeitDatum.getDate()) && !lSechsJahre.after(jdcFaelligkeitDatum.getDate()) ) {
						jdcFaelligkeitDatum.setTFBackground(jtxtNummer.getBackground());
		    		} else {
		    			jdcFaelligkeitDatum.setTFBackground(InkaClientProperties.getColor("farben.WarnBackColor"));
		    		}
		        }
			}
		}
		if (rSource instanceof ExtendedFormattedTextField) {
			ExtendedFormattedTextField lFTF = (ExtendedFormattedTextField) rSource;
			// The panel's own formatted-field handling runs before the commit attempt.
			jpWerte.formattedTextfieldController(lFTF, null);
			
			try {
				// commitEdit throws ParseException for text the formatter rejects; only a
				// successful commit updates the euro field and removes the field from the invalid
				// table.
				lFTF.commitEdit();
				if (lFTF == jeftxtBetrag) {
                    Double lEuro = new Double(InkaClientUtil.toDoubleB(lFTF.getValue()) / StTabCache.gWaehrungen.getKursBigDecimal(msWaehrung).doubleValue());
                    jeftxtBetragEUR.setValue(lEuro);
				}
				getLokalValidTable().remove(lFTF);

			} catch (ParseException e) { 
				// Records the field under its name, so setVisible(false) refuses to close until
				// the field parses again.
				getLokalValidTable().put(lFTF, "" + lFTF.getName());
			}

		}

	}
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(592, 327);
		// Building the content pane creates every component that the later steps of this method
		// reference.
		this.setContentPane(getPanelContentPane());
		this.setTitle("Forderung erfassen");
		
		// Forderungsgruende einfuellen
        String[] lasGruende = StTabCache.gForderungsgruende.getGruende();
        // Reasons are appended after the blank item, so index 0 remains the empty choice.
        for (int i = 0; i < lasGruende.length; i++) {
            jcobForderungsgrund.addItem(lasGruende[i]);
        }		
        
        // RadioButtons einbinden
        ButtonGroup lBG = new ButtonGroup();
	    setName("RechungErfassenDialog");
        // Grouping makes the six type buttons mutually exclusive, so getTyp finds at most one
        // selected.
        lBG.add(jrbGesamtrechnung);
        lBG.add(jrbGutschrift);
        lBG.add(jrbRechnung);
        lBG.add(jrbZahlung);
        lBG.add(jrbSonstigeForderungen);
        lBG.add(jrbSonstigeZahlungen);
            
        // Until a type is chosen, only Abbrechen is usable.
        changeState(jpWerte, false);
  		changeState(mpButtonLeiste, false);
  		mpButtonLeiste.setButtonEnabled("Abbrechen", true);
  		
  		// Beim Verlassen des Fields den wert abspeichern
		jeftxtBetrag.setFocusLostBehavior(JFormattedTextField.COMMIT);
		jeftxtZinssatz.setFocusLostBehavior(JFormattedTextField.COMMIT);

		pack();
		
		// Defaults: due date one month from today, receipt and document dates today.
		if (jdcFaelligkeitDatum.getDate() == null) {
			jdcFaelligkeitDatum.setDate(getCalcFaelligkeit(new Date()));
		}
		jdcEingangsDatum.setDate(new Date());
		jdcBelegDatum.setDate(new Date());
		
		// Dialog eigene Focussierung erzeugen
		enableOwnFocus(true);
		// Dialog-level Tab order covers four type buttons, the number, amount and rate, the three
		// date text fields and the reason; Tab past the reason wraps back to Rechnung.
		mFocusPolicy
					  .add(jrbRechnung)
					  .add(jrbZahlung)
					  .add(jrbGutschrift)
					  .add(jrbGesamtrechnung)
					  .add(jtxtNummer)
					  .add(jeftxtBetrag)
					  .add(jeftxtZinssatz)
					  .add(jdcEingangsDatum.getTextField())
					  .add(jdcBelegDatum.getTextField())
					  .add(jdcFaelligkeitDatum.getTextField())
					  .add(jcobForderungsgrund);
		// Akzeleratoren und Select at Focus
		MainFrame.getInstance().setupKeys(jpContentPane);
		// Text in the content pane's fields is selected when they receive focus.
		jpContentPane.setupSelectAtFocus(jpContentPane, true);
		
		// Closing by the window frame goes through the listener below, which records ABBRECHEN, so
		// the invalid-field check in setVisible does not hold the dialog open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
	    	mStatus = ABBRECHEN;
	        setVisible(false);
			}
		});
		
	}
	/**
	 * Berechnet einen Monat spaeter als das uebergebene Datum
	 * @param rDate
	 * @return
	 */
	private Date getCalcFaelligkeit(Date rDate) {
		// A null date counts as today.
		if (rDate == null) {
			rDate = new Date();
		}
		
		GregorianCalendar lCal = new GregorianCalendar();
		lCal.setTime(rDate);
		// Adding a calendar month clamps to the end of a shorter month, so a 31st moves to the
		// last day of the next month when that month has fewer days.
		lCal.add(GregorianCalendar.MONTH, 1);
		
		return lCal.getTime();
	}
	/**
	 * Enthaelt die Regelung der Feldfolge bei der Tabulatortaste
	 */
	protected class OwnFocusTraversalPolicy extends FocusTraversalPolicy {
	    /**
	     * Replaces the outer class's shared list, so creating a policy discards all earlier
	     * entries.
	     */
	    public OwnFocusTraversalPolicy () {
	        mFocusTraversal = new LinkedList<Component>();
	    }
	    public Component getComponentAfter(Container rContainer, Component rComponent) {
	        AIALog.guilog.debug(rComponent.getName() + ", " + rComponent.getClass().toString());
	    	// Unknown components lead to the first entry, and the last entry wraps to the first;
	    	// in the eleven-entry dialog list, the reason combo box leads back to the Rechnung
	    	// button.
	    	int lIndex = mFocusTraversal.indexOf(rComponent);
	        if (lIndex == -1)
	        	return (Component)mFocusTraversal.getFirst();
	        else if (lIndex == mFocusTraversal.size() - 1)
	        	return (Component)mFocusTraversal.getFirst();
	        return (Component)mFocusTraversal.get(lIndex+1);
	    }
	    public Component getComponentBefore(Container rContainer, Component rComponent) {
	        AIALog.guilog.debug(rComponent.getName() + ", " + rComponent.getClass().toString());
	        // Mirror of getComponentAfter: the first entry wraps to the last, and unknown
	        // components lead to the first.
	        int lIndex = mFocusTraversal.indexOf(rComponent);
	        if (lIndex == -1)
	        	return (Component)mFocusTraversal.getFirst();
	        else if (lIndex == 0)
	        	return (Component)mFocusTraversal.getLast();
	        return (Component)mFocusTraversal.get(mFocusTraversal.indexOf(rComponent)-1);
	    }
	    public Component getDefaultComponent(Container rContainer) {
	        // Every default and starting point is the first registered component.
	        return (Component)mFocusTraversal.getFirst();
	    }
	    public Component getFirstComponent(Container rContainer) {
	        return (Component)mFocusTraversal.getFirst();
	    }
	    public Component getLastComponent(Container rContainer) {
	        return (Component)mFocusTraversal.getLast();
	    }
	    /**
	     * Returns the policy itself, so registrations can be chained.
	     */
	    public OwnFocusTraversalPolicy add(Component rComponent) {
	    	mFocusTraversal.add(rComponent);
	    	return this;
	    }
	    public void clear() {
	        mFocusTraversal.clear();
	    }
	}
	/**
	 * Beim Anzeigen werden fehlende Datumswerte vorbelegt; beim Schliessen
	 * mit ungueltigen Eingaben bleibt der Dialog offen
	 */
	public void setVisible(boolean vbVisible) {
		if (vbVisible) {
			// A missing receipt date becomes today; a missing document date becomes today and the
			// due date is recomputed from it.
			if (getDateChooserEingangsDatum().getDate() == null) {
				getDateChooserEingangsDatum().setDate(new Date());
			}
			if (getDateChooserRechnungsDatum().getDate() == null) {
				getDateChooserRechnungsDatum().setDate(new Date());
				resetFaelligkeit();
			}
			// Reason preselection runs on every showing, so a Zahlung or Gutschrift type empties
			// the reason again.
			preselectForderungsgrund();
		} else {
			// Hiding is refused while a formatted field cannot be parsed, except after cancelling,
			// and the dialog then stays visible.
			if (mStatus != ABBRECHEN && getLokalValidTable().size() > 0) {
				JOptionPane.showMessageDialog(this, "Bitte prüfen Sie die Eingabe", "Fehler!", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		super.setVisible(vbVisible);
	}
	/**
	 * This method initializes jrbSonstigeForderungen	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJrbSonstigeForderungen() {
		if (jrbSonstigeForderungen == null) {
			jrbSonstigeForderungen = new JRadioButton();
			jrbSonstigeForderungen.setText("Sonstige Forderungen");
			jrbSonstigeForderungen.setMnemonic(KeyEvent.VK_F);
			jrbSonstigeForderungen.setName("SonstigeForderungRadio");
			jrbSonstigeForderungen.addActionListener(this);
		}
		return jrbSonstigeForderungen;
	}

	/**
	 * This method initializes jrbSonstigeZahlungen	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJrbSonstigeZahlungen() {
		if (jrbSonstigeZahlungen == null) {
			jrbSonstigeZahlungen = new JRadioButton();
			jrbSonstigeZahlungen.setText("Sonstige Zahlungen");
			jrbSonstigeZahlungen.setMnemonic(KeyEvent.VK_S);
			jrbSonstigeZahlungen.setName("SonstigeZahlungRadio");
			jrbSonstigeZahlungen.addActionListener(this);
		}
		return jrbSonstigeZahlungen;
	}
	/**
	 * Methoden selectionForKey fuer die ComboBox
	 */
	public int selectionForKey(char aKey, ComboBoxModel aModel) {
		// Comparison is done in lowercase, and the current selection serves as the stop marker for
		// the scan.
		String lsItem = "" + aModel.getSelectedItem();
		lsItem = lsItem.toLowerCase();
		aKey = Character.toLowerCase(aKey);
		// Position des ersten Treffers
		int lsFirst = -1;
		
		// Position der Auswahl
		int lsSelect = -1;

		// abbrechen, sobald die aktuelle Auswahl erreicht ist
		boolean lsNach = false;
		
		// alle Items durchsuchen
		for (int i = 0; i < aModel.getSize() && !lsNach; i++) {
			// Items are stringified, so a null element becomes the text null.
			String lsActItem = "" + aModel.getElementAt(i);
			lsActItem = lsActItem.toLowerCase();

			// passend zum Buchstaben?
			if (lsActItem.startsWith(Character.toString(aKey))) {
				// erster Treffer?
				if (lsFirst == -1)
					lsFirst = i;
				
				// jeder Treffer gilt als Ergebnis
				lsSelect = i;
				
				// aktuelle Auswahl erreicht
				if (lsActItem.equalsIgnoreCase(lsItem))
					lsNach = true;
			}
		}
		
		// aktuelle Auswahl unter den Treffern -> ersten Treffer verwenden
		if (lsNach)
			lsSelect = lsFirst;
			
		// Example with the items blank, Kauf, Kredit and Miete: key k with Miete selected returns
		// 2 (the last match, Kredit); with Kredit selected, the scan stops there and returns 1
		// (the first match, Kauf); with Kauf selected it returns 1. With no match the result is
		// -1.
		return lsSelect;
	}
	/**
	 * Die ComboBox wird bei einem KeyEvent nach dem eingegebenen Buchstaben durchsucht
	 */
	public void keyPressed(KeyEvent e) {
		// JComboBox.selectWithKeyChar consults the key selection manager set on this combo box,
		// which is selectionForKey.
		jcobForderungsgrund.selectWithKeyChar(e.getKeyChar());
	}
	
	public void keyReleased(KeyEvent e) {
	}
	
	public void keyTyped(KeyEvent e) {
	}
	
	public void cleanUp() {
		// Empties and drops the invalid-field table before disposing; any later use recreates it
		// empty.
		if (mLokalValidTable != null) {
			mLokalValidTable.clear();
			mLokalValidTable = null;
		}
		dispose();
	}
	public void setForderungen(Forderung[] raForderungen){
		// Keeps the passed array itself for the duplicate check in existsInForderungen.
		maForderungen = raForderungen;
	}
	/*
	 * Liefert den vorzubelegenden Forderungsgrund
	 * @return java.lang.String
	 */
	private String getPreselectGrund() {
		// Zahlung and Gutschrift take no reason; other types prefer the value from setGrund and
		// otherwise use the gui.forderungsgrund client property.
		int liTyp = getTyp();
		if (liTyp == Konstanten.giK_Forderung_Zahlung || liTyp == Konstanten.giK_Forderung_Gutschrift) {
			return "";
		}

		// vorgesetzten Grund bevorzugen
		if (msGrund != null) {
			return msGrund;
		} else {
			return InkaClientProperties.getString("gui.forderungsgrund");
		}
	}
}
