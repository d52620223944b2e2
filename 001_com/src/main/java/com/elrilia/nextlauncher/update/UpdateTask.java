/*
 * Checks the update server in the background and, back on the main thread, either offers a newer
 * build for download or says the installed one is current. onPreExecute shows a spinner,
 * doInBackground fetches and parses the JSON, and onPostExecute takes the spinner down before
 * acting on the result. The activity and the progress dialog are shared between these callbacks
 * and release(), which a host can call first so that a late result finds no activity and stops.
 */
package com.elrilia.nextlauncher.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elrilia.nextlauncher.R;
import com.elrilia.util.DeviceInfo;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the update server for the latest version, {"versionCode", "versionName", "url"}. A newer
 * version is offered for download; otherwise the user is told this is the latest one.
 */
public class UpdateTask extends AsyncTask<String, Void, JSONObject> {

	static final String UPDATE_URL = "https://updates.example/ClientData/NLVersion";

	private Activity activity;
	private ProgressDialog progressDialog;

	public UpdateTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// Indeterminate and cancelable. The dialog is kept in a field so that onPostExecute or
		// release() can take it down.
		progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.check_version_lite),
				true, true);
	}

	/**
	 * Up to three tries; only a timeout leads to another one.
	 * 
	 * @return null when the server gives no version
	 */
	@Override
	protected JSONObject doInBackground(String... params) {
		// The loop also stops once the task is cancelled. Three timeouts in a row fall through to
		// the null return below.
		for (int i = 0; i < 3 && !isCancelled(); i++) {
			try {
				// A new client is built for each try.
				HttpClient client = new DefaultHttpClient();
				// Each try may wait 30 s to connect and 30 s between reads, so a run that times
				// out three times takes at least 90 s.
				client.getParams().setParameter("http.connection.timeout", 30000);
				client.getParams().setParameter("http.socket.timeout", 30000);
				HttpResponse response = client.execute(new HttpGet(UPDATE_URL));
				// Any status other than 200 ends the task at once, without another try.
				if (response.getStatusLine().getStatusCode() != 200) {
					return null;
				}
				// A body that is not a JSON object throws JSONException and gives null.
				return new JSONObject(EntityUtils.toString(response.getEntity(), "utf-8"));
			} catch (SocketTimeoutException e) {
				continue;
			} catch (JSONException e) {
				return null;
			} catch (Exception e) {
				// Any other failure, such as an unknown host or a refused connection, also ends
				// without retrying.
				return null;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject version) {
		dismissProgress();
		// release() sets activity to null, so a result that comes after it returns here.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Any failure reaches this point as null: a bad status, bad JSON, three timeouts or a
		// cancel.
		if (version == null) {
			Toast.makeText(activity, R.string.networkunavailible, Toast.LENGTH_SHORT).show();
			return;
		}
		// The click listener runs later and may outlive release(), so it captures this final copy
		// instead of reading the field.
		final Activity host = activity;
		final String url = version.optString("url", null);
		// A missing versionCode reads as 0, and a missing url leaves url null, so neither case
		// offers a download. For example, a server code of 42 against an installed 41 shows the
		// dialog, while 41 against 41 shows the toast.
		if (version.optInt("versionCode", 0) > DeviceInfo.getVersionCode(host) && url != null) {
			new AlertDialog.Builder(host).setTitle(R.string.update)
					.setMessage(version.optString("versionName", ""))
					.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UpdateDownloader.startDownload(host, "NextLauncher.apk", url, 1L,
									host.getString(R.string.app_name));
						}
					}).setNegativeButton(R.string.cancel, null).show();
		} else {
			Toast.makeText(host, R.string.update_last_version, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Safe to call twice, because the field is cleared here. release() and onPostExecute can both
	 * call it.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Lets go of the activity; a result that comes later shows nothing.
	 */
	public void release() {
		dismissProgress();
		activity = null;
	}
}
