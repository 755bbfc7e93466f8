/*
 * A checked exception for CTI import errors, built from a message, a cause, or both.
 */
package com.calvalia.client.aia.gui.masken.cti.exception;

public class CTIImportException extends Exception {

	private static final long serialVersionUID = 1L;

	public CTIImportException(String message) {
		super(message);
	}

	public CTIImportException(Throwable throwable) {
		super(throwable);
	}

	public CTIImportException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
