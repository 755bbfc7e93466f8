/*
 * Runs one Swing test of the reminder-template maintenance panel, checking each step against
 * findAll of the service bean. It compares the table with the stored templates, including the
 * priority shown as a letter. It then submits an empty new form and expects a validation error for
 * Bezeichnung and WvTag. Next it creates a template, changes its WvTag and deletes it. The input
 * fields are found as the component added directly after their label.
 */
package com.calvalia.client.aia.gui.masken.stamm;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.MainFrame;

import de.creditreform.aia.inkaserver.standin.WiedervorlageTemplateServiceBean;
import de.creditreform.aia.inkaserver.ws.WiedervorlageTemplate;

/**
 * Wiedervorlagetemplates: die Liste zeigt die Templates des Servers (Prio als Buchstabe); ein neues Template ohne
 * Angaben wird mit den Pflichtfeldern abgewiesen; ein neues, ein geändertes und ein gelöschtes Template erreicht den Server.
 */
class WiedervorlageTemplateStammPanelTest {

	@Test
	void templatesAnzeigenPruefenAnlegenAendernLoeschen() {
		MainFrame lFrame = starteAngemeldet("admin", "admin");
		aktion("Wiedervorlagetemplates");
		// Unlike other lookups here, this one does not require the panel to be showing.
		WiedervorlageTemplateStammPanel lPanel = finde(lFrame, WiedervorlageTemplateStammPanel.class, p -> true);
		int liAnzahl = WiedervorlageTemplateServiceBean.get().findAll().size();
		// A table whose row count equals the stored count ties the list to findAll.
		JTable lListe = finde(lPanel, JTable.class, t -> t.getRowCount() == liAnzahl);
		assertEquals("Mahnbescheid beantragen", edt(() -> lListe.getValueAt(3, 0)));
		// Column 2 shows the priority as a letter, and column 3 shows the day as a String.
		assertEquals("A", edt(() -> lListe.getValueAt(3, 2)));
		assertEquals("21", edt(() -> lListe.getValueAt(3, 3)));

		klick(knopf(lPanel, "Neu"));
		klick(knopf(lPanel, "OK"));
		JDialog lFehler = dialog("Fehler");
		String lsMeldung = finde(lFehler, JLabel.class, l -> String.valueOf(l.getText()).contains("Validierungsfehler")).getText();
		// Passing the message as failure text shows the actual message if either field name is
		// missing.
		assertTrue(lsMeldung.contains("'Bezeichnung' muss befüllt sein!") && lsMeldung.contains("'WvTag' muss befüllt sein!"), lsMeldung);
		klick(knopf(lFehler, "OK"));

		// setze and neben touch components directly, which is why they run inside edt.
		edt(() -> {
			setze(lPanel, "Bezeichnung", "Titel prüfen");
			setze(lPanel, "Kategorie", "Vollstreckung");
			setze(lPanel, "Prio", "B");
			setze(lPanel, "WvTag", "14");
			((JComboBox<?>) neben(lPanel, "MitAufgabe")).setSelectedItem("Ja");
			setze(lPanel, "VerwendetVon", "Akte");
		});
		klick(knopf(lPanel, "OK"));
		assertEquals(14, template("Titel prüfen").getWvTag());
		assertEquals("Titel prüfen", edt(() -> lListe.getValueAt(lListe.getSelectedRow(), 0)), "das neue Template ist gewählt");

		waehle(lListe, "Titel prüfen");
		klick(knopf(lPanel, "Bearbeiten"));
		edt(() -> setze(lPanel, "WvTag", "30"));
		// The edit form is confirmed with Speichern, not OK.
		klick(knopf(lPanel, "Speichern"));
		assertEquals(30, template("Titel prüfen").getWvTag());

		// Edit mode is left with Abbrechen before the row to delete is selected.
		klick(knopf(lPanel, "Abbrechen"));
		waehle(lListe, "Titel prüfen");
		klick(knopf(lPanel, "Löschen"));
		antworte("Achtung!", "OK");
		assertNull(template("Titel prüfen"));
		// Getting back to the starting row count shows that the deletion also reached the table.
		assertEquals(liAnzahl, edt(() -> lListe.getRowCount()));
	}

	/** Das Eingabefeld rechts neben der Beschriftung. */
	private static Component neben(WiedervorlageTemplateStammPanel rPanel, String rsBeschriftung) {
		JLabel lLabel = alle(rPanel, JLabel.class, l -> rsBeschriftung.equals(l.getText())).get(0);
		Container lEltern = lLabel.getParent();
		// This relies on each field being added to its parent right after its label: a label at
		// index 4 gives child 5. If the label is the last child, getComponent throws
		// ArrayIndexOutOfBoundsException.
		return lEltern.getComponent(Arrays.asList(lEltern.getComponents()).indexOf(lLabel) + 1);
	}

	private static void setze(WiedervorlageTemplateStammPanel rPanel, String rsBeschriftung, String rsText) {
		((JTextComponent) neben(rPanel, rsBeschriftung)).setText(rsText);
	}

	private static void waehle(JTable rListe, String rsBezeichnung) {
		edt(() -> {
			for (int i = 0; i < rListe.getRowCount(); i++) {
				if (rsBezeichnung.equals(rListe.getValueAt(i, 0))) {
					rListe.setRowSelectionInterval(i, i);
				}
			}
		});
	}

	private static WiedervorlageTemplate template(String rsBezeichnung) {
		// Reads from the service bean, not from the table, and gives null when no template has
		// this name, which the deletion check relies on.
		return WiedervorlageTemplateServiceBean.get().findAll().stream().filter(t -> rsBezeichnung.equals(t.getBezeichnung())).findFirst().orElse(null);
	}
}
