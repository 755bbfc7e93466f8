package com.calvalia.client.aia.system.sttab;

import com.calvalia.client.aia.debug.FatalError;

import de.creditreform.aia.inkaserver.ws.StTabRow;

/**
 * Zugriff auf die Schluesseltabelle der Anreden.
 */
public class StTabAnrede extends StTab {
  public StTabAnrede() {
    super("anrede", new String[] {"NumKey", "TabKey", "TabKText", "TabLText1", "TabAblText1", "TabAblText2", "TabAblText3", "TabAblText4"});
    holeDaten();
  }
  /**
   * Liefert die Anreden des uebergebenen Landes bzw. die Anreden fuer "GB", wenn das Land nicht existiert
   * @param rsKuerzel   Laenderkuerzel. Ist es nicht bekannt, werden die Anreden fuer "GB" zurueckgegeben
   * @return            String-Array mit den Anreden.<br>[0]: immer leer <br>[1]: TabAblText1 <br>[2]: TabAblText2
   * <br>[3]: TabAblText3
   */
  public String[] getAnreden(String rsKuerzel) {
    String[] lasResult = null;
    holeDaten();
    lasResult = getAnredeByKuerzel(rsKuerzel);
    // Unknown country codes, and a null code, fall back to the entries for "GB".
    if (lasResult == null) {
      lasResult = getAnredeByKuerzel("GB");
    }
    // Dies soll vom Client nicht angezeigt werden
    lasResult[0] = "";
    return lasResult;
  }
  /**
   * Holt die Anreden zum uebergebenen Kuerzel
   */
  private String[] getAnredeByKuerzel(String rsKuerzel) {
    holeDaten();
    // mDaten is still null when loading failed or is disabled. Here that aborts through FatalError
    // instead of returning no salutations.
    if (mDaten == null) {
      throw new FatalError("Die Datenbank ist nicht erreichbar. Es ist kein Zugriff auf die Schl\u00fcsseltabelle f\u00fcr die Anreden m\u00f6glich.");
    }
    String[] lasResult = new String[4];
    StTabRow[] lReihen = mDaten.getData();
    if (rsKuerzel == null || lReihen == null) {
      return null;
    }
    for (int i = 0; i < lReihen.length; i++) {
      if (lReihen[i] == null || lReihen[i].getTabKText() == null) {
        continue;
      } else if (lReihen[i].getTabKText().equalsIgnoreCase(rsKuerzel)) {
        lasResult[1] = lReihen[i].getTabAblText1();
        lasResult[2] = lReihen[i].getTabAblText2();
        lasResult[3] = lReihen[i].getTabAblText3();
        return lasResult;
      }
    }
    return null;
  }
  /**
   * Liefert die Postfach-Bezeichnung des uebergebenen Landes falls vorhanden, sonst null
   * @param rsKuerzel Laenderkuerzel
   */
  public String getPostfachBez(String rsKuerzel) {
    String lsResult = null;
    holeDaten();
    StTabRow[] lReihen = mDaten.getData();
    if (rsKuerzel != null) {
      for (int i = 0; i < lReihen.length; i++) {
        // Matches on TabKey, not on TabKText as getAnredeByKuerzel does. The first matching row
        // decides.
        if (lReihen[i].getTabKey().equalsIgnoreCase(rsKuerzel)) {
          lsResult = lReihen[i].getTabAblText4();
          return lsResult;
        }
      }
      return lsResult;
    } else {
      return lsResult;
    }
  }
}
