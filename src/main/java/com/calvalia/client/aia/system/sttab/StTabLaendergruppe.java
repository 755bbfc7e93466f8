package com.calvalia.client.aia.system.sttab;

import de.creditreform.aia.inkaserver.ws.StTabRow;

/**
 * Country groups: TabKey holds the group number as text, TabLText1 its label.
 */
public class StTabLaendergruppe extends StTab
{

  /**
   * Constructor.
   */
  public StTabLaendergruppe()
  {
    super("laendergruppe",
        new String[] {
          "TabKey", "TabKText", "TabLText1" });
    holeDaten();
  }

  /**
   * Liefert alle Ländergruppen der Organisation.
   *
   * @return Bezeichnungen aller erzeugten Ländergruppen.
   */
  public String[] getLaendergruppen()
  {
    return getAllTabLText1();
  }

  /**
   * Gibt die Bezeichnung der Ländergruppe mit dem zugehörigen Index zurück.
   *
   * @param viLaendergruppe
   * @return
   */
  public String getLaendergruppenBezeichner(int viLaendergruppe)
  {
    holeDaten();

    String lsBezeichner = "";

    // Numbers of 0 or below return "" without searching. The key is compared as plain decimal
    // text, so a key "07" would not match 7.
    if (viLaendergruppe > 0)
    {
      StTabRow[] lReihen = mDaten.getData();

      for (int i = 0; i < lReihen.length; i++)
      {
        if (lReihen[i].getTabKey().equalsIgnoreCase(Integer.toString(viLaendergruppe)))
        {
          lsBezeichner = lReihen[i].getTabLText1();
          break;
        }
      }
    }
    return lsBezeichner;
  }

  /**
   * Gibt den Index der zur Bezeichnung gehörigen Ländergruppen zurück.
   *
   * @param rsBezeichner
   * @return
   */
  public int getLaendergruppeIndex(String rsBezeichner)
  {
    holeDaten();

    int liIndex = 0;

    // A null or empty label gives 0, the same as not found. A matching TabKey must parse as int,
    // or NumberFormatException is thrown.
    if (rsBezeichner == null || rsBezeichner.equalsIgnoreCase(""))
      return liIndex;

    StTabRow[] lReihen = mDaten.getData();

    for (int i = 0; i < lReihen.length; i++)
    {
      if (lReihen[i].getTabLText1().equalsIgnoreCase(rsBezeichner))
      {
        liIndex = Integer.parseInt(lReihen[i].getTabKey());
        break;
      }
    }

    return liIndex;
  }
}
