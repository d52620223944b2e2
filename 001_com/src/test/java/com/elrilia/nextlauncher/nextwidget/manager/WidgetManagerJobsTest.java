/*
 * Starts LauncherSceneActivity and waits for its workspace before each check, because the widget
 * pick path and the manager screens use state that the launcher builds at start-up. The first test
 * adds a provider to Robolectric's AppWidgetManager, sends the launcher the message its widget
 * pick layer sends, and finds the bound widget among the current screen's children. The other
 * tests open NextWidgetManagerActivity and NextPetManagerActivity and inspect their items, adapter
 * and rows. The last one installs a widget package later, through the package manager and a
 * package-added broadcast, before opening a new manager screen.
 */
package com.elrilia.nextlauncher.nextwidget.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherAppWidgetInfo;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;
import com.elrilia.nextlauncher.gowidget.WidgetItem;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.go.gl.view.GLViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

/**
 * With the launcher up, a picked system app widget is bound and placed on the home screen;
 * the widget and pet manager screens list the launcher's own widgets and pets (none installed yet:
 * all are offered for download, and getting one opens its page; one installed later is listed as
 * installed).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetManagerJobsTest {

	/**
	 * This method only waits, since the caller builds the activity: it polls up to 400 times, with
	 * 20 ms of sleep plus 20 ms of looper time each, until the workspace has a screen, and returns
	 * that workspace.
	 */
	private static WorkspaceScene startLauncher(LauncherSceneActivity launcher) throws InterruptedException {
		WorkspaceScene workspace = (WorkspaceScene) launcher.getLayer(1);
		for (int i = 0; i < 400 && workspace.getScreenCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		return workspace;
	}

	@Test
	public void pickedSystemWidgetIsBoundAndAddedToTheHomeScreen() throws Exception {
		ActivityController<LauncherSceneActivity> controller = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		LauncherSceneActivity launcher = controller.get();
		WorkspaceScene workspace = startLauncher(launcher);
		AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
		clock.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
		clock.minWidth = 100;
		clock.minHeight = 100;
		// initialLayout points at a framework layout, which exists in the test environment without
		// any resources from the provider package.
		clock.initialLayout = android.R.layout.simple_list_item_1;
		AppWidgetManager widgets = AppWidgetManager.getInstance(launcher);
		shadowOf(widgets).addInstalledProvider(clock);
		// Lets the launcher's bind requests succeed in the shadow AppWidgetManager.
		shadowOf(widgets).setAllowedToBindAppWidgets(true);

		// what the widget pick layer sends for a system widget dropped on a cell
		WidgetItem picked = new WidgetItem();
		picked.itemType = 0;
		picked.providerInfo = clock;
		// The picked item and the int array go along as the pick layer sends them; placement
		// happens on later looper turns, which the ten rounds below run.
		launcher.handleMessage(null, 2007, 0, picked, new int[] { 2, 2 });
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		GLViewGroup page = (GLViewGroup) workspace.getChildAt(workspace.getCurrentScreen());
		LauncherAppWidgetInfo added = null;
		// Takes the last child whose tag is a LauncherAppWidgetInfo; its widgetId must resolve to
		// the clock provider in AppWidgetManager, which shows that the id was actually bound.
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i).getTag() instanceof LauncherAppWidgetInfo) {
				added = (LauncherAppWidgetInfo) page.getChildAt(i).getTag();
			}
		}
		assertTrue(added != null);
		assertEquals(clock.provider, widgets.getAppWidgetInfo(added.widgetId).provider);
		controller.pause().stop().destroy();
	}

	@Test
	public void managersListTheLaunchersOwnWidgetsAndPets() throws Exception {
		// Only the launcher's start-up matters here; its activity is not kept.
		startLauncher(Robolectric.buildActivity(LauncherSceneActivity.class).setup().get());

		NextWidgetManagerActivity widgets = Robolectric.buildActivity(NextWidgetManagerActivity.class).setup().get();
		ArrayList<String> listed = new ArrayList<String>();
		for (GoWidgetPluginInfo widget : widgets.items) {
			listed.add(widget.packageName);
		}
		// The listed packages go into the failure message, so a missing entry shows what was
		// listed instead.
		assertTrue(listed.toString(), listed.contains("com.elrilia.nextlauncher.widget.switcher"));
		// a title row, then one row a widget
		assertEquals(listed.size() + 1, widgets.adapter.getCount());
		// getting a widget opens its download page
		ListView list = (ListView) widgets.findViewById(R.id.next_widget_lv);
		// Row 0 is the title row, so row 1 is the first widget; its operate view carries that
		// widget's GoWidgetPluginInfo as its tag.
		View operate = list.getChildAt(1).findViewById(R.id.operate);
		GoWidgetPluginInfo first = (GoWidgetPluginInfo) operate.getTag();
		operate.performClick();
		// Robolectric records the started intent without launching it; its toUri(0) form must
		// contain the package of the widget that was clicked.
		Intent download = shadowOf(widgets).getNextStartedActivity();
		assertTrue(String.valueOf(download), download != null && download.toUri(0).contains(first.packageName));

		NextPetManagerActivity pets = Robolectric.buildActivity(NextPetManagerActivity.class).setup().get();
		ArrayList<String> petsListed = new ArrayList<String>();
		for (GoWidgetPluginInfo pet : pets.items) {
			petsListed.add(pet.packageName);
		}
		assertTrue(petsListed.toString(), petsListed.contains("com.elrilia.nextlauncher.widget.pet.rocket"));
	}

	@Test
	public void aWidgetInstalledAfterTheManagerWasOpenIsListedAsInstalled() throws Exception {
		LauncherSceneActivity launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup().get();
		startLauncher(launcher);
		String switcher = "com.elrilia.nextlauncher.widget.switcher";
		NextWidgetManagerActivity before = Robolectric.buildActivity(NextWidgetManagerActivity.class).setup().get();
		// Before the install, the switcher is listed exactly once, as a widget offered for
		// download.
		assertEquals(1, count(before.items, switcher));

		// the switcher widget is installed, with the activity the launcher finds widgets by
		ComponentName entry = new ComponentName(switcher, switcher + ".Entry");
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = switcher;
		activity.name = entry.getClassName();
		// The activity is registered first, and the intent filter is then attached to that
		// registered component.
		shadowOf(launcher.getPackageManager()).addOrUpdateActivity(activity);
		shadowOf(launcher.getPackageManager()).addIntentFilterForActivity(entry, new IntentFilter("com.go.3dwidget"));
		// The broadcast reports the new package; the launcher's widget list updates later, so the
		// loop polls up to 200 rounds, about 8 s, until the package appears there.
		launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + switcher)));
		for (int i = 0; i < 200 && count(LauncherApplication.getWidgetListManager().getWidgets(), switcher) == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(1, count(LauncherApplication.getWidgetListManager().getWidgets(), switcher));

		// listed once, as installed, and no longer offered for download
		NextWidgetManagerActivity after = Robolectric.buildActivity(NextWidgetManagerActivity.class).setup().get();
		assertEquals(1, count(after.items, switcher));
		for (GoWidgetPluginInfo widget : after.items) {
			if (switcher.equals(widget.packageName)) {
				assertTrue(widget.installed);
			}
		}
	}

	/**
	 * Counts the entries with the given package name; every element must be a GoWidgetPluginInfo
	 * or the cast throws. A count of 2 would mean a widget listed twice, once installed and once
	 * for download.
	 */
	private static int count(java.util.List widgets, String packageName) {
		int n = 0;
		for (Object widget : widgets) {
			if (packageName.equals(((GoWidgetPluginInfo) widget).packageName)) {
				n++;
			}
		}
		return n;
	}
}
