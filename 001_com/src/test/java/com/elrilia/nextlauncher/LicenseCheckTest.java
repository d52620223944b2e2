/*
 * Runs the launcher's licence check by starting the real launcher activity and watching for the
 * unpaid dialog, and reads the answer the checker keeps in shared preferences. A plain activity
 * built before each test supplies the context and clears the kept answer, so tests do not see each
 * other's state. One test records the store's installer for this app and plants a kept answer
 * built with LicenseCrypto, then restarts the launcher to see that the answer is read.
 */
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

import com.elrilia.nextlauncher.checkpiracy.LicenseChecker;
import com.elrilia.nextlauncher.security.LicenseCrypto;
import com.elrilia.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher's licence check, as the launcher runs it when it starts. A copy the store
 * did not install is unpaid at once; a store copy reads the answer kept from the licence service,
 * and else asks the service, which refuses; nothing counts the copy as paid.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		new AntiPiracyChecker(activity).resetLicenseCache();
	}

	/** Starts the launcher and gives its check time (on a worker thread) to read the kept answer and ask the service. */
	private static ActivityController<LauncherSceneActivity> startLauncher() throws InterruptedException {
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		// Polls up to 100 times, 20 ms apart, and stops early once the dialog shows. When no
		// dialog appears it returns after about two seconds, which is how the no-dialog cases wait
		// long enough.
		for (int i = 0; i < 100 && unpaidDialog() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return launcher;
	}

	/** The unpaid screen, if it was shown. */
	private static Dialog unpaidDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The unpaid screen is told apart from other dialogs by its go_to_download view, and
			// it must still be showing.
			if (dialog.isShowing() && dialog.findViewById(R.id.go_to_download) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** The service's signed answer, kept where the checker reads it back. */
	private String storedAnswer() {
		// Reads the check_result entry of the checker's preferences file, which is null when
		// nothing is kept.
		return activity.getSharedPreferences("Nj99oWN4ju20N3mOaTwxROP2A5dwr", 0).getString("check_result", null);
	}

	@Test
	public void launcherStartedFromACopyNotFromTheStoreShowsTheUnpaidScreen() throws InterruptedException {
		startLauncher();
		assertNotNull(unpaidDialog());
		assertFalse(AntiPiracyChecker.isPaid());
		assertFalse(LicenseChecker.getInstance().isVerified());
		assertNull(storedAnswer());
	}

	@Test
	public void storeCopyIsUnpaidByTheKeptAnswerAndNeverPaidByTheService() throws InterruptedException {
		// Records the store's installer package as this app's installer, so the check no longer
		// takes the immediate unpaid path.
		activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
		// no answer kept: the service is asked and refuses, which keeps nothing and leaves the copy unpaid
		ActivityController<LauncherSceneActivity> launcher = startLauncher();
		assertNull(unpaidDialog());
		assertFalse(AntiPiracyChecker.isPaid());
		assertNull(storedAnswer());

		// a kept "not paid" answer, signed for this device as the checker keeps answers, shows the
		// unpaid screen when the launcher starts again
		String key = AppUtils.getRandomDeviceId(activity);
		activity.getSharedPreferences("Nj99oWN4ju20N3mOaTwxROP2A5dwr", 0).edit().putString("check_result",
				LicenseCrypto.sign(LicenseCrypto.hash(key + AntiPiracyChecker.NOT_PAY), "com.elrilia.nextlauncher")).commit();
		// The first launcher is destroyed so the second start runs a fresh check.
		launcher.pause().stop().destroy();
		startLauncher();
		assertNotNull(unpaidDialog());
		assertFalse(AntiPiracyChecker.isPaid());
	}

	@Test
	public void noPayActivityOffersToBuy() {
		// No dialog may exist beforehand, so the latest dialog afterwards is the one NoPayActivity
		// showed.
		assertNull(ShadowDialog.getLatestDialog());
		Robolectric.buildActivity(NoPayActivity.class).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.buy_launcher_tips),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The positive button offers the purchase with the buy_launcher text.
		assertEquals(activity.getString(R.string.buy_launcher), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}
}
