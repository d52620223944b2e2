/*
 * Shows a trash-can drop zone at the top of the screen while an item is dragged from the workspace
 * or dock, and animates items dropped on it into the can. A drag start or message 1117 calls
 * showZone, which slides the zone in and gives its screen rectangle to the drag controller as an
 * exclude area. onDrop starts a removal animation and raises pendingDrops, and onDragEnd or
 * message 1118 hides the zone only while that count is zero. showZone moves state from hidded or
 * hidding to entering, and hideZone moves it from entering or entered to hidding. When the
 * direction changes mid-slide, the running animation is reversed instead of restarted. useCmMode,
 * chosen per drag, switches between the newZoneView arrow layout and the oldZoneView trashcan with
 * its sliding delta marker.
 */
package com.elrilia.nextlauncher.deletezone;

import com.elrilia.util.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.RotateAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.interpolator.DampingInterpolator;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.elrilia.config.ReferralConfig;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.dock.Dock;
import com.elrilia.nextlauncher.drag.DragController;
import com.elrilia.nextlauncher.drag.DragListener;
import com.elrilia.nextlauncher.drag.DropListener;
import com.elrilia.nextlauncher.drag.DragLocation;
import com.elrilia.nextlauncher.drag.DragTarget;
import com.elrilia.nextlauncher.drag.DragSource;
import com.elrilia.nextlauncher.drag.DragView;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.IconLoader;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.multiselect.MultiSelectManager;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.skin.TrashcanSkin;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.nextlauncher.workspace.Workspace;

public class DeleteZone extends GLRelativeLayout implements AnimationListener, LayerCallback, DragListener, DropListener {
	/**
	 * Drop alignment value stored by setDragPosition and returned by getDragPosition; it starts at
	 * 8.
	 */
	private int zoneAlign = 8;
	DragController dragController;
	Animation showAnimation;
	private Animation hideAnimation;
	private TrashcanView trashcanView;
	private GLImageView trashcanDelta;
	/**
	 * Visibility state that showZone and hideZone check before acting, so a repeated show while
	 * entering does nothing.
	 */
	TrashcanState state = TrashcanState.hidded;

	/**
	 * Container that the DeleteAnimView copies of dropped views are attached to; createSlot
	 * inserts slots just before it.
	 */
	DeleteZoneClipContainer clipContainer;

	/**
	 * Screen position of this zone, filled by showZone; startRemoveAnimation reads location[1] as
	 * the zone top when computing dropOffset.
	 */
	private final int[] location = new int[2];
	private final RectF zoneRect = new RectF();

	/**
	 * Count of removal animations started by onDrop; hiding is skipped while it is above zero.
	 */
	int pendingDrops = 0;

	private Object dragInfo;

	/**
	 * View of the item last dropped here; onDragExit skips its highlight reset and delta move when
	 * the exiting drag view is this one, then clears it.
	 */
	private GLView draggedView = null;

	/**
	 * 显示区域对应的上下边界值
	 */
	private int slideEndY;
	private int slideStartY;

	/**
	 * A third of the screen width, computed once when the class loads; it caps the arrow shift,
	 * e.g. a 1080 px wide screen gives 360.
	 */
	private static final int slideDistance = LauncherApplication.getScreenWidth() / 3;

	boolean useCmMode = false;

	private GLRelativeLayout newZoneView;

	private GLRelativeLayout oldZoneView;

	CMTrashcanView cmTrashcan;

	private boolean wasInside = false;

	/**
	 * Rectangle from cmTrashcan's root position to the right screen edge, as tall as the can plus
	 * its open offset; a point inside it keeps the lid closed.
	 */
	private RectF hitArea = new RectF();

	/**
	 * Last angle from computeAngle, which the message handlers pass to setArrowRotation.
	 */
	private float rotationDegrees = 0;

	boolean hideFinished = false;

	/**
	 * Linear timing is used when the show animation is reversed; the damping one gives the bounce
	 * when showing from hidden.
	 */
	LinearInterpolator linearInterpolator = new LinearInterpolator();
	private DampingInterpolator dampingInterpolator = new DampingInterpolator(3, 0.1f);

	/**
	 * Start and end Y of the cached showAnimation; a change in either makes initShowAnimation
	 * rebuild it.
	 */
	private int lastShowY;
	private int lastShowX;
	/**
	 * dragStartPoint is the arrow origin in the useCmMode layout (x from cmTrashcan's root
	 * position, y forced to 0) and also the end point of buildRemoveAnimation.
	 */
	private int[] dragStartPoint = new int[2];
	private int[] dragPoint = new int[2];
	/**
	 * Start offset of the removal translation: drop x minus half the view width, and drop y
	 * relative to the zone top.
	 */
	private int[] dropOffset = new int[2];

	public DeleteZone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * Only this constructor registers the zone as a LauncherApplication handler; the
	 * three-argument one does not.
	 */
	public DeleteZone(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		LauncherApplication.registerHandler(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		trashcanView = (TrashcanView)findViewById(R.id.trashcan);
		trashcanDelta = (GLImageView)findViewById(R.id.trashcan_delta);
		clipContainer = (DeleteZoneClipContainer)findViewById(R.id.trashcan_clip_container);

		newZoneView = (GLRelativeLayout)findViewById(R.id.new_deletezone);
		oldZoneView = (GLRelativeLayout)findViewById(R.id.old_deletezone);
		cmTrashcan = (CMTrashcanView)findViewById(R.id.delete_view);
		// Outside debug builds the new layout is torn down and removed, leaving cmTrashcan and
		// newZoneView null so only the old trashcan layout remains.
		if(!FeatureFlags.debug){
			newZoneView.cleanup();
			removeView(newZoneView);
			

			cmTrashcan = null;	
			newZoneView = null;
		}
		refreshTheme();

	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Draws children in index order and skips invisible ones. A child whose tag is an Integer
		// (the slots from createSlot) is shifted so its horizontal center sits at that x and
		// lowered by half the trashcan height; e.g. tag 300 and width 80 give offsetX 260. The
		// shift is undone after each child so later children draw unshifted.
		int N = getChildCount();
		for (int i = 0; i < N; i++) {
			GLView c = getChildAt(i);
			int offsetX = 0;
			if (c.isVisible()) {
				Object tag = c.getTag();
				if (tag != null && tag instanceof Integer) {
					offsetX = ((Integer)tag).intValue() - c.getWidth() / 2;
				}
				// A computed offset of exactly 0 also skips the vertical shift.
				if (offsetX != 0) {
					canvas.translate(offsetX, trashcanView.getHeight() / 2);
				}
				drawChild(canvas, c, getDrawingTime());
				if (offsetX != 0) {
					canvas.translate(-offsetX, -trashcanView.getHeight() / 2);
				}
			}
		}

	}

	/**
	 * 开始移除View的Animation
	 * @param target
	 * @param x
	 * @param y
	 * @param xOffset
	 * @param yOffset
	 * @param dragView
	 * @param dragInfo
	 * @param loc
	 */
	private void startRemoveAnimation(DragTarget target, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo, DragLocation loc) {
		dragController.skipRestoreVisibility();
		// pendingDrops rises before the animation starts; onDragEnd and message 1118 hide the
		// zone only while it is zero.
		pendingDrops++;
		draggedView = dragView.getView();
		// x is taken from the drop point, and y is made relative to the zone top recorded the last
		// time showZone ran.
		dropOffset[0] = x - dragView.getView().getWidth() / 2;
		dropOffset[1] = y - location[1];

		// A DeleteAnimView for the dropped view is attached to the clip container at (0, 0);
		// buildRemoveAnimation then moves it from dropOffset toward dragStartPoint.
		DeleteAnimView deleteAnimView = new DeleteAnimView(mContext, dragView.getView(), clipContainer);
		deleteAnimView.attachAt(0, 0);
		clipContainer.setVisible(true);
		deleteAnimView.startAnimation(buildRemoveAnimation(deleteAnimView, dragView, dragInfo,
			x - xOffset, y - yOffset));
	}

	private void startCmRemoveAnimation(DragTarget target, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo, DragLocation loc) {
		dragController.skipRestoreVisibility();
		pendingDrops++;
		draggedView = dragView.getView();

		// Clears the highlight that onDragEnd set in this layout.
		trashcanView.setHighlight(false);

		// Background slot placed under the clip container and centered by dispatchDraw at the drop
		// x minus the drag offset; the anim view keeps it as its tag for animateIconScale.
		GLView slot = createSlot(x - xOffset);

		/*
		 * Keep the clip container's top at half of the trashcan view's height,
		 * otherwise the clip rect does not match the trashcan.
		 */
		if(clipContainer.getTop() != (trashcanView.getHeight() / 2)){
			LayoutParams lp = (LayoutParams)clipContainer.getLayoutParams();
			lp.topMargin = trashcanView.getHeight() / 2;
			clipContainer.setLayoutParams(lp);
		}

		DeleteAnimView deleteAnimView = new DeleteAnimView(mContext, dragView.getView(), clipContainer);
		deleteAnimView.attachAt(0, 0);
		deleteAnimView.setTag(slot);
		clipContainer.setVisible(true);
		// The delta marker stays hidden during the removal.
		trashcanDelta.setVisibility(GLView.INVISIBLE);
		deleteAnimView.startAnimation(buildCmRemoveAnimation(deleteAnimView, dragView, dragInfo,
			x - xOffset, y - yOffset));
	}

	@Override
	public boolean onDrop(DragTarget target, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo,
						  DragLocation loc) {

		// Every drop is accepted. After the removal animation starts, a stats key is chosen by the
		// target's class and the item type, and any other combination reports nothing; e.g. a type
		// 6 item from the Workspace reports scr_030 when the multi-select manager holds folders,
		// otherwise scr_023.
		if(useCmMode){
			startRemoveAnimation(target, x, y, xOffset, yOffset, dragView, dragInfo, loc);
		} else {
			startCmRemoveAnimation(target, x, y, xOffset, yOffset, dragView, dragInfo, loc);
		}

		if (dragInfo instanceof ItemInfo) {
			int type = ((ItemInfo)dragInfo).itemType;
			String key = null;
			if (target instanceof Workspace) {
				if (type == 1) {
					key = "scr_013";
				} else if (type == 6) {
					MultiSelectManager msm = MultiSelectManager.getInstance();
					if (msm.hasFolders()) {
						key = "scr_030";
					} else {
						key = "scr_023";
					}
				} else if (type == 2) {
					key = "scr_042";
				} else if (type == 4) {
					key = "scr_045";
				}
			} else if (target instanceof Dock) {
				if (type == 1) {
					key = "scr_053";
				} else if (type == 2) {
					key = "scr_060";
				}
			}
			if (key != null) {
				StatsReporter.report(getApplicationContext(), key, null);
			}
		}
		return true;
	}


	private GLView createSlot(int startX) {
		// Builds a view with the skin's animation background and tags it with startX for
		// dispatchDraw. It is inserted at the clip container's index so it is drawn before that
		// container.
		GLView slot = new GLView(mContext);
		slot.setBackgroundDrawable(IconThemeManager.getInstance().sceneController.iconSource.workspace.getAnimBg()
			.getDrawable());
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot.setTag(startX);
		addView(slot, indexOfChild(clipContainer), params);
		return slot;
	}

	@Override
	public void onDragEnd(DragTarget target, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		// In the old layout, the end of a drag over the zone highlights both trashcan and drag
		// view; onDragExit and startCmRemoveAnimation clear it.
		if(!useCmMode){
			trashcanView.setHighlight(true);
			dragView.setHighlight(true);
		}

	}

	@Override
	public void onDragEnter(DragTarget target, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
	}

	@Override
	public boolean canAccept(DragTarget target, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		// Every item is accepted, whatever its type or position.
		return true;
	}

	@Override
	public void onDragExit(DragTarget target, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		if (draggedView != dragView.getView()) {
			moveDeltaTo(x - xOffset, 0);
			trashcanView.setHighlight(false);
			dragView.setHighlight(false);
		}
		draggedView = null;
	}

	@Override
	public void onDragMove(DragTarget target, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
	}

	@Override
	public void setDragPosition(int align) {
		zoneAlign = align;		
	}

	@Override
	public int getDragPosition() {
		return zoneAlign;
	}

	/**
	 * 拖动图标
	 */
	@Override
	public void onDragStarted(DragSource target, Object dragObject, int dragAction) {
		// Only drags from the Workspace or Dock with a non-null object show the zone. useCmMode is
		// fixed here for the whole drag. In that mode dragPoint gets cmTrashcan's root position,
		// the arrow starts at its x with y 0, and hitArea spans from there to the right screen
		// edge. Otherwise the delta is centered under the dragged view, adjusted by half the frame
		// view's offset.
		if (dragObject != null && (target instanceof Workspace || target instanceof Dock)) {
			GLView dragView = dragController.getCurrentView();
			useCmMode = LauncherHelper.isViewAttached(getApplicationContext(), dragView);
			if(useCmMode) {
				wasInside = true;

				cmTrashcan.getLoactionInGLViewRoot(dragPoint);
				dragStartPoint[0] = dragPoint[0];
				dragStartPoint[1] = 0;
				hitArea.set(dragPoint[0], dragPoint[1], LauncherApplication.getScreenWidth(), dragPoint[1] + cmTrashcan.getHeight()
						+ CMTrashcanView.openOffset);
				cmTrashcan.fillLocation(dragStartPoint);
			} else {
				int cx = dragView.getLeft() + dragView.getWidth() / 2;
				LauncherHost host = LauncherApplication.getLauncherHost();
				 if (host != null && host.getFrameView() != null) {
					 cx += host.getFrameView().getOffset() * 0.5f;
				}
				moveDeltaTo(cx, 0);
			}
			showZone(dragObject);
		}
	}

	@Override
	public void onDragEnd() {
		// The zone stays up while removal animations are pending.
		if (pendingDrops == 0) {
			hideZone(false);
		}
	}

	public void setDragController(DragController db) {
		dragController = db;
	}

	/**
	 * Actually show the DeleteZone.
	 * 
	 * @param dragObject 被拖动的ItemInfo对象
	 */
	private void showZone(Object dragObject) {
		// Stores the dragged object for handleDuplayShortcut. From hidded, it makes the layer
		// visible, records the screen rectangle as the exclude area, starts the slide-in and sends
		// messages 1120 and 205. From hidding, it reverses the running slide. In entering or
		// entered it only stores the object.
		dragInfo = dragObject;
		if(useCmMode) {
			if (state == TrashcanState.hidded) {
				newZoneView.setVisibility(GLView.VISIBLE);
				oldZoneView.setVisibility(GLView.INVISIBLE);
				setVisibility(GLView.VISIBLE);
				hideFinished = false;
				state = TrashcanState.entering;
				cmTrashcan.setState(state);
				cmTrashcan.setArrowShift(slideDistance);
				cmTrashcan.setEffectVisible(false);

				initShowAnimation();

				final int[] location = this.location;
				getLocationOnScreen(location);
				zoneRect.set(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
				dragController.setExcludeArea(zoneRect);

				// Reverse the animation instead of restarting it if it is the current one
				Animation a = getAnimation();
				if (a != null && a == showAnimation) {
					showAnimation.setInterpolator(dampingInterpolator);
					showAnimation.reverse(this);
				} else {
					showAnimation.setInterpolator(dampingInterpolator);
					startAnimation(showAnimation);
				}
				LauncherApplication.sendMessage(1, this, 1120, 0, new Object[] {null});
				LauncherApplication.sendMessage(-1, this, 205, 0, new Object[] {true});
			} else if (state == TrashcanState.hidding) {
				if(showAnimation == null){
					initShowAnimation();
				}
				// A reversal out of hiding uses linear timing rather than the damping bounce.
				showAnimation.setInterpolator(linearInterpolator);
				showAnimation.reverse(this);
				state = TrashcanState.entering;
				cmTrashcan.setState(state);
			}

		}else {
			if (state == TrashcanState.hidded) {
				if (newZoneView != null) {
					newZoneView.setVisibility(GLView.INVISIBLE);
				}
				oldZoneView.setVisibility(GLView.VISIBLE);
				setVisibility(GLView.VISIBLE);				
				trashcanDelta.setVisible(true);
				state = TrashcanState.entering;

				// In the old layout hideAnimation also serves as the slide-in: it is played
				// forward to show and reversed to hide.
				initHideAnimation();				

				final int[] location = this.location;
				getLocationOnScreen(location);
				zoneRect.set(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
				dragController.setExcludeArea(zoneRect);

				// Reverse the animation instead of restarting it if it is the current one
				Animation a = getAnimation();
				if (a != null && a == hideAnimation) {
					hideAnimation.reverse(this);				
				} else {
					startAnimation(hideAnimation);
				}
				LauncherApplication.sendMessage(1, this, 1120, 0, new Object[] {null});
				LauncherApplication.sendMessage(-1, this, 205, 0, new Object[] {true});		

			} else if (state == TrashcanState.hidding) {
				if(hideAnimation == null){
					initHideAnimation();
				}	
				hideAnimation.reverse(this);
				state = TrashcanState.entering;
			}

		}
	}

	/**
	 * Actually hide the drop zone
	 */
	void hideZone(boolean showReader) {
		// Acts only from entering or entered, and it clears the exclude area at once, before the
		// slide-out ends. In the useCmMode layout with showReader set, the effect is shown and the
		// reverse is delayed 300 ms through ReverseAnimRunnable.
		if (state == TrashcanState.entered || state == TrashcanState.entering) {

			state = TrashcanState.hidding;
			dragController.setExcludeArea((RectF) null);
			if(useCmMode){

				cmTrashcan.reset();

				if(showReader){
					cmTrashcan.setEffectVisible(true);
					postDelayed(new ReverseAnimRunnable(this), 300);
				}else{
					showAnimation.setInterpolator(linearInterpolator);
					showAnimation.reverse(this);
				}

				cmTrashcan.setState(state);
			} else {
				hideAnimation.reverse(this);
			}

		}
	}

	final void handleDuplayShortcut() {
		// Acts on a dragged ItemInfo. For widgetId -100 it needs a ShortcutInfo whose intent
		// action matches a fixed action string; for widgetId -115 there is no such check. In
		// either case it opens a recommendation link when a fixed package is not installed.
		ItemInfo info = null;
		if (dragInfo != null) {
			if (dragInfo instanceof ItemInfo) {
				info = (ItemInfo)dragInfo;
			}
			if( info.widgetId == -100 ){
				if( info instanceof ShortcutInfo ){

					Intent intent = ((ShortcutInfo)info).intent;
					if( intent != null ){
						String action = intent.getAction();
						if (action != null && action.equals("com.dianxinos.optimizer.duplay.action.DUPLAY") ) {
							if( !AppUtils.isPackageInstalled(getApplicationContext(), "com.dianxinos.optimizer.duplay" ) ){
								IconLoader.openRecommendLink( mContext , ReferralConfig.referralSource , ReferralConfig.referralTag ,
									"http://app.appsflyer.com/com.dianxinos.optimizer.duplay?pid=YOUR_PARTNER_ID");
							}
						}
					}
					
				}
			} else if (info.widgetId == -115) {
				if( !AppUtils.isPackageInstalled(getApplicationContext(), "com.dianxinos.optimizer.duplay" )){
					IconLoader.openRecommendLink( mContext , ReferralConfig.referralSource , ReferralConfig.referralTag ,
						"http://app.appsflyer.com/com.dianxinos.optimizer.duplay?pid=YOUR_PARTNER_ID");
				}
			}
		}
	}

	private void initShowAnimation() {
		// startPos lies above the screen by the status bar, the zone height and half the screen
		// height, and endPos is -statusbarHeight; e.g. status bar 50, height 200 and screen height
		// 1600 give -1050 and -50. The slide also moves in from the right screen edge over 600 ms.
		// It is rebuilt only when either Y changes, while setArrowStart runs on every call.
		int height = newZoneView.getHeight();

		int statusbarHeight = 0;
		LauncherHost host = LauncherApplication.getLauncherHost();
		if (host != null) {
			statusbarHeight = host.getStatusBarHeight();
		}

		int startPos = -statusbarHeight - height - LauncherApplication.getScreenHeight() / 2;

		int endPos = -statusbarHeight;

		cmTrashcan.setArrowStart(LauncherApplication.getScreenWidth(), startPos);
		if(startPos != lastShowY || endPos != lastShowX){
			showAnimation = null;
		}


		if(showAnimation != null){
			return;
		}
		showAnimation = new TranslateAnimation(LauncherApplication.getScreenWidth(),  0, startPos, endPos);
		showAnimation.setInterpolator(dampingInterpolator);
		showAnimation.setDuration(600);
		showAnimation.setFillAfter(true);
		showAnimation.setAnimationListener(new TrashcanEndListener(this));	
		lastShowY = startPos;
		lastShowX = endPos;
	}

	private void initHideAnimation() {
		// Slides vertically from one trashcan height above -statusbarHeight down to
		// -statusbarHeight over 300 ms; e.g. status bar 50 and height 120 give -170 to -50. The
		// animation is cached like the show animation, keyed on slideStartY and slideEndY.
		int height = trashcanView.getHeight();  
		int statusbarHeight = 0;
		LauncherHost host = LauncherApplication.getLauncherHost();
		if (host != null) {
			statusbarHeight = host.getStatusBarHeight();
		}
		int from = -statusbarHeight - height;

		int to = -statusbarHeight;
		if(from != slideStartY || to != slideEndY){
			hideAnimation = null;
		}


		if(hideAnimation != null){
			return;
		}
		hideAnimation = new TranslateAnimation( 0, 0, from, to);
		hideAnimation.setInterpolator(new LinearInterpolator());
		hideAnimation.setDuration(300);
		hideAnimation.setFillAfter(true);
		hideAnimation.setAnimationListener(new TrashcanHideListener(this));
		slideStartY = from;
		slideEndY = to;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void getHitRect(Rect outRect) {
		// The useCmMode layout returns the same rectangle as hitArea; otherwise it is a full-width
		// band as tall as the trashcan at the zone's origin.
		if(useCmMode) {
			outRect.set(dragPoint[0], dragPoint[1], LauncherApplication.getScreenWidth(), dragPoint[1] + cmTrashcan.getHeight() + CMTrashcanView.openOffset);
		} else {
			outRect.set(0, 0, LauncherApplication.getScreenWidth(), trashcanView.getHeight());
		}
	}

	private float computeAngle(int startX, int startY, int x, int y) {
		// Angle in degrees from the start to the point via atan2, with y growing downward; e.g.
		// start (0,0) and point (100,100) give 45.
		rotationDegrees = (float)Math.toDegrees(Math.atan2(y - startY, x - startX));
		return rotationDegrees;
	}

	@Override
	public boolean handleMessage(Object sender, int msg, int arg1, Object... arg) {
		// Arguments are Integers: arg[0] and arg[1] give a point, and arg[2] and arg[3] are
		// offsets subtracted from it. The method always returns false.
		switch (msg) {
			case 213 : {
				refreshTheme();
				break;
			}
			case 1117 : {
				// Message 1117 acts only while the zone is hidden: it picks the mode from the
				// current drag view, updates the arrow, moves the delta and shows the zone with a
				// null drag object.
				if (!isVisible()) {
					final GLView dragView = dragController.getCurrentView();
					useCmMode = LauncherHelper.isViewAttached(getApplicationContext(), dragView);
					if (useCmMode) {
						if(wasInside){
							wasInside = false;
						}

						computeAngle(dragStartPoint[0], dragStartPoint[1], ((Integer)arg[0]).intValue(), ((Integer)arg[1])
							.intValue());

						if(hitArea.contains(((Integer)arg[0]).intValue(), ((Integer)arg[1]).intValue())) {
							cmTrashcan.setLidOpen(false);
						} else {
							cmTrashcan.setLidOpen(true);
						}
						// The arrow shift is half the distance from dragStartPoint to the point,
						// capped at slideDistance; e.g. start (500,0) and point (500,400) give
						// 200, under a 360 cap on a 1080-wide screen.
						int shift = (int)Math.min(slideDistance, Math.sqrt(Math.pow(dragStartPoint[0] - ((Integer)arg[0])
							.intValue(), 2)
							+ Math.pow(dragStartPoint[1] - ((Integer)arg[1]).intValue(), 2)) / 2);
						cmTrashcan.setArrowShift(shift);
						cmTrashcan.setArrowRotation(rotationDegrees);
					}

					moveDeltaTo(((Integer)arg[0]).intValue() - ((Integer)arg[2]).intValue(), 0);
					showZone(null);
				}
				break;
			}
			case 1118 : {
				if (pendingDrops == 0) {
					hideZone(false);
				}			
				break;
			}
			case 1130 : {
				// Message 1130 updates a visible zone with the same arrow logic, then moves the
				// delta to follow the point.
				if(isVisible()) {
					if (useCmMode) {
						if(wasInside){
							wasInside = false;
						}
						computeAngle(dragStartPoint[0], dragStartPoint[1], ((Integer)arg[0]).intValue(), ((Integer)arg[1])
							.intValue());

						if(hitArea.contains(((Integer)arg[0]).intValue(), ((Integer)arg[1]).intValue())) {
							cmTrashcan.setLidOpen(false);
						} else {
							cmTrashcan.setLidOpen(true);
						}
						int shift = (int)Math.min(slideDistance, Math.sqrt(Math.pow(dragStartPoint[0] - ((Integer)arg[0])
							.intValue(), 2)
							+ Math.pow(dragStartPoint[1] - ((Integer)arg[1]).intValue(), 2)) / 2);
						cmTrashcan.setArrowShift(shift);
						cmTrashcan.setArrowRotation(rotationDegrees);
					}

					moveDeltaTo(((Integer)arg[0]).intValue() - ((Integer)arg[2]).intValue(), ((Integer)arg[1]).intValue()
						- ((Integer)arg[3]).intValue());
				}
				break;
			}

			default :
				break;
		}
		return false;
	}

	/**
	 * 当主题改变的时候需要调用此函数
	 */
	private void refreshTheme() {		

		// Called at inflate and on message 213; each view is null-checked, so a call before the
		// views are found skips them.
		TrashcanSkin tb = IconThemeManager.getInstance().sceneController.iconSource.workspace;

		if (trashcanDelta != null) {
			trashcanDelta.setImageDrawable(tb.getDelta().getDrawable());
		}		

		GLView slide = findViewById(R.id.trashcan_slide);
		if (slide != null) {
			((GLImageView)slide).setBackgroundDrawable(tb.getSlide().getDrawable());		
		}

		if (trashcanView != null) {
			trashcanView.reload();
		}
	}

	private void moveDeltaTo(int left, int top) {
		// Shifts the delta so its center lands at left; e.g. left 300, current left 100 and width
		// 40 give an offset of 180. It does nothing in the useCmMode layout, and top is not read.
		if(!useCmMode){
			trashcanDelta.offsetLeftAndRight(left - trashcanDelta.getLeft() - trashcanDelta.getWidth() / 2);
		}


	}

	@Override
	public long getLayerId() {
		return 8L;
	}



	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	/**
	 * Posts the removal of the given animation view for the drag target.
	 * @param dragTarget Drag Target, Workspace or Dock
	 * @param animView the view shown while deleting
	 */
	public void scheduleRemove(final DragSource dragTarget, final DeleteAnimView animView) {	
		// Posting runs RemoveViewTask on a later pass of the view's queue rather than inside the
		// caller's callback.
		post(new RemoveViewTask(this, animView, dragTarget));
	}


	public void animateIconScale(GLView dragView) {
		// The set first narrows x to 0.1 over 200 ms, then from 200 ms flattens y to 0 over 200
		// ms. It runs on the view stored as dragView's tag (the slot set in
		// startCmRemoveAnimation), if there is one, and ViewHideListener gets its end.
		ScaleAnimation squeeze = new ScaleAnimation(1, 0.1f, 1, 1, 1, 0.5f, 1,
			0);
		squeeze.setDuration(200);

		ScaleAnimation stretch = new ScaleAnimation(1, 1, 1, 0f, 1, 0.5f, 1, 0);
		stretch.setDuration(200);
		stretch.setStartOffset(200);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(stretch);
		animationSet.addAnimation(squeeze);
		animationSet.setFillAfter(false);

		animationSet.setAnimationListener(new ViewHideListener(this));

		Object tag = dragView.getTag();
		if (tag instanceof GLView) {
			((GLView)tag).startAnimation(animationSet);
		}

	}


	public int getZoneBottom() {
		// slideEndY is set by initHideAnimation, so before the first old-layout show this returns
		// just the trashcan height.
		return  slideEndY + trashcanView.getHeight();
	}

	/**
	 * Builds the animation that moves the dropped view to the drag start point.
	 */
	private Animation buildRemoveAnimation(final DeleteAnimView animView, DragView dragView, Object dragInfo, int xOffset, int yOffset) {

		// The shared interpolator and equal durations make all four parts run together for 200 ms.
		// The rotation pivots at vertical 0.5 for item type 4 and 0.35 otherwise, and the
		// translation ends at dragStartPoint minus half the view size.
		AnimationSet animationSet = new AnimationSet(true);

		RotateAnimation rotateAnim = null;
		if (dragInfo instanceof ItemInfo && ((ItemInfo)dragInfo).itemType == 4) {
			rotateAnim = new RotateAnimation(0, 720, 1, 0.5f, 1, 0.5f);
		} else {
			rotateAnim = new RotateAnimation(0, 720, 1, 0.5f, 1, 0.35f);
		}
		rotateAnim.setDuration(200);

		AlphaAnimation alphaAnim = new AlphaAnimation(1, 0.5f);
		alphaAnim.setDuration(200);

		ScaleAnimation scaleDragViewAnim = new ScaleAnimation(1.3f, 0.0f, 1.3f, 0.0f, 1, 0.5f, 1, 0.5f);
		scaleDragViewAnim.setDuration(200);

		int fromXDelta = 0;
		int fromYDelta = 0;
		fromXDelta = dropOffset[0];
		fromYDelta = dropOffset[1];
		TranslateAnimation translationAnim = new TranslateAnimation(0, fromXDelta, 0,
			dragStartPoint[0] - dragView.getView().getWidth() / 2, 0, fromYDelta, 0,
			dragStartPoint[1] - dragView.getView().getHeight() / 2);
		translationAnim.setDuration(200);

		animationSet.addAnimation(rotateAnim);
		animationSet.addAnimation(alphaAnim);
		animationSet.addAnimation(scaleDragViewAnim);
		animationSet.addAnimation(translationAnim);

		animationSet.setFillAfter(true);
		final DragSource dragTarget = dragController.getDragSource();
		animationSet.setAnimationListener(new ScheduleRemoveListener(this, dragTarget, animView));
		return animationSet;
	}

	private Animation buildCmRemoveAnimation(final DeleteAnimView animView, DragView dragView, Object dragInfo, int xOffset,
											 int yOffset) {
		AnimationSet set = new AnimationSet(true);

		float[] coords = new float[3];
		// Projects the drag view's world position onto the root's reference plane; startY adds the
		// projected y to the trashcan middle at slideEndY.
		getGLRootView().projectFromWorldToReferencePlane(dragView.getLeft(), -dragView.getTop(), dragView.getDepth(), coords);
		float startY = slideEndY + trashcanView.getHeight() / 2 + coords[1];

		ScaleAnimation scaleBig = new ScaleAnimation(1.21f, 1.5f, 1.21f, 0.5f, 1, 0.5f, 1, 0);
		scaleBig.setDuration(200);
		scaleBig.setAnimationListener(new DetachAnimListener(this, animView));



		// The copy falls from -startY to 0 at a fixed x (drop x minus half the drag view width) in
		// the first 200 ms while scaleBig stretches it. scaleSmall then shrinks its width to 0.2
		// and doubles its height from 200 to 400 ms, and type 4 items are also lifted by half
		// their height in that phase.
		TranslateAnimation trans1 = new TranslateAnimation(xOffset - dragView.getWidth() / 2, xOffset - dragView.getWidth() / 2,
			-startY, 0);
		trans1.setDuration(200);

		ScaleAnimation scaleSmall = new FadeScaleAnimation(this, 1, 0.2f, 1, 2f, 1, 0.5f, 1, 1,
			animView);
		scaleSmall.setStartOffset(200);
		scaleSmall.setDuration(200);
		if (dragInfo instanceof ItemInfo && ((ItemInfo)dragInfo).itemType == 4) {
			TranslateAnimation trans2 = new TranslateAnimation(0, 0, 0, -dragView.getHeight() / 2.0f);
			trans2.setStartOffset(200);
			trans2.setDuration(200);
			set.addAnimation(trans2);
		}

		set.addAnimation(scaleSmall);
		set.addAnimation(scaleBig);
		set.addAnimation(trans1);

		set.setFillAfter(true);
		final DragSource dragTarget = dragController.getDragSource();
		// The drag source is read when the set is built and handed to IconScaleEndListener with
		// the anim view.
		set.setAnimationListener(new IconScaleEndListener(this, animView, dragTarget));

		return set;
	}
}
