/*
 * A full-screen dimmed loading layer, registered as layer 19, that spins its spinner image until
 * it is told to leave. Message 0 hides the overlay and shows the view. Message 1 posts a
 * FadeOutTask, which plays a 300 ms scale, rotate and fade on the spinner while the overlay fades
 * in.
 */
package com.elrilia.nextlauncher.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrilia.util.DeviceInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;

public class LoadingView extends RelativeLayout implements LayerCallback {

	ImageView overlay;

	RotateImageView spinner;

	ImageView icon;

	/**
	 * 0 means spinning, 1 means fading out, and 2 means images are recycled and children are no
	 * longer drawn.
	 */
	private int state = 0;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.argb(0xc8, 0, 0, 0));
		LauncherApplication.registerHandler(this);
		DeviceInfo.setLayerTypeSafely(this, 1);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void showContent() {
		overlay.setVisibility(GONE);
		setVisibility(VISIBLE);
	}

	public void scheduleFadeOut() {
		post(new FadeOutTask(this));
	}

	final void startFadeOut() {
		state = 1;
		spinner.rotating = true;
		this.playExitAnimation();

		overlay.setVisibility(VISIBLE);
	}

	void recycleImage(ImageView imageView) {
		// Setting state 2 before recycling stops dispatchDraw from drawing the recycled bitmaps.
		state = 2;
		BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView
				.getDrawable();
		if (!bitmapDrawable.getBitmap().isRecycled()) {
			bitmapDrawable.getBitmap().recycle();
		}
	}

	private void playExitAnimation() {
		// Passing true shares one interpolator across the set. fillAfter keeps the spinner scaled,
		// turned and invisible at the end.
		AnimationSet set = new AnimationSet(true);
		set.setFillAfter(true);
		set.setDuration(300);

		ScaleAnimation scale = new ScaleAnimation(1.0f, 2.5f,
				1.0f, 2.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		RotateAnimation rotate = new RotateAnimation(0, 90,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		AlphaAnimation alpha = new AlphaAnimation(1, 0);

		scale.setDuration(300);
		rotate.setDuration(300);
		alpha.setDuration(300);

		set.addAnimation(alpha);
		set.addAnimation(scale);
		set.addAnimation(rotate);

		// The overlay fades to 0.8 alpha over the same 300 ms, and its listener receives this
		// animation's callbacks.
		AlphaAnimation overlayAlpha = new AlphaAnimation(0, 0.8f);
		overlayAlpha.setDuration(300);
		overlayAlpha.setAnimationListener(new LoadingAnimationListener(this));

		overlay.startAnimation(overlayAlpha);
		spinner.startAnimation(set);
	}

	@Override
	public boolean handleMessage(Object initiator, int messageId, int param,
			Object... objects) {

		switch (messageId) {
		case 0:
			showContent();
			break;
		case 1:
			scheduleFadeOut();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public long getLayerId() {
		return 19L;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (this.state != 2) {
			if (state == 0) {
				// Each frame adds 12 degrees and schedules the next frame in 40 ms, about 300
				// degrees per second. The modulo keeps angle in 0 to 359.
				spinner.angle += 12;
				spinner.angle %= 360;

				postInvalidateDelayed(40);
			}
			
			super.dispatchDraw(canvas);
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}


}
