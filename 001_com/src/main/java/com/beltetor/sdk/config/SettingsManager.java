package com.beltetor.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltetor.sdk.data.cache.BasicCache;
import com.beltetor.sdk.data.cache.CacheEntry;
import com.beltetor.sdk.logging.Area;
import com.beltetor.sdk.logging.Logger;
import com.beltetor.sdk.utilities.Base64;
import com.beltetor.sdk.utilities.StringUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class is to control all interaction with settings values.
 */
public class SettingsManager {
	/**
	 * Uniquely identifies the scope of a setting(configuration value) - what
	 * app, instance of app, etc., a setting applies to
	 */
	public enum Scope {
		/** Indicates the setting applies to the currently running app */
		APP,
		/** Device wide, across at all apps */
		CLIENT
	}

	/**
	 * Request times are saved in "GetJarClientPrefs" so the request throttle still applies after a
	 * restart.
	 */
	private static final String PREFS_APP_SETTINGS_REQUEST_TIMESTAMP = "prefs.app_settings_request_timestamp";

	private static final String PREFS_CLIENT_SETTINGS_REQUEST_TIMESTAMP = "prefs.client_settings_request_timestamp";

	private static volatile SettingsManager _Instance = null;

	private volatile Map _clientSettingsMap = null;

	private volatile Map _appSettingsMap = null;
	
	ConfigChangedListener _configChangedListener = null;
	
	/**
	 * Time when last request for client settings was made
	 */
	private volatile long _clientSettingsRequestTimestamp = 0;
	
	/**
	 * Time when last request for app settings was made
	 */
	private volatile long _appSettingsRequestTimestamp = 0;
	
	/**
	 * How often we will wait between sending multiple requests for client config (in millisecond)
	 */
	private volatile long _settingsIgnoreRequestInterval = 3600 * 1000; // 1hr
	
	/**
	 * Holds a reference to the Android execution context
	 */
	final Context _androidContext;

	/**
	 * Held for a whole setSettings call, so the clear-then-write of the caches is never
	 * interleaved with another setSettings.
	 */
	private final Object _retrieveLock = new Object();

	/**
	 * One worker thread, so queued settings retrievals run one at a time in submission order.
	 */
	private final ExecutorService executorService = Executors.newSingleThreadExecutor();
	
	final Object _settingsUpdaterLock = new Object();
	
	volatile SettingsUpdater _settingsUpdater = null;
	
	final Object _settingsUpdaterWait = new Object();
	
	private final BasicCache _clientSettingsCachingManager;

	private final BasicCache _appSettingsCachingManager;
	
	private SettingsManager(Context commContext) {
		if (null == commContext) {
			throw new IllegalArgumentException("'commContext' cannot be NULL");
		}
		_androidContext = commContext;
		_clientSettingsCachingManager = new BasicCache(
				commContext, "client_settings", 1, false);
		
		_appSettingsCachingManager = new BasicCache(commContext,
				"app_settings", 1, false);
		
		// A missing stored time reads as 0, so the first interval check passes.
		_clientSettingsRequestTimestamp = _androidContext.getSharedPreferences(
				"GetJarClientPrefs",
				0).getLong(
						PREFS_CLIENT_SETTINGS_REQUEST_TIMESTAMP, 0);
		_appSettingsRequestTimestamp = _androidContext.getSharedPreferences(
				"GetJarClientPrefs",
				0).getLong( 
						PREFS_APP_SETTINGS_REQUEST_TIMESTAMP, 0);
	}

	/**
	 * @return Return all settings configured for the current app in a
	 *         map
	 */
	final Map getAppSettings() {
		// Built lazily from the cache and kept until setSettings resets it to null. Two threads
		// may both build it; each builds from the same cache.
		Map appSettings = _appSettingsMap;
		if (null == appSettings) {
			Logger.d(Area.CONFIG.value(), "SettingsManager: getAppSettings() START");		
			Map<String, SettingsValue> settingsMap = new HashMap<String, SettingsValue>();
			ArrayList<CacheEntry> cacheEntries = _appSettingsCachingManager.getAllCacheEntries();
			for(CacheEntry cacheEntry: cacheEntries) {
				try {
					// An entry that fails to decode is logged and left out, so one bad row doesn't
					// hide the other settings.
					SettingsValue settingsValue = (SettingsValue)Base64.decodeToObject(cacheEntry.getValue());
					// Expiry is last update plus the cache TTL, e.g. updated at 1,000,000 with TTL
					// 3,600,000 expires at 4,600,000.
					settingsValue.setExpiresOn(cacheEntry.getLastUpdated() + cacheEntry.getTtl());				
					settingsValue.setTtl(cacheEntry.getTtl());
					settingsMap.put(cacheEntry.getName(), settingsValue);
				} catch(Exception e) {
					Logger.w(Area.AUTH.value()|Area.STORAGE.value()|Area.CONFIG.value(), e, "AuthFlow: getAppSettings() failed");
				}
			}
			// Callers get a read-only view; changes go through setSettings.
			appSettings = Collections.unmodifiableMap(settingsMap);
			_appSettingsMap = appSettings;
		}
		return appSettings;
	}
	
	/**
	 * @return Return all settings configured for a GetJar client (device) in a
	 *         map
	 */
	final Map getClientSettings() {
		Map clientSettings = _clientSettingsMap;
		if (null == clientSettings) {
			Logger.d(Area.CONFIG.value(),"SettingsManager: getClientSettings() START");		
			Map<String, SettingsValue> settingsMap = new HashMap<String, SettingsValue>();
			ArrayList<CacheEntry> cacheEntries = _clientSettingsCachingManager.getAllCacheEntries();
			for(CacheEntry cacheEntry: cacheEntries) {
				try {
					SettingsValue settingsValue = (SettingsValue)Base64.decodeToObject(cacheEntry.getValue());
					settingsValue.setExpiresOn(cacheEntry.getLastUpdated() + cacheEntry.getTtl());				
					settingsValue.setTtl(cacheEntry.getTtl());
					settingsMap.put(cacheEntry.getName(), settingsValue);
				} catch(Exception e) {
					Logger.w(Area.AUTH.value()|Area.STORAGE.value()|Area.CONFIG.value(), e, "AuthFlow: getClientSettings() failed");
				}
			}
			clientSettings = Collections.unmodifiableMap(settingsMap);
			_clientSettingsMap = clientSettings;
		}
		return clientSettings;
	}

	/**
	 * Only the first caller's context is kept; contexts passed later are ignored.
	 */
	public static synchronized SettingsManager getInstance(Context commContext) {
		if (null == _Instance) {
			_Instance = new SettingsManager(commContext);
		}
		return _Instance;
	}

	/**
	 * Launches 'retrieve settings' request to the GetJar services
	 */
	final void retrieveSettingsFromServer(Scope scope) {
		// Runs only if client settings are already cached (for either scope) and the last request
		// for this scope is older than the interval. With the default one-hour interval, a call 30
		// minutes after the last request does nothing. A null scope never passes.
		if (0 < _clientSettingsCachingManager.recordCount()
				&& ((SettingsManager.Scope.CLIENT.equals(scope) && (System
						.currentTimeMillis() - _clientSettingsRequestTimestamp) > _settingsIgnoreRequestInterval) || (SettingsManager.Scope.APP
						.equals(scope) && (System.currentTimeMillis() - _appSettingsRequestTimestamp) > _settingsIgnoreRequestInterval))) {
			Logger.v(Area.CONFIG.value(), "SettingsManager: retrieveSettingsFromServer start");
			// The request time is stored before the task is queued, so a failed retrieval still
			// blocks new ones for the full interval.
			SharedPreferences prefs = _androidContext.getSharedPreferences("GetJarClientPrefs", 0);
			SharedPreferences.Editor editor = prefs.edit();
			if(SettingsManager.Scope.CLIENT.equals(scope)) {
				_clientSettingsRequestTimestamp = System.currentTimeMillis();
				editor.putLong(SettingsManager.PREFS_CLIENT_SETTINGS_REQUEST_TIMESTAMP, _clientSettingsRequestTimestamp);
			} else if(SettingsManager.Scope.APP.equals(scope)) {
				_appSettingsRequestTimestamp = System.currentTimeMillis();
				editor.putLong(SettingsManager.PREFS_APP_SETTINGS_REQUEST_TIMESTAMP, _appSettingsRequestTimestamp);
			}
			editor.commit();
			
			try {
				// spin off a thread and make it non-blocking
				executorService.execute(new SettingsRetriever(this, scope));
			} catch(Exception e) {
				Logger.w(Area.CONFIG.value(), e, "Failed to retrieve settings from server");
			}
		}
	}

	void clearChangeListener() {
		_configChangedListener = null;
	}
	
	/**
	 * Returns the value associated with the specified 'key'
	 * 
	 * @param key
	 *            The name identifying the setting
	 * @param scope
	 *            Scope will uniquely identify the setting to return, since there could be
	 *            more than 1 value representing this 'key'
	 * @return Null if value does not exist, or was 'empty'; it could be due to NULL, or
	 *         Empty string associated with the 'key'
	 */
	public String getValue(String key, Scope scope) {
		// An empty key is rejected too, not just null.
		String settingValue = null;
		if (StringUtility.isNullOrEmpty(key)) {
			throw new IllegalArgumentException("'key' cannot be null");
		}
		
		if (null == scope) {
			throw new IllegalArgumentException("'scope' cannot be null");
		}

		SettingsValue settingsValue = null;
		try {
			if (SettingsManager.Scope.CLIENT.equals(scope)) {
				/**
				 * Client wide
				 * Settings, Directives
				 */
				settingsValue = (SettingsValue)getClientSettings().get(key);
			} else if (SettingsManager.Scope.APP.equals(scope)) {
				settingsValue = (SettingsValue)getAppSettings().get(key);
			}
		} catch (IllegalStateException error) {
			Logger.i(Area.CONFIG.value(),
					"Unable to use 'settings' at this time [%1$s]",
					error.getMessage());
		}
		
		if(null==settingsValue) {
			// Only a missing APP value starts a reload; a missing CLIENT value just returns null.
			if (SettingsManager.Scope.APP.equals(scope)) {
				Logger.v(Area.CONFIG.value(), "SettingsManager: Value not found for key[%1$s], trying to reload settings", key);
				// use a background thread to load these.
				refreshSettings();
			}
		} else {
			// check if this setting has "expired", if so send a request to new to get all the updated setting values
			if (System.currentTimeMillis() > settingsValue.getExpiresOn()) {
				retrieveSettingsFromServer(scope);
			}
			settingValue = settingsValue.getValue();
		}
		return settingValue;
	}

	/**
	 * Refreshes the internal settings (if it is not already trying to update)
	 */
	public void refreshSettings() {
		Logger.v(Area.CONFIG.value(), "SettingsManager: refreshSettings started");
		
		// At most one SettingsUpdater exists. Later calls wake the existing one instead of
		// starting another. Locks are always taken in this order: _settingsUpdaterLock, then
		// _settingsUpdaterWait.
		synchronized (_settingsUpdaterLock) {
			if(_settingsUpdater == null) {
				Logger.v(Area.CONFIG.value(), "SettingsManager: refreshSettings initilizing new instance");
				_settingsUpdater = new SettingsUpdater(this);
				_settingsUpdater.start();
			} else {
				synchronized (_settingsUpdaterWait) {
					Logger.v(Area.CONFIG.value(), "SettingsManager: refreshSettings notifying old instance");
					_settingsUpdaterWait.notifyAll();
				}
			}
		}
	}

	/**
	 * Keeps a reference of the listener
	 */
	void setChangeListener(ConfigChangedListener changeListener) {
		if (null == changeListener) {
			throw new IllegalArgumentException("'listener' cannot be null");
		}
		_configChangedListener = changeListener;
	}

	/**
	 * Set shared app settings.
	 * 
	 * @param settingsMap
	 *            List of name-value pairs that need to be shared (aka saved in
	 *            persistent cache) with this device.
	 * @param ttl
	 *            How long these settings should live (in milliseconds)
	 */
	public void setSettings(Map settingsMap, long ttl) {
		// No scope: both caches are cleared and each value is stored under its own scope.
		setSettings(settingsMap, null, ttl);
	}
	
	/**
	 * Set shared app settings.
	 * 
	 * @param settingsMap
	 *            List of name-value pairs that need to be shared (aka saved in
	 *            persistent cache) with this device.
	 * @param scope
	 *            Whether these settings should be stored as APP specific or
	 *            Client specific
	 * @param ttl
	 *            How long these settings should live (in milliseconds)
	 */
	public void setSettings(Map settingsMap, Scope scope, long ttl) {
		if (null == settingsMap) {
			throw new IllegalArgumentException("'settingsMap' cannot be NULL");
		}
		
		if (0 > ttl) {
			throw new IllegalArgumentException(
					"'ttl' cannot be less than zero");
		}

		// An empty map changes nothing; existing cached settings stay.
		if (false == settingsMap.isEmpty()) {
			String key;
			synchronized (_retrieveLock) {
				/* Clear old values */
				if(null==scope) {
					// Remove old values
					_clientSettingsCachingManager.removeCacheEntries();
					_appSettingsCachingManager.removeCacheEntries();
				} else {
					if (SettingsManager.Scope.CLIENT.equals(scope)) {
						_clientSettingsCachingManager.removeCacheEntries();
					} else if(SettingsManager.Scope.APP.equals(scope)) {
						_appSettingsCachingManager.removeCacheEntries();
					}
				}
				
				Set settingNames = settingsMap.keySet();
				Iterator iter = settingNames.iterator();
				while (iter.hasNext()) {
					key = (String) iter.next();
					if (!StringUtility.isNullOrEmpty(key)) {
						SettingsValue settingsValue = (SettingsValue)settingsMap.get(key);

						// With a scope given, values of the other scope are logged and skipped.
						// With no scope, every value is accepted.
						if (null != scope && (null==scope || !scope.equals(settingsValue.getScope()))) {
							// Values whose scope doesn't match the requested one are skipped.
							Logger.e(Area.CONFIG.value(), "SettingsManager: setSettings Invalid scope [%1$s:%2$s] in a set of [%3$s] values", key, settingsValue.getScope().name(), scope.name());
						} else {
							try {
								if (SettingsManager.Scope.CLIENT.equals(settingsValue.getScope())) {
									// Entries take the ttl argument, not the value's own TTL. The
									// read side derives the expiry from it.
									_clientSettingsCachingManager.updateCache(key, Base64.encodeObject(settingsValue), ttl, null, null);				
								} else if (SettingsManager.Scope.APP.equals(settingsValue.getScope())) {
									_appSettingsCachingManager.updateCache(key, Base64.encodeObject(settingsValue), ttl, null, null);
								}
							} catch (IOException e) {
								Logger.w(Area.AUTH.value()|Area.STORAGE.value(), e, "Error adding setting to cache");
							}
							Logger.v(Area.AUTH.value()|Area.STORAGE.value(),"AuthFlow: setting added to cache [key:%1$s  value:%2$s  ttl:%3$d]", key, settingsValue.getValue(), ttl);
						}
					}
				}

				String ignoredRequestinterval = GetJarConfig.getInstance( _androidContext).getDirectiveValue(
					"settings.ignore.request.interval",
						SettingsManager.Scope.CLIENT);
				if (false == StringUtility.isNullOrEmpty(ignoredRequestinterval)) {
					// The directive is in seconds, e.g. "600" gives 600,000 ms. A non-numeric
					// value throws NumberFormatException out of this method.
					_settingsIgnoreRequestInterval = Long.parseLong(ignoredRequestinterval) * 1000;
				}
				
				// Set these to null, this will cause all of them to be read
				// from the DB on the next call to them. Instead of creating a
				// list of changes, have them read from disk again
				if(null==scope) {
					// Reset only after the caches are written, so the next read sees the new
					// values.
					_clientSettingsMap = null;
					_appSettingsMap = null;
				} else {
					if (SettingsManager.Scope.CLIENT.equals(scope)) {
						_clientSettingsMap = null;
					} else if(SettingsManager.Scope.APP.equals(scope)) {
						_appSettingsMap = null;
					}
				}

			}
		}
	}
}
