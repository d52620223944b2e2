/*
 * Runs once, when the shortcut grid finishes laying out after an add animation. It clears the
 * layer's animating flag, unregisters itself, syncs the page indicator with the grid, and stops
 * and drops the owner's animated views. If the added position was not the last child and the grid
 * is not on its last page, it pops the last cell of the current page in with a damped scale from
 * zero.
 */
package com.elrilia.nextlauncher.indicator;

import com.go.gl.animation.ScaleAnimation;
import com.go.gl.interpolator.DampingInterpolator;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.dock.views.DockSliderGridView;

import java.util.Iterator;

class ScaleInListener implements GLView.GLLayoutListener
{
	final ShortcutAnimState owner;
	final DockSliderGridView grid;
	ScaleInListener(ShortcutAnimState owner, DockSliderGridView grid)
	{
		this.owner = owner;
		this.grid = grid;
	}
	
	@Override
	public void onLayoutFinished(GLView view)
	{
		owner.layer.animating = false;
		grid.setGLLayoutListener(null);
		owner.layer.indicator.setPageCount(grid.getPageCount());
		owner.layer.indicator.setCurrentPage(grid.getCurrentPage());
		
		if(owner.animatedViews != null)
		{
			for(Iterator it = owner.animatedViews.iterator(); it.hasNext();)
			{
				GLView shortcutView = (GLView)it.next();
				if(shortcutView != null)
				{
					shortcutView.clearAnimation();
				}
			}
			
			owner.animatedViews.clear();
			owner.animatedViews = null;
		}
		
		// No scale-in is run when the added item was the last child or when the grid is already on
		// its final page.
		if(owner.position >= grid.getChildCount() - 1
			|| grid.getCurrentPage() >= grid.getPageCount() - 1)
		{
			return;
		}
		
		// last cell of the current page, or the last child
		int index = Math.min(
			(grid.getColumnCount() * grid.getRowCount() * (grid.getCurrentPage() + 1) - 1), 
			grid.getChildCount() - 1);			
		if(index < grid.getChildCount())
		{
			GLView child = grid.getChildAt(index);
			// Scales from 0 to 1 around the view's centre over 200 ms, and fillAfter keeps the
			// final full size.
			ScaleAnimation scaleIn = new ScaleAnimation(0, 1, 0, 1, 1, 0.5f, 1, 0.5f);
			scaleIn.setDuration(200);
			scaleIn.setFillAfter(true);
			scaleIn.setInterpolator(new DampingInterpolator(1, 0.2f));
			child.startAnimation(scaleIn);
		}			
	}
}
