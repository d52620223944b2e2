/*
 * Shows a five-item 3D menu model on the dock, animates it in and out, and turns taps on its items
 * into actions. A touch down picks an item with DockItemPicker under the base view's rotation
 * composed with a fixed z offset, and highlights that frame. The click that follows reads the same
 * selectedIndex and either hides the menu and posts a message, or starts a settings activity.
 * show() starts the bounce animation that drawModel advances each frame. pendingAction and
 * activityStarted are one-shot results that callers read through the consume methods.
 */
package com.elrilia.nextlauncher.scene.dock;

import com.elrilia.nextlauncher.scene.dock.pick.DockItemPicker;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.component.CylinderParams;
import com.elrilia.nextlauncher.scene.dock.animation.DockBounceAnimation;
import com.elrilia.nextlauncher.scene.dock.animation.AnimationCallback;
import com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSenceMainActivity;

public class MenuModelView extends AbsMs3dView implements GLView.OnClickListener {
	/**
	 * Pick ids for the five items, in order; toMenuIndex turns them into positions 0 to 4.
	 */
	private static final int[] MENU_IDS = new int[] { 6, 7, 8, 9, 10 };
	/**
	 * Textures for the model's frames, in order; loadMenuBitmaps writes one bitmap per entry, so
	 * the model needs at least six frames.
	 */
	private static final int[] MENU_ICONS = new int[] { R.drawable.scene_menu_add, R.drawable.scene_menu_widget,
			R.drawable.scene_menu_wallpaper, R.drawable.scene_menu_preference, R.drawable.scene_menu_setting,
			R.drawable.scene_menu_icon_bg };
	private boolean animating;
	private boolean keepVisible;
	private BaseModelView baseView;
	private DockBounceAnimation animator = new DockBounceAnimation();
	private int selectedIndex;
	private AnimationCallback listener;
	/**
	 * -1 means nothing is waiting; onClick stores 0, 1 or 2 here when it hides the menu for one of
	 * the first three items.
	 */
	private int pendingAction = -1;
	private boolean activityStarted = false;
	
	private Transformation3D rotationTransform;
	private Transformation3D offsetTransform;

	public MenuModelView(Context context) {
		this(context, null);
	}

	public MenuModelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		rotationTransform = new Transformation3D();
		offsetTransform = new Transformation3D();
		// Pushes the menu 25 units along z relative to whichever base transform it is composed
		// with, both in getTransform and in the touch pick.
		offsetTransform.setTranslate(0.0F, 0.0F, 25.0F);
	}
	
	/**
	 * 取得对应的变换矩阵
	 * @return Transformation3D
	 */
	public Transformation3D getTransform() {
		// The same rotationTransform instance is rebuilt and returned on every call, and
		// onTouchEvent also overwrites it, so a caller must not keep the result.
		rotationTransform.set(CylinderParams.viewMatrix, 0);
		rotationTransform.compose(offsetTransform);
		return rotationTransform;
	}

	public void setBaseModelView(BaseModelView baseView) {
		this.baseView = baseView;
	}

	public void setListener(AnimationCallback listener) {
		this.listener = listener;
	}

	public boolean isAnimating() {
		return animating;
	}

	public boolean consumeActivityStarted() {
		boolean started = activityStarted;
		activityStarted = false;
		return started;
	}

	@Override
	protected void loadModel() {
		model = new Ms3dModel(this, "menu.ms3d", false);
		model.setTransferMode(-1426128896, PorterDuff.Mode.SRC_ATOP);
		loadMenuBitmaps();
	}

	private void loadMenuBitmaps() {
		Bitmap[] bitmaps = new Bitmap[model.getFrameCount()];
		for (int i = 0; i < MENU_ICONS.length; i++) {
			bitmaps[i] = ((BitmapDrawable) getResources().getDrawable(MENU_ICONS[i])).getBitmap();
		}
		model.setBitmaps(bitmaps);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		// While the menu is animating or hidden, the event is consumed without reaching super, so
		// no click can fire.
		if (!animating && keepVisible) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Picks under the base view's current rotation plus the z offset.
				rotationTransform.set(baseView.getRotatedTransform());
				rotationTransform.compose(offsetTransform);
				selectedIndex = toMenuIndex(DockItemPicker.pickItem(this, event.getX(), event.getY(), model,
						rotationTransform, MENU_IDS));
				if (selectedIndex != -1) {
					model.setFrameEnabled(selectedIndex, true);
				} else {
					// A press outside every item starts the hide animation; selectedIndex stays
					// -1, so any click that follows does nothing.
					if (keepVisible) show(false);
				}
			} else if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
				// Clears the highlight set on ACTION_DOWN; selectedIndex is left set so the click
				// handling in super can still read it.
				if (selectedIndex != -1) {
					model.setFrameEnabled(selectedIndex, false);
				}
			}
			result = super.onTouchEvent(event);
		}
		return result;
	}
	
	private int toMenuIndex(int pickedId) {
		// Any id other than 6 to 10 maps to -1, which callers treat as no item.
		int menuIndex = -1;
		switch (pickedId) {
		
		case 6:
			menuIndex = 0;
			break;
			
		case 7:
			menuIndex = 1;
			break;
			
		case 8:
			menuIndex = 2;
			break;
			
		case 9:
			menuIndex = 3;
			break;
			
		case 10:
			menuIndex = 4;
			break;
		}
		return menuIndex;
	}

	@Override
	protected void drawModel(GLCanvas canvas) {
		// The cull state is saved and restored at the end; depth testing is on but depth writes
		// are off while the menu is drawn.
		boolean cullFaceEnabled = canvas.isCullFaceEnabled();
		canvas.setCullFaceEnabled(false);
		canvas.setDepthEnable(true);
		canvas.setDepthMask(false);
		canvas.concat(baseView.getRotatedTransform().getMatrix(), 0);
		if (this.animating) {
			if (this.animator.update()) {
				// The listener is told when the animator reports being near its end, before the
				// animation finishes; keepVisible tells it whether the menu is opening or closing.
				if(this.animator.consumeNearEnd() && this.listener != null) {
					this.listener.onChanged(this, this.keepVisible);
				}
				invalidate();
			} else {
				// Once the animation is over, a closing menu is set GONE, and an opening one stays
				// visible and stops requesting frames.
				this.animating = false;
				if (!this.keepVisible) {
					setVisibility(View.GONE);
				}
			}
		}
		model.draw(canvas);
		canvas.setDepthMask(true);
		canvas.setDepthEnable(false);
		canvas.setCullFaceEnabled(cullFaceEnabled);
	}

	public void show(boolean visible) {
		// Visibility is set first even when hiding, because the closing animation still has to be
		// drawn; drawModel sets GONE when it ends.
		setVisibility(View.VISIBLE);
		this.animator.start(-30.0F, 0.0F, 0.0F, 25.0F, visible, model);
		this.animating = true;
		this.keepVisible = visible;
		invalidate();
	}

	/**
	 * Icon点击事件处理
	 */
	@Override
	public void onClick(GLView view) {
		switch (selectedIndex) {
		
		case 0: // 添加
		case 1: // 小部件
		case 2: { // 壁纸
			show(false);
			LauncherApplication.sendMessage(307, this, 2021, 0, new Object[] { true, true });
			// Stored after the menu starts hiding, so a caller can fetch the choice later with
			// consumePendingAction, which also resets it to -1.
			pendingAction = selectedIndex;
			break;
		}

		case 3: { // 设置
			openDeskSettings();
			break;
		}

		case 4: { // 系统设置
			openSystemSettings();
			break;
		}
		}
	}

	public int consumePendingAction() {
		int action = pendingAction;
		pendingAction = -1;
		return action;
	}
	
	public int getPendingAction() {
		return pendingAction;
	}

	private void openSystemSettings() {
		Intent intent = new Intent("android.settings.SETTINGS");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		try {
			mContext.startActivity(intent);
			// Set only when startActivity returns; on an exception the flag is left unchanged and
			// the stack trace is printed.
			activityStarted = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openDeskSettings() {
		Intent intent = new Intent(mContext, DeskSettingSenceMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
			activityStarted = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
