/*
 * Keeps one preview kind, read from the preview-effector rows whose owner equals ownerId. onPause
 * cancels any previous KindLoadTask and runs a fresh one on the calling thread. That task loads
 * the kind once, then posts a KindDeliverTask through the host while a callback is still held and
 * the store is not paused. saveKind writes an accepted value back and caches it.
 */
package com.elrilia.nextlauncher.preview;

import com.elrilia.data.provider.DataUris;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.framework.AppCallback;
import com.elrilia.framework.LauncherDataManager;
import com.elrilia.framework.StoreScreenController;

/**
 * 读取并保存预览类型(kind)
 * 
 * 
 */
public class PreviewKindStore extends StoreScreenController {

	public static int ownerId = 1;

	/** 类型 */
	int kind;

	/** 数据是否被加载 */
	boolean loaded = false;
	/** 加载数据任务 */
	private KindLoadTask loadTask = null;

	/**
	 * 构造器
	 * 
	 * @param host
	 *            AppDataManager对象
	 */
	public PreviewKindStore(LauncherDataManager host) {
		super(host);
	}

	@Override
	public void onPause() {
		if (loadTask != null) {
			loadTask.cancel();
		}
		loadTask = new KindLoadTask(this);
		loadTask.run();
	}

	@Override
	public void onResume() {
		if (loadTask != null)
			loadTask.cancel();
	}

	final void postKind() {
		if (callbacks == null)
			return;
		AppCallback cb = (AppCallback) callbacks.get();
		if (cb == null || host == null || paused) {
			return;
		}
		host.postTask(new KindDeliverTask(this, cb));
	}

	final void loadKind() {
		if (host == null) {
			return;
		}
		Cursor c = host.queryItems(DataUris.PREVIEW_EFFECTOR,
				null, "owner=" + ownerId, null, null);
		if (c != null) {
			// The kind defaults to 1 whenever a cursor comes back, and with several rows the last
			// one wins: rows 2 then 3 leave 3. A null cursor keeps the previous value.
			kind = 1;
			if (c.moveToFirst()) {
				do {
					kind = c.getInt(c.getColumnIndex("kind"));
				} while (c.moveToNext());
			}
			c.close();
		}
	}

	/**
	 * 保存类型，只接受1、2、3
	 * 
	 * @param kind
	 *            类型
	 */
	public void saveKind(int kind) {
		if (kind != 1 && kind != 2 && kind != 3) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("kind", Integer.valueOf(kind));
		// The row is matched by owner only, so every row for this owner gets the new kind before
		// it is cached.
		host.updateRecords(DataUris.PREVIEW_EFFECTOR, values, "owner=" + ownerId, null);
		this.kind = kind;
	}
}
