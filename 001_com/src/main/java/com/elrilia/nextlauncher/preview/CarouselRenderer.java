/*
 * Lays out and draws a row of preview screens that morphs from one screen effect to another as
 * progress goes from 0 to 1. init builds the left and right effects from the host's sizes and must
 * run before setProgress or draw. setProgress blends the radius, tilt, vertical offset and depth
 * factor. Each pass computes an edge point per screen in layoutScreens, turns it into a screen
 * center in computePosition, and paints the screens farthest from the center first through the
 * host callbacks. With firstDraw, draw runs a pre-draw pass and the background before the real
 * pass.
 */
package com.elrilia.nextlauncher.preview;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;

/**
 * 负责轮播屏绘制,必须和CarouselHost联合实现轮播屏绘制
 *
 *
 */
public class CarouselRenderer {
	/**
	 * The layout at progress 0 comes from leftEffect and at progress 1 from rightEffect; angles,
	 * radius and tilt are blended between them.
	 */
	private PreviewEffectBase leftEffect, rightEffect;
	private float progress;
	private float radius;
	private float rotationX;
	private float radiusStart, radiusEnd;
	private float angleStart, angleEnd;
	private int offsetY, startOffsetY, endOffsetY;
	private CarouselHost host;
	private int centerIndex;
	private float[] tmpPosition = new float[3];
	private float[] position = new float[3];
	Transformation3D transform3D = new Transformation3D();
	private float[] eyePosition = new float[4];
	private Transformation3D transform = new Transformation3D();
	private float[] point = new float[4];
	private float[] center = new float[4];
	private int screenCount;
	private int screenWidth, screenHeight;
	/**
	 * Scales the z of the center position; transitionType sets it in init and setProgress.
	 */
	private float alphaFactor;
	private int transitionType;
	/**
	 * Edge points indexed by screen, filled by layoutScreens; with 20 rows it holds at most 20
	 * screens.
	 */
	private float[][] positions = new float[20][3];

	public CarouselRenderer(CarouselHost host) {
		screenCount = 2;
		this.host = host;
	}

	/**
	 * Linear blend of the two effects' angles for one screen, in radians; 0 and 0.6 at progress
	 * 0.5 give 0.3.
	 */
	private double computeAngle(int index) {
		double start = leftEffect.getScreenAngle(index);
		double end = rightEffect.getScreenAngle(index);
		return start + (end - start) * progress;
	}

	/**
	 * Opens the save that the final restore in drawCarousel closes; true makes the host get
	 * preDrawScreen calls.
	 */
	private void beginDraw(GLCanvas canvas) {
		canvas.save();
		drawCarousel(canvas, true);
	}

	private void layoutScreens() {
		// 初始化参数
		float[] coordInfo = leftEffect.getCenterPosition();
		coordInfo[2] *= alphaFactor;
		int screenCount = this.screenCount;
		// A stored count above the host's count, or a negative one, falls back to half the host's
		// count for this layout only.
		if (screenCount > host.getScreenCount() || screenCount < 0) {
			screenCount = host.getScreenCount() / 2;
		}
		positions[centerIndex] = coordInfo.clone();
		// Stores the center screen's left edge, which is the center position moved half a radius
		// to the left.
		positions[centerIndex][0] -= radius / 2;

		// 以centerIndex为中心，y坐标不变，左右两边依次递增/减 x，z
		for (int i = centerIndex + 1; i < screenCount; i++) {
			// Each right-hand edge is the previous edge plus one radius along the previous
			// screen's direction (cos a, -sin a); with angle 0 and radius 100, x grows by 100 and
			// z stays the same.
			double angle = computeAngle(i - 1);
			positions[i][0] = (float) (positions[i - 1][0] + radius
					* Math.sin(Math.PI / 2 + angle));
			positions[i][1] = positions[i - 1][1];
			positions[i][2] = (float) (positions[i - 1][2] + radius
					* Math.cos(Math.PI / 2 + angle));
		}
		if (centerIndex > 0) {
			// The screen just left of center uses the center screen's left edge as its right edge,
			// and the edges step leftwards from there.
			positions[centerIndex - 1] = positions[centerIndex].clone();
		}
		for (int i = centerIndex - 2; i >= 0; i--) {
			double angle = computeAngle(i + 1);
			positions[i][0] = (float) (positions[i + 1][0] - radius
					* Math.sin(Math.PI / 2 + angle));
			positions[i][1] = positions[i + 1][1];
			positions[i][2] = (float) (positions[i + 1][2] - radius
					* Math.cos(Math.PI / 2 + angle));
		}
	}

	private void drawScreens(GLCanvas canvas) {
		canvas.save();
		drawCarousel(canvas, false);
	}

	/**
	 * Applies the vertical offset and tilt, lays out, then draws each screen once under its own
	 * saved state. It ends with restore(), so the caller must call canvas.save() first.
	 */
	private void drawCarousel(GLCanvas canvas, boolean remember) {
		final Transformation3D transform3D = this.transform3D;
		final float[] eyePosition = this.eyePosition;
		final Transformation3D transform = this.transform;
		final float[] point = this.point;
		final float[] center = this.center;

		// Starts at the screen half a ring from the center and the one after it. With 5 screens
		// and center 2 the draw order is 0, 4, 1, 3, 2, so the center is painted last, over its
		// neighbours.
		int screenIndex = (centerIndex + screenCount / 2) % screenCount;
		int currentIndex = screenIndex + 1;
		if (currentIndex >= screenCount) {
			currentIndex -= screenCount;
		}

		int count = screenCount;
		float[] zoomInfo;
		zoomInfo = leftEffect.getCenterPosition();
		zoomInfo[2] *= alphaFactor;
		canvas.translate(0, offsetY, 0);

		// Tilts the whole row about the X axis through a pivot half a screen height up at the
		// center's depth, then moves back.
		canvas.translate(0, -screenHeight / 2, zoomInfo[2]);
		canvas.rotateAxisAngle(rotationX, 1.0f, 0.0f, 0.0f);
		canvas.translate(0, screenHeight / 2, -zoomInfo[2]);

		canvas.getMatrix(transform3D);
		// The eye position is taken once, after the tilt, and passed to the host for every screen.
		transform3D.getEyePosition(eyePosition, 0);

		layoutScreens();

		while (count > 0) {
			// 先绘制离中心较远的一侧的屏
			int nextIndex;
			if (distanceFromCenter(screenIndex) > distanceFromCenter(currentIndex)) {
				nextIndex = screenIndex - 1;
				if (nextIndex < 0) {
					nextIndex += screenCount;
				}
			} else {
				nextIndex = screenIndex;
				screenIndex = currentIndex;
				currentIndex++;
				if (currentIndex >= screenCount) {
					currentIndex = currentIndex - screenCount;
				}
			}
			final int save = canvas.save();

			// 存在平移度
			position = computePosition(screenIndex);
			// 存在角度变化
			float yaw = (float) (computeAngle(screenIndex) * 360 / Math.PI / 2f);

			float z = 0;
			// With two screens or fewer, only the first screen drawn is pushed back in z. The push
			// grows with progress when entering a carousel effect and shrinks when leaving one.
			if (screenCount <= 2) {
				if (count == 2) {
					if (rightEffect instanceof CarouselEffect) {
						z = progress * 2 * rightEffect.getBackOffset();
					} else if (leftEffect instanceof CarouselEffect) {
						z = (1 - progress) * 2 * leftEffect.getBackOffset();
					}
				}

			}
			// 画图过程中的偏移
			canvas.translate(position[0], position[1]
					+ screenHeight / 2, position[2] + z);

			// 记录最终偏移及旋转
			center[0] = position[0];
			center[1] = position[1] + screenHeight / 2;
			center[2] = position[2];

			canvas.rotateAxisAngle(yaw, 0, 1, 0);
			transform.setRotateAxisAngle(yaw, 0, 1, 0);
			// Records where drawing starts, half a screen width left of center, to match the
			// translate below.
			point[0] = -screenWidth / 2;
			point[1] = 0;
			point[2] = 0;
			// 调整画图起点
			canvas.translate(-(screenWidth / 2), point[1], 0);

			// The center, transform and point arrays are rewritten for the next screen, so the
			// host must use their values before the loop continues.
			host.setScreenTransform(center, transform, point, eyePosition);
			if (remember) {
				host.preDrawScreen(canvas, screenIndex);
			} else {
				host.drawScreen(canvas, screenIndex);
			}
			// Drops this screen's translate and rotation so the next screen starts from the tilted
			// row.
			canvas.restoreToCount(save);
			count--;
			screenIndex = nextIndex;
		}
		canvas.restore();
	}

	/**
	 * 计算当前屏的坐标
	 * 
	 * @param screenIndex
	 * @return
	 */
	private float[] computePosition(int screenIndex) {
		// Turns a stored edge into a screen center by stepping one radius along the screen's
		// direction and averaging. With angle 0, radius 100 and the center at x 0: the center
		// screen's edge -50 gives 0, the right neighbour's edge 50 gives 100, and the left
		// neighbour's edge -50 gives -100.
		tmpPosition = positions[screenIndex];
		float[] position = this.position;
		double angle = computeAngle(screenIndex);
		if (screenIndex < centerIndex) {
			position[0] = (float) (tmpPosition[0] - radius
					* Math.sin(Math.PI / 2 + angle));
			position[2] = (float) (tmpPosition[2] - radius
					* Math.cos(Math.PI / 2 + angle));
		} else {
			position[0] = (float) (tmpPosition[0] + radius
					* Math.sin(Math.PI / 2 + angle));
			position[2] = (float) (tmpPosition[2] + radius
					* Math.cos(Math.PI / 2 + angle));
		}
		position[0] = (position[0] + tmpPosition[0]) / 2;
		position[1] = tmpPosition[1];
		position[2] = (position[2] + tmpPosition[2]) / 2;
		return position;
	}

	/**
	 * 计算index从中间算到左右两边的距离
	 * 
	 * @param index
	 * @return
	 */
	private float distanceFromCenter(int index) {
		// Distance to centerIndex or to centerIndex + screenCount, whichever is smaller; with
		// center 0 of 5 screens, index 4 is one step away.
		int leftDistance = centerIndex + screenCount;
		int rightDistance = centerIndex;
		float distance = Math.abs(index - leftDistance);
		float tmpDistance = Math.abs(index - rightDistance);
		return Math.min(distance, tmpDistance);
	}

	/**
	 * 绘制左右过渡view间的背景
	 * 
	 * @param canvas
	 */
	private void drawEffects(GLCanvas canvas) {
		// Draws only if one side is a CarouselEffect, preferring the left one, and places the
		// host's background under the tilted row, below the bottom padding.
		if (!(leftEffect instanceof CarouselEffect || rightEffect instanceof CarouselEffect)) {
			return;
		}
		canvas.save();
		CarouselEffect effect = (CarouselEffect) (leftEffect instanceof CarouselEffect ? leftEffect
				: rightEffect);

		final float z = effect.getBackOffset() + effect.getDepth();

		final float angle = effect.getTiltAngle();
		final float backOffset = -effect.getBackOffset();

		canvas.translate(screenWidth / 2, -screenHeight / 2, z);
		canvas.translate(0, -screenHeight / 2, backOffset);
		canvas.rotateAxisAngle(angle, 1, 0, 0);
		canvas.translate(0, screenHeight / 2, -backOffset);
		canvas.translate(0, -screenHeight / 2 - host.getPaddingRect().bottom - Preview.BOTTOM_OFFSET / 2,
				0);
		// Fades the background in while moving to a carousel effect and out while leaving it,
		// scaled to 0..255.
		float t = effect == rightEffect ? progress : 1 - progress;
		int alpha = (int) (InterpolatorFactory.getInterpolator(
				0, 5).getInterpolation(t) * 255);
		final int oldAlpha = canvas.getAlpha();
		canvas.multiplyAlpha(alpha);
		host.drawBackground(canvas, Math.abs(effect.getBackOffset()));
		// Puts back the previous alpha so the multiplied value does not reach later drawing.
		canvas.setAlpha(oldAlpha);
		canvas.restore();
	}

	public void reset() {
	}

	/**
	 * Progress is not clamped, so values outside 0..1 extrapolate. For example, radius 300 to 500
	 * at 0.25 gives 350; offsetY is truncated to an int.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
		radius = radiusStart + (radiusEnd - radiusStart) * progress;
		rotationX = angleStart + (angleEnd - angleStart) * progress;
		offsetY = (int) (startOffsetY + (endOffsetY - startOffsetY) * progress);
		// Type 1 keeps full depth, type 2 ramps the factor from 0 to 1 and type 3 from 1 to 0;
		// other types leave it unchanged.
		switch (transitionType) {
		case 1:
			alphaFactor = 1;
			break;
		case 2:
			alphaFactor = progress;
			break;
		case 3:
			alphaFactor = 1 - progress;
			break;
		default:
			break;
		}
	}

	/**
	 * Modes 1, 2 and 3 pick the carousel, cube and fade effects; any other value keeps the effect
	 * from an earlier call. Progress restarts at 0.
	 */
	public void init(int leftMode, int rightMode, int transitionType) {
		switch (leftMode) {
		case 1:
			leftEffect = new CarouselEffect(host);
			break;
		case 2:
			leftEffect = new CubeScreenEffect(host);
			break;
		case 3:
			leftEffect = new FadeScreenEffect(host);
			break;
		default:
			break;
		}

		switch (rightMode) {
		case 1:
			rightEffect = new CarouselEffect(host);
			break;
		case 2:
			rightEffect = new CubeScreenEffect(host);
			break;
		case 3:
			rightEffect = new FadeScreenEffect(host);
			break;
		default:
			break;
		}
		screenCount = host.getScreenCount();
		// min(n, max(2, n)) is n for every n, so this stays equal to the host's screen count.
		screenCount = Math.min(host.getScreenCount(), Math.max(2, screenCount));
		screenWidth = host.getScreenWidth();
		screenHeight = host.getScreenHeight();
		int visibleWidth = host.getWidth();
		int visibleHeight = host.getHeight();

		centerIndex = host.getCurrentScreen();
		// A current screen outside the host's range falls back to index 0.
		if (centerIndex < 0 || centerIndex > host.getScreenCount() - 1) {
			centerIndex = 0;
		}

		// Layout has to be set up before the effects are asked below for widths, angles and
		// offsets.
		rightEffect.setupLayout(screenWidth, screenHeight, visibleWidth, visibleHeight, centerIndex);
		leftEffect.setupLayout(screenWidth, screenHeight, visibleWidth, visibleHeight, centerIndex);
		radiusStart = leftEffect.getWidthWithMargin();
		radiusEnd = rightEffect.getWidthWithMargin();

		tmpPosition = leftEffect.getCenterPosition();
		angleStart = leftEffect.getTiltAngle();
		angleEnd = rightEffect.getTiltAngle();

		this.transitionType = transitionType;
		progress = 0;
		radius = radiusStart;
		rotationX = angleStart;
		// Type 2 rises from the right effect's bottom offset with depth factor 0; type 3 sinks
		// from the left effect's offset to its bottom offset.
		switch (this.transitionType) {
		case 1:
			alphaFactor = 1;
			startOffsetY = leftEffect.getOffsetY();
			endOffsetY = rightEffect.getOffsetY();
			break;
		case 2:
			alphaFactor = 0;
			startOffsetY = rightEffect.getBottomOffset();
			endOffsetY = rightEffect.getOffsetY();
			offsetY = startOffsetY;
			break;
		case 3:
			alphaFactor = 1;
			startOffsetY = leftEffect.getOffsetY();
			endOffsetY = leftEffect.getBottomOffset();
			offsetY = startOffsetY;
			break;
		default:
			break;
		}
	}

	/**
	 * Only the first frame runs the pre-draw pass and the background; every frame draws the
	 * screens.
	 */
	public void draw(GLCanvas canvas, boolean firstDraw) {
		if (firstDraw) {
			beginDraw(canvas);
			drawEffects(canvas);
		}
		drawScreens(canvas);
	}

}
