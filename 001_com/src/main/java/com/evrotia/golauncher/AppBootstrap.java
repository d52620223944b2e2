/*
 * Performs process startup: init stores the Application and its application context in statics,
 * starts ThreadManager, configures the shared Universal Image Loader singleton and passes the
 * context to ScreenUtil's display metrics. Every later caller reaches the context only through the
 * two getters, so init must have run before any of them is used.
 */
package com.evrotia.golauncher;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elrilia.util.ScreenUtil;
import com.evrotia.golauncher.image.PackageIconDownloader;
import com.evrotia.golauncher.thread.ThreadManager;

public class AppBootstrap {

	private static Context appContext;
	
	private static Application application;
	
    /**
     * Stores the context before anything else because initImageLoader and ScreenUtil both
     * read appContext; calling them first would hand them null. Until this runs, both getters
     * return null.
     */
    public static void init(android.app.Application application) {
    	AppBootstrap.appContext = application.getApplicationContext();
    	AppBootstrap.application = application;
		ThreadManager.init();
		initImageLoader();
		ScreenUtil.initDisplayMetrics(appContext);
    }
    
    /**
     * Memory and disk caching are on by default for every display call. The disk cache is 30 *
     * 1024 * 1024 = 31,457,280 bytes, ten loader threads run, and only one decoded size per image
     * URI is kept in memory.
     */
    private static void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(30 * 1024 * 1024)
                .threadPoolSize(10)
                .imageDownloader(new PackageIconDownloader(appContext))
                .defaultDisplayImageOptions(options).build();

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        // With network downloads denied, http and https URIs fail unless already cached, while
        // other schemes still go to PackageIconDownloader.
        imageLoader.denyNetworkDownloads(true);
    }
    
    public static Context getAppContext() {
    	return appContext;
    }
    
    public static Application getApplication() {
    	return application;
    }

}
