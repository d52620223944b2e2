/*
 * Singleton over the lock table's hidden_apps row, read and written through the content resolver.
 * A write updates that row, or inserts it when no row matched. A read builds a PasswordInfo and
 * adds the in-memory locked flag. Saving a pattern or turning the lock on locks the apps;
 * setLocked(false) after a right pattern unlocks them until then.
 */
package com.elrilia.nextlauncher.password;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elrilia.data.provider.DataUris;

/**
 * Keeps the hidden apps lock in the launcher database's lock table (one row). The pattern is kept
 * as its hash (PasswordStorage.hashPassword). Whether the apps are unlocked lasts until locked
 * again or the process ends.
 */
public class PasswordManager {
	static final String TABLE = "lock";
	/**
	 * The key_id of the one row this class reads and writes.
	 */
	static final String KEY = "hidden_apps";
	/** The lock table of launcher.db, through its provider, which creates the database when first used. */
	static final Uri LOCK = Uri.withAppendedPath(DataUris.CONTENT_URI, TABLE);
	private static PasswordManager instance;

	final Context context;
	/**
	 * Kept only in memory, so a new process starts locked.
	 */
	private boolean locked = true;

	private PasswordManager(Context context) {
		// The application context, when there is one, keeps the singleton from holding on to an
		// activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * The context of the first caller is the one kept.
	 */
	public static synchronized PasswordManager getInstance(Context context) {
		if (instance == null) {
			instance = new PasswordManager(context);
		}
		return instance;
	}

	/**
	 * Null when nothing was ever stored.
	 */
	public PasswordInfo getPasswordInfo() {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(LOCK, null, "key_id = ?", new String[] {KEY}, null);
			// Only the first matching row is read.
			if (c == null || !c.moveToFirst()) {
				return null;
			}
			PasswordInfo info = new PasswordInfo();
			// A missing column gives index -1 and makes the read fail; that is caught below and
			// returns null.
			info.password = c.getString(c.getColumnIndex("password"));
			info.email = c.getString(c.getColumnIndex("email_address"));
			info.enabled = c.getInt(c.getColumnIndex("is_use")) == 1;
			info.promptCount = c.getInt(c.getColumnIndex("toast_count"));
			info.locked = locked;
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Updates the row, inserting it first when there is none.
	 */
	private void update(ContentValues values) {
		try {
			// update returns the number of rows changed; when it is none, key_id is added so that
			// later queries find the inserted row.
			if (context.getContentResolver().update(LOCK, values, "key_id = ?", new String[] {KEY}) <= 0) {
				values.put("key_id", KEY);
				context.getContentResolver().insert(LOCK, values);
			}
		} catch (Exception e) {
			// Failures are only printed; the caller is not told.
			e.printStackTrace();
		}
	}

	/**
	 * Stores a new pattern (PasswordStorage.cellsToString form) and turns the lock on.
	 */
	public void savePassword(String pattern) {
		ContentValues values = new ContentValues();
		// The hash is stored, not the pattern; checkPassword hashes the same way to compare.
		values.put("password", new String(PasswordStorage.hashPassword(pattern)));
		values.put("is_use", 1);
		update(values);
		locked = true;
	}

	public void saveEmail(String email) {
		ContentValues values = new ContentValues();
		values.put("email_address", email);
		update(values);
	}

	/**
	 * Whether the pattern is the stored one; false when none is stored.
	 */
	public boolean checkPassword(String pattern) {
		PasswordInfo info = getPasswordInfo();
		if (info == null || info.password == null || pattern == null) {
			return false;
		}
		// Both sides go through hashPassword and new String, so equal patterns give equal strings.
		return info.password.equals(new String(PasswordStorage.hashPassword(pattern)));
	}

	public void increasePromptCount() {
		PasswordInfo info = getPasswordInfo();
		ContentValues values = new ContentValues();
		// Read, then write: with no row, the count starts at 0 and is stored as 1.
		values.put("toast_count", (info == null ? 0 : info.promptCount) + 1);
		update(values);
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setPasswordEnabled(boolean enabled) {
		ContentValues values = new ContentValues();
		values.put("is_use", enabled ? 1 : 0);
		update(values);
		// Turning the lock on locks the apps now; turning it off leaves them unlocked.
		locked = enabled;
	}
}
