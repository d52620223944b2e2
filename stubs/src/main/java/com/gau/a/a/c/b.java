// Stand-in for the maker's HTTP client: a parser that turns a request's HTTP response into its result.
package com.gau.a.a.c;

import com.gau.net.http.request.HttpRequest;
import com.gau.net.http.response.ResponseData;

import java.io.IOException;

import org.apache.http.HttpResponse;

public interface b {
	ResponseData a(HttpRequest request, HttpResponse response) throws IllegalStateException, IOException;
}
