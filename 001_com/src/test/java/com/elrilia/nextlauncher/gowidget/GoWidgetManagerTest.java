/*
 * Registers a package in Robolectric's package manager whose 3D widget entry class does not exist,
 * adds a widget record for it to WidgetRepositoryImpl, and asks GoWidgetManager to build that
 * widget's view. The plug-in cannot be loaded, so create3DView returns a GLWidgetErrorView. A
 * second call for the same id returns that very instance, so the manager keeps the error view for
 * the id instead of trying again.
 */
package com.elrilia.nextlauncher.gowidget;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.elrilia.component.GLWidgetErrorView;
import com.go.gl.view.GLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Go-widget plug-ins through GoWidgetManager: a 3D widget whose plug-in cannot be loaded shows the
 * error view, which then stands in the widget's place.
 */
@RunWith(RobolectricTestRunner.class)
public class GoWidgetManagerTest {

	@Test
	public void unloadablePluginShowsErrorViewKeptInWidgetsPlace() {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.example.widget3d";
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = pkg.packageName;
		pkg.applicationInfo.sourceDir = "/data/app/com.example.widget3d.apk";
		// installPackage only registers the package metadata; no apk is written at the sourceDir
		// given above.
		shadowOf(context.getPackageManager()).installPackage(pkg);

		WidgetRepositoryImpl widgets = new WidgetRepositoryImpl(context, null);
		GoWidgetBaseInfo info = new GoWidgetBaseInfo();
		info.widgetId = -101;
		info.packageName = pkg.packageName;
		info.entry = "com.example.widget3d.NoSuchWidget";
		info.is3d = true;
		// The record is added under id -101, the same id the manager is asked for below.
		widgets.addWidget(info, false);

		GoWidgetManager manager = new GoWidgetManager(widgets);
		GLView view = manager.create3DView(-101);
		assertTrue(view instanceof GLWidgetErrorView);
		// assertSame, not a second type check: the object kept for the id is handed back
		// unchanged.
		assertSame(view, manager.create3DView(-101));
	}
}
