/*
 * Checks main window behaviour in one shared admin session. It covers context help through F1 and
 * the help action, the about dialog, the error shown when the log directory cannot be opened, and
 * tab rotation with back and forward navigation. Only the help test carries an order, so
 * OrderAnnotation runs it first, before any case tab exists. The tab test opens cases 1000003 and
 * 1000004 and leaves them open.
 */
package com.calvalia.client.aia.gui;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.help.JHelp;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.calvalia.client.aia.system.Main;

/** Hilfe (F1, Hilfe ▸ Hilfe), über, Log-Verzeichnis öffnen, Tabs und Bereiche vor und zurück. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HauptfensterTest {

	private static MainFrame gFrame;

	@BeforeAll
	static void starten() {
		gFrame = starteAngemeldet("admin", "admin");
	}

	@Test
	@Order(1) // noch ohne Tab: Startseite
	void f1ZeigtDieStartseiteUndMitAkteDieAktenbearbeitung() {
		JComponent lInhalt = (JComponent) gFrame.getContentPane();
		// Reads the action bound to F1 from the content pane's ancestor input map and invokes it
		// directly, so no real keyboard focus is needed.
		Object lTaste = lInhalt.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke("F1"));
		edt(() -> lInhalt.getActionMap().get(lTaste).actionPerformed(new ActionEvent(lInhalt, 0, null)));
		// With no case tab open, help shows the topic "start"; after case 1000001 is opened, help
		// must switch to "Aktenbearbeitung".
		warte(() -> "start".equals(hilfeThema()), "Hilfe auf der Startseite");

		aktion("ISNR1000001");
		warte(() -> edt(() -> gFrame.getCurrentArbeitsPanel() != null && gFrame.getCurrentArbeitsPanel().getAkte() != null), "Akte");
		aktion("Hilfe");
		warte(() -> "Aktenbearbeitung".equals(hilfeThema()), "Hilfe zur Aktenbearbeitung");
	}

	@Test
	void ueberZeigtClientUndServerVersion() {
		aktion("über");
		JDialog lUeber = dialog("über...");
		assertTrue(finde(lUeber, JOptionPane.class, p -> true).getMessage().toString()
				.contains("Client-Version: 2.0.0<br>Server-Version: 2.0.0<br>"));
		klick(knopf(lUeber, "OK"));
	}

	@Test
	void logVerzeichnisOhneDateimanagerZeigtDieMeldung() {
		aktion("Log-Verzeichnis öffnen");
		JDialog lFehler = dialog("Fehler");
		finde(lFehler, JLabel.class, l -> l.getText().contains("Fehler beim Öffnen des Log-Verzeichnisses!"));
		// The detail area is checked for the client home path only when java.awt.Desktop is
		// supported; otherwise only the error label is required.
		if (Desktop.isDesktopSupported()) {
			assertTrue(finde(lFehler, JTextArea.class, t -> true).getText().contains(Main.inkaClientHomePath()));
		}
		klick(knopf(lFehler, "OK"));
	}

	@Test
	void tabsRotierenUndZurueckFuehrtZumVorigenTab() {
		aktion("ISNR1000003");
		aktion("ISNR1000004");
		// Finds the tab pane that contains the 1000004 tab and waits until that tab is selected,
		// so rotation starts from the last tab.
		JTabbedPane lTabs = finde(gFrame.getContentPane(), JTabbedPane.class, t -> t.indexOfTab("1000004") >= 0);
		warte(() -> edt(() -> "1000004".equals(lTabs.getTitleAt(lTabs.getSelectedIndex()))), "1000004 gewählt");
		// TabVor on the last tab wraps to index 0, and TabZurück on index 0 wraps back to the last
		// index.
		aktion("TabVor");
		assertEquals(0, edt(lTabs::getSelectedIndex), "vom letzten Tab zum ersten");
		aktion("TabZurück");
		assertEquals(lTabs.getTabCount() - 1, edt(lTabs::getSelectedIndex));
		// Zurück and Vor follow the history of shown tabs: back goes to tab 0, the tab shown
		// before, and forward returns to the last tab.
		aktion("Zurück");
		assertEquals(0, edt(lTabs::getSelectedIndex), "zurück zum zuvor gezeigten Tab");
		aktion("Vor");
		assertEquals(lTabs.getTabCount() - 1, edt(lTabs::getSelectedIndex));
	}

	/** Das Thema, das das Hilfefenster zeigt (null, solange es nicht sichtbar ist). */
	private static String hilfeThema() {
		// Looks for a showing frame titled "Inka Hilfe" and reads the current id from the model of
		// the first JHelp inside it. Returns null while no such frame is showing, so callers keep
		// polling.
		return edt(() -> Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && "Inka Hilfe".equals(f.getTitle()))
				.map(f -> alle(f, JHelp.class, h -> true).get(0).getModel().getCurrentID().id).findFirst().orElse(null));
	}
}
