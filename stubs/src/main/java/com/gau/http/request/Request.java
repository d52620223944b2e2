// Stand-in for the maker's HTTP client: a request to the URL it is given, posting its parameters when it has them.
package com.gau.http.request;

import com.gau.http.IConnectListener;

import java.util.Map;

public class Request {
	private final String url;
	private final IConnectListener listener;
	private Map paramMap;

	public Request(String url, IConnectListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}

	public IConnectListener getListener() {
		return listener;
	}

	public Map getParamMap() {
		return paramMap;
	}

	public void setParamMap(Map paramMap) {
		this.paramMap = paramMap;
	}
}
