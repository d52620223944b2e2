/*
 * Holds a singleton catalogue of recommended products and built-in launcher actions, keyed by
 * intent action string. Each entry pairs an Action with string and drawable resources, a package
 * name (null for built-in items) and its key. The constructor fills the catalogue once. Lookups
 * then turn a key into a ShortcutInfo, a title resource, a cached icon or an install check, or run
 * the entry's Action. getShortcuts and createAdapter build what a recommend folder shows,
 * filtering entries by their selected and enabled flags. Action classes call back through the
 * package-private context and helper methods.
 */
package com.elrilia.data;

import com.elrilia.util.AppUtils;

import com.elrilia.util.BitmapUtils;

import com.elrilia.framework.ModelFlags;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.ShortcutEntryLoader;
import com.elrilia.nextlauncher.UnionService;
import com.elrilia.nextlauncher.checkpiracy.LicenseChecker;
import com.elrilia.nextlauncher.folder.FolderIconAdapter;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class RecommendedItemRegistry {
    /**
     * The first getInstance call creates this, and every later call returns it.
     */
    private static RecommendedItemRegistry instance;
    /**
     * Package-private so the action classes can start activities and check packages with it.
     */
    Context context;
    /**
     * A LinkedHashMap, so values() returns entries in the order registerItems put them, and
     * getShortcuts lists them in that order.
     */
    private HashMap entries;
    /**
     * Created on first getIcon call. Maps an intent action to a WeakReference of its bitmap, so
     * icons can be dropped under memory pressure and rebuilt later.
     */
    private HashMap bitmapCache;

    /**
     * entries must exist before registerItems runs, because every step of it writes into that map.
     */
    public RecommendedItemRegistry(Context context) {
        this.context = context;
        this.entries = new LinkedHashMap();
        this.registerItems();
    }

    /**
     * Only the first caller's context is kept; later callers' contexts are ignored.
     */
    public static synchronized RecommendedItemRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new RecommendedItemRegistry(context);
        }
        return instance;
    }

    final boolean isUnionReady(String name, float vaildVer) {
        return UnionService.isRunning();
    }

    final void openProductManuals() {
        Intent intent = this.context.getPackageManager().getLaunchIntentForPackage("com.elrilia.nextlauncher.productmanuals");
        if (intent != null) {
            // The new-task flag lets a non-Activity context start the app.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Any exception from startActivity is printed and swallowed, so a failed start does not
        // reach the calling action.
        try {
            this.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills entries in display order, keying each ActionItem by the intent action also passed as
     * its last argument. Recommended products carry their package name, which needsInstall and
     * handleClick read. Built-in items pass null there and set selected and enabled flags that
     * getShortcuts filters on. When a license check passes, ShortcutEntryLoader adds further
     * entries into the same map. Putting an existing key again replaces the value but keeps its
     * first position. storeConfig runs last so it receives the complete map.
     */
    private void registerItems() {
        ProductManualsAction action = new ProductManualsAction(this);
        this.entries.put("com.evrotia.intent.action.PRODUCTMANUALS", new ActionItem(action, R.string.product_manuals, R.drawable.widget_preview_productmanuals, "com.elrilia.nextlauncher.productmanuals", "com.evrotia.intent.action.PRODUCTMANUALS"));
        Action wallpaperAction = new ChristmasSalvoWallpaperAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.christmassalvo", new ActionItem(wallpaperAction, R.string.wallpaper_christmassalvo, R.drawable.wallpaper_preview_christmassalvo, "com.elrilia.nextlauncher.liverpaper.christmassalvo", "nextlauncher.ACTION.RECOMMENDED.christmassalvo"));
        wallpaperAction = new ColorFocusWallpaperAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.colorfocus", new ActionItem(wallpaperAction, R.string.wallpaper_colorfocus, R.drawable.wallpaper_preview_colorfocus, "com.elrilia.nextlauncher.liverpaper.colorfocus", "nextlauncher.ACTION.RECOMMENDED.colorfocus"));
        PixelsThemeAction themeAction = new PixelsThemeAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.pixels", new ActionItem(themeAction, R.string.next_theme_pixels, R.drawable.next_pixels_icon, "com.elrilia.nextlauncher.theme.pixels", "nextlauncher.ACTION.RECOMMENDED.pixels"));
        wallpaperAction = new NextChampionWallpaperAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.nextchampion", new ActionItem(wallpaperAction, R.string.wallpaper_worldcup, R.drawable.wallpaper_preview_worldcup, "com.elrilia.nextlauncher.liverpaper.nextchampion", "nextlauncher.ACTION.RECOMMENDED.nextchampion"));
        wallpaperAction = new SuperLiverPaperAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.technology", new ActionItem(wallpaperAction, R.string.wallpaper_technology, R.drawable.wallpaper_preview_technology, "com.elrilia.nextlauncher.liverpaper.superliverpaper.technology", "nextlauncher.ACTION.RECOMMENDED.technology"));
        wallpaperAction = new FireDragonWallpaperAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.firedragon", new ActionItem(wallpaperAction, R.string.wallpaper_firedragon, R.drawable.wallpaper_preview_firedragon, "com.elrilia.nextlauncher.liverpaper.firedragon", "nextlauncher.ACTION.RECOMMENDED.firedragon"));
        wallpaperAction = new NextYellowDunkWallpaperAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.nextyellowdunk", new ActionItem(wallpaperAction, R.string.wallpaper_yellowdunk, R.drawable.wallpaper_preview_duck, "com.elrilia.nextlauncher.liverpaper.nextyellowdunk", "nextlauncher.ACTION.RECOMMENDED.nextyellowdunk"));
        // The entry is registered only when FeatureFlags.debug is false.
        if (!FeatureFlags.debug) {
            wallpaperAction = new NextSwordWallpaperAction(this);
            this.entries.put("nextlauncher.ACTION.RECOMMENDED.nextsword", new ActionItem(wallpaperAction, R.string.wallpaper_nextsword, R.drawable.wallpaper_preview_nextsword, "com.elrilia.nextlauncher.liverpaper.nextsword", "nextlauncher.ACTION.RECOMMENDED.nextsword"));
        }
        wallpaperAction = new NextBaseWallpaperAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.nextbase", new ActionItem(wallpaperAction, R.string.wallpaper_nextbase, R.drawable.wallpaper_preview_nextbase, "com.elrilia.nextlauncher.liverpaper.nextbase", "nextlauncher.ACTION.RECOMMENDED.nextbase"));
        wallpaperAction = new NextCoreWallpaperAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.nextcore", new ActionItem(wallpaperAction, R.string.wallpaper_nextcore, R.drawable.wallpaper_preview_nextcore, "com.elrilia.nextlauncher.liverpaper.NextCore", "nextlauncher.ACTION.RECOMMENDED.nextcore"));
        wallpaperAction = new HoneycombWallpaperAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.honeycomb", new ActionItem(wallpaperAction, R.string.wallpaper_honeycomb, R.drawable.wallpaper_preview_honeycomb, "com.elrilia.nextlauncher.liverpaper.honeycomb", "nextlauncher.ACTION.RECOMMENDED.honeycomb"));
        wallpaperAction = new TunnelWallpaperAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.tunnelbate", new ActionItem(wallpaperAction, R.string.wallpaper_tunnel, R.drawable.wallpaper_preview_tunnel, "com.elrilia.nextlauncher.liverpaper.tunnelbate", "nextlauncher.ACTION.RECOMMENDED.tunnelbate"));
        wallpaperAction = new BulbexWallpaperAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.bulbex", new ActionItem(wallpaperAction, R.string.wallpaper_bulbex, R.drawable.wallpaper_preview_bulb, "com.elrilia.nextlauncher.liverpaper.bulbex", "nextlauncher.ACTION.RECOMMENDED.bulbex"));
        wallpaperAction = new SeaIceWallpaperAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.honeycomb.water", new ActionItem(wallpaperAction, R.string.wallpaper_seaice, R.drawable.wallpaper_preview_seaice, "com.elrilia.nextlauncher.liverpaper.honeycomb.water", "nextlauncher.ACTION.RECOMMENDED.honeycomb.water"));
        wallpaperAction = new SpaceStationWallpaperAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.spacestation", new ActionItem(wallpaperAction, R.string.wallpaper_spacestation, R.drawable.wallpaper_preview_spacestation, "com.elrilia.nextlauncher.liverpaper.spacestation", "nextlauncher.ACTION.RECOMMENDED.spacestation"));
        Action widgetAction = new ContactWidgetAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.contact", new ActionItem(widgetAction, R.string.widget_contact, R.drawable.widget_preview_contact, "com.elrilia.nextlauncher.widget.contact", "nextlauncher.ACTION.RECOMMENDED.contact"));
        widgetAction = new TaskManagerWidgetAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.taskmanager", new ActionItem(widgetAction, R.string.widget_taskmanager, R.drawable.widget_preview_taskmanager, "com.elrilia.nextlauncher.widget.taskmanager", "nextlauncher.ACTION.RECOMMENDED.taskmanager"));
        widgetAction = new MusicWidgetAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.music", new ActionItem(widgetAction, R.string.widget_music, R.drawable.next_music_app, "com.elrilia.nextlauncher.widget.music", "nextlauncher.ACTION.RECOMMENDED.music"));
        widgetAction = new SwitcherWidgetAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.switcher", new ActionItem(widgetAction, R.string.widget_switcher, R.drawable.widget_preview_switcher, "com.elrilia.nextlauncher.widget.switcher", "nextlauncher.ACTION.RECOMMENDED.switcher"));
        widgetAction = new CalendarWidgetAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.calendar", new ActionItem(widgetAction, R.string.widget_calendar, R.drawable.widget_preview_calendar, "com.elrilia.nextlauncher.widget.calendar", "nextlauncher.ACTION.RECOMMENDED.calendar"));
        widgetAction = new WorldClockWidgetAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.worldclockwidget", new ActionItem(widgetAction, R.string.widget_clock, R.drawable.widget_preview_clock, "com.elrilia.nextlauncher.widget.worldclockwidget", "nextlauncher.ACTION.RECOMMENDED.worldclockwidget"));
        widgetAction = new RocketPetWidgetAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.pet.rocket", new ActionItem(widgetAction, R.string.widget_rocket, R.drawable.widget_preview_rocket, "com.elrilia.nextlauncher.widget.pet.rocket", "nextlauncher.ACTION.RECOMMENDED.pet.rocket"));
        widgetAction = new RabbitPetWidgetAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.pet.rabbit", new ActionItem(widgetAction, R.string.widget_rabbit, R.drawable.widget_preview_rabbit, "com.elrilia.nextlauncher.widget.pet.rabbit", "nextlauncher.ACTION.RECOMMENDED.pet.rabbit"));
        widgetAction = new HalloweenPetWidgetAction(this);
        this.entries.put("nextlauncher.ACTION.RECOMMENDED.pet.halloween", new ActionItem(widgetAction, R.string.widget_halloween, R.drawable.widget_preview_halloween, "com.elrilia.nextlauncher.widget.pet.halloween", "nextlauncher.ACTION.RECOMMENDED.pet.halloween"));

        SceneSwitchAction sceneSwitchAction = new SceneSwitchAction(this);
        // Example: selected true with enabled false means getShortcuts lists this item only while
        // ModelFlags.getModel() returns false.
        ActionItem sceneSwitchItem = new ActionItem(sceneSwitchAction, R.string.scene_switch_setting, R.drawable.custom_shortcut_3d, null, "com.evrotia.intent.action.SCENE");
        sceneSwitchItem.selected = true;
        sceneSwitchItem.enabled = false;
        entries.put("com.evrotia.intent.action.SCENE", sceneSwitchItem);
        CleanMemoryAction cleanMemoryAction = new CleanMemoryAction(this);
        ActionItem cleanMemoryItem = new ActionItem(cleanMemoryAction, R.string.clean_memory, R.drawable.common_cleanmemory, null, "com.evrotia.intent.action.CLEANMASTER");
        cleanMemoryItem.selected = true;
        cleanMemoryItem.enabled = true;
        entries.put("com.evrotia.intent.action.CLEANMASTER", cleanMemoryItem);
        ClassicSwitchAction classicSwitchAction = new ClassicSwitchAction(this);
        ActionItem classicSwitchItem = new ActionItem(classicSwitchAction, R.string.classic_switch_setting, R.drawable.custom_shortcut_2d, null, "com.evrotia.intent.action.CLASSIC");
        classicSwitchItem.selected = true;
        entries.put("com.evrotia.intent.action.CLASSIC", classicSwitchItem);
        FloatModeAction floatModeAction = new FloatModeAction(this);
        ActionItem floatModeItem = new ActionItem(floatModeAction, R.string.float_mode, R.drawable.float_mode_off, null, "com.evrotia.intent.action.FLOATMODE");
        floatModeItem.selected = true;
        floatModeItem.enabled = false;
        entries.put("com.evrotia.intent.action.FLOATMODE", floatModeItem);
        SearchSettingAction searchSettingAction = new SearchSettingAction(this);
        ActionItem searchSettingItem = new ActionItem(searchSettingAction, R.string.search, R.drawable.custom_chortcut_searchsetting, null, "com.evrotia.intent.action.SERACHSETTING");
        searchSettingItem.selected = true;
        entries.put("com.evrotia.intent.action.SERACHSETTING", searchSettingItem);
        DockShortcutAction shortCutAction = new DockShortcutAction(this);
        ActionItem wallPaperItem = new ActionItem(shortCutAction, R.string.dock_edit_wallpaper, R.drawable.custom_shortcut_wallpaper, null, "com.evrotia.intent.action.WALLPAPER");
        wallPaperItem.selected = true;
        entries.put("com.evrotia.intent.action.WALLPAPER", wallPaperItem);
        SettingsAction sysSettingAction = new SettingsAction(this);
        ActionItem sysSettingItem = new ActionItem(sysSettingAction, R.string.setting_syssetting, R.drawable.custom_chortcut_systemsetting, null, "com.evrotia.intent.action.SYSSETTING");
        sysSettingItem.selected = true;
        entries.put("com.evrotia.intent.action.SYSSETTING", sysSettingItem);
        if (LicenseChecker.getInstance().isVerified()) {
            ShortcutEntryLoader.loadEntries(context, this.entries, this);
            ShortcutEntryLoader.loadMoreEntries(context, this.entries, this);
        }
        DuplayInstallAction installAction = new DuplayInstallAction(this);
        ActionItem duplayInstallItem = new ActionItem(installAction, R.string.ad_clean_master, R.drawable.download_duspeedboost, null, "com.dianxinos.optimizer.duplay.action.DUPLAY");
        // With selected false, getShortcuts never lists this item under either branch.
        duplayInstallItem.selected = false;
        duplayInstallItem.enabled = false;
        entries.put("com.dianxinos.optimizer.duplay.action.DUPLAY", duplayInstallItem);
        LauncherHelper.storeConfig(context, entries, this);
    }

    /**
     * Builds a new record each call, without checking that the action is registered. The title is
     * left unset; getShortcuts fills it from the entry.
     */
    public ShortcutInfo createShortcutInfo(String intentAction) {
        ShortcutInfo info = new ShortcutInfo();
        info.iconPackage = "com.elrilia.nextlauncher";
        info.intent = new Intent(intentAction);
        info.iconType = 2;
        return info;
    }

    public ShortcutInfo getShortcutInfo(String intentAction) {
        // Returns null for an action with no entry, and a fresh ShortcutInfo otherwise.
        return this.entries.get(intentAction) == null ? null : createShortcutInfo(intentAction);
    }

    public boolean containsItem(String intentAction) {
        return this.entries.containsKey(intentAction);
    }

    public boolean isRecommendedAction(String intentAction) {
        return (intentAction == null || !intentAction.startsWith("nextlauncher.ACTION.RECOMMENDED") || this.entries.get(intentAction) != null) ? false : true;
    }

    /**
     * False for an unregistered action, and for entries without a package name such as the
     * built-in items, so those never show the hot mark.
     */
    public boolean needsInstall(String intentAction) {
        if (this.entries.containsKey(intentAction)) {
            ActionItem actionItem = (ActionItem)this.entries.get(intentAction);
            if (actionItem.label != null) {
                return !AppUtils.isPackageInstalled(context, actionItem.label);
            }
        }
        return false;
    }

    /**
     * Whether the item shows the hot (ad) mark: a recommended product whose package is not
     * installed yet, so opening it leads to the download.
     */
    public boolean isHotAction(String intentAction) {
        return needsInstall(intentAction);
    }

    public boolean isProductManualsAction(String intentAction) {
        // The containsKey check runs first, and a HashMap accepts a null key, so null input
        // returns false without an exception. Only the product manuals key reaches isUnionReady.
        return (this.entries.containsKey(intentAction) && intentAction != null && intentAction.equals("com.evrotia.intent.action.PRODUCTMANUALS")) ? this.isUnionReady("com.elrilia.nextlauncher.productmanuals", 1.1f) : false;
    }

    /**
     * The entry's priority field is read as a string resource id here and in getShortcuts. Returns
     * -1 for an unknown action.
     */
    public int getTitleRes(String intentAction) {
        ActionItem item = (ActionItem)this.entries.get(intentAction);
        return item != null ? item.priority : -1;
    }

    /**
     * Returns a cached bitmap while its weak reference still holds one. Otherwise it drops the
     * stale mapping, draws the entry's sortOrder drawable resource into a new bitmap and caches
     * it. Unknown actions and a sortOrder of zero or less return null and cache nothing.
     */
    public Bitmap getIcon(String intentAction) {
        if (this.bitmapCache == null) {
            this.bitmapCache = new HashMap();
        }
        WeakReference entryRef = (WeakReference)this.bitmapCache.get(intentAction);
        if (entryRef == null || entryRef.get() == null) {
            this.bitmapCache.remove(intentAction);
            ActionItem item = (ActionItem)this.entries.get(intentAction);
            if (item != null && item.sortOrder > 0) {
                Drawable iconDr = this.context.getResources().getDrawable(item.sortOrder);
                entryRef = new WeakReference(BitmapUtils.drawableToBitmap(iconDr, this.context));
                this.bitmapCache.put(intentAction, entryRef);
            } else {
                return null;
            }
        }
        return (Bitmap)entryRef.get();
    }

    /**
     * An unknown action is ignored.
     */
    public void runAction(String intentAction) {
        ActionItem item = (ActionItem)this.entries.get(intentAction);
        if (item != null) {
            item.action.execute();
        }
    }

    /**
     * Values are copied into a list first, then filtered. If ModelFlags.getModel() is false, a
     * selected entry is enough. If it is true, the entry must be both selected and enabled. Each
     * kept entry becomes a ShortcutInfo with its title resolved from priority.
     */
    public ArrayList getShortcuts() {
        ArrayList<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();
        List<ActionItem> items = new ArrayList<ActionItem>();
        items.addAll(this.entries.values());
        for (ActionItem actionItem : items) {
            String intentAction = actionItem.intentAction;
            if (!ModelFlags.getModel()) {
                if (actionItem.selected) {
                    ShortcutInfo shortcutInfo = this.createShortcutInfo(intentAction);
                    shortcutInfo.title = this.context.getString(actionItem.priority);
                    shortcuts.add(shortcutInfo);
                }
                continue;
            }
            if (actionItem.selected && actionItem.enabled) {
                ShortcutInfo shortcutInfo = this.createShortcutInfo(intentAction);
                shortcutInfo.title = this.context.getString(actionItem.priority);
                shortcuts.add(shortcutInfo);
            }
        }
        return shortcuts;
    }

    /**
     * A click on a go widget of that package that is not installed: the recommended item of the
     * package runs its action (opens it or offers its install).
     *
     * @return false when no recommended item is of that package
     */
    public boolean handleClick(String packageName) {
        // The first entry in registration order whose package matches wins, and its action runs
        // once.
        if (packageName == null) {
            return false;
        }
        for (ActionItem item : (Collection<ActionItem>) this.entries.values()) {
            // label holds the item's package name, as in needsInstall.
            if (packageName.equals(item.label)) {
                item.action.execute();
                return true;
            }
        }
        return false;
    }

    /**
     * The adapter of a recommend folder: the recommended shortcuts, each with its title and icon,
     * laid out as folders of that type are.
     */
    public FolderIconAdapter createAdapter(int folderType) {
        // getIcon may return null for an entry with no positive drawable resource, and that
        // shortcut then gets a null icon.
        ArrayList<ShortcutInfo> shortcuts = getShortcuts();
        for (ShortcutInfo info : shortcuts) {
            info.setIcon(getIcon(info.intent.getAction()));
        }
        return new FolderIconAdapter(this.context, 0, shortcuts, folderType);
    }
}
