/*
 * Runs a background loop that expires an AdManager's cached ads and their images, then sleeps
 * until the next entry is due. Each pass holds AdManager._AdCacheLock while it scans both ad
 * caches, fires expiry callbacks and beacons, and removes expired ads. In the same pass it drops
 * callbacks for ads no longer cached and deletes expired images that no live ad still uses. The
 * shortest remaining lifetime becomes the wait on _adManagementWaitHandle, which a notify on that
 * object cuts short. _workerThreadStopping ends the loop.
 */
package com.beltetor.sdk.data.cache;

import com.beltetor.sdk.comm.BeaconMessage;
import com.beltetor.sdk.logging.Area;
import com.beltetor.sdk.logging.Logger;
import com.beltetor.sdk.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

 class AdManagementRunnable implements Runnable {
	 final AdManager adManager;
	 
	 AdManagementRunnable(AdManager adManager_){
		 this.adManager = adManager_;
	 }
	 
	@Override
	public void run() {					
		Logger.i(Area.STORAGE.value(), "AdManager: AdManagementRunnable: Worker Thread started");

		// The stop flag is read at the top of the body and again after the wait, so a stop set
		// during a long wait ends the thread once the wait returns, without another pass.
		while (!adManager._workerThreadStopping) {
			try {
				if (adManager._workerThreadStopping) {
					break;
				}

				// Holds the time the worker thread will wait before retrying to delete and mark old ads
				long waitTime = Long.MAX_VALUE;
				synchronized (AdManager._AdCacheLock) {
					// Image cache keys of the ads that have not expired
					ArrayList images = new ArrayList();
					
					long timeToExpiration;
					
					// Combine incentivized and non-incentivized caches
					ArrayList<CacheEntry> adsCacheEntries = adManager._incentivizedCache.getAllCacheEntries();
					adsCacheEntries.addAll(adManager._nonIncentivizedCache.getAllCacheEntries());
					
					List<String> cachedInventoryIds = new ArrayList<String>(adsCacheEntries.size());

					// First gather info and delete old ads
					for (CacheEntry entry : adsCacheEntries) {
						Ad ad = adManager.loadAdFromCacheEntry(entry);
						cachedInventoryIds.add(ad.getAdInventoryId());
						
						// Remaining lifetime in ms: created at 10,000 with ttl 60,000 and now
						// 65,000 gives 5,000 left; zero or less means expired.
						timeToExpiration = entry.getCreateTimestamp()
								+ entry.getTtl() 
								- System.currentTimeMillis();
					
						Logger.v(Area.STORAGE.value(), "AdManager: AdManagementRunnable: cachedInventoryIds.add(%1$s)", ad.getAdInventoryId());
						
						if (timeToExpiration <= 0) {
							adManager.makeAdExpiredCallbackAndUnregister(ad);
							
							// Raise beacon if ad expired
							try {
								// Only ads never triggered or cancelled raise a beacon: a SHOWN ad
								// reports expired-not-triggered, and a FETCHED ad reports
								// expired-not-shown.
								if (!AdState.TRIGGERED.equals(ad.getState()) && !AdState.CANCELLED.equals(ad.getState())) {
									HashMap<String, String> trackingMetadata = Utility.jsonArrayStringToMap(ad.getTrackingMetadata());
									
									BeaconMessage.BeaconType beaconType = BeaconMessage.BeaconType.AD_EXPIRED_NOT_SHOWN;
									if (AdState.SHOWN.equals(ad.getState())) {
										beaconType = BeaconMessage.BeaconType.AD_EXPIRED_NOT_TRIGGERED;
									}
									
									adManager.reportBeacon(beaconType, ad.getType(), ad.getAdPlacementTag(), trackingMetadata);
								}
							} catch (Exception ex) {
								Logger.e(Area.UI.value(), ex, "InterstitialAdsSubActivity: onBackPressed() failed");
							}

							adManager.removeAd(ad.getAdInventoryId(), false);
							Logger.v(Area.STORAGE.value(), "AdManager: AdManagementRunnable: Expired ad removed [inventoryId:%1$s]", ad.getAdInventoryId());
						} else {
							// Only positive lifetimes reach here, so waitTime never becomes 0,
							// which Object.wait would treat as waiting with no timeout.
							waitTime = Math.min(waitTime, timeToExpiration);
							
							// Keep this ad's images from being removed below
							images.addAll(ad.getImageCacheKeys());
						}
					}
					
					// Drop the expired ad callbacks of ads that are no longer cached
					for (String inventoryId: AdManager._InventoryIdToAdExpiredCallback.keySet()){
						if (!cachedInventoryIds.contains(inventoryId)){
							AdManager._InventoryIdToAdExpiredCallback.remove(inventoryId);
							Logger.v(Area.STORAGE.value(), "AdManager: AdManagementRunnable: Expired ad callback removed [inventoryId:%1$s]", inventoryId);
						}
					}
					
					// Process ad images (clean up)
					ArrayList<CacheEntry> imageEntries = adManager._adImageCache.getAllCacheEntries();
					for (CacheEntry entry : imageEntries) {
						timeToExpiration = entry.getCreateTimestamp()
								+ entry.getTtl() 
								- System.currentTimeMillis();

						// An expired image stays while any unexpired ad lists its key; later
						// passes revisit it, but it does not shorten waitTime.
						if (timeToExpiration <= 0) {
							// Only remove images that no live ad uses
							String cacheKey = entry.getName();
							if (!images.contains(cacheKey)) {
								adManager._adImageCache.removeCacheEntry(cacheKey);
							}
						} else {
							waitTime = Math.min(waitTime, timeToExpiration);
						}
					}
				}

				// Sleep until the first ad will expire
				synchronized (adManager._adManagementWaitHandle) {
					Logger.v(Area.STORAGE.value(), "AdManager: AdManagementRunnable: Worker Thread is waiting to be notified [sleepTime:%1$d]", waitTime);
					// wait releases the monitor while sleeping, so another thread can enter it and
					// notify the handle to start the next pass early.
					adManager._adManagementWaitHandle.wait(waitTime);
					Logger.v(Area.STORAGE.value(), "AdManager: AdManagementRunnable: Worker Thread is awake");
				}

				if (adManager._workerThreadStopping) {
					break;
				}
			} catch (Exception ex) {
				Logger.e(Area.STORAGE.value(), ex, "AdManager: AdManagementRunnable: failure");
				try {
					Thread.sleep(5 * 1000);
				} catch (Exception ex2) {
					
				}
			}
		}

		Logger.i(Area.STORAGE.value(), "AdManager: AdManagementRunnable: Worker Thread exited");
	}
}
