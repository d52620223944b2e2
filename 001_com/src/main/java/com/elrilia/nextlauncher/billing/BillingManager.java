/*
 * Thin holder of an AntiPiracyChecker made for the given activity; both methods delegate to it.
 */
package com.elrilia.nextlauncher.billing;

import android.app.Activity;

import com.elrilia.nextlauncher.AntiPiracyChecker;

/**
 * Runs the launcher's licence check for the home activity: when it is created, started and
 * handed a new intent. The check shows the unpaid dialog for a copy found unpaid.
 */
public class BillingManager {
	private final AntiPiracyChecker checker;

	public BillingManager(Activity activity) {
		checker = new AntiPiracyChecker(activity);
	}

	public void checkLicense() {
		checker.checkLicense();
	}

	public void release() {
		checker.release();
	}
}
