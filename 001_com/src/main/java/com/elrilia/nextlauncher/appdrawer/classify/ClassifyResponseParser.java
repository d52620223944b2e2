/*
 * Turns the raw HTTP entity into a JSONObject: the body is read fully into memory, gunzipped,
 * decoded as UTF-8 and parsed. The result is wrapped in a ResponseData for
 * ClassifyRequestListener.onFinish. Any failure is logged and gives a null object rather than an
 * exception.
 */
package com.elrilia.nextlauncher.appdrawer.classify;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

/**
 * Parses the gzipped JSON response of the classify request.
 **/
public class ClassifyResponseParser implements com.gau.a.a.c.b {
	
	/**
	 * The classifier that sent the request, either of the two that classify the drawer.
	 */
	final Object manager;
	
	public ClassifyResponseParser(AppClassifyManager manager) {
		this.manager = manager;
	}

	public ClassifyResponseParser(AppClassifier manager) {
		this.manager = manager;
	}
	
	@Override
	public com.gau.net.http.response.ResponseData a(com.gau.net.http.request.HttpRequest requestBean,
			HttpResponse response) throws IllegalStateException,
			IOException {
		// A null result from readJsonResponse is still wrapped and passed on, and onFinish then
		// drops it in its own catch.
		InputStream inputStream = null;
		inputStream = response.getEntity().getContent();
		JSONObject jsonResponse = readJsonResponse(inputStream);
		return new com.gau.net.http.response.ResponseData(4, jsonResponse);
	}
	
	/**
	 * Copies in 4096-byte chunks until read returns -1, then returns the byte count. For example,
	 * 10000 bytes arrive as reads of 4096, 4096 and 1808.
	 */
	private int copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int bytesTotal = 0, bytesRead = 0;
		while (-1 != (bytesRead = in.read(buffer))) {
			out.write(buffer, 0, bytesRead);
			bytesTotal += bytesRead;
		}
		return bytesTotal;
	}

	private byte[] readAllBytes(InputStream in) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		copyStream(in, os);
		return os.toByteArray();
	}

	/**
	 * The whole input must be gzip data; a plain JSON body fails here, and readJsonResponse then
	 * returns null. Both streams are closed in the finally block even when decompression throws.
	 */
	private byte[] gunzip(byte[] data) throws Exception {
		InputStream byteStream = null, is = null;
		try {
			byteStream = new ByteArrayInputStream(data);
			is = new GZIPInputStream(byteStream);
			data = readAllBytes(is);
			return data;
		} finally {
			if (byteStream != null) {
				byteStream.close();
			}
			if (is != null) {
				is.close();
			}
		}
	}
	
	/**
	 * Returns null for a null stream and for any read, gunzip, charset or JSON parse error.
	 */
	private JSONObject readJsonResponse(InputStream inputStream) {
		JSONObject jsonObj = null;
		if (inputStream == null) {
			return jsonObj;
		}
		try {
			// the stream is closed before the parsed object is handed out
			try {
				byte[] data = readAllBytes(inputStream);
				data = gunzip(data);
				String jsonStr = new String(data, "utf-8");
				return new JSONObject(jsonStr);
			} finally {
				inputStream.close();
			}
		} catch (Exception e) {
			AppDrawerLog.error(getClass(), "", e.getMessage(), e);
		}
		return jsonObj;
	}
}
