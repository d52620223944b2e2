/*
 * Renders an adapter-backed grid of launcher icons on the outside of a vertical cylinder: each
 * column is rotated about the Y axis by an angle based on its index and pushed out by the radius,
 * while a ScreenScroller with a switchable effector pages between screens and calls back into
 * drawScreen. Touches are mapped onto the cylinder through per-column matrices captured while
 * drawing, so the flat layout's hit test can find the cell. A long-press drag lifts a cell into a
 * GLDragView, tracks its angle and height by intersecting the touch ray with the cylinder, and
 * feeds positions to a PageScroller that picks slots and calls scrollToPage. setGeometry and
 * setShowSurfaceAngle must run before sizing and layout, and a screen must be drawn before touches
 * can be mapped.
 */
package com.elrilia.nextlauncher.scene.component;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.math3d.Cylinder;
import com.go.gl.math3d.GeometryPools;
import com.go.gl.math3d.Matrix;
import com.go.gl.math3d.Point;
import com.go.gl.math3d.Ray;
import com.go.gl.math3d.Vector;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.ScreenScrollerEffector;
import com.go.gl.scroller.effector.gridscreeneffector.GridScreen3DContainer;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.util.Ray1;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLAdapterView.OnItemClickListener;
import com.go.gl.widget.GLAdapterView.OnItemLongClickListener;
import com.go.gl.widget.GLDragListener;
import com.go.gl.widget.GLDragView;
import com.elrilia.gl.scroller.effect.SwitchableScreenEffector;
import com.elrilia.gl.widget.ext.GLSlideGridView;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.callback.GatherViewCallback;
import com.elrilia.nextlauncher.classic.appdrawer.animation.AnimationFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CylinderGridView extends GLSlideGridView implements GridScreen3DContainer,
		SubScreenContainer, OnItemClickListener, OnItemLongClickListener,
		GLDragListener, PageScrollCallback {

	public GatherViewCallback pageListener;

	public AnimationFactory animationFactory;
	public boolean animating;

	public WeakReference<?> parentRef;
	protected boolean dragAllowed = false;
	protected boolean cycleMode;

	/**
	 * Values stored in hoverZone; drawBorders and the drag callbacks compare against them.
	 */
	private final int sideLeft = 0;
	private final int sideRight = 1;
	// cylinder edge the dragged view hovers over, -1 for none
	private int hoverZone = -1;

	protected long drawingTime;
	protected float radius;
	protected float containerTransZ;
	protected float showSurfaceAngle;
	protected float edgeAngle;

	/**
	 * Angle in degrees of the last touch hit around the cylinder axis, from updateTouchAngle;
	 * angleDeg is this value multiplied by angleScale.
	 */
	protected float rawAngleDeg;
	protected float angleDeg;
	/**
	 * Height of the last touch hit that fell inside the vertical padding range; it keeps its old
	 * value when a hit lands outside that range.
	 */
	protected float offsetY;
	/**
	 * Degrees per pixel of arc on the cylinder, set by setGeometry; angleScaleInverse converts
	 * degrees back to arc length in pixels.
	 */
	protected float angleScale;
	protected float angleScaleInverse;

	/**
	 * Canvas matrix saved when drawScreen starts; it is inverted to bring touch rays into
	 * container space and is the base of the drag transform.
	 */
	protected Transformation3D baseTransform = new Transformation3D();
	protected Transformation3D tempTransform = new Transformation3D();
	/**
	 * One matrix per column, captured in drawScreen and read by updateTouchPoint to map touches
	 * onto that column.
	 */
	protected Transformation3D[] cellTransforms;
	protected Transformation3D dragTransform = new Transformation3D();
	protected Point pointA = new Point();
	protected Point pointB = new Point();
	protected Cylinder cylinder = new Cylinder();
	protected Ray castRay = new Ray();
	protected Ray touchRay = new Ray();
	protected Matrix touchMatrix = new Matrix();
	/**
	 * Receives the surface point from each column's local ray in updateTouchPoint.
	 */
	private float[] hitPointBuf = new float[2];
	protected boolean touchActive;
	/**
	 * Copy of the latest ACTION_DOWN, replayed into the drag view by beginDrag so it starts
	 * tracking from the press point.
	 */
	protected MotionEvent downEvent;
	protected boolean touchHit;

	protected float touchOffsetX;
	protected float touchOffsetY;

	private float borderWidth;
	protected float borderHalfWidth;
	private int borderHeight;

	protected float cellCenterY;
	protected float cellHalfAngle;
	protected int childTop;

	protected int scrollState;
	protected PageScroller dragHelper;
	/**
	 * base* holds the values from setTouchOffsets; drag* accumulates the movement during a drag;
	 * last* holds the previous hit, so each onDragMove only adds the change since then.
	 */
	protected float baseX, baseY, baseAngle;
	protected float dragX, dragY, dragAngle;
	protected float lastAngle, lastOffsetY, lastRotation;
	protected int viewTop;
	protected float cellAngle;

	protected int dragStartIndex;
	public int dropIndex;
	protected int lastIndex;
	public int pendingIndex = -1;
	public boolean isAnimating() { return animating; }

	protected ScreenScrollerEffector scrollEffector;
	
	protected boolean initialized = false;

	/**
	 * Each constructor scrolls horizontally, turns on cycle mode and the scroll effector, and
	 * loads the edge-highlight drawable.
	 */
	public CylinderGridView(Context context) {
		super(context);

		setVerticalScroll(false);
		initEffector(true);

		borderDrawable = getResources().getDrawable(R.drawable.appdrawer_border_bg);
	}

	public CylinderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScroll(false);
		initEffector(true);

		borderDrawable = getResources().getDrawable(R.drawable.appdrawer_border_bg);
	}

	public CylinderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVerticalScroll(false);
		initEffector(true);

		borderDrawable = getResources().getDrawable(R.drawable.appdrawer_border_bg);
	}

	private boolean borderVisible;
	protected Drawable borderDrawable;

	/**
	 * borderHeight only takes effect at the next onSizeChanged, where it sets the drawable's
	 * bounds.
	 */
	public void setBorder(boolean borderVisible, int borderHeight) {
		this.borderVisible = borderVisible;
		this.borderHeight = borderHeight;
	}

	/**
	 * angleScale = 180 / (PI * radius) turns arc length into degrees; with radius 500 it is about
	 * 0.1146, so a 250 px cell spans about 28.6 degrees.
	 */
	public void setGeometry(float radius, float containerTransZ) {
		this.radius = radius;
		this.containerTransZ = containerTransZ;

		angleScale = (float) (180 / (Math.PI * radius));
		angleScaleInverse = 1 / angleScale;
	}

	public void setShowSurfaceAngle(float showSurfaceAngle) {
		this.showSurfaceAngle = showSurfaceAngle;
	}

	public void setParentRef(WeakReference<?> parentRef) {
		this.parentRef = parentRef;
	}

	public void setPageListener(GatherViewCallback pageListener) {
		this.pageListener = pageListener;
	}

	public void setAllowDrag(boolean dragAllowed) {
		this.dragAllowed = dragAllowed;
	}

	public int getCellsPerScreen() {
		return numColumns * numRows;
	}

	protected int getItemCount() {
		return adapter != null ? adapter.getCount() : getChildCount();
	}

	/**
	 * Overshoot is set to 0 so a fling stops on a page boundary, and depth is enabled so the
	 * effector can draw in 3D.
	 */
	private void initEffector(boolean cycle) {
		setCycleMode(cycle);

		screenScroller.setMaxOvershootPercent(0);

		scrollEffector = new SwitchableScreenEffector(screenScroller, 2);
		screenScroller.setDepthEnabled(true);

		applyEffector();
	}

	protected void applyEffector() {
		scrollEffector.setType(9);
		screenScroller.setEffector(scrollEffector);

	}

	/**
	 * Before the scroller exists only the field is recorded; the scroller is told only when it is
	 * present.
	 */
	private void setCycleMode(boolean cycle) {
		cycleMode = cycle;
		if (screenScroller != null) {
			ScreenScroller.setCycleMode(this, cycle);
		}
	}

	/**
	 * Needs a non-null adapter and animationFactory. Any running animation on a child is cancelled
	 * before the new one starts, so one child never runs two. Setting animating lets onDragEnd run
	 * this again after a drag.
	 */
	public void animateChildren() {
		int count = adapter.getCount();
		for (int i = 0; i < count; ++i) {
			Animation anim = animationFactory.createChildAnimation();
			GLView child = getViewAt(i);
			if (child != null) {
				Animation oldAnim = child.getAnimation();
				if (oldAnim != null) {
					oldAnim.cancel();
				}
				child.startAnimation(anim);
			}
		}
		animating = true;
	}

	public void setScrollState(int state) {
		scrollState = state;
	}

	public int getScrollState() {
		return scrollState;
	}

	public void setDrawingTime(long time) {
		this.drawingTime = time;
	}

	/**
	 * The cylinder axis is vertical at the view's horizontal center and at depth -containerTransZ,
	 * the same center drawScreen translates to. updateTouchAngle measures hit angles from pointA.
	 */
	public void updateCylinder(int top, int height) {
		pointA.set(mWidth * 0.5f, -height, -containerTransZ);
		pointB.set(mWidth * 0.5f, top, -containerTransZ);
		cylinder.set(pointA, pointB, radius);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// dragHelper only exists after inflation, so views built only in code see it as null,
		// which every later use checks for.
		animationFactory = new AnimationFactory();

		dragHelper = new PageScroller();
		dragHelper.setCallback(this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The per-column transforms are rebuilt before super runs, so they match numColumns before
		// the next draw.
		resetTransforms();
		super.onSizeChanged(w, h, oldw, oldh);

		borderDrawable.setBounds(0, 0, borderDrawable.getIntrinsicWidth() * 2, borderHeight);
		borderWidth = borderDrawable.getBounds().right - borderDrawable.getBounds().left;
		// Border and cell half-widths are kept as angles so they can be compared with drag
		// rotations: with 4 columns in 1000 px and angleScale 0.1146, cellHalfAngle is 125 *
		// 0.1146, about 14.3 degrees.
		borderHalfWidth = borderWidth * 0.5f * angleScale;
		cellHalfAngle = getCellWidth() * 0.5f * angleScale;

		float[] camera = new float[3];
		getGLRootView().getCameraWorldPosition(camera);
		// acos(radius / cameraDist) is the angle at which a sight line from the camera grazes a
		// cylinder of this radius, so past edgeAngle the surface turns away; with radius 500 and
		// distance 1000 it is 60 degrees.
		float cameraDist = camera[2] - containerTransZ;
		edgeAngle = (float) (180 * Math.acos(radius / cameraDist) / Math.PI);
	}

	/**
	 * Discards the old array and makes one fresh transform for each current column.
	 */
	public void resetTransforms() {
		if (cellTransforms != null) {
			for (Transformation3D transform : cellTransforms) {
			}
			cellTransforms = null;
		}
		cellTransforms = new Transformation3D[numColumns];
		for (int i = 0; i < numColumns; ++i) {
			cellTransforms[i] = new Transformation3D();
		}
	}

	/**
	 * Slot centers for the drag helper: x is the column angle turned into arc length and y is a
	 * row height, one entry per cell of a page, in row-major order.
	 */
	List cellPoints = new ArrayList();
	protected List cellScreenPositions = new ArrayList();
	protected List cellPositions = new ArrayList();

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (screenCount < 1) {
			return;
		}

		// cellPoints is cleared before the early returns below, but cellPositions keeps its
		// previous contents until a full pass reaches the copy.
		cellPoints.clear();
		if (getChildCount() == 0) {
			return;
		}
		GLView page = getViewAt(0);

		if (page == null) {
			return;
		}

		// All geometry is taken from the first cell of the first page, on the assumption that
		// every cell has the same size.
		GLView firstCell = ((GLViewGroup) page).getChildAt(0);
		if (firstCell == null) {
			return;
		}
		float cellHalfWidth;
		float angleStep = showSurfaceAngle / numColumns;
		int cellAngleIndex;
		float cellAngle;
		int pageLeft = page.getLeft();
		int pageTop = page.getTop();
		int pageWidth = page.getWidth();
		int pageHeight = page.getHeight();
		int cellTop = firstCell.getTop();

		cellHalfWidth = firstCell.getWidth() * 0.5f;
		cellCenterY = firstCell.getHeight() * 0.5f + cellTop;
		childTop = cellTop;

		cellScreenPositions.clear();

		for (int j = 0; j < numRows; ++j) {
			for (int i = 0; i < numColumns; ++i) {
				cellAngleIndex = i;
				// Column angles are centered on zero: with showSurfaceAngle 120 and 4 columns the
				// step is 30, giving -45, -15, 15 and 45 degrees.
				cellAngle = (cellAngleIndex + 0.5f - numColumns * 0.5f) * angleStep;
				PointF cellPoint = new PointF();
				cellPoint.x = cellAngle * angleScaleInverse;
				cellPoint.y = j * pageHeight + pageTop + cellCenterY;
				cellPoints.add(cellPoint);

				PointF cellScreenPoint = new PointF();
				cellScreenPoint.x = i * pageWidth + pageLeft;
				cellScreenPoint.y = j * pageHeight + pageTop;
				cellScreenPositions.add(cellScreenPoint);
			}
		}

		// The list is replaced under its own lock, so a reader holding that lock never sees it
		// half filled.
		synchronized (cellPositions) {
			cellPositions.clear();
			cellPositions.addAll(cellPoints);
		}

		if (dragHelper != null) {
			dragHelper.setPoints(cellPositions);
			// The drag helper's cell size is a quarter of the icon size, and its threshold is
			// eight of those units.
			float cellSize = getResources().getDimension(R.dimen.app_icon_size) * 0.25f;
			dragHelper.setCellSize(cellSize, cellSize);
			dragHelper.setThreshold(cellSize * 8);
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {

		// Borders are drawn first and so sit behind the pages; the stored drawing time is the one
		// drawScreen passes to every child.
		drawBorders(canvas);

		drawingTime = getDrawingTime();
		screenScroller.invalidateScroll();
		screenScroller.onDraw(canvas);
	}

	protected void drawWithTime(GLCanvas canvas, long drawingTime) {
		drawBorders(canvas);
		this.drawingTime = drawingTime;

		screenScroller.invalidateScroll();
		screenScroller.onDraw(canvas);
	}

	private void drawBorders(GLCanvas canvas) {
		if (!borderVisible) {
			return;
		}

		// The canvas is translated by the current scroll so the highlight stays at the viewport
		// edge while pages move. The left strip is rotated 180 degrees about its center so it
		// mirrors the right one, which sits at radius - borderWidth.
		if (hoverZone == sideLeft) {
			canvas.save();

			canvas.translate(screenScroller.getScroll(), 0);
			canvas.translate(mWidth * 0.5f, -mHeight * 0.5f, -containerTransZ);

			canvas.translate(-radius, mHeight * 0.5f, 0);
			canvas.rotate(180, borderWidth / 2, mHeight / 2);
			canvas.drawDrawable(borderDrawable);

			canvas.restore();
		} else if (hoverZone == sideRight) {
			canvas.save();

			canvas.translate(screenScroller.getScroll(), 0);
			canvas.translate(mWidth * 0.5f, -mHeight * 0.5f, -containerTransZ);

			canvas.translate(radius - borderWidth, mHeight * 0.5f, 0);
			canvas.drawDrawable(borderDrawable);

			canvas.restore();
		}
	}

	@Override
	public void drawScreen(GLCanvas canvas, int screen) {
		ArrayList<GLView> children = screenViews.get(screen);
		if (children == null) {
			return;
		}

		// Captures the matrix before any local translation; updateTouchAngle and onViewReady
		// depend on baseTransform reflecting the last drawn screen.
		canvas.getMatrix(baseTransform.getMatrix(), 0);
		canvas.translate(mWidth * 0.5f, -mHeight * 0.5f, -containerTransZ);

		final int cols = numColumns;
		final int perScreen = getCellsPerScreen();
		int j = perScreen * screen;
		final int last = Math.min(getItemCount(), j + perScreen);
		int index;
		float angle;

		int cellWidth = getCellWidth();
		int cellX = getPaddingLeft() + cellWidth * 0;

		for (int i = 0; i != cols; ++i) {
			if (j > last)
				continue;

			angle = getCellAngle(i);

			canvas.save();

			// Rotate to the column's angle, then push out by the radius so the column lies on the
			// cylinder surface. Shifting back by the screen offset and the cell's x then centers
			// that column's children on the rotated axis.
			canvas.rotateAxisAngle(angle, 0, 1, 0);
			canvas.translate(0, 0, radius);

			canvas.translate(-screenScroller.getScreenWidth() * screen, 0);
			canvas.translate(-cellWidth * 0.5f - cellX, -mHeight / 2);

			// The column's full matrix is kept for updateTouchPoint, which tests touches against
			// the columns of the last drawn screen.
			if (cellTransforms != null && i < cellTransforms.length) {
				canvas.getMatrix(cellTransforms[i].getMatrix(), 0);
			}

			// index starts at the page's base plus the column; index % perScreen gives the
			// page-local row-major slot. With 4 columns, 5 rows and screen 1, column 2 in row 3
			// gives 34 % 20 = 14 = 3 * 4 + 2.
			index = j;
			for (int k = 0; k < numRows; ++k) {
				if (children.size() > 0) {
					final int childIndex = (index % perScreen);
					if (childIndex < children.size()) {
						GLView view = children.get(childIndex);
						if (view.isVisible()) {
							drawChild(canvas, view, drawingTime);
						}

					}
				}
				index += numColumns;
			}

			canvas.restore();
			++j;
			cellX += cellWidth;
		}
	}

	/**
	 * Same column layout as the other drawScreen, with alpha multiplied in for the whole screen.
	 * It does not capture baseTransform or the column matrices, so it does not affect touch
	 * mapping.
	 */
	@Override
	public void drawScreen(GLCanvas canvas, int screen, int alpha) {
		final int currColor = canvas.getAlpha();
		canvas.multiplyAlpha(alpha);

		ArrayList<GLView> children = screenViews.get(screen);
		if (children == null) {
			return;
		}
		canvas.translate(mWidth / 2, -mHeight / 2);
		canvas.translate(0, 0, -containerTransZ);

		final int cols = numColumns;
		final int perScreen = getCellsPerScreen();
		int j = perScreen * screen;
		final int last = Math.min(getItemCount(), j + perScreen);
		int index;
		float angle;

		int cellWidth = getCellWidth();
		int cellX = getPaddingLeft() + cellWidth * 0;

		for (int i = 0; i != cols; ++i) {
			if (j > last)
				continue;

			angle = getCellAngle(i);

			canvas.save();

			canvas.rotateAxisAngle(angle, 0, 1, 0);
			canvas.translate(0, 0, radius);

			canvas.translate(-screenScroller.getScreenWidth() * screen, 0);
			canvas.translate(-cellWidth * 0.5f - cellX, -mHeight / 2);

			index = j;
			for (int k = 0; k < numRows; ++k) {
				if (children.size() > 0) {
					final int childIndex = (index % perScreen);
					if (childIndex < children.size()) {
						GLView view = children.get(childIndex);
						if (view.isVisible()) {
							drawChild(canvas, view, drawingTime);
						}
					}
				}
				index += numColumns;
			}

			canvas.restore();
			++j;
			cellX += cellWidth;
		}

		canvas.setAlpha(currColor);
	}

	@Override
	public void drawScreenCell(GLCanvas canvas, int screen, int cell) {

		ArrayList<GLView> children = screenViews.get(screen);
		// Turns a global cell index into an index in the screen's child list: with 4 columns and 5
		// rows, cell 27 on screen 1 is child 7.
		int index = cell - numColumns * screen * numRows;
		if (children != null && children.size() > index) {
			GLView view = children.get(index);
			if (view.getVisibility() == GLView.VISIBLE) {
				drawChild(canvas, view, drawingTime);
			}
		}
	}

	@Override
	public void drawScreenCell(GLCanvas canvas, int screen, int cell, int alpha) {
		ArrayList<GLView> children = screenViews.get(screen);
		int index = cell - numColumns * screen * numRows;
		if (children != null && children.size() > index) {
			GLView view = children.get(index);
			if (view.getVisibility() == GLView.VISIBLE) {
				int color = canvas.getAlpha();
				// Face culling is turned off so the cell is still drawn when its face turns away
				// from the camera. Culling and alpha are restored afterwards.
				canvas.setCullFaceEnabled(false);
				canvas.setAlpha(alpha);
				drawChild(canvas, view, drawingTime);
				canvas.setAlpha(color);
				canvas.setCullFaceEnabled(true);
			}
		}
	}

	/**
	 * Same formula as onLayout: the column's center angle in degrees, symmetric about zero across
	 * showSurfaceAngle.
	 */
	public float getCellAngle(int index) {
		return (index + 0.5f - numColumns * 0.5f) * (showSurfaceAngle / numColumns);
	}

	@Override
	public int getCellRow() {
		return numRows;
	}

	@Override
	public int getCellCol() {
		return numColumns;
	}

	@Override
	public int getCellCount() {
		return (adapter != null) ? adapter.getCount() : getChildCount();
	}
	
	/**
	 * Integer division, so any leftover pixels are not part of a cell.
	 */
	@Override
	public int getCellWidth() {
		return (mWidth - getPaddingLeft() - getPaddingRight()) / numColumns;
	}

	@Override
	public int getCellHeight() {
		return (mHeight - getPaddingTop() - getPaddingBottom()) / numRows;
	}

	@Override
	public void drawScreenBackground(GLCanvas canvas, int screen) {
	}

	@Override
	public float getRadius() {
		return radius;
	}

	@Override
	public float getContainerTransZ() {
		return containerTransZ;
	}

	@Override
	public float getShowSurfaceAngle() {
		return showSurfaceAngle;
	}

	@Override
	public void onItemClick(GLAdapterView<?> parent, GLView view, int position,
			long id) {

	}

	@Override
	public boolean onItemLongClick(GLAdapterView<?> parent, GLView view,
			int position, long id) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (downEvent != null) {
					downEvent.recycle();
				}
				downEvent = MotionEvent.obtain(event);
				break;

			// Lifting the finger while a pick-up is active marks a drop as pending.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (touchActive) {
					dropPending = true;
				}
				break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public GLView findTouchedView(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		// updateTouchPoint replaces the event's location with a position on the flat layout, so
		// the inherited hit test can find the cell. The original screen coordinates are put back
		// before returning, so later handlers still see them.
		updateTouchPoint(x + getLeft(), y + getTop(), ev);
		GLView target = super.findTouchedView(ev);
		if (target != null) {
			// target.getLeft() % mWidth folds the page offset away, giving the distance from the
			// touch to the target's center within one page.
			touchOffsetX = (target.getLeft() % mWidth) + target.getWidth()
					* 0.5f - ev.getX();
			touchOffsetY = target.getTop() + cellCenterY - ev.getY();
		}

		ev.setLocation(x, y);

		return target;
	}

	private Ray1 localRay = new Ray1();
	private Ray1 worldRay = new Ray1();

	// Maps the touch point onto the surface of the column it hits, or (-1, -1) if none.
	private void updateTouchPoint(float x, float y, MotionEvent ev) {
		// For each column, a ray from the camera, offset by this view's place in the root, through
		// the touch point at z 0 (y negated for GL's upward axis) is moved into that column's
		// local space. The surface point it gives, less the current screen's offset, is accepted
		// when it falls in that column's slot and the padded height.
		GLContentView root = getGLRootView();
		if (root == null) {
			return;
		}

		float[] camera = new float[3];
		root.getCameraWorldPosition(camera);

		int[] location = new int[2];
		getLoactionInGLViewRoot(location);

		boolean found = false;
		final int transformLen = cellTransforms.length;
		for (int i = 0; i < transformLen; ++i) {
			Transformation3D cellTransform = cellTransforms[i];

			worldRay.setOrigin(camera[0] - location[0], camera[1]
					+ location[1], camera[2]);
			worldRay.setEndPoint(x, -y, 0);
			worldRay.transformToLocal(cellTransform, localRay);

			localRay.getPointInSurface(hitPointBuf);

			int subTouchX = (int) hitPointBuf[0] - currentScreen * mWidth;
			int subTouchY = -(int) hitPointBuf[1];

			int cellWidth = getCellWidth();
			if (subTouchX >= getPaddingLeft() + i * cellWidth
					&& subTouchX < cellWidth * (i + 1) + getPaddingLeft()
					&& subTouchY >= getPaddingTop()
					&& subTouchY <= getPaddingTop() + mHeight) {
				found = true;

				ev.setLocation(subTouchX, subTouchY);
				break;
			}
		}

		if (!found) {
			ev.setLocation(-1, -1);
		}
	}

	@Override
	public void handleChildView(GLView child) {

	}

	/**
	 * Requires parentRef to hold a LauncherHost and downEvent to be set. The original view is
	 * hidden while a drag view draws its copy with dragTransform. Replaying the down event with
	 * offset checks off makes the drag start at the press point.
	 */
	public void beginDrag(GLView v, int index) {
		viewTop = v.getTop();
		final int col = index % numColumns;

		float angleStep = showSurfaceAngle / numColumns;
		cellAngle = (col + 0.5f - numColumns * 0.5f) * angleStep;
		onViewReady(v);

		if (dragHelper != null) {
			dragHelper.setCurrentPage(index);
		}
		dragStartIndex = index;
		dropIndex = dragStartIndex;

		v.setVisibility(GLView.INVISIBLE);
		v.clearAnimation();

		GLDragView dragView = ((LauncherHost) parentRef.get()).getDragView();
		dragView.startDrag(this, v, dragTransform,
				v.getTag());
		dragView.setIsCheckOffsetCenterInfo(false);
		dragView.dispatchTouchEvent(downEvent);
		dragView.setIsCheckOffsetCenterInfo(true);
	}

	/**
	 * The last* snapshot makes the first onDragMove deltas zero, so the lifted view does not jump.
	 */
	public void prepareDrag(GLView v) {
		Ray ray = new Ray();
		getTouchRay(ray, true);
		touchRay.set(ray);
		updateTouchAngle();

		lastAngle = angleDeg;
		lastOffsetY = offsetY;
		lastRotation = rawAngleDeg;
	}

	public boolean startPickUp(final GLView v, final int index) {
		touchActive = true;
		this.draggedView = v;

		prepareDrag(v);

		v.clearAnimation();
		// State 7 marks a drag in progress; onDragEnd uses it to decide whether to report a
		// changed layout.
		setScrollState(7);

		Animation enlargeAnim = createEnlargeAnimation();
		enlargeAnim.setAnimationListener(new CellAnimationListener(this, index, v));
		// Posted so the enlarge animation and pick-up run on a later pass of the UI loop, not
		// inside the current touch dispatch.
		post(new PickUpRunnable(this, v, enlargeAnim));

		return true;
	}

	/**
	 * Builds the lifted view's matrix from the same chain as drawScreen. The rotation adds the
	 * drag angle plus the change since the last snapshot, the height adds dragY plus the pending
	 * offset change, and a 1.2 scale about the center matches the end of the enlarge animation.
	 */
	private void onViewReady(GLView v) {
		dragTransform.set(baseTransform);

		tempTransform.clear().setTranslate(mWidth * 0.5f, -mHeight * 0.5f,
				-containerTransZ);
		dragTransform.compose(tempTransform);

		tempTransform.clear().setRotateAxisAngle(cellAngle + dragAngle + (rawAngleDeg - lastRotation), 0, 1, 0);
		dragTransform.compose(tempTransform);

		tempTransform.clear().setTranslate(0, 0, radius);
		dragTransform.compose(tempTransform);

		tempTransform.clear().setTranslate(-v.getWidth() * 0.5f, viewTop - mHeight * 0.5f
						+ dragY + (offsetY - lastOffsetY));
		dragTransform.compose(tempTransform);

		tempTransform.clear().setScale(1.2f, 1.2f, v.getWidth() * 0.5f, v.getHeight() * 0.5f);
		dragTransform.compose(tempTransform);
	}

	/**
	 * 1.2 here must match the scale in onViewReady and the 1 / 1.2 shrink in finishDropAnimation,
	 * or the view will jump at pick-up or drop.
	 */
	protected Animation createEnlargeAnimation() {
		ScaleAnimation enlargeAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		enlargeAnimation.setDuration(200);
		enlargeAnimation.setFillAfter(true);

		return enlargeAnimation;
	}

	/**
	 * The touch ray is moved into container space by inverting baseTransform, then intersected
	 * with the cylinder. atan2(x, z) of the hit relative to pointA gives the angle around the
	 * axis, with x equal to z giving 45 degrees. The save and restore calls bracket this geometry
	 * work.
	 */
	public boolean updateTouchAngle() {
		GeometryPools.saveStack();

		baseTransform.invert(tempTransform);
		touchMatrix.set(tempTransform.getMatrix(), 0);

		touchRay.transform(touchMatrix).setTo(castRay);
		castRay.startCast();
		touchHit = cylinder.intersect(castRay);
		if (touchHit) {
			Point hitPoint = castRay.getHitPoint();
			Vector span = hitPoint.sub(pointA);
			rawAngleDeg = (float) Math.toDegrees(Math.atan2(span.x, span.z));
			int paddingTop = getTop() + getPaddingTop();
			int paddingBottom = paddingTop + getBottom();
			angleDeg = rawAngleDeg * angleScale;
			// A hit outside the padded height leaves offsetY unchanged, so the dragged view stops
			// at the top or bottom.
			if (-hitPoint.y >= paddingTop && -hitPoint.y <= paddingBottom) {
				offsetY = -hitPoint.y;
			}

			// firstHitY is only set while it is still 0, so it holds the first in-range hit.
			if (-hitPoint.y >= paddingTop && -hitPoint.y <= paddingBottom
					&& firstHitY == 0) {
				firstHitY = -hitPoint.y;
			}
		}

		GeometryPools.restoreStack();
		return touchHit;
	}

	/**
	 * Collects the views from the first to the last index of the current screen, inclusive.
	 */
	public ArrayList<GLView> getVisibleViews() {
		ArrayList<GLView> views = new ArrayList<GLView>();
		final int begin = getFirstIndexOfScreen(currentScreen);
		final int end = getLastIndexOfScreen(currentScreen);
		for (int i = begin; i <= end; ++i) {
			views.add(getViewAt(i));
		}

		return views;
	}

	public int getPageSize() {
		return numColumns * numRows;
	}

	/**
	 * Clamps to the last item: with 20 per screen and 45 items, screen 2 would give 59 and is
	 * clamped to 44.
	 */
	protected int getLastIndexOfScreen(int screen) {
		int index = numColumns * numRows * (screen + 1) - 1;
		int count = adapter != null ? adapter.getCount() : getChildCount();

		if (index >= count) {
			index = count - 1;
		}

		return index;
	}

	/**
	 * Steps back one page at a time while the start is past the item count, and lowers
	 * currentScreen each time: with 20 per screen and 40 items, screen 3 starts at 60 and becomes
	 * 40 on screen 2.
	 */
	protected int getFirstIndexOfScreen(int screen) {
		final int perScreen = numColumns * numRows;
		int index = screen * perScreen;

		int count = adapter != null ? adapter.getCount() : getChildCount();

		while (index > count) {
			index -= perScreen;
			--currentScreen;
		}

		return index;
	}

	protected void resetDragState() {
		rawAngleDeg = angleDeg = offsetY = lastRotation = lastAngle = lastOffsetY = 0;
		dragX = dragY = dragAngle = 0;
		baseAngle = baseX = baseY = 0;

		cellAngle = 0;
		viewTop = 0;
		draggedView = null;
	}

	/**
	 * Starting dragX, dragY and dragAngle equal to the base values means finishDropAnimation's
	 * drag - base differences count only the movement since this call.
	 */
	protected void setTouchOffsets(float angle, float x, float y) {
		baseAngle = angle;
		baseX = x;
		baseY = y;

		dragX = baseX;
		dragY = baseY;
		dragAngle = baseAngle;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////// implements GLDragListener //////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onDragStart(GLDragView dragView) {

	}

	@Override
	public void onDragEnd(GLDragView dragView) {
		// State is reset before the listener runs, and scrollState goes back to 0 last. A change
		// is only reported when a pick-up (state 7) ended on a different slot.
		resetDragState();
		if (animating) {
			animateChildren();
		}

		if (scrollState == 7
				&& dragStartIndex != dropIndex && pageListener != null) {
			this.pageListener.onVisibilityChanged(true);
		}

		setScrollState(0);
	}

	@Override
	public int onCheckTouch(GLDragView dragView, float x, float y, Ray touchRay) {
		// Updates the touch angle and height that the following onDragMove reads; 1 is returned
		// when the ray hits the cylinder and 2 when it misses.
		this.touchRay.set(touchRay);
		return updateTouchAngle() ? 1 : 2;
	}

	protected float firstHitY = 0;
	@Override
	public boolean onDragMove(GLDragView dragView, float x, float y,
			Ray touchRay) {
		final GLView draggedView = dragView.getDraggedView();
		// The transform is built before the deltas are added. It already includes the pending
		// change through the raw - last terms in onViewReady, so the lifted view follows the
		// current hit.
		onViewReady(draggedView);

		dragView.setTransformation(dragTransform);

		dragX += angleDeg - lastAngle;
		dragY += offsetY - lastOffsetY;
		dragAngle += rawAngleDeg - lastRotation;

		lastAngle = angleDeg;
		lastOffsetY = offsetY;
		lastRotation = rawAngleDeg;

		final float rotation = cellAngle + dragAngle;

		// Within one half-cell of the silhouette angle the drag counts as hovering an edge: with
		// edgeAngle 60 and cellHalfAngle 14.3 the right zone is 45.7 to 60 degrees. Elsewhere the
		// arc-length position goes to the drag helper to pick a slot.
		if (rotation > edgeAngle - cellHalfAngle
				&& rotation < edgeAngle) {
			hoverZone = sideRight;
		} else if (rotation < -edgeAngle + cellHalfAngle
				&& rotation > -edgeAngle) {
			hoverZone = sideLeft;
		} else {
			hoverZone = -1;

			if (dragHelper != null) {
				float touchX = (cellAngle + dragAngle) * angleScaleInverse;
				float touchY = viewTop + dragY + cellCenterY;
				dragHelper.onTouchUp(touchX, touchY);
			}
		}

		return true;
	}

	@Override
	public void onDragEnter(GLDragView dragView) {

	}

	@Override
	public void onDragExit(GLDragView dragView) {
		hoverZone = -1;
	}

	private static final long HOVER_DELAY = 250;

	/**
	 * In an edge zone this flips one page toward that edge and returns 250 ms; anywhere else it
	 * returns 0.
	 */
	@Override
	public long onDragHover(GLDragView dragView, float x, float y, Ray touchRay) {
		long delay = 0;
		final float rotation = cellAngle + dragAngle;
		if (rotation > edgeAngle - cellHalfAngle
				&& rotation < edgeAngle) {
			screenScroller.gotoScreen(currentScreen + 1, -1, true);
			delay = HOVER_DELAY;
		} else if (rotation < -edgeAngle + cellHalfAngle
				&& rotation > -edgeAngle) {
			screenScroller.gotoScreen(currentScreen - 1, -1, true);
			delay = HOVER_DELAY;
		}

		return delay;
	}

	/**
	 * If the drop was not accepted and the last target was another listener, false is returned.
	 * Otherwise an unaccepted drop is animated back into this grid.
	 */
	@Override
	public boolean onDropFrom(GLDragView dragView, float x, float y,
			Ray touchRay, GLDragListener lastTarget, boolean dropResult) {
		boolean result = true;
		if (!dropResult) {
			if (lastTarget != null && lastTarget != this) {
				result = false;
			} else {
				finishDropAnimation(dragView);
			}
		}

		return result;
	}

	protected void finishDropAnimation(final GLDragView dragView) {
		final GLView draggedView = dragView.getDraggedView();

		float touchX, touchY;
		float translateX = 0, translateY = 0;
		float rotationDeg;

		// The drag helper is first told where the drop ended, and its last argument is false
		// inside the edge band. The translation from the start slot to the drop slot is then
		// worked out; x is converted from arc length back to degrees.
		if (dragHelper != null) {
			rotationDeg = cellAngle + dragAngle;
			touchX = rotationDeg * angleScaleInverse;
			touchY = (viewTop + dragY + cellCenterY);
			float rotation = Math.abs(cellAngle + dragAngle);
			dragHelper.onScrollEnd(touchX, touchY, true,
					!(rotation > edgeAngle - cellHalfAngle));

			final int cellsPerScreen = getCellsPerScreen();
			int startIndex = dragStartIndex % cellsPerScreen;
			int endIndex = (dropIndex % cellsPerScreen);

			PointF startPoint = (PointF) cellPositions.get(startIndex);
			PointF endPoint = (PointF) cellPositions.get(endIndex);
			translateY = endPoint.y - startPoint.y;
			translateX = angleScale * (endPoint.x - startPoint.x);
		}

		AnimationSet animSet = new AnimationSet(false);
		// The translation undoes the drag movement since the base values and adds the move between
		// slots. The shrink of 1 / 1.2 cancels the pick-up enlargement, so the view settles at
		// normal size on its slot.
		CylinderTranslateAnimation transAnim = new CylinderTranslateAnimation(
				0, -(dragY - baseY) + translateY, 0, -(dragAngle - baseAngle)
						+ translateX, draggedView.getWidth() * 0.5f, 0,
				-radius, 0, 1, 0);
		ScaleAnimation scaleAnim = new ScaleAnimation(1f,
				1f / 1.2f, 1f, 1f / 1.2f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animSet.addAnimation(transAnim);
		animSet.addAnimation(scaleAnim);
		animSet.setDuration(200);
		animSet.setFillAfter(true);

		dragView.finishDrag(animSet, null);
	}

	@Override
	public boolean onDropTo(GLDragView dragView, float x, float y,
			Ray touchRay, GLDragListener target) {
		boolean res = true;

		return res;
	}

	protected GLView draggedView;
	protected boolean dropPending;

	@Override
	public boolean onDrawDraggedView(GLDragView dragView, GLCanvas canvas,
			GLView child, Transformation3D transform) {
		return false;
	}

	/**
	 * Returns the first item index of the current screen; getCurrentPage returns the last one.
	 */
	@Override
	public int getFirstPage() {
		return getFirstIndexOfScreen(currentScreen);
	}

	@Override
	public int getCurrentPage() {
		return getLastIndexOfScreen(currentScreen);
	}

	/**
	 * When withAnim is true the cell at firstIDx moves back one slot, or scales away if it is the
	 * page's first slot. When it is false it moves forward one slot, or scales away if it is the
	 * page's last slot.
	 */
	@Override
	public Animation getPageAnimation(int firstIDx, boolean withAnim) {
		final int pageSize = getPageSize();
		int firstCellIdx = firstIDx % pageSize;

		Animation anim = null;
		if (withAnim) {
			if (firstIDx % pageSize == 0) {
				GLView firstView = getViewAt(firstIDx);
				if (firstView.isVisible()) {
					anim = new ScaleAnimation(1, 0, 1, 0);
					anim.setDuration(200);
					anim.setFillAfter(true);
					firstView.startAnimation(anim);
				}
			} else {
				anim = createSwapAnimation(firstCellIdx, firstCellIdx - 1,
						firstIDx);
			}
		} else {
			if (firstIDx % pageSize == pageSize - 1) {
				GLView lastView = getViewAt(firstIDx);
				if (lastView.isVisible()) {
					anim = new ScaleAnimation(1, 0, 1, 0);
					anim.setDuration(200);
					anim.setFillAfter(true);
					lastView.startAnimation(anim);
				}
			} else {
				anim = createSwapAnimation(firstCellIdx, firstCellIdx + 1,
						firstIDx);
			}
		}

		return anim;
	}

	/**
	 * If the view is already moving on the cylinder, its current translation is given new end
	 * values so the move changes course without restarting. Any other running animation is
	 * combined with a new 200 ms cylinder translation from the source slot to the destination
	 * slot.
	 */
	private Animation createSwapAnimation(int srcIndex, int dstIndex,
			int firstIDx) {
		float srcAngle, dstAngle;
		float angleStep = showSurfaceAngle / numColumns;
		srcAngle = ((srcIndex % numColumns) + 0.5f - numColumns * 0.5f) * angleStep;
		dstAngle = ((dstIndex % numColumns) + 0.5f - numColumns * 0.5f) * angleStep;

		PointF srcPoint = (PointF) cellPositions.get(srcIndex);
		PointF dstPoint = (PointF) cellPositions.get(dstIndex);

		final GLView childView = getViewAt(firstIDx);
		CylinderTranslateAnimation translateAnim = null;
		Animation swapAnim = null;
		if (childView.isVisible() && childView != null) {
			swapAnim = childView.getAnimation();
			if (swapAnim != null) {
				if (swapAnim instanceof AnimationSet) {
					for (Object animObj : ((AnimationSet) swapAnim)
							.getAnimations()) {
						if (animObj instanceof CylinderTranslateAnimation) {
							((CylinderTranslateAnimation) animObj)
									.setEndValues(dstAngle, dstPoint.y);
							break;
						}
					}
				} else if (swapAnim instanceof CylinderTranslateAnimation) {
					((CylinderTranslateAnimation) swapAnim).setEndValues(
							dstAngle, dstPoint.y);
				} else {
					translateAnim = new CylinderTranslateAnimation(srcPoint.y,
							dstPoint.y, srcAngle, dstAngle,
							childView.getWidth() * 0.5f, 0, -radius, 0, 1, 0);
					translateAnim.setTotalDuration(200);
					translateAnim.setDuration(200);
					translateAnim.setFillAfter(true);

					AnimationSet animationSet = new AnimationSet(false);
					animationSet.addAnimation(swapAnim);
					animationSet.addAnimation(translateAnim);

					swapAnim = animationSet;
				}
			} else {
				translateAnim = new CylinderTranslateAnimation(srcPoint.y,
						dstPoint.y, srcAngle, dstAngle,
						childView.getWidth() * 0.5f, 0, -radius, 0, 1, 0);
				translateAnim.setTotalDuration(200);
				translateAnim.setDuration(200);
				translateAnim.setFillAfter(true);

				swapAnim = translateAnim;
			}

			childView.startAnimation(swapAnim);
		}
		return swapAnim;
	}

	@Override
	public void onScrollFinished() {
		if (dragStartIndex != dropIndex && pageListener != null) {
			pageListener.onVisibilityChanged(true);
		}
	}

	/**
	 * Called by the drag helper when the drop slot changes; it records the slot and passes the
	 * move on to the page listener.
	 */
	@Override
	public void scrollToPage(int from, int to, final boolean doDraw) {
		if (dragHelper != null) {
			dropIndex = to;
			lastIndex = to;
			dragHelper.setCurrentPage(to);
			if (pageListener != null) {
				pageListener.onSlotChanged(from, to, doDraw);
			}
		}
	}

	@Override
	public void onPageChanged(int firstVisiblePos, int lastVisiblePos) {
		// do nothing

	}

	@Override
	public void onPageReset() {
		// do nothing
	}

	/**
	 * Releases the geometry, slot lists and drag helper before the parent's cleanup.
	 */
	@Override
	public void cleanup() {
		if (cellTransforms != null) {
			for (Transformation3D transform : cellTransforms) {
			}
			cellTransforms = null;
		}
		if (baseTransform != null) {
			baseTransform = null;
		}
		if (tempTransform != null) {
			baseTransform = null;
		}
		if (cellPoints != null) {
			cellPoints.clear();
			cellPoints = null;
		}
		if (cellScreenPositions != null) {
			cellScreenPositions.clear();
			cellScreenPositions = null;
		}
		if (cellPositions != null) {
			cellPositions.clear();
			cellPositions = null;
		}
		if (dragHelper != null) {
			dragHelper = null;
		}
		if (cylinder != null) {
			cylinder = null;
		}
		if (touchMatrix != null) {
			touchMatrix = null;
		}
		super.cleanup();
	}
}
