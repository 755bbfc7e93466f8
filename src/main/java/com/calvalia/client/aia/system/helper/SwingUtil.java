package com.calvalia.client.aia.system.helper;

import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

/**
 * Hilfen fuer Swing.
 */
public final class SwingUtil {

	private SwingUtil() {
	}

	/**
	 * Ein Listener fuer einen SwingWorker: ist die Arbeit erledigt (Zustand DONE),
	 * schliesst er den modalen Hinweis-Dialog, so dass der Aufrufer nach
	 * <code>setVisible(true)</code> mit <code>get()</code> das Ergebnis holt.
	 */
	public static PropertyChangeListener createCompletionListener(final JDialog rDialog) {
		return rEvent -> {
			if ("state".equals(rEvent.getPropertyName()) && rEvent.getNewValue() == SwingWorker.StateValue.DONE) {
				rDialog.dispose();
			}
		};
	}
}
