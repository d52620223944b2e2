// Stand-in for the maker's HTTP client: the listener of a request, told its start, result or failure.
package com.gau.http;

import com.gau.http.request.Request;
import com.gau.http.response.Response;

public interface IConnectListener {
	void onStart(Request request);

	void onFinish(Request request, Response response);

	void onException(Request request, int reason);
}
