/*
 * Called back after the password prompt that MenuActionRunnable opens. The forget-email and
 * modify-password menu ids open the password setup screen in modes 1 and 2. Any other id turns
 * password protection off and updates the menu icon with false.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.password.ResetListener;
import com.elrilia.nextlauncher.password.SetupPasswordActivity;

class MenuActionCallback implements ResetListener {
	final MenuActionRunnable action;

	MenuActionCallback(MenuActionRunnable action) {
		this.action = action;
	}

	public void onReset() {
		if (this.action.menuId == R.id.menu_forget_email)
			SetupPasswordActivity
					.start(this.action.layer.mContext, 1, null);
		else if (this.action.menuId == R.id.menu_modify_password)
			SetupPasswordActivity.start(
					this.action.layer.mContext, 2, null);
		else {
			this.action.layer.passwordManager.setPasswordEnabled(false);
			this.action.layer.updateMenuIcon(false);
		}
	}
}
