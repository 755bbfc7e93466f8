/*
 * Paints a wizard step header: a white panel with coloured bars at the top and bottom, a filled
 * square holding the step number, and the title to its right. The height comes from the property
 * gui.WizardTitelHoehe. Font and box sizes are recomputed from the current height on each paint.
 * setNumber and setTitle only store values, so they show on the next repaint.
 */
package com.calvalia.client.aia.gui.general.controls;

import com.calvalia.client.aia.system.InkaClientProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public class WizardTitle extends JPanel
{

	private static final long serialVersionUID = 1L;

	private Color mBackground;

	private Color mForeground;

	private Font mSchrift;

	private int miBorderStrength;

	private int miNumber = 0;

	private String msTitle = "";

	public WizardTitle()
	{
		this(0, "Wizard Titel");
	}

	public WizardTitle(int viNumber, String rsTitle)
	{
		miNumber = viNumber;
		msTitle = rsTitle;
		mBackground = Color.WHITE;
		mForeground = new Color(0, 153, 204);
		// Thickness in pixels of the top and bottom bars.
		miBorderStrength = 5;
	}

	public void setNumber(int viNumber)
	{
		miNumber = viNumber;
	}

	public int getNumber()
	{
		return miNumber;
	}

	public Dimension getPreferredSize()
	{
		Dimension lDim = super.getPreferredSize();
		lDim.height = InkaClientProperties.getInt("gui.WizardTitelHoehe");
		return lDim;
	}

	public void setTitle(String rsTitle)
	{
		msTitle = rsTitle;
	}

	public String getTitle()
	{
		return msTitle;
	}

	public void paint(Graphics rGraphics)
	{
		Graphics2D lGraphics2 = (Graphics2D) rGraphics;
		Rectangle2D.Float lBorderLine = null;
		Rectangle2D.Float lNumberBackground = null;

		// Merkmale
		int liWidth = getWidth();
		int liHeight = getHeight();
		// The font is two thirds of the panel height, rebuilt on every paint.
		int liFontHeight = liHeight * 2 / 3;
		mSchrift = new Font("Dialog", Font.BOLD, liFontHeight);
		FontMetrics lMetrics = lGraphics2.getFontMetrics(mSchrift);
		int liNumberWidth = lMetrics.stringWidth("" + miNumber);
		// Hoehe: 2 * Border u- Hoehe Text/3 + 2 * Innenabstand
		int liInnenAbstand = (int) ((liHeight - 2 * miBorderStrength - liFontHeight) / 2);
		int liNumberBox = liHeight - 2 * liInnenAbstand - 2 * miBorderStrength;

		// Hintergrund
		lGraphics2.setBackground(mBackground);
		// Clears the whole area with the background colour before drawing.
		lGraphics2.clearRect(0, 0, liWidth, liHeight);

		// Schrift
		lGraphics2.setColor(mForeground);
		lGraphics2.setFont(mSchrift);

		// Antialias
		lGraphics2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Rahmen
		lBorderLine = new Rectangle2D.Float(0, 0, liWidth, miBorderStrength);
		lGraphics2.fill(lBorderLine);
		lBorderLine.y = liHeight - miBorderStrength;
		lGraphics2.fill(lBorderLine);

		// Nummernfeld
		if (miNumber != -1)
		{
			lNumberBackground = new Rectangle2D.Float(liInnenAbstand, miBorderStrength + liInnenAbstand, liNumberBox, liNumberBox);
			lGraphics2.fill(lNumberBackground);
			lGraphics2.setColor(mBackground);
			// Centred horizontally in the square, with the baseline at the square's bottom raised
			// by half the font descent.
			lGraphics2.drawString("" + miNumber, liInnenAbstand + (liNumberBox - liNumberWidth) / 2, miBorderStrength + liInnenAbstand + liNumberBox - lMetrics.getDescent() / 2);
		}

		lGraphics2.setColor(mForeground);
		lGraphics2.drawString(msTitle, liInnenAbstand * 2 + liNumberBox, miBorderStrength + liInnenAbstand + liNumberBox - lMetrics.getDescent() / 2);
	}
}
