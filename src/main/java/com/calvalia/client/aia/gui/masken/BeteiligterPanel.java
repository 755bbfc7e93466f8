/*
 * Builds and drives a Swing form for one Beteiligter, whose behaviour is chosen by an integer
 * type: 4, 5, 6 and 7 inside an Akte, and 100 for Stammdaten, with a separate wizard mode on top.
 * Construction goes through initPanel, which runs these steps in order: lay out the GridBag form,
 * fill the combo boxes from StTabCache and a web service, apply the type and its edit permission,
 * then rearrange fields, focus order and mandatory labels for that type. Values enter and leave
 * through the getter and setter pairs, directly or via InkaClientUtil.genericDataCopy, and
 * validateFields checks them per type. The search button runs sucheBeteiligter, whose selection
 * dialog reports back to actionPerformed; updateMaske then loads the chosen record while
 * mbIsUpdating holds back event handling. itemStateChanged keeps the customer flags, the name
 * labels and the chained Preismodell checkboxes consistent with each other.
 */
package com.calvalia.client.aia.gui.masken;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.BeteiligterRegion;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.controls.ExtendedComboBox;
import com.calvalia.client.aia.gui.general.controls.NumericTextField;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import de.creditreform.aia.inkaserver.ws.Ansprechpartner;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.masken.akte.models.BeteiligterAuswahlTableModel;
import com.calvalia.client.aia.gui.masken.akte.models.KorrespondentTableModel;
import com.calvalia.client.aia.gui.masken.stamm.BeteiligterStammPanel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.InkaClientProperties;
import java.awt.event.ActionEvent;
import com.calvalia.client.aia.gui.masken.akte.KonditionenPanel;
import com.calvalia.client.aia.gui.masken.stamm.KonditionenStammPanel;
import com.calvalia.client.aia.system.sttab.StTabCache;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import org.apache.commons.lang3.StringUtils;
import com.calvalia.client.aia.gui.general.tabelle.KonditionsRenderer;
import com.calvalia.client.aia.system.helper.KonditionenHelfer;
import com.calvalia.client.aia.system.helper.Konstanten;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppe;
import de.creditreform.aia.inkaserver.ws.StammDatenServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.StringParameter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import javax.swing.table.AbstractTableModel;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import com.calvalia.client.aia.gui.general.controls.LimitedTextField;
import de.creditreform.aia.inkaserver.ws.Akte;
import java.awt.event.ItemEvent;
import de.creditreform.aia.inka.core.utils.Helfer;
import de.creditreform.aia.inkaserver.ws.StandardschreibenServiceBeanSEI;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.border.TitledBorder;
import java.awt.event.ComponentEvent;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.util.GregorianCalendar;
import java.util.stream.Stream;
import de.creditreform.aia.inkaserver.ws.KonditionsStaffel;
import java.awt.BorderLayout;
public class BeteiligterPanel extends AIAPanel implements ItemListener,
ActionListener, FocusListener {
	
	/**
	 * Box.Filler whose no-argument form reserves a fixed 10 by 10 area; the three-argument form
	 * passes minimum, preferred and maximum size straight on. getMGeschlechtFiller later reshapes
	 * one instance with changeShape.
	 */
	public static class BetFiller extends Box.Filler
	{
		private static final long serialVersionUID = 1L;
		
		public BetFiller()
		{
			super(new Dimension(10, 10), new Dimension(10, 10), new Dimension(10, 10));
		}
		
		public BetFiller(final Dimension min, final Dimension pref, final Dimension max)
		{
			super(min, pref, max);
		}
	}

	/**
	 * Annahme: dieses Objekt enthält keine Daten
	 */
	private static final Beteiligter gEmptyBeteiligter = new Beteiligter();

	private static final long serialVersionUID = 1L;

	private static final String gsK_KonditionenTyp_Sk = "Sonderkonditionen";
	private static final String gsK_KonditionenTyp_Ek = "Korrespondent";
	/**
	 * Public label table with indexes 0 to 5 and an empty string at index 0; its positions are not
	 * the numeric type codes 4 to 7 and 100 that setTyp switches on.
	 */
	public static final String[] gasK_Panel_Typ = { "", "Gl\u00e4ubiger", "Schuldner",
			"Gl\u00e4ubigervertreter", "Korrespondent", "Geschftspartner",
	};

	// ###################################################
	// ### Startwerte und Konstanten des Beteiligters
	// ###################################################

	/**
	 * Zeigt an, ob der Beteiligter in den Nur-Anzeige-Modus versetzt ist.
	 */
	private boolean mbNurAnzeige;

	/**
	 * Zeigt an, ob der Beteiligter im Wizard-Modus ist.
	 */
	private boolean mbWizard = false;

	// ###################################################
	// ### Funktionale Werte des Beteiligters
	// ###################################################

	/**
	 * Beinhaltet die numerische Kennzeichnung des Typen.
	 */
	private int miTyp = 0;

	/**
	 * Gibt an, ob der Beteiligter ausgewählt wird oder nicht
	 */
	private boolean mbBeteiligterSelected = false;

	/**
	 * Einige Angaben, die Optional sind, und sich auf Personen beziehen, werden
	 * hier gespeichert
	 */
	private Ansprechpartner mAnsprechpartner;

	/**
	 * Enthält die ausgewählte Rechtsform des Beteiligten.
	 */
	private int miRechtsform;

	/**
	 * Platzhalter zum Setzen der Abstände im Suchbereich.
	 */
	private Component mStrutSuche;

	/**
	 * Zeigt an, ob der aktuelle Beteiligter geändert wurde oder nicht
	 */
	private boolean mbHasChangedBeteiligter = false;

	/**
	 * Verhindert Selektionsfehler in Combobox, die mit 2ter
	 * Verwendung des BeteiligtenPanels auftauchten
	 */
	private boolean mbNotFirstBeteiligter = false;

	/**
	 * Bisheriges LKZ des Beteiligten.
	 */
	private String msOldLKZ = "";

	/**
	 * Zeigt an, ob der Haken beim Direktkunden entfernt wurde.
	 */
	private boolean mbResetDirektkunde;

	/**
	 * Gibt an, ob eine Historie angezeigt wurde.
	 */
	private boolean mbIsWechsel = false;

	/**
	 * Speichert die korrespondenzID, wenn eine Historie angezeigt wurde.
	 */
	private long mlOldKorID;

	/**
	 * Flag, wenn Updates nicht angewendet werden sollen
	 */
	private boolean mbIsUpdating;

	/**
	 * Zeigt an, ob bereits gesucht wird.
	 */
	private boolean mbSuchtBereits = false;

	/**
	 * Zeigt die Historie der aktuellen Korrespondenz
	 */
	private AIADialog mHistorieFrame;

	/**
	 * Built lazily by getScrollPaneStrasse, which puts jtaStrasse in as its viewport view.
	 */
	public JScrollPane jspStrasse = null;

	/**
	 * Multi-line street field; this panel itself reads and writes it through getStrasse and
	 * setStrasse, and initialize adds it through getScrollPaneStrasse.
	 */
	public JTextArea jtaStrasse = null;

	/**
	 * Search button; initialize also makes it the default button of the main frame's root pane,
	 * and startKeyAction and ifNewSearch simulate clicks on it.
	 */
	private JButton jbtnSuche = null;
	private JButton jbtnEdit = null;
	/**
	 * Visible only in wizard mode or Stammdaten mode (see reorganizePanel); in Stammdaten mode a
	 * click is handed to the displayed BeteiligterStammPanel instead of clearing the fields here.
	 */
	private JButton jbtnResetFields = null; // "Selektion zurücksetzen"
	/**
	 * Visible only in Stammdaten mode; a click runs the main frame's "Schliessen" action.
	 */
	private JButton jbtnSchliessen = null;
	/**
	 * Refilled from StTabCache.gAnreden when the country changes (the previous index is restored)
	 * and when Geschlecht changes (an index is chosen by rule in itemStateChanged).
	 */
	private JComboBox<String> jcobAnrede = null;

	/**
	 * Items are "", "j", "m", "w" in this order (see initData), so index 1 is "j";
	 * itemStateChanged derives Anrede and the name labels from the selected item.
	 */
	private JComboBox<String> jcobGeschlecht = null;

	/**
	 * Country entries whose first two characters form the country code; getLand and
	 * updateComboBoxPerStTab both cut the selection down to those two characters.
	 */
	private ExtendedComboBox jecobbLand = null;

	/**
	 * Index based: getRechtsform returns the selected index, and miRechtsform keeps the last index
	 * so that a refill for another country can select it again.
	 */
	private JComboBox<String> jcobRechtsform = null;

	/**
	 * Index 0 stands for "no region": getRegion returns an empty string for it and setRegion never
	 * selects it.
	 */
	private JComboBox<BeteiligterRegion> jcobRegion = null;

	/**
	 * Language list loaded from the Standardschreiben web service; the contact person
	 * (getAPSprache) and the Beteiligter itself (getSprache) share this one combo.
	 */
	private JComboBox<String> jcobSprache = null;

	private AIADateChooser jdcGebDatum = null;

	/**
	 * General key field: Debitorennummer for types 5, 7 and 100, Crefo for type 6. It is hidden
	 * for type 4, which uses jtxtCLZ and jtxtMTGNR, and for type 6 reorganizePanel replaces this
	 * instance with a NumericTextField.
	 */
	private JTextField jftxtSchluessel = null;

	private JLabel jlblAktenzeichen = null;

	private JLabel jlblAnrede = null;

	private JLabel jlblEMail = null;

	private JLabel jlblFax = null;

	private JLabel jlblGebDatum = null;

	private JLabel jlblGebName = null;

	private JLabel jlblGeschlecht = null;

	private JLabel jlblLand = null;

	private JLabel jlblNachname = null;

	private JLabel jlblName = null;

	private JLabel jlblNotiz = null;

	private JLabel jlblPLZPostfach = null;


	private JLabel jlblRechtsform = null;

	private JLabel jlblSchluessel = null;

	private JLabel jlblSprache = null;

	private JLabel jlblStrasse = null;

	private JLabel jlblTelefon = null;

	private JLabel jlblURL = null;

	private JLabel jlblVorname = null;

	/**
	 * Built by getPanelAnsprechpartner, which also creates the Sprache, Name, Telefon, Fax and
	 * E-Mail labels; those labels stay null until that getter has run.
	 */
	private JPanel jpAnsprechpartner = null;

	/**
	 * Button strip at the top of the form; it starts invisible and reorganizePanel shows it.
	 */
	private JPanel jpSuchpanel = null;

	private JScrollPane jspNotiz = null;

	private JTextArea jtaNotiz = null;

	private JTextField jtxtAktenzeichen = null;

	/**
	 * Created in initSchluesselFelder and therefore null before that runs; getCLZ and setCLZ check
	 * for that.
	 */
	private NumericTextField jtxtCLZ;

	private JFormattedTextField jtxtEMail = null;

	private JTextField jtxtFax = null;

	private JTextField jtxtGebName = null;

	/**
	 * Created together with jtxtCLZ in initSchluesselFelder; for type 4, getSchluessel returns its
	 * text as the key.
	 */
	private NumericTextField jtxtMTGNR;

	private JTextField jtxtNachname = null;

	private JTextField jtxtNameAnsprech = null;

	private JTextField jtxtOrt = null;

	private JTextField jtxtPLZ = null;

	private JTextField jtxtTelefon = null;

	private JTextField jtxtURL = null;

	private JTextField jtxtVorname = null;

	/**
	 * Shown for types 4 and 100 only. Unticking it in an Akte can start an automatic
	 * Gläubiger-Vertreter lookup in itemStateChanged.
	 */
	private JCheckBox jchkDirektkunde = null;

	/**
	 * Shown for type 4; checkCheckboxesGlaeubiger rejects it together with Grosskunde.
	 */
	private JCheckBox jchkBasiskunde = null;
	
	/**
	 * Shown for type 4; counts toward the rule that at least one, but not all three, customer
	 * flags are ticked.
	 */
	private JCheckBox jchkGrosskunde = null;

	/**
	 * Holds the Kreditorennummer returned by getKreditorenNr; checkPartner treats it as mandatory.
	 */
	private JTextField jtxtKonto = null;

	private JLabel jlblKonto = null;

	/**
	 * Label of the PLZ/Ort/Region row; setupPflichtfelder registers it as the marker for both
	 * "PLZ" and "Ort".
	 */
	private JLabel jlblPLZOrtRegion = null;

	private JCheckBox jchkIstVereinCreditreform = null;

	/**
	 * Konditionen box holding a combo and two buttons; only type 100 makes it visible.
	 */
	private JPanel jpKonditionen = null;

	private JTextField jtxtPostfach = null;

	/**
	 * Holds "Korrespondent" and "Sonderkonditionen", or only "Sonderkonditionen" while Direktkunde
	 * is ticked in editable Stammdaten mode (see updateCheckBoxes); showKonditionenStammPanel maps
	 * the choice to a work area.
	 */
	private JComboBox<String> jcobKonditionen = null;

	private JButton jbtnKonditionenBearbeiten = null;

	/**
	 * ID of the shown Beteiligter; checkGlVertreter passes it to the duplicate Aktenzeichen check.
	 */
	private long mlID;

	private JTextField jtxtPLZPostfach = null;

	private JLabel jlblSuchInfo = null;

	/**
	 * Selection dialog created by sucheBeteiligter. It is non-null only while open, because
	 * actionPerformed sets it back to null whichever button of the dialog is pressed.
	 */
	private AIADialog mBeteiligterAuswahlDialog;

	/**
	 * Set in actionPerformed after a successful type 7 search; read through
	 * isKorrespondentVorhanden.
	 */
	private boolean mbKorrespondent = false;

	private JPanel jpCheckBoxPanel = null;

	/**
	 * Stammdaten role flag; resetFields and reorganizePanel for type 100 tick it.
	 */
	private JCheckBox jchkIstKorr = null;

	/**
	 * Stammdaten role flag; like jchkIstKorr it is ticked by default and refreshes the Konditionen
	 * choices when it changes.
	 */
	private JCheckBox jchkIstGLV = null;

	private BetFiller mGeschlechtFiller = null;

	/**
	 * ifNewSearch starts a search only while this is false and sets it to true first, so repeated
	 * calls fire one search. It starts as true.
	 */
	private boolean mbSchonGesucht = true;

	/**
	 * Modal dialog asking for the reason of a Korrespondent change; updateKorrespondentenHistorie
	 * builds a new one for each change.
	 */
	private AIADialog mKorrHistorieWechsel;

	/**
	 * Record picked in the selection dialog. updateMaske copies it into the form, and in the
	 * wizard checkKonditionen reads its ID.
	 */
	private Beteiligter mNeuerBeteiligter;

	private JButton jbtnKonditionenAnzeige = null;

	/**
	 * Component that reorganizePanel gives weighty 1.0 so that it takes all spare vertical space:
	 * jspNotiz by default, jcobSachbearbeiter for type 6, jpKonditionen for type 100.
	 */
	private JComponent mjLastComponent;

	/**
	 * Created eagerly, unlike the other controls, and added to the layout only for type 6;
	 * setNurAnzeige keeps it enabled in every mode.
	 */
	private final JComboBox<String> jcobSachbearbeiter = new JComboBox<>();

	/**
	 * Resize listener installed by initialize; cleanUp removes it again.
	 */
	private ComponentAdapter mCAdapt;

	/**
	 * Listener of the Korrespondent change dialog; it is kept in a field so that its own handler
	 * can remove it from the dialog.
	 */
	private ActionListener lKorHistActionListener;

	/**
	 * Double-click handler of the selection table; actionPerformed removes it from the table when
	 * the dialog closes.
	 */
	private MouseAdapter mMouseAdapter;

	/**
	 * Result of the permission check in setTyp, forced to true in wizard mode; it gates the Suche,
	 * Bearbeiten and Felder leeren buttons.
	 */
	private boolean mbBerechtEditOK;

	/**
	 * Main Preismodell box. Ticking it opens the three instance boxes as a chain, in which each
	 * level unlocks only the next one.
	 */
	private JCheckBox jchkIstPreismodell = null;
	private JCheckBox jchkPreismodell_1_Instanz = null;
	private JCheckBox jchkPreismodell_2_Instanz = null;
	private JCheckBox jchkPreismodell_3_Instanz = null;
	
	/**
	 * Set once the user has changed one of the instance boxes; after that,
	 * changeInitialStatePreismodellCheckboxes no longer recomputes their enabled state in the
	 * wizard or for permitted users.
	 */
	private boolean mbAenderungPreismodellVollzogen = false;
	/**
	 * Snapshot of the three instance boxes taken by ermittelInitialePreismodellInstanzWerte; it
	 * limits what users without the Preismodell permission may change.
	 */
	private boolean[] initialePreismodellInstanzWerte = {false, false, false};
	
	private final String checkboxLabelDirektkunde = "Direktkunde";
	private final String checkboxLabelBasiskunde = "Basiskunde";
	private final String checkboxLabelGrosskunde = "Grosskunde";

	/**
	 * Default-Belegung mit dem Typ Gläubiger (4)
	 */
	public BeteiligterPanel() {
		initPanel(4);
	}

	/**
	 * Konstruktor der Klasse.
	 * @param viTyp der Beteiligtentyp
	 */
	public BeteiligterPanel(int viTyp) {
		initPanel(viTyp);
	}

	/**
	 * Konstruktor der Klasse.
	 * @param viTyp der Beteiligtentyp
	 * @param vbWizard true im Wizard  Modus
	 */
	public BeteiligterPanel(int viTyp, boolean vbWizard) {
		// Must be set before initPanel, because setTyp, reorganizePanel and
		// changeInitialStatePreismodellCheckboxes all read isWizard while the panel is being set
		// up.
		this.mbWizard = vbWizard;
		initPanel(viTyp);
	}
	
	/**
	 * Initialisiert das Panel für den angegebenen Typ.
	 * @param viTyp der Beteiligtentyp
	 */
	private void initPanel(int viTyp) {
		// Creates every control and the grid layout; each step below relies on these components
		// existing.
		initialize();
		// Fills the Geschlecht, Konditionen, Anrede, Land and Sprache combos, which initialize has
		// just created.
		initData();
		// Stores the type and the edit permission. It may call setReadOnly, which uses the buttons
		// that initialize created.
		setTyp(viTyp);
		// Enables Suche, Bearbeiten and Felder leeren only when editing is permitted and the panel
		// is not read-only.
		updateEditButtone(true);
		// Creates jtxtCLZ and jtxtMTGNR, which reorganizePanel inserts for types 4 and 100, so
		// this call has to come before reorganizePanel.
		initSchluesselFelder();
		
		// Per-type visibility, labels and extra controls. For type 6 it swaps the key field, which
		// is why the focus order is built only afterwards.
		reorganizePanel();
		// Funktionalität des Beteiligtenpanels
		setupSelectAtFocus(this, true);
		// Built after reorganizePanel so that for type 6 the chain contains the replacement key
		// field rather than the removed one.
		setupFocus();
		setupPflichtfelder();

		// Gläubiger => Länderkürzel default
		if (viTyp == 4)
			setLand("DE");

		// Typ 6 -> Nur Anzeigen einstellen
		if (6 == viTyp) {
			// Type 6 opens editable (vbShow false) but without search or reset, overriding the
			// button states that updateEditButtone set above.
			setNurAnzeige(false, true, false);
			getButtonSuche().setEnabled(false);
			getButtonResetFields().setEnabled(false);
		}
	}

	/**
	 * Wenn <code>true</code> sind die Daten des Beteiligten geändert worden.
	 * @return ob der Beteiligte geändert wurde.
	 */
	public boolean hasChanged() {
		return mbHasChangedBeteiligter;
	}

	/**
	 * Liefert die ID des Beteiligter Objektes.
	 * @return Die ID des Beteiligter Objektes.
	 */
	public long getID() {
		return mlID;
	}

	/**
	 * Setzt die ID des Beteiligter Objektes.
	 * @param vlId Die ID des Beteiligter Objektes.
	 */
	public void setID(long vlId) {
		mlID = vlId;
	}

	/**
	 * Erzeugt die Pflichtfelderliste des spezifischen Typen und ruft dann
	 * die Methode in der Oberklasse auf.
	 */
	@Override
	protected void setupPflichtfelder() {
		// Registers labels under field keys in the superclass map mPflichtfelder; "PLZ" maps to
		// two labels so both the PLZ/Ort row and the Postfach row get marked. Types 7 and 100 add
		// no entries here.
		switch (miTyp) {
		case 4:
			mPflichtfelder.put("Land", jlblLand);
			mPflichtfelder.put("Name1Nachname", jlblNachname);
			mPflichtfelder.put("Stra\u00dfe", jlblStrasse);
			mPflichtfelder.put("PLZ", new JLabel[] { jlblPLZOrtRegion,
					jlblPLZPostfach });
			mPflichtfelder.put("Ort", jlblPLZOrtRegion);
			mPflichtfelder.put("Postfach", jlblPLZPostfach);
			mPflichtfelder.put("Telefon", jlblTelefon);
			break;
		case 5:
			mPflichtfelder.put("Land", jlblLand);
			mPflichtfelder.put("Name1Nachname", jlblNachname);
			mPflichtfelder.put("Stra\u00dfe", jlblStrasse);
			mPflichtfelder.put("PLZ", new JLabel[] { jlblPLZOrtRegion,
					jlblPLZPostfach });
			mPflichtfelder.put("Ort", jlblPLZOrtRegion);
			mPflichtfelder.put("Postfach", jlblPLZPostfach);
			mPflichtfelder.put("Telefon", jlblTelefon);
			break;
		case 6:
			mPflichtfelder.put("Land", jlblLand);
			mPflichtfelder.put("Name1Nachname", jlblNachname);
			mPflichtfelder.put("Sprache", jlblSprache);
			break;
		}

		// The superclass processes the entries. This method runs again from reorganizePanel and
		// after every Geschlecht change, because the label texts may have changed.
		super.setupPflichtfelder();

		doLayout();
	}

	/**
	 * Erzeugt die Focus-Funktionalität und aktiviert sie gleich
	 */
	private void setupFocus() {
		// Rebuilds the keyboard focus order from scratch; clearing mFocusPolicy first keeps a
		// second call from appending the same components again.
		enableOwnFocus(true);
		mFocusPolicy.clear();

		// Stammdaten mode: all flags first, then country, key, Rechtsform and the remaining fields
		// in roughly visual order, ending with the notes.
		if (isStammdaten()) {
			// Focuspolicy für Korrespondenzen
			mFocusPolicy.add(jchkIstVereinCreditreform).add(jchkIstKorr)
			.add(jchkIstGLV).add(jchkDirektkunde)
			.add(jchkBasiskunde).add(jchkGrosskunde).add(jecobbLand).add(jftxtSchluessel).add(jcobRechtsform)
			.add(jtxtKonto)

			.add(jcobAnrede)

			.add(jtxtCLZ).add(jtxtMTGNR)

			.add(jdcGebDatum).add(jcobGeschlecht).add(jtxtNachname)
			.add(jtxtVorname).add(jtxtGebName)

			.add(jtaStrasse).add(jtxtPLZPostfach).add(jtxtPostfach)

					.add(jcobSprache)
					.add(jtxtNameAnsprech).add(jtxtTelefon).add(jtxtFax)
					.add(jtxtEMail)

					.add(jtxtPLZ).add(jtxtOrt).add(jcobRegion).add(jtxtURL)

					.add(jtaNotiz);
		} else {
			// Focuspolicy für die übrigen Beteiligtentypen
			if (miTyp == 4) {
				// Only type 4 shows the three customer checkboxes, so only it gets them in the
				// focus chain.
				mFocusPolicy.add(jchkDirektkunde);
				mFocusPolicy.add(jchkBasiskunde);
				mFocusPolicy.add(jchkGrosskunde);
			}
			mFocusPolicy.add(jecobbLand);

			// Type 4 uses CLZ and MTGNR in place of the hidden key field; all other types tab into
			// jftxtSchluessel.
			if (miTyp == 4)
				mFocusPolicy.add(jtxtCLZ).add(jtxtMTGNR);
			else
				mFocusPolicy.add(jftxtSchluessel);
			mFocusPolicy.add(jcobRechtsform)
			.add(jtxtKonto)

					.add(jcobAnrede).add(jtxtAktenzeichen)

					.add(jdcGebDatum).add(jcobGeschlecht)

					.add(jtxtNachname).add(jtxtVorname).add(jtxtGebName)

					.add(jtaStrasse).add(jtxtPLZPostfach).add(jtxtPostfach)

					.add(jcobSprache).add(jtxtNameAnsprech)

							.add(jtxtTelefon).add(jtxtFax).add(jtxtEMail)

							.add(jtxtPLZ).add(jtxtOrt).add(jcobRegion)

							.add(jtxtURL)

							.add(jtaNotiz);
		}
	}

	/**
	 * Ist der Beteiligte ein Direktkunde? Nur für die Typen 4 und 100 relevant.
	 * @return <code>true</code> wenn der Haken für Direktkunden gesetzt ist.
	 */
	public boolean isIstDirektkunde() {
		// Other types never show the checkbox, so its state counts as false for them whatever it
		// holds.
		if (miTyp != 4 && miTyp != 100)
			return false;

		return jchkDirektkunde.isSelected();
	}

	/**
	 * Falls gefragt, ob der Direktkunden-Status entfernt wurde, kann hier
	 * nachgefragt werden.
	 * @return <code>true</code> wenn der Direktstatus nachträglich entfernt wurde.
	 */
	public boolean wasResetDirektkunde() {
		// The flag is set in itemStateChanged when the box is unticked, and it is reported only
		// while the box is ticked; while the box is unticked this returns false.
		if (isIstDirektkunde())
			return mbResetDirektkunde;
		else
			return false;
	}

	/**
	 * Setzt die Markierung für den entfernten Direktkunden-Status zurück.
	 */
	public void resetDirektkunde() {
		mbResetDirektkunde = false;
	}

	/**
	 * Ist der Beteiligte ein Basiskunde (für den Gläubiger)?
	 * @return true gdw. der Beteiligte Basiskunde ist
	 */
	public boolean isIstBasiskunde() {
		return (this.getCheckBoxIstBasiskunde().isSelected());
	}
	/**
	 * Setzt, ob der Beteiligte ein Basiskunde (für den Gläubiger) ist
	 */
	public void setIstBasiskunde(boolean istBasiskunde) {
		// Only type 4 accepts the value. updateCheckBoxes acts only in editable Stammdaten mode,
		// so for type 4 it leaves the Konditionen list as it is.
		if (getTyp() == 4) {
			this.getCheckBoxIstBasiskunde().setSelected(istBasiskunde);
			this.updateCheckBoxes();
		}
	}

	/**
	 * Ist der Beteiligte ein Grosskunde (für den Gläubiger)?
	 * @return true gdw. der Beteiligte Grosskunde ist
	 */
	public boolean isIstGrosskunde() {
		return (this.getCheckBoxIstGrosskunde().isSelected());
	}
	/**
	 * Setzt, ob der Beteiligte ein Grosskunde (für den Gläubiger) ist
	 */
	public void setIstGrosskunde(boolean istGrosskunde) {
		if (getTyp() == 4) {
			this.getCheckBoxIstGrosskunde().setSelected(istGrosskunde);
			this.updateCheckBoxes();
		}
	}
	
	/**
	 * Status-Abfrage, ob das Panel im "Wizard-Modus" verwendet wird
	 * @return true im Wizard-Modus
	 */
	public boolean isWizard() {
		return mbWizard;
	}

	public void setWizard(boolean vbWizard) {
		mbWizard = vbWizard;
	}

	/**
	 * Setzt, ob der Zusatz "Vereinmitglied Creditreform" für diesen Beteiligten
	 * gilt
	 */
	public void setIstVC(boolean vbIstVC) {
		jchkIstVereinCreditreform.setSelected(vbIstVC);
	}

	/**
	 * Ist der Beteiligte "Vereinmitglied Creditreform"?
	 * @return true oder false
	 */
	public boolean isIstVC() {
		return jchkIstVereinCreditreform.isSelected();
	}

	/**
	 * Setzt die Debitorennummer. Diese wird im Schlüssel gespeichert
	 * (nur für die Typen 5, 7 und 100).
	 * @param rsDebitorenNr Die Debitorennummer
	 */
	public void setDebitorNr(String rsDebitorenNr) {
		// Other types ignore the call; null becomes an empty string so the field never holds null
		// text.
		if (miTyp == 5 || miTyp == 7 || miTyp == 100) {
			if (rsDebitorenNr == null)
				rsDebitorenNr = "";
			jftxtSchluessel.setText(rsDebitorenNr);
		}
	}

	/**
	 * Wrapper um den Debitor zu bekommen
	 * @return Die Debitorennummer
	 */
	public String getDebitorNr() {
		// Debitor and Crefo share the key field jftxtSchluessel, so this simply returns its text.
		return getCrefo();
	}

	/**
	 * Liefert die Kreditorennummer (Optional)
	 * @return Die Kreditorennummer (Optional)
	 */
	public String getKreditorenNr() {
		return jtxtKonto.getText();
	}

	/**
	 * Setzt die Kreditorennummer
	 * @param rsKreditorenNr Die zu setzende Kreditorennummer
	 */
	public void setKreditorenNr(String rsKreditorenNr) {
		jtxtKonto.setText(rsKreditorenNr);
	}

	/**
	 * Liefert das Aktenzeichen.
	 * @return das Aktenzeichen
	 */
	public String getAktenzeichen() {
		return jtxtAktenzeichen.getText();
	}

	/**
	 * Setzt das Aktenzeichen.
	 */
	public void setAktenzeichen(String rsAktenzeichen) {
		jtxtAktenzeichen.setText(rsAktenzeichen);
	}

	/**
	 * Liefert die Informationen zum Ansprechpartner des Beteiligten (ggf. leer).
	 * Works with premade AnsprechPartner Object
	 * @return der AnsprechPartner des Beteiligten, oder ein leerer
	 */
	public Ansprechpartner getAnsprechPartner() {
		// Created once and then reused: callers always get the same instance, refreshed from the
		// form fields on every call.
		if (mAnsprechpartner == null) {
			mAnsprechpartner = new Ansprechpartner();

			try {
				Beteiligter lBeteiligter = null;

				// The existing contact person ID comes from the matching role of the Akte in the
				// current work panel. A missing panel or Akte raises an exception, which the catch
				// below only logs.
				switch (miTyp) {
				case 4:
					lBeteiligter = MainFrame.getInstance()
					.getCurrentArbeitsPanel().getAkte().getGlaeubiger();
					break;
				case 5:
					lBeteiligter = MainFrame.getInstance()
					.getCurrentArbeitsPanel().getAkte().getGlVertreter();
					break;
				case 6:
					lBeteiligter = MainFrame.getInstance()
					.getCurrentArbeitsPanel().getAkte().getSchuldner();
					break;
				case 7:
					lBeteiligter = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte()
							.getKorrespondent();
					break;
				// For types outside 4 to 7 the first call returns here, before the field values
				// below are copied in; later calls skip this block and do fill them.
				default:
					return mAnsprechpartner;
				}

				// Hole ID aus altem Ansprechpartner
				Ansprechpartner ansprechPartner = lBeteiligter.getAnsprechPartner();
				if (ansprechPartner != null) {
					long llID = lBeteiligter.getAnsprechPartner().getID();
					mAnsprechpartner.setID(llID);
				}
			} catch (Exception e) {
				// Keine EXC werfen
				AIALog.gDatalog.debug("ID setzen ist fehlgeschlagen:", e);
			}
		}

		// Setze neuen, akt. Ansprechpartner
		mAnsprechpartner.setEmail(getAPEmail());
		mAnsprechpartner.setFax(getAPFax());
		mAnsprechpartner.setName(getAPName());
		mAnsprechpartner.setSprache(getAPSprache());
		mAnsprechpartner.setTelefon(getAPTelefon());

		return mAnsprechpartner;
	}

	/**
	 * Setzt den Ansprechpartner dieses Beteiligten.
	 * @param rAnsprechPartner
	 */
	public void setAnsprechPartner(Ansprechpartner rAnsprechPartner) {
		// Keeps the passed object as the instance that getAnsprechPartner will later refresh and
		// return.
		mAnsprechpartner = rAnsprechPartner;

		// Einfach entlanghangeln
		if (mAnsprechpartner != null) {
			setAPEmail(mAnsprechpartner.getEmail());
			setAPFax(mAnsprechpartner.getFax());
			setAPName(mAnsprechpartner.getName());
			setAPSprache(mAnsprechpartner.getSprache());
			setAPTelefon(mAnsprechpartner.getTelefon());
		} else {
			// Null clears the fields; setAPSprache("") leaves the language selection unchanged
			// unless an item is itself empty.
			setAPEmail("");
			setAPFax("");
			setAPName("");
			setAPSprache("");
			setAPTelefon("");
		}
	}

	public void setAPEmail(String rsEmail) {
		jtxtEMail.setText(rsEmail);
	}

	public String getAPEmail() {
		return jtxtEMail.getText();
	}

	public void setAPFax(String rsFax) {
		jtxtFax.setText(rsFax);
	}

	public String getAPFax() {
		return jtxtFax.getText();
	}

	public void setAPName(String rsName) {
		jtxtNameAnsprech.setText(rsName);
	}

	public String getAPName() {
		return jtxtNameAnsprech.getText();
	}

	/**
	 * Wählt die Sprache aus, deren Eintrag (ohne Beachtung der Groß-/Kleinschreibung)
	 * dem übergebenen Wert entspricht.
	 * @param rsSprache
	 */
	public void setAPSprache(String rsSprache) {
		// No break: if several items match, the last one stays selected, and with no match the
		// previous selection remains.
		for (int i = 0; i < jcobSprache.getItemCount(); i++) {
			if (jcobSprache.getItemAt(i).toString().equalsIgnoreCase(rsSprache))
				jcobSprache.setSelectedIndex(i);
		}
	}

	/**
	 * Liefert die ausgewählte Sprache, im Fehlerfall "deutsch".
	 * @return die Sprache
	 */
	public String getAPSprache() {
		String lsSprache = "";
		try {
			// A null selection throws here; the catch falls back to "deutsch" and tells the user,
			// so callers never get null.
			lsSprache = jcobSprache.getSelectedItem().toString();
		} catch (Exception e) {
			lsSprache = "deutsch";
			InkaClientUtil
			.showErrorMessage("Eine Sprache konnte nicht ausgelesen werde"
					+ " (Ansprechpartner: "
					+ this.getAPName()
					+ "). Setze sie auf Deutsch.");
		}
		return lsSprache;
	}

	public void setAPTelefon(String rsTelefon) {
		this.jtxtTelefon.setText(rsTelefon);
	}

	public String getAPTelefon() {
		return this.jtxtTelefon.getText();
	}

	/**
	 * Setzt die Anrede
	 * @param viAnrede Die neue Anrede
	 */
	public void setAnrede(int viAnrede) {
		// Index based; JComboBox.setSelectedIndex throws IllegalArgumentException for an index
		// below -1 or beyond the list.
		jcobAnrede.setSelectedIndex(viAnrede);
	}

	/**
	 * Liefert die Anrede
	 * @return Die Anrede
	 */
	public int getAnrede() {
		return jcobAnrede.getSelectedIndex();
	}

	/**
	 * Liefert die Bemerkungen zum Beteiligten
	 * @return Die Bemerkungen
	 */
	public String getBemerkung() {
		return jtaNotiz.getText();
	}

	/**
	 * Setzt die Bemerkungen des Beteiligten
	 * @param rsBemerkung Die neue Bemerkung
	 */
	public void setBemerkung(String rsBemerkung) {
		jtaNotiz.setText(rsBemerkung);
	}

	/**
	 * Liefert die CLZ, falls das Feld existiert.
	 * @return Die CLZ des Beteiligten oder null.
	 */
	public String getCLZ() {
		// jtxtCLZ exists only after initSchluesselFelder, hence the null check and the null
		// result.
		if (jtxtCLZ != null)
			return jtxtCLZ.getText();
		else
			return null;
	}

	/**
	 * Setzt die CLZ des Beteiligten (falls es denn als Feld existiert).
	 */
	public void setCLZ(String rsCLZ) {
		if (jtxtCLZ != null)
			jtxtCLZ.setText(rsCLZ);
	}

	/**
	 * Liefert die Mitgliedsnummer des Beteiligten
	 * @return Mitgliedsnummer des Beteiligten oder null
	 */
	public String getMTGNR() {
		if (jtxtMTGNR != null)
			return jtxtMTGNR.getText();
		else
			return null;
	}

	/**
	 * Setzt die Mitgliedsnummer des Beteiligten, falls es dafür ein Feld gibt,
	 * ansonsten passiert nichts.
	 */
	public void setMTGNR(String rsMTGNR) {
		if (jtxtMTGNR != null)
			jtxtMTGNR.setText(rsMTGNR);
	}

	/**
	 * Liefert die Crefonummer.
	 * @return Crefonummer - natürlich wenn vorhanden.
	 */
	public String getCrefo() {
		return jftxtSchluessel.getText();
	}

	/**
	 * Setzt die Crefonummer (nur bei Typ 6).
	 * @param rsCrefoNr <code>String</code> mit der CrefoNummer des Beteiligten.
	 */
	public void setCrefo(String rsCrefoNr) {
		// Only type 6 writes the key field here; setDebitorNr covers types 5, 7 and 100.
		if (miTyp == 6)
			jftxtSchluessel.setText(rsCrefoNr);
	}

	public void setGebDatum(String rsDatum) {
		// Converts the string with InkaCalculationUtil.toDateObject; getGebDatum turns it back
		// with toISODate. Null clears the chooser.
		if (rsDatum != null)
			this.jdcGebDatum.setDate(InkaCalculationUtil.toDateObject(rsDatum));
		else
			this.jdcGebDatum.setDate(null);
	}

	public String getGebDatum() {
		return InkaCalculationUtil.toISODate(jdcGebDatum.getDate());
	}

    /**
     * Methode setGeschlecht ... setzt das Geschlecht
     *
     * @param rsGeschlecht Das Geschlecht, das gesetzt werden soll
     */
    public void setGeschlecht(final int rsGeschlecht) {
        // Index into "", "j", "m", "w" from initData; a changed selection fires itemStateChanged,
        // which updates Anrede and the name labels.
        jcobGeschlecht.setSelectedIndex(rsGeschlecht);
    }

    /**
     * Methode getGeschlecht ... liefert das Geschlecht zurueck
     *
     * @return int Geschlecht als Integer-Wert
     */
    public int getGeschlecht() {
        return jcobGeschlecht.getSelectedIndex();
    }

    /**
     * Methode setLand ... setzt das Land
     *
     * @param rsLand Land, das gesetzt werden soll
     */
    public void setLand(final String rsLand) {
        // Without items, for example after initData failed to load the countries, there is nothing
        // to select and the dependent lists are not refreshed.
        if (jecobbLand.getItemCount() < 1) {
            return;
        }
        boolean lbFound = false;
        // Empty or null input selects index 0 and then clears the selection, so getLand afterwards
        // returns an empty string.
        if (rsLand == null || rsLand.equalsIgnoreCase("")) {
            jecobbLand.setSelectedIndex(0);
            jecobbLand.setSelectedItem(null);
        } else {
            for (int i = 0; i < jecobbLand.getItemCount(); i++) {
                // Prefix match on the upper-cased input, so "at" matches an item starting with
                // "AT". There is no break, so the last matching item wins.
                if (jecobbLand.getItemAt(i).toString().startsWith(rsLand.toUpperCase())) {
                    jecobbLand.setSelectedIndex(i);
                    lbFound = true;
                }
            }
            // Unknown codes fall back to the first entry instead of keeping the previous
            // selection.
            if (!lbFound) {
                jecobbLand.setSelectedIndex(0);
            }
        }
        // Region, Rechtsform and Anrede depend on the country and are refilled for every call,
        // including the empty case.
        updateComboBoxPerStTab();
    }

    /**
     * Methode getLand ... liefert das Land
     *
     * @return String Land, das aktuell gesetzt ist
     */
    public String getLand() {
        String lsLand = "";
        if (jecobbLand.getSelectedItem() != null) {
            lsLand = jecobbLand.getSelectedItem().toString();
        }

        // Auf den zweistelligen Laendercode kuerzen
        if (lsLand.length() > 2) {
            // The combo entries carry more than the code: an item whose text starts with "AT"
            // yields "AT", while a selection of one or two characters is returned unchanged.
            lsLand = lsLand.substring(0, 2);
        }

        return lsLand;
    }

    /**
     * Methode setName1 ... setzt den Nachname
     *
     * @param rsName Name, der gesetzt werden soll
     */
    public void setName1(final String rsName) {
        jtxtNachname.setText(rsName);
    }

    /**
     * Methode getName1 ... liefert den Nachnamen
     *
     * @return Nachname
     */
    public String getName1() {
        return jtxtNachname.getText();
    }

    /**
     * Methode setName2 ... setzt den Vornamen
     *
     * @param rsName Vorname, der gesetzt werden soll
     */
    public void setName2(final String rsName) {
        jtxtVorname.setText(rsName);
    }

    /**
     * Methode getName2 ... liefert den Vornamen
     *
     * @return Vorname
     */
    public String getName2() {
        return jtxtVorname.getText();
    }

    /**
     * Methode setName3 ... setzt den Geburtsnamen
     *
     * @param rsName Geburtsname, der gesetzt werden soll
     */
    public void setName3(final String rsName) {
        jtxtGebName.setText(rsName);
    }

    /**
     * Methode getName3 ... liefert den Geburtsnamen
     *
     * @return Geburtsname
     */
    public String getName3() {
        return jtxtGebName.getText();
    }

    /**
     * Methode setOrt ... setzt den Ort
     *
     * @param rsOrt Ort, der gesetzt werden soll
     */
    public void setOrt(final String rsOrt) {
        jtxtOrt.setText(rsOrt);
    }

    /**
     * Methode getOrt ... liefert den Ort
     *
     * @return Ort
     */
    public String getOrt() {
        return jtxtOrt.getText();
    }

    /**
     * Methode setPLZ ... setzt die PLZ
     *
     * @param rsPlz PLZ, die gesetzt werden soll
     */
    public void setPLZ(final String rsPlz) {
        jtxtPLZ.setText(rsPlz);
    }

    /**
     * Methode getPLZ ... liefert die PLZ
     *
     * @return PLZ
     */
    public String getPLZ() {
        return jtxtPLZ.getText();
    }

    /**
     * Methode setRechtsform ... setzt die Rechtsform
     *
     * @param viRechtsform Rechtsform, die gesetzt werden soll
     */
    public void setRechtsform(final int viRechtsform) {
        // The index is stored even when the list is still too short, so updateComboBoxPerStTab can
        // select it after the country refill has filled the list.
        if (jcobRechtsform.getItemCount() > viRechtsform) {
            jcobRechtsform.setSelectedIndex(viRechtsform);
        }
        miRechtsform = viRechtsform;
    }

    /**
     * Methode getRechtsform ... liefert die Rechtsform
     *
     * @return Rechtsform
     */
    public int getRechtsform() {
        return jcobRechtsform.getSelectedIndex();
    }

    /**
     * Methode setRegion ... setzt die Region
     *
     * @param rsRegion Region, die gesetzt werden soll
     */
    public void setRegion(final String rsRegion) {
        // Starts at 1 because index 0 is the no-region entry. The comparison ignores case, and
        // with several matches the last one stays selected.
        for (int i = 1; i < jcobRegion.getItemCount(); i++) {
            BeteiligterRegion lRegion = null;
            lRegion = jcobRegion.getItemAt(i);
            if (lRegion != null) {
                if (lRegion.getName().equalsIgnoreCase(rsRegion)) {
                    jcobRegion.setSelectedIndex(i);
                }
            }
        }
    }

    /**
     * Methode getRegion ... liefert die Region
     *
     * @return Region
     */
    public String getRegion() {
        // Index 0 is the no-region entry and maps to an empty string; otherwise the
        // BeteiligterRegion's name is returned.
        if (jcobRegion.getSelectedIndex() == 0) {
            return "";
        }
        return ((BeteiligterRegion) jcobRegion.getSelectedItem()).getName();
    }

    /**
     * Methode isIstGLV ... gibt zurueck, ob die "ist GL"-Checkbox gesetzt ist
     *
     * @return boolean, true, wenn die Checkbox gesetzt ist
     */
    public boolean isIstGLV() {
        return getCheckBoxIstGLV().isSelected();
    }

    /**
     * Methode setIstGLV ... setzt die "ist GL"-Checkbox.
     *
     * @param istGLV boolean, true, wenn die Checkbox gesetzt werden soll
     */
    public void setIstGLV(boolean istGLV) {
        getCheckBoxIstGLV().setSelected(istGLV);
        // updateCheckBoxes then refreshes the Konditionen choices, but only in editable Stammdaten
        // mode.
        updateCheckBoxes();
    }

    /**
     * Methode isIstKOR ... gibt zurueck, ob die "ist KOR"-Checkbox gesetzt ist
     *
     * @return boolean, true, wenn die Checkbox gesetzt ist
     */
    public boolean isIstKOR() {
        return getCheckBoxIstKorr().isSelected();
    }

    /**
     * Methode setIstKOR ... setzt die "ist KOR"-Checkbox.
     *
     * @param istKOR boolean, true, wenn die Checkbox gesetzt werden soll
     */
    public void setIstKOR(boolean istKOR) {
        getCheckBoxIstKorr().setSelected(istKOR);
        updateCheckBoxes();
    }

    /**
     * Methode getSchluessel ... liefert den Schluessel (beim Glaeubiger die MTGNR).
     *
     * @return The Schluessel
     */
    public String getSchluessel() {
        // Type 4 keeps its key in MTGNR; all other types keep it in jftxtSchluessel.
        if (miTyp == 4) {
            return jtxtMTGNR.getText();
        }
        return jftxtSchluessel.getText();
    }

    /**
     * Methode getSprache ... liefert die Sprache
     *
     * @return Sprache
     */
    public String getSprache() {
        // Beteiligter and contact person share one language combo, so both getters return the same
        // value.
        return getAPSprache();
    }

    /**
     * Methode setSprache ... setzt die Sprache des Beteiligten
     *
     * @param rsSprache Sprache des Beteiligten
     */
    public void setSprache(final String rsSprache) {
        setAPSprache(rsSprache);
    }

    /**
     * Methode setStrasse ... setzt die Strasse
     *
     * @param rsStrasse Strasse, die gesetzt werden soll
     */
    public void setStrasse(final String rsStrasse) {
        jtaStrasse.setText(rsStrasse);
    }

    /**
     * Methode getStrasse ... liefert die Strasse
     *
     * @return Strasse
     */
    public String getStrasse() {
        return jtaStrasse.getText();
    }

    /**
     * Methode setTyp ... setzt den Beteiligten-Typ
     *
     * @param viTyp Typ des Beteiligten
     */
    public void setTyp(final int viTyp) {
        // Only stores the type and decides the permission; the per-type layout comes from
        // reorganizePanel, which initPanel calls afterwards.
        miTyp = viTyp;

        // Reset before each check so that a permission decided for an earlier type does not carry
        // over.
        mbBerechtEditOK = false;

        switch (miTyp) {
            case 4:
                setName("Glaeubiger");

                // Types 4 to 7 share permission (2, 8) and type 100 checks (3, 8); any other value
                // leaves the flag false.
                mbBerechtEditOK = Actions.checkBerecht(2, 8);

                break;
            case 5:
                setName("GLVertreter");
                mbBerechtEditOK = Actions.checkBerecht(2, 8);
                break;
            case 6:
                setName("Schuldner");

                mbBerechtEditOK = Actions.checkBerecht(2, 8);

                break;
            case 7:
                setName("Korrespondent");
                mbBerechtEditOK = Actions.checkBerecht(2, 8);

                break;
            case 100:
                setName("Geschaeftspartner");
                mbBerechtEditOK = Actions.checkBerecht(3, 8);
                break;
            default:
                break;
        }

        // In wizard mode editing is always allowed, whatever the check returned.
        mbBerechtEditOK = mbBerechtEditOK | isWizard(); //wizard bypassen

        if (!mbBerechtEditOK) {
            // Without permission the panel turns read-only; setReadOnly then disables the three
            // buttons, since both of its enabling conditions are false.
            setReadOnly(true);
        }
    }

    /**
     * Methode getTyp ... liefert den Beteiligten-Typ
     *
     * @return Typ des Beteiligten
     */
    public int getTyp() {
        return miTyp;
    }

    /**
     * Methode setURL ... setzt die URL
     *
     * @param rsUrl URL, die gesetzt werden soll
     */
    public void setURL(final String rsUrl) {
        jtxtURL.setText(rsUrl);
    }

    /**
     * Methode getURL ... liefert die URL
     *
     * @return URL des Beteiligten
     */
    public String getURL() {
        return jtxtURL.getText();
    }

    /**
     * Methode setNurAnzeige ... setzt das Panel nur zum Anzeigen und wandelt es dann in ein read-only-Panel um (siehe Parameter)
     *
     * @param vbProtectAll wird nur protokolliert
     * @param vbEdit       boolean=true: Bearbeiten-, Suche- und Reset-Button werden freigegeben, sofern berechtigt
     * @param vbShow       boolean=true: das Panel nimmt den Anzeigemodus ein
     */
    public void setNurAnzeige(final boolean vbShow, final boolean vbEdit, final boolean vbProtectAll) {
        // Button enabling depends on vbEdit, the read-only flag and mbBerechtEditOK, not on
        // vbShow.
        updateEditButtone(vbEdit);

        mbNurAnzeige = vbShow;

        AIALog.guilog.debug("setNurAnzeige mit show:" + vbShow + " edit:" + vbEdit + " protall:" + vbProtectAll);

        // Stammdaten mode: the whole form and the contact panel follow vbShow. deepProtect
        // receives the inverse of vbShow, the same value activateAktenzeichenAnsprechpartner
        // passes as true before it makes fields editable.
        if (isStammdaten()) {
            InkaClientUtil.deepProtect(this, !vbShow, null);
            InkaClientUtil.deepProtect(getPanelAnsprechpartner(), !vbShow, null);
        } else if (!isWizard()) {
            // Akte without wizard: the fields follow vbShow, but the Aktenzeichen field and the
            // contact panel stay open in every mode.
            InkaClientUtil.deepProtect(this, !vbShow, null);
            jtxtAktenzeichen.setEditable(true);
            InkaClientUtil.deepProtect(getPanelAnsprechpartner(), true, null);
        } else {
            switch (getTyp()) {
                case 4:
                case 6:
                    // Gläubiger and Schuldner in the wizard get field-by-field rules from
                    // setActive instead of one flag for the whole form.
                    setActive(getTyp(), vbShow);
                    break;
                case 5: {
                    InkaClientUtil.deepProtect(this, !vbShow, null);

                    // Wizard page 1 holds the Gläubiger panel; if it is ticked as Direktkunde, the
                    // search button of this Gläubiger-Vertreter panel is disabled.
                    ArbeitsPanel ap = MainFrame.getInstance().getCurrentArbeitsPanel();

                    if (ap != null && ap.isWizard()) {
                        BeteiligterPanel lPanel = (BeteiligterPanel) ap.getWizardPanel().getPanel(1);

                        if (lPanel.isIstDirektkunde()) {
                            getButtonSuche().setEnabled(false);
                        }
                    }

                    if (isWizard()) {
                        InkaClientUtil.deepProtect(jecobbLand, true, null);
                        activateAktenzeichenAnsprechpartner();
                    }
                    break;
                }
                case 7:
                    // The Korrespondent data itself stays locked. Only the contact panel opens,
                    // and in the wizard only once a record has been picked through the selection
                    // dialog.
                    InkaClientUtil.deepProtect(this, false, null);

                    // Daten vom Korrespondenten duerfen erst bearbeitet werden, wenn man mind. einen Korrespondenten per Button ausgesucht hat
                    // mbBeteiligterSelected kommt via Beteiligtenauswahldialog und ist nur im Wizard relevant
                    if (mbBeteiligterSelected || !isWizard()) {
                        InkaClientUtil.deepProtect(jpAnsprechpartner, !vbShow, null);

                    }

                    break;
                default:
                    break;
            } //end switch
        }

        // Die Sachbearbeiter sind immer aenderbar
        jcobSachbearbeiter.setEnabled(true);

        // The text areas take the URL field's background so that they look like the text fields in
        // the current editable or locked state.
        jtaNotiz.setBackground(jtxtURL.getBackground());
        jtaStrasse.setBackground(jtxtURL.getBackground());
    }

    /**
     * All three buttons follow one rule: enabled only when vbEdit is true, the panel is not
     * read-only and mbBerechtEditOK is set.
     */
    private void updateEditButtone(boolean vbEdit) {
        // Berechtigungen beruecksichtigen
        getButtonEdit().setEnabled(vbEdit && !mbReadOnly && mbBerechtEditOK);
        getButtonSuche().setEnabled(vbEdit && !mbReadOnly && mbBerechtEditOK);
        getButtonResetFields().setEnabled(vbEdit && !mbReadOnly && mbBerechtEditOK);
    }

    /**
     * Wizard field rules for types 4 and 6. Fields without a condition stay editable even in show
     * mode, and type 4 also keeps Vorname, street, region and telephone open.
     */
    private void setActive(int viTyp, boolean vbShow) {
        boolean lbGlaeubiger = viTyp == 4;
        boolean lbSchuldner = viTyp == 6;
        if (lbGlaeubiger) {
            jtxtCLZ.setEditable(true);
            jtxtMTGNR.setEditable(true);
        } else if (lbSchuldner) {
            // Only type 6 may edit the key here; for type 4 the key field is hidden and CLZ/MTGNR
            // are used instead.
            jftxtSchluessel.setEditable(lbSchuldner); //Schuldnernummer nur für Schuldner freigeben
        }
        jtxtKonto.setEditable(!vbShow);

        jtxtAktenzeichen.setEditable(!vbShow);

        jecobbLand.setEnabled(true);
        jcobRechtsform.setEnabled(true);
        jcobAnrede.setEnabled(true);

        InkaClientUtil.deepProtect(jdcGebDatum, !vbShow, null);
        jcobGeschlecht.setEnabled(!vbShow);
        jtxtNachname.setEditable(true);
        jtxtVorname.setEditable(lbGlaeubiger || !vbShow);
        jtxtGebName.setEditable(!vbShow);
        jtaStrasse.setEditable(lbGlaeubiger || !vbShow);
        jtxtPLZPostfach.setEditable(!vbShow);
        jtxtPostfach.setEditable(!vbShow);
        jtxtPLZ.setEditable(true);
        jtxtOrt.setEditable(true);
        jcobRegion.setEnabled(lbGlaeubiger || !vbShow);
        jtxtURL.setEditable(!vbShow);
        jtaNotiz.setEditable(!vbShow);
        jcobSprache.setEnabled(!vbShow);
        jtxtNameAnsprech.setEditable(!vbShow);
        jtxtTelefon.setEditable(lbGlaeubiger || !vbShow);
        jtxtFax.setEditable(!vbShow);
        jtxtEMail.setEditable(!vbShow);
    }

    // setActive

    /**
     * Methode actionPerformed ... dient der Behandlung saemtlicher Mausklicks in diesem Panel
     *
     * @param rEvent Laufzeitobjekt, das verarbeitet werden soll
     */
    @Override
    public void actionPerformed(final ActionEvent rEvent) {
        // Programmatic changes made in updateMaske fire combo and checkbox events; these are
        // ignored while that copy runs.
        if (mbIsUpdating) {
            return;
        }

        // The history frame reports through this listener; any event from it just hides it and
        // carries on with the checks below.
        if (rEvent.getSource() == mHistorieFrame) {
            mHistorieFrame.setVisible(false);
        }

        if (rEvent.getSource() == jbtnSuche) {
            if (!isStammdaten()) {
                // Guard against a second click while the web search is still running; the finally
                // block below resets it on every exit.
                if (mbSuchtBereits) {
                    return; //Damit auf die Suche nur einmal geklickt wird
                }

                mbSuchtBereits = true;
                try {
                    // false covers cancelled or empty searches and types 4 and 6, for which
                    // sucheBeteiligter queries nothing. The fields are then opened or locked
                    // according to the client property for Gläubiger or Schuldner.
                    if (!sucheBeteiligter()) {
                        //Schalter Alles andere sperren/freigeben auswerten, sonst bleiben die Felder frei ohne einen Sperrschalter zu aktivieren
                        boolean lbAllesFrei = InkaClientProperties
                                .getBoolean(getTyp() == 4 ? "gui.freigabe.glaeubiger" : "gui.freigabe.schuldner");
                        // This return skips activateAktenzeichenAnsprechpartner below, while the
                        // finally block still clears mbSuchtBereits.
                        setNurAnzeige(!lbAllesFrei, true, false);
                        return;
                    }
                    // After a successful search for types other than 4 and 6 the form turns
                    // show-only, because its data then come from the chosen record.
                    if (getTyp() != 4 && getTyp() != 6) {
                        setNurAnzeige(true, true, false);
                    } else {
                        setNurAnzeige(false, true, false);
                        setGeschlecht(1); //Defaultwert nur bei Gläubiger und Schuldner
                    }
                    if (getTyp() == 7) {
                        mbKorrespondent = true;
                    }
                } finally {
                    //doppeltes Klicken auf jbtnSuche verhindern
                    mbSuchtBereits = false;
                }
                activateAktenzeichenAnsprechpartner();
            } else {
                // In Stammdaten mode the displayed stamm work area runs its own search instead.
                BeteiligterStammPanel lPanel = (BeteiligterStammPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche();
                lPanel.actionSuchen();
            }
        }

        if (rEvent.getSource() == jbtnEdit) {
            // Bearbeiten unlocks the form and recomputes which Preismodell boxes may be changed in
            // this state.
            setNurAnzeige(false, true, false);
            changeInitialStatePreismodellCheckboxes();

        }

        if (rEvent.getSource() == jcobRechtsform) {
            // The tooltip shows the full selected text, and the index is saved for the refill in
            // updateComboBoxPerStTab.
            String lsToolTip = "";
            if (jcobRechtsform.getSelectedItem() != null) {
                lsToolTip = jcobRechtsform.getSelectedItem().toString();
            }
            jcobRechtsform.setToolTipText(lsToolTip);
            miRechtsform = jcobRechtsform.getSelectedIndex();
        }

        if (rEvent.getSource() == jbtnKonditionenBearbeiten) {
            showKonditionenStammPanel(false);
        }

        if (rEvent.getSource() == jbtnResetFields) {
            if (isStammdaten()) {
                BeteiligterStammPanel lPanel = (BeteiligterStammPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getAngezeigteArbeitsFlaeche();
                lPanel.actionResetFields();
            } else {
                //Felder leeren
                resetFields();
                // Index 1 is "j" in initData's order, so after clearing, itemStateChanged switches
                // the labels to Name1 to Name3 and, while editable, disables Anrede.
                setGeschlecht(1);
            }
        }

        if (rEvent.getSource() == jbtnSchliessen) {
            MainFrame.getInstance().executeAction("Schliessen");
        }

        // Clicks from buttons inside a ButtonLeiste are forwarded to every listener registered in
        // the superclass's mActionListener list.
        if (rEvent.getSource() instanceof JComponent && ((JComponent) rEvent.getSource()).getParent() instanceof ButtonLeiste) {
            ActionListener[] lAL = mActionListener.getListeners(ActionListener.class);
            for (int i = 0; i < lAL.length; i++) {
                lAL[i].actionPerformed(rEvent);
            }
        }

        if (rEvent.getSource() == mBeteiligterAuswahlDialog) {
            //Wurde Übernehmen gewählt
            if ("Übernehmen".equalsIgnoreCase(rEvent.getActionCommand())) {
                // The table model is a sorting wrapper; getRealIndex maps the selected view row to
                // a row of the wrapped model, which is either a BeteiligterAuswahlTableModel or,
                // for Korrespondent searches, a KorrespondentTableModel.
                if (mBeteiligterAuswahlDialog.getTable().getModel() instanceof SortableTableModel) {
                    mNeuerBeteiligter = null;
                    int liIndex;
                    SortableTableModel lSortModel = (SortableTableModel) mBeteiligterAuswahlDialog.getTable().getModel();
                    if (lSortModel.getModel() instanceof BeteiligterAuswahlTableModel) {
                        BeteiligterAuswahlTableModel lModel = (BeteiligterAuswahlTableModel) lSortModel.getModel();
                        liIndex = lSortModel.getRealIndex(mBeteiligterAuswahlDialog.getTable().getSelectedRow());
                        mNeuerBeteiligter = lModel.getBeteiliger(liIndex);
                    } else {
                        KorrespondentTableModel lModel = (KorrespondentTableModel) lSortModel.getModel();
                        liIndex = lSortModel.getRealIndex(mBeteiligterAuswahlDialog.getTable().getSelectedRow());
                        mNeuerBeteiligter = lModel.getBeteiliger(liIndex);
                    }
                    if (mNeuerBeteiligter != null) {
                        //Korrespondentenwechsel ausserhalb des Wizards
                        if (!isWizard() && getTyp() == 7) {
                            // Outside the wizard a Korrespondent change may first ask for a
                            // reason; updateKorrespondentenHistorie decides mbBeteiligterSelected
                            // from that answer.
                            updateKorrespondentenHistorie();
                        } else {
                            mbBeteiligterSelected = true;
                        }
                    }
                }

                // Only a confirmed selection fills the form; a cancelled reason dialog leaves the
                // flag false.
                if (mbBeteiligterSelected) {

                    updateMaske();
                    if (getTyp() == 4) {
                        // A newly loaded Gläubiger starts without an Aktenzeichen.
                        setAktenzeichen("");
                    }

                    if (!isWizard() && !isStammdaten()) {
                        try {
                            if (getTyp() == 5) {
                                // When a new Gläubiger-Vertreter is taken over, the customer flags
                                // of the Akte's Gläubiger object are cleared, and then the
                                // Konditionen change is confirmed.
                                jbtnSuche.setText("Gläubiger-Vertreter wechseln");
                                //Kundenflags des Gläubigers zuruecksetzen
                                Beteiligter be = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getGlaeubiger();
                                be.setIstDirektkunde(false);
                                be.setIstBasiskunde(false);
                                be.setIstGrosskunde(false);
                                confirmKonditionenwechsel(getTyp());
                            } else if (getTyp() == 7) {
                                jbtnSuche.setText("Korrespondent wechseln");
                                confirmKonditionenwechsel(getTyp());
                            }
                        } catch (AIAParameterException pe) {
                            // confirmKonditionenwechsel has already shown its own message before
                            // rethrowing, so the user sees two messages.
                            InkaClientUtil.showErrorMessage("Konditionen sind Fehlerhaft", pe);
                        }
                    }
                }
            } //Ende nur bei Übernehmen

            //Unabhaengig vom geklickten Button den Dialog aufraeumen
            if (mBeteiligterAuswahlDialog != null) {
                // Runs for every button of the dialog: rows are cleared, this panel's listeners
                // detached and the reference dropped, so the next search builds a new dialog.
                if (mBeteiligterAuswahlDialog.getTableModel() instanceof BeteiligterAuswahlTableModel) {
                    ((BeteiligterAuswahlTableModel) mBeteiligterAuswahlDialog.getTableModel()).removeAll();
                } else if (mBeteiligterAuswahlDialog.getTableModel() instanceof KorrespondentTableModel) {
                    ((KorrespondentTableModel) mBeteiligterAuswahlDialog.getTableModel()).removeAll();
                }
                mBeteiligterAuswahlDialog.getTable().removeMouseListener(mMouseAdapter);
                mBeteiligterAuswahlDialog.removeActionListener(this);
                mBeteiligterAuswahlDialog.setVisible(false);
                mBeteiligterAuswahlDialog = null;
            }
            //Im Wizard die Konditionen des neuen Korrespondenten pruefen
            if (miTyp == 7) {
                if (isWizard() && "Übernehmen".equalsIgnoreCase(rEvent.getActionCommand())) {
                    // In the wizard the chosen Korrespondent's Konditionen are checked for
                    // completeness right after the take-over.
                    checkKonditionen(mNeuerBeteiligter);
                }
            }
        }
    }

    // actionPerformed



    private void updateMaske() {
        // Holds back actionPerformed while the copy below changes controls that fire events.
        mbIsUpdating = true;

        // Counts as a change outside the wizard always, and inside it only from the second loaded
        // record on: the first wizard load gives false, every later one true.
        mbHasChangedBeteiligter = mbNotFirstBeteiligter || !MainFrame.getInstance().getCurrentArbeitsPanel().isWizard();
        mbNotFirstBeteiligter = true;

        // Fills the form from mNeuerBeteiligter through InkaClientUtil.genericDataCopy; the
        // contact person is set separately on the next line.
        InkaClientUtil.genericDataCopy(mNeuerBeteiligter, this, false);
        setAnsprechPartner(mNeuerBeteiligter.getAnsprechPartner());

        mbIsUpdating = false;
        revalidate();
    }

    private void updateKorrespondentenHistorie() {
        // Handles both dialog buttons: OK records the change and loads the record, anything else
        // cancels the selection.
        lKorHistActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if ("OK".equals(e.getActionCommand())) {
                    ArbeitsPanel lAP = MainFrame.getInstance().getCurrentArbeitsPanel();
                    // Component 0 of the dialog's own panel is the scroll pane passed in below,
                    // and its view holds the reason text.
                    JTextArea lTA = (JTextArea) ((JScrollPane) mKorrHistorieWechsel.getOwnPanel().getComponent(0))
                            .getViewport().getView();

                    if (mbIsWechsel) {
                        // Writes a Korrespondent-change status to the Akte together with the
                        // reason text and the previous Korrespondent ID.
                        lAP.setStatus(lAP.getAkte().getID(), Konstanten.giK_AktenStatus_KorrespondentWechsel, lTA.getText(), mlOldKorID);

                        mbIsWechsel = false;
                    }

                    mbBeteiligterSelected = true;
                    mKorrHistorieWechsel.setVisible(false);

                    mKorrHistorieWechsel.removeActionListener(lKorHistActionListener);

                    updateMaske();

                } else {
                    // Cancel clears the flag, so actionPerformed does not load the record
                    // afterwards.
                    mbBeteiligterSelected = false;
                    mKorrHistorieWechsel.setVisible(false);
                    mKorrHistorieWechsel.removeActionListener(lKorHistActionListener);
                }
            }
        };

        ButtonLeiste lButtons = new ButtonLeiste();
        lButtons.setButtons(new String[] { null, "OK", "Abbrechen" });
        JButton lbOK = (JButton) lButtons.getButton(0);
        // OK starts disabled until enough reason text has been entered.
        lbOK.setEnabled(false);
        lButtons.addActionListener(lKorHistActionListener);

        JTextArea ljGrundText = new JTextArea();
        JScrollPane ljGrundScroller = new JScrollPane(ljGrundText);
        ljGrundText.getDocument().addDocumentListener(new DocumentListener() {
            private void updateButton(DocumentEvent de) {
                Document lDoc = de.getDocument();

                AbstractButton lbOK = mKorrHistorieWechsel.getPanelButtonLeiste().getButton(0);
                // Enabled only when the text is longer than the configured minimum: with
                // historie.bemerkung.minimum set to 10, ten characters keep OK disabled and eleven
                // enable it.
                lbOK.setEnabled(lDoc.getLength() > InkaClientProperties
                        .getInt("historie.bemerkung.minimum"));
            }

            public void changedUpdate(DocumentEvent de) {
                updateButton(de);
            }

            public void insertUpdate(DocumentEvent de) {
                updateButton(de);
            }

            public void removeUpdate(DocumentEvent de) {
                updateButton(de);
            }
        });

        // A negative ID means the Akte has no Korrespondent yet; then no reason is needed and the
        // record is loaded at once.
        mlOldKorID = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getKorrespondent().getID();
        if (mlOldKorID < 0) {
            mbBeteiligterSelected = true;
            updateMaske();

        } else {
            mKorrHistorieWechsel = new AIADialog(MainFrame.getInstance(), "Neuer Korrespondent",
                    "Bitte geben Sie den Grund für den Korrespondentenwechsel an!", ljGrundScroller);
            mKorrHistorieWechsel.setButtonLeiste(lButtons);
            mKorrHistorieWechsel.setModal(true);
            mKorrHistorieWechsel.setLocationRelativeTo(MainFrame.getInstance());
            mKorrHistorieWechsel.addActionListener(lKorHistActionListener);
            mbIsWechsel = true;
            // setModal(true) makes the dialog modal, so this call returns only after the dialog is
            // hidden, by which time the listener above has set mbBeteiligterSelected.
            mKorrHistorieWechsel.setVisible(true);
        }
    }

    private void confirmKonditionenwechsel(int viTyp) throws AIAParameterException {
        int liRetVal = 0;

        // First Korrespondent: liRetVal stays 0, which is JOptionPane.OK_OPTION, so the
        // Konditionen are taken over without asking.
        if ((viTyp == 7) && (mlOldKorID < 0)) {
            // bisher kein Korrespondent -> ohne Rückfrage übernehmen

        } else {
            String lsTyp = "";
            if (viTyp == 5) {
                lsTyp = "Gläubiger-Vertreter";
            } else if (viTyp == 7) {
                lsTyp = "Korrespondenten";
            }

            StringBuilder lBuffer = new StringBuilder();
            lBuffer.append("Sie haben den ");
            lBuffer.append(lsTyp);
            lBuffer.append(" gewechselt.\nDie aktuellen Konditionen werden zur Akte hinterlegt.");

            // Adds an "s" for the dialog title, giving "Wechsel des Gläubiger-Vertreters" or
            // "Wechsel des Korrespondenten".
            if (viTyp == 5) {
                lsTyp = lsTyp + "s";
            }

            liRetVal = JOptionPane.showConfirmDialog(this, lBuffer.toString(), "Wechsel des " + lsTyp,
                    JOptionPane.OK_CANCEL_OPTION);
        }

        if (liRetVal == JOptionPane.OK_OPTION) { // if ok
            // Work area 3 is shown and used as KonditionenPanel; type 5 calls initVerkauf on it
            // and type 7 calls initEinkauf.
            MainFrame.getInstance().getCurrentArbeitsPanel().zeigeArbeitsFlaeche(3);
            KonditionenPanel lPanel = (KonditionenPanel) MainFrame.getInstance().getCurrentArbeitsPanel()
                    .getArbeitsFlaeche(3);

            try {
                if (viTyp == 5) {
                    lPanel.initVerkauf();
                } else if (viTyp == 7) {
                    lPanel.initEinkauf();
                }

            } catch (AIAParameterException e) {
                InkaClientUtil.showErrorMessage("Fehler bei den Korrespondenten-Konditionen.", e);
                // Rethrown so that actionPerformed can show its own message as well.
                throw e;

            }
        }

    }

    public void activateAktenzeichenAnsprechpartner() {
        // Opens the contact panel and the Aktenzeichen field, whatever state the rest of the form
        // is in.
        InkaClientUtil.deepProtect(getPanelAnsprechpartner(), true, null);
        getTextFieldAktenzeichen().setEditable(true);
        getTextFieldAktenzeichen().setEnabled(true);
        jlblAktenzeichen.setEnabled(true);
    }

    public void showKonditionenStammPanel(boolean vbReadOnly) {
        // Only type 100 has the Konditionen box; other types return at once.
        if (miTyp != 100) {
            return;
        }

        int liKonditionenPanelArt = -1;
        int liKonditionenArt = -1;

        // Maps the combo choice to a work area and a Konditionen art: "Korrespondent" gives 104
        // and 1, "Sonderkonditionen" gives 105 with 3 for a Direktkunde and 2 otherwise.
        if (((String) jcobKonditionen.getSelectedItem()).equalsIgnoreCase("Korrespondent")) {
            liKonditionenPanelArt = 104;
            liKonditionenArt = 1;

        } else if (((String) jcobKonditionen.getSelectedItem()).equalsIgnoreCase("Sonderkonditionen")) {
            liKonditionenPanelArt = 105;
            if (isIstDirektkunde()) {
                liKonditionenArt = 3;
            } else {
                liKonditionenArt = 2;
            }
        }

        // Any open tab of that area is removed first, so the area is built again from the current
        // form data.
        MainFrame.getInstance().getCurrentArbeitsPanel().removeTab(liKonditionenPanelArt);
        if (!MainFrame.getInstance().getCurrentArbeitsPanel().zeigeArbeitsFlaeche(liKonditionenPanelArt)) {
            KonditionenStammPanel lPanel = (KonditionenStammPanel) MainFrame.getInstance().getCurrentArbeitsPanel()
                    .getArbeitsFlaeche(liKonditionenPanelArt);
            Beteiligter lBeteiligter = new Beteiligter();
            // The partner panel receives a fresh Beteiligter filled from this form, not the stored
            // record.
            InkaClientUtil.genericDataCopy(this, lBeteiligter, false);
            lPanel.initPartner(lBeteiligter, liKonditionenArt);
            lPanel.setReadOnly(vbReadOnly);
        }
    }

    public void resetFields() {
        // Copies the empty template Beteiligter into the form, then clears country, contact
        // fields, Anrede and customer flags explicitly; GLV and Korrespondent are ticked, as
        // reorganizePanel does for type 100.
        InkaClientUtil.genericDataCopy(gEmptyBeteiligter, this, false);
        setLand("");
        setAPEmail("");
        setAPFax("");
        setAPName("");
        setAPSprache("");
        setAPTelefon("");
        setAnrede(0);

        getCheckBoxIsDirektkunde().setSelected(false);
        getCheckBoxIstBasiskunde().setSelected(false);
        getCheckBoxIstGrosskunde().setSelected(false);
        getCheckBoxIstGLV().setSelected(true);
        getCheckBoxIstKorr().setSelected(true);

        jecobbLand.repaint();
    }

    private void updateCheckBoxes() {
        // Only in editable Stammdaten mode: a Direktkunde may only use Sonderkonditionen, all
        // others get both entries.
        if (isStammdaten() && !mbNurAnzeige) {
            boolean lbIsSelDirektkunde = jchkDirektkunde.isSelected();

            if (lbIsSelDirektkunde) {
                jcobKonditionen.removeAllItems();
                jcobKonditionen.addItem("Sonderkonditionen");
            } else {
                jcobKonditionen.removeAllItems();
                jcobKonditionen.addItem("Korrespondent");
                jcobKonditionen.addItem("Sonderkonditionen");
            }
        }
    }

    /**
     * Stammdaten check of country, Name1 and Kreditorennummer, each trimmed; it stops at the first
     * missing field with a message.
     */
    public boolean checkPartner() {
        if (getLand() == null || getLand().trim().equalsIgnoreCase("")) {
            JOptionPane.showMessageDialog(this, "Das Feld Land ist ein Pflichtfeld!");
            return false;
        }

        if (getName1() == null || getName1().trim().equalsIgnoreCase("")) {
            JOptionPane.showMessageDialog(this, "Das Feld Name1/Nachname ist ein Pflichtfeld!");
            return false;
        }

        if (getKreditorenNr() == null || getKreditorenNr().trim().equalsIgnoreCase("")) {
            JOptionPane.showMessageDialog(this, "Das Feld Kreditorennr ist ein Pflichtfeld!");
            return false;
        }

        return true;
    }

    /**
     * Order of checks: customer flags, country, Name1, street or Postfach, then the rules for DE
     * addresses and finally the telephone; the first failure shows its message and returns false.
     */
    private boolean checkGlaeubiger() {

        if (!checkCheckboxesGlaeubiger()) {
            return false;
        }

        // StringUtils.isEmpty does not trim, so a value made only of spaces counts as filled here.
        if (StringUtils.isEmpty(getLand())) {
            JOptionPane.showMessageDialog(this, "Das Feld Land ist ein Pflichtfeld!");
            return false;
        }

        if (StringUtils.isEmpty(getName1())) {
            JOptionPane.showMessageDialog(this, "Das Feld Name1/Nachname ist ein Pflichtfeld!");
            return false;
        }

        if (StringUtils.isEmpty(getStrasse()) && StringUtils.isEmpty(getPostfach())) {
            JOptionPane.showMessageDialog(this, "Bitte geben Sie mindestens eine Straße oder ein Postfach an!");
            return false;
        }

        // In DE, a Postfach needs its own PLZ.
        if ("DE".equalsIgnoreCase(getLand()) && StringUtils.isNotEmpty(getPostfach())
                && StringUtils.isEmpty(getPLZPostfach())) {
            JOptionPane.showMessageDialog(this,
                    "Das Feld PLZ für Postfach ist bei vorhandenem Postfach ein Pflichtfeld!");
            return false;
        }

        // In DE, with a street but no Postfach PLZ, PLZ and Ort become mandatory. A street
        // together with a Postfach PLZ and an empty PLZ passes, because this block is skipped.
        if ("DE".equalsIgnoreCase(getLand()) && StringUtils.isEmpty(getPLZPostfach())
                && StringUtils.isNotEmpty(getStrasse())) {
            if (StringUtils.isEmpty(getPLZ())) {
                JOptionPane.showMessageDialog(this, "Das Feld Postleitzahl ist ein Pflichtfeld!");
                return false;
            }

            if (StringUtils.isEmpty(getOrt())) {
                JOptionPane.showMessageDialog(this, "Das Feld Ort ist ein Pflichtfeld!");
                return false;
            }
        }

        // The telephone must be present and longer than the bare country prefix, as decided by
        // checkTelefon.
        if (!StringUtils.isEmpty(getAPTelefon()) && checkTelefon()) {
            return true;
        } else {
            JOptionPane.showMessageDialog(this, "Das Feld Telefonnummer ist ein Pflichtfeld!");
            return false;
        }
    }

    /**
     * Allowed combinations: any single flag, Direktkunde with Basiskunde, or Direktkunde with
     * Grosskunde. No flag, all three flags, or Basiskunde with Grosskunde are rejected with a
     * message.
     */
    private boolean checkCheckboxesGlaeubiger() {
        if (!isIstDirektkunde() && !isIstBasiskunde() && !isIstGrosskunde()) {
            String labels = StringUtils.join(new String[] { "Basiskunde", "Direktkunde", "Grosskunde" }, ",");
            JOptionPane.showMessageDialog(this,
                    "Es muss mindestens eine Checkbox von " + labels + " ausgewählt sein!");

            return false;

        }

        if (isIstDirektkunde() && isIstBasiskunde() && isIstGrosskunde()) {

            String labels = StringUtils.join(new String[] { "Basiskunde", "Direktkunde", "Grosskunde" }, ",");
            JOptionPane.showMessageDialog(this,
                    "Es sind alle Checkboxes von " + labels + " ausgewählt. Dies ist nicht erlaubt!");
            return false;
        }

        if (isIstBasiskunde() && isIstGrosskunde()) {
            String labels = StringUtils.join(new String[] { "Direktkunde", "Grosskunde" }, ",");
            JOptionPane.showMessageDialog(this,
                    "Sie haben die Checkboxes " + labels + " zusammen ausgewählt. Dies ist nicht erlaubt!");
            return false;
        }

        return true;
    }

    // gültig nur, wenn die Telefonnummer mehr als die Vorwahl des Landes enthält
    private boolean checkTelefon() {
        // Returns true only when the trimmed number is at least as long as the country prefix and
        // differs from it. With a three-character prefix, an empty entry, a two-character entry or
        // exactly the prefix fail, while longer entries pass. The looked-up prefix must not be
        // null.
        String lsTele = getAPTelefon().trim();
        String lsVorw = StTabCache.gVorwahlen.getVorwahl(getLand());
        boolean lbOK = (lsTele.length() < lsVorw.length()) || lsTele.equals(lsVorw);
        return !lbOK;
    }

    /**
     * Schuldner needs country, Name1 and a language; each value is trimmed before the emptiness
     * test.
     */
    private boolean checkSchuldner() {
        if (getLand() == null || getLand().trim().equalsIgnoreCase("")) {
            JOptionPane.showMessageDialog(this, "Das Feld Land ist ein Pflichtfeld!");
            return false;
        }

        if (getName1() == null || getName1().trim().equalsIgnoreCase("")) {
            JOptionPane.showMessageDialog(this, "Das Feld Name1/Nachname ist ein Pflichtfeld!");
            return false;
        }

        // getAPSprache falls back to "deutsch" after a message when nothing is selected, so this
        // test normally passes.
        if (getAPSprache() == null || getAPSprache().trim().equalsIgnoreCase("")) {
            JOptionPane.showMessageDialog(this, "Das Feld Sprache ist ein Pflichtfeld!");
            return false;
        }

        return true;
    }

    /**
     * Dispatches by type: 4, 5 and 6 run their checks, 7 always passes, and any other type,
     * including 100, returns false.
     */
    public boolean validateFields() {
        switch (miTyp) {
        case 4:
            return checkGlaeubiger();
        case 5:
            return checkGlVertreter();
        case 6:
            return checkSchuldner();
        case 7:
            return true;
        }
        return false;
    }

    private boolean checkGlVertreter() {

        if (getLand() == null || getLand().trim().equalsIgnoreCase("")) {
            JOptionPane.showMessageDialog(this, "Das Feld Land ist ein Pflichtfeld!");
            return false;

        }

        if (getName1() == null || getName1().trim().equalsIgnoreCase("")) {
            JOptionPane.showMessageDialog(this, "Das Feld Name1/Nachname ist ein Pflichtfeld!");
            return false;
        }

        // Unlike the street, the Postfach is not trimmed in this test.
        if ((getStrasse() == null || getStrasse().trim().equalsIgnoreCase(""))
                && (getPostfach() == null || getPostfach().equalsIgnoreCase(""))) {
            JOptionPane.showMessageDialog(this, "Bitte geben Sie mindestens eine Straße oder ein Postfach an!");
            return false;
        }

        if (getLand().equalsIgnoreCase("DE") && getLand().equalsIgnoreCase("DE")
                && (getPostfach() != null && !getPostfach().equalsIgnoreCase(""))
                && (getPLZPostfach() == null || getPLZPostfach().trim().equalsIgnoreCase(""))) {
            JOptionPane.showMessageDialog(this,
                    "Das Feld PLZ für Postfach ist bei vorhandenem Postfach ein Pflichtfeld!");
            return false;
        }

        if (getLand().equalsIgnoreCase("DE") && (getPLZPostfach() == null || getPLZPostfach().trim().equalsIgnoreCase(""))
                && (getStrasse() != null && !getStrasse().trim().equalsIgnoreCase(""))) {
            if (getPLZ() == null || getPLZ().trim().equalsIgnoreCase("")) {
                JOptionPane.showMessageDialog(this, "Das Feld Postleitzahl ist ein Pflichtfeld!");
                return false;
            }

            if (getOrt() == null || getOrt().trim().equalsIgnoreCase("")) {
                JOptionPane.showMessageDialog(this, "Das Feld Ort ist ein Pflichtfeld!");
                return false;
            }
        }

        // An empty number fails as well, because checkTelefon rejects entries shorter than the
        // country prefix or equal to it.
        if (getAPTelefon() == null || !checkTelefon()) {
            JOptionPane.showMessageDialog(this, "Das Feld Telefonnummer ist ein Pflichtfeld!");
            return false;
        }

        boolean isMiniWizard = MainFrame.getInstance().getCurrentArbeitsPanel().isMiniWizard();
        // Duplicate Aktenzeichen for this GLV: "Abbrechen" closes the work area later and fails,
        // "AZ ändern" fails so the user can edit the field, and "Trotzdem aufnehmen" (index 1)
        // falls through to true.
        if (StTabCache.gGLVAZ.existAZ(getID(), getAktenzeichen(), isMiniWizard)) {
            int auswahl = InkaClientUtil.showFrage("Aktenzeichen schon vorhanden...",
                    "Das Aktenzeichen des GLV ist schon vorhanden.", new String[] { "Abbrechen", "Trotzdem aufnehmen",
                            "AZ ändern" });
            switch (auswahl) {
            case 0: // Abbrechen
                // Deferred so that closing runs after the current validation and its dialog have
                // finished.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        MainFrame.getInstance().executeAction("Schliessen");
                    }
                });
                return false;
            case 2: // AZ ändern
                return false;
            }

        }
        return true;
    }

    /**
     * Hole Beteiligte nach diversen Suchkriterien.
     *
     * @return Suche erfolgreich
     */
    private boolean sucheBeteiligter() {
        Beteiligter[] laBeteiligte = null;
        ParameterFactory.getAktenSuchDaten();
        ParameterFactory.getBeteiligterSuche();
        StringParameter lParam = null;
        String lsLand = null;

        KonditionsGruppe[][] laKonditionen = null;
        try {
            // Marks the frame online during the web calls; the finally block resets it on every
            // exit, including the early returns.
            MainFrame.getInstance().setOnline(true, "Beteiligtensuche");
            StammDatenServiceBeanSEI stammWebservice =
                    Webservices.getInstance().getStammWebservice();

            // Types 4 and 6 never query the server here and report false; actionPerformed then
            // applies the gui.freigabe property.
            switch (getTyp()) {
                case 4:
                    return false;
                case 5:
                    // String concatenation turns a null selection into "null", which is mapped
                    // back to an empty string.
                    lsLand = "" + jecobbLand.getSelectedItem();
                    if (lsLand.equalsIgnoreCase("null")) {
                        lsLand = "";
                    }
                    // No country on this panel: the Gläubiger's country is taken from wizard page
                    // 1, or else from the current Akte; without either the search stops with a
                    // message.
                    if (InkaClientUtil.isEmpty(lsLand)) {
                        if (MainFrame.getInstance().getCurrentArbeitsPanel() != null
                                && MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()) {
                            BeteiligterPanel lGlaeubigerPanel = (BeteiligterPanel) MainFrame.getInstance()
                                    .getCurrentArbeitsPanel().getWizardPanel().getPanel(1);
                            lsLand = lGlaeubigerPanel.getLand();
                        } else if (MainFrame.getInstance().getCurrentArbeitsPanel().getAkte() != null) {
                            lsLand = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getGlaeubiger().getLand();
                        }
                        if (lsLand == null || lsLand.length() == 0) {
                            InkaClientUtil.showMessage("Das Land ist Pflichtfeld in der Suche!");
                            return false;
                        }
                    }
                    lParam = ParameterFactory.getStringParameter(lsLand);
                    laBeteiligte = (Beteiligter[]) AIAUtils.makeArray(stammWebservice.sucheGlaeubigerVertreterByLand(lParam),
                            new Beteiligter[0]);
                    break;
                case 6:
                    return false;
                case 7:
                    // Korrespondent searches use the Schuldner's country, from wizard page 3 or
                    // else from the Akte's Schuldner.
                    lsLand = null;
                    if (MainFrame.getInstance().getCurrentArbeitsPanel() != null
                            && MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()) {
                        BeteiligterPanel lSchuldnerPanel = (BeteiligterPanel) MainFrame.getInstance()
                                .getCurrentArbeitsPanel().getWizardPanel().getPanel(3);
                        lsLand = lSchuldnerPanel.getLand();
                    } else if (MainFrame.getInstance().getCurrentArbeitsPanel().getAkte() != null) {
                        lsLand = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getSchuldner().getLand();
                    }
                    if (lsLand == null || lsLand.length() == 0) {
                        InkaClientUtil.showMessage("Das Land ist Pflichtfeld in der Suche!");
                        return false;
                    }
                    lParam = ParameterFactory.getStringParameter(lsLand);
                    laBeteiligte = (Beteiligter[]) AIAUtils.makeArray(stammWebservice.sucheKorrespondentenByLand(lParam),
                            new Beteiligter[0]);
                    // Konditionen are fetched per result row and then cut down to the groups of
                    // the search country: a row holding groups for two countries keeps only the
                    // one whose getLand equals lsLand. Null rows from a failed fetch are skipped.
                    laKonditionen = getKonditionenFor(laBeteiligte);
                    if (laKonditionen != null) {
                        final String lsLandAsFinal = lsLand;
                        for (int i = 0; i < laKonditionen.length; i++) {
                            KonditionsGruppe[] kondGruppen = laKonditionen[i];
                            if (kondGruppen != null && kondGruppen.length > 0) {
                                List<KonditionsGruppe> kondGruppeAsList = Arrays.asList(kondGruppen);
                                List<KonditionsGruppe> tmpList = (List<KonditionsGruppe>) CollectionUtils.select(
                                        kondGruppeAsList, new Predicate() {
                                            @Override
                                            public boolean evaluate(Object rEntry) {
                                                if (rEntry == null) {
                                                    return false;
                                                }
                                                return lsLandAsFinal.equals(((KonditionsGruppe) rEntry).getLand());
                                            }
                                        });
                                laKonditionen[i] = tmpList.toArray(new KonditionsGruppe[0]);
                            }
                        }
                    }
                    break;
                case 100:
                    // Type 100 lists all Gläubiger-Vertreter, with no country filter.
                    laBeteiligte =
                    (Beteiligter[]) AIAUtils.makeArray(stammWebservice.sucheAlleGlaeubigerVertreter(ParameterFactory.getEmptyParameter()),
                            new Beteiligter[0]);
                    break;
                default:
                    break;
            }
        } catch (Exception rex) {
            String lsMessage = "Der Server meldete einen Fehler: ";
            // Timeouts are recognised by the exception text and get a different opening line in
            // the message.
            if (rex.getMessage() != null && rex.getMessage().indexOf("SocketTimeoutException") != -1) {
                lsMessage = "Der Server antwortete nicht schnell genug: ";
            }
            InkaClientUtil.showErrorMessage(lsMessage + rex.getMessage(), rex);
            AIALog.gWeblog.error(rex);
            return false;
        } finally {
            MainFrame.getInstance().setOnline(false, null);
        }
        if (laBeteiligte != null && laBeteiligte.length > 0) {
            boolean lbMax = false;
            try {
                // When the hit count equals the server property "Maximale Beteiligte", the dialog
                // adds a note that only the first hits are shown; a missing or non-numeric
                // property leaves the note off.
                lbMax =
                        Integer.parseInt(StTabCache.gBerechnungsgroessen.getServerProperty("Maximale Beteiligte")) == laBeteiligte.length;
            } catch (Exception e) {
            }

            AbstractTableModel lModel = null;
            // Korrespondent results carry their Konditionen in an extra model; other types use the
            // plain selection model.
            if (getTyp() == 7) {
                lModel = new KorrespondentTableModel();
                ((KorrespondentTableModel) lModel).init(laBeteiligte);
                ((KorrespondentTableModel) lModel).setKonditionen(laKonditionen);
            } else {
                lModel = new BeteiligterAuswahlTableModel();
                ((BeteiligterAuswahlTableModel) lModel).init(laBeteiligte);
            }

            if (getTyp() == 6) {
                ((BeteiligterAuswahlTableModel) lModel).setCrefoVisible();
            }
            if (getTyp() == 4) {
                ((BeteiligterAuswahlTableModel) lModel).setMGSTVisible();
            }

            String lsMessage = MainFrame.getInstance().getCurrentArbeitsPanel().getPanelBeschreibung(miTyp);
            ButtonLeiste lButtonLeiste = new ButtonLeiste();
            lButtonLeiste.setButtons(new String[] { null, "Übernehmen", "Abbrechen" });
            lButtonLeiste.setNames(new String[] { "AuswahlUebernehmen", "AuswahlAbbrechen" });

            mBeteiligterAuswahlDialog =
                    new AIADialog(MainFrame.getInstance(), "Beteiligtersuche", lsMessage, lModel);
            mBeteiligterAuswahlDialog.setWizardTitle(true);
            mBeteiligterAuswahlDialog.setDimFactor(1.1, 0.5);
            mBeteiligterAuswahlDialog.setLocationRelativeTo(MainFrame.getInstance());
            mBeteiligterAuswahlDialog.setButtonLeiste(lButtonLeiste);
            mBeteiligterAuswahlDialog.addActionListener(this);
            mBeteiligterAuswahlDialog.setDisposeOnHide(true);

            if (lbMax) {
                mBeteiligterAuswahlDialog.setZusatzInfo("Es werden nur die ersten "
                        + laBeteiligte.length + " Treffer angezeigt.");
            }
            // The first row is preselected so that Übernehmen has a row to take even without a
            // click.
            mBeteiligterAuswahlDialog.getTable().getSelectionModel().setSelectionInterval(0, 0);

            mMouseAdapter = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent rEvent) {

                    // A double click acts like Übernehmen, run later on the event thread. The
                    // Preismodell listeners are detached and the current Preismodell ticks are
                    // saved and restored around the take-over, so loading the record does not
                    // change them.
                    if (rEvent.getClickCount() == 2) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog may already be gone if one of its buttons closed it
                                // in the meantime.
                                if (mBeteiligterAuswahlDialog != null) {
                                    removeOrAddItemChangeListener(false);
                                    // Auswahl der Preismodell-Checkboxen über die Übernahme hinweg erhalten
                                    boolean lbIstPreismodell = jchkIstPreismodell.isSelected();
                                    boolean lb1Instanz = jchkPreismodell_1_Instanz.isSelected();
                                    boolean lb2Instanz = jchkPreismodell_2_Instanz.isSelected();
                                    boolean lb3Instanz = jchkPreismodell_3_Instanz.isSelected();
                                    ActionEvent lAE =
                                            new ActionEvent(mBeteiligterAuswahlDialog, 1,
                                                    "Übernehmen");
                                    BeteiligterPanel.this.actionPerformed(lAE);
                                    jchkIstPreismodell.setSelected(lbIstPreismodell);
                                    jchkPreismodell_1_Instanz.setSelected(lb1Instanz);
                                    jchkPreismodell_2_Instanz.setSelected(lb2Instanz);
                                    jchkPreismodell_3_Instanz.setSelected(lb3Instanz);
                                    removeOrAddItemChangeListener(true);
                                }
                            }
                        });
                    }

                    super.mouseClicked(rEvent);
                }
            };
            mBeteiligterAuswahlDialog.getTable().addMouseListener(mMouseAdapter);

            // Spezialbehandlung nur für die MA
            if (lModel instanceof KorrespondentTableModel) {
                // Cells of type KonditionsGruppe[] are drawn by a KonditionsRenderer built with
                // the current date.
                mBeteiligterAuswahlDialog.getTable().setDefaultRenderer(KonditionsGruppe[].class,
                        new KonditionsRenderer(new Date()));
            } else if (lModel instanceof BeteiligterAuswahlTableModel) {
                mBeteiligterAuswahlDialog.getTable().setAlternateString("--", 0);
            }
            mBeteiligterAuswahlDialog.setVisible(true);
        } else {
            // Empty result: types 4 and 6 get a wording that refers to the search criteria.
            if (getTyp() != 4 && getTyp() != 6) {
                JOptionPane
                        .showMessageDialog(this, "Es wurden keine Einträge gefunden!", "Keine Einträge", JOptionPane.ERROR_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(this, "Zu den Suchkriterien wurden keine Einträge gefunden!",
                        "Keine Einträge", JOptionPane.ERROR_MESSAGE);
            }
            AIALog.gDatalog.debug("Keine Einträge gefunden!");
            return false;
        }
        return true;
    }

    /**
     * Returns one KonditionsGruppe array per Beteiligter, or null for null input. On an exception
     * the rows fetched so far are kept and the remaining rows stay null.
     */
    private KonditionsGruppe[][] getKonditionenFor(Beteiligter[] laBeteiligte) {
        if (laBeteiligte == null) {
            return null;
        }
        KonditionsGruppe[][] lGruppe = new KonditionsGruppe[laBeteiligte.length][];
        try {
            AIALog.gDatalog.info("Starte Konditionen holen!");
            MainFrame.getInstance().setOnline("Starte Konditionen holen!");
            for (int i = 0; i < laBeteiligte.length; i++) {
                MainFrame.getInstance().setOnline("Hole Kondition: " + i);
                // One call per row, reading with the fixed arguments "SLV" and "E" for the partner
                // identifier derived from the row's ID.
                lGruppe[i] = KonditionenHelfer.readKonditionen(InkaClientUtil.getPartnerIdent(laBeteiligte[i].getID()),
                        "SLV", "E");
            }
            AIALog.gDatalog.info("Konditionen geholt");
        } catch (Exception lRE) {
            AIALog.gWeblog.error(lRE);
            InkaClientUtil.showErrorMessage("Konnte die Konditionen nicht holen!", lRE);
            return lGruppe;
        } finally {
            MainFrame.getInstance().setOffline();
        }
        return lGruppe;
    }

    /**
     * Builds region entries for a country index from StTabCache, sorted by name and each paired
     * with its short code; returns null when the cache has no names.
     */
    private BeteiligterRegion[] getSortedRegionen(int viLandIndex) {
        String[] lasRegionenNamen = StTabCache.gRegionen.getNamen(viLandIndex);
        BeteiligterRegion[] laRegionen = null;
        if (lasRegionenNamen != null) {
            Arrays.sort(lasRegionenNamen);
            laRegionen = new BeteiligterRegion[lasRegionenNamen.length];
            for (int i = 0; i < lasRegionenNamen.length; i++) {
                String lsKuerzel =
                        StTabCache.gRegionen.getKuerzelByName(viLandIndex, lasRegionenNamen[i]);
                laRegionen[i] = new BeteiligterRegion(lasRegionenNamen[i], lsKuerzel);
            }
        }
        return laRegionen;
    }

    /**
     * Methode, welche die Comboboxen für Anrede, Region, Rechtsform neu mit Einträgen füllt.
     */
    private void updateComboBoxPerStTab() {
        // Runs on every country change. The two-letter code selects the regions, Rechtsformen and
        // Anreden; selections of fewer than two characters only clear the region list.
        Object lsSelectedItem = jecobbLand.getSelectedItem();
        if (lsSelectedItem != null && lsSelectedItem.toString().length() > 1) {
            String lsLKZ = null;
            lsLKZ =
                    lsSelectedItem.toString().length() > 2 ? lsSelectedItem.toString().substring(0, 2) : lsSelectedItem.toString();
            // The country's cache index (looked up by column 5) keys regions and Rechtsformen,
            // while Anreden are keyed by the code itself.
            int liIndex = StTabCache.gLaender.getNumKeyOfValue(5, lsLKZ);
            String[] lasRechtsformen = null;
            String[] lasAnreden = null;
            int liAlteAnrede = jcobAnrede.getSelectedIndex();
            BeteiligterRegion[] laRegionen = getSortedRegionen(liIndex);
            lasRechtsformen = StTabCache.gRechtsformen.getRechtsFormen(liIndex);
            lasAnreden = StTabCache.gAnreden.getAnreden(lsLKZ);

            InkaClientUtil.fillComboBox(jcobRegion, laRegionen, true);
            InkaClientUtil.fillComboBox(jcobRechtsform, lasRechtsformen, true);
            InkaClientUtil.fillComboBox(jcobAnrede, lasAnreden, false);
            AIALog.guilog.debug("ComboBox update " + lsLKZ + " RFItems: " + lasRechtsformen.length);

            // The previous Anrede index is restored, and miRechtsform is selected again on the
            // next line, so the former Rechtsform comes back by index even though the list belongs
            // to the new country.
            jcobAnrede.setSelectedIndex(liAlteAnrede);
            // Zuvor gewählte Rechtsform wieder einstellen
            jcobRechtsform.setSelectedIndex(miRechtsform);
            jcobRechtsform.updateUI();
            // Vorwahl holen und anpassen

            String lsVorwahl = StTabCache.gVorwahlen.getVorwahl(lsLKZ);
            String lsAlteVorwahl = StTabCache.gVorwahlen.getVorwahl(msOldLKZ);
            // Only in the wizard, and only for empty numbers or numbers still starting with the
            // old prefix, the old prefix is swapped for the new one. With old "AA", new "BBB" and
            // telephone "AA123", substring(2) gives "123" and the result is "BBB123"; an empty
            // field becomes "BBB".
            if (isWizard()) {
                if (getAPTelefon() == null || getAPTelefon().trim().length() == 0
                        || getAPTelefon().trim().startsWith(lsAlteVorwahl)) {
                    String lsTel = getAPTelefon() == null ? "" : getAPTelefon().trim();
                    lsTel =
                            lsVorwahl + lsTel.substring(Math.min(lsAlteVorwahl.length(), lsTel.length()));
                    setAPTelefon(lsTel);
                }
                if (getAPFax() == null || getAPFax().trim().length() == 0
                        || getAPFax().trim().startsWith(lsAlteVorwahl)) {
                    String lsFax = getAPFax() == null ? "" : getAPFax().trim();
                    lsFax = lsVorwahl + lsFax.substring(Math.min(lsAlteVorwahl.length(), lsFax.length()));
                    setAPFax(lsFax);
                }
                // Remembered for the next swap; outside the wizard msOldLKZ keeps its previous
                // value.
                msOldLKZ = lsLKZ;
            }
        } else {
            // No usable country: only the region list is cleared, while Rechtsform and Anrede keep
            // their items.
            jcobRegion.removeAllItems();
        }
    }

	@Override
	public void itemStateChanged(ItemEvent aEvent) {
		// Direktkunde: in Stammdaten mode only the Konditionen list is refreshed. In an Akte,
		// unticking with a valid flag combination records the reset and, where needed, picks a
		// Gläubiger-Vertreter.
		if (aEvent.getSource() == jchkDirektkunde) {
			if (isStammdaten()) {
				updateCheckBoxes();
			}
			else {
				// Ich bin nur bei Glaeubigern und GLVs aktiv!!!
				if (checkCheckboxesGlaeubiger()) {
					if (!jchkDirektkunde.isSelected()) {
						mbResetDirektkunde = true;

						ArbeitsPanel arbeitsPanel = MainFrame.getInstance().getCurrentArbeitsPanel();
						// Nothing more happens while the work panel is in show-data mode.
						if (arbeitsPanel != null && !arbeitsPanel.isShowDataMode()) {
							// Falls wizard, dann GLV Wahl zurücksetzen
							if (arbeitsPanel.isWizard() && !arbeitsPanel.getWizardPanel().isFinalizing()) {
								// In a wizard that is not finalizing, the GLV choice is reset.
								arbeitsPanel.getWizardPanel().resetGLV();
							}

							// Ohne Wizard einen GLV ermitteln, falls die Akte noch keinen hat
							if (!arbeitsPanel.isWizard()) {
								Beteiligter beteiligter = null;
								beteiligter = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte()
										.getGlVertreter();
								// An Akte that already has a GLV with a positive ID keeps it.
								if (beteiligter != null && beteiligter.getID() > 0) {
									// nichts zu machen, da Akte ausgefüllt
								}
								else {
									try {
										// Otherwise the first GLV for the Gläubiger's country, or
										// else the first of all GLVs, is put on the Akte; if none
										// is found or the call fails, a message is shown and the
										// GLV ID is set to -1.
										beteiligter = ermittelGLVFuerAbwahlDirektkunde();

										if (beteiligter != null) {
											arbeitsPanel.overrideGLV(beteiligter);
										}
										else {
											// Fehlerhandling
											InkaClientUtil.showErrorMessage(
													"Es konnte kein einziger GLV aufgrund Abwahl Direktkunde ermittelt werden! ");
											arbeitsPanel.setGLVID(-1);
										}
									}
									catch (Exception e) {
										// Fehlerhandling
										InkaClientUtil.showErrorMessage(
												"Fehler beim Ermitteln eines GLV aufgrund Abwahl Direktkunde", e);
										arbeitsPanel.setGLVID(-1);
									}
								}
							}
						}
					}
				}
			}
		}
		else if (aEvent.getSource() == jchkIstGLV && isStammdaten()) {
			updateCheckBoxes();
		}
		else if (aEvent.getSource() == jchkIstKorr && isStammdaten()) {
			updateCheckBoxes();
		}
		else if (aEvent.getSource() == jcobGeschlecht) {
			// Refills Anrede for the current country, then derives labels and Anrede from
			// Geschlecht: "j" or blank gives Name1 to Name3 and Anrede index 0, "m" gives index 1,
			// and any other item gives index 2, both with person labels.
			String lsItem = (String) jcobGeschlecht.getSelectedItem();
			String[] lasAnreden = StTabCache.gAnreden.getAnreden(getLand());

			InkaClientUtil.fillComboBox(jcobAnrede, lasAnreden, false);
			if (lsItem.equalsIgnoreCase("j") || lsItem.trim().equalsIgnoreCase("")) {
				if (!mbNurAnzeige) {
					// Anrede is locked for "j" or blank, but only while the panel is editable.
					jcobAnrede.setEnabled(false);
					jcobAnrede.setSelectedIndex(-1);
				}

				jlblGebDatum.setText("G.-Datum");
				jlblNachname.setText("Name1");
				jlblVorname.setText("Name2");
				jlblGebName.setText("Name3");

				jcobAnrede.setSelectedIndex(0);
			}
			else {
				if (!mbNurAnzeige)
					jcobAnrede.setEnabled(true);
				jlblGebDatum.setText("G.-Datum");
				jlblNachname.setText("Nachname");
				jlblVorname.setText("Vorname");
				jlblGebName.setText("Geb.-Name");

				if (lsItem.equalsIgnoreCase("m"))
					jcobAnrede.setSelectedIndex(1);
				else
					jcobAnrede.setSelectedIndex(2);
			}

			// Mandatory markers are recomputed because the label texts have just changed.
			setupPflichtfelder();
		}
		else if (aEvent.getSource() == jchkBasiskunde || aEvent.getSource() == jchkGrosskunde) {
			ArbeitsPanel arbeitsPanel = MainFrame.getInstance().getCurrentArbeitsPanel();
			// Outside the wizard an invalid Basiskunde and Grosskunde combination is reported at
			// once; the tick itself is not undone.
			if (!arbeitsPanel.isWizard())
				checkCheckboxesGlaeubiger();
		}
		// Preismodell_1 setzen
		else if (aEvent.getSource() == jchkIstPreismodell && !isStammdaten()) {
			try {
				// Listeners are detached so that the setSelected calls below do not re-enter this
				// method; the finally block attaches them again.
				removeOrAddItemChangeListener(false);
				// All boxes are first made visible and enabled, then narrowed below.
				activateAndVisiblePreismodellCheckboxes();
				// Ticking the main box preselects instance 1, offers instance 2 and locks instance
				// 3; unticking clears and locks all three.
				if (jchkIstPreismodell.isSelected() == true) {
					jchkPreismodell_1_Instanz.setEnabled(true);
					jchkPreismodell_1_Instanz.setSelected(true);

					jchkPreismodell_2_Instanz.setEnabled(true);
					jchkPreismodell_2_Instanz.setSelected(false);

					jchkPreismodell_3_Instanz.setEnabled(false);
					jchkPreismodell_3_Instanz.setSelected(false);
				}
				else {
					jchkPreismodell_1_Instanz.setEnabled(false);
					jchkPreismodell_1_Instanz.setSelected(false);

					jchkPreismodell_2_Instanz.setEnabled(false);
					jchkPreismodell_2_Instanz.setSelected(false);

					jchkPreismodell_3_Instanz.setEnabled(false);
					jchkPreismodell_3_Instanz.setSelected(false);
				}
			}
			finally {
				removeOrAddItemChangeListener(true);
			}
		}

		// Preismodell_2 setzen
		else if (aEvent.getSource() == jchkPreismodell_1_Instanz && !isStammdaten()) {
			try {
				removeOrAddItemChangeListener(false);
				// Any change to an instance box counts as a user change for
				// changeInitialStatePreismodellCheckboxes.
				mbAenderungPreismodellVollzogen = true;
				// Each instance unlocks only the next one: ticking 1 offers 2 unticked and locks
				// 3; unticking 1 clears and locks 2 and 3 but leaves 1 enabled.
				if (jchkPreismodell_1_Instanz.isSelected() == true) {
					jchkPreismodell_2_Instanz.setEnabled(true);
					jchkPreismodell_2_Instanz.setSelected(false);

					jchkPreismodell_3_Instanz.setEnabled(false);
					jchkPreismodell_3_Instanz.setSelected(false);
				}
				else {
					jchkPreismodell_1_Instanz.setEnabled(true);
					jchkPreismodell_2_Instanz.setEnabled(false);
					jchkPreismodell_2_Instanz.setSelected(false);

					jchkPreismodell_3_Instanz.setEnabled(false);
					jchkPreismodell_3_Instanz.setSelected(false);
				}
			}
			finally {
				removeOrAddItemChangeListener(true);
			}
		}

		// Preismodell_3 setzen
		else if (aEvent.getSource() == jchkPreismodell_2_Instanz && !isStammdaten()) {
			try {
				removeOrAddItemChangeListener(false);
				mbAenderungPreismodellVollzogen = true;
				// Instance 2 controls only instance 3, enabling it unticked or clearing and
				// locking it.
				if (jchkPreismodell_2_Instanz.isSelected() == true) {
					jchkPreismodell_3_Instanz.setEnabled(true);
					jchkPreismodell_3_Instanz.setSelected(false);
				}
				else {
					jchkPreismodell_3_Instanz.setEnabled(false);
					jchkPreismodell_3_Instanz.setSelected(false);
				}
			}
			finally {
				removeOrAddItemChangeListener(true);
			}
		}
		else if (aEvent.getSource() == jchkPreismodell_3_Instanz && !isStammdaten()) {
			mbAenderungPreismodellVollzogen = true;
		}
	}
	
	/**
	 * Adds or removes this panel as ItemListener on all four Preismodell boxes together; calls
	 * must be paired, since two adds register the listener twice.
	 */
	private void removeOrAddItemChangeListener(boolean bAdd){
		// Listener der Preismodell-Checkboxen an- bzw. abmelden
		if ( bAdd == true ){
			jchkIstPreismodell.addItemListener(this);
			jchkPreismodell_1_Instanz.addItemListener(this);
			jchkPreismodell_2_Instanz.addItemListener(this);
			jchkPreismodell_3_Instanz.addItemListener(this);
		}
		else{
			jchkIstPreismodell.removeItemListener(this);
			jchkPreismodell_1_Instanz.removeItemListener(this);
			jchkPreismodell_2_Instanz.removeItemListener(this);
			jchkPreismodell_3_Instanz.removeItemListener(this);
		}
	}

	
	/**
	 * Picks a GLV after Direktkunde is unticked: the first hit for the Gläubiger's country, else
	 * the first of all GLVs, else null. Web service exceptions propagate to itemStateChanged,
	 * which reports them.
	 */
	private Beteiligter ermittelGLVFuerAbwahlDirektkunde() throws Exception{
		List<Beteiligter> listGLVs = null;
		Beteiligter glvToReturn = null;
		
		final StammDatenServiceBeanSEI wsStammDaten = Webservices.getInstance().getStammWebservice();
        Akte akte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();

		// Zuerst nach GLVs zum Land des Gläubigers suchen
		if(akte!=null && akte.getGlaeubiger()!=null && akte.getGlaeubiger().getLand()!=null ){
			listGLVs = wsStammDaten.sucheGlaeubigerVertreterByLand(ParameterFactory.getStringParameter(akte.getGlaeubiger().getLand()));
			if (listGLVs != null && listGLVs.isEmpty() == false) {
				// Ersten GLV aus Liste entnehmen
				glvToReturn = listGLVs.get(0);
				return glvToReturn;
			}
		}
			
		// Sonst unter allen GLVs suchen
		listGLVs = wsStammDaten.sucheAlleGlaeubigerVertreter(ParameterFactory.getEmptyParameter());
		if (listGLVs != null && listGLVs.isEmpty() == false) {
			// Ersten GLV aus Liste entnehmen
			glvToReturn = listGLVs.get(0);
			return glvToReturn;
		}
		else{
			return null;
		}		
	}
	

	// GETTER
	public JScrollPane getScrollPaneStrasse() {
		// The lazy getters below create each control once. initialize calls most of them, and
		// later code uses the fields directly, so those fields are null until initialize has run.
		if (jspStrasse == null) {
			jspStrasse = new JScrollPane();
			jspStrasse.setViewportView(getTextAreaStrasse());
			jspStrasse.setMinimumSize(new Dimension(20, 60));
			jspStrasse.setPreferredSize(new Dimension(20, 60));
			jspStrasse.setName("StrasseScroller");
		}

		return jspStrasse;
	}

	public JTextArea getTextAreaStrasse() {
		if (jtaStrasse == null) {
			jtaStrasse = new JTextArea();
			jtaStrasse.setRows(3);
			jtaStrasse.setName("StrasseTextarea");
			// The street document is a LimitedTextField built with 250.
			jtaStrasse.setDocument(new LimitedTextField(250));
		}

		return jtaStrasse;
	}

	private JComboBox<String> getComboBoxAnrede() {
		if (jcobAnrede == null) {
			jcobAnrede = new JComboBox<String>();
			jcobAnrede.setName("AnredeCombobox");
		}

		return jcobAnrede;
	}
	

	private JButton getButtonSuche() {
		if (jbtnSuche == null) {
			jbtnSuche = new JButton();
			jbtnSuche.setText("Suche starten");
			jbtnSuche.setName("Suchbutton");
			// The click is handled in actionPerformed.
			jbtnSuche.addActionListener(this);
		}

		return jbtnSuche;
	}

	private JButton getButtonEdit() {
		if (jbtnEdit == null) {
			jbtnEdit = new JButton();
			jbtnEdit.setText("Bearbeiten");
			jbtnEdit.setName("Editbutton");
			jbtnEdit.addActionListener(this);
		}

		return jbtnEdit;
	}

	private JButton getButtonResetFields() {
		if (jbtnResetFields == null) {
			jbtnResetFields = new JButton();
			jbtnResetFields.setText("Felder leeren");
			jbtnResetFields.setName("Resetbutton");
			jbtnResetFields.addActionListener(this);
		}

		return jbtnResetFields;
	}

	private JButton getButtonSchliessen() {
		if (jbtnSchliessen == null) {
			jbtnSchliessen = new JButton();
			jbtnSchliessen.setText("Schließen");
			jbtnSchliessen.setName("Schließenbutton");
			jbtnSchliessen.addActionListener(this);
		}

		return jbtnSchliessen;
	}

	private JComboBox<String> getComboBoxGeschlecht() {
		if (jcobGeschlecht == null) {
			jcobGeschlecht = new JComboBox<String>();
			jcobGeschlecht.setPreferredSize(new Dimension(50, 25));
			jcobGeschlecht.setMinimumSize(new Dimension(43, 25));
			jcobGeschlecht.setSize(new Dimension(43, 25));
			jcobGeschlecht.setMaximumSize(new Dimension(50, 25));
			jcobGeschlecht.setName("GeschlechtCombobox");
			// Selection changes go to itemStateChanged, which adjusts Anrede and the name labels.
			jcobGeschlecht.addItemListener(this);
		}

		return jcobGeschlecht;
	}

	public ExtendedComboBox getComboBoxLand() {
		if (jecobbLand == null) {
			jecobbLand = new ExtendedComboBox("Beteiligter Land");
			jecobbLand.setName("LandCombobox");
			// Losing focus triggers the deferred refill of the country-dependent lists in
			// focusLost.
			jecobbLand.addFocusListener(this);
			jecobbLand.addActionListener(this);
		}

		return jecobbLand;
	}

	private JComboBox<String> getComboBoxRechtsform() {
		if (jcobRechtsform == null) {
			jcobRechtsform = new JComboBox<String>();
			jcobRechtsform.setName("RechtsformCombobox");
			jcobRechtsform.setPreferredSize(new Dimension(200, 25));
			jcobRechtsform.setMaximumSize(new Dimension(250, 50));
			// Selections reach actionPerformed, which updates the tooltip and miRechtsform.
			jcobRechtsform.addActionListener(this);
		}

		return jcobRechtsform;
	}

	private JComboBox<BeteiligterRegion> getComboBoxRegion() {
		if (jcobRegion == null) {
			jcobRegion = new JComboBox<BeteiligterRegion>();
			jcobRegion.setName("RegionCombobox");
			jcobRegion.setPreferredSize(new Dimension(130, 25));
			jcobRegion.setMaximumSize(new Dimension(135, 30));
		}

		return jcobRegion;
	}

	private JComboBox<String> getComboBoxSprache() {
		if (jcobSprache == null) {
			jcobSprache = new JComboBox<String>();
			jcobSprache.setName("SpracheAPCombobox");
		}

		return jcobSprache;
	}

	private AIADateChooser getDateChooserGebDatum() {
		if (jdcGebDatum == null) {
			jdcGebDatum = new AIADateChooser();
			jdcGebDatum.setName("GebDatumChooser");
			jdcGebDatum.setPreferredSize(new java.awt.Dimension(106, 20));
			// 2147483647 is Integer.MAX_VALUE, so the height has no cap while the width is capped
			// at 120.
			jdcGebDatum.setMaximumSize(new java.awt.Dimension(120, 2147483647));
			jdcGebDatum.setMinimumSize(new java.awt.Dimension(90, 20));
			// focusLost rejects birth dates in the future.
			jdcGebDatum.addFocusListener(this);
		}

		return jdcGebDatum;
	}

    /**
     * This method initializes jpAnsprechpartner
     */
    private JPanel getPanelAnsprechpartner() {
        // Two-column grid: labels in column 0, fields in column 1 taking all extra width, rows 0
        // to 4 for Sprache, Name, Telefon, Fax and E-Mail. The labels are created here, so
        // setupPflichtfelder needs this getter to have run.
        if (jpAnsprechpartner == null) {
            jpAnsprechpartner = new JPanel();
            jlblEMail = new JLabel();
            jpAnsprechpartner.setLayout(new GridBagLayout());
            jlblFax = new JLabel();
            jlblTelefon = new JLabel();
            jlblName = new JLabel();
            jlblSprache = new JLabel();
            GridBagConstraints fieldEMailConstraints = new GridBagConstraints();
            GridBagConstraints fieldTelefonConstraints = new GridBagConstraints();
            GridBagConstraints fieldFaxConstraints = new GridBagConstraints();
            GridBagConstraints fieldNameConstraints = new GridBagConstraints();
            GridBagConstraints fieldSpracheConstraints = new GridBagConstraints();
            GridBagConstraints labelEMailConstraints = new GridBagConstraints();
            GridBagConstraints labelFaxConstraints = new GridBagConstraints();
            GridBagConstraints labelTelefonConstraints = new GridBagConstraints();
            GridBagConstraints labelNameConstraints = new GridBagConstraints();
            GridBagConstraints labelSpracheConstraints = new GridBagConstraints();
            jpAnsprechpartner.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(null, "Ansprechpartner", TitledBorder.DEFAULT_JUSTIFICATION,
                            TitledBorder.DEFAULT_POSITION, null, null),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            jpAnsprechpartner.setPreferredSize(new Dimension(300, 183));
            jpAnsprechpartner.setMinimumSize(new Dimension(220, 183));
            jpAnsprechpartner.setEnabled(true);
            jpAnsprechpartner.setName("Ansprechpartnerpanel");
            jlblSprache.setText("Sprache");
            jlblName.setText("Name");
            jlblTelefon.setText("Telefon");
            jlblFax.setText("Fax");
            jlblEMail.setText("E-Mail");
            labelSpracheConstraints.gridx = 0;
            labelSpracheConstraints.weightx = 0.2;
            labelSpracheConstraints.gridy = 0;
            labelSpracheConstraints.insets = new Insets(3, 4, 3, 3);
            labelSpracheConstraints.fill = GridBagConstraints.HORIZONTAL;
            labelNameConstraints.gridx = 0;
            labelNameConstraints.gridy = 1;
            labelNameConstraints.insets = new Insets(3, 3, 3, 3);
            labelNameConstraints.fill = GridBagConstraints.HORIZONTAL;
            labelTelefonConstraints.gridx = 0;
            labelTelefonConstraints.gridy = 2;
            labelTelefonConstraints.insets = new Insets(3, 3, 3, 3);
            labelTelefonConstraints.fill = GridBagConstraints.HORIZONTAL;
            labelFaxConstraints.gridx = 0;
            labelFaxConstraints.gridy = 3;
            labelFaxConstraints.insets = new Insets(3, 3, 3, 3);
            labelFaxConstraints.fill = GridBagConstraints.HORIZONTAL;
            labelEMailConstraints.gridx = 0;
            labelEMailConstraints.gridy = 4;
            labelEMailConstraints.insets = new Insets(3, 3, 3, 3);
            labelEMailConstraints.fill = GridBagConstraints.HORIZONTAL;
            fieldSpracheConstraints.gridx = 1;
            fieldSpracheConstraints.gridy = 0;
            fieldSpracheConstraints.weightx = 1.0;
            fieldSpracheConstraints.fill = GridBagConstraints.HORIZONTAL;
            fieldSpracheConstraints.insets = new Insets(3, 3, 3, 3);
            fieldNameConstraints.gridx = 1;
            fieldNameConstraints.gridy = 1;
            fieldNameConstraints.weightx = 1.0;
            fieldNameConstraints.fill = GridBagConstraints.HORIZONTAL;
            fieldNameConstraints.insets = new Insets(7, 3, 3, 3);
            fieldTelefonConstraints.gridx = 1;
            fieldTelefonConstraints.gridy = 2;
            fieldTelefonConstraints.weightx = 1.0;
            fieldTelefonConstraints.fill = GridBagConstraints.HORIZONTAL;
            fieldTelefonConstraints.insets = new Insets(7, 3, 3, 3);
            fieldFaxConstraints.gridx = 1;
            fieldFaxConstraints.gridy = 3;
            fieldFaxConstraints.weightx = 1.0;
            fieldFaxConstraints.fill = GridBagConstraints.HORIZONTAL;
            fieldFaxConstraints.insets = new Insets(7, 3, 3, 3);
            fieldEMailConstraints.gridx = 1;
            fieldEMailConstraints.gridy = 4;
            fieldEMailConstraints.weightx = 1.0;
            fieldEMailConstraints.fill = GridBagConstraints.HORIZONTAL;
            fieldEMailConstraints.insets = new Insets(3, 3, 3, 3);
            jpAnsprechpartner.add(jlblSprache, labelSpracheConstraints);
            jpAnsprechpartner.add(jlblName, labelNameConstraints);
            jpAnsprechpartner.add(jlblTelefon, labelTelefonConstraints);
            jpAnsprechpartner.add(jlblFax, labelFaxConstraints);
            jpAnsprechpartner.add(jlblEMail, labelEMailConstraints);
            jpAnsprechpartner.add(getComboBoxSprache(), fieldSpracheConstraints);
            jpAnsprechpartner.add(getTextFieldNameAnsprech(), fieldNameConstraints);
            jpAnsprechpartner.add(getTextFieldTelefon(), fieldTelefonConstraints);
            jpAnsprechpartner.add(getTextFieldFax(), fieldFaxConstraints);
            jpAnsprechpartner.add(getTextFieldEMail(), fieldEMailConstraints);
        }
        return jpAnsprechpartner;
    }

    /**
     * This method initializes jpSuchpanel
     */
    private JPanel getPanelSuchpanel() {
        if (jpSuchpanel == null) {
            jpSuchpanel = new JPanel();
            jpSuchpanel.setBorder(
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(InkaClientProperties.getColor( "farben.AIAColor" ), 3),
                            BorderFactory.createEmptyBorder(3, 3, 3, 3)));
            jpSuchpanel.setMaximumSize(new Dimension(329, 48));
            // Hidden until reorganizePanel shows it.
            jpSuchpanel.setVisible(false);
            jpSuchpanel.setName("SuchPanel");
            jlblSuchInfo = new JLabel();
            jlblSuchInfo.setText("<html>Ein * ersetzt bei der Suche<br>beliebige Zeichen</html>");
            jlblSuchInfo.setFont(new Font("Dialog", Font.PLAIN, 10));
            jlblSuchInfo.setToolTipText("<html>Ein * ersetzt eine beliebige <br>Anzahl Zeichen in der Suche.<br></html>");
            jlblSuchInfo.setName("LabelSuchInfo");
            jpSuchpanel.setLayout(new BoxLayout(jpSuchpanel, BoxLayout.X_AXIS));
            jpSuchpanel.add(Box.createHorizontalStrut(5));
            jpSuchpanel.add(getButtonSuche(), null);
            // Kept in a field so that reorganizePanel can hide this gap together with the search
            // button.
            mStrutSuche = Box.createHorizontalStrut(5);
            jpSuchpanel.add(mStrutSuche);
            jpSuchpanel.add(getButtonEdit(), null);
            jpSuchpanel.add(getButtonResetFields(), null);
            jpSuchpanel.add(Box.createHorizontalStrut(5));
            jpSuchpanel.add(jlblSuchInfo, null);
            jpSuchpanel.add(getButtonSchliessen(), null);
            jpSuchpanel.add(Box.createHorizontalStrut(5));
        }
        return jpSuchpanel;
    }

    /**
     * This method initializes jspNotiz
     */
    private JScrollPane getScrollPaneNotiz() {
        if (jspNotiz == null) {
            jspNotiz = new JScrollPane();
            jspNotiz.setMinimumSize(new Dimension(20, 60));
            jspNotiz.setPreferredSize(new Dimension(20, 60));
            jspNotiz.setViewportView(getTextAreaNotiz());
            jspNotiz.setName("NotizScroller");
        }
        return jspNotiz;
    }

    /**
     * This method initializes jtxtAktenzeichen
     */
    private JTextField getTextFieldAktenzeichen() {
        if (jtxtAktenzeichen == null) {
            jtxtAktenzeichen = new JTextField();
            jtxtAktenzeichen.setName("TextfeldAktenzeichen");
            // Document is a LimitedTextField built with 50, like most single-line fields here.
            jtxtAktenzeichen.setDocument(new LimitedTextField(50));
        }
        return jtxtAktenzeichen;
    }

    /**
     * This method initializes jtaNotiz
     */
    private JTextArea getTextAreaNotiz() {
        if (jtaNotiz == null) {
            jtaNotiz = new JTextArea();
            jtaNotiz.setRows(3);
            jtaNotiz.setWrapStyleWord(true);
            jtaNotiz.setLineWrap(true);
            jtaNotiz.setName("NotizTextarea");
            jtaNotiz.setDocument(new LimitedTextField(255));
        }
        return jtaNotiz;
    }

    /**
     * This method initializes jtxtEMail
     */
    private JFormattedTextField getTextFieldEMail() {
        if (jtxtEMail == null) {
            jtxtEMail = new JFormattedTextField();
            jtxtEMail.setColumns(15);
            jtxtEMail.setName("EMailAPTextfield");
            jtxtEMail.setDocument(new LimitedTextField(50));
        }
        return jtxtEMail;
    }

    /**
     * This method initializes jtxtFax
     */
    private JTextField getTextFieldFax() {
        if (jtxtFax == null) {
            jtxtFax = new JTextField();
            jtxtFax.setColumns(15);
            jtxtFax.setName("FaxAPTextfield");
            jtxtFax.setDocument(new LimitedTextField(50));
        }
        return jtxtFax;
    }

    /**
     * This method initializes jtxtGebName
     */
    private JTextField getTextFieldGebName() {
        if (jtxtGebName == null) {
            jtxtGebName = new JTextField();
            jtxtGebName.setColumns(15);
            jtxtGebName.setName("GebNameTextfeld");
            jtxtGebName.setDocument(new LimitedTextField(50));
        }
        return jtxtGebName;
    }

    /**
     * This method initializes jtxtNachname
     */
    private JTextField getTextFieldNachname() {
        if (jtxtNachname == null) {
            jtxtNachname = new JTextField();
            jtxtNachname.setColumns(15);
            jtxtNachname.setName("NachnameTextfeld");
            jtxtNachname.setDocument(new LimitedTextField(50));
        }
        return jtxtNachname;
    }

    /**
     * This method initializes jtxtNameAnsprech
     */
    private JTextField getTextFieldNameAnsprech() {
        if (jtxtNameAnsprech == null) {
            jtxtNameAnsprech = new JTextField();
            jtxtNameAnsprech.setColumns(15);
            jtxtNameAnsprech.setName("NameAPTextfield");
            jtxtNameAnsprech.setDocument(new LimitedTextField(50));
        }
        return jtxtNameAnsprech;
    }

    /**
     * This method initializes jtxtOrt
     */
    private JTextField getTextFieldOrt() {
        if (jtxtOrt == null) {
            jtxtOrt = new JTextField();
            jtxtOrt.setName("OrtTextfield");
        }
        return jtxtOrt;
    }

    /**
     * This method initializes jtxtPLZ
     */
    private JTextField getTextFieldPLZ() {
        if (jtxtPLZ == null) {
            jtxtPLZ = new JTextField();
            jtxtPLZ.setMaximumSize(new Dimension(120, Integer.MAX_VALUE));
            jtxtPLZ.setName("PLZTextfield");
            jtxtPLZ.setDocument(new LimitedTextField(50));
        }
        return jtxtPLZ;
    }

    /**
     * This method initializes jftxtSchluessel
     */
    private JTextField getFTextFieldSchluessel() {
        if (jftxtSchluessel == null) {
            jftxtSchluessel = new JTextField();
            jftxtSchluessel.setColumns(15);
            jftxtSchluessel.setName("SchluesselTextfield");
            jftxtSchluessel.setDocument(new LimitedTextField(50));
        }
        return jftxtSchluessel;
    }

    /**
     * This method initializes jtxtTelefon
     */
    private JTextField getTextFieldTelefon() {
        if (jtxtTelefon == null) {
            jtxtTelefon = new JTextField();
            jtxtTelefon.setColumns(15);
            jtxtTelefon.setName("TelefonAPTextfield");
            jtxtTelefon.setDocument(new LimitedTextField(50));
        }
        return jtxtTelefon;
    }

    /**
     * This method initializes jtxtURL
     */
    private JTextField getTextFieldURL() {
        if (jtxtURL == null) {
            jtxtURL = new JTextField();
            jtxtURL.setName("URLTextfeld");
            jtxtURL.setDocument(new LimitedTextField(100));
        }
        return jtxtURL;
    }

    /**
     * This method initializes jtxtVorname
     */
    private JTextField getTextFieldVorname() {
        if (jtxtVorname == null) {
            jtxtVorname = new JTextField();
            jtxtVorname.setColumns(15);
            jtxtVorname.setName("VornameTextfield");
            jtxtVorname.setDocument(new LimitedTextField(50));
        }
        return jtxtVorname;
    }

    /**
     * This method initializes jchkDirektkunde
     */
    private JCheckBox getCheckBoxIsDirektkunde() {
        if (jchkDirektkunde == null) {
            jchkDirektkunde = new JCheckBox();
            jchkDirektkunde.setName("CheckboxDirektkunde");
            jchkDirektkunde.setText("Direktkunde");
            jchkDirektkunde.setVisible(false);
            jchkDirektkunde.addItemListener(this);
            jchkDirektkunde.setToolTipText("Bei Abwahl 'Direktkunde' bitte GLV prüfen und ggf. aktualisieren.");
        }
        return jchkDirektkunde;
    }

    /**
     * This method initializes jchkBasiskunde
     */
    private JCheckBox getCheckBoxIstBasiskunde() {
        if (jchkBasiskunde == null) {
            jchkBasiskunde = new JCheckBox();
            jchkBasiskunde.setName("CheckboxBasiskunde");
            jchkBasiskunde.setText("Basiskunde");
            jchkBasiskunde.setVisible(false);
            jchkBasiskunde.addItemListener(this);
        }
        return jchkBasiskunde;
    }

    /**
     * This method initializes jchkGrosskunde
     */
    private JCheckBox getCheckBoxIstGrosskunde() {
        if (jchkGrosskunde == null) {
            jchkGrosskunde = new JCheckBox();
            jchkGrosskunde.setName("CheckboxGrosskunde");
            jchkGrosskunde.setText("Grosskunde");
            jchkGrosskunde.setVisible(false);
            jchkGrosskunde.addItemListener(this);
        }
        return jchkGrosskunde;
    }

    /**
     * Fills in the content of the combo boxes.
     */
    private void initData() {

        // Needs the combos from initialize. The Anrede list starts with the entries for "DE" until
        // a country change refills it.
        String[] lasAnreden = StTabCache.gAnreden.getAnreden( "DE" );

        // Added in the order "", "j", "m", "w", which fixes the indexes that setGeschlecht(1) and
        // itemStateChanged rely on.
        jcobGeschlecht.addItem("");
        jcobGeschlecht.addItem("j");
        jcobGeschlecht.addItem("m");
        jcobGeschlecht.addItem("w");

        // Initial Konditionen choices; updateCheckBoxes may reduce them later.
        jcobKonditionen.addItem("Korrespondent");
        jcobKonditionen.addItem("Sonderkonditionen");

        // Länder abfragen
        StTabCache.gLaender.sortBy( 5 );
        // The country list is first sorted by cache column 5, and this array is then sorted again
        // with LaenderISOComparator.
        String[] lasLaenderkuerzel = StTabCache.gLaender.getKuerzelMitName();

        String[] lasSprachen = null;

        try {
            MainFrame.getInstance().setOnline(true, "Sprachen");
            // Languages come from the Standardschreiben web service and are sorted with
            // Helfer.sortByCaseInsensitive.
            StandardschreibenServiceBeanSEI standardschreibenWebservice = Webservices.getInstance().getStandardschreibenWebservice();
            lasSprachen = (String[]) AIAUtils
                    .makeArray( standardschreibenWebservice.getStandardschreibenSprachen(ParameterFactory.getEmptyParameter()), new String[0]);

            if( lasLaenderkuerzel != null ) {
                // Länder sortieren
                Arrays.sort( lasLaenderkuerzel, InkaClientUtil.LaenderISOComparator );
            } else {
                InkaClientUtil.showErrorMessage( "Es wurden keine Länderkürzel gefunden!" );
            }
            if( lasSprachen != null ) {
                Helfer.sortByCaseInsensitive( lasSprachen );
            } else {
                InkaClientUtil.showErrorMessage( "Es wurden keine Sprachen für Schriftwechsel gefunden!" );
            }

            // The fills are inside the try: a failed web call leaves Anrede, Land and Sprache
            // empty, and setLand then returns without selecting anything.
            InkaClientUtil.fillComboBox(jcobAnrede, lasAnreden, false);
            InkaClientUtil.fillComboBox(jecobbLand, lasLaenderkuerzel, true);
            InkaClientUtil.fillComboBox(jcobSprache, lasSprachen, true);
        } catch (Exception rex) {
            // Failures are only logged here, and the panel is still built.
            AIALog.gWeblog.error(rex);
        } finally {
            MainFrame.getInstance().setOnline(false, null);
        }
    }

    /**
     * This method initializes this
     */
    private void initialize()
    {
        // Lays out the form on an eight-column GridBag: row 0 button strip, 1 flags, 2 to 4
        // country, Rechtsform and Anrede with key, Kreditorennummer and Aktenzeichen on the right,
        // 6 to 9 birth data and names, 10 to 12 street and Postfach, 14 PLZ/Ort/Region, 15 URL, 16
        // notes, 17 Konditionen. The contact panel covers columns 5 to 7 of rows 5 to 13.
        GridBagConstraints mGeschlechtFillerConstraints1;
        GridBagConstraints mPanelFlagsConstraints1;
        GridBagConstraints mPostfachConstraints;
        GridBagConstraints constraintsPanelKond;
        jlblPLZOrtRegion = new JLabel();
        jlblKonto = new JLabel();
        GridBagConstraints mKontoConstraints;
        this.setSize(500, 520);
        this.setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) );
        this.setPreferredSize(new Dimension(700, 520));
        this.setMinimumSize( new java.awt.Dimension(500, 478) );
        this.setName("BeteiligterPanel");
        this.setLayout(new GridBagLayout());

        jlblAktenzeichen = new JLabel();
        jlblNotiz = new JLabel();
        jlblURL = new JLabel();
        jlblPLZPostfach = new JLabel();
        jlblStrasse = new JLabel();
        jlblGebName = new JLabel();
        jlblVorname = new JLabel();
        jlblNachname = new JLabel();
        jlblAnrede = new JLabel();
        jlblRechtsform = new JLabel();
        jlblLand = new JLabel();
        jlblSchluessel = new JLabel();
        jlblGeschlecht = new JLabel();
        jlblGebDatum = new JLabel();
        jlblSchluessel.setText("Schlssel");
        jlblLand.setText("Land");
        jlblRechtsform.setText("Rechtsform");
        jlblAnrede.setText("Anrede");
        jlblNachname.setText("Name1");
        jlblVorname.setText("Name2");
        jlblGebName.setText("Name3");
        jlblStrasse.setText("Straße");
        jlblPLZPostfach.setText("PLZ / Postfach");
        jlblURL.setText("URL");
        jlblGebDatum.setText("G.-Datum");
        jlblGeschlecht.setText("Geschl.");
        jlblNotiz.setText("Bemerkung");
        jlblAktenzeichen.setText("Aktenzeichen");
        GridBagConstraints mNotizConstraints;
        GridBagConstraints mGebDatumConstraints;
        GridBagConstraints mPanelSuchpanelConstraints;
        GridBagConstraints mSpacerConstraints;
        GridBagConstraints mAnredeConstraints;
        GridBagConstraints mGeschlechtConstraints;
        GridBagConstraints mStrasseConstraints;
        GridBagConstraints constraintsPanelAnsprechpartner;
        GridBagConstraints mURLConstraints;
        GridBagConstraints mOrtConstraints;
        GridBagConstraints mPLZConstraints;
        GridBagConstraints mGebNameConstraints;
        GridBagConstraints mVornameConstraints;
        GridBagConstraints mNachnameConstraints;
        GridBagConstraints mSpareConstraints;
        GridBagConstraints mSchluesselConstraints;
        GridBagConstraints mRegionConstraints;
        GridBagConstraints mRechtsformConstraints;
        GridBagConstraints mLandConstraints;
        GridBagConstraints mGeschlechtLabelConstraints;
        GridBagConstraints mGebDatumLabelConstraints;
        GridBagConstraints mURLLabelConstraints;
        GridBagConstraints mPLZPostfachLabelConstraints;
        GridBagConstraints mStrasseLabelConstraints;
        GridBagConstraints mGebNameLabelConstraints;
        GridBagConstraints mVornameLabelConstraints;
        GridBagConstraints mNachnameLabelConstraints;
        GridBagConstraints mAnredeLabelConstraints;
        GridBagConstraints mRechtsformLabelConstraints;
        GridBagConstraints mLandLabelConstraints;
        GridBagConstraints mSchluesselLabelConstraints;
        GridBagConstraints mAktenzeichenLabelConstraints;
        GridBagConstraints mAktenzeichenConstraints;
        GridBagConstraints mNotizLabelConstraints;
        GridBagConstraints mKontoLabelConstraints;
        GridBagConstraints mOrtPLZRegionLabelConstraints;
        GridBagConstraints mPlzPostfachConstraints = new GridBagConstraints();
        mPlzPostfachConstraints.insets = new Insets(3, 3, 3, 3);
        
        mPlzPostfachConstraints.gridx = 1;
        mPlzPostfachConstraints.fill = GridBagConstraints.HORIZONTAL;
        mPlzPostfachConstraints.anchor = GridBagConstraints.WEST;
        mPlzPostfachConstraints.gridwidth = 2;
        mPlzPostfachConstraints.gridy = 12;
        mSchluesselLabelConstraints = new GridBagConstraints();
        mSchluesselLabelConstraints.gridx = 5;
        mSchluesselLabelConstraints.gridy = 2;
        mSchluesselLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mSchluesselLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mSchluesselLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mLandLabelConstraints = new GridBagConstraints();
        mLandLabelConstraints.gridx = 0;
        mLandLabelConstraints.gridy = 2;
        mLandLabelConstraints.gridwidth = 1;
        mLandLabelConstraints.insets = new Insets(3, 3, 3, 3);
        mLandLabelConstraints.anchor = GridBagConstraints.WEST;
        mLandLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mRechtsformLabelConstraints = new GridBagConstraints();
        mRechtsformLabelConstraints.gridx = 0;
        mRechtsformLabelConstraints.gridy = 3;
        mRechtsformLabelConstraints.gridwidth = 1;
        mRechtsformLabelConstraints.insets =  new java.awt.Insets(3,3,3,3);
        mRechtsformLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mRechtsformLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mAnredeLabelConstraints = new GridBagConstraints();
        mAnredeLabelConstraints.gridx = 0;
        mAnredeLabelConstraints.gridy = 4;
        mAnredeLabelConstraints.gridwidth = 1;
        mAnredeLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mAnredeLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mAnredeLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mNachnameLabelConstraints = new GridBagConstraints();
        mNachnameLabelConstraints.gridx = 0;
        mNachnameLabelConstraints.gridy = 7;
        mNachnameLabelConstraints.gridwidth = 1;
        mNachnameLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mNachnameLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mNachnameLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mVornameLabelConstraints = new GridBagConstraints();
        mVornameLabelConstraints.gridx = 0;
        mVornameLabelConstraints.gridy = 8;
        mVornameLabelConstraints.gridwidth = 1;
        mVornameLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mVornameLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mVornameLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mGebNameLabelConstraints = new GridBagConstraints();
        mGebNameLabelConstraints.gridx = 0;
        mGebNameLabelConstraints.gridy = 9;
        mGebNameLabelConstraints.gridwidth = 1;
        mGebNameLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mGebNameLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mGebNameLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mStrasseLabelConstraints = new GridBagConstraints();
        mStrasseLabelConstraints.gridx = 0;
        mStrasseLabelConstraints.gridy = 10;
        mStrasseLabelConstraints.gridwidth = 1;
        mStrasseLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mStrasseLabelConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        mStrasseLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mStrasseLabelConstraints.gridheight = 2;
        mPLZPostfachLabelConstraints = new GridBagConstraints();
        mPLZPostfachLabelConstraints.gridx = 0;
        mPLZPostfachLabelConstraints.gridy = 12;
        mPLZPostfachLabelConstraints.gridwidth = 1;
        mPLZPostfachLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mPLZPostfachLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mPLZPostfachLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mURLLabelConstraints = new GridBagConstraints();
        mURLLabelConstraints.gridx = 0;
        mURLLabelConstraints.gridy = 15;
        mURLLabelConstraints.gridwidth = 1;
        mURLLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mURLLabelConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        mURLLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mURLLabelConstraints.weighty = 0.0D;
        mGebDatumLabelConstraints = new GridBagConstraints();
        mGebDatumLabelConstraints.gridx = 0;
        mGebDatumLabelConstraints.gridy = 6;
        mGebDatumLabelConstraints.gridwidth = 1;
        mGebDatumLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mGebDatumLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mGebDatumLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mGeschlechtLabelConstraints = new GridBagConstraints();
        mGeschlechtLabelConstraints.gridx = 3;
        mGeschlechtLabelConstraints.gridy = 6;
        mGeschlechtLabelConstraints.gridwidth = 1;
        mGeschlechtLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mGeschlechtLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mGeschlechtLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mLandConstraints = new GridBagConstraints();
        mLandConstraints.gridx = 1;
        mLandConstraints.gridy = 2;
        mLandConstraints.weightx = 0.5D;
        mLandConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mLandConstraints.insets = new java.awt.Insets(3,3,3,3);
        mLandConstraints.gridwidth = 4;
        mLandConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mRechtsformConstraints = new GridBagConstraints();
        mRechtsformConstraints.gridx = 1;
        mRechtsformConstraints.gridy = 3;
        mRechtsformConstraints.weightx = 0.0D;
        mRechtsformConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mRechtsformConstraints.insets = new java.awt.Insets(3,3,3,3);
        mRechtsformConstraints.gridwidth = 4;
        mRechtsformConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mRegionConstraints = new GridBagConstraints();
        mRegionConstraints.gridx = 7;
        mRegionConstraints.weightx = 0.2D;
        mRegionConstraints.gridy = 14;
        mRegionConstraints.gridwidth = 1;
        mRegionConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mRegionConstraints.insets = new java.awt.Insets(3,3,3,3);
        mRegionConstraints.anchor = java.awt.GridBagConstraints.EAST;
        mSchluesselConstraints = new GridBagConstraints();
        mSchluesselConstraints.gridx = 6;
        mSchluesselConstraints.gridy = 2;
        mSchluesselConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mSchluesselConstraints.insets = new java.awt.Insets(3,3,3,3);
        mSchluesselConstraints.gridwidth = 2;
        mSchluesselConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mSpareConstraints = new GridBagConstraints();
        mSpareConstraints.gridx = 1;
        mSpareConstraints.gridy = 3;
        mSpareConstraints.weightx = 0.0D;
        mSpareConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mSpareConstraints.insets = new java.awt.Insets(3,3,3,3);
        mSpareConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mNachnameConstraints = new GridBagConstraints();
        mNachnameConstraints.gridx = 1;
        mNachnameConstraints.gridy = 7;
        mNachnameConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mNachnameConstraints.insets = new java.awt.Insets(3,3,3,3);
        mNachnameConstraints.gridwidth = 4;
        mNachnameConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mVornameConstraints = new GridBagConstraints();
        mVornameConstraints.gridx = 1;
        mVornameConstraints.gridy = 8;
        mVornameConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mVornameConstraints.insets = new java.awt.Insets(3,3,3,3);
        mVornameConstraints.gridwidth = 4;
        mVornameConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mGebNameConstraints = new GridBagConstraints();
        mGebNameConstraints.gridx = 1;
        mGebNameConstraints.gridy = 9;
        mGebNameConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mGebNameConstraints.insets = new java.awt.Insets(3,3,3,3);
        mGebNameConstraints.gridwidth = 4;
        mGebNameConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mPLZConstraints = new GridBagConstraints();
        mPLZConstraints.gridx = 1;
        mPLZConstraints.gridy = 14;
        mPLZConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mPLZConstraints.insets = new java.awt.Insets(3,3,3,3);
        mPLZConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mPLZConstraints.gridwidth = 2;
        mOrtConstraints = new GridBagConstraints();
        mOrtConstraints.gridx = 3;
        mOrtConstraints.weightx = 0.8D;
        mOrtConstraints.gridy = 14;
        
        mOrtConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mOrtConstraints.insets = new java.awt.Insets(3,3,3,3);
        mOrtConstraints.gridwidth = 4;
        mOrtConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mURLConstraints = new GridBagConstraints();
        mURLConstraints.gridx = 1;
        mURLConstraints.gridy = 15;
        mURLConstraints.weightx = 0.0D;
        mURLConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mURLConstraints.insets = new java.awt.Insets(3,3,3,3);
        mURLConstraints.gridwidth = 7;
        mURLConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        mURLConstraints.weighty = 0.0D;
        constraintsPanelAnsprechpartner = new GridBagConstraints();
        constraintsPanelAnsprechpartner.gridx = 5;
        constraintsPanelAnsprechpartner.gridy = 5;
        constraintsPanelAnsprechpartner.insets = new java.awt.Insets(3,3,3,3);
        constraintsPanelAnsprechpartner.gridwidth = 3;
        constraintsPanelAnsprechpartner.anchor = java.awt.GridBagConstraints.WEST;
        constraintsPanelAnsprechpartner.fill = java.awt.GridBagConstraints.BOTH;
        constraintsPanelAnsprechpartner.gridheight = 9;
        mStrasseConstraints = new GridBagConstraints();
        mStrasseConstraints.gridx = 1;
        mStrasseConstraints.gridy = 10;
        mStrasseConstraints.fill = java.awt.GridBagConstraints.BOTH;
        mStrasseConstraints.gridwidth = 4;
        mStrasseConstraints.insets = new java.awt.Insets(3,3,3,3);
        mStrasseConstraints.gridheight = 2;
        mGeschlechtConstraints = new GridBagConstraints();
        mGeschlechtConstraints.gridx = 4;
        mGeschlechtConstraints.weightx = 0.5D;
        mGeschlechtConstraints.gridy = 6;
        mGeschlechtConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mGeschlechtConstraints.insets = new java.awt.Insets(3,3,3,3);
        mAnredeConstraints = new GridBagConstraints();
        mAnredeConstraints.gridx = 1;
        mAnredeConstraints.gridy = 4;
        mAnredeConstraints.weightx = 0.0D;
        mAnredeConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mAnredeConstraints.insets = new java.awt.Insets(3,3,3,3);
        mAnredeConstraints.gridwidth = 4;
        mGebDatumConstraints = new GridBagConstraints();
        mGebDatumConstraints.gridx = 1;
        mGebDatumConstraints.weightx = 0.3D;
        mGebDatumConstraints.gridy = 6;
        mGebDatumConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mGebDatumConstraints.insets = new java.awt.Insets(3,3,3,3);
        mGebDatumConstraints.gridwidth = 2;
        mNotizLabelConstraints = new GridBagConstraints();
        mNotizLabelConstraints.gridx = 0;
        mNotizLabelConstraints.gridy = 16;
        mNotizLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mNotizLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mNotizLabelConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        mNotizLabelConstraints.weighty = 0.0D;
        mNotizConstraints = new GridBagConstraints();
        mNotizConstraints.gridx = 1;
        mNotizConstraints.gridy = 16;
        mNotizConstraints.weightx = 0.0D;
        mNotizConstraints.weighty = 0.0D;
        mNotizConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mNotizConstraints.gridwidth = 7;
        mNotizConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        mNotizConstraints.insets = new java.awt.Insets(3,3,3,3);
        mPanelSuchpanelConstraints = new GridBagConstraints();
        mPanelSuchpanelConstraints.gridx = 0;
        mPanelSuchpanelConstraints.gridy = 0;
        mPanelSuchpanelConstraints.gridwidth = 8;
        mPanelSuchpanelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mAktenzeichenLabelConstraints = new GridBagConstraints();
        mAktenzeichenLabelConstraints.gridx = 5;
        mAktenzeichenLabelConstraints.gridy = 4;
        mAktenzeichenLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mAktenzeichenLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mAktenzeichenConstraints = new GridBagConstraints();
        mAktenzeichenConstraints.gridx = 6;
        mAktenzeichenConstraints.gridy = 4;
        mAktenzeichenConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mAktenzeichenConstraints.insets = new java.awt.Insets(3,3,3,3);
        mAktenzeichenConstraints.gridwidth = 2;
        mSpacerConstraints = new GridBagConstraints();
        mSpacerConstraints.gridx = 0;
        mSpacerConstraints.gridy = 18;
        mSpacerConstraints.gridwidth = 8;
        mSpacerConstraints.weighty = 1.0D;
        mSpacerConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        mSpacerConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mSpacerConstraints.weightx = 0.0D;
        mKontoConstraints = new GridBagConstraints();
        mKontoConstraints.gridx = 6;
        mKontoConstraints.gridy = 3;
        mKontoConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mKontoConstraints.insets = new java.awt.Insets(3,3,3,3);
        mKontoConstraints.gridwidth = 2;
        mKontoLabelConstraints = new GridBagConstraints();
        mKontoLabelConstraints.gridx = 5;
        mKontoLabelConstraints.gridy = 3;
        mKontoLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
        mKontoLabelConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jlblKonto.setText("Kreditorennr");
        jlblKonto.setName("LabelKonto");
        mOrtPLZRegionLabelConstraints = new GridBagConstraints();
        mOrtPLZRegionLabelConstraints.gridx = 0;
        mOrtPLZRegionLabelConstraints.gridy = 14;
        mOrtPLZRegionLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mOrtPLZRegionLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        jlblPLZOrtRegion.setText("PLZ/Ort/Region");
        jlblPLZOrtRegion.setName("LabelPLZOrtRegion");
        jlblPLZOrtRegion.setMinimumSize(new Dimension(100,16));
        constraintsPanelKond = new GridBagConstraints();
        constraintsPanelKond.gridx = 0;
        constraintsPanelKond.gridy = 17;
        constraintsPanelKond.gridwidth = 8;
        constraintsPanelKond.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraintsPanelKond.anchor = java.awt.GridBagConstraints.NORTHWEST;
        constraintsPanelKond.insets = new java.awt.Insets(2,2,2,2);
        mPostfachConstraints = new GridBagConstraints();

        mPanelFlagsConstraints1 = new GridBagConstraints();
        mPanelFlagsConstraints1.gridwidth = 10;
        mPanelFlagsConstraints1.gridx = 0;
        mPanelFlagsConstraints1.gridy = 1;
        mPanelFlagsConstraints1.weightx = 1.0D;
        mPanelFlagsConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // The filler shares cell (4, 6) with the Geschlecht combo.
        mGeschlechtFillerConstraints1 = new GridBagConstraints();
        mGeschlechtFillerConstraints1.gridx = 4;
        mGeschlechtFillerConstraints1.gridy = 6;
        mPostfachConstraints.gridx = 3;
        mPostfachConstraints.gridy = 12;
        mPostfachConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mPostfachConstraints.insets = new java.awt.Insets(3,3,3,3);
        jlblLand.setName("LabelLand");
        jlblRechtsform.setName("LabelRechtsform");
        jlblAnrede.setName("LabelAnrede");
        jlblGebDatum.setName("LabelGebDatum");
        jlblNachname.setName("LabelNachname");
        jlblVorname.setName("LabelVorname");
        jlblSchluessel.setName("LabelSchluessel");
        jlblAktenzeichen.setName("LabelAktenzeichen");
        jlblGeschlecht.setName("LabelGeschlecht");
        jlblNotiz.setName("LabelNotiz");
        jlblGebName.setName("LabelGebName");
        jlblStrasse.setName("LabelStrasse");
        jlblPLZPostfach.setName("LabelPLZPostfach");
        jlblURL.setName("LabelURL");
        
        add(getPanelSuchpanel(), mPanelSuchpanelConstraints);
        add(getScrollPaneNotiz(),mNotizConstraints);
        add(jlblNotiz, mNotizLabelConstraints);
        add(jlblSchluessel, mSchluesselLabelConstraints);
        add(jlblLand, mLandLabelConstraints);
        add(jlblRechtsform, mRechtsformLabelConstraints);
        add(jlblAnrede, mAnredeLabelConstraints);
        add(jlblNachname, mNachnameLabelConstraints);
        add(jlblVorname, mVornameLabelConstraints);
        add(jlblGebName, mGebNameLabelConstraints);
        add(jlblStrasse, mStrasseLabelConstraints);
        add(jlblPLZPostfach, mPLZPostfachLabelConstraints);
        add(jlblURL, mURLLabelConstraints);
        add(jlblGebDatum, mGebDatumLabelConstraints);
        add(jlblGeschlecht, mGeschlechtLabelConstraints);
        add(getComboBoxRechtsform(), mRechtsformConstraints);
        add(getTextFieldNachname(), mNachnameConstraints);
        add(getTextFieldVorname(), mVornameConstraints);
        add(getTextFieldGebName(), mGebNameConstraints);
        add(getTextFieldURL(),mURLConstraints);
        add(getScrollPaneStrasse(),mStrasseConstraints);
        add(getComboBoxAnrede(),mAnredeConstraints);
        add(getTextFieldAktenzeichen(),mAktenzeichenConstraints);
        add(getTextFieldKonto(),mKontoConstraints);
        add(jlblKonto, mKontoLabelConstraints);
        add(jlblPLZOrtRegion, mOrtPLZRegionLabelConstraints);
        add(getPanelKonditionen(), constraintsPanelKond);

        mPostfachConstraints.gridwidth = 2;
        
        add(getFTextFieldSchluessel(), mSchluesselConstraints);

        // the contact person panel takes half the width of this panel
        mCAdapt = new ComponentAdapter()
       {
           // On each resize wider than 400 pixels the contact panel asks for half the width and
           // accepts 10 pixels less: at 800 it prefers 400 and accepts 390. Narrower panels keep
           // the last sizes.
           public void componentResized( ComponentEvent e )
           {
              Dimension lPrefSize = jpAnsprechpartner.getPreferredSize();
              Dimension lMinSize = jpAnsprechpartner.getMinimumSize();
              int liW = BeteiligterPanel.this.getSize().width;

              if (liW > 400)
              {
                 lPrefSize.width = liW / 2;
                 lMinSize.width = liW / 2 - 10;
                   
                 jpAnsprechpartner.setPreferredSize( lPrefSize );
                 jpAnsprechpartner.setMinimumSize( lMinSize );
                 jpAnsprechpartner.revalidate();
                 jpAnsprechpartner.repaint();
                    
                 AIALog.guilog.debug( "AP: Mw: " + lMinSize.width + " Pw: " + lPrefSize.width + " Iw:"
                         + jpAnsprechpartner.getWidth() );
              }
           }
       };
        addComponentListener( mCAdapt );
        
        add(getComboBoxLand(), mLandConstraints);
        add(getPanelAnsprechpartner(), constraintsPanelAnsprechpartner);
        add(getTextPLZPostfach(),mPlzPostfachConstraints);
        add(getTextFieldPLZ(),mPLZConstraints);
        add(getTextFieldPostfach(),mPostfachConstraints);
        add(getTextFieldOrt(),mOrtConstraints);
        add(getComboBoxRegion(),mRegionConstraints);
        add(getComboBoxGeschlecht(),mGeschlechtConstraints);
        add(jlblAktenzeichen, mAktenzeichenLabelConstraints);
        add(getDateChooserGebDatum(),mGebDatumConstraints);
        add(getPanelFlags(), mPanelFlagsConstraints1);
        add(getMGeschlechtFiller(), mGeschlechtFillerConstraints1);
    	// Enter in the main frame then triggers this panel's search button; every newly built
    	// panel registers its own, replacing the previous default.
    	MainFrame.getInstance().getRootPane().setDefaultButton( jbtnSuche );
    }

	/**
	 * Diese Methode ordnet das Panel neu an.
	 */
	private void reorganizePanel() {
		// Defaults first: the notes take the spare height and the buttons are shown by mode; the
		// switch then adapts the form to the type.
		mjLastComponent = jspNotiz;
		String lsSchluessel = "";
		jbtnSuche.setText("Suche starten");
		jpSuchpanel.setVisible(true);
		// Bearbeiten appears only in an Akte outside the wizard, Felder leeren only in wizard or
		// Stammdaten mode, Schließen only in Stammdaten mode.
		jbtnEdit.setVisible((!isWizard() && !isStammdaten()));
		jbtnResetFields.setVisible((isWizard() || isStammdaten()));
		jbtnSchliessen.setVisible(isStammdaten());
		switch (miTyp) {
		case 4: {
			// Gläubiger search only in the wizard. CLZ and MTGNR go into the two cells right of
			// the Schlüssel label, where the hidden key field sits.
			jbtnSuche.setVisible(isWizard());
			mStrutSuche.setVisible(isWizard());
			jlblSuchInfo.setVisible(isWizard());
			lsSchluessel = "CLZ/MTGNR";
			GridBagConstraints lGridBagConstraints = new GridBagConstraints();
			lGridBagConstraints.gridx = 6;
			lGridBagConstraints.gridy = 2;
			lGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			lGridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
			lGridBagConstraints.gridwidth = 1;
			lGridBagConstraints.anchor = GridBagConstraints.WEST;

			add(jtxtCLZ, lGridBagConstraints);
			lGridBagConstraints.gridx = 7;
			lGridBagConstraints.gridwidth = 1;
			add(jtxtMTGNR, lGridBagConstraints);
			jchkDirektkunde.setVisible(true);
			jchkDirektkunde.setText("Direktkunde");
			jchkBasiskunde.setVisible(true);
			jchkBasiskunde.setText("Basiskunde");
			jchkGrosskunde.setVisible(true);
			jchkGrosskunde.setText("Grosskunde");
			getComboBoxSprache().setSelectedItem("deutsch");

			jlblGebDatum.setText("G.-Datum");
			jlblNachname.setText("Name1");
			jlblVorname.setText("Name2");
			jlblGebName.setText("Name3");
			// The Preismodell boxes belong to type 4 only; every other case below hides and
			// disables them.
			activateAndVisiblePreismodellCheckboxes();
			changeInitialStatePreismodellCheckboxes();
			break;
		}
		case 5: // Glaeubiger-Vertreter
			// In an Akte whose GLV has an ID of 0 or more, the search button reads as a change
			// action.
			if (!isWizard() && !isStammdaten()) {
				ArbeitsPanel ap = MainFrame.getInstance().getCurrentArbeitsPanel();
				if (ap != null && ap.getAkte() != null && ap.getAkte().getGlVertreter().getID() >= 0) {
					jbtnSuche.setText("Gläubiger-Vertreter wechseln");
				}
			}
			jlblSuchInfo.setVisible(false);
			jbtnEdit.setVisible(false);
			lsSchluessel = "Debitorennr";
			jchkIstVereinCreditreform.setVisible(isStammdaten());
			deactivateAndInvisiblePreismodellCheckboxes();
			break;
		case 6: {
			jbtnSuche.setVisible(isWizard());
			mStrutSuche.setVisible(isWizard());
			jlblSuchInfo.setVisible(isWizard());
			lsSchluessel = "Crefo";
			// Type 6 replaces the key field with a NumericTextField capped at length 10 in the
			// same grid cell, and swaps it in the focus policy if that already exists.
			javax.swing.JComponent ldummy = jftxtSchluessel;
			jftxtSchluessel = new NumericTextField();
			jftxtSchluessel.setName("SchluesselTextfield");
			((NumericTextField) jftxtSchluessel).setMaxLength(10);
			GridBagConstraints lCon = ((GridBagLayout) this.getLayout()).getConstraints(ldummy);
			this.remove(ldummy);
			add(jftxtSchluessel, lCon);
			if (mFocusPolicy != null) {
				mFocusPolicy.replace(ldummy, jftxtSchluessel);
			}
			jlblGebDatum.setText("G.-Datum");
			jlblNachname.setText("Name1");
			jlblVorname.setText("Name2");
			jlblGebName.setText("Name3");
			jcobSprache.setSelectedItem("englisch");
			// Adds a Sachbearbeiter row in row 17 listing the sorted display names of active
			// Mitarbeiter and preselecting the Mitarbeiter of the current session.
			JLabel jlSachbearbeiter = new JLabel("Sachb.");
			GridBagConstraints lGridBagConstraints17 = new GridBagConstraints();
			lGridBagConstraints17.gridx = 0;
			lGridBagConstraints17.gridy = 17;
			lGridBagConstraints17.weighty = 1.0D;
			lGridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
			lGridBagConstraints17.insets = new java.awt.Insets(3, 3, 3, 3);
			lGridBagConstraints17.gridwidth = 1;
			lGridBagConstraints17.anchor = GridBagConstraints.NORTHWEST;
			this.add(jlSachbearbeiter, lGridBagConstraints17);
			lGridBagConstraints17.gridx = 2;
			lGridBagConstraints17.gridwidth = 4;
			this.add(jcobSachbearbeiter, lGridBagConstraints17);
			mjLastComponent = jcobSachbearbeiter;

			jcobSachbearbeiter.removeAllItems();
			Mitarbeiter[] laAlle = StTabCache.gMitarbeiter.getAlleMitarbeiter();
			laAlle = Stream.of(laAlle).filter(Mitarbeiter::isAktiv).toArray(Mitarbeiter[]::new);
			String[] lasAnzeigeNamen = new String[laAlle.length];

			for (int i = 0; i < laAlle.length; i++) {
				lasAnzeigeNamen[i] = StTabCache.gMitarbeiter.getMitarbeiterAnzeigeName(laAlle[i]);
			}
			Arrays.sort(lasAnzeigeNamen);
			InkaClientUtil.fillComboBox(jcobSachbearbeiter, lasAnzeigeNamen, false);

			Mitarbeiter lMitarbeiter = StTabCache.gMitarbeiter.getMitarbeiterBySession();
			String lsSelAnzeigeName = StTabCache.gMitarbeiter.getMitarbeiterAnzeigeName(lMitarbeiter);
			jcobSachbearbeiter.setSelectedItem(lsSelAnzeigeName);
			deactivateAndInvisiblePreismodellCheckboxes();
			break;
		}
		case 7: // Korrespondent
			if (!isWizard() && !isStammdaten()) {
				ArbeitsPanel ap = MainFrame.getInstance().getCurrentArbeitsPanel();

				if (ap != null && ap.getAkte() != null && ap.getAkte().getKorrespondent().getID() >= 0) {
					jbtnSuche.setText("Korrespondent wechseln");
				}
			}
			jlblSuchInfo.setVisible(false);
			jbtnEdit.setVisible(false);
			lsSchluessel = "Debitorennr";
			jchkIstVereinCreditreform.setVisible(isStammdaten());
			deactivateAndInvisiblePreismodellCheckboxes();
			break;
		case 100: {// Stammdaten
			jlblSuchInfo.setVisible(true);
			jbtnSuche.setVisible(true);
			mStrutSuche.setVisible(true);
			jbtnResetFields.setVisible(true);
			lsSchluessel = "Debitorennr";
			jlblAktenzeichen.setVisible(true);
			jtxtAktenzeichen.setVisible(false);
			jecobbLand.addItemListener(this);
			jchkIstVereinCreditreform.setVisible(true);
			jchkDirektkunde.setVisible(true);
			jchkDirektkunde.setText("Ist Direktkunde");
			jchkIstKorr.setVisible(true);
			jchkIstGLV.setVisible(true);
			jchkIstKorr.setSelected(true);
			jchkIstGLV.setSelected(true);
			jpKonditionen.setVisible(true);
			mjLastComponent = jpKonditionen;
			deactivateAndInvisiblePreismodellCheckboxes();
			GridBagConstraints lGridBagConstraints = new GridBagConstraints();
			// CLZ and MTGNR take the Aktenzeichen cells in row 4, whose field is hidden for type
			// 100, and the Aktenzeichen label is renamed CLZ/MTGNR.
			lGridBagConstraints.gridx = 6;
			lGridBagConstraints.gridy = 4;
			lGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			lGridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
			lGridBagConstraints.gridwidth = 1;
			lGridBagConstraints.anchor = GridBagConstraints.WEST;
			this.add(jtxtCLZ, lGridBagConstraints);
			lGridBagConstraints.gridx = 7;
			lGridBagConstraints.gridwidth = 1;
			this.add(jtxtMTGNR, lGridBagConstraints);
			jlblAktenzeichen.setText("CLZ/MTGNR");
		}
			break;
		}
		jlblSchluessel.setText(lsSchluessel);
		// Every component loses its vertical weight and only mjLastComponent gets 1.0, so extra
		// height goes to it instead of spreading over the rows.
		if (mjLastComponent != null) {
			GridBagConstraints lGBC = null;
			GridBagLayout lLayout = (GridBagLayout) this.getLayout();
			for (int i = 0; i < this.getComponentCount(); i++) {
				Component lComp = this.getComponent(i);
				lGBC = lLayout.getConstraints(lComp);
				lGBC.weighty = 0.0D;
				lLayout.setConstraints(lComp, lGBC);
			}
			lGBC = lLayout.getConstraints(mjLastComponent);
			lGBC.weighty = 1.0D;
			lLayout.setConstraints(mjLastComponent, lGBC);
		}
		// Run again because components were added or swapped above; setupPflichtfelder follows for
		// the same reason.
		setupSelectAtFocus(this, true);
		setupPflichtfelder();
		this.doLayout();
		this.repaint();
	}

	/**
	 * Diese Methode deaktiviert die Preismodell-Checkboxen und macht sie unsichtbar.
	 *
	 */
	private void deactivateAndInvisiblePreismodellCheckboxes() {
		jchkIstPreismodell.setVisible(false);
		jchkPreismodell_1_Instanz.setVisible(false);
		jchkPreismodell_2_Instanz.setVisible(false);
		jchkPreismodell_3_Instanz.setVisible(false);

		jchkIstPreismodell.setEnabled(false);
		jchkPreismodell_1_Instanz.setEnabled(false);
		jchkPreismodell_2_Instanz.setEnabled(false);
		jchkPreismodell_3_Instanz.setEnabled(false);
	}

	/**
	 * Diese Methode aktiviert die Preismodell-Checkboxen und macht sie sichtbar.
	 *
	 */
	private void activateAndVisiblePreismodellCheckboxes() {
		jchkIstPreismodell.setVisible(true);
		jchkPreismodell_1_Instanz.setVisible(true);
		jchkPreismodell_2_Instanz.setVisible(true);
		jchkPreismodell_3_Instanz.setVisible(true);

		jchkIstPreismodell.setEnabled(true);
		jchkPreismodell_1_Instanz.setEnabled(true);
		jchkPreismodell_2_Instanz.setEnabled(true);
		jchkPreismodell_3_Instanz.setEnabled(true);
	}

	/**
	 * Diese Methode verändert den anfänglichen State der Preismodell-Checkboxen.
	 *
	 */
	private void changeInitialStatePreismodellCheckboxes() {
		// Stammdaten mode hides the boxes; the wizard offers the main box and keeps the instances
		// locked until the user has changed one.
		if (isStammdaten()) {
			deactivateAndInvisiblePreismodellCheckboxes();
			return;
		} else if (isWizard()) {
			jchkIstPreismodell.setEnabled(true);
			jchkIstPreismodell.setVisible(true);

			if (!mbAenderungPreismodellVollzogen) {
				jchkPreismodell_1_Instanz.setEnabled(false);
				jchkPreismodell_2_Instanz.setEnabled(false);
				jchkPreismodell_3_Instanz.setEnabled(false);
			}
		} else { // Beim aendern
			// With permission (0, 32) and before any change, availability follows the ticks:
			// instance 1 only if already ticked, 2 if 1 is ticked, 3 if 2 is ticked.
			boolean hatBerechtigung = Actions.checkBerecht(0, 32);
			if (hatBerechtigung) {
				if (!mbAenderungPreismodellVollzogen) {
					jchkIstPreismodell.setEnabled(true);
					jchkPreismodell_1_Instanz.setEnabled(jchkIstPreismodell.isEnabled() && jchkPreismodell_1_Instanz.isSelected());					
					jchkPreismodell_2_Instanz.setEnabled(jchkPreismodell_1_Instanz.isSelected());
					jchkPreismodell_3_Instanz.setEnabled(jchkPreismodell_2_Instanz.isSelected());					
				}
			} else {
				AIALog.guilog.info(
						"Nur eingeschränkte Berechtigungen für Ändern der Zustände bei den Preismodell-Checkboxen.");
				// Without permission the snapshot decides: the main box is open only if instance 1
				// was not ticked at first. Snapshot {true, false, false}: main box and instance 1
				// locked, instance 2 open, instance 3 open only while 2 is ticked.
				jchkIstPreismodell.setEnabled(!initialePreismodellInstanzWerte[0]);
				
				if (!initialePreismodellInstanzWerte[0]) {
					jchkPreismodell_1_Instanz.setEnabled(false);
					jchkPreismodell_2_Instanz.setEnabled(false);
					jchkPreismodell_3_Instanz.setEnabled(false);					
				} else {
					jchkPreismodell_1_Instanz.setEnabled(false);
					jchkPreismodell_2_Instanz.setEnabled(!initialePreismodellInstanzWerte[1]);
					jchkPreismodell_3_Instanz.setEnabled(jchkPreismodell_2_Instanz.isSelected());	
				}
			}
		}
	}

	/**
	 * Diese Methode initialisiert CLZ und MitgliedsNr
	 */
	private void initSchluesselFelder() {
		// CLZ takes at most 3 characters via setMaxLength; MTGNR gets a LimitedTextField document
		// built with 6.
		jtxtCLZ = new NumericTextField();
		jtxtCLZ.setName("CLZTextfield");
		jtxtCLZ.setMaxLength(3);
		jtxtMTGNR = new NumericTextField();
		jtxtMTGNR.setName("MTGNRTextfield");
		jtxtMTGNR.setDocument(new LimitedTextField(6));
		
		// Dimensionen gemäß der aktuellen Schriftart
		Dimension lDim = jftxtSchluessel.getPreferredSize();
		// Type 4 uses CLZ and MTGNR instead of the key field.
		jftxtSchluessel.setVisible(getTyp() != 4);
		// The CLZ width is fixed to the rendered width of "8888" in the key field's font, taking
		// its height from the key field's preferred size.
		lDim.width = jftxtSchluessel.getFontMetrics(jftxtSchluessel.getFont())
				.stringWidth("8888");

		jtxtCLZ.setPreferredSize(lDim);
		jtxtCLZ.setMinimumSize(lDim);
		jtxtCLZ.setMaximumSize(lDim);
	}

	private boolean isStammdaten() {
		return miTyp == 100;
	}

	/* Focus Listener */

	@Override
	public void focusGained(FocusEvent rEvent) {
		// Wird nicht benötigt.
	}

	@Override
	public void focusLost(FocusEvent rEvent) {

		Object lSource = rEvent.getSource();

		// Only an editable and enabled country combo triggers the refill; invokeLater runs it
		// after the current focus event has been processed.
		if ((lSource == jecobbLand) && jecobbLand.isEditable() && jecobbLand.isEnabled()) {

			// Aktualisierung asynchron ausführen
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					updateComboBoxPerStTab();
				}
			});

		} else if (lSource == jdcGebDatum) {
			Date lDate = jdcGebDatum.getDate();
			if (lDate != null) {
				GregorianCalendar lCalNow = new GregorianCalendar();
				GregorianCalendar lCalGeb = new GregorianCalendar();
				lCalNow.setTime(new Date());
				lCalGeb.setTime(lDate);
				// A birth date after now is rejected; clearing and refocusing are deferred until
				// the focus change has completed.
				if (lCalGeb.after(lCalNow)) {
					InkaClientUtil.showErrorMessage("Das Datum darf nicht in der Zukunft liegen.");
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							jdcGebDatum.setDate(null);
							jdcGebDatum.getTextField().requestFocus();
						}
					});
				}
			}
		}
	}

	private javax.swing.JTextField getTextFieldKonto() {
		if (jtxtKonto == null) {
			jtxtKonto = new javax.swing.JTextField();
			jtxtKonto.setName("TextfeldKonto");
			jtxtKonto.setDocument(new LimitedTextField(50));
		}
		return jtxtKonto;
	}

	/**
	 * This method initializes jchkIstVereinCreditreform
	 *
	 * @return javax.swing.JCheckBox
	 */
	private javax.swing.JCheckBox getCheckBoxIstVereinCreditreform() {
		if (jchkIstVereinCreditreform == null) {
			jchkIstVereinCreditreform = new javax.swing.JCheckBox();
			jchkIstVereinCreditreform.setText("Ist ein Verein Creditreform");
			jchkIstVereinCreditreform.setName("CheckboxDirektkunde");
			jchkIstVereinCreditreform.setVisible(false);
		}
		return jchkIstVereinCreditreform;
	}

	/**
	 * This method initializes jpKonditionen
	 *
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getPanelKonditionen() {
		if (jpKonditionen == null) {
			FlowLayout flowLayout1 = new FlowLayout();
			jpKonditionen = new javax.swing.JPanel();
			jpKonditionen.setLayout(flowLayout1);
			jpKonditionen.setBorder(BorderFactory.createTitledBorder(null, "Konditionen",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			flowLayout1.setAlignment(java.awt.FlowLayout.LEFT);

			flowLayout1.setVgap(0);
			jpKonditionen.add(getComboBoxKonditionen(), null);
			jpKonditionen.add(getJbtnKonditionenAnzeige(), null);
			jpKonditionen.add(getButtonKonditionen(), null);
			jpKonditionen.setVisible(false);
			jpKonditionen.setName("KonditionenPanel");
		}
		return jpKonditionen;
	}
	
	private JTextField getTextFieldPostfach()
	{
		if (jtxtPostfach == null)
		{
			jtxtPostfach = new JTextField();
			jtxtPostfach.setMaximumSize(new Dimension(120, Integer.MAX_VALUE));
			jtxtPostfach.setName("PostfachTextfield");
			jtxtPostfach.setDocument(new LimitedTextField(50));
		}
		return jtxtPostfach;
	}
	
	private JComboBox<String> getComboBoxKonditionen()
	{
		if (jcobKonditionen == null)
		{
			jcobKonditionen = new JComboBox<String>();
			jcobKonditionen.setName("ComboKonditionen");
		}
		return jcobKonditionen;
	}
	
	private JButton getButtonKonditionen()
	{
		if (jbtnKonditionenBearbeiten == null)
		{
			jbtnKonditionenBearbeiten = new JButton();
			jbtnKonditionenBearbeiten.setText("Bearbeiten");
			jbtnKonditionenBearbeiten.setName("ButtonKonditionenBearbeiten");
			jbtnKonditionenBearbeiten.setAction(Actions.gActionStammKonditionenBearbeiten);
		}
		return jbtnKonditionenBearbeiten;
	}
	
	public void setEnabledPanelKonditionen(boolean vbEnabled)
	{
		// The buttons also need their global Action enabled, so a disabled Action keeps its button
		// off here.
		InkaClientUtil.deepProtect(jpKonditionen, vbEnabled, null);
		jbtnKonditionenBearbeiten.setEnabled(vbEnabled && Actions.gActionStammKonditionenBearbeiten.isEnabled());
		jbtnKonditionenAnzeige.setEnabled(vbEnabled && Actions.gActionStammKonditionenAnzeige.isEnabled());
	}
	
	private JTextField getTextPLZPostfach()
	{
		if (jtxtPLZPostfach == null)
		{
			jtxtPLZPostfach = new JTextField();
			jtxtPLZPostfach.setMaximumSize(new Dimension(120, Integer.MAX_VALUE));
			jtxtPLZPostfach.setName("PLZPostfachTextfield");
			jtxtPLZPostfach.setMinimumSize(new Dimension(80, 20));
			jtxtPLZPostfach.setDocument(new LimitedTextField(50));
		}
		return jtxtPLZPostfach;
	}
	
	public boolean isKorrespondentVorhanden()
	{
		// True after a successful type 7 search in actionPerformed.
		return mbKorrespondent;
	}
	
	
	public void setIstDirektkunde(boolean lbIst)
	{
		if (getTyp() == 4)
		{
			this.getCheckBoxIsDirektkunde().setSelected(lbIst);
			updateCheckBoxes();
		}
	}
	
	public String getPLZPostfach()
	{
		return getTextPLZPostfach().getText();
	}
	
	public void setPLZPostfach(String PLZPostfach)
	{
		getTextPLZPostfach().setText(PLZPostfach);
	}
	
	public String getPostfach()
	{
		return getTextFieldPostfach().getText();
	}
	
	public void setPostfach(String postfach)
	{
		getTextFieldPostfach().setText(postfach);
	}
	
	public void grabFocus()
	{
		super.grabFocus();
		// Initial focus goes to Direktkunde when it is enabled, otherwise to the country combo.
		if (jchkDirektkunde.isEnabled())
		{
			jchkDirektkunde.requestFocus();
		}
		else
		{
			jecobbLand.requestFocus();
		}
	}
	
	private JPanel getPanelFlags()
	{
		if (jpCheckBoxPanel == null)
		{
			// Flags sit on the left (role and customer flags), Preismodell boxes on the right.
			BorderLayout lLayout = new BorderLayout();
			jpCheckBoxPanel = new JPanel();
			jpCheckBoxPanel.setLayout(lLayout);
			lLayout.setVgap(0);
			lLayout.setHgap(0);
			
			final JPanel west = new JPanel();
			final FlowLayout west_Layout = new FlowLayout();
			west_Layout.setAlignment(FlowLayout.LEFT);
			west.setLayout(west_Layout);
			west.add(getCheckBoxIstVereinCreditreform(), null);
			west.add(getCheckBoxIstKorr(), null);
			west.add(getCheckBoxIstGLV(), null);
			west.add(getCheckBoxIsDirektkunde(), null);
			west.add(getCheckBoxIstBasiskunde(), null);
			west.add(getCheckBoxIstGrosskunde(), null);
			
			final JPanel east = new JPanel();
			final FlowLayout east_Layout = new FlowLayout();
			east_Layout.setAlignment(FlowLayout.RIGHT);
			east.setLayout(east_Layout);
			
			east.add(getCheckPreismodell(), null);
			east.add(getCheckPreismodell_1(), null);
			east.add(getCheckPreismodell_2(), null);
			east.add(getCheckPreismodell_3(), null);
			
			jpCheckBoxPanel.add(west, BorderLayout.WEST);
			jpCheckBoxPanel.add(east, BorderLayout.EAST);
		}
		return jpCheckBoxPanel;
	}
	
	private JCheckBox getCheckPreismodell()
	{
		if (jchkIstPreismodell == null)
		{
			jchkIstPreismodell = new JCheckBox();
			jchkIstPreismodell.setName("CheckboxPreismodell");
			jchkIstPreismodell.setText("Preismodell 4%?");
			jchkIstPreismodell.setToolTipText("Wurde mit dem Mitglied das Preismodell 4% vereinbart? Bitte bei Auswahl auf die korrekten Konditionen achten.");
			jchkIstPreismodell.setVisible(true);
			jchkIstPreismodell.addItemListener(this);
		}
		return jchkIstPreismodell;
	}
	
	private JCheckBox getCheckPreismodell_1()
	{
		if (jchkPreismodell_1_Instanz == null)
		{
			jchkPreismodell_1_Instanz = new JCheckBox();
			jchkPreismodell_1_Instanz.setName("CheckboxPreismodell_Instanz_1");
			jchkPreismodell_1_Instanz.setText("1.Instanz");
			jchkPreismodell_1_Instanz.setVisible(true);
			jchkPreismodell_1_Instanz.addItemListener(this);
		}
		return jchkPreismodell_1_Instanz;
	}
	
	private JCheckBox getCheckPreismodell_2()
	{
		if (jchkPreismodell_2_Instanz == null)
		{
			jchkPreismodell_2_Instanz = new JCheckBox();
			jchkPreismodell_2_Instanz.setName("CheckboxPreismodell_Instanz_2");
			jchkPreismodell_2_Instanz.setText("2.Instanz");
			jchkPreismodell_2_Instanz.setVisible(true);
			jchkPreismodell_2_Instanz.addItemListener(this);
		}
		return jchkPreismodell_2_Instanz;
	}
	
	private JCheckBox getCheckPreismodell_3()
	{
		if (jchkPreismodell_3_Instanz == null)
		{
			jchkPreismodell_3_Instanz = new JCheckBox();
			jchkPreismodell_3_Instanz.setName("CheckboxPreismodell_Instanz_3");
			jchkPreismodell_3_Instanz.setText("3.Instanz");
			jchkPreismodell_3_Instanz.setVisible(true);
			jchkPreismodell_3_Instanz.addItemListener(this);
		}
		return jchkPreismodell_3_Instanz;
	}
	
	private JCheckBox getCheckBoxIstKorr()
	{
		if (jchkIstKorr == null)
		{
			jchkIstKorr = new JCheckBox();
			jchkIstKorr.setText("Ist Korrespondent");
			jchkIstKorr.setVisible(false);
			jchkIstKorr.addItemListener(this);
		}
		return jchkIstKorr;
	}
	
	private JCheckBox getCheckBoxIstGLV()
	{
		if (jchkIstGLV == null)
		{
			jchkIstGLV = new JCheckBox();
			jchkIstGLV.setText("Ist GLV");
			jchkIstGLV.setVisible(false);
			jchkIstGLV.addItemListener(this);
		}
		return jchkIstGLV;
	}
	
	public void startKeyAction(String rsActionString)
	{
		// Keyboard shortcuts simulate clicks only on buttons that exist and are enabled and
		// visible.
		if (rsActionString.equalsIgnoreCase(Actions.gActionKeySearch.getActionString())
			&& jbtnSuche != null && jbtnSuche.isEnabled() && jbtnSuche.isVisible())
		{
			final ActionEvent lEvent = new ActionEvent(jbtnSuche, 1, "Suche");
			actionPerformed(lEvent);
		}
		else if (rsActionString.equalsIgnoreCase(Actions.gActionKeyErase.getActionString())
			&& jbtnResetFields != null && jbtnResetFields.isEnabled() && jbtnResetFields.isVisible())
		{
			final ActionEvent lEvent = new ActionEvent(jbtnResetFields, 1, "Reset");
			actionPerformed(lEvent);
		}
	}
	private BetFiller getMGeschlechtFiller()
	{
		if (mGeschlechtFiller == null)
		{
			mGeschlechtFiller = new BetFiller();
			// Reshaped to the Geschlecht combo's own limits: minimum 43 by 25, preferred and
			// maximum 50 by 25.
			mGeschlechtFiller.changeShape(new Dimension(43, 25), new Dimension(50, 25), new Dimension(50, 25));
		}
		return mGeschlechtFiller;
	}
	
	public void ifNewSearch()
	{
		// Runs the search once, later on the event thread.
		if (!mbSchonGesucht)
		{
			mbSchonGesucht = true;
			SwingUtilities.invokeLater(new Runnable()
			{
				
				public void run()
				{
					final ActionEvent lEvent = new ActionEvent(jbtnSuche, 1, "Suche");
					actionPerformed(lEvent);
				}
			}
			);
		}
	}
	
	private JButton getJbtnKonditionenAnzeige()
	{
		if (jbtnKonditionenAnzeige == null)
		{
			jbtnKonditionenAnzeige = new JButton();
			jbtnKonditionenAnzeige.setText("Anzeige");
			jbtnKonditionenAnzeige.setName("ButtonKonditionenAnzeige");
			jbtnKonditionenAnzeige.setAction(Actions.gActionStammKonditionenAnzeige);
			jbtnKonditionenAnzeige.setVisible(true);
		}
		return jbtnKonditionenAnzeige;
	}
	
	public void setReadOnly(boolean vbReadOnly)
	{
		// Buttons stay usable when the panel is not read-only or editing is permitted; setTyp
		// calls this with true only when the permission is missing, so then all three are
		// disabled.
		jbtnSuche.setEnabled(!vbReadOnly || mbBerechtEditOK);
		jbtnEdit.setEnabled(!vbReadOnly || mbBerechtEditOK);
		jbtnResetFields.setEnabled(!vbReadOnly || mbBerechtEditOK);
		mbReadOnly = vbReadOnly;
	}
	
	public void setSachbearbeiter(final String string)
	{
		jcobSachbearbeiter.setSelectedItem(string);
	}
	
	public String getSachbearbeiter()
	{
		// Concatenation yields the text "null" when nothing is selected.
		return jcobSachbearbeiter.getSelectedItem() + "";
	}
	
	public void setChanged(boolean b)
	{
		mbHasChangedBeteiligter = b;
	}
	
	public boolean isIstPreismodellInstanz1()
	{
		return jchkPreismodell_1_Instanz.isSelected();
	}
	
	public void setIstPreismodellInstanz1(final boolean value)
	{
		jchkPreismodell_1_Instanz.setSelected(value);
	}
	
	public boolean isIstPreismodellInstanz2()
	{
		return jchkPreismodell_2_Instanz.isSelected();
	}
	
	public void setIstPreismodellInstanz2(final boolean value)
	{
		jchkPreismodell_2_Instanz.setSelected(value);
	}
	
	public boolean isIstPreismodellInstanz3()
	{
		return jchkPreismodell_3_Instanz.isSelected();
	}
	
	public void setIstPreismodellInstanz3(final boolean value)
	{
		jchkPreismodell_3_Instanz.setSelected(value);
	}
	
	public void setIstPreismodell(final boolean value)
	{
		jchkIstPreismodell.setSelected(value);
	}
	
	public void cleanUp()
	{
		// Detaches the resize listener and drops references to loaded data before the superclass
		// cleanup.
		removeComponentListener(mCAdapt);
		mjLastComponent = null;
		mNeuerBeteiligter = null;
		mAnsprechpartner = null;
		super.cleanUp();
	}
	
	private void checkKonditionen(final Beteiligter korrespondent)
	{
		// Warns if the Korrespondent's Konditionen yield neither getErfolgsprovision nor
		// getBearbeitungsverguetung staffels, or only one of them; complete ones pass without a
		// message.
		final KonditionsGruppe[] konditionsGruppen = KonditionenHelfer.readKonditionen(InkaClientUtil.getPartnerIdent(korrespondent.getID()), "SLV", "E");
		final KonditionsStaffel[] erfolgsprovisionen = InkaClientUtil.getErfolgsprovision(konditionsGruppen);
		final KonditionsStaffel[] bearbeitungsverguetungen = InkaClientUtil.getBearbeitungsverguetung(konditionsGruppen);
		if (erfolgsprovisionen == null && bearbeitungsverguetungen == null)
		{
			JOptionPane.showMessageDialog(this, "Es sind keine Konditionen vorhanden!\n\nBitte informieren Sie einen Administrator oder jemanden,\nder die Konditionen pflegen darf.", "Konditionen ung\u00fcltig", JOptionPane.WARNING_MESSAGE);
		}
		else if (erfolgsprovisionen == null || bearbeitungsverguetungen == null)
		{
			JOptionPane.showMessageDialog(this, "Die Konditionen des Korrespondenten sind unvollst\u00e4ndig.\n\nBitte informieren Sie einen Administrator oder jemanden,\nder die Konditionen pflegen darf.", "Konditionen ung\u00fcltig", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	public void deaktiviereCheckboxDirektkundeWegenMiniWizard()
	{
		// Type 4 in a mini-wizard: Direktkunde cannot be changed, and the tooltip says so.
		if (miTyp == 4)
		{
			if (MainFrame.getInstance().getCurrentArbeitsPanel().isMiniWizard())
			{
				getCheckBoxIsDirektkunde().setEnabled(false);
				getCheckBoxIsDirektkunde().setToolTipText("In einem Mini-Wizard zu einer CTI-Akte ist die Auswahl nicht m\u00f6glich.");
			}
		}
	}
	
	/**
	 * Package-private hooks that let callers set the Preismodell boxes without running the cascade
	 * in itemStateChanged; pair each call with aktiviereItemListenerFuerPreismodellCheckboxes.
	 */
	void deaktiviereItemListenerFuerPreismodellCheckboxes()
	{
		removeOrAddItemChangeListener(false);
	}
	
	void aktiviereItemListenerFuerPreismodellCheckboxes()
	{
		removeOrAddItemChangeListener(true);
	}
	
	void ermittelInitialePreismodellInstanzWerte()
	{
		// Snapshot read by changeInitialStatePreismodellCheckboxes for users without the
		// Preismodell permission; it should be taken after the boxes have been loaded.
		initialePreismodellInstanzWerte = new boolean[] { jchkPreismodell_1_Instanz.isSelected(), jchkPreismodell_2_Instanz.isSelected(),
			jchkPreismodell_3_Instanz.isSelected() };
	}
	
	public boolean istNurPreismodellInstanz1Ausgewaehlt()
	{
		// True only for type 4 with the main box and instance 1 ticked and instances 2 and 3
		// unticked.
		return getTyp() == 4 && jchkIstPreismodell.isSelected() && jchkPreismodell_1_Instanz.isSelected() && !jchkPreismodell_2_Instanz.isSelected() && !jchkPreismodell_3_Instanz.isSelected();
	}
}
