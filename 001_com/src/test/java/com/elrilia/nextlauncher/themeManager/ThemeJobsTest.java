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
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Job 18: an installed theme package is listed on the theme page, shown in its detail screen and
 * applied from there (the launcher is asked to apply it).
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeJobsTest {
	static final String THEME = "com.elrilia.nextlauncher.theme.blue";

	static void installTheme(Context context) {
		ComponentName activity = new ComponentName(THEME, THEME + ".ThemeActivity");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(activity);
		IntentFilter filter = new IntentFilter("com.elrilia.nextlauncher.theme");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// a theme made for the 3D (scene) launcher
		filter.addCategory("android.intent.category.THEME_SCENE");
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(activity, filter);
	}

	@Test
	public void installedThemeIsListedShownAndApplied() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		installTheme(context);

		ThemeManageActivity manage = Robolectric.buildActivity(ThemeManageActivity.class).setup().get();
		ThemeContainer container = (ThemeContainer) manage.findViewById(R.id.theme_container);
		// the list loads on a worker thread
		for (int i = 0; i < 100 && container.themes == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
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

	@Test
	public void storeAndMyThemeBroadcastsAskTheLauncherToApplyTheTheme() {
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
