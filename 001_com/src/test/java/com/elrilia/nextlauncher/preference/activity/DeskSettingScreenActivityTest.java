package com.elrilia.nextlauncher.preference.activity;

import static org.junit.Assert.assertEquals;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 14: the screen settings show the stored loop setting and store a change the launcher reads. */
@RunWith(RobolectricTestRunner.class)
public class DeskSettingScreenActivityTest {

	@Test
	public void screenLoopIsShownAndSaved() {
		ActivityController<DeskSettingScreenActivity> controller =
				Robolectric.buildActivity(DeskSettingScreenActivity.class).setup();
		DeskSettingScreenActivity activity = controller.get();
		DeskSettingItemCheckBoxView loop =
				(DeskSettingItemCheckBoxView) activity.findViewById(R.id.setting_screen_loop);
		boolean stored = LauncherApplication.getSettingsManager().getEffectPrefs().isScreenLoop();
		assertEquals(stored, loop.isChecked());

		loop.performClick();
		controller.pause();
		// as the launcher's wallpaper scene reads it
		assertEquals(!stored, LauncherApplication.getSettingsManager().getScrollPrefs().isCycleScroll());
	}
}
