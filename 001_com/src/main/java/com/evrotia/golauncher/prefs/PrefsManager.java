/*
 * Routes each key to the Prefs for its file, taken from PrefsConfig.fileMap, and batches writes.
 * putBoolean edits that Prefs and records it in cache, and flush passes a FlushTask to
 * ThreadManager to save and clear what is cached. Prefs objects live in a static map keyed by file
 * name, so every manager shares one per file, built with the context of the first manager that
 * asked. A put is not seen by getBoolean until that save runs, because SharedPreferences reads
 * ignore uncommitted editor changes.
 */
package com.evrotia.golauncher.prefs;

import android.content.Context;

import com.evrotia.golauncher.thread.ThreadManager;

import java.util.HashMap;

/**
 * <pre>
 * 1. 此类管理所有SharedPreferences相关的读写
 * 2. PrefsConfig中未定义的key默认来自“desk”文件
 * </pre>
 * 
 * 
 */
public class PrefsManager {
	/** editor缓存 */
	HashMap cache;

	/** 锁 */
	final static byte[] LOCK = new byte[0];

	private Context context;

	/** 按文件名缓存的Prefs集合 */
	private final static HashMap instances = new HashMap();

	public PrefsManager(Context context) {
		this.context = context;
		cache = new HashMap();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getPrefs(key).getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		Prefs prefs = getPrefs(key);
		prefs.putBoolean(key, value);
		cachePrefs(prefs);
	}

	/**
	 * 获取sharedPreference
	 * 如果文件为在PrefsConfig中指定，则使用默认文件"desk"，如果默认文件不存在则会自动创建（内部处理）
	 * 
	 */
	public Prefs getPrefs(String key) {
		// For example, "check" gives "autocheck", while a key missing from fileMap, such as
		// "has_restore_flag", gives "desk".
		String fileName = (String) PrefsConfig.fileMap.get(key);
		if (fileName == null) {
			fileName = "desk";
		}
		Prefs prefs = (Prefs) instances.get(fileName);
		if (prefs == null) {
			prefs = new Prefs(context, fileName, Context.MODE_PRIVATE);
			instances.put(fileName, prefs);
		}
		return prefs;
	}

	public void flush() {
		ThreadManager.execute(new FlushTask(this));

	}

	/**
	 * Entries are keyed by Prefs.toString, which Prefs leaves as Object's identity form, so each
	 * Prefs object takes at most one entry.
	 */
	private void cachePrefs(Prefs prefs) {
		synchronized (LOCK) {
			// 如果key对应的PrefFile相同，那么put会覆盖旧值
			cache.put(prefs.toString(), prefs);
		}
	}
}
