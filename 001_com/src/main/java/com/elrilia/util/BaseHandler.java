/*
 * Binds the handler to the main looper, so its messages run on the UI thread whichever thread
 * creates it.
 */
package com.elrilia.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler of the main thread, which the launcher's managers schedule their tasks on.
 */
public class BaseHandler extends Handler {

	public BaseHandler() {
		super(Looper.getMainLooper());
	}
}
