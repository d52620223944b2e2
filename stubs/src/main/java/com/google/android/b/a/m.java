// Stand-in for the Google Play licence-check client: the callback that receives the licence answer.
package com.google.android.b.a;

public interface m {
	void a(int reason);

	void b(int reason);

	void c(int errorCode);
}
