/*
 * Hands account changes to the activity as a panel refresh. The account list itself is not read.
 */
package com.elrilia.nextlauncher;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;

/**
 * Accounts added or removed (GET_ACCOUNTS): shortcuts of account apps may change, so the pages
 * are refreshed.
 */
class AccountsUpdateListener implements OnAccountsUpdateListener {
	private final LauncherSceneActivity activity;

	AccountsUpdateListener(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccountsUpdated(Account[] accounts) {
		// A finishing activity is skipped, so no refresh runs on a screen that is closing.
		if (!activity.isFinishing()) {
			activity.refreshPanels();
		}
	}
}
