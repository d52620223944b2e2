package com.elrilia.data;

import android.view.View;

import com.elrilia.util.AdIdUtils;

class SwitcherWidgetClickListener implements View.OnClickListener {
	final AbstractShortcutManager owner;

	SwitcherWidgetClickListener(AbstractShortcutManager abstractshortcutmanager) {
		this.owner = abstractshortcutmanager;
	}

	public void onClick(View view) {
		// Opens the detail page for the switcher widget package, whatever view was clicked.
		AdIdUtils.openAppDetail(this.owner.context, "com.elrilia.nextlauncher.widget.switcher");
	}
}
