/*
 * A concrete CTI import panel for Schnittstelle.CTI_IMPORT_FREITEXTE: it provides the
 * Schnittstelle, the overview border title and the tab title, while AbstractCTIImportPanel does
 * all loading and importing.
 */
package com.calvalia.client.aia.gui.masken.cti;

import de.creditreform.aia.inka.core.cti.Schnittstelle;

public class CTIImportFreitextePanel extends AbstractCTIImportPanel {

	private static final long serialVersionUID = 1L;

	protected String getGroupName() {
		return "Übersicht: CTI Import Freitexte";
	}

	/**
	 * @return the appTabTitle
	 */
	@Override
	public String getOwnTabTitle() {
		return "Import Freitexte";
	}

	protected Schnittstelle getSchnittstelle() {
		return Schnittstelle.CTI_IMPORT_FREITEXTE;
	}
}
