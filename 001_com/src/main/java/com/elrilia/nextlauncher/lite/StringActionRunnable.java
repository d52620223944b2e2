/*
 * Runnable that resolves the redirect of a URL through AppUtils and opens the result in a browser.
 * startDownload runs it on its own thread.
 */
package com.elrilia.nextlauncher.lite;

import com.elrilia.util.AppUtils;

import android.content.Context;


final class StringActionRunnable implements Runnable {
     final Context context;
     final String url;

    StringActionRunnable(Context context, String url) {
         this.context = context;
         this.url = url;
     }

     @Override
     public void run() {
         final String working = AppUtils.getRedirectUrl(url);
         AppUtils.gotoBrowser(context, working);
     }
 }
