package com.calvalia.client.aia.gui.general.container;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

/**
 * Durchsichtige Scheibe ueber dem Hauptfenster, solange ein Serveraufruf laeuft:
 * sie zeigt die Sanduhr und faengt die Mausereignisse ab.
 */
public class AIAGlassPane extends JComponent {
	private static final long serialVersionUID = 1L;

	public AIAGlassPane() {
		setOpaque(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		MouseAdapter lMausFalle = new MouseAdapter() { };
		addMouseListener(lMausFalle);
		addMouseMotionListener(lMausFalle);
		addMouseWheelListener(lMausFalle);
	}
}
