/*
 * Keeps the process-wide display measurements in static fields and uses them to convert between
 * dp, px and sp. initDisplayMetrics fills density, font scale and usable size from the resource
 * metrics. It then sets the large-screen, large-pad and navigation-bar values, the touch slop and
 * the real size, and it computes the shape flags last. Until it runs, conversions use the defaults
 * (density 1.0, zero sizes). Reflection lookups on Display are cached in static fields shared by
 * the real-size methods. computeScaledBounds is standalone geometry keyed on ImageView scale
 * types.
 */
package com.elrilia.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView.ScaleType;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ModelFlags;
import com.elrilia.nextlauncher.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenUtil {
	public static float density = 1.0f;
	public static int screenWidth;
	public static int screenHeight;
	public static float fontScale;
	public static int touchSlop = 15;
	public static int orientation;
	public static int realWidth;
	public static int realHeight;
	private static int extraWidth;
	private static int extraHeight;
	public static int defaultSizeSmall = 25;
	public static int defaultSizeDp = 30;
	public static int getDefaultDimension() {
		// Depends on density, so the result changes once initDisplayMetrics has run.
		return dpToPx(defaultSizeDp);
	}
	public static boolean isLargeScreen = false;
	public static boolean isLargePad = false;
	public static boolean hasNavigationBar = false;
	public static int navigationBarHeight = 0;

	private static Class displayClass = null;
	private static Class displayClassSize = null;
	private static Method realWidthMethod = null;
	private static Method realHeightMethod = null;
	public static float compatibilityDensity = -1f;

	public static int dpToPx(float dp) {
		// Rounds half up for positive input: at density 2.75, 10dp gives 27.5 + 0.5, which is
		// 28px.
		return (int) (density * dp + 0.5f);
	}

	public static int pxToDp(float px) {
		return (int) (px / density + 0.5f);
	}

	public static int pxToDpTruncated(float px) {
		// Drops the fraction instead of rounding: 50px at density 3 gives 16 here but 17 from
		// pxToDp.
		return (int) (px / density);
	}

	/**
	 * Evaluated once at class load from the application context, so that context must exist before
	 * this class is touched. It is a percent resource times the density: 100 at density 3.0 gives
	 * 3.0.
	 */
	public static final float iconScale = LauncherApplication.getContext().getResources().getInteger(R.integer.app_icon_scale)* 
    		                               LauncherApplication.getContext().getResources().getDisplayMetrics().density/100.0f;

	public static Bitmap toGrayscaleBitmap(Context context, Drawable drawable) {
	    ColorMatrix cm = new ColorMatrix();
	    cm.setSaturation(0.2f); // 0 for grayscale, 1 for normal
	    ColorFilter f = new ColorMatrixColorFilter(cm);
        // The filter is set on the caller's drawable itself, so that drawable stays desaturated
        // after the bitmap is made.
        drawable.setColorFilter(f);
        Bitmap b = BitmapUtils.drawableToBitmap(drawable, context);
        return b;
	}
	
	public static Drawable drawableWithAlpha(Context context, Drawable d, int newAlpha) {
		if (context == null || d == null) {
			return null;
		}
		// Alpha is also applied to the caller's drawable before rasterizing. The returned drawable
		// is therefore the desaturated bitmap with that alpha, not only an alpha change.
		d.setAlpha(newAlpha);
		Drawable newDrawable = null;
		Bitmap bitmap = toGrayscaleBitmap(context, d);
		BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
		newDrawable = bd;
		return newDrawable;
	}

	/**
	 * Read at class load and rounded to whole pixels, independent of initDisplayMetrics.
	 */
	public static final int statusBarHeight = Math.round(LauncherApplication.getContext().getResources().getDimension(R.dimen.status_bar_height));
    private static int cachedStatusBarHeight = statusBarHeight;

	/**
	 * 获取屏幕相对于容器图片的变化尺寸和居中位置,方法内会改变传入的 outRect 中的 left,top,right,bottom 属
     * 性值
	 * @param imageWidth		原图尺寸 - width
	 * @param imageHeight		原图尺寸 - height
	 * @param containerWidth	容器尺寸 - width
	 * @param containerHeight	容器尺寸 - height
	 * @param scaleType			变化类型  以 ImageView 中的值为准
	 * @param outRect			获取的结果
	 */
	public static void computeScaledBounds(int imageWidth, int imageHeight,
			int containerWidth, int containerHeight, ScaleType scaleType, Rect outRect) {
        int resultWidth;
        int resultHeight;
        // Stretches to the whole container and ignores the aspect ratio.
        if (scaleType == ScaleType.FIT_XY) {
        	outRect.left = 0;
        	outRect.top = 0;
        	outRect.right = containerWidth;
        	outRect.bottom = containerHeight;
        	return;
        }
        if (scaleType == ScaleType.FIT_START || scaleType == ScaleType.FIT_END) {
        	// Fit the image within the view.
            if (imageWidth * containerHeight > imageHeight * containerWidth) {
                // Reached when the image is relatively wider than the container, compared by
                // cross-multiplying. For example, a 200x100 image in a 100x100 container gets
                // height 50 and top 0 for FIT_START, or top 50 for FIT_END.
                resultWidth = containerWidth;
                resultHeight = resultWidth * imageHeight / imageWidth;
                outRect.left = 0;
            	outRect.right = containerWidth;
                if (scaleType == ScaleType.FIT_START) {
                	outRect.top = 0;
                } else {
                	outRect.top = containerHeight - resultHeight;
                }
                outRect.bottom = outRect.top + resultHeight;
                return;
            } else {
                resultHeight = containerHeight;
                // Integer division by the image size, so a zero image dimension throws
                // ArithmeticException.
                resultWidth = resultHeight * imageWidth / imageHeight;
                if (scaleType == ScaleType.FIT_START) {
                	outRect.left = 0;
                } else {
                	outRect.left = containerWidth - resultWidth;
                }
                outRect.right = outRect.left + resultWidth;
                outRect.top = 0;
                outRect.bottom = containerHeight;
                return;
            }
        }
        
        if (scaleType == ScaleType.CENTER) { //不缩放图片
        	// Center the image in the view, but perform no scaling.
            resultWidth = imageWidth;
            resultHeight = imageHeight;
        } else if (scaleType == ScaleType.CENTER_INSIDE) { //center & downScale
        	// Center the image in the view, scaling down if necessary.
            if (imageWidth <= containerWidth && imageHeight <= containerHeight) {
                // The image is kept at its own size only when both of its sides already fit.
                resultWidth = imageWidth;
                resultHeight = imageHeight;
            } else if (imageWidth * containerHeight > imageHeight * containerWidth) {
                resultWidth = containerWidth;
                resultHeight = resultWidth * imageHeight / imageWidth;
            } else {
                resultHeight = containerHeight;
                resultWidth = resultHeight * imageWidth / imageHeight;
            }
        } else if (scaleType == ScaleType.CENTER_CROP || scaleType == ScaleType.FIT_CENTER) {
        	// Center the image in the view, cropping (CENTER_CROP) or fitting (FIT_CENTER).
        	final boolean flag = scaleType == ScaleType.FIT_CENTER;
            // Comparing with != flag inverts the choice for FIT_CENTER. For a 200x100 image in a
            // 100x100 container, CENTER_CROP gives 200x100 at left -50, while FIT_CENTER gives
            // 100x50 at top 25.
            if (imageWidth * containerHeight > imageHeight * containerWidth != flag) {
                // 以高为基准
            	resultHeight = containerHeight;
            	resultWidth = imageWidth * containerHeight / imageHeight;
            } else {
                // 以宽为基准
            	resultWidth = containerWidth;
            	resultHeight = imageHeight * containerWidth / imageWidth;
            }
        } else {
            // Any other type, such as MATRIX, ends here with an exception.
            throw new UnsupportedOperationException("This scale type needs for support.");
        }
        // Integer halving puts an odd leftover pixel on the right or bottom. Negative offsets mean
        // the image overflows the container.
        outRect.left = (containerWidth - resultWidth) / 2;
        outRect.right = outRect.left + resultWidth;
        outRect.top = (containerHeight - resultHeight) / 2;
        outRect.bottom = outRect.top + resultHeight;
    }

	public static void initDisplayMetrics(Context context) {
		if (null == context || null == context.getResources()) {
			// Leaves every previously set value in place.
			return;
		}
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		density = m.density;
		fontScale = m.scaledDensity;
		screenWidth = m.widthPixels;
		screenHeight = m.heightPixels;
		checkCompatibilityDensity(context.getResources());
		if (DeviceUtils.isLargeScreenDevice(context)) {
			isLargeScreen = true;
		}
		
		// Reads isLargeScreen, so it must follow the check above. That flag is only ever set to
		// true here, never cleared by a later call.
		updateLargePadFlag(context);
		
		if (DeviceUtils.hasNavigationBar(context)) {
			// For example, a real height of 1920 with a usable height of 1794 gives 126.
			navigationBarHeight = getRealHeight(context) - screenHeight;
			hasNavigationBar = true;
		}

		ViewConfiguration vc = ViewConfiguration.get(context);
		if (null != vc) {
			touchSlop = vc.getScaledTouchSlop();
		}
		
		// updateRealSize needs the usable size set above. updateShapeFlags reads the size, density
		// and large-screen flag, so it runs last.
		updateRealSize(context);
		updateShapeFlags();
	}

	public static boolean isTallScreen = false;
	public static boolean isWidePad = false;
	public static boolean isCompactLayout = false;
	public static boolean hasStatusBar = true;

	/**
	 * Derives the shape flags from the usable size: taller than 16:9, a large screen closer to
	 * square than 3:2, or a short side under 360dp.
	 */
	private static void updateShapeFlags() {
		int longSide = Math.max(screenWidth, screenHeight);
		int shortSide = Math.min(screenWidth, screenHeight);
		// Prevents division by zero before the sizes are known.
		if (shortSide <= 0) {
			return;
		}
		float ratio = (float) longSide / shortSide;
		// Sizes of 2340x1080 give about 2.17, which exceeds 1.78 and counts as tall; 1280x800
		// gives 1.6.
		isTallScreen = ratio > 16f / 9f;
		isWidePad = isLargeScreen && ratio < 1.5f;
		// 360dp in pixels: at density 2 the short side must be under 720px.
		isCompactLayout = shortSide < 360f * density;
		hasStatusBar = statusBarHeight > 0;
	}

	public static float pxToSp(float px) {
		// Falls back to density while fontScale is still 0 before initialization.
		return px / (fontScale > 0 ? fontScale : density);
	}

	/**
	 * @return 2 for a large screen, 1 otherwise
	 */
	public static int getScreenType() {
		return isLargeScreen ? 2 : 1;
	}

	/**
	 * @return 0 without a navigation bar, 1 when it is at the right, 2 when it is at the bottom
	 */
	public static int getNavBarPosition() {
		if (!hasNavigationBar) {
			return 0;
		}
		// A positive height difference is checked first and reported as a bottom bar.
		if (extraHeight > 0) {
			return 2;
		}
		return extraWidth > 0 ? 1 : 0;
	}
	
	private static void checkCompatibilityDensity(Resources res) {
		// A second Resources built from the same assets, metrics and configuration. The private
		// compatibility info is copied onto it, and compatibilityDensity is recorded only when the
		// two metric densities differ; otherwise it stays -1.
		Resources myRes = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
		Field field;
		Object compatInfo;
		try {
			field = Resources.class.getDeclaredField("mCompatibilityInfo");
			if (field == null) {
				return;
			}
			field.setAccessible(true);
			compatInfo = field.get(res);
			if (compatInfo != null) {
				field.set(myRes, compatInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any reflective failure returns here with compatibilityDensity unchanged.
			return;
		}
		DisplayMetrics m1 = res.getDisplayMetrics();
		DisplayMetrics m2 = myRes.getDisplayMetrics();
		if (m1.density != m2.density) {
			compatibilityDensity = m2.density;
		}
	}
	
	/**
	 * Calls Display.getRealSize by reflection to fill point. It returns false if the lookup or the
	 * call throws anything.
	 */
	public static boolean loadRealSize(Context context, Point point) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		boolean has = true;
		try {
			if (displayClassSize == null) {
				displayClassSize = Class.forName("android.view.Display");
			}
			Method method = displayClassSize.getMethod("getRealSize", Point.class);
			method.invoke(display, point);
		} catch (Exception e) {
			has = false;
		}
		return has;
	}
	
	/**
	 * 返回 1：实际宽度大于可用宽度；否则返回 2。
	 * 
	 * @return 1 或 2
	 */
	public static int getOrientation() {
		// Before initialization both values are 0, so the result is 2.
		if (realWidth > screenWidth) {
			return 1;
		} else {
			return 2;
		}
	}

	private static void updateLargePadFlag(Context context) {
		PreferenceUtil prefs = PreferenceUtil.getInstance();
		// Opens the default preferences file on every call.
		prefs.init(context, Context.MODE_PRIVATE, "sharedPrefrences_default_name");
		boolean isLarge = false;
		boolean check = false;
		if (LauncherApplication.isLargePadIconForced()) {
			// A forced flag is stored, so it stays on at later starts even when no longer forced.
			prefs.putBoolean("SCENE_LARGE_PAD_ICON", true);
			check = true;
		}
		if (!check) {
			check = prefs.getBoolean("SCENE_LARGE_PAD_ICON", false);
		}
		if (check) {
			DisplayMetrics m = context.getResources().getDisplayMetrics();
			if (ModelFlags.getModel()) {
				// At density 2.0 the width must be at least 1080px.
				isLarge = isLargeScreen || m.widthPixels >= (540f * m.density);
			} else {
				isLarge = isLargeScreen;
			}
			isLargePad = isLarge;
		} else {
			isLargePad = isLargeScreen;
		}
	}
	
	private static void updateRealSize(Context context) {
		if (context != null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			try {
				if (displayClassSize == null) {
					displayClassSize = Class.forName("android.view.Display");
				}
				Method method = displayClassSize.getMethod("getRealSize", Point.class);
				Point point = new Point();
				method.invoke(display, point);
				realWidth = point.x;
				realHeight = point.y;
				// The differences between physical and usable size, which feed getNavBarPosition.
				extraWidth = point.x - screenWidth;
				extraHeight = point.y - screenHeight;
			} catch (Exception e) {
				// On failure extraWidth keeps whatever value it had before.
				realWidth = screenWidth;
				realHeight = screenHeight;
				extraHeight = 0;
			}
		}
		// Runs even when context is null, using the current field values.
		orientation = getOrientation();
	}
	
	public static int getRealWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int res = 0;
		try {
			// The class is cached in a field shared with getRealHeight. Each method has its own
			// Method cache.
			if (displayClass == null) {
				displayClass = Class.forName("android.view.Display");
			}

			if (realWidthMethod == null) {
				realWidthMethod = displayClass.getMethod("getRealWidth");
			}

			Method method = realWidthMethod;
			Integer num = (Integer) method.invoke(display);
			res = num;
		} catch (Exception e) {}

		// A failed call or a non-positive result falls back to the usable width.
		if (res <= 0) {
			res = screenWidth;
		}
		return res;
	}

	public static int getRealHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int res = 0;
		try {
			if (displayClass == null) {
				displayClass = Class.forName("android.view.Display");
			}

			if (realHeightMethod == null) {
				realHeightMethod = displayClass.getMethod("getRealHeight");
			}

			Method method = realHeightMethod;
			Integer num = (Integer) method.invoke(display);
			res = num;
		} catch (Exception e) {}

		if (res <= 0) {
			res = screenHeight;
		}
		return res;
	}

	/**
	 * Holds 0 until updateRealSize has run.
	 */
	public static int getExtraWidth() {
		return extraWidth;
	}

	public static int getExtraHeight() {
		return extraHeight;
	}
}
