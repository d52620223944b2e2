/*
 * Shows widget items as pages of a GL grid that scrolls in a cycle. setWidgets installs a
 * WidgetAdapter; size changes recompute the rows and columns and refresh the adapter; drawing runs
 * through the scroller, which calls drawScreen for each page. Icons and previews become GL
 * drawables kept in iconCache and previewCache. They are put into the widget_icon view of the page
 * that viewCache holds at the item's index in adapter.items. A three-thread executor runs bitmap
 * load tasks; once setLoadingEnabled(false) or cleanup shuts it down, async load requests are
 * dropped.
 */
package com.elrilia.nextlauncher.gowidget;

import com.elrilia.util.BitmapUtils;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.ScreenScrollerEffector;
import com.go.gl.scroller.ScreenScrollerListener;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.scroller.effect.SwitchableScreenEffector;
import com.elrilia.gl.widget.ext.GLSlideGridView;
import com.elrilia.icon.ResourceIdResolver;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.callback.GatherViewCallback;
import com.elrilia.nextlauncher.dock.IconCache;
import com.elrilia.nextlauncher.gowidget.loader.BitmapLoadCallback;
import com.elrilia.nextlauncher.gowidget.online.AsyncImageLoader;
import com.elrilia.util.FileUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WidgetGridView extends GLSlideGridView implements SubScreenContainer {

	/**
	 * Cell size and gaps in px at the device density. updateColumns divides the view size by cell
	 * plus gap to get the column and row counts.
	 */
	public static final int CELL_WIDTH;
	public static final int CELL_HEIGHT;
	private static final int GAP_X;
	private static final int GAP_Y;

	/**
	 * ICON_PADDING goes with icons set by setItemIcon. PREVIEW_PADDING goes with drawables that
	 * loadPreview builds from previewCache.
	 */
	static final int ICON_PADDING;
	static final int PREVIEW_PADDING;

	/**
	 * The item height outside column mode 3, and the base of the tall item height used in that
	 * mode.
	 */
	public static final int DEFAULT_ITEM_HEIGHT;

	/**
	 * Page views keyed by index. getScreenView reads it, and setItemIcon and loadPreview look it
	 * up with an item's index in adapter.items.
	 */
	SparseArray viewCache;
	/**
	 * iconCache maps a key to a GLDrawable; setItemIcon keys by item.toString(). previewCache maps
	 * provider name plus previewImage to a Bitmap. Writes to either map synchronize on that map.
	 */
	Map iconCache;
	Map previewCache;
	List items;
	WidgetAdapter adapter;
	ExecutorService executor;
	boolean loadingEnabled;

	private ScreenScrollerListener screenChangeListener;
	protected GatherViewCallback widgetAdapterHost;
	private ScreenScrollerEffector screenEffector;

	/**
	 * Stays -1 until setWidgets. The value 3 selects a single-row layout; any other value fills
	 * the view with fixed-size cells.
	 */
	private int columnMode = -1;
	/**
	 * The height last written by onLayout.
	 */
	public int itemHeight = DEFAULT_ITEM_HEIGHT;

	static final int[] LOCATION_BUFFER;

	static {
		CELL_WIDTH = ScreenUtil.dpToPx(120f);
		CELL_HEIGHT = ScreenUtil.dpToPx(90f);

		GAP_X = ScreenUtil.dpToPx(4f);
		GAP_Y = ScreenUtil.dpToPx(4f);

		ICON_PADDING = ScreenUtil.dpToPx(6f);
		PREVIEW_PADDING = ScreenUtil.dpToPx(15f);

		DEFAULT_ITEM_HEIGHT = ScreenUtil.dpToPx(74f);

		LOCATION_BUFFER = new int[2];
	}

	public WidgetGridView(Context context, AttributeSet set) {
		super(context, set);
		viewCache = new SparseArray();
		iconCache = new HashMap();
		previewCache = new HashMap();
		items = new ArrayList();
		loadingEnabled = false;

		// Three worker threads serve loadPreviewAsync and loadIconAsync; the thread factory is
		// given this view.
		executor = Executors.newFixedThreadPool(3, new WidgetThreadFactory(this));

		initScroller();
	}

	public void setWidgets(List l, int columnMode) {

		this.columnMode = columnMode;

		// Each call builds a new adapter, and items is emptied before the adapter is set.
		adapter = new WidgetAdapter(this, getContext(), l);
		items.clear();
		super.setAdapter(adapter);
	}

	private void initScroller() {
		// In cycle mode, scrolling past the last page wraps to the first. A max overshoot of 0
		// keeps the scroller from moving beyond the edge pages.
		ScreenScroller.setCycleMode(this, true);
		scroller.setMaxOvershootPercent(0);
		screenEffector = new SwitchableScreenEffector(scroller, 2);
		screenEffector.setType(31);
		scroller.setEffector(screenEffector);
	}

	private void updateColumns() {
		if (columnMode != 3) {
			// Example: at density 3, CELL_WIDTH is 360 and GAP_X is 12, so a width of 1080 gives
			// 1080 / 372 = 2 columns; a height of 1500 gives 1500 / (270 + 12) = 5 rows. Each
			// count is at least 1, so a view smaller than one cell still has one cell.
			int itemCount = getWidth() / (CELL_WIDTH + GAP_X);
			itemCount = Math.max(1, itemCount);

			int rowCount = getHeight() / (CELL_HEIGHT + GAP_Y);
			rowCount = Math.max(1, rowCount);

			setColumnCount(itemCount);

			setRowCount(rowCount);

		} else {

			// Mode 3 uses one row with width / height columns, so each cell is about as wide as
			// the view is tall. A 1080 by 300 view gives 3 columns; a zero height gives 1.
			int itemCount = getHeight() > 0 ? getWidth() / getHeight() : 1;
			itemCount = Math.max(1, itemCount);
			setColumnCount(itemCount);

			setRowCount(1);

		}

	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Refreshes the scroll state before the scroller draws the visible pages through
		// drawScreen.
		scroller.invalidateScroll();
		scroller.onDraw(canvas);
	}

	@Override
	public void drawItemView(GLView child) {
		//ignore this, we use another way to dispatch drawing.
		//see dispatchDraw(GLCanvas canvas), and WidgetGridView.drawScreen
	}

	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
		// The counts are recomputed before notifyDataSetChanged so the adapter works from the new
		// grid.
		updateColumns();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		if (columnMode == 3) {

			// With style 1, each child's widget_height view is set to CELL_HEIGHT * 2 +
			// DEFAULT_ITEM_HEIGHT, which is 90 * 2 + 74 = 254 dp. Other styles set 74 dp. Both run
			// before super.onLayout lays the children out.
			if (LauncherApplication.getWidgetListStyle() == 1) {

				for (int i = 0, s = getChildCount(); i < s; i++) {
					GLView child = getChildAt(i);
					GLView v = child.findViewById(R.id.widget_height);
					ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
					layoutParams.height = CELL_HEIGHT * 2 + DEFAULT_ITEM_HEIGHT;
					v.setLayoutParams(layoutParams);
					// itemHeight ends up as the height set on the last child. With no children it
					// keeps its old value.
					itemHeight = layoutParams.height;
				}
			} else {

				for (int i = 0, s = getChildCount(); i < s; i++) {
					GLView child = getChildAt(i);
					GLView v = child.findViewById(R.id.widget_height);
					ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
					layoutParams.height = DEFAULT_ITEM_HEIGHT;
					v.setLayoutParams(layoutParams);
					itemHeight = layoutParams.height;
				}
			}

		} else {
			// Outside mode 3, the children's heights are left as they are and only itemHeight is
			// reset.
			itemHeight = DEFAULT_ITEM_HEIGHT;
		}

		super.onLayout(changed, l, t, r, b);
	}

	public int getScreenIndex() {
		return currentScreen;
	}

	public void setScreenChangeListener(ScreenScrollerListener listener) {
		screenChangeListener = listener;
	}

	@Override
	public void onScreenChanged(int indexX, int indexY) {
		// The superclass handles the change first, then the optional listener is told.
		super.onScreenChanged(indexX, indexY);
		if (screenChangeListener != null) {
			screenChangeListener.onScreenChanged(indexX, indexY);
		}
	}

	@Override
	public GLView getScreenView(int index) {
		// Returns null after cleanup has dropped the cache.
		return viewCache == null ? null : (GLView) viewCache.get(index);
	}

	@Override
	public void cleanup() {
		super.cleanup();

		if (adapter != null) {
			adapter = null;
		}
		if (viewCache != null) {
			viewCache.clear();
			viewCache = null;
		}

		if (iconCache != null) {
			// Each cached GLDrawable is cleared before the map is dropped. Bitmaps in previewCache
			// are only removed from their map.
			synchronized (iconCache) {
				Collection drawables = iconCache.values();
				for (Iterator iterator = drawables.iterator(); iterator.hasNext();) {
					GLDrawable drawable = (GLDrawable) iterator.next();
					drawable.clear();
				}
				iconCache.clear();
				iconCache = null;
			}
		}

		if (previewCache != null) {
			synchronized (previewCache) {
				previewCache.clear();
				previewCache = null;
			}
		}

		if (items != null) {
			items.clear();
			items = null;
		}

		if (executor != null) {
			// shutdown lets tasks already submitted run but takes no new ones. With executor null,
			// the async load methods do nothing.
			executor.shutdown();
			executor = null;
		}
		screenChangeListener = null;
		widgetAdapterHost = null;
	}

	public void gotoScreen(int sindex, int vindex, boolean easeby) {
		scroller.gotoScreen(sindex, vindex, easeby);
	}

	void setItemIcon(WidgetItem item, Bitmap bitmap) {
		String key = item.toString();
		// A null bitmap is replaced by the default app icon.
		if (bitmap == null) {
			bitmap = LauncherApplication.getAppIconCache().getDefaultIcon();
		}
		GLDrawable drawable = GLDrawable.getDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
		synchronized (iconCache) {
			// Stored even when the item's page is not built yet.
			iconCache.put(key, drawable);
		}
		// The item's index in adapter.items is also its key in viewCache. When no page is cached
		// there, only the cache changes.
		int index = adapter.items.indexOf(item);
		GLView page = getScreenView(index);
		if (index >= 0 && page != null) {
			WidgetGridItemView icon = (WidgetGridItemView) page.findViewById(R.id.widget_icon);
			if (icon != null) {
				icon.setDrawable(drawable);
				icon.setDrawablePadding(ICON_PADDING);
			}
		}
	}

	void loadPreview(WidgetItem item) {
		// The same key loadPreviewBitmap uses when it stores into previewCache.
		String k = item.providerInfo.provider.toString() + item.providerInfo.previewImage;
		// Does nothing after cleanup, or once the item is no longer in the adapter's list, for
		// example after setWidgets has replaced it.
		if (iconCache == null || previewCache == null || adapter == null || adapter.items == null
				|| !adapter.items.contains(item)) {
			return;
		}
		// A drawable already in iconCache under this key is used with 2 px padding. Otherwise the
		// bitmap from previewCache is wrapped and given PREVIEW_PADDING.
		GLDrawable drawable = (GLDrawable) iconCache.get(k);
		int padding = 2;
		if (drawable == null) {
			drawable = GLDrawable.getDrawable(new BitmapDrawable(getResources(), (Bitmap) previewCache.get(k)));
			padding = PREVIEW_PADDING;
		}
		int index = adapter.items.indexOf(item);
		GLView page = getScreenView(index);
		if (index >= 0 && page != null) {
			WidgetGridItemView icon = (WidgetGridItemView) page.findViewById(R.id.widget_icon);
			if (icon != null) {
				icon.setDrawable(drawable);
				icon.setDrawablePadding(padding);
			}
		}
	}

	Bitmap loadPreviewBitmap(WidgetItem item) {

		// Returns null when the item has no provider info or the view has been cleaned up.
		if (item.providerInfo == null || adapter == null || adapter.items == null || previewCache == null) {
			return null;
		}

		// The bitmap is taken from the provider's icon resource (providerInfo.icon). A drawable
		// that is not a BitmapDrawable falls back to the default app icon.
		Drawable drawable = ResourceIdResolver.getInstance(mContext.getApplicationContext())
				.getDrawable(item.providerInfo.provider.getPackageName(), item.providerInfo.icon);
		Bitmap bitmap;
		if (drawable != null && drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = LauncherApplication.getAppIconCache().getDefaultIcon();
		}
		// Stored under the key that loadPreview reads.
		String k = item.providerInfo.provider.toString() + item.providerInfo.previewImage;
		synchronized (previewCache) {
			previewCache.put(k, bitmap);
		}
		return bitmap;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getScreenCount() {
		return screenCount;
	}

	@Override
	public void drawScreen(GLCanvas canvas, int screen) {
		long drawingTime = getDrawingTime();
		// Shifts the canvas left by screen page widths to undo that page's horizontal offset
		// before its children are drawn.
		canvas.translate(-scroller.getScreenWidth() * screen, 0);
		ArrayList views = (ArrayList) screenViews.get(screen);
		if (views != null) {
			// Children are drawn from the last in the list to the first. Null and non-visible ones
			// are skipped.
			int i = views.size() - 1;
			while (i >= 0) {
				GLView v = (GLView) views.get(i);
				if (v != null && v.getVisibility() == GLView.VISIBLE) {
					drawChild(canvas, v, drawingTime);
				}
				i--;
			}
		}
	}

	@Override
	public void drawScreen(GLCanvas canvas, int screen, int relativeOffsetX) {
	}

	Bitmap loadIconBitmap(WidgetItem item) {
		GoWidgetPluginInfo info = item.pluginInfo;
		IconCache cache = LauncherApplication.getIconCache();
		String key = info.packageName + info.iconPath;
		// Looks in the shared IconCache, keyed by package name plus icon path; a hit skips
		// loading.
		Bitmap bitmap = cache.getBitmap(key);
		if (bitmap == null) {
			Drawable drawable = loadIconDrawable(info);
			if (drawable != null) {
				// Plugins whose preview is not loadable get a grayscale icon (saturation 0), and
				// the grayscale bitmap is what gets cached.
				if (!info.previewLoadable) {
					ColorMatrix cm = new ColorMatrix();
					cm.setSaturation(0f);
					drawable.setColorFilter(new ColorMatrixColorFilter(cm));
				}
				bitmap = BitmapUtils.drawableToBitmap(drawable, mContext);
				cache.putBitmap(key, bitmap);
			}
		}
		// The default icon is returned but not cached, so a later call tries again. When extraData
		// is set, AsyncImageLoader loads iconPath with it, and WidgetIconCallback gets the cache
		// and key.
		if (bitmap == null) {
			bitmap = LauncherApplication.getAppIconCache().getDefaultIcon();
			if (info.extraData != null && info.extraData.length() > 0) {
				AsyncImageLoader.getInstance().load(info.iconPath, info.extraData,
						new WidgetIconCallback(this, item, cache, key));
			}
		}

		return bitmap;
	}

	/**
	 * Sources are tried in order: the provider package's resources, this app's resource id, the
	 * icon file, then a drawable named by iconPath in "com.elrilia.nextlauncher". An empty package
	 * name counts as none.
	 */
	private Drawable loadIconDrawable(GoWidgetPluginInfo info) {
		Drawable drawable = null;
		// A missing provider component, or an empty package name, moves on to the later sources.
		String packageName = info.providerInfo.provider == null ? null : info.providerInfo.provider.getPackageName();
        if (packageName != null && !packageName.equals("")) {
            // When a package is named, only its resources are tried. If they are not found, the
            // method returns null without trying the other sources.
            Resources res = LauncherApplication.getPackageResources().getResources(packageName);
            if(res!=null) {
                drawable = ResourceIdResolver.getInstance(mContext.getApplicationContext())
                        .getDrawable(res, info.providerInfo.icon);
            }

		} else if (info.providerInfo.icon > 0) {
			// Reached only without a package name; the icon id is resolved in this app's
			// resources.
			drawable = mContext.getResources().getDrawable(info.providerInfo.icon);
        } else if (info.iconPath != null && info.iconPath.length() > 0) {
            // The file is decoded with target density 240 and then scaled by the device density
            // ratio below.
            if (FileUtil.fileExists(info.iconPath)) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inTargetDensity = 240;
                    Bitmap bitmap = BitmapFactory.decodeFile(info.iconPath, options);
                    Resources res = mContext.getResources();
                    DisplayMetrics metrics = res.getDisplayMetrics();
                    // Example: densityDpi 480 with ScreenUtil.density 2 gives 480 / 320 = 1.5, so a
                    // 96px decode becomes 144px.
                    float scale = (float) metrics.densityDpi / (ScreenUtil.density * DisplayMetrics.DENSITY_DEFAULT);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (scale * bitmap.getWidth()), (int) (scale * bitmap.getHeight()), false);
                    drawable = new BitmapDrawable(res, scaledBitmap);
                    ((BitmapDrawable) drawable).setTargetDensity(metrics);
                } catch (Exception e) {
                    // A failed decode leaves drawable null, so the named-resource lookup below
                    // still runs.
                    e.printStackTrace();
                }
            }
            if (drawable == null) {
                drawable = (BitmapDrawable) ResourceIdResolver.getInstance(mContext.getApplicationContext())
                        .getDrawable("com.elrilia.nextlauncher", info.iconPath);
            }
        }
		return drawable;
	}

	public void setLoadingEnabled(boolean enabled) {
		// Enabling posts a WidgetRefreshTask to the UI thread. Disabling shuts the executor down
		// for good, because enabling again does not create a new one; later loadPreviewAsync and
		// loadIconAsync calls are then dropped.
		loadingEnabled = enabled;
		if (loadingEnabled) {
			post(new WidgetRefreshTask(this));
		} else {
			if (executor != null) {
				executor.shutdown();
				executor = null;
			}
		}
	}

	public void loadPreviewAsync(String fileInZip, int expectWidth, int expectHeight, int roundCorner,
			BitmapLoadCallback callback) {
		// Without an executor the request is dropped, and the callback is not called here.
		if (executor != null) {
			WidgetBitmapLoadTask task = new WidgetBitmapLoadTask(this, fileInZip, expectWidth, expectHeight, roundCorner,
					callback);
			executor.submit(task);
		}
	}

	public void loadIconAsync(String packageName, String url, int expectWidth, int expectHeight,
			BitmapLoadCallback callback) {
		// Same as loadPreviewAsync: with no executor the request is dropped.
		if (executor != null) {
			WidgetIdBitmapLoadTask task = new WidgetIdBitmapLoadTask(this, url, packageName, expectWidth, expectHeight,
					callback);
			executor.submit(task);
		}
	}

	final Bitmap decodeWidgetResource(String packageName, int id, int expectWidth, int expectHeight) {

        InputStream inStream = null;
        InputStream inputStream2 = null;
        Bitmap bitmap = null;

        try {
            // These are the resources of the named package, not of this app. A package that is not
            // installed throws NameNotFoundException, and the method returns null.
            Resources res = LauncherApplication.getInstance().getApplicationContext().getPackageManager()
                    .getResourcesForApplication(packageName);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // The resource is opened twice because the bounds pass uses up the first stream.
            inputStream2 = res.openRawResource(id);
            inStream = res.openRawResource(id);
            if (inputStream2 != null) {
                // first pass reads the bounds only, second pass decodes the pixels
                BitmapFactory.decodeStream(inputStream2, null, opts);
                opts.inJustDecodeBounds = false;
                // Any failure before this point is printed and the method returns null.
                bitmap = BitmapUtils.prepareBitmap(BitmapFactory.decodeStream(inStream, null, opts));


            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Both streams are closed, each one ignoring its own close errors.
            if (inputStream2 != null) {

                try {
                    inputStream2.close();

                } catch (Exception e2) {

                }
                try {
                    inStream.close();

                } catch (Exception e) {
                }

            }
        }

        return bitmap;
    }

}
