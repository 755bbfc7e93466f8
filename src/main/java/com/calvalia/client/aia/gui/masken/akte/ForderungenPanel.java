/*
 * Shows the claims of the Akte open in the main frame's work panel in a sortable table, next to a
 * block of totals. The totals are principal, interest, reminder and side costs, BV net and gross
 * with VAT, court costs and the overall total, each in the Akte currency and again converted
 * through convertToEuro. All claim data lives in the mForderungen map, which the table, the
 * add/edit dialog, the interest-time dialogs and neuBerechnen all read, and most change paths end
 * in neuBerechnen so the totals follow the map. Choosing a new Akte currency in the combo asks for
 * confirmation, converts the affected conditions of the Akte, resets reminder costs and booking
 * currency, and reformats every amount field. The constructor must build all components in
 * initialize before initData writes into them; enablePanel and the read-only flag then decide
 * which controls the user may use.
 */
package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.CurKeyListener;
import com.calvalia.client.aia.gui.general.SelectAllLater;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.general.tabelle.SpecialCellRenderer;
import com.calvalia.client.aia.gui.masken.akte.models.ForderungenTableModel;
import com.calvalia.client.aia.gui.masken.akte.models.ZinsuebersichtTableModel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.KonditionenHelfer;
import com.calvalia.client.aia.system.helper.Konstanten;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Forderung;
import de.creditreform.aia.inkaserver.ws.Konditionen;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

public class ForderungenPanel extends AIAPanel implements ActionListener, PropertyChangeListener, FocusListener,
		ListSelectionListener, ItemListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Currency code last confirmed by the user or set through setWaehrung. itemStateChanged
	 * compares each new combo selection against it and restores it when the user declines; while
	 * it is still null, combo changes are not acted on at all.
	 */
	private String mbSelectedWaehrung = null;

	/**
	 * Claims keyed by claim number in insertion order; a put with an existing number replaces that
	 * claim but keeps its position. The insertion order matters in three places: getForderungen
	 * returns values in this order, ZinsZeitPanel builds its checkboxes in the same order, and
	 * doErfassenPanel takes the last value as the claim to copy defaults from.
	 */
	private LinkedHashMap<String, Forderung> mForderungen = null;

	/**
	 * Its model is the sorting wrapper around mForderungenTableModel, so row indexes follow the
	 * displayed order; column 1 supplies the map key for editing and deleting.
	 */
	private ExtendedTable jtabForderungen = null;

	/**
	 * Receives a fresh array of the map's values on every updateTable call.
	 */
	private ForderungenTableModel mForderungenTableModel = null;

	/**
	 * The four renderers are rebuilt together by setCellRenderer and bound to fixed column indexes
	 * of the claims table.
	 */
	private SpecialCellRenderer mDateRenderer = null;

	private SpecialCellRenderer mMoneyRenderer = null;

	private SpecialCellRenderer mNumberRenderer = null;

	private SpecialCellRenderer mPercentRenderer = null;

	/** Derzeit verwendetes BV in akteneigener Währung */
	private double mdBVNetto = 0;

	/**
	 * Conditions last handed to setKonditionen or loaded by holeKonditionen; the BV net value and
	 * the special-condition flags are derived from them.
	 */
	private Konditionen[] maKonditionen = null;
	 
	 /**
	  * Flags that choose the text of the BV net label in updateLabelBvNetto. setKonditionen clears
	  * all five and then sets at most one of them.
	  */
	 private boolean mbIsSonderkonditionGl;
	 private boolean mbIsSonderkonditionGlv;	 
	 private boolean mbIsSonderkonditionDk;	 
	 private boolean mbIsSonderkonditionClz;
	 private boolean mbIsSonderkonditioneAkte;

	/**
	 * The four buttons are created in a fixed order in getLeisteButtonsOben, and actionPerformed
	 * disables three of them by index 1 to 3, so that order must stay as it is.
	 */
	private ButtonLeiste jButtonLeisteOben = null;

	private JButton jbtnUebersicht = null;

	private JButton jbtnVerwerfen = null;

	/**
	 * Entry 0 is the placeholder "--"; index 0 therefore means no currency chosen, and getWKuerzel
	 * returns null for it.
	 */
	private JComboBox<String> jcmbWaehrung = null;

	/**
	 * Read-only mirror of the VAT field; berechneEuroUebersicht copies the rate over unchanged
	 * because a percentage needs no conversion.
	 */
	private ExtendedFormattedTextField jftxtEURMwst = null;

	private ExtendedFormattedTextField jftxtBVBrutto = null;

	private ExtendedFormattedTextField jftxtBVNetto = null;

	/**
	 * The EUR-prefixed fields show the values of the fields beside them after convertToEuro; they
	 * are never editable and are refilled only by berechneEuroUebersicht.
	 */
	private ExtendedFormattedTextField jftxtEURBVBrutto = null;

	private ExtendedFormattedTextField jftxtEURBVNetto = null;

	private ExtendedFormattedTextField jftxtEURGesamtforderung = null;

	private ExtendedFormattedTextField jftxtEURHauptforderung = null;

	private ExtendedFormattedTextField jftxtEURMahnkosten = null;

	private ExtendedFormattedTextField jftxtEURNebenkosten = null;

	private ExtendedFormattedTextField jftxtEURVerzugszinsen = null;

	/**
	 * Total, principal and interest fields are filled by neuBerechnen in the Akte currency and are
	 * never editable.
	 */
	private ExtendedFormattedTextField jftxtGesamtforderung = null;

	private ExtendedFormattedTextField jftxtHauptforderung = null;

	/**
	 * Reminder costs, side costs, VAT and court costs are the only editable amounts; each one gets
	 * the focus and property listeners and joins the focus policy in the constructor.
	 */
	private ExtendedFormattedTextField jftxtMahnkostenGL = null;

	private ExtendedFormattedTextField jftxtMwSt = null;

	private ExtendedFormattedTextField jftxtNebenkostenGL = null;

	private ExtendedFormattedTextField jftxtVerzugszinsen = null;

	private JLabel jlblBVBrutto = null;

	private JLabel jlblBVNetto = null;

	/**
	 * Shows "N Tage" from bestimmeForderungsalter, or "--" when there are no claims.
	 */
	private JLabel jlblFDAWert = null;

	private JLabel jlblForderungsDurchschnittsAlter = null;

	private JLabel jlblGesamtforderung = null;

	private JLabel jlblHauptforderung = null;

	private JLabel jlblMahnkosten = null;

	private JLabel jlblMwSt = null;

	private JLabel jlblNebekosten = null;

	private JLabel jlblVerzugsszinsen = null;

	private JLabel jlblAktenWaehrung = null;

	/**
	 * Visible only when the Akte currency differs from the home currency; its text names the
	 * booking currency.
	 */
	private JLabel jlblTilgungsWaehrung = null;

	private JPanel jpButtonsUnten = null;

	private JPanel jpHauptPanel = null;

	private JPanel jpNebenkosten = null;

	private JPanel jpWaehrung = null;

	private JScrollPane jspForderungen = null;

	/**
	 * Datumsauswahl bei Zinszeit änderung
	 */
	private AIADateChooser mdcNewZinsDate;

	/**
	 * Court-cost row: it sits in grid row 8 below the totals and is not part of the overall total
	 * computed in neuBerechnen.
	 */
	private JLabel jlblGeKoPlan = null;

	private ExtendedFormattedTextField jftxtGeKoPlan = null;

	private ExtendedFormattedTextField jftxtEURGeKoPlan = null;

	/**
	 * This is the default constructor
	 */
	public ForderungenPanel() {
		super();
		// Builds every component through the lazy getters; initData and enablePanel dereference
		// those fields, so this has to come first.
		initialize();
		// Runs while mForderungen is still null; getForderungen and neuBerechnen tolerate that by
		// treating it as no claims, so the three recalculations triggered here see empty totals.
		initData();
		// updateTable reads the map without a null check, so the empty map must exist before the
		// call at the end of the constructor.
		this.mForderungen = new LinkedHashMap<>();
		// Makes componentResized refit the table columns whenever the panel changes size.
		addComponentListener(this);
		// Only the four editable amount fields take part in the panel's own focus order.
		enableOwnFocus(true);
		mFocusPolicy.add(this.jftxtMahnkostenGL).add(this.jftxtNebenkostenGL).add(this.jftxtMwSt).add(jftxtGeKoPlan);
		// The panel stays locked until setForderungen or setWaehrung enables it with real data.
		enablePanel(false);
		updateTable();
	}

	/**
	 * Loads the current conditions through KonditionenHelfer and sets four of the flags by a
	 * case-insensitive comparison of the sales special-condition string with the helper constants;
	 * the Akte flag is not touched here. On the path through updateKonditionen, setKonditionen
	 * then clears and recomputes all five flags from the conditions themselves.
	 */
	public void holeKonditionen() {
		this.maKonditionen = KonditionenHelfer.getCurrentKonditionen(true);

		// The returned string is dereferenced right away, so the helper must not return null here.
		String lsSonderkonditionen = KonditionenHelfer.getSonderkonditionenVerkauf(this.maKonditionen);

		this.mbIsSonderkonditionDk = lsSonderkonditionen.equalsIgnoreCase(KonditionenHelfer.gsK_Sonderkonditionen_Dk);
		this.mbIsSonderkonditionGl = lsSonderkonditionen.equalsIgnoreCase(KonditionenHelfer.gsK_Sonderkonditionen_Mtg);
		this.mbIsSonderkonditionGlv = lsSonderkonditionen.equalsIgnoreCase(KonditionenHelfer.gsK_Sonderkonditionen_Glv);
		this.mbIsSonderkonditionClz = lsSonderkonditionen.equalsIgnoreCase(KonditionenHelfer.gsK_Sonderkonditionen_Clz);

		}

	/**
	 * Reloads the conditions and, when a currency code is given, first converts the Akte's
	 * relevant conditions to it; setKonditionen then recomputes BV net, the label and all totals.
	 * actionPerformed calls this with null after claim changes so that BV tiers that depend on the
	 * claims are picked again.
	 */
	private void updateKonditionen(String newCurrency) {
		holeKonditionen();
		if (newCurrency != null)
			updateKonditionenWithCurrency(newCurrency);
		
		this.setKonditionen(maKonditionen);
	}
	
	/**
	 * Rewrites the currency of the Akte's sales conditions to the newly confirmed currency and
	 * then sets it as the Akte currency. Conditions already in the home currency are skipped when
	 * switching to the home currency, and one duplicate is kept back when the Akte was still in
	 * the home currency.
	 */
	private void updateKonditionenWithCurrency(String newCurrency) {
		AIALog.gEventlog.debug("Aktualisiere Konditionen mit neuer W\u00e4hrung: " + newCurrency);
		// Looks up the numeric id of the currency code from the cache; the result is narrowed to
		// int to match the ids stored on conditions and on the Akte.
		int newId = (int) StTabCache.gWaehrungen.getWaehrungsID(newCurrency);
		Akte akte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
		// Arrays.asList gives a fixed-size list view backed by the Akte's array, so the elements
		// are the Akte's own condition objects; changeCurrency therefore changes them in place,
		// and the second log at the end shows the converted values of the same list.
		List<Konditionen> konditionen = Arrays.asList(akte.getKonditionen());
		KonditionenHelfer.logKonditionen("#" + this.getClass().getSimpleName() + " Konditionen1:", konditionen);
		
		// Keeps only the conditions whose kind and BVEPKZ make them currency-dependent.
		List<Konditionen> result = konditionen.stream().filter(cond -> isKonditionCurrencyChangeRelevant(cond)).collect(Collectors.toList());
		result = new ArrayList<>(result);
		// changeList is a separate mutable copy, so removing a duplicate or filtering below does
		// not touch result.
		List<Konditionen> changeList = new ArrayList<>(result);
		
		int hw = (int)StTabCache.gWaehrungen.getHausWaehrung();
		// While the Akte is still in the home currency, one condition that has an identical twin
		// is dropped from the change list and keeps its home-currency value. Example: for [A, B,
		// A2] with A2 identical to A, the search starting at candidate 0 finds A2 at index 2, so A
		// and B are converted and A2 stays unchanged.
		if(akte.getWaehrung() == hw) {
			int indexHwDublicate;
			indexHwDublicate = findIndexOfHwDublicate(changeList, 0);
			if(indexHwDublicate > -1) {
				changeList.remove(indexHwDublicate);
				AIALog.gEventlog.debug("Konditionsduplikat in Hausw\u00E4hrung gefunden. Index: " + indexHwDublicate);
			}	
		}
		// Switching to the home currency leaves conditions that are already in it untouched, so
		// they are not converted a second time.
		if(newId == hw) {
			changeList = changeList.stream().filter(cond -> cond.getWaehrung() != hw).collect(Collectors.toList());
		}
		if (changeList.isEmpty()) {
			AIALog.gEventlog.debug("F\u00FCr kein Konditionsobjekt in Akte muss eine W\u00E4hrung ge\u00E4ndert werden");
		} else {
			AIALog.gEventlog.debug("F\u00FCr " + changeList.size() + " Konditionsobjekt(e) muss die W\u00E4hrung ge\u00E4ndert werden!");
		}
		// Every condition still in the list is converted; only after that is the Akte currency
		// changed and the work panel redrawn through showData.
		changeList.forEach(cond -> changeCurrency(cond, newId));
		MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().setWaehrung(newId);
		MainFrame.getInstance().getCurrentArbeitsPanel().showData();
		
		KonditionenHelfer.logKonditionen("#" + this.getClass().getSimpleName() + " Konditionen2:", konditionen);
	}

	/**
	 * Sucht rekursiv ab dem Kandidaten-Index nach einer zweiten, inhaltlich
	 * gleichen Kondition und liefert deren Index, sonst -1.
	 */
	private int findIndexOfHwDublicate(List<Konditionen> searchList, int candidate) {
		// Stops when the candidate is past the second-to-last element; this also covers lists with
		// fewer than two entries, e.g. size 1 gives 0 > -1 and returns -1.
		if (candidate > searchList.size() - 2) {
			return -1;
		}
		Konditionen cand = searchList.get(candidate);
		int toReturn = -1;
		// Scans the whole list, not only the part after the candidate; the reference check skips
		// the candidate itself, and toReturn counts up so it equals the index of the matching
		// element.
		for (Konditionen kondition : searchList) {
			toReturn++;
			if(kondition != cand && areIdentical(kondition, cand)) {
				return toReturn;
			}			
		}
		// The last element is never a candidate: if it had an identical partner at index j, the
		// scan for candidate j would already have found it.
		if(candidate == searchList.size() -2) {
			return -1;
		}
		// One recursive call per candidate, so the call depth grows with the number of conditions.
		++candidate;
		return findIndexOfHwDublicate(searchList, candidate);
		
		
	}

	private boolean areIdentical(Konditionen kondition1, Konditionen kondition2) {
		// Compares contract id, currency, value, threshold, BVEPKZ and kind; the condition id is
		// not compared, so two separate records with the same content count as identical. The
		// equals calls need non-null values on the first condition.
		if(kondition1.getAuftragID() != kondition2.getAuftragID()) return false;
		if(kondition1.getWaehrung() != kondition2.getWaehrung()) return false;
		if(! kondition1.getWert().equals(kondition2.getWert())) return false;
		if(! kondition1.getForderungAb().equals(kondition2.getForderungAb())) return false;
		if(! kondition1.getBVEPKZ().equals(kondition2.getBVEPKZ())) return false;
		if(! kondition1.getKonditionsArt().equals(kondition2.getKonditionsArt())) return false;
		return true;
	}

	private boolean isKonditionCurrencyChangeRelevant(Konditionen cond) {
		// Relevant means the kind starts with "V" and BVEPKZ is EP, BV or MP. Example: kind "V..."
		// with "MP" gives true, while any kind not starting with "V" gives false. The literals are
		// the receivers of equals, so a null BVEPKZ just yields false, but a null kind throws.
		boolean toReturn = cond.getKonditionsArt().startsWith("V")
				&& ("EP".equals(cond.getBVEPKZ()) || "BV".equals(cond.getBVEPKZ()) || "MP".equals(cond.getBVEPKZ()));
		AIALog.gEventlog.debug("Muss W\u00E4hrungswechsel durchgef\u00FChrt werden f\u00FCr " + cond.getID() + "/" +
				cond.getKonditionsArt() + "/" + cond.getBVEPKZ() + " -> "
				+ toReturn);
		return toReturn;
	}

	/**
	 * Converts one condition from its own currency to newCurrId through InkaClientUtil.convert and
	 * then stores the new currency id on it.
	 */
	private void changeCurrency(Konditionen cond, int newCurrId) {
		AIALog.gEventlog.debug("W\u00E4hrungswechsel wird ausgef\u00FChrt f\u00FCr " + cond.getID() + " " + cond.getWert() + " " + cond.getWaehrung());
		int oldId = cond.getWaehrung();
		try {
			// EP conditions keep their value and only have their threshold converted; every other
			// kind converts both the value and the threshold.
			if (!"EP".equals(cond.getBVEPKZ())) {
				cond.setWert(InkaClientUtil.convert(cond.getWert().doubleValue(), oldId, newCurrId));
			}
			// The currency id is set only after both conversions have succeeded.
			cond.setForderungAb(InkaClientUtil.convert(cond.getForderungAb().doubleValue(), oldId, newCurrId));
			cond.setWaehrung(newCurrId);
		} catch (AIAParameterException e) {
			AIALog.gEventlog.debug(e.getMessage());
		}
		AIALog.gEventlog.error("W\u00E4hrungswechsel wurde ausgef\u00FChrt f\u00FCr " + cond.getID() + " " + cond.getWert() + " " + cond.getWaehrung());
	}

	private void initData() {
		double ldMwSt = StTabCache.gBerechnungsgroessen.getAktuelleMwSt();
		// The cache supplies the rate as a percentage and the field holds a fraction, e.g. 19
		// becomes 0.19; neuBerechnen passes this fraction on to the gross calculation.
		setMwSt(ldMwSt / 100);
		Double lDMahnkostenProps = new Double(StTabCache.gBerechnungsgroessen.getAktuelleMahnkosten());
		// The reminder-cost default is stored in euro and converted into the combo's current
		// currency. At construction the combo shows the placeholder, because addItem selects the
		// first item added to an empty combo; itemStateChanged repeats this conversion once a real
		// currency is confirmed.
		double ldMahnkosten = InkaClientUtil.convertFromEuro(lDMahnkostenProps, jcmbWaehrung.getSelectedItem()
				.toString());
		setMahnkosten(ldMahnkosten);
		setNebenkosten(0.0);
	}

	/**
	 * Returns the gross BV field value as a double, or 0 when it cannot be read.
	 */
	public double getBearbeitungsVerguetung() {
		double ldBV = 0;
		try {
			// Parses the string form of the value, so a null value becomes "null", fails to parse
			// and yields 0; any exception is swallowed.
			ldBV = Double.parseDouble("" + this.jftxtBVBrutto.getValue());
		} catch (Exception ex) {
		}
		return ldBV;
	}

	/**
	 * Replaces all claims with the given array, refreshes the table, enables the panel and
	 * recalculates; a null array gives an empty map. Claims sharing a number collapse into the
	 * later one, which keeps the position of the first.
	 */
	public void setForderungen(Forderung[] raListe) {
		
		// Reads the Akte from the main frame's current work panel, so a work panel with an Akte
		// must be present when claims are loaded.
		setTilgungswaehrung();
	
		this.mForderungen = new LinkedHashMap<>();
		for (int i = 0; (raListe != null) && (i < raListe.length); i++) {
			this.mForderungen.put(raListe[i].getForderungNr(), raListe[i]);
		}
		// Automatic column width is turned on only when there is something to measure.
		if (this.mForderungen.size() > 0)
			this.jtabForderungen.setAutomaticWidth(true);
		updateTable();
		// Enables the panel even for an empty list, so loading an Akte without claims still
		// unlocks it.
		enablePanel(true);
		// After the totals are recalculated, the table model is sorted by column 2, which
		// setCellRenderer shows as a date column, and the table is revalidated.
		neuBerechnen();
		((SortableTableModel) this.jtabForderungen.getModel()).sortByColumn(2, 2);
		this.jtabForderungen.revalidate();
	}
	
	private void setTilgungswaehrung() {
		
		int aktenWaehrung = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getWaehrung();
		// The label is shown only when the Akte currency is not the home currency.
		jlblTilgungsWaehrung.setVisible(aktenWaehrung != StTabCache.gWaehrungen.getHausWaehrung());
		
		int tilgungsWaehrung = (int)(MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getBuchungsWaehrung());
		// An unknown booking currency id shows "?" instead of a code and is logged at debug level.
		try {
			jlblTilgungsWaehrung.setText("Tilgungsw\u00e4hrung: " + StTabCache.gWaehrungen.getKuerzel(tilgungsWaehrung));
		} catch (AIAParameterException e) {
			jlblTilgungsWaehrung.setText("Tilgungsw\u00e4hrung: ?");
			AIALog.gEventlog.debug("Unbekannte W\u00e4hrung: " + tilgungsWaehrung);
		}
	}

	public Forderung[] getForderungen() {
		// Returns a new array on each call, in map order; the array itself is separate, but its
		// elements are the stored claim objects, so setting dates on them changes the map's claims
		// directly.
		if ((this.mForderungen != null) && (this.mForderungen.values() != null))
			return (Forderung[]) this.mForderungen.values().toArray(new Forderung[0]);
		else
			return new Forderung[0];
	}

	public String getWKuerzel() {
		// Returns null for the placeholder entry at index 0 or for no selection; the formatter
		// factories and the overview's currency symbol receive this null as is.
		if ((this.jcmbWaehrung != null) && (this.jcmbWaehrung.getSelectedIndex() != 0)
				&& (this.jcmbWaehrung.getSelectedItem() != null))
			return this.jcmbWaehrung.getSelectedItem().toString();
		else
			return null;
	}

	/**
	 * Sets the Akte currency from outside without asking the user.
	 */
	public void setWaehrung(int viWaehrung) {
		try {
			// mbSelectedWaehrung is updated before the combo, so the itemStateChanged fired by
			// setSelectedItem sees no change and shows no confirmation dialog. If the id is
			// unknown, the exception is logged and both keep their previous state.
			this.mbSelectedWaehrung = StTabCache.gWaehrungen.getKuerzel(viWaehrung);
			this.jcmbWaehrung.setSelectedItem(mbSelectedWaehrung);
			} catch (Exception e) {
			AIALog.gDatalog
					.warn("Konnte Combobox nicht setzen: " + viWaehrung + "/" + jcmbWaehrung.getItemCount() + "->" + e.getMessage());
		}
		// Currency id 0 skips reformatting and enabling, but the totals are still recalculated.
		if (viWaehrung != 0) {
			setWaehrungsFormat();
			enablePanel(true);
		}
		neuBerechnen();
	}

	public int getWaehrung() {
		// With no selection, the string concatenation yields "null"; the lookup of that string or
		// of the placeholder is left to the cache.
		String lsString = "" + this.jcmbWaehrung.getSelectedItem();
		return (int) StTabCache.gWaehrungen.getWaehrungsID(lsString);
	}

	/**
	 * Each amount setter stores a boxed Double and recalculates; the matching getter unboxes
	 * without a null check, so it requires that a value has been set.
	 */
	public void setNebenkosten(double vdNebenkosten) {
		this.jftxtNebenkostenGL.setValue(new Double(vdNebenkosten));
		neuBerechnen();
	}

	public double getNebenkosten() {
		return ((Double) this.jftxtNebenkostenGL.getValue()).doubleValue();
	}

	public void setMahnkosten(double vdMahnkosten) {
		this.jftxtMahnkostenGL.setValue(new Double(vdMahnkosten));
		neuBerechnen();
	}

	public double getMahnkosten() {
		return ((Double) this.jftxtMahnkostenGL.getValue()).doubleValue();
	}

	/**
	 * Setzt die Gerichtskosten.
	 * 
	 * @param vdGeKoPlan Aktenwährung
	 */
	public void setGeKoPlan(double vdGeKoPlan) {
		// Unlike the other setters, this one does not recalculate; the euro mirror of the court
		// costs changes only on the next neuBerechnen.
		this.jftxtGeKoPlan.setValue(new Double(vdGeKoPlan));
	}

	/**
	 * Liefert die Gerichtskosten.
	 * 
	 * @return Aktenwährung
	 */
	public double getGeKoPlan() {
		return ((Double) this.jftxtGeKoPlan.getValue()).doubleValue();
	}

	/**
	 * Expects a fraction such as 0.19, not a percentage.
	 */
	public void setMwSt(double vdMwSt) {
		this.jftxtMwSt.setValue(new Double(vdMwSt));
		neuBerechnen();
	}

	public double getMwSt() {
		return ((Double) this.jftxtMwSt.getValue()).doubleValue();
	}

	/**
	 * Takes a new set of conditions, derives BV net and the special-condition flag from the
	 * current V tier, and then updates the label and all totals.
	 */
	public void setKonditionen(Konditionen[] raKonditionen) {
		// All flags are cleared first so that a label from an earlier set of conditions cannot
		// remain.
		this.mbIsSonderkonditionGlv = false;
		this.mbIsSonderkonditionGl = false;
		this.mbIsSonderkonditionDk = false;
		this.mbIsSonderkonditionClz = false;
		this.mbIsSonderkonditioneAkte = false;

		this.maKonditionen = raKonditionen;
		// When no current V tier exists, mdBVNetto keeps its previous value; otherwise the tier
		// value is converted from the tier's currency into the Akte currency.
		Konditionen lKond = KonditionenHelfer.getCurrentBvStaffel(this.maKonditionen, "V");
		if (lKond != null) {
			this.mdBVNetto = InkaClientUtil.convert(lKond.getWert().doubleValue(), lKond.getWaehrung(), InkaClientUtil
					.getAktenWaehrung());
		}
		
		// -1 is the value returned when no tier is found; then no flag is set and the plain label
		// is shown.
		int liIndex = KonditionenHelfer.getCurrentBvStaffelIndex(raKonditionen, "V", -1);
		if (liIndex > -1) {
			// The kind suffix is tested in the order Glv, Mtg, Dk, Akte, Clz, and the first match
			// wins, so at most one flag becomes true.
			if (raKonditionen[liIndex].getKonditionsArt().endsWith(KonditionenHelfer.gsK_Sonderkonditionen_Glv)) {
				this.mbIsSonderkonditionGlv = true;
			}
			else if (raKonditionen[liIndex].getKonditionsArt().endsWith(KonditionenHelfer.gsK_Sonderkonditionen_Mtg)) {
				this.mbIsSonderkonditionGl = true;
			}
			else if (raKonditionen[liIndex].getKonditionsArt().endsWith(KonditionenHelfer.gsK_Sonderkonditionen_Dk)) {
				this.mbIsSonderkonditionDk = true;
			}
			else if (raKonditionen[liIndex].getKonditionsArt().endsWith(KonditionenHelfer.gsK_Sonderkonditionen_Akte)) {
				this.mbIsSonderkonditioneAkte = true;
			}
			else if (raKonditionen[liIndex].getKonditionsArt().endsWith(KonditionenHelfer.gsK_Sonderkonditionen_Clz)) {
				this.mbIsSonderkonditionClz = true;
			}
		}
		// The label first, then the totals, so both reflect the new conditions.
		updateLabelBvNetto();
		
		neuBerechnen();
	}

	@Override
	public void itemStateChanged(ItemEvent rEvent) {
		// Read before the event type is checked; changing the combo fires a DESELECTED event for
		// the old item and a SELECTED event for the new one, and only SELECTED is acted on below.
		String newCurrency = this.jcmbWaehrung.getSelectedItem().toString();
		
		// Acts only on a selection, only after a currency has been set once, and only when the
		// selection really differs from the confirmed one.
		if ((rEvent.getStateChange() == ItemEvent.SELECTED) && (mbSelectedWaehrung != null)
				&& !mbSelectedWaehrung.equals(newCurrency)) {
			
			// Choosing the placeholder just locks the panel; mbSelectedWaehrung stays on the last
			// real currency.
			if (this.jcmbWaehrung.getSelectedIndex() != 0) {
				String message = "Wollen Sie die W\u00E4hrung " + newCurrency
						+ " wirklich als Aktenw\u00E4hrung festlegen?";

				int liOption = JOptionPane.showConfirmDialog(this, message, "Aktenw\u00E4hrung festlegen",
						JOptionPane.YES_NO_OPTION);
				if (liOption == JOptionPane.YES_OPTION) {
					// Stored first, so the later steps and any events they fire already compare
					// against the new currency.
					mbSelectedWaehrung = newCurrency;
					
					setWaehrungsFormat();
					// Passes the code to the conditions panel at work-area index 3; a
					// NullPointerException on this path is ignored and the switch continues.
					try {
						((KonditionenPanel) MainFrame.getInstance().getCurrentArbeitsPanel().getArbeitsFlaeche(3))
								.setWaehrung(this.jcmbWaehrung.getSelectedItem().toString());
					} catch (NullPointerException e) {
					}
					enablePanel(true);
					// Converts the Akte's conditions to the new currency and sets it on the Akte
					// before any amount is recalculated.
					updateKonditionen(newCurrency);
					
					// Reminder costs are reset to the euro default converted into the new
					// currency, which replaces any value typed in before.
					Double lDMahnkostenEuro = new Double(StTabCache.gBerechnungsgroessen.getAktuelleMahnkosten());
					Double lDMahnkostenAW = InkaClientUtil.convertFromEuro(lDMahnkostenEuro, this.jcmbWaehrung
							.getSelectedItem().toString());
					setMahnkosten(lDMahnkostenAW);
					
					// The booking currency falls back to the home currency, and the label is
					// refreshed to show it.
					int newTWDefault = (int)StTabCache.gWaehrungen.getHausWaehrung();
					MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().setBuchungsWaehrung(newTWDefault);
					setTilgungswaehrung();
					
				} else {
					// Restores the confirmed currency; the event this fires finds no difference
					// and does nothing.
					this.jcmbWaehrung.setSelectedItem(mbSelectedWaehrung);
				}
			} else {
				enablePanel(false);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent rEvent) {
		// When true, the finally block reloads the conditions after the command; commands that
		// leave the claims untouched set it to false.
		boolean lbKondNeu = true;
		try {
			String command = rEvent.getActionCommand();
			AIALog.gEventlog.debug("Event Command: " + command);

			// Events from the per-claim interest-time dialog built in setzeZinszeit, whose buttons
			// are "Setzen" and "Abbrechen".
			if (rEvent.getSource() instanceof AIADialog) {
				/**
				 * Zinszeit setzen Dialog
				 */
				AIADialog lDialog = (AIADialog) rEvent.getSource();
				if (command.equalsIgnoreCase("Setzen") && lDialog.getOwnPanel() instanceof ZinsZeitPanel) {
					// The flags line up with getForderungen by index, because both the checkboxes
					// and the array are built from the same map order.
					boolean[] labSelected = ((ZinsZeitPanel) lDialog.getOwnPanel()).getSelectedForderungen();
					Forderung[] laForderungen = getForderungen();
					// The chosen date is turned into an ISO string, which is the form in which
					// receipt dates are stored on claims.
					String lsDate = InkaCalculationUtil.toISODate(((ZinsZeitPanel) lDialog.getOwnPanel()).getDate());
					// Conditions are reloaded only if at least one claim got the new date; e.g.
					// flags [false, true] change only the second claim and still set this back to
					// true.
					lbKondNeu = false;
					for (int i = 0; i < labSelected.length; i++) {
						if (labSelected[i]) {
							laForderungen[i].setEingangsdatum(lsDate);
							lbKondNeu = true;
						}
					}
					// Reloads the same claim objects, which re-sorts the table and recalculates.
					setForderungen(laForderungen);
				}
				// Hides the dialog for both buttons; the dialog was set up to dispose itself when
				// hidden.
				lDialog.setVisible(false);
				neuBerechnen();
				repaint();
			} else if (rEvent.getSource() instanceof AIADateChooser) {
				/**
				 * Neues Zinsdatum setzen
				 */
				try {
					// The simple variant started in setzeZinszeit through invokeLater: every claim
					// gets the chosen date, and lbKondNeu stays true.
					String lsNewDate = InkaCalculationUtil.toISODate(this.mdcNewZinsDate.getDate());
					Forderung[] laForderungen = getForderungen();
					for (int i = 0; i < laForderungen.length; i++) {
						laForderungen[i].setEingangsdatum(lsNewDate);
					}
				} catch (Exception e) {
					InkaClientUtil.showErrorMessage("Konnte das Datum nicht parsen!");
				}
			} else if (command != null) {
				// Row index in the sorted view, -1 without a selection; the row-dependent buttons
				// are only enabled by valueChanged when a row is selected.
				int liRow = this.jtabForderungen.getSelectedRow();

				if (command.equalsIgnoreCase("Zinszeit setzen")) { //$NON-NLS-1$
					setzeZinszeit();
					lbKondNeu = false;
				} else if (command.equalsIgnoreCase("L\u00f6schen")) { //$NON-NLS-1$
					if (0 == JOptionPane.showConfirmDialog(MainFrame.getInstance(),
							"M\u00f6chten Sie die Forderung l\u00f6schen?", "L\u00f6schen...", JOptionPane.YES_NO_OPTION)) { //$NON-NLS-1$
						// The column 1 value is used as the map key of the selected claim.
						Object lID = this.jtabForderungen.getValueAt(liRow, 1);
						if (this.mForderungen.remove(lID) == null) {
							InkaClientUtil.showErrorMessage("Das L\u00f6schen der Forderung an Position " + liRow + " mit Nr " + lID + " schlug fehl!");
						} else
							AIALog.gEventlog.debug("Die Forderung an Position " + liRow + " mit Nr " + lID
									+ " wurde gel\u00f6scht");
						// After removing the last claim the panel locks again.
						if (this.mForderungen.size() == 0) {
							this.jtabForderungen.setAutomaticWidth(false);
							enablePanel(false);
						}
						// Auswahl im jtabForderungen ist weg, die Buttons
						// also auch wieder disablen:
						this.jButtonLeisteOben.setButtonEnabled(1, false);
						// Indexes 1 to 3 are Bearbeiten, Löschen and Zinszeit setzen, following
						// the order given in getLeisteButtonsOben.
						this.jButtonLeisteOben.setButtonEnabled(2, false);
						this.jButtonLeisteOben.setButtonEnabled(3, false);
					}
				} else if (command.equalsIgnoreCase("Hinzuf\u00fcgen/Erfassen")) { //$NON-NLS-1$
					// The dialog's result drives the reload: a cancel returns false and skips it.
					lbKondNeu = doErfassenPanel(null);
				} else if (command.equalsIgnoreCase("Bearbeiten")) { //$NON-NLS-1$
					// Editing keeps lbKondNeu true, so conditions are reloaded after the dialog
					// closes.
					editForderung(liRow);
				} else if (command.equalsIgnoreCase("Uebersicht")) {
					// The overview only displays data and triggers no reload of the conditions.
					lbKondNeu = false;
					if (this.mForderungen == null)
						JOptionPane.showMessageDialog(MainFrame.getInstance(),
								"Sie haben noch keine Forderungen eingegeben.", "Keine Forderungen",
								JOptionPane.ERROR_MESSAGE);
					else {
						showZinsUebersicht();
					}
					lbKondNeu = false;
				}
			}
		} catch (Exception e) {
			// Any exception is logged, and the finally block still refreshes the table, the
			// conditions and the totals.
			AIALog.gEventlog.error(e.getMessage(), e);
		} finally {
			// Runs after every command, including failed ones, so the table always matches the
			// map.
			updateTable();
			if (lbKondNeu)
				updateKonditionen(null);
			neuBerechnen();
		}
	}

	/**
	 * Hands the model a new array of the map's values and revalidates the table.
	 */
	private void updateTable() {
		AIALog.gEventlog.debug("Update Table");
		this.mForderungenTableModel.setData((Forderung[]) this.mForderungen.values().toArray(new Forderung[0]));
		this.jtabForderungen.revalidate();
	}

	/**
	 * Löst den Dialog zum anzeigen der Zinsübersicht aus.
	 */
	private void showZinsUebersicht() {
		// The overview model is filled from the map; when it keeps no claims, a message is shown
		// and no dialog opens.
		ZinsuebersichtTableModel lZTM = new ZinsuebersichtTableModel();
		lZTM.init(this.mForderungen);
		if (lZTM.getForderungen() == null || lZTM.getForderungen().size() == 0) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					"Die Forderungen wirken sich nicht auf die Zinsen aus.", "Keine Auswirkung", JOptionPane.ERROR_MESSAGE);
			return;
		}
		AIADialog lDialog = new AIADialog(MainFrame.getInstance(), "Zins\u00fcbersicht", "Zins\u00fcbersicht", lZTM);

		Locale locale = Locale.GERMANY;

		// Renderer:
		DecimalFormat lDF = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
		// Unlike the main table, whose money renderer has an empty symbol, the overview shows the
		// Akte currency code as the currency symbol.
		DecimalFormatSymbols lDFS = lDF.getDecimalFormatSymbols();
		lDFS.setCurrencySymbol(getWKuerzel());
		lDF.setDecimalFormatSymbols(lDFS);
		SpecialCellRenderer lMoneyRenderer = new SpecialCellRenderer(lDF, locale);

		SpecialCellRenderer lPercentRenderer = new SpecialCellRenderer(Konstanten.gK_Format_Prozent, locale);
		SpecialCellRenderer lNumberRenderer = new SpecialCellRenderer(NumberFormat.getNumberInstance(locale), locale);
		SpecialCellRenderer lDateRenderer = new SpecialCellRenderer(DateFormat
				.getDateInstance(DateFormat.MEDIUM, locale), locale);

		// Overview columns 1 to 3 are dates, 4 and 7 money, 5 a percentage and 6 a plain number.
		lDialog.getTable().getColumnModel().getColumn(1).setCellRenderer(lDateRenderer);
		lDialog.getTable().getColumnModel().getColumn(2).setCellRenderer(lDateRenderer);
		lDialog.getTable().getColumnModel().getColumn(3).setCellRenderer(lDateRenderer);

		lDialog.getTable().getColumnModel().getColumn(4).setCellRenderer(lMoneyRenderer);
		lDialog.getTable().getColumnModel().getColumn(5).setCellRenderer(lPercentRenderer);
		lDialog.getTable().getColumnModel().getColumn(6).setCellRenderer(lNumberRenderer);
		lDialog.getTable().getColumnModel().getColumn(7).setCellRenderer(lMoneyRenderer);

		// The dialog is modal, so setVisible blocks until the user closes it, and it disposes
		// itself when hidden.
		lDialog.setDimFactor(.9, .5);
		lDialog.setWizardTitle(true);
		lDialog.setLocationRelativeTo(MainFrame.getInstance());
		lDialog.setModal(true);
		lDialog.setDisposeOnHide(true);
		lDialog.setVisible(true);
	}

	/**
	 * Zeigt einen Dialog um das Zinszeitende aller Forderungen oder einzelner
	 * Forderungen (je nach installationseinstellungen) auf ein frei wählbares
	 * Datum zu setzen.
	 */
	private void setzeZinszeit() {
		// The client property chooses between a per-claim dialog with checkboxes and a single date
		// picker that applies to all claims.
		if (InkaClientProperties.getBoolean("gui.zinszeit.komplex")) {
			ZinsZeitPanel lZZP = new ZinsZeitPanel();
			ButtonLeiste lButtonLeiste = new ButtonLeiste();
			lButtonLeiste.setButtons(new String[] { null, "Setzen", "Abbrechen" });
			AIADialog lDialog = new AIADialog(MainFrame.getInstance(), "Zinszeit", "Zinszeit wechseln", lZZP);
			lDialog.setButtonLeiste(lButtonLeiste);
			// Registers this panel so the dialog's "Setzen" and "Abbrechen" events arrive in
			// actionPerformed through its AIADialog branch.
			lDialog.addActionListener(this);
			lDialog.setDimFactor(.9, .5);
			lDialog.setWizardTitle(true);
			lDialog.setModal(true);
			// The dialog is packed and centred before it is shown; because it is modal, setVisible
			// returns only after it closes.
			lDialog.pack();
			lDialog.setLocationRelativeTo(MainFrame.getInstance());
			lDialog.setDisposeOnHide(true);
			lDialog.setVisible(true);
			lDialog.setSize(lDialog.getPreferredSize());
		} else {
			// Hier wird einfach nur das Ende der Zinszeit auf ein
			// ausgw. Datum gesetzt.
			this.mdcNewZinsDate = new AIADateChooser();
			this.mdcNewZinsDate.setDate(new Date());
			int liWahl = JOptionPane.showConfirmDialog(MainFrame.getInstance(), this.mdcNewZinsDate,
					"Bitte w\u00E4hlen Sie ein Datum", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (liWahl == JOptionPane.OK_OPTION)
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						ActionEvent lEvent = new ActionEvent(ForderungenPanel.this.mdcNewZinsDate,
								1, "Setzen");
						ForderungenPanel.this.actionPerformed(lEvent);
					}
				});
		}
	}

	/**
	 * Interne Klasse: Hilfspanel für das Setzen der Zielzinszeit
	 */
	private class ZinsZeitPanel extends AIAPanel implements ChangeListener {

		private static final long serialVersionUID = 1L;
		/**
		 * Sized from the outer map when the panel is created, so one checkbox per claim at that
		 * moment.
		 */
		JCheckBox[] maForderungen = new JCheckBox[ForderungenPanel.this.mForderungen.size()];

		/**
		 * Toggling this box copies its state to every claim box through stateChanged.
		 */
		JCheckBox mAlleForderungen = new JCheckBox("Alle...");

		AIADateChooser mDate = new AIADateChooser();

		public ZinsZeitPanel() {
			CompoundBorder lBorder = new CompoundBorder(new EmptyBorder(3, 3, 3, 3), new EtchedBorder(
					EtchedBorder.LOWERED));
			setBorder(lBorder);
			this.mDate.setDate(new Date());
			this.mDate.setBorder(new TitledBorder("Neues Datum"));
			this.mAlleForderungen.addChangeListener(this);
			// SpringLayout pins each component 5 pixels from the left edge; the date sits at the
			// top, the "all" box below it, and each claim box 2 pixels below the one before.
			SpringLayout lLayout = new SpringLayout();
			setLayout(lLayout);
			int i = 0;
			// Iterates the keys in map order, so checkbox i belongs to element i of
			// getForderungen.
			Iterator<String> iter = ForderungenPanel.this.mForderungen.keySet().iterator();
			while (iter.hasNext()) {
				this.maForderungen[i++] = new JCheckBox(""
						+ getBeschreibung((Forderung) ForderungenPanel.this.mForderungen.get(iter.next())));
			}
			add(this.mDate);
			lLayout.putConstraint(SpringLayout.WEST, this.mDate, 5, SpringLayout.WEST, this);
			lLayout.putConstraint(SpringLayout.NORTH, this.mDate, 5, SpringLayout.NORTH, this);
			add(this.mAlleForderungen);
			lLayout.putConstraint(SpringLayout.WEST, this.mAlleForderungen, 5, SpringLayout.WEST, this);
			lLayout.putConstraint(SpringLayout.NORTH, this.mAlleForderungen, 5, SpringLayout.SOUTH, this.mDate);
			for (i = 0; i < this.maForderungen.length; i++) {
				add(this.maForderungen[i]);
				lLayout.putConstraint(SpringLayout.WEST, this.maForderungen[i], 5, SpringLayout.WEST, this);
				JComponent lVorher = (i == 0) ? this.mAlleForderungen : this.maForderungen[i - 1];
				lLayout.putConstraint(SpringLayout.NORTH, this.maForderungen[i], 2, SpringLayout.SOUTH, lVorher);
			}

		}

		/**
		 * Builds " <type description>  Nr.: <number>  vom  <due date>" with the date in the medium
		 * style of the default locale.
		 */
		private String getBeschreibung(Forderung lForderung) {
			String lsBeschreibung = " ";
			// The claim type is used as an index into the description array, so it must lie within
			// that array.
			lsBeschreibung += Konstanten.gasK_Forderung_Typ_Beschreibung[lForderung.getTyp()] + "  Nr.: ";
			lsBeschreibung += (lForderung.getForderungNr()) + "  vom  ";
			lsBeschreibung += DateFormat.getDateInstance(DateFormat.MEDIUM).format(
					InkaCalculationUtil.toDateObject(lForderung.getFaelligkeitsdatum()));
			return lsBeschreibung;
		}

		public Date getDate() {
			return this.mDate.getDate();
		}

		/**
		 * One flag per claim box, in checkbox order.
		 */
		public boolean[] getSelectedForderungen() {
			boolean[] labSelecetd = new boolean[this.maForderungen.length];
			for (int i = 0; i < labSelecetd.length; i++)
				labSelecetd[i] = this.maForderungen[i].isSelected();
			return labSelecetd;
		}

		@Override
		public Dimension getPreferredSize() {
			// Every component adds 36 pixels of height and the width is fixed at 500, plus a
			// 20-pixel margin each way. Example: date chooser, "all" box and three claims give 5
			// components, so the size is 520 by 200.
			int liHeight = 0;
			int liWidth = 0;
			for (int i = 0; i < getComponentCount(); i++) {
				liWidth = 500;
				liHeight += 36;
			}
			liWidth += 20;
			liHeight += 20;
			AIALog.guilog.debug("W: " + liWidth + " H: " + liHeight);
			return new Dimension(liWidth, liHeight);
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			// Copies the selected state of the "all" box to every claim box.
			for (int i = 0; i < this.maForderungen.length; i++) {
				this.maForderungen[i].setSelected(this.mAlleForderungen.isSelected());
			}
		}
	}

	private void editForderung(int viRow) {
		// A key that is not found yields null, and doErfassenPanel then opens the form for a new
		// claim.
		Forderung lF = this.mForderungen.get(this.jtabForderungen.getValueAt(viRow, 1));
		doErfassenPanel(lF);
	}

	@Override
	public void componentResized(ComponentEvent rEvent) {
		// Refits the column widths to the new panel size.
		this.jtabForderungen.autoResizeColumns();
	}

	@Override
	public void focusGained(FocusEvent rEvent) {
		// Selection is deferred so it happens after Swing has finished its own focus handling of
		// the text field.
		if (rEvent.getSource() instanceof JTextComponent)
			SelectAllLater.selectLater((JTextComponent) rEvent.getSource());
	}

	@Override
	public void focusLost(FocusEvent rEvent) {
		// Only the formatted amount fields recalculate on focus loss, after the inherited
		// controller has handled the entered value.
		if (rEvent.getSource() instanceof ExtendedFormattedTextField) {
			ExtendedFormattedTextField lTF = (ExtendedFormattedTextField) rEvent.getSource();
			formattedTextfieldController(lTF, "Forderungen");
			neuBerechnen();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent rEvent) {
		// Any property change of a registered field goes to the controller; these listeners are
		// only added to formatted fields, which makes the cast valid, and no recalculation happens
		// here.
		if (rEvent.getSource() instanceof JTextField) {
			formattedTextfieldController((ExtendedFormattedTextField) rEvent.getSource(), "Forderungen");
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent rEvent) {
		AIALog.gEventlog.debug("valueChanged Row:" + this.jtabForderungen.getSelectedRow());

		// The event object is not read, which allows enablePanel and initialize to call this with
		// null. The buttons are enabled only when the panel is not read-only, the table has rows
		// and a row is selected.
		if (!this.mbReadOnly && (this.jtabForderungen.getRowCount() > 0) && (this.jtabForderungen.getSelectedRow() >= 0)) {
			getLeisteButtonsOben().setButtonEnabled("Bearbeiten", true);
			getLeisteButtonsOben().setButtonEnabled("L\u00f6schen", true);
			getLeisteButtonsOben().setButtonEnabled("Zinszeit setzen", true);
		} else {
			getLeisteButtonsOben().setButtonEnabled("Bearbeiten", false);
			getLeisteButtonsOben().setButtonEnabled("L\u00f6schen", false);
			getLeisteButtonsOben().setButtonEnabled("Zinszeit setzen", false);
		}
	}

	/**
	 * This method will set the renderer for the cells. Call when locale
	 * changes!
	 */
	private void setCellRenderer(Locale rLocale) {
		// Die Renderer verwenden immer die deutsche Lokale, Geldbeträge ohne Währungssymbol
		rLocale = Locale.GERMANY;
		// Each call creates new renderer objects and sets them on fixed column indexes.
		DecimalFormat lDF = (DecimalFormat) NumberFormat.getCurrencyInstance(rLocale);
		DecimalFormatSymbols lDFS = lDF.getDecimalFormatSymbols();
		lDFS.setCurrencySymbol("");
		lDF.setDecimalFormatSymbols(lDFS);
		this.mMoneyRenderer = new SpecialCellRenderer(lDF, rLocale);
		this.mPercentRenderer = new SpecialCellRenderer(Konstanten.gK_Format_Prozent, rLocale);
		this.mNumberRenderer = new SpecialCellRenderer(NumberFormat.getNumberInstance(rLocale), rLocale);
		this.mDateRenderer = new SpecialCellRenderer(DateFormat.getDateInstance(DateFormat.MEDIUM, rLocale), rLocale);
		// Table columns 2 and 4 are dates, 3, 7 and 8 money, 5 a percentage and 6 a number;
		// columns 0 and 1 keep the default renderer.
		this.jtabForderungen.getColumnModel().getColumn(2).setCellRenderer(this.mDateRenderer);
		this.jtabForderungen.getColumnModel().getColumn(3).setCellRenderer(this.mMoneyRenderer);
		this.jtabForderungen.getColumnModel().getColumn(4).setCellRenderer(this.mDateRenderer);
		this.jtabForderungen.getColumnModel().getColumn(5).setCellRenderer(this.mPercentRenderer);
		this.jtabForderungen.getColumnModel().getColumn(6).setCellRenderer(this.mNumberRenderer);
		this.jtabForderungen.getColumnModel().getColumn(7).setCellRenderer(this.mMoneyRenderer);
		this.jtabForderungen.getColumnModel().getColumn(8).setCellRenderer(this.mMoneyRenderer);
	}

	/**
	 * This method initializes mForderungenTableModel
	 * 
	 * @return ForderungenTableModel
	 */
	private ForderungenTableModel getForderungenTableModel() {
		// Created once on first use and shared by the table wrapper and updateTable.
		if (this.mForderungenTableModel == null) {
			this.mForderungenTableModel = new ForderungenTableModel();
		}
		return this.mForderungenTableModel;
	}

	/**
	 * This method initializes jpButtonsUnten
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelButtonsUnten() {
		if (this.jpButtonsUnten == null) {
			this.jpButtonsUnten = new JPanel();
			// Discard button first, interest overview button second.
			this.jpButtonsUnten.add(getButtonVerwerfen(), null);
			this.jpButtonsUnten.add(getButtonUebersicht(), null);
		}
		return this.jpButtonsUnten;
	}

	/**
	 * This method initializes jbtnUebersicht
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButtonUebersicht() {
		if (this.jbtnUebersicht == null) {
			this.jbtnUebersicht = new JButton();
			this.jbtnUebersicht.setText("Zins\u00fcbersicht");
			this.jbtnUebersicht.setMnemonic(KeyEvent.VK_I);
			this.jbtnUebersicht.setName("ForderungenZinsuebersichtButton");
			// This command string is matched in actionPerformed to open the interest overview.
			this.jbtnUebersicht.setActionCommand("Uebersicht");
			this.jbtnUebersicht.addActionListener(this);
		}
		return this.jbtnUebersicht;
	}

	/**
	 * This method initializes jbtnVerwerfen
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButtonVerwerfen() {
		if (this.jbtnVerwerfen == null) {
			this.jbtnVerwerfen = new JButton();
			this.jbtnVerwerfen.setText("\u00C4nderungen verwerfen");
			this.jbtnVerwerfen.setName("ForderungenVerwerfenButton");
			this.jbtnVerwerfen.setMnemonic(KeyEvent.VK_V);
		}
		return this.jbtnVerwerfen;
	}

	/**
	 * This method initializes jcmbWaehrung
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox<String> getComboBoxWaehrung() {
		if (this.jcmbWaehrung == null) {
			this.jcmbWaehrung = new JComboBox<>();

			// Limits the width so the combo does not stretch across the currency row.
			this.jcmbWaehrung.setMaximumSize(new java.awt.Dimension(100, 25));
			this.jcmbWaehrung.setName("ForderungenWaehrungCombo");

			String[] lasWaehrungen = StTabCache.gWaehrungen.getWaehrungsKuerzelSortiert();

			// Added first so that index 0 is the placeholder, and since it is the first item added
			// it starts out selected.
			this.jcmbWaehrung.addItem("--");

			for (int i = 0; i < lasWaehrungen.length; i++) {
				this.jcmbWaehrung.addItem(lasWaehrungen[i]);
			}

			this.jcmbWaehrung.setActionCommand("Waehrung");
			// The listener is added after filling, so adding items and the automatic first
			// selection fire no itemStateChanged.
			this.jcmbWaehrung.addItemListener(this);
		}
		return this.jcmbWaehrung;
	}

	/**
	 * This method initializes jftxtEURMwst
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFieldEURMwst() {
		if (this.jftxtEURMwst == null) {
			this.jftxtEURMwst = new ExtendedFormattedTextField();
			// Same percent formatter factory as the editable VAT field, so both show the rate
			// alike.
			this.jftxtEURMwst.setFormatterFactory(InkaClientUtil.getPercentFormatterFactoryEUR());
			this.jftxtEURMwst.setName("EURMwSt%");
			this.jftxtEURMwst.setEditable(false);
			this.jftxtEURMwst.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.jftxtEURMwst;
	}

	/**
	 * This method initializes jButtonLeisteOben
	 * 
	 * @return ButtonLeiste
	 */
	private ButtonLeiste getLeisteButtonsOben() {
		if (this.jButtonLeisteOben == null) {
			this.jButtonLeisteOben = new ButtonLeiste();
			// The labels double as action commands, which actionPerformed compares
			// case-insensitively; their order fixes the indexes used there.
			this.jButtonLeisteOben.setButtons(new String[] { "Hinzuf\u00fcgen/Erfassen", "Bearbeiten", "L\u00f6schen",
					"Zinszeit setzen" });
			this.jButtonLeisteOben.setName("");
			this.jButtonLeisteOben.addActionListener(this);
		}
		return this.jButtonLeisteOben;
	}

	/**
	 * This method initializes jpHauptPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelHauptPanel() {
		if (this.jpHauptPanel == null) {
			this.jpHauptPanel = new JPanel();
			// Stacked vertically: top buttons, totals grid, bottom buttons, and glue that takes
			// any spare height.
			this.jpHauptPanel.setLayout(new BoxLayout(this.jpHauptPanel, BoxLayout.Y_AXIS));
			this.jpHauptPanel.add(getLeisteButtonsOben(), getLeisteButtonsOben().getName());
			this.jpHauptPanel.add(getPanelNebenkosten());
			this.jpHauptPanel.add(getPanelButtonsUnten());
			this.jpHauptPanel.add(Box.createVerticalGlue());
		}
		return this.jpHauptPanel;
	}

	/**
	 * This method initializes jpNebenkosten
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelNebenkosten() {
		if (this.jpNebenkosten == null) {

			// The totals grid has labels in column 0, Akte-currency fields in column 1 and euro
			// fields in column 2, with rows 0 to 7 for the totals and row 8 for court costs.
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.gridy = 8;
			gridBagConstraints9.weightx = 1.0D;
			gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
			// For the row-8 constraints the later Insets(30, 3, 3, 3) is the value in effect,
			// which leaves a 30-pixel gap above the court-cost row.
			gridBagConstraints9.insets = new Insets(30, 3, 3, 3);
			gridBagConstraints9.gridx = 2;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.gridy = 8;
			gridBagConstraints4.weightx = 1.0D;
			gridBagConstraints4.insets = new Insets(3, 3, 5, 3);
			gridBagConstraints4.insets = new Insets(30, 3, 3, 3);
			gridBagConstraints4.gridx = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.weightx = .2d;
			gridBagConstraints.insets = new Insets(10, 3, 3, 3);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new Insets(30, 3, 3, 3);
			gridBagConstraints.gridy = 8;
			this.jlblGeKoPlan = new JLabel();
			this.jlblGeKoPlan.setText("Gerichtskosten");

			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();

			this.jlblGesamtforderung = new JLabel();
			this.jlblBVBrutto = new JLabel();
			this.jlblMwSt = new JLabel();
			this.jlblBVNetto = new JLabel();
			this.jlblNebekosten = new JLabel();
			this.jlblMahnkosten = new JLabel();
			this.jlblVerzugsszinsen = new JLabel();
			this.jlblHauptforderung = new JLabel();

			GridBagConstraints gridBagConstraints53 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints54 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints55 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints56 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints57 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints58 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints59 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints60 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints61 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints62 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints63 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints64 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints65 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints66 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints67 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints68 = new GridBagConstraints();

			this.jpNebenkosten = new JPanel();
			// Each constraint object is tied to one component by the add calls below, so the gridy
			// values decide the row order.
			this.jpNebenkosten.setLayout(new GridBagLayout());
			this.jpNebenkosten.setPreferredSize(new java.awt.Dimension(200, 200));
			this.jpNebenkosten.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 15));
			gridBagConstraints53.gridx = 0;
			gridBagConstraints53.gridy = 0;
			gridBagConstraints53.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints53.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints53.anchor = GridBagConstraints.WEST;
			gridBagConstraints53.weightx = 0.5D;
			this.jlblHauptforderung.setText("Hauptforderung");
			gridBagConstraints54.gridx = 0;
			gridBagConstraints54.gridy = 1;
			gridBagConstraints54.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints54.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints54.anchor = GridBagConstraints.WEST;
			gridBagConstraints54.weightx = 0.2D;
			this.jlblVerzugsszinsen.setText("Verzugszinsen");
			gridBagConstraints55.gridx = 0;
			gridBagConstraints55.gridy = 2;
			gridBagConstraints55.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints55.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints55.anchor = GridBagConstraints.WEST;
			gridBagConstraints55.weightx = 0.2D;
			this.jlblMahnkosten.setText("Spesen GL");
			gridBagConstraints56.gridx = 0;
			gridBagConstraints56.gridy = 3;
			gridBagConstraints56.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints56.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints56.anchor = GridBagConstraints.WEST;
			gridBagConstraints56.weightx = 0.2D;
			this.jlblNebekosten.setText("Nebenforderung GL");
			gridBagConstraints57.gridx = 0;
			gridBagConstraints57.gridy = 4;
			gridBagConstraints57.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints57.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints57.anchor = GridBagConstraints.WEST;
			gridBagConstraints57.weightx = 0.2D;
			this.jlblBVNetto.setText("BV netto");
			gridBagConstraints58.gridx = 0;
			gridBagConstraints58.gridy = 5;
			gridBagConstraints58.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints58.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints58.anchor = GridBagConstraints.WEST;
			gridBagConstraints58.weightx = 0.2D;
			this.jlblMwSt.setText("MwSt.");
			gridBagConstraints59.gridx = 0;
			gridBagConstraints59.gridy = 6;
			gridBagConstraints59.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints59.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints59.anchor = GridBagConstraints.WEST;
			gridBagConstraints59.weightx = 0.2D;
			this.jlblBVBrutto.setText("BV brutto");
			gridBagConstraints60.gridx = 0;
			gridBagConstraints60.gridy = 7;
			gridBagConstraints60.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints60.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints60.anchor = GridBagConstraints.WEST;
			gridBagConstraints60.weightx = 0.2D;
			this.jlblGesamtforderung.setText("Gesamtforderung");
			gridBagConstraints61.gridx = 1;
			gridBagConstraints61.gridheight = 1;
			gridBagConstraints61.gridwidth = 1;
			gridBagConstraints61.gridy = 0;
			gridBagConstraints61.weightx = 1.0d;
			gridBagConstraints61.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints61.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints62.gridx = 1;
			gridBagConstraints62.gridy = 1;
			gridBagConstraints62.weightx = 1.0d;
			gridBagConstraints62.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints62.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints63.gridx = 1;
			gridBagConstraints63.gridy = 2;
			gridBagConstraints63.weightx = 1.0d;
			gridBagConstraints63.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints63.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints64.gridx = 1;
			gridBagConstraints64.gridy = 3;
			gridBagConstraints64.weightx = 1.0d;
			gridBagConstraints64.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints64.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints65.gridx = 1;
			gridBagConstraints65.gridy = 4;
			gridBagConstraints65.weightx = 1.0d;
			gridBagConstraints65.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints65.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints66.gridx = 1;
			gridBagConstraints66.gridy = 5;
			gridBagConstraints66.weightx = 1.0d;
			gridBagConstraints66.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints66.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints67.gridx = 1;
			gridBagConstraints67.gridy = 6;
			gridBagConstraints67.weightx = 1.0d;
			gridBagConstraints67.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints67.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints68.gridx = 1;
			gridBagConstraints68.gridy = 7;
			gridBagConstraints68.weightx = 1.0d;
			gridBagConstraints68.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints68.insets = new Insets(3, 3, 5, 3);

			gridBagConstraints11.gridx = 2;
			gridBagConstraints11.gridy = 0;
			gridBagConstraints11.weightx = 1.d;
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints21.gridx = 2;
			gridBagConstraints21.gridy = 1;
			gridBagConstraints21.weightx = 1.d;
			gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints31.gridx = 2;
			gridBagConstraints31.gridy = 2;
			gridBagConstraints31.weightx = 1.d;
			gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints41.gridx = 2;
			gridBagConstraints41.gridy = 3;
			gridBagConstraints41.weightx = 1.d;
			gridBagConstraints41.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.gridy = 4;
			gridBagConstraints5.weightx = 1.d;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridx = 2;
			gridBagConstraints6.gridy = 5;
			gridBagConstraints6.weightx = 1.d;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.gridx = 2;
			gridBagConstraints7.gridy = 6;
			gridBagConstraints7.weightx = 1.d;
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints8.gridx = 2;
			gridBagConstraints8.gridy = 7;
			gridBagConstraints8.weightx = 1.d;
			gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints8.insets = new Insets(3, 3, 3, 3);

			// Labels are added in row order 0 to 7, followed by the court-cost label in row 8.
			this.jpNebenkosten.add(this.jlblHauptforderung, gridBagConstraints53);
			this.jpNebenkosten.add(this.jlblVerzugsszinsen, gridBagConstraints54);
			this.jpNebenkosten.add(this.jlblMahnkosten, gridBagConstraints55);
			this.jpNebenkosten.add(this.jlblNebekosten, gridBagConstraints56);
			this.jpNebenkosten.add(this.jlblBVNetto, gridBagConstraints57);
			this.jpNebenkosten.add(this.jlblMwSt, gridBagConstraints58);
			this.jpNebenkosten.add(this.jlblBVBrutto, gridBagConstraints59);
			this.jpNebenkosten.add(this.jlblGesamtforderung, gridBagConstraints60);
			this.jpNebenkosten.add(this.jlblGeKoPlan, gridBagConstraints);
			this.jpNebenkosten.add(getFormattedTextFieldHauptforderung(), gridBagConstraints61);
			this.jpNebenkosten.add(getFormattedTextFieldVerzugszinsen(), gridBagConstraints62);
			this.jpNebenkosten.add(getFormattedTextFieldMahnkostenGL(), gridBagConstraints63);
			this.jpNebenkosten.add(getFormattedTextFieldNebenkostenGL(), gridBagConstraints64);
			this.jpNebenkosten.add(getFormattedTextFieldBVNetto(), gridBagConstraints65);
			this.jpNebenkosten.add(getFormattedTextFieldMwSt(), gridBagConstraints66);
			this.jpNebenkosten.add(getFormattedTextFieldBVBrutto(), gridBagConstraints67);
			this.jpNebenkosten.add(getTextFieldGesamtforderung(), gridBagConstraints68);
			// Field columns follow the label rows; the court-cost fields use the row-8 constraints
			// defined at the top.
			this.jpNebenkosten.add(getJftxtGeKoPlan(), gridBagConstraints4);
			this.jpNebenkosten.add(getTextFieldEURHauptforderung(), gridBagConstraints11);
			this.jpNebenkosten.add(getTextFieldEURVerzugszinsen(), gridBagConstraints21);
			this.jpNebenkosten.add(getTextFieldEURMahnkosten(), gridBagConstraints31);
			this.jpNebenkosten.add(getTextFieldEURNebenkosten(), gridBagConstraints41);
			this.jpNebenkosten.add(getTextFieldEURBVNetto(), gridBagConstraints5);
			this.jpNebenkosten.add(getTextFieldEURMwst(), gridBagConstraints6);
			this.jpNebenkosten.add(getTextFieldEURBVBrutto(), gridBagConstraints7);
			this.jpNebenkosten.add(getTextFieldEURGesamtforderung(), gridBagConstraints8);
			this.jpNebenkosten.add(getJftxtEURGeKoPlan(), gridBagConstraints9);

		}
		return this.jpNebenkosten;
	}

	/**
	 * This method initializes jpWaehrung
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelWaehrung() {
		if (this.jpWaehrung == null) {
			this.jlblFDAWert = new JLabel("0");
			this.jlblForderungsDurchschnittsAlter = new JLabel("Forderungsalter");
			this.jlblAktenWaehrung = new JLabel("Aktenw\u00e4hrung");

			this.jlblTilgungsWaehrung = new JLabel("");
			
			
			this.jpWaehrung = new JPanel();
			// Left to right: Akte currency label and combo, booking currency label, then glue that
			// pushes the claim age label and its value to the right edge.
			this.jpWaehrung.setLayout(new BoxLayout(this.jpWaehrung, BoxLayout.X_AXIS));

			this.jpWaehrung.setBorder(BorderFactory.createEmptyBorder(3, 15, 3, 15));
			this.jpWaehrung.setPreferredSize(new java.awt.Dimension(183, 30));
			this.jpWaehrung.setMaximumSize(new java.awt.Dimension(183, 41));
			this.jpWaehrung.add(this.jlblAktenWaehrung, null);
			this.jpWaehrung.add(Box.createHorizontalStrut(5));
			this.jpWaehrung.add(getComboBoxWaehrung(), null);
			this.jpWaehrung.add(Box.createHorizontalStrut(15));
			this.jpWaehrung.add(jlblTilgungsWaehrung, null);
			this.jpWaehrung.add(Box.createHorizontalGlue());
			this.jpWaehrung.add(this.jlblForderungsDurchschnittsAlter, null);
			this.jpWaehrung.add(Box.createHorizontalStrut(5));
			this.jpWaehrung.add(this.jlblFDAWert, null);
			this.jpWaehrung.add(Box.createHorizontalStrut(10));
		}
		return this.jpWaehrung;
	}

	/**
	 * This method initializes jspForderungen
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getScrollPaneForderungen() {
		if (this.jspForderungen == null) {
			this.jspForderungen = new JScrollPane();
			this.jspForderungen.setViewportView(getTableForderungen());
			this.jspForderungen.setPreferredSize(new java.awt.Dimension(400, 100));
			this.jspForderungen.setMinimumSize(new java.awt.Dimension(400, 90));
			this.jspForderungen.setBorder(BorderFactory.createTitledBorder(null,
					"Rechnung / Gutschrift / Zahlung", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
			this.jspForderungen.setViewportBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		}
		return this.jspForderungen;
	}

	/**
	 * This method initializes jtabForderungen
	 * 
	 * @return ExtendedTable
	 */
	private ExtendedTable getTableForderungen() {
		if (this.jtabForderungen == null) {
			this.jtabForderungen = new ExtendedTable();
			// The sorting wrapper becomes the table model; mForderungenTableModel only receives
			// data through updateTable.
			this.jtabForderungen.setModel(new SortableTableModel(getForderungenTableModel()));

			// Single selection, so edit and delete always act on exactly one claim.
			this.jtabForderungen.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.jtabForderungen.setPreferredScrollableViewportSize(new java.awt.Dimension(500, 100));
			this.jtabForderungen.getSelectionModel().addListSelectionListener(this);
			// The mouse listener lets mouseClicked open the editor after the configured click
			// count.
			this.jtabForderungen.addMouseListener(this);
		}
		return this.jtabForderungen;
	}

	/**
	 * This method initializes jftxtBVBrutto
	 * 
	 * @return javax.swing.JTextField
	 */
	private ExtendedFormattedTextField getFormattedTextFieldBVBrutto() {
		if (this.jftxtBVBrutto == null) {
			this.jftxtBVBrutto = new ExtendedFormattedTextField();
			// During initialize the combo still shows its placeholder, so this factory gets a null
			// code; setWaehrungsFormat replaces it once a currency is set.
			this.jftxtBVBrutto.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(getWKuerzel(), true));
			this.jftxtBVBrutto.setHorizontalAlignment(SwingConstants.RIGHT);
			this.jftxtBVBrutto.setEditable(false);
		}
		return this.jftxtBVBrutto;
	}

	/**
	 * This method initializes jftxtBVNetto
	 * 
	 * @return javax.swing.JTextField
	 */
	private ExtendedFormattedTextField getFormattedTextFieldBVNetto() {
		if (this.jftxtBVNetto == null) {
			this.jftxtBVNetto = new ExtendedFormattedTextField();
			this.jftxtBVNetto.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(getWKuerzel(), true));
			this.jftxtBVNetto.setHorizontalAlignment(SwingConstants.RIGHT);
			this.jftxtBVNetto.setEditable(false);
		}
		return this.jftxtBVNetto;
	}

	/**
	 * This method initializes jftxtEURBVBrutto
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFieldEURBVBrutto() {
		if (this.jftxtEURBVBrutto == null) {
			this.jftxtEURBVBrutto = new ExtendedFormattedTextField();
			this.jftxtEURBVBrutto.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));
			this.jftxtEURBVBrutto.setEditable(false);
			this.jftxtEURBVBrutto.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.jftxtEURBVBrutto;
	}

	/**
	 * This method initializes jftxtEURBVNetto
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFieldEURBVNetto() {
		if (this.jftxtEURBVNetto == null) {
			this.jftxtEURBVNetto = new ExtendedFormattedTextField();
			this.jftxtEURBVNetto.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));
			this.jftxtEURBVNetto.setEditable(false);
			this.jftxtEURBVNetto.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.jftxtEURBVNetto;
	}

	/**
	 * This method initializes jftxtEURGesamtforderung
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFieldEURGesamtforderung() {
		if (this.jftxtEURGesamtforderung == null) {
			this.jftxtEURGesamtforderung = new ExtendedFormattedTextField();
			this.jftxtEURGesamtforderung.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));
			this.jftxtEURGesamtforderung.setEditable(false);
			this.jftxtEURGesamtforderung.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.jftxtEURGesamtforderung;
	}

	/**
	 * This method initializes jftxtEURHauptforderung
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFieldEURHauptforderung() {
		if (this.jftxtEURHauptforderung == null) {
			this.jftxtEURHauptforderung = new ExtendedFormattedTextField();
			this.jftxtEURHauptforderung.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));
			this.jftxtEURHauptforderung.setEditable(false);
			this.jftxtEURHauptforderung.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.jftxtEURHauptforderung;
	}

	/**
	 * This method initializes jftxtEURMahnkosten
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFieldEURMahnkosten() {
		if (this.jftxtEURMahnkosten == null) {
			this.jftxtEURMahnkosten = new ExtendedFormattedTextField();
			this.jftxtEURMahnkosten.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));
			this.jftxtEURMahnkosten.setEditable(false);
			this.jftxtEURMahnkosten.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.jftxtEURMahnkosten;
	}

	/**
	 * This method initializes jftxtEURNebenkosten
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFieldEURNebenkosten() {
		if (this.jftxtEURNebenkosten == null) {
			this.jftxtEURNebenkosten = new ExtendedFormattedTextField();
			this.jftxtEURNebenkosten.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));
			this.jftxtEURNebenkosten.setEditable(false);
			this.jftxtEURNebenkosten.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.jftxtEURNebenkosten;
	}

	/**
	 * This method initializes jftxtEURVerzugszinsen
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFieldEURVerzugszinsen() {
		if (this.jftxtEURVerzugszinsen == null) {
			this.jftxtEURVerzugszinsen = new ExtendedFormattedTextField();
			this.jftxtEURVerzugszinsen.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));
			this.jftxtEURVerzugszinsen.setEditable(false);
			this.jftxtEURVerzugszinsen.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.jftxtEURVerzugszinsen;
	}

	/**
	 * This method initializes jftxtGesamtforderung
	 * 
	 * @return javax.swing.JTextField
	 */
	private ExtendedFormattedTextField getTextFieldGesamtforderung() {
		if (this.jftxtGesamtforderung == null) {
			this.jftxtGesamtforderung = new ExtendedFormattedTextField();
			this.jftxtGesamtforderung.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(getWKuerzel(), true));
			this.jftxtGesamtforderung.setHorizontalAlignment(SwingConstants.RIGHT);
			this.jftxtGesamtforderung.setEditable(false);
		}
		return this.jftxtGesamtforderung;
	}

	/**
	 * This method initializes jftxtHauptforderung
	 * 
	 * @return javax.swing.JTextField
	 */
	private ExtendedFormattedTextField getFormattedTextFieldHauptforderung() {
		if (this.jftxtHauptforderung == null) {
			this.jftxtHauptforderung = new ExtendedFormattedTextField();
			this.jftxtHauptforderung
					.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(getWKuerzel(), true));
			this.jftxtHauptforderung.setHorizontalAlignment(SwingConstants.RIGHT);
			this.jftxtHauptforderung.setEditable(false);
		}
		return this.jftxtHauptforderung;
	}

	/**
	 * This method initializes jftxtMahnkostenGL
	 * 
	 * @return javax.swing.JTextField
	 */
	private ExtendedFormattedTextField getFormattedTextFieldMahnkostenGL() {
		if (this.jftxtMahnkostenGL == null) {
			this.jftxtMahnkostenGL = new ExtendedFormattedTextField();
			this.jftxtMahnkostenGL.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(getWKuerzel(),
					true));
			this.jftxtMahnkostenGL.addPropertyChangeListener(this);
			// COMMIT keeps valid text as the new value when focus leaves; invalid text stays on
			// screen while the old value remains.
			this.jftxtMahnkostenGL.setFocusLostBehavior(JFormattedTextField.COMMIT);
			this.jftxtMahnkostenGL.setName("ForderungenMahnkostenGLTextfeld");
			this.jftxtMahnkostenGL.setHorizontalAlignment(SwingConstants.RIGHT);
			this.jftxtMahnkostenGL.addFocusListener(this);
			this.jftxtMahnkostenGL.addKeyListener(new CurKeyListener());
		}
		return this.jftxtMahnkostenGL;
	}

	/**
	 * This method initializes jftxtMwSt
	 * 
	 * @return javax.swing.JTextField
	 */
	private ExtendedFormattedTextField getFormattedTextFieldMwSt() {
		if (this.jftxtMwSt == null) {
			this.jftxtMwSt = new ExtendedFormattedTextField();
			// The VAT field uses a percent factory and holds a fraction, e.g. 0.19.
			this.jftxtMwSt.setFormatterFactory(InkaClientUtil.getPercentFormatterFactoryEUR());
			this.jftxtMwSt.setName("ForderungenMwSt%");
			this.jftxtMwSt.addPropertyChangeListener(this);
			this.jftxtMwSt.setFocusLostBehavior(JFormattedTextField.COMMIT);
			this.jftxtMwSt.setHorizontalAlignment(SwingConstants.RIGHT);
			this.jftxtMwSt.addFocusListener(this);
			this.jftxtMwSt.addKeyListener(new CurKeyListener());
		}
		return this.jftxtMwSt;
	}

	/**
	 * This method initializes jftxtNebenkostenGL
	 * 
	 * @return javax.swing.JTextField
	 */
	private ExtendedFormattedTextField getFormattedTextFieldNebenkostenGL() {
		if (this.jftxtNebenkostenGL == null) {
			this.jftxtNebenkostenGL = new ExtendedFormattedTextField();
			this.jftxtNebenkostenGL.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(getWKuerzel(),
					true));
			this.jftxtNebenkostenGL.addPropertyChangeListener(this);
			this.jftxtNebenkostenGL.setFocusLostBehavior(JFormattedTextField.COMMIT);
			this.jftxtNebenkostenGL.setName("ForderungenNebenforderungGLTextfeld");
			this.jftxtNebenkostenGL.setHorizontalAlignment(SwingConstants.RIGHT);
			this.jftxtNebenkostenGL.addFocusListener(this);
			this.jftxtNebenkostenGL.addKeyListener(new CurKeyListener());
		}
		return this.jftxtNebenkostenGL;
	}

	/**
	 * This method initializes jftxtVerzugszinsen
	 * 
	 * @return javax.swing.JTextField
	 */
	private ExtendedFormattedTextField getFormattedTextFieldVerzugszinsen() {
		if (this.jftxtVerzugszinsen == null) {
			this.jftxtVerzugszinsen = new ExtendedFormattedTextField();
			this.jftxtVerzugszinsen.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(getWKuerzel(), true));
			// Enabled but not editable, so it can be focused and copied from but not typed into.
			this.jftxtVerzugszinsen.setEnabled(true);
			this.jftxtVerzugszinsen.setHorizontalAlignment(SwingConstants.RIGHT);
			this.jftxtVerzugszinsen.setEditable(false);
		}
		return this.jftxtVerzugszinsen;
	}

	/**
	 * Rebuilds the formatter factories for the newly selected currency and then the table
	 * renderers; it runs before the amounts are recalculated.
	 */
	private void setWaehrungsFormat() {
		this.jftxtHauptforderung.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(getWKuerzel(), true));
		this.jftxtVerzugszinsen.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(getWKuerzel(), true));
		this.jftxtMahnkostenGL.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(getWKuerzel(), true));
		this.jftxtNebenkostenGL
				.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(getWKuerzel(), true));
		this.jftxtBVBrutto.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(getWKuerzel(), true));
		this.jftxtBVNetto.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(getWKuerzel(), true));
		this.jftxtGesamtforderung.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(getWKuerzel(), true));
		this.jftxtGeKoPlan.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(getWKuerzel(), true));

		// The euro fields get the general factory with a null code here, replacing the ones they
		// were created with.
		this.jftxtEURHauptforderung.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, true));
		this.jftxtEURVerzugszinsen.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, true));
		this.jftxtEURMahnkosten.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, true));
		this.jftxtEURNebenkosten.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, true));
		this.jftxtEURBVBrutto.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, true));
		this.jftxtEURBVNetto.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, true));
		this.jftxtEURGesamtforderung.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, true));
		this.jftxtEURGeKoPlan.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(null, true));
		// Looks up a locale for the currency code and passes it to setCellRenderer.
		setCellRenderer(StTabCache.gLaender.getLocale(getWKuerzel()));
	}

	private void berechneEuroUebersicht() {
		// The combo's current code is the source currency for each conversion to euro below.
		String lsWkz = this.jcmbWaehrung.getSelectedItem().toString();
		this.jftxtEURHauptforderung.setValue(InkaClientUtil.convertToEuro(this.jftxtHauptforderung.getValue(), lsWkz));
		this.jftxtEURVerzugszinsen.setValue(InkaClientUtil.convertToEuro(this.jftxtVerzugszinsen.getValue(), lsWkz));
		this.jftxtEURMahnkosten.setValue(InkaClientUtil.convertToEuro(this.jftxtMahnkostenGL.getValue(), lsWkz));
		this.jftxtEURNebenkosten.setValue(InkaClientUtil.convertToEuro(this.jftxtNebenkostenGL.getValue(), lsWkz));
		this.jftxtEURBVNetto.setValue(InkaClientUtil.convertToEuro(this.jftxtBVNetto.getValue(), lsWkz));
		// The VAT rate is copied as it is, because a percentage does not depend on the currency.
		this.jftxtEURMwst.setValue(this.jftxtMwSt.getValue());
		this.jftxtEURBVBrutto.setValue(InkaClientUtil.convertToEuro(this.jftxtBVBrutto.getValue(), lsWkz));
		this.jftxtEURGesamtforderung.setValue(InkaClientUtil.convertToEuro(this.jftxtGesamtforderung.getValue(), lsWkz));

		// Court costs are converted as well, even though they are not part of the total.
		this.jftxtEURGeKoPlan.setValue(InkaClientUtil.convertToEuro(this.jftxtGeKoPlan.getValue(), lsWkz));
	}

	/**
	 * Haupt-Methode um eine neue Forderung einzugeben bzw. eine bestehende
	 * Forderung zu Bearbeiten
	 * 
	 * @param rForderung
	 *            Forderungsobjekt mit den Anfangsinformationen für die
	 *            Maskenfelder
	 * @return true wenn es nicht abgebrochen wurde, bzw. false wenn der Dialog
	 *         abgebrochen wurde
	 */
	private boolean doErfassenPanel(Forderung rForderung) {
		boolean lbAbbruch = false;
		boolean lbAgain = false;
		boolean lbWeitere = false;
		String lsForderungNr = null;
		Forderung lastInsertedForderung;

		RechnungErfassenDialog lRED = null;

		// Repeats as long as the user chooses "Weitere"; each pass edits one claim.
		do { // wiederholen, solange "Weitere" gewählt wird

			String lsDebug = null;

			lastInsertedForderung = null;

			// For a new claim, walks the map to its last value, i.e. the claim inserted last.
			if ((this.mForderungen.size() > 0) && (rForderung == null))
				for (Forderung forderung : this.mForderungen.values()) {
					lastInsertedForderung = forderung;
				}

			// A new claim copies rate, reason and receipt date from the last inserted one; e.g.
			// with claims A then B, B's values prefill the form.
			if (rForderung == null) {
				rForderung = new Forderung(); // keine Vorgabe, neu machen
				if (lastInsertedForderung != null) {
					// Folgerechnung > ÜbernahmeParameter Zinssatz + Grund +
					// Eingangsdatum
					rForderung.setZinssatz(lastInsertedForderung.getZinssatz());
					rForderung.setGrund(lastInsertedForderung.getGrund());
					rForderung.setEingangsdatum(lastInsertedForderung.getEingangsdatum());
				}
			} else {
				lsForderungNr = rForderung.getForderungNr(); // RechnungsNummer
				// bearbeiten
			}

			// The dialog is created once per call with the currency and the edited claim number,
			// and reused for every further pass.
			if (lRED == null) {
				lRED = new RechnungErfassenDialog(MainFrame.getInstance(), this.jcmbWaehrung.getSelectedItem()
						.toString(), lsForderungNr);
				lRED.setLocationRelativeTo(MainFrame.getInstance()); // Dialog
				// mittig
				// anzeigen
			}

			lRED.setForderungen(getForderungen());

			// Copies the claim's data into the dialog fields; on save the same helper copies the
			// other way.
			InkaClientUtil.genericDataCopy(rForderung, lRED, false);

			lbAgain = false;

			// Status 0 cancels, 1 saves, 2 saves and opens a fresh form, 3 deletes the edited
			// claim.
			int lStatus = lRED.showDialog();

			switch (lStatus) {

			case 0:
				lsDebug = "Abbrechen";
				// A cancel counts as abort only when no "Weitere" happened before in this call;
				// after at least one such save, a cancel on the blank form still leads to the SAVE
				// action and a true result.
				lbAbbruch = !lbWeitere;
				break;

			case 1:
				lsDebug = "Speichern";
				// The old key is read before the dialog data is copied back, since the copy may
				// change the number.
				String lsOldKey = rForderung.getForderungNr(); // vorheriger Key
				// von rForderung
				String lsNewKey = lRED.getForderungNr(); // neuer Key, soll gleich
				// rForderung bleiben
				InkaClientUtil.genericDataCopy(lRED, rForderung, false);
				// A claim not yet in the map is stored under its number, replacing any claim with
				// the same number. An edited claim whose number changed is removed under the old
				// key and stored under the new one, which moves it to the end of the order.
				if (!this.mForderungen.values().contains(rForderung)) {
					this.mForderungen.put(rForderung.getForderungNr(), rForderung);
				} else {
					// gleiche Nummer von rForderung ?
					if (!lsOldKey.equalsIgnoreCase(lsNewKey)) {
						// The old key is taken from a claim that is already stored, so it is
						// non-null on this path.
						this.mForderungen.remove(lsOldKey);
						this.mForderungen.put(rForderung.getForderungNr(), rForderung);
					}
					this.jtabForderungen.repaint();
				}
				this.jtabForderungen.setAutomaticWidth(true);
				break;

			case 2:
				lsDebug = "Weitere";
				// Remembers that at least one claim was saved in this call, which changes how a
				// later cancel counts.
				lbWeitere = true;
				lsOldKey = rForderung.getForderungNr(); // vorheriger Key von
				// rForderung
				lsNewKey = lRED.getForderungNr(); // neuer Key, soll gleich
				// rForderung bleiben
				InkaClientUtil.genericDataCopy(lRED, rForderung, false);
				if (!this.mForderungen.values().contains(rForderung)) {
					this.mForderungen.put(rForderung.getForderungNr(), rForderung);
				} else {
					// gleiche Nummer von rForderung ?
					if (!lsOldKey.equalsIgnoreCase(lsNewKey)) {
						this.mForderungen.remove(lsOldKey);
						this.mForderungen.put(rForderung.getForderungNr(), rForderung);
					}
					this.jtabForderungen.repaint();
				}
				this.jtabForderungen.setAutomaticWidth(true);
				// Clearing both makes the next pass create a fresh claim with defaults from the
				// one just saved.
				lsForderungNr = null;
				rForderung = null;
				lbAgain = true;
				break;

			case 3:
				lsDebug = "Löschen";
				// Removes the edited claim by its current number.
				this.mForderungen.remove(rForderung.getForderungNr());
				break;

			default:
				break;
			}

			// After every pass the table width, the lock state, the totals and the table data
			// follow the current map.
			this.jtabForderungen.setAutomaticWidth(this.mForderungen.size() != 0);
			enablePanel(this.mForderungen.size() != 0);
			AIALog.gDatalog.debug("Neue Rechnung: " + lsDebug + " " + rForderung);
			this.jtabForderungen.autoResizeColumns();

			neuBerechnen();
			updateTable();
			// Clears the claim and the dialog's number so that a following pass starts without the
			// edited claim.
			rForderung = null;
			lRED.setForderungNr(null);
		} while (lbAgain);
		// The dialog is cleaned up once, after the loop has ended.
		if (lRED != null)
			lRED.cleanUp();
		
		// Unless the user aborted, the main frame's "SAVE" action is executed right away.
		if (!lbAbbruch) {
			MainFrame.getInstance().executeAction("SAVE");
		}

		return !lbAbbruch;
	}

	private void enablePanel(boolean vbFlag) {
		// Locks or unlocks the table and the main panel as a whole; the lines below then adjust
		// single controls.
		InkaClientUtil.deepProtect(this.jspForderungen, vbFlag, null);
		InkaClientUtil.deepProtect(this.jpHauptPanel, vbFlag, null);
		// All top buttons follow the flag, but Hinzufügen is enabled again below whenever the
		// panel is not read-only, so the first claim can be added while the panel is locked.
		this.jButtonLeisteOben.setAllButtonsEnabled(vbFlag && !this.mbReadOnly);

		// The interest overview is available only when there are claims.
		if ((this.mForderungen == null) || (this.mForderungen.size() == 0)) {
			this.jbtnUebersicht.setEnabled(false);
		} else {
			this.jbtnUebersicht.setEnabled(true);
		}
		// The currency combo ignores the lock flag and depends only on read-only, so a currency
		// can be chosen while the panel is locked.
		this.jcmbWaehrung.setEnabled(!this.mbReadOnly);
		AIALog.guilog.debug("Währungscombo " + vbFlag + "/" + true + " index:" + this.jcmbWaehrung.getSelectedIndex());
		this.jButtonLeisteOben.setButtonEnabled("Hinzuf\u00FCgen/Erfassen", !this.mbReadOnly);

		// The computed amount fields and all euro mirrors are set back to read-only after the deep
		// protection.
		this.jftxtHauptforderung.setEditable(false);
		this.jftxtVerzugszinsen.setEditable(false);
		this.jftxtBVNetto.setEditable(false);
		this.jftxtBVBrutto.setEditable(false);
		this.jftxtGesamtforderung.setEditable(false);
		this.jftxtEURBVBrutto.setEditable(false);
		this.jftxtEURBVNetto.setEditable(false);
		this.jftxtEURGesamtforderung.setEditable(false);

		this.jftxtEURGeKoPlan.setEditable(false);
		this.jftxtEURHauptforderung.setEditable(false);
		this.jftxtEURMahnkosten.setEditable(false);
		this.jftxtEURNebenkosten.setEditable(false);
		this.jftxtEURVerzugszinsen.setEditable(false);
		this.jftxtEURMwst.setEditable(false);

		// Re-evaluates the row-dependent buttons, overriding what setAllButtonsEnabled gave them.
		valueChanged(null);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		// Three grid rows: currency row at the top, claims table taking the spare space, main
		// panel below.
		this.setLayout(new GridBagLayout());
		this.setSize(617, 511);
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.weightx = 1.0D;
		gridBagConstraints2.weighty = 1.0D;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.ipadx = 0;
		gridBagConstraints3.ipady = 4;
		gridBagConstraints3.insets = new java.awt.Insets(0, 0, 0, 0);
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		this.add(Box.createVerticalGlue());
		this.setPreferredSize(new java.awt.Dimension(564, 550));
		this.setMinimumSize(new java.awt.Dimension(500, 500));
		gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		gridBagConstraints3.weighty = 1.0D;
		gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
		this.add(getPanelWaehrung(), gridBagConstraints1);
		this.add(getScrollPaneForderungen(), gridBagConstraints2);
		// All nine table columns take part in automatic width.
		this.jtabForderungen.setAutoCol(0, true);
		this.jtabForderungen.setAutoCol(1, true);
		this.jtabForderungen.setAutoCol(2, true);
		this.jtabForderungen.setAutoCol(3, true);
		this.jtabForderungen.setAutoCol(4, true);
		this.jtabForderungen.setAutoCol(5, true);
		this.jtabForderungen.setAutoCol(6, true);
		this.jtabForderungen.setAutoCol(7, true);
		this.jtabForderungen.setAutoCol(8, true);
		
		this.jtabForderungen.setAutomaticWidth(true);
		
		// The first renderers are installed before any currency is known.
		setCellRenderer(Locale.getDefault());
		this.valueChanged(null);
		// This call creates the totals panel; getPanelHauptPanel later reuses the same instance.
		MainFrame.getInstance().setupKeys(getPanelNebenkosten());
		setupSelectAtFocus(this, true);

		// The main panel is added last; enablePanel needs this field, so initialize must finish
		// before enablePanel is called.
		this.add(getPanelHauptPanel(), gridBagConstraints3);
	}

	/**
	* Erstellt den Text den das Label für BV Netto enthalten soll. Ist ein
	* Sonderkondition im Zusammenhang mit dem VK geschlossen worden, wird dies
	* entsprechend dargestellt.
	*/
	private void updateLabelBvNetto() {
		// Checked in the order Gl, Dk, Glv, Akte, Clz, and the first true flag chooses a two-line
		// HTML label with a red bold note.
		if (this.mbIsSonderkonditionGl) {
			this.jlblBVNetto.setText("<html>BV Netto <br><font color=\"#FF0000\"><b>(Sonderkonditionen des "
					+ "Gl\u00e4ubigers)</b></font></html>");
		} else if (this.mbIsSonderkonditionDk) {
			this.jlblBVNetto.setText("<html>BV Netto <br><font color=\"#FF0000\"><b>(Sonderkonditionen des "
					+ "Direktkunden)</b></font></html>");
		} else if (this.mbIsSonderkonditionGlv) {
			this.jlblBVNetto.setText("<html>BV Netto <br><font color=\"#FF0000\"><b>(Sonderkonditionen des "
					+ "Gl\u00e4ubiger-Vertreters)</b></font></html>");
		} else if (this.mbIsSonderkonditioneAkte) {
			this.jlblBVNetto.setText("<html>BV Netto <br><font color=\"#FF0000\"><b>(Sonderkonditionen)"
					+ "</b></font></html>");

		} else if (this.mbIsSonderkonditionClz) {
			this.jlblBVNetto.setText("<html>BV Netto <br><font color=\"#FF0000\"><b>(Sonderkonditionen der "
					+ "CLZ)</b></font></html>");
		} else {
			// Without any special condition the label is plain text.
			this.jlblBVNetto.setText("BV Netto");
		}
	}

	private void neuBerechnen() {
		// Principal and interest come from the claims through InkaCalculationUtil; each
		// getForderungen call builds a new array.
		double ldHauptforderung = InkaCalculationUtil.getHauptforderung(getForderungen());
		double ldZinsen = InkaCalculationUtil.getZinsen(getForderungen());

		// BV net is not taken from the claims but from the value last set by setKonditionen,
		// already in the Akte currency.
		double ldBVNetto = this.mdBVNetto;

		double ldMwSt = InkaClientUtil.toDoubleB(this.jftxtMwSt.getValue());
		// Gross BV is computed from net BV and the VAT fraction read from the field.
		double ldBVBrutto = InkaCalculationUtil.getBearbeitungsverguetungBrutto(ldBVNetto, ldMwSt);
		// An empty reminder or side-cost field counts as 0, so the total can still be computed.
		double ldMahnkostenGl = this.jftxtMahnkostenGL.getValue() != null ? ((Double) this.jftxtMahnkostenGL.getValue())
				.doubleValue() : 0.0;
		double lsNebenkostenGl = this.jftxtNebenkostenGL.getValue() != null ? ((Double) this.jftxtNebenkostenGL
				.getValue()).doubleValue() : 0.0;
		// The total combines principal, interest, gross BV, reminder costs and side costs; court
		// costs are not included.
		double ldGesamtForderung = InkaCalculationUtil.getGesamtforderung(ldHauptforderung, ldZinsen, ldBVBrutto,
				ldMahnkostenGl, lsNebenkostenGl);

		// The claim age is shown only when there are claims; otherwise "--".
		if ((this.mForderungen != null) && (this.mForderungen.size() > 0)) {
			int liFDA = bestimmeForderungsalter(getForderungen());
			this.jlblFDAWert.setText(String.format("%s Tage", new Object[] { Integer.valueOf(liFDA) }));
		} else {
			this.jlblFDAWert.setText("--");
		}

		// immer in Aktenwährung:
		this.jftxtHauptforderung.setValue(new Double(ldHauptforderung));
		// The field values are set before berechneEuroUebersicht, which reads them back for the
		// euro conversion.
		this.jftxtVerzugszinsen.setValue(new Double(ldZinsen));

		this.jftxtBVNetto.setValue(new Double(ldBVNetto));

		this.jftxtBVBrutto.setValue(new Double(ldBVBrutto));
		this.jftxtGesamtforderung.setValue(new Double(ldGesamtForderung));

		// Must run last, because it converts the values just written.
		berechneEuroUebersicht();
	}

	private int bestimmeForderungsalter(Forderung[] forderungen) {
		// Without claims the age is 0.
		if (forderungen == null || forderungen.length == 0) {
			return 0;
		}
		
		// Takes the largest value InkaCalculationUtil.getZinszeit returns for any claim's receipt
		// and due date.
		int hoechsteZinzzeit = Stream
				.of(forderungen)
				.mapToInt(f -> InkaCalculationUtil.getZinszeit(f.getEingangsdatum(), f.getFaelligkeitsdatum()))
				.max()
				.orElse(0);
		
		String value = InkaClientProperties.getServerString("forderung.ZinszeitID");
		// The server property is parsed as an integer; when it is missing or empty, 15 is used,
		// and a non-numeric value throws NumberFormatException.
		int zinstage = value != null && !value.isEmpty() ? Integer.parseInt(value) : 15;
		// Example: a largest value of 45 with the default of 15 gives 30; a largest value of 10
		// gives -5, since nothing limits the result to zero or more.
		return hoechsteZinzzeit - zinstage;
	}

	@Override
	public void mouseClicked(MouseEvent rEvent) {
		if (rEvent.getSource() == this.jtabForderungen) {
			// The click count must equal the configured count exactly; with 2, a double click on
			// the table opens the selected claim in the editor.
			if (rEvent.getClickCount() == InkaClientProperties.getInt("gui.SelektionKlickCount")) {
				editForderung(this.jtabForderungen.getSelectedRow());
			}
		}
	}

	/**
	 * This method initializes jftxtGeKoPlan
	 * 
	 * @return javax.swing.JTextField
	 */
	private ExtendedFormattedTextField getJftxtGeKoPlan() {
		if (this.jftxtGeKoPlan == null) {
			this.jftxtGeKoPlan = new ExtendedFormattedTextField();
			this.jftxtGeKoPlan.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(getWKuerzel(),
					true));
			// Editable like the reminder and side-cost fields, with the same listeners and
			// focus-loss behaviour.
			this.jftxtGeKoPlan.addPropertyChangeListener(this);
			this.jftxtGeKoPlan.setFocusLostBehavior(JFormattedTextField.COMMIT);
			this.jftxtGeKoPlan.setName("ForderungenGeKoPlanTextfeld");
			this.jftxtGeKoPlan.setHorizontalAlignment(SwingConstants.RIGHT);
			this.jftxtGeKoPlan.addFocusListener(this);
			this.jftxtGeKoPlan.addKeyListener(new CurKeyListener());
		}
		return this.jftxtGeKoPlan;
	}

	/**
	 * This method initializes jftxtEURGeKoPlan
	 * 
	 * @return javax.swing.JTextField
	 */
	private ExtendedFormattedTextField getJftxtEURGeKoPlan() {
		if (this.jftxtEURGeKoPlan == null) {
			this.jftxtEURGeKoPlan = new ExtendedFormattedTextField();
			this.jftxtEURGeKoPlan.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));
			this.jftxtEURGeKoPlan.setEditable(false);
			this.jftxtEURGeKoPlan.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.jftxtEURGeKoPlan;
	}

	@Override
	/**
	 * Setzt Panel auf Nur Lesen
	 * 
	 * @param vbReadOnly
	 *            read only: true -> 'nur Lesen'
	 */
	public void setReadOnly(boolean vbReadOnly) {
		// Entering read-only disables the button bar; leaving it does not enable the bar again
		// here.
		if (vbReadOnly) {
			this.jButtonLeisteOben.setEnabled(false);
		}
		// These controls can only be switched off here; they come back when enablePanel runs again
		// with the new flag.
		this.jcmbWaehrung.setEnabled(this.jcmbWaehrung.isEnabled() && !vbReadOnly);
		this.jbtnVerwerfen.setEnabled(this.jbtnVerwerfen.isEnabled() && !vbReadOnly);
		this.jbtnUebersicht.setEnabled(this.jbtnUebersicht.isEnabled() && !vbReadOnly);
		// Stored last; enablePanel and valueChanged read it for every later decision about
		// enabling controls.
		this.mbReadOnly = vbReadOnly;
	}

}
