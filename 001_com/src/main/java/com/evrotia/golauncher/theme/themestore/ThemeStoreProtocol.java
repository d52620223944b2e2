/*
 * Builds a JSON object that holds a "phead" object and the caller's lasttime string. The "phead"
 * object carries device and app details from DeviceInfo and Build.
 */
package com.evrotia.golauncher.theme.themestore;

import android.content.Context;
import android.os.Build;

import com.elrilia.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request body of the theme store: the device head ("phead") and the time of the last answer.
 */
public class ThemeStoreProtocol {

	public static JSONObject buildRequestData(Context context, String lasttime) {
		JSONObject data = new JSONObject();
		JSONObject phead = new JSONObject();
		try {
			phead.put("uid", DeviceInfo.getUidString(context));
			phead.put("aid", DeviceInfo.getAndroidId());
			phead.put("lang", DeviceInfo.getLanguage(context));
			phead.put("local", DeviceInfo.getSimCountry(context));
			phead.put("channel", DeviceInfo.getUidAsInt(context));
			phead.put("sys", Build.MODEL);
			phead.put("sdk", Build.VERSION.SDK_INT);
			phead.put("cversion", DeviceInfo.getVersionCode(context));
			data.put("phead", phead);
			// org.json's put removes the key for a null value, so a null lasttime leaves no
			// "lasttime" field; the same holds for any phead value that comes back null.
			data.put("lasttime", lasttime);
		} catch (JSONException e) {
			// only string and number values are put
		}
		return data;
	}
}
