/*
 * Opens, edits, saves and closes Akten through main-frame actions, then checks the results against
 * AkteServiceBean directly rather than the UI. All tests share one logged-in frame and its data:
 * 1000001 ends up with K-3, and 1000006 gets changed values.
 */
package com.calvalia.client.aia.gui;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.masken.BeteiligterPanel;

import de.creditreform.aia.inkaserver.standin.AkteServiceBean;

/** Zuletzt geöffnete Akte, Übernehmen / Abbrechen ohne Speichern / OK, alle Fenster schließen. */
class AkteBearbeitenTest {

	private static MainFrame gFrame;

	@BeforeAll
	static void starten() {
		gFrame = starteAngemeldet("admin", "admin");
	}

	@Test
	void oeffnetZuletztGeoeffneteAkteAusDemDateiMenue() throws Exception {
		oeffne("1000002");
		aktion("Schliessen");
		// Schliessen closes the current tab; an index below 0 means no tab for that ISNR is open
		// any more.
		warte(() -> edt(() -> gFrame.getOpenAkteArbeitsPanelIndex("1000002") < 0), "Akte geschlossen");
		// The first item of the first menu is cast to JMenu as the recent-files submenu.
		JMenu lZuletzt = (JMenu) edt(() -> gFrame.getJMenuBar().getMenu(0).getItem(0));
		// The entry is found by its action command, which is the same ISNR command that aktion
		// sends.
		JMenuItem lEintrag = edt(() -> Arrays.stream(lZuletzt.getMenuComponents()).map(JMenuItem.class::cast)
				.filter(m -> "ISNR1000002".equals(m.getActionCommand())).findFirst().get());
		assertEquals("1000002 Schneider Logistik AG ./. Bouwbedrijf de Vries", edt(lEintrag::getText));
		klick(lEintrag);
		warte(() -> edt(() -> gFrame.getOpenAkteArbeitsPanelIndex("1000002") >= 0), "Akte wieder geöffnet");
		// The recent list is stored in .InkaClientLast under user.home, as key=value lines.
		assertTrue(Files.readString(Path.of(System.getProperty("user.home"), ".InkaClientLast")).contains("=1000002 Schneider Logistik AG"));
	}

	/**
	 * Covers three paths. SAVE stores K-1 and keeps the Akte open. ESCAPE, answered with Nein,
	 * discards K-2. SAVECLOSE stores K-3 and closes the Akte.
	 */
	@Test
	void uebernimmtVerwirftUndSpeichertBeimSchliessen() {
		oeffne("1000001");
		aendereGLVAktenzeichen("K-1");
		aktion("SAVE");
		assertEquals("K-1", glvAktenzeichen("1000001"));
		assertTrue(edt(() -> gFrame.getOpenAkteArbeitsPanelIndex("1000001") >= 0), "Übernehmen lässt die Akte offen");

		aendereGLVAktenzeichen("K-2");
		aktion("ESCAPE");
		antworte("Warnung!", "Nein");
		warte(() -> edt(() -> gFrame.getOpenAkteArbeitsPanelIndex("1000001") < 0), "Akte ohne Speichern geschlossen");
		// The stored value is still K-1, which shows the discarded change never reached the server
		// data.
		assertEquals("K-1", glvAktenzeichen("1000001"));

		oeffne("1000001");
		aendereGLVAktenzeichen("K-3");
		aktion("SAVECLOSE");
		warte(() -> edt(() -> gFrame.getOpenAkteArbeitsPanelIndex("1000001") < 0), "OK schließt die Akte");
		assertEquals("K-3", glvAktenzeichen("1000001"));
	}

	@Test
	void schliesstAlleFensterUndSpeichertDieGeaenderteAkte() {
		oeffne("1000003");
		oeffne("1000006");
		// Only 1000006, the Akte opened last and currently shown, is changed.
		aendereGLVAktenzeichen("D-1");
		aktion("Alle schliessen");
		antworte("Speichern", "Speichern / Schließen");
		warte(() -> edt(() -> gFrame.getCurrentArbeitsPanel() == null), "alle Fenster geschlossen");
		assertEquals("D-1", glvAktenzeichen("1000006"));
		// 1000003 keeps its original value, so only the changed Akte was saved.
		assertEquals("K-2023-1501", glvAktenzeichen("1000003"));

		// nur der Schuldner geändert: die Akte angekreuzt, gespeichert mit Grund wie mit "OK", wieder geöffnet
		oeffne("1000006");
		aktion("Schuldner");
		BeteiligterPanel lSchuldner = finde(gFrame, BeteiligterPanel.class, Component::isShowing);
		edt(() -> lSchuldner.setAktenzeichen("SL-B2-ALLE"));
		aktion("Alle schliessen");
		// Checkbox labels begin with the ISNR.
		JCheckBox lAnkreuzen = finde(dialog("Speichern"), JCheckBox.class, c -> c.getText().startsWith("1000006"));
		edt(() -> lAnkreuzen.setSelected(true));
		antworte("Speichern", "Speichern / Schließen");
		// Saving a debtor change asks for a reason before closing.
		JDialog lGrund = dialog("Schuldneränderung");
		tippe(lGrund, "AIADialogTextArea", "Aktenzeichen des Schuldners nachgetragen");
		klick(knopf(lGrund, "OK"));
		warte(() -> edt(() -> gFrame.getCurrentArbeitsPanel() == null), "alle Fenster geschlossen");
		assertEquals("SL-B2-ALLE", AkteServiceBean.get().findAkteByIsnr("1000006").getSchuldner().getAktenzeichen());
		oeffne("1000006");
		aktion("Schuldner");
		// Reopening shows the saved value in the UI as well as in the server data.
		assertEquals("SL-B2-ALLE", edt(finde(gFrame, BeteiligterPanel.class, Component::isShowing)::getAktenzeichen));
		aktion("Schliessen");
	}

	/**
	 * Changes the field without saving; the caller's action decides whether the change is kept.
	 */
	private static void aendereGLVAktenzeichen(String rsAz) {
		aktion("Gläubiger-Vertreter");
		JTextComponent lAz = feld(edt(() -> gFrame.getCurrentArbeitsPanel().getArbeitsFlaeche(5)), "TextfeldAktenzeichen");
		edt(() -> lAz.setText(rsAz));
	}

	private static String glvAktenzeichen(String rsIsnr) {
		return AkteServiceBean.get().findAkteByIsnr(rsIsnr).getGLVAktenzeichen();
	}
}
