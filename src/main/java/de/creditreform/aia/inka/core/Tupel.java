/*
 * Holds two values fixed at construction; the fields are final, but the objects they point to may
 * still change.
 */
package de.creditreform.aia.inka.core;

/**
 * Unveränderliches Paar zweier Werte.
 */
public class Tupel<A, B> {

	private final A element1;

	private final B element2;

	public Tupel(A element1, B element2) {
		this.element1 = element1;
		this.element2 = element2;
	}

	public A getElement1() {
		return element1;
	}

	public B getElement2() {
		return element2;
	}
}
