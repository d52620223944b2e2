/*
 * On onReset, only refreshes the hidden-apps layer's menu icon with true; password state is left
 * as it is.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.nextlauncher.password.ResetListener;

class HiddenLayerVerifyCallback implements ResetListener {
	final HiddedAppLayer layer;

	HiddenLayerVerifyCallback(HiddedAppLayer layer) {
		this.layer = layer;
	}

	public void onReset() {
		this.layer.updateMenuIcon(true);
	}
}
