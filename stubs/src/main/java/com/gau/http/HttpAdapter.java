// Stand-in for the maker's HTTP client: runs each request on its own thread with HttpURLConnection.
package com.gau.http;

import android.content.Context;

import com.gau.http.request.Request;
import com.gau.http.response.Response;
import com.gau.net.http.response.ResponseData;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class HttpAdapter {
	public HttpAdapter(Context context) {
	}

	public void addTask(final Request request) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				IConnectListener listener = request.getListener();
				listener.onStart(request);
				int status = 0;
				try {
					HttpResponse response = com.gau.net.http.HttpAdapter.connect(request.getUrl(), request.getParamMap(), 30000);
					status = response.getStatusLine().getStatusCode();
					if (status / 100 != 2) {
						throw new IOException("HTTP " + status);
					}
					ResponseData data = com.gau.net.http.HttpAdapter.read(response);
					listener.onFinish(request, new Response(data.getType(), data.getResponse()));
				} catch (IOException e) {
					listener.onException(request, status);
				}
			}
		}).start();
	}
}
