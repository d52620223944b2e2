package com.beltetor.sdk.data.cache;

import com.beltetor.sdk.OnAdAvailableListener;
import com.beltetor.sdk.config.GetJarConfig;
import com.beltetor.sdk.config.SettingsManager;
import com.beltetor.sdk.logging.Area;
import com.beltetor.sdk.logging.Logger;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Fetches ads for one currency key unless one is already available. It reports availability, and
 * the listener is called at most once per run.
 */
class FetchAdsTask implements Callable<Boolean> {
	final AdManager adManager;
	final String currencyKey;
	final OnAdAvailableListener adAvailableCallback;
	
	FetchAdsTask(AdManager adManager_, String currencyKey_, OnAdAvailableListener adAvailableCallback_){
		this.adManager = adManager_;
		this.currencyKey = currencyKey_;
		this.adAvailableCallback = adAvailableCallback_;
	}
	
	@Override
	public Boolean call() throws Exception {
		Logger.v(Area.COMM.value(), "AdManager: fetchAds() call() START");
		boolean madeOnAdAvailableCallback = false;

		try {
			// The failure flags are reset only when a fetch actually runs.
			if (!adManager.isAdAvailable(currencyKey)) {
				// Clear the failure for this call
				adManager._adFailureAsset = false;
				adManager._adFailureNetwork = false;
				adManager._adFailureStorage = false;

				// With the defaults, up to 3 requests are made, asking for 1, then 2, then 3 ads.
				// A request stops the retries when the server returns nothing or when some ads
				// survive filtering.
				int currentCount = GetJarConfig.getInstance(adManager._commContext, true)
						.getIntegerValue("ads.cache.ad_count", 1, SettingsManager.Scope.CLIENT);
					
				int maxRequestCount = GetJarConfig.getInstance(adManager._commContext, true)
						.getIntegerValue("ads.cache.filtering.max_request_count", 3, SettingsManager.Scope.CLIENT);
				
				int increaseStep = GetJarConfig.getInstance(adManager._commContext, true)
						.getIntegerValue("ads.cache.filtering.step_up_delta", 1, SettingsManager.Scope.CLIENT);

				// Request count includes one initial outgoing plus MAX_REQUEST_COUNT-1 retries
				for (int requestCount = 0; requestCount < maxRequestCount; requestCount++) {
					// Request Ads from GetJar Server
					ArrayList<com.beltetor.sdk.data.cache.Ad> ads = adManager.requestAds(currencyKey, currentCount);
					
					Logger.d(Area.COMM.value(), "AdManager: fetchAds() call() recieved %1$d ads for currency key %2$s [requestCount:%3$d]", ads.size(), currencyKey, requestCount+1);
					
					if (ads.size() <= 0){
						// If the server doesn't have any ads for us, there's no point in continuing
						Logger.d(Area.COMM.value(), "AdManager: fetchAds() call() the server has no ads for us, giving up");
						break;
					}
							
					// Filter out ads we can't show
					adManager.filterAds(ads);
					Logger.d(Area.COMM.value(), "AdManager: fetchAds() call() %1$d ads left after filtering", ads.size());

					// If we have ads left, cache them and break from retry loop
					if (ads.size() > 0) {
						// Cache writes take the same lock as the worker thread's cleanup pass.
						synchronized (AdManager._AdCacheLock) {
							// Tells whether updating the cache already made the callback
							madeOnAdAvailableCallback = adManager.updateAdsCache(ads, currencyKey, adAvailableCallback);
						}

						Logger.d(Area.COMM.value(), "AdManager: fetchAds() call() cached %1$d ads for currency key %2$s", ads.size(), currencyKey);
						
						break;
					}
					
					// Increase the size of the next request
					currentCount += increaseStep;
				}
			}
		} catch (Exception ex) {
			Logger.e(Area.COMM.value(), ex, "AdManager: fetchAds() call() failed");
		} finally {
			// Make the callback unless updating the cache already made it
			try {
				// This runs even after an exception, so the listener always hears back unless the
				// cache update already called it. An exception from the listener is only logged.
				if (null != adAvailableCallback && !madeOnAdAvailableCallback) {
					boolean adAvailable = adManager.isAdAvailable(currencyKey);
					Logger.v(Area.COMM.value(), "AdManager: fetchAds() call() making OnAdAvailableListener.onAdAvailable(%1$s) callback", adAvailable);
					adAvailableCallback.onAdAvailable(adAvailable);
				}
			} catch (Exception ex) {
				Logger.e(Area.COMM.value(), ex, "AdManager: fetchAds() call() OnAdAvailableListener.onAdAvailable() failed");
			}

			Logger.v(Area.COMM.value(), "AdManager: fetchAds() call() FINISH");
		}

		// Availability is read again here, whether or not this run stored any ads.
		return adManager.isAdAvailable(currencyKey);
	}
}
