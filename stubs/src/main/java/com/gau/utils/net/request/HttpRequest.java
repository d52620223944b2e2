// Stand-in for the maker's HTTP client: a request to the URL it is given (nothing in the program sends one).
package com.gau.utils.net.request;

public class HttpRequest {
	private final String url;

	public HttpRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
