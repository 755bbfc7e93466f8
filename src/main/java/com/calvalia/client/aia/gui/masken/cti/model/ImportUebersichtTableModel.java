/*
 * Table model listing open import files, one OffeneDateienResponse per row, across six fixed text
 * columns. The constructor shows the CLZ and creditor name columns only for the Akten interface.
 * getValueAt maps each view column to its model index and reads the matching field, and no cell
 * can be edited.
 */
package com.calvalia.client.aia.gui.masken.cti.model;

import com.calvalia.client.aia.gui.general.tabelle.AIATableModel;

import de.creditreform.aia.inka.core.cti.Schnittstelle;
import de.creditreform.aia.inka.core.utils.InkaDateTimeUtils;
import de.creditreform.aia.inkaserver.ws.ImportStatus;
import de.creditreform.aia.inkaserver.ws.OffeneDateienResponse;

public class ImportUebersichtTableModel extends AIATableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Headers and classes are parallel arrays, and their index order must match the case numbers
	 * in getValueAt and the visibility flags in the constructor.
	 */
	private static final String masHeaders[] = {
			"Dateiname", "Abgeholt am", "Status", "offene Datens\u00e4tze", "CLZ", "Name Gl\u00e4ubiger"
	};
	private static final Class<?> maClasses[] = {
			String.class, String.class, String.class, String.class, String.class, String.class
	};

	public ImportUebersichtTableModel(Schnittstelle schnittstelle) {
		initColumnHeaders(masHeaders);
		initColumnClasses(maClasses);

		// An identity comparison, so a null interface or the Freitexte interface hides the last
		// two columns.
		boolean istSchnittstelleAkten = Schnittstelle.CTI_IMPORT_AKTEN == schnittstelle;

		setColumnVisible(new boolean[] {true, true, true, true, istSchnittstelleAkten, istSchnittstelleAkten});
		setColumnEditable(new boolean[] {false, false, false, false, false, false});
	}

	@Override
	public void initColumnHeaders(String[] rasHeaders) {
		super.setColumnHeaders(rasHeaders);
	}

	@Override
	public void initColumnClasses(Class<?>[] raClasses) {
		super.setColumnClasses(raClasses);
	}

	@Override
	public Object getValueAt(int viRow, int viCol) {

		Object result = null;

		// A row that is null gives null for every cell.
		if (super.getRow(viRow) != null) {
			// Translates the view index into the model index, so the switch works on model
			// positions that follow the header order.
			viCol = super.viewToModel(viCol);
			final OffeneDateienResponse offeneDateienResponse = (OffeneDateienResponse) super.getRow(viRow);

			switch (viCol) {
				case 0:
					result = offeneDateienResponse.getDateiname();
					break;

				case 1:
					// The creation date arrives as a long and is formatted with the same
					// day-month-year and time pattern the service uses for activity timestamps.
					long datetimeAsLong = offeneDateienResponse.getErstellungsdatum();
					String formattedDateTime = InkaDateTimeUtils.formatDateTime(datetimeAsLong, InkaDateTimeUtils.DATETIME_DDMMYYYY_HHMMSS);
					result = formattedDateTime;
					break;

				case 2:
					result = statusToString(offeneDateienResponse.getStatus());
					break;

				case 3:
					result = offeneDateienResponse.getAnzahlOffeneDatensaetze();
					break;

				case 4:
					// The primitive CLZ value is converted to text to fit the String column class.
					result = Long.toString(offeneDateienResponse.getClz());
					break;

				case 5:
					result = offeneDateienResponse.getGlaeubigerName();
					break;

				default:
					result = null;
					break;
			}
		}

		return result;
	}

	private String statusToString(ImportStatus status) {
		// A null status shows as "UNBEKANNT"; otherwise the enum constant name is shown, for
		// example FEHLER.
		return status == null ? "UNBEKANNT" : status.name();
	}

	@Override
	public void setValueAt(Object rCell, int viRow, int viCol) {

		if (super.getRow(viRow) != null) {
			viCol = super.viewToModel(viCol);

			// The switch has no cases, so no value is ever stored; the method only fires a table
			// change event.
			switch (viCol) {
				default:
					break;
			}
		}

		fireTableDataChanged();
	}

}
