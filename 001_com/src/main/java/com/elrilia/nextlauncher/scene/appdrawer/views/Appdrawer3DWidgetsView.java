/*
 * Builds the app drawer's page of addable widgets inside a 3D GL scene and lets a widget be
 * dragged out of it. loadItems fills mItems with entries for each widget layout from the plugin
 * loader, the display plugins and the sized plugins, and then, if enabled, for each installed
 * system provider. startLoading runs that work on a WidgetLoadThread, and a change notice from
 * AppChangeMonitor schedules a delayed reload. The depth set by setZOffset drives drawing, the
 * show and hide animation, the bottom padding worked out in onSizeChanged and the depth a drag
 * starts at. Scrolling in the grid is passed on to the drawer's dock indicator, and a page picked
 * on that indicator scrolls the grid back.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Transformation3D;
import com.go.gl.animation.Translate3DAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.math3d.Plane;
import com.go.gl.math3d.Ray;
import com.go.gl.math3d.Vector;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.util.Ray1;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLDragListener;
import com.go.gl.widget.GLDragView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.indicator.IndicatorListener;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.log.AppChangeMonitor;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.appdrawer.log.DrawerListener;
import com.elrilia.nextlauncher.gowidget.GoWidgetDataManager;
import com.elrilia.nextlauncher.gowidget.GoWidgetLayoutInfo;
import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;
import com.elrilia.nextlauncher.gowidget.GoWidgetSourceInfo;
import com.elrilia.nextlauncher.gowidget.WidgetItem;
import com.elrilia.nextlauncher.gowidget.loader.GoWidgetListLoader;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;
import com.elrilia.nextlauncher.scene.appdrawer.DrawableCache;
import com.elrilia.nextlauncher.scene.appdrawer.item.AppDrawerItem;
import com.elrilia.util.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Appdrawer3DWidgetsView extends GLFrameLayout implements GLDragListener, IndicatorListener, DrawerListener {
	/**
	 * Shared by every instance. It is cleared and refilled on each drag and then handed to the
	 * drag view, so a later drag overwrites the transform given out before.
	 */
	public static Transformation3D dragTransform = new Transformation3D();
	public static final Point tempPoint = new Point();
	/**
	 * Last bottom padding computed in onSizeChanged, readable without an instance.
	 */
	public static int paddingBottom = 0;
	public static float scale = 1.0f;
	public static final Transformation3D tempTransform = new Transformation3D();
	public static final int[] tempLocation = new int[2];
	/**
	 * Depth a widget drag starts at. setZOffset sets it to -mZOffset, and startWidgetDrag replaces
	 * it with the z of the mapped view origin.
	 */
	public static float dragZ = 0.0f;

	protected WeakReference mActivityRef;
	/**
	 * Copy of the latest touch event, null after up or cancel. startWidgetDrag replays it into the
	 * drag view so the drag picks up the finger already on the screen.
	 */
	private MotionEvent mLastEvent;
	Appdrawer3DWidgetsGridView mGridView;
	/**
	 * AppDrawerItem entries rebuilt by loadItems.
	 */
	List mItems = new ArrayList();
	/**
	 * Plugin count from the last loader pass, -1 until addWidgetsFromList has received a list.
	 */
	private int mWidgetCount = -1;
	private boolean mCycleEnabled = true;
	/**
	 * Canvas matrix captured in the last dispatchDraw, including the depth push; startWidgetDrag
	 * builds the drag transform from it.
	 */
	private Transformation3D mViewTransform = new Transformation3D();
	float[] mTouchPoint = new float[2];
	Ray1 mHitRay = new Ray1();
	Ray1 mTouchRay = new Ray1();
	private boolean mDragging = false;
	private Transformation3D mTranslateTransform = new Transformation3D();
	private float[] mOriginVector = new float[] { 0.0f, 0.0f, 0.0f };
	private final float[] mTempMatrix = new float[4];
	private float mZOffset;
	/**
	 * Set by startLoading; while it is true, another startLoading call starts no new thread.
	 */
	boolean mLoading = false;
	private Transformation3D mBaseTransform;
	private float[] mOriginPos = new float[3];
	private Appdrawer3D mAppdrawer;
	private boolean mUseDepth;
	private boolean mLocked;
	private long mSessionId;
	/**
	 * True while a reload posted by onChanged is pending; further change notices are dropped while
	 * it is set.
	 */
	boolean mPostScheduled = false;
	private AppChangeMonitor mController;
	/**
	 * Set by cleanup, after which loadItems returns at once.
	 */
	private boolean mCleanedUp = false;
	
	public Appdrawer3DWidgetsView(Context context, AttributeSet attrs) {

		super(context, attrs);
		
		AppDrawerLog.debug(getClass(), "new", "context, attrs");
		

		// Made here, and made again in onAttachedToWindow after a detach has released it.
		mController = new AppChangeMonitor(context, this);

		mGridView = new Appdrawer3DWidgetsGridView(context);
		mGridView.setCycleMode(true);
		mGridView.setIndicatorListener(this);
		addView(this.mGridView);

		mGridView.setOnClickListener(new WidgetClickListener(this));
		mGridView.setOnLongClickListener(new WidgetLongClickListener(this));
	}
	
	final boolean isAvailable() {
		return true;

	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view that was detached and attached again gets a fresh monitor, because
		// onDetachedFromWindow releases the old one and sets it to null.
		if (mController == null) {
			mController = new AppChangeMonitor(mContext, this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {

		if (mController != null) {
			mController.release();
			mController = null;
		}
		
		DrawableCache.getInstance(mContext).clearCache();
		
		super.onDetachedFromWindow();
	}
	
	public void setSessionId(long id) {
		this.mSessionId = id;
	}
	
	public void setActivityRef(WeakReference activityRef) {
		this.mActivityRef = activityRef;
		// The referent must still be alive and must be a LauncherHost. Layer 306 is cast to the
		// drawer, whose dock onSizeChanged reads, so this call must come before the first size
		// change.
		this.mAppdrawer = ((Appdrawer3D) ((LauncherHost) this.mActivityRef
				.get()).getLayer(306));
	}

	public void setLocked(boolean lock) {

		this.mLocked = lock;
	}

	public boolean isLocked() {

		return this.mLocked;
	}

	public void loadItems(Context context) {
		if(mCleanedUp ) return;
		// Existing entries are dropped, so a reload replaces the list instead of appending to it.
		boolean load = mItems.size() == 0;
		if (!load) {
			mItems.clear();
		}
		// addGroupedWidgets first adds the loader's list and then the display plugins. Those
		// layouts therefore come before the sized ones and the system widgets.
		addGroupedWidgets(context);
		addSizedWidgets(context);
		if (DeviceInfo.showSystemWidgets) {
			addInstalledWidgets(context);
		}
	}

	public void addInstalledWidgets(Context context) {

		List<AppWidgetProviderInfo> installedWidgets = AppWidgetManager.getInstance(context)
				.getInstalledProviders();
		for (AppWidgetProviderInfo widget : installedWidgets) {

			AppDrawerItem item = new AppDrawerItem(context, widget.label);

			// Uses the preview image where the device supports it; otherwise the icon is used for
			// both images.
			if (DeviceInfo.supportsPreviewImage) {

				item.setPlacement(widget.previewImage, widget.icon,
						widget.provider);
			} else {

				item.setPlacement(widget.icon, widget.icon, widget.provider);
			}

			WidgetItem widgetItem = new WidgetItem();

			// Type 0 marks a system provider. Plugin layouts use 1 and sized layouts use 2.
			widgetItem.itemType = 0;

			widgetItem.providerInfo = widget;

			item.setWidgetInfo(widgetItem);

			mItems.add(item);
		}
	}
	
	private void addWidgetsFromList(Context context) {
		GoWidgetListLoader loader = new GoWidgetListLoader(LauncherApplication.getContext());
		ArrayList<GoWidgetPluginInfo> plugins = loader.load(true, null);
		if (plugins != null) {
			// Iterates over a copy, so changes to the loader's list during the loop do not affect
			// it.
			for (GoWidgetPluginInfo info : new ArrayList<GoWidgetPluginInfo>(
					plugins)) {
				for (GoWidgetLayoutInfo layout : (ArrayList<GoWidgetLayoutInfo>) LauncherApplication
						.getLauncherScreen().getGoWidgetManager().getLayouts(info)) {
					AppDrawerItem item = new AppDrawerItem(context,
							layout.displayName);
					item.setPlacement(layout.layoutId, 0,
							info.providerInfo.provider);

					WidgetItem widgetItem = new WidgetItem();
					widgetItem.layoutInfo = layout;
					widgetItem.pluginInfo = info;
					widgetItem.itemType = 1;
					item.setWidgetInfo(widgetItem);
					mItems.add(item);
				}

			}
			// Records how many plugins the loader returned. Entries are added per layout, so
			// mItems can hold a different number of entries.
			if (plugins != null	&& mWidgetCount != plugins.size()) {
					mWidgetCount = plugins.size();
			}
		}
		
	}

	public void addGroupedWidgets(Context context) {
		addWidgetsFromList(context);
		ArrayList<GoWidgetPluginInfo> listDis = LauncherApplication.getLauncherScreen().getGoWidgetManager().getDisplayPlugins();
		for (GoWidgetPluginInfo info : new ArrayList<GoWidgetPluginInfo>(
				listDis)) {
			for (GoWidgetLayoutInfo layout : (ArrayList<GoWidgetLayoutInfo>) LauncherApplication
					.getLauncherScreen().getGoWidgetManager().getLayouts(info)) {

				AppDrawerItem item = new AppDrawerItem(context,
						layout.displayName);

				item.setPlacement(layout.layoutId, 0, info.providerInfo.provider);

				WidgetItem widgetItem = new WidgetItem();

				widgetItem.layoutInfo = layout;

				widgetItem.pluginInfo = info;

				widgetItem.itemType = 1;

				item.setWidgetInfo(widgetItem);
				
				mItems.add(item);
			}
		}
	}

	public void addSizedWidgets(Context context) {
		ArrayList<GoWidgetPluginInfo> plugins = LauncherApplication.getLauncherScreen().getGoWidgetManager()
				.getSizedPlugins();
		for (GoWidgetPluginInfo info : new ArrayList<GoWidgetPluginInfo>(
				plugins)) {
			for (GoWidgetLayoutInfo layout : (ArrayList<GoWidgetLayoutInfo>) LauncherApplication
					.getLauncherScreen().getGoWidgetManager().getLayouts(info, false)) {

				// Label followed by rows and columns. For example, label Clock with spanY 2 and
				// spanX 4 gives "Clock (2 x 4)".
				String display = info.providerInfo.label + " (" + layout.spanY
						+ " x " + layout.spanX + ")";
				// Each data source for the package and preview type gets its own entry. When there
				// is none, a single entry with no source is added in the else branch.
				List<GoWidgetSourceInfo> sources = GoWidgetDataManager.getInstance(
						getApplicationContext()).getSources(info.packageName,
						layout.previewType);
				if (sources != null && sources.size() > 0) {
					for (GoWidgetSourceInfo source : sources) {
						AppDrawerItem item = new AppDrawerItem(context, display);

						item.setPlacement(layout.layoutId, 0,
								info.providerInfo.provider);

						WidgetItem widgetItem = new WidgetItem();

						widgetItem.layoutInfo = layout;

						widgetItem.pluginInfo = info;

						widgetItem.itemType = 2;

						widgetItem.sourceInfo = source;

						item.setWidgetInfo(widgetItem);
						mItems.add(item);

					}
				} else {
					AppDrawerItem item = new AppDrawerItem(context, display);
					item.setPlacement(layout.layoutId, 0,
							info.providerInfo.provider);
					WidgetItem widgetItem = new WidgetItem();
					widgetItem.layoutInfo = layout;
					widgetItem.pluginInfo = info;
					widgetItem.itemType = 2;
					item.setWidgetInfo(widgetItem);
					mItems.add(item);

				}
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setBaseTransform(Transformation3D transform) {
		this.mBaseTransform = transform;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Casts a ray from the camera toward (w/2, -(h - dockHeight), 0) and meets it with the
		// plane at depth -mZOffset. The padding is h plus the hit point's y, less the y of the
		// origin under the base transform pushed back by mZOffset. For example, h 1000, hit y -900
		// and origin y 20 give 80. setActivityRef and setBaseTransform must be called first.
		int dockHeight = mAppdrawer.dock.getDockHeight();
		GLContentView contentView = getGLRootView();
		float[] pos = new float[3];
		contentView.getCameraWorldPosition(pos);
		int d = h - dockHeight;
		Ray r = new Ray(new com.go.gl.math3d.Point(pos[0], pos[1], pos[2]),
				new com.go.gl.math3d.Point(w / 2, -d, 0.0f));
		Plane plane = new Plane(new com.go.gl.math3d.Point(0.0f, 0.0f, -this.mZOffset),
				new Vector(0.0f, 0.0f, 1.0f));
		r.startCast();
		plane.intersect(r);

		com.go.gl.math3d.Point hp = new com.go.gl.math3d.Point();

		int widthOriginPadding = (int) ((h) - -r.getHitPoint().y);
		Transformation3D camera = new Transformation3D();

		camera.set(this.mBaseTransform);
		Transformation3D translate = new Transformation3D();

		translate.clear().setTranslate(0, 0, -this.mZOffset);
		camera.compose(translate);

		camera.mapOrigin(this.mOriginPos, 0);

		widthOriginPadding = (int) (widthOriginPadding - this.mOriginPos[1]);

		setPadding(0, 0, 0, widthOriginPadding);

		paddingBottom = widthOriginPadding;

		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void startLoading() {
		// Only one load thread starts until mLoading is cleared.
		if (!mLoading ) {
			mLoading = true;
			WidgetLoadThread t = new WidgetLoadThread(this);
			t.start();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		boolean useDepth = canvas.isDepthEnabled();

		// Depth is turned on read-only just for this draw, and only when the canvas had it off. It
		// is turned off again afterwards and the depth mask is set back to true.
		if (this.mUseDepth && !useDepth) {
			canvas.setDepthEnable(true);
			canvas.setDepthMask(false);
		}

		// The three translations come down to a single push of -mZOffset along z. The matrix is
		// read after them, so mViewTransform includes that depth.
		canvas.translate(this.mWidth / 2, this.mHeight / 2);

		canvas.translate(0, 0, -this.mZOffset);

		canvas.translate(-this.mWidth / 2, -this.mHeight / 2);

		// Kept for startWidgetDrag, which composes the widget's window position onto this matrix.
		canvas.getMatrix(this.mViewTransform.getMatrix(), 0);

		super.dispatchDraw(canvas);

		if (this.mUseDepth && !useDepth) {
			canvas.setDepthMask(true);
			canvas.setDepthEnable(false);
		}
	}

	void startWidgetDrag(GLView view) {
		this.mDragging = true;

		GLDragView dragView = ((LauncherHost) this.mActivityRef.get())
				.getDragView();

		// The widget is hidden so that only the drag view's copy shows during the drag.
		GLView widgetView = view.findViewById(R.id.appdrawer_widgetview);

		widgetView.setVisibility(GLView.INVISIBLE);
		int[] location = tempLocation;
		widgetView.getLocationInWindow(location);
		Transformation3D current = dragTransform.clear();
		current.set(this.mViewTransform);
		Transformation3D temp = this.mTranslateTransform.clear();
		// The widget's window position, shifted by the horizontal scroll, is applied after the
		// saved view matrix.
		temp.setTranslate(location[0] + getScrollX(), location[1]);
		current.compose(temp);

		dragView.startDrag(this, widgetView, current,
				((AppDrawerItem) view.getTag()).getWidgetInfo());

		((LauncherHost) this.mActivityRef.get()).showLayer(1, true, null);

		this.mOriginVector[0] = 0.0f;
		this.mOriginVector[1] = 0.0f;
		this.mOriginVector[2] = 0.0f;
		// Maps the zero vector through the view matrix; its z becomes the shared drag depth.
		this.mViewTransform
				.mapVector(this.mOriginVector, 0, this.mOriginVector, 0, 1);

		dragZ = this.mOriginVector[2];

		// mLastEvent is null once the finger has lifted or the gesture was cancelled, so a drag
		// has to start while a gesture is still running, as a long click does.
		dragView.dispatchTouchEvent(this.mLastEvent);
		dragView.forceFindTarget();
	}

	public void setZOffset(float zOffset) {
		this.mZOffset = zOffset;
		dragZ = -this.mZOffset;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// obtain makes a copy, because the framework may reuse the event it passes in once
		// dispatch is done.
		this.mLastEvent = MotionEvent.obtain(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			this.mLastEvent = null;
			break;
		}

		return super.dispatchTouchEvent(event);
	}

	public void animateShow(boolean appear) {
		requestLayout();
		AnimationSet as = new AnimationSet(false);
		AlphaAnimation alpha;
		Translate3DAnimation trans;
		if (appear) {

			// When appearing, depth moves from -mZOffset/4 to 0; when hiding, it moves back. With
			// mZOffset 400 that range is -100 to 0. Alpha fades over the same 500 ms.
			trans = new Translate3DAnimation(0.0F, 0.0F, 0.0F, 0.0F,
					-this.mZOffset / 4.0f, 0.0f);

			alpha = new AlphaAnimation(0.0F, 1.0F);
		} else {

			trans = new Translate3DAnimation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
					-this.mZOffset / 4.0f);

			alpha = new AlphaAnimation(1.0F, 0.0F);
		}
		trans.setDuration(500);
		trans.setInterpolator(InterpolatorFactory.getInterpolator(2));
		// Neither animation keeps its end state once it finishes.
		trans.setFillAfter(false);
		alpha.setDuration(500);
		alpha.setFillAfter(false);
		as.addAnimation(trans);
		as.addAnimation(alpha);
		this.setHasPixelOverlayed(false);
		this.startAnimation(as);
		as.setAnimationListener(new WidgetsVisibilityListener(this, appear));
	}

	public void setUseDepth(boolean useDepth) {
		this.mUseDepth = useDepth;
	}

	public boolean canHandleScroll(boolean horizontal, boolean vertical) {
		return false;
	}

	@Override
	public void onDragStart(GLDragView dragView) {
	}

	@Override
	public void onDragEnd(GLDragView dragView) {
		this.mDragging = false;
	}

	@Override
	public int onCheckTouch(GLDragView dragView, float orgx, float orgy, Ray r) {
		// Returns 0 while locked and 1 otherwise.
		return this.mLocked ? 0
				: 1;
	}

	@Override
	public boolean onDragMove(GLDragView dragView, float x, float y, Ray ray) {
		return true;
	}

	@Override
	public void onDragEnter(GLDragView dragView) {

	}

	@Override
	public void onDragExit(GLDragView dragView) {

	}

	@Override
	public long onDragHover(GLDragView dragview, float x, float y, Ray ray) {
		return 0;
	}

	@Override
	public boolean onDrawDraggedView(GLDragView glDragView, GLCanvas glCanvas,
			GLView glView,
			Transformation3D transformation3D) {
		return false;
	}

	@Override
	public boolean onDropTo(GLDragView dragview, float x, float y, Ray ray,
			GLDragListener source) {
		return false;
	}

	@Override
	public boolean onDropFrom(GLDragView dragview, float x, float y, Ray ray,
			GLDragListener target, boolean accepted) {
		// Passes the target's accept result straight back.
		return accepted;
	}

	public int getScrollerScreenCount(){
		ScreenScroller scroller = mGridView.getScreenScroller();
		return scroller.getScreenCount();
	}
	public void onIndicatorChanged(int offset, int cycleOffset) {
		mAppdrawer.setDockIndicatorOffset(offset, cycleOffset);
	}

	private void updateIndicator() {
		ScreenScroller scroller = mGridView.getScreenScroller();
		if (this.mCycleEnabled) {
			// The second argument is the gap between the scroller's plain and cyclic indicator
			// offsets.
			int dockPosition = scroller.getIndicatorOffset();
			int cyclePosition = scroller.getIndicatorCycleOffset();

			mAppdrawer.moveDockItem(dockPosition, dockPosition - cyclePosition);
		} else {
			int dockPosition = scroller.getIndicatorOffset();
			mAppdrawer.hideDockLayer(dockPosition);
		}

	}

	public void onScrollChanged(int duration) {
		updateIndicator();
	}

	/**
	 * A page picked on the dock's indicator is scrolled to.
	 */
	@Override
	public void onIndexSelected(int index) {
		mGridView.getScreenScroller().gotoScreen(index, 300, true);
	}

	@Override
	public void onIndexDeselected(int index) {
		// Leaving a page on the indicator changes nothing until another one is picked.
	}

	@Override
	public void onOffsetChanged(float offset) {
		updateIndicator();
	}

	@Override
	public void onUpdate() {
		updateIndicator();
	}
	
	@Override
	public void onChanged() {
		// Change notices that arrive while a reload is pending collapse into one reload, posted
		// after 1000 ms.
		if(mPostScheduled) return;
		mPostScheduled = true;
		postDelayed(new ReloadRunnable(this),1000L);
	}
	@Override
	public void cleanup() {
		// Blocks later loadItems calls before the base cleanup runs.
		mCleanedUp   = true;
		super.cleanup();
	}
	
	public boolean isDragging() {
		return mDragging;
	}

	public boolean isLoading() {
		return mLoading;
	}

	/**
	 * Back is taken while a widget is being dragged, so the drag ends first.
	 */
	public boolean handleBackKey(boolean animate, boolean exit) {
		return mDragging;
	}

	public void setContentVisible(boolean visible) {
		mGridView.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public int getScreenCount() {
		return mGridView.getPageCount();
	}
	Handler mHandler = new WidgetsMessageHandler(this);
	
	public void resetGrid() {
		if(mGridView!=null){
			// Only the grid is reset; mItems is kept.
			mGridView.reset();
		}
		
	}
}
