/*
 * Creates the smart menu edit layer under id 46 in LayerManager's map and appends it to the GL
 * content group. LayerManager.showSmartMenuEdit either runs this task directly or hands it to
 * LiteDialogHelper.
 */
package com.elrilia.nextlauncher;

import android.content.Context;
import android.widget.FrameLayout;

import com.go.gl.view.GLViewGroup;
import com.elrilia.nextlauncher.indicator.SmartMenu;
import com.elrilia.nextlauncher.indicator.SmartMenuEditLayer;

class SmartMenuEditTask implements Runnable {
	final LayerManager manager;
	final SmartMenu recommImageMenu;

	SmartMenuEditTask(LayerManager manager, SmartMenu recommImageMenu) {
		this.manager = manager;
		this.recommImageMenu = recommImageMenu;
	}

	public void run() {
		Context context = manager.getContext();
		GLViewGroup parent = manager.getGLContentGroup();
		if (context != null && parent != null) {
			SmartMenuEditLayer smartMenuEditLayer = (SmartMenuEditLayer) manager.layers
					.get(46);
			// An existing layer under 46 is kept, so recommImageMenu only reaches a layer built by
			// this run.
			if (smartMenuEditLayer == null) {
				smartMenuEditLayer = new SmartMenuEditLayer(context,
						recommImageMenu);
				manager.layers.put(46, smartMenuEditLayer);
				// -1 and -1 are MATCH_PARENT in both directions, the same full size the manager's
				// own layers use.
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
						-1, -1);
				parent.addView(smartMenuEditLayer, param);
			}
		}
	}
}
