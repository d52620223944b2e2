/*
 * Draws a target view rotated between two angles over a set duration, one step per drawFrame call
 * made by its owner. Each call derives progress from the animation clock, scales the canvas to the
 * desktop content width and rotates about the pivot. It then draws the target, fires the
 * listener's start and end callbacks, and returns true once the flip is done.
 */
package com.elrilia.nextlauncher.folder;

import android.view.animation.AnimationUtils;

import com.go.gl.animation.Animation;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;

public class FolderFlipAnimation {

	private float fromAngle;
	private float toAngle;
	private long duration;
	private long startTime;
	private float progress;
	private float pivotX;
	private float pivotY;
	private Animation.AnimationListener listener;
	private GLView target;
	private boolean started = false;
	public FolderFlipAnimation(float fromAngle, float toAngle, GLView view) {
		super();
		this.target = view;
		this.fromAngle = fromAngle;
		this.toAngle = toAngle;
	}
	
	public void setPivot(float x, float y) {
		this.pivotX = x;
		this.pivotY = y;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * Resets the started flag so the next drawFrame fires onAnimationStart again.
	 */
	public void setStartTime(long stime) {
		this.startTime = stime;
		started = false;
	}
	
	public boolean drawFrame(GLCanvas gl) {
		progress = (float) (AnimationUtils.currentAnimationTimeMillis() - startTime) / duration;
		
		// Example: with duration 300 and 450 ms elapsed, progress 1.5 is clamped to 1 and the flip
		// ends.
		progress = Math.max(0.0f, Math.min(progress, 1.0f));
		
		float angle = InterpolatorFactory.lerp(fromAngle, toAngle, progress);
		gl.save();
		
		int height = target.getHeight();
		int width = target.getWidth();
		int layerWidth= LauncherApplication.getSettingsManager().getDesktopSettings().getContentWidth();
		if(layerWidth>0){
			// Example: content width 720 and view width 360 scale the canvas by 2 about the view's
			// center.
			float scaleRatio = layerWidth*1f/width;
			gl.scale(scaleRatio, scaleRatio, width/2, height/2);	
		}
		
		gl.rotate(angle, pivotX, pivotY);
		
		if(!started) {
			started = true;
			if(listener != null) {
				listener.onAnimationStart(null);
			}
		}
		target.draw(gl);
		
		gl.restore();
		
		// The end callback runs on every call made after progress reaches 1, not just once.
		if (progress == 1.0f) {
			if(listener!=null) {
				listener.onAnimationEnd(null);
			}
		}
		
		return progress == 1.0f;
	
	}
	

	
}
