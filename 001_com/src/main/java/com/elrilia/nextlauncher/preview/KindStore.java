/*
 * Caches the preview kind for owner ownerId from the PREVIEW_EFFECTOR table, with the same load,
 * cancel and notify flow as ColorStore. load runs a LoadKindTask on the calling thread, and
 * cancelLoad marks the store destroyed. notifyKind posts a KindNotifyTask that checks
 * checkListener again before it delivers.
 */
package com.elrilia.nextlauncher.preview;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.data.provider.DataUris;
import com.elrilia.framework.CacheBase;
import com.elrilia.framework.DataChangeListener;
import com.elrilia.framework.LauncherDataManager;

public class KindStore extends CacheBase {
	/**
	 * Static and shared by every instance; it selects the rows that are read and updated.
	 */
	public static int ownerId = 1;

	private LoadKindTask loadTask;// 拉取数据的任务
	int mKind;
	boolean loaded = false;// 是否已经拉去完数据的标识

	/** set when loading is stopped: posted notifications are dropped */
	boolean destroyed = false;

	public KindStore(LauncherDataManager dataMgr) {
		super(dataMgr);
		loadTask = null;
	}

	final void notifyKind() {
		if (listenerRef != null) {
			DataChangeListener listener = (DataChangeListener) listenerRef.get();
			if (listener != null) {
				if (dataManager == null) {
					return;
				}
				if (!destroyed) {
					KindNotifyTask task = new KindNotifyTask(this, listener);
					dataManager.postTask(task);
				}
			}
		}
	}

	/**
	 * 从数据库中读入预览类型
	 */
	final void loadKind() {
		if (dataManager == null) {
			return;
		}
		Cursor cursor = dataManager.queryItems(DataUris.PREVIEW_EFFECTOR, null,
				"owner=" + ownerId, null, null);
		if (cursor != null) {
			// Defaults to 1 when a cursor comes back, and with several rows the last row's kind
			// wins; a null cursor leaves mKind unchanged.
			mKind = 1;
			if (cursor.moveToFirst()) {
				do {
					mKind = cursor.getInt(cursor.getColumnIndex("kind"));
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
		loadTask = new LoadKindTask(this);
		loadTask.run();
	}

	public void setKind(int kind) {
		// Only kinds 1 to 3 are written and others are ignored; existing rows for the owner are
		// updated, and no row is inserted here.
		if (kind == 1
				|| kind == 2
				|| kind == 3) {
			ContentValues values = new ContentValues();
			values.put("kind", kind);
			dataManager.updateRecords(DataUris.PREVIEW_EFFECTOR, values, "owner=" + ownerId, null);
			mKind = kind;
		}
	}

	@Override
	public void cancelLoad() {
		destroyed = true;
		if (loadTask != null) {
			loadTask.cancel();
		}
	}

	/**
	 * The listener a posted task was made for, if it is still the current one and loading was not
	 * stopped; else null.
	 */
	final DataChangeListener checkListener(DataChangeListener expected) {
		// Returns null once cancelLoad has run, or if the listener was replaced or collected.
		if (destroyed || listenerRef == null) {
			return null;
		}
		DataChangeListener current = (DataChangeListener) listenerRef.get();
		return current == expected ? current : null;
	}
}
