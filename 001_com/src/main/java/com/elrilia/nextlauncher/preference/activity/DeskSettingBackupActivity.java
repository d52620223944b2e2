/*
 * Backup, restore and reset screen for the launcher's data. When the views are built, it looks for
 * a backup file in external storage. It shows that file's modification time on the backup item and
 * enables the restore item only if such a file was found. Each item click opens a confirmation
 * dialog whose OK listener is a separate class given this activity. The package-visible helpers
 * below copy files and shared preferences, delete the two databases and finish with RESULT_OK.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.util.AppUtils;

import com.elrilia.framework.DatabaseHelper;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.FileUtil;
import com.elrilia.nextlauncher.pref.font.FileCopyUtil;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.scene.framework.SceneDatabaseHelper;
import com.elrilia.util.StorageConstants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class DeskSettingBackupActivity extends DeskSettingBaseActivity
		implements View.OnClickListener {

	/** How many bytes from each file's end a backup copy starts with (FileCopyUtil.copyTail). */
	public static final int BACKUP_KEY = 16;

	DeskSettingItemBaseView backupItem;
	DeskSettingItemBaseView restoreItem;
	private DeskSettingItemBaseView resetItem;
	private DeskSettingItemBaseView goBackupItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_setting_backup);
		initViews();
	}

	@Override
	protected void initViews() {
		// hasBackup is read only here, and initViews runs only from onCreate, so the summary and
		// the restore item's state reflect the files present when the screen opened.
		boolean hasBackup = hasBackupFile();

		backupItem = (DeskSettingItemBaseView) findViewById(R.id.backup_desk_item);
		backupItem.setOnClickListener(this);
		if (hasBackup) {
			showBackupDetail();
		}

		restoreItem = (DeskSettingItemBaseView) findViewById(R.id.restore_db_item);
		restoreItem.setOnClickListener(this);
		restoreItem.setEnabled(hasBackup);

		resetItem = (DeskSettingItemBaseView) findViewById(R.id.reset_to_default_item);
		resetItem.setOnClickListener(this);

		goBackupItem = (DeskSettingItemBaseView) findViewById(R.id.more_go_backup_item);
		goBackupItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.backup_desk_item: {
			showBackupDialog();
			break;
		}

		case R.id.restore_db_item: {
			showRestoreDialog();
			break;
		}

		case R.id.reset_to_default_item: {
			showResetDialog();
			break;
		}

		case R.id.more_go_backup_item: {
			AppUtils.openBackupApp(this);
			break;
		}

		}

	}

	/**
	 * Cancel has a null listener, so it only dismisses the dialog; the restore and reset dialogs
	 * below follow the same pattern with their own OK listeners.
	 */
	private synchronized void showBackupDialog() {
		AlertDialog.Builder builder = new ThemedDialogBuilder(this);
		builder.setTitle(getString(R.string.attention_title));
		builder.setMessage(getString(R.string.backup_db_summary));

		builder.setPositiveButton(getString(R.string.ok),
				new DismissClickListener(this));

		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}

	private synchronized void showRestoreDialog() {
		AlertDialog.Builder builder = new ThemedDialogBuilder(this);
		builder.setTitle(getString(R.string.attention_title));
		builder.setMessage(getString(R.string.restore_db_dialog_summary));

		builder.setPositiveButton(getString(R.string.ok), new ShortcutChooserDialog(this));

		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}

	private synchronized void showResetDialog() {
		AlertDialog.Builder builder = new ThemedDialogBuilder(this);
		builder.setTitle(getString(R.string.attention_title));
		builder.setMessage(getString(R.string.resetDefault));

		builder.setPositiveButton(getString(R.string.ok), new ChoiceItemClickListener(this));

		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}

	/**
	 * Context.deleteDatabase results are ignored, so a missing database is not reported and the
	 * second deletion runs regardless.
	 */
	final void deleteDatabases() {
		deleteDatabase(DatabaseHelper.getDatabaseFileName());
		deleteDatabase(SceneDatabaseHelper.getDatabaseFileName());
	}

	/**
	 * Returns the intent that started this screen as the result data before closing.
	 */
	final void finishWithResult() {
		setResult(RESULT_OK, getIntent());
		finish();
	}

	/**
	 * Tries the backup directory first, then the database directory under the same root; if
	 * neither holds prefsName nothing changes. The existing prefs file is deleted before copying
	 * from offset 0, and exceptions are only printed, so callers get no failure signal.
	 */
	final void restoreSharedPrefs(String prefsName) {
		File backupFile = new File(StorageConstants.ROOT_DIR
				+ StorageConstants.BACKUP_DIR + "/" + prefsName);
		if (null == backupFile || !backupFile.exists()) {
			backupFile = new File(StorageConstants.ROOT_DIR
					+ StorageConstants.DATABASE_DIR + "/" + prefsName);
		}

		if (null != backupFile && backupFile.exists()) {
			File prefsFile = new File(Environment.getDataDirectory()
					+ "/data/" + getPackageName() + "/shared_prefs/"
					+ prefsName);
			if (prefsFile.exists()) {
				prefsFile.delete();
			}

			try {
				prefsFile.createNewFile();
				FileUtil.copyFileFrom(backupFile, prefsFile, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Creates the backup directory if needed and passes the app's shared_prefs file to
	 * FileUtil.appendFileTail with position 0; exceptions are printed and swallowed.
	 */
	final void backupSharedPrefs(String prefsName) {
		File prefsFile = new File(Environment.getDataDirectory() + "/data/"
				+ getPackageName() + "/shared_prefs/" + prefsName);

		String sBackupDir = StorageConstants.ROOT_DIR + StorageConstants.BACKUP_DIR;
		File backupDir = new File(sBackupDir);
		File file = new File(sBackupDir + "/" + prefsName);
		try {
			backupDir.mkdirs();
			file.createNewFile();
			FileUtil.appendFileTail(prefsFile, file, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies only regular files directly inside source_dir, skipping subdirectories and names
	 * containing "google_analytics". Null paths or a missing or non-directory source return
	 * silently, a negative startPos becomes 0, and existing targets are replaced. An IOException
	 * from createNewFile ends the loop and reaches the caller, leaving later files uncopied.
	 */
	public void copyFiles(String source_dir, String target_dir,
			boolean useAppendTail, int startPos) throws IOException {
		if (source_dir == null || target_dir == null)
			return;
		File source = new File(source_dir);
		if (source == null || !source.exists() || !source.isDirectory()) {
			return;
		}
		if (startPos < 0) {
			startPos = 0;
		}

		File target = new File(target_dir);
		target.mkdirs();

		File[] files = source.listFiles();
		if (null != files && files.length > 0) {
			int len = files.length;
			for (int i = 0; i < len; i++) {
				File sf = files[i];
				if (sf.isFile()) {
					String name = sf.getName();
					if (name.contains("google_analytics")) {
						continue;
					}
					File targetFile = new File(target_dir + "/" + name);
					if (targetFile.exists()) {
						targetFile.delete();
					}
					targetFile.createNewFile();
					if (useAppendTail) {
						FileCopyUtil.copyTail(sf, targetFile, startPos);
					} else {
						FileCopyUtil.copyFromOffset(sf, targetFile, startPos);
					}
				}
			}
		}
	}

	/**
	 * Stops at the first existing candidate: launcher.db in the database dir, then
	 * NextLauncher_Data there, then NextLauncher_Data under the root. Only that one is checked
	 * with isFile, so a directory at an earlier candidate gives false even if a later file exists.
	 * getBackupTime repeats this chain and must stay in step.
	 */
	final boolean hasBackupFile() {
		boolean result = false;
		File backupFile = null;
		String backupDir = StorageConstants.DATABASE_DIR;
		// launcher.db
		backupFile = new File(StorageConstants.ROOT_DIR + backupDir + "/launcher.db");
		if (null == backupFile || !backupFile.exists()) {
			backupFile = new File(StorageConstants.ROOT_DIR + backupDir
					+ "/NextLauncher_Data");
			if (null == backupFile || !backupFile.exists()) {
				backupFile = new File(StorageConstants.ROOT_DIR,
						"NextLauncher_Data");
			}
		}

		if (backupFile != null && backupFile.exists() && backupFile.isFile()) {
			result = true;
		}

		return result;
	}

	/**
	 * The time is appended with no separator; a null time leaves the layout's summary unchanged.
	 */
	final void showBackupDetail() {

		String backupTime = getBackupTime();

		if (backupTime != null) {
			String summary = getResources().getString(R.string.summary_backupdetail) + backupTime;
			backupItem.setSummary(summary);
		}
	}

	/**
	 * Same candidates as hasBackupFile but without the isFile check. lastModified is formatted in
	 * the default time zone on a 24-hour clock, and null is returned when no candidate exists.
	 */
	private String getBackupTime() {
		File file = null;
		String backupDir = StorageConstants.DATABASE_DIR;
		// launcher.db
		file = new File(StorageConstants.ROOT_DIR + backupDir + "/launcher.db");
		if (null == file || !file.exists()) {
			file = new File(StorageConstants.ROOT_DIR + backupDir
					+ "/NextLauncher_Data");
			if (null == file || !file.exists()) {
				file = new File(StorageConstants.ROOT_DIR,
						"NextLauncher_Data");
			}
		}

		String time = null;
		if (file != null && file.exists()) {
			long lastModified = file.lastModified();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = formatter.format(lastModified);
		}

		return time;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
