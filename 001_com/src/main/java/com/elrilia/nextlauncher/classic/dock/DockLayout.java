/*
 * Draws the dock as a prism of three faces that turns about its horizontal axis: face 0 is the
 * edit layer with its tab row and back button, face 1 is the normal layout of icon pages, and face
 * 2 is the preview layout. A turn is driven by rotationAngle and yOffset, which drawCarousel
 * applies on every frame. Swipes set these directly through onScroll or onSwipeProgress and then
 * hand over to onSwipeEnd or startSwipe, which set animState so that dispatchDraw interpolates
 * over time until finishAnimation snaps to the page angle and notifies the DockPageListener. The
 * preview and edit layers are created lazily on first need, and touch events are shifted into each
 * visible face's coordinates. The same class binds dock items into pages, keeps their notification
 * badges and reapplies theme drawables.
 */
package com.elrilia.nextlauncher.classic.dock;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.AbstractShortcutManager;
import com.elrilia.data.DockItemInfo;
import com.elrilia.data.DockShortcutManager;
import com.elrilia.data.RecommendedItemRegistry;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.dock.addlayer.subtab.IndexSelectionListener;
import com.elrilia.nextlauncher.classic.dock.addlayer.subtab.NormalLayout;
import com.elrilia.nextlauncher.classic.dock.addlayer.subtab.ShowPreviewLayout;
import com.elrilia.nextlauncher.classic.dock.views.DockEditLayer;
import com.elrilia.nextlauncher.classic.dock.views.DockIconLayout;
import com.elrilia.nextlauncher.classic.dock.views.DockLinearLayout;
import com.elrilia.nextlauncher.classic.dock.views.EditLayerListener;
import com.elrilia.nextlauncher.dock.DockConstants;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.plugin.notification.ShortcutFilter;
import com.elrilia.nextlauncher.pref.glmenu.MenuContainer;
import com.elrilia.nextlauncher.pref.glmenu.OnMenuListener;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.preview.Preview;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.mix.ThemeMixItem;
import com.elrilia.nextlauncher.theme.mix.ThemeMixManager;
import com.elrilia.nextlauncher.theme.skin.DockTheme;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.nextlauncher.wallpaper.event.StatisticsUtil;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;

import java.util.ArrayList;
import java.util.HashMap;

public class DockLayout extends GLFrameLayout implements GLView.OnClickListener,
        IndexSelectionListener, EditLayerListener, OnMenuListener {

    /**
     * Receives click and long-click events from item views and page containers, and is hidden or
     * shown when the dock-hidden setting is on; bindItems and setColumnCount register it as
     * listener, so it should be set before them.
     */
    private Dock dock;
    /**
     * Told onDockStateChanging once per animated turn and onDockStateChanged when the turn
     * settles, unless skipStateCallback or notifyListener suppress it.
     */
    private DockPageListener callback;
    /**
     * Receives scaleFactor each time onSizeChanged runs with a non-zero size.
     */
    private DockAlphaListener scaleListener;

    /**
     * Edit-layer tab to open the next time the edit face is shown; updateChildVisibility,
     * applyPendingPage, finishAnimation and resetToNormal set it back to 0 after use.
     */
    private int pendingTab = 0;

    // 0: edit layer, 1: normal layout, 2: preview layout
    private int currentPage = 1;

    /**
     * Texture drawn on each of the three faces; its bounds are dockWidth by dockHeight, which are
     * 0 until the first size change.
     */
    private GLDrawable background;
    private int dockHeight;
    private int dockWidth;

    /**
     * Set in onSizeChanged from the GL root's reference position and subtracted from every face's
     * top offset so faces line up after perspective.
     */
    private int perspectiveOffset;
    /**
     * Distance from the prism axis to each face: half the dock height times tan 30°, so a 180 px
     * dock gives 90 * 0.577 ≈ 52 px.
     */
    private float radius;
    /**
     * Current turn of the prism about the X axis in degrees; at rest it is 120 on the edit page, 0
     * on the normal page and -120 on the preview page.
     */
    private float rotationAngle = 0.0F;
    /**
     * Vertical travel over a whole turn; during animation yOffset = baseYOffset + t *
     * animDistance, and during a swipe the fraction of the swipe replaces t.
     */
    private float animDistance;
    /**
     * Angle at which the current turn or swipe began; finishAnimation resets it to the settled
     * page angle.
     */
    private float startRotation = 0.0F;
    /**
     * Degrees the running animation adds to startRotation: ±120 for a full turn, less when a swipe
     * has already covered part of it.
     */
    private float animStartOffset;
    /**
     * Vertical translation applied before the prism is drawn; at rest on the normal page it is 8/9
     * of dockHeight, for example 160 px for a 180 px dock.
     */
    private float yOffset = 0.0F;
    private float baseYOffset = 0.0F;

    /**
     * dispatchDraw handles states 1 and 2 alike; only the sign of animStartOffset decides the
     * direction of the turn.
     */
    private int animState = 0;  //0: no animation 2 back animation 1 forward animation;
    /**
     * Length of the running animation in milliseconds.
     */
    private int animDuration;
    /**
     * -1 means the next frame latches its drawing time as the start, so the animation starts when
     * it is first drawn rather than when it is requested.
     */
    private long animStartTime;
    /**
     * Used for ordinary turns; decelInterpolator replaces it when fastAnimation is set by a
     * programmatic turn.
     */
    private Interpolator accelInterpolator = InterpolatorFactory.getInterpolator(1, 0, new float[]{7.0F});
    private Interpolator decelInterpolator = InterpolatorFactory.getInterpolator(1, 0, new float[]{3.0F});

    /**
     * Perspective scale of a face pushed back by one sixth of the dock height, computed in
     * onSizeChanged and passed to the normal layout.
     */
    public float scaleFactor;
    /**
     * Horizontal margin that the scaled face leaves on each side: width * (1 - scaleFactor) / 2.
     */
    public float sideInset;

    /**
     * When false, finishAnimation does not call onDockStateChanged; programmatic turns clear it
     * and finishAnimation sets it back to true.
     */
    private boolean notifyListener = true;

    /**
     * Set by onSwipeEnd when a swipe snaps back to the same page; finishAnimation then neither
     * hides the previous layout nor notifies, and clears the flag.
     */
    boolean skipStateCallback = false;
    /**
     * Makes onDockStateChanging fire only on the first animated frame of a turn.
     */
    boolean startCallbackSent = false;
    /**
     * Makes prepareSwipe run once per gesture, from whichever of canStartSwipe or onSwipeProgress
     * comes first; finishAnimation clears it.
     */
    boolean editStateReady = false;

    /**
     * True while a scroll pushes past the outer edge (positive on the edit page, negative on the
     * preview page); edgeHandled makes the indicator zeroing happen once per such push.
     */
    private boolean atEdge = false;
    private boolean edgeHandled = false;

    /**
     * Pixels the finger has moved in the current swipe, clamped to ±scrollRange; onSwipeEnd resets
     * it to 0.
     */
    int scrollOffset;
    private int scrollRange;

    /**
     * Height of the normal face from dimensions, with a separate value on large screens.
     */
    private int normalLayoutHeight;
    private NormalLayout normalLayout;
    private ShowPreviewLayout previewLayout;
    private DockEditLayer editLayer;
    /**
     * Row of four tab groups (linear1 to linear4) shown above the edit layer; created together
     * with it in ensureEditLayer.
     */
    GLViewGroup editTabs;
    /**
     * Back button row shown in place of the tabs when the edit layer opens a sub-page; created on
     * first showBackButton and removed by clearBackView.
     */
    private GLView backView;
    GLImageView backImage;
    /**
     * The face being turned to and the face being left; updateChildVisibility keeps both visible
     * during a turn and hides every other child except editTabs.
     */
    private GLViewGroup currentLayout;
    private GLViewGroup previousLayout;
    /**
     * Set to null by cleanup, so item views and the back button can only be inflated before that.
     */
    private GLLayoutInflater inflater;
    private Preview preview;
    private EffectPrefs settings;

    private ArrayList items;
    /**
     * Map from item view to its DockItemInfo; the caller's map is cleared and kept by bindItems,
     * and setColumnCount and applyTheme read it.
     */
    private HashMap itemViews;

    /**
     * Badge counts per notification slot (1, 2, 3, 4 and 101); setNotificationCount stores them
     * and createItemView applies them to newly built icons.
     */
    private int notifyCountSlot1 = 0;
    private int notifyCountSlot2 = 0;
    private int notifyCountSlot3 = 0;
    private int notifyCountSlot4 = 0;
    private int notifyCountSlot101 = 0;
    /**
     * Package name to badge count, filled by setPackageBadge and read by createItemView only when
     * no slot count applies.
     */
    private HashMap packageBadges = new HashMap<>();
    /**
     * Style of the preview indicator, handed to the preview layout when it is created.
     */
    private int indicatorIndex = 1;
    private boolean indicatorVisible = true;

    private int layoutMode = 0;

    /**
     * Set between onStartDrag and onIconDropped and while onSwipeEnd runs; isDragging also reports
     * true during any animation.
     */
    private boolean dragging = false;

    private ViewGroup.LayoutParams matchWidthParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Last tab passed to updateTabs, reapplied by applyTheme so a theme change keeps the
     * highlighted tab.
     */
    private int selectedTabId = R.id.linear1;
    /**
     * Set by onPageSelected for tabs 0 to 2 and consumed by applyPendingPage.
     */
    public boolean pendingRefresh = false;
    /**
     * While true, returnToNormal does nothing and onBackPressed restores the edit layer's page
     * instead.
     */
    public boolean editing = false;
    /**
     * Selects the decelerating interpolator for the next turn; finishAnimation clears it.
     */
    private boolean fastAnimation = false;
    /**
     * Shortens the next fast returnToNormal from 400 ms to 250 ms, and is cleared there.
     */
    private boolean pendingFastShow;
    /**
     * Set by every setIconsSelectable call; resumeIconAnimations, onIconAdded and refreshIcons
     * refresh dynamic icons only while it is set.
     */
    private boolean pendingIconRefresh = false;

    //tab background drawable
    private Drawable tabSelectedDrawable = null;
    /**
     * Tab images for the unselected state; tabSelectedDrawable is the selected state, both from
     * the dock theme's "dock_add_line" selector.
     */
    private Drawable tabDrawable = null;
    Drawable backPressedDrawable = null;
    Drawable backDrawable = null;

    /**
     * Dynamic icon views created by createItemView, kept so selectable state and refreshes reach
     * all of them.
     */
    private ArrayList<DockIconLayout> iconLayouts = new ArrayList<DockIconLayout>();

    //cached constants
    private static final int editTabOffset = ScreenUtil.dpToPx(10.0F);
    /**
     * Extra height below the edit tabs and back row, also used in the touch offset for those rows.
     */
    private static final int dockPadding = ScreenUtil.dpToPx(10.0F);
    /**
     * Amount removed from a touch's y before it is given to the edit tabs or back row; see
     * dispatchTouchEvent.
     */
    private static final int touchOffset = dockPadding + ScreenUtil.dpToPx(4.0F);
    /**
     * Static scratch point reused by every touch dispatch, so it must not be kept across calls.
     */
    private static PointF touchPoint = new PointF();

    /**
     * Text colours read from the dock theme; the pressed colour marks the selected tab and the
     * back button text.
     */
    private int tabTextColor;
    private int tabTextPressedColor;
    private int backTextColor;

    /**
     * Edit-layer listener hook that fades the tab row out or in.
     */
    @Override
    public void fadeEditTabs(boolean fadeOut) {
        fadeTabs(fadeOut);
    }

    public DockLayout(Context context) {
        // The normal layout is added first and becomes the current and previous layout; the theme
        // drawables are loaded before any size is known and get real bounds in onSizeChanged.
        super(context);
        normalLayout = new NormalLayout(context);
        addView(normalLayout, matchWidthParams);
        inflater = GLLayoutInflater.from(context);
        loadThemeDrawables();
        previousLayout = currentLayout = normalLayout;
        if (ScreenUtil.isLargeScreen) {
            normalLayoutHeight = (int) getResources().getDimension(R.dimen.dock_normal_layout_height_pad);
        } else {
            normalLayoutHeight = (int) getResources().getDimension(R.dimen.dock_normal_layout_height);
        }
        // Effect preferences are read on every layout, swipe and draw, so the dock-hidden and fade
        // settings take effect without rebinding.
        settings = LauncherApplication.getSettingsManager().getEffectPrefs();
    }

    public void setDock(Dock dock) {
        this.dock = dock;
    }

    public void bindItems(HashMap views, ArrayList items) {
        // Rebuilds every page: the caller's view map is cleared and reused, old pages are cleaned
        // up, then settings.getDockPageCount() empty pages are added before any item is placed.
        this.items = items;
        views.clear();
        this.itemViews = views;
        iconLayouts.clear();
        // removeViewInLayout skips an immediate relayout while all children are taken out; each
        // removed page is cleaned up.
        while (normalLayout.getChildCount() > 0) {
            GLView child = normalLayout.getChildAt(0);
            normalLayout.removeViewInLayout(child);
            child.cleanup();
        }
        int pageCount = settings.getDockPageCount();
        int topOffset = normalLayout.getTopOffset();
        for (int i = 0; i < pageCount; i++) {
            DockLinearLayout layout = new DockLinearLayout(mContext);
            layout.setFixedLayout(true);
            layout.setLayoutMode(layoutMode);
            layout.setTopOffset(topOffset);
            normalLayout.addView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setOnLongClickListener(dock);
        }
        // Each item goes to the page whose index equals its screenId; items for which
        // createItemView returns null (types other than 1 and 2) are left out of both the page and
        // the map.
        for (int i = 0; i < this.items.size(); i++) {
            DockItemInfo dii = (DockItemInfo) this.items.get(i);
            int page = (int) dii.screenId;
            DockLinearLayout layout = (DockLinearLayout) normalLayout.getChildAt(page);
            GLView view = createItemView(dii, dock);
            if (view != null) {
                layout.addView(view);
                views.put(view, dii);
            }
        }
    }

    public void setDockListener(DockPageListener l) {
        callback = l;
    }

    public void setScaleListener(DockAlphaListener l) {
        scaleListener = l;
    }

    public void hideEditLayer() {
        // Model 2 only applies if the edit layer does not exist yet; an existing one is just
        // hidden.
        ensureEditLayer(2);
        editLayer.setVisibility(GLView.GONE);
    }

    public void setPendingTab(int tabId) {
        // -1 is taken as tab 0.
        pendingTab = tabId;
        if (pendingTab == -1) {
            pendingTab = 0;
        }
    }

    public GLView createItemView(DockItemInfo dii, Dock dock) {

        GLView view = null;

        // Type 1 builds a shortcut view and type 2 a folder view; any other type, or a call after
        // cleanup has cleared the inflater, returns null.
        if (inflater != null) {
            switch (dii.itemType) {
                case 1: {
                    ShortcutInfo si = (ShortcutInfo) dii.changeToItemInfo();
                    // Dynamic icons get their own layout and are tracked in iconLayouts; other
                    // shortcuts use the model icon whose child 0 is the 3D icon and child 1 the
                    // hidden title.
                    if (DockShortcutManager.isDynamicIcon(si)) {
                        view = inflater.inflate(R.layout.classic_dock_icon_layout, null);
                        DockIconLayout iconLayout = (DockIconLayout) view;
                        iconLayout.setDockItemInfo(dii);
                        iconLayouts.add(iconLayout);
                    } else {
                        view = inflater.inflate(R.layout.model_icon, null);
                        final GLModel3DView icon = (GLModel3DView) ((IconView) view).getChildAt(0);
                        icon.setBackgroundType(1);
                        icon.bindInfo(si);

                        GLTextViewWrapper textView = ((GLTextViewWrapper) ((IconView) view)
                                .getChildAt(1));
                        textView.setText(si.title);
                        textView.setVisibility(GLView.GONE);

                        ((IconView) view).setTitleVisible(false);
                        // Badge precedence: the first slot, in the order call, SMS, mail, chat,
                        // other, that has a count above 0 and whose filter matches wins, so an app
                        // matching both call and SMS with counts 3 and 5 shows 3. The per-package
                        // count is consulted only when no slot applies.
                        if (this.notifyCountSlot1 > 0 && ShortcutFilter.isCallApp(mContext, si)) {
                            icon.setNotificationCount(this.notifyCountSlot1);
                        } else if (this.notifyCountSlot2 > 0 && ShortcutFilter.isSmsApp(mContext, si)) {
                            icon.setNotificationCount(this.notifyCountSlot2);
                        } else if (this.notifyCountSlot3 > 0 && ShortcutFilter.isMailApp(mContext, si)) {
                            icon.setNotificationCount(this.notifyCountSlot3);
                        } else if (this.notifyCountSlot4 > 0 && ShortcutFilter.isChatApp(mContext, si)) {
                            icon.setNotificationCount(this.notifyCountSlot4);
                        } else if (this.notifyCountSlot101 > 0 && ShortcutFilter.isOtherNotifyApp(mContext, si)) {
                            icon.setNotificationCount(this.notifyCountSlot101);
                        } else {
                            if (packageBadges.keySet().size() > 0) {
                                if (si.componentName != null) {
                                    String packageName = si.componentName.getPackageName();
                                    if (packageName != null) {
                                        Integer count = ((Integer) packageBadges.get(packageName));
                                        if (count != null && count.intValue() > 0) {
                                            icon.setNotificationCount(count.intValue());
                                        }
                                    }
                                }
                            }
                        }
                        // New and hot marks are set both ways, so a reused intent action that no
                        // longer qualifies clears the mark.
                        if (si.intent != null
                                && RecommendedItemRegistry.getInstance(mContext).isProductManualsAction(
                                        si.intent.getAction())) {
                            icon.setNewMark(true);
                        } else {
                            icon.setNewMark(false);
                        }
                        if (si.intent != null
                                && RecommendedItemRegistry.getInstance(mContext).isHotAction(
                                        si.intent.getAction())) {
                            icon.setHotMark(true);
                        } else {
                            icon.setHotMark(false);
                        }

                    }
                    // Both view types carry their item info as tag and the dock index under a
                    // keyed tag; applyTheme, setNotificationCount and setPackageBadge read the
                    // info tag back.
                    view.setTag(si);
                    view.setTag(R.integer.dock_index, Integer.valueOf(si.index));
                    view.setOnClickListener(dock);
                    view.setOnLongClickListener(dock);

                    break;
                }
                case 2: {
                    UserFolderInfo ui = (UserFolderInfo) dii.changeToItemInfo();
                    // Folder titles are set but hidden, as shortcut titles are.
                    view = new FolderViewContainer(getContext(), 0, ui);
                    ((FolderViewContainer) view).setFolderType(2);
                    ((FolderViewContainer) view).setTitle((CharSequence) ui.title);
                    ((FolderViewContainer) view).setTitleVisibility(GLView.GONE);
                    view.setTag(ui);
                    ((FolderViewContainer) view).setGravity(Gravity.CENTER);
                    view.setTag(R.integer.dock_index, Integer.valueOf(ui.index));
                    view.setOnClickListener(dock);
                    view.setOnLongClickListener(dock);
                    break;
                }
                default:
                    break;
            }
        }
        return view;
    }

    public NormalLayout getNormalLayout() {
        return normalLayout;
    }
    
    public DockLinearLayout getCurrentLayout() {
        // The page of the normal layout that is currently scrolled to.
        return normalLayout.getCurrentPage();
    }

    public int getItemCount() {
        return normalLayout.getCurrentPage().getChildCount();
    }

    public int getNormalLayoutCount() {
        // Returns the index of the normal layout's current page, not a count of pages.
        return normalLayout.getCurrentScreen();
    }

    public boolean isInSpecialPage() {
        // True during any turn or while the edit or preview face is current.
        return (animState != 0 || (currentLayout != normalLayout));
    }

    public boolean isBusy() {
        // Also busy while the normal layout's pages are still scrolling.
        return isInSpecialPage() || normalLayout.isScrollerBusy();
    }

    /**
     * The dock's own height, normal or expanded, which the faces are placed against.
     */
    public void setDockHeight(int height) {
        // The faces' top offsets are recomputed only in onLayout and onSizeChanged; this only
        // redraws.
        dockHeight = height;
        invalidate();
    }

    /**
     * How far the current swipe has turned the faces, from -1 to 1.
     */
    public float getSlideProgress() {
        // For example scrollOffset -60 with scrollRange 300 gives -0.2; 0 while no range has been
        // set.
        return scrollRange > 0 ? (float) scrollOffset / scrollRange : 0.0F;
    }

    public void onStartDrag(GLView view) {
        dragging = true;
    }

    public void onIconDropped() {
        dragging = false;
    }

    /**
     * Expanded while a face other than the normal layout is shown.
     */
    public boolean isExpanded() {
        // currentPage is 1 on the normal face, so both the edit face and the preview face count as
        // expanded.
        return currentPage != 1;
    }

    public void setExpanded(boolean expanded) {
        // Expanding turns to the edit face; collapsing turns back with the fast animation unless
        // editing is set.
        if (expanded) {
            showEditLayer(settings.isDockHidden());
        } else {
            returnToNormal(true);
        }
    }

    public boolean isDragging() {
        // Any running animation counts as dragging, so callers treat a turn like a drag in
        // progress.
        return (animState != 0 || dragging);
    }

    /**
     * Every face is laid out at the top of this view; its vertical place comes from a top offset
     * used by drawCarousel's translations and by dispatchDraw's touch shifting.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = right - left;
        final int height = bottom - top;
        // The normal layout is told this view's top and bottom before it is laid out.
        normalLayout.setParentTop(top);
        normalLayout.setParentBottom(bottom);
        if (normalLayout.getVisibility() != GLView.GONE) {
            int bottomOffset = normalLayoutHeight;
            normalLayout.layout(0 , 0, width, bottomOffset);
        }
        if (previewLayout != null) {
            if (previewLayout.getVisibility() != GLView.GONE) {
                int offset = previewLayout.getMeasuredHeight();
                previewLayout.layout(0, 0, width, offset);
                // Preview offset = 8/9 of dockHeight minus its height minus perspectiveOffset; for
                // a 180 px dock, 100 px preview and offset 4 this is 160 - 100 - 4 = 56.
                offset = (int) (dockHeight * 0.8888889F - offset - perspectiveOffset);
                previewLayout.setTopOffset(offset);
            }
        }
        
        if (editLayer != null) {
            if (editLayer.getVisibility() != GLView.GONE) {
                // On large screens a landscape dock narrows the tab row by a padding on each side;
                // orientation mode 0 counts as portrait, 1 as landscape, and any other mode
                // follows the current configuration.
                int editTabsHeight = editTabs.getMeasuredHeight();
                int paddingLeft = 0;
                if (ScreenUtil.isLargeScreen) {
                    // PAD的Dock编辑层添加横屏间隙
                    boolean isLand = false;
                    int dockOrientation = LauncherApplication.getSettingsManager().getEffectPrefs()
                            .getOrientationMode();
                    switch (dockOrientation) {
                        case 0:
                            isLand = false;
                            break;
                        case 1:
                            isLand = true;
                            break;
                        default:
                            isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                    }
                    if (isLand) {
                        paddingLeft = getResources().getDimensionPixelSize(
                                R.dimen.dock_edit_padding_landscape_pad);
                        ViewGroup.LayoutParams params = editTabs.getLayoutParams();
                        params.width = ScreenUtil.screenWidth - paddingLeft * 2;
                        editTabs.setLayoutParams(params);
                    }
                }
                
                // The tab row gets dockPadding extra height so the gap below the tabs still
                // belongs to it.
                editTabs.layout(paddingLeft, 0, width, editTabsHeight + dockPadding);
                int offset = editLayer.getMeasuredHeight();
                editLayer.layout(0, 0, width, offset);
                // The edit layer sits higher than the other faces, at 7/9 of dockHeight: 140 -
                // height - perspectiveOffset for a 180 px dock.
                offset = (int) (dockHeight * 0.7777778F - offset - perspectiveOffset);
                editLayer.setOffset(offset);
            }
        }
        
        if (backView != null) {
            if (backView.getVisibility() != GLView.GONE) {
                backView.getMeasuredHeight();
                // Back row height is 2/9 of dockHeight plus dockPadding, for example 40 px plus
                // padding for a 180 px dock.
                int offset = (int) (dockHeight * 2 * 0.11111111F) + dockPadding;
                backView.layout(0, 0, backView.getMeasuredWidth(), offset);
            }
        }
    }

    /**
     * Zero sizes are ignored so the derived geometry never collapses; otherwise all perspective
     * values are recomputed from the new size and the GL root's reference position.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) {
            return;
        }
        dockHeight = h;
        dockWidth = w;
        background.setBounds(0, 0, w, h);
        int halfHeight = dockHeight / 2;
        radius = (float) (halfHeight * Math.tan(Math.toRadians(30.0)));
        float[] referentialPoint = getGLRootView().getRefPosition();
        // scaleFactor = z / (z - h/6) with z the reference depth: the apparent scale of a plane
        // pushed h/6 back, used for the normal face's scale and side inset.
        scaleFactor = referentialPoint[2] / (-h * 0.16666666F + referentialPoint[2]);
        perspectiveOffset = Math.round(referentialPoint[1] / referentialPoint[2] * -h * 0.16666666F
                - h * (1.0F - scaleFactor) / 2.0F);
        sideInset = w * (1.0F - scaleFactor) / 2.0F;

        // Only the first non-zero size seeds yOffset, so later resizes keep the current position
        // on any face.
        if (yOffset == 0.0F) {
            yOffset = baseYOffset = dockHeight * 0.8888889F;
        }

        // The normal face's top uses the same 8/9 rule as the preview face in onLayout.
        normalLayout.setTopOffset((int) (dockHeight * 0.8888889F - normalLayoutHeight - perspectiveOffset));
        normalLayout.setScaleFactor(scaleFactor);
        normalLayout.setSideInset(sideInset);

        if (scaleListener != null) {
            scaleListener.onAlphaChanged(scaleFactor);
        }

    }

    /**
     * While the normal layout's pages are idle, drawing is clipped to the view widened by half its
     * height above and below, leaving room for the turned faces; while pages scroll no clip is
     * applied.
     */
    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        if (normalLayout == null || !normalLayout.isScrollerBusy()) {
            int half = getHeight() / 2;
            canvas.clipRect(0.0F, -half, getWidth(), half + getHeight());
        }
        if (animState == 0) {
            drawCarousel(canvas);
        } else if (animState == 2 || animState == 1) {
            if (animStartTime == -1L) {
                animStartTime = getDrawingTime();
            }
            // Progress is elapsed time over animDuration, reshaped by the chosen interpolator;
            // with 700 ms and 350 ms elapsed the raw value is 0.5 before interpolation.
            float t = (float) (getDrawingTime() - animStartTime) / animDuration;
            if (fastAnimation) {
                t = decelInterpolator.getInterpolation(t);
            } else {
                t = accelInterpolator.getInterpolation(t);
            }
            // Once progress reaches 1, finishAnimation snaps to the page angle and the final frame
            // is drawn from those values.
            if (t >= 1.0F) {
                finishAnimation();
            } else {
                if (!startCallbackSent) {
                    if (callback != null) {
                        callback.onDockStateChanging(currentPage);
                    }
                    startCallbackSent = true;
                }
                // Rotation moves from startRotation by animStartOffset and height from baseYOffset
                // by animDistance, both linear in the interpolated t.
                rotationAngle = startRotation + animStartOffset * t;
                yOffset = t * animDistance + baseYOffset;
                invalidate();
            }
            drawCarousel(canvas);
        }
    }

    public int getNormalLayoutY() {
        // The normal face's top offset; getHeight() minus this is the amount of the normal face
        // that the dock-hidden paths add or remove.
        return normalLayout.getTopOffset();
    }

    public int getEditLayerHeight() {
        // Returns the edit layer's top offset set in onLayout, or 0 before the layer exists.
        return editLayer == null ? 0 : editLayer.getOffset();
    }

    public void startSwipe(int newAnimState, int swipeDirection) {
        // Starts a full programmatic turn only when idle: state 2 moves to the previous page and
        // state 1 to the next, wrapping modulo 3, so 0 goes back to 2 and 2 forward to 0.
        if (newAnimState != 0 && animState == 0) {
            ensurePreviewLayer();
            ensureEditLayer(1);
            boolean wasOnNormal = currentPage == 1;
            // Leaving the normal face always starts from its rest height.
            if (wasOnNormal) {
                resetOffsets();
            }
            if (newAnimState == 2) {
                animStartOffset = 120.0F;
                currentPage--;
                currentPage = currentPage < 0 ? currentPage + 3 : currentPage;
            } else if (newAnimState == 1) {
                animStartOffset = -120.0F;
                currentPage++;
                currentPage = currentPage > 2 ? currentPage - 3 : currentPage;
            }
            previousLayout = currentLayout;
            switch (currentPage) {
                case 0:
                    currentLayout = editLayer;
                    break;
                case 1:
                    currentLayout = normalLayout;
                    break;
                case 2:
                    currentLayout = previewLayout;
                    break;
                default:
                    break;
            }
            updateChildVisibility();

            boolean willShowNormal = currentPage == 1;
            animState = newAnimState;

            boolean dockHidden = settings.isDockHidden();
            // swipeDirection 2 lowers the prism by dockHeight/9 over the turn, 1 raises it by the
            // same amount, and any other value keeps the height.
            if (swipeDirection == 2) {
                animDistance = dockHeight * 0.11111111F;
            } else if (swipeDirection == 1) {
                animDistance = -dockHeight * 0.11111111F;
            } else {
                animDistance = 0.0F;
            }

            // With the dock hidden the normal face is removed; leaving it shifts the start down by
            // its height and the travel up by the same amount, and arriving on it adds its height
            // to the travel.
            if (dockHidden) {
                // Distance from the normal face's top to the bottom of this view.
                int normalLayoutHeight = getHeight() - getNormalLayoutY();
                normalLayout.setVisibility(GLView.GONE);
                if (wasOnNormal) {
                    baseYOffset += (float) normalLayoutHeight;
                    yOffset += (float) normalLayoutHeight;
                    animDistance -= (float) normalLayoutHeight;
                } else if (willShowNormal) {
                    animDistance += (float) normalLayoutHeight;
                }
            }

            // A full turn always takes 700 ms.
            animDuration = 700;
            animStartTime = -1L;
            invalidate();
        }
    }

    void finishAnimation() {
        // Snaps to the resting angle and height of currentPage and clears every one-shot flag of
        // the turn.
        animState = 0;
        switch (currentPage) {
            case 0:
                rotationAngle = 120.0F;
                break;
            case 1:
                rotationAngle = 0.0F;
                break;
            case 2:
                rotationAngle = -120.0F;
                break;
            default:
                break;
        }
        // The next turn or swipe starts from the settled angle.
        startRotation = rotationAngle;
        boolean dockHidden = settings.isDockHidden();
        switch (currentPage) {
            case 0:
                // Rest heights: 7/9 of dockHeight on the edit page and 8/9 on the others; with the
                // dock hidden the normal page also adds the normal face's height.
                yOffset = dockHeight * 0.7777778F;
                break;
            case 1:
                yOffset = dockHeight * 0.8888889F;
                if (dockHidden) {
                    yOffset = getHeight() - getNormalLayoutY() + yOffset;
                }
                break;
            case 2:
                yOffset = dockHeight * 0.8888889F;
                break;
            default:
                break;
        }
        baseYOffset = yOffset;
        animDistance = 0.0F;
        // Settling on the normal page posts follow-up work and forgets any pending edit tab.
        if (currentPage == 1) {
            post(new NormalPageSettledRunnable(this));
            pendingTab = 0;
        }
        // Snap-backs keep the previous layout visible and send no state change.
        if (!skipStateCallback) {
            if (previousLayout != null) {
                previousLayout.setVisibility(GLView.GONE);
            }
            if (notifyListener && callback != null) {
                callback.onDockStateChanged(currentPage);
            }
        }
        // With the dock hidden, settling on the normal page shows the normal face, hides the dock
        // view and posts a follow-up runnable.
        if (settings.isDockHidden() && currentPage == 1) {
            normalLayout.setVisibility(GLView.VISIBLE);
            dock.setVisibility(GLView.GONE);
            post(new DockHideRunnable(this));
        }
        skipStateCallback = false;
        notifyListener = true;
        startCallbackSent = false;
        editStateReady = false;
        editing = false;
        fastAnimation = false;
    }

    /**
     * update children visibility
     */
    private void updateChildVisibility() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            if (child != currentLayout && child != previousLayout && child != editTabs) {
                child.setVisibility(GLView.GONE);
            } else {
                child.setVisibility(GLView.VISIBLE);
            }
        }
        if (currentLayout == editLayer) {
            editLayer.showPage(pendingTab, false);
            if (pendingTab == 2) {
                updateTabs(R.id.linear3, false);
            } else {
                updateTabs(R.id.linear1, false);
            }
            pendingTab = 0;
        }
    }

    /**
     * Makes the faces around the current one visible so a swipe shows its neighbours; the normal
     * face stays gone while the dock is hidden.
     */
    void showEditMode() {
        if (dock != null) {
            dock.setVisibility(GLView.VISIBLE);
        }
        ensurePreviewLayer();
        ensureEditLayer(1);
        if (!settings.isDockHidden()) {
            normalLayout.setVisibility(GLView.VISIBLE);
        } else {
            normalLayout.setVisibility(GLView.GONE);
        }
        previewLayout.setVisibility(GLView.VISIBLE);
        editLayer.setVisibility(GLView.VISIBLE);
    }

    /**
     * Needs the preview and edit layers to exist; callers run both ensure methods first.
     */
    void hideAllExceptCurrent() {
        if (normalLayout != currentLayout) {
            normalLayout.setVisibility(GLView.GONE);
        }
        if (previewLayout != currentLayout) {
            previewLayout.setVisibility(GLView.GONE);
        }
        if (editLayer != currentLayout) {
            editLayer.setVisibility(GLView.GONE);
        }
    }

    void setScrollRange(int range) {
        // Non-positive ranges are ignored, so the last valid range stays in use.
        if (range > 0) {
            scrollRange = range;
        }
    }

    /**
     * @param offset
     *            The number of pixels that the user has moved their finger.
     * @param xVel
     *            Not used.
     */
    void onScroll(int offset, int xVel) {
        // Offsets accumulate and are clamped; with range 300, offsets of 200 and 200 give 300.
        scrollOffset += offset;
        // clamp to the scroll range
        if (scrollOffset >= scrollRange) {
            scrollOffset = scrollRange;
        } else if (scrollOffset <= -scrollRange) {
            scrollOffset = -scrollRange;
        }
        // reset edge flag
        if ((currentPage == 0 && scrollOffset > 0)
                || (currentPage == 2 && scrollOffset < 0)) {
            atEdge = true;
        } else {
            atEdge = false;
            edgeHandled = false;
        }
        float f = (float) scrollOffset / scrollRange;
        if (!edgeHandled) {
            if (atEdge) {
                f = 0.0F;
                edgeHandled = true;
            }
            preview.setIndicatorProgress(Math.abs(f));
        }

        // The vertical travel depends on the page and direction: leaving normal forward lowers by
        // dockHeight/9, the edit page raises by it (plus the normal face's height toward normal
        // when hidden), and the preview page lowers by dockHeight/9 going forward or rises by the
        // normal face's height toward a hidden normal.
        if (offset != 0) {
            if (currentPage == 1) {
                if (scrollOffset > 0) {
                    animDistance = -dockHeight * 0.11111111F;
                }
            } else if (currentPage == 0) {
                animDistance = dockHeight * 0.11111111F;
                if (scrollOffset < 0 && settings.isDockHidden()) {
                    animDistance += (float) (getHeight() - getNormalLayoutY());
                }
            } else {
                if (scrollOffset > 0 && settings.isDockHidden()) {
                    animDistance = getHeight() - getNormalLayoutY();
                }
                if (scrollOffset < 0) {
                    animDistance = -dockHeight * 0.11111111F;
                }
            }
            // For startRotation 0, scrollOffset 150 and range 300, f is 0.5, rotation becomes 60
            // and yOffset moves half of animDistance.
            rotationAngle = startRotation + 120.0F * f;
            yOffset = Math.abs(f) * animDistance + baseYOffset;
            invalidate();
        }

    }

    /**
     * Decides where a released swipe goes: with direction 0 and at most 60 degrees turned it
     * animates back; otherwise it completes a turn to the neighbour page.
     */
    void onSwipeEnd(int direction) {
        if (animState != 0) { // Cancel any pending animation.
            finishAnimation();
        }

        dragging = true;

        // delta is the angle the swipe has turned, normalHeightDelta the height it has moved; both
        // are measured from the values the turn started at.
        float delta = rotationAngle - startRotation;
        float normalHeightDelta = yOffset - baseYOffset;

        skipStateCallback = (direction == 0);
        skipStateCallback = skipStateCallback && Math.abs(delta) <= 60.0F;
        animDistance = 0.0F;

        ensurePreviewLayer();
        ensureEditLayer(1);

        // The snap-back runs in proportion to the angle turned: 700 * |delta| / 120, so 30 degrees
        // takes 175 ms.
        if (skipStateCallback) {
            previousLayout = currentLayout;
            hideAllExceptCurrent();
            // Nothing has turned, so there is nothing to animate or report.
            if (delta == 0.0) {
                skipStateCallback = false;
                dragging = false;
                return;
            }
            // Animates back by the negated angle and height from where the swipe stopped.
            animStartOffset = (startRotation - rotationAngle);
            animDistance = baseYOffset - yOffset;
            startRotation = rotationAngle;
            baseYOffset = yOffset;
            animState = 2;
            animStartTime = -1L;
            animDuration = (int) (700.0F * Math.abs(delta / 120.0F));
            invalidate();
        } else {
            // Direction 2, or a positive delta with direction 0, goes to the previous page; the
            // rest of the 120 degrees is animated, so a swipe of 90 turns 30 more.
            if (direction == 2 || (direction == 0 && delta > 0.0)) {
                animStartOffset = 120.0F - delta;
            } else {
                animStartOffset = -120.0F - delta;
            }
            startRotation = rotationAngle;
            baseYOffset = yOffset;
            // Leaving the edit page lowers by dockHeight/9; arriving at the edit page raises by
            // it, less whatever height the swipe already covered.
            animDistance = (currentPage == 0 ? dockHeight * 0.11111111F : animDistance);
            boolean wasOnNormal = currentPage == 1;
            if (direction == 2 || (direction == 0 && delta > 0.0)) {
                currentPage--;
                currentPage = currentPage < 0 ? currentPage + 3 : currentPage;
            } else {
                currentPage++;
                currentPage = currentPage > 2 ? currentPage - 3 : currentPage;
            }
            animDistance = currentPage == 0 ? -dockHeight * 0.11111111F : animDistance;
            animDistance -= normalHeightDelta; // Compensate for previous collapse
                                               // animation.
            boolean willShowNormal = currentPage == 1;

            boolean dockHidden = settings.isDockHidden();
            if (dockHidden) {
                int normalLayoutHeight = getHeight() - getNormalLayoutY();
                if (wasOnNormal) {
                    animDistance -= (float) normalLayoutHeight;
                } else if (willShowNormal) {
                    animDistance += (float) normalLayoutHeight;
                }
            }

            previousLayout = currentLayout;
            switch (currentPage) {
                case 0:
                    currentLayout = editLayer;
                    break;
                case 1:
                    currentLayout = normalLayout;
                    break;
                case 2:
                    currentLayout = previewLayout;
                    break;
                default:
                    break;
            }
            updateChildVisibility();

            if (dockHidden) {
                normalLayout.setVisibility(GLView.GONE);
            }

            // A swipe of exactly ±120 degrees has no rotation left and settles at once.
            if (animStartOffset == 0.0) {
                finishAnimation();
            } else {
                animState = 2;
                animStartTime = -1L;
                // The duration covers the remaining share of a 700 ms turn: 90 degrees swiped
                // leaves (1 - 0.75) * 700 = 175 ms.
                animDuration = (int) ((1.0F - Math.min(1.0F,
                        Math.abs(delta / 120.0F))) * 700.0F);
                invalidate();
            }
        }
        // The gesture ends here, whichever branch ran.
        dragging = false;
        scrollOffset = 0;
    }

    /**
     * Tells the preview how far the swipe went, as a fraction of a turn, and a result code (-1, 0
     * or 1) chosen by direction, page and whether more than 60 degrees were turned or fadeOut was
     * set.
     */
    public void settleToPage(boolean fadeOut, int direction) {
        int result = 1;
        float delta = rotationAngle - startRotation;
        boolean passed = fadeOut || (Math.abs(delta) > 60.0F);
        if (direction == 2) {
            if (currentPage == 1) {
                if (!passed) {
                    result = -1;
                }
            } else if (currentPage == 0) {
                if (passed) {
                    result = 0;
                }
                // On the edit and preview pages a push past the outer edge counts as zero turn and
                // never fades out.
                delta = Math.min(0.0F, delta);
                fadeOut = false;
            } else {
                result = passed ? -1 : 0;
            }
        } else if (currentPage == 1) {
            // For example a non-2 direction on the normal page with delta -80 passes, giving
            // result 0 and progress 80 / 120 ≈ 0.67.
            result = passed ? 0 : -1;
        } else if (currentPage == 2) {
            if (!passed) {
                result = 0;
            }
            delta = Math.max(0.0F, delta);
            fadeOut = false;
        } else {
            result = passed ? -1 : 1;
        }
        preview.settle(Math.abs(delta / 120.0F), fadeOut, result);
        atEdge = false;
        edgeHandled = false;
    }

    private boolean shouldDrawPage(float rotation) {
        // With fade enabled, the background faces are skipped while resting exactly on the normal
        // page.
        if (settings.isFadeEnabled()) {
            if (currentPage == 1) {
                if (rotation == 0.0F) {
                    return false;
                }
            }
        }
        return true;
    }

    private int computeAlpha(float rotation) {
        // Alpha grows with the turn: 0 at rest, 127 at 60 degrees, 255 from 120 to 240, then falls
        // back, to 127 at 300.
        int alpha = 255;
        float scaledAbsRotation = Math.abs(rotation);
        if (scaledAbsRotation <= 120.0F) {
            alpha = (int) (scaledAbsRotation / 120.0F * 255.0F);
        } else if (scaledAbsRotation <= 240.0F) {
            alpha = 255;
        } else {
            alpha = (int) ((1.0F - (scaledAbsRotation - 240.0F) / 120.0F) * 255.0F);
        }
        return alpha;
    }

    private int computePageAlpha(float activeRotation, int pageNumber) {
        int alpha = 0;
        // Negative angles are moved into 0 to 360, and each face adds 120 degrees per index.
        if (activeRotation < 0.0F)
            activeRotation += 360.0F;
        float rotation = pageNumber * 120.0F + activeRotation;
        // A face is opaque when its angle is 0 or 360 and transparent from 120 to 240; at rotation
        // 0 face 0 gets 255 and faces 1 and 2 get 0, while at -120 (240) face 1 reaches 360 and
        // gets 255. Angles above 480 give 0.
        if (rotation <= 120.0F) {
            alpha = (int) ((1.0F - rotation / 120.0F) * 255.0F);
        } else if (rotation <= 240.0F) {
            alpha = 0;
        } else if (rotation <= 360.0F) {
            alpha = (int) ((rotation - 240.0F) / 120.0F * 255.0F);
        } else if (rotation <= 480.0F) {
            alpha = (int) ((1.0F - (rotation - 360.0F) / 120.0F) * 255.0F);
        }
        return alpha;
    }

    private boolean shouldDrawOverlay() {
        // Per-face fading applies only with the overlay setting, a navigation bar, and orientation
        // mode 0 or mode 2 in portrait.
        return settings.isOverlayEnabled()
                && ScreenUtil.navigationBarHeight > 0
                && (settings.getOrientationMode() == 0 || (settings.getOrientationMode() == 2 && getResources()
                        .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT));
    }

    private void drawCarousel(GLCanvas canvas) {
        // All faces share one drawing time so their animations stay in step within a frame.
        final long startTime = getDrawingTime();

        // Clear the depth buffer
        canvas.clearBuffer(false, true, false);

        // Depth testing lets the nearer faces of the prism cover the farther ones.
        canvas.setDepthEnable(true);

        // Save the current transform state.
        int saveCount = canvas.save();

        // Translate to pivot point
        canvas.translate(0.0F, -yOffset, 0.0F);

        // put background with correct radius
        canvas.translate(0.0F, -radius, -(dockHeight / 2));
        canvas.rotateAxisAngle(rotationAngle, 1.0F, 0.0F, 0.0F);

        if (shouldDrawPage(rotationAngle)) {
            int pageAlpha = 255;
            if (settings.isFadeEnabled()) {
                pageAlpha = computeAlpha(rotationAngle);
            }

            // Each background face is turned a further 120 degrees, pushed out by radius and
            // turned -90 degrees so the texture lies flat as a side of the prism.
            for (int i = 0; i < 3; i++) {
                int bgSaveCount = canvas.save();

                int finalAlpha = pageAlpha;
                if (shouldDrawOverlay()) {
                    finalAlpha = Math.min(pageAlpha, computePageAlpha(rotationAngle, i));
                }

                // Rotate about parent
                canvas.rotateAxisAngle(120.0F * i, 1.0F, 0.0F, 0.0F);

                // put background with correct radius
                canvas.translate(0.0F, radius, -(dockHeight / 2));
                canvas.rotateAxisAngle(-90.0F, 1.0F, 0.0F, 0.0F);

                background.setAlpha(finalAlpha);
                background.draw(canvas);

                // Restore the state and continue
                canvas.restoreToCount(bgSaveCount);
            }
        }

        // Content drawn after the backgrounds is still depth tested against them but writes no
        // depth, so children of a face do not hide each other.
        canvas.setDepthMask(false);

        if (dock != null) {
            dock.drawGlow(canvas);
        }

        final boolean dockHidden = settings.isDockHidden();
        // Face 0 holds the normal layout, face 1 the preview and face 2 the edit layer with its
        // tab row and back row stacked in front of it; with rotation 120 face 2 is turned to 360
        // and faces the viewer.
        for (int i = 0; i < 3; i++) {
            int saveCount2 = canvas.save();

            // Rotate about parent
            canvas.rotateAxisAngle(120.0F * i, 1.0F, 0.0F, 0.0F);

            // The normal face is drawn when it is visible and the dock is not hidden, or whenever
            // the dock view reports that it shows the normal layout.
            if ((!dockHidden && normalLayout.isVisible() && i == 0) || (dock.isShowingNormalLayout() && i == 0)) {
                canvas.translate(0.0F, radius + normalLayoutHeight, dockHeight * 0.33333334F);
                drawChild(canvas, normalLayout, startTime);
            } else if (editLayer != null && editLayer.isVisible() && i == 2) {
                canvas.translate(0.0F, radius + editLayer.getMeasuredHeight(), dockHeight * 0.33333334F);
                drawChild(canvas, editLayer, startTime);
                if (editTabs.isVisible()) {
                    // The tab row is raised by the edit layer's height minus editTabOffset and
                    // brought forward by a sixth of the dock height.
                    canvas.translate(0.0F, -(editLayer.getMeasuredHeight() - editTabOffset),
                            dockHeight * 0.16666666F);
                    drawChild(canvas, editTabs, startTime);
                }
                if (backView != null && backView.isVisible()) {
                    canvas.translate(0.0F, -editLayer.getMeasuredHeight(), dockHeight * 0.16666666F);
                    drawChild(canvas, backView, startTime);
                }
            } else if (previewLayout != null && previewLayout.isVisible() && i == 1) {
                canvas.translate(0.0F, radius + previewLayout.getMeasuredHeight(),
                        dockHeight * 0.33333334F);
                drawChild(canvas, previewLayout, startTime);
            }

            // Restore the state and continue
            canvas.restoreToCount(saveCount2);
        }

        // Restore to initial state
        canvas.restoreToCount(saveCount);

        canvas.setDepthEnable(false);
    }

    private boolean applyThemeMix() {
        // While the theme mix manager is attached, every click opens its dock item and nothing
        // else happens.
        boolean result = false;
        if (ThemeMixManager.getInstance().isAttached()) {
            ThemeMixManager.getInstance().show(mContext, ThemeMixItem.dock);
            result = true;
        }
        return result;
    }

    /**
     * Clicks are ignored until the edit layer and tabs exist and while the edit layer animates.
     */
    @Override
    public void onClick(GLView v) {
        if (applyThemeMix()) {
            return;
        }
        if (editLayer == null || editTabs == null || editLayer.isAnimating()) {
            return;
        }
        int id = v.getId();
        String label = null;
        switch (id) {
            case R.id.dock_add_back: {
                backView.setVisibility(GLView.GONE);
                editTabs.setVisibility(GLView.VISIBLE);
                editLayer.restorePage();
                editLayer.showPage(-1, true);
                // The back tag chosen in showBackButton picks the tab to highlight again: 10 maps
                // to linear2, 11 to linear3 and 12 to linear4.
                int tag = (Integer) backView.getTag();
                if (tag == 10) {
                    id = R.id.linear2;
                } else if (tag == 11) {
                    id = R.id.linear3;
                } else if (tag == 12) {
                    id = R.id.linear4;
                }
                break;
            }
            case R.id.linear1: {
                editLayer.showPage(0, true);
                break;
            }
            case R.id.linear2: {
                editLayer.showPage(1, true);
                break;
            }
            case R.id.linear3: {
                // Only tabs 3 and 4 report a statistics label.
                label = "scr_088";
                editLayer.showPage(2, true);
                break;
            }
            case R.id.linear4: {
                label = "scr_092";
                editLayer.showPage(3, true);
                break;
            }
            default:
                break;
        }
        if (label != null) {
            StatsReporter.report(getApplicationContext(), label, null);
        }
        updateTabs(id, false);
    }

    /**
     * Offers the event to each visible face in turn (normal, preview, tab row, back row, edit
     * layer) until one consumes it, shifting y from this view's coordinates by that face's offset;
     * the event keeps the last location set here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        boolean result = false;
        final PointF point = touchPoint;
        if (normalLayout.isVisible()) {
            ev.setLocation(ev.getX(), y - normalLayout.getTopOffset());
            result = normalLayout.dispatchTouchEvent(ev);
        }
        if (previewLayout != null && previewLayout.isVisible() && !result) {
            ev.setLocation(ev.getX(), y - previewLayout.getTopOffset());
            // The preview also needs the parent's transform applied, so the shifted point is
            // mapped into its own coordinates first.
            if (isTransformedTouchPointInView(ev.getX(), ev.getY(), previewLayout, point)) {
                ev.setLocation(point.x, point.y);
                result = previewLayout.dispatchTouchEvent(ev);
            }
        }
        if (editTabs != null && editTabs.isVisible() && !result) {
            // Tab and back-row touches are measured from yOffset: with yOffset 140, dockPadding 30
            // and touchOffset 42, a touch at y 170 becomes 59.5 and then 17.5; touches that give 0
            // or less are not offered.
            float offsetY = y - yOffset + dockPadding - 0.5F;
            if (offsetY > 0.0F) {
                offsetY = Math.max(offsetY - touchOffset, 1.0F);
                ev.setLocation(ev.getX(), offsetY);
                if (isTransformedTouchPointInView(ev.getX(), ev.getY(), editTabs, point)) {
                    ev.setLocation(point.x, point.y);
                    result = editTabs.dispatchTouchEvent(ev);
                }
            }
        }
        if (backView != null && backView.isVisible() && !result) {
            float offsetY = y - yOffset + dockPadding - 0.5F;
            if (offsetY > 0.0F) {
                offsetY = Math.max(offsetY - touchOffset, 1.0F);
                ev.setLocation(ev.getX(), offsetY);
                result = backView.dispatchTouchEvent(ev);
            }
        }
        if (editLayer != null && editLayer.isVisible() && !result) {
            ev.setLocation(ev.getX(), y - editLayer.getOffset());
            result = editLayer.dispatchTouchEvent(ev);
        }
        return result;
    }

    private void updateTabs(int id, boolean transition) {
        // Each tab group holds its image as child 0 and its label as child 1; only the group with
        // the given id gets the selected image and pressed colour.
        this.selectedTabId = id;
        int count = editTabs.getChildCount();
        GLView[] labels = new GLView[count];
        GLView[] bgs = new GLView[count];
        for (int i = 0; i < count; i++) {
            GLViewGroup linear = (GLViewGroup) editTabs.getChildAt(i);
            GLImageView background = (GLImageView) linear.getChildAt(0);
            GLTextViewWrapper bottom = (GLTextViewWrapper) linear.getChildAt(1);
            if (linear.getId() == id) {
                background.setImageDrawable(tabSelectedDrawable);
                bottom.setTextColor(tabTextPressedColor);
            } else {
                background.setImageDrawable(tabDrawable);
                bottom.setTextColor(tabTextColor);
            }
            labels[i] = bottom;
            bgs[i] = background;
        }

        // With a transition the labels slide down from above and the images widen from 20 percent,
        // 250 ms each; one animation instance is shared by all tabs.
        if (transition) {
            Animation animation1 = new TranslateAnimation(0.0F, 0.0F,
                    -(editTabs.getHeight() - bgs[0].getBottom()), 0.0F);
            animation1.setDuration(250L);
            Animation animation2 = new ScaleAnimation(0.2F, 1.0F, 1.0F, 1.0F,
                    1, 0.5F, 1, 0.5F);
            animation2.setDuration(250L);
            for (int i = 0; i < labels.length; i++) {
                labels[i].startAnimation(animation1);
                bgs[i].startAnimation(animation2);
            }
        }

    }

    /**
     * Inflates the back row once and wires its click and touch listeners; each call hides the tab
     * row, sets the title and stores the id that onClick later reads back from the tag.
     */
    @Override
    public void showBackButton(int id, String name) {
        if (backView == null) {
            backView = inflater.inflate(R.layout.classic_dock_edit_back,
                    null);
            GLView view = backView.findViewById(R.id.dock_add_back);
            view.setOnClickListener(this);
            view.setOnTouchListener(new BackButtonTouchListener(this));
            GLTextViewWrapper textView = (GLTextViewWrapper) backView.findViewById(R.id.back_text);
            textView.setTextColor(tabTextPressedColor);
            backImage = (GLImageView) backView.findViewById(R.id.back_image);
            backImage.setImageDrawable(backDrawable);
            addView(backView, matchWidthParams);
        }
        GLTextViewWrapper text = (GLTextViewWrapper) backView.findViewById(R.id.back_text);
        editTabs.setVisibility(GLView.GONE);
        text.setText(name);
        backView.setTag(Integer.valueOf(id));
        backView.setVisibility(GLView.VISIBLE);
    }

    private void fadeTabs(boolean isFadeOut) {
        if (editTabs != null) {
            AlphaAnimation anim;
            // Fading in makes the tab row visible first; the end of the animation is handled by
            // DockLayoutVisibilityListener with the same direction.
            if (isFadeOut) {
                anim = new AlphaAnimation(1.0F, 0.0F);
            } else {
                anim = new AlphaAnimation(0.0F, 1.0F);
                editTabs.setVisibility(GLView.VISIBLE);
            }
            anim.setDuration(400L);
            editTabs.setHasPixelOverlayed(false);
            editTabs.startAnimation(anim);
            anim.setAnimationListener(new DockLayoutVisibilityListener(this, isFadeOut));
        }
    }

    final void resetOffsets() {
        // Rest height of the normal page.
        yOffset = baseYOffset = dockHeight * 0.8888889F;
    }

    void prepareSwipe() {
        // Runs once per gesture before the first progress: with the dock hidden the normal face is
        // removed and its height is folded into the start or travel depending on the page;
        // otherwise only the edit page gets a travel of dockHeight/9.
        if (settings.isDockHidden()) {
            int height = getHeight() - getNormalLayoutY();
            normalLayout.setVisibility(GLView.GONE);
            if (currentPage == 1) {
                yOffset += (float) height;
                baseYOffset += (float) height;
                animDistance -= (float) height;
            } else if (currentPage == 2) {
                animDistance = height + animDistance;
            } else {
                animDistance = dockHeight * 0.11111111F;
                animDistance = height + animDistance;
            }
        } else if (currentPage == 0) {
            animDistance = dockHeight * 0.11111111F;
        }
    }

    /**
     * Turns from the current face to the edit face with the 650 ms decelerating animation and no
     * state notification.
     */
    public void showEditLayer(boolean dockHidden) {
        ensureEditLayer(1);
        // The edit layer starts invisible; switchTo follows with updateChildVisibility, which
        // makes it visible.
        editLayer.setVisibility(GLView.INVISIBLE);
        notifyListener = false;
        previousLayout = currentLayout;
        animStartOffset = 120.0F;
        animDistance = -dockHeight * 0.11111111F;
        animDuration = 650;
        currentPage = 0;
        fastAnimation = true;
        // With the dock hidden the turn starts from the rest height shifted down by the normal
        // face's height, and the travel cancels that shift.
        if (dockHidden) {
            normalLayout.setVisibility(GLView.GONE);
            resetOffsets();
            int length = getHeight() - getNormalLayoutY();
            yOffset += (float) length;
            baseYOffset += (float) length;
            animDistance -= (float) length;
        }
        animState = 2;
        animStartTime = -1L;
        invalidate();
    }

    /**
     * Turns to the normal page (currentPage 1) and marks the preview face as the one left, without
     * a state notification.
     */
    public void showPreviewLayer(boolean dockHidden) {
        if (!settings.isDockHidden()) {
            normalLayout.setVisibility(GLView.VISIBLE);
        }
        notifyListener = false;
        fastAnimation = true;
        previousLayout = previewLayout;
        animStartOffset = -120.0F;
        animDistance = dockHeight * 0.11111111F;
        animDuration = 650;
        currentPage = 1;
        if (dockHidden) {
            // With the dock hidden the travel also covers the normal face's height.
            animDistance = getHeight() - getNormalLayoutY() + animDistance;
        }
        animState = 1;
        animStartTime = -1L;
        invalidate();

    }

    @Override
    public void onPageSelected(int newPage) {
        switch (newPage) {
            case 0:
                pendingTab = 0;
                pendingRefresh = true;
                break;
            case 1:
                pendingTab = 1;
                pendingRefresh = true;
                break;
            case 2:
                pendingTab = 2;
                pendingRefresh = true;
                break;
            case 3: {
                LauncherHost host = LauncherApplication.getLauncherHost();
                if (host != null && !((MenuContainer) host.getLayer(14)).isShowing()) {
                    returnToNormal(false);
                }
                break;
            }
            case 4: {
                if (FeatureFlags.debug) {
                    pendingFastShow = true;
                    returnToNormal(true);
                }
                break;
            }
            case 5: {
                LauncherHost host = LauncherApplication.getLauncherHost();
                if (host != null && !((MenuContainer) host.getLayer(14)).isShowing()) {
                    returnToNormal(false);
                }
                break;
            }
            case 6: {
                LauncherHost host = LauncherApplication.getLauncherHost();
                if (host != null && !((MenuContainer) host.getLayer(14)).isShowing()) {
                    returnToNormal(false);
                }
                break;
            }
            case 7: {
                pendingFastShow = true;
                returnToNormal(true);
                break;
            }
            default:
                break;
        }
    }

    public void returnToNormal(boolean fast_anim) {
        // Ignored while editing; the fast path animates for 400 ms, or 250 ms once after
        // pendingFastShow, and the slow path settles at once.
        if (!editing) {
            normalLayout.setVisibility(GLView.VISIBLE);
            notifyListener = false;
            previousLayout = editLayer;
            animStartOffset = -120.0F;
            animDistance = dockHeight * 0.11111111F;
            currentPage = 1;
            if (fast_anim) {
                animState = 1;
                animStartTime = -1L;
                animDuration = 400;
                if (pendingFastShow) {
                    animDuration = 250;
                    pendingFastShow = false;
                }
            } else {
                finishAnimation();
            }
            invalidate();
        }
    }

    public void applyPendingPage() {
        // Consumes the refresh set by onPageSelected: shows the edit face on the stored tab and
        // highlights the matching tab with its transition, linear1 for tab 0 or any other value.
        if (pendingRefresh) {
            pendingRefresh = false;
            if (editLayer != null && editTabs != null) {
                editLayer.setVisibility(GLView.VISIBLE);
                currentLayout = editLayer;
                currentPage = 0;
                editLayer.switchPage(pendingTab);
                if (pendingTab == 2) {
                    updateTabs(R.id.linear3, true);
                } else if (pendingTab == 1) {
                    updateTabs(R.id.linear2, true);
                } else if (pendingTab == 3) {
                    updateTabs(R.id.linear4, true);
                } else {
                    updateTabs(R.id.linear1, true);
                }
            }
            // Cleared even when the layers do not exist yet.
            pendingTab = 0;
        }
    }

    public float getPageHeight() {
        // One sixth of the dock height, for example 30 px for a 180 px dock.
        return dockHeight * 0.16666666F;
    }

    public void setIndicatorStyle(int styleId) {
        // Kept for a preview layout created later.
        indicatorIndex = styleId;
        if (previewLayout != null) {
            previewLayout.setStyle(styleId, this);
        }

    }

    public boolean onBackPressed() {
        // With the back row visible the back button is clicked unless DockConstants.enabled is set
        // or the edit layer animates, and the press is consumed in all these cases; while editing
        // the edit layer's page is restored.
        boolean result = true;
        if (backView != null && backView.isVisible()) {
            if (!DockConstants.enabled && editLayer != null && !editLayer.isAnimating()) {
                backView.findViewById(R.id.dock_add_back).performClick();
            }
        } else if (editing) {
            editLayer.restorePage();
            editLayer.showPage(-1, true);
            editing = false;
        } else {
            result = false;
        }
        return result;
    }

    public void setPreview(Preview preview) {
        this.preview = preview;
    }

    public boolean canStartSwipe() {
        // Refuses a swipe during any animation; otherwise prepares the gesture once and shows the
        // neighbouring faces.
        boolean result = true;
        if (animState != 0) {
            result = false;
        } else {
            if (!editStateReady) {
                prepareSwipe();
                editStateReady = true;
            }
            showEditMode();
        }
        return result;
    }

    public void onSwipeProgress(float percent) {
        // percent is the swipe fraction; on the normal and edit pages the turn goes negative and
        // on the preview page positive, so 0.5 on the normal page gives -60 degrees.
        if (!editStateReady) {
            prepareSwipe();
            editStateReady = true;
        }
        if (currentPage == 1) {
            rotationAngle = startRotation - (120.0F * percent);
            yOffset = baseYOffset + (animDistance * percent);
        } else if (currentPage == 2) {
            rotationAngle = startRotation + (120.0F * percent);
            yOffset = baseYOffset + (animDistance * percent);
        } else {
            rotationAngle = startRotation - (120.0F * percent);
            yOffset = baseYOffset + (animDistance * percent);
        }
        invalidate();
    }

    public void onSwipeRelease(float percent, boolean forward, int direction) {
        // A forward release advances with direction 1; otherwise direction 0 lets the turned angle
        // decide.
        onSwipeEnd(forward ? 1 : 0);
    }

    @Override
    public void cleanup() {
        super.cleanup();
        if (background != null) {
            background.clear();
            background = null;
        }
        preview = null;
        inflater = null;
    }

    private void ensurePreviewLayer() {
        // Created once; clicks reach it only while the theme mix manager is attached at creation
        // or setClickEnabled turns them on.
        if (previewLayout == null) {
            previewLayout = new ShowPreviewLayout(mContext);
            previewLayout.initItems();
            previewLayout.setStyle(indicatorIndex, this);
            if (ThemeMixManager.getInstance().isAttached()) {
                previewLayout.setOnClickListener(this);
            }
            addView(previewLayout, matchWidthParams);
        }
    }

    private void ensureEditLayer(int model) {
        // The model only affects the first creation; the tab row is created independently, so
        // either may exist alone after the other was cleaned up.
        if (editLayer == null) {
            editLayer = new DockEditLayer(mContext, model);
            editLayer.setListener(this);
            addView(editLayer, matchWidthParams);
            if (ThemeMixManager.getInstance().isAttached()) {
                editLayer.setOnClickListener(this);
            }
        }
        if (editTabs == null) {
            editTabs = (GLLinearLayout) inflater.inflate(
                    R.layout.classic_dock_edit_tab_layout, null);
            editTabs.findViewById(R.id.linear1).setOnClickListener(this);
            editTabs.findViewById(R.id.linear2).setOnClickListener(this);
            editTabs.findViewById(R.id.linear3).setOnClickListener(this);
            editTabs.findViewById(R.id.linear4).setOnClickListener(this);
            addView(editTabs, matchWidthParams);
        }
    }

    final void clearBackView() {
        // The back row is dropped, and the DockConstants flag cleared, only while the normal page
        // is current.
        if (currentPage == 1) {
            if (backView != null) {
                removeView(backView);
                backView.cleanup();
                backView = null;
            }
            DockConstants.enabled = false;
        }
    }

    @Override
    public void onIndexChanged(int newIndex) {
        // Keeps the index for a preview layout created later.
        indicatorIndex = newIndex;
    }

    /**
     * Returns to the normal face at once, with no animation or callback, and re-enables scrolling
     * and touch on the normal layout.
     */
    public void resetToNormal() {
        normalLayout.setVisibility(GLView.VISIBLE);
        normalLayout.setScrollEnabled(true);
        normalLayout.setTouchEnabled(true);
        DockLinearLayout layout = getCurrentLayout();
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            layout.getChildAt(i).clearAnimation();
        }
        // The back row is cleared when the dock view is visible or the dock is set to hidden.
        if (dock.isVisible() || settings.isDockHidden()) {
            clearBackView();
        }
        editing = false;
        yOffset = baseYOffset = dockHeight * 0.8888889F;
        rotationAngle = 0.0F;
        startRotation = 0.0F;
        currentPage = 1;
        previousLayout = currentLayout = normalLayout;
        pendingTab = 0;
    }

    public void setIconsSelectable(boolean selectable) {
        for (DockIconLayout iconLayout : iconLayouts) {
            if (selectable) {
                iconLayout.activate();
            } else {
                iconLayout.deactivate();
            }
        }
        // Set after either state, so the next resume or added icon refreshes.
        pendingIconRefresh = true;
    }

    public void stopIconAnimations() {
        DockLinearLayout current = getCurrentLayout();
        if (current != null) {
            int itemCount = current.getChildCount();
            GLView child;
            for (int i = 0; i < itemCount; i++) {
                child = current.getChildAt(i);
                if (child instanceof DockIconLayout) {
                    ((DockIconLayout) child).stopAnimating();
                }
            }
        }

    }

    public void resumeIconAnimations(boolean force) {
        // Dynamic icons refresh only once per setIconsSelectable call.
        if (pendingIconRefresh) {
            for (DockIconLayout iconLayout : iconLayouts) {
                iconLayout.refresh();
            }
            pendingIconRefresh = false;
        }
    }

    public void onIconRemoved(GLView v) {
        // Keeps iconLayouts from holding removed dynamic icons.
        if (v instanceof DockIconLayout) {
            iconLayouts.remove(v);
        }
    }

    public void onIconAdded(GLView v) {
        if (pendingIconRefresh) {
            if (v instanceof DockIconLayout) {
                ((DockIconLayout) v).refresh();
            }
        }
    }

    public void refreshIcons() {
        // Reactivates every dynamic icon while a refresh is pending.
        if (pendingIconRefresh) {
            setIconsSelectable(true);
        }
    }

    public void addItems(ArrayList types, ArrayList items) {
        // The forwarding methods below do nothing before the edit layer exists.
        if (editLayer != null) {
            editLayer.refreshLiveWallpapers(types, items);
        }
    }
    
    public void removeItems(ArrayList types, ArrayList items) {
        if (editLayer != null) {
            editLayer.removeLiveWallpapers(types, items);
        }
    }

    public void addEditItems(ArrayList items) {
        if (editLayer != null) {
            editLayer.addApps(items);
        }
    }
    
    public void removeEditItems(ArrayList items) {
        if (editLayer != null) {
            editLayer.removeApps(items);
        }
    }
    
    public void updateEditItems(ArrayList items) {
        if (editLayer != null) {
            editLayer.updateApps(items);
        }
    }

    public void updateItems(ArrayList types, ArrayList items) {
        if (editLayer != null) {
            // Only the items are passed on; the edit layer gets no types here.
            editLayer.onWidgetsChanged(items);
        }
    }

    public void removeItems(ArrayList items) {
        if (editLayer != null) {
            editLayer.onWidgetsRemoved(items);
        }
    }

    /**
     * Builds the pages of the normal layout that the settings ask for, before any item is bound.
     */
    public void initLayout() {
        // setColumnCount sets the number of pages of the normal layout, so this only adds or
        // removes pages.
        setColumnCount(settings.getDockPageCount());
    }

    /**
     * Opens the edit face on the given tab (0 to 3), as its tab click would.
     */
    public void switchTo(int layer) {
        // The tab is stored first because updateChildVisibility opens pendingTab once the edit
        // layer is current.
        setPendingTab(layer);
        showEditLayer(settings.isDockHidden());
        currentLayout = editLayer;
        updateChildVisibility();
    }

    /**
     * The normal face slides down out of the dock, or drops out at once.
     */
    public void hide(boolean animate) {
        if (animate) {
            // The face stays visible while it slides down by its height over 300 ms and is removed
            // when the animation ends.
            Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, normalLayoutHeight);
            animation.setDuration(300L);
            animation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    normalLayout.setVisibility(GLView.GONE);
                }
            });
            normalLayout.startAnimation(animation);
        } else {
            normalLayout.setVisibility(GLView.GONE);
        }
    }

    /**
     * The normal face comes back, sliding up into the dock when animated.
     */
    public void show(boolean animate) {
        // Visible first so the slide up is drawn.
        normalLayout.setVisibility(GLView.VISIBLE);
        if (animate) {
            Animation animation = new TranslateAnimation(0.0F, 0.0F, normalLayoutHeight, 0.0F);
            animation.setDuration(300L);
            normalLayout.startAnimation(animation);
        }
    }

    /**
     * The pages of the normal layout can be swiped only while the scroller is shown.
     */
    public void setScrollerVisible(boolean visible) {
        normalLayout.setScrollEnabled(visible);
    }

    /**
     * Back on the normal face, the preview's indicator shows no turn.
     */
    public void refreshIndicator() {
        // Does nothing before a preview is set or while the indicator is hidden.
        if (preview != null && indicatorVisible) {
            preview.setIndicatorProgress(0.0F);
        }
    }

    public void setIndicatorVisible(boolean visible) {
        indicatorVisible = visible;
        refreshIndicator();
    }

    /**
     * Every page lays out at most maxItems cells.
     */
    public void setMaxItems(int maxItems) {
        // Applies the limit to every page of the normal layout.
        for (int i = 0, count = normalLayout.getChildCount(); i < count; i++) {
            ((DockLinearLayout) normalLayout.getChildAt(i)).setItemCount(maxItems);
        }
    }

    /**
     * Every page takes the new column count and lays out columns x rows cells.
     */
    public void updateGrid(int columns, int rows) {
        for (int i = 0, count = normalLayout.getChildCount(); i < count; i++) {
            DockLinearLayout page = (DockLinearLayout) normalLayout.getChildAt(i);
            page.setColumnCount(columns);
            // For example 4 columns and 2 rows give 8 cells per page.
            page.setItemCount(columns * rows);
            page.requestLayout();
        }
    }

    /**
     * The label of the current page's item at the given dock index.
     */
    public void updateItemText(String text, int index) {
        // Only the current page is searched; views that are neither icons nor folders are left
        // alone.
        GLView view = getCurrentLayout().getItemView(index);
        if (view instanceof IconView) {
            ((GLTextViewWrapper) ((IconView) view).getChildAt(1)).setText(text);
        } else if (view instanceof FolderViewContainer) {
            ((FolderViewContainer) view).setTitle(text);
        }
    }

    public void setLayoutMode(int layoutMode) {
        // Kept for pages created later by bindItems and setColumnCount.
        this.layoutMode = layoutMode;
        normalLayout.setLayoutMode(layoutMode);
    }

    public void setColumnCount(int columnCount) {
        // Despite its name this sets the number of pages: growing appends empty pages, and
        // shrinking removes pages from the end, so going from 4 to 2 removes page 3 and then page
        // 2.
        int childCount = normalLayout.getChildCount();
        if (columnCount > childCount) {
            for (; childCount < columnCount; childCount++) {
                DockLinearLayout layout = new DockLinearLayout(mContext);
                layout.setFixedLayout(true);
                layout.setLayoutMode(layoutMode);
                layout.setTopOffset(normalLayout.getTopOffset());
                normalLayout.addView(layout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                layout.setOnLongClickListener(dock);
            }
        } else if (columnCount < childCount) {
            for (int i = childCount - 1; i >= columnCount; i--) {
                GLViewGroup child = (GLViewGroup) normalLayout.getChildAt(i);
                // Views of a removed page are dropped from the item map, and the dock is told
                // which screen went away.
                if (itemViews != null) {
                    int childCount2 = child.getChildCount();
                    GLView view = null;
                    for (int j = 0; j < childCount2; j++) {
                        view = child.getChildAt(j);
                        itemViews.remove(view);
                    }
                }
                normalLayout.removeView(child);
                child.cleanup();
                if (dock != null) {
                    dock.removeScreen(i);
                }
            }
        }
    }

    public void setNormalLayoutFlag(boolean locked) {
        normalLayout.setLocked(locked);
    }

    public void onThemeChanged() {
        // Icon caches are cleared and drawables reloaded before applyTheme, which reuses the back
        // and tab drawables and colours.
        LauncherApplication.getIconCache().cleanup();
        LauncherApplication.getAppIconCache().recycleCache();
        loadThemeDrawables();
        DockTheme assist = IconThemeManager.getInstance().sceneController.shareSource.dock;
        applyTheme(assist, false);
        if (editLayer != null) {
            editLayer.applyTheme(assist);
        }
        if (previewLayout != null) {
            previewLayout.refreshItemIcons();
        }
        invalidate();
    }

    /**
     * A landscape texture is preferred in landscape, with the portrait texture as fallback; bounds
     * use the current size, which is 0 until the first size change.
     */
    private void loadThemeDrawables() {
        DockTheme assist = IconThemeManager.getInstance().sceneController.shareSource.dock;
        if (background != null) {
            background.clear();
        }
        Drawable drawable = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            drawable = assist.getDrawable("dock_texture_land").getDrawable();
        }
        background = GLDrawable.getDrawable(drawable == null
                ? assist.getDrawable("dock_texture").getDrawable() : drawable);
        background.setBounds(0, 0, dockWidth, dockHeight);

        tabSelectedDrawable = assist.getSelector("dock_add_line").getSelectedState().getDrawable();
        tabDrawable = assist.getSelector("dock_add_line").getNormalState().getDrawable();
        backPressedDrawable = assist.getSelector("dock_add_back").getSelectedState().getDrawable();
        backDrawable = assist.getSelector("dock_add_back").getNormalState().getDrawable();
        tabTextColor = (Integer) assist.getColor("text_color").value;
        tabTextPressedColor = (Integer) assist.getColor("text_color_pressed").value;

        backTextColor = (Integer) assist.getColor("back_text_color").value;
    }

    /**
     * Shortcut icons are reloaded only for real themes; folders always reapply. Dynamic icons
     * always reload, while model icons reload only when the adjust mode is not 1 or the icon is
     * custom, and their icon state is 0.
     */
    public void applyTheme(DockTheme assist, boolean isVirtualTheme) {
        int childCount = normalLayout.getChildCount();
        LauncherApplication.getAppIconCache();
        int adjustMode = LauncherApplication.getSettingsManager().getIconPrefs().getThemeAdjustMode();
        for (int i = 0; i < childCount; i++) {
            GLViewGroup docklinear = (GLViewGroup) normalLayout.getChildAt(i);
            int itemCount = docklinear.getChildCount();
            for (int j = 0; j < itemCount; j++) {
                GLView objView = docklinear.getChildAt(j);
                if (objView instanceof DockIconLayout && !isVirtualTheme) {
                    DockIconLayout iconLayout = (DockIconLayout) objView;
                    ShortcutInfo ii = (ShortcutInfo) objView.getTag();
                    LauncherApplication.getDataManager().reloadIcon(ii);

                    // The item's cached icon follows the reloaded one so later uses of the item
                    // see the new theme.
                    DockItemInfo item = (DockItemInfo) itemViews.get(objView);
                    if (item != null) {
                        item.icon2 = ii.getIcon();
                        iconLayout.setDockItemInfo(item);
                    }
                } else if (objView instanceof IconView && !isVirtualTheme) {
                    IconView icon = (IconView) objView;
                    ShortcutInfo ii = (ShortcutInfo) objView.getTag();

                    if ((adjustMode != 1 || AbstractShortcutManager.isCustomIcon(ii.iconResource))
                            && ii.iconState == 0
                            && LauncherApplication.getDataManager().reloadIcon(ii)) {
                        GLModel3DView model = (GLModel3DView) icon.getChildAt(0);
                        if (model != null) {
                            model.refreshIcon(ii);
                        }

                        DockItemInfo item = (DockItemInfo) itemViews.get(objView);
                        if (item != null) {
                            item.icon2 = ii.getIcon();
                        }
                    }
                } else if (objView instanceof FolderViewContainer) {
                    ((FolderViewContainer) objView).applyTheme();
                }
            }
        }
        // apply edit layer
        if (backView != null && indexOfChild(backView) > -1 && backImage != null) {
            backImage.setImageDrawable(backDrawable);
            GLTextViewWrapper text = (GLTextViewWrapper) backView.findViewById(R.id.back_text);
            text.setTextColor(tabTextPressedColor);
        }
        if (editTabs != null && indexOfChild(editTabs) > -1) {
            updateTabs(selectedTabId, false);
        }
    }

    public void refreshShortcutIcons() {
        int childCount = normalLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            GLViewGroup docklinear = (GLViewGroup) normalLayout.getChildAt(i);
            int itemCount = docklinear.getChildCount();
            for (int j = 0; j < itemCount; j++) {
                GLView objView = docklinear.getChildAt(j);
                if (objView instanceof IconView) {
                    IconView icon = (IconView) objView;
                    ShortcutInfo ii = (ShortcutInfo) objView.getTag();
                    // Reloads model icons that are not custom, or whose icon state is not 0.
                    if ((!DockShortcutManager.isCustomIcon(ii.iconResource) || ii.iconState != 0)
                            && LauncherApplication.getDataManager().reloadIcon(ii)) {
                        GLModel3DView model = (GLModel3DView) icon.getChildAt(0);
                        if (model != null) {
                            model.refreshIcon(ii);
                        }

                        DockItemInfo item = (DockItemInfo) itemViews.get(objView);
                        if (item != null) {
                            item.icon2 = ii.getIcon();
                        }
                    }
                } else if (objView instanceof FolderViewContainer) {
                    ((FolderViewContainer) objView).refreshIcons();
                }
            }
        }
    }

    public void setNotificationCount(int slot, int count) {
        // Returns early when the count is unchanged; an unknown slot leaves oldCount at -1 so no
        // event is sent, though the icons are still checked.
        int oldCount = -1;
        if (slot == 2) {
            if (this.notifyCountSlot2 == count) {
                return;
            }
            oldCount = this.notifyCountSlot2;
            this.notifyCountSlot2 = count;
        } else if (slot == 1) {
            if (notifyCountSlot1 == count) {
                return;
            }
            oldCount = notifyCountSlot1;
            notifyCountSlot1 = count;
        } else if (slot == 3) {
            if (notifyCountSlot3 == count) {
                return;
            }
            oldCount = notifyCountSlot3;
            notifyCountSlot3 = count;
        } else if (slot == 4) {
            if (notifyCountSlot4 == count) {
                return;
            }
            oldCount = notifyCountSlot4;
            notifyCountSlot4 = count;
        } else if (slot == 101) {
            if (notifyCountSlot101 == count) {
                return;
            }
            oldCount = notifyCountSlot101;
            notifyCountSlot101 = count;
        }

        // the count went from zero to a value or back to zero
        boolean changedState = oldCount != -1 && oldCount * count == 0 && dock.isVisible();

        // An event goes out only when the count crosses zero, for example 0 to 3 (0 * 3 = 0) but
        // not 2 to 5, while the dock is visible, and at most once per call.
        boolean eventSent = false;
        if (normalLayout != null) {
            int pageCount = normalLayout.getChildCount();
            for (int i = 0; i < pageCount; i++) {
                GLViewGroup page = (GLViewGroup) normalLayout.getChildAt(i);
                int childCount = page.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    GLView iconView = page.getChildAt(j);
                    if (iconView instanceof IconView) {
                        IconView im = (IconView) page.getChildAt(j);
                        Object tag = im.getTag();
                        if (tag instanceof ShortcutInfo) {
                            ShortcutInfo si = (ShortcutInfo) tag;
                            GLModel3DView model3DView = (GLModel3DView) im.getChildAt(0);
                            boolean isChanged;
                            // Only icons matched by the filter of the changed slot get the new
                            // count.
                            if (slot == 1 && ShortcutFilter.isCallApp(mContext, si)) {
                                model3DView.setNotificationCount(notifyCountSlot1);
                                isChanged = true;
                            } else if (slot == 2 && ShortcutFilter.isSmsApp(mContext, si)) {
                                model3DView.setNotificationCount(this.notifyCountSlot2);
                                isChanged = true;
                            } else if (slot == 3 && ShortcutFilter.isMailApp(mContext, si)) {
                                model3DView.setNotificationCount(notifyCountSlot3);
                                isChanged = true;
                            } else if (slot == 4 && ShortcutFilter.isChatApp(mContext, si)) {
                                model3DView.setNotificationCount(notifyCountSlot4);
                                isChanged = true;
                            } else if (slot == 101 && ShortcutFilter.isOtherNotifyApp(mContext, si)) {
                                model3DView.setNotificationCount(notifyCountSlot101);
                                isChanged = true;
                            } else {
                                isChanged = false;
                            }

                            if (!eventSent && changedState && isChanged) {
                                // The event position is the icon's centre, with y offset by the
                                // bottom of the page rectangle.
                                int bottom = LayoutMetrics.getInstance(mContext).pageRect.bottom;
                                int x = iconView.getLeft() + im.getWidth() / 2;
                                int top = bottom + iconView.getTop();
                                int y = im.getHeight() / 2 + top;
                                Bundle bundle = new Bundle();
                                bundle.putString("key_event_type", "event_notification");
                                bundle.putInt("notification_type", slot);
                                bundle.putInt("notification_count", count);
                                bundle.putInt("key_event_touch_x", x);
                                bundle.putInt("key_event_touch_y", y);
                                StatisticsUtil.sendEvent(mContext, bundle);
                                eventSent = true;
                            }
                        }

                    }
                }
            }
        }
    }
    
    /**
     * Badges only the first icon of that package across the pages and then stops; the count is
     * stored only when such an icon exists.
     */
    public void setPackageBadge(String packageName, int count) {
        if (normalLayout != null) {
            int pageCount = normalLayout.getChildCount();
            for (int i = 0; i < pageCount; i++) {
                GLViewGroup page = (GLViewGroup) normalLayout.getChildAt(i);
                int childCount = page.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    if (page.getChildAt(j) instanceof IconView) {
                        IconView im = (IconView) page.getChildAt(j);
                        Object tag = im.getTag();
                        if (tag instanceof ShortcutInfo) {
                            ShortcutInfo si = (ShortcutInfo) tag;
                            GLModel3DView model3DView = (GLModel3DView) im.getChildAt(0);
                            if (si.componentName != null
                                    && si.componentName.getPackageName().equals(packageName)) {
                                model3DView.setNotificationCount(count);
                                packageBadges.put(packageName, count);
                                return;
                            }
                        }

                    }
                }
            }
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }
    
    /**
     * Disabling removes this class as click listener from every page, the preview and the edit
     * layer and makes them unclickable; layers not yet created are unaffected.
     */
    public void setClickEnabled(boolean isEnabled) {
        if (normalLayout != null) {
            int pageCount = normalLayout.getChildCount();
            if (isEnabled) {
                //启动点击功能，设置Node的setOnClickListener(this)；
                for (int i = 0; i < pageCount; i++) {
                    normalLayout.getChildAt(i).setOnClickListener(this);
                }
            } else {
                //禁止点击功能，设置Node的setOnClickListener(null)；setClickable(false)；
                for (int i = 0; i < pageCount; i++) {
                    normalLayout.getChildAt(i).setOnClickListener(null);
                    normalLayout.getChildAt(i).setClickable(false);
                }
            }
        }
        if (previewLayout != null) {
            if (isEnabled) {
                previewLayout.setOnClickListener(this);
            } else {
                previewLayout.setOnClickListener(null);
                previewLayout.setClickable(false);
            }
        }
        if (editLayer != null) {
            if (isEnabled) {
                editLayer.setOnClickListener(this);
            } else {
                editLayer.setOnClickListener(null);
                editLayer.setClickable(false);
            }
        }
    }

    /**
     * Opens the edit face directly; the turn is animated only when resting at the normal rest
     * height, otherwise the edit face is shown without animation.
     */
    public void showEditPage(int type, String string) {
        if (Math.abs(yOffset - dockHeight * 0.8888889F) <= 1e-05F) {
            animDistance = -dockHeight * 0.11111111F;
            animStartOffset = 120.0F;
            animState = 2;
            animDuration = 700;
            animStartTime = -1L;
            invalidate();
        }
        ensureEditLayer(1);
        normalLayout.setVisibility(GLView.GONE);
        previousLayout = normalLayout;
        editLayer.setVisibility(GLView.VISIBLE);
        currentLayout = editLayer;
        currentPage = 0;
        // The dock is told about the edit state before the requested page is opened.
        dock.setDockState(0);
        // Type 2 opens tab 2 and, given a string, its sub-page with back tag 11. Type 1 opens tab
        // 1 with the detail of the widget of that package.
        if (type == 2) {
            editLayer.showPage(2, false);
            updateTabs(R.id.linear3, false);
            if (string != null) {
                editLayer.showLiveWallpapers(true, null);
                showBackButton(11, getResources().getString(R.string.next_live_wallpaper));
            }
        } else if (type == 1) {
            editLayer.showPage(1, false);
            updateTabs(R.id.linear3, false);
            editLayer.showWidgetDetail(LauncherApplication.getWidgetListManager().findByPackage(string));
        }
    }
    
    /**
     * Same background reload as loadThemeDrawables, but tab and back drawables and colours are
     * left as they are.
     */
    public void reloadBackground() {
        DockTheme assist = IconThemeManager.getInstance().sceneController.shareSource.dock;
        if (background != null) {
            background.clear();
        }
        Drawable drawable = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            drawable = assist.getDrawable("dock_texture_land").getDrawable();
        }
        background = GLDrawable.getDrawable(drawable == null
                ? assist.getDrawable("dock_texture").getDrawable() : drawable);
        background.setBounds(0, 0, dockWidth, dockHeight);
    }

}
