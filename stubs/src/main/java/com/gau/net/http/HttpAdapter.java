// Stand-in for the maker's HTTP client: runs each request on its own thread with HttpURLConnection.
package com.gau.net.http;

import android.content.Context;

import com.gau.a.a.c.b;
import com.gau.net.http.request.HttpRequest;
import com.gau.net.http.response.HttpResult;
import com.gau.net.http.response.ResponseData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpAdapter {
	/** A result whose body is a JSON object. */
	public static final int TYPE_JSON = 2;
	/** A result whose body is plain text. */
	public static final int TYPE_STRING = 1;

	public HttpAdapter(Context context) {
	}

	public void addTask(final HttpRequest request) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				execute(request);
			}
		}).start();
	}

	private void execute(HttpRequest request) {
		Object listener = request.getListener();
		RequestListener requestListener = listener instanceof RequestListener ? (RequestListener) listener : null;
		HttpRequestListener resultListener = listener instanceof HttpRequestListener ? (HttpRequestListener) listener : null;
		if (requestListener != null) {
			requestListener.onStart(request);
		} else if (resultListener != null) {
			resultListener.onStart(request);
		}
		int status = 0;
		try {
			HttpResponse response = connect(request.getUrl(), request.getRequestType() == 1 ? request.getParamMap() : null,
					request.getTimeout());
			status = response.getStatusLine().getStatusCode();
			if (requestListener != null) {
				requestListener.onHttpResponse(request, response, status);
			} else if (resultListener != null) {
				resultListener.onHttpResponse(request, response, status);
			}
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status);
			}
			b parser = request.getResponseParser();
			ResponseData data = parser != null ? parser.a(request, response) : read(response);
			if (requestListener != null) {
				requestListener.onFinish(request, data);
			} else if (resultListener != null) {
				resultListener.onFinish(request, new HttpResult(data.getType(), data.getResponse()));
			}
		} catch (Exception e) {
			if (requestListener != null) {
				requestListener.onException(request, status);
			} else if (resultListener != null) {
				resultListener.onException(request, status);
			}
		}
	}

	/**
	 * Connects to url: a GET, or a form POST of params when they are given. The body stays unread
	 * in the response's entity.
	 */
	public static HttpResponse connect(String url, Map params, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		if (params != null) {
			StringBuilder form = new StringBuilder();
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			byte[] body = form.toString().getBytes("UTF-8");
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		int status = conn.getResponseCode();
		InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, conn.getResponseMessage());
		response.setEntity(new InputStreamEntity(in != null ? in : new ByteArrayInputStream(new byte[0]),
				conn.getContentLength()));
		return response;
	}

	/** Reads the body: a JSON object gives a TYPE_JSON result, anything else TYPE_STRING text. */
	public static ResponseData read(HttpResponse response) throws IOException {
		InputStream in = response.getEntity().getContent();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		String text = bytes.toString("UTF-8");
		try {
			return new ResponseData(TYPE_JSON, new JSONObject(text));
		} catch (JSONException e) {
			return new ResponseData(TYPE_STRING, text);
		}
	}
}
