/*
 * Drives the client's debug menu, enabled by the -g argument, through the same helpers a user's
 * clicks would use. Every test shares one logged-in main frame, so each test undoes the global
 * state it changes where it can. The look-and-feel test switches back afterwards, and the dialog
 * tests close their windows. Test order is fixed by @Order, and unannotated tests run before the
 * one ordered last.
 */
package com.calvalia.client.aia.debug;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.gui.masken.akte.StatusPanel;
import com.calvalia.client.aia.gui.masken.stamm.KonditionenStammPanel;

/** Debug-Menü (-g): Look and Feel, Größe, Szenario abspielen, StTab, KonditionenStamm2, Fehlermeldung, Nur-Lesen. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DebugMenueTest {

	/**
	 * Set once in starten and read by every test and by eintrag.
	 */
	private static MainFrame gFrame;

	@BeforeAll
	static void starten() throws Exception {
		// The ini file points debug.xmldir at target/debug. The scenario test later writes
		// neuesuche.xml into this same directory, and the scenario dialog lists it from there.
		new File("target/debug").mkdirs();
		Files.writeString(new File("target/debug/InkaClientLocal.ini").toPath(), "debug.xmldir=target/debug\n");
		gFrame = starteAngemeldet("admin", "admin", "-g", "-fp", "target/debug/");
	}

	@Test
	void lookAndFeelWechseltDieOberflaeche() {
		// The check covers both the UIManager's current look and feel and the menu bar's UI
		// delegate. This shows the change actually reached components that already exist.
		klick(eintrag("Debug", "Look and Feel", "Motif"));
		assertEquals("com.sun.java.swing.plaf.motif.MotifLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
		assertTrue(gFrame.getJMenuBar().getUI().getClass().getName().contains("Motif"));
		// Switches back through the Cross entry, so the other tests sharing this frame don't run
		// under Motif.
		klick(eintrag("Debug", "Look and Feel", "Cross"));
	}

	@Test
	void groesseHalbUndNormal() {
		Dimension lSchirm = Toolkit.getDefaultToolkit().getScreenSize();
		klick(eintrag("Debug", "Größe", "Halb"));
		// Integer division happens first, then the result is scaled by sqrt(0.5) and truncated.
		// For a 1920-pixel screen: 1920 / 2 = 960, and 960 × 0.7071 = 678.8, so the width is 678
		// and the expected x is 1920 − 678 = 1242, which puts the frame against the right edge.
		int liBreite = (int) (lSchirm.width / 2 * Math.sqrt(0.5));
		assertEquals(liBreite, edt(gFrame::getWidth));
		assertEquals(lSchirm.width - liBreite, edt(gFrame::getX));
		klick(eintrag("Debug", "Größe", "Normal"));
		// Normal is half the screen width, for example 960 on a 1920-pixel screen.
		assertEquals(lSchirm.width / 2, edt(gFrame::getWidth));
	}

	@Test
	void szenarioAusDemDialogKlicktNeueSuche() throws Exception {
		// The same attribute tail serves both the press event and the release event, so both hit
		// ToolbarNeueSuche at the same point.
		String lKlick = " component=\"ToolbarNeueSuche\" x=\"10\" y=\"10\" code=\"1024\" pause=\"0\"/>";
		Files.writeString(new File("target/debug/neuesuche.xml").toPath(), "<scenarios><scenario name=\"Neue Suche\">"
				+ "<event type=\"mousepress\"" + lKlick + "<event type=\"mouserelease\"" + lKlick + "</scenario></scenarios>");
		klick(eintrag("Debug", "Testing", "Zeige Dialog"));
		// The scenario window is a JFrame, not a JDialog, so Programm.dialog cannot find it. The
		// test polls Frame.getFrames instead.
		warte(() -> edt(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isShowing() && "SwingUnit Scenarios".equals(f.getTitle()))), "Szenario-Dialog");
		JFrame lDialog = (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> "SwingUnit Scenarios".equals(f.getTitle())).findFirst().get();
		// Waits until the list holds exactly one entry, which means the scenario file has been
		// read.
		JList<?> lListe = finde(lDialog, JList.class, l -> l.getModel().getSize() == 1);
		assertEquals("Neue Suche in neuesuche.xml", edt(() -> lListe.getModel().getElementAt(0).toString()));
		edt(() -> lListe.setSelectedIndex(0));
		klick(knopf(lDialog, "Start"));
		// The scenario counts as played once a "Neue Suche" tab appears; finde waits for it for up
		// to 20 s.
		finde(gFrame.getContentPane(), JTabbedPane.class, t -> t.indexOfTab("Neue Suche") >= 0);
		klick(knopf(lDialog, "Schließen"));
	}

	@Test
	void stTabZeigtLaenderUndWaehrungen() {
		for (String[] lFall : new String[][] {{"Länder", "Deutschland"}, {"Währungen", "USD"}}) {
			klick(eintrag("Debug", "StTab", lFall[0]));
			JDialog lStTab = dialog("StTab");
			JTable lTabelle = finde(lStTab, JTable.class, t -> true);
			// enthaelt reads the table model, so it runs on the EDT.
			assertTrue(edt(() -> enthaelt(lTabelle, lFall[1])), lFall[1]);
			klick(knopf(lStTab, "Schließen"));
		}
	}

	@Test
	void fehlermeldungMitDetails() {
		klick(eintrag("Debug", "Fehlermeldung"));
		JDialog lFehler = dialog("Fehler");
		finde(lFehler, JLabel.class, l -> l.getText().contains("Test 2 3 4"));
		// The label carries the message, while the text component carries the full exception text,
		// which starts with its class name.
		assertTrue(finde(lFehler, JTextComponent.class, t -> true).getText().startsWith("java.lang.Exception: Dies ist ein Test 2 3 4"));
		klick(knopf(lFehler, "OK"));
	}

	@Test
	void nurLesenSperrtDieAkte() {
		// This uses the same ISNR command that a recent-files entry sends.
		aktion("ISNR1000002");
		warte(() -> edt(() -> gFrame.getCurrentArbeitsPanel() != null && gFrame.getCurrentArbeitsPanel().getAkte() != null), "Akte");
		ArbeitsPanel lAkte = edt(gFrame::getCurrentArbeitsPanel);
		AbstractButton lSetzen = knopf(finde(lAkte, StatusPanel.class, p -> true), "Setzen");
		assertTrue(edt(lSetzen::isEnabled));
		// Picks the first JRadioButtonMenuItem anywhere under the Debug popup. Adding another
		// radio item ahead of it would change what this test toggles.
		klick(finde(((JMenu) eintrag("Debug")).getPopupMenu(), JRadioButtonMenuItem.class, r -> true));
		assertTrue(lAkte.isReadOnly());
		// Moves away and back to Status so the status view is shown again after the switch to
		// read-only.
		aktion("Aktenspiegel");
		aktion("Status");
		assertFalse(edt(lSetzen::isEnabled), "Rote Fahne setzen gesperrt");
	}

	@Test
	@Order(Integer.MAX_VALUE) // der Tab hält kein ArbeitsPanel, danach scheitert getCurrentArbeitsPanel (bekannt)
	void konditionenStamm2ZeigtDenEditorImTab() {
		klick(eintrag("Debug", "KonditionenStamm2"));
		JTabbedPane lTabs = finde(gFrame.getContentPane(), JTabbedPane.class, t -> t.indexOfTab("KonditionenPflege") >= 0);
		finde(lTabs, KonditionenStammPanel.class, p -> p.isShowing());
	}

	/** Der Menüeintrag unter dem Pfad (Menü, Untermenü, ..., Eintrag). */
	private static JMenuItem eintrag(String... rasPfad) {
		// The first path element is matched on the menu bar, and each later element inside the
		// previous element's popup. For example, ("Debug", "Größe", "Halb") goes menu, then
		// submenu, then item. Every element except the last must be a JMenu, or the cast fails. A
		// one-element path returns the top menu itself.
		JMenuItem lEintrag = finde(gFrame.getJMenuBar(), JMenu.class, m -> rasPfad[0].equals(m.getText()));
		for (String lsText : Arrays.asList(rasPfad).subList(1, rasPfad.length)) {
			lEintrag = finde(((JMenu) lEintrag).getPopupMenu(), JMenuItem.class, m -> lsText.equals(m.getText()));
		}
		return lEintrag;
	}

	private static boolean enthaelt(JTable rTabelle, String rsWert) {
		for (int i = 0; i < rTabelle.getRowCount(); i++) {
			for (int j = 0; j < rTabelle.getColumnCount(); j++) {
				// equals only matches cells whose value is a String with exactly this text.
				if (rsWert.equals(rTabelle.getValueAt(i, j))) {
					return true;
				}
			}
		}
		return false;
	}
}
