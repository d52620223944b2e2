/*
 * When run, stops the animation on the holder item's moving view and makes its icon view visible
 * again.
 */
package com.elrilia.nextlauncher.indicator;

class ClearAnimationTask implements Runnable
{
	final AnimatedViews holder;
	
	ClearAnimationTask(AnimatedViews holder)
	{
		this.holder = holder;
	}
	
	@Override
	public void run()
	{
		holder.item.movingView.clearAnimation();
		holder.item.iconView.setVisible(true);
	}
}
