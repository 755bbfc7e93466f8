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

/**
 * Panel für Schriftwechsel
 */
public class SchriftwechselPanel extends AIAPanel implements ActionListener
{

	/**
	 * Daten für den automatischen Statuswechsel
	 */
	private static class StatuswechselDataContainer
	{
		private boolean automatischerStatuswechsel = false;
		private String label = "";
		private int status = -1;

		@Override
		public String toString()
		{
			StringBuilder builder = new StringBuilder();
			builder.append("StatuswechselDataContainer [automatischerStatuswechsel=").append(automatischerStatuswechsel)
					.append(", label=").append(label).append(", status=").append(status).append("]");
			return builder.toString();
		}
	}

	/**
	 * Fehler beim Erzeugen des Vorschau-Textes
	 */
	private static class VorschauTextException extends Exception
	{
		private static final long serialVersionUID = 5980427649794249423L;

		public VorschauTextException(String message, Throwable cause)
		{
			super(message, cause);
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
	 * Sammelt MwSt-Einträge und summiert sie je MwSt-Typ
	 */
	static class MwstEintragContainer
	{
		private final List<MwstEintrag> eintraege = new LinkedList<>();

		void add(MwstEintrag mwstEintrag)
		{
			eintraege.add(Objects.requireNonNull(mwstEintrag));
		}

		double ermittelMwstBetragFuerTyp(MwstTyp mwstTyp)
		{
			Objects.requireNonNull(mwstTyp);
			List<MwstEintrag> list = eintraege.stream().filter(e -> e.mwstTyp == mwstTyp).collect(Collectors.toList());
			BigDecimal result = BigDecimal.ZERO;
			for (MwstEintrag eintrag : list)
			{
				result = eintrag.mwstOperation == MwstOperation.ADDIEREN
						? result.add(BigDecimal.valueOf(eintrag.betrag))
						: result.subtract(BigDecimal.valueOf(eintrag.betrag));
			}
			return result.doubleValue();
		}
	}

	private static final long serialVersionUID = 1L;
	private static final String KEY_VORSCHAU = "vorschau";

	private static final String KEY_VORLAGE_ROOT_DIR = "cti.rueckmeldung.vorlage.root.dir";
	private static final String KEY_VORLAGE_TEXT_ZU_LANG = "cti.rueckmeldung.vorlage.textzulang";
	private static Akte mAutoAkte;
	private static AtomicBoolean istVerschlagwortungsmaskeAufgerufen = new AtomicBoolean(false);

	private TextFelderTableModel mFreitextModel = null;
	private ExtendedTable jtabFreitextTabelle = null;
	private Document mdocVorlage = null;
	private Beteiligter mAutoBeteiligter;
	private String[] mAutoVersandZiele;
	private String msCurrentSelectedDoc = "";
	private int miSelectedEmpfIndex = 0;
	private String msAnschriftAndererEmpf = "";
	private String msEmailAndererEmpf;
	private String msFaxAndererEmpf;
	private HashMap<String, String> mFristMap = null;
	private Ereignis[] maTREreignisse;
	private Ereignis[] maEreignisse;
	private boolean mbTRCalculated = false;
	private boolean mbARCalculated = false;
	private boolean mbVorschauArchiviert;
	private boolean mbIsSAB;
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
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy");
	private boolean mbAutomaticMode;
	private DefaultListModel<String> mVersandModel = null;
	private JLabel jlEmail = null;
	private JTextField jtfEmail = null;
	private JLabel jlFax = null;
	private JTextField jtfFax = null;
	// Speichert das erstellte oder geladene Document als Byte-Array ab
	private byte[] mabyDokumentByteArray;

	private String msVorlageName = null;

	// Macht es möglich, weiterhin den Text der alternativen
	// Dokumentvorlage
	// zu verwenden, ohne diesen Teil dabei jedes mal neu laden zu
	// müssen
	private boolean mbDokumentVerwendungAlternativText = false;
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
	private MwstEintragContainer mdAR_ErfolgsprovisionContainer;
	private MwstEintragContainer mdAR_BankspesenContainer;
	private MwstEintragContainer mdAR_AIA_AuslagenContainer;

	private double mdAR_AIA_Auslagen;
	private double mdAR_Bankspesen;
	private double mdAR_Steuerpflichtig;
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
	private double mdALT_AR_Steuerpflichtig;
	private double mdNEU_AR_Steuerpflichtig;
	private double mdALT_AR_MwStBetrag;
	private double mdNEU_AR_MwStBetrag;
	private double mdNEU_AR_GesamtAbzug;
	private double mdAR_AIA_Bearbeitungsgebuehr;
	private MwstEintragContainer mdAR_AIA_BearbeitungsgebuehrContainer;
	private String msAR_WESSEN;

	private TreeSelectionListener mTSListener;
	private boolean mbNeuARGesamtAbzug;

	private JCheckBox jchkAutomatischerStatuswechsel = null;
	private JLabel jlbStatuswechsel = null;
	private ActionListener lStatuswechselActionListener;
	private AIADialog mStatusWechsel;
	private StatuswechselDataContainer mStatuswechselDataContainer = null;
	private String vorschauText = null;

	private JCheckBox jchkAusschlussOhneWeitereKosten = null;

	/**
	 * Standardkonstruktor
	 */
	public SchriftwechselPanel()
	{
		super();
		initialize();
		addComponentListener(this);
		init();

		// Verifizieren der Komponenten
		this.updateComboBoxEmpfaenger();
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

		if (akte == null)
			return;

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
		this.updateAnschrift(null);
	}

	/**
	 * Aktualisiert die Anschrift nach einem Glaeubigerwechsel
	 */
	public void setGlaeubiger(Beteiligter rGlaeubiger)
	{
		this.updateAnschrift(null);
	}

	/**
	 * Aktualisiert die Anschrift nach einem Wechsel des GlVertreters
	 */
	public void setGlVertreter(Beteiligter rGlVertreter)
	{
		this.updateAnschrift(null);
	}

	/**
	 * Aktualisiert die Anschrift nach einem Korrespondentenwechsel
	 */
	public void setKorrespondent(Beteiligter rKorrespondent)
	{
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
		AIALog.gSchriftLog.debug("ISNR: " + rAkte.getISNr() + " EID: " + (rEreignis == null ? -1L : rEreignis.getID()) + " KorrBez: "
				+ rsKorrespondenzbezeichner + " Drucken: " + vbDrucken + " Vorschau: " + vbVorschau);

		Standardschreiben lSchreiben = null;
		this.mAutoBeteiligter = rBeteiligter;
		SchriftwechselPanel.mAutoAkte = rAkte;
		this.mAutoVersandZiele = raVersandZiele;
		this.mbIsSAB = vbIsSAB;
		this.mbAutomaticMode = true;

		// Textfelder setzen
		this.updateAnschrift(rBeteiligter);
		lSchreiben = this.setTableData(null, rsKorrespondenzbezeichner);
		if (lSchreiben.getEmpfaenger().equalsIgnoreCase("GV")
				&& InkaClientUtil.isEmpty(mAutoBeteiligter.getAktenzeichen()))
		{
			mAutoBeteiligter.setAktenzeichen(SchriftwechselPanel.mAutoAkte.getGLVAktenzeichen());
		}
		this.msCurrentSelectedDoc = lSchreiben.getName();

		InkaClientUtil.deepProtect(this, false, null);

		if (vbVorschau)
		{
			this.actionVorschau(false);
		}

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

			lBeteiligter = this.getBeteiligter(this.miSelectedEmpfIndex);

			// Wir brechen ab, wenn kein Beteiligter vorliegt
			if (lBeteiligter == null)
			{
				return;
			}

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
		String[] lasVersandarten = StTabCache.gDetec.getQueueBezeichner();
		String lsName = "";
		int[] laiSelIndices = null;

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

		if (ldocData == null)
		{
			JOptionPane.showMessageDialog(this, "Es wurde keine Vorlage gew\u00e4hlt.", "Fehler", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Schlagworte einfuegen
		this.addSchlagworte(ldocData);
		// XML-String
		lsDocument = this.writeDocument(ldocData);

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
				this.erzeugeDateiAusgabe(lsDocument, KEY_VORSCHAU, true);
			}

			if (InkaClientProperties.getBoolean("gui.vorschauarchiv")
					&& JOptionPane.showConfirmDialog(MainFrame.getInstance(), "M\u00f6chten Sie die Vorschau archivieren?",
							"Archivieren...", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION)
			{
				// Archivieren
				try
				{
					this.erstelleVorschauText();
				}
				catch (Throwable t)
				{
					boolean ignore = InkaClientProperties
							.getBoolean("schriftwechsel.vorschau.text.ignore.fehlermeldung");
					if (!ignore)
					{
						InkaClientUtil.showErrorMessage(t.getMessage(), t);
						return;
					}
				}

				this.updateTREreignisse();
				this.actionAbsenden(true, ldocData);
				this.mbVorschauArchiviert = true;

				if (jchkAutomatischerStatuswechsel.isSelected()) {
					ArbeitsPanel lAP = MainFrame.getInstance().getCurrentArbeitsPanel();
					if (lAP.setStatus(lAP.getAkte().getID(), mStatuswechselDataContainer.status, null, -1L) == null) {
						InkaClientUtil.showMessage("Der gew\u00fcnschte Status "
								+ mStatuswechselDataContainer.label
								+ " konnte nicht gesetzt werden. " +
								"Der Vorgang wird aber trotzdem weitergef\u00fchrt.");
					}
				}

				int empfaengerIndex = jcmbEmpfaenger.getSelectedIndex();
				if (empfaengerIndex == 2)
				{
					versendeCTIRueckmeldung(getAkte());
				}
			}
			else
			{
				this.mbVorschauArchiviert = false;
			}
		}
	}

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
						vorschauText = SchriftwechselHelfer.extractVorschauText(text);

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

}
