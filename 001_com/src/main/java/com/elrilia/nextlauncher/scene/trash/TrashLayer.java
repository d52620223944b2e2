/*
 * Shows a 3D trash can at the top of the screen while an icon is dragged. show slides the layer in
 * and posts a message through LauncherApplication. updateHighlight follows the drag by rotating
 * the can; once the icon's y is under 45 it tints the dragged view red and switches the can to its
 * delete images. hide slides the layer out and resets both.
 */
package com.elrilia.nextlauncher.scene.trash;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;

public class TrashLayer extends GLLinearLayout {

	private boolean mIsHighlight = false;
	private TrashView mTrashView;
	boolean mIsShowing = false;
	
	public TrashLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mTrashView = new TrashView(context);
		addView(mTrashView);
	}

	/**
	 * icon_x reaches updateHighlight as the rotation angle. The layer is still invisible at that
	 * point, so only the rotation is set. The animation moves y from -90 to 0 over 200 ms.
	 */
	public void show(float icon_x, float icon_y, GLView targetView) {
		if(!isVisible()) {
			mIsHighlight = false;
			mIsShowing = true;
			updateHighlight(icon_x, icon_y, targetView);
			TranslateAnimation anim = new TranslateAnimation(0, 0, -90, 0);
			anim.setDuration(200);
			anim.setAnimationListener(new TrashShowAnimationListener(this));
			startAnimation(anim);
			LauncherApplication.sendMessage(-1, this, 205, 0, new Object[]{true});
		}
	}
	
	public void hide() {
		// mIsShowing lets hide run after show even while isVisible() still returns false.
		if(isVisible() || mIsShowing) {
			setVisibility(INVISIBLE);
			mIsHighlight = false;
			mTrashView.showNormal();
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -90);
			anim.setDuration(200);
			startAnimation(anim);
			anim.setAnimationListener(new TrashHideAnimationListener(this));
		}
	}
	
	public void updateHighlight(float angle, float icon_y, GLView targetView) {
		mTrashView.setRotation(angle);
		if(isVisible()) {
			updateTrashImage(icon_y);
			// tint the dragged view while it is over the trash area
			if(icon_y < 45 && !mIsHighlight) {
				mIsHighlight = true;
				if(targetView.getBackground() != null) {
					targetView.getBackground().setColorFilter(0xaaff0000, PorterDuff.Mode.SRC_ATOP);
				}
				targetView.setColorFilter(0xaaff0000, PorterDuff.Mode.SRC_ATOP);
			} else if (icon_y > 45 && mIsHighlight) {
				mIsHighlight = false;
				if(targetView.getBackground() != null) {
					targetView.getBackground().setColorFilter(null);
				}
				targetView.setColorFilter(0xff, null);
			}
		}
	}
	
	private void updateTrashImage(float icon_y) {
		if(icon_y < 45) {
			mTrashView.showDelete();
		} else {
			mTrashView.showNormal();
		}
	}
	
	public float[] getScreenPosition() {
		return mTrashView.startInit();
	}

	public void setTopOffset(int y) {
		mTrashView.setTopOffset(y);
	}
	
	public void refreshImages() {
		mTrashView.refreshImages();
	}
	
}
