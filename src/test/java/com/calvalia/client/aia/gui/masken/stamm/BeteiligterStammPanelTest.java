/*
 * Maintains Geschäftspartner in BeteiligterStammPanel: search, edit, Konditionen, create and
 * delete, each checked against StammDatenServiceBean. One result table, lTreffer, is reused. It
 * shows the two FR hits, then a third row for the new partner, which the delete step removes.
 * aktiv picks among buttons with the same text by requiring them to be showing and enabled.
 */
package com.calvalia.client.aia.gui.masken.stamm;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.masken.BeteiligterPanel;

import de.creditreform.aia.inkaserver.standin.StammDatenServiceBean;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppe;

/** Geschäftspartner suchen, ändern, anlegen (Pflichtfeld), löschen; Konditionen eines Partners anzeigen und ändern. */
class BeteiligterStammPanelTest {

	@Test
	void partnerUndSeineKonditionenPflegen() {
		MainFrame lFrame = starteAngemeldet("admin", "admin");
		aktion("Geschäftspartner");
		BeteiligterStammPanel lStamm = finde(lFrame, BeteiligterStammPanel.class, p -> true);
		BeteiligterPanel lPartner = lStamm.getPanelBeteiligterPanel();
		edt(() -> {
			lPartner.setLand("FR");
			// With Land FR and "*" as Name1, the search is expected to return exactly two
			// partners.
			lPartner.setName1("*");
		});
		klick(aktiv(lStamm, "Suche starten"));
		JTable lTreffer = finde(lStamm, JTable.class, t -> t.getRowCount() == 2);

		// Ändern: Name3 des Korrespondenten 21 (erste Zeile) speichern
		edt(() -> lTreffer.setRowSelectionInterval(0, 0));
		klick(aktiv(lStamm, "Bearbeiten"));
		edt(() -> lPartner.setName3("Bureau Paris"));
		klick(aktiv(lStamm, "Speichern"));
		assertEquals("Bureau Paris", StammDatenServiceBean.get().findPartner(21).getName3());

		// Einkaufskonditionen des Korrespondenten bearbeiten, BV-Staffel 50 -> 55
		JComboBox<?> lArt = finde(lPartner, JComboBox.class, c -> "ComboKonditionen".equals(c.getName()));
		edt(() -> lArt.setSelectedItem("Korrespondent"));
		klick(aktiv(lPartner, "Bearbeiten"));
		KonditionenStammPanel lKond = finde(lFrame, KonditionenStammPanel.class, p -> p.isShowing());
		// The Staffel table is recognised by having one row and the header "Forderung ab".
		JTable lStaffel = finde(lKond, JTable.class, t -> t.getRowCount() == 1 && "Forderung ab".equals(t.getColumnName(0)));
		assertEquals(50.0, edt(() -> lStaffel.getValueAt(0, 1)));
		edt(() -> lStaffel.setValueAt(55.0, 0, 1));
		klick(aktiv(lKond, "OK"));
		// A search example with Ident "21", KZ "SLV" and "BV" that fetches the edited
		// Korrespondent group; element [0] of each array is checked.
		KonditionsGruppe lMuster = new KonditionsGruppe();
		lMuster.setBeteiligterIdent("21");
		lMuster.setBeteiligterKZ("SLV");
		lMuster.setBVEPKZ("BV");
		assertEquals(55.0, StammDatenServiceBean.get().getKonditionsGruppen(lMuster).getGruppen()[0].getStaffeln()[0].getWert());

		// Neu: ohne Kreditorennr meldet die Prüfung das Pflichtfeld, danach wird gespeichert
		klick(aktiv(lStamm, "Abbrechen"));
		klick(aktiv(lStamm, "Neu"));
		edt(() -> {
			lPartner.setLand("NL");
			lPartner.setName1("Incasso Noord");
		});
		klick(aktiv(lStamm, "OK"));
		JDialog lMeldung = dialog("Meldung");
		// The message is read from the JOptionPane itself, not from a label.
		assertEquals("Das Feld Kreditorennr ist ein Pflichtfeld!", finde(lMeldung, JOptionPane.class, o -> true).getMessage());
		klick(knopf(lMeldung, "OK"));
		edt(() -> lPartner.setKreditorenNr("60099"));
		klick(aktiv(lStamm, "OK"));
		// The new partner is found by its Name1; get(0) takes the first hit.
		Beteiligter lNeu = StammDatenServiceBean.get().suchePartner(muster("Incasso Noord")).get(0);
		assertEquals("60099", lNeu.getKreditorenNr());

		// Löschen: die neue (dritte) Zeile
		edt(() -> lTreffer.setRowSelectionInterval(2, 2));
		klick(aktiv(lStamm, "L\u00f6schen"));
		antworte("Warnung", "OK");
		// The test waits because the row disappears only after the warning is confirmed.
		warte(() -> edt(() -> lTreffer.getRowCount() == 2), "Zeile gelöscht");
		assertNull(StammDatenServiceBean.get().findPartner(lNeu.getID()));
	}

	/** der sichtbare, freigegebene Knopf (mehrere Knöpfe heißen "Bearbeiten") */
	private static AbstractButton aktiv(Container rRoot, String rsText) {
		// Requiring isShowing and isEnabled skips hidden or disabled buttons that have the same
		// text on other cards.
		return finde(rRoot, AbstractButton.class, b -> rsText.equals(b.getText()) && b.isShowing() && b.isEnabled());
	}

	private static Beteiligter muster(String rsName1) {
		// Only Name1 is set, so it is the only criterion of the search.
		Beteiligter lMuster = new Beteiligter();
		lMuster.setName1(rsName1);
		return lMuster;
	}
}
