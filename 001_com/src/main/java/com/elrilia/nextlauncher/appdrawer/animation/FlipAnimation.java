/*
 * Computes a three-phase flip on a GL canvas from elapsed time. In the first fifth it moves out
 * along Y and Z. Then it rotates about X, slides toward the end point and scales toward endScale.
 * Finally it holds the end state.
 */
package com.elrilia.nextlauncher.appdrawer.animation;

import android.view.animation.AnimationUtils;

import com.go.gl.graphics.GLCanvas;

public class FlipAnimation{
	private long startTime;
	private long duration;
	
	//动画进度值，范围0~1
	private float progress;
	//起始角度
	private int  fromAngle;
	//最终角度
	private int  toAngle;
	//世界坐标系开始坐标
	private float startX;
	private float startY;
	//世界坐标系结束坐标
	private float endX;
	private float endY;
	//平移操作Y轴方向offset
	private float offsetY;
	//平移操作Z轴方向offset
	private float offsetZ;
	//放大比
	private float endScale;
	

	/**
	 * Returns true only when the end state is applied; with no start time it does nothing.
	 */
	public boolean applyTransform(GLCanvas canvas) {
		boolean over = false;
		if (startTime > 0) {
			float currentTime = AnimationUtils.currentAnimationTimeMillis() - startTime + 0f;
			progress = currentTime / duration;
			if (progress <= 0.2f && progress > 0f) { // 1、平移 
				canvas.translate(0f, offsetY * progress * 5f, offsetZ * progress * 5f);
			} else if (progress > 0.2f && progress < 1.0f) { // 2、移动 + 旋转 +缩放
				canvas.translate(0f, offsetY, offsetZ);
				// (progress - 0.2) * 1.25 maps 0.2..1 to 0..1, so at progress 0.6 angle, slide and
				// scale are halfway.
				float angle = fromAngle + ((toAngle - fromAngle) * (progress - 0.2f) * 1.25f);
				canvas.rotateAxisAngle(angle, 1, 0, 0);
				canvas.translate((endX - startX) * (progress - 0.2f) * 1.25f, -((endY - startY) * (progress - 0.2f)) * 1.25f, 0);
				float scale = 1.0f - (1.0f - endScale) * (progress - 0.2f) * 1.25f;
				canvas.scale(scale, scale, scale);
			} else {
				canvas.translate(0f, offsetY, offsetZ);
				canvas.rotateAxisAngle(toAngle, 1, 0, 0);
				canvas.translate(endX - startX, -(endY - startY), 0);
				canvas.scale(endScale, endScale, endScale);
				over = true;
			}
		}
		return over;
	}
}
