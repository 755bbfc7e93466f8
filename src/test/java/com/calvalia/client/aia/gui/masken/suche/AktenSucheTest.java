/*
 * Runs the file search twice in one search panel: first by ISNr, expecting the no-hit dialog, then
 * by creditor reference pattern, after which the first hit is opened. It then asks the server,
 * through another user's session, to check out the opened file, which shows that opening it
 * checked it out.
 */
package com.calvalia.client.aia.gui.masken.suche;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;

import de.creditreform.aia.inkaserver.standin.AkteServiceBean;
import de.creditreform.aia.inkaserver.standin.InkaServer;
import de.creditreform.aia.inkaserver.standin.MitarbeiterServiceBean;
import de.creditreform.aia.inkaserver.ws.AkteUebersicht;

/** Akten suchen (mit *, ohne Treffer) und die gewählte Akte öffnen. */
class AktenSucheTest {

	@Test
	void suchtMitSternMeldetKeineTrefferUndOeffnetDieGewaehlteAkte() {
		MainFrame lFrame = starteAngemeldet("admin", "admin");
		aktion("Neue Suche");
		ArbeitsPanel lSuche = edt(lFrame::getCurrentArbeitsPanel);
		JTextComponent lIsnr = feld(lSuche, "AkteSuchenISNr");
		edt(() -> lIsnr.setText("999"));
		klick(knopf(lSuche, "Suchen"));
		// ISNr 999 matches no file, so a dialog titled Keine Treffer appears and is closed with
		// OK.
		antworte("Keine Treffer", "OK");

		// The ISNr is cleared so the earlier 999 does not take part in the next search.
		edt(() -> lIsnr.setText(""));
		BeteiligterSuchPanel lGlaeubiger = finde(lSuche, BeteiligterSuchPanel.class, p -> true);
		// The * acts as a wildcard; with the ISNr empty, gl-* matches exactly two files.
		edt(() -> lGlaeubiger.setAktenzeichen("gl-*"));
		klick(knopf(lSuche, "Suchen"));
		JTable lTreffer = finde(lSuche, JTable.class, t -> "Suchergebnisse".equals(t.getName()));
		assertEquals(2, (int) edt(lTreffer::getRowCount));
		assertEquals("1000001", edt(() -> lTreffer.getValueAt(0, 0)));
		assertEquals("1000002", edt(() -> lTreffer.getValueAt(1, 0)));

		edt(() -> lTreffer.setRowSelectionInterval(0, 0));
		klick(knopf(lSuche, "Öffnen"));
		warte(() -> edt(() -> lFrame.getOpenAkteArbeitsPanelIndex("1000001") >= 0), "Akte 1000001 geöffnet");
		finde(lFrame.getContentPane(), JLabel.class, l -> "Müller Maschinenbau GmbH".equals(l.getText().trim()));
		// die Akte ist für admin (ID 1) ausgecheckt
		AkteUebersicht lAndere = new AkteUebersicht();
		lAndere.setISNr("1000001");
		// The session belongs to the login sachbearbeiter, so the checkout request comes from
		// someone other than admin.
		lAndere.setSessionString(InkaServer.openSession(MitarbeiterServiceBean.get().findByLogin("sachbearbeiter")));
		assertEquals(1, AkteServiceBean.get().checkoutAkte(lAndere));
	}
}
