/*
 * Opens the reminder template screen and checks its list against the template count of
 * WiedervorlageTemplateServiceBean and the values in the fourth row. It then saves an empty new
 * template and reads the validation message.
 */
package com.calvalia.client.aia.gui.masken.stamm;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.MainFrame;

import de.creditreform.aia.inkaserver.standin.WiedervorlageTemplateServiceBean;

/**
 * Wiedervorlagetemplates: die Liste zeigt die Templates des Servers (Prio als Buchstabe); ein neues Template ohne
 * Angaben wird mit den Pflichtfeldern abgewiesen. (Die Maske schickt Änderungen nicht an den Server.)
 */
class WiedervorlageTemplateStammPanelTest {

	@Test
	void templatesAnzeigenUndPflichtfelderPruefen() {
		MainFrame lFrame = starteAngemeldet("admin", "admin");
		aktion("Wiedervorlagetemplates");
		WiedervorlageTemplateStammPanel lPanel = finde(lFrame, WiedervorlageTemplateStammPanel.class, p -> true);
		int liAnzahl = WiedervorlageTemplateServiceBean.get().findAll().size();
		// The list table is told apart by having exactly as many rows as the server holds
		// templates.
		JTable lListe = finde(lPanel, JTable.class, t -> t.getRowCount() == liAnzahl);
		assertEquals("Mahnbescheid beantragen", edt(() -> lListe.getValueAt(3, 0)));
		assertEquals("A", edt(() -> lListe.getValueAt(3, 2)));
		// Column 3 holds its value as the string "21", not as a number.
		assertEquals("21", edt(() -> lListe.getValueAt(3, 3)));

		klick(knopf(lPanel, "Neu"));
		klick(knopf(lPanel, "OK"));
		JDialog lFehler = dialog("Fehler");
		String lsMeldung = finde(lFehler, JLabel.class, l -> String.valueOf(l.getText()).contains("Validierungsfehler")).getText();
		// Both missing required fields must appear in the one message; the full text becomes the
		// failure message.
		assertTrue(lsMeldung.contains("'Bezeichnung' muss befüllt sein!") && lsMeldung.contains("'WvTag' muss befüllt sein!"), lsMeldung);
	}
}
