/*
 * Turns store answers into beans. A widget answer becomes a list of AppInfoBean. A theme answer
 * becomes a SparseArray of ThemeItemInfo lists, keyed by the type of each group, and each item
 * also carries its AppInfoBean. Both paths share readApp, so a theme item and a widget read the
 * same app keys. Separately, the name of the local copy of each request type is kept in private
 * shared preferences under a key built from the type.
 */
package com.elrilia.nextlauncher.gowidget.online;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.gowidget.bean.AppInfoBean;
import com.elrilia.nextlauncher.theme.ThemeItemInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the store's JSON answers: the widget list ("widgets") and the lists of themes grouped by
 * type ("types", each with its "type" and "items"). Also remembers, per request type, the name of
 * the local copy of the last answer.
 */
public class WidgetJsonParser {
	/**
	 * Preference file that holds one entry per request type.
	 */
	private static final String PREFS = "widget_store_cache";

	private static SharedPreferences prefs() {
		return LauncherApplication.getInstance().getApplicationContext()
				.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The local copy name kept for the request type, "" when there is none. */
	public static String getLocalName(int type) {
		// The key for type 1 is "local_name_1". A type that has never been saved yields "".
		return prefs().getString("local_name_" + type, "");
	}

	/** An empty name marks the local copy of the type as no longer valid. */
	public static void saveLocalName(String name, int type) {
		// commit writes synchronously on the calling thread, and its success result is ignored.
		prefs().edit().putString("local_name_" + type, name).commit();
	}

	/**
	 * Every text field falls back to null when its key is missing, and isfree falls back to 0, so
	 * callers must allow for null fields.
	 */
	private static AppInfoBean readApp(JSONObject o) {
		AppInfoBean bean = new AppInfoBean();
		bean.packageName = o.optString("pkgname", null);
		bean.title = o.optString("title", null);
		bean.summary = o.optString("summary", null);
		bean.detail = o.optString("detail", null);
		bean.version = o.optString("version", null);
		bean.versionCode = o.optString("versioncode", null);
		bean.size = o.optString("size", null);
		bean.iconUrl = o.optString("iconurl", null);
		bean.downloadUrl = o.optString("downurl", null);
		// Both download fields take the same "downurl" value.
		bean.downUrl = bean.downloadUrl;
		bean.fIcon = o.optString("ficon", null);
		bean.appId = o.optString("appid", null);
		bean.themeInfo = o.optString("themeinfo", null);
		bean.payType = o.optString("paytype", null);
		bean.isFree = o.optInt("isfree", 0);
		return bean;
	}

	/**
	 * The widgets of a widget list answer; null when it holds none.
	 */
	public static ArrayList parse(JSONObject json, int type) {
		// A null answer, a missing "widgets" array and an empty one all give null, never an empty
		// list.
		JSONArray widgets = json != null ? json.optJSONArray("widgets") : null;
		if (widgets == null || widgets.length() == 0) {
			return null;
		}
		ArrayList list = new ArrayList(widgets.length());
		for (int i = 0; i < widgets.length(); i++) {
			JSONObject o = widgets.optJSONObject(i);
			// Entries that are not objects are skipped, so the list can be shorter than the array.
			if (o != null) {
				list.add(readApp(o));
			}
		}
		return list;
	}

	/**
	 * The items of each type group of a theme list answer, keyed by type.
	 */
	public static SparseArray parseByType(JSONObject json) {
		// The result is never null. When "types" is missing or json is null it is simply empty.
		SparseArray result = new SparseArray();
		JSONArray types = json != null ? json.optJSONArray("types") : null;
		if (types == null) {
			return result;
		}
		for (int i = 0; i < types.length(); i++) {
			JSONObject group = types.optJSONObject(i);
			if (group == null) {
				continue;
			}
			// A group without a "type" key is stored under -1. When two groups share a type, the
			// later put replaces the earlier list.
			int type = group.optInt("type", -1);
			JSONArray items = group.optJSONArray("items");
			ArrayList list = new ArrayList();
			// A group whose "items" is missing still gets an entry, holding an empty list.
			for (int j = 0; items != null && j < items.length(); j++) {
				JSONObject o = items.optJSONObject(j);
				if (o == null) {
					continue;
				}
				ThemeItemInfo item = new ThemeItemInfo();
				item.rid = o.optInt("rid", 0);
				// The type comes from the enclosing group, not from the item itself.
				item.type = type;
				item.name = o.optString("name", null);
				item.pic = o.optString("picurl", null);
				// The app fields are read from the same item object, so keys such as "pkgname" sit
				// next to "rid" and "picurl".
				item.appInfoBean = readApp(o);
				list.add(item);
			}
			result.put(type, list);
		}
		return result;
	}
}
