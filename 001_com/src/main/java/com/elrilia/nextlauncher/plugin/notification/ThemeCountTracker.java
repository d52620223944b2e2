package com.elrilia.nextlauncher.plugin.notification;

import android.content.Context;

/**
 * Held by the launcher while it runs; release() lets go of it when the launcher is destroyed. The
 * counter's source is not in this tree.
 */
public class ThemeCountTracker {
	private Context context;

	public ThemeCountTracker(Context context) {
		this.context = context;
	}

	public void release() {
		context = null;
	}
}
