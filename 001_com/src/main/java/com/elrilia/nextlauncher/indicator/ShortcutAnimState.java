/*
 * Runs when the click effect on an item ends: it re-enables input, adds the item's ShortcutInfo,
 * removes it from the source list and refreshes the grid of the current mode. The clicked view is
 * kept in animatedViews, and a ScaleInListener is set on the grid before the layout request, so
 * that listener sees the next layout.
 */
package com.elrilia.nextlauncher.indicator;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLArrayAdapter;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.ModelClickListener;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.dock.views.DockSliderGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Finishes adding the clicked item once its model effect ends: the shortcut goes into the next
 * free slot, leaves the list of the current tab, and ScaleInListener ends the add after the grid's
 * next layout.
 */
class ShortcutAnimState implements ModelClickListener
{
	final SmartMenuEditLayer layer;
	final GLView view;
	final int position;
	List animatedViews;
	
	ShortcutAnimState(SmartMenuEditLayer layer, GLView view, int position)
	{
		this.layer = layer;
		this.view = view;
		this.position = position;
	}
	
	@Override
	public void onEffectFinished()
	{
		// Input was disabled by onItemClick; it comes back here even when the layer was cleared
		// meanwhile.
		LauncherHost host = LauncherApplication.getLauncherHost();
		if(host != null)
		{
			host.setInputEnabled(true);
		}
		// A layer with no menu has been cleared, so nothing else is touched.
		if(layer.menu == null)
		{
			return;
		}
		((GLViewGroup)layer.findViewById(R.id.shortcut_grid_layout)).setClipChildren(true);
		
		ShortcutInfo info = (ShortcutInfo)view.getTag();
		// Mode 0 uses the app grid, list and adapter; any other mode uses the shortcut ones.
		DockSliderGridView grid = layer.mode == 0 ? layer.appGrid : layer.shortcutGrid;
		List list = layer.mode == 0 ? layer.availableList : layer.pendingList;
		GLArrayAdapter adapter = layer.mode == 0 ? layer.appAdapter : layer.shortcutAdapter;
		
		layer.addShortcut(info);
		if(list != null)
		{
			// The list may be null, and removal matches the ShortcutInfo by equals.
			list.remove(info);
		}
		
		animatedViews = new ArrayList();
		animatedViews.add(view);
		// The listener is set before refreshPages and requestLayout so that it catches the layout
		// those calls bring about.
		grid.setGLLayoutListener(new ScaleInListener(this, grid));
		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		grid.refreshPages();
		grid.requestLayout();
	}
}
