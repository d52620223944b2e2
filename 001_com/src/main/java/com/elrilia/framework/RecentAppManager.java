/*
 * Keeps an in-memory list of RecentAppInfo loaded lazily from the RECENTAPP table and records
 * launches into both the list and the table. recordLaunch finds the entry whose intent
 * filterEquals the launched one, then either updates its time, count and row or appends a new
 * entry and inserts a row. The list is loaded on the first call to any public method and sorted by
 * launch time, oldest first.
 */
package com.elrilia.framework;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.elrilia.data.RecentAppInfo;
import com.elrilia.data.provider.DataUris;
import com.elrilia.util.DbUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * <br>类描述: 最近一次打开的应用程序对象管理库
 */
public class RecentAppManager {

	private Context context;
	private static Comparator comparator = new RecentAppComparator();
	/**
	 * Null means not loaded yet; every public method loads it before use.
	 */
	private ArrayList recentApps = null;

	public RecentAppManager(Context context) {
		this.context = context;
	}

	private boolean updateRecent(RecentAppInfo info) {
		// The in-memory entry changes before the database update, so it changes even if no row
		// matches.
		info.launchTime = System.currentTimeMillis();
		info.launchCount++;

		ContentValues values = new ContentValues();
		info.writeObject(values, "recentapp");

		// 单引号需转义，否则拼接出的条件语句无效
		String where = new StringBuilder().append("").append("intent").append("='")
				.append(info.intent.toUri(0).replace("'", "''")).append("'").toString();
		int result = DbUtils.update(DataUris.RECENTAPP, context, values, where);
		// Re-sorting moves the just-launched entry to the end, since it now has the latest time.
		Collections.sort(recentApps, comparator);
		return result > 0;
	}

	private void loadRecentApps() {
		recentApps = new ArrayList();
		Cursor cursor = DbUtils.query(DataUris.RECENTAPP, context, null, "launchTime");
		// An empty table or a null cursor leaves an empty list rather than null, so later calls do
		// not query again.
		if ((cursor == null) || (!cursor.moveToFirst())) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		do {
			RecentAppInfo rai = new RecentAppInfo();
			rai.readObject(cursor, "recentapp");
			recentApps.add(rai);
		} while (cursor.moveToNext());
		if (cursor != null) {
			cursor.close();
		}

		Collections.sort(recentApps, comparator);
	}

	private boolean insertRecent(Intent intent) {
		long currentTime = System.currentTimeMillis();
		RecentAppInfo info = new RecentAppInfo();
		info.intent = intent;
		info.launchTime = currentTime;
		info.launchCount++;

		// The entry joins the list even if the insert fails; appending keeps the oldest-first
		// order because it has the latest time.
		recentApps.add(info);
		ContentValues values = new ContentValues();
		info.writeObject(values, "recentapp");
		return DbUtils.insert(DataUris.RECENTAPP, context, values);
	}

	public RecentAppInfo findByIntent(Intent intent) {
		if (recentApps == null) {
			loadRecentApps();
		}
		int count = recentApps.size();
		RecentAppInfo info = null;
		for (int i = 0; i < count; i++) {
			RecentAppInfo temp = (RecentAppInfo) recentApps.get(i);
			// Null entries are skipped; Intent.filterEquals compares action, data, type, class,
			// package and categories but not extras, and the first match is returned.
			if ((temp == null) || (!temp.intent.filterEquals(intent)))
				continue;
			info = temp;
			break;
		}

		return info;
	}

	public ArrayList getRecentApps() {
		if (recentApps == null) {
			loadRecentApps();
		}
		return recentApps;
	}

	public boolean recordLaunch(Intent intent) {
		if (recentApps == null) {
			loadRecentApps();
		}
		RecentAppInfo info = findByIntent(intent);
		// Returns whether the insert or update reached the database.
		return info == null ? insertRecent(intent) : updateRecent(info);
	}

}
