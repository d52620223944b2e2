/*
 * Builds one HTTP request to the store with the page type, the device language and the dpi, and
 * queues it on an HttpAdapter. The answer reaches the listener given at construction.
 */
package com.elrilia.nextlauncher.gowidget.market;

import android.content.Context;

import com.gau.net.http.HttpAdapter;
import com.gau.net.http.HttpRequestListener;
import com.gau.net.http.request.HttpRequest;
import com.elrilia.nextlauncher.gowidget.util.DisplayInfo;

import java.util.HashMap;

/**
 * Asks the store for the recommended themes, locker themes, live wallpapers or scene themes of a
 * page type; the answer goes to the listener.
 */
public class RecommendRequest {
	static final String STORE_URL = "http://themestore.example:80/launcherzthemestore/common";

	private final Context context;
	private final HttpRequestListener listener;

	public RecommendRequest(Context context, HttpRequestListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void request(int type) {
		// The current time in milliseconds is appended as rd, so each request's URL differs from
		// the one before it.
		HttpRequest request = new HttpRequest(STORE_URL + "?rd=" + System.currentTimeMillis(), listener);
		HashMap params = new HashMap();
		params.put("handle", "0");
		// All parameters are sent as strings; type is the page type passed to request.
		params.put("type", String.valueOf(type));
		params.put("lang", DisplayInfo.getLanguage(context));
		params.put("dpi", DisplayInfo.getDpi(context));
		request.setParamMap(params);
		// A new adapter is created for every request.
		new HttpAdapter(context).addTask(request);
	}
}
