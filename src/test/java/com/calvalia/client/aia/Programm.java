package com.calvalia.client.aia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.Main;

import de.creditreform.aia.inkaserver.standin.AkteServiceBean;
import de.creditreform.aia.inkaserver.standin.EreignisServiceBean;
import de.creditreform.aia.inkaserver.ws.Ereignis;

/**
 * Startet den InkaClient wie sein Benutzer (Main.main, Login-Dialog) und bedient ihn über seine Komponenten.
 * Ein Programm je Testklasse (Surefire startet jede Testklasse in einer eigenen JVM).
 */
public final class Programm {

	private Programm() {
	}

	/** Startet Main mit den Argumenten und wartet auf den Login-Dialog. */
	public static JDialog starte(String... rasArgs) {
		// Both directories are created before Main starts. If APPDATA is unset, getenv returns
		// null and new File(null) throws NullPointerException here.
		new File(System.getenv("APPDATA")).mkdirs();
		new File(System.getProperty("user.home")).mkdirs();
		// Main runs on its own thread so that starte can return and poll for the login dialog
		// while Main is still running.
		Thread lMain = new Thread(() -> {
			try {
				Main.main(rasArgs);
			} catch (Exception e) {
				// This exception only ends the "main" thread. The caller then sees a 20 s timeout
				// in dialog, not this cause.
				throw new IllegalStateException(e);
			}
		}, "main");
		// As a daemon thread, it does not keep the JVM alive once the tests are done.
		lMain.setDaemon(true);
		lMain.start();
		return dialog("Inka Login");
	}

	/** Füllt den Login-Dialog aus und drückt "Anmelden". */
	public static void anmelden(JDialog rLogin, String rsBenutzer, String rsPasswort) {
		JTextComponent lBenutzer = feld(rLogin, "Benutzername");
		JTextComponent lPasswort = feld(rLogin, "Passwort");
		edt(() -> {
			lBenutzer.setText(rsBenutzer);
			lPasswort.setText(rsPasswort);
		});
		klick(knopf(rLogin, "Anmelden"));
	}

	/** Startet das Programm und meldet den Benutzer an; wartet, bis das Hauptfenster ihn zeigt. */
	public static MainFrame starteAngemeldet(String rsBenutzer, String rsPasswort, String... rasArgs) {
		anmelden(starte(rasArgs), rsBenutzer, rsPasswort);
		// Both the user info and its session string must be non-null. They are read on the EDT,
		// like every other frame state.
		warte(() -> edt(() -> MainFrame.getInstance().getUserinfo() != null
				&& MainFrame.getInstance().getUserinfo().getSessionString() != null), "Anmeldung");
		return MainFrame.getInstance();
	}

	/** Führt die Aktion des Hauptfensters aus, wie Menü, Knopf und Taste sie auslösen (ohne auf Dialoge zu warten). */
	public static void aktion(String rsKommando) {
		// invokeLater is used, not invokeAndWait, so that a modal dialog opened by the action
		// cannot block the test thread.
		SwingUtilities.invokeLater(() -> MainFrame.getInstance().executeAction(rsKommando));
		// This empty call waits until the queued action has run. If the action opens a modal
		// dialog, that dialog's event loop still runs this call, so the wait ends.
		edt(() -> null);
	}

	/** Klickt den Knopf auf dem EDT, ohne auf einen modalen Dialog zu warten, den er öffnet. */
	public static void klick(AbstractButton rKnopf) {
		SwingUtilities.invokeLater(rKnopf::doClick);
		edt(() -> null);
	}

	/** Wartet auf den sichtbaren Dialog mit dem Titel (oder Namen). */
	public static JDialog dialog(String rsTitel) {
		AtomicReference<JDialog> lFound = new AtomicReference<>();
		warte(() -> {
			// The first showing JDialog whose title or component name equals rsTitel wins.
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()
						&& (rsTitel.equals(((JDialog) w).getTitle()) || rsTitel.equals(w.getName()))) {
					lFound.set((JDialog) w);
					return true;
				}
			}
			return false;
		}, "Dialog " + rsTitel);
		return lFound.get();
	}

	/** Beantwortet den Dialog mit dem Titel durch einen Klick auf den Knopf. */
	public static void antworte(String rsTitel, String rsKnopf) {
		klick(knopf(dialog(rsTitel), rsKnopf));
	}

	/** Wartet auf die Komponente des Typs in einem sichtbaren Fenster (Dialog, Popup), die die Bedingung erfüllt. */
	public static <T extends Component> T imFenster(Class<T> rTyp, Predicate<T> rBedingung) {
		AtomicReference<T> lFound = new AtomicReference<>();
		warte(() -> edt(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					// Every match overwrites the previous one, so the last match in window order
					// is returned, unlike finde, which returns the first.
					alle(w, rTyp, rBedingung).forEach(lFound::set);
				}
			}
			return lFound.get() != null;
		}), rTyp.getSimpleName());
		return lFound.get();
	}

	/** Wartet auf die angezeigte Meldung, die den Text enthält. */
	public static JOptionPane meldung(String rsText) {
		return imFenster(JOptionPane.class, p -> String.valueOf(p.getMessage()).contains(rsText));
	}

	/** Wartet auf den Hinweis-Dialog des Programms, der den Text zeigt. */
	public static JDialog hinweis(String rsText) {
		// The label's window must be a JDialog; any other window type fails the cast.
		return (JDialog) SwingUtilities.getWindowAncestor(imFenster(JLabel.class, l -> String.valueOf(l.getText()).contains(rsText)));
	}

	/** Setzt den Text des benannten Feldes. */
	public static void tippe(Container rRoot, String rsFeld, String rsText) {
		JTextComponent lFeld = feld(rRoot, rsFeld);
		edt(() -> lFeld.setText(rsText));
	}

	/** Öffnet die Akte wie ein Eintrag von "Zuletzt geöffnete" und wartet, bis sie angezeigt wird. */
	public static void oeffne(String rsIsnr) {
		aktion("ISNR" + rsIsnr);
		warte(() -> edt(() -> MainFrame.getInstance().isShowingOpenAkte()
				&& rsIsnr.equals(MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getISNr())), "Akte " + rsIsnr);
	}

	/** Die Buchungsereignisse der Akte, wie der Stand-in des Servers sie hält. */
	public static List<Ereignis> ereignisse(String rsIsnr) {
		return EreignisServiceBean.get().ereignisse(AkteServiceBean.get().findAkteByIsnr(rsIsnr).getID());
	}

	public static JTextComponent feld(Container rRoot, String rsName) {
		return finde(rRoot, JTextComponent.class, c -> rsName.equals(c.getName()));
	}

	public static AbstractButton knopf(Container rRoot, String rsText) {
		// Only showing buttons count, so a hidden button with the same text elsewhere is skipped.
		return finde(rRoot, AbstractButton.class, c -> rsText.equals(c.getText()) && c.isShowing());
	}

	/** Die erste Komponente des Typs unter rRoot, die die Bedingung erfüllt (wartet auf sie). */
	public static <T extends Component> T finde(Container rRoot, Class<T> rTyp, Predicate<T> rBedingung) {
		AtomicReference<T> lFound = new AtomicReference<>();
		warte(() -> edt(() -> {
			List<T> l = alle(rRoot, rTyp, rBedingung);
			// This is the first match in the depth-first order that alle produces.
			lFound.set(l.isEmpty() ? null : l.get(0));
			return !l.isEmpty();
		}), rTyp.getSimpleName() + " in " + rRoot.getName());
		return lFound.get();
	}

	/**
	 * Depth-first pre-order: a component comes before its children, and rRoot itself is never
	 * tested. Only getComponents is followed, so the popup of a JMenu is not reached and has to be
	 * passed as its own root.
	 */
	public static <T extends Component> List<T> alle(Container rRoot, Class<T> rTyp, Predicate<T> rBedingung) {
		List<T> lListe = new ArrayList<>();
		for (Component c : rRoot.getComponents()) {
			if (rTyp.isInstance(c) && rBedingung.test(rTyp.cast(c))) {
				lListe.add(rTyp.cast(c));
			}
			if (c instanceof Container) {
				lListe.addAll(alle((Container) c, rTyp, rBedingung));
			}
		}
		return lListe;
	}

	/** Wartet höchstens 20 s, bis die Bedingung gilt. */
	public static void warte(BooleanSupplier rBedingung, String rsWas) {
		// Deadline of 20000 ms, polled every 100 ms. The timeout is checked only after a false
		// result, so the condition always gets one more try.
		long lEnde = System.currentTimeMillis() + 20000;
		while (!rBedingung.getAsBoolean()) {
			if (System.currentTimeMillis() > lEnde) {
				throw new AssertionError("Gewartet auf: " + rsWas);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static void edt(Runnable r) {
		edt(() -> {
			r.run();
			return null;
		});
	}

	/** Führt den Aufruf auf dem EDT aus und liefert sein Ergebnis. */
	public static <T> T edt(Callable<T> c) {
		AtomicReference<T> lResult = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					lResult.set(c.call());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		} catch (InvocationTargetException e) {
			// The lambda wraps a checked exception in IllegalStateException. The unwrapped cause
			// is wrapped again here, so the caller gets
			// IllegalStateException(IllegalStateException(original)).
			throw new IllegalStateException(e.getCause());
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		return lResult.get();
	}
}
