/*
 * Starts the client with no user ini in the home directory and walks through the login: a wrong
 * password, then a client.version in that ini that differs from the server, then a valid login.
 * After it, the test checks the main frame, the rights, the cached status table, the settings
 * loaded from the server and the log of the login.
 */
package com.calvalia.client.aia.system;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.sttab.StTabCache;

/** Start, Umgebung Local, Anmeldung mit falschem und richtigem Passwort, Rechte, Stammtabellen, Versionsprüfung. */
class StartTest {

	@Test
	void anmeldungWeistFalschesPasswortAbUndOeffnetDasHauptfenster() throws Exception {
		File lIni = new File(System.getProperty("user.home"), "InkaClientLocal.ini");
		// The ini is deleted first so the check below can show that the start copies one into the
		// home directory.
		lIni.delete();
		JDialog lLogin = starte();
		assertFalse(finde(lLogin, JComboBox.class, c -> true).isVisible(), "server.environment gesetzt: keine Auswahl");
		assertTrue(lIni.isFile(), "ini der Umgebung ins Home kopiert");
		anmelden(lLogin, "admin", "falsch");
		finde(lLogin, JLabel.class, l -> "Benutzer oder Passwort falsch".equals(l.getText()));
		assertTrue(edt(lLogin::isShowing), "der Login-Dialog bleibt offen");

		// eine andere client.version in der ini des Benutzers: das Programm startet nicht
		String lsIni = Files.readString(lIni.toPath());
		// The line is appended at the end, and lsIni keeps the original text so it can be restored
		// afterwards.
		Files.writeString(lIni.toPath(), lsIni + "client.version=1.9.9\n");
		anmelden(lLogin, "admin", "admin");
		klick(knopf(hinweis("Client- (1.9.9) und Server-Version (2.0.0) sind verschieden"), "OK"));
		// The version mismatch ends the start with a MainFrame that has no user.
		assertNull(edt(MainFrame.getInstance()::getUserinfo), "ohne Benutzer gestartet");
		Files.writeString(lIni.toPath(), lsIni);
		// Starting again after the mismatch brings back the same login dialog, now with the
		// restored ini.
		assertSame(lLogin, starte(), "neu gestartet");

		anmelden(lLogin, "admin", "admin");
		warte(() -> edt(() -> !lLogin.isShowing()), "Login-Dialog schließt");
		MainFrame lFrame = MainFrame.getInstance();
		warte(() -> edt(() -> lFrame.getUserinfo() != null && lFrame.getUserinfo().getSessionString() != null), "Session");
		assertTrue(edt(lFrame::isShowing));
		finde(lFrame.getContentPane(), JLabel.class, l -> "Andreas Adler".equals(l.getText()));
		finde(lFrame.getContentPane(), JLabel.class, l -> "Local".equals(l.getText()));
		assertTrue(edt(() -> Actions.gActionAkteAnlegen.isEnabled()), "Rechte des Administrators gesetzt");
		assertEquals("Akte abgeschlossen", StTabCache.gStatus.getStatusText(9));

		// die Einstellungen des Servers (server.propertiesurl) sind geladen; die Anmeldung loggt keinen Fehler
		assertEquals("elo.enterprise", InkaClientProperties.getString("EloActiveXName"));
		assertEquals("Server: file:stubs/server/client.properties", InkaClientProperties.msLastProvider);
		String lsLog = Files.readString(Path.of(InkaClientProperties.getString("debug.logfile")));
		// Only the log from the last occurrence of the marker on counts, which is the successful
		// login; without the marker, lastIndexOf gives -1 and substring throws.
		String lsAnmeldung = lsLog.substring(lsLog.lastIndexOf("Laden der Client-Properties von (lokal)"));
		assertFalse(lsAnmeldung.contains(" ERROR "), lsAnmeldung);
	}
}
