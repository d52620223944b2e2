/*
 * Starts the launcher and waits until its workspace has a screen. It then installs a fake app in
 * the shadow package manager and opens the gesture settings activity. A click on the swipe-up item
 * is answered with a result naming that app, and the item's summary must then end with its label.
 * A swipe-up message sent to the workspace must finally make the launcher start exactly that
 * component. The launcher activity stays alive the whole time, because the launch is read from its
 * shadow.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** An app chosen for the swipe-up gesture in the gesture settings is started by the launcher on that gesture. */
@RunWith(RobolectricTestRunner.class)
public class ScreenGestureTest {
	/**
	 * The component is installed with the label Mail, handed back as the chosen app, and is the
	 * component the launcher must start at the end.
	 */
	private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Main");

	@Test
	public void swipeUpStartsTheChosenApp() throws Exception {
		ActivityController<LauncherSceneActivity> controller = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		LauncherSceneActivity launcher = controller.get();
		WorkspaceScene workspace = (WorkspaceScene) launcher.getLayer(1);
		// The workspace binds on a worker thread. This polls up to 150 times, 20 ms apart (about 3
		// s), and runs main-looper work each time, until a screen exists.
		for (int i = 0; i < 150 && workspace.getScreenCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		PackageInfo info = new PackageInfo();
		info.packageName = MAIL.getPackageName();
		shadowOf(launcher.getPackageManager()).installPackage(info);
		shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(MAIL).nonLocalizedLabel = "Mail";

		DeskSettingSceneGestureScreenActivity settings =
				Robolectric.buildActivity(DeskSettingSceneGestureScreenActivity.class).setup().get();
		DeskSettingItemListView up = (DeskSettingItemListView) settings.findViewById(R.id.up_gesture_setting);
		up.performClick();
		// The request intent is kept so that receiveResult delivers the answer to the same request
		// the click started.
		ShadowActivity.IntentForResult choose = shadowOf(settings).getNextStartedActivityForResult();
		Intent mail = new Intent(Intent.ACTION_MAIN).setComponent(MAIL);
		shadowOf(settings).receiveResult(choose.intent, Activity.RESULT_OK,
				new Intent().putExtra("current_tab", 0).putExtra("intent", mail).putExtra("title", "Mail"));
		assertTrue(up.getSummary().toString().endsWith("->Mail"));

		// Clears the starts left over from setup, so the next started activity can only come from
		// the gesture.
		shadowOf(launcher).clearNextStartedActivities();
		// the workspace reports a swipe up
		LauncherApplication.sendMessage(-1, workspace, 1131, 0, new Object[] { null });
		// the launch waits for the next frame
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MAIL, started.getComponent());
		controller.pause().stop().destroy();
	}
}
