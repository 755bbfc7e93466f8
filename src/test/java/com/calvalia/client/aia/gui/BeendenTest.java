/*
 * Installs a SecurityManager that turns each System.exit into a recorded status plus a
 * SecurityException, so the client can "end" several times in one JVM. One test runs through
 * quitting with no tab open, cancelling, closing the question window, and closing the frame with
 * save-and-quit.
 */
package com.calvalia.client.aia.gui;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.security.Permission;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;

import de.creditreform.aia.inkaserver.standin.AkteServiceBean;

/** Datei ▸ Beenden und das Schließen des Fensters; System.exit wird abgefangen und mitgezählt. */
class BeendenTest {

	/**
	 * Exits are recorded on client threads while the test thread polls the list, so the list must
	 * be thread-safe.
	 */
	private static final List<Integer> gExits = new CopyOnWriteArrayList<>();
	/**
	 * Read in checkExit on whichever thread calls exit.
	 */
	private static volatile boolean gbFrei;

	@BeforeAll
	static void fangeExitAb() {
		System.setSecurityManager(new SecurityManager() {
			// Every other permission passes unchecked, so only exit is intercepted.
			@Override
			public void checkPermission(Permission rPermission) {
			}

			@Override
			public void checkExit(int viStatus) {
				if (!gbFrei) {
					gExits.add(viStatus);
					// Throwing stops the exit after its status has been recorded.
					throw new SecurityException("exit " + viStatus);
				}
			}
		});
	}

	@AfterAll
	static void erlaubeExit() {
		// Lets System.exit through again so the JVM can end once the tests are done.
		gbFrei = true;
	}

	@Test
	void beendenFragtBeiOffenerAkteNachUndSpeichertVorDemEnde() {
		MainFrame lFrame = starteAngemeldet("admin", "admin");
		aktion("Beenden");
		// With no tab open, Beenden exits at once with status 0.
		warte(() -> gExits.equals(List.of(0)), "Ende ohne Rückfrage, wenn kein Tab offen ist");

		aktion("ISNR1000001");
		AIADateChooser lVerjaehrung = finde(lFrame.getContentPane(), AIADateChooser.class, Component::isShowing);
		// GregorianCalendar months count from 0, so 5 means June: 30 June 2031.
		Date lDatum = new GregorianCalendar(2031, 5, 30).getTime();
		edt(() -> lVerjaehrung.setDate(lDatum));
		aktion("Beenden");
		JDialog lFrage = dialog("Beenden");
		assertTrue(finde(lFrage, JCheckBox.class, c -> c.getText().startsWith("1000001, ")).isSelected(), "geänderte Akte vorgewählt");
		klick(knopf(lFrage, "Nicht beenden"));
		assertEquals(1, gExits.size());

		aktion("Beenden");
		JDialog lGeschlossen = dialog("Beenden");
		// The close request is queued as a WINDOW_CLOSING event; the empty edt call afterwards
		// flushes the queue, so any exit it caused would already be recorded.
		SwingUtilities.invokeLater(() -> lGeschlossen.dispatchEvent(new WindowEvent(lGeschlossen, WindowEvent.WINDOW_CLOSING)));
		warte(() -> !lGeschlossen.isShowing(), "Rückfrage geschlossen");
		edt(() -> {});
		assertEquals(1, gExits.size(), "das Schließen der Rückfrage beendet nicht");

		// Closing the main frame leads to the same Beenden question.
		SwingUtilities.invokeLater(() -> lFrame.dispatchEvent(new WindowEvent(lFrame, WindowEvent.WINDOW_CLOSING)));
		antworte("Beenden", "Speichern und beenden");
		warte(() -> gExits.equals(List.of(0, 0)), "Ende nach dem Speichern, ohne Fehlermeldung beim Freigeben");
		// The date is stored in the server data as an ISO date string.
		assertEquals(InkaCalculationUtil.toISODate(lDatum), AkteServiceBean.get().findAkteByIsnr("1000001").getVerjaehrungsDatum());
	}
}
