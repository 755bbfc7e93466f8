/*
 * Drives the currency-rate screen of the running client and checks each save against the server's
 * WAEHRUNG table, which waehrung re-reads on every call. The steps build on one table: a rate edit
 * in the second row, then a new fifth row that is saved first without a code and then with one.
 */
package com.calvalia.client.aia.gui.masken.stamm;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.MainFrame;

import de.creditreform.aia.inkaserver.standin.StTabServiceBean;
import de.creditreform.aia.inkaserver.ws.StTabRow;

/** Währungskurse: Kurs ändern (mit Tagesdatum), neue Währung ohne Code abgewiesen, mit Code angelegt. */
class WaehrungenPflegePanelTest {

	@Test
	void kursAendernUndWaehrungAnlegen() {
		MainFrame lFrame = starteAngemeldet("admin", "admin");
		aktion("Währungskurse");
		WaehrungenPflegePanel lPanel = finde(lFrame, WaehrungenPflegePanel.class, p -> true);
		JTable lKurse = finde(lPanel, JTable.class, t -> t.getRowCount() == 4);
		// Row 1 is the second of the four rows and column 2 holds the rate; the asserts below show
		// this is the USD row.
		edt(() -> lKurse.setValueAt(new BigDecimal("1.1"), 1, 2));
		klick(knopf(lPanel, "Übernehmen"));
		assertEquals("1.10000000", waehrung("USD").getTabAblText1());
		// The second stored value is the inverse rate to eight places: 1 / 1.1 = 0.909090909…
		// rounds to 0.90909091.
		assertEquals("0.90909091", waehrung("USD").getTabLText1());
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), waehrung("USD").getTabLText2());

		klick(knopf(lPanel, "Neu"));
		edt(() -> lKurse.setValueAt(new BigDecimal("160"), 4, 2));
		klick(knopf(lPanel, "Übernehmen"));
		JDialog lFehler = dialog("Fehler");
		finde(lFehler, JLabel.class, l -> String.valueOf(l.getText()).contains("Der Währungscode ist nicht gefüllt!"));
		klick(knopf(lFehler, "OK"));
		// The rejected save must leave no row behind; waehrung returns null when no TabKText
		// matches.
		assertNull(waehrung("JPY"));

		// The code is typed in lower case, but the asserts below expect it stored as JPY with key
		// 5.
		edt(() -> lKurse.setValueAt("jpy", 4, 1));
		klick(knopf(lPanel, "Übernehmen"));
		assertEquals(5, waehrung("JPY").getNumKey());
		assertEquals("160.00000000", waehrung("JPY").getTabAblText1());
		warte(() -> edt(() -> lKurse.getRowCount() == 5 && "JPY".equals(lKurse.getValueAt(4, 1))), "neue Währung in der Liste");
	}

	private static StTabRow waehrung(String rsKuerzel) {
		return StTabServiceBean.get().table("WAEHRUNG").stream().filter(z -> rsKuerzel.equals(z.getTabKText())).findFirst().orElse(null);
	}
}
