/*
 * Full-screen overlay layer for renaming a folder or a label. show() fills in the title, the
 * current name and the ids to report, then scales and fades the themed box in. Save, Enter or back
 * either send or drop the edit, then fade the box out. mState gates input: clicks act only in
 * STATE_NORMAL, and animateVisibility or handleBack set ENTER or EXIT so onAnimationEnd knows
 * whether to focus the field or hide the view and remove layer 22. The new name leaves through
 * LauncherApplication.sendMessage with the folderId and targetType given to show(), and onResume
 * restyles every child view from the current RenameDialogTheme.
 */
package com.elrilia.nextlauncher;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.gl.graphics.GLDrawable;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.animations.ShowHideViewAnim;
import com.elrilia.nextlauncher.theme.resources.RenameDialogTheme;

/**
 * Handles its own button clicks and the end callbacks of its alpha or ShowHideViewAnim animations;
 * as a ManagedLayer it answers back, key, resume and showing queries.
 */
public class RenameFolderDialog extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener, ManagedLayer {

	/**
	 * Idle and interactive; also the state after either animation has finished.
	 */
	private static final int STATE_NORMAL = 0;
	/**
	 * Set while the show animation runs; onAnimationEnd then focuses the field and opens the
	 * keyboard.
	 */
	private static final int STATE_ENTER = 1;
	/**
	 * Set while a hide animation runs; onAnimationEnd then hides the view and removes layer 22.
	 */
	private static final int STATE_EXIT = 2;
	private TextView mTitleText;
	EditText mNameInput;
	private TextView mSaveButton;
	private TextView mCancelButton;
	int mState = STATE_NORMAL;
	/**
	 * Last array sent by Save: the untrimmed name, then mItemId boxed as a Long.
	 */
	private Object[] pendingArgs;
	/**
	 * Passed as the first sendMessage argument, with mTargetType as the third; both come unchanged
	 * from show().
	 */
	int mFolderId;
	private LinearLayout mContainer;
	long mItemId;
	int mTargetType;

	/**
	 * Divider lines; onResume colors all three with the theme's rename line color.
	 */
	private TextView line1;
	private TextView line2;
	private TextView line3;
	
	private View mDialog = null;

	
	
	public RenameFolderDialog(Context context) {
		super(context);
		LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 启用布局创建类
		// Inflated with no parent, so the fill-parent layout params given to addView below take
		// effect.
		mDialog = factory.inflate(R.layout.rename_dialog, null);
		this.addView(mDialog, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initViews();
	}

	private void initViews() {
		mContainer = (LinearLayout) mDialog.findViewById(R.id.rename_diglog_bg);
		mTitleText = (TextView) mDialog.findViewById(R.id.isshowText);
		mTitleText.setText(getResources().getString(R.string.rename_folder));
		mNameInput = (EditText) mDialog.findViewById(R.id.dialogEdit);
		line1 = (TextView) mDialog.findViewById(R.id.rename_line1);
		line2 = (TextView) mDialog.findViewById(R.id.rename_line2);
		line3 = (TextView) mDialog.findViewById(R.id.rename_line3);
		mSaveButton = (TextView) mDialog.findViewById(R.id.searchbuttonsave);
		mCancelButton = (TextView) mDialog.findViewById(R.id.searchbuttoncancle);
		mSaveButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mNameInput.setOnKeyListener(new RenameKeyListener(this));
		// Applies the theme once at construction; onResume and onFinishInflate apply it again
		// later.
		onResume();
	}
	/**
	 * The boolean only picks the title: true gives the folder-rename title, false the label-rename
	 * one. The name is shown as given, and the three ids are stored for the message sent on Save
	 * or Enter.
	 */
	public void show(boolean mIsFormFolder2, String string, int folderId, int targetType, long itemId) {
		if(mIsFormFolder2) {
			mTitleText.setText(getResources().getString(R.string.rename_folder));			
		} else {
			mTitleText.setText(getResources().getString(R.string.rename_folder_label));				
		}
		mNameInput.setText(string);
		mFolderId = folderId;
		mTargetType = targetType;
		mItemId = itemId;
		this.setVisibility(View.VISIBLE);
		// false means animate in: scale and alpha go from 0 to 1, then onAnimationEnd focuses the
		// field.
		animateVisibility(false);
	}

	public void onClick(View v) {
		// Ignored while an animation runs, so a second tap during the 300 ms fade cannot send
		// twice.
		if (mState == STATE_NORMAL) {
			switch (v.getId()) {
				case R.id.searchbuttonsave:
					// A name that is empty after trimming is not sent, but the dialog still
					// closes; a sent name keeps its spaces, e.g. " A " is sent as " A ".
					if(mNameInput.getText().toString().trim().length() > 0) {
						pendingArgs = new Object[]{mNameInput.getText().toString(), mItemId};
						LauncherApplication.sendMessage(mFolderId, this, mTargetType, 0, pendingArgs);
					}
					animateVisibility(true);
					break;
				case R.id.searchbuttoncancle:
					animateVisibility(true);
					break;
			}
			// Runs after either button, so the host's dialog-showing flag is cleared for both
			// launcher host types.
			LauncherHost host = LauncherApplication.getLauncherHost();
			if (host instanceof LauncherActivity) {
				((LauncherActivity) host).setDialogShowing(false);
			}
			else if (host instanceof LauncherSceneActivity) {
				((LauncherSceneActivity) host).setDialogShowing(false);
			}
		}
	}

	/**
	 * out=true hides: the box scales from 1 to 0.25 about its center while the whole dialog fades
	 * from 1 to 0. out=false shows: scale and alpha both go from 0 to 1. Both animations run 300
	 * ms, matching the black mask change.
	 */
	public void animateVisibility(boolean out) {
		final float sf = out ? 1 : 0;
		final float ef = out ? 0 : 1;
		ScaleAnimation scaleAnim;
		if (out) {
			scaleAnim = new ScaleAnimation(1, 0.25f, 1, 0.25f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			LayerManager.getInstance().hideBlackMask(300);
		} else {
			scaleAnim = new ScaleAnimation(sf, ef, sf, ef, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			LayerManager.getInstance().showBlackMask(null, 300);
		}
		scaleAnim.setDuration(300);
		// Keeps the end frame, so the hidden box stays invisible until onAnimationEnd sets GONE.
		scaleAnim.setFillAfter(true);
		AlphaAnimation alphaAnim = new AlphaAnimation(sf, ef);
		alphaAnim.setDuration(300);
		alphaAnim.setFillAfter(true);
		if (out) {
			mState = STATE_EXIT;
			InputMethodManager manager = (InputMethodManager) LauncherApplication.getInstance().getApplicationContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// The keyboard is dismissed when the hide starts, not when it ends.
			manager.hideSoftInputFromWindow(getWindowToken(), 0);
		} else {
			mState = STATE_ENTER;
		}
		// Only the alpha animation reports back, so its end, not the scale's, drives
		// onAnimationEnd; both last 300 ms.
		alphaAnim.setAnimationListener(this);
		mContainer.startAnimation(scaleAnim);
		mDialog.startAnimation(alphaAnim);
	}

	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Finishes whichever animation set mState, whether from animateVisibility or handleBack; an
	 * end seen in STATE_NORMAL does nothing.
	 */
	public void onAnimationEnd(Animation animation) {
		if (mState == STATE_EXIT) {
			mState = STATE_NORMAL;
			setVisibility(View.GONE);
			// Same layer id that handleBack removes on its immediate path.
			LayerManager.getInstance().removeLayer(22);
		} else if (mState == STATE_ENTER) {
			mState = STATE_NORMAL;
			InputMethodManager manager = (InputMethodManager) LauncherApplication.getInstance().getApplicationContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// Opens the soft keyboard; selectAll then lets typing replace the whole old name.
			manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			mNameInput.selectAll();

			mNameInput.requestFocus();
			// Host input stays off until ShowKeyboardTask turns it back on 500 ms later.
			LauncherApplication.getLauncherHost().setInputEnabled(false);

			postDelayed(new ShowKeyboardTask(this), 500);

		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Clears the host's dialog flag even during an animation, but starts the hide and returns true
	 * only from STATE_NORMAL; otherwise it returns false.
	 */
	public boolean onBackPressed() {
		LauncherHost host = LauncherApplication.getLauncherHost();
		if ((host instanceof LauncherActivity))
			((LauncherActivity) host).setDialogShowing(false);
		else if ((host instanceof LauncherSceneActivity)){
			((LauncherSceneActivity) host).setDialogShowing(false);
		}
		if (this.mState == STATE_NORMAL) {
			animateVisibility(true);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		onResume();
	}

	/**
	 * Consumes every touch, so nothing under the full-screen layer receives it, including taps
	 * outside the box.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean handleBack(boolean animate) {
		// Always hides the keyboard and returns false. Without animation it hides at once and
		// removes the mask in 0 ms. With animation it sets STATE_EXIT and lets onAnimationEnd
		// remove the layer.
		InputMethodManager manager = (InputMethodManager) LauncherApplication.getInstance().getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(getWindowToken(), 0);
		if (!animate) {
			setVisibility(View.GONE);
			mState = STATE_NORMAL;
			LayerManager.getInstance().hideBlackMask(0);
			LayerManager.getInstance().removeLayer(22);
		} else {
			mState = STATE_EXIT;
			ShowHideViewAnim anim = new ShowHideViewAnim(this, false);
			anim.setAnimationListener(this);			
			LayerManager.getInstance().hideBlackMask(300);
			mContainer.startAnimation(anim);
			// Cancels any fill-after alpha left on mDialog, so only the container animation plays.
			mDialog.clearAnimation();
		}
		
		return false;
	}

	@Override
	public boolean isShowing() {
		// True only in STATE_NORMAL, that is, while no show or hide animation is in progress.
		return mState == STATE_NORMAL;
	}

	@Override
	public void onResume() {

		// Reads every color and drawable from the current theme's rename-dialog data; each value
		// is cast to Integer, so each must hold one.
		RenameDialogTheme theme = LauncherApplication.getInstance().getThemeManager().themeLoader.getDataProvider().getFolderInfo();

		GLDrawable bg = theme.getRenameBoxBg().getGLDrawable();
		Rect rect = new Rect();
		// Background padding is subtracted from the side margins so the visible box, not its
		// padded bounds, sits at the margin: e.g. a 24 px margin with 8 px left padding gives a 16
		// px left margin.
		bg.getPadding(rect);

		LinearLayout.LayoutParams param = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Large screens instead use a fixed width and top margin from the pad dimensions, with no
		// padding correction.
		if (!ScreenUtil.isLargeScreen){
			int mLeft = getResources().getDimensionPixelSize(R.dimen.folder_select_app_margin_left_right);
			int mRight= getResources().getDimensionPixelSize(R.dimen.folder_select_app_margin_left_right);
			
			param.setMargins(mLeft - rect.left, ScreenUtil.dpToPx(40.0F), mRight - rect.right, 0);
		} else {
			param.width = (int)this.getContext().getResources().getDimension(R.dimen.dialog_width_pad);
			param.topMargin = (int)this.getContext().getResources().getDimension(R.dimen.rename_dialog_topmargin_pad);
		}
		
		mContainer.setLayoutParams(param);
		mContainer.setBackgroundDrawable(theme.getRenameBoxBg().getDrawable());

		mTitleText.setTextColor((Integer)theme.getTitleColor().value);

		mNameInput.setBackgroundDrawable(theme.getRenameEditSelector().getDrawable());
		mNameInput.setTextColor((Integer)theme.getFontColor().value);

		line1.setBackgroundColor((Integer)theme.getRenameLine().value);
		line2.setBackgroundColor((Integer)theme.getRenameLine().value);
		line3.setBackgroundColor((Integer)theme.getRenameLine().value);
		
		mSaveButton.setBackgroundDrawable(theme.getRenameEnterBackground().getDrawable());
		mCancelButton.setBackgroundDrawable(theme.getRenameEnterBackground().getDrawable());

		mSaveButton.setTextColor((Integer)theme.getButtonColor().value);
		mCancelButton.setTextColor((Integer)theme.getButtonColor().value);

	}

	@Override
	public void onPause() {
	}

}
