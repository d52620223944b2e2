/*
 * Opens the about screen and registers two fake text-sharing activities in the shadow package
 * manager. It clicks the share item, checks that the chooser lists only the target not excluded,
 * then picks that target and inspects the send intent the screen started.
 */
package com.elrilia.nextlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSceneAboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Sharing the launcher from its about screen lists the apps that take a text, without the
 * excluded messaging apps, and sends the text to the one picked.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLauncherTest {

	/**
	 * Registers an activity that answers ACTION_SEND with the DEFAULT category and text/plain, so
	 * a query for a plain-text send finds it.
	 */
	private static ComponentName addSendTarget(ShadowPackageManager pm, String pkg) throws Exception {
		ComponentName cn = new ComponentName(pkg, pkg + ".Send");
		pm.addActivityIfNotPresent(cn);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		pm.addIntentFilterForActivity(cn, filter);
		return cn;
	}

	@Test
	public void shareListsTextTargetsAndSendsToThePickedOne() throws Exception {
		DeskSettingSceneAboutActivity about = Robolectric.buildActivity(DeskSettingSceneAboutActivity.class).setup().get();
		ShadowPackageManager pm = shadowOf(about.getPackageManager());
		ComponentName mail = addSendTarget(pm, "com.example.mail");
		// A target in the com.android.mms package, which the chooser must leave out.
		addSendTarget(pm, "com.android.mms");

		about.findViewById(R.id.share_app_item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser.isShowing());
		ListView list = (ListView) chooser.findViewById(R.id.desk_setting_dialog_singleormulti_list);
		// One entry is left, the mail target.
		assertEquals(1, list.getAdapter().getCount());

		// Robolectric's list view needs its item views built before an item click can be performed
		// on it.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		Intent sent = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(mail, sent.getComponent());
		// The text sent is the share_content_first string.
		assertEquals(about.getString(R.string.share_content_first), sent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
