/*
 * On click, opens the password setup screen in mode 0 using the layer's context, with a
 * SetPasswordCallback to refresh the menu icon afterwards.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.view.View;

import com.elrilia.nextlauncher.password.SetupPasswordActivity;

class SetPasswordClickListener implements View.OnClickListener {
	final HiddedAppLayer layer;

	SetPasswordClickListener(HiddedAppLayer layer) {
		this.layer = layer;
	}

	public void onClick(View view) {
		SetupPasswordActivity.start(this.layer.mContext, 0,
				new SetPasswordCallback(this));
	}
}
