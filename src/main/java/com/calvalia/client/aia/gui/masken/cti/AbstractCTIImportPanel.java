/*
 * A base Swing panel that lists and imports the open CTI files of one Schnittstelle; a subclass
 * picks the Schnittstelle and the border title. Construction builds the layout, then loads the
 * open files through CTIImportService into a sortable table and a count label. The Import button
 * runs the import in a SwingWorker while a modal progress dialog is shown. Meanwhile an async loop
 * polls the server once a second for the remaining count and updates the dialog's estimate, and a
 * checkbox asks MainFrame to stop the import. After an import, or on Neu Laden, the list is
 * fetched again.
 */
package com.calvalia.client.aia.gui.masken.cti;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SortableTableModel;
import com.calvalia.client.aia.gui.masken.cti.exception.CTIImportException;
import com.calvalia.client.aia.gui.masken.cti.model.ImportUebersichtTableModel;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.UserInfo;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.SwingUtil;
import com.calvalia.client.aia.system.helper.Webservices;

import de.creditreform.aia.inka.core.cti.Schnittstelle;
import de.creditreform.aia.inka.core.utils.InkaDateTimeUtils;
import de.creditreform.aia.inkaserver.ws.CtiImportExportServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.ManuelleImportAktivitaet;
import de.creditreform.aia.inkaserver.ws.OffeneDateienResponse;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.joda.time.DateTime;

/**
 * Abstrakte Panelklasse
 *
 *
 */
abstract class AbstractCTIImportPanel extends AIAPanel implements	ActionListener {

	/**
	 * These captions double as the action commands checked in actionPerformed: index 0 starts the
	 * import, index 1 reloads.
	 */
	static final String[] masButtonsUebersicht = {	"Importieren",	"Neu Laden"	};
	/**
	 * actionPerformed reads only index 3; the null entries are handed to ButtonLeiste as they
	 * stand.
	 */
	static final String[] masButtonsSchliessen = {	null, null, null, "Schließen"};
	private static final long serialVersionUID = 1L;
	private JPanel jpUebersicht;
	private JPanel jpContentUebersicht;
	private JScrollPane jspUebersicht;
	private ExtendedTable jtabUebersicht;
	private ButtonLeiste jpButtonsUebersicht;
	private ButtonLeiste jpButtons;
	private ImportUebersichtTableModel importUebersichtTableModel;
	private CtiImportExportServiceBeanSEI ctiImportExportWebService;
	/**
	 * Built during field initialization, so the web service is fetched while the object is
	 * constructed, before initialize and initTable run.
	 */
	CTIImportService ctiImportService = new CTIImportService(getCtiImportExportWebService());


	private JLabel jlblNumberImports;
	/**
	 * The count from the last initData; the progress dialog uses it as the total and as the base
	 * of the time estimate.
	 */
	private int numImports;


	/**
	 * This is the default constructor
	 */
	protected AbstractCTIImportPanel() {
		super();
		// initialize must come first, because initTable uses the button bar and the table model
		// that initialize creates.
		initialize();
		initTable();
	}

	private void initTable() {
		try {
			initData();
			// This runs after getPanelButtonsUebersicht set the button from checkRechtBearbeiten,
			// so the row count decides the final enabled state.
			jpButtonsUebersicht.getButton(0).setEnabled(getImportUebersichtTableModel().getRowCount() > 0);
		} catch (Exception e) {
			AIALog.gWeblog.error(e);
			JOptionPane.showMessageDialog(this,
					"Fehler beim Laden der CTI-Import-Dateien für Schnittstelle '" + getSchnittstelle().getBezeichnung() + "': "
							+ e.getMessage());
		}
	}

	private void initData() throws Exception {
		UserInfo userinfo = getUserinfo();
		Schnittstelle schnittstelle = getSchnittstelle();
		List<OffeneDateienResponse> importDateien = ctiImportService.getCTIImportDateien(userinfo, schnittstelle);
		getImportUebersichtTableModel().initData(importDateien);
		// Updates both the label text and numImports, which the progress dialog reads later.
		setNumberImports(importDateien.size());
	}

	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints;
		this.setLayout(new GridBagLayout());
		this.setSize(431, 444);
		this.setName(getPanelName());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		// A weighty of 0.7 here against 0.1 for the button row gives most of the extra vertical
		// space to the overview.
		gridBagConstraints.weighty = 0.7;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(10, 5, 10, 5);
		this.add(getPanelUebersicht(), gridBagConstraints);

		/*
		 * Buttons
		 */
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.weighty = 0.1;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.insets = new Insets(5, 0, 10, 0);
		this.add(getPanelButtons(), gridBagConstraints2);
		// The table must already exist at this point; getPanelUebersicht created it while building
		// the content panel.
		setEnabledUebersicht(true);
	}

	private String getPanelName() {
		return "Import Akten";
	}

	/**
	 * This method initializes jpUebersicht
	 *
	 * @return JPanel
	 */
	private JPanel getPanelUebersicht() {
		if (jpUebersicht == null) {
			jpUebersicht = new JPanel();
			jpUebersicht.setLayout(new BorderLayout());
			// The border title comes from the subclass through getGroupName.
			jpUebersicht.setBorder(BorderFactory.createTitledBorder(null, getGroupName(), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jpUebersicht.add(getPanelButtonsUebersicht(), java.awt.BorderLayout.SOUTH);
			jpUebersicht.add(getPanelContentUebersicht(), java.awt.BorderLayout.CENTER);
		}
		return jpUebersicht;
	}

	private ButtonLeiste getPanelButtonsUebersicht() {
		if (jpButtonsUebersicht == null) {
			jpButtonsUebersicht = new ButtonLeiste();
			jpButtonsUebersicht.setButtons(masButtonsUebersicht);
			// The recursive getter call returns the field that was just assigned, so the BoxLayout
			// targets this button bar itself.
			jpButtonsUebersicht.setLayout(new BoxLayout(getPanelButtonsUebersicht(), BoxLayout.X_AXIS));
			jpButtonsUebersicht.addActionListener(this);
			// Import is enabled only when Actions.checkBerecht grants the right; initTable later
			// overrides this based on the row count.
			jpButtonsUebersicht.setButtonEnabled(0, checkRechtBearbeiten());
		}
		return jpButtonsUebersicht;
	}

	private ButtonLeiste getPanelButtons() {
		if (jpButtons == null) {
			jpButtons = new ButtonLeiste();
			jpButtons.setButtons(masButtonsSchliessen);
			jpButtons.setLayout(new BoxLayout(getPanelButtons(), BoxLayout.X_AXIS));
			jpButtons.addActionListener(this);
		}
		return jpButtons;
	}

	private boolean checkRechtBearbeiten() {
		return Actions.checkBerecht(8, 1);
	}

	/**
	 * Liefert das Panel mit dem Inhalt der Uebersicht
	 *
	 * @return JPanel
	 */
	private JPanel getPanelContentUebersicht() {
		if (jpContentUebersicht == null) {
			jpContentUebersicht = new JPanel();
			jpContentUebersicht.setLayout(new BorderLayout());
			jpContentUebersicht.add(getNumberImportLabel(), BorderLayout.NORTH);
			jpContentUebersicht.add(getScrollPaneUebersicht(),BorderLayout.CENTER );
		}
		return jpContentUebersicht;
	}


	/**
	 * This method initializes jlblNumberImports
	 *
	 * @return JLabel
	 */
	private JLabel getNumberImportLabel() {
		if (jlblNumberImports == null) {
			jlblNumberImports = new JLabel();
			jlblNumberImports.setFont(new Font("Dialog", Font.BOLD, 12));
			jlblNumberImports.setName("LabelNumberImports");
		}
		return jlblNumberImports;
	}

	/**
	 * Liefert ein Scrollpane für die Uebersicht
	 *
	 * @return JScrollPane
	 */
	private JScrollPane getScrollPaneUebersicht() {
		if (jspUebersicht == null) {
			jspUebersicht = new JScrollPane();
			jspUebersicht.setViewportView(getTableUebersicht());
			jspUebersicht.setPreferredSize(new java.awt.Dimension(553, 400));

		}
		return jspUebersicht;
	}

	/**
	 * Liefert die Tabelle mit den Import-Dateien
	 *
	 * @return Table
	 */
	private ExtendedTable getTableUebersicht() {
		if (jtabUebersicht == null) {
			jtabUebersicht = new ExtendedTable();
			// The table wraps the shared model from getImportUebersichtTableModel, so later
			// initData calls on that model reach this table.
			jtabUebersicht.setModel(new SortableTableModel(
					getImportUebersichtTableModel()));
			jtabUebersicht.setName("ImportTable");
			jtabUebersicht.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jtabUebersicht.addMouseListener(this);
			jtabUebersicht.setAutomaticWidth(false);
		}
		return jtabUebersicht;
	}

	/**
	 * Setzt die Komponenten auf der Panel anwählbar / nicht anwählbar
	 *
	 * @param vbEnabled
	 */
	private void setEnabledUebersicht(boolean vbEnabled) {
		jtabUebersicht.setEnabled(vbEnabled);
		jtabUebersicht.getColumnModel().setColumnSelectionAllowed(vbEnabled);
		jtabUebersicht.setRowSelectionAllowed(vbEnabled);
	}

	/**
	 * @return {@link ImportUebersichtTableModel}
	 */
	private ImportUebersichtTableModel getImportUebersichtTableModel() {
		if (importUebersichtTableModel == null) {
			// Created lazily with the subclass's Schnittstelle; the first call happens while
			// initialize builds the table.
			importUebersichtTableModel = new ImportUebersichtTableModel(getSchnittstelle());
		}

		return importUebersichtTableModel;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent rEvent) {
		// Commands are compared without regard to case against the button captions.
		if (masButtonsSchliessen[3].equalsIgnoreCase(rEvent.getActionCommand())) {
			MainFrame.getInstance().closeCurrentArbeitPanel();
		} else if (masButtonsUebersicht[0].equalsIgnoreCase(rEvent.getActionCommand())) { //ImportButton
			try {
				// Creating the dialog also starts the background polling loop right away.
				JDialog dialog = createImportDialog();

				// The worker is started before the modal dialog is shown, because setVisible(true)
				// on a modal dialog blocks this event-thread call until the dialog is hidden;
				// get() then returns the import's message or throws.
				SwingWorker<String, Long> backendTask = createBackendTask();

				// Create the PropertyChangeListener that will respond
				// to when the backend task is done.
				PropertyChangeListener backendTaskCompletionListener = SwingUtil.createCompletionListener(dialog);

				// Add the backend PropertyChangeListener.
				backendTask.addPropertyChangeListener(backendTaskCompletionListener);

				// Start the backend task.
				backendTask.execute();

				// Display the ProgressDialog
				dialog.setVisible(true);

				// Wait for the backend task to be done.
				String message = backendTask.get();
				JOptionPane.showMessageDialog(this, message);
			} catch (Exception e) {
				// SwingWorker.get wraps an exception from doInBackground in an ExecutionException,
				// so the cause is logged and shown instead of the wrapper.
				if (e instanceof ExecutionException) {
					AIALog.gWeblog.error(e.getCause());
					InkaClientUtil.showErrorMessage(
							"Fehler beim Import der Schnittstelle '" + getSchnittstelle().getBezeichnung() + "'",
							e.getCause());
				} else {
					AIALog.gWeblog.error(e);
					InkaClientUtil.showErrorMessage(
							"Fehler beim Import der Schnittstelle '" + getSchnittstelle().getBezeichnung() + "'", e);
				}
			}
			// Runs whether the import succeeded or failed, refreshing the rows, the count and the
			// Import button.
			initTable();

		} else if (masButtonsUebersicht[1].equalsIgnoreCase(rEvent.getActionCommand())) { //Neu Laden
			reload();
		}

	}

	/**
	 * An error from initData is reported with the reload message; initTable then fetches the list
	 * a second time and resets the Import button.
	 */
	private void reload() {
		try {
			initData();
		} catch (Exception e) {
			AIALog.gWeblog.error(e);
			InkaClientUtil.showErrorMessage("Fehler beim Neuladen der Daten für Schnittstelle '"+getSchnittstelle().getBezeichnung()+"'", e);
		}
		initTable();
	}


	private JDialog createImportDialog() {

		JDialog dialog = new JDialog(MainFrame.getInstance(), true);
		// The dialog cannot be closed from its window frame, only by code.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.setTitle(getSchnittstelle().getBezeichnung());
		dialog.setSize(380, 150);
		dialog.setLocationRelativeTo(dialog.getParent());
		dialog.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 5));

		// This start time is the reference for both the text shown and the remaining-time
		// estimate.
		final DateTime startDateTime = new DateTime();
		String startDateTimeString = InkaDateTimeUtils.dateTimeToString(startDateTime, InkaDateTimeUtils.DATETIME_DDMMYYYY_HHMMSS);

		final JTextField dialogMessageField1 = new JTextField("Der Importvorgang läuft seit " + startDateTimeString);
		dialogMessageField1.setBorder(null);
		dialogMessageField1.setBackground(MainFrame.getInstance().getBackground());
		dialogMessageField1.setFont(new Font("Dialog", Font.PLAIN, 12));
		// At first numImports serves as both the remaining count and the total.
		final JTextField dialogMessageField2 = new JTextField(getLabel2Text("" + numImports));
		dialogMessageField2.setBorder(null);
		dialogMessageField2.setBackground(MainFrame.getInstance().getBackground());
		dialogMessageField2.setFont(new Font("Dialog", Font.BOLD, 12));
		final JTextField dialogMessageField3 = new JTextField(getLabel3Text(startDateTime, "" + numImports));
		dialogMessageField3.setBorder(null);
		dialogMessageField3.setBackground(MainFrame.getInstance().getBackground());
		dialogMessageField3.setFont(new Font("Dialog", Font.PLAIN, 12));

		dialog.add(dialogMessageField1);
		dialog.add(dialogMessageField2);
		dialog.add(dialogMessageField3);


		final JCheckBox cb = new JCheckBox("Vor dem nächsten Datensatz abbrechen");
		cb.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				// The checkbox is disabled after the first selection, so the stop request goes to
				// MainFrame only once.
				if(e.getStateChange() == ItemEvent.SELECTED){
					cb.setEnabled(false);
					MainFrame.getInstance().terminateCtiImport(false);
				}
			}
		});

		dialog.add(cb);

		// Fortschritt im Hintergrund abfragen, bis der Import beendet oder der Dialog geschlossen ist
		final boolean[] ok = {false};
		CompletableFuture.<Void>runAsync(new Runnable() {
			@Override
			public void run() {
				while (!ok[0]) {
					try {
						// Polls once a second; an interrupt during the sleep is ignored and the
						// loop continues.
						Thread.sleep(1000);
					} catch (InterruptedException e) {

					}
					String result;
					UserInfo userInfo;
					try {
						userInfo = getUserinfo();
					} catch (Exception e) {
						// A missing UserInfo ends the polling loop by exception; the returned
						// future is not kept, so nothing observes it.
						throw new RuntimeException(e);
					}
					result = ctiImportService.updateImportProgressState(userInfo, getSchnittstelle());
					// The loop stops when the server reports "0" remaining or when the dialog is
					// no longer visible; otherwise the result is taken as the remaining count.
					if (result.equals("0")) {
						ok[0] = true;
					} else if (!dialog.isVisible()) {
						ok[0] = true;
					} else {
						dialogMessageField2.setText(getLabel2Text(result));
						dialogMessageField3.setText(getLabel3Text(startDateTime, result));
					}
				}
			}
		});

		return dialog;
	}

	private String getLabel2Text(String toimport) {
		return "Noch " + toimport + " (von " + numImports + ") CTI-Datensätze zu importieren...";
	}
	private String getLabel3Text(DateTime startDateTime, String toimport) {
		String message = "Geschätzte Restdauer: ";
		// Integer.valueOf throws NumberFormatException if the server result is not numeric.
		int stillToImport = Integer.valueOf(toimport);
		int alreadyImported = numImports - stillToImport;
		// With nothing imported yet there is no rate to divide by, so a placeholder is shown
		// instead.
		if(alreadyImported == 0) {
			return message + "??:??:??      ";
		}
		
		long currentDuration = new DateTime().getMillis() - startDateTime.getMillis();
		// Example: numImports 10 and 6 still to import gives 4 done; after 8000 ms that is 2000 ms
		// per record, so 6 × 2000 = 12000 ms is shown as "00:00:12".
		long durationPerDataset = currentDuration / alreadyImported;
		
		long remainingDurationestimate = stillToImport * durationPerDataset;
		return  message + DurationFormatUtils.formatDuration(remainingDurationestimate, "HH:mm:ss", true);
	}

	private SwingWorker<String, Long> createBackendTask() {
		SwingWorker<String, Long> swingWorker = new SwingWorker<String, Long>() {

			@Override
			protected String doInBackground() throws Exception {

				// The whole import runs on the worker thread; its returned message is what
				// actionPerformed shows after get().
				return ctiImportService.processImportCTIXXXDateien(getUserinfo(), getSchnittstelle(),
																	getManuelleImportAktivitaet());
			}

			@Override
			protected void done() {
				// done and process only delegate to SwingWorker and add no behaviour.
				super.done();
			}

			@Override
			protected void process(List<Long> chunks) {
				super.process(chunks);
			}
		};
		return swingWorker;
	}

	private void setNumberImports(int num) {
		numImports = num;
		// Picks the wording for zero, one or several records; the HTML breaks add vertical space
		// around the text.
		if (num == 0) {
			getNumberImportLabel().setText("<html><br>Nichts zu importieren.<br><br></html>");
		} else if (num==1) {
			getNumberImportLabel().setText("<html><br>Ein Datensatz zu importieren.<br><br></html>");
		} else {
			getNumberImportLabel().setText("<html><br>"+num+" Datensätze zu importieren.<br><br></html>");
		}

	}

	private CtiImportExportServiceBeanSEI getCtiImportExportWebService() {
		if(ctiImportExportWebService == null) {
			// Fetched once from the Webservices singleton and cached in the field.
			ctiImportExportWebService = Webservices.getInstance().getCtiImportExportWebService();
		}
		return ctiImportExportWebService;
	}

	protected UserInfo getUserinfo() throws CTIImportException {
		UserInfo userInfo = MainFrame.getInstance().getUserinfo();
		// Both the initial load and the polling loop go through this, so a missing UserInfo
		// surfaces as CTIImportException.
		if (userInfo == null) {
			throw new CTIImportException(
					"Beim CTI Import ist ein unerwarteter Fehler aufgetreten: Es wurden keine aktuellen UserInfo gefunden.");
		}
		return userInfo;
	}

	protected ManuelleImportAktivitaet getManuelleImportAktivitaet() {
		// The active activity for the Schnittstelle, passed to the import in doInBackground.
		return ctiImportService.getAktiveImportAktivitaetBySchnittstelle(getSchnittstelle());
	}

	/**
	 * Subclasses supply the Schnittstelle used for the service calls, the table model and the
	 * titles, plus the overview's border title.
	 */
	protected abstract Schnittstelle getSchnittstelle();
	protected abstract String getGroupName();
}
