/*
 * Keeps the launcher's wallpaper state in one process-wide instance and decides whether the
 * launcher draws a static wallpaper drawable or lets the system wallpaper show through a
 * transparent window. updateWallpaper and isDefaultWallpaperNeeded detect a live wallpaper by
 * reflection; otherwise they load the static drawable, may copy its bitmap to native memory, and
 * updateWallpaper also scales it for landscape. applyWindowFormat then switches the window's pixel
 * format and background and sends the drawable out as messages. mUseDefaultWallpaper holds the
 * shared result, and while it is true, offsets and commands are forwarded to the system wallpaper.
 * release drops the instance and its references, after which refreshWallpaper does nothing.
 */
package com.elrilia.nextlauncher.workspace;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.go.gl.GLActivity;
import com.go.gl.graphics.BitmapTexture;
import com.go.gl.view.GLContentView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ModelFlags;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.util.ImageSizeUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 壁纸控制
 */
public class WallpaperController {
	/**
	 * Built once by getInstance; release sets it back to null so the next getInstance creates a
	 * new one.
	 */
	private static WallpaperController sInstance;

	private final WallpaperManager mWallpaperManager;
	/**
	 * Weak so the singleton does not keep the activity alive; get may return null, which the
	 * drawing paths check before use.
	 */
	private WeakReference mActivityRef;
	private Drawable mDrawable = null;
	/**
	 * True when the launcher draws no drawable of its own, either because a live wallpaper is set
	 * or because no static drawable could be loaded.
	 */
	boolean mUseDefaultWallpaper;
	/**
	 * True when the drawable came from getDrawable rather than peekDrawable, or when a refresh
	 * returned the same bitmap; such a bitmap is not recycled in the live-wallpaper branch.
	 */
	private boolean mIsDefaultDrawable = false;
	/**
	 * Makes isDefaultWallpaperNeeded run detection only once; later calls return the cached
	 * mUseDefaultWallpaper.
	 */
	private boolean mNeedsRefresh = true;
	/**
	 * Bitmap behind mDrawable; it is also handed to ImageSizeUtils when scaling and may be
	 * recycled once its pixels are saved to native memory.
	 */
	private Bitmap mWallpaperBitmap;
	private boolean mTranslucent = false;
	/**
	 * Both detection methods treat a true value as forcing the live-wallpaper path.
	 */
	private boolean mSkipNativeCheck;
	private WallpaperChangedReceiver mWallpaperReceiver;
	/**
	 * Static, so it survives release; set true once a wallpaper bitmap is held in native memory
	 * and false when saving fails.
	 */
	private static boolean sNativeBitmapReady = false;

	/**
	 * release sets this to null, which makes updateWallpaper return at once.
	 */
	public Handler mHandler = new ControllerHandler(this);

	private WallpaperController(Activity activity) {
		mWallpaperManager = WallpaperManager.getInstance(activity);
		mActivityRef = new WeakReference(activity);

		// On API 14 and up the activity is made non-persistent through a reflective
		// setPersistent(false); the flag only gates that call and is reset to false straight
		// after.
		mSkipNativeCheck = Build.VERSION.SDK_INT >= 14;
		if (mSkipNativeCheck) {
			setActivityPersistent(activity, false);
		}
		mSkipNativeCheck = false;
	}

	/**
	 * Only in landscape does this enlarge a wallpaper smaller than the screen, by the larger of
	 * the two axis ratios so both sides are covered; e.g. a 1280x720 screen and a 960x800
	 * wallpaper give ratios 1.33 and 0.9, so 1.33 yields 1280x1066.
	 */
	private Drawable scaleToScreen(Drawable wallpaper) {
		if (mActivityRef != null) {
			Activity activity = (Activity) mActivityRef.get();
			if (activity != null
					&& activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				int originWallpaperWidth = wallpaper.getIntrinsicWidth();
				int originWallpaperHeight = wallpaper.getIntrinsicHeight();
				int width = LauncherApplication.getScreenWidth();
				int height = LauncherApplication.getScreenHeight();
				if (width < height) { // 切换至横屏时,高宽可能未变换，需要对调
					int tempWidth = width;
					width = height;
					height = tempWidth;
				}
				// A wallpaper that already covers the screen in both directions is returned
				// unchanged.
				if (originWallpaperWidth >= width
						&& originWallpaperHeight >= height) {
				} else {
					float hScale = 0;
					float vScale = 0;
					float scale = 0;
					hScale = (float) width / originWallpaperWidth;
					vScale = (float) height / originWallpaperHeight;
					if (hScale > vScale) {
						scale = hScale;
					} else {
						scale = vScale;
					}
					originWallpaperWidth = (int) (originWallpaperWidth * scale);
					originWallpaperHeight = (int) (originWallpaperHeight * scale);

					// Any failure while scaling, out of memory included, leaves the unscaled
					// drawable in place.
					try {
						wallpaper = ImageSizeUtils.scaleDrawable(wallpaper,
								originWallpaperWidth, originWallpaperHeight,
								activity.getResources(), mWallpaperBitmap);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return wallpaper;
	}

	/**
	 * The first activity passed in wins; later calls ignore their argument and return the existing
	 * instance.
	 */
	public static synchronized WallpaperController getInstance(Activity activity) {
		if (sInstance == null) {
			sInstance = new WallpaperController(activity);
		}
		return sInstance;
	}

	/**
	 * Called by reflection, so a missing method on the activity is only logged at info level and
	 * otherwise ignored.
	 */
	private void setActivityPersistent(Activity activity, boolean isPersistent) {
		if (null != activity) {
			try {
				Method m = activity.getClass().getMethod("setPersistent",
						boolean.class);
				m.invoke(activity, isPersistent);
			} catch (Throwable e) {
				Log.i("wallpaperControler", "setPersistent" + e.getMessage());
			}
		}
	}

	/**
	 * Starts WallpaperLoadThread and returns at once; the load finishes in the background.
	 */
	private void loadDefaultWallpaper(Context context, boolean loadDrawable) {
		Thread thread = new WallpaperLoadThread(this, context);
		thread.start();
	}

	/**
	 * The receiver is only dereferenced here, not unregistered, so unregisterWallpaperReceiver
	 * must be called before this or it can no longer find the receiver.
	 */
	public static void release() {
		if (sInstance != null) {
			sInstance.mDrawable = null;
			sInstance.mWallpaperBitmap = null;
			sInstance.mWallpaperReceiver = null;
			sInstance.mActivityRef = null;
			sInstance.mHandler = null;
			sInstance = null;
		}
	}

	/**
	 * Re-reads the wallpaper: a live wallpaper clears the static drawable; otherwise, when forced
	 * or when none is held, the current one is loaded. The outcome sets mUseDefaultWallpaper and
	 * the window format.
	 */
	private void updateWallpaper(boolean force) {

		if (mHandler == null) {
			return;
		}

		boolean isScaled = false;
		boolean error = true;
		Object info = null;

		// A non-null wallpaper info means a live wallpaper is set
		try {
			// Any failure of the reflective lookup or call counts as no live wallpaper.
			Method method = mWallpaperManager.getClass().getMethod(
					"getWallpaperInfo");
			info = method.invoke(mWallpaperManager);
			error = false;
		} catch (Throwable e) {

		}

		if (mSkipNativeCheck || ((error == false) && (info != null))) {
			// A bitmap marked as the default drawable is not recycled here.
			if (mWallpaperBitmap != null && !mIsDefaultDrawable
					&& !mWallpaperBitmap.isRecycled()) {
				mWallpaperBitmap.recycle();
			}
			mDrawable = null;
			mUseDefaultWallpaper = true;
			isScaled = false;
		} else if (force || mDrawable == null) {
			try {
				Bitmap oldBitmap = mWallpaperBitmap;
				// peekDrawable returns null when no wallpaper is set; getDrawable then supplies
				// the system default, which is marked as such.
				mDrawable = mWallpaperManager.peekDrawable();
				if (mDrawable == null) {
					mDrawable = mWallpaperManager.getDrawable();
					mIsDefaultDrawable = true;
				} else {
					mIsDefaultDrawable = false;
				}
				// A drawable that is not a BitmapDrawable fails this cast; the Exception handler
				// then leaves isScaled false.
				mWallpaperBitmap = ((BitmapDrawable) mDrawable).getBitmap();

				// Native copying happens only when the bitmap changed, a previous one existed, and
				// isBitmapRecycleSafe allows it.
				if (isBitmapRecycleSafe() && oldBitmap != mWallpaperBitmap
						&& oldBitmap != null) {
					// A new bitmap that is already recycled still sets the ready flag.
					if (mWallpaperBitmap.isRecycled()) {
						sNativeBitmapReady = true;
					} else {
						// Release the old bitmap's native memory before
						// saving the new one there
						BitmapTexture.releaseBitmapNativeMemory(oldBitmap);
						// On success the Java bitmap is recycled, leaving the native copy; on
						// failure it is kept and the flag is cleared.
						if (BitmapTexture.saveBitmapToNativeMemory(
								mWallpaperBitmap, false)) {
							mWallpaperBitmap.recycle();
							sNativeBitmapReady = true;
						} else {
							sNativeBitmapReady = false;
						}
					}
				}

				// Getting the same bitmap back marks it default so it is not recycled later; a
				// different one frees the old bitmap.
				if (oldBitmap == mWallpaperBitmap) {
					mIsDefaultDrawable = true;
				} else if (oldBitmap != mWallpaperBitmap && oldBitmap != null) {
					oldBitmap.recycle();
				}

				isScaled = true;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				mDrawable = null;
				isScaled = false;
			} catch (Exception e) {
				e.fillInStackTrace();
				isScaled = false;
			}
		}

		// Recomputed from the drawable whatever branch ran above, so a failed load also switches
		// to the system wallpaper.
		mUseDefaultWallpaper = false;
		if (mDrawable == null) {
			mUseDefaultWallpaper = true;
		}
		// Only a freshly loaded drawable is scaled, so an unchanged drawable is not scaled twice.
		if (isScaled && (mDrawable != null)) {
			mDrawable = scaleToScreen(mDrawable);
		}
		// Applied on every call, even when nothing was reloaded.
		applyWindowFormat(mUseDefaultWallpaper);
	}

	/**
	 * Returns true if it cleared a first-run flag: is_first_running when ModelFlags.getModel() is
	 * false, which also starts the default wallpaper load, or is_3d_first_running when it is true.
	 */
	private boolean handleFirstRun(Context context) {
		boolean done = false;
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				"com.elrilia.nextlauncher.sharepreferences", Context.MODE_PRIVATE);
		boolean isFirstRunning = sharedPrefs.getBoolean(
				"is_first_running", true);
		boolean is3DFirstRunning = sharedPrefs.getBoolean(
				"is_3d_first_running", true);

		if (isFirstRunning && !ModelFlags.getModel()) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putBoolean("is_first_running", false);
			editor.commit();
			loadDefaultWallpaper(context, false);
			done = true;
		} else if (is3DFirstRunning && ModelFlags.getModel()) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putBoolean("is_3d_first_running", false);
			editor.commit();
			done = true;
		}
		return done;
	}

	/**
	 * With no2D false the launcher draws mDrawable: the GL view and window take a translucent or
	 * RGB_565 format per mTranslucent and the drawable goes to targets 1, 309 and 3. With no2D
	 * true the window turns transparent and targets 1 and 3 get null.
	 */
	final void applyWindowFormat(boolean no2D) {
		if (mActivityRef != null) {
			GLActivity activity = (GLActivity) mActivityRef.get();
			if (activity != null) {
				GLContentView contentView = activity.getGlContentView();
				if (contentView != null) {
					Window window = activity.getWindow();
					if (no2D == false) {

						contentView.changePixelFormat(mTranslucent);
						// The window background is removed because the drawable is sent on to be
						// drawn by the launcher.
						window.setBackgroundDrawable(null);

						if (mTranslucent) {
							window.setFormat(PixelFormat.RGBA_8888);
						} else {
							window.setFormat(PixelFormat.RGB_565);
						}

						LauncherApplication.sendMessage(1, null, 1122, 0,
								new Object[] { mDrawable });
						LauncherApplication.sendMessage(309, null, 1122, 0,
								new Object[] { mDrawable });
						LauncherApplication.sendMessage(3, null, 4006, 0,
								new Object[] { mDrawable });
					} else {
						contentView.changePixelFormat(true);
						window.setBackgroundDrawable(new ColorDrawable(
								Color.TRANSPARENT));
						window.setFormat(PixelFormat.TRANSPARENT);

						LauncherApplication.sendMessage(1, null, 1122, 0,
								new Object[] { null });
						LauncherApplication.sendMessage(309, null, 1122, 0,
								new Object[] { mDrawable });
						LauncherApplication.sendMessage(3, null, 4006, 0,
								new Object[] { null });
					}
					// Sent in both modes after the format change.
					LauncherApplication.sendMessage(44, null, 1122, 0,
							new Object[] { null });
				}
			}
		}
	}

	/**
	 * Resumes the translucent surface on whichever of the two launcher activity types is current;
	 * any other type or a missing launcher is skipped.
	 */
	final void refreshLauncher() {
		LauncherApplication app = LauncherApplication.getInstance();
		if (app != null) {
			LauncherScreen launcher = LauncherApplication.getLauncherScreen();
			if (launcher != null) {
				if (launcher instanceof LauncherActivity) {
					((LauncherActivity) launcher).resumeTranslucentSurface();
				} else if (launcher instanceof LauncherSceneActivity) {
					((LauncherSceneActivity) launcher).resumeTranslucentSurface();
				}
			}
		}
	}

	/**
	 * False only for one named device product on release 4.4.2; there the copy of the wallpaper
	 * bitmap to native memory is skipped.
	 */
	private boolean isBitmapRecycleSafe() {
		boolean ok = (!Build.PRODUCT.equalsIgnoreCase("omni_maguro") || !Build.VERSION.RELEASE
				.equalsIgnoreCase("4.4.2")) ? true : false;
		return ok;
	}

	/**
	 * Registered on the application context so it outlives the activity; each call creates a new
	 * receiver and stores it in mWallpaperReceiver.
	 */
	public void registerWallpaperReceiver(Context context) {
		if (context != null) {
			mWallpaperReceiver = new WallpaperChangedReceiver(this);
			IntentFilter filter = new IntentFilter(
					Intent.ACTION_WALLPAPER_CHANGED);
			context.getApplicationContext().registerReceiver(
					mWallpaperReceiver, filter);
		}
	}

	/**
	 * @param bindTargetView
	 *            use getWindowToken() to identify the wallpaper user
	 */
	public void setWallpaperOffset(View bindTargetView, int xStepCount,
			int scrollerCurrentScreen, int currentScreen) {
		// Forwarded only while the system wallpaper shows through; e.g. xStepCount 5 gives steps
		// of 0.25, and scrollerCurrentScreen 2 over currentScreen 4 gives offset 0.5.
		if (mUseDefaultWallpaper) {
			if (bindTargetView == null) {
				return;
			}

			try {
				Method method = mWallpaperManager.getClass().getMethod(
						"setWallpaperOffsetSteps", float.class, float.class);
				// Both calls share one try, so a failing reflective setWallpaperOffsetSteps also
				// skips the offset update.
				method.invoke(mWallpaperManager,
						1.f / (xStepCount - 1), 0);
				mWallpaperManager.setWallpaperOffsets(
						bindTargetView.getWindowToken(),
						(float) scrollerCurrentScreen / currentScreen, 0);
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/**
	 * @param bindTargetView
	 *            use getWindowToken() to identify the wallpaper user
	 */
	public void sendWallpaperCommand(View bindTargetView, String action, int x,
			int y, int z, Bundle extras) {
		// Forwards the command to the wallpaper through reflection, only while the system
		// wallpaper is in use; any failure is ignored.
		if (mUseDefaultWallpaper) {
			if (bindTargetView == null) {
				return;
			}

			try {
				Method method = mWallpaperManager.getClass().getMethod(
						"sendWallpaperCommand", IBinder.class, String.class,
						int.class, int.class, int.class, Bundle.class);
				method.invoke(mWallpaperManager,
						bindTargetView.getWindowToken(), action, x, y, z,
						extras);
			} catch (Exception e) {
				// ignore
			}
		}
	}

	public void setTranslucent(boolean translucent) {
		mTranslucent = translucent;
	}

	/**
	 * Reads the static flag, so it reports the last native save attempt even across instances.
	 */
	public boolean isNativeBitmapReady() {
		return sNativeBitmapReady;
	}

	/**
	 * Only the receiver stored by the latest registerWallpaperReceiver call is removed; an
	 * unregister error is printed, not thrown.
	 */
	public void unregisterWallpaperReceiver(Context context) {
		if (context != null && mWallpaperReceiver != null) {
			try {
				context.getApplicationContext().unregisterReceiver(
						mWallpaperReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * refreshLauncher runs before updateWallpaper so the surface is resumed before the window
	 * format changes; after release this does nothing.
	 */
	public void refreshWallpaper(boolean force) {
		if (mActivityRef != null) {
			refreshLauncher();
			updateWallpaper(force);
		}
	}

	/**
	 * When handleFirstRun clears a first-run flag this returns false without detecting. Otherwise
	 * detection runs once, like updateWallpaper but without recycling, scaling or changing the
	 * window, and later calls return the cached result.
	 */
	public boolean isDefaultWallpaperNeeded() {
		boolean useDefaultWallpaper = false;
		Activity activity = (Activity) mActivityRef.get();
		if (activity == null || !handleFirstRun(activity)) {
			if (mNeedsRefresh) {
				mNeedsRefresh = false;

				boolean error = true;
				Object info = null;
				try {
					Method method = mWallpaperManager.getClass().getMethod(
							"getWallpaperInfo");
					info = method.invoke(mWallpaperManager);
					error = false;
				} catch (Throwable e) {
				}

				if (mSkipNativeCheck || ((error == false) && (info != null))) {
					mDrawable = null;
					mUseDefaultWallpaper = true;
				} else {
					if (mDrawable == null) {
						try {
							mDrawable = null;
							mDrawable = mWallpaperManager.peekDrawable();
							if (mDrawable == null) {
								mDrawable = mWallpaperManager.getDrawable();
								mIsDefaultDrawable = true;
							}

							if (mDrawable != null) {
								mWallpaperBitmap = ((BitmapDrawable) mDrawable)
										.getBitmap();
								if (isBitmapRecycleSafe()) {
									if (BitmapTexture.saveBitmapToNativeMemory(
											mWallpaperBitmap, false)) {
										mWallpaperBitmap.recycle();
										sNativeBitmapReady = true;
									} else {
										sNativeBitmapReady = false;
									}
								}
							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							mDrawable = null;
						} catch (Exception e) {
							e.fillInStackTrace();
						}
					}
					mUseDefaultWallpaper = false;
					if (mDrawable == null) {
						mUseDefaultWallpaper = true;
					}
				}
			}
			useDefaultWallpaper = mUseDefaultWallpaper;
		}
		return useDefaultWallpaper;
	}

	public Drawable getDrawable() {
		return mDrawable;
	}

	/**
	 * True only when a live wallpaper is set and its package name, or its service name when the
	 * package is null, starts with the fixed prefix.
	 */
	public boolean isLivePaperActive() {

		boolean navicenterActive = false;
		WallpaperInfo wallpaperInfo = mWallpaperManager.getWallpaperInfo();

		if (null != wallpaperInfo) {
			String thePackage;
			if (null != wallpaperInfo.getPackageName()) {
				thePackage = wallpaperInfo.getPackageName();
			} else {
				thePackage = wallpaperInfo.getServiceName();
			}

			if (null != thePackage) {
				navicenterActive = thePackage
						.startsWith("com.elrilia.nextlauncher.liverpaper");
			}
		}
		return navicenterActive;
	}

	public boolean isDefaultWallpaperInUse() {
		return mUseDefaultWallpaper;
	}

	/**
	 * Same test as isLivePaperActive, but returns the matching name, or null when nothing matches.
	 */
	public String getLivePaperPackage() {

		String livePaperPackage = null;

		WallpaperInfo wallpaperInfo = mWallpaperManager.getWallpaperInfo();
		if (null != wallpaperInfo) {
			String thePackage;
			if (null != wallpaperInfo.getPackageName()) {
				thePackage = wallpaperInfo.getPackageName();
			} else {
				thePackage = wallpaperInfo.getServiceName();
			}

			if (null != thePackage
					&& thePackage.startsWith("com.elrilia.nextlauncher.liverpaper")) {
				livePaperPackage = thePackage;
			}
		}
		return livePaperPackage;
	}

}
