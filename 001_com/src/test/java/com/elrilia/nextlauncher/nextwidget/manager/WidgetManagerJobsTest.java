package com.elrilia.nextlauncher.nextwidget.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Job 20: with the launcher up, the widget and pet manager screens list the launcher's own widgets
 * and pets (none installed yet: all are offered for download, and getting one opens its page).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetManagerJobsTest {

	@Test
	public void managersListTheLaunchersOwnWidgetsAndPets() throws Exception {
		LauncherSceneActivity launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup().get();
		WorkspaceScene workspace = (WorkspaceScene) launcher.getLayer(1);
		for (int i = 0; i < 100 && workspace.getScreenCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}

		NextWidgetManagerActivity widgets = Robolectric.buildActivity(NextWidgetManagerActivity.class).setup().get();
		ArrayList<String> listed = new ArrayList<String>();
		for (GoWidgetPluginInfo widget : widgets.items) {
			listed.add(widget.packageName);
		}
		assertTrue(listed.toString(), listed.contains("com.elrilia.nextlauncher.widget.switcher"));
		// a title row, then one row a widget
		assertEquals(listed.size() + 1, widgets.adapter.getCount());
		// getting a widget opens its download page
		ListView list = (ListView) widgets.findViewById(R.id.next_widget_lv);
		View operate = list.getChildAt(1).findViewById(R.id.operate);
		GoWidgetPluginInfo first = (GoWidgetPluginInfo) operate.getTag();
		operate.performClick();
		Intent download = shadowOf(widgets).getNextStartedActivity();
		assertTrue(String.valueOf(download), download != null && download.toUri(0).contains(first.packageName));

		NextPetManagerActivity pets = Robolectric.buildActivity(NextPetManagerActivity.class).setup().get();
		ArrayList<String> petsListed = new ArrayList<String>();
		for (GoWidgetPluginInfo pet : pets.items) {
			petsListed.add(pet.packageName);
		}
		assertTrue(petsListed.toString(), petsListed.contains("com.elrilia.nextlauncher.widget.pet.rocket"));
	}
}
