/*
 * Swing panel for one Akte that shows its status history, lets the user set a new status with a
 * remark or closing reason, shows the Verjährung date and edits the three Rote Fahnen for Akte,
 * Gläubiger and Schuldner. setStatusDaten fills the history table and refills the status combo
 * with the keys that bestimmeErlaubteKeys allows. saveAktenStatus writes through the current
 * ArbeitsPanel and then reloads the history from the status web service. getRoteFahnen and
 * setRoteFahnen exchange the shared maRoteFahnen array with the same service and hand it to the
 * ArbeitsPanel. Components are built lazily by getters, and the constructor builds them before
 * anything fills them.
 */
package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.container.WiedervorlagePanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.gui.masken.akte.models.AktenStatusTableModel;
import com.calvalia.client.aia.gui.masken.akte.models.RoteFahnenTableModel;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.AktenUtil;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.Konstanten;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;

import de.creditreform.aia.inka.core.Aktenstatus;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.StatusDaten;
import de.creditreform.aia.inkaserver.ws.StatusDatenContainer;
import de.creditreform.aia.inkaserver.ws.StatusDatenServiceBeanSEI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

import jodd.util.StringUtil;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

public class StatusPanel extends AIAPanel implements ActionListener, ListSelectionListener, ItemListener {
    private static final long serialVersionUID = 1L;
    /**
     * Maximum length of a Rote Fahne remark, enforced both by the table cell editors and by the
     * double-click dialog; an edit that would exceed it is rejected whole.
     */
    private static final int LIMIT_SPALTE_BEMERKUNG = 254;

    @Override
    public void componentShown(ComponentEvent rEvent) {
        // Asks for the current status only while the history model still has no data, so showing
        // the panel again does not repeat the request; the returned value is not used here.
        if (getTableModelStatusHistory().getDaten() == null) {
            MainFrame.getInstance().getCurrentArbeitsPanel().getCurrentStatus();
        }
        super.componentShown(rEvent);
    }

    private AktenStatusTableModel mtmStatusHistory = null;
    private RoteFahnenTableModel mtmRoteFahnen = null;
    private ExtendedTable jtabRoteFahnen = null;
    private ExtendedTable jtabStatusTabelle = null;
    private JButton jbtnRFZurueck = null;
    private JButton jbtnRFSetzen = null;
    private JButton jbtnStatus = null;
    /**
     * Status combo; its set of disabled entry indices is checked by saveAktenStatus before a
     * status is saved.
     */
    private DisabledItemsComboBox<String> jcobStatus = null;
    private JPanel jpNeuerStatus = null;
    private JPanel jpRoteFahne = null;
    private JScrollPane jspStatus = null;
    private JScrollPane jspRoteFahne = null;
    private JScrollPane jspStatusTabelle = null;
    private JTextArea jtaStatus = null;
    /**
     * Holds the three Rote Fahnen, indexed by the Konstanten giK_RoteFahne_* values; created
     * lazily by getRoteFahnen or setRoteFahnen and handed to the ArbeitsPanel after each load or
     * save.
     */
    private StatusDaten[] maRoteFahnen = null;
    private JPanel jpStatusHistorie = null;
    private JButton jbtnBemerkung = null;
    private JPanel jpRoteFahnenButtons = null;
    private JPanel jpNeuerStatusButtons = null;
    private JPanel jpNeuerStatusCombo = null;
    private JPanel jpStatusHistorieButtons = null;
    private JPanel jpVerjaehrung = null;
    private JLabel jlblVerjaehrung = null;
    private AIADateChooser jdcVerjaehrung = null;
    private JButton jbtnWiedervorlage = null;
    private JComboBox<String> jcobAbschlussGruende = null;
    /**
     * The Rote Fahne remark dialog opened by the latest double-click; the dialog's button listener
     * reads the entered text and closes the dialog through this field.
     */
    private AIADialog aiaDialogPopupBemerkung = null;


    /**
     * This is the default constructor
     */
    public StatusPanel() {
        super();
        // initialize must run first: initTables, initStati and enableBemerkung use the tables,
        // combo and button it builds. Filling the combo in initStati selects its first item and
        // fires itemStateChanged, which needs the text area and the closing-reason combo to exist
        // already.
        initialize();
        initTables();
        initStati();
        enableBemerkung(false);
        // Registers for show and resize events of the work panel, which drive componentShown and
        // componentResized.
        MainFrame.getInstance().getCurrentArbeitsPanel().addComponentListener(this);
    }

    private void initStati() {
        // The cast passes a null array instead of an empty varargs array; loadStatusItems treats
        // both as "no filter" and adds every status.
        loadStatusItems((int[])null);
        final Akte akte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
        if (akte != null) {
            this.setVerjaehrungsDatum(akte.getVerjaehrungsDatum());
            // An Akte marked ANONYMISIERT keeps the status combo and its Setzen button disabled;
            // setReadOnly only changes them while that button is still enabled, so this lock is
            // kept.
            final String statusDSGVO = akte.getAktenStatus().getCurrentStatusDaten().getStatusDSGVO();
            final boolean isAnonym = statusDSGVO != null && statusDSGVO.equals("ANONYMISIERT");
            if (isAnonym) {
                this.jcobStatus.setEnabled(false);
                this.getButtonStatus().setEnabled(false);
                this.getButtonStatus().setToolTipText("Akte ist anonymisiert und darf deshalb nicht mehr geändert werden");
            }
        }
    }

    /**
     * Returns the status keys that may follow the newest entry, statusdaten[0], or null to allow
     * every status. Example: current CTI_AKTE_IMPORT with no earlier CTI_AKTE_IMPORT in the
     * history gives only the AUFTRAG_ERFASST key; if it occurs again in the history, null is
     * returned. Unknown types and all other statuses fall back to the cache's allowed list.
     */
    private int[] bestimmeErlaubteKeys(StatusDaten[] statusdaten) {
        final int[] erlaubt = com.calvalia.client.aia.system.sttab.StTabCache.gStatus.getErlaubt();

        // Null or empty input means no filtering at all; the cache list read above is not used in
        // this case.
        if (ArrayUtils.isEmpty(statusdaten)) {
            return null;
        }

        StatusDaten aktuellerStatus = statusdaten[0];
        List<StatusDaten> historischeStatusangaben = new ArrayList<StatusDaten>();

        // Everything after index 0 counts as history, so the current entry is never matched
        // against itself.
        for (Object obj : ArrayUtils.subarray(statusdaten, 1, statusdaten.length)) {
            historischeStatusangaben.add((StatusDaten) obj);
        }

        Aktenstatus aktenstatus = Aktenstatus.getById(aktuellerStatus.getTyp());

        if (aktenstatus == null) {
            return erlaubt;
        }

        switch (aktenstatus) {
            case CTI_AKTE_IMPORT:
                return containsStatusById(historischeStatusangaben, Aktenstatus.CTI_AKTE_IMPORT.getId()) ? null : new int[]{Aktenstatus.AUFTRAG_ERFASST.getId()};
            case AUFTRAG_ERFASST:
                // AUFTRAG_ERFASST follows the same rule: on its first occurrence only
                // AUFTRAG_BESTAETIGT may follow, on a repeated one every status may.
                return containsStatusById(historischeStatusangaben, Aktenstatus.AUFTRAG_ERFASST.getId()) ? null : new int[]{Aktenstatus.AUFTRAG_BESTAETIGT.getId()};
            default:
                return erlaubt;
        }
    }

    /**
     * True if any history entry has the given type id; CollectionUtils.find returns the first
     * match or null.
     */
    private boolean containsStatusById(List<StatusDaten> historischeStatusangaben, final int id) {
        StatusDaten result = (StatusDaten) CollectionUtils.find(historischeStatusangaben, new org.apache.commons.collections.Predicate() {

            public boolean evaluate(Object object) {
                return ((StatusDaten) object).getTyp() == id;
            }

        });
        return (result != null ? true : false);
    }

    /**
     * Refills the status combo with the cached status texts in German sort order, keeping only
     * texts whose key is in erlaubteKeys; null or empty keys keep all of them. Example: keys
     * holding only the AUFTRAG_ERFASST id leave a single entry. Entries that pass the filter are
     * added as enabled items.
     */
    private void loadStatusItems(int... erlaubteKeys) {
        String[] lasStati = com.calvalia.client.aia.system.sttab.StTabCache.gStatus.getStati();

		/* korrekte Sortierung */
        if (lasStati != null && lasStati.length > 0) {
            try {
                Arrays.sort(lasStati, new com.calvalia.client.aia.system.helper.comparator.GermanStringComparator());
            } catch (ParseException e) {
                // A sort failure is only logged; the texts are then added in their cached order.
                AIALog.guilog.error("Fehler beim Sortieren der Status-Angaben. Es wird keine Sortierung vorgenommen.", e);
            }

            // This is the overridden removeAllItems, so the disabled-index set is reset together
            // with the items.
            jcobStatus.removeAllItems();

            for (String status : lasStati) {
                if (ArrayUtils.isEmpty(erlaubteKeys)) {
                    jcobStatus.addItem(status);
                } else if (ArrayUtils.contains(erlaubteKeys, com.calvalia.client.aia.system.sttab.StTabCache.gStatus.getStatusInt(status))) {
                    jcobStatus.addItem(status, false);
                }
            }
        }
    }

    /**
     * Parses the date text into the date chooser; an unparsable value is logged and the chooser is
     * then set to null, which clears it.
     */
    public void setVerjaehrungsDatum(String rsVerjaehrungsDatum) {
        java.util.Date lDate = null;
        try {
            lDate = InkaCalculationUtil.toDateObject(rsVerjaehrungsDatum);
        } catch (Exception e) {
            AIALog.gDatalog.warn("Das Verjaehrungsdatum ist defekt: " + rsVerjaehrungsDatum);
        }
        jdcVerjaehrung.setDate(lDate);
    }

    public String getVerjaehrungsDatum() {
        // Returns the chooser's date converted to ISO text by InkaCalculationUtil.
        return InkaCalculationUtil.toISODate(jdcVerjaehrung.getDate());
    }

    public void setStatusDaten(StatusDaten[] rDaten) {
        // The combo is refilled before the selection is set, so the selected text is searched
        // among the newly allowed entries.
        loadStatusItems(bestimmeErlaubteKeys(rDaten));

        getTableModelStatusHistory().setDaten(rDaten);
        getTableStatusTabelle().revalidate();

        // With no entries the first combo item is chosen; otherwise the text for the newest
        // entry's type is looked up in status table 8 and selected, which leaves the selection
        // unchanged if that text is not in the combo.
        if (rDaten == null || rDaten.length < 1) {
            jcobStatus.setSelectedIndex(0);
        } else {
            String lsTabKey = Integer.toString(rDaten[0].getTyp());
            String lsSelValue = com.calvalia.client.aia.system.sttab.StTabCache.gStatus.getValueOfTabKey(8, lsTabKey);
            jcobStatus.setSelectedItem(lsSelValue);
        }
    }

    public StatusDaten[] getStatusDaten() {
        return getTableModelStatusHistory().getDaten();
    }

    /**
     * Sends the cached Rote Fahnen for Akte, Gläubiger and Schuldner to the status web service,
     * one container for each target whose id is above zero, then reloads them from the server.
     */
    public void setRoteFahnen() {
        final Akte lXAkte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
        final StatusDatenServiceBeanSEI lSDE = Webservices.getInstance().getStatusdatenWebservice();

        final long llAktenID = lXAkte.getID();
        final long llGlaeubigerID = lXAkte.getGlaeubiger().getID();
        final long llSchuldnerID = lXAkte.getSchuldner().getID();
        // With gui.RoteFahnenEinzeln only the selected table rows are sent; otherwise all three
        // indices. The array is sorted because Arrays.binarySearch below requires ascending order.
        final int[] laiSelected = (InkaClientProperties.getBoolean("gui.RoteFahnenEinzeln")
                ? jtabRoteFahnen.getSelectedRows()
                : new int[]{0, 1, 2});
        Arrays.sort(laiSelected);

        // Slots stay null until getRoteFahnen fills them; the null checks below treat such a slot
        // like one with an empty remark.
        if (maRoteFahnen == null) {
            maRoteFahnen = new StatusDaten[3];
        }

        try {
            // The online indicator is switched off again in the finally block, even when a call
            // throws.
            MainFrame.getInstance().setOnline(true, "Rote Fahnen");

            if (llAktenID > 0) {
				/* Akte */
                StatusDatenContainer lSDC1 = ParameterFactory.getStatusDatenContainer(3);
                lSDC1.setAkteID(llAktenID);
                String lsBemerkung = (maRoteFahnen[Konstanten.giK_RoteFahne_Akte] == null ? null : maRoteFahnen[Konstanten.giK_RoteFahne_Akte].getBemerkung());
                // An entry with an empty remark is sent as null in slot 0 of the container.
                StatusDaten lStatus = InkaClientUtil.isEmpty(lsBemerkung) ? null : maRoteFahnen[Konstanten.giK_RoteFahne_Akte];
                lSDC1.setStatusDaten(0, lStatus);
                // The selected table row numbers are compared directly with the Konstanten index,
                // so with gui.RoteFahnenEinzeln a flag is sent only when the row of that number is
                // selected. A false result from the service is only logged.
                if ((!InkaClientProperties.getBoolean("gui.RoteFahnenEinzeln") || Arrays.binarySearch(laiSelected, Konstanten.giK_RoteFahne_Akte) >= 0) && !lSDE.setRoteFahnen(lSDC1)) {
                    AIALog.gDatalog.warn("Rotefahne Akte konnte nicht updaten!");
                }
            }
            if (llGlaeubigerID > 0) {
				/* Glaeubiger */
                StatusDatenContainer lSDC2 = ParameterFactory.getStatusDatenContainer(3);
                lSDC2.setGlaeubigerID(llGlaeubigerID);
                String lsBemerkung = (maRoteFahnen[Konstanten.giK_RoteFahne_Glaeubiger] == null ? null : maRoteFahnen[Konstanten.giK_RoteFahne_Glaeubiger].getBemerkung());
                StatusDaten lStatus = InkaClientUtil.isEmpty(lsBemerkung) ? null : maRoteFahnen[Konstanten.giK_RoteFahne_Glaeubiger];
                lSDC2.setStatusDaten(0, lStatus);
                if ((!InkaClientProperties.getBoolean("gui.RoteFahnenEinzeln") || Arrays.binarySearch(laiSelected, Konstanten.giK_RoteFahne_Glaeubiger) >= 0) && !lSDE.setRoteFahnen(lSDC2)) {
                    AIALog.gDatalog.warn("Rotefahne Glaeubiger konnte nicht updaten!");
                }
            }
            if (llSchuldnerID > 0) {
				/* Schuldner */
                StatusDatenContainer lSDC3 = ParameterFactory.getStatusDatenContainer(3);
                lSDC3.setSchuldnerID(llSchuldnerID);
                String lsBemerkung = (maRoteFahnen[Konstanten.giK_RoteFahne_Schuldner] == null ? null : maRoteFahnen[Konstanten.giK_RoteFahne_Schuldner].getBemerkung());
                StatusDaten lStatus = InkaClientUtil.isEmpty(lsBemerkung) ? null : maRoteFahnen[Konstanten.giK_RoteFahne_Schuldner];
                lSDC3.setStatusDaten(0, lStatus);
                if ((!InkaClientProperties.getBoolean("gui.RoteFahnenEinzeln") || Arrays.binarySearch(laiSelected, Konstanten.giK_RoteFahne_Schuldner) >= 0) && !lSDE.setRoteFahnen(lSDC3)) {
                    AIALog.gDatalog.warn("Rotefahne Schuldner konnte nicht updaten!");
                }
            }
        } catch (Exception e) {
            // Any exception stops the remaining sends, is logged and shown to the user as a
            // warning.
            AIALog.guilog.error("Fehler beim Speichern der Roten Fahnen.", e);
            InkaClientUtil.showWarning("Die Roten Fahnen konnten nicht gespeichert werden!");
        } finally {
            MainFrame.getInstance().setOnline(false, null);
        }

        // Reloading after the save replaces maRoteFahnen with the server state and disables the
        // Wiederherstellen button.
        getRoteFahnen();
    }

    /**
     * Loads the three Rote Fahnen from the status web service into maRoteFahnen, updates the table
     * model and passes the array to the ArbeitsPanel. Returns at once when no Akte is loaded.
     */
    public void getRoteFahnen() {
        final Akte lXAkte = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
        if (lXAkte == null) {
            return; // Nicht geladen
        }

        final StatusDatenServiceBeanSEI lSDE = Webservices.getInstance().getStatusdatenWebservice();

        final long llAktenID = lXAkte.getID();
        final long llGlaeubigerID = lXAkte.getGlaeubiger().getID();
        final long llSchuldnerID = lXAkte.getSchuldner().getID();

        if (maRoteFahnen == null) {
            maRoteFahnen = new StatusDaten[3];
        }

        try {
            MainFrame.getInstance().setOnline(true, "Rote Fahnen");

            if (llAktenID > 0) {
				/* Akte */
                StatusDatenContainer lSDC1 = ParameterFactory.getStatusDatenContainer(3);
                lSDC1.setAkteID(llAktenID);
                lSDC1 = lSDE.getRoteFahnen(lSDC1);
                if (lSDC1 != null) {
                    maRoteFahnen[Konstanten.giK_RoteFahne_Akte] = lSDC1.getStatusDaten(0);
                } else {
                    // If the service returns no container, an empty StatusDaten whose type is the
                    // slot index is stored, so the slot is not left null.
                    maRoteFahnen[Konstanten.giK_RoteFahne_Akte] = (StatusDaten) ParameterFactory.getWebObject(StatusDaten.class);
                    maRoteFahnen[Konstanten.giK_RoteFahne_Akte].setTyp(Konstanten.giK_RoteFahne_Akte);
                }
            }
            // end llAktenID > 0
            if (llGlaeubigerID > 0) {
				/* Glaeubiger */
                StatusDatenContainer lSDC2 = ParameterFactory.getStatusDatenContainer(3);
                lSDC2.setGlaeubigerID(llGlaeubigerID);
                lSDC2 = lSDE.getRoteFahnen(lSDC2);
                if (lSDC2 != null) {
                    maRoteFahnen[Konstanten.giK_RoteFahne_Glaeubiger] = lSDC2.getStatusDaten(0);
                } else {
                    maRoteFahnen[Konstanten.giK_RoteFahne_Glaeubiger] = (StatusDaten) ParameterFactory.getWebObject(StatusDaten.class);
                    maRoteFahnen[Konstanten.giK_RoteFahne_Glaeubiger].setTyp(Konstanten.giK_RoteFahne_Glaeubiger);
                }
            }
            // end llGlaeubigerID > 0
            if (llSchuldnerID > 0) {
				/* Schuldner */
                StatusDatenContainer lSDC3 = ParameterFactory.getStatusDatenContainer(3);
                lSDC3.setSchuldnerID(llSchuldnerID);
                lSDC3 = lSDE.getRoteFahnen(lSDC3);
                if (lSDC3 != null) {
                    maRoteFahnen[Konstanten.giK_RoteFahne_Schuldner] = lSDC3.getStatusDaten(0);
                } else {
                    maRoteFahnen[Konstanten.giK_RoteFahne_Schuldner] = (StatusDaten) ParameterFactory.getWebObject(StatusDaten.class);
                    maRoteFahnen[Konstanten.giK_RoteFahne_Schuldner].setTyp(Konstanten.giK_RoteFahne_Schuldner);
                }
            } // end llSchuldnerID > 0
            mtmRoteFahnen.setRoteFahnen(maRoteFahnen);
            AIALog.gDatalog.debug("Rote Fahnen: " + maRoteFahnen);
        } catch (Exception e) {
            // schlucken
        } finally {
            // Runs even after a swallowed exception, so the ArbeitsPanel receives the array in
            // whatever state the loads left it.
            MainFrame.getInstance().setOnline(false, null);
            MainFrame.getInstance().getCurrentArbeitsPanel().setRoteFahnen(maRoteFahnen);
        }

        // After a reload the table matches the server, so there is nothing to restore.
        if (jbtnRFZurueck.isEnabled()) {
            jbtnRFZurueck.setEnabled(false);
        }
    }

    public StatusDaten[] getHistoryStatusDaten() {
        return null;
    }

    /**
     * Dispatches clicks on the panel's buttons and action events from the Rote Fahnen table model;
     * the work panel is revalidated after every event.
     */
    public void actionPerformed(ActionEvent rEvent) {
        final ArbeitsPanel lAP = MainFrame.getInstance().getCurrentArbeitsPanel();
        // Checked outside the else-if chain: an action event from the table model enables
        // Wiederherstellen, which reloads the server state.
        if (rEvent.getSource() == mtmRoteFahnen) {
            jbtnRFZurueck.setEnabled(true);
        }
        if (rEvent.getSource() == jbtnWiedervorlage) {
            WiedervorlagePanel.erzeugeWiedervorlageOld(null);
        } else if (rEvent.getSource() == jbtnBemerkung) {
            // Shows the selected history row's remark (column 2) in a read-only dialog titled with
            // its status text (column 1); without a selected row nothing happens.
            final int liSelStatus = jtabStatusTabelle.getSelectedRow();
            if (liSelStatus > -1) {
                final String lsBemerkungText = (String) mtmStatusHistory.getValueAt(liSelStatus, 2);
                final String lsStatusTyp = (String) mtmStatusHistory.getValueAt(liSelStatus, 1);
                final AIAPanel lBemerkungsPanel = new AIAPanel();
                lBemerkungsPanel.setLayout(new BorderLayout());
                final JTextArea lArea = new JTextArea();
                lArea.setBorder(new EmptyBorder(3, 3, 3, 3));
                lArea.setText(lsBemerkungText);
                lArea.setEditable(false);
                // The text area takes the label colours and font, so it reads as display text
                // rather than as an input field.
                lArea.setForeground(UIManager.getColor("Label.foreground"));
                lArea.setBackground(UIManager.getColor("Label.background"));
                lArea.setFont(UIManager.getFont("Label.font"));
                lArea.setCaretPosition(0);
                final JScrollPane jScrollPane = new JScrollPane(lArea);
                lBemerkungsPanel.add(jScrollPane, BorderLayout.CENTER);
                lBemerkungsPanel.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createEmptyBorder(3, 3, 3, 3),
                        BorderFactory.createCompoundBorder(
                        BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                        BorderFactory.createEmptyBorder(3, 3, 3, 3))));
                final AIADialog lDialog = new AIADialog(
                        MainFrame.getInstance(), "Statusbemerkung", lsStatusTyp,
                        lBemerkungsPanel);
                lDialog.setWizardTitle(true);
                lDialog.setDimFactor(0.9, 0.5);
                lDialog.setLocationRelativeTo(MainFrame.getInstance());
                lDialog.setVisible(true);
            }
        } else if (rEvent.getSource() == jbtnStatus) {
		/* Status hinzu */
            saveAktenStatus();
        } else if (rEvent.getSource() == jbtnRFSetzen) {
		/* RoteFahneSetzen / Akte */
            changeRoteFahnen(lAP);
        } else if (rEvent.getSource() == jbtnRFZurueck) {
		/* RoteFahneEntfernen / Akte */
            getRoteFahnen();
        }
        lAP.revalidate();
    }

    /**
     * Validates the chosen status, asks for confirmation, saves it through the ArbeitsPanel, then
     * reloads the history from the server and refilters the combo.
     */
    public void saveAktenStatus() {
        final ArbeitsPanel lPanel = MainFrame.getInstance().getCurrentArbeitsPanel();
        // While Akte abgeschlossen is selected the text area is disabled, and the selected closing
        // reason becomes the remark instead.
        String lsBemerkung = (jtaStatus.isEnabled()) ? jtaStatus.getText() : "" + jcobAbschlussGruende.getSelectedItem();

        final int liStatus = getActSelectedStatus();

        // Disabled combo entries and CTI_AKTE_IMPORT are refused before any confirmation dialog
        // appears.
        if (jcobStatus.disabled_items.contains(jcobStatus.getSelectedIndex())) {
            InkaClientUtil.showWarning("Es muss ein freigegebener Status ausgewählt werden!");
            return;
        }
        if (liStatus == Aktenstatus.CTI_AKTE_IMPORT.getId()) {
            InkaClientUtil.showWarning("Der Status '" + com.calvalia.client.aia.system.sttab.StTabCache.gStatus.getStatusText(liStatus) + "' darf nicht (nochmal) ausgewählt werden!");
            return;
        }

        int option;
        // One of three confirmations, each aborting unless OK (value 0) is pressed: empty remark;
        // a status that differs from the newest history entry; the same status with a new remark.
        if (InkaClientUtil.isEmpty(lsBemerkung)) {
            option = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "Möchten Sie den Status ohne Bemerkung ändern?", "Achtung!", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (0 != option) {
                return;
            }
        } else if ((lPanel.getStatusDaten()[0].getTyp() != liStatus)) {
            option = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "Wollen Sie den Status wirklich ändern?", "Achtung!", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (0 != option) {
                return;
            }
        } else // same status aber andere bemerkung?
        {
            option = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "Wollen Sie den gleichen Status mit anderer Bemerkung setzen?", "Achtung!", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (0 != option) {
                return;
            }
        }

        int i = -1;
        // i is -1 and is passed as the last argument of setStatus; a null container means the
        // status was not set.
        StatusDatenContainer statusContainer = lPanel.setStatus(
                lPanel.getAkte().getID(), liStatus, lsBemerkung, i);

        if (statusContainer == null) {
            // AuftragBestaetigt gets its own message, because this status may not be set a second
            // time.
            if (liStatus == Konstanten.giK_AktenStatus_AuftragBestaetigt) {
                InkaClientUtil.showWarning("Mehrfacher Status " + com.calvalia.client.aia.system.sttab.StTabCache.gStatus.getStatusText(liStatus),
                        "Der Status '" + com.calvalia.client.aia.system.sttab.StTabCache.gStatus.getStatusText(liStatus) + "' darf nicht nochmal gesetzt werden!");
            } else {
                InkaClientUtil.showWarning("Der Status '" + com.calvalia.client.aia.system.sttab.StTabCache.gStatus.getStatusText(liStatus) + "' konnte nicht gesetzt werden!");
            }
        }
		/* korrespondierenden Update am Statuscontainer */
        lPanel.getAkte().getAktenStatus().setCurrentStatusDaten(lPanel.getCurrentStatus());

        // The CTI feedback is sent only after a successful save on a CTI Akte.
        if (statusContainer != null && lPanel.getAkte().isCtiAkte()) {
            AktenUtil.sendRueckmeldungToCTI(lPanel.getAkte().getID());
        }

        // The remark is cleared after every attempt, successful or not.
        jtaStatus.setText(""); // leeren nach setzen ...
        try {
            StatusDatenServiceBeanSEI lSDE = Webservices.getInstance().getStatusdatenWebservice();
            // A container of size 1 carries only the Akte id; the returned entries go through
            // setStatusDaten, which refilters the combo with bestimmeErlaubteKeys. On failure the
            // old list stays and the user is asked to reload the Akte.
            StatusDatenContainer statusDatenContainer = ParameterFactory
                    .getStatusDatenContainer(1);
            statusDatenContainer.setAkteID(lPanel.getAkte().getID());
            StatusDatenContainer result = lSDE
                    .getAktenStati(statusDatenContainer);
            setStatusDaten(result.getStatusDaten());
        } catch (Exception e) {
            InkaClientUtil.showWarning("Beim Aktualisieren der Status-Einträge in der Combobox ist ein Fehler passiert. Bitte Akte neu laden!");
        }
    }

    /**
     * Saves the Rote Fahnen, then pushes the reloaded array to the work panel, resizes it for this
     * panel and refreshes the table model.
     */
    private void changeRoteFahnen(ArbeitsPanel lAP) {
        if (jbtnRFZurueck.isEnabled()) {
            jbtnRFZurueck.setEnabled(false);
        }
        setRoteFahnen();
        lAP.setRoteFahnen(maRoteFahnen);
        lAP.resetSize(this);
        mtmRoteFahnen.setRoteFahnen(maRoteFahnen);
        mtmRoteFahnen.fireTableDataChanged();
    }

    @Override
    public void componentResized(ComponentEvent rEvent) {
        // Column widths of both tables are recomputed on every resize of the work panel.
        jtabRoteFahnen.autoResizeColumns();
        jtabStatusTabelle.autoResizeColumns();
    }

    private JScrollPane getScrollPaneStatus() {
        if (jspStatus == null) {
            jspStatus = new JScrollPane();
            // The minimum height keeps the remark area visible when the layout shrinks.
            jspStatus.setMinimumSize(new Dimension(22, 100));
            jspStatus.setViewportView(getTextAreaStatus());
            jspStatus.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Bemerkung", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null));
        }
        return jspStatus;
    }

    /**
     * This method initializes jbtnRFZurueck
     * @return javax.swing.JButton
     */
    private JButton getButtonRFEntfernen() {
        if (jbtnRFZurueck == null) {
            jbtnRFZurueck = new JButton();
            jbtnRFZurueck.setText("Wiederherstellen");
            jbtnRFZurueck.setName("RoteFahneZuruecksetzenButton");
            // Starts disabled; a table model event enables it in actionPerformed, and every save
            // or reload disables it again.
            jbtnRFZurueck.setEnabled(false);
            jbtnRFZurueck.setMnemonic(java.awt.event.KeyEvent.VK_Z);
            jbtnRFZurueck.addActionListener(this);
        }
        return jbtnRFZurueck;
    }

    /**
     * This method initializes jbtnRFSetzen
     * @return javax.swing.JButton
     */
    private JButton getButtonRFHinzu() {
        if (jbtnRFSetzen == null) {
            jbtnRFSetzen = new JButton();
            jbtnRFSetzen.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            jbtnRFSetzen.setText("Setzen");
            jbtnRFSetzen.setName("RoteFahneSetzenButton");
            jbtnRFSetzen.setMnemonic(java.awt.event.KeyEvent.VK_P);
            jbtnRFSetzen.addActionListener(this);
        }
        return jbtnRFSetzen;
    }

    /**
     * This method initializes jbtnStatus
     * @return javax.swing.JButton
     */
    private JButton getButtonStatus() {
        if (jbtnStatus == null) {
            jbtnStatus = new JButton();
            jbtnStatus.setText("Setzen");
            jbtnStatus.setPreferredSize(new Dimension(73, 26));
            jbtnStatus.setMnemonic(java.awt.event.KeyEvent.VK_E);
            jbtnStatus.addActionListener(this);
        }
        return jbtnStatus;
    }

    private JComboBox<String> getComboBoxStatus() {
        if (jcobStatus == null) {
            // Uses the subclass so entries can be marked disabled; itemStateChanged reacts to its
            // selection changes.
            jcobStatus = new DisabledItemsComboBox<>();
            jcobStatus.setPreferredSize(new Dimension(250, 25));
            jcobStatus.addItemListener(this);
        }
        return jcobStatus;
    }

    private JPanel getPanelNeuerStatus() {
        if (jpNeuerStatus == null) {
            GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
            jpNeuerStatus = new JPanel();
            jpNeuerStatus.setLayout(new BorderLayout());
            jpNeuerStatus.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Neuer Status", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null));
            gridBagConstraints41.gridx = 0;
            gridBagConstraints41.gridy = 2;
            gridBagConstraints41.weightx = 1.0;
            gridBagConstraints41.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints41.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints41.gridwidth = 1;
            // Remark area in the centre, the combo row above it and an empty button row below.
            jpNeuerStatus.add(getScrollPaneStatus(), BorderLayout.CENTER);
            jpNeuerStatus.add(getJpNeuerStatusButtons(), BorderLayout.SOUTH);
            jpNeuerStatus.add(getJpNeuerStatusCombo(), BorderLayout.NORTH);
        }
        return jpNeuerStatus;
    }

    private JPanel getPanelRoteFahne() {
        if (jpRoteFahne == null) {
            jpRoteFahne = new JPanel();
            jpRoteFahne.setLayout(new BorderLayout());
            jpRoteFahne.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Rote Fahnen", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null));
            jpRoteFahne.add(getScrollPaneRoteFahne(), BorderLayout.CENTER);
            jpRoteFahne.add(getJpRoteFahnenButtons(), BorderLayout.SOUTH);
        }
        return jpRoteFahne;
    }

    /**
     * This method initializes jbtnBemerkung
     * @return javax.swing.JButton
     */
    private JButton getButtonBemerkung() {
        if (jbtnBemerkung == null) {
            jbtnBemerkung = new JButton();
            jbtnBemerkung.setText("Bemerkung");
            jbtnBemerkung.addActionListener(this);
        }
        return jbtnBemerkung;
    }

    /**
     * This method initializes jpStatusHistorie
     * @return javax.swing.JPanel
     */
    private JPanel getPanelStatusHistorie() {
        if (jpStatusHistorie == null) {
            jpStatusHistorie = new JPanel();
            jpStatusHistorie.setLayout(new BorderLayout());
            jpStatusHistorie.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Status Historie", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null));
            // The history height is capped at 200 pixels, both here and on its scroll pane.
            jpStatusHistorie.setMaximumSize(new Dimension(500, 200));
            jpStatusHistorie.add(getScrollPaneStatusTabelle(), BorderLayout.CENTER);
            jpStatusHistorie.add(getJpStatusHistorieButtons(), BorderLayout.SOUTH);
        }
        return jpStatusHistorie;
    }

    /**
     * This method initializes jspRoteFahne
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getScrollPaneRoteFahne() {
        if (jspRoteFahne == null) {
            jspRoteFahne = new JScrollPane();
            jspRoteFahne.setViewportView(getTableRoteFahnen());
            jspRoteFahne.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            jspRoteFahne.setMinimumSize(new Dimension(150, 82));
        }
        return jspRoteFahne;
    }

    /**
     * This method initializes jspStatusTabelle
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getScrollPaneStatusTabelle() {
        if (jspStatusTabelle == null) {
            jspStatusTabelle = new JScrollPane();
            jspStatusTabelle.setViewportView(getTableStatusTabelle());
            jspStatusTabelle.setMaximumSize(new Dimension(500, 200));
        }
        return jspStatusTabelle;
    }

    /**
     * This method initializes jtabRoteFahnen
     * @return javax.swing.JTable
     */
    private JTable getTableRoteFahnen() {
        if (jtabRoteFahnen == null) {
            jtabRoteFahnen = new ExtendedTable();
            jtabRoteFahnen.setModel(getTableModelRoteFahnen());
            jtabRoteFahnen.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            jtabRoteFahnen.setName("RoteFahnenTable");
            // The second setSelectionMode call wins: multi-row selection only with
            // gui.RoteFahnenEinzeln, which matches how setRoteFahnen picks the rows to send.
            jtabRoteFahnen.setSelectionMode(InkaClientProperties.getBoolean("gui.RoteFahnenEinzeln") ? javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : javax.swing.ListSelectionModel.SINGLE_SELECTION);
            jtabRoteFahnen.setNextFocus(getButtonRFHinzu());
            // Each row present at this point gets its own editor for column 1, whose text field
            // rejects edits beyond LIMIT_SPALTE_BEMERKUNG.
            for (int i = 0; i < jtabRoteFahnen.getRowCount(); i++) {
                final JTextField jTextField = new JTextField();
                limitCharacters(jTextField, LIMIT_SPALTE_BEMERKUNG);
                jtabRoteFahnen.setOwnCellEditor(new javax.swing.DefaultCellEditor(jTextField), i, 1);
            }
            jtabRoteFahnen.addMouseListener(new java.awt.event.MouseListener() {

                public void mouseClicked(java.awt.event.MouseEvent rEvent) {
                }

                public void mousePressed(java.awt.event.MouseEvent rEvent) {
                    // Only a double-click on column 1 opens the remark dialog.
                    if (rEvent.getClickCount() != 2) {
                        return; // nur auf Doppelklick reagieren
                    }
                    ExtendedTable lTable = ((ExtendedTable) rEvent.getSource());
                    java.awt.Point lLoc = rEvent.getPoint();
                    final int liCol = lTable.columnAtPoint(lLoc);
                    final int liRow = lTable.rowAtPoint(lLoc);
                    if (liCol != 1) {
                        return;
                    }

                    // Handles both dialog buttons: OK writes the text into the model cell and ends
                    // that cell's editor; either button refreshes the table, hides the dialog and
                    // unregisters this listener.
                    ActionListener lListen = new ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent rE) {
                            if ("OK".equals(rE.getActionCommand())) {
                                // The text area is reached as the view of the scroll pane that is
                                // the first component of the dialog's own panel, so the scroller
                                // passed below must stay that first component.
                                JScrollPane ljpScroller = (JScrollPane) aiaDialogPopupBemerkung.getOwnPanel().getComponent(0);
                                JTextArea lTA = (JTextArea) ljpScroller.getViewport().getView();
                                String lsText = lTA.getText();
                                getTableModelRoteFahnen()
                                        .setValueAt(lsText, liRow, liCol);
                                getTableModelRoteFahnen().fireTableDataChanged();
                                jtabRoteFahnen.getCellEditor(liRow, liCol).stopCellEditing();
                            }
                            getTableModelRoteFahnen().fireTableDataChanged();
                            aiaDialogPopupBemerkung.setVisible(false);
                            aiaDialogPopupBemerkung.removeActionListener(this);
                        }
                    };

                    ButtonLeiste lButtons = new ButtonLeiste();
                    lButtons.setButtons(new String[]{null, "OK", "Abbrechen"});
                    JButton lbOK = (JButton) lButtons.getButton(0);
                    lbOK.setEnabled(true);
                    lButtons.addActionListener(lListen);

                    JTextArea jTextArea = new JTextArea();
                    jTextArea.setName("AIADialogTextArea");
                    PlainDocument doc = (PlainDocument) jTextArea.getDocument();
                    // Same character limit as the cell editors; the current cell value is shown,
                    // converted to text without failing on null.
                    doc.setDocumentFilter(new LimitedCharsAllowedDocumentFilter(LIMIT_SPALTE_BEMERKUNG));
                    jTextArea.setText(StringUtil.toSafeString(getTableModelRoteFahnen().getValueAt(liRow, liCol)));

                    JScrollPane ljGrundScroller = new JScrollPane(jTextArea);
                    StringBuilder sb = new StringBuilder("Rote Fahne - ");
                    // The dialog title names the target by row: 0 Gläubiger, 1 Akte, 2 Schuldner;
                    // any other row throws IllegalArgumentException.
                    switch (liRow) {
                        case 0:
                            sb.append("Gläubiger");
                            break;
                        case 1:
                            sb.append("Akte");
                            break;
                        case 2:
                            sb.append("Schuldner");
                            break;
                        default:
                            throw new IllegalArgumentException("unbekannte Row-Angabe " + liRow + " !");
                    }

                    StatusPanel.this.aiaDialogPopupBemerkung
                            = new AIADialog(MainFrame.getInstance(),
                                    sb.toString(),
                                    "Bitte geben Sie den Grund für die Rote Fahne an.",
                                    ljGrundScroller);
                    StatusPanel.this.aiaDialogPopupBemerkung.setButtonLeiste(lButtons);
                    // Modal, so setVisible blocks until a button closes the dialog.
                    StatusPanel.this.aiaDialogPopupBemerkung.setModal(true);
                    StatusPanel.this.aiaDialogPopupBemerkung.setLocationRelativeTo(MainFrame.getInstance());
                    StatusPanel.this.aiaDialogPopupBemerkung.addActionListener(lListen);
                    aiaDialogPopupBemerkung.setVisible(true);
                }

                public void mouseReleased(java.awt.event.MouseEvent rEvent) {
                }

                public void mouseEntered(java.awt.event.MouseEvent rEvent) {
                }

                public void mouseExited(java.awt.event.MouseEvent rEvent) {
                }
            });
        }
        return jtabRoteFahnen;
    }

    /**
     * This method initializes jtabStatusTabelle
     * @return javax.swing.JTable
     */
    private JTable getTableStatusTabelle() {
        if (jtabStatusTabelle == null) {
            jtabStatusTabelle = new ExtendedTable();
            jtabStatusTabelle.setModel(getTableModelStatusHistory());
            jtabStatusTabelle.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            jtabStatusTabelle.setName("StatusTable");
            // Selection changes of this table drive valueChanged, which switches the Bemerkung
            // button.
            jtabStatusTabelle.getSelectionModel().addListSelectionListener(this);
            jtabStatusTabelle.setCopyAndPasteRowMode(ExtendedTable.CopyAndPasteRowMode.SELECTION);
            jtabStatusTabelle.setActivateColumnHeaderCopy(false);
        }
        return jtabStatusTabelle;
    }

    /** This method initializes jtaStatus
     * @return javax.swing.JTextArea
     */
    private JTextArea getTextAreaStatus() {
        if (jtaStatus == null) {
            jtaStatus = new JTextArea();
            // Three visible rows; the text is cleared after each status save.
            jtaStatus.setSize(new Dimension(477, 150));
            jtaStatus.setRows(3);
        }
        return jtaStatus;
    }

    /**
     * This method initializes mtmRoteFahnen
     * @return RoteFahnenTableModel
     */
    private RoteFahnenTableModel getTableModelRoteFahnen() {
        if (mtmRoteFahnen == null) {
            mtmRoteFahnen = new RoteFahnenTableModel();
            // This panel listens to the model's action events, which enable Wiederherstellen.
            mtmRoteFahnen.addActionListener(this);
        }
        return mtmRoteFahnen;
    }

    /**
     * This method initializes mtmStatusHistory
     * @return AktenStatusTableModel
     */
    private AktenStatusTableModel getTableModelStatusHistory() {
        if (mtmStatusHistory == null) {
            mtmStatusHistory = new AktenStatusTableModel();
        }
        return mtmStatusHistory;
    }

    /**
     * This method initializes this
     *
     */
    private void initialize() {
        // GridBag rows from top: 0 status history, the only one with vertical weight and therefore
        // taking extra height; 1 new status; 2 Verjährung; 3 Rote Fahnen.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.fill = GridBagConstraints.BOTH;
        gridBagConstraints8.weightx = 0.0D;
        gridBagConstraints8.weighty = 0.0D;
        gridBagConstraints8.gridx = 0;
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        gridBagConstraints7.weighty = 1.0D;
        gridBagConstraints7.gridy = 0;
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        this.setLayout(new GridBagLayout());
        this.setSize(482, 482);
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 3;
        gridBagConstraints10.ipadx = 0;
        gridBagConstraints10.ipady = 0;
        gridBagConstraints10.insets = new Insets(0, 0, 0, 0);
        gridBagConstraints10.weightx = 1.0D;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.weighty = 0D;
        gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
        setupSelectAtFocus(this, true);
        this.setMaximumSize(new Dimension(2000, 800));
        this.setPreferredSize(new Dimension(600, 400));
        // Adding the panels also creates all lazily built child components, which initTables
        // relies on.
        this.add(getPanelNeuerStatus(), gridBagConstraints8);
        this.add(getPanelStatusHistorie(), gridBagConstraints7);
        this.add(getJpVerjaehrung(), gridBagConstraints);
        this.add(getPanelRoteFahne(), gridBagConstraints10);
    }

    /**
     * Column and width settings for both ExtendedTables; may only run after initialize has created
     * them.
     */
    private void initTables() {
        jtabRoteFahnen.setAutoCol(0, true);
        jtabRoteFahnen.setAutoCol(2, true);
        jtabRoteFahnen.setAutoCol(3, true);
        jtabRoteFahnen.setAutomaticWidth(true);
        jtabStatusTabelle.setAutoCol(0, true);
        jtabStatusTabelle.setAutoCol(1, true);
        jtabStatusTabelle.setAutoCol(3, true);
        jtabStatusTabelle.setAutomaticWidth(true);

        jtabRoteFahnen.setHeaderCol(0, true);

        jtabRoteFahnen.setCollapseToWidth(true);
        jtabStatusTabelle.setCollapseToWidth(true);
    }

    public void enableBemerkung(boolean lbWas) {
        jbtnBemerkung.setEnabled(lbWas);
    }

    public void valueChanged(ListSelectionEvent e) {
        // Ignores intermediate events while the selection is still changing and reacts once it
        // settles.
        if (e.getValueIsAdjusting()) {
            return;
        }

        // The Bemerkung button is enabled exactly while a history row is selected.
        if (e.getSource() == jtabStatusTabelle.getSelectionModel()) {
            if (jtabStatusTabelle.getSelectionModel().isSelectionEmpty()) {
                enableBemerkung(false);
            } else {
                enableBemerkung(true);
            }
        }
    }

    /**
     * This method initializes jpRoteFahnenButtons
     * @return javax.swing.JPanel
     */
    private JPanel getJpRoteFahnenButtons() {
        if (jpRoteFahnenButtons == null) {
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setAlignment(FlowLayout.LEFT);
            jpRoteFahnenButtons = new JPanel();
            jpRoteFahnenButtons.setLayout(flowLayout);
            jpRoteFahnenButtons.add(getButtonRFHinzu(), null);
            jpRoteFahnenButtons.add(getButtonRFEntfernen(), null);
        }
        return jpRoteFahnenButtons;
    }

    /**
     * This method initializes jpNeuerStatusButtons
     * @return javax.swing.JPanel
     */
    private JPanel getJpNeuerStatusButtons() {
        if (jpNeuerStatusButtons == null) {
            FlowLayout flowLayout1 = new FlowLayout();
            flowLayout1.setAlignment(FlowLayout.LEFT);
            jpNeuerStatusButtons = new JPanel();
            jpNeuerStatusButtons.setLayout(flowLayout1);
        }
        return jpNeuerStatusButtons;
    }

    /**
     * This method initializes jpNeuerStatusCombo
     * @return javax.swing.JPanel
     */
    private JPanel getJpNeuerStatusCombo() {
        if (jpNeuerStatusCombo == null) {
            jpNeuerStatusCombo = new JPanel();
            // The nested getter call returns this same panel, because the field was assigned on
            // the line before; BoxLayout needs its target container.
            jpNeuerStatusCombo.setLayout(new BoxLayout(getJpNeuerStatusCombo(), BoxLayout.X_AXIS));
            jpNeuerStatusCombo.setEnabled(false);
            jpNeuerStatusCombo.add(Box.createHorizontalStrut(3));
            jpNeuerStatusCombo.add(getComboBoxStatus(), null);
            jpNeuerStatusCombo.add(Box.createHorizontalStrut(3));
            jpNeuerStatusCombo.add(getButtonStatus(), null);
            jpNeuerStatusCombo.add(Box.createHorizontalStrut(3));
            // Glue pushes the closing-reason combo to the right end of the row.
            jpNeuerStatusCombo.add(Box.createHorizontalGlue());
            jpNeuerStatusCombo.add(getJcobAbschlussGruende(), null);
            jpNeuerStatusCombo.add(Box.createHorizontalStrut(3));
        }
        return jpNeuerStatusCombo;
    }

    /**
     * This method initializes jpStatusHistorieButtons
     * @return javax.swing.JPanel
     */
    private JPanel getJpStatusHistorieButtons() {
        if (jpStatusHistorieButtons == null) {
            FlowLayout flowLayout3 = new FlowLayout();
            flowLayout3.setAlignment(FlowLayout.LEFT);
            jpStatusHistorieButtons = new JPanel();
            jpStatusHistorieButtons.setLayout(flowLayout3);
            jpStatusHistorieButtons.add(getButtonBemerkung(), null);
        }
        return jpStatusHistorieButtons;
    }

    /**
     * This method initializes jpVerjaehrung
     * @return javax.swing.JPanel
     */
    private JPanel getJpVerjaehrung() {
        if (jpVerjaehrung == null) {
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 2;
            gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints3.gridy = 0;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            gridBagConstraints2.weightx = 1.0D;
            gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints2.gridy = 0;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.insets = new Insets(2, 5, 2, 2);
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.anchor = GridBagConstraints.WEST;
            gridBagConstraints1.gridx = 0;
            jlblVerjaehrung = new JLabel();
            jlblVerjaehrung.setText("Verjährung:");
            jpVerjaehrung = new JPanel();
            jpVerjaehrung.setLayout(new GridBagLayout());
            jpVerjaehrung.add(jlblVerjaehrung, gridBagConstraints1);
            jpVerjaehrung.add(getJdcVerjaehrung(), gridBagConstraints2);
            jpVerjaehrung.add(getJbtnWiedervorlage(), gridBagConstraints3);
        }
        return jpVerjaehrung;
    }

    /**
     * This method initializes jdcVerjaehrung
     * @return AIADateChooser
     */
    private AIADateChooser getJdcVerjaehrung() {
        if (jdcVerjaehrung == null) {
            jdcVerjaehrung = new AIADateChooser();
            jdcVerjaehrung.setPreferredSize(new Dimension(150, 20));
        }
        return jdcVerjaehrung;
    }

    /**
     * Pairs a display text with an integer key; toString returns the text, so a combo or list
     * shows it.
     */
    public class StatusContainer {

        private String msBeschreibung = "";
        private int miKey = -1;

        public StatusContainer(String rsBeschreibung, int viKey) {
            super();
            msBeschreibung = rsBeschreibung;
            miKey = viKey;
        }

        public String toString() {
            return msBeschreibung;
        }

        public int getKey() {
            return miKey;
        }
    }

    /**
     * This method initializes jbtnWiedervorlage
     * @return javax.swing.JButton
     */
    private JButton getJbtnWiedervorlage() {
        if (jbtnWiedervorlage == null) {
            jbtnWiedervorlage = new JButton();
            jbtnWiedervorlage.setText("Neue Wiedervorlage");
            jbtnWiedervorlage.setName("ButtonWiedervorlage");
            // Hidden from the start; a click, if it is ever made visible, creates a Wiedervorlage
            // through actionPerformed.
            jbtnWiedervorlage.setVisible(false);
            jbtnWiedervorlage.addActionListener(this);
        }
        return jbtnWiedervorlage;
    }

    public void setReadOnly(boolean vbReadOnly) {
        // Status controls are changed only while their Setzen button is enabled, so the lock set
        // in initStati for anonymised Akten is not lifted. The Rote Fahnen Setzen button follows
        // the flag in every case.
        if (jbtnStatus.isEnabled()) {
            jbtnStatus.setEnabled(!vbReadOnly);
            jcobStatus.setEnabled(!vbReadOnly);
        }
        jbtnRFSetzen.setEnabled(!vbReadOnly);
    }

    private JComboBox<String> getJcobAbschlussGruende() {
        if (jcobAbschlussGruende == null) {
            jcobAbschlussGruende = new JComboBox<String>();
            final String[] abschlussgruende = com.calvalia.client.aia.system.sttab.StTabCache.gAbschlussgruende.getErlaubteGruende();
            // Closing reasons are sorted case-insensitively before they fill the combo.
            Arrays.sort(abschlussgruende, new Comparator<String>() {

                public int compare(String o1, String o2) {
                    return o1.compareToIgnoreCase(o2);
                }
            });
            InkaClientUtil.fillComboBox(jcobAbschlussGruende, abschlussgruende, false);
        }
        return jcobAbschlussGruende;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == jcobStatus) {
            // Selecting Akte abgeschlossen swaps the remark source: the closing-reason combo is
            // enabled and the text area is cleared and locked. This runs for every item event, so
            // the text area is also cleared when that status is left.
            final boolean lbAbg = ("" + jcobStatus.getSelectedItem()).equalsIgnoreCase("Akte abgeschlossen");
            jcobAbschlussGruende.setEnabled(lbAbg);
            /* bei "Akte abgeschlossen" wird statt des Bemerkungsfelds der Abschlussgrund verwendet */
            jtaStatus.setText("");
            jtaStatus.setEnabled(!lbAbg);
            jtaStatus.setEditable(!lbAbg);
        }
    }

    public int getActSelectedStatus() {
        // Looks up the key of the selected text in status table 8 and parses it; Integer.parseInt
        // throws NumberFormatException if the lookup yields null or non-digits.
        String lsStatus = com.calvalia.client.aia.system.sttab.StTabCache.gStatus.getTabKeyOfValue(8, (String) jcobStatus.getSelectedItem());
        int liStatus = Integer.parseInt(lsStatus);
        return liStatus;
    }

    public void setActSelectedStaus(int viNeu) {
        // Inverse of getActSelectedStatus, mapping key to text through table 8; a text not in the
        // combo leaves the selection unchanged.
        jcobStatus.setSelectedItem(com.calvalia.client.aia.system.sttab.StTabCache.gStatus.getValueOfTabKey(8, Integer.toString(viNeu)));
    }

    /**
     * JComboBox that records the indices of disabled entries, greys them in the drop-down list and
     * refuses to select them by index.
     */
    private class DisabledItemsComboBox<T> extends JComboBox {

        public DisabledItemsComboBox() {
            super();
            super.setRenderer(new DisabledItemsRenderer());
        }

        /**
         * Entry indices stored as boxed Integers; addItem with disabled true adds to it and
         * removeAllItems resets it.
         */
        private Set disabled_items = new HashSet();

        public void addItem(Object anObject, boolean disabled) {
            super.addItem(anObject);
            if (disabled) {
                // The entry just appended has index count minus one, for example 4 after the fifth
                // item.
                disabled_items.add(getItemCount() - 1);
            }
        }

        public void removeAllItems() {
            super.removeAllItems();
            disabled_items = new HashSet();
        }

        public void removeItemAt(int anIndex) {
            super.removeItemAt(anIndex);
            disabled_items.remove(anIndex);
        }

        public void removeItem(Object anObject) {
            for (int i = 0; i < getItemCount(); i++) {
                // Matches entries by identity (==), not equals, when dropping their disabled
                // indices.
                if (getItemAt(i) == anObject) {
                    disabled_items.remove(i);
                }
            }
            super.removeItem(anObject);
        }

        public void setSelectedIndex(int index) {
            // A disabled index is not selected; the refusal is printed to standard output.
            if (!(disabled_items.contains(index))) {
                super.setSelectedIndex(index);
            } else {
                System.out.println("nicht erlaubt : " + index);
            }
        }

        private class DisabledItemsRenderer extends BasicComboBoxRenderer {

            private static final long serialVersionUID = -6682971616845297009L;

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }

                // Disabled entries use the normal list background and the look-and-feel's disabled
                // label colour, even when highlighted.
                if (disabled_items.contains(index)) {
                    setBackground(list.getBackground());
                    setForeground(UIManager.getColor("Label.disabledForeground"));
                }

                setFont(list.getFont());
                setText((value == null) ? "" : value.toString());

                return this;
            }
        }
    }

    /**
     * Spalte Bemerkung mit der Stringlänge begrenzen
     *
     * @param textField das Eingabefeld
     * @param limit Anzahl an Zeichen die erlaubt sind
     */
    private void limitCharacters(JTextField textField, int limit) {
        // Installs the length filter on the field's document; the cast needs a PlainDocument,
        // which a JTextField uses by default.
        PlainDocument document = (PlainDocument) textField.getDocument();
        document.setDocumentFilter(new LimitedCharsAllowedDocumentFilter(LIMIT_SPALTE_BEMERKUNG));
    }

    /**
     * DocumentFilter that accepts a replace only when the resulting text stays within max
     * characters; longer edits are dropped whole rather than truncated.
     */
    private static class LimitedCharsAllowedDocumentFilter extends DocumentFilter {

        private final int max;

        private LimitedCharsAllowedDocumentFilter(int max) {
            super();
            this.max = max;
        }

        /**
         * Begrenze anhand zusätzlicher Eingabe
         *
         * @param fb das Filter
         * @param offset offset im Document
         * @param length
         * @param text die Eingabe
         * @param attrs Attributes
         * @throws BadLocationException
         */
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {

            final String existing = fb.getDocument().getText(0, fb.getDocument().getLength());

            // Builds the text as it would read after the edit. Example with max 254: 250 existing
            // characters plus 10 pasted ones give 260, so nothing is inserted; replacing 10
            // characters by 10 gives 250 and passes.
            final String string = existing.substring(0, offset) + (text == null ? "" : text) + existing.substring(offset + length);

            if (string.length() <= max) {
                super.replace(fb, offset, length, text, attrs);
            }

        }

    }

}
