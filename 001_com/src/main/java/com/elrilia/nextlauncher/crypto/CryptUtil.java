/*
 * Encrypts and decrypts strings with AES over the key's UTF-8 bytes and PKCS5 padding, carrying
 * the cipher text as Base64 without line breaks. Every failure, including a null argument, comes
 * back as null rather than an exception.
 */
package com.elrilia.nextlauncher.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES text encryption: the key is 16, 24 or 32 characters, the cipher text is Base64 on one
 * line.
 */
public class CryptUtil {

	/**
	 * @return null when the key is not a valid AES key
	 */
	public static String encrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key's UTF-8 byte length sets the AES key size, so non-ASCII characters count
			// more than once. Any length other than 16, 24 or 32 bytes makes init throw, and the
			// method returns null.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @return null when the text was not encrypted with that key
	 */
	public static String decrypt(String encrypted, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
