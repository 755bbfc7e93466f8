/*
 * Provides the legal-form texts of one country, choosing a per-country table whose name comes from
 * a configured template.
 */
package com.calvalia.client.aia.system.sttab;

import com.calvalia.client.aia.system.InkaClientProperties;

import java.text.DecimalFormat;

/**
 * Klasse StTabRechtsformen. Diese Klassen holt sich die landerspezifischen
 * Rechtsformen.
 */
public class StTabRechtsformen
    extends MultiStTab
{

  public StTabRechtsformen()
  {
    super("rechtsformen");
  }

  public String[] getRechtsFormen(int viLandIndex)
  {
    if (viLandIndex < 1 || viLandIndex > 999)
    {
      return new String[0];
    }

    String lsTable = tableVonInt(viLandIndex);
    return getAllTabLText1(lsTable);
  }

  protected String tableVonInt(int viLandIndex)
  {
    // The country index, limited above to 1–999, is padded to three digits, so 7 becomes "007" and
    // replaces the first "%" in the template.
    String lsLand = new DecimalFormat("000").format(viLandIndex);
    String lsTable = InkaClientProperties.getString("sttab.rechtsformen.table").replaceFirst("%",
        lsLand);
    return lsTable;
  }

}
