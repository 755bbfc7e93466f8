/*
 * Works on the status panel of case 1000001, opened once and kept in gPanel for both tests.
 * statusSetzen picks statuses in the combo box, sets them and compares the stored current status.
 * It covers a remark, a status that may be set only once, a chosen but unset status that blocks
 * closing, and closing the case with a reason from a second combo box. The red flag test edits the
 * flags table, saves, restores and withdraws a flag, reading stored flags through fahne.
 */
package com.calvalia.client.aia.gui.masken.akte;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.standin.AkteServiceBean;
import de.creditreform.aia.inkaserver.standin.StatusDatenServiceBean;
import de.creditreform.aia.inkaserver.ws.StatusDaten;
import de.creditreform.aia.inkaserver.ws.StatusDatenContainer;

/** Aktenstatus setzen (Bemerkung, Abschlussgrund, Verbot, ungespeicherter Status beim Schließen), Rote Fahnen. */
class StatusPanelTest {

	private static StatusPanel gPanel;

	@BeforeAll
	static void oeffneStatus() {
		starteAngemeldet("admin", "admin");
		oeffne("1000001");
		aktion("Status");
		gPanel = finde(MainFrame.getInstance(), StatusPanel.class, Component::isShowing);
	}

	@Test
	void statusSetzen() {
		waehle("Ratenzahlung");
		JTextArea lBemerkung = finde(gPanel, JTextArea.class, t -> t.isEditable() && t.isShowing());
		edt(() -> lBemerkung.setText("100 EUR monatlich"));
		// Each time a status is set, a confirmation titled Achtung! follows.
		setzen();
		antworte("Achtung!", "OK");
		warte(() -> "100 EUR monatlich".equals(aktuell().getBemerkung()), "Status gespeichert");
		assertEquals(StTabCache.gStatus.getStatusInt("Ratenzahlung"), aktuell().getTyp());

		waehle("Auftrag bestätigt");
		setzen();
		antworte("Achtung!", "OK");
		antworte("Mehrfacher Status Auftrag bestätigt", "OK");
		// Setting Auftrag bestätigt again is refused, so the stored current status keeps the
		// earlier remark.
		assertEquals("100 EUR monatlich", aktuell().getBemerkung(), "Auftrag bestätigt nur einmal");

		// ein gewählter, nicht gesetzter Status hält das Schließen auf; Abbrechen stellt den aktuellen wieder ein
		waehle("Gerichtlich");
		aktion("Schliessen");
		// Cancelling the close question and confirming the next message puts the combo box back to
		// the stored Ratenzahlung.
		antworte("Aktenstatus geändert", "Abbrechen");
		antworte("Achtung!", "OK");
		JComboBox<?> lStatus = status();
		assertEquals("Ratenzahlung", edt(() -> lStatus.getSelectedItem()));

		waehle("Akte abgeschlossen");
		// The reason combo box is recognized by its first item and must be enabled, which it is
		// once Akte abgeschlossen is chosen.
		JComboBox<?> lGrund = finde(gPanel, JComboBox.class, c -> c.isEnabled() && "Auftrag zurückgezogen".equals(c.getItemAt(0)));
		edt(() -> lGrund.setSelectedItem("Vollzahlung"));
		setzen();
		antworte("Achtung!", "OK");
		// The stored type must be 9, and the chosen reason is stored as the remark.
		warte(() -> aktuell().getTyp() == 9 && "Vollzahlung".equals(aktuell().getBemerkung()), "Akte abgeschlossen");
	}

	@Test
	void roteFahnenSetzenWiederherstellenZuruecknehmen() {
		JTable lFahnen = finde(gPanel, JTable.class, t -> "RoteFahnenTable".equals(t.getName()));
		AbstractButton lSetzen = finde(gPanel, AbstractButton.class, b -> "RoteFahneSetzenButton".equals(b.getName()));
		edt(() -> {
			// Row 0 is the case's flag and row 2 the debtor's, matching types 0 and 2 that fahne
			// reads for IDs 101 and 31.
			lFahnen.setValueAt("Schuldner droht mit Anwalt", 0, 1);
			lFahnen.setValueAt("Insolvenz angekündigt", 2, 1);
		});
		klick(lSetzen);
		warte(() -> fahne(101, 0) != null, "Rote Fahne der Akte");
		assertEquals("Insolvenz angekündigt", fahne(31, 2).getBemerkung());
		// After saving, the case header label must show the text of the case flag.
		finde(MainFrame.getInstance(), JLabel.class, l -> "AktenKopfRoteFahneAkte".equals(l.getName()) && l.getText().contains("Schuldner droht mit Anwalt"));

		edt(() -> lFahnen.setValueAt("", 2, 1));
		// Resetting brings back the stored text, so the cleared row 2 shows its remark again.
		klick(finde(gPanel, AbstractButton.class, b -> "RoteFahneZuruecksetzenButton".equals(b.getName())));
		warte(() -> edt(() -> "Insolvenz angekündigt".equals(lFahnen.getValueAt(2, 1))), "wiederhergestellt");

		edt(() -> lFahnen.setValueAt("", 0, 1));
		// Saving with row 0 empty withdraws the case flag while the debtor flag stays stored.
		klick(lSetzen);
		warte(() -> fahne(101, 0) == null, "Rote Fahne der Akte zurückgenommen");
		assertNotNull(fahne(31, 2));
	}

	private static JComboBox<?> status() {
		// The status combo box is the one whose first item is Akte abgeschlossen.
		return finde(gPanel, JComboBox.class, c -> "Akte abgeschlossen".equals(c.getItemAt(0)));
	}

	private static void waehle(String rsStatus) {
		JComboBox<?> lStatus = status();
		edt(() -> lStatus.setSelectedItem(rsStatus));
	}

	private static void setzen() {
		// Requiring a null name leaves out named buttons such as RoteFahneSetzenButton, which may
		// carry the same text.
		klick(finde(gPanel, AbstractButton.class, b -> "Setzen".equals(b.getText()) && b.getName() == null));
	}

	private static StatusDaten aktuell() {
		return AkteServiceBean.get().findAkteByIsnr("1000001").getAktenStatus().getCurrentStatusDaten();
	}

	/** @return die gespeicherte Rote Fahne (Typ 0 Akte, 2 Schuldner) zur ID, null ohne */
	private static StatusDaten fahne(long vlId, int viTyp) {
		StatusDatenContainer lSuche = new StatusDatenContainer();
		// Only one of the two IDs is set, chosen by the type.
		if (viTyp == 0) {
			lSuche.setAkteID(vlId);
		} else {
			lSuche.setSchuldnerID(vlId);
		}
		StatusDatenContainer lFahne = StatusDatenServiceBean.get().getRoteFahnen(lSuche);
		// A null container means no flag is stored; otherwise its first entry is returned.
		return lFahne == null ? null : lFahne.getStatusDaten(0);
	}
}
