// Stand-in for the maker's HTTP client: the listener of a request, told its start, result or failure.
package com.gau.utils.net;

import com.gau.utils.net.request.HttpRequest;
import com.gau.utils.net.response.HttpResponse;

public interface HttpListener {
	void onStart(HttpRequest request);

	void onFinish(HttpRequest request, HttpResponse response);

	void onError(HttpRequest request, int stateCode);
}
