/*
 * Asks a theme-store endpoint by HTTP POST whether new themes exist since a saved timestamp, and
 * saves the timestamp the server returns for the next check. The request runs synchronously on the
 * calling thread.
 */
package com.elrilia.nextlauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.evrotia.golauncher.theme.themestore.ThemeStoreProtocol;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ThemeStoreChecker {
	public static boolean hasNewThemes(Context context) {
		// The rd parameter holds the current time in milliseconds, so each request URL differs.
		String data = "http://themestore.example:80/launcherzthemestore/common?funid=4&rd=" + System.currentTimeMillis();
		SharedPreferences sp = context.getSharedPreferences("themestore", Context.MODE_PRIVATE);
		// Zero when no timestamp has been saved yet.
		long lasttime = sp.getLong("lasttime", 0);
		
		boolean newThemes = false;
		HttpPost post = new HttpPost(data);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("handle", "0"));
		params.add(new BasicNameValuePair("data", ThemeStoreProtocol.buildRequestData(context, String.valueOf(lasttime)).toString()));
		params.add(new BasicNameValuePair("shandle", "0"));
		params.add(new BasicNameValuePair("lasttime", String.valueOf(lasttime)));
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			HttpResponse resp = client.execute(post);
			// Only a 200 response is parsed; any other status returns false and keeps the stored
			// timestamp.
			if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(resp.getEntity());
				JSONObject object = new JSONObject(result);
				JSONObject json = object.getJSONObject("datas");
				if(json.getInt("newthemes") > 0) {
					newThemes = true;
				}
				
				Editor editor = sp.edit();
				// The server's lasttime replaces the stored one, and the next request sends it.
				editor.putLong("lasttime", json.getLong("lasttime"));
				editor.commit();
			}
		} catch(Exception e) {
			;
		}
		// Any exception is ignored. A failure before newthemes is read returns false; a failure
		// saving lasttime after a positive count still returns true.
		return newThemes;
	}

}
