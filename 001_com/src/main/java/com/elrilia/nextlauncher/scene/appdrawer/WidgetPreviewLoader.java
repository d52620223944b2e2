/*
 * Builds and caches preview bitmaps for drawer widget items. loadPreview keeps one PreviewLoadTask
 * per image view in loadingTasks and cancels any earlier task for that view. The task calls
 * createPreviewBitmap off the UI thread and stores the result in iconCache. Item types 1 to 3 take
 * a drawable from the widget's plugin package and fit it into the requested box. Other types
 * decode the provider's preview image, fall back to its icon, and fit it into a box based on the
 * screen size. clearCache cancels pending tasks before clearing the cached drawables.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.go.gl.graphics.GLDrawable;
import com.go.gl.widget.GLImageView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.icon.ResourceIdResolver;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.gowidget.WidgetItem;
import com.elrilia.nextlauncher.scene.appdrawer.item.AppDrawerItem;
import com.elrilia.nextlauncher.scene.appdrawer.views.Appdrawer3DWidgetsView;
import com.elrilia.util.BitmapUtils;
import com.elrilia.util.DeviceInfo;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WidgetPreviewLoader {
	private static WidgetPreviewLoader instance = null;

	Context context;
	HashMap iconCache = new HashMap();
	private HashMap widgetCache = new HashMap();
	/**
	 * Maps each image view to its latest pending task. PreviewLoadTask also reads and writes this
	 * map, so it is package-visible.
	 */
	HashMap loadingTasks;
	Paint paint = new Paint(); // 绘图相关

	private WidgetPreviewLoader(Context context) {
		this.context = context;
		loadingTasks = new HashMap();
	}

	public static synchronized WidgetPreviewLoader getInstance(Context context) {
		if (instance == null) {
			Context appContext = context.getApplicationContext();
			instance = new WidgetPreviewLoader(appContext);
		}
		return instance;
	}

	/**
	 * cancel(false) lets running work finish but stops onPostExecute, so a cancelled task neither
	 * sets an image nor adds to the cache. Entries are removed through the iterator, which avoids
	 * a ConcurrentModificationException.
	 */
	public void cancelAll() {
		Iterator itr = loadingTasks.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry me = (Map.Entry) itr.next();
			((PreviewLoadTask) me.getValue()).cancel(false);
			itr.remove();
		}
	}

	/**
	 * When an image view is reused for another item, its old task is cancelled first, so a late
	 * result for the earlier item is not applied. On API 11 and later, plain execute runs tasks
	 * one at a time, so the shared thread pool is used instead.
	 */
	public void loadPreview(GLImageView icon, AppDrawerItem info, int width, int height) {
		PreviewLoadTask oldTask = (PreviewLoadTask) loadingTasks.get(icon);
		if (oldTask != null) {
			oldTask.cancel(false);
		}
		PreviewLoadTask task = new PreviewLoadTask(this, icon, info, width, height);
		loadingTasks.put(icon, task);
		if (DeviceInfo.isApi11Plus) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			task.execute(new Void[0]);
		}
	}

	/**
	 * Returns null if no drawable or preview is found, or if memory runs out. Types 1, 2 and 3
	 * come out exactly maxWidth by maxHeight. Other types use the limits only to choose a decode
	 * sample size, and their final size comes from scaleBitmap.
	 */
	public Bitmap createPreviewBitmap(WidgetItem widget, int maxWidth, int maxHeight) {
		Bitmap ret = null;
		if (widget.itemType == 1 
				|| widget.itemType == 2 
				|| widget.itemType == 3) {
			Drawable drawable = loadWidgetDrawable(widget);
			if (drawable != null) {
				ret = drawableToBitmap(drawable, maxWidth, maxHeight);
			}
		} else {
			ret = loadPreviewFromPackage(widget.providerInfo.provider.getPackageName(), widget.providerInfo.previewImage,
					maxWidth, maxHeight, widget);
			if (ret != null) {
				ret = scaleBitmap(ret);
			}
		}
		return ret;
	}

	private Bitmap loadPreviewFromPackage(String pkgName, int resId, int maxWidth, int maxHeight, WidgetItem widget) {
		Bitmap preview = decodePackageResource(pkgName, resId, maxWidth, maxHeight);
		if (preview == null) {
			preview = loadIconFallback(widget);
		}
		return preview;
	}

	/**
	 * Returns null only when the widget has no provider info. A missing or non-bitmap icon gives
	 * the shared default icon.
	 */
	private Bitmap loadIconFallback(WidgetItem widget) {
		Bitmap bitmap = null;
		if (widget.providerInfo != null) {
			Drawable drawable = ResourceIdResolver.getInstance(context.getApplicationContext()).getDrawable(
					widget.providerInfo.provider.getPackageName(), widget.providerInfo.icon);
			if (drawable == null || !(drawable instanceof BitmapDrawable)) {
				bitmap = LauncherApplication.getAppIconCache().getDefaultIcon();
			} else {
				bitmap = BitmapUtils.drawableToBitmap(drawable, context);
			}
		}
		return bitmap;
	}

	/**
	 * The bounds pass fills opt with the image size, and computeSampleSize turns that size into a
	 * sample size for the box. Any exception or OutOfMemoryError is printed and gives null,
	 * including an unknown package or a missing resource id. Both streams are closed in finally.
	 */
	private Bitmap decodePackageResource(String pkgName, int resId, int maxWidth, int maxHeight) {
		Bitmap ret = null;
		InputStream defaultIn = null;
		InputStream stream = null;
		try {
			Context context = LauncherApplication.getInstance().getApplicationContext();
			Resources res = context.getPackageManager().getResourcesForApplication(pkgName);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			// one stream only reads the bounds, the other one is decoded
			defaultIn = res.openRawResource(resId);
			stream = res.openRawResource(resId);
			if (defaultIn != null) {
				BitmapFactory.decodeStream(defaultIn, null, opt);
				// Without a positive box, inSampleSize stays unset and the image decodes at full
				// size.
				if (maxWidth > 0 && maxHeight > 0) {
					int sample = BitmapUtils.computeSampleSize(opt,
							maxWidth, maxHeight);
					opt.inSampleSize = sample;
				}
				opt.inJustDecodeBounds = false;
				opt.outHeight = 120;
				opt.outWidth = 120;
				ret = BitmapFactory.decodeStream(stream, null, opt);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (defaultIn != null) {
				try {
					defaultIn.close();
				} catch (Exception e2) {
				}
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e2) {
				}
			}
		}
		return ret;
	}

	/**
	 * Lookup order: a preview named by preview type, then the layout's preview resource id, then
	 * the launcher's own icon. An OutOfMemoryError in the second lookup counts as a miss.
	 */
	private Drawable loadWidgetDrawable(WidgetItem widget) {
		Drawable drawable = loadCachedPreview(widget);
		if (drawable == null) {
			try {
				drawable = ResourceIdResolver.getInstance(context.getApplicationContext()).getDrawable(
						widget.pluginInfo.packageName, widget.layoutInfo.previewResId);
			} catch (OutOfMemoryError e) {
			}
			if (drawable == null) {
				drawable = context.getResources().getDrawable(R.drawable.icon);
			}
		}
		return drawable;
	}

	private Drawable loadCachedPreview(WidgetItem widget) {
		return ResourceIdResolver.getInstance(context.getApplicationContext()).getDrawable(
				widget.pluginInfo.packageName, "next_widget_preview_type_" + widget.layoutInfo.previewType);
	}

	/**
	 * Scales the bitmap by 2 / Appdrawer3DWidgetsView.scale. If that is too big, it shrinks to fit
	 * a box of half the screen width minus 10 by a third of four fifths of the usable height minus
	 * 10, keeps the aspect ratio, and centers the result. Any OutOfMemoryError gives null.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap) {
		int width = LauncherApplication.getScreenWidth() / 2 - 10;
		int height = (LauncherApplication.getScreenHeight() - Appdrawer3DWidgetsView.paddingBottom) / 5 * 4 / 3 - 10;
		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();
		float scaledWidth = 2 * bitmapWidth / Appdrawer3DWidgetsView.scale;
		float scaledHeight = 2 * bitmapHeight / Appdrawer3DWidgetsView.scale;
		// Example: screen 1080 by 1920, paddingBottom 120, scale 1 gives a 530 by 470 box. A 300
		// by 200 bitmap scales to 600 by 400. widthScale 0.883 is below heightScale 1.175, so the
		// result is 530 by 353, drawn at x 0, y 58.
		if (scaledHeight > height || scaledWidth > width) { // 需要缩放
			float aspectRatio = scaledWidth / scaledHeight;
			float widthScale = width / scaledWidth;
			float heightScale = height / scaledHeight;
			if (widthScale < heightScale) { // 以宽度边界为基准
				scaledWidth = width;
				scaledHeight = scaledWidth / aspectRatio;
			} else { // 以长度边界为基准
				scaledHeight = height;
				scaledWidth = scaledHeight * aspectRatio;
			}

		}
		int startX = (int) ((width - scaledWidth) / 2);
		int startY = (int) ((height - scaledHeight) / 2);
		Bitmap target = null;
		try {
			target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			drawBitmapAt(bitmap, target, startX, startY, (int) scaledWidth, (int) scaledHeight);
			// The default icon is shared through the app icon cache, so only other source bitmaps
			// are recycled after drawing.
			if (!LauncherApplication.getAppIconCache().isDefaultIcon(bitmap)) {
				bitmap.recycle();
			}
		} catch (OutOfMemoryError e) {
			target = null;
			e.printStackTrace();
		}
		return target;
	}

	/**
	 * Like scaleBitmap, but it fits the caller's box, and after choosing the bounding edge it
	 * checks the other edge as well. Example: a 200 by 100 box, scale 2 and a 300 by 120 drawable
	 * give 300 by 120; widthScale 0.667 is below 0.833, so the result is 200 by 80 at x 0, y 10.
	 */
	private Bitmap drawableToBitmap(Drawable drawable, int maxWidth, int maxHeight) {
		float drawableWidth = drawable.getIntrinsicWidth();
		float drawableHeight = drawable.getIntrinsicHeight();
		float scaledWidth = 2 * drawableWidth / Appdrawer3DWidgetsView.scale;
		float scaledHeight = 2 * drawableHeight / Appdrawer3DWidgetsView.scale;
		if (scaledHeight > maxHeight || scaledWidth > maxWidth) { // 需要缩放
			float aspectRatio = scaledWidth / scaledHeight;
			float widthScale = maxWidth / scaledWidth;
			float heightScale = maxHeight / scaledHeight;
			if (widthScale < heightScale) { // 以宽度边界为基准
				scaledWidth = maxWidth;
				scaledHeight = scaledWidth / aspectRatio;
				if (scaledHeight > maxHeight) {
					scaledHeight = maxHeight;
					scaledWidth = scaledHeight * aspectRatio;
				}
			} else { // 以长度边界为基准
				scaledHeight = maxHeight;
				scaledWidth = scaledHeight * aspectRatio;
				if (scaledWidth > maxWidth) {
					scaledWidth = maxWidth;
					scaledHeight = scaledWidth / aspectRatio;
				}
			}

		}
		// Leftover space on each axis is split evenly, so a drawable that needs no shrinking is
		// centered at its scaled size.
		int startX = (int) ((maxWidth - scaledWidth) / 2);
		int startY = (int) ((maxHeight - scaledHeight) / 2);
		Bitmap target = null;
		try {
			target = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
			drawDrawableAt(drawable, target, startX, startY, (int) scaledWidth, (int) scaledHeight);
		} catch (OutOfMemoryError e) {
			target = null;
			e.printStackTrace();
		}
		return target;
	}

	private void drawDrawableAt(Drawable drawable, Bitmap target, int x, int y, int destWidth, int destHeight) {
		drawDrawableScaled(drawable, target, x, y, destWidth, destHeight, 1f);
	}

	/**
	 * Stretches the whole source bitmap into the destination rectangle with filtering; a null
	 * target does nothing.
	 */
	private void drawBitmapAt(Bitmap bitmap, Bitmap target, int x, int y, int destWidth, int destHeight) {
		if (target != null) {
			paint.setFilterBitmap(true);
			Canvas c = new Canvas(target);
			c.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(x, y, x
					+ destWidth, y + destHeight), paint);
		}
	}

	/**
	 * 更新目标图像数据
	 * 
	 * @param drawable
	 *            源图像
	 * @param target
	 *            目标
	 * @param x
	 *            启始横坐标
	 * @param y
	 *            启始纵坐标
	 * @param destWidth
	 *            目标宽度
	 * @param destHeight
	 *            目标高度
	 * @param scale
	 *            缩放因子
	 */
	private void drawDrawableScaled(Drawable drawable, Bitmap target, int x, int y, int destWidth, int destHeight,
			float scale) {
		if (target != null) {
			drawable.setBounds(x, y, x + destWidth, y + destHeight);
			paint.setFilterBitmap(true);
			Canvas c = new Canvas(target);
			// The canvas scale also multiplies position and bounds, so scale 2 moves a box at x 10
			// with width 50 to x 20 with width 100.
			c.scale(scale, scale);
			Rect oldBounds = drawable.copyBounds();
			drawable.draw(c);
			drawable.setBounds(oldBounds);
		}
	}

	/**
	 * Pending tasks are cancelled first, so none of them puts a drawable into iconCache after this
	 * point.
	 */
	public void clearCache() {
		cancelAll();
		this.recycleMap(this.iconCache);
		this.recycleMap(this.widgetCache);
	}

	/**
	 * Clears each GLDrawable that is still referenced and skips reclaimed ones. The entries stay
	 * in the map.
	 */
	private void recycleMap(HashMap map) {
		Set set = map.entrySet();
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Object object = entry.getValue();
			if (object == null || null == ((SoftReference) object).get()) {
				continue;
			}
			((SoftReference<GLDrawable>) object).get().clear();
		}
	}

}
