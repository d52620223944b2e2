/*
 * Lets the user pick a shortcut from a title-sorted list and hands it back to the caller. onStart
 * shows a progress dialog and starts AppListLoader, which loads and sorts the list off the main
 * thread and posts it as message 1000. AppListHandler then swaps the list into shortcuts, attaches
 * the adapter and dismisses the dialog. A row tap returns the shortcut's details with RESULT_OK.
 */
package com.elrilia.nextlauncher.pref;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.util.ItemComparator;

import java.util.ArrayList;
import java.util.List;

public class AppList extends ListActivity implements AdapterView.OnItemClickListener {
	AppListAdapter adapter = null;
	Object lock;
	List shortcuts;
	private ProgressDialog progressDialog = null;
	Handler handler = new AppListHandler(this);

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		EffectPrefs prefs = LauncherApplication.getSettingsManager().getEffectPrefs();
		// The window follows the full-screen effect setting each time the activity is created.
		if (prefs.isFullScreen()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (!prefs.isFullScreen()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setTitle(R.string.applist);

		// The list stays empty until the loaded one is swapped in, so the adapter reports 0 rows.
		shortcuts = new ArrayList();

		adapter = new AppListAdapter(this, this);
		// The lock exists before onStart starts AppListLoader, whose list the handler swaps in under it.
		lock = new Object();
		initListView();
	}

	private void initListView() {
		ListView list = getListView();
		list.setFastScrollEnabled(true);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back to the activity loads and sorts the list again.
		loadApps();
	}

	public void loadApps() {
		showProgress();
		AppListLoader loader = new AppListLoader(this);
		loader.start();
	}

	private void showProgress() {
		// Only one dialog is shown at a time: a second start while loading reuses the one already
		// shown.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, null, getString(R.string.sort_processing), true);
		}
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even if dismiss throws, so the next load shows a fresh dialog.
			progressDialog = null;
		}
	}

	final void sortShortcuts(List list) {
		if (list != null) {
			try {
				// Sorts in place by title, ascending; an exception is printed, not thrown, so
				// loading still completes.
				ItemComparator.sort(list, "getTitle", null, null, "ASC");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void onDestroy() {
		// Holding the lock makes teardown wait for a list swap in progress; removing message 1000
		// drops a loaded list that is still queued.
		synchronized (lock) {
			adapter = null;
			cancelPendingMessages();
			super.onDestroy();
		}
	}

	private void cancelPendingMessages() {
		if (handler != null) {
			handler.removeMessages(1000);
		}
	}

	public void onItemClick(AdapterView parent, View view, int id, long rowid) {
		if (shortcuts == null) {
			finish();
			return;
		}
		Intent intent = getIntent();
		Bundle b = new Bundle();

		// id is the tapped position and is used directly as an index into shortcuts.
		ShortcutInfo item = (ShortcutInfo) shortcuts.get(id);
		if (item != null) {
			b.putString("title", item.title);
			b.putInt("row", id);
			b.putParcelable("intent", item.intent);
			b.putString("uri", item.intent.toURI());
			b.putLong("id", item.id);

			intent.putExtra("app_intent", item.intent);
			intent.putExtra("app_name", item.title);
		}

		// The result reuses the starting intent, with the shortcut both in the bundle and as
		// app_intent and app_name extras. If the item is null, only an empty bundle is added.
		intent.putExtras(b);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
