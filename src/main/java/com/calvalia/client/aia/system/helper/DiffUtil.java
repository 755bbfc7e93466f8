package com.calvalia.client.aia.system.helper;

import org.javers.core.Javers;
import org.javers.core.JaversBuilder;
import org.javers.core.diff.Change;
import org.javers.core.diff.Diff;

/**
 * Klasse um Diffs von Objekten abzuprüfen. Verwendet <code>Javers</code>
 * 
 */
public abstract class DiffUtil {

	/**
	 * Gemeinsam genutzte Javers-Instanz für alle Diffs
	 */
	private static final Javers JAVERS_INSTANCE = JaversBuilder.javers().build();

	/**
	 * With only a private constructor, this abstract class cannot be instantiated or subclassed
	 * from outside.
	 */
	private DiffUtil() {
		// hide implicit public constructor
	}

	/**
	 * method collects all Javers Changes in one String
	 *
	 * @param source
	 *            als <code>Object</code>
	 * @param target
	 *            als <code>Object</code>
	 * @return <code>String</code> which contains all changes
	 */
	public static String getDiffsAsString(final Object source, final Object target) {
		// No changes give an empty string. Otherwise the result is one line per Change, with no
		// trailing newline.
		final Diff diff = getDiff(source, target);
		if (!diff.hasChanges()) {
			return "";
		} else {
			final StringBuilder sb = new StringBuilder();
			for (final Change change : diff.getChanges()) {
				sb.append(change.toString()).append("\n");
			}
			sb.deleteCharAt(sb.length() - 1);
			return sb.toString();
		}
	}

	/**
	 * Verwendet {@link Javers}.
	 * 
	 * @param source
	 * @param target
	 * @return
	 */
	public static Diff getDiff(final Object source, final Object target) {
		final Diff diff = JAVERS_INSTANCE.compare(source, target);
		return diff;
	}

}
