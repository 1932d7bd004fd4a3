/*
 * Encrypts strings to bytes and decrypts them back with AES through one shared instance. The
 * constructor turns a key string into a 16-byte AES key and initialises one cipher per direction,
 * which every later call reuses.
 */
package com.prinodor.cdn.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	private static String DEFAULT_KEY = "YOUR_DEFAULT_KEY";

	private static AesCipher instance = null;

	private Cipher encryptCipher = null;

	private Cipher decryptCipher = null;

	/**
	 * A null key falls back to KeyProvider's default, the same value getInstance passes.
	 */
	private AesCipher(String key) {
		if (key == null) {
			key = KeyProvider.getDefaultKey();
		}
		byte[] pwd = null;
		try {
			pwd = key.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// AES key is the first 16 bytes of the password, zero-padded
		byte[] keyBytes = new byte[16];
		// For "secret", 6 bytes are copied and 10 stay zero; a 20-byte key loses its last 4.
		for (int i = 0; i < pwd.length && i < keyBytes.length; i++) {
			keyBytes[i] = pwd[i];
		}

		SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
		try {
			encryptCipher = Cipher.getInstance("AES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, skeySpec);

			decryptCipher = Cipher.getInstance("AES");
			decryptCipher.init(Cipher.DECRYPT_MODE, skeySpec);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built on the first call and returned unchanged afterwards.
	 */
	public static AesCipher getInstance() {
		if (instance == null) {
			instance = new AesCipher(KeyProvider.getDefaultKey());
		}
		return instance;
	}

	public byte[] encrypt(String plainText) throws InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException {

		byte[] data = null;
		try {
			data = plainText.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// doFinal resets the cipher to its initialised state, so the same object serves the next
		// call.
		return encryptCipher.doFinal(data);

	}

	public byte[] decrypt(byte[] cipherData) throws InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException {
		// Output is the UTF-8 bytes encrypt started from.
		return decryptCipher.doFinal(cipherData);
	}
}
