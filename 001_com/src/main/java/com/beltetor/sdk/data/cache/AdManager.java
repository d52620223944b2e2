package com.beltetor.sdk.data.cache;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.beltetor.sdk.OnAdAvailableListener;
import com.beltetor.sdk.OnAdExpiredListener;
import com.beltetor.sdk.comm.AdsServiceProxy;
import com.beltetor.sdk.comm.BeaconManager;
import com.beltetor.sdk.comm.BeaconMessage$BeaconType;
import com.beltetor.sdk.comm.CommContext;
import com.beltetor.sdk.comm.ExternalRequestProxy;
import com.beltetor.sdk.comm.ImageServiceProxy;
import com.beltetor.sdk.comm.Operation;
import com.beltetor.sdk.comm.Operation$Priority;
import com.beltetor.sdk.comm.RequestUtilities;
import com.beltetor.sdk.comm.Result;
import com.beltetor.sdk.comm.auth.AuthManager;
import com.beltetor.sdk.comm.auth.AuthManager$AuthListener;
import com.beltetor.sdk.config.GetJarConfig;
import com.beltetor.sdk.config.SettingsManager$Scope;
import com.beltetor.sdk.exceptions.CommunicationException;
import com.beltetor.sdk.logging.Area;
import com.beltetor.sdk.logging.Logger;
import com.beltetor.sdk.utilities.StringUtility;
import com.beltetor.sdk.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdManager manages the ad caches and fetches ads from the ad service.
 * <p>
 * A typical use case looks like:
 * <ol>
 * <li>
 * {@link #fetchAds(String)} is called to populate the ads cache.</li>
 * <li>
 * {@link #isAdAvailable(String)} is called for a currency key to check if there are ads available.</li>
 * <li>
 * {@link #getAd(String, String, OnAdExpiredListener)} is called to get the first available ad from the cache. Before
 * returning the ad object, the ad cache is updated and the state of the ad is changed to SHOWN so this ad will not be
 * shown again to the user.</li>
 * <li>
 * If the user triggered the ad, {@link #updateAdState} is called with a new state of TRIGGERED and the ad is removed
 * from the cache and stored in the triggered ads cache.</li>
 * <li>
 * If the user canceled the ad then {@link #updateAdState} is called with a new state of CANCELLED and the ad is removed
 * from the cache.</li>
 * </ol>
 * </p>
 */
public class AdManager {
    /**
     * Every cache, the config and the package manager are reached through this context; the
     * constructor rejects null, so it is never null once built.
     */
    final CommContext        _commContext;

    /** Cache containing the incentivized ads */
    BasicCache               _incentivizedCache;
    /** Cache containing all available ads not marked for virtual currency */
    BasicCache               _nonIncentivizedCache;
    /**
     * Holds ads the user triggered, keyed by the ad's package name rather than its cache key, and
     * trimmed to 10 entries in updateAd.
     */
    private BasicCache       _triggeredCache;
    /** Cache containing all available ad images */
    FileStorage              _adImageCache;

    /**
     * Created in startWorker, set back to null by stopWorker; both touch it only while holding
     * _workerThreadLock.
     */
    private Thread           _workerThread                      = null;
    private Object           _workerThreadLock                  = new Object();
    /** Single thread executor that runs the ad fetches */
    private static final ExecutorService      _ExecutorServiceAdsWork            = Executors.newSingleThreadExecutor();

    /**
     * Monitor the worker waits on between maintenance passes; kickWorker notifies it to end the
     * wait early.
     */
    Object                   _adManagementWaitHandle            = new Object();
    /**
     * Static, so getAd calls on any instance are serialized, and picking an unshown ad and marking
     * it SHOWN happen as one step.
     */
    private static final Object _GetAdLock                      = new Object();
    /**
     * Volatile because the worker thread reads it without holding _workerThreadLock.
     */
    volatile boolean         _workerThreadStopping              = false;

    /**
     * The worker holds this for a whole maintenance pass over the ad and image caches.
     */
    static final Object _AdCacheLock                            = new Object();

    /**
     * Maps inventory IDs to cache keys for both ad caches; rebuilt from the caches in
     * setCacheInstances and kept in step by updateAdsCache and removeAd.
     */
    private final Map        _inventoryIdToCacheKey             = Collections.synchronizedMap(new HashMap());   // mapping of ad inventory IDs to ad cache keys

    /**
     * Preferred icon size from "ads.asset.icon.size". Icons wider than this are requested scaled
     * down, and non-icon and URL images carry these values only for the dimension check.
     */
    private final int        _iconImageDefaultWidth;
    private final int        _iconImageDefaultHeight;

    /**
     * Static and concurrent: written by getAd, pruned by the worker and the auth listener, which
     * remove entries while iterating the key set; the concurrent map's iterators allow that.
     */
    static final ConcurrentHashMap<String, OnAdExpiredListener> _InventoryIdToAdExpiredCallback       = new ConcurrentHashMap<String, OnAdExpiredListener>();              // Map containing all callbacks to be performed when an ad expires for a particular inventory ID

    /**
     * Sticky failure flags: they are only ever set to true here, nothing in this class resets
     * them, and resolveFailureCode turns them into a beacon failure code.
     */
    boolean                  _adFailureAsset                    = false;
    boolean                  _adFailureStorage                  = false;
    boolean                  _adFailureNetwork                  = false;
    private static final int _DefaultAdIconImageLRU               = 8;
    /**
     * Image TTLs are in seconds; 604800 seconds is 7 days. They are multiplied by 1000 in int
     * arithmetic, so a configured value must stay at or below 2,147,483 seconds to avoid wrapping.
     */
    private static final int _DefaultAdIconImageTTL               = 604800;
    private static final int _DefaultAdInterstitialImageLRU       = 8;
    private static final int _DefaultAdInterstitialImageTTL       = 604800;

    /**
     * Volatile, and assigned only inside the synchronized initialize().
     */
    private static volatile AdManager _Instance                           = null;

    /**
     * Built only by initialize(). Blocks the calling thread until authentication finishes, because
     * setCacheInstances throws when there is no user access ID.
     */
    private AdManager(CommContext commContext) {
        super();

        if (commContext == null) {
            throw new IllegalArgumentException("'commContext' can not be NULL");
        }

        _commContext = commContext;

        Logger.v(Area.STORAGE.value(), "AdManager: waitOnAuth() START [%1$s]", Logger.getShortStack());

        AuthManager.initialize(commContext.getApplicationContext());

        AuthManager.getInstance().waitOnAuth();

        Logger.v(Area.STORAGE.value(), "AdManager: waitOnAuth() DONE");

        // This kicks the worker before its thread exists, so the notify reaches nobody; harmless,
        // since the worker's first pass runs without waiting.
        setCacheInstances();

        // _authListener is a field initializer, so it is already assigned when the constructor
        // body runs. Registered after the caches exist because its callback calls
        // setCacheInstances.
        AuthManager.getInstance().registerCallbacks(_authListener);

        // parse our preferred asset width and height

        GetJarConfig config = GetJarConfig.getInstance(commContext, true);
        // The directive is expected as "width,height": "96, 64" gives width 96 and height 64 after
        // trimming. Fewer than two parts or a non-number throws and initialization fails.
        String[] imageSizes = config.getDirectiveValue("ads.asset.icon.size", SettingsManager$Scope.CLIENT).split(",");

        _iconImageDefaultWidth = Integer.parseInt(imageSizes[0].trim());
        _iconImageDefaultHeight = Integer.parseInt(imageSizes[1].trim());

        // Started last, after the caches exist, since the worker's first pass reads them.
        startWorker();
    }

    /**
     * Remove the ads whose target application is already installed and report them as not shown.
     * 
     * @param ads (assumed to not be null)
     */
    final void filterAds(ArrayList<Ad> ads) {

        // The iterator lets entries be removed while looping without a
        // ConcurrentModificationException.
        Iterator<Ad> adIterator = ads.iterator();
        while (adIterator.hasNext()) {
            Ad currAd = adIterator.next();

            // only ads with a targeted package name can be filtered

            if (!TextUtils.isEmpty(currAd.getPackageName())) {
                try {
                    // getApplicationInfo throws NameNotFoundException when the package is not
                    // installed, so reaching the next line means it is installed.
                    this._commContext.getApplicationContext().getPackageManager().getApplicationInfo(currAd.getPackageName(), 0);

                    // if no exception was thrown on the above getApplicationInfo call, and we get here the app is installed and we should filter it

                    adIterator.remove();

                    Logger.i(Area.COMM.value(), "AdManager: filterAds() '%1$s' already installed, dropping ad", currAd.getPackageName());

                    // report back that the ad was dropped

                    HashMap<String, String> adInfo = Utility.jsonArrayStringToMap(currAd.getTrackingMetadata());
                    // The ad was already removed above; a JSONException while building this beacon
                    // is logged but does not bring the ad back.
                    adInfo.put("ad.show_failure_code", "ad_filtered");
                    this.reportBeacon(BeaconMessage$BeaconType.AD_NOT_SHOWN, currAd.getType(), currAd.getAdPlacementTag(), adInfo);

                } catch (PackageManager.NameNotFoundException nnfe) {
                    // this should happen for all normal ads (e.g. if the user doesn't have the specified application installed)
                } catch (JSONException je) {
                    Logger.e(Area.COMM.value(), je, "AdManager: filterAds() 'AD_NOT_SHOWN:ad_filtered' beacon call failed");
                }
            }
        }
    }

    /**
     * Returns the AdManager instance. initialize() must be called prior to calling getInstance().
     * 
     * @return AdManager Instance of the AdManager class.
     */
    public static synchronized AdManager getInstance() {
        // Synchronized on the class, the same lock initialize uses.
        if (null == _Instance) {
            throw new IllegalStateException("initialize() must be called before using AdManager");
        }

        return _Instance;
    }

    /**
     * Initialize the AdManager. Only the first call creates the instance. This method must be called before any other
     * method on this class.
     */
    public static synchronized void initialize(CommContext commContext) {
        if (commContext == null) {
            throw new IllegalArgumentException("'commContext' can not be NULL");
        }
        // Later calls with another context are ignored; the first context stays for as long as the
        // instance does, and nothing here clears _Instance.
        if (_Instance == null) {
            _Instance = new AdManager(commContext);
        }
    }

    /**
     * Wakes the worker early so it rescans the caches and recomputes its wait. notify() must be
     * called while holding the monitor. If the worker is mid-pass rather than waiting, the notify
     * is not remembered.
     */
    final void kickWorker() {
        Logger.v(Area.STORAGE.value(), "AdManager: kicking worker thread");

        synchronized (_adManagementWaitHandle) {
            _adManagementWaitHandle.notify();
            Logger.v(Area.STORAGE.value(), "AdManager: worker thread kicked");
        }
    }

    /**
     * Attempt to load an Ad instance from the cache entry provided. Return null if the entry can not be parsed, in
     * which case the entry is removed from the ad caches.
     */
    final Ad loadAdFromCacheEntry(CacheEntry cacheEntry) {
        Ad result = null;

        // A null or empty entry is a caller error and throws; null is returned only for entries
        // that fail to parse.
        if (cacheEntry == null || StringUtility.isNullOrEmpty(cacheEntry.getValue())) {
            throw new IllegalArgumentException("'entry' cannot be NULL and must contain a value");
        }

        try {
            result = new Ad(new JSONObject(cacheEntry.getValue()), cacheEntry);

            // Any failure here, including a missing "images" array, counts as a bad entry.
            result.setImages(result.getAdJson().getJSONArray("images"));
        } catch (Exception ex) {
            Logger.e(Area.STORAGE.value(), ex, "AdManager: loadAdFromCacheEntry() Bad cache entry found [cache key: %1$s]", cacheEntry.getName());
            // The bad entry is removed by name from both ad caches, not from the triggered cache
            // or _inventoryIdToCacheKey. Removal errors are ignored so the method still returns
            // null.
            try {
                this._incentivizedCache.removeCacheEntry(cacheEntry.getName());
            } catch (Exception removeError) {// ignore failures
            }
            try {
                this._nonIncentivizedCache.removeCacheEntry(cacheEntry.getName());
            } catch (Exception removeError) {// ignore failures
            }
        }

        return result;
    }

    /**
     * If the specified ad has a callback associated w/ it, notify the callback the ad has expired and remove the
     * callback
     * 
     * @param ad
     */
    final void makeAdExpiredCallbackAndUnregister(Ad ad) {
        // The listener fires at most once per registration. If it throws, the error is only
        // logged, so a caller looping over many ads keeps going.
        if (_InventoryIdToAdExpiredCallback.containsKey(ad.getAdInventoryId())) {
            try {
                ((OnAdExpiredListener) _InventoryIdToAdExpiredCallback.get(ad.getAdInventoryId())).onAdExpired(ad);

                Logger.v(Area.STORAGE.value(), "AdManager: makeAdExpiredCallback() notifyAdExpired() callback made [inventoryId:%1$s]", ad.getAdInventoryId());
            } catch (Exception e) {
                Logger.e(Area.STORAGE.value(), e, "AdManager: makeAdExpiredCallback() notifyAdExpired() callback failed [inventoryId:%1$s]", ad.getAdInventoryId());
            } finally {
                _InventoryIdToAdExpiredCallback.remove(ad.getAdInventoryId()); // remove the callback, regardless of success or failure
            }
        } else {
            Logger.v(Area.STORAGE.value(), "AdManager: makeAdExpiredCallback() notifyAdExpired() no callback registered [inventoryId:%1$s]", ad.getAdInventoryId());
        }
    }

    /**
     * Remove the specified ad from the cache and optionally kick the worker thread
     * 
     * @param inventoryId Inventory ID for the ad, assumed to not be null or empty
     */
    final void removeAd(String inventoryId, boolean kickWorker) {
        if (StringUtility.isNullOrEmpty(inventoryId)) {
            throw new IllegalArgumentException("'inventoryId' can not be NULL or empty");
        }

        String cacheKey = (String) this._inventoryIdToCacheKey.get(inventoryId);
        // The mapping is dropped first, even when neither cache holds an entry below.
        this._inventoryIdToCacheKey.remove(inventoryId);

        if (StringUtility.isNullOrEmpty(cacheKey)) {
            Logger.e(Area.STORAGE.value(), "AdManager: consumeAd() No cache key found for inventory ID %1$s", inventoryId);
        } else {
            CacheEntry removeEntry = this._incentivizedCache.getCacheEntry(cacheKey);
            if (removeEntry == null || StringUtility.isNullOrEmpty(removeEntry.getValue())) {
                removeEntry = this._nonIncentivizedCache.getCacheEntry(cacheKey);
                if (removeEntry == null || StringUtility.isNullOrEmpty(removeEntry.getValue())) {
                    Logger.e(Area.STORAGE.value(), "AdManager: consumeAd() No cache entry found for cache key %1$s", cacheKey);
                    // Returns without kicking the worker when neither cache holds a value for the
                    // key.
                    return;
                }
            }

            this._incentivizedCache.removeCacheEntry(cacheKey); // remove from all caches
            this._nonIncentivizedCache.removeCacheEntry(cacheKey);

            if (kickWorker) {
                kickWorker();
            }
        }

    }

    /**
     * Adds layout type and placement into adInfo, so the caller's map is changed and must not be
     * null. A null placement is sent as an empty string.
     */
    final void reportBeacon(BeaconMessage$BeaconType beaconType, AdManager$AdType type, String placementTag, HashMap<String, String> adInfo) {
        if (type != null) {
            adInfo.put("ads.layout_type", type.name());
        }
        adInfo.put("ads.placement", (placementTag == null ? "" : placementTag));
        BeaconManager.getInstance(this._commContext.getApplicationContext()).initiateBeaconMessage(this._commContext, beaconType, adInfo);
    }

    /**
     * Internal getAds implementation, does not perform any caching.
     */
    final ArrayList<Ad> requestAds(String appCurrencyKey, int adCount) {
        // Failures surface as CommunicationException, which this method throws without a throws
        // clause, so it is unchecked. An empty list means no usable bids or an error response.
        if (StringUtility.isNullOrEmpty(appCurrencyKey)) {
            throw new IllegalArgumentException("'currencyKey' can not be NULL or empty");
        }

        if (adCount <= 0) {
            throw new IllegalArgumentException("'adCount' must be greater than zero");
        }

        ArrayList<Ad> result = new ArrayList<Ad>();

        try {
            Operation operation = null;

            try {
                operation = AdsServiceProxy.getInstance().getAds(this._commContext, adCount, appCurrencyKey, true);
            } catch (Exception e) {
                // Wrapped so that failures creating the operation look the same as failures while
                // waiting on it.
                throw new CommunicationException(e);
            }

            if (operation != null) {
                // Once a network exception is seen the flag stays true.
                this._adFailureNetwork = this._adFailureNetwork || RequestUtilities.isNetworkException(operation.getException());
                Result response = operation.get();
                if (response != null) {
                    if (response.isSuccessfulResponse()) {
                        JSONObject responseObject = response.getResponseJson();

                        if (null != responseObject) {

                            if (responseObject.has("return")) {
                                // Once "return" is present, "virtual_currency" and "result" are
                                // required; if either is missing a JSONException follows, handled
                                // below as a bad fetch.
                                JSONObject returnedVCInfoAndAds = responseObject.getJSONObject("return");
                                JSONObject virtualCurrencyObjectFromServer = returnedVCInfoAndAds.getJSONObject("virtual_currency");
                                JSONArray results = returnedVCInfoAndAds.getJSONArray("result");

                                if ((null != results) && (results.length() > 0)) {
                                    for (int i = 0; i < results.length(); i++) {
                                        JSONObject bidObject = null;

                                        try {
                                            bidObject = results.getJSONObject(i);
                                            // Each bid gets the response's currency type, key and
                                            // name copied in, so a cached ad carries its currency
                                            // without the outer response.
                                            bidObject.put("virtual_currency_type", virtualCurrencyObjectFromServer.getString("type"));
                                            bidObject.put("virtual_currency_key", virtualCurrencyObjectFromServer.getString("key")); // extract values from the virtual currency
                                                                                                                                    // object
                                            bidObject.put("virtual_currency_name", virtualCurrencyObjectFromServer.getString("name"));

                                            result.add(new Ad(bidObject, null));
                                        } catch (Exception ex) {
                                            HashMap<String, String> beaconFields = new HashMap<String, String>();
                                            if ((bidObject != null) && bidObject.has("inventory_id") && !TextUtils.isEmpty(bidObject.getString("inventory_id"))) {
                                                beaconFields.put("legacy.tracking.inventory_id", bidObject.getString("inventory_id"));
                                            }

                                            reportBeacon(BeaconMessage$BeaconType.AD_BAD, null, null, beaconFields);

                                            Logger.e(Area.CONFIG.value(), ex, "Ad load failed");
                                        }
                                    }
                                }
                            }
                        }
                    } else if (response.getErrorResponseSubcode().equalsIgnoreCase("currency_not_associated")) {
                        // Other error responses return the empty list without a log entry.
                        Logger.e(Area.CONFIG.value(), "The provided currency key (%1$s) is not associated with this application.", appCurrencyKey);
                    }
                }
            }
        } catch (InterruptedException e) {
            // The beacon gets its own try so a beacon failure cannot replace the
            // CommunicationException thrown next; the same holds in the two handlers below.
            try {
                reportBeacon(BeaconMessage$BeaconType.AD_FETCH_BAD, null, null, new HashMap<String, String>(1));
            } catch (Exception ex) {
                Logger.e(Area.CONFIG.value(), ex, "Beacon failed");
            }
            throw new CommunicationException(e);
        } catch (ExecutionException e) {
            try {
                reportBeacon(BeaconMessage$BeaconType.AD_FETCH_BAD, null, null, new HashMap<String, String>(1));
            } catch (Exception ex) {
                Logger.e(Area.CONFIG.value(), ex, "Beacon failed");
            }
            throw new CommunicationException(e);
        } catch (JSONException e) {
            try {
                reportBeacon(BeaconMessage$BeaconType.AD_FETCH_BAD, null, null, new HashMap<String, String>(1));
            } catch (Exception ex) {
                Logger.e(Area.CONFIG.value(), ex, "Beacon failed");
            }
            throw new CommunicationException("AdManager: getAds() failed, recieved bad JSON response", e);
        }

        return result;

    }

    /**
     * Resolves the failure code for any ads which failed to download
     * 
     * @param appCurrencyKey Currency key for this app
     * @return Failure code found
     */
    private String resolveFailureCode(String appCurrencyKey) {
        // The flags take precedence over the cache contents. With the network flag set, an asset
        // failure gives "could_not_fetch_ad_asset", otherwise "could_not_fetch_ad_definition".
        // Storage alone gives "could_not_store", and asset alone gives "ad_assets_unavailable".
        String failureCode;

        if (this._adFailureAsset || this._adFailureNetwork || this._adFailureStorage) {
            if (this._adFailureNetwork) {
                if (this._adFailureAsset) {
                    failureCode = "could_not_fetch_ad_asset";
                } else {
                    failureCode = "could_not_fetch_ad_definition";
                }
            } else if (this._adFailureStorage) {
                failureCode = "could_not_store";
            } else {
                failureCode = "ad_assets_unavailable";
            }
        } else {
            // Currency key "none" selects the non-incentivized cache, the same rule used in
            // updateAdsCache and getAdInternal.
            BasicCache adCache = ("none".equals(appCurrencyKey) ? this._nonIncentivizedCache : this._incentivizedCache);

            ArrayList<CacheEntry> cacheEntries = adCache.getAllCacheEntries();
            if (cacheEntries.size() <= 0) {
                failureCode = "ad_definitions_unavailable";
            } else {
                // look for expired items

                int expiredItems = 0;
                for (CacheEntry cacheEntry : cacheEntries) {
                    if (cacheEntry.hasTtlExpired()) {
                        expiredItems++;
                    }
                }

                // "ads_expired" only when every entry has expired, e.g. 3 of 3. With 2 of 3
                // expired, or an empty cache, the code is "ad_definitions_unavailable".
                if (cacheEntries.size() == expiredItems) {
                    failureCode = "ads_expired";
                } else {
                    failureCode = "ad_definitions_unavailable";
                }
            }
        }

        return failureCode;
    }

    /**
     * Spin up any required cache's based on the current auth credentials, as well as populate the inventory ID to cache
     * key mapping from the items currently in the cache. Also, kick the worker thread.
     */
    final void setCacheInstances() {
        // sanity test on the auth token

        if (StringUtility.isNullOrEmpty(AuthManager.getInstance().getUserAccessId())) {
            // Thrown before any cache is created, so the current caches stay in place when there
            // is no user access ID.
            throw new IllegalStateException("User access ID cannot be NULL");
        }

        // create the caches

        this._adImageCache = new FileStorage(this._commContext.getApplicationContext(), "ad_images", 2);

        // The worker reads these fields at the start of each pass, so it picks up replacements on
        // its next pass.
        this._incentivizedCache = new BasicCache(this._commContext.getApplicationContext(), "incentivized_ads", 2, true);
        this._nonIncentivizedCache = new BasicCache(this._commContext.getApplicationContext(), "non_incentivized_ads", 2, true);
        // The triggered cache is not scanned below; its entries are keyed by package name and stay
        // out of the inventory map.
        this._triggeredCache = new BasicCache(this._commContext.getApplicationContext(), "triggered_ads", 2, true);

        // populate cache key mapping from items in the cache

        this._inventoryIdToCacheKey.clear();

        // Entries that fail to parse are removed by loadAdFromCacheEntry and get no mapping. If
        // both caches hold the same inventory ID, the non-incentivized one, loaded second, wins.
        for (CacheEntry cacheEntry : (ArrayList<CacheEntry>) this._incentivizedCache.getAllCacheEntries()) {
            Ad ad = loadAdFromCacheEntry(cacheEntry);
            if (ad != null) {
                this._inventoryIdToCacheKey.put(ad.getAdInventoryId(), ad.getCacheKey());
            }
        }

        for (CacheEntry cacheEntry : (ArrayList<CacheEntry>) this._nonIncentivizedCache.getAllCacheEntries()) {
            Ad ad = loadAdFromCacheEntry(cacheEntry);
            if (ad != null) {
                this._inventoryIdToCacheKey.put(ad.getAdInventoryId(), ad.getCacheKey());
            }
        }

        // kick the worker thread to figure out what is new / expired

        kickWorker();
    }

    /**
     * On a new token, expires every ad that has a listener, then switches to fresh caches.
     * Exceptions are logged and never passed back to the caller of notifyAuthCompleted.
     */
    private final AuthManager$AuthListener _authListener = new AuthManager$AuthListener() {
        // Random per-instance ID. equals, hashCode, compare and toString all use it, so two
        // listeners are equal only when their IDs match.
        private final String _id = UUID.randomUUID().toString();

        @Override
        public void notifyAuthCompleted(final boolean tokenReceived) {
            try {
                if (AuthManager.getInstance().isAuthed()) {
                    if (tokenReceived) {
                        // for each registered inventory ID, notify the listener the ad has expired

                        for (String inventoryId : _InventoryIdToAdExpiredCallback.keySet()) {
                            // The callbacks must run before setCacheInstances rebuilds
                            // _inventoryIdToCacheKey, after which getSpecificAd could no longer
                            // find these ads. Listeners whose ad is not found stay registered
                            // until the worker prunes them.
                            Ad ad = getSpecificAd(inventoryId);
                            if (ad != null) {
                                makeAdExpiredCallbackAndUnregister(ad);
                            }
                        }

                        setCacheInstances(); // if the underlying user has changed, get the new caches
                        Logger.v(Area.STORAGE.value(), "AdManager: AuthListener: notifyAuthCompleted() account changed, switched ads cache");
                        kickWorker(); // kick the worker thread again, note: setCacheInstances already kicks the worker thread
                    }
                }
            } catch (Exception ex) {
                Logger.e(Area.STORAGE.value() | Area.AUTH.value(), ex, "AdManager: AuthListener: notifyAuthCompleted() failed");
            }
        }

        @Override
        public String getUniqueId() {
            return this._id;
        }

        @Override
        public int compare(AuthManager$AuthListener lhs, AuthManager$AuthListener rhs) {
            return lhs.getUniqueId().compareTo(rhs.getUniqueId());
        }

        @Override
        public boolean equals(Object o) {
            if ((o != null) && (o instanceof AuthManager$AuthListener)) {
                return getUniqueId().equals(((AuthManager$AuthListener) o).getUniqueId());
            }

            return false;
        }

        @Override
        public int hashCode() {
            return getUniqueId().hashCode();
        }

        @Override
        public String toString() {
            return getUniqueId();
        }
    };

    private void startWorker() {
        Logger.i(Area.STORAGE.value(), "AdManager: startWorker()");

        synchronized (this._workerThreadLock) {
            // Cleared before starting so an earlier stop request does not end the new loop at
            // once.
            this._workerThreadStopping = false;
            if (this._workerThread == null) {
                // A thread is created only when none exists; stopWorker sets the field to null so
                // the next start builds a new one.
                this._workerThread = new Thread(new AdManagementRunnable(this), "AdManager Worker Thread");
            }

            // ensure that the thread is started
            if (!this._workerThread.isAlive()) {
                this._workerThread.start();
                Logger.i(Area.STORAGE.value(), "AdManager: Thread started");
            } else {
                Logger.v(Area.STORAGE.value(), "AdManager: Thread already running");
            }
        }
    }

    @SuppressWarnings("unused")
    private void stopWorker() {
        Logger.i(Area.STORAGE.value(), "AdManager: stopWorker()");

        synchronized (this._workerThreadLock) {
            if (this._workerThread == null) {
                Logger.v(Area.STORAGE.value(), "AdManager: Thread already stopped");
            } else {
                this._workerThreadStopping = true;
                // Kicks so a waiting worker sees the stop flag without sitting out its timeout.
                kickWorker(); // kick the worker thread to hasten the shutdown process
                try {
                    // Allows up to 2000 ms for a clean exit, then interrupts and joins with no
                    // limit. An interrupt during the wait lands in the worker's catch-all, which
                    // sleeps 5 seconds before checking the flag, so the final join can take about
                    // that long.
                    this._workerThread.join(2000);
                    this._workerThread.interrupt();
                    this._workerThread.join();
                } catch (InterruptedException ie) {
                    Logger.e(Area.STORAGE.value(), ie, "AdManager: Thread '%1$s' received an interrupt", Thread.currentThread().getName());
                } catch (Exception e) {
                    Logger.e(Area.STORAGE.value(), e, "AdManager: failed");
                } finally {
                    // Cleared even when joining failed, so a later startWorker creates a fresh
                    // thread.
                    this._workerThread = null;

                    Logger.i(Area.STORAGE.value(), "AdManager: Thread stopped");
                }
            }
        }
    }

    /**
     * Populate the ad cache with the ad assets contained in the List of ads.
     * 
     * @param ads Assumed to be not null or empty
     */
    final boolean updateAdsCache(List<Ad> ads, String appCurrencyKey, OnAdAvailableListener onAdAvailableListener) {
        if (ads == null || ads.size() <= 0) {
            throw new IllegalArgumentException("'ads' can not be NULL or empty");
        }

        if (StringUtility.isNullOrEmpty(appCurrencyKey)) {
            throw new IllegalArgumentException("'currencyKey' can not be NULL or empty");
        }

        // Returns true only if onAdAvailable was called during this run; the listener is called at
        // most once.
        boolean adCallbackDone = false;

        BasicCache adCache = ("none".equals(appCurrencyKey) ? this._nonIncentivizedCache : this._incentivizedCache);

        // Each ad runs inside its own try: any failure skips just that ad, sets _adFailureAsset
        // and reports AD_FETCH_BAD.
        for (Ad adFromServer : ads) {
            try {
                List<JSONObject> imageJsons = new ArrayList<JSONObject>(2);

                for (String currentImageCacheKey : (List<String>) adFromServer.getImageCacheKeys()) {
                    Operation genericImageOperation = null;
                    String currImageId = null;
                    String currImageUrl = null;
                    boolean isIcon = false;
                    // Defaults to the preferred icon size; only icons identified by "id" get their
                    // real size below.
                    int currImageWidth = this._iconImageDefaultWidth;
                    int currImageHeight = this._iconImageDefaultHeight;

                    JSONArray ar = adFromServer.getAdJson().getJSONArray("images");

                    // grab the specific ad image from the ad

                    for (int i = 0; i < ar.length(); i++) {
                        if (currentImageCacheKey.equalsIgnoreCase(ar.getJSONObject(i).getString("cache_key"))) {
                            if ("ICON".equalsIgnoreCase(ar.getJSONObject(i).getString("type"))) {
                                isIcon = true;
                            }
                            // "image_url" wins over "id" when both are present; a URL image is
                            // downloaded as is and never resized.
                            if (ar.getJSONObject(i).has("image_url") && !ar.getJSONObject(i).isNull("image_url")) {
                                currImageUrl = ar.getJSONObject(i).getString("image_url");
                            } else if (ar.getJSONObject(i).has("id") && !ar.getJSONObject(i).isNull("id")) {
                                currImageId = ar.getJSONObject(i).getString("id");

                                if (isIcon == true) {
                                    // for icons, limit the width to the preferred icon width

                                    int originalWidth = ar.getJSONObject(i).getInt("width");
                                    currImageHeight = ar.getJSONObject(i).getInt("height");

                                    // for images that are smaller than the preferred size for ad assets, leave them alone

                                    if (originalWidth < this._iconImageDefaultWidth) {
                                        currImageWidth = originalWidth;
                                    } else {
                                        currImageWidth = this._iconImageDefaultWidth;
                                    }

                                    // if the asset does not exactly match our preferred size, scale the height to match

                                    if (currImageWidth != originalWidth) {
                                        // Height is scaled by the same ratio as width and
                                        // truncated: preferred width 100 with a 300x100 icon gives
                                        // 100x33 (100 / 300 * 100 = 33.3). The new size is written
                                        // back into the ad's JSON.
                                        currImageHeight = (int) ((float) currImageHeight / originalWidth * currImageWidth);

                                        ar.getJSONObject(i).put("width", currImageWidth);
                                        ar.getJSONObject(i).put("height", currImageHeight);
                                    }
                                }
                            }
                        }
                    }

                    // Zero or negative icon dimensions from the server land here and fail the
                    // whole ad.
                    if ((currImageWidth <= 0) || (currImageHeight <= 0)) {
                        throw new IllegalStateException(String.format(Locale.US, "Image found with invalid dimensions [imageCacheKey:%1$s width:%2$d height:%3$d]", currentImageCacheKey,
                                currImageWidth, currImageHeight));
                    }

                    // validate the current image

                    if (TextUtils.isEmpty(currImageId) && TextUtils.isEmpty(currImageUrl)) {
                        throw new IllegalStateException(String.format(Locale.US, "Image found without ID or URL [imageCacheKey:%1$s]", currentImageCacheKey));
                    }

                    // An image already in the image cache is reused without a request, including
                    // one shared with another ad under the same cache key.
                    CacheEntry cacheEntry = this._adImageCache.getCacheEntry(currentImageCacheKey);
                    if (null == cacheEntry) {

                        // request the image, either from the image service or from its URL

                        if (!TextUtils.isEmpty(currImageId)) {
                            Logger.d(Area.COMM.value(), "AdManager: updateAdsCache() requesting image [imageCacheKey:%1$s]", currentImageCacheKey);

                            if (isIcon == true) {
                                // Icons are requested at the computed size; other images at the
                                // size the server holds.
                                genericImageOperation = ImageServiceProxy.getInstance().getImage(this._commContext, currImageId, currImageWidth, currImageHeight, true);
                            } else {
                                genericImageOperation = ImageServiceProxy.getInstance().getImage(this._commContext, currImageId, true);
                            }
                        } else {
                            // Download the image from the URL provided

                            Logger.d(Area.COMM.value(), "AdManager: updateAdsCache() requesting image [imageUrl:%1$s]", currImageUrl);
                            genericImageOperation = ExternalRequestProxy.getInstance().makeRequest(this._commContext, currImageUrl, Operation$Priority.MEDIUM);
                        }

                        if (genericImageOperation == null) {
                            Logger.e(Area.COMM.value(), "AdManager: updateAdsCache() image service request failed for image cache key '%1$s', skipping image", currentImageCacheKey);

                            // The continue also skips the step below that points the image at its
                            // local copy, so this image is left out of the ad's stored images.
                            continue; // go to the next image, if possible
                        }

                        this._adFailureNetwork = this._adFailureNetwork || RequestUtilities.isNetworkException(genericImageOperation.getException());

                        Result genericImageResult = genericImageOperation.get();

                        if ((genericImageResult != null) && genericImageResult.isSuccessfulResponse()) {
                            if ((genericImageResult.getResponseBytes() != null) && genericImageResult.getResponseBytes().length > 0) {
                                // determine the file extension from the mime type

                                String fileNameExtension = null;
                                if (genericImageResult.getHeaders() != null) {
                                    List<String> headers = (List<String>) genericImageResult.getHeaders().get("Content-Type");
                                    if (headers != null) {
                                        for (String value : headers) {
                                            // The first Content-Type value naming PNG or JPEG
                                            // decides; "image/jpg" is also accepted and stored as
                                            // ".jpeg". Anything else throws and the ad is skipped.
                                            if (value.toLowerCase(Locale.US).contains("image/png")) {
                                                fileNameExtension = ".png";
                                                break;
                                            } else if (value.toLowerCase(Locale.US).contains("image/jpeg") || value.toLowerCase(Locale.US).contains("image/jpg")) {
                                                fileNameExtension = ".jpeg";
                                                break;
                                            }
                                        }
                                    }
                                }

                                if (StringUtility.isNullOrEmpty(fileNameExtension)) {
                                    throw new IllegalStateException(String.format(Locale.US, "Unsupported image type returned for image cache key '%1$s' [must be PNG or JPEG]", currentImageCacheKey));
                                } else {
                                    String fileName = String.format("%1$s%2$s", currentImageCacheKey, fileNameExtension);
                                    boolean isStored = false;

                                    try {
                                        // set the appropriate file storage parameters

                                        long ttl;
                                        int lruCap;

                                        if (isIcon == true) {
                                            // The config value is seconds: the default 604800 *
                                            // 1000 gives 604,800,000 ms, computed in int before
                                            // widening to long.
                                            ttl = GetJarConfig.getInstance(this._commContext, true).getIntegerValue("ads.asset.icon.cache.ttl", AdManager._DefaultAdIconImageTTL, SettingsManager$Scope.CLIENT) * 1000; // convert seconds to milliseconds
                                            lruCap = GetJarConfig.getInstance(this._commContext, true).getIntegerValue("ads.asset.icon.cache.lru_cap", AdManager._DefaultAdIconImageLRU, SettingsManager$Scope.CLIENT);
                                        } else {
                                            ttl = GetJarConfig.getInstance(this._commContext, true).getIntegerValue("ads.asset.interstitial.cache.ttl", AdManager._DefaultAdInterstitialImageTTL, SettingsManager$Scope.CLIENT) * 1000; // convert seconds to milliseconds
                                            lruCap = GetJarConfig.getInstance(this._commContext, true).getIntegerValue("ads.asset.interstitial.cache.lru_cap", AdManager._DefaultAdInterstitialImageLRU, SettingsManager$Scope.CLIENT);
                                        }

                                        // The image lives at least as long as the ad that
                                        // references it; both are treated as milliseconds,
                                        // matching the worker's comparison with
                                        // System.currentTimeMillis().
                                        ttl = Math.max(adFromServer.getCacheTTL(), ttl);

                                        // The larger of "ads.cache.ad_count" and the per-type LRU
                                        // cap is kept: with ad_count 12 and lru_cap 8, the trim
                                        // leaves up to 12 images.
                                        int minimumLRUCap = Math.max(GetJarConfig.getInstance(this._commContext, true).getIntegerValue("ads.cache.ad_count", Integer.valueOf(1), SettingsManager$Scope.CLIENT),
                                                                        lruCap);

                                        // store it
                                        isStored = this._adImageCache.updateCache(currentImageCacheKey, fileName, genericImageResult.getResponseBytes(), ttl, null, null);
                                        this._adImageCache.trimLruEntries(minimumLRUCap);
                                    } finally {
                                        // Runs even if storing threw, so a failed write always
                                        // sets the storage flag.
                                        this._adFailureStorage = this._adFailureStorage || !isStored;
                                    }
                                }
                            } else {
                                throw new IllegalStateException(String.format(Locale.US, "Failed to get image data for image cache key '%1$s'", currentImageCacheKey));
                            }
                        } else {
                            throw new IllegalStateException(String.format(Locale.US, "Failed to get image for image cache key '%1$s'", currentImageCacheKey));
                        }
                    }
                    // keep only the images we have locally, pointing them at the local copy

                    JSONArray adImagesRef = adFromServer.getAdJson().getJSONArray("images");
                    for (int i = 0; i < adImagesRef.length(); i++) {
                        if (currentImageCacheKey.equalsIgnoreCase(adImagesRef.getJSONObject(i).getString("cache_key"))) {
                            cacheEntry = this._adImageCache.getCacheEntry(currentImageCacheKey);
                            adImagesRef.getJSONObject(i).putOpt("url", cacheEntry.getValue());

                            imageJsons.add(adImagesRef.getJSONObject(i));
                        }
                    }
                }

                // re-write the adImages array and only persist the images we have on the local file system

                adFromServer.setImages(imageJsons);

                boolean isStored = false;

                try {
                    // Stored under the ad's cache key with the ad's own TTL. A false result
                    // reports "could_not_store", and the inventory mapping below is added either
                    // way.
                    isStored = adCache.updateCache(adFromServer.getCacheKey(), adFromServer.getAdJson().toString(), adFromServer.getCacheTTL(), null, null);

                    if (!isStored) {
                        HashMap<String, String> adInfo = Utility.jsonArrayStringToMap(adFromServer.getTrackingMetadata());
                        adInfo.put("ad.failure_code", "could_not_store");
                        reportBeacon(BeaconMessage$BeaconType.AD_FETCH_BAD, adFromServer.getType(), adFromServer.getAdPlacementTag(), adInfo);
                    }
                } catch (Exception ex) {
                    Logger.e(Area.CONFIG.value(), ex, "Failure");
                } finally {
                    this._adFailureStorage = this._adFailureStorage || !isStored;
                }

                this._inventoryIdToCacheKey.put(adFromServer.getAdInventoryId(), adFromServer.getCacheKey());

                // make a callback to the onAdAvailableListener, each time an ad pops, try to notify this listener

                if ((onAdAvailableListener != null) && (adCallbackDone == false)) {
                    try {
                        // Checks the whole cache for the key, so an ad cached before this fetch
                        // can satisfy the listener. If the listener throws, it is logged and tried
                        // again after the next ad.
                        boolean adAvailable = isAdAvailable(appCurrencyKey);
                        if (adAvailable == true) {
                            Logger.v(Area.COMM.value(), "AdManager: updateAdsCache() making OnAdAvailableListener.onAdAvailable(%1$s) callback", adAvailable);
                            onAdAvailableListener.onAdAvailable(adAvailable);
                            adCallbackDone = true;
                        }
                    } catch (Exception ex) {
                        Logger.e(Area.COMM.value(), ex, "AdManager: updateAdsCache() OnAdAvailableListener.onAdAvailable() failed");
                    }
                }

            } catch (Exception ex) {
                // leave the current ad alone, either go to the next one in line or exit
                Logger.e(Area.COMM.value(), ex, "AdManager: updateAdsCache() failed to get an image for ad %1$s, skipping ad", adFromServer.getCacheKey());
                // Set before resolveFailureCode so the reported code reflects this asset failure.
                this._adFailureAsset = true;

                try {
                    HashMap<String, String> adInfo = Utility.jsonArrayStringToMap(adFromServer.getTrackingMetadata());
                    adInfo.put("ad.failure_code", resolveFailureCode(appCurrencyKey));
                    reportBeacon(BeaconMessage$BeaconType.AD_FETCH_BAD, adFromServer.getType(), adFromServer.getAdPlacementTag(), adInfo);
                } catch (Exception exBeacon) {
                    Logger.e(Area.CONFIG.value(), exBeacon, "Beacon failed");
                }
            }
        }

        // One or more ads were processed, kick the management thread to clean up orphaned images

        kickWorker();

        return adCallbackDone;
    }

    /**
     * Fetch ads for the specified currency key on a background thread and store them in the ad cache.
     * 
     * @param currencyKey Currency key for a given group of ads
     */
    public Future<?> fetchAds(String currencyKey) {
        return fetchAds(currencyKey, null);
    }

    /**
     * Fetch ads for the specified currency key on a background thread and store them in the ad cache.
     * 
     * @param currencyKey Currency key for a given group of ads
     * @param onAdAvailableListener Callback when ads become available for the given currency key, note: if called this
     *            may block the worker thread
     */
    public Future<?> fetchAds(String currencyKey, OnAdAvailableListener onAdAvailableListener) {
        if (StringUtility.isNullOrEmpty(currencyKey)) {
            throw new IllegalArgumentException("'currencyKey' can not be NULL or empty");
        }

        // All fetches share one single-thread executor, so they run one at a time in submission
        // order. An exception in the task, such as CommunicationException from requestAds, is kept
        // in the returned Future rather than thrown to the caller.
        return AdManager._ExecutorServiceAdsWork.submit(new Runnable() {
            @Override
            public void run() {
                // One ad per fetch; if it is filtered out as already installed, the empty branch
                // reports a fetch failure.
                ArrayList<Ad> ads = requestAds(currencyKey, 1);

                filterAds(ads); // get rid of all ads we already have installed

                if (!ads.isEmpty()) {
                    // if we actually got something, wait for all images/icons to download

                    updateAdsCache(ads, currencyKey, onAdAvailableListener);

                } else {
                    try {
                        HashMap<String, String> adInfo = new HashMap<String, String>(1);
                        adInfo.put("ad.failure_code", resolveFailureCode(currencyKey));
                        reportBeacon(BeaconMessage$BeaconType.AD_FETCH_BAD, null, null, adInfo);
                    } catch (Exception ex) {
                        Logger.e(Area.CONFIG.value(), ex, "Unable to report Interstitial Ads Fetch Bad beacon");
                    }
                }

            }
        });
    }

    /**
     * Splits the directive on '|', escaped because split takes a regex, skipping blank parts and
     * duplicates while keeping order: "a||b|a" gives [a, b]. Parts are not trimmed, so " a" and
     * "a" are both kept.
     */
    public List<String> getActiveUsageAreas(CommContext commContext) {
        List<String> activeUsageAreas = new ArrayList<String>();

        String usageAreas = GetJarConfig.getInstance(commContext, true).getDirectiveValue("interstitial_scope.usage.request.send.areas", SettingsManager$Scope.CLIENT);
        String[] usageAreasArray = usageAreas.split("\\|");
        for (String area : usageAreasArray) {
            if ((null != area) && (area.trim().length() > 0)) {
                if (!activeUsageAreas.contains(area)) {
                    activeUsageAreas.add(area);
                }
            }
        }

        return activeUsageAreas;
    }

    /**
     * Get the next available ad for the currency key. The state of the Ad returned is changed to SHOWN and the cache
     * entry is updated. If no ad is available, this method returns null immediately. So, determine if any ads are
     * available by calling {@link #isAdAvailable(String)} before trying to get one.
     * 
     * @param placementTag Placement of the ad, if any
     * @param currencyKey for which an ad should be returned
     * @param onAdExpiredListener Callback for when the ad expires, note: if called this may block the worker thread
     * @throws IllegalArgumentException if currencyKey is null or empty
     * @return Ad if any, otherwise null
     */
    public Ad getAd(String placementTag, String currencyKey, OnAdExpiredListener onAdExpiredListener) {
        if (StringUtility.isNullOrEmpty(currencyKey)) {
            throw new IllegalArgumentException("'currencyKey' can not be NULL or empty");
        }

        Ad returnableAd = null;

        // Selection and marking as SHOWN share one lock, so concurrent getAd callers never receive
        // the same unshown ad.
        synchronized (_GetAdLock) {
            returnableAd = getAdInternal(currencyKey, null);
            if (returnableAd != null) {
                // if we are returning an ad, mark it as shown in the cache

                updateAd(returnableAd.getAdInventoryId(), Ad$State.SHOWN, placementTag);
                returnableAd.setState(Ad$State.SHOWN);
                returnableAd.setPlacementTag(placementTag);

                // fetch the next ad if configured to do so

                if (GetJarConfig.getInstance(this._commContext, true).getBooleanValue("ads.cache.prepare_on_get", false, SettingsManager$Scope.CLIENT)) {
                    // Runs in the background; the returned Future is not waited on.
                    fetchAds(currencyKey);
                }

                // register the callback so it is notified when the ad expires

                if (onAdExpiredListener != null) {
                    // A later registration for the same inventory ID replaces the earlier
                    // listener.
                    _InventoryIdToAdExpiredCallback.put(returnableAd.getAdInventoryId(), onAdExpiredListener);
                    Logger.v(Area.STORAGE.value(), "AdManager: getAd() callback registered [inventoryId:%1$s]", returnableAd.getAdInventoryId());
                }
            } else {
                // no ad is available, report a not shown event back to the server

                HashMap<String, String> adInfo = new HashMap<String, String>(2);
                adInfo.put("ad.show_failure_code", resolveFailureCode(currencyKey));

                reportBeacon(BeaconMessage$BeaconType.AD_NOT_SHOWN, null, placementTag, adInfo);
            }

            return returnableAd;
        }
    }

    /**
     * Query the cache for a specific ad. This method returns null if the ad is not found in the cache.
     * 
     * @param inventoryId of the Ad to return
     * @throws IllegalArgumentException if inventoryId is null or empty
     * @return Ad if any, otherwise null
     */
    public Ad getSpecificAd(String inventoryId) {
        if (StringUtility.isNullOrEmpty(inventoryId)) {
            throw new IllegalArgumentException("'inventoryId' can not be NULL or empty");
        }

        Ad ad = null;
        String cacheKey = (String) this._inventoryIdToCacheKey.get(inventoryId);

        if (StringUtility.isNullOrEmpty(cacheKey)) {
            Logger.d(Area.STORAGE.value(), "AdManager: getSpecificAd() No cache key found for inventory ID %1$s", inventoryId);
        } else {

            // The incentivized cache is checked first; the non-incentivized cache only when the
            // first has no value for the key.
            CacheEntry cacheEntry = this._incentivizedCache.getCacheEntry(cacheKey);
            if (cacheEntry == null || StringUtility.isNullOrEmpty(cacheEntry.getValue())) {
                cacheEntry = this._nonIncentivizedCache.getCacheEntry(cacheKey);

                if (cacheEntry == null || StringUtility.isNullOrEmpty(cacheEntry.getValue())) {
                    Logger.d(Area.STORAGE.value(), "AdManager: getSpecificAd() No cache entry found for cache key %1$s", cacheKey);
                    return null; // get out early, the ad was in the hash map but not found in the caches
                }
            }

            // we found the cache entry associated w/ this inventory ID, load it

            ad = loadAdFromCacheEntry(cacheEntry);
        }

        return ad;
    }
    
    /**
     * Get the first unexpired ad from the cache for the specified currency key that has not been shown yet. If no ad is
     * available, null is returned.
     *
     * @param appCurrencyKey  Currency key for the application.
     * @param currencySpecificImageType String specifying images of particular type only (landscape, portrait etc.)
     */
    private Ad getAdInternal(String appCurrencyKey, String currencySpecificImageType) {
        if (StringUtility.isNullOrEmpty(appCurrencyKey)) {
            throw new IllegalArgumentException("'currencyKey' can not be NULL or empty");
        }

        // Counts expired and already shown entries only; it picks the log message below and
        // nothing else.
        int adCount = 0;
        Ad returnedAd = null;

        BasicCache adCache = ("none".equals(appCurrencyKey) ? this._nonIncentivizedCache : this._incentivizedCache);

        // Entries are examined in the order getAllCacheEntries returns them; the first unexpired,
        // unshown ad with the wanted image type wins.
        for (CacheEntry cacheEntry : (ArrayList<CacheEntry>) adCache.getAllCacheEntries()) {

            if (cacheEntry.hasTtlExpired()) {
                adCount++;
                continue; // ads that have expired are counted but are of no use to us
            }

            Ad nextAd = loadAdFromCacheEntry(cacheEntry);

            if (nextAd == null) {
                continue; // bad cache entries have already been removed
            }

            // A null state counts as not yet shown.
            if ((nextAd.getState() == null) || !nextAd.getState().wasShown()) {
                // Filters only for a non-empty image type; null or "" accepts any ad.
                if (!StringUtility.isNullOrEmpty(currencySpecificImageType) && !nextAd.hasImageType(currencySpecificImageType)) {
                    continue; // ads that don't have the specified image type won't be counted
                }

                returnedAd = nextAd;
                break;
            }

            adCount++;
        }

        if (returnedAd != null) {
            Logger.v(Area.STORAGE.value(), "AdManager: getAdInternal() Cached ad found [currencyKey: %1$s]", appCurrencyKey);
        } else if (adCount == 0) {
            Logger.v(Area.STORAGE.value(), "AdManager: getAdInternal() There are no cached ads [currencyKey: %1$s]", appCurrencyKey);
        } else {
            Logger.v(Area.STORAGE.value(), "AdManager: getAdInternal() All ads have expired [currencyKey: %1$s adCount:%2$d]", appCurrencyKey, adCount);
        }
        return returnedAd;
    }

    /**
     * Return true if at least one unexpired ad that has not been shown yet is available for the given currency key.
     *
     * @param appCurrencyKey  Currency key for the application.
     * @return true or false whether ad is available or not
     * @throws IllegalArgumentException if currencyKey is null or empty
     */
    public boolean isAdAvailable(String appCurrencyKey) {
        // Runs the same scan as getAd without marking anything SHOWN, though it can still remove
        // entries that fail to parse.
        return this.getAdInternal(appCurrencyKey, null) == null ? false : true;
    }

    /**
     * Same check, limited to ads that have an image of the given type.
     */
    public boolean isAdAvailable(String appCurrencyKey, String currencySpecificImageType) {
        return this.getAdInternal(appCurrencyKey, currencySpecificImageType) == null ? false : true;
    }

    /**
     * Get the ad the user has triggered from the triggered ads cache. The ad is left in the triggered cache.
     * 
     * @param packageName to return ad for
     * @throws IllegalArgumentException if packageName is null or empty
     * @return Ad if available for the specified packageName, otherwise null
     */
    public Ad getTriggeredAd(String packageName) {
        if (StringUtility.isNullOrEmpty(packageName)) {
            throw new IllegalArgumentException("'packageName' can not be NULL or empty");
        }

        Ad adObject = null;
        // Keyed by package name, matching how updateAd stores triggered ads.
        CacheEntry cacheEntry = this._triggeredCache.getCacheEntry(packageName);
        if (cacheEntry != null) {
            adObject = loadAdFromCacheEntry(cacheEntry);
        }

        return adObject;
    }

    /**
     * Remove the triggered ad associated with the specified packageName from the cache.
     * 
     * @param packageName associated with the triggered ad
     * @throws IllegalArgumentException if packageName is null or empty
     */
    public void removeTriggeredAd(String packageName) {
        if (StringUtility.isNullOrEmpty(packageName)) {
            throw new IllegalArgumentException("'packageName' can not be NULL or empty");
        }

        this._triggeredCache.removeCacheEntry(packageName);
    }

    /**
     * Update the state of the Ad associated w/ the inventory ID. Triggered and cancelled ads are removed from the ad
     * caches, triggered ads are moved into the triggered ads cache.
     *
     * @param inventoryId whose state needs to be updated
     * @param newState New ad state for the associated inventory ID
     * @param type Type the ad is beacon'ed to be
     * @throws IllegalArgumentException if inventoryId or newState are null
     */
    public void updateAdState(String inventoryId, Ad$State newState, AdManager$AdType type) {
        // No placement tag is passed, so the stored placement is kept.
        updateAd(inventoryId, newState, type, null);
    }

    public void updateAd(String inventoryId, Ad$State newState, String adPlacementTag) {
        // No type is passed; type matters only for TRIGGERED, where the stored copy's type becomes
        // null.
        updateAd(inventoryId, newState, null, adPlacementTag);
    }

    /**
     * Update the specified ad to the specified state.
     *
     * @param inventoryId  Assumed to not be null or empty
     * @param newState  New state for the ad, assumed to not be null
     * @param type Type the ad is beacon'ed to be
     * @param adPlacementTag Placement of the ad if any (e.g. title)
     */
    public void updateAd(String inventoryId, Ad$State newState, AdManager$AdType type, String adPlacementTag) {
        if (StringUtility.isNullOrEmpty(inventoryId)) {
            throw new IllegalArgumentException("'inventoryId' can not be NULL or empty");
        }

        if (newState == null) {
            throw new IllegalArgumentException("'newState' can not be NULL");
        }

        // Both caches are updated under the same cache key.
        String cacheKey = (String) this._inventoryIdToCacheKey.get(inventoryId);

        // get the ad out and set its state

        if (StringUtility.isNullOrEmpty(cacheKey)) {
            Logger.e(Area.STORAGE.value(), "AdManager: updateAdState() No cache key found for inventory ID %1$s", inventoryId);
        } else {

            Ad incentivizedAd = null;
            Ad nonIncentivizedAd = null;

            // update the incentivized cache
            CacheEntry cacheEntry = this._incentivizedCache.getCacheEntry(cacheKey);
            if (cacheEntry != null) {
                incentivizedAd = loadAdFromCacheEntry(cacheEntry);

                if (incentivizedAd != null) {
                    incentivizedAd.setState(newState); // mutate the state on the inmemory ad

                    if (adPlacementTag != null) {
                        incentivizedAd.setPlacementTag(adPlacementTag);
                    }

                    // Written back before the ID check below, so a mismatched entry still gets the
                    // new state; the check only keeps it out of the triggered cache.
                    this._incentivizedCache.updateCache(incentivizedAd.getCacheKey(), incentivizedAd.getAdJson().toString(), incentivizedAd.getCacheTTL(), null, null); // store it back in the
                                                                                                                                                                      // incentivized cache

                    // make sure the inventory IDs match
                    if (!inventoryId.equalsIgnoreCase(incentivizedAd.getAdInventoryId())) {
                        incentivizedAd = null;
                    }
                }
            }

            // update non-incentivized cache
            cacheEntry = this._nonIncentivizedCache.getCacheEntry(cacheKey);
            if (cacheEntry != null) {
                nonIncentivizedAd = loadAdFromCacheEntry(cacheEntry);

                if (nonIncentivizedAd != null) {
                    nonIncentivizedAd.setState(newState); // mutate the state on the inmemory ad

                    if (adPlacementTag != null) {
                        nonIncentivizedAd.setPlacementTag(adPlacementTag);
                    }

                    this._nonIncentivizedCache.updateCache(nonIncentivizedAd.getCacheKey(), nonIncentivizedAd.getAdJson().toString(), nonIncentivizedAd.getCacheTTL(), null, null); // store it back
                                                                                                                                                                                  // in the non-incentivized
                                                                                                                                                                                  // cache

                    // make sure the inventory IDs match
                    if (!inventoryId.equalsIgnoreCase(nonIncentivizedAd.getAdInventoryId())) {
                        nonIncentivizedAd = null;
                    }
                }
            }

            // For TRIGGERED and CANCELLED the entry written above is removed right away; the
            // in-memory copy carries the TRIGGERED state into the triggered cache. Other states,
            // such as SHOWN, stay in the ad caches.
            if (Ad$State.TRIGGERED.equals(newState)) {
                removeAd(inventoryId, true); // remove the ad from all caches and kick the worker thread

                // the non-incentivized ad takes precedence if both caches held a matching ad

                Ad validAd = (nonIncentivizedAd != null ? nonIncentivizedAd : incentivizedAd);
                if (validAd != null) {
                    validAd.setType(type);
                    // keep the triggered ad, keyed by its package name

                    String newPackageName = validAd.getPackageName();

                    if (TextUtils.isEmpty(newPackageName)) {
                        Logger.e(Area.STORAGE.value(), "AdManager: updateAdState() failed to get package name for ad [inventoryId:%1$s]", inventoryId);
                    } else {
                        // A second triggered ad for the same package replaces the first.
                        this._triggeredCache.updateCache(newPackageName, validAd.getAdJson().toString(), validAd.getCacheTTL(), null, null);
                        this._triggeredCache.trimLruEntries(10); // maintain only 10 of the triggered ads
                    }
                }
            } else if (Ad$State.CANCELLED.equals(newState)) {
                removeAd(inventoryId, true); // remove the ad from all caches and kick the worker thread
            }
        }
    }
}
