/*
 * Exercises the conditions screen of case 1000002. First, changed conditions saved without a
 * reason are refused and the stored BV value stays at 85. Then the standard values replace it, an
 * EP row is filled and a row of the lower table deleted, and a save with a reason stores
 * everything and shows it in the history. A second test checks that an unchanged case closes
 * without any question. konditionen reads the stored conditions by kind prefix and BV/EP flag, and
 * staffel bundles the button click, the warning and the table lookup.
 */
package com.calvalia.client.aia.gui.masken.akte;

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

import de.creditreform.aia.inkaserver.standin.AkteServiceBean;
import de.creditreform.aia.inkaserver.standin.HistoryServiceBean;
import de.creditreform.aia.inkaserver.ws.HistorySuchDaten;
import de.creditreform.aia.inkaserver.ws.Konditionen;

/** Konditionen der Akte: unverändert ohne Frage, Standardwerte, EP-Staffel neu/löschen, Speichern nur mit Grund, Historie. */
class KonditionenPanelTest {

	@BeforeAll
	static void starten() {
		starteAngemeldet("admin", "admin");
	}

	@Test
	void konditionenAendernUndMitGrundSpeichern() {
		oeffne("1000002");
		aktion("Konditionen");
		KonditionenPanel lPanel = finde(MainFrame.getInstance(), KonditionenPanel.class, Component::isShowing);
		// The stored BV value before any change; the refused save below must leave it at 85.
		zeigt(lPanel, "AIABearbeitungsverguetung", "85,00 EUR");

		// geänderte Konditionen ohne Grund: nicht gespeichert
		staffel(lPanel, "EpVkNeu");
		aktion("SAVE");
		// Cancelling the reason dialog counts as giving no reason and leads to the error dialog.
		klick(knopf(dialog("Konditionswechsel"), "Abbrechen"));
		JDialog lFehler = dialog("Fehler");
		finde(lFehler, JLabel.class, l -> l.getText().contains("Bei geänderten Konditionen muss ein Grund angegeben werden."));
		klick(knopf(lFehler, "OK"));
		assertEquals(85.0, konditionen("V", "BV")[0].getWert());

		// Standardwerte aus der Konditionensuche (Konditionenmodell des Mitglieds), GLV-BV 10 % davon
		klick(knopf(lPanel, "Standardwerte"));
		antworte("Warnung", "OK");
		// The standard values set the BV to 80 and the GLV BV to 10 percent of it, 8.
		zeigt(lPanel, "AIABearbeitungsverguetung", "80,00 EUR");
		zeigt(lPanel, "GlvBearbeitungsverguetung", "8,00 EUR");
		JTable lVk = staffel(lPanel, "EpVkNeu");
		edt(() -> {
			// Row 1 gets 5000 in column 0 and 0.1 in column 1, which the stored EP condition must
			// show as getForderungAb and getWert.
			lVk.setValueAt(5000d, 1, 0);
			lVk.setValueAt(0.1d, 1, 1);
		});
		JTable lEk = finde(lPanel, JTable.class, t -> "TabelleEkEpStaffelUnten".equals(t.getName()));
		// Row 0 of the lower table is selected so EpEkLoeschen removes it; afterwards no stored E
		// condition with flag EP may remain.
		edt(() -> lEk.setRowSelectionInterval(0, 0));
		staffel(lPanel, "EpEkLoeschen");

		aktion("SAVE");
		JDialog lGrund = dialog("Konditionswechsel");
		JTextArea lText = finde(lGrund, JTextArea.class, t -> true);
		edt(() -> lText.setText("Staffel ab 5000 vereinbart"));
		klick(knopf(lGrund, "OK"));
		// Exactly one V BV condition with value 80 must exist, so the standard value replaced the
		// old one instead of being added beside it.
		warte(() -> konditionen("V", "BV").length == 1 && konditionen("V", "BV")[0].getWert() == 80, "Konditionen gespeichert");
		assertEquals(8.0, konditionen("G", "BV")[0].getWert());
		assertEquals(0.1, Arrays.stream(konditionen("V", "EP")).filter(k -> k.getForderungAb() == 5000).findFirst().get().getWert());
		assertEquals(0, konditionen("E", "EP").length);

		HistorySuchDaten lSuche = new HistorySuchDaten();
		lSuche.setISNr("1000002");
		// The reason text is stored as the first remark in the conditions history.
		assertEquals("Staffel ab 5000 vereinbart", HistoryServiceBean.get().getKonditionen(lSuche).getBemerkung()[0]);
		aktion("HistKond");
		JDialog lHistorie = dialog("Historie der Konditionen");
		// The history table is accepted only once it has five rows; column 1 of row 0 holds the
		// user who made the change.
		JTable lTabelle = finde(lHistorie, JTable.class, t -> t.getRowCount() == 5);
		assertEquals("Andreas Adler", edt(() -> lTabelle.getValueAt(0, 1)));
		klick(knopf(lHistorie, "Schließen"));
	}

	/** Die Konditionen einer gespeicherten Akte, die niemand ändert, gelten beim Schließen als unverändert. */
	@Test
	void unveraenderteKonditionenSchliessenOhneFrage() {
		oeffne("1000003");
		aktion("Konditionen");
		finde(MainFrame.getInstance(), KonditionenPanel.class, Component::isShowing);
		aktion("Schliessen");
		// A negative index means the case is no longer open; no dialog is answered, so a question
		// would keep the case open and the wait would fail.
		warte(() -> edt(() -> MainFrame.getInstance().getOpenAkteArbeitsPanelIndex("1000003") < 0), "Akte ohne Frage geschlossen");
	}

	/** Klickt den Staffel-Knopf (Neu/Löschen), bestätigt die Warnung und liefert die Tabelle der Staffel. */
	private static JTable staffel(KonditionenPanel rPanel, String rsKommando) {
		// Buttons are matched by action command, not by their text.
		klick(finde(rPanel, AbstractButton.class, b -> rsKommando.equals(b.getActionCommand())));
		antworte("Warnung", "OK");
		// Returns the upper table named TabelleVkEpStaffelOben whichever command was clicked.
		return finde(rPanel, JTable.class, t -> "TabelleVkEpStaffelOben".equals(t.getName()));
	}

	private static void zeigt(KonditionenPanel rPanel, String rsFeld, String rsText) {
		JTextComponent lFeld = feld(rPanel, rsFeld);
		// The text is compared again on every poll, because the field may be filled after the
		// triggering action returns.
		warte(() -> edt(() -> rsText.equals(lFeld.getText())), rsFeld + " = " + rsText);
	}

	private static Konditionen[] konditionen(String rsArt, String rsKz) {
		// The kind is matched as a prefix and the flag exactly; an empty array means no such
		// condition is stored.
		return Arrays.stream(AkteServiceBean.get().findAkteByIsnr("1000002").getKonditionen())
				.filter(k -> k.getKonditionsArt().startsWith(rsArt) && rsKz.equals(k.getBVEPKZ())).toArray(Konditionen[]::new);
	}
}
