package com.calvalia.client.aia.gui.masken.stamm.models;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.tabelle.AIATableModel;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.KonditionsGruppe;

import java.util.Date;

/**
 * <p>AIA master rate table model</p>
 */
public class KonditionenGruppeTableModel extends AIATableModel {
	/**
	 * Column 0 shows either a country or a region group name depending on the mode; column 6
	 * exists only in member-country mode.
	 */
	static final long serialVersionUID = 1L;

	// Operation modes for model
	private enum Mode {
		AIA_LaenderGruppen,
		CLZ_Laender,
		MTG_Laender
	}

	// Column titles
	private static String gsK_Header_Land = "<html>Land<br></html>";
	private static String gsK_Header_Laendergruppe = "<html>Länder-<br>gruppe</html>";
	private static String gsK_Header_kundenspezifische_Mahnung_Gruppe = "<html>kunden-<br>spezifisch</html>";

	// Column data types
	private static final Class[] COLUMN_TYPES = {
		String.class,	// Country
		Long.class,		// Debt age (days)
		Date.class, 	// Valid from
		Date.class,		// Valid until
		Date.class,		// Date of agreement 
		String.class,	// Remark
		Boolean.class	// Country with customized invoices
	};

	// Column visibility control
	private static final boolean[] COLUMN_VISIBILITY = {
		true,	// Country
		true,	// Debt age (days)
		true, 	// Valid from
		true,	// Valid until
		true,	// Date of agreement 
		true,	// Remark
		true	// Country with customized invoices
	};
	
	// Column editability
	private static final boolean[] COLUMN_EDITABLILITY = {
		true,	// Country
		true,	// Debt age (days)
		true, 	// Valid from
		true,	// Valid until
		true,	// Date of agreement 
		true,	// Remark
		false	// Country with customized invoices
	};
		
	 // Column headers
	private static final String[] COLUMN_HEADER = {
		gsK_Header_Land, 
		"<html>Forderungs-<br>alter ab</html>", 
		"<html>Gültig<br>von</html>", 
		"<html>Gültig<br>bis</html>", 
		"<html>Vereinbart<br>am</html>", 
		"<html>Bemerkung<br></html>", 
		gsK_Header_kundenspezifische_Mahnung_Gruppe
	};

	
	/**
	 * Stays null until one of the setMode methods runs; until then all seven columns are shown and
	 * column 0 reads the country.
	 */
	private Mode mode = null;
	private boolean mbMasterEditable = false;

	
	/**
	 * Model initialization
	 */
	public KonditionenGruppeTableModel() 
	{
		// The constructor always sets up the full seven-column layout; setMode may then cut it to
		// six.
		initColumnHeaders(COLUMN_HEADER);
		initColumnClasses(COLUMN_TYPES);
		setColumnVisible(COLUMN_VISIBILITY);
		setColumnEditable(COLUMN_EDITABLILITY);
	}

	
	/**
	 * Internal mode setter
	 * 
	 * @param mode
	 */
	private void setMode(Mode mode) {
		// Column 0's title must be chosen before the headers are pushed below, otherwise the
		// previous mode's title stays.
		this.mode = mode;

		// Set proper header titles
		COLUMN_HEADER[0] = (mode == Mode.AIA_LaenderGruppen) ? gsK_Header_Laendergruppe : gsK_Header_Land;

		// Set visibility of "customized invoice" column
		if (mode == Mode.MTG_Laender)
		{
			// Member-country mode keeps all seven columns, including the customized-invoice flag.
			setColumnHeaders(COLUMN_HEADER);
			initColumnClasses(COLUMN_TYPES);
			setColumnVisible(COLUMN_VISIBILITY);
			setColumnEditable(COLUMN_EDITABLILITY);
		}
		
		// In all other modes, the "customized invoices" column is dropped
		else
		{
			// The other modes pass trimmed copies, so the shared arrays keep all seven entries for
			// a later switch back.
			initColumnHeaders(removeLastElement(COLUMN_HEADER));
			initColumnClasses(removeLastElement(COLUMN_TYPES));
			setColumnVisible(removeLastElement(COLUMN_VISIBILITY));
			setColumnEditable(removeLastElement(COLUMN_EDITABLILITY));
		}

		// The column count can change between 6 and 7, so listeners must rebuild their columns,
		// not just repaint cells.
		fireTableStructureChanged();
	}

	
	/**
	 * returns copy of input array, without last element<br/>
	 * <b>Works only for boolean arrays</b>
	 * 
	 * @param array original array
	 * @return smaller copy
	 */
	private boolean[] removeLastElement(final boolean[] array) 
	{
		// Example: 7 entries give a new 6-entry array; an empty input would throw
		// NegativeArraySizeException.
		final boolean[] toReturn = new boolean[array.length - 1];
		for (int i = 0; i < toReturn.length; i++)
		{
			toReturn[i] = array[i];
		}
		return toReturn;
	}

	
	/**
	 * returns copy of input array, without last element<br/>
	 * <b>Works only for Class arrays</b>
	 * 
	 * @param array original array
	 * @return smaller copy
	 */
	private Class[] removeLastElement(final Class[] array) 
	{
		final Class[] toReturn = new Class[array.length - 1];
		for (int i = 0; i < toReturn.length; i++)
		{
			toReturn[i] = array[i];
		}
		return toReturn;
	}

	
	/**
	 * returns copy of input array, without last element<br/>
	 * <b>Works only for String arrays</b>
	 * 
	 * @param array original array
	 * @return smaller copy
	 */
	private String[] removeLastElement(final String[] array) 
	{
		final String[] toReturn = new String[array.length - 1];
		for (int i = 0; i < toReturn.length; i++)
		{
			toReturn[i] = array[i];
		}
		return toReturn;
	}

	
	/**
	 * Changes mode to AIA region groups
	 */
	public void setModeLaendergruppeAIA() {
		setMode(Mode.AIA_LaenderGruppen);
	}

	
	/**
	 * Changes mode to country rates from CLZ
	 */
	public void setModeLaenderCLZ() {
		setMode(Mode.CLZ_Laender);
	}

	
	/**
	 * Changes mode to member countries
	 */
	public void setModeLaenderMitglied() {
		setMode(Mode.MTG_Laender);
	}

	
	/**
	 * @return true, if setModeLaenderMitglied is the active mode
	 */
	public boolean isModeLaenderMitglied() {
		return mode == Mode.MTG_Laender;
	}

	
	/**
	 * @return true, if setModeLaenderCLZ is the active mode
	 */
	public boolean isModeLaenderCLZ() {
		return mode == Mode.CLZ_Laender;
	}

	
	/**
	 * @return true, if mode is set to AIA region groups
	 */
	public boolean isModeLaendergruppeAIA() {
		return mode == Mode.AIA_LaenderGruppen;
	}

	
	/**
	 * Every cell is editable while the whole model is editable
	 * @see com.calvalia.client.aia.gui.general.tabelle.AIATableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(final int viRow, final int viCol) 
	{
		// The master flag overrides the per-column flags, including the non-editable column 6.
		if (mbMasterEditable)
			return true;
		return super.isCellEditable(viRow, viCol);
	}

	
	/**
	 * Set editability of customized invoice column
	 * @param value
	 */
	public void setColumnKundenspezifischEditable(boolean value)
	{
		// Also marks the model changed so the table repaints with the new editability.
		mabColumnEditable[6] = value;
		fireTableDataChanged();
	}
	
	
	/**
	 * Set editability for whole model
	 * @param vbEditable
	 */
	public void setEditable(boolean vbEditable) 
	{
		mbMasterEditable = vbEditable;
		fireTableDataChanged();
	}


	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(final int viRow, final int viCol) 
	{
		if (super.getRow(viRow) == null)
			return null;
		int viRealCol = super.viewToModel(viCol);
		final KonditionsGruppe lGruppe = (KonditionsGruppe) super.getRow(viRow);
		switch (viRealCol) 
		{
			// country or region group
			case 0:
				// Country and CLZ modes both show the plain country code.
				if (!isModeLaendergruppeAIA())
					return lGruppe.getLand();

				final int liPos = lGruppe.getLaendergruppe();
				// Group numbers below 1 mean no group and are shown blank.
				if (liPos < 1)
					return "";
				return StTabCache.gLaendergruppe.getLaendergruppenBezeichner(liPos);

			// Forderungsalter (Debt age)
			case 1:
				return new Long(lGruppe.getForderungsalterAb());

			// Valid from
			case 2:
				return InkaCalculationUtil.toDateObject(lGruppe.getGueltigVon());

			// Valid until
			case 3:
				return InkaCalculationUtil.toDateObject(lGruppe.getGueltigBis());

			// Date of agreement
			case 4:
				return InkaCalculationUtil.toDateObject(lGruppe.getVerhandeltAm());

			// Remark
			case 5:
				return lGruppe.getBemerkung();

			// Country indicator for customized invoice
			case 6:
				// Anything other than "J", including null, shows as unchecked.
				return "J".equals(lGruppe.getLandMitKundenspezifischeMahnung());
		}
		return null;
	}

	
	
	@Override
	public void setValueAt(Object rValue, int viRow, int viCol) 
	{
		if (super.getRow(viRow) == null)
			return;
		
		int viRealCol = super.viewToModel(viCol);
		final KonditionsGruppe lGruppe = (KonditionsGruppe) super.getRow(viRow);
		switch (viRealCol) 
		{
			// Country, or region group
			case 0:
				// Country
				if (!isModeLaendergruppeAIA())
					lGruppe.setLand((String)rValue);
				
				// or region group
				else
				{
					try 
					{
						AIALog.gTablelog.debug("setLaendergruppe: "
										+ StTabCache.gLaendergruppe.getLaendergruppeIndex("" + rValue)
										+ " " + rValue);
						// The shown group name is mapped back to its index; a null value becomes
						// the text "null" before lookup.
						lGruppe.setLaendergruppe(StTabCache.gLaendergruppe
								.getLaendergruppeIndex("" + rValue));
					} 
					catch (Exception e) 
					{
						// On failure the row keeps its previous group and only a debug entry is
						// written.
						AIALog.gTablelog.debug("Wert nicht parsbar: " + rValue, e);
					}
				}
				break;

			// Forderungsalter (Debt age)
			case 1:
				// A cleared cell stores 0 as the debt age.
				if (rValue != null)
					lGruppe.setForderungsalterAb(((Long) rValue).intValue());
				else
					lGruppe.setForderungsalterAb(0L);
				break;

			// Valid from
			case 2:
				lGruppe.setGueltigVon(InkaCalculationUtil.toISODate((Date) rValue));
				break;

			// Valid until
			case 3:
				lGruppe.setGueltigBis(InkaCalculationUtil.toISODate((Date) rValue));
				break;

			// Date of agreement
			case 4:
				lGruppe.setVerhandeltAm(InkaCalculationUtil.toISODate((Date) rValue));
				break;

			// Remark
			case 5:
				lGruppe.setBemerkung((String) rValue);
				break;

			// Country indicator for customized invoice
			case 6:
				// Checked again here because isCellEditable may return true through the master
				// flag; this column only changes when its own flag is set.
				if (mabColumnEditable[6])
				{
					// Stored as "J" or "N", matching what getValueAt reads; a null value would
					// fail on unboxing.
					String value = (((Boolean) rValue).booleanValue()) ? "J" : "N";
					lGruppe.setLandMitKundenspezifischeMahnung(value);
					fireTableCellUpdated(viRow, viCol);
				}
				break;
		}
	}
	
	
	@Override
	public void initColumnHeaders(String[] rasHeaders)
	{
		super.setColumnHeaders(rasHeaders);
	}
	
	
	@Override
	public void initColumnClasses(Class<?>[] raClasses)
	{
		super.setColumnClasses(raClasses);
	}
}
