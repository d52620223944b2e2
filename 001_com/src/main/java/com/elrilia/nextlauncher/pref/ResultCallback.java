/*
 * Callback that takes results one at a time through accept, plus onDone.
 */
package com.elrilia.nextlauncher.pref;

public interface ResultCallback {

	boolean accept(final Object result);

	void onDone();
}
