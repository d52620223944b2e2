/*
 * Loads drawables and strings by resource name or id, from the launcher itself or from other
 * installed packages, and saves shared bitmaps to external storage. One lazily created instance
 * keeps the application context, plus two per-instance caches: whether the reflective
 * getDrawableForDensity call still works, and the list of densities to try for activity icons.
 * Most loaders turn a name into an id with getIdentifier, decode the bitmap at a 240 dpi target,
 * and tag it with the device's density. For other packages they set that package's display density
 * to 1.5 during the decode and restore it afterwards. Most failures are caught and logged, and the
 * caller gets null.
 */
package com.elrilia.icon;

import com.elrilia.util.ScreenUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.elrilia.util.BitmapUtils;
import com.elrilia.util.CompatUtils;
import com.elrilia.util.DeviceInfo;
import com.elrilia.nextlauncher.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public final class ResourceIdResolver {

	/**
	 * saveBitmap joins this folder with the file name and .jpg, so it must end with a slash.
	 */
	public static String shareImageDir = "/sdcard/Nextlauncher_share_image/";

	private static ResourceIdResolver instance = null;

	/**
	 * Candidate dpi values ordered highest first; getDensityList keeps a tail of this array.
	 */
	private final static int[] DENSITIES = { 640, 480, 320, 240, 213 };
	private int[] densityCache;

	private Context context = null;
	private Class[] densityParamTypes = null;
	/**
	 * Cleared the first time the reflective density call throws; from then on every lookup goes
	 * straight to the plain getDrawable path.
	 */
	private boolean useDensityApi = true;

	private ResourceIdResolver(Context appcontext) {
		context = appcontext;
	}

	/**
	 * Synchronized so two threads can't both create the instance; it holds the application context
	 * rather than the caller's, and later calls ignore their context argument.
	 */
	public synchronized static ResourceIdResolver getInstance(Context context) {
		if (instance == null) {
			final Context appcontext = context.getApplicationContext();
			instance = new ResourceIdResolver(appcontext);
		}
		return instance;
	}

	/**
	 * Returns -1 only for a null name or when the lookup throws; in a found package, an unknown
	 * name gives getIdentifier's 0 instead.
	 */
	public int getResourceId(String resName, String zipItemName) {
		int resId = -1;
		if (resName != null) {
			try {
				Resources imgRes = context.getPackageManager()
						.getResourcesForApplication(zipItemName);
				resId = imgRes.getIdentifier(resName, "drawable", zipItemName);
			} catch (Exception e) {
				Log.i("ImageExplorer", "getResourceId" + resName
						+ " has Exception");
			}
		}
		return resId;
	}

	/**
	 * Chooses the tablet or phone size from ScreenUtil.isLargeScreen and loads the named drawable
	 * scaled toward that size.
	 */
	public Drawable getThemePicDrawable(String pkg, final String name) {
		Resources res = context.getResources();
		int reqWidth = res
				.getDimensionPixelSize(ScreenUtil.isLargeScreen ? R.dimen.mytheme_pic_width_pad
						: R.dimen.mytheme_pic_width);
		int reqHeight = res
				.getDimensionPixelSize(ScreenUtil.isLargeScreen ? R.dimen.mytheme_pic_height_pad
						: R.dimen.mytheme_pic_height);

		return loadDrawable(pkg, name, reqWidth, reqHeight);
	}

	public Drawable getSingleThemeDetailDrawable(String pkg, final String name) {
		Resources res = context.getResources();
		int reqWidth = res
				.getDimensionPixelSize(R.dimen.singletheme_detail_pic_width);
		int reqHeight = res
				.getDimensionPixelSize(R.dimen.singletheme_detail_pic_height);

		return loadDrawable(pkg, name, reqWidth, reqHeight);
	}

	/**
	 * Decodes in two passes over two separate streams of the same resource. The first, bounds-only
	 * pass fills outWidth and outHeight. The second pass decodes with the sample size BitmapUtils
	 * derives from those bounds. A name that resolves to no resource makes openRawResource throw,
	 * so the result is null, as with out-of-memory.
	 */
	private Drawable loadDrawable(String pkg, final String name, int reqWidth,
			int reqHeight) {
		InputStream ism = null;
		InputStream is = null;
		Drawable drawable = null;
		if (null != name) {
			try {
				Resources imgRes = context.getPackageManager()
						.getResourcesForApplication(pkg);
				int resId = imgRes.getIdentifier(name, "drawable", pkg);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				ism = imgRes.openRawResource(resId);
				is = imgRes.openRawResource(resId);
				Bitmap bitmap = BitmapFactory.decodeStream(ism, null, opts);
				opts.inSampleSize = BitmapUtils.computeSampleSize(opts, reqWidth, reqHeight);
				opts.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(is, null, opts);
				drawable = new BitmapDrawable(bitmap);
			} catch (Exception e) {
				drawable = null;
			} catch (OutOfMemoryError e) {
				drawable = null;
			} finally {
				if (ism != null) {
					try {
						ism.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return drawable;
	}

	/**
	 * Resolves the name to an id inside packageName and delegates to getDrawable(Resources, int).
	 * Every failure, including out-of-memory, is logged and gives null.
	 */
	public Drawable getDrawable(String packageName, String resName) {
		Drawable drawable = null;
		if (resName != null) {
			try {
				Resources imgRes = context.getPackageManager()
						.getResourcesForApplication(packageName);
				int resId = imgRes.getIdentifier(resName, "drawable",
						packageName);
				drawable = getDrawable(imgRes, resId);
			} catch (NameNotFoundException e) {
				Log.i("ImageExplorer", "getDrawable() " + resName
						+ " NameNotFoundException");
			} catch (NotFoundException e) {
				Log.i("ImageExplorer", "getDrawable() " + resName
						+ " NotFoundException");
			} catch (OutOfMemoryError e) {
				Log.i("ImageExplorer", "getDrawable() " + resName
						+ " OutOfMemoryError");
			} catch (Exception e) {
				Log.i("ImageExplorer", "getDrawable()" + resName
						+ " has Exception");
			}
		}
		return drawable;
	}

	/**
	 * Skips the lookup only for -1, getResourceId's failure value; an id of 0 passes here and gets
	 * null from getDrawable(Resources, int).
	 */
	public Drawable getDrawable(String packageName, int resId) {
		Drawable drawable = null;
		if (resId != -1) {
			try {
				Resources imgRes = context.getPackageManager()
						.getResourcesForApplication(packageName);
				drawable = getDrawable(imgRes, resId);
			} catch (NameNotFoundException e) {
				Log.i("ImageExplorer", "getDrawable() " + packageName
						+ " NameNotFoundException");
			} catch (NotFoundException e) {
				Log.i("ImageExplorer", "getDrawable() " + packageName
						+ " NotFoundException");
			} catch (OutOfMemoryError e) {
				Log.i("ImageExplorer", "getDrawable() " + packageName
						+ " OutOfMemoryError");
			} catch (Exception e) {
				Log.i("ImageExplorer", "getDrawable()" + packageName
						+ " has Exception");
			} catch (Throwable e) {
				// ignore
			}
		}
		return drawable;
	}

	/**
	 * Tries three routes in order. First, the reflective getDrawableForDensity. Otherwise the
	 * plain getDrawable, used only if it is a nine-patch. Otherwise a bitmap decoded at 240 dpi
	 * and tagged with the device density. An id of 0 or null resources returns null.
	 */
	public Drawable getDrawable(Resources imgRes, int resId) {
		Drawable drawable = null;
		if (resId != 0 && imgRes != null) {
			if (useDensityApi) {
				try {
					if (densityParamTypes == null) {
						densityParamTypes = new Class[] { int.class,
								int.class };
					}
					Method method = Resources.class.getMethod(
							"getDrawableForDensity", densityParamTypes);
					// Requests the 240 dpi (hdpi) variant whatever the device density. The result,
					// even null, is returned at once without trying the routes below.
					Object resObj = method.invoke(imgRes, resId, 240);
					return (Drawable) resObj;
				} catch (Throwable e) {
					useDensityApi = false;
				}
			}

			try {
				drawable = imgRes.getDrawable(resId);
			} catch (Exception e) {
				e.printStackTrace();
				drawable = null;
			}

			// Nine-patches are returned as loaded; decoding them into a plain Bitmap below would
			// lose their stretchable behaviour.
			if (drawable != null && drawable instanceof NinePatchDrawable) {
				return drawable;
			}

			// The launcher's own resources are decoded directly; other packages go through the
			// density change in the else branch.
			if (imgRes == context.getResources()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A 240 dpi target scales the decoded pixels from the resource's density; for
				// example, a 48 px image from a 160 dpi folder decodes to 72 px.
				opts.inTargetDensity = 240;
				Bitmap src = BitmapFactory.decodeResource(imgRes, resId, opts);
				if (null == src) {
					drawable = null;
				} else {
					// Tags the bitmap with the device's dpi instead of 240; ScreenUtil.density 2.0
					// gives 320.
					src.setDensity((int) (160 * ScreenUtil.density));
					drawable = new BitmapDrawable(src);
				}
			} else {
				DisplayMetrics dM = imgRes.getDisplayMetrics();
				float density = dM.density;
				// Sets the package's display metrics density to 1.5, the factor for 240 dpi, only
				// for this decode; the saved value is written back right after it.
				dM.density = 1.5f;
				Configuration config = imgRes.getConfiguration();
				imgRes.updateConfiguration(config, dM);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inTargetDensity = 240;
				Bitmap srcBmp = BitmapFactory.decodeResource(imgRes, resId,
						opts);
				dM.density = density;
				config = imgRes.getConfiguration();
				imgRes.updateConfiguration(config, dM);
				if (srcBmp == null) {
					drawable = null;
				} else {
					srcBmp.setDensity((int) (160 * ScreenUtil.density));
					drawable = new BitmapDrawable(srcBmp);
				}
			}
		}
		return drawable;
	}

	/**
	 * 把bitmap保存为图片到SD卡
	 * 
	 * @param filename
	 *            图片文件名
	 * @param mBitmap
	 *            要保存的图片
	 * @throws IOException
	 **/
	public File saveBitmap(String filename, Bitmap mBitmap) throws IOException {
		// 确定存储目录
		File path = new File(shareImageDir);
		// 不存在则创建目录
		if (!path.exists()) {
			// The .nomedia marker is only created when the folder itself is new; an existing
			// folder without one is left as it is.
			path.mkdirs();
			// 创建不显示的文件
			File nomediafile = new File(shareImageDir + ".nomedia");
			nomediafile.createNewFile();
		}
		// 把图片名称附在路径后
		String fileName = shareImageDir + filename + ".jpg";
		// 为路径下的该文件开辟资源，下面操作的就是该文件
		File f = new File(fileName);
		// 文件存在则不重复保存
		if (!f.exists()) {
			// 创建该文件
			f.createNewFile();
			FileOutputStream bosPic = null;
			try {
				bosPic = new FileOutputStream(f);
				// 将bitmap压缩成指定格式的流并写入FileOutputStream
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bosPic);
			} catch (FileNotFoundException e) {
				// Only a failure to open the stream is swallowed here; an IOException from
				// creating the folder marker or the file reaches the caller.
				e.printStackTrace();
			} finally {
				if (bosPic != null) {
					// 刷新此缓冲区的输出流
					try {
						bosPic.flush();
						bosPic.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// If a file with this name already existed, it is returned unchanged, so a different
		// bitmap under the same name is never written.
		return f;
	}

	/**
	 * 释放资源
	 */
	public static void clearInstance() {
		// Drops the singleton and its context; the next getInstance call builds a new one from its
		// context argument.
		if (instance != null) {
			instance.context = null;
			instance = null;
		}
	}

	/**
	 * On API 15 and up, tries resid in the component's own package at each density from
	 * getDensityList, highest first, and returns the first drawable found. Below API 15, or when
	 * none is found, it falls back to the package manager's activity icon, and to null if the
	 * component is unknown.
	 */
	public Drawable getActivityIcon(ComponentName componentName, int resid) {
		Drawable drawable = null;
		if (componentName == null) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		if (DeviceInfo.isApi15Plus) {
			try {
				Context packctx = context.createPackageContext(
						componentName.getPackageName(),
						Context.CONTEXT_IGNORE_SECURITY);
				int[] dpis = getDensityList();
				for (int dpi : dpis) {
					try {
						Drawable d = packctx.getResources()
								.getDrawableForDensity(resid, dpi);
						if (d != null) {
							return d;
						}
					} catch (android.content.res.Resources.NotFoundException e) {
						// ignore
					}
				}
			} catch (Exception e) {
				// ignore
			}
		}
		try {
			drawable = pm.getActivityIcon(componentName);
		} catch (NameNotFoundException e) {
			// ignore
		}
		return drawable;
	}

	/**
	 * Built once and cached. Unless all densities are wanted, it keeps the device's dpi, at most
	 * one step above it, and everything lower. A 320 dpi device matches index 2, steps back to 1
	 * and gets {480, 320, 240, 213}. A dpi missing from the list leaves index 0, so every density
	 * is kept.
	 */
	private int[] getDensityList() {
		if (densityCache == null) {
			if (CompatUtils.useAllDensities(context)) {
				densityCache = DENSITIES;
			} else {
				/*
				 * Exclude densities according to device's density.
				 */
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				int curDensity = dm.densityDpi;
				int index = 0;
				for (int i = 0, dsize = DENSITIES.length; i < dsize; i++) {
					if (DENSITIES[i] == curDensity) {
						index = i;
						break;
					}
				}

				// Keep at most one density bigger than the device's
				index = Math.max(0, index - 1);

				densityCache = new int[DENSITIES.length - index];
				System.arraycopy(DENSITIES, index, densityCache, 0,
						densityCache.length);
			}
		}
		return densityCache;
	}

	/**
	 * Returns null for any null argument, for an unknown package, or when getIdentifier finds no
	 * such string and gives 0.
	 */
	public static String getStringResource(Context context, String packageName,
			String stringName) {
		String result = null;
		if (context == null || packageName == null || stringName == null) {
			return result;
		}

		try {
			Resources res = context.getPackageManager()
					.getResourcesForApplication(packageName);
			if (res != null) {
				int id = res.getIdentifier(stringName, "string", packageName);
				if (id > 0) {
					result = res.getString(id);
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Loads a named drawable through a package context, downscaled toward reqWidth by reqHeight
	 * using createOptions. Unknown packages or names give null. Decode errors, including
	 * out-of-memory, are not caught here; getDrawableSafe catches them.
	 */
	public Drawable getDrawableFromPackage(Context context, String packageName,
			String resName, int reqWidth, int reqHeight) {
		Drawable result = null;
		if (context == null || packageName == null || resName == null) {
			return null;
		}
		Drawable drawable = null;
		Context packageContext = null;
		try {
			packageContext = context.createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (NameNotFoundException e) {

		}
		Resources resources = (packageContext != null) ? packageContext
				.getResources() : null;
		int index = (resources != null) ? resources.getIdentifier(resName,
				"drawable", packageName) : 0;
		if (index != 0) {
			try {
				drawable = resources.getDrawable(index);
			} catch (Exception e) {
				drawable = null;
			}
			if (drawable != null && drawable instanceof NinePatchDrawable) {
				result = drawable;
			} else {
				Bitmap bitmap = null;
				// The density change is skipped only when the package is the given context's own.
				if (context.getPackageName().equals(packageName)) {
					BitmapFactory.Options options = createOptions(resources,
							index, reqWidth, reqHeight);
					bitmap = BitmapFactory.decodeResource(resources, index,
							options);
				} else {
					DisplayMetrics dM = resources.getDisplayMetrics();
					float density = dM.density;
					dM.density = 1.5f;
					Configuration config = resources.getConfiguration();
					resources.updateConfiguration(config, dM);
					BitmapFactory.Options options = createOptions(resources,
							index, reqWidth, reqHeight);
					bitmap = BitmapFactory.decodeResource(resources, index,
							options);
					dM.density = density;
					config = resources.getConfiguration();
					resources.updateConfiguration(config, dM);
				}
				if (bitmap != null) {
					bitmap.setDensity((int) (160 * ScreenUtil.density));
					// This loader passes the caller's Resources to the drawable, so it scales
					// against the caller's display rather than a default density.
					result = new BitmapDrawable(context.getResources(), bitmap);
				}
			}
		}
		return result;
	}

	/**
	 * Wraps getDrawableFromPackage: not-found, out-of-memory and other exceptions are logged and
	 * give null, and a null resName skips the call entirely.
	 */
	public Drawable getDrawableSafe(Context context, String packageName,
			String resName, int reqWidth, int reqHeight) {
		Drawable drawable = null;
		if (resName != null) {
			try {
				drawable = getDrawableFromPackage(context, packageName,
						resName, reqWidth, reqHeight);
			} catch (NotFoundException e) {
				Log.i("ImageExplorer", "getDrawable() " + resName
						+ " NotFoundException");
			} catch (OutOfMemoryError e) {
				Log.i("ImageExplorer", "getDrawable() " + resName
						+ " OutOfMemoryError");
			} catch (Exception e) {
				Log.i("ImageExplorer", "getDrawable()" + resName
						+ " has Exception");
			}
		}
		return drawable;
	}

	/**
	 * Runs a bounds-only decode at a 240 dpi target, then sets inSampleSize to the larger of the
	 * width and height ratios, each rounded up. A 300x200 image with a 100x100 request gives 3 and
	 * 2, so 3, which the decoder rounds down to the power of two 2. When both ratios are at most
	 * 1, the default is kept. RGB_565 stores no alpha and uses two bytes per pixel.
	 */
	public BitmapFactory.Options createOptions(Resources resources, int index,
			int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inTargetDensity = 240;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, index, options);
		// Calculate inSampleSize
		int widthSampleSize = (int) Math.ceil((float) options.outWidth / reqWidth);
		int heightSampleSize = (int) Math.ceil((float) options.outHeight / reqHeight);
		if (heightSampleSize > 1 || widthSampleSize > 1) {
			if (heightSampleSize > widthSampleSize) {
				options.inSampleSize = heightSampleSize;
			} else {
				options.inSampleSize = widthSampleSize;
			}
		}
		// Let the next decode use inSampleSize
		options.inJustDecodeBounds = false;
		return options;
	}

	/**
	 * Same sampling rule for an image file; with no density target, the bounds are the file's own
	 * pixel size.
	 */
	public BitmapFactory.Options createOptions(String path, int reqWidth,
			int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int widthSampleSize = (int) Math.ceil((float) options.outWidth / reqWidth);
		int heightSampleSize = (int) Math.ceil((float) options.outHeight / reqHeight);
		if (heightSampleSize > 1 || widthSampleSize > 1) {
			if (heightSampleSize > widthSampleSize) {
				options.inSampleSize = heightSampleSize;
			} else {
				options.inSampleSize = widthSampleSize;
			}
		}
		options.inJustDecodeBounds = false;
		return options;
	}

	/**
	 * Same sampling rule for encoded image data held in bytes, starting at offset and spanning
	 * length bytes.
	 */
	public BitmapFactory.Options createOptions(byte[] bytes, int offset,
			int length, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, offset, length, options);
		int widthSampleSize = (int) Math.ceil((float) options.outWidth / reqWidth);
		int heightSampleSize = (int) Math.ceil((float) options.outHeight / reqHeight);
		if (heightSampleSize > 1 || widthSampleSize > 1) {
			if (heightSampleSize > widthSampleSize) {
				options.inSampleSize = heightSampleSize;
			} else {
				options.inSampleSize = widthSampleSize;
			}
		}
		options.inJustDecodeBounds = false;
		return options;
	}
}
