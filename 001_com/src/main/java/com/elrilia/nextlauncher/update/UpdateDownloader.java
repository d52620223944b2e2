/*
 * Builds a DownloadManager request for an apk and enqueues it. The download then runs in the
 * system's download service, apart from the caller.
 */
package com.elrilia.nextlauncher.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads an apk through the system's download manager into the public download folder, with
 * a notification that opens it when done.
 */
public class UpdateDownloader {

	/**
	 * @param fileName the name the apk is saved under
	 * @param id the caller's number for this download
	 * @param title the notification's title
	 * @return the download manager's id of the download
	 */
	public static long startDownload(Context context, String fileName, String url, long id, String title) {
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// The file is saved under fileName in the public Downloads directory of external storage.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		request.setTitle(title);
		// The apk MIME type tells the system which app should open the completed file.
		request.setMimeType("application/vnd.android.package-archive");
		// The notification stays visible during the download and after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		return manager.enqueue(request);
	}
}
