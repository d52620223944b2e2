/*
 * Exercises two wallpaper paths using the launcher's own default wallpaper drawable.
 * SetWallPaperActivity receives a package and a drawable id, sets the system wallpaper with a
 * bitmap twice the screen width, and finishes shortly afterwards. The live wallpaper engine is
 * created by hand, allowed to draw, and made visible; the canvas of its surface must then record a
 * draw of the same drawable.
 */
package com.elrilia.nextlauncher.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.elrilia.framework.DeskLiveWallpaperService;
import com.elrilia.nextlauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * A wallpaper of the default theme (the launcher's own package) is set through
 * SetWallPaperActivity; the launcher's live wallpaper engine draws its wallpaper when shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperJobsTest {

	@Test
	public void setWallPaperActivitySetsTheThemesImageAndCloses() {
		Context context = RuntimeEnvironment.getApplication();
		// "packageName" selects the package whose resources are used, here the launcher's own, and
		// "imageResId" selects the drawable in that package.
		Intent intent = new Intent(context, SetWallPaperActivity.class)
				.putExtra("packageName", context.getPackageName())
				.putExtra("imageResId", R.drawable.default_wallpaper);
		SetWallPaperActivity activity = Robolectric.buildActivity(SetWallPaperActivity.class, intent).setup().get();

		// Robolectric's wallpaper manager keeps the bitmap last set for FLAG_SYSTEM.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertNotNull(wallpaper);
		// twice the screen width, to scroll across the home screens
		assertEquals(2 * context.getResources().getDisplayMetrics().widthPixels, wallpaper.getWidth());
		// The finish comes after a delay; moving the looper 100 ms runs it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void liveWallpaperEngineDrawsTheDefaultWallpaperWhenShown() {
		WallpaperService service = Robolectric.buildService(DeskLiveWallpaperService.class).create().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		// Creates the engine with its own surface holder, as the system would when attaching it.
		engine.onCreate(engine.getSurfaceHolder());
		// the system has made the engine's surface and lets it draw
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		engine.onVisibilityChanged(true);

		// The shadow surface's canvas is read by reflection; its description names the resource
		// the drawn bitmap was loaded from.
		Canvas canvas = ReflectionHelpers.getField(Shadow.extract(engine.getSurfaceHolder().getSurface()), "canvas");
		assertEquals("Bitmap for resource:com.elrilia.nextlauncher:drawable/default_wallpaper",
				shadowOf(canvas).getDescription());
	}
}
