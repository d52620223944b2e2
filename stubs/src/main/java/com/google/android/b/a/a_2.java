// Stand-in for the Google Play licence-check client: the obfuscator of stored licence answers.
package com.google.android.b.a;

public class a_2 {
	public a_2(byte[] salt, String packageName, String deviceId) {
	}
}
