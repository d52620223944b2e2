package com.elrilia.nextlauncher.themeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.AppFilterLoader;
import com.elrilia.framework.ComponentInfoMap;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.AppDrawerModelImpl;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.ThemeApplyTask;
import com.elrilia.nextlauncher.theme.mix.ThemeMixItem;
import com.elrilia.nextlauncher.theme.mix.ThemeMixManager;
import com.elrilia.nextlauncher.theme.mix.ThemeMixNotificationReceiver;
import com.elrilia.theme.Theme;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * An installed theme package is listed on the theme page, shown in its detail screen and
 * applied from there; the launcher applies it and draws the theme's icons, and the theme mix
 * starts from its notification; the store and my-themes receivers ask for the same apply. The
 * theme is a real package, theme-blue.apk, built from src/test/theme-blue with aapt (package -M
 * AndroidManifest.xml -S res -A assets -I framework-res.apk): a 3D launcher theme whose
 * scene_appfilter.xml gives the calculator a blue icon.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeJobsTest {
	static final String THEME = "com.elrilia.nextlauncher.theme.blue";
	static final ComponentName CALCULATOR = new ComponentName("com.android.calculator2", "com.android.calculator2.Calculator");

	static void installTheme(Context context) throws Exception {
		IntentFilter filter = new IntentFilter("com.elrilia.nextlauncher.theme");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addCategory("android.intent.category.THEME_SCENE");
		install(context, THEME, "theme-blue.apk", filter);
	}

	/** Installs the package of the apk among the test resources, its activity taking the filter. */
	static void install(Context context, String packageName, String apkName, IntentFilter filter) throws Exception {
		File apk = new File(context.getCacheDir(), apkName);
		InputStream in = ThemeJobsTest.class.getClassLoader().getResourceAsStream(apkName);
		FileOutputStream out = new FileOutputStream(apk);
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
		PackageInfo theme = new PackageInfo();
		theme.packageName = packageName;
		theme.applicationInfo = new ApplicationInfo();
		theme.applicationInfo.packageName = packageName;
		theme.applicationInfo.sourceDir = apk.getPath();
		theme.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(context.getPackageManager()).installPackage(theme);
		ComponentName activity = new ComponentName(packageName, packageName + ".ThemeActivity");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(activity);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(activity, filter);
		// Robolectric's package manager gives other packages empty resources; Android gives the apk's
		ShadowPackageManager.resources.put(packageName, context.createPackageContext(packageName, 0).getResources());
	}

	/** The theme managers are singletons: the next test starts from the default theme again. */
	@After
	public void forgetAppliedTheme() {
		ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
		ReflectionHelpers.setStaticField(SceneThemeManager.class, "instance", null);
		ReflectionHelpers.setStaticField(ThemeMixManager.class, "sInstance", null);
		ReflectionHelpers.setStaticField(ThemeHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(ThemePageManager.class, "instance", null);
	}

	static void idle(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	@Test
	public void installedThemeIsListedShownAndApplied() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		installTheme(context);

		ThemeManageActivity manage = Robolectric.buildActivity(ThemeManageActivity.class).setup().get();
		ThemeContainer container = (ThemeContainer) manage.findViewById(R.id.theme_container);
		// the list loads on a worker thread
		for (int i = 0; i < 400 && container.themes == null; i++) {
			idle(1);
		}
		ArrayList<String> listed = new ArrayList<String>();
		for (Object theme : container.themes) {
			listed.add(((Theme) theme).getPackageName());
		}
		assertTrue(listed.toString(), listed.contains(THEME));
		assertTrue(listed.contains(context.getPackageName()));

		Intent detail = new Intent(context, ThemeDetailActivity.class).putExtra("pkgname", THEME);
		ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get();
		assertEquals(THEME, activity.detailView.getShownTheme().getPackageName());
		LinearLayout buttons = (LinearLayout) activity.findViewById(R.id.detail_buttons);
		((Button) buttons.getChildAt(0)).performClick();
		assertApplyAsked(THEME);
		assertTrue(activity.isFinishing());
	}

	/** A theme installed while the page is open: its row, shown again, holds one item per theme. */
	@Test
	public void aRowShownAgainWithMoreThemesShowsOneItemPerTheme() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ActivityController<ThemeManageActivity> manage = Robolectric.buildActivity(ThemeManageActivity.class).setup();
		ThemeContainer container = (ThemeContainer) manage.get().findViewById(R.id.theme_container);
		for (int i = 0; i < 400 && container.themes == null; i++) {
			idle(1);
		}
		assertEquals(1, container.themes.size());
		installTheme(context);
		// the page reads the list again when opened, and shows the new list when opened next
		for (int i = 0; i < 2; i++) {
			manage.newIntent(new Intent(context, ThemeManageActivity.class));
			idle(5);
		}
		assertEquals(2, container.themes.size());
		ThemeRowView row = (ThemeRowView) ((ListView) container.findViewById(R.id.theme_list)).getChildAt(0);
		int shown = 0;
		for (Object item : row.getItemViews()) {
			shown += ((View) item).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(2, shown);
	}

	/** Starts the launcher with the calculator installed and asks it to apply the package. */
	static ActivityController<LauncherSceneActivity> startLauncherAndApply(Context context, String packageName)
			throws Exception {
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(CALCULATOR);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(CALCULATOR, main);

		ActivityController<LauncherSceneActivity> controller = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		WorkspaceScene workspace = (WorkspaceScene) controller.get().getLayer(1);
		for (int i = 0; i < 400 && workspace.getScreenCount() == 0; i++) {
			idle(1);
		}
		assertEquals(0, calculatorColor());
		// the drawer's apps load on worker threads too; the theme must reach the loaded ones
		for (int i = 0; i < 400 && drawerCalculatorColor() != 0; i++) {
			idle(1);
		}

		controller.newIntent(new Intent(context, LauncherSceneActivity.class)
				.putExtra("com.elrilia.nextlauncher.intentaction.action", 1)
				.putExtra("com.elrilia.nextlauncher.intentaction.package", packageName));
		// the theme is applied 50 ms later; its icons are reloaded on a worker thread
		for (int i = 0; i < 200 && calculatorColor() == 0; i++) {
			idle(1);
		}
		// and the apply ends on the main thread
		for (int i = 0; i < 400 && (Boolean) ReflectionHelpers.getStaticField(ThemeApplyTask.class, "isRunning"); i++) {
			idle(1);
		}
		return controller;
	}

	/** The colour in the middle of the calculator icon the icon cache draws (0: transparent). */
	static int calculatorColor() {
		Context context = RuntimeEnvironment.getApplication();
		ResolveInfo calculator = context.getPackageManager().resolveActivity(new Intent().setComponent(CALCULATOR), 0);
		Bitmap icon = LauncherApplication.getAppIconCache().getIcon(CALCULATOR, calculator);
		return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
	}

	/** The same colour in the drawer's calculator icon (1: the drawer has not loaded it). */
	static int drawerCalculatorColor() {
		for (Object item : ((AppDrawerModelImpl) LauncherApplication.getDataManager().getItemStore()).getItemList()) {
			ShortcutInfo app = (ShortcutInfo) item;
			if (CALCULATOR.equals(app.componentName) && app.getIcon() != null) {
				return app.getIcon().getPixel(app.getIcon().getWidth() / 2, app.getIcon().getHeight() / 2);
			}
		}
		return 1;
	}

	@Test
	public void launcherAppliesTheAskedThemeAndDrawsItsIcons() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		installTheme(context);
		ActivityController<LauncherSceneActivity> launcher = startLauncherAndApply(context, THEME);
		assertEquals(THEME, ThemeManager.getInstance().getCurrentThemePackage());
		assertEquals(THEME, LauncherApplication.getThemeManager().currentTheme.getPackageName());
		assertEquals(0xff0000ff, calculatorColor());
		assertEquals(0xff0000ff, drawerCalculatorColor());

		// the theme mix starts when its notification is tapped, once the launcher is up
		context.sendBroadcast(new Intent().setComponent(new ComponentName(context, ThemeMixNotificationReceiver.class)));
		idle(2);
		assertTrue(ThemeMixManager.getInstance().isAttached());
		launcher.pause().stop().destroy();
	}

	/** A theme installed while the theme mix is open is listed at once, also as the first theme added. */
	@Test
	public void themeInstalledWhileMixingIsListed() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		WorkspaceScene workspace = (WorkspaceScene) launcher.get().getLayer(1);
		// package events are handled once the first app load is done
		for (int i = 0; i < 400 && (workspace.getScreenCount() == 0
				|| !(Boolean) ReflectionHelpers.getField(LauncherApplication.getDataManager(), "pending")); i++) {
			idle(1);
		}
		context.sendBroadcast(new Intent().setComponent(new ComponentName(context, ThemeMixNotificationReceiver.class)));
		idle(2);
		ThemeMixManager.getInstance().show(launcher.get(), ThemeMixItem.dock);
		Object dialog = ReflectionHelpers.getField(ThemeMixManager.getInstance(), "dialog");
		assertEquals(2, ((ListAdapter) ReflectionHelpers.getField(dialog, "themeAdapter")).getCount());

		installTheme(context);
		context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + THEME)));
		for (int i = 0; i < 200 && ((ListAdapter) ReflectionHelpers.getField(dialog, "themeAdapter")).getCount() == 2; i++) {
			idle(1);
		}
		ListAdapter shown = (ListAdapter) ReflectionHelpers.getField(dialog, "themeAdapter");
		assertEquals(3, shown.getCount());
		assertEquals(THEME, ((Theme) shown.getItem(1)).getPackageName());
		launcher.pause().stop().destroy();
	}

	/**
	 * An icon pack (iconpack-red.apk, from src/test/iconpack-red) replaces the icons its
	 * appfilter.xml names: the calculator's becomes red.
	 */
	@Test
	public void iconPackReplacesTheIconsItNames() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		IntentFilter pack = new IntentFilter("com.gau.go.launcherex.theme");
		pack.addCategory(Intent.CATEGORY_DEFAULT);
		install(context, "com.example.iconpack.red", "iconpack-red.apk", pack);
		ActivityController<LauncherSceneActivity> launcher = startLauncherAndApply(context, "com.example.iconpack.red");
		assertEquals(0xffff0000, calculatorColor());
		// the pack's appfilter.xml is read to its end
		assertEquals(1, SceneThemeManager.getInstance().sceneManager.filterModel.drawables.size());
		launcher.pause().stop().destroy();
	}

	/**
	 * Going from the launcher's own icon table to an icon pack, the pack's appfilter.xml, read
	 * through the theme stream, gives the calculator its drawable.
	 */
	@Test
	public void appFilterOfAnIconPackIsRead() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		install(context, "com.example.iconpack.red", "iconpack-red.apk", new IntentFilter("com.gau.go.launcherex.theme"));
		try {
			AppFilterLoader.getFilterMap(context.getPackageName());
			assertEquals("red_calculator", AppFilterLoader.getFilterMap("com.example.iconpack.red").get(CALCULATOR.toString()));
		} finally {
			ComponentInfoMap.setAppFilterMode(false);
		}
	}

	@Test
	public void storeAndMyThemeBroadcastsAskTheLauncherToApplyTheTheme() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		installTheme(context);
		context.sendBroadcast(new Intent("com.elrilia.nextlauncher.APPLY_THEME").putExtra("theme_package", THEME));
		shadowOf(Looper.getMainLooper()).idle();
		assertApplyAsked(THEME);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.elrilia.nextlauncher.APPLY_THEME_RESULT".equals(i.getAction())));

		Intent mine = new Intent("com.gau.go.launcherex.MyThemes.mythemeaction").putExtra("type", 1).putExtra("pkgname", THEME);
		// a request meant for another launcher is left alone
		context.sendBroadcast(new Intent(mine).putExtra("launcher_pkgname", "com.example.otherlauncher"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		context.sendBroadcast(mine.putExtra("launcher_pkgname", context.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertApplyAsked(THEME);
	}

	private static void assertApplyAsked(String theme) {
		Intent apply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(apply);
		assertEquals(LauncherSceneActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals(1, apply.getIntExtra("com.elrilia.nextlauncher.intentaction.action", -1));
		assertEquals(theme, apply.getStringExtra("com.elrilia.nextlauncher.intentaction.package"));
	}
}
