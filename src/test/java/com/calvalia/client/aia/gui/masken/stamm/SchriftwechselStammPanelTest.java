/*
 * Runs one end-to-end Swing test of the letter-template maintenance screen, using a temporary
 * folder with a non-XML file and a small valid XML file. A new template is first rejected for the
 * empty Verzeichnis field. It then fails to save with the invalid file loaded, and is finally
 * stored with the valid one; the test checks its list position, recipient code and content. The
 * test then edits the template's Wiedervorlage and creates a second template from a typed-in file
 * path. Finally, it picks the template in a case file's correspondence tab and expects the preview
 * to fail without anything being archived. The helpers find text fields by the label beside them
 * on screen and combo boxes by their items.
 */
package com.calvalia.client.aia.gui.masken.stamm;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.Position;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.masken.akte.SchriftwechselPanel;

import de.creditreform.aia.inkaserver.standin.DetecServiceBean;
import de.creditreform.aia.inkaserver.standin.StandardschreibenServiceBean;
import de.creditreform.aia.inkaserver.ws.Schriftwechsel;
import de.creditreform.aia.inkaserver.ws.Standardschreiben;

/** Briefvorlagen pflegen: neu aus einer XML-Datei (Pflichtfelder, ungültige Datei), ändern; der Schriftwechsel der Akte bietet sie danach an. */
class SchriftwechselStammPanelTest {

	@Test
	void vorlageAnlegenAendernUndImSchriftwechselAnbieten(@TempDir Path rOrdner) throws Exception {
		// Plain text under an .xml name, used to make loading fail.
		Path lKeinXml = Files.writeString(rOrdner.resolve("kaputt.xml"), "kein XML");
		// The Dokument named Erinnerung supplies the word that is later sought in the stored
		// content.
		Path lXml = Files.writeString(rOrdner.resolve("erinnerung.xml"), "<DataContainer><Eigenschaften><Attribute name=\"Sprache\" value=\"deutsch\"/>"
				+ "<Attribute name=\"Thema\" value=\"Mahnung\"/></Eigenschaften><Dokument name=\"Erinnerung\"><Attribute name=\"ISNR\" value=\"\"/>"
				+ "<Attribute name=\"InputText\" value=\"Text der Erinnerung\"/></Dokument></DataContainer>");
		// Logging in happens inside the test because this class has no @BeforeAll.
		MainFrame lFrame = starteAngemeldet("admin", "admin");
		aktion("SchriftwechselPflege");
		SchriftwechselStammPanel lPanel = finde(lFrame, SchriftwechselStammPanel.class, Component::isShowing);
		klick(knopf(lPanel, "Neu"));
		// The fields are located by screen position relative to their labels, which works only
		// once the panel is on screen.
		JTextField lName = neben(lPanel, "Name des Schreibens");
		JTextField lVerzeichnis = neben(lPanel, "Verzeichnis");
		JTextField lWiedervorlage = neben(lPanel, "Wiedervorlage");
		// The language combo is identified by having deutsch among its items.
		JComboBox<?> lSprache = finde(lPanel, JComboBox.class, c -> hat(c, "deutsch"));
		JCheckBox lSchuldner = finde(lPanel, JCheckBox.class, c -> "Schuldner".equals(c.getText()));
		edt(() -> {
			lName.setText("Zahlungserinnerung");
			lSprache.setSelectedItem("deutsch");
			lSchuldner.setSelected(true);
			// Verzeichnis is left empty, so the next OK must be rejected with the required-field
			// message.
			lWiedervorlage.setText("7");
		});
		klick(knopf(lPanel, "OK"));
		assertEquals("Das Feld \"Verzeichnis\" ist ein Pflichtfeld!", edt(meldung("Das Feld \"Verzeichnis\" ist ein Pflichtfeld!")::getMessage));
		klick(knopf(meldung("Das Feld \"Verzeichnis\" ist ein Pflichtfeld!"), "OK"));
		edt(() -> lVerzeichnis.setText("Mahnung"));
		lade(lPanel, lKeinXml);
		// The predicate accepts only an enabled Speichern button, so loading must have enabled it.
		klick(finde(lPanel, AbstractButton.class, b -> "Speichern".equals(b.getText()) && b.isEnabled()));
		klick(knopf(dialog("Fehler"), "OK"));
		// Counted before the valid save, so that the new template is expected at this index,
		// appended at the end: with 5 templates before, get(5) must be the new one.
		int liVorher = StandardschreibenServiceBean.get().getAllStandardschreiben(null).size();
		lade(lPanel, lXml);
		klick(knopf(lPanel, "OK"));
		Standardschreiben lNeu = StandardschreibenServiceBean.get().getAllStandardschreiben(null).get(liVorher);
		assertEquals("Zahlungserinnerung", lNeu.getName());
		// Ticking the Schuldner box must store recipient code S.
		assertEquals("S", lNeu.getEmpfaenger());
		// The stored content bytes, read as a String, must contain the document name from the
		// loaded XML.
		assertTrue(new String(StandardschreibenServiceBean.get().getStandardschreibenInhalt(ParameterFactory.getIdParameter(lNeu.getID()))).contains("Erinnerung"));

		// ändern: Wiedervorlage 10 Tage
		JTable lTabelle = finde(lPanel, JTable.class, t -> t.getRowCount() == liVorher + 1);
		edt(() -> {
			// Each match replaces the selection, so if several rows matched, the last one would
			// stay selected.
			for (int i = 0; i < lTabelle.getRowCount(); i++) {
				if ("Zahlungserinnerung".equals(lTabelle.getValueAt(i, 0))) {
					lTabelle.setRowSelectionInterval(i, i);
				}
			}
		});
		klick(knopf(lPanel, "Bearbeiten"));
		// The field found for the new form is reused, so the edit form must show the same text
		// field.
		edt(() -> lWiedervorlage.setText("10"));
		klick(knopf(lPanel, "OK"));
		assertEquals(10, StandardschreibenServiceBean.get().getStandardschreiben(ParameterFactory.getIdParameter(lNeu.getID())).getWiedervorlage());

		// neu mit von Hand eingetragener Vorlagendatei: ihr Inhalt wird gelesen
		klick(knopf(lPanel, "Neu"));
		JTextField lDatei = neben(lPanel, "Vorlagendatei");
		edt(() -> {
			lName.setText("Zweite Erinnerung");
			lVerzeichnis.setText("Mahnung");
			lSprache.setSelectedItem("deutsch");
			lSchuldner.setSelected(true);
			lWiedervorlage.setText("7");
			lDatei.setText(lXml.toString());
		});
		klick(knopf(lPanel, "OK"));
		// Found by name rather than by index; orElseThrow fails the test if the template was not
		// stored.
		Standardschreiben lZweite = StandardschreibenServiceBean.get().getAllStandardschreiben(null).stream()
				.filter(s -> "Zweite Erinnerung".equals(s.getName())).findFirst().orElseThrow();
		assertNotNull(StandardschreibenServiceBean.get().getStandardschreibenInhalt(ParameterFactory.getIdParameter(lZweite.getID())));

		// Der Schriftwechsel der Akte bietet sie dem Schuldner auf Deutsch an; ohne Word-Vorlage wird die Vorschau nicht archiviert
		oeffne("1000001");
		aktion("Schriftwechsel");
		SchriftwechselPanel lBrief = finde(lFrame, SchriftwechselPanel.class, Component::isShowing);
		JComboBox<?> lEmpfaenger = finde(lBrief, JComboBox.class, c -> hat(c, "Schuldner"));
		JComboBox<?> lBriefSprache = finde(lBrief, JComboBox.class, c -> hat(c, "deutsch"));
		edt(() -> lEmpfaenger.setSelectedItem("Schuldner"));
		edt(() -> lBriefSprache.setSelectedItem("deutsch"));
		JTree lBaum = finde(lBrief, JTree.class, t -> true);
		edt(() -> {
			// Expanding row 0 makes the templates visible rows, because getNextMatch only searches
			// visible rows for a prefix match starting at row 0.
			lBaum.expandRow(0);
			lBaum.setSelectionPath(lBaum.getNextMatch("Zahlungserinnerung", 0, Position.Bias.Forward));
		});
		klick(knopf(lBrief, "Vorschau"));
		// After confirming the archive dialog, the preview is expected to fail, as the error
		// dialog below shows.
		antworte("Archivieren...", "OK");
		JDialog lFehler = dialog("Fehler");
		finde(lFehler, JLabel.class, l -> l.getText() != null && l.getText().contains("Fehler beim Verarbeiten der Vorschau-XML-Datei"));
		klick(knopf(lFehler, "OK"));
		Schriftwechsel lSuche = new Schriftwechsel();
		lSuche.setISNr("1000001");
		// The failed preview must leave no correspondence stored for the file.
		assertTrue(DetecServiceBean.get().sucheSchriftwechsel(lSuche).isEmpty());
	}

	/** "Laden": die Datei im Dateidialog wählen. */
	private static void lade(SchriftwechselStammPanel rPanel, Path rDatei) {
		klick(knopf(rPanel, "Laden"));
		// The predicate accepts any file chooser.
		JFileChooser lWahl = imFenster(JFileChooser.class, c -> true);
		edt(() -> {
			lWahl.setSelectedFile(rDatei.toFile());
			// approveSelection fires the chooser's approve action as if the user had confirmed the
			// chosen file.
			lWahl.approveSelection();
		});
	}

	/** Das Textfeld rechts neben der Beschriftung. */
	private static JTextField neben(Container rPanel, String rsBeschriftung) {
		JLabel lLabel = finde(rPanel, JLabel.class, l -> rsBeschriftung.equals(l.getText()));
		// This is the label's vertical centre on screen; a field matches when its vertical span
		// strictly contains the centre and it lies to the right of the label. For example, a label
		// at y 100 with height 20 gives 110, and a field spanning 105 to 125 matches.
		int liMitte = lLabel.getLocationOnScreen().y + lLabel.getHeight() / 2;
		return finde(rPanel, JTextField.class, t -> t.isShowing() && t.getLocationOnScreen().y < liMitte
				&& t.getLocationOnScreen().y + t.getHeight() > liMitte && t.getLocationOnScreen().x > lLabel.getLocationOnScreen().x);
	}

	private static boolean hat(JComboBox<?> rBox, String rsEintrag) {
		// Items are compared by String.valueOf, so items of any type match by their string form.
		for (int i = 0; i < rBox.getItemCount(); i++) {
			if (rsEintrag.equals(String.valueOf(rBox.getItemAt(i)))) {
				return true;
			}
		}
		return false;
	}

}
