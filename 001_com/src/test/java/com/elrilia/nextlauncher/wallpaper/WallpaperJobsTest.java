package com.elrilia.nextlauncher.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.elrilia.nextlauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 21: a wallpaper of the default theme (the launcher's own package) is set through
 * SetWallPaperActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperJobsTest {

	@Test
	public void setWallPaperActivitySetsTheThemesImageAndCloses() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, SetWallPaperActivity.class)
				.putExtra("packageName", context.getPackageName())
				.putExtra("imageResId", R.drawable.default_wallpaper);
		SetWallPaperActivity activity = Robolectric.buildActivity(SetWallPaperActivity.class, intent).setup().get();

		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertNotNull(wallpaper);
		// twice the screen width, to scroll across the home screens
		assertEquals(2 * context.getResources().getDisplayMetrics().widthPixels, wallpaper.getWidth());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void liveWallpaperEngineDrawsTheDefaultWallpaperWhenShown() {
		android.service.wallpaper.WallpaperService service = Robolectric.buildService(com.elrilia.framework.DeskLiveWallpaperService.class).create().get();
		android.service.wallpaper.WallpaperService.Engine engine = service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		org.robolectric.util.ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		engine.onVisibilityChanged(true);
		android.view.Surface surface = engine.getSurfaceHolder().getSurface();
		Object shadow = org.robolectric.shadow.api.Shadow.extract(surface);
		android.graphics.Canvas c = org.robolectric.util.ReflectionHelpers.getField(shadow, "canvas");
		System.out.println("canvas " + shadowOf(c).getClass() + " " + shadowOf(c).getDescription());
	}
}
