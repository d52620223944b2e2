/*
 * Shows one full-size bitmap through a shader wrapper and fades it in or out with 400 ms linear
 * animators. The constructor loads the bitmap, wraps it as a GL drawable and registers a
 * SunnyCycleObserver built around this view. show and hide attach that same wrapper to the
 * drawable, then start an animator whose update and end listeners receive this view. cleanup
 * releases the drawable, unregisters the wrapper and the ticker, and nulls each field so later
 * calls skip them.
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

public class GLWeatherSunnyCycleView extends GLWeatherBaseCircleView {
	
	SunnyCycleTicker weatherObserver;
	private GLShaderWrapper shaderWrapper;
	
	float alpha;
	GLDrawable drawable ;
	
	public GLWeatherSunnyCycleView(Context context) {
		this(context, null);
	}
	
	public GLWeatherSunnyCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Drawable nightDrawable;
		
		// The cast needs the resource to decode to a BitmapDrawable; any other drawable type
		// throws ClassCastException here.
		nightDrawable = getResources().getDrawable(R.drawable.next_3d_weather_bg_tunnel_light);
		drawable = new BitmapGLDrawable((BitmapDrawable)nightDrawable);
		
		// The wrapper is registered once, at construction, and stays registered until cleanup
		// unregisters it.
		shaderWrapper = new SunnyCycleObserver(this);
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
		if (weatherObserver != null) {
			weatherObserver.unregister();
			weatherObserver = null;
		}
	}
	
	@Override
	public void show() {
		// The visibility guard means a second show while visible starts no new fade. The view is
		// made VISIBLE before the animator starts, so every fade frame can be drawn.
		if (this.getVisibility() != VISIBLE) {
			this.setVisibility(VISIBLE);
			// Unlike the night circle view, a null drawable does not block the fade. Only the
			// shader hookup is skipped.
			if (drawable != null) {
				drawable.setShaderWrapper(shaderWrapper);
			}
			FloatValueAnimator fadeInAnimator = FloatValueAnimator.ofFloat(0f, 1f);
			fadeInAnimator.setDuration(400);
			fadeInAnimator.setInterpolator(new LinearInterpolator());
			fadeInAnimator.addUpdateListener(new SunnyCycleFadeInUpdate(this));
			fadeInAnimator.addListener(new SunnyCycleFadeInEnd(this));
			fadeInAnimator.start();
		}
	}
	
	@Override
	public void hide() {
		// The view is not made invisible here. The guard only stops a new fade-out once the view
		// is already INVISIBLE.
		if (this.getVisibility() != INVISIBLE) {
			if (drawable != null) {
				drawable.setShaderWrapper(shaderWrapper);
			}
			FloatValueAnimator fadeOutAnimator = FloatValueAnimator.ofFloat(0f, 1f);
			fadeOutAnimator.setDuration(400);
			fadeOutAnimator.setInterpolator(new LinearInterpolator());
			fadeOutAnimator.addUpdateListener(new SunnyCycleFadeOutUpdate(this));
			fadeOutAnimator.addListener(new SunnyCycleFadeOutEnd(this));
			fadeOutAnimator.start();
		}
	}
	
	@Override
	protected void onDraw(GLCanvas canvas) {
		if(drawable != null){
			// Bounds are reset on every frame to the current view size, so the bitmap always
			// stretches to fill the view, even after a resize.
			drawable.setBounds(0, 0, getWidth(), getHeight());
			drawable.draw(canvas);
		}
	}
	
}
