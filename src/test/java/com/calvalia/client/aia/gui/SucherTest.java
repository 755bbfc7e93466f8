/*
 * Exercises the debug menu entry "Sucher". The test writes three case numbers to c:/isnr.txt and
 * starts the client with -g and a settings folder that turns on auto-opening of single hits. A
 * container listener records every case whose booking overview gets added. The two input prompts
 * are answered with 2 and then 0. Afterwards exactly two distinct cases from the list must have
 * shown an overview, and only the search tab may remain.
 */
package com.calvalia.client.aia.gui;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ContainerEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.masken.abrechnung.BuchungsuebersichtPanel;

/** Debug ▸ "Sucher" (-g): öffnet zufällige Akten aus c:/isnr.txt mit ihrer Buchungsübersicht und schließt sie, bis 0 eingegeben wird. */
class SucherTest {

	private static final File gListe = new File("c:/isnr.txt");

	@AfterAll
	static void aufraeumen() {
		// File.delete returns false instead of throwing, so a parent that cannot be removed is
		// simply left in place.
		gListe.delete();
		gListe.getParentFile().delete();
	}

	@Test
	void sucherOeffnetZufaelligeAktenMitBuchungsuebersicht() throws Exception {
		gListe.getParentFile().mkdirs();
		Files.writeString(gListe.toPath(), "1000001\n1000002\n1000003\n");
		new File("target/sucher").mkdirs();
		// die Klicker-Schleife setzt voraus, dass eine Suche mit einem Treffer die Akte gleich öffnet
		Files.writeString(new File("target/sucher/InkaClientLocal.ini").toPath(), "gui.EinTrefferAutoOeffnen=true\n");
		// -fp points the client at the folder holding the ini file written just above.
		MainFrame lFrame = starteAngemeldet("admin", "admin", "-g", "-fp", "target/sucher/");
		// The set is synchronized because the listener adds entries on the event thread while the
		// test thread reads them. The linked set keeps insertion order and collapses repeats of
		// the same case.
		Set<String> lBuchungen = Collections.synchronizedSet(new LinkedHashSet<>());
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			// When a BuchungsuebersichtPanel is added, the case number of the work panel current
			// at that moment is recorded.
			if (e.getID() == ContainerEvent.COMPONENT_ADDED && ((ContainerEvent) e).getChild() instanceof BuchungsuebersichtPanel) {
				lBuchungen.add(lFrame.getCurrentArbeitsPanel().getAkte().getISNr());
			}
		}, AWTEvent.CONTAINER_EVENT_MASK);

		JMenu lDebug = finde(lFrame.getJMenuBar(), JMenu.class, m -> "Debug".equals(m.getText()));
		// The "Sucher" item is picked from the Debug menu's components by its text; get() throws
		// if the item is missing.
		klick((JMenuItem) edt(() -> List.of(lDebug.getMenuComponents()).stream()
				.filter(c -> c instanceof JMenuItem && "Sucher".equals(((JMenuItem) c).getText())).findFirst().get()));
		// Each prompt is matched by its exact label text. Answering 2 runs two rounds, and the
		// later 0 ends the loop.
		eingabe("Anzahl (3)?", "2");
		eingabe("Anzahl (1)?", "0");

		assertEquals(2, lBuchungen.size(), "zwei Akten mit Buchungsübersicht: " + lBuchungen);
		assertTrue(List.of("1000001", "1000002", "1000003").containsAll(lBuchungen), lBuchungen.toString());
		JTabbedPane lTabs = finde(lFrame.getContentPane(), JTabbedPane.class, t -> t.indexOfTab("Neue Suche") >= 0);
		// A single remaining tab shows that every opened case was closed again.
		assertEquals(1, (int) edt(() -> lTabs.getTabCount()), "die Akten sind wieder geschlossen");
	}

	/** Beantwortet die Eingabe des Klickers. */
	private static void eingabe(String rsFrage, String rsAntwort) {
		// A one-element array lets the lambda hand back the dialog it found; if several dialogs
		// match, the last one in window order wins.
		JDialog[] lDialog = new JDialog[1];
		warte(() -> edt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !alle((JDialog) w, JLabel.class, l -> rsFrage.equals(l.getText())).isEmpty()) {
					lDialog[0] = (JDialog) w;
				}
			}
			return lDialog[0] != null;
		}), rsFrage);
		// The answer goes into the first text field found in that dialog.
		JTextField lFeld = finde(lDialog[0], JTextField.class, f -> true);
		edt(() -> lFeld.setText(rsAntwort));
		klick(knopf(lDialog[0], "OK"));
	}
}
