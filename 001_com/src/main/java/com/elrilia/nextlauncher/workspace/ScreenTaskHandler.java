/*
 * A thin wrapper that forwards every call to one LauncherDataManager. It adds only null checks and
 * the per-id loop for deletes.
 */
package com.elrilia.nextlauncher.workspace;

import android.database.Cursor;
import android.net.Uri;

import com.elrilia.data.provider.DataUris;
import com.elrilia.framework.LauncherDataManager;

import java.util.List;

/**
 * The workspace loader's way to the data manager: binding steps go to the main thread through
 * the manager's task queue, queries and deletes go straight to the stored tables.
 */
class ScreenTaskHandler {
	private final LauncherDataManager dataManager;

	ScreenTaskHandler(LauncherDataManager dataManager) {
		this.dataManager = dataManager;
	}

	void post(Runnable task) {
		dataManager.postTask(task);
	}

	void postDelayed(Runnable task, long delayMillis) {
		dataManager.postTaskDelayed(task, delayMillis);
	}

	void remove(Runnable task) {
		// A null task is ignored rather than passed on.
		if (task != null) {
			dataManager.removeTask(task);
		}
	}

	/**
	 * Returns the manager's cursor as it is; closing it is left to the caller.
	 */
	Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return dataManager.queryItems(uri, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * Deletes the stored workspace rows whose ids the loader found unusable (a shortcut without
	 * intent, an empty live folder...).
	 */
	void postItems(List ids) {
		// A null list deletes nothing.
		if (ids == null) {
			return;
		}
		for (Object id : ids) {
			// Runs one delete per id, with the id joined into the where clause; for example, id 42
			// becomes "id=42".
			dataManager.deleteRecordsWhere(DataUris.WORKSPACE, "id=" + id, null);
		}
	}
}
