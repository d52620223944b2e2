/*
 * Shows one night bitmap stretched over the view through a shader wrapper and fades it with 800 ms
 * linear animators. The constructor decodes the bitmap, wraps it and registers a
 * NightCircleObserver that holds this view. show and hide attach that wrapper to the drawable and
 * start an animator whose update and end listeners receive the view. cleanup frees the drawable
 * and unregisters the wrapper and the ticker, nulling each field.
 */
package com.elrilia.nextlauncher.nextwidget.instance.weather.state.sunny;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.go.gl.animator.FloatValueAnimator;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.GLShaderWrapper;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.GLWeatherBaseCircleView;

public class GLWeatherSunnyNightCircleView extends GLWeatherBaseCircleView {
	
	NightCircleTicker nightObserver;
	private GLShaderWrapper shaderWrapper;
	
	float alpha;
	GLDrawable drawable ;
	
	public GLWeatherSunnyNightCircleView(Context context) {
		this(context, null);
	}
	
	public GLWeatherSunnyNightCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Drawable nightDrawable;

		// The resource must decode to a BitmapDrawable, or the cast on the next line throws.
		nightDrawable = getResources().getDrawable(R.drawable.next_3d_weather_cloudy_night);
		drawable = new BitmapGLDrawable((BitmapDrawable)nightDrawable);
		
		shaderWrapper = new NightCircleObserver(this);
		shaderWrapper.register();
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
		if (drawable != null) {
			drawable.clear();
			drawable = null;
		}
		if (shaderWrapper != null) {
			shaderWrapper.unregister();
			shaderWrapper = null;
		}
		if (nightObserver != null) {
			nightObserver.unregister();
			nightObserver = null;
		}
	}
	
	@Override
	public void show() {
		// Both show and hide do nothing after cleanup has nulled the drawable, so no animator runs
		// against a released bitmap.
		if (this.getVisibility() != VISIBLE && drawable != null) {
			this.setVisibility(VISIBLE);
			drawable.setShaderWrapper(shaderWrapper);
			FloatValueAnimator fadeInAnimator = FloatValueAnimator.ofFloat(0f, 1f);
			fadeInAnimator.setDuration(800);
			fadeInAnimator.setInterpolator(new LinearInterpolator());
			fadeInAnimator.addUpdateListener(new NightCircleFadeInUpdate(this));
			fadeInAnimator.addListener(new NightCircleFadeInEnd(this));
			fadeInAnimator.start();
		}
	}
	
	@Override
	public void hide() {
		// Visibility is not changed here. The guard only stops a fade-out from starting once the
		// view is already INVISIBLE.
		if (this.getVisibility() != INVISIBLE && drawable != null) {
			drawable.setShaderWrapper(shaderWrapper);
			FloatValueAnimator fadeOutAnimator = FloatValueAnimator.ofFloat(0f, 1f);
			fadeOutAnimator.setDuration(800);
			fadeOutAnimator.setInterpolator(new LinearInterpolator());
			fadeOutAnimator.addUpdateListener(new NightCircleFadeOutUpdate(this));
			fadeOutAnimator.addListener(new NightCircleFadeOutEnd(this));
			fadeOutAnimator.start();
		}
	}
	
	@Override
	protected void onDraw(GLCanvas canvas) {
		if(drawable != null){
			// The drawable is sized to the whole view on each frame, so it tracks any change in
			// size.
			drawable.setBounds(0, 0, getWidth(), getHeight());
			drawable.draw(canvas);
		}
	}
}
