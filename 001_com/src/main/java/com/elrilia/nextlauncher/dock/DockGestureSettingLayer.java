/*
 * Shows a modal panel over a dark mask that offers four gesture choices plus a cancel button. The
 * panel scales and fades in on its first layout. Tapping a choice only records it in
 * pendingAction; the choice is acted on when the close animation ends, at which point the layer
 * also removes itself. The animating flag is set and cleared by the two scale animations and
 * blocks clicks and animated dismissal while it is set. Back, key and close requests use the
 * animated dismissal, while hide requests tear the layer down at once and act on nothing.
 */
package com.elrilia.nextlauncher.dock;

import com.elrilia.util.ScreenUtil;


import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.gl.widget.ext.Model3DListener;
import com.elrilia.nextlauncher.AppActionHandler;
import com.elrilia.nextlauncher.ActionManager;
import com.elrilia.nextlauncher.BackKeyListener;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.theme.ThemeManager;
import com.elrilia.nextlauncher.theme.config.ThemeConfig;
import com.elrilia.nextlauncher.theme.config.ThemeStyle;

public class DockGestureSettingLayer extends GLRelativeLayout implements Animation.AnimationListener,
		GLView.OnClickListener, Model3DListener, BackKeyListener {
	private Animation openAnim;
	private Animation closeAnim;
	private Animation openAlphaAnim;
	private Animation closeAlphaAnim;
	private GLViewGroup gestureRootView;
	private GLView maskView;
	private GLLayoutInflater layoutInflater;
	/**
	 * Makes sure the open animation starts only on the first layout pass, not on every relayout.
	 */
	private boolean firstLayout = true;
	/**
	 * Reflects only the scale animations, because only they have this layer as listener; the alpha
	 * animations run alongside with the same durations.
	 */
	private boolean animating = false;
	/**
	 * -1 means nothing is dispatched when the close animation ends; 0 to 3 follow the order of the
	 * gesture_entries items built in initViews.
	 */
	private int pendingAction = -1;
	
	public DockGestureSettingLayer(Context context) {
		super(context);
		initViews();
	}
	
	private void initViews() {
		final Context context = getContext();
		// scale around the view's own center
		openAnim = new ScaleAnimation(0f, 1f, 0f, 1f, 1, 0.5f,
				1, 0.5f);
		openAnim.setDuration(350);
		// Only the scale animations report to this listener, so onAnimationStart and
		// onAnimationEnd see openAnim and closeAnim but never the alpha ones.
		openAnim.setAnimationListener(this);
		openAlphaAnim = new AlphaAnimation(0f, 1f);
		openAlphaAnim.setDuration(350);
		
		closeAnim = new ScaleAnimation(1f, 0f, 1f, 0f, 1, 0.5f,
				1, 0.5f);
		closeAnim.setDuration(200);
		closeAnim.setAnimationListener(this);
		closeAlphaAnim = new AlphaAnimation(1f, 0f);
		closeAlphaAnim.setDuration(200);
		
		maskView = new GLView(context);
		maskView.setBackgroundColor(0xaf000000);
		maskView.setHasPixelOverlayed(false);
		LayoutParams params = new LayoutParams(-1,
				-1);
		// Added before the panel, so the mask is drawn beneath it and spans the whole layer.
		addView(maskView, params);
		
		layoutInflater = GLLayoutInflater.from(context);
		gestureRootView = (GLViewGroup)layoutInflater.inflate(R.layout.dock_custom_gesture_root, null);
		addView(gestureRootView);
		
		ThemeStyle themeStyle = ThemeManager.getInstance().currentTheme.config.style;
		GLDrawable bgDrawable = themeStyle.getPanelBackground().getGLDrawable();
		Rect rect = new Rect();
		bgDrawable.getPadding(rect);
		
		int leftMargin = getResources().getDimensionPixelSize(R.dimen.folder_select_app_margin_left_right);
		int rightMargin = getResources().getDimensionPixelSize(R.dimen.folder_select_app_margin_left_right);
		LayoutParams contentParams = (LayoutParams)gestureRootView.getLayoutParams();
		// The panel background has its own padding inside its bounds, so that padding is taken off
		// the margin to put the visible edge at the dimen value; for example, a 24px margin and
		// 8px left padding give leftMargin 16.
		contentParams.leftMargin = leftMargin - rect.left;
		contentParams.rightMargin = rightMargin - rect.right;
		// center in parent
		contentParams.addRule(13, -1);
		gestureRootView.setBackgroundDrawable(themeStyle.getPanelBackground().getDrawable());
		
		int lineColor = (Integer)themeStyle.getDividerColor().value;
		gestureRootView.findViewById(R.id.dividing_line1).setBackgroundColor(lineColor);
		gestureRootView.findViewById(R.id.dividing_line2).setBackgroundColor(lineColor);
		
		int textColor = (Integer)themeStyle.getTextColor().value;
		GLTextViewWrapper dockGestureTitle = (GLTextViewWrapper)gestureRootView.findViewById(R.id.dock_gesture_title);
		dockGestureTitle.setTextColor(textColor);
		
		GLTextViewWrapper cancel = (GLTextViewWrapper)gestureRootView.findViewById(R.id.cancel_setting);
		cancel.setOnClickListener(this);
		cancel.setDispatchTouchEventEnabled(false);
		cancel.setTextColor(textColor);
		cancel.setBackgroundDrawable(themeStyle.getButtonBackground().getDrawable());
		
		// The array must have at least four entries, because indices 0 to 3 are read below and
		// match the pendingAction values set in onClick.
		CharSequence[] actions = LauncherApplication.getInstance().getResources().getTextArray(R.array.gesture_entries);
		GLRelativeLayout noGesute = (GLRelativeLayout)gestureRootView.findViewById(R.id.no_gesture);
		IconView iconView = createGestureItem(R.drawable.dock_no_action, "dock_no_action", 
				actions[0].toString());
		noGesute.addView(iconView);
		GLRelativeLayout gestureApp = (GLRelativeLayout)gestureRootView.findViewById(R.id.gesture_app);
		iconView = createGestureItem(R.drawable.dock_add_app, "dock_add_app", actions[1].toString());
		gestureApp.addView(iconView);
		GLRelativeLayout gestureNextShortcut = (GLRelativeLayout)gestureRootView.findViewById(R.id.gesture_next_shortcuts);
		iconView = createGestureItem(R.drawable.dock_add_next_shortcut, "dock_add_next_shortcut", actions[2].toString());
		gestureNextShortcut.addView(iconView);
		GLRelativeLayout gestureSysShortcut = (GLRelativeLayout)gestureRootView.findViewById(R.id.gesture_sys_shortcuts);
		iconView = createGestureItem(R.drawable.dock_add_shortcut, "dock_add_shortcut", actions[3].toString());
		gestureSysShortcut.addView(iconView);
	}
	
	private IconView createGestureItem(int rid, String iconName, String name) {
		ThemeConfig themeConfig = ThemeManager.getInstance().currentTheme.config;
		IconView iconView = (IconView)layoutInflater.inflate(R.layout.model_icon, null);
		iconView.setEffectEnabled(false);
		GLModel3DView model3dView = (GLModel3DView)iconView.getChildAt(0);
		model3dView.setRotationEnabled(false);
		model3dView.setModelType(1);
		
		// The cache is keyed by the drawable resource id as text, so the theme icon set is only
		// queried on a cache miss.
		Bitmap icon = LauncherApplication.getIconCache().getBitmap(String.valueOf(rid));
	    if (icon == null) {
	    	icon = ThemeManager.getInstance().currentTheme.config.iconSet.getIcon(iconName).getBitmap();
	    	LauncherApplication.getIconCache().putBitmap(String.valueOf(rid), icon);
	    }
        // If neither the cache nor the theme icon set gives a bitmap, the packaged drawable with
        // the same resource id is used.
        if (icon != null) {
        	model3dView.setIcon(iconName, icon);
        } else {
        	icon = ((BitmapDrawable)getResources().getDrawable(rid)).getBitmap();
        	model3dView.setIcon(iconName, icon);
        }
        
		GLTextViewWrapper label = (GLTextViewWrapper)iconView.getChildAt(1);
		label.setSingleLine();
		label.setTextSize(11);
		label.setMaxWidth(ScreenUtil.dpToPx(78f));
		label.setText(name);
		label.setTextColor((Integer)themeConfig.style.getTextColor().value);
		
		// The drawable resource id doubles as the view id, which is why onClick switches on
		// R.drawable constants.
		iconView.setId(rid);
		iconView.setOnClickListener(this);
		return iconView;
	}

	@Override
	public void onClick(GLView v) {
		// Clicks during the open or close animation are dropped, so a choice cannot change while
		// closing.
		if (!animating) {
			if (v instanceof IconView) {
				GLModel3DView model = (GLModel3DView)v.findViewById(R.id.model);
				model.startClickAnimation(this);
			}
			switch (v.getId()) {
				case R.id.cancel_setting :
					dismiss(true);
					break;
				// Choosing an item only records it; nothing happens until the close animation
				// finishes, so the choice is applied after the panel has gone.
				case R.drawable.dock_no_action :
					pendingAction = 0;
					break;
				case R.drawable.dock_add_app :
					pendingAction = 1;
					break;
				case R.drawable.dock_add_next_shortcut :
					pendingAction = 2;
					break;
				case R.drawable.dock_add_shortcut :
					pendingAction = 3;
					break;
				default :
					break;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (firstLayout) {
			firstLayout = false;
			// Started here rather than in the constructor so the scale animation runs only after
			// the panel has been laid out.
			gestureRootView.startAnimation(openAnim);
			maskView.startAnimation(openAlphaAnim);
		}
	}
	
	/**
	 * With animation the teardown and dispatch happen later in onAnimationEnd; without it the
	 * layer is removed at once and pendingAction is never acted on.
	 */
	private void dismiss(boolean animation) {
		if (animation) {
			// Prevents restarting the close animation while an animation is still running.
			if (!animating) {
				gestureRootView.startAnimation(closeAnim);
				maskView.startAnimation(closeAlphaAnim);
			}
		} else {
			removeAllViews();
			setVisibility(8);
			ActionManager.getInstance().removeLayer(40);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animating = false;
		// When openAnim ends, only the flag is cleared; the panel stays up.
		if (animation == closeAnim) {
			removeAllViews();
			setVisibility(8);
			ActionManager.getInstance().removeLayer(40);
			AppActionHandler appActions = LauncherApplication.getInstance().getAppActionHandler();
			// A value of -1 matches no case, so cancelling or pressing back without a choice
			// simply closes.
			switch (pendingAction) {
				case 0 :
					LauncherApplication.sendMessage(5, null, 2017,
							0, new Object[]{new Intent("com.evrotia.intent.action.NONE")});
					break;
				case 1 :
				case 2 :
					if (appActions != null) {
						GestureActionParams params = GestureActionParams.obtain();
						int point[] = new int[2];
						// The point is the screen center; for example, a 1080x1920 screen gives
						// (540, 960).
						point[0] = ScreenUtil.screenWidth / 2;
						point[1] = ScreenUtil.screenHeight / 2;
						params.setPoint(point);
						// Choice 1 maps to type 3 and choice 2 to type 4; both share this path and
						// differ only in type.
						params.setType(pendingAction == 1? 3 : 4);
						appActions.handleAction(null, 5, 0, params);
					}
					break;
				case 3 :
					LauncherApplication.sendMessage(-1, this, 2002, 0, new Object[]{Integer.valueOf(20)});
					break;
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/*
		 * 防后面的事件穿透
		 */
		return true;
	}

	@Override
	public boolean onBackPressed() {
		dismiss(true);
		return true;
	}

	@Override
	public boolean onKeyDown(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dismiss(true);
		}
		return true;
	}

	@Override
	public boolean onHideRequested(boolean hideDockBar) {
		dismiss(false);
		return false;
	}

	@Override
	public void onHide() {
		dismiss(false);
	}

	@Override
	public void onCloseRequested() {
		dismiss(true);
	}

	@Override
	public void onShow() {
	}

	@Override
	public boolean isAnimating() {
		return animating;
	}
	
}
