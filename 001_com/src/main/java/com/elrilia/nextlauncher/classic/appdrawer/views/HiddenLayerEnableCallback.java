/*
 * When notified through onReset, turns password protection on in the layer's password manager and
 * then refreshes the layer's menu icon with true.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.nextlauncher.password.ResetListener;

class HiddenLayerEnableCallback implements ResetListener {
	final HiddedAppLayer layer;

	HiddenLayerEnableCallback(HiddedAppLayer layer) {
		this.layer = layer;
	}

	public void onReset() {
		this.layer.passwordManager.setPasswordEnabled(true);
		this.layer.updateMenuIcon(true);
	}
}
