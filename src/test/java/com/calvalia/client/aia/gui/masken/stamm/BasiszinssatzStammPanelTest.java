/*
 * Creates, edits and deletes a Basiszinssatz in BasiszinssatzStammPanel, checking
 * StammDatenServiceBean after each step. The list starts with six rates: a valid new rate makes
 * seven, and deleting row 0 brings it back to six. The first save fails on purpose because its
 * date range is reversed.
 */
package com.calvalia.client.aia.gui.masken.stamm;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.MainFrame;

import de.creditreform.aia.inkaserver.standin.StammDatenServiceBean;
import de.creditreform.aia.inkaserver.ws.Basiszinssatz;

/** Basiszinssatz: neu (Zeitraum geprüft), ändern, löschen; die ganze Liste wird gespeichert. */
class BasiszinssatzStammPanelTest {

	@Test
	void basiszinssaetzePflegen() {
		MainFrame lFrame = starteAngemeldet("admin", "admin");
		aktion("Basiszinssatz");
		BasiszinssatzStammPanel lPanel = finde(lFrame, BasiszinssatzStammPanel.class, p -> true);
		// The table is found by its six rows, so the test depends on exactly six rates existing at
		// the start.
		JTable lListe = finde(lPanel, JTable.class, t -> t.getRowCount() == 6);
		JFormattedTextField lZins = finde(lPanel, JFormattedTextField.class, f -> "BetragTextfeld".equals(f.getName()));
		JTextComponent lVon = feld(lPanel, "GueltigVonChooser");
		JTextComponent lBis = feld(lPanel, "GueltigBisChooser");

		klick(knopf(lPanel, "Neu"));
		edt(() -> {
			lZins.setText("1,50");
			// commitEdit throws the checked ParseException, so the lambda returns null to take the
			// value-returning form instead of a Runnable.
			lZins.commitEdit();
			lVon.setText("01.01.2026");
			// "Bis" is set before "Von" to trigger the range check.
			lBis.setText("31.12.2025");
			return null;
		});
		klick(knopf(lPanel, "OK"));
		JDialog lFehler = dialog("Fehler");
		finde(lFehler, JLabel.class, l -> String.valueOf(l.getText()).contains("'Gültig bis' muss zeitlich nach 'Gültig von' liegen!"));
		klick(knopf(lFehler, "OK"));
		edt(() -> lBis.setText("30.06.2026"));
		klick(knopf(lPanel, "OK"));
		List<Basiszinssatz> lSaetze = StammDatenServiceBean.get().holeAlleBasiszinssaetze(null);
		assertEquals(7, lSaetze.size());
		// The new rate is the last of seven entries, and its "Gültig bis" is stored in yyyyMMdd
		// form.
		assertEquals(1.5, lSaetze.get(6).getZinssatz());
		assertEquals("20260630", lSaetze.get(6).getGueltigBis());

		warte(() -> edt(() -> lListe.getRowCount() == 7), "neuer Satz in der Liste");
		// Table row 0 is taken to be the first service entry, which is what the assertion after
		// saving reads.
		edt(() -> lListe.setRowSelectionInterval(0, 0));
		klick(knopf(lPanel, "Bearbeiten"));
		edt(() -> {
			lZins.setText("1,65");
			lZins.commitEdit();
			return null;
		});
		klick(knopf(lPanel, "Speichern"));
		assertEquals(1.65, StammDatenServiceBean.get().holeAlleBasiszinssaetze(null).get(0).getZinssatz());

		// Leaves edit mode before the same row is selected again for deletion.
		klick(knopf(lPanel, "Abbrechen"));
		edt(() -> lListe.setRowSelectionInterval(0, 0));
		klick(knopf(lPanel, "Löschen"));
		antworte("Achtung!", "OK");
		// The test waits on the service count because the deletion only takes effect after the
		// confirmation.
		warte(() -> StammDatenServiceBean.get().holeAlleBasiszinssaetze(null).size() == 6, "Satz gelöscht");
		// After the deletion, a different rate is first in the list, identified here by its
		// "Gültig von".
		assertEquals("20230701", StammDatenServiceBean.get().holeAlleBasiszinssaetze(null).get(0).getGueltigVon());
	}
}
