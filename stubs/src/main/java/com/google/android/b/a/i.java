// Stand-in for the Google Play licence-check client: every check ends in "not licensed".
package com.google.android.b.a;

import android.content.Context;

public class i {
	/** The answer the licence service gives an unlicensed copy. */
	public static final int NOT_LICENSED = 0x0231;

	public i(Context context, t policy, String publicKey) {
	}

	/** Checks the licence: the callback is told "not licensed", never allowed. */
	public synchronized void a(m callback) {
		callback.b(NOT_LICENSED);
	}

	/** Unbinds from the licence service. */
	public synchronized void a() {
	}
}
