/*
 * Edits one Mitarbeiter and creates another in MitarbeiterStammPanel, checking
 * MitarbeiterServiceBean. The first save of the new entry is meant to fail: its Zeichen is taken
 * and its Login is empty, and both errors appear in one dialog. The second save supplies the
 * missing fields. nach locates input fields by the label placed before them.
 */
package com.calvalia.client.aia.gui.masken.stamm;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.MainFrame;

import de.creditreform.aia.inkaserver.standin.MitarbeiterServiceBean;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;

/** Mitarbeiter: ändern, neu anlegen (Pflichtfelder und eindeutiges Zeichen geprüft). */
class MitarbeiterStammPanelTest {

	@Test
	void mitarbeiterAendernUndAnlegen() {
		MainFrame lFrame = starteAngemeldet("admin", "admin");
		aktion("Mitarbeiter");
		MitarbeiterStammPanel lPanel = finde(lFrame, MitarbeiterStammPanel.class, p -> true);
		// The list is expected to start with four Mitarbeiter.
		JTable lListe = finde(lPanel, JTable.class, t -> t.getRowCount() == 4);
		// Row 1 is expected to be the Mitarbeiter with ID 2, which the assertion reads back.
		edt(() -> lListe.setRowSelectionInterval(1, 1));
		klick(knopf(lPanel, "Bearbeiten"));
		edt(() -> nach(lPanel, "Telefon").setText("+49 2131 109-777"));
		klick(knopf(lPanel, "OK"));
		assertEquals("+49 2131 109-777", MitarbeiterServiceBean.get().findMitarbeiter(2).getTelefon());

		klick(knopf(lPanel, "Neu"));
		edt(() -> {
			// "SBECK" must already be in use, so the uniqueness check fails together with the
			// empty Login.
			nach(lPanel, "Zeichen").setText("SBECK");
			nach(lPanel, "Vorname").setText("Tom");
		});
		klick(knopf(lPanel, "OK"));
		JDialog lFehler = dialog("Fehler");
		String lsMeldung = finde(lFehler, JLabel.class, l -> String.valueOf(l.getText()).contains("Validierungsfehler")).getText();
		assertTrue(lsMeldung.contains("'Zeichen' muss eindeutig sein!") && lsMeldung.contains("'Login' muss befüllt sein!"), lsMeldung);
		klick(knopf(lFehler, "OK"));
		edt(() -> {
			nach(lPanel, "Zeichen").setText("TKLEI");
			nach(lPanel, "Name").setText("Klein");
			nach(lPanel, "Email").setText("t.klein@inka.example");
			nach(lPanel, "Login").setText("tklein");
		});
		klick(knopf(lPanel, "OK"));
		Mitarbeiter lNeu = MitarbeiterServiceBean.get().findByLogin("tklein");
		assertEquals("TKLEI", lNeu.getMitarbeiterZeichen());
		// The list shows the fifth row only after the save, so the test waits for it.
		warte(() -> edt(() -> lListe.getRowCount() == 5), "neuer Mitarbeiter in der Liste");
	}

	/** Das Eingabefeld rechts neben dem Label mit dem Text. */
	private static JTextComponent nach(Container rRoot, String rsLabel) {
		// Searches every label with this text. In the label's parent, it returns the component
		// that directly follows the label in child order, if that is a text component. The first
		// match wins. Order in the container counts, not position on screen.
		for (JLabel lLabel : alle(rRoot, JLabel.class, l -> rsLabel.equals(l.getText()))) {
			Container lParent = lLabel.getParent();
			for (int i = 0; i < lParent.getComponentCount() - 1; i++) {
				Component lNaechste = lParent.getComponent(i + 1);
				if (lParent.getComponent(i) == lLabel && lNaechste instanceof JTextComponent) {
					return (JTextComponent) lNaechste;
				}
			}
		}
		// Reached only when no matching label is followed by a text field.
		throw new AssertionError("kein Feld nach " + rsLabel);
	}
}
