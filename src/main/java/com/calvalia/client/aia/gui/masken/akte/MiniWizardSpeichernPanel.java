/*
 * Save page that accepts only a non-null CTI Akte and puts that Akte's own ISNr into the ISNr
 * field.
 */
package com.calvalia.client.aia.gui.masken.akte;

import de.creditreform.aia.inkaserver.ws.Akte;

import org.apache.commons.lang3.Validate;

public class MiniWizardSpeichernPanel extends WizardSpeichernPanel {


	private static final long serialVersionUID = 8469892470576371717L;
	
	private final String isnr;
	
	public MiniWizardSpeichernPanel(final Akte akte) {
		// Validate throws IllegalArgumentException on failure. The null check runs first, so
		// isCtiAkte is never called on null.
		Validate.isTrue(akte != null, "Parameter akte darf nicht null sein!");
		Validate.isTrue(akte.isCtiAkte(), "Die übergebene Akte mit IsNr " + akte.getISNr() + " ist keine CTI-Akte!");
		this.isnr = akte.getISNr();
	}
	
	@Override
	public void setNextISNr() {
		this.jtxtISNr.setText(this.isnr);
	}
	
}
