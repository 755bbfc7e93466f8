package com.jacob.com;

/**
 * Stand-in for com.jacob.com.ComFailException (JACOB COM bridge): a COM call that failed.
 */
public class ComFailException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike JACOB, this extends RuntimeException directly, not ComException.
	 */
	public ComFailException(String meldung) {
		super(meldung);
	}
}
