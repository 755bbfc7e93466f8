/*
 * A concrete CTI import panel for Schnittstelle.CTI_IMPORT_AKTEN: it supplies the Schnittstelle,
 * the border title and the tab title, and inherits all loading and import logic from
 * AbstractCTIImportPanel.
 */
package com.calvalia.client.aia.gui.masken.cti;

import de.creditreform.aia.inka.core.cti.Schnittstelle;

public class CTIImportAktenPanel extends AbstractCTIImportPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * @return the appTabTitle
	 */
	@Override
	public String getOwnTabTitle() {
		return "Import Akten";
	}

	protected String getGroupName() {
		return "Übersicht: CTI Import Akten";
	}

	protected Schnittstelle getSchnittstelle() {
		return Schnittstelle.CTI_IMPORT_AKTEN;
	}
}
