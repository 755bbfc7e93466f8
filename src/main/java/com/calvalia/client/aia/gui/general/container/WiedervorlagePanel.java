/*
 * A Swing form for entering a follow-up entry, made of a record number, a due date, a priority, a
 * designation, a remark and, in one variant, a receiver group. Two static factory methods each
 * build a new panel and wrap it in an AIADialog with an OK/Abbrechen button bar. They fill the
 * fields through setValues, either from the caller's array or from defaults. On OK,
 * erzeugeWiedervorlageOld's path runs an external "cscript" command with the field values.
 * erzeugeWiedervorlage's path instead passes the values, with the receiver, to
 * EloClientUtil.createWiedervorlage. The most recently created panel and dialog are kept in shared
 * static fields.
 */
package com.calvalia.client.aia.gui.general.container;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.masken.utils.GridBagConstraintsCreator;
import com.calvalia.client.aia.system.EloClientUtil;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import jodd.util.ArraysUtil;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class WiedervorlagePanel extends AIAPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Label text placed in column 0 of the receiver row when the staff member has a group.
	 */
	private static final String TAG_FOR = "f\u00fcr";
	
	/**
	 * Overwritten by every call to either factory method, so these two fields always refer to the
	 * last dialog and panel built.
	 */
	private static AIADialog gWiedervorlageDialog;
	private static WiedervorlagePanel gWiedervorlagePanel;

	private JLabel jlblISNR = null;
	private JLabel jlblDatum = null;
	private JLabel jlblPrioritaet = null;
	private JLabel jlblBemerkung = null;
	private JLabel jlblBezeichnung = null;
	/**
	 * Created only by the Mitarbeiter constructor; in panels from the no-argument constructor it
	 * stays null, and getReceiver then returns null.
	 */
	private JLabel jReceiver = null;

	private JTextField jtxtISNR = null;
	private AIADateChooser jdcDatum = null;
	private JSpinner jspinPrio = null;
	private JTextField jtxtBezeichnung = null;
	private JTextField jtxtBemerkung = null;

	private SpinnerNumberModel mPrioNumberModel = null;

	private JRadioButton rbUsername = null;
	private JRadioButton rbGruppename = null;
	
	private GridBagConstraintsCreator gridBagConstraintsDefault;

	/**
	 * This is the default constructor
	 */
	public WiedervorlagePanel() {
		super();
		setName("wvlPanel");
		initialize();
	}
	
	/**
	 * initialize must run first because it installs the GridBagLayout that the receiver row is
	 * added to.
	 */
	private WiedervorlagePanel(Mitarbeiter mitarbeiter) {
		super();
		setName("wvlPanel");
		initialize();
		
		initReceiverComponents(mitarbeiter);
	}

	private void initReceiverComponents(Mitarbeiter mitarbeiter) {
		// adjust panel size to make room for the receiver row
		setSize(310, 215);
		
		// A null or empty group still produces a receiver row, labelled "Problem:" and showing a
		// warning text; that text then becomes the receiver value returned by getValues.
		String gruppe = mitarbeiter.getGruppe();
		if(gruppe != null && !gruppe.isEmpty()) {
    		JLabel fuerLbl = new JLabel( TAG_FOR );
    		add(fuerLbl, createGridBagConstraints(0, 5, 0.4)); // 5en - row is form end
		} else {
			AIALog.guilog.warn("Mitarbeiter " + mitarbeiter.getName() + " ist keiner Gruppe zugeordnet!");
			gruppe = "Aktueller User ist keiner Gruppe zugewiesen!";
    		JLabel errTelLbl = new JLabel( "Problem:" );
    		add(errTelLbl, createGridBagConstraints(0, 5, 0.4)); // 5en - row is form end
		}
		
		jReceiver = new JLabel( gruppe );		
		// The receiver sits in row 5, directly below the five rows (0 to 4) built by initialize.
		add(jReceiver, createGridBagConstraints(1, 5, 1.0)); // 5te - row is form end (form start is 0)
	}
	
	/**
	 * Returns the part of the login after the last backslash; for "abc\def" lastIndexOf gives 3
	 * and substring(4) gives "def", and a login without a backslash gives -1, so the whole login
	 * is returned.
	 */
	private String getEloUserName(Mitarbeiter mitarbeiter) {
		String login = mitarbeiter.getLogin();
		
		int pos = login.lastIndexOf("\\");		
		return login.substring(pos+1);
	}

	/**
	 * This method initializes jtxtISNR
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJtxtISNR() {
		// Each getter creates its component on first use and returns the same instance afterwards,
		// so initialize and setValues/getValues share one set of fields.
		if (jtxtISNR == null) {
			jtxtISNR = new JTextField();
			// Not editable, so the record number can only be changed through setValues.
			jtxtISNR.setEditable(false);
		}
		return jtxtISNR;
	}

	/**
	 * This method initializes jdcDatum
	 * 
	 * @return AIADateChooser
	 */
	private AIADateChooser getJdcDatum() {
		if (jdcDatum == null) {
			jdcDatum = new AIADateChooser();
			jdcDatum.getTextField().setName("wvlPanelDate");
		}
		return jdcDatum;
	}

	/**
	 * This method initializes jspinPrio
	 * 
	 * @return javax.swing.JSpinner
	 */
	private JSpinner getJspinPrio() {
		if (jspinPrio == null) {
			jspinPrio = new JSpinner();
			jspinPrio.setModel(getMPrioNumberModel());
			((JSpinner.DefaultEditor) jspinPrio.getEditor()).getTextField().setName("wvlPanelPrio");
		}
		return jspinPrio;
	}

	/**
	 * This method initializes jtxtBezeichnung
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJtxtBezeichnung() {
		if (jtxtBezeichnung == null) {
			jtxtBezeichnung = new JTextField();
			jtxtBezeichnung.setName("wvlPanelBezeichnung");
		}
		return jtxtBezeichnung;
	}
	
	/**
	 * This method initializes jtxtBemerkung
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJtxtBemerkung() {
		if (jtxtBemerkung == null) {
			jtxtBemerkung = new JTextField();
			jtxtBemerkung.setName("wvlPanelBemerkung");
		}
		return jtxtBemerkung;
	}

	/**
	 * This method initializes MPrioNumberModel (1 to 5, default 3)
	 * 
	 * @return javax.swing.SpinnerNumberModel
	 */
	private SpinnerNumberModel getMPrioNumberModel() {
		if (mPrioNumberModel == null) {
			// The spinner keeps values between 1 and 5 and starts at 3.
			mPrioNumberModel = new SpinnerNumberModel();
			mPrioNumberModel.setMinimum(new Integer(1));
			mPrioNumberModel.setMaximum(new Integer(5));
			mPrioNumberModel.setStepSize(new Integer(1));
			mPrioNumberModel.setValue(new Integer(3));
		}
		return mPrioNumberModel;
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		jlblISNR = new JLabel("ISNR:");
		jlblDatum = new JLabel("Datum:");
		jlblPrioritaet = new JLabel("Priorität:");
		jlblBezeichnung = new JLabel("Bezeichnung:");
		jlblBemerkung = new JLabel("Bemerkung:");

		// The form is a two-column grid: labels in column 0 and input fields in column 1, one row
		// per field.
		this.setLayout(new GridBagLayout());
		setSize(310, 195);
		
		// The same row counter runs 0 to 4 for the labels, then is reset to 0 for the fields so
		// that each field lands beside its label.
		int y = 0;
		double weightx = 0.4;
		
		// row 0 of right / left labels column
		add(jlblISNR, createGridBagConstraints(0, y, weightx));
		y++;
		// row 1 of right / left labels column
		add(jlblDatum, createGridBagConstraints(0, y, weightx));		
		y++;
		// row 2 of right / left labels column
		add(jlblPrioritaet, createGridBagConstraints(0, y, weightx));
		y++;		
		// row 3 of right / left labels column
		add(jlblBezeichnung, createGridBagConstraints(0, y, weightx));
		y++;				
		// row 4 of right / left labels column
		add(jlblBemerkung, createGridBagConstraints(0, y, weightx));		

		// row 0 of right / left elements column
		y = 0;
		// Column 1 has weight 1 against 0.4 for the labels, so GridBagLayout gives it about 1/1.4,
		// or roughly 71 percent, of any extra width.
		weightx = 1;
		add(getJtxtISNR(), createGridBagConstraints(1, y, weightx));
		y++;
		// row 1 of right / left elements column
		add(getJdcDatum(), createGridBagConstraints(1, y, weightx));		
		y++;
		// row 2 of right / left elements column
		add(getJspinPrio(), createGridBagConstraints(1, y, weightx));
		y++;		
		// row 3 of right / left elements column
		add(getJtxtBezeichnung(), createGridBagConstraints(1, y, weightx));
		y++;				
		// row 4 of right / left elements column
		add(getJtxtBemerkung(), createGridBagConstraints(1, y, weightx));

	}
	
	/**
	 * Helper to keep rule / weightY at 0.0 for new GridBagConstraints
	 *  
	 * @param x
	 * @param y
	 * @param weightX
	 * 
	 */
	private GridBagConstraints createGridBagConstraints(int x, int y, double weightX) {
		// The shared constraints creator is built lazily on the first call and reused for all
		// later cells.
		if(gridBagConstraintsDefault == null) {
			gridBagConstraintsDefault = createGridBagConstraintsDefault();
		}
		double weightY = 0;
		// weightY is always 0, so rows never grow vertically, and insets of 3/5/3/5 are used
		// instead of the creator's default 3/3/3/3.
		return gridBagConstraintsDefault.withWeight(weightX, weightY).withInsets(new Insets(3, 5, 3, 5)).createGridBagConstraints(x, y);
	}

	/**
	 * Create GridBagConstraintsCreator and set defaultAnchor WEST, defaultFill as HORIZONTAL and defaultInsets
	 * 
	 * @return the configured GridBagConstraintsCreator
	 */
	private GridBagConstraintsCreator createGridBagConstraintsDefault() {
		GridBagConstraintsCreator toReturn = new GridBagConstraintsCreator();
		toReturn.defaultAnchor = GridBagConstraints.WEST;
		toReturn.defaultFill = GridBagConstraints.HORIZONTAL;
		toReturn.defaultInsets = new Insets(3, 3, 3, 3);
		return toReturn;
	}

    /**
     * Expects exactly five entries: record number, date, priority, designation and remark. A null
     * array or any other length shows an error and changes nothing.
     */
    public void setValues(String[] rasValues) {
		if (rasValues == null) {
			InkaClientUtil.showErrorMessage("Keine Parameter in WiedervorlagePanel.");
			return;
		}
		if (rasValues.length != 5) {
			InkaClientUtil.showErrorMessage("Falsche Anzahl Parameter in WiedervorlagePanel: " + rasValues.length);
			return;
		}

		// A null entry leaves the matching field as it is.
		if (rasValues[0] != null)
			getJtxtISNR().setText(rasValues[0]);
		if (rasValues[1] != null)
			getJdcDatum().setDate(InkaCalculationUtil.toDateObject(rasValues[1]));
		if (rasValues[2] != null)
			getJspinPrio().setValue(new Integer(rasValues[2]));
		if (rasValues[3] != null)
			getJtxtBezeichnung().setText(rasValues[3]);
		if (rasValues[4] != null)
			getJtxtBemerkung().setText(rasValues[4]);
	}

    public String[] getValues() {
		// Six slots: the five form values plus the receiver at index 5.
		String[] lasValues = new String[6];

		lasValues[0] = getJtxtISNR().getText();
		// Formats the chosen date in the default locale's short date style.
		lasValues[1] = DateFormat.getDateInstance(DateFormat.SHORT).format(getJdcDatum().getDate());
		// Concatenating with "" turns the spinner's Integer into text, for example 3 becomes "3".
		lasValues[2] = getJspinPrio().getValue() + "";
		lasValues[3] = getJtxtBezeichnung().getText();
		lasValues[4] = getJtxtBemerkung().getText();
		lasValues[5] = getReceiver();

		// ELO-Wiedervorlagen mit Leerstring als Bezeichnung schlagen fehl.
		for (int i=0;i<lasValues.length;i++) {
			if (lasValues[i]==null || lasValues[i].length()==0) {
				lasValues[i] = " "; // ELO-Wiedervorlagen mit Leerstring als Bezeichnung schlagen fehl.
			}
		}
		return lasValues;
	}
	
	private String getReceiver() {
		if (jReceiver == null) {
			return null;
		}
		return jReceiver.getText();
		
	}

	/**
	 * Counts whole calendar days from today to the chosen date in the default time zone: a date
	 * two days ahead gives 2, today gives 0, and yesterday gives -1.
	 */
	public int getWVTage() {
		DateTime date = new DateTime(getJdcDatum().getDate());
		DateTime now = new DateTime();
        return Days.daysBetween(now.toLocalDate(), date.toLocalDate()).getDays();
    }

	@Override
    public void actionPerformed(ActionEvent rEvent) {
		// Only commands starting with "Wiedervorlage" are handled; both WiedervorlageOK and
		// WiedervorlageAbbrechen end by hiding the window.
		if (rEvent.getActionCommand() != null && rEvent.getActionCommand().startsWith("Wiedervorlage")) {
			if (rEvent.getActionCommand().equalsIgnoreCase("WiedervorlageOK")) {
				// Layout of the command: "cscript", the script path from the property
				// archiv.exec.wiedervorlage, then five values.
				String[] lasCommandArray = new String[7];
				String[] lasValues = getValues();

				// Zusammenbauen für Cscript-Call
				lasCommandArray[0] = "cscript";
				lasCommandArray[1] = InkaClientProperties.getString("archiv.exec.wiedervorlage");
				// Copies only indices 0 to 4 (record number, date, priority, designation, remark)
				// into slots 2 to 6; the receiver at index 5 is not passed to the script.
				System.arraycopy(lasValues, 0, lasCommandArray, 2, 5);

				Runtime lRun = Runtime.getRuntime();

				try {
					Process lProc = null;
					int liRet = 0;

					// skip the archive call if configured
					if (!InkaClientProperties.getBoolean("gui.process.dontstart")) {
						lProc = lRun.exec(lasCommandArray);
						// With gui.process.dontwaitfor set, the exit code is not awaited and
						// counts as 0, so no error is reported.
						liRet = InkaClientProperties.getBoolean("gui.process.dontwaitfor") ? 0 : lProc.waitFor();

						if (liRet != 0) {
							InkaClientUtil.showErrorMessage("Das Skript für die Wiedervorlage lieferte den ReturnCode: " + liRet + ". Bitte prüfen Sie das Skript.");
							AIALog.gEventlog.error("Skript-Aufruf war : " + ArraysUtil.toString(lasCommandArray));
						}
						
					}
				} catch (Exception e) {
					// IO or interrupt failures while starting or waiting are only logged; the
					// window is still hidden afterwards.
					AIALog.gEventlog.warn("Konnte Archiv nicht starten.\n" + e.toString());
				}
			}

			// UI schließen
			SwingUtilities.getWindowAncestor(this).setVisible(false);
		}
	}
	
	
	/**
	 * Erzeugt ein Wiedervorlageformular mittels eines übergebenen String-Arrays oder aus intern gesetzten Defaults und zeigt es an.
	 * Beispiel für ein String-Array:<br>
	 * new String[]{"12345-AB-T1234","12.05.2008","3","Bezeichnung","Bemerkung"}
	 * @param rasValues leere WV-Daten: "new String[]{"","","","","","","" }"
	 */
	public static void erzeugeWiedervorlageOld(String[] rasValues) {
		// Registers the panel itself as the button listener, so its actionPerformed handles OK and
		// Abbrechen.
		gWiedervorlagePanel = new WiedervorlagePanel();
		gWiedervorlageDialog = new AIADialog(MainFrame.getInstance(), "Neue Wiedervorlage", "Wiedervorlage", gWiedervorlagePanel);
		
        ButtonLeiste lLeiste = new ButtonLeiste();

        lLeiste.setButtons(new String[] { null, "OK", "Abbrechen" });
        lLeiste.setActionCommands(new String[] { "WiedervorlageOK", "WiedervorlageAbbrechen" });
        lLeiste.addActionListener(gWiedervorlagePanel);

        gWiedervorlageDialog.setButtonLeiste(lLeiste);
        
        // Defaults are the current work panel's record number, today's date as an ISO date,
        // priority "3", designation "Wiedervorlage" and an empty remark.
        if (rasValues == null) {
        	rasValues = new String[] { 
        				MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getISNr(),
        				InkaCalculationUtil.toISODate(new Date()),"3","Wiedervorlage",""  
        	};
        }
		gWiedervorlagePanel.setValues( rasValues );
        gWiedervorlageDialog.setWizardTitle(true);
        gWiedervorlageDialog.pack();
        gWiedervorlageDialog.setLocationRelativeTo(MainFrame.getInstance());
        gWiedervorlageDialog.setVisible(true);
	}
	
	/**
	 * Erzeugt ein Wiedervorlageformular mittels eines übergebenen String-Arrays oder aus intern gesetzten Defaults und zeigt es an.
	 * Beispiel für ein String-Array:<br>
	 * new String[]{"12345-AB-T1234","12.05.2008","3","Bezeichnung","Bemerkung"}
	 * @param rasValues leere WV-Daten: "new String[]{"","","","","","","" }"
	 */
	public static void erzeugeWiedervorlage(String[] rasValues, final Akte lAkte) {
		
		// The receiver row is built from the staff member looked up by the file's Sachbearbeiter.
		String bearbeiter = lAkte.getSachbearbeiter();
		Mitarbeiter mitarbeiter = StTabCache.gMitarbeiter.getMitarbeiter(bearbeiter);
		
        gWiedervorlagePanel = new WiedervorlagePanel(mitarbeiter);
		gWiedervorlageDialog = new AIADialog(MainFrame.getInstance(), "Neue ELO-Wiedervorlage", "ELO-Wiedervorlage", gWiedervorlagePanel);
		gWiedervorlageDialog.setName("ELO-Wiedervorlage");		
		
        ButtonLeiste lLeiste = new ButtonLeiste();

        lLeiste.setButtons(new String[] { null, "OK", "Abbrechen" });
        lLeiste.setActionCommands(new String[] { "WiedervorlageOK", "WiedervorlageAbbrechen" });
        // eigener Listener für die ELO-Wiedervorlage
        lLeiste.addActionListener(new ActionListener() {		        	
            @Override
            public void actionPerformed(ActionEvent rEvent) {
        		if (rEvent.getActionCommand() != null && rEvent.getActionCommand().startsWith("Wiedervorlage")) {
        			boolean alreadyClosed = false;
        			if (rEvent.getActionCommand().equalsIgnoreCase("WiedervorlageOK")) {
        				// Reads the shared static field when the button is clicked, so it acts on
        				// whichever panel was created last.
        				String[] wvValues = gWiedervorlagePanel.getValues();
        				// Sends the date, priority, designation, remark and receiver, indices 1 to
        				// 5; the record number is taken from lAkte rather than from index 0.
        				boolean ok = EloClientUtil.createWiedervorlage(lAkte, wvValues[1], wvValues[2], wvValues[3], wvValues[4], wvValues[5]);
        				// On success the dialog is hidden before the confirmation message. On
        				// failure only the error is shown, and the dialog is still hidden below.
        				if(ok) {
        					// UI schließen
        					SwingUtilities.getWindowAncestor(gWiedervorlagePanel).setVisible(false);
        					alreadyClosed = true;
        					        					
        					InkaClientUtil.showMessage(
        							"Die Wiedervorlage \r\n\r\n in Akte " 
        							+ " '" + lAkte.getISNr() + "'\r\n" 
        							+ " für " + " '" + wvValues[5] + "'\r\n" 
        							+ " am " + " '" + wvValues[1] + "'\r\n\r\n"
        							+ "wurde erzeugt."
        					);
        				} else {
    						InkaClientUtil.showErrorMessage("Beim erzeugen der Wiedervorlage ist leider ein Fehler aufgetreten.");
        				}
        			}
        			
        			// The flag keeps the window from being hidden a second time after a successful
        			// OK, while Abbrechen and a failed OK still close it here.
        			if(!alreadyClosed) {
    					// UI schließen
    					SwingUtilities.getWindowAncestor(gWiedervorlagePanel).setVisible(false);
        			}
        		}
        	}
        });

        gWiedervorlageDialog.setButtonLeiste(lLeiste);
        
        // The default record number comes from the current work panel, not from lAkte.
        if (rasValues == null) {
        	rasValues = new String[] { 
        				MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getISNr(),
        				InkaCalculationUtil.toISODate(new Date()),"3","Wiedervorlage",""  
        	};
        }
		gWiedervorlagePanel.setValues( rasValues );
        gWiedervorlageDialog.setWizardTitle(true);
        gWiedervorlageDialog.pack();
        gWiedervorlageDialog.setLocationRelativeTo(MainFrame.getInstance());
        gWiedervorlageDialog.setVisible(true);
	}
}
