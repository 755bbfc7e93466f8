/*
 * Drives the new-Akte wizard page by page: creditor, GLV search, debtor, one invoice claim and
 * conditions. It then saves the data as XML through the file chooser and decodes it with
 * XMLDecoder to check the values. Next, a non-XML file must produce a notice, and the good file is
 * loaded into a fresh wizard. Saving that wizard again must give the same text.
 */
package com.calvalia.client.aia.gui;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calvalia.client.aia.gui.masken.akte.ForderungenPanel;
import com.calvalia.client.aia.gui.masken.akte.WizardPanel;
import com.calvalia.client.aia.system.Actions;

import de.creditreform.aia.inkaserver.ws.Akte;

/** Daten des Wizards als XML speichern (Hilfe ▸ "XML speichern") und in einen neuen Wizard laden ("XML laden"). */
class AkteXmlTest {

	/**
	 * JUnit creates a new temporary directory for the test and removes it afterwards.
	 */
	@TempDir
	File mOrdner;

	@Test
	void wizardDatenKommenAusDerXmlDateiVollstaendigZurueck() throws Exception {
		starteAngemeldet("admin", "admin");
		// Before a wizard is open, the XML save action is disabled.
		assertFalse(edt(Actions.gActionXMLSpeichern::isEnabled), "nur im Wizard");
		aktion("Akte anlegen");
		WizardPanel lW = wizard();
		// Pages 1 to 4 are filled in turn, and each weiter moves one page on.
		Container lGl = lW.getPanel(1);
		klick(knopf(lGl, "Basiskunde"));
		tippe(lGl, "NachnameTextfeld", "Xml Gläubiger GmbH");
		tippe(lGl, "StrasseTextarea", "Ringstr. 7");
		tippe(lGl, "PLZTextfield", "50667");
		tippe(lGl, "OrtTextfield", "Köln");
		tippe(lGl, "TelefonAPTextfield", "+49 221 998877");
		weiter(lW);
		klick(knopf(lW.getPanel(2), "Suche starten"));
		// Takes the search result as the GLV; its name is checked in the decoded file.
		antworte("Beteiligtersuche", "Übernehmen");
		weiter(lW);
		Container lSl = lW.getPanel(3);
		JComboBox<?> lLand = finde(lSl, JComboBox.class, c -> "LandCombobox".equals(c.getName()));
		// setSelectedItem alone does not fire focus-lost, so the focus listeners are called
		// directly on the EDT.
		edt(() -> {
			lLand.setSelectedItem("FR");
			for (FocusListener l : lLand.getFocusListeners()) {
				l.focusLost(new FocusEvent(lLand, FocusEvent.FOCUS_LOST)); // weiter zum nächsten Feld: Vorwahl +33
			}
		});
		tippe(lSl, "NachnameTextfeld", "Dupont SARL");
		tippe(lSl, "StrasseTextarea", "Rue de la Paix 5");
		weiter(lW);
		Container lFo = lW.getPanel(4);
		JComboBox<?> lWaehrung = finde(lFo, JComboBox.class, c -> "ForderungenWaehrungCombo".equals(c.getName()));
		edt(() -> lWaehrung.setSelectedItem("EUR"));
		klick(knopf(lFo, "Hinzufügen/Erfassen"));
		JDialog lRechnung = dialog("Forderung erfassen");
		klick(knopf(lRechnung, "Rechnung"));
		tippe(lRechnung, "NummerTextfeld", "RE-XML");
		JFormattedTextField lBetrag = (JFormattedTextField) feld(lRechnung, "BetragTextfeld");
		JFormattedTextField lZins = (JFormattedTextField) feld(lRechnung, "ZinssatzTextfeld%");
		// setValue sets the value objects directly and does not parse the field text.
		edt(() -> {
			lBetrag.setValue(1234.5);
			lZins.setValue(0.05);
		});
		klick(knopf(lRechnung, "Speichern"));
		weiter(lW);
		weiter(lW); // Konditionen
		// The save action becomes enabled only now that the conditions page has been reached.
		assertTrue(edt(Actions.gActionXMLSpeichern::isEnabled));

		File lDatei = new File(mOrdner, "akte.xml");
		aktion("XML speichern");
		waehle("Speichern", lDatei);
		Akte lAkte;
		try (XMLDecoder lDec = new XMLDecoder(new FileInputStream(lDatei))) {
			// Reads the first object in the file; a different type makes the cast fail.
			lAkte = (Akte) lDec.readObject();
		}
		assertEquals("Xml Gläubiger GmbH", lAkte.getGlaeubiger().getName1());
		assertEquals("+49 221 998877", lAkte.getGlaeubiger().getAnsprechPartner().getTelefon());
		assertEquals("Creditreform Köln", lAkte.getGlVertreter().getName1());
		assertEquals("FR", lAkte.getSchuldner().getLand());
		assertEquals("RE-XML", lAkte.getForderungen()[0].getForderungNr());
		assertEquals(1234.5, lAkte.getForderungen()[0].getBetrag());
		assertTrue(lAkte.getKonditionen().length > 0);

		aktion("Schliessen");
		// Closing the unsaved new Akte brings up a warning, which is answered with Ja.
		antworte("Warnung!", "Ja");
		aktion("Akte anlegen");
		WizardPanel lNeu = wizard();
		File lKaputt = new File(mOrdner, "kaputt.xml");
		// This content is not XML, so loading it must show the notice, which is then confirmed
		// with OK.
		Files.writeString(lKaputt.toPath(), "keine Akte");
		aktion("XML laden");
		waehle("Öffnen", lKaputt);
		klick(knopf(hinweis("Konnte die Akte nicht als XML laden/speichern."), "OK"));

		aktion("XML laden");
		waehle("Öffnen", lDatei);
		// A successful load leaves no dialog showing.
		assertFalse(edt(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing())), "keine Fehlermeldung");
		JTextComponent lName = feld(lNeu.getPanel(3), "NachnameTextfeld");
		assertEquals("Dupont SARL", edt(() -> lName.getText()));
		assertEquals(1, (int) edt(() -> ((ForderungenPanel) lNeu.getPanel(4)).getForderungen().length));
		File lNochmal = new File(mOrdner, "nochmal.xml");
		aktion("XML speichern");
		waehle("Speichern", lNochmal);
		// Saving the loaded data must reproduce the first file's text exactly.
		assertEquals(Files.readString(lDatei.toPath()), Files.readString(lNochmal.toPath()), "geladen wie gespeichert");
	}

	/** Wählt im Dateidialog die Datei und bestätigt. */
	private static void waehle(String rsTitel, File rDatei) {
		// The chooser is looked up inside the dialog with the given title.
		JFileChooser lFC = finde(dialog(rsTitel), JFileChooser.class, c -> true);
		edt(() -> {
			lFC.setSelectedFile(rDatei);
			lFC.approveSelection();
		});
		// Waits for the events queued by approveSelection to run.
		edt(() -> null);
	}

	private static WizardPanel wizard() {
		warte(() -> edt(() -> MainFrame.getInstance().getCurrentArbeitsPanel() != null && MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()), "Wizard");
		return edt(() -> MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel());
	}

	private static void weiter(WizardPanel rW) {
		AbstractButton lWeiter = knopf(rW, "Weiter");
		// Weiter can be disabled for a moment after a page change, so the test waits before
		// clicking.
		warte(() -> edt(lWeiter::isEnabled), "Weiter");
		klick(lWeiter);
	}

}
