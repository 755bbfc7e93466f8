/*
 * encode writes the IV followed by the ciphertext and tag, and decode splits the decoded bytes at
 * IV_LAENGE; both derive the key through schluessel, so only the same key string can decrypt.
 */
package de.creditreform.aia.inka.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Verschlüsselung (z.B. des Passworts bei der Anmeldung): AES-GCM mit dem SHA-256 des Schlüssels,
 * Ergebnis Base64 aus 12 Byte IV und Chiffrat.
 */
public class CrypterUtils {

	private static final int IV_LAENGE = 12;

	private CrypterUtils() {
	}

	public static String encode(String rsText, String rsSchluessel) throws GeneralSecurityException {
		byte[] labyIv = new byte[IV_LAENGE];
		// A new random IV for each call makes two encodings of the same text differ, and GCM needs
		// a fresh IV for every encryption under one key.
		new SecureRandom().nextBytes(labyIv);
		Cipher lCipher = Cipher.getInstance("AES/GCM/NoPadding");
		lCipher.init(Cipher.ENCRYPT_MODE, schluessel(rsSchluessel), new GCMParameterSpec(128, labyIv));
		// The 128-bit tag adds 16 bytes: "hallo" (5 bytes) gives 21 cipher bytes, 33 bytes in
		// total and 44 Base64 characters.
		byte[] labyChiffrat = lCipher.doFinal(rsText.getBytes(StandardCharsets.UTF_8));
		byte[] labyErgebnis = new byte[IV_LAENGE + labyChiffrat.length];
		System.arraycopy(labyIv, 0, labyErgebnis, 0, IV_LAENGE);
		System.arraycopy(labyChiffrat, 0, labyErgebnis, IV_LAENGE, labyChiffrat.length);
		return Base64.getEncoder().encodeToString(labyErgebnis);
	}

	/** Kehrt {@link #encode(String, String)} um; mit falschem Schlüssel scheitert die Prüfsumme. */
	public static String decode(String rsVerschluesselt, String rsSchluessel) throws GeneralSecurityException {
		byte[] labyDaten = Base64.getDecoder().decode(rsVerschluesselt);
		Cipher lCipher = Cipher.getInstance("AES/GCM/NoPadding");
		lCipher.init(Cipher.DECRYPT_MODE, schluessel(rsSchluessel), new GCMParameterSpec(128, labyDaten, 0, IV_LAENGE));
		return new String(lCipher.doFinal(labyDaten, IV_LAENGE, labyDaten.length - IV_LAENGE), StandardCharsets.UTF_8);
	}

	private static SecretKeySpec schluessel(String rsSchluessel) throws GeneralSecurityException {
		// SHA-256 turns a key string of any length into 32 bytes, so AES always runs with a
		// 256-bit key.
		return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(rsSchluessel.getBytes(StandardCharsets.UTF_8)), "AES");
	}
}
