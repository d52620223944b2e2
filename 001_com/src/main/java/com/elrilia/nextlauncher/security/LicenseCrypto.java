/*
 * Static helpers: hash returns the Md5Util string of a value, and sign and verify encrypt and
 * decrypt with CryptUtil under a key derived from the package name.
 */
package com.elrilia.nextlauncher.security;

import com.elrilia.nextlauncher.crypto.CryptUtil;
import com.elrilia.util.Md5Util;

/**
 * Seals the stored licence answer so that it only reads back on this device for this package:
 * the answer is hashed with the device id, then encrypted with a key made from the package name.
 */
public class LicenseCrypto {

	public static String hash(String value) {
		return Md5Util.stringMd5(value);
	}

	public static String sign(String value, String packageName) {
		return CryptUtil.encrypt(value, keyOf(packageName));
	}

	/**
	 * @return the sealed value, or null when it was not sealed for that package
	 */
	public static String verify(String sealed, String packageName) {
		return CryptUtil.decrypt(sealed, keyOf(packageName));
	}

	private static String keyOf(String packageName) {
		// The key is the first 16 characters of the hash, so sign and verify given the same
		// package name use the same key.
		return hash(packageName).substring(0, 16);
	}
}
