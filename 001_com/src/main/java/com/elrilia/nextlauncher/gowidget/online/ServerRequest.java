/*
 * Sends one store list request per startRequest call. The request carries a handle, the item type
 * and the device language as form parameters. It is queued on a fresh HttpAdapter, and the shared
 * listener receives whatever the server answers.
 */
package com.elrilia.nextlauncher.gowidget.online;

import android.content.Context;

import com.gau.http.HttpAdapter;
import com.gau.http.IConnectListener;
import com.gau.http.request.Request;

import java.util.HashMap;

/**
 * Asks the store for its list of widgets (type 0) or pets (type 1); the answer goes to the
 * listener.
 */
public class ServerRequest {
	static final String STORE_URL = "http://themestore.example:80/launcherzthemestore/common";

	private final Context context;
	private final IConnectListener listener;

	public ServerRequest(Context context, IConnectListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void startRequest(int type) {
		// The rd parameter holds the current time in milliseconds, so every request URL is
		// different and no cache on the way can answer with an earlier response.
		Request request = new Request(STORE_URL + "?rd=" + System.currentTimeMillis(), listener);
		// The handle is always "0". The type is sent as text, and the language comes from
		// DisplayInfo in a form such as "en_US" or "de".
		HashMap params = new HashMap();
		params.put("handle", "0");
		params.put("type", String.valueOf(type));
		params.put("lang", GoWidgetDeviceUtil.getLanguage(context));
		request.setParamMap(params);
		// A new adapter is built for each call, and the listener is the one given to the
		// constructor, so every answer reaches the same listener.
		new HttpAdapter(context).addTask(request);
	}
}
