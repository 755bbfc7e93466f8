package de.creditreform.aia.inka.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.GeneralSecurityException;

import org.junit.jupiter.api.Test;

class CrypterUtilsTest {

	@Test
	void decodeKehrtEncodeMitDemselbenSchluesselUm() throws GeneralSecurityException {
		String lsVerschluesselt = CrypterUtils.encode("Passwört!", "schluessel");
		assertNotEquals("Passwört!", lsVerschluesselt);
		assertEquals("Passwört!", CrypterUtils.decode(lsVerschluesselt, "schluessel"));
	}

	@Test
	void falscherSchluesselScheitert() throws GeneralSecurityException {
		String lsVerschluesselt = CrypterUtils.encode("geheim", "schluessel");
		assertThrows(GeneralSecurityException.class, () -> CrypterUtils.decode(lsVerschluesselt, "anderer"));
	}
}
