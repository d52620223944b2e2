/*
 * Bound to one widget info; a click hands that info to the manager's onPreviewClick, which decides
 * what follows.
 */
package com.elrilia.nextlauncher.gowidget;

import android.view.View;

/**
 * A tap on the preview of a recommended widget: installs or opens it as the manager decides.
 */
class WidgetClickListener implements View.OnClickListener {
	final GoWidgetManager manager;
	final GoWidgetBaseInfo info;

	WidgetClickListener(GoWidgetManager manager, GoWidgetBaseInfo info) {
		this.manager = manager;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		manager.onPreviewClick(info);
	}
}
