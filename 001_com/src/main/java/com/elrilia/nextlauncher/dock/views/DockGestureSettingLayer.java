/*
 * A full-screen modal layer for picking a dock gesture action. It shows a translucent cover and a
 * centred, themed panel holding four option icons and a cancel button. The first layout starts the
 * scale-in and fade-in. A click on an option only records the choice in mSelectedAction. The
 * choice is acted upon when the scale-out animation, started by hideLayer(true), finishes:
 * onAnimationEnd then tears the layer down and sends the matching message or request. A hide
 * without animation tears down the layer without acting on the choice. Touches and keys are
 * consumed so that nothing reaches the layers below.
 */
package com.elrilia.nextlauncher.dock.views;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLView.OnClickListener;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.gl.widget.ext.FolderGatherCallback;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.dock.action.DockActionRequest;
import com.elrilia.nextlauncher.theme.resources.ShareThemeConfig;
import com.elrilia.nextlauncher.theme.resources.PopupDialogTheme;
import com.elrilia.nextlauncher.theme.IconThemeManager;

public class DockGestureSettingLayer extends GLRelativeLayout implements
		AnimationListener, OnClickListener, FolderGatherCallback, ManagedLayer {

	private Animation alphaInAnimation;
	private Animation alphaOutAnimation;
	
	private Animation scaleInAnimation;
	private Animation scaleOutAnimation;
	
	private GLLayoutInflater inflater;
	
	// 0:无动作 1:添加应用 2:添加Next快捷方式 3:添加系统快捷方式
	private int mSelectedAction = -1;
	/**
	 * Makes sure the enter animation runs only on the first layout pass, not on every later
	 * relayout.
	 */
	private boolean mNeedsEnterAnimation = true;

	/**
	 * Set and cleared only by the scale animations, because only they have this layer as listener;
	 * the alpha animations run alongside without a listener.
	 */
	private boolean mAnimating = false;

	private GLView mGLCover;

	private GLViewGroup mGestureRoot;

	public DockGestureSettingLayer(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		Context context = getContext();
		
		// The panel grows from zero to full size in 350 ms and shrinks back in 200 ms, in step
		// with the cover's fade.
		scaleInAnimation = new ScaleAnimation(0, 1, 0, 1, 1,
				0.5f, 1, 0.5f);
		scaleInAnimation.setDuration(350);
		scaleInAnimation.setAnimationListener(this);
		alphaInAnimation = new AlphaAnimation(0, 1);
		alphaInAnimation.setDuration(350);
		
		scaleOutAnimation = new ScaleAnimation(1, 0, 1, 0, 1,
				0.5f, 1, 0.5f);
		scaleOutAnimation.setDuration(200);
		scaleOutAnimation.setAnimationListener(this);
		alphaOutAnimation = new AlphaAnimation(1, 0);
		alphaOutAnimation.setDuration(200);
		
		// The cover dims everything behind the panel; it is added first so that the panel is drawn
		// above it.
		mGLCover = new GLView(context);
        mGLCover.setBackgroundColor(0xaf000000);
        mGLCover.setHasPixelOverlayed(false);
        LayoutParams layoutParams = new GLRelativeLayout.LayoutParams(GLRelativeLayout.LayoutParams.MATCH_PARENT, GLRelativeLayout.LayoutParams.MATCH_PARENT);
        addView(mGLCover, layoutParams);
		
		inflater = GLLayoutInflater.from(context);
		
		mGestureRoot = (GLViewGroup) inflater.inflate(R.layout.dock_custom_gesture_root, null);
		addView(mGestureRoot);
		PopupDialogTheme themeStyle = IconThemeManager.getInstance().sceneController.shareSource.popupDialog;
		GLDrawable background = themeStyle.getBackground().getGLDrawable();
		Rect padding = new Rect();
		background.getPadding(padding);
		int leftMargin = getResources().getDimensionPixelSize(R.dimen.folder_select_app_margin_left_right);
		int rightMargin = getResources().getDimensionPixelSize(R.dimen.folder_select_app_margin_left_right);
		GLRelativeLayout.LayoutParams params = (LayoutParams) mGestureRoot.getLayoutParams();
		// Subtracts the background's padding so that the visible edge of the panel, not its
		// transparent padding, sits at the dimension margin. Example: a 24 px margin with 10 px
		// padding gives a 14 px layout margin.
		params.leftMargin = leftMargin - padding.left;
		params.rightMargin = rightMargin - padding.right;
		// 居中显示
		params.addRule(GLRelativeLayout.CENTER_IN_PARENT, GLRelativeLayout.TRUE);
		mGestureRoot.setBackgroundDrawable(themeStyle.getBackground().getDrawable());
		
		
		int line_color = (Integer) themeStyle.getLineColor().value;
		mGestureRoot.findViewById(R.id.dividing_line1).setBackgroundColor(line_color);
		mGestureRoot.findViewById(R.id.dividing_line2).setBackgroundColor(line_color);
		
		int text_color = (Integer) themeStyle.getContentFontColor().value;
		GLTextViewWrapper title = (GLTextViewWrapper) mGestureRoot.findViewById(R.id.dock_gesture_title);
		title.setTextColor(text_color);
		GLTextViewWrapper cancelView = (GLTextViewWrapper) mGestureRoot.findViewById(R.id.cancel_setting);
		cancelView.setOnClickListener(this);
		cancelView.setDispatchTouchEventEnabled(false);
		cancelView.setTextColor(text_color);
		cancelView.setBackgroundDrawable(themeStyle.getCancel().getDrawable());
		LauncherApplication application = LauncherApplication.getInstance();
		Resources resources = application.getResources();
		// The labels are taken by position, so the array needs at least four entries, in the same
		// order as the four option containers.
		CharSequence actions[] = resources.getTextArray(R.array.gesture_entries);
		GLRelativeLayout container = (GLRelativeLayout) mGestureRoot.findViewById(R.id.no_gesture);
		container.addView(createGestureItem(R.drawable.dock_no_action, "dock_no_action", actions[0].toString()));
		container = (GLRelativeLayout) mGestureRoot.findViewById(R.id.gesture_app);
		container.addView(createGestureItem(R.drawable.dock_add_app, "dock_add_app", actions[1].toString()));
		container = (GLRelativeLayout) mGestureRoot.findViewById(R.id.gesture_next_shortcuts);
		container.addView(createGestureItem(R.drawable.dock_add_next_shortcut, "dock_add_next_shortcut", actions[2].toString()));
		container = (GLRelativeLayout) mGestureRoot.findViewById(R.id.gesture_sys_shortcuts);
		container.addView(createGestureItem(R.drawable.dock_add_shortcut, "dock_add_shortcut", actions[3].toString()));
	}

	/**
	 * Builds one option icon. Its view id is set to the drawable resource id, which is what
	 * onClick switches on.
	 */
	private IconView createGestureItem(int resId, String iconName, String title) {
		ShareThemeConfig sceneController = IconThemeManager.getInstance().sceneController.shareSource;
		final IconView iconView = (IconView) inflater.inflate(R.layout.model_icon, null);
		iconView.setEditMode(false);
		GLModel3DView modelView = (GLModel3DView) iconView.getChildAt(0);
		modelView.setLightEnabled(false);
		modelView.setRenderMode(1);

		// 先从缓存取图标，没有则从主题中加载
		Bitmap bitmap = LauncherApplication.getIconCache().getBitmap(String.valueOf(resId));

		// The icon cache is keyed by the resource id as a string. On a miss the bitmap is loaded
		// from the dock theme by iconName and then stored.
		if (bitmap == null) {

			bitmap = sceneController.dock.getDrawable(iconName).getBitmap();
			LauncherApplication.getIconCache().putBitmap(String.valueOf(resId), bitmap);
		}
		// If the theme yields no bitmap either, the bundled drawable for resId is used.
		if (bitmap != null) {
			modelView.setIcon(iconName, bitmap);
		} else {
			modelView.setIcon(iconName, ((BitmapDrawable) getResources().getDrawable(resId)).getBitmap());
		}

		GLTextViewWrapper textView = (GLTextViewWrapper) iconView.getChildAt(1);
		textView.setSingleLine();
		textView.setTextSize(11);
		textView.setMaxWidth(ScreenUtil.dpToPx(78));
		textView.setText(title);
		int titleColor = (Integer) sceneController.popupDialog.getContentFontColor().value;
		textView.setTextColor(titleColor);
		iconView.setId(resId);
		iconView.setOnClickListener(this);
		return iconView;
	}


	@Override
	public void onClick(GLView v) {
		// Clicks are ignored while the panel is scaling, so a choice cannot change during the
		// enter animation or after the exit has begun.
		if (mAnimating) {
			return;
		}
        if (v instanceof IconView) {
    		GLModel3DView icon = (GLModel3DView) v.findViewById(R.id.model);
    		icon.startAnimation(this);
		}
        // The option cases only record a value from 0 to 3; nothing is dispatched until the exit
        // animation ends. Cancel leaves the value at its default of -1 unless an option was picked
        // earlier.
        switch (v.getId()) {
		case R.drawable.dock_no_action:
			
			mSelectedAction = 0;
			break;
		case R.drawable.dock_add_app:
			
			mSelectedAction = 1;
			break;
		case R.drawable.dock_add_next_shortcut:
			
			mSelectedAction = 2;
			break;
		case R.drawable.dock_add_shortcut:
			mSelectedAction = 3;
			break;
		case R.id.cancel_setting:
			
			hideLayer(true);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The animation starts here rather than in the constructor so that the views have their
		// size before they are scaled.
		if (mNeedsEnterAnimation) {
			
			mNeedsEnterAnimation = false;
			mGestureRoot.startAnimation(scaleInAnimation);
			mGLCover.startAnimation(alphaInAnimation);
		} 
	}
	
	

	@Override
	public void onAnimationStart(Animation animation) {
		mAnimating = true;
	}	

	@Override
	public void onAnimationEnd(Animation animation) {
		mAnimating = false;
		// Only the end of the scale-out tears down the layer; the end of the scale-in merely
		// clears mAnimating.
		if (animation == scaleOutAnimation) {
			
			removeAllViews();
			setVisibility(GLView.GONE);
			LayerManager.getInstance().removeLayer(40);
			LauncherHost host = LauncherApplication.getLauncherHost();
			// -1 and any other unlisted value fall to the default branch and send nothing.
			switch (mSelectedAction) {
			case 0:
				
				LauncherApplication.sendMessage(5, null, 2017, 0, new Object[]{new Intent("com.evrotia.intent.action.NONE")});
				break;
			case 1:
			case 2:
				if (host != null) {
					DockActionRequest request = DockActionRequest.getInstance();
					// The request is anchored at the screen centre, for example (540, 960) on a
					// 1080×1920 screen. Choice 1 gets type 3 and choice 2 gets type 4, and nothing
					// is sent without a host.
					request.setLocation(new int[]{ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2});
					request.setType(mSelectedAction == 1 ? 3 : 4);
					host.handleMessage(null, 5, 0, request);
				}
				break;
				
			case 3:
				
				LauncherApplication.sendMessage(-1, this, 2002, 0, new Object[]{Integer.valueOf(20)});
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
	/**
	 * Returning true swallows every touch that reaches the layer, including those outside the
	 * panel.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 遮罩层，拦截所有触摸事件
		return true;
	}
	
	@Override
	public boolean handleBack(boolean shortcut) {
		
		hideLayer(true);
		return true;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			hideLayer(true);
		}
		return true;
	}

	/**
	 * Hides at once with no animation, so no selected action is dispatched, and returns false.
	 */
	public boolean onHideRequested(boolean animate) {
		hideLayer(false);
		return false;
	}

	@Override
	public void onPause() {
		hideLayer(false);
	}

	@Override
	public void onResume() {
	}

	/**
	 * Reports true only while a scale animation is running, not for the whole time the layer is on
	 * screen.
	 */
	@Override
	public boolean isShowing() {
		return mAnimating;
	}
	
	/**
	 * With animation, the teardown is deferred to onAnimationEnd. Without animation, it happens
	 * now and skips the dispatch of the selection.
	 */
	private void hideLayer(boolean animation) {
		
		if (animation) {
			

			// Does nothing during an enter or exit animation, so repeated back presses cannot
			// restart the exit.
			if (!mAnimating) {
				mGestureRoot.startAnimation(scaleOutAnimation);
				mGLCover.startAnimation(alphaOutAnimation);
			}
		} else {
			
			removeAllViews();
			setVisibility(GLView.GONE);
			LayerManager.getInstance().removeLayer(40);
		}
	}
	
	public void hide() {
		hideLayer(true);
	}
}
