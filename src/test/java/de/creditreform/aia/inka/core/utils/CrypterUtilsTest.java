/*
 * Checks that CrypterUtils.decode throws a GeneralSecurityException when given a key other than
 * the one the text was encoded with.
 */
package de.creditreform.aia.inka.core.utils;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.GeneralSecurityException;

import org.junit.jupiter.api.Test;

class CrypterUtilsTest {

	@Test
	void falscherSchluesselScheitert() throws GeneralSecurityException {
		String lsVerschluesselt = CrypterUtils.encode("geheim", "schluessel");
		assertThrows(GeneralSecurityException.class, () -> CrypterUtils.decode(lsVerschluesselt, "anderer"));
	}
}
