/*
 * Asks a remote endpoint in the background whether renewals are open, then on the UI thread sets
 * the RenewalManager switch to match. fetchStatus yields 1 when renewals_status is "open", 0 for
 * any other value, and -1 when no body arrives or the JSON cannot be read. applyStatus ignores -1
 * and calls setEnabled only when the answer differs from the current state.
 */
package com.elrilia.nextlauncher.callback;

import android.os.AsyncTask;

import com.elrilia.framework.LauncherApplication;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RenewalStatusTask extends AsyncTask<Void, Void, Integer> {

	@Override
	protected void onPostExecute(Integer result) {
		applyStatus(result);
	}

	protected Integer fetchStatus(Void... params) {
		int retryCounter = 0;
		int maxRetryTwices = 3;
		String json = null;
		// A socket timeout or a non-200 reply tries again, up to three attempts, and any other
		// exception gives up at once.
		while (retryCounter < maxRetryTwices) {
			retryCounter++;
			HttpResponse response;
			try {
				HttpGet httpGet = new HttpGet("http://updates.example/ClientData/NLRC");
				HttpClient client = new DefaultHttpClient();
				// Connect and read timeouts are both 30 seconds.
				client.getParams().setParameter("http.connection.timeout", 30000);
				client.getParams().setParameter("http.socket.timeout", 30000);
				response = client.execute(httpGet);
				if (response.getStatusLine().getStatusCode() == 200) {
					json = EntityUtils.toString(response.getEntity(), "utf-8");
					break;
				}
			} catch (SocketTimeoutException e) {
				continue;
			} catch (Exception e) {
				break;
			}
		}
		if (json != null) {
			try {
				return new JSONObject(json).getString("renewals_status").equals("open") ? 1 : 0;
			} catch (JSONException e) {
			}
		}
		return -1;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return fetchStatus(params);
	}

	protected void applyStatus(Integer status) {
		if (status != -1) {
			boolean state = status == 1;
			// Skipping an unchanged state avoids a needless save and listener round.
			if (state != LauncherApplication.getRenewalManager().isEnabled()) {
				LauncherApplication.getRenewalManager().setEnabled(state);
			}
		}
	}

}
