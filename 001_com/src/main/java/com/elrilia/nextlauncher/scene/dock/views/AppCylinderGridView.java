/*
 * Shows a five-column, two-row cylinder grid whose cells flip in and out with a 3D rotation, sized
 * from the shared CylinderParams values. Each layout pass while shown restarts the unfold.
 * initEffector(false) starts the fold, and the last child's animation calls back here to detach
 * the adapter and hide the view. The hiding flag keeps layout passes from restarting the unfold
 * while a fold runs.
 */
package com.elrilia.nextlauncher.scene.dock.views;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLListAdapter;
import com.elrilia.nextlauncher.scene.appdrawer.animations.Appdrawer3DTabChangeAnimation;
import com.elrilia.nextlauncher.scene.component.CylinderGridView;
import com.elrilia.nextlauncher.scene.component.CylinderParams;

import java.util.ArrayList;

public class AppCylinderGridView extends CylinderGridView implements AnimationListener {
	private boolean hiding = false;
	public AppCylinderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColumnCount(5);
		setRowCount(2);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		setGeometry(CylinderParams.getRotation() * CylinderParams.getCellScale(), CylinderParams.getScrollPosition()
				* CylinderParams.getCellScale());
		//设置边框
		setBorder(false, 0);
		//设置cell的旋转角度
		setShowSurfaceAngle(90.0f);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Every layout pass while visible and not folding replays the unfold animation on the
		// current children.
		if (isVisible() && !hiding) {
			initEffector(true);
		}
	}

	public void clearAdapter() {
		setAdapter((GLListAdapter) null);
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Unfolding rotates each child from 180 to 0 degrees and folding rotates it from 0 to 180,
	 * each over 500 ms, with the z pivot at half the cell width (60 for a 120-pixel cell). With no
	 * children, hiding stays false and no listener is attached, so a fold never reaches
	 * onAnimationEnd and the grid keeps its adapter and visibility.
	 */
	public void initEffector(boolean visible) {
		int width = getCellWidth();

		ArrayList<GLView> children = childListMap.get(handleInsetVertical);
		int count = children.size();
		hiding = !visible && count > 0;

		float fromDegree = 0.0f;
		float toDegree = 180.0f;
		//True代表展开，false代表收缩
		if (visible) {
			fromDegree = 180.0f;
			toDegree = 0.0f;
		}

		float zoff = (float) width * 0.5f;
		float xoff = -mHeight / 2;
		float yoff = -getRadius();

		for (int i = 0; i < count; i++) {
			Animation anim = new Appdrawer3DTabChangeAnimation(zoff, xoff, yoff, fromDegree, toDegree);

			anim.setDuration(500);
			anim.setFillAfter(false);
			GLView child = children.get(i);
			child.startAnimation(anim);

			//收缩弹出
			if (!visible) {
				// Every child animation has the same duration, so hooking only the last one gives
				// a single end callback per fold.
				if (i == count - 1) {
					anim.setAnimationListener(this);
				}
			}
		}

	}

	@Override
	public void onAnimationStart(Animation animation) {
		//do nothing
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		hiding = false;
		clearAdapter();
		setVisibility(GLView.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		//do nothing
	}
}
