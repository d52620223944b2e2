/*
 * Writes a blank 200 by 120 PNG to the application's cache and starts the crop activity on it
 * under Robolectric, with the extras of a square icon request. The test then presses save directly
 * and reads the result back from the activity's shadow. The bitmap that comes back must be 48 by
 * 48, so a source that is not square is brought to the requested size.
 */
package com.elrilia.nextlauncher.cropimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * An image picked for an icon is cropped in the crop screen and comes back at the size
 * the icon asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CropImageActivityTest {

	private static Uri writeImage(int w, int h) throws Exception {
		// The name is fixed, so every call overwrites the same cache file, and the returned Uri is
		// a file Uri pointing at it.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	@Test
	public void cropReturnsThePickedImageAtTheIconSize() throws Exception {
		// the extras an icon edit asks with: a square of 48 by 48 given back in the result
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
				.setData(writeImage(200, 120))
				.putExtra("aspectX", 1).putExtra("aspectY", 1)
				.putExtra("outputX", 48).putExtra("outputY", 48)
				.putExtra("return-data", true);
		CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();

		// The save handler is called directly, without the UI. The result is only set on the
		// activity, so it is read from the shadow.
		activity.onSaveClicked();

		ShadowActivity shadow = Shadows.shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// Because return-data is true, the cropped bitmap is expected inline, under the data extra
		// of the result.
		Bitmap data = (Bitmap) shadow.getResultIntent().getParcelableExtra("data");
		assertNotNull(data);
		assertEquals(48, data.getWidth());
		assertEquals(48, data.getHeight());
	}
}
