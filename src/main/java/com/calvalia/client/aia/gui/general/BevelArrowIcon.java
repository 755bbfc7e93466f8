package com.calvalia.client.aia.gui.general;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Sortierpfeil im Tabellenkopf: ein Dreieck mit abgeschraegten Kanten.
 * Richtung 0 = aufwaerts, 1 = abwaerts.
 */
public class BevelArrowIcon implements Icon {

	private static final int DOWN = 1;

	private int miRichtung;
	private int miGroesse;
	private Color mHelleKante;
	private Color mDunkleKante;
	private Color mFuellung;

	/**
	 * @param viRichtung 0 = aufwaerts, 1 = abwaerts
	 * @param vbRaisedView erhaben (<code>true</code>) oder vertieft gezeichnet
	 * @param vbPressedView Darstellung bei gedrueckter Maustaste (gefuellt)
	 * @param viGroesse Breite und Hoehe in Pixel
	 */
	public BevelArrowIcon(int viRichtung, boolean vbRaisedView, boolean vbPressedView, int viGroesse) {
		miRichtung = viRichtung;
		miGroesse = viGroesse;
		Color lHell = UIManager.getColor("controlLtHighlight");
		Color lDunkel = UIManager.getColor("controlShadow");
		mHelleKante = vbRaisedView ? lHell : lDunkel;
		mDunkleKante = vbRaisedView ? lDunkel : lHell;
		mFuellung = vbPressedView ? UIManager.getColor("controlDkShadow") : null;
	}

	public void paintIcon(Component rComp, Graphics g, int x, int y) {
		int liEnde = miGroesse - 1;
		int liMitte = liEnde / 2;
		int[] laiX = { x, x + liEnde, x + liMitte };
		int[] laiY = miRichtung == DOWN ? new int[] { y, y, y + liEnde } : new int[] { y + liEnde, y + liEnde, y };

		if (mFuellung != null) {
			g.setColor(mFuellung);
			g.fillPolygon(laiX, laiY, 3);
		}
		// Licht von links oben: linke Schraege (und beim Abwaertspfeil die Oberkante) hell
		g.setColor(mHelleKante);
		g.drawLine(laiX[0], laiY[0], laiX[2], laiY[2]);
		if (miRichtung == DOWN) {
			g.drawLine(laiX[0], laiY[0], laiX[1], laiY[1]);
		}
		g.setColor(mDunkleKante);
		g.drawLine(laiX[1], laiY[1], laiX[2], laiY[2]);
		if (miRichtung != DOWN) {
			g.drawLine(laiX[0], laiY[0], laiX[1], laiY[1]);
		}
	}

	public int getIconWidth() {
		return miGroesse;
	}

	public int getIconHeight() {
		return miGroesse;
	}
}
