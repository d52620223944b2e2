/*
 * Shows a set of workspace items on a resizable panel and arranges them in a grid shaped like the
 * panel. The user can move, resize, pinch and reorder the items before their final positions are
 * handed back to the Workspace. attachItems sets up the panel, handles and item arrays and starts
 * an entrance animation. Touches then go through dispatchTouchEvent (pinch) and onTouchEvent into
 * a TouchState machine that drives panel drags, resizes, long clicks, icon drags and drops. Item
 * coordinates live in three parallel arrays indexed like childViews; relayoutItems and
 * updateDropIndex set their targets, and dispatchDraw steps updatePositions each frame until they
 * settle. finishLayout collects the rounded positions and passes them to Workspace.moveItems or
 * moveItemsToScreen, while host input stays disabled from attachItems until the entrance ends.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.animation.InterpolatorValueAnimationSet;
import com.go.gl.animation.ValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ItemInfoFactory;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.iconedit.IconTextLabel;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.skin.AutolayoutSkin;
import com.elrilia.nextlauncher.wallpaper.event.StatisticsUtil;
import com.elrilia.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoLayoutLayer extends GLFrameLayout implements GLView.OnLongClickListener, ManagedLayer {
	/**
	 * Mode value for which attachItems builds fresh item views from the source views' tags and
	 * finishLayout removes them again; other modes reuse the source views directly.
	 */
	static final int LAYOUT_MODE_FOLDER = 7;
	/**
	 * Padding added on the left and right of the panel when sizing and placing the background
	 * drawable; handleInsetVertical does the same above and below.
	 */
	private static final int handleInset = ScreenUtil.dpToPx(6.0f);
	private static final int handleInsetVertical = ScreenUtil.dpToPx(12.0f);
	/**
	 * Current step of the touch state machine; onTouchEvent, dispatchTouchEvent, dragOrResize and
	 * the drop path all switch on it, and finishLayout and resetState put it back to none.
	 */
	TouchState state = TouchState.none;

	/**
	 * Distance in pixels a finger may move during the long-click wait before the press turns into
	 * a panel drag.
	 */
	private static final int longClickSlop = ScreenUtil.dpToPx(4.0f);
	/**
	 * Invoked at the end of onLayout when non-null; onResume and onPause install it just before
	 * requesting a layout.
	 */
	private AnimationCallback layoutCallback = null;
	/**
	 * Screen point the panel grows out of during the entrance animation, and where items start on
	 * the first layout.
	 */
	private int originX;
	private int originY;
	/**
	 * Live panel rectangle in layer coordinates; the grid, handle, background and hit-test
	 * computations all read these four fields.
	 */
	private int panelLeft;
	private int panelTop;
	private int panelWidth;
	private int panelHeight;
	/**
	 * Panel rectangle captured by saveBounds at touch down; drags and resizes are applied as
	 * offsets from it, not from the last move event.
	 */
	private int savedLeft;
	private int savedTop;
	private int savedWidth;
	private int savedHeight;
	private int removeHandleSize;
	private int resizeHandleSize;
	private int handleOffset;
	private int iconWidth;
	private int iconHeight;
	private int centerLeft;
	private int centerTop;
	private int layoutWidth;
	private int layoutHeight;
	/**
	 * Finger spread from the previous pinch step, or -1 when no pinch is running.
	 */
	private float pinchPrevX = -1.0F;
	private float pinchPrevY = -1.0F;
	private GLDrawable background;
	private GLImageView removeHandle;
	private GLImageView resizeLeftTopHandle;
	private GLImageView resizeRightBottomHandle;
	// positions drawn now, start positions of the running animation and its targets
	float[][] currentPositions;
	float[][] prevPositions;
	float[][] targetPositions;
	/**
	 * False while the reorder animation still has frames left; dispatchDraw keeps calling
	 * updatePositions until it turns true.
	 */
	private boolean positionsSettled;
	ValueAnimation entranceAnimation;
	ValueAnimation reorderAnimation;
	/**
	 * Three tracks, keyed 0, 1 and 2, hold the dropped icon's x, y and scale; drawDragView reads
	 * them back.
	 */
	private InterpolatorValueAnimationSet dropAnimations = new InterpolatorValueAnimationSet(false);
	private float touchDownX;
	private float touchDownY;
	private float lastX;
	private float lastY;
	/**
	 * Offset of the touch point inside the grabbed icon, so the dragged icon stays under the
	 * finger at the same spot.
	 */
	private float grabOffsetX;
	private float grabOffsetY;
	/**
	 * Index in childViews of the item pressed for a long click.
	 */
	int dragIndex;
	private Rect hitRect = new Rect();
	/**
	 * Icon-sized rectangle that onTouchDown moves onto each item position in turn, to find which
	 * icon a touch landed on.
	 */
	private RectF hitRectF = new RectF();
	
	GLView dragView = null;
	/**
	 * Slot the dragged item would drop into, from 0 up to itemCount; -1 means no drop slot is
	 * chosen.
	 */
	private int dropIndex = -1;
	
	/**
	 * Lift animation tracks: values 0 and 1 add up to the rotation angle, and value 2 is the
	 * scale.
	 */
	InterpolatorValueAnimationSet liftAnimations = new InterpolatorValueAnimationSet(false);
	
	/**
	 * liftPending is set while the lift plays before a drag; dropRequested records a finger
	 * release that arrived during it.
	 */
	boolean liftPending = false;
	boolean dropRequested = false;
	private boolean dropping = false;
	private Rect pageRect;
	/**
	 * Views passed to attachItems; outside folder mode childViews is this same list.
	 */
	ArrayList sourceItems;
	private Runnable longClickRunnable = new LongClickRunnable(this);
	
	/**
	 * Shortcuts being removed; set by removeShortcuts and cleared there or at the end of
	 * finishLayout.
	 */
	private List removedShortcuts = null;
	
	/**
	 * Grid size last applied by relayoutItems; attachItems zeroes both so the first relayout
	 * always counts as a change.
	 */
	int columns;
	int rows;
	ArrayList childViews;
	/**
	 * Number of laid-out items; it bounds most loops over the position arrays.
	 */
	int itemCount;
	int layoutMode;
	final Handler handler = new AutoLayoutHandler(this);
	private AnimationCallback moveCallback = new AutoLayoutMessageCallback(this);

	/**
	 * Each constructor runs init, which only sets sizes; the handles and skin drawables are
	 * created later, by attachItems.
	 */
	public AutoLayoutLayer(Context context) {
		super(context);
		init(context);
	}

	public AutoLayoutLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoLayoutLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Loads the background and the three handle images from the current icon skin; attachItems
	 * calls it before addHandles attaches the handles.
	 */
	private void createHandles(Context context) {
		AutolayoutSkin theme = IconThemeManager.getInstance().sceneController.iconSource.appDrawer;
		background = theme.getBackgroundIcon().getGLDrawable();
		
		removeHandle = new GLImageView(context);
		removeHandle.setImageDrawable(theme.getConfirmIcon().getDrawable());
		resizeLeftTopHandle = new GLImageView(context);
		resizeLeftTopHandle.setImageDrawable(theme.getLeftTopIcon().getDrawable());
		resizeRightBottomHandle = new GLImageView(context);
		resizeRightBottomHandle.setImageDrawable(theme.getRightBottomIcon().getDrawable());
	}
	
	/**
	 * Detaches all children, frees the skin drawables and nulls the handle fields; attachItems
	 * must run again before touch or draw code can use the handles.
	 */
	final void releaseViews() {
		removeAllViews();
		background.clear();
		resizeRightBottomHandle.cleanup();
		resizeLeftTopHandle.cleanup();
		removeHandle.cleanup();
		
		background = null;
		removeHandle = null;
		resizeLeftTopHandle = null;
		resizeRightBottomHandle = null;
	}

	/**
	 * Handle sizes are fixed in dp, while the icon cell size comes from LayoutMetrics.
	 */
	private void init(Context context) {
		removeHandleSize = ScreenUtil.dpToPx(50.0F);
		resizeHandleSize = ScreenUtil.dpToPx(50.0F);
		handleOffset = ScreenUtil.dpToPx(20.0F);
		
		LayoutMetrics metrics = LayoutMetrics.getInstance(context);
		iconWidth = metrics.iconTotalWidth;
		iconHeight = metrics.iconTotalHeight;
		
		itemCount = 0;
		columns = 0;
		rows = 0;
		hitRectF.set(0.0F, 0.0F, iconWidth, iconHeight);
		positionsSettled = true;
	}

	/**
	 * Handles single-finger gestures and always returns true, so the layer keeps every event of a
	 * gesture.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		// While a drop animates, or more than one finger is down, events are swallowed here;
		// pinches are handled earlier, in dispatchTouchEvent.
		if ((dropping) || (ev.getPointerCount() > 1))
			return true;
		switch (action) {
		// Down records the start point that later move deltas are measured from, then onTouchDown
		// picks a handle, the panel or an icon; the case then falls into the break below.
		case MotionEvent.ACTION_DOWN :
			touchDownX = x;
			touchDownY = y;
			lastX = x;
			lastY = y;
			onTouchDown(MathUtil.round(x), MathUtil.round(y));
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
		default :
			break;
		case MotionEvent.ACTION_MOVE :
			lastX = x;
			lastY = y;
			// Deltas are measured from the down point, so dragOrResize can apply them to the
			// bounds saved at touch down.
			dragOrResize((int) (x - this.touchDownX), (int) (y - this.touchDownY));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handleTouchRelease(ev, x, y);
			break;
		}
		return true;
	}

	/**
	 * Taking every event keeps touches away from the item views and handles, so this layer's
	 * onTouchEvent decides each gesture.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	public boolean onLongClick(GLView v) {
		return false;
	}

	/**
	 * Children with AutoLayoutLayer.LayoutParams are placed at their absolute x/y and size; any
	 * other child gets the layer's own bounds. Every non-IconView child is made visible again, and
	 * then layoutCallback runs.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if ((params instanceof AutoLayoutLayer.LayoutParams)) {
				AutoLayoutLayer.LayoutParams customParams = (AutoLayoutLayer.LayoutParams) params;
				child.layout(customParams.x, customParams.y, customParams.x + customParams.width,
						customParams.y + customParams.height);
			} else {
				child.layout(left, top, right, bottom);
			}
			if (!(child instanceof IconView))
				child.setVisibility(GLView.VISIBLE);
		}
		
		if (layoutCallback != null)
			layoutCallback.onAnimationFinished(this);
	}

	/**
	 * Applies a move delta according to the current state. Resizes and panel drags rebuild the
	 * panel from the saved bounds, clamped to pageRect and to at least one icon in size. An icon
	 * drag only recomputes the drop slot.
	 */
	private void dragOrResize(int dX, int dY) {
		boolean needRefresh = false;
		switch (state) {
		// A left-top resize moves the left and top edges. Example: dX=30, savedWidth=300,
		// iconWidth=100 gives wL=-min(30,200)=-30, so the width becomes 270 and the left edge
		// moves 30 to the right; dragging left is capped by the distance to pageRect.left.
		case resize_lefttop:
			final int wL = (dX > 0) ? -Math.min(dX, savedWidth - iconWidth) : Math.min(Math.abs(dX), savedLeft
					- this.pageRect.left);
			final int hT = (dY > 0) ? -Math.min(dY, savedHeight - iconHeight) : Math.min(Math.abs(dY), savedTop
					- this.pageRect.top);
			panelWidth = (savedWidth + wL);
			panelLeft = (savedLeft - wL);
			panelHeight = (savedHeight + hT);
			panelTop = (savedTop - hT);
			needRefresh = true;
			break;
		// A right-bottom resize keeps left and top fixed. Example: pageRect.right=1000,
		// savedLeft=600, savedWidth=300 and dX=50 give wR=min(50,100)=50, for a width of 350;
		// shrinking stops at iconWidth.
		case resize_righthottom:
			final int wR = (dX > 0) ? Math.min(dX, pageRect.right - savedLeft - savedWidth) : -Math.min(Math.abs(dX),
					savedWidth - iconWidth);
			final int hB = (dY > 0) ? Math.min(dY, pageRect.bottom - savedTop - savedHeight) : -Math.min(
					Math.abs(dY), savedHeight - iconHeight);
			panelWidth = (wR + savedWidth);
			panelHeight = (hB + savedHeight);
			needRefresh = true;
			break;
		case draging_icon:
			updateDropIndex(lastX, lastY);
			invalidate();
			break;
		// A whole-panel move caps each offset by the room left between the saved panel and the
		// page edge in that direction, so the panel stays inside pageRect.
		case draging_panel:
			final int l_w_limit = (dX > 0) ? Math.min(dX, pageRect.right - savedLeft - savedWidth) : -Math.min(
					Math.abs(dX), savedLeft - pageRect.left);
			final int t_h_limit = (dY > 0) ? Math.min(dY, pageRect.bottom - savedTop - savedHeight) : -Math.min(
					Math.abs(dY), savedTop - pageRect.top);
			panelLeft = (l_w_limit + savedLeft);
			panelTop = (t_h_limit + savedTop);
			needRefresh = true;
			break;
		// Moving farther than longClickSlop before the long-click delay runs cancels the long
		// click and turns the press into a panel drag.
		case longclicking:
			if (FloatMath.sqrt(dX * dX + dY * dY) > longClickSlop) {
				removeCallbacks(this.longClickRunnable);
				state = TouchState.draging_panel;
			}
			break;
		default:
			break;
		}

		// The background, handles and grid all follow the new bounds; relayoutItems animates the
		// items only if the grid shape changed, and otherwise snaps or retargets them.
		if (needRefresh) {
			updateBackgroundBounds();
			layoutHandles();
			layoutRemoveHandle();
			relayoutItems(true);
			invalidate();
		}
	}

	/**
	 * Maps a point to a grid slot. When the slot changes, every item is retargeted so that slot is
	 * left empty. A point outside the panel picks slot itemCount, the end. Cells are spaced so the
	 * first and last icons touch the panel edges.
	 */
	private void updateDropIndex(float x, float y) {
		float cellWidth = 0.0F;
		float cellHeight = 0.0F;
		if (columns > 1)
			cellWidth = (float) (panelWidth - iconWidth) / (columns - 1);
		if (rows > 1)
			cellHeight = (float) (panelHeight - iconHeight) / (rows - 1);
		int newDropIndex;
		if ((x < panelLeft) || (y < panelTop) || (x > panelLeft + panelWidth) || (y > panelTop + panelHeight)) {
			newDropIndex = itemCount;
		} else {
			// Each column's catchment reaches half a cell plus half an icon. Example:
			// panelWidth=400, iconWidth=100 and columns=4 give cellWidth=100 and a radius of 100;
			// x=panelLeft+250 gives (250-100)/100=1.5, truncated to 1, plus 1, which is column 2.
			float cellRadiusX = cellWidth / 2.0F + iconWidth / 2;
			float cellRadiusY = cellHeight / 2.0F + iconHeight / 2;
			int col = 0;
			if ((x < panelLeft + cellRadiusX) || (columns <= 1)) {
				col = 0;
			} else {
				if (x > panelLeft + panelWidth - cellRadiusX)
					col = columns - 1;
				else {
					col = (int) ((x - panelLeft - cellRadiusX) / cellWidth) + 1;
				}
			}
			int row = 0;
			if ((y < panelTop + cellRadiusY) || (rows <= 1)) {
				row = 0;
			} else {
				if (y > panelTop + panelHeight - cellRadiusY)
					row = rows - 1;
				else {
					row = (int) ((y - panelTop - cellRadiusY) / cellHeight) + 1;
				}
			}
			// A slot past the last item in a partly filled last row is pulled back to itemCount.
			if ((newDropIndex = row * columns + col) > itemCount) {
				newDropIndex = itemCount;
			}
		}

		// The swap makes the positions drawn now the start of the new animation; the old start
		// array is reused to hold the current positions.
		if (dropIndex != newDropIndex) {
			float[][] swap = prevPositions;
			prevPositions = currentPositions;
			currentPositions = swap;
			int i = 0;
			for (i = 0; i < targetPositions.length; i++) {
				int col = i % columns;
				int row = i / columns;
				// items from the drop slot on move one cell forward
				if (i >= newDropIndex) {
					col++;
					if (col >= columns) {
						row++;
						col = 0;
					}
				}
				targetPositions[i][0] = (col * cellWidth + panelLeft);
				targetPositions[i][1] = (row * cellHeight + panelTop);
			}
			dropIndex = newDropIndex;
			reorderStart(300);
		}
	}

	/**
	 * Ends a gesture. Panel, resize and pinch states return to none, an icon drag starts the drop,
	 * and a pending long click is cancelled. A release during the lift animation is recorded and
	 * acted on in drawDragView.
	 */
	private void handleTouchRelease(MotionEvent ev, float x, float y) {
		switch (state) {
		case resize_lefttop:
		case resize_righthottom:
		case draging_panel:
		case MultiTouching:
			resetState();
			break;
		case draging_icon:
			startDrop();
			break;
		case longclicking:
			removeCallbacks(longClickRunnable);
			resetState();
			break;
		case long_click_animationing:
			this.dropRequested = true;
			invalidate();
			break;
		default:
			break;
		}
	}

	/**
	 * Animates the dragged icon from under the finger into the cell at dropIndex over 300 ms,
	 * while its scale goes from 1.21 to 1 in 150 ms. drawDragView plays the animation and calls
	 * finishDrop when it ends. No animation starts when dropIndex is -1.
	 */
	private void startDrop() {
		state = TouchState.drop_animationing;
		StatisticsUtil.sendEvent(mContext, "key_event_type_longclick_end", -1, -1, -1, -1);
		if (dropIndex != -1) {
			dropAnimations.reset();

			float cellWidth = 0.0F;
			float cellHeight = 0.0F;
			if (columns > 1)
				cellWidth = (float) (panelWidth - iconWidth) / (columns - 1);
			if (rows > 1)
				cellHeight = (float) (panelHeight - iconHeight) / (rows - 1);
			int targetRow = dropIndex / columns;
			int targetCol = dropIndex % columns;

			Interpolator interpolator = InterpolatorFactory.getInterpolator(8, 0, new float[] { 0.25F, 0.23F });

			InterpolatorValueAnimation dropX = new InterpolatorValueAnimation(lastX - grabOffsetX);
			dropX.setInterpolation(interpolator);
			dropX.start(targetCol * cellWidth + panelLeft, 300L);
			dropAnimations.addAnimation(0, dropX);

			InterpolatorValueAnimation dropY = new InterpolatorValueAnimation(lastY - grabOffsetY);
			dropY.setInterpolation(interpolator);
			dropY.start(targetRow * cellHeight + panelTop, 300L);
			dropAnimations.addAnimation(1, dropY);

			InterpolatorValueAnimation dropScale = new InterpolatorValueAnimation(1.21F);
			dropScale.start(1.0F, 150L);
			dropAnimations.addAnimation(2, dropScale);
			// While this flag is set, onTouchEvent swallows events.
			dropping = true;
			invalidate();
		}
	}

	/**
	 * Commits the drop. A row is inserted at dropIndex in all three position arrays, each set to
	 * the target cell so the item is already settled, and dragView is inserted into childViews at
	 * the same index. Example: items a,b,c with dropIndex 1 become a,dragView,b,c, and itemCount
	 * goes from 3 to 4.
	 */
	private void finishDrop() {
		float cellWidth = 0.0F;
		float cellHeight = 0.0F;
		if (columns > 1)
			cellWidth = (float) (panelWidth - iconWidth) / (columns - 1);
		if (rows > 1)
			cellHeight = (float) (panelHeight - iconHeight) / (rows - 1);
		int targetRow = dropIndex / columns;
		int targetCol = dropIndex % columns;

		// insertRow returns a new array, so each field must be reassigned; each of the three
		// arrays gets its own float[] row.
		currentPositions = insertRow(currentPositions, new float[] { panelLeft + targetCol * cellWidth,
				panelTop + targetRow * cellHeight }, dropIndex);
		
		prevPositions = insertRow(prevPositions, new float[] { panelLeft + targetCol * cellWidth,
				panelTop + targetRow * cellHeight }, dropIndex);
		
		targetPositions = insertRow(targetPositions,
				new float[] { targetCol * cellWidth + panelLeft, panelTop + targetRow * cellHeight }, dropIndex);
		
		childViews.add(dropIndex, dragView);
		
		itemCount += 1;
		dropIndex = -1;
		state = TouchState.none;

		// Host input is enabled again here, because a finished drop ends the interaction.
		LauncherHost host = LauncherApplication.getLauncherHost();
		if (host != null)
			host.setInputEnabled(true);

		invalidate();
	}

	private void resetState() {
		state = TouchState.none;
	}

	/**
	 * Entry point: shows the given item views on the panel, starting from the point (originX,
	 * originY), and disables host input until the entrance ends. Order matters: bounds come before
	 * handles, startEntrance sets the panel before relayoutItems reads it, and relayoutItems fills
	 * currentPositions before dispatchDraw reads them.
	 */
	public void attachItems(ArrayList items, int mode, int originX, int originY) {
		LauncherApplication.getLauncherHost().setInputEnabled(false);
		this.sourceItems = items;
		// The item count must be set before computeLayoutBounds, which picks the panel scale from
		// it.
		this.itemCount = sourceItems.size();
		computeLayoutBounds();
		createHandles(mContext);
		Workspace workspace = (Workspace) LauncherApplication.getLauncherHost().getLayer(1);
		IconTextLabel iconLabel = workspace.getIconTextLabel();
		if (mode == LAYOUT_MODE_FOLDER) {
			// Folder mode draws fresh views built from each source view's tag, all sharing one
			// icon-sized LayoutParams at 0,0; dispatchDraw places them by translating the canvas.
			this.childViews = new ArrayList(sourceItems.size());

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
			AutoLayoutLayer.LayoutParams customParams = new AutoLayoutLayer.LayoutParams(lp);
			customParams.width = iconWidth;
			customParams.height = iconHeight;
			customParams.x = 0;
			customParams.y = 0;

			for (Object item : sourceItems) {
				ItemInfo info = (ItemInfo)((GLView)item).getTag(); 
				GLView container = createItemView(info, workspace.isTitleVisible(), iconLabel);
				
				// Running animations on the container, and on a folder's children, are cleared so
				// they draw at rest.
				container.clearAnimation();
				if (item instanceof FolderViewContainer) {
					int childCount = ((FolderViewContainer)container).getChildCount();
					for (int i = 0; i < childCount; i++) {
						((FolderViewContainer)container).getChildAt(i).clearAnimation();
					}
				}
				
				post(new ViewHideTask(this, container));
				container.setLayoutParams(customParams);
				addView(container);
				this.childViews.add(container);
			}
		} else {
			// Other modes reuse the given views themselves, set upright and with the workspace's
			// title setting.
			for (Object item : sourceItems) {
				if ((item instanceof IconView)) {
					IconView iconItem = (IconView) item;
					iconItem.setTitleVisible(workspace.isTitleVisible());
					iconItem.setRotation(0.0F);
				} else if ((item instanceof FolderViewContainer)) {
					FolderViewContainer folderItem = (FolderViewContainer) item;
					folderItem.setTitleVisible(workspace.isTitleVisible());
					folderItem.setRotation(0.0F);
				}
			}
			this.childViews = sourceItems;
		}
		this.originX = originX;
		this.originY = originY;
		this.layoutMode = mode;
		// Nulling prevPositions and zeroing the grid forces relayoutItems down its first-layout
		// path, which allocates new arrays and starts every item at the origin.
		this.prevPositions = ((float[][]) null);
		this.columns = 0;
		this.rows = 0;
		startEntrance();
		relayoutItems(true);
		addHandles();
		invalidate();
		state = TouchState.none;
		setVisibility(GLView.VISIBLE);
	}

	/**
	 * Sizes the starting panel as a fraction of pageRect chosen by item count: 0.5 for up to 4
	 * items, 0.7 for up to 9, else 0.9. The shorter side grows to match the longer when that still
	 * fits the page, and the result is centered. Example: a 1000x1200 page with 4 items gives
	 * 500x600, then 600x600, with centerLeft at left+200.
	 */
	private void computeLayoutBounds() {
		pageRect = LayoutMetrics.getInstance(mContext).pageRect;
		int width = pageRect.right - pageRect.left;
		int height = pageRect.bottom - pageRect.top;

		float scale = 0.9F;
		if (itemCount <= 4)
			scale = 0.5F;
		else if (itemCount <= 9)
			scale = 0.7F;
		else {
			scale = 0.9F;
		}
		layoutWidth = (int) (width * scale);
		layoutHeight = (int) (height * scale);
		if (layoutWidth > layoutHeight) {
			if (layoutWidth < height)
				layoutHeight = layoutWidth;
		} else if (layoutHeight < width) {
			layoutWidth = layoutHeight;
		}
		centerLeft = (pageRect.left + width / 2 - layoutWidth / 2);
		centerTop = (pageRect.top + height / 2 - layoutHeight / 2);
	}

	/**
	 * The entrance starts from the centered bounds; its 0 to 1 value over 600 ms drives handle
	 * movement, background growth and the item fade in dispatchDraw.
	 */
	private void startEntrance() {
		panelWidth = layoutWidth;
		panelHeight = layoutHeight;
		panelLeft = centerLeft;
		panelTop = centerTop;
		entranceAnimation = new ValueAnimation(0.0F);
		entranceAnimation.start(1.0F, 600L);
	}

	/**
	 * Attaches the three handles around the origin icon and stores each start point as the view's
	 * tag; during the entrance, moveHandle interpolates from that point to the handle's place on
	 * the panel.
	 */
	private void addHandles() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
		AutoLayoutLayer.LayoutParams customParams = new AutoLayoutLayer.LayoutParams(lp);
		customParams.width = resizeHandleSize;
		customParams.height = resizeHandleSize;
		customParams.x = (originX - handleOffset);
		customParams.y = (originY - handleOffset);
		resizeLeftTopHandle.setTag(new Point(customParams.x, customParams.y));
		addView(resizeLeftTopHandle, customParams);
		lp = new FrameLayout.LayoutParams(0, 0);
		customParams = new AutoLayoutLayer.LayoutParams(lp);
		customParams.width = removeHandleSize;
		customParams.height = removeHandleSize;
		customParams.x = (originX + iconWidth - resizeHandleSize + handleOffset);
		customParams.y = (originY - handleOffset);
		removeHandle.setTag(new Point(customParams.x, customParams.y));
		addView(removeHandle, customParams);
		lp = new FrameLayout.LayoutParams(0, 0);
		customParams = new AutoLayoutLayer.LayoutParams(lp);
		customParams.width = resizeHandleSize;
		customParams.height = resizeHandleSize;
		customParams.x = (originX + iconWidth - resizeHandleSize + handleOffset);
		customParams.y = (originY + iconHeight - resizeHandleSize + handleOffset);
		resizeRightBottomHandle.setTag(new Point(customParams.x, customParams.y));
		addView(resizeRightBottomHandle, customParams);
	}

	/**
	 * The background covers the panel plus handleInset on the left and right and
	 * handleInsetVertical above and below; dispatchDraw translates it back by the same insets.
	 */
	final void updateBackgroundBounds() {
		background.setBounds(0, 0, panelWidth + handleInset * 2, panelHeight + handleInsetVertical * 2);
	}

	/**
	 * Moves each handle by the difference to its target instead of laying it out again, so the
	 * handles follow the panel on every move without a layout pass; the corners sit handleOffset
	 * outside the panel.
	 */
	final void layoutHandles() {
		int targetLeft = panelLeft - handleOffset;
		int targetTop = panelTop - handleOffset;
		int offsetX = targetLeft - resizeLeftTopHandle.getLeft();
		int offsetY = targetTop - resizeLeftTopHandle.getTop();
		resizeLeftTopHandle.offsetLeftAndRight(offsetX);
		resizeLeftTopHandle.offsetTopAndBottom(offsetY);

		targetLeft = panelLeft + panelWidth - resizeHandleSize + handleOffset;
		targetTop = panelTop + panelHeight - resizeHandleSize + handleOffset;
		offsetX = targetLeft - resizeRightBottomHandle.getLeft();
		offsetY = targetTop - resizeRightBottomHandle.getTop();
		resizeRightBottomHandle.offsetLeftAndRight(offsetX);
		resizeRightBottomHandle.offsetTopAndBottom(offsetY);
	}

	/**
	 * The confirm handle sits at the panel's top-right corner, handleOffset outside it.
	 */
	final void layoutRemoveHandle() {
		int targetLeft = panelLeft + panelWidth - removeHandleSize + handleOffset;
		int targetTop = panelTop - handleOffset;
		int offsetX = targetLeft - removeHandle.getLeft();
		int offsetY = targetTop - removeHandle.getTop();
		
		removeHandle.offsetLeftAndRight(offsetX);
		removeHandle.offsetTopAndBottom(offsetY);
	}

	/**
	 * Hit-tests in priority order: left-top handle, right-bottom handle, confirm handle, then the
	 * panel. A panel hit starts a panel drag, which becomes a pending long click when an item icon
	 * was hit, with the long-click runnable posted for 600 ms. A touch outside all of them leaves
	 * the state unchanged.
	 */
	private void onTouchDown(int x, int y) {
		resizeLeftTopHandle.getHitRect(this.hitRect);
		if (hitRect.contains(x, y)) {
			saveBounds();
			state = TouchState.resize_lefttop;
		} else {
			resizeRightBottomHandle.getHitRect(hitRect);
			if (hitRect.contains(x, y)) {
				saveBounds();
				state = TouchState.resize_righthottom;
			} else {
				removeHandle.getHitRect(hitRect);
				if (hitRect.contains(x, y)) {
					// The confirm handle ends the session at once.
					finishLayout();
					state = TouchState.none;
				} else {
					// The panel rectangle is this layer's hit rect shifted by the panel origin and
					// sized to the panel.
					getHitRect(hitRect);
					hitRect.left += panelLeft;
					hitRect.top += panelTop;
					hitRect.right = (hitRect.left + panelWidth);
					hitRect.bottom = (hitRect.top + panelHeight);
					if (hitRect.contains(x, y)) {
						saveBounds();
						state = TouchState.draging_panel;
						// Items are tested in index order, and the first icon that contains the
						// point wins.
						for (int i = 0; i < currentPositions.length; i++) {
							float[] candidate = currentPositions[i];
							hitRectF.offsetTo(candidate[0], candidate[1]);
							if (hitRectF.contains(x, y)) {
								state = TouchState.longclicking;
								dragIndex =  i;
								grabOffsetX = (x - candidate[0]);
								grabOffsetY = (y - candidate[1]);
								GLView clickedView = (GLView) childViews.get(dragIndex);
								if ((clickedView instanceof IconView)) {
									IconView iconView = (IconView) clickedView;
									iconView.showPressedState();
								}
								postDelayed(longClickRunnable, 600L);
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Starts an icon drag with a 35 ms vibration, then computes the drop slot at the original
	 * touch point so the grid opens a gap where the item was grabbed.
	 */
	public void startDrag() {
		state = TouchState.draging_icon;
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(35L);
		updateDropIndex(touchDownX, touchDownY);
		invalidate();
	}

	/**
	 * Snapshot that dragOrResize uses as the fixed base for the whole gesture.
	 */
	private void saveBounds() {
		savedLeft = panelLeft;
		savedTop = panelTop;
		savedWidth = panelWidth;
		savedHeight = panelHeight;
	}

	/**
	 * Picks a grid close to the panel's shape and moves the items into it. Columns are
	 * round(sqrt(itemCount/aspect)), with aspect = height/width and a minimum of 1, and rows are
	 * enough to hold all items. Example: 6 items on a 600x900 panel give aspect 1.5, sqrt(4)=2
	 * columns and 3 rows.
	 */
	void relayoutItems(boolean useAnimation) {
		float aspectRatio = (float) panelHeight * 1.0f / (float) panelWidth;
		int nColumns = MathUtil.round((double) FloatMath.sqrt(itemCount / aspectRatio));
		if (nColumns == 0)
			nColumns += 1;
		int nRows;
		if (itemCount % nColumns == 0)
			nRows = itemCount / nColumns;
		else {
			nRows = itemCount / nColumns + 1;
		}
		float cellWidth = 0.0F;
		if (nColumns > 1)
			cellWidth = (float) (panelWidth - iconWidth) / (nColumns - 1);
		float cellHeight = 0.0F;
		if (nRows > 1)
			cellHeight = (float) (panelHeight - iconHeight) / (nRows - 1);
		int targetRow;
		int targetCol;
		int duration;
		// With the same grid shape, settled items snap to the new cells; if an animation is
		// running, only the targets move and it continues toward them.
		if ((nColumns == 0) || (nRows == 0) || ((this.columns == nColumns) && (this.rows == nRows))) {
			if (this.positionsSettled) {
				for (targetRow = 0; targetRow < this.itemCount; targetRow++) {
					this.currentPositions[targetRow][0] = (panelLeft + (targetRow % nColumns) * cellWidth);
					this.currentPositions[targetRow][1] = (panelTop + (targetRow / nColumns) * cellHeight);
				}
			} else {
				for (targetRow = 0; targetRow < this.itemCount; targetRow++) {
					this.targetPositions[targetRow][0] = (panelLeft + targetRow % nColumns * cellWidth);
					this.targetPositions[targetRow][1] = (panelTop + targetRow / nColumns * cellHeight);
				}
				updatePositions();
			}
		} else {
			// On the first layout after attachItems, the arrays are sized to childViews and items
			// start at the origin, flying out over 600 ms.
			if ((this.currentPositions == null) || (this.prevPositions == null)) {
				currentPositions = new float[this.childViews.size()][];
				prevPositions = new float[this.childViews.size()][];
				targetPositions = new float[this.childViews.size()][];
				for (targetRow = 0; targetRow < this.itemCount; targetRow++) {
					this.currentPositions[targetRow] = new float[2];
					this.prevPositions[targetRow] = new float[2];
					this.prevPositions[targetRow][0] = this.originX;
					this.prevPositions[targetRow][1] = this.originY;
					this.targetPositions[targetRow] = new float[2];
					this.targetPositions[targetRow][0] = (panelLeft + (targetRow % nColumns) * cellWidth);
					this.targetPositions[targetRow][1] = (panelTop + (targetRow / nColumns) * cellHeight);
				}
				duration = 600;
			} else {
				// When the grid changes mid-session, the positions drawn now become the start and
				// a 300 ms move begins.
				float[][] swap = this.prevPositions;
				prevPositions = this.currentPositions;
				currentPositions = swap;
				for (targetRow = 0; targetRow < this.itemCount; targetRow++) {
					this.targetPositions[targetRow][0] = (panelLeft + (targetRow % nColumns) * cellWidth);
					this.targetPositions[targetRow][1] = (panelTop + (targetRow / nColumns) * cellHeight);
				}
				duration = 300;
			}
			this.columns = nColumns;
			this.rows = nRows;
			// Without animation, the current positions jump straight to the targets.
			if (useAnimation) {
				reorderStart(duration);
			} else {
				for (targetRow = 0; targetRow < this.itemCount; targetRow++) {
					this.currentPositions[targetRow][0] = this.targetPositions[targetRow][0];
					this.currentPositions[targetRow][1] = this.targetPositions[targetRow][1];
				}
			}
		}
	}

	@Override
	public boolean isShowing() {
		// Reports busy only while a drop animates or a lift is pending.
		return (this.dropping) || (this.liftPending);
	}

	/**
	 * If any shown item or the dragged view matches one of the given shortcuts, the session ends
	 * so finishLayout can leave those items out and hide the layer; otherwise the list is dropped.
	 */
	public void removeShortcuts(List shortcuts) {
		boolean found = false;
		this.removedShortcuts = shortcuts;
		for (int i = 0; i < this.itemCount; i++) {
			if (isRemovedShortcut(((GLView) this.childViews.get(i)))) {
				found = true;
				break;
			}
		}

		if (!found)
			found = isRemovedShortcut(this.dragView);

		if (found)
			finishLayout();
		else
			this.removedShortcuts = null;
	}
	
	/**
	 * Only IconViews can match, and their tag is read as a ShortcutInfo; a match is any removed
	 * shortcut whose intent is equal under Intent.filterEquals.
	 */
	private boolean isRemovedShortcut(GLView view) {
		if ((this.removedShortcuts == null) || (view == null))
			return false;
		if ((view instanceof IconView)) {
			ShortcutInfo iconItem = (ShortcutInfo) view.getTag();
			for (ShortcutInfo removedItem : (List<ShortcutInfo>)this.removedShortcuts) {
				if (removedItem.intent.filterEquals(iconItem.intent)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Ends the session. A running drag is dropped and committed first, so the dragged view is
	 * among the items. The rounded current position of each item not being removed is then handed
	 * to the Workspace with moveCallback, the handles are detached, and all drag flags are
	 * cleared.
	 */
	public void finishLayout() {
		removeCallbacks(this.longClickRunnable);
		// startDrop sets dropping, so finishDrop below runs immediately instead of waiting for the
		// animation.
		if (state == TouchState.draging_icon)
			startDrop();
		if (this.dropping)
			finishDrop();
		ArrayList itemPositions = new ArrayList();
		ArrayList items = new ArrayList();
		for (int i = 0; i < this.itemCount; i++) {
			GLView currentView = (GLView) this.childViews.get(i);
			
			if (!isRemovedShortcut(currentView)) {
				int[] pos = new int[2];
				
				pos[0] = MathUtil.round(this.currentPositions[i][0]);
				pos[1] = MathUtil.round(this.currentPositions[i][1]);
				itemPositions.add(pos);
				items.add(currentView);
			}
		}
		// Only folder mode added the item views as children, so only then are they removed.
		if (layoutMode == LAYOUT_MODE_FOLDER) {
			for (Object view : childViews) {
				((GLView)view).setVisibility(GLView.INVISIBLE);
				removeView((GLView)view);
			}
		}
		removeHandle.setVisibility(GLView.INVISIBLE);
		resizeLeftTopHandle.setVisibility(GLView.INVISIBLE);
		resizeRightBottomHandle.setVisibility(GLView.INVISIBLE);
		removeView(removeHandle);
		removeView(resizeLeftTopHandle);
		removeView(resizeRightBottomHandle);
		Workspace workspace = (Workspace) LauncherApplication.getLauncherHost().getLayer(1);
		if (layoutMode == LAYOUT_MODE_FOLDER) {
			// Folder-mode items go to the current screen; other modes move the same views to the
			// positions collected above.
			workspace.moveItemsToScreen(items, workspace.getCurrentScreen(), itemPositions, moveCallback);
		} else
			workspace.moveItems(items, itemPositions, moveCallback);
		resetState();
		dropping = false;
		liftPending = false;
		dropRequested = false;
		dropIndex = -1;
		// After a removal, the layer is hidden at once.
		if (removedShortcuts != null) {
			setVisibility(GLView.GONE);
			removedShortcuts = null;
		}
		dragView = null;
	}

	/**
	 * Each call restarts a 0 to 1 animation and applies its first frame; positionsSettled then
	 * stays false until the animation ends.
	 */
	private void reorderStart(int duration) {
		reorderAnimation = new ValueAnimation(0.0F);
		reorderAnimation.start(1.0F, duration);
		updatePositions();
	}

	/**
	 * Interpolates each item linearly between its prev and target positions by the animation
	 * value, and rounds the result. Example: prev x 100, target x 300 and v=0.25 give 150. Once
	 * the animation has ended, the targets are copied into prev and the positions are marked
	 * settled.
	 */
	private void updatePositions() {
		boolean settled = false;
		if (!reorderAnimation.animate()) {
			for (int i = 0; i < itemCount; i++) {
				prevPositions[i][0] = targetPositions[i][0];
				prevPositions[i][1] = targetPositions[i][1];
			}
			settled = true;
		} else {
			for (int i = 0; i < itemCount; i++) {
				float v = reorderAnimation.getValue();
				currentPositions[i][0] = MathUtil.round(prevPositions[i][0] + (targetPositions[i][0] - prevPositions[i][0])*v);
				currentPositions[i][1] = MathUtil.round(prevPositions[i][1] + v * (targetPositions[i][1] - prevPositions[i][1]));
			}
		}
		positionsSettled = settled;
	}

	/**
	 * Each frame advances the reorder animation, draws the background (scaled during the
	 * entrance), each item at its current position and the attached children, and then the dragged
	 * icon on top.
	 */
	protected void dispatchDraw(GLCanvas canvas) {
		if (!positionsSettled) {
			updatePositions();
			invalidate();
		}
		if ((entranceAnimation != null) && (entranceAnimation.animate())) {
			float progress = entranceAnimation.getValue();
			updateHandlePositions(progress);
			drawBackgroundScaled(canvas, progress);
			setChildAlpha(progress);
		} else {
			// The first frame after the entrance ends clears the entrance and gives input back to
			// the host; handleBack waits for this.
			if (entranceAnimation != null) {
				entranceAnimation = null;
				LauncherApplication.getLauncherHost().setInputEnabled(true);
			}
			int restoreCount = canvas.save();
			canvas.translate(panelLeft - handleInset, panelTop - handleInsetVertical);
			background.draw(canvas);
			canvas.restoreToCount(restoreCount);
		}
		// Items are drawn by hand at currentPositions rather than through layout, so moving them
		// needs no layout pass.
		for (int i = 0; i < childViews.size(); i++) {
			int saveCount = canvas.save();
			canvas.translate(currentPositions[i][0], currentPositions[i][1]);
			((GLView) childViews.get(i)).draw(canvas);
			canvas.restoreToCount(saveCount);
		}
		super.dispatchDraw(canvas);
		if (((state == TouchState.draging_icon) || (state == TouchState.long_click_animationing) || (state == TouchState.drop_animationing))
				&& (dragView != null)) {
			drawDragView(canvas);
		}
	}

	/**
	 * Draws dragView under the finger. While the lift plays, the icon is rotated about its center.
	 * When the lift ends, the drag starts, or, if the finger was already lifted, it starts and
	 * drops at once. During the drop, the drop tracks set its place and scale until finishDrop.
	 */
	private void drawDragView(GLCanvas canvas) {
		int saveCount = canvas.save();
		if (this.liftAnimations.animate()) {
			float degree = this.liftAnimations.getValue(0) + this.liftAnimations.getValue(1);
			canvas.rotate(degree, lastX - grabOffsetX + iconWidth / 2, lastY - grabOffsetY + iconHeight / 2);
			invalidate();
		} else if (liftPending) {
			if (dropRequested) {
				startDrag();
				startDrop();
				dropRequested = false;
			} else {
				StatisticsUtil.sendEvent(mContext, "key_event_type_longclick_start", -1, -1,
						(int) grabOffsetX - iconWidth / 2, (int) grabOffsetY - iconHeight / 2);
				startDrag();
			}
			liftPending = false;
		}

		float scale;
		if (dropping) {
			if (dropAnimations.animate()) {
				invalidate();
			} else {
				finishDrop();
				dropping = false;
			}

			scale = dropAnimations.getValue(2);
			canvas.scale(scale, scale, dropAnimations.getValue(0) + iconWidth / 2, dropAnimations.getValue(1) + iconHeight / 2);
			canvas.translate(dropAnimations.getValue(0), dropAnimations.getValue(1));
		} else {
			scale = this.liftAnimations.getValue(2);
			canvas.scale(scale, scale, lastX - grabOffsetX + iconWidth / 2, lastY - grabOffsetY + iconHeight / 2);
			canvas.translate(lastX - grabOffsetX, lastY - grabOffsetY);
		}

		dragView.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	/**
	 * Fades the items in with the entrance: progress from 0 to 1 maps to alpha from 0 to 255, so
	 * 0.4 gives 102.
	 */
	private void setChildAlpha(float progress) {
		for (int i = 0; i < childViews.size(); i++) {
			GLView view = (GLView) childViews.get(i);
			if ((view instanceof IconView)) {
				((IconView) view).setAlpha(MathUtil.round(progress * 255.0F));
			} else if ((view instanceof FolderViewContainer))	{
				((FolderViewContainer) view).setAlpha(MathUtil.round(progress * 255.0F));
			}
			
		}
	}

	/**
	 * Grows the background out of the origin: at scale 0 it is an empty rect at (originX,
	 * originY), and at 1 it is the full inset panel rect. Example: originX=500, panelLeft=200,
	 * handleInset=10 and scale 0.5 give left 500-310*0.5=345.
	 */
	private void drawBackgroundScaled(GLCanvas canvas, float scale) {
		int scaledWidth = MathUtil.round((panelWidth + handleInset * 2) * scale);
		int scaledHeight = MathUtil.round((panelHeight + handleInsetVertical * 2) * scale);
		int scaledLeft = MathUtil.round(originX - (originX - panelLeft + handleInset) * scale);
		int scaledTop = MathUtil.round(originY - (originY - panelTop + handleInsetVertical) * scale);
		background.setBounds(0, 0, scaledWidth, scaledHeight);
		int saveCount = canvas.save();
		canvas.translate(scaledLeft, scaledTop);
		background.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	/**
	 * During the entrance, each handle travels from its start point to its panel corner by the
	 * same progress.
	 */
	private void updateHandlePositions(float progress) {
		moveHandle(resizeLeftTopHandle, progress, panelLeft - handleOffset, panelTop - handleOffset);
		moveHandle(removeHandle, progress, panelLeft + panelWidth - resizeHandleSize + handleOffset, panelTop
				- handleOffset);
		moveHandle(resizeRightBottomHandle, progress, panelLeft + panelWidth - resizeHandleSize + handleOffset,
				panelTop + panelHeight - resizeHandleSize + handleOffset);
	}

	/**
	 * Linear interpolation from the tagged start point; as in layoutHandles, the offset is applied
	 * relative to the handle's current place.
	 */
	private void moveHandle(GLView handle, float progress, int targetLeft, int targetTop) {
		Point originalPoint = (Point) handle.getTag();
		int newX = MathUtil.round(originalPoint.x + (targetLeft - originalPoint.x) * progress);
		int newY = MathUtil.round(originalPoint.y + (targetTop - originalPoint.y) * progress);
		handle.offsetLeftAndRight(newX - handle.getLeft());
		handle.offsetTopAndBottom(newY - handle.getTop());
	}
	
	/**
	 * Catches two-finger moves before onTouchEvent. The first such move from the idle, panel-drag
	 * or long-click state starts a pinch and cancels the long click. A resize follows only when
	 * the finger spread changes by at least half a pixel. Multi-finger moves are consumed here;
	 * other events end any pinch and go on to super.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = true;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				// pinch resizes the panel
				if (ev.getPointerCount() > 1) {
					float x = Math.abs(ev.getX(0) - ev.getX(1));
					float y = Math.abs(ev.getY(0) - ev.getY(1));
					
					if ((state == TouchState.draging_panel) || (state == TouchState.none) || (state == TouchState.longclicking)) {
						pinchPrevX = x;
						pinchPrevY = y;
						state = TouchState.MultiTouching;
						removeCallbacks(longClickRunnable);
					}
					if ((state == TouchState.MultiTouching) && ((Math.abs(x - pinchPrevX) >= 0.5F) || (Math.abs(y - pinchPrevY) >= 0.5F))) {
						resizePanel(x, y);
						pinchPrevX = x;
						pinchPrevY = y;
					}
					
					break;
				}
				// A one-finger move ends the pinch and falls through to the normal dispatch below.
				cancelPinch();
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				cancelPinch();
			default:
				ret = super.dispatchTouchEvent(ev);
		}

		return ret;
	}

	/**
	 * Acts only while pinching; the -1 values mark that there is no previous spread.
	 */
	private void cancelPinch() {
		if (state == TouchState.MultiTouching) {
			state = TouchState.none;
			pinchPrevX = -1.0F;
			pinchPrevY = -1.0F;
			resetState();
		}
	}

	/**
	 * Applies half of each change in finger spread to each side, so the panel grows or shrinks
	 * about its center. Example: the x spread grows by 40, so deltaX=20 and the left and right
	 * edges each move 20 outward. Overflow past one page edge is moved to the other side, capped
	 * by the page.
	 */
	private void resizePanel(float x, float y) {
		float left = this.panelLeft;
		int deltaX = MathUtil.round((x - this.pinchPrevX) / 2.0F);
		float right = this.panelLeft + this.panelWidth + deltaX;
		left -= deltaX;
		if (left < this.pageRect.left) {
			right = Math.min(this.pageRect.right, right + this.pageRect.left - left);
			left = this.pageRect.left;
		} else if (right >= this.pageRect.right) {
			left = Math.max(this.pageRect.left, left - right + this.pageRect.right);
			right = this.pageRect.right;
		}
		// The width never drops below one icon; at that minimum left is kept, so a collapsed panel
		// does not drift.
		this.panelWidth = Math.max((int) (right - left), this.iconWidth);
		if (this.panelWidth != this.iconWidth) {
			this.panelLeft = ((int) left);
		}
		float top = this.panelTop;
		int deltaY = MathUtil.round((y - this.pinchPrevY) / 2.0F);
		float bottom = this.panelTop + this.panelHeight + deltaY;
		top -= deltaY;
		if (top < this.pageRect.top) {
			bottom = Math.min(this.pageRect.bottom, bottom + this.pageRect.top - top);
			top = this.pageRect.top;
		} else if (bottom >= this.pageRect.bottom) {
			top = Math.max(this.pageRect.top, top - bottom + this.pageRect.bottom);
			bottom = this.pageRect.bottom;
		}
		this.panelHeight = Math.max((int) (bottom - top), this.iconHeight);
		if (this.panelHeight != this.iconHeight) {
			this.panelTop = ((int) top);
		}
		updateBackgroundBounds();
		layoutHandles();
		layoutRemoveHandle();
		relayoutItems(true);
		invalidate();
	}

	@Override
	public boolean handleBack(boolean shortcut) {
		// Back ends the session only when the state is idle and the entrance has finished; the
		// event is consumed either way.
		if ((this.state == TouchState.none) && (this.entranceAnimation == null))
			finishLayout();
		return true;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public void onResume() {
		// Reloads the background and handle images from the current skin, skipping handles that
		// releaseViews has nulled, then requests a layout whose end runs the refresh callback.
		IconThemeManager themeManager = IconThemeManager.getInstance();
		AutolayoutSkin theme = themeManager.sceneController.iconSource.appDrawer;
	
		if (background != null)
			background.clear();
		background = theme.getBackgroundIcon().getGLDrawable();
		updateBackgroundBounds();
		if (removeHandle != null)
			removeHandle.setImageDrawable(theme.getConfirmIcon().getDrawable());
		if (resizeLeftTopHandle != null)
			resizeLeftTopHandle.setImageDrawable(theme.getLeftTopIcon().getDrawable());
		if (resizeRightBottomHandle != null)
			resizeRightBottomHandle.setImageDrawable(theme.getRightBottomIcon().getDrawable());
		layoutCallback = new AutoLayoutRefreshCallback(this);
		requestLayout();
	}

	public boolean onLayerChanged(boolean bLayer) {
		return false;
	}

	/**
	 * Builds a standalone view for an item. A shortcut gets an inflated icon (the pad layout on
	 * large screens) with its label styled from the workspace label frame. A folder gets a
	 * FolderViewContainer built from ItemInfoFactory.copyItemInfo. The info is first sized to one
	 * icon and is set as the view's tag for isRemovedShortcut.
	 */
	private GLView createItemView(ItemInfo info, boolean showTitle, IconTextLabel labelFrame) {
		GLView container = null;
		info.width = this.iconWidth;
		info.height = this.iconHeight;

		int textSize = LauncherApplication.getSettingsManager().getDesktopSetting().getIconTextSize();
		if ((info instanceof ShortcutInfo)) {
			if (ScreenUtil.isLargeScreen)
				container = (IconView) GLLayoutInflater.from(mContext).inflate(R.layout.screen_icon_pad,
						null);
			else {
				container = (IconView) GLLayoutInflater.from(mContext)
						.inflate(R.layout.screen_icon, null);
			}
			GLModel3DView iconView = (GLModel3DView) container.findViewById(R.id.model);
			iconView.setAlphaValue(1);
			iconView.setShortcutIcon((ShortcutInfo) info);
			
			GLTextViewWrapper textView = (GLTextViewWrapper) container.findViewById(R.id.app_name);
			textView.setSingleLine();
			textView.showTextShadow();
			textView.setText(info.title);
			textView.setTextColor(labelFrame.textColor);
			textView.setTextBackgroundDrawable(labelFrame.getBackgroundDrawable(mContext));
			textView.setBold(labelFrame.bold);
			textView.setTextColor(labelFrame.textColor);
			textView.setTextSize(textSize);
			((IconView) container).setGravity(17);
			((IconView) container).setTitleVisible(showTitle);
		} else if ((info instanceof UserFolderInfo)) {
			UserFolderInfo folderInfo = (UserFolderInfo) ItemInfoFactory.copyItemInfo(info, false);
			container = new FolderViewContainer(mContext, 3, folderInfo);
			((FolderViewContainer) container).setFolderType(0);
			((FolderViewContainer) container).initViews();
			((FolderViewContainer) container).setTitle((CharSequence) folderInfo.title);
			((FolderViewContainer) container).setTitleLines(1);
			((FolderViewContainer) container).setTitleVisible(showTitle);
			((FolderViewContainer) container).setGravity(17);
			
			GLTextViewWrapper textView = ((FolderViewContainer) container).getTitleView();
			textView.setTextColor(labelFrame.textColor);
			textView.setTextBackgroundDrawable(labelFrame.getBackgroundDrawable(mContext));
			textView.setBold(labelFrame.bold);
			textView.setTextSize(textSize);
		}
		container.setTag(info);
		return container;
	}

	@Override
	public void onPause() {
		// Cancels gestures and recomputes the metrics and default bounds. If the layer is shown,
		// the panel is clamped to fit the page, and a full-refresh callback runs after the
		// requested layout.
		resetState();
		cancelPinch();
		LayoutMetrics metrics = LayoutMetrics.getInstance(mContext);
		this.iconWidth = metrics.iconTotalWidth;
		this.iconHeight = metrics.iconTotalHeight;
		computeLayoutBounds();
		if ((isVisible()) && (background != null)) {
			if (panelWidth > pageRect.width()) {
				panelWidth = pageRect.width();
			}
			if (panelHeight > pageRect.height()) {
				panelHeight = pageRect.height();
			}
			if (panelTop < 0) {
				panelTop = 0;
			}
			if (panelTop + panelHeight > pageRect.bottom) {
				panelTop = (pageRect.bottom - panelHeight);
			}
			if (panelLeft < 0) {
				panelLeft = 0;
			}
			if (panelLeft + panelWidth > pageRect.right) {
				panelLeft = (pageRect.right - panelWidth);
			}
			layoutCallback = new AutoLayoutFullRefreshCallback(this);
			requestLayout();
		}
	}

	/**
	 * Returns a new array without the row at where; row arrays are shared, not copied. Example:
	 * rows a,b,c with where=1 give a,c. Null or empty input, or where at or past the length,
	 * returns the input unchanged.
	 */
	public static float[][] removeRow(float[][] channel, int where) {
		if ((channel == null) || (channel.length < 1) || (where >= channel.length))
			return channel;
		float[][] buffer = new float[channel.length - 1][];
		System.arraycopy(channel, 0, buffer, 0, where);
		System.arraycopy(channel, where + 1, buffer, where, buffer.length - where);
		return buffer;
	}
	
	/**
	 * Returns a new array one longer, with row at index at (clamped to 0..length) and later rows
	 * shifted up by one. Example: a,b with at=5 gives a,b,row. Null input returns the input
	 * unchanged.
	 */
	public static float[][] insertRow(float[][] channel, float[] row, int at) {
		if ((channel == null) || (row == null))
			return channel;
		if (at < 0)
			at = 0;
		else if (at > channel.length)
			at = channel.length;
		float[][] result = new float[channel.length + 1][];
		System.arraycopy(channel, 0, result, 0, at);
		result[at] = row;
		if (at < channel.length)
			System.arraycopy(channel, at, result, at + 1, channel.length - at);
		return result;
	}
	
	/**
	 * Absolute child placement read by onLayout; the width and height come from the FrameLayout
	 * params.
	 */
	static class LayoutParams extends FrameLayout.LayoutParams {
		int x;
		int y;

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
