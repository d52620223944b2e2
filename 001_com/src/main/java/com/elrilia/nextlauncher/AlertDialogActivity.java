/*
 * Shows a message dialog as its own activity, and its panel scales and fades in when the activity
 * opens. OK, Cancel and Back each start the matching scale-and-fade-out animation. When that
 * animation ends, the activity finishes and calls LauncherApplication.setDialogFinished(true). The
 * state field keeps input blocked while any animation runs, so a close can only start once.
 */
package com.elrilia.nextlauncher;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.language.widget.DeskActivity;

public class AlertDialogActivity extends DeskActivity implements View.OnClickListener,
		Animation.AnimationListener {

	/**
	 * 0 means idle and accepting input, 1 means the opening animation is running, and 2 means the
	 * closing animation is running. onAnimationEnd always returns it to 0.
	 */
	private int state = 0;

	private LinearLayout dialogBg;

	private TextView okButton;
	private TextView cancelButton;
	private TextView messageText;

	private int viewId;
	private int messageId;

	private boolean clickedOk = false;

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.alert_dialog);

		initViews();

	}

	// Binds the dialog views and reads the message extras
	private void initViews() {
		dialogBg = (LinearLayout) findViewById(R.id.diglog_bg);
		okButton = (TextView) findViewById(R.id.okbutton);
		cancelButton = (TextView) findViewById(R.id.canclebutton);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		messageText = (TextView) findViewById(R.id.showText);

		Bundle dataBundle = getIntent().getExtras();

		if (dataBundle != null) {
			final String message = dataBundle.getString("alert_message");
			messageText.setText(message);
			viewId = dataBundle.getInt("viewid");
			messageId = dataBundle.getInt("messageid");
		}
		// The opening animation starts at once, so state is 1 and clicks are ignored until it
		// ends.
		playDialogAnimation(false);
	}

	// Scales and fades the dialog in, or out when closing is true.
	public void playDialogAnimation(boolean closing) {
		// Opening goes from 0 to 1 and closing from 1 to 0, and both the scale and the alpha use
		// this range.
		float from = closing ? 1.0f : 0.0f;
		float to = closing ? 0.0f : 1.0f;
		// Pivot type 1 with 0.5 on both axes scales the panel about its own center.
		ScaleAnimation scaleAnimation = new ScaleAnimation(from, to, from, to, 1,
				0.5f, 1, 0.5f);
		AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
		alphaAnimation.setDuration(500L);
		// The set shares one interpolator, and its own setDuration of 500 ms applies to both
		// children.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setDuration(500L);

		// The state must be set before the animation starts so that onAnimationEnd can tell a
		// close from an open.
		if (closing) {
			state = 2;
		} else {
			state = 1;
		}
		animationSet.setAnimationListener(this);
		dialogBg.startAnimation(animationSet);
	}

	@Override
	public void onClick(View v) {

		// Clicks during either animation are dropped, which stops a second tap from restarting the
		// close.
		if (state != 0) {
			return;
		}

		switch (v.getId()) {
		case R.id.canclebutton:
			clickedOk = false;
			playDialogAnimation(true);
			break;

		case R.id.okbutton:
			clickedOk = true;
			playDialogAnimation(true);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Only the first event of a held Back key counts. If an animation is running, the method
		// returns false and the key is reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& keyEvent.getRepeatCount() == 0) {
			if (state == 0) {
				clickedOk = false;
				playDialogAnimation(true);
				return true;
			}
		}

		return false;

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A finished close animation ends the activity. A finished open animation only makes the
		// dialog accept input again.
		if (state == 2) {
			state = 0;

			finish();
			LauncherApplication.setDialogFinished(true);
		} else {
			state = 0;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
