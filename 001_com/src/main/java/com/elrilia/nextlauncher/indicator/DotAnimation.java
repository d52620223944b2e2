/*
 * Draws one dot that slides a fixed distance, to the left when drawn for the indicator's current
 * page and to the right otherwise. It first stretches toward the target and then shrinks from its
 * origin. The caller sets a start time and then calls draw each frame; draw translates the canvas,
 * draws the dot, translates back, and returns true once the duration has passed.
 */
package com.elrilia.nextlauncher.indicator;

import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;

import com.go.gl.graphics.GLCanvas;

class DotAnimation
{
	DotSliderIndicator indicator;
	
	private Drawable drawable;
	private long startTime;
	private long duration;
	private float progress;
	private int drawWidth;
	private int drawHeight;
	private int distance;
	
	DotAnimation(DotSliderIndicator indicator, Drawable drawable, long duration, int drawWidth, int drawHeight, int distance)
	{
		this.indicator = indicator;
		this.drawable = drawable;
		this.duration = duration;
		this.drawWidth = drawWidth;
		this.drawHeight = drawHeight;
		this.distance = distance;
	}
	
	public void setStartTime(long time)
	{
		startTime = time;
	}
	
	public boolean draw(GLCanvas canvas, int page)
	{
		boolean finish = false;
		float diff;
		int width;
		
		// A start time of zero or less means the animation has not started, so nothing is drawn
		// and false is returned.
		if(startTime > 0)
		{
			progress = (float)(AnimationUtils.currentAnimationTimeMillis() - startTime) / duration;
			if(progress < 1.0)
			{
				// For the first tenth of the duration the dot is drawn at its base size, without
				// any shift.
				if(progress < 0.1)
				{
					drawable.setBounds(0, 0, drawWidth, drawHeight);
					canvas.drawDrawable(drawable);					
				}
				else
				{
					// The extra width rises linearly to distance at the halfway point and then
					// falls back to zero; with distance 20, both progress 0.25 and 0.75 give 10.
					if(progress < 0.5)
					{
						diff = progress * 2.0f * (float)distance;
						width = (int)diff;						
					}
					else
					{
						diff = 2.0f * (1 - progress) * (float)distance;
						width = (int)diff;
					}
					
					// On the current page the right edge stays at drawWidth while the left edge
					// moves left. With progress 0.25 and distance 20, the shift is -10 and the
					// width is drawWidth+10, so the dot spans -10 to drawWidth. After halfway, the
					// left edge stays at -distance.
					if(page == indicator.currentPage)
					{
						if(progress < 0.5)
						{
							diff = -progress * 2.0f * (float)distance;
							canvas.translate(diff, 0);
						}
						else
						{
							canvas.translate(-distance, 0);
						}
					}
					else
					{
						// On other pages the left edge stays put until halfway; after that the
						// right edge stays at drawWidth + distance while the left edge moves
						// right.
						if(progress >= 0.5)
						{
							diff = (2.0f * progress - 1.0f) * (float)distance;
							canvas.translate(diff, 0);
						}
					}
					
					drawable.setBounds(0, 0, drawWidth + width, drawHeight);
					canvas.drawDrawable(drawable);
					
					// Reverses the earlier translation exactly, so the caller's canvas position is
					// unchanged after each frame.
					if(page == indicator.currentPage)
					{
						if(progress < 0.5)
						{
							diff = progress * 2.0f * (float)distance;
							canvas.translate(diff, 0);
						}
						else
						{
							canvas.translate(distance, 0);
						}
					}
					else
					{
						if(progress >= 0.5)
						{
							diff = -(2.0f * progress - 1.0f) * (float)distance;
							canvas.translate(diff, 0);
						}
					}
					
				}				
			}
			else
			{				
				// Once finished, the dot is drawn at its full offset: -distance for the current
				// page and +distance for others.
				finish = true;
				
				if(page == indicator.currentPage)
				{
					canvas.translate(-distance, 0);
				}
				else
				{
					canvas.translate(distance, 0);
				}
				
				drawable.setBounds(0, 0, drawWidth, drawHeight);
				canvas.drawDrawable(drawable);
				
				if(page == indicator.currentPage)
				{
					canvas.translate(distance, 0);
				}
				else
				{
					canvas.translate(-distance, 0);
				}
			}
		}
		
		return finish;
	}
}
