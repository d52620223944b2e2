/*
 * A click listener that opens the system app-details settings page for the switcher widget
 * package, using the owning manager's context.
 */
package com.elrilia.data;

import com.elrilia.util.AppUtils;

import android.view.View;


class SwitcherWidgetClickListener implements View.OnClickListener {
	final AbstractShortcutManager owner;

	SwitcherWidgetClickListener(AbstractShortcutManager abstractshortcutmanager) {
		this.owner = abstractshortcutmanager;
	}

	public void onClick(View view) {
		AppUtils.openAppDetailsSettings(this.owner.context, "com.elrilia.nextlauncher.widget.switcher");
	}
}
