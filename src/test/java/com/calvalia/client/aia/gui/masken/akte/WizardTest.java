/*
 * Drives the Akte wizard through the Swing GUI and then checks the stored Akte through
 * AkteServiceBean. Login happens once, in starten, before any test. legeAkteAn fills the wizard
 * pages in a fixed order, provoking and dismissing the validation hints on the way, and returns
 * the Akte whose Schuldner name matches its argument. wizard() waits for the current Arbeitspanel
 * to be a wizard and returns its WizardPanel. weiter() presses "Weiter" only once that button is
 * enabled. The mini-wizard test opens the existing Akte 1000005 instead of creating one and
 * completes it.
 */
package com.calvalia.client.aia.gui.masken.akte;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.Actions;

import de.creditreform.aia.inkaserver.standin.AkteServiceBean;
import de.creditreform.aia.inkaserver.ws.Akte;

/** Neue Akte mit dem Wizard (mit den Pflichtangaben, auch eines Direktkunden), Mini-Wizard einer importierten CTI-Akte. */
class WizardTest {

	@BeforeAll
	static void starten() {
		starteAngemeldet("admin", "admin");
	}

	@Test
	void wizardPrueftPflichtangabenUndLegtDieAkteAn() {
		Akte lAkte = legeAkteAn("Basiskunde", "Dupont SARL");
		// The ISNr is parsed as a long and must be greater than 1000006. A non-numeric ISNr ends
		// the test with NumberFormatException, not with an assertion failure.
		assertTrue(Long.parseLong(lAkte.getISNr()) > 1000006, lAkte.getISNr());
		assertEquals("Testgläubiger GmbH", lAkte.getGlaeubiger().getName1());
		assertEquals("Creditreform Köln", lAkte.getGlVertreter().getName1());
		assertEquals(1000.0, lAkte.getForderungen()[0].getBetrag());
		assertTrue(lAkte.getKonditionen().length > 0);
		assertEquals(1, lAkte.getAktenStatus().getCurrentStatusDaten().getTyp(), "Auftrag erfasst");
	}

	/** Ein Direktkunde hat keinen Gläubigervertreter: die Akte wird fertiggestellt und bekommt ihren Status. */
	@Test
	void wizardLegtDieAkteEinesDirektkundenAn() {
		Akte lAkte = legeAkteAn("Direktkunde", "Martin SA");
		// The flag comes from the "Direktkunde" button that legeAkteAn clicked on page 1.
		assertTrue(lAkte.getGlaeubiger().isIstDirektkunde());
		assertEquals(1, lAkte.getAktenStatus().getCurrentStatusDaten().getTyp(), "Auftrag erfasst");
	}

	/** Akte anlegen ▸ Gläubiger (Kundenart), Gläubigervertreter, Schuldner in Frankreich, eine Rechnung ▸ Fertigstellen. */
	private static Akte legeAkteAn(String rsKundenart, String rsSchuldner) {
		aktion("Akte anlegen");
		WizardPanel lW = wizard();
		// The page 1 container is kept so the fields can be filled after the first, deliberately
		// premature "Weiter".
		Container lGl = lW.getPanel(1);
		// No Kundenart is chosen yet, so this press is expected to raise the "mindestens eine
		// Checkbox" hint, and the wizard stays on page 1.
		weiter(lW);
		klick(knopf(hinweis("Es muss mindestens eine Checkbox von "), "OK"));
		klick(knopf(lGl, rsKundenart));
		tippe(lGl, "NachnameTextfeld", "Testgläubiger GmbH");
		tippe(lGl, "StrasseTextarea", "Hauptstr. 1");
		tippe(lGl, "PLZTextfield", "50667");
		tippe(lGl, "OrtTextfield", "Köln");
		tippe(lGl, "TelefonAPTextfield", "+49 221 12345");
		weiter(lW);
		// The search button on page 2 is not always enabled, so the test checks it first. A search
		// is run and its hit taken over with "Übernehmen" only when the button is enabled. This
		// lets one routine serve both customer kinds.
		if (edt(knopf(lW.getPanel(2), "Suche starten")::isEnabled)) {
			klick(knopf(lW.getPanel(2), "Suche starten"));
			antworte("Beteiligtersuche", "Übernehmen");
		}
		weiter(lW);
		Container lSl = lW.getPanel(3);
		// The Schuldner page is still empty here, so this press provokes the Land Pflichtfeld
		// message handled next.
		weiter(lW);
		klick(knopf(hinweis("Das Feld Land ist ein Pflichtfeld!"), "OK"));
		JComboBox<?> lLand = finde(lSl, JComboBox.class, c -> "LandCombobox".equals(c.getName()));
		// For a non-editable JComboBox, setSelectedItem ignores a value that is not in its model.
		// "FR" and "EUR" must therefore be items, or the later steps fail.
		edt(() -> lLand.setSelectedItem("FR"));
		tippe(lSl, "NachnameTextfeld", rsSchuldner);
		tippe(lSl, "StrasseTextarea", "Rue de la Paix 5");
		weiter(lW);
		Container lFo = lW.getPanel(4);
		JComboBox<?> lWaehrung = finde(lFo, JComboBox.class, c -> "ForderungenWaehrungCombo".equals(c.getName()));
		edt(() -> lWaehrung.setSelectedItem("EUR"));
		klick(knopf(lFo, "Hinzufügen/Erfassen"));
		JDialog lRechnung = dialog("Forderung erfassen");
		klick(knopf(lRechnung, "Rechnung"));
		tippe(lRechnung, "NummerTextfeld", "RE-100");
		JFormattedTextField lBetrag = (JFormattedTextField) feld(lRechnung, "BetragTextfeld");
		JFormattedTextField lZins = (JFormattedTextField) feld(lRechnung, "ZinssatzTextfeld%");
		edt(() -> {
			lBetrag.setValue(1000.0);
			// The first test reads the Betrag back as 1000.0. The Zinssatz is given as a fraction.
			lZins.setValue(0.0912);
		});
		klick(knopf(lRechnung, "Speichern"));
		for (int i = 0; i < 3; i++) {
			weiter(lW); // Korrespondent (keiner), Konditionen, Anlegen
		}
		// "Fertigstellen" is searched on the whole wizard, not on a page, because it belongs to
		// the wizard's own buttons.
		klick(knopf(lW, "Fertigstellen"));
		// The Akte is read from the service only after the wizard has gone, so the data is there
		// when the lookup runs.
		warte(() -> edt(() -> MainFrame.getInstance().getCurrentArbeitsPanel() == null), "Wizard fertig");
		// The Akte is chosen by Schuldner name, which is why each test passes its own name. If
		// nothing matches, get() throws NoSuchElementException.
		return AkteServiceBean.get().alleAkten().stream().filter(a -> rsSchuldner.equals(a.getSchuldner().getName1())).findFirst().get();
	}

	@Test
	void miniWizardVervollstaendigtDieCtiAkte() {
		// The action named after the ISNR opens Akte 1000005, and the test expects it to come up
		// in mini-wizard mode.
		aktion("ISNR1000005");
		WizardPanel lW = wizard();
		assertTrue(edt(() -> MainFrame.getInstance().getCurrentArbeitsPanel().isMiniWizard()));
		// While the mini-wizard is open, the global "Akte anlegen" action must stay disabled.
		assertFalse(edt(Actions.gActionAkteAnlegen::isEnabled), "Akte anlegen ist gesperrt");
		klick(knopf(lW.getPanel(1), "Basiskunde"));
		for (int i = 0; i < 5; i++) {
			weiter(lW); // GLV, Schuldner, Forderungen, Konditionen, Anlegen
		}
		klick(knopf(lW, "Fertigstellen"));
		warte(() -> edt(() -> MainFrame.getInstance().getCurrentArbeitsPanel() == null), "Mini-Wizard fertig");

		// The same ISNR is read back to check that completing the Akte set its status and gave it
		// Konditionen.
		Akte lAkte = AkteServiceBean.get().findAkteByIsnr("1000005");
		assertEquals(1, lAkte.getAktenStatus().getCurrentStatusDaten().getTyp(), "Auftrag erfasst");
		assertTrue(lAkte.getKonditionen().length > 0);
	}

	private static WizardPanel wizard() {
		// The null check comes first, so isWizard() is never called before an Arbeitspanel exists.
		warte(() -> edt(() -> MainFrame.getInstance().getCurrentArbeitsPanel() != null && MainFrame.getInstance().getCurrentArbeitsPanel().isWizard()), "Wizard");
		return edt(() -> MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel());
	}

	private static void weiter(WizardPanel rW) {
		AbstractButton lWeiter = knopf(rW, "Weiter");
		// A click on a disabled button would be lost, and the next getPanel lookup would then act
		// on the wrong page.
		warte(() -> edt(lWeiter::isEnabled), "Weiter");
		klick(lWeiter);
	}
}
