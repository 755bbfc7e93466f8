/*
 * Swing panel that lets the user choose a recipient, language, output channels and a letter
 * template for a case, fills the template's XML placeholders from case, party and booking data,
 * then hands the result to a preview script, the archive or the print web service. Selecting a
 * template leaf runs setTableData, which stores the template bytes and builds the free-text rows.
 * fillDocument re-parses those bytes each time it runs and routes each Attribute element to user
 * input, fillStaticFields or the cached settlement calculations calcMDAR and calculateMDTR.
 * sendAutomatisch drives the same path through the static mAutoAkte, which getAkte prefers until
 * cleanUp clears it.
 */
package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.gui.masken.akte.models.TextFelderTableModel;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.cti.SchriftwechselHelfer;
import com.calvalia.client.aia.system.sttab.StTabCache;
import de.creditreform.aia.inka.core.standardschreiben.xml.FileContainer;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.Schriftwechsel;
import de.creditreform.aia.inkaserver.ws.Standardschreiben;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import com.calvalia.client.aia.system.EloClientUtil;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.helper.cti.XmlUtils;
import de.creditreform.aia.inkaserver.ws.CtiImportExportServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.DetecParameter;
import de.creditreform.aia.inkaserver.ws.DetecServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.RueckmeldungRequest;
import de.creditreform.aia.inkaserver.ws.RueckmeldungTyp;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import javax.swing.SwingUtilities;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import de.creditreform.aia.inkaserver.ws.Ansprechpartner;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;
import javax.swing.JFormattedTextField;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import de.creditreform.aia.inkaserver.ws.Buchung;
import java.util.Comparator;
import de.creditreform.aia.inkaserver.ws.Forderung;
import de.creditreform.aia.inkaserver.ws.Konditionen;
import com.calvalia.client.aia.gui.general.tabelle.SpecialCellRenderer;
import com.calvalia.client.aia.system.DataSaveException;
import com.calvalia.client.aia.system.helper.Konstanten;
import de.creditreform.aia.inka.core.utils.Calc;
import java.awt.event.ComponentEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.math.NumberUtils;
import com.calvalia.client.aia.gui.general.controls.LongTextCellEditor;
import com.calvalia.client.aia.gui.masken.akte.models.VorlagenTreeModel;
import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.StandardschreibenServiceBeanSEI;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import org.apache.commons.lang3.ArrayUtils;
import org.xml.sax.SAXException;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeSelectionModel;


/**
 * Panel für Schriftwechsel
 */
public class SchriftwechselPanel extends AIAPanel implements ActionListener
{

	/**
	 * Status-change settings of the selected template, built anew by the tree selection listener:
	 * whether an automatic change is offered, the status text for the label and the status code.
	 * The defaults (no change, empty label, -1) stand for a template without a status.
	 * actionVorschau reads status only when the checkbox is ticked, and the checkbox is only
	 * selected or enabled through setStatuswechselInformationen after this object exists.
	 */
	private static class StatuswechselDataContainer {
		private boolean automatischerStatuswechsel = false;
		private String label = "";
		private int status = -1;

		/**
		 * Lists all three fields on one line for log output.
		 */
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("StatuswechselDataContainer [automatischerStatuswechsel=");
			builder.append(this.automatischerStatuswechsel);
			builder.append(", label=");
			builder.append(this.label);
			builder.append(", status=");
			builder.append(this.status);
			builder.append("]");
			return builder.toString();
		}
	}

	/**
	 * Carries the reason why erstelleVorschauText could not produce the preview text; each message
	 * already ends with the abort notice, and actionVorschau shows it to the user unless the
	 * schriftwechsel.vorschau.text.ignore.fehlermeldung property is true.
	 */
	private static class VorschauTextException extends Exception
	{
		private static final long serialVersionUID = 5980427649794249423L;

		public VorschauTextException(String message, Throwable cause)
		{
			super(message , cause);
		}

		public VorschauTextException(Throwable cause)
		{
			super(cause);
		}

		public VorschauTextException(String message)
		{
			super(message);
		}
	}

	/**
	 * Collects signed amounts tagged with the VAT rate type of their booking date, so that taxable
	 * sums can be split into the 16 % and 19 % parts. calcMDAR fills one container each for the
	 * EP, BS and AL amounts, and containerAiaBearbeitungsgebuehr builds one for the handling fee.
	 */
	static class MwstEintragContainer {
		private final List<MwstEintrag> eintraege = new LinkedList<>();

		void add(MwstEintrag mwstEintrag) {
			// Null entries are rejected here, so the summing loop never has to check for them.
			eintraege.add(Objects.requireNonNull(mwstEintrag));
		}

		/**
		 * Sums only the entries of the requested type, adding or subtracting each by its
		 * operation. Example: entries (100, MWST_19, ADDIEREN), (30, MWST_19, SUBTRAHIEREN) and
		 * (50, MWST_16, ADDIEREN) give 70 for MWST_19, 50 for MWST_16 and 0 for MWST_UNBEKANNT.
		 */
		double ermittelMwstBetragFuerTyp(MwstTyp mwstTyp) {
			Objects.requireNonNull(mwstTyp);

			final List<MwstEintrag> list = eintraege.stream()
					.filter(e -> e.mwstTyp == mwstTyp)
					.collect(Collectors.toList());

			// BigDecimal.valueOf keeps each double's short decimal form, so 0.1 + 0.2 becomes
			// exactly 0.3 before the single conversion back to double, instead of collecting
			// binary rounding errors over many entries.
			BigDecimal result = BigDecimal.ZERO;
			for (MwstEintrag eintrag : list) {
				if (eintrag.mwstOperation == MwstOperation.ADDIEREN) {
					result = result.add(BigDecimal.valueOf(eintrag.betrag));
				} else {
					result = result.subtract(BigDecimal.valueOf(eintrag.betrag));
				}
			}
			return result.doubleValue();
		}
	}

	private static final long serialVersionUID = 1L;
	/**
	 * Property prefix for the preview output; erzeugeDateiAusgabe appends .ausgabedatei, .typ,
	 * .script and .script.param to it.
	 */
	private static final String KEY_VORSCHAU = "vorschau";

	/**
	 * Directory of the letter templates that FileContainer resolves the preview XML against;
	 * versendeCTIRueckmeldung reads the same key by its literal text.
	 */
	private static final String KEY_VORLAGE_ROOT_DIR = "cti.rueckmeldung.vorlage.root.dir";
	/**
	 * Key of the replacement text that versendeCTIRueckmeldung sends when the letter body exceeds
	 * 2000 characters; that method also reads the key by its literal text.
	 */
	private static final String KEY_VORLAGE_TEXT_ZU_LANG = "cti.rueckmeldung.vorlage.textzulang";
	/**
	 * Static, so a case set by sendAutomatisch or setAutoAkte is seen by every instance and by the
	 * static getAkte used in Forderungswert.transform. getAkte returns it in preference to the
	 * work panel's case until cleanUp sets it back to null.
	 */
	private static Akte mAutoAkte;
	/**
	 * Shared by all instances: set before a ProcessThread starts and reset in its finally block,
	 * so erzeugeDateiAusgabe refuses to launch a second script while one is still being waited
	 * for.
	 */
	private static AtomicBoolean istVerschlagwortungsmaskeAufgerufen = new AtomicBoolean(false);

	/**
	 * One row per Input, Wahl or Alternative attribute of the loaded template; column 0 holds the
	 * name without its prefix and column 1 the user's value, which fillDocument matches by name
	 * while filling.
	 */
	private TextFelderTableModel mFreitextModel = null;
	private ExtendedTable jtabFreitextTabelle = null;
	/**
	 * Parsed template. Each createNewDocument call replaces it, and fillDocument fills this same
	 * instance in place, so it holds unfilled placeholders only right after parsing.
	 */
	private Document mdocVorlage = null;
	/**
	 * Recipient handed to sendAutomatisch; getEmpfaenger and fillDocument use it instead of the
	 * combo box while mbAutomaticMode is true.
	 */
	private Beteiligter mAutoBeteiligter;
	/**
	 * Output target names given to sendAutomatisch; when not null, getLaobjSelItems uses them in
	 * preference to the list selection.
	 */
	private String[] mAutoVersandZiele;
	/**
	 * Name of the chosen template; sendDocument sends it as subject unless a MussBetreff field
	 * supplied msTitelWechsel, and the tree listener derives mbIsSAB from it.
	 */
	private String msCurrentSelectedDoc = "";
	/**
	 * Recipient index of the previous combo event; actionPerformed compares it with the new index
	 * to notice when the user leaves the manual entry at index 0.
	 */
	private int miSelectedEmpfIndex = 0;
	/**
	 * Address typed for the manual recipient; together with the two fields below it is saved when
	 * the combo leaves index 0 and written back by updateAnschrift when it returns there.
	 */
	private String msAnschriftAndererEmpf = "";
	private String msEmailAndererEmpf;
	private String msFaxAndererEmpf;
	/**
	 * Deadline dates per FristCalc attribute, keyed by the full attribute name and built in
	 * setTableData as today plus the days after the '|' in the attribute value.
	 */
	private HashMap<String, String> mFristMap = null;
	/**
	 * Events of the case still pending a partial settlement, selected from maEreignisse in
	 * fillDocument; calculateMDTR sums them and updateTREreignisse marks them after sending.
	 */
	private Ereignis[] maTREreignisse;
	/**
	 * All events of the case, reloaded on every fillDocument run; calcMDAR iterates them, and
	 * berecheAiaBearbeitungsgebuehr sorts this very array in place.
	 */
	private Ereignis[] maEreignisse;
	/**
	 * Cache flags for the TR and AR totals: the fill methods compute once and then reuse the
	 * fields, and only the template tree listener sets both back to false.
	 */
	private boolean mbTRCalculated = false;
	private boolean mbARCalculated = false;
	/**
	 * True after the latest preview was archived; read from outside through isVorschauArchiviert.
	 */
	private boolean mbVorschauArchiviert;
	/**
	 * Decides whether calcMDAR counts every booking of every event; the tree listener sets it for
	 * template names containing Abschlussrechnung or Zwischenabrechnung, and sendAutomatisch takes
	 * it from its caller.
	 */
	private boolean mbIsSAB;
	/**
	 * Subject typed into a MussBetreff dialog during filling; pressing the preview button clears
	 * it, so each preview starts with the template name as subject.
	 */
	private String msTitelWechsel = null;
	private JButton jbtnAbsenden = null;
	private JButton jbtnVorschau = null;
	private JCheckBox jchkArchivieren = null;
	private JCheckBox jchkWiedervorlage = null;
	private JComboBox<String> jcmbEmpfaenger = null;
	private JComboBox<String> jcmbSprache = null;
	private JList<String> jlistVersandformat = null;
	private AIADateChooser jdcWiedervorlageDatum = null;
	private JLabel jlblAnschrift;
	private JLabel jlblEmpfaenger = null;
	private JLabel jlblSprache = null;
	private JLabel jlblVersandformat = null;
	private JPanel jpnlAttribute = null;
	private JPanel jpnlAuswahlBoxen = null;
	private JPanel jpnlButtonPanel = null;
	private JPanel jpnlEmpfaengerPanel = null;
	private JPanel jpnlWiedervorlageUndStatuswechselPanel = null;
	private JScrollPane jspVersandformatScroller = null;
	private JScrollPane jspAnschriftScroller = null;
	private JScrollPane jspFreitextScroller = null;
	private JScrollPane jspVorlageScroller = null;
	private JSplitPane jsplpSplitter = null;
	private JTextArea jtaAnschrift = null;
	private JTree jtreeVorlageBaum = null;
	/**
	 * Day.month.year format used for keyword dates, deadlines, the Wiedervorlage attribute and the
	 * archive follow-up.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * Set by sendAutomatisch; while true, recipient and contact come from mAutoBeteiligter, and
	 * actionAbsenden accepts an empty output selection and hides the window after sending.
	 */
	private boolean mbAutomaticMode;
	private DefaultListModel<String> mVersandModel = null;
	private JLabel jlEmail = null;
	private JTextField jtfEmail = null;
	private JLabel jlFax = null;
	private JTextField jtfFax = null;
	// Speichert das erstellte oder geladene Document als Byte-Array ab
	private byte[] mabyDokumentByteArray;

	/**
	 * Template name, sent as the message subject of the CTI feedback.
	 */
	private String msVorlageName = null;

	// Macht es möglich, weiterhin den Text der alternativen
	// Dokumentvorlage
	// zu verwenden, ohne diesen Teil dabei jedes mal neu laden zu
	// müssen
	private boolean mbDokumentVerwendungAlternativText = false;
	/**
	 * Alternative text of the template, sent as the CTI message instead of the extracted letter
	 * body when mbDokumentVerwendungAlternativText is true.
	 */
	private String msDokumentAlternativText = null;

	/**
	 * Neuer Langtext
	 */
	private String msRecentLongText = null;

	/**
	 * Daten TR
	 */
	private double mdTR_TilgungUnberechnet;
	private double mdTR_ErfolgsprovisionBetrag;
	private double mdTR_Bankspesen;
	private double mdTR_KorAuslagen;
	private double mdTR_MwStPflichtig;
	private double mdTR_MwStBetrag;
	private double mdTR_NettoAbzuege;
	private double mdTR_GesamtAbzuege;
	/**
	 * Balance of the partial settlement; zero or more makes TR_WESSEN print 'Ihren', a negative
	 * value 'unseren'.
	 */
	private double mdTR_AktenSaldo;

	/**
	 * Daten AR
	 */
	private double mdAR_TilgungHauptforderung;
	private double mdAR_TilgungNebenforderung;
	private double mdAR_TilgungZinsen;
	private double mdAR_TilgungSpesen;
	private double mdAR_PPB;
	private double mdAR_TilgungBV;
	private double mdAR_TilgungGerichtskosten;
	private double mdAR_TilgungGesamt;
	private double mdAR_Erfolgsprovision;
	/**
	 * Per-booking entries behind mdAR_Erfolgsprovision, mdAR_Bankspesen and mdAR_AIA_Auslagen,
	 * recreated in each calcMDAR run and used to split the taxable base by VAT rate.
	 */
	private MwstEintragContainer mdAR_ErfolgsprovisionContainer;
	private MwstEintragContainer mdAR_BankspesenContainer;
	private MwstEintragContainer mdAR_AIA_AuslagenContainer;

	private double mdAR_AIA_Auslagen;
	private double mdAR_Bankspesen;
	private double mdAR_Steuerpflichtig;
	/**
	 * Taxable base per rate, summed from the four MwstEintragContainer objects; amounts whose
	 * booking date is missing count in the totals but in neither split.
	 */
	private double mdAR_Steuerpflichtig_16;
	private double mdAR_Steuerpflichtig_19;
	private double mdAR_MwStBetrag;
	private double mdAR_MwStBetrag_16;
	private double mdAR_MwStBetrag_19;
	private double mdAR_Kor_Auslagen;
	private double mdAR_Prozesskosten;
	private double mdAR_GesamtAbzug;
	private double mdAR_Zwischensumme;
	private double mdAR_Direktzahlung;
	private double mdAR_Gutgeschrieben;
	private double mdAR_SchonBekommen;
	private double mdAR_Kostenvorschuss;
	private double mdAR_Aktensaldo;
	private double mdAR_Saldo;
	/**
	 * Taxable bases of events under the old scheme (an AIA EP 'H' booking at the case's VAT rate)
	 * and of all other events; calcMDAR taxes them at the case rate and at the current rate
	 * respectively.
	 */
	private double mdALT_AR_Steuerpflichtig;
	private double mdNEU_AR_Steuerpflichtig;
	private double mdALT_AR_MwStBetrag;
	private double mdNEU_AR_MwStBetrag;
	/**
	 * Deduction total of the old/new split; replaces mdAR_GesamtAbzug in the subtotal when the
	 * template contains a NEU_AR_GesamtAbzug attribute.
	 */
	private double mdNEU_AR_GesamtAbzug;
	/**
	 * Net handling fee from berecheAiaBearbeitungsgebuehr; positive when the GLV paid more to AIA
	 * than AIA paid back.
	 */
	private double mdAR_AIA_Bearbeitungsgebuehr;
	private MwstEintragContainer mdAR_AIA_BearbeitungsgebuehrContainer;
	/**
	 * Word for the balance sentence: 'Ihren' for a balance of zero or more, 'unseren' for a
	 * negative one.
	 */
	private String msAR_WESSEN;

	/**
	 * Kept so cleanUp can detach the listener from the tree.
	 */
	private TreeSelectionListener mTSListener;
	/**
	 * Set by fillDocument when the template has a NEU_AR_GesamtAbzug attribute; chooses which
	 * deduction total calcMDAR subtracts for the subtotal.
	 */
	private boolean mbNeuARGesamtAbzug;

	private JCheckBox jchkAutomatischerStatuswechsel = null;
	private JLabel jlbStatuswechsel = null;
	private ActionListener lStatuswechselActionListener;
	private AIADialog mStatusWechsel;
	/**
	 * Null until a template leaf is chosen; replaced by a fresh container on every leaf selection.
	 */
	private StatuswechselDataContainer mStatuswechselDataContainer = null;
	/**
	 * Preview text from erstelleVorschauText, sent with the next archive or print request;
	 * sendDocument clears it in its finally block, so a text goes out with one request at most.
	 */
	private String vorschauText = null;

	/**
	 * Hidden checkbox carrying the template's exclusion-without-further-costs flag; sendDocument
	 * passes its state on, and actionAbsenden updates the work panel when it is ticked.
	 */
	private JCheckBox jchkAusschlussOhneWeitereKosten = null;

	/**
	 * Standardkonstruktor
	 */
	public SchriftwechselPanel()
	{
		super();
		// initialize creates all controls, so it must run before init fills the language combo and
		// before the recipient and address updates below read those controls.
		initialize();
		// Registers componentResized so the free-text table follows the panel's width.
		addComponentListener(this);
		init();

		// Verifizieren der Komponenten
		this.updateComboBoxEmpfaenger();
		// With null the address is built from the combo selection; the call also fills the
		// template tree through setVorlagen.
		this.updateAnschrift(null);

		// Schutz der entsprechenden Controls
		InkaClientUtil.deepProtect(this.jdcWiedervorlageDatum, this.jchkWiedervorlage.isSelected(), null);
		// Button-Schutz
		this.activateForDocuments(false);
	}

	/**
	 * Waehlt den Empfaenger vor: GLV, falls vorhanden, sonst Index 1
	 */
	private void updateComboBoxEmpfaenger()
	{
		final Akte akte;

		akte = getAkte();

		// Without an open case the combo keeps its current selection.
		if (akte == null)
			return;

		// Index 2 is 'Gläubigervertreter' and index 1 'Gläubiger' in the combo's fixed item order;
		// the selection change fires an action event that actionPerformed handles while the panel
		// is visible.
		if (akte.getGlVertreter() != null)
		{
			jcmbEmpfaenger.setSelectedIndex(2);
		}
		else
		{
			jcmbEmpfaenger.setSelectedIndex(1);
		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	// METHODEN ZUR UEBERWACHUNG DER BETEILIGTENWECHSEL AM INTERNEN HAUPTPANEL
	// /////////////////////////////////////////////////////////////////////////////
	/**
	 * Aktualisiert die Anschrift nach einem Schuldnerwechsel
	 */
	public void setSchuldner(Beteiligter rSchuldner)
	{
		// The argument is ignored; updateAnschrift(null) re-reads the party for the current combo
		// index from the case and rebuilds the template tree.
		this.updateAnschrift(null);
	}

	/**
	 * Aktualisiert die Anschrift nach einem Glaeubigerwechsel
	 */
	public void setGlaeubiger(Beteiligter rGlaeubiger)
	{
		// As in setSchuldner, the argument is ignored and the address is rebuilt from the combo
		// selection.
		this.updateAnschrift(null);
	}

	/**
	 * Aktualisiert die Anschrift nach einem Wechsel des GlVertreters
	 */
	public void setGlVertreter(Beteiligter rGlVertreter)
	{
		// As in setSchuldner, the argument is ignored and the address is rebuilt from the combo
		// selection.
		this.updateAnschrift(null);
	}

	/**
	 * Aktualisiert die Anschrift nach einem Korrespondentenwechsel
	 */
	public void setKorrespondent(Beteiligter rKorrespondent)
	{
		// As in setSchuldner, the argument is ignored and the address is rebuilt from the combo
		// selection.
		this.updateAnschrift(null);
	}

	// /////////////////////////////////////////////////////////////////////////////
	// PUBLIKATIONSMETHODEN
	// /////////////////////////////////////////////////////////////////////////////
	/**
	 * Erzeugt automatisch ein Document
	 */
	public Standardschreiben sendAutomatisch(Akte rAkte, Ereignis rEreignis, Beteiligter rBeteiligter,
			long rsKorrespondenzbezeichner, String[] raVersandZiele, boolean vbDrucken, boolean vbVorschau,
			boolean vbIsSAB)
	{
		// The event is used only for this log line, with -1 standing for a missing event.
		AIALog.gSchriftLog.debug("ISNR: " + rAkte.getISNr() + " EID: " + (rEreignis == null ? -1L : rEreignis.getID()) + " KorrBez: "
				+ rsKorrespondenzbezeichner + " Drucken: " + vbDrucken + " Vorschau: " + vbVorschau);

		Standardschreiben lSchreiben = null;
		// Stores the unattended inputs; mAutoAkte is static, so from here on getAkte returns this
		// case in every instance until cleanUp.
		this.mAutoBeteiligter = rBeteiligter;
		SchriftwechselPanel.mAutoAkte = rAkte;
		this.mAutoVersandZiele = raVersandZiele;
		this.mbIsSAB = vbIsSAB;
		this.mbAutomaticMode = true;

		// Textfelder setzen
		this.updateAnschrift(rBeteiligter);
		// The updateAnschrift call above used index -1 for the given party, making the address
		// fields read-only. Here the template is loaded by id without a tree node; a negative id
		// or a failed web service call yields null and the run ends without output.
		lSchreiben = this.setTableData(null, rsKorrespondenzbezeichner);
		if (lSchreiben == null)
		{
			return null;
		}
		// Templates addressed to 'GV' need a file number on the recipient; a missing one is taken
		// from the case's GLV file number before any field is filled.
		if (lSchreiben.getEmpfaenger().equalsIgnoreCase("GV")
				&& InkaClientUtil.isEmpty(mAutoBeteiligter.getAktenzeichen()))
		{
			mAutoBeteiligter.setAktenzeichen(SchriftwechselPanel.mAutoAkte.getGLVAktenzeichen());
		}
		// Subject that sendDocument uses unless a MussBetreff field replaces it.
		this.msCurrentSelectedDoc = lSchreiben.getName();

		InkaClientUtil.deepProtect(this, false, null);

		// Preview without the server PDF path: writes the preview file, may start the preview
		// script and may archive on confirmation.
		if (vbVorschau)
		{
			this.actionVorschau(false);
		}

		// Sends with a fresh fillDocument run; because mbAutomaticMode is true, actionAbsenden
		// hides the enclosing window afterwards.
		if (vbDrucken)
		{
			this.actionAbsenden(false, null);
		}

		return lSchreiben;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// EVENT-HANDLER
	// /////////////////////////////////////////////////////////////////////////////
	/**
	 * Eventhandler fuer Buttons, CheckBoxen etc.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Events arriving while the panel is hidden are ignored, including selection changes made
		// before it is shown.
		if (!this.isVisible())
		{
			return;
		}

		int[] laiSelIndices = null;
		String lsEmail = "";
		String lsFax = "";
		Beteiligter lBeteiligter = null;

		// CHECKBOX WIEDERVORLAGE
		if (e.getSource() == this.jchkWiedervorlage)
		{
			// Schutz der entsprechenden Controls
			InkaClientUtil.deepProtect(this.jdcWiedervorlageDatum, this.jchkWiedervorlage.isSelected(), null);
		}
		// COMBOBOX EMPFAENGER
		else if (e.getSource() == this.jcmbEmpfaenger)
		{
			// Leaving the manual recipient: its typed address, e-mail and fax are saved first,
			// because updateAnschrift overwrites the three fields for any other index.
			if (this.miSelectedEmpfIndex == 0 && this.jcmbEmpfaenger.getSelectedIndex() != this.miSelectedEmpfIndex)
			{

				this.msAnschriftAndererEmpf = this.jtaAnschrift.getText();
				this.msEmailAndererEmpf = this.jtfEmail.getText();
				this.msFaxAndererEmpf = this.jtfFax.getText();

			}

			this.miSelectedEmpfIndex = this.jcmbEmpfaenger.getSelectedIndex();

			// Textfeld Anschrift setzen
			if (this.isVisible())
			{
				// updateAnschrift also rebuilds the template tree for the new recipient, which is
				// why preview and checkboxes are disabled below until a leaf is picked again.
				this.updateAnschrift(null);
			}

			// Sonst Button Sperre anpassen
			this.activateForDocuments(false);

			// Versandzielbezeichner (Empf. wurde evtl. gewechselt) - alle
			// Selektionen zunaechst loeschen
			this.jlistVersandformat.clearSelection();

			// Setze das erste gefundene Versandziel (Email, Fax oder Brief)

			// Bestimme die Liste der Versandziele
			// Versuche, die Email, das Fax zu setzen
			lsEmail = "";
			lsFax = "";

			// getBeteiligter also saves the work panel; it returns null when that save fails
			// without the close or save flag, which ends the handler here.
			lBeteiligter = this.getBeteiligter(this.miSelectedEmpfIndex);

			// Wir brechen ab, wenn kein Beteiligter vorliegt
			if (lBeteiligter == null)
			{
				return;
			}

			// For the manual recipient the saved typed values are used; for the others the
			// contact's e-mail and fax, each staying empty when missing.
			if (this.miSelectedEmpfIndex == 0)
			{
				lsEmail = this.msEmailAndererEmpf;
				lsFax = this.msFaxAndererEmpf;
			}
			else if (this.miSelectedEmpfIndex > 0 && lBeteiligter.getAnsprechPartner() != null)
			{
				if (lBeteiligter.getAnsprechPartner().getEmail() != null)
				{
					lsEmail = lBeteiligter.getAnsprechPartner().getEmail();
				}

				if (lBeteiligter.getAnsprechPartner().getFax() != null)
				{
					lsFax = lBeteiligter.getAnsprechPartner().getFax();
				}
			}

			Vector<String> lvecSelNames = new Vector<String>();

			// The verify helpers return null for usable data, so only the first usable channel in
			// the order e-mail, fax, letter is preselected; a contact with valid e-mail and fax
			// gets only the EMail entry.
			if (InkaClientUtil.verifyEmpfaengerEmail(lsEmail) == null)
			{
				// Wir markieren diesen Eintrag
				lvecSelNames.add(StTabCache.gDetec.getBezeichnerByTyp("EMail"));
			}
			else if (InkaClientUtil.verifyEmpfaengerFax(lsFax) == null)
			{
				// Wir markieren diesen Eintrag
				lvecSelNames.add(StTabCache.gDetec.getBezeichnerByTyp("Fax"));
			}
			else if (InkaClientUtil.verifyEmpfaengerBrief(lBeteiligter, this.jtaAnschrift.getText()) == null)
			{
				// Wir markieren diesen Eintrag
				lvecSelNames.add(StTabCache.gDetec.getBezeichnerByTyp("Brief"));
			}

			if (lvecSelNames.size() > 0)
			{
				// Translates the display names into list positions; the list holds the same
				// getQueueBezeichner entries, so the positions match.
				laiSelIndices = this.getSelectedIndices(lvecSelNames);
				this.jlistVersandformat.setSelectedIndices(laiSelIndices);
			}
		}
		// COMBOBOX SPRACHE
		else if (e.getSource() == this.jcmbSprache)
		{
			// Texte setzen
			this.setVorlagen(null, null, null);
		}
		// BUTTON VORSCHAU
		else if (e.getSource() == this.jbtnVorschau)
		{
			// Clears the subject from an earlier MussBetreff input so the template name applies
			// unless the new fill asks again.
			this.msTitelWechsel = null;
			this.actionVorschau(false);
		}
		// BUTTON ABSENDEN: keine Aktion
		else if (e.getSource() == this.jbtnAbsenden)
		{
		}
	}

	/**
	 * Liefert ein Array an selektierten Feldern im PdC - zum Setzen bzw.
	 * Valdieren
	 */
	private int[] getSelectedIndices(Vector<String> rvecSelNames)
	{
		// Queue names that also fill the output list, in list order.
		String[] lasVersandarten = StTabCache.gDetec.getQueueBezeichner();
		String lsName = "";
		int[] laiSelIndices = null;

		// Null input returns null. Each name takes the position of its first case-insensitive
		// match; a name without a match keeps the array's default 0, which selects the first
		// entry.
		if (rvecSelNames != null)
		{
			laiSelIndices = new int[rvecSelNames.size()];

			for (int i = 0; i < rvecSelNames.size(); i++)
			{
				lsName = rvecSelNames.get(i);

				for (int j = 0; j < lasVersandarten.length; j++)
				{
					if (lasVersandarten[j].equalsIgnoreCase(lsName))
					{
						laiSelIndices[i] = j;
						break;
					}
				}
			}
		}

		return laiSelIndices;
	}

	/**
	 * AKTION VORSCHAU
	 */
	private void actionVorschau(boolean vbDetec)
	{
		Document ldocData = null;
		String lsDocument = null;

		// Editieren uebernehmen, da der Benutzer nicht gezwungen werden muss
		// anschliessend noch
		// einen Klick zu machen
		this.jtabFreitextTabelle.editingStopped(null);
		// Schriftstueck einfuegen
		ldocData = this.fillDocument();

		// fillDocument returns null when no template was loaded or parsed.
		if (ldocData == null)
		{
			JOptionPane.showMessageDialog(this, "Es wurde keine Vorlage gew\u00e4hlt.", "Fehler", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Schlagworte einfuegen
		this.addSchlagworte(ldocData);
		// XML-String
		lsDocument = this.writeDocument(ldocData);

		// Server path: the serialized XML is rendered to a PDF by the Detec service and displayed;
		// both calls in this class pass false.
		if (vbDetec)
		{
			Schriftwechsel lSW = (Schriftwechsel)ParameterFactory.getWebObject(Schriftwechsel.class);
			lSW.setInhalt(lsDocument.getBytes());
			lSW = StTabCache.gDetec.getDetecPDF(lSW);
			InkaClientUtil.showPDFDocument(lSW.getInhalt(), false);
		}
		else
		{
			// Anzeigen
			if (ldocData != null && InkaClientProperties.getString("vorschau.typ") != null)
			{
				// Writes the preview file and, with true, starts the configured preview script;
				// this runs only when a preview type is configured.
				this.erzeugeDateiAusgabe(lsDocument, KEY_VORSCHAU, true);
			}

			// Archiving the preview is offered only when gui.vorschauarchiv is set, and proceeds
			// only on OK.
			if (InkaClientProperties.getBoolean("gui.vorschauarchiv")
					&& JOptionPane.showConfirmDialog(MainFrame.getInstance(), "M\u00f6chten Sie die Vorschau archivieren?",
							"Archivieren...", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION)
			{
				// Archivieren
				try
				{
					// Builds vorschauText from the preview XML written just above, so it needs
					// vorschau.typ xml and an existing output file.
					this.erstelleVorschauText();
				}
				catch (Throwable t)
				{
					// A failure aborts archiving unless the ignore property is true; then
					// archiving continues without a new preview text.
					boolean ignore = InkaClientProperties
							.getBoolean("schriftwechsel.vorschau.text.ignore.fehlermeldung");
					if (!ignore)
					{
						InkaClientUtil.showErrorMessage(t.getMessage(), t);
						return;
					}
				}

				// Archives the already filled document, which already carries the keywords, with
				// vbNurArchiv true, so the archive service is called instead of printing; pending
				// TR events and a ticked follow-up are handled there as well.
				this.actionAbsenden(true, ldocData);
				this.mbVorschauArchiviert = true;

				// Changes the case status to the template's status; a null result from setStatus
				// only produces a notice, and the rest of the flow still runs.
				if (jchkAutomatischerStatuswechsel.isSelected()) {
					ArbeitsPanel lAP = MainFrame.getInstance().getCurrentArbeitsPanel();
					if (lAP.setStatus(lAP.getAkte().getID(), mStatuswechselDataContainer.status, null, -1L) == null) {
						InkaClientUtil.showMessage("Der gew\u00fcnschte Status "
								+ mStatuswechselDataContainer.label
								+ " konnte nicht gesetzt werden. " +
								"Der Vorgang wird aber trotzdem weitergef\u00fchrt.");
					}
				}

				// Only index 2, the Gläubigervertreter, gets a CTI feedback message;
				// versendeCTIRueckmeldung itself returns early for cases that are not CTI cases.
				int empfaengerIndex = jcmbEmpfaenger.getSelectedIndex();
				if (empfaengerIndex == 2)
				{
					versendeCTIRueckmeldung(getAkte());
				}
			}
			else
			{
				// Declining, or a disabled archive option, resets the flag, so
				// isVorschauArchiviert reports only on the latest preview.
				this.mbVorschauArchiviert = false;
			}
		}
	}

	/**
	 * Reads the preview XML that erzeugeDateiAusgabe wrote and extracts a text of at most 3000
	 * characters into vorschauText. The preconditions (xml preview type, existing output file,
	 * configured and existing template directory) are checked in turn; a failure logs a warning
	 * and throws VorschauTextException with the abort notice appended.
	 */
	private void erstelleVorschauText()
			throws VorschauTextException
	{
		String text = null;
		String msg_abbruch = "Vorgang wird abgebrochen!"; 
		// sicherstellen, dass es sich um vorschau.typ = xml handelt
		// ansonsten keine Verarbeitung
		String valueVorschau = InkaClientProperties.getString("vorschau.typ");
		if (!"xml".equalsIgnoreCase(valueVorschau))
		{
			AIALog.gSchriftLog
					.warn("Es ist kein xml als Vorschau-Typ konfiguriert. Es kann daher kein Vorschau-Text erzeugt werden!");
			
			throw new VorschauTextException(
					"Es ist kein xml als Vorschau-Typ konfiguriert. Es kann daher kein Vorschau-Text erzeugt werden! "+msg_abbruch);
		}

		// sicherstellen, dass die Vorschau-Datei vorhanden ist
		String vorschOderVerschlDatei = InkaClientProperties
				.getString("vorschau.ausgabedatei");
		File vorschau_xml = new File(vorschOderVerschlDatei);

		if (!vorschau_xml.exists())
		{
			AIALog.gSchriftLog.warn(
					"Vorschau-XML-Datei ist nicht gefunden worden! " + "Pfad zur XML-Vorschau-Datei ist "
							+ vorschau_xml.getAbsolutePath());

			
			throw new VorschauTextException(
					"Vorschau-XML-Datei ist nicht gefunden worden! Pfad zur XML-Vorschau-Datei ist "
							+ vorschau_xml.getAbsolutePath() + " - " + msg_abbruch);
		}
		else
		{
			// Pfad zum Vorlagenverzeichnis aus der Konfigurationsdatei lesen
			String vorlagenRootDir = InkaClientProperties.getString(KEY_VORLAGE_ROOT_DIR);
			if (vorlagenRootDir != null && !vorlagenRootDir.isEmpty())
			{
				File rootDir = new File(vorlagenRootDir);
				if (rootDir.exists())
				{
					FileContainer container;
					try
					{
						// FileContainer pairs the preview XML with the template root directory;
						// SchriftwechselHelfer.parse returns its text, trimmed here, and any
						// failure aborts with the cause attached.
						container = new FileContainer(vorschau_xml, rootDir);
						text = SchriftwechselHelfer.parse(container).trim();
					}
					catch (Exception e)
					{
						throw new VorschauTextException(
								"Fehler beim Verarbeiten der Vorschau-XML-Datei! " + msg_abbruch, e);
					}

					// verarbeiten der Vorschau-Datei im XML-Format
					try
					{
						// extractVorschauText picks the preview part from the parsed text; any
						// failure, runtime errors included, is logged and wrapped with a request
						// to repeat the action.
						vorschauText = SchriftwechselHelfer.extractVorschauText(text);

						// Longer texts are cut to their first 3000 characters: a 3500-character
						// text logs 3500 in the warning and keeps characters 0 to 2999.
						if (StringUtils.length(vorschauText) > 3000)
						{
							AIALog.gSchriftLog.warn("L\u00e4nge des Vorschau-Textes ist l\u00e4nger als 3000 Zeichen. "
									+ "Anzahl Zeichen ist " + vorschauText.length() + " . " + "" 
									+ "Vorschau-Text wird nun gek\u00fcrzt!");

							vorschauText = StringUtils.left(vorschauText, 3000);
						}

					}
					catch (Throwable t)
					{
						AIALog.gSchriftLog
								.error("Fehler beim Erzeugen des Vorschau-Textes! " + "Fehlermeldung ist : " + t.getMessage());
						throw new VorschauTextException(
								"Fehler beim Erzeugen des Vorschau-Textes! " + msg_abbruch + " "
										+ "Bitte wiederholen Sie den Vorgang.",
								t);

					}
				}
				else
				{
					AIALog.gSchriftLog.warn("Pfad zum Vorlagenverzeichnis existiert nicht! " + "Pfad lautet : " + rootDir);
					
					throw new VorschauTextException(
							"Pfad zum Vorlagenverzeichnis existiert nicht! " + "Pfad lautet : " + rootDir 
							+ " - " + msg_abbruch);
				}
			}
			else
			{
				AIALog.gSchriftLog.warn("Es ist nichts gepflegt f\u00fcr den Schl\u00fcssel " + KEY_VORLAGE_ROOT_DIR);
				
				throw new VorschauTextException("Es ist nichts gepflegt f\u00fcr den Schl\u00fcssel " + KEY_VORLAGE_ROOT_DIR 
						+ " - " + msg_abbruch);
			}
		}
	}
    
    /**
     * Sends the letter text to the case's order as a SCHRIFTWECHSEL feedback through the CTI web
     * service. Unlike erstelleVorschauText, missing preconditions only log a warning and return; a
     * missing template directory also shows an error.
     */
    private void versendeCTIRueckmeldung(Akte akte) {
        if (akte == null) {
            return;
        }
        
        boolean ctiAkte = akte.isCtiAkte();
        if (!ctiAkte) {
            return;
        }
        
        String text = null;
        // A template flagged for alternative text sends that text directly and skips reading the
        // preview file.
        if (mbDokumentVerwendungAlternativText) {
            text = msDokumentAlternativText;
        } else {
            String valueVorschau = InkaClientProperties.getString("vorschau.typ");
            if (!"xml".equalsIgnoreCase(valueVorschau)) {
                AIALog.gEinzelog.warn("Es ist kein xml als Vorschau-Typ konfiguriert. Es kann daher kein Dokument zu CTI \u00fcbermittelt werden!");
                return;
            }
            
            String vorschOderVerschlDatei = InkaClientProperties.getString("vorschau.ausgabedatei");
            File vorschau_xml = new File(vorschOderVerschlDatei);
            if (!vorschau_xml.exists()) {
                AIALog.gEinzelog.warn("Vorschau-XML-Datei ist nicht gefunden worden! Es kann daher kein Dokument zu CTI \u00fcbermittelt werden! Pfad zur XML-Vorschau-Datei ist "
                        + vorschau_xml.getAbsolutePath());
                return;
            }
            
            String vorlagenRootDir = InkaClientProperties.getString("cti.rueckmeldung.vorlage.root.dir");
            if (vorlagenRootDir == null || vorlagenRootDir.isEmpty()) {
                AIALog.gEinzelog.warn("Es ist nichts gepflegt f\u00fcr den Schl\u00fcssel cti.rueckmeldung.vorlage.root.dir . Abbruch!");
                return;
            }
            
            File rootDir = new File(vorlagenRootDir);
            if (!rootDir.exists()) {
                AIALog.gEinzelog.warn("Pfad zum Vorlagenverzeichnis existiert nicht! Pfad lautet : " + rootDir
                        + " . Abbruch!");
                InkaClientUtil.showErrorMessage("Pfad zum Vorlagenverzeichnis existiert nicht! Pfad lautet : " + rootDir
                        + " . Abbruch!");
                return;
            }
            
            try {
                FileContainer container = new FileContainer(vorschau_xml, rootDir);
                text = SchriftwechselHelfer.parse(container).trim();
            } catch (Exception e) {
                InkaClientUtil.showErrorMessage("Fehler beim Verarbeiten der Vorschau-XML-Datei! Erstellung R\u00fcckmeldung an CTI wird abgebrochen! <br/>Es wird keine R\u00fcckmeldung verschickt! Vorgang ggf. wiederholen!",
                        e);
                return;
            }
            // Here the letter body is extracted, not the preview text used for archiving.
            text = SchriftwechselHelfer.extractBriefinhalt(text);
        }
        
        // Beyond 2000 characters the text is replaced by the configured text, or 'Siehe separates
        // Schreiben.' when none is set, and the user is told to send the document another way; a
        // 2500-character body therefore arrives as that short text.
        if (text.length() > 2000) {
            text = InkaClientProperties.getString("cti.rueckmeldung.vorlage.textzulang");
            if (StringUtils.isEmpty(text)) {
                text = "Siehe separates Schreiben.";
            }
            InkaClientUtil.showMessage("Der Text der Statusmeldung ist l\u00e4nger als 2000 Zeichen. Bitte senden Sie das Dokument auf anderen Weg (E-Mail) an den Empf\u00e4nger!");
        }
        
        // A due date is sent only when follow-up is ticked and a date is chosen; otherwise the
        // field stays null.
        XMLGregorianCalendar ldWvl = null;
        if (jchkWiedervorlage.isSelected() && jdcWiedervorlageDatum.getDate() != null) {
            ldWvl = XmlUtils.convert(jdcWiedervorlageDatum.getDate());
        }
        
        try {
            CtiImportExportServiceBeanSEI ctiImportExportServiceBeanSEI = Webservices.getInstance()
                    .getCtiImportExportWebService();
            RueckmeldungRequest rueckmeldungRequest = ParameterFactory.getRueckmeldungRequest();
            // The request carries the case id as order id, the message text, the template name as
            // subject, the optional due date and the SCHRIFTWECHSEL type.
            rueckmeldungRequest.setAuftragId(getAkte().getID());
            rueckmeldungRequest.setNachrichtAnVCText(text);
            rueckmeldungRequest.setNachrichtAnVCThema(msVorlageName);
            rueckmeldungRequest.setRueckmeldungBis(ldWvl);
            rueckmeldungRequest.setTyp(RueckmeldungTyp.SCHRIFTWECHSEL);
            ctiImportExportServiceBeanSEI.erstelleRueckmeldung(rueckmeldungRequest);
        } catch (Exception e) {
            InkaClientUtil.showErrorMessage("Fehler beim Senden der R\u00fcckmeldung aufgetreten!", e);
        }
    }
    
    /**
     * Marks every pending partial-settlement event with IstInTeilAbr 'J' and saves it through the
     * event web service one at a time; a failure is logged and shown for that event and the loop
     * continues with the next. The online indicator is set per event and reset in finally.
     */
    private void updateTREreignisse() {
        if (maTREreignisse != null) {
            for (int i = 0; i < maTREreignisse.length; i++) {
                maTREreignisse[i].setIstInTeilAbr("J");
                
                // Sets the authentication parameters on the event before the update call.
                ParameterFactory.setAuthParams(maTREreignisse[i]);
                
                try {
                    MainFrame.getInstance().setOnline("Update Ereignis " + i + " von " + maTREreignisse.length);
                    Webservices.getInstance().getEreignisWebservice().updateEreignis(maTREreignisse[i]);
                } catch (Exception e) {
                    String lsMessage = "Ein Ereignis konnte nicht aktualisiert werden, ID: " + maTREreignisse[i].getID();
                    AIALog.gWeblog.error(lsMessage, e);
                    
                    InkaClientUtil.showErrorMessage(lsMessage, e);
                } finally {
                    MainFrame.getInstance().setOffline();
                }
            }
        }
    }

    /**
     * Returns null when the recipient data suit the chosen output names, otherwise an error text
     * that actionAbsenden shows.
     */
    private String verifyEmpfaenger(String[] raobjNames) {
        int liSelIndex = jcmbEmpfaenger.getSelectedIndex();
        // Index 0 stands for a manually entered recipient
        if (liSelIndex == 0) {
            return InkaClientUtil.verifyEmpfaengerDaten(raobjNames, null, jtaAnschrift.getText(), jtfEmail.getText(),
                    jtfFax.getText());
        }
        // Other indices are checked against the party from getBeteiligter, which also saves the
        // work panel.
        return InkaClientUtil.verifyEmpfaengerDaten(raobjNames, getBeteiligter(liSelIndex), null, null, null);
    }
    
    /**
     * Runs the configured preview or keyword script away from the Swing thread and reports its
     * result. Unless gui.process.dontwaitfor is set, it polls the exit code once a second up to
     * schlagwort.process.maxsec seconds and then destroys the process; the shared flag is cleared
     * at the end in every case.
     */
    private class ProcessThread extends Thread {
        
        String[]         masCommandArray = null;
        SchriftwechselPanel mPanel   = null;
        
        public ProcessThread(SchriftwechselPanel rPanel, String[] rasCommandArray) {
            masCommandArray = rasCommandArray;
            mPanel = rPanel;
        }
        
        @Override
        public void run() {
            try {
                Runtime lRun = Runtime.getRuntime();
                // The first array element is the program, the rest are its arguments, as built in
                // erzeugeDateiAusgabe.
                Process lProc = lRun.exec(masCommandArray);
                
                int liRet = 0;
                int liMaxSec = InkaClientProperties.getInt("schlagwort.process.maxsec");
                String lsMessage = null;
                
                // With waiting switched off liRet stays 0, so no exit code or timeout is reported.
                if (!InkaClientProperties.getBoolean("gui.process.dontwaitfor")) {
                    int i = 0;
                    // poll once per second until the process has ended or the time limit is reached
                    do {
                        try {
                            Thread.sleep(1000);
                            lsMessage = null;
                            liRet = 0;
                            
                            // exitValue throws IllegalThreadStateException while the process still
                            // runs; on success setting i to the limit ends the loop. With maxsec
                            // 3, three polls that all throw leave i at 3, liRet -1 and the timeout
                            // message. With a limit of 0 or less the counter never reaches it
                            // through timeouts, so the loop lasts until the process exits.
                            liRet = lProc.exitValue();
                            i = liMaxSec;
                            
                            // Schedules a repaint of the enclosing panel once the script has
                            // finished.
                            repaint(0);
                        } catch (IllegalThreadStateException lITSE) {
                            i++;
                            lsMessage = "Das Script beendete sich nicht innerhalb von " + liMaxSec
                                    + " Sekunden.";
                            liRet = -1;
                        }
                    }
                    
                    while (i != liMaxSec);
                    
                    try {
                        // Ends a script still running after the time limit; for a process that
                        // already exited this has no effect.
                        lProc.destroy();
                    } catch (Exception e) {
                        AIALog.gLog.warn("Prozess lieferte fehler bei Abbruch: ", e);
                    }
                }
                
                // A timeout keeps its own message; a nonzero exit code gets the generic text with
                // the code.
                if (liRet != 0) {
                    if (lsMessage == null) {
                        lsMessage = "Das Script gab folgenen Fehlercode zur\u00fcck: " + liRet;
                    }
                    
                    InkaClientUtil.showErrorMessage(lsMessage);
                }
                
            } catch (Exception e) {
                AIALog.gSchriftLog.error("Konnte Vorschau nicht starten.", e);
                
                InkaClientUtil.showErrorMessage("Konnte Vorschau nicht starten.", e);
            } finally {
                // Cleared even after an exception, so a later preview can start a new script.
                istVerschlagwortungsmaskeAufgerufen.set(false);
            }
            
            // Pairs with setOnline("Externer Prozess") in erzeugeDateiAusgabe.
            MainFrame.getInstance().setOffline();
        }
    }
    
    /**
     * Sends or archives a filled document. A document handed over from actionVorschau is reused,
     * so the user is not asked for input fields twice; otherwise fillDocument builds a fresh one
     * from the stored template bytes.
     */
    private void actionAbsenden(boolean vbNurArchiv, Document rLocData) {
        Document ldocData = null;
        // Commits a cell still being edited so its value reaches the free-text model before
        // filling.
        jtabFreitextTabelle.editingStopped(null);
        
        if (rLocData != null) {
            ldocData = rLocData;
        } else {
            ldocData = fillDocument();
        }
        if (ldocData == null) {
            JOptionPane.showMessageDialog(this, "Es wurde keine Vorlage gew\u00e4hlt.", "Fehler",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        List<String> bezeichner = null;
        // List selection first, then the unattended targets, then an empty list; convertToNames
        // turns the display names into output object names.
        if ((jlistVersandformat.getSelectedValuesList() != null) && (!jlistVersandformat.getSelectedValuesList().isEmpty())) {
            bezeichner = jlistVersandformat.getSelectedValuesList();
        } else {
            bezeichner = (mAutoVersandZiele == null) ? Collections.EMPTY_LIST : Arrays.asList(mAutoVersandZiele);
        }
        
        String[] laobjNamen = StTabCache.gDetec.convertToNames(bezeichner);
        
        // Only interactive sending requires an output device; in automatic mode an empty selection
        // is passed on.
        if (!mbAutomaticMode && (laobjNamen == null || laobjNamen.length == 0)) {
            JOptionPane.showMessageDialog(this, "Es wurde kein Ausgabeger\u00e4t gew\u00e4hlt.", "Fehler",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        String lsFehler = verifyEmpfaenger(laobjNamen);
        
        if (lsFehler != null) {
            JOptionPane.showMessageDialog(this, lsFehler, "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        try {
            // The keyword file is a separate document whose root Dokument element receives only
            // the Schlagwort entries; it goes to the schlagwort output without starting a script.
            Document lSchlagDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element lDocElement = lSchlagDoc.createElement("Dokument");
            lSchlagDoc.appendChild(lDocElement);
            
            if (!addSchlagworte(lSchlagDoc)) {
                AIALog.gSchriftLog.warn("Schlagworte konnten nicht gesetzt werden!");
            }
            String lsSchlagwort = writeDocument(lSchlagDoc);
            erzeugeDateiAusgabe(lsSchlagwort, "schlagwort", false);
        }

        catch (Exception ex) {
            // A failed keyword file is only reported; sending continues.
            InkaClientUtil.showErrorMessage("Konnte die Schlagwortdatei nicht schreiben. " + ex.getMessage(), ex);
        }
        
        
        try {
            sendDocument(ldocData, vbNurArchiv);
            // Runs only when sendDocument returns without throwing.
            updateTREreignisse();
            
            // When the template's cost-exclusion box is ticked, the work panel's case header is
            // updated after a send that did not throw.
            if (getCheckBoxAusschlussOhneWeitereKosten().isSelected()) {
                MainFrame.getInstance().getCurrentArbeitsPanel().updateAktenkopfAbrechnungOhneWeitereKosten(false);
            }
        } catch (Exception e) {
            String lsMessage = "Folgender Fehler ist beim Versenden der Korrespondenz aufgetreten: " + e.getMessage();
            InkaClientUtil.showErrorMessage(lsMessage, e);
        }
        
        // The follow-up is created even when sending failed, because that exception is caught
        // above.
        if (jchkWiedervorlage.isSelected()) {
            doWiedervorlageArchiv();
        }
        
        // Unattended runs close the window hosting the panel after sending.
        if (mbAutomaticMode && SwingUtilities.getRoot(this) != null) {
            SwingUtilities.getRoot(this).setVisible(false);
        }
    }

    /**
     * Writes an XML string to the file named by <prefix>.ausgabedatei and may start
     * <prefix>.script with arguments from <prefix>.script.param. Only the types xml and word are
     * written, both as ISO-8859-1 text; any other type shows an error.
     */
    public void erzeugeDateiAusgabe(String lsDocument, String rsPropertie, boolean vbStartScript) {

        String vorschOderVerschlDatei = InkaClientProperties.getString(rsPropertie + ".ausgabedatei");

        if (InkaClientProperties.getString(rsPropertie + ".typ").equalsIgnoreCase("xml")
                || InkaClientProperties.getString(rsPropertie + ".typ").equalsIgnoreCase("word")) {
            AIALog.gSchriftLog.info("Schreibe " + rsPropertie + "-Datei nach '" + vorschOderVerschlDatei + "'");

            File file = null;
            try {
                // The value tmp creates a new temporary file named after the prefix; any other
                // value is a fixed path whose old file is deleted first.
                if ("tmp".equalsIgnoreCase(vorschOderVerschlDatei)) {
                    file = File.createTempFile(rsPropertie + "", ".xml");
                } else {
                    file = new File(vorschOderVerschlDatei);
                    file.delete();
                }
                // The three writers close in reverse order when the block ends, flushing the
                // buffer before the file closes.
                try (FileOutputStream fis = new FileOutputStream(file);
                        OutputStreamWriter osw = new OutputStreamWriter(fis, "ISO-8859-1");
                        BufferedWriter bw = new BufferedWriter(osw)) {
                    bw.write(lsDocument);
                }
            } catch (Exception e) {
                String errMess = "Konnte Vorschau-Datei '" + ((file == null) ? "null" : file.getAbsolutePath())
                        + "' nicht schreiben.";
                AIALog.gSchriftLog.error(errMess, e);

                InkaClientUtil.showErrorMessage(errMess, e);
            }
        } else {
            InkaClientUtil
                    .showErrorMessage("Unbekannter Dateityp bei der Dateiausgabe. " + vorschOderVerschlDatei);
        }

        // A script starts only when requested, configured and non-empty, and only while no other
        // script is being waited for.
        if (vbStartScript && InkaClientProperties.getString(rsPropertie + ".script") != null) {
            if (InkaClientProperties.getString(rsPropertie + ".script").length() > 0) {
                if (istVerschlagwortungsmaskeAufgerufen.get()) {
                    InkaClientUtil
                            .showErrorMessage("Es ist schon eine Verschlagwortungsmaske ge\u00f6ffnet. Bitte schlie\u00dfen Sie diese zuerst.");
                    return;
                }

                // A non-empty single value gives a two-element command; otherwise the multi-valued
                // form adds one argument per value. In both, 'tmp' is replaced by the configured
                // output setting. Example: script view.cmd, parameter tmp and output out.xml give
                // [view.cmd, out.xml]; without parameters the command is [view.cmd].
                String lsParam = InkaClientProperties.getString(rsPropertie + ".script.param");
                String[] lasParams = InkaClientProperties.getMultiString(rsPropertie + ".script.param");

                String[] lasCommandArray = null;
                if ((lsParam != null) && (lsParam.length() > 0)) {
                    lasCommandArray = new String[2];
                    if ("tmp".equalsIgnoreCase(lsParam)) {
                        lasCommandArray[1] = vorschOderVerschlDatei;
                    } else {
                        lasCommandArray[1] = lsParam;
                    }
                } else if ((lasParams != null) && (lasParams.length > 0)) {
                    lasCommandArray = new String[lasParams.length + 1];
                    for (int i = 0; i < lasParams.length; i++) {
                        if ("tmp".equalsIgnoreCase(lasParams[i])) {
                            lasCommandArray[i + 1] = vorschOderVerschlDatei;
                        } else {
                            lasCommandArray[i + 1] = lasParams[i];
                        }
                    }
                } else {
                    lasCommandArray = new String[1];
                }

                // Position 0 is always the script itself.
                lasCommandArray[0] = InkaClientProperties.getString(rsPropertie + ".script");

                try {
                    // gui.process.dontstart skips the launch and leaves the flag untouched.
                    if (!InkaClientProperties.getBoolean("gui.process.dontstart")) {
                        ProcessThread lProcess = new ProcessThread(this, lasCommandArray);
                        // The flag is set before start, so the thread's finally block cannot clear
                        // it before it was set.
                        istVerschlagwortungsmaskeAufgerufen.set(true);

                        lProcess.start();
                        MainFrame.getInstance().setOnline("Externer Prozess");

                    }
                } catch (Exception e) {
                    // When the launch itself fails no thread will clear the flag, so it is cleared
                    // here.
                    InkaClientUtil.showErrorMessage("Konnte Vorschau nicht starten.<br>" + e.getMessage(), e);
                    AIALog.gSchriftLog.warn("Konnte Vorschau nicht starten.\n" + e.toString());
                    istVerschlagwortungsmaskeAufgerufen.set(false);
                }
            }
        }
    }
    
    /**
     * Creates an archive follow-up for the case on the chosen date, with priority, title and
     * remark from the archiv.text properties.
     */
    private void doWiedervorlageArchiv() {
        EloClientUtil.createWiedervorlage(getAkte(), mDateFormat.format(jdcWiedervorlageDatum.getDate()), InkaClientProperties.getString("archiv.text.prioritaet"),
                InkaClientProperties.getString("archiv.text.bezeichnung"), InkaClientProperties
                        .getString("archiv.text.bemerkung"), null);
    }

    /**
     * Serializes a DOM document with the DOM Load and Save API, pretty-printed and encoded in
     * ISO-8859-1, and decodes the bytes with the same charset so characters survive the round
     * trip. Failures are logged and yield null.
     */
    public String writeDocument(Document ldocData) {

        AIALog.gSchriftLog.debug("ID des Dokuments: " + System.identityHashCode(ldocData));

        String lsDocument = null;

        try {
            org.w3c.dom.bootstrap.DOMImplementationRegistry registry;

            registry = org.w3c.dom.bootstrap.DOMImplementationRegistry.newInstance();

            org.w3c.dom.ls.DOMImplementationLS impl = (org.w3c.dom.ls.DOMImplementationLS) registry
                    .getDOMImplementation("LS");

            org.w3c.dom.ls.LSSerializer writer = impl.createLSSerializer();

            writer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE);

            org.w3c.dom.ls.LSOutput output = impl.createLSOutput();
            output.setEncoding("ISO-8859-1");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            output.setByteStream(baos);
            writer.write(ldocData, output);

            lsDocument = baos.toString("ISO-8859-1");

        } catch (Exception e) {
            AIALog.gSchriftLog.error("Fehler bei der Erzeugung des XML-Stroms", e);
        }

        return lsDocument;
    }

    /**
     * Sends the filled document to the Detec service, archiving it when vbNurArchiv is true and
     * printing it otherwise. A failure whose message starts with 'Login fehlgeschlagen' is shown
     * and swallowed; any other is logged and rethrown to actionAbsenden.
     */
    private void sendDocument(Document ldocData, boolean vbNurArchiv) throws Exception {
        
        DetecServiceBeanSEI lWebService = Webservices.getInstance().getDetecWebservice();
        
        DetecParameter lParam = ParameterFactory.getDetecParameter();
        ByteArrayOutputStream lBAOS = new ByteArrayOutputStream();
        
        try {
            MainFrame.getInstance().setOnline("Drucke...");
            
            // Serialized with document2OutputStream; the service receives the raw bytes.
            InkaClientUtil.document2OutputStream(ldocData, lBAOS);
            
            lParam.setInhalt(lBAOS.toByteArray());
            lParam.setAuftragID(getAkte().getID());
            lParam.setISNr(getAkte().getISNr());
            // The recipient is sent as its combo index in text form, for example "2" for the
            // Gläubigervertreter.
            lParam.setBeteiligter("" + jcmbEmpfaenger.getSelectedIndex());
            
            lParam.setBetreff("" + ((msTitelWechsel == null) ? msCurrentSelectedDoc : msTitelWechsel));
            
            lParam.setComment("Autoschriftwechsel");
            
            lParam.setEmpfaenger(jtaAnschrift.getText());
            lParam.setVorschauText(vorschauText);
            
            lParam.setAusschlussOhneWeitereKosten(getCheckBoxAusschlussOhneWeitereKosten().isSelected());
            
            if (vbNurArchiv) {
                lWebService.archive(lParam);
            } else {
                lWebService.print(lParam);
            }
        } catch (Exception e) {
            String lsAntwort = e.getMessage();
            
            if (lsAntwort != null && lsAntwort.startsWith("Login fehlgeschlagen")) {
                InkaClientUtil
                        .showErrorMessage("Die Datenbankverbindung wurde zur\u00fcckgesetzt. Bitte versuchen Sie es nach einen kurzen Wartezeit erneut.");
                return;
            } else {
                AIALog.gWeblog.debug("Die Korrespondenz konnte nicht abgesendet werden.", e);
                
                throw (e);
            }
        } finally {
            MainFrame.getInstance().setOffline();
            
            // Cleared whatever the outcome, so a preview text is not reused for a later document.
            vorschauText = null;
        }
    }

    /**
     * Fuegt ein Schlagwort mit den uebergebenen Feldern in das XML Dokument ein.
     * Liefert das erzeugte Element oder null, wenn Name oder Wert fehlen.
     */
    private Element createSchlagwort(Document rDoc, String rsName, String rsValue, boolean vbAppend) {
        // Only complete pairs produce an element. With vbAppend it goes, followed by a newline
        // text node, under the first Dokument element, whose existence the caller must have
        // checked. Example: ("CLZ", "123") yields <Schlagwort name="CLZ" value="123"/>.
        if (rsName != null && rsValue != null) {
            Element lElement = rDoc.createElement("Schlagwort");
            Attr lName = rDoc.createAttribute("name");
            lName.setNodeValue(rsName);
            lElement.setAttributeNode(lName);
            Attr lValue = rDoc.createAttribute("value");
            lValue.setNodeValue(rsValue);
            lElement.setAttributeNode(lValue);
            if (vbAppend) {
                rDoc.getElementsByTagName("Dokument").item(0).appendChild(lElement);
                rDoc.getElementsByTagName("Dokument").item(0).appendChild(rDoc.createTextNode("\n"));

            }
            AIALog.gSchriftLog.debug("Schlagwort: n:" + rsName + " v:" + rsValue);
            return lElement;
        } else {
            return null;
        }
    }

    /**
     * Fuegt dem uebergebenen Dokument die Schlagworte hinzu. War das erfolgreich, wird true
     * zurueckgeliefert.
     */
    public boolean addSchlagworte(Document rDoc) {

        Node lListe = null;
        Akte lAkte = getAkte();

        // The status comes from the current status or, when there is none, from the wizard's
        // temporary status; any failure here aborts with false before a keyword is written.
        int viStatus;
        try {
            if (MainFrame.getInstance().getCurrentArbeitsPanel().getCurrentStatus() != null) {
                viStatus = MainFrame.getInstance().getCurrentArbeitsPanel().getCurrentStatus().getTyp();
            } else {
                viStatus = MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getTempStatus();
            }
        } catch (Exception e) {
            AIALog.gDatalog.debug("Konnte Aktenstatus nicht herausfinden, Fehler: " + e.getMessage(), e);
            InkaClientUtil.showErrorMessage("Konnte Aktenstatus nicht herausfinden, Fehler: " + e.getMessage(), e);
            return false;
        }
        try {
            lListe = rDoc.getElementsByTagName("Dokument").item(0);
        } catch (NullPointerException npe) {
            AIALog.gSchriftLog.debug("Kann Dokumnent Tag nicht finden.", npe);
            return false;
        }
        if (lListe == null) {
            AIALog.gSchriftLog.debug("Kann Dokumnent Tag nicht finden.");
            return false;
        }

        // The first four keywords come from the case number and today's date.
        createSchlagwort(rDoc, "Kurzbezeichnung", "IS " + lAkte.getISNr(), true);
        createSchlagwort(rDoc, "Datum", mDateFormat.format(new Date()), true);
        createSchlagwort(rDoc, "Ablagedatum", mDateFormat.format(new Date()), true);
        createSchlagwort(rDoc, "InkassoNr", lAkte.getISNr(), true);
        String lsMTGNR = lAkte.getGlaeubiger().getMTGNR();
        // A missing MTGNR asks the user: the second button ('Abbrechen') returns false, the first
        // continues with an empty number that fillString pads with '0' to six places, the '000000'
        // named in the dialog.
        if (lsMTGNR == null) {
            int liAntwort = InkaClientUtil.showFrage("Fehler", "Die MTGNR des Gläubigers ist nicht vorhanden. Vorgang abbrechen oder auf '000000' setzen?", new String[] { "Auffüllen", "Abbrechen" });
            if (liAntwort == JOptionPane.NO_OPTION) {
                return false;
            } else {
                lsMTGNR = "";
            }
        }
        lsMTGNR = InkaClientUtil.fillString("0", 6, lsMTGNR);
        String lsCLZ = lAkte.getGlaeubiger().getCLZ();
        if (lsCLZ == null) {
            // A missing CLZ becomes '000'; KundenNr joins CLZ and padded MTGNR, CLZ first.
            lsCLZ = "000";
        }
        createSchlagwort(rDoc, "KundenNr", lsCLZ + lsMTGNR, true);
        createSchlagwort(rDoc, "CLZ", lsCLZ, true);
        createSchlagwort(rDoc, "MTGNR", lsMTGNR, true);
        createSchlagwort(rDoc, "Glaeubigername", lAkte.getGlaeubiger().getName1() + " " + lAkte.getGlaeubiger().getName2(), true);
        if (lAkte.getGlVertreter() != null) {
            createSchlagwort(rDoc, "G_Vertreter", lAkte.getGlVertreter().getName1() + " " + lAkte.getGlVertreter().getName2(), true);
        }
        if (lAkte.getGlaeubiger().getAktenzeichen() != null && lAkte.getGlaeubiger().getAktenzeichen().trim().length() > 0) {
            createSchlagwort(rDoc, "GeschZchnG", lAkte.getGlaeubiger().getAktenzeichen(), true);
        }
        createSchlagwort(rDoc, "CrefoNr", lAkte.getSchuldner().getCrefo(), true);
        createSchlagwort(rDoc, "Schuldnername", lAkte.getSchuldner().getName1() + " " + lAkte.getSchuldner().getName2(), true);
        createSchlagwort(rDoc, "Land", lAkte.getSchuldner().getLand(), true);
        createSchlagwort(rDoc, "Ort", lAkte.getSchuldner().getOrt(), true);

        // A case without order date gets an empty DatAuftrag.
        createSchlagwort(rDoc, "DatAuftrag", lAkte.getDatum() != null ? mDateFormat.format(InkaCalculationUtil.toDateObject(lAkte.getDatum())) : "", true);
        createSchlagwort(rDoc, "InkassoStatus", StTabCache.gStatus.getStatusText(viStatus), true);
        if (lAkte.getKorrespondent() != null) {
            createSchlagwort(rDoc, "Korrespondent", lAkte.getKorrespondent().getName1() + " " + lAkte.getKorrespondent().getName2(), true);
            createSchlagwort(rDoc, "GeschZchnk", lAkte.getKorAktenzeichen(), true);
        }
        createSchlagwort(rDoc, "GeschZchnkVC", lAkte.getGLVAktenzeichen(), true);
        double hauptforderung = InkaCalculationUtil.getHauptforderung(lAkte.getForderungen());
        createSchlagwort(rDoc, "Hauptforderung", "" + InkaClientUtil.getFormattedValue(hauptforderung, 1), true);
        // Drops a domain prefix up to the first backslash: 'DOMAIN\abc' gives 'abc', and a name
        // without backslash stays whole because indexOf returns -1.
        createSchlagwort(rDoc, "Bearbeiter", MainFrame.getInstance().getUserinfo().getBenutzername().substring(MainFrame.getInstance().getUserinfo().getBenutzername().indexOf("\\") + 1), true);
        createSchlagwort(rDoc, "DatUpdate", mDateFormat.format(new Date()), true);
        createSchlagwort(rDoc, "GL_Ort", lAkte.getGlaeubiger().getOrt(), true);
        createSchlagwort(rDoc, "GL_Land", lAkte.getGlaeubiger().getLand(), true);

        AIALog.gSchriftLog.debug("Der GLV: " + ToStringBuilder.reflectionToString(lAkte.getGlVertreter()));
        if (lAkte.getGLVAktenzeichen() != null && lAkte.getGLVAktenzeichen().trim().length() > 0) {
            createSchlagwort(rDoc, "GeschZ_VC", lAkte.getGLVAktenzeichen(), true);
        }

        // Falls back to the raw Sachbearbeiter code when no display name is found.
        String sb_akte = StTabCache.gMitarbeiter.getMitarbeiterAnzeigeNameByKuerzel(lAkte.getSachbearbeiter());
        createSchlagwort(rDoc, "SB_Akte", (sb_akte == null || sb_akte.isEmpty()) ? lAkte.getSachbearbeiter() : sb_akte, true);

        Mitarbeiter ma = StTabCache.gMitarbeiter.getMitarbeiter(lAkte.getSachbearbeiter());

        // Without an employee record both entries are empty strings.
        createSchlagwort(rDoc, "MA_Kuerzel", (ma == null) ? "" : ma.getMitarbeiterZeichen(), true);
        createSchlagwort(rDoc, "MA_Login", (ma == null) ? "" : ma.getLogin(), true);
        return true;
    }

    /**
     * Durchsucht die Attribute nach jedem Feld und versucht, seine Werte zu finden 
     * und einzufuegen.
     */
    private Document fillDocument() {

        try {
            // Re-parses the stored template bytes so every fill starts from unfilled placeholders;
            // a failure is shown and filling continues on whatever mdocVorlage still holds.
            createNewDocument(this.mabyDokumentByteArray);
        }catch (Exception e) {
            InkaClientUtil.showErrorMessage("Fehler beim erneuern des Dokuments: " + e.getMessage(), e);
        }

        Document ldocResult = mdocVorlage;

        Beteiligter lBeteiligter = getEmpfaenger();
        Ansprechpartner lAnsprechpartner = null;
        Mitarbeiter lSachbearbeiter = getSachbearbeiter();

        // Im Automatikmodus den Ansprechpartner des Empfaengers verwenden,
        // sonst den zur Auswahl passenden.
        if (mbAutomaticMode) {
            lAnsprechpartner = lBeteiligter.getAnsprechPartner();
        } else {
            lAnsprechpartner = getAnsprechpartner(jcmbEmpfaenger.getSelectedIndex());
        }

        Node lName2Node = null;
        Node lName3Node = null;
        Node lStrasseNode = null;

        // Without a template nothing is filled and null is returned; without a recipient the
        // unfilled template is returned.
        if (ldocResult != null && lBeteiligter != null) {
            // Ereignisse der Akte holen
            maEreignisse = EreignisUtil.getEreignise(((mAutoAkte != null) ? mAutoAkte : MainFrame.getInstance().getCurrentArbeitsPanel().getAkte()).getID());
            // Events were just reloaded from the server for the unattended or current case; the
            // events still pending a partial settlement are picked from them here.
            maTREreignisse = EreignisUtil.getNochTeilabrechnen(maEreignisse);

            NodeList lNodes = mdocVorlage.getElementsByTagName("Attribute");

            // Merken, ob es ein Attribut mit Namen NEU_AR_GesamtAbzug gibt
            mbNeuARGesamtAbzug = (existsAttribute("NEU_AR_GesamtAbzug", lNodes) != null);

            // EingabeDatum is handled before the main loop because its date selects the current
            // event that calcMDAR relies on.
            Node lED = existsAttribute("EingabeDatum", lNodes);
            if (lED != null) {
                NamedNodeMap lMap = lED.getAttributes();
                Node lValue = lMap.getNamedItem("value");
                Date lDate = null;

                do {
                    try {
                        // Eingabefeld fuer das Datum, mit heutigem Datum vorbelegt:
                        JFormattedTextField lField = new JFormattedTextField(new Date());
                        // COMMIT keeps typed text on focus loss; the dialog repeats only when
                        // commitEdit cannot parse the text, and closing it keeps today's default.
                        lField.setFocusLostBehavior(JFormattedTextField.COMMIT);

                        JOptionPane.showMessageDialog(MainFrame.getInstance(), lField, this.getTitle(lValue.getNodeValue()), JOptionPane.ERROR_MESSAGE);
                        lField.commitEdit();
                        lDate = (Date) lField.getValue();
                    } catch (Exception e) {
                        lDate = null;
                    }
                } while (lDate == null);

                // Kept as ISO date for the event comparison and written in date format 3 into the
                // placeholder.
                String lsEDatum = InkaCalculationUtil.toISODate(lDate);
                lValue.setNodeValue(InkaClientUtil.getFormattedValue(lsEDatum, 3));
                // Gibt es ein TG Ereignis zum eingegebenen Datum, wird es als aktuelles Ereignis gesetzt.
                for (int i = 0; i < maEreignisse.length; i++) {
                    // The first TG event booked on the entered date becomes the current event,
                    // whose bookings calcMDAR always includes.
                    if ("TG".equalsIgnoreCase(maEreignisse[i].getZweck())) {
                        if (lsEDatum.equalsIgnoreCase(maEreignisse[i].getEreignisDatum())) {
                            AIALog.gEinzelog.debug("Setze Aktereignis auf: " + maEreignisse[i].getID());
                            EreignisUtil.setAktEreignis(maEreignisse[i]);
                            break;
                        }
                    }
                }
            }

            for (int i = 0; i < lNodes.getLength(); i++) {
                Node lNode = lNodes.item(i);
                NamedNodeMap lMap = lNode.getAttributes();

                if (lMap != null) {
                    Node lName = lMap.getNamedItem("name");
                    System.err.println(i + ". " + (lName != null ? lName.getNodeValue() : null));
                    if (lName != null && lName.getNodeValue().startsWith("ForderungsPos_")) {
                        System.err.println();
                    }
                    Node lValue = lMap.getNamedItem("value");
                    if (lName != null && lValue != null) {
                        String lsFieldName = lName.getNodeValue();
                        AIALog.gDatalog.debug("Bearbeite " + lsFieldName);
                        // Knoten fuer Name2, Name3 und Strasse merken
                        if ("Name2".equalsIgnoreCase(lsFieldName)) {
                            lName2Node = lValue;
                        } else if ("Name3".equalsIgnoreCase(lsFieldName)) {
                            lName3Node = lValue;
                        } else if ("Strasse".equalsIgnoreCase(lsFieldName)) {
                            lStrasseNode = lValue;
                        }
                        // Input fields always take the user's value; Wahl and Alternative fields
                        // only when their value contains a '|' after the first character. The
                        // prefix lengths 5, 4 and 11 are those of Input, Wahl and Alternative.
                        if (lsFieldName.startsWith("Input") || ((lsFieldName.startsWith("Wahl") || lsFieldName.startsWith("Alternative")) && lValue.getNodeValue().indexOf("|") > 0)) {

                            // Wenn es sich um ein Inputfeld Feld handelt, hole den Wert aus
                            // dem Eingabefeld, was vorher vom Benutzer gefuellt wurde
                            int liTypLaennge = ((lsFieldName.startsWith("Input")) ? 5 : ((lsFieldName.startsWith("Wahl")) ? 4 : 11));
                            String lsName = lsFieldName.substring(liTypLaennge);
                            String lsStandardValue = lValue.getNodeValue();
                            // For choice fields the default is the text from position 2 up to the
                            // first '|': 'abHerr|Frau' gives 'Herr'.
                            if (liTypLaennge != 5) {
                                // Nur den ersten Werte aus der Auswahl holen
                                lsStandardValue = lsStandardValue.substring(2, lsStandardValue.indexOf('|'));
                            }
                            // Rows are matched by name, ignoring case; without a matching row the
                            // placeholder keeps its template text.
                            for (int j = 0; j < mFreitextModel.getRowCount(); j++) {
                                if (mFreitextModel.getValueAt(j, 0).toString().equalsIgnoreCase(lsName)) {
                                    String lsValue = ((String) mFreitextModel.getValueAt(j, 1) == null) ? "" : ((String) mFreitextModel.getValueAt(j, 1));
                                    // A value equal to the default prints nothing. setTableData
                                    // seeds Input rows with the attribute's own text and choice
                                    // rows with their first option, so a row the user never
                                    // changed yields an empty placeholder.
                                    if (lsValue.equalsIgnoreCase(lsStandardValue)) {
                                        lsValue = "";
                                    }
                                    lValue.setNodeValue(lsValue);
                                    break;
                                }
                            }
                        } else if ("curr".equals(lsFieldName) || lsFieldName.startsWith("curr")) {

                            // Hole die Waehrung aus der Akte
                            Akte lAkte = getAkte();
                            // Writes the short code of the case's booking currency; an unknown
                            // currency id is logged and the placeholder keeps its template text.
                            try {
                                String kuerzel = StTabCache.gWaehrungen.getKuerzel(lAkte.getBuchungsWaehrung());
                                lValue.setNodeValue(kuerzel);
                            } catch (AIAParameterException e) {
                                AIALog.gLog.error("unbekannte WährungsID: " + lAkte.getBuchungsWaehrung());
                            }
                        } else if (lsFieldName.startsWith("FristCalc")) {
                            // The date was computed when the template was loaded: that day plus
                            // the configured number of days.
                            lValue.setNodeValue("" + mFristMap.get(lName.getNodeValue()));

                        } else if (lsFieldName.equalsIgnoreCase("MussBetreff")) {
                            String lsText = "";
                            // Repeats until a non-blank subject is entered, since cancelling
                            // returns null; the subject then replaces the template name in
                            // sendDocument.
                            do {
                                lsText = JOptionPane.showInputDialog(MainFrame.getInstance(), "Bitte geben Sie einen Betreff ein");
                            } while (lsText == null || lsText.trim().length() < 1);
                            lValue.setNodeValue("" + lsText);
                            msTitelWechsel = lsText;

                        } else if (lsFieldName.startsWith("Eingabe")) {
                            // Eingabefelder werden per Dialog beim Benutzer abgefragt
                            if (lsFieldName.startsWith("EingabeDatum")) {
                                // Wurde bereits oben behandelt
                                continue;
                            } else {
                                // Asks with the value text, quotes removed, as prompt and the
                                // value itself as default; cancelling stores null, which the null
                                // check below turns into an empty string.
                                String lsText = JOptionPane.showInputDialog(MainFrame.getInstance(), this.getTitle(lValue.getNodeValue()), lValue.getNodeValue());
                                lValue.setNodeValue(lsText);
                            }
                        } else {

                            // Statisches Feld: erst die statischen, dann die
                            // abrechnungsbezogenen Werte fuellen.
                            try {
                                // Both fill methods test their own name prefixes, so a name
                                // neither knows keeps its template text. Routing to the settlement
                                // fields uses contains, so a name holding the capitals TR or AR
                                // also triggers those calculations, whose prefix checks then leave
                                // its value alone.
                                fillStaticFields(lName, lValue, lBeteiligter, lAnsprechpartner, lSachbearbeiter);
                            } catch (DOMException | AIAParameterException e) {
                                InkaClientUtil.showErrorMessage("Konnte Feld " + lsFieldName + " nicht füllen.", e);
                            }

                            try {
                                fillAbrechnungFields(lName, lValue, lBeteiligter, lAnsprechpartner, lSachbearbeiter);
                            } catch (Exception e) {
                                InkaClientUtil.showErrorMessage("Fehler beim füllen der Schriftwechselfelder: ", e);
                                // calcMDAR wraps null pointers as 'Nullpointer bei …'; such an
                                // error leaves the attribute loop, so later placeholders stay
                                // unfilled.
                                if (e.getMessage() != null && e.getMessage().startsWith("Nullpointer")) {
                                    break;
                                }
                            }
                        }
                    } else {
                        // Lists the attribute names actually present on an element lacking name or
                        // value, for the error message.
                        StringBuffer lBuf = new StringBuffer();
                        for (int j = 0; j < lMap.getLength(); j++) {
                            lBuf.append(lMap.item(j).getNodeName());
                            if (j != lMap.getLength() - 1) {
                                lBuf.append(',');
                            }
                        }
                        InkaClientUtil.showErrorMessage("In der Schriftwechselvorlage befindet sich ein Element ohne '" + "name" + "' oder '" + "value" + "'. Gefunden wurden: " + lBuf.toString() + ".<br>Bitte prüfen Sie die Vorlage.");
                    }

                    // Null-Werte durch einen Leerstring ersetzen.
                    if (lName != null && lValue != null && lValue.getNodeValue() == null) {
                        // Replaces null values so every placeholder ends up with a string.
                        AIALog.gSchriftLog.warn("Das Schreiben hat im Attribut " + lName.getNodeValue() + " einen NULL Wert. Es wird ein Leerstring gesetzt.");
                        lValue.setNodeValue("");
                    }
                }
            }

            // Wenn der Name3 uebrig geblieben ist, und nicht mehr gefuellt wurde, aber eine 
            // Strasse existiert, so verschieben wir den Strassennamen:
            if (lName3Node != null && lStrasseNode != null && InkaClientUtil.isEmpty(lName3Node.getNodeValue())) {
                // Compacts the address when Name3 stayed empty: the street moves into an empty
                // Name2, otherwise into Name3, and Strasse is blanked. Example: empty Name2 and
                // Name3 with street 'Hauptstr. 1' yield Name2 'Hauptstr. 1' and an empty Strasse.
                if (lName2Node != null && InkaClientUtil.isEmpty(lName2Node.getNodeValue())) {
                    lName2Node.setNodeValue(lStrasseNode.getNodeValue());
                    lStrasseNode.setNodeValue("");
                } else {
                    lName3Node.setNodeValue(lStrasseNode.getNodeValue());
                    lStrasseNode.setNodeValue("");
                }
            }

            // Die ausgewaehlten Eintraege holen
            String[] laobjSelItems = getLaobjSelItems();

            // Attribut fuer die Wiedervorlage, wenn eine Wiedervorlage markiert wurde
            if (jchkWiedervorlage.isSelected()) {
                // Adds a Wiedervorlage attribute with the chosen date to the first Dokument
                // element.
                Element lAttributeTag = ldocResult.createElement("Attribute");
                Attr lName = ldocResult.createAttribute("name");
                lName.setNodeValue("Wiedervorlage");
                lAttributeTag.setAttributeNode(lName);

                Attr lValue = ldocResult.createAttribute("value");
                String lsDateWiedervorlage = mDateFormat.format(jdcWiedervorlageDatum.getDate());
                lValue.setNodeValue(lsDateWiedervorlage);
                lAttributeTag.setAttributeNode(lValue);

                NodeList lNodeList = ldocResult.getElementsByTagName("Dokument");
                if (lNodeList != null) {
                    Node lNode = lNodeList.item(0);
                    lNode.appendChild(lAttributeTag);
                }

            }

            // Jeden ausgewaehlten Eintrag als Attribut "Ausgabe" einfuegen.
            for (int j = 0; j < laobjSelItems.length; j++) {
                // One Ausgabe attribute per output target name.
                String lsValue = laobjSelItems[j];
                Element lAttributeTag = ldocResult.createElement("Attribute");
                Attr lName = ldocResult.createAttribute("name");
                lName.setNodeValue("Ausgabe");
                lAttributeTag.setAttributeNode(lName);

                Attr lValue = ldocResult.createAttribute("value");
                lValue.setNodeValue(lsValue);
                lAttributeTag.setAttributeNode(lValue);

                // Wenn es Knoten gibt, wird die Ausgabe durch appendchild
                // in das erste der Namen Dokument angehangen
                NodeList lNodeList = ldocResult.getElementsByTagName("Dokument");
                if (lNodeList != null && lNodeList.getLength() > 0 && lNodeList.item(0) != null && lAttributeTag != null) {
                    Node lNode = lNodeList.item(0);
                    lNode.appendChild(lAttributeTag);
                }
            }

            // Noch die Email des Empfaengers anhaengen
            Element lEmailTag = ldocResult.createElement("Attribute");
            Attr lName = ldocResult.createAttribute("name");
            lName.setNodeValue("Email");
            lEmailTag.setAttributeNode(lName);

            Attr lValue = ldocResult.createAttribute("value");
            // The e-mail and fax attributes are added on every fill, taken from the text fields
            // whatever the mode.
            lValue.setNodeValue(jtfEmail.getText());
            lEmailTag.setAttributeNode(lValue);

            // Wenn es Knoten gibt, wird die Ausgabe durch appendchild
            // in das erste der Namen Dokument angehangen
            NodeList lNodeList = ldocResult.getElementsByTagName("Dokument");
            if (lNodeList != null && lNodeList.getLength() > 0 && lNodeList.item(0) != null && lEmailTag != null) {
                Node lNode = lNodeList.item(0);
                lNode.appendChild(lEmailTag);
            }

            // Auch die Fax des Empfaengers anhaengen
            Element lFaxTag = ldocResult.createElement("Attribute");
            lName = ldocResult.createAttribute("name");
            lName.setNodeValue("Fax");
            lFaxTag.setAttributeNode(lName);

            lValue = ldocResult.createAttribute("value");
            String lsFax = jtfFax.getText();
            // With fax.trim the number is normalized: '+' becomes '00', '(0)' is removed, then
            // every non-digit goes. Example: '+12 (0)34 567-8' becomes '0012345678'.
            if (InkaClientProperties.getBoolean("fax.trim")) {
                lsFax = InkaClientUtil.replace(lsFax, "+", "00");
                lsFax = InkaClientUtil.replace(lsFax, "(0)", "");
                lsFax = lsFax.replaceAll("[^0-9]", "");
            }
            // fax.prefix and fax.postfix are wrapped around the number in every case.
            lsFax = InkaClientProperties.getString("fax.prefix") + lsFax + InkaClientProperties.getString("fax.postfix");
            lValue.setNodeValue(lsFax);
            lFaxTag.setAttributeNode(lValue);

            // Wenn es Knoten gibt, wird die Ausgabe durch appendchild
            // in das erste der Namen Dokument angehangen
            if (lNodeList != null && lNodeList.getLength() > 0 && lNodeList.item(0) != null && lFaxTag != null) {
                Node lNode = lNodeList.item(0);
                lNode.appendChild(lFaxTag);
            }

        }

        return ldocResult;
    }

	/**
	 * Prompt text: quotes removed and ' eingeben' appended, so '"Frist"' becomes 'Frist eingeben'.
	 */
	private String getTitle(String value) {
		return value.replace("\"", "") + " eingeben";
	}

    /**
     * The recipient party: the unattended one in automatic mode, otherwise the party for the combo
     * index, for which getBeteiligter first saves the work panel.
     */
    private Beteiligter getEmpfaenger() {
        Beteiligter lBeteiligter = null;

        // Im Automatikmodus den vorgegebenen Beteiligten verwenden,
        // sonst den ausgewaehlten Empfaenger.
        if (mbAutomaticMode) {
            lBeteiligter = mAutoBeteiligter;
        } else {
            lBeteiligter = getBeteiligter(jcmbEmpfaenger.getSelectedIndex());
        }
        return lBeteiligter;
    }

	/**
	 * VAT rate type of a booking date. Null or empty dates give MWST_UNBEKANNT; since the
	 * containers are only asked for MWST_16 and MWST_19, such amounts count in the totals but in
	 * neither rate split.
	 */
	enum MwstTyp
	{
		MWST_16, MWST_19, MWST_UNBEKANNT;

		static MwstTyp ermittel(String buchungsdatum)
		{
			if (buchungsdatum == null || buchungsdatum.length() == 0)
			{
				return MWST_UNBEKANNT;
			}
			// Dates use the compact year-month-day form seen in the limits below.
			final Date bu_datum = InkaCalculationUtil.toMediumDateObject(buchungsdatum);
			// the 16 % rate applies to booking dates from 2020-07-01 through 2020-12-31
			final Date mwst16_untere_grenze = InkaCalculationUtil.toMediumDateObject("20200701");
			final Date mwst16_obere_grenze = InkaCalculationUtil.toMediumDateObject("20201231");
			// before and after are strict, so both limit dates count as 16 %: '20201231' gives
			// MWST_16, '20210101' gives MWST_19.
			if (bu_datum.before(mwst16_untere_grenze) || bu_datum.after(mwst16_obere_grenze))
			{
				return MWST_19;
			} else
			{
				return MWST_16;
			}
		}
	}
    /**
     * liefert die Zielformate des Schriftwechselautomaten oder, wenn keine
     * gesetzt sind, die Namen der selektierten Versandformate
     *
     * @return String[]
     */
    private String[] getLaobjSelItems() {
        // Unattended targets win over any list selection here, the reverse of the order
        // actionAbsenden uses.
        String[] laobjSelItems = mAutoVersandZiele;
        if (laobjSelItems == null) {//nicht Schriftwechsel Automat
            laobjSelItems = StTabCache.gDetec.convertToNames(jlistVersandformat.getSelectedValuesList());
        }
        return laobjSelItems;
    }

    /**
     * prüft, ob das Attribut enthalten ist, und liefert das Node (ggf. null)
     *
     * @param rsName zu suchendes Attribut
     * @param rNodes Liste aller Replace-Strings
     * @return Node ohne Inhalt (null), wenn Attribut <b>rsName</b> nicht
     * enthalten
     */
    private Node existsAttribute(String rsName, NodeList rNodes) {
        // Compares the name attribute ignoring case and returns the first matching element itself,
        // not its value node.
        Node lRetNode = null;
        for (int i = 0; i < rNodes.getLength(); i++) {//alle field-Nodes durchlaufen
            Node lNode = rNodes.item(i);
            NamedNodeMap lMap = lNode.getAttributes();
            if (lMap != null) {//Attribute gefunden
                Node lName = lMap.getNamedItem("name");
                if (rsName.equalsIgnoreCase(lName.getNodeValue())) {
                    lRetNode = lNode;
                    break;
                }
            }
        }
        return lRetNode;
    }

    /**
     * fuellt die Abrechnungsfelder (TR_/AR_) des Schriftwechsels
     *
     * @param rName wird bearbeitet
     * @param rValue wird bearbeitet
     * @param beteiligter zugehoeriger Beteiligter
     * @param rAnsprechpartner zugehoeriger Ansprechpartner
     * @param rSachbearbeiter aktuelle Schachbearbeiter
     * @throws Exception generell
     */
    private void fillAbrechnungFields(Node rName,
            Node rValue,
            Beteiligter beteiligter,
            Ansprechpartner rAnsprechpartner,
            Mitarbeiter rSachbearbeiter) throws Exception {
        // The event handed on is always null; calcMDAR reassigns it to each event in turn, so
        // afterwards it is the last event, whose date sets the rate for mdAR_MwStBetrag. With no
        // events it stays null and the VAT step fails as a wrapped null pointer.
        String lsName = rName.getNodeValue();
        Ereignis e = null;
        // Uses the unattended case when set, otherwise the work panel's case.
        final Akte akte = (mAutoAkte == null) ? MainFrame.getInstance().getCurrentArbeitsPanel().getAkte() : mAutoAkte;

        // TR is tested first, so a name containing both goes to the partial settlement.
        if (lsName.contains("TR")) {
            fill_TR_Fields(rValue, beteiligter, lsName);
        } else if (lsName.contains("AR")) {
            fill_AR_Fields(rValue, beteiligter, lsName, e, akte);
        }
        AIALog.gDatalog.debug("Erzeuge Schriftwechsel -->" + lsName + "<-- mit -->" + rValue.getNodeValue() + "<--");
    }

    /**
     * fülle Platzhalter im Schriftwechsel Dokument aus
     *
     * @param rValue Value
     * @param rPerson Kreditor/Person
     * @param lsName selektiertes Feld
     * @param ereignis aktuelles Ereignis
     * @param akte aktuelle Akte
     * @throws Exception generell
     */
    private void fill_AR_Fields(Node rValue,
            Beteiligter rPerson,
            String lsName,
            Ereignis ereignis,
            Akte akte) throws Exception {

        // Totals are computed once per template selection; the tree listener resets
        // mbARCalculated.
        if(!mbARCalculated) calcMDAR(rPerson, ereignis, akte);
            

        // Every check below is a separate startsWith test, so a name that extends an earlier
        // prefix is written twice and the later, more specific block wins.
        if (lsName.startsWith("AR_TilgungHauptforderung")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_TilgungHauptforderung, 1));
        }

        if (lsName.startsWith("AR_TilgungNebenforderung")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_TilgungNebenforderung, 1));
        }

        if (lsName.startsWith("AR_TilgungZinsen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_TilgungZinsen, 1));
        }

        if (lsName.startsWith("AR_TilgungSpesen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_TilgungSpesen, 1));
        }

        if (lsName.startsWith("AR_PPB")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_PPB, 1));
        }

        if (lsName.startsWith("AR_TilgungBV")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_TilgungBV, 1));
        }

        if (lsName.startsWith("AR_TilgungGerichtskosten")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_TilgungGerichtskosten, 1));
        }

        if (lsName.startsWith("AR_TilgungGesamt")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_TilgungGesamt, 1));
        }
        if (lsName.startsWith("AR_Erfolgsprovision")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Erfolgsprovision, 1));
        }
        if (lsName.startsWith("AR_AIA_Auslagen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_AIA_Auslagen, 1));
        }
        if (lsName.startsWith("AR_Bankspesen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Bankspesen, 1));
        }
        if (lsName.startsWith("AR_Steuerpflichtig")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Steuerpflichtig, 1));
        }

        if (lsName.startsWith("AR_MwStBetrag")) {

            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_MwStBetrag, 1));

        }

        // AR_MwStBetrag_16 already received the total VAT above; this block overwrites it with the
        // 16 % part.
        if (lsName.startsWith("AR_MwStBetrag_16")) {

            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_MwStBetrag_16, 1));

        }

        if (lsName.startsWith("AR_MwStBetrag_19")) {

            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_MwStBetrag_19, 1));

        }
        if (lsName.startsWith("AR_Kor_Auslagen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Kor_Auslagen, 1));
        }
        if (lsName.startsWith("AR_Prozesskosten")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Prozesskosten, 1));
        }
        if (lsName.startsWith("AR_GesamtAbzug")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_GesamtAbzug, 1));
        }
        if (lsName.startsWith("AR_Zwischensumme")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Zwischensumme, 1));
        }
        if (lsName.startsWith("AR_Direktzahlung")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Direktzahlung, 1));
        }
        if (lsName.startsWith("AR_Gutgeschrieben")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Gutgeschrieben, 1));
        }
        if (lsName.startsWith("AR_SchonBekommen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_SchonBekommen, 1));
        }
        if (lsName.startsWith("AR_Kostenvorschuss")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Kostenvorschuss, 1));
        }
        if (lsName.startsWith("AR_Aktensaldo")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Aktensaldo, 1));
        }
        if (lsName.startsWith("AR_Saldo")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Saldo, 1));
        }
        if (lsName.startsWith("AR_WESSEN")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(msAR_WESSEN, 1));
        }

        // The ALT_ and NEU_ names do not start with AR_, so none of the earlier checks touch them.
        if (lsName.startsWith("ALT_AR_Steuerpflichtig")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdALT_AR_Steuerpflichtig, 1));
        }
        if (lsName.startsWith("NEU_AR_Steuerpflichtig")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdNEU_AR_Steuerpflichtig, 1));
        }
        if (lsName.startsWith("ALT_AR_MwStBetrag")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdALT_AR_MwStBetrag, 1));
        }
        if (lsName.startsWith("NEU_AR_MwStBetrag")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdNEU_AR_MwStBetrag, 1));
        }
        if (lsName.startsWith("NEU_AR_GesamtAbzug")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdNEU_AR_GesamtAbzug, 1));
        }

        if(lsName.startsWith("AR_AIA_Bearbeitungsgebuehr")){
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_AIA_Bearbeitungsgebuehr,1) );
        }

        // Umsatzsteueranteil der Bearbeitungsgebuehr je Steuersatz
        if(lsName.startsWith("AR_AIA_Bearbeitungsgebuehr_16")){
            // Replaces the net handling fee written above with the container's share booked at
            // that rate.
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_AIA_BearbeitungsgebuehrContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_16),1));
        }
        if(lsName.startsWith("AR_AIA_Bearbeitungsgebuehr_19")){
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_AIA_BearbeitungsgebuehrContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_19),1));
        }


        // Overwrites the overall taxable base written by the AR_Steuerpflichtig check with the
        // base for one rate.
        if(lsName.startsWith("AR_Steuerpflichtig_16")){
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Steuerpflichtig_16,1));
        }
        if(lsName.startsWith("AR_Steuerpflichtig_19")){
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdAR_Steuerpflichtig_19,1));
        }
    }

	/**
	 * One signed contribution to a taxable sum: the amount as booked, the rate type of its date
	 * and whether it adds or subtracts; both enum fields are required.
	 */
	static class MwstEintrag
	{
		final double betrag;
		final MwstTyp mwstTyp;
		final MwstOperation mwstOperation;

		MwstEintrag(double betrag , MwstTyp mwstTyp, MwstOperation mwstOperation)
		{
			this.betrag = betrag;
			this.mwstTyp = Objects.requireNonNull(mwstTyp);
			this.mwstOperation = Objects.requireNonNull(mwstOperation);
		}
	}

	/**
	 * Sign of an MwstEintrag inside ermittelMwstBetragFuerTyp.
	 */
	enum MwstOperation
	{
		ADDIEREN, SUBTRAHIEREN;
	}

    /**
     * Berechnet die Werte der Aktenrechnung aus den Ereignissen und deren Buchungen.
     * 
     * @param beteiligter Beteiligter
     * @param ereignis Ereignis
     * @param akte Akte
     * 
     * @throws Exception bei einem Nullpointer in der MwSt-Berechnung
     */
    private void calcMDAR(Beteiligter beteiligter, Ereignis ereignis, Akte akte) throws Exception {
        // All totals are reset first because the loop below only accumulates.
        mdAR_TilgungHauptforderung = 0;
        mdAR_TilgungNebenforderung = 0;
        mdAR_TilgungSpesen = 0;
        mdAR_TilgungBV = 0;
        mdAR_TilgungGerichtskosten = 0;
        mdAR_TilgungZinsen = 0;
        mdAR_TilgungGesamt = 0;
        mdAR_Bankspesen = 0;
        mdAR_Kor_Auslagen = 0;
        mdAR_Direktzahlung = 0;
        mdAR_Gutgeschrieben = 0;
        mdAR_AIA_Auslagen = 0;
        mdAR_Erfolgsprovision = 0;
        mdAR_Kostenvorschuss = 0;
        mdAR_Prozesskosten = 0;
        mdAR_SchonBekommen = 0;
        mdAR_PPB = 0;
        mdAR_Steuerpflichtig = 0;
        mdAR_Steuerpflichtig_16 = 0;
        mdAR_Steuerpflichtig_19 = 0;
        mdAR_MwStBetrag = 0;
        mdAR_MwStBetrag_16 = 0;
        mdAR_MwStBetrag_19 = 0;
        mdAR_GesamtAbzug = 0;
        mdAR_Zwischensumme = 0;
        mdAR_Aktensaldo = 0;
        mdAR_Saldo = 0;
        msAR_WESSEN = "";
        mdALT_AR_Steuerpflichtig = 0;
        mdNEU_AR_Steuerpflichtig = 0;
        mdALT_AR_MwStBetrag = 0;
        mdNEU_AR_MwStBetrag = 0;
        mdNEU_AR_GesamtAbzug = 0;

        // berecheAiaBearbeitungsgebuehr sorts maEreignisse in place with TG events before BV
        // events, so the container call and the loop below see that order.
        mdAR_AIA_Bearbeitungsgebuehr = berecheAiaBearbeitungsgebuehr(maEreignisse, akte.getBuchungsWaehrung());
        mdAR_AIA_BearbeitungsgebuehrContainer = containerAiaBearbeitungsgebuehr(maEreignisse, akte.getBuchungsWaehrung());

        this.mdAR_ErfolgsprovisionContainer = new MwstEintragContainer();
        this.mdAR_BankspesenContainer = new MwstEintragContainer();
        this.mdAR_AIA_AuslagenContainer = new MwstEintragContainer();

        for (int i = 0; i < maEreignisse.length; i++) {
            ereignis = maEreignisse[i];

            String lsEreignisStatusSoll = InkaClientProperties.getString("ereignis.status.soll");

            // Exchange rate of the event as BetragHWBrutto over BetragAWBrutto: 110 over 100 gives
            // 1.1.
            double ldLocalKurs = ereignis.getBetragHWBrutto() / ereignis.getBetragAWBrutto();

            // The components are converted with that rate only when the case's booking currency is
            // the house currency, and used as they are otherwise.
            double ldTilgungHF = convertToEuroIfNecassary(ereignis.getBetragHF(), ldLocalKurs, akte.getBuchungsWaehrung());
            double ldTilgungNF = convertToEuroIfNecassary(ereignis.getBetragNF(), ldLocalKurs, akte.getBuchungsWaehrung());
            double ldTilgungSpesen = convertToEuroIfNecassary(ereignis.getBetragSpesen(), ldLocalKurs, akte.getBuchungsWaehrung());
            double ldTilgungGericht = convertToEuroIfNecassary(ereignis.getBetragGK(), ldLocalKurs, akte.getBuchungsWaehrung());
            double ldTilgungBV = convertToEuroIfNecassary(ereignis.getBetragBV(), ldLocalKurs, akte.getBuchungsWaehrung());
            double brutto = convertToEuroIfNecassary(ereignis.getBetragAWBrutto(), ldLocalKurs, akte.getBuchungsWaehrung());

            mdAR_TilgungHauptforderung += ldTilgungHF;
            mdAR_TilgungNebenforderung += ldTilgungNF;
            mdAR_TilgungSpesen += ldTilgungSpesen;
            mdAR_TilgungBV += ldTilgungBV;
            mdAR_TilgungGerichtskosten += ldTilgungGericht;
            // Interest is what remains of the gross after the five components, rounded to two
            // places: gross 1000 with HF 800, NF 50, fees 20, court costs 0 and BV 30 gives 100.
            mdAR_TilgungZinsen += InkaCalculationUtil.runden(brutto - ldTilgungHF - ldTilgungNF - ldTilgungSpesen - ldTilgungGericht
                    - ldTilgungBV, 2);

            mdAR_Kor_Auslagen += InkaCalculationUtil.getARKorAuslagen(ereignis, akte.getBuchungsWaehrung());

            // Direct payments are TG events from SL to GL or GLV, counted at gross.
            mdAR_Direktzahlung += ((EreignisUtil.vonNach(ereignis, "SL", "GL") || EreignisUtil.vonNach(ereignis, "SL", "GLV"))
                    && ereignis.getZweck().equalsIgnoreCase("TG") ? brutto : 0);

            // Foreign money counts only for events that EreignisUtil.statusEreignis accepts for
            // the configured status.
            mdAR_Gutgeschrieben += EreignisUtil.statusEreignis(ereignis, lsEreignisStatusSoll) ? InkaCalculationUtil.getFremdGeld(ereignis) : 0;

            AIALog.gSchriftLog.debug("SAB: " + mbIsSAB + " ARGesamt: " + mbNeuARGesamtAbzug);
            /*
             * Schleife durch alle Buchungen des Ereignisses
             */
            if (ereignis.getBuchungen() != null && ereignis.getBuchungen().length > 0) {
                
                Buchung[] bu = ereignis.getBuchungen();
                // Eine Buchung AIA EP H mit dem MwSt-Satz der Akte kennzeichnet ein Ereignis nach altem Schema
                boolean lbIstAlt = false;
                for(int x = 0; x < bu.length; x++){
                    // Old scheme: any AIA EP 'H' booking whose VAT percentage equals the case's
                    // rate exactly; one such booking marks the whole event.
                    if("AIA".equalsIgnoreCase(bu[x].getBeteiligter()) && "EP".equalsIgnoreCase(bu[x].getZweck()) && "H".equalsIgnoreCase(bu[x].getSHKz()) && bu[x].getUSTPrz().doubleValue() == akte.getMwSt()){
                        lbIstAlt = true;
                    }
                }
                
                
                AIALog.gEinzelog.debug("Aktereignis : " + (EreignisUtil.getAktEreignis() != null ? EreignisUtil.getAktEreignis().getID() : -1));
                
                for (int j = 0; j < bu.length; j++) {
                    Buchung b = bu[j];
                    
                    // House-currency amount, or the original amount when the case books in another
                    // currency.
                    Double betrag = b.getBetragHW();
                    if(akte.getBuchungsWaehrung() != StTabCache.gWaehrungen.getHausWaehrung())// keine Hauswaehrung
                    	betrag = b.getBetrag();
                    
                    AIALog.gEinzelog.debug("" + b.getAuftragID() + " - "+ b.getBelegDatum() + " - "+ b.getBelegNr() + " - "+ b.getBeteiligter() + " - "+ b.getBetrag() + " - "+betrag + " - "+ b.getBuchen() + " - "+ b.getEreignisID()+ " - "+ b.getExportID() + " - "+ b.getFISDKz() + " - "+ b.getHauswaehrung() + " - "+ b.getID() + " - "+ b.getKontoName() + " - "+ b.getKontoNr()+ " - "+ b.getReferenz()+ " - "+ b.getSHKz() + " - "+ b.getUSTKz() + " - "+ b.getUSTPrz() + " - "+ b.getWaehrung() + " - "+ b.getZweck() );
                    
                    // A booking counts for SAB templates, for the current event, or when its
                    // Buchen value equals the configured status.
                    if(mbIsSAB || ereignis == EreignisUtil.getAktEreignis() || lsEreignisStatusSoll.equalsIgnoreCase(b.getBuchen())){
                        // Old or new taxable base: GL/GLV EP bookings add on side 'S', AIA BS
                        // bookings add on side 'H', and the opposite side subtracts.
                        if(lbIstAlt){
                            if (("GL".equalsIgnoreCase(b.getBeteiligter()) || "GLV".equalsIgnoreCase(b.getBeteiligter())) && "EP".equalsIgnoreCase(b.getZweck()))  {
                                mdALT_AR_Steuerpflichtig += "S".equalsIgnoreCase(b.getSHKz()) ? +1 * betrag : -1
                                        * betrag;
                            }
                            if ("AIA".equalsIgnoreCase(b.getBeteiligter()) && "BS".equalsIgnoreCase(b.getZweck())){
                                mdALT_AR_Steuerpflichtig += "H".equalsIgnoreCase(b.getSHKz()) ? +1 * betrag : -1
                                        * betrag;
                            }
                        } else {
                            if (("GL".equalsIgnoreCase(b.getBeteiligter()) || "GLV".equalsIgnoreCase(b.getBeteiligter())) && "EP".equalsIgnoreCase(b.getZweck()))  {
                                mdNEU_AR_Steuerpflichtig += "S".equalsIgnoreCase(b.getSHKz()) ? +1 * betrag : -1
                                        * betrag;
                            }
                            if ("AIA".equalsIgnoreCase(b.getBeteiligter()) && "BS".equalsIgnoreCase(b.getZweck())) {
                                mdNEU_AR_Steuerpflichtig += "H".equalsIgnoreCase(b.getSHKz()) ? +1 * betrag : -1
                                        * betrag;
                            }
                        }
                        if (("GL".equalsIgnoreCase(b.getBeteiligter()) || "GLV".equalsIgnoreCase(b
                                .getBeteiligter())) && "EP".equalsIgnoreCase(b.getZweck())) {
                            // 'S' adds and 'H' subtracts; the container entry keeps the amount
                            // with the matching operation and the rate type of its document date.
                            boolean istSoll = "S".equalsIgnoreCase(b.getSHKz());
                            if (istSoll) {
                                mdAR_Erfolgsprovision += betrag.doubleValue();
                            } else {
                                // H:
                                mdAR_Erfolgsprovision -= betrag.doubleValue();
                            }
                            this.mdAR_ErfolgsprovisionContainer.add(new MwstEintrag(betrag.doubleValue(),
                                                                                                    MwstTyp.ermittel(b.getBelegDatum()),
                                                                                                    istSoll ? MwstOperation.ADDIEREN
                                                                                                            : MwstOperation.SUBTRAHIEREN));
                        }
                        // BS bookings additionally need the configured status or the current
                        // event, so an SAB template alone does not include them.
                        if ("AIA".equalsIgnoreCase(b.getBeteiligter())
                                && "BS".equalsIgnoreCase(b.getZweck()) 
                                && (lsEreignisStatusSoll.equalsIgnoreCase(b.getBuchen()) || ereignis == EreignisUtil.getAktEreignis()))
                        {
                            boolean istHaben = "H".equalsIgnoreCase(b.getSHKz());
                            if (istHaben) {
                                mdAR_Bankspesen += betrag.doubleValue();
                            } else {
                                mdAR_Bankspesen -= betrag.doubleValue();
                            }
                            this.mdAR_BankspesenContainer.add(new MwstEintrag(betrag.doubleValue(),
                                                                                                  MwstTyp.ermittel(b.getBelegDatum()),
                                                                                                  istHaben ? MwstOperation.ADDIEREN
                                                                                                          : MwstOperation.SUBTRAHIEREN));
                        }
                        // GL/GLV FI VS bookings form the advance, 'S' adding.
                        if (("GL".equalsIgnoreCase(b.getBeteiligter()) || "GLV"
                                .equalsIgnoreCase(b.getBeteiligter()))
                                && "FI".equalsIgnoreCase(b.getFISDKz())
                                && "VS".equalsIgnoreCase(b.getZweck())) {
                            if ("S".equalsIgnoreCase(b.getSHKz())) {
                                mdAR_Kostenvorschuss += betrag.doubleValue();
                            } else {
                                mdAR_Kostenvorschuss -= betrag.doubleValue();
                            }
                        }
                        // SLV FI VS bookings form the process costs, 'H' adding.
                        if ("SLV".equalsIgnoreCase(b.getBeteiligter())
                                && "FI".equalsIgnoreCase(b.getFISDKz())
                                && "VS".equalsIgnoreCase(b.getZweck())) {
                            if ("H".equalsIgnoreCase(b.getSHKz())) {
                                mdAR_Prozesskosten += betrag.doubleValue();
                            } else {
                                mdAR_Prozesskosten -= betrag.doubleValue();
                            }
                        }
                        if ("AIA".equalsIgnoreCase(b.getBeteiligter())
                                && "SD".equalsIgnoreCase(b.getFISDKz())
                                && "AL".equalsIgnoreCase(b.getZweck())) {
                            // Bookings with tax code A0 contribute 0 but still add an entry, so
                            // total and split stay in step.
                            boolean istHaben = "H".equalsIgnoreCase(b.getSHKz());
                            // Buchungen mit USt-Kennzeichen A0 gehen mit 0 ein
                            boolean istA0 = "A0".equalsIgnoreCase(b.getUSTKz());
                            if (istHaben) {
                                mdAR_AIA_Auslagen += !istA0 ? betrag.doubleValue() : 0;
                                this.mdAR_AIA_AuslagenContainer.add(new MwstEintrag(!istA0 ? betrag.doubleValue() : 0, MwstTyp.ermittel(b.getBelegDatum()),
                                        MwstOperation.ADDIEREN));
                            } else {
                                mdAR_AIA_Auslagen -= !istA0 ? betrag.doubleValue() : 0;
                                this.mdAR_AIA_AuslagenContainer.add(new MwstEintrag(!istA0 ? betrag.doubleValue() : 0, MwstTyp.ermittel(b.getBelegDatum()),
                                        MwstOperation.SUBTRAHIEREN));
                            }
                        }
                        // Already received: AIA SD bookings with purpose EP, VS or AL from
                        // earlier, non-current events in the configured status without foreign
                        // money count at gross, amount times one plus the VAT share; an 'H'
                        // booking of 100 at 0.19 adds 119.
                        double ldR_SchonBekommen_PerBuchung = 0;
                        if (ereignis != EreignisUtil.getAktEreignis() && lsEreignisStatusSoll.equalsIgnoreCase(b.getBuchen())
                                && InkaCalculationUtil.getFremdGeld(ereignis) == 0
                                && "AIA".equalsIgnoreCase(b.getBeteiligter())
                                && "SD".equalsIgnoreCase(b.getFISDKz())
                                && ("EP".equalsIgnoreCase(b.getZweck())
                                || "VS".equalsIgnoreCase(b.getZweck()) || "AL"
                                .equalsIgnoreCase(b.getZweck()))) {
                            if ("H".equalsIgnoreCase(b.getSHKz())) {
                                ldR_SchonBekommen_PerBuchung += betrag.doubleValue() * (1 + b.getUSTPrz().doubleValue());
                            } else {
                                ldR_SchonBekommen_PerBuchung -= betrag.doubleValue() * (1 + b.getUSTPrz().doubleValue());
                            }
                        }
                        // AIA MW bookings with Buchen 'G' add their plain amount, 'H' positive.
                        if ("MW".equalsIgnoreCase(b.getZweck())
                                && "AIA".equalsIgnoreCase(b.getBeteiligter())
                                && "G".equalsIgnoreCase(b.getBuchen())) {
                            if ("H".equalsIgnoreCase(b.getSHKz())) {
                                ldR_SchonBekommen_PerBuchung += betrag.doubleValue();
                            } else {
                                ldR_SchonBekommen_PerBuchung -= betrag.doubleValue();
                            }
                        }
                        if ("AIA".equalsIgnoreCase(b.getBeteiligter()) && "S".equalsIgnoreCase(b.getSHKz())
                                && "SD".equalsIgnoreCase(b.getFISDKz())
                                && "AL".equalsIgnoreCase(b.getZweck()) && ("V1".equalsIgnoreCase(b.getUSTKz()) || "VA".equalsIgnoreCase(b.getUSTKz())))
                        {
                            // For an AIA SD AL 'S' booking with tax code V1 or VA the per-booking
                            // value is turned back to net at the rate for the event date: 100 at
                            // 0.19 gives -119 above and -100 here.
                            ldR_SchonBekommen_PerBuchung = InkaCalculationUtil.runden(ldR_SchonBekommen_PerBuchung
                                    / (1 + StTabCache.gBerechnungsgroessen.getMwStAbPrz(ereignis.getEreignisDatum())));
                        }
                        mdAR_SchonBekommen += ldR_SchonBekommen_PerBuchung;
                    }
                }
            }
        }

        // Gesamtabzug berechnen
        mdALT_AR_MwStBetrag = InkaCalculationUtil.runden(mdALT_AR_Steuerpflichtig * akte.getMwSt(), 2);
        // Old-scheme VAT on the line above uses the case's rate, this new-scheme VAT the current
        // rate; both round to two places, a base of 200 at 0.19 giving 38.00.
        mdNEU_AR_MwStBetrag = InkaCalculationUtil.runden(mdNEU_AR_Steuerpflichtig * StTabCache.gBerechnungsgroessen.getAktuelleMwStPrz(), 2);
        // Deduction total of the old/new split: EP, AL, BS, both VAT amounts, correspondent
        // expenses and process costs.
        mdNEU_AR_GesamtAbzug = mdAR_Erfolgsprovision + mdAR_AIA_Auslagen + mdAR_Bankspesen + mdALT_AR_MwStBetrag + mdNEU_AR_MwStBetrag
                + mdAR_Kor_Auslagen + mdAR_Prozesskosten;

        // HF, NF, interest and fees form PPB; total repayment adds BV and court costs, starting
        // from the 0 set above.
        mdAR_PPB = mdAR_TilgungHauptforderung + mdAR_TilgungNebenforderung + mdAR_TilgungZinsen + mdAR_TilgungSpesen;
        mdAR_TilgungGesamt += mdAR_PPB + mdAR_TilgungBV + mdAR_TilgungGerichtskosten;
        // Steuerpflichtige Abzüge zusammensetzen für Mwst-Betrag
        mdAR_Steuerpflichtig = mdAR_Erfolgsprovision + mdAR_Bankspesen + mdAR_AIA_Auslagen + mdAR_AIA_Bearbeitungsgebuehr;
        //Berechnet den Steuerpflichtigen Betrag anhand der Containerdaten.
        this.mdAR_Steuerpflichtig_16 = this.mdAR_ErfolgsprovisionContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_16)
                                       + this.mdAR_BankspesenContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_16)
                                       + this.mdAR_AIA_AuslagenContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_16)
                                       + this.mdAR_AIA_BearbeitungsgebuehrContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_16);
        this.mdAR_Steuerpflichtig_19= this.mdAR_ErfolgsprovisionContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_19)
                                       + this.mdAR_BankspesenContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_19)
                                       + this.mdAR_AIA_AuslagenContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_19)
                                       + this.mdAR_AIA_BearbeitungsgebuehrContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_19);

        AIALog.gSchriftLog.debug("Person: " + beteiligter + " Ereignis: " + ereignis);
        AIALog.gSchriftLog.debug("Person Land: "+(beteiligter != null?beteiligter.getLand():"null")+" Ereignis Datum: "+(ereignis != null?ereignis.getEreignisDatum():"null"));
        
        AIALog.gSchriftLog.debug("AIA_Bearbeitungsgebuehr : " + mdAR_AIA_Bearbeitungsgebuehr);
        if(AIALog.gSchriftLog.isDebugEnabled()){
            AIALog.gSchriftLog.debug("AIA_Bearbeitungsgebuehr_16 : " + this.mdAR_AIA_BearbeitungsgebuehrContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_16));
            AIALog.gSchriftLog.debug("AIA_Bearbeitungsgebuehr_19 : " + this.mdAR_AIA_BearbeitungsgebuehrContainer.ermittelMwstBetragFuerTyp(MwstTyp.MWST_19));
        }

        try {
            // VAT is charged only when the recipient's country is 'de'. The total uses the rate
            // for the last event's date; the 16 % and 19 % parts use fixed factors on their split
            // bases.
            mdAR_MwStBetrag = "de".equalsIgnoreCase(beteiligter.getLand()) ? InkaCalculationUtil.runden(
                    StTabCache.gBerechnungsgroessen.getMwStAbPrz(ereignis.getEreignisDatum()) * mdAR_Steuerpflichtig, 2) : 0;
    
            mdAR_MwStBetrag_16 = "de".equalsIgnoreCase(beteiligter.getLand()) ? InkaCalculationUtil.runden(0.16 * mdAR_Steuerpflichtig_16, 2) : 0;
            mdAR_MwStBetrag_19 = "de".equalsIgnoreCase(beteiligter.getLand()) ? InkaCalculationUtil.runden(0.19 * mdAR_Steuerpflichtig_19, 2) : 0;
            
            AIALog.gSchriftLog.debug(String.format("mdAR_MwStBetrag : %s" , mdAR_MwStBetrag));
            AIALog.gSchriftLog.debug(String.format("mdAR_Steuerpflichtig : %s" , mdAR_Steuerpflichtig));
            AIALog.gSchriftLog.debug(String.format("mdAR_MwStBetrag_16 : %s" , mdAR_MwStBetrag_16));
            AIALog.gSchriftLog.debug(String.format("mdAR_Steuerpflichtig_16 : %s" , mdAR_Steuerpflichtig_16));
            AIALog.gSchriftLog.debug(String.format("mdAR_MwStBetrag_19 : %s" , mdAR_MwStBetrag_19));
            AIALog.gSchriftLog.debug(String.format("mdAR_Steuerpflichtig_19 : %s" , mdAR_Steuerpflichtig_19));
        } catch (NullPointerException npe) {
            // The message prefix 'Nullpointer' is what fillDocument checks to stop filling.
            throw new Exception("Nullpointer bei "+(ereignis != null?ereignis.toString():"einem Ereignis Nullobject"), npe);
        }
        // The regular deduction total uses the split VAT amounts, not mdAR_MwStBetrag, and
        // includes the handling fee.
        mdAR_GesamtAbzug = mdAR_Erfolgsprovision + mdAR_AIA_Auslagen + mdAR_Bankspesen + mdAR_MwStBetrag_16 + mdAR_MwStBetrag_19 + mdAR_Kor_Auslagen + mdAR_Prozesskosten + mdAR_AIA_Bearbeitungsgebuehr;
        

        // Abzug alte/neue Regelung?
        mdAR_Zwischensumme = mdAR_TilgungGesamt - (mbNeuARGesamtAbzug ? mdNEU_AR_GesamtAbzug : mdAR_GesamtAbzug);

        // Balance = subtotal − direct payments − credited money + already received + advances;
        // subtotal 500, direct 300, credited 250 and the rest 0 give −50, so mdAR_Saldo is 50 and
        // msAR_WESSEN 'unseren'.
        mdAR_Aktensaldo = mdAR_Zwischensumme - mdAR_Direktzahlung - mdAR_Gutgeschrieben + mdAR_SchonBekommen + mdAR_Kostenvorschuss;
        mdAR_Saldo = Math.abs(mdAR_Aktensaldo);
        msAR_WESSEN = mdAR_Aktensaldo >= 0 ? "Ihren" : "unseren";

        mbARCalculated = true;
    }

	/**
	 * Converts with convertMitKurs only when the case's booking currency is the house currency;
	 * otherwise the amount is returned unchanged.
	 */
	private double convertToEuroIfNecassary(double betrag, double exchangeRate, int buchungsWaehrung) throws AIAParameterException {
		if (buchungsWaehrung == StTabCache.gWaehrungen.getHausWaehrung()) {
			return InkaClientUtil.convertMitKurs(betrag, exchangeRate);
		}
		return betrag;
	}

	/**
	 * Diese Methode belegt alle Werte der TR-Abrechnung in die Template-Textfelder.
	 * 
	 * @param rValue DOM Node des Blankotextes, in dem das TR_*-Feld steckt.
	 * @param rPerson der Beteiligte, dessen Land über die MwSt-Berechnung entscheidet.
	 * @param lsName Name des TR-Platzhalters.
	 */
	private void fill_TR_Fields(Node rValue, Beteiligter rPerson, String lsName )
	{
		//TR - Felder wurden nicht bereits ausgerechnet
		if (!mbTRCalculated)
		{
			calculateMDTR( rPerson );
		}
		// Each check is its own startsWith test; none of these names extends another, so each
		// placeholder is written at most once.
		if( lsName.startsWith("TR_TilgungUnberechnet") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_TilgungUnberechnet,1));
		if( lsName.startsWith("TR_ErfolgsprovisionBetrag") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_ErfolgsprovisionBetrag,1));
		if( lsName.startsWith("TR_MwStPflichtig") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_MwStPflichtig,1));
		if( lsName.startsWith("TR_MwStBetrag") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_MwStBetrag,1));
		if( lsName.startsWith("TR_Bankspesen") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_Bankspesen,1));
		if( lsName.startsWith("TR_Kor_Auslagen") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_KorAuslagen,1));
		if( lsName.startsWith("TR_NettoAbzuege") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_NettoAbzuege,1));
		if( lsName.startsWith("TR_GesamtAbzuege") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_GesamtAbzuege,1));
		if( lsName.startsWith("TR_Aktensaldo") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_AktenSaldo,1));
		// 'Ihren' for a balance of zero or more and 'unseren' otherwise, formatted as text.
		if( lsName.startsWith("TR_WESSEN") ) rValue.setNodeValue(InkaClientUtil.getFormattedValue(mdTR_AktenSaldo >= 0 ? "Ihren" : "unseren",0));
	}


	/**
	 * Sums the pending partial-settlement events: TG repayments with foreign money at gross, EP
	 * and bank fees as taxable base, VAT only for a recipient in 'de' at the rate for each event
	 * date, and correspondent expenses. Example: EP 100, fees 10, rate 0.19, expenses 5 and
	 * repayment 1000 give VAT 20.90, net deductions 115, total 135.90 and balance 864.10.
	 */
	private void calculateMDTR(Beteiligter rPerson) 
	{
		mdTR_TilgungUnberechnet			= 0;
		mdTR_ErfolgsprovisionBetrag		= 0;
		mdTR_Bankspesen					= 0;
		mdTR_KorAuslagen				= 0;
		mdTR_MwStPflichtig				= 0;
		mdTR_MwStBetrag					= 0;
		mdTR_NettoAbzuege				= 0;
		mdTR_GesamtAbzuege				= 0;
		mdTR_AktenSaldo					= 0;
		for (int i = 0 ; i < maTREreignisse.length ; i++) {
			AIALog.gDatalog.debug("Berechnue TR Werte");
			de.creditreform.aia.inkaserver.ws.Ereignis e = maTREreignisse[i];
			//TG-Buchungen mit Fremdgeld zählen zur unberechneten Tilgung
			mdTR_TilgungUnberechnet 		+= e.getZweck().equalsIgnoreCase("TG") && InkaCalculationUtil.getFremdGeld(e) != 0 ? e.getBetragHWBrutto() : 0;
			//TRErfolgsprovisionBetrag berechnen
			double ldActEP 				= InkaCalculationUtil.getTRErfolgsprovisionBetrag( e );
			double ldActBS 				= e.getBankSpesen();
			mdTR_ErfolgsprovisionBetrag += ldActEP;
			mdTR_Bankspesen 			+= ldActBS;
			mdTR_MwStPflichtig 			+= ldActEP + ldActBS;
			// VAT is rounded per event before it is summed.
			mdTR_MwStBetrag 			+= InkaCalculationUtil.runden("de".equalsIgnoreCase(rPerson.getLand()) ? (ldActEP + ldActBS) * StTabCache.gBerechnungsgroessen.getMwStAbPrz(e.getEreignisDatum()) : 0);
			mdTR_KorAuslagen 			+= InkaCalculationUtil.getTRKorAuslagen( e );
			AIALog.gDatalog.debug("Ereignis: "+e.getID()+" ist mit "+(e.getBuchungen()==null ? -1 : e.getBuchungen().length)+" Buchungen in der TR.");
			AIALog.gDatalog.debug("EP jetzt bei " + mdTR_ErfolgsprovisionBetrag);
		}
		mdTR_NettoAbzuege		= mdTR_MwStPflichtig 	+ mdTR_KorAuslagen;
		mdTR_GesamtAbzuege		= mdTR_NettoAbzuege 	+ mdTR_MwStBetrag;
		mdTR_AktenSaldo			= mdTR_TilgungUnberechnet - mdTR_GesamtAbzuege;
		mbTRCalculated 			= true;
	}

	/**
	 * Berechnet den Betrag, welcher für die Buchungen zwischen GLV & AIA
	 * als Berechnungsgrundlage für die AIA-Bearbeitungsgebühr hinzugezogen werden muss.
	 *
	 * Die Buchung "BV: Anlegen-Buchung" zählt nicht mit.
	 *
	 * Folgende Konstellationen und deren Bedeutung:
	 * Positiver Wert = AIA muss an GLV zahlen
	 * Negativer Wert = GLV muss an AIA zahlen
	 *
	 * @param ereignisArray Liste von Ereignissen (beteiligte: GLV, AIA); wird dabei sortiert
	 * @param tilgungswaehrungID WährungsID der aktuellen Akte für die Umrechnung des BVs
	 * @return Der Betrag, welchen AIA an GLV für Bearbeitungsgebühr zurückerstatten soll.
	 */
	@Deprecated
	private double berecheAiaBearbeitungsgebuehr(final Ereignis[] ereignisArray, int tilgungswaehrungID) throws AIAParameterException {
		// Validierung
		if (ereignisArray == null || ereignisArray.length == 0) {
			// Null or empty event lists give no fee.
			return 0.0;
		}
		double betragGvlAnAIA = 0.0;
		double betragAiaAnGlv = 0.0;
		List<Ereignis> ereignisse = Arrays.asList(ereignisArray);
		Double tilgungsKurs = null;

		// Absteigend nach dem ersten Zeichen des Zwecks sortieren, sodass TG-Buchungen vor BV-Buchungen stehen
		// und der Umrechnungskurs vorher ermittelt werden kann.
		Arrays.sort(ereignisArray, new Comparator<Ereignis>() {
			@Override
			public int compare(Ereignis e1, Ereignis e2) {
				// Descending by the first character of the purpose, so 'T' sorts before 'B'. The
				// sort works on the caller's array, and the list above is a view of it, so both
				// loops see the sorted order.
				return e2.getZweck().toCharArray()[0] - e1.getZweck().toCharArray()[0];
			}
		});

		// Betrag, welches der GLV an AIA zahlt
		for (Ereignis ereignis : ereignisse) {
			// Ermittle Tilgungskurs, der für die restliche Buchungen gleich bleibt
			if (ereignis.getZweck().equals("TG")) {
				// The rate of the latest TG event applies to the BV events that follow it.
				tilgungsKurs = ereignis.getBetragHWBrutto() / ereignis.getBetragAWBrutto();
			}
			if (isGlvAnAiaEreignis(ereignis)) {
				Double betragBVEin = getBetragBVEin(tilgungswaehrungID, ereignis, tilgungsKurs);
				// Amounts enter as absolute values; the direction comes from the event's debtor
				// and creditor.
				betragGvlAnAIA += Math.abs(betragBVEin);
			}
		}

		// Betrag, welches AIA an der GLV zahlt
		tilgungsKurs = null;
		for (Ereignis ereignis : ereignisse) {
			// Ermittle Tilgungskurs, der für die restliche Buchungen gleich bleibt
			if (ereignis.getZweck().equals("TG")) {
				tilgungsKurs = ereignis.getBetragHWBrutto() / ereignis.getBetragAWBrutto();
			}
			if (isAiaAnGlvEreignis(ereignis)) {
				Double betragBVEin = getBetragBVEin(tilgungswaehrungID, ereignis, tilgungsKurs);
				betragAiaAnGlv += Math.abs(betragBVEin);
			}
		}

		// Positive when the GLV paid AIA more: 50 paid in and 20 paid out give 30.
		return betragGvlAnAIA - betragAiaAnGlv;
	}

	/**
	 * Ermittelt ob eine Buchung AIA an GLV zahlt
	 *
	 * @param e Ereignis mit Beteiligter AIA & GLV (auch Gläubigervertreter genannt)
	 * @return True, wenn es eine Buchung ist, bei dem AIA dem GLV zahlt. Ansonsten False
	 */
	private boolean isAiaAnGlvEreignis(final Ereignis e) {
		// Exact, case-sensitive matches; the opening BV booking named 'BV: Anlegen-Buchung' is
		// excluded.
		return "BV".equals(e.getZweck())
				&& "AIA".equals(e.getDebitor())
				&& "GLV".equals(e.getKreditor())
				&& !"BV: Anlegen-Buchung".equals(e.getName());
	}

	/**
	 * Ermittelt ob eine Buchung GLV an AIA zahlt
	 *
	 * @param e Ereignis mit Beteiligter AIA & GLV (auch Gläubigervertreter genannt)
	 * @return True, wenn es eine Buchung ist, bei dem GLV dem AIA zahlt. Ansonsten False
	 */
	private boolean isGlvAnAiaEreignis(final Ereignis e) {
		// Mirror of isAiaAnGlvEreignis with debtor and creditor swapped.
		return "BV".equals(e.getZweck())
				&& "GLV".equals(e.getDebitor())
				&& "AIA".equals(e.getKreditor())
				&& !"BV: Anlegen-Buchung".equals(e.getName());
	}

	/**
	 * Converts an event's incoming BV amount with a rate chosen by purpose and currency; a missing
	 * amount counts as 0.
	 */
	private Double getBetragBVEin(int tilgungswaehrungID, Ereignis ereignis, Double tilgungsKurs) throws AIAParameterException {
		Double betragBVEin = ereignis.getBetragBVEin();

		// Validierung des BV-Betrags
		if (betragBVEin == null) {
			betragBVEin = 0.0;
		} else {
			// Erst wird der Betrag in die Aktenwährung umgerechnet
			// Wenn der BV-Ein Betrag nicht den selben Umrechnungskurs hat, so wird dieser umgerechnet
			double exchangeRate;
			// Tilgungstransaktionen sowie BV-Buchungen mit bekanntem Tilgungskurs
			if (ereignis.getZweck().equals("TG") || ereignis.getZweck().equals("BV") && tilgungsKurs != null) {
				// && binds tighter than ||, so this reads TG or (BV with known rate). The callers
				// pass only BV events, so the branch is taken exactly when a TG event came earlier
				// in the sorted order.
				if (tilgungsKurs == null) {
					throw new RuntimeException("Fehler beim Betragsumrechnung für den aktuellen Schriftwechsel.");
				}
				// Umrechnung Hauswährung => Aktenwährung
				exchangeRate = tilgungsKurs;
				// The rate from the TG event is inverted when the case's currency is not the house
				// currency.
				if (tilgungswaehrungID != StTabCache.gWaehrungen.getHausWaehrung()) {
					exchangeRate = 1 / exchangeRate;
				}

				// Anstatt den Umrechnungskurs in der BV-Summe kalkulieren zu lassen, falls BV von der Aktenwährung abweicht,
				// wird auf 1.0 gesetzt.
				if (ereignis.getBelegWaehrung() == StTabCache.gWaehrungen.getHausWaehrung()) {
					// A BV whose document currency is the house currency is not converted.
					exchangeRate = 1.0;
				}
			}
			// Sonstige Buchungen
			else {
				// Without a TG rate, a case in another currency uses the reciprocal of the
				// configured rate of the document currency, 1.25 giving 0.8; a house-currency case
				// uses 1.0.
				if (StTabCache.gWaehrungen.getHausWaehrung() != tilgungswaehrungID) {
					String curr = StTabCache.gWaehrungen.getKuerzel(ereignis.getBelegWaehrung());
					// Kehrwert des Kurses der Belegwährung
					exchangeRate = 1 / StTabCache.gWaehrungen.getKursBigDecimal(curr).doubleValue();
				} else {
					exchangeRate = 1.0;
				}
			}
			// Applies the chosen rate through convertMitKurs.
			betragBVEin = InkaClientUtil.convertMitKurs(betragBVEin, exchangeRate);
		}

		return betragBVEin;
	}

	/**
	 * Builds the same handling-fee amounts as berecheAiaBearbeitungsgebuehr, but as container
	 * entries tagged with each event's rate type, GLV-to-AIA payments added and AIA-to-GLV
	 * payments subtracted. It does not sort; calcMDAR calls it after berecheAiaBearbeitungsgebuehr
	 * has sorted the shared array, so the TG rate is tracked in the same order.
	 */
	private MwstEintragContainer containerAiaBearbeitungsgebuehr(final Ereignis[] ereignisArray, int tilgungswaehrungID) throws AIAParameterException {
		final MwstEintragContainer c = new MwstEintragContainer();
		if (ereignisArray == null || ereignisArray.length == 0) {
			return c;
		}
		List<Ereignis> ereignisse = Arrays.asList(ereignisArray);
		Double tilgungsKurs = null;


		// Betrag, welches der GLV an AIA zahlt
		for (Ereignis ereignis : ereignisse) {
			// Ermittle Tilgungskurs, der für die restliche Buchungen gleich bleibt
			if (ereignis.getZweck().equals("TG")) {
				tilgungsKurs = ereignis.getBetragHWBrutto() / ereignis.getBetragAWBrutto();
			}
			if (isGlvAnAiaEreignis(ereignis)) {
				Double betragBVEin = getBetragBVEin(tilgungswaehrungID, ereignis, tilgungsKurs);
				c.add(new MwstEintrag(Math.abs(betragBVEin),
						MwstTyp.ermittel(ereignis.getEreignisDatum()),
						MwstOperation.ADDIEREN));
			}
		}

		// Betrag, welches AIA an der GLV zahlt
		tilgungsKurs = null;
		for (Ereignis ereignis : ereignisse) {
			// Ermittle Tilgungskurs, der für die restliche Buchungen gleich bleibt
			if (ereignis.getZweck().equals("TG")) {
				tilgungsKurs = ereignis.getBetragHWBrutto() / ereignis.getBetragAWBrutto();
			}
			if (isAiaAnGlvEreignis(ereignis)) {
				Double betragBVEin = getBetragBVEin(tilgungswaehrungID, ereignis, tilgungsKurs);
				c.add(new MwstEintrag(Math.abs(betragBVEin),
						MwstTyp.ermittel(ereignis.getEreignisDatum()),
						MwstOperation.SUBTRAHIEREN));
			}
		}

		return c;
	}
	
	/**
	 * Employee record of the logged-in user, looked up by user id; fillDocument uses it for the
	 * SB_ and signature fields.
	 */
	private Mitarbeiter getSachbearbeiter() {
	
		return StTabCache.gMitarbeiter.getMitarbeiter((int)MainFrame.getInstance().getUserinfo().getUserID());
	}

    
    /**
     * Befuellt bestimmte Knoten.
     *
     * @param rName   XML-Name des Knotens (Word -> XML-Namen ohne Praefixe)
     * @param rValue  Reference auf Text-Knoten
     * @param rPerson reference auf Beteiligten
     * @param rAnsprechpartner reference auf Ansprechpartner
     * @param rSachbearbeiter reference auf Sachbearbeiter
     */
    private void fillStaticFields(Node rName,
                                  Node rValue, Beteiligter rPerson, Ansprechpartner rAnsprechpartner,
                                  Mitarbeiter rSachbearbeiter)
        throws DOMException, AIAParameterException
    {
        
        // Every placeholder check is an independent startsWith or equalsIgnoreCase test, so names
        // that extend a shorter one, such as RestSummeDE or BV_HW_Brutto, are written twice and
        // the later block wins.
        String lsName           = rName.getNodeValue();
        // The claims feed the Hauptforderung, Zinsen, Zinssatz and ZinsBisDatum checks; they are
        // read on every call.
        Forderung laForderungen[] = getAkte().getForderungen();
        if (lsName.startsWith("HausWrg")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(StTabCache.gWaehrungen
                                                                 .getHausWaehrungKuerzel(), 0));
        }
        if (lsName.startsWith("Anrede")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAnrede(rPerson), 0));
        }
        if (lsName.startsWith("Name1")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getName1(), 0));
        }
        if (lsName.startsWith("Name2")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getName2(), 0));
        }
        if (lsName.startsWith("Name3")) {
            String lsName3 = createName3(rPerson, rAnsprechpartner);
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(lsName3, 0));
        }
        // The post-box form needs both post-box postcode and post-box number, otherwise street and
        // normal postcode are used, the same rule as in updateAnschrift. A post box 1234 prints
        // 'Postfach 1234'.
        if (lsName.startsWith("Strasse")) {
            if ((rPerson.getPLZPostfach() == null)
                || rPerson.getPLZPostfach().equalsIgnoreCase("")
                || (rPerson.getPostfach() == null)
                || rPerson.getPostfach().equalsIgnoreCase("")) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getStrasse(), 0));
            } else {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue("Postfach "
                                                                     + rPerson.getPostfach(), 0));
            }
        }
        if (lsName.startsWith("LKZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getLand(), 0));
        }
        if (lsName.startsWith("PLZ")) {
            if ((rPerson.getPLZPostfach() == null)
                || rPerson.getPLZPostfach().equalsIgnoreCase("")
                || (rPerson.getPostfach() == null)
                || rPerson.getPostfach().equalsIgnoreCase("")) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getPLZ(), 0));
            } else {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getPLZPostfach(), 0));
            }
        }
        if (lsName.startsWith("Ort")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getOrt(), 0));
        }
        if (lsName.startsWith("CLZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getCLZ(), 0));
        }
        if (lsName.startsWith("ISNR")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getISNr(), 0));
        }
        if (lsName.startsWith("SBNR")) {
            // Prints the employee id of the case's clerk in format 4; without a clerk only an
            // error is logged and the placeholder keeps its text.
            if (getAkte().getSachbearbeiter() != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(StTabCache.gMitarbeiter
                                                                     .getMitarbeiter(getAkte()
                                                                                     .getSachbearbeiter())
                                                                     .getID(), 4));
            } else {
                AIALog.gDatalog.error("Es ist kein Sachbearbeiter in der Akte eingetragen");
            }
        }
        // Name, first name and authority become empty without an employee record, while telephone,
        // e-mail, SBKZ, fax and signature keep their template text.
        if (lsName.startsWith("Sachbearbeiter")) {
            if (rSachbearbeiter != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rSachbearbeiter.getName(), 0));
            } else {
                rValue.setNodeValue("");
            }
        }
        if (lsName.startsWith("SB_Vorname")) {
            if (rSachbearbeiter != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rSachbearbeiter
                                                                     .getVorname(), 0));
            } else {
                rValue.setNodeValue("");
            }
        }
        if (lsName.startsWith("SB_Befugnis")) {
            if (rSachbearbeiter != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rSachbearbeiter
                                                                     .getBefugnis(), 0));
            } else {
                rValue.setNodeValue("");
            }
        }
        if (lsName.startsWith("SB_Telefon")) {
            if (rSachbearbeiter != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rSachbearbeiter
                                                                     .getTelefon(), 0));
            }
        }
        if (lsName.startsWith("aktuellesDatum")) {
            rValue.setNodeValue(mDateFormat.format(new Date()));
        }
        if (lsName.startsWith("SB_Email")) {
            if (rSachbearbeiter != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rSachbearbeiter
                                                                     .getEmail(), 0));
            }
        }
        if (lsName.startsWith("SBKZ")) {
            if (rSachbearbeiter != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rSachbearbeiter
                                                                     .getMitarbeiterZeichen(), 0));
            }
        }
        if (lsName.startsWith("SB_Fax")) {
            if (rSachbearbeiter != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rSachbearbeiter
                                                                     .getFax(), 0));
            }
        }
        if (lsName.startsWith("GL_Anrede")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAnrede(getAkte()
                                                                           .getGlaeubiger()), 0));
        }
        if (lsName.startsWith("GL_Name1")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getGlaeubiger()
                                                                 .getName1(), 0));
        }
        if (lsName.startsWith("GL_Name2")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getGlaeubiger()
                                                                 .getName2(), 0));
        }
        if (lsName.startsWith("GL_Strasse")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getGlaeubiger()
                                                                 .getStrasse(), 0));
        }
        if (lsName.startsWith("GL_PLZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getGlaeubiger()
                                                                 .getPLZ(), 0));
        }
        if (lsName.startsWith("GL_LKZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getGlaeubiger()
                                                                 .getLand(), 0));
        }
        if (lsName.startsWith("GL_Ort")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getGlaeubiger()
                                                                 .getOrt(), 0));
        }
        if (lsName.startsWith("GL_Land")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(StTabCache.gLaender
                                                                 .getLaenderName(getAkte()
                                                                                 .getGlaeubiger()
                                                                                 .getLand()), 0));
        }
        if (lsName.startsWith("Gesamtforderung")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getGesamtforderung(getAkte()), 1));
        }
        if (lsName.startsWith("Hauptforderung")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getHauptforderung(laForderungen), 1));
        }
        if (lsName.startsWith("Nebenforderung")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getAkteNebenforderung(getAkte()), 1));
        }
        // Currency id 0 prints an empty string instead of a code.
        if (lsName.startsWith("Aktenwaehrung")) {
            rValue.setNodeValue(getAkte().getWaehrung() != 0 ? StTabCache.gWaehrungen
                                .getKuerzel(getAkte().getWaehrung()) : "");
        }
        if (lsName.startsWith("Zinsen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getZinsen(laForderungen), 1));
        }
        if (lsName.startsWith("Spesen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getMahnkosten(), 1));
        }
        // equalsIgnoreCase keeps longer names from matching. Gross BV is net plus net times the
        // case's VAT fraction, then converted from euro into the case currency: net 100 at 0.19
        // gives 119 before conversion.
        if (lsName.equalsIgnoreCase("BVBrutto")) {
            Konditionen lKond[] = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(),
                                                                       "BV", 0.0, "V", null);
            double ldWert = getBVinEuro(lKond) + (getBVinEuro(lKond) * getAkte().getMwSt());
            ldWert = InkaClientUtil.convertFromEuro(ldWert, StTabCache.gWaehrungen.getKuerzel(getAkte().getWaehrung()));
            String lsValue        = InkaClientUtil.getFormattedValue(ldWert, 1);

            rValue.setNodeValue(lsValue);
        }
        if (lsName.equalsIgnoreCase("BV")) {
            Konditionen lKond[] = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(),
                                                                       "BV", 0.0, "V", null);
            double ldWert = getBVinEuro(lKond);
            ldWert = InkaClientUtil.convertFromEuro(ldWert, StTabCache.gWaehrungen.getKuerzel(getAkte().getWaehrung()));
            String lsValue        = InkaClientUtil.getFormattedValue(ldWert, 1);

            rValue.setNodeValue(lsValue);
        }
        if (lsName.equalsIgnoreCase("MwStSatz")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(new Double(getAkte().getMwSt()), 2));
        }
        // The current rate comes as a percentage and is divided by 100 to match the fraction used
        // by MwStSatz.
        if (lsName.equalsIgnoreCase("MwStSatzAktuell")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(
                new Double(StTabCache.gBerechnungsgroessen.getAktuelleMwSt() / 100.0d), 2));
        }
        if (lsName.equalsIgnoreCase("MwSt")) {
            Konditionen lKond[] = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(),
                                                                       "BV", 0.0, "V", null);
            double ldWert = getBVinEuro(lKond) * getAkte().getMwSt();
            ldWert = InkaClientUtil.convertFromEuro(ldWert, StTabCache.gWaehrungen.getKuerzel(getAkte().getWaehrung()));
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldWert, 1));
        }
        if (lsName.equalsIgnoreCase("MwStDE")) { // nur bei Inlandsvermittlung
                                                 // Mwst., ansonsten 0
            Konditionen lKond[] = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(),
                                                                       "BV", 0.0, "V", null);
            double ldWert = getBVinEuro(lKond) * getAkte().getMwSt();
            // Zero unless getGL_V_imInland reports true for the case.
            ldWert = InkaClientUtil.getGL_V_imInland(getAkte())? InkaClientUtil.convertFromEuro(ldWert, StTabCache.gWaehrungen.getKuerzel(getAkte().getWaehrung())) : 0.0d;
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldWert, 1));
        }
        if (lsName.equalsIgnoreCase("MwStKor")) { // nur bei Korrespondenten aus
                                                  // D eine Mwst, ansonsten 0%
            Konditionen lKond[] = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(),
                                                                       "BV", 0.0, "V", null);
            double ldWert = getBVinEuro(lKond) * getAkte().getMwSt();
            // Zero without a correspondent or for a correspondent outside 'de'.
            ldWert = getAkte().getKorrespondent() == null || !"de".equalsIgnoreCase(getAkte().getKorrespondent().getLand()) ? 0.0d : InkaClientUtil.convertFromEuro(ldWert, StTabCache.gWaehrungen.getKuerzel(getAkte().getWaehrung()));
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldWert, 1));
        }
        // Also matches SummeTilgungen, which a later block overwrites.
        if (lsName.startsWith("Summe")) {
            Konditionen lKond[] = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(),
                                                                       "BV", 0.0, "V", null);
            double ldWert = getBVinEuro(lKond) + (getBVinEuro(lKond) * getAkte().getMwSt());
            ldWert = InkaClientUtil.convertFromEuro(ldWert, StTabCache.gWaehrungen.getKuerzel(getAkte().getWaehrung()));
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldWert, 1));
        }
        if (lsName.startsWith("Unterschrift")) {
            if (rSachbearbeiter != null) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(rSachbearbeiter.getName(), 0));
            }
        }
        if (lsName.startsWith("SL_Anrede")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAnrede(getAkte().getSchuldner()), 0));
        }
        if (lsName.startsWith("SL_Name1")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getSchuldner().getName1(), 0));
        }
        if (lsName.startsWith("SL_Name2")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getSchuldner().getName2(), 0));
        }
        if (lsName.startsWith("SL_Strasse")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getSchuldner().getStrasse(), 0));
        }
        if (lsName.startsWith("SL_PLZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getSchuldner().getPLZ(), 0));
        }
        if (lsName.startsWith("SL_Ort")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getSchuldner().getOrt(), 0));
        }
        if (lsName.startsWith("SL_Land")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(StTabCache.gLaender
                                                                 .getLaenderName(getAkte()
                                                                                 .getSchuldner()
                                                                                 .getLand()), 0));
        }
        if (lsName.startsWith("SL_LKZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getSchuldner()
                                                                 .getLand(), 0));
        }
        if (lsName.startsWith("SL_Geburtsdatum")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getSchuldner()
                                                                 .getGebDatum(), 3));
        }
        // The debtor's contact placeholders are filled only when the debtor has a contact;
        // otherwise they keep their template text.
        if (getAkte().getSchuldner().getAnsprechPartner() != null) {
            Ansprechpartner ansprechpartner = getAkte().getSchuldner().getAnsprechPartner();
            if (lsName.startsWith("SL_AP_Telefon")) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(ansprechpartner
                                                                     .getTelefon(), 0));
            }
            if (lsName.startsWith("SL_AP_Email")) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(ansprechpartner
                                                                     .getEmail(), 0));
            }
            if (lsName.startsWith("SL_AP_Telefax")) {
                rValue.setNodeValue(InkaClientUtil.getFormattedValue(ansprechpartner
                                                                     .getFax(), 0));
            }
        }
        if (lsName.startsWith("GLV_AZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getGLVAktenzeichen(),
                                                                 0));
        }
        if (lsName.startsWith("SL_AZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getSchuldner()
                                                                 .getAktenzeichen(), 0));
        }
        if (lsName.startsWith("KOR_AZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getKorAktenzeichen(),
                                                                 0));
        }
        if (lsName.startsWith("GL_AZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getGlaeubiger()
                                                                 .getAktenzeichen(), 0));
        }
        // Highest rate over all claims, 0 when there are none.
        if (lsName.startsWith("Zinssatz")) {
            double ldZinssatz = 0d;
            if (laForderungen != null && laForderungen.length > 0) {
                for (int i = 0; i < laForderungen.length; i++) {
                    if (laForderungen[i].getZinssatz() > ldZinssatz) {
                        ldZinssatz = laForderungen[i].getZinssatz();
                    }
               }
            }
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldZinssatz, 2));
        }
        if (lsName.startsWith("Erfassungsdatum")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(getAkte().getDatum(), 3));
        }
        if (lsName.startsWith("Buchungsdatum")) {
            rValue.setNodeValue(InkaClientUtil
                                .getFormattedValue(InkaClientUtil.getBuchungsDatum(getAkte()),
                                                   3));
        }
        if (lsName.startsWith("ZinsBisDatum")) {
            // Receipt date of the first claim in the case's order; null is formatted when there
            // are no claims.
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(laForderungen != null && laForderungen.length > 0 ?laForderungen[0].getEingangsdatum():null, 3));
        }
        // First EP condition of type V, shown times 100 (0.15 gives 15); without one,
        // Double.MIN_VALUE, the smallest positive double, is formatted instead of 0.
        if (lsName.startsWith("EP1")) {
            Konditionen lKond[] = InkaCalculationUtil
                                  .sucheKonditionen(getAkte().getKonditionen(), "EP", 0.0,
                                                    "V", null);
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(lKond.length > 0 ? (lKond[0]
                .getWert().doubleValue() * 100) : Double.MIN_VALUE, 1));
        }
        if (lsName.startsWith("EP2")) {
            Konditionen lKond[] = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(),
                                                                       "EP", 0.0, "E", null);
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(lKond.length > 0 ? (lKond[0]
                .getWert().doubleValue() * 100) : Double.MIN_VALUE, 1));
        }
        if (lsName.startsWith("KrzlHW")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(StTabCache.gWaehrungen
                                    .getHausWaehrungKuerzel(), 0));
        }
        // Bearbeitungsvergütungen
        double ldMwSt = getAkte().getMwSt();
        double ldBV = InkaCalculationUtil.getBearbeitungsverguetungNetto(getAkte());
        // First BV condition of type G and of type E, 0 when missing; these values are computed on
        // every call, not only for the BV placeholders.
        double ldGLV_BV = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(), "BV", 0.0, "G", null).length > 0 ?
                InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(), "BV", 0.0, "G", null)[0].getWert() : 0.0d;
        double ldKOR_BV = InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(), "BV", 0.0, "E", null).length > 0 ?
                InkaCalculationUtil.sucheKonditionen(getAkte().getKonditionen(), "BV", 0.0, "E", null)[0].getWert() : 0.0d;
        double ldHW_BV  = InkaCalculationUtil.getBearbeitungsverguetungHWNetto(getAkte());
        double ldBV_AIA_HW_Netto = InkaClientUtil.getBV_AIA_HW_Netto(getAkte());
        // BV_HW also matches BV_HW_MwSt and BV_HW_Brutto, and Netto_BV_GLVBV matches
        // Netto_BV_GLVBV_KORBV; the later blocks overwrite those values.
        if (lsName.startsWith("BV_HW")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldHW_BV, 1));
        }
        if (lsName.startsWith("BV_HW_MwSt")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldHW_BV * ldMwSt, 1));
        }
        if (lsName.startsWith("BV_HW_Brutto")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldHW_BV + (ldHW_BV * ldMwSt), 1));
        }
        if (lsName.startsWith("BV_AIA_HW_Netto")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldBV_AIA_HW_Netto, 1));
        }
        if (lsName.startsWith("BV_AIA_HW_MwSt")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldBV_AIA_HW_Netto * ldMwSt, 1));
        }
        if (lsName.startsWith("BV_AIA_HW_Brutto")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldBV_AIA_HW_Netto + (ldBV_AIA_HW_Netto * ldMwSt), 1));
        }
        if (lsName.startsWith("Netto_BV_GLVBV")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldBV + ldGLV_BV, 1));
        }
        if (lsName.startsWith("MwSt_BV_GLVBV")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue((ldBV + ldGLV_BV) * ldMwSt, 1));
        }
        if (lsName.startsWith("Brutto_BV_GLVBV")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldBV + ldGLV_BV + ((ldBV + ldGLV_BV) * ldMwSt), 1));
        }
        if (lsName.startsWith("Netto_BV_GLVBV_KORBV")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldBV + ldGLV_BV + ldKOR_BV, 1));
        }
        if (lsName.startsWith("MwSt_BV_GLVBV_KORBV")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue((ldBV + ldGLV_BV + ldKOR_BV) * ldMwSt, 1));
        }
        if (lsName.startsWith("Brutto_BV_GLVBV_KORBV")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldBV + ldGLV_BV + ldKOR_BV + ((ldBV + ldGLV_BV + ldKOR_BV) * ldMwSt), 1));
        }
        // Restforderungen
        if (lsName.startsWith("RestHauptforderung")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestHauptforderung(getAkte()), 1));
        }
        if (lsName.startsWith("RestNebenforderung")) {
            // Formatted with code 0, unlike the other remaining amounts, which use 1.
            double ldWert = InkaCalculationUtil.getRestNebenforderung(getAkte());
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(ldWert, 0));
        }
        if (lsName.startsWith("RestZinsen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestZinsen(getAkte()), 1));
        }
        if (lsName.startsWith("RestSpesen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestSpesen(getAkte(), EreignisUtil.getEreignise(getAkte().getID())), 1));
        }
        // Exact names, so RestBVBrutto does not also hit RestBV.
        if (lsName.equalsIgnoreCase("RestBV")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestBV(getAkte()), 1));
        }
        if (lsName.equalsIgnoreCase("RestBVBrutto")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestBVBrutto(getAkte(), getAkte().getMwSt()), 1));
        }
        if (lsName.startsWith("RestMwSt")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestBV(getAkte()) * getAkte().getMwSt(), 1));
        }
        if (lsName.startsWith("SummeTilgungen")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getGesamtTilgung(getAkte()), 1));
        }
        // RestSummeDE and RestSummeKor are first written here with the plain remainder and then
        // overwritten below.
        if (lsName.startsWith("RestSumme")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestSumme(getAkte()), 1));
        }
        if (lsName.startsWith("RestSummeDE")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestSummeDE(getAkte()), 1));
        }
        if (lsName.startsWith("RestSummeKor")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(InkaCalculationUtil.getRestSummeKor(getAkte()), 1));
        }
        // Aktenzeichen des Empfaengers
        if (lsName.startsWith("EMP_AZ")) {
            rValue.setNodeValue(InkaClientUtil.getFormattedValue(rPerson.getAktenzeichen(), 0));
        }

        // Werte aus Forderungen
        if (Forderungswert.beginWith(lsName) != null) {
            // Names like ForderungsPos_Betrag_0 take the value of one claim through
            // resolveForderungswerte.
            rValue.setNodeValue(resolveForderungswerte(lsName));
        }

        AIALog.gSchriftLog.debug("Name -->" + lsName + "<--  Value -->" + rValue.getNodeValue()
                                 + "<--");

    } // fillStaticFields



	/**
	 * Claim placeholders: each constant's prefix is followed by a zero-based index into the case's
	 * claims sorted by invoice date, and transform formats the matching field of that claim.
	 */
	private enum Forderungswert {
		ART("ForderungsPos_Art_"), NUMMER("ForderungsPos_Nummer_"), RECHNUNGSDATUM("ForderungsPos_RechDatum_"), BETRAG(
				"ForderungsPos_Betrag_"), FAELLIGKEITSDATUM("ForderungsPos_F\u00e4lligkeitsdatum_"), ZINSZEIT_VON(
						"ForderungsPos_ZinsBeginn_"), ZINSZEIT_BIS("ForderungsPos_ZinsEnde_"), ZINSSATZ(
								"ForderungsPos_Zinssatz_"), FORDERUNGSGRUND("ForderungsPos_Forderungsgrund_"), ZINSBETRAG(
										"ForderungsPos_Zinsbetrag_");
									

		private static Locale local = Locale.GERMANY;
		private static DecimalFormat lDF = (DecimalFormat) NumberFormat.getCurrencyInstance(local);
		private static DecimalFormatSymbols lDFS = lDF.getDecimalFormatSymbols();;
		private static SpecialCellRenderer mDateRenderer;
		private static SpecialCellRenderer mMoneyRenderer;
	
		static {
			// The currency symbol is blanked before the renderers are built, so money values print
			// with German grouping and decimal comma but no currency sign; both renderers are
			// shared static instances.
			lDFS.setCurrencySymbol("");
			lDF.setDecimalFormatSymbols(lDFS);
			mMoneyRenderer = new SpecialCellRenderer(lDF, local);
			mDateRenderer = new SpecialCellRenderer(DateFormat.getDateInstance(DateFormat.MEDIUM, local), local);
		}
	
		private final String startsWith;

		Forderungswert(String startWith) {
			startsWith = startWith;
			}

			/**
			 * First constant whose prefix the name starts with; StringUtils.startsWith is false
			 * for null, so null yields null.
			 */
			private static Forderungswert beginWith(String nodevalue) {
				for (Forderungswert wert : values()) {
					if (StringUtils.startsWith(nodevalue, wert.startsWith))
						return wert;
				}
				return null;
			}

			/**
			 * Formats one field of a claim; ZINSZEIT_VON uses the due date and ZINSZEIT_BIS the
			 * case's date through the static getAkte, and ART indexes the description table with
			 * the claim type.
			 */
			private static String transform(Forderungswert forderungswert, Forderung forderung) {
				switch (forderungswert) {
				case ART:
					return Konstanten.gasK_Forderung_Typ_Beschreibung[forderung.getTyp()];
				case NUMMER:
					return forderung.getForderungNr();
				case RECHNUNGSDATUM:
					return mDateRenderer.format(InkaCalculationUtil.toDateObject(forderung.getRechnungsdatum()));
				case BETRAG:
					return mMoneyRenderer.format(forderung.getBetrag());
				case FAELLIGKEITSDATUM:
					return mDateRenderer.format(InkaCalculationUtil.toDateObject(forderung.getFaelligkeitsdatum()));
				case ZINSZEIT_VON:
					return mDateRenderer.format(InkaCalculationUtil.toDateObject(forderung.getFaelligkeitsdatum()));
				case ZINSZEIT_BIS:
					return InkaClientUtil.getFormattedValue(SchriftwechselPanel.getAkte().getDatum(), 3);
				case ZINSSATZ:
					return InkaClientUtil.getFormattedValue(forderung.getZinssatz(), 2);
				case FORDERUNGSGRUND:
					return forderung.getGrund();
				case ZINSBETRAG:
					return mMoneyRenderer.format(SchriftwechselPanel.calcZinsbetrag(forderung));
				}
				return null;
			}
		}

		/**
		 * Resolves a Forderung.
		 * 
		 * @param nodeValue
		 * @return
		 */
		private String resolveForderungswerte(String nodeValue) {

			// On a non-numeric suffix, a case without claims or an index at or beyond the claim
			// count, the placeholder name itself is returned and printed.
			Forderungswert forderungswert = Forderungswert.beginWith(nodeValue);
			if (forderungswert != null) {
				String index = StringUtils.removeStart(nodeValue, forderungswert.startsWith);
				if (!NumberUtils.isNumber(index)) {
					AIALog.gSchriftLog.debug(nodeValue + " schließt nicht mit einer Zahl ab. Gebe Wert zurück!");
					return nodeValue;
				}

				if (getAkte().getForderungenList().isEmpty()) {
					AIALog.gSchriftLog
							.debug("Es gibt keine Forderungen zur Akte mit IsNr " + getAkte().getISNr());
					return nodeValue;
				}

				int indexAsInt = NumberUtils.toInt(index);
				if (indexAsInt >= getAkte().getForderungenList().size()) {
					AIALog.gSchriftLog.debug(
							"Index : " + indexAsInt + " | Anzahl Forderungen : " + getAkte().getForderungenList().size());
					return nodeValue;
				}
	
				// Forderungen nach Rechnungsdatum sortieren
				List<Forderung> tmpListe = new ArrayList<Forderung>(getAkte().getForderungenList());
				// Sorts a copy by invoice date ascending with null claims last, so the case's own
				// list keeps its order. Example: claims dated March, January and February make
				// index 0 the January claim.
				Collections.sort(tmpListe, new Comparator<Forderung>() {
					public int compare(Forderung left, Forderung right) {
						if (left == null && right == null) {
							return 0;
						}
						if (left == null) {
							return 1;
						}
						if (right == null) {
							return -1;
						}
						Date datum_left = InkaCalculationUtil.toDateObject(left.getRechnungsdatum());
						Date datum_right = InkaCalculationUtil.toDateObject(right.getRechnungsdatum());
						return new CompareToBuilder().append(datum_left, datum_right).toComparison();
					}
				});
				return Forderungswert.transform(forderungswert, tmpListe.get(indexAsInt));
			}
			return nodeValue;
		}

	/**
	 * A non-blank contact name takes the place of Name3; the contact defaults to the party's own
	 * when none is given.
	 */
	private String createName3(Beteiligter rPerson, Ansprechpartner rAnsprechpartner) {
		String lsName3 = "";

		if (rAnsprechpartner == null) {
			rAnsprechpartner = rPerson.getAnsprechPartner();
		}

		if (rAnsprechpartner != null && rAnsprechpartner.getName() != null
				&& rAnsprechpartner.getName().trim().length() > 0) {
			lsName3 = rAnsprechpartner.getName();
		} else {
			lsName3 = rPerson.getName3();
		}

		return lsName3;
	}

	/**
	 * Berechnet den Zinsbetrag für die übergebene Forderung.
	 * <p>
	 * Für Gutschriften, Zahlungen und Sonstige Zahlungen wird ein negativer Zinsbetrag zurückgegeben
	 * </p>
	 * 
	 * @param forderung
	 *            {@link Forderung}
	 * @return Zinsbetrag positiv für Forderungen bzw. negativ für Gutschriften / Zahlungen, 0 sonst
	 */
	public static double calcZinsbetrag(Forderung forderung) {
		// Surcharge for the interest-period calculation, read from the server property
		// forderung.ZinszeitID; a missing or non-numeric value throws NumberFormatException.
		final int zinszeitZuschlag = Integer
				.parseInt(InkaClientProperties.getServerString("forderung.ZinszeitID"));
		int liZinsZeit;
		// Invoices and other claims run interest from receipt date to due date; credits and
		// payments from receipt date to invoice date and count negative; any other type gives 0.
		if ((forderung.getTyp() == Konstanten.giK_Forderung_Rechnung)
				|| (forderung.getTyp() == Konstanten.giK_Forderung_Gesamtrechnung)
				|| (forderung.getTyp() == Konstanten.giK_Forderung_Sonstige_Forderung)) {
			liZinsZeit = Calc.getZinszeit(forderung.getEingangsdatum(),
					forderung.getFaelligkeitsdatum(), zinszeitZuschlag);
			return Calc.runden(Calc.getZinsbetrag(forderung.getBetrag(), forderung.getZinssatz(),
					liZinsZeit), 2);
		}
		if ((forderung.getTyp() == Konstanten.giK_Forderung_Gutschrift)
				|| (forderung.getTyp() == Konstanten.giK_Forderung_Zahlung)
				|| (forderung.getTyp() == Konstanten.giK_Forderung_Sonstige_Zahlung)) {
			liZinsZeit = Calc.getZinszeit(forderung.getEingangsdatum(), forderung.getRechnungsdatum(),
					zinszeitZuschlag);
			return -1.0D * Calc.runden(Calc.getZinsbetrag(forderung.getBetrag(),
					forderung.getZinssatz(), liZinsZeit), 2);
		}
		return 0.0D;
	}

	/**
	 * 
	 * Beauftragungsvolumen in Euro ausgeben
	 *
	 * @param lKond
	 *            Konditionen[]
	 * @return double
	 */
	private double getBVinEuro(Konditionen[] lKond) {
		// Uses the first condition only; currency 0 is taken as euro already. A failed conversion
		// is shown and yields 0, as does an empty array.
		double ldWert = 0;
		if (lKond.length > 0) {
			try {
				ldWert = lKond[0].getWaehrung() == 0
						? lKond[0].getWert() : InkaClientUtil.convertToEuro(
								lKond[0].getWert(), StTabCache.gWaehrungen.getKuerzel(lKond[0].getWaehrung()));
			} catch (AIAParameterException e) {
				InkaClientUtil.showErrorMessage("Konnte die BV nicht umrechnen." + e);
			}
		}
		return ldWert;
	}

	  /**
	   * ermittelt den Anredetext zum Land des Beteiligten
	   *
	   * @param rBeteiligter Beteiligter
	   *
	   * @return String
	   */
	  private String getAnrede(Beteiligter rBeteiligter) {
	    // Looks up the salutation list of the party's country and takes the entry at the party's
	    // Anrede index; any failure, such as an unknown country or an index outside the list,
	    // gives an empty string.
	    String sRV = null;
	    	    String[] textAnreden;
		try {
			textAnreden = StTabCache.gAnreden.getAnreden(rBeteiligter.getLand());
			sRV = textAnreden[rBeteiligter.getAnrede()];
		} catch (Exception e) {
	      AIALog.gSchriftLog.warn("Keine Anreden vorhanden\n" + e.getMessage());
	      sRV = "";
	    }

	    return sRV;
	  }  // end getAnrede

	  /**
	   * aktualizes the address-block
	   *
	   */
	  private void updateAnschrift(Beteiligter rBeteiligter) {
	    // Index -1 marks an explicitly given party; only index 0, the manual recipient, leaves
	    // address, e-mail and fax editable.
	    int       liIndex     = (rBeteiligter == null) ? jcmbEmpfaenger.getSelectedIndex() : -1;
	    StringBuffer  lBuffer = new StringBuffer();
	    String    lsAnrede;
	    Beteiligter lPerson;
	    Ansprechpartner lPartner;

	    // setzen, ob Adresse editierbar ist
	    jtaAnschrift.setEditable (liIndex == 0);
	    jtfEmail.setEditable (liIndex == 0);
	    jtfFax.setEditable (liIndex == 0);

	    if (liIndex != 0) { // == 0, ist 'Anderer Empfaenger'
	      // ermittling der Person auf den Index und Holen der Anrede
	      lPerson  = (liIndex == -1) ? rBeteiligter : getBeteiligter(liIndex);
	      // getAnsprechpartner has no case for -1 and returns null then, so updateEmail falls back
	      // to the party's own contact.
	      lPartner = getAnsprechpartner(liIndex);

	      if (lPerson == null) {
	        AIALog.gSchriftLog.error ("Beteiligter ist nicht vorhanden!");
	        return;  // ERROR
	      }

	      lsAnrede = getAnrede(lPerson);
	      if (!InkaClientUtil.isEmpty(lsAnrede)) {
	        lBuffer.append(lsAnrede);
	      } // end if

	      // setting the Name
	      if (!InkaClientUtil.isEmpty(lPerson.getName1())) { lBuffer.append(lPerson.getName1()); }
	      if (!InkaClientUtil.isEmpty(lPerson.getName2())) { lBuffer.append(lPerson.getName2()); }
	      // A separate line appears only when the party has a Name3; its content may then be the
	      // contact's name from createName3.
	      if (!InkaClientUtil.isEmpty(lPerson.getName3())) {
	        lBuffer.append('\n');
	        lBuffer.append(createName3(lPerson, lPartner));
	      }

	      // setting the Address, Postfach has higher priority than Street
	      lBuffer.append('\n');
	      // A post box needs both its postcode and number and then replaces street and postcode.
	      if (!InkaClientUtil.isEmpty(lPerson.getPLZPostfach()) && !InkaClientUtil.isEmpty(lPerson.getPostfach())) {
	        lBuffer.append("Postfach ");
	        lBuffer.append(lPerson.getPostfach());
	        lBuffer.append('\n');
	        lBuffer.append(lPerson.getPLZPostfach());
	        lBuffer.append(' ');
	      }
	      else {
	        if (!InkaClientUtil.isEmpty(lPerson.getStrasse())) {
	          lBuffer.append(lPerson.getStrasse());
	          lBuffer.append('\n');
	        } // end if

	        if (!InkaClientUtil.isEmpty(lPerson.getPLZ())) {
	          lBuffer.append(lPerson.getPLZ());
	          lBuffer.append(' ');
	        }
	      } // end if

	      if (!InkaClientUtil.isEmpty(lPerson.getOrt())) {
	        lBuffer.append(lPerson.getOrt());
	        lBuffer.append('\n');
	      } // end if

	      // The language follows the party's contact; a party without contact throws here and the
	      // combo keeps its selection.
	      try {
	          // Sprache setzen
	          String lsSprache = lPerson.getAnsprechPartner().getSprache();
	          if ((lsSprache == null) || (lsSprache.equalsIgnoreCase(""))) {
	            jcmbSprache.setSelectedIndex(0);
	          }
	          else {
	              jcmbSprache.getModel().setSelectedItem(lsSprache);
	          }
	      }
	      catch (Exception e) { AIALog.guilog.debug("Konnte Sprache nicht finden: " + e.getMessage()); }

	      jtaAnschrift.setText(lBuffer.toString());

	      // setze E-mail und faxnummer für empfaenger
	      jtfEmail.setText("");
	      // Both fields are cleared first so values of the previous recipient do not remain when
	      // the new one has none.
	      jtfFax.setText("");

	      // Fax
	      if ((lPerson.getAnsprechPartner() != null) && (lPerson.getAnsprechPartner().getFax() != null) && (!lPerson.getAnsprechPartner().getFax().equalsIgnoreCase(""))) {
	          jtfFax.setText(lPerson.getAnsprechPartner().getFax());
	      } // end if

	      updateEmail(lPerson, lPartner);
	    } // if <> 0
	    else {
	      // The manual recipient gets back what was saved when it was last left.
	      jtaAnschrift.setText(msAnschriftAndererEmpf);
	      jtfEmail.setText(msEmailAndererEmpf);
	      jtfFax.setText(msFaxAndererEmpf);

	    } // end else

	    // Rebuilds the template tree for the recipient letter, which also empties the free-text
	    // table.
	    setVorlagen(null, null, null);
	  }  // end updateAnschrift

	  /**
	   * Sets the e-mail field to the e-mail of the given Ansprechpartner, if set there, and to the e-mail of the
	   * Ansprechpartner of the Beteiligter otherwise. If neither is set, no e-mail is set.
	   *
	   * @param beteiligter
	   * @param ansprechpartner
	   */
	  private void updateEmail(Beteiligter beteiligter, Ansprechpartner ansprechpartner) {
	    // The given contact's non-blank e-mail wins over the party's contact; with neither, the
	    // field keeps the empty text set by updateAnschrift.
	    if ((ansprechpartner != null) && StringUtils.isNotBlank(ansprechpartner.getEmail())) {
	      jtfEmail.setText(ansprechpartner.getEmail());
	      AIALog.gEinzelog.debug("Verwendung E-Mail-Adresse aus dem Ansprechpartner mit ID " + ansprechpartner.getID());
	    } else if ((beteiligter.getAnsprechPartner() != null) && StringUtils.isNotBlank(beteiligter.getAnsprechPartner().getEmail())) {
	      jtfEmail.setText(beteiligter.getAnsprechPartner().getEmail());
	      AIALog.gEinzelog.debug("Verwendung E-Mail-Adresse aus dem Ansprechpartner des Beteiligten mit Ansprechpartner-ID " + beteiligter.getAnsprechPartner().getID());
	    } else {
	      AIALog.gEinzelog.debug("keine E-Mail-Adresse vorhanden");
	    }
	  }

	  /**
	   * anpassen der Tabelle an die Panelbreite
	   *
	   * @param rEvent ComponentEvent
	   */
	  @Override
	  public void componentResized (ComponentEvent rEvent) {
	    // Registered on the panel and on the free-text viewport; sizes the table to the viewport
	    // width and recomputes its column widths.
	    jtabFreitextTabelle.setSize(jspFreitextScroller.getViewport().getWidth(),
	      jtabFreitextTabelle.getHeight());
	    jtabFreitextTabelle.autoResizeColumns();
	    this.revalidate();
	  }  // end componentResized



	  /**
	   * Static so Forderungswert.transform can reach the case; returns the unattended case first.
	   */
	  private static Akte getAkte() {
		  if (mAutoAkte != null) {
			  return mAutoAkte;
		  }
		  return MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
	  }

	  /**
	   * ermittelt, welche Person angesprochen wird
	   *
	   * @param viIndex int
	   *
	   * @return Beteiligter
	   */
	  private Beteiligter getBeteiligter(int viIndex) {
	    // zuerst werden die Daten in die Akte uebernommen und dann versucht die
	    // benoetige Person aus der Aktendatenbank zu holen
	    try { MainFrame.getInstance().getCurrentArbeitsPanel().saveData(false); }
	    catch (DataSaveException e) { if (e.isSchliessen() || e.isSpeichern()) {
                // A save failure flagged for closing or saving is shown and the lookup continues;
                // any other failure returns null.
                InkaClientUtil.showErrorMessage("Eine Maske konnte nicht gesichert werden.", e);
            } else {
                return null;
            } }

	    // Reads the work panel's case and ignores mAutoAkte, unlike getAkte.
	    Akte        lAkte   = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
	    Beteiligter lPerson = null;

	    switch (viIndex) {
	      // Index 0 yields an empty party, so checks and address rely on the typed fields.
	      case 0: lPerson = new Beteiligter();
	        break;

	      case 1: lPerson = lAkte.getGlaeubiger();
	        break;

	      // For a creditor marked as direct customer the creditor itself is returned instead of
	      // the representative. A missing file number is copied from the case's GLV file number
	      // onto the party object itself.
	      case 2: if (lAkte.getGlaeubiger().isIstDirektkunde()) {
	                lPerson = lAkte.getGlaeubiger();
	              }
	              else {
	                lPerson = lAkte.getGlVertreter();
	              }

	              if (lPerson != null && InkaClientUtil.isEmpty(lPerson.getAktenzeichen())) {
	                lPerson.setAktenzeichen(lAkte.getGLVAktenzeichen());
	              }
	        break;

	      case 3: lPerson = lAkte.getSchuldner();
	        break;

	      case 4: lPerson = lAkte.getKorrespondent();
	              // Only a null file number is replaced here, while index 2 also replaces an empty
	              // one.
	              if (lPerson != null && lPerson.getAktenzeichen() == null) {
	                  lPerson.setAktenzeichen(lAkte.getKorAktenzeichen());
	              }
	        break;
          default:
              break;
	    }

	    return lPerson;
	  }  // end getBeteiligter

	  /**
	   * ermittelt den Ansprechpartner der angesprochenen Person
	   *
	   * @param viIndex int
	   *
	   * @return Ansprechpartner
	   */
	  private Ansprechpartner getAnsprechpartner(int viIndex) {
	    // Same index mapping as getBeteiligter, but the representative's and correspondent's
	    // contacts come from the case, and index -1 or 0 yields null.
	    Akte    lAkte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
	    Ansprechpartner lAP   = null;

	    switch (viIndex) {
	      case 0: lAP = null;
	        break;

	      case 1: lAP = lAkte.getGlaeubiger().getAnsprechPartner();
	        break;

	      case 2: if (lAkte.getGlaeubiger().isIstDirektkunde()) {
	                lAP = lAkte.getGlaeubiger().getAnsprechPartner();
	              }
	              else {
	                lAP = lAkte.getGLVAnsprechPartner();
	              }
	        break;

	      case 3: lAP = lAkte.getSchuldner().getAnsprechPartner();
	        break;

	      case 4: lAP = lAkte.getKorAnsprechPartner();
	        break;
          default:
              break;
	    }

	    return lAP;
	  }  // end getAnsprechpartner

	  /**
	   * ermittelt die Buchstabenbezeichnung
	   *
	   * @param viEmpfaenger int
	   *
	   * @return String
	   */
	  private String getEmpfaengerBez(int viEmpfaenger) {
	    // setVorlagen searches these letters in each template's recipient string, so index 3 gives
	    // 'S' and a template marked 'GS' appears for both index 1 and index 3.
	    switch (viEmpfaenger) {
	      case 0: { return "A";}
	      case 1: { return "G";}
	      case 2: { return "V";}
	      case 3: { return "S";}
	      case 4: { return "K";}
          default: return null;
	    }
	  }  // end getEmpfaengerBez

	  /**
	   * setzt das Wiedervorlagedatum
	   *
	   * @param viWiedervorlage int
	   */
	  private void setWiedervorlage(int viWiedervorlage) {
	    // Integer.MIN_VALUE clears the date; any other value is days from today, 14 giving two
	    // weeks ahead and 0 today.
	    if (viWiedervorlage == Integer.MIN_VALUE) {
	      jdcWiedervorlageDatum.setDate(null);
	    }
	    else {
	      GregorianCalendar lWiedervorlage = new GregorianCalendar();

	      lWiedervorlage.add(GregorianCalendar.DATE, viWiedervorlage);
	      jdcWiedervorlageDatum.setDate(lWiedervorlage.getTime());
	    } // end else
	  }  // end setWiedervorlage
	
	private void setStatuswechselInformationen(StatuswechselDataContainer statuswechselDataContainer) {
		// One flag drives selection, enabling and visibility of checkbox and label, so a template
		// without automatic change hides both and leaves the checkbox unticked.
		getCheckBoxAutomatischerStatuswechsel().setSelected(statuswechselDataContainer.automatischerStatuswechsel);
		getLabelStatuswechsel().setText(statuswechselDataContainer.label);
		getCheckBoxAutomatischerStatuswechsel().setEnabled(statuswechselDataContainer.automatischerStatuswechsel);
		getCheckBoxAutomatischerStatuswechsel().setVisible(statuswechselDataContainer.automatischerStatuswechsel);
		getLabelStatuswechsel().setEnabled(statuswechselDataContainer.automatischerStatuswechsel);
		getLabelStatuswechsel().setVisible(statuswechselDataContainer.automatischerStatuswechsel);
	}

	/**
	 * Wrapper Klasse für TreeLeaf
	 */
	public class TreeLeafStruct implements Comparable<TreeLeafStruct> {
		/**
		 * ID loads the template, Name is what the tree shows through toString, and LongName,
		 * directory plus '/' plus name, orders the leaves.
		 */
		public long ID = 0;
		public String Name = "(Null)";
		public String LongName = "(Null)";

		public TreeLeafStruct(long vID, String rsName, String rsLongName) {
			this.ID = vID;
			this.Name = rsName;
			this.LongName = rsLongName;
		}

		@Override
		public String toString() {
			return this.Name;
		}

		@Override
		public int compareTo(TreeLeafStruct o) {
			// Orders by directory path and name; a null argument sorts before this object.
			if (o != null) {
				return this.LongName.compareTo(o.LongName);
			}
			return 1;
		}

		public void clear() {
			this.Name = null;
			this.LongName = null;
		}
	}

    /**
     * Loads a template by tree node or id, stores its bytes, alternative-text settings and name,
     * parses it and builds the free-text rows and deadline map.
     */
    private Standardschreiben setTableData(DefaultMutableTreeNode rNode, long lID)
    {
        Standardschreiben lSchreiben = null;

        // Rows and editors are cleared first, so rows of the previous template never mix with the
        // new ones.
        mFreitextModel.reset();
        jtabFreitextTabelle.resetEditoren();

        // Neither node nor valid id: returns null without calling the service.
        if ((rNode == null) && (lID < 0L))
        {
            return lSchreiben;
        }

        try
        {
            StandardschreibenServiceBeanSEI lWebService = Webservices.getInstance().getStandardschreibenWebservice();
            MainFrame.getInstance().setOnline("Vorlage");

            if (rNode != null)
            {
                // A node overrides the id with the one stored in its leaf object.
                lID = ((TreeLeafStruct)rNode.getUserObject()).ID;
            }

            lSchreiben = lWebService.getStandardschreiben(ParameterFactory.getIdParameter(lID));

            mabyDokumentByteArray = lSchreiben.getInhalt();
            mbDokumentVerwendungAlternativText = lSchreiben.isVerwendungAlternativText();
            msDokumentAlternativText = lSchreiben.getAlternativText();
            msVorlageName = lSchreiben.getName();
        }
        catch (Exception rex)
        {
            // A failed load drops bytes and parsed template, so fillDocument has nothing to fill.
            AIALog.gWeblog.error(rex);
            mabyDokumentByteArray = null;
            mdocVorlage = null;
        }
        finally
        {
            MainFrame.getInstance().setOffline();
        }

        if (mabyDokumentByteArray == null)
        {
            InkaClientUtil.showErrorMessage("Das Schreiben hat in der Datenbank keinen Inhalt. Eine weitere Bearbeitung wird fehlerhaft.");
        }
        else
        {
            try
            {
                createNewDocument(mabyDokumentByteArray);
            }
            catch (Exception e)
            {
                AIALog.gSchriftLog.warn( "Kann Vorlage nicht parsen\n" + e.getMessage());
            }

            AIALog.gSchriftLog.debug("ID des Dokuments: "+System.identityHashCode(mdocVorlage));

            if (mdocVorlage != null)
            {
                // Fresh deadline map per template.
                mFristMap = new HashMap<String, String>();

                NodeList lNodes = mdocVorlage.getElementsByTagName("Attribute");

                for (int i = 0; i < lNodes.getLength(); i++)
                {
                    Node lNode = lNodes.item(i);

                    NamedNodeMap lMap = lNode.getAttributes();
                    if (lMap != null)
                    {
                        Node lName = lMap.getNamedItem("name");
                        LongTextCellEditor lLongEdit = null;
                        // Input: row named without the prefix and seeded with the attribute text,
                        // editor mode 0 titled with that text.
                        if ((lName != null) && lName.getNodeValue().startsWith("Input"))
                        {
                            String lsName = lName.getNodeValue();
                            mFreitextModel.addRow(lsName.substring(5), lMap.getNamedItem("value").getNodeValue());

                            lLongEdit = new LongTextCellEditor(this, 0);
                            lLongEdit.setTitle(lMap.getNamedItem("value").getNodeValue());
                            lLongEdit.setValue(null);
                            jtabFreitextTabelle.setOwnCellEditor(lLongEdit, mFreitextModel.getRowCount() - 1, 1);
                        }
                        else if ((lName != null) && lName.getNodeValue().startsWith("Wahl"))
                        {
                            String lsName = lName.getNodeValue();
                            String lsValue = lMap.getNamedItem("value").getNodeValue();

                            // Wahl: row seeded with the text from position 2 up to the first '|',
                            // editor mode 2 holding the full value; Alternative below does the
                            // same with mode 1.
                            if ((lsValue != null) && (!lsValue.equals("")))
                            {
                                mFreitextModel.addRow(lsName.substring(4), lsValue.substring(2, lsValue.indexOf('|')));

                                lLongEdit = new LongTextCellEditor(this, 2);
                                lLongEdit.setValue(lsValue);
                                jtabFreitextTabelle.setOwnCellEditor(lLongEdit, mFreitextModel.getRowCount() - 1, 1);
                            }
                        }
                        else if ((lName != null) && lName.getNodeValue().startsWith("Alternative"))
                        {
                            String lsName = lName.getNodeValue();
                            String lsValue = lMap.getNamedItem("value").getNodeValue();

                            if ((lsValue != null) && (!lsValue.equals("")))
                            {
                                mFreitextModel.addRow(lsName.substring(11), lsValue.substring(2, lsValue.indexOf('|')));

                                lLongEdit = new LongTextCellEditor(this, 1);
                                lLongEdit.setValue(lsValue);
                                jtabFreitextTabelle.setOwnCellEditor(lLongEdit, mFreitextModel.getRowCount() - 1, 1);
                            }
                        }
                        else if ((lName != null) && lName.getNodeValue().startsWith("FristCalc"))
                        {
                            String lsValue = lMap.getNamedItem("value").getNodeValue();

                            if ((lsValue != null) && (!lsValue.equals("")))
                            {
                                // The days after the first '|' are added to today: a value ending
                                // in '|14' gives today plus 14 days in dd.MM.yyyy.
                                int liTage = Integer.parseInt(lsValue.substring(lsValue.indexOf('|') + 1));

                                GregorianCalendar lDatum = new GregorianCalendar();
                                lDatum.add(GregorianCalendar.DAY_OF_MONTH, liTage);
                                mFristMap.put( lName.getNodeValue(), mDateFormat.format(lDatum.getTime()));
                            }
                        }
                    }
                }

            }
        }

        return lSchreiben;
    }

    private void createNewDocument(byte[] labySchreiben) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException
    {
        DocumentBuilder lBuilder = null;

        // mdocVorlage is replaced only when parsing succeeds; a parse error propagates to the
        // caller.
        lBuilder = XmlUtils.createNewDocumentBuilder();

        mdocVorlage = lBuilder.parse(new ByteArrayInputStream(labySchreiben));
    }

    /**
     * Sucht die hinterlegten Vorlagen des Empfängers, sortiert diese und übergibt sie an
     * den Vorlagenbaum. Dabei werden nur Vorlagen in der entsprechenden Sprache angezeigt.
     * Zurückgegeben werden die Sprachen, in denen die Vorlage mit dem Bezeichner vorliegt.
     */
    private String[] setVorlagen(String rsSprache, String rsEmpfaenger, String rsBezeichner)
    {
        Vector<String> lvecAlleSprachen;
        String[] lasAlleSprachen = null;

        // Missing arguments default to the combo selections; an empty language combo gives the
        // text 'null', which matches no template.
        if (rsSprache == null)
        {
            rsSprache = ""+jcmbSprache.getSelectedItem();
        }
        if (rsEmpfaenger == null)
        {
            int liEmpfaenger = jcmbEmpfaenger.getSelectedIndex();
            rsEmpfaenger = getEmpfaengerBez(liEmpfaenger);
        }

        if (rsEmpfaenger != null)
        {
            Vector<TreeLeafStruct> lvecVorlagen = new Vector<TreeLeafStruct>();
            lvecAlleSprachen = new Vector<String>();

            for (Standardschreiben lStandardschreiben : EreignisUtil.getStandardschreiben())
            {
                // The recipient letter is searched in the template's recipient string, so one
                // template can serve several recipients.
                if (lStandardschreiben.getEmpfaenger().indexOf(rsEmpfaenger) >= 0)
                {
                    StringBuffer lBuffer = new StringBuffer();
                    lBuffer.append( lStandardschreiben.getVerzeichnis());
                    lBuffer.append( '/');
                    lBuffer.append( lStandardschreiben.getName());

                    if (lStandardschreiben.getSprache().equalsIgnoreCase( rsSprache))
                    {
                        lvecVorlagen.add(new TreeLeafStruct( lStandardschreiben.getID(), lStandardschreiben.getName(), lBuffer.toString()));
                    }
                    // Collects the languages of templates named rsBezeichner; both calls in this
                    // class pass null, so the returned array is empty.
                    if (lStandardschreiben.getName().equalsIgnoreCase( rsBezeichner))
                    {
                        lvecAlleSprachen.add( lStandardschreiben.getSprache());
                    }
                }
            }

            lasAlleSprachen = lvecAlleSprachen.toArray(new String[0]);

            TreeLeafStruct[] lasVorlagen = lvecVorlagen.toArray(new TreeLeafStruct[0]);
            // Sorted by TreeLeafStruct.compareTo, that is by directory path and name.
            Arrays.sort( lasVorlagen);

            ((VorlagenTreeModel) jtreeVorlageBaum.getModel()).setData(lasVorlagen);

            // Clears the free-text rows, since the tree they belonged to has been replaced.
            mFreitextModel.reset();
        }

        return lasAlleSprachen;
    }

    private void initVorlagenBaum()
    {
        DefaultTreeCellRenderer lDTCR = new DefaultTreeCellRenderer();
        lDTCR.setLeafIcon(InkaClientProperties.gK_Icon_Schriftwechsel);
        lDTCR.setOpenIcon(InkaClientProperties.gK_Icon_Ordner);
        lDTCR.setClosedIcon(InkaClientProperties.gK_Icon_Ordner);
        jtreeVorlageBaum.setCellRenderer(lDTCR);
        jtreeVorlageBaum.setRootVisible( false);
        jtreeVorlageBaum.setModel(new VorlagenTreeModel());
        jtreeVorlageBaum.setToggleClickCount(InkaClientProperties.getInt( "gui.MenuKlickCount"));
    }

    /**
     * Gibt die verschiedenen Sprachen in der Combobox aus.
     */
    private void init()
    {
        String[] lasSprachen = null;

        try
        {
            EreignisUtil.getStandardschreiben();
            MainFrame.getInstance().setOnline("Sprachen");

            StandardschreibenServiceBeanSEI standardschreibenWebservice = Webservices.getInstance().getStandardschreibenWebservice();
            lasSprachen = (String[]) AIAUtils.makeArray( standardschreibenWebservice.getStandardschreibenSprachen(ParameterFactory.getEmptyParameter()), new String[0]);
        }
        catch (Exception rex)
        {
            AIALog.gWeblog.error(rex);
        }
        finally
        {
            MainFrame.getInstance().setOffline();
        }

        // Languages are sorted ignoring case; when none came back an error is shown and the combo
        // is filled with whatever was received.
        if (ArrayUtils.isNotEmpty(lasSprachen))
        {
            Arrays.sort(lasSprachen, String.CASE_INSENSITIVE_ORDER); 
        }
        else
        {
            InkaClientUtil.showErrorMessage("Es wurden keine Sprachen für den Schriftwechsel gefunden!");
        }

        InkaClientUtil.fillComboBox(jcmbSprache, lasSprachen, false);
    }

    private void initialize()
    {
        // Grid rows: 0 recipient and selection panels, 2 template tree and free text taking the
        // spare height, 3 the hidden archive checkbox, 5 follow-up and status, 6 buttons.
        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();

        setLayout(new GridBagLayout());
        setSize(500, 516);
        setPreferredSize(new Dimension( 600, 400));

        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.gridy = 0;
        gridBagConstraints20.fill = GridBagConstraints.BOTH;
        gridBagConstraints20.weightx = 1.0D; 
        gridBagConstraints20.weighty = 0.2;

        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridy = 3;
        gridBagConstraints22.fill   = GridBagConstraints.HORIZONTAL;

        gridBagConstraints25.gridx = 0;
        gridBagConstraints25.insets = new Insets(3, 0, 3, 0);
        gridBagConstraints25.gridy = 5;
        gridBagConstraints25.fill = GridBagConstraints.NONE;
        gridBagConstraints25.anchor = GridBagConstraints.WEST;

        gridBagConstraints27.gridx = 0;
        gridBagConstraints27.gridy = 6;
        gridBagConstraints27.fill   = GridBagConstraints.HORIZONTAL;
        gridBagConstraints27.weighty = 0.2;
        gridBagConstraints27.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints27.insets = new Insets(5, 5, 5, 5);

        gridBagConstraints31.gridx = 0; 
        gridBagConstraints31.gridy = 2;
        gridBagConstraints31.weightx = 1.0D; 
        gridBagConstraints31.weighty = 1.0D; 
        gridBagConstraints31.fill = GridBagConstraints.BOTH;
        add(getPanelAttribute(), gridBagConstraints20);

        add(getSplitPaneSplitter(), gridBagConstraints31);
        add(getCheckBoxArchivieren(), gridBagConstraints22);
        add(getPanelButton(),  gridBagConstraints27);

        // The tree exists here because getSplitPaneSplitter created it above.
        initVorlagenBaum();
        setupSelectAtFocus(this, true);
        add(getPanelWiedervorlageUndStatuswechsel(), gridBagConstraints25);
    }

    /**
     * This method initializes jpnlButtonPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getPanelButton()
    {
        // Glue on the left pushes both buttons to the right edge; getButtonLoeschen returns the
        // preview button.
        if (jpnlButtonPanel == null)
        {
            jpnlButtonPanel = new JPanel();
            jpnlButtonPanel.setLayout( new BoxLayout(jpnlButtonPanel, BoxLayout.X_AXIS));
            jpnlButtonPanel.add(Box.createHorizontalGlue());
            jpnlButtonPanel.add(getButtonLoeschen(), null);
            jpnlButtonPanel.add(Box.createHorizontalStrut(5));
            jpnlButtonPanel.add(getButtonAbsenden(), null);
            jpnlButtonPanel.add(Box.createHorizontalStrut(10));
        }
        return jpnlButtonPanel;
    }

    /**
     * This method initializes jbtnAbsenden
     * 
     * @return javax.swing.JButton
     */
    private JButton getButtonAbsenden()
    {
        if (jbtnAbsenden == null)
        {
            jbtnAbsenden = new JButton();
            jbtnAbsenden.setText("Absenden");
            jbtnAbsenden.setName("AbsendenButton");
            jbtnAbsenden.addActionListener(this);
            // Starts disabled, and activateForDocuments does not change it.
            jbtnAbsenden.setEnabled(false);
        }
        return jbtnAbsenden;
    }

    /**
     * This method initializes jbtnVorschau  	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getButtonLoeschen()
    {
        if (jbtnVorschau == null)
        {
            jbtnVorschau = new JButton();
            jbtnVorschau.setText("Vorschau");
            jbtnVorschau.setName("VorschauButton");
            jbtnVorschau.addActionListener(this);
        }
        return jbtnVorschau;
    }

    /**
     * This method initializes jchkArchivieren
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getCheckBoxArchivieren() 
    {
        if (jchkArchivieren == null)
        {
            jchkArchivieren = new JCheckBox();
            jchkArchivieren.setSelected(true);
            jchkArchivieren.setText("Dokument archivieren");
            jchkArchivieren.setName("WiedervorlageCheckbox");
            jchkArchivieren.setMnemonic(java.awt.event.KeyEvent.VK_D);
            // Hidden, though activateForDocuments still enables and disables it.
            jchkArchivieren.setVisible(false);
        }
        return jchkArchivieren;
    }

    /**
     * This method initializes jchkWiedervorlage
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getCheckBoxWiedervorlage() 
    {
        if (jchkWiedervorlage == null)
        {
            jchkWiedervorlage = new JCheckBox();
            jchkWiedervorlage.setText("Wiedervorlage am");
            jchkWiedervorlage.setMnemonic(java.awt.event.KeyEvent.VK_W);
            jchkWiedervorlage.addActionListener(this);
        }
        return jchkWiedervorlage;
    }

    /**
     * Methode fuer Automatischer Statuswechsel Checkbox
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getCheckBoxAutomatischerStatuswechsel()
    {
        if (jchkAutomatischerStatuswechsel == null)
        {
            jchkAutomatischerStatuswechsel = new JCheckBox();
            jchkAutomatischerStatuswechsel.setText("Autom.Statuswechsel");
            // Stays disabled and hidden until setStatuswechselInformationen shows it for a
            // template with automatic change.
            jchkAutomatischerStatuswechsel.setEnabled(false);
            jchkAutomatischerStatuswechsel.setVisible(false);
            jchkAutomatischerStatuswechsel.addActionListener(this);

        }
        return jchkAutomatischerStatuswechsel;
    }

    /**
     * Methode fuer Ausschluss ohne weitere Kosten Checkbox
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getCheckBoxAusschlussOhneWeitereKosten()
    {
        if (jchkAusschlussOhneWeitereKosten == null)
        {
            jchkAusschlussOhneWeitereKosten = new JCheckBox();
            jchkAusschlussOhneWeitereKosten.setText("Ausschluss ohne weitere Kosten");
            // Hidden and disabled; its ticked state is set from the template in the tree listener.
            jchkAusschlussOhneWeitereKosten.setEnabled(false);
            jchkAusschlussOhneWeitereKosten.setVisible(false);
        }
        return jchkAusschlussOhneWeitereKosten;
    }

    /**
     * Label-Ausgabe fuer den Automatischen Statuswechseln
     * @return Labelausgabe 
     */
    private JLabel getLabelStatuswechsel()
    {
        if (jlbStatuswechsel == null)
        {
            jlbStatuswechsel = new JLabel();
            jlbStatuswechsel.setText("");
            jlbStatuswechsel.setVisible(false);
        }
        return jlbStatuswechsel;
    }

    /**
     * This method initializes jcmbEmpfaenger
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox<String> getComboBoxEmpfaenger()
    {
        if (jcmbEmpfaenger == null)
        {
            jcmbEmpfaenger = new JComboBox<String>();
            // The item order defines indices 0 to 4 used by getBeteiligter, getAnsprechpartner and
            // getEmpfaengerBez.
            jcmbEmpfaenger.addItem("Anderer...");
            jcmbEmpfaenger.addItem("Gl\u00e4ubiger");
            jcmbEmpfaenger.addItem("Gl\u00e4ubigervertreter");
            jcmbEmpfaenger.addItem("Schuldner");
            jcmbEmpfaenger.addItem("Korrespondent");
            jcmbEmpfaenger.setSelectedIndex(0);

            jcmbEmpfaenger.setName("EmpfaengerBox");
            jcmbEmpfaenger.setPreferredSize(new Dimension(100, 25));
            // Added after the initial selection, so building the combo fires no event.
            jcmbEmpfaenger.addActionListener(this);
        }
        return jcmbEmpfaenger;
    }

    /**
     * This method initializes jcmbSprache
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox<String> getComboBoxSprache()
    {
        if (jcmbSprache == null)
        {
            jcmbSprache = new JComboBox<String>();
            jcmbSprache.setName("SprachBox");
            jcmbSprache.addActionListener(this);
        }
        return jcmbSprache;
    }

    /**
     * This method initializes jlistVersandformat
     * 
     * @return javax.swing.JList
     */
    private JList<String> getListBoxVersandformat()
    {
        if (jlistVersandformat == null)
        {
            jlistVersandformat = new JList<String>();
            jlistVersandformat.setName("AusgabeListe");

            //- Versandformat-Liste dynamisch:
            jlistVersandformat.setModel( getVersandModel());
            // Same source as getSelectedIndices, so list positions match its lookups.
            String[] lasVersandarten = StTabCache.gDetec.getQueueBezeichner();

            InkaClientUtil.fillList(jlistVersandformat, lasVersandarten, false);

            jlistVersandformat.setPreferredSize(new Dimension(180, 100));
            jlistVersandformat.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        }
        return jlistVersandformat;
    }

    /**
     * Dieses Objekt gibt die gewünschte WiederVorlage aus
     * @return com.calvalia.client.aia.gui.general.controls.AIADateChooser
     */
    private AIADateChooser getDateChooserWiederVorlage()
    {
        if (jdcWiedervorlageDatum == null)
        {
            jdcWiedervorlageDatum = new AIADateChooser();
            jdcWiedervorlageDatum.setPreferredSize(new Dimension(200, 20));
            jdcWiedervorlageDatum.setMinimumSize(new Dimension(200, 20));
        }
        return jdcWiedervorlageDatum;
    }

    private JPanel getPanelAttribute()
    {

        if (jpnlAttribute == null)
        {
            GridLayout gridLayout2 = new GridLayout();
            jpnlAttribute = new JPanel();
            jpnlAttribute.setPreferredSize(new Dimension(600, 200));
            jpnlAttribute.setLayout(gridLayout2);
            gridLayout2.setRows(1);
            // The recipient panel must be built first: it creates jlblVersandformat, which
            // getPanelAuswahlBoxen adds.
            jpnlAttribute.add(getPanelEmpfaenger(), null);
            jpnlAttribute.add(getPanelAuswahlBoxen(), null);
        }
        return jpnlAttribute;
    }

	private JPanel getPanelAuswahlBoxen() {
		if (this.jpnlAuswahlBoxen == null) {
			this.jlblSprache = new JLabel();
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			this.jpnlAuswahlBoxen = new JPanel();
			this.jpnlAuswahlBoxen.setLayout(new GridBagLayout());
			this.jpnlAuswahlBoxen.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			this.jlblSprache.setText("Sprache");
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 0;
			gridBagConstraints11.ipadx = 0;
			gridBagConstraints11.ipady = 0;
			gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints12.gridx = 1;
			gridBagConstraints12.gridy = 0;
			gridBagConstraints12.weightx = 1.0;
			gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints12.ipadx = 0;
			gridBagConstraints12.ipady = 0;
			gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 2;
			gridBagConstraints2.ipadx = 0;
			gridBagConstraints2.ipady = 0;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 2;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.ipadx = 0;
			gridBagConstraints3.ipady = 0;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
			this.jpnlAuswahlBoxen.add(this.jlblSprache, gridBagConstraints11);
			this.jpnlAuswahlBoxen.add(this.getComboBoxSprache(), gridBagConstraints12);
			// jlblVersandformat was created by getPanelEmpfaenger, which getPanelAttribute calls
			// before this method.
			this.jpnlAuswahlBoxen.add(this.jlblVersandformat, gridBagConstraints2);
			this.jpnlAuswahlBoxen.add(this.getScrollPaneVersandformat(), gridBagConstraints3);
		}
		return this.jpnlAuswahlBoxen;
	}

	private JPanel getPanelEmpfaenger() {
		if (this.jpnlEmpfaengerPanel == null) {
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints21.gridy = 3;
			gridBagConstraints21.weightx = 1.0;
			gridBagConstraints21.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints21.gridx = 1;

			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.gridx = 0;
			gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints18.anchor = GridBagConstraints.SOUTHWEST;
			gridBagConstraints18.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints18.gridy = 3;
			this.jlFax = new JLabel();
			this.jlFax.setText("Fax");

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridx = 1;

			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridx = 0;
			gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints17.anchor = GridBagConstraints.WEST;
			gridBagConstraints17.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints17.gridy = 2;
			this.jlEmail = new JLabel();
			this.jlEmail.setText("E-Mail");
			this.jlEmail.setHorizontalAlignment(SwingConstants.LEADING);

			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			this.jlblVersandformat = new JLabel();
			this.jlblAnschrift = new JLabel();
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			this.jlblEmpfaenger = new JLabel();
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			this.jpnlEmpfaengerPanel = new JPanel();
			this.jpnlEmpfaengerPanel.setLayout(new GridBagLayout());
			this.jpnlEmpfaengerPanel.setBorder(
					BorderFactory.createTitledBorder(null, "Empfänger", TitledBorder.DEFAULT_JUSTIFICATION,
							TitledBorder.DEFAULT_POSITION, null, null));
			this.jpnlEmpfaengerPanel.setPreferredSize(new Dimension(300, 200));
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.fill = GridBagConstraints.BOTH;
			gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
			this.jlblEmpfaenger.setText("Empfänger");
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.weightx = 0.5;
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 1;
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
			this.jlblAnschrift.setText("Anschrift");
			this.jlblAnschrift.setVerticalTextPosition(SwingConstants.TOP);
			this.jlblAnschrift.setVerticalAlignment(SwingConstants.TOP);
			this.jlblVersandformat.setText("Ausgabegerät");
			this.jlblVersandformat.setVerticalTextPosition(SwingConstants.TOP);
			this.jlblVersandformat.setVerticalAlignment(SwingConstants.TOP);
			gridBagConstraints3.weightx = 1.0D;
			gridBagConstraints3.weighty = 1.0D;
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			// Row 0 holds the recipient combo, row 1 the address, row 2 e-mail and row 3 fax,
			// labels in column 0 and fields in column 1.
			this.jpnlEmpfaengerPanel.add(this.jlblEmpfaenger, gridBagConstraints8);
			this.jpnlEmpfaengerPanel.add(this.getComboBoxEmpfaenger(), gridBagConstraints6);
			this.jpnlEmpfaengerPanel.add(this.jlblAnschrift, gridBagConstraints5);
			this.jpnlEmpfaengerPanel.add(this.getScrollPaneAnschrift(), gridBagConstraints3);

			this.jpnlEmpfaengerPanel.add(this.jlEmail, gridBagConstraints17);
			this.jpnlEmpfaengerPanel.add(this.getTextFieldEmail(), gridBagConstraints);
			this.jpnlEmpfaengerPanel.add(this.jlFax, gridBagConstraints18);
			this.jpnlEmpfaengerPanel.add(this.getTextFieldFax(), gridBagConstraints21);
		}
		return this.jpnlEmpfaengerPanel;
	}

	private JPanel getPanelWiedervorlageUndStatuswechsel() {
		if (this.jpnlWiedervorlageUndStatuswechselPanel == null) {
			this.jpnlWiedervorlageUndStatuswechselPanel = new JPanel();
			this.jpnlWiedervorlageUndStatuswechselPanel
					.setLayout(new BoxLayout(this.jpnlWiedervorlageUndStatuswechselPanel, BoxLayout.X_AXIS));
			// One row: follow-up checkbox and date, then the status-change checkbox and label,
			// with trailing glue keeping them left.
			this.jpnlWiedervorlageUndStatuswechselPanel.add(this.getCheckBoxWiedervorlage(), null);
			this.jpnlWiedervorlageUndStatuswechselPanel.add(Box.createHorizontalStrut(20));
			this.jpnlWiedervorlageUndStatuswechselPanel.add(this.getDateChooserWiederVorlage(), null);
			this.jpnlWiedervorlageUndStatuswechselPanel.add(Box.createHorizontalStrut(20));
			this.jpnlWiedervorlageUndStatuswechselPanel
					.add(this.getCheckBoxAutomatischerStatuswechsel(), null);
			this.jpnlWiedervorlageUndStatuswechselPanel.add(Box.createHorizontalStrut(20));
			this.jpnlWiedervorlageUndStatuswechselPanel.add(this.getLabelStatuswechsel(), null);
			this.jpnlWiedervorlageUndStatuswechselPanel.add(Box.createHorizontalGlue());
		}
		return this.jpnlWiedervorlageUndStatuswechselPanel;
	}

	private JSplitPane getSplitPaneSplitter() {
		if (this.jsplpSplitter == null) {
			this.jsplpSplitter = new JSplitPane();
			this.jsplpSplitter.setDividerSize(4);
			this.jsplpSplitter.setDividerLocation(340);
			// Template tree on the left, free-text table on the right.
			this.jsplpSplitter.setLeftComponent(this.getScrollPaneVorlage());
			this.jsplpSplitter.setRightComponent(this.getScrollPaneFreitextScroller());
		}
		return this.jsplpSplitter;
	}

	private JScrollPane getScrollPaneVersandformat() {
		if (this.jspVersandformatScroller == null) {
			this.jspVersandformatScroller = new JScrollPane();
			this.jspVersandformatScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			this.jspVersandformatScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			this.jspVersandformatScroller.setViewportView(this.getListBoxVersandformat());
			this.jspVersandformatScroller.setMinimumSize(new Dimension(200, 120));
			this.jspVersandformatScroller.setPreferredSize(new Dimension(200, 150));
		}
		return this.jspVersandformatScroller;
	}

	private JScrollPane getScrollPaneAnschrift() {
		if (this.jspAnschriftScroller == null) {
			this.jspAnschriftScroller = new JScrollPane();
			this.jspAnschriftScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			this.jspAnschriftScroller.setViewportView(this.getTextAreaAnschrift());
			this.jspAnschriftScroller.setMinimumSize(new Dimension(238, 80));
			this.jspAnschriftScroller.setPreferredSize(new Dimension(238, 100));
			this.jspAnschriftScroller.setMaximumSize(new Dimension(238, 100));
		}
		return this.jspAnschriftScroller;
	}

	private JScrollPane getScrollPaneFreitextScroller() {
		if (this.jspFreitextScroller == null) {
			this.jspFreitextScroller = new JScrollPane();
			this.jspFreitextScroller.setViewportView(this.getTableFreitext());
			this.jspFreitextScroller.setBorder(BorderFactory.createTitledBorder(null, "Freitext",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			// Viewport size changes call componentResized so the table follows the visible width.
			this.jspFreitextScroller.getViewport().addComponentListener(this);
		}
		return this.jspFreitextScroller;
	}

	private JScrollPane getScrollPaneVorlage() {
		if (this.jspVorlageScroller == null) {
			this.jspVorlageScroller = new JScrollPane();
			this.jspVorlageScroller.setViewportView(this.getTreeVorlage());
			this.jspVorlageScroller.setBorder(BorderFactory.createTitledBorder(null, "Vorlage",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		}
		return this.jspVorlageScroller;
	}

	private JTextArea getTextAreaAnschrift() {
		if (this.jtaAnschrift == null) {

			this.jtaAnschrift = new JTextArea();
			this.jtaAnschrift.setColumns(20);
			this.jtaAnschrift.setPreferredSize(new Dimension(210, 120));
			this.jtaAnschrift.setRows(1);
		}
		return this.jtaAnschrift;
	}

	private JTable getTableFreitext() {
		if (this.jtabFreitextTabelle == null) {
			this.jtabFreitextTabelle = new ExtendedTable();
			this.jtabFreitextTabelle.setName("FreitextTabelle");
			this.jtabFreitextTabelle.setModel(this.getTableModelFreitext());
			this.jtabFreitextTabelle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.jtabFreitextTabelle.setAutoCol(0, true);
			this.jtabFreitextTabelle.setAutomaticWidth(true);
			this.jtabFreitextTabelle.setCollapseToWidth(true);
		}
		return this.jtabFreitextTabelle;
	}

	private TextFelderTableModel getTableModelFreitext() {
		if (this.mFreitextModel == null) {
			this.mFreitextModel = new TextFelderTableModel();
		}
		return this.mFreitextModel;
	}

	private JTree getTreeVorlage() {
		if (this.jtreeVorlageBaum == null) {
			this.jtreeVorlageBaum = new JTree();
			this.jtreeVorlageBaum.setName("VorlagenBaum");
			this.jtreeVorlageBaum.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

			this.mTSListener = new TreeSelectionListener() {

				@Override
				public void valueChanged(TreeSelectionEvent e) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) SchriftwechselPanel.this.jtreeVorlageBaum
							.getLastSelectedPathComponent();

					/* if nothing is selected */
					if (node == null) {
						return;
					}

					/* react only on leafs */
					if (node.isLeaf()) {
						/* speichere den anzuzeigenden Tabellentext */
						SchriftwechselPanel.this.setTableData(node, -1);

						// Settings such as follow-up days, status and cost exclusion come from the
						// cached template list, looked up by the leaf's id.
						long id = ((TreeLeafStruct) node.getUserObject()).ID;

						Standardschreiben leafSchreiben = SchriftwechselPanel.this.getStandardschreibenById(id);
						// Without a cached template the follow-up is today (0 days) and the status
						// container keeps its defaults.
						int liWiedervorlage = 0;

						// Statuswechsel
						SchriftwechselPanel.this.mStatuswechselDataContainer = new StatuswechselDataContainer();
						if (leafSchreiben != null) {
							liWiedervorlage = (int) leafSchreiben.getWiedervorlage();
							SchriftwechselPanel.this.mStatuswechselDataContainer.automatischerStatuswechsel = //
									leafSchreiben.isAutomatischerStatuswechsel();
							SchriftwechselPanel.this.mStatuswechselDataContainer.label = //
									leafSchreiben.getStatus() == null ? ""
											: StTabCache.gStatus.getStatusText(leafSchreiben.getStatus());
							SchriftwechselPanel.this.mStatuswechselDataContainer.status = //
									leafSchreiben.getStatus() == null ? -1 : leafSchreiben.getStatus();

							SchriftwechselPanel.this.getCheckBoxAusschlussOhneWeitereKosten()
									.setSelected(leafSchreiben.isAusschlussAbrechnungOhneWeitereKosten());
						} else {
							SchriftwechselPanel.this.getCheckBoxAusschlussOhneWeitereKosten().setSelected(false);
						}

						// Wiedervorlage
						SchriftwechselPanel.this.setWiedervorlage(liWiedervorlage);
						SchriftwechselPanel.this.setStatuswechselInformationen(SchriftwechselPanel.this.mStatuswechselDataContainer);

						/* merke den Namen der gewählten Vorlage */
						SchriftwechselPanel.this.msCurrentSelectedDoc = node.getUserObject().toString();

						// Templates whose names contain Abschlussrechnung or Zwischenabrechnung
						// count all bookings in calcMDAR.
						if (SchriftwechselPanel.this.msCurrentSelectedDoc.indexOf("Abschlussrechnung") < 0
								&& SchriftwechselPanel.this.msCurrentSelectedDoc.indexOf("Zwischenabrechnung") < 0) {
							SchriftwechselPanel.this.mbIsSAB = false;
						} else {
							SchriftwechselPanel.this.mbIsSAB = true;
						}

						// A new template must recompute both settlements, since its placeholders
						// and mbIsSAB may differ.
						SchriftwechselPanel.this.mbARCalculated = false;
						SchriftwechselPanel.this.mbTRCalculated = false;

						SchriftwechselPanel.this.activateForDocuments(true);
					} else {
						// Folder nodes clear the follow-up date and disable the template-dependent
						// controls.
						SchriftwechselPanel.this.setWiedervorlage(Integer.MIN_VALUE);
						SchriftwechselPanel.this.activateForDocuments(false);
					}
				}
			};
			this.jtreeVorlageBaum.addTreeSelectionListener(this.mTSListener);
		}
		return this.jtreeVorlageBaum;
	}

	private void activateForDocuments(boolean b) {
		// Leaves the send button untouched.
		this.jchkArchivieren.setEnabled(b);
		this.jchkWiedervorlage.setEnabled(b);
		this.jbtnVorschau.setEnabled(b);
	}

	/**
	 * Sucht das Standardschreiben mit der angegebenen ID
	 *
	 * @param vlID ID des Standardschreibens
	 * @return das gefundene Standardschreiben oder null
	 */
	private Standardschreiben getStandardschreibenById(long vlID) {
		Standardschreiben lVl = null;
		// Linear search through the cached template list; null when no id matches.
		for (Standardschreiben standardschreiben : EreignisUtil.getStandardschreiben()) {
			if (standardschreiben.getID() == vlID) {
				lVl = standardschreiben;
				break;
			}
		}

		return lVl;
	}

	private DefaultListModel<String> getVersandModel() {
		if (this.mVersandModel == null) {
			this.mVersandModel = new DefaultListModel<>();
		}
		return this.mVersandModel;
	}

	@Override
	public void startKeyAction(String rsActionString) {
		if (rsActionString.equalsIgnoreCase("Key search")) {
			// The search key is turned into a click on the send button and routed through
			// actionPerformed.
			ActionEvent lAE = new ActionEvent(this.jbtnAbsenden, 1, "Absenden");
			this.actionPerformed(lAE);
		}
	}

	private JTextField getTextFieldEmail() {
		if (this.jtfEmail == null) {
			this.jtfEmail = new JTextField();
		}
		return this.jtfEmail;
	}

	private JTextField getTextFieldFax() {
		if (this.jtfFax == null) {
			this.jtfFax = new JTextField();
		}
		return this.jtfFax;
	}

	public void setAutoAkte(Akte rAkte) {
		// Static, so it changes the case getAkte returns for every instance.
		mAutoAkte = rAkte;
	}

	public void setRecentLongText(String rsText) {
		this.msRecentLongText = rsText;
	}

	/**
	 * Getter für den zwischengespeicherten Langtext
	 *
	 * @return der zuletzt gesetzte Langtext
	 */
	public String getRecentLongText() {
		return this.msRecentLongText;
	}

	@Override
	public void setReadOnly(boolean vbReadOnly) {
		// Only the preview button follows the read-only state.
		this.jbtnVorschau.setEnabled(!vbReadOnly);
	}

	public boolean isVorschauArchiviert() {
		return this.mbVorschauArchiviert;
	}

	@Override
	public void cleanUp()
	{
		// Detaches the tree listener and empties the tree before the state is dropped.
		jtreeVorlageBaum.removeTreeSelectionListener(mTSListener);
		((VorlagenTreeModel) jtreeVorlageBaum.getModel()).clear();
		// Clearing the static case makes getAkte fall back to the work panel's case for every
		// instance.
		mAutoAkte = null;
		mabyDokumentByteArray = null;
		msVorlageName = null;
		mbDokumentVerwendungAlternativText = false;
		msDokumentAlternativText = null;
		mdocVorlage = null;

		mAutoBeteiligter = null;
		mAutoVersandZiele = null;
		maTREreignisse = null;
		maEreignisse = null;
		mFristMap = null;

		super.cleanUp();
	}
}
