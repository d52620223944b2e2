/*
 * Lets checkLicense hand queryLicenseResult to LauncherApplication.runTask instead of calling it
 * directly.
 */
package com.elrilia.nextlauncher;

class QueryLicenseRunnable implements Runnable {
	
	final AntiPiracyChecker checker;
	
	QueryLicenseRunnable(AntiPiracyChecker checker){
		this.checker = checker;
	}
	
	@Override
	public void run() {
		checker.queryLicenseResult();
	}
}
