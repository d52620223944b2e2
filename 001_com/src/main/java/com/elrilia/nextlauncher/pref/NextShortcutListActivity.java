/*
 * Lets the user pick a shortcut from a list and returns it to the caller with RESULT_OK. Each
 * onStart shows a progress dialog and starts a ShortcutLoadThread, and onDestroy removes any
 * queued message 1000 under the lock. A row tap builds the result from the title, row, intent, its
 * URI and the id in a bundle, plus app_intent and app_name extras.
 */
package com.elrilia.nextlauncher.pref;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.R;
import com.elrilia.util.ItemComparator;

import java.util.ArrayList;
import java.util.List;

public class NextShortcutListActivity extends ListActivity implements AdapterView.OnItemClickListener {
	ShortcutListAdapter adapter = null;
	Object lock;
	List shortcuts;
	private ProgressDialog progressDialog = null;
	Handler handler = new ShortcutListHandler(this);

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setTitle(R.string.applist);
		shortcuts = new ArrayList();
		adapter = new ShortcutListAdapter(this, this);
		// onStart runs after onCreate, so the lock exists before any load is started.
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
		loadShortcuts();
	}

	public void loadShortcuts() {
		showProgress();
		ShortcutLoadThread s = new ShortcutLoadThread(this);
		s.start();
	}

	private void showProgress() {
		// Only one dialog is shown at a time; repeated starts reuse it.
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
			// Cleared even when dismiss throws, so the next load opens a new dialog.
			progressDialog = null;
		}
	}

	final void sortShortcuts(List list) {
		if (list != null) {
			try {
				// Sorts in place by title, ascending; an exception is printed, not thrown.
				ItemComparator.sort(list, "getTitle", null, null, "ASC");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void onDestroy() {
		// The lock makes teardown wait for any holder of it to finish, and removing message 1000
		// drops a queued result.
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

		// id is the tapped row position and is used directly as the list index.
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

		// The starting intent is reused for the result; with a null item, only an empty bundle is
		// added.
		intent.putExtras(b);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
