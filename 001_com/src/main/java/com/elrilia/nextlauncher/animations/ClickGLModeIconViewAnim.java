/*
 * Scales a GL icon or folder view about a caller-given pivot in two halves of the timeline while
 * fading it out. The scale comes from two curves re-evaluated over each half, each offset by 0.5.
 * The fade is written straight into the view through setAlpha, so only IconView and
 * FolderViewContainer fade.
 */
package com.elrilia.nextlauncher.animations;

import android.view.animation.Interpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Transformation3D;
import com.go.gl.view.GLView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;

public class ClickGLModeIconViewAnim extends Animation {
	private float pivotX;
	private float pivotY;
	
	private GLView view;
	
	Interpolator scaleXInterpolator;
	Interpolator scaleYInterpolator;
	
	Interpolator alphaInterpolator;

	/**
	 * startX and startY become the scale pivot. The three interpolator fields are package fields
	 * and must be assigned before the first frame, because applyTransformation calls them
	 * directly.
	 */
	public ClickGLModeIconViewAnim(float startX, float startY, GLView view) {
		pivotX = startX;
		pivotY = startY;
		this.view = view;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation3D t) {
		float time = 0.0f;
		float scale;
		float scaleY;
		
		//1、计算x轴和y轴增加大小
		time = InterpolatorFactory.remapTime(0, 0.5f, interpolatedTime);
		scale = scaleXInterpolator.getInterpolation(time)+0.5f;
		scaleY = scaleYInterpolator.getInterpolation(time)+0.5f;
		
		// The first remap covers interpolatedTime 0 to 0.5. Once it reports 1, both curves are
		// evaluated again over the 0.5 to 1 range.
		if (time == 1) {
			time = InterpolatorFactory.remapTime(0.5f, 1, interpolatedTime);
			scale =  scaleXInterpolator.getInterpolation(time)+0.5f;
			scaleY =  scaleYInterpolator.getInterpolation(time)+0.5f;
		}
		t.setScale(scale, scaleY, pivotX, pivotY);
		
		//2、计算alpha
		int alpha = (int) (255 * (1.0f - alphaInterpolator.getInterpolation(interpolatedTime)));
		if (view instanceof IconView) {
			((IconView) view).setAlpha(alpha);
		} else if (view instanceof FolderViewContainer) {
			((FolderViewContainer) view).setAlpha(alpha);
		}
	}

}
