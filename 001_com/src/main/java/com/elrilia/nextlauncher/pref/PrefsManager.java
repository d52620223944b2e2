/*
 * Loads, caches and persists launcher settings records (folder, mode, hotseat, page and
 * per-gesture) through a content resolver, and reaches them through one process-wide instance.
 * Each getter creates its record lazily: the create method queries the provider and, if nothing is
 * read, builds a default and saves it back. For mode, hotseat, page and gesture records,
 * ModelFlags.getModel() chooses between the current and legacy implementations. Gestures live in a
 * shared map that stays null until loadGestures runs, and gesture creation works only after that.
 * Key-value writes go to a registered listener or are posted as tasks; a few flags go to
 * SharedPreferences.
 */
package com.elrilia.nextlauncher.pref;

import com.elrilia.util.MathUtil;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.elrilia.data.ShortcutItem;
import com.elrilia.data.provider.DataUris;
import com.elrilia.framework.KeyValueListener;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ModelFlags;
import com.elrilia.nextlauncher.pref.font.DesktopIconConfig;
import com.elrilia.nextlauncher.pref.font.FolderConfig;
import com.elrilia.nextlauncher.pref.font.GestureConfig;
import com.elrilia.nextlauncher.pref.font.HotseatConfig;
import com.elrilia.nextlauncher.pref.font.ScreenSettingInfo;
import com.elrilia.nextlauncher.pref.font.legacy.GestureConfigLegacy;
import com.elrilia.nextlauncher.pref.font.legacy.HotseatConfigLegacy;
import com.elrilia.nextlauncher.pref.font.legacy.ModeConfigLegacy;
import com.elrilia.nextlauncher.pref.font.legacy.PageConfigLegacy;
import com.elrilia.nextlauncher.pref.font.current.GestureConfigImpl;
import com.elrilia.nextlauncher.pref.font.current.HotseatConfigImpl;
import com.elrilia.nextlauncher.pref.font.current.LauncherPrefs;
import com.elrilia.nextlauncher.pref.font.current.PageConfigImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PrefsManager {
  /**
   * Created by the first getInstance call and never replaced afterwards.
   */
  private static PrefsManager instance = null;
  /**
   * Cached configuration records are static, so they outlive any one instance and stay set until
   * the process ends; each is filled by its synchronized getter.
   */
  private static DesktopIconConfig pageConfig = null;
  private static ScreenSettingInfo modeConfig = null;
  private static FolderConfig folderConfig = null;
  private static HotseatConfig hotseatConfig = null;
  /**
   * Static even though setListener is an instance method, so the most recent registration replaces
   * any earlier one.
   */
  private static KeyValueListener listener;
  Context context;
  ContentResolver resolver;
  /**
   * Maps Integer gesture ids to GestureConfig; null means not loaded yet, which hasGestures
   * reports and createGesture depends on.
   */
  static Map gestureCache = null;

  private PrefsManager(Context context)
  {
    this.context = context;
    this.resolver = this.context.getContentResolver();
  }

  /**
   * Only the context passed on the first call is kept; contexts passed later are ignored.
   */
  public static synchronized PrefsManager getInstance(Context context)
  {
    if (instance == null)
      instance = new PrefsManager(context);
    return instance;
  }

  /**
   * Returns null both when the cache is not loaded and when the id is absent, so callers cannot
   * tell those cases apart.
   */
  private GestureConfig getCachedGesture(int gestureId)
  {
    if (gestureCache == null)
      return null;
    return (GestureConfig)gestureCache.get(Integer.valueOf(gestureId));
  }

  /**
   * Returns null when the query yields no cursor, when readFromCursor reports failure, or on any
   * exception; in every case the finally block closes the cursor.
   */
  private FolderConfig queryFolderConfig()
  {
    Cursor cursor = null;
    try
    {
      cursor = this.resolver.query(DataUris.folderConfigUri(), null, null, null, null);
      if (cursor != null) {
        FolderConfig config = new FolderConfig();
        boolean read = config.readFromCursor(cursor);
        if (read) {
          return config;
        }
      }
      return null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    } finally {
      if (cursor != null)
        cursor.close();
    }
  }

  private ScreenSettingInfo queryModeConfig()
  {
    Cursor cursor = null;
    try {
      cursor = this.resolver.query(DataUris.modeConfigUri(), null, null, null, null);
      if (cursor != null) {
        ScreenSettingInfo config = null;
        if (ModelFlags.getModel())
          config = new LauncherPrefs();
        else
          config = new ModeConfigLegacy();
        boolean read = config.loadFromCursor(cursor);
        // The cursor is closed and nulled here so the finally block does not close it a second
        // time.
        cursor.close();
        cursor = null;
        if (read)
          return config;
      }
      return null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    } finally {
      if (cursor != null)
        cursor.close();
    }
  }

  private HotseatConfig queryHotseatConfig()
  {
    Cursor cursor = null;
    try {
      cursor = this.context.getContentResolver().query(DataUris.SETTING_SCREEN, null, null, null, null);
      if (cursor != null) {
        HotseatConfig config = null;
        if (ModelFlags.getModel())
          config = new HotseatConfigImpl(this);
        else
          config = new HotseatConfigLegacy(this);
        boolean read = config.readFromCursor(cursor);
        cursor.close();
        cursor = null;
        if (read)
          return config;
      }
      return null;
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      if (cursor != null)
        cursor.close();
    }
  }

  private DesktopIconConfig queryPageConfig()
  {
    Cursor cursor = null;
    try {
      cursor = this.resolver.query(DataUris.SETTING_INDIVIDUAL, null, null, null, null);
      if (cursor != null) {
        DesktopIconConfig config = null;
        if (ModelFlags.getModel())
          config = new PageConfigImpl();
        else
          config = new PageConfigLegacy();
        boolean read = config.readFromCursor(cursor);
        cursor.close();
        cursor = null;
        if (read)
          return config;
      }
      return null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    } finally {
      if (cursor != null)
        cursor.close();
    }
  }

  /**
   * Always returns a map, even if the query fails; an empty table yields an empty map, and an
   * exception during iteration keeps the rows already read.
   */
  private Map queryAllGestures()
  {
    HashMap gestures = new HashMap();
    Cursor cursor = null;
    try {
      cursor = this.resolver.query(DataUris.SETTING_GESTURE, null, null, null, null);
      if ((cursor != null) && (cursor.getCount() > 0))
        while (cursor.moveToNext())
        {
          GestureConfig config = null;
          if (ModelFlags.getModel())
            config = new GestureConfigImpl();
          else
            config = new GestureConfigLegacy();
          config.readFromCursor(cursor);
          // Rows are keyed by the gestureId each config reads, so a later row with a duplicate id
          // overwrites an earlier one.
          gestures.put(config.gestureId, config);
        }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    } finally {
      if (cursor != null)
        cursor.close();
    }
    return gestures;
  }

  /**
   * With the cache loaded, a missing id is created with defaults and persisted; before
   * loadGestures this returns null.
   */
  public GestureConfig getGesture(int gestureId)
  {
    GestureConfig config = getCachedGesture(gestureId);
    if (config == null)
      config = createGesture(gestureId);
    return config;
  }

  public synchronized DesktopIconConfig getPageConfig()
  {
    if (pageConfig == null)
      pageConfig = createPageConfig();
    return pageConfig;
  }

  /**
   * The cache is updated only after the insert succeeds and only if the cache is loaded, so a
   * failed insert leaves the cached entry unchanged.
   */
  public void saveGesture(int gestureId, GestureConfig config)
  {
    ContentValues values = new ContentValues();
    config.writeToValues(values);
    try {
      this.resolver.insert(DataUris.SETTING_GESTURE, values);
      if (gestureCache != null)
        gestureCache.put(Integer.valueOf(gestureId), config);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void updateShortcutById(long id, ContentValues values)
  {
    // Builds the selection from the numeric id, e.g. id 42 gives "mid = 42"; the update itself
    // runs later in a posted task.
    String selection = "mid = " + id;
    LauncherApplication.postTask(new ShortcutUpdateTask( this, this.resolver,values,selection));
  }

  public void setListener(KeyValueListener keyValueListener) {
    listener = keyValueListener;
  }

  public void saveHotseatConfig(HotseatConfig config)
  {
    ContentValues values = new ContentValues();
    config.writeToValues(values);
    try {
      this.resolver.insert(DataUris.SETTING_SCREEN, values);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void saveFolderConfig(FolderConfig config)
  {
    ContentValues values = new ContentValues();
    config.writeToValues(values);
    try {
      this.context.getContentResolver().insert(DataUris.folderConfigUri(), values);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Writes only when getModel() is false; otherwise the call does nothing, so a default page
   * config created in that mode is never inserted.
   */
  public void savePageConfig(DesktopIconConfig config)
  {
    if (!ModelFlags.getModel()) {
      ContentValues values = new ContentValues();
      config.writeToValues(values);
      try {
        this.context.getContentResolver().insert(DataUris.SETTING_INDIVIDUAL, values);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Like savePageConfig, this writes only when getModel() is false.
   */
  public void saveModeConfig(ScreenSettingInfo config)
  {
    if (!ModelFlags.getModel()) {
      ContentValues values = new ContentValues();
      config.saveToValues(values);
      try {
        this.context.getContentResolver().insert(DataUris.modeConfigUri(), values);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Converts the int to a string value with MathUtil and forwards it through putValue to the
   * listener.
   */
  public void putInt(String key, int value)
  {
    putValue(key, MathUtil.toStringValue(value));
  }

  /**
   * When no listener is registered, the value is dropped without any error.
   */
  public void putValue(String key, Object value)
  {
    if (listener != null) {
      listener.onEvent(key, value);
    }
  }

  /**
   * Unlike putInt and putBoolean, this does not go to the listener; it posts a StringPutTask.
   */
  public void putString(String key, String value)
  {
    LauncherApplication.postTask(new StringPutTask( this, key,value));
  }

  public void putBoolean(String key, boolean value)
  {
    putValue(key, MathUtil.toStringValue(value));
  }

  /**
   * Mode 0 opens a private preferences file; commit writes synchronously, and its result is
   * ignored.
   */
  public void setDebugState(boolean value) {
    SharedPreferences.Editor editor = this.context.getSharedPreferences("debug_log", 0).edit();
    editor.putBoolean("debug_state", value);
    editor.commit();
  }

  /**
   * Returns true whenever delete does not throw, even if no row matched the id.
   */
  public boolean deleteShortcut(long id)
  {
    boolean deleted;
    String selection = "mid = " + id;
    try {
      this.resolver.delete(DataUris.DIYGESTURE, selection, null);
      deleted = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      deleted = false;
    }
    return deleted;
  }

  public boolean insertShortcut(ContentValues values)
  {
    try {
      this.resolver.insert(DataUris.DIYGESTURE, values);
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Returns null when gestures are not loaded. Otherwise it builds a config for the current model
   * and sets defaults by id, e.g. id 2 gives actionType -1 and actionId 14; ids without a case,
   * such as 6 or 7, keep the fields as constructed.
   */
  public GestureConfig createGesture(int gestureId)
  {
    GestureConfig config = null;
    if (hasGestures())
    {
      if (ModelFlags.getModel())
        config = new GestureConfigImpl();
      else
        config = new GestureConfigLegacy();
      config.gestureId = gestureId;
      // Default action for each built-in gesture
      switch (gestureId)
      {
      case 1:
        config.actionType = -1;
        config.actionId = 2;
        break;
      case 2:
        config.actionType = -1;
        config.actionId = 14;
        break;
      case 3:
        config.actionType = -1;
        config.actionId = 39;
        break;
      case 4:
        config.actionType = 0;
        config.actionId = 0;
        break;
      case 5:
        config.actionType = 0;
        config.actionId = 0;
        break;
      case 8:
        config.actionType = -1;
        config.actionId = 13;
        break;
      case 9:
        config.actionType = 0;
        config.actionId = 0;
        break;
      case 10:
        config.actionType = 0;
        config.actionId = 0;
        break;
      case 11:
        config.actionType = 0;
        config.actionId = 0;
        break;
      default:
        break;
      }

      // Deleting first removes any stored row and cache entry for this id, so the insert that
      // follows leaves a single row for it.
      deleteGesture(gestureId);
      saveGesture(gestureId, config);
    }
    return config;
  }

  public synchronized ScreenSettingInfo getModeConfig()
  {
    if (modeConfig == null)
      modeConfig = createModeConfig();
    return modeConfig;
  }

  /**
   * The values are built on the calling thread from the config as it is now; only the provider
   * update runs later in the posted task, with a selection such as "gestureid=3".
   */
  public void updateGesture(int gestureId, GestureConfig config)
  {
    String selection = "gestureid=" + gestureId;
    ContentValues values = new ContentValues();
    config.writeToValues(values);
    LauncherApplication.postTask(new GestureUpdateTask(this, this.resolver, values, selection, gestureId, config));
  }

  /**
   * Posts the work and returns at once; the task receives this manager and the config.
   */
  public void updateHotseatConfig(HotseatConfig config)
  {
    LauncherApplication.postTask(new HotseatUpdateTask(this,config));
  }

  public void updateFolderConfig(FolderConfig config)
  {
    LauncherApplication.postTask(new FolderUpdateTask( this,config));
  }

  public void updatePageConfig(DesktopIconConfig config)
  {
    LauncherApplication.postTask(new PageUpdateTask( this, config, this.resolver));
  }

  public void updateModeConfig(ScreenSettingInfo config)
  {
    LauncherApplication.postTask(new ModeUpdateTask( this, config));
  }

  public void putStringAsync(String key, String value)
  {
    LauncherApplication.postTask(new StringPutTask(this, key,value));
  }

  public void putBooleanAsync(String key, boolean value)
  {
    // Stores the boolean as a string produced by MathUtil and posts it like any other string.
    putStringAsync(key, MathUtil.toStringValue(value));
  }

  public void putIntAsync(String key, int value)
  {
    putStringAsync(key, MathUtil.toStringValue(value));
  }

  /**
   * The 2D and 3D first-run flags share one private preferences file under separate keys, and both
   * read back as false until set.
   */
  public void setFirstRun2d(boolean value) {
    SharedPreferences.Editor editor = this.context.getSharedPreferences("first_run", 0).edit();
    editor.putBoolean("first_run 2dmode", value);
    editor.commit();
  }

  public synchronized FolderConfig getFolderConfig()
  {
    if (folderConfig == null)
      folderConfig = createFolderConfig();
    return folderConfig;
  }

  /**
   * An exception is logged and swallowed, which leaves the cache unchanged; without a loaded
   * cache, only the row is removed.
   */
  public void deleteGesture(int gestureId)
  {
    String selection = "gestureid = " + gestureId;
    try {
      this.resolver.delete(DataUris.SETTING_GESTURE, selection, null);
      if (gestureCache != null) {
        gestureCache.remove(Integer.valueOf(gestureId));
        return;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setFirstRun3d(boolean value)
  {
    SharedPreferences.Editor editor = this.context.getSharedPreferences("first_run", 0).edit();
    editor.putBoolean("first_run 3dmode", value);
    editor.commit();
  }

  /**
   * Synchronized so that concurrent first calls create and store one hotseat config.
   */
  public synchronized HotseatConfig getHotseatConfig()
  {
    if (hotseatConfig == null)
      hotseatConfig = createHotseatConfig();
    return hotseatConfig;
  }

  /**
   * A queried config is returned as read; otherwise a new default is inserted and returned,
   * whether or not that insert succeeds.
   */
  public FolderConfig createFolderConfig()
  {
    FolderConfig config = queryFolderConfig();
    if (config == null) {
      config = new FolderConfig();
      saveFolderConfig(config);
    }
    return config;
  }

  public ScreenSettingInfo createModeConfig()
  {
    ScreenSettingInfo config = queryModeConfig();
    if (config == null) {
      if (ModelFlags.getModel())
        config = new LauncherPrefs();
      else
        config = new ModeConfigLegacy();
      saveModeConfig(config);
    }
    return config;
  }

  public HotseatConfig createHotseatConfig()
  {
    HotseatConfig config = queryHotseatConfig();
    if (config == null) {
      if (ModelFlags.getModel())
        config = new HotseatConfigImpl(this);
      else
        config = new HotseatConfigLegacy(this);
      saveHotseatConfig(config);
    }
    return config;
  }

  /**
   * In the current model the default comes back unsaved, because savePageConfig writes only for
   * the legacy model.
   */
  public DesktopIconConfig createPageConfig()
  {
    DesktopIconConfig config = queryPageConfig();
    if (config == null) {
      if (ModelFlags.getModel())
        config = new PageConfigImpl();
      else
        config = new PageConfigLegacy();
      savePageConfig(config);
    }
    return config;
  }

  /**
   * Only checks whether loadGestures has filled the map; an empty map still counts as loaded.
   */
  public boolean hasGestures() {
    return gestureCache != null;
  }

  /**
   * Loads at most once per process, and sends message 237 only on the loading call.
   */
  public synchronized void loadGestures() {
    if (gestureCache == null) {
      gestureCache = queryAllGestures();
      LauncherApplication.sendMessage(this, 237, 0);
    }
  }

  /**
   * Returns the raw cursor sorted by mid descending; the caller owns it and must close it.
   */
  public Cursor queryShortcuts()
  {
    return this.resolver.query(DataUris.DIYGESTURE, null, null, null, "mid DESC");
  }

  /**
   * Reads each row into a ShortcutItem in mid-descending order; an exception partway through
   * returns the items read so far.
   */
  public ArrayList listShortcuts()
  {
    ArrayList items = new ArrayList();
    Cursor cursor = null;
    try {
      cursor = queryShortcuts();
      if ((cursor != null) && (cursor.moveToFirst())) {
        ShortcutItem item;
        do {
          item = new ShortcutItem();
          item.loadFromCursor(cursor, null);
          items.add(item);
        }
        while (cursor.moveToNext());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      if (cursor != null)
        cursor.close();
    }
    return items;
  }

  /**
   * Reads the flag that setDebugState writes, defaulting to false.
   */
  public boolean getDebugState() {
    return this.context.getSharedPreferences("debug_log", 0).getBoolean("debug_state", false);
  }

  public boolean isFirstRun2d() {
    return this.context.getSharedPreferences("first_run", 0).getBoolean("first_run 2dmode", false);
  }

  public boolean isFirstRun3d() {
    return this.context.getSharedPreferences("first_run", 0).getBoolean("first_run 3dmode", false);
  }
}
