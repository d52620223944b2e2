package com.elrilia.nextlauncher.preference.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.ViewGroup;

import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.AdvancedSettingActivity;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.PerformanceState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Job 14: every settings, gesture and password activity of the manifest opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivitiesTest {
	private static final String[] PACKAGES = { ".pref.", ".preference.", ".scene.preference.", ".diygesture.",
			".password." };

	@Test
	public void everySettingsActivityOpensWithItsLayout() throws Exception {
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		Context context = RuntimeEnvironment.getApplication();
		ActivityInfo[] activities = context.getPackageManager().getPackageInfo(context.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		int opened = 0;
		for (ActivityInfo info : activities) {
			boolean ours = false;
			for (String pkg : PACKAGES) {
				ours |= info.name.startsWith(context.getPackageName() + pkg);
			}
			if (!ours) {
				continue;
			}
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls).setup();
				Activity activity = controller.get();
				ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
				if (content.getChildCount() == 0) {
					failed.add(info.name + ": no layout");
				}
				// with no gesture stored yet the recogniser hands over to the add screen
				if (activity.isFinishing() && !info.name.endsWith("DiyGestureRecogniser")) {
					failed.add(info.name + ": finishes");
				}
				controller.pause().stop().destroy();
				opened++;
			} catch (Throwable e) {
				StackTraceElement[] st = e.getStackTrace();
				failed.add(info.name + ": " + e + (st.length > 0 ? " at " + st[0] : ""));
			}
		}
		launcher.pause().stop().destroy();
		assertEquals(failed.toString(), 0, failed.size());
		assertTrue(opened > 40);
	}

	/**
	 * The advanced preference screen stores a switched high-quality drawing and leaves prevent-force-close alone;
	 * after a restart both are read back so.
	 */
	@Test
	public void advancedSettingStoresHighQualityDrawing() throws InterruptedException {
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		ActivityController<AdvancedSettingActivity> controller =
				Robolectric.buildActivity(AdvancedSettingActivity.class).setup();
		AdvancedSettingActivity activity = controller.get();
		PerformanceState state = PrefManager.getInstance(activity.getApplicationContext()).getEntityPrefs();
		boolean quality = state.isHighQualityDrawing();
		boolean preventForceClose = state.isPreventForceClose();
		@SuppressWarnings("deprecation")
		CheckBoxPreference pref = (CheckBoxPreference) activity.findPreference(
				activity.getString(R.string.key_high_quality_drawing));
		assertEquals(quality, pref.isChecked());

		// what a click on the box hands to the screen
		assertTrue(pref.getOnPreferenceChangeListener().onPreferenceChange(pref, Boolean.valueOf(!quality)));
		assertEquals("[" + !quality + ", " + preventForceClose + "]",
				"[" + state.isHighQualityDrawing() + ", " + state.isPreventForceClose() + "]");
		controller.pause().stop().destroy();
		// the row is written on a worker thread
		for (int i = 0; i < 100 && PrefManager.getInstance(activity).loadEntityPrefs().isHighQualityDrawing() == quality; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		launcher.pause().stop().destroy();

		// a restart: a new PrefManager with nothing cached reads the stored row back
		ReflectionHelpers.setStaticField(PrefManager.class, "instance", null);
		ReflectionHelpers.setStaticField(PrefManager.class, "cachedEntityPrefs", null);
		launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		controller = Robolectric.buildActivity(AdvancedSettingActivity.class).setup();
		PerformanceState read = PrefManager.getInstance(controller.get().getApplicationContext()).getEntityPrefs();
		assertEquals("[" + !quality + ", " + preventForceClose + "]",
				"[" + read.isHighQualityDrawing() + ", " + read.isPreventForceClose() + "]");
		@SuppressWarnings("deprecation")
		CheckBoxPreference readPref = (CheckBoxPreference) controller.get().findPreference(
				controller.get().getString(R.string.key_high_quality_drawing));
		assertEquals(!quality, readPref.isChecked());
		controller.pause().stop().destroy();
		launcher.pause().stop().destroy();
	}
}
