package com.elrilia.nextlauncher.pref;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elrilia.nextlauncher.preference.activity.DeskSettingBackupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** Job 15: settings and data are backed up to files in the backup encoding and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackupRestoreTest {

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

	@Test
	public void backupIsEncodedAndRestoresTheData() throws IOException {
		File root = RuntimeEnvironment.getApplication().getCacheDir();
		File data = new File(root, "databases");
		data.mkdirs();
		byte[] db = new byte[100];
		for (int i = 0; i < db.length; i++) {
			db[i] = (byte) i;
		}
		FileOutputStream out = new FileOutputStream(new File(data, "launcher.db"));
		out.write(db);
		out.close();

		BackUpSettingActivity activity = Robolectric.buildActivity(BackUpSettingActivity.class).get();
		File backup = new File(root, "backup");
		activity.copyFiles(data.getPath(), backup.getPath(), true, DeskSettingBackupActivity.BACKUP_KEY);
		byte[] stored = read(new File(backup, "launcher.db"));
		assertFalse(Arrays.equals(db, stored));
		// The backup starts with the last BACKUP_KEY bytes, then the whole file.
		assertArrayEquals(Arrays.copyOfRange(db, 100 - DeskSettingBackupActivity.BACKUP_KEY, 100),
				Arrays.copyOfRange(stored, 0, DeskSettingBackupActivity.BACKUP_KEY));

		File restored = new File(root, "restored");
		activity.copyFiles(backup.getPath(), restored.getPath(), false, DeskSettingBackupActivity.BACKUP_KEY);
		assertArrayEquals(db, read(new File(restored, "launcher.db")));
		assertTrue(new File(restored, "launcher.db").length() == 100);
	}
}
