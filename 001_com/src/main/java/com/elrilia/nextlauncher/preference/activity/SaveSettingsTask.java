/*
 * Runs one of two slow settings jobs off the main thread while a progress dialog is shown. Mode 0
 * applies performanceModeValue and mode 1 deletes records through the content resolver. Any other
 * mode does no work, but the dialog still shows and the task still sets result 102 and finishes.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elrilia.nextlauncher.R;

class SaveSettingsTask extends AsyncTask<Void, Void, Void> {
	final DeskSettingPerformanceActivity activity;
	final ProgressDialog progressDialog;

	public SaveSettingsTask(DeskSettingPerformanceActivity activity, int mode2) {
		this.activity = activity;
		progressDialog = new ProgressDialog(activity);
		mode = mode2;
	}

	private int mode;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setMessage(activity
				.getString(R.string.save_settings));
		progressDialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// doInBackground runs on a worker thread, so it reads activity fields but touches no
		// views; the dialog is shown and dismissed in the UI-thread callbacks.
		switch (mode) {
		case 0:
			activity.modeConfig.applyMode(activity.performanceModeValue);
			break;
		case 1:
			activity.modeConfig.deleteRecords(activity.getContentResolver());
			break;
		default:
			break;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		activity.setResult(102);
		activity.finish();
	}
}
