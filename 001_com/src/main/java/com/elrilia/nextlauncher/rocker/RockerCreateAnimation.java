/*
 * Swings a view about its centre from 0 up to maxAngle at the halfway point and back to 0. Each
 * frame it also sets the target's own rotation to the item's stored angle plus that offset, so the
 * chassis and the target swing together. For example, with maxAngle 30, both t 0.25 and t 0.75
 * give 15°.
 */
package com.elrilia.nextlauncher.rocker;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;

public class RockerCreateAnimation extends Animation {
	private int pivotX;
	private int pivotY;

	/**
	 * Fraction of the timeline at which the swing peaks. Going up and coming back split the time
	 * evenly.
	 */
	private float pivotFraction = 0.5f;

	private GLView view;
	private float maxAngle;
	private int duration;

	public RockerCreateAnimation(float maxAngle, int duration, GLView v) {
		this.maxAngle = maxAngle;
		this.duration = duration;
		view = v;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		pivotX = width / 2;
		pivotY = height / 2;
		setDuration(duration);
		setFillAfter(true);
	}

	@Override
	protected void applyTransformation(float t, Transformation3D transformation) {
		super.applyTransformation(t, transformation);

		// The stored angle is read every frame, so the target ends at exactly its saved rotation
		// when the offset returns to 0.
		float baseAngle = ((ItemInfo) view.getTag()).angle;
		float angle = 0;

		if (t <= pivotFraction) {
			angle = maxAngle / pivotFraction * t;
			transformation.setRotate(angle, pivotX, pivotY);
		}

		else {
			// Goes down linearly to 0 at t 1. For example, t 0.9 with maxAngle 30 gives 6.
			angle = maxAngle / (1.0f - pivotFraction) * (1.0f - t);
			transformation.setRotate(angle, pivotX, pivotY);
		}

		if (view instanceof IconView) {
			((IconView) view)
					.setRotateAngle(angle + baseAngle);
		} else {
			((FolderViewContainer) view)
					.setRotation(angle + baseAngle);
		}
	}
}
