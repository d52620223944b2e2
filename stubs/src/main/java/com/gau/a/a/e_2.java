// Stand-in for the maker's HTTP client (its obfuscated connection scheduler): requests run on their own threads, so nothing is held to release.
package com.gau.a.a;

import android.content.Context;

public class e_2 {
	private static e_2 instance;

	public static synchronized e_2 a(Context context) {
		if (instance == null) {
			instance = new e_2();
		}
		return instance;
	}

	public void b() {
	}
}
