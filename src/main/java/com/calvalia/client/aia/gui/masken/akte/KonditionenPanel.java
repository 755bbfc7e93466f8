/*
 * Shows and edits the Konditionen records of an Akte: three BV amounts (Glv, Vk, Ek) in formatted
 * text fields, plus two EP staffel tables for Vk and Ek. init, initVerkauf, initEinkauf and
 * setKonditionen fill maKonditionen and call showKonditionen. showKonditionen finds the current BV
 * entries through KonditionenHelfer, writes their values into the fields and loads the EP entries
 * into the table models. getKonditionen runs the other way: it writes field and table values back
 * into Konditionen objects, reusing existing entries by index or by equal content, and replaces
 * maKonditionen with the result. The index fields, the change markers msHasChangedVk and
 * mbHasChangedEk, and the rebuildKonditionenArray flag tie the two directions together. The
 * markers also drive the red or black border titles.
 */
package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.debug.FatalError;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.CurKeyListener;
import com.calvalia.client.aia.gui.general.SelectAllLater;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedCellEditor;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.KonditionenTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.general.tabelle.SpecialCellRenderer;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.gui.masken.stamm.models.KonditionenStaffelTableModel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.KonditionenHelfer;
import com.calvalia.client.aia.system.helper.Konstanten;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Konditionen;
import de.creditreform.aia.inkaserver.ws.KonditionsStaffel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.lang3.StringUtils;

/**
 * Registers itself as listener for the buttons, for focus and property changes of the BV fields
 * and for model changes of both staffel models, so every user edit ends in one of the handler
 * methods of this class.
 */
public class KonditionenPanel extends AIAPanel
implements ActionListener, FocusListener, PropertyChangeListener, TableModelListener
{

	private static final long serialVersionUID = 1L;
	//Buttons in der Tabelle mit den Staffeln
	private static final String[] masButtonsStaffel = {null, "Neu", "Löschen"};
	//Namen der Buttons der Staffel Vk
	private static final String[] masButtonsStaffelNameOben = {"NeuOben","LoeschenOben"};
	//Namen der Buttons der Staffel Ek
	private static final String[] masButtonsStaffelNameUnten = {"NeuUnten","LoeschenUnten"};
	//Actioncommands der Staffel oben
	private static final String[] masCommandsStaffelEpVk = {"EpVkNeu","EpVkLoeschen"};
	//Actioncommands der Staffel unten
	private static final String[] masCommandsStaffelEpEk = {"EpEkNeu","EpEkLoeschen"};

	//Buttons fuer das Speichern der Konditionen
	private JButton jbtnAbbrechen = null;
	/**
	 * Reloads the standard conditions through init(false) after confirmation. setReadOnly disables
	 * it together with jbtnAbbrechen.
	 */
	private JButton jbtnAutoWerte = null;
	/**
	 * Added to the button row hidden, and no action listener is registered on it in this class.
	 */
	private JButton jbtnSpeichern = null;

	//Bearbeitungsvergütung Vk
	private ExtendedFormattedTextField jtxtVkBv = null;
	//Bearbeitungsvergütung Ek
	private ExtendedFormattedTextField jtxtEkBv = null;
	//Bearbeitungsvergütung Vk in HW
	private ExtendedFormattedTextField jtxtVkBvHw = null;
	//Bearbeitungsvergütung Ek in HW
	private ExtendedFormattedTextField jtxtEkBvHw = null;
	//Bearbeitungsvergütung Glv
	private ExtendedFormattedTextField jtxtGlvBv = null;

	/**
	 * Vk block. Its border jBorderVk carries the title from updateTitles, and it holds the Vk BV
	 * row above the Vk EP staffel panel.
	 */
	private JPanel jpVk = null;

	/**
	 * Holds the Speichern, Zurücksetzen and Standardwerte buttons in that order.
	 */
	private JPanel jpButtons = null;

	/**
	 * Ek block with border jBorderEk, holding the Ek BV row above the Ek EP staffel panel.
	 */
	private JPanel jpEk = null;

	/**
	 * Panel with the Vk EP table in a scroll pane and its Neu/Löschen button bar below it.
	 */
	private JPanel jpAIAErfolgsprovision = null;

	/**
	 * Panel with the Ek EP table in a scroll pane and its Neu/Löschen button bar below it.
	 */
	private JPanel jpEkEp = null;

	private JScrollPane jspVkEpStaffel = null;

	/**
	 * Wraps mTableModelStaffelEpVk in a SortableTableModel. getVerkaufskonditionen reads its rows
	 * back through that wrapper.
	 */
	private ExtendedTable jtabVkEpStaffel = null;

	private JScrollPane jspEkEpStaffel	 = null;

	/**
	 * Wraps mTableModelStaffelEpEk in a SortableTableModel. getEinkaufskonditionen reads its rows
	 * back through that wrapper.
	 */
	private ExtendedTable jtabEkEpStaffel	 = null;

	/**
	 * Flow row of label, Vk field, "entspricht", an empty label and the read-only or editable HW
	 * field.
	 */
	private JPanel jpVkBv = null;

	private JLabel jlVkBv = null;

	private JPanel jpEkBv = null;

	private JLabel jlEkBv = null;

	private JLabel jlEntsprichtBvVk = null;

	private JLabel jlBvHwVk = null;

	private JLabel jlEntsprichtBvEk = null;

	/**
	 * Button bar for the Vk table. Its action commands EpVkNeu and EpVkLoeschen are matched in
	 * actionPerformed.
	 */
	private ButtonLeiste jpButtonsStaffelEpVk = null;

	/**
	 * Button bar for the Ek table with commands EpEkNeu and EpEkLoeschen.
	 */
	private ButtonLeiste jpButtonsStaffelEpEk = null;

	/**
	 * Created with an empty title. updateTitles sets text and colour, so it must exist before
	 * updateTitles runs; initialize guarantees this through getPanelVk.
	 */
	private TitledBorder jBorderVk = null;

	/**
	 * Created with an empty title and filled by updateTitles from mbHasChangedEk.
	 */
	private TitledBorder jBorderEk = null;

	/**
	 * Top panel titled "Gläubigervertreter" holding the Glv BV field.
	 */
	private JPanel jpBvGlv = null;

	private JLabel jlBvGlv = null;

	/**
	 * Both models are created lazily with this panel as listener. tableChanged tells them apart by
	 * comparing the event source with these instances.
	 */
	private KonditionenStaffelTableModel mTableModelStaffelEpVk = null;
	private KonditionenStaffelTableModel mTableModelStaffelEpEk = null;



	/**
	 * Renderers are recreated on every initFieldsAndTables call, so they always carry the currency
	 * code current at that moment.
	 */
	private SpecialCellRenderer mMoneyRendererVkSw;
	private SpecialCellRenderer mMoneyRendererEkSw;
	private SpecialCellRenderer mPercentRenderer;

	/**
	 * Editors are recreated together with the renderers and report focus to this panel. The
	 * percent editor is shared by column 1 of both tables, and cleanUp releases all three.
	 */
	private ExtendedCellEditor mMoneyEditorVkSw;
	private ExtendedCellEditor mMoneyEditorEkSw;
	private ExtendedCellEditor mPercentEditor;

	//Waehrung des Bearbeitungsvorgangs
	private String msWaehrung;

	//Die Summe der zu bearbeitenden Konditionen
	private Konditionen[] maKonditionen = null;

	//Art der Sonderverkaufskonditionen, leer wenn keine
	private String msHasChangedVk = "";
	//Liegen Sondereinkaufskonditionen vor
	private boolean mbHasChangedEk = false;

	//Die als letztes verwendeten Bearbeitungsverguetungen
	private double mdLastGlvBv = 0d;
	/**
	 * Baselines for change detection. focusLost and the confirm methods compare the current field
	 * value against them with InkaCalculationUtil.isEqual.
	 */
	private double mdLastVkBv = 0d;
	private double mdLastEkBv = 0d;
	/**
	 * Positions in maKonditionen found by showKonditionen, or -1 when none was found. They
	 * describe the array as it was at that call; getKonditionen replaces the array without
	 * recomputing them.
	 */
	private int miCurrentStaffelGlvBvIndex = -1;
	/**
	 * Read by getVerkaufskonditionen to decide which entry receives the Vk field value.
	 */
	private int miCurrentStaffelVkBvIndex = -1;//miCurrentStaffelVkBvindex != miCurrentStaffelVkBvIndexHW-->2 Eintraege fuer 1. Akte
	/**
	 * Entry that receives the HW field value. When it equals miCurrentStaffelVkBvIndex, only one
	 * Vk BV entry is written.
	 */
	private int miCurrentStaffelVkBvIndexHW = -1;
	/**
	 * Entry for the Ek BV. When it is -1, a new ES entry is created only if mbHasChangedEk is set.
	 */
	private int miCurrentStaffelEkBvIndex = -1;

	//Wenn alles fertig geladen ist
	private boolean mbIsInitialized = false;
	//Wurden Konditionen veraendert
	private boolean mbKonditionenVeraendert;
	//Tabellen werden gerade befuellt
	private boolean mbIsInitTables = false;

	/**
	 * Set at the end of showKonditionen, cleared at the start of getKonditionen and set again if
	 * that rebuild fails. Repeated getKonditionen calls therefore return the same rebuilt array
	 * without applying field values twice or using stale indices.
	 */
	private boolean rebuildKonditionenArray = false;

	/**
	 * This is the default constructor
	 */
	public KonditionenPanel()
	{
		// initialize creates every component through the lazy getters, so the two fields used
		// below exist by then.
		super();
		initialize();
		// With COMMIT, leaving the field commits text that parses as a value and leaves invalid
		// text in place, so the focus handlers see the typed amount whenever it is valid.
		jtxtVkBv.setFocusLostBehavior(JFormattedTextField.COMMIT);
		jtxtEkBv.setFocusLostBehavior(JFormattedTextField.COMMIT);
	}

	/**
	 *  Initialisiert die Felder mit den
	 *  aktuellen Standardkonditionen (AKTE).
	 * @param vbIsWizard
	 * @throws AIAParameterException
	 */
	public void init(boolean vbIsWizard) throws AIAParameterException
	{
		// Builds a fresh array from the helper's current conditions. The existing maKonditionen is
		// discarded, including any Glv entry.
		Konditionen[] laKonditionen = KonditionenHelfer.getCurrentKonditionen(vbIsWizard);

		// Glv-Konditionen initiieren, sie werden an die Konditionen angehaengt
		Konditionen lKondGlv = initGlv(laKonditionen);
		
		// Makes the array one longer when a Glv entry was built and stores it last; for example, 4
		// helper entries plus Glv give length 5 with Glv at index 4.
		maKonditionen = new Konditionen[laKonditionen.length+(lKondGlv==null?0:1)];
		System.arraycopy(laKonditionen, 0, maKonditionen, 0, laKonditionen.length);
		if(lKondGlv != null)
		{
			maKonditionen[maKonditionen.length-1] = lKondGlv;
		}

		// The values just loaded become the baseline, which is why the change flag is cleared
		// after showing them.
		showKonditionen();
		mbIsInitialized = true;
		mbKonditionenVeraendert = false;
	}

	
	/**
	 * Initiiert die Verkaufskonditionen
	 * @throws AIAParameterException
	 */
	public void initVerkauf() throws AIAParameterException
	{
		// Collects the surviving non-V entries first, then the freshly loaded V entries, so the V
		// block ends up at the end of the new array.
		Vector<Konditionen> lvecKonditionen = new Vector<Konditionen>();
		//Kompletten Konditionen-Array durchlaufen und alles
		//bis auf die Verkaufskonditionen behalten!
		msHasChangedVk = "";
		// Dereferences maKonditionen without a null check, so init, setKonditionen or initEinkauf
		// must have filled it first. An entry with a null KonditionsArt throws here.
		for(int i = 0; i < maKonditionen.length; i++){
			if(maKonditionen[i] != null && !maKonditionen[i].getKonditionsArt().startsWith("V")){
				lvecKonditionen.add(maKonditionen[i]);
			}
		}
		//Neue Konditionen holen!
		Konditionen[] laKonditionen = KonditionenHelfer.getCurrentKonditionenVerkauf(true);

		// showKonditionen sets this marker again from the whole merged array at its start.
		msHasChangedVk = KonditionenHelfer.getSonderkonditionenVerkauf(laKonditionen);
		if(laKonditionen != null){
			for(int i = 0; i < laKonditionen.length; i++){
				if(laKonditionen[i] != null) {
					lvecKonditionen.add(laKonditionen[i]);
				}
			}
		}
		// Copies the vector into a new array. Example: [G, E-BV, V-BV] keeps G and E-BV and then
		// appends the newly loaded V entries.
		maKonditionen = new Konditionen[lvecKonditionen.size()];
		for(int i = 0; i < lvecKonditionen.size(); i++) {
			maKonditionen[i] = (Konditionen)lvecKonditionen.get(i);
		}
		// Unlike init, this does not reset mbKonditionenVeraendert.
		showKonditionen();
		mbIsInitialized = true;
	}

	/**
	 * Initiiert die Einkaufskonditionen
	 * @throws AIAParameterException
	 */
	public void initEinkauf() throws AIAParameterException
	{
		// Same merge as initVerkauf but for entries whose KonditionsArt starts with "E"; kept
		// entries come first, new E entries are appended.
		Vector<Konditionen> lvecKonditionen = new Vector<Konditionen>();

		//Kompletten Konditionen-Array durchlaufen und alles
		//bis auf die Einkaufskonditionen behalten!
		mbHasChangedEk = false;
		// Tolerates a null array, so this can run before any other init method.
		if(maKonditionen != null){
			for(int i = 0; i < maKonditionen.length; i++){
				if(maKonditionen[i] != null && !maKonditionen[i].getKonditionsArt().startsWith("E")){
					lvecKonditionen.add(maKonditionen[i]);
				}
			}
		}
		//Neue Konditionen holen!
		Konditionen[] laKonditionen = KonditionenHelfer.getCurrentKonditionenEinkauf(true);
		// Overwritten again by showKonditionen, which sets the flag from the merged array.
		mbHasChangedEk = KonditionenHelfer.hasSonderkonditionenEinkauf(laKonditionen);
		if(laKonditionen != null){
			for(int i = 0; i < laKonditionen.length; i++){
				if(laKonditionen[i] != null) {
					lvecKonditionen.add(laKonditionen[i]);
				}
			}
		}
		// Rebuilds maKonditionen from the vector in collected order.
		maKonditionen = new Konditionen[lvecKonditionen.size()];
		for(int i = 0; i < lvecKonditionen.size(); i++) {
			maKonditionen[i] = (Konditionen)lvecKonditionen.get(i);
		}
		// Reshows everything, which also resets rebuildKonditionenArray for the next
		// getKonditionen.
		showKonditionen();
		mbIsInitialized = true;
	}

	/**
	 * Initiiert die Bearbeitungsvergütung des Gläubigervertreters
	 * aus der aktuellen Verkaufs-BV.
	 * 
	 * @param raKonditionen
	 * @return
	 */
	private Konditionen initGlv(Konditionen[] raKonditionen)
	{
		// Takes the current V BV entry. Without one, no Glv entry is produced and init does not
		// extend the array.
		Konditionen lValStaffel = KonditionenHelfer.getCurrentBvStaffel(raKonditionen, "V");
		Konditionen lKondGlv = null;
		if(lValStaffel != null){
			lKondGlv = new Konditionen();
			double ldVkBv = lValStaffel.getWert();
			String lsStaffelWaehrung;
			try {
				// A failed lookup only shows a message; conversion then proceeds with "Fehler" as
				// the currency code.
				lsStaffelWaehrung = StTabCache.gWaehrungen.getKuerzel(lValStaffel.getWaehrung());
			} catch (AIAParameterException e) {
				InkaClientUtil.showErrorMessage("Konnte Währungskürzel nicht holen!");
				lsStaffelWaehrung = "Fehler";
			}
			// Brings the Vk BV into euro before taking the share, so the Glv value does not depend
			// on the Akte currency.
			ldVkBv = InkaClientUtil.convertToEuro(new Double(ldVkBv), lsStaffelWaehrung);
			// Ten percent of the converted amount: a Vk BV of 50.00 EUR gives a Glv BV of 5.00.
			double ldGlvBv = ldVkBv * 0.1;//10%
			// The record is typed as a BV entry of kind "G" from amount 0, stored with the house
			// currency id, with all four flags set to "N".
			lKondGlv.setBVEPKZ("BV");
			lKondGlv.setForderungAb(0d);
			lKondGlv.setKonditionsArt("G");
			long llWaehrung = StTabCache.gWaehrungen.getHausWaehrung();
			lKondGlv.setWaehrung((int)llWaehrung);
			lKondGlv.setWert(ldGlvBv);
			lKondGlv.setDirektmahnungVerschicken("N");
			lKondGlv.setNegativpauschale("N");
			lKondGlv.setMahnpauschale("N");
			lKondGlv.setGrosskunde("N");
		}
		return lKondGlv;
	}

	/**
	 * Bearbeitungsvergütungen aus den Konditionen
	 * holen und in die Gui schreiben
	 * Erfolgsprovision in die Tabellen schreiben
	 * @throws AIAParameterException
	 */
	private void showKonditionen() throws AIAParameterException
	{
		// With a null array the fields and tables keep their previous contents, but the HW
		// conversion, titles, validation and rebuild flag below still run.
		if(maKonditionen != null)
		{
			// The currency comes from the Akte of the current ArbeitsPanel. In the wizard it comes
			// from the ForderungenPanel that the panel returns for index 2.
			ArbeitsPanel lAP = MainFrame.getInstance().getCurrentArbeitsPanel();
			int liWaehrung = lAP.getAkte().getWaehrung();
			if(lAP.isWizard()) {
				liWaehrung = ((ForderungenPanel)lAP.getArbeitsFlaeche(2)).getWaehrung();
			}
			// Formatters, renderers and editors are set for the Akte currency before values are
			// written, so the fields format with the right code.
			initFieldsAndTables();
			msHasChangedVk = KonditionenHelfer.getSonderkonditionenVerkauf(maKonditionen);
			mbHasChangedEk = KonditionenHelfer.hasSonderkonditionenEinkauf(maKonditionen);
			
			
			

			//Anzeige für Glv-Bv
			int hw = (int)StTabCache.gWaehrungen.getHausWaehrung();
			// The Glv entry is searched without a currency-specific argument, matching initGlv,
			// which stores it in house currency.
			miCurrentStaffelGlvBvIndex = KonditionenHelfer.getCurrentBvStaffelIndex(maKonditionen, "G", -1);

			// When Akte and house currency match, all V BV entries in house currency are listed.
			// One entry serves both fields. With two or more, the first feeds the Vk field and the
			// second the HW field. An empty list assigns neither index, so both keep their
			// previous values, initially -1.
			if (liWaehrung == hw) {
				AIALog.gEventlog.debug("Aktenwährung und Hauswährung sind identisch ist.");
				List<Integer> indeces = KonditionenHelfer.getAllCurrentBvStaffelIndex(maKonditionen,  "V", hw);
				if(indeces.size() == 1) {
					miCurrentStaffelVkBvIndex   = indeces.get(0);
					miCurrentStaffelVkBvIndexHW = indeces.get(0);
					AIALog.gEventlog.debug("Aktenwährung und Hauswährung sind durch denselben Konditionseintrag vertreten.");
				} else if(indeces.size() > 1) {
					miCurrentStaffelVkBvIndex = indeces.get(0);
					miCurrentStaffelVkBvIndexHW = indeces.get(1);
					AIALog.gEventlog.debug("Für Aktenwährung und Hauswährung gibt es verschiedene Konditionseinträge.");
				}
			} else {
				// With different currencies, the Vk field and the HW field each get their own
				// entry searched by currency.
				miCurrentStaffelVkBvIndex = KonditionenHelfer.getCurrentBvStaffelIndex(maKonditionen,  "V", liWaehrung);
				miCurrentStaffelVkBvIndexHW = KonditionenHelfer.getCurrentBvStaffelIndex(maKonditionen, "V", hw);
			}

			miCurrentStaffelEkBvIndex = KonditionenHelfer.getCurrentBvStaffelIndex(maKonditionen, "E", -1);

			KonditionenHelfer.logKonditionen("#" + this.getClass().getSimpleName() + " Konditionen:", maKonditionen);
			logIndices(liWaehrung);
			//Staffel Erfolgsprovision
			Vector lvecVkEp = null;
			Vector lvecEkEp = null;
			for(int i = 0; i < maKonditionen.length; i++){
				if(maKonditionen[i] != null){
					try{
						if(maKonditionen[i].getKonditionsArt().startsWith("V") && maKonditionen[i].getBVEPKZ().equalsIgnoreCase("EP")){
							if(lvecVkEp == null) lvecVkEp = new Vector();
							lvecVkEp.add(getStaffelFromKondition(maKonditionen[i]));
						}else if(maKonditionen[i].getKonditionsArt().startsWith("E") && maKonditionen[i].getBVEPKZ().equalsIgnoreCase("EP")){
							if(lvecEkEp == null) lvecEkEp = new Vector();
							lvecEkEp.add(getStaffelFromKondition(maKonditionen[i]));
						}
					}catch(Exception e){
						AIALog.gKondilog.error("Fehler beim holen, AIAParameterExeption wird zusätzlich geworfen", e);
						throw new AIAParameterException(maKonditionen[i], e);
					}
				}
			}
			// Each BV value defaults to 0 unless its index lies inside the array.
			double ldGlvBv = 0d;

			if(miCurrentStaffelGlvBvIndex >= 0 && miCurrentStaffelGlvBvIndex < maKonditionen.length){
				ldGlvBv = maKonditionen[miCurrentStaffelGlvBvIndex].getWert();
			}
			jtxtGlvBv.setValue(new Double(ldGlvBv));
			// The baseline is read back from the field so later comparisons use exactly the Double
			// the field holds.
			mdLastGlvBv = ((Double)jtxtGlvBv.getValue()).doubleValue();

			double ldVkBv = 0d;
			//Anzeige für Verkaufskonditionen-Bv
			if(miCurrentStaffelVkBvIndex >= 0 && miCurrentStaffelVkBvIndex < maKonditionen.length){
				ldVkBv = maKonditionen[miCurrentStaffelVkBvIndex].getWert();
			}
			jtxtVkBv.setValue(new Double(ldVkBv));
			mdLastVkBv = ((Double)jtxtVkBv.getValue()).doubleValue();

			double ldEkBv = 0d;
			//Anzeige für Einkaufskonditionen-Bv
			if(miCurrentStaffelEkBvIndex >= 0 && miCurrentStaffelEkBvIndex < maKonditionen.length){
				ldEkBv = maKonditionen[miCurrentStaffelEkBvIndex].getWert();
			}
			jtxtEkBv.setValue(new Double(ldEkBv));
			mdLastEkBv = ((Double)jtxtEkBv.getValue()).doubleValue();

			
			
			// Suppresses tableChanged while initData fires model events, so loading rows does not
			// mark the conditions as special.
			mbIsInitTables = true;
			
			//Die Daten in die Tabellen schreiben!
			if(lvecVkEp == null) {
				lvecVkEp = new Vector<KonditionsStaffel>();
			}
			getTableModelStaffelEpVk().initData(lvecVkEp);
			
			if(lvecEkEp == null) {
				lvecEkEp = new Vector();
			}

			getTableModelStaffelEpEk().initData(lvecEkEp);
			
			mbIsInitTables = false;
		}

		// The HW fields are derived from the freshly set Vk and Ek values after the tables are
		// loaded.
		set_VkBv_inVVCHauswaehrung();
		set_EkBv_inVVCHauswaehrung();
		updateTitles();
		// Shows the warning dialog on every load where the Vk BV falls below Ek plus Glv.
		validateBv(true);
		validateEp();
		// Enables exactly one rebuild in the next getKonditionen call.
		rebuildKonditionenArray  = true;
	}

	/**
	 * Debug output only. Each index is dereferenced only when it is above -1.
	 */
	private void logIndices(int liWaehrung) {
		String message = "Index für VkBv in Aktenwährung: " + miCurrentStaffelVkBvIndex;
		if(miCurrentStaffelVkBvIndex > -1) {
			message += "  (KonditionID="
				+ maKonditionen[miCurrentStaffelVkBvIndex].getID()
				+ " Betrag="
				+ maKonditionen[miCurrentStaffelVkBvIndex].getWert()
				+ " "
				+ maKonditionen[miCurrentStaffelVkBvIndex].getWaehrung()
				+ ")";
		}
		AIALog.gEventlog.debug(message);
		
		message = "Index für VkBv in Hauswährung: " + miCurrentStaffelVkBvIndexHW;
		if(miCurrentStaffelVkBvIndexHW > -1) {
			message += "  (KonditionID="
				+ maKonditionen[miCurrentStaffelVkBvIndexHW].getID()
				+ " Betrag="
				+ maKonditionen[miCurrentStaffelVkBvIndexHW].getWert()
				+ " "
				+ maKonditionen[miCurrentStaffelVkBvIndexHW].getWaehrung()
				+ ")";
		}
		AIALog.gEventlog.debug(message);
	}

	/**
	 * whether all data is loaded
	 * @return
	 */
	public boolean isInitialized() {
		return mbIsInitialized;
	}

	/**
	 * Initiiert die Felder und Tabellen
	 */
	private void initFieldsAndTables()
	{
		// Percent and money renderers format with the German locale regardless of the JVM default.
		Locale locale = Locale.GERMANY;

		// Fetched once and used for both money renderers, both money editors and the Vk and Ek
		// field formatters.
		String lsAktenWaehrungKrz = getAktenWaehrung();
		mPercentRenderer = new SpecialCellRenderer(Konstanten.gK_Format_Prozent, locale);
		mMoneyRendererVkSw = new SpecialCellRenderer(getDecimalFormatCurrency(lsAktenWaehrungKrz), locale);
		mMoneyRendererEkSw = new SpecialCellRenderer(getDecimalFormatCurrency(lsAktenWaehrungKrz), locale);

		mPercentEditor = new ExtendedCellEditor(this, 1, "", null);
		mMoneyEditorVkSw = new ExtendedCellEditor(this, 6, lsAktenWaehrungKrz, null);
		mMoneyEditorEkSw = new ExtendedCellEditor(this, 6, lsAktenWaehrungKrz, null);
		mPercentEditor.setFocusListener(this);
		mMoneyEditorVkSw.setFocusListener(this);
		mMoneyEditorEkSw.setFocusListener(this);

		//Textfelder formatieren
    jtxtGlvBv.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));
		jtxtVkBv.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(lsAktenWaehrungKrz,true));
		jtxtEkBv.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(lsAktenWaehrungKrz,true));
		jtxtEkBvHw.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));
		jtxtVkBvHw.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));

		//Tabellen formatieren
		jtabEkEpStaffel.getColumnModel().getColumn(0).setCellRenderer(mMoneyRendererEkSw);
		jtabEkEpStaffel.getColumnModel().getColumn(0).setCellEditor(mMoneyEditorEkSw);
		jtabEkEpStaffel.getColumnModel().getColumn(1).setCellRenderer(mPercentRenderer);
		jtabEkEpStaffel.getColumnModel().getColumn(1).setCellEditor(mPercentEditor);

		jtabVkEpStaffel.getColumnModel().getColumn(0).setCellRenderer(mMoneyRendererVkSw);
		jtabVkEpStaffel.getColumnModel().getColumn(0).setCellEditor(mMoneyEditorVkSw);
		jtabVkEpStaffel.getColumnModel().getColumn(1).setCellRenderer(mPercentRenderer);
		jtabVkEpStaffel.getColumnModel().getColumn(1).setCellEditor(mPercentEditor);
		// Moves focus out of each table to the first button of its bar; repeated here because
		// getTableVkEpStaffel only sets it at creation.
		jtabVkEpStaffel.setNextFocus(jpButtonsStaffelEpVk.getButton(0));
		jtabEkEpStaffel.setNextFocus(jpButtonsStaffelEpEk.getButton(0));
	}

	/**
	 * Converts the Ek field value from the Akte currency to euro and shows it in the read-only HW
	 * field.
	 */
	private void set_EkBv_inVVCHauswaehrung() {
		Double lDEkBv = ((Double)jtxtEkBv.getValue());
		Double lDEkBvEuro = InkaClientUtil.convertToEuro(lDEkBv, getAktenWaehrung());
		jtxtEkBvHw.setValue(lDEkBvEuro);
	}

	/**
	 * Same conversion for Vk. getBvBuchung and getVerkaufskonditionen later read the HW field
	 * filled here.
	 */
	private void set_VkBv_inVVCHauswaehrung() {
		Double lDVkBv = ((Double)jtxtVkBv.getValue());
		Double lDVkBvEuro = InkaClientUtil.convertToEuro(lDVkBv, getAktenWaehrung());
		jtxtVkBvHw.setValue(lDVkBvEuro);
		AIALog.gEventlog.debug("Konvertiere Betrag (" + lDVkBv + getAktenWaehrung() + ") in HW: " + lDVkBvEuro + "EUR");

	}

	/**
	 * Uses the JVM default-locale currency pattern and only swaps the symbol for the given code.
	 */
	private DecimalFormat getDecimalFormatCurrency(String rsCurrency)
	{
		DecimalFormat lDF = (DecimalFormat)NumberFormat.getCurrencyInstance();
		DecimalFormatSymbols lDFS = lDF.getDecimalFormatSymbols();
		lDFS.setCurrencySymbol(rsCurrency);
		// getDecimalFormatSymbols returns a copy, so the changed symbols only take effect once set
		// back on the format.
		lDF.setDecimalFormatSymbols(lDFS);
		return lDF;
	}

	/**
	 * Erzeugt ein Konditionen-Objekt mit dem über- bzw.
	 * dem übergebenen Parametern gefülltem Konditionsart-Feld
	 * @param rsArt
	 * @param rsKz
	 * @return
	 */
	private Konditionen createKondition(String rsArt, String rsKz){
		// Sets only art and BVEPKZ, leaving the four flags that createKonditionArray fills with
		// "N" unset.
		Konditionen lKond = new Konditionen();
		lKond.setKonditionsArt(rsArt);
		lKond.setBVEPKZ(rsKz);
		return lKond;
	}

	/**
	 * Erzeugt ein Konditionen-Object-Array von der gewünschten Anzahl
	 * @param rsArt
	 * @param rsKz
	 * @param viItemCount
	 * @return
	 */
	private Konditionen[] createKonditionArray(String rsArt, String rsKz, int viItemCount){
		// Every element is a new object with the given art and BVEPKZ and all four flags "N".
		// Callers pass a positive row count; a count of 0 yields an empty array.
		Konditionen[] laKond = new Konditionen[viItemCount];
		for(int i = 0; i < laKond.length; i++){
			laKond[i] = new Konditionen();
			laKond[i].setKonditionsArt(rsArt);
			laKond[i].setBVEPKZ(rsKz);
			laKond[i].setDirektmahnungVerschicken("N");
			laKond[i].setNegativpauschale("N");
			laKond[i].setMahnpauschale("N");
			laKond[i].setGrosskunde("N");
		}
		return laKond;
	}

	/**
	 * Holt das Kürzel der Aktenwährung
	 * @return
	 */
	private String getAktenWaehrung() {
		// In the wizard the currency id comes from the ForderungenPanel. Otherwise it comes from
		// the Akte of the ArbeitsPanel that contains this panel, and a missing Akte is a
		// FatalError.
		int liWaehrung = -1;
		String lsWaehrung = null;
		if(MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()) {
			ForderungenPanel lPanel = (ForderungenPanel)MainFrame.getInstance().getCurrentArbeitsPanel().getArbeitsFlaeche(2);
			liWaehrung = lPanel.getWaehrung();
		} else {
			Akte lAkte = InkaClientUtil.getArbeitspanel(this).getAkte();
			if(lAkte == null){
				throw new FatalError("Die im Panel gezeigte Akte ist nicht im Speicher (null)!");
			}

			liWaehrung = lAkte.getWaehrung();
		}
		// A failed lookup shows an error, and the house currency code is returned instead of null.
		try {
			lsWaehrung = StTabCache.gWaehrungen.getKuerzel(liWaehrung);
		}catch (AIAParameterException pe) {
			InkaClientUtil.showErrorMessage("Konditionen sind Fehlerhaft", pe);
		}
		
		return lsWaehrung==null?StTabCache.gWaehrungen.getHausWaehrungKuerzel():lsWaehrung;
	}

	/**
	 * Holt die aktuellen Werte der Felder und wandelt diese in je
	 * ein Konditionen-Objekt um und erzeugt ein Konditionen-Array
	 * mit diesen Objekten.
	 *
	 * @return Konditionen[] Array von allen Konditionen
	 */
	public Konditionen[] getKonditionen()
	{
		// Without a preceding showKonditionen the current array is returned as is, whether it is
		// the loaded or an already rebuilt one.
		if(!rebuildKonditionenArray) {
			return maKonditionen;
		}
		// Cleared before the work so that only the catch block can re-arm it.
		rebuildKonditionenArray = false;
		Konditionen[] toReturn = null;
		List<Konditionen> konditionenList = new ArrayList<Konditionen>();
		try
		{
			// Stopping the editors pushes pending cell edits into the models before the rows are
			// read.
			if (getTableEkEpStaffel().getCellEditor() != null){
				getTableEkEpStaffel().getCellEditor().stopCellEditing();
			}
			if (getTableVkEpStaffel().getCellEditor() != null){
				getTableVkEpStaffel().getCellEditor().stopCellEditing();
			}
			if(maKonditionen != null)
			{
				// Order fixes the layout of the result: Glv entry first, then Vk BV and EP
				// entries, then Ek BV and EP entries.
				getGlvBv(konditionenList);
				getVerkaufskonditionen(konditionenList);
				getEinkaufskonditionen(konditionenList);

				// Reports null or incomplete entries without aborting. It also appends every V BV
				// entry of the old array that is not yet in the list, which keeps BV entries in
				// other currencies that no index points at. contains relies on Konditionen.equals.
				for (int i = 0; i < maKonditionen.length; i++) {
					if(maKonditionen[i] == null) {
						InkaClientUtil.showErrorMessage("Die Kondition mit der laufenden Nummer " + i + " ist null" +
								"\n miCurrentStaffelGlvBvIndex: " + miCurrentStaffelGlvBvIndex +
								"\n miCurrentStaffelVkBvIndex: " + miCurrentStaffelVkBvIndex +
								"\n miCurrentStaffelVkBvIndexHW: " + miCurrentStaffelVkBvIndexHW);
					} else {
						if ((maKonditionen[i].getBVEPKZ() == null) || (maKonditionen[i].getKonditionsArt() == null)) {
							InkaClientUtil.showErrorMessage("Die Kondition " + maKonditionen[i].getID() + " ist unvollständig.\n " +
									KonditionenHelfer.printKonditionen(maKonditionen[i]));
						}
					    	
						if("BV".equalsIgnoreCase(maKonditionen[i].getBVEPKZ()) && StringUtils.startsWith(maKonditionen[i].getKonditionsArt(), "V")) {
							if(!konditionenList.contains(maKonditionen[i])) {
								konditionenList.add(maKonditionen[i]);
							}
						}
					}
				}
			}

		}catch (Exception e){
			InkaClientUtil.showErrorMessage("Es ist ein Fehler in den Konditionen aufgetreten. " + e.getMessage(), e);
			AIALog.guilog.error("Konditionen falsch", e);
			rebuildKonditionenArray = true;
			return maKonditionen;
		}

		KonditionenHelfer.logKonditionen("#KonditionsPanel.getKonditionen", konditionenList);
		// An empty list leaves toReturn null, so maKonditionen becomes null. This happens when
		// maKonditionen was null at the start.
		if (konditionenList != null && konditionenList.size() > 0){
			toReturn = new Konditionen[konditionenList.size()];
			for(int i = 0; i < konditionenList.size(); i++){
				toReturn[i] = (Konditionen)konditionenList.get(i);
			}
		}
		// From here on the index fields no longer match the array layout; they are not used again
		// until showKonditionen recomputes them.
		maKonditionen = toReturn;
		return toReturn;
	}

	private void getEinkaufskonditionen(List<Konditionen> lvecKonditionen)
	{
		// Unboxes the field value, so a null value throws, which getKonditionen catches.
		double ldEkBv =((Double)jtxtEkBv.getValue()).doubleValue();
		if(miCurrentStaffelEkBvIndex >= 0)
		{
			// Marks the existing Ek BV entry as "ES" only when special Ek conditions exist;
			// otherwise its art is left as loaded.
			if (mbHasChangedEk) {
				maKonditionen[miCurrentStaffelEkBvIndex].setKonditionsArt("ES");
			}
			
			maKonditionen[miCurrentStaffelEkBvIndex].setWert(ldEkBv);
			// Adds every E BV entry of the array once, including the one just updated.
			for (int i = 0; i < maKonditionen.length; i++) {
				if ( maKonditionen[i].getBVEPKZ().equalsIgnoreCase("BV") 
						&& ( maKonditionen[i].getKonditionsArt().startsWith("E") ) 
						&& !lvecKonditionen.contains(maKonditionen[i]) ) {
					lvecKonditionen.add(maKonditionen[i]);
				}
			}							
		}
		else
		{
			// Without an existing entry, a new ES BV record with amount-from 0 in the Akte
			// currency is created only for special conditions. Otherwise no Ek BV record is
			// produced.
			if (mbHasChangedEk) {
				Konditionen lKond = createKondition("ES", "BV");
				lKond.setWert(ldEkBv);
				lKond.setForderungAb(0d);
				lKond.setWaehrung((int)StTabCache.gWaehrungen.getWaehrungsID(getAktenWaehrung()));
				lvecKonditionen.add(lKond);
			}
		}
		// The EP records share the BV art: "ES" when special, else "E".
		String lsArt = "E";
		if (mbHasChangedEk) {
			lsArt = "ES";
		}
		// Each table row becomes one EP record holding the row's threshold and rate in the Akte
		// currency.
		int liAnzahlEkEpStaffeln = jtabEkEpStaffel.getRowCount();
		if(liAnzahlEkEpStaffeln > 0){
			Konditionen[] laKondEk = createKonditionArray(lsArt, "EP", liAnzahlEkEpStaffeln);
			Vector<?> lvecStaffeln = getSortableModelStaffelEpEk().getRows();
			for(int i = 0; i < laKondEk.length; i++){
				KonditionsStaffel lStaffel = (KonditionsStaffel)lvecStaffeln.get(i);
				laKondEk[i].setForderungAb(lStaffel.getBetragAb());
				laKondEk[i].setWert(lStaffel.getWert());
				laKondEk[i].setWaehrung((int)StTabCache.gWaehrungen.getWaehrungsID(getAktenWaehrung()));
				if(!lvecKonditionen.contains(laKondEk[i])) {
					// alreadyExists swaps in the original entry when all compared fields match, so
					// unchanged rows keep their original object. For example, a row (1000.0, 5.0)
					// matches an existing E/EP entry with ForderungAb 1000.0, Wert 5.0 and the
					// same currency.
					lvecKonditionen.add(alreadyExists(maKonditionen, laKondEk[i]));
				}
			}
		}
	}

	private void getVerkaufskonditionen(List<Konditionen> lvecKonditionen)
	{
		
		// Rounded to two decimals before storing, e.g. 12.344 is stored as 12.34.
		double ldVkBv = InkaCalculationUtil.runden(((Double)jtxtVkBv.getValue()).doubleValue(), 2);
		if(miCurrentStaffelVkBvIndex < 0)
		{
			// The art is "V" followed by the marker, so an empty marker gives plain "V". The
			// AuftragID comes from the Akte of the current ArbeitsPanel.
			Konditionen lKon = createKondition("V" + msHasChangedVk, "BV");
			lKon.setWert(ldVkBv);
			lKon.setWaehrung((int)StTabCache.gWaehrungen.getWaehrungsID(getAktenWaehrung()));
			lKon.setAuftragID(MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getID());
			lvecKonditionen.add(lKon);
		}
		else
		{
			// Updates the existing entry in place, including art and currency, and adds it to the
			// list.
			maKonditionen[miCurrentStaffelVkBvIndex].setKonditionsArt("V" + msHasChangedVk);
			maKonditionen[miCurrentStaffelVkBvIndex].setWert(ldVkBv);
			maKonditionen[miCurrentStaffelVkBvIndex].setWaehrung((int)StTabCache.gWaehrungen.getWaehrungsID(getAktenWaehrung()));
			lvecKonditionen.add(maKonditionen[miCurrentStaffelVkBvIndex]);
		}
		// The HW value is written to a separate entry only when both indices exist and differ. It
		// is rounded and stored in house currency.
		if(miCurrentStaffelVkBvIndexHW > -1 && miCurrentStaffelVkBvIndex > -1 && (miCurrentStaffelVkBvIndexHW != miCurrentStaffelVkBvIndex)) {
			double ldVkBvHw = InkaCalculationUtil.runden(((Double)jtxtVkBvHw.getValue()).doubleValue(), 2);
			maKonditionen[miCurrentStaffelVkBvIndexHW].setWert(ldVkBvHw);
			maKonditionen[miCurrentStaffelVkBvIndexHW].setWaehrung((int)StTabCache.gWaehrungen.getHausWaehrung());
			lvecKonditionen.add(maKonditionen[miCurrentStaffelVkBvIndexHW]);
		}
		// EP rows use the same art as the Vk BV record.
		String lsArt = "V" + msHasChangedVk;
		int liAnzahlVkEpStaffeln = jtabVkEpStaffel.getRowCount();
		if(liAnzahlVkEpStaffeln > 0){
			Konditionen[] laKondVk = createKonditionArray(lsArt, "EP", liAnzahlVkEpStaffeln);
			Vector<?> lvecStaffeln = getSortableModelStaffelEpVk().getRows();
			for(int i = 0; i < laKondVk.length; i++){
				KonditionsStaffel lStaffel = (KonditionsStaffel)lvecStaffeln.get(i);
				laKondVk[i].setForderungAb(lStaffel.getBetragAb());
				laKondVk[i].setWert(lStaffel.getWert());
				laKondVk[i].setWaehrung((int)StTabCache.gWaehrungen.getWaehrungsID(getAktenWaehrung()));
				if(!lvecKonditionen.contains(laKondVk[i])) {
					// Reuses a matching original entry through alreadyExists; otherwise the new
					// record is added.
					lvecKonditionen.add(alreadyExists(maKonditionen, laKondVk[i]));
				}
			}
		}
	}

	private void getGlvBv(List<Konditionen> lvecKonditionen)
	{
		// Same pattern as the Vk BV: either a new "G" BV record for the current Akte or the
		// existing entry updated in place. It is always stored in house currency and not rounded.
		if(miCurrentStaffelGlvBvIndex < 0)
		{
			Konditionen lKon = createKondition("G", "BV");
			lKon.setWert(((Double)jtxtGlvBv.getValue()).doubleValue());
			lKon.setWaehrung((int)StTabCache.gWaehrungen.getHausWaehrung());
			lKon.setAuftragID(MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getID());
			lvecKonditionen.add(lKon);
		}
		else
		{
			maKonditionen[miCurrentStaffelGlvBvIndex].setWert(((Double)jtxtGlvBv.getValue()).doubleValue());
			maKonditionen[miCurrentStaffelGlvBvIndex].setWaehrung((int)StTabCache.gWaehrungen.getHausWaehrung());
			lvecKonditionen.add(maKonditionen[miCurrentStaffelGlvBvIndex]);
		}
	}

	/**
	 * A null array returns the searched object itself. Otherwise the first entry matching
	 * case-insensitively on BVEPKZ and art, and exactly on ForderungAb, currency and Wert, is
	 * returned; the Wert doubles are compared with ==.
	 */
	private Konditionen alreadyExists(Konditionen[] raArray, Konditionen rGesucht) {
		if(raArray == null) {
			return rGesucht;
		}

		for (int i=0; i<raArray.length ; i++) {
			System.out.println(i + "/" + raArray.length);
			System.err.println();
			if(StringUtils.equalsIgnoreCase(raArray[i].getBVEPKZ(),            rGesucht.getBVEPKZ()) 
			&& (raArray[i].getForderungAb() == rGesucht.getForderungAb()) 
			&& StringUtils.equalsIgnoreCase(raArray[i].getKonditionsArt(),     rGesucht.getKonditionsArt()) 
			&& (raArray[i].getWaehrung()    == rGesucht.getWaehrung()) 
			&& (raArray[i].getWert() == rGesucht.getWert())
			) {
				return raArray[i];
			}
		}
		return rGesucht;
	}

	/**
	 * Setzt alle Konditionen und zeigt diese an!
	 * @param raKonditionen
	 * @throws AIAParameterException
	 */
	public void setKonditionen(Konditionen[] raKonditionen) throws AIAParameterException 
	{
		// Takes the caller's array itself as the working array. A null array shows nothing and
		// leaves the fields as they were, yet the change flag is still cleared.
		maKonditionen = raKonditionen;
		KonditionenHelfer.logKonditionen("#" + this.getClass().getSimpleName() + ".setKonditionen:", maKonditionen);
		if(maKonditionen != null){
			showKonditionen();
		}
		mbKonditionenVeraendert = false;
	}

	/**
	 * Konvertiert ein Object vom Typ Konditionen in ein Object vom
	 * Typ KonditionsStaffel
	 * @param rKondition
	 * @return KonditionsStaffel oder null
	 */
	private KonditionsStaffel getStaffelFromKondition(Konditionen rKondition)
	{
		// Null input gives null. ForderungAb becomes the row's BetragAb and Wert its rate.
		KonditionsStaffel lStaffel = null;
		if(rKondition != null){
			lStaffel = new KonditionsStaffel();
			lStaffel.setBetragAb(rKondition.getForderungAb());
			lStaffel.setWert(rKondition.getWert());
		}
		return lStaffel;
	}

	/**
	 * Ermittelt den Wert, der auf das Konto gebucht wird
	 * @return Den zu buchenden Betrag oder 0d
	 */
	public Double getBvBuchung() {
		// Commits pending Glv and Vk text first; the Vk HW field itself is not recomputed here and
		// holds what set_VkBv_inVVCHauswaehrung last wrote. Example: HW 50.00 minus Glv 5.00 gives
		// 45.00. A ParseException from commitEdit or a null value leads to 0.0.
		try{
			jtxtGlvBv.commitEdit();
			jtxtVkBv.commitEdit();
			Double lVkBv = (Double)jtxtVkBvHw.getValue();
			double ldRetVal = lVkBv - ((Double)jtxtGlvBv.getValue());
			return new Double(ldRetVal);
		}catch(Exception e){
			AIALog.gKondilog.debug("Konnte BV nicht holen: " + e.getMessage());
			return new Double(0d);
		}
	}

	/**
	 * Stores the currency code and reapplies the field formatters; a later initFieldsAndTables
	 * sets them again from the Akte currency.
	 */
	public void setWaehrung(String rsWaehrungsID){
		msWaehrung = rsWaehrungsID;
		setWaehrungsFormat();
	}

	/**
	 * Commands are matched case-insensitively. The button checks below run after the command
	 * checks for every event.
	 */
	public void actionPerformed(ActionEvent rEvent) {
		// Neu: with no selected row a blank row is appended; otherwise editing stops and the blank
		// row is inserted at the selected index, pushing the selected row down.
		if(rEvent.getActionCommand().equalsIgnoreCase(masCommandsStaffelEpEk[0])){
			if(showConfirmChangeKonditionen()){
				int liSelRow = jtabEkEpStaffel.getSelectedRow();
				if(liSelRow == -1){
					getSortableModelStaffelEpEk().addRow(new KonditionsStaffel());
					liSelRow = jtabEkEpStaffel.getRowCount() - 1;
				} else {
					if(jtabEkEpStaffel.getCellEditor() != null) {
						jtabEkEpStaffel.getCellEditor().stopCellEditing();
					}
					getSortableModelStaffelEpEk().insertRow(new KonditionsStaffel(), liSelRow);
				}
				// Recreates the renderers and editors for both tables after the row change.
				initFieldsAndTables();
			}
		} else if(rEvent.getActionCommand().equalsIgnoreCase(masCommandsStaffelEpEk[1])){
			// && short-circuits, so no dialog appears when no row is selected. Editing stops
			// before removal so the editor does not write into a removed row.
			if((jtabEkEpStaffel.getSelectedRowCount() > 0) && showConfirmChangeKonditionen()){
				int liSelIndex = jtabEkEpStaffel.getSelectedRow();
				if(jtabEkEpStaffel != null && jtabEkEpStaffel.getCellEditor()!=null){
					jtabEkEpStaffel.getCellEditor().stopCellEditing();
				}
				getSortableModelStaffelEpEk().removeRow(liSelIndex);
			}
		} else if(rEvent.getActionCommand().equalsIgnoreCase(masCommandsStaffelEpVk[0])){
			// Same Neu handling for the Vk table.
			if(showConfirmChangeKonditionen()){
				int liSelRow = jtabVkEpStaffel.getSelectedRow();
				if(liSelRow == -1){
					getSortableModelStaffelEpVk().addRow(new KonditionsStaffel());
					liSelRow = jtabVkEpStaffel.getRowCount() - 1;
				} else {
					if(jtabVkEpStaffel.getCellEditor() != null) {
						jtabVkEpStaffel.getCellEditor().stopCellEditing();
					}
					getSortableModelStaffelEpVk().insertRow(new KonditionsStaffel(), liSelRow);
				}
				 initFieldsAndTables();
			}
		} else if(rEvent.getActionCommand().equalsIgnoreCase(masCommandsStaffelEpVk[1])){
			// Same Löschen handling for the Vk table.
			if((jtabVkEpStaffel.getSelectedRowCount() > 0) && showConfirmChangeKonditionen()){
				int liSelectedRow = jtabVkEpStaffel.getSelectedRow();
				if(jtabVkEpStaffel.getCellEditor() != null) {
					jtabVkEpStaffel.getCellEditor().stopCellEditing();
				}
				getSortableModelStaffelEpVk().removeRow(liSelectedRow);
			}
		}
		// Clears both markers before init(false), so the fresh load decides them anew; the whole
		// array, including the Glv entry, is replaced.
		if(rEvent.getSource() == jbtnAutoWerte){
			if(showConfirmChangeKonditionen()){
				try{
					mbHasChangedEk = false;
					msHasChangedVk = "";
					init(false);
				}catch(AIAParameterException e){
					InkaClientUtil.showErrorMessage("Fehler bei den Autowerten.", e);
				}
			}
		}
		// Reshows maKonditionen. After a getKonditionen call this is the rebuilt array, not the
		// originally loaded one.
		if(rEvent.getSource() == jbtnAbbrechen){
			try {
				showKonditionen();
				mbKonditionenVeraendert = false;
			} catch (AIAParameterException e) {
				InkaClientUtil.showErrorMessage("Konnte die Konditionen nicht zurücksetzen.", e);
			}
		}
		// Titles and layout refresh after every action, even when the dialog was cancelled.
		updateTitles();
		jtabEkEpStaffel.revalidate();
		jtabVkEpStaffel.revalidate();
		this.revalidate();
	}

	public void focusGained(FocusEvent rEvent) {
		AIALog.logFocus(rEvent, null);
		if(rEvent.getSource() instanceof JTextField) {
			// Deferred with invokeLater so select-all runs after Swing has finished placing the
			// caret for the focus change.
			SwingUtilities.invokeLater(new SelectAllLater((JTextField)rEvent.getSource()));
		}
	}

	private boolean showConfirmChangeKonditionen(){
		// In the wizard no dialog is shown and the change flag is left untouched.
		if(MainFrame.getInstance().getCurrentArbeitsPanel() != null && MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()){
			return true;
		}
		String lsMessage = "Durch Änderung der Konditionen können Probleme in der Abrechnung auftreten,";
		lsMessage += "\nda ein massiver Eingriff in die Akte vorgenommen wird!";
		lsMessage += "\nMöchten Sie fortfahren?";
		int liRetVal = JOptionPane.showConfirmDialog(this, lsMessage, "Warnung", JOptionPane.OK_CANCEL_OPTION);
		// The flag takes the dialog result, so cancelling clears an earlier true value.
		mbKonditionenVeraendert = (liRetVal == JOptionPane.OK_OPTION);
		return mbKonditionenVeraendert;
	}

	public void focusLost(FocusEvent rEvent) {
		AIALog.logFocus(rEvent, null);
		// The field goes to the shared formatted-field handling before any change detection.
		formattedTextFieldTest(rEvent.getSource());
		// Vk changes are tracked only when the HW field is not editable. With the property on,
		// this branch is skipped and the HW field keeps its own value. The baseline is not updated
		// here, so every later focus loss with the same differing value repeats this branch.
		if(rEvent.getSource() == jtxtVkBv && !InkaClientProperties.getBoolean("gui.Konditionen.BVHW.aenderbar") ) {
			double ldVkBv = jtxtVkBv.getValue() != null?((Double)jtxtVkBv.getValue()).doubleValue():0d;
			if(!InkaCalculationUtil.isEqual(ldVkBv, mdLastVkBv)){
				mbKonditionenVeraendert = true;
				set_VkBv_inVVCHauswaehrung();
				msHasChangedVk = KonditionenHelfer.gsK_Sonderkonditionen_Akte;
				updateTitles();
			}
		} else if(rEvent.getSource() == jtxtEkBv){
			double ldEkBv = jtxtEkBv.getValue() != null?((Double)jtxtEkBv.getValue()).doubleValue():0d;
			if(!InkaCalculationUtil.isEqual(ldEkBv, mdLastEkBv)){
				mbKonditionenVeraendert = true;
				set_EkBv_inVVCHauswaehrung();
				mbHasChangedEk = true;
				if(mbHasChangedEk) {
					updateTitles();
				}
			}
		} else if(rEvent.getSource() == jtxtGlvBv) {
			// The Glv baseline is not updated here, so the warning repeats on each focus loss
			// while the value differs. In the wizard only the comparison runs.
			Double ldNow = (Double)jtxtGlvBv.getValue();
			if(ldNow != mdLastGlvBv) {
					if(!(MainFrame.getInstance().getCurrentArbeitsPanel().isWizard())) {
						mbKonditionenVeraendert = true;
						JOptionPane.showMessageDialog(MainFrame.getInstance(),
								"Bitte denken Sie daran, dass die geänderte BV gebucht werden muss!", "Achtung", JOptionPane.WARNING_MESSAGE);
					}
			}
		}
	}

	/**
	 * Confirmt Änderungen am Feld Vkbv
	 * @return ob FocusLost eingelöst wird
	 */
	public boolean confirmVkBv() {
		// A null value counts as 0. Example: baseline 50, field 60, dialog cancelled gives the
		// field back 50 and a false result; confirmed makes 60 the new baseline.
		double ldVkBv = jtxtVkBv.getValue() != null?((Double)jtxtVkBv.getValue()).doubleValue():0d;
		if(InkaCalculationUtil.isEqual(ldVkBv, mdLastVkBv)) {
			return true; //keine änderung
		}
		boolean confirmed=showConfirmChangeKonditionen();
		if(confirmed) {
			mdLastVkBv = ((Double)jtxtVkBv.getValue()).doubleValue();
		} else{
			jtxtVkBv.setValue(new Double(mdLastVkBv));
		}
		return confirmed;
	}

	/**
	 * Confirmt Änderungen am Feld Ekbv
	 * @return ob FocusLost eingelöst wird
	 */
	public boolean confirmEkBv() {
		// Same logic as confirmVkBv for the Ek field and its baseline.
		double ldVkBv = jtxtEkBv.getValue() != null?((Double)jtxtEkBv.getValue()).doubleValue():0d;
		if(InkaCalculationUtil.isEqual(ldVkBv, mdLastEkBv)) {
			return true; //keine änderung
		}
		boolean confirmed = showConfirmChangeKonditionen();
		if(confirmed) {
			mdLastEkBv = ((Double)jtxtEkBv.getValue()).doubleValue();
		} else{
			jtxtEkBv.setValue(new Double(mdLastEkBv));
		}
		return confirmed;
	}

	/**
	 * Validiert The BV
	 * Die Vks müssen mindestens den Einkäufen+Glv betrag entsprechen
	 * @param vbShowMessage
	 * @return
	 */
	private boolean validateBv(boolean vbShowMessage) {
		// Glv is taken as a house-currency amount, while Ek and Vk are converted from the Akte
		// currency. Example: Vk 50, Ek 40, Glv 15 gives 50 < 55 and the warning.
		double ldBvGlv = jtxtGlvBv.getValue() != null?((Double)jtxtGlvBv.getValue()).doubleValue():0d;
		double ldBvEk = InkaClientUtil.convertToEuro(jtxtEkBv.getValue(), getAktenWaehrung());
		double ldBvVk = InkaClientUtil.convertToEuro(jtxtVkBv.getValue(), getAktenWaehrung());

		if (ldBvVk < ldBvEk + ldBvGlv) 
		{
			if(vbShowMessage) 
			{
				String lsMessage = "Die Ausgaben für die Bearbeitungsvergütung"
					+ "\nübersteigen die Einnahmen!";
				JOptionPane.showMessageDialog(MainFrame.getInstance(), lsMessage, "Achtung", JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		return true;
	}

	/**
	 * Validiert die Erfolgsprovision, derzeit immer gültig
	 * @return
	 */
	private boolean validateEp() {
		return true;
	}

	public void propertyChange(PropertyChangeEvent event) {
		// Forwards every property change of the registered fields to the shared formatted-field
		// handling.
		formattedTextFieldTest(event.getSource());
	}

	/**
	 * Holt oder erstellt ein Tablemodel für die EP-Staffeln EK
	 * @return
	 */
	private KonditionenStaffelTableModel getTableModelStaffelEpEk(){
		// Created once with editing enabled and this panel as listener, so tableChanged receives
		// its events.
		if(mTableModelStaffelEpEk == null){
			mTableModelStaffelEpEk = new KonditionenStaffelTableModel();
			mTableModelStaffelEpEk.setMode(false);
			mTableModelStaffelEpEk.setEditable(true);
			mTableModelStaffelEpEk.addTableModelListener(this);
		}
		return mTableModelStaffelEpEk;
	}

	/**
	 * Holt die sortierte Table der EP-Staffeln EK
	 * @return
	 */
	private SortableTableModel getSortableModelStaffelEpEk(){
		// The cast holds because getTableEkEpStaffel installs a SortableTableModel.
		return (SortableTableModel)jtabEkEpStaffel.getModel();
	}

	/**
	 * Holt oder erstellt ein Tablemodel für die EP-Staffeln VK
	 * @return
	 */
	private KonditionenStaffelTableModel getTableModelStaffelEpVk(){
		// Same lazy creation for the Vk staffel model.
		if(mTableModelStaffelEpVk == null){
			mTableModelStaffelEpVk = new KonditionenStaffelTableModel();
			mTableModelStaffelEpVk.setMode(false);
			mTableModelStaffelEpVk.setEditable(true);
			mTableModelStaffelEpVk.addTableModelListener(this);
		}
		return mTableModelStaffelEpVk;
	}
	/**
	 * Holt die sortierte Table der EP-Staffeln VK
	 * @return
	 */
	private SortableTableModel getSortableModelStaffelEpVk(){
		// The cast holds because getTableVkEpStaffel installs a SortableTableModel.
		return (SortableTableModel)jtabVkEpStaffel.getModel();
	}

	/**
	 * This method initializes jbtnAbbrechen
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getButtonAbbrechen() {
		if (jbtnAbbrechen == null) {
			jbtnAbbrechen = new JButton();
			jbtnAbbrechen.setText("Zurücksetzen");
			// Alt+R triggers Zurücksetzen, which reshows maKonditionen in actionPerformed.
			jbtnAbbrechen.setMnemonic(KeyEvent.VK_R);
			jbtnAbbrechen.addActionListener(this);
		}
		return jbtnAbbrechen;
	}

	/**
	 * This method initializes jbtnAutoWerte
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getButtonAutoWerte() {
		if (jbtnAutoWerte == null) {
			jbtnAutoWerte = new JButton();
			jbtnAutoWerte.setText("Standardwerte");
			// Alt+U triggers Standardwerte.
			jbtnAutoWerte.setMnemonic(KeyEvent.VK_U);
			jbtnAutoWerte.addActionListener(this);
		}
		return jbtnAutoWerte;
	}

	/**
	 * This method initializes jbtnSpeichern
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getButtonSpeichern() {
		if (jbtnSpeichern == null) {
			jbtnSpeichern = new JButton();
			jbtnSpeichern.setText("Speichern");
			jbtnSpeichern.setMnemonic(KeyEvent.VK_P);
			jbtnSpeichern.setVisible(false);
		}
		return jbtnSpeichern;
	}

	/**
	 * This method initializes jpVk
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelVk() {
		// The EP panel sits at grid row 3 with insets and the BV row at row 2, both two columns
		// wide, so the BV row appears above the table.
		if (jpVk == null)
		{
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.gridx = 0;
			gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints22.gridwidth = 2;
			gridBagConstraints22.gridy = 2;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints.gridy = 3;
			jpVk = new JPanel();
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			jpVk.setLayout(new GridBagLayout());
			jpVk.setBorder(getVkBorder());
			gridBagConstraints21.gridx = 2;
			gridBagConstraints21.weightx = 1.0D;
			gridBagConstraints21.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints21.gridy = 1;
			gridBagConstraints21.gridwidth = 2;
			gridBagConstraints21.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1.0D;
			jpVk.add(getPanelAiaEp(), gridBagConstraints);
			jpVk.add(getPanelVkBv(), gridBagConstraints22);
		}
		return jpVk;
	}

	/**
	 * This methode initializes the border for
	 * vk konditionen.
	 * 
	 * @return
	 */
	private TitledBorder getVkBorder()
	{
		// Returns the same instance on each call, so updateTitles changes the border actually
		// shown.
		if(jBorderVk == null) {
			jBorderVk = BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null);
		}
		return jBorderVk;
	}

	/**
	 * This methode initializes the border for
	 * the ek konditionen.
	 * 
	 * @return
	 */
	private TitledBorder getEkBorder()
	{
		if(jBorderEk == null) {
			jBorderEk = BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null);
		}
		return jBorderEk;
	}

	/**
	 * This method initializes jpButtons
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelButtons() {
		if (jpButtons == null) {
			jpButtons = new JPanel();
			jpButtons.add(getButtonSpeichern(), null);
			jpButtons.add(getButtonAbbrechen(), null);
			jpButtons.add(getButtonAutoWerte(), null);
		}
		return jpButtons;
	}

	/**
	 * This method initializes jpEk
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelEk() {
		// The BV row is placed at grid row 0 and the EP panel at row 1.
		if (jpEk == null)
		{
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.gridwidth = 1;
			gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints10.weightx = 1.0D;
			gridBagConstraints10.gridy = 0;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridwidth = 1;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints3.anchor = GridBagConstraints.CENTER;
			gridBagConstraints3.gridy = 1;
			jpEk = new JPanel();
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			jpEk.setLayout(new GridBagLayout());
			jpEk.setBorder(getEkBorder());
			gridBagConstraints21.gridx = 2;
			gridBagConstraints21.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints21.gridy = 0;
			gridBagConstraints21.gridwidth = 2;
			gridBagConstraints21.fill = GridBagConstraints.BOTH;
			jpEk.add(getPanelEkEp(), gridBagConstraints3);
			jpEk.add(getPanelEkBv(), gridBagConstraints10);
		}
		return jpEk;
	}

	/**
	 * This method initializes jtxtVkBv
	 *
	 * @return javax.swing.JTextField
	 */
	private JFormattedTextField getTextFieldAIABV() {
		// Starts with the house-currency formatter; initFieldsAndTables replaces it with the
		// Akte-currency one.
		if (jtxtVkBv == null) {
			jtxtVkBv = new ExtendedFormattedTextField();
			jtxtVkBv.setPreferredSize(new Dimension(100, 20));
			jtxtVkBv.setHorizontalAlignment(JTextField.RIGHT);
			jtxtVkBv.setName("AIABearbeitungsverguetung");
			jtxtVkBv.addFocusListener(this);
			jtxtVkBv.addKeyListener(new CurKeyListener());
			jtxtVkBv.addPropertyChangeListener(this);
			jtxtVkBv.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));
		}
		return jtxtVkBv;
	}

	/**
	 * This method initializes jtxtEkBv
	 *
	 * @return javax.swing.JTextField
	 */
	private JFormattedTextField getTextFieldKorrBV() {
		// Gets no formatter factory until initFieldsAndTables or setWaehrung runs.
		if (jtxtEkBv == null) {
			jtxtEkBv = new ExtendedFormattedTextField();
			jtxtEkBv.setPreferredSize(new Dimension(100, 20));
			jtxtEkBv.setHorizontalAlignment(JTextField.RIGHT);
			jtxtEkBv.setName("KorrBearbeitungsverguetung");
			jtxtEkBv.addFocusListener(this);
			jtxtEkBv.addKeyListener(new CurKeyListener());
			jtxtEkBv.addPropertyChangeListener(this);
		}
		return jtxtEkBv;
	}

	private void setWaehrungsFormat()
	{
		// The Vk field gets the house-currency formatter and the Ek field the one for msWaehrung.
		jtxtVkBv.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));
		jtxtEkBv.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryInter(msWaehrung,true));
	}

	/**
	 * Übergibt das in rSource übergebene Element an den
	 * formattedTextfieldController, falls es sich um ein
	 * ExtendedFormattedTextField handelt
	 * @param rSource
	 */
	private void formattedTextFieldTest(Object rSource)
	{
		// Focus events from the tables also arrive here and are ignored because they do not come
		// from an ExtendedFormattedTextField.
		if (rSource instanceof ExtendedFormattedTextField)
		{
			ExtendedFormattedTextField lFTF = (ExtendedFormattedTextField)rSource;
			formattedTextfieldController(lFTF, "Konditionen");
		}
	}

	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		// Grid rows: Glv panel 0, Vk 1, Ek 2 and buttons 3. The button row spans two columns with
		// weighty 1.0 and takes the spare height.
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 0;
		gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints13.gridy = 0;
		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		this.setLayout(new GridBagLayout());
		this.setPreferredSize(new Dimension(500, 560));
		this.setMinimumSize(new Dimension(500, 550));
		this.setSize(new Dimension(500, 560));
		this.setLocation(new Point(0, 0));
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.weighty = 0.3D;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.ipadx = 0;
		gridBagConstraints1.ipady = 0;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.gridwidth = 1;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.weighty = 0.3D;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.ipadx = 0;
		gridBagConstraints2.ipady = 0;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.weightx = 1.0D;
		gridBagConstraints2.gridwidth = 1;
		gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
		gridBagConstraints1.weightx = 0.5D;
		gridBagConstraints16.gridx = 0;
		gridBagConstraints16.gridy = 3;
		gridBagConstraints16.gridwidth = 2;
		gridBagConstraints16.fill = GridBagConstraints.BOTH;
		gridBagConstraints16.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints16.weighty = 1.0D;

		setupSelectAtFocus(this, true);

		// Adding the panels also creates every child component through the lazy getters.
		this.add(getPanelVk(), gridBagConstraints1);
		this.add(getPanelEk(), gridBagConstraints2);
		this.add(getPanelButtons(), gridBagConstraints16);
		this.add(getJpBvGlv(), gridBagConstraints13);
	}

	/**
	 * This methode initializes the aiaEPSatffel panel.
	 * 
	 * @return
	 */
	private JPanel getPanelAiaEp(){
		// The table scroll pane fills row 0 in both directions, and the button bar sits below it
		// in row 1.
		if(jpAIAErfolgsprovision == null){
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.gridy = 1;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.weighty = 1.0;
			gridBagConstraints6.gridx = 0;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.weightx = 0.0;
			gridBagConstraints5.insets = new java.awt.Insets(2,2,2,2);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.insets = new java.awt.Insets(2,2,2,2);
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.gridx = 0;
			jpAIAErfolgsprovision = new JPanel();
			jpAIAErfolgsprovision.setLayout(new GridBagLayout());
			jpAIAErfolgsprovision.setBorder(BorderFactory.createTitledBorder(null, "Staffelung Erfolgsprovision", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), Color.black));
			jpAIAErfolgsprovision.add(getScrollPaneVkEpStaffel(), gridBagConstraints6);
			jpAIAErfolgsprovision.add(getPanelButtonsStaffelEpVk(), gridBagConstraints11);
		}
		return jpAIAErfolgsprovision;
	}

	/**
	 * This methode initializes the ekEPStaffel panel.
	 * 
	 * @return panel.
	 */
	private JPanel getPanelEkEp(){
		// Same layout as the Vk EP panel for the Ek table.
		if(jpEkEp == null){
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints12.gridy = 1;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.fill = GridBagConstraints.BOTH;
			gridBagConstraints7.gridy = 0;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.weighty = 1.0;
			gridBagConstraints7.gridx = 0;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.gridx = 1;
			gridBagConstraints9.gridy = 0;
			gridBagConstraints9.weightx = 0.0;
			gridBagConstraints9.insets = new java.awt.Insets(2,2,2,2);
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.insets = new java.awt.Insets(2,2,2,2);
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.weightx = 1.0;
			gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints8.gridx = 0;
			jpEkEp = new JPanel();
			jpEkEp.setLayout(new GridBagLayout());
			jpEkEp.setBorder(BorderFactory.createTitledBorder(null, "Staffelung Erfolgsprovision", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), Color.black));
			jpEkEp.add(getScrollPaneEkEpStaffel(), gridBagConstraints7);
			jpEkEp.add(getPanelButtonsStaffelEpEk(), gridBagConstraints12);
		}
		return jpEkEp;
	}


	/**
	 * This method initializes jscrollPaneAIAStaffel
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getScrollPaneVkEpStaffel() {
		if (jspVkEpStaffel == null) {
			jspVkEpStaffel = new JScrollPane();
			// The minimum height of 100 keeps the table visible when the panel shrinks.
			jspVkEpStaffel.setMinimumSize(new Dimension(22,100));
			jspVkEpStaffel.setViewportView(getTableVkEpStaffel());
		}
		return jspVkEpStaffel;
	}

	/**
	 * This method initializes jtabAIAStaffel
	 *
	 * @return javax.swing.JTable
	 */
	private ExtendedTable getTableVkEpStaffel() {
		// Single selection guarantees that getSelectedRow names the one row Löschen removes or Neu
		// inserts before.
		if (jtabVkEpStaffel == null) {
			jtabVkEpStaffel = new KonditionenTable();
			jtabVkEpStaffel.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			jtabVkEpStaffel.setModel(new SortableTableModel(getTableModelStaffelEpVk()));
			jtabVkEpStaffel.setName("TabelleVkEpStaffelOben");
			jtabVkEpStaffel.setAutoEdit(true);
			// Only the Vk table reports focus to this panel; the Ek table does not.
			jtabVkEpStaffel.addFocusListener(this);
			jtabVkEpStaffel.setNextFocus(getPanelButtonsStaffelEpVk().getButton(0));
		}
		return jtabVkEpStaffel;
	}

	/**
	 * This method initializes jScrollPaneEKingstaffel
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getScrollPaneEkEpStaffel() {
		if (jspEkEpStaffel == null) {
			jspEkEpStaffel = new JScrollPane();
			jspEkEpStaffel.setMinimumSize(new Dimension(22,100));
			jspEkEpStaffel.setViewportView(getTableEkEpStaffel());
		}
		return jspEkEpStaffel;
	}

	/**
	 * This method initializes jTabEKingstaffel
	 *
	 * @return javax.swing.JTable
	 */
	private ExtendedTable getTableEkEpStaffel() {
		if (jtabEkEpStaffel == null) {
			jtabEkEpStaffel = new KonditionenTable();
			jtabEkEpStaffel.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			jtabEkEpStaffel.setName("TabelleEkEpStaffelUnten");
			jtabEkEpStaffel.setModel(new SortableTableModel(getTableModelStaffelEpEk()));
			jtabEkEpStaffel.setAutoEdit(true);
		}
		return jtabEkEpStaffel;
	}

	/**
	 * This method initializes jpVkBv
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelVkBv() {
		// The extra empty label sits between "entspricht" and the HW field.
		if (jpVkBv == null) {
			jlBvHwVk = new JLabel();
			jlBvHwVk.setText("");
			jlEntsprichtBvVk = new JLabel();
			jlEntsprichtBvVk.setText("entspricht");
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			jlVkBv = new JLabel();
			jlVkBv.setText("Bearbeitungsvergütung");
			jpVkBv = new JPanel();
			jpVkBv.setLayout(flowLayout);
			jpVkBv.add(jlVkBv, null);
			jpVkBv.add(getTextFieldAIABV(), null);
			jpVkBv.add(jlEntsprichtBvVk, null);
			jpVkBv.add(jlBvHwVk, null);
			jpVkBv.add(getFormattedTextFieldBvHwVk(), null);
		}
		return jpVkBv;
	}

	/**
	 * This method initializes jpEkBv
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelEkBv() {
		// Same row layout as the Vk BV row without the empty label.
		if (jpEkBv == null) {
			jlEntsprichtBvEk = new JLabel();
			jlEntsprichtBvEk.setText("entspricht");
			FlowLayout flowLayout1 = new FlowLayout();
			flowLayout1.setAlignment(FlowLayout.LEFT);
			jlEkBv = new JLabel();
			jlEkBv.setText("Bearbeitungsvergütung");
			jpEkBv = new JPanel();
			jpEkBv.setLayout(flowLayout1);
			jpEkBv.add(jlEkBv, null);
			jpEkBv.add(getTextFieldKorrBV(), null);
			jpEkBv.add(jlEntsprichtBvEk, null);
			jpEkBv.add(getFormattedTextFieldBvHwEk(), null);
		}
		return jpEkBv;
	}

	/**
	 * This method initializes jtxtBvHwVk
	 *
	 * @return javax.swing.JTextField
	 */
	private JFormattedTextField getFormattedTextFieldBvHwVk() {
		if (jtxtVkBvHw == null) {
			jtxtVkBvHw = new ExtendedFormattedTextField();
			jtxtVkBvHw.setPreferredSize(new Dimension(100, 20));
			jtxtVkBvHw.setHorizontalAlignment(JTextField.RIGHT);
			jtxtVkBvHw.setName("VkBearbeitungsverguetungHw");
			// Editability follows the client property. When editable, the field gets key and
			// property listeners but no focus listener, so its value is written as typed into the
			// HW entry by getVerkaufskonditionen.
			jtxtVkBvHw.setEditable(InkaClientProperties.getBoolean("gui.Konditionen.BVHW.aenderbar"));
			jtxtVkBvHw.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));
			if(InkaClientProperties.getBoolean("gui.Konditionen.BVHW.aenderbar")) {
				jtxtVkBvHw.addKeyListener(new CurKeyListener());
				jtxtVkBvHw.addPropertyChangeListener(this);
			}
		}
		return jtxtVkBvHw;
	}

	/**
	 * This method initializes jtxtBvHwEk
	 *
	 * @return javax.swing.JTextField
	 */
	private JFormattedTextField getFormattedTextFieldBvHwEk() {
		// Always read-only; set_EkBv_inVVCHauswaehrung alone fills it.
		if (jtxtEkBvHw == null) {
			jtxtEkBvHw = new ExtendedFormattedTextField();
			jtxtEkBvHw.setPreferredSize(new Dimension(100, 20));
			jtxtEkBvHw.setHorizontalAlignment(JTextField.RIGHT);
			jtxtEkBvHw.setName("EkBearbeitungsverguetungHw");
			jtxtEkBvHw.setEditable(false);
			jtxtEkBvHw.setFormatterFactory(InkaClientUtil.getCurrencyFormatterFactoryHW(true));
		}
		return jtxtEkBvHw;
	}

	/**
	 * This method initializes jpButtonsStaffelEpVk
	 *
	 * @return javax.swing.JPanel
	 */
	private ButtonLeiste getPanelButtonsStaffelEpVk(){
		// Buttons come from masButtonsStaffel, paired by position with the names and action
		// commands, and clicks arrive in actionPerformed.
		if(jpButtonsStaffelEpVk == null){
			jpButtonsStaffelEpVk=new ButtonLeiste();
			jpButtonsStaffelEpVk.setButtons(masButtonsStaffel);
			jpButtonsStaffelEpVk.setNames(masButtonsStaffelNameOben);
			jpButtonsStaffelEpVk.setActionCommands(masCommandsStaffelEpVk);
			jpButtonsStaffelEpVk.addActionListener(this);
		}
		return jpButtonsStaffelEpVk;
	}

	/**
	 * This method initializes jpButtonsStaffelEpEk
	 *
	 * @return javax.swing.JPanel
	 */
	private ButtonLeiste getPanelButtonsStaffelEpEk(){
		// Same as the Vk bar but with the Unten names and EpEk commands.
		if(jpButtonsStaffelEpEk == null){
			jpButtonsStaffelEpEk=new ButtonLeiste();
			jpButtonsStaffelEpEk.setButtons(masButtonsStaffel);
			jpButtonsStaffelEpEk.setNames(masButtonsStaffelNameUnten);
			jpButtonsStaffelEpEk.setActionCommands(masCommandsStaffelEpEk);
			jpButtonsStaffelEpEk.addActionListener(this);
		}
		return jpButtonsStaffelEpEk;
	}

	/**
	 * This method initializes jpBvGlv
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJpBvGlv() {
		if (jpBvGlv == null) {
			jlBvGlv = new JLabel();
			jlBvGlv.setText("Bearbeitungsvergütung");
			jlBvGlv.setToolTipText("");
			FlowLayout flowLayout2 = new FlowLayout();
			flowLayout2.setAlignment(FlowLayout.LEFT);
			jpBvGlv = new JPanel();
			jpBvGlv.setLayout(flowLayout2);
			jpBvGlv.setBorder(BorderFactory.createTitledBorder(null, "Gläubigervertreter", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jpBvGlv.add(jlBvGlv, null);
			jpBvGlv.add(getJtxtBvGlv(), null);
		}
		return jpBvGlv;
	}

	/**
	 * This method initializes jtxtBvGlv
	 *
	 * @return javax.swing.JTextField
	 */
	private JFormattedTextField getJtxtBvGlv() {
		// Gets its house-currency formatter only in initFieldsAndTables.
		if (jtxtGlvBv == null) {
			jtxtGlvBv = new ExtendedFormattedTextField();
			jtxtGlvBv.setPreferredSize(new Dimension(100, 20));
			jtxtGlvBv.setHorizontalAlignment(JTextField.RIGHT);
			jtxtGlvBv.setName("GlvBearbeitungsverguetung");
			jtxtGlvBv.addFocusListener(this);
			jtxtGlvBv.addKeyListener(new CurKeyListener());
			jtxtGlvBv.addPropertyChangeListener(this);
		}
		return jtxtGlvBv;
	}
	/**
	 * Wenn sich etwas in einer der Staffellisten geändert hat, wird
	 * hierauf reagiert => Konditionen werden als verändert gekennzeichnet
	 */
	public void tableChanged(TableModelEvent e)
	{
		// Events fired while showKonditionen loads the tables are ignored.
		if(mbIsInitTables) {
			return;
		}
		// The Ek marker only switches from false to true here, and only for a dirty Ek model; it
		// is never cleared by table events.
		if (!mbHasChangedEk) {
			mbHasChangedEk = ((e.getSource() == getTableModelStaffelEpEk()) && getTableModelStaffelEpEk().isDirty());
		}
		// A dirty Vk model sets the Vk marker to the Akte special value unless it already has that
		// value.
		if (!msHasChangedVk.equalsIgnoreCase(KonditionenHelfer.gsK_Sonderkonditionen_Akte) &&
				(e.getSource() == getTableModelStaffelEpVk()) && getTableModelStaffelEpVk().isDirty()) {
			msHasChangedVk = KonditionenHelfer.gsK_Sonderkonditionen_Akte;

		}
		if (mbHasChangedEk || msHasChangedVk.equalsIgnoreCase(KonditionenHelfer.gsK_Sonderkonditionen_Akte)) {
			updateTitles();
		}
	}

	/**
	 * Updated the Titles of the Panels, if Sonderkonditionen
	 *
	 */
	private void updateTitles() {
		// Unmatched markers, including the empty one, give "Verkaufskonditionen" in black; each
		// special marker gives its own title in red.
		String lsTitle = "Verkaufskonditionen";
		if(msHasChangedVk.equalsIgnoreCase(KonditionenHelfer.gsK_Sonderkonditionen_Akte)) {
			lsTitle = "Sonderverkaufskonditionen";
		} else if(msHasChangedVk.equalsIgnoreCase(KonditionenHelfer.gsK_Sonderkonditionen_Dk)) {
			lsTitle = "Sonderverkaufskonditionen des Direktkunden";
		} else if(msHasChangedVk.equalsIgnoreCase(KonditionenHelfer.gsK_Sonderkonditionen_Mtg)) {
			lsTitle = "Sonderverkaufskonditionen des Gläubigers";
		} else if(msHasChangedVk.equalsIgnoreCase(KonditionenHelfer.gsK_Sonderkonditionen_Glv)) {
			lsTitle = "Sonderverkaufskonditionen des Gläubigervertreters";
		} else if(msHasChangedVk.equalsIgnoreCase(KonditionenHelfer.gsK_Sonderkonditionen_Clz)) {
			lsTitle = "Sonderverkaufskonditionen der CLZ";
		}
		jBorderVk.setTitle(lsTitle);

		jBorderVk.setTitleColor(lsTitle.equalsIgnoreCase("Verkaufskonditionen") ? Color.black : Color.red);
		// The Ek title depends only on the boolean marker.
		jBorderEk.setTitle(mbHasChangedEk?"Sondereinkaufskonditionen":"Einkaufskonditionen");
		jBorderEk.setTitleColor(mbHasChangedEk?Color.red:Color.black);
		jpVk.repaint();
		jpEk.repaint();
	}

	@Override
	public void setReadOnly(boolean vbReadOnly) {
		// Only the staffel button bars and the reset and standard buttons are toggled; the fields
		// and tables are not touched here.
		jpButtonsStaffelEpVk.setEnabled(!vbReadOnly);
		jpButtonsStaffelEpEk.setEnabled(!vbReadOnly);
		jbtnAbbrechen.setEnabled(!vbReadOnly);
		jbtnAutoWerte.setEnabled(!vbReadOnly);
	}

	public boolean isKonditionenVeraendert() {
		// True after a confirmed dialog or a changed Vk, Ek or Glv field on focus loss outside the
		// wizard; cleared by init, setKonditionen and Zurücksetzen.
		return mbKonditionenVeraendert;
	}

	public void setKonditionenVeraendert(boolean b) {
		mbKonditionenVeraendert = b;
	}

	@Override
	public void cleanUp(){
		// Detaches this panel from the models and editors so they no longer reference it, nulls
		// the editors and clears the tables' next-focus buttons before delegating to AIAPanel.
		if(mTableModelStaffelEpEk != null){
			mTableModelStaffelEpEk.removeTableModelListener(this);
		}
		if(mPercentEditor != null){
			mPercentEditor.removeFocusListener(this);
			mPercentEditor.cleanUp();
			mPercentEditor = null;
		}
		if(mMoneyEditorVkSw != null){
			mMoneyEditorVkSw.cleanUp();
			mMoneyEditorVkSw.removeFocusListener(this);
			mMoneyEditorVkSw = null;
		}
		if(mMoneyEditorEkSw != null){
			mMoneyEditorEkSw.cleanUp();
			mMoneyEditorEkSw.removeFocusListener(this);
			mMoneyEditorEkSw = null;
		}
		if(jtabEkEpStaffel != null) {
			jtabEkEpStaffel.setNextFocus(null);
		}
		if(jtabVkEpStaffel != null) {
			jtabVkEpStaffel.setNextFocus(null);
		}
		super.cleanUp();
	}
}
