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

public class BeteiligterPanel extends AIAPanel implements ItemListener,
ActionListener, FocusListener {

	public static class BetFiller extends Box.Filler {

		private static final long serialVersionUID = 1L;

		public BetFiller() {
			super(new Dimension(10, 10), new Dimension(10, 10), new Dimension(
					10, 10));
		}

		public BetFiller(Dimension min, Dimension pref, Dimension max) {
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

	public JScrollPane jspStrasse = null;

	public JTextArea jtaStrasse = null;

	private JButton jbtnSuche = null;
	private JButton jbtnEdit = null;
	private JButton jbtnResetFields = null; // "Selektion zurücksetzen"
	private JButton jbtnSchliessen = null;
	private JComboBox<String> jcobAnrede = null;

	private JComboBox<String> jcobGeschlecht = null;

	private ExtendedComboBox jecobbLand = null;

	private JComboBox<String> jcobRechtsform = null;

	private JComboBox<BeteiligterRegion> jcobRegion = null;

	private JComboBox<String> jcobSprache = null;

	private AIADateChooser jdcGebDatum = null;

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

	private JPanel jpAnsprechpartner = null;

	private JPanel jpSuchpanel = null;

	private JScrollPane jspNotiz = null;

	private JTextArea jtaNotiz = null;

	private JTextField jtxtAktenzeichen = null;

	private NumericTextField jtxtCLZ;

	private JFormattedTextField jtxtEMail = null;

	private JTextField jtxtFax = null;

	private JTextField jtxtGebName = null;

	private NumericTextField jtxtMTGNR;

	private JTextField jtxtNachname = null;

	private JTextField jtxtNameAnsprech = null;

	private JTextField jtxtOrt = null;

	private JTextField jtxtPLZ = null;

	private JTextField jtxtTelefon = null;

	private JTextField jtxtURL = null;

	private JTextField jtxtVorname = null;

	private JCheckBox jchkDirektkunde = null;

	private JCheckBox jchkBasiskunde = null;
	
	private JCheckBox jchkGrosskunde = null;

	private JTextField jtxtKonto = null;

	private JLabel jlblKonto = null;

	private JLabel jlblPLZOrtRegion = null;

	private JCheckBox jchkIstVereinCreditreform = null;

	private JPanel jpKonditionen = null;

	private JTextField jtxtPostfach = null;

	private JComboBox<String> jcobKonditionen = null;

	private JButton jbtnKonditionenBearbeiten = null;

	private long mlID;

	private JTextField jtxtPLZPostfach = null;

	private JLabel jlblSuchInfo = null;

	private AIADialog mBeteiligterAuswahlDialog;

	private boolean mbKorrespondent = false;

	private JPanel jpCheckBoxPanel = null;

	private JCheckBox jchkIstKorr = null;

	private JCheckBox jchkIstGLV = null;

	private BetFiller mGeschlechtFiller = null;

	private boolean mbSchonGesucht = true;

	private AIADialog mKorrHistorieWechsel;

	private Beteiligter mNeuerBeteiligter;

	private JButton jbtnKonditionenAnzeige = null;

	private JComponent mjLastComponent;

	private final JComboBox<String> jcobSachbearbeiter = new JComboBox<>();

	private ComponentAdapter mCAdapt;

	private ActionListener lKorHistActionListener;

	private MouseAdapter mMouseAdapter;

	private boolean mbBerechtEditOK;

	private JCheckBox jchkIstPreismodell = null;
	private JCheckBox jchkPreismodell_1_Instanz = null;
	private JCheckBox jchkPreismodell_2_Instanz = null;
	private JCheckBox jchkPreismodell_3_Instanz = null;
	
	private boolean mbAenderungPreismodellVollzogen = false;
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
		this.mbWizard = vbWizard;
		initPanel(viTyp);
	}
	
	/**
	 * Initialisiert das Panel für den angegebenen Typ.
	 * @param viTyp der Beteiligtentyp
	 */
	private void initPanel(int viTyp) {
		initialize();
		initData();
		setTyp(viTyp);
		updateEditButtone(true);
		initSchluesselFelder();
		
		reorganizePanel();
		// Funktionalität des Beteiligtenpanels
		setupSelectAtFocus(this, true);
		setupFocus();
		setupPflichtfelder();

		// Gläubiger => Länderkürzel default
		if (viTyp == 4)
			setLand("DE");

		// Typ 6 -> Nur Anzeigen einstellen
		if (6 == viTyp) {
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

		super.setupPflichtfelder();

		doLayout();
	}

	/**
	 * Erzeugt die Focus-Funktionalität und aktiviert sie gleich
	 */
	private void setupFocus() {
		enableOwnFocus(true);
		mFocusPolicy.clear();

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
				mFocusPolicy.add(jchkDirektkunde);
				mFocusPolicy.add(jchkBasiskunde);
				mFocusPolicy.add(jchkGrosskunde);
			}
			mFocusPolicy.add(jecobbLand);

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
		if (mAnsprechpartner == null) {
			mAnsprechpartner = new Ansprechpartner();

			try {
				Beteiligter lBeteiligter = null;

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
		mAnsprechpartner = rAnsprechPartner;

		// Einfach entlanghangeln
		if (mAnsprechpartner != null) {
			setAPEmail(mAnsprechpartner.getEmail());
			setAPFax(mAnsprechpartner.getFax());
			setAPName(mAnsprechpartner.getName());
			setAPSprache(mAnsprechpartner.getSprache());
			setAPTelefon(mAnsprechpartner.getTelefon());
		} else {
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
		if (miTyp == 6)
			jftxtSchluessel.setText(rsCrefoNr);
	}

	public void setGebDatum(String rsDatum) {
		if (rsDatum != null)
			this.jdcGebDatum.setDate(InkaCalculationUtil.toDateObject(rsDatum));
		else
			this.jdcGebDatum.setDate(null);
	}

	public String getGebDatum() {
		return InkaCalculationUtil.toISODate(jdcGebDatum.getDate());
	}

}
