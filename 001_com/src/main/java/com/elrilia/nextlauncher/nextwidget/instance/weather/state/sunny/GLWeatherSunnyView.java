/*
 * Draws a sun bitmap over a light-ray bitmap, both sized from fixed fractions of the view.
 * onLayout must run before onDraw, because it sets both drawables' bounds and offsets. onDraw
 * picks a plain or rotated pass from mode. show starts a 3000 ms accelerate-decelerate animator
 * from 0 to 360, whose update and end listeners hold this view. cleanup clears and nulls both
 * drawables.
 */
package com.elrilia.nextlauncher.nextwidget.instance.weather.state.sunny;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.go.gl.animator.FloatValueAnimator;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.WeatherState;

public class GLWeatherSunnyView extends GLView implements WeatherState {

	private GLDrawable sunDrawable, lightDrawable;
	private int sunX;
	private int sunY;
	private int lightX;
	private int lightY;

	/**
	 * Package-visible, so listener classes in this package can switch between the plain and
	 * rotated passes. Any value other than MODE_ROTATE falls back to drawNormal.
	 */
	int mode = MODE_NORMAL; // use to record the mode we are in
	private static final int MODE_NORMAL = 0;
	private static final int MODE_ROTATE = 1;

	float lightAngle = 0f; // change from 0f to 360f
	
	public GLWeatherSunnyView(Context context) {
		super(context);
		loadDrawables();
	}

	public GLWeatherSunnyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadDrawables();
	}

	private void loadDrawables() {
		// Both resources must decode to BitmapDrawable, or the casts throw ClassCastException.
		Drawable sun1 = getResources().getDrawable(R.drawable.next_3d_weather_sunny);
		sunDrawable = new BitmapGLDrawable((BitmapDrawable) sun1);

		Drawable light1 = getResources().getDrawable(R.drawable.next_3d_weather_sunny_light);
		lightDrawable = new BitmapGLDrawable((BitmapDrawable) light1);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		if (sunDrawable != null) {
			sunDrawable.clear();
			sunDrawable = null;
		}
		if (lightDrawable != null) {
			lightDrawable.clear();
			lightDrawable = null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int parentWidth = getWidth();
		int parentHeight = getHeight();

		// sizes are proportions of a 512x512 reference layout
		int width = parentWidth * 262 / 512;
		int height = parentHeight * 259 / 512;
		sunDrawable.setBounds(0, 0, width, height);

		// For a 512x512 view: width 262, height 259, sunX (512-262)/2 = 125, sunY 70.
		sunX = (parentWidth - width) / 2;
		sunY = parentHeight * 70 / 512;

		int lightWidth = parentWidth * 262 /512;
		int lightHeight = parentHeight * 259 / 512;
		lightDrawable.setBounds(0, 0, lightWidth, lightHeight);

		lightX = (parentWidth - lightWidth) / 2;
		// This centres the light vertically on the sun. The light uses the same fractions as the
		// sun, so lightHeight equals height and lightY equals sunY (70 in the example).
		lightY = sunY - (lightHeight - height) / 2;
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		super.onDraw(canvas);

		switch (mode) {
		case MODE_ROTATE:
			drawRotated(canvas);
			break;
		default:
			drawNormal(canvas);
			break;
		}
	}

	private void drawNormal(GLCanvas canvas) {
		// Each translate is undone by its exact negative, so the canvas returns to its start
		// without save and restore.
		canvas.translate(lightX, lightY);
		lightDrawable.draw(canvas);
		canvas.translate(-lightX, -lightY);

		canvas.translate(sunX, sunY);
		sunDrawable.draw(canvas);
		canvas.translate(-sunX, -sunY);
	}

	private void drawRotated(GLCanvas canvas) {
		final int px = lightX + lightDrawable.getBounds().width() / 2;
		final int py = lightY + lightDrawable.getBounds().height() / 2;

		// The rotation sits inside save and restore, so only the light spins. The sun is drawn
		// upright after restore.
		canvas.save();
		// The pivot is the light's centre: 125 + 131 = 256 and 70 + 129 = 199 in a 512x512 view.
		canvas.translate(px, py);
		canvas.rotate(lightAngle);
		canvas.translate(-px, -py);

		canvas.translate(lightX, lightY);
		lightDrawable.draw(canvas);
		canvas.translate(-lightX, -lightY);
		canvas.restore();

		canvas.translate(sunX, sunY);
		sunDrawable.draw(canvas);
		canvas.translate(-sunX, -sunY);
	}

	@Override
	public void show() {
		FloatValueAnimator lightRotateAnimator = FloatValueAnimator.ofFloat(0f, 360f);
		lightRotateAnimator.setDuration(3000);
		lightRotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		lightRotateAnimator.addUpdateListener(new SunnyRotateUpdate(this));
		lightRotateAnimator.addListener(new SunnyRotateEnd(this));
		lightRotateAnimator.start();
	}

	@Override
	public void hide() {

	}

}
