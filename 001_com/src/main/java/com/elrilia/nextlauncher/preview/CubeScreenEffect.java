/*
 * A 3D preview effect that draws up to three screens, the selected one and its two neighbours, as
 * sides of a box turned about the vertical axis. Layout calls fix the screen size, centre and
 * depth, and selection calls set selectedIndex. Scroll, drag and animation calls set turn, dragX,
 * dragY and translateZ, and draw then reads all of these. getFaceAngle alone turns selection and
 * turn into an angle, for both draw and getScreenAngle. depth comes from the GL root view for the
 * host's preview scale, so the host must also be a GLView.
 */
package com.elrilia.nextlauncher.preview;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;

/**
 * The screens as the sides of a box turning about its vertical axis: each screen stands a
 * quarter turn from its neighbours and the selected one faces the viewer. CarouselRenderer
 * blends it with the carousel when the preview is shown or left.
 */
public class CubeScreenEffect extends PreviewEffectBase {
	CarouselHost host;
	int width;
	int height;
	int viewWidth;
	int viewHeight;
	float centerX;
	float centerY;
	float depth;
	/**
	 * The scale is turned into depth in readDepth; refreshScale updates it, but the depth follows
	 * only on the next initLayout.
	 */
	float projectScale;
	int selectedIndex;
	/**
	 * rotationX tilts the whole box about the x axis and rollAngle turns it in the screen plane;
	 * draw applies both before placing the sides.
	 */
	float rotationX;
	float rollAngle;
	float dragX;
	float dragY;
	/** Part of a quarter turn the box is turned by a scroll or an item offset. */
	float turn;
	/** Depth added while entering or leaving, 0 when at rest. */
	float translateZ;
	boolean pinned;
	/**
	 * positionBuffer is returned by getCenterPosition and overwritten on every call; faceTransform
	 * is filled by both draw and getTransform.
	 */
	private float[] positionBuffer = new float[3];
	private float[] eyePosition = new float[4];
	private Transformation3D faceTransform = new Transformation3D();
	private Transformation3D tempTransform = new Transformation3D();

	public CubeScreenEffect(CarouselHost host) {
		this.host = host;
		projectScale = host != null ? host.getPreviewScale() : 0.5f;
	}

	private void readDepth() {
		// The host is cast to GLView, so it must be one; with no root view yet, the old depth
		// stays.
		GLContentView view = ((GLView) host).getGLRootView();
		if (view != null) {
			depth = view.getDepthForProjectScale(projectScale);
		}
	}

	/**
	 * Angle in degrees of a screen's side, measured from the front.
	 */
	float getFaceAngle(int screen) {
		// Steps from the selection are wrapped the shorter way round. With 4 screens and 0
		// selected, screen 3 gives diff 3, which is more than half and becomes -1, so -90° at
		// rest. Screen 2 is exactly opposite and takes the side of the turn: -2 when turn is
		// negative, +2 otherwise. turn shifts every side: screen 1 with turn 0.5 stands at (1 -
		// 0.5) × 90 = 45°.
		int diff = screen - selectedIndex;
		int count = host.getScreenCount();
		if (count > 0) {
			diff = (diff % count + count) % count;
			if (diff * 2 > count || (diff * 2 == count && turn < 0)) {
				diff -= count;
			}
		}
		return (diff - turn) * 90;
	}

	@Override
	public void resetTransform() {
		rotationX = 0;
		rollAngle = 0;
		dragX = 0;
		dragY = 0;
		turn = 0;
		translateZ = 0;
	}

	@Override
	public void animateOut(float f) {
		// Leaving moves translateZ from 0 to depth; prepareForShow and animateEnter run the
		// reverse.
		translateZ = InterpolatorFactory.lerp(0, depth, f);
	}

	@Override
	public void onDragX(float downX, float downScreenX) {
		dragX = downX - downScreenX;
	}

	@Override
	public void setItemOffset(float screenX, int screen, int direction) {
		// The offset becomes a part of a turn: a screen moved 540 px left on a 1080 px screen
		// gives turn 0.5. A zero width gives no turn.
		turn = width == 0 ? 0 : -screenX / width;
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
		// Depth is refreshed on every layout, from the scale read at construction or by
		// refreshScale.
		readDepth();
	}

	@Override
	public void setupLayout(int screenWidth, int screenHeight, int containerWidth, int containerHeight,
			int index) {
		initLayout(containerWidth, containerHeight, screenWidth, screenHeight);
		selectedIndex = index;
	}

	/**
	 * Draws the sides that face the viewer, the farther one first; the reflection pass draws
	 * their mirror images instead.
	 */
	@Override
	public void draw(GLCanvas canvas, boolean skipPages) {
		int count = host.getScreenCount();
		if (count <= 0) {
			return;
		}
		int save = canvas.save();
		// Moves the origin to the box's axis. At translateZ 0 the axis lies depth plus half a
		// width away, so the front side lands depth away; with translateZ equal to depth, the
		// front side comes to zero depth.
		canvas.translate(centerX + dragX, centerY - dragY, translateZ - depth - width / 2);
		if (rotationX != 0) {
			canvas.rotateAxisAngle(rotationX, 1, 0, 0);
		}
		if (rollAngle != 0) {
			canvas.rotateAxisAngle(rollAngle, 0, 0, 1);
		}
		// Only the selection and its wrapped neighbours are candidates: with 5 screens and 0
		// selected, left is 4 and right is 1.
		int left = ((selectedIndex - 1) % count + count) % count;
		int right = (selectedIndex + 1) % count;
		// The selected side goes last so that it is drawn over the others; the sign of turn
		// decides which neighbour goes first.
		int[] order = turn > 0 ? new int[] { left, right, selectedIndex }
				: new int[] { right, left, selectedIndex };
		for (int i = 0; i < order.length; i++) {
			int screen = order[i];
			// The dragged screen is left out, and repeats are skipped: with 2 screens both
			// neighbours are the same index, and with 1 screen every slot is.
			if (screen == host.getDraggingScreen() || (i > 0 && screen == order[i - 1])) {
				continue;
			}
			float angle = getFaceAngle(screen);
			// Sides turned a quarter turn or more are skipped, except when there is only one
			// screen.
			if (Math.abs(angle) >= 90 && count > 1) {
				continue;
			}
			int state = canvas.save();
			canvas.rotateAxisAngle(angle, 0, 1, 0);
			// Pushes the side out half a width from the axis and moves the origin to the screen's
			// top-left corner.
			canvas.translate(-width / 2, height / 2, width / 2);
			// The current canvas matrix and its eye position go to the host for hit testing before
			// the screen is drawn under them.
			canvas.getMatrix(faceTransform.getMatrix(), 0);
			faceTransform.getEyePosition(eyePosition, 0);
			host.setScreenTransform(null, faceTransform, null, eyePosition);
			if (skipPages) {
				host.drawScreenReflection(canvas, screen);
			} else {
				host.drawScreen(canvas, screen);
			}
			canvas.restoreToCount(state);
		}
		canvas.restoreToCount(save);
	}

	@Override
	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	@Override
	public void prepareForShow(boolean skipPinedAnimation, boolean quickMove) {
		resetTransform();
		// Without skipPinedAnimation the box starts at translateZ = depth, for animateEnter or
		// animateOverview to bring it back to 0.
		translateZ = skipPinedAnimation ? 0 : depth;
	}

	@Override
	public void prepareOverview() {
		turn = 0;
		translateZ = 0;
	}

	@Override
	public void animateOverview(float f) {
		translateZ = InterpolatorFactory.lerp(depth, 0, f);
	}

	@Override
	public void onDragY(float downY, float downScreenY) {
		dragY = downY - downScreenY;
	}

	@Override
	public void updateForCount(int count) {
		// Keeps the selection in range after screens are removed; with no screens it becomes 0.
		if (selectedIndex >= count) {
			selectedIndex = Math.max(0, count - 1);
		}
	}

	@Override
	public void setPageIndex(int screen, int target) {
		selectedIndex = screen;
	}

	@Override
	public void resetState() {
		resetTransform();
		selectedIndex = host.getCurrentScreen();
	}

	@Override
	public void animateEnter(float f) {
		translateZ = InterpolatorFactory.lerp(depth, 0, f);
	}

	@Override
	public void setIndex(int screen) {
		selectedIndex = screen;
	}

	@Override
	public void updateRotation(int screen, int target) {
		selectedIndex = screen;
		// The turn grows with the host's scroll progress toward the target: halfway from screen 1
		// to 2 gives 0.5, and halfway from 1 to 3 gives 1.0.
		turn = host.getScrollProgress() * (target - screen);
	}

	@Override
	public double getScreenAngle(int screen) {
		return Math.toRadians(getFaceAngle(screen));
	}

	@Override
	public void scrollNext() {
		int count = host.getScreenCount();
		if (count > 0) {
			// Advances the selection with wrap-around and settles the box at rest.
			selectedIndex = (selectedIndex + 1) % count;
		}
		turn = 0;
	}

	@Override
	public void animateSlideIn(float f) {
		// Slide-in turns the box from a full step back to rest; slide-back does the reverse.
		turn = InterpolatorFactory.lerp(-1, 0, f);
	}

	@Override
	public void animateSlideBack(float f) {
		turn = InterpolatorFactory.lerp(0, -1, f);
	}

	@Override
	public void prepareScrollLeft() {
		turn = 0;
	}

	@Override
	public void prepareScrollRight() {
		turn = 0;
	}

	@Override
	public void setRoll(float roll) {
		rollAngle = roll;
	}

	@Override
	public void resetRange() {
		turn = 0;
	}

	@Override
	public void setRotationX(float rotx) {
		rotationX = rotx;
	}

	@Override
	public int getPageSpan() {
		return 1;
	}

	@Override
	public void animateToFlat(float f) {
		// Flat and back move translateZ between 0 and a fifth of depth.
		translateZ = InterpolatorFactory.lerp(0, depth * 0.2f, f);
	}

	/**
	 * Sides meet at their edges, so neighbours are one screen width apart.
	 */
	@Override
	public float getWidthWithMargin() {
		return width;
	}

	@Override
	public void animateBack(float f) {
		translateZ = InterpolatorFactory.lerp(depth * 0.2f, 0, f);
		// The drag offsets ease from their current value, which earlier calls have already moved,
		// and reach exactly 0 at f = 1.
		dragX = InterpolatorFactory.lerp(dragX, 0, f);
		dragY = InterpolatorFactory.lerp(dragY, 0, f);
	}

	/**
	 * The middle of the box: half a screen width behind the front side.
	 */
	@Override
	public float[] getCenterPosition() {
		positionBuffer[0] = centerX;
		positionBuffer[1] = centerY + height / 2;
		positionBuffer[2] = depth + width / 2;
		return positionBuffer;
	}

	@Override
	public float getDepth() {
		return depth;
	}

	@Override
	public int getTiltAngle() {
		return 0;
	}

	@Override
	public void prepareOverviewReset() {
		prepareOverview();
	}

	@Override
	public float getBackOffset() {
		return -width / 2;
	}

	@Override
	public Transformation3D getTransform() {
		// Reuses faceTransform, which draw also writes, so the result holds only until the next
		// draw or call. It places the front side with no turn.
		faceTransform.clear();
		tempTransform.clear();
		faceTransform.setTranslate(centerX, centerY, -depth);
		tempTransform.setTranslate(-width / 2, height / 2, 0);
		faceTransform.compose(tempTransform);
		return faceTransform;
	}

	@Override
	public int getOffsetY() {
		return -height / 2;
	}

	/**
	 * Below the view: where the box comes in from and goes out to.
	 */
	@Override
	public int getBottomOffset() {
		return -height / 2 - viewHeight;
	}

	@Override
	public void refreshScale() {
		if (host != null) {
			projectScale = host.getPreviewScale();
		}
	}
}
