/*
 * Gives the app drawer its grid sizes for the current display through one process-wide instance.
 * Getters read the display metrics and call obtainResolution. That method checks the in-memory
 * map, then the resolution table, and finally builds a default GridResolution, caching whichever
 * it finds. saveResolution writes an entry to both the map and the table, updating a matching row
 * or inserting a new one. The static getScreenLayout separately classifies the screen as large,
 * portrait or landscape.
 */
package com.elrilia.nextlauncher.appdrawer.classify;

import com.elrilia.data.provider.DataUris;

import com.elrilia.util.ScreenUtil;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.DisplayMetrics;

import com.elrilia.framework.LauncherDataManager;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.appdrawer.data.GridResolution;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches one GridResolution per screen size under the key "height*width", backed by the resolution
 * table reached through LauncherDataManager.
 */
public class ResolutionManager {
	/**
	 * Entries are never removed, so a size that has been loaded, defaulted or saved keeps its
	 * object for the life of the process.
	 */
	private Map resolutions = new HashMap();
	private static ResolutionManager instance = null;
	
	private ResolutionManager() {
		AppDrawerLog.debug(this.getClass(), "RowAndColMananger", "new()");
	}
	
	/**
	 * The second null test inside the lock stops two threads that both passed the first test from
	 * each creating an instance.
	 */
	public static ResolutionManager getInstance() {
		if(instance == null) {
			synchronized (ResolutionManager.class) {
				if(instance == null) {
					instance = new ResolutionManager();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Selection text is built directly from the ints, e.g. "height=1920 and width=1080". Returns
	 * the first matching row, or null when there is no row, the cursor is null, or the query
	 * throws (the exception is logged).
	 */
	public GridResolution queryResolution(int height, int width) {
		Cursor cursor = null;
		String selection = "height=" + height + " and " + "width=" + width;
		LauncherDataManager manager = LauncherApplication.getDataManager();
		
		GridResolution resolution = null;
		
		try {
			cursor = manager.queryItems(DataUris.RESOLUTION, null, selection, null, null);
			if(cursor != null) {
				if(cursor.moveToFirst()) {
					resolution = new GridResolution(cursor);
				}
			}
		} catch (Exception e) {
			AppDrawerLog.infoWithThrowable(this.getClass(), "queryResolution", "queryResolution error!", e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return resolution;
	}
	
	/**
	 * A zero dimension returns null and caches nothing. For 1920x1080 the key is "1920*1080". The
	 * first call queries the table, and if no row exists it caches new GridResolution(1920, 1080).
	 * Later calls return that same object without touching the table, and the default is written
	 * to the table only through saveResolution.
	 */
	public GridResolution obtainResolution(int height, int width) {
		if(height == 0 || width == 0) {
			return null;
		}
		LauncherApplication app = LauncherApplication.getInstance();
		DisplayMetrics screenDimension = app.getResources().getDisplayMetrics();
		LauncherScreen screen = app.getLauncherScreen();
		int currentOrientation = -1;
		if(screen != null){
			if(screen instanceof LauncherActivity){
				currentOrientation = ((LauncherActivity)screen).getOrientation();
			} else if(screen instanceof LauncherSceneActivity){
				currentOrientation = ((LauncherSceneActivity)screen).getOrientation();
			}
		}
		String resolutionKey = buildResolutionKey(height, width);
		GridResolution resolution = (GridResolution)resolutions.get(resolutionKey);
		if(resolution == null) {
			resolution = queryResolution(height, width);
			if(resolution == null) {
				resolution = new GridResolution(height, width);
			}
			resolutions.put(resolutionKey, resolution);
		}
		return resolution;
	}
	
	/**
	 * Passes height first and width second, matching obtainResolution's parameter order.
	 */
	public GridResolution getCurrentResolution(Context context) {
		DisplayMetrics screenDimension = context.getResources().getDisplayMetrics();
		int screenWidth = screenDimension.widthPixels;
		int screenHeight = screenDimension.heightPixels;
		
		return obtainResolution(screenHeight, screenWidth);
	}
	
	/**
	 * The map key and table row come from the resolution's own height and width, and the map entry
	 * is replaced so later lookups return this object. A null resolution or a zero dimension is
	 * ignored.
	 */
	public void saveResolution(GridResolution resolution) {
		if(resolution == null) {
			return;
		}
		int height = resolution.height;
		int width = resolution.width;
		if(resolution == null || height == 0 || width == 0) {
			return;
		}
		String resolutionKey = this.buildResolutionKey(height, width);
		this.resolutions.put(resolutionKey, resolution);
		
		ContentValues values = resolution.toContentValues();
		String where = "height=" + height + " and " + "width=" + width;
		LauncherDataManager manager = LauncherApplication.getDataManager();
		
		Cursor cursor = null;
		boolean exist = false;
		try {
			// The existence check chooses update or insert, so a size already stored is updated in
			// place instead of getting a second row. Failures are logged, but the map entry set
			// above stays.
			cursor = manager.queryItems(DataUris.RESOLUTION, null, where, null, null);
			if(cursor != null) {
				if(cursor.getCount() != 0) {
					exist = true;
					manager.updateRecords(DataUris.RESOLUTION, values, where, null);
				} 
			}
			if(!exist) {
				manager.insertRecord(DataUris.RESOLUTION, values);
			}
		} catch (Exception e) {
			AppDrawerLog.infoWithThrowable(this.getClass(), "updateResolution", "update db resolution error!", e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}
	
	private String buildResolutionKey(int height, int width) {
		// For example, (1920, 1080) gives "1920*1080".
		return height + "*" + width;
	}
	
	/**
	 * Returns 4 when ScreenUtil.isLargeScreen is set, otherwise 3 if the adjusted height exceeds
	 * the width, else 2. Width and height are swapped when the launcher screen's orientation
	 * differs from the configuration's. The orientation stays -1 without a known screen, so a
	 * portrait or landscape configuration then always swaps. Example: metrics 1080 wide by 1920
	 * high, portrait configuration, screen reporting landscape: after the swap the width is 1920
	 * and the height 1080, giving 2.
	 */
	public static int getScreenLayout(Context context){
		Resources resources = context.getResources();
		DisplayMetrics screenDimension = resources.getDisplayMetrics();
		int screenWidth = screenDimension.widthPixels;
		int screenHeight = screenDimension.heightPixels;
		
		LauncherApplication app = LauncherApplication.getInstance();
		LauncherScreen screen = app.getLauncherScreen();
		int currentOrientation = -1;
		if(screen != null){
			if(screen instanceof LauncherActivity){
				currentOrientation = ((LauncherActivity)screen).getOrientation();
			} else if(screen instanceof LauncherSceneActivity){
				currentOrientation = ((LauncherSceneActivity)screen).getOrientation();
			}
		}
		
		Configuration cfg = resources.getConfiguration();
		if(cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏显示
			if(currentOrientation != cfg.orientation) {
                // 翻转屏幕像素
                screenWidth = screenDimension.heightPixels;
                screenHeight = screenDimension.widthPixels;
            }
		} else if(cfg.orientation == Configuration.ORIENTATION_PORTRAIT){
			// 竖屏显示
            if(currentOrientation != cfg.orientation) {
                // 翻转屏幕像素
                screenWidth = screenDimension.heightPixels;
                screenHeight = screenDimension.widthPixels;
            }
		}
		int result = -1; 		
		// The large-screen flag wins over orientation.
		if (ScreenUtil.isLargeScreen)		//巨屏
			result =  4;
		else if (screenHeight > screenWidth) 
			result =  3;
		else
			result = 2;
		return result;
	}
	
	/**
	 * Looks up the cached resolution for the current display size and returns its appCurrentCol.
	 * getRowCount does the same lookup for appCurrentRow.
	 */
	public int getColumnCount(Context context) {
		DisplayMetrics screenDimension = context.getResources().getDisplayMetrics();
		int screenWidth = screenDimension.widthPixels;
		int screenHeight = screenDimension.heightPixels;
		
		GridResolution rc = obtainResolution(screenHeight, screenWidth);
		return rc.appCurrentCol;
	}
	
	public int getRowCount(Context context) {
		DisplayMetrics screenDimension = context.getResources().getDisplayMetrics();
		int screenWidth = screenDimension.widthPixels;
		int screenHeight = screenDimension.heightPixels;
		
		GridResolution rc = obtainResolution(screenHeight, screenWidth);
		return rc.appCurrentRow;
	}
	
	/**
	 * Returns appMaxCol from the same lookup, not a pixel width read from the metrics.
	 * getWorkspaceHeight returns appMaxRow the same way.
	 */
	public int getWorkspaceWidth(Context context) {
		DisplayMetrics screenDimension = context.getResources().getDisplayMetrics();
		int screenWidth = screenDimension.widthPixels;
		int screenHeight = screenDimension.heightPixels;
		
		GridResolution rc = obtainResolution(screenHeight, screenWidth);
		return rc.appMaxCol;
	}
	
	public int getWorkspaceHeight(Context context) {
		DisplayMetrics screenDimension = context.getResources().getDisplayMetrics();
		int screenWidth = screenDimension.widthPixels;
		int screenHeight = screenDimension.heightPixels;
		
		GridResolution rc = obtainResolution(screenHeight, screenWidth);
		return rc.appMaxRow;
	}
}
