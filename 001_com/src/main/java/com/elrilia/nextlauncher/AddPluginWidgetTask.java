/*
 * Wraps two activity calls, set pending plugin and then request the style's add, so they can be
 * queued as one task.
 */
package com.elrilia.nextlauncher;

import com.elrilia.nextlauncher.gowidget.GoWidgetLayoutInfo;
import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;

/**
 * Adds one style of an installed widget plugin on the GL thread: the plugin becomes the pending
 * go widget and the style is added like a picked one.
 */
class AddPluginWidgetTask implements Runnable {
	private final LauncherSceneActivity activity;
	private final GoWidgetPluginInfo plugin;
	private final GoWidgetLayoutInfo style;

	AddPluginWidgetTask(LauncherSceneActivity activity, GoWidgetPluginInfo plugin, GoWidgetLayoutInfo style) {
		this.activity = activity;
		this.plugin = plugin;
		this.style = style;
	}

	@Override
	public void run() {
		// Both calls run back to back within one run, so other work on the same thread cannot
		// change the pending widget between them.
		activity.setPendingGoWidget(plugin);
		activity.requestAddGoWidget(style);
	}
}
