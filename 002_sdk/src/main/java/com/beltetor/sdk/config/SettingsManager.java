/*
 * Stores client- and app-scope settings in two persistent caches and serves them through in-memory
 * maps that are rebuilt lazily. setSettings writes Base64-encoded SettingsValue objects under a
 * lock and clears the matching in-memory map. getValue reads through
 * getClientSettings/getAppSettings, and an expired value triggers a throttled server fetch on a
 * single background thread. That fetch feeds its result back through setSettings and then notifies
 * the change listener. refreshSettings starts or wakes a SettingsUpdater thread, which polls
 * expiry times and calls retrieveSettingsFromServer in turn.
 */
package com.beltetor.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltetor.sdk.comm.CommContext;
import com.beltetor.sdk.comm.CommManager;
import com.beltetor.sdk.comm.Result;
import com.beltetor.sdk.comm.ResultCachingManager;
import com.beltetor.sdk.comm.auth.AuthUtilities;
import com.beltetor.sdk.data.cache.BasicCache;
import com.beltetor.sdk.data.cache.CacheEntry;
import com.beltetor.sdk.logging.Area;
import com.beltetor.sdk.logging.Logger;
import com.beltetor.sdk.utilities.Base64;
import com.beltetor.sdk.utilities.StringUtility;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Responsible to manage all client and app level settings. These values are cached
 * locally and refreshed from the server when they expire.
 */
public class SettingsManager {
	// the preference name to store the SETTINGS request timestamp for client values
	final private static String PREFS_CLIENT_SETTINGS_REQUEST_TIMESTAMP = "prefs.client_settings_request_timestamp";
	// the preference name to store the SETTINGS request timestamp for app values
	final private static String PREFS_APP_SETTINGS_REQUEST_TIMESTAMP = "prefs.app_settings_request_timestamp";
	
	/**
	 * Scope a setting belongs to.
	 */
	public enum Scope {
		CLIENT,
		APP
	}
	
	// the instance of SettingsManager
	private static volatile SettingsManager _Instance = null;
	
	/**
	 * In-memory snapshots of each cache; null means the next getter call rebuilds the map from its
	 * cache, so setSettings sets them to null after writing.
	 */
	private volatile Map _clientSettingsMap = null;
	private volatile Map _appSettingsMap = null;
	/**
	 * Single listener told which scope changed after a successful server fetch; package-private so
	 * it can be replaced or cleared.
	 */
	ConfigChangedListener _configChangedListener = null;
	
/**
 * Time of the last server request per scope, persisted in shared preferences so the throttle also
 * applies after the process restarts.
 */
private volatile long _clientSettingsRequestTimestamp = 0L;
private volatile long _appSettingsRequestTimestamp = 0L;
/**
 * Minimum gap between server requests for one scope; defaults to 60 * 60 * 1000 = 3,600,000 ms
 * (one hour) and may be replaced by a directive in setSettings.
 */
private volatile long _settingsIgnoreRequestInterval = 60 * 60 * 1000L;
	
	/**
	 * Serialises writes to both caches together with the clearing of the in-memory maps, so the
	 * cache purge, the refill and the reset happen as one step.
	 */
	private final Object _retrieveLock = new Object();
	
/**
 * One worker thread, so server fetches run one at a time in the order they were submitted.
 */
private final ExecutorService executorService = Executors.newSingleThreadExecutor();
	
	/**
	 * Guards creation and clearing of _settingsUpdater, so at most one updater thread is started
	 * through refreshSettings.
	 */
	final Object _settingsUpdaterLock = new Object();
	volatile SettingsUpdater _settingsUpdater = null;
	/**
	 * Monitor the updater thread sleeps on; refreshSettings calls notifyAll on it to wake the
	 * thread early.
	 */
	final Object _settingsUpdaterWait = new Object();
	
	final Context _androidContext;
	private final BasicCache _clientSettingsCachingManager;
	private final BasicCache _appSettingsCachingManager;
	
	/**
	 * Constructor
	 */
	private SettingsManager(Context applicationContext) {
		if(applicationContext == null){
			throw new IllegalArgumentException("'commContext' cannot be NULL");
		}
		
		this._androidContext = applicationContext;
		this._clientSettingsCachingManager = new BasicCache(this._androidContext, "client_settings", 1, false);
        this._appSettingsCachingManager = new BasicCache(this._androidContext, "app_settings", 1, false);
		
		// With no stored value the timestamp is 0, so the elapsed time exceeds the interval and
		// the first request is never throttled.
		this._clientSettingsRequestTimestamp = this._androidContext.getSharedPreferences("GetJarClientPrefs", Context.MODE_PRIVATE).getLong(SettingsManager.PREFS_CLIENT_SETTINGS_REQUEST_TIMESTAMP, 0L);
		this._appSettingsRequestTimestamp = this._androidContext.getSharedPreferences("GetJarClientPrefs", Context.MODE_PRIVATE).getLong(SettingsManager.PREFS_APP_SETTINGS_REQUEST_TIMESTAMP, 0L);
	}
	
	/**
	 * returns singleton instance of SettingsManager
	 */
	public synchronized static SettingsManager getInstance(Context applicationContext){
		// Only the first caller's context is used; contexts passed on later calls are ignored.
		if(SettingsManager._Instance == null){
			SettingsManager._Instance = new SettingsManager(applicationContext);
		}
		return SettingsManager._Instance;
	}
	
	/**
	 * stores key-value settings given in the map along with time-to-live value
	 * @param settingsMap - map of settings to be stored
	 * @param ttl - time-to-live value in milliseconds
	 */
	public void setSettings(Map settingsMap, long ttl){
		setSettings(settingsMap, null, ttl);
	}
	
	/**
	 * stores key-value settings given in the map along with time-to-live value.
	 * if scope type is NULL existing settings will be purged and new settings 
	 * of available scopes will be stored.
	 * @param settingsMap - map of settings to be stored
	 * @param ttl - time-to-live value in milliseconds
	 */
	public void setSettings(Map settingsMap, Scope scope, long ttl){
	    if(settingsMap == null){
	    	throw new IllegalArgumentException("'settingsMap' cannot be NULL");
	    }
	    if(ttl < 0){
	    	throw new IllegalArgumentException("'ttl' cannot be less than zero");
	    }	    
	    
	    // do nothing if map is empty
	    if(settingsMap.isEmpty() == false){
		    synchronized (this._retrieveLock) {
		    	   	
		    	// A null scope replaces both caches; a given scope purges only its own cache,
		    	// leaving the other scope's entries intact.
		    	if(scope == null){
		    	    // purge all existing client settings
				    this._clientSettingsCachingManager.removeCacheEntries();
				    // purge all existing app settings
		    	    this._appSettingsCachingManager.removeCacheEntries();
		    	}
		    	else{
		    	    if(Scope.CLIENT.equals(scope) == true){
		    	    	// purge all existing client settings
					    this._clientSettingsCachingManager.removeCacheEntries();	
		    	    }
		    	    else if(Scope.APP.equals(scope) == true){
		    	    	// purge all existing app settings
		    	    	this._appSettingsCachingManager.removeCacheEntries();
		    	    }
		    	}

				for(Object settingKey : settingsMap.keySet()){
					// Keys are cast to String and values to SettingsValue; null or empty keys are
					// skipped.
					if(StringUtility.isNullOrEmpty((String)settingKey) == false){
						SettingsValue settingsValue = (SettingsValue)settingsMap.get(settingKey);
						
			    	    // if scope is not null then scopes should match
			    	    if((scope != null) && ((scope == null) || !scope.equals(settingsValue.getScope()))){
			    	    	Logger.e(Area.CONFIG.value(), "SettingsManager: setSettings Invalid scope [%1$s:%2$s] in a set of [%3$s] values", (String)settingKey, settingsValue.getScope().name(), scope.name());
			    	    	continue;
			    	    }
						
			    	    try {
			    	    	
						    // Each entry is routed by its own scope, so with a null batch scope a
						    // mixed map fills both caches; an entry with neither scope is not
						    // stored.
						    if(Scope.CLIENT.equals(settingsValue.getScope()) == true){
						        this._clientSettingsCachingManager.updateCache((String)settingKey, Base64.encodeObject(settingsValue), ttl, null, null);
						    }
						    else if(Scope.APP.equals(settingsValue.getScope()) == true){
						        this._appSettingsCachingManager.updateCache((String)settingKey, Base64.encodeObject(settingsValue), ttl, null, null);
						    }
					    } catch(IOException e) {
					    	Logger.w(Area.AUTH.value() | Area.STORAGE.value(), e, "Error adding setting to cache");
					    }
					    Logger.v(Area.AUTH.value() | Area.STORAGE.value(), "AuthFlow: setting added to cache [key:%1$s  value:%2$s  ttl:%3$d]", (String)settingKey, settingsValue.getValue(), ttl);
					}
				}
							
				// The directive is in seconds and is re-read after every non-empty store; for
				// example, "120" becomes 120 * 1000 = 120,000 ms.
				GetJarConfig config = GetJarConfig.getInstance(this._androidContext);
				String settingsIgnoreRequestInterval = config.getDirectiveValue("settings.ignore.request.interval", Scope.CLIENT);
				if(StringUtility.isNullOrEmpty(settingsIgnoreRequestInterval) == false){
					this._settingsIgnoreRequestInterval = Long.parseLong(settingsIgnoreRequestInterval) * 1000L;
				}
	    	    
	    	    // Clearing the in-memory map after the cache write forces the next getter to
	    	    // decode the fresh entries.
	    	    if(scope == null){
		    	    // reset internal cache map
		    	    this._clientSettingsMap = null;
		    	    this._appSettingsMap = null;
		    	}
		    	else{
		    	    if(Scope.CLIENT.equals(scope) == true){
		    	    	// reset internal cache map
		    	    	this._clientSettingsMap = null;
		    	    }
		    	    else if(Scope.APP.equals(scope) == true){
		    	    	// reset internal cache map
		    	    	this._appSettingsMap = null;
		    	    }
		    	}
		    }
	    }
	}
	
	/**
	 * retrieves all Client settings from the cache. this map will be serialized/de-serialized object of 'SettingsValue'.
	 * this map will be cached in-memory after initial retrieval.
	 */
final Map getClientSettings(){
	// The volatile field is read once into a local variable, so a concurrent reset to null by
	// setSettings cannot turn this call's result into null.
	Map clientSettingsMap = this._clientSettingsMap;
	if(clientSettingsMap == null){
		Logger.d(Area.CONFIG.value(), "SettingsManager: getClientSettings() START");
		
		clientSettingsMap = new HashMap();

		Iterator<CacheEntry> it = this._clientSettingsCachingManager.getAllCacheEntries().iterator();
		while (it.hasNext()) {
			CacheEntry cacheEntry = it.next();
			try {
				SettingsValue sValue = (SettingsValue)Base64.decodeToObject(cacheEntry.getValue());
				// Expiry is rebuilt from the cache entry because SettingsValue does not serialize
				// it; for example, lastUpdated 1,000 plus ttl 500 gives expiresOn 1,500.
				sValue.setExpiresOn(cacheEntry.getLastUpdated()+cacheEntry.getTtl());
				sValue.setTtl(cacheEntry.getTtl());
				clientSettingsMap.put(cacheEntry.getName(), sValue);
			} catch(Exception e) {
				Logger.w(Area.AUTH.value() | Area.STORAGE.value() | Area.CONFIG.value(), e, "AuthFlow: getClientSettings() failed");
			}
		}
			
		// Callers receive a read-only view, so changes only go through setSettings.
		clientSettingsMap = Collections.unmodifiableMap(clientSettingsMap);
		this._clientSettingsMap = clientSettingsMap;
	}
	
	return clientSettingsMap;
}


	/**
	 * retrieves all App settings from the cache. this map will be serialized/de-serialized object of 'SettingsValue'.
	 * this map will be cached in-memory after initial retrieval.
	 */
final Map getAppSettings(){
	// Works like getClientSettings, but over the app cache and the _appSettingsMap snapshot.
	Map appSettingsMap = this._appSettingsMap;
	if(appSettingsMap == null){
		Logger.d(Area.CONFIG.value(), "SettingsManager: getAppSettings() START");
		
		appSettingsMap = new HashMap();
		
		Iterator<CacheEntry> it = this._appSettingsCachingManager.getAllCacheEntries().iterator();
		while (it.hasNext()) {
			CacheEntry cacheEntry = it.next();
			try {
				SettingsValue sValue = (SettingsValue)Base64.decodeToObject(cacheEntry.getValue());
				sValue.setExpiresOn(cacheEntry.getLastUpdated()+cacheEntry.getTtl());
				sValue.setTtl(cacheEntry.getTtl());
				appSettingsMap.put(cacheEntry.getName(), sValue);
			} catch(Exception e) {
				Logger.w(Area.AUTH.value() | Area.STORAGE.value() | Area.CONFIG.value(), e, "AuthFlow: getAppSettings() failed");
			}
		}
			
		appSettingsMap = Collections.unmodifiableMap(appSettingsMap);
		this._appSettingsMap = appSettingsMap;
	}
	
	return appSettingsMap;
}
	
	/**
	 * retrieve value of 'key' setting stored in SettingsManager's data cache
	 */
	public String getValue(String key, Scope scope){
		if(StringUtility.isNullOrEmpty(key) == true){
			throw new IllegalArgumentException("'key' cannot be null");
		}
		if(scope == null){
			throw new IllegalArgumentException("'scope' cannot be null");
		}
		
		String returnValue = null;
		
		SettingsValue valueToReturn = null;
		// An IllegalStateException while reading the caches is logged and treated as a missing
		// value.
		try {
			if(Scope.CLIENT.equals(scope) == true){
				valueToReturn = (SettingsValue)getClientSettings().get(key);
			}
			else if(Scope.APP.equals(scope) == true){
				valueToReturn = (SettingsValue)getAppSettings().get(key);
			}
		} catch (IllegalStateException e) {
			Logger.i(Area.CONFIG.value(), "Unable to use 'settings' at this time [%1$s]", e.getMessage());
		}
		
		// Only a missing app setting starts the background updater; a missing client setting just
		// returns null.
		if(valueToReturn == null){
	    	if(Scope.APP.equals(scope)){
	    		// reload the settings dataset in background
	    		Logger.v(Area.CONFIG.value(), "SettingsManager: Value not found for key[%1$s], trying to reload settings", key);
	    		refreshSettings();
	    	}
		}
		else{
		    // Try to retrieve settings from server once expired
			if(System.currentTimeMillis() > valueToReturn.getExpiresOn()){
			     retrieveSettingsFromServer(scope);
			}
			returnValue = valueToReturn.getValue();
		}
		
		return returnValue;
	}
	
	/**
	 * Retrieves configuration from server based on scope given
	 */
	final void retrieveSettingsFromServer(final Scope scope) {
		// Runs only when the client cache holds at least one record and more than the ignore
		// interval has passed since this scope's last request; for example, with the one-hour
		// default, a call 30 minutes after the previous request does nothing.
		if(this._clientSettingsCachingManager.recordCount() > 0L 
				&& ((		Scope.CLIENT.equals(scope) && (System.currentTimeMillis() -this. _clientSettingsRequestTimestamp) > this._settingsIgnoreRequestInterval) 
					|| 		Scope.APP.equals(scope) && (System.currentTimeMillis() - this._appSettingsRequestTimestamp) > this._settingsIgnoreRequestInterval))
		{
			Logger.v(Area.CONFIG.value(), "SettingsManager: retrieveSettingsFromServer start");
			// The timestamp is stored before the fetch is submitted, so a failed fetch also blocks
			// retries until the interval has passed.
			SharedPreferences prefs = this._androidContext.getSharedPreferences("GetJarClientPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
            if (Scope.CLIENT.equals(scope)){
                this._clientSettingsRequestTimestamp = System.currentTimeMillis();
            	editor.putLong(SettingsManager.PREFS_CLIENT_SETTINGS_REQUEST_TIMESTAMP, this._clientSettingsRequestTimestamp);
            }
            else if (Scope.APP.equals(scope)){
                this._appSettingsRequestTimestamp = System.currentTimeMillis();
            	editor.putLong(SettingsManager.PREFS_APP_SETTINGS_REQUEST_TIMESTAMP, this._appSettingsRequestTimestamp);
            }
            editor.commit();
			
            try{
            	this.executorService.execute(new Runnable(){
					@Override
					public void run() {
						try {
							CommContext commContext= CommManager.createContext(SettingsManager.this._androidContext);
							// get() blocks the single executor thread until the response arrives,
							// so later fetches queue behind this one.
							Result settingsResult  = ConfigServiceProxy.getInstance().getConfig(commContext, scope).get();
							if(settingsResult != null && settingsResult.isSuccessfulResponse()){
								Map settsMap = AuthUtilities.getSettingsFromResult(settingsResult);
								// Passing the scope makes setSettings purge and replace only this
								// scope's cache, using the TTL taken from the response.
								setSettings(settsMap, scope, ResultCachingManager.getTtlFromResult(settingsResult).longValue());
								if(SettingsManager.this._configChangedListener != null){
									SettingsManager.this._configChangedListener.onConfigChanged(scope);
								}
							}
							else{
								Logger.w(Area.CONFIG.value(), "Failed to retrieve settings from server");
							}
						}
						catch (Exception e) {
							Logger.w(Area.CONFIG.value(), e, "Failed to retrieve settings from server");
						}
					}
				});
            }
			catch(Exception e){
				Logger.w(Area.CONFIG.value(), e, "Failed to retrieve settings from server");
			}
		}
	}
	
	/**
	 * Replaces any earlier listener, because only one listener is kept.
	 */
	void setChangeListener(ConfigChangedListener configChangedListener){
		if(configChangedListener == null){
			throw new IllegalArgumentException("'listener' cannot be null");
		}
		this._configChangedListener = configChangedListener;
	}
	
	void clearChangeListener(){
		this._configChangedListener = null;
	}
	
	/**
	 * Starts a new updater thread when none is running; otherwise it wakes the sleeping thread so
	 * that it rechecks expiry at once. The outer lock is held while the inner wait lock is taken.
	 */
	public void refreshSettings(){
		Logger.v(Area.CONFIG.value(), "SettingsManager: refreshSettings started");
		synchronized(this._settingsUpdaterLock){
			if(this._settingsUpdater == null){
				Logger.v(Area.CONFIG.value(), "SettingsManager: refreshSettings initilizing new instance");
				this._settingsUpdater = new SettingsUpdater(this);
				this._settingsUpdater.start();
			}
			else{
				synchronized(this._settingsUpdaterWait){
					Logger.v(Area.CONFIG.value(), "SettingsManager: refreshSettings notifying old instance");
					this._settingsUpdaterWait.notifyAll();
				}
			}
		}
	}
}
