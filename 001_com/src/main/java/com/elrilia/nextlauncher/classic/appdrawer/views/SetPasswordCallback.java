/*
 * Called back by the password setup screen that SetPasswordClickListener opens, and refreshes that
 * listener's layer menu icon with true.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.nextlauncher.password.ResetListener;

class SetPasswordCallback implements ResetListener {
	final SetPasswordClickListener clickListener;

	SetPasswordCallback(SetPasswordClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void onReset() {
		this.clickListener.layer.updateMenuIcon(true);
	}
}
