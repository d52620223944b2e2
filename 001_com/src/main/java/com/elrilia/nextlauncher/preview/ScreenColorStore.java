/*
 * Caches a map from screen index to color, loaded from the preview-color table, and keeps it in
 * step with writes. onPause cancels any earlier ColorLoadTask and runs a new one on the calling
 * thread. That task loads once, marks the cache loaded, and posts a ColorDeliverTask through the
 * host while a callback exists and the store is not paused. Each of removeColor, setColor and
 * updateColor changes the table first, then mirrors the change in the map.
 */
package com.elrilia.nextlauncher.preview;

import com.elrilia.data.provider.DataUris;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.framework.AppCallback;
import com.elrilia.framework.LauncherDataManager;
import com.elrilia.framework.StoreScreenController;

import java.util.HashMap;

/**
 * 读取并保存各屏幕的颜色
 * 
 * 
 */
public class ScreenColorStore extends StoreScreenController {

	/** 屏幕颜色表 */
	HashMap colors = new HashMap();

	/** 数据是否被加载 */
	boolean loaded = false;
	/** 加载数据任务 */
	private ColorLoadTask loadTask = null;

	/**
	 * 构造器
	 * 
	 * @param host
	 *            AppDataManager对象
	 */
	public ScreenColorStore(LauncherDataManager host) {
		super(host);
	}

	@Override
	public void onPause() {
		if (loadTask != null) {
			loadTask.cancel();
		}
		loadTask = new ColorLoadTask(this);
		loadTask.run();
	}

	@Override
	public void onResume() {
		if (loadTask != null)
			loadTask.cancel();
	}

	final void postColors() {
		if (callbacks == null)
			return;
		AppCallback cb = (AppCallback) callbacks.get();
		if (cb == null || host == null || paused) {
			return;
		}
		host.postTask(new ColorDeliverTask(this, cb));
	}

	final void loadColors() {
		if (host == null) {
			return;
		}
		Cursor c = host.queryItems(DataUris.PREVIEW_COLOR, null, null, null, null);
		if (c != null) {
			// The map is cleared only when a cursor came back, so a failed query keeps the old
			// entries. A repeated screenIndex keeps the color of its last row.
			colors.clear();
			if (c.moveToFirst()) {
				do {
					int screenIndex = c.getInt(c.getColumnIndex("screenIndex"));
					int color = c.getInt(c.getColumnIndex("color"));
					colors.put(screenIndex, color);
				} while (c.moveToNext());
			}
			c.close();
		}
	}

	public void removeColor(int index) {
		host.deleteRecordsWhere(DataUris.PREVIEW_COLOR, "screenIndex=" + index, null);
		colors.remove(index);
	}
	
	public void setColor(int index, int color) {
		ContentValues values = new ContentValues();
		values.put("screenIndex", Integer.valueOf(index));
		values.put("color", Integer.valueOf(color));
		// This inserts a row, whereas updateColor rewrites the rows matching the index; the map
		// entry is replaced either way.
		host.insertRecord(DataUris.PREVIEW_COLOR, values);
		colors.put(index, color);
	}

	/**
	 * 更新指定屏幕的颜色
	 * 
	 * @param index
	 *            屏幕索引
	 * @param color
	 *            颜色
	 */
	public void updateColor(int index, int color) {
		ContentValues values = new ContentValues();
		values.put("screenIndex", Integer.valueOf(index));
		values.put("color", Integer.valueOf(color));
		host.updateRecords(DataUris.PREVIEW_COLOR, values, "screenIndex=" + index, null);
		colors.put(index, color);
	}

	public HashMap getColors() {
		// Returns the live map that loads and writes change, not a copy.
		return this.colors;
	}

}
