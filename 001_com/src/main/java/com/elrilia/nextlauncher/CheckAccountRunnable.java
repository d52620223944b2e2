/*
 * Runs checkGoogleAccount on the checker held by a LicenseCallbackImpl, on whichever thread runs
 * it.
 */
package com.elrilia.nextlauncher;

class CheckAccountRunnable implements Runnable {
	
	final LicenseCallbackImpl callbackImpl;
	
	CheckAccountRunnable(LicenseCallbackImpl callbackImpl) {
		this.callbackImpl = callbackImpl;
	}

	@Override
	public void run() {
        callbackImpl.checker.checkGoogleAccount();
	}
}
