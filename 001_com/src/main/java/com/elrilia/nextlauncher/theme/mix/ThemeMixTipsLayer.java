/*
 * Shows one tip image for the mixed-theme setup and runs its scale-in and scale-out animations.
 * Tapping the image asks LayerManager for panel 5016, and a back press detaches ThemeMixManager.
 * Message 1 from LauncherApplication, when its first argument is true, starts the manager's enter
 * animation. touchLocked lets a caller make the layer swallow every touch.
 */
package com.elrilia.nextlauncher.theme.mix;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.go.gl.animation.InterpolatorFactory;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.R;

/**
 * 主题混合配置向导图层
 * 
 * 
 */
public class ThemeMixTipsLayer extends RelativeLayout implements
		View.OnClickListener, LayerCallback, ManagedLayer {

	private ImageView tipImage;
	/**
	 * While true, dispatchTouchEvent consumes every touch, so nothing inside the layer receives
	 * it.
	 */
	public boolean touchLocked = false;

	/** True while the tips animate in or out. */
	public boolean animating = false;

	public ThemeMixTipsLayer(Context context) {
		super(context);
		initView();
	}

	public ThemeMixTipsLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		tipImage = new ImageView(getContext());
		tipImage.setImageResource(R.drawable.mix_theme_tips);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = ScreenUtil.dpToPx(20.0f);
		layoutParams.topMargin = ScreenUtil.dpToPx(40.0f);
		tipImage.setOnClickListener(this);
		addView(tipImage, layoutParams);

		// Registering in initView means handleMessage can receive messages from construction on.
		LauncherApplication.registerHandler(this);
	}

	public void animateTips(boolean show) {
		// false: each child animation keeps its own interpolator instead of sharing one set by the
		// AnimationSet.
		AnimationSet animationSet = new AnimationSet(false);
		if (show) {
			// Grows from nothing to full size about the image centre over 400 ms; the layer is
			// made visible at the same moment.
			ScaleAnimation scaleX = new ScaleAnimation(0f, 1f, 0f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleX.setDuration(400);
			scaleX.setInterpolator(InterpolatorFactory.getInterpolator(
					8, 0, new float[] { 0.75f,
							0.05f }));
			animationSet.addAnimation(scaleX);
			setVisibility(View.VISIBLE);
		} else {
			// Both hide animations start at once, since neither has a start offset, and their
			// scales multiply. After 100 ms the scale is 1.4 × about 0.67 ≈ 0.93, and at 300 ms it
			// is 1.4 × 0 = 0, so the image swells briefly while it shrinks away.
			ScaleAnimation scaleX = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleX.setDuration(100);
			ScaleAnimation scaleX2 = new ScaleAnimation(1f, 0f, 1f, 0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleX2.setDuration(300);

			animationSet.addAnimation(scaleX);
			animationSet.addAnimation(scaleX2);
		}
		// Keeps the end state, so a hidden tip stays at scale 0 and a shown one at full size once
		// the animation ends.
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(new ThemeMixTipsAnimationListener(this, show));
		tipImage.startAnimation(animationSet);
	}

	@Override
	public void onClick(View v) {
		if (v == this.tipImage) {
			LayerManager.getInstance().showPanel(5016, 0, new Object[0]);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchLocked) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public boolean handleBack(boolean immediately) {
		// Back detaches the whole mix setup through the manager rather than only hiding this view;
		// the result is always false.
		ThemeMixManager.getInstance().detach();
		return false;
	}

	@Override
	public boolean isShowing() {
		// Always reports not showing, whatever the view's visibility is.
		return false;
	}

	public boolean isFullScreen() {
		return false;
	}

	@Override
	public boolean handleMessage(Object sender, int msgId, int param, Object... objects) {
		switch (msgId) {
		case 1:
			// Message 1 needs a Boolean as its first argument; a false value or a null array does
			// nothing.
			if (objects != null && (Boolean) objects[0]) {
				ThemeMixManager.getInstance().startEnterAnimation();
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public long getLayerId() {
		return 29L;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		return false;
	}
}
