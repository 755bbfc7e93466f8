package com.calvalia.client.aia.system.helper;

import java.util.Objects;

/**
 * Abstract with a private constructor, so it only offers static methods and cannot be
 * instantiated.
 */
public abstract class VersionCheckHelfer
{
	private VersionCheckHelfer()
	{
	}

	/**
	 * Prüft ob die übergebenen Versionen kompatibel sind.
	 * 
	 * @param version1
	 * @param version2
	 * @return true wenn die Versionen kompatibel sind.
	 * @throws IllegalArgumentException falls einer der übergebenen Versionsparameter null ist.
	 */
	public static boolean areVersionsCompatible(String version1, String version2)
	{
		if (version1 == null)
			throw new IllegalArgumentException("Argument 'version1' is null.");

		if (version2 == null)
			throw new IllegalArgumentException("Argument 'version2' is null.");

		// Compatible means exactly equal, case-sensitive, so "1.0" and "1.0.0" count as
		// incompatible.
		return Objects.equals(version1, version2);
	}
}
