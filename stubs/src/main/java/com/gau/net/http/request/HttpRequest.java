// Stand-in for the maker's HTTP client: a request to the URL it is given (request type 1 posts its parameters).
package com.gau.net.http.request;

import com.gau.a.a.c.b;
import com.gau.net.http.HttpRequestListener;
import com.gau.net.http.RequestListener;

import java.util.Map;

public class HttpRequest {
	private final String url;
	private final Object listener;
	private int cacheMode;
	private Map paramMap;
	private b responseParser;
	private int requestType;
	private int timeout = 30000;

	public HttpRequest(String url, RequestListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public HttpRequest(String url, HttpRequestListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}

	public Object getListener() {
		return listener;
	}

	public void setCacheMode(int cacheMode) {
		this.cacheMode = cacheMode;
	}

	public Map getParamMap() {
		return paramMap;
	}

	public void setParamMap(Map paramMap) {
		this.paramMap = paramMap;
	}

	public b getResponseParser() {
		return responseParser;
	}

	public void setResponseParser(b responseParser) {
		this.responseParser = responseParser;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
