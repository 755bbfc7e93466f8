/*
 * A wizard that shows only pages 1, 2, 3, 4, 6 and 7 of the inherited page array, in that order,
 * stepping through them with a cursor. Page 7 is replaced by a save page that is bound to the
 * given Akte.
 */
package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.masken.BeteiligterPanel;

import de.creditreform.aia.inkaserver.ws.Akte;

import java.awt.BorderLayout;

/**
 * The Class MiniWizardPanel.
 */
public class MiniWizardPanel extends WizardPanel {

	private static final long serialVersionUID = 7076488812499788354L;

	/**
	 * Page numbers in visiting order; page 5 is never shown.
	 */
	private static Integer[] panels = new Integer[] { 1, 2, 3, 4, 6, 7 };

	/**
	 * Index into panels. It is -1 until the constructor's first nextNumber(true) moves it to 0,
	 * which shows page 1.
	 */
	private int cursor = -1;
	
	private final Akte originalAkte;

	public MiniWizardPanel(final Akte akte) {
		super(false);
		// After storing the Akte, the default save page at index 7 stops notifying this wizard and
		// is replaced by a CTI-only save page for this Akte.
		mAkte = akte;
		((WizardSpeichernPanel) super.japPanels[7]).removeActionListener(this);
		super.japPanels[7] = new MiniWizardSpeichernPanel(akte);
		((MiniWizardSpeichernPanel) super.japPanels[7]).addActionListener(this);
		nextNumber(true);
		this.originalAkte = akte;
	}

	@Override
	public void nextNumber(final boolean vbForward) {
		// At either end the cursor stays put and the current page is rebuilt. Example: from cursor
		// 3 (page 4), forward moves to cursor 4, page 6.
		int iNextNumber = mWizardTitle.getNumber();
		if (vbForward) {
			if (cursor < panels.length - 1) {
				iNextNumber = panels[++cursor];
			}
		} else {
			if (cursor > 0) {
				iNextNumber = panels[--cursor];
			}
		}
		try {
			remove(jpCenter);
			setNewPanel(iNextNumber);
			add(jpCenter, BorderLayout.CENTER);
			// Ansicht erneuern
			repaint();
			revalidate();
			if (MainFrame.getInstance().getCurrentArbeitsPanel() != null) {
				MainFrame.getInstance().getCurrentArbeitsPanel().appendComponentsToVorZurueck();
			}
		} catch (final Exception ex) {
			// A failed page switch is logged with its number and not rethrown.
			AIALog.guilog.error("Konnte Seite " + iNextNumber + " nicht anzeigen: " + ex.getMessage(), ex);
		}

	}
	
	/**
	 * Liefert die zugrundeliegende Akte.
	 * @return Akte
	 */
	public Akte getOriginalAkte() {
		return this.originalAkte;
	}

	public void deaktiviereCheckboxDirektkundeWegenMiniWizard() {
		((BeteiligterPanel) japPanels[1]).deaktiviereCheckboxDirektkundeWegenMiniWizard();
	}

}
