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

/**
 * Represents an Ad to display
 */
public class Ad extends com.beltetor.sdk.Ad {
    /**
     * Represents the states an Ad can be in.
     */
    public static enum State {
        PREFETCHED,

        /**
         * The ad's metadata was fetched
         */
        FETCHED,

        /**
         * The ad has been triggered
         */
        TRIGGERED,

        /**
         * The ad was triggered, but then cancelled
         */
        CANCELLED;
    }

    public static final String PLACEMENT_JSON_KEY = "ad_placement_tag";

    public static final String STATE_JSON_KEY = "ad_state";

    private static final String TYPE_JSON_KEY = "ad_type";

    private final String _cacheKey;
    private final List _imageCacheKeys;
    private final String _trackingMetadata;
    private final String _productMarketplaceApplicationId;
    private final String _downloadUrl;
    private final String _appMetadata;
    private final String _pingBackUrl;
    private final String _virtualCurrencyType;

    private Ad.State _state = null;
    private AdManager.AdType _type = null;
    private String _packageName = null;
    private final JSONObject _adJson;

    /**
     * Constructs an Ad from an ad definition JSON
     */
    public Ad(JSONObject adJson, CacheEntry cacheEntry) {
        // Java requires the super call first, so the base constructor receives adJson before the
        // null check below runs.
        super(adJson, cacheEntry);
        // Every required key is checked before any field is assigned. A missing key throws
        // IllegalStateException, and only JSONException is wrapped in GetjarException.
        try {
            if (adJson == null)
                throw new IllegalArgumentException("'adJson' can not be NULL");

            if (!adJson.has("cache_key"))
                throw new IllegalStateException("'adJson' does not contain 'cache_key'");

            if (!adJson.has("inventory_id"))
                throw new IllegalStateException("'adJson' does not contain 'inventory_id'");

            if (!adJson.has("images"))
                throw new IllegalStateException("'adJson' does not contain a mapping for 'images'");
            JSONArray images = adJson.getJSONArray("images");

            // At least one image is required.
            if (images.length() <= 0)
                throw new IllegalStateException("'adJson' does not contain any 'images'");

            if (!adJson.has("tracking_metadata"))
                throw new IllegalStateException("'adJson' does not contain 'tracking_metadata'");

            if (!adJson.has("product"))
                throw new IllegalStateException("'adJson' does not contain a mapping for 'product'");
            JSONObject product = adJson.getJSONObject("product");

            if (!product.has("marketplace_application_id"))
                throw new IllegalStateException(
                        "'adJson.product' does not contain a mapping for 'marketplace_application_id'");

            if (!product.has("description"))
                throw new IllegalStateException(
                        "'adJson.product' does not contain a mapping for 'description'");

            if (!adJson.has("download_url"))
                throw new IllegalStateException("'adJson' does not contain 'download_url'");

            if (!adJson.has("app_metadata"))
                throw new IllegalStateException("'adJson' does not contain 'app_metadata'");

            if (!adJson.has("virtual_currency_type"))
                throw new IllegalStateException("'adJson' does not contain 'virtual_currency_type'");

            // Each image must carry its own cache_key. The keys keep the array's order and are
            // exposed read-only.
            List cacheKeys = new ArrayList(2);
            for (int i = 0; i < images.length(); i++) {
                if (!images.getJSONObject(i).has("cache_key"))
                    throw new IllegalStateException("'adJson' image found with no 'cache_key'");

                cacheKeys.add(images.getJSONObject(i).getString("cache_key"));
            }

            this._adJson = adJson;
            this._cacheKey = adJson.getString("cache_key");
            this._imageCacheKeys = Collections.unmodifiableList(cacheKeys);
            this._trackingMetadata = adJson.getString("tracking_metadata");
            this._productMarketplaceApplicationId = product.getString("marketplace_application_id");
            this._downloadUrl = adJson.getString("download_url");
            this._appMetadata = adJson.getString("app_metadata");

            // The URL is optional. A JSON null counts as absent, so it is not read back as the
            // text "null".
            if (adJson.has("external_impression_url") && !adJson.isNull("external_impression_url")) {
                this._pingBackUrl = adJson.getString("external_impression_url");
            } else {
                this._pingBackUrl = null;
            }

            // A missing state defaults to FETCHED and is written back into adJson, so the stored
            // JSON always carries a state. An unrecognised name makes valueOf throw
            // IllegalArgumentException, which the catch below does not wrap.
            if (!adJson.has(STATE_JSON_KEY))
                adJson.put(STATE_JSON_KEY, State.FETCHED.name());
            this._state = State.valueOf(adJson.getString(STATE_JSON_KEY));

            this._virtualCurrencyType = adJson.getString("virtual_currency_type");

            // The type is optional and stays null when the key is absent.
            if (adJson.has(TYPE_JSON_KEY))
                this._type = AdManager.AdType.valueOf(adJson.getString(TYPE_JSON_KEY));
        } catch (JSONException e) {
            throw new GetjarException(e);
        }
    }

    /**
     * Gets the ad definition JSON
     */
    public JSONObject getAdJson() {
        // This is the same object that setState, setType and setPlacementTag write into, so
        // changes made through it show up in the stored JSON.
        return this._adJson;
    }

    /**
     * Gets the whole array with all the app metadata key/value pairs
     */
    public String getAppMetadata() {
        return _appMetadata;
    }

    /**
     * Gets the cache key of the Ad
     */
    public String getCacheKey() {
        return _cacheKey;
    }

    /**
     * Gets the time to live in cache of this AD
     */
    public long getCacheTTL() {
        return this._cacheTTL;
    }

    /**
     * Gets the download url
     */
    public String getDownloadUrl() {
        return _downloadUrl;
    }

    /**
     * Gets the cache keys of the ad's images
     */
    public List getImageCacheKeys() {
        return _imageCacheKeys;
    }

    /**
     * Gets the package name of the Ad link
     */
    public String getPackageName() {
        // Parsed lazily from the app metadata array and then cached. For example,
        // [{"key":"android.package.name","value":"com.example.app"}] yields "com.example.app". If
        // no entry matches or parsing throws, the result stays null and the next call parses
        // again.
        if (TextUtils.isEmpty(this._packageName)) {
            try {
                JSONArray actionArgs = new JSONArray(getAppMetadata());

                for (int i = 0; i < actionArgs.length(); i++) {
                    JSONObject jsonObj = actionArgs.getJSONObject(i);

                    if (jsonObj.getString("key").equals("android.package.name")) {
                        this._packageName = jsonObj.getString("value");

                        break;
                    }
                }
            } catch (Exception ex) {
                Logger.e(Area.STORAGE.value(),
                        ex,
                        "AdManager: updateAdState() failed to get package name for ad");
            }
        }

        return this._packageName;
    }

    /**
     * Gets the external impression url
     */
    public String getPingBackUrl() {
        return _pingBackUrl;
    }

    /**
     * Gets the product's marketplace application identifier
     */
    public String getProductMarketplaceApplicationId() {
        return _productMarketplaceApplicationId;
    }

    /**
     * Gets the state of the ad
     */
    public State getState() {
        return this._state;
    }

    /**
     * Gets the tracking metadata
     */
    public String getTrackingMetadata() {
        return _trackingMetadata;
    }

    /**
     * Gets the type of the ad. This may be null if no type has been set.
     */
    public AdManager.AdType getType() {
        return this._type;
    }

    /**
     * Gets the currency type associated with this offer
     */
    public String getVirtualCurrencyType() {
        return _virtualCurrencyType;
    }

    /**
     * Returns true if the ad has been cancelled
     */
    public boolean hasBeenCancelled() {
        // Try to get the most fresh ad rather than me
        Ad ad = AdManager.getInstance().getSpecificAd(getAdInventoryId());

        // When the manager no longer holds this inventory id, the ad counts as cancelled only if
        // no triggered ad exists for its package name either.
        if (ad == null) {
            if (AdManager.getInstance().getTriggeredAd(getPackageName()) == null) {
                Logger.d(Area.UI.value(),
                        "Ad: adHasBeenCancelled() ad CANCELLED, ad gone [InventoryId:'%1$s']",
                        getAdInventoryId());

                return true;
            }
        } else if (State.CANCELLED.equals(ad.getState())) {
            Logger.d(Area.UI.value(),
                    "Ad: adHasBeenCancelled() ad CANCELLED [InventoryId:'%1$s']",
                    getAdInventoryId());

            return true;
        }

        return false;
    }

    /**
     * Returns true if the ad has been triggered
     */
    public boolean hasBeenTriggered() {
        // Try to get the most fresh ad rather than me
        Ad ad = AdManager.getInstance().getSpecificAd(getAdInventoryId());

        // When the manager no longer holds this inventory id, a triggered ad for the same package
        // name still counts as triggered.
        if (ad == null) {
            if (AdManager.getInstance().getTriggeredAd(getPackageName()) != null) {
                Logger.d(Area.UI.value(),
                        "Ad: adHasBeenTriggered() ad TRIGGERED, in triggered cache [InventoryId:'%1$s']",
                        getAdInventoryId());

                return true;
            }
        } else if (State.TRIGGERED.equals(ad.getState())) {
            Logger.d(Area.UI.value(),
                    "Ad: adHasBeenTriggered() ad TRIGGERED [InventoryId:'%1$s']",
                    getAdInventoryId());

            return true;
        }

        return false;
    }

    @Override
    public boolean hasImageType(String imageType) {
        return super.hasImageType(imageType);
    }

    @Override
    public void setImages(List images) {
        super.setImages(images);
    }

    /**
     * Every element must be a JSON object. Anything else surfaces as GetjarException.
     */
    public void setImages(JSONArray images) {
        try {
            List imagesList = new ArrayList(2);

            for (int i = 0; i < images.length(); i++) {
                imagesList.add(images.getJSONObject(i));
            }

            setImages(imagesList);
        } catch (JSONException e) {
            throw new GetjarException(e);
        }
    }

    /**
     * Sets the placement tag in the ad. This will overwrite any current tag
     * 
     * @param value
     *            : the new placement tag of the ad
     */
    public void setPlacementTag(String value) {
        // Keeps the field and the JSON in step. A null or empty tag removes the key rather than
        // storing an empty value.
        try {
            this._adPlacementTag = value;

            if (StringUtility.isNullOrEmpty(value)) {
                this._adJson.remove(PLACEMENT_JSON_KEY);
            } else {
                this._adJson.put(PLACEMENT_JSON_KEY, value);
            }
        } catch (JSONException e) {
            throw new GetjarException(e);
        }
    }

    /**
     * Changes the state of the Ad
     * 
     * @param value
     *            : the new state for the Ad
     */
    public void setState(Ad.State value) {
        // Null is rejected so that the state stays non-null after construction and always has a
        // name to store in the JSON.
        if (value == null)
            throw new IllegalArgumentException("'value' cannot be NULL");

        try {
            this._state = value;
            this._adJson.put(STATE_JSON_KEY, value.name());
        } catch (JSONException e) {
            throw new GetjarException(e);
        }
    }

    /**
     * A null type clears the field but leaves any ad_type already in adJson, so an Ad rebuilt from
     * that JSON gets the earlier type back.
     */
    public void setType(AdManager.AdType value) {
        try {
            this._type = value;

            if (value != null)
                this._adJson.put(TYPE_JSON_KEY, value.name());
        } catch (JSONException e) {
            throw new GetjarException(e);
        }
    }
}
