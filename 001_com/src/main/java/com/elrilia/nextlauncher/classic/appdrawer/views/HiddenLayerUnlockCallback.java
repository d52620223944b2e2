package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.nextlauncher.password.ResetListener;

class HiddenLayerUnlockCallback implements ResetListener {
	final HiddedAppLayer layer;

	HiddenLayerUnlockCallback(HiddedAppLayer arg1) {
		this.layer = arg1;
	}

	/**
	 * Only refreshes the icon; the password's enabled state is left unchanged.
	 */
	public void onReset() {
		this.layer.updateMenuIcon(true);
	}
}
