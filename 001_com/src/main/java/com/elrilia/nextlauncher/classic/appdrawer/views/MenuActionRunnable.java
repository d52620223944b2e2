/*
 * Carries out a hidden-apps menu choice. Edit calls loadHiddenApps(true). Unlock, forget-email and
 * modify-password first close the popup and show the password prompt, then pass the choice on to
 * MenuActionCallback.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.password.PasswordInputActivity;

class MenuActionRunnable implements Runnable {
	final HiddedAppLayer layer;
	final int menuId;

	MenuActionRunnable(HiddedAppLayer layer, int menuId) {
		this.layer = layer;
		this.menuId = menuId;
	}

	public void run() {
		switch (this.menuId) {
		case R.id.hidded_app_edit:
			this.layer.loadHiddenApps(true);
			break;
		case R.id.menu_unlock:
		case R.id.menu_forget_email:
		case R.id.menu_modify_password:
			this.layer.setPopupVisible(false);
			PasswordInputActivity.show(this.layer.mContext, new MenuActionCallback(
					this));
			break;
		}
		// operating is cleared for every menu id, including ids that match no case.
		this.layer.operating = false;
	}
}
