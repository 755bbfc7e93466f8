/*
 * Shows a titled, scrollable multi-select list of dispatch types in a panel and turns the button
 * commands it receives as an ActionListener into automatic correspondence sends. The constructor
 * stores the Akte, Ereignis, Beteiligter, msKorrBez value and SAB flag, then builds the list once
 * through the lazy getters. On "Absenden" or "Vorschau" the current list selection becomes an
 * array of targets handed to a fresh SchriftwechselPanel.sendAutomatisch. On "Abbrechen" the
 * panel's action listeners are removed and the enclosing window is hidden.
 */
package com.calvalia.client.aia.gui.general.controls;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.masken.akte.SchriftwechselPanel;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Ereignis;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class AutoSchriftwechselParameter extends AIAPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private JScrollPane jscrlVersandArt = null;
    private JList<String> jlstVersandArt = null;

	private Akte mAkte;
	private Ereignis mEreignis;
	private Beteiligter mBeteiligter;
	private long msKorrBez;
	private String msSelectedAction = "Abbrechen";
	private boolean mbIsSAB;

	/**
	 * Stores the values passed on to every send, then builds the list in initialize, so the panel
	 * is complete once the constructor returns.
	 */
	public AutoSchriftwechselParameter(Akte rAkte, Ereignis rEreignis, Beteiligter rBeteiligter, long rsKorrBez,
			boolean vbIsSAB)
	{
		mAkte = rAkte;
		mEreignis = rEreignis;
		mBeteiligter = rBeteiligter;
		msKorrBez = rsKorrBez;
		mbIsSAB = vbIsSAB;

		initialize();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Commands are compared ignoring case, so "absenden" acts like "Absenden"; a command
		// matching none of the three still builds a panel and reads the selection but sends
		// nothing.
		String lsAction = e.getActionCommand();
		AIALog.guilog.debug("Action: " + lsAction);
		if (lsAction == null) {
			return;
		}
		try {
			if (lsAction.equalsIgnoreCase("Abbrechen")) {
				cleanAndClose();
			} else {
				SchriftwechselPanel lPanel = new SchriftwechselPanel();
				List<String> laVersandzieleList = jlstVersandArt.getSelectedValuesList();
				// An empty selection gives an empty array, not null.
				String[] laVersandziele = laVersandzieleList.toArray(new String[laVersandzieleList.size()]);
				// Absenden passes true, false and Vorschau passes false, true in the same two flag
				// positions of sendAutomatisch.
				if (lsAction.equalsIgnoreCase("Absenden")) {
					lPanel.sendAutomatisch(mAkte, mEreignis, mBeteiligter, msKorrBez, laVersandziele, true, false,
							mbIsSAB);
					// Reached only when sendAutomatisch returned without an exception, so a failed
					// send shows the error dialog and leaves the window open; a preview never
					// hides it.
					SwingUtilities.getWindowAncestor(this).setVisible(false);
				} else if (lsAction.equalsIgnoreCase("Vorschau")) {
					lPanel.sendAutomatisch(mAkte, mEreignis, mBeteiligter, msKorrBez, laVersandziele, false, true,
							mbIsSAB);
				}
			}
		} catch (Exception ex) {
			InkaClientUtil.showErrorMessage("Es ist ein Fehler aufgetreten. " + ex.getMessage(), ex);
		}
	}

	private void cleanAndClose()
	{
		// Removing every registered ActionListener before hiding keeps later events fired by this
		// panel from reaching them.
		EventListener[] lList = getListeners(ActionListener.class);
		if (lList != null) {
			for (int i = 0; i< lList.length; i++) {
				removeActionListener((ActionListener)lList[i]);
			}
		}
		SwingUtilities.getWindowAncestor(this).setVisible(false);
	}

	private void initialize() {

        // Later assignments override the first block, so the scroll pane ends up at gridx 1, gridy
        // 0 with weightx 0.7, weighty 1.0, horizontal fill, NORTHWEST anchor and 5-pixel insets.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.insets = new java.awt.Insets(5,5,5,5);
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.gridy = 0;
        gridBagConstraints2.weightx = 0.7;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.gridx = 1;

		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(369, 233));
		this.add(getJscrlVersandArt(), gridBagConstraints2);
	}

    private JScrollPane getJscrlVersandArt() {
		// Built on the first call only; later calls return the same scroll pane and list.
		if (jscrlVersandArt == null) {
			jscrlVersandArt = new JScrollPane();
			jscrlVersandArt.setBorder(BorderFactory.createTitledBorder(null, "Versandart", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jscrlVersandArt.setViewportView(getJlstVersandArt());
		}
		return jscrlVersandArt;
	}

    private JList<String> getJlstVersandArt() {
		if (jlstVersandArt == null) {
			jlstVersandArt = new JList<String>();
			jlstVersandArt.setModel(new DefaultListModel<String>());
			// Entries come from StTabCache.gDetec; the entry equal to getBezeichner("Archiv") is
			// preselected and scrolled into view, and if no entry equals it the selection is
			// cleared.
			String[] lasVersandarten = StTabCache.gDetec.getQueueBezeichner();
            InkaClientUtil.fillList(jlstVersandArt, lasVersandarten, false);
			jlstVersandArt.setSelectedValue(StTabCache.gDetec.getBezeichner("Archiv"), true);
		}
		return jlstVersandArt;
	}

	public String getSelectedAction() {
		return msSelectedAction;
	}
}
