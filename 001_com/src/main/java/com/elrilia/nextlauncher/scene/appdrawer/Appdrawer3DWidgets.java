/*
 * Shows installable widgets as a paged 3D grid of two columns by three rows, listing the
 * launcher's own themed widgets first and then, on SDK 16 and above, the installed app-widget
 * providers. The constructor fills widgetItems, wraps it in the adapter, installs a grid effector
 * on the scroller and starts the preview loader. dispatchDraw pushes the grid back by cameraDepth
 * and keeps that matrix in scrollTransform, which touch hit testing and long-press dragging then
 * read. setContainer has to run before sizing or scrolling, since those paths dereference scene.
 * The static drag and padding fields are written here for other classes to read.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Transformation3D;
import com.go.gl.animation.Translate3DAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.math3d.Ray;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.ScreenScrollerEffector;
import com.go.gl.scroller.effector.gridscreeneffector.GridScreenContainer;
import com.go.gl.scroller.effector.gridscreeneffector.GridScreenEffector;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.util.Ray1;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLDragListener;
import com.go.gl.widget.GLDragView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLSlideGridView;
import com.elrilia.nextlauncher.LauncherController;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.util.WidgetLoadListener;
import com.elrilia.nextlauncher.gowidget.WidgetInfo;
import com.elrilia.nextlauncher.gowidget.WidgetThemeInfo;
import com.elrilia.util.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Appdrawer3DWidgets extends GLSlideGridView implements GridScreenContainer, SubScreenContainer,
                                                                 GLAdapterView.OnItemClickListener,
                                                                 GLAdapterView.OnItemLongClickListener,
                                                                 GLDragListener, WidgetLoadListener {

    /**
     * Set by setContainer and used to reach the drag view and to switch scenes when a long press
     * starts a drag.
     */
    protected WeakReference<LauncherController> containerRef;
    /**
     * List data
     */
    private List<WidgetItem> widgetItems = new ArrayList<WidgetItem>();

    /**
     * Wraps the same widgetItems list, so reloadWidgets changes the adapter's data in place
     * instead of building a new adapter.
     */
    WidgetGridAdapter adapter = null;
    /**
     * A transformation set to record Applied transformation matrixs, and then
     * can use this matrix do hit test.
     */
    private Transformation3D scrollTransform = new Transformation3D();
    /**
     * Shared scratch objects reused for every child in onLayout, so layout allocates nothing per
     * child.
     */
    private static final Transformation3D tempTransform = new Transformation3D();
    private static final Point tempPoint = new Point();
    private static final int[] tempLocation = new int[2];

    /**
     * scrollTransform composed with the dragged cell's offset, rebuilt on each long press and
     * handed to the drag view as the starting transform.
     */
    public static Transformation3D dragTransform = new Transformation3D();
    /**
     * Dock bar height in pixels, before depth scaling, recorded on every size change.
     */
    public static int bottomPadding = 0;
    /**
     * Computed in onSizeChanged as cameraZ / (cameraZ + cameraDepth - 450).
     */
    public static float cameraScale = 1.0f;
    /**
     * Reset to -cameraDepth by setCameraDepth and replaced by the z of the mapped drag vector on
     * each long press.
     */
    public static float dragOffsetY = 0;

    /**
     * Scratch state for mapTouchToLocal: the ray in world space, the same ray in grid space, and
     * where it meets the grid surface.
     */
    float[] surfacePoint = new float[2];
    Ray1 localRay = new Ray1();
    Ray1 worldRay = new Ray1();

    private Appdrawer3DScene scene;

    private ScreenScrollerEffector effector;

    /**
     * Selects which dock indicator update updateIndicator performs.
     */
    private boolean cycleMode;

    /**
     * When true, onCheckTouch returns 0 instead of 1.
     */
    private boolean dragDisabled;

    /**
     * Scratch translation and vector used only inside onItemLongClick.
     */
    private Transformation3D dragTranslate = new Transformation3D();
    private float[] dragVector = new float[] {
            0, 0, 0
    };

    /**
     * When set, dispatchDraw turns on depth testing with depth writes off, but only if the canvas
     * does not already have it on.
     */
    private boolean depthEnabled;

    /**
     * Frame time passed to every drawChild call. The owner must update it before drawing.
     */
    private long drawingTime;

    /**
     * Captured in reloadWidgets before loadInstalledProviders runs, which picks images by it.
     */
    private int sdkVersion;

    private int screenCount = 1;

    private com.elrilia.nextlauncher.appdrawer.util.WidgetPreviewLoader widgetLoader;

    /**
     * reloadWidgets runs while the list is still empty, so it takes the first-time path and skips
     * the scroller update. The adapter is then built over the filled list, and the effector is
     * installed only after setGridAdapter.
     */
    public Appdrawer3DWidgets(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(2);
        setNumRows(3);
        reloadWidgets(context);

        adapter = new WidgetGridAdapter(context, 0, widgetItems);
        setGridAdapter(adapter);
        adapter.setGridView(this);

        setupEffector(true);

        widgetLoader = new com.elrilia.nextlauncher.appdrawer.util.WidgetPreviewLoader(context, this);
    }

    public void setDrawingTime(long drawingTime) {
        this.drawingTime = drawingTime;
    }

    public void setContainer(WeakReference<LauncherController> containerRef) {
        this.containerRef = containerRef;
        // Caches the scene from the controller. The result must be an Appdrawer3DScene or the cast
        // throws.
        scene = (Appdrawer3DScene)this.containerRef.get().getScene(306);
    }

    public void setDragDisabled(boolean disabled) {
        dragDisabled = disabled;
    }

    public boolean isDragDisabled() {
        return dragDisabled;
    }

    /**
     * Rebuilds the list with launcher widgets first, then providers. After the first load it
     * recomputes the page count. For example, 7 items at 6 per page gives ceil(7/6) = 2 screens.
     * The adapter is reset only when the count changes. A reload that finds the list empty is
     * treated as the first load and leaves the scroller alone.
     */
    public void reloadWidgets(Context context) {
        boolean isFirstTime = (widgetItems.size() == 0);

        if (!isFirstTime) {
            widgetItems.clear();
        }
        
        loadLauncherWidgets(context);
        sdkVersion = DeviceInfo.getSdkVersionInt();
        if (sdkVersion >= 16) {
            loadInstalledProviders(context);
        }

        if (!isFirstTime && mScroller != null) {
            int itemsPerScreen = mNumRows * mNumColumns;
            int oldScreenCount = mScroller.getScreenCount();
            int newScreenCount = (int)Math.ceil((float)widgetItems.size()
                    / itemsPerScreen);
            screenCount = newScreenCount;

            if (oldScreenCount != newScreenCount) {
                mScroller.setScreenCount(newScreenCount);
                setGridAdapter(adapter);
            }
        }
    }

    /**
     * Appends one entry per installed provider, tagged as a non-launcher widget and holding the
     * provider info. Below SDK 11 the provider icon is used for both the preview and icon images.
     */
    public void loadInstalledProviders(Context context) {
        AppWidgetManager mAppWidgetManager = AppWidgetManager
                .getInstance(context);

        List<AppWidgetProviderInfo> providers = mAppWidgetManager
                .getInstalledProviders();

        for (AppWidgetProviderInfo provider : providers) {
            WidgetItem tab = new WidgetItem(context, provider.label);
            if (sdkVersion >= 11) {
                tab.setImages(provider.previewImage, provider.icon, provider.provider);
            } else {
                tab.setImages(provider.icon, provider.icon, provider.provider);
            }
            com.elrilia.nextlauncher.gowidget.WidgetTagInfo info = new com.elrilia.nextlauncher.gowidget.WidgetTagInfo();
            info.isGoWidget = false;
            info.providerInfo = provider;
            tab.setTagInfo(info);
            widgetItems.add(tab);
        }
    }

    /**
     * Appends one entry per theme of each launcher widget, so a widget with three themes gives
     * three entries. Each entry holds the theme preview, no icon (0), and tags carrying both the
     * theme and the widget info.
     */
    public void loadLauncherWidgets(Context context) {
        ArrayList<WidgetInfo> infos = (ArrayList<WidgetInfo>) LauncherApplication.getLauncherScreen().getGoWidgetManager()
                .getWidgetInfos();

        for (WidgetInfo info : infos) {
            ArrayList<WidgetThemeInfo> themeInfos = (ArrayList<WidgetThemeInfo>) LauncherApplication
                    .getLauncherScreen().getGoWidgetManager().getThemeInfos(info);

            for (WidgetThemeInfo themeInfo : themeInfos) {
                WidgetItem tab = new WidgetItem(context, themeInfo.title);
                tab.setImages(themeInfo.previewImage, 0, info.providerInfo.provider);

                com.elrilia.nextlauncher.gowidget.WidgetTagInfo taginfo = new com.elrilia.nextlauncher.gowidget.WidgetTagInfo();
                taginfo.themeInfo = themeInfo;
                taginfo.widgetInfo = info;
                taginfo.isGoWidget = true;
                tab.setTagInfo(taginfo);

                widgetItems.add(tab);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnItemLongClickListener(this);
        setOnItemClickListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Requires scene to be set. The dock height is recorded unscaled in bottomPadding, then
        // scaled by cameraDepth / (cameraDepth + cameraZ) before use as padding. For example,
        // depth 300, cameraZ 600 and bar 90 give a factor of 1/3 and padding of 30.
        int darkHeight = scene.dock.getBarHeight();
        bottomPadding = darkHeight;
        
        GLContentView contentView = getGLRootView();
        if (contentView != null) {
            float factor = cameraDepth / (cameraDepth + contentView.getCameraZ());
            cameraScale = contentView.getCameraZ() / (contentView.getCameraZ() + (cameraDepth -450));
            darkHeight = (int)(darkHeight * factor);
        }
        // Padding is set before the super call. getCellHeight later subtracts it, so cells shrink
        // to clear the dock.
        setPadding(0, 0, 0, darkHeight);
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Expects each child to be a group whose first child is a group whose first child is the
        // cached view. Other shapes fail the casts.
        final int count = getChildCount();
        final int[] loc = tempLocation;
        getLocationOnScreen(loc);
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            final GLViewGroup childInner1 = (GLViewGroup)((GLViewGroup)child)
                    .getChildAt(0);
            final GLView childInner2 = childInner1
                    .getChildAt(0);
                
            // anchor and transform of the drawing cache in screen coordinates
            final Point anchor = tempPoint;
            // Folds paged positions onto the first page. With width 720, a child at left 1800
            // gives an offset of 360.
            int widthoffset = child.getLeft() % getWidth();
            int x = childInner1.getLeft() + widthoffset + childInner2.getLeft();
            int y = child.getTop() + loc[1] + childInner2.getTop()
                    + childInner1.getTop();
            anchor.set(x,y);
            
            childInner2.setDrawingCacheAnchor(anchor);
            // The anchor keeps the on-screen y, but the cache transform uses y relative to this
            // view, so the screen offset is removed again.
            y -= loc[1];
            final Transformation3D t = tempTransform;
            t.clear().setTranslate(x, y);
            childInner2.setDrawingCacheTransform(t);
        }
    }

    public void setupEffector(boolean enableCylce) {
        // Cycle mode is set first. The effector type 10 is applied before the effector is attached
        // to the scroller.
        setCycleEnabled(enableCylce);

        effector = new GridScreenEffector(mScroller);
        effector.setType(10);
        mScroller.setEffector(effector);
    }

    private float cameraDepth;

    public void setCameraDepth(float cameraDepth) {
        this.cameraDepth = cameraDepth;
        dragOffsetY = -this.cameraDepth;
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // The local depthEnabled holds the canvas state and hides the field of the same name.
        boolean depthEnabled = canvas.isDepthEnabled();
        // Depth testing is switched on with writes off only if the canvas did not already have it,
        // and only that case is switched back off, with writes on again.
        if (this.depthEnabled && !depthEnabled) {
            canvas.setDepthEnable(true);
            canvas.setDepthMask(false);
        }
        mScroller.invalidateScroll();
        // The three translations are pure translations, so together they move the grid cameraDepth
        // back along z. The center shift cancels out.
        canvas.translate(mWidth / 2, mHeight / 2);
        canvas.translate(0, 0, -cameraDepth);
        canvas.translate(-mWidth / 2, -mHeight / 2);

        // Captured after the depth shift but before the scroller draws the pages. Hit testing and
        // drag start read this matrix.
        canvas.getMatrix(scrollTransform.getMatrix(), 0);

        mScroller.onDraw(canvas);

        if (this.depthEnabled && !depthEnabled) {
            canvas.setDepthMask(true);
            canvas.setDepthEnable(false);
        }
    }

    @Override
    public boolean onItemLongClick(GLAdapterView parent, GLView view, int position,
            long id) {
        // Drags the widget image of the pressed cell. It is hidden in the grid, and the drag view
        // draws it instead, starting from the grid's 3D transform.
        GLView converView = adapter.getItemView(position);

        GLDragView dragView = containerRef.get().getDragView();
        GLView appdrawer_widgetimage = ((GLViewGroup)converView).getChildAt(0);
        GLView widgetView = converView.findViewById(R.id.appdrawer_widgetview);
        widgetView.setVisibility(View.INVISIBLE);

        // The cell offset is the sum of the cell, image and widget view positions. It is composed
        // onto the grid transform, so the drag starts exactly over the hidden view.
        dragTransform.clear().set(scrollTransform);

        Transformation3D t = dragTranslate.clear();
        t.setTranslate(converView.getLeft() + appdrawer_widgetimage.getLeft()
                + widgetView.getLeft(), converView.getTop()
                + appdrawer_widgetimage.getTop() + widgetView.getTop());
        dragTransform.compose(t);

        dragView.startDrag(this, widgetView, dragTransform,
                ((WidgetItem)converView.getTag()).getTagInfo());
        containerRef.get().switchScene(1, true, null);

        // Maps the zero vector through scrollTransform and keeps its z component as dragOffsetY
        // for the drag.
        dragVector[0] = dragVector[1] = dragVector[2] = 0;
        scrollTransform.mapVector(dragVector, 0, dragVector, 0, 1);
        dragOffsetY = dragVector[2];

        // Replays the touch that is still held, so the drag view keeps tracking the same finger.
        // lastMotionEvent is cleared on up or cancel.
        dragView.dispatchTouchEvent(lastMotionEvent);
        dragView.forceFindTarget();
        return false;
    }

    @Override
    public void drawScreenCell(GLCanvas canvas, int screen, int cellIndex) {
        ArrayList<GLView> cells = (ArrayList<GLView>) mScreenChildren.get(screen);
        // Turns a global cell index into one within the screen. With 2 columns and 3 rows, screen
        // 1 and cell 8 give index 2. Indexes past the cells on that page are skipped.
        int index = cellIndex - mNumColumns * screen * mNumRows;
        if (cells.size() > index) {
            GLView child = cells.get(index);
            if (child.getVisibility() == View.VISIBLE) {
                // Back-face culling is forced on only for this child, then restored to what it
                // was.
                boolean cullBackFace = canvas.isCullBackFace();
                canvas.setCullFaceEnabled(true);
                drawChild(canvas, child, drawingTime);
                canvas.setCullFaceEnabled(cullBackFace);
            }
        }
    }

    @Override
    public void drawScreenCell(GLCanvas canvas, int screen, int cellIndex,
            int alpha) {
        ArrayList<GLView> cells = (ArrayList<GLView>) mScreenChildren.get(screen);
        int index = cellIndex - mNumColumns * screen * mNumRows;
        if (cells.size() > index) {
            GLView child = cells.get(index);
            if (child.getVisibility() == View.VISIBLE) {
                // Draws the cell at the given alpha with culling off, then puts the previous alpha
                // back.
                int oldAlpha = canvas.getAlpha();
                canvas.setCullFaceEnabled(false);
                canvas.setAlpha(alpha);
                drawChild(canvas, child, drawingTime);
                canvas.setAlpha(oldAlpha);
                canvas.setCullFaceEnabled(true);
            }
        }
    }

    @Override
    public void drawScreen(GLCanvas canvas, int screen) {

        // Shifts the canvas back by the page's offset, horizontally when mOrientation is 0 and
        // vertically otherwise, so that page's cells draw at the origin.
        if (mOrientation == 0) {
            canvas.translate(-screen * mScroller.getScreenWidth(), 0);
        } else {
            canvas.translate(0, -screen * mScroller.getScreenHeight());
        }

        ArrayList<GLView> cells = (ArrayList<GLView>) mScreenChildren.get(screen);

        if (cells != null) {

            for (int i = 0; i < cells.size(); i++) {
                GLView child = cells.get(i);
                if (child.getVisibility() == View.VISIBLE) {
                    drawChild(canvas, child, drawingTime);
                }
            }
        }

    }

    @Override
    public void drawScreen(GLCanvas canvas, int screen, int others) {

    }

    @Override
    public int getCellRow() {
        return mNumRows;
    }

    @Override
    public int getCellCol() {
        return mNumColumns;
    }

    @Override
    public int getCellCount() {
        // Prefers the adapter's item count and falls back to the view count only when no adapter
        // is set.
        if (adapter != null) {
            return adapter.getCount();
        }
        return getChildCount();
    }

    @Override
    public int getCellWidth() {
        // Space inside the padding split evenly. With height 900, bottom padding 30 and 3 rows,
        // each cell is 290 high.
        return (mWidth - getPaddingLeft() - getPaddingRight()) / mNumColumns;

    }

    @Override
    public int getCellHeight() {
        return (mHeight - getPaddingTop() - getPaddingBottom()) / mNumRows;
    }

    @Override
    public void drawScreenBackground(GLCanvas canvas, int screen) {

    }

    private void setCycleEnabled(boolean enable) {
        // The flag is always stored, but it reaches the scroller only if the scroller already
        // exists.
        cycleMode = enable;

        if (mScroller != null) {
            ScreenScroller.setCycleMode(this, cycleMode);
        }
    }

    public void setDepthEnabled(boolean enable) {
        depthEnabled = enable;
    }

    public boolean canAcceptDrop(boolean fromOutSide, boolean fromWorkspace) {
        return false;
    }

    @Override
    public void prepareChild(GLView v) {

    }

    /**
     * The latest touch event, kept so a long press can hand it to the drag view. It is null
     * between gestures.
     */
    private MotionEvent lastMotionEvent;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastMotionEvent = event;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastMotionEvent = null;
                break;
        }
        return super.onTouchEvent(event);
    }

    public void animateTransition(boolean in) {

        requestLayout();

        // Entering moves the grid from cameraDepth/4 back to its place while fading in, and
        // leaving reverses both. With depth 400 it moves from z = -100 to 0. Both animations last
        // 500 ms and do not hold their end state.
        AnimationSet set = new AnimationSet(false);
        Translate3DAnimation translate;
        AlphaAnimation alpha;
        if (in) {
            translate = new Translate3DAnimation(0, 0, 0, 0, -cameraDepth / 4, 0);
            alpha = new AlphaAnimation(0.0f, 1.0f);
        } else {
            translate = new Translate3DAnimation(0, 0, 0, 0, 0, -cameraDepth / 4);
            alpha = new AlphaAnimation(1.0f, 0.0f);
        }

        translate.setDuration(500);
        translate.setInterpolator(InterpolatorFactory.getInterpolator(2));
        translate.setFillAfter(false);
        alpha.setDuration(500);
        alpha.setFillAfter(false);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        setHasPixelOverlayed(false);
        startAnimation(set);

        set.setAnimationListener(new TransitionAnimationListener(this, in));
    }

    @Override
    public GLView findTouchedChild(MotionEvent event) {
        // The event is rewritten into grid-local coordinates only for the base hit test. Its raw
        // coordinates are restored before returning, so later handlers see the original values.
        float rawX = event.getX();
        float rawY = event.getY();
        mapTouchToLocal(rawX, rawY, event);

        GLView view = super.findTouchedChild(event);
        event.setLocation(rawX, rawY);

        return view;
    }

    private void mapTouchToLocal(float x, float y, MotionEvent event) {
        GLContentView contentView = getGLRootView();
        if (contentView == null) {
            return;
        }
        float[] pos = new float[3];
        contentView.getCameraWorldPosition(pos);

        int[] loc = new int[2];
        getLoactionInGLViewRoot(loc);

        // The ray runs from the camera, offset by this view's place in the root, to the touch
        // point on the z = 0 plane. y is negated because the ray space has y pointing up.
        worldRay.setOrigin(pos[0] - loc[0], pos[1] + loc[1], pos[2]);
        worldRay.setEndPoint(x, -y, 0);

        // Takes the ray into grid space with the matrix from the last draw, so hits follow the 3D
        // tilt and depth.
        worldRay.transformToLocal(scrollTransform, localRay);
        localRay.getPointInSurface(surfacePoint);

        // Removes the current page's offset. With width 720, screen 2 and surface x 1500, x
        // becomes 60.
        x = ((int)surfacePoint[0] - mCurrentScreen * mWidth);
        y = (-(int)surfacePoint[1]);

        boolean isInView = true;
        // Points outside the view are moved to (-1, -1), so no child is found for them.
        if (x < 0 || x > mWidth || y < 0 || y > mHeight) {
            isInView = false;
        }

        if (isInView) {
            event.setLocation(x, y);
        }

        if (!isInView) {
            // set the touch event to a invalid position(-1, -1);
            event.setLocation(-1, -1);
        }
    }

    // GLDrag
    @Override
    public boolean onDragMove(GLDragView dragView, float x, float y, Ray ray) {
        return true;
    }

    @Override
    public void onDragStart(GLDragView dragView) {

    }

    @Override
    public void onDragEnd(GLDragView dragView) {

    }

    @Override
    public void onDragEnter(GLDragView dragView) {
    }

    @Override
    public void onDragExit(GLDragView dragView) {

    }

    @Override
    public long onDragHover(GLDragView dragView, float x, float y, Ray ray) {
        return 0;
    }


    @Override
    public int onCheckTouch(GLDragView dragView, float x, float y, Ray ray) {
        // Returns 0 when dragging is disabled and 1 otherwise.
        return dragDisabled ? 0 : 1;
    }

    @Override
    public boolean onDropTo(GLDragView dragView, float x, float y, Ray ray,
            GLDragListener listener) {
        // Never takes drops. onDropFrom just passes back whatever the target decided.
        return false;
    }

    @Override
    public boolean onDrawDraggedView(GLDragView dragView, GLCanvas canvas, GLView view,
            Transformation3D transform) {
        return false;
    }

    @Override
    public boolean onDropFrom(GLDragView dragView, float x, float y, Ray ray,
            GLDragListener listener, boolean accepted) {
        return accepted;
    }

    @Override
    public void onScreenChanged(int old, int screen) {
        mCurrentScreen = old;
        // Stores the old index as mCurrentScreen and passes both indexes to the scene's dock.
        scene.setDockPosition(old, screen);
    }

    @Override
    public void onScrollChanged(int dx, int dy) {
        super.onScrollChanged(dx, dy);
        updateIndicator();
    }

    @Override
    public void onFlingStart() {
        super.onFlingStart();
        updateIndicator();
    }

    @Override
    public void onScrollFinish(int screen) {
        super.onScrollFinish(screen);
        // Dock icons are hidden while scrolling in onScrollStart and shown again here when the
        // scroll settles.
        scene.showDockIcons();
    }

    @Override
    public void onScrollStart() {
        super.onScrollStart();
        scene.hideDockIcons();
    }

    // keeps the dock indicator in sync with the scroll position
    private void updateIndicator() {
        if (cycleMode) {
            // In cycle mode the dock gets the offset and the offset minus the cycle offset.
            // Otherwise it gets only the current page.
            int indicatorOffset = mScroller.getIndicatorOffset();
            int offset = mScroller.getIndicatorCycleOffset();
            scene.setDockSpacing(indicatorOffset, indicatorOffset  - offset);
        } else {
            int indicatorOffset = mScroller.getIndicatorOffset();
            scene.setDockCurrentPage(indicatorOffset);
        }
    }

    /**
     * While true, further loader callbacks post nothing. Nothing in this class clears it.
     */
    boolean refreshPending = false;

    @Override
    public void onWidgetsLoaded() {
        if (!refreshPending) {
            refreshPending = true;
            // Several loader callbacks that arrive close together lead to a single refresh posted
            // 1000 ms later.
            postDelayed(new WidgetRefreshRunnable(this), 1000);
        }
    }

    @Override
    public void cleanup() {
    	// Releases the preview loader before the base cleanup runs.
    	widgetLoader.release();
        super.cleanup();
    }
    
    @Override
    public void onItemClick(GLAdapterView parent, GLView view, int position, long id) {
        // A tap only shows a warning. Adding a widget needs the long-press drag.
        Toast.makeText(mContext, R.string.add_app_widget_warning, Toast.LENGTH_LONG).show();
    }

}
