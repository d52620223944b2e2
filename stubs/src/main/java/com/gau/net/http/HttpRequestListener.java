// Stand-in for the maker's HTTP client: the listener of a request, told its start, response, result or failure.
package com.gau.net.http;

import com.gau.net.http.request.HttpRequest;
import com.gau.net.http.response.HttpResult;

import org.apache.http.HttpResponse;

public interface HttpRequestListener {
	void onStart(HttpRequest request);

	void onHttpResponse(HttpRequest request, HttpResponse response, int status);

	void onFinish(HttpRequest request, HttpResult result);

	void onException(HttpRequest request, int reason);
}
