/*
 * Builds file paths for saved icon images and the Intent that opens CropImageActivity on a picked
 * photo. Output paths live under BASE_PATH in one subfolder per target and are named by the
 * current time in milliseconds. createCropIntent sets the output size, aspect ratio, guide arrow
 * drawables and save mode according to modelType.
 */
package com.elrilia.nextlauncher.iconreplace;

import com.elrilia.framework.ModelFlags;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.cropimage.CropImageActivity;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;
import com.elrilia.util.StorageConstants;

public class IconReplaceHelper {
	
	public static final String BASE_PATH = StorageConstants.ROOT_DIR + StorageConstants.ICON_DIR;
	
	/**
	 * Each call gives a new name only if the clock has moved; two calls in the same millisecond
	 * return the same path.
	 */
	public static String newDockImagePath() {
		String path = StorageConstants.ROOT_DIR + StorageConstants.ICON_DIR + "/dock/";
		return path + String.valueOf(System.currentTimeMillis()) + ".png";
	}
	
	public static String newScreenImagePath() {
		String path = StorageConstants.ROOT_DIR + StorageConstants.ICON_DIR + "/screen/";
		String format = String.valueOf(System.currentTimeMillis()) + ".png";
		return path + format;
	}
	
	public static String newAppDrawerImagePath() {
		String path = StorageConstants.ROOT_DIR + StorageConstants.ICON_DIR + "/appdrawer/";
		String format = String.valueOf(System.currentTimeMillis()) + ".png";
		return path + format;
	}
	
	public static String toFilePath(String uriString) {
		return uriString != null ? Uri.parse(uriString).getPath() : null;
	}
	
	/**
	 * Returns null when context or photoPickIntent is null. The picked photo's URI becomes the
	 * crop source. modelType 1 to 3 save to a file when needSave is true and otherwise ask for the
	 * data to be returned. Any other modelType gets aspectX 0 and outputX 0.
	 */
	public static Intent createCropIntent(Context context, Intent photoPickIntent,
			int modelType, boolean needSave) {
		if (context == null || photoPickIntent == null) {
			return null;
		}

		Uri srcUri = photoPickIntent.getData();
		// The default square output for types 1 and 2 is the platform app icon size in pixels.
		int size = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
		Uri outData = null;
		int aspectX = 1;
		int outW = size;
		int outH = size;

		int horizontalRid = R.drawable.camera_crop_width;
		int verticalRid = R.drawable.camera_crop_height;

		Intent intent = new Intent(context, CropImageActivity.class);
		switch (modelType) {
			// screen icon
			case 1 : {
				outData = Uri.parse("file://" + newScreenImagePath());
			} break;

			// dock icon
			case 2 : {
				outData = Uri.parse("file://" + newDockImagePath());
			} break;
			
			// app drawer background
			case 3 : {
				outData = Uri.parse("file://" + newAppDrawerImagePath());
				DisplayMetrics displayMetric = context.getResources().getDisplayMetrics();
				// Output is square and matches the larger display side, for example 1280 x 1280 on
				// a 720 x 1280 screen.
				outW = Math.max(displayMetric.heightPixels, displayMetric.widthPixels);

				float smallBound = LauncherApplication.getScreenWidth();
				float largeBound = LauncherApplication.getScreenHeight();

				// The result is always the smaller side over the larger, whatever the orientation;
				// 720 and 1280 give 0.5625.
				float rectRatio = smallBound < largeBound ? smallBound / largeBound : largeBound / smallBound;
				intent.putExtra("addRect", true);
				intent.putExtra("addRectRatio", rectRatio);

				verticalRid = R.drawable.camera_crop_height;
				horizontalRid = R.drawable.camera_crop_width;
				intent.putExtra("noCropBtn", false);

				outH = outW;
			} break;

			// wallpaper
			case 4 : {
				outW = context.getWallpaperDesiredMinimumWidth();
				outH = context.getWallpaperDesiredMinimumHeight();
				PrefManager prefApp = LauncherApplication.getSettingsManager();
				int cutMode = 0;
				// The cut mode comes from the scene settings or the plain settings, depending on
				// the model flag.
				if (ModelFlags.getModel()) {
					cutMode = ((SettingScreenInfo) prefApp.getSceneSettingInfo()).getWallpaperCutMode();
				} else {
					cutMode = prefApp.getSettingInfo().getWallpaperCutMode();
				}
				// For example, a desired 1440 x 1280 wallpaper gives 1280 / 1440, about 0.889.
				float rectRatio = (float) outH / outW;

				verticalRid = R.drawable.crop_image_height;
				horizontalRid = R.drawable.crop_image_width;

				intent.putExtra("addRectRatio", rectRatio);
				intent.putExtra("wallpaperCutmode", cutMode);
			} break;

			default : {
				aspectX = 0;
				outW = 0;
			} break;
		}

		intent.setData(srcUri);
		// The wallpaper case ignores needSave and outData; its aspect ratio is the desired
		// wallpaper size itself, not 1:1.
		if (4 == modelType) {
			intent.putExtra("setWallpaper", true);
			intent.putExtra("aspectX", outW);
			intent.putExtra("aspectY", outH);
		} else {
			if (needSave) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outData);
			} else {
				intent.putExtra("return-data", true);
			}
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", 1);
		}
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("scale", true);
		intent.putExtra("outputX", outW);
		intent.putExtra("outputY", outH);
		
		intent.putExtra("arrowHorizontal", horizontalRid);
		intent.putExtra("arrowVertical", verticalRid);
		return intent;
	}

}
