// Stand-in for the maker's HTTP client: the parsed result of a request (type 2: a JSONObject).
package com.gau.utils.net.response;

public class HttpResponse {
	private final int responseType;
	private final Object response;

	public HttpResponse(int responseType, Object response) {
		this.responseType = responseType;
		this.response = response;
	}

	public int getResponseType() {
		return responseType;
	}

	public Object getResponse() {
		return response;
	}
}
