/*
 * Starts the client with -G and with -fp pointing at target/fp, where an ini file is written
 * first, and follows both options through the login dialog, the Debug menu and the settings table.
 * The settings are copied to the system clipboard with the table's own copy action and checked
 * there, including the source of each key.
 */
package com.calvalia.client.aia.system;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;

/** -g und -fp, Umgebung aus dem -fp-Verzeichnis, Einstellungen anzeigen, Tabelle kopieren. */
class StartOptionenTest {

	@Test
	void debugUndPropertyVerzeichnisWirkenBisInDieEinstellungen() throws Exception {
		File lIni = new File("target/fp/InkaClientLocal.ini");
		lIni.getParentFile().mkdirs();
		// The one key written here turns up later in the copy with this file as its source, which
		// shows that -fp made the client read this directory.
		Files.writeString(lIni.toPath(), "gui.KlappmenuEingeklappt=true\n");
		// The option is given as -G in capitals; the password check below requires it to work like
		// -g.
		JDialog lLogin = starte("-G", "-fp", "target/fp/");
		JTextComponent lPasswort = feld(lLogin, "Passwort");
		assertEquals("1", edt(() -> lPasswort.getText()), "-g belegt das Passwort vor");
		JComboBox<?> lUmgebung = finde(lLogin, JComboBox.class, c -> true);
		assertEquals("Per Parameter festgesetzt", lUmgebung.getSelectedItem());
		assertFalse(lUmgebung.isEnabled());

		anmelden(lLogin, "admin", "admin");
		MainFrame lFrame = MainFrame.getInstance();
		warte(() -> edt(() -> lFrame.getUserinfo() != null && lFrame.getUserinfo().getSessionString() != null), "Anmeldung");
		assertTrue(finde(lFrame.getJMenuBar(), JMenu.class, m -> "Debug".equals(m.getText())).isVisible());

		aktion("Einstellungen anzeigen");
		ExtendedTable lTabelle = finde(dialog("Einstellungen"), ExtendedTable.class, t -> true);
		// The action bound to ctrl C in the table's InputMap is called directly, so no key event
		// or keyboard focus is needed.
		edt(() -> lTabelle.getActionMap().get(lTabelle.getInputMap().get(KeyStroke.getKeyStroke("ctrl C")))
				.actionPerformed(new ActionEvent(lTabelle, 0, null)));
		// Reading the system clipboard needs a display; in headless mode Toolkit throws
		// HeadlessException.
		String lKopie = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// The copy is tab-separated, with a header row of key, value and source, and one line per
		// setting.
		assertTrue(lKopie.startsWith("Schlüssel\tWert\tHerkunft\n"), lKopie);
		assertTrue(lKopie.contains("\ngui.KlappmenuEingeklappt\ttrue\tLokal: target/fp/InkaClientLocal.ini\n"), lKopie);
		assertTrue(lKopie.contains("\nclient.version\t2.0.0\tIntern\n"), lKopie);
	}
}
