/*
 * Offers backup, restore and reset-to-default actions for launcher data. A click only opens a
 * confirmation dialog, and the work runs in the positive-button listener classes, which receive
 * this activity. Those listeners can use the package-level helpers here: finishWithResult,
 * deleteLauncherDatabase, showBackupSummary and copyFiles. Restore is enabled, and the backup
 * summary filled in, only when a backup is found on the SD card. copyFiles encrypts or decrypts
 * each file of one directory into another using an integer key.
 */
package com.elrilia.nextlauncher.pref;

import com.elrilia.util.StorageConstants;

import com.elrilia.framework.DatabaseHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.config.SettingParser;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class BackUpSettingActivity extends PreferenceActivity implements
		OnPreferenceClickListener {

	boolean busy = false;
	private Preference backupPref;
	private Preference resetPref;
	Preference restorePref;
	Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		addPreferencesFromResource(R.xml.backup_setting);

		backupPref = findPreference(getString(R.string.key_backup_db));
		backupPref.setOnPreferenceClickListener(this);
		// The same lookup decides both the summary text and whether restore can be selected.
		boolean enabled = hasLauncherDatabase();
		if (enabled) {
			showBackupSummary();
		}

		restorePref = findPreference(getString(R.string.key_restore_db));
		restorePref.setOnPreferenceClickListener(this);
		restorePref.setSelectable(enabled);
		restorePref.setEnabled(enabled);
		
		resetPref = findPreference(getString(R.string.key_reset_to_default));
		resetPref.setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == backupPref) {
			showBackupDialog();
		} else if (preference == restorePref) {
			showRestoreDialog();
		} else if (preference == resetPref) {
			showResetDialog();
		}
		// Returning false does not consume the click, so the framework can continue its default
		// handling, such as a preference intent.
		return false;
	}

	synchronized void showBackupDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.attention_title));
		builder.setMessage(getString(R.string.backup_db_summary));
		builder.setPositiveButton(getString(R.string.ok), new BackupDialogListener(this));
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}

	synchronized void showRestoreDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.attention_title));
		builder.setMessage(getString(R.string.restore_db_dialog_summary));
		builder.setPositiveButton(getString(R.string.ok), new RestoreDialogListener(this));
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}
	
	synchronized void showResetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.attention_title));
		builder.setMessage(getString(R.string.resetDefault));
		builder.setPositiveButton(getString(R.string.ok), new ResetDialogListener(this));
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}

	final void finishWithResult() {
		// Hands the starting intent back to the caller with RESULT_OK before closing.
		setResult(RESULT_OK, getIntent());
		finish();
	}

	final void deleteLauncherDatabase() {
		// Deletes the app's private database whose name DatabaseHelper supplies, not the backup
		// copy on the SD card.
		deleteDatabase(DatabaseHelper.getDatabaseFileName());
	}

	/**
	 * Looks for a backup in three places, in this order: launcher.db in the db folder, a
	 * NextLauncher_Data entry in that folder, then NextLauncher_Data directly under the SD root.
	 * It returns true if the last path tried exists.
	 */
	final boolean hasLauncherDatabase() {
		File bf = null;
		// first seek launcher.db
		bf = new File(StorageConstants.SDCARD_ROOT + "/NextLauncher_Data/db" + "/" + "launcher.db");
		if (bf == null || !bf.exists()) {
			bf = new File(StorageConstants.SDCARD_ROOT + "/NextLauncher_Data/db" + "/"
					+ "NextLauncher_Data");
			if (bf == null || !bf.exists()) {
				bf = new File(StorageConstants.SDCARD_ROOT,
						"NextLauncher_Data");
			}
		}
		if (bf == null || !bf.exists()) {
			return false;
		}
		return true;
	}

	/**
	 * Uses the same three-place search as hasLauncherDatabase. It returns null when nothing
	 * exists, otherwise the last-modified time of the found file formatted for the default locale.
	 */
	private String getDatabaseModifiedTime() {
		File bf = null;
		// first seek launcher.db
		bf = new File(StorageConstants.SDCARD_ROOT + "/NextLauncher_Data/db" + "/" + "launcher.db");
		if (bf == null || !bf.exists()) {
			bf = new File(StorageConstants.SDCARD_ROOT + "/NextLauncher_Data/db" + "/"
					+ "NextLauncher_Data");
			if (bf == null || !bf.exists()) {
				bf = new File(StorageConstants.SDCARD_ROOT,
						"NextLauncher_Data");
			}
		}
		long time = 0;
		if (bf == null || !bf.exists()) {
			return null;
		}
		time = bf.lastModified();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		Date date = calendar.getTime();
		return date.toLocaleString();
	}

	final void showBackupSummary() {
		String timeSuffix = getDatabaseModifiedTime();
		// A null time leaves the summary from the resource unchanged. Otherwise the time is
		// appended to the detail prefix.
		if (timeSuffix != null) {
			String summary = getResources().getString(
					R.string.summary_backupdetail)
					+ timeSuffix;
			backupPref.setSummary(summary);
		}
	}
	
	/**
	 * Copies each regular file directly inside sourcePath into targetPath, creating the target
	 * directories if needed. Each file passes through SettingParser encryption when enCrypt is
	 * true, or decryption otherwise. A null path, or a source that is missing or not a directory,
	 * makes the call do nothing. A negative key becomes 0, and subdirectories are not descended
	 * into.
	 */
	public void copyFiles(String sourcePath, String targetPath, boolean enCrypt, int key) throws IOException {
		if (sourcePath == null) {
			return;
		}
		if (targetPath == null) {
			return;
		}
		File dir = new File(sourcePath);
		if (dir == null || !dir.exists() || !dir.isDirectory()) {
			return;
		}
		File[] files = null;
		if (key < 0) {
			key = 0;
		}

		new File(targetPath).mkdirs();
		files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					String fileName = file.getName();
					// Files whose names contain google_analytics are left out. An existing target
					// is deleted and recreated empty before the transform writes into it.
					if (!fileName.contains("google_analytics")) {
						File newFile = new File(targetPath + "/" + fileName);
						if (newFile.exists()) {
							newFile.delete();
						}
						newFile.createNewFile();
						if (enCrypt) {
							SettingParser.encryptFile(file, newFile, key);
						} else {
							SettingParser.decryptFile(file, newFile, key);
						}
					}

				}
			}
		}
	}
}
