// Stand-in for the maker's HTTP client: the parsed result of a request (type 2: a JSONObject).
package com.gau.net.http.response;

public class HttpResult extends ResponseData {
	public HttpResult(int type, Object data) {
		super(type, data);
	}

	public Object getData() {
		return getResponse();
	}
}
