/*
 * Renders workspace screens as pages on a ring around the vertical axis in a 3D GL preview, and
 * animates that ring through show, overview, insert and slide transitions. The layout and prepare
 * methods set a slot range (firstIndex to lastIndex) and an angle range (startAngle to endAngle),
 * and updateLayoutMetrics turns these into radius, zOffset, frontDepth and dragScale. The animate
 * methods take a progress f from 0 to 1 and interpolate shared fields such as zOffset, translateZ,
 * tiltAngle, rotationY, baseAngle and rollAngle, which draw reads on the next frame. In modes 1
 * and 2 draw hands off to the CarouselRenderer; otherwise it draws the ring itself and then draws
 * the dragged screen on its own.
 */
package com.elrilia.nextlauncher.preview;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;

import java.util.HashMap;

public class CarouselEffect extends PreviewEffectBase {

	/**
	 * Supplies screen count, order, drawing and the GL root view; only the constructor and
	 * refreshScale check it for null, so it must be set before any layout or drawing call.
	 */
	CarouselHost host;
	private float scrollScale;

	/**
	 * Projection scale at frontDepth, never below 0.75; the drag handlers divide finger offsets by
	 * it so the dragged page moves in world units.
	 */
	private float dragScale;
	float cameraZ;
	float depth;
	/**
	 * startAngle to endAngle is the arc covered by slots firstIndex to lastIndex, and anglePerItem
	 * is that arc divided by the slot count.
	 */
	float endAngle;

	float startAngle;
	/**
	 * Distance from the ring centre to each page's plane, chosen so that neighbouring pages with
	 * their margins meet edge to edge.
	 */
	float radius;

	/**
	 * Distance from the ring centre to a page's side edge; together with zOffset it gives
	 * frontDepth.
	 */
	float sideRadius;
	/**
	 * Z of the ring centre: -radius puts the front page at z 0, and depth - radius pushes the
	 * whole ring back by depth.
	 */
	float zOffset;
	float frontDepth;
	float translateX;

	float translateY;
	float translateZ;
	int width;
	int height;
	float centerX;

	float centerY;
	int viewWidth;
	int viewHeight;
	float rotationY;
	float pivotX;
	float pivotZ;
	float rotationX;
	int lastIndex;
	/**
	 * Slot indices can exceed the screen count, as in prepareScrollLeft; drawCarousel folds them
	 * back onto screens.
	 */
	int firstIndex;
	/**
	 * Set from the view's half horizontal field of view in prepareForShow and scrollNext;
	 * rotationY eases between this value and 0.
	 */
	float initialAngle;
	private float savedX;
	private float savedY;
	float projectScale;

	Transformation3D matrix = new Transformation3D();
	private float[] eyePosition = new float[4];
	private Transformation3D itemTransform = new Transformation3D();
	private float[] itemEyePosition = new float[4];

	/**
	 * Rotation of the ring that follows scrolling: scroll progress times the current arc.
	 */
	private float baseAngle;
	float fullCircle;
	private float anglePerItem;
	private int selectedIndex;
	int pageCount;
	/**
	 * 1 and 2 route draw to the renderer (set by prepareForShow and scrollNext), 3 is the overview
	 * (prepareOverview) and 4 is set by resetTransform, where the floor is not drawn.
	 */
	private int mode;
	float margin;
	float edgeY;
	private CarouselRenderer animator;
	private int tiltAngle = 0;
	float rollAngle;
	/**
	 * drawCarousel stores each screen's final matrix here by screen index, so screen indices must
	 * stay below 20.
	 */
	private Transformation3D[] screenTransforms = new Transformation3D[20];
	private Transformation3D overlayTransform = new Transformation3D();
	private Transformation3D tempTransform = new Transformation3D();
	private final float BASE_MARGIN_RATIO = 0.1f;
	/**
	 * Extra angle per screen index, stored by setItemOffset and added to that page's angle while
	 * drawing.
	 */
	private HashMap extraAngles = new HashMap();
	private float offsetAngle = 0;
	private boolean pinned = false;
	private float[] positionBuffer = new float[3];
	private int offsetY;

	/**
	 * projectScale defaults to 0.5 and is replaced by the host's preview scale when a host is
	 * given; the 20 per-screen matrices are allocated once here.
	 */
	public CarouselEffect(CarouselHost host) {
		fullCircle = 360;
		pageCount = 1;
		projectScale = 0.5f;
		this.host = host;
		if (this.host != null) {
			projectScale = this.host.getPreviewScale();
		}
		for (int i = 0; i < 20; i++) {
			screenTransforms[i] = new Transformation3D();
		}
		animator = new CarouselRenderer(host);
	}

	/**
	 * Angular gap between a screen's angle and the given angle, folded so it is at most 180; e.g.
	 * an item at 350 and an angle of 10 give 340, which folds to 360 - 340 = 20.
	 */
	private float circularDistance(int screen, float angle) {
		float dist = Math.abs(getItemAngle(screen) - angle);
		if (dist > 180) {
			dist = fullCircle - dist;
		}
		return dist;
	}

	/**
	 * The floor sits below the pages by half the page height, plus the bottom padding and half of
	 * Preview.BOTTOM_OFFSET; save and restoreToCount keep that shift from reaching the pages.
	 */
	private void drawBase(GLCanvas canvas) {
		int state = canvas.save();
		canvas.translate(0, height / 2 + host.getPaddingRect().bottom + Preview.BOTTOM_OFFSET / 2);
		host.drawFloor(canvas, radius);
		canvas.restoreToCount(state);
	}

	/**
	 * The caller must have saved the canvas, because the restore after the page loop pops that
	 * save; pages are drawn from the one nearest the front angle outwards.
	 */
	private void drawCarousel(GLCanvas canvas, boolean skipPages, boolean bg) {
		float binaryAngle = 0;
		// When the ring is not horizontally centred, this angle turns it to match the off-axis
		// view: atan(horizontal offset / (zOffset - cameraZ)). It is 0 when centred.
		if (centerX != viewWidth / 2) {
			binaryAngle = (float) Math.toDegrees(Math.atan((centerX - viewWidth / 2)
							/ (zOffset - cameraZ)));
		}
		// The translate, rotate and translate-back sandwich spins the scene about a vertical axis
		// through (pivotX, pivotZ) instead of through the origin.
		if (rotationY != 0) {
			canvas.translate(pivotX, 0, pivotZ);
			canvas.rotateAxisAngle(rotationY, 0, 1, 0);
			canvas.translate(-pivotX, 0, -pivotZ);
		}
		canvas.translate(centerX, centerY, zOffset);
		if (rotationX != 0) {
			canvas.rotateAxisAngle(rotationX, 1, 0, 0);
		}
		// Tilts the ring about a horizontal axis at offset (0, -height/2, radius) from its centre,
		// which is the front page's edge.
		canvas.translate(0, -height / 2, radius);

		canvas.rotateAxisAngle(tiltAngle, 1, 0, 0);
		canvas.translate(0, height / 2, -radius);

		if (bg) {
			drawBase(canvas);
		}

		// Each page is placed at offset (-centerX, height/2, radius) after its own rotation;
		// parentOrigin passes the same offset to the host.
		Transformation3D parentTransform = itemTransform;
		float[] parentOrigin = itemEyePosition;
		float originX = -centerX;
		parentOrigin[0] = originX;
		float originY = height / 2;
		parentOrigin[1] = originY;
		float originZ = parentOrigin[2] = radius;
		// The eye position is captured after the scroll rotation but before any per-page rotation,
		// and every setScreenTransform call in the loop reuses it.
		canvas.rotateAxisAngle(-baseAngle, 0, 1, 0);
		Transformation3D tempMatrix = this.matrix;
		float[] eyePosition = this.eyePosition;
		canvas.getMatrix(tempMatrix);
		tempMatrix.getEyePosition(eyePosition, 0);

		// The ring angle that faces the viewer, used to decide drawing order.
		final float angle = baseAngle + offsetAngle + 180 + binaryAngle;
		int prevSlot, nextSlot;

		float roundedAngle = angle;
		// Recomputed from the current range on every frame, so lastIndex must be greater than
		// firstIndex.
		anglePerItem = (endAngle - startAngle) / (lastIndex - firstIndex);
		// These loops wrap the angle into [startAngle, endAngle) by whole circles; e.g. with a 0
		// to 360 range, 370 becomes 10.
		while (roundedAngle >= endAngle) {
			roundedAngle -= fullCircle;
		}
		while (roundedAngle < startAngle) {
			roundedAngle += fullCircle;
		}

		// First slot at or after the aimed angle. Past the range end it wraps to firstIndex, and
		// prevSlot is the slot just before it, wrapping backwards.
		nextSlot = (int) Math.ceil((roundedAngle - startAngle) / anglePerItem
				+ firstIndex);
		if (nextSlot >= lastIndex) {
			nextSlot = firstIndex;
		}
		prevSlot = nextSlot - 1;
		if (prevSlot < firstIndex) {
			prevSlot = lastIndex - 1;
		}

		// These two distances seed a walk that moves outwards in both directions from the front
		// angle.
		float nextDistance = circularDistance(nextSlot, roundedAngle);
		float prevDistance = circularDistance(prevSlot, roundedAngle);
		// Each pass draws whichever of nextSlot and prevSlot is closer, then moves that pointer
		// one slot outwards. With 4 slots at 0, 90, 180 and 270 (identity order) and an angle of
		// 100, the start is next 2 (distance 80) and prev 1 (distance 10), and the draw order is
		// 1, 2, 0, 3.
		for (int count = 0; count < lastIndex - firstIndex; ++count) {
			int slot, next;
			if (nextDistance < prevDistance) {
				slot = nextSlot;
				next = nextSlot + 1;
				if (next >= lastIndex) {
					next = firstIndex;
				}
				nextSlot = next;
				nextDistance = circularDistance(nextSlot, roundedAngle);
			} else {
				slot = prevSlot;
				next = prevSlot - 1;
				if (next < firstIndex) {
					next = lastIndex - 1;
				}
				prevSlot = next;
				prevDistance = circularDistance(prevSlot, roundedAngle);
			}

			// The angle comes from the unwrapped slot, while drawing and the transform slot use
			// the wrapped screen.
			float theta = getItemAngle(slot);
			int screen = slot;
			// One subtraction maps slots of up to twice the screen count back onto real screens.
			if (screen >= host.getScreenCount()) {
				screen -= host.getScreenCount();
			}
			// The dragged screen is left out here and drawn last in its own pass.
			if (screen == host.getDraggingScreen()) {
				continue;
			}

			Float extraAngle = (Float) extraAngles.get(screen);
			if (extraAngle != null) {
				theta += extraAngle;
			}
			int state = canvas.save();
			canvas.rotateAxisAngle(theta, 0, 1, 0);

			// parentTransform carries only this page's ring rotation; the host gets it together
			// with the page origin and the shared eye position.
			parentTransform.setRotateAxisAngle(theta, 0, 1, 0);
			canvas.translate(originX, originY, originZ);
			host.setScreenTransform(null, parentTransform, parentOrigin,
					eyePosition);

			if (skipPages) {
				host.drawScreenReflection(canvas, screen);
			} else {
				host.drawScreen(canvas, screen);
			}
			// Keeps the page's full matrix for later use from screenTransforms.
			canvas.getMatrix(screenTransforms[screen].getMatrix(), 0);
			canvas.restoreToCount(state);
		}
		// Pops the save made by drawPages or drawPagesFor, so the dragged screen below starts
		// without the ring transforms.
		canvas.restore();
		// The dragged screen gets only the tilt about the front edge, then the drag translation
		// (host Y offset subtracted), an optional roll about Z and the page origin shift.
		if (!skipPages
				&& (host.getDraggingScreen() != -1 )) {
			int state = canvas.save();
			if (!pinned) {
				canvas.translate(centerX, centerY - height / 2, zOffset
						+ radius);
				canvas.rotateAxisAngle(tiltAngle, 1, 0, 0);
				canvas.translate(-centerX, -(centerY - height / 2), -zOffset
						- radius);
			}
			if (pinned) {
				canvas.translate(centerX, centerY - height / 2, zOffset
						+ radius);

				canvas.rotateAxisAngle(tiltAngle, 1, 0, 0);
				canvas.translate(-centerX, -(centerY - height / 2), -zOffset
						- radius);
			}
			canvas.translate(translateX + host.getDragOffsetX(), translateY - host.getDragOffsetY(),
					translateZ);
			if (rollAngle != 0) {
				canvas.rotateAxisAngle(rollAngle, 0, 0, 1);
			}
			canvas.translate(originX, originY, 0);

			canvas.getMatrix(matrix);
			matrix.getEyePosition(eyePosition, 0);
			host.setScreenTransform(null, null, null, eyePosition);
			host.drawScreen(canvas, host.getDraggingScreen());
			canvas.restoreToCount(state);

		}

	}

	/**
	 * Reflection pass; the save made here is popped inside drawCarousel.
	 */
	private void drawPages(GLCanvas canvas) {
		canvas.save();
		drawCarousel(canvas, true, false);
	}

	/**
	 * The floor is drawn only on frames that also drew reflections (skipPages), and never in mode
	 * 4.
	 */
	private void drawPagesFor(GLCanvas canvas, boolean skipPages) {
		canvas.save();
		drawCarousel(canvas, false, (skipPages && (mode != 4)));
	}

	/**
	 * Angle of a screen from its host order, e.g. order 2 with 90 per item and start 0 gives 180.
	 */
	public float getItemAngle(int screen) {
		return ((host.getScreenOrder(screen) - firstIndex) * anglePerItem) + startAngle;
	}

	@Override
	public void resetTransform() {
		mode = 4;
		zOffset = -this.radius;
		translateZ = 0;
		tiltAngle = 0;
		rotationY = initialAngle;
	}

	@Override
	public void animateOut(float f) {
		zOffset = InterpolatorFactory.lerp(depth - radius, -radius, f, 0.0f,
				1.0f);
		translateZ = InterpolatorFactory.lerp(depth, 0, f, 0.0f, 1.0f);
		tiltAngle = (int) InterpolatorFactory.lerp(23.0f, 0, f, 0.0f, 1.0f);

		final float t = InterpolatorFactory.remapTime(0, 1, f);
		rotationY = InterpolatorFactory.cubicEaseInOut(0.0f, initialAngle, t);
		animator.setProgress(f);
	}

	@Override
	public void onDragX(float downX, float downScreenX) {
		// Divides by dragScale to turn screen pixels into world units at frontDepth; e.g. a 30 px
		// move at dragScale 0.75 gives 40.
		translateX = viewWidth / 2 + (downX - downScreenX) / dragScale;
	}

	@Override
	public void setItemOffset(float screenX, int screen, int direction) {
		float offset = screenX / (projectScale * width) * (fullCircle / (host.getScreenCount() + 1));
		extraAngles.put(screen, offset);
		offsetAngle = direction * (fullCircle / (host.getScreenCount() + 1));
	}

	@Override
	public void setSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	@Override
	public void initLayout(int containerWidth, int containerHeight, int width, int height) {
		this.width = width;
		this.height = height;
		centerX = containerWidth / 2;
		centerY = -containerHeight / 2;
		
		scrollScale = 18*containerWidth/this.width/projectScale;
		
		GLContentView view = ((GLView)host).getGLRootView();
		if (view != null) {
			cameraZ = view.getCameraZ();
			depth = view.getDepthForProjectScale(projectScale);
		}
		firstIndex = 0;
		lastIndex = host.getScreenCount();
		startAngle = 0;
		endAngle = fullCircle;
		updateLayoutMetrics();
	}

	@Override
	public void setupLayout(int screenWidth, int screenHeight, int containerWidth, int containerHeight, int index) {
		this.width = screenWidth;
		this.height = screenHeight;
		
		centerX = containerWidth / 2;
		centerY = -containerHeight / 2;
		
		scrollScale = 18*containerWidth/projectScale/this.width;
		
		anglePerItem = 360 / Math.max(host.getScreenCount(), 3);
		// Margin is at least 10% of the page width, or the host's minimum gap if that is larger.
		margin = Math.max(width * BASE_MARGIN_RATIO, host.getMinScreenGap());
		// Half of the page plus margin over tan of half the slot angle; e.g. width 400, margin 40
		// and 90° give 240 / tan 45° = 240.
		radius = (float) ((width / 2 + margin) / Math
				.tan(Math.toRadians(anglePerItem) / 2.0));
		GLContentView view = ((GLView)host).getGLRootView();
		if (view != null) {
			depth = view.getDepthForProjectScale(projectScale);
		}
		firstIndex = index;
		selectedIndex = index;
	}

	@Override
	public void draw(GLCanvas canvas, boolean skipPages) {
		if (mode == 1 || mode == 2) {
			animator.draw(canvas, skipPages);
		} else {
			if (skipPages) {
				drawPages(canvas);
			}
			drawPagesFor(canvas, skipPages);
		}
	}

	@Override
	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	@Override
	public void prepareForShow(boolean skipPinedAnimation, boolean qucikMove) {
		firstIndex = (selectedIndex < host.getScreenCount() - 1) ? selectedIndex : 0;
		lastIndex = firstIndex + host.getScreenCount() - 1;
		float degd = fullCircle / host.getScreenCount();
		startAngle = degd * firstIndex;
		endAngle = degd * lastIndex;
		centerX = viewWidth / 2;
		centerY = -viewHeight / 2;
		zOffset = -radius;
		rotationX = 0.0f;
		pivotZ = 0.0f;
		GLContentView view = ((GLView)host).getGLRootView();
		// eyePosition serves as scratch output for getFrustumZPlane; its z is cleared first, and
		// element 2 of the result becomes pivotX.
		eyePosition[2] = 0.0f;
		if (view != null) {
			view.getFrustumZPlane(pivotZ, eyePosition);
			initialAngle = -view.getHalfFovX() - 90;
			rotationY = initialAngle;
			pivotX = eyePosition[2];
		}
		translateX = viewWidth / 2;
		translateY = centerY;
		translateZ = 0;
		tiltAngle = 0;
		animator.init(2, 1, 2);
		// From here draw goes to the renderer.
		mode = 1;
	}

	@Override
	public void prepareOverview() {
		firstIndex = 0;
		lastIndex = host.getScreenCount();
		startAngle = 0.0f;
		endAngle = fullCircle;
		centerX = viewWidth / 2;
		zOffset = depth - radius;
		baseAngle = host.getScrollProgress() * (endAngle - startAngle);
		rotationY = 0.0f;
		tiltAngle = 23;
		mode = 3;
	}

	@Override
	public void animateOverview(float f) {
		zOffset = InterpolatorFactory.lerp(-radius, depth - radius, f, 0.0f,
				1.0f);
		tiltAngle = (int) InterpolatorFactory.lerp(0, 23.0f, f, 0.0f, 1.0f);
		translateZ = InterpolatorFactory.lerp(0, depth, f, 0.0f, 1.0f);
		final float t = InterpolatorFactory.remapTime(0, 1, f);
		rotationY = InterpolatorFactory.cubicEaseInOut(initialAngle, 0.0f,
				t);
		animator.setProgress(f);
	}

	@Override
	public void onDragY(float downY, float downScreenY) {
		translateY = (downScreenY - downY) / dragScale - viewHeight
				* 0.4f;
	}

	@Override
	public void updateForCount(int count) {
		if (host.getScreenCount() >= 3) {
			startAngle = 0.0f;
			endAngle = fullCircle;
			firstIndex = 0;
			lastIndex = host.getScreenCount();
			updateLayoutMetrics();
		} else {
			// fewer than three screens are laid out as if there were three
			double denominator = Math.tan(Math.PI / 3);
			// tan(π/3) is tan of half of 120°, the slot angle for three screens; e.g. width 400
			// and margin 40 give about 138.6.
			radius = (float) ((width / 2 + margin) / denominator);
			sideRadius = (float) ((width / 2 + margin) / denominator);
		}

		baseAngle = host.getScrollProgress() * (endAngle - startAngle);
	}

	@Override
	public void setPageIndex(int screen, int target) {
		selectedIndex = screen;
	}

	@Override
	public void resetState() {
		firstIndex = 0;
		lastIndex = host.getScreenCount();
		startAngle = 0.0f;
		endAngle = fullCircle;
		this.updateLayoutMetrics();
		rollAngle = 0;
	}

	@Override
	public void animateEnter(float f) {
		final float max1 = 0.3f;
		final float max2 = 0.6f;
		final float max3 = 0.8f;

		float t = InterpolatorFactory.remapTime(0.0f, max1, f);
		float degd = fullCircle / host.getScreenCount();
		float degd2 = fullCircle / (host.getScreenCount() + 1);
		startAngle = InterpolatorFactory.lerp(
				degd * firstIndex, degd2 * (firstIndex + 1),
				t);
		endAngle = InterpolatorFactory.lerp(
				degd * lastIndex, degd2 * (lastIndex + 1),
				t);
		baseAngle = InterpolatorFactory.lerp(
				degd * selectedIndex, degd2 * selectedIndex, t);
		updateLayoutMetrics();

		t = InterpolatorFactory.remapTime(max1, max2, f);
		translateY = InterpolatorFactory.quadraticEaseIn(
				edgeY, centerY, t);

		t = InterpolatorFactory.remapTime(max2, max3, f);
		rollAngle = InterpolatorFactory.lerp(
				-8, 8, InterpolatorFactory.getInterpolator(3).getInterpolation(t));

		t = InterpolatorFactory.remapTime(max3, 1.0f, f);
		translateZ = InterpolatorFactory.lerp(depth - radius, depth, t);
	}

	@Override
	public void setIndex(int screen) {
		selectedIndex = screen;
	}

	@Override
	public void updateRotation(int screen, int target) {
		baseAngle = host.getScrollProgress() * (endAngle - startAngle);
	}

	@Override
	public double getScreenAngle(int screen) {
		int count = host.getScreenCount();
		return (screen - selectedIndex) * Math.PI * 2.0 / count;
	}

	@Override
	public void scrollNext() {
		firstIndex = (selectedIndex < host.getScreenCount() - 1) ? selectedIndex + 1 : 0;
		lastIndex = firstIndex + host.getScreenCount() - 1;
		float degd = fullCircle / host.getScreenCount();
		startAngle = degd * firstIndex;
		endAngle = degd * lastIndex;
		centerX = viewWidth / 2;
		centerY = -viewHeight / 2;
		zOffset = -radius;
		rotationX = 0.0f;
		pivotZ = 0.0f;
		GLContentView view = ((GLView)host).getGLRootView();
		eyePosition[2] = 0.0f;
		if (view != null) {
			view.getFrustumZPlane(pivotZ, eyePosition);
			initialAngle = -view.getHalfFovX() - 90;
			pivotX = eyePosition[2];
			rotationY = 0.0f;
		}
		translateX = viewWidth / 2;
		translateY = centerY;
		translateZ = depth;
		tiltAngle = 23;
		animator.init(1, 2, 3);
		mode = 2;
	}

	@Override
	public void animateSlideIn(float f) {
		float t = InterpolatorFactory.remapTime(0.0f, 0.3f, f);
		float degd = fullCircle / host.getScreenCount();
		float degd2 = fullCircle / (host.getScreenCount() + 1);
		startAngle = InterpolatorFactory.lerp(
				degd * firstIndex, degd2 * (firstIndex + 1),
				t);
		endAngle = InterpolatorFactory.lerp(
				degd * lastIndex, degd2 * (lastIndex + 1),
				t);
		if (f <= 0.3f) {
			baseAngle = InterpolatorFactory.lerp(
					degd * selectedIndex, degd2 * selectedIndex, t);
		}
		updateLayoutMetrics();

		if (f > 0.3f) {
			t = InterpolatorFactory.remapTime(0.3f, 0.6f, f);
			translateY = InterpolatorFactory.quadraticEaseIn(
					edgeY, centerY, t);
			t = InterpolatorFactory.remapTime(0.6f, 0.8f, f);
			rollAngle = InterpolatorFactory.lerp(
					-8, 8, InterpolatorFactory.getInterpolator(3).getInterpolation(t));
			t = InterpolatorFactory.remapTime(0.8f, 1.0f, f);
			translateZ = InterpolatorFactory.lerp(depth
					- radius, depth, t);
		}
	}

	@Override
	public void animateSlideBack(float f) {

		float t = InterpolatorFactory.remapTime(0.7f, 1.0f, f);
		float degd = fullCircle / host.getScreenCount();
		float degd2 = fullCircle / (host.getScreenCount() - 1);
		startAngle = InterpolatorFactory.lerp(
				degd * firstIndex, degd2 * (firstIndex - 1),
				t);
		endAngle = InterpolatorFactory.lerp(
				degd * lastIndex, degd2 * (lastIndex - 1),
				t);
		baseAngle = InterpolatorFactory.lerp(
				degd * selectedIndex, degd2 * selectedIndex, t);
		updateLayoutMetrics();

		t = InterpolatorFactory.remapTime(0.39999998f, 0.7f, f);
		translateY = InterpolatorFactory.quadraticEaseOut(
				centerY, edgeY, t);

		t = InterpolatorFactory.remapTime(0.19999999f, 0.39999998f, f);
		rollAngle = InterpolatorFactory.lerp(
				-8, 8, InterpolatorFactory.getInterpolator(3).getInterpolation(t));

		t = InterpolatorFactory.remapTime(0.0f, 0.19999999f, f);
		translateZ = InterpolatorFactory.lerp(depth,
				depth - radius, t);
	}

	@Override
	public void prepareScrollLeft() {
		firstIndex = selectedIndex;
		lastIndex = firstIndex + host.getScreenCount();
		final float degd = fullCircle / host.getScreenCount();
		startAngle = degd * firstIndex;
		endAngle = degd * lastIndex;
		translateX = viewWidth / 2;
		translateZ = depth - radius;
		rollAngle = 0;
		GLContentView view = ((GLView)host).getGLRootView();
		eyePosition[2] = 0.0f;
		if (view != null) {
			view.getFrustumZPlane(depth - radius,
					eyePosition);
			edgeY = eyePosition[1] + height;
			translateY = edgeY;
		}
	}

	@Override
	public void prepareScrollRight() {
		firstIndex = selectedIndex + 1;
		lastIndex = firstIndex + host.getScreenCount() - 1;
		final float degd = fullCircle / host.getScreenCount();
		startAngle = degd * firstIndex;
		endAngle = degd * lastIndex;
		translateX = viewWidth / 2;
		translateZ = depth;
		rollAngle = 0;
		GLContentView view = ((GLView)host).getGLRootView();
		eyePosition[2] = 0.0f;
		if (view != null) {
			view.getFrustumZPlane(depth - radius,
					eyePosition);
			edgeY = eyePosition[1] + height;
			translateY = centerY;
		}
	}

	@Override
	public void setRoll(float roll) {
		rollAngle = roll;
	}

	@Override
	public void resetRange() {
		firstIndex = 0;
		lastIndex = host.getScreenCount();
		startAngle = 0.0f;
		endAngle = fullCircle;
		this.updateLayoutMetrics();
	}

	@Override
	public void setRotationX(float rotx) {
		rotationX = rotx;
	}

	@Override
	public int getPageSpan() {
		return 1;
	}

	/**
	 * A span below three slots is laid out as three, and a span of exactly two uses the full 360°.
	 * E.g. 4 slots over 360 give 90°, and with width 400 and margin 40 that makes radius 240,
	 * sideRadius 240 / sin 45° ≈ 339.4 and zOffset depth - 240.
	 */
	void updateLayoutMetrics() {
		int divisor = Math.max(lastIndex - firstIndex, 3);
		float arc = (lastIndex - firstIndex == 2) ? 360 : (endAngle - startAngle);
		float angle = arc / divisor;
		
		margin = Math.max(width * BASE_MARGIN_RATIO, host.getMinScreenGap());
		
		radius=(float)((width/2+margin)/Math.tan(Math.toRadians(angle)/2));
		sideRadius = (float)((width/2+margin)/Math.sin(Math.toRadians(angle)/2));
		// Overwrites any zOffset set earlier, so each animate step that calls this puts the ring
		// centre at depth - radius.
		zOffset = depth - radius;
		frontDepth = zOffset + sideRadius;
		GLContentView view = ((GLView)host).getGLRootView();
		if (view != null) {
			dragScale = view.getProjectScale(frontDepth);
			// Capping the scale at 0.75 also moves frontDepth to the depth where the projection
			// equals 0.75.
			if (dragScale < 0.75f) {
				dragScale = 0.75f;
				frontDepth = view.getDepthForProjectScale(dragScale);
			}
		}
		offsetY = (int) (Math.sin(Math.toRadians(23.0))*height)/2;
		
	}
	

	@Override
	public void animateToFlat(float f) {
		translateZ = InterpolatorFactory.lerp(depth,
				depth * 0.8f, f);
		translateY = InterpolatorFactory.lerp(-viewHeight / 2,
				-viewHeight * 0.4f, f);
		
	}

	@Override
	public float getWidthWithMargin() {
		return width+margin*2;
	}

	@Override
	public void animateBack(float f) {
		translateZ = InterpolatorFactory.lerp(depth * 0.8f,
				depth, f);
		// The start position is captured only on a call with f exactly 0; without one, the stale
		// saved values are used.
		if (f == 0.0f) {
			savedX = translateX;
			savedY = translateY;
		}
		translateX = InterpolatorFactory.lerp(savedX,
				viewWidth / 2, f);
		translateY = InterpolatorFactory.lerp(savedY,
				-viewHeight / 2, f);

	}

	@Override
	public float[] getCenterPosition() {
		positionBuffer[0] = centerX;
		positionBuffer[1] = centerY + height / 2;
		positionBuffer[2] = depth;
		return positionBuffer;
	}

	@Override
	public float getDepth() {
		return depth;
	}

	@Override
	public int getTiltAngle() {
		return 23;
	}

	@Override
	public void prepareOverviewReset() {
		tiltAngle = 23;
		translateZ = depth;
		prepareOverview();
	}

	@Override
	public float getBackOffset() {
		return -radius;
	}

	@Override
	public Transformation3D getTransform() {
		overlayTransform.clear();
		tempTransform.clear();
		
		overlayTransform.setTranslate(centerX, centerY-height/2, zOffset+radius);
		tempTransform.setRotateAxisAngle(tiltAngle, 1, 0, 0 );
		overlayTransform.compose(tempTransform);
		tempTransform.clear();
		tempTransform.setTranslate(-width/2, height, 0);
		overlayTransform.compose(tempTransform);
		return overlayTransform;
	}

	@Override
	public int getOffsetY() {
		return -height/2;
	}

	@Override
	public int getBottomOffset() {
		return -height/2;
	}

	@Override
	public void refreshScale() {
		if (host != null) {
			projectScale = host.getPreviewScale();
		}
		
	}
}
