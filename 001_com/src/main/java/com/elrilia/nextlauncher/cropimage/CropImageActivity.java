/*
 * Reads the crop request from the intent extras and decodes the image at the intent's data uri; if
 * that fails it ends at once with RESULT_CANCELED. Otherwise it shows a CropImageView with a
 * highlight over the image, above OK and Cancel buttons. OK crops through cropBitmap. With
 * return-data the bitmap goes straight back; otherwise saveOutput runs under a progress dialog and
 * posts setResult and finish through handler.
 */
package com.elrilia.nextlauncher.cropimage;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elrilia.nextlauncher.R;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: shows the image of the intent's data, lets a part of it be chosen and returns
 * that part scaled to outputX by outputY. The part goes back in the "data" extra (return-data),
 * into the EXTRA_OUTPUT file, whose uri is then the result's action, or onto the wallpaper
 * (setWallpaper).
 */
public class CropImageActivity extends MonitoredActivity {
	private final Handler handler = new Handler();
	private CropImageView imageView;
	private Bitmap bitmap;
	private int outputX;
	private int outputY;
	private Uri saveUri;
	private boolean returnData;
	private boolean setWallpaper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// With no extras an empty Bundle is used, so every int reads 0 and every boolean false:
		// outputX and outputY of 0 mean no scaling, and aspect values of 0 mean a free crop.
		Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		outputX = extras.getInt("outputX");
		outputY = extras.getInt("outputY");
		int aspectX = extras.getInt("aspectX");
		int aspectY = extras.getInt("aspectY");
		returnData = extras.getBoolean("return-data");
		setWallpaper = extras.getBoolean("setWallpaper");
		saveUri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
		bitmap = loadBitmap(intent.getData());
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		imageView = new CropImageView(this);
		imageView.setImage(bitmap);
		HighlightView highlight;
		if (extras.getBoolean("addRect")) {
			highlight = new RectOverlay(imageView, extras.getFloat("addRectRatio", 1f));
		} else {
			// An aspectY of 0 gives a ratio of 0f rather than dividing by zero; aspectX 4 with
			// aspectY 3 gives about 1.33.
			highlight = new CropOverlay(imageView, aspectY != 0 ? (float) aspectX / aspectY : 0f);
		}
		// The ratio is kept only when both aspect extras are nonzero.
		highlight.setMaintainAspectRatio(aspectX != 0 && aspectY != 0);
		highlight.setHandles(getResources().getDrawable(extras.getInt("arrowHorizontal", R.drawable.camera_crop_width)),
				getResources().getDrawable(extras.getInt("arrowVertical", R.drawable.camera_crop_height)), null);
		imageView.setHighlight(highlight);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 lets the image take all the height the button row leaves.
		root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout buttons = new LinearLayout(this);
		Button save = new Button(this);
		save.setText(android.R.string.ok);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveClicked();
			}
		});
		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		buttons.addView(save);
		buttons.addView(cancel);
		root.addView(buttons);
		setContentView(root);
	}

	/**
	 * Returns null for a null uri, for any exception while opening or decoding, and when decoding
	 * runs out of memory; the stream goes to closeSilently in every case.
	 */
	private Bitmap loadBitmap(Uri uri) {
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			DialogUtils.closeSilently(in);
		}
	}

	/**
	 * The chosen part of the image, scaled to the output size when one was asked for.
	 */
	Bitmap cropBitmap() {
		Rect r = imageView.getHighlight().getCropRect();
		r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Width and height are at least 1 because createBitmap rejects zero sizes, so a zero-width
		// crop rectangle still yields a one-pixel column.
		Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
		// Scales only when both output sizes are positive and the crop differs from them; a
		// 300x200 crop with outputX 96 and outputY 96 becomes 96x96, without keeping its
		// proportions.
		if (outputX > 0 && outputY > 0 && (cropped.getWidth() != outputX || cropped.getHeight() != outputY)) {
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}
		return cropped;
	}

	void onSaveClicked() {
		final Bitmap cropped = cropBitmap();
		// return-data takes precedence over setWallpaper and EXTRA_OUTPUT.
		if (returnData) {
			Bundle extras = new Bundle();
			extras.putParcelable("data", cropped);
			setResult(RESULT_OK, new Intent().putExtras(extras));
			finish();
			return;
		}
		DialogUtils.runWithDialog(this, null, getString(R.string.is_setting_wallpaper), new Runnable() {
			@Override
			public void run() {
				saveOutput(cropped);
			}
		}, handler, false);
	}

	void saveOutput(Bitmap cropped) {
		Intent result = null;
		try {
			// setWallpaper takes precedence over EXTRA_OUTPUT; with neither, result stays null and
			// the activity ends with RESULT_CANCELED.
			if (setWallpaper) {
				WallpaperManager.getInstance(this).setBitmap(cropped);
				result = new Intent();
			} else if (saveUri != null) {
				OutputStream out = getContentResolver().openOutputStream(saveUri);
				try {
					// PNG is lossless, so the quality of 100 has no effect.
					cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					DialogUtils.closeSilently(out);
				}
				result = new Intent(saveUri.toString());
			}
		} catch (Exception e) {
			// A failure before result is assigned leaves it null, which also ends with
			// RESULT_CANCELED.
			e.printStackTrace();
		}
		final Intent data = result;
		// setResult and finish run through handler, on the thread that created the activity,
		// whatever thread saveOutput ran on.
		handler.post(new Runnable() {
			@Override
			public void run() {
				setResult(data != null ? RESULT_OK : RESULT_CANCELED, data);
				finish();
			}
		});
	}
}
