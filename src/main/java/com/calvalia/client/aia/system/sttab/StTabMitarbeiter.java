/*
 * Loads employee records from the employee web service and caches them in one table keyed by
 * employee code, so later lookups by code, ID or login can be served without a server call. The
 * lookups by code and ID fetch from the server on a cache miss and add the result to the table.
 * The lookups by login and display name search only the cached table. Server failures mostly end
 * in a FatalError. The display-name methods all build on the formatting method that takes an
 * employee object.
 */
package com.calvalia.client.aia.system.sttab;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.debug.FatalError;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;

import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.IdParameter;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;
import de.creditreform.aia.inkaserver.ws.MitarbeiterServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.StringParameter;

import java.net.ConnectException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.Validate;

public class StTabMitarbeiter {
  /**
   * Cache of fetched employees. getMitarbeiter(String) stores under the code exactly as passed,
   * while the ID and session lookups store under getMitarbeiterZeichen().
   */
  private Hashtable<String, Mitarbeiter> mMitarbeiter = null;

  public StTabMitarbeiter() {
    mMitarbeiter = new Hashtable<>();
  }

  /**
   * Resolves the employee by code, which may throw FatalError, and then asks the service for that
   * employee's rights by ID.
   */
  public Integer[] getMitarbeiterRechte(String rsKuerzel) {
    MainFrame.getInstance().setOnline(true, "Mitarbeiter Rechte");
    MitarbeiterServiceBeanSEI lME = Webservices.getInstance().getMitarbeiterWebservice();
    // Fallback of ten -1 entries, returned unchanged when the service call fails with an error
    // that is only logged.
    Integer[] laiRechte = new Integer[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
    Mitarbeiter lMA = getMitarbeiter(rsKuerzel);
    try {
      List<Integer> mitarbeiterRechte = lME.getMitarbeiterRechte(ParameterFactory.getIdParameter(lMA.getID()));
      laiRechte = (Integer[]) AIAUtils.makeArray(mitarbeiterRechte, new Integer[0]);
      Validate.notNull(laiRechte, "Value of 'laiRechte' is null.");
    } catch (Exception e) {
      // Only a ConnectException cause whose message contains the checked text is escalated to
      // FatalError; other errors are logged and the fallback rights are returned.
      if (e.getCause() instanceof ConnectException && e.getCause().getMessage().contains("efuse")) {
        FatalError lFE = new FatalError("Webservice nicht verfügbar");
        throw lFE;
      }
      AIALog.gWeblog.error(e);
    } finally {
      MainFrame.getInstance().setOnline(false, null);
    }
    return laiRechte;
  }

  /**
   * Liefert den Mitarbeiter
   *
   * @param rsKuerzel Mitarbeiterkuerzel
   * @return Mitarbeiter
   */
  public Mitarbeiter getMitarbeiter(String rsKuerzel) {

    // A null code is rejected up front, so null is never used as a cache key.
    if (rsKuerzel == null)
      throw new FatalError("Inkonsistenz in den Mitarbeiterdaten. Kein Kuerzel vorhanden");

    // The cache lookup is case-sensitive and uses the code as given, so "ab" and "AB" are cached
    // separately.
    Mitarbeiter lMA = mMitarbeiter.get(rsKuerzel);

    if (lMA == null) {
      MainFrame.getInstance().setOnline(true, "Mitarbeiter über Kürzel: " + rsKuerzel);

      StringParameter lParam = ParameterFactory.getStringParameter(rsKuerzel);

      MitarbeiterServiceBeanSEI lME = Webservices.getInstance().getMitarbeiterWebservice();

      try {

        lMA = lME.getMitarbeiterByMitarbeiterZeichen(lParam);

        // If no employee has this code, the code is tried as a name search template instead.
        if (lMA == null) {
          Mitarbeiter lSuchM = ParameterFactory.getMitarbeiter();
          lSuchM.setName(rsKuerzel);

          // Takes the first search hit. An empty result list throws here; it is logged in the
          // catch block and then leads to the FatalError below.
          lMA = lME.sucheMitarbeiter(lSuchM).get(0);

        }
      } catch (Exception e) {
        // Falls Webservice nicht erreichbar ist.
        if (e.getCause() instanceof ConnectException &&
            e.getCause().getMessage().indexOf("efuse") >= 0)
        {
          FatalError lFE = new FatalError("Webservice nicht verfügbar");
          throw lFE;
        }
        AIALog.gWeblog.error(e);
      } finally {
        MainFrame.getInstance().setOnline(false, null);
      }

      // Reached with lMA null when either lookup failed with a logged error or found nothing, so
      // the lookup never returns null.
      if (lMA == null || rsKuerzel == null)
        throw new FatalError("Inkonsistenz in den Mitarbeiterdaten");

      mMitarbeiter.put(rsKuerzel, lMA);
    }

    return lMA;
  }

  /**
   * Liefert den Mitarbeiter
   *
   * @param viID Mitarbeiter-ID
   * @return Mitarbeiter
   */
  public Mitarbeiter getMitarbeiter(int viID) {
    // ID 0 yields a placeholder employee with code "--", which is logged but not cached, so every
    // call creates a new one.
    if (viID == 0) {
      Mitarbeiter lDummy = new Mitarbeiter();
      lDummy.setID(0L);
      lDummy.setMitarbeiterZeichen("--");
      lDummy.setName("Ungültige Mitarbeiter ID: " + viID);
      lDummy.setVorname("--");
      AIALog.gDatalog.error("Ungültige Mitarbeiter ID: " + viID);
      return lDummy;
    }

    // Linear scan over the cached values, because the table is keyed by code, not by ID.
    Mitarbeiter lMA = searchTableByID(viID);

    if (lMA == null) {
      MainFrame.getInstance().setOnline(true, "Mitarbeiter über ID: " + viID);

      IdParameter lParam = ParameterFactory.getIdParameter(viID);
      MitarbeiterServiceBeanSEI lME = Webservices.getInstance().getMitarbeiterWebservice();

      try {
        lMA = lME.getMitarbeiter(lParam);
      } catch (Exception e) {
        // Every exception becomes a FatalError. A message starting with the database-connection
        // text gets its own user message; any other error's message is appended to a generic one.
        if (e.getMessage() != null && e.getMessage().startsWith("Datenbankverbindung kann nicht hergestellt")) {
          AIALog.gWeblog.error("ID: " + viID + " | Die Datenbank ist nicht erreichbar. Prüfen Sie bitte die Anbindung.", e);
          FatalError lFE = new FatalError("Die Datenbank ist nicht erreichbar. Prüfen Sie bitte die Anbindung.");
          throw lFE;
        } else {
          AIALog.gWeblog.error("ID: " + viID + " | Fehler beim Holen der Mitarbeiterdaten", e);

          FatalError lFE = new FatalError("Fehler beim Holen der Mitarbeiterdaten: " + e.getMessage());
          throw lFE;
        }
      } finally {
        MainFrame.getInstance().setOnline(false, null);
      }

      if (lMA == null) {
        AIALog.gWeblog.warn("ID: " + viID + " | Kein Mitarbeiter vorhanden. Prüfen sie bitte Server und Datenbank.");
        FatalError lFE = new FatalError("Kein Mitarbeiter vorhanden. Prüfen sie bitte Server und Datenbank.");
        throw lFE;
      }

      // Mitarbeiter in der HashTable ablegen.
      mMitarbeiter.put(lMA.getMitarbeiterZeichen(), lMA);
    }

    // Either the cached instance or the freshly fetched one, never null.
    return lMA;
  }

  /**
   * Abfrage der Mitarbeiterdaten ueber die Mitarbeiter-ID und Anzeige des
   * Mitarbeiternamens.
   *
   * @param viID Sachbearbeiterfeld des Inhaltsdatensatzes
   * @return Name des Mitarbeiters
   */
  public String getMitarbeiterAnzeigeName(int viID) {
    Mitarbeiter lM = getMitarbeiter(viID);
    return getMitarbeiterAnzeigeName(lM);
  }

  /**
   * Anzeige des Mitarbeiternamens aus den Mitarbeiterdaten.
   *
   * @param rMitarbeiter Mitarbeiter
   * @return Name des Mitarbeiters
   */
  public String getMitarbeiterAnzeigeName(Mitarbeiter rMitarbeiter) {
    //	Name und Vorname aneinanderhaengen
    String lsName = (rMitarbeiter.getVorname() == null || rMitarbeiter.getVorname().trim().length() == 0 ? "" : rMitarbeiter.getVorname() + " ") +
        (rMitarbeiter.getName() == null || rMitarbeiter.getName().trim().length() == 0 ? "" : rMitarbeiter.getName());
    // Examples: first name "Anna" and name "Berg" give "Anna Berg"; a null first name gives
    // "Berg"; a blank name with first name "Anna" gives "Anna " with a trailing space; both blank
    // give the placeholder text.
    if (lsName.length() > 0)
      return lsName;
    else
      return "Name einpflegen!";
  }

  /**
   * Abfrage des Mitarbeitername über das Mitarbeiterkürzel
   *
   * @param rsKuerzel Mitarbeiterzeichen, deutsch sog. 5-Zeichen-Mitarbeiterzeichen
   */
  public String getMitarbeiterAnzeigeNameByKuerzel(String rsKuerzel) {
    // Resolving by code caches the employee, so the following search by login within the cache can
    // find it.
    Mitarbeiter lM = getMitarbeiter(rsKuerzel);
    return getMitarbeiterAnzeigeName(lM.getLogin());
  }

  /**
   * Abfrage der Mitarbeiterdaten ueber das Mitarbeiter-Login und Anzeige des
   * Mitarbeiternamens.
   *
   * @param rsLogin Login des Mitarbeiters
   * @return Name des Mitarbeiters
   */
  public String getMitarbeiterAnzeigeName(String rsLogin) {
    // Den Mitarbeiter suchen
    Mitarbeiter lM = null;

    // Retries until the login is found or the user cancels. Each retry searches only the cached
    // table again and makes no server call.
    do {
      lM = searchTableByLogin(rsLogin);
      if (lM == null) {
        // Mitarbeiter nicht gefunden: erneut versuchen oder abbrechen
        String lsMessage = "Inkonsistenz in der Mitarbeitertabelle, der Mitarbeiter mit dem Login " + rsLogin
            + " konnte nicht gefunden werden.";
        int liWahl = JOptionPane.showOptionDialog(MainFrame.getInstance(), InkaClientUtil.getFixedWidthText(lsMessage), "Fehler",
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, new String[] { "Neu versuchen", "Abbrechen" },
            "Neu versuchen");
        // showOptionDialog returns the chosen option's index, and "Abbrechen" is index 1, equal to
        // NO_OPTION. Closing the dialog returns CLOSED_OPTION, which loops again.
        if (liWahl == JOptionPane.NO_OPTION)
          throw new FatalError(lsMessage);
      }
    } while (lM == null);

    //	Name und Vorname aneinanderhaengen
    return getMitarbeiterAnzeigeName(lM);
  }

  /**
   * Returns the first cached employee whose ID equals viID, or null.
   */
  private Mitarbeiter searchTableByID(int viID) {
    for (Enumeration<Mitarbeiter> allElems = mMitarbeiter.elements(); allElems.hasMoreElements();) {
      Mitarbeiter element = allElems.nextElement();
      {
        if (element.getID() == viID) {
          return element;
        }
      }
    }
    return null;
  }

  /**
   * An employee without a login aborts the whole search with a FatalError, even if a later entry
   * would match.
   */
  private Mitarbeiter searchTableByLogin(String rsLogin) {
    for (Enumeration<Mitarbeiter> allElems = mMitarbeiter.elements(); allElems.hasMoreElements();) {
      Mitarbeiter element = allElems.nextElement();
      {
        if (element == null) {
          String lsDetail = "Der Mitarbeiter ist ungültig. ";
          throw new FatalError("Inkonsistenz bei Mitarbieter mit Session: " +
              MainFrame.getInstance().getUserinfo().getBenutzername() + ". " + lsDetail);
        }
        if (element.getLogin() == null) {
          String lsMitarbeiter = StTabCache.gMitarbeiter.getMitarbeiterAnzeigeName(element);
          String lsDetail = "Keine Kennung zum Mitarbeiter " + lsMitarbeiter + " vorhanden.\n";
          throw new FatalError("Inkonsistenz bei Mitarbieter mit Session: " +
              MainFrame.getInstance().getUserinfo().getBenutzername() + ". " + lsDetail);
        }
        // Matching ignores case and allows the configured prefix on either side. With prefix "P_",
        // a stored login "p_abc" matches "abc", and a stored "abc" matches "P_ABC".
        if (element.getLogin().equalsIgnoreCase(rsLogin)) {
          return element;
        } else if (element.getLogin().equalsIgnoreCase(InkaClientProperties.getString("berechtigung.prefix") + rsLogin)) {
          return element;
        } else if ((InkaClientProperties.getString("berechtigung.prefix") + element.getLogin()).equalsIgnoreCase(rsLogin))
          return element;
      }
    }
    return null;
  }

  /**
   * Prueft, ob ein String ein gültiger Anzeigename ist
   *
   * @param rsString String
   * @return true, wenn korrekt
   */
  public boolean isAnzeigeName(String rsString) {
    // Checks only employees already in the cache, not the full list from the server.
    for (Enumeration<Mitarbeiter> allElems = mMitarbeiter.elements(); allElems.hasMoreElements();) {
      Mitarbeiter element = allElems.nextElement();

      // The long ID is cast to int and resolved through getMitarbeiter(int), which finds the same
      // cached entry.
      if (getMitarbeiterAnzeigeName((int) element.getID()).equalsIgnoreCase(rsString))
        return true;
    }

    return false;
  }

  /**
   * Holt einen Mitarbeiter über eine Sessionabfrage.
   *
   * @return Mitarbeiter the employee
   *
   */
  public Mitarbeiter getMitarbeiterBySession() {

    Mitarbeiter lMitarbeiter = null;

    if (lMitarbeiter == null) {
      MainFrame.getInstance().setOnline(true, "Mitarbeiter by Session ...");
      MitarbeiterServiceBeanSEI lME = Webservices.getInstance().getMitarbeiterWebservice();

      try {
        // The server decides the current employee from the session. A null answer is turned into a
        // FatalError here.
        lMitarbeiter = lME.getCurrentMitarbeiter(ParameterFactory.getEmptyParameter());
        if (lMitarbeiter == null) {
          String lsDetail = "Kein Mitarbeiter mit der Kennung vorhanden.";
          throw new FatalError("Inkonsistenz bei Mitarbieter mit Session: " +
              MainFrame.getInstance().getUserinfo().getBenutzername() + ". " + lsDetail);
        }
      } catch (Exception e) {
        AIALog.gWeblog.error("Fehler: ", e);
        InkaClientUtil.showErrorMessage("Die Anmeldung an den Server konnte nicht vollzogen werden: " +
            e.getMessage(), e, true, true, null);
        lMitarbeiter = null;
      } finally {
        MainFrame.getInstance().setOnline(false, null);
      }

      // A failed request or an employee with ID 0 ends the application through FatalError; only a
      // valid employee is cached.
      if (lMitarbeiter == null || lMitarbeiter.getID() == 0)
        throw new FatalError("Die Mitarbeiter-ID darf nicht 0 sein. Beende Anwendung...", true);

      // Bei positiver Behandlung, wird der Mitarbeiter in der HashTable abgelegt.
      mMitarbeiter.put(lMitarbeiter.getMitarbeiterZeichen(), lMitarbeiter);
    }

    return lMitarbeiter;
  }

  /**
   * Holt alle Mitarbeiter, z.B. um komplette Liste zum Auswählen zu geben.
   * 
   * @return the array of employees
   */
  public Mitarbeiter[] getAlleMitarbeiter() {
    Mitarbeiter[] laAlle = new Mitarbeiter[0];

    try {

      MainFrame.getInstance().setOnline("Mitarbeiterliste");

      MitarbeiterServiceBeanSEI lME = Webservices.getInstance().getMitarbeiterWebservice();

      Mitarbeiter lSucher = ParameterFactory.getMitarbeiter();
      lSucher.setName("%");

      // The search template's name is set to "%". If the call fails, an error message is shown and
      // the empty array is returned.
      laAlle = (Mitarbeiter[]) AIAUtils.makeArray(lME.sucheMitarbeiter(lSucher), new Mitarbeiter[0]);
      Validate.notNull(laAlle, "Argument 'laAlle' is null.");

    } catch (Exception re) {
      InkaClientUtil.showErrorMessage("Konnte die Mitarbeiterliste nicht holen.", re);
    } finally {
      MainFrame.getInstance().setOffline();
    }
    return laAlle;
  }

  /**
   * Fetches the complete list from the server on every call, then returns the code of the first
   * employee whose display name occurs within lsAnzeigename, or null.
   */
  public String getMitarbeiterZeichen(String lsAnzeigename) {
    Mitarbeiter[] laAlle = getAlleMitarbeiter();

    String lsLogin = null;

    for (int i = 0; i < laAlle.length; i++) {
      // A substring test, so an input such as "Anna Berg (AB)" matches the employee displayed as
      // "Anna Berg".
      if (lsAnzeigename.indexOf(getMitarbeiterAnzeigeName(laAlle[i])) >= 0) {
        lsLogin = laAlle[i].getMitarbeiterZeichen();
        break;
      }
    }
    return lsLogin;
  }
}
