/*
 * Shows a themed confirm dialog as a GL layer over the launcher, with a black mask faded in behind
 * it through LayerManager. showDialog sets the text and the result target, makes the layer visible
 * and scales the panel in. OK, Cancel or Back scales it out. At the end of that scale-out, the
 * choice is sent to viewId with messageId through LauncherApplication.sendMessage, the layer hides
 * and LayerManager removes layer 21. onDismiss closes the dialog from outside and sends a false
 * result at once. The state field blocks input while animations run.
 */
package com.elrilia.nextlauncher;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.animations.QuickInOutGLAnimation;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.theme.resources.PopupDialogTheme;
import com.elrilia.theme.value.StateListThemeItem;
import com.elrilia.theme.value.ValueThemeItem;

public class PopupDialogLayer extends GLRelativeLayout implements
		Animation.AnimationListener, GLView.OnClickListener, ManagedLayer {

	/**
	 * The panel that is scaled and themed.
	 */
	GLView dialogBg;

	private GLTextViewWrapper okButton; 
	private GLTextViewWrapper cancelButton;
	private GLTextViewWrapper messageText;

	private int viewId;
	private int messageId;
	/**
	 * Only STATE_NORMAL accepts clicks and Back, and STATE_FINISHING marks the scale-out.
	 */
	int state = STATE_NORMAL;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_IN_PROGRESS = 1;
	private static final int STATE_FINISHING = 2;

	private boolean clickedOk = false;
	/**
	 * Root of the inflated content, added to this layer so it fills it.
	 */
	GLView dialogLayout = null;
	
	public PopupDialogLayer(Context context) {
		super(context);
		dialogLayout = GLLayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_dialog_layer, null);
		GLRelativeLayout.LayoutParams params = new GLRelativeLayout.LayoutParams(GLRelativeLayout.LayoutParams.MATCH_PARENT, GLRelativeLayout.LayoutParams.MATCH_PARENT);
		addView(dialogLayout, params);
		initViews();
	}

	private void initViews() {
		dialogBg = dialogLayout.findViewById(R.id.diglog_bg);
		if (ScreenUtil.isLargeScreen) {
			// Large screens use a fixed dialog width from resources.
			int width = (int) getContext().getResources().getDimension(R.dimen.dialog_width_pad);
			dialogBg.getLayoutParams().width = width;
		}
		messageText = (GLTextViewWrapper)dialogLayout.findViewById(R.id.showText);
		
		okButton = (GLTextViewWrapper)dialogLayout.findViewById(R.id.okbutton);
		cancelButton = (GLTextViewWrapper)dialogLayout.findViewById(R.id.canclebutton);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		applyTheme();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		PrefManager pref = PrefManager.getInstance(getContext());
		// In orientation mode 1, the panel is 60% of the longer display side. A 1920x1080 display
		// gives 1152.
		if (pref != null && pref.getDesktopPrefs() != null && pref.getDesktopPrefs().getOrientationMode() == 1) {
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
			int maxSize = Math.max(dm.widthPixels, dm.heightPixels);
			ViewGroup.LayoutParams params = dialogBg.getLayoutParams();
			params.width = (int) (0.6f * maxSize);
			dialogBg.setLayoutParams(params);
		}
	}

	public void showDialog(int text, int viewId, int messageId) {
		// The int overload treats text as a string resource id.
		messageText.setText(text);

		this.viewId = viewId;
		this.messageId = messageId;

		// Cleared so that an earlier OK does not carry over into this dialog's result.
		clickedOk = false;
		setVisibility(GLView.VISIBLE);
		animateDialog(false);
	}
	
	@Override
	public void onClick(GLView view) {
		if (state != STATE_NORMAL) {
			return;
		}

		switch (view.getId()) {
		case R.id.canclebutton:
			clickedOk = false;
			animateDialog(true);
			break;

		case R.id.okbutton:
			clickedOk = true;
			animateDialog(true);
			break;
		}
	}

	public void animateDialog(boolean out) {
		float from = out ? 1.0f : 0.0f;
		float to = out ? 0.0f : 1.0f;
		// The drawing cache stays on during the scale. After an opening it is switched off in
		// onAnimationEnd.
		dialogLayout.setDrawingCacheEnabled(true);
		dialogBg.setDrawingCacheEnabled(true);

		ScaleAnimation scaleAnimation = new ScaleAnimation(from, to, from, to, 1, 0.5f, 1, 0.5f);
		scaleAnimation.setDuration(300L);

		if (out) {
			state = STATE_FINISHING;
			// The mask fades over the same 300 ms as the panel scale.
			LayerManager.getInstance().hideBlackMask(300L);
		} else {
			state = STATE_IN_PROGRESS;
			LayerManager.getInstance().showBlackMask(this, 300L);
		}
		scaleAnimation.setAnimationListener(this);
		dialogBg.startAnimation(scaleAnimation);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (state == STATE_FINISHING) {
			state = STATE_NORMAL;
			// The result is sent as a boxed Boolean inside an Object array, before the layer is
			// hidden and removed.
			LauncherApplication.sendMessage(viewId, this, messageId, 0,
					new Object[] { clickedOk });
			setVisibility(GLView.GONE);
			LayerManager.getInstance().removeLayer(21);
		} else {
			// At the end of an opening, the cache is freed and input is accepted again.
			dialogLayout.setDrawingCacheEnabled(false);
			dialogBg.setDrawingCacheEnabled(false);
			state = STATE_NORMAL;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public boolean handleBack(boolean shortcut) {
		return onBackPressed();
	}

	public boolean onBackPressed() {
		// During an animation, Back is not consumed and false is returned.
		if (state == STATE_NORMAL) {
			clickedOk = false;
			animateDialog(true);
			return true;
		}

		return false;
	}
	
	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		// Every key is consumed. A Back key's up event arriving after its down event is ignored by
		// onBackPressed, because state has already left STATE_NORMAL.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			onBackPressed();
		}
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming all touches keeps views below the dialog from reacting while it is shown.
		return true;
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		// The theme is reapplied on resume so a theme change made in the meantime shows up.
		applyTheme();
	}

	public boolean onDismiss(boolean animate) {
		// The false result is sent right away, before any animation, so the target hears about the
		// dismissal even if no animation ends.
		clickedOk = false;
		LauncherApplication.sendMessage(viewId, this, messageId, 0,
				new Object[] { clickedOk });
		if (!animate) {
			// Without animation, the layer is hidden and removed at once, and a mask duration of 0
			// makes BlackMaskLayer remove itself immediately too.
			setVisibility(GLView.GONE);
			state = STATE_NORMAL;

			LayerManager.getInstance().removeLayer(21);

			LayerManager.getInstance().hideBlackMask(0L);
		} else {
			// With animation, STATE_FINISHING blocks clicks and Back while DialogQuickOutAnimation
			// runs and the mask fades over 250 ms.
			state = STATE_FINISHING;
			dialogBg.setDrawingCacheEnabled(true);

			QuickInOutGLAnimation animation = new DialogQuickOutAnimation(this,  this, false);
			animation.setAnimationListener(new DialogAnimationListener(this));
			dialogBg.startAnimation(animation);
			LayerManager.getInstance().hideBlackMask(250L);
		}
		return false;
	}

	@Override
	public boolean isShowing() {
		return false;
	}
	
	public void applyTheme() {
		PopupDialogTheme dialogTheme = LauncherApplication.getInstance()
				.getThemeManager().themeLoader.getDataProvider().getLayoutInfo();
		dialogBg.setBackgroundDrawable(dialogTheme.getBackground().getDrawable());
		okButton.setBackgroundDrawable(dialogTheme.getConfirm().getDrawable());
		cancelButton.setBackgroundDrawable(dialogTheme.getCancel()
				.getDrawable());

		messageText.setTextColor((Integer)dialogTheme.getContentFontColor().value);

		// ColorStateList uses the first spec that matches, so the pressed color must come first.
		// The empty state matches every other state.
		int[][] states = new int[][] { StateListThemeItem.pressedState,
				StateListThemeItem.emptyState };
		int[] colors = new int[] {
				(Integer)dialogTheme.getBottonFontColorPressed().value,
				(Integer)dialogTheme.getBottonFontColorNormal().value };
		ColorStateList csl = new ColorStateList(states, colors);
		okButton.setTextColor(csl);
		cancelButton.setTextColor(csl);

		final GLView buttonLine1 = findViewById(R.id.button_line1);
		final GLView buttonLine2 = findViewById(R.id.button_line2);
		final ValueThemeItem lineColor = dialogTheme.getLineColor();
		// The two divider lines show in the line color when the theme gives one or the default
		// theme is active. Otherwise they are hidden.
		if (lineColor.hasValue || LauncherApplication.getInstance().getThemeManager().isDefaultTheme()) {
			buttonLine1.setVisibility(GLView.VISIBLE);
			buttonLine2.setVisibility(GLView.VISIBLE);
			buttonLine1.setBackgroundColor((Integer) lineColor.value);
			buttonLine2.setBackgroundColor((Integer) lineColor.value);
		} else {
			buttonLine1.setVisibility(GLView.GONE);
			buttonLine2.setVisibility(GLView.GONE);
		}
	}

}
