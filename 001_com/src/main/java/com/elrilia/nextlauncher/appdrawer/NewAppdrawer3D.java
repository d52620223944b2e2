/*
 * Hosts an app drawer that runs either as a flat paged grid or in a 3D preview, where an upright
 * panel (panelView) is drawn in front of a back panel tilted 60 degrees about the X axis. Opening
 * goes through enterDrawer and then waits for two signals, onReady and onTransitionReady, in
 * either order, before enterPreview switches to 3D. Closing starts exit animations whose end is
 * posted back; finishTransition, reached through tryFinishTransition once all three handshake
 * flags are set, restores the flat grid through exitThreeDMode. In 3D mode each touch is ray-cast
 * from the camera through panel0Transform and panelTransform to find the pane it hits and the
 * local point. Those transforms, rebuilt from the view size in updateLayoutGeometry, must match
 * what dispatchDraw draws.
 */
package com.elrilia.nextlauncher.appdrawer;

import com.elrilia.util.ToastHelper;

import com.elrilia.util.ScreenUtil;


import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.animation.Translate3DAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.FastVelocityTracker;
import com.go.gl.util.Ray1;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherController;
import com.elrilia.nextlauncher.MainController;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.SceneHost;
import com.elrilia.nextlauncher.animations.ShakeAnim;
import com.elrilia.nextlauncher.appdrawer.anim.AppdrawerAnimations;
import com.elrilia.nextlauncher.appdrawer.grid.GridConfig;
import com.elrilia.nextlauncher.appdrawer.grid.GridConfigManager;
import com.elrilia.nextlauncher.appdrawer.menu.AppdrawerMenuContainer;
import com.elrilia.nextlauncher.appdrawer.menu.AppdrawerMenuManager;
import com.elrilia.nextlauncher.drag.DragHandler;
import com.elrilia.nextlauncher.drag.DragSource;
import com.elrilia.nextlauncher.folder.UserFolderDialog;
import com.elrilia.nextlauncher.popupmenu.PopupMenuContainer;
import com.elrilia.nextlauncher.prefs.PreferenceHelper;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.nextlauncher.workspace.Workspace;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public class NewAppdrawer3D extends Appdrawer implements Animation.AnimationListener, GLView.OnClickListener,
        DrawerCallback, DrawerStateListener, SceneHost {

    private String logTag = "NewAppdrawer3D";
    /**
     * Static, so every instance shares it. onSizeChanged sets it to 37.5% of the view height, and
     * it then serves as the upright panel's Y offset and as the enter and exit slide distance.
     */
    public static int slideOffset;
    /**
     * Pane hit by the last mapTouchToPanel call: 0 for upright, 1 for tilted, -1 for none. It is
     * written as a side effect of every hit test, so callers read it right after the call.
     */
    private int activePane = -1;
    /**
     * Indexed by activePane values: slot 0 is panelView and slot 1 is gridView, both filled in
     * onFinishInflate.
     */
    private GLView[] panes = new GLView[2];
    /**
     * Tilted panel placement: a translation by (0, -tiltYOffset, -zShift) composed with a -60
     * degree rotation about X, the same steps dispatchDraw applies to backPanel.
     */
    Transformation3D panelTransform = new Transformation3D();
    /**
     * Upright panel placement: a translation by (0, slideOffset, -viewDepth), which equals the sum
     * of the two translations in dispatchDraw.
     */
    Transformation3D panel0Transform = new Transformation3D();
    /**
     * Translation-only part of the tilt (no rotation), handed to panelView as its touch transform
     * in 3D mode.
     */
    Transformation3D tiltTransform = new Transformation3D();

    float density;

    float touchDownY;
    boolean swipeMoved;
    float velocityX;
    float velocityY;
    /**
     * Ten times the platform minimum fling velocity, in pixels per second; set in onFinishInflate.
     */
    int flingThreshold;

    float rowHeight;
    float zShift;
    float tiltYOffset;

    /**
     * Height, from the grid top, about which the tilt geometry is computed; derived in
     * updateLayoutGeometry.
     */
    private int pivotY;
    /**
     * Projection depth from computeDepthForScale, passed to the grid's touch transform in flat
     * mode; it is 0 while no GL root view is attached.
     */
    private float depthForScale;

    private FastVelocityTracker velocityTracker;

    Translate3DAnimation enterAnimation;

    Translate3DAnimation exitAnimationC;
    Translate3DAnimation exitAnimationB;
    Translate3DAnimation exitAnimationE;

    /**
     * Three handshake flags: openReady is set by onReady and transitionDone by onTransitionReady,
     * and enterPreview runs once both are set; closeReady is added by tryFinishTransition.
     * enterPreview and exitThreeDMode clear them.
     */
    boolean closeReady = false;
    boolean openReady = false;
    boolean transitionDone = false;
    private boolean inThreeDMode = false;
    /**
     * Set by startZoomOut so that restartExitAnimation does not replace the exit animation already
     * running.
     */
    private boolean animatingOut;
    /**
     * Set only by exitToWorkspace; it selects the return-to-workspace branch in finishTransition,
     * which clears it again.
     */
    private boolean zoomingOut = false;
    private float viewWidth;
    private float viewHeight;
    private float viewDepth;
    private ScaleAnimation shrinkAnimation;
    private Animation fadeAnimation;

    /**
     * Filled by the root view with the camera's world position for ray casting, and also reused as
     * a scratch vector by projectToScreen, which overwrites it.
     */
    final float[] cameraPos = new float[4];

    /**
     * Five-slot buffer for gridView.setTouchTransform: slots 0 to 2 hold an offset or depth, and
     * slots 3 and 4 are mode values that each caller writes.
     */
    private float[] transformParams = new float[5];
    private GLView touchedChild;
    /**
     * Returned directly by mapTouchToPanel and getTouchPoint, so each later hit test overwrites
     * the values an earlier caller still holds.
     */
    private float[] localPoint = new float[2];
    Ray1 rayLocal = new Ray1();
    Ray1 rayWorld = new Ray1();
    float[] pointInSurface = new float[2];

    boolean pendingReset = false;
    /**
     * Set on orientation change so the next startZoomOut rebuilds its exit animations from the new
     * geometry.
     */
    private boolean needsRelayout = false;

    /**
     * When true, toggleMenu does nothing.
     */
    private boolean suppressOpen;

    private boolean drawerStyleEnabled = false;

    public NewAppdrawer3D(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewAppdrawer3D(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the superclass has inflated the children, so panelView, gridView and the
        // buttons exist by the time they are stored and wired here.
        super.onFinishInflate();
        panes[0] = panelView;
        panes[1] = gridView;
        homeButton.setOnClickListener(this);
        reorderButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        panelView.setListener(this);
        workspaceView.setListener(this);
        menuContainer = (AppdrawerMenuContainer) findViewById(R.id.appdrawer_menu_container);
        velocityTracker = new FastVelocityTracker();
        ViewConfiguration configuration = ViewConfiguration
                .get(getContext());
        // For example, a minimum fling velocity of 50 px/s gives a threshold of 500 px/s for the
        // swipe checks in onInterceptTouchEvent.
        flingThreshold = configuration.getScaledMinimumFlingVelocity() * 10;
        updateColumnCounts();

        drawerStyleEnabled = LauncherApplication.getSettingsManager().getDrawerSettings()
                .isDrawerStyleEnabled();
    }

    /**
     * Picks the preview column count and visible row count from the host orientation value and the
     * large-screen flag. Orientation value 2 on a normal screen gives 2 columns and 3 rows; any
     * other combination gives 3 columns, with rows of 4 (value 2 on a large screen, or other
     * values on a normal screen) or 5 (other values on a large screen).
     */
    private void updateColumnCounts() {
        int screenType = LauncherApplication.getLauncherHost().getActivity().getOrientation();
        boolean largeScreen = ScreenUtil.isLargeScreen;
        if (screenType == 2 && !largeScreen) {
            columnCount = 2;
        } else {
            columnCount = 3;
        }
        if (largeScreen) {
            if (screenType == 2) {
                visibleRows = 4;
            } else {
                visibleRows = 5;
            }
        } else {
            if (screenType == 2) {
                visibleRows = 3;
            } else {
                visibleRows = 4;
            }
        }
    }

    /**
     * Reapplies the grid for the new orientation: directly when the grid is idle and no page
     * switch is running, otherwise as a deferred entry. It then drops the cached exit animations
     * and sets needsRelayout so the next close builds them from the new size.
     */
    public void onOrientationChanged() {

        updateColumnCounts();
        gridView.refreshLayout();
        gridRows = GridConfigManager.getInstance().getRows(mContext);
        int cols = columnCount;
        if (!panelView.isVisible()) {
            gridView.requestGridUpdate();
        } else {
            gridView.getContentHeight();
            {
                if (!busy) {
                    // The grid can only be re-gridded in place while its state is 0 and no page
                    // switch is running; otherwise the change is queued.
                    if (gridView.getState() == 0 && !switchingPages) {
                        gridView.setGrid(cols, gridRows, 1,
                                visibleRows);
                        gridView.setGridChanged(true);
                        gridView.applyGrid();
                    } else {
                        Log.i("dev_trace", "3405----onOrientationChanged");
                        // The two lists are appended together so that an entry's index matches in
                        // both.
                        pendingCalls.add(null);
                        pendingTypes.add(Integer.valueOf(4));
                    }
                }
            }
        }

        needsRelayout = true;
        panelView.resetLayout();

        exitAnimationC = null;
        exitAnimationB = null;
        exitAnimationE = null;

        if (menuContainer.isVisible()) {
            menuContainer.relayout();
        }
        // A transition-effect setting of 0 makes the effect reset.
        if (LauncherApplication.getSettingsManager().getDrawerSettings().getTransitionEffect() == 0) {
            resetTransitionEffect();
        }

        refreshBackground();
    }

    /**
     * Builds the 600 ms slide used on the upright panel, from the same slideOffset and viewDepth
     * that panel0Transform translates by, and the 200 ms scale of the preview overlay from 0 to
     * full size about its centre. fillAfter keeps the slide's end position after it finishes. Both
     * depend on the view size, so onSizeChanged clears enterAnimation to force a rebuild.
     */
    private void createEnterAnimations() {
        enterAnimation = null;
        shrinkAnimation = null;
        enterAnimation = new Translate3DAnimation(0f, 0f, 0f, slideOffset, 0f,
                -viewDepth);
        enterAnimation.setDuration(600);
        enterAnimation.setFillAfter(true);
        enterAnimation.setAnimationListener(this);
        shrinkAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                1, 0.5f, 1,
                0.5f);
        shrinkAnimation.setDuration(200);
        shrinkAnimation.setFillAfter(false);
    }

    /**
     * Builds three exit animations: C mirrors the enter slide with the signs flipped, B moves by
     * the view height minus the upright panel's local Y under screen point (0, 0), and E moves by
     * -pivotY over 650 ms. Each reports its end to this view.
     */
    private void createExitAnimations() {
        exitAnimationC = null;
        exitAnimationB = null;
        exitAnimationE = null;

        exitAnimationC = new Translate3DAnimation(0f, 0f, 0f, -slideOffset, 0f,
                viewDepth);
        exitAnimationC.setDuration(600);
        exitAnimationC.setFillAfter(true);
        exitAnimationC.setRepeatCount(0);
        exitAnimationC.setAnimationListener(this);

        // This hit test also overwrites activePane and the shared localPoint buffer.
        float[] p = mapTouchToPanel(0, 0);
        exitAnimationB = new Translate3DAnimation(0f, 0f, 0f, getHeight() - p[1], 0f,
                0f);
        exitAnimationB.setDuration(600);
        exitAnimationB.setFillAfter(true);
        exitAnimationB.setRepeatCount(0);
        exitAnimationB.setAnimationListener(this);

        exitAnimationE = new Translate3DAnimation(0f, 0f, 0f, -pivotY, 0f, 0f);
        exitAnimationE.setDuration(650);
        exitAnimationE.setFillAfter(true);
        exitAnimationE.setAnimationListener(this);
    }

    /**
     * Derives row height, pivot and tilt from the grid size. For example, content height 1000, top
     * padding 40, bottom bar 60 and 4 visible rows give rowHeight (1000 - 40 - 60) / 4 = 225; with
     * 3 columns, diff = 675 + 40 = 715 and pivotY = 715 + 30 = 745.
     */
    private void updateLayoutGeometry() {

        int underHeight = gridView.getBottomBarHeight();
        // When there is no bottom bar, the bottom padding stands in for its height.
        if (underHeight == 0) {
            underHeight = gridView.getPaddingBottom();
        }
        rowHeight = (gridView.getContentHeight() - gridView
                .getPaddingTop() - underHeight) / (float) visibleRows;

        int diff = (int) (rowHeight * columnCount) + gridView.getPaddingTop();

        pivotY = diff + underHeight / 2;

        // Must run after pivotY is set, because the tilt is computed from it.
        updateTilt();

        panel0Transform.clear();
        panelTransform.clear();
        panel0Transform.setTranslate(0, slideOffset, -viewDepth);
        panelTransform.setTranslate(0, -tiltYOffset, -zShift);
        // Translating first and then composing the rotation matches the order in dispatchDraw, so
        // hit testing lands on what is drawn.
        Transformation3D transformation3D = new Transformation3D();
        transformation3D.setRotateAxisAngle(-60, 1, 0, 0);
        panelTransform.compose(transformation3D);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, h = 1600 gives slideOffset 600 and viewDepth 600 + 1600 = 2200. Both, and
        // viewHeight, must be set before updateLayoutGeometry runs.
        slideOffset = (int) (h * 0.375f);
        viewWidth = w;
        viewHeight = h;
        viewDepth = slideOffset + h;

        updateLayoutGeometry();

        enterAnimation = null;
        depthForScale = computeDepthForScale();
        panelView.setDepth(-viewDepth);

        boolean setAnimMode = LauncherApplication.getSettingsManager().getDrawerSettings().isSlideModeEnabled();
        if (setAnimMode) {
            startSlideTransition(setAnimMode, false, false);
        }

        // density stays 0 until the first size change, so before then the 15-dip swipe distance in
        // onInterceptTouchEvent is 0 pixels.
        density = getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // A foreground overlay, when present, is drawn instead of the background overlay, not on
        // top of it.
        if (foregroundOverlay != null) {
            foregroundOverlay.draw(canvas);
        } else {
            if (backgroundOverlay != null) {
                backgroundOverlay.draw(canvas);
            }
        }
        long drawingTime = getDrawingTime();

        if (!inThreeDMode) {
            super.dispatchDraw(canvas);
        } else {

            // The two translations add up to (0, slideOffset, -viewDepth): for X, w/2 - w/2; for
            // Y, -(h/2 - slideOffset) + h/2; for Z, two halves of -viewDepth. This is the offset
            // panel0Transform uses for hit testing.
            canvas.save();
            canvas.translate(viewWidth / 2, -(viewHeight / 2 - slideOffset),
                    -viewDepth / 2);
            canvas.translate(-viewWidth / 2, viewHeight / 2, -viewDepth / 2);
            drawChild(canvas, panelView, drawingTime);
            canvas.restore();

            // Applied after restore, so the back panel gets only this translate-and-rotate,
            // matching panelTransform.
            canvas.translate(0, -tiltYOffset, -zShift);
            canvas.rotateAxisAngle(-60, 1, 0, 0);
            drawChild(canvas, backPanel, drawingTime);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // layoutDirty defers the geometry refresh to the next layout pass and is cleared once the
        // refresh has run.
        if (layoutDirty) {
            updateLayoutGeometry();
            layoutDirty = false;
        }
    }

    /**
     * Asks the GL root view for the depth that gives a projection scale of 1.210, or 0 if no root
     * view is attached.
     */
    public float computeDepthForScale() {
        GLContentView root = getGLRootView();
        float size = root != null ? root.getDepthForProjectScale(1.210f) : 0;
        return size;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every branch returns the superclass answer. The swipe branch only watches the gesture
        // and starts a transition, without intercepting the events.
        if (busy || switchingPages
                || menuContainer.isAnimating()
                || gridView.getState() != 0
                || AppdrawerMenuManager.getInstance().isMenuOpen()
                || gridView.isDragging() || gridView.isEditing()
                || gridView.isScrolling() || gridView.isAnimating()
                || gridView.isSorting()
                || ((LauncherActivity) LauncherApplication.getLauncherHost().getActivity())
                        .isOverlayShowing()) {
            return super.onInterceptTouchEvent(event);
        } else if (!inThreeDMode && (swipeUpEnabled || swipeDownEnabled)) {
            FastVelocityTracker velocityTracker = this.velocityTracker;
            velocityTracker.addMovement(event);
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // A move counts as a swipe once it has gone at least 15 dip vertically from the
                // down point.
                if (Math.abs(y - touchDownY) >= (15 * density)) {
                    swipeMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                velocityX = velocityTracker.getXVelocity();
                velocityY = velocityTracker.getYVelocity();
                // Fling angle from the horizontal, in degrees
                float xVelocity = velocityX == 0 ? 90f
                        : (float) ((180 / Math.PI)
                                * Math.atan(Math.abs(velocityY / velocityX)));
                if (xVelocity > 60f) {
                    // Screen Y grows downward, so a negative Y velocity is an upward fling.
                    if (velocityY < 0 && velocityY < -flingThreshold
                            && swipeUpEnabled) {
                        if (swipeMoved) {
                            slideUpToPreview();
                        }
                    } else if (velocityY > 0 && velocityY > flingThreshold) {
                        if (swipeDownEnabled) {
                            if (swipeMoved) {
                                openFromSwipe();
                            }
                        }
                    }
                }
                // Reset on every up event so the next gesture has to move again before it can
                // trigger.
                swipeMoved = false;
                break;
            }
            return super.onInterceptTouchEvent(event);
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the drawer is busy, the grid is scrolling or the grid state is not 0, all touches
        // are swallowed.
        if (busy || gridView.isScrolling()
                || gridView.getState() != 0) {
            return true;
        }
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        if (!inThreeDMode) {
            // In flat mode the grid gets a plain touch transform with no tilt, and the event goes
            // through unchanged.
            float[] params = transformParams;
            params[0] = 0;
            params[1] = 0;
            params[2] = depthForScale;
            params[3] = 0;
            params[4] = 128;
            gridView.setTouchTransform(params, 0);
            return super.dispatchTouchEvent(event);
        }

        // Each event is hit-tested again, which refreshes activePane and the pane-local point.
        panelView.setTouchTransform(tiltTransform);
        float[] wincords = mapTouchToPanel(x, y);
        int pane = activePane;
        // A touch that misses both panes ends any gesture a child owns by sending it an up event,
        // so the child does not wait for an up that never comes.
        if (pane == -1) {

            if (touchedChild != null) {
                event.setAction(MotionEvent.ACTION_UP);
                touchedChild.dispatchTouchEvent(event);
                touchedChild = null;
            }
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            if (touchedChild != null) {
                touchedChild = null;
            }
            // In 3D mode this call returns the superclass answer; only if that answer is false is
            // the down event offered to the pane under the finger.
            if (!onInterceptTouchEvent(event)) {
                event.setAction(MotionEvent.ACTION_DOWN);
                GLView touchReceiver = panes[pane];
                float newX = wincords[0];
                float newY = wincords[1];
                // The tilted grid first gets its tilt offsets and the -60 degree angle so it can
                // map the local point itself.
                if (pane == 1) {
                    float[] params = transformParams;
                    params[0] = 0;
                    params[1] = -tiltYOffset;
                    params[2] = -zShift;
                    params[3] = 1;
                    gridView.setTouchTransform(params, -60);
                }
                dragLayer.setTouchPoint(newX, newY);
                event.setLocation(newX, newY);
                if (touchReceiver.dispatchTouchEvent(event)) {
                    // A pane that accepts the down event owns the rest of the gesture until an up
                    // or cancel event arrives.
                    touchedChild = touchReceiver;
                    return true;
                }
            }
        }
        boolean done = action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL;
        GLView target = touchedChild;
        if (target == null) {
            // Restores the raw coordinates, since a down event may already have been moved into
            // panel space.
            event.setLocation(x, y);
            return onTouchEvent(event);
        }
        if (done) {
            touchedChild = null;
        }
        // Later events go to the owner in pane-local coordinates of whichever pane the ray hits
        // now.
        event.setLocation(wincords[0], wincords[1]);
        return target.dispatchTouchEvent(event);
    }

    @Override
    public boolean consumeKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Returns true on every path. In flat mode, an open menu or grid overlay takes the back press
     * first; otherwise the drawer hands over to layer 1. In 3D mode it zooms out unless closing
     * overlays used up the press.
     */
    @Override
    public boolean onBackPressed() {
        if (LauncherActivity.sBlockInput || switchingPages || busy) {
            return true;
        }

        if (!inThreeDMode) {
            if (menuContainer.handleBack() || gridView.closeOverlays(true, true)) {
                return true;
            }
            ((LauncherController) launcherRef.get()).showLayer(1, true, true);
            return true;
        }

        if (!gridView.closeOverlays(true, true)) {
            panelView.cancelActions();
            startZoomOut();
        }
        return true;
    }

    @Override
    public void onClick(GLView view) {
        // Clicks are ignored unless the grid is in state 0, not dragging or sorting, and
        // long-clickable.
        if (gridView.getState() != 0
                || gridView.isDragging()
                || !gridView.isLongClickable() || gridView.isSorting()) {
            return;
        }
        if (view == homeButton) {
            gridView.closeOverlays(true, false);
            ((LauncherController) launcherRef.get())
                    .showLayer(1, true, true);
        } else if (view == reorderButton) {
            if (gridView.isAnimating()) {
                return;
            }

            enterDrawer();
        } else if (view == menuButton) {
            // Anchors the menu at the button centre in window coordinates; for example, a button
            // at (900, 50) sized 100 x 80 gives (950, 90).
            int[] loc = new int[2];
            menuButton.getLocationInWindow(loc);
            loc[0] += (menuButton.getWidth() / 2);
            loc[1] += (menuButton.getHeight() / 2);
            menuContainer.setShown(true, loc);
        }
    }

    /**
     * Starts the opening. A locked screen only gives haptic feedback and a toast. Otherwise the
     * enter animations are built if needed and, unless the drawer is busy, the panel is shown and
     * the grid is prepared with a DrawerOpenListener; enterPreview then waits for onReady and
     * onTransitionReady.
     */
    private void enterDrawer() {
        if (LauncherApplication.getSettingsManager().getLockSettings().isScreenLocked()) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            ToastHelper.show(R.string.screen_locked);
            return;
        }
        // -1 means the row count has not been loaded yet, so it is read from the grid config on
        // first use.
        if (gridRows == -1) {
            gridRows = GridConfigManager.getInstance().getRows(mContext);
        }
        if (gridView.isSelecting()) {
            setSelectMode(false);
        }
        if (gridView.getState() == 0) {
            if (enterAnimation == null) {
                createEnterAnimations();
            }
            if (!busy) {
                panelView.setVisibility(View.VISIBLE);
                setTransitioning(true);
                gridView
                        .setOnPreviewReadyListener(new DrawerOpenListener(this));
                gridView.prepareForPreview();
                gridView.requestLayout();
            }
        }
        // Called even when the grid state is not 0 or the drawer is busy.
        gridView.onPreviewRequested();
    }

    private void startZoomOut() {
        // All three exit animations are rebuilt when any is missing or after an orientation
        // change, because they hold size-dependent distances.
        if (exitAnimationC == null || exitAnimationE == null
                || exitAnimationB == null || needsRelayout) {
            createExitAnimations();
            needsRelayout = false;
        }

        setTransitioning(true);
        // Set before the animations start so that restartExitAnimation leaves them alone.
        animatingOut = true;
        panelView.startAnimation(exitAnimationB);
        backPanel.startAnimation(exitAnimationE);
        panelView.setState(4);
    }

    /**
     * Returns to the workspace with a 1000 ms workspace animation and a fade of this drawer.
     * zoomingOut makes finishTransition take its workspace branch.
     */
    public void exitToWorkspace() {
        if (exitAnimationC == null || exitAnimationE == null) {
            createExitAnimations();
        }
        setTransitioning(true);
        zoomingOut = true;
        animatingOut = false;
        if (gridView.isEditing()) {
            gridView.setEditing(false);
        }
        panelView.setState(3);

        Workspace workspaceView = (Workspace) ((LauncherController) launcherRef
                .get()).getLayer(1);
        Animation a = AppdrawerAnimations.createWorkspaceAnimation(false,
                workspaceView);
        a.setDuration(1000);
        workspaceView.startAnimation(a);
        workspaceView.setTransitionState(1);
        Animation fade = AppdrawerAnimations.createDrawerAnimation(true,
                this);
        startAnimation(fade);
    }

    /**
     * In 3D mode a drag point is accepted only from the pane the point lies over, and it is
     * converted into that pane's local coordinates. In flat mode only the grid's drags pass,
     * unchanged. Every other case returns false and leaves translatePointF as it was.
     */
    public boolean translateDragPoint(DragSource source, float x, float y,
            PointF translatePointF) {
        boolean result = false;
        if (inThreeDMode) {
            float[] wincords = mapTouchToPanel(x, y);
            int pane = activePane;
            if (pane != -1) {
                if (source != panes[pane]) {
                    return false;
                }
                translatePointF.x = wincords[0];
                translatePointF.y = wincords[1];
                result = true;
            }
        } else if (source == panes[1]) {
            translatePointF.x = x;
            translatePointF.y = y;
            result = true;
        }
        return result;
    }

    /*
     * Casts a ray from the camera through the touch point and finds the panel
     * it hits: 0 for the upright panel, 1 for the tilted one, -1 for none.
     * Returns the hit point in that panel's coordinates.
     */
    private float[] mapTouchToPanel(float x, float y) {
        int pane;

        float localX = 0;
        float localY;
        GLContentView root = getGLRootView();
        if (root == null) {
            localY = 0;
            pane = -1;
        } else {
            root.getCameraWorldPosition(cameraPos);
            // World Y points up while screen Y points down, hence the negated Y. The ray ends on
            // the z = 0 plane.
            rayWorld.setOrigin(cameraPos[0], cameraPos[1], cameraPos[2]);
            rayWorld.setEndPoint(x, -y, 0);
            rayWorld.transformToLocal(panel0Transform, rayLocal);
            rayLocal.getPointInSurface(pointInSurface);
            // Coordinates are truncated toward zero before the range tests.
            localX = (int) pointInSurface[0];
            localY = -(int) pointInSurface[1];

            // The upright panel is tested first and only on Y. The tilted panel is tried only when
            // the hit lies below the upright panel's height, and it must then fall within both
            // width and height.
            if (localY > 0 && localY < panelView.getContentHeight()) {
                pane = 0;
            } else if (localY > panelView.getContentHeight()) {

                rayWorld.transformToLocal(panelTransform, rayLocal);
                rayLocal.getPointInSurface(pointInSurface);
                localX = (int) pointInSurface[0];
                localY = -(int) pointInSurface[1];

                if (localX > 0 && localX < panelView.getContentWidth()
                        && localY > 0 && localY < panelView.getContentHeight()) {
                    pane = 1;
                } else {
                    pane = -1;
                }
            } else {
                pane = -1;
            }
        }

        activePane = pane;
        localPoint[0] = localX;
        localPoint[1] = localY;
        return localPoint;
    }

    /**
     * Does the reverse of mapTouchToPanel: a pane-local point is moved into world space through
     * that pane's transform and then projected to the reference plane. Y is negated on the way in
     * and out. For pane -1, or when no root view is attached, wincords is left untouched.
     */
    public void projectToScreen(float wx, float wy, int pane, float[] wincords) {
        if (wincords.length < 3) {
            throw new InvalidParameterException(
                    "wincords length should be greater than 3");
        }
        Transformation3D transformation3D = null;
        switch (pane) {
        case -1:
            return;
        case 0:
            transformation3D = panel0Transform;
            break;
        case 1:
            transformation3D = panelTransform;
            break;
        }
        // cameraPos is reused as the scratch vector, so the camera position it held is lost;
        // mapTouchToPanel fetches it again on each call.
        float[] point = cameraPos;
        point[0] = wx;
        point[1] = wy;
        point[1] = -point[1];
        point[2] = 0;
        transformation3D.mapVector(point, 0, point, 0, 1);

        final GLContentView root = getGLRootView();
        if (root != null) {
            root.projectFromWorldToReferencePlane(point[0], point[1], point[2],
                    wincords);
            wincords[1] = -wincords[1];
        }
    }

    /**
     * Reports a local point only for the upright panel; a hit on the tilted panel or a miss gives
     * (-1, -1) in the shared buffer.
     */
    public float[] getTouchPoint(float x, float y) {
        float[] wincords = mapTouchToPanel(x, y);
        int pane = activePane;
        if (pane != 0) {
            wincords[0] = -1;
            wincords[1] = -1;
        }
        return wincords;
    }

    /**
     * Returns to the flat grid with the configured columns and rows and clears every 3D and
     * handshake flag. The drag handler goes back to the grid so later drags are no longer routed
     * through the 3D panes.
     */
    private void exitThreeDMode(boolean animate) {

        int cols = GridConfigManager.getInstance().getColumns(mContext);
        int rows = GridConfigManager.getInstance().getRows(mContext);

        gridView.setGridChanged(true);
        gridView.setGrid(cols, rows, 0, visibleRows);

        int pageSize = cols * rows;
        // Rounded up. For example, 50 items on a 4 x 5 page give 3.
        int pageCount = (gridView.getItemCount() + pageSize - 1) / pageSize;
        // Read before the new page count is applied and the items are refreshed.
        int mPageCount = gridView.getPageCount();

        setPageCount(pageCount);
        gridView.refreshItems(false, null, null);
        // The indicator is shown only when there is more than one page and the first page is
        // current.
        if (mPageCount > 1) {
            if (gridView.getCurrentPage() == 0) {
                pageIndicator.setVisibility(View.VISIBLE);
            }

        }

        // Only the animated exit makes a hidden workspace visible here, and only when skipHostFade
        // is off.
        if (!workspaceView.isVisible() && animate) {
            if (!skipHostFade) {
                workspaceView.setVisibility(View.VISIBLE);
            }
        }

        previewOverlay.setVisibility(View.GONE);

        panelView.setVisibility(View.GONE);

        panelView.setIdle(true);
        panelView.reset();

        pendingReset = false;

        transitionDone = false;
        openReady = false;
        closeReady = false;
        inThreeDMode = false;
        Workspace.setPreviewing(false);
        dragLayer
                .setDragHandler((DragHandler) gridView);
    }

    /**
     * Reads the grid size for the current screen. The flat grid is rebuilt only outside 3D mode,
     * but both animation sets are always rebuilt.
     */
    public void reloadGridConfig() {
        GridConfig config = GridConfigManager.getInstance().getConfig(
                ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        int cols = config.columns;
        int rows = config.rows;
        if (!inThreeDMode) {
            gridView.clearGrid();
            gridView.setColumns(cols);
            gridView.setRows(rows);
            gridRows = rows;
            gridView.requestLayout();
            pageIndicator.setTotal(gridView.getPageCount());
            pageIndicator.setCurrent(0);
        }
        createEnterAnimations();
        createExitAnimations();
        gridView.refreshPages();
    }

    /**
     * Whichever of onReady and onTransitionReady comes second starts the preview.
     */
    @Override
    public void onReady() {
        openReady = true;
        if (transitionDone && openReady) {
            enterPreview();
        }
    }

    @Override
    public void restartExitAnimation() {
        // Restarts the slide-style exit (C on the panel, E on the back panel) only when
        // startZoomOut has not already started one.
        if (!animatingOut) {
            panelView.startAnimation(exitAnimationC);
            backPanel.startAnimation(exitAnimationE);
        }
    }

    @Override
    public void onDismissRequested() {
        setTransitioning(false);
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Handled later through the view's message queue rather than inside the animation
        // callback.
        post(new AnimationEndTask(this, animation));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public void toggleMenu() {
        if (!inThreeDMode && !busy && !switchingPages
                && gridView.getState() == 0 && !suppressOpen) {
            int[] loc = new int[2];
            menuButton.getLocationInWindow(loc);
            loc[0] += (menuButton.getWidth() / 2);
            loc[1] += (menuButton.getHeight() / 2);
            menuContainer.setShown(menuContainer.isVisible() ? false
                    : true, loc);
        }
    }

    public void setGridSize(int column, int row) {
        gridView.setGridSize(column, row);
    }

    public void setDragEnabled(boolean enabled) {
        gridView.setDragEnabled(enabled);
    }

    public void setSuppressOpen(boolean suppress) {
        suppressOpen = suppress;
    }

    /**
     * Tilt by 60 degrees about the pivot. For example, pivotY 745 and viewHeight 1600 give zShift
     * = 745 * sin 60, about 645.2, and tiltYOffset = 1600 - 745 * cos 60 = 1227.5. These values
     * feed tiltTransform and panelTransform.
     */
    private void updateTilt() {
        zShift = (float) (pivotY * FloatMath.sin((float) Math.PI * 60 / 180));
        tiltYOffset = viewHeight
                - (float) (pivotY * FloatMath.cos((float) Math.PI * 60 / 180));
        tiltTransform.setTranslate(0, -tiltYOffset, -zShift);
    }

    public void onTransitionReady() {
        transitionDone = true;
        if (transitionDone && openReady) {
            enterPreview();
        }
    }

    /**
     * Blocked while busy, switching pages, animating the menu or dragging or editing in the grid,
     * while a menu or overlay is open, or while the grid state is anything other than 0 or 2.
     */
    public boolean isInteractionBlocked() {
        int paneState = gridView.getState();
        return busy
                || switchingPages
                || menuContainer.isAnimating()
                || ((paneState != 0) && (paneState != 2))
                || AppdrawerMenuManager.getInstance().isMenuOpen()
                || gridView.isDragging() || gridView.isEditing()
                || ((LauncherActivity) LauncherApplication.getLauncherHost().getActivity())
                        .isOverlayShowing();
    }

    @Override
    public boolean handleBack(boolean animate) {
        // This message is sent on every back request, before any of the checks below.
        LauncherApplication.sendMessage(20, this, 1, 0, null);
        if (LauncherActivity.sBlockInput) {
            return false;
        }

        int paneState = gridView.getState();
        if (busy || switchingPages
                || menuContainer.isAnimating() || (paneState != 0 && paneState != 2)
                || AppdrawerMenuManager.getInstance().isMenuOpen()
                || gridView.isDragging() || gridView.isEditing()
                || ((LauncherActivity) LauncherApplication.getLauncherHost().getActivity())
                .isOverlayShowing()) {
            // Returning false leaves the back press to the caller.
            return false;
        }
        PopupMenuContainer menu = ((LauncherController) launcherRef
                .get()).getPopupLayer();
        // An open popup always consumes the press, even when it is not dismissible and so stays
        // open.
        if (menu.isShowing()) {
            if (menu.isDismissible()) {
                menu.dismiss(animate);
                setHasPixelOverlayed(false);
                startAnimation(getFadeAnimation(new ClosePopupListener(this)));
            }
            return true;
        } else if (menuContainer.isVisible()) {
            setHasPixelOverlayed(false);
            startAnimation(getFadeAnimation(new CloseMenuListener(this)));
            gridView.setTouchEnabled(true);
            return true;
        } else if (inThreeDMode) {
            if (animate) {
                panelView.cancelActions();
                panelView.startExitAnimation();
                gridView.setTouchEnabled(true);
            } else {
                exitThreeDMode(true);
                ((LauncherController) launcherRef.get())
                        .showLayer(1, false, false);
                gridView.setTouchEnabled(true);
            }
            return true;
        }

        setSelectMode(false);
        if (animate) {
            ((LauncherController) launcherRef.get())
                    .showLayer(1, true, true);
        } else {
            ((LauncherController) launcherRef.get())
                    .showLayer(1, false, false);
        }
        gridView.setTouchEnabled(true);
        return true;
    }

    public void resetState() {
        setSelectMode(false);
        ((LauncherController) launcherRef.get()).showLayer(1,
                false, false);
        workspaceView.clearAnimation();
    }

    /**
     * Lazily creates one 500 ms fade-out and reuses it; each call replaces its listener, so only
     * the last listener passed receives the callbacks.
     */
    public Animation getFadeAnimation(Animation.AnimationListener listener) {
        if (fadeAnimation == null) {
            fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeAnimation.setDuration(500);
            fadeAnimation.setFillAfter(false);
        }
        fadeAnimation.setAnimationListener(listener);

        return fadeAnimation;
    }

    /**
     * Completes the close handshake: it finishes only when both opening flags are already set, and
     * returns whether it did.
     */
    public boolean tryFinishTransition() {
        closeReady = true;
        if (transitionDone && openReady && closeReady) {
            finishTransition();
            return true;
        }
        return false;
    }

    final void finishTransition() {
        // Drops any animations left in place by fillAfter, so the panels return to their laid-out
        // positions.
        if (panelView.getAnimation() != null) {
            panelView.clearAnimation();
        }
        if (backPanel.getAnimation() != null) {
            backPanel.clearAnimation();
        }
        // A workspace exit hides the panel and shows layer 1. Otherwise the drawer hides the grid
        // and, unless skipHostFade is set, the workspace, shows the cover, and turns on the grid's
        // preview mode.
        if (zoomingOut) {
            zoomingOut = false;
            panelView.setExiting(zoomingOut);
            gridView.onExitPreview();
            if (!skipHostFade) {
                workspaceView.setVisibility(View.VISIBLE);
            }
            LauncherApplication.sendMessage(1, this, 1123, 0, null);
            ((LauncherController) launcherRef.get()).showLayer(1,
                    false, null);
            panelView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.INVISIBLE);
            if (!skipHostFade) {
                workspaceView.setVisibility(View.INVISIBLE);
            }
            setCoverVisible(true);
            postOnFrameRendered(new FrameRenderedTask(this));
            gridView.setPreviewMode(true);
            StatsReporter.report(mContext, 102);
        }
        // Passes false, so exitThreeDMode does not make the workspace visible here; the branch
        // above has already handled it.
        exitThreeDMode(false);
        panelView.setIdle(false);
        busy = false;
    }

    /**
     * Switches into 3D mode: the grid is set to the preview layout (columnCount columns, passing 1
     * where exitThreeDMode passes 0), the overlay grows in, and grid scrolling is turned off.
     * shrinkAnimation must exist already, which enterDrawer ensures by building the enter
     * animations.
     */
    private void enterPreview() {
        if (panelView.getAnimation() != null) {
            panelView.clearAnimation();
        }

        inThreeDMode = true;
        transitionDone = false;
        openReady = false;
        setTransitioning(false);

        gridView.setGrid(columnCount, gridRows, 1,
                visibleRows);
        previewOverlay.setVisibility(View.VISIBLE);
        previewOverlay.startAnimation(shrinkAnimation);
        gridView.setScrollEnabled(false);

        // Only on the first entry into the preview
        PreferenceHelper prefs = PreferenceHelper
                .getInstance(getContext());
        // The flag is cleared right after the message is sent, so the message goes out only once.
        if (prefs.isFlagSet("FIRST_ENTER_PREVVIEW")) {

            MainController.getInstance()
                    .sendMessage(5004, 2,
                            new Object[] {});
            prefs.clearFlag("FIRST_ENTER_PREVVIEW");
        }

        StatsReporter.report(mContext, 103);
    }

    public void slideUpToPreview() {
        setTransitioning(true);
        // The host fade is requested only when skipHostFade is off.
        startSlideTransition(!skipHostFade, true, true);
    }

    public void openFromSwipe() {
        if (!gridView.isDragging()) {
            enterDrawer();
        }
    }

    public void setSwipeUpEnabled(boolean enabled) {
        swipeUpEnabled = enabled;
    }

    public void setSwipeDownEnabled(boolean enabled) {
        swipeDownEnabled = enabled;
    }

    public void setAnimationMode(int mode) {
        gridView.setAnimationMode(mode);
    }

    /**
     * Input is accepted only when not busy, with the menu hidden, no page switch running and the
     * grid in state 0.
     */
    public boolean canAcceptInput() {
        return !busy
                && !menuContainer.isVisible()
                && !switchingPages && (gridView.getState() == 0);
    }

    public void shakeItem(int id) {
        int size = gridView.getAdapter().getCount();
        // Ids outside [0, item count) are ignored; with 12 items, ids 0 to 11 shake and 12 does
        // nothing.
        if (id < 0 || id >= size) {
            return;
        }
        GLView item = gridView.getItemView(id);
        AnimationSet animationSet = new AnimationSet(false);
        ShakeAnim animation = new ShakeAnim(35, -30);
        animation.setDuration(300);
        animationSet.setInterpolator(InterpolatorFactory.getInterpolator(3,
                2));
        animationSet.setFillBefore(false);
        animationSet.addAnimation(animation);
        item.startAnimation(animationSet);
    }

    public boolean isBusy() {
        return busy;
    }

    public void refreshWorkspaceLayout() {
        gridView.refreshLayout();
    }

    public void setDrawerStyleEnabled(boolean drawerStyleEnabled) {
        this.drawerStyleEnabled = drawerStyleEnabled;
    }

    public boolean isDrawerStyleEnabled() {
        return drawerStyleEnabled;
    }

    public void onFolderOpened(UserFolderDialog folder) {
        gridView.onFolderOpened(folder);
        // Every visible item's running animation is cleared, for example one started by shakeItem,
        // once the folder has opened.
        ArrayList<GLView> allChild = gridView.getItemViews();
        for(GLView view : allChild) {
            if (view != null) {
                view.clearAnimation();
            }
        }
    }
}
