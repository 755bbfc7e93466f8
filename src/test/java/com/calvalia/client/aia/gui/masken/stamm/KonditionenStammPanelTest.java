/*
 * Edits four kinds of Konditionen (AIA, Gläubiger, CLZ, Konditionenmodell) by changing a Staffel
 * value, saving, and reading the saved group back with gruppe(). All tests share one frame from a
 * single login. Helpers find parts by content rather than by name: staffel by header and row
 * count, befehl by action command, and suche fills the restriction dialog. The last test saves a
 * new model twice to show that the second group keeps the ID of the first.
 */
package com.calvalia.client.aia.gui.masken.stamm;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.util.Arrays;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.MainFrame;

import de.creditreform.aia.inkaserver.standin.StammDatenServiceBean;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppe;
import de.creditreform.aia.inkaserver.ws.KonditionsStaffel;

/** AIA-, Gläubiger-, CLZ-Konditionen, Konditionenmodelle: laden, Staffeln ändern, speichern. */
class KonditionenStammPanelTest {

	/**
	 * Set once in starten and used by every test to find panels.
	 */
	private static MainFrame gFrame;

	@BeforeAll
	static void starten() {
		gFrame = starteAngemeldet("admin", "admin");
	}

	@Test
	void aiaKonditionenStaffelAendernUndNeu() {
		aktion("ButtonAIAKonditionen");
		KonditionenStammPanel lPanel = finde(gFrame, KonditionenStammPanel.class, p -> p.isShowing());
		// The AIA Staffel table starts with 4 rows. After "StaffelNeu" and saving, 5 Staffeln are
		// expected.
		JTable lStaffel = staffel(lPanel, 4);
		edt(() -> lStaffel.setValueAt(99.0, 0, 1));
		klick(befehl(lPanel, "StaffelNeu"));
		klick(befehl(lPanel, "MainSpeichern"));
		KonditionsStaffel[] laStaffeln = gruppe("100", "AIA", "BV", 2).getStaffeln();
		assertEquals(5, laStaffeln.length);
		assertEquals(99.0, laStaffeln[0].getWert());
		assertEquals(50100.0, laStaffeln[4].getBetragAb());
	}

	@Test
	void glaeubigerKonditionenImDialog() {
		aktion("ButtonGlaeubigerKonditionen");
		// For a Gläubiger, the Ident checked below is CLZ followed by Mitgliedsnummer: "123" +
		// "4711" = "1234711".
		suche("FR", "123", "4711");
		JDialog lDialog = dialog("Konditionen");
		JTable lStaffel = staffel(lDialog, 2);
		edt(() -> lStaffel.setValueAt(80.0, 0, 1));
		klick(befehl(lDialog, "MainOK"));
		// OK closes the dialog; the test waits for that before reading the service.
		warte(() -> edt(() -> !lDialog.isShowing()), "Dialog schließt");
		assertEquals(80.0, gruppe("1234711", "GL", "BV", 0).getStaffeln()[0].getWert());
	}

	@Test
	void clzKonditionen() {
		aktion("ButtonCLZKonditionen");
		// No Mitgliedsnummer; the CLZ Ident joins Land and CLZ as "DE_123".
		suche("DE", "123", null);
		// The tab title tells apart several KonditionenStammPanel instances that may be showing at
		// once.
		KonditionenStammPanel lPanel = finde(gFrame, KonditionenStammPanel.class, p -> p.isShowing() && "CLZ Konditionen".equals(p.getOwnTabTitle()));
		JTable lStaffel = staffel(lPanel, 2);
		edt(() -> lStaffel.setValueAt(115.0, 0, 1));
		klick(befehl(lPanel, "MainOK"));
		assertEquals(115.0, gruppe("DE_123", "CLZ", "BV", 0).getStaffeln()[0].getWert());
	}

	@Test
	void konditionenmodellLadenUndAendern() {
		aktion("ButtonKonditionenmodelle");
		KonditionenStammPanel lPanel = finde(gFrame, KonditionenStammPanel.class, p -> p.isShowing() && "Konditionenmodelle".equals(p.getOwnTabTitle()));
		klick(befehl(lPanel, "MainLaden"));
		// Confirms the warning shown before loading a model.
		antworte("Achtung!", "OK");
		JDialog lUebersicht = dialog("Übersicht Konditionenmodelle");
		JTable lModelle = finde(lUebersicht, JTable.class, t -> t.getRowCount() > 0 && "EU-BASIS".equals(t.getValueAt(0, 0)));
		edt(() -> lModelle.setRowSelectionInterval(0, 0));
		klick(knopf(lUebersicht, "Laden"));
		JTable lStaffel = staffel(lPanel, 2);
		edt(() -> lStaffel.setValueAt(85.0, 0, 1));
		klick(befehl(lPanel, "MainSpeichern"));
		assertEquals(85.0, gruppe("EU-BASIS", "KM", "BV", 0).getStaffeln()[0].getWert());
	}

	/** Nach dem Speichern eines neuen Modells gehören weitere Gruppen zu dessen ID. */
	@Test
	void neuesKonditionenmodellBehaeltSeineIdFuerWeitereGruppen() {
		aktion("ButtonKonditionenmodelle");
		KonditionenStammPanel lPanel = finde(gFrame, KonditionenStammPanel.class, p -> p.isShowing() && "Konditionenmodelle".equals(p.getOwnTabTitle()));
		// The combo boxes with exactly five items are taken to be the currency choices and are all
		// set to EUR.
		edt(() -> alle(lPanel, JComboBox.class, c -> c.getItemCount() == 5).forEach(c -> c.setSelectedItem("EUR")));
		JTable lGruppen = finde(lPanel, JTable.class, t -> t.getColumnName(0).contains("Land"));
		JLabel lIdLabel = finde(lPanel, JLabel.class, l -> "ID".equals(l.getText()));
		// The ID field is taken as component 1 of the label's parent, whatever the label's own
		// index is.
		JTextComponent lId = (JTextComponent) edt(() -> lIdLabel.getParent().getComponent(1));
		edt(() -> lId.setText("EU-PLUS"));
		for (String lsLand : new String[] { "NL", "AT" }) {
			klick(befehl(lPanel, "GruppeNeu"));
			edt(() -> {
				// GruppeNeu appends a row, so the last row is the new group.
				int liZeile = lGruppen.getRowCount() - 1;
				lGruppen.setValueAt(lsLand, liZeile, 0);
				// GregorianCalendar months count from 0, so 0 is January and 11 is December.
				lGruppen.setValueAt(new GregorianCalendar(2026, 0, 1).getTime(), liZeile, 2);
				lGruppen.setValueAt(new GregorianCalendar(2099, 11, 31).getTime(), liZeile, 3);
			});
			// Saving after each group makes the second save run on a model that already exists.
			// The final count of 2 shows both groups kept the ID "EU-PLUS".
			klick(befehl(lPanel, "MainSpeichern"));
		}
		KonditionsGruppe lMuster = new KonditionsGruppe();
		lMuster.setBeteiligterKZ("KM");
		assertEquals(2, Arrays.stream(StammDatenServiceBean.get().getKonditionsGruppen(lMuster).getGruppen()).filter(g -> "EU-PLUS".equals(g.getBeteiligterIdent())).count());
	}

	/** Füllt den Dialog "Suche einschränken" (Land, CLZ, MTGNR) und bestätigt ihn. */
	private static void suche(String rsLand, String rsClz, String rsMtgNr) {
		JDialog lSuche = dialog("Suche einschränken");
		JComboBox<?> lLand = finde(lSuche, JComboBox.class, c -> true);
		JTextComponent lClz = feld(lSuche, "CLZ");
		JTextComponent lMtgNr = feld(lSuche, "Mitgliedsnummer");
		edt(() -> {
			for (int i = 0; i < lLand.getItemCount(); i++) {
				// There is no break, so if several items start with the prefix, the last of them
				// stays selected.
				if (String.valueOf(lLand.getItemAt(i)).startsWith(rsLand)) {
					lLand.setSelectedIndex(i);
				}
			}
			lClz.setText(rsClz);
			// rsMtgNr is null in the CLZ search; JTextComponent.setText treats null as empty text.
			lMtgNr.setText(rsMtgNr);
		});
		klick(knopf(lSuche, "OK"));
	}

	/** Die Staffeltabelle, sobald sie die Staffeln der ersten Gruppe zeigt. */
	private static JTable staffel(Container rRoot, int viZeilen) {
		// The row count is part of the condition, so a table still showing another group's
		// Staffeln is not matched.
		return finde(rRoot, JTable.class, t -> "Forderung ab".equals(t.getColumnName(0)) && t.getRowCount() == viZeilen);
	}

	private static AbstractButton befehl(Container rRoot, String rsBefehl) {
		// Action commands are compared, not labels, and hidden buttons of other panels are
		// skipped.
		return finde(rRoot, AbstractButton.class, b -> rsBefehl.equals(b.getActionCommand()) && b.isShowing());
	}

	/** Die gespeicherte, heute gültige Gruppe des Inhabers (BV/EP, Ländergruppe). */
	private static KonditionsGruppe gruppe(String rsIdent, String rsKz, String rsBvEp, int viLaendergruppe) {
		KonditionsGruppe lMuster = new KonditionsGruppe();
		lMuster.setBeteiligterIdent(rsIdent);
		lMuster.setBeteiligterKZ(rsKz);
		lMuster.setBVEPKZ(rsBvEp);
		lMuster.setLaendergruppe(viLaendergruppe);
		// The example also fixes Gültig von. getGruppen()[0] throws if no group matches.
		lMuster.setGueltigVon("20250101");
		return StammDatenServiceBean.get().getKonditionsGruppen(lMuster).getGruppen()[0];
	}
}
