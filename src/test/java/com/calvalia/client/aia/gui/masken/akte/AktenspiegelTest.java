/*
 * Archives a letter "Mahnung" to participant 3 of case 1000002 through the service, then opens the
 * case overview. The table must list every status history entry plus that one letter. The Status
 * filter must show only the statuses, Schriftwechsel only the letter, and SL no rows at all.
 */
package com.calvalia.client.aia.gui.masken.akte;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.MainFrame;

import de.creditreform.aia.inkaserver.standin.AkteServiceBean;
import de.creditreform.aia.inkaserver.standin.DetecServiceBean;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.DetecParameter;

/** Der Aktenspiegel zeigt Status und Schreiben der Akte aus dem Speicher, gefiltert nach Bereich und Empfänger. */
class AktenspiegelTest {

	@Test
	void zeigtStatusUndSchreibenGefiltert() {
		MainFrame lFrame = starteAngemeldet("admin", "admin");
		Akte lAkte = AkteServiceBean.get().findAkteByIsnr("1000002");
		DetecParameter lBrief = new DetecParameter(); // ein früher abgelegtes Schreiben an den Schuldner
		lBrief.setAuftragID(lAkte.getID());
		lBrief.setISNr("1000002");
		lBrief.setBeteiligter("3");
		lBrief.setBetreff("Mahnung");
		// The archive call carries the session string of the logged-in frame.
		lBrief.setSessionString(edt(() -> lFrame.getUserinfo().getSessionString()));
		DetecServiceBean.get().archive(lBrief);
		// Counted before the case is opened, so the expected row count is this number plus the
		// single archived letter.
		int liStati = lAkte.getAktenStatus().getHistoryStatusDatenList().size();

		oeffne("1000002");
		aktion("Aktenspiegel");
		// Work area 11 of the current panel is cast directly; the cast fails the test if a
		// different panel sits there.
		AktenspiegelPanel lSpiegel = (AktenspiegelPanel) edt(() -> lFrame.getCurrentArbeitsPanel().getArbeitsFlaeche(11));
		JTable lTabelle = finde(lSpiegel, JTable.class, t -> true);
		warte(() -> edt(lTabelle::getRowCount) == liStati + 1, "Status und Schreiben");
		klick(knopf(lSpiegel, "Status"));
		assertEquals(liStati, (int) edt(lTabelle::getRowCount));
		klick(knopf(lSpiegel, "Schriftwechsel"));
		assertEquals(1, (int) edt(lTabelle::getRowCount));
		// Column 3 holds the subject of the letter.
		assertEquals("Mahnung", edt(() -> lTabelle.getValueAt(0, 3)));
		klick(knopf(lSpiegel, "SL"));
		assertEquals(0, (int) edt(lTabelle::getRowCount));
	}
}
