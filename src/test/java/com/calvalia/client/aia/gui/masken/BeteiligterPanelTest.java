/*
 * Runs two Swing UI tests on the parties panel of a case file, driving the main frame through the
 * statically imported helpers and checking the result by reading the service beans' state
 * directly. The first test saves a changed creditor street, then reopens the file to check it; it
 * then shows that a changed debtor street is rejected when the reason dialog is cancelled. The
 * second test replaces the correspondent through the search dialog and a reason dialog with a
 * minimum length. It then checks the taken-over purchase conditions, the correspondent history and
 * the status-history remark.
 */
package com.calvalia.client.aia.gui.masken;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.masken.akte.KonditionenPanel;

import de.creditreform.aia.inkaserver.standin.AkteServiceBean;
import de.creditreform.aia.inkaserver.standin.HistoryServiceBean;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.HistorySuchDaten;
import de.creditreform.aia.inkaserver.ws.Konditionen;

/** Beteiligte der Akte bearbeiten, Korrespondenten wechseln. */
class BeteiligterPanelTest {

	@BeforeAll
	static void anmelden() {
		// Both tests depend on this single login, since neither logs in itself.
		starteAngemeldet("admin", "admin");
	}

	@Test
	void glaeubigeradresseWirdGespeichertSchuldneraenderungNurMitGrund() {
		oeffne("1000003");
		BeteiligterPanel lGl = bearbeite("Gläubiger");
		setze(feld(lGl, "StrasseTextarea"), "Neue Str. 5");
		aktion("SAVE");
		// The stored file is checked through a condition handed to warte rather than asserted
		// straight after SAVE.
		warte(() -> "Neue Str. 5".equals(akte("1000003").getGlaeubiger().getStrasse()), "Gläubiger gespeichert");
		aktion("SAVECLOSE");
		// Closing and reopening shows that the street comes back from storage, not from the
		// still-open form.
		oeffne("1000003");
		aktion("Gläubiger");
		JTextComponent lStrasse = feld(panel(), "StrasseTextarea");
		assertEquals("Neue Str. 5", edt(() -> lStrasse.getText()));

		BeteiligterPanel lSl = bearbeite("Schuldner");
		setze(feld(lSl, "StrasseTextarea"), "1 Main Street");
		aktion("SAVE");
		// Cancelling the reason dialog leaves the debtor change without a reason, which must lead
		// to the error below.
		klick(knopf(dialog("Schuldneränderung"), "Abbrechen"));
		JDialog lFehler = dialog("Fehler");
		finde(lFehler, JLabel.class, l -> l.getText().contains("Bei geänderten Schuldnerdaten muss ein Grund angegeben werden."));
		klick(knopf(lFehler, "OK"));
		// After the rejected save, the stored debtor street must still be the earlier value.
		assertEquals("200 Boylston Street", akte("1000003").getSchuldner().getStrasse());
	}

	@Test
	void korrespondentenwechselBestimmtEinkaufskonditionenUndHistorisiert() {
		oeffne("1000001");
		aktion("Korrespondent");
		klick(knopf(panel(), "Korrespondent wechseln"));
		JDialog lSuche = dialog("Beteiligtersuche");
		JTable lTreffer = finde(lSuche, JTable.class, t -> t.getRowCount() == 2);
		edt(() -> {
			// No row order is assumed: column 1 of row 0 decides whether row 0 or row 1 is the
			// candidate starting with Recouvrement.
			int liZeile = lTreffer.getValueAt(0, 1).toString().startsWith("Recouvrement") ? 0 : 1;
			lTreffer.setRowSelectionInterval(liZeile, liZeile);
		});
		klick(knopf(lSuche, "Übernehmen"));
		JDialog lGrund = dialog("Neuer Korrespondent");
		JTextArea lText = finde(lGrund, JTextArea.class, t -> true);
		AbstractButton lOk = knopf(lGrund, "OK");
		setze(lText, "zu kurz");
		// OK must stay disabled while the reason is too short; the failure message names the
		// parameter that sets the minimum.
		assertFalse(edt(() -> lOk.isEnabled()), "der Grund braucht mehr als historie.bemerkung.minimum Zeichen");
		setze(lText, "Korrespondent in Lyon ist näher");
		klick(lOk);
		antworte("Wechsel des Korrespondenten", "OK");
		KonditionenPanel lKonditionen = finde(MainFrame.getInstance(), KonditionenPanel.class, Component::isShowing);
		// 45.0 shows that the new correspondent's purchase conditions were applied in the form
		// before saving.
		assertEquals(45.0, edt(() -> ekBv(lKonditionen.getKonditionen())));

		aktion("SAVE");
		warte(() -> akte("1000001").getKorrespondent().getID() == 24, "Korrespondent gespeichert");
		assertEquals(45.0, ekBv(akte("1000001").getKonditionen()));
		HistorySuchDaten lSuchDaten = new HistorySuchDaten();
		lSuchDaten.setISNr("1000001");
		// The first entry of the correspondent history must be the replaced correspondent, ID 21.
		assertEquals(21, HistoryServiceBean.get().getKorrespondenten(lSuchDaten).getKorrespondenten()[0].getID());
		// der Grund steht mit dem abgelösten Korrespondenten in der Statushistorie
		assertTrue(akte("1000001").getAktenStatus().getHistoryStatusDatenList().stream()
				.anyMatch(s -> String.valueOf(s.getBemerkung()).matches("\\{21,\\d{8}\\}Korrespondent in Lyon ist näher")));
	}

	/**
	 * Switches to the named tab and presses Bearbeiten on the panel now showing; the panel is
	 * returned so callers can reach its fields.
	 */
	private static BeteiligterPanel bearbeite(String rsReiter) {
		aktion(rsReiter);
		BeteiligterPanel lPanel = panel();
		klick(knopf(lPanel, "Bearbeiten"));
		return lPanel;
	}

	private static BeteiligterPanel panel() {
		// Filtering on isShowing picks the panel of the current tab rather than a hidden one.
		return finde(MainFrame.getInstance(), BeteiligterPanel.class, Component::isShowing);
	}

	private static void setze(JTextComponent rFeld, String rsText) {
		edt(() -> rFeld.setText(rsText));
	}

	private static Akte akte(String rsIsnr) {
		return AkteServiceBean.get().findAkteByIsnr(rsIsnr);
	}

	/**
	 * Returns the value of the first condition whose type starts with E and whose BVEPKZ is BV, or
	 * -1 if none matches, so a missing condition fails the 45.0 check instead of throwing.
	 */
	private static double ekBv(Konditionen[] raKonditionen) {
		return Arrays.stream(raKonditionen).filter(k -> k.getKonditionsArt().startsWith("E") && "BV".equals(k.getBVEPKZ()))
				.mapToDouble(Konditionen::getWert).findFirst().orElse(-1);
	}
}
