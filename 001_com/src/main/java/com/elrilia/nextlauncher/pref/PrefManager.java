/*
 * Keeps the launcher's settings as a process-wide singleton, read from a content provider into
 * cached objects that the getters create on first use. The drawer, desktop, entity and option
 * groups each follow the same steps: query, readFrom on a new object, and when that fails, a
 * default object that is stored with an insert. Later changes reach the provider through Runnable
 * tasks handed to LauncherApplication.runTask, which update rows instead of inserting them.
 * ModelFlags.getModel() picks the concrete class for each group except the drawer. Gesture
 * settings sit in a static map that stays null until loadGestures runs, and many public getters
 * are only other names for the same cached objects.
 */
package com.elrilia.nextlauncher.pref;

import com.elrilia.data.provider.DataUris;

import com.elrilia.framework.ModelFlags;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.elrilia.data.GestureItem;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ValueListener;
import com.elrilia.nextlauncher.pref.settings.AppDrawerSettings;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.pref.settings.GestureSetting;
import com.elrilia.nextlauncher.pref.settings.IconPrefs;
import com.elrilia.nextlauncher.pref.settings.PerformanceState;
import com.elrilia.nextlauncher.pref.desktop.DesktopSettingInfo;
import com.elrilia.nextlauncher.pref.desktop.EffectSettingInfo;
import com.elrilia.nextlauncher.pref.desktop.GridSettingInfo;
import com.elrilia.nextlauncher.pref.desktop.ScreenSettingInfo;
import com.elrilia.nextlauncher.pref.font.DesktopIconConfig;
import com.elrilia.nextlauncher.pref.base.scene.IndividualBaseInfo;
import com.elrilia.nextlauncher.pref.base.scene.IndividualExtraInfo;
import com.elrilia.nextlauncher.pref.base.scene.IndividualSettingInfo;
import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;
import com.elrilia.util.MathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// pref utilities
public class PrefManager {
	/**
	 * Created by the first getInstance call, so the context passed then is the one every later
	 * caller shares, whatever context they pass.
	 */
	private static PrefManager instance = null;
	Context context;
	ContentResolver resolver;
	/**
	 * Static and replaced by each setListener call; setValue forwards every change to it, and
	 * while it is null those changes are dropped.
	 */
	private static ValueListener listener;
	/**
	 * These four static caches stay null until their getter first runs, then hold the same object
	 * for the rest of the process; callers change that shared object and persist it through the
	 * matching save...Async method.
	 */
	private static CleanConfig cachedOptions = null;
	private static EffectPrefs cachedDesktopPrefs = null;
	private static AppDrawerSettings cachedFolderPrefs = null;
	private static PerformanceState cachedEntityPrefs = null;
	// gesture settings by gesture id, null until loaded
	static Map gestureMap = null;

	private PrefManager(Context context) {
		this.context = context;
		resolver = this.context.getContentResolver();
	}

	/**
	 * Synchronized so that two threads racing on the first call cannot build two instances.
	 */
	public synchronized static PrefManager getInstance(Context context) {
		if (instance == null) {
			instance = new PrefManager(context);
		}
		return instance;
	}

	public void setListener(ValueListener l) {
		listener = l;
	}

	/**
	 * The first call queries the provider on the calling thread and may insert defaults; nothing
	 * in this class clears the cache afterwards.
	 */
	public synchronized CleanConfig getOptions() {
		if (cachedOptions == null) {
			cachedOptions = loadOptions();
		}
		return cachedOptions;
	}

	public synchronized EffectPrefs getDesktopPrefs() {
		if (cachedDesktopPrefs == null) {
			cachedDesktopPrefs = loadDesktopPrefs();
		}
		return cachedDesktopPrefs;
	}

	public synchronized AppDrawerSettings getFolderPrefs() {
		if (cachedFolderPrefs == null) {
			cachedFolderPrefs = loadFolderPrefs();
		}
		return cachedFolderPrefs;
	}

	public synchronized PerformanceState getEntityPrefs() {
		if (cachedEntityPrefs == null) {
			cachedEntityPrefs = loadEntityPrefs();
		}
		return cachedEntityPrefs;
	}

	// The names the screens and the launcher call these by.
	public EffectPrefs getEffectPrefs() {
		return getDesktopPrefs();
	}

	public CleanConfig getCleanConfig() {
		return getOptions();
	}

	public AppDrawerSettings getAppDrawerSettings() {
		return getFolderPrefs();
	}

	public PerformanceState getPerformanceState() {
		return getEntityPrefs();
	}

	/**
	 * Reports only whether the gesture map has been loaded, not the other settings groups.
	 */
	public boolean isLoaded() {
		return isGesturesLoaded();
	}

	public void load() {
		loadGestures();
	}

	public GestureSetting getGestureSetting(int gestureid) {
		return getGesture(gestureid);
	}

	/**
	 * Values are serialized on the calling thread, but the write runs later on the task runner.
	 */
	public void saveGestureSetting(int gestureid, GestureSetting p) {
		saveGestureAsync(gestureid, p);
	}

	/**
	 * Only notifies the listener; nothing is written to the provider.
	 */
	public void putValue(String key, Object value) {
		setValue(key, value);
	}

	/**
	 * Same as putValue: a listener notification with no storage.
	 */
	public void notifyChange(String key, Object value) {
		setValue(key, value);
	}

	public void save(AppDrawerSettings p) {
		saveFolderPrefsAsync(p);
	}

	public EffectPrefs getScreenSettings() {
		return getDesktopPrefs();
	}

	public EffectPrefs getSettings() {
		return getDesktopPrefs();
	}

	// The other names the launcher's parts call the same settings by.
	public DesktopIconConfig getDesktopIconConfig() {
		return getOptions();
	}

	public IconPrefs getIconPrefs() {
		return getOptions();
	}

	public CleanConfig getConfig() {
		return getOptions();
	}

	public CleanConfig getIconSettings() {
		return getOptions();
	}

	public CleanConfig getAppIconSettings() {
		return getOptions();
	}

	public CleanConfig getFontSettings() {
		return getOptions();
	}

	/**
	 * False keeps the launcher in the orientation it has now (while the drawer menu animates);
	 * true hands it back to the orientation setting: 0 portrait, 1 landscape, 2 the sensor.
	 */
	public void setOrientationChangeable(boolean changeable) {
		// Without a current activity there is nothing to rotate, so the call does nothing.
		android.app.Activity activity = LauncherApplication.getActivity();
		if (activity == null) {
			return;
		}
		if (!changeable) {
			// Any orientation other than landscape, including an undefined one, locks to portrait.
			boolean landscape = activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
			activity.setRequestedOrientation(landscape
					? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			// Any mode value other than 0 or 1 falls to the default branch; for example a stored 5
			// unlocks rotation the same way 2 does.
			switch (getDesktopPrefs().getOrientationMode()) {
			case 0:
				activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case 1:
				activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			default:
				activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
			}
		}
	}

	/**
	 * Built lazily from the cached options object and kept for the life of the singleton.
	 */
	private com.elrilia.nextlauncher.pref.config.FontSetting fontSetting;

	/** The app label font (size, colour and bold style) of the font settings screen. */
	public synchronized com.elrilia.nextlauncher.pref.config.FontSetting getFontSetting() {
		if (fontSetting == null) {
			fontSetting = new com.elrilia.nextlauncher.pref.config.FontSetting(this, getOptions());
		}
		return fontSetting;
	}

	/** Stores the label font and tells the launcher the label colour changed. */
	public void applyFontSetting(com.elrilia.nextlauncher.pref.config.FontSetting setting) {
		// The whole cached options object is queued for writing; the argument only supplies the
		// colour that is sent, boxed as an Integer, to the listener under "AppNameColor".
		saveOptionsAsync(getOptions());
		setValue("AppNameColor", Integer.valueOf(setting.getTextColor()));
	}

	public CleanConfig getSettingInfo() {
		return getOptions();
	}

	public EffectPrefs getScreenSetting() {
		return getDesktopPrefs();
	}

	/** The desktop settings; in the scene launcher they are its SettingScreenInfo. */
	public EffectPrefs getSceneSettingInfo() {
		return getDesktopPrefs();
	}

	public EffectPrefs getDesktopSetting() {
		return getDesktopPrefs();
	}

	public EffectPrefs getDesktopSettings() {
		return getDesktopPrefs();
	}

	public EffectPrefs getDockSettings() {
		return getDesktopPrefs();
	}

	public EffectPrefs getScrollPrefs() {
		return getDesktopPrefs();
	}

	public AppDrawerSettings getDrawerSettings() {
		return getFolderPrefs();
	}

	public AppDrawerSettings getAppdrawerSettings() {
		return getFolderPrefs();
	}

	public PerformanceState getLockSettings() {
		return getEntityPrefs();
	}

	public PerformanceState getLockPrefs() {
		return getEntityPrefs();
	}

	public PerformanceState getSecuritySettings() {
		return getEntityPrefs();
	}

	public PerformanceState getDeskSetting() {
		return getEntityPrefs();
	}

	public int getIconEffect() {
		return getDesktopPrefs().getIconEffect();
	}

	public int getIconEffectType() {
		return getDesktopPrefs().getIconEffect();
	}

	public int getIconStyle() {
		return getOptions().getIconStyle();
	}

	/** 0 for the theme's own icon style, else the personal one. */
	public int getThemeStyle() {
		return getOptions().getThemeType();
	}

	public int getPageCount() {
		return getDesktopPrefs().getScreenCount();
	}

	/** Stores the current theme's component ("package/activity"), or null when it is gone. */
	public void updateThemeComponent(String component) {
		// Upserts a key/value row in the options table; a null component is stored as a null
		// value.
		setOptionStringAsync("theme_component", component);
	}

	public int getIconTextColor() {
		return getOptions().getAppNameColor();
	}

	public int getIndicatorSide() {
		return getOptions().getSmartIndicatorLocation();
	}

	public void setIndicatorSide(int side) {
		// Changes the cached options in place first, so readers see the new side at once, then
		// queues a write of the whole object.
		getOptions().setSmartIndicatorLocation(side);
		saveOptionsAsync(getOptions());
	}

	public boolean isScreenLocked() {
		return getEntityPrefs().isScreenLocked();
	}

	/**
	 * The screen, dock and effect settings as PrefsManager keeps them (its mode config).
	 */
	public com.elrilia.nextlauncher.pref.font.ScreenSettingInfo getModeConfig() {
		// Delegates to the separate PrefsManager singleton, built from this manager's context.
		return PrefsManager.getInstance(context).getModeConfig();
	}

	public com.elrilia.nextlauncher.pref.font.ScreenSettingInfo getScreenSettingInfo() {
		return getModeConfig();
	}

	/**
	 * The desktop settings of the 3D scene (key/value form).
	 */
	public SettingScreenInfo getSceneConfig() {
		// Returns the cached desktop object itself; SettingScreenInfo is the class
		// loadDesktopPrefs creates when ModelFlags.getModel() is true.
		return (SettingScreenInfo) getDesktopPrefs();
	}

	public void setValue(String key, Object value) {
		// No storage happens here, and without a listener the call does nothing.
		if (listener != null)
			listener.onValueChanged(key, value);
	}

	public AppDrawerSettings loadFolderPrefs() {
		// Query first and fall back to a default that is inserted right away, on the calling
		// thread, so the next start finds a row.
		AppDrawerSettings p = queryFolderPrefs();
		if (p == null) {
			p = new AppDrawerSettings();
			saveFolderPrefs(p);
		}
		return p;
	}

	/**
	 * Returns null when the cursor is null, when readFrom reports no data, or on any exception;
	 * the finally block closes the cursor on every path.
	 */
	private AppDrawerSettings queryFolderPrefs() {
		Cursor c = null;
		try {
			c = resolver.query(DataUris.SETTING_APP, null, null, null, null);
			if (c != null) {
				AppDrawerSettings p = new AppDrawerSettings();
				if (p.readFrom(c)) {
					return p;
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Inserts a row rather than updating one, so it suits the first write of defaults; later edits
	 * go through UpdateSettingsTask. Failures are only printed, so the caller cannot tell them
	 * apart from success.
	 */
	public void saveFolderPrefs(AppDrawerSettings p) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		p.writeTo(values);
		try {
			cr.insert(DataUris.SETTING_APP, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveFolderPrefsAsync(AppDrawerSettings p) {
		LauncherApplication.runTask(new UpdateSettingsTask(this, p));
	}

	/**
	 * The default object is returned and cached even when storing it fails or is skipped.
	 */
	public EffectPrefs loadDesktopPrefs() {
		EffectPrefs p = queryDesktopPrefs();
		if (p == null) {
			if (ModelFlags.getModel())
				p = new SettingScreenInfo();
			else
				p = new DesktopSettingInfo();
			saveDesktopPrefs(p);
		}
		return p;
	}

	private EffectPrefs queryDesktopPrefs() {
		Cursor c = null;
		try {
			c = resolver.query(DataUris.SETTING_SCREEN, null, null, null, null);
			if (c != null) {
				EffectPrefs p = null;
				if (ModelFlags.getModel())
					p = new SettingScreenInfo();
				else
					p = new DesktopSettingInfo();
				// The cursor is closed right after reading and set to null so that the finally
				// block does not close it a second time.
				boolean loaded = p.readFrom(c);
				c.close();
				c = null;
				if (loaded) {
					return p;
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public void saveDesktopPrefs(EffectPrefs p) {
		// With the model flag set, nothing is written, so a default built in that mode exists only
		// in memory.
		if (ModelFlags.getModel())
			return;
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		p.writeTo(values);
		try {
			cr.insert(DataUris.SETTING_SCREEN, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveDesktopPrefsAsync(EffectPrefs p) {
		LauncherApplication.runTask(new UpdateDesktopPrefsTask(this, p));
	}

	/**
	 * The boolean is turned into its string form by MathUtil.toStringValue and only sent to the
	 * listener; setOptionBoolean is the variant that stores it.
	 */
	public void setBoolean(String key, boolean value) {
		setValue(key, MathUtil.toStringValue(value));
	}

	public void setInt(String key, int value) {
		setValue(key, MathUtil.toStringValue(value));
	}

	/**
	 * Upserts one key/value row in the SETTING_SCREEN table on the task runner.
	 */
	public void setStringAsync(String key, String value) {
		LauncherApplication.runTask(new UpsertStringTask(this, key, value));
	}

	public PerformanceState loadEntityPrefs() {
		PerformanceState p = queryEntityPrefs();
		if (p == null) {
			if (ModelFlags.getModel())
				p = new IndividualBaseInfo(this);
			else
				p = new GridSettingInfo(this);
			saveEntityPrefs(p);
		}
		return p;
	}

	private PerformanceState queryEntityPrefs() {
		Cursor c = null;
		ContentResolver cr = context.getContentResolver();
		try {
			c = cr.query(DataUris.performanceStateUri(), null, null, null, null);
			if (c != null) {
				PerformanceState p = null;
				if (ModelFlags.getModel()) {
					p = new IndividualBaseInfo(this);
				} else {
					p = new GridSettingInfo(this);
				}
				boolean loaded = p.readFrom(c);
				c.close();
				c = null;
				if (loaded) {
					return p;
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Writes in both modes, unlike saveDesktopPrefs and saveOptions, which return early when the
	 * model flag is set.
	 */
	public void saveEntityPrefs(PerformanceState p) {
		ContentResolver cr = resolver;
		ContentValues values = new ContentValues();
		p.writeTo(values);
		try {
			cr.insert(DataUris.performanceStateUri(), values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveEntityPrefsAsync(PerformanceState p) {
		LauncherApplication.runTask(new UpdateEntityPrefsTask(this, p));
	}

	public CleanConfig loadOptions() {
		CleanConfig o = queryOptions();
		if (o == null) {
			if (ModelFlags.getModel())
				o = new IndividualSettingInfo();
			else
				o = new EffectSettingInfo();
			saveOptions(o);
		}
		return o;
	}

	private CleanConfig queryOptions() {
		Cursor c = null;
		ContentResolver cr = resolver;
		try {
			c = cr.query(DataUris.SETTING_INDIVIDUAL, null, null, null, null);
			if (c != null) {
				CleanConfig o = null;
				if (ModelFlags.getModel())
					o = new IndividualSettingInfo();
				else
					o = new EffectSettingInfo();
				boolean loaded = o.readFrom(c);
				c.close();
				c = null;
				if (loaded) {
					return o;
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public void saveOptions(CleanConfig o) {
		if (ModelFlags.getModel())
			return;
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		o.writeTo(values);
		try {
			cr.insert(DataUris.SETTING_INDIVIDUAL, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveOptionsAsync(CleanConfig o) {
		ContentResolver cr = resolver;
		// The task receives the resolver directly instead of reading it from the owner when it
		// runs.
		LauncherApplication.runTask(new UpdateOptionsTask(this, o, cr));
	}

	/**
	 * Persists the value as a string row in the options table, unlike setBoolean, which only
	 * notifies the listener.
	 */
	public void setOptionBoolean(String key, boolean value) {
		setOptionStringAsync(key, MathUtil.toStringValue(value));
	}

	public void setOptionInt(String key, int value) {
		setOptionStringAsync(key, MathUtil.toStringValue(value));
	}

	public void setOptionStringAsync(String key, String value) {
		LauncherApplication.runTask(new UpsertOptionStringTask(this, key, value));
	}

	/**
	 * Before loadGestures has run, the map is null, so the lookup misses and createGesture returns
	 * null; for example, getGesture(3) yields null until the load has happened.
	 */
	public GestureSetting getGesture(int gestureid) {
		GestureSetting o = findCachedGesture(gestureid);
		if (o == null) {
			o = createGesture(gestureid);
		}
		return o;
	}

	public GestureSetting createGesture(int gestureid) {
		GestureSetting p = null;
		// Defaults are built only after the map is loaded, so a stored row is never replaced
		// because the cache has not been filled yet.
		if (isGesturesLoaded()) {
			if (ModelFlags.getModel())
				p = new IndividualExtraInfo();
			else
				p = new ScreenSettingInfo();
			p.gestureId = gestureid;
			// default action for each gesture
			switch (gestureid) {
			case 1:
				p.actionType = -1;
				p.actionCode = 2;
				break;
			case 2:
				p.actionType = -1;
				p.actionCode = 14;
				break;
			case 3:
				p.actionType = -1;
				p.actionCode = 39;
				break;
			case 4:
			case 5:
				p.actionType = 0;
				p.actionCode = 0;
				break;
			case 8:
				p.actionType = -1;
				p.actionCode = 13;
				break;
			case 9:
			case 10:
			case 11:
				p.actionType = 0;
				p.actionCode = 0;
				break;
			default:
				break;
			}

			// Deleting before inserting leaves a single row for this id, and saveGesture then puts
			// the new object into the map.
			deleteGesture(gestureid);
			saveGesture(gestureid, p);
		}
		return p;
	}

	/**
	 * The map is updated only when the insert did not throw, and only if gestures have been
	 * loaded.
	 */
	public void saveGesture(int gestureid, GestureSetting p) {
		ContentResolver cr = resolver;
		ContentValues values = new ContentValues();
		p.writeTo(values);
		try {
			cr.insert(DataUris.SETTING_GESTURE, values);
			if (gestureMap != null) {
				gestureMap.put(gestureid, p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveGestureAsync(int gestureid, GestureSetting p) {
		// Builds the selection from the int id, for example "gestureid=7"; the values are taken
		// from p now, not when the task runs.
		String where = "gestureid=" + gestureid;
		ContentResolver cr = resolver;
		ContentValues values = new ContentValues();
		p.writeTo(values);
		LauncherApplication.runTask(new UpdateTask(this, cr, values, where, gestureid,
				p));
	}

	private GestureSetting findCachedGesture(int gestureid) {
		// The map's keys are boxed ints, put in by queryGestures and saveGesture, so
		// get(gestureid) finds them by value.
		return gestureMap == null ? null : (GestureSetting) gestureMap
				.get(gestureid);
	}

	public boolean isGesturesLoaded() {
		return gestureMap != null;
	}

	/**
	 * Synchronized together with the null check, so the query and message 237 happen only once per
	 * process.
	 */
	public synchronized void loadGestures() {
		if (gestureMap == null) {
			// queryGestures returns an empty map rather than null on failure, so after this line
			// the gestures always count as loaded and later misses fall through to createGesture.
			gestureMap = queryGestures();
			LauncherApplication
					.sendMessage(this, 237, 0);
		}
	}

	private Map queryGestures() {
		Map m = new HashMap();
		ContentResolver cr = resolver;
		Cursor c = null;
		try {
			c = cr.query(DataUris.SETTING_GESTURE, null, null, null, null);
			// A null or empty cursor leaves the map empty; moveToNext starts from the position
			// before the first row.
			if (c != null && c.getCount() > 0) {
				GestureSetting p = null;
				while (c.moveToNext()) {
					if (ModelFlags.getModel())
						p = new IndividualExtraInfo();
					else
						p = new ScreenSettingInfo();
					p.readFrom(c);
					// When two rows share a gestureId, the later row replaces the earlier one.
					m.put(p.gestureId, p);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return m;
	}

	public void deleteGesture(int id) {
		// For example, id 5 gives "gestureid = 5"; the cache entry is removed only when the delete
		// did not throw.
		String where = "gestureid = " + id;
		ContentResolver cr = resolver;
		try {
			cr.delete(DataUris.SETTING_GESTURE, where, null);
			if (gestureMap != null) {
				gestureMap.remove(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows come newest mid first; the caller owns the cursor and must close it.
	 */
	public Cursor queryItemsCursor() {
		return resolver.query(DataUris.DIYGESTURE, null, null, null, "mid DESC");
	}

	/**
	 * Returns an empty list when the cursor is null or empty; an exception partway through keeps
	 * the items already read.
	 */
	public ArrayList loadItems() {
		ArrayList v = new ArrayList();
		Cursor c = null;
		try {
			c = queryItemsCursor();
			if (c != null && c.moveToFirst()) {
				GestureItem p = null;
				do {
					p = new GestureItem();
					p.readFromCursor(c, null);
					v.add(p);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return v;
	}

	public boolean insertItem(ContentValues values) {
		Uri u = DataUris.DIYGESTURE;
		ContentResolver cr = resolver;
		boolean success = false;
		try {
			cr.insert(u, values);
			// True means only that insert did not throw; the returned Uri is not checked.
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	public boolean deleteItem(long mid) {
		String where = "mid = " + mid;
		ContentResolver cr = resolver;
		Uri u = DataUris.DIYGESTURE;
		boolean success = false;
		try {
			cr.delete(u, where, null);
			// True even when no row had that mid, since the count returned by delete is ignored.
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	public void updateItemAsync(long mid, ContentValues values) {
		// The selection is built now, for example "mid = 12", and the update itself runs later on
		// the task runner.
		String where = "mid = " + mid;
		ContentResolver cr = resolver;
		LauncherApplication.runTask(new ProviderUpdateTask(this, cr, values, where));
	}

	public void setDebugState(boolean isDebug) {
		// Mode 0 is Context.MODE_PRIVATE, and commit writes to disk synchronously before
		// returning.
		SharedPreferences sp = context.getSharedPreferences("debug_log", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("debug_state", isDebug);
		editor.commit();
	}

	public boolean isDebugState() {
		SharedPreferences sp = context.getSharedPreferences("debug_log", 0);
		return sp.getBoolean("debug_state", false);
	}

	public boolean is2dModeFirstRun() {
		SharedPreferences sp = context.getSharedPreferences("first_run", 0);
		// False until setFirstRun2dMode has stored a value.
		return sp.getBoolean("first_run 2dmode", false);
	}

	public void setFirstRun2dMode(boolean isFirst) {
		SharedPreferences sp = context.getSharedPreferences("first_run", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("first_run 2dmode", isFirst);
		editor.commit();
	}

	public boolean is3dModeFirstRun() {
		SharedPreferences sp = context.getSharedPreferences("first_run", 0);
		// False until setFirstRun3dMode has stored a value.
		return sp.getBoolean("first_run 3dmode", false);
	}

	public void setFirstRun3dMode(boolean isFirst) {
		SharedPreferences sp = context.getSharedPreferences("first_run", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("first_run 3dmode", isFirst);
		editor.commit();
	}
}
