package com.calvalia.client.aia.system.sttab;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;

import de.creditreform.aia.inkaserver.ws.IdParameter;
import de.creditreform.aia.inkaserver.ws.Schriftwechsel;
import de.creditreform.aia.inkaserver.ws.StTabRow;

import java.util.List;

/**
 * Repräsentiert den Inhalt der StTab "detec".
 * 
 */
public class StTabDetec extends StTab {

	public static final String gsK_Queue_Typ_EMail = "EMail";

	public static final String gsK_Queue_Typ_Fax = "Fax";

	public static final String gsK_Queue_Typ_Brief = "Brief";

	/**
	 * Standard-Konstruktor.
	 */
	public StTabDetec() {
		super("detec", new String[] { "NumKey", "TabKey", "TabKText", "TabLText1", "TabAblText1" });
		holeDaten();
	}

	/**
	 * Liefert alle Bezeichner.
	 * 
	 * @return alle Bezeichner.
	 */
	public String[] getQueueBezeichner() {
		return getAllTabLText1();
	}

	/**
	 * Liefert alle Namen.
	 * 
	 * @return alle Namen.
	 */
	public String[] getQueueNames() {
		return getAllTabKText();
	}

	/**
	 * Liefert den Bezeichner der übergebenen Queue.
	 * 
	 * @param rsName
	 *            der Name der der gesuchte Bezeichner gehört
	 * @return den Bezeichner des übergebenen Namens
	 */
	public String getBezeichner(String rsName) {
		// The two arrays are paired by index, so both must list the rows in the same order.
		final String[] lasBezeichner = getAllTabLText1();
		final String[] lasNamen = getAllTabKText();
		for (int i = 0; i < lasNamen.length; i++) {
			// Matching ignores case, and the first hit wins. Null is returned when no name
			// matches.
			if (lasNamen[i].equalsIgnoreCase(rsName)) {
				return lasBezeichner[i];
			}
		}
		return null;
	}

	/**
	 * Liefert den Namen der übergebenen Queue.
	 * 
	 * @param rsBezeichner
	 *            der Bezeichner der der gesuchte Name gehört
	 * @return den Namen des übergebenen Bezeichners
	 */
	public String getName(String rsBezeichner) {
		final String[] lasBezeichner = getAllTabLText1();
		final String[] lasNamen = getAllTabKText();
		for (int i = 0; i < lasBezeichner.length; i++) {
			if (lasBezeichner[i].equalsIgnoreCase(rsBezeichner)) {
				return lasNamen[i];
			}
		}
		return null;
	}

	/**
	 * Converiert alle übergebenen Bezeichner in die entsprechenden Namen.
	 * 
	 * @param raobjBezeichner
	 *            Array der zu konvertierenen Bezeichner
	 * @return Die Namen der übergebenen Bezeichner.
	 */
	private Object[] convertToNames(Object[] raobjBezeichner) {
		// Null input gives null. Each element must be a String, or the cast throws. Identifiers
		// without a match become null entries.
		Object[] laobjSelNames = null;
		if (raobjBezeichner != null) {
			laobjSelNames = new Object[raobjBezeichner.length];
			for (int i = 0; i < raobjBezeichner.length; i++) {
				laobjSelNames[i] = getName((String) raobjBezeichner[i]);
			}
		}
		return laobjSelNames;
	}

	/**
	 * Converiert alle übergebenen Bezeichner in die entsprechenden Namen.
	 * 
	 * @param raobjBezeichner
	 *            Liste der zu konvertierenen Bezeichner
	 * @return Die Namen der übergebenen Bezeichner.
	 */
	public String[] convertToNames(List<String> raobjBezeichner) {
		// Unlike the array variant, an empty list also gives null rather than an empty array.
		if (raobjBezeichner != null && raobjBezeichner.size() != 0) {
			final String[] laobjSelNames = new String[raobjBezeichner.size()];
			for (int i = 0; i < raobjBezeichner.size(); i++) {
				laobjSelNames[i] = getName(raobjBezeichner.get(i));
			}
			return laobjSelNames;
		}
		return null;
	}

	/**
	 * Liefert den Typ anhand des Namens des Objektes zurück.
	 * 
	 * @param rsName
	 *            der Name nachdem der Typ geholt werden soll.
	 * @return den Typ des übergebenen Namens.
	 */
	public String getTyp(String rsName) {
		// Returns "" rather than null when the name is null or unknown. Only the argument is
		// trimmed, not the row values.
		String lsTyp = "";
		holeDaten();
		final StTabRow[] lReihen = mDaten.getData();
		if (rsName != null) {
			for (int i = 0; i < lReihen.length; i++) {
				if (lReihen[i].getTabKText().equalsIgnoreCase(rsName.trim())) {
					lsTyp = lReihen[i].getTabAblText1();
					break;
				}
			}
		}
		return lsTyp;
	}

	/**
	 * Liefert den Bezeichner anhand des Typs zurück.
	 * 
	 * @param rsTyp
	 *            der Typ des gesuchten Bezeichners
	 * @return den Bezeichner anhand des Typs.
	 */
	public String getBezeichnerByTyp(String rsTyp) {
		// Returns "" when the type is null or unknown. If several rows share a type, the first row
		// in table order wins.
		String lsBezeichner = "";
		holeDaten();
		final StTabRow[] lReihen = mDaten.getData();
		if (rsTyp != null) {
			for (int i = 0; i < lReihen.length; i++) {
				if (lReihen[i].getTabAblText1().equalsIgnoreCase(rsTyp.trim())) {
					lsBezeichner = lReihen[i].getTabLText1();
					break;
				}
			}
		}
		return lsBezeichner;
	}

	/**
	 * Liefert den Namen anhand des Typs zurück.
	 * 
	 * @param rsTyp
	 *            der Typ des gesuchten Namens
	 * @return den Namen anhand des Typs.
	 */
	public String getNameByTyp(String rsTyp) {
		// Same rules as getBezeichnerByTyp: "" when nothing matches, and the first matching row
		// wins.
		String lsName = "";
		holeDaten();
		final StTabRow[] lReihen = mDaten.getData();
		if (rsTyp != null) {
			for (int i = 0; i < lReihen.length; i++) {
				if (lReihen[i].getTabAblText1().equalsIgnoreCase(rsTyp.trim())) {
					lsName = lReihen[i].getTabKText();
					break;
				}
			}
		}
		return lsName;
	}

	/**
	 * Holt den Inhalt des Dokuments vom Detec-Webservice, über die ID wenn
	 * noch kein Inhalt vorhanden ist, sonst über den Schriftwechsel selbst.
	 * 
	 * @param lSchrift
	 *            der Schriftwechsel
	 * @return der Schriftwechsel mit Inhalt, im Fehlerfall der übergebene.
	 */
	public Schriftwechsel getDetecPDF(Schriftwechsel lSchrift) {
		try {
			// The finally block resets the online state whether or not the call succeeds.
			MainFrame.getInstance().setOnline(true, "Dokument Inhalt");
			// The ID parameter is built before the branch but is only used when the document has
			// no content yet.
			final IdParameter lID = ParameterFactory.getIdParameter(lSchrift.getID());
			if (lSchrift.getInhalt() == null) {
				lSchrift = Webservices.getInstance().getDetecWebservice().getDetecVorschauID(lID);
			} else {
				lSchrift = Webservices.getInstance().getDetecWebservice().getDetecVorschauSW(lSchrift);
			}
		} catch (final Exception re) {
			AIALog.gWeblog.error("Konnte den Inhalt des Dokuments nicht holen.", re);
			InkaClientUtil.showErrorMessage("Konnte den Inhalt des Dokuments nicht holen.", re);
		} finally {
			MainFrame.getInstance().setOnline(false, null);
		}
		// On failure the object passed in is returned unchanged and an error dialog is shown. On
		// success it is replaced by the object the service returned.
		return lSchrift;
	}

}
