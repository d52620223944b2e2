/*
 * A drag control for the icon title font size from 7 to 20, drawn as a knob riding a circular arc
 * beside a background bubble. onSizeChanged derives the arc's centre and radius from the bubble
 * drawable. updateKnobPosition maps currentSize to a point on that arc, and onTouchEvent maps a
 * dragged point back to a size. Every change, from a drag, a tap on the default marker or
 * syncWithSettings, goes through applySize, which notifies the listener, updates the label and
 * knob, and redraws. Animated changes advance one step per frame in dispatchDraw.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.util.DeviceUtils;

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
 * 设置图标标题字号
 * 
 *
 */
public class TitleSizeEditView extends GLFrameLayout {
	/**
	 * Target size of the default marker: 14 on tablets, 12 otherwise. It is also where the marker
	 * is drawn on the arc.
	 */
	private static final int defaultSize = DeviceUtils.isTablet(LauncherApplication.getInstance().getApplicationContext()) ? 14 : 12;
	
	private GLTextView sizeText;
	private GLDrawable sizeIcon, bgIcon, adjustIcon, defaultIcon;

	/**
	 * Knob centre in view coordinates, recomputed from currentSize whenever the size or the view
	 * size changes.
	 */
	private float[] knobPos = new float[2];
	private float[] defaultKnobPos = new float[2];
	// X, Radius
	private float[] anchorPos = new float[2];

	/**
	 * Arc angle in radians covering the 13 steps from size 20 (angle 0) to size 7.
	 */
	private float angleRange;

	/**
	 * Replaced by the saved size in loadSettings, before the views are built.
	 */
	private int currentSize = 14;
	/**
	 * Offset from the knob centre to the touch-down point, subtracted while dragging so the knob
	 * does not jump to the finger.
	 */
	private float touchOffsetX, touchOffsetY;

	PositionListener listener;

	public TitleSizeEditView(Context context, PositionListener positionListener) {
		super(context);
		listener = positionListener;
		loadSettings();
		createViews();
	}

	private void createViews() {
		sizeText = new GLTextView(mContext);
		sizeText.setTextColor(0xFFFFFFFF);
		sizeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		sizeText.setText(String.valueOf(currentSize));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		addView(sizeText, lp);

		sizeIcon = GLDrawable.getDrawable(getResources(),
				R.drawable.icon_edit_textsize_icon);
		bgIcon = GLDrawable.getDrawable(getResources(),
				R.drawable.icon_edit_textsize_bg);
		adjustIcon = GLDrawable.getDrawable(getResources(),
				R.drawable.icon_edit_adjust);
		defaultIcon = GLDrawable.getDrawable(getResources(),
				R.drawable.icon_edit_size_default);
	}

	private void loadSettings() {
		currentSize = LauncherApplication.getSettingsManager().getIconSettings().getTitleSize();
	}

	/**
	 * Set only when a touch-down lands on the knob; while it is set, move, up and cancel events
	 * are consumed.
	 */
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
				// The hit box reaches a full knob width and height on each side of the centre,
				// twice the drawable's size.
				if (Math.abs(touchOffsetX) > adjustIcon
						.getIntrinsicWidth()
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
				// The angle is taken from where the knob centre would be, not the raw finger
				// point.
				float angle = angleFromTouch(eventX - touchOffsetX, eventY
						- touchOffsetY);
				int newSize = valueFromAngle(angle);
				if (newSize != currentSize) {
					applySize(newSize);
				}
				break;
			}
			return true;
		}
		return false;
	}

	/**
	 * The marker's hit point is defaultKnobPos moved down by half the knob height plus half the
	 * knob width. A tap within half the marker height plus 6dp on both axes starts an 800 ms
	 * animation to defaultSize.
	 */
	private boolean hitTestAndAnimate(float x, float y) {
		float defaultX = defaultKnobPos[0];
		float defaultY = defaultKnobPos[1] + adjustIcon.getIntrinsicHeight()
				/ 2 + adjustIcon.getIntrinsicWidth() / 2;
		int defaultMinClick = defaultIcon.getIntrinsicHeight() / 2
				+ ScreenUtil.dpToPx(6);
		if (Math.abs(x - defaultX) > defaultMinClick
				|| Math.abs(y - defaultY) > defaultMinClick) {
			return false;
		}
		// Replaces any running animation and starts from the current size.
		animator = new InterpolatorValueAnimation(currentSize);
		animator.start(defaultSize, 800);
		invalidate();
		return true;
	}

	/**
	 * Passes -1 in the second slot, the slot TitleTransparencyEditView fills with its value.
	 */
	private void applySize(int newSize) {
		if(listener != null){
			listener.onPositionChanged(newSize, -1);
		}
		sizeText.setText(String.valueOf(newSize));
		currentSize = newSize;
		updateKnobPosition();
		invalidate();
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Steps any running animation first, so the knob and label drawn below show the current
		// value.
		updateAnimation();

		canvas.save();

		// draw bubble
		int translateX = getWidth() - bgIcon.getIntrinsicWidth()
				- adjustIcon.getIntrinsicWidth() / 2;
		canvas.translate(translateX, 0);
		canvas.drawDrawable(bgIcon);
		canvas.translate(-translateX, 0);

		int bubbleContentTransX = translateX - adjustIcon.getIntrinsicWidth()
				/ 2 - sizeIcon.getIntrinsicWidth();
		int bubbleContentTransY = bgIcon.getIntrinsicHeight()
				- sizeIcon.getIntrinsicHeight() / 2;

		canvas.translate(bubbleContentTransX, bubbleContentTransY);
		canvas.drawDrawable(sizeIcon);
		canvas.translate(-bubbleContentTransX, -bubbleContentTransY);

		// draw knob
		canvas.save();
		canvas.translate(knobPos[0] - adjustIcon.getIntrinsicWidth() / 2,
				knobPos[1] - adjustIcon.getIntrinsicHeight() / 2);
		canvas.drawDrawable(adjustIcon);
		// Centres the size label horizontally on the knob and places it just above it.
		canvas.translate(adjustIcon.getIntrinsicWidth() / 2
				- sizeText.getWidth() / 2, -sizeText.getHeight());
		sizeText.draw(canvas);
		canvas.restore();

		// draw default icon
		canvas.translate(defaultKnobPos[0], defaultKnobPos[1]
				+ adjustIcon.getIntrinsicHeight() / 2
				- defaultIcon.getIntrinsicHeight() / 2);
		// Turns the marker upright about its left-middle point, then tilts it by the default
		// size's angle converted to degrees and negated.
		canvas.rotate(90, 0, defaultIcon.getIntrinsicHeight() / 2);
		canvas.translate(0,
				-(adjustIcon.getIntrinsicHeight() / 2 - defaultIcon
						.getIntrinsicHeight() / 2));
		canvas.rotate((float) (-180 * angleForValue(defaultSize) / Math.PI));
		canvas.drawDrawable(defaultIcon);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is always exactly 30dp; the width still comes from the parent's measure spec.
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtil.dpToPx(30),
				View.MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The arc centre is half a knob width in from the right edge. anchorPos[1] is both the
		// radius and the centre's y, so angle 0 puts the knob at (anchorX, 0).
		anchorPos[0] = w - adjustIcon.getIntrinsicWidth() / 2;
		float bgW = bgIcon.getIntrinsicWidth();
		float bgH = bgIcon.getIntrinsicHeight();
		float diag = (float) Math.sqrt(bgW * bgW + bgH * bgH);
		// The radius diag²/(2·bgH) gives a circle through (anchorX, 0) and (anchorX − bgW, bgH),
		// and angleRange is exactly that second point's angle. Example: bgW 80, bgH 60 gives
		// radius ≈ 83.3 and angleRange ≈ 1.287 rad, so size 7 lands 80 left and 60 down.
		anchorPos[1] = (diag / 2) * (diag / bgH);
		angleRange = (float) (Math.atan(bgH / bgW) * 2);
		updateKnobPosition();
		defaultKnobPos[0] = (float) (anchorPos[0] - anchorPos[1]
				* Math.sin(angleForValue(defaultSize)));
		defaultKnobPos[1] = (float) (anchorPos[1] - anchorPos[1]
				* Math.cos(angleForValue(defaultSize)));
	}

	private void updateKnobPosition() {
		knobPos[0] = (float) (anchorPos[0] - anchorPos[1]
				* Math.sin(angleForValue(currentSize)));
		knobPos[1] = (float) (anchorPos[1] - anchorPos[1]
				* Math.cos(angleForValue(currentSize)));
	}

	private float angleForValue(int value) {
		// Linear mapping: size 20 gives 0 and each step below adds angleRange/13. Size 14 gives
		// 6/13 of the range.
		return angleRange / 13 * (20 - value);
	}

	/**
	 * Points right of the centre clamp to size 20's angle and points below the centre clamp to
	 * size 7's. Other points give atan of the horizontal distance over the height above the
	 * centre.
	 */
	private float angleFromTouch(float x, float y) {
		if (x > anchorPos[0]) {
			return angleForValue(20);
		}
		if (y > anchorPos[1]) {
			return angleForValue(7);
		}
		return (float) Math.atan((anchorPos[0] - x) / (anchorPos[1] - y));
	}

	private int valueFromAngle(float angle) {
		// Truncates toward size 20, then clamps to 7..20. Example: angleRange 1.287 makes a step ≈
		// 0.099; angle 0.5 gives 5 whole steps, so size 15.
		return Math.max(7,
				Math.min(20, 20 - (int) (angle / (angleRange / 13))));
	}

	public int getSize() {
		return currentSize;
	}

	private InterpolatorValueAnimation animator = null;

	/**
	 * Runs once per frame from dispatchDraw and keeps invalidating until the animation reports it
	 * is finished, then drops it.
	 */
	private void updateAnimation() {
		if (animator != null) {
			if (animator.animate()) {
				int newValue = (int) animator.getValue();
				if (newValue != currentSize) {
					applySize(newValue);
				}
				invalidate();
			} else {
				animator = null;
			}
		}
	}
	
	/**
	 * Animates toward the saved size only while visible and asked to; otherwise it applies the
	 * size at once. Equal sizes do nothing.
	 */
	public void syncWithSettings(boolean isAnimate){
		int setsSize = LauncherApplication.getSettingsManager().getIconSettings().getTitleSize();
		if(currentSize != setsSize){
			if(isVisible() && isAnimate){
				animator = new InterpolatorValueAnimation(currentSize);
				animator.start(setsSize, 800);
			}else{
				applySize(setsSize);
			}
		}
	}
	
	/**
	 * Fades over 300 ms while scaling to zero over 400 ms; this method itself does not hide or
	 * detach the view afterwards.
	 */
	public void animateHide(){
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, 
				1, 0.5f, 1, 1.0f); 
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
	 * After this the drawables are null, and dispatchDraw, onSizeChanged and onTouchEvent read
	 * them, so the view must not be drawn or touched again.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		if (sizeIcon != null) {
			sizeIcon.clear();
			sizeIcon = null;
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
