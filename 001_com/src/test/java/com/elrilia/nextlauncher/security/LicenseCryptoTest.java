/*
 * Checks the licence helpers in isolation, under a plain Application so the launcher's own
 * application class is not started. A value hashed and then signed for one package must verify
 * back to the same string only for that package. PackageChecker must answer false both for the
 * test's own package and for one that is not installed.
 */
package com.elrilia.nextlauncher.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elrilia.util.PackageChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The licence check keeps the service's answer sealed; it must read back only for the package it
 * was sealed for, and a copy not installed from the store is refused before the service is asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseCryptoTest {

	@Test
	public void sealedAnswerReadsBackOnlyForItsPackage() {
		// The hash of the service's answer is the value the seal must give back unchanged.
		String answer = LicenseCrypto.hash("device_payed");
		String sealed = LicenseCrypto.sign(answer, "com.elrilia.nextlauncher");
		assertEquals(answer, LicenseCrypto.verify(sealed, "com.elrilia.nextlauncher"));
		// The same sealed text checked against another package name, or text that was never
		// sealed, must give null rather than a value.
		assertNull(LicenseCrypto.verify(sealed, "com.other.app"));
		assertNull(LicenseCrypto.verify("not sealed", "com.elrilia.nextlauncher"));
	}

	@Test
	public void copyNotFromTheStoreIsRefused() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric records no store installer for the test's package, so even the running app
		// counts as not from the store.
		assertFalse(PackageChecker.verify(app, app.getPackageName()));
		assertFalse(PackageChecker.verify(app, "com.not.installed"));
	}
}
