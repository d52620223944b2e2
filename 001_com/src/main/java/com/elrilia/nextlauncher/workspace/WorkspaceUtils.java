/*
 * Static helpers shared by the flat Workspace/CellLayout and the scene-based
 * WorkspaceScene/CellLayoutScene, with ModelFlags.getModel() or a boolean parameter choosing which
 * types the arguments are cast to. They cover grid geometry (clamping a dragged view into the cell
 * area, turning pixel sizes into cell spans), package-removal collectors that delete matching
 * shortcuts, folder items and widgets from the WorkspaceStore and gather their views, and page
 * removal. Further helpers hit-test items of type 4, launch shortcuts, compute the status bar
 * height and icon size, and toggle drawing caches and cylinder canvas transforms.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.util.DeviceUtils;

import com.elrilia.framework.ModelFlags;

import com.elrilia.util.ScreenUtil;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.gowidget.core.IGoWidget3D;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.WorkspaceStore;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLWidgetView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.FolderRegistry;
import com.elrilia.nextlauncher.LauncherAppWidgetInfo;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.ScreenPanel.FullScreenView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.folder.UserFolderDialog;
import com.elrilia.nextlauncher.gowidget.GoWidgetBaseInfo;
import com.elrilia.nextlauncher.gowidget.GoWidgetManager;
import com.elrilia.nextlauncher.indicator.OnIndexChangedListener;
import com.elrilia.nextlauncher.prefs.GuideSettings;
import com.elrilia.nextlauncher.scene.component.CylinderParams;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.scene.folder.UserFolderDialogScene;
import com.elrilia.nextlauncher.scene.workspace.CellLayoutScene;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.util.ChannelType;
import com.elrilia.util.CompatUtils;
import com.elrilia.util.DeviceInfo;

import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Manager for workspace, do some common utilities for
 * workspace manipulation.
 */
public class WorkspaceUtils {
	
	/**
	 * -1 means not yet computed; once set to 0 or more, getStatusBarHeight returns it directly, so
	 * later changes of context or full-screen state are not seen.
	 */
	private static int statusBarHeightCache = -1;
	/**
	 * Read by getIconSize; only a value above 0 is returned directly.
	 */
	private static int appIconSizeCache = -1;
	
	/**
	 * Clamp to rectangle
	 */
	public static int[] clampToRect(int x, int y, int w, int h, Rect r) {
		int[] pos = new int[2];
		// The left edge wins when the box is wider than r, since the right edge is only checked
		// when x is not left of r.left. Example: r spans 0..100, x=90, w=20 gives x=80.
		if(x < r.left) {
			x = r.left;
		} else if(x + w > r.right){
			x = r.right - w;
		}
		
		//Clamp to rect
		if(y < r.top) {
			y = r.top;
		} else if(y + h > r.bottom){
			y = r.bottom - h;
		}
		
		// Returns a new two-element array {x, y}; r is not modified.
		pos[0] = x;
		pos[1] = y;
		return pos;
	}
	
	/**
	 * Compute the clamped position parameter to rectangle
	 * For given the home-center of a dragging view,
	 * clamp the position into available areas
	 */
	public static int[] computeClampedPosition(int homeCenterX, int homeCenterY, int viewWidth, int viewHeight, LayoutMetrics metrics) {
		// Turns a center point into the top-left of a box of viewWidth by viewHeight cells, then
		// clamps it. Example: cell 80x100, span 2x1, center (200,300) gives top-left (120,250) and
		// size 160x100 before clamping to cellAreaRect.
		return clampToRect(
				homeCenterX - metrics.cellWidth * viewWidth / 2,
				homeCenterY - metrics.cellHeight * viewHeight / 2,
				 metrics.cellWidth * viewWidth,
				 metrics.cellHeight * viewHeight,
				 metrics.cellAreaRect);
	}
	
	/**
	 * Compute the cell span for a widget
	 * @return int[] containing (column span, row span)
	 */
    public static int[] computeCellSpan(int width, int height, LayoutMetrics metrics) {
        // The smaller cell side is used as the unit for both axes; cell sizes must be positive or
        // the divisions below fail.
        int minCellSize = Math.min(metrics.cellWidth, metrics.cellHeight);
        // (size + min) / min equals floor(size / min) + 1, so a size under one cell counts as one
        // and an exact multiple gets one extra: with min 80, width 79 gives 1, 80 gives 2, 200
        // gives 3.
        int colInc = (width + minCellSize) / minCellSize;
        int rowInc = (height + minCellSize) / minCellSize;
        
        //Clamp to minimal value of (1, 1)
        colInc = Math.max(1, Math.min(metrics.columns, colInc));
        // The span is clamped to 1..columns and 1..rows of the grid.
        rowInc = Math.max(1, Math.min(metrics.rows, rowInc));
    	return  new int[] { colInc, rowInc};
    }
    
	/**
	 * If the shortcut's target package is in hs, deletes its record from idb when idb is given and
	 * appends the view to removedShortcuts for the caller to detach. Views whose intent or
	 * component is null are left alone; v's tag must be a ShortcutInfo.
	 */
	public static void collectShortcutsByPackage(GLView v, WorkspaceStore idb, HashSet hs, ArrayList removedShortcuts) {
		ShortcutInfo info = (ShortcutInfo) v.getTag();
		final Intent intent = info.intent;
		if (intent == null) {
			return;
		}

		final ComponentName cn = intent.getComponent();
		if (cn == null) {
			return;
		}
		
		Iterator it = hs.iterator();
		boolean find = false;
		while (it.hasNext()) {
			String pkName = (String) it.next();
			if (pkName.equals(cn.getPackageName())) {
				find = true;
				break;
			}
		}
		if (!find) {
			return;
		}
		
		//从数据库删除快捷方式
		if (idb != null) {
			idb.removeItemFromWorkspace(info);
		}
		
		removedShortcuts.add(v);
	}
	
	/**
	 * For a folder view, finds contents whose component package is in hs and marks each hidden in
	 * idb. If the open folder dialog is showing this folder, each removal is posted as a message;
	 * otherwise items are removed from the container directly, and when every item matched, the
	 * folder record is deleted and the folder view collected in removedShortcuts.
	 */
	public static void collectFolderByPackage(GLView vchild, WorkspaceStore idb, HashSet hs, ArrayList removedShortcuts,
			GLView folderView, Object handler) {
		//当不再与package有关时，将该quick同步更新到folder以及数据库
		UserFolderInfo fi = (UserFolderInfo) vchild.getTag();
		ArrayList<ShortcutInfo> contents = fi.contents;
		ArrayList<ShortcutInfo> removedFolderShortcuts = new ArrayList<ShortcutInfo>(1);
		boolean needUpdateDB = false;
		final int size = contents.size();
		for (int k = 0; k < size; k++) {
			ShortcutInfo shortcutInFolder = contents.get(k);
			// Each folder item's intent must be non-null; items whose intent has no component are
			// skipped.
			ComponentName finci = shortcutInFolder.intent
					.getComponent();
			if (finci == null) {
				continue;
			}

			Iterator iterFolderShortcut = hs.iterator();
			boolean removeQuickInFolderFromDB = false;
			while (iterFolderShortcut.hasNext()) {
				String pkSComOfFolder = (String) iterFolderShortcut.next();
				if (pkSComOfFolder.equals(finci.getPackageName())) {
					removeQuickInFolderFromDB = true;
					break;
				}
			}
			if (!removeQuickInFolderFromDB) {
				continue;
			}

			needUpdateDB = true;
			removedFolderShortcuts.add(shortcutInFolder);

			if (idb != null) {
				idb.setItemVisibleOnScreen(shortcutInFolder, shortcutInFolder.refId, false);
			}
		}

		if (needUpdateDB) {
			// 直接修改FolderInfo
			GLLinearLayout folder = null;
			// folderView's type follows the active model: the scene dialog when
			// ModelFlags.getModel() is true, else the flat dialog; any other type throws
			// ClassCastException.
			if(ModelFlags.getModel()) {
				folder = ((UserFolderDialogScene)folderView).getFolderContainer();
			} else {
				folder = ((UserFolderDialog)folderView).getFolderContainer();
			}
			
			// Compares the dialog's container to vchild by identity; only an open dialog on this
			// very folder takes the message path.
			if (folderView.isVisible() && folder == vchild) {
				// 如果folder在打开状态同时处于workspace
				for (int i = 0; i < removedFolderShortcuts.size(); i++) {
					// Each shortcut goes out as its own message with codes 6 and 6002 to handler,
					// so its view is removed later rather than during this scan; on this path the
					// folder record itself is never deleted.
					ShortcutInfo si = removedFolderShortcuts.get(i);
					// 异步移除folder中的shortcut view
					LauncherApplication.sendMessage(
							6,
							handler,
							6002,
							0, new Object[] { si });
				}
			} else {
				for (int i = 0; i < removedFolderShortcuts.size(); i++) {
					// The removal call differs by model: removeItem on the scene container,
					// removeShortcut on the flat one.
					if(ModelFlags.getModel()) {
						((FolderViewContainerScene) vchild).removeItem(removedFolderShortcuts
								.get(i));
					} else {
						((FolderViewContainer) vchild).removeShortcut(removedFolderShortcuts
								.get(i));
					}
				}
				
				// The folder is deleted only when every entry of contents is among the removed
				// shortcuts, for example 3 of 3; with 2 of 3 it stays.
				if (removedFolderShortcuts.containsAll(contents)) {
					// 删除folder及数据库信息
					if (idb != null) {
						idb.removeItemFromWorkspace(fi);
					}
					removedShortcuts.add(vchild);
				}
			}
		}
	}
	
	
	/**
	 * Resolves the widget's owning package, then, as collectShortcutsByPackage does, deletes its
	 * record and collects the view when that package is in hs. Reserved ids are looked up in
	 * goWidgetManager; other ids in AppWidgetManager, falling back to the saved widget intent's
	 * component when no provider info is returned.
	 */
	public static void collectWidgetByPackage(GLView v, WorkspaceStore idb, HashSet hs, ArrayList removedShortcuts, 
			AppWidgetManager appWidgetManager, GoWidgetManager goWidgetManager) {
		LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo)v.getTag();
		String pkName = "";
			if(GoWidgetManager.isReservedId(launcherAppWidgetInfo.widgetId)) {
				if(goWidgetManager != null) {
					GoWidgetBaseInfo goWidgetBaseInfo = goWidgetManager.getWidgetInfo(launcherAppWidgetInfo.widgetId);
					if(goWidgetBaseInfo != null) {
						pkName = goWidgetBaseInfo.packageName;
					}
				}
			} else {
				AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(launcherAppWidgetInfo.widgetId);
				if (info != null) {
					pkName = info.provider.getPackageName();
				} else if(launcherAppWidgetInfo.widgetIntent != null && launcherAppWidgetInfo.widgetIntent.getComponent() != null){
					pkName = launcherAppWidgetInfo.widgetIntent.getComponent().getPackageName();
				}
			}
		
		// A package still empty, or null from the info objects, means the widget is kept.
		if (pkName == null || pkName.equals("")) {
			return;
		}
		
		//The pkName for updating is find
		//try remove
		boolean found = false;
		Iterator it = hs.iterator();
		while (it.hasNext()) {
			String curPkName = (String)it.next();
			if (curPkName.equals(pkName)) {
				found = true;
				break;
			}
		}
		
		if (!found) {
			return;
		}
		
		//从数据库删除
		if (idb != null) {
			idb.removeItemFromWorkspace(launcherAppWidgetInfo);
		}
		
		removedShortcuts.add(v);
	}
	
	
	/**
	 * For a page whose first child is a FullScreenView, finds that widget's package through
	 * goWidgetManager and, if it is listed in pkNamesToBeRemoved, removes the whole page. Without
	 * a goWidgetManager or a known widget info the page is kept.
	 */
	public static void removeWidgetByPackage(GoWidgetManager goWidgetManager, HashSet pkNamesToBeRemoved, GLViewGroup page, boolean isTwoDimension) {
		FullScreenView fullScreenView = (FullScreenView)page.getChildAt(0);
		LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo)fullScreenView.getTag();
		String pkName = "";
		if(fullScreenView != null) {
			if(goWidgetManager != null) {
				GoWidgetBaseInfo info = goWidgetManager.getWidgetInfo(launcherAppWidgetInfo.widgetId);
				if(info != null) {
					pkName = info.packageName;
				}
			}
		} else {
			return;
		}
		
		if (pkName == null || pkName.equals("")) {
			return;
		}
		
		//try remove
		boolean found = false;
		Iterator it = pkNamesToBeRemoved.iterator();
		while (it.hasNext()) {
			String curPkName = (String)it.next();
			if (curPkName.equals(pkName)) {
				found = true;
				break;
			}
		}
		
		if (!found) {
			return;
		}
		
		//remove page
		int index = launcherAppWidgetInfo.index;
		// Uses the page index stored in the widget record rather than the page's position in its
		// parent.
		removeWorkspacePage(index, page, isTwoDimension);
	}
	
	/**
	 * Deletes screen index from the store, removes the child at that index from page's parent
	 * (WorkspaceScene when isTwoDimension, otherwise Workspace) and pulls the current screen back
	 * into range. Example: with 5 pages and current screen 4, removing any page leaves 4 pages, so
	 * the current screen becomes 3.
	 */
	public static void removeWorkspacePage(int index, GLViewGroup page, boolean isTwoDimension){
		LauncherApplication.getDataManager().getWorkspaceStore().removeScreen(index, false);
		
		if (isTwoDimension) {
			WorkspaceScene workspaceScene = (WorkspaceScene)page.getGLParent();
			workspaceScene.removeViewAt(index);
			// The scene variant also reports the new page count to the listener held as layer 310
			// of the launcher screen, before clamping the current screen.
			int pageCount = workspaceScene.getChildCount();
			((OnIndexChangedListener)LauncherApplication.getInstance().
					getLauncherScreen().
					getLayer(310)).onIndexChanged(pageCount);
			if(workspaceScene.getCurrentScreen() >= pageCount) {
				workspaceScene.setCurrentScreen(pageCount - 1);
			}
		} else {
			Workspace workspace = (Workspace)page.getGLParent();
			workspace.removeViewAt(index);
			int pageCount = workspace.getChildCount();
			if(workspace.getCurrentScreen() >= pageCount) {
				workspace.setCurrentScreen(pageCount - 1);
			}
		}
	}
	
	/**
	 * Returns the status bar height in pixels, computed once and cached. It reads the platform's
	 * internal dimen resource id by reflection, trying the large variant first on large screens,
	 * converts it with getDimensionPixelSize, then sanitizes it: 0 in full screen when above 25dp,
	 * and a 25dp fallback when the value is missing, zero or more than twice 25dp.
	 */
	public static int getStatusBarHeight(Context context) {
		if(statusBarHeightCache >= 0){
			return statusBarHeightCache;
		}
		
    	Field field = null;
    	Object dimens = null;
    	try {
    		// Any reflection failure here leaves field or dimens null, and the fallback below
    		// supplies the height.
    		Class c = Class.forName("com.android.internal.R$dimen");
    		dimens = c.newInstance();
    		if(ScreenUtil.isLargeScreen) {
    			try {
        			field = c.getField("status_bar_height_large");
        		} catch(Throwable e) {
        			e.printStackTrace();
        		}
    		}
    		// Uses the standard name on smaller screens or when the large field is absent.
    		if(field == null) {
    			field = c.getField("status_bar_height");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	if(field != null && dimens != null) {
    		try {
    			// The field holds a resource id; toString then parseInt turns the boxed value into
    			// an int.
    			int resId = Integer.parseInt(field.get(dimens).toString());
        	    statusBarHeightCache = context.getResources().getDimensionPixelSize(resId);
    		} catch(Throwable e) {
    			e.printStackTrace();
    		}
    	}
    	
        // 全屏时高度异常，当作无状态栏处理
    	int defaultStatusHeight = ScreenUtil.dpToPx(25.0f); 
    	// The full-screen test runs first, so a tall reading there becomes 0 rather than the
    	// fallback. Example: density 2 gives defaultStatusHeight 50; a reading of 120 becomes 0 in
    	// full screen and 50 otherwise, and a failed read (-1) becomes 50 either way.
    	if(CompatUtils.isFullScreen(context) && statusBarHeightCache > defaultStatusHeight) {
        	statusBarHeightCache = 0;
    	} else if(statusBarHeightCache <= 0 || statusBarHeightCache > defaultStatusHeight * 2) {
    		//有状态栏但是过高或者过低，就补一个标准的状态栏高度。
    		if(ScreenUtil.density != -1.0f) {
    			// Rounds 25dp to the nearest pixel from ScreenUtil.density; when density equals
    			// -1, dpToPx supplies the value instead.
    			statusBarHeightCache = (int)(25.0f * ScreenUtil.density + 0.5f);
    		} else {
    			statusBarHeightCache = defaultStatusHeight;
    		}
    	}
    	return statusBarHeightCache;
    }
	
	/**
	 * 针对旧版世界时钟，关闭其图片的更新清除
	 */
	public static void disableWorldClockUpdate(GLView gowidgetView,
			LauncherAppWidgetInfo launcherWidgetInfo, Context context) {
		// Acts only for the world clock widget package named below at versionCode 1 or lower: each
		// id in ChannelType.clockImageIds found in gowidgetView as a GLImageView has clearing on
		// update turned off. A missing intent, component or context does nothing, and an
		// uninstalled package is caught and logged.
		Intent intent = launcherWidgetInfo.widgetIntent;
		if (intent != null && intent.getComponent() != null) {
			String packageName = intent.getComponent().getPackageName();
			if (packageName != null
					&& packageName.equals("com.elrilia.nextlauncher.widget.worldclockwidget")
					&& context != null) {
				PackageManager pm = context.getPackageManager();
				try {
					PackageInfo pi = pm.getPackageInfo(packageName, 0);
					if (pi != null && pi.versionCode <= 1) {
						for (int i = 0; i < ChannelType.clockImageIds.length; i++) {
							GLView child = gowidgetView
									.findViewById(ChannelType.clockImageIds[i]);
							if(child != null && child instanceof GLImageView){
								((GLImageView) child)
										.setIsClearForUpdate(false);
							}
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns {hit, hitNonWidget}: ret[0] is true when the view touched on the current cell layout
	 * has item type 4, and ret[1] also when that view is not a GLWidgetView. Only the single view
	 * from findTouchedView is tested, with a null MotionEvent.
	 */
	public static boolean[] hitTestScene(float x, float y, WorkspaceScene workspaceScene) {
		boolean ret[] = new boolean[2];
		ret[0] = false;
		ret[1] = false;
		CellLayoutScene cl = workspaceScene.getCurrentCellLayout();
		if (cl != null) {
		    GLView view = cl.findTouchedView(x, y, (MotionEvent) null);
		    if(view != null) {
		    	ItemInfo info = (ItemInfo) view.getTag();
		    	if (info != null && info.itemType == 4) {
		    		ret[0] = true;
		    		if(!(view instanceof GLWidgetView)) {
		    			ret[1] = true;
		    		}
		    	}
		    }
		}
	    return ret;
	}
	
	/**
	 * Flat-workspace counterpart that scans every item of type 4 on the current CellLayout against
	 * its hit rect. A hit on a GLWidgetView sets only ret[0] and the scan goes on; the first hit
	 * on any other view sets both and stops, so overlapping items are all considered.
	 */
	public static boolean[] hitTestWorkspace(int x, int y, Workspace workspace) {		
		boolean ret[] = new boolean[2];
		ret[0] = false;
		ret[1] = false;
		CellLayout cl = workspace.getCurrentCellLayout();
		if (cl != null) {
			final int count = cl.getItemCount();
			// One Rect is reused for every child's hit rect.
			final Rect r = new Rect();
			for (int i = 0; i < count; i++) {
				GLView child = cl.getItemAt(i);
				if (child == null) {
					continue;
				}

				ItemInfo info = (ItemInfo) child.getTag();
				if (info == null
						|| info.itemType != 4) {
					continue;
				}

				child.getHitRect(r);
				boolean hit = r.contains(x, y);
				if (hit) {
					ret[0] = true;
					if(!(child instanceof GLWidgetView)) {
						ret[1] = true;
						break;
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Launch shortcut on workspace
	 * @param clickedView
	 */
	public static void launchShortcut(GLView clickedView, LauncherScreen screen) {
		// Without a screen nothing happens, not even the launch.
		if (screen == null) {
			return;
		}

        // The source rect is the view's bounds on screen, handed to startIntent; on SDK 13 and
        // below the window location is used instead.
        int[] location = new int[2];
        // get the view's location
        if (DeviceInfo.getSdkVersionInt() > 13) {
            clickedView.getLocationOnScreen(location);
        } else {
            clickedView.getLocationInWindow(location);
        }
        
        int startX = location[0];
        int startY = location[1];
        int endX = startX + clickedView.getWidth();
        int endY = startY + clickedView.getHeight();

        Rect sourceRect = new Rect(startX, startY, endX, endY);

        // The tag must be a ShortcutInfo; its intent passes through resolveShortcutIntent before
        // launch.
        ShortcutInfo shortcutInfo = (ShortcutInfo)clickedView.getTag();
        final Intent intent = resolveShortcutIntent(shortcutInfo.intent, clickedView);
        screen.startIntent(intent, null, sourceRect);
        
        // 判断主题图标是否是第一次被点击
        String action = intent.getAction();
        // After launching, only the first click on a theme-action shortcut clears the
        // FIRST_THEME_ICON_LIGHT guide flag and sends message 1141 to target 307 or 1 depending on
        // the model; later clicks find the flag disabled.
        if (action != null && action.equals("com.evrotia.intent.action.THEME")) {
        	GuideSettings guideSettings = GuideSettings.getInstance(screen.getActivity());
			final String KEY_THEME_ICON_LIGHT = "FIRST_THEME_ICON_LIGHT";
			if (guideSettings.isEnabled(KEY_THEME_ICON_LIGHT)) {
				guideSettings.disable(KEY_THEME_ICON_LIGHT);
				LauncherApplication.sendMessage(ModelFlags.getModel() ? 307 : 1, screen.getActivity(),
						1141, 0, new Object[]{null});
			}
        }
	}

	/**
	 * Picks the intent to launch: a contacts ShortcutRouterActivity intent with no data and no
	 * extras is rebuilt by parsing the URI string stored in the tag's ItemInfo intent, keeping the
	 * original if parsing fails; a CALL_PRIVILEGED intent becomes a copy with ACTION_CALL. Other
	 * intents are returned unchanged.
	 */
	private static Intent resolveShortcutIntent(Intent intent, GLView clickedView) {
		Intent exitIntent = null;
		// 联系人快捷方式缺少数据时，从保存的URI还原Intent
		if (intent.getComponent() != null
				&& "com.android.contacts.ShortcutRouterActivity".equals(intent.getComponent().getClassName())
				&& intent.getData() == null && intent.getExtras() == null) {
			try {
				exitIntent = Intent.parseUri(((ItemInfo) clickedView.getTag()).intent, Intent.URI_INTENT_SCHEME);
			} catch (URISyntaxException e) {
				e.printStackTrace();
				exitIntent = null;
			}
		}
		
		// Checked after the contacts case and replaces its result if both apply; both cases read
		// the original intent.
		if ("android.intent.action.CALL_PRIVILEGED".equals(intent.getAction())) {
			Intent callIntent = new Intent(intent);
			callIntent.setAction(Intent.ACTION_CALL);
			exitIntent = callIntent;
		}
		return exitIntent != null ? exitIntent : intent;
	}
	
    /**
     * Cancels pending long presses on every child of cl and on cl itself; for GLWidgetView
     * children the wrapped Android View is cancelled instead. A null cl is ignored.
     */
    public static void cancelLongPressAll(CellLayoutScene cl) {
		if(cl != null){
			int cellCount = cl.getChildCount();
			for (int j = 0; j < cellCount; j++) {
				GLView child = cl.getChildAt(j);
				if(child instanceof GLWidgetView){
					View v = ((GLWidgetView)child).getView();
					if(v != null){
						v.cancelLongPress();
					}
				} else {
					child.cancelLongPress();
				}
			}
			cl.cancelLongPress();
		}
	}
    
    /**
     * Same span formula as computeCellSpan, but reads the shared LayoutMetrics for the application
     * context and writes into vSpan; a vSpan that is null or shorter than 2 is left untouched.
     * Example: min cell 80, width 170, height 30 gives {3, 1} before clamping.
     */
    public static void computeSpan(int width, int height, int[] vSpan) {
    	if(vSpan == null || vSpan.length < 2) {
    		return;
    	}
        LayoutMetrics metrics = LayoutMetrics.getInstance(LauncherApplication.getInstance().getApplicationContext());
        int minCellSize = Math.min(metrics.cellWidth, metrics.cellHeight);
    	int colInc = (width + minCellSize) / minCellSize;
    	int rowInc = (height + minCellSize) / minCellSize;
    	
    	//Clamp to minimal size
    	colInc = Math.max(1, Math.min(metrics.columns, colInc));
    	rowInc = Math.max(1, Math.min(metrics.rows, rowInc));
    	
    	vSpan[0] = colInc;
    	vSpan[1] = rowInc;
    }
    
    /**
     * Computes the app icon size in pixels from the screen's short side: tablets and screens at
     * least 540dp across use the pad dimension, and screens at least 360dp that are tablets or
     * under 540dp scale it by 1.16667. Example: a phone with a 400dp short side gets app_icon_size
     * times 1.16667.
     */
    public static int getIconSize() {
    	Context context = LauncherApplication.getInstance().getApplicationContext();    	
    	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    	      
        if (appIconSizeCache > 0) {
        	return appIconSizeCache;
        }
    	ScreenUtil.initDisplayMetrics(context);
    	int shortSide = Math.min(ScreenUtil.screenWidth, ScreenUtil.screenHeight);
    	boolean phoneMedium = shortSide >= (360 * metrics.density);
    	boolean is4InchesXHdpi = shortSide >= (540 * metrics.density);
    	boolean isPad = DeviceUtils.isTablet(context);

        // 平板或大屏使用pad尺寸的图标
        int resId = R.dimen.app_icon_size;
        if (isPad || is4InchesXHdpi) {
            resId = R.dimen.app_icon_size_pad;
        }
        float value = context.getResources().getDimension(resId);
        if (phoneMedium && (isPad || !is4InchesXHdpi)) {
            value *= 1.16667f;
        }

        return (int)value;
    }
    
    /**
     * Returns the label view of an IconView or a flat FolderViewContainer; null for any other
     * view, including null.
     */
    public static GLTextViewWrapper getIconTextView(GLView mirrorView) {
    	GLTextViewWrapper mIcon = null;
    	GLView v = mirrorView;
    	if (v instanceof IconView) {
    		mIcon = ((IconView)v).getTextView();
    	} else if (v instanceof FolderViewContainer){
    		mIcon = ((FolderViewContainer)v).getTitleView();
    	}
    	return mIcon;
    }
    
    /**
     * Toggles drawing caches across every page of viewGroup, skipping excludeChild; every child of
     * viewGroup must be a GLViewGroup. 3D GoWidget children get their own cache toggled and
     * destroyed when disabling, and from version 3 on their invalidation is paused while caching.
     * A FullScreenView makes its whole page cache as one, and the rest of that page's children are
     * not visited. The folder registry is told last.
     */
    public static final void  setPageDrawingCache(GLViewGroup viewGroup, GLView excludeChild, boolean enable) {
		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			GLViewGroup page = (GLViewGroup) viewGroup.getChildAt(i);
			int childCount = page.getChildCount();
			for (int j = 0; j < childCount; j++) {
				GLView child = page.getChildAt(j);
				if (excludeChild == child) {
					continue;
				}
				
				if (child instanceof IGoWidget3D) {
					child.setDrawingCacheEnabled(enable);
					if (!enable) {
						child.destroyDrawingCache();
					}
					if(((IGoWidget3D) child).getVersion() >= 3) {
						if(enable) {
							((IGoWidget3D)child).onDisableInvalidate();
						} else {
							((IGoWidget3D)child).onEnableInvalidate();
						}
					}
				} else if(child instanceof FullScreenView){
					page.setDrawingCacheEnabled(enable);
					page.setDrawingCacheInvalidatable(!enable);
					if (!enable) {
						page.destroyDrawingCache();
					}
					break;
				}
			}
		}
		
		/* 将Folder的状态更新下 */
		if(enable) {
			FolderRegistry.getInstance().onDrawingCacheEnabled(0);
		} else {
			FolderRegistry.getInstance().onDrawingCacheDisabled(0);
		}
	}
	
	/**
	 * Saves the canvas and applies the launcher's cylinder transform when one exists, returning
	 * the save count for a matching restore; -1 means nothing was saved and there is nothing to
	 * restore.
	 */
	public static final int saveCanvasForScene(GLCanvas canvas, int width, int height) {
		int ret = -1;
		LauncherScreen ls = LauncherApplication.getLauncherScreen();
		if(ls != null && ls.getCylinder() != null) {
			ret = canvas.save();
			ls.getCylinder().applyTransform(canvas, width, height, CylinderParams.computeOffset(), 1);
		}
		return ret;
	}
	
	/**
	 * Same as saveCanvasForScene, but only when the container is a Workspace; any other container,
	 * or null, returns -1 with the canvas untouched.
	 */
	public static final int saveCanvasForWorkspace(SubScreenContainer subScreenContainer, GLCanvas canvas, int width, int height) {
		int ret = -1;
		if(subScreenContainer != null && subScreenContainer instanceof Workspace) {
			LauncherScreen ls = LauncherApplication.getLauncherScreen();
			if(ls != null && ls.getCylinder() != null) {
				ret = canvas.save();
				ls.getCylinder().applyTransform(canvas, width, height, CylinderParams.computeOffset(), 1);
			}
		}
		return ret;
	}
}
