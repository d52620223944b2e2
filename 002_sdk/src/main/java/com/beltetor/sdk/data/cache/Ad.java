/*
 * Wraps an ad's JSON description as a cached ad. The constructor checks that each required key is
 * present, copies their values into final fields, and keeps the JSON object itself. Later changes
 * to state, type and placement tag are written back into that object. Setters update the field and
 * the JSON together. The hasBeen methods ignore this instance's own state and look the ad up again
 * through the AdManager singleton, so they see changes made on other copies of the ad.
 */
package com.beltetor.sdk.data.cache;

import android.text.TextUtils;

import com.beltetor.sdk.GetjarException;
import com.beltetor.sdk.logging.Area;
import com.beltetor.sdk.logging.Logger;
import com.beltetor.sdk.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ad extends com.beltetor.sdk.Ad {
	/**
	 * Changed in place by setState, setType and setPlacementTag, so it carries the latest values
	 * of those keys.
	 */
	private final JSONObject _adJson;

	private final String _cacheKey;
	/**
	 * Unmodifiable list of the images' cache_key strings, in the order they appear in the images
	 * array.
	 */
	private final List _imageCacheKeys;
	private final String _trackingMetadata;
	private final String _productMarketplaceApplicationId;
	private final String _downloadUrl;
	private final String _appMetadata;
	/**
	 * Null when external_impression_url is absent or JSON null.
	 */
	private final String _pingBackUrl;
	private final String _virtualCurrencyType;
	
	public final static String STATE_JSON_KEY = "ad_state";
	public final static String PLACEMENT_JSON_KEY = "ad_placement_tag";
	
	private static final String TYPE_JSON_KEY = "ad_type";

	private AdState _state = null;
	private AdType _type = null;
	/**
	 * Filled lazily by getPackageName from app_metadata.
	 */
	private String _packageName = null;

	/**
	 * A null adJson raises IllegalArgumentException and a missing key raises
	 * IllegalStateException; neither is caught here, and only a JSONException from the typed
	 * getters is rethrown wrapped in GetjarException.
	 */
	public Ad(JSONObject adJson, CacheEntry cacheEntry) {
		super(adJson, cacheEntry);
		
		try {
			if (null == adJson) {
				throw new IllegalArgumentException("'adJson' can not be NULL");
			}

			if (!adJson.has("cache_key")) {
				throw new IllegalStateException("'adJson' does not contain 'cache_key'");
			}

			// inventory_id and product.description are only checked for presence here; this class
			// stores neither in its own fields.
			if (!adJson.has("inventory_id")) {
				throw new IllegalStateException("'adJson' does not contain 'inventory_id'");
			}

			if (!adJson.has("images")) {
				throw new IllegalStateException("'adJson' does not contain a mapping for 'images'");
			}

			JSONArray imagesArray = adJson.getJSONArray("images");
			// An empty images array is rejected, so every constructed Ad has at least one image
			// cache key.
			if (imagesArray.length() <= 0) {
				throw new IllegalStateException("'adJson' does not contain any 'images'");
			}

			if (!adJson.has("tracking_metadata")) {
				throw new IllegalStateException("'adJson' does not contain 'tracking_metadata'");
			}

			if (!adJson.has("product")) {
				throw new IllegalStateException("'adJson' does not contain a mapping for 'product'");
			}

			JSONObject productJson = adJson.getJSONObject("product");

			if (!productJson.has("marketplace_application_id")) {
				throw new IllegalStateException("'adJson.product' does not contain a mapping for 'marketplace_application_id'");
			}

			if (!productJson.has("description")) {
				throw new IllegalStateException("'adJson.product' does not contain a mapping for 'description'");
			}

			if (!adJson.has("download_url")) {
				throw new IllegalStateException("'adJson' does not contain 'download_url'");
			}

			if (!adJson.has("app_metadata")) {
				throw new IllegalStateException("'adJson' does not contain 'app_metadata'");
			}

			if (!adJson.has("virtual_currency_type")) {
				throw new IllegalStateException("'adJson' does not contain 'virtual_currency_type'");
			}

			// For example, images [{cache_key:a},{cache_key:b}] yields keys [a, b]; a single image
			// without cache_key fails the whole construction.
			List imageCacheKeys = new ArrayList(2);

			for (int i = 0; i < imagesArray.length(); ++i) {
				// Verify that the image contains a cache key
				if (!imagesArray.getJSONObject(i).has("cache_key")) {
					throw new IllegalStateException("'adJson' image found with no 'cache_key'");
				}

				imageCacheKeys.add(imagesArray.getJSONObject(i).getString("cache_key"));
			}

			_adJson = adJson;
			_cacheKey = adJson.getString("cache_key");
			_imageCacheKeys = Collections.unmodifiableList(imageCacheKeys);
			_trackingMetadata = adJson.getString("tracking_metadata");
			_productMarketplaceApplicationId = productJson.getString("marketplace_application_id");
			_downloadUrl = adJson.getString("download_url");
			_appMetadata = adJson.getString("app_metadata");

			if (adJson.has("external_impression_url") && !adJson.isNull("external_impression_url")) {
				_pingBackUrl = adJson.getString("external_impression_url");
			} else {
				_pingBackUrl = null;
			}

			// An ad with no stored state starts as FETCHED, and the default is written into the
			// JSON so a copy rebuilt from it reads the same state; an unknown state name makes
			// valueOf throw IllegalArgumentException.
			if (!adJson.has(STATE_JSON_KEY)) { // fallback
				_adJson.put(STATE_JSON_KEY, AdState.FETCHED.name());
			}
			_state = AdState.valueOf(adJson.getString(STATE_JSON_KEY));
			_virtualCurrencyType = adJson.getString("virtual_currency_type");
			
			// Type is optional and stays null when ad_type is absent.
			if (adJson.has(TYPE_JSON_KEY)) {
				_type = AdType.valueOf(adJson.getString(TYPE_JSON_KEY));
			}
		} catch (JSONException jsonEx) {
			throw new GetjarException(jsonEx);
		}
	}

	/**
	 * Parses app_metadata as a JSON array of objects with key and value strings and keeps the
	 * value of the first entry whose key is android.package.name. A found value is cached, but a
	 * null or empty result is searched for again on the next call. Parse errors are logged and the
	 * method returns the cached value, possibly null.
	 */
	public String getPackageName() {
		if (TextUtils.isEmpty(_packageName)) {
			try {
				JSONArray jsonArray = new JSONArray(this.getAppMetadata());

				for (int ii = 0; ii < jsonArray.length(); ++ii) {
					JSONObject jo = jsonArray.getJSONObject(ii);
					if (jo.getString("key").equals("android.package.name")) {
						_packageName = jo.getString("value");
						break;
					}
				}
			} catch (Exception exception) {
				Logger.e(Area.STORAGE.value(), exception, "AdManager: updateAdState() failed to get package name for ad");
			}
		}
		
		return _packageName;
	}
	
	public JSONObject getAdJson() {
		return _adJson;
	}

	/**
	 * _cacheTTL is not declared here, so it comes from the base Ad class.
	 */
	public long getCacheTTL() {
		return _cacheTTL;
	}

	public String getCacheKey() {
		return _cacheKey;
	}

	public List getImageCacheKeys() {
		return _imageCacheKeys;
	}

	public String getTrackingMetadata() {
		return _trackingMetadata;
	}

	public String getProductMarketplaceApplicationId() {
		return _productMarketplaceApplicationId;
	}

	public String getDownloadUrl() {
		return _downloadUrl;
	}

	public String getAppMetadata() {
		return _appMetadata;
	}
	
	public String getVirtualCurrencyType() {
		return _virtualCurrencyType;
	}

	public AdState getState() {
		return _state;
	}
	
	public AdType getType() {
		return _type;
	}
	
	public String getPingBackUrl() {
		return _pingBackUrl;
	}

	/**
	 * Null is rejected; the field and the ad_state key are updated together so the stored JSON
	 * reflects the new state.
	 */
	public void setState(AdState value) {
		if (null == value) {
			throw new IllegalArgumentException("'value' cannot be NULL");
		}

		try {
			_state = value;
			_adJson.put(STATE_JSON_KEY, value.name());
		} catch (JSONException jsonEx) {
			throw new GetjarException(jsonEx);
		}
	}
	
	public void setType(AdType value) {
		try {
			_type = value;
			
			if (null != value) {
				_adJson.put(TYPE_JSON_KEY, value.name());
			}
		} catch (JSONException jsonEx) {
			throw new GetjarException(jsonEx);
		}
	}
	
	/**
	 * A null or empty tag removes ad_placement_tag from the JSON instead of storing an empty
	 * value.
	 */
	public void setPlacementTag(String value) {
		try {
			_adPlacementTag = value;
			if (StringUtility.isNullOrEmpty(value)) {
				_adJson.remove(PLACEMENT_JSON_KEY);
			} else {
				_adJson.put(PLACEMENT_JSON_KEY, value);
			}
		} catch (JSONException jsonEx) {
			throw new GetjarException(jsonEx);
		}
	}
	
	/**
	 * Each element must be a JSON object; otherwise getJSONObject throws before any image is set
	 * and the JSONException is rethrown wrapped.
	 */
	public void setImages(JSONArray images){ 
		try {
			List list = new ArrayList(2);
			for (int ii = 0; ii < images.length(); ++ii) {
				list.add(images.getJSONObject(ii));
			}
			setImages(list);
		} catch (JSONException e) {
			throw new GetjarException(e);
		}
	}
	
	@Override
	public void setImages(List images){
		super.setImages(images);
	}
	
	@Override
	public boolean hasImageType(String imageType){
		return super.hasImageType(imageType);
	}
	
	/**
	 * Returns true when the live copy in AdManager is TRIGGERED, or when no live copy exists but
	 * AdManager holds a triggered ad for this ad's package name.
	 */
	public boolean hasBeenTriggered() {
		// Look the ad up again, its state may have changed since this instance was created
		Ad inMemoryAd = AdManager.getInstance().getSpecificAd(this.getAdInventoryId());
		
		if (null == inMemoryAd) {
			// The ad is gone, check whether it is in the triggered ads
			if (null != AdManager.getInstance().getTriggeredAd(this.getPackageName())) {
				Logger.d(Area.UI.value(), "Ad: adHasBeenTriggered() ad TRIGGERED, in triggered cache [InventoryId:'%1$s']", this.getAdInventoryId());
				return true;
			}
		} else if (AdState.TRIGGERED.equals(inMemoryAd.getState())) {
			Logger.d(Area.UI.value(), "Ad: adHasBeenTriggered() ad TRIGGERED [InventoryId:'%1$s']", this.getAdInventoryId());
			return true;
		}

		return false;
	}
	
	/**
	 * Counts the ad as cancelled when its live copy is CANCELLED, or when it is gone from
	 * AdManager and no triggered ad exists for its package name; an ad that is gone but triggered
	 * is not cancelled.
	 */
	public boolean hasBeenCancelled() {
		// Look the ad up again, its state may have changed since this instance was created
		Ad inMemoryAd = AdManager.getInstance().getSpecificAd(this.getAdInventoryId());
		
		if (null == inMemoryAd) {
			// The ad is gone and not among the triggered ads
			if (null == AdManager.getInstance().getTriggeredAd(this.getPackageName())) {
				Logger.d(Area.UI.value(), "Ad: adHasBeenCancelled() ad CANCELLED, ad gone [InventoryId:'%1$s']", this.getAdInventoryId());
				return true;
			}
		} else if (AdState.CANCELLED.equals(inMemoryAd.getState())) {
			Logger.d(Area.UI.value(), "Ad: adHasBeenCancelled() ad CANCELLED [InventoryId:'%1$s']", this.getAdInventoryId());
			return true;
		}

		return false;
	}
}
