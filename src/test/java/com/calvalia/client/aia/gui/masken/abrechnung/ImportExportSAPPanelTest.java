/*
 * Drives the running client through its booking export and import screen, with one logged-in
 * session started by starte and shared by all three tests. The first test exports the open
 * bookings of case 1000001 into the class temporary folder. A debug menu entry then builds an
 * import file from that export, and importing it must turn every booking into a booked one with
 * the amount taken from the file. The second test filters the all-cases view by date, exports one
 * file per case and checks the export lock, and the third reads one confirmation message. Every
 * click that opens a file dialog must be answered by a waehle call.
 */
package com.calvalia.client.aia.gui.masken.abrechnung;

import static com.calvalia.client.aia.Programm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;

import de.creditreform.aia.inkaserver.standin.AkteServiceBean;
import de.creditreform.aia.inkaserver.standin.SAPServiceBean;
import de.creditreform.aia.inkaserver.ws.EmptyParameter;
import de.creditreform.aia.inkaserver.ws.Ereignis;

/** SAP-Export und -Import der Buchungen einer Akte, SAP-Buchungen aller Akten, Starte SAP, Ex -> Import. */
class ImportExportSAPPanelTest {

	/**
	 * Static, so JUnit creates the folder once per class and both exporting tests write into the
	 * same directory.
	 */
	@TempDir
	static Path gOrdner;

	@BeforeAll
	static void starte() {
		// Called once for the class, so all tests run in the same session and see each other's
		// stored changes.
		starteAngemeldet("admin", "admin", "-g");
	}

	/** Export der offenen Buchungen, Importdatei daraus (Debug ▸ SAP ▸ Ex -> Import), Import: die Buchungen sind gebucht. */
	@Test
	void exportUndImportDerAktenbuchungen() throws Exception {
		oeffne("1000001");
		aktion("Import / Export");
		// Only a showing instance qualifies; the all-cases test narrows the same panel type
		// further by its selected radio button.
		ImportExportSAPPanel lPanel = finde(MainFrame.getInstance(), ImportExportSAPPanel.class, Component::isShowing);
		klick(knopf(lPanel, "Export"));
		antworte("Achtung!", "OK");
		File lExport = gOrdner.resolve("export.xml").toFile();
		waehle(lExport);
		warte(lExport::exists, "Exportdatei");
		// The first event with purpose TG is the one whose ID must appear in the export; get()
		// fails the test if the case has no such event.
		Ereignis lTG = ereignisse("1000001").stream().filter(e -> "TG".equals(e.getZweck())).findFirst().get();
		// Read as ISO-8859-1, because Files.readString with a UTF-8 default throws on byte
		// sequences that are not valid UTF-8.
		String lsExport = Files.readString(lExport.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
		assertTrue(lsExport.contains("<aia_id>" + lTG.getID() + "</aia_id>"), lsExport);
		// ereignis reloads the event on every poll, because lTG is a snapshot; every booking needs
		// flag E and a positive export ID before the import step begins.
		warte(() -> List.of(ereignis(lTG).getBuchungen()).stream().allMatch(b -> "E".equals(b.getBuchen()) && b.getExportID() > 0),
				"exportiert");

		klick(debugSAP("Ex -> Import"));
		waehle(lExport);
		// The debug entry writes its result to this fixed relative path, and the test waits for
		// the file to appear.
		File lImport = new File("work/sap/Impexport.xml");
		warte(lImport::exists, "Importdatei");
		// SAP meldet den Betrag in Hauswährung deutsch formatiert zurück
		Files.writeString(lImport.toPath(), Files.readString(lImport.toPath()).replaceAll("<betrag_hw>[^<]*<", "<betrag_hw>1.234,50<"));
		klick(knopf(lPanel, "Import"));
		waehle(lImport);
		// Every booking must end with flag G, a document number above the threshold, and exactly
		// 1234.5 as amount. That value is "1.234,50" with the dot read as a thousands separator
		// and the comma as a decimal separator.
		warte(() -> List.of(ereignis(lTG).getBuchungen()).stream().allMatch(b -> "G".equals(b.getBuchen()) && b.getBelegNr() > 5550000000L
				&& b.getBetragHW() == 1234.5), "gebucht mit dem Betrag aus SAP");
		// Removing the file means the existence wait in a later run only passes once a new file
		// has been written.
		lImport.delete();

		File lKaputt = gOrdner.resolve("kaputt.xml").toFile();
		// Truncated XML that cannot be parsed; the test expects a "Fehler" dialog whose label
		// contains "Import fehlgeschlagen".
		Files.writeString(lKaputt.toPath(), "<import><zeile>");
		klick(knopf(lPanel, "Import"));
		waehle(lKaputt);
		JDialog lFehler = dialog("Fehler");
		finde(lFehler, JLabel.class, l -> l.getText() != null && l.getText().contains("Import fehlgeschlagen"));
		klick(knopf(lFehler, "OK"));
	}

	/** SAP Buchungen: nur die Anlegen-Buchungen (BV) aller Akten im Zeitraum, Export und Freigabe der Sperre. */
	@Test
	void sapBuchungenAllerAkten() {
		aktion("SAP Buchungen");
		// Both menu actions show this panel type, so this instance is told apart by its selected
		// "Nur Anlegen-Buchung" radio button.
		ImportExportSAPPanel lPanel = finde(MainFrame.getInstance(), ImportExportSAPPanel.class,
				p -> p.isShowing() && !alle(p, JRadioButton.class, b -> b.isSelected() && "Nur Anlegen-Buchung".equals(b.getText())).isEmpty());
		AIADateChooser lVon = finde(lPanel, AIADateChooser.class, c -> true);
		// GregorianCalendar months start at 0, so this is 1 January 2024.
		edt(() -> lVon.setDate(new GregorianCalendar(2024, 0, 1).getTime()));
		klick(knopf(lPanel, "Filter"));
		JTable lTabelle = finde(lPanel, JTable.class, t -> t.getRowCount() > 0);
		// The column is found by its header name, so a different column order does not change
		// which cell is read.
		int liEreignis = edt(() -> lTabelle.getColumnModel().getColumnIndex("Ereignis"));
		// Every filtered row must show the BV event; the table cannot be empty here because the
		// lookup above required at least one row.
		assertTrue(edt(() -> {
			for (int i = 0; i < lTabelle.getRowCount(); i++) {
				if (!"BV Bearbeitungsvergütung".equals(lTabelle.getValueAt(i, liEreignis))) {
					return false;
				}
			}
			return true;
		}));

		klick(knopf(lPanel, "Export"));
		antworte("Achtung!", "OK");
		waehle(gOrdner.resolve("bv.xml").toFile()); // je Akte eine Exportdatei
		waehle(gOrdner.resolve("bv2.xml").toFile());
		// The first event of each case is taken as its BV event, and all of its bookings must
		// carry flag E.
		for (String lsIsnr : List.of("1000002", "1000006")) { // 1000006 ohne Korrespondent
			Ereignis lBV = ereignisse(lsIsnr).get(0);
			warte(() -> List.of(ereignis(lBV).getBuchungen()).stream().allMatch(b -> "E".equals(b.getBuchen())), "BV exportiert: " + lsIsnr);
		}
		EmptyParameter lAndere = new EmptyParameter();
		lAndere.setSessionString("andere Sitzung");
		// Setting the block under another session string checks that the export left no lock
		// behind; the deblock that follows frees it again for the other tests.
		SAPServiceBean.get().sapSetExportBlock(lAndere); // der Export hat seine Sperre freigegeben
		SAPServiceBean.get().sapSetExportDeblock(lAndere);
	}

	@Test
	void starteSAP() {
		klick(debugSAP("Starte SAP"));
		JOptionPane lMeldung = finde(dialog("Achtung!"), JOptionPane.class, o -> true);
		// The message is read before antworte is called on the same dialog.
		String lsMeldung = edt(lMeldung::getMessage).toString();
		antworte("Achtung!", "OK");
		assertTrue(lsMeldung.contains("Der Import wurde angestossen."), lsMeldung);
	}

	/** Der Punkt des Menüs Debug ▸ SAP. */
	private static JMenuItem debugSAP(String rsText) {
		return edt(() -> {
			// Menus are walked by text: the first menu labelled Debug, then its submenu labelled
			// SAP, then the item with the given text; get() throws if any level is absent.
			JMenu lDebug = (JMenu) alle(MainFrame.getInstance().getJMenuBar(), JMenu.class, m -> "Debug".equals(m.getText())).get(0);
			JMenu lSAP = (JMenu) List.of(lDebug.getMenuComponents()).stream().filter(c -> c instanceof JMenu && "SAP".equals(((JMenu) c).getText())).findFirst().get();
			return (JMenuItem) List.of(lSAP.getMenuComponents()).stream().filter(c -> rsText.equals(((JMenuItem) c).getText())).findFirst().get();
		});
	}

	/** Wählt die Datei im offenen Dateidialog. */
	private static void waehle(File rDatei) {
		// A one-element array lets the lambda store the dialog it finds, because a captured local
		// must be effectively final; if several file dialogs are showing, the last in
		// Window.getWindows order is kept.
		JDialog[] lDialog = new JDialog[1];
		warte(() -> edt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !alle((JDialog) w, JFileChooser.class, c -> true).isEmpty()) {
					lDialog[0] = (JDialog) w;
				}
			}
			return lDialog[0] != null;
		}), "Dateidialog");
		JFileChooser lWahl = finde(lDialog[0], JFileChooser.class, c -> true);
		edt(() -> {
			lWahl.setSelectedFile(rDatei);
			// approveSelection acts like pressing the approve button, so the application receives
			// rDatei without any typed path.
			lWahl.approveSelection();
		});
		// Waiting for the chooser to close makes sure the chosen file has been handed over before
		// the caller continues.
		warte(() -> edt(() -> !lDialog[0].isShowing()), "Dateidialog geschlossen");
	}

	private static Ereignis ereignis(Ereignis rEreignis) {
		// Looks up the case through the event's order ID and picks the event with the same ID, so
		// callers see current booking states instead of the snapshot they hold.
		return ereignisse(AkteServiceBean.get().findAkte(rEreignis.getAuftragID()).getISNr()).stream()
				.filter(e -> e.getID() == rEreignis.getID()).findFirst().get();
	}
}
