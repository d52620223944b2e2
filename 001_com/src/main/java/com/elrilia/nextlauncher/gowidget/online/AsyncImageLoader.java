/*
 * Keeps one lazily created instance that owns two named thread pools. It also offers a static
 * helper that downloads an image over HTTP and decodes it on the calling thread. load wraps a
 * request in an ImageLoadTask and queues it on the pool with at most 3 threads.
 */
package com.elrilia.nextlauncher.gowidget.online;

import com.elrilia.nextlauncher.gowidget.loader.BitmapLoadCallback;
import com.evrotia.core.thread.ThreadPoolManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoader {
	private static AsyncImageLoader instance;
	private ThreadPoolManager pool = null;
	private ThreadPoolManager manyPool = null;

	/**
	 * Blocks the caller. Returns null when there is no stream, decoding fails, or any exception or
	 * out-of-memory error occurs. The finally block closes the stream and disconnects in every
	 * case.
	 */
	public static Bitmap loadBitmap(String url) {
		InputStream is = null;
		HttpURLConnection con = null;
		Bitmap bitmap = null;
		try {
			con = openConnection(url);
			is = (InputStream) con.getContent();
			if (is != null) {
				bitmap = BitmapFactory.decodeStream(is);
			}
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			// After an out-of-memory error it requests a collection, then returns null.
			System.gc();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
		return bitmap;
	}

	private AsyncImageLoader() {
		// Each pool is built under a name and fetched back by the same name, so the strings in
		// each pair must match.
		ThreadPoolManager.buildInstance("asynimageloader_threadPoolManager", 1, 3, 20, TimeUnit.SECONDS, false);
		ThreadPoolManager.buildInstance("asynimageloader_threadManyPoolManager", 1, 10, 20, TimeUnit.SECONDS, false);

		pool = ThreadPoolManager.getInstance("asynimageloader_threadPoolManager");
		manyPool = ThreadPoolManager.getInstance("asynimageloader_threadManyPoolManager");
	}

	/**
	 * synchronized ensures that concurrent first calls create only one instance.
	 */
	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	/**
	 * Returns at once after queuing the task, so the callback is not run inside this call.
	 */
	public void load(String url, String cacheKey, final BitmapLoadCallback callback) {
		ImageLoadTask task = new ImageLoadTask(this, cacheKey, url, callback);

		pool.execute(task);
	}

	public static HttpURLConnection openConnection(String urlString) throws Exception {
		URL url = new URL(urlString);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Connecting may take up to 10 seconds and each read may wait up to 30 seconds before a
		// SocketTimeoutException, which loadBitmap turns into null.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		return connection;
	}
}
