/*
 * Logged in as "sachbearbeiter", the tests check two limits on opening a case. A case that admin
 * has checked out on the server opens read-only after the user answers "Nur lesen". Case 1000005
 * is refused with a permission message, no panel stays open for it, and its status type must be 10
 * afterwards.
 */
package com.calvalia.client.aia.gui.masken;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.MainFrame;

import de.creditreform.aia.inkaserver.standin.AkteServiceBean;
import de.creditreform.aia.inkaserver.standin.InkaServer;
import de.creditreform.aia.inkaserver.standin.MitarbeiterServiceBean;
import de.creditreform.aia.inkaserver.ws.AkteUebersicht;

/** Als Sachbearbeiter: eine gesperrte Akte nur lesen, eine CTI-Akte ohne das CTI-Recht (Akten-Recht 64) gar nicht. */
class AkteOeffnenRechteTest {

	private static MainFrame gFrame;

	@BeforeAll
	static void starten() {
		gFrame = starteAngemeldet("sachbearbeiter", "inka");
	}

	@Test
	void vonAnderemGesperrteAkteOeffnetNurLesend() {
		AkteUebersicht lAdmin = new AkteUebersicht();
		lAdmin.setISNr("1000003");
		// A server session is opened for admin so that the checkout is made in admin's name and
		// not in the name of the logged-in user.
		lAdmin.setSessionString(InkaServer.openSession(MitarbeiterServiceBean.get().findByLogin("admin")));
		// The checkout result must be -1 before the client tries to open the case.
		assertEquals(-1, AkteServiceBean.get().checkoutAkte(lAdmin));
		aktion("ISNR1000003");
		antworte("Achtung!", "Nur lesen");
		warte(() -> edt(() -> gFrame.getOpenAkteArbeitsPanelIndex("1000003") >= 0), "Akte 1000003");
		assertTrue(edt(() -> gFrame.getCurrentArbeitsPanel().isReadOnly()));
	}

	@Test
	void ohneCtiRechtKeineNachbearbeitung() {
		aktion("ISNR1000005");
		AtomicReference<JDialog> lFehler = new AtomicReference<>();
		// Scans every showing dialog for a label with the permission text; String.valueOf keeps
		// labels with null text from throwing.
		warte(() -> edt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()
						&& !alle((JDialog) w, JLabel.class, l -> String.valueOf(l.getText()).contains("nicht die erforderlichen Berechtigungen")).isEmpty()) {
					lFehler.set((JDialog) w);
				}
			}
			return lFehler.get() != null;
		}), "Fehlermeldung");
		klick(knopf(lFehler.get(), "OK"));
		warte(() -> edt(() -> gFrame.getOpenAkteArbeitsPanelIndex("1000005") < 0), "kein Fenster für 1000005");
		// The status is read from the server side after the refusal.
		assertEquals(10, AkteServiceBean.get().findAkteByIsnr("1000005").getAktenStatus().getCurrentStatusDaten().getTyp());
	}
}
