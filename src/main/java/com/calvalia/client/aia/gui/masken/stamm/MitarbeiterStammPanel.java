/*
 * Shows employee master data as a sortable overview table, a detail form below it and a bottom bar
 * with a close button, and lets permitted users edit, create or delete records. The constructor
 * builds the components, loads every record through the employee web service and shows an empty
 * form in View mode. Selecting a row copies it into the read-only form. Bearbeiten and Neu lock
 * the table and unlock the form. OK validates the form, sends it to the service and reloads the
 * list, and Abbrechen restores the form. The fields panelStatus and selectedRow carry the mode and
 * the row being worked on across these calls.
 */
package com.calvalia.client.aia.gui.masken.stamm;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.LimitedTextField;
import com.calvalia.client.aia.gui.general.tabelle.AIATableModel;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.masken.utils.GridBagConstraintsCreator;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;

import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;
import de.creditreform.aia.inkaserver.ws.MitarbeiterServiceBeanSEI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 *
 * Contains the forms to view and edit the Mitarbeiter master data.
 *
 */

public class MitarbeiterStammPanel extends AIAPanel implements ActionListener, ListSelectionListener, StammInterface
{

    /**
      * The constant <code>serialVersionUID</code>.
      */
    private static final long serialVersionUID = 1L;

    /**
     * The label texts also serve as action commands. actionPerformed and updateButtonStates read
     * the entries by index (0 edit, 1 new, 2 delete; 0 OK, 3 cancel; 3 close), and the null
     * entries keep those indices fixed.
     */
    private static final String[] overviewButtonNames = { "Bearbeiten", "Neu", "Löschen", null };
    private static final String[] detailButtonNames   = { "OK", null, null, "Abbrechen" };
    private static final String[] panelButtonsNames   = { null, null, null, "Schließen" };

    /**
     * The mode decides which buttons are enabled, whether the table or the form can be used, how
     * setToDetailsFields treats its argument, and which of the unsaved-input checks applies.
     */
    private enum PanelStatus
    {
        View, Edit, New
    }

    /**
     * This is the raw model. The table holds it wrapped in a SortableTableModel, so indices coming
     * from the table must be resolved through getSortableModel, not through this field.
     */
    private MitarbeiterOverviewTableModel overviewTableModel          = null;
    private ExtendedTable                 tableOverview               = null;
    private JPanel                     contentpanelDetails         = null;

    private ButtonLeiste               buttonleisteOverview        = null;
    private ButtonLeiste               buttonleisteDetails         = null;
    private ButtonLeiste               buttonleistePanel           = null;

    private JLabel                     lblMitarbeiterZeichen       = null;
    private JLabel                     lblVorname                  = null;
    private JLabel                     lblName                     = null;
    private JLabel                     lblEmail                    = null;
    private JLabel                     lblLogin                    = null;

    private JTextField                 txtID                       = null;
    private JTextField                 txtMitarbeiterZeichen       = null;
    private JTextField                 txtBefugnis                 = null;
    private JTextField                 txtAnrede                   = null;
    private JTextField                 txtVorname                  = null;
    private JTextField                 txtName                     = null;
    private JTextField                 txtKurzwahl                 = null;
    private JTextField                 txtTelefon                  = null;
    private JTextField                 txtFax                      = null;
    private JTextField                 txtEmail                    = null;
    private JTextField                 txtGruppe                   = null;
    private JComboBox<String>             cbbAktiv                    = null;
    private JTextField                 txtLogin                    = null;

    /**
     * Every path that leaves Edit or New goes through setSelectedRowToDetails, which sets this
     * back to View.
     */
    private PanelStatus                panelStatus                 = PanelStatus.View;
    /**
     * Holds the row being edited, or the row of a freshly created record, while the table's own
     * selection is disabled. A value of -1 means none; setEnabledTableOverview reselects this row
     * whenever it is 0 or more.
     */
    private int                        selectedRow                 = -1;
    /**
     * Assigned in initialize before any panel is built, because getContentpanelDetails derives all
     * of its constraints from it.
     */
    private GridBagConstraintsCreator  gridBagConstraintsCreator;

    /**
     * Constructor
     */
    public MitarbeiterStammPanel()
    {
        // The order is required. initialize creates the table and button bars that the later calls
        // dereference, and readMitarbeiterFromDB fills the model. With nothing selected yet,
        // setSelectedRowToDetails clears the form and sets View, and updateButtonStates then
        // enables only what View allows.
        this.initialize();
        this.readMitarbeiterFromDB();

        this.setSelectedRowToDetails();
        this.updateButtonStates();
    }

    @Override
    public void valueChanged(ListSelectionEvent rEvent)
    {
        // Only events from the table's own selection model are handled, so other selection sources
        // registering this listener have no effect.
        if (rEvent.getSource() == this.tableOverview.getSelectionModel())
        {
            int liSelRow = this.tableOverview.getSelectedRow();

            // The selected index is a view index, so the record is fetched from the sortable
            // model. When enterNewMitarbeiter clears the selection the status is already New, and
            // in New setToDetailsFields copies no row into the form.
            Mitarbeiter dataset = (Mitarbeiter) this.getSortableModel().getRow(liSelRow);

            this.setToDetailsFields(dataset);
            this.updateButtonStates();
        }
    }

    @Override
    public void mouseClicked(MouseEvent rEvent)
    {
        if (rEvent.getSource() == this.tableOverview)
        {
            // A click starts editing only when its count equals the configured
            // gui.SelektionKlickCount and the Bearbeiten button is enabled. updateButtonStates
            // enables that button only in View with a selected row and edit permission, so clicks
            // during Edit or New do nothing.
            boolean isDoubleClick = this.buttonleisteOverview.getButton(0).isEnabled()
                                 && rEvent.getClickCount() == InkaClientProperties.getInt("gui.SelektionKlickCount");

            if (isDoubleClick)
            {
                this.editMitarbeiter();
                this.updateButtonStates();
            }
        }
    }

    @Override
    @SuppressWarnings("static-access")
    public void actionPerformed(ActionEvent rEvent)
    {
       // Closing first checks for unsaved edits (Edit) or any input (New) and asks whether to
       // discard them. An answer of 1 returns without closing; any other answer, or no pending
       // input, closes the current work panel.
       if(panelButtonsNames[3].equalsIgnoreCase(rEvent.getActionCommand()))
       {
          int ok = 1;
          if((hasDetailDataBeenEdited()||isNewDetailDataInserted())
               && InkaClientUtil.showFrage("Möchten Sie die Änderungen verwerfen?") == ok )

          {
              return;
          }
          MainFrame.getInstance().closeCurrentArbeitPanel();
       }
       // The commands are tested with independent ifs, but all six labels differ, so each event
       // matches at most one branch; updateButtonStates runs at the end for every command.
       if (this.overviewButtonNames[0].equalsIgnoreCase(rEvent.getActionCommand()))
       {
          this.editMitarbeiter();
       }
       if (this.overviewButtonNames[1].equalsIgnoreCase(rEvent.getActionCommand()))
       {
          this.enterNewMitarbeiter();
       }
       if (this.overviewButtonNames[2].equalsIgnoreCase(rEvent.getActionCommand()))
       {
          this.deleteMitarbeiter();
       }
       // Saving happens only when checkDetailsValues passes. Afterwards the whole list is reloaded
       // from the service, and setSelectedRowToDetails returns to View and reselects selectedRow.
       // On failed validation the status stays Edit or New.
       if (this.detailButtonNames[0].equalsIgnoreCase(rEvent.getActionCommand())
             && this.checkDetailsValues())
       {
          this.saveEditedOrCreateNewMitarbeiter();
          this.readMitarbeiterFromDB();
          this.setSelectedRowToDetails();
      }
      // Cancel redisplays the selected row, or clears the form if none is selected, and returns to
      // View without sending anything.
      if (this.detailButtonNames[3].equalsIgnoreCase(rEvent.getActionCommand()))//Cancel
      {
          this.setSelectedRowToDetails();
      }
      this.updateButtonStates();
    }

    /**
     * Needs a selected row; updateButtonStates enables Löschen only in that case. After the user
     * confirms, with an answer of 0, the row is removed from the sortable model at the selected
     * view index.
     */
    private void deleteMitarbeiter()
    {
        int ok = 0;
        Mitarbeiter row = (Mitarbeiter) this.getSortableModel().getRow(this.tableOverview.getSelectedRow());
        // The question shows the selected row's first and last name. Here the answer value 0
        // confirms, while the close check in actionPerformed compares against 1.
        if(InkaClientUtil.showFrage("Möchten Sie Mitarbeiter '"+row.getVorname()+" "+row.getName()+"' wirklich löschen?") == ok)
        {
            Mitarbeiter o = new Mitarbeiter();
            ParameterFactory.setAuthParams(o);
            this.getSortableModel().removeRow(this.tableOverview.getSelectedRow());
        }

    }

    @Override
    public String getOwnTabTitle()
    {
        return "Mitarbeiter";
    }

    /**
     * The save description is the same text as the tab title.
     */
    @Override
    public String getSaveBeschreibung()
    {
        return this.getOwnTabTitle();
    }

    /**
     * Created lazily. Unlike the other field getters this one does not reset editability, so
     * editMitarbeiter and enterNewMitarbeiter lock the ID field explicitly.
     */
    private JTextField getTextFieldID()
    {
        if (this.txtID == null)
        {
            this.txtID = new JTextField();
        }
        return this.txtID;
    }

    /**
     * This method initializes textFieldZeichen
     *
     * @return javax.swing.JTextField
     */
    private JTextField getTextFieldMitarbeiterZeichen()
    {
        // Creates the field once with a LimitedTextField document of 50. Every call, not just the
        // first, sets the field read-only again, so any code that reads the field through this
        // getter also locks it. checkDetailsValues and the unsaved-input checks do so, which is
        // why setDetailsFieldsEditable exists. All text-field getters below follow the same
        // pattern.
        if (this.txtMitarbeiterZeichen == null)
        {
            this.txtMitarbeiterZeichen = new JTextField();
            this.txtMitarbeiterZeichen.setDocument(new LimitedTextField(50));
        }
        this.txtMitarbeiterZeichen.setEditable(false);
        return this.txtMitarbeiterZeichen;
    }

    /**
     * This method initializes textFieldBefugnis
     *
     * @return javax.swing.JTextField
     */
    private JTextField getTextFieldBefugnis()
    {
        if (this.txtBefugnis == null)
        {
            this.txtBefugnis = new JTextField();
            this.txtBefugnis.setDocument(new LimitedTextField(50));
        }
        this.txtBefugnis.setEditable(false);
        return this.txtBefugnis;
    }

    /**
     * This method initializes textFieldAnrede
     *
     * @return javax.swing.JTextField
     */
    private JTextField getTextFieldAnrede()
    {
        if (this.txtAnrede == null)
        {
            this.txtAnrede = new JTextField();
            this.txtAnrede.setDocument(new LimitedTextField(50));
        }
        this.txtAnrede.setEditable(false);
        return this.txtAnrede;
    }

    /**
     * This method initializes textFieldVorname
     *
     * @return javax.swing.JTextField
     */
    private JTextField getTextFieldVorname()
    {
        if (this.txtVorname == null)
        {
            this.txtVorname = new JTextField();
            this.txtVorname.setDocument(new LimitedTextField(50));
        }
        this.txtVorname.setEditable(false);
        return this.txtVorname;
    }

    /**
     * This method initializes textFieldName
     *
     * @return javax.swing.JTextField
     */
    private JTextField getTextFieldName()
    {
        if (this.txtName == null)
        {
            this.txtName = new JTextField();
            this.txtName.setDocument(new LimitedTextField(50));
        }
        this.txtName.setEditable(false);
        return this.txtName;
    }

    /**
     * This method initializes textFieldKurzwahl
     *
     * @return javax.swing.JTextField
     */
    private JTextField getTextFieldKurzwahl()
    {
        if (this.txtKurzwahl == null)
        {
            this.txtKurzwahl = new JTextField();
            this.txtKurzwahl.setDocument(new LimitedTextField(50));
        }
        this.txtKurzwahl.setEditable(false);
        return this.txtKurzwahl;
    }

    /**
     * This method initializes textFieldTelefon
     *
     * @return javax.swing.JTextField
     */
    private JTextField getTextFieldTelefon()
    {
        if (this.txtTelefon == null)
        {
            this.txtTelefon = new JTextField();
            this.txtTelefon.setDocument(new LimitedTextField(50));
        }
        this.txtTelefon.setEditable(false);
        return this.txtTelefon;
    }

    /**
     * This method initializes textFieldFax
     *
     * @return javax.swing.JTextField
     */
    private JTextField getTextFieldFax()
    {
        if (this.txtFax == null)
        {
            this.txtFax = new JTextField();
            this.txtFax.setDocument(new LimitedTextField(50));
        }
        this.txtFax.setEditable(false);
        return this.txtFax;
    }

    /**
     * This method initializes textFieldEmail
     *
     * @return javax.swing.JTextField
     */
    private JTextField getTextFieldEmail()
    {
        if (this.txtEmail == null)
        {
            this.txtEmail = new JTextField();
            this.txtEmail.setDocument(new LimitedTextField(50));
        }
        this.txtEmail.setEditable(false);
        return this.txtEmail;
    }

    /**
     * This method initializes textFieldGruppe
     *
     * @return javax.swing.JTextField
     */
    private JTextField getTextFieldGruppe()
    {
        if (this.txtGruppe == null)
        {
            this.txtGruppe = new JTextField();
            // The Gruppe field uses a LimitedTextField of 32 instead of 50.
            this.txtGruppe.setDocument(new LimitedTextField(32));
        }
        this.txtGruppe.setEditable(false);
        return this.txtGruppe;
    }

    /**
     * This method initializes comboAktiv
     *
     * @return javax.swing.JComboBox
     */
    private JComboBox<String> getComboFieldAktiv()
    {
        // The options array is rebuilt on each call but is used only when the combo box is first
        // created.
        String[] options = new String[2];
        options[0] = "Ja";
        options[1] = "Nein";
        if (this.cbbAktiv == null)
        {
            this.cbbAktiv = new JComboBox<String>(options);
        }
        // For a JComboBox, setEditable(false) only forbids typing free text; the choice stays
        // limited to Ja and Nein.
        this.cbbAktiv.setEditable(false);
        return this.cbbAktiv;
    }

    /**
     * This method initializes textFieldLogin
     *
     * @return javax.swing.JTextField
     */
    private JTextField getTextFieldLogin()
    {
        if (this.txtLogin == null)
        {
            this.txtLogin = new JTextField();
            this.txtLogin.setDocument(new LimitedTextField(50));
        }
        this.txtLogin.setEditable(false);
        return this.txtLogin;
    }

    /**
     * Stacks three areas in a GridBagLayout: overview in row 0, details in row 1, close bar in row
     * 2. Vertical weights of 0.7, 0.2 and 0.1 give most extra height to the table.
     */
    private void initialize()
    {
        this.setLayout(new GridBagLayout());
        this.setSize(431, 444);
        this.setName("Mitarbeiter");

        // Must be set before getBorderPanelDetails runs, because the content panel built there
        // reads this field.
        this.gridBagConstraintsCreator = this.createGridBagConstraintsDefault();

        GridBagConstraintsCreator gridBagConstraintsCreator2 = this.gridBagConstraintsCreator.withAnchor(GridBagConstraints.NORTHWEST);

        // Only the overview gets horizontal weight 1.0 and a north-west anchor; the other two rows
        // take the default creator's settings.
        this.add(this.getBorderPanelOverview(), gridBagConstraintsCreator2.withWeight(1.0, 0.7).createGridBagConstraints(0, 0));
        this.add(this.getBorderPanelDetails(), this.gridBagConstraintsCreator.withWeight(0.0, 0.2).createGridBagConstraints(0, 1));
        this.add(this.getPanelButtonleiste(), this.gridBagConstraintsCreator.withWeight(0.0, 0.1).createGridBagConstraints(0, 2));
    }

    /**
     * This method initializes _overviewPanel_borderpanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getBorderPanelOverview()
    {
        // New wrapper panels are built on each call; initialize calls this once. The table itself
        // is created only once by getOverviewTable.
        JScrollPane scrollPane = new JScrollPane();

        scrollPane.setViewportView(this.getOverviewTable());
        scrollPane.setPreferredSize(new Dimension(553, 400));

        JPanel contentPanel = new JPanel();

        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(scrollPane, "Center");

        JPanel borderpanelOverview = new JPanel();

        borderpanelOverview.setLayout(new BorderLayout());
        borderpanelOverview.setBorder(BorderFactory.createTitledBorder(null, "Übersicht", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        borderpanelOverview.add(this.getOverviewButtonleiste(), "South");
        borderpanelOverview.add(contentPanel, "Center");

        return borderpanelOverview;
    }

    /**
     * Reads the whole table
     *
     */
    private void readMitarbeiterFromDB()
    {

        // Loads every record by searching with the name "*" on a criteria object from
        // ParameterFactory. The online indicator is set before the call and cleared in finally, so
        // it is reset even when the service throws. Failures are only logged and leave the
        // previous table contents in place.
        MitarbeiterServiceBeanSEI dataService = Webservices.getInstance().getMitarbeiterWebservice();
        try
        {
            MainFrame.getInstance().setOnline(true, "Mitarbeiter");
            Mitarbeiter searchCriteria = ParameterFactory.getMitarbeiter();
            searchCriteria.setName("*");
            // makeArray turns the service result into a typed array. A null result leaves the
            // model untouched instead of emptying it.
            Mitarbeiter[] data = (Mitarbeiter[]) AIAUtils.makeArray(dataService.sucheMitarbeiter(searchCriteria), new Mitarbeiter[0]);
            if(data != null)
            {
                this.getTableModelOverview().initData(data);
            }
        }
        catch (Exception e)
        {
            AIALog.gWeblog.error(e);
        }
        finally
        {
            MainFrame.getInstance().setOffline();
        }
    }

    /**
     * This method initializes tableOverview
     *
     * @return javax.swing.JTable
     */
    private ExtendedTable getOverviewTable()
    {
        // Created once. Registering this panel as selection and mouse listener routes row changes
        // to valueChanged and clicks to mouseClicked.
        if (this.tableOverview == null)
        {

            this.tableOverview = new ExtendedTable();
            // Registered for the String class. Every column class in the model is String, so this
            // renderer draws every cell.
            this.tableOverview.setDefaultRenderer(String.class, new MitarbeiterTableCellRenderer());

            MitarbeiterOverviewTableModel tableModelOverview = this.getTableModelOverview();

            // From here on, table indices are view indices of this sortable wrapper;
            // getSortableModel casts back to it.
            this.tableOverview.setModel(new SortableTableModel(tableModelOverview));
            // Single selection ensures getSelectedRow names the one record that edit, delete, save
            // and the checks work on.
            this.tableOverview.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.tableOverview.getSelectionModel().addListSelectionListener(this);
            this.tableOverview.addMouseListener(this);
            this.tableOverview.setAutoCol(1, true);
            // Mode 0 is JTable.AUTO_RESIZE_OFF, so the preferred widths below are kept and the
            // scroll pane scrolls sideways when the columns are wider than the view.
            this.tableOverview.setAutoResizeMode(0);

            // The widths are applied by column position. The array has 13 entries, one for each of
            // the model's 13 columns.
            int[] preferredColumnWidths = tableModelOverview.getPreferredColumnWidths();
            for (int i = 0; i < preferredColumnWidths.length; i++)
            {
                this.tableOverview.getColumnModel().getColumn(i).setPreferredWidth(preferredColumnWidths[i]);
            }
        }
        return this.tableOverview;
    }

    /**
     * This method initializes _detailsPanel_borderpanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getBorderPanelDetails()
    {
        // Puts the form in the centre and the OK/Abbrechen bar below it, under a titled border.
        JPanel borderpanelDetails = new JPanel();
        borderpanelDetails.setLayout(new BorderLayout());
        borderpanelDetails.setBorder(BorderFactory.createTitledBorder(null, "Bearbeiten", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        borderpanelDetails.add(this.getDetailButtonleiste(), "South");
        borderpanelDetails.add(this.getContentpanelDetails(), "Center");

        return borderpanelDetails;
    }

    /**
     * This method initializes buttonleisteOverview
     *
     * @return ButtonLeiste
     */
    @SuppressWarnings("static-access")
    private ButtonLeiste getOverviewButtonleiste()
    {
        if (this.buttonleisteOverview == null)
        {
            this.buttonleisteOverview = new ButtonLeiste();
            this.buttonleisteOverview.setButtons(this.overviewButtonNames);
            // The BoxLayout constructor calls this getter again. Because the field is already
            // assigned, the nested call returns the same bar instead of recursing; the other two
            // bar getters rely on the same thing.
            this.buttonleisteOverview.setLayout(new BoxLayout(this.getOverviewButtonleiste(), BoxLayout.X_AXIS));
            this.buttonleisteOverview.addActionListener(this);
            // The initial enable of Bearbeiten depends only on permission; updateButtonStates
            // refines it at the end of construction.
            this.buttonleisteOverview.setButtonEnabled(0, this.isEditAllowed());
        }
        return this.buttonleisteOverview;
    }

    /**
     * This method initializes buttonleisteDetails
     *
     * @return ButtonLeiste
     */
    @SuppressWarnings("static-access")
    private ButtonLeiste getDetailButtonleiste()
    {
        if (this.buttonleisteDetails == null)
        {
            this.buttonleisteDetails = new ButtonLeiste();
            this.buttonleisteDetails.setButtons(this.detailButtonNames);
            this.buttonleisteDetails.setLayout(new BoxLayout(this.getDetailButtonleiste(), BoxLayout.X_AXIS));
            this.buttonleisteDetails.addActionListener(this);
        }
        return this.buttonleisteDetails;
    }

    /**
     * This method initializes buttonleistePanel
     *
     * @return ButtonLeiste
     */
    @SuppressWarnings("static-access")
    private ButtonLeiste getPanelButtonleiste()
    {
        if (this.buttonleistePanel == null)
        {
            this.buttonleistePanel = new ButtonLeiste();
            this.buttonleistePanel.setButtons(this.panelButtonsNames);
            this.buttonleistePanel.setLayout(new BoxLayout(this.getPanelButtonleiste(), BoxLayout.X_AXIS));
            this.buttonleistePanel.addActionListener(this);
        }
        return this.buttonleistePanel;
    }

    /**
     * This method initializes contentpanelDetails
     *
     * @return javax.swing.JPanel
     */
    private JPanel getContentpanelDetails()
    {
        // Lays out a six-column grid. Rows one and two alternate labels with fields that each take
        // a third of the horizontal weight. Rows three to five put a label in column 0, a field
        // spanning columns 1 and 2, a label in column 3 and a field spanning columns 4 and 5. Row
        // six holds Login and the warning label.
        if (this.contentpanelDetails == null)
        {
            this.contentpanelDetails = new JPanel();
            this.contentpanelDetails.setLayout(new GridBagLayout());

            // These labels are kept in fields because checkDetailsValues builds its error messages
            // from their texts.
            this.lblMitarbeiterZeichen = new JLabel("Zeichen");
            this.lblVorname = new JLabel("Vorname");
            this.lblName = new JLabel("Name");
            this.lblEmail = new JLabel("Email");
            this.lblLogin = new JLabel("Login");

            // Starts from the shared default creator and overrides insets to 5, fill to horizontal
            // and anchor to west for every detail cell.
            GridBagConstraintsCreator gbcc = this.gridBagConstraintsCreator.withInsets(new Insets(5, 5, 5, 5)).withFill(GridBagConstraints.HORIZONTAL).withAnchor(GridBagConstraints.WEST);
            GridBagConstraintsCreator gbccHalfWidth = gbcc.withWeight(0.5, 0).withGridsize(2, 1);
            GridBagConstraintsCreator gbccThirdWidth = gbcc.withWeight(1.0/3.0, 0);

            //row 1
            this.contentpanelDetails.add(new JLabel("ID"), gbcc.createGridBagConstraints(0, 0));
            this.contentpanelDetails.add(this.getTextFieldID(), gbccThirdWidth.createGridBagConstraints(1, 0));
            this.contentpanelDetails.add(this.lblMitarbeiterZeichen, gbcc.createGridBagConstraints(2, 0));
            this.contentpanelDetails.add(this.getTextFieldMitarbeiterZeichen(), gbccThirdWidth.createGridBagConstraints(3, 0));
            this.contentpanelDetails.add(new JLabel("Befugnis"), gbcc.createGridBagConstraints(4, 0));
            this.contentpanelDetails.add(this.getTextFieldBefugnis(), gbccThirdWidth.createGridBagConstraints(5, 0));

            //row 2
            this.contentpanelDetails.add(new JLabel("Anrede"), gbcc.createGridBagConstraints(0, 1));
            this.contentpanelDetails.add(this.getTextFieldAnrede(), gbccThirdWidth.createGridBagConstraints(1, 1));
            this.contentpanelDetails.add(this.lblVorname, gbcc.createGridBagConstraints(2, 1));
            this.contentpanelDetails.add(this.getTextFieldVorname(), gbccThirdWidth.createGridBagConstraints(3, 1));
            this.contentpanelDetails.add(this.lblName, gbcc.createGridBagConstraints(4, 1));
            this.contentpanelDetails.add(this.getTextFieldName(), gbccThirdWidth.createGridBagConstraints(5, 1));

            //row 3
            this.contentpanelDetails.add(new JLabel("Kurzwahl"), gbcc.createGridBagConstraints(0, 2));
            this.contentpanelDetails.add(this.getTextFieldKurzwahl(), gbccHalfWidth.createGridBagConstraints(1, 2));
            this.contentpanelDetails.add(new JLabel("Telefon"), gbcc.createGridBagConstraints(3, 2));
            this.contentpanelDetails.add(this.getTextFieldTelefon(), gbccHalfWidth.createGridBagConstraints(4, 2));

            //row 4
            this.contentpanelDetails.add(new JLabel("Fax"), gbcc.createGridBagConstraints(0, 3));
            this.contentpanelDetails.add(this.getTextFieldFax(), gbccHalfWidth.createGridBagConstraints(1, 3));
            this.contentpanelDetails.add(this.lblEmail, gbcc.createGridBagConstraints(3, 3));
            this.contentpanelDetails.add(this.getTextFieldEmail(), gbccHalfWidth.createGridBagConstraints(4, 3));

            //row 5
            this.contentpanelDetails.add(new JLabel("Gruppe"), gbcc.createGridBagConstraints(0, 4));
            this.contentpanelDetails.add(this.getTextFieldGruppe(), gbccHalfWidth.createGridBagConstraints(1, 4));
            this.contentpanelDetails.add(new JLabel("Aktiv"), gbcc.createGridBagConstraints(3, 4));
            this.contentpanelDetails.add(this.getComboFieldAktiv(), gbccHalfWidth.createGridBagConstraints(4, 4));

            //row 6
            this.contentpanelDetails.add(this.lblLogin, gbcc.createGridBagConstraints(0, 5));
            this.contentpanelDetails.add(this.getTextFieldLogin(), gbccHalfWidth.createGridBagConstraints(1, 5));

            // The warning spans three columns from column 3, beside the Login field.
            GridBagConstraints gridBagConstraintsWarning = gbcc.withGridsize(3, 1).withWeight(0.5, 0).createGridBagConstraints(3, 5);
            this.contentpanelDetails.add(this.createWarningLabel(), gridBagConstraintsWarning);
        }
        return this.contentpanelDetails;
    }

    private JLabel createWarningLabel()
    {
        JLabel jlblWarning = new JLabel();
        jlblWarning.setText("<html><div style=\"border: 1px solid black; padding:2px; text-align:left;\">Bei Änderung des Loginnamen im Berechtigungsystem vor dem ersten Anmelden diesen in der Datenbank ändern!</div></html>");
        // Alignment value 1 is SwingConstants.TOP, and font style 1 below is Font.BOLD; the HTML
        // div draws the bordered box around the text.
        jlblWarning.setVerticalAlignment(1);
        jlblWarning.setVerticalTextPosition(1);
        jlblWarning.setFont(new Font("Dialog", 1, 11));

        return jlblWarning;
    }

    /**
     * @return MitarbeiterOverviewTableModel
     */
    private MitarbeiterOverviewTableModel getTableModelOverview()
    {
        if (this.overviewTableModel == null)
        {
            this.overviewTableModel = (new MitarbeiterOverviewTableModel());
        }
        return this.overviewTableModel;
    }

    /**
     * creates default GridBagConstaints
     * @return GridBagConstraintsCreator
     */
    private GridBagConstraintsCreator createGridBagConstraintsDefault()
    {
        // Every constraint from this creator fills both directions with insets of 3, unless a
        // later with call overrides this.
        GridBagConstraintsCreator toReturn = new GridBagConstraintsCreator();
        toReturn.defaultFill = GridBagConstraints.BOTH;
        toReturn.defaultInsets = new Insets(3, 3, 3, 3);

        return toReturn;
    }

    /**
     * Shortcut to the sortable model of the overview table.
     * @return the sortable model of the overview table
     */
    private SortableTableModel getSortableModel()
    {
        // The cast holds because getOverviewTable installs a SortableTableModel. Call this only
        // after the table exists.
        return (SortableTableModel)this.tableOverview.getModel();
    }

    /**
     * Sets the status of the buttons in the overview and detail panel.
     *
     */
    @SuppressWarnings("static-access")
    private void updateButtonStates()
    {
        // In View, Neu needs permission, and Bearbeiten and Löschen also need a selected row. In
        // Edit and New, OK and Abbrechen are enabled. For example, in View with nothing selected
        // and permission granted, only Neu is enabled and both detail buttons are off.
        boolean isViewStatus = this.getStatus() == PanelStatus.View;
        boolean isEditStatus = this.getStatus() == PanelStatus.Edit;
        boolean isNewStatus = this.getStatus() == PanelStatus.New;
        boolean isSelected = this.tableOverview.getSelectedRow() >= 0;

        this.buttonleisteOverview.setButtonEnabled(this.overviewButtonNames[0], isViewStatus && isSelected && this.isEditAllowed());
        this.buttonleisteOverview.setButtonEnabled(this.overviewButtonNames[1], isViewStatus && this.isEditAllowed());
        this.buttonleisteOverview.setButtonEnabled(this.overviewButtonNames[2], isViewStatus && isSelected && this.isEditAllowed());

        this.buttonleisteDetails.setButtonEnabled(this.detailButtonNames[0], isEditStatus || isNewStatus);
        this.buttonleisteDetails.setButtonEnabled(this.detailButtonNames[1], isEditStatus);
        this.buttonleisteDetails.setButtonEnabled(this.detailButtonNames[3], isEditStatus || isNewStatus);
    }

    /**
     * Returns whether editing of the master data is allowed or not.
     *
     * @return true if editing is allowed
     */
    private boolean isEditAllowed()
    {
        // The result of this permission check gates Bearbeiten, Neu and Löschen, and through
        // Bearbeiten also the double-click editing.
        return Actions.checkBerecht(1, 8);
    }

    /**
     * Enables or disables the overview table and its selection.
     *
     * @param rain_Enable   enabled/disabled
     */
    private void setEnabledTableOverview(boolean rain_Enable)
    {
        // Disabling the table and its selection during Edit and New stops the user from switching
        // records mid-edit. The immediate paint shows the change at once. Afterwards selectedRow
        // is reselected and scrolled into view, which also fires valueChanged.
        this.tableOverview.setEnabled(rain_Enable);
        this.tableOverview.getColumnModel().setColumnSelectionAllowed(rain_Enable);
        this.tableOverview.setRowSelectionAllowed(rain_Enable);
        this.tableOverview.paint(this.tableOverview.getGraphics());
        if (this.selectedRow > -1)
        {
            this.getOverviewTable().setRowSelectionInterval(this.selectedRow, this.selectedRow);
            this.scrollToVisible(this.selectedRow);
        }
    }

    private void scrollToVisible(int rowIndex)
    {
        int colIndex = 0;
        JTable table = this.getOverviewTable();

        // Without a viewport parent there is nothing to scroll, so the method ends.
        if (!(table.getParent() instanceof JViewport))
        {
            return;
        }

        JViewport viewport = (JViewport) table.getParent();
        Rectangle rect = table.getCellRect(rowIndex, colIndex, true);
        Point pt = viewport.getViewPosition();

        // Shifts the cell rectangle by the current view position before asking the table to
        // scroll. For example, a cell at y 320 with the view at y 200 becomes a rectangle at y
        // 120.
        rect.setLocation(rect.x - pt.x, rect.y - pt.y);
        table.scrollRectToVisible(rect);
    }

    /**
     * This method returns the state of the Panel
     * @return state of the Panel
     */
    private PanelStatus getStatus()
    {
        return this.panelStatus;
    }

    /**
     * Handles the changing state of the panel from view to edit to new.
     *
     * @param viStatus  The desired status to set.
     */
    private void setStatus(PanelStatus viStatus)
    {
        // Only stores the mode; callers run updateButtonStates themselves after changing it.
        this.panelStatus = viStatus;
    }

    /**
     * Writes the edited or new record via the web service and updates the table.
     */
    private void saveEditedOrCreateNewMitarbeiter()
    {
        // In Edit this is the selected row's object filled from the form; in New it is a new
        // object.
        Mitarbeiter dataset = this.getMitarbeiterFromDetailsFields();

        if (dataset == null)
        {
            return;
        }

        // If the table selection is empty, the remembered selectedRow becomes the target row.
        int liSelRow = this.tableOverview.getSelectedRow();

        if (liSelRow < 0)
        {
            liSelRow = this.selectedRow;
        }

        // Authentication parameters are attached to the record before it is sent to the service.
        ParameterFactory.setAuthParams(Mitarbeiter.class, dataset);
        try
        {
            MainFrame.getInstance().setOnline(true, "Mitarbeiter");

            PanelStatus currentState = this.getStatus();

            switch(currentState)
            {
                case Edit:
                    // The table row is replaced only if the service reports success with true.
                    boolean  ok = Webservices.getInstance().getMitarbeiterWebservice().updateMitarbeiter(dataset);

                    if(ok == true)
                    {
                        this.getSortableModel().updateRow(dataset, liSelRow);
                    }
                    break;
                case New:
                    // The service returns the created record, which is appended to the table. Its
                    // ID then locates the row, so selectedRow points at it and the reselect in
                    // setEnabledTableOverview highlights it.
                    Mitarbeiter newDataset = Webservices.getInstance().getMitarbeiterWebservice().erstelleMitarbeiter(dataset);
                    this.getSortableModel().addRow(newDataset);
                    this.selectedRow = this.findRowIndex(newDataset.getID()+"");
                    break;
                default:
                    break;
            }

        }
        catch (Exception rex)
        {
            // Service errors are logged and shown to the user; the online indicator is still reset
            // in finally.
            AIALog.gWeblog.error(rex);
            InkaClientUtil.showErrorMessage("Fehler bei Pflege Mitarbeiterdaten!", rex);
        }
        finally
        {
            MainFrame.getInstance().setOffline();
        }
        // Listeners are notified of a data change whatever the outcome of the service call.
        this.getSortableModel().fireTableDataChanged();
    }

    /**
     * Returns the index of the row whose ID column equals the given id.
     *
     * @param id
     * @return index of the row entry, -1 if not found
     */
    private int findRowIndex(String id)
    {
        // Compares the text of column 0, which getValueAt produces as the decimal ID. For example,
        // ID 42 matches "42". The returned index follows the sortable view's row order, and -1
        // means no reselection later.
        SortableTableModel model = getSortableModel();

        for (int row = 0; row < model.getRowCount(); row++)
        {
            if(model.getValueAt(row, 0).toString().equals(id))
            {
                return row;
            }
        }

        return -1;
    }

    /**
     * displays details of the selcted record
     */
    private void setSelectedRowToDetails()
    {
        // Re-enables the table, which also reselects selectedRow when set. deepProtect is called
        // with false on the detail panel, the counterpart of the true calls made when editing
        // starts.
        this.setEnabledTableOverview(true);
        InkaClientUtil.deepProtect(this.contentpanelDetails,false, null);

        int liSelRow = this.tableOverview.getSelectedRow();
        if (liSelRow >= 0)
        {
            Mitarbeiter dataset = (Mitarbeiter) this.getSortableModel().getRow(liSelRow);
            this.setToDetailsFields(dataset);
        }
        else
        {
            this.clearDetailsFields();
        }
        // The status changes to View only after the form is filled, so setToDetailsFields still
        // sees the previous status. Coming from New it therefore copies no row into the form.
        this.setStatus(PanelStatus.View);
    }

    /**
     * selects a record for edtiting
     */
    private void editMitarbeiter()
    {
        // The row is remembered first because setEnabledTableOverview(false) reselects selectedRow
        // after disabling the table.
        this.selectedRow = this.tableOverview.getSelectedRow();

        this.setEnabledTableOverview(false);
        InkaClientUtil.deepProtect(this.contentpanelDetails,true, null);
        // The ID identifies the record on save, so it stays locked while the rest of the form is
        // opened.
        this.getMitarbeiterIdentifierField().setEditable(false);

        this.setStatus(PanelStatus.Edit);
    }

    /**
     * Selects a empty record to display for inserting
     */
    private void enterNewMitarbeiter()
    {
        // The status is set to New first, so the valueChanged fired by clearSelection and the null
        // passed to setToDetailsFields both clear the form.
        this.setStatus(PanelStatus.New);

        this.tableOverview.clearSelection();
        this.setToDetailsFields(null);

        // With -1, setEnabledTableOverview reselects no row while the new record is entered.
        this.selectedRow = -1;

        this.setEnabledTableOverview(false);
        InkaClientUtil.deepProtect(this.contentpanelDetails,true, null);
        this.getMitarbeiterIdentifierField().setEditable(false);
        // Index 0 is "Ja", so new records are active by default.
        this.getComboFieldAktiv().setSelectedIndex(0);
    }

    /**
     *  Returns true if  some data was inserted during the new status.
     * @return false if all fields in the details area are empty
     */
    private boolean isNewDetailDataInserted()
    {
        // Applies only in New. Text is trimmed, so fields holding only spaces count as empty, and
        // any selected combo item counts as input. The result is true as soon as one field has
        // input.
        if (this.getStatus() != PanelStatus.New)
        {
            return false;
        }
        boolean areDetailsEmpty = true;
        areDetailsEmpty &= this.getTextFieldID().getText().trim().equals("");
        areDetailsEmpty &= this.getTextFieldMitarbeiterZeichen().getText().trim().equals("");
        areDetailsEmpty &= this.getTextFieldBefugnis().getText().trim().equals("");
        areDetailsEmpty &= this.getTextFieldAnrede().getText().trim().equals("");
        areDetailsEmpty &= this.getTextFieldVorname().getText().trim().equals("");
        areDetailsEmpty &= this.getTextFieldName().getText().trim().equals("");
        areDetailsEmpty &= this.getTextFieldKurzwahl().getText().trim().equals("");
        areDetailsEmpty &= this.getTextFieldTelefon().getText().trim().equals("");
        areDetailsEmpty &= this.getTextFieldFax().getText().trim().equals("");
        areDetailsEmpty &= this.getTextFieldEmail().getText().trim().equals("");
        areDetailsEmpty &= this.getTextFieldGruppe().getText().trim().equals("");
        areDetailsEmpty &= this.getComboFieldAktiv().getSelectedItem() == null;
        areDetailsEmpty &= this.getTextFieldLogin().getText().trim().equals("");

        return !areDetailsEmpty;
    }

    /**
     * @return false if the data in the table row equals the data in the fields
     */
    private boolean hasDetailDataBeenEdited()
    {
        // Applies only in Edit, where setEnabledTableOverview keeps the edited row selected. Each
        // field is compared case-insensitively with the row, so changing "meier" to "Meier" counts
        // as unchanged. Aktiv is compared through its Ja/Nein text.
        if (this.getStatus() != PanelStatus.Edit)
        {
            return false;
        }

        Mitarbeiter dataset = (Mitarbeiter) this.getSortableModel().getRow(this.tableOverview.getSelectedRow());

        boolean isEqual = true;
        isEqual &= this.getTextFieldID().getText().equalsIgnoreCase(""+dataset.getID());
        isEqual &= this.getTextFieldMitarbeiterZeichen().getText().equalsIgnoreCase(dataset.getMitarbeiterZeichen());
        isEqual &= this.getTextFieldBefugnis().getText().equalsIgnoreCase(dataset.getBefugnis());
        isEqual &= this.getTextFieldAnrede().getText().equalsIgnoreCase(dataset.getAnrede());
        isEqual &= this.getTextFieldVorname().getText().equalsIgnoreCase(dataset.getVorname());
        isEqual &= this.getTextFieldName().getText().equalsIgnoreCase(dataset.getName());
        isEqual &= this.getTextFieldKurzwahl().getText().equalsIgnoreCase(dataset.getKurzwahl());
        isEqual &= this.getTextFieldTelefon().getText().equalsIgnoreCase(dataset.getTelefon());
        isEqual &= this.getTextFieldFax().getText().equalsIgnoreCase(dataset.getFax());
        isEqual &= this.getTextFieldEmail().getText().equalsIgnoreCase(dataset.getEmail());
        isEqual &= this.getTextFieldGruppe().getText().equalsIgnoreCase(dataset.getGruppe());
        isEqual &= this.getComboFieldAktiv().getSelectedItem().toString().equalsIgnoreCase(dataset.isAktiv()?"Ja":"Nein");
        isEqual &= this.getTextFieldLogin().getText().equalsIgnoreCase(dataset.getLogin());

        return !isEqual;
    }

    /**
     * set the values of the selected record to the input fileds
     */
    private void setToDetailsFields(Mitarbeiter dataset)
    {
        // In New, only a null argument clears the form, and a record passed in is ignored. In View
        // and Edit, a non-null record is copied and null leaves the current contents untouched.
        PanelStatus status = this.getStatus();
        switch (status)
        {
            case New:
                if (dataset == null)
                {
                    this.getTextFieldID().setText(null);
                    this.getTextFieldMitarbeiterZeichen().setText(null);
                    this.getTextFieldBefugnis().setText(null);
                    this.getTextFieldAnrede().setText(null);
                    this.getTextFieldVorname().setText(null);
                    this.getTextFieldName().setText(null);
                    this.getTextFieldKurzwahl().setText(null);
                    this.getTextFieldTelefon().setText(null);
                    this.getTextFieldFax().setText(null);
                    this.getTextFieldEmail().setText(null);
                    this.getTextFieldGruppe().setText(null);
                    this.getComboFieldAktiv().setSelectedItem(null);
                    this.getTextFieldLogin().setText(null);
                }
                break;
            default:
                if (dataset != null)
                {
                    // The ID is shown as decimal text, and Aktiv is mapped to "Ja" or "Nein" to
                    // match the combo items.
                    this.getTextFieldID().setText(""+dataset.getID());
                    this.getTextFieldMitarbeiterZeichen().setText(dataset.getMitarbeiterZeichen());
                    this.getTextFieldBefugnis().setText(dataset.getBefugnis());
                    this.getTextFieldAnrede().setText(dataset.getAnrede());
                    this.getTextFieldVorname().setText(dataset.getVorname());
                    this.getTextFieldName().setText(dataset.getName());
                    this.getTextFieldKurzwahl().setText(dataset.getKurzwahl());
                    this.getTextFieldTelefon().setText(dataset.getTelefon());
                    this.getTextFieldFax().setText(dataset.getFax());
                    this.getTextFieldEmail().setText(dataset.getEmail());
                    this.getTextFieldGruppe().setText(dataset.getGruppe());
                    this.getComboFieldAktiv().setSelectedItem(dataset.isAktiv()?"Ja":"Nein");
                    this.getTextFieldLogin().setText(dataset.getLogin());
                }
                break;
        }
    }

    private Mitarbeiter getMitarbeiterFromDetailsFields()
    {
        Mitarbeiter dataset = null;
        // With a selected row, that row's object is the base, so its properties that are not on
        // the form keep their values. In New the selection is empty and a new object is used.
        if (this.tableOverview.getSelectedRow() >= 0)
        {
            dataset = (Mitarbeiter) this.getSortableModel().getRow(this.tableOverview.getSelectedRow());
        }
        else
        {
            dataset = new Mitarbeiter();
        }
        try
        {
            // A non-numeric ID, such as the empty text in New, is ignored, and the base object's
            // ID stays as it was.
            dataset.setID(Integer.valueOf(this.getTextFieldID().getText()).intValue());
        }
        catch (Exception rException)
        {

        }
        dataset.setMitarbeiterZeichen(this.getTextFieldMitarbeiterZeichen().getText());
        dataset.setBefugnis(this.getTextFieldBefugnis().getText());
        dataset.setAnrede(this.getTextFieldAnrede().getText());
        dataset.setVorname(this.getTextFieldVorname().getText());
        dataset.setName(this.getTextFieldName().getText());
        dataset.setKurzwahl(this.getTextFieldKurzwahl().getText());
        dataset.setTelefon(this.getTextFieldTelefon().getText());
        dataset.setFax(this.getTextFieldFax().getText());
        dataset.setEmail(this.getTextFieldEmail().getText());
        dataset.setGruppe(this.getTextFieldGruppe().getText());
        // Only the item "Ja" makes the record active; "Nein" makes it inactive.
        dataset.setAktiv(this.getComboFieldAktiv().getSelectedItem().equals("Ja"));
        dataset.setLogin(this.getTextFieldLogin().getText());

        return dataset;
    }

    /**
     * Used when View shows no selected row; it blanks every text field and passes an empty item to
     * the combo box.
     */
    private void clearDetailsFields()
    {
        this.getTextFieldID().setText("");
        this.getTextFieldMitarbeiterZeichen().setText("");
        this.getTextFieldBefugnis().setText("");
        this.getTextFieldAnrede().setText("");
        this.getTextFieldVorname().setText("");
        this.getTextFieldName().setText("");
        this.getTextFieldKurzwahl().setText("");
        this.getTextFieldTelefon().setText("");
        this.getTextFieldFax().setText("");
        this.getTextFieldEmail().setText("");
        this.getTextFieldGruppe().setText("");
        this.getComboFieldAktiv().setSelectedItem("");
        this.getTextFieldLogin().setText("");
    }

    /**
     * Names the field that identifies a record, so both entry points into Edit and New lock the
     * same field.
     */
    private JTextField getMitarbeiterIdentifierField()
    {
        return this.getTextFieldID();
    }

    /**
     * @return true if the form inputs contain valid values
     */
    @SuppressWarnings("boxing")
    private boolean checkDetailsValues()
    {
        // All problems are collected first and shown together in one message, so the user sees
        // every error at once.
        StringBuilder sb = new StringBuilder();
        String lineSeparator = SystemUtils.LINE_SEPARATOR;
        long mitarbeiterIdentifier;

        // In Edit, the record's own ID is excluded from the uniqueness checks, so keeping its
        // current Zeichen or Login passes. In New the value 0 is used.
        if(this.panelStatus == PanelStatus.Edit)
        {
            mitarbeiterIdentifier = ((Mitarbeiter)this.getSortableModel().getRow(this.tableOverview.getSelectedRow())).getID();
        }
        else
        {
            mitarbeiterIdentifier = 0;
        }

        // Uniqueness is checked against the loaded table rows with exact, case-sensitive equals,
        // so "ab" passes even when "AB" exists.
        if(!this.isMitarbeiterZeichenUnique(this.getTextFieldMitarbeiterZeichen().getText(), mitarbeiterIdentifier))
        {
            sb.append("Das Feld '").append(this.lblMitarbeiterZeichen.getText()).append("' muss eindeutig sein!").append(lineSeparator);
        }

        if(!this.isLoginUnique(this.getTextFieldLogin().getText(), mitarbeiterIdentifier ))
        {
            sb.append("Das Feld '").append(this.lblLogin.getText()).append("' muss eindeutig sein!").append(lineSeparator);
        }

        // StringUtils.isBlank treats null, empty and whitespace-only text as missing. The required
        // fields are Zeichen, Vorname, Name, Email and Login.
        if(StringUtils.isBlank(this.getTextFieldMitarbeiterZeichen().getText()))
        {
            sb.append("Feld '").append(this.lblMitarbeiterZeichen.getText()).append("' muss befüllt sein!").append(lineSeparator);
        }

        if(StringUtils.isBlank(this.getTextFieldVorname().getText()))
        {
            sb.append("Feld '").append(this.lblVorname.getText()).append("' muss befüllt sein!").append(lineSeparator);
        }

        if(StringUtils.isBlank(this.getTextFieldName().getText()))
        {
            sb.append("Feld '").append(this.lblName.getText()).append("' muss befüllt sein!").append(lineSeparator);
        }

        if(StringUtils.isBlank(this.getTextFieldEmail().getText()))
        {
            sb.append("Feld '").append(this.lblEmail.getText()).append("' muss befüllt sein!").append(lineSeparator);
        }

        if(StringUtils.isBlank(this.getTextFieldLogin().getText()))
        {
            sb.append("Feld '").append(this.lblLogin.getText()).append("' muss befüllt sein!").append(lineSeparator);
        }

        if(sb.length() > 0)
        {
            // The header is added once, before all collected lines, only when at least one error
            // exists.
            sb.insert(0, "Folgende Validierungsfehler sind aufgetreten :"+lineSeparator+lineSeparator);
            InkaClientUtil.showErrorMessage(sb.toString());

            // Reading the fields through their getters has locked them again, so they are reopened
            // for the user to correct the input.
            this.setDetailsFieldsEditable();

            return false;
        }

        return true;

    }

    /**
     * Reopens every text field except the ID. The Aktiv combo box is not touched here.
     */
    private void setDetailsFieldsEditable()
    {
        this.getTextFieldMitarbeiterZeichen().setEditable(true);
        this.getTextFieldBefugnis().setEditable(true);
        this.getTextFieldAnrede().setEditable(true);
        this.getTextFieldVorname().setEditable(true);
        this.getTextFieldName().setEditable(true);
        this.getTextFieldKurzwahl().setEditable(true);
        this.getTextFieldTelefon().setEditable(true);
        this.getTextFieldFax().setEditable(true);
        this.getTextFieldEmail().setEditable(true);
        this.getTextFieldGruppe().setEditable(true);
        this.getTextFieldLogin().setEditable(true);
    }

    /**
     * @param valueToSearchFor The value that should be checked for uniqueness
     * @param ignoreId         Used for edit records - id of the record that should be excluded
     *                         from the validation
     * @return                 True if unique
     */
    private boolean isMitarbeiterZeichenUnique(final String valueToSearchFor, final long ignoreId)
    {
        // For example, with rows (ID 3, "AB") and (ID 5, "CD"), editing ID 3 and keeping "AB" is
        // unique because ID 3 is excluded, while entering "CD" for a new record is not.
        return !this.getMitarbeiterWithout(ignoreId)
                    .stream()
                    .filter(object ->
                    {
                        return ((Mitarbeiter)object).getMitarbeiterZeichen().equals(valueToSearchFor);
                    })
                    .findFirst()
                    .isPresent();
    }

    /**
     * @param ignoreId Id for the mitarbeiter that should be excluded/igored
     *                 during the search
     * @return         List of the underlying table model rows excluding
     *                 the Mitarbeiter record with the ignoreId
     */
    private ArrayList<Object> getMitarbeiterWithout(final long ignoreId)
    {
        // The rows go into a new list, so the removal below changes only this list and not the
        // table model.
        ArrayList<Object> toReturn = new ArrayList<>();
        toReturn.addAll(this.getTableModelOverview().getRows());

        Object match = toReturn
                .stream()
                .filter(object ->
                {
                    return ((Mitarbeiter)object).getID() == ignoreId;
                })
                .findFirst()
                .orElse(null);

        // Only the first row with the ID is removed. If none matches, for example ignoreId 0 in
        // New, all rows are compared.
        if(match != null)
        {
            toReturn.remove(match);
        }

        return toReturn;
    }

    /**
     * @param valueToSearchFor The value that should be checked for uniqueness
     * @param ignoreId         Used for edit records - id of the record that should be excluded
     *                         from the validation
     * @return                 True if unique
     */
    private boolean isLoginUnique(final String valueToSearchFor , final long ignoreId)
    {
        // Works like the Zeichen check but compares the Login value of each remaining row.
        return !this.getMitarbeiterWithout(ignoreId)
                    .stream()
                    .filter(object ->
                    {
                        return ((Mitarbeiter)object).getLogin().equals(valueToSearchFor);
                    })
                    .findFirst()
                    .isPresent();
    }

    // --------------------- INNER CLASSES ---------------------
    private class MitarbeiterTableCellRenderer extends DefaultTableCellRenderer
    {
        /**
        * The constant <code>serialVersionUID</code>.
        */
        private static final long serialVersionUID = 1L;

        /**
         * An italic 10-point Dialog font with strikethrough, used to mark inactive records.
         */
        private final Font nonActivFont;

        public MitarbeiterTableCellRenderer()
        {
            Map<TextAttribute, Object> attributes = new HashMap<>();
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);

            Font f = new Font("Dialog", Font.ITALIC, 10);
            // deriveFont with the attribute map adds strikethrough on top of the italic style.
            this.nonActivFont = f.deriveFont(attributes);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,int column)
        {
            // The super call sets the table's normal font on each call, so a reused renderer does
            // not carry the strikethrough over to active rows.
            Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The row index is a view index, so the record is looked up through the sortable
            // model.
            Mitarbeiter dataset = (Mitarbeiter)MitarbeiterStammPanel.this.getSortableModel().getRow(row);
            if(dataset == null)
            {
                return cell;
            }

            if(!dataset.isAktiv())
            {
                cell.setFont(this.nonActivFont);
            }

            return cell;
        }
    }

    /**
     * Maps each record to 13 text columns for the overview table; the order of headers, widths and
     * switch cases must stay aligned.
     */
    public class MitarbeiterOverviewTableModel extends AIATableModel
    {
        /**
         * The constant <code>serialVersionUID</code>.
         */
        private static final long serialVersionUID = 1L;

        public MitarbeiterOverviewTableModel()
        {
            // Column order here defines the case numbers in getValueAt and setValueAt and the
            // entries of getPreferredColumnWidths.
            this.initColumnHeaders(new String[] {"ID", "Zeichen", "Befugnis", "Anrede", "Vorname", "Name", "Kurzwahl", "Telefon", "Fax", "Email", "Gruppe", "Aktiv", "Login"});
            this.initColumnClasses(new Class<?>[] {String.class,
                                                   String.class,
                                                   String.class,
                                                   String.class,
                                                   String.class,
                                                   String.class,
                                                   String.class,
                                                   String.class,
                                                   String.class,
                                                   String.class,
                                                   String.class,
                                                   String.class,
                                                   String.class});
            // All columns are visible and none is editable, so setValueAt runs only when code
            // calls it directly.
            this.setColumnVisible(new boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true });
            this.setColumnEditable(new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false});
        }

        /**
         * Preferred pixel widths by column position, applied once when the table is created.
         */
        public int[] getPreferredColumnWidths()
        {
            int preferredColumnWidths[] = {30, 60, 60, 50, 90, 90, 60, 60, 60, 120, 80, 40, 150};

            return preferredColumnWidths;
        }

        @Override
        @SuppressWarnings("hiding")
        public void initColumnHeaders(String[] columnHeaders)
        {
            // Delegates to the superclass setter; the constructor calls it to install the header
            // texts.
            super.setColumnHeaders(columnHeaders);
        }

        @Override
        @SuppressWarnings("hiding")
        public void initColumnClasses(Class<?> [] columnClasses)
        {
            // Delegates to the superclass setter; all classes are String, which makes the renderer
            // apply to every column.
            super.setColumnClasses(columnClasses);
        }

        @Override
        public Object getValueAt(int row, int col)
        {
            if (super.getRow(row) != null)
            {
                // The column index is mapped from view to model order before the field is chosen,
                // so reordered columns still return the right value.
                col = super.viewToModel(col);

                Mitarbeiter dataset = (Mitarbeiter) super.getRow(row);

                switch (col)
                {
                    case 0:
                        // The ID is returned as text, which findRowIndex compares against.
                        return ""+dataset.getID();
                    case 1:
                        return dataset.getMitarbeiterZeichen();
                    case 2:
                        return dataset.getBefugnis();
                    case 3:
                        return dataset.getAnrede();
                    case 4:
                        return dataset.getVorname();
                    case 5:
                        return dataset.getName();
                    case 6:
                        return dataset.getKurzwahl();
                    case 7:
                        return dataset.getTelefon();
                    case 8:
                        return dataset.getFax();
                    case 9:
                        return dataset.getEmail();
                    case 10:
                        return dataset.getGruppe();
                    case 11:
                        // Aktiv is shown as "Ja" or "Nein", the same texts the combo box uses.
                        return dataset.isAktiv()?"Ja":"Nein";
                    case 12:
                        return dataset.getLogin();
                }
            }
            // null is returned for a missing row or a column outside 0 to 12.
            return null;
        }

        @Override
        public void setValueAt(Object tableCell, int row, int col)
        {
            if (super.getRow(row) != null)
            {
                // The same view-to-model column mapping as in getValueAt applies before writing.
                col = super.viewToModel(col);

                Mitarbeiter dataset = (Mitarbeiter) super.getRow(row);

                switch (col)
                {
                    case 0:
                        // The ID is parsed with Long.valueOf; text that is not a number throws
                        // NumberFormatException.
                        dataset.setID(Long.valueOf((String)tableCell));
                        break;
                    case 1:
                        dataset.setMitarbeiterZeichen((String)tableCell);
                        break;
                    case 2:
                        dataset.setBefugnis((String)tableCell);
                        break;
                    case 3:
                        dataset.setAnrede((String)tableCell);
                        break;
                    case 4:
                        dataset.setVorname((String)tableCell);
                        break;
                    case 5:
                        dataset.setName((String)tableCell);
                        break;
                    case 6:
                        dataset.setKurzwahl((String)tableCell);
                        break;
                    case 7:
                        dataset.setTelefon((String)tableCell);
                        break;
                    case 8:
                        dataset.setFax((String)tableCell);
                        break;
                    case 9:
                        dataset.setEmail((String)tableCell);
                        break;
                    case 10:
                        dataset.setGruppe((String)tableCell);
                    break;
                    case 11:
                        // BooleanUtils.toBoolean maps "Ja" to true and "Nein" to false and throws
                        // IllegalArgumentException for any other text.
                        dataset.setAktiv(BooleanUtils.toBoolean((String)tableCell, "Ja", "Nein"));
                        break;
                    case 12:
                        dataset.setLogin((String)tableCell);
                        break;
                }
            }

            // Listeners are notified even when the row does not exist and nothing was written.
            this.fireTableDataChanged();
        }
    }
}
