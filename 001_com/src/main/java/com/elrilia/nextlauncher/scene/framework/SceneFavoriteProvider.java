/*
 * Builds the launcher's preset scene layout from bundled XML resources by turning start tags into
 * item records and caching them. loadFavorites walks the favorites document and dispatches on the
 * tag name to parsers for shortcuts, app widgets, folders, plugin widgets, dock rows and workspace
 * blocks. The nested parsers consume their own subtree by comparing parser depth, and accepted
 * items reach the shared items list through addItem. The package manager is fetched lazily by the
 * two public loaders, so the parse helpers depend on one of them having run first.
 * loadNextKeyFavorites reads a second resource into a fresh list and leaves the cache alone.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.go.gl.util.Log;
import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.util.AppUtils;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.DeviceUtils;
import com.elrilia.util.ScreenUtil;
import com.elrilia.util.XmlUtils;
import com.elrilia.util.DebugLog;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherAppWidgetHost;
import com.elrilia.nextlauncher.LauncherAppWidgetInfo;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.IconResourceMap;
import com.elrilia.nextlauncher.gowidget.GoWidgetBaseInfo;
import com.elrilia.nextlauncher.gowidget.GoWidgetManager;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.lite.LiteSettings;
import com.elrilia.nextlauncher.workspace.CellPositionHelper;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SceneFavoriteProvider {
    private static final String TAG_FAVORITES = "favorites";

    private static final String TAG_ASHORTCUT = "shortcut";

    private static final String TAG_CALLSHORTCUT = "call_shortcut";

    private static final String TAG_APPWIDGET = "appwidget";

    private static final String TAG_FOLDER = "folder";

    private static final String TAG_GOWIDGET = "gowidget";

    private static final String TAG_DOCK = "dock";

    private static final String TAG_WORKSPACE = "workspace";
    
    /**
     * Although named as an attribute, this string is compared with element names, so fakeapp is a
     * tag in the scene XML.
     */
    private static final String ATTRIBUTE_FAKEAPP = "fakeapp";

    /**
     * Assigned lazily by loadFavorites and loadNextKeyFavorites; parseComponentName and the
     * availability checks dereference it, so it must be set before any parse helper runs.
     */
    private PackageManager packageManager;

    private Context context;
    
    public Log log = new Log("SceneFavoriteProvider");
    
    /**
     * Created on the first getInstance call and kept statically, so the Context given at that
     * moment is the one every later caller shares.
     */
    private static SceneFavoriteProvider instance;
    
    /**
     * Stays null until addItem stores the first item; loadFavorites treats a non-null list as an
     * already completed load.
     */
    private ArrayList items; // all loaded items
    
    /**
     * Built with LauncherAppWidgetHost.HOST_ID, so ids allocated in parseAppWidget belong to that
     * host id.
     */
    private AppWidgetHost appWidgetHost;
    
    /**
     * Language and country of the default locale joined by a dash, e.g. "en-US"; built on the
     * first matchesLocale call and never refreshed afterwards.
     */
    private String localeKey;
    
    private SceneFavoriteProvider(Context context) {
        this.context = context;
        this.appWidgetHost = new AppWidgetHost(context, LauncherAppWidgetHost.HOST_ID);
    }

    /**
     * Reads the package from attribute index 2 and the class from index 7, returning null when no
     * package is given. With no class, the first launcher activity the package manager reports for
     * the package is used, and null is returned if there is none. For the settings package, the
     * class from the package's launch intent replaces any class from the XML whenever that intent
     * has a component.
     */
    private ComponentName parseComponentName(TypedArray typedArray) {
        String pkg = typedArray.getString(2);
        String cls = typedArray.getString(7);
        ComponentName cn = null;
        if (pkg != null) {
            if (cls == null) {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setPackage(pkg);

                List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
                if (infos == null || infos.size() <= 0) {
                    return null;
                }

                ResolveInfo info = infos.get(0);
                if (info == null || info.activityInfo == null) {
                    return null;
                }

                cls = info.activityInfo.name;
                if (cls == null) {
                    return null;
                }
            }

            if ("com.android.settings".equals(pkg)) {
                Intent intent = packageManager.getLaunchIntentForPackage(pkg);
                if (intent != null && intent.getComponent() != null) {
                    cls = intent.getComponent().getClassName();
                }
            }

            cn = new ComponentName(pkg, cls);
        }
        return cn;
    }

    /**
     * Fills a folder from the current element, then hands the parser to parseFolderContents, which
     * reads the children and leaves the parser at the folder's end tag. The title is set only for
     * a positive resource id, and the span is fixed at 1x1. Parse errors inside the folder are
     * logged, and the partly filled folder is still returned.
     */
    private UserFolderInfo parseUserFolderInfo(TypedArray a, XmlPullParser parser, AttributeSet attrs) {
        UserFolderInfo folderInfo = new UserFolderInfo();
        folderInfo.index = a.getInt(10, 0);
        int titleResId = a.getResourceId(0, 0);
        if (titleResId > 0) {
            folderInfo.title = context.getString(titleResId);
            folderInfo.titleFromResource = true;
        }
        folderInfo.cellX = a.getInt(11, 0);
        folderInfo.cellY = a.getInt(12, 0);
        // On screen index 3, when the screen height exceeds 900 and ScreenUtil reports no extra
        // height, the folder moves down one row; e.g. cellY 2 becomes 3.
        if (folderInfo.index == 3 && ScreenUtil.screenHeight > 900
                && ScreenUtil.getExtraHeight() == 0) {
            folderInfo.cellY++;
        }
        folderInfo.spanX = 1;
        folderInfo.spanY = 1;
        // The id comes from attribute index 21 and is -1 when that attribute is absent.
        folderInfo.id = a.getInt(21, -1);
        try {
            parseFolderContents(parser, folderInfo, attrs);
        } catch (XmlPullParserException e) {
            DebugLog.logException(SceneFavoriteProvider.class, "parseUserFolderInfo", null, e);
        } catch (IOException e) {
            DebugLog.logException(SceneFavoriteProvider.class, "parseUserFolderInfo", null, e);
        }
        return folderInfo;
    }

    /**
     * Copies the element's attributes into a GoWidgetBaseInfo that is marked as preset. When a
     * title resource id exists and iconMap is given, the icon path is replaced by the map entry
     * for that id. That entry is null if the map lacks the key.
     */
    private GoWidgetBaseInfo parseGoWidgetInfo(TypedArray a, HashMap iconMap) {
        GoWidgetBaseInfo info = new GoWidgetBaseInfo();
        info.widgetId = a.getInt(1, 0);
        info.packageName = a.getString(2);
        // hidden widgets are skipped when their package is already installed
        if (a.getBoolean(20, false)
                && (info.packageName != null && AppUtils.isPackageInstalled(context, info.packageName)
                || LiteConfig.isLite && info.packageName != null && info.packageName.equals("facebook.share")
                        && LiteSettings.hasFacebookShare())) {
            // The outer parentheses make the hidden flag (index 20) a condition for both
            // alternatives. The lite facebook.share case needs it as well.
            return null;
        }
        info.entry = a.getString(7);
        info.layout = a.getString(8);
        info.widgetType = a.getInt(9, 0);
        info.theme = a.getString(16);
        info.themeId = a.getInt(17, -1);
        info.prototype = a.getInt(22, 0);
        info.iconPath = a.getString(15);
        // The same attribute index 15 is read both as a string path and as a resource id, so the
        // XML may give either form.
        info.iconResId = a.getResourceId(15, -1);
        info.includeOperators = a.getString(3);
        info.excludeOperators = a.getString(4);
        info.index = a.getInt(10, 0);
        info.cellX = a.getInt(11, 0);
        info.cellY = a.getInt(12, 0);
        info.spanX = a.getInt(13, 0);
        info.spanY = a.getInt(14, 0);
        info.titleResId = a.getResourceId(0, 0);
        info.isPreset = true;
        if (info.titleResId > 0 && iconMap != null) {
            info.iconPath = (String) iconMap.get(info.titleResId);
        }
        return info;
    }

    /**
     * Later calls return the existing instance and ignore the context they pass.
     */
    public static SceneFavoriteProvider getInstance(Context activity) {
        if (instance == null) {
            instance = new SceneFavoriteProvider(activity);
        }
        return instance;
    }
    
    /**
     * Null results are dropped here, so parsers can pass their return value straight in.
     */
    private void addItem(ItemInfo item) {
        if (item != null) {
            if (items == null) {
                items = new ArrayList();
            }
            items.add(item);
        }
    }

    /**
     * 寻找Dock栏上的所有应用程序
     */
    @SuppressWarnings("unused")
    private void parseDock(final XmlPullParser parser, final AttributeSet attrs)
            throws XmlPullParserException, IOException {
        // Consumes the children of a dock element until its matching end tag. Call shortcuts count
        // only when telesales support is reported. Shortcut, call shortcut and fakeapp entries
        // share the size cap of 10, and each accepted entry gets a freshly generated id.
        final int depth = parser.getDepth();
        int type;
        int index = 0;
        int size = 0;
        DockItemInfo itemInfo = null;

        boolean supportTeleSales = DeviceUtils.isTeleSalesSupported(LauncherApplication.getContext());
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            // attrs is bound to the parser, so styling it reads the attributes of whichever
            // element the parser is currently on.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Favorite);
            if (type == XmlPullParser.START_TAG && a != null) {
                final String name = parser.getName();
                if (name.equals(TAG_ASHORTCUT) || (name.equals(TAG_CALLSHORTCUT) && supportTeleSales)) {
                    if (size < 10) {
                        itemInfo = parseDockItem(a);
                        if (itemInfo != null) {
                            itemInfo.index = index;
                            index++;
                            
                            itemInfo.id = itemInfo.generateNewId();
                            addItem(itemInfo);
                            size++;
                        }
                    }

                } else if (name.equals(ATTRIBUTE_FAKEAPP)) {
                    if (size < 10) {
                        itemInfo = parseDockFakeApp(a);
                        if (itemInfo != null) {
                            itemInfo.index = index;
                        	index++;
                            
                            itemInfo.id = itemInfo.generateNewId();
                            addItem(itemInfo);
                            size++;
                        }
                    }
                }
                
                // Dock slots cycle 0 to 4: the sixth accepted item gets slot 0 again. size
                // separately caps the dock at 10 items.
                if (index >= 5) {
                    index -= 5;
                }
                // itemInfo holds the most recent parse result. A failed parse therefore skips this
                // step, while a tag that is not recognised applies these values to the previous
                // item again.
                if (itemInfo != null) {
                    itemInfo.gestureAction = -1;
                    itemInfo.gestureIntent = new Intent("com.evrotia.intent.action.SHOW_PREVIEW");
                }
                a.recycle();
            }
        }
    }

    /**
     * 构建一个文件夹
     */
    private void parseFolderContents(final XmlPullParser parser, final UserFolderInfo info,
            final AttributeSet attrs) throws XmlPullParserException, IOException {
        // Accepted children get consecutive indices in document order, and skipped entries use no
        // index. For example, shortcut, missing app, shortcut gives the indices 0 and 1.
        final int depth = parser.getDepth();
        int type;
        int index = 0;
        
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Favorite);
            if (type == XmlPullParser.START_TAG && a != null) {
                final String name = parser.getName();
                ShortcutInfo shortcutInfo = null;
                if (name.equals(TAG_ASHORTCUT)) {
                    shortcutInfo = parseShortcut(a);
                } else if (name.equals(ATTRIBUTE_FAKEAPP)) {
                	// The class attribute (index 7) is the lookup key for DockShortcutProvider.
                	// The match is wrapped in a new ShortcutInfo built from it.
                	String pkg = a.getString(7);
                    ShortcutInfo info2 = DockShortcutProvider.getInstance(context).findShortcut(pkg);
                    if (info2 != null) {
                        shortcutInfo = new ShortcutInfo(info2);
                    }	
                }
                if (shortcutInfo != null) {
                    shortcutInfo.index = index;
                    info.add(shortcutInfo);
                    index++;
                }
                
                a.recycle();
            }
        }
    }

    /**
     * With neither operator list present the widget is accepted. Otherwise it passes only when the
     * SIM operator matches an include entry and no exclude entry.
     */
    private boolean isGoWidgetValid(GoWidgetBaseInfo info) {
        if (info == null) {
            return false;
        }

        String[] includes = parseStringArray(info.includeOperators);
        String[] excludes = parseStringArray(info.excludeOperators);

        if (includes == null && excludes == null) {
            return true;
        }

        boolean bI = DeviceInfo.simOperatorMatchesAny(includes);
        boolean bE = DeviceInfo.simOperatorMatchesAny(excludes);

        return !bE && bI;
    }

    /**
     * Drops the first and last characters and splits on commas, e.g. "[a,b]" gives {"a","b"}.
     * Spaces are kept, and substring throws for a value shorter than two characters.
     */
    private String[] parseStringArray(String s) {
        return s == null ? null : s.substring(1, s.length() - 1).split(",");
    }

    /**
     * Returns null when the component cannot be resolved or its activity is not installed.
     * Otherwise the element's screen and cell attributes are kept with a fixed 1x1 span.
     */
    private ShortcutInfo parseShortcut(TypedArray a) {
        ComponentName cn = parseComponentName(a);

        if (cn != null && isActivityAvailable(cn, packageManager)) {
            ShortcutInfo shortcutInfo = new ShortcutInfo();
            shortcutInfo.itemType = 1;
            shortcutInfo.setActivity(cn, Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutInfo.index = a.getInt(10, 0);
            shortcutInfo.cellX = a.getInt(11, 0);
            shortcutInfo.cellY = a.getInt(12, 0);
            shortcutInfo.spanX = 1;
            shortcutInfo.spanY = 1;
            return shortcutInfo;
        }

        return null;
    }

    /**
     * The block's own attributes give the screen (index 10) and the include and exclude locale
     * lists (indices 5 and 6). The locale test runs once, so it applies to every child in the
     * block. Accepted children take slots from computeDefaultSlots in order. Each slot is an int
     * array of left, top and draw index, and children past the last slot are not added.
     */
    private void parseWorkspace(TypedArray a, XmlPullParser parser, AttributeSet attrs)
            throws XmlPullParserException, IOException {

        LayoutMetrics layout = new LayoutMetrics(context, true);
        final int restoredScreen = a.getInt(10, 0);
        final int spanY = a.getInt(14, 1);
        final int freeRows = layout.rows - spanY;
        final String lcls = a.getString(5);
        final String lcled = a.getString(6);

        String[] includeLocales = parseStringArray(lcls);
        String[] excludeLocales = parseStringArray(lcled);
        // matchesLocale returns false for a missing list. A block without include locales
        // therefore adds nothing, while a missing exclude list excludes nothing.
        boolean match = matchesLocale(includeLocales);
        boolean contrast = matchesLocale(excludeLocales);

        final int depth = parser.getDepth();
        int type;
        int itemXY = 0;
        int cellY = 0;

        ItemInfo info = null;

        CellPositionHelper cells = new CellPositionHelper(layout, true);
        ArrayList listXY = cells.computeDefaultSlots();
        int listSize = listXY.size();
        
        // Lite builds use slots 2 to 4 only. The first three accepted children get itemXY 2, 3 and
        // 4, and a fourth reaches 5, which fails the listSize check.
        if (LiteConfig.isLite) {
            listSize = Math.min(5, listSize);
            itemXY = 2;
        }

        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {

            TypedArray a1 = context.obtainStyledAttributes(attrs, R.styleable.Favorite);
            if (LiteConfig.isLite) {
            }
            if (type == XmlPullParser.START_TAG && a1 != null) {
                final String name = parser.getName();
                if (name.equals(TAG_ASHORTCUT)) {
                    info = parseShortcut(a1);
                } else if (name.equals(ATTRIBUTE_FAKEAPP)) {
                    String pkg = a1.getString(7);
                    info = DockShortcutProvider.getInstance(context).findShortcut(pkg);
                } else if (name.equals(TAG_FOLDER)) {
                    // The folder parser reads the folder's children itself, so this loop resumes
                    // after the folder's end tag.
                    info = parseUserFolderInfo(a1, parser, attrs);
                } else {
                    info = null;
                }

                if (info != null && match && !contrast) {
                    info.index = restoredScreen;
                    info.cellX = cellY;
                    info.cellY = cellY;
                    info.spanX = 1;
                    info.spanY = 1;
                    // Slot lookup happens only while itemXY is below listSize. Both counters still
                    // advance for children that get no slot.
                    if (itemXY < listSize) {
                        info.left = ((int[]) listXY.get(itemXY))[0];
                        info.top = ((int[]) listXY.get(itemXY))[1];
                        info.drawIndex = ((int[]) listXY.get(itemXY))[2];
                        if (LiteConfig.isLite) {
                            boolean packageName = a1.getBoolean(20, false);
                            String pkg = a1.getString(2);
                            boolean isInstalled = AppUtils.isPackageInstalled(context, pkg);
                            // hidden and already installed: skip it without using a position
                            if (packageName && isInstalled) {
                                cellY++;
                                continue;
                            }
                            addItem(info);
                        } else {
                            addItem(info);
                        }
                    }
                    cellY++;
                    itemXY++;
                }
                a1.recycle();
            }
        }
    }

    /**
     * Each call allocates a new widget id from the host and binds the provider when allowed. Cells
     * and spans come from the element. A RuntimeException from allocation, binding or construction
     * drops the entry by returning null.
     */
    private LauncherAppWidgetInfo parseAppWidget(TypedArray a) {
        ComponentName cn = parseComponentName(a);

        if (cn != null && isReceiverAvailable(cn, packageManager) && appWidgetHost != null) {
            final AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(context);

            try {
                int appWidgetId = appWidgetHost.allocateAppWidgetId();
                appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, cn);
                LauncherAppWidgetInfo appWidgetInfo = new LauncherAppWidgetInfo(appWidgetId, cn);
                appWidgetInfo.index = a.getInt(10, 0);
                appWidgetInfo.cellX = a.getInt(11, 0);
                appWidgetInfo.cellY = a.getInt(12, 0);
                appWidgetInfo.spanX = a.getInt(13, 0);
                appWidgetInfo.spanY = a.getInt(14, 0);
                return appWidgetInfo;
            } catch (RuntimeException e) {
            }
        }

        return null;
    }

    /**
     * The result launches the resolved activity through an explicit launcher intent in a new task,
     * stored in intent2.
     */
    private DockItemInfo parseDockItem(TypedArray a) {
        ComponentName cn = parseComponentName(a);

        if (cn != null && isActivityAvailable(cn, packageManager)) {
            DockItemInfo itemInfo = new DockItemInfo();
            itemInfo.itemType = 1;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            itemInfo.intent2 = intent;
            
            // The attribute read as screen in the other parsers is the dock page here.
            itemInfo.screenId = a.getInt(10, 0);
            
            return itemInfo;
        }

        return null;
    }

    /**
     * Looks the shortcut up by the class attribute. screenId is written on the object
     * DockShortcutProvider returns before it is wrapped in a DockItemInfo.
     */
    private DockItemInfo parseDockFakeApp(final TypedArray a) {
        final String cls = a.getString(7);
        ShortcutInfo fakeAppInfo = DockShortcutProvider.getInstance(context).findShortcut(cls);
        if (null != fakeAppInfo) {
            fakeAppInfo.screenId = a.getInt(10, 0);
            return new DockItemInfo(fakeAppInfo, 0, null);
        }
        return null;
    }

    /**
     * A hidden entry (index 20) is dropped when its package is installed and its container
     * attribute, which defaults to -100, is not -117. All other entries resolve through
     * DockShortcutProvider by class name.
     */
    private ItemInfo parseFakeApp(final TypedArray a) {
        final String cls = a.getString(7);
        
        if (a.getBoolean(20, false)) {
            String pkg = a.getString(2);
            int container = a.getInt(1, -100);
            if (pkg != null && AppUtils.isPackageInstalled(context, pkg) && container != -117) {
                return null;
            }
        }
        
        return DockShortcutProvider.getInstance(context).findShortcut(cls);
    }
    
    /**
     * Loads the favorites first if needed, then scans linearly. The first item whose id equals the
     * argument is returned as a GoWidgetBaseInfo, so a widget id must not equal the id of an
     * earlier item of another type.
     */
    public GoWidgetBaseInfo findGoWidget(int id) {
        if (items == null) {
            loadFavorites();
        }

        if (items != null) {
            final int N = items.size();
            for (int i = 0; i < N; i++) {
                ItemInfo itemInfo = (ItemInfo) items.get(i);
                if (itemInfo != null && itemInfo.id == id) {
                    return (GoWidgetBaseInfo) itemInfo;
                }
            }

            return null;
        }

        return null;
    }

    /**
     * 获取预置信息
     * @return 数据列表
     */
    public List loadFavorites() {
        // A parse that adds nothing leaves items null, so the next call parses the resource again.
        if (items != null) {
            return items;
        }

        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }

        try {
        	
        	HashMap iconMap = IconResourceMap.load(context);

            GoWidgetManager goWidgetManager = GoWidgetManager.getInstance();

            final AttributeSet attr;
            final XmlResourceParser parser;
            TypedArray a;

            parser = context.getResources().getXml(R.xml.default_workspace_scene);

            attr = Xml.asAttributeSet(parser);
            XmlUtils.beginDocument(parser, TAG_FAVORITES);

            LayoutMetrics layout = new LayoutMetrics(context, true);
            // Depth of the root element. The loop ends at the root's end tag, and nested parsers
            // for folder, dock and workspace move the same parser past their subtrees.
            final int depth = parser.getDepth();
            int type;

            while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {

                final String name = parser.getName();
                // Text and end events also get a TypedArray here. Their name may be null, which
                // the constant-first equals calls handle.
                a = context.obtainStyledAttributes(attr, R.styleable.Favorite);
               
                if (type == XmlPullParser.START_TAG && a != null) {
                	if (LiteConfig.isLite) {
                	}
                    if (TAG_ASHORTCUT.equals(name)) {
                        addItem(parseShortcut(a));
                    } else if (TAG_APPWIDGET.equals(name)) {
                        addItem(parseAppWidget(a));
                    } else if (TAG_FOLDER.equals(name)) {
                        UserFolderInfo userFolderInfo = parseUserFolderInfo(a, parser, attr);
                    	// Folders get a layout position from LayoutMetrics before being stored.
                    	// Other items keep the cells from their attributes.
                    	LayoutMetrics.layoutItemAtCell(userFolderInfo, layout);
                    	addItem(userFolderInfo);
                    } else if (LiteConfig.isLite && TAG_FOLDER.equals(name)) {
                		addItem(parseUserFolderInfo(a, parser, attr));
                	} else if (TAG_GOWIDGET.equals(name)) {
                        GoWidgetBaseInfo info = parseGoWidgetInfo(a, iconMap);
                        if (info != null && isGoWidgetValid(info)) {
                            // In lite builds the widget for this one package is skipped when that
                            // package is already installed.
                            if (!LiteConfig.isLite || (!info.packageName.equals("com.dianxinos.optimizer.duplay")
                                    || !AppUtils.isPackageInstalled(context, info.packageName))) {
                				addItem((ItemInfo) info);
                				// Only widgets that passed every check are registered, by
                				// widgetId, with GoWidgetManager.
                				goWidgetManager.registerWidget(info.widgetId);
                    	    }
                        }
                    } else if (TAG_DOCK.equals(name)) {
                        parseDock(parser, attr);
                    } else if (TAG_WORKSPACE.equals(name)) {
                        parseWorkspace(a, parser, attr);
                    } else if (LiteConfig.isLite && ATTRIBUTE_FAKEAPP.equals(name)) {
                		ItemInfo itemInfo = parseFakeApp(a);
                		if (itemInfo != null) {
                			itemInfo.index = a.getInt(10, 0);
                			itemInfo.cellX = a.getInt(11, 0);
                			itemInfo.cellY = a.getInt(12, 0);
                			// The id is taken from attribute index 1, defaulting to -100. It is
                			// then used together with the screen index to decide the row shift
                			// below.
                			itemInfo.id = a.getInt(1, -100);
                			// Same one-row shift as for folders, limited to ids -100 and -117;
                			// e.g. cellY 1 on screen 3 becomes 2.
                			if (itemInfo.index == 3 && (itemInfo.id == -100 || itemInfo.id == -117)
                                    && ScreenUtil.screenHeight > 900
                                    && ScreenUtil.getExtraHeight() == 0) {
                				itemInfo.cellY = itemInfo.cellY + 1;
                			}
                			itemInfo.spanX = 1;
                			itemInfo.spanY = 1;
                			addItem(itemInfo);
                		}
                	}
                }
            }
        } catch (XmlPullParserException e) {
            DebugLog.logException(SceneFavoriteProvider.class, "loadFavorite", null, e);
        } catch (IOException e) {
            DebugLog.logException(SceneFavoriteProvider.class, "loadFavorite", null, e);
        } catch (Exception e) {
            DebugLog.logException(SceneFavoriteProvider.class, "loadFavorite", null, e);
        }

        return items;
    }

     /**
      * Looks up the activity and, if the package is not found, retries once under the canonical
      * name from currentToCanonicalPackageNames. Returns true when either lookup yields info.
      */
     boolean isActivityAvailable(ComponentName cn, PackageManager pm) {
        ActivityInfo activityInfo = null;
        try {
            activityInfo = pm.getActivityInfo(cn, 0);
        } catch (PackageManager.NameNotFoundException nnfe) {
            String[] packages = pm
                    .currentToCanonicalPackageNames(new String[] {
                        cn.getPackageName()
                    });
            cn = new ComponentName(packages[0], cn.getClassName());
            try {
                activityInfo = pm.getActivityInfo(cn, 0);
            } catch (PackageManager.NameNotFoundException nnfe2) {
            }
        }

        return !(activityInfo == null);
    }

     /**
      * A null or empty list matches nothing, and "-1" as the first entry matches everything.
      * Otherwise each entry is compared case-insensitively with the start of localeKey. For
      * "en-US", the entries "en" and "en-us" match, while "en-GB" and "fr" do not. Entries longer
      * than the key are skipped.
      */
     boolean matchesLocale(String[] l) {
        if (l == null || l.length == 0) {
            return false;
        }

        // "-1" matches every locale
        if ("-1".equals(l[0])) {
            return true;
        }
        
        if (localeKey == null) {
            localeKey = Locale.getDefault().getLanguage() + "-"
                    + Locale.getDefault().getCountry();
        }

        for (String sl : l) {
            if (sl == null || sl.length() == 0 || sl.length() > localeKey.length()) {
                continue;
            }
            if (localeKey.substring(0, sl.length()).equalsIgnoreCase(sl)) {
                return true;
            }
        }
        return false;
    }
     
     /**
      * Reads default_nextkey_scene into a new list on every call and neither reads nor fills the
      * items cache. Every event is visited without skipping subtrees, so shortcut or fakeapp tags
      * nested in other elements count as well.
      */
     public List loadNextKeyFavorites() {
    	 List list = new ArrayList();

         if (packageManager == null) {
             packageManager = context.getPackageManager();
         }

         try {
             final AttributeSet attr;
             final XmlResourceParser parser;
             TypedArray a;

             parser = context.getResources().getXml(R.xml.default_nextkey_scene);
             attr = Xml.asAttributeSet(parser);
             XmlUtils.beginDocument(parser, TAG_FAVORITES);

             final int depth = parser.getDepth();
             int type;

             while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                     && type != XmlPullParser.END_DOCUMENT) {
                 final String name = parser.getName();
                 a = context.obtainStyledAttributes(attr, R.styleable.Favorite);
                 
                 ShortcutInfo info = null;

                 if (type == XmlPullParser.START_TAG && a != null) {
                     if (TAG_ASHORTCUT.equals(name)) {
                         info = parseShortcut(a);
                         if (info != null) {
                             list.add(info);
                         }
                     } else if (ATTRIBUTE_FAKEAPP.equals(name)) {
                    	 // parseFakeApp returns the ShortcutInfo found by DockShortcutProvider, or
                    	 // null for hidden installed entries.
                    	 info = (ShortcutInfo)parseFakeApp(a);
                    	 if (info != null) {
                             list.add(info);
                         }
                     }
                     // Stops after nine accepted entries and leaves the rest of the document
                     // unread.
                     if (null != list && list.size() == 9) {
                    	 break;
                     }
                 }
             }
         } catch (XmlPullParserException e) {
             DebugLog.logException(SceneFavoriteProvider.class, "loadNextKeyFavorite", null, e);
         } catch (IOException e) {
             DebugLog.logException(SceneFavoriteProvider.class, "loadNextKeyFavorite", null, e);
         } catch (Exception e) {
             DebugLog.logException(SceneFavoriteProvider.class, "loadNextKeyFavorite", null, e);
         }
         
         return list;
     }
     
     /**
      * Same two-step lookup as isActivityAvailable, but through getReceiverInfo, which app widget
      * providers are registered as.
      */
     boolean isReceiverAvailable(ComponentName cn, PackageManager pm) {
         ActivityInfo activityInfo = null;
         try {
             activityInfo = pm.getReceiverInfo(cn, 0);
         } catch (PackageManager.NameNotFoundException nnfe) {
             String[] packages = pm
                     .currentToCanonicalPackageNames(new String[] {
                         cn.getPackageName()
                     });
             cn = new ComponentName(packages[0], cn.getClassName());
             try {
                 activityInfo = pm.getReceiverInfo(cn, 0);
             } catch (PackageManager.NameNotFoundException nnfe2) {
             }
         }

         return !(activityInfo == null);
     }
}
