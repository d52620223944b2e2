/*
 * Lays out and draws one workspace page: icons, folders, app widgets (item type 4) and pet views
 * are placed from their cell LayoutParams and ItemInfo tags, and computed positions and sizes are
 * written back to the workspace store. onMeasure and onLayout run the same steps over each child's
 * LayoutParams: compute from cells once, reconcile with stored coordinates, relocate for
 * orientation, auto-place on fixed-size grids, then clip widgets. onLayout also clamps items into
 * pageRect, snaps compact icons to cell centres and sets drawing-cache anchors. During a drag,
 * snapToNearestCell feeds updateGuides, and dispatchDraw renders the guides and advances their
 * arrows each frame. A rope physics world keeps one joint per icon, folder or widget child in
 * jointMap; addView and removeView keep it in step, and dispatchDraw tilts children by their body
 * angles.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.animation.ValueAnimation;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gowidget.core.NextPetView;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.ItemInfo;
import com.elrilia.framework.WorkspaceStore;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LauncherAppWidgetInfo;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.ScreenPanel.FullScreenView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.gl.util.CanvasSaver;
import com.elrilia.nextlauncher.multiselect.MultiGatherView;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.mix.ThemeMixManager;
import com.elrilia.nextlauncher.theme.resources.AutoAlignTheme;
import com.elrilia.nextlauncher.theme.resources.SceneTheme;
import com.elrilia.nextlauncher.workspace.world.RopeWorld;
import com.elrilia.util.GeometryUtils;
import com.elrilia.util.ToastHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CellLayout extends GLViewGroup implements NextPetView.INextPetDelegate {
     public static long updateTime;
	 public static long updateDelay;
	 public static boolean hasBackground = false;
    public static boolean isBusy = false;
    
    public static boolean isAnimating = false;
    /**
     * Static, so shared by every page: when true, each page's dispatchDraw paints its own slice of
     * the scroller background beneath its children.
     */
    public static boolean drawBackground = false;
    static int gridLeft = 0;
    static int gridTop = 0;
    static int gridRight = 0;
    static int gridBottom = 0;

    /**
     * LayoutMetrics singleton holding cell size, icon size, padding and pageRect; read on every
     * measure, layout and grid draw.
     */
    private LayoutMetrics layoutConfig;

    private Rect contentRect;

    private final int[] tmpLocation = new int[2];
    private Transformation3D childTransform = new Transformation3D();

    /**
     * Pixel distance (320dp) at which gridAlphaFor reaches alpha 0; at distance 0 it gives 255.
     */
    private final static int maxIconDistance = ScreenUtil.dpToPx(320.0F);

    /**
     * Gates drawFadingHighlights in dispatchDraw; the grid points themselves are governed by
     * gridMode instead.
     */
    public static boolean showGridPoints = false;
    /**
     * Gates drawHighlight, which paints highlightDrawable at the static highlightBounds.
     */
    public static boolean showHighlight = false;

    /**
     * Grid point mode read by dispatchDraw and drawGridPoints: 1 hides the points, 2 fades each
     * point by its distance from gridCenter, 0 draws every point at the canvas alpha. Static, so
     * one mode applies to every page.
     */
    private static int gridMode = 1; 

    public static boolean isDirty = false;

    /**
     * Static and shared by all pages; ensureDrawables loads them on first construction and
     * releaseDrawables frees them.
     */
    private static GLDrawable gridPointDrawable;
    private static GLDrawable highlightDrawable;

    /**
     * Static scratch objects that onLayout overwrites for each child before handing them to the
     * cache anchor and transform setters, so no instance should hold on to them.
     */
    private static final Point anchorPoint = new Point();
    private static final Transformation3D tmpTransform = new Transformation3D();

    /**
     * Static scratch array filled by getLocationOnScreen in onLayout; only its y entry is used.
     */
    private static final int[] locationOnScreen = new int[2];
    /**
     * Shared rectangle set through setHighlightBounds and used by drawHighlight for every page.
     */
    private static Rect highlightBounds = new Rect();

    /**
     * Guide line drawables: the lit variant is drawn when its snap axis matched a neighbour and
     * the plain one otherwise. reloadDrawables replaces them and cleanup frees them.
     */
    private GLDrawable hGridOn;
    private GLDrawable vGridOn;
    private GLDrawable hGridOff;
    private GLDrawable vGridOff;
    /**
     * Arrow drawables that slide outward from the drag point along each guide line; moveGuides
     * animates their rectangles.
     */
    private GLDrawable leftArrow;
    private GLDrawable rightArrow;
    private GLDrawable topArrow;
    private GLDrawable bottomArrow;

    /**
     * Last finalPos passed to updateGuides; moveGuides restarts an arrow from it once the arrow
     * leaves the view. The array reference is kept, not copied.
     */
    private int[] lastTouchPosition;
    /**
     * Entry 0 lights the horizontal guide (a neighbour matched on y) and entry 1 the vertical
     * guide (a neighbour matched on x).
     */
    private boolean[] snapAxisActive;

    /**
     * Guide and arrow rectangles in this view's coordinates, rebuilt by updateGuides and shifted
     * every frame by moveGuides.
     */
    private Rect horizontalGuideRect;
    private Rect verticalGuideRect;
    private Rect leftArrowRect;
    private Rect rightArrowRect;
    private Rect topArrowRect;
    private Rect bottomArrowRect;
    /**
     * True from updateGuides(true, …) until hideGuides; dispatchDraw draws guides only while it is
     * set.
     */
    private boolean guidesVisible;
    /**
     * Sibling currently marked as aligned on each axis, kept so the mark can be cleared when the
     * nearest match changes or the guides hide.
     */
    private GLView snapViewY;
    private GLView snapViewX;
    /**
     * Largest distance along one axis between a sibling's centre and the drag point that still
     * snaps to that sibling.
     */
    private int touchSlop;
    /**
     * Chooses whether guides are drawn just before the last child (under it) or after it (above
     * all children).
     */
    private boolean arrowsAboveChildren;

    /**
     * Loads the guide drawables from the theme's current AutoAlignTheme, makes sure the shared
     * grid point and highlight drawables exist, and starts with guides hidden and no snap axis
     * active.
     */
    public CellLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        layoutConfig = LayoutMetrics.getInstance(context);
        contentRect = new Rect();

        AutoAlignTheme autoAlignTheme = IconThemeManager.getInstance().sceneController.iconSource.autoAlign;

        hGridOn = autoAlignTheme.getHorizontalLineLight().getGLDrawable();
        vGridOn = autoAlignTheme.getVerticalLineLight().getGLDrawable();
        hGridOff = autoAlignTheme.getHorizontalLine().getGLDrawable();
        vGridOff = autoAlignTheme.getVerticalLine().getGLDrawable();

        leftArrow = autoAlignTheme.getMovingLightLeft().getGLDrawable();
        rightArrow = autoAlignTheme.getMovingLightRight().getGLDrawable();
        topArrow = autoAlignTheme.getMovingLightTop().getGLDrawable();
        bottomArrow = autoAlignTheme.getMovingLightBottom().getGLDrawable();

        ensureDrawables(context);

        lastTouchPosition = new int[] {
            -1, -1
        };
        snapAxisActive = new boolean[] {
            false, false
        };
        horizontalGuideRect = new Rect();
        verticalGuideRect = new Rect();
        leftArrowRect = new Rect();
        rightArrowRect = new Rect();
        topArrowRect = new Rect();
        bottomArrowRect = new Rect();
        guidesVisible = false;

        touchSlop = getTouchSlop();
        arrowsAboveChildren = false;

    }

    /**
     * Only forwards to super; layoutConfig, the guide drawables, the guide rectangles and the snap
     * arrays assigned by the two-argument constructor stay unassigned here.
     */
    public CellLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Stored and returned by its accessors.
     */
    private boolean interactive = true;

    public boolean getInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * Frees the current guide and arrow drawables, then fetches fresh ones from the theme
     * manager's AutoAlignTheme. The shared grid point and highlight drawables are untouched;
     * loadDrawables replaces those.
     */
    public void reloadDrawables() {
        if (hGridOn != null) {
            hGridOn.clear();
        }
        if (vGridOn != null) {
            vGridOn.clear();
        }
        if (hGridOff != null) {
            hGridOff.clear();
        }
        if (vGridOff != null) {
            vGridOff.clear();
        }

        if (leftArrow != null) {
            leftArrow.clear();
        }
        if (rightArrow != null) {
            rightArrow.clear();
        }
        if (topArrow != null) {
            topArrow.clear();
        }
        if (bottomArrow != null) {
            bottomArrow.clear();
        }

        AutoAlignTheme alignTheme = IconThemeManager.getInstance()
                .sceneController.iconSource.autoAlign;

        hGridOn = alignTheme.getHorizontalLineLight().getGLDrawable();
        vGridOn = alignTheme.getVerticalLineLight().getGLDrawable();
        hGridOff = alignTheme.getHorizontalLine().getGLDrawable();
        vGridOff = alignTheme.getVerticalLine().getGLDrawable();

        leftArrow = alignTheme.getMovingLightLeft().getGLDrawable();
        rightArrow = alignTheme.getMovingLightRight().getGLDrawable();
        topArrow = alignTheme.getMovingLightTop().getGLDrawable();
        bottomArrow = alignTheme.getMovingLightBottom().getGLDrawable();
    }

    /**
     * Set by beginDrag and cleared by endDrag.
     */
    protected boolean isDragging = false;

    private boolean isLocked = false;

    /**
     * Index of the workspace's last screen, recomputed for each child in onMeasure and onLayout;
     * falls back to 1 when the host has no workspace yet.
     */
    private int lastScreen;
    /**
     * One-shot callback from setPaddingWithCallback, fired and cleared at the end of the next
     * onLayout.
     */
    private AnimationCallback layoutCallback;
    /**
     * Gaps between adjacent cells, passed to computeForIcon and computeForWidget; they hold their
     * default of 0 unless assigned.
     */
    private int paddingX;
    private int paddingY;

    /**
     * For each child with cell LayoutParams other than the pet panel, the steps run in this order:
     * compute from cells and persist, reconcile with the stored ItemInfo, relocate, fixed-size
     * auto placement, clamp to pageRect, compact snapping, widget clipping, pet clamping, then
     * layout and cache anchor. Later steps overwrite earlier ones, so moving a step changes which
     * rule wins. Other children are laid out at the origin.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        // Only the y entry is used below, to turn each child's top into a screen-space anchor.
        final int[] locOnScreen = locationOnScreen;
        getLocationOnScreen(locOnScreen);

        final Point anchor = anchorPoint;
        final Transformation3D transform = tmpTransform;
        // Read once per pass; when set, icons, folders and multi-gather views are snapped to the
        // centre of a cell further down.
        final boolean iconsCompact = LauncherApplication.getSettingsManager().getSettings()
                .isIconCompact();

        ViewGroup.LayoutParams lp;
        LayoutMetrics config = LayoutMetrics.getInstance(mContext);
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            GLView child = getChildAt(i);
            lp = child.getLayoutParams();
            
            // NextPetPanel is excluded here even though it may carry cell LayoutParams, because it
            // fills the page width instead.
            if (lp instanceof LayoutParams && !(child instanceof NextPetPanel)) {

                    LayoutParams theLp = (LayoutParams) lp;

                    // Handle computing values if necessary
                    if (theLp.needsCompute) {
                        // Icon-like children keep the icon size and are centred in one cell;
                        // everything else spans cells as a widget. Unlike onMeasure, NextPetView
                        // counts as icon-like here.
                        if (child instanceof IconView
                                    || (child instanceof FolderViewContainer)
                                    || child instanceof MultiGatherView
                                    || child instanceof NextPetView) {
                            theLp.computeForIcon(layoutConfig.iconTotalWidth,
                                    layoutConfig.iconTotalHeight,
                                    layoutConfig.cellWidth,
                                    layoutConfig.cellHeight,
                                    paddingX, paddingY,
                                    layoutConfig.paddingLeft,
                                    layoutConfig.paddingTop);
                        } else {
                            theLp.computeForWidget(layoutConfig.cellWidth,
                                    layoutConfig.cellHeight,
                                    paddingX, paddingY,
                                    layoutConfig.paddingLeft,
                                    layoutConfig.paddingTop);
                            // Persisting waits until cell metrics are known; with a cell size of 0
                            // every span would compute to zero size and the stored value would be
                            // overwritten with it.
                            if (theLp.sizeChanged && layoutConfig.cellWidth > 0
                                    && layoutConfig.cellHeight > 0) {
                                persistSize(child, theLp);
                            }
                        }
                        // Multi-gather views never have their computed position persisted.
                        if (theLp.positionChanged && layoutConfig.cellWidth > 0
                                && layoutConfig.cellHeight > 0
                                && !(child instanceof MultiGatherView)) {
                                persistPosition(child, theLp);
                        }
                    }

                    // Each cell LayoutParams child must carry an ItemInfo tag: info is
                    // dereferenced below with no null check.
                    final ItemInfo info = (ItemInfo) child.getTag();
                    if (LauncherApplication.getLauncherHost().getWorkspace() == null) {
                        lastScreen = 1;
                    } else {
                        lastScreen = LauncherApplication.getLauncherHost()
                                .getWorkspace().getScreenCount() - 1;
                    }
                    // On the last screen a relocated item returns to its stored left, top, width
                    // and height, except for values that a fresh compute just changed, and is then
                    // queued for auto layout.
                    if(info.index == lastScreen
                            && theLp.relocated) {
                        if (!theLp.positionChanged) {
                            theLp.x = info.left;
                            theLp.y = info.top;
                        }
                        if (!theLp.sizeChanged) {
                            theLp.width = info.width;
                            theLp.height = info.height;
                        }

                        theLp.relocated = false;
                        theLp.needsAutoLayout = true;
                    }

                    // True when the orientation recorded in the LayoutParams differs from the
                    // current orientation setting.
                    final boolean changeOrientation = theLp.orientation != LauncherApplication
                                    .getSettingsManager().getSettings()
                                    .getOrientation();
                    // Off the last screen, an item is relocated when it was never relocated, was
                    // clamped last pass, was resized or the orientation changed. It starts from
                    // the stored left and top unless a freshly computed position exists and the
                    // orientation is unchanged, then CellRelocator.adjustForItem adjusts it from
                    // the item's stored screenOrientation. For example, an item with relocated and
                    // positionChanged both false takes info.left, info.top, info.width and
                    // info.height before the adjustment.
                    if (info.index != lastScreen && (!theLp.relocated || theLp.positionAdjusted
                            || theLp.sizeChanged || changeOrientation)) {
                        if (theLp.positionChanged && !changeOrientation) {
                        	// remain
                        }
                        else {
                            theLp.x = info.left;
                            theLp.y = info.top;
                        }
                        if (!theLp.sizeChanged) {
                        	theLp.width = info.width;
                            theLp.height = info.height;
                        }
                        // Cleared so the clamps further down can set it again only when this pass
                        // needs them.
                        if (theLp.positionAdjusted) {
                            theLp.positionAdjusted = false;
                        }
                        
                        CellRelocator.getInstance(getContext()).adjustForItem(theLp, info.screenOrientation, info);
                        theLp.relocated = true;
                        theLp.needsAutoLayout = true;
                    }
                    // On fixed-size grids, a widget whose spanIndex is 1 fills the whole page
                    // height from y 0 and keeps needsAutoLayout set, so this repeats every pass.
                    // Any other item gets its top from CellItemPlacer.adjustTop once and the flag
                    // is cleared.
                    if(config.hasFixedSize && theLp.needsAutoLayout) {
                        // item type 4: app widget
                        if(info.itemType == 4
                                && ((LauncherAppWidgetInfo)info).spanIndex == 1) {
                            theLp.y = 0;
                            theLp.height = config.pageRect.height();
                        }else {
                            theLp.y = CellItemPlacer.getInstance(
                                    getApplicationContext()).adjustTop(theLp.y,
                                            theLp.height, 0);
                            theLp.needsAutoLayout = false;
                        }
                    }
                    
                    if(layoutConfig.cellWidth > 0 && layoutConfig.cellHeight > 0) {
                        // An item clamped on the previous pass goes back to its stored position,
                        // and on fixed-size grids back through adjustTop, so a clamp never builds
                        // on a clamped value.
                        if(theLp.positionAdjusted) {
                            theLp.x = info.left;
                            theLp.y = info.top;
                            if(LayoutMetrics.getInstance(getApplicationContext()).hasFixedSize) {
                                theLp.y = CellItemPlacer.getInstance(getApplicationContext()).adjustTop(
                                        theLp.y, theLp.height, 0);
                            }
                            theLp.positionAdjusted = false;
                        }
                        /*
                         * Should adjust the item for safety.
                         */
                        if (theLp.y > config.pageRect.bottom - theLp.height) {
                            // Bottom clamp: with pageRect.bottom 1000, height 200 and y 900, y
                            // becomes 800 and positionAdjusted marks it to be restored next pass.
                            theLp.y = config.pageRect.bottom
                                    - theLp.height;
                            theLp.positionAdjusted = true;
                        }
                    }
                    // Compact icons snap to the centre of their cell
                    if (iconsCompact && (child instanceof IconView 
                            || child instanceof FolderViewContainer
                            || child instanceof MultiGatherView)) {
                        // A pending cell of (-1, -1) means none has been chosen yet; it is derived
                        // from the icon centre. With x 100, iconTotalWidth 80 and cellWidth 120,
                        // pendingCellX is (100 + 40) / 120 = 1.
                        if (info.pendingCellX == -1
                                && info.pendingCellY == -1
                                && layoutConfig.cellWidth > 0
                                && layoutConfig.cellHeight > 0) {
                            info.pendingCellX = (theLp.x + layoutConfig.iconTotalWidth / 2)
                                    / layoutConfig.cellWidth;
                            info.pendingCellY = (theLp.y + layoutConfig.iconTotalHeight / 2)
                                    / layoutConfig.cellHeight;
                        }

                        // Centres the icon in its pending cell: with cellWidth 120 and
                        // iconTotalWidth 80, cell 1 starts at pageRect.left + 120 + 20 =
                        // pageRect.left + 140.
                        int iLeft = layoutConfig.pageRect.left
                                + (info.pendingCellX * layoutConfig.cellWidth)
                                + (layoutConfig.cellWidth - layoutConfig.iconTotalWidth)
                                / 2;
                        int iTop = layoutConfig.pageRect.top
                                + (info.pendingCellY * layoutConfig.cellHeight)
                                + (layoutConfig.cellHeight - layoutConfig.iconTotalHeight)
                                / 2;
                        theLp.x = iLeft;
                        theLp.y = iTop;
                    }
                    // Top clamp, skipped when the bottom clamp already fired this pass, so an item
                    // taller than the page stays aligned to the bottom.
                    if (!theLp.positionAdjusted && theLp.y < config.pageRect.top) {
                        theLp.y = config.pageRect.top;
                    	theLp.positionAdjusted = true;
                    }

                    /*
                     * Clip widgets that reach beyond the top or bottom of the page.
                     */
                    if (info.itemType == 4 && (
                            !config.hasFixedSize || info.index != lastScreen)) {
                        // Trims a widget's height by whatever lies above 0 and below
                        // pageRect.bottom. With y -50, height 300 and bottom 200: offsetY is 50
                        // and y becomes 0, then 0 - 50 + 300 = 250 exceeds 200 by 50, so offsetY
                        // is 100 and the height becomes 200. The last screen of a fixed-size grid
                        // is exempt.
                        int offsetY = 0;
                        if (theLp.y <= 0) {
                            offsetY += -theLp.y;
                            theLp.y = 0;
                        }
                        if (theLp.y - offsetY + theLp.height > config.pageRect.bottom) {
                            offsetY += theLp.y - offsetY + theLp.height
                                    - config.pageRect.bottom;
                        }
                        theLp.height -= offsetY;
                    }
                    if(child instanceof NextPetView) {
                        // Pets are sized in square units of iconTotalWidth on both axes, one unit
                        // per span.
                        theLp.width = layoutConfig.iconTotalWidth * info.spanX;
                        int unitL = layoutConfig.iconTotalWidth;
                        theLp.height = info.spanY * unitL;
                        
                        int rightBoundary = config.pageRect.right;
                        int bottomBoundary = config.pageRect.bottom;
                        // Right and bottom are clamped before left and top, so a pet larger than
                        // the page ends up pinned to the left and top edges.
                        if(theLp.x + theLp.width > rightBoundary) {
                            theLp.x = rightBoundary
                                    - theLp.width;
                        }
                        theLp.x = theLp.x < config.pageRect.left ? config.pageRect.left
                                : theLp.x;
                        if(theLp.y + theLp.height > bottomBoundary) {
                            theLp.y = bottomBoundary
                                    - theLp.height;
                        }
                        theLp.y = theLp.y < config.pageRect.top ? config.pageRect.top
                                : theLp.y;
                    }

                    // The final rectangle from the LayoutParams becomes the child's bounds.
                    child.layout(theLp.x, theLp.y, theLp.x
                            + theLp.width, theLp.y + theLp.height);

                    if(child instanceof NextPetView) {
                        NextPetView petView = (NextPetView) child;
                        // Limits the pet's drawing to the page rectangle so it never paints
                        // outside pageRect.
                        petView.clipDrawRect(config.pageRect.left, config.pageRect.top,
                                config.pageRect.right, config.pageRect.bottom);
                    }
                    // The anchor's x stays in layout coordinates while its y is shifted by this
                    // page's screen y; the transform translates by the child's position in the
                    // layout.
                    anchor.set(theLp.x,
                            theLp.y + locOnScreen[1]);
                    child.setDrawingCacheAnchor(anchor);
                    transform.clear().setTranslate(theLp.x,
                            theLp.y);
                    child.setDrawingCacheTransform(transform);
            } else if (child instanceof NextPetPanel) {
                // The pet panel spans the full width of this layout and the page height.
                child.layout(0, 0, right - left, config.pageRect.height());
            } else {
                // Children without cell LayoutParams sit at the origin with their raw width and
                // height.
                child.layout(0, 0, lp.width, lp.height);
            }
        }

        ((GLView)getGLParent()).getLocationOnScreen(locOnScreen);
        // This layout's own anchor uses the parent's screen y plus this layout's top, and its
        // transform translates by that top.
        anchor.set(0, locOnScreen[1] + top);
        setDrawingCacheAnchor(anchor);
        transform.clear().setTranslate(0, top);
        setDrawingCacheTransform(transform);

        // Fired only once: cleared so later layouts do not call it again.
        if(layoutCallback != null) {
            layoutCallback.onAnimationFinished(this);
            layoutCallback = null;
        }
    }

    /**
     * Persist layout to database 
     */
    private void persistPosition(GLView child, LayoutParams theLayoutParams) {
        // Does nothing unless positionChanged is set; the flag is cleared before writing so
        // repeated layouts do not rewrite the same position. The pixel x and y become the item's
        // left and top, and the item is saved through resizeItemInWorkspace together with its cell
        // and span.
        if(child == null || theLayoutParams == null || !theLayoutParams.positionChanged) {
            return;
        }
        theLayoutParams.positionChanged = false;
        WorkspaceStore itemDB = LauncherApplication.getDataManager().getWorkspaceStore();
        ItemInfo itemInfo = (ItemInfo) child.getTag();
        itemInfo.left = theLayoutParams.x;
        itemInfo.top = theLayoutParams.y;
		itemDB.resizeItemInWorkspace(itemInfo, itemInfo.index, itemInfo.cellX,
		        itemInfo.cellY, itemInfo.spanX, itemInfo.spanY);
    }

    /**
     * Same as persistPosition, but for size: runs once per sizeChanged and copies width and height into the item
     * info.
     */
    private void persistSize(GLView child, LayoutParams theLayoutParams) {
        if(child == null || theLayoutParams == null || !theLayoutParams.sizeChanged) {
            return;
        }
        theLayoutParams.sizeChanged = false;
        WorkspaceStore itemDB = LauncherApplication.getDataManager().getWorkspaceStore();
        ItemInfo itemInfo = (ItemInfo) child.getTag();
        itemInfo.width = theLayoutParams.width;
        itemInfo.height = theLayoutParams.height;
		itemDB.resizeItemInWorkspace(itemInfo, itemInfo.index, itemInfo.cellX,
		        itemInfo.cellY, itemInfo.spanX, itemInfo.spanY);
    }

    /**
     * Runs the same compute, reconcile, fixed-size and widget-clip steps as onLayout, so a child's
     * exact measured size matches the size it is laid out with; compact snapping and the page
     * clamps happen only in onLayout. Only widgets are relocated here, while onLayout relocates
     * any item. The measured size is always the incoming spec size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // UNSPECIFIED is rejected because the grid has no size of its own to report.
        if (widthMode == View.MeasureSpec.UNSPECIFIED
                || heightMode == View.MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException(
                    "CellLayout cannot have UNSPECIFIED dimensions");
        }

        final int cellWidth = layoutConfig.cellWidth;
        final int cellHeight = layoutConfig.cellHeight;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            GLView child = getChildAt(i);

            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            // Children without layout params are skipped and never measured.
            if(layoutParams == null) {
                continue;
            }
            LayoutMetrics config = LayoutMetrics.getInstance(mContext);
            /* Children without a tag fill the whole layout */
            if(child.getTag() == null) {
                // Untagged children fill the layout; the size comes from the current width and
                // height, not from the incoming spec.
                layoutParams.width = getWidth();
                /* should not include the bottom padding space */
                layoutParams.height = getHeight()
                        - (config.hasFixedSize ? 0 : config.paddingBottom);
                child.measure(
                        View.MeasureSpec.makeMeasureSpec(layoutParams.width,
                                View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(layoutParams.height,
                                        View.MeasureSpec.EXACTLY));
                continue;
            }
            // Tagged children must carry CellLayout.LayoutParams; any other kind fails this cast.
            LayoutParams lp = (LayoutParams) layoutParams;

            // Handle computing values if necessary
            if (lp.needsCompute) {
                if (child instanceof IconView 
                        || (child instanceof FolderViewContainer)
                        || child instanceof MultiGatherView) {
                    lp.computeForIcon(layoutConfig.iconTotalWidth,
                            layoutConfig.iconTotalHeight,
                            cellWidth, cellHeight, paddingX,
                            paddingY, layoutConfig.paddingLeft,
                            layoutConfig.paddingTop);

                } else {
                    lp.computeForWidget(cellWidth, cellHeight, paddingX,
                            paddingY, layoutConfig.paddingLeft,
                            layoutConfig.paddingTop);
                    // Pet views are excluded from size persistence here.
                    if (lp.sizeChanged && cellWidth > 0 && cellHeight > 0
                            && !(child instanceof NextPetView)) {
                        persistSize(child, lp);
                    }
                }
                if (lp.positionChanged && cellWidth > 0 && cellHeight > 0
                        && !(child instanceof MultiGatherView)) {
                    persistPosition(child, lp);
                }
            }

            final ItemInfo info = (ItemInfo) child.getTag();
            
            if (LauncherApplication.getLauncherHost().getWorkspace() == null) {
                lastScreen = 1;
            } else {
                int totalScreenCount = LauncherApplication.getLauncherHost().getWorkspace().getScreenCount();
                lastScreen = totalScreenCount-1;
            }
            /* Process for default item status */
            if(info.index == lastScreen && lp.relocated) {
                if (!lp.positionChanged) {
                    lp.x = info.left;
                    lp.y = info.top;
                }
                if (!lp.sizeChanged) {
                    lp.width = info.width;
                    lp.height = info.height;
                }

                lp.relocated = false;
                lp.needsAutoLayout = true;
            }

            /*
             * We should record the current orientation for the caculating of the
             * item position.
             */
            final boolean changeOrientation = lp.orientation != LauncherApplication
                    .getSettingsManager().getSettings()
                    .getOrientation();
            // Relocation here applies only to widgets. A relocated widget takes back whichever of
            // its stored position or size was not just recomputed; a widget never relocated, or
            // one whose orientation changed, takes all four stored values, replacing computed
            // ones, before CellRelocator adjusts it.
            if (info.itemType == 4 && info.index != lastScreen
                    && (!lp.relocated || lp.sizeChanged || changeOrientation)) {
                if (lp.relocated && !lp.positionChanged) {
                    lp.x = info.left;
                    lp.y = info.top;
                }
                if (lp.relocated && !lp.sizeChanged) {
                    lp.width = info.width;
                    lp.height = info.height;
                }
                if(!lp.relocated || changeOrientation) {
                    lp.x = info.left;
                    lp.y = info.top;
                    lp.width = info.width;
                    lp.height = info.height;
                }
                
                CellRelocator.getInstance(getContext()).adjustForItem(lp, info.screenOrientation, info);
                lp.relocated = true;
                lp.needsAutoLayout = true;
            }
            // Same fixed-size rule as onLayout: a spanIndex 1 widget fills the page height and
            // stays queued, while any other item is placed by adjustTop once.
            if(config.hasFixedSize && lp.needsAutoLayout) {
                if(info.itemType == 4
                        && ((LauncherAppWidgetInfo)info).spanIndex == 1) {
                    lp.y = 0;
                    lp.height = config.pageRect.height();
                }else {
                    lp.y = CellItemPlacer.getInstance(
                            getApplicationContext()).adjustTop(lp.y, lp.height,
                                    0);
                    lp.needsAutoLayout = false;
                }
            }

            /*
             * Clip widgets that reach beyond the top or bottom of the page.
             */
            if (info.itemType == 4 && (
            		!config.hasFixedSize || info.index != lastScreen)) {
                // Same trim as in onLayout; on unchanged values a second run changes nothing,
                // since y is already 0 or more and the bottom already fits.
                int offsetY = 0;
                if (lp.y <= 0) {
                    offsetY += -lp.y;
                    lp.y = 0;
                }
                if (lp.y - offsetY + lp.height > config.pageRect.bottom) {
                    offsetY += lp.y - offsetY + lp.height
                            - config.pageRect.bottom;
                }
                lp.height -= offsetY;
            }
            // Children are measured exactly to the LayoutParams size computed above.
            child.measure(
                    View.MeasureSpec.makeMeasureSpec(lp.width,
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(lp.height,
                            View.MeasureSpec.EXACTLY));
        }
        // The spec sizes are reported as-is, whatever the children need.
        setMeasuredDimension(widthSize, heightSize);
    }
    
    /**
     * Only NextPetView children are told about the orientation change; other children are left
     * alone.
     */
    public void notifyOrientationChanged() {
        final int count = getChildCount();
        for(int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            if(child instanceof NextPetView) {
                NextPetView npv = (NextPetView) child;
                npv.onOrientationChanged();
            }
        }
    }

    /**
     * These report pageRect and LayoutMetrics padding, not this view's own padding.
     */
    public int getContentWidth() {
        return layoutConfig.pageRect.width();
    }

    public int getContentHeight() {
        return layoutConfig.pageRect.height();
    }

    public int getOffsetX() {
        return layoutConfig.paddingLeft;
    }

    public int getOffsetY() {
        return layoutConfig.paddingTop;
    }

    /**
     * Scans from the topmost child down, so the folder drawn on top wins. A point counts as inside
     * when within 1.2 × half the folder view's width of its centre; a width of 100 gives a radius
     * of 60.
     */
    public GLView findFolderAt(int x, int y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            GLView child = getChildAt(i);
            if (child instanceof FolderViewContainer) {
                int[] loc;
                int dis; 
                loc = ((FolderViewContainer)child).getCenterPoint();
                dis = (int) (Math.abs(((FolderViewContainer)child).getFolderView().getWidth() / 2) * 1.2); 
                double judge = Math.sqrt((x - loc[0]) * (x - loc[0])
                        + (y - loc[1]) * (y - loc[1]));
                if (judge <= dis) {
                    return child;
                }
            }
        }
        return null;
    }


    /**
     * Clears the drag and lock flags, schedules a redraw and drops every highlight.
     */
    public void endDrag() {
        isDragging = false;
        isLocked = false;
        postInvalidate();
        clearHighlights();
    }

    /**
     * Drops pending fade-outs and the current target; a fresh animation at 0 replaces the old one
     * so the next target fades in from nothing.
     */
    public void clearHighlights() {
        fadeAnimations.clear();
        highlightTarget = null;
        highlightAnimation = new ValueAnimation(0);
    }

    public void beginDrag() {
        isDragging = true;
    }

    /**
     * Replaces child with target in the same child index, with the same LayoutParams and tag. The
     * child is removed first, which also drops its pet entry and physics joint; the parent must be
     * a Workspace, and with no parent the child is removed while target is not added.
     */
    public void transferViewAnimated(GLView child, View target, Animation animation) {
        if(child == null || child.getGLParent() != this || target == null) {
            return;
        }
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        final int index = indexOfChild(child);
        removeView(child);
        target.setTag(child.getTag());
        child.setTag(null);
        Workspace workspace = (Workspace) getGLParent();
        if(workspace != null) {
            workspace.addInScreenAnimated(target, this, index, lp, animation);
        }
    }
    

    /**
     * Same swap as transferViewAnimated, without an animation.
     */
    public void transferView(GLView child, GLView target) {
        if(child == null || child.getGLParent() != this || target == null) {
            return;
        }
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        final int index = indexOfChild(child);
        removeView(child);
        target.setTag(child.getTag());
        child.setTag(null);
        Workspace workspace = (Workspace) getGLParent();
        if(workspace != null) {
            workspace.addInScreen(target, this, index, lp);
        }
    }
    
    /**
     * Paint order: background slice, grid points, fading highlights, fixed highlight, children.
     * Guides are drawn once, just before the last child or after it depending on
     * arrowsAboveChildren, or on their own when there are no children. drawAlpha applies to this
     * frame only.
     */
    @Override
    protected void dispatchDraw(GLCanvas canvas) {
    	if (drawBackground) {
    		drawScreenBackground(canvas);
    	}

        drawPlaceholder(canvas);

        if (gridMode != 1) {
            drawGridPoints(canvas);
        }

        if (showGridPoints) {
            drawFadingHighlights(canvas);
        }

        if (showHighlight) {
            drawHighlight(canvas);
        }

        int childCount = getChildCount();
        // With no children the loop below never runs, so guides are drawn here instead.
        if(childCount == 0 && guidesVisible) {
            drawGuides(canvas);
        }

        GLView child;
        for (int i = 0; i < childCount; i++) {
            if(i == childCount - 1 && guidesVisible && arrowsAboveChildren)  {
                drawGuides(canvas);
            }
            child = getChildAt(i);
            // excludedView is never drawn; invisible children are drawn only while they still
            // carry an animation.
            if (child != excludedView
                    && (child.isVisible() || child.getAnimation() != null)) {
                final int saveCount = canvas.save();
                final boolean is4DPet = (child instanceof NextPetView) 
                        && ((NextPetView) child).getVersion() >= 4;
                // Tilting happens while physics is active and running, or for a version 4 pet that
                // can shake. Icons and folders receive the body angle through their setters, and
                // each of them must have a joint in jointMap at this point, since the lookup is
                // not null-checked.
                if ((physicsActive && physicsRunning) || (is4DPet 
                                && ((NextPetView)child).canShake())) {
                    // Tilt each item by the angle of its physics body
                    if(child instanceof IconView) {
                        Joint joint = jointMap.get(child);
                        Body body = joint.getBodyA();
                        IconView icon = (IconView) child;
                        icon.setSwingAngle(body.getAngle());
                    }else if(child instanceof FolderViewContainer) {
                        Joint joint = jointMap.get(child);
                        Body body = joint.getBodyA();
                        ((FolderViewContainer) child).setTilt(body.getAngle());
                    }else {
                        ItemInfo itemInfo = (ItemInfo) child.getTag();
                        if(itemInfo != null
                        		&& itemInfo.itemType == 4) {
                            Joint joint = jointMap.get(child);
                            if (joint != null) {
                                // Widgets instead rotate the canvas by the body angle, converted
                                // to degrees and negated, pivoting about their top-centre point.
                                float angel = - (float)Math.toDegrees(joint.getBodyA().getAngle());
                                if (angel != 0) {
                                    int centerX = child.getLeft() + 
                                            (child.getWidth()) / 2; 
                                    int centerY  = child.getTop();
                                    canvas.translate(centerX, centerY);
                                    canvas.rotate(angel);
                                    canvas.translate(-centerX, -centerY);
                                }
                            }
                        }
                    }
                }
                // The canvas alpha is saved so drawAlpha affects only this child and is restored
                // right after drawing it.
                int alpha = canvas.getAlpha();

                if(drawAlpha != 255) {
                    canvas.setAlpha(drawAlpha);
                }

                drawChild(canvas, getChildAt(i), getDrawingTime());
                canvas.setAlpha(alpha);
                
                canvas.restoreToCount(saveCount);
            }

            if(i == childCount - 1 && guidesVisible && !arrowsAboveChildren)  {
                drawGuides(canvas);
            }
        }

        // Back to opaque so a setDrawAlpha call lasts a single frame.
        drawAlpha = 255;
    }

    /**
     * Static: the bounds are shared by every page that draws the highlight.
     */
    public static void setHighlightBounds(int left, int top, int right, int bottom) {
        highlightBounds.set(left, top, right, bottom);
    }

    private void drawHighlight(GLCanvas canvas) {
        // Bounds are set only when they differ from the drawable's current ones.
        if(!highlightBounds.equals(highlightDrawable.getBounds())) {
            highlightDrawable.setBounds(highlightBounds);
        }
        highlightDrawable.draw(canvas);
    }

	private void drawScreenBackground(GLCanvas canvas) {
		// Draws only when the scroller's background is a BitmapGLDrawable. It clips to one screen
		// and shifts the bitmap by the offset for this page's index × screen width, so each page
		// shows its own slice. The parent must be a Workspace.
		Workspace workspace = (Workspace)getGLParent();
		ScreenScroller scroller = workspace.getScreenScroller();
		int index = workspace.indexOfChild(this);
		Drawable background = scroller.getBackground();
		if (background != null && background instanceof BitmapGLDrawable) {
			BitmapGLDrawable drawable = (BitmapGLDrawable) background;
			int count = canvas.save();
			canvas.clipRect(0, 0, scroller.getScreenWidth(), scroller.getScreenHeight());
			canvas.translate(-scroller.getBackgroundOffsetX(index * scroller.getScreenWidth()), -scroller.getBackgroundOffsetY());
			drawable.draw(canvas);
			canvas.restoreToCount(count);
		}
	}
	
    /**
     * The canvas state is restored only when the save call returned a count other than -1.
     * moveGuides runs after every draw, so the arrows advance 5 pixels per frame and keep
     * redrawing while the guides stay visible.
     */
    private void drawGuides(GLCanvas canvas) {
        // Save canvas state
        int count = CanvasSaver.save(canvas, 0, 0, 1);

        // Draw the horizontal guide
        if (snapAxisActive[0]) {
            hGridOn.setBounds(horizontalGuideRect);
            hGridOn.draw(canvas);
        } else {
            hGridOff.setBounds(horizontalGuideRect);
            hGridOff.draw(canvas);
        }

        // Draw the vertical guide
        if (snapAxisActive[1]) {
            vGridOn.setBounds(verticalGuideRect);
            vGridOn.draw(canvas);
        } else {
            vGridOff.setBounds(verticalGuideRect);
            vGridOff.draw(canvas);
        }

        // Draw the arrows
        leftArrow.setBounds(leftArrowRect);
        leftArrow.draw(canvas);

        rightArrow.setBounds(rightArrowRect);
        rightArrow.draw(canvas);

        topArrow.setBounds(topArrowRect);
        topArrow.draw(canvas);

        bottomArrow.setBounds(bottomArrowRect);
        bottomArrow.draw(canvas);

        // Restore canvas state
        if (count != -1) {
            canvas.restoreToCount(count);
        }

        moveGuides();
    }

    /**
     * Draws (rows + 1) × (columns + 1) points on the cell corners, starting from paddingLeft and
     * the view's top padding, each shifted by half its intrinsic size so it is centred on the
     * corner. Within a row it steps right by cellWidth; after the last column it steps back by
     * cellWidth × columns and down by cellHeight (with 4 columns of 100, back 400).
     */
    private void drawGridPoints(GLCanvas canvas) {
        int alpha = canvas.getAlpha();
        int saveCount = canvas.save();
        canvas.translate(layoutConfig.paddingLeft, 0);
        canvas.translate(-gridPointDrawable.getIntrinsicWidth() / 2,
                getPaddingTop() - gridPointDrawable.getIntrinsicHeight() / 2);
        int pointAlpha = alpha;
        for (int y = 0; y <= layoutConfig.rows; y++) {
            for (int x = 0; x <= layoutConfig.columns; x++) {
                // In mode 2 without a gridCenter, the point keeps the alpha of the previous point.
                if (gridMode == 2 && gridCenter != null) {
                    pointAlpha = gridAlphaFor(gridCenter[0], gridCenter[1], layoutConfig.cellWidth * x, layoutConfig.cellHeight * y + getPaddingTop());
                } else if (gridMode == 0) {
                    pointAlpha = alpha;
                }
                canvas.setAlpha(pointAlpha);
                gridPointDrawable.draw(canvas);
                if (x == layoutConfig.columns) {
                    canvas.translate(-layoutConfig.cellWidth * x, layoutConfig.cellHeight);
                } else {
                    canvas.translate(layoutConfig.cellWidth, 0);
                }
            }
        }
        canvas.restoreToCount(saveCount);
        canvas.setAlpha(alpha);
    }

    /**
     * Half the highlight size from setHighlight; highlight keys are centre points, so this offset
     * turns them into the drawable's top-left.
     */
    private int animOffsetX;
    private int animOffsetY;

    /**
     * Each fading highlight is drawn at its current animated alpha, and an entry whose animation
     * has finished is removed. The ConcurrentHashMap allows removal during this iteration. The
     * current target is then drawn fading in over the fade-outs.
     */
    private void drawFadingHighlights(GLCanvas canvas) {
        int saveCount;
        int alpha = canvas.getAlpha();
        if (fadeAnimations.size() > 0) {
            for (int[] key : fadeAnimations.keySet()) {
                ValueAnimation animation = fadeAnimations.get(key);
                if (animation.animate()) {
                    saveCount = canvas.save();
                    canvas.setAlpha((int) animation.getValue());
                    canvas.translate(key[0] - animOffsetX, key[1] - animOffsetY);
                    highlightDrawable.draw(canvas);
                    canvas.restoreToCount(saveCount);
                } else {
                    fadeAnimations.remove(key);
                }
            }
        }

        canvas.setAlpha(alpha);

        if (highlightTarget != null && highlightTarget.length == 2) {
            saveCount = canvas.save();
            highlightAnimation.animate();
            canvas.setAlpha((int) highlightAnimation.getValue());
            canvas.translate(highlightTarget[0] - animOffsetX, highlightTarget[1] - animOffsetY);
            highlightDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }

        canvas.setAlpha(alpha);
    }

    private void drawPlaceholder(GLCanvas canvas) {
    }

    /*
     * Utility methods.
     */
    public int getCellWidth() {
        return layoutConfig.cellWidth;
    }

    public int getCellHeight() {
    	return layoutConfig.cellHeight;
    }

    /*
     * Draggable auto aligning guidelines methods.
     */
	public void updateGuides(boolean show, int[] finalPos) {
        if(show == false) {
            hideGuides();
        }else {
            final int sidewardLength = 70;
            final int guideLeft = finalPos[0] - 2;
            final int guideRight = finalPos[0] + 1;
            final int guideTop = finalPos[1] - 2;
            final int guideBottom = finalPos[1] + 1;
            horizontalGuideRect.set(0, guideTop, getWidth(), guideBottom);
            verticalGuideRect.set(guideLeft, 0, guideRight, getHeight());

            if (guidesVisible != show) {
                // Initialize the snapAxisActive array
                snapAxisActive[0] = false;
                snapAxisActive[1] = false;

                leftArrowRect.set(finalPos[0] - sidewardLength, guideTop,
                        finalPos[0], guideBottom);
                rightArrowRect.set(finalPos[0], guideTop,
                        finalPos[0] + sidewardLength, guideBottom);
                topArrowRect.set(guideLeft, finalPos[1] - sidewardLength,
                        guideRight, finalPos[1]);
                bottomArrowRect.set(guideLeft, finalPos[1],
                        guideRight, finalPos[1] + sidewardLength);
            } else {
                leftArrowRect.set(leftArrowRect.left, guideTop,
                        leftArrowRect.right, guideBottom);
                rightArrowRect.set(rightArrowRect.left, guideTop,
                        rightArrowRect.right, guideBottom);
                topArrowRect.set(guideLeft, topArrowRect.top,
                        guideRight, topArrowRect.bottom);
                bottomArrowRect.set(guideLeft, bottomArrowRect.top,
                        guideRight, bottomArrowRect.bottom);
            }
            lastTouchPosition = finalPos;
            guidesVisible = show;
        }
    }

    /**
     * Pushes each arrow 5 pixels outward per call. Once it fully leaves the view it restarts at
     * lastTouchPosition: a left arrow at 230–300 has its right edge below 0 after 61 calls and
     * returns to 230–300.
     */
    private void moveGuides() {
        int dur = 5;
        int leftrropBoundary = 0;
        int rightDropBoundary = getWidth();
        int topDropBoundary = 0;
        int bottomDropBoundary = getHeight();

        leftArrowRect.left -= dur; 
        leftArrowRect.right -= dur;
        if(leftArrowRect.right < leftrropBoundary) {
            leftArrowRect.left = lastTouchPosition[0] - 70;
            leftArrowRect.right = lastTouchPosition[0];
        }
        rightArrowRect.left += dur;
        rightArrowRect.right += dur;
        if(rightArrowRect.left > rightDropBoundary) {
            rightArrowRect.left = lastTouchPosition[0];
            rightArrowRect.right = lastTouchPosition[0] + 70;
        }
        topArrowRect.top -= dur;
        topArrowRect.bottom -= dur;
        if(topArrowRect.bottom < topDropBoundary) {
            topArrowRect.top = lastTouchPosition[1] - 70;
            topArrowRect.bottom = lastTouchPosition[1];
        }
        bottomArrowRect.top += dur;
        bottomArrowRect.bottom += dur;
        if(bottomArrowRect.top > bottomDropBoundary) {
            bottomArrowRect.top = lastTouchPosition[1];
            bottomArrowRect.bottom = lastTouchPosition[1] + 70;
        }

        // This invalidation makes dispatchDraw run again, which calls drawGuides and then this
        // method, so the arrows keep moving.
        invalidate();
    }

    /**
     * Each visible, tagged sibling other than the dragged child (widgets excluded) is compared
     * with pos one axis at a time. Among those within touchSlop on an axis, the smallest axis
     * distance wins and ties go to the smaller squared distance; that centre coordinate replaces
     * pos on that axis. With pos (200, 300), slop 20 and a centre (210, 500), x snaps to 210 while
     * y stays 300.
     */
    public int[] snapToNearestCell(GLView child, int[] pos) {
        int[] finalPos = {pos[0], pos[1]};

        int x = -1;
        int dx = 0;
        int y = -1;
        int dy = 0;

        int distX = -1;
        int distY = -1;

        GLView gnx = null;
        GLView gny = null;

        int cellCount = getChildCount();
        for (int i = 0; i < cellCount; ++i) {
            GLView cell = getChildAt(i);
            // Only INVISIBLE is skipped; every other visibility value still takes part in
            // snapping.
            if (cell.getVisibility() == View.INVISIBLE) {
                continue;
            } else {
                ItemInfo itemInfo = (ItemInfo) cell.getTag();
                if (cell != child && itemInfo != null) {
                    if(itemInfo.itemType == 4) {
                        continue;
                    }
                    int cellCenterX = cell.getLeft() + (cell.getWidth() / 2);
                    int cellCenterY = cell.getTop() + (cell.getHeight() / 2);

                    // Find the nearest x-neighbor
                    dx = Math.abs(cellCenterX - pos[0]);

                    if (dx <= touchSlop) {
                        if (x == -1 || dx < x) {
                            distX = distanceSquared(pos[0], pos[1], 
                                    cellCenterX, cellCenterY);
                            x = dx;
                            finalPos[0] = cellCenterX;
                            snapAxisActive[1] = true;
                            gnx = cell;
                        } else if (dx == x) {
                            int distTest = distanceSquared(pos[0], pos[1], 
                                    cellCenterX, cellCenterY);
                            if (distTest < distX) {
                                distX = distTest;
                                finalPos[0] = cellCenterX;
                                snapAxisActive[1] = true;
                                gnx = cell;
                            }
                        }
                    }

                    // Find the nearest y-neighbor
                    dy = Math.abs(cellCenterY - pos[1]);

                    if (dy <= touchSlop) {
                        if (y == -1 || dy < y) {
                            distY = distanceSquared(pos[0], pos[1], 
                                    cellCenterX, cellCenterY);
                            y = dy;
                            finalPos[1] = cellCenterY;
                            snapAxisActive[0] = true;
                            gny = cell;
                        } else if (dy == y) {
                            int distTest = distanceSquared(pos[0], pos[1], 
                                    cellCenterX, cellCenterY);
                            if (distTest < distY) {
                                distY = distTest;
                                finalPos[1] = cellCenterY;
                                snapAxisActive[0] = true;
                                gny = cell;
                            }
                        }
                    }
                }
            }
        }

        // The axis flags are never reset at the start, so an axis with no match is switched off
        // here.
        if (x == -1) {
            snapAxisActive[1] = false;
        }
        if (y == -1) {
            snapAxisActive[0] = false;
        }

        updateGuides(true, finalPos);

        // The aligned mark moves from the previous neighbour to the new one only when the match
        // changes, so an unchanged match is not touched again.
        if (gny != snapViewY) {
            if (snapViewY != null) {
                if(snapViewY instanceof IconView) {
                    ((IconView)snapViewY).setAligned(false);
                }else if(snapViewY instanceof FolderViewContainer) {
                    ((FolderViewContainer)snapViewY).setAutoSorting(false);
                }
            }
            if (gny != null) {
                if(gny instanceof IconView) {
                    ((IconView)gny).setAligned(true);
                }else if(gny instanceof FolderViewContainer) {
                    ((FolderViewContainer)gny).setAutoSorting(true);
                }
            }
            snapViewY = gny;
        }
        if (gnx != snapViewX) {
            if (snapViewX != null) {
                if(snapViewX instanceof IconView) {
                    ((IconView)snapViewX).setAligned(false);
                }else if(snapViewX instanceof FolderViewContainer) {
                    ((FolderViewContainer)snapViewX).setAutoSorting(false);
                }
            }
            if (gnx != null) {
                if(gnx instanceof IconView) {
                    ((IconView)gnx).setAligned(true);
                }else if(gnx instanceof FolderViewContainer) {
                    ((FolderViewContainer)gnx).setAutoSorting(true);
                }
            }
            snapViewX = gnx;
        }
        return finalPos;
    }

    public int distanceSquared(int x0, int y0, int x1, int y1) {
        return (x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1);
    }

    public void setArrowsAboveChildren(boolean arrowsAboveChildren) {
        this.arrowsAboveChildren = arrowsAboveChildren;
    }

    /**
     * Hides the guides and clears the aligned mark on both snapped neighbours. The arrow
     * rectangles are kept, but updateGuides rebuilds them the next time the guides show.
     */
    private void hideGuides() {
        guidesVisible = false;

        if (snapViewX != null) {
            if (snapViewX instanceof IconView) {
                ((IconView) snapViewX).setAligned(false);
            }else if(snapViewX instanceof FolderViewContainer) {
                ((FolderViewContainer)snapViewX).setAutoSorting(false);
            }
        }
        if (snapViewY != null) {
            if (snapViewY instanceof IconView) {
                ((IconView) snapViewY).setAligned(false);
            }else if(snapViewY instanceof FolderViewContainer) {
                ((FolderViewContainer)snapViewY).setAutoSorting(false);
            }
        }
        snapViewY = snapViewX = null;
    }

    /**
     * Frees the guide drawables and removes every rope joint from the physics world when one is
     * set, then drops jointMap. The shared grid point and highlight drawables are released only by
     * releaseDrawables.
     */
    @Override
    public void cleanup() {
        if (hGridOn != null) {
            hGridOn.clear();
            hGridOn = null;
        }

        if (vGridOn != null) {
            vGridOn.clear();
            vGridOn = null;
        }
        if (hGridOff != null) {
            hGridOff.clear();
            hGridOff = null;
        }

        if (vGridOff != null) {
            vGridOff.clear();
            vGridOff = null;
        }

        if (leftArrow != null) {
            leftArrow.clear();
            leftArrow = null;
        }

        if (rightArrow != null) {
            rightArrow.clear();
            rightArrow = null;
        }

        if (topArrow != null) {
            topArrow.clear();
            topArrow = null;
        }

        if (bottomArrow != null) {
            bottomArrow.clear();
            bottomArrow = null;
        }
        if(jointMap != null) {
            Collection<Joint> c = jointMap.values();
            if(physicsWorld != null) {
                for(Joint j : c) {
                    physicsWorld.removeRope(j);
                }
            }
            jointMap.clear();
            jointMap = null;
        }
        super.cleanup();
    }

    /**
     * Items are simply the children, in drawing order.
     */
    public int getItemCount() {
        return getChildCount();
    }

    public GLView getItemAt(int index) {
        return getChildAt(index);
    }

	public NextPetPanel getPetPanel() {
		return petPanel;
	}
	/**
	 * When set, addView and bringChildToFront keep this panel above the items and pets.
	 */
	private NextPetPanel petPanel;
	
	/**
	 * Raises pets in the order they were added, so the last pet added ends on top.
	 */
	private void bringPetsToFront() {
		for(int i = 0; i < petViews.size(); i++) {
			GLView view = (GLView) petViews.get(i);
			bringChildToFront(view);
		}
	}

	@Override
	public void removeView(GLView child) {
	    // The pet list entry is dropped before removal and the joint after it; the rope is removed
	    // from the physics world only when one is set.
	    if(child instanceof NextPetView) {
	        petViews.remove(child);
	    }
	    super.removeView(child);
        if (jointMap != null) {
            Joint joint = jointMap.get(child);
            if (joint != null) {
                if(physicsWorld != null) {
                    physicsWorld.removeRope(joint);
                }
                jointMap.remove(child);
            }
        }
	}

	@Override
	public void addView(GLView child, int index, ViewGroup.LayoutParams params) {
	    // Haptic feedback is turned off for every child added to the page.
	    child.setHapticFeedbackEnabled(false);
	    int count = getChildCount();
		// Appending (index below 0 or equal to the count) while the last child is an ad wrapper
		// inserts just before it, so the wrapper stays last.
		GLView lastChild = getChildAt(count - 1);
		// Keep an ad wrapper as the topmost child
		if ((lastChild instanceof AdViewWrapper || lastChild instanceof AdGLViewWrapper) && 
				(index < 0 || index == count)) {
			index = count - 1;
		}

        // Pets get this layout as their delegate, which receives their click and layout requests.
        if(child instanceof NextPetView) {
            NextPetView npv = (NextPetView) child;
            npv.setDelegate(this);
            petViews.add(npv);
        }

		super.addView(child, index, params);
		
	    // Raising the panel goes through the overridden bringChildToFront, which also re-raises
	    // the pets and a trailing ad wrapper.
	    if (petPanel != null) {
	        bringChildToFront(petPanel);
	    }
        bringPetsToFront();
		
        // Attach the new item to the physics world
        if((child instanceof IconView) 
                || (child instanceof FolderViewContainer)) {
            if(physicsWorld != null) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                float[] position = new float[2];
                position[0] = child.getLeft() + lp.width / 2;
                position[1] = child.getTop() + lp.height / 2;
                Joint joint = physicsWorld.addRopeAtPoint(getChildCount(),
                        position, physicsScale);
                jointMap.put(child, joint);
            }
        }else {
            ItemInfo itemInfo = (ItemInfo) child.getTag();
            if(itemInfo != null) {
                if (itemInfo.itemType == 4
                        && physicsWorld != null) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    // Widgets get a rope sized by their span in cells: a width of 240 with
                    // cellWidth 120 gives a width ratio of 2.0.
                    float widthRatio = (float)lp.width / layoutConfig.cellWidth;
                    float heightRatio = (float)lp.height / layoutConfig.cellHeight;
                    float[] position = new float[2];
                    position[0] = child.getLeft() + lp.width / 2;
                    position[1] = child.getTop() + lp.height / 2;
                    Joint joint = physicsWorld.addRopeAt(heightRatio, 
                            widthRatio, position, physicsScale);
                    jointMap.put(child, joint);
                }
            }
        }
    }

	/**
	 * The last child is recorded first. After the move, pets are re-raised (unless the moved child
	 * is a pet), then the pet panel, then the recorded child again if it was an ad wrapper. The
	 * resulting top order is the moved child, pets, pet panel, ad wrapper.
	 */
	@Override
	public void bringChildToFront(GLView child) {
		final GLView lastChild = getChildAt(getChildCount() - 1);
		super.bringChildToFront(child);
		if(!(child instanceof NextPetView)) {
			bringPetsToFront();
		}
		if (petPanel != null) {
			super.bringChildToFront(petPanel);
		}
		if (lastChild instanceof AdViewWrapper || lastChild instanceof AdGLViewWrapper) {
			super.bringChildToFront(lastChild);
		}
	}

    /**
     * Fading-out highlights keyed by their centre array. Arrays compare by identity, so lookups by
     * point compare entries manually, as setHighlight does.
     */
    private ConcurrentHashMap<int[], ValueAnimation> fadeAnimations = new ConcurrentHashMap<>();
    /**
     * Centre of the cell currently lit, or null; highlightAnimation is its fade-in.
     */
    private int[] highlightTarget = null;
    private ValueAnimation highlightAnimation = new ValueAnimation(0);

    /**
     * When the target moves or is cleared, the old target becomes a fade-out from 255 with
     * duration 500. A new target fades in; if a fade-out is still running at that point it resumes
     * from its alpha with a proportionally shorter time. Alpha 153 gives start 153 and 500 × (1 −
     * 153/255) = 200. The drawable's bounds are set only when going from no target to one.
     */
    public void setHighlight(int[] centerPoint, int width, int height) {
        if (highlightTarget != null && (centerPoint == null || highlightTarget[0] != centerPoint[0] || highlightTarget[1] != centerPoint[1])) {
            ValueAnimation oldAnim = new ValueAnimation(255);
            oldAnim.start(0, 500);
            fadeAnimations.put(highlightTarget, oldAnim);
        }
        if (centerPoint != null && (highlightTarget == null || highlightTarget[0] != centerPoint[0] || highlightTarget[1] != centerPoint[1])) {
            int startAlpha = 0;
            int time = 500;
            // Resume a fade-out that is still running at this point
            if (fadeAnimations.size() > 0) {
                for (int[] key : fadeAnimations.keySet()) {
                    if (key[0] == centerPoint[0] && key[1] == centerPoint[1]) {
                        ValueAnimation animation = fadeAnimations.get(key);
                        startAlpha = (int) animation.getValue();
                        time = (int) (500 * (1 - animation.getValue() / 255));
                        fadeAnimations.remove(key);
                        break;
                    }
                }
            }
            highlightAnimation.setDstValue(0);
            highlightAnimation.start(startAlpha, 255, time);
            animOffsetX = width / 2;
            animOffsetY = height / 2;
        }

        if (highlightTarget == null && centerPoint != null) {
            highlightDrawable.setBounds(0, 0, width, height);
        }

        highlightTarget = centerPoint;
    }

    /**
     * Touch point that gridMode 2 measures each grid point's distance from.
     */
    private int[] gridCenter;

    public void setGridCenter(int[] centerPoint) {
        gridCenter = centerPoint;
        invalidate();
    }

    /**
     * Static: the mode applies to every page at once.
     */
    public static void setGridMode(int mode) {
        gridMode = mode;
    }

    /**
     * Linear falloff from 255 at the touch point to 0 at maxIconDistance; at half that distance it
     * gives (1 − 0.5) × 255 = 127.
     */
    private int gridAlphaFor(int touchX, int touchY, int cellX, int cellY) {
        float distance = FloatMath.sqrt(GeometryUtils.squaredDistance(touchX, touchY, cellX, cellY));
        return (int) ((1.0F - distance / maxIconDistance) * 255.0F);
    }

    /**
     * Synchronized, so concurrent first constructions load the shared drawables once; it loads
     * when either of them is missing.
     */
    private static final synchronized void ensureDrawables(Context context) {
        if (gridPointDrawable != null && highlightDrawable != null) {
            return;
        }

        loadDrawables(context);
    }

    /**
     * Frees and reloads both shared drawables: the grid point from resources and the highlight
     * from the current scene theme, sized to one cell.
     */
    public static final void loadDrawables(Context context) {
        LayoutMetrics layoutConfig = LayoutMetrics
                .getInstance(context);

        SceneTheme sceneTheme = IconThemeManager
                .getInstance().sceneController.iconSource;

        if (gridPointDrawable != null) {
            gridPointDrawable.clear();
        }

        if (highlightDrawable != null) {
            highlightDrawable.clear();
        }

        gridPointDrawable = GLDrawable.getDrawable(context.getResources(),
                R.drawable.drag_gird_point);
        highlightDrawable = sceneTheme.getThemeIconLight().getGLDrawable();
        highlightDrawable.setBounds(0, 0, layoutConfig.cellWidth,
                layoutConfig.cellHeight);
    }

    /**
     * After release, the next ensureDrawables call (from a new CellLayout) loads them again.
     */
    public static final void releaseDrawables() {
        if (gridPointDrawable != null) {
            gridPointDrawable.clear();
            gridPointDrawable = null;
        }
        if (highlightDrawable != null) {
            highlightDrawable.clear();
            highlightDrawable = null;
        }
    }

    /**
     * The callback fires at the end of the next onLayout.
     */
    public void setPaddingWithCallback(int left,
            int top, int right,
            int bottom, AnimationCallback cb) {
        setPadding(left, top, right, bottom);
        layoutCallback = cb;
    }

    /**
     * Marks physics as running even when no impulse is applied. When the roll changed by less than
     * threshold, each body gets a horizontal impulse at its position: old 40, new 10 and force 3
     * give dir 1, velocity 60 and impulse mass × 60 × 0.003 × 1 = 0.18 × mass.
     */
    public void shakeViews(int oldRollX, int rollX, int threshold, int force) {
        physicsRunning = true;
        if(Math.abs(oldRollX - rollX) < threshold) {
            for(Joint joint : jointMap.values()) {
                Body body = joint.getBodyA();
                PolygonShape shape = (PolygonShape) body.getFixtureList().get(0).getShape();
                Vector2 vec = new Vector2();
                shape.getVertex(0, vec);
                float dir = (oldRollX - rollX) / 30f;
                float velocity = dir * 60f;
                float mass = body.getMass();
                float impulse = mass * velocity * 0.003f * (force / 3f);
                Vector2 transform = body.getPosition();
                body.applyLinearImpulse(new Vector2(impulse, 0), 
                        transform, true);
            }
        }
    }
    /**
     * jointMap ties each attached child to its rope joint; body A of the joint is the item's body,
     * whose angle is read to tilt it.
     */
    private RopeWorld physicsWorld;
    HashMap<GLView, Joint> jointMap = new HashMap<>();
    private int physicsScale;

    public void setPhysicsWorld(RopeWorld world) {
        physicsWorld = world;
    }

    public void setPhysicsScale(int scale) {
        physicsScale = scale;
    }

    public int getPhysicsScale() {
        return physicsScale;
    }

    private boolean physicsActive = true;
    public void setPhysicsActive(boolean active) {
        // resetRotations runs before the flag changes because it returns immediately once
        // physicsActive is false.
        if(physicsActive != active) {
            if(active == false) {
                resetRotations();
            }
            physicsActive = active;
        }
        if(petPanel != null) {
        }
    }

    /**
     * Turn all the items back to an upright position.
     */
    public void resetRotations() {
        // Turns icons and folders upright. Awake bodies with a non-zero angle also lose their
        // velocities and are set back to angle 0, while sleeping bodies keep theirs.
        if(!physicsActive || jointMap == null) {
            return;
        }
        Set<Map.Entry<GLView, Joint>> entries = jointMap.entrySet();
        for(Map.Entry<GLView, Joint> entry : entries) {
            GLView view = entry.getKey();
            if(view instanceof IconView) {
                ((IconView) view).setSwingAngle(0f);
            }else if(view instanceof FolderViewContainer) {
                ((FolderViewContainer) view).setTilt(0);
            }
            Joint joint = entry.getValue();
            Body body = joint.getBodyA();
            if(Math.toDegrees(body.getAngle()) != 0) {
                if(body.isAwake()) {
                    body.setAngularVelocity(0);
                    body.setLinearVelocity(0, 0);
                    body.setTransform(body.getPosition(),
                            (float) Math.toRadians(0));
                }
            }
        }
    }

    /**
     * Replaces the view's joint with one sized by its span ratios, as in addView. A physics world
     * and an existing joint map are required.
     */
    public void updateJoint(GLView view, float[] axis, int maxSegment) {
        Joint oldJoint = jointMap.get(view);
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        float widthRatio = (float)lp.width / layoutConfig.cellWidth;
        float heightRatio = (float)lp.height / layoutConfig.cellHeight;
        jointMap.remove(view);
        Joint joint = physicsWorld.replaceRope(oldJoint, heightRatio, widthRatio,
                axis, maxSegment);
        jointMap.put(view, joint);
    }

    private boolean physicsRunning = false;
    /**
     * Returns true at once when physics is not running. Otherwise it is idle only when every body
     * sleeps, and in that case physicsRunning is cleared so later calls return at once. One awake
     * body is enough to return false.
     */
    public boolean isPhysicsIdle() {
        boolean running = false;
        if(!physicsRunning) {
            return true;
        }
        if(jointMap != null) {
            Iterator iterator = jointMap.values().iterator();
            boolean finalState = true;
            while(iterator.hasNext()) {
                Joint j = (Joint) iterator.next();
                Body b = j.getBodyA();
                if(b.isAwake()) {
                    finalState = false;
                    break;
                }
            }
            running = finalState;
            if(running) {
                physicsRunning = false;
            }
       }else{
            running = true;
            physicsRunning = false;
        }
        return running;
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While a theme mix is attached and the last down landed on a blocked item, events are
		// reported as not handled.
		if (ThemeMixManager.getInstance().isAttached() && touchBlocked) {
			return false;
		} else {
			return super.onTouchEvent(ev);
		}
		
	}
	
	Rect hitRect = new Rect();
	private boolean touchBlocked = false;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// On a down while a theme mix is attached, the topmost child under the touch decides:
		// icons and folders let the gesture through, anything else shows a toast, blocks and
		// intercepts. Missing every child unblocks. The flag changes only on down, so it holds for
		// the rest of the gesture.
		if (ThemeMixManager.getInstance().isAttached() && ev.getAction() == MotionEvent.ACTION_DOWN) {
			int count = getItemCount();
			for (int i = count - 1; i >= 0; i--) {
				GLView child = getItemAt(i);
				child.getHitRect(hitRect);
				if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
					if (child instanceof IconView || child instanceof FolderViewContainer) {
						touchBlocked = false;
						break;
					} else {
						ToastHelper.show(R.string.mix_theme_request_exit_tips);
						touchBlocked = true;
						return true;
					}
				}
			}
			touchBlocked = false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Scales each tagged child from 1 to its item scale about its centre over 500. The end
	 * listener goes only on the last child's animation, which requires that child to be tagged;
	 * otherwise message 230 is posted at once, even when other children are still animating.
	 */
	public void playScaleAnimation() {
		ScaleAnimation scaleAnimation, listenAnimation = null;
		int n = getChildCount();
		float d = getResources().getDisplayMetrics().density;
		ItemInfo itemInfo = null;
		for (int i = 0; i < n; i++) {
			GLView child = getChildAt(i);
			child.clearAnimation();
			itemInfo = (ItemInfo) child.getTag();
			if (itemInfo == null) {
				continue;
			}
			float scale = itemInfo.scale;
			scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale, child.getWidth() / 2, child.getHeight() / 2);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(false);
			child.startAnimation(scaleAnimation);
			if (i == n - 1) {
				listenAnimation = scaleAnimation;
			}
		}
		if (listenAnimation != null) {
			listenAnimation.setAnimationListener(new ScaleEndListener(this));
		} else {
			LauncherApplication.postMessage(-1, this, 230, 0, new Object[] {null});
		}
	}
	
	/**
	 * Child that dispatchDraw skips entirely.
	 */
	private GLView excludedView = null;
	
	public void setExcludedView(GLView view) {
		excludedView = view;
	}
	
	/**
	 * Alpha for children in the next frame only; dispatchDraw resets it to 255.
	 */
	private int drawAlpha = 255;
	
    /**
     * NextPetView children in the order they were added, kept for bringPetsToFront.
     */
    private ArrayList petViews = new ArrayList();
	
	public void setDrawAlpha(int dAlpha) {
		drawAlpha = dAlpha;
	}

    /**
     * Stored and returned by its accessors.
     */
    private boolean widgetLocked;

    public boolean getWidgetLocked() {
        return widgetLocked;
    }

    public void setWidgetLocked(boolean locked) {
        widgetLocked = locked;
    }

    /**
     * A page holding a full screen panel may be removed even when it is the last page.
     */
    public boolean isRemovable() {
        // Checks only the first child.
        return getChildAt(0) instanceof FullScreenView;
    }

    @Override
    public void setDrawingCacheEnabled(boolean enable) {
        // The full screen view, if it is the first child, gets the cache setting as well.
        GLView child = getChildAt(0);
        if(child != null && child instanceof FullScreenView) {
            ((FullScreenView)child).setCacheEnabled(enable);
        }
        super.setDrawingCacheEnabled(enable);
    }

	@Override
	public void onPetClick(NextPetView petView) {
		// Goes through the overridden bringChildToFront, so the pet panel and a trailing ad
		// wrapper stay above the pet.
		bringChildToFront(petView);
	}

	@Override
	public void onPetRequestLayout(NextPetView pet, int x, int y, int w, int h) {
    	// Only x and y are applied; the pet is re-laid out and its new left and top are saved to
    	// the store at once.
    	ViewGroup.LayoutParams layoutParams = pet.getLayoutParams();
    	if (layoutParams instanceof LayoutParams) {
    		LayoutParams lp = (LayoutParams) layoutParams;
    		lp.x = x;
    		lp.y = y;
    		pet.setLayoutParams(lp);
    		pet.requestLayout();
    		
            //save to databases
            ItemInfo itemInfo = (ItemInfo) pet.getTag();
            itemInfo.left = x;
            itemInfo.top = y;
            LauncherApplication.getDataManager().getWorkspaceStore().resizeItemInWorkspace(
                    itemInfo, itemInfo.index,
                    itemInfo.cellX, itemInfo.cellY, itemInfo.spanX,
                    itemInfo.spanY);
    	}
	}

    /**
     * Placement of one child: its cell and span, and the pixel rectangle computed from them (or
     * kept from the stored free position). The flags record what changed since the item was last
     * persisted, so onLayout writes back only positions and sizes that moved.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * Grid cell of the item's top-left, used by the compute methods.
         */
        public int cellX;
        public int cellY;
        /**
         * Number of cells the item spans, 1 by default; only computeForWidget reads them.
         */
        public int cellHSpan = 1;
        public int cellVSpan = 1;
        /**
         * Pixel position, -1 until the first compute.
         */
        public int x = -1;
        public int y = -1;
        /** Position and size are computed from the cell metrics on the next layout. */
        public boolean needsCompute = true;
        /** The computed position differs from the stored one and should be persisted. */
        public boolean positionChanged;
        /** The computed size differs from the stored one and should be persisted. */
        public boolean sizeChanged;
        /** The position was converted for the current orientation by CellRelocator. */
        public boolean relocated;
        /** The position was clamped into the page and has to be recomputed next time. */
        public boolean positionAdjusted;
        /** The item is to be placed by the auto layout of a fixed-size grid. */
        public boolean needsAutoLayout;
        /** The child's cached drawing is stale. */
        public boolean invalidated;
        /** The orientation setting (0 portrait, 1 landscape) the position was computed for. */
        public int orientation;
        /** The CellRelocator layout mode that produced the coordinates. */
        public int coordinateMode;
        /**
         * Position of a freely placed child as a fraction of the free space (panel size less the
         * child size); ratioPending asks for them to be derived once from x and y.
         */
        public float xRatio;
        public float yRatio;
        public boolean ratioPending = true;

        public LayoutParams(Context c, android.util.AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * MATCH_PARENT is only a placeholder; the compute methods overwrite width and height.
         */
        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        /**
         * Icons keep their own size (iconWidth × iconHeight) and are centred in their cell; the
         * cell at (cellX, cellY) starts at left + cellX × (cellWidth + gapX).
         */
        public void computeForIcon(int iconWidth, int iconHeight, int cellWidth, int cellHeight,
                int gapX, int gapY, int left, int top) {
            // With left 10, cellX 2, cellWidth 120, gapX 0 and iconWidth 80, x is 10 + 240 + 20 =
            // 270. positionChanged accumulates and only persistPosition clears it; sizeChanged is
            // left alone.
            int newX = left + cellX * (cellWidth + gapX) + (cellWidth - iconWidth) / 2;
            int newY = top + cellY * (cellHeight + gapY) + (cellHeight - iconHeight) / 2;
            positionChanged |= newX != x || newY != y;
            x = newX;
            y = newY;
            width = iconWidth;
            height = iconHeight;
            needsCompute = false;
        }

        /**
         * Widgets cover their spanned cells and the gaps between them, minus margins.
         */
        public void computeForWidget(int cellWidth, int cellHeight, int gapX, int gapY, int left,
                int top) {
            // With a span of 2, cellWidth 120, gapX 8 and no margins, the width is 240 + 8 = 248,
            // and x starts at left + cellX × 128.
            int newWidth = cellHSpan * cellWidth + (cellHSpan - 1) * gapX - leftMargin - rightMargin;
            int newHeight = cellVSpan * cellHeight + (cellVSpan - 1) * gapY - topMargin - bottomMargin;
            int newX = left + cellX * (cellWidth + gapX) + leftMargin;
            int newY = top + cellY * (cellHeight + gapY) + topMargin;
            // Both flags accumulate, so a change survives later computes until persistSize or
            // persistPosition clears it.
            sizeChanged |= newWidth != width || newHeight != height;
            positionChanged |= newX != x || newY != y;
            width = newWidth;
            height = newHeight;
            x = newX;
            y = newY;
            needsCompute = false;
        }
    }
}
