package com.evrotia.golauncher;

import android.app.Application;
import android.content.Context;

import com.c.a.b.h;
import com.c.a.b.i;
import com.evrotia.golauncher.graphics.ClientInitializer;
import com.evrotia.golauncher.image.PackageIconDownloader;
import com.evrotia.golauncher.thread.ThreadManager;

public class AppBootstrap {

	private static Context appContext;
	
	private static Application application;
	
    /**
     * Stores the context before anything else because initImageLoader and ClientInitializer both
     * read appContext; calling them first would hand them null. Until this runs, both getters
     * return null.
     */
    public static void init(android.app.Application application) {
    	AppBootstrap.appContext = application.getApplicationContext();
    	AppBootstrap.application = application;
		ThreadManager.init();
		initImageLoader();
		ClientInitializer.init(appContext);
    }
    
    private static void initImageLoader() {
        com.c.a.b.d_2 options = new com.c.a.b.e_2()
                .a(true)
                .c(true)
                .a();

        // b() receives 30 * 1024 * 1024 = 31,457,280 bytes. PackageIconDownloader is built from
        // the application context.
        h config = new i(appContext)
                .a()
                .b(30 * 1024 * 1024)
                .a(10)
                .a(new PackageIconDownloader(appContext))
                .a(options).b();

        com.c.a.b.f_2 imageLoader = com.c.a.b.f_2.a();
        imageLoader.a(config);
        imageLoader.a(true);
    }
    
    public static Context getAppContext() {
    	return appContext;
    }
    
    public static Application getApplication() {
    	return application;
    }

}
