package com.elrilia.nextlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.elrilia.nextlauncher.billing.BillingManager;
import com.elrilia.nextlauncher.checkpiracy.LicenseChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 10: the launcher's licence check asks the licence service, which refuses, and the unpaid
 * screen shows; nothing counts the copy as paid.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {
	private Activity activity;
	private BillingManager billing;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		new AntiPiracyChecker(activity).resetLicenseCache();
		billing = new BillingManager(activity);
	}

	private Dialog unpaidDialogAfterCheck() throws InterruptedException {
		billing.checkLicense();
		// the stored answer is read on a worker thread, then the service is asked on the main one
		for (int i = 0; i < 400 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowDialog.getLatestDialog();
	}

	/** The service's signed answer, kept where the checker reads it back. */
	private String storedAnswer() {
		return activity.getSharedPreferences("Nj99oWN4ju20N3mOaTwxROP2A5dwr", 0).getString("check_result", null);
	}

	@Test
	public void storeCopyAsksLicenceServiceAndShowsUnpaidDialog() throws InterruptedException {
		activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
		Dialog dialog = unpaidDialogAfterCheck();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.go_to_download));
		assertFalse(LicenseChecker.getInstance().isVerified());
		assertNotNull(storedAnswer());
		// the refusal is kept: the next check shows no second dialog and still finds the copy unpaid
		billing.checkLicense();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		assertFalse(LicenseChecker.getInstance().isVerified());
	}

	@Test
	public void copyNotFromStoreIsUnpaidWithoutAskingTheService() throws InterruptedException {
		Dialog dialog = unpaidDialogAfterCheck();
		assertNotNull(dialog);
		assertNotNull(dialog.findViewById(R.id.go_to_download));
		assertFalse(LicenseChecker.getInstance().isVerified());
		assertNull(storedAnswer());
	}

	@Test
	public void noPayActivityOffersToBuy() {
		assertNull(ShadowDialog.getLatestDialog());
		Robolectric.buildActivity(NoPayActivity.class).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.buy_launcher_tips),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals(activity.getString(R.string.buy_launcher), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}
}
