/*
 * Walks one DIY gesture through its life. It is drawn in the add activity and bound to a mail app
 * through the action chooser's result. A slightly different drawing is then recognised and the
 * running launcher starts the app. Drawing it again as a new gesture is refused, and it is redrawn
 * in the edit activity. All of the activities share the DiyGestureManager singleton, which loads
 * gestures asynchronously, so the test polls it and drains the main looper between steps; the
 * launcher is started first because the recognised gesture's app is started from it.
 */
package com.elrilia.nextlauncher.diygesture.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.elrilia.data.GestureItem;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.diygesture.logic.DiyGestureManager;
import com.elrilia.nextlauncher.preference.activity.ChooseGestureActionActivity;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** A DIY gesture is added with an app as its response, recognised and run by the launcher, and edited. */
@RunWith(RobolectricTestRunner.class)
public class DiyGestureTest {

	/** One stroke through the given x,y pairs. */
	static Gesture gesture(float... xy) {
		ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
		// Values are read in x,y pairs, so the array needs an even length. i steps by 2, so the
		// timestamps run 0, 20, 40 and on.
		for (int i = 0; i < xy.length; i += 2) {
			points.add(new GesturePoint(xy[i], xy[i + 1], i * 10));
		}
		Gesture gesture = new Gesture();
		gesture.addStroke(new GestureStroke(points));
		return gesture;
	}

	/**
	 * Z runs along the top, diagonally back to the bottom left, then along the bottom. Z2 is the
	 * same path with each point moved by at most 3, like a second drawing.
	 */
	static final float[] Z = { 0, 0, 50, 0, 100, 0, 50, 50, 0, 100, 50, 100, 100, 100 };
	static final float[] Z2 = { 2, 0, 52, 3, 100, 2, 48, 50, 0, 98, 52, 100, 100, 103 };
	/**
	 * L runs down the left side and then along the bottom, and L2 is a shaken copy of it.
	 */
	static final float[] L = { 0, 0, 0, 50, 0, 100, 50, 100, 100, 100 };
	static final float[] L2 = { 2, 0, 0, 52, 3, 100, 50, 98, 100, 102 };

	private static void waitLoaded(DiyGestureManager manager) throws InterruptedException {
		// Polls for up to 400 × 20 ms, about 8 s, and carries on even if loading never finished.
		// The looper is then drained so callbacks posted by the load can run.
		for (int i = 0; i < 400 && !manager.isLoaded(); i++) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gestureIsAddedRecognisedAndEdited() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent mail = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.example.mail", "com.example.mail.Main"));

		LauncherSceneActivity launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup().get();
		WorkspaceScene workspace = (WorkspaceScene) launcher.getLayer(1);
		// Waits up to 150 × 20 ms for the workspace to get its screens, idling the main looper
		// each round so the load's posted work runs.
		for (int i = 0; i < 150 && workspace.getScreenCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		DiyGestureAddActivity add = Robolectric.buildActivity(DiyGestureAddActivity.class).setup().get();
		DiyGestureManager manager = DiyGestureManager.getInstance(add);
		waitLoaded(manager);
		// No overlay is passed; only the gesture is used.
		add.onGesturePerformed(null, gesture(Z));
		add.findViewById(R.id.nextBtn).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(ChooseGestureActionActivity.class.getName(), choose.intent.getComponent().getClassName());
		// This answers as the chooser would: tab 0, the app's name and its launch intent, which
		// become the gesture's response.
		shadowOf(add).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("current_tab", 0)
				.putExtra("app_name", "Mail").putExtra("app_intent", mail));
		assertEquals(MyGesture.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		// The first gesture in the shared manager is the one just saved, named after the app.
		GestureItem item = (GestureItem) manager.getGestures().get(0);
		assertEquals("Mail", item.getName());

		DiyGestureRecogniser recogniser = Robolectric.buildActivity(DiyGestureRecogniser.class).setup().get();
		// drawn again, never quite the same: the launcher starts its app
		shadowOf(launcher).clearNextStartedActivities();
		recogniser.onGesturePerformed(null, gesture(Z2));
		// The start is posted, so 100 ms of main-looper time runs before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(recogniser.isFinishing());
		assertEquals(mail.getComponent(), shadowOf(launcher).getNextStartedActivity().getComponent());

		// a second gesture like it is refused as a conflict
		DiyGestureAddActivity again = Robolectric.buildActivity(DiyGestureAddActivity.class).setup().get();
		// Z2 lies close enough to the saved Z to be flagged as a conflict.
		again.onGesturePerformed(null, gesture(Z2));
		assertEquals(View.VISIBLE, again.findViewById(R.id.conflictLayout).getVisibility());

		// The editor finds the gesture by its create time string, passed as change_gesture_name.
		Intent edit = new Intent().putExtra("change_gesture_name", item.getCreateTimeString());
		DiyGestureEditActivity editor = Robolectric.buildActivity(DiyGestureEditActivity.class, edit).setup().get();
		editor.onGesturePerformed(null, gesture(L));
		editor.findViewById(R.id.finishBtn).performClick();
		assertTrue(editor.isFinishing());
		// After the edit the item answers to L2 and no longer to Z2, so the new shape replaced the
		// old one instead of being added to it.
		assertEquals(item, manager.recognize(gesture(L2)).get(0));
		assertEquals(0, manager.recognize(gesture(Z2)).size());
	}
}
