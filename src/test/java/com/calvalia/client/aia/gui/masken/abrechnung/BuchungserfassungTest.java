/*
 * Covers booking entry and the booking overview in the GUI, followed by the rules behind bookings,
 * tested without the GUI. The GUI tests work on case 1000001, which the setup opens; the payment
 * test switches to 1000006 and reopens 1000001 at its end. erfasse picks an event, setzeBrutto and
 * erzeugeBuchungssatz fill in the form, and the results are read back as server events. The
 * remaining tests feed hand-built events and bookings to AbrechnungsParser and EreignisUtil.
 */
package com.calvalia.client.aia.gui.masken.abrechnung;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.system.AbrechnungsParserException;
import com.calvalia.client.aia.system.helper.AbrechnungsParser;
import com.calvalia.client.aia.system.helper.EreignisUtil;

import de.creditreform.aia.inkaserver.standin.DetecServiceBean;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.Schriftwechsel;

/** Buchungserfassung, Buchungsübersicht mit Korrektur, und die Regeln, auf denen die Buchungen ruhen. */
class BuchungserfassungTest {

	@BeforeAll
	static void oeffneAkte() {
		starteAngemeldet("admin", "admin");
		oeffne("1000001");
	}

	/** 1000006: Ansprechpartner des GLV aus den Akten-Stammdaten, kein Korrespondent. */
	@Test
	void tilgungMitZahlungsuebersichtBuchen() {
		oeffne("1000006");
		BuchungserfassungPanel lPanel = erfasse("TG Zahlung Schuldner an AIA");
		setzeBrutto(lPanel, 200.0);
		erzeugeBuchungssatz(lPanel);
		klick(knopf(lPanel, "Zahlungsübersicht erstellen"));
		klick(knopf(lPanel, "Teilabrechnung"));
		klick(knopf(lPanel, "OK"));
		antworte("Archivieren...", "OK");
		finde(MainFrame.getInstance(), BuchungsuebersichtPanel.class, Component::isShowing);

		// The new event is picked out by its gross amount of 200.0; get() throws if the booking
		// was not stored.
		Ereignis lNeu = ereignisse("1000006").stream().filter(e -> e.getBetragAWBrutto() == 200.0).findFirst().get();
		assertEquals("TG Zahlung Schuldner an AIA", lNeu.getName());
		assertEquals("TAB", lNeu.getAuftragsart());
		assertEquals(200.0, lNeu.getBetragHF());
		assertTrue(List.of(lNeu.getBuchungen()).stream().anyMatch(b -> "1200".equals(b.getKontoNr()) && b.getBetrag() == 200.0
				&& "S".equals(b.getSHKz()) && "B".equals(b.getBuchen())));
		assertTrue(List.of(lNeu.getBuchungen()).stream().anyMatch(b -> "8410".equals(b.getKontoNr()) && b.getBetrag() == 22.0));
		Schriftwechsel lSuche = new Schriftwechsel();
		lSuche.setISNr("1000006");
		// Polled because the summary appears on the server only after the archive prompt is
		// confirmed. It is identified by its subject "Teilzahlungsabrechnung".
		warte(() -> DetecServiceBean.get().sucheSchriftwechsel(lSuche).stream()
				.anyMatch(s -> "Teilzahlungsabrechnung".equals(s.getBetreff())), "archivierte Zahlungsübersicht");
		// Reopening 1000001 makes it the current case again for the other GUI tests.
		oeffne("1000001");
	}

	/** Eine Tilgung, deren Aufteilung nicht den Bruttobetrag ergibt, lässt sich nicht buchen. */
	@Test
	void aufteilungUngleichBruttoSperrtOK() {
		BuchungserfassungPanel lPanel = erfasse("TG Zahlung Schuldner an AIA");
		setzeBrutto(lPanel, 100.0);
		erzeugeBuchungssatz(lPanel);
		// Clicking the automatic checkbox and then setting row 2, column 1 to 60.0 makes the split
		// differ from the gross amount of 100.0.
		klick(finde(lPanel, AbstractButton.class, b -> "checkboxAutomatisch".equals(b.getName())));
		JTable lAufteilung = finde(lPanel, JTable.class, t -> "TabelleAufteilung".equals(t.getName()));
		edt(() -> lAufteilung.setValueAt(60.0, 2, 1));
		AbstractButton lOK = finde(lPanel, AbstractButton.class, b -> "AbrechnungOK".equals(b.getName()));
		// While the split does not match the gross amount, the OK button reads "Aufteilung!" and
		// stays disabled.
		assertEquals("Aufteilung!", edt(lOK::getText));
		assertFalse(edt(lOK::isEnabled));
		klick(knopf(lPanel, "Abbrechen"));
	}

	/** Buchungszeilen in Hauswährung (Umbuchung) erhalten den Betrag des Ereignisses. */
	@Test
	void umbuchungInHauswaehrung() {
		BuchungserfassungPanel lPanel = erfasse("UM Umbuchung");
		// The amount goes into the document amount field, and the booking lines are generated from
		// it.
		JFormattedTextField lBetrag = (JFormattedTextField) feld(lPanel, "BelegBetrag");
		edt(() -> lBetrag.setValue(40.0));
		klick(knopf(lPanel, "Buchungssatz automatisch erzeugen"));
		klick(knopf(lPanel, "OK"));
		finde(MainFrame.getInstance(), BuchungsuebersichtPanel.class, Component::isShowing);
		Ereignis lUM = ereignisse("1000001").stream().filter(e -> "UM Umbuchung".equals(e.getName())).findFirst().get();
		// Exactly two lines must exist, each with 40.0 in both amount fields and on account 1360.
		assertEquals(2, lUM.getBuchungen().length);
		for (Buchung b : lUM.getBuchungen()) {
			assertEquals(40.0, b.getBetrag());
			assertEquals(40.0, b.getBetragHW());
			assertEquals("1360", b.getKontoNr());
		}
	}

	@Test
	void buchungsuebersichtDatiertUmUndLoescht() {
		// The event dated 20240301 is captured before the overview opens, so its id can be
		// followed through the redating and the deletion.
		Ereignis lTG = ereignisse("1000001").stream().filter(e -> "20240301".equals(e.getEreignisDatum())).findFirst().get();
		aktion("Buchungsübersicht");
		BuchungsuebersichtPanel lPanel = finde(MainFrame.getInstance(), BuchungsuebersichtPanel.class, Component::isShowing);
		// The booking table is recognised by "X" as the name of its last column.
		JTable lTabelle = finde(lPanel, JTable.class, t -> t.getColumnCount() > 0 && "X".equals(t.getColumnName(t.getColumnCount() - 1)));

		doppelklick(lTabelle, "01.03.2024", "Datum");
		AIADateChooser lDatum = finde(dialog("Bitte wählen Sie ein neues Datum"), AIADateChooser.class, c -> true);
		// GregorianCalendar counts months from 0, so (2024, 2, 5) is 5 March 2024, which matches
		// the later check for "20240305".
		edt(() -> lDatum.setDate(new java.util.GregorianCalendar(2024, 2, 5).getTime()));
		antworte("Bitte wählen Sie ein neues Datum", "OK");
		warte(() -> ereignis(lTG.getID()).getEreignisDatum().startsWith("20240305"), "neues Datum");
		// After redating, every booking of the event must still have status B and carry the new
		// document date.
		assertTrue(List.of(ereignis(lTG.getID()).getBuchungen()).stream()
				.allMatch(b -> "B".equals(b.getBuchen()) && b.getBelegDatum().startsWith("20240305")));

		// The row now shows 05.03.2024. A double-click in its X column asks for confirmation and
		// then deletes the event.
		doppelklick(lTabelle, "05.03.2024", "X");
		antworte("Achtung!", "OK");
		warte(() -> ereignisse("1000001").stream().noneMatch(e -> e.getID() == lTG.getID()), "Ereignis gelöscht");
	}

	/** Ausdrücke der Buchungsstämme: Aktenwerte in Beleg- oder Hauswährung, Rechenausdrücke, Unbekanntes wird abgewiesen. */
	@Test
	void abrechnungsParserRechnetDieBuchungsstaemme() throws Exception {
		AbrechnungsParser lParser = new AbrechnungsParser();
		lParser.setzeWerte(2, 108.5, 100.0, 100.0, 92.17, 5.0, 4.61, 0, 0, 0, 0, 0, 0, null, 0, null, 19.0);
		// The second argument picks the currency. Bankspesen gives 4.61 with 1 but 5.0 with 2, as
		// the difference below shows: 108.5 − 5.0 = 103.5.
		assertEquals(108.5, lParser.berechne("%Betrag%", 2));
		assertEquals(100.0, lParser.berechne("%BruttoZahlung%", 1));
		assertEquals(4.61, lParser.berechne("%Bankspesen%", 1));
		assertEquals(103.5, lParser.berechne("-(%Betrag%;%Bankspesen%)", 2));
		assertEquals(19.0, lParser.berechne("%(%MwSt%;%Betrag%)", 1));
		// Division by 0 must give 0.0, not Infinity and not an exception.
		assertEquals(0.0, lParser.berechne("/(%Betrag%;0)", 2));
		// A name without the surrounding % markers is rejected with AbrechnungsParserException.
		assertThrows(AbrechnungsParserException.class, () -> lParser.berechne("Betrag", 2));
	}

	/** Der Status eines Ereignisses und die noch teilabzurechnenden Ereignisse folgen den Buchungen. */
	@Test
	void ereignisUtilPrueftStatusUndTeilabrechnung() {
		// The arguments are the part-settlement flag, the order type and the booking status.
		Ereignis lOffen = ereignisMit("N", "", "B");
		Ereignis lTeil = ereignisMit("J", "", "B");
		Ereignis lSchluss = ereignisMit("N", "SAB", "B");
		Ereignis lGebucht = ereignisMit("N", "", "G");
		assertTrue(EreignisUtil.statusEreignis(lGebucht, "G"));
		assertFalse(EreignisUtil.statusEreignis(lOffen, "G"));
		EreignisUtil.setAktEreignis(null);
		// With no current event set, only the event with N, an empty order type and status B is
		// still to be part-settled. The flag J, the order type SAB and the status G each exclude
		// one of the others.
		assertArrayEquals(new Ereignis[] { lOffen },
				EreignisUtil.getNochTeilabrechnen(new Ereignis[] { lOffen, lTeil, lSchluss, lGebucht }));
	}

	/** Die Summen des Ereignisses folgen den Buchungen: EP und USt der AIA im Haben, Fremdgeld = Tilgung an GL abzüglich EP brutto. */
	@Test
	void ereignissummenFolgenDenBuchungen() {
		Ereignis lTG = new Ereignis();
		lTG.setZweck("TG");
		lTG.setDebitor("SL");
		lTG.setKreditor("AIA");
		Buchung[] laBuchungen = { buchung("AIA", "TG", "FI", "S", 200, 0, "B"), buchung("GL", "TG", "FI", "H", 200, 0, "B"),
				buchung("GL", "EP", "SD", "S", 24, 0.19, "B"), buchung("AIA", "EP", "SD", "H", 24, 0.19, "B"),
				buchung("AIA", "EP", "SD", "H", 10, 0.19, "L") };
		// The booked EP on the AIA credit side is 24; the line with status L and 10 is not
		// counted. USt is 24 × 0.19 = 4.56, and Fremdgeld is 200 − (24 + 4.56) = 171.44.
		assertTrue(EreignisUtil.updateEreignisHWBetraege(lTG, laBuchungen));
		assertEquals(24.0, lTG.getBetragEPEin());
		assertEquals(4.56, lTG.getBetragUStEin(), 1e-9);
		assertEquals(171.44, lTG.getFremdGeld(), 1e-9);
	}

	private static Buchung buchung(String rsBeteiligter, String rsZweck, String rsFISD, String rsSH, double vdBetrag, double vdUSt,
			String rsBuchen) {
		// Only the home currency amount is set. The VAT rate is a fraction, for example 0.19, and
		// the VAT code is always V1.
		Buchung lBuchung = new Buchung();
		lBuchung.setBeteiligter(rsBeteiligter);
		lBuchung.setZweck(rsZweck);
		lBuchung.setFISDKz(rsFISD);
		lBuchung.setSHKz(rsSH);
		lBuchung.setBetragHW(vdBetrag);
		lBuchung.setUSTPrz(vdUSt);
		lBuchung.setUSTKz("V1");
		lBuchung.setBuchen(rsBuchen);
		return lBuchung;
	}

	private static Ereignis ereignisMit(String rsInTeilAbr, String rsAuftragsart, String rsBuchen) {
		Ereignis lEreignis = new Ereignis();
		lEreignis.setIstInTeilAbr(rsInTeilAbr);
		lEreignis.setAuftragsart(rsAuftragsart);
		Buchung lBuchung = new Buchung();
		lBuchung.setBuchen(rsBuchen);
		// The same booking object is placed twice, so the event's status depends on that single
		// status value.
		lEreignis.setBuchungen(new Buchung[] { lBuchung, lBuchung });
		return lEreignis;
	}

	/** Abrechnung ▸ Buchungserfassung mit dem gewählten Ereignis. */
	private static BuchungserfassungPanel erfasse(String rsEreignis) {
		aktion("Buchungserfassung");
		BuchungserfassungPanel lPanel = finde(MainFrame.getInstance(), BuchungserfassungPanel.class, Component::isShowing);
		JComboBox<?> lEreignis = finde(lPanel, JComboBox.class, c -> "AbrechnungEreignisCombobox".equals(c.getName()));
		// The event is chosen by its display text.
		edt(() -> lEreignis.setSelectedItem(rsEreignis));
		return lPanel;
	}

	/** Bruttobetrag in Aktenwährung eintragen und das Feld verlassen (die Aufteilung folgt). */
	private static void setzeBrutto(BuchungserfassungPanel rPanel, double vdBetrag) {
		JFormattedTextField lBrutto = (JFormattedTextField) feld(rPanel, "AWBrutto");
		edt(() -> {
			lBrutto.setValue(vdBetrag);
			// setValue fires no focus events, so focusLost is called on every registered listener
			// to run the field's leave logic without moving real focus.
			for (FocusListener l : lBrutto.getFocusListeners()) {
				l.focusLost(new FocusEvent(lBrutto, FocusEvent.FOCUS_LOST));
			}
		});
	}

	/** Buchungssatz automatisch erzeugen, Zahlweg wählen. */
	private static void erzeugeBuchungssatz(BuchungserfassungPanel rPanel) {
		klick(knopf(rPanel, "Buchungssatz automatisch erzeugen"));
		JComboBox<?> lZahlweg = finde(rPanel, JComboBox.class, c -> "AbrechnungEreignisZahlweg".equals(c.getName()));
		edt(() -> lZahlweg.setSelectedItem("Verrechnung"));
	}

	/** Doppelklick in die Spalte der Zeile, deren Datum angezeigt wird (ohne auf den Dialog zu warten). */
	private static void doppelklick(JTable rTabelle, String rsDatum, String rsSpalte) {
		// invokeLater returns at once, which leaves the test thread free to answer the dialog that
		// the double-click opens.
		SwingUtilities.invokeLater(() -> {
			int liSpalte = rTabelle.getColumnModel().getColumnIndex(rsSpalte);
			int liDatum = rTabelle.getColumnModel().getColumnIndex("Datum");
			for (int i = 0; i < rTabelle.getRowCount(); i++) {
				// Each row's Datum cell is formatted as dd.MM.yyyy. Every matching row gets a
				// click, not only the first.
				if (rsDatum.equals(new java.text.SimpleDateFormat("dd.MM.yyyy").format(rTabelle.getValueAt(i, liDatum)))) {
					Rectangle r = rTabelle.getCellRect(i, liSpalte, true);
					// Only a MOUSE_CLICKED event with click count 2 is sent, 2 pixels inside the
					// cell; no pressed or released events come with it.
					rTabelle.dispatchEvent(new MouseEvent(rTabelle, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
							r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
				}
			}
		});
	}

	private static Ereignis ereignis(long vlId) {
		// Searches only the events of case 1000001; get() throws once the id is gone, which is why
		// the deletion check uses noneMatch.
		return ereignisse("1000001").stream().filter(e -> e.getID() == vlId).findFirst().get();
	}
}
