package de.creditreform.aia.aiainfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Dokumentiert eine Berechnungsmethode: was sie berechnet und in welche Spalten das Ergebnis geht.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AIAInfo {

	String description() default "";

	String columns() default "";
}
