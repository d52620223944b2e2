/*
 * Tests the app drawer in two ways. Some tests start the launcher and open its 3D drawer layer,
 * waiting for the apps loaded on worker threads to reach its adapter; others call the drawer's
 * managers directly after loading the apps. Each test installs three fake apps whose install times
 * make Mail the newest and Zeta the oldest, and drops the drawer, drawer-setting and folder
 * singletons so they are rebuilt for that test's application. The launcher's own app also appears
 * as an entry in the counts and sorted lists. Tests that restart the launcher keep the running
 * controller in a static field so they can destroy it before starting again.
 */
package com.elrilia.nextlauncher.appdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.AppIconCache;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LauncherDataManagerImpl;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.appdrawer.folder.UninstallClickHandler;
import com.elrilia.nextlauncher.folder.FolderDataManager;
import com.elrilia.nextlauncher.appdrawer.classify.AppSearchManager;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;
import com.elrilia.nextlauncher.appdrawer.arrange.AppClassifyResolver;
import com.elrilia.nextlauncher.appdrawer.data.AppClassifyInfo;
import com.elrilia.nextlauncher.appdrawer.data.AppItemInfo;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 3D drawer opened from the started launcher with the installed apps, then the rules it rests on,
 * on the apps as the launcher loads them: sort orders, uninstall, hiding and showing, folders, search.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDrawerJobsTest {

	/**
	 * Installs a package with one launcher activity, as the package manager lists it.
	 */
	static void install(Context context, String packageName, String label, long installTime) {
		// firstInstallTime sets each app's place in install-time order: 1000, 2000 and 3000 below
		// put Zeta, alpha and Mail from oldest to newest.
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = packageName;
		packageInfo.firstInstallTime = installTime;
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = packageName;
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = packageName;
		activity.name = packageName + ".Main";
		activity.nonLocalizedLabel = label;
		activity.applicationInfo = packageInfo.applicationInfo;
		shadowOf(context.getPackageManager()).installPackage(packageInfo);
		shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
		// The MAIN/LAUNCHER filter makes the activity appear in a query for launchable activities.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			shadowOf(context.getPackageManager()).addIntentFilterForActivity(
					new ComponentName(packageName, activity.name), filter);
		} catch (Exception e) {
			// addIntentFilterForActivity declares a checked exception; it is rethrown unchecked so
			// install needs no throws clause.
			throw new AssertionError(e);
		}
	}

	static List titles(List items) {
		List titles = new ArrayList();
		for (Object item : items) {
			// Lists may hold AppItemInfo wrappers, whose title is on the wrapped shortcut, or
			// plain ItemInfo objects such as folders.
			titles.add(item instanceof AppItemInfo ? ((AppItemInfo) item).shortcutInfo.title : ((ItemInfo) item).title);
		}
		return titles;
	}

	private Context context;
	private AppdrawerItemManager drawer;

	@Before
	public void installApps() throws Exception {
		context = RuntimeEnvironment.getApplication();
		install(context, "com.example.zeta", "Zeta", 1000L);
		install(context, "com.example.alpha", "alpha", 2000L);
		install(context, "com.example.mail", "Mail", 3000L);
		// the drawer's models and settings and the folders' model are process singletons: each
		// test's application gets its own
		forget(AppdrawerItemManager.class, "instance");
		forget(AppDrawerSetting.class, "instance");
		forget(FolderDataManager.class, "sInstance");
	}

	/**
	 * Clears a private static field by reflection, so the next getInstance call builds a fresh
	 * object.
	 */
	private static void forget(Class singleton, String field) throws Exception {
		Field instance = singleton.getDeclaredField(field);
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private void loadDrawer() {
		// The data manager loads the installed apps first, and the drawer manager then reloads its
		// lists from them.
		LauncherApplication.getDataManager().loadApps();
		drawer = AppdrawerItemManager.getInstance();
		drawer.reloadApps();
	}

	private ShortcutInfo app(String title) {
		// Searches only the drawer's loose shortcuts, so it returns null for an app that is hidden
		// or filed in a folder; later tests rely on that.
		for (Object item : drawer.getAllShortcuts()) {
			if (title.equals(((ShortcutInfo) item).title)) {
				return (ShortcutInfo) item;
			}
		}
		return null;
	}

	private static List shownTitles(Appdrawer3D appdrawer) {
		GLListAdapter apps = appdrawer.getAdapter();
		List shown = new ArrayList();
		for (int i = 0; i < apps.getCount(); i++) {
			shown.add(apps.getItem(i));
		}
		return titles(shown);
	}

	/**
	 * Static so a test can destroy the launcher that openDrawer started before it starts another.
	 */
	private static ActivityController started;

	/** The folder the drawer shows, as its grid's view holds it. */
	private static UserFolderInfo shownFolder(Appdrawer3D appdrawer) {
		GLListAdapter apps = appdrawer.getAdapter();
		for (int i = 0; i < apps.getCount(); i++) {
			if (apps.getItem(i) instanceof UserFolderInfo) {
				// The folder's info is read from the view the adapter builds for that position.
				return ((FolderViewContainerScene) apps.getView(i, null, null)).getFolderInfo();
			}
		}
		return null;
	}

	/**
	 * Starts the launcher and opens its drawer once the apps, loaded on worker threads, are bound
	 * and the load is completed (until then the drawer greys out its arrange entry, and the load's
	 * end lays the grid out again).
	 */
	private static Appdrawer3D openDrawer() throws InterruptedException {
		// Four entries: the three installed apps and the launcher's own entry.
		return openDrawer(4);
	}

	private static Appdrawer3D openDrawer(int shown) throws InterruptedException {
		started = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		LauncherSceneActivity launcher = (LauncherSceneActivity) started.get();
		Appdrawer3D appdrawer = (Appdrawer3D) launcher.getLayer(306);
		// Up to 600 rounds of 50 ms, about 30 seconds, until the drawer is ready, has an adapter,
		// and lists at least the wanted count.
		for (int i = 0; i < 600 && (!appdrawer.isReady(false) || appdrawer.getAdapter() == null || appdrawer.getAdapter().getCount() < shown); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The drawer layer is shown only after the wait, so it opens onto the loaded apps.
		launcher.showLayer(306, true);
		shadowOf(Looper.getMainLooper()).idle();
		return appdrawer;
	}

	@Test
	public void drawerOpensFromHomeListingTheInstalledAppsAndSortsThemFromItsMenu() throws InterruptedException {
		Appdrawer3D appdrawer = openDrawer();
		assertTrue(appdrawer.isVisible());
		assertTrue(shownTitles(appdrawer).toString(), shownTitles(appdrawer).containsAll(Arrays.asList("Mail", "alpha", "Zeta")));
		// the widget tab's previews load at their views' laid-out size
		GLImageView preview = null;
		// Up to 100 rounds, each sleeping 50 ms of real time and advancing the looper clock by 50
		// ms, until the preview view exists and has a drawable.
		for (int i = 0; i < 100 && (preview == null || preview.getDrawable() == null); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			preview = (GLImageView) appdrawer.widgetsView.findViewById(R.id.appdrawer_widgetview);
		}
		assertTrue(preview.getDrawable() != null);

		// the menu's sort button turns from name order to the newest installed first
		appdrawer.findViewById(R.id.scene_appdrawer_menu_sort).performClick();
		// Waits until Mail, installed last at 3000, leads the list; newest-first order then gives
		// Mail, alpha (2000), Zeta (1000).
		for (int i = 0; i < 600 && !"Mail".equals(shownTitles(appdrawer).get(0)); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[Mail, alpha, Zeta]", shownTitles(appdrawer).subList(0, 3).toString());
	}

	@Test
	public void autoFolderGathersTheAppsOfAClassIntoItsFolder() throws InterruptedException {
		List classes = new ArrayList();
		classes.add(new AppClassifyInfo("com.example.mail", "3"));
		classes.add(new AppClassifyInfo("com.example.alpha", "3"));
		// Mail and alpha share class 3, so the arrange gathers both into one folder and leaves
		// Zeta outside it.
		new AppClassifyResolver(context.getContentResolver()).insertRecords(classes);
		Appdrawer3D appdrawer = openDrawer();

		appdrawer.findViewById(R.id.scene_appdrawer_menu_auto_folder).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The confirm button of the arrange dialog starts the arrange.
		ShadowDialog.getLatestDialog().findViewById(R.id.appdrawer_arrange_dialog_arrage).performClick();
		// The folder is titled with the class name at index 3 of folder_classify_name.
		String className = context.getResources().getStringArray(R.array.folder_classify_name)[3];
		// the arrange inserts the folder into the grid from its worker thread; the grid is laid out
		// without the folder's apps when the arrange posts its end back
		for (int i = 0; i < 600 && !(shownTitles(appdrawer).contains(className) && !shownTitles(appdrawer).contains("Mail")); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(shownTitles(appdrawer).toString(), shownTitles(appdrawer).contains(className));
		assertTrue(shownTitles(appdrawer).toString(), !shownTitles(appdrawer).contains("Mail") && shownTitles(appdrawer).contains("Zeta"));
		assertEquals("[alpha, Mail]", titles(shownFolder(appdrawer).contents).toString());
		// the folder is stored with its apps, and shown with them after a restart
		started.pause().stop().destroy();
		// After the restart the grid holds three entries: the folder, Zeta and the launcher's own
		// entry.
		appdrawer = openDrawer(3);
		assertEquals("[alpha, Mail]", titles(shownFolder(appdrawer).contents).toString());
		// The drawer manager is fetched again and reloaded to read the stored folder directly from
		// its lists.
		drawer = AppdrawerItemManager.getInstance();
		drawer.reloadApps();
		UserFolderInfo folder = (UserFolderInfo) drawer.getAllFolders().get(0);
		assertEquals(className, folder.title);
		assertEquals("[alpha, Mail]", titles(folder.contents).toString());
	}

	@Test
	public void uninstallFromADrawerIconAsksToDeleteThePackage() {
		loadDrawer();
		Activity launcher = Robolectric.setupActivity(Activity.class);
		// Uninstalling starts a delete intent whose data is the app's package URI.
		new UninstallClickHandler(app("Mail"), 1).uninstall(launcher);
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, started.getAction());
		assertEquals("package:com.example.mail", started.getDataString());
	}

	@Test
	public void sortsByNameInstallTimeAndUse() {
		loadDrawer();
		AppdrawerSortManager sorter = AppdrawerSortManager.getInstance();
		// Order 0 sorts by title ignoring case, so lowercase alpha comes before Mail.
		assertEquals("[alpha, Mail, Next Launcher, Zeta]", titles(sorter.buildSortedAppList(0, "ASC")).toString());
		assertEquals("[Zeta, Next Launcher, Mail, alpha]", titles(sorter.buildSortedAppList(0, "DESC")).toString());
		// Order 1 sorts by install time: the launcher's own entry first, then Zeta at 1000, alpha
		// at 2000 and Mail at 3000.
		assertEquals("[Next Launcher, Zeta, alpha, Mail]", titles(sorter.buildSortedAppList(1, "ASC")).toString());
		assertEquals("[Mail, alpha, Zeta, Next Launcher]", titles(sorter.buildSortedAppList(1, "DESC")).toString());
		// launches as the launcher records them when it starts an app
		LauncherApplication.getRecentAppManager().recordLaunch(app("alpha").intent);
		LauncherApplication.getRecentAppManager().recordLaunch(app("Zeta").intent);
		// Zeta now has two launches and alpha one.
		LauncherApplication.getRecentAppManager().recordLaunch(app("Zeta").intent);
		// the apps never started come last in use order, first in its reverse
		assertEquals("[Zeta, alpha]", titles(sorter.getSortedItems(3)).subList(0, 2).toString());
		// In order 2 the two never-started apps take positions 0 and 1, followed by alpha (1) and
		// then Zeta (2).
		assertEquals("[alpha, Zeta]", titles(sorter.getSortedItems(2)).subList(2, 4).toString());
	}

	@Test
	public void hiddenAppLeavesTheDrawerUntilShownAgain() {
		loadDrawer();
		List mail = new ArrayList();
		mail.add(app("Mail"));
		// Hiding takes effect on the next reloadApps.
		drawer.addHiddenApps(mail);
		drawer.reloadApps();
		assertEquals("[Mail]", titles(drawer.getHiddenApps()).toString());
		assertNull(app("Mail"));
		// and stays out when the launcher starts again
		LauncherDataManagerImpl restarted = new LauncherDataManagerImpl((LauncherApplication) context, new AppIconCache(context));
		restarted.loadApps();
		restarted.getItemStore().reset();
		assertEquals("[Next Launcher, alpha, Zeta]", titles(restarted.getItemStore().getAllItems()).toString());

		// Unhiding every hidden app brings Mail back to the drawer after a reload.
		drawer.removeHiddenApps(drawer.getHiddenApps());
		drawer.reloadApps();
		assertEquals("[]", titles(drawer.getHiddenApps()).toString());
		assertEquals("Mail", app("Mail").title);
	}

	@Test
	public void folderMadeInTheDrawerKeepsItsAppsWhenReloaded() {
		loadDrawer();
		// as the folder-select view makes a folder of the chosen apps
		ArrayList chosen = new ArrayList();
		chosen.add(app("Mail"));
		chosen.add(app("alpha"));
		UserFolderInfo folder = new UserFolderInfo();
		folder.title = "Work";
		folder.hasTitle = true;
		folder.add((ShortcutInfo) chosen.get(0));
		folder.add((ShortcutInfo) chosen.get(1));
		// insertFolder places the folder at position 0 before addShortcuts records the chosen apps
		// under folder.id.
		drawer.insertFolder(folder, 0);
		FolderDataManager.getInstance().addShortcuts(1, folder.id, chosen);

		// After a reload the folder returns with its title and apps, and those apps are no longer
		// loose in the drawer.
		drawer.reloadApps();
		assertEquals(1, drawer.getAllFolders().size());
		UserFolderInfo loaded = (UserFolderInfo) drawer.getAllFolders().get(0);
		assertEquals("Work", loaded.title);
		assertEquals("[Mail, alpha]", titles(loaded.contents).toString());
		assertNull(app("Mail"));
		assertEquals("Zeta", app("Zeta").title);
	}

	@Test
	public void searchFindsAppsByAnyPartOfTheirTitle() {
		loadDrawer();
		AppSearchManager search = new AppSearchManager(context);
		// The keyword matches anywhere in a title, not only at its start, as Mail and Zeta show.
		assertEquals("[alpha, Mail, Zeta, Next Launcher]", titles(search.search("a")).toString());
		// narrowing the keyword searches the last results
		assertEquals("[Mail]", titles(search.search("ai")).toString());
		// Only Mail contains "ai"; no title contains "q", which gives an empty list.
		assertEquals("[]", titles(search.search("q")).toString());
		// An empty keyword returns null rather than an empty list.
		assertNull(search.search(""));
	}

	@Test
	public void drawerOpenedWhileManyAppsLoadListsThemAllAlsoAfterARestart() throws Exception {
		for (int i = 0; i < 40; i++) {
			// Forty more apps, installed after the first three at times 4000 to 4039.
			install(context, "com.example.app" + i, "App " + i, 4000L + i);
		}
		// The second run starts the launcher again on the data the first run stored.
		for (int run = 0; run < 2; run++) {
			// the drawer opens at once: the apps, loaded on worker threads, arrive while it opens,
			// the first batch of them first
			started = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
			LauncherSceneActivity launcher = (LauncherSceneActivity) started.get();
			Appdrawer3D appdrawer = (Appdrawer3D) launcher.getLayer(306);
			launcher.showLayer(306, true);
			// The data manager's private loader field is read by reflection, and the loop waits
			// until it is null.
			Field loader = LauncherDataManagerImpl.class.getDeclaredField("loader");
			loader.setAccessible(true);
			for (int i = 0; i < 600 && loader.get(LauncherApplication.getDataManager()) != null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Two more seconds of looper time let the layout posted at the end of the load run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// 44 entries: 43 installed apps plus the launcher's own.
			assertEquals(shownTitles(appdrawer).toString(), 44, appdrawer.getAdapter().getCount());
			assertTrue(shownTitles(appdrawer).containsAll(Arrays.asList("Mail", "Zeta", "App 0", "App 39")));
			// The launcher is destroyed each run, so the second run is a fresh start.
			started.pause().stop().destroy();
		}
	}
}
