/*
 * Fades a popup item and its bubble background together, setting both alphas each frame from a
 * linear mapping of the time. fadeIn chooses rising or falling alpha. It changes the views
 * directly and leaves the transformation untouched.
 */
package com.elrilia.nextlauncher.popupmenu.animation;

import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;
import com.elrilia.nextlauncher.popupmenu.ItemMenuGLView;

public class PopupmenuItemAlphaAnimation extends Animation
{
	Interpolator interpolator = new LinearInterpolator();
	private boolean fadeIn; // 气泡出现动画的时候为true
	private ItemMenuGLView itemView;
	private final int maxAlpha = 255;
	private Drawable background;//气泡背景
	
	public PopupmenuItemAlphaAnimation(boolean fadeIn, ItemMenuGLView itemView)
	{
		super();
		
		this.fadeIn = fadeIn;
		this.itemView = itemView;
		
		// The background is fetched once here, so a background set on the item later is not faded.
		this.background = this.itemView.getBackground();
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		float x = interpolator.getInterpolation(interpolatedTime);

		if (this.fadeIn) {
			// Example: x = 0.5 gives (int) 127.5 = 127, and x = 1 gives 255.
			itemView.setAlpha((int)(x * maxAlpha));
			background.setAlpha((int)(x * maxAlpha));
		} else {
			itemView.setAlpha((int)((1 - x) * maxAlpha));
			background.setAlpha((int)((1 - x) * maxAlpha));
		}
	}  
}
