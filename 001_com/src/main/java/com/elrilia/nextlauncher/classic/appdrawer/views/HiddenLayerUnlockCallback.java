/*
 * When onReset fires, refreshes the hidden-apps layer's menu icon with true and changes nothing
 * else.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.nextlauncher.password.ResetListener;

class HiddenLayerUnlockCallback implements ResetListener {
	final HiddedAppLayer layer;

	HiddenLayerUnlockCallback(HiddedAppLayer layer) {
		this.layer = layer;
	}

	public void onReset() {
		this.layer.updateMenuIcon(true);
	}
}
