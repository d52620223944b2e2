/*
 * Keeps the renewal state in two stores, a database table and a Properties file, and serves it to
 * RenewalManager as its RenewalStateHolder. onPause loads the database row and falls back to the
 * file, copying a paid state from either store into the other. If the state is still unpaid it
 * marks it paid at the current version, then extends a payment under a year old to a newer app
 * version. Last, it has RenewalManager load its function table. saveState writes both stores.
 */
package com.elrilia.nextlauncher.callback;

import com.elrilia.data.provider.DataUris;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrilia.util.DeviceInfo;
import com.elrilia.util.StorageConstants;
import com.elrilia.framework.LauncherDataManager;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.StoreScreenController;
import com.elrilia.framework.RenewalStateHolder;
import com.elrilia.nextlauncher.lite.FeatureFlags;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Properties;

public class RenewalStore extends StoreScreenController implements RenewalStateHolder {

	private RenewalState state = new RenewalState();

	public RenewalStore(LauncherDataManager host) {
		super(host);
	}

	@Override
	public void onPause() {
		// The file is read only when the row is missing or unpaid, and a paid file state is
		// inserted back into the database.
		loadFromDatabase(state);
		if (!state.isPaid()) {
			loadFromFile(state);
			if (state.isPaid()) {
				insertToDatabase(state);
			}
		} else {
			// A paid database state overwrites the file so the two stores agree.
			saveToFile(state);
		}
		// If the state is still unpaid after both sources, the current version and time are
		// stamped as paid and written to both stores.
		if (!state.isPaid()) {
			Context context = LauncherApplication.getInstance().getApplicationContext();
			state.lastVersion = DeviceInfo.getVersionCode(context);
			state.paidTime = System.currentTimeMillis();
			state.paidVersion = state.lastVersion;
			insertToDatabase(state);
			saveToFile(state);
		}
		refreshExpiry();

		LauncherApplication.getRenewalManager().loadFuncs();
	}

	// A newer app version inherits the paid status while the payment is less than a year old.
	private void refreshExpiry() {
		int currentVersion = DeviceInfo.getVersionCode(LauncherApplication.getInstance().getApplicationContext());
		if (currentVersion > state.lastVersion) {
			Calendar now = Calendar.getInstance();
			Calendar paid = Calendar.getInstance();
			now.setTimeInMillis(System.currentTimeMillis());
			paid.setTimeInMillis(state.paidTime);
			// Calendar field 1 is YEAR, so a payment at time T stays valid until T plus one
			// calendar year.
			paid.set(1, paid.get(1) + 1);
			if (paid.after(now)) {
				state.lastVersion = currentVersion;
				state.paidVersion = currentVersion;
				saveState();
			}
		}
	}

	private void loadFromDatabase(RenewalState state) {
		Cursor cursor = null;
		try {
			cursor = host.queryItems(DataUris.PAY_FOR_UPDATE, null, null, null, null);
			// Only the first row is read, and with no row the state keeps its previous values.
			if (cursor != null && cursor.moveToNext()) {
				state.loadFromCursor(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onResume() {
	}

	private void loadFromFile(RenewalState state) {
		// Debug builds never read or write the file, so only the database is used.
		if (FeatureFlags.debug) {
			return;
		}
		if (state != null) {
			File file = new File(StorageConstants.RENEWAL_FILE);
			if (file.exists()) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					if (fis != null) {
						Properties props = new Properties();
						props.load(fis);
						state.loadFromProperties(props);
					}
				} catch (FileNotFoundException e1) {
					return;
				} catch (IOException e2) {
					return;
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e3) {
							e3.printStackTrace();
						}
					}
				}
			}
		}
	}

	private void insertToDatabase(RenewalState state) {
		ContentValues stateValues = new ContentValues();
		this.state.saveToValues(stateValues);
		// Inserts a new row, whereas updateDatabase rewrites existing rows.
		host.insertRecord(DataUris.PAY_FOR_UPDATE, stateValues);
	}

	private void saveToFile(RenewalState state) {
		if (FeatureFlags.debug) {
			return;
		}
		if (state != null) {
			File configDir = new File(StorageConstants.ROOT_DIR);
			FileOutputStream fos = null;
			try {
				if (!configDir.exists()) {
					// Creates the root directory on first write. Open or write failures are
					// swallowed, which leaves the database as the only copy.
					configDir.mkdirs();
				}
				fos = new FileOutputStream(StorageConstants.RENEWAL_FILE);
				if (fos != null) {
					Properties props = new Properties();
					state.saveToProperties(props);
					props.store(fos, "Do Not Modify");
				}
			} catch (FileNotFoundException e1) {
				return;
			} catch (IOException e2) {
				return;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e3) {
						e3.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public RenewalState getState() {
		// Returns the live object, so a caller's edits persist only once saveState runs.
		return state;
	}

	public void updateDatabase() {
		ContentValues stateValues = new ContentValues();
		state.saveToValues(stateValues);
		// A null selection updates every row of the table.
		host.updateRecords(DataUris.PAY_FOR_UPDATE, stateValues, null, null);
	}

	@Override
	public void saveState() {
		updateDatabase();
		saveToFile(state);
	}

}
