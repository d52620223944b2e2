// Stand-in for the maker's HTTP client: the parsed result of a request (type 2: a JSONObject).
package com.gau.net.http.response;

public class ResponseData {
	private final int type;
	private final Object response;

	public ResponseData(int type, Object response) {
		this.type = type;
		this.response = response;
	}

	public int getType() {
		return type;
	}

	public Object getResponse() {
		return response;
	}
}
