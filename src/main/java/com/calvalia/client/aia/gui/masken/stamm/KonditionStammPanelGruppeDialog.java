/*
 * Shows a modal dialog with a multi-selection list of countries on the left and the read-only
 * details of one condition group on the right. Selecting countries and confirming turns each
 * selected country into a copy of that group. The caller constructs it with the owner frame and
 * the template group, calls showDialog, and reads the returned status. Only when that status is
 * STATUS_HINZUFUEGEN does the caller use resolveKonditionsgruppen to collect the new groups. The
 * GUI parts are built lazily by cached getters, and a selection listener keeps the add button
 * enabled only while at least one country is selected.
 */
package com.calvalia.client.aia.gui.masken.stamm;

import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inka.core.utils.Calc;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppe;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as its own listener for both the button bar and the country list, so the actionPerformed
 * and valueChanged handlers must tell their sources apart.
 */
class KonditionStammPanelGruppeDialog extends JDialog implements ActionListener, ListSelectionListener
{
    // **** Attribute ****
    /** serialVersionUID */
    private static final long serialVersionUID = -4181542255776183533L;
    // **** Konstanten ****
    private static final String COMMAND_ABBRECHEN = "Abbrechen";
    /**
     * These strings are passed to setButtons as the button entries, compared case-insensitively
     * against the action command in actionPerformed, and used as the key for setButtonEnabled, so
     * a change must keep all three uses in step.
     */
    private static final String COMMAND_HINZUFUEGEN = "Hinzufügen";
    private static final String COMMAND_ZURUECKSETZEN = "Zurücksetzen";
    // **** Konstanten - Status des Dialogs ****
    static final int STATUS_ABBRECHEN = 0;
    /**
     * Values returned by showDialog; the caller compares against these to decide whether
     * resolveKonditionsgruppen is meaningful.
     */
    static final int STATUS_HINZUFUEGEN = 1;
    // **** Attribute - Sonstige ****
    private final KonditionsGruppe konditionsGruppe;
    /**
     * Starts as cancel, so a dialog that is hidden without a confirmed add reports
     * STATUS_ABBRECHEN.
     */
    private int status = STATUS_ABBRECHEN;
    // **** Attribute - GUI ****
    private AIAPanel jpContentPanel = null;
    /** Leiste mit den Buttons */
    private ButtonLeiste mpButtonLeiste = null;
    private AIAPanel wertePanel = null;
    private JList listLaender;
    private JTextField jtxtForderungsalterAb = null;

    // **** Methoden - Konstruktor und Lifecycle ****
    /**
     * @param owner
     * @param konditionsGruppe
     */
    public KonditionStammPanelGruppeDialog(Frame owner, KonditionsGruppe konditionsGruppe)
    {
        super(owner);
        this.konditionsGruppe = konditionsGruppe;
        initialize(owner);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        // Ignores events without a source before the action command is read.
        if (actionEvent.getSource() == null)
            return;

        if (actionEvent.getActionCommand().equalsIgnoreCase(COMMAND_ABBRECHEN))
        {
            // Damit ist der Vorgang abgeschlossen
            setVisible(false);
            status = STATUS_ABBRECHEN;
        }
        else if (actionEvent.getActionCommand().equalsIgnoreCase(COMMAND_HINZUFUEGEN))
        {
            // With three options, choosing Cancel or closing the confirmation returns a value that
            // matches neither case below, so the dialog stays open and the status is unchanged.
            int returnConfirmDialog = JOptionPane.showConfirmDialog(this, "Wollen Sie wirklich die getätigten Angaben übernehmen?",
                    "Sicherheitsabfrage", JOptionPane.YES_NO_CANCEL_OPTION);
            switch (returnConfirmDialog)
            {
                case JOptionPane.YES_OPTION:
                    // Obige Frage mit ja beantwortet.
                    // Damit ist der Vorgang abgeschlossen
                    setVisible(false);
                    // Marks the selection as accepted, which the caller sees as the return value
                    // of showDialog.
                    status = STATUS_HINZUFUEGEN;
                    break;
                case JOptionPane.NO_OPTION:
                    // Obige Frage mit nein beantwortet.
                    // Damit ist der Vorgang abgeschlossen
                    setVisible(false);
                    status = STATUS_ABBRECHEN;
                    break;
            }
        }
        else if (actionEvent.getActionCommand().equalsIgnoreCase(COMMAND_ZURUECKSETZEN))
        {
            // Clearing the selection fires valueChanged, which disables the add button again.
            getListLaender().clearSelection();
        }

    }

    /**
     * Dialog anzeigen
     * 
     * @return int Status (ABBRECHEN, HINZUFUEGEN)
     */
    int showDialog()
    {
        // Because the dialog is modal, this call blocks until an action handler or the window
        // listener hides the dialog, so status holds the final outcome.
        setVisible(true);
        return status;
    }

    private void initialize(Frame owner)
    {
        // pack() below resizes the dialog to the preferred sizes of its content, so the final size
        // comes from the content panel and button bar rather than from these numbers.
        setSize(750, 525);
        setContentPane(getContentPanel());
        setTitle("Mehrfach-Auswahl Länder für Sonderkonditionen");
        pack();
        setLocationRelativeTo(owner);
        // Closing the window is routed through the listener below instead of the default handling,
        // so closing from the title bar counts as cancel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e)
            {
                status = STATUS_ABBRECHEN;
                setVisible(false);
            }
        });
        setResizable(false);
        setModalityType(DEFAULT_MODALITY_TYPE);
        // The list starts with nothing selected, so this disables Hinzufügen until the user
        // selects a country.
        updateStateButtonHinzufuegen();
    }

    private void updateStateButtonHinzufuegen()
    {
        // Enabled as soon as one or more entries are selected, for example one selected country
        // gives size 1 and enables the button.
        boolean enabled = getListLaender().getSelectedValuesList().size() > 0;
        getButtonLeiste().setButtonEnabled(COMMAND_HINZUFUEGEN, enabled);

    }

    private AIAPanel getContentPanel()
    {
        if (jpContentPanel == null)
        {
            jpContentPanel = new AIAPanel();
            jpContentPanel.setLayout(new BorderLayout());
            // This preferred size, together with the button bar, is what pack() uses to size the
            // dialog.
            jpContentPanel.setPreferredSize(new java.awt.Dimension(592, 299));

            jpContentPanel.add(getWertePanel(), java.awt.BorderLayout.CENTER);
            jpContentPanel.add(getButtonLeiste(), java.awt.BorderLayout.SOUTH);
            jpContentPanel.enableOwnFocus(true);
        }
        return jpContentPanel;
    }

    private AIAPanel getWertePanel()
    {
        if (wertePanel == null)
        {
            wertePanel = new AIAPanel();
            // One row with two equal-width cells: the country list on the left, the group details
            // on the right.
            GridLayout gridLayout = new GridLayout(1, 2);
            wertePanel.setLayout(gridLayout);
            wertePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory
                    .createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                            new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), java.awt.Color.black)));
            GridLayout gridLayout_links = new GridLayout(1, 1);
            JScrollPane scrollPaneLaender = new JScrollPane(getListLaender());
            scrollPaneLaender.setPreferredSize(new Dimension(250, 250));
            scrollPaneLaender.setWheelScrollingEnabled(true);
            AIAPanel jPanel_links = new AIAPanel();
            jPanel_links.setLayout(gridLayout_links);
            jPanel_links.add(scrollPaneLaender);
            wertePanel.add(jPanel_links, null);
            // Five rows of label and value pairs; GridLayout fills row by row, so each label must
            // be added directly before its value for the pairs to line up.
            GridLayout gridLayout_rechts = new GridLayout(5, 2);
            AIAPanel jPanel_rechts = new AIAPanel();
            jPanel_rechts.setLayout(gridLayout_rechts);
            JLabel jLabel_ForderungsalterAb = new JLabel();
            jLabel_ForderungsalterAb.setText("Forderungsalter ab");
            jPanel_rechts.add(jLabel_ForderungsalterAb, null);
            JLabel jLabel_ForderungsalterAb_Value = new JLabel();
            jLabel_ForderungsalterAb_Value.setText(String.valueOf(konditionsGruppe.getForderungsalterAb()));
            jPanel_rechts.add(jLabel_ForderungsalterAb_Value, null);
            JLabel jLabel_GueltigVon = new JLabel();
            jLabel_GueltigVon.setText("Gültig von");
            jPanel_rechts.add(jLabel_GueltigVon, null);
            JLabel jLabel_GueltigVon_Value = new JLabel();
            // The date fields of the group go through formatDateString, so all three dates appear
            // in the same day.month.year form.
            jLabel_GueltigVon_Value.setText(formatDateString(konditionsGruppe.getGueltigVon()));
            jPanel_rechts.add(jLabel_GueltigVon_Value, null);
            JLabel jLabel_GueltigBis = new JLabel();
            jLabel_GueltigBis.setText("Gültig bis");
            jPanel_rechts.add(jLabel_GueltigBis, null);
            JLabel jLabel_GueltigBis_Value = new JLabel();
            jLabel_GueltigBis_Value.setText(formatDateString(konditionsGruppe.getGueltigBis()));
            jPanel_rechts.add(jLabel_GueltigBis_Value, null);
            JLabel jLabel_VereinbartAm = new JLabel();
            jLabel_VereinbartAm.setText("Vereinbart am");
            jPanel_rechts.add(jLabel_VereinbartAm, null);
            JLabel jLabel_VereinbartAm_Value = new JLabel();
            jLabel_VereinbartAm_Value.setText(formatDateString(konditionsGruppe.getVerhandeltAm()));
            jPanel_rechts.add(jLabel_VereinbartAm_Value, null);
            JLabel jLabel_Bemerkungen = new JLabel();
            jLabel_Bemerkungen.setText("Bemerkungen");
            jPanel_rechts.add(jLabel_Bemerkungen, null);
            JLabel jLabel_Bemerkungen_Value = new JLabel();
            jLabel_Bemerkungen_Value.setText(konditionsGruppe.getBemerkung());
            // The tooltip repeats the remark so that text too long for the label cell can still be
            // read in full.
            jLabel_Bemerkungen_Value.setToolTipText(konditionsGruppe.getBemerkung());
            jPanel_rechts.add(jLabel_Bemerkungen_Value, null);
            wertePanel.add(jPanel_rechts, null);
        }
        return wertePanel;
    }

    /**
     * Diese Methode initialisiert mpButtonLeiste
     * 
     * @return ButtonLeiste
     */
    private ButtonLeiste getButtonLeiste()
    {
        if (mpButtonLeiste == null)
        {
            mpButtonLeiste = new ButtonLeiste();
            mpButtonLeiste.setRecalc(false);
            mpButtonLeiste.setBorder(BorderFactory.createEmptyBorder(5, 3, 0, 3));
            mpButtonLeiste.setPreferredSize(new Dimension(327, 40));

            // The list passed to setButtons provides the buttons that send the three commands
            // handled in actionPerformed.
            mpButtonLeiste.setButtons(new String[] { COMMAND_ZURUECKSETZEN, null, COMMAND_HINZUFUEGEN, COMMAND_ABBRECHEN });
            mpButtonLeiste.addActionListener(this);
        }

        return mpButtonLeiste;
    }

    /**
     * Builds one new condition group per selected list entry. The entry's string becomes the
     * country, and age, validity range, agreement date and remark are copied from the template
     * group. For example, two selected countries yield two groups that differ only in their
     * country; with no selection the list is empty.
     */
    List<KonditionsGruppe> resolveKonditionsgruppen()
    {
        List<KonditionsGruppe> konditionsGruppen = new ArrayList<KonditionsGruppe>();
        List<Object> selectedEntriesLIst = getListLaender().getSelectedValuesList();
        for (int i = 0; i < selectedEntriesLIst.size(); i++)
        {
            KonditionsGruppe newKonditionsgruppe = new KonditionsGruppe();
            newKonditionsgruppe.setLand(selectedEntriesLIst.get(i).toString());
            newKonditionsgruppe.setForderungsalterAb(konditionsGruppe.getForderungsalterAb());
            newKonditionsgruppe.setGueltigVon(konditionsGruppe.getGueltigVon());
            newKonditionsgruppe.setGueltigBis(konditionsGruppe.getGueltigBis());
            newKonditionsgruppe.setVerhandeltAm(konditionsGruppe.getVerhandeltAm());
            newKonditionsgruppe.setBemerkung(konditionsGruppe.getBemerkung());
            konditionsGruppen.add(newKonditionsgruppe);
        }

        return konditionsGruppen;
    }

    private JList getListLaender()
    {
        if (listLaender == null)
        {
            // Created once and reused, because actionPerformed, valueChanged and
            // updateStateButtonHinzufuegen all call this getter and compare or query the same
            // instance.
            listLaender = new JList(initListModel());
            // Allows several separate ranges of countries to be selected, each of which becomes
            // its own condition group.
            listLaender.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            listLaender.setVisibleRowCount(-1);
            listLaender.addListSelectionListener(this);
        }

        return listLaender;
    }

    /**
     * Länderliste initialisieren
     */
    private DefaultListModel initListModel()
    {
        DefaultListModel model = new DefaultListModel();
        // The array returned below is sorted again with the ISO comparator, so the displayed order
        // is the comparator's regardless of the cache's own sort.
        StTabCache.gLaender.sortBy(5);
        String[] lasLaenderkuerzel = StTabCache.gLaender.getKuerzelMitName();
        // Sortieren nach ISO-Code
        Arrays.sort(lasLaenderkuerzel, InkaClientUtil.LaenderISOComparator);
        for (String kuerzel : lasLaenderkuerzel)
        {
            // The model holds the strings exactly as returned, and resolveKonditionsgruppen later
            // uses their toString as the country value.
            model.addElement(kuerzel);
        }
        return model;
    }

    /**
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Reacts only to events from the country list, so the add button tracks the current
        // selection.
        if (e.getSource() == getListLaender())
        {
            updateStateButtonHinzufuegen();
        }

    }

    private String formatDateString(String dateAsString)
    {
        // A new formatter per call avoids sharing a SimpleDateFormat, whose instances are not
        // thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        String result = simpleDateFormat.format(Calc.toDateObject(dateAsString));
        return result;
    }

}
