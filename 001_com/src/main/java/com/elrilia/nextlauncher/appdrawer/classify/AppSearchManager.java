/*
 * Searches the drawer's apps by keyword through PinyinSearcher and keeps the list of recently used
 * apps, stored as intent URIs in the RECENTAPP table. The constructor and reload load the sorted
 * shortcut list first and then the recent apps, because each stored recent intent is kept only if
 * findShortcut finds it among those shortcuts. search saves its keyword and matching shortcuts, so
 * that a longer keyword containing the previous one scans only the earlier hits. Results are
 * AppItemInfo copies sorted by match position through this class's own compare.
 */
package com.elrilia.nextlauncher.appdrawer.classify;

import com.elrilia.data.provider.DataUris;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.go.gl.badlogic.gdx.Disposable;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.appdrawer.data.AppItemInfo;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.appdrawer.log.PinyinSearcher;
import com.jb.util.pySearch.SearchResultItem;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 程序抽屉搜索工具类
 */
public class AppSearchManager implements Disposable, Comparator {
	private AppdrawerSortManager shortcutManager;
	private PinyinSearcher appMatcher;
	private ContentResolver resolver;
	//缓存上次搜索结果
	private String lastKeyword;
	private List lastResults;
	//最近安装过的
	private List recentApps;
	//所有的程序
	private List allShortcuts;
	
	public AppSearchManager(Context context)
	{
		AppDrawerLog.debug(this.getClass(), "AppSearchManager", "new(context)");
		shortcutManager = AppdrawerSortManager.getInstance();
		appMatcher = PinyinSearcher.getInstance(context);
		resolver = LauncherApplication.getInstance().getContentResolver();
		loadAllShortcuts();
		loadRecentApps();
	}
	
	private void loadAllShortcuts() {
		allShortcuts = shortcutManager.getSortedShortcuts(-1, null);
	}

	/**
	 * 按关键字匹配程序列表
	 * @param keyword
	 * @return
	 */
	public List search(String keyword) {
		//根据keyword匹配应用程序集
		if (keyword == null || keyword.equals(""))
		{
			// An empty or null keyword returns null, not an empty list, and keeps the saved
			// keyword and results.
			return null;
		}
		
		List results = new ArrayList();
		//用上一次的搜索结果继续缩小范围
		List queryList = (lastKeyword == null || lastKeyword.equals(""))
				? allShortcuts //所有程序
				: keyword.contains(lastKeyword) && lastResults != null
				? lastResults //上次结果
				: allShortcuts;
		
		lastResults = new ArrayList<ShortcutInfo>();
		String title = null;
		for (Iterator terator = queryList.iterator(); terator.hasNext(); ) {
			ShortcutInfo info = (ShortcutInfo) terator.next();
			title = info.getTitle();
			SearchResultItem searchResult = appMatcher.search(keyword, title);
			// A null result or a match value of zero counts as no match.
			if (searchResult != null && searchResult.mMatchValue > 0) {
				AppItemInfo appItemInfo = new AppItemInfo(info);
				appItemInfo.flags = searchResult.mMatchPos; //匹配位置
				appItemInfo.sortOrder = searchResult.mMatchWords; //匹配程度
				appItemInfo.title = keyword; //高亮的文字用关键字
				results.add(appItemInfo);
				lastResults.add(info);
			}
		}
		//按匹配位置排序
		lastKeyword = keyword;
		// Sorts ascending by flags, the match position, so earlier matches come first;
		// Collections.sort is stable, so equal positions keep their order in queryList.
		Collections.sort(results, this);
		return results;
	}

	/**
	 * 保存一个最近安装的程序名
	 * @param appItem
	 */
	public void addRecentApp(AppItemInfo appItem)
    {
		//通过intent来查
		String intentUri = appItem.shortcutInfo.intent.toUri(0);
		//是否已经在数组中
		boolean exists = false;
		for (Iterator iterator = recentApps.iterator(); iterator.hasNext(); )
		{
			AppItemInfo srcItem = (AppItemInfo)iterator.next();
			// Duplicates are found by comparing toUri(0) strings, so two intents count as the same
			// app only when their URI forms are identical.
			if (srcItem.shortcutInfo.intent.toUri(0).equals(intentUri))
			{
				exists = true;
				break;
			}
		}
		if (!exists)
		{
			//加入
			AppItemInfo recentItem = appItem.copy();
			recentItem.sortOrder = 0;
			recentApps.add(recentItem);
			ContentValues values = new ContentValues();
			values.put("intent", recentItem.shortcutInfo.intent.toUri(0));
			resolver.insert(DataUris.RECENTAPP, values);
		}
    }

	/**
	 * 获取最近程序列表
	 * @return
	 */
	public List getRecentApps() {
		return recentApps;
	}
	
	/**
	 * 清空最近程序列表
	 */
	public void clearRecentApps() {
		recentApps.clear();
		// Deletes every row in the table as well as the in-memory list.
		resolver.delete(DataUris.RECENTAPP, null, null);
	}

	/**
	 * 从数据库中加载最近安装的程序
	 */
	private void loadRecentApps() {
		recentApps = new ArrayList();
		Cursor cursor = resolver.query(
        		DataUris.RECENTAPP, //表URI
                null, //projection
                null, //selection
                null, //selectionArgs
                null); //sortOrder
		if (cursor != null) {
			try {
				final int intentIndex = cursor.getColumnIndexOrThrow(
                        "intent");
				while (cursor.moveToNext()) {
					String intentDescription = cursor.getString(intentIndex);
					Intent intent;
					// A stored URI that fails to parse is skipped and loading moves on; any other
					// exception ends the loop, and the cursor is still closed in finally.
					try {
						intent = Intent.parseUri(intentDescription, 0);
						//查找应用程序在所有列表中的信息
						ShortcutInfo shortcutInfo = findShortcut(intent);
						// Recent entries whose app is no longer among the shortcuts are dropped
						// from memory but stay in the table.
						if (shortcutInfo != null) {
							AppItemInfo appItemInfo = new AppItemInfo(shortcutInfo);
							appItemInfo.shortcutInfo.intent = intent;
							appItemInfo.title = null;
							appItemInfo.sortOrder = 0;
							recentApps.add(appItemInfo);
						}
					} catch (URISyntaxException e) {
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Linear scan returning the first shortcut whose intent URI string equals the query, or null;
	 * shortcuts without an intent are skipped.
	 */
	private ShortcutInfo findShortcut(Intent queryIntent) {
		String queryUri = queryIntent.toUri(0);
		ShortcutInfo retInfo = null;
		for (Iterator iterator = allShortcuts.iterator(); iterator.hasNext(); ) {
			ShortcutInfo shortcutInfo = (ShortcutInfo) iterator.next();
			if (shortcutInfo.intent != null) {
				String nextUri = shortcutInfo.intent.toUri(0);
				if (nextUri.equals(queryUri)) {
					retInfo = shortcutInfo;
					break;
				}
			}
		}
		return retInfo;
	}

	/**
	 * 清空查询结果并重新获取程序列表
	 */
	public void reload() {
		//清空搜索结果缓存
		lastResults = null;
		
		loadAllShortcuts();
		loadRecentApps();
	}
	
	/**
	 * 按搜索结果匹配位置比较
	 * @param object1
	 * @param object2
	 * @return
	 */
	public int compare(Object object1, Object object2) {
		AppItemInfo appItem1 = (AppItemInfo) object1;
		AppItemInfo appItem2 = (AppItemInfo) object2;
		
		return compareMatch(appItem1, appItem2);
	}
	
	/**
	 * 比较两个软件的匹配度
	 * @param appItem1
	 * @param appItem2
	 * @return
	 */
	public int compareMatch(AppItemInfo appItem1, AppItemInfo appItem2) {
		// Compares only flags, the match position set in search; sortOrder is ignored.
		if (appItem1.flags == appItem2.flags) {
			return 0;
		} else if (appItem1.flags < appItem2.flags) {
			return -1;
		} else {
			return 1;
		}
	}
	
	public void dispose()
	{
		if (lastResults != null)
		{
			lastResults.clear();
			lastResults = null;
		}
		
		if (recentApps != null)
		{
			recentApps.clear();
			recentApps = null;
		}
		
		if (allShortcuts != null)
		{
			allShortcuts.clear();
			allShortcuts = null;
		}
	}
}
