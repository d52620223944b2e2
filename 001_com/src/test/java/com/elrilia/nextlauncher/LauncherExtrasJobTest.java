/*
 * Robolectric tests that start the launcher and exercise four features through LayerManager and
 * the activity: the operation guide panel, the rocker shown over a workspace icon, gravity tilt
 * from a shadow sensor, and the memory-clear overlay's two lights. start() launches the activity
 * and waits up to about 3 s for workspace screens, without asserting that they came. idle() sleeps
 * briefly and then runs the main looper, so results posted by worker threads land before the next
 * check.
 */
package com.elrilia.nextlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import java.time.Duration;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.clearmemory.MemoryClearEffectLayer;
import com.elrilia.nextlauncher.prefs.GuideView;
import com.elrilia.nextlauncher.rocker.Rocker;
import com.elrilia.nextlauncher.rocker.RockerContainer;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * From the started launcher: the operation guide, the rocker on a workspace icon, the
 * gravity tilt and the memory clear layer.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExtrasJobTest {
	private ActivityController<LauncherSceneActivity> controller;
	private LauncherSceneActivity launcher;
	private WorkspaceScene workspace;

	/**
	 * The sleep gives worker threads time to post their results, and the idle then runs those
	 * posts on the main thread.
	 */
	private static void idle() throws InterruptedException {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void start() throws InterruptedException {
		controller = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		launcher = controller.get();
		workspace = (WorkspaceScene) launcher.getLayer(1);
		// Up to 150 rounds of 20 ms each. A workspace with no screens is left for the test itself
		// to fail on.
		for (int i = 0; i < 150 && workspace.getScreenCount() == 0; i++) {
			idle();
		}
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

	@Test
	public void guideShowsItsPageAndNextClosesIt() throws InterruptedException {
		LayerManager.getInstance().showPanel(5013, 0);
		// Reads the guide layer straight out of LayerManager's layer table and casts it, so the
		// cast fails if the panel put something else there.
		GuideView guide = (GuideView) LayerManager.getInstance().layers.get(18);
		assertTrue(GuideView.isShowing2());
		guide.findViewById(R.id.next).performClick();
		// Closing runs through posted work, so the flag is checked only after idling.
		idle();
		assertFalse(GuideView.isShowing2());
	}

	@Test
	public void rockerOpensOnAWorkspaceIcon() throws InterruptedException {
		Intent data = new Intent();
		data.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.example.mail", "com.example.mail.Main")));
		data.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Mail");
		// Delivers create-shortcut extras as an activity result with request code 1. The test then
		// expects a Mail icon on the current screen.
		launcher.onActivityResult(1, Activity.RESULT_OK, data);
		GLView icon = null;
		GLViewGroup page = (GLViewGroup) workspace.getChildAt(workspace.getCurrentScreen());
		for (int i = 0; i < page.getChildCount(); i++) {
			Object tag = page.getChildAt(i).getTag();
			// If more than one icon is titled Mail, the last one wins.
			if (tag instanceof ShortcutInfo && "Mail".equals(((ShortcutInfo) tag).title)) {
				icon = page.getChildAt(i);
			}
		}
		assertNotNull(icon);
		// The icon's left and top are passed as the rocker's anchor position.
		LayerManager.getInstance().showRocker(icon, new int[] { icon.getLeft(), icon.getTop() });
		idle();
		RockerContainer container = (RockerContainer) LayerManager.getInstance().layers.get(31);
		assertTrue(container.isVisible());
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof Rocker);
	}

	@Test
	public void gravitySettingTiltsTheSceneWithTheDevice() throws InterruptedException {
		SensorManager sensors = (SensorManager) launcher.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		// The gravity sensor must exist before the setting is turned on, so that the launcher
		// finds one when it builds its gravity controller.
		shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
		LauncherApplication.getSettingsManager().getSceneConfig().setGravitySensor(true, true);
		idle();
		assertNotNull(launcher.getGravityController());
		SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_GRAVITY))
				.setValues(new float[] { SensorManager.GRAVITY_EARTH / 2, 0, 0 }).build();
		// Shadow listeners receive the event synchronously, so the tilt can be read right after.
		shadowSensors.sendSensorEventToListeners(event);
		assertTrue(launcher.getGravityController().getTiltX() > 0);
	}

	@Test
	public void memoryClearLightsSitAtTheirOwnSides() throws Exception {
		LayerManager.getInstance().startMemoryClear(1);
		// Advances the main looper's clock by 100 ms, so the overlay's posted start and layout run
		// before its size is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		MemoryClearEffectLayer layer = (MemoryClearEffectLayer) LayerManager.getInstance().getCleanMasterOverlay();
		// A zero width would make the bound checks below meaningless, so layout is confirmed
		// first.
		assertTrue(layer.getWidth() > 0);
		Rect left = light(layer, "screenLightLeft"), right = light(layer, "screenLightRight");
		assertEquals(0, left.left);
		assertEquals(layer.getWidth(), right.right);
		// Strictly less than, so the two lights may neither overlap nor touch.
		assertTrue(left.right < right.left);
	}

	/**
	 * Reads a private drawable field by name through reflection. A wrong name throws
	 * NoSuchFieldException, which fails the test.
	 */
	private static Rect light(MemoryClearEffectLayer layer, String name) throws Exception {
		java.lang.reflect.Field field = MemoryClearEffectLayer.class.getDeclaredField(name);
		field.setAccessible(true);
		return ((GLDrawable) field.get(layer)).getBounds();
	}
}
