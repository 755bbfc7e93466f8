/*
 * Looks up case numbers (AZ) linked to a GLV id in the table "STGLVAZ" by calling the StTab web
 * service directly, without the row cache the other StTab classes use. Both methods follow the
 * same order: build the query parameters, mark the main frame online, call getStTab, then mark it
 * offline in the finally block. A "Connection refused" failure shows a message and ends in a
 * FatalError; any other failure is only logged, and a fallback result is returned.
 */
package com.calvalia.client.aia.system.sttab;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.debug.FatalError;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;

import de.creditreform.aia.inkaserver.ws.StTabParameter;
import de.creditreform.aia.inkaserver.ws.StTabRow;
import de.creditreform.aia.inkaserver.ws.StTabServiceBeanSEI;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Repräsentation der Tabelle "STGLVAZ".
 * 
 */
public class StTabGLVAZ {

	/** Table name. */
	private final String tabname = "STGLVAZ";

	/** Columns name. */
	private final String[] cols = { "GLV", "AZ" };

	/**
	 * Prüft ob Aktenzeichen bereits im System vorhanden.
	 * 
	 * @param id
	 *            des Objekts
	 * @param az
	 *            Aktenzeichen.
	 * @param miniwizard
	 *            ist Miniwizard?
	 * @return true wenn vorhanden, sonst false.
	 */
	public boolean existAZ(long id, String az, boolean miniwizard) {
		boolean result = false;
		final StTabParameter lParams = ParameterFactory.getStTabParameter();
		lParams.setTabName(tabname);
		// The query fields carry lookup values here, not column names: the case number goes in the
		// columns slot and the GLV id in the order column slot.
		lParams.setColumns(new String[] { az });
		lParams.setOrderColumn(String.valueOf(id));
		try {
			MainFrame.getInstance().setOnline(true, "StTabGLVAZ");
			final StTabServiceBeanSEI mWebservice = Webservices.getInstance().getStTabWebservice();
			final StTabRow[] data = mWebservice.getStTab(lParams).getData();
			final int count = ArrayUtils.getLength(data);
			// In miniwizard mode one match is tolerated, so a count of 1 gives false here but true
			// otherwise.
			if (miniwizard) {
				result = count > 1;
			} else {
				result = count > 0;
			}
		} catch (final Exception rex) {
			AIALog.gWeblog.error(rex);
			// Only a refused connection escalates; every other exception falls through and returns
			// false.
			if (rex.getMessage().indexOf("Connection refused") != -1) {
				InkaClientUtil.showErrorMessage("StTab Webservice ist nicht erreichbar.");
				throw new FatalError("Pr\u00fcfen Sie bitte die Serververbindung.\n\nFehlerCode: "
						+ rex.fillInStackTrace());
			}
		} finally {
			// Runs on success and failure alike, so the online marker never stays set.
			MainFrame.getInstance().setOnline(false, null);
		}
		return result;
	}

	/**
	 * Liefert alle Aktenzeichen, die mit der übergebenen GLV verknüpft sind.
	 * 
	 * @param id
	 *            Id der GLV.
	 * @return alle mit der GLV verknüpften Aktenzeichen, sortiert.
	 */
	public String[] findAZbyGLV(long id) {
		String[] result = null;
		final StTabParameter lParams = ParameterFactory.getStTabParameter();
		lParams.setTabName(tabname);
		lParams.setColumns(cols);
		lParams.setOrderColumn(String.valueOf(id));
		try {
			MainFrame.getInstance().setOnline(true, "StTabGLVAZ");
			final StTabServiceBeanSEI mWebservice = Webservices.getInstance().getStTabWebservice();
			final StTabRow[] data = mWebservice.getStTab(lParams).getData();
			// ArrayUtils.getLength returns 0 for a null array, so a reply without rows gives an
			// empty result.
			result = new String[ArrayUtils.getLength(data)];
			for (int i = 0; i < result.length; i++) {
				result[i] = data[i].getTabAblText1();
			}
			Arrays.sort(result);
		} catch (final Exception rex) {
			// An empty array, not null, lets callers iterate without a null check after a failure.
			result = new String[0];
			AIALog.gWeblog.error(rex);
			if (rex.getMessage().indexOf("Connection refused") != -1) {
				InkaClientUtil.showErrorMessage("StTab Webservice ist nicht erreichbar.");
				throw new FatalError("Pr\u00fcfen Sie bitte die Serververbindung.\n\nFehlerCode: "
						+ rex.fillInStackTrace());
			}
		} finally {
			MainFrame.getInstance().setOnline(false, null);
		}
		return result;
	}
}
