package com.elrilia.nextlauncher.pref;

import com.elrilia.util.MathUtil;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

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

/**
 * Process-wide singleton. The config caches below are static, so each is loaded once and shared by
 * every caller until the process ends.
 */
public class PrefsManager {
  private static PrefsManager instance = null;
  private static DesktopIconConfig pageConfig = null;
  private static ScreenSettingInfo modeConfig = null;
  private static FolderConfig folderConfig = null;
  private static HotseatConfig hotseatConfig = null;
  private static KeyValueListener listener;
  Context context;
  ContentResolver resolver;
  /**
   * Stays null until loadGestures() runs. A null map is what hasGestures() reports as "not
   * loaded", so it must not be set to an empty map early.
   */
  static Map gestureCache = null;

  private PrefsManager(Context paramContext)
  {
    this.context = paramContext;
    this.resolver = this.context.getContentResolver();
  }

  /**
   * The first Context passed is kept for the life of the process, and later arguments are ignored.
   * Pass an application context so an activity is not held.
   */
  public static synchronized PrefsManager getInstance(Context paramContext)
  {
    if (instance == null)
      instance = new PrefsManager(paramContext);
    return instance;
  }

  /**
   * Returns null both when gestures are not loaded yet and when the id has no entry.
   */
  private GestureConfig getCachedGesture(int paramInt)
  {
    if (gestureCache == null)
      return null;
    return (GestureConfig)gestureCache.get(Integer.valueOf(paramInt));
  }

  /**
   * Returns null on a null cursor, on a failed read, or on any exception. createFolderConfig()
   * treats all three the same way and falls back to defaults.
   */
  private FolderConfig queryFolderConfig()
  {
    Cursor localCursor = null;
    try
    {
      ContentResolver localContentResolver = this.resolver;
      Uri localUri = DataUris.folderConfigUri();
      localCursor = localContentResolver.query(localUri, null, null, null, null);
      if (localCursor != null) {
        FolderConfig localFolderConfig = new FolderConfig();
        boolean bool = localFolderConfig.readFromCursor(localCursor);
        if (bool) {
          return localFolderConfig;
        }
      }
      return null;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return null;
    } finally {
      if (localCursor != null)
        localCursor.close();
    }
  }

  /**
   * The model flag picks the concrete class. A row written under one model is always read back
   * through that model's class.
   */
  private ScreenSettingInfo queryModeConfig()
  {
    Cursor localCursor = null;
    try {
      ContentResolver localContentResolver = this.resolver;
      Uri localUri = DataUris.modeConfigUri();
      localCursor = localContentResolver.query(localUri, null, null, null, null);
      if (localCursor != null) {
        ScreenSettingInfo localScreenSettingInfo = null;
        if (ModelFlags.getModel())
          localScreenSettingInfo = new LauncherPrefs();
        else
          localScreenSettingInfo = new ModeConfigLegacy();
        boolean bool = localScreenSettingInfo.loadFromCursor(localCursor);
        // The cursor is closed early and nulled so the finally block does not close it a second
        // time.
        localCursor.close();
        localCursor = null;
        if (bool)
          return localScreenSettingInfo;
      }
      return null;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return null;
    } finally {
      if (localCursor != null)
        localCursor.close();
    }
  }

  private HotseatConfig queryHotseatConfig()
  {
    Cursor localCursor = null;
    try {
      ContentResolver localContentResolver = this.context.getContentResolver();
      Uri localUri = DataUris.SETTING_SCREEN;
      localCursor = localContentResolver.query(localUri, null, null, null, null);
      if (localCursor != null) {
        HotseatConfig localHotseatConfig = null;
        if (ModelFlags.getModel())
          localHotseatConfig = new HotseatConfigImpl(this);
        else
          localHotseatConfig = new HotseatConfigLegacy(this);
        boolean bool = localHotseatConfig.readFromCursor(localCursor);
        localCursor.close();
        localCursor = null;
        if (bool)
          return localHotseatConfig;
      }
      return null;
    }
    catch (Exception localException) {
      localException.printStackTrace();
      return null;
    } finally {
      if (localCursor != null)
        localCursor.close();
    }
  }

  private DesktopIconConfig queryPageConfig()
  {
    Cursor localCursor = null;
    try {
      ContentResolver localContentResolver = this.resolver;
      Uri localUri = DataUris.SETTING_INDIVIDUAL;
      localCursor = localContentResolver.query(localUri, null, null, null, null);
      if (localCursor != null) {
        DesktopIconConfig localDesktopIconConfig = null;
        if (ModelFlags.getModel())
          localDesktopIconConfig = new PageConfigImpl();
        else
          localDesktopIconConfig = new PageConfigLegacy();
        boolean bool = localDesktopIconConfig.readFromCursor(localCursor);
        localCursor.close();
        localCursor = null;
        if (bool)
          return localDesktopIconConfig;
      }
      return null;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return null;
    } finally {
      if (localCursor != null)
        localCursor.close();
    }
  }

  /**
   * Returns an empty map on failure. If an exception is thrown partway through, it returns the
   * rows read before it. A later row with the same gestureId replaces an earlier one.
   */
  private Map queryAllGestures()
  {
    HashMap localHashMap = new HashMap();
    Cursor localCursor = null;
    try {
      ContentResolver localContentResolver = this.resolver;
      Uri localUri = DataUris.SETTING_GESTURE;
      localCursor = localContentResolver.query(localUri, null, null, null, null);
      if ((localCursor != null) && (localCursor.getCount() > 0))
        while (localCursor.moveToNext())
        {
          GestureConfig localGestureConfig = null;
          if (ModelFlags.getModel())
            localGestureConfig = new GestureConfigImpl();
          else
            localGestureConfig = new GestureConfigLegacy();
          localGestureConfig.readFromCursor(localCursor);
          localHashMap.put(localGestureConfig.gestureId, localGestureConfig);
        }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    } finally {
      if (localCursor != null)
        localCursor.close();
    }
    return localHashMap;
  }

  /**
   * A cache miss persists a default config, so this read can write to the provider. Before
   * loadGestures() it returns null.
   */
  public GestureConfig getGesture(int paramInt)
  {
    GestureConfig localGestureConfig = getCachedGesture(paramInt);
    if (localGestureConfig == null)
      localGestureConfig = createGesture(paramInt);
    return localGestureConfig;
  }

  /**
   * Lazy, synchronized init, so concurrent callers share one query. createPageConfig() itself
   * always queries again.
   */
  public synchronized DesktopIconConfig getPageConfig()
  {
    if (pageConfig == null)
      pageConfig = createPageConfig();
    return pageConfig;
  }

  /**
   * The provider insert happens even when gestures are not loaded. The cache is only updated once
   * loadGestures() has built it.
   */
  public void saveGesture(int paramInt, GestureConfig paramGestureConfig)
  {
    ContentResolver localContentResolver = this.resolver;
    ContentValues localContentValues = new ContentValues();
    paramGestureConfig.writeToValues(localContentValues);
    try {
      Uri localUri = DataUris.SETTING_GESTURE;
      localContentResolver.insert(localUri, localContentValues);
      if (gestureCache != null)
        gestureCache.put(Integer.valueOf(paramInt), paramGestureConfig);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * The selection is a bare numeric comparison on mid, so the id needs no quoting. The update runs
   * later on the launcher's task queue, not before this returns.
   */
  public void updateShortcutById(long paramLong, ContentValues paramContentValues)
  {
    String str = "mid = " + paramLong;
    final ContentValues localContentValues = paramContentValues;
    final ContentResolver localContentResolver = this.resolver;
    final String str1 = str;
    LauncherApplication.postTask(new ShortcutUpdateTask( this, localContentResolver,localContentValues,str1));
  }

  public void setListener(KeyValueListener paramKeyValueListener) {
    listener = paramKeyValueListener;
  }

  public void saveHotseatConfig(HotseatConfig paramHotseatConfig)
  {
    ContentResolver localContentResolver = this.resolver;
    ContentValues localContentValues = new ContentValues();
    paramHotseatConfig.writeToValues(localContentValues);
    try {
      Uri localUri = DataUris.SETTING_SCREEN;
      localContentResolver.insert(localUri, localContentValues);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void saveFolderConfig(FolderConfig paramFolderConfig)
  {
    ContentResolver localContentResolver = this.context.getContentResolver();
    ContentValues localContentValues = new ContentValues();
    paramFolderConfig.writeToValues(localContentValues);
    try {
      Uri localUri = DataUris.folderConfigUri();
      localContentResolver.insert(localUri, localContentValues);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Writes only when the model flag is false. With the flag set, a default built by
   * createPageConfig() is not stored, and the next create queries again.
   */
  public void savePageConfig(DesktopIconConfig paramDesktopIconConfig)
  {
    if (!ModelFlags.getModel()) {
      ContentResolver localContentResolver = this.context.getContentResolver();
      ContentValues localContentValues = new ContentValues();
      paramDesktopIconConfig.writeToValues(localContentValues);
      try {
        Uri localUri = DataUris.SETTING_INDIVIDUAL;
        localContentResolver.insert(localUri, localContentValues);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  /**
   * Same model-flag guard as savePageConfig.
   */
  public void saveModeConfig(ScreenSettingInfo paramScreenSettingInfo)
  {
    if (!ModelFlags.getModel()) {
      ContentResolver localContentResolver = this.context.getContentResolver();
      ContentValues localContentValues = new ContentValues();
      paramScreenSettingInfo.saveToValues(localContentValues);
      try {
        Uri localUri = DataUris.modeConfigUri();
        localContentResolver.insert(localUri, localContentValues);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  /**
   * The value only reaches storage through the registered listener. With no listener set, this
   * call has no effect.
   */
  public void putInt(String paramString, int paramInt)
  {
    String str = MathUtil.toStringValue(paramInt);
    putValue(paramString, str);
  }

  public void putValue(String paramString, Object paramObject)
  {
    if (listener != null) {
      listener.onEvent(paramString, paramObject);
    }
  }

  public void putString(String paramString1, String paramString2)
  {
    String str1 = paramString1;
    String str2 = paramString2;
    // Queued rather than written here, so a read right after this call may not see the value yet.
    LauncherApplication.postTask(new StringPutTask( this, str1,str2));
  }

  public void putBoolean(String paramString, boolean paramBoolean)
  {
    String localString = MathUtil.toStringValue(paramBoolean);
    putValue(paramString, localString);
  }

  /**
   * commit() writes synchronously, so the flag is on disk when this returns.
   */
  public void setDebugState(boolean paramBoolean) {
    SharedPreferences.Editor localEditor = this.context.getSharedPreferences("debug_log", 0).edit();
    localEditor.putBoolean("debug_state", paramBoolean);
    localEditor.commit();
  }

  /**
   * Returns true whenever delete does not throw, including when no row matched the id.
   */
  public boolean deleteShortcut(long paramLong)
  {
    boolean bool;
    String str = "mid = " + paramLong;
    ContentResolver localContentResolver = this.resolver;
    try {
      Uri localUri = DataUris.DIYGESTURE;
      localContentResolver.delete(localUri, str, null);
      bool = true;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      bool = false;
    }
    return bool;
  }

  public boolean insertShortcut(ContentValues paramContentValues)
  {
    ContentResolver localContentResolver = this.resolver;
    try {
      Uri localUri = DataUris.DIYGESTURE;
      localContentResolver.insert(localUri, paramContentValues);
      boolean bool = true;
      return bool;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return false;
    }
  }

  /**
   * Builds the default action for a gesture id and persists it. Ids with no case below keep the
   * field values the constructor gives them. Returns null until loadGestures() has run.
   */
  public GestureConfig createGesture(int paramInt)
  {
    GestureConfig localGestureConfig = null;
    if (hasGestures())
    {
      if (ModelFlags.getModel())
        localGestureConfig = new GestureConfigImpl();
      else
        localGestureConfig = new GestureConfigLegacy();
      localGestureConfig.gestureId = paramInt;
      // Default action for each built-in gesture
      switch (paramInt)
      {
      case 1:
        localGestureConfig.actionType = -1;
        localGestureConfig.actionId = 2;
        break;
      case 2:
        localGestureConfig.actionType = -1;
        localGestureConfig.actionId = 14;
        break;
      case 3:
        localGestureConfig.actionType = -1;
        localGestureConfig.actionId = 39;
        break;
      case 4:
        localGestureConfig.actionType = 0;
        localGestureConfig.actionId = 0;
        break;
      case 5:
        localGestureConfig.actionType = 0;
        localGestureConfig.actionId = 0;
        break;
      case 8:
        localGestureConfig.actionType = -1;
        localGestureConfig.actionId = 13;
        break;
      case 9:
        localGestureConfig.actionType = 0;
        localGestureConfig.actionId = 0;
        break;
      case 10:
        localGestureConfig.actionType = 0;
        localGestureConfig.actionId = 0;
        break;
      case 11:
        localGestureConfig.actionType = 0;
        localGestureConfig.actionId = 0;
        break;
      default:
        break;
      }

      // Any stored row and cache entry for this id are removed first, then the default is inserted
      // and cached.
      deleteGesture(paramInt);
      saveGesture(paramInt, localGestureConfig);
    }
    return localGestureConfig;
  }

  public synchronized ScreenSettingInfo getModeConfig()
  {
    if (modeConfig == null)
      modeConfig = createModeConfig();
    return modeConfig;
  }

  /**
   * The values are captured now, on the caller's thread. Changes made to the config after this
   * call are not in the queued update.
   */
  public void updateGesture(int paramInt, GestureConfig paramGestureConfig)
  {
    String str = "gestureid=" + paramInt;
    ContentResolver localContentResolver = this.resolver;
    ContentValues localContentValues = new ContentValues();
    paramGestureConfig.writeToValues(localContentValues);
    LauncherApplication.postTask(new GestureUpdateTask(this, localContentResolver, localContentValues, str, paramInt, paramGestureConfig));
  }

  public void updateHotseatConfig(HotseatConfig paramHotseatConfig)
  {
    LauncherApplication.postTask(new HotseatUpdateTask(this,paramHotseatConfig));
  }

  public void updateFolderConfig(FolderConfig paramFolderConfig)
  {
    LauncherApplication.postTask(new FolderUpdateTask( this,paramFolderConfig));
  }

  public void updatePageConfig(DesktopIconConfig paramDesktopIconConfig)
  {
    ContentResolver localContentResolver = this.resolver;
    LauncherApplication.postTask(new PageUpdateTask( this, paramDesktopIconConfig, localContentResolver));
  }

  public void updateModeConfig(ScreenSettingInfo paramScreenSettingInfo)
  {
    LauncherApplication.postTask(new ModeUpdateTask( this, paramScreenSettingInfo));
  }

  public void putStringAsync(String paramString1, String paramString2)
  {
    LauncherApplication.postTask(new StringPutTask(this, paramString1,paramString2));
  }

  /**
   * Encoded to a String on the caller's thread, then queued through putStringAsync.
   */
  public void putBooleanAsync(String paramString, boolean paramBoolean)
  {
    String str = MathUtil.toStringValue(paramBoolean);
    putStringAsync(paramString, str);
  }

  public void putIntAsync(String paramString, int paramInt)
  {
    String str = MathUtil.toStringValue(paramInt);
    putStringAsync(paramString, str);
  }

  public void setFirstRun2d(boolean paramBoolean) {
    SharedPreferences.Editor editor = this.context.getSharedPreferences("first_run", 0).edit();
    editor.putBoolean("first_run 2dmode", paramBoolean);
    editor.commit();
  }

  public synchronized FolderConfig getFolderConfig()
  {
    if (folderConfig == null)
      folderConfig = createFolderConfig();
    return folderConfig;
  }

  /**
   * Matches every row for the id. The cache entry is removed only if gestures have been loaded.
   */
  public void deleteGesture(int paramInt)
  {
    String str = "gestureid = " + paramInt;
    ContentResolver localContentResolver = this.resolver;
    try {
      Uri localUri = DataUris.SETTING_GESTURE;
      localContentResolver.delete(localUri, str, null);
      if (gestureCache != null) {
        gestureCache.remove(Integer.valueOf(paramInt));
        return;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void setFirstRun3d(boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = this.context.getSharedPreferences("first_run", 0).edit();
    localEditor.putBoolean("first_run 3dmode", paramBoolean);
    localEditor.commit();
  }

  public synchronized HotseatConfig getHotseatConfig()
  {
    if (hotseatConfig == null)
      hotseatConfig = createHotseatConfig();
    return hotseatConfig;
  }

  /**
   * Falls back to a fresh default and stores it, so the next query finds a row.
   */
  public FolderConfig createFolderConfig()
  {
    FolderConfig localFolderConfig = queryFolderConfig();
    if (localFolderConfig == null) {
      localFolderConfig = new FolderConfig();
      saveFolderConfig(localFolderConfig);
    }
    return localFolderConfig;
  }

  /**
   * Unlike the folder and hotseat variants, the save here is skipped under the current model (see
   * saveModeConfig).
   */
  public ScreenSettingInfo createModeConfig()
  {
    ScreenSettingInfo localScreenSettingInfo = queryModeConfig();
    if (localScreenSettingInfo == null) {
      if (ModelFlags.getModel())
        localScreenSettingInfo = new LauncherPrefs();
      else
        localScreenSettingInfo = new ModeConfigLegacy();
      saveModeConfig(localScreenSettingInfo);
    }
    return localScreenSettingInfo;
  }

  public HotseatConfig createHotseatConfig()
  {
    HotseatConfig localHotseatConfig = queryHotseatConfig();
    if (localHotseatConfig == null) {
      if (ModelFlags.getModel())
        localHotseatConfig = new HotseatConfigImpl(this);
      else
        localHotseatConfig = new HotseatConfigLegacy(this);
      saveHotseatConfig(localHotseatConfig);
    }
    return localHotseatConfig;
  }

  public DesktopIconConfig createPageConfig()
  {
    DesktopIconConfig localDesktopIconConfig = queryPageConfig();
    if (localDesktopIconConfig == null) {
      if (ModelFlags.getModel())
        localDesktopIconConfig = new PageConfigImpl();
      else
        localDesktopIconConfig = new PageConfigLegacy();
      savePageConfig(localDesktopIconConfig);
    }
    return localDesktopIconConfig;
  }

  /**
   * True only after loadGestures() has run, even if the stored table had no rows.
   */
  public boolean hasGestures() {
    return gestureCache != null;
  }

  /**
   * Runs only once per process. Later calls neither query again nor send the message again.
   */
  public synchronized void loadGestures() {
    if (gestureCache == null) {
      gestureCache = queryAllGestures();
      LauncherApplication.sendMessage(this, 237, 0);
    }
  }

  /**
   * Ordered by mid, highest first. The caller owns the cursor and must close it.
   */
  public Cursor queryShortcuts()
  {
    ContentResolver localContentResolver = this.resolver;
    Uri localUri = DataUris.DIYGESTURE;
    return localContentResolver.query(localUri, null, null, null, "mid DESC");
  }

  /**
   * Keeps the cursor order. If an exception is thrown, it returns the items read before it, and an
   * empty list if none.
   */
  public ArrayList listShortcuts()
  {
    ArrayList localArrayList = new ArrayList();
    Cursor localCursor = null;
    try {
      localCursor = queryShortcuts();
      // moveToFirst guards the do/while so an empty cursor adds nothing.
      if ((localCursor != null) && (localCursor.moveToFirst())) {
        Object localObject;
        do {
          localObject = new ShortcutItem();
          ((ShortcutItem)localObject).loadFromCursor(localCursor, null);
          localArrayList.add(localObject);
        }
        while (localCursor.moveToNext());
      }
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    finally {
      if (localCursor != null)
        localCursor.close();
    }
    return localArrayList;
  }

  /**
   * False when the flag has never been written.
   */
  public boolean getDebugState() {
    return this.context.getSharedPreferences("debug_log", 0).getBoolean("debug_state", false);
  }

  /**
   * False until setFirstRun2d stores a value.
   */
  public boolean isFirstRun2d() {
    return this.context.getSharedPreferences("first_run", 0).getBoolean("first_run 2dmode", false);
  }

  public boolean isFirstRun3d() {
    return this.context.getSharedPreferences("first_run", 0).getBoolean("first_run 3dmode", false);
  }
}
