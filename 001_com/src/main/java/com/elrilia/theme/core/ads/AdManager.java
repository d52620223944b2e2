/*
 * Keeps one process-wide AdManager that owns an AdSdk built from the first context passed to init,
 * with SDK debug mode switched off, and forwards ad requests to it; later init calls keep the
 * existing instance.
 */
package com.elrilia.theme.core.ads;

import android.content.Context;

import com.gau.sdk.core.AdSdk;
import com.gau.sdk.core.config.SdkConfig;
import com.gau.sdk.core.request.AdRequest;

public class AdManager {

    private static AdManager instance = null;
    private AdSdk adSdk = null;

    private AdManager(Context context) {
        adSdk = new AdSdk(context);
        SdkConfig.setDebugMode(false);
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
    }

    /**
     * Returns null until init or getInstanceWithInit has run.
     */
    public static AdManager getInstance() {
        return instance;
    }

    public static AdManager getInstanceWithInit(Context context) {
        AdManager.init(context);
        return AdManager.getInstance();
    }

    public void loadAd(AdRequest ad) {
        if (adSdk != null) {
            adSdk.loadAd(ad);
        }
    }


}
