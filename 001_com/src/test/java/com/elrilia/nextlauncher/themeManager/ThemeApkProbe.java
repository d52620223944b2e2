package com.elrilia.nextlauncher.themeManager;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ThemeApkProbe {
	@Test
	public void probe() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.elrilia.nextlauncher.theme.blue";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		pi.applicationInfo.sourceDir = "/tmp/themeapk/blue.apk";
		pi.applicationInfo.publicSourceDir = "/tmp/themeapk/blue.apk";
		shadowOf(context.getPackageManager()).installPackage(pi);
		ComponentName activity = new ComponentName(pi.packageName, pi.packageName + ".ThemeActivity");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(activity);
		IntentFilter filter = new IntentFilter("com.elrilia.nextlauncher.theme");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addCategory("android.intent.category.THEME_SCENE");
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(activity, filter);
		ShadowPackageManager.resources.put(pi.packageName, context.createPackageContext(pi.packageName, 0).getResources());

		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);

		ThemeManager.getInstance().switchTheme(pi.packageName, true);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("PROBE current " + LauncherApplication.getThemeManager().currentTheme.getPackageName() + " / " + ThemeManager.getInstance().getCurrentThemePackage());
		android.graphics.Bitmap b = LauncherApplication.getAppIconCache().getIcon(browser, null);
		System.out.println("PROBE icon " + b + (b != null ? " " + b.getWidth() + " " + Integer.toHexString(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)) : ""));
	}
}
