/*
 * Draws a night scene: a sun bitmap placed from fixed fractions of the view, with three copies of
 * one star bitmap drawn near it. onLayout sets the sun bounds and position, and onSizeChanged sets
 * unitSize, which scales the stars. onDraw reads both of these, so both must run before the first
 * frame. show starts a 4000 ms NightStarAnimation and a 2000 ms linear animator from 0 to 180,
 * whose update listener holds this view.
 */
package com.elrilia.nextlauncher.nextwidget.instance.weather.state.sunny;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.gau.common.util.display.DrawUtils;
import com.go.gl.animator.FloatValueAnimator;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.WeatherState;

public class GLWeatherSunnyNightView extends GLView implements WeatherState {

	protected int left;
	protected int top;

	private float centerX;
	private float sunTop;
	private GLDrawable sunDrawable, starDrawable;
	private float unitSize;

	public GLWeatherSunnyNightView(Context context) {
		super(context);
		loadBitmaps();
	}

	public GLWeatherSunnyNightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBitmaps();
	}

	private void loadBitmaps() {
		// BitmapFactory.decodeStream returns null if the resource cannot be decoded; that null is
		// passed on to BitmapGLDrawable.
		Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.next_3d_weather_sunny_night));
		sunDrawable = new BitmapGLDrawable(getResources(), bitmap);
		
		Bitmap bitmap1 = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.next_3d_weather_sunny_night_star));
		starDrawable = new BitmapGLDrawable(getResources(), bitmap1);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int parentWidth = getWidth();
		int parentHeight = getHeight();

		// sizes are proportions of a 512x512 reference layout
		int width = parentWidth * 222 / 512;
		int height = parentHeight * 242 / 512;
		sunDrawable.setBounds(0, 0, width, height);

		// Worked example for a 512x512 view: width 222 and height 242, left (512-222)/2 = 145, top
		// 70. centerX is then 145 + 111 = 256.
		left = (parentWidth - width) / 2;
		top = parentHeight * 70 / 512;

		// width/2 uses integer division before the result widens to float, so an odd width loses
		// half a pixel.
		this.centerX = left + width/2;
		this.sunTop = top;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A view 430 px wide gives unitSize 10. The three stars are then dip2px of 10, 8 and 6
		// units, offset from centerX and sunTop.
		this.unitSize = w / 43f;
	}
	

	/**
	 * Package-visible, so listener classes in this package can set the rotation that onDraw
	 * applies to every star.
	 */
	float starAngle;
	@Override
	public void show() {
		NightStarAnimation anim = new NightStarAnimation(this);
		anim.setDuration(4000);
		startAnimation(anim);
		
		FloatValueAnimator starAnimator = FloatValueAnimator.ofFloat(0f, 180f);
		starAnimator.setDuration(2000);
		starAnimator.setInterpolator(new LinearInterpolator());
		starAnimator.addUpdateListener(new NightStarRotateUpdate(this));
		starAnimator.start();
	}

	@Override
	public void hide() {

	}
	

	float spinSpeed = 15f;
	float sunAngle = 0f;

	@Override
	protected void onDraw(GLCanvas canvas) {
		super.onDraw(canvas);
		
		// The same star drawable is reused three times. Its bounds are reset before each copy, so
		// each rotation pivots on the centre of that copy's own size.
		if(starDrawable != null){
			// save and restore keep each star's translate and rotate from leaking into the next
			// star or the sun.
			canvas.save();
			starDrawable.setBounds(0, 0, DrawUtils.dip2px(1f*unitSize), DrawUtils.dip2px(1f*unitSize));
			
			canvas.translate(centerX + DrawUtils.dip2px(1.2f*unitSize), sunTop + DrawUtils.dip2px(1.5f*unitSize));
			canvas.rotate(starAngle, starDrawable.getBounds().right/2, starDrawable.getBounds().bottom/2);
			
			starDrawable.draw(canvas);
			canvas.restore();
			
			canvas.save();
			starDrawable.setBounds(0, 0, DrawUtils.dip2px(0.8f*unitSize), DrawUtils.dip2px(0.8f*unitSize));
			
			canvas.translate(centerX + DrawUtils.dip2px(0.8f*unitSize), sunTop + DrawUtils.dip2px(2.8f*unitSize));
			canvas.rotate(starAngle, starDrawable.getBounds().right/2, starDrawable.getBounds().bottom/2);
			
			starDrawable.draw(canvas);
			canvas.restore();
			
			canvas.save();
			starDrawable.setBounds(0, 0, DrawUtils.dip2px(0.6f*unitSize), DrawUtils.dip2px(0.6f*unitSize));
			
			canvas.translate(centerX + DrawUtils.dip2px(2f*unitSize), sunTop + DrawUtils.dip2px(3.3f*unitSize));
			canvas.rotate(starAngle, starDrawable.getBounds().right/2, starDrawable.getBounds().bottom/2);
			
			starDrawable.draw(canvas);
			canvas.restore();
		}
		
		if(sunDrawable!=null){
			// The pivot is the sun's centre in view coordinates. Translate, rotate, then translate
			// back spins the sun in place by sunAngle degrees.
			final int px = left + sunDrawable.getBounds().width()/2;
			final int py = top + sunDrawable.getBounds().height()/2;
			
			canvas.save();
			canvas.translate(px, py);
			canvas.rotate(sunAngle);
			canvas.translate(-px, -py);
			
			canvas.translate(left, top);
			sunDrawable.draw(canvas);
			canvas.translate(-left, -top);
			
			canvas.restore();
		}
	}

	/**
	 * The drawables are cleared but the fields are kept, so onDraw's null checks still pass after
	 * cleanup.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		if(sunDrawable != null) {
			sunDrawable.clear();
		}
		if(starDrawable != null) {
			starDrawable.clear();
		}
	}
}
