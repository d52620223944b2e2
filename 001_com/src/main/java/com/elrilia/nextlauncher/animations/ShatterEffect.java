package com.elrilia.nextlauncher.animations;

import com.elrilia.util.ScreenUtil;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.animation.Interpolator;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.Texture;
import com.go.gl.graphics.geometry.TextureGLObjectRender;
import com.go.gl.interpolator.DampingInterpolator;
import com.go.gl.math3d.Point;

/**
 * Renders a bitmap on a grid whose corner vertices are pushed out by random offsets and then damped back.
 * In mode 1 all four corners get offsets, otherwise only the first two.
 */
public class ShatterEffect {
	/**
	 * Multiplied into a vertical offset to choose up or down at random.
	 */
	private static final int[] SIGNS = {-1, 1};

	// Animation parameters.
	private int mode = 0;
	/**
	 * These values are in dip and are converted to pixels in initLayout. Calling initLayout twice
	 * would convert them again.
	 */
	private int spreadXMin = 5;
	private int spreadXMax = 22;
	private int spreadYMin = 7;
	private int spreadYMax = 27;
	private int jitterXMin = 10;
	private int jitterXMax = 24;
	private int jitterYMin = 7;
	private int jitterYMax = 15;
	private long durationMs = 700;
	private TextureGLObjectRender renderer;
	private ShatterGrid grid;
	/**
	 * Offsets applied to the grid vertices; a null entry leaves its vertex in place.
	 */
	Point[] points;

	private Interpolator interpolator;

	/**
	 * Initializes with a Bitmap and mode to animate.
	 * 
	 * @param bitmap Bitmap to animate
	 * @param bounds Bounds of the rendered grid
	 * @param mode Mode to use this animation on
	 */
	public ShatterEffect(Bitmap bitmap, Rect bounds, int mode) {

		// Initialize and cache transforms.
		this.mode = mode;
		initLayout(bounds);

		// Initialize with the provided bitmap.
		setBitmap(bitmap);
	}

	private void initLayout(Rect bounds) {

		// Adjust dimensions according to the current target density.
		spreadXMin = ScreenUtil.dpToPx(spreadXMin);
		spreadXMax = ScreenUtil.dpToPx(spreadXMax);
		spreadYMin = ScreenUtil.dpToPx(spreadYMin);
		spreadYMax = ScreenUtil.dpToPx(spreadYMax);
		jitterXMin = ScreenUtil.dpToPx(jitterXMin);
		jitterXMax = ScreenUtil.dpToPx(jitterXMax);
		jitterYMin = ScreenUtil.dpToPx(jitterYMin);
		jitterYMax = ScreenUtil.dpToPx(jitterYMax);

		// A 1x1 grid has 2x2 = 4 vertices, one for each entry of points.
		grid = new ShatterGrid(this, 1, 1);
		renderer = new TextureGLObjectRender();
		grid.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);

		points = new Point[4];

		interpolator = new DampingInterpolator(3, 0.4f);
	}

	/**
	 * Sets the bitmap for the shattered pieces to approximate.
	 * 
	 * @param bitmap Bitmap to animate
	 */
	public void setBitmap(Bitmap bitmap) {

		renderer.setTexture(bitmap);

		// Fall back to the default duration.
		if (durationMs <= 0) {
			durationMs = 700;
		}

		// Initialize new shard offset values.
		if (mode == 1) {

			// Points 0 and 2 are the left corners and move left, points 1 and 3 move right, and
			// each moves up or down at random.
			points[0] = new Point(-randomBetween(jitterXMin, jitterXMax), randomBetween(jitterYMin, jitterYMax)
					* SIGNS[(int) (Math.random() * 2)], 0);
			points[1] = new Point(randomBetween(jitterXMin, jitterXMax), randomBetween(jitterYMin, jitterYMax)
					* SIGNS[(int) (Math.random() * 2)], 0);
			points[2] = new Point(-randomBetween(jitterXMin, jitterXMax), randomBetween(jitterYMin, jitterYMax)
					* SIGNS[(int) (Math.random() * 2)], 0);
			points[3] = new Point(randomBetween(jitterXMin, jitterXMax), randomBetween(jitterYMin, jitterYMax)
					* SIGNS[(int) (Math.random() * 2)], 0);

		} else {

			// Only the first row of corners moves, always with a positive y.
			points[0] = new Point(-randomBetween(spreadXMin, spreadXMax), randomBetween(spreadYMin, spreadYMax), 0);
			points[1] = new Point(randomBetween(spreadXMin, spreadXMax), randomBetween(spreadYMin, spreadYMax), 0);
			points[2] = null;
			points[3] = null;
		}
	}

	private int randomBetween(int a, int b) {
		// The result lies in [a, b) and is truncated, so a = 5, b = 22 gives 5 to 21.
		return (int) (a + (b - a) * Math.random());
	}

	/**
	 * Renders a frame of the effect.
	 * 
	 * @param canvas Canvas to render with
	 * @param elapsedMs Milliseconds elapsed since the effect started
	 * 
	 * @return progress of the effect, at most 1 when complete
	 */
	public float draw(GLCanvas canvas, long elapsedMs) {

		// Determine interpolated value.
		float t = Math.min(durationMs <= 0 ? 1f : (float) elapsedMs / durationMs, 1);
		float result;
		boolean outward;
		// Animate the inward pieces with a sine interpolator.
		if (t <= 0.15f) {
			// The first 15% of the duration raises the offsets from 0 to full along a quarter
			// sine. At 700 ms this is the first 105 ms.
			result = (float) Math.sin(t / 0.15f * Math.PI / 2);
			outward = false;
		} else {
			// The remaining 85% is rescaled to 0..1 for the damping interpolator. applyOffsets
			// uses 1 - result in this phase, so the corners settle back.
			result = interpolator.getInterpolation((t - 0.15f) / 0.85f);
			outward = true;
		}

		// Apply animation effects based on the computed interpolation.
		grid.applyOffsets(result, outward);
		grid.setTexcoords(0, 0, 1f, 1f);
		renderer.draw(canvas, grid);
		return t;
	}

	/**
	 * After release the renderer is null, so draw and setBitmap can no longer run; a second call
	 * does nothing.
	 */
	public void release() {
		if (renderer != null) {
			renderer.setTexture((Texture) null);
			renderer.clear();
			renderer = null;
		}
	}
}
