/*
 * Works on the claims screen of case 1000001, which is opened once and kept in gPanel, so both
 * tests share the panel and the stored claims. The first test adds, edits and deletes claims and
 * follows the displayed main claim total after each step. The second walks the entry dialog's
 * checks for an empty number, a duplicate number and bad dates. Table contents come from the panel
 * and stored data from forderungen, where betrag(String) returns -1 for an absent number.
 */
package com.calvalia.client.aia.gui.masken.akte;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.MainFrame;

import de.creditreform.aia.inkaserver.standin.AkteServiceBean;
import de.creditreform.aia.inkaserver.ws.Forderung;

/** Forderungen der Akte erfassen, bearbeiten, löschen; die Summen folgen, gespeichert wird in den Stand-in. */
class ForderungenPanelTest {

	/**
	 * Set once in oeffneForderungen and used by every test and helper.
	 */
	private static ForderungenPanel gPanel;

	@BeforeAll
	static void oeffneForderungen() {
		starteAngemeldet("admin", "admin");
		oeffne("1000001");
		aktion("Forderungen");
		gPanel = finde(MainFrame.getInstance(), ForderungenPanel.class, Component::isShowing);
		// Starting total; every later total in the first test is derived from it.
		zeigt("1.450,50 EUR");
	}

	@Test
	void forderungErfassenBearbeitenLoeschen() {
		klick(knopf(gPanel, "Hinzufügen/Erfassen"));
		JDialog lDialog = dialog("Forderung erfassen");
		klick(finde(lDialog, JRadioButton.class, r -> "RechnungRadio".equals(r.getName())));
		setze(feld(lDialog, "NummerTextfeld"), "RE-2023-1300");
		betrag(lDialog, 300);
		klick(knopf(lDialog, "Speichern"));
		warte(() -> betrag("RE-2023-1300") == 300, "neue Forderung gespeichert");
		// 1,450.50 plus the new 300 gives 1,750.50.
		zeigt("1.750,50 EUR");

		waehle("RE-2023-1300");
		klick(knopf(gPanel, "Bearbeiten"));
		lDialog = dialog("Forderung erfassen");
		betrag(lDialog, 350);
		klick(knopf(lDialog, "Speichern"));
		warte(() -> betrag("RE-2023-1300") == 350, "geänderte Forderung gespeichert");
		// Raising the new claim from 300 to 350 adds 50, giving 1,800.50.
		zeigt("1.800,50 EUR");

		List<String> lUebrig = nummern();
		// The expected list is the sorted current numbers without the one being deleted, so the
		// later comparison does not depend on row order.
		lUebrig.remove("ZA-2023-12");
		waehle("ZA-2023-12");
		klick(knopf(gPanel, "Löschen"));
		antworte("Löschen...", "Ja");
		// Removing the payment raises the total by 200, from 1,800.50 to 2,000.50, so the payment
		// counted as minus 200.
		zeigt("2.000,50 EUR");
		assertEquals(lUebrig, nummern(), "die Tabelle zeigt die übrigen Forderungen");
		aktion("SAVE");
		// The stored claim is only checked after SAVE; three stored claims must then remain.
		warte(() -> betrag("ZA-2023-12") < 0, "Zahlung gelöscht");
		assertEquals(3, forderungen().length);
	}

	@Test
	void erfassenPrueftNummerUndDatum() {
		klick(knopf(gPanel, "Hinzufügen/Erfassen"));
		JDialog lDialog = dialog("Forderung erfassen");
		klick(finde(lDialog, JRadioButton.class, r -> "GutschriftRadio".equals(r.getName())));
		betrag(lDialog, 50);
		klick(knopf(lDialog, "Speichern"));
		// An empty number is rejected first; bestaetige closes each message before the next input
		// is made.
		bestaetige("Das Feld Nummer ist ein Pflichtfeld!");
		setze(feld(lDialog, "NummerTextfeld"), "RE-2023-1187");
		klick(knopf(lDialog, "Speichern"));
		// RE-2023-1187 already exists, so it is rejected as a duplicate.
		bestaetige("Die Nummer der Forderung existiert bereits!");
		setze(feld(lDialog, "NummerTextfeld"), "GS-2024-1");
		setze(feld(lDialog, "RechnungsDatumTextfeld"), "x1.12.2023");
		klick(knopf(lDialog, "Speichern"));
		// An unparseable date brings two messages in turn, the format hint and then the
		// required-date message.
		bestaetige("<html>Bitte geben Sie das Datum in");
		bestaetige("Die drei Datumfelder sind Pflichtfelder!");
		setze(feld(lDialog, "RechnungsDatumTextfeld"), "31.02.2023");
		klick(knopf(lDialog, "Speichern"));
		// 31.02.2023 gives no format hint but is still refused with the required-date message.
		bestaetige("Die drei Datumfelder sind Pflichtfelder!");
		klick(knopf(lDialog, "Abbrechen"));
		// Cancelling must store nothing, which the -1 result of betrag confirms.
		assertTrue(betrag("GS-2024-1") < 0, "nichts erfasst");

		// The dialog is opened again to show that fixing the date after a date error still saves
		// the number entered earlier.
		klick(knopf(gPanel, "Hinzufügen/Erfassen"));
		lDialog = dialog("Forderung erfassen");
		klick(finde(lDialog, JRadioButton.class, r -> "GutschriftRadio".equals(r.getName())));
		betrag(lDialog, 50);
		setze(feld(lDialog, "NummerTextfeld"), "GS-2024-1");
		setze(feld(lDialog, "RechnungsDatumTextfeld"), "x1.12.2023");
		klick(knopf(lDialog, "Speichern"));
		bestaetige("<html>Bitte geben Sie das Datum in");
		bestaetige("Die drei Datumfelder sind Pflichtfelder!");
		setze(feld(lDialog, "RechnungsDatumTextfeld"), "01.12.2023");
		klick(knopf(lDialog, "Speichern"));
		warte(() -> betrag("GS-2024-1") == 50, "die Nummer nach dem Datumsfehler gespeichert");
		waehle("GS-2024-1");
		klick(knopf(gPanel, "Löschen"));
		antworte("Löschen...", "Ja");
		aktion("SAVE");
		// Removes the credit again, so the stored claims are the same whichever test runs first.
		warte(() -> betrag("GS-2024-1") < 0, "wieder gelöscht");
	}

	/** Der Betrag wie nach der Eingabe ins Feld (der Dialog liest den Wert des Feldes). */
	private static void betrag(JDialog rDialog, double vdBetrag) {
		JFormattedTextField lFeld = (JFormattedTextField) feld(rDialog, "BetragTextfeld");
		// setValue sets the value property directly, which the dialog reads, so no text has to be
		// committed.
		edt(() -> lFeld.setValue(vdBetrag));
	}

	private static void setze(JTextComponent rFeld, String rsText) {
		edt(() -> rFeld.setText(rsText));
	}

	private static void waehle(String rsNummer) {
		JTable lTabelle = finde(gPanel, JTable.class, t -> t.getRowCount() > 0);
		edt(() -> {
			for (int i = 0; i < lTabelle.getRowCount(); i++) {
				// Column 1 holds the claim number; every matching row is selected in turn, so the
				// last match stays selected.
				if (rsNummer.equals(lTabelle.getValueAt(i, 1))) {
					lTabelle.setRowSelectionInterval(i, i);
				}
			}
		});
	}

	/** Die Nummern der Forderungen, wie die Tabelle sie zeigt, sortiert. */
	private static List<String> nummern() {
		JTable lTabelle = finde(gPanel, JTable.class, t -> t.getRowCount() > 0);
		// Sorting makes the list comparable to an expected list whatever the table's row order.
		return edt(() -> IntStream.range(0, lTabelle.getRowCount()).mapToObj(i -> String.valueOf(lTabelle.getValueAt(i, 1)))
				.sorted().collect(Collectors.toList()));
	}

	/** Die Hauptforderung steht im Feld der Maske. */
	private static void zeigt(String rsHauptforderung) {
		// Succeeds only if some text component shows exactly this string, so the number format is
		// checked too, for example "1.750,50 EUR".
		finde(gPanel, JTextComponent.class, t -> rsHauptforderung.equals(t.getText()));
	}

	/** Schließt die Meldung mit dem Text (sie erscheint über dem Dialog). */
	private static void bestaetige(String rsText) {
		JOptionPane[] lMeldung = new JOptionPane[1];
		// All showing windows are searched because the message opens above the entry dialog;
		// count() runs the stream so that peek stores every match, and the last one found is
		// closed.
		warte(() -> edt(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
				.flatMap(w -> alle(w, JOptionPane.class, o -> String.valueOf(o.getMessage()).startsWith(rsText)).stream())
				.peek(o -> lMeldung[0] = o).count() > 0), rsText);
		// Setting OK_OPTION as the pane's value closes the message as if OK had been pressed.
		edt(() -> lMeldung[0].setValue(JOptionPane.OK_OPTION));
	}

	private static Forderung[] forderungen() {
		return AkteServiceBean.get().findAkteByIsnr("1000001").getForderungen();
	}

	/** @return der gespeicherte Betrag der Forderung, -1 wenn es sie nicht gibt */
	private static double betrag(String rsNummer) {
		// The first claim with this number wins; the amount is compared by callers to exact
		// positive values, so -1 safely marks an absent claim.
		return Arrays.stream(forderungen()).filter(f -> rsNummer.equals(f.getForderungNr())).mapToDouble(Forderung::getBetrag).findFirst().orElse(-1);
	}
}
