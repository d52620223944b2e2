package com.beltetor.sdk.data.cache;

import com.beltetor.sdk.comm.BeaconMessage$BeaconType;
import com.beltetor.sdk.logging.Area;
import com.beltetor.sdk.logging.Logger;
import com.beltetor.sdk.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Background worker that removes expired ads and images from the AdManager caches
 */
class AdManagementRunnable implements Runnable {
    private final AdManager manager;

    /**
     * Create a new AdManagementRunnable with the specified AdManager instance
     *
     * @param manager AdManager instance, assumed to not be null
     */
    AdManagementRunnable(AdManager manager) {
        super();

        this.manager = manager;
    }

    /**
     * Loops until _workerThreadStopping is set: one maintenance pass under _AdCacheLock, then a
     * wait on _adManagementWaitHandle until the next expiry or a kick.
     */
    public void run() {
        Logger.i(Area.STORAGE.value(), "AdManager: AdManagementRunnable: Worker Thread started");

        while (!this.manager._workerThreadStopping) {
            try {
                if (this.manager._workerThreadStopping) {
                    break;
                }

                // Stays Long.MAX_VALUE when nothing unexpired is cached, so the wait lasts until a
                // kick. Only positive values replace it, so wait() never gets 0, which would also
                // wait with no timeout.
                long minTimeToWakeUp = Long.MAX_VALUE; // signed value, max at ~292 million years

                // Held only for the scan and released before the wait, so the lock is not held
                // while idle.
                synchronized (AdManager._AdCacheLock) {
                    ArrayList<String> activeImageKeys = new ArrayList<String>();

                    ArrayList<CacheEntry> adCacheEntries = this.manager._incentivizedCache.getAllCacheEntries();
                    adCacheEntries.addAll(this.manager._nonIncentivizedCache.getAllCacheEntries());
                    List<String> currentBidInventoryIds = new ArrayList<String>(adCacheEntries.size());

                    // remove any ads that have expired (across any cache)

                    for (CacheEntry adCacheEntry : adCacheEntries) {
                        Ad currentAd = this.manager.loadAdFromCacheEntry(adCacheEntry);

                        currentBidInventoryIds.add(currentAd.getAdInventoryId()); // keep track of all the current ads, this is used below
                                                                                    // to clean up any callbacks registered with this ad.

                        Logger.v(Area.STORAGE.value(), "AdManager: AdManagementRunnable: cachedInventoryIds.add(%1$s)", currentAd.getAdInventoryId());

                        // Example: created at 1,000,000 with a TTL of 60,000 and checked at
                        // 1,045,000 leaves 15,000 ms.
                        long millisUntilExpired = (adCacheEntry.getCreateTimestamp() + adCacheEntry.getTtl()) - System.currentTimeMillis();

                        // keep track of the ad with the smallest amount of time till it expires (this will be the next time the management thread gets kicked).

                        if (millisUntilExpired <= 0) {
                            // the ad has expired, make the callback, report it, and remove from the cache

                            // 1. make the ad expired callback

                            this.manager.makeAdExpiredCallbackAndUnregister(currentAd);

                            // 2. report the expiry

                            try {
                                // triggered and cancelled ads report nothing, shown ads report 'expired not triggered',
                                // all others report 'expired not shown'

                                if (!Ad$State.TRIGGERED.equals(currentAd.getState())
                                        && !Ad$State.CANCELLED.equals(currentAd.getState())) {

                                    HashMap<String, String> adInfo = Utility.jsonArrayStringToMap(currentAd.getTrackingMetadata());

                                    BeaconMessage$BeaconType failureCode = BeaconMessage$BeaconType.AD_EXPIRED_NOT_SHOWN;

                                    if (Ad$State.SHOWN.equals(currentAd.getState())) {
                                        failureCode = BeaconMessage$BeaconType.AD_EXPIRED_NOT_TRIGGERED;
                                    }

                                    this.manager.reportBeacon(failureCode, currentAd.getType(), currentAd.getAdPlacementTag(), adInfo);
                                }
                            } catch (Exception ex) {
                                Logger.e(Area.UI.value(), ex, "InterstitialAdsSubActivity: onBackPressed() failed");
                            }

                            // 3. remove the ad from all cache's and the inventory id to cache key map

                            this.manager.removeAd(currentAd.getAdInventoryId(), false); // false for kickWorker, we don't want to kick the worker while it is doing maintenance

                            Logger.v(Area.STORAGE.value(), "AdManager: AdManagementRunnable: Expired ad removed [inventoryId:%1$s]", currentAd.getAdInventoryId());
                        } else {
                            // Only unexpired ads set the wake-up time and keep their images.
                            if (minTimeToWakeUp > millisUntilExpired) {
                                minTimeToWakeUp = millisUntilExpired;
                            }

                            // keep track of all the images that we need to keep around

                            activeImageKeys.addAll(currentAd.getImageCacheKeys());
                        }
                    }

                    // clean up the callbacks of ads that are no longer cached

                    for (String inventoryId : AdManager._InventoryIdToAdExpiredCallback.keySet()) {
                        // if the callback is no longer currently cached, remove it from the callback list
                        if (!currentBidInventoryIds.contains(inventoryId)) {
                            // Listeners for ads no longer in either cache, such as ones removed
                            // after a trigger or lost in a cache switch, are dropped without being
                            // called.
                            AdManager._InventoryIdToAdExpiredCallback.remove(inventoryId);
                            Logger.v(Area.STORAGE.value(), "AdManager: AdManagementRunnable: Expired ad callback removed [inventoryId:%1$s]", inventoryId);
                        }
                    }

                    // remove any expired local images that no longer match active ads (across any cache)

                    for (CacheEntry imageCacheEntry : (ArrayList<CacheEntry>) this.manager._adImageCache.getAllCacheEntries()) {
                        long millisUntilExpired = (imageCacheEntry.getCreateTimestamp() + imageCacheEntry.getTtl()) - System.currentTimeMillis();

                        // keep track of the image with the smallest amount of time till it expires (this will be the next time the management thread gets kicked).

                        if (millisUntilExpired <= 0) {
                            String expiredImageKey = imageCacheEntry.getName();

                            // An expired image stays while an unexpired ad still lists it, and it
                            // no longer affects the wake-up time.
                            if (!activeImageKeys.contains(expiredImageKey)) {
                                // the image has expired and is no longer associated with an ad, remove the image from the cache
                                this.manager._adImageCache.removeCacheEntry(expiredImageKey);
                            }
                        } else {
                            minTimeToWakeUp = (minTimeToWakeUp < millisUntilExpired ? minTimeToWakeUp : millisUntilExpired);
                        }
                    }
                }

                // suspend work for millis until the next soonest ad or image hits its end of life

                synchronized (this.manager._adManagementWaitHandle) {
                    Logger.v(Area.STORAGE.value(), "AdManager: AdManagementRunnable: Worker Thread is waiting to be notified [sleepTime:%1$d]", minTimeToWakeUp);
                    // Example: an ad expiring in 90,000 ms and an image in 30,000 ms give a 30,000
                    // ms wait, unless kickWorker ends it sooner.
                    this.manager._adManagementWaitHandle.wait(minTimeToWakeUp);
                    Logger.v(Area.STORAGE.value(), "AdManager: AdManagementRunnable: Worker Thread is awake");
                }
            } catch (Exception ex) {
                Logger.e(Area.STORAGE.value(), ex, "AdManager: AdManagementRunnable: failure");
                try {
                    // Pauses after any failure so a repeating error does not spin the loop.
                    java.lang.Thread.sleep(5 * 1000);
                } catch (Exception exSleep) {
                }
            }

            // Checked again so a stop requested during the wait or the pause exits without another
            // pass.
            if (this.manager._workerThreadStopping) {
                break;
            }
        }

        Logger.i(Area.STORAGE.value(), "AdManager: AdManagementRunnable: Worker Thread exited");

    }
}
