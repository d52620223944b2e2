/*
 * Two launcher tests. The first registers a Mail activity, picks it for the swipe-up gesture
 * through the settings screen's chooser result, and checks that a swipe-up message to the
 * workspace starts Mail. The second installs Mail while the app list is stopped, then starts the
 * list again between a measure and a layout, and checks that the new entry is shown. Loading runs
 * off the main thread, so each wait loop sleeps 20 ms and idles the main looper by hand until its
 * condition holds or its round limit ends.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.widget.ListView;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.AppList;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** An app chosen for the swipe-up gesture in the gesture settings is started by the launcher on that gesture. */
@RunWith(RobolectricTestRunner.class)
public class ScreenGestureTest {
	private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Main");

	@Test
	public void swipeUpStartsTheChosenApp() throws Exception {
		ActivityController<LauncherSceneActivity> controller = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		LauncherSceneActivity launcher = controller.get();
		WorkspaceScene workspace = (WorkspaceScene) launcher.getLayer(1);
		// At most 150 rounds of 20 ms, about 3 s; the test goes on even if no screen appears.
		for (int i = 0; i < 150 && workspace.getScreenCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		PackageInfo info = new PackageInfo();
		info.packageName = MAIL.getPackageName();
		// Mail must resolve with the label "Mail", because the summary check below reads that
		// label.
		shadowOf(launcher.getPackageManager()).installPackage(info);
		shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(MAIL).nonLocalizedLabel = "Mail";

		DeskSettingSceneGestureScreenActivity settings =
				Robolectric.buildActivity(DeskSettingSceneGestureScreenActivity.class).setup().get();
		DeskSettingItemListView up = (DeskSettingItemListView) settings.findViewById(R.id.up_gesture_setting);
		up.performClick();
		// Clicking the item starts the chooser for a result. The answer is delivered with that
		// same intent so the settings activity matches it to its request.
		ShadowActivity.IntentForResult choose = shadowOf(settings).getNextStartedActivityForResult();
		Intent mail = new Intent(Intent.ACTION_MAIN).setComponent(MAIL);
		shadowOf(settings).receiveResult(choose.intent, Activity.RESULT_OK,
				new Intent().putExtra("current_tab", 0).putExtra("intent", mail).putExtra("title", "Mail"));
		assertTrue(up.getSummary().toString().endsWith("->Mail"));

		// Earlier starts are cleared so that the check below sees only the launch caused by the
		// gesture.
		shadowOf(launcher).clearNextStartedActivities();
		// the workspace reports a swipe up
		LauncherApplication.sendMessage(-1, workspace, 1131, 0, new Object[] { null });
		// the launch waits for the next frame
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MAIL, started.getComponent());
		controller.pause().stop().destroy();
	}

	/** The app list to pick from, shown again after an app was installed, lays out while it loads the new list. */
	@Test
	public void appListShownAgainLaysOutWhileItLoads() throws Exception {
		ActivityController<LauncherSceneActivity> controller = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		LauncherSceneActivity launcher = controller.get();
		// Up to 300 rounds, waiting for the data manager's pending field, read by reflection, to
		// become true.
		for (int i = 0; i < 300 && !(Boolean) ReflectionHelpers.getField(LauncherApplication.getDataManager(), "pending"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ActivityController<AppList> apps = Robolectric.buildActivity(AppList.class).setup();
		for (int i = 0; i < 100 && apps.get().getListAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The list's size before the install; the final check expects exactly one more.
		int shown = apps.get().getListAdapter().getCount();
		// The list is stopped here so that the start below shows it again.
		apps.pause().stop();

		ActivityInfo info = new ActivityInfo();
		info.packageName = MAIL.getPackageName();
		info.name = MAIL.getClassName();
		info.nonLocalizedLabel = "Mail";
		shadowOf(launcher.getPackageManager()).addOrUpdateActivity(info);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		// The MAIN/LAUNCHER filter makes Mail a launchable activity, so the reload below picks it
		// up.
		shadowOf(launcher.getPackageManager()).addIntentFilterForActivity(MAIL, main);
		launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + MAIL.getPackageName())));
		// Waits until the data manager's shortcut list size differs from the count taken before
		// the install.
		for (int i = 0; i < 300 && LauncherApplication.getDataManager().getShortcutList().size() == shown; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// shown again: a layout pass measures the shown list, the reload finishes, then the pass lays it out
		ListView list = apps.get().getListView();
		// The measure runs before the reload, so it still sees the old adapter contents.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		synchronized (ReflectionHelpers.getField(LauncherApplication.getDataManager(), "dataHelper")) {
			apps.start(); // the loader waits for the app list until this block ends
		}
		Handler handler = ReflectionHelpers.getField(apps.get(), "handler");
		// Waits up to about 2 s for message 1000 to be queued on the activity's handler. The
		// looper is not idled in this loop, so the message stays queued until the layout below has
		// run.
		for (int i = 0; i < 100 && !handler.hasMessages(1000); i++) {
			Thread.sleep(20);
		}
		list.layout(0, 0, 480, 800);
		// Idling now runs the queued message after the layout pass, so the list should count shown
		// + 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown + 1, list.getCount());
		apps.stop().destroy();
		controller.pause().stop().destroy();
	}
}
