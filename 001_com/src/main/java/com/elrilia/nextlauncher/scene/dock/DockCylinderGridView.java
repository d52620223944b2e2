/*
 * Displays one dock edit panel as a cylinder grid whose content depends on gridType: apps,
 * widgets, wallpapers, GO wallpapers, live wallpapers or shortcut entries. startLoadingItems runs
 * a LoadItemsTask with this view and the type on a new thread, and populateItems builds the list
 * for a type into pendingItems. The first layout with an adapter flips the cells in and sets the
 * tab title. animateCells flips cells in or out, and when an out flip ends the adapter is cleared,
 * the view is gone and the callback receives notifyOnFinish. Item clicks act on the tapped icon's
 * tag.
 */
package com.elrilia.nextlauncher.scene.dock;

import com.elrilia.util.AppUtils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLListAdapter;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.gl.widget.ext.ModelClickListener;
import com.elrilia.nextlauncher.LauncherController;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.AppDataManager;
import com.elrilia.nextlauncher.gowidget.GoWidgetManager;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3DTabChangeAnimation;
import com.elrilia.nextlauncher.scene.component.CylinderGridView;
import com.elrilia.nextlauncher.scene.component.CylinderParams;
import com.elrilia.nextlauncher.scene.workspace.ScreenIndicator;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.wallpaper.GoWallpaperInfo;
import com.elrilia.nextlauncher.wallpaper.SetWallpaperService;
import com.elrilia.nextlauncher.wallpaper.WallpaperRepository;
import com.elrilia.nextlauncher.wallpaper.live.LiveWallpaperInfo;
import com.elrilia.util.DeviceInfo;

import java.util.ArrayList;
import java.lang.ref.WeakReference;
import java.util.List;
import com.elrilia.nextlauncher.scene.dock.views.OnStateChangedListener;

/**
 * Dock项目圆柱网格视图
 */
public class DockCylinderGridView extends CylinderGridView implements Animation.AnimationListener {
    /**
     * Title strings indexed by gridType in updateTitle, in type order 0 to 4.
     */
    private static final Integer[] editLabelIds = {
            R.string.dock_edit_app,
            R.string.dock_edit_widget,
            R.string.dock_edit_wallpaper,
            R.string.dock_edit_gowallpaper,
            R.string.next_live_wallpaper
    };

    private ScreenIndicator screenIndicator;
    private OnStateChangedListener callback;
    /**
     * Held weakly; onItemClick reads a LauncherSceneActivity from it and skips the wallpaper
     * service when the reference is null or cleared.
     */
    private WeakReference controllerRef;

    /**
     * Set by animateCells to the last requested direction, so it reads true before any animation
     * has run.
     */
    private boolean expanded = true;

    /**
     * Becomes true after the first layout pass, whatever that pass did.
     */
    boolean initialized = false;
    /**
     * Passed to the callback when a hide ends; it also decides whether a hide posts its message.
     */
    private boolean notifyOnFinish = true;
    private boolean animating = false;

    private int gridType = 5;
    /**
     * The list built by populateItems; types 1 and 4 leave it unchanged when their sources are
     * empty.
     */
    Object pendingItems = null;

    DockItemHandler helper = new DefaultDockHandler(this);

    public DockCylinderGridView(Context context, int gridType) {
        super(context);
        this.gridType = gridType;

        // Always six columns; the app grid (type 0) gets two rows, and every other type gets one.
        setColumnCount(6);
        if (gridType == 0) {
            setRowCount(2);
        } else {
            setRowCount(1);
        }
        // The view handles its own item clicks in onItemClick.
        setOnItemClickListener(this);
    }

    public void setController(WeakReference controller) {
        controllerRef = controller;
    }

    public void setCallback(OnStateChangedListener listener) {
        this.callback = listener;
    }

    public void setScreenIndicator(ScreenIndicator indicator) {
        this.screenIndicator = indicator;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        setCellSize(CylinderParams.getRotation() * CylinderParams.getCellScale(),
                CylinderParams.getScrollPosition() * CylinderParams.getCellScale());
        setLoopScroll(false, 0);
        setArcAngle(90f);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The entry animation plays only on the first layout, and only when the view is visible
        // and has an adapter. Because initialized is set regardless, a first layout while hidden
        // or without an adapter means onLayout never plays it.
        if (!initialized && isVisible() && getGridAdapter() != null) {
            animateCells(true, true);
            updateTitle();
        }
        initialized = true;
    }

    private void updateTitle() {
        LauncherController controller = LauncherApplication.getLauncherHost();
        if (controller != null) {
            // Layer 5 is cast to DockScene, and its tab text model flips to this panel's title
            // string.
            DockScene dockScene = (DockScene) controller.getLayer(5);
            TabTextModelView model = (TabTextModelView) dockScene.getChildView(DockScene.INDEX_TAB_TEXT);
            model.showLabelFlip(1, getResources().getString(editLabelIds[gridType]));
        }
    }

    public void animateCells(boolean toShow, boolean notifyOnFinish) {
        final int cellWidth = getCellWidth();
        final int cellHeight = mHeight;
        // A missing or empty cell list returns early, leaving animating and expanded as they were.
        final ArrayList cells = (ArrayList) screenViews.get(currentScreen);
        if (cells == null) {
            return;
        }

        final int visibleCellCount = cells.size();
        if (visibleCellCount == 0) {
            return;
        }

        // expanded is set before the animation starts, so onAnimationStart and onAnimationEnd read
        // the new direction.
        animating = true;
        this.expanded = toShow;

        float fromDeg = 0.0f;
        float toDeg = 0.0f;
        if (toShow) {
            fromDeg = 180.0f;
        } else {
            fromDeg = 0.0f;
        }
        // Showing rotates from 180 to 0 and fades from 0 to 1; hiding rotates from 0 to 180 and
        // fades from 1 to 0.
        toDeg = 180.0f - fromDeg;
        float fromAlpha = 0.0f;
        if (toShow) {
            fromAlpha = 0.0f;
        } else {
            fromAlpha = 1.0f;
        }
        float toAlpha = 1.0f - fromAlpha;

        // The integer division happens before the float conversion, so a 121-pixel cell gives a
        // pivot x of 60.0.
        final float pivotX = cellWidth / 2;
        final float pivotY = -cellHeight / 2;
        final float pivotZ = -getRadius();

        this.notifyOnFinish = notifyOnFinish;

        for (int i = 0; i < visibleCellCount; i++) {
            // The rotation and fade share one set; both run for 400 and do not keep their end
            // state.
            AnimationSet as = new AnimationSet(true);
            Appdrawer3DTabChangeAnimation anim = new Appdrawer3DTabChangeAnimation(
                    pivotX, pivotY, pivotZ, fromDeg, toDeg);
            AlphaAnimation aa = new AlphaAnimation(fromAlpha, toAlpha);

            as.addAnimation(anim);
            as.addAnimation(aa);

            as.setDuration(400);
            as.setFillAfter(false);

            GLView child = (GLView) cells.get(i);
            child.setHasPixelOverlayed(false);
            child.startAnimation(as);

            // Only the last cell's set carries the listener, so the start and end callbacks fire
            // once per batch.
            if (i == visibleCellCount - 1) {
                as.setAnimationListener(this);
            }
        }

        // Showing always posts the message with 0.6; hiding posts it with 0.8 only when
        // notifyOnFinish is true.
        if (toShow) {
            LauncherApplication.postMessage(308, null, 4012, 0, new Object[]{0.6f});
        } else if (notifyOnFinish) {
            LauncherApplication.postMessage(308, null, 4012, 0, new Object[]{0.8f});
        }
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // Back-face culling is off while the children draw, so cells turned past 90 degrees still
        // render; it is turned back on afterwards.
        canvas.setCullFaceEnabled(false);
        super.dispatchDraw(canvas);
        canvas.setCullFaceEnabled(true);
    }

    public void setNotifyOnFinish(boolean notifyOnFinish) {
        this.notifyOnFinish = notifyOnFinish;
    }

    public void startLoadingItems() {
        // The type is read on the calling thread and handed to LoadItemsTask together with this
        // view.
        final int type = gridType;
        Thread thread = new Thread(new LoadItemsTask(this, type));
        thread.start();
    }

    final void populateItems(int type) {
        // Each branch replaces pendingItems; a type outside 0 to 5 leaves it unchanged.
        if (type == 0) {
            // app items
            List temp = null;
            List appItems = new ArrayList();

            AppDataManager appDataManager = AppDataManager.getInstance();
            // The app items are copied into a new list before being stored.
            temp = appDataManager.getAppItems(-1, null);
            appItems.addAll(temp);

            pendingItems = appItems;

        } else if (type == 4) {
            // live wallpaper items
            WallpaperRepository wallpaperManager = LauncherApplication.getInstance().getWallpaperRepository();
            ArrayList goWallpaperInfos = wallpaperManager.getNextWallpapers();
            // Next wallpapers come first, and live wallpapers are appended when the repository
            // returns a list; for example, 3 and 2 give a five-item list.
            ArrayList goWallpaperInfosClone = new ArrayList(goWallpaperInfos);

            ArrayList liveWallpaperInfos = wallpaperManager.getLiveWallpapers(true, null);
            if (liveWallpaperInfos != null) {
                goWallpaperInfosClone.addAll(liveWallpaperInfos);
            }

            if (goWallpaperInfosClone.size() != 0) {
                pendingItems = goWallpaperInfosClone;
            }
        } else if (type == 3) {
            // go wallpaper items
            pendingItems = LauncherApplication.getInstance().getWallpaperRepository().getGoWallpapers();
        } else if (type == 2) {
            // wallpaper items
            pendingItems = LauncherApplication.getInstance().getWallpaperRepository().getWallpapers();
        } else if (type == 1) {
            // widget items
            GoWidgetManager goWidgetManager = LauncherApplication.getLauncherScreen().getGoWidgetManager();
            ArrayList goWidgetInfos = goWidgetManager.getGoWidgets();
            // GO widgets are copied, then download widgets are appended when present; for example,
            // 4 and none give a four-item list.
            ArrayList goWidgetInfosClone = new ArrayList(goWidgetInfos);
            ArrayList downloadWidgetInfos = goWidgetManager.getDownloadWidgets();

            if (downloadWidgetInfos != null) {
                ArrayList downloadWidgetInfosClone = new ArrayList(downloadWidgetInfos);
                goWidgetInfosClone.addAll(downloadWidgetInfosClone);
            }

            if (goWidgetInfosClone != null && goWidgetInfosClone.size() != 0) {
                pendingItems = goWidgetInfosClone;
            }
        } else if (type == 5) {
            List<DockShortcutItem> shortcutItems = new ArrayList<DockShortcutItem>();
            // Two fixed entries, system widget and shortcut, each with its own label and icon.
            shortcutItems.add(new DockShortcutItem(this, R.string.dock_edit_syswidget, R.drawable.dock_add_sys_widget));
            shortcutItems.add(new DockShortcutItem(this, R.string.dock_edit_shortcut, R.drawable.dock_add_shortcut));
            pendingItems = shortcutItems;
        }
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY) {
        super.onScrollChanged(scrollX, scrollY);
        if (screenIndicator != null) {
            // The indicator follows the horizontal scroll position in pixels.
            screenIndicator.setScrollOffset((float) scrollX);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Runs only for the last cell's set. With two or fewer screens the indicator reference is
        // dropped, so later animations skip it until setScreenIndicator is called again. Otherwise
        // the indicator shows or hides over 400, matching the cell animation.
        if (screenIndicator != null) {
            int screenCount = getScreenScroller().getScreenCount();

            if (screenCount <= 2) {
                screenIndicator = null;
            } else if (expanded) {
                screenIndicator.onIndexChanged(screenCount);
                screenIndicator.showAnimated(400, 0);
            } else {
                screenIndicator.hideAnimated(400, 0);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only a finished hide tears down: the adapter is removed, the view is gone, and the
        // callback is told whether to notify.
        animating = false;
        if (!expanded) {
            setGridAdapter((GLListAdapter) null);
            setVisibility(GLView.GONE);
            if (callback != null) {
                callback.onStateChanged(notifyOnFinish);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onItemClick(GLAdapterView<?> parent, GLView view, int position, long id) {
        // Clicks are ignored while the scroller is still moving.
        if (scroller.isFinished()) {
            IconView iconView = (IconView) view;
            GLModel3DView model3DView = (GLModel3DView) iconView.getChildAt(0);
            // The click listener on the icon's first child model is cleared before acting.
            model3DView.setModelClickListener((ModelClickListener) null);
            Object tag = iconView.getTag();
            if (tag instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
                // Shortcuts are handed to workspace layer 1 through addShortcut with -100.
                WorkspaceScene scene = (WorkspaceScene) LauncherApplication.getLauncherHost().getLayer(1);
                scene.addShortcut(shortcutInfo, -100);
            } else if (tag instanceof GoWallpaperInfo) {
                GoWallpaperInfo goWallpaperInfo = (GoWallpaperInfo) tag;
                if (goWallpaperInfo != null) {
                    int resId = goWallpaperInfo.imageResId;
                    // The package name and image resource id travel as extras with the NEW_TASK
                    // flag. The service starts only when the application and the activity from
                    // controllerRef both exist, and only after the translucent surface is paused.
                    Intent setWallpaperService = new Intent(mContext, SetWallpaperService.class);
                    setWallpaperService.putExtra("packageName", goWallpaperInfo.packageName);
                    setWallpaperService.putExtra("imageResId", resId);
                    setWallpaperService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LauncherApplication application = LauncherApplication.getInstance();
                    if (application != null) {
                        LauncherSceneActivity launcherSceneActivity = (LauncherSceneActivity) (controllerRef != null ? controllerRef.get() : null);
                        if (launcherSceneActivity != null) {
                            launcherSceneActivity.pauseTranslucentSurface();
                            DockCylinderGridView.this.getContext().startService(setWallpaperService);
                        }
                    }
                }
            } else if (tag instanceof LiveWallpaperInfo) {
                LiveWallpaperInfo liveWallpaperInfo = (LiveWallpaperInfo) tag;
                // Uninstalled wallpapers go to the store: gotoMarketDetail when
                // DeviceInfo.getUidAsInt returns 200, otherwise openMarketOrUrl with the download
                // URL and title.
                if (!liveWallpaperInfo.installed) {
                    if (DeviceInfo.getUidAsInt(LauncherApplication.getInstance().getApplicationContext()) == 200) {
                        AppUtils.gotoMarketDetail(mContext, liveWallpaperInfo.packageName);
                    } else {
                        AppUtils.openMarketOrUrl(mContext, liveWallpaperInfo.packageName,
                                liveWallpaperInfo.downloadUrl, liveWallpaperInfo.title.toString());
                    }
                } else {
                    // Installed wallpapers with hasUpdate get the update dialog. Others open the
                    // system live wallpaper chooser, with a toast when no activity handles it.
                    if (liveWallpaperInfo.hasUpdate) {
                        showNewWallpaperDialog(liveWallpaperInfo);
                    } else {
                        Intent intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(mContext, R.string.dock_have_no_livepaper, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * A cancelable dialog: the positive button runs WallpaperUpdateListener with this wallpaper,
     * the negative button runs RemindLaterListener, and cancelling runs DialogCancelListener.
     */
    private void showNewWallpaperDialog(final LiveWallpaperInfo liveWallpaperInfo) {
        Resources resources = getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(0);
        builder.setTitle(resources.getString(R.string.tips));
        builder.setCancelable(true);
        String message = resources.getString(R.string.has_new_wallpaper);
        String postiveButtonTitle = resources.getString(R.string.update);
        String negativeButtonTitle = resources.getString(R.string.remind_next);
        builder.setMessage(message);
        builder.setPositiveButton(postiveButtonTitle, new WallpaperUpdateListener(this, liveWallpaperInfo));
        builder.setNegativeButton(negativeButtonTitle, new RemindLaterListener(this));
        builder.setOnCancelListener(new DialogCancelListener(this));
        builder.show();
    }

    @Override
    public boolean onItemLongClick(GLAdapterView<?> parent, GLView view, int position, long id) {
        // A long press starts dragging that item; returning true reports the long click as
        // handled.
        startItemDrag(view, position);
        return true;
    }
}
