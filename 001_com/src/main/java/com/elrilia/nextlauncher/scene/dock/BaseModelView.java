/*
 * Renders the dock as a 3D cylinder of icon pages and handles its touches, page rotation and
 * drag-and-drop. bindDockItems turns stored item records into per-page lists of holders, each with
 * a badge model, in mPageItems. Each frame, drawModel advances the depth (press) and rotation
 * animations, composes the base, depth and rotation transforms, and draws the stage, the base and
 * the current and target pages. Pages are drawn back to back, so a 180-degree turn brings the
 * target page to the front, and finishRotation then makes it current. Touch picking reads the slot
 * matrices saved by the last draw, and the drag callbacks keep the page lists and the stored dock
 * data in step through the item editor.
 */
package com.elrilia.nextlauncher.scene.dock;

import com.elrilia.util.BitmapUtils;

import com.elrilia.util.ScreenUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.math3d.Ray;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLDragListener;
import com.go.gl.widget.GLDragView;
import com.elrilia.model2.AnimationCallback;
import com.elrilia.model2.Vector3;
import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.util.ToastHelper;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.dock.DockDataModel;
import com.elrilia.framework.AppIconCache;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.TopGlContainer;
import com.elrilia.nextlauncher.dock.util.DockLogger;
import com.elrilia.nextlauncher.dock.DockItemComparator;
import com.elrilia.nextlauncher.dock.DefaultDockItemEditor;
import com.elrilia.nextlauncher.dock.DockItemEditor;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.plugin.notification.NotificationMatcher;
import com.elrilia.nextlauncher.scene.component.CylinderParams;
import com.elrilia.nextlauncher.scene.dock.pick.DockItemPicker;
import com.elrilia.nextlauncher.scene.dock.views.MenuModelView;
import com.elrilia.nextlauncher.scene.dock.views.TabIconModelView;
import com.elrilia.nextlauncher.scene.dock.views.TabTextModelView;
import com.elrilia.nextlauncher.scene.framework.SceneDockManager;
import com.elrilia.nextlauncher.scene.trash.TrashLayer;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.theme.resources.DockStyle;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class BaseModelView extends AbsMs3dView implements GLView.OnClickListener,
        GLView.OnLongClickListener, GLDragListener, AnimationCallback {
    /**
     * Badge-count keys; they are stored in mBadgeCounts as their String form, in the same map as
     * package-name keys.
     */
    private static final int KEY_PHONE = 1;
    private static final int KEY_SMS = 2;
    private static final int KEY_APP = 3;
    private static final int KEY_EMAIL = 4;
    private static final int KEY_SCREEN_LOCK = 101;

    /**
     * Highest slot count per page: bindDockItems drops items whose index is this or more, and
     * mPageTransforms holds one matrix per slot.
     */
    private static final int MAX_ITEM_COUNTS = 7;
    private static final int REQ_REFRESH_PAGE = 0;

    private DockDataModel mDockDataManager;
    private LinearInterpolator mLinearInterpolator;
    private Interpolator mOvershootInterpolator;
    /**
     * The sorted record list passed to bindDockItems, kept by reference and edited in place by the
     * item editor and resizePages.
     */
    private ArrayList dockItemInfos;
    private Ms3dModel mPressedModel;
    private Ms3dModel mStageModel;
    private Ms3dModel mResponseRangeModel;
    private WeakReference mLauncherRef;
    private WeakReference mSceneRef;
    private EffectPrefs mSettings;
    private InterpolatorValueAnimation mPressAnimation;
    private InterpolatorValueAnimation mRotateAnimation;
    /**
     * Scratch and result transforms reused on every call; startInit and getRotatedTransform both
     * return mResultTransform, so a caller must use the matrix before the next call.
     */
    private Transformation3D mBaseTransform;
    private Transformation3D mTempTransform;
    private Transformation3D mResultTransform;
    /**
     * mBaseAngle is the settled angle, mCurrentAngle the one drawn this frame, and mAngleDelta the
     * turn the running rotation adds to mBaseAngle.
     */
    private float mBaseAngle;
    private float mCurrentAngle;
    private float mAngleDelta;
    private float mAnimDuration;
    private float mTouchX;// used for icon drag
    private float mTouchY;
    private int mPressedIndex;
    private int mIconSize;
    boolean mPendingSpin;
    private boolean mExpanded;
    private boolean mPopupActive;
    private boolean mShowFlag;
    private boolean mRotating;
    private boolean mTabsEnabled;
    /**
     * Depth offset applied after the base transform; the press and edit animations move it between
     * 0 and their end value.
     */
    private float mZOffset;
    private int mCurrentPage;
    private int mTargetPage;
    /**
     * Either 0 or 7, set by setTargetPage; 0 draws every page but the current one flipped, any
     * other value draws only the current page flipped.
     */
    private int mDirection;
    private int mPageCount;
    // for drag
    private GLModel3DView mDragView3D;
    private DockReorderHelper mDragHelper;
    private Rect mHitRect;
    private Transformation3D mDropTransform;
    /**
     * Matrix of each slot on the current page, captured while drawing and read back by
     * findTouchedIndex to pick the touched icon.
     */
    private Transformation3D[] mPageTransforms;
    private int mLastHoverIndex;
    private int mDragOriginIndex;
    private DockItemHolder mDragItem;
    private boolean mDragActive;

    /**
     * Page number to an ArrayList of DockItemHolder, in slot order for that page.
     */
    private SparseArray mPageItems;
    private DockItemEditor mDockDataHelper;
    private float mScrollOffset;
    /**
     * Latest badge count per key, read by createDockIcon so icons built later start with the right
     * count.
     */
    private HashMap mBadgeCounts;// handle dock badge count

    private int mPendingMode;
    private int outlineColor;

    /**
     * Passed to DockItemPicker.pickItem for every item test.
     */
    private static final int[] sZeroIndex = new int[] {0};
    private static final int[] sIndices = new int[] {0, 1, 2, 3, 4};

    /**
     * Creates all transforms, pages and helpers up front; models are only built later in
     * loadModel, so drawing waits until they exist and the view is ready.
     */
    public BaseModelView(Context context) {
        super(context, true);
        mBaseTransform = new Transformation3D();
        mTempTransform = new Transformation3D();
        mResultTransform = new Transformation3D();
        mRotating = false;
        mExpanded = false;
        mPopupActive = false;
        mZOffset = 0;
        mPendingSpin = false;
        mCurrentPage = 0;
        mTargetPage = 0;

        mDirection = 0;
        mPageCount = 2;

        mPageItems = new SparseArray();

        mPendingMode = REQ_REFRESH_PAGE;
        mDragActive = false;

        mDropTransform = new Transformation3D();
        mHitRect = new Rect();
        mLastHoverIndex = -1;
        mDragOriginIndex = -1;
        // Sized to MAX_ITEM_COUNTS and filled with fresh transforms at the end of the constructor.
        mPageTransforms = new Transformation3D[7];
        mBadgeCounts = new HashMap();
        mShowFlag = false;
        mTabsEnabled = true;
        setOnClickListener(this);
        setOnLongClickListener(this);

        // Tension 0 gives (t-1)^3+1, which eases out without passing the end value; snapRotation
        // uses it, while auto-rotate and tab rotation switch to the linear one.
        mOvershootInterpolator = new OvershootInterpolator(0);
        mLinearInterpolator = new LinearInterpolator();
        mRotateAnimation = new InterpolatorValueAnimation(0);
        mRotateAnimation.setInterpolation(mOvershootInterpolator);

        mDockDataManager = LauncherApplication.getDataManager().getDockStore();
        mDockDataHelper = new DefaultDockItemEditor();
        mIconSize = mContext.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        outlineColor = mContext.getResources().getColor(R.color.color_outline);
        mSettings = LauncherApplication.getSettingsManager().getEffectPrefs();
        mDragHelper = new DockReorderHelper(this);
        // Each slot needs its own instance because drawPage writes the slot's matrix into it.
        for (int i = 0, N = mPageTransforms.length; i < N; i++) {
            mPageTransforms[i] = new Transformation3D();
        }
    }

    /**
     * updateTransforms must run first so startInit reads the base built for the new size; the
     * reorder helper's cached points depend on the old size, so they are dropped.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateTransforms();
        CylinderParams.setViewMatrix(startInit().getMatrix());
        super.onSizeChanged(w, h, oldw, oldh);
        mDragHelper.clearPointCache();
    }

    /**
     * Pushes the drawn model matrix, the stage mesh position, the stage height and the icon scale
     * to the shared cylinder parameters once the size is known.
     */
    private void applyMatrices() {
        CylinderParams.setViewMatrix(startInit().getMatrix());
        CylinderParams.setPosition(getStageTransform());
        CylinderParams.setRadiusScale(getStageHeight());
        CylinderParams.setProjectionMatrix(startInit().getMatrix());
        CylinderParams.setCellScale(scale);
    }

    /**
     * Aligns the menu to this view's height; with no scene set, only a 50dp cell scale is stored
     * instead.
     */
    private void updateMenuHeight() {
        DockScene scene = (DockScene) mSceneRef.get();
        if (scene != null) {
            MenuModelView menu = (MenuModelView) scene.getChildView(DockScene.INDEX_MENU);
            menu.alignToSlot(getHeight());
        } else {
            // dpToPx converts 50dp to pixels for the current screen density, so the fallback cell
            // scale grows with density.
            CylinderParams.setCellScale(ScreenUtil.dpToPx(50f));
        }
    }

    public void setLauncherHost(LauncherHost lh) {
        mLauncherRef = new WeakReference(lh);
    }

    public void setScene(DockScene scene) {
        mSceneRef = new WeakReference(scene);
    }

    /**
     * The base model, stage and response-range meshes are loaded without looping; mDragItem gets
     * an empty holder so it exists before any pick or drag sets it.
     */
    @Override
    protected void loadModel() {
        mDragItem = new DockItemHolder(this);
        model = new Ms3dModel(this, "dock_base.ms3d", false);
        model.setLoop(false);
        mStageModel = new Ms3dModel(this, "dock_stage.ms3d", false);
        mResponseRangeModel = new Ms3dModel(this, "dock_response_range.ms3d", false);
        refreshTheme();
    }

    @Override
    protected void onSizeReady() {
        super.onSizeReady();
        applyMatrices();
        updateMenuHeight();
    }

    public void setPageCount(int count) {
        mPageCount = count;
    }

    /**
     * Rebuilds the base transform from the view size and camera depth; drawing, picking and the
     * cylinder helpers all derive from it.
     */
    private void updateTransforms() {
        float cz = getGLRootView().getCameraZ();
        // The scale depends on width and camera z: the denominator shrinks as width grows, so
        // wider views get a larger scale.
        scale = getWidth() * cz / (cz * 2 * 87.32757f - 80f * getWidth());

        // Translate to the dock position, then translate, scale and translate back; wrapping the
        // scale in a translation and its inverse scales the model about that offset point instead
        // of its origin.
        mBaseTransform.clear();
        mBaseTransform.setTranslate(getWidth() * 0.5f, -getHeight() + 7.226f, -87.32757f);
        mTempTransform.clear().setTranslate(0f, -7.226f, 87.32757f);
        mBaseTransform.compose(mTempTransform);
        mTempTransform.clear().setScale(scale, scale, scale);
        mBaseTransform.compose(mTempTransform);
        mTempTransform.clear().setTranslate(0f, 7.226f, -87.32757f);
        mBaseTransform.compose(mTempTransform);
        // The cylinder helpers get the fresh base matrix whenever the size changes. applyMatrices
        // later replaces it with the drawn model matrix (startInit) once the model is ready.
        CylinderParams.setProjectionMatrix(mBaseTransform.getMatrix());
    }

    /**
     * Base transform plus the current depth offset, without rotation; used for the view matrix
     * handed to the cylinder parameters.
     */
    public Transformation3D startInit() {
        mResultTransform.set(mBaseTransform);
        mTempTransform.clear().setTranslate(0, 0, mZOffset);
        mResultTransform.compose(mTempTransform);
        return mResultTransform;
    }

    /**
     * Same as startInit plus a rotation of mCurrentAngle about the Y axis; drawModel applies it
     * before drawing the stage and pages.
     */
    public Transformation3D getRotatedTransform() {
        mResultTransform.set(mBaseTransform);
        mTempTransform.clear().setTranslate(0, 0, mZOffset);
        mResultTransform.compose(mTempTransform);
        mTempTransform.clear().setRotateAxisAngle(mCurrentAngle, 0, 1, 0);
        mResultTransform.compose(mTempTransform);
        return mResultTransform;
    }

    /**
     * Builds mPageItems from the stored records: records on pages beyond the configured count are
     * dropped, and so are records whose slot index is MAX_ITEM_COUNTS or more, with their stored
     * data deleted as well.
     */
    public void bindDockItems(ArrayList items) {
        if (DockLogger.isDockEnabled()) {
            DockLogger.reportDockEvent(this.getClass(), "bindDockItems", "bindDockItems start,dockItemInfos=" + items);
        }
        // Sorting first means the holders in each page list follow the comparator's order, which
        // the slot angles in drawPage rely on.
        Collections.sort(items, new DockItemComparator());

        final int pageCount = mSettings.getDockPageCount();
        mPageItems.clear();
        ArrayList deletePageIds = new ArrayList(pageCount);
        ArrayList deleteItemIds = new ArrayList();
        ArrayList deleteItemIndexes = new ArrayList();

        for (DockItemInfo dockItem : (ArrayList<DockItemInfo>) items) {
            int page = (int) dockItem.screenId;
            // A record on page 3 with a page count of 3 falls through to the else branch, and its
            // page is scheduled for deletion.
            if (page < pageCount) {
                ArrayList itemsInfo = (ArrayList) mPageItems.get(page);
                if (itemsInfo == null) {
                    itemsInfo = new ArrayList();
                    mPageItems.put(page, itemsInfo);
                }
                if (dockItem.index < MAX_ITEM_COUNTS) {
                    DockItemHolder dockItemHolder = new DockItemHolder(this);
                    dockItemHolder.itemInfo = dockItem;
                    dockItemHolder.badge = createDockIcon(dockItem);
                    itemsInfo.add(dockItemHolder);
                } else {
                    // Slot out of range: the record is later removed from items and deleted from
                    // the store.
                    deleteItemIndexes.add(dockItem);
                }
            } else {
                // A page id is added once per record, so a page with several stray records gets
                // deletePage called several times.
                deletePageIds.add(page);
                deleteItemIds.add(dockItem);
            }
        }

        // Every page below the count gets a list, empty if no record points at it, so later code
        // can fetch a list per page without a null check.
        setPageCount(pageCount);
        for (int pageId = 0; pageId < mPageCount; pageId++) {
            ArrayList itemInfos = (ArrayList) mPageItems.get(pageId);
            if (itemInfos == null) {
                itemInfos = new ArrayList();
                mPageItems.put(pageId, itemInfos);
            }
        }

        // Page ids were boxed as Integer when added; unboxing then widening gives the long that
        // deletePage takes.
        Iterator iter = deletePageIds.iterator();
        while (iter.hasNext()) {
            long pageId = (Integer) iter.next();
            mDockDataManager.deletePage(pageId);
        }

        // Only records of type 2 get deleteFolder here; the other stray records are just dropped
        // from the list.
        iter = deleteItemIds.iterator();
        while (iter.hasNext()) {
            DockItemInfo itemInfo = (DockItemInfo) iter.next();
            items.remove(itemInfo);
            if (itemInfo.itemType == 2) {
                mDockDataManager.deleteFolder(itemInfo.id);
            }
        }

        iter = deleteItemIndexes.iterator();
        while (iter.hasNext()) {
            DockItemInfo itemInfo = (DockItemInfo) iter.next();
            items.remove(itemInfo);
            mDockDataManager.deleteItem(itemInfo);
        }

        if (DockLogger.isDockEnabled()) {
            DockLogger.reportDockEvent(this.getClass(), "bindDockItems", "bindDockItems end,dockItemInfos=" + items);
        }
        // The filtered list becomes the shared record list used by the editor calls.
        dockItemInfos = items;
    }

    /**
     * Builds an icon badge: the record's icon as texture 0, any cached badge count, and the
     * theme's pressed tint.
     */
    private DockItemBadge createDockIcon(DockItemInfo itemInfo) {
        DockItemBadge badge = new DockItemBadge(this, "dock_icon.ms3d", false);
        badge.setBitmapAt(0, itemInfo.icon2, false);

        Integer count = null;
        ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo.changeToItemInfo();
        // The matchers are tried in order and the first match picks the key, so a shortcut
        // matching two of them uses the earlier key; the package-name lookup is the last resort.
        if (NotificationMatcher.isSupportedShortcut(
                mContext, shortcutInfo)) {
            count = (Integer) mBadgeCounts.get(String.valueOf(KEY_PHONE));
        } else if (NotificationMatcher.isSmsShortcut(
                mContext, shortcutInfo)) {
            count = (Integer) mBadgeCounts.get(String.valueOf(KEY_SMS));
        } else if (NotificationMatcher.isShortcutLaunchable(
                mContext, shortcutInfo)) {
            count = (Integer) mBadgeCounts.get(String.valueOf(KEY_APP));
        } else if (NotificationMatcher.isK9Mail(mContext, shortcutInfo)) {
            count = (Integer) mBadgeCounts.get(String.valueOf(KEY_EMAIL));
        } else if (NotificationMatcher.isScreenLockApp(
                mContext, shortcutInfo)) {
            count = (Integer) mBadgeCounts.get(String.valueOf(KEY_SCREEN_LOCK));
        } else if (shortcutInfo.componentName != null
                && mBadgeCounts.containsKey(shortcutInfo.componentName.getPackageName())) {
            count = (Integer) mBadgeCounts.get(shortcutInfo.componentName.getPackageName());
        }
        // Zero and negative counts leave the badge without a number.
        if (count != null && count > 0) {
            badge.setCount(count);
        }
        // The tint colour comes from the current dock theme; SRC_ATOP applies it only over the
        // icon's drawn pixels.
        int pressedMixColor = ((Integer) SceneThemeManager.getInstance().sceneController
                .shareSource.dockStyle.getShader("dock_pressed_mix_color").value).intValue();
        badge.setTransferMode(pressedMixColor, PorterDuff.Mode.SRC_ATOP);
        return badge;
    }

    /**
     * Updates icons and visibility after apps are added or removed. force skips the package
     * filter; added chooses between the real icon and the default icon.
     */
    public void updateShortcutIcons(ArrayList iconInfos, boolean force, boolean added) {
        if (iconInfos == null || mPageItems == null || mPageItems.size() == 0) {
            return;
        }
        // Keeps only the incoming shortcuts whose package has a dock item: a type 1 item counts if
        // this is a removal or the item is hidden, and a type 2 item counts if any of its visible
        // children shares the package.
        if (!force) {
            ArrayList filterIcons = new ArrayList();
            Iterator iterator = iconInfos.iterator();
            while (iterator.hasNext()) {
                ShortcutInfo appShortcutInfo = (ShortcutInfo) iterator.next();
                ComponentName modelTE = appShortcutInfo.intent.getComponent();
                if (modelTE == null) {
                    continue;
                }
                String packageName = modelTE.getPackageName();
                boolean isMatched = false;
                for (int i = 0; i < mPageCount && !isMatched; i++) {
                    ArrayList list = (ArrayList) mPageItems.get(i);
                    if (list == null) {
                        continue;
                    }
                    for (DockItemHolder holder : (ArrayList<DockItemHolder>) list) {
                        DockItemInfo dockItem = holder.itemInfo;
                        if (dockItem.itemType == 1) {
                            // On an add, items that are already visible are skipped, so only
                            // hidden ones can be brought back.
                            if (!added || !dockItem.visible) {
                                if (dockItem.intent2.getComponent() != null
                                        && dockItem.intent2.getComponent().getPackageName()
                                        .equals(packageName)) {
                                    filterIcons.add(appShortcutInfo);
                                    isMatched = true;
                                    break;
                                }
                            }
                        } else if (dockItem.itemType == 2) {
                            // Items of type 2 hold child shortcuts; one visible child with the
                            // package is enough to keep the shortcut.
                            ArrayList children = dockItem.children;
                            if (children == null || children.size() <= 0) {
                                continue;
                            }
                            boolean match = false;
                            for (Object o : children) {
                                ShortcutInfo shortcutInfo = (ShortcutInfo) o;
                                if (shortcutInfo.hidden) {
                                    continue;
                                }
                                if (shortcutInfo.intent.getComponent() == null) {
                                    continue;
                                }

                                if (shortcutInfo.intent.getComponent()
                                        .getPackageName().equals(packageName)) {
                                    match = true;
                                    break;
                                }
                            }

                            if (match) {
                                filterIcons.add(appShortcutInfo);
                                isMatched = true;
                                break;
                            }
                        }
                    }
                }
            }
            // The filtered list replaces the argument for the loop below; if it is empty, nothing
            // changes.
            iconInfos = filterIcons;
        }
        // No shortcut matched anything, so no icons are touched and no redraw is requested.
        if (iconInfos.size() == 0) {
            return;
        }

        final AppIconCache iconCache = LauncherApplication.getAppIconCache();
        for (int index = 0; index < mPageCount; index++) {
            ArrayList list = (ArrayList) mPageItems.get(index);
            if (list == null) {
                continue;
            }
            for (DockItemHolder holder : (ArrayList<DockItemHolder>) list) {
                final DockItemInfo dockItem = holder.itemInfo;
                if (dockItem.itemType == 1) {
                    // A hidden item with icon type 2 and no custom icon is restored from the cache
                    // and made visible whatever shortcuts were passed.
                    if (!dockItem.visible
                            && dockItem.iconType == 2
                            && dockItem.iconTypeCustom == 0) {
                        dockItem.icon2 = iconCache.getItemIcon(dockItem);
                        dockItem.visible = true;
                        continue;
                    }

                    for (ShortcutInfo info : (ArrayList<ShortcutInfo>) iconInfos) {
                        final Intent intent = info.intent;
                        // filterEquals compares action, data, type, class and categories but not
                        // extras, so a shortcut matches its dock item even if the extras differ.
                        if (intent != null && intent.filterEquals(dockItem.intent2)) {
                            // Custom icons (iconTypeCustom not 0) keep their image; only the
                            // component and visibility change.
                            if (added) {
                                if (dockItem.iconTypeCustom == 0) {
                                    dockItem.icon2 = iconCache.getIcon(dockItem.intent2);
                                }
                                dockItem.componentName = dockItem.intent2.getComponent();
                                dockItem.visible = true;
                            } else {
                                // On removal, the item stays in the dock with the default icon and
                                // is marked hidden.
                                if (dockItem.iconTypeCustom == 0) {
                                    dockItem.icon2 = LauncherApplication.getAppIconCache().getDefaultIcon();
                                }
                                dockItem.visible = false;
                            }
                            break;
                        }
                    }
                } else if (dockItem.itemType == 2) {
                }
            }
        }
        // Only the current page's badges are re-textured; other pages pick up their icon2 the next
        // time refreshPage runs for them.
        refreshPage(mCurrentPage);
    }

    /**
     * Reloads items whose custom icon type is 6 from their stored path; a failed load keeps the
     * previous bitmap.
     */
    public void reloadIconBitmaps() {
        if (mPageItems == null || mPageItems.size() == 0) {
            return;
        }
        for (int index = 0; index < mPageCount; index++) {
            ArrayList list = (ArrayList) mPageItems.get(index);
            if (list == null) {
                continue;
            }
            for (DockItemHolder holder : (ArrayList<DockItemHolder>) list) {
                final DockItemInfo dockItem = holder.itemInfo;
                if (dockItem.itemType == 1) {
                    if (dockItem.iconTypeCustom == 6) {
                        Bitmap bitmap = BitmapUtils.loadBitmap(getContext(), dockItem.iconPathCustom);
                        if (bitmap != null) {
                            dockItem.icon2 = bitmap;
                        }
                    }
                } else if (dockItem.itemType == 2) {
                }
            }
        }
        refreshPage(mCurrentPage);
    }

    /**
     * Reloads icons for launcher (ACTION_MAIN) items with a component and no custom icon, using
     * the first shortcut with the same component.
     */
    public void updateAppIcons(ArrayList iconInfos) {
        if (mPageItems == null || mPageItems.size() == 0) {
            return;
        }
        for (int index = 0; index < mPageCount; index++) {
            ArrayList list = (ArrayList) mPageItems.get(index);
            if (list == null) {
                continue;
            }

            for (DockItemHolder holder : (ArrayList<DockItemHolder>) list) {
                final DockItemInfo dockItem = holder.itemInfo;
                if (dockItem.itemType == 1) {
                    if (dockItem.iconTypeCustom == 0) {
                        final Intent intent = dockItem.intent2;
                        final ComponentName component = intent.getComponent();
                        // Items without ACTION_MAIN or without an explicit component cannot be
                        // matched, so they are skipped.
                        if (!Intent.ACTION_MAIN.equals(intent.getAction()) || component == null) {
                            continue;
                        }

                        for (ShortcutInfo info : (ArrayList<ShortcutInfo>) iconInfos) {
                            if (component.equals(info.componentName)) {
                                // The icon is replaced only if the reload succeeds and gives a
                                // non-null icon.
                                if (LauncherApplication.getDataManager().reloadIcon(info)) {
                                    if (info.getIcon() != null) {
                                        dockItem.icon2 = info.getIcon();
                                    }
                                }
                                break;
                            }
                        }
                    }
                } else if (dockItem.itemType == 2) {
                }
            }
        }
        refreshPage(mCurrentPage);
    }

    /**
     * Removes every type 1 item whose component package equals that of any given shortcut, so all
     * dock items of an uninstalled package go at once.
     */
    public void removeShortcuts(ArrayList infos) {
        if (mPageItems == null || mPageItems.size() == 0) {
            return;
        }
        // Matches are collected first and removed in a second pass, because removing from a page
        // list while iterating it would throw ConcurrentModificationException.
        ArrayList list = new ArrayList();
        for (int index = 0; index < mPageCount; index++) {
            ArrayList holders = (ArrayList) mPageItems.get(index);
            if (holders == null) {
                continue;
            }

            Iterator iter = holders.iterator();
            while (iter.hasNext()) {
                DockItemHolder holder = (DockItemHolder) iter.next();
                final DockItemInfo dockItem = holder.itemInfo;
                if (dockItem.itemType == 1) {
                    Iterator itr = infos.iterator();
                    while (itr.hasNext()) {
                        Intent intent = ((ShortcutInfo) itr.next()).intent;
                        // Both intents need an explicit component; items and shortcuts without one
                        // are never removed here.
                        if (intent != null
                                && dockItem.intent2 != null
                                && intent.getComponent() != null
                                && dockItem.intent2.getComponent() != null
                                && intent.getComponent().getPackageName().equals(
                                dockItem.intent2.getComponent().getPackageName())) {
                            list.add(holder);
                            break;
                        }
                    }
                } else if (dockItem.itemType == 2) {
                }
            }
        }
        if (list.size() > 0) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                DockItemHolder item = (DockItemHolder) iterator.next();
                for (int index = 0; index < mPageCount; index++) {
                    ArrayList arrayList = (ArrayList) mPageItems.get(index);
                    if (arrayList != null && arrayList.contains(item)) {
                        arrayList.remove(item);
                        // The stored data is updated by the item's slot index on the page where
                        // the holder was found.
                        mDockDataHelper.removeItem(dockItemInfos, item.itemInfo.index, true, index);
                        break;
                    }
                }
            }
        }
        refreshPage(mCurrentPage);
    }

    /**
     * Copies each record's icon2 into its badge's texture 0 and requests a redraw; an unknown page
     * is a no-op.
     */
    private void refreshPage(int page) {
        ArrayList itemInfos = (ArrayList) mPageItems.get(page);
        if (itemInfos == null) {
            return;
        }
        final int N = itemInfos.size();
        for (int i = 0; i < N; i++) {
            ((DockItemHolder) itemInfos.get(i)).badge.setBitmapAt(0,
                    ((DockItemHolder) itemInfos.get(i)).itemInfo.icon2, false);
        }
        invalidate();
    }

    /**
     * Grows by adding empty pages, or shrinks by deleting the top pages with their records and
     * folders; the current page is clamped to the new range.
     */
    public void resizePages(int newPageCount) {
        if (newPageCount > mPageCount) {
            for (int index = mPageCount; index < newPageCount; index++) {
                ArrayList itemInfos = new ArrayList();
                mPageItems.put(index, itemInfos);
            }
        } else if (newPageCount < mPageCount) {
            // Pages are removed from the highest down, and each one's records leave the shared
            // record list; type 2 records also delete their folder.
            for (int index = mPageCount - 1; index >= newPageCount; index--) {
                ArrayList list = (ArrayList) mPageItems.get(index);
                mPageItems.remove(index);
                mDockDataManager.deletePage(index);
                for (DockItemHolder holder : (ArrayList<DockItemHolder>) list) {
                    final DockItemInfo itemInfo = holder.itemInfo;
                    dockItemInfos.remove(itemInfo);
                    if (itemInfo.itemType == 2) {
                        mDockDataManager.deleteFolder(itemInfo.id);
                    }
                }
            }
        }
        setPageCount(newPageCount);
        // With 3 pages shrunk to 1 while on page 2, the target and current page both become 0, and
        // the angle jumps straight to the page's front-facing value without animation.
        if (mCurrentPage >= newPageCount) {
            mTargetPage = newPageCount - 1;
            mCurrentPage = mTargetPage;
            mBaseAngle = isPageFlipped(mTargetPage) ? 180f : 0f;
            mCurrentAngle = mBaseAngle;
            refreshPage(mCurrentPage);
        }
    }

    /**
     * Skips drawing until all models exist and the view is ready; depth testing is forced on for
     * the 3D meshes and the caller's setting is restored at the end.
     */
    @Override
    protected void drawModel(GLCanvas canvas) {
        if (model == null || mStageModel == null || !ready) {
            return;
        }

        boolean depthEnabled = canvas.isDepthEnabled();
        canvas.setDepthEnable(true);
        // While the depth animation runs, each frame moves mZOffset and invalidates to get the
        // next frame; when it ends, finishPressAnimation posts the result message.
        if (mPopupActive) {
            if (mPressAnimation.animate()) {
                mZOffset = mPressAnimation.getValue();
                CylinderParams.setTranslation(mZOffset);
                invalidate();
            } else {
                finishPressAnimation();
            }
            // Update view matrix after press animation.
            CylinderParams.setViewMatrix(startInit().getMatrix());
        }
        // The rotation animation drives mCurrentAngle; when it stops, finishRotation settles the
        // angle and switches pages.
        if (mRotating) {
            if (mRotateAnimation.animate()) {
                mCurrentAngle = mRotateAnimation.getValue();
                invalidate();
            } else {
                finishRotation();
            }
        }

        // Setup initial model matrix
        canvas.concat(getRotatedTransform().getMatrix(), 0);
        // Stage and base are drawn under the rotated transform, then the current page, and the
        // target page only when it differs, which shows both sides of the cylinder mid-turn.
        mStageModel.draw(canvas);
        model.draw(canvas);
        drawPage(canvas, mCurrentPage);

        if (mTargetPage != mCurrentPage) {
            drawPage(canvas, mTargetPage);
        }
        canvas.setDepthEnable(depthEnabled);
    }

    // Setup initial item matrix at the same time.
    private void drawPage(GLCanvas canvas, int page) {
        // The outer save isolates the page flip; each slot then saves again so its own rotation
        // does not add up across slots.
        canvas.save();

        // A flipped page is turned 180 degrees about Y, placing it on the far side of the
        // cylinder.
        if (isPageFlipped(page)) {
            canvas.rotateAxisAngle(180, 0, 1, 0);
        }

        ArrayList itemInfos = (ArrayList) mPageItems.get(page);
        // An empty page still restores the save made above before returning, so the canvas stack
        // stays balanced.
        if (null == itemInfos || itemInfos.size() == 0) {
            canvas.restore();
            return;
        }

        final int N = itemInfos.size();
        for (int i = 0; i < N; i++) {
            canvas.save();
            // Spreads the page's icons over a 120-degree arc centred on the front.
            float angle = getPageAngle(N, i);
            canvas.rotateAxisAngle(angle, 0, 1, 0);

            // Only the current page's slot matrices are stored, because only that page can be
            // touched.
            if (mCurrentPage == page) {// Only store current page animated
                // transform
                canvas.getMatrix(mPageTransforms[i].getMatrix(), 0);
            }

            Ms3dModel badge = ((DockItemHolder) itemInfos.get(i)).badge;
            // The reorder helper applies any shift animation to the slot before the badge is
            // drawn.
            mDragHelper.applyItemAnimation(badge, canvas);
            badge.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Splits 120 degrees into equal slots and returns the centre of slot index, measured from -60.
     * With 5 items each slot is 24 degrees, so index 0 is -48 and index 4 is 48; with 1 item it is
     * 0.
     */
    private float getPageAngle(int total, int index) {
        float angle = 120f / total;
        float offset = angle / 2;
        return angle * index + offset - 60f;
    }

    /**
     * With direction 0 every page but the current one is flipped; otherwise only the current page
     * is. This keeps the page meant to face front correct after a turn that ends at 180 degrees.
     */
    private boolean isPageFlipped(int page) {
        return mDirection == 0 ? page != mCurrentPage : page == mCurrentPage;
    }

    /**
     * Settles a finished rotation: the angle is wrapped once into the open range (-360, 360), for
     * example 180 + 180 = 360 becomes 0, and it becomes the new base angle.
     */
    private void finishRotation() {
        mCurrentAngle = mBaseAngle + mAngleDelta;
        if (mCurrentAngle >= 360f) {
            mCurrentAngle -= 360f;
        } else if (mCurrentAngle <= -360f) {
            mCurrentAngle += 360f;
        }
        // Saving the wrapped angle as the base makes later scrolls and snaps measure from where
        // the dock stopped.
        mBaseAngle = mCurrentAngle;

        // refresh the target page when rotation finished
        if (mTargetPage != mCurrentPage) {
            // Makes the target page current; setTargetPage also recomputes the flip direction from
            // the settled angle.
            setTargetPage(
                    mTargetPage, mCurrentPage);
        }
        mRotating = false;
        mScrollOffset = 0;
        mPendingMode = REQ_REFRESH_PAGE;
        // startAutoRotate sets mPendingSpin while pages remain, so each finished step starts the
        // next until page 0 is reached.
        if (mPendingSpin)
            startAutoRotate();
    }

    /**
     * Clears the icon cache, reloads dock shortcuts, and re-textures the base, the stage and every
     * badge's tint from the current dock theme.
     */
    private void refreshTheme() {
        // The icon cache is cleaned before shortcuts reload, so the shortcuts load their icons
        // under the new theme.
        LauncherApplication.getIconCache().cleanup();
        SceneDockManager.getInstance(mContext).loadShortcuts();
        DockStyle style = SceneThemeManager.getInstance().sceneController.shareSource.dockStyle;
        if (model != null) {
            model.setBitmapAt(0, style.getImage("dock_base_background").getBitmap(), false);
        }
        if (mStageModel != null) {
            Bitmap bmp = style.getImage("dock_stage_image").getBitmap();
            mStageModel.setBitmap(bmp);
        }
        // The loop reads pages 0 to size-1 by key, which matches the pages because bindDockItems
        // and resizePages fill keys from 0 upward without gaps.
        if (mPageItems != null) {
            int color = (Integer) style.getShader("dock_pressed_mix_color").value;
            final int N = mPageItems.size();
            for (int i = 0; i < N; i++) {
                ArrayList list = (ArrayList) mPageItems.get(i);
                Iterator itr = list.iterator();
                while (itr.hasNext()) {
                    ((DockItemHolder) itr.next()).badge.setTransferMode(color,
                            PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    public boolean isRotating() {
        return mRotating;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * Spins one page back toward page 0, completing whatever part of a half turn is already done;
     * finishRotation restarts it until the target is 0.
     */
    public void startAutoRotate() {
        mRotating = true;
        float delta = Math.abs(mCurrentAngle - mBaseAngle);
        mBaseAngle = mCurrentAngle;
        // From page 3 the target is 2, so mPendingSpin stays set; from page 1 the target is 0 and
        // the spin stops after this step.
        mTargetPage = mCurrentPage - 1;
        if (mTargetPage != 0) {
            mPendingSpin = true;
        } else {
            mPendingSpin = false;
        }
        // The turn finishes the half rotation: if 30 degrees are already turned, 150 remain.
        mAngleDelta = 180 - delta;

        // Time scales with the angle left and shrinks as the current page number grows, with a 225
        // ms floor. From page 3 with 180 degrees left: 450 * 180 / 540 = 150, raised to 225.
        mAnimDuration = 450f * Math.abs(mAngleDelta) / (mCurrentPage * 180);
        mAnimDuration = Math.max(mAnimDuration, 225f);

        mRotateAnimation.setInterpolation(mLinearInterpolator);
        mRotateAnimation.start(mCurrentAngle, mCurrentAngle + mAngleDelta, (long) mAnimDuration);
        invalidate();
    }

    /**
     * Ends a scroll or fling: flip asks for a page change toward toPrevious, otherwise the dock
     * snaps to the nearer side.
     */
    public void snapRotation(boolean flip, boolean toPrevious) {
        mRotating = true;
        // Wrap-around needs the loop setting and more than one page; without it, flips past the
        // first or last page are turned into snaps back.
        boolean loop = mSettings.isDockLoopEnabled() && mPageCount > 1;
        if (!loop) {
            // No flipping past the first or last page
            if (toPrevious && mCurrentPage == 0) {
                flip = false;
            } else if (!toPrevious && mCurrentPage == mPageCount - 1) {
                flip = false;
            }
        }
        // diff is how far the user has turned since the last settle; its sign gives the scroll
        // direction.
        float diff = mCurrentAngle - mBaseAngle;
        float delta = Math.abs(diff);
        mBaseAngle = mCurrentAngle;
        // A requested flip completes the half turn in the chosen direction: toPrevious with 30
        // degrees turned gives +150, otherwise -150.
        if (flip) {
            if (toPrevious) {
                mAngleDelta = 180 - delta;
            } else {
                mAngleDelta = -180 + delta;
            }
        } else if (delta >= 90) {
            // Past the halfway point the dock flips to the side it is already closer to: diff 100
            // gives +80 toward the previous page, diff -100 gives -80 toward the next.
            if (diff > 0) {
                mAngleDelta = 180 - diff;
                toPrevious = true;
                flip = true;
            } else {
                mAngleDelta = -180 - diff;
                toPrevious = false;
                flip = true;
            }
        } else {
            // Under 90 degrees and no flip, the dock turns back to its base angle: diff 30 gives
            // -30.
            mAngleDelta = -diff;
        }
        // A flip picks the neighbouring page as target; a snap back keeps the current page as
        // target so only it is drawn.
        if (flip) {
            updateTargetPage(toPrevious);
        } else {
            mTargetPage = mCurrentPage;
        }
        // About 450 ms per half turn with a 225 ms floor: 150 degrees gives 375 ms, 30 degrees
        // gives 75, raised to 225.
        mAnimDuration = 450f * Math.abs(mAngleDelta) / 180f;
        mAnimDuration = Math.max(mAnimDuration, 225f);
        // The overshoot interpolator used here has tension 0, so the snap slows into place without
        // passing the end angle.
        mRotateAnimation.setInterpolation(mOvershootInterpolator);
        mRotateAnimation.start(mCurrentAngle, mCurrentAngle + mAngleDelta, (long) mAnimDuration);
        invalidate();
    }

    /**
     * Picks the page before or after the current one, wrapping round the page count, and
     * re-textures it only when the target changes.
     */
    private void updateTargetPage(boolean toPrevious) {
        if (mPageCount == 0) {
            return;
        }
        int oldTarget = mTargetPage;
        // With 3 pages, going back from page 0 gives -1, then 2; going forward from page 2 gives
        // 3, which the modulo turns into 0.
        if (toPrevious) {
            mTargetPage = mCurrentPage - 1;
            mTargetPage = mTargetPage < 0 ? mTargetPage + mPageCount : mTargetPage;
        } else {
            mTargetPage = mCurrentPage + 1;
        }
        // The modulo handles forward wrap; the add above already kept backward values
        // non-negative.
        mTargetPage %= mPageCount;
        if (oldTarget != mTargetPage) {
            refreshPage(mTargetPage);
        }
    }

    /**
     * Makes page current; previousPage is not read.
     */
    private void setTargetPage(int page, int previousPage) {
        mCurrentPage = page;
        // Any settled angle other than exactly 0 sets direction 7, so the new current page is
        // drawn flipped and faces front under the rotated transform.
        mDirection = mCurrentAngle == 0f ? 0 : 7;
    }

    /**
     * Turns the dock with the finger: the accumulated offset is clamped to one view width either
     * way, and one width equals 180 degrees.
     */
    public void scrollRotation(float delta) {
        mScrollOffset += delta;
        // The clamp limits a scroll to one page turn; with width 1080, an offset of 1500 becomes
        // 1080.
        if (mScrollOffset >= getWidth()) {
            mScrollOffset = getWidth();
        } else if (mScrollOffset <= -getWidth()) {
            mScrollOffset = -getWidth();
        }
        boolean loop = mSettings.isDockLoopEnabled() && mPageCount > 1;
        float offset = mScrollOffset;
        // At either end without looping, the pull is cut to a third: 540 pixels on page 0 shows as
        // 180 pixels.
        if (!loop) {
            // Damp the scroll at the first and last page
            if (mScrollOffset < 0 && mCurrentPage == mPageCount - 1) {
                offset = mScrollOffset / 3f;
            } else if (mScrollOffset > 0 && mCurrentPage == 0) {
                offset = mScrollOffset / 3f;
            }
        }
        // With width 1080, an offset of 540 gives 90 degrees; the damped 180 pixels give 30.
        float angle = offset / getWidth() * 180f;
        // A positive angle targets the previous page, a negative one the next, so the page shown
        // behind follows the scroll direction.
        if (angle != 0) {
            updateTargetPage(angle > 0);
        }
        // The drawn angle is always measured from the settled base, so scrolls add up correctly
        // until snapRotation settles them.
        mCurrentAngle = angle + mBaseAngle;
        invalidate();
    }

    /**
     * Consumes all touches during the depth animation and ignores them when the dock is hidden,
     * animating or expanded; otherwise it tracks the pressed icon and passes the event on for
     * click and long-click handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPopupActive) {
            return true;
        }
        if (mSceneRef == null || mSceneRef.get() == null) {
            return false;
        }
        DockScene scene = (DockScene) mSceneRef.get();
        // Returning false here lets the event go to other views while the dock cannot respond.
        if (!scene.isDockShown() || scene.isAnimating() || mExpanded) {
            return false;
        }
        // The down position is kept for picking and for placing the drag view if a long press
        // follows.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchX = event.getX();
            mTouchY = event.getY();
            // findTouchedIndex tests the current page's saved slot matrices and also stores the
            // hit holder in mDragItem.
            mPressedIndex = findTouchedIndex(mTouchX, mTouchY);
            if (mPressedIndex != -1) {
                mPressedModel = ((DockItemHolder) ((ArrayList) mPageItems.get(mCurrentPage))
                        .get(mPressedIndex)).badge;
            }
            // Frame 0 enabled on the badge marks the icon as pressed.
            if (mPressedIndex != -1 && mPressedModel != null) {
                mPressedModel.setFrameEnabled(0, true);
            }
        } else if ((event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP)
                && mPressedIndex != -1 && mPressedModel != null && !mDragActive) {
            // The pressed look is cleared on up or cancel unless a drag is running, in which case
            // the drag code changes the badge itself.
            mPressedModel.setFrameEnabled(0, false);
            mPressedModel = null;
        }
        // The base class turns the event sequence into the click and long-click callbacks below.
        return super.onTouchEvent(event);
    }

    /**
     * Always consumes the long press: when the lock setting is on it gives haptic feedback and a
     * toast, otherwise it starts a drag of the pressed icon.
     */
    @Override
    public boolean onLongClick(GLView view) {
        if (LauncherApplication.getSettingsManager().getLockSettings().isLocked()) {
            performHapticFeedback(0, 1);
            ToastHelper.show(R.string.screen_locked);
        } else if (mPressedIndex != -1) {
            startDrag();
        }
        return true;
    }

    /**
     * Launches the tapped item: two action strings are handled inside the launcher, every other
     * intent goes to the host.
     */
    @Override
    public void onClick(GLView view) {
        if (mPressedIndex == -1) {
            return;
        }
        // The lookup matches the record's stored slot index against mPressedIndex, which is the
        // position found by picking.
        DockItemHolder holder = findItemByPosition(mPressedIndex);
        DockItemInfo itemInfo = holder != null ? holder.itemInfo : null;
        LauncherHost host = (LauncherHost) mLauncherRef.get();
        if (itemInfo == null || host == null || itemInfo.intent2 == null) {
            return;
        }
        // The menu layer opens only when the depth animation is not active.
        if ("com.evrotia.intent.action.SHOW_FUNCMENU".equals(itemInfo.intent2.getAction()) && !mPopupActive) {
            host.showLayer(306, false, new Object[0]);
            if (FeatureFlags.enabled) {
                LauncherHelper.onFuncMenuShown();
            }
        } else if ("com.evrotia.intent.action.CLEANMASTER".equals(itemInfo.intent2.getAction())) {
            // This action starts a memory clear instead of launching an activity.
            LayerManager.getInstance().startMemoryClear(1);
        } else {
            // The intent is passed to the host with a null second argument.
            host.startIntent(itemInfo.intent2, null);
        }
    }

    /**
     * Returns the current page's holder whose record index equals position, or null if none does.
     */
    private DockItemHolder findItemByPosition(int position) {
        ArrayList list = (ArrayList) mPageItems.get(mCurrentPage);
        if (list != null) {
            final int N = list.size();
            for (int i = 0; i < N; i++) {
                if (((DockItemHolder) list.get(i)).itemInfo.index == position) {
                    return (DockItemHolder) list.get(i);
                }
            }
        }
        return null;
    }

    public float getIconScale() {
        return scale;
    }

    /**
     * Stage mesh and height come from the base model, so both calls need loadModel to have run.
     */
    public Vector3 getStageTransform() {
        return model.getMesh();
    }

    public float getStageHeight() {
        return model.getHeight();
    }

    /**
     * Starts the 1000 ms depth animation from 0 to 75 when showing and back from 75 to 0 when
     * hiding; mPopupActive blocks touches until finishPressAnimation.
     */
    public void startPressAnimation(boolean show) {
        if (mPressAnimation == null) {
            mPressAnimation = new InterpolatorValueAnimation(0);
        }
        mPressAnimation.setInterpolation(InterpolatorFactory.getInterpolator(7, 2));
        mPopupActive = true;
        mShowFlag = show;
        if (mShowFlag) {
            // The animation is created lazily, so playEditAnimation and this method share one
            // instance and interpolator.
            mPressAnimation.start(0, 75f, 1000L);
        } else {
            mPressAnimation.start(75f, 0, 1000L);
        }
    }

    /**
     * Moves the dock from its current depth offset to offset over duration ms, the way the press
     * animation does; an offset of 0 brings a pressed-back dock to rest in front.
     */
    public void playEditAnimation(int duration, int offset) {
        // Unlike startPressAnimation, this starts from the current mZOffset, so it continues
        // smoothly from a half-finished press.
        if (mPressAnimation == null) {
            mPressAnimation = new InterpolatorValueAnimation(0);
        }
        mPressAnimation.setInterpolation(InterpolatorFactory.getInterpolator(7, 2));
        mPopupActive = true;
        // A positive end offset counts as showing, which decides which message
        // finishPressAnimation posts.
        mShowFlag = offset > 0;
        mPressAnimation.start(mZOffset, offset, duration);
        invalidate();
    }

    /**
     * Puts the dock back at depth 0 at once and updates the shared translation and view matrix,
     * without posting the end message.
     */
    public void endPressAnimation() {
        mZOffset = 0;
        CylinderParams.setTranslation(0);
        mPopupActive = false;
        CylinderParams.setViewMatrix(startInit().getMatrix());
    }

    /**
     * Runs once when the depth animation stops; the message id and target depend on whether it was
     * showing or hiding.
     */
    private void finishPressAnimation() {
        mPopupActive = false;
        // Hiding posts message 32004 to target -1 with a null argument; showing posts 32005 to
        // target 305 with the show flag.
        if (!mShowFlag) {
            LauncherApplication.postMessage(-1, this,
                    32004,
                    0, new Object[] {null});
        } else {
            LauncherApplication.postMessage(305, this,
                    32005, 0, new Object[] {mShowFlag});
        }
    }

    /**
     * A tab index of -1 collapses the dock, any other index expands it; the dock turns half a turn
     * and the tab views flip to match.
     */
    public void onTabSelected(int tabIndex) {
        mTabsEnabled = tabIndex != -1;
        DockScene scene = (DockScene) mSceneRef.get();
        if (scene != null) {
            // A running turn is settled first, so the tab rotation starts from a settled base
            // angle and page.
            if (mRotating) {
                finishRotation();
            }

            rotateDock(mTabsEnabled);
            updateTabs(mTabsEnabled, tabIndex);
        }
    }

    /**
     * Collapses the dock by rotation only; unlike onTabSelected, the tab views are left as they
     * are.
     */
    public void hideTabs() {
        mTabsEnabled = false;
        rotateDock(mTabsEnabled);
    }

    /**
     * Shows both tab views and flips them over 500 ms, the same time as the dock rotation, then
     * selects tabIndex in each.
     */
    private void updateTabs(boolean show, int tabIndex) {
        DockScene scene = (DockScene) mSceneRef.get();
        TabIconModelView iconView = (TabIconModelView) scene.getChildView(DockScene.INDEX_TAB_ICON);
        iconView.setVisibility(View.VISIBLE);
        // The icon view is marked for removal while the tabs are shown.
        iconView.startFlip(show, 500L);
        iconView.setPendingRemove(show);
        TabTextModelView textView = (TabTextModelView) scene.getChildView(DockScene.INDEX_TAB_TEXT);
        textView.flip(show, 500L);
        textView.setVisibility(View.VISIBLE);
        iconView.setMode(tabIndex);
        textView.selectTab(tabIndex);
    }

    /**
     * Turns the dock half a turn over 500 ms at constant speed: -180 degrees to expand, +180 to
     * collapse.
     */
    private void rotateDock(boolean expanded) {
        mRotating = true;
        mExpanded = expanded;
        // Records the reason for the turn: 1 for expand, 2 for collapse; finishRotation sets it
        // back to REQ_REFRESH_PAGE.
        mPendingMode = !expanded ? 2 : 1;
        mAngleDelta = expanded ? -180f : 180f;
        mRotateAnimation.setInterpolation(mLinearInterpolator);
        mRotateAnimation.start(mCurrentAngle, mCurrentAngle + mAngleDelta, 500L);
        computeSlotOffsets();
        invalidate();
    }

    private void computeSlotOffsets() {
        int base = mDirection == 0 ? 7 : 0;
        for (int i = 1; i <= 7; i++) {
            int slot = base + i;
        }
    }

    /**
     * The current page faces front at 0 degrees, or at 180 when it is drawn flipped under the
     * current mDirection.
     */
    public void resetRotation() {
        // Re-textures the current page and snaps the angle to face it, without animation.
        refreshPage(mCurrentPage);
        mBaseAngle = isPageFlipped(mCurrentPage) ? 180f : 0f;
        mCurrentAngle = mBaseAngle;
        mExpanded = false;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Reapplies the theme and reloads item icons, then re-textures the current page only once the
     * model exists.
     */
    public void reloadDock() {
        refreshTheme();
        reloadDockItems();
        if (model != null) {
            refreshPage(mCurrentPage);
        }
    }

    /**
     * Reloads icons only for type 1 records in the shared list; badges show them after the next
     * refreshPage.
     */
    private void reloadDockItems() {
        for (Object o : dockItemInfos) {
            DockItemInfo iteminfo = (DockItemInfo) o;
            if (iteminfo.itemType == 1) {
                LauncherApplication.getDataManager().reloadIcon(iteminfo);
            } else if (iteminfo.itemType == 2) {
            }
        }
    }

    /**
     * Returns null once the host has been collected or was never set.
     */
    private TopGlContainer getTopContainer() {
        LauncherHost host = (LauncherHost) mLauncherRef.get();
        return host != null ? host.getTopContainer() : null;
    }

    /**
     * Starts dragging the pressed icon: a floating 3D copy is created and added to the top
     * container, the drag begins, and the docked badge fades out.
     */
    private void startDrag() {
        DockItemHolder item = findItemByPosition(mPressedIndex);
        TopGlContainer container = getTopContainer();
        if (null == item || null == container)
            return;

        mDragItem = item;
        final DockItemInfo itemInfo = item.itemInfo;
        // The value updateFps returns is used as the badge count shown on the floating copy.
        int count = item.badge.updateFps();

        ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(35);
        // The floating view gets the record's icon and the count, so it looks like the docked
        // badge.
        mDragView3D = new GLModel3DView(mContext);
        mDragView3D.setIconBitmap(null, itemInfo.icon2);
        mDragView3D.setBadgeCount(count);

        // Centres the view on the touch: touch (300, 50) with a 96-pixel icon gives (252, 2); x is
        // clamped at 0, y is not.
        int x = (int) Math.max(0, mTouchX - mIconSize / 2);
        int y = (int) (mTouchY - mIconSize / 2);
        final TopGlContainer.LayoutParams lp = new TopGlContainer.LayoutParams(
                new ViewGroup.LayoutParams(0, 0));
        lp.needsLayout = false;
        lp.x = x;
        lp.y = y;
        lp.width = mIconSize;
        lp.height = mIconSize;
        container.addView(mDragView3D, lp);
        // Added invisible; the drag view shows it, and mDropTransform keeps the start offset.
        mDragView3D.setVisibility(View.INVISIBLE);

        // The workspace layer builds the drag state, so a dock icon can be dropped onto the
        // workspace like its own items.
        GLDragView glDragView = ((LauncherHost) mLauncherRef.get()).getDragView();
        mDropTransform.clear().setTranslate(x, y);
        ItemInfo info = itemInfo.changeToItemInfo();
        WorkspaceScene workspaceScene = (WorkspaceScene) ((LauncherHost) mLauncherRef.get())
                .getLayer(1);
        glDragView.startDrag(this, mDragView3D, workspaceScene.createDragState(mDragView3D,
                info.itemType, x, y, mIconSize, mIconSize), info);
        // The pressed look is removed and the badge fades out over 200 ms, leaving its slot
        // visually empty during the drag.
        item.badge.setFrameEnabled(0, false);
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(200);
        item.badge.applyAnimation(anim, this);

        // The origin slot lets onDropTo tell a reorder from a drop back on the same slot.
        mDragOriginIndex = mPressedIndex;
        mDragHelper.setDragPosition(mPressedIndex);
        mDragActive = true;
    }

    /**
     * Resets the drag slots to -1 and ends the active-drag state; releasing the floating view is
     * done separately.
     */
    private void clearDragState() {
        mDragOriginIndex = -1;
        mLastHoverIndex = -1;
        mDragActive = false;
    }

    /**
     * Only item info objects of type 1 or 5 can be reordered in or dropped onto the dock.
     */
    private boolean isDraggableItem(Object object) {
        if (object instanceof ItemInfo) {
            ItemInfo info = (ItemInfo) object;
            if (info.itemType == 1 || info.itemType == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cleans up the floating view and detaches it from the top container if the host is still
     * alive; the field is cleared in every case.
     */
    final void releaseDragModel() {
        if (mDragView3D != null) {
            mDragView3D.cleanup();
            TopGlContainer container = getTopContainer();
            if (container != null) {
                container.removeView(mDragView3D);
            }
        }
        mDragView3D = null;
    }

    /**
     * Fades the docked badge back in while the dragged view slides from the drop point to the
     * target and fades out, both over 400 ms.
     */
    private void animateDragEnd(GLDragView view, int index, float fromX, float fromY,
                                float toX, float toY) {
        final AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(400);
        mDragItem.badge.applyAnimation(alphaAnim, this);

        AnimationSet animationSet = new AnimationSet(true);

        GLView dragView = view.getDraggedView();
        // Half the dragged view's size is subtracted from both ends, so the animation moves its
        // centre from the drop point to the target.
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX - dragView.getWidth()
                / 2, toX - dragView.getWidth() / 2, fromY - dragView.getHeight() / 2, toY
                - dragView.getHeight() / 2);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(400);
        // The drag view's own transform is cleared so the animation alone places it.
        view.setTransformation(mDropTransform.clear());
        view.finishDrag(animationSet, new AnimEndListener(this));
    }

    @Override
    public void onDragStart(GLDragView view) {

    }

    /**
     * Runs after any drag ends: slots and the active flag are reset, the floating view is released
     * and the reorder helper is reset.
     */
    @Override
    public void onDragEnd(GLDragView view) {
        clearDragState();
        releaseDragModel();
        mDragHelper.reset();
    }

    /**
     * Returns 1 only for a drag of a suitable item over the band at the bottom of the view;
     * expanded or fixed-size layouts, drags without an item info and items of type 4 return 0.
     */
    @Override
    public int onCheckTouch(GLDragView view, float tx, float ty, Ray r) {
        if (mExpanded || LayoutMetrics.getInstance(mContext).hasFixedSize) {
            return 0;
        }

        ItemInfo dragInfo = null;
        if (view.getExtraData() instanceof ItemInfo) {
            dragInfo = (ItemInfo) view.getExtraData();
        }
        if (dragInfo == null || dragInfo.itemType == 4) {
            return 0;
        }

        Rect rect = mHitRect;
        // The band is the bottom drop margin: with height 300 and margin 40 the excluded rect runs
        // up to 260, so only ty from 260 down counts.
        int bottom = getHeight() - CylinderParams.getDropMargin();
        rect.set(0, 0, getWidth(), bottom);
        // Rect.contains excludes the bottom and right edges, so ty exactly 260 already lands in
        // the band.
        return rect.contains((int) tx, (int) ty) ? 0 : 1;
    }

    /**
     * The workspace computes the drag view's transform from the ray for every item, but only
     * draggable types move the dock's icons out of the way.
     */
    @Override
    public boolean onDragMove(GLDragView view, float x, float y, Ray r) {
        final Object extra = view.getExtraData();
        view.setTransformation(((WorkspaceScene) ((LauncherHost) mLauncherRef
                .get()).getLayer(1))
                .getDragTransform(view.getDraggedView(), ((ItemInfo) extra).itemType, r));
        if (isDraggableItem(extra)) {
            mDragHelper.onDragMove(view, x, y);
        }
        return true;
    }

    /**
     * Tests each badge on the current page against its saved slot matrix and returns the first
     * hit's list position, or -1; a hit also sets mDragItem.
     */
    private int findTouchedIndex(float x, float y) {
        ArrayList list = (ArrayList) mPageItems.get(mCurrentPage);
        if (list != null) {
            final int N = list.size();
            for (int i = 0; i < N; i++) {
                // Slot matrices come from the last drawPage, so picking matches what was last
                // shown on screen.
                int pos = DockItemPicker.pickItem(this, x, y, ((DockItemHolder) list.get(i)).badge,
                        mPageTransforms[i], sZeroIndex);
                if (pos != -1) {
                    mDragItem = (DockItemHolder) list.get(i);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Sets up the dock as a drop target: the drag view is centred on the last touch, the trash
     * layer is hidden, and the reorder helper gets the current page's list.
     */
    @Override
    public void onDragEnter(GLDragView view) {
        float x = view.getLastTouchX() - view.getDraggedView().getWidth() / 2;
        float y = view.getLastTouchY() - view.getDraggedView().getHeight() / 2;
        // Drags from the workspace or from the dock already have a workspace-style drag view;
        // others get the workspace to prepare theirs.
        final boolean fromWorkspace = view.getDragSource() instanceof WorkspaceScene
                || view.getDragSource() == this;
        if (!fromWorkspace) {
            WorkspaceScene workspaceScene = (WorkspaceScene) ((LauncherHost) mLauncherRef.get())
                    .getLayer(1);
            workspaceScene
                    .prepareDragView(view.getDraggedView(), ((ItemInfo) view.getExtraData()).itemType, x, y);
        }
        TrashLayer trashScene = (TrashLayer) ((LauncherHost) mLauncherRef.get()).getLayer(312);
        trashScene.hide();

        mDragHelper.setItems((ArrayList) mPageItems.get(mCurrentPage));
        mDragHelper.onDragStart(view);
    }

    /**
     * Clears the hover slot and lets the reorder helper undo its hover state when the drag leaves
     * the dock.
     */
    @Override
    public void onDragExit(GLDragView view) {
        if (mLastHoverIndex != -1) {
            mLastHoverIndex = -1;
        }
        mDragHelper.onDragEnd(view);
    }

    /**
     * Hover needs no wait time here, so 0 is returned.
     */
    @Override
    public long onDragHover(GLDragView view, float x, float y, Ray r) {
        return 0;
    }

    /**
     * Called on the dock as the drag source when the drop finishes, whether the drop landed or was
     * cancelled.
     */
    @Override
    public boolean onDropFrom(GLDragView view, float x, float y, Ray r, GLDragListener from,
                              boolean cancel) {
        mDragActive = false;
        ArrayList pageList = (ArrayList) mPageItems.get(mCurrentPage);

        // When cancelled with another listener as from, the item is taken out of the page list and
        // the stored data, and reorder animations are cleared.
        if (cancel) {
            if (from != this) {
                pageList.remove(mDragItem);
                mDockDataHelper.removeItem(dockItemInfos, mDragItem.itemInfo.index, true, mCurrentPage);
                mDragHelper.clearAnimations();
                invalidate();
            }
        } else {
            // On a completed drop the badge texture and count are set again, so it reappears as it
            // was while animateDragEnd fades it in.
            if (mDragItem.badge != null) {
                int count = mDragItem.badge.updateFps();
                mDragItem.badge.setBitmapAt(0, mDragItem.itemInfo.icon2, false);
                mDragItem.badge.setCount(count);
            }

            final int targetIndex = mDragHelper.getTargetIndex();
            // If the item moved to another slot, the view slides horizontally to that cell's
            // midpoint at the drop height; otherwise it returns to where the drag began.
            if (mDragOriginIndex != targetIndex && targetIndex != -1) {
                float toX = mDragHelper.getCellMidpoint(pageList.size(), targetIndex);
                animateDragEnd(view, mPressedIndex, x, y, toX, y);
            } else {
                animateDragEnd(view, mPressedIndex, x, y, mTouchX, mTouchY);
            }

        }
        return true;
    }

    /**
     * Handles a drop on the dock: a reorder within the page, a new item from another scene, or
     * passing the drop to the workspace when no slot is targeted.
     */
    @Override
    public boolean onDropTo(GLDragView view, float x, float y, Ray r, GLDragListener to) {
        mDragActive = false;
        final Object info = view.getExtraData();
        // Items other than type 1 or 5 are refused, so the drag source handles them.
        if (!isDraggableItem(info)) {
            return false;
        }

        boolean modified = false;
        ArrayList pageList = (ArrayList) mPageItems.get(mCurrentPage);
        int targetIndex = mDragHelper.getTargetIndex();
        // A target of -1 means the drop is not over a slot of the current page.
        if (targetIndex != -1) {
            if (to == this) {
                // Dropping on the origin slot changes nothing and returns false.
                if (targetIndex != mDragOriginIndex) {
                    StatsReporter.report(getApplicationContext(), "scr_055", null);
                    // With [A, B, C, D], origin 0 and target 2: removing A gives [B, C, D],
                    // inserting at 2 gives [B, C, A, D], and the stored data is moved the same
                    // way.
                    mDragItem = (DockItemHolder) pageList.remove(mDragOriginIndex);
                    pageList.add(targetIndex, mDragItem);
                    mDockDataHelper.moveItem(dockItemInfos, mDragOriginIndex, targetIndex, mCurrentPage);
                } else {
                    return false;
                }
            } else {
                // A foreign item gets a new dock record at the target slot, a holder with a fresh
                // badge, a stored entry and a landing animation.
                StatsReporter.report(getApplicationContext(), "scr_014", null);
                // Item from other scene.
                final ItemInfo dragInfo = (ItemInfo) info;
                // For type 1 items the reference id is set to -1 before the dock record is built.
                if (dragInfo.itemType == 1) {
                    // Reset refId for application items.
                    dragInfo.refId = -1L;
                }
                final DockItemInfo itemInfo = new DockItemInfo(dragInfo, targetIndex, null);
                mDragItem = new DockItemHolder(this);
                mDragItem.itemInfo = itemInfo;
                mDragItem.badge = createDockIcon(itemInfo);

                // The holder goes into the page list at the same slot the editor stores, keeping
                // both in step.
                pageList.add(targetIndex, mDragItem);
                mDockDataHelper.addItem(dockItemInfos, itemInfo, targetIndex, true,
                        mCurrentPage);

                float toX = mDragHelper.getCellMidpoint(pageList.size(), targetIndex);
                animateDragEnd(view, targetIndex, x, y, toX, y);

                modified = true;
            }
        } else {
            // A drop that misses every slot and is aimed at neither the dock nor the workspace is
            // handled by the workspace layer.
            if (to != this && !(to instanceof WorkspaceScene)) {
                WorkspaceScene scene = (WorkspaceScene) ((LauncherHost) mLauncherRef.get())
                        .getLayer(1);
                return scene.onDropTo(view, x, y, r, to);
            }
        }

        // Reorder animations are cleared after every drop that reaches this point, whether it
        // changed anything or not.
        mDragHelper.clearAnimations();
        return modified;
    }

    /**
     * Returning false leaves the dragged view for the drag view's own drawing.
     */
    @Override
    public boolean onDrawDraggedView(GLDragView glDragView, GLCanvas glCanvas,
                                     GLView glView, Transformation3D transformation3D) {
        return false;
    }

    /**
     * Called back by animations on the badge; while dragging, the bitmap at the given index is
     * cleared from the dragged badge.
     */
    @Override
    public void stopAnimation(int index) {
        if (mDragActive && mDragItem.badge != null) {
            mDragItem.badge.setBitmapAt(index, null, false);
        }
    }

    /**
     * The stage and response-range models are recycled here after the base class cleanup.
     */
    @Override
    public void cleanup() {
        super.cleanup();
        if (mStageModel != null) {
            mStageModel.recycle();
        }
        if (mResponseRangeModel != null) {
            mResponseRangeModel.recycle();
        }
    }

    /**
     * Stores a count under a numeric key and sets it on every icon, on all pages, whose shortcut
     * matches that key's matcher; an unchanged count does nothing.
     */
    public void setBadgeCount(int key, int count) {
        String keyStr = String.valueOf(key);
        // The Integer is unboxed before the comparison, so values are compared by number, not
        // identity.
        if (!mBadgeCounts.containsKey(keyStr)
                || (Integer) mBadgeCounts.get(keyStr) != count) {
            mBadgeCounts.put(keyStr, count);
            final int N = mPageItems.size();
            for (int i = 0; i < N; i++) {
                // Pages are found by key, so the walk does not depend on page numbers being
                // contiguous.
                int pageIndex = mPageItems.keyAt(i);
                ArrayList list = (ArrayList) mPageItems.get(pageIndex);
                Iterator itr = list.iterator();
                while (itr.hasNext()) {
                    DockItemHolder item = (DockItemHolder) itr.next();
                    ShortcutInfo info = (ShortcutInfo) item.itemInfo.changeToItemInfo();
                    // Unlike createDockIcon, a zero count is set on matching badges here.
                    boolean isMatched = (key == KEY_PHONE
                            && NotificationMatcher.isSupportedShortcut(
                            mContext, info))
                            || (key == KEY_SMS && NotificationMatcher.isSmsShortcut(
                            mContext, info))
                            || (key == KEY_APP && NotificationMatcher.isShortcutLaunchable(
                            mContext, info))
                            || (key == KEY_EMAIL && NotificationMatcher.isK9Mail(mContext, info))
                            || (key == KEY_SCREEN_LOCK && NotificationMatcher.isScreenLockApp(mContext, info));
                    if (isMatched) {

                        item.badge.setCount(count);
                        invalidate();
                    }
                }
            }
        }
    }

    /**
     * Stores a count for a package and sets it on the first icon, across all pages, whose
     * component belongs to that package; an unchanged count does nothing.
     */
    public void setBadgeCountForPackage(String packageName, int count) {
        if (!mBadgeCounts.containsKey(packageName)
                || (Integer) mBadgeCounts.get(packageName) != count) {
            mBadgeCounts.put(packageName, count);
            all:
            {
                final int N = mPageItems.size();
                for (int i = 0; i < N; i++) {
                    int pageIndex = mPageItems.keyAt(i);
                    ArrayList list = (ArrayList) mPageItems.get(pageIndex);
                    Iterator itr = list.iterator();
                    while (itr.hasNext()) {
                        DockItemHolder item = (DockItemHolder) itr.next();
                        ShortcutInfo info = (ShortcutInfo) item.itemInfo.changeToItemInfo();
                        if (info.componentName != null
                                && info.componentName.getPackageName().equals(packageName)) {
                            item.badge.setCount(count);
                            invalidate();
                            // The labelled break leaves both loops, so later icons of the same
                            // package keep their old count.
                            break all;
                        }
                    }
                }
            }
        }
    }
}
