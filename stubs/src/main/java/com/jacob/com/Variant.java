package com.jacob.com;

/**
 * Stand-in for com.jacob.com.Variant (JACOB COM bridge): a COM value, here a String or an Integer.
 */
public class Variant {

	private final Object wert;

	public Variant(Object wert) {
		this.wert = wert;
	}

	/**
	 * A non-Integer value throws ClassCastException here; JACOB throws IllegalStateException.
	 */
	public int getInt() {
		return (Integer) wert;
	}

	@Override
	public String toString() {
		return String.valueOf(wert);
	}
}
