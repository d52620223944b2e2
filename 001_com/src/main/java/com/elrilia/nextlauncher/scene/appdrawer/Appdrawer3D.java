/*
 * Runs the 3D cylinder app drawer. It is a frame that owns the app grid, the widgets view, the
 * search container and the dock, and it keeps the shown item list appList, its AppDrawerAdapter
 * and the AppdrawerItemManager store in step. Launcher events arrive through handleMessage and
 * through the public add, update and remove methods. While the grid's scroll state says it is
 * busy, those changes are queued as paired entries in pendingOps and pendingOpTypes, and
 * flushPendingOps replays them when the drawer finishes opening or on message 3032. dispatchDraw
 * draws the background, then the cylinder children under the view matrix, root scale and depth set
 * in onSizeChanged, then the dock and search container flat on top; onFinishInflate must have run
 * first, because it looks up every child view the other methods use.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import com.elrilia.util.ScreenUtil;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLListAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.component.AnimationCallback;
import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherDataManager;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.BackKeyHandler;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.AppDrawerSetting;
import com.elrilia.nextlauncher.appdrawer.arrange.AppClassifyResolver;
import com.elrilia.nextlauncher.appdrawer.callback.GatherViewCallback;
import com.elrilia.nextlauncher.appdrawer.classify.AppClassifyManager;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;
import com.elrilia.nextlauncher.appdrawer.classify.ResolutionManager;
import com.elrilia.nextlauncher.appdrawer.data.GridResolution;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.iconedit.IconTextLabel;
import com.elrilia.nextlauncher.iconedit.AppNameStyleManager;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.pref.settings.IconPrefs;
import com.elrilia.nextlauncher.preference.dialog.AlterDialog;
import com.elrilia.nextlauncher.prefs.GuideSettings;
import com.elrilia.nextlauncher.scene.appdrawer.adapter.AppDrawerAdapter;
import com.elrilia.nextlauncher.scene.appdrawer.animations.TabAnimator;
import com.elrilia.nextlauncher.scene.appdrawer.animations.TabAnimatorListener;
import com.elrilia.nextlauncher.scene.appdrawer.folderselect.AppDrawerSelectAppController;
import com.elrilia.nextlauncher.scene.appdrawer.views.Appdrawer3DDock;
import com.elrilia.nextlauncher.scene.appdrawer.views.Appdrawer3DGridView;
import com.elrilia.nextlauncher.scene.appdrawer.views.Appdrawer3DSearchContainer;
import com.elrilia.nextlauncher.scene.appdrawer.views.Appdrawer3DWidgetsView;
import com.elrilia.nextlauncher.scene.appdrawer.views.IndexListener;
import com.elrilia.nextlauncher.scene.component.CylinderParams;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.scene.folder.UserFolderDialogScene;
import com.elrilia.nextlauncher.scene.multiselect.MultiSelectController;
import com.elrilia.nextlauncher.scene.popupmenu.PopupMenuLayer;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.AppDrawerTheme;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.ItemComparator;
import com.elrilia.util.TimeLogger;
import com.elrilia.util.ToastHelper;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Appdrawer3D extends GLFrameLayout implements LayerCallback, GatherViewCallback,
		BackKeyHandler, TabAnimatorListener, IndexListener {

	// Types of operations queued while the grid is busy
	private static final int PENDING_ADD_APP = 0;
	private static final int PENDING_UPD_APP = 1;
	private static final int PENDING_DEL_APP = 2;
	private static final int PENDING_UPD_EXISTING_APP = 3;
	private static final int PENDING_REFRESH = 4;
	/**
	 * Queued with a null payload by onAppsLoadCompleted; flushPendingOps handles it like
	 * PENDING_REFRESH, rebuilding the grid from the store and then the dock's page total.
	 */
	private static final int PENDING_LOAD_COMPLETED = 5;

	/**
	 * Settings singleton; handleIconTextUpdate reads the app name style from it, while
	 * insertNewApps reads the sort order through AppDrawerSetting.getInstance() directly.
	 */
	private AppDrawerSetting appdrawerConfig = null;
	
	/**
	 * Weak reference to the LauncherScreen, set by setLauncher and also handed to the grid and
	 * widgets views. The back, home, dock-close, arrange-dialog and updateApps paths call
	 * launcherRef.get() without a null check, so setLauncher must run before them.
	 */
	protected WeakReference launcherRef;

	/**
	 * The AppdrawerItemManager singleton, assigned in onFinishInflate. appList is what the grid
	 * shows; changes to it are written back here through updateItems, and refreshAppGridView
	 * rebuilds appList from here.
	 */
	protected AppdrawerItemManager dataManager;

	public Appdrawer3DGridView appGridView;
	public Appdrawer3DWidgetsView widgetsView;
	public Appdrawer3DSearchContainer searchContainer;
	public Appdrawer3DDock dock;

	/**
	 * Ordered items shown by the grid, ShortcutInfo apps and UserFolderInfo folders mixed. The
	 * adapter is built over this very list object, so edits here change what the adapter returns;
	 * setAppData swaps in a new list and builds a new adapter over it.
	 */
	protected List appList;

	private AppDrawerAdapter appAdapter;

	/**
	 * Payloads of operations deferred while the grid is busy. Entry i here belongs to entry i of
	 * pendingOpTypes, so both lists must be appended together and cleared together, or
	 * flushPendingOps pairs a payload with the wrong type.
	 */
	protected ArrayList pendingOps = new ArrayList();
	protected ArrayList pendingOpTypes = new ArrayList();

	/**
	 * Set by message 3033 together with pendingIndex and the two pending lists; message 6011
	 * consumes the sort once and resets the flag.
	 */
	private boolean hasPendingSort = false;
	private int pendingIndex = 0;
	private boolean appsLoaded;
	private boolean hideAppAnimating = false;
	private boolean relayoutEnabled = true;
	/**
	 * Sorted app and folder lists handed over by message 3033; a newer non-null list clears and
	 * replaces the older one.
	 */
	private List pendingAppList;
	private List pendingFolderList;
	/**
	 * Set true or false by message 6019; restoreShowApps overwrites it with the grid's animating
	 * flag.
	 */
	private boolean showingApps;

	protected int defaultColumns = 4;

	/**
	 * rootScale, viewMatrix and rootTransZ form the cylinder transform that both updateTransform
	 * and dispatchDraw apply; onSizeChanged sets all three.
	 */
	private float rootScale;
	private float[] viewMatrix;
	/**
	 * Created lazily by initAnimation. Its forward flag doubles as the drawer's open state, which
	 * startAppdrawerAnimation flips on each call.
	 */
	private TabAnimator openAnimation;

	/**
	 * Set when a dock tab switch shows the grid or widgets page; while it is true the back key
	 * skips the grid's and widgets view's own back handling. Message 3041 clears it.
	 */
	private boolean clickShowing;

	/**
	 * Becomes true once message 6014 arrives with values, and is then passed to every
	 * animateFolderPanel call from messages 6008 and 6009.
	 */
	private boolean restoreFromFolder;
	private float rootTransZ;
	private float rootHeightOffset;

	private EffectPrefs appdrawerPrefs;

	/**
	 * Folder and replacement shortcut handed over by message 6022; message 6024 swaps the folder
	 * for the shortcut at the same position in appList and then clears both.
	 */
	private FolderViewContainerScene openedFolder;
	private ShortcutInfo pendingFolderShortcut;

	private long drawingTime;
	/**
	 * folderOpStatus is a two-bit handshake for message 6026: param 1 sets FOLDER_OP_OPEN and
	 * param 2 sets FOLDER_OP_RENAME. Whichever arrives second finds the other bit already set,
	 * refreshes the grid after the folder arrange and resets the status to 0; param 4 resets it
	 * directly.
	 */
	private static final int FOLDER_OP_OPEN = 0x1;
	private static final int FOLDER_OP_RENAME = 0x2;
	private int folderOpStatus;
	/**
	 * Passed to the grid as its show-surface angle in onSizeChanged.
	 */
	private final int rotateAngle = 90;

	/**
	 * True from startAppdrawerAnimation until onStateChanged(false) or hideAppdrawer; while it is
	 * true, dispatchDraw re-reads the view matrix every frame and applies the slide animation.
	 */
	private boolean animating;
	/**
	 * Selects which page is active: true for the app grid, false for the widgets view. Open, close
	 * and hide use it to pick the view to show or hide.
	 */
	private boolean gridVisible = true;
	/**
	 * AnimationCallbacks waiting for a layout pass; onLayout polls each one out and calls it once,
	 * after the children are laid out.
	 */
	private LinkedList pendingLayoutTasks = new LinkedList();

	/**
	 * Kept together with the grid's own scroll target, which setScrollTarget sets.
	 */
	private int scrollTarget = 0;

	/**
	 * Running totals across folder restores (message 6014). applyPendingChanges nets them, so an
	 * app added and then removed, or the reverse, appears in neither. removedViews holds the
	 * cached views taken out for those removals until message 3055 cleans them up.
	 */
	private List addedApps = new ArrayList();
	private List removedApps = new ArrayList();
	private List removedViews = new ArrayList();
	/**
	 * Scratch transformation that updateTransform clears and reuses for each step it composes.
	 */
	Transformation3D transform = new Transformation3D();
	/**
	 * Counts tryPopArrangeGuide calls with reason 0; the guide check runs only from the second
	 * such call on.
	 */
	private int guideClickCount = 0;

	private boolean desktopShown = false;
	/**
	 * Read once from the app drawer settings when the view is constructed; setAutoClose changes it
	 * afterwards.
	 */
	private boolean autoClose = LauncherApplication.getSettingsManager().getAppDrawerSettings().isAutoClose();

	/**
	 * Both constructors register this view with LauncherApplication as a message handler, so
	 * posted events reach handleMessage. The child views those handlers use are only looked up
	 * later, in onFinishInflate.
	 */
	public Appdrawer3D(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		AppDrawerLog.debug(getClass(), "new", "context, attr, defStyle");
		appdrawerConfig = AppDrawerSetting.getInstance();
		LauncherApplication.registerHandler(this);
	}

	public Appdrawer3D(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppDrawerLog.debug(getClass(), "new", "context, attr");
		appdrawerConfig = AppDrawerSetting.getInstance();
		LauncherApplication.registerHandler(this);
	}

	/**
	 * Hands the same weak reference to the grid and the widgets view when they already exist; if
	 * this runs before inflation, those views do not get it.
	 */
	public void setLauncher(LauncherScreen launcher) {
		AppDrawerLog.debug(getClass(), "setLauncher", null);
		launcherRef = new WeakReference(launcher);
		if (appGridView != null) {
			appGridView.setParentRef(launcherRef);
		}
		if(widgetsView != null){
            widgetsView.setActivityRef(launcherRef);
		}
	}

	/**
	 * This id is also the target when the drawer posts messages to itself (postMessage(306, ...)),
	 * and it is passed to dock.setLastTouchTime and showAppSelector.
	 */
	@Override
	public long getLayerId() {
		return 306L;
	}

	/**
	 * Starts the widgets view loading, if it exists, and logs the time the call took.
	 */
	public void loadWidgets() {
        TimeLogger.start();
		if (widgetsView != null) {
			widgetsView.startLoading();
		}
        TimeLogger.record("Appdrawer3DScene.loadWidgets");
	}

	/**
	 * Dispatches launcher events by eventType; param and values mean something different in each
	 * case, and value elements are cast without type checks. Only the icon edit, icon text and the
	 * two classify cases set the returned flag, so every other case returns false even when it
	 * acted.
	 */
	@Override
	public boolean handleMessage(Object who, int eventType, int param, Object... values) {
		boolean handled = false;
		switch (eventType) {
		case 213:
            applyTheme();
            break;
		case 220:
			handled = handleIconEditUpdate(who, param, values);
			break;
        case 221:
        	handled = handleIconTextUpdate(who, param, values);
        	break;
        // Applies the edit guard flag from values[0], then replays every queued operation in
        // order.
        case 3032:
            if (values != null && values.length > 0) {
                setEditGuardEnabled(((Boolean) values[0]).booleanValue());
            }
            flushPendingOps();
            break;
        // Stores a sort for later: message 6011 applies it. values[1] is read whenever values is
        // non-empty, so the sender passes both lists. With an index other than Integer.MAX_VALUE,
        // the scroller jumps to the page holding it, the indicator shows and any grid animation is
        // cancelled.
        case 3033:
            hasPendingSort = true;
            pendingIndex = param;
            if (values != null && values.length > 0) {
                if (values[0] != null) {
                    if (pendingAppList != null) {
                        pendingAppList.clear();
                        pendingAppList = null;
                    }
                    pendingAppList = (List) values[0];
                }
                if (values[1] != null) {
                    if (pendingFolderList != null) {
                        pendingFolderList.clear();
                        pendingFolderList = null;
                    }
                    pendingFolderList = (List) values[1];
                }
                // Page from index: index 37 with a page size of 16 gives page 2.
                ScreenScroller screenScroller = appGridView.getScreenScroller();
                if (screenScroller != null && pendingIndex != Integer.MAX_VALUE) {
                    screenScroller.setCurrentScreen(pendingIndex / appGridView.getPageSize());
                    showDockItems();
                    appGridView.restoreScreenState();
                    if (appGridView.isAnimating()) {
                        appGridView.cancelAnimation();
                    }
                    // When both lists are empty, the break leaves the switch and the scroll state
                    // keeps its value; otherwise the grid enters scroll state 9.
                    if (pendingAppList.size() <= 0 && pendingFolderList.size() <= 0) {
                        break;
                    }
                    appGridView.setScrollState(9);
                }
            }
            break;
        case 3036:
            gotoIndex(param);
            break;
        // Clears clickShowing and takes the dock out of content mode; the second dock flag is the
        // inverse of the locked value in values[0].
        case 3041:
            if (values != null && values.length > 0) {
                boolean locked = (Boolean) values[0];
                clickShowing = false;
                dock.setContentMode(false, locked ? false : true);
            }
            break;
		// Replaces appList's contents with values in the given order. The adapter sees the change
		// because it holds the same list; the grid then animates a tab switch with state 13.
		case 3042: {
			if (values != null) {
				appList.clear();
				int len = values.length;
				for (int i = 0; i < len; i++) {
					ItemInfo itemInfo = (ItemInfo) values[i];
					appList.add(itemInfo);
				}
				appGridView.animateTabSwitch(true, 13);
			}
			break;
		}
        case 3043:
            appGridView.setScrollState(0);
            break;
        case 3044:
            appGridView.setScrollState(13);
            break;
        // Ends a folder restore: refreshes the indicator total and drops the recorded additions.
        // The views taken from the cache are cleaned up and released only when removals were
        // recorded, so removedViews is drained only while removedApps is non-empty.
        case 3055:
            dock.setAppsIndicatorTotal(appGridView.getScreenCount());
            if (addedApps != null && addedApps.size() > 0) {
                addedApps.clear();
            }
            if (removedApps != null && removedApps.size() > 0) {
                removedApps.clear();
                for (GLView view : (List<GLView>) removedViews) {
                    view.cleanup();
                }
                removedViews.clear();
            }
            appGridView.refreshSelectedItems();
            break;
        // 3057 hides the grid content and fades the drawer out; 3058 shows it and fades back in,
        // each over 200 ms.
        case 3057:
            appGridView.onGridHidden();
            startFadeAnimation(true);
            break;
        case 3058:
            appGridView.onGridShown();
            startFadeAnimation(false);
            break;
        case 3059:
        	handled = handleAppdrawerInitAppClassifyData(who, param, values);
        	break;
        case 3060:
        	handled = handleAppdrawerUpdateAppClassifyData(who, param, values);
        	break;
		case 3061:
			handleAutoFolderMenuClick();
			break;
        // Opens the launcher's app selector with values[0] as its title, using selector controller
        // 0 and reply event 6006.
        case 6001:
            if (values != null && values.length > 0) {
                String title = values != null && values[0] != null ? values[0].toString() : null;
                if (LauncherApplication.getLauncherHost() != null) {
                    AppDrawerSelectAppController controller = AppDrawerSelectAppController.getInstance(0);
                    controller.setTitle(title);
                    LauncherApplication.getLauncherHost().showAppSelector(null, 306, 6006, controller);
                }
            }
            break;
        // Needs at least four values and reads values[1] to values[3]; values[0] is not read. The
        // first argument of animateFolderPanel is true here.
        case 6008:
            if (values != null && values.length >= 4) {
                // close //screenId //nextX //restore
                appGridView.animateFolderPanel(true, true, (Integer) values[1],
                        (Boolean) values[2], restoreFromFolder, (Boolean) values[3]);
            }
            break;
        // Same value layout as 6008, with the first argument of animateFolderPanel set to false.
        case 6009:
            if (values != null && values.length >= 4) {
                appGridView.animateFolderPanel(false, true, (Integer) values[1],
                        (Boolean) values[2], restoreFromFolder, (Boolean) values[3]);
            }
            break;
        // With a sort pending from 3033, applies it once. If both lists are empty, only a relayout
        // is requested. Otherwise the folder list's shortcuts leave the multi-selection, the item
        // manager runs its pending task and the grid animates a tab switch with state 9. With no
        // sort pending, a running grid animation gets an edit-mode relayout instead.
        case 6011:
            if (hasPendingSort) {
                hasPendingSort = false;
                if (pendingAppList != null && pendingFolderList != null) {
                    if (pendingAppList.size() <= 0 && pendingFolderList.size() <= 0) {
                        appGridView.requestLayout();
                        break;
                    }
                    appGridView.removeShortcutsFromSelection(pendingFolderList);
                    AppdrawerItemManager.getInstance().runPendingTask();
                    appGridView.animateTabSwitch(true, 9);
                }
                break;
            }
            if (appGridView.isAnimating()) {
                appGridView.relayoutEditMode();
            }
            break;
        // Hands the folder in values[0] to the grid as its pending folder and marks a reset as
        // pending; any other value type is ignored.
        case 6012:
            if (values != null && values[0] != null && values[0] instanceof FolderViewContainerScene) {
                FolderViewContainerScene folder = (FolderViewContainerScene) values[0];
                appGridView.setPendingFolder(folder);
                appGridView.markResetPending();
            }
            break;
        // Result of a folder restore: values[1] is the added list and values[2], when present, the
        // removed list, so values must hold at least two elements. Only a non-null values sets
        // restoreFromFolder; a null values applies nothing, since both lists stay null.
        case 6014: {
            ArrayList addedList;
            ArrayList removedList = null;
            if (values != null) {
                restoreFromFolder = true;
                addedList = values[1] != null ? (ArrayList) values[1] : null;
                if (values.length > 2 && values[2] != null) {
                    removedList = (ArrayList) values[2];
                }
            } else {
                addedList = null;
            }
            applyPendingChanges(addedList, removedList);
            break;
        }
        case 6017:
            appGridView.refreshSelectedItems();
            break;
        // values[0] true relayouts the grid in edit mode; false makes it leave edit mode.
        case 6019:
            if (values != null && values.length > 0) {
                if (((Boolean) values[0]).booleanValue()) {
                    showingApps = true;
                    appGridView.relayoutEditMode();
                } else {
                    showingApps = false;
                    appGridView.exitEditMode(true, true);
                }
            }
            break;
        // Runs the grid's back handling, turns multi-select mode on and asks the launcher to show
        // layer 1 without animation.
        case 6020: {
            appGridView.handleBackKey(true, false);
            appGridView.setMultiSelectMode(true);
            if (launcherRef != null) {
                LauncherScreen launcher = (LauncherScreen) launcherRef.get();
                if (launcher != null) {
                    launcher.showLayer(1, false, null);
                }
            }
            break;
        }
        // values[0] is the folder and values[1] the shortcut that replaces it; values[1] is read
        // whenever values has any element, so senders pass both. Only with the grid in scroll
        // state 0 is the swap posted to this drawer as 6024 here.
        case 6022: {
        	if (values != null && values.length > 0) {
        	    openedFolder = (FolderViewContainerScene) values[0];
        	    pendingFolderShortcut = (ShortcutInfo) values[1];
        	    if (appGridView.getScrollState() == 0) {
        	        LauncherApplication.postMessage(306, this, 6024, 0, (Object[]) null);
        	    }
        	}
        	break;
        }
        // The index counts the shortcuts and the non-matching folders before the matched folder,
        // which is the folder's position when appList holds only those two types. Example: [app,
        // app, folderA, app, folderB] with folderB matching gives index 4, so the shortcut takes
        // folderB's slot after the folder's cached view and store entry are removed. Both fields
        // are cleared even when no folder matched.
        case 6024: {
            if (openedFolder != null && pendingFolderShortcut != null) {
                UserFolderInfo userFolderInfo = (UserFolderInfo) openedFolder.getTag();
                Iterator iterator = appList.iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    ItemInfo itemInfo = (ItemInfo) iterator.next();
                    if (itemInfo instanceof ShortcutInfo) {
                        index++;
                        continue;
                    }
                    if (!(itemInfo instanceof UserFolderInfo)) {
                        continue;
                    }
                    if (itemInfo.id != userFolderInfo.id) {
                        index++;
                        continue;
                    }
                    iterator.remove();
                    appAdapter.removeCachedView(String.valueOf(userFolderInfo.id));
                    dataManager.deleteFolder(userFolderInfo);
                    appList.add(index, pendingFolderShortcut);
                    appGridView.closeFolderAt(openedFolder, index);
                    break;
                }
                openedFolder = null;
                pendingFolderShortcut = null;
            }
            break;
        }
        // param 1 and param 2 complete the open and rename handshake described at folderOpStatus;
        // param 2 also tells the dialog scene in who that it closed, so who must be a
        // UserFolderDialogScene.
        case 6026: {
            switch (param) {
                case 1: {
                    if ((folderOpStatus & FOLDER_OP_RENAME) != 0) {
                        appGridView.refreshAfterFolderArrange();
                        folderOpStatus = 0;
                    } else {
                        folderOpStatus |= FOLDER_OP_OPEN;
                    }
                    break;
                }
                case 2: {
                    UserFolderDialogScene scene = (UserFolderDialogScene) who;
                    scene.onDialogClosed();
                    if ((folderOpStatus & FOLDER_OP_OPEN) != 0) {
                        appGridView.refreshAfterFolderArrange();
                        folderOpStatus = 0;
                    } else {
                        folderOpStatus |= FOLDER_OP_RENAME;
                    }
                    break;
                }
                case 4:
                    folderOpStatus = 0;
                    break;
                default:
                    break;
            }
            break;
        }
        default:
            break;
        }
        return handled;
    }

    /**
     * Pushes the configured app name style to the adapter for views it builds from now on; it
     * always reports the message as handled.
     */
    private boolean handleIconTextUpdate(Object who, int param, Object... values) {
        AppDrawerLog.debug(getClass(), "handleIconTextUpdate", "set new AppNameStyle");
        appAdapter.setAppNameStyle(appdrawerConfig.getAppNameStyle());
    	return true;
    }

    /**
     * Starts the classify setup task only once the apps are loaded, and returns whether it
     * started. Before that nothing is retried here; onAppsLoadCompleted posts 3059 again when no
     * classification has been recorded.
     */
    private boolean handleAppdrawerInitAppClassifyData(Object who, int param, Object... values) {
    	AppDrawerLog.debug(getClass(), "handleAppdrawerInitAppClassifyData", null);
    	boolean changed = false;
        if (appsLoaded) {
        	LauncherApplication.runTask(new DrawerStartupRunnable(this));
        	changed = true;
        }
        
        return changed;
    }

    /**
     * Three outcomes. If no classification was ever recorded (last update time 0), 3059 is posted
     * to run the setup. With a network connection and an update due, ArrangeCacheRunnable is
     * started and the current time is saved at once, before the task finishes, so the next check
     * counts from now. Otherwise nothing happens. Only the second case returns true.
     */
    private boolean handleAppdrawerUpdateAppClassifyData(Object who, int param, Object... values) {
    	AppDrawerLog.debug(getClass(), "handleAppdrawerUpdateAppClassifyData", null);
    	boolean changed = false;
    	AppClassifyManager updateChecker = new AppClassifyManager();
    	long currentTime = System.currentTimeMillis();
    	boolean networkAvailable = DeviceInfo.isNetworkConnected(mContext);
    	if (0L == updateChecker.getLastClassifyUpdateTime(mContext)) {
    		LauncherApplication.postMessage(306, this, 3059, 0, new Object[] {null});
    	} else if (networkAvailable) {
    		if (updateChecker.isClassifyUpdateDue(mContext, currentTime)) {
    			LauncherApplication.runTask(new ArrangeCacheRunnable(this, updateChecker));
    			changed = true;
    			updateChecker.saveLastClassifyUpdateTime(mContext, currentTime);
    		}
    	}
    	
    	return changed;
    }
    
    private boolean handleIconEditUpdate(Object who, int param, Object... values) {
    	AppDrawerLog.debug(getClass(), "handleIconEditUpdate", "param=" + param);
    	updateIconEditStyle(param);
    	return true;
    }
    
    /**
     * Each hide method passes the same string resource id that its show method uses, which pairs a
     * progress dialog with its dismissal.
     */
    final void showArrangeProgress() {
        LauncherApplication.getLauncherHost()
                .showProgressDialog(R.string.appdrawer_arrange_progress_info, R.string.appdrawer_arrange_progress_info);
    }

    final void hideArrangeProgress() {
        LauncherApplication.getLauncherHost().dismissProgressDialog(R.string.appdrawer_arrange_progress_info);
    }

    final void showArrangeRestoreProgress() {
        LauncherApplication.getLauncherHost()
                .showProgressDialog(R.string.appdrawer_arrange_restore_progress_info, R.string.appdrawer_arrange_restore_progress_info);
    }

    final void hideArrangeRestoreProgress() {
        LauncherApplication.getLauncherHost().dismissProgressDialog(R.string.appdrawer_arrange_restore_progress_info);
    }
    
    /**
     * Builds the arrange dialog from its layout. Both entries share one
     * ArrangeDialogClickListener, and an entry gets it only while enabled; a disabled entry is
     * greyed and has no click listener. The dialog is created on the launcher screen's activity,
     * so launcherRef must hold a live screen.
     */
    final void handleAutoFolderMenuClick() {
    	AppDrawerLog.debug(getClass(), "handleAutoFolderMenuClick", null);
    	AlterDialog dialog = new AlterDialog(((LauncherScreen) launcherRef.get()).getActivity());
    	dialog.setCustomView(R.layout.appdrawer_arrange_dialog);
    	dialog.setTitle(R.string.appdrawer_arrange_dialog_title);
    	dialog.setNegativeButton(R.string.cancel, null);

    	View layout = dialog.getCustomView();
    	if (layout != null) {
    		ArrangeDialogClickListener listener = new ArrangeDialogClickListener(this, dialog);
    		// while apps are still loading, grey out the arrange entry and ignore clicks
    		if (!appsLoaded) {
    			((TextView) layout.findViewById(R.id.appdrawer_arrange_text_arrange))
    			.setTextColor(Color.GRAY);
    			((TextView) layout.findViewById(R.id.appdrawer_arrange_text_arrange_summary))
    			.setTextColor(Color.GRAY);
    		} else {
    			layout.findViewById(R.id.appdrawer_arrange_dialog_arrage).setOnClickListener(listener);
    		}
			// The restore entry depends on the number of backup rows found through the content
			// resolver; zero rows keep it disabled.
			AppClassifyResolver classifyResolver = new AppClassifyResolver(
					getContext().getContentResolver());
    		boolean isBackupAvailable =  (classifyResolver.countBackupRows() > 0);
    		// restore is only possible once loaded and when a backup exists
    		if (!isBackupAvailable || !appsLoaded) {
    			((TextView) layout.findViewById(R.id.appdrawer_arrange_text_reverse))
    			.setTextColor(Color.GRAY);
    			((TextView) layout.findViewById(R.id.appdrawer_arrange_text_reverse_summary))
    			.setTextColor(Color.GRAY);
    		} else {
    			layout.findViewById(R.id.appdrawer_arrange_dialog_reverse).setOnClickListener(listener);
    		}
    	}

    	dialog.show();
    }
    
    /**
     * Reason 0 is counted: the first call breaks out early and from the second call on it falls
     * through to the check, for example calls 1, 2, 3 give counts 1, 2, 3 and check on 2 and 3.
     * Any other reason checks at once. The dialog appears only while the classify manager allows
     * it, and the shown flag is saved right after, so the allowance check gates later calls.
     */
    public void tryPopArrangeGuide(int tryPopReason) {
    	AppDrawerLog.debug(getClass(), "tryPopAppArrangeOperGuideDialog", "tryPopReason=" + tryPopReason);
    	final int screenDisplayedTimes = 2;
    	AppClassifyManager classifyManager = new AppClassifyManager();
    	switch (tryPopReason) {
    		case 0:
    	    	++guideClickCount;
   	        	if (screenDisplayedTimes > guideClickCount) {
   	        		break;
   	        	}
   	        	// falls through
    		default:
    			if (classifyManager.shouldShowArrangeGuide(mContext)) {
    				popArrangeOperGuideDialog();
    				classifyManager.setArrangeOperGuidePop(mContext, true);
    			}
    			break;
    	}
    }
    
    /**
     * Themed dialog without an icon; the positive button goes to ArrangeGuideDialogListener, and
     * the negative button has no listener, so it only dismisses.
     */
    private void popArrangeOperGuideDialog() {
		AppDrawerLog.debug(getClass(), "popArrangeOperGuideDialog", null);
        AlertDialog.Builder builder = new ThemedDialogBuilder(mContext);
        builder.setIcon(0);
        builder.setTitle(R.string.appdrawer_arrange_alert_dialog_title);
        builder.setMessage(R.string.appdrawer_arrange_alert_dialog_message);
        builder.setPositiveButton(R.string.appdrawer_arrange_alert_dialog_ok_btn,
        		new ArrangeGuideDialogListener(this));
        builder.setNegativeButton(R.string.appdrawer_arrange_alert_dialog_cancel_btn, null);
        
        builder.show();
    }

	/**
	 * Creates appList and the first adapter over it, then looks up the grid, widgets view, search
	 * container and dock by id; nearly every other method depends on these. The grid reports
	 * gather changes back through this view, and the dock reports to this view through
	 * setDockListener, in apps mode.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		AppDrawerLog.debug(getClass(), "onFinishInflate", null);
		
        appList = new LinkedList();
		appGridView = (Appdrawer3DGridView) findViewById(R.id.scene_cylinder_appdrawer_apps);
		appAdapter = new AppDrawerAdapter(getContext(), 0, appList, this, appGridView, appGridView);
		dataManager = AppdrawerItemManager.getInstance();
		appGridView.setGatherCallback(this);

		widgetsView = (Appdrawer3DWidgetsView) findViewById(R.id.scene_cylinder_appdrawer_widgets);
		searchContainer = (Appdrawer3DSearchContainer) findViewById(R.id.scene_appdrawer_search_container);
		dock = (Appdrawer3DDock) findViewById(R.id.scene_cylinder_appdrawer_dock);
        dock.setDockListener(this);
        dock.setLastTouchTime(getLayerId());
        dock.setAppsMode(true);

        desktopShown = LauncherApplication.getSettingsManager().getDesktopPrefs().isShown();
        setScrollTarget(0);
	}

	/**
	 * Rebuilds the cylinder geometry from CylinderParams. The scale, radius and height offset are
	 * set before updateTransform, which reads them. The radius is rotation × rootScale × 0.7071067
	 * and the depth is scroll position × rootScale: a cell scale of 1.0 gives rootScale 1.2, and a
	 * rotation of 500 then gives a radius of about 424.3. appdrawerPrefs is first read here, and
	 * startAppdrawerAnimation reads it, so a size change must come before the first animation.
	 */
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		AppDrawerLog.debug(getClass(), "onSizeChanged",
				MessageFormat.format("w={0}, h={1}, oldw={2}, oldh={3}",
						w, h, oldw, oldh));
		setViewMatrix(CylinderParams.getViewMatrix());
		setRootScale(CylinderParams.getCellScale() * 1.2f);
		setRootRadius(CylinderParams.getRotation() * rootScale * 0.7071067f, CylinderParams.getScrollPosition() * rootScale);
		rootHeightOffset = CylinderParams.getHeightOffset();

		appGridView.setShowSurfaceAngle(rotateAngle);

		updateTransform();
		
		super.onSizeChanged(w, h, oldw, oldh);

		appdrawerPrefs = LauncherApplication.getSettingsManager().getEffectPrefs();
	}
	
	/**
	 * Composes the view matrix, a translation by half the height offset with z 75, a uniform scale
	 * of 1/rootScale, and a translation by minus half the width, the status bar height and
	 * rootTransZ, in that order. The grid's transform and the widgets view's base transform both
	 * get the result. It differs from dispatchDraw's canvas chain by the extra 75 on z and the
	 * status bar offset on y.
	 */
	private void updateTransform() {
		Transformation3D trans = new Transformation3D();
		trans.set(CylinderParams.getViewMatrix(), 0);
		transform.clear()
			.setTranslate(0, rootHeightOffset * 0.5f, 75.0f);
		trans.compose(transform);
		transform.clear()
			.setScale(1f / rootScale, 1f / rootScale, 1f / rootScale);
		trans.compose(transform);
		transform.clear()
			.setTranslate(-mWidth / 2, LauncherApplication.getStatusBarHeight(), rootTransZ);
		trans.compose(transform);
        appGridView.setTransform(trans);
        widgetsView.setBaseTransform(trans);
	}
	
	/**
	 * Runs the queued layout tasks after super has laid out the children, so they see final
	 * bounds, then gives the grid the dock's icon bounds as its drop area.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		AnimationCallback task;
		while ((task = (AnimationCallback) pendingLayoutTasks.poll()) != null) {
			task.onAnimationFinished(this);
		}
		appGridView.setDropArea(dock.getIconBounds());
	}

	/**
	 * With isRestart the list is only emptied; on a restart onAppsLoadCompleted reloads the store
	 * and rebuilds from it. Otherwise the non-hidden apps are copied in the given order.
	 * onVisibilityChanged(true) then writes appList to the store and rebinds the adapter.
	 */
	public void setApps(ArrayList apps, boolean isRestart) {
    	AppDrawerLog.debug(getClass(), "setApps",
    			MessageFormat.format("apps={0}, updateDB={1}", apps, isRestart));
        if (appGridView != null) {
        	appList.clear();
            if (!isRestart) {
        		int len = apps.size();
        		for (int i = 0; i < len; i++) {
        			ShortcutInfo appInfo = (ShortcutInfo) apps.get(i);
        			if (!appInfo.hidden) {
        				appList.add(appInfo);
        			}
        		}
        	}
            onVisibilityChanged(true);
        }
    }

    /**
     * Three paths. newInstalled marks every app as new; with the grid idle, apps already shown are
     * first removed by intent, then each is inserted into the store at -1 and into appList in sort
     * order. changed replaces apps already shown in place, by component. A busy grid queues either
     * of those as PENDING_ADD_APP or PENDING_UPD_EXISTING_APP instead.
     */
    public void addAppsWithoutSort(ArrayList apps, boolean changed, boolean newInstalled) {
    	AppDrawerLog.debug(getClass(), "addAppsWithoutSort",
    			MessageFormat.format("apps={0}, updateDB={1}, addNewApps={2}",
    					apps, changed, newInstalled));
        if (newInstalled) {
        	for (ShortcutInfo appInfo : (ArrayList<ShortcutInfo>) apps) {
        		appInfo.isNewInstalled = true;
        	}
        	if (appGridView.getScrollState() == 0) {
				removeExistApps((List) apps);
	            for (ShortcutInfo appInfo : (ArrayList<ShortcutInfo>) apps) {
			        dataManager.insertItem(appInfo, -1);
        		}
				insertNewApps(apps, null, null);
				onVisibilityChanged(true);
        	} else {
	           	// data must not change while the grid is animating or busy
        		synchronized (pendingOps) {
        			pendingOps.add(apps);
        			pendingOpTypes.add(Integer.valueOf(PENDING_ADD_APP));
        		}
        	}
    	} else if (changed) {
    		if (appGridView.getScrollState() == 0) {
    			updateExistingApps(apps);
    			onVisibilityChanged(true);
    		} else {
	        	pendingOps.add(apps);
	        	pendingOpTypes.add(Integer.valueOf(PENDING_UPD_EXISTING_APP));
	        }
    	}
		// When changed is false and the apps are not newly installed, the visible apps are
		// appended to the end in the given order, without sorting.
		if (!changed && !newInstalled) {
		    int len = apps.size();
		    for (int i = 0; i < len; i++) {
				ShortcutInfo appInfo = (ShortcutInfo) apps.get(i);
				if (!appInfo.hidden) {
					appList.add(appInfo);
				}
			}
		}
		// Rebinds without writing the store (argument false), and only when the grid is idle, no
		// drawer animation runs and the drawer is shown.
		if (appGridView.getScrollState() == 0
				&& !animating && isVisible()) {
			onVisibilityChanged(false);
		}
		// Refreshes the dock indicator's page total from the grid, and the search results if
		// search is shown.
		if (appGridView.isVisible()) {
			showDockLayer(appGridView.getScreenCount());
		}
		if (searchContainer != null) {
			if (searchContainer.isVisible()) {
				searchContainer.refresh();
			}
		}
    }

	/**
	 * For each updated app, scans the bound item views for the first match by package. The package
	 * comes from componentName, or else from the intent's component. A matching icon view redraws
	 * its icon when the data manager reports a reload; a folder holding the package updates
	 * through the folder dialog when that dialog shows this same folder, and through the folder
	 * view itself otherwise. Layer 6 of the launcher screen must be a UserFolderDialogScene.
	 */
	public void updateApps(ArrayList apps, boolean isMntInSD) {
		if (AppDrawerLog.isLogEnabled()) {
			AppDrawerLog.debug(getClass(), "updateApps",
					MessageFormat.format("mount={0}", isMntInSD));
			for (int i = 0; i < apps.size(); i++) {
				AppDrawerLog.debug(getClass(), "updateApps",
						MessageFormat.format("apps[{0}]={1}", i, apps.get(i)));
			}
		}
		// find the cached views of the updated packages and refresh them
		int bindCount = appAdapter.getCount();
		GLView view = null;
		
		UserFolderDialogScene openFolder = (UserFolderDialogScene) ((LauncherScreen) launcherRef
				.get()).getLayer(6);
		
		// The break at a matching icon and the break after a matching folder both end the scan
		// over the bound views, so each updated app refreshes one grid entry at most.
		for (ShortcutInfo appInfo : (ArrayList<ShortcutInfo>) apps) {
			for (int j = 0; j < bindCount; ++j) {
				view = appGridView.getItemView(j);
				if (view instanceof IconView) {
					ShortcutInfo glAppInfo = (ShortcutInfo) view.getTag();
					String glAppPkgName = null, appPkgName = null;
					ComponentName cmp = glAppInfo.componentName;
					if (cmp != null) {
						glAppPkgName = cmp.getPackageName();
					} else {
						Intent intent = glAppInfo.intent;
						if (intent != null && intent.getComponent() != null) {
							glAppPkgName = intent.getComponent().getPackageName();
						}
					}
					cmp = appInfo.componentName;
					if (cmp != null) {
						appPkgName = cmp.getPackageName();
					} else {
						Intent intent = appInfo.intent;
						if (intent != null && intent.getComponent() != null) {
							appPkgName = intent.getComponent().getPackageName();
						}
					}
					if (glAppPkgName != null && appPkgName != null
							&& glAppPkgName.equals(appPkgName)) {
						if (LauncherApplication.getDataManager().reloadIcon(glAppInfo)) {
							GLModel3DView icon = (GLModel3DView) (((IconView) view).findViewById(R.id.model));
							if (null != icon) {
								icon.updateShortcutIcon(glAppInfo);
							}
						}
						break;
					}
				} else if (view instanceof FolderViewContainerScene) {
					// check whether the folder contains the package
					UserFolderInfo ufi = (UserFolderInfo) view.getTag();
					boolean foundFolder = false;
					for (ShortcutInfo folderApp : ufi.contents) {
						ComponentName cmp = folderApp.componentName;
						if (cmp == null) {
							cmp = folderApp.intent.getComponent();
						}
						if (cmp == null) {
							continue;
						}
						String wkApp = null;
						if (appInfo.componentName != null) {
							wkApp = appInfo.componentName.getPackageName();
						} else {
							wkApp = appInfo.intent.getComponent().getPackageName();
						}
						if (cmp.getPackageName().equals(wkApp)) {
							FolderViewContainerScene folderView = (FolderViewContainerScene) view;
							FolderViewContainerScene openedFolderView = openFolder.getFolderContainer();

							// an opened folder is updated through its dialog
							if (openFolder.isVisible()
									&& openedFolderView.getState() == folderView
									.getState()
									&& openedFolderView.getFolderId() == folderView
									.getFolderId()) {
								openFolder.refreshIcon(appInfo, isMntInSD);
							} else {
								ArrayList folderListInfo = new ArrayList();
								folderListInfo.add(appInfo);
								folderView.updateItems(folderListInfo);
							}
							foundFolder = true;
							break;
						}
					}
					if (foundFolder) {
						// continue with the next app
						break;
					}
				}
			}
     	}
		// Scroll state 7 also counts as safe for a full rebuild here, while the other update paths
		// only accept 0. The rebuild reloads the store and rebinds; a busy grid queues the list as
		// PENDING_UPD_APP.
		int scrollState = appGridView.getScrollState();
        if (scrollState == 0 || scrollState == 7) {
        	dataManager.reloadApps();
        	refreshAppGridView();
        } else {
        	synchronized (pendingOps) {
	           	pendingOps.add(apps);
    	       	pendingOpTypes.add(Integer.valueOf(PENDING_UPD_APP));
        	}
        }
		if (searchContainer != null) {
			if (searchContainer.isVisible()) {
				searchContainer.refresh();
			}
		}
    }
    
    /**
     * Removes the given apps, or queues the removal while the grid or an
     * opened folder is busy.
     */
    public void refreshAppsWithFolder(ArrayList apps) {
    	// Shortcuts are dropped from the multi-selection first, even when the removal itself is
    	// queued. With the grid idle, a visible folder dialog that is closing defers the removal
    	// as PENDING_DEL_APP; an open visible dialog, a hidden one or no dialog removes at once.
    	final LauncherScreen launcherScreen = launcherRef != null ? (LauncherScreen) launcherRef
    			.get() : null;
    	UserFolderDialogScene userFolderDialog = launcherScreen != null ? (UserFolderDialogScene) launcherScreen
    			.getLayer(6)
    			: null;
    	if (appGridView != null) {
    		appGridView.removeShortcutsFromSelection(apps);
    	}
    	if (appGridView.getScrollState() == 0) {
        	if (null != userFolderDialog) {
        		if (userFolderDialog.isVisible()) {
        			if (!userFolderDialog.isClosing()) {
        				removeAppsFromData(apps);
        			} else {
        				synchronized (pendingOps) {
        					pendingOps.add(apps);
        					pendingOpTypes.add(Integer.valueOf(PENDING_DEL_APP));
        				}
        			}
        		} else  if (!userFolderDialog.isVisible()){
        			removeAppsFromData(apps);
        		}
        	} else {
        		removeAppsFromData(apps);
        	}
    	} else {
    		pendingOps.add(apps);
        	pendingOpTypes.add(Integer.valueOf(PENDING_DEL_APP));
    	}
    	
        if (searchContainer != null) {
        	if (searchContainer.isVisible()) {
        		searchContainer.refresh();
        	}
        }
    }

	/**
	 * For each app, walks the adapter's items, stops at the first one that holds the app (matched
	 * by intent) and removes it there; apps not found in the grid are removed in the store alone.
	 * The whole appList order is written back at the end. The adapter's monitor is held for the
	 * full scan, so other code that synchronizes on the adapter waits for it. Layer 6 of the
	 * launcher host must be a UserFolderDialogScene.
	 */
	private void removeAppsFromData(ArrayList apps) {
		ShortcutInfo appInfo;
    	Iterator iter = apps.iterator();
    	boolean removed = false;
    	UserFolderDialogScene userFolderDialog = (UserFolderDialogScene) LauncherApplication.getLauncherHost().getLayer(6);
    	FolderViewContainerScene openedFolderView = userFolderDialog.getFolderContainer();
    	synchronized (appAdapter) {
            while(iter.hasNext() ) {
                appInfo = (ShortcutInfo) iter.next();
                removed = false;
                int appAdapterCount = appAdapter.getCount();
                for (int i = 0; i< appAdapterCount; i++) {
                	ItemInfo itemInfo = appAdapter.getItem(i);
                	if (itemInfo instanceof UserFolderInfo) {
                		FolderViewContainerScene folder = (FolderViewContainerScene) appAdapter
                				.getCachedView(itemInfo);
                		ArrayList folderInfo = ((UserFolderInfo) itemInfo).contents;
                		// SIZE is taken before the app is removed: a folder with two apps has SIZE
                		// 2 and keeps one app, so its view only drops the app, while SIZE 1 means
                		// the folder is now empty and is deleted with its cached view and store
                		// entry.
                		final int SIZE = folderInfo.size();
                		Iterator folderIter = folderInfo.iterator();
                		while (folderIter.hasNext()) {
        					ShortcutInfo app = (ShortcutInfo) folderIter.next();
            				if (!ShortcutInfo.compareIntent(app, appInfo)) {
            					continue;
            				}
            				folderIter.remove();
            				removed = true;
            				// While the grid suppresses layout and the folder dialog shows, only
            				// the opened folder is told, through message 6002, to remove the app
            				// from its own view. Any other folder loses the app from its contents
            				// list only, with no view change here.
            				if (appGridView.isSuppressLayout() && userFolderDialog.isVisible()) {
            					if (openedFolderView != null && folder == openedFolderView) {
                        			// let the opened folder remove the app itself
                            		LauncherApplication.postMessage(6, this, 6002, 0, new Object[] {app});
            					}
                    		} else if (SIZE == 1) {		
    							appAdapter.remove(itemInfo);
    							appAdapter.removeCachedView(String.valueOf(itemInfo.id));
    							dataManager.deleteFolder((UserFolderInfo) itemInfo);
    							// Rebinds after each removal and updates the dock's page total, so
    							// both follow the shrunken list before the next app is processed.
    							appGridView.setAdapter(appAdapter);
    							dock.setAppsIndicatorTotal(appGridView.getScreenCount());
    						} else if (SIZE >= 2){
    							if (folder != null) {
    								folder.removeItem(app);
    							} else {
    								GLView view = appGridView.getItemView(i);
    								if (view instanceof FolderViewContainerScene && view.getTag() == itemInfo) {
    									((FolderViewContainerScene) view).removeItem(app);
    								}
    							}
                    		}
            				break;
                    	}
                		if (removed) {
                			break;
                		}
                	} else if (itemInfo instanceof ShortcutInfo) {
                		if (appInfo != null && appInfo.intent != null && ((ShortcutInfo) itemInfo).intent != null) {
                			if (ShortcutInfo
                					.compareIntent(((ShortcutInfo) itemInfo), appInfo)) {
                			
            					appAdapter.remove(itemInfo);
            					ComponentName glAppComp = ((ShortcutInfo) itemInfo).componentName;
            					if (glAppComp != null) {
            						appAdapter.removeCachedView(glAppComp.toString());
            					} else {
            						appAdapter.removeCachedView(String.valueOf(itemInfo.id));
            					}
            					dataManager.deleteShortcut(((ShortcutInfo) itemInfo));
            					appGridView.setAdapter(appAdapter);
            					dock.setAppsIndicatorTotal(appGridView.getScreenCount());
                            	removed = true;
    						}
                		}
                		if (removed) {
                			break;
                		}
	                }
                }
                // The store's shortcut list is copied before the loop, so changes the store makes
                // during it do not affect the iteration. Every matching shortcut is handled, not
                // just the first. A match inside a folder has the folder item deleted first when
                // getItemIndex for the folder returns 1, and then its position updated; a match
                // outside any folder is deleted.
                if (!removed) { 
                	// not shown in the grid, remove it from the item manager only
	            	ArrayList shortcuts = new ArrayList(dataManager.getShortcutList());
	            	for (int j = 0, SIZE = shortcuts.size(); j < SIZE; ++j) {
	            		ShortcutInfo shortcut = (ShortcutInfo) shortcuts.get(j);
	            		if (ShortcutInfo.compareIntent(shortcut, appInfo)) {
	            			dataManager.updateShortcut(shortcut);
	            			if (shortcut.folderId != -1L) {
	            				if (dataManager.getItemIndex(shortcut.folderId) == 1) { 
	            					dataManager.deleteItemById(shortcut.folderId);
	            					dataManager.updateItemPosition(shortcut.id, shortcut.folderId);
	            				} else {
	            					dataManager.updateItemPosition(shortcut.id, shortcut.folderId);
	            				}
	            			} else {
	            				dataManager.deleteShortcut(shortcut);
	            			}
	            		} else {
	            			continue;
	            		}
	            	}
                }
            }
        }
        dataManager.updateItems(appList);
    }

    /**
     * Swaps new app objects in for the ones already shown. A top-level match by component leaves
     * appList and its cached view is removed, by component key or else by id, and cleaned up. The
     * new object takes over the old id and the same index, so the count stays fixed and the loop
     * bound still holds. A match inside a folder takes the old id and the folder id, and the
     * folder's cached view is dropped so it is rebuilt. Apps found nowhere are inserted in sort
     * order, or, when hidden, only replaced in the store.
     */
    private void updateExistingApps(ArrayList apps) {
        ShortcutInfo appInfo;
        GLView glApp;
        List insertApps = new ArrayList();
        int bindCount = appAdapter.getCount();
        for (Object obj : apps) {
        	appInfo = (ShortcutInfo) obj;
            boolean exist = false;
            for (int i = 0; i < bindCount; i++) {
            	ItemInfo itemInfo = appAdapter.getItem(i);
            	if (itemInfo instanceof ShortcutInfo) {
            		ComponentName component = ((ShortcutInfo) itemInfo).intent != null ? 
            				((ShortcutInfo) itemInfo).intent.getComponent() :
        				((ShortcutInfo) itemInfo).componentName;
        			ComponentName componentInfo = appInfo.intent != null ? appInfo.intent.getComponent() : appInfo.componentName;
            		if (component != null && component.equals(componentInfo)
            				) {        		
            			// replace the app object
            			appList.remove(itemInfo);
            			glApp = appAdapter.removeCachedView(component.toString());
            			if (glApp == null) {
            				glApp = appAdapter.removeCachedView(String.valueOf(itemInfo.id));
            			}
            			if (glApp != null) {
            				glApp.cleanup();
            			}
            			appInfo.id = itemInfo.id;
            			appList.add(i, appInfo);
            			dataManager.addShortcut(appInfo);
            			exist = true;
            			break;
            		}
            	} else if (itemInfo instanceof UserFolderInfo) {
            		ArrayList<ShortcutInfo> list = ((UserFolderInfo) itemInfo).contents;
            		// find the app in the folder
            		for (ShortcutInfo oldInfo : list) {
            			if (ShortcutInfo.compareIntent(oldInfo, appInfo)) {
            				appInfo.id = oldInfo.id;
							appInfo.folderId = ((UserFolderInfo) itemInfo).id;
            				appAdapter.removeCachedView(String.valueOf(itemInfo.id));
    	    				dataManager.updateShortcut(appInfo);
    	    				exist = true;
    	    				break;
            			}
            		}
            		if (exist) {
	            		break;
            		}
            	}
			}

            if (!exist) {
            	if (!appInfo.hidden) {
            		insertApps.add(appInfo);
            		dataManager.insertItem(appInfo, -1);
            	} else {
            		dataManager.replaceShortcut(appInfo);
            	}
            }
        }
        
        insertNewApps(insertApps, null, null);
        
	 	// During a drag with the folder dialog shown, message 6021 carries a copy of the opened
	 	// folder's current contents to layer 6, and the grid then syncs its open folder.
	 	if (appGridView.isSuppressLayout()) {	// while dragging, keep the opened folder in sync
    		final LauncherScreen launcherScreen = launcherRef != null ? (LauncherScreen) launcherRef.get() : null;
    		UserFolderDialogScene userFolderDialog = launcherScreen != null ? (UserFolderDialogScene) launcherScreen
    				.getLayer(6) : null;
			if (userFolderDialog != null && userFolderDialog.isVisible()) {
				UserFolderInfo openFolder = userFolderDialog.getFolderContainer().getFolderInfo();
				for (ItemInfo info : (List<ItemInfo>) appList) {
					if (info.id == openFolder.id) {
						ArrayList list = new ArrayList();
						list.addAll(((UserFolderInfo) info).contents);
						LauncherApplication.postMessage(6, this, 6021, 0, 
								new Object[] {list});
					}
				}
				appGridView.syncOpenFolder();
			}
    	}
        
        // Persists the resulting order of appList, including the inserted apps.
        dataManager.updateItems(appList);
    }

	/**
	 * Same as updateApps with isMntInSD false.
	 */
	public void updateApps(ArrayList apps) {
		updateApps(apps, false);
	}

	/**
	 * A restart reloads the store first. The grid is rebuilt now when idle; otherwise
	 * PENDING_LOAD_COMPLETED is queued with a null payload. appsLoaded is set either way, so
	 * isReady and the arrange dialog act as loaded before a queued rebuild runs. While the
	 * DEFAULT_SORT guide flag is on, appList is replaced by the sort manager's list for type 0 in
	 * ASC order and the flag is turned off, so that replacement happens once.
	 */
	public void onAppsLoadCompleted(boolean isRestart) {
    	AppDrawerLog.debug(getClass(), "onAppsLoadCompleted", "isRestart=" + isRestart);
		if (isRestart) {
			dataManager.reloadApps();
		}
		if (appGridView.getScrollState() == 0) {
			refreshAppGridView();
    	} else {
    		pendingOps.add(null);
    		pendingOpTypes.add(Integer.valueOf(PENDING_LOAD_COMPLETED));
    	}
		
		if (appGridView != null) {
			appsLoaded = true;
			appGridView.setAppsLoaded(appsLoaded);
		}
        
        if (dock != null) {
			dock.setAppsIndicatorTotal(appGridView.getScreenCount());
        }
        
		if (GuideSettings.getInstance(getContext()).isEnabled("DEFAULT_SORT")) {
			setAppData((List) AppdrawerSortManager.getInstance().buildSortedAppList(0, "ASC"));
			onVisibilityChanged(true);
			GuideSettings.getInstance(getContext()).disable("DEFAULT_SORT");
		}
		
		// initialize the app classification once the apps are loaded for the first time
		if (0L == new AppClassifyManager().getLastClassifyUpdateTime(mContext)) {
			LauncherApplication.postMessage(306, this, 3059, 0, new Object[] {null});
		}
	}
	
    /**
     * Copies the store's item list under the list's own lock, then filters the copy: hidden apps
     * go, hidden apps are stripped out of folders, and folders left with no visible app go.
     * Example: a folder with A hidden and B visible keeps only B; with both hidden it is dropped.
     * The copy holds the same item objects, so stripping a folder edits the folder object the
     * store also holds. setAppData then builds the adapter over the copy, and the grid is rebound.
     */
    final void refreshAppGridView() {
    	AppDrawerLog.debug(getClass(), "refreshAppGridView", null);
        List items = dataManager.getAllItems();
        List items_copy = new LinkedList();
        synchronized (items) {
            for (int i = 0, m = items.size(); i < m; ++i) {
                items_copy.add((ItemInfo) items.get(i));
            }
        }
        
        // drop hidden apps and folders whose apps are all hidden
        Iterator itemIter = items_copy.iterator();
        while (itemIter.hasNext()) {
        	ItemInfo itemInfo = (ItemInfo) itemIter.next();
        	if (itemInfo instanceof ShortcutInfo) {
        		if (((ShortcutInfo) itemInfo).hidden) {
        			itemIter.remove();
        		}
        	} else if (itemInfo instanceof UserFolderInfo) {
                Iterator folderIter = ((UserFolderInfo) itemInfo).contents.iterator();
            	// Stays true only when no visible app remains in the folder; any visible app sets
            	// it false.
            	boolean hasOneReserved = true;
            	while (folderIter.hasNext()) {
            		ShortcutInfo appInfo = (ShortcutInfo) folderIter.next();
            		if (appInfo.hidden) {
            			folderIter.remove();
            			continue;
            		}
            		hasOneReserved = false;
            	}
            	if (hasOneReserved) {
            		itemIter.remove();
            	}
        	}
        }

        setAppData(items_copy);
        appGridView.setAdapter(appAdapter);
    }

    /**
     * Consumes and drops events while the grid is in scroll state 11 or 12, which the open and
     * close animations set, and while the grid is shown before the apps have loaded.
     */
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        // block touches while the grid is restoring or switching back to normal
        int state = appGridView.getScrollState();
        if (state != 11 
                && state != 12 
                && !(!appsLoaded && appGridView.isVisible())) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
	}

	/**
	 * Sets the dock indicator's page total; callers pass a screen count.
	 */
	public void showDockLayer(int currentIndex) {
		dock.setIndicatorScreenTotal(currentIndex);
	}

	/**
	 * Scrolls the dock indicator to the given page.
	 */
	public void hideDockLayer(int index) {
		dock.scrollIndicator(index);
	}

	public void moveDockItem(int offset, int cycleOffset) {
		dock.scrollIndicatorRange(offset, cycleOffset);
	}

	/**
	 * Moves one item inside appList by shifting the items in between. apply true moves forward:
	 * source 2 and target 5 shift items 3 to 5 down one place and put the moved item at 5. apply
	 * false moves backward: source 5 and target 2 shift items 2 to 4 up one place and put it at 2.
	 * Only the source index is range-checked, so the target must lie on the side apply selects.
	 */
	@Override
	public void onSlotChanged(int sourceSlot, int targetSlot, boolean apply) {
		final int srcSlot = sourceSlot;
		final int tgtSlot = targetSlot;
		if (srcSlot >= 0 && srcSlot < appList.size()) {
			if (apply) {
				ItemInfo item = (ItemInfo) appList.get(sourceSlot);
				for (int i = srcSlot; i < tgtSlot; ++i) {
					// move slots forward
					appList.set(i, appList.get(i + 1));						
				}
				appList.set(targetSlot, item);
			} else {
				ItemInfo item = (ItemInfo) appList.get(sourceSlot);
				for (int i = srcSlot; i > tgtSlot; --i) {
					// move slots backward
					appList.set(i, appList.get(i - 1));
				}
				appList.set(targetSlot, item);
			}
			
		}
	}

	/**
	 * Walks the cells from last to first, so removing an item does not shift the positions still
	 * to be read; the cells must be in ascending order for that to hold. Every item leaves
	 * appList; only with forceRemove are the cached views of items with itemType 1 dropped, by
	 * component key or else by id, and cleaned up.
	 */
	public void removeAppsAt(List cells, boolean forceRemove) {
		for (int i = cells.size() - 1; i >= 0; --i) {
			ItemInfo cur = (ItemInfo) appList.get((Integer) cells.get(i));
			appList.remove(cur);
			if (cur.itemType == 1) {
				if (((ShortcutInfo) cur).componentName != null) {
					if (forceRemove) {
						GLView cachedApp = appAdapter.removeCachedView(((ShortcutInfo) cur).componentName.toString());
						if (cachedApp != null) {
							cachedApp.cleanup();
						}
					}
				} else if (forceRemove) {
					GLView cachedApp = appAdapter.removeCachedView(String.valueOf(cur.id));
					if (cachedApp != null) {
						cachedApp.cleanup();
					}
				}
			}
		}
		if (forceRemove) {
			appGridView.clearDisappearingChildren();
		}
	}

	@Override
	public void onVisibilityChanged(boolean isVisible) {
		if (appList != null) {
			int numOfApps = appList.size();
			int cellSize = appGridView.getCellCol()
				* appGridView.getCellRow();
			// Pages needed is the ceiling of items over cells per page, with at least one: 33
			// items on a 4 × 5 page give (33 + 19) / 20 = 2. When that differs from the grid's
			// count, the dock total is set from the grid's getScreenCount and the dock and
			// scroller keep the page of the first shown item while the scroller takes the new
			// count.
			int screenCount = (numOfApps + (cellSize - 1)) / cellSize;
			if (screenCount == 0) {
				screenCount = 1;
			}
			if (appGridView.getScreenCount() != screenCount && dock != null) {
				dock.setAppsIndicatorTotal(appGridView.getScreenCount());	
                int currentIndex = appGridView.getFirstItemPosition() / cellSize;
                dock.setAppsIndicatorCurrent(currentIndex);
                ScreenScroller screenScroller = appGridView.getScreenScroller();
                screenScroller.setScreenCount(screenCount);
            	screenScroller.setCurrentScreen(currentIndex);                      					
			}
			// true also writes appList to the store; the adapter is rebound either way.
			if (isVisible) {
				dataManager.updateItems(appList);
			}
			appGridView.setAdapter(appAdapter);
		}
	}

	/**
	 * Uses the same page count as onVisibilityChanged. With animation the scroller glides to
	 * screenId over 200 ms and the indicator follows; without it both stay on the page of the
	 * first shown item. isGatherViewShow also writes appList to the store before the adapter is
	 * rebound.
	 */
	@Override
	public void onGatherToggled(boolean isGatherViewShow, int screenId, boolean isAnimation) {
		int numOfApps = appList.size();
		int cellSize = appGridView.getCellCol()
			* appGridView.getCellRow();
		int screenCount = (numOfApps + (cellSize - 1)) / cellSize  == 0
        				? 1 
        				: (numOfApps + (cellSize - 1)) / cellSize;
		dock.setAppsIndicatorTotal(appGridView.getScreenCount());
		final ScreenScroller screenScroller = appGridView.getScreenScroller();
		screenScroller.setScreenCount(screenCount);
		if (isAnimation) {					
			if (dock != null) {
            	dock.setAppsIndicatorCurrent(screenId);
        	}
        	screenScroller.gotoScreen(screenId, 200, true);
        } else {
        	int currentIndex = appGridView.getFirstItemPosition() / cellSize;
        	dock.setAppsIndicatorCurrent(currentIndex);
        	screenScroller.setCurrentScreen(currentIndex);
        }
		if (isGatherViewShow) {
			dataManager.updateItems(appList);
		}
		appGridView.setAdapter(appAdapter);
	}

	/**
	 * Unlocks the widgets view and turns off multi-select and long-press selecting; while the apps
	 * are still loading, a toast says so.
	 */
	public void showAppLoading() {
		widgetsView.setLocked(false);
        if (appGridView != null) {
            appGridView.setMultiSelectMode(false);
            appGridView.setLongPressSelecting(false);
        }

		if (!appsLoaded) {
			ToastHelper.show(R.string.watting_app_load_tips);
		}
	}
	
	public void setMultiSelectController(MultiSelectController controller) {
		appGridView.setMultiSelectController(controller);
	}

	/**
	 * Inserts the folder into the store at its own index and posts ShowAppdrawerRunnable one
	 * second later; addItem inserts the same way with no follow-up.
	 */
	public void addUserFolder(UserFolderInfo folderInfo) {
		if (dataManager != null) {
			dataManager.insertItem(folderInfo, folderInfo.index);
			postDelayed(new ShowAppdrawerRunnable(this), 1000);
		}
	}

	public void addItem(ItemInfo itemInfo) {
		if (dataManager != null) {
			dataManager.insertItem(itemInfo, itemInfo.index);
		}
	}

	/**
	 * Adds the shortcut to the store and posts RefreshAppdrawerRunnable one second later.
	 */
	public void addShortcut(ShortcutInfo app) {
		if (dataManager != null) {
			dataManager.addShortcut(app);
			postDelayed(new RefreshAppdrawerRunnable(this), 1000);
		}
	}

	/**
	 * byId deletes just the store entry with the folder's id; otherwise deleteFolder gets the
	 * whole folder object.
	 */
	public void removeUserFolder(UserFolderInfo folderInfo, boolean byId) {
		if (byId) {
			if (dataManager != null) {
				dataManager.deleteItemById(folderInfo.id);
			}
		} else {
			if (dataManager != null) {
				dataManager.deleteFolder(folderInfo);
			}
		}
	}

    public GLListAdapter getAdapter() {
		return appGridView.getListAdapter();
	}

	/**
	 * Returns the grid's first item position, the same value getPageCount returns.
	 */
	public int getCurrentPage() {
		return appGridView.getFirstItemPosition();
	}

	/**
	 * Empties the previous list unless it is the same object, then adopts appdata as appList. The
	 * new adapter inherits the old adapter's view cache and cached items, so built views are
	 * reused. The grid is not rebound here; callers follow with setAdapter or onVisibilityChanged.
	 */
	public void setAppData(List appdata) {
		AppDrawerLog.debug(getClass(), "setData", null);
		if (appList != null && appList != appdata) {
			appList.clear();
		}
		appList = appdata;
		AppDrawerAdapter oldAdapter = appAdapter;
		List cachedApps = null;
		HashMap cachedMap = null;
		if (oldAdapter != null) {
			cachedMap = oldAdapter.getViewCache();
			cachedApps = oldAdapter.getCachedItems();
		}
		appAdapter = new AppDrawerAdapter(getContext(), 0, appList, this, appGridView, appGridView, cachedMap);
		appAdapter.setCachedItems(cachedApps);
	}

	public void setGridEnabled(boolean enabled) {
		appGridView.setGridEnabled(enabled);
	}
	
	public void hideDockItems() {
		if (dock != null) {
			dock.hideIndicator();
		}
	}

	public void showDockItems() {
		if (dock != null) {
			dock.showIndicator();
		}
	}

	public void setDockIndicatorOffset(int offset, int cycleOffset) {
		if (dock != null) {
            dock.setIndicatorOffset(offset);
		}
	}

	/**
	 * Replays the queued operations in arrival order, taking type i from pendingOpTypes for
	 * payload i, then clears both lists; an empty queue does nothing. Each type runs the same
	 * steps as its idle path, so a queued add removes existing copies, inserts into the store and
	 * places the apps in sort order. The loop iterates pendingOps directly without its lock, so
	 * nothing may enqueue while it runs.
	 */
	public void flushPendingOps() {
		if (pendingOps.size() > 0) {
			int counter = 0;
			for (Object bulk : pendingOps) {
				int pendingOpType = (Integer) pendingOpTypes.get(counter);
				++counter;
				switch (pendingOpType) {
					case PENDING_ADD_APP:
						removeExistApps((List) bulk);
	            		for (ShortcutInfo info : (ArrayList<ShortcutInfo>) bulk) {
	            		    dataManager.insertItem(info, -1);
	            		}
						insertNewApps((List) bulk, null, null);
						onVisibilityChanged(true);
						break;
					case PENDING_UPD_APP:
						dataManager.reloadApps();
						refreshAppGridView();
						break;
					case PENDING_DEL_APP:
						removeAppsFromData((ArrayList) bulk);
						break;
					case PENDING_UPD_EXISTING_APP:
						updateExistingApps((ArrayList) bulk);
						break;
					case PENDING_REFRESH:
					case PENDING_LOAD_COMPLETED:
						refreshAppGridView();
						dock.setAppsIndicatorTotal(appGridView.getScreenCount());
						break;
					default:
						break;
				}
			}

			pendingOps.clear();
			pendingOpTypes.clear();
		}
	}
	
    public void setEditGuardEnabled(boolean enabled) {
        
    }
    
    /**
     * The field takes the grid's animating flag, whatever it held before; children animate only
     * when both the argument and that flag are true.
     */
    public void restoreShowApps(boolean showingApps) {
        this.showingApps = appGridView.isAnimating();
        if (showingApps && this.showingApps) {
            appGridView.animateChildren();
        } 
    }

    /**
     * The sort key follows the current order: 2 and 3 sort by install time, ascending and
     * descending; 1 and every other value sort by title, ascending. When a folders list is given,
     * apps with a folder id go into that folder, or into a new folder put at position 0 when the
     * id is unknown, and leave appInfos through the iterator. Returns the lowest position touched,
     * or Integer.MAX_VALUE when appInfos is empty.
     */
    public int insertNewApps(List appInfos, List folders, List originFolders) {
		AppDrawerLog.debug(getClass(), "insertNewApp", null);
		int compareType = 0;
		String order = "ASC";
        String key = "getTitle";
    	switch (AppDrawerSetting.getInstance().getCurrentOrder()) {
	    	case 1:
	    		order = "ASC";
	    		compareType = 0;
	    		key = "getTitle";
	    		break;
	    	case 2:
	    		order = "ASC";
	    		compareType = 2;
	    		key = "getInstallDatetime";
	    		break;
	    	case 3:
	    		order = "DESC";
	    		compareType = 2;
	    		key = "getInstallDatetime";
	    		break;
	    	default:
	    		break;
    	}
    	
		List originItems = dataManager.getAllItems();
		List applist = appList;
		int len = applist.size();
		// position of the first app, 0 if there is none
		int start = 0;
		while (true) {
			if (start >= len) {
				start = 0;
				break;
			}
			if (applist.get(start) instanceof ShortcutInfo) {
				break;
			}
			start++;
		}
		final Iterator iter = appInfos.iterator();
		int minIndex = Integer.MAX_VALUE;
		while (iter.hasNext()) {
			ShortcutInfo appInfo = (ShortcutInfo) iter.next();
			if (folders != null && appInfo.folderId != -1L) {
				UserFolderInfo folder = findFolderById(appInfo.folderId);
				if (folder == null) {
					folder = new UserFolderInfo();
	            	folder.title = folder.title;
	            	folder.id = appInfo.folderId;
	            	folders.add(folder);
	            	applist.add(0, folder);
	            	folder.contents.add(appInfo);
	            	originItems.add(folder);
	            } else {
	            	folder.contents.add(appInfo);
	            	GLView folderView = appAdapter.getCachedView(folder);
	            	if (folderView instanceof FolderViewContainerScene) {
						((FolderViewContainerScene) folderView).setItems(folder.contents);
	            	}
	            	if (originFolders != null) {
						originFolders.remove(folder);
	            	}
	            }
				minIndex = Math.min(minIndex, folder.index);
				iter.remove();
				continue;
	        }
			int listIndex = applist.size();
	    	// Into an empty list the app goes first and the lowest position becomes 0.
	    	if (listIndex == 0) {
	    		applist.add(appInfo);
	    		minIndex = 0;
	            continue;
	        }
	    	// walk back from the end to find the sorted position among the apps
	    	for (int i = listIndex - 1; i >= 0; --i) {
                final ItemInfo curApp = (ItemInfo) applist.get(i);
	    		if (curApp instanceof ShortcutInfo
	    				&& ItemComparator.compare(key, null, null, order, appInfo, curApp, compareType) > 0) {
					applist.add(i + 1, appInfo);
	    			minIndex = Math.min(minIndex, i + 1);
	        		break;
	    		}
	    		if (i == 0) {
    				applist.add(start, appInfo);
	    			minIndex = start;
	    		}
	    	}
	    }
		return minIndex;
	}

	/**
	 * Scans only top-level items of appList and returns the first folder with that id, or null.
	 */
	public UserFolderInfo findFolderById(long folderId) {
		ItemInfo info;
		UserFolderInfo folderAppInfo = null;
		for (Object widget : appList) {
			info = (ItemInfo) widget;
			if (info instanceof UserFolderInfo) {
				if (info.id == folderId) {
					folderAppInfo = (UserFolderInfo) info;
					break;
				}
			}
		}
		return folderAppInfo;
	}

	/**
	 * Collects each incoming app that matches, by intent, a top-level app or an app inside a
	 * folder, and passes those incoming objects to removeAppsFromData, which matches by intent
	 * again. An app matched in several places is collected once per match.
	 */
	public void removeExistApps(List appInfos) {
		AppDrawerLog.debug(getClass(), "removeExistApp", "infos=" + appInfos);
        ArrayList infos = new ArrayList();
        for (ShortcutInfo object : (List<ShortcutInfo>) appInfos) {
            for (ItemInfo itemInfo : (List<ItemInfo>) appList) {
                if (itemInfo instanceof ShortcutInfo) {
        			ShortcutInfo oldapp = (ShortcutInfo) itemInfo;
        			if (ShortcutInfo.compareIntent(oldapp, object)) {
                        infos.add(object);
                    }
                    continue;
                }
                if (itemInfo instanceof UserFolderInfo) {
                    for (ShortcutInfo app : ((UserFolderInfo) itemInfo).contents) {
                        if (ShortcutInfo.compareIntent(app, object)) {
                            infos.add(object);
                        }
                    }
                }
            }
        }
        if (infos.size() > 0) {
            removeAppsFromData(infos);
        }
	}

	/**
	 * Applies the current drawer theme to the grid, widgets view and dock; icons are re-themed
	 * only when the icon edit mode is 0.
	 */
	private void applyTheme() {
		AppDrawerTheme theme = SceneThemeManager.getInstance().sceneController.drawerSource;
		appGridView.applyTheme(theme);
		widgetsView.onChanged();
		dock.applyTheme(theme);
		if (LauncherApplication.getSettingsManager().getIconPrefs().getIconEditMode() == 0) {
			applyIconTheme(false);
		}
	}

	/**
	 * Redraws each bound icon whose icon the data manager reloads, and restyles titles of icons
	 * and folders; with foldersOnly only folders are touched. The "theme" name style takes its
	 * text color from the theme's data provider. Afterwards every stored shortcut's icon is
	 * reloaded, including those with no bound view.
	 */
	private void applyIconTheme(boolean foldersOnly) {
		int count = appAdapter.getCount();
		LauncherDataManager appDataManager = LauncherApplication.getDataManager();
		IconPrefs iconPrefs = LauncherApplication.getSettingsManager().getIconPrefs();
		IconTextLabel nameStyle = AppNameStyleManager.findStyle(mContext, iconPrefs.iconTextString);
		if ("theme".equals(nameStyle.title)) {
			nameStyle.textColor = LauncherApplication.getInstance().getThemeManager().themeLoader
					.getDataProvider().getIconTextColor();
		}
		for (int i = 0; i < count; i++) {
			GLView view = appGridView.getItemView(i);
			if (view instanceof IconView && !foldersOnly) {
				ShortcutInfo tag = (ShortcutInfo) view.getTag();
				if (appDataManager.reloadIcon(tag)) {
					GLModel3DView icon = (GLModel3DView) ((IconView) view).findViewById(R.id.model);
					if (icon != null) {
						icon.updateShortcutIcon(tag);
					}
				}
				nameStyle.applyStyle(((IconView) view).getTitleView());
			} else if (view instanceof FolderViewContainerScene) {
				FolderViewContainerScene folder = (FolderViewContainerScene) view;
				nameStyle.applyStyle(folder.getTitleView());
				folder.refreshTheme();
			}
		}
		for (ShortcutInfo info : (List<ShortcutInfo>) dataManager.getShortcutList()) {
			appDataManager.reloadIcon(info);
		}
	}

	/**
	 * @param mode 1 updates the icons, 2 the app names, 3 both
	 */
	private void updateIconEditStyle(int mode) {
		// The adapter gets the style first, for views built later. In name modes 2 and 3 the
		// "theme" style gets text color -1 here, unlike applyIconTheme, which takes the theme's
		// color. Folders always refresh their icons, and get the preferred icon size in name
		// modes. Stored shortcut icons are reloaded and the grid is rebound at the end.
		int count = appAdapter.getCount();
		LauncherDataManager appDataManager = LauncherApplication.getDataManager();
		IconPrefs iconPrefs = LauncherApplication.getSettingsManager().getIconPrefs();
		IconTextLabel nameStyle = AppNameStyleManager.findStyle(mContext, iconPrefs.iconTextString);
		appAdapter.setAppNameStyle(nameStyle);
		for (int i = 0; i < count; i++) {
			GLView view = appGridView.getItemView(i);
			if (view instanceof IconView) {
				if (mode == 1 || mode == 3) {
					ShortcutInfo tag = (ShortcutInfo) view.getTag();
					if (appDataManager.reloadIcon(tag)) {
						GLModel3DView icon = (GLModel3DView) ((IconView) view).findViewById(R.id.model);
						if (icon != null) {
							icon.updateShortcutIcon(tag);
						}
					}
				}
				if (mode == 2 || mode == 3) {
					GLTextViewWrapper wrapper = ((IconView) view).getTitleView();
					if ("theme".equals(nameStyle.title)) {
						nameStyle.textColor = -1;
					}
					nameStyle.applyStyle(wrapper);
				}
			} else if (view instanceof FolderViewContainerScene) {
				FolderViewContainerScene folder = (FolderViewContainerScene) view;
				if (mode == 2 || mode == 3) {
					if ("theme".equals(nameStyle.title)) {
						nameStyle.textColor = -1;
					}
					nameStyle.applyStyle(folder.getTitleView());
					folder.setIconSize((float) LauncherApplication.getSettingsManager().getIconPrefs().getIconSize());
				}
				folder.refreshIcons();
			}
		}
		for (ShortcutInfo info : (List<ShortcutInfo>) dataManager.getShortcutList()) {
			appDataManager.reloadIcon(info);
		}
		appGridView.setAdapter(appAdapter);
	}

	/**
	 * Reports every event as consumed, whatever super returns.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * Requests a relayout, then switches the mode on the bound adapter (redrawing when there is
	 * one) and on the grid.
	 */
	public void setIconEditMode(boolean enabled) {
		appGridView.requestLayout();
		AppDrawerAdapter adapter = (AppDrawerAdapter) appGridView.getListAdapter();
		if (adapter != null) {
			adapter.setIconEditMode(enabled);
			invalidate();
		}
		appGridView.setIconEditMode(enabled);
	}

	/**
	 * Releases and clears the adapter, and empties and nulls appList and the layout, added and
	 * removed queues. Methods that use these fields cannot run after cleanup.
	 */
	@Override
	public void cleanup() {
		AppDrawerLog.debug(getClass(), "cleanup", null);
		if (appAdapter != null) {
			appAdapter.release();
			appAdapter.clear();
			appAdapter = null;
		}
		if (appList != null) {
			appList.clear();
			appList = null;
		}
		if (pendingLayoutTasks != null) {
			pendingLayoutTasks.clear();
			pendingLayoutTasks = null;
		}
		if (addedApps != null) {
			addedApps.clear();
			addedApps = null;
		}
		if (removedApps != null) {
			removedApps.clear();
			removedApps = null;
		}
		appsLoaded = false;
		folderOpStatus = 0;
		super.cleanup();
	}

	/**
	 * If the drawer is hidden, makes it visible with the page gridVisible selects and notifies the
	 * grid. Then it resets selection modes and runs the open animation with scroll state 11.
	 */
	public void startOpenAppdrawerAnimation() {
		if (AppDrawerLog.isLogEnabled()) {
			AppDrawerLog.debug(Appdrawer3D.class, "startOpenAppdrawerAnimation",
					MessageFormat.format("mIsShowApps={0}", Boolean.valueOf(showingApps)));
		}
		if (!isVisible()) {
			setVisibility(View.VISIBLE);
			if (gridVisible) {
				appGridView.setVisibility(View.VISIBLE);
				appGridView.onGridShown();
			} else {
				widgetsView.setVisibility(View.VISIBLE);
				appGridView.onGridHidden();
			}
		}
		showAppLoading();
		startAppdrawerAnimation(11);
	}

	/**
	 * Runs the close animation with state 12 only when the drawer is visible; the widgets view is
	 * locked either way.
	 */
	public void startCloseAppdrawerAnimation() {
		if (isVisible()) {
			startAppdrawerAnimation(12);
		}
		widgetsView.setLocked(true);
	}

	/**
	 * Closes at once without animation, leaving the animation backward so the next
	 * startAppdrawerAnimation opens. openAnimation must already exist, through initAnimation. Same
	 * teardown as onStateChanged(false) apart from the dock lock.
	 */
	public void hideAppdrawer() {
		animating = false;
		openAnimation.setForward(false);
		if (gridVisible) {
			appGridView.setScrollState(0);
			appGridView.setVisibility(View.GONE);
		} else {
			widgetsView.setVisibility(View.GONE);
		}
		setVisibility(View.GONE);
		appGridView.resetAfterClose();
		widgetsView.setLocked(true);
	}

	/**
	 * Returns whether the drawer may close: the grid's closeMultiView result when the grid shows,
	 * true when the widgets view shows, and false when neither shows. The dock menu is closed in
	 * every case.
	 */
	public boolean closeAppdrawer(boolean isCleanMultiView) {
		AppDrawerLog.debug(getClass(), "closeApppdrawer", "isCleanMultiView=" + isCleanMultiView);
		boolean closed = false;
		if (appGridView.isVisible()) {
			closed = appGridView.closeMultiView(isCleanMultiView);
		} else if (widgetsView.isVisible()) {
			closed = true;
		}
		dock.closeMenu();
		return closed;
	}

	/**
	 * Fading out goes from alpha 1 to 0, fading in from 0 to 1, over 200 ms;
	 * VisibilityAnimationListener receives the direction.
	 */
	public void startFadeAnimation(boolean fadeOut) {
		float fromAlpha = fadeOut ? 1.0f : 0.0f;
		float toAlpha = !fadeOut ? 1.0f : 0.0f;
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(200L);
		animation.setAnimationListener(new VisibilityAnimationListener(this, fadeOut));
		startAnimation(animation);
	}

	/**
	 * Order: blocked input swallows the key; an open search first lets its container consume it,
	 * and otherwise closes search and shows the grid again. Else the active page handles it unless
	 * clickShowing is set, and when nothing handled it and the widgets view is not dragging, the
	 * launcher is asked to show layer 1. It returns false in that last case.
	 */
	@Override
	public boolean onBackKeyPressed() {
		AppDrawerLog.debug(getClass(), "onBackKeyPressed", null);
		boolean handled;
		if (LauncherActivity.sBlockInput) {
			handled = true;
		} else {
			handled = false;
			if (searchContainer != null && searchContainer.isVisible()) {
				if (!searchContainer.consumeBack()) {
					hideAppSearchView();
					appGridView.onGridShown();
				}
				handled = true;
			} else {
				if (!clickShowing) {
					if (appGridView.isVisible()) {
						handled = appGridView.handleBackKey(true, true);
					} else if (widgetsView.isVisible()) {
						handled = widgetsView.handleBackKey(true, true);
					}
				}
				if (!handled && !widgetsView.isDragging()) {
					((LauncherScreen) launcherRef.get()).showLayer(1, true, null);
				}
			}
		}
		return handled;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		return false;
	}

	/**
	 * While the grid is handling a touch it returns true; while the grid is busy it returns false,
	 * leaving the key unhandled. Busy means scroll state other than 0 and 2, an animating
	 * selector, a drag, a scroll or a scene switch. Otherwise menus and a folder dialog shown
	 * during a drag close, the grid returns to state 0 and leaves edit mode, search closes when
	 * shown, layer 1 is shown with or without animation, and it returns true.
	 */
	@Override
	public boolean onHomeKeyPressed(boolean isAnimation) {
		AppDrawerLog.debug(getClass(), "onHomeKeyPressed", "isAnimation=" + isAnimation);
		if (appGridView.isVisible()) {
			if (appGridView.isHandlingTouch()) {
				return true;
			}
			int state = appGridView.getScrollState();
			if (state != 0 && state != 2 || AppDrawerSelectAppController.getInstance().isAnimating()
					|| appGridView.isDragging() || appGridView.isScrolling()
					|| ((LauncherSceneActivity) LauncherApplication.getLauncherHost()).isSwitchingScene()) {
				return false;
			}
			if (appGridView.isMenuShowing()) {
				appGridView.hideMenu(true);
				((PopupMenuLayer) ((LauncherScreen) launcherRef.get()).getLayer(311)).dismiss();
			}
			if (appGridView.isSuppressLayout()) {
				UserFolderDialogScene scene = (UserFolderDialogScene) ((LauncherScreen) launcherRef.get()).getLayer(6);
				if (scene != null) {
					scene.hideWithDelay(true, true, false, 4.0f);
				}
			}
			appGridView.setScrollState(0);
			appGridView.exitEditMode(true, false);
		} else if (widgetsView.isVisible()) {
			if (widgetsView.isLoading() || widgetsView.isDragging()) {
				return false;
			}
		} else if (searchContainer.isVisible()) {
			searchContainer.quickHide();
			closeSearchImmediately();
		}
		if (isAnimation) {
			((LauncherScreen) launcherRef.get()).showLayer(1, true, Boolean.valueOf(true));
		} else {
			((LauncherScreen) launcherRef.get()).showLayer(1, false, Boolean.valueOf(false));
		}
		appGridView.setMultiSelectMode(true);
		return true;
	}

	/**
	 * Acts only when the apps are loaded or index is 2, and the grid is hidden or idle. 0 and 1
	 * switch between the app grid and widgets pages: both views stay visible and only their
	 * content is switched, and clickShowing is set. 2 shows layer 1 when closeAppdrawer agrees, 3
	 * toggles the dock menu, and 4 opens search when grid and dock show, and otherwise logs an
	 * error.
	 */
	@Override
	public void onIndexChanged(int index) {
		AppDrawerLog.debug(getClass(), "onClickToShowView", "index=" + index);
		if ((appsLoaded || index == 2) && (!appGridView.isVisible() || appGridView.getScrollState() == 0)) {
			switch (index) {
				case 0:
					showDockLayer(appGridView.getScreenCount());
					if (!appGridView.isVisible()) {
						clickShowing = true;
						appGridView.setVisibility(View.VISIBLE);
						widgetsView.setVisibility(View.VISIBLE);
						appGridView.setContentVisible(true);
						widgetsView.setContentVisible(false);
						dock.setContentMode(true, true);
						gridVisible = true;
						appGridView.onGridShown();
					}
					break;
				case 1:
					showDockLayer(widgetsView.getScreenCount());
					if (!widgetsView.isVisible() && appGridView.getScrollState() == 0) {
						clickShowing = true;
						widgetsView.setVisibility(View.VISIBLE);
						appGridView.setVisibility(View.VISIBLE);
						appGridView.setContentVisible(false);
						widgetsView.setContentVisible(true);
						dock.setContentMode(true, false);
						gridVisible = false;
						appGridView.onGridHidden();
					}
					break;
				case 2:
					if (!widgetsView.isDragging() && closeAppdrawer(true)) {
						((LauncherScreen) launcherRef.get()).showLayer(1, true, null);
					}
					break;
				case 3:
					if (appGridView.isVisible() && appGridView.getScrollState() == 0) {
						if (!dock.isMenuOpen()) {
							dock.showMenu();
							break;
						}
						dock.closeMenu();
					}
					break;
				case 4:
					if (appGridView.isVisible() && dock.isVisible()) {
						showAppSearchView();
						appGridView.onGridHidden();
						break;
					}
					AppDrawerLog.error(getClass(), "onClickToShowView",
							"Error state in Appdrawer3D,Please check\uff01");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Hides the grid content and the dock, then shows search; hideAppSearchView reverses each
	 * step.
	 */
	private void showAppSearchView() {
		AppDrawerLog.info(getClass(), "showAppSearchView", null);
		appGridView.setContentVisible(false);
		dock.hideDock();
		searchContainer.show();
	}

	private void hideAppSearchView() {
		searchContainer.hide();
		appGridView.setVisibility(View.VISIBLE);
		appGridView.setContentVisible(true);
		dock.showDock();
	}

	/**
	 * Clears the grid's and dock's animations, so both show at once instead of finishing a
	 * transition.
	 */
	private void closeSearchImmediately() {
		searchContainer.quickHide();
		appGridView.clearAnimation();
		appGridView.setVisibility(View.VISIBLE);
		dock.clearAnimation();
		dock.setVisibility(View.VISIBLE);
	}

	/**
	 * isFront true resets the grid to state 0, relayouts, drops the widgets view's depth and
	 * counts this opening toward the arrange guide. false ends the animating flag, hides the
	 * active page and the drawer, resets the grid and locks the dock.
	 */
	@Override
	public void onStateChanged(boolean isFront) {
		AppDrawerLog.debug(getClass(), "onAnimationEnd", "isFont=" + isFront);
		if (isFront) {
			appGridView.setScrollState(0);
			// what arrived while the drawer opened, a load's end among it, is applied now
			flushPendingOps();
			appGridView.requestLayout();
			widgetsView.setUseDepth(false);
			tryPopArrangeGuide(0);
		} else {
			animating = false;
			if (gridVisible) {
				appGridView.setScrollState(0);
				appGridView.setVisibility(View.GONE);
			} else {
				widgetsView.setVisibility(View.GONE);
			}
			setVisibility(View.GONE);
			appGridView.resetAfterClose();
			setDockEnabled(false);
		}
	}

	/**
	 * The direction flips on every call, whatever scroll state is passed; a new animation starts
	 * backward, so the first call opens. Open and close calls must therefore alternate. The passed
	 * state (11 to open, 12 to close) stays set until the end callback resets it. The dock slides
	 * over 800 ms, and with effects enabled a 1000 ms translate also runs.
	 */
	public void startAppdrawerAnimation(int scrollState) {
		if (AppDrawerLog.isLogEnabled()) {
			AppDrawerLog.debug(Appdrawer3D.class, "startAppdrawerAnimation",
					MessageFormat.format("mAnimation={0} ", openAnimation));
		}
		initAnimation();
		if (openAnimation != null) {
			animating = true;
			appGridView.setScrollState(scrollState);
			widgetsView.setUseDepth(true);
			if (!openAnimation.isForward()) {
				openAnimation.reset();
				openAnimation.setForward(true);
				dock.slideDock(true, 800L);
			} else {
				openAnimation.reset();
				openAnimation.setForward(false);
				dock.slideDock(false, 800L);
			}
			if (appdrawerPrefs.isEffectEnabled()) {
				startAnimation(CylinderParams.createTranslateAnimation(openAnimation.isForward(), getHeight() / 2, 1000L));
			}
			invalidate();
		}
	}

	private void initAnimation() {
		if (openAnimation == null) {
			openAnimation = CylinderParams.createSlideAnimation(LauncherApplication.getStatusBarHeight(), 180.0f, 360.0f);
			// its direction is the drawer's opening flag: closed until the first open
			openAnimation.setForward(false);
			openAnimation.setListener(this);
		}
	}

	/**
	 * Draws the launcher background first; its save count is restored at the end, or -1 means
	 * nothing was saved. The grid and widgets view get the same drawing time. Under a saved canvas
	 * it applies the view matrix, half the height offset, the 1/rootScale scale, the slide
	 * animation while animating, then the depth and the half-width shift. The cylinder children
	 * draw with face culling off, and the previous setting is restored afterwards.
	 */
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		int saveCount = drawLauncherBackground(canvas, 0);
		drawingTime = getDrawingTime();
		appGridView.setDrawingTime(drawingTime);
		widgetsView.setDrawingTime(drawingTime);
		canvas.save();
		if (animating && openAnimation != null) {
			setViewMatrix(CylinderParams.getViewMatrix());
		}
		canvas.concat(viewMatrix, 0);
		canvas.translate(0.0f, rootHeightOffset * 0.5f, 0.0f);
		canvas.scale(1.0f / rootScale, 1.0f / rootScale, 1.0f / rootScale);
		if (animating && openAnimation != null) {
			openAnimation.applyAnimation(canvas, this);
			appGridView.setAnimationProgress(openAnimation.getProgress());
		}
		canvas.translate(0.0f, 0.0f, rootTransZ);
		canvas.translate(-mWidth / 2, 0.0f, 0.0f);
		boolean cullFaceEnabled = canvas.isCullFaceEnabled();
		canvas.setCullFaceEnabled(false);
		drawCylinderChildren(canvas);
		canvas.setCullFaceEnabled(cullFaceEnabled);
		canvas.restore();
		// dock and search container are drawn outside the cylinder transform
		long childDrawingTime = getDrawingTime();
		if (dock.getVisibility() == View.VISIBLE || dock.getAnimation() != null) {
			drawChild(canvas, dock, childDrawingTime);
		}
		if (searchContainer.getVisibility() == View.VISIBLE || searchContainer.getAnimation() != null) {
			drawChild(canvas, searchContainer, childDrawingTime);
		}
		if (saveCount != -1) {
			canvas.restoreToCount(saveCount);
		}
	}

	/**
	 * Draws only when the launcher screen and its background renderer exist, centered at half the
	 * width plus offsetX at the wallpaper depth, and returns the save count, or -1 when nothing
	 * was drawn.
	 */
	private int drawLauncherBackground(GLCanvas canvas, int offsetX) {
		int save;
		if (launcherRef != null && launcherRef.get() != null
				&& ((LauncherScreen) launcherRef.get()).getBackgroundRenderer() != null) {
			save = canvas.save();
			((LauncherScreen) launcherRef.get()).getBackgroundRenderer().draw(canvas, mWidth / 2 + offsetX, mHeight,
					CylinderParams.getWallpaperDepth());
		} else {
			save = -1;
		}
		return save;
	}

	/**
	 * Draws every child except the dock and search container while it is visible or still has an
	 * animation, so a child fading out keeps drawing until its animation ends.
	 */
	private void drawCylinderChildren(GLCanvas canvas) {
		long time = getDrawingTime();
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			GLView child = getChildAt(i);
			if (child != dock && child != searchContainer
					&& (child.getVisibility() == View.VISIBLE || child.getAnimation() != null)) {
				drawChild(canvas, child, time);
			}
		}
	}

	public void setViewMatrix(float[] matrix) {
		viewMatrix = matrix;
	}

	/**
	 * The radius goes to the grid and to the search container's depth; transZ goes to the grid, to
	 * the widgets view's z offset and to rootTransZ for both transform chains.
	 */
	public void setRootRadius(float radius, float transZ) {
		AppDrawerLog.debug(getClass(), "setRootRadius",
				MessageFormat.format("radius={0},transZ={1}", Float.valueOf(radius), Float.valueOf(transZ)));
		rootTransZ = transZ;
		appGridView.setRadius(radius, transZ);
		widgetsView.setZOffset(transZ);
		searchContainer.setDepth(radius);
	}

	public void setRootScale(float scale) {
		rootScale = scale;
	}

	public void setScrollTarget(int target) {
		scrollTarget = target;
		appGridView.setScrollTarget(target);
	}

	/**
	 * Slides the dock in or out over 200 ms.
	 */
	public void animateDock(boolean show) {
		if (show) {
			dock.slideDock(true, 200L);
		} else {
			dock.slideDock(false, 200L);
		}
	}

	public void showDockContent() {
		dock.showDock();
	}

	public void hideDockContent() {
		dock.hideDock();
	}

	public void closeDockContent() {
		dock.closeMenu();
	}

	/**
	 * Same toggle as dock index 3: only while the grid shows and is idle.
	 */
	public void toggleDockExpanded() {
		if (appGridView.isVisible() && appGridView.getScrollState() == 0) {
			if (!dock.isMenuOpen()) {
				dock.showMenu();
			} else {
				dock.closeMenu();
			}
		}
	}
    
    /**
     * Adds the added apps in sort order and to the store, and deletes each removed app from the
     * store and from its first top-level match in appList. The cached view taken out is kept in
     * removedViews for message 3055 to clean up. Copies of both lists are taken before
     * insertNewApps or the netting below can change them.
     */
    private void applyPendingChanges(ArrayList addedList, ArrayList removedList) {
        AppdrawerItemManager dataManager = AppdrawerItemManager.getInstance();
        List addedList_copy = null;
        List removedList_copy = null;
        if (addedList != null && addedList.size() > 0) {
            addedList_copy = new ArrayList();
            addedList_copy.addAll(addedList);
            synchronized (appList) {
                insertNewApps(addedList, null, null);
            }
            for (ShortcutInfo info : (List<ShortcutInfo>) addedList_copy) {
                dataManager.insertItem(info, -1);
            }
        }
        if (removedList != null && removedList.size() > 0) {
            removedList_copy = new ArrayList();
            removedList_copy.addAll(removedList);
            AppDrawerAdapter adapter = (AppDrawerAdapter) appGridView.getListAdapter();
            for (ShortcutInfo info : (List<ShortcutInfo>) removedList_copy) {
                dataManager.deleteShortcut(info);
                synchronized (appList) {
	                for (ItemInfo itemInfo : (List<ItemInfo>) appList) {
	                	if (!(itemInfo instanceof ShortcutInfo)) {
	                		continue;
	                	}
	                	if (ShortcutInfo.compareIntent(info, 
	    	            		((ShortcutInfo) itemInfo))) {
	                		// The break right after removing from appList ends the for-each before
	                		// its iterator sees the change.
	                		appList.remove(itemInfo);
	                		ComponentName componentName =
	                				((ShortcutInfo) itemInfo).componentName;
	                		GLView view;
	                		if (componentName != null) {
	                			view = adapter.removeCachedView(componentName.toString());
	                		} else {
	                			view = adapter.removeCachedView(String.valueOf(itemInfo.id));
	                		}
	
	                		if (view != null) {
	                			removedViews.add(view);
	                		}
	                		break;
	                	}
	                }
                }
            }
        }
        // an app added and removed again cancels out
        if (addedList_copy != null && removedApps != null && removedApps.size() > 0) {
            for (Iterator<ShortcutInfo> addedIter = addedList_copy.iterator(); addedIter.hasNext(); ) {
                ShortcutInfo addedItem = addedIter.next();
                for (Iterator<ShortcutInfo> removedIter = removedApps.iterator(); removedIter.hasNext(); ) {
                    ShortcutInfo toItem = removedIter.next();
                    if (addedItem.intent.filterEquals(toItem.intent)) {
                        removedIter.remove();
                        addedIter.remove();
                        break;
                    }
                }
            }
        }
        if (removedList_copy != null && addedApps != null && addedApps.size() > 0) {
            for (Iterator<ShortcutInfo> addedIter = removedList_copy.iterator(); addedIter.hasNext(); ) {
                ShortcutInfo addedItem = addedIter.next();
                for (Iterator<ShortcutInfo> removedIter = addedApps.iterator(); removedIter.hasNext(); ) {
                    ShortcutInfo toItem = removedIter.next();
                    if (addedItem.intent.filterEquals(toItem.intent)) {
                        addedIter.remove();
                        removedIter.remove();
                        break;
                    }
                }
            }
        }
        if (addedList_copy != null && addedList_copy.size() > 0) {
            addedApps.addAll(addedList_copy);
        }
        if (removedList_copy != null && removedList_copy.size() > 0) {
            removedApps.addAll(removedList_copy);
        }
    }

	public void setDesktopShown(boolean shown) {
		desktopShown = shown;
	}

	/**
	 * Shows or hides the app names under the drawer's icons and folders.
	 */
	public void setShowAppName(boolean show) {
		if (appAdapter != null) {
			appAdapter.setShowTitle(show);
		}
		// With no adapter the loop does not run; otherwise each bound icon or folder view has its
		// title shown or hidden.
		int count = appAdapter != null ? appAdapter.getCount() : 0;
		for (int i = 0; i < count; i++) {
			GLView view = appGridView.getItemView(i);
			if (view instanceof IconView) {
				((IconView) view).setTitleShown(show);
			} else if (view instanceof FolderViewContainerScene) {
				((FolderViewContainerScene) view).setTitleShown(show);
			}
		}
		invalidate();
	}

	public void setLooping(boolean loop) {
		appGridView.setLooping(loop);
	}

	/**
	 * With auto close on, launching an app from the drawer returns to the home screen.
	 */
	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	public boolean isAutoClose() {
		return autoClose;
	}

	public boolean isDesktopShown() {
		return desktopShown;
	}
	
	/**
	 * Reads the rows and columns for the current screen size from the resolution manager,
	 * relayouts the grid, refreshes the page total, moves the scroller to the first page, and
	 * makes sure the open animation exists before the grid reloads its settings.
	 */
	public void refreshSettingsLayout() {
		GridResolution itemGridResolution = ResolutionManager
				.getInstance().obtainResolution(ScreenUtil.screenWidth,
						ScreenUtil.screenHeight);
        int cellRow = itemGridResolution.appCurrentRow;
        int cellCol = itemGridResolution.appCurrentCol;
        appGridView.setCellRow(cellRow);
        appGridView.setCellCol(cellCol);
        appGridView.refreshLayout();
        appGridView.requestLayout();
        dock.setAppsIndicatorTotal(appGridView.getScreenCount());
        ScreenScroller screenScroller = appGridView.getScreenScroller();
        if (screenScroller != null) {
            screenScroller.setCurrentScreen(0);
        }
        initAnimation();
        appGridView.refreshSettings();
    }

	public void removeFromCache(List list) {
		appGridView.removeItemsFromAdapter(list);
	}
	
	public int getPageCount() {
		return appGridView.getFirstItemPosition();
	}
	
	/**
	 * Passes the flag to the dock's lock.
	 */
	public void setDockEnabled(boolean locked) {
		dock.setLocked(locked);
	}

	/**
	 * Scrolls the grid to the page holding the position, closes search at once when it shows, and
	 * then runs GridPositionRunnable with the same position 100 ms later.
	 */
	private void gotoIndex(int primacy) {
		AppDrawerLog.debug(getClass(), "gotoIndex", "index=" + primacy);
		appGridView.setScreenByPosition(primacy);
		if (searchContainer.isVisible()) {
			closeSearchImmediately();
		}
		postDelayed(new GridPositionRunnable(this, primacy), 100);
	}

	public Appdrawer3DGridView getAppGridView() {
		return appGridView;
	}
	
	/**
	 * Uses the grid's suppress-layout flag as the sign of a drag, the same test the folder paths
	 * use.
	 */
	public boolean hasGridDrag() {
		return null != appGridView && appGridView.isSuppressLayout();
	}

	/**
	 * The folder select panel covers the drawer: with false the grid content is hidden under it,
	 * with true it shows again.
	 */
	public void onPrefChanged(boolean visible) {
		appGridView.setContentVisible(visible);
	}

	public void setAppsLoaded(boolean loaded) {
		appsLoaded = loaded;
		appGridView.setAppsLoaded(loaded);
	}

	/**
	 * Disables the grid's touch handling for as long as the hide animation runs.
	 */
	public void setHideAppAnimating(boolean animating) {
		hideAppAnimating = animating;
		appGridView.setGridEnabled(!animating);
	}

	/**
	 * Switched off before a batch of removals; the next notifyDataChanged then skips its relayout
	 * and switches it on again.
	 */
	public void setRelayoutEnabled(boolean enabled) {
		relayoutEnabled = enabled;
	}

	/**
	 * Removes each item from appList by object and tells the adapter by its key; no relayout or
	 * rebind happens here.
	 */
	public void removeItems(List items) {
		for (Object item : items) {
			appList.remove(item);
			appAdapter.onItemRemoved(AppDrawerAdapter.getKey((ItemInfo) item));
		}
	}

	/**
	 * relayoutEnabled is set back to true on every call, so a false suppresses only one relayout.
	 * The page indicator is refreshed each time.
	 */
	public void notifyDataChanged(boolean relayout) {
		appAdapter.notifyDataSetChanged();
		if (relayout && relayoutEnabled) {
			appGridView.requestLayout();
		}
		relayoutEnabled = true;
		refreshIndicator();
	}

	/**
	 * Puts shown-again apps back at their positions and drops emptied folders; the apps put back
	 * are added to added. Returns the first position touched, or Integer.MAX_VALUE.
	 */
	public int restoreItems(List restored, List added, List emptyFolders) {
		// Empty folders are removed first, so the clamp uses the size after their removal. Each
		// position is the item's index clamped to the list: index 12 with 8 items goes to 8, and a
		// negative index goes to 0. An item already in appList is skipped and is not added to
		// added.
		int first = Integer.MAX_VALUE;
		for (Object folder : emptyFolders) {
			first = Math.min(first, ((ItemInfo) folder).index);
			appList.remove(folder);
			appAdapter.onItemRemoved(AppDrawerAdapter.getKey((ItemInfo) folder));
		}
		for (Object app : restored) {
			if (!appList.contains(app)) {
				int position = Math.max(0, Math.min(((ItemInfo) app).index, appList.size()));
				appList.add(position, app);
				added.add(app);
				first = Math.min(first, position);
			}
		}
		return first;
	}

	/**
	 * Ready once the apps are loaded; with checkIdle the grid must also be idle.
	 */
	public boolean isReady(boolean checkIdle) {
		return appsLoaded && (!checkIdle || appGridView.getScrollState() == 0);
	}

	public void setBarVisible(boolean visible) {
		if (visible) {
			showDockItems();
		} else {
			hideDockItems();
		}
	}

	/**
	 * Sets the dock's page total from the grid's current screen count.
	 */
	public void refreshIndicator() {
		dock.setAppsIndicatorTotal(appGridView.getScreenCount());
	}

	public void setTouchEnabled(boolean enabled) {
		setGridEnabled(enabled);
	}

	/**
	 * Closing clears openedFolder; opening changes nothing here.
	 */
	public void setFolderOpen(boolean open) {
		if (!open) {
			openedFolder = null;
		}
	}

	/**
	 * Saves the new order of the items; with refresh the indicator follows the new page count.
	 */
	public void updateItems(List items, boolean refresh) {
		if (dataManager != null) {
			dataManager.updateItems(items);
		}
		if (refresh) {
			refreshIndicator();
		}
	}

	/**
	 * Writes the single folder to the store only when save is true.
	 */
	public void bindFolder(UserFolderInfo folder, boolean save) {
		if (save && dataManager != null) {
			List items = new ArrayList();
			items.add(folder);
			dataManager.updateItems(items);
		}
	}

	/**
	 * Animated moves take 300 ms; otherwise the scroller jumps. refresh also updates the dock's
	 * page total. scrollToScreen delegates here unchanged.
	 */
	public void snapToScreen(boolean animate, int screen, boolean refresh) {
		ScreenScroller scroller = appGridView.getScreenScroller();
		if (scroller != null) {
			if (animate) {
				scroller.gotoScreen(screen, 300, true);
			} else {
				scroller.setCurrentScreen(screen);
			}
		}
		if (refresh) {
			refreshIndicator();
		}
	}

	public void scrollToScreen(boolean animate, int screen, boolean refresh) {
		snapToScreen(animate, screen, refresh);
	}

}
