// Stand-in for the maker's HTTP client: the parsed result of a request (type 2: a JSONObject).
package com.gau.http.response;

public class Response {
	private final int type;
	private final Object data;

	public Response(int type, Object data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
