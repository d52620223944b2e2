/*
 * Caches the preview colors for each screen from the PREVIEW_COLOR table and writes changes back
 * to it. load cancels any earlier task and runs a LoadColorsTask on the calling thread. cancelLoad
 * sets destroyed so that notifications already posted are dropped. notifyColors posts a
 * ColorNotifyTask through the data manager, and that task checks checkListener again before
 * calling the listener. The setters write to the database first and then update the map.
 */
package com.elrilia.nextlauncher.preview;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.data.provider.DataUris;
import com.elrilia.framework.CacheBase;
import com.elrilia.framework.DataChangeListener;
import com.elrilia.framework.LauncherDataManager;

import java.util.HashMap;

public class ColorStore extends CacheBase {
	/**
	 * 颜色数据<screenIndex,color>
	 */
	HashMap screenColors = new HashMap();
	private LoadColorsTask loadTask;// 拉取颜色数据的任务
	boolean colorsLoaded = false;// 是否已经拉取完数据的标识

	/** set when loading is stopped: posted notifications are dropped */
	boolean destroyed = false;

	public ColorStore(LauncherDataManager dataMgr) {
		super(dataMgr);
		loadTask = null;
	}

	final void notifyColors() {
		// Nothing is posted when no listener is registered, it was collected, there is no data
		// manager, or loading was cancelled.
		if (listenerRef != null) {
			DataChangeListener listener = (DataChangeListener) listenerRef.get();
			if (listener != null) {
				if (dataManager == null) {
					return;
				}
				if (!destroyed) {
					ColorNotifyTask task = new ColorNotifyTask(this, listener);
					dataManager.postTask(task);
				}
			}
		}
	}

	/**
	 * 从数据库中读入颜色数据
	 */
	final void loadColors() {
		if (dataManager == null) {
			return;
		}
		Cursor cursor = dataManager.queryItems(DataUris.PREVIEW_COLOR, null, null, null, null);
		if (cursor != null) {
			// The map is cleared only when the query returns a cursor, so a null cursor keeps the
			// old colors. Rows with the same screenIndex overwrite each other, and the last one
			// wins.
			screenColors.clear();
			if (cursor.moveToFirst()) {
				do {
					int id = cursor.getInt(cursor.getColumnIndex("screenIndex"));

					int color = cursor.getInt(cursor.getColumnIndex("color"));
					screenColors.put(id, color);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}

	@Override
	public void load() {
		destroyed = false;

		if (loadTask != null) {
			loadTask.cancel();
		}
		loadTask = new LoadColorsTask(this);
		// run() is called directly, so loading finishes on this thread before load returns.
		loadTask.run();
	}

	public void removeColor(int screenId) {
		dataManager.deleteRecordsWhere(DataUris.PREVIEW_COLOR, "screenIndex=" + screenId, null);
		screenColors.remove(screenId);
	}

	public void setColor(int screenId, int color) {
		ContentValues values = new ContentValues();
		values.put("screenIndex", screenId);
		values.put("color", color);
		// Inserts a new row; updateColor changes the existing rows for a screen instead.
		dataManager.insertRecord(DataUris.PREVIEW_COLOR, values);
		screenColors.put(screenId, color);
	}

	@Override
	public void cancelLoad() {
		destroyed = true;
		if (loadTask != null) {
			loadTask.cancel();
		}
	}

	public void updateColor(int screenId, int color) {
		ContentValues values = new ContentValues();
		values.put("screenIndex", screenId);
		values.put("color", color);
		dataManager.updateRecords(DataUris.PREVIEW_COLOR, values, "screenIndex=" + screenId, null);
		screenColors.put(screenId, color);
	}

	public HashMap getColors() {
		return screenColors;
	}

	/**
	 * The listener a posted task was made for, if it is still the current one and loading was not
	 * stopped; else null.
	 */
	final DataChangeListener checkListener(DataChangeListener expected) {
		if (destroyed || listenerRef == null) {
			return null;
		}
		DataChangeListener current = (DataChangeListener) listenerRef.get();
		// Identity check: a task made for a replaced or collected listener gets null and does
		// nothing.
		return current == expected ? current : null;
	}
}
