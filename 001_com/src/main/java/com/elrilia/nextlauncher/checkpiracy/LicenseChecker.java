/*
 * Lazily created singleton whose only query reads AntiPiracyChecker's paid state on every call.
 */
package com.elrilia.nextlauncher.checkpiracy;

import com.elrilia.nextlauncher.AntiPiracyChecker;

/**
 * Gate for the features that only a paid, licence-verified copy offers.
 */
public class LicenseChecker {
	private static LicenseChecker instance;

	private LicenseChecker() {
	}

	/**
	 * synchronized, so two threads cannot create two instances.
	 */
	public static synchronized LicenseChecker getInstance() {
		if (instance == null) {
			instance = new LicenseChecker();
		}
		return instance;
	}

	/**
	 * True only after the licence check has found this copy paid.
	 */
	public boolean isVerified() {
		return AntiPiracyChecker.isPaid();
	}
}
