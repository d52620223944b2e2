/*
 * Builds DeskSettingBackupActivity, adds a marker table to the launcher's database file, and runs
 * backup and then restore through the screen's items and their confirmation dialogs. The backup
 * file under StorageConstants is compared byte by byte with the expected encoding; then the table
 * is emptied and a new screen restores it. Counting the marker rows afterwards shows that the
 * database file came back from the backup. Both steps finish later, so clickAndConfirm keeps
 * polling until its check passes.
 */
package com.elrilia.nextlauncher.preference.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.elrilia.framework.DatabaseHelper;
import com.elrilia.nextlauncher.R;
import com.elrilia.util.StorageConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/** The backup screen writes the launcher database in the backup encoding and restores it. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

	/**
	 * read can return fewer bytes than requested, so the loop continues from n until the array is
	 * full.
	 */
	private static byte[] read(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		byte[] data = new byte[(int) file.length()];
		int n = 0;
		while (n < data.length) {
			n += in.read(data, n, data.length - n);
		}
		in.close();
		return data;
	}

	/** Clicks a setting item, then OK in its dialog, and waits until the worker's result is shown. */
	private static void clickAndConfirm(DeskSettingBackupActivity activity, int item, Runnable check)
			throws InterruptedException {
		activity.findViewById(item).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Up to 100 rounds of a 20 ms sleep and a looper drain; an AssertionError only means
		// another round, and the final call after the loop lets a last failure reach the test.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				check.run();
				return;
			} catch (AssertionError e) {
				// the worker is not done yet
			}
		}
		check.run();
	}

	private static int rows(SQLiteDatabase db) {
		// count(*) always yields exactly one row, so moveToFirst needs no check.
		Cursor c = db.rawQuery("select count(*) from backup_check", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void backupIsEncodedAndRestoresTheData() throws Exception {
		final DeskSettingBackupActivity activity = Robolectric.buildActivity(DeskSettingBackupActivity.class)
				.setup().get();
		File dbFile = activity.getDatabasePath(DatabaseHelper.getDatabaseFileName());
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		// The marker table and its one row are what the restore must bring back.
		db.execSQL("create table backup_check (name text)");
		db.execSQL("insert into backup_check values ('kept')");
		db.close();
		final byte[] original = read(dbFile);
		// Restore starts disabled, so its being enabled later shows that the backup was written.
		assertFalse(activity.restoreItem.isEnabled());

		clickAndConfirm(activity, R.id.backup_desk_item, new Runnable() {
			public void run() {
				assertTrue(activity.restoreItem.isEnabled());
			}
		});
		byte[] stored = read(new File(StorageConstants.ROOT_DIR + StorageConstants.DATABASE_DIR,
				DatabaseHelper.getDatabaseFileName()));
		// The backup encoding: the last BACKUP_KEY bytes first, then the whole file.
		int key = DeskSettingBackupActivity.BACKUP_KEY;
		// With a key of K the stored file is K bytes longer; for example, a 4096-byte database
		// with K = 16 gives 4112 bytes, whose first 16 equal the database's last 16.
		assertEquals(original.length + key, stored.length);
		assertArrayEquals(Arrays.copyOfRange(original, original.length - key, original.length),
				Arrays.copyOfRange(stored, 0, key));

		db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, 0);
		// Emptying the table gives the later count its meaning: it is 1 only if the backup's data
		// replaced the live file.
		db.execSQL("delete from backup_check");
		db.close();

		// a new screen finds the backup and offers restore
		final DeskSettingBackupActivity again = Robolectric.buildActivity(DeskSettingBackupActivity.class)
				.setup().get();
		// The new screen enables restore as soon as it is created, because the backup file now
		// exists.
		assertTrue(again.restoreItem.isEnabled());
		clickAndConfirm(again, R.id.restore_db_item, new Runnable() {
			public void run() {
				assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
			}
		});
		db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, 0);
		// One row means the marker came back from the backup.
		assertEquals(1, rows(db));
		db.close();
	}
}
