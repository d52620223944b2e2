/*
 * Creates, caches and drives plugin widgets on the launcher's workspace, keyed by widget id. 2D
 * widgets are inflated from a layout in the plugin package and called by reflection. 3D widgets
 * come from a factory method on the plugin's entry class and are called through IGoWidget3D.
 * Widget records live in a GoWidgetRepository, and the two view maps act as caches:
 * createWidgetView and create3DView return a cached view if one exists, so recoverWidget and
 * recreateWidget remove the map entry before rebuilding. A view that cannot be built is replaced
 * by a preview image or an error view, which is cached too and later found by recoverWidget and
 * refreshErrorWidgets. Removal runs the release and delete commands before dropping the repository
 * record, because those steps look the record up by id.
 */
package com.elrilia.nextlauncher.gowidget;

import com.elrilia.util.ToastHelper;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.go.gl.ICleanup;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gowidget.core.IGoWidget3D;
import com.go.gowidget.core.WidgetCallback;
import com.elrilia.component.GLWidgetErrorView;
import com.elrilia.component.WidgetErrorView;
import com.elrilia.data.ItemInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ModelFlags;
import com.elrilia.gl.widget.ext.GLWidgetView;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherAppWidgetInfo;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.ScreenPanel.FullScreenView;
import com.elrilia.nextlauncher.lite.IconLoader;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.pref.font.PreferenceStore;
import com.elrilia.nextlauncher.scene.workspace.CellLayoutScene;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.workspace.CellLayout;
import com.elrilia.nextlauncher.workspace.Workspace;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.config.ReferralConfig;
import com.elrilia.util.AppUtils;
import com.elrilia.util.BaseHandler;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.MarketUrls;
import com.elrilia.util.ScreenUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GoWidgetManager implements ICleanup {
    private static String TAG = "GoWidgetManager";
    /**
     * Controls only whether sendCommand prints stack traces for exceptions thrown by plugins. The
     * exceptions are swallowed either way, so clearing this flag hides the traces but does not
     * change what happens.
     */
    public static boolean debug = true;

    /**
     * Holds the records that almost every method here looks up by id with getWidgetById. A null
     * lookup makes the public entry points return early. sendCommand writes an accepted theme back
     * through updateWidget.
     */
    GoWidgetRepository widgetData;

    /**
     * Bulk loader that holds this manager. syncWidgets and refreshErrorWidgets pass it snapshots
     * of records, and cleanup releases it before the widgets are cleared.
     */
    private WidgetDataHelper dataHelper = new WidgetDataHelper(this);

    /**
     * Bound to the application context and used only for the host's own layouts, the preview image
     * and the error view. Plugin layouts are inflated through an inflater built from the plugin's
     * own package context.
     */
    private LayoutInflater inflater;

    /**
     * Held weakly, so the manager does not keep the callback alive. create3DView gives the
     * callback's current target to each new 3D widget, and releaseWidget sets it to null on the
     * widget.
     */
    private WeakReference callbackRef;

    /**
     * The application object set by the constructor. Because it is not an Activity,
     * startConfigActivity must add FLAG_ACTIVITY_NEW_TASK to start another package's screen.
     */
    private Context context;

    // 2D widget views by widget id
    private ConcurrentHashMap widgetViews = new ConcurrentHashMap();

    // 3D widgets by widget id
    private ConcurrentHashMap widgets3D = new ConcurrentHashMap();

    // package contexts of loaded 3D widgets by widget id
    private ConcurrentHashMap packageContexts = new ConcurrentHashMap();

    /**
     * Prepared in the constructor. It carries the layout messages from sendLayoutMessage and is
     * exposed through getHandler.
     */
    private WidgetHandler handler = new WidgetHandler(this);

    /**
     * Every construction overwrites this field, and cleanup does not clear it.
     */
    private static GoWidgetManager sInstance;

    /**
     * The manager the launcher activity created last, or null before it exists.
     */
    public static GoWidgetManager getInstance() {
        return sInstance;
    }

    /**
     * Registers the new object as the shared instance before anything else, so getInstance returns
     * it even while the remaining setup is running. The repository passed in becomes widgetData.
     */
    public GoWidgetManager(GoWidgetRepository goWidgetManager2) {
        sInstance = this;
        this.handler.prepare();
        this.context = LauncherApplication.getInstance();
        this.inflater = LayoutInflater.from(this.context);
        this.widgetData = goWidgetManager2;
    }

    /**
     * Only ids strictly below -100 count as reserved. For example, -101 is reserved, while -100, 0
     * and any positive id are not.
     */
    public static boolean isReservedId(int id) {
        return id < -100;
    }

    /**
     * Starts the plugin's own activity with the add bundle as extras. A failure is only logged, so
     * the caller, addWidget, cannot tell whether the screen opened.
     */
    private void startConfigActivity(Bundle bundle, String packageName, String className) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(packageName, className);
            intent.putExtras(bundle);
            this.context.startActivity(intent);
        } catch (Exception e) {
            Log.i("widgetChooser", "startConfigActivity error: " + packageName + "." + className);
        }
    }

    /**
     * Short form with themeId 0 and no argument. A start command sent this way builds a fresh
     * Bundle.
     */
    void sendCommand(GoWidgetBaseInfo goWidgetBaseInfo, int command) {
        sendCommand(goWidgetBaseInfo, command, 0, null);
    }

    /**
     * Dispatches a command to the widget: 0 start, 1 stop, 2 delete, 3 remove, 4 resume (2D only),
     * 5 pause (2D only), 6 apply theme, 7 enter, 8 leave.
     */
    void sendCommand(GoWidgetBaseInfo goWidgetBaseInfo, int command, int themeId, Object arg) {
        // 3D widgets are called through the IGoWidget3D interface, and 2D views through reflection
        // in the else branch. In both, a missing map entry or an error view makes the command a
        // silent no-op.
        if (goWidgetBaseInfo.is3d) {
            IGoWidget3D widget = (IGoWidget3D) this.widgets3D.get(Integer.valueOf(goWidgetBaseInfo.widgetId));
            if (widget != null) {
                GLView contentView = widget.getContentView();
                if (contentView != null && !(contentView instanceof GLWidgetErrorView)) {
                    switch (command) {
                        case 0:
                            try {
                                // When the caller passes a Bundle, that same object is written
                                // into, so its id, type and layout keys are overwritten. Any other
                                // argument gets a new Bundle.
                                Bundle bundle = (arg == null || !(arg instanceof Bundle)) ? new Bundle() : (Bundle) arg;
                                bundle.putInt("gowidget_Id", goWidgetBaseInfo.widgetId);
                                bundle.putInt("gowidget_type", goWidgetBaseInfo.type);
                                bundle.putString("gowidget_layout", goWidgetBaseInfo.layout);
                                widget.onStart(bundle);
                            } catch (Exception e) {
                                if (debug) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 1:
                            try {
                                widget.onStop();
                            } catch (Exception e) {
                                if (debug) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 2:
                            try {
                                widget.onDelete();
                            } catch (Exception e) {
                                if (debug) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 3:
                            try {
                                widget.onRemove();
                            } catch (Exception e) {
                                if (debug) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 6:
                            try {
                                if (arg != null && (arg instanceof String)) {
                                    String themeName = (String) arg;
                                    Bundle themeBundle = new Bundle();
                                    themeBundle.putString("gowidget_theme", themeName);
                                    themeBundle.putInt("gowidget_themeid", themeId);
                                    themeBundle.putInt("gowidget_Id", goWidgetBaseInfo.widgetId);
                                    themeBundle.putInt("gowidget_type", goWidgetBaseInfo.type);
                                    // The saved theme is written only when the widget accepts it
                                    // and the name or the id differs from what is stored.
                                    // Reapplying the same theme writes nothing. A non-String arg
                                    // is ignored.
                                    if (Boolean.valueOf(widget.onApplyTheme(themeBundle)) && (!themeName.equals(goWidgetBaseInfo.theme) || themeId != goWidgetBaseInfo.themeId)) {
                                        goWidgetBaseInfo.theme = themeName;
                                        goWidgetBaseInfo.themeId = themeId;
                                        this.widgetData.updateWidget(goWidgetBaseInfo);
                                    }
                                }
                            } catch (Exception e) {
                                if (debug) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        // enterState changes only after the widget call returns. A widget that
                        // throws keeps its previous state; 1 follows onEnter and 2 follows
                        // onLeave.
                        case 7:
                            try {
                                widget.onEnter();
                                goWidgetBaseInfo.enterState = 1;
                            } catch (Exception e) {
                                if (debug) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 8:
                            try {
                                widget.onLeave();
                                goWidgetBaseInfo.enterState = 2;
                            } catch (Exception e) {
                                if (debug) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        // The 3D branch has no cases for 4 and 5, so resume and pause reach only
                        // 2D widgets.
                        default:
                            break;
                    }
                }
            }
        } else {
            // Each method is looked up by name on the view's runtime class. getMethod finds only
            // public methods, so a plugin view must declare them public. A missing method throws
            // NoSuchMethodException, and the catch absorbs it.
            View view = (View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId));
            if (view != null && !(view instanceof WidgetErrorView)) {
                switch (command) {
                    case 0:
                        try {
                            // Start takes a Bundle, while every other reflective call here takes
                            // the widget id as an int.
                            Method method = view.getClass().getMethod("onStart", Bundle.class);
                            Bundle bundle = (arg == null || !(arg instanceof Bundle)) ? new Bundle() : (Bundle) arg;
                            bundle.putInt("gowidget_Id", goWidgetBaseInfo.widgetId);
                            bundle.putInt("gowidget_type", goWidgetBaseInfo.type);
                            bundle.putString("gowidget_layout", goWidgetBaseInfo.layout);
                            method.invoke(view, bundle);
                        } catch (Exception e) {
                            if (debug) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        try {
                            view.getClass().getMethod("onStop").invoke(view);
                        } catch (Exception e) {
                            if (debug) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 2:
                        try {
                            view.getClass().getMethod("onDelete", int.class).invoke(view, goWidgetBaseInfo.widgetId);
                        } catch (Exception e) {
                            if (debug) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 3:
                        try {
                            view.getClass().getMethod("onRemove", int.class).invoke(view, goWidgetBaseInfo.widgetId);
                        } catch (Exception e) {
                            if (debug) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 4:
                        try {
                            view.getClass().getMethod("onResume", int.class).invoke(view, goWidgetBaseInfo.widgetId);
                        } catch (Exception e) {
                            if (debug) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 5:
                        try {
                            view.getClass().getMethod("onPause", int.class).invoke(view, goWidgetBaseInfo.widgetId);
                        } catch (Exception e) {
                            if (debug) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 6:
                        try {
                            if (arg != null && (arg instanceof String)) {
                                String themeName = (String) arg;
                                Method applyThemeMethod = view.getClass().getMethod("onApplyTheme", Bundle.class);
                                Bundle themeBundle = new Bundle();
                                themeBundle.putString("gowidget_theme", themeName);
                                themeBundle.putInt("gowidget_themeid", themeId);
                                themeBundle.putInt("gowidget_Id", goWidgetBaseInfo.widgetId);
                                themeBundle.putInt("gowidget_type", goWidgetBaseInfo.type);
                                // invoke returns a boxed Boolean, which is unboxed here. A null
                                // result throws on unboxing and lands in the catch, so nothing is
                                // written back.
                                if ((Boolean) applyThemeMethod.invoke(view, themeBundle) && (!themeName.equals(goWidgetBaseInfo.theme) || themeId != goWidgetBaseInfo.themeId)) {
                                    goWidgetBaseInfo.theme = themeName;
                                    goWidgetBaseInfo.themeId = themeId;
                                    this.widgetData.updateWidget(goWidgetBaseInfo);
                                }
                            }
                        } catch (Exception e) {
                            if (debug) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 7:
                        try {
                            view.getClass().getMethod("onEnter", int.class).invoke(view, goWidgetBaseInfo.widgetId);
                            goWidgetBaseInfo.enterState = 1;
                        } catch (Exception e) {
                            if (debug) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 8:
                        try {
                            view.getClass().getMethod("onLeave", int.class).invoke(view, goWidgetBaseInfo.widgetId);
                            goWidgetBaseInfo.enterState = 2;
                        } catch (Exception e) {
                            if (debug) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void addWidgetToWorkspace(GoWidgetBaseInfo goWidgetBaseInfo, boolean persist, int screen, int minWidth, int minHeight, Bundle bundle, AppWidgetProviderInfo appWidgetProviderInfo, ItemInfo itemInfo, int index) {
        // Copies the target cell, span and pixel frame from itemInfo. The page comes from the
        // screen argument, which addWidgetFromBundle reads as gowidget_add_screen, or -1 when that
        // key is absent.
        LauncherAppWidgetInfo launcherAppWidgetInfo = new LauncherAppWidgetInfo(goWidgetBaseInfo.widgetId);
        launcherAppWidgetInfo.index = screen;
        launcherAppWidgetInfo.cellX = itemInfo.cellX;
        launcherAppWidgetInfo.cellY = itemInfo.cellY;
        launcherAppWidgetInfo.spanX = itemInfo.spanX;
        launcherAppWidgetInfo.spanY = itemInfo.spanY;
        launcherAppWidgetInfo.left = itemInfo.left;
        launcherAppWidgetInfo.top = itemInfo.top;
        launcherAppWidgetInfo.width = itemInfo.width;
        launcherAppWidgetInfo.height = itemInfo.height;
        launcherAppWidgetInfo.layoutType = itemInfo.layoutType;
        // The record is added before the page is checked, so the failure paths below must undo it
        // with removeWidget.
        GoWidgetRepository manager = LauncherApplication.getDataManager().getGoWidgetManager();
        boolean added = manager.addWidget(goWidgetBaseInfo, persist);
        WorkspaceScene workspaceScene;
        Workspace workspace;
        // When ModelFlags.getModel() is true, the scene workspace is used; otherwise the classic
        // one is used. Layer 1 is cast to the matching workspace type in both cases.
        if (!ModelFlags.getModel()) {
            workspace = (Workspace) LauncherApplication.getLauncherHost().getLayer(1);
            // If no page exists at that index, or the repository refused the add, the record is
            // removed again and nothing is placed.
            if (((CellLayout) workspace.getChildAt(launcherAppWidgetInfo.index)) == null || !added) {
                manager.removeWidget(launcherAppWidgetInfo.widgetId);
                return;
            }
            workspaceScene = null;
        } else {
            workspaceScene = (WorkspaceScene) LauncherApplication.getLauncherHost().getLayer(1);
            if (((CellLayoutScene) workspaceScene.getChildAt(launcherAppWidgetInfo.index)) == null || !added) {
                manager.removeWidget(launcherAppWidgetInfo.widgetId);
                return;
            }
            workspace = null;
        }
        // Stores the provider's component on the launcher item, next to its cell data.
        launcherAppWidgetInfo.widgetIntent = new Intent();
        launcherAppWidgetInfo.widgetIntent.setComponent(appWidgetProviderInfo.provider);
        if (goWidgetBaseInfo.is3d) {
            // create3DView finds the record by id in widgetData. Without a matching 3D record the
            // result is null, and the item is neither stored nor placed.
            GLView view = create3DView(launcherAppWidgetInfo.widgetId);
            if (view != null) {
                view.setTag(launcherAppWidgetInfo);
                // Only when persist is true is the item persisted in the item model. Otherwise it is
                // only placed on screen.
                if (persist) {
                    LauncherApplication.getDataManager().getWorkspaceStore().addItemToScreen(launcherAppWidgetInfo, launcherAppWidgetInfo.index, launcherAppWidgetInfo.cellX, launcherAppWidgetInfo.cellY);
                }
                if (ModelFlags.getModel()) {
                    workspaceScene.addInScreen(view, launcherAppWidgetInfo, null, index);
                } else {
                    workspace.addInScreen(view, launcherAppWidgetInfo, null, index);
                }
                startWidgetWithArgs(launcherAppWidgetInfo.widgetId, bundle);
            }
        }
    }

    private String ensureCacheDir(String packageName) {
        // Builds a per-package folder under the app's private "cache" directory. For package a.b.c
        // the path ends in /widgets/a.b.c. The folder is created only when missing.
        String path = this.context.getDir("cache", Context.MODE_PRIVATE).getAbsolutePath() + "/widgets/" + packageName;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    // Older versions of the switch widget are not supported on API 11+
    private boolean isCompatible(String packageName) {
        // Numbers for the one package checked: on API 11 or later, versionCode 13 gives false and
        // 14 gives true. A package that is not installed, an older platform, and every other
        // package all give true.
        if (packageName.equals("com.gau.go.launcherex.gowidget.switchwidget")) {
            PackageManager packageManager = this.context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    return packageManager.getPackageInfo(packageName, 0).versionCode >= 14;
                } catch (PackageManager.NameNotFoundException e) {
                    return true;
                }
            }
            return true;
        }
        return true;
    }

    private void applySavedTheme(GoWidgetBaseInfo goWidgetBaseInfo) {
        // Sends the stored theme and themeId as an apply-theme command. sendCommand then drops it
        // for error views, so only a working widget receives it.
        if (hasCustomTheme(goWidgetBaseInfo)) {
            sendCommand(goWidgetBaseInfo, 6, goWidgetBaseInfo.themeId, goWidgetBaseInfo.theme);
        }
    }

    private boolean hasCustomTheme(GoWidgetBaseInfo goWidgetBaseInfo) {
        // True unless the record is null or has nothing beyond the default theme, meaning the
        // theme is null or the launcher's own package and themeId is -1. For example, theme null
        // with themeId 3 gives true, and any other theme name with -1 also gives true.
        return (goWidgetBaseInfo == null || ((goWidgetBaseInfo.theme == null || goWidgetBaseInfo.theme.equals("com.elrilia.nextlauncher")) && goWidgetBaseInfo.themeId == -1)) ? false : true;
    }

    void onPreviewClick(GoWidgetBaseInfo goWidgetBaseInfo) {
        // Only recommended placeholders react to a click. A click on any other preview does
        // nothing.
        if (goWidgetBaseInfo == null || !goWidgetBaseInfo.isRecommend) {
            return;
        }
        String packageName = goWidgetBaseInfo.packageName;
        if (packageName == null) {
            return;
        }
        // If the package is installed, the two pet packages open the widget picker, a few listed
        // packages are launched directly, and every other package shows a loading toast and sends
        // a message. Afterwards, every installed case sends the record in a message whose target
        // depends on ModelFlags.getModel().
        if (AppUtils.isPackageInstalled(this.context, packageName)) {
            if (!packageName.equals("com.elrilia.nextlauncher.widget.pet.rocket") && !packageName.equals("com.elrilia.nextlauncher.widget.pet.rabbit")) {
                if ("com.mx.browser".equals(packageName) || "com.evrotia.browser".equals(packageName) || "com.gau.go.toucherpro".equals(packageName)) {
                    AppUtils.launchPackage(this.context, packageName);
                } else {
                    ToastHelper.show(R.string.tips_widget_loading);
                    LauncherApplication.sendMessage(-1, this, 2003, 0, new Object[]{null});
                }
            } else {
                LayerManager.getInstance().showWidgetPick(4);
            }
            if (ModelFlags.getModel()) {
                LauncherApplication.sendMessage(307, this, 1145, 0, new Object[]{goWidgetBaseInfo});
            } else {
                LauncherApplication.sendMessage(1, this, 1145, 0, new Object[]{goWidgetBaseInfo});
            }
        } else {
            // If the package is not installed, the market link is computed first. Listed packages
            // then take their own path: they remove the placeholder, report, and open their own
            // link. Any other package goes to the recommend manager. If that manager does not
            // handle the click, a custom channel opens market detail and every other channel opens
            // url.
            String url = MarketUrls.getMarketUrl(packageName);
            if (packageName.equals("com.gau.go.launcherex.gowidget.weatherwidget") && LiteConfig.isLite) {
                IconLoader.showWeatherRecommend(this.context);
            } else if (packageName.equals("facebook.share")) {
                if (ModelFlags.getModel()) {
                    IconLoader.showFacebookShare((LauncherSceneActivity) LauncherApplication.getLauncherHost());
                } else {
                    IconLoader.showFacebookShare((LauncherActivity) LauncherApplication.getLauncherHost());
                }
                PreferenceStore.putBoolean("share", false);
                LauncherApplication.sendMessage(26, this, 2018, 0, (Object[]) null);
            } else {
                // This branch only changes url and removes the placeholder. It does not return, so
                // the click still ends in the generic fallback at the bottom, which opens this
                // url.
                if (packageName.equals("com.evrotia.browser")) {
                    if (LiteConfig.isLite) {
                        url = "market://details?id=com.evrotia.browser&referrer=utm_source%3Dnextlauncher%26utm_medium%3Dhyperlink%26utm_campaign%3DdestopiconAD";
                    } else if (DeviceInfo.getUidAsInt(this.context) == 201) {
                        url = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
                    } else {
                        url = "market://details?id=" + packageName;
                    }
                    // These removals find the workspace item through the 2D view cached for this
                    // id, whose tag holds the GL view that the workspace holds.
                    if (ModelFlags.getModel()) {
                        ((WorkspaceScene) LauncherApplication.getLauncherHost().getLayer(1)).removeItem(((View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId))).getTag(R.id.tag_glwidgetview));
                    } else {
                        ((Workspace) LauncherApplication.getLauncherHost().getLayer(1)).removeItem(((View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId))).getTag(R.id.tag_glwidgetview));
                    }
                }
                // This is a separate if, not part of the else-if chain. For this package the chain
                // below still runs and ends in the generic fallback after the report and removal.
                if (packageName.equals("com.elrilia.magicwidget")) {
                    StatsReporter.report(this.context, "a000", "3712638", "269", "");
                    if (ModelFlags.getModel()) {
                        ((WorkspaceScene) LauncherApplication.getLauncherHost().getLayer(307)).removeItem(((View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId))).getTag(R.id.tag_glwidgetview));
                    } else {
                        ((Workspace) LauncherApplication.getLauncherHost().getLayer(1)).removeItem(((View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId))).getTag(R.id.tag_glwidgetview));
                    }
                }
                // Each else-if branch from here removes the placeholder, reports, and opens its
                // own link. Because it is an else-if, the generic fallback at the end is skipped.
                if (packageName.equals("com.evrotia.goscreenlock") && LiteConfig.isLite) {
                    StatsReporter.report(this.context, "a000", "2380427", "923", "");
                    if (ModelFlags.getModel()) {
                        ((WorkspaceScene) LauncherApplication.getLauncherHost().getLayer(307)).removeItem(((View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId))).getTag(R.id.tag_glwidgetview));
                    } else {
                        ((Workspace) LauncherApplication.getLauncherHost().getLayer(1)).removeItem(((View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId))).getTag(R.id.tag_glwidgetview));
                    }
                    AppUtils.openPlayStoreUrl(this.context, "market://details?id=com.evrotia.goscreenlock&referrer=utm_source%3DNextLauncherWidget%26utm_medium%3Dbanner%26utm_campaign%3DGOAPP");
                } else if (packageName.equals("com.mx.browser") && LiteConfig.isLite) {
                    StatsReporter.report(this.context, "a000", "5380697", "562", "");
                    if (ModelFlags.getModel()) {
                        ((WorkspaceScene) LauncherApplication.getLauncherHost().getLayer(307)).removeItem(((View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId))).getTag(R.id.tag_glwidgetview));
                    } else {
                        ((Workspace) LauncherApplication.getLauncherHost().getLayer(1)).removeItem(((View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId))).getTag(R.id.tag_glwidgetview));
                    }
                    AppUtils.openPlayStoreUrl(this.context, "market://details?id=com.mx.browser&referrer=utm_source%3D3GGo%26utm_medium%3D3GGoDestop%26utm_term%3Dmaxthon_browser%26utm_content%3DScreen0%26utm_campaign%3D6200889000");
                } else if (packageName.equals("com.dianxinos.optimizer.duplay")) {
                    if (ModelFlags.getModel()) {
                        ((WorkspaceScene) LauncherApplication.getLauncherHost().getLayer(307)).removeItem(((View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId))).getTag(R.id.tag_glwidgetview));
                    } else {
                        ((Workspace) LauncherApplication.getLauncherHost().getLayer(1)).removeItem(((View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId))).getTag(R.id.tag_glwidgetview));
                    }
                    IconLoader.openAdLink(this.context, ReferralConfig.referralSource, ReferralConfig.referralTag, "http://app.appsflyer.com/com.dianxinos.optimizer.duplay?pid=3G");
                } else if (packageName.equals("com.elrilia.nextlauncher.widget.pet.rabbit")) {
                    if (ModelFlags.getModel()) {
                        ((WorkspaceScene) LauncherApplication.getLauncherHost().getLayer(307)).removeItem(((View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId))).getTag(R.id.tag_glwidgetview));
                    } else {
                        ((Workspace) LauncherApplication.getLauncherHost().getLayer(1)).removeItem(((View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId))).getTag(R.id.tag_glwidgetview));
                    }
                    StatsReporter.report(this.context, "a000", "8929142", "925", "");
                    AppUtils.openPlayStoreUrl(this.context, MarketUrls.getMarketUrlForWidget(packageName));
                } else if (packageName.equals("com.elrilia.nextlauncher.widget.pet.rocket")) {
                    if (ModelFlags.getModel()) {
                        ((WorkspaceScene) LauncherApplication.getLauncherHost().getLayer(307)).removeItem(((View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId))).getTag(R.id.tag_glwidgetview));
                    } else {
                        ((Workspace) LauncherApplication.getLauncherHost().getLayer(1)).removeItem(((View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId))).getTag(R.id.tag_glwidgetview));
                    }
                    StatsReporter.report(this.context, "a000", "8929141", "924", "");
                    AppUtils.openPlayStoreUrl(this.context, MarketUrls.getMarketUrlForWidget(packageName));
                } else if (!LauncherApplication.getRecommendManager().handleClick(packageName)) {
                    if (DeviceInfo.isCustomChannel(DeviceInfo.getUidAsInt(this.context))) {
                        AppUtils.gotoMarketDetail(this.context, packageName);
                    } else {
                        AppUtils.openPlayStoreUrl(this.context, url);
                    }
                }
            }
        }
    }

    private View createPreviewView(GoWidgetBaseInfo goWidgetBaseInfo) {
        ImageView imageView = null;
        // Returns null for a null record or a previewResId of 0 or less. createWidgetView then
        // falls back to the error view.
        if (goWidgetBaseInfo != null && goWidgetBaseInfo.previewResId > 0) {
            String packageName = goWidgetBaseInfo.packageName;
            imageView = (ImageView) this.inflater.inflate(R.layout.favorite_widget, null, false);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (AppUtils.isPackageInstalled(this.context, packageName) && LiteConfig.isLite) {
                Resources resources = this.context.getResources();
                // In lite builds with the package installed, a dark variant is looked up by the
                // resource's full name plus _dark. For example, pkg:drawable/w_clock is tried as
                // pkg:drawable/w_clock_dark. getIdentifier returns 0 when that name does not
                // exist, and the plain preview is used instead.
                int identifier = resources.getIdentifier(resources.getResourceName(goWidgetBaseInfo.previewResId) + "_dark", "drawable", null);
                if (identifier > 0) {
                    imageView.setImageResource(identifier);
                } else {
                    imageView.setImageResource(goWidgetBaseInfo.previewResId);
                }
            } else {
                imageView.setImageResource(goWidgetBaseInfo.previewResId);
            }
            // The record is kept as the view's tag, and the click listener is given this manager
            // and the record.
            imageView.setTag(goWidgetBaseInfo);
            imageView.setOnClickListener(new WidgetClickListener(this, goWidgetBaseInfo));
        }
        return imageView;
    }

    // Replaces an error or preview view with the real widget, if it can now be created
    boolean recoverWidget(GoWidgetBaseInfo goWidgetBaseInfo) {
        if (goWidgetBaseInfo == null) {
            return false;
        }
        if (goWidgetBaseInfo.is3d) {
            IGoWidget3D widget = (IGoWidget3D) this.widgets3D.get(Integer.valueOf(goWidgetBaseInfo.widgetId));
            if (widget != null) {
                GLView contentView = widget.getContentView();
                if (contentView != null && contentView instanceof GLWidgetErrorView) {
                    // The entry is removed first because create3DView returns the cached content
                    // when one exists. Without the removal it would hand back the same error view.
                    this.widgets3D.remove(Integer.valueOf(goWidgetBaseInfo.widgetId));
                    // A full-screen widget sits inside a FullScreenView wrapper. In that case the
                    // wrapper is swapped inside its cell layout; otherwise the content itself is
                    // swapped.
                    GLViewGroup glParent = (GLViewGroup) contentView.getGLParent();
                    if (glParent == null) {
                        // A detached error view has nothing to swap. The cache entry is already
                        // gone, so the next create3DView builds a fresh widget. This path returns
                        // true without a start command.
                        return true;
                    }
                    if (glParent instanceof FullScreenView) {
                        GLViewGroup cellParent = (GLViewGroup) glParent.getGLParent();
                        if (cellParent != null && cellParent instanceof CellLayout) {
                            GLView view = create3DView(goWidgetBaseInfo.widgetId);
                            ((CellLayout) cellParent).transferView(glParent, view);
                        } else if (cellParent != null && cellParent instanceof CellLayoutScene) {
                            GLView view = create3DView(goWidgetBaseInfo.widgetId);
                            ((CellLayoutScene) cellParent).replaceChild(glParent, view);
                        }
                    } else if (glParent instanceof CellLayout) {
                        GLView view = create3DView(goWidgetBaseInfo.widgetId);
                        ((CellLayout) glParent).transferView(contentView, view);
                    } else if (glParent instanceof CellLayoutScene) {
                        GLView view = create3DView(goWidgetBaseInfo.widgetId);
                        ((CellLayoutScene) glParent).replaceChild(contentView, view);
                    }
                    // The start is sent after the swap, so sendCommand finds the new widget that
                    // create3DView cached.
                    sendCommand(goWidgetBaseInfo, 0);
                    return true;
                }
            }
        } else if (goWidgetBaseInfo.isRecommend) {
            // A recommended placeholder becomes a real widget once its package is installed.
            LauncherScreen launcher = LauncherApplication.getLauncherHost();
            if (launcher != null && AppUtils.isPackageInstalled(this.context, goWidgetBaseInfo.packageName)) {
                ArrayList widgetInfos = LauncherApplication.getWidgetListManager().getWidgets();
                providers:
                for (WidgetInfo widgetInfo : new ArrayList<WidgetInfo>(widgetInfos)) {
                    if (goWidgetBaseInfo.packageName.equals(widgetInfo.providerInfo.provider.getPackageName())) {
                        Iterator iterator = LauncherApplication.getWidgetListManager().getStyles(widgetInfo).iterator();
                        WidgetStyle widgetStyle;
                        do {
                            if (!iterator.hasNext()) {
                                continue providers;
                            }
                            widgetStyle = (WidgetStyle) iterator.next();
                        } while (widgetStyle.styleType != goWidgetBaseInfo.type);
                        // The 2D placeholder view stores, as a tag, the GL view that the workspace
                        // actually holds. The position and ItemInfo are taken from that GL view.
                        GLView tag = (GLView) ((View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId))).getTag(R.id.tag_glwidgetview);
                        goWidgetBaseInfo.is3d = true;
                        GLViewGroup glParent = (GLViewGroup) tag.getGLParent();
                        // The new widget is added at the old view's position, and the old one is
                        // then removed so the new one takes its slot. The position is -1 when
                        // detached. When wrapped in a FullScreenView, the wrapper's position is
                        // used and the wrapper becomes the item removed; otherwise the view's own
                        // position is used.
                        int index;
                        if (glParent == null) {
                            index = -1;
                        } else if (glParent instanceof FullScreenView) {
                            index = ModelFlags.getModel() ? ((CellLayoutScene) glParent.getGLParent()).indexOfChild(glParent)
                                    : ((CellLayout) glParent.getGLParent()).indexOfChild(glParent);
                            tag = glParent;
                        } else {
                            index = ModelFlags.getModel() ? ((CellLayoutScene) glParent).indexOfChild(tag)
                                    : ((CellLayout) glParent).indexOfChild(tag);
                        }
                        // If the style names a setting activity, addWidget only opens that
                        // activity. The placeholder is removed in either case.
                        addWidget(widgetInfo, widgetStyle, (ItemInfo) tag.getTag(), index);
                        if (ModelFlags.getModel()) {
                            ((WorkspaceScene) launcher.getLayer(1)).removeItem((Object) tag);
                        } else {
                            ((Workspace) launcher.getLayer(1)).removeItem((Object) tag);
                        }
                        return true;
                    }
                }
            }
        } else {
            View view = (View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId));
            // An ImageView here is the preview that createPreviewView caches. Both previews and
            // error views are retried.
            if (view != null && (view instanceof WidgetErrorView || view instanceof ImageView)) {
                // Removed before createWidgetView is called, because that method returns the
                // cached view.
                this.widgetViews.remove(Integer.valueOf(goWidgetBaseInfo.widgetId));
                GLWidgetView gLWidgetView = (GLWidgetView) view.getTag(R.id.tag_glwidgetview);
                GLViewGroup glParent = (GLViewGroup) gLWidgetView.getGLParent();
                if (glParent != null && glParent instanceof CellLayout) {
                    View newView = createWidgetView(goWidgetBaseInfo.widgetId);
                    ((CellLayout) glParent).transferViewAnimated(gLWidgetView, newView, null);
                } else if (glParent != null && glParent instanceof CellLayoutScene) {
                    View newView = createWidgetView(goWidgetBaseInfo.widgetId);
                    ((CellLayoutScene) glParent).replaceWidgetView(gLWidgetView, newView, null);
                }
                sendCommand(goWidgetBaseInfo, 0);
                return true;
            }
        }
        // Returns false when there was nothing to recover. This covers a null record, a 3D widget
        // that is not an error view, a placeholder whose package is missing or has no matching
        // style, and a working 2D view.
        return false;
    }

    private void deleteWidget(int widgetId) {
        // Needs the record to dispatch the delete command. This is why removeWidget drops the
        // record from the repository last.
        GoWidgetBaseInfo info = this.widgetData.getWidgetById(widgetId);
        if (info == null) {
            return;
        }
        sendCommand(info, 2);
    }

    public WidgetCallback getCallback() {
        // Returns null when no callback was set, it was cleared, or its target has been collected.
        if (this.callbackRef != null) {
            return (WidgetCallback) this.callbackRef.get();
        }
        return null;
    }

    /**
     * Collects the content views of 3D widgets whose package appears in packages, and skips 2D
     * widgets. A package listed twice adds the same view twice; for example, ["a","a"] with one 3D
     * widget from a gives two entries.
     */
    public ArrayList getContentViews(ArrayList packages) {
        ArrayList views = new ArrayList();
        ArrayList infos = this.widgetData.getWidgets();
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            GoWidgetBaseInfo info = (GoWidgetBaseInfo) infos.get(i);
            if (info != null && info.packageName != null) {
                int count = packages.size();
                for (int j = 0; j < count; j++) {
                    if (((String) packages.get(j)).equals(info.packageName) && info.is3d) {
                        IGoWidget3D widget = (IGoWidget3D) this.widgets3D.get(info.widgetId);
                        if (widget != null) {
                            views.add(widget.getContentView());
                        }
                    }
                }
            }
        }
        return views;
    }

    public void startWidgetWithArgs(int widgetId, Bundle bundle) {
        // Starts the widget with the caller's bundle. The themeId of -1 plays no part in a start.
        GoWidgetBaseInfo info = this.widgetData.getWidgetById(widgetId);
        if (info == null) {
            return;
        }
        sendCommand(info, 0, -1, bundle);
    }

    public void sendLayoutMessage(GLViewGroup gLViewGroup, boolean redraw) {
        if (gLViewGroup == null) {
            return;
        }
        // redraw selects MSG_LAYOUT_AND_DRAW, otherwise MSG_LAYOUT. A null group sends nothing.
        int what = redraw ? WidgetHandler.MSG_LAYOUT_AND_DRAW : WidgetHandler.MSG_LAYOUT;
        this.handler.obtainLayoutMessage(what, gLViewGroup).sendToTarget();
    }

    public void setCallback(WidgetCallback widgetCallback) {
        if (widgetCallback != null) {
            // Only widgets created after this call receive the new target. Existing 3D widgets
            // keep the object they were given when create3DView made them.
            this.callbackRef = new WeakReference(widgetCallback);
        } else {
            this.callbackRef = null;
        }
    }

    void recreateWidget(GoWidgetBaseInfo goWidgetBaseInfo) {
        // Unlike recoverWidget, this rebuilds the widget even when it works. The cache entry is
        // removed first for the same reason.
        if (goWidgetBaseInfo.is3d) {
            IGoWidget3D widget = (IGoWidget3D) this.widgets3D.get(Integer.valueOf(goWidgetBaseInfo.widgetId));
            if (widget != null) {
                this.widgets3D.remove(Integer.valueOf(goWidgetBaseInfo.widgetId));
                GLView contentView = widget.getContentView();
                GLViewGroup glParent = (GLViewGroup) contentView.getGLParent();
                if (glParent != null) {
                    if (glParent instanceof FullScreenView) {
                        GLViewGroup cellParent = (GLViewGroup) glParent.getGLParent();
                        if (cellParent != null && cellParent instanceof CellLayout) {
                            GLView view = create3DView(goWidgetBaseInfo.widgetId);
                            ((CellLayout) cellParent).transferView(glParent, view);
                        } else if (cellParent != null && cellParent instanceof CellLayoutScene) {
                            GLView view = create3DView(goWidgetBaseInfo.widgetId);
                            ((CellLayoutScene) cellParent).replaceChild(glParent, view);
                        }
                    } else if (glParent instanceof CellLayout) {
                        GLView view = create3DView(goWidgetBaseInfo.widgetId);
                        ((CellLayout) glParent).transferView(contentView, view);
                    } else if (glParent instanceof CellLayoutScene) {
                        GLView view = create3DView(goWidgetBaseInfo.widgetId);
                        ((CellLayoutScene) glParent).replaceChild(contentView, view);
                    }
                }
            }
            // The start is sent even when no 3D widget was cached. sendCommand then reaches either
            // the new widget or nothing.
            sendCommand(goWidgetBaseInfo, 0);
            return;
        }
        // A 2D widget with no cached view is left as it is, and no start is sent.
        View widgetView = (View) this.widgetViews.get(Integer.valueOf(goWidgetBaseInfo.widgetId));
        if (widgetView == null) {
            return;
        }
        this.widgetViews.remove(Integer.valueOf(goWidgetBaseInfo.widgetId));
        // The tag holds the GL view that hosts the 2D view. If that view has no cell layout
        // parent, only the cache entry is dropped, so the next createWidgetView builds a new view.
        GLWidgetView gLWidgetView = (GLWidgetView) widgetView.getTag(R.id.tag_glwidgetview);
        GLViewGroup glParent = (GLViewGroup) gLWidgetView.getGLParent();
        if (glParent != null && glParent instanceof CellLayout) {
            View newView = createWidgetView(goWidgetBaseInfo.widgetId);
            ((CellLayout) glParent).transferViewAnimated(gLWidgetView, newView, null);
        } else if (glParent != null && glParent instanceof CellLayoutScene) {
            View newView = createWidgetView(goWidgetBaseInfo.widgetId);
            ((CellLayoutScene) glParent).replaceWidgetView(gLWidgetView, newView, null);
        }
        sendCommand(goWidgetBaseInfo, 0);
    }

    void applyTheme(GoWidgetBaseInfo goWidgetBaseInfo, String themeName) {
        if (goWidgetBaseInfo == null) {
            return;
        }
        // Passes themeId -1. The theme is written back only when the name differs from the stored
        // one or the stored id is not -1.
        sendCommand(goWidgetBaseInfo, 6, -1, themeName);
    }

    public void addWidget(WidgetInfo widgetInfo, WidgetStyle widgetStyle, ItemInfo itemInfo, int index) {
        GoWidgetRepository manager = LauncherApplication.getDataManager().getGoWidgetManager();
        AppWidgetProviderInfo appWidgetProviderInfo = widgetInfo.providerInfo;
        String packageName = appWidgetProviderInfo.provider.getPackageName();
        // The provider info is changed in place: its minimum sizes become the style's dp values
        // converted to pixels.
        appWidgetProviderInfo.minHeight = ScreenUtil.dpToPx(widgetStyle.minHeight);
        appWidgetProviderInfo.minWidth = ScreenUtil.dpToPx(widgetStyle.minWidth);
        Bundle bundle = new Bundle();
        // Takes a temporary id from the repository. registerWidget keeps such ids away from the
        // ids of the default workspace.
        int newId = manager.allocateTempId();
        bundle.putBoolean("gowidget_add_to_screen", true);
        bundle.putInt("gowidget_Id", newId);
        bundle.putInt("gowidget_default_culumn", widgetStyle.column);
        bundle.putInt("gowidget_default_row", widgetStyle.row);
        bundle.putInt("gowidget_type", widgetStyle.styleType);
        bundle.putString("gowidget_layout", widgetStyle.layoutId);
        bundle.putParcelable("gowidget_provider", appWidgetProviderInfo);
        bundle.putBoolean("gowidget_is3d", widgetInfo.is3D);
        // The page index from the item. addWidgetFromBundle reads it back as gowidget_add_screen.
        bundle.putInt("gowidget_add_screen", itemInfo.index);
        bundle.putInt("gowidget_prototype", 0);
        // configure is set only when the style names a config class.
        if (!widgetStyle.configName.equals("")) {
            appWidgetProviderInfo.configure = new ComponentName(packageName, widgetStyle.configName);
        }
        // With no setting activity, the widget is added and persisted at once. Otherwise the
        // plugin's setting activity is started with the bundle plus the host package, and nothing
        // is added here.
        if (TextUtils.isEmpty(widgetStyle.settingName)) {
            addWidgetFromBundle(bundle, true, itemInfo, index);
            return;
        }
        bundle.putString("gowidget_host", this.context.getPackageName());
        startConfigActivity(bundle, packageName, widgetStyle.settingName);
    }

    public boolean addWidgetFromBundle(Bundle bundle, boolean persist, ItemInfo itemInfo, int index) {
        int minWidth;
        int minHeight = 0;
        // Returns false only for a null bundle. Any other bundle gives true, even when
        // addWidgetToWorkspace later places nothing.
        if (bundle == null) {
            return false;
        }
        GoWidgetBaseInfo goWidgetBaseInfo = new GoWidgetBaseInfo();
        // Defaults for missing keys: screen -1, themeId -1 (which hasCustomTheme treats as no
        // saved theme), prototype 0.
        int screen = bundle.getInt("gowidget_add_screen", -1);
        goWidgetBaseInfo.widgetId = bundle.getInt("gowidget_Id");
        goWidgetBaseInfo.type = bundle.getInt("gowidget_type");
        goWidgetBaseInfo.layout = bundle.getString("gowidget_layout");
        goWidgetBaseInfo.theme = bundle.getString("gowidget_theme");
        goWidgetBaseInfo.themeId = bundle.getInt("gowidget_themeid", -1);
        goWidgetBaseInfo.prototype = bundle.getInt("gowidget_prototype", 0);
        goWidgetBaseInfo.is3d = bundle.getBoolean("gowidget_is3d");
        AppWidgetProviderInfo appWidgetProviderInfo = (AppWidgetProviderInfo) bundle.getParcelable("gowidget_provider");
        // Without provider info, both minimum sizes are 0 and the package, entry and config stay
        // unset.
        if (appWidgetProviderInfo != null) {
            minWidth = appWidgetProviderInfo.minWidth;
            minHeight = appWidgetProviderInfo.minHeight;
            if (appWidgetProviderInfo.provider != null) {
                goWidgetBaseInfo.packageName = appWidgetProviderInfo.provider.getPackageName();
                goWidgetBaseInfo.entry = appWidgetProviderInfo.provider.getClassName();
            }
            if (appWidgetProviderInfo.configure != null) {
                goWidgetBaseInfo.config = appWidgetProviderInfo.configure.getClassName();
            }
        } else {
            minWidth = 0;
        }
        addWidgetToWorkspace(goWidgetBaseInfo, persist, screen, minWidth, minHeight, bundle, appWidgetProviderInfo, itemInfo, index);
        return true;
    }

    public boolean hasWidget(String packageName) {
        return this.widgetData.containsPackage(packageName);
    }

    public ComponentName getComponentName(GoWidgetBaseInfo goWidgetBaseInfo) {
        // Returns null when the record or its package is null. The class part is the record's
        // config name.
        String packageName = getPackageName(goWidgetBaseInfo);
        if (packageName != null) {
            return new ComponentName(packageName, goWidgetBaseInfo.config);
        }
        return null;
    }

    public void syncWidgets() {
        // The clone is a shallow copy. The helper walks a list that later repository changes
        // cannot alter, but the records themselves are shared.
        ArrayList<GoWidgetBaseInfo> arrayList = (ArrayList) this.widgetData.getWidgets().clone();
        this.dataHelper.loadWidgets(arrayList);
    }

    public void startWidget(int widgetId) {
        GoWidgetBaseInfo info = this.widgetData.getWidgetById(widgetId);
        if (info == null) {
            return;
        }
        sendCommand(info, 0);
    }

    public void applyThemeFromBundle(int widgetId, Bundle bundle) {
        GoWidgetBaseInfo info = this.widgetData.getWidgetById(widgetId);
        // The bundle is read before the record check, so it must be non-null even for an unknown
        // id. themeId defaults to 0 when the key is missing, not to -1.
        String string = bundle.getString("gowidget_theme");
        int themeId = bundle.getInt("gowidget_themeid");
        if (info == null) {
            return;
        }
        sendCommand(info, 6, themeId, string);
    }

    public void refreshErrorWidgets(ArrayList exculdePkgs) {
        // A null or empty list does nothing, including for error views.
        if (exculdePkgs != null && !exculdePkgs.isEmpty()) {
            ArrayList refreshList = new ArrayList();
            for (GoWidgetBaseInfo info : (ArrayList<GoWidgetBaseInfo>) this.widgetData.getWidgets().clone()) {
                // For 3D records only error views qualify. A 3D widget's theme is never compared
                // with the list.
                if (info.is3d) {
                    IGoWidget3D widget = (IGoWidget3D) this.widgets3D.get(Integer.valueOf(info.widgetId));
                    if (widget != null && (widget.getContentView() instanceof GLWidgetErrorView)) {
                        refreshList.add(info);
                    }
                    continue;
                }
                View view = (View) this.widgetViews.get(Integer.valueOf(info.widgetId));
                // A 2D error view or preview is always reloaded. A working 2D widget is reloaded
                // only when its theme equals one listed package. For example, with ["p.q"], a
                // widget themed p.q is reloaded and one themed r.s is not.
                if (view != null && (view instanceof WidgetErrorView || view instanceof ImageView)) {
                    refreshList.add(info);
                    continue;
                }
                for (String pkg : (ArrayList<String>) exculdePkgs) {
                    if (pkg.equals(info.theme)) {
                        refreshList.add(info);
                        break;
                    }
                }
            }
            // The helper is called only when at least one record was collected.
            if (!refreshList.isEmpty()) {
                this.dataHelper.reloadWidgets(refreshList);
            }
        }
    }

    public String getPackageName(GoWidgetBaseInfo goWidgetBaseInfo) {
        if (goWidgetBaseInfo == null) {
            return null;
        }
        return goWidgetBaseInfo.packageName;
    }

    public void removeAll() {
        // Sends remove, then stop, to each record in a snapshot. Both maps and the repository are
        // left untouched.
        ArrayList<GoWidgetBaseInfo> arrayList = (ArrayList) this.widgetData.getWidgets().clone();
        for (GoWidgetBaseInfo next : arrayList) {
            if (next != null) {
                sendCommand(next, 3);
                sendCommand(next, 1);
            }
        }
    }

    public void releaseWidget(int widgetId) {
        // Without a record, the method returns before any step, so no command is sent and the
        // package context stays mapped.
        GoWidgetBaseInfo info = this.widgetData.getWidgetById(widgetId);
        if (info == null) {
            return;
        }
        // The remove command is sent while the 3D widget still has its callback. Only after that
        // is the callback set to null.
        sendCommand(info, 3);
        IGoWidget3D widget = (IGoWidget3D) this.widgets3D.get(Integer.valueOf(widgetId));
        if (widget != null) {
            widget.setWidgetCallback(null);
        }
        // Removes the plugin's package context and drops the GLLayoutInflater built for it in
        // create3DView.
        Context packageContext = (Context) this.packageContexts.remove(Integer.valueOf(widgetId));
        if (packageContext != null) {
            GLLayoutInflater.remove(packageContext);
        }
    }

    @Override // com.go.gl.ICleanup
    public void cleanup() {
        // Releases the helper first, then each widget. Releasing needs the records, which cleanup
        // does not remove. Leftover package contexts and the callback are cleared last.
        this.dataHelper.release();
        clearWidgets();
        this.packageContexts.clear();
        this.callbackRef = null;
    }

    /**
     * Returns null when the host's error layout fails to inflate. createWidgetView then caches
     * nothing.
     */
    protected View createErrorView() {
        View view = null;
        try {
            view = this.inflater.inflate(R.layout.appwidget_error, null);
        } catch (InflateException e) {
            Log.w(TAG, "getErrorView error");
        }
        return view;
    }

    /**
     * Order matters: releaseWidget and deleteWidget both look the record up in widgetData, so the
     * repository removal must come after them.
     */
    public void removeWidget(int widgetId) {
        releaseWidget(widgetId);
        deleteWidget(widgetId);
        this.widgetViews.remove(Integer.valueOf(widgetId));
        this.widgets3D.remove(Integer.valueOf(widgetId));
        this.widgetData.removeWidget(widgetId);
    }

    public void clearWidgets() {
        // ConcurrentHashMap iterators are weakly consistent and never throw
        // ConcurrentModificationException. releaseWidget leaves the maps unchanged; both maps are
        // emptied after the loops.
        Iterator it = this.widgetViews.entrySet().iterator();
        while (it.hasNext()) {
            releaseWidget(((Integer) ((Map.Entry) it.next()).getKey()).intValue());
        }
        Iterator it2 = this.widgets3D.entrySet().iterator();
        while (it2.hasNext()) {
            releaseWidget(((Integer) ((Map.Entry) it2.next()).getKey()).intValue());
        }
        this.widgetViews.clear();
        this.widgets3D.clear();
    }

    /**
     * Runs the same steps as removeWidget but keeps the repository record, so the widget can be
     * built again from its id.
     */
    public void detachWidget(int widgetId) {
        releaseWidget(widgetId);
        deleteWidget(widgetId);
        this.widgetViews.remove(Integer.valueOf(widgetId));
        this.widgets3D.remove(Integer.valueOf(widgetId));
    }

    public BaseHandler getHandler() {
        return this.handler;
    }

    public void removeFromWorkspace(int widgetId) {
        // Only ids with a cached 2D view are found here. The workspace item removed is the GL view
        // stored as the view's tag; a 3D id finds nothing.
        View view = (View) this.widgetViews.get(Integer.valueOf(widgetId));
        if (view != null) {
            if (ModelFlags.getModel()) {
                ((WorkspaceScene) LauncherApplication.getLauncherHost().getLayer(1)).removeItem(view.getTag(R.id.tag_glwidgetview));
            } else {
                ((Workspace) LauncherApplication.getLauncherHost().getLayer(1)).removeItem(view.getTag(R.id.tag_glwidgetview));
            }
        }
    }

    /** The next widgets that are installed. */
    public ArrayList getInstalledWidgets() {
        return LauncherApplication.getWidgetListManager().getWidgets();
    }

    /** The next widgets of the launcher's list that are not installed yet. */
    public List getAvailableWidgets() {
        return LauncherApplication.getWidgetListManager().getUninstalledNextWidgets();
    }

    /** The full screen widgets of the launcher's list that are not installed yet. */
    public List getCandidateWidgets() {
        return LauncherApplication.getWidgetListManager().readFullscreenWidgets();
    }

    /** The GO launcher widgets of the launcher's list that are not installed yet. */
    public ArrayList getGoLauncherWidgets() {
        return new ArrayList(LauncherApplication.getWidgetListManager().getUninstalledGoWidgets());
    }

    /** The full screen widgets that are installed, the entrances of the pick layer. */
    public ArrayList getInstalledEntrances() {
        return LauncherApplication.getWidgetListManager().getFullscreenWidgets();
    }

    /** The pets that are installed. */
    public ArrayList getInstalledPets() {
        return LauncherApplication.getWidgetListManager().getPets();
    }

    /** The layouts of a plugin's styles, one a style, read through the widget list's style lists. */
    public ArrayList getLayouts(GoWidgetPluginInfo info) {
        return getLayouts(info, true);
    }

    /**
     * The layouts of a plugin's styles. newPreview reads the plugin's "new" style lists, as
     * WidgetListManager.getStyles does. A plugin not known as a WidgetInfo is looked up by its
     * provider.
     */
    public ArrayList getLayouts(GoWidgetPluginInfo info, boolean newPreview) {
        ArrayList layouts = new ArrayList();
        // A null info or an info without a provider gives an empty list.
        if (info == null || info.providerInfo.provider == null) {
            return layouts;
        }
        WidgetInfo widgetInfo;
        // A WidgetInfo is used as it is. Any other plugin info is wrapped in a new WidgetInfo that
        // copies its installed flag.
        if (info instanceof WidgetInfo) {
            widgetInfo = (WidgetInfo) info;
        } else {
            widgetInfo = new WidgetInfo(info.providerInfo.provider.getPackageName(), info.providerInfo.provider.getClassName());
            widgetInfo.installed = info.installed;
        }
        ArrayList styles = LauncherApplication.getWidgetListManager().getStyles(widgetInfo, newPreview);
        for (int i = 0; i < styles.size(); i++) {
            WidgetStyle style = (WidgetStyle) styles.get(i);
            GoWidgetLayoutInfo layout = new GoWidgetLayoutInfo();
            layout.pkgName = style.packageName;
            layout.className = info.providerInfo.provider.getClassName();
            layout.resources = style.resources;
            if (style.resources != null && style.layoutId != null) {
                // Stays 0 when the style's resources lack a layout by that name, because
                // getIdentifier returns 0 for unknown names.
                layout.layoutId = style.resources.getIdentifier(style.layoutId, "layout", style.packageName);
            }
            // name is the layout's name in the plugin, sent as gowidget_layout when the style is added.
            layout.name = style.layoutId;
            if (style.name != null) {
                layout.label = style.name;
                layout.displayName = style.name;
            }
            layout.previewResId = style.resId;
            layout.previewType = style.widgetType;
            layout.widgetType = style.widgetType;
            layout.spanX = style.column;
            layout.spanY = style.row;
            layout.widthDp = style.minWidth;
            layout.heightDp = style.minHeight;
            layout.styleId = style.styleType;
            layout.styleType = style.styleType;
            layout.styleTypeName = style.typeText;
            layout.configActivity = style.configName;
            layout.settingActivity = style.settingName;
            // The position in the style list, starting at 0 for the first style.
            layout.sortOrder = i;
            layouts.add(layout);
        }
        return layouts;
    }

    /**
     * The widgets the drawer groups by style, those of the launcher's list not installed yet; the
     * installed ones come from GoWidgetListLoader.
     */
    public ArrayList getDisplayPlugins() {
        return new ArrayList(getAvailableWidgets());
    }

    /**
     * The plugins whose styles are offered by size, as the pick layer's apps: the installed full
     * screen widgets, then those of the launcher's list not installed yet.
     */
    public ArrayList getSizedPlugins() {
        // Installed full-screen widgets come first, followed by the uninstalled candidates.
        ArrayList plugins = new ArrayList(getInstalledEntrances());
        plugins.addAll(getCandidateWidgets());
        return plugins;
    }

    /**
     * The launcher's own widgets for the dock: the installed next widgets, then those of its list
     * not installed yet.
     */
    public ArrayList getDefaultWidgets() {
        ArrayList widgets = new ArrayList(getInstalledWidgets());
        widgets.addAll(getAvailableWidgets());
        return widgets;
    }

    /**
     * A widget of the default workspace keeps its id: temporary ids are kept below it, so a widget
     * added later cannot take the same id.
     */
    public void registerWidget(int id) {
        this.widgetData.adjustTempId(id);
    }

    /** The pets of the launcher's list that are not installed yet. */
    public List getAvailablePets() {
        return LauncherApplication.getWidgetListManager().getUninstalledPets();
    }

    public int get3DCount() {
        // Also counts cached error views, since create3DView stores them in the same map.
        return this.widgets3D.size();
    }

    public GoWidgetBaseInfo getWidgetInfo(int widgetId) {
        return this.widgetData.getWidgetById(widgetId);
    }

    public GLView create3DView(int id) {
        GLView view = null;
        GoWidgetBaseInfo info = this.widgetData.getWidgetById(id);
        // Returns null when there is no record or the record is not 3D.
        if (info != null && info.is3d) {
            IGoWidget3D widget = (IGoWidget3D) this.widgets3D.get(Integer.valueOf(id));
            // A cached widget returns its content as it is, and the saved theme is not applied
            // again.
            if (widget != null) {
                view = widget.getContentView();
            } else {
                String packageName = info.packageName;
                PackageInfo packageInfo;
                try {
                    // If the package is not installed, null is returned and nothing is cached, so
                    // the next call tries again.
                    packageInfo = this.context.getPackageManager().getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("dev", "not found package:" + packageName);
                    e.printStackTrace();
                    packageInfo = null;
                }
                if (packageInfo != null) {
                    boolean permanentMemory = LauncherApplication.getSettingsManager().getDeskSetting().isPermanentMemory();
                    if (isCompatible(packageName)) {
                        try {
                            // The context is stored before loading so that releaseWidget can drop
                            // it. It stays mapped even if the steps below fail.
                            Context packageContext = this.context.createPackageContext(packageName, 3);
                            this.packageContexts.put(Integer.valueOf(id), packageContext);
                            ensureCacheDir(packageName);
                            String sourceDir = this.context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
                            ClassLoader classLoader = this.context.getClassLoader();
                            // The plugin's entry class is loaded through a loader built from both
                            // the plugin's class loader and the host's.
                            PluginClassLoader dualClassLoader = new PluginClassLoader(packageContext.getClassLoader(), classLoader);
                            Class<?> loadClass = dualClassLoader.loadClass(info.entry);
                            // The entry class must declare a public create3DWidget(Context,
                            // GLLayoutInflater, Bundle). Because the Class object is passed as
                            // receiver, only a static method works; an instance method throws
                            // IllegalArgumentException, and the widget falls back to the error
                            // view.
                            Method method = loadClass.getMethod("create3DWidget", Context.class, GLLayoutInflater.class, Bundle.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("gowidget_Id", info.widgetId);
                            bundle.putInt("gowidget_type", info.type);
                            bundle.putInt("NEXT_LAUNCHER_SUPPORT_WIDGET_VERSION", 1);
                            bundle.putInt("WIDGET_CALLBACK_VERSION_KEY", 1);
                            bundle.putBoolean("gowidget_pemanent_memory", permanentMemory);
                            bundle.putInt("NEXT_LAUNCHER_VERSION_KEY", 1);
                            // Tells the plugin which workspace model is active: 1 for the scene
                            // model, 0 otherwise.
                            bundle.putInt("next_launcher_scene", ModelFlags.getModel() ? 1 : 0);
                            bundle.putString("next_launcher_package", this.context.getPackageName());

                            // The inflater of the plugin context is given the combined loader, so
                            // plugin layouts can create the plugin's own GL view classes.
                            GLLayoutInflater from = GLLayoutInflater.from(packageContext);
                            from.setClassLoader(dualClassLoader);

                            Object invoke = method.invoke(loadClass, packageContext, from, bundle);
                            // A null result, or an object that is not an IGoWidget3D, leaves view
                            // null, and the error view takes its place.
                            if (invoke != null && invoke instanceof IGoWidget3D) {
                                widget = (IGoWidget3D) invoke;
                                widget.setWidgetCallback(getCallback());
                                view = widget.getContentView();
                            } else {
                                view = null;
                            }
                        } catch (IllegalAccessError e3) {
                            Log.e(TAG, "createView IllegalAccessError " + info.packageName, e3);
                            view = null;
                        } catch (InflateException e4) {
                            Log.e(TAG, "createView InflateException " + info.packageName, e4);
                            view = null;
                        } catch (PackageManager.NameNotFoundException e5) {
                            Log.e(TAG, "createView NameNotFoundException " + info.packageName, e5);
                            view = null;
                        } catch (Exception e6) {
                            Log.e(TAG, "createView Exception " + info.packageName, e6);
                            view = null;
                        }
                    } else {
                        view = null;
                    }
                    // The assignment below compiles only because GLWidgetErrorView is an
                    // IGoWidget3D. The error view is cached as the widget, and recoverWidget and
                    // refreshErrorWidgets look for it there. A full-screen record with
                    // fullScreenType 1 gets its own failure text.
                    if (view == null) {
                        view = GLLayoutInflater.from(this.context).inflate(R.layout.gl_widget_error, null);
                        if (view instanceof GLWidgetErrorView) {
                            if (info.fullScreenType == 1) {
                                ((GLWidgetErrorView) view).setText(R.string.full_screen_add_failure);
                            }
                            widget = (GLWidgetErrorView) view;
                        }
                    }
                    // widget stays null only when the inflated error layout is not a
                    // GLWidgetErrorView. In that case the view is returned but not cached.
                    if (widget != null) {
                        this.widgets3D.put(Integer.valueOf(id), widget);
                    }
                    // Runs after caching so that sendCommand finds the widget in widgets3D. For a
                    // cached error view, sendCommand drops the theme.
                    applySavedTheme(info);
                }
            }
        }
        return view;
    }

    public View createWidgetView(int widgetId) {
        GoWidgetBaseInfo info = this.widgetData.getWidgetById(widgetId);
        View view;
        if (info != null) {
            // A cached view is returned before any package or theme work.
            view = (View) this.widgetViews.get(Integer.valueOf(widgetId));
            if (view != null) {
                return view;
            }
            if (isCompatible(info.packageName)) {
                try {
                    // The host's own package uses the host context, and any other package gets a
                    // context created for it.
                    Context packageContext = this.context;
                    if (!this.context.getPackageName().equals(info.packageName)) {
                        packageContext = this.context.createPackageContext(info.packageName, 3);
                    }
                    LayoutInflater from = LayoutInflater.from(packageContext);
                    // The layout is found by its name in the plugin. An unknown name gives id 0,
                    // which makes inflate throw, and the catch blocks turn that into null.
                    view = from.inflate(packageContext.getResources().getIdentifier(info.layout, "layout", info.packageName), null);
                } catch (InflateException e) {
                    Log.i(TAG, "createView InflateException " + info.packageName);
                    view = null;
                } catch (PackageManager.NameNotFoundException e2) {
                    Log.i(TAG, "createView NameNotFoundException " + info.packageName);
                    view = null;
                } catch (Exception e3) {
                    Log.i(TAG, "createView Exception " + info.packageName);
                    view = null;
                }
            } else {
                view = null;
            }
        } else {
            view = null;
        }
        // Fallback order: the plugin layout, then the preview image when previewResId is above 0,
        // then the host error view.
        if (view == null && info != null && info.previewResId > 0) {
            view = createPreviewView(info);
        }
        if (view == null) {
            view = createErrorView();
        }
        // Whichever view resulted is cached, preview and error views included. Only a null view is
        // not stored.
        if (view != null) {
            this.widgetViews.put(Integer.valueOf(widgetId), view);
        }
        // Also runs for a null record, for which hasCustomTheme returns false. For a preview
        // ImageView, the reflective onApplyTheme lookup throws inside sendCommand and is absorbed.
        applySavedTheme(info);
        return view;
    }
}
