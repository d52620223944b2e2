/*
 * Delete animation for GL views. It scales the view about a given pivot along two curves shifted
 * up by 0.5. Once the vertical scale has dropped to 0.55 or below, it also fades the view out.
 * Alpha is pushed straight into the view, so only IconView, FolderViewContainer and
 * MultiGatherView fade; any other view only scales.
 */
package com.elrilia.nextlauncher.animations;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Transformation3D;
import com.go.gl.view.GLView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.multiselect.MultiGatherView;

/**
 * <br>类描述: 删除动画
 * <br>功能详细描述:
 * 注：需要操作alpha的GLView需要在这里实现aplha操作 
 */
public class DelGLViewAnim extends Animation {
	private float pivotX;
	private float pivotY;
	
	private GLView view;
	
	private Interpolator scaleXInterpolator = InterpolatorFactory.getInterpolator(3);
	private Interpolator scaleYInterpolator = InterpolatorFactory.getInterpolator(4);
	
	private Interpolator alphaInterpolator = new LinearInterpolator();
	
	/**
	 * Latches to true the first time scaleY reaches 0.55 and is never reset. The fade therefore
	 * continues even if the curve rises again, and a reused instance fades from its first frame.
	 */
	private boolean alphaEnabled = false;
	
	/**
	 * 创建删除动画
	 * @param startX 缩放中心x
	 * @param startY 缩放中心y
	 * @param view 应用的object,确保操作alpha
	 */
	public DelGLViewAnim(float startX, float startY, GLView view) {
		pivotX = startX;
		pivotY = startY;
		this.view = view;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation3D t) {
		float scale;
		float scaleY;
		
		//1、计算x轴和y轴增加大小
		scale = scaleXInterpolator.getInterpolation(interpolatedTime)+0.5f;
		scaleY = scaleYInterpolator.getInterpolation(interpolatedTime)+0.5f;
		
		//2、计算alpha
		float alv = alphaInterpolator.getInterpolation(interpolatedTime);
		if (scaleY <= 0.55f) {
			alphaEnabled = true;
		}
		t.setScale(scale, scaleY, pivotX, pivotY);
		if (alphaEnabled) {
			// The alpha curve is linear: at interpolatedTime 0.6 the view gets (int)(255 * 0.4) =
			// 102. Frames before the latch leave the view's alpha untouched.
			int alpha = (int) (255 * (1f - alv));
			if (view instanceof IconView) {
				((IconView) view).setAlpha(alpha);
			} else if (view instanceof FolderViewContainer) {
				((FolderViewContainer) view).setAlpha(alpha);
			} else if (view instanceof MultiGatherView) {
				((MultiGatherView) view).setAlpha(alpha);
			}
		}
	}

}
