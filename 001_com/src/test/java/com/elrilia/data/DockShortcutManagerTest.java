/*
 * Starts the launcher activity under Robolectric. It then checks the codes that runShortcutAction
 * returns for the preferences, function menu and unknown actions, and what each known action does.
 */
package com.elrilia.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.preference.activity.DeskSettingMainActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The actions a dock icon's tap or swipe gesture runs through the dock's shortcut catalogue, on the
 * started launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class DockShortcutManagerTest {
	@Test
	public void dockActionsRunOnTheLauncher() throws Exception {
		// the catalogue is a process singleton: this test's launcher gets its own
		Field instance = DockShortcutManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static field makes getInstance build a catalogue bound to the launcher made
		// next.
		instance.set(null, null);
		// setup drives the activity from create through resume to visible.
		LauncherSceneActivity launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup().get();
		DockShortcutManager actions = DockShortcutManager.getInstance(launcher);

		assertEquals(3, actions.runShortcutAction("com.evrotia.intent.action.SHOW_PREFERENCES"));
		// Robolectric records started activities instead of running them; the next one recorded
		// must be the settings screen.
		assertEquals(DeskSettingMainActivity.class.getName(),
				shadowOf(launcher.getApplication()).getNextStartedActivity().getComponent().getClassName());

		assertEquals(2, actions.runShortcutAction("com.evrotia.intent.action.SHOW_FUNCMENU"));
		assertEquals(true, launcher.getLayer(306).isVisible());

		assertEquals(-1, actions.runShortcutAction("com.evrotia.intent.action.NO_SUCH_ACTION"));
	}
}
