// Stand-in for the Google Play licence-check client: the policy that keeps the server's answer.
package com.google.android.b.a;

import android.content.Context;

public class t {
	public t(Context context, a_2 obfuscator) {
	}
}
