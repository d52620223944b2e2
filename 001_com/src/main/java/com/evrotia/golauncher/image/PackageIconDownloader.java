/*
 * Opens an image stream from the resources of an installed package, for requests that
 * BaseImageDownloader passes to its "other source" hook. The package name selects that package's
 * Resources. A String tag is then looked up as a drawable name in the package, while any other
 * tag, null included, selects the application's icon. When the resources or the application info
 * cannot be obtained, the parent class's handling is used and its stream is returned unchanged.
 */
package com.evrotia.golauncher.image;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * <pre>
 *   从应用包的资源中读取icon：
 *       a. tag为String时，按drawable资源名读取；
 *       b. 否则读取应用的icon。
 *   应用资源无法获取时交给父类处理。
 * </pre>
 */
public class PackageIconDownloader extends BaseImageDownloader {

	/**
	 * Taken from the context once at construction and reused for every lookup.
	 */
	private PackageManager packageManager;

	public PackageIconDownloader(Context context) {
		super(context);
		packageManager = context.getPackageManager();
	}

	/**
	 * 获取图片数据流。
	 */
	@Override
	protected InputStream getStreamFromOtherSource(String packageName, Object tag)
			throws IOException {
		InputStream imageStream;
		Resources resources = null;
		try {
			resources = packageManager.getResourcesForApplication(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Null here only when getResourcesForApplication threw NameNotFoundException, meaning no
		// installed package has that name.
		if (resources == null) {
			imageStream = super.getStreamFromOtherSource(packageName, tag);
		} else {
			if (tag instanceof String) {
				// getIdentifier returns 0 when the package has no drawable of that name, and
				// openRawResource(0) then throws Resources.NotFoundException, which propagates
				// rather than reaching the parent fallback.
				imageStream = resources.openRawResource(resources
						.getIdentifier((String) tag, "drawable", packageName));
			} else {
				ApplicationInfo appInfo = null;
				try {
					appInfo = packageManager.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if (appInfo == null) {
					imageStream = super.getStreamFromOtherSource(packageName, tag);
				} else {
					imageStream = resources.openRawResource(appInfo.icon);
				}
			}
		}
		return imageStream;
	}

}
