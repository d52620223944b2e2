/*
 * A drag control for the title's opacity as a percentage from 0 to 100, using the same
 * arc-and-knob scheme as the size control but mirrored to open rightward from an anchor just after
 * the title icon. The percentage comes from the alpha byte of the saved title colour. Every change
 * goes through applyAlpha, which notifies the listener, updates the label and knob, and redraws.
 * Animated changes, from syncWithSettings or a tap on the default marker, advance one step per
 * frame in dispatchDraw. The default marker sits fixed at the top of the arc, which is 100%.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.widget.GLTextView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;

/**
 * 设置图标视图标题透明度
 * 
 * 
 */
public class TitleTransparencyEditView extends GLFrameLayout {
	private GLTextView alphaText;
	private GLDrawable alphaIcon, bgIcon, adjustIcon, defaultIcon;

	private float[] knobPos = new float[2];
	// X, Radius
	private float[] anchorPos = new float[2];

	private float angleRange;

	/**
	 * Stays 0 only until loadSettings runs in the constructor.
	 */
	private int currentAlpha = 0;
	private float touchOffsetX, touchOffsetY;

	PositionListener listener;

	public TitleTransparencyEditView(Context context,
			PositionListener positionListener) {
		super(context);
		listener = positionListener;
		createViews();
		// createViews must run first because loadSettings calls applyAlpha, which writes
		// alphaText. This also notifies the listener during construction, and anchorPos is still
		// zero until onSizeChanged.
		loadSettings();
	}

	private void createViews() {
		alphaText = new GLTextView(mContext);
		alphaText.setTextColor(0xFFFFFFFF);
		alphaText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		alphaText.setText(String.valueOf(currentAlpha) + "%");
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		addView(alphaText, lp);

		alphaIcon = GLDrawable.getDrawable(getResources(),
				R.drawable.icon_edit_text_alphas_icon);
		bgIcon = GLDrawable.getDrawable(getResources(),
				R.drawable.icon_edit_text_alphas_bg);
		adjustIcon = GLDrawable.getDrawable(getResources(),
				R.drawable.icon_edit_adjust);
		defaultIcon = GLDrawable.getDrawable(getResources(),
				R.drawable.icon_edit_size_default);
	}

	private void loadSettings() {
		// alpha byte of the title color as a percentage
		currentAlpha = (int) Math.min(Math.max(0,
				(LauncherApplication.getSettingsManager().getIconSettings().getTitleColor() >>> 24) / 2.55f),
				100.0f);
		applyAlpha(currentAlpha);
	}

	boolean touching = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float eventX = event.getX();
		float eventY = event.getY();
		if ((event.getAction() == MotionEvent.ACTION_DOWN) || touching) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchOffsetX = eventX - knobPos[0];
				touchOffsetY = eventY - knobPos[1];
				if (Math.abs(touchOffsetX) > adjustIcon.getIntrinsicWidth()
						|| Math.abs(touchOffsetY) > adjustIcon
								.getIntrinsicHeight()) {
					// outside the knob: only the default marker reacts, the event is not consumed
					hitTestAndAnimate(eventX, eventY);
					return false;
				} else {
					touching = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float angle = angleFromTouch(eventX - touchOffsetX, eventY
						- touchOffsetY);
				int newValue = valueFromAngle(angle);
				if (newValue != currentAlpha) {
					applyAlpha(newValue);
				}
				break;
			}
			return true;
		}
		return false;
	}

	private boolean hitTestAndAnimate(float x, float y) {
		// The marker's hit point is the anchor x, half the knob height plus half the knob width
		// down. A tap within half the marker height plus 6dp on both axes animates to 100%.
		float defaultX = anchorPos[0];
		float defaultY = adjustIcon.getIntrinsicHeight() / 2
				+ adjustIcon.getIntrinsicWidth() / 2;
		int defaultMinClick = defaultIcon.getIntrinsicHeight() / 2
				+ ScreenUtil.dpToPx(6);
		if (Math.abs(x - defaultX) > defaultMinClick
				|| Math.abs(y - defaultY) > defaultMinClick) {
			return false;
		}
		animator = new InterpolatorValueAnimation(currentAlpha);
		animator.start(100.0f, 800);
		invalidate();
		return true;
	}

	private void applyAlpha(int newValue) {
		if(listener != null){
			// Passes -1 in the first slot, the slot TitleSizeEditView fills with its size.
			listener.onPositionChanged(-1, newValue);
		}
		alphaText.setText(String.valueOf(newValue) + "%");
		currentAlpha = newValue;
		updateKnobPosition();
		invalidate();
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		updateAnimation();

		canvas.save();

		// draw title
		canvas.translate(0, -alphaIcon.getIntrinsicHeight() / 2);
		canvas.drawDrawable(alphaIcon);
		canvas.translate(0, alphaIcon.getIntrinsicHeight() / 2);

		// draw bubble
		int translateX = alphaIcon.getIntrinsicWidth()
				+ adjustIcon.getIntrinsicWidth() / 2;
		canvas.translate(translateX, 0);
		canvas.drawDrawable(bgIcon);
		canvas.translate(-translateX, 0);

		// draw knob
		canvas.save();
		canvas.translate(knobPos[0] - adjustIcon.getIntrinsicWidth() / 2,
				knobPos[1] - adjustIcon.getIntrinsicHeight() / 2);
		canvas.drawDrawable(adjustIcon);
		canvas.translate(adjustIcon.getIntrinsicWidth() / 2
				- alphaText.getWidth() / 2, -alphaText.getHeight());
		alphaText.draw(canvas);
		canvas.restore();

		// draw default icon
		canvas.translate(anchorPos[0], adjustIcon.getIntrinsicHeight() / 2
				- defaultIcon.getIntrinsicHeight() / 2);
		canvas.rotate(90, 0, defaultIcon.getIntrinsicHeight() / 2);
		canvas.drawDrawable(defaultIcon);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtil.dpToPx(30),
				View.MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private InterpolatorValueAnimation animator = null;

	private void updateAnimation() {
		if (animator != null) {
			if (animator.animate()) {
				int newValue = (int) animator.getValue();
				if (newValue != currentAlpha) {
					applyAlpha(newValue);
				}
				invalidate();
			} else {
				animator = null;
			}
		}
	}
	
	/**
	 * Uses the same percentage conversion as loadSettings. It animates only while visible and
	 * asked to, and otherwise applies the value at once.
	 */
	public void syncWithSettings(boolean isAnimate){
		int alpha = (int) Math.min(Math.max(0,
				(LauncherApplication.getSettingsManager().getIconSettings().getTitleColor() >>> 24) / 2.55f),
				100.0f);
		if(currentAlpha != alpha){
			if(isVisible() && isAnimate){
				animator = new InterpolatorValueAnimation(currentAlpha);
				animator.start(alpha, 800);
			}else{
				applyAlpha(alpha);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The arc centre x is the icon width plus half a knob width; anchorPos[1] is both the
		// radius and the centre's y.
		anchorPos[0] = alphaIcon.getIntrinsicWidth()
				+ adjustIcon.getIntrinsicWidth() / 2;
		float bgW = bgIcon.getIntrinsicWidth();
		float bgH = bgIcon.getIntrinsicHeight();
		float diag = (float) Math.sqrt(bgW * bgW + bgH * bgH);
		// Mirror of the size control: the circle runs through (anchorX, 0) and (anchorX + bgW,
		// bgH), and angleRange is that point's angle, so 100% sits on top and 0% at bgW right and
		// bgH down.
		anchorPos[1] = (diag / 2) * (diag / bgH);
		angleRange = (float) (Math.atan(bgH / bgW) * 2);
		updateKnobPosition();
	}

	private void updateKnobPosition() {
		// Adds the sine term, so lower values move right of the anchor rather than left.
		knobPos[0] = (float) (anchorPos[0] + anchorPos[1]
				* Math.sin(angleForValue(currentAlpha)));
		knobPos[1] = (float) (anchorPos[1] - anchorPos[1]
				* Math.cos(angleForValue(currentAlpha)));
	}

	private float angleForValue(int value) {
		// Linear mapping: 100% gives 0 and 50% gives half of angleRange.
		return angleRange / 100.0f
				* (100 - value);
	}

	private float angleFromTouch(float x, float y) {
		// Points left of the centre clamp to 100% and points below the centre clamp to 0%.
		if (x < anchorPos[0]) {
			return angleForValue(100);
		}
		if (y > anchorPos[1]) {
			return angleForValue(0);
		}
		return (float) Math.atan((x - anchorPos[0]) / (anchorPos[1] - y));
	}

	private int valueFromAngle(float angle) {
		// Truncates toward 100, then clamps to 0..100. Example: angleRange 1.287 makes a step ≈
		// 0.01287; angle 0.5 gives 38 whole steps, so 62%.
		return Math.max(
				0,
				Math.min(
						100,
						100
								- (int) (angle / (angleRange / 100.0f))));
	}

	public int getAlphaValue() {
		return currentAlpha;
	}

	/**
	 * Fades over 300 ms while scaling to zero over 400 ms; this method itself does not hide or
	 * detach the view afterwards.
	 */
	public void animateHide() {
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0,
				1, 0.5f, 1,
				1.0f);
		scaleAnimation.setDuration(400);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(300);
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
		setHasPixelOverlayed(false);
		startAnimation(animationSet);
	}

	/**
	 * After this the drawables are null, and drawing, layout and touch handling read them, so the
	 * view must not be used again.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		if (alphaIcon != null) {
			alphaIcon.clear();
			alphaIcon = null;
		}
		if (bgIcon != null) {
			bgIcon.clear();
			bgIcon = null;
		}
		if (adjustIcon != null) {
			adjustIcon.clear();
			adjustIcon = null;
		}
		if (defaultIcon != null) {
			defaultIcon.clear();
			defaultIcon = null;
		}
	}
}
