/*
 * Central data manager of the launcher, built once by the application with the shared app icon
 * cache. It creates the workspace, dock, drawer, widget, preview, content, lite and icon-database
 * models, and hands all of them one weak listener reference, swapped under lock. The installed-app
 * list lives in DataHelper and is filled by loadApps or LoadDataThread under that helper's
 * monitor, while LoaderTask, started by setShowLabels, runs the listener-facing load on the
 * application's pool. Record writes are queued on the application's single-thread queue, package
 * events go to its cached pool, and delayed binds go to the handler of the thread that built this
 * object.
 */
package com.elrilia.framework;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.elrilia.data.AbstractShortcutManager;
import com.elrilia.data.DockItemInfo;
import com.elrilia.data.GestureShortcutManager;
import com.elrilia.data.RecommendedItemRegistry;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.data.provider.DataUris;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.appdrawer.AppDrawerModelImpl;
import com.elrilia.nextlauncher.callback.RenewalStore;
import com.elrilia.nextlauncher.content.ContentHelper;
import com.elrilia.nextlauncher.dock.DockDataModel;
import com.elrilia.nextlauncher.gowidget.GoWidgetBaseInfo;
import com.elrilia.nextlauncher.gowidget.GoWidgetRepository;
import com.elrilia.nextlauncher.gowidget.WidgetRepositoryImpl;
import com.elrilia.nextlauncher.lite.IconLoader;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.lite.LiteHelper;
import com.elrilia.nextlauncher.preview.ColorStore;
import com.elrilia.nextlauncher.preview.KindStore;
import com.elrilia.nextlauncher.scene.framework.SceneFavoriteProvider;
import com.elrilia.nextlauncher.workspace.ScreenModel;
import com.elrilia.util.DebugLog;
import com.elrilia.util.TitleFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * The class is main class to manage the launcher data.
 */
public class LauncherDataManagerImpl implements LauncherDataManager, SelectionCallback {
    /**
     * Owns the per-area data models and routes database writes to background tasks. Most record
     * methods return a fixed value, not the outcome.
     */
    final LauncherApplication app;
    /**
     * Milliseconds that bindBatch waits before each batch is bound; read once from resources.
     */
    private int batchDelay;
    /**
     * Apps per batch, from resources; 0 until the constructor reads it.
     */
    int batchSize;
    /**
     * The application's resolver, used for direct queries and handed to the queued write tasks.
     */
    ContentResolver resolver;
    /**
     * Guards callbackRef and loader only; loading the app list synchronizes on dataHelper instead.
     */
    final Object lock;
    /**
     * Read by LauncherApplication.ensureDataLoaded to skip a load; no method here sets it.
     */
    boolean pending;
    /**
     * Null until the first setCallbacks or clearCallbacks.
     */
    WeakReference callbackRef;
    /**
     * Replaced only in setShowLabels, so it may point at a loader that has stopped.
     */
    LoaderTask loader;

    /**
     * Owns the app list and its change lists; its monitor also serialises app loading.
     */
    DataHelper dataHelper;
    IconDbCache shortcutManager;
    AppIconCache iconCache;
    ContentHelper contentHelper;
    /**
     * Cached for getIconSource, while getScene caches the result of the same getInstance call in
     * scene.
     */
    private SceneFavoriteProvider goWidgetInfoManager;
    KindStore previewHelper;
    ScreenModel workspace;
    /**
     * Bound to the Looper of the constructing thread; only delayed posts and removeTask use it.
     */
    private Handler mainHandler;
    WidgetRepositoryImpl goWidget;
    ColorStore preview;

    DockDataModel dock;
    AppDrawerModelImpl appDrawer;
    SceneFavoriteProvider scene;
    LiteHelper liteHelper;
    /**
     * Receives everything given to postTask.
     */
    IdleTaskQueue taskQueue;
    /**
     * Made on first use by getRenewalStateHolder.
     */
    RenewalStore renewal;

    /**
     * Starts true, and LoadDataThread holds it false while loadAllApps runs. loadAllApps returns
     * at the first entry it checks against this flag, so a call made while it is true adds no
     * apps.
     */
    public boolean loaded = true;

    public LauncherDataManagerImpl(LauncherApplication app, AppIconCache iconCache) {
        batchSize = 0;
        lock = new Object();
        taskQueue = new IdleTaskQueue();
        // The no-argument Handler binds to the calling thread's Looper, so this constructor must
        // run on a thread that has one. postTaskDelayed and removeTask act on that thread.
        mainHandler = new Handler();
        this.app = app;
        // Taken from the application, so it stays valid after any activity ends.
        resolver = this.app.getContentResolver();
        // The helper shares the app icon cache given here, the same object stored in iconCache.
        dataHelper = new DataHelper(iconCache);
        this.iconCache = iconCache;
        // Read once, so a later configuration change does not alter batchDelay or batchSize.
        Resources res = app.getResources();
        batchDelay = res.getInteger(R.integer.config_allAppsBatchLoadDelay);
        batchSize = res.getInteger(R.integer.config_allAppsBatchSize);
        // Called after every field above is assigned, so each helper gets a manager whose
        // resolver, dataHelper and iconCache are already set.
        initHelpers();
    }

    /*****
     * Inits the helpers
     *****/
    private void initHelpers() {
        // All nine helpers must be non-null, because setCallbacks and clearCallbacks call each of
        // them without checks.
        workspace = new ScreenModel(this);
        // Each helper receives this manager while later helper fields are still null, so a
        // helper's constructor must not reach a helper made after it.
        dock =new DockDataModel(this);
        appDrawer = new AppDrawerModelImpl(this);
        // The widget repository is the only helper that is also given the application.
        goWidget = new WidgetRepositoryImpl(app, this);
        preview = new ColorStore(this);
        previewHelper = new KindStore(this);
        contentHelper = new ContentHelper(this);
        liteHelper = new LiteHelper(this);
        shortcutManager = new IconDbCache(this);
    }

    @Override
    public Cursor queryItems(Uri uri, String[] projections, String selection, String[] selectionArgs, String sortOrder) {
        // Runs synchronously on the calling thread; the caller owns the cursor and must close it.
        return resolver.query(uri, projections, selection, selectionArgs, sortOrder);
    }

    /**
     * Gets the go widget info by the id.
     *
     * @param id the id
     * @return the go widget info
     */
    @Override
    public GoWidgetBaseInfo getWidgetInfo(int id) {
        // The flag picks the lookup source: false reads through getIconSource, true from the scene
        // provider. Neither falls back to the other.
        if (!ModelFlags.getModel()) {
            // Both branches end in findGoWidget on a SceneFavoriteProvider, each cached in its own
            // field.
            SceneFavoriteProvider infoManager = getIconSource();
            return infoManager.findGoWidget(id);
        } else {
            SceneFavoriteProvider scene = getScene();
            return scene.findGoWidget(id);
        }
    }

    /**
     * Binds a batch of loaded apps on the main thread after the configured batch delay.
     */
    void bindBatch(ShortcutBatch batch) {
        // Going through postTaskDelayed keeps a pending batch cancellable with removeTask.
        postTaskDelayed(batch, batchDelay);
    }

    /**
     * Stops the running loader, if any.
     */
    @Override
    public void initialize() {
        // Only stops the running loader and keeps the reference. setShowLabels still sees it and
        // stops it again before starting a new one.
        synchronized (lock) {
            if (loader != null)
                loader.stop();
        }
    }

    /**
     * Begins to load the data.
     *
     * @param activity the context
     */
    public void startLoadingData(Context activity) {
        // Each call starts a new thread. LoadDataThread serialises the actual loading on
        // dataHelper's monitor.
        LoadDataThread r = new LoadDataThread(this, activity);
        // No reference to the thread is kept, so it cannot be stopped or joined from here.
        Thread t = new Thread(r, "app_service_load_data");
        t.start();
    }

    /**
     * Loads the installed apps into the app list on the calling thread, as LoadDataThread does
     * without reloading the theme. Apps already in the list stay as they are.
     */
    public void loadApps() {
        // Holding dataHelper's monitor keeps a LoadDataThread from changing loaded while this load
        // runs.
        synchronized (dataHelper) {
            loaded = false;
            loadAllApps(app);
            loaded = true;
        }
    }

    /**
     * Loads the launcher's own shortcuts (dial, contacts, menus...) that dock items may name.
     */
    public void loadShortcuts() {
        // Goes to the scene or the classic shortcut source, chosen by the model flag at call time.
        LauncherApplication.getDefaultShortcutSource().loadShortcuts();
    }

    /**
     * Reads the drawer folder records again and hands each app in the app list its own.
     */
    public void loadFolders() {
        HashMap folders = DataHelper.loadFolderMap(resolver);
        // getShortcuts returns a copy, but the ShortcutInfo objects in it are the live ones, so
        // the records land on the app list itself.
        for (Object obj : dataHelper.getShortcuts()) {
            ShortcutInfo info = (ShortcutInfo) obj;
            // An app with no folder row gets null, clearing any record set earlier.
            info.folderRecord = DataHelper.lookup(folders, info.componentName);
        }
    }

    /**
     * Reads the go widgets from the database.
     */
    public void loadWidgets() {
        goWidget.startLoader();
    }

    @Override
    public void bindPackage(Context context, String packageName) {
        // Runs updatePackage on the calling thread; its changes wait in dataHelper's change lists
        // until they are drained.
        dataHelper.onPackageChanged(context, packageName);
    }

    /**
     * Starts a new loader if callbacks are set, stopping the running one
     * first.
     */
    @Override
    public void setShowLabels(Context activity, boolean preload) {
        // No loader starts unless a live listener is registered. The work runs under lock, so
        // reading callbackRef and swapping loader cannot interleave with setCallbacks,
        // clearCallbacks or initialize.
        if (DebugLog.isEnabled())
            DebugLog.debug(getClass(), "startLoader", "-- start");
        synchronized (lock) {
            if (DebugLog.isEnabled())
                DebugLog.debug(getClass(), "startLoader", "isLaunching=" + preload);
            WeakReference cref = callbackRef;
            // A cleared or collected listener starts nothing and leaves any running loader alone.
            if (cref != null && cref.get() != null) {
                if (loader != null) {
                    // A restart never lowers priority. If the replaced loader was high priority,
                    // the new one gets preload true even when the caller passed false.
                    if (loader.isHighPriority()) {
                        preload = true;
                    }
                    // Stopping only asks the old loader to end; this method does not wait for it.
                    loader.stop();
                }
                loader = new LoaderTask(this, activity, preload);
                // runTask uses the cached pool, so the loader does not wait behind queued record
                // writes.
                LauncherApplication.runTask(loader);
            }
        }
        if (DebugLog.isEnabled())
            DebugLog.debug(getClass(), "startLoader", "-- end");
    }

    /**
     * Update the shortcut's visibility.
     *
     * @param shortcut        the shortcut
     * @param shortcutVisible the visibility flag
     */
    @Override
    public void updateShortcut(ShortcutInfo shortcut, boolean shortcutVisible) {
        ContentResolver u_cr = resolver;
        // The rows are written on the calling thread, not through the task queue.
        dataHelper.updateShortcut(shortcut, u_cr, shortcutVisible);
    }

    @Override
    public void updateFolderVisibility(UserFolderInfo folder, boolean folderVisible) {
        // folderVisible selects which folder-items table is read. Rows come sorted by idx, so
        // folder.add keeps the stored order.
        Cursor c = queryItems(DataUris.folderUri(folderVisible), null, "folderId=?",
                new String[]{String.valueOf(folder.id)},
                "idx ASC"
        );

        // A null cursor leaves the folder unchanged.
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    ShortcutInfo info = new ShortcutInfo();
                    info.readObject(c, "folder");
                    if (TitleFormatter.needsFormat(info.title))
                        info.title = TitleFormatter.format(info.title);
                    // The item joins the folder first, and the same object is completed below.
                    folder.add(info);
                    // The icon is set before addShortcutRow, which only resolves a new icon when
                    // none is present, so the loaded icon is kept.
                    info.setIcon(LauncherApplication.getAppIconCache().getIcon(info));
                    // Called for each row, so each row may resolve an activity through the package
                    // manager.
                    addShortcutRow(info);
                    // available is cleared only when the icon is the cache's default icon. It is
                    // never set true here.
                    if (iconCache.isDefaultIcon(info.getIcon())) {
                        info.available = false;
                    }

                    String action = info.intent != null ? info.intent.getAction() : null;
                    // A system shortcut whose action is not a known recommendation is taken out of
                    // the folder again after being added.
                    if (AbstractShortcutManager.isDefault(info)) {
                        RecommendedItemRegistry rsm = RecommendedItemRegistry.getInstance(app);
                        // The item is removed exactly when isRecommendedAction returns true for
                        // the action, which is null for an item without an intent.
                        if (rsm.isRecommendedAction(action)) {
                            folder.remove(info);
                            continue;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * Runs on LauncherApplication's executor, not on taskQueue or mainHandler.
     */
    void postPackageTask(PackageChangeTask r) {
        LauncherApplication.runTask(r);
    }

    /**
     * Sets the callbacks of the data change.
     *
     * @param listener the DataChangeListener
     */
    public void setCallbacks(DataChangeListener listener) {
        // One WeakReference is shared by the manager and all helpers, so the listener can still be
        // collected. Swapping it under lock means setShowLabels sees either the old or the new
        // reference.
        synchronized (lock) {
            WeakReference weakRef = new WeakReference(listener);
            callbackRef = weakRef;
            workspace.setCallbacks(weakRef);
            dock.setCallbacks(weakRef);
            appDrawer.setCallbacks(weakRef);
            goWidget.setCallbacks(weakRef);
            preview.setCallbacks(weakRef);
            previewHelper.setCallbacks(weakRef);
            contentHelper.setCallbacks(weakRef);
            liteHelper.setCallbacks(weakRef);
            shortcutManager.setCallbacks(weakRef);
        }
    }

    @Override
    public void postTask(Runnable r) {
        // Runs through taskQueue. removeTask cannot cancel it, because removeTask only touches
        // mainHandler.
        taskQueue.enqueue(r);
    }

    @Override
    public void postTaskDelayed(Runnable r, long delay) {
        // Delayed posts go to mainHandler, so these are the ones removeTask can cancel.
        mainHandler.postDelayed(r, delay);
    }


    /**
     * Deletes the items with the given ids from the database.
     *
     * @param list The item id list
     */
    @Override
    public void deleteShortcuts(List list) {
        // A null or empty list does nothing. Elements must be Long ids. Unlike the record methods
        // below, deletes run on the calling thread, one per id. A RemoteException is logged and
        // the remaining ids are still tried.
        if (list != null && list.size() > 0) {
            ContentProviderClient provider =
                    resolver.acquireContentProviderClient(DataUris.WORKSPACE);

            try {
            // The cast is unchecked; each element is unboxed to a long as the loop reads it.
            for (long itemId : (List<Long>) list) {
                if (DebugLog.isEnabled())
                    DebugLog.debug(LauncherDataManagerImpl.class, "removeInvalidItem", "Removed id = " + itemId);

                try {
                    // The long id is written straight into the selection, so no selection
                    // arguments are needed.
                    provider.delete(DataUris.WORKSPACE, "id=" + itemId, null);
                } catch (RemoteException e) {
                    DebugLog.error(LauncherDataManagerImpl.class, "removeInvalidItem", "Could not remove id = " + itemId);
                }
            }
            } finally {
                // Released even when a delete throws something other than RemoteException.
                provider.release();
            }
        }
    }

    @Override
    public void updateShortcuts(List list, boolean itemVisible) {
        ContentResolver u_cr = resolver;
        // Does updateShortcut's direct writes for each ShortcutInfo in the list.
        dataHelper.updateShortcuts(list, u_cr, itemVisible);
    }

    /**
     * Always returns false. RemoveUriTask moves the stored indexes from id on up by one later, so
     * the result says nothing about the record. The record writes below run one after another
     * on the application's task queue, in the order they were asked for.
     */
    @Override
    public boolean hasRecord(Uri uri, int id) {
        LauncherApplication.postTask(new RemoveUriTask(this, uri, id));
        return false;
    }

    /**
     * Always returns false. The update is queued, not done.
     */
    @Override
    public boolean updateRecord(Uri uri, int id, int value, String selection, String selectionArgs) {
        // selection and selectionArgs are single strings here and are passed to the task as given.
        LauncherApplication.postTask(new ProviderUpdateTask(this, uri, id, value, selection, selectionArgs));
        return false;
    }

    /**
     * Always returns false. selection fills the parameter UpdateUriTask names id, which it stores
     * as its selection.
     */
    @Override
    public boolean deleteRecords(Uri uri, int id, String selection, String selectionArgs) {
        LauncherApplication.postTask(new UpdateUriTask(this, uri, id, selection, selectionArgs));
        return false;
    }

    /**
     * Returns true at once. The insert runs later and its outcome is not reported.
     */
    @Override
    public boolean insertRecord(Uri uri, ContentValues values) {
        ContentResolver u_resolver = resolver;
        LauncherApplication.postTask(
                new InsertTask(this, u_resolver, uri, values));
        return true;
    }

    /**
     * Always returns true. The update runs later and its row count is dropped.
     */
    @Override
    public boolean updateRecords(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentResolver u_resolver = resolver;
        LauncherApplication.postTask(
                new UpdateTask(this, u_resolver, uri, values, selection, selectionArgs));
        return true;
    }

    /**
     * Always returns true. Rows are deleted later.
     */
    @Override
    public boolean deleteRecordsWhere(Uri uri, String selection, String[] selectionArgs) {
        ContentResolver u_resolver = resolver;
        LauncherApplication.postTask(
                new DeleteTask(this, u_resolver, uri, selection, selectionArgs));
        return true;
    }

    /**
     * Always returns true, even when the later insert fails. A failure on the items table is
     * signalled through NotifyLoaderTask instead.
     */
    @Override
    public boolean bulkInsert(Uri uri, List list) {
        // No resolver is passed; the task gets only this manager, the uri and the list.
        LauncherApplication.postTask(new NotifyChangeTask(this, uri, list));
        return true;
    }

    /**
     * Reload the icon for the item.
     *
     * @param info The item which icon need to be reloaded
     */
    @Override
    public boolean reloadIcon(DockItemInfo info) {
        // Reloads info.icon2 in this order: custom icon, then system shortcut icon, then kind 1
        // (untouched), then kind 2 or 4 (created icon), then the resolved app icon. Returns true
        // when an icon was assigned.
        boolean u_flag = false;
        // With a custom icon type but no custom bitmap, the old icon stays and the result is
        // false. The other sources are not tried.
        if (info.iconTypeCustom != 0) {
            Bitmap tempIcon = iconCache.loadCustomBitmap(info);
            if (tempIcon != null) {
                info.icon2 = tempIcon;
                u_flag = true;
            }
        } else {
            AbstractShortcutManager defaultScourceItem = LauncherApplication.getDefaultShortcutSource();
            // Tested on intent2, the dock item's own intent.
            if (AbstractShortcutManager.isDefault(info.intent2)) {
                info.icon2 = defaultScourceItem.getIconByAction(info.intent2.getAction());
                // The default-source lookup can yield null, and the cache's default icon fills the
                // gap.
                if (info.icon2 == null) {
                    info.icon2 = iconCache.getDefaultIcon();
                }
                u_flag = true;
            } else if (info.kind == 1) {
                // Kind 1 items keep their icon and report false.
                return u_flag;
            } else if (info.kind == 2 || info.kind == 4) {
                info.icon2 = iconCache.getItemIcon(info);
                u_flag = true;
            } else {
                // Example: an item of kind 3 with a component and iconType 1 gets the cache's icon
                // for the resolved activity, or the default icon when the intent does not resolve.
                // The same item with iconType 2 keeps its icon2, or gets the default icon if icon2
                // is null. Both report true.
                PackageManager packageManager = app.getPackageManager();

                Bitmap icon = info.icon2;
                Bitmap tempIcon = null;
                if (info.componentName == null) {
                    tempIcon = null;
                } else {
                    final Intent intent = info.intent2;
                    // Resolved for every iconType, though only type 1 uses the result.
                    ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);

                    // Only iconType 1 asks the cache for the app icon; other types keep the
                    // existing bitmap. A null componentName, unresolved intent or null bitmap ends
                    // with the default icon.
                    if (info.iconType == 1) {
                        if (resolveInfo != null) {
                            tempIcon = iconCache.getIcon(info.componentName, resolveInfo);
                        }
                    } else {
                        tempIcon = icon;
                    }
                }
                info.icon2 = (tempIcon == null) ?
                        iconCache.getDefaultIcon() : tempIcon;
                u_flag = true;
            }
        }

        return u_flag;
    }

    /**
     * Reload the icon for the item.
     *
     * @param info The item which icon need to be reloaded
     */
    @Override
    public boolean addShortcutRow(ShortcutInfo info) {
        // Fills in a missing title and icon. Null info or a null intent does nothing and returns
        // false. An intent without a component also returns false; only the component branch
        // returns true.
        boolean u_flag = false;
        if (info != null && info.intent != null) {
            // Fetched once; it supplies the title resource for system shortcuts.
            AbstractShortcutManager defaultScourceItem = LauncherApplication.getDefaultShortcutSource();
            // A customized title is never replaced by the default-source title.
            if ((!info.hasTitle) && AbstractShortcutManager.isDefault(info)) {
                // A resId of 0 or less leaves the title as it was.
                int resId = defaultScourceItem.getTitleResId(info);
                if (resId > 0) {
                    if (LiteConfig.enabled) {
                        // In lite mode a hidden title becomes a single space rather than empty.
                        // Its length is 1, so the default-name fallback below does not replace it.
                        if (info.itemType == -117 || !IconLoader.hidesTitle(info)) {
                            info.title = app.getString(resId);
                        } else {
                            info.title = " ";
                        }
                    } else {
                        info.title = app.getString(resId);
                    }
                }
            }
            // Example: a component intent with iconType 1, no icon and a null title gets the
            // cache's icon (the default icon if unresolved) and the activity label, formatted when
            // needed. It gets the default name only if the title is then empty, and the result is
            // true.
            ComponentName componentName = info.intent.getComponent();
            // Without a component, title and icon are only filled when missing; nothing is
            // resolved.
            if (componentName == null)
            {
                if (info.title == null || info.title.length() <= 0)
                {
                    info.title  = LauncherApplication.getContext().getResources().getString(R.string.default_name);
                }
                if (info.getIcon() == null)
                {
                    info.setIcon (iconCache.getDefaultIcon());
                }
            }
            else
            {
                PackageManager packageManager = app.getPackageManager();
                u_flag = true;
                Bitmap tempIcon = info.getIcon();
                // Resolved even when the icon is already set, because setAppInfo and the label
                // lookup also use it.
                ResolveInfo resolveInfo = packageManager.resolveActivity(info.intent, 0);
                if (info.iconType == 1) {
                    // An icon already present is kept, even for iconType 1.
                    if (tempIcon == null) {
                        if (resolveInfo != null) {
                            tempIcon = iconCache.getIcon(componentName, resolveInfo);
                        }

                    }
                }
                // setAppInfo runs even when resolveInfo is null, and setIcon follows it, so the
                // bitmap chosen here is the one the item ends with.
                info.setAppInfo(resolveInfo, iconCache);
                info.setIcon((tempIcon == null) ?
                        iconCache.getDefaultIcon() : tempIcon);
                // The activity label is used only when title is null. An empty title skips it and
                // gets the default name below.
                if (info.title == null && resolveInfo != null && resolveInfo.activityInfo != null) {
                    info.title = resolveInfo.activityInfo.loadLabel(packageManager).toString();
                }
                // Formatting runs before the empty check, so a title that formats to empty still
                // gets the default name.
                if (TitleFormatter.needsFormat(info.title))
                    info.title = TitleFormatter.format(info.title);

                if (info.title == null || info.title.length() <= 0) {
                    info.title = LauncherApplication.getContext().getResources().getString(R.string.default_name);
                }

            }

        }
        return u_flag;
    }

    /**
     * Always returns false. The change is queued for PackageChangeTask with this method's own
     * code.
     */
    @Override
    public boolean canStart(String[] packages) {
        postPackageTask(new PackageChangeTask(this, 2, packages));
        return false;
    }

    @Override
    public WorkspaceStore getWorkspaceStore() {
        return workspace;
    }

    /**
     * Load all the apps from the packagemanager. Need to run this from a
     * different thread.
     */
    public void loadAllApps(Context context) {
        // Activities answering the four intents below are collected so that their packages are not
        // passed to dataHelper.addApp.
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager packageManager = context.getPackageManager();
        // Only launcher activities become candidates; the four queries below only build the ignore
        // list.
        final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);

        List<ComponentName> ignoreList = new ArrayList<ComponentName>();
        // An intent that no activity answers gives an empty list, so its loop adds nothing.
        List<ResolveInfo> gowidgetApps = packageManager.queryIntentActivities(new Intent("com.elrilia.nextlauncher.glwidget.download"), 0);
        List<ResolveInfo> themeApps = packageManager.queryIntentActivities(new Intent("com.elrilia.nextlauncher.theme"), 0);
        List<ResolveInfo> inAppApps = packageManager.queryIntentActivities(new Intent("com.elrilia.nextlauncher.theme.INAPPBILLING"), 0);
        List<ResolveInfo> capaApps = packageManager.queryIntentActivities(new Intent("com.go.3dwidget.fullscreen"),0);

        // These three scans return from the whole method once loaded is true, before anything is
        // added.
        for (ResolveInfo resolve : gowidgetApps) {
            // Example with loaded true: if the three lists are empty, the last scan still runs,
            // and the main loop returns at its first app, so nothing is added either way.
            if (!loaded) {
                // Only the package of each entry is compared later, so the activity name stored
                // here does not decide which app is hidden.
                ignoreList.add(new ComponentName(resolve.activityInfo.applicationInfo.packageName, resolve.activityInfo.name));
            } else
                return;
        }

        for (ResolveInfo resolve : themeApps) {
            if (!loaded) {
                ignoreList.add(new ComponentName(resolve.activityInfo.applicationInfo.packageName, resolve.activityInfo.name));
            } else
                return;
        }

        for (ResolveInfo resolve : inAppApps) {
            if (!loaded) {
                ignoreList.add(new ComponentName(resolve.activityInfo.applicationInfo.packageName, resolve.activityInfo.name));
            } else
                return;
        }

        // This scan ignores loaded and excludes two packages, which therefore stay in the app
        // list.
        for (ResolveInfo resolve : capaApps) {
            String pkgName = resolve.activityInfo.applicationInfo.packageName;
            if(!pkgName.equals("com.elrilia.nextlauncher.widget.music") && !pkgName.equals("com.gau.go.launcherex.gowidget.weatherwidget")) {
                ignoreList.add(new ComponentName(resolve.activityInfo.applicationInfo.packageName, resolve.activityInfo.name));
            }
        }

        if (apps != null) {
            ContentResolver cr = resolver;
            // Both maps are read once, before the loop, and shared by every app.
            HashMap userFolderInfos = DataHelper.loadFolderMap(cr);
            HashMap allShortcuts = DataHelper.loadShortcutMap(cr);

            ShortcutInfo infos;
            final int count = apps.size();
            boolean ignore = false;

            for (int i = 0; i < count; i++) {
                // Checked per app, so if loaded turns true mid-load the apps added so far stay and
                // the rest are dropped.
                if(!loaded) {
                    // A fresh ShortcutInfo for each app; addApp keeps it only when its activity is
                    // not listed yet.
                    infos = new ShortcutInfo();
                    infos.setAppInfo(apps.get(i), iconCache);
                    infos.shortcutRecord = DataHelper.lookup(allShortcuts, infos.componentName);
                    infos.folderRecord = DataHelper.lookup(userFolderInfos, infos.componentName);
                    ignore = false;
                    // These packages are skipped by exact name and by prefix, whatever the ignore
                    // list holds.
                    if (infos.componentName.getPackageName().equals("com.elrilia.nextlauncher.notification")) {
                        ignore = true;
                    } else if (infos.componentName.getPackageName().startsWith("com.elrilia.nextlauncher.langpack")) {
                        ignore = true;
                    } else {
                        // Walks backwards so remove(j) is safe. Each ignore entry hides one
                        // activity. Example: a package with two launcher activities and one theme
                        // entry has its first activity skipped and its second added.
                        for (int j = ignoreList.size() - 1; j >= 0; j--) {
                            if (ignoreList.get(j).getPackageName().equals(infos.componentName.getPackageName())) {
                                ignoreList.remove(j);
                                ignore = true;
                                break;
                            }
                        }
                    }
                    if (ignore) {
                        // Ignored apps also lose their cached icon.
                        iconCache.removeIcon(infos.componentName);
                        continue;
                    }
                    // Apps are only added here; an app that is no longer installed is not taken
                    // out by this method.
                    dataHelper.addApp(infos);
                } else
                    return;

            }
        }
    }

	/**
	 * Substring match, so any name containing the prefix counts, e.g.
	 * "com.elrilia.nextlauncher.theme.dark". context is not read.
	 */
	public boolean isThemePackage(Context context, String packageName) {
		if (packageName.contains("com.elrilia.nextlauncher.theme")) {
			return true;
		}
		
		if (packageName.contains("com.elrilia.nextlauncher.theme.INAPPBILLING")) {
			return true;
		}

		return false;
	}

    /**
     * Removes the shortcut info.
     *
     * @param shortcut the shortcut info
     */
    @Override
    public void removeShortcut(ShortcutInfo shortcut, boolean send) {
        ContentResolver u_cr = resolver;
        // The row is deleted on the calling thread; send decides whether getRemovedApps will
        // report the app.
        dataHelper.removeShortcut(shortcut, u_cr, send);
    }

    /**
     * Clears the callbacks if they are unset or belong to the given listener.
     *
     * @param listener the DataChangeListener
     */
    public void clearCallbacks(DataChangeListener listener) {
        // Clears only when no callbacks were set or they belong to listener, so a listener that
        // was already replaced cannot clear its successor's. A WeakReference to null is stored
        // rather than null, so readers get null from get() without checking the reference.
        synchronized (lock) {
            if (callbackRef == null || callbackRef.get() == listener) {
                WeakReference weakRef = new WeakReference(null);
                callbackRef = weakRef;
                workspace.setCallbacks(weakRef);
                dock.setCallbacks(weakRef);
                appDrawer.setCallbacks(weakRef);
                goWidget.setCallbacks(weakRef);
                preview.setCallbacks(weakRef);
                previewHelper.setCallbacks(weakRef);
                contentHelper.setCallbacks(weakRef);
                liteHelper.setCallbacks(weakRef);
                shortcutManager.setCallbacks(weakRef);
            }
        }
    }

    /**
     * Removes the task.
     *
     * @param t the runnable to remove
     */
    @Override
    public void removeTask(Runnable t) {
        // Only cancels runnables posted via postTaskDelayed. Work given to postTask or the
        // executor is unaffected.
        mainHandler.removeCallbacks(t);
    }

    /**
     * Update the shortcut visibility list.
     *
     * @param infos   the info
     * @param visible the item visible
     */
    @Override
    public void updateListVisibility(List infos, boolean visible) {
        ContentResolver u_cr = resolver;
        // Same path as updateShortcuts: the flags and apphide rows are written on the calling
        // thread.
        dataHelper.updateListVisibility(infos, u_cr, visible);
    }

    /**
     * Only names containing one of the two prefixes are checked; any other package returns false.
     * A match needs the exact package name under either intent.
     */
    public boolean isInstalledWidget(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        final Intent mainIntent = new Intent("com.elrilia.nextlauncher.glwidget.download", null);
        // This query runs before the prefix check, so it happens even for names that then return
        // false.
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        // Example: a name containing one of the prefixes that the first intent lists returns true
        // at once. If only the second intent lists it, the second query finds it. A name with
        // neither prefix returns false.
        if (pkgName.contains("com.elrilia.nextlauncher.liverpaper") || pkgName.contains("com.elrilia.nextlauncher.widget")) {
            boolean isShow = false;
            for (ResolveInfo info : apps) {
                // Compared with activityInfo.packageName, whereas loadAllApps reads
                // applicationInfo.packageName.
                if (info.activityInfo.packageName.equals(pkgName)) {
                    isShow = true;
                    break;
                }
            }
            if (!isShow) {
                apps = pm.queryIntentActivities(new Intent("com.go.3dwidget.fullscreen"), 0);
                for (ResolveInfo info : apps) {
                    if (info.activityInfo.packageName.equals(pkgName)) {
                        isShow = true;
                        break;
                    }
                }
            }
            return isShow;
        }
        return false;
    }

    /**
     * Reloads the icon of the shortcut.
     *
     * @param info the shortcut
     * @return true if an icon has been set, false otherwise
     */
    @Override
    public boolean reloadIcon(ShortcutInfo info) {
        // The same icon reload as addDockItem, but through setIcon. info must not be null. Kind 2
        // or 4 returns true straight away.
        boolean u_flag = false;

        AppDrawerLog.log(getClass(), "reloadIcon", "info=" + info);

        // With a custom icon type but no custom bitmap, the icon stays and the result is false.
        if (info.iconTypeCustom != 0)
        {
            Bitmap tempIcon = iconCache.loadCustomBitmap(info);
            if (tempIcon != null) {
                info.setIcon(tempIcon);
                u_flag = true;
            }
        }
        else
        {
            AbstractShortcutManager defaultScourceItem = LauncherApplication.getDefaultShortcutSource();
            if (AbstractShortcutManager.isDefault(info)) {
                // Asks the default source for the item's icon with getShortcutIcon, where the dock
                // variant looks it up by action.
                info.setIcon(defaultScourceItem.getShortcutIcon(info));
                if (info.getIcon() == null) {
                    info.setIcon(iconCache.getDefaultIcon());
                }
                u_flag = true;
            } else if (info.kind == 1) {
                // Kind 1 items keep their icon and report false.
                return u_flag;
            } else if (info.kind == 2 || info.kind == 4) {
                info.setIcon(iconCache.getItemIcon(info));
                return true;
            } else {
                PackageManager packageManager = app.getPackageManager();

                Bitmap icon = info.getIcon();
                Bitmap tempIcon = null;
                if (info.componentName == null) {
                    tempIcon = null;
                } else {
                    final Intent intent = info.intent;
                    // Resolved whatever iconType is; the result matters only for type 1.
                    ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);

                    // Only iconType 1 re-resolves. A null componentName or missing result falls
                    // back to the default icon.
                    if (info.iconType == 1) {
                        if (resolveInfo != null) {
                            tempIcon = iconCache.getIcon(info.componentName, resolveInfo);
                        }
                    } else {
                        tempIcon = icon;
                    }
                }
                info.setIcon((tempIcon == null) ?
                        iconCache.getDefaultIcon() : tempIcon);
                u_flag = true;
            }
        }

        return u_flag;
    }

    /**
     * Always returns false. The change is queued for PackageChangeTask with this method's own
     * code.
     */
    @Override
    public boolean canStop(String[] packages) {
        // The codes are 1 here, 2 in canStart, 3 in canRemove, 4 in onAdd and 5 in onRemove.
        postPackageTask(new PackageChangeTask(this, 1, packages));
        return false;
    }

    @Override
    public DockDataModel getDockStore() {
        return dock;
    }

    /**
     * Always returns false. The change is queued for PackageChangeTask with this method's own
     * code.
     */
    @Override
    public boolean canRemove(String[] packages) {
        postPackageTask(new PackageChangeTask(this, 3, packages));
        return false;
    }

    /**
     * Moves the row whose column holds fromIndex to toIndex and shifts the rows between by one,
     * as IndexedItem.indexMove does in a list. selection, when not empty, narrows the rows.
     */
    public void updateIndex(Uri uri, int toIndex, int fromIndex, String selection, String column) {
        // Equal indexes change nothing and touch no rows.
        if (toIndex == fromIndex) {
            return;
        }
        // selection is inlined, not bound, so any values in it must already be quoted.
        String where = column + "=?";
        if (selection != null && selection.length() > 0) {
            where = where + " and (" + selection + ")";
        }
        ContentValues values = new ContentValues();
        // The moved row is parked at -1 while the others shift.
        values.put(column, -1);
        // The where clause names the column, so rows are matched by their index value, not by
        // their id.
        resolver.update(uri, values, where, new String[] { String.valueOf(fromIndex) });
        // Example: with fromIndex 2 and toIndex 5, the row at 2 is parked, rows 3, 4 and 5 become
        // 2, 3 and 4, and the parked row becomes 5. Moving 5 to 2 instead shifts rows 4, 3 and 2
        // to 5, 4 and 3.
        if (fromIndex < toIndex) {
            for (int i = fromIndex + 1; i <= toIndex; i++) {
                values.put(column, i - 1);
                // Ascending order here means each row moves into the slot just vacated, so no two
                // rows hold the same index between steps.
                resolver.update(uri, values, where, new String[] { String.valueOf(i) });
            }
        } else {
            for (int i = fromIndex - 1; i >= toIndex; i--) {
                // Descending order for the same reason: each row moves up into the slot just
                // freed.
                values.put(column, i + 1);
                resolver.update(uri, values, where, new String[] { String.valueOf(i) });
            }
        }
        values.put(column, toIndex);
        // Needs no other matching row at -1, and each index held by only one row, since every
        // update matches by value.
        resolver.update(uri, values, where, new String[] { String.valueOf(-1) });
    }

    /**
     * The renewal state store, made on first use. Its state is read when the store is paused.
     */
    public RenewalStateHolder getRenewalStateHolder() {
        if (renewal == null) {
            renewal = new RenewalStore(this);
        }
        return renewal;
    }

    @Override
    public ColorStore getPreviewManager() {
        return preview;
    }

    /**
     * Queued for PackageChangeTask with this method's own code; nothing runs here.
     */
    @Override
    public void onAdd(String[] packages) {
        postPackageTask(new PackageChangeTask(this, 4, packages));
    }

    @Override
    public KindStore getPreviewAdapter() {
        return previewHelper;
    }

    /**
     * Queued for PackageChangeTask with this method's own code; nothing runs here.
     */
    @Override
    public void onRemove(String[] packages) {
        postPackageTask(new PackageChangeTask(this, 5, packages));
    }

    @Override
    public ItemStore getItemStore() {
        return appDrawer;
    }

    @Override
    public GoWidgetRepository getGoWidgetManager() {
        return goWidget;
    }

    @Override
    public List getShortcutList() {
        // A copy of the app list, taken under dataHelper's monitor.
        return dataHelper.getShortcuts();
    }

    @Override
    public List getFolderList() {
        // Queries the appdrawer table on the calling thread each time.
        return dataHelper.getFolders();
    }

    @Override
    public Collection getCachedItems() {
        // Reads the shortcut table on every call and on the calling thread; nothing is kept.
        return DataHelper.loadShortcutMap(resolver).values();
    }

    @Override
    public SceneFavoriteProvider getIconSource() {
        // Created on first use, then reused.
        if (goWidgetInfoManager == null) {
            goWidgetInfoManager = SceneFavoriteProvider.getInstance(app.getApplicationContext());
        }
        return goWidgetInfoManager;
    }

    @Override
    public ContentResolver getContentResolver() {
        return resolver;
    }

    @Override
    public RendererHost getRendererHost() {
        return contentHelper;
    }

    @Override
    public void execSql(Uri uri, List<String> sqls) {
        Bundle extras = new Bundle();
        // Copied into an ArrayList because Bundle stores string lists only in that type. The
        // provider's call gets METHOD_EXEC_SQL, with the uri string as its argument.
        extras.putStringArrayList(LauncherShellProvider.EXTRA_SQL, new ArrayList<String>(sqls));
        resolver.call(uri, LauncherShellProvider.METHOD_EXEC_SQL, uri.toString(), extras);
    }

    @Override
    public Collection<Intent> getHiddenIntents() {
        List<Intent> intents = new ArrayList<Intent>();
        // the apps listed in apphide, by activity
        for (Object component : AppTableHelper.queryStateMap(resolver).keySet()) {
            // Each intent carries only a component, with no action or category.
            intents.add(new Intent().setComponent((ComponentName) component));
        }
        return intents;
    }

    /**
     * Returns the IconDbCache helper, not the AppIconCache given to the constructor.
     */
    @Override
    public IconCache getIconCache() {
        return shortcutManager;
    }

    public SceneFavoriteProvider getScene() {
        // Looked up on first use, then reused.
        if (scene == null)
            scene = SceneFavoriteProvider.getInstance(app.getApplicationContext());

        return scene;
    }
}
