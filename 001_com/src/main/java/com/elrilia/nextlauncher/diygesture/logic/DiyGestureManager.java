package com.elrilia.nextlauncher.diygesture.logic;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.gesture.Gesture;

import com.elrilia.data.GestureItem;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.pref.PrefManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Process-wide holder of gesture items. Each item is bound to the library gesture stored under its
 * create time string.
 */
public class DiyGestureManager {
    /**
     * Created on the first getInstance call and dropped only by releaseInstance while flags is 0.
     */
    private static DiyGestureManager instance;

    /** Gesture list */
    private ArrayList gestures = null;
    
    private PrefManager prefManager;

    /** Library of gestures */
    DiyGestureLibrary library = null;

    /**
     * The context from the first getInstance call is kept for good. It must be an Activity for
     * LoadGesturesTask to report a failed load.
     */
    Context context;
    
    /** Listener for loading gestures */
    GestureLoadListener loadListener;
    
    /** Indicates whether the menu item have been loaded */
    boolean loaded = false;

    private LoadGesturesTask loadTask = null;

    /**
     * Private constructor, initiate LoadGesturesTask to load gesture objects and build menu items asynchronously
     */
    private DiyGestureManager(Context con) {
        context = con;
        prefManager = LauncherApplication.getSettingsManager();
        library = new DiyGestureLibrary();
        gestures = new ArrayList();
        loaded = false;
        // Loading starts before any listener can be set. The background task fills gestures, so
        // the list is complete only once isLoaded() is true.
        loadTask = new LoadGesturesTask(this);
        loadTask.execute();
    }
    
    /**
     * @param con Context
     * @return DiyGestureManager
     */
    public static synchronized DiyGestureManager getInstance(Context con) {
        // Later calls return the existing instance and ignore con.
        if (instance == null) {
            instance = new DiyGestureManager(con);
        }
        return instance;
    }
    
    /**
     * Set a listener to receive the event fired when 
     * all gesture objects are loaded from library
     * 
     * @param listener gesture load listener
     * @see GestureLoadListener
     */
    public void setLoadListener(GestureLoadListener listener) {
        loadListener = listener;
    }

    /**
     * Load gesture items and bind them to gesture objects from the library
     */
    final void loadGestures() {
        // Rebuilt from preferences. Items with no create time string, or with no gesture in the
        // library, are left out, so every kept item has a non-null create time string.
        if (gestures == null) {
            gestures = new ArrayList();
        } else {
            gestures.clear();
        }
        ArrayList gestureLists = prefManager.loadItems();
        int len = gestureLists.size();

        for (int i = 0; i < len; i++) {
            GestureItem item = (com.elrilia.data.GestureItem) gestureLists.get(i);
            String name = item.getCreateTimeString();
            if (name != null) {
                Gesture gest = library.getGesture(name);
                if (gest != null) {
                    item.setGesture(gest);
                    gestures.add(item);
                }
            }
        }
    }
    
    /**
     * Get count of gesture items 
     * @return gesture item count
     */
    public int getItemCount() {
        // Counts stored preference items, which can exceed getGestures().size() when some have no
        // library gesture; a null list counts as 0.
        ArrayList items = prefManager.loadItems();
        return items != null ? items.size() : 0;
    }

    /**
     * Update labels of gesture items
     */
    final void updateItemLabels() {
        if (gestures == null || context == null) {
            return;
        }
        
        // Parallel arrays: the value at index j selects the label at index j.
        String[] goShortcuts = context.getResources().getStringArray(R.array.gesture_goshortcut);
        String[] goShortcutValues = context.getResources().getStringArray(R.array.gesture_goshortcut_value);
        String appString = context.getString(R.string.gesture_app);
        String shortcutString = context.getString(R.string.gesture_shortcut);
        String goShortcutString = context.getString(R.string.gesture_goshortcut);
        String uninstalledString = context.getString(R.string.gesture_uninstalled);

        int itemCount = gestures.size();
        GestureItem item;
        PackageManager packageManager = context.getPackageManager();
        
        // Set labels according to gesture item types
        for (int i = 0; i < itemCount; i++) {
            item = (GestureItem) gestures.get(i);
            Intent intent = item.getIntent();
            String title = item.getName();

            // The item type picks both the label source and the tag, which is one of the app,
            // shortcut, goshortcut or uninstalled strings.
            switch (item.getItemType()) {
                case 1:
                    // A drawer shortcut supplies the title. Failing that, a resolvable intent gets
                    // the app string prefixed to its name and keeps its tag, and an unresolvable
                    // one is tagged uninstalled.
                    ShortcutInfo shortcutInfo = AppdrawerItemManager.getInstance().findShortcutByIntent(intent);
                    if (shortcutInfo != null) {
                        if (shortcutInfo.title != null) {
                            title = shortcutInfo.title;
                        }
                        item.setName(title);
                        item.setTag(appString);
                    } else {
                        if (packageManager.resolveActivity(intent, 0) != null) {
                            item.setName(appString + title);
                        } else {
                        	item.setName(title);
                            item.setTag(uninstalledString);
                        }
                    }
                    break;
                case 2:
                    // The URI is matched case-insensitively; with no match the name stays as it
                    // is.
                    if (item.getUri() != null) {
                        for (int j = 0; j < goShortcutValues.length; j++) {
                            if (item.getUri().equalsIgnoreCase(goShortcutValues[j])) {
                                item.setName(goShortcuts[j]);
                                break;
                            }
                        }
                    }
                    item.setTag(goShortcutString);
                    break;
                case 3:
                    if (packageManager.resolveActivity(intent, 0) != null) {
                        item.setName(title);
                        item.setTag(shortcutString);
                    } else {
                    	item.setName(title);
                        item.setTag(uninstalledString);
                    }
                    break;
                default: 
                    // getUri() must be a decimal index within goShortcuts, otherwise
                    // Integer.valueOf or the array access throws.
                    ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
                    if (item.getUri() != null) {
                        item.setName(goShortcuts[Integer.valueOf(item.getUri())]);
                    }
                    item.setTag(goShortcutString);
                    Set<String> categories = intent.getCategories();
                    // Resolvable launcher activities are labelled as applications
                    if (resolveInfo != null && categories != null
                            && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                        // The label comes from the resolved activity when one is available.
                        ActivityInfo info = resolveInfo.activityInfo;
                        if (info != null) {
                            String label = info.loadLabel(packageManager).toString();
                            if (label != null) {
                                title = label;
                            }
                        }
                        item.setName(title);
                        item.setTag(appString);
                    } else {
                    	item.setName(title);
                        item.setTag(shortcutString);
                    }
                    break;
            }
        }
    }
    
    /**
     * Returns whether the gestures have been loaded into gesture items
     * @return true if gestures in preferences have been loaded
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Returns the gesture objects
     * @return gesture object list
     */
    public ArrayList getGestures() {
        // Returns the live list itself, so changes made by callers affect this manager.
        return gestures;
    }

    /**
     * Find gesture items by gesture items name
     * 
     * @param name gesture name
     * @return GestureItem if found, null otherwise.
     * @see GestureItem 
     */
    public GestureItem findItemByName(String name) {
        GestureItem gestureItem;

        // Matches on create time string; the first match in list order wins.
        Iterator it = gestures.iterator();
        while (it.hasNext()) {
            gestureItem = (GestureItem) it.next();
            if (gestureItem.getCreateTimeString().equals(name)) {
                return gestureItem;
            }
        }
        return null;
    }

    /**
     * Find gesture items by gesture object, used while executing gesture recognition
     * Gestures may not be unique, such as "e" and "c". For all gesture items found 
     * 
     * @param gesture gesture object
     * @return a list of gesture items found 
     * @see GestureItem 
     */
    public ArrayList findItemsByGesture(Gesture gesture) {
        ArrayList list = new ArrayList();
        
        // Names arrive highest score first and the results keep that order; one name can yield
        // several items.
        ArrayList names = library.recognize(gesture);
        
        Iterator it1 = names.iterator();
        while (it1.hasNext()) {
            String name = (String) it1.next();
            Iterator it2 = gestures.iterator();
            while (it2.hasNext()) {
                GestureItem gestureItem = (GestureItem) it2.next();
                if (gestureItem.getCreateTimeString().equals(name)) {
                    list.add(gestureItem);
                }
            }
        }
        return list;
    }

    /**
     * Add a gesture item to the library and the preferences
     * @param newInfo New gesture item
     * @return true if successfully inserted, false otherwise
     */
    public boolean addItem(GestureItem newInfo) {
        // Rejects items without a create time string or gesture, keeping the rule that
        // loadGestures relies on.
        if (newInfo == null 
                || newInfo.getCreateTimeString() == null 
                || newInfo.getGesture() == null) {
            return false;
        } else {
            // Add gesture item to the "diyGestures" library file
            if (!library.addGesture(newInfo.getCreateTimeString(), newInfo.getGesture())) {
                return false;
            }
        }
        // The library has already been saved; if the preference insert fails, the gesture remains
        // in the library file.
        ContentValues values = new ContentValues();
        newInfo.writeObject(values, null);
      
        if (prefManager.insertItem(values)) {
            // New items go to index 0, ahead of loaded ones.
            gestures.add(0, newInfo);
        } else {
            return false;
        }
        
        return true;
    }

    /**
     * Remove gesture from library and preferences
     * @param info Gesture item to remove
     * @return true if successfully removed, false otherwise
     */
    public boolean removeItem(GestureItem info) {
        // The library entry is removed first. The library is keyed by getCreateTimeString(), while
        // preferences are keyed by getCreateTime().
        if (info == null 
                || !library.removeGesture(info.getCreateTimeString())) {
            return false;
        }
        
        // If the preference delete fails, the library entry is already gone and the item stays in
        // the list.
        if (prefManager.deleteItem(info.getCreateTime())) {
            gestures.remove(info);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Replace the gesture stored in the library for the given item
     * @param info New gesture item
     * @return boolean
     */
    public boolean checkItem(GestureItem info) {
        if (info != null) {
            // Both steps always run, even if removal failed; the result is true only when both
            // saves succeed.
            boolean removed = library.removeGesture(info.getCreateTimeString());
            boolean added = library.addGesture(info.getCreateTimeString(), info.getGesture());
            if (removed && added) {
                return true;
            }
        }
        return false;
    }

    /** 
     * Update gesture item in preferences.
     * @param info New gesture item
     * @return true if info is not null, false otherwise
     */
    public boolean updateItem(GestureItem info) {
        if (info != null) {
            long id = info.getCreateTime();
            ContentValues values = new ContentValues();
            info.writeObject(values, null);
            // The write is asynchronous, so true only means info was non-null. The library and the
            // gesture list are not touched.
            prefManager.updateItemAsync(id, values);
            
            return true;
        }
        return false;
    }

    /**
     * Flags of the holders of the instance; the instance is released only when none is set. 
     */
    public static int flags = 0;
    /**
     * These are bits combined in flags. For example, addFlag(FLAG_1 | FLAG_4) gives 5; after
     * removeFlag(FLAG_1) it is 4, and releaseInstance still keeps the instance.
     */
    public static int FLAG_1 = 1;
    public static int FLAG_2 = 2;
    public static int FLAG_4 = 4;
    public static int FLAG_8 = 8;
    
    /**
     * Add a flag
     * @param which flag to add
     */
    public static void addFlag(int which) {
        // Adding a bit that is already set changes nothing.
        flags |= which;
    }

    /**
     * Remove a flag
     * @param which flag to remove
     */
    public static void removeFlag(int which) {
        // Removing a bit that is already clear changes nothing.
        flags &= ~which;
    }

    /**
     * Release the manager instance, 
     * if no flag is set
     */
    public static void releaseInstance() {
        if (flags == 0) {
            // Dropping the reference does not stop a running LoadGesturesTask. The next
            // getInstance builds a new manager and starts another load.
            instance = null;
        }
    }
    
    /** The screens that hold the instance, one flag each. */
    public static int DEFAULT_MODE = FLAG_1;
    public static int TYPE_ADD = FLAG_2;
    public static int TYPE_EDIT = FLAG_4;
    public static int recogniserClient = FLAG_8;

    /**
     * One-shot: the next destroy of the gesture list (skipReset) or the recogniser (skipRelease)
     * keeps its hold on the instance, for a screen that takes over the manager.
     */
    public static boolean skipReset = false;
    public static boolean skipRelease = false;

    public static void register(int which) {
        addFlag(which);
    }

    public static void unregister(int which) {
        removeFlag(which);
    }

    public static void setMode(int which) {
        addFlag(which);
    }

    public static void releaseMode(int which) {
        removeFlag(which);
    }

    public static void attach(int which) {
        addFlag(which);
    }

    public static void detach(int which) {
        removeFlag(which);
    }

    /**
     * Action 15 of a DIY gesture: the gesture screen closes first, so the manager stops starting
     * gestures.
     */
    public static void startDiyGesture() {
        markStopped();
    }

    public static void release() {
        releaseInstance();
    }

    // The names the gesture screens call these by.
    public void setListener(GestureLoadListener listener) {
        setLoadListener(listener);
    }

    public boolean isReady() {
        return isLoaded();
    }

    public int getGestureCount() {
        return getItemCount();
    }

    public GestureItem getItemByName(String name) {
        return findItemByName(name);
    }

    public ArrayList recognize(Gesture gesture) {
        return findItemsByGesture(gesture);
    }

    public boolean addGesture(GestureItem item) {
        return addItem(item);
    }

    public boolean deleteGesture(GestureItem item) {
        return removeItem(item);
    }

    public boolean updateGesture(GestureItem item) {
        return updateItem(item);
    }

    /**
     * Mark the manager as stopped
     */
    public static void markStopped() {
        // Only set to true here; this class never sets it back.
        stopped = true;
    }
    
    /**
     * Whether the manager is marked as stopped
     */
    public static boolean stopped = false;
}
